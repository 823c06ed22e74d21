package com.galtenor.kxqp.umeng.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galtenor.kxqp.avds.AvdSplashCallBack;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.Avds_TongjiData;
import com.galtenor.kxqp.avds.SplashAvd;
import com.umeng.union.UMUnionSdk;

/**
 * Splash ad of the Umeng ad union: shown in the given container.
 */
public class UMengSplashAd extends SplashAvd {

    public UMengSplashAd(AvdsFactory rootFactory) {
        super(rootFactory);
        setAd_source(AvdsFactory.UMENG);
    }

    @Override
    public void setPlaceId(int placeId) {
    }

    @Override
    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container) {
        UMUnionSdk.loadAd(context, "splash", new UMUnionSdk.AdLoadListener() {
            @Override
            public void onSuccess(View ad) {
                container.removeAllViews();
                container.addView(ad);
                callBack.onAdLoaded(container, new Avds_TongjiData(AvdsFactory.ADTYPE_SPLASH, AvdsFactory.UMENG));
            }

            @Override
            public void onFailure(String error) {
                callBack.onError(error, AvdsFactory.ADTYPE_SPLASH);
            }
        });
    }
}
