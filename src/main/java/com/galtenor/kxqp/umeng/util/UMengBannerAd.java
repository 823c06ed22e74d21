package com.galtenor.kxqp.umeng.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galtenor.kxqp.avds.AvdCallBack;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.Avds_TongjiData;
import com.galtenor.kxqp.avds.BannerAvd;
import com.umeng.union.UMUnionSdk;

/**
 * Banner ad of the Umeng ad union: handed back in its own container.
 */
public class UMengBannerAd extends BannerAvd {

    public UMengBannerAd(AvdsFactory factory) {
        super(factory);
        setAd_source(AvdsFactory.UMENG);
    }

    @Override
    public void applyBanner(Context context, AvdCallBack callBack, int type) {
        UMUnionSdk.loadAd(context, "banner", new UMUnionSdk.AdLoadListener() {
            @Override
            public void onSuccess(View ad) {
                FrameLayout container = new FrameLayout(context);
                container.addView(ad);
                callBack.onAdLoaded(container, new Avds_TongjiData(AvdsFactory.ADTYPE_BANNER, AvdsFactory.UMENG));
            }

            @Override
            public void onFailure(String error) {
                callBack.onError(error, AvdsFactory.ADTYPE_BANNER);
            }
        });
    }
}
