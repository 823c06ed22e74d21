/*
 * Runs the diffLogin check for the current account and acts on the server's answer, and starts the
 * used-space fetch. requestDiffLogin calls the server on an IO thread and passes the response body
 * to handleDiffLogin. That method either hands the body to DiffLoginHandler, or logs out, saves an
 * offline user and shows a confirmation dialog on the main thread. MainActivity calls both public
 * request methods from its periodic check.
 */
package com.sollevia.daclouddual.main;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.core.DiffLoginHandler;
import com.sollevia.daclouddual.main.core.LoginHandler;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.DiffLoginBean;
import com.sollevia.daclouddual.main.data.request.RequestDiffLogin;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.OfflineLoginManager;
import com.sollevia.daclouddual.main.repository.StorageRepository;
import com.sollevia.daclouddual.main.switcher.CustomDialogUtil;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.clouds.R;

import java.io.IOException;

import retrofit2.Response;

public class LoginViewModel extends BaseViewModel {
    private MutableLiveData<Object> loginResult = new MutableLiveData<>();
    public LoginViewModel(Application application) {
        super(application);
    }

    /**
     * A flag of 0 hands the bean to DiffLoginHandler. A flag of 1 logs out, stores the result of
     * tryOfflineLogin as the offline user and shows the login_diff_login message. Any other flag,
     * or a null bean, does nothing.
     */
    public void handleDiffLogin(Context app,DiffLoginBean diffLoginBean) {
        if (diffLoginBean == null) {
            return;
        }
        if (diffLoginBean.flag == 0) {
            DiffLoginHandler diffLoginHandler = new DiffLoginHandler(app);
            diffLoginHandler.handleDiffLogin(diffLoginBean);
        } else if (diffLoginBean.flag == 1) {
            LoginHandler loginHandler =  new LoginHandler(app);
            loginHandler.logout();
            OfflineLoginManager mOfflineMgr = OfflineLoginManager.getInstance();
            mOfflineMgr.saveOfflineUser(mOfflineMgr.tryOfflineLogin());
            final String message = app.getString(R.string.login_diff_login);
            final Runnable onConfirm =new Runnable() {
                @Override
                public void run() {
                    // Runs only when the dialog is confirmed, and re-initializes the user service
                    // with the same context.
                    ServiceLocator.userService.initialize(app);
                }
            } ;
            // handleDiffLogin is reached from the IO thread in requestDiffLogin, so the dialog is
            // posted to the main thread.
            ThreadUtils.postMain(new Runnable() {
                @Override
                public void run() {
                    CustomDialogUtil.show(app, message, onConfirm);
                }
            });
        }
    }

    /**
     * Runs the call synchronously on an IO thread, and only for an account whose rid is positive.
     * Non-successful HTTP responses are dropped without action, and an IOException is only
     * printed.
     */
    public void requestDiffLogin(Context smtCoreModule) {
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                AccountInfo accountInfo = AccountManager.getInstance().getAccount();
                try {
                    if (accountInfo.rid > 0) {
                        Response<DiffLoginBean> diffLoginBeanResponse =
                                ApiFactory.getInstance().createApi(smtCoreModule,
                                        30000L, 30000L, "https://api.service.example/").diffLogin(new
                                        RequestDiffLogin(accountInfo.rid, accountInfo.userName)).execute();
                        if (diffLoginBeanResponse != null && diffLoginBeanResponse.isSuccessful()) {
                            // A successful response can still carry a null body; handleDiffLogin
                            // returns early in that case.
                            handleDiffLogin(smtCoreModule,diffLoginBeanResponse.body());
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Starts the asynchronous used-space fetch; MainActivity calls this on every MSG_CHECK tick.
     */
    public void initAccount(Context ctx) {
        StorageRepository.getInstance().fetchUsedSpaceAsync(ctx);

    }
}
