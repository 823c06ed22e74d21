/*
 * Creates a single shared ad factory that starts the push and union ad SDKs and hands out ad
 * objects by type. initSdk reads a key pair from AvdIdManager into the static APP_KEY and
 * messageSecret fields, registers push with that pair and then initializes the union SDK. getAD
 * maps a type constant to a new splash, banner or feed ad built around this factory and returns
 * null for any other type. pushSetting installs push handlers that keep the SDK's default
 * behaviour and add logging of each raw message.
 */
package com.galtenor.kxqp.umeng.util;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.avds.AvdIdManager;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.union.UMUnionSdk;

import java.util.Map;

public class UMengFactory extends AvdsFactory {
    private static final String TAG = "UMengFactory";

    private static UMengFactory factory;

    private static boolean mHasInit;

    public static String APP_KEY = "";
    public static String messageSecret;

    /**
     * Only the first call's context reaches the constructor; later calls return that same instance
     * whatever context they pass.
     */
    public static UMengFactory getInstance(Context context) {
        if (factory == null) {
            synchronized (UMengFactory.class) {
                if (factory == null) {
                    factory = new UMengFactory(context);
                }
            }
        }
        return factory;
    }

    private UMengFactory(Context context) {
        super(context);
    }

    @Override
    public void initSdk(Context context) {
        // Element 0 becomes the app key and element 1 the message secret, so the returned array
        // needs at least two entries or the reads below throw.
        String[] memberKeyAndSecret = AvdIdManager.getUMengAppKey(context);
        APP_KEY = memberKeyAndSecret[0];
        messageSecret = memberKeyAndSecret[1];
        // The channel string is built only for the debug log and is not passed to any SDK.
        String chIds = DualaidApkInfoUser.getMainChId(context) + "-" + DualaidApkInfoUser.getSubChId(context);
        Log.d(TAG, "initSdk: " + chIds + ", " + APP_KEY);
        // Push setup uses the pair just stored, so it must stay after the two assignments above.
        PushAgent.setup(context, APP_KEY, messageSecret);
        //联盟初始化
        UMUnionSdk.init(context);
    }

    @Override
    public <T> T getAD(int type) {
        // Delegates with null params; the two-argument form only logs params and does not
        // otherwise read them.
        return getAD(type, null);
    }

    @Override
    public <T> T getAD(int type, Map<String, Object> params) {
        Log.v(TAG, "getAD  type>>>" + type + ", " + params);
        // Stays null for any type not listed below, so callers must handle a null result.
        T t = null;
        switch (type) {
            case ADTYPE_SPLASH:
                // The cast to T is unchecked, so a caller expecting another type gets a
                // ClassCastException where it assigns the result, not here.
                t = (T) new UMengSplashAd(this);
                break;
            case ADTYPE_BANNER:
                t = (T) new UMengBannerAd(this);
                break;
            case ADTYPE_NATIVELIST:
                t = (T) new UMengFeedAd(this);
                break;
            default:
                break;
        }
        return t;
    }

    private static void pushSetting(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        //设置通知数量为0
        mPushAgent.setDisplayNotificationNumber(0);
        //自定义消息处理
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // Calling super first keeps the SDK's default notification display; the raw
                // payload is logged afterwards.
                super.dealWithNotificationMessage(context, uMessage);
                Log.i(TAG, "notification receiver:" + uMessage.getRaw().toString());

            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Returns the default notification unchanged, so overriding it here alters nothing
                // yet.
                return super.getNotification(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                Log.i(TAG, "custom receiver:" + uMessage.getRaw().toString());
            }
        });
        // Each click callback runs the default action through super before logging, so opening,
        // launching and dismissing behave as without this handler.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
                Log.i(TAG, "click openActivity: " + uMessage.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                Log.i(TAG, "click launchApp: " + uMessage.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                Log.i(TAG, "click dismissNotification: " + uMessage.getRaw().toString());
            }
        });
    }
}
