/*
 * Keeps the signed-in account in the private USER_INFO preferences through UserPrefs, with the
 * name and token stored encrypted and the id as an int. saveAccount and clearAccount write all
 * three keys and then post a ConfigStub on the default EventBus; getAccount reads them back and
 * isLoggedIn2 judges the result. refreshToken sends the stored id and token to the server with a
 * blocking Retrofit call and, on success, overwrites only the token. The single instance captures
 * MainApplication.instance when first built.
 */
package com.sollevia.daclouddual.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.TokenInfo;
import com.sollevia.daclouddual.main.data.request.RequestRefreshToken;
import com.sollevia.daclouddual.main.pay.ConfigStub;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.switcher.UserPrefs;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;

import retrofit2.Response;

public class AccountManager {

    private static volatile AccountManager instance;
    /**
     * Read once from MainApplication.instance, so getInstance must not run before that static is
     * set; every preference read and API call goes through it.
     */
    private Application application;

    private AccountManager(){
        application=MainApplication.instance;
    }


    public static AccountManager getInstance(){
        if(instance==null){
            synchronized (AccountManager.class) {
                if(instance==null){
                    instance=new AccountManager();
                }
            }
        }
        return instance;
    }


    private void postLogoutEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ConfigStub());
    }


    public void saveAccount(AccountInfo data){
        // Null becomes a blank AccountInfo so that logging out still overwrites the stored id,
        // name and token instead of skipping the write.
        if(data==null){
            //清除退出
            data=new AccountInfo(0,"");
        }
        SharedPreferences sp= application.getSharedPreferences("USER_INFO",Context.MODE_PRIVATE);
        UserPrefs instance = UserPrefs.getInstance();
        instance.putInt(sp,"USER_ID",data.rid);
        instance.putEncryptedString(sp,"USER_NAME",data.userName);
        instance.putEncryptedString(sp,"USER_TOKEN",data.token);
        // Posted after every save, login included, and only once all three keys are written.
        postLogoutEvent();
    }


    public void saveToken(String token) {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        UserPrefs.getInstance().putEncryptedString(sp, "USER_TOKEN", token);
    }

    public AccountInfo getAccount(){
        SharedPreferences sp= application.getSharedPreferences("USER_INFO",Context.MODE_PRIVATE);
        UserPrefs instance = UserPrefs.getInstance();
        // Always a new, non-null object; keys never written come back as whatever defaults
        // UserPrefs gives.
        AccountInfo account=new AccountInfo();
        account.rid=instance.getInt(sp,"USER_ID");
        account.userName= instance.getEncryptedString(sp,"USER_NAME");
        account.token= instance.getEncryptedString(sp,"USER_TOKEN");

        return account;
    }

    /**
     * 刷新token
     */
    public String refreshToken(){
        // Stays empty unless the server returns a non-empty token, so callers get an empty string
        // on any failure while the stored token is left unchanged.
        String token = "";
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        int id = prefs.getInt(sp, "USER_ID");
        String oldToken = prefs.getEncryptedString(sp, "USER_TOKEN");
        try {
            // execute() blocks the calling thread, so this method must run off the main thread;
            // only IOException is caught and other exceptions reach the caller.
            Response<ResponseData<TokenInfo>> response = ApiFactory.getInstance().createApi(application, 30000L, 30000L, "https://api.service.example/")
                    .refreshToken(new RequestRefreshToken(id, oldToken))
                    .execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                TokenInfo data = response.body().data;
                if (data != null) {
                    if (!TextUtils.isEmpty(data.token)) {
                        token = data.token;
                        //save to sp
                        prefs.putEncryptedString(sp, "USER_TOKEN", token);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }


    public boolean isLoggedIn2() {
        return getAccount().isLoggedIn();
    }

    public void clearAccount() {
        saveAccount(null);
    }





}
