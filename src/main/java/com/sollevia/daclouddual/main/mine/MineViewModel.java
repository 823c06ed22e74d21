/*
 * Prepares the data for the "mine" screen and exposes it through three LiveData fields.
 * loadMineData builds a MineData snapshot from the stored account and VIP info on the caller's
 * thread. fetchMessagesAsync and checkNewMessagesAsync move the network and cache work to an IO
 * thread. Results reach the fields through postValue, so observers receive them on the main
 * thread.
 */
package com.sollevia.daclouddual.main.mine;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.callback.ValueCallback;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.MineData;
import com.sollevia.daclouddual.main.data.MsgItemBean;
import com.sollevia.daclouddual.main.data.MsgListBean;
import com.sollevia.daclouddual.main.data.MsgRequestData;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.MsgRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * 本类用途： 我的-viewmodel
 *
 */
public class MineViewModel extends BaseViewModel {

    public MutableLiveData<MineData> mineData = new MutableLiveData<>();

    /**
     * Both fields start with a value, so observers get 0 and false at once, which keeps the badge
     * and the tip hidden until real results arrive.
     */
    public MutableLiveData<Integer> msgCount = new MutableLiveData<>(0);
    public MutableLiveData<Boolean> hasNewMsg = new MutableLiveData<>(false);

    public MineViewModel(Application application) {
        super(application);
    }

    private void postMsgCount(int count) {
        msgCount.postValue(count);
    }

    private void fetchMessages(Context context) {
        try {
            // This is a blocking Retrofit execute call, so the method must stay off the main
            // thread, which fetchMessagesAsync ensures. Only an IOException is caught. An
            // unsuccessful or empty response leaves the stored messages and the count unchanged.
            Response<ResponseData<MsgListBean>> response = ApiFactory.getInstance().createApi(context, 30000L, 30000L,
                    "https://api.app.example/").getPushMessages(MsgRequestData.generateMsgRequestData(context)).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                saveMsgList(response.body().data, context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkNewMessages(final Context context) {
        ServiceLocator.cacheService.queryCount(context, new ValueCallback<Integer>() {
            @Override
            public void accept(Integer cachedCount) {
                int channelId = ChannelUtils.getMainChannel(context);
                ThreadUtils.postMain(() -> updateHasNewMsg(channelId, cachedCount));
            }

            private void updateHasNewMsg(int channelId, Integer cachedCount) {
                // True when the main channel id is lower than the cached count, for example
                // channel 3 with a cached count of 5.
                hasNewMsg.postValue(channelId < cachedCount);
            }
        });
    }

    /**
     * 通用保存消息方法
     */
    public int saveMsgItems(List<MsgItemBean> msgs, Context context) {
        // Null and empty lists both count as zero and skip the repository.
        if (msgs == null || msgs.size() == 0) {
            return 0;
        }
        MsgRepository.getInstance(context).saveMsgs(msgs);
        return msgs.size();
    }

    public void saveMsgList(MsgListBean listBean, Context context) {
        if (listBean == null) {
            return;
        }

        // Sums the saved items across the six lists. For example, 2 in all, 3 in uuid and null
        // elsewhere give a count of 5, which becomes the badge number.
        int count = saveMsgItems(listBean.all, context)
                + saveMsgItems(listBean.apkver, context)
                + saveMsgItems(listBean.appoint, context)
                + saveMsgItems(listBean.carrier, context)
                + saveMsgItems(listBean.regid, context)
                + saveMsgItems(listBean.uuid, context);
        ThreadUtils.postMain(() -> postMsgCount(count));
    }

    public void loadMineData(Context context) {
        AccountManager accountManager = AccountManager.getInstance();
        VipRepository vipRepository = VipRepository.getInstance();
        AccountInfo localData = accountManager.getAccount();
        VipInfo vipInfo = vipRepository.getVipInfo();
        MineData mineData = new MineData();
        // A logged-out snapshot clears the name and the avatar URL, while the VIP end time and the
        // flag are filled in either case.
        if (localData.isLoggedIn()) {
            mineData.isLogin = true;
            mineData.userName = localData.userName;
        } else {
            mineData.isLogin = false;
            mineData.userName = null;
            mineData.headIconUrl = null;
        }
        mineData.vipEndTime = MineData.convertVipEndTime(context, vipInfo.endTime, vipInfo.time);
        mineData.showVipTv = !vipInfo.isTempVip();
        this.mineData.postValue(mineData);
    }

    public void checkNewMessagesAsync(Context context) {
        ThreadUtils.executeIo(() -> checkNewMessages(context));
    }

    public void fetchMessagesAsync(Context context) {
        ThreadUtils.executeIo(() -> fetchMessages(context));
    }
}
