/*
 * Loads the top-level cloud folder listing for the signed-in account and publishes it through the
 * files LiveData. loadFiles builds a FolderRequestBean from the account token, rid and VIP id with
 * an empty path, then hands the request to requestFiles on an IO thread. requestFiles calls the
 * folder API synchronously and, when the response succeeds with a body, posts the list to the main
 * thread. A response code of -1 allows one token refresh and reload, with retry turned off for the
 * second attempt. HTTP failures and IOExceptions are only logged, so files keeps whatever value it
 * had.
 */
package com.sollevia.daclouddual.main.folder;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.FileFolderItemData;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.data.request.FolderRequestBean;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class FileFolderViewModel extends BaseViewModel {

    /**
     * Observers receive the raw list from the response body, which can be null if the body carried
     * no data.
     */
    public MutableLiveData<List<FileFolderItemData>> files = new MutableLiveData<>();

    public FileFolderViewModel(Application application) {
        super(application);
    }

    /**
     * retry permits at most one extra request after a -1 code, because the recursive call passes
     * false.
     */
    public void loadFiles(Context context, boolean retry) {
        AccountManager manager = AccountManager.getInstance();
        VipRepository vip = VipRepository.getInstance();
        AccountInfo accountInfo = manager.getAccount();
        VipInfo vipInfo = vip.getVipInfo();

        // accountInfo and vipInfo are dereferenced without checks, so both must already be loaded
        // before this is called.
        FolderRequestBean requestBean = new FolderRequestBean(accountInfo.token, accountInfo.rid, vipInfo.id, "");
        ThreadUtils.executeIo(()->requestFiles(context, requestBean, retry));
    }

    private void requestFiles(Context context, FolderRequestBean requestBean, boolean retry) {
        try {
            Response<ResponseData<List<FileFolderItemData>>> response = ApiFactory.getInstance().createApi(context,
                    30000L, 30000L,
                    RegionRepository.getInstance().getRegionUrl()).getFolderItems(requestBean).execute();
            if (response != null && response.body() != null && response.isSuccessful()) {
                Log.v("FileFolderViewModel", "request success " + response.body().code + " " + response.body().msg);

                List<FileFolderItemData> dataList = response.body().data;
                // On code -1 nothing is posted. refreshToken is evaluated before retry is checked,
                // so the token is refreshed even on the second attempt. Example: first call with
                // retry=true gets -1, refresh returns a token, and loadFiles(context, false) runs;
                // a second -1 then refreshes again but stops there.
                if (response.body().code == -1) {
                    if (!TextUtils.isEmpty(AccountManager.getInstance().refreshToken()) && retry) {
                        loadFiles(context, false);
                    }
                } else {
                    ThreadUtils.postMain(()-> postFiles(dataList));
                }
            } else {
                Log.v("FileFolderViewModel", "request failure");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after requestFiles; postValue still delivers the list to observers
     * asynchronously.
     */
    private void postFiles(List<FileFolderItemData> dataList) {
        files.postValue(dataList);
    }
}
