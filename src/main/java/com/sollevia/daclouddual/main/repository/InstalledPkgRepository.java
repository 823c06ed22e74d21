/*
 * Reports four fixed packages to the server, each tagged with the caller's isDual value, skipping
 * any whose name already appears in the given installed list. Each report is a separate blocking
 * Retrofit call, and the reply's msg and data are only logged.
 */
package com.sollevia.daclouddual.main.repository;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.data.InstalledPkgBean;
import com.sollevia.daclouddual.main.data.request.InstallPkgRequest;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class InstalledPkgRepository {

    private static volatile InstalledPkgRepository instance;
    private Application application;

    private InstalledPkgRepository() {
        application = MainApplication.instance;
    }


    public static InstalledPkgRepository getInstance() {
        if (instance == null) {
            synchronized (InstalledPkgRepository.class) {
                if (instance == null) {
                    instance = new InstalledPkgRepository();
                }
            }
        }
        return instance;
    }


    public void reportInstalledPkgs(Context context, int isDual, List<InstalledPkgBean> installedPkgs) {
        // Fixed list rebuilt on each call with an instance initializer; the same isDual goes into
        // every request.
        List<InstallPkgRequest> reportPackages = new ArrayList<InstallPkgRequest>() {
            {
                add(new InstallPkgRequest("com.tencent.mm", isDual)); //微信
                add(new InstallPkgRequest("com.sina.weibo", isDual)); //微博
                add(new InstallPkgRequest("com.tencent.mobileqq", isDual));//QQ
                add(new InstallPkgRequest("com.eg.android.AlipayGphone", isDual));//支付宝
            }
        };
        // Used as a set of names: if installedPkgs holds com.tencent.mm and com.sina.weibo, only
        // the QQ and Alipay entries are sent; a null or empty list sends all four.
        Map<String, String> localReportedPackages = new HashMap<>();
        if (installedPkgs != null && installedPkgs.size() > 0) {
            for (InstalledPkgBean bean : installedPkgs) {
                localReportedPackages.put(bean.pkgName, bean.pkgName);
            }
        }
        // The try wraps the whole loop, so an IOException on one report stops the rest, while
        // earlier reports are already sent.
        try {
            for (InstallPkgRequest requestData : reportPackages) {
                if (!localReportedPackages.containsKey(requestData.installPkg)) {
                    // Uses the caller's context rather than the stored application; execute()
                    // blocks, so this must run off the main thread.
                    Response response = ApiFactory.getInstance().createApi(context, 30000L, 30000L, "https://api.service.example/")
                            .reportInstall(requestData)
                            .execute();
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        Log.v("InstalledPkgRepository", ((ResponseData) response.body()).msg + " " + ((ResponseData) response.body()).data);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
