/*
 * Loads the current account off the main thread and publishes it through userInfoLiveData.
 * requestUserInfo runs loadUserInfo on an IO thread. loadUserInfo copies the account's userName
 * into the phoneNum of a new UserInfoData and hands it to the main thread, which posts it to
 * observers.
 */
package com.sollevia.daclouddual.main.userinfo;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.UserInfoData;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

public class UserInfoViewModel extends BaseViewModel {

    /**
     * Public so the activity can observe it; it stays empty until the first load finishes.
     */
    public MutableLiveData<UserInfoData> userInfoLiveData = new MutableLiveData<>();

    public UserInfoViewModel(Application application) {
        super(application);
    }

    private void postUserInfo(UserInfoData userInfo) {
        userInfoLiveData.postValue(userInfo);
    }

    private void loadUserInfo() {
        AccountManager accountManager = AccountManager.getInstance();
        VipRepository vipRepository = VipRepository.getInstance();
        AccountInfo account = accountManager.getAccount();
        vipRepository.getVipInfo();

        UserInfoData data = new UserInfoData();
        // The phone field is filled from the account's userName, which the screen then masks.
        data.phoneNum = account.userName;

        ThreadUtils.postMain(() -> postUserInfo(data));
    }

    public void requestUserInfo() {
        ThreadUtils.executeIo(this::loadUserInfo);
    }
}
