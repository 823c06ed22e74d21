/*
 * Keeps the account's used storage cached in the "USER_INFO" preferences, under a key that
 * includes the account rid so each account has its own value. The server can be asked to recount
 * before the used size is fetched, and the fetched size is then saved. The async methods do this
 * work on an IO thread, while getUsedSpace and isOverQuota only read the cached number. The VIP id
 * and tier come from VipRepository.
 */
package com.sollevia.daclouddual.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.data.SpaceStorageInfo;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.data.request.GetStorageRequest;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.switcher.UserPrefs;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;

import retrofit2.Response;

public class StorageRepository {

    private static volatile StorageRepository instance;

    private Application application;

    private StorageRepository() {
        application = MainApplication.instance;
    }

    public static StorageRepository getInstance() {
        if (instance == null) {
            synchronized (StorageRepository.class) {
                if (instance == null) {
                    instance = new StorageRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server to recount the space; after a successful request the used space is fetched
     * again, so the cached value follows.
     */
    private void pushStorageRequest(Context context) {
        VipInfo vipInfo = VipRepository.getInstance().getVipInfo();
        Response<ResponseData> data = null;
        try {
            data = ApiFactory.getInstance()
                    .createApi(
                            context,
                            30000L,
                            30000L,
                            "https://api.appservice.example/"
                    )
                    .refreshStorage(new GetStorageRequest(vipInfo.id))
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException or HTTP error skips the refetch, so the cached value stays as it was.
        if (data != null && data.isSuccessful()) {
            fetchUsedSpace(context);
        }
    }

    private void fetchUsedSpace(Context context) {
        VipInfo vipInfo = VipRepository.getInstance().getVipInfo();
        // An expired VIP skips the request, which leaves the cached value unchanged.
        if (vipInfo.isVipExpired()) {
            return;
        }
        Response<ResponseData<SpaceStorageInfo>> spaceStorageInfo = null;
        try {
            spaceStorageInfo = ApiFactory.getInstance()
                    .createApi(
                            context,
                            30000L,
                            30000L,
                            "https://api.appservice.example/"
                    )
                    .getStorageInfo(new GetStorageRequest(vipInfo.id))
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a successful response with a non-null data object updates the cache; any failure
        // keeps the old value.
        if (spaceStorageInfo != null
                && spaceStorageInfo.isSuccessful()
                && spaceStorageInfo.body() != null) {
            SpaceStorageInfo body = spaceStorageInfo.body().data;
            if (body != null) {
                saveUsedSpace(body.size);
            }
        }
    }

    public void saveUsedSpace(long space) {
        SharedPreferences sp = application.getSharedPreferences(
                "USER_INFO",
                Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        // The key ends with the current account's rid, so rid 42 stores under
        // "USER_USED_SPACE_42"; getUsedSpace and isOverQuota build the same key.
        prefs.putLong(sp, "USER_USED_SPACE_"
                + AccountManager.getInstance().getAccount().rid, space);
    }

    public void fetchUsedSpaceAsync(Context context) {
        // Returns at once; the fetch and the save happen later on an IO thread.
        ThreadUtils.executeIo(() -> fetchUsedSpace(context));
    }

    public long getUsedSpace() {
        SharedPreferences sp = application.getSharedPreferences(
                "USER_INFO",
                Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        long used = prefs.getLong(sp, "USER_USED_SPACE_"
                + AccountManager.getInstance().getAccount().rid);
        return used;
    }

    public void pushStorageRequestAsync(Context context) {
        // Returns at once; the recount, the refetch and the save run on an IO thread.
        ThreadUtils.executeIo(() -> pushStorageRequest(context));
    }

    /**
     * Compares the cached size, not a fresh one, against one limit for SENIOR_VIP and a smaller
     * one for every other flag. Usage exactly at the limit does not count as over.
     */
    public boolean isOverQuota() {
        SharedPreferences sp = application.getSharedPreferences(
                "USER_INFO",
                Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        long used = prefs.getLong(sp, "USER_USED_SPACE_"
                + AccountManager.getInstance().getAccount().rid);
        VipInfo vipInfo = VipRepository.getInstance().getVipInfo();
        if (vipInfo.vipFlag == VipInfo.SENIOR_VIP) {
            return used > 549755813888L;
        } else {
            return used > 1073741824L;
        }
    }
}
