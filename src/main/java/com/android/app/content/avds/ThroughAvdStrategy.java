/*
 * Configures the non-standard ad strategy for the "through" slot. It picks that slot's ad lists
 * and ad id JSON out of the shared config beans and keeps the result map handed in by the base
 * class. It also builds a full-size image view for platform-served ads that reports exposure and
 * clicks.
 */
package com.android.app.content.avds;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtenor.kxqp.splash.bean.NonStandardBean;
import com.galtenor.kxqp.splash.bean.NonStandardConfigBean;
import com.galtenor.kxqp.util.GlideUtil;
import com.google.gson.JsonObject;
import com.sollevia.clouds.R;
import com.sollevia.clouds.help.ExposureReporter;
import com.sollevia.clouds.help.click.ClickReporter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ThroughAvdStrategy extends NonStandardAvdStrategy{

    public static final String THROUGH = "through";

    public ThroughAvdStrategy(){
        TAG = "ThroughAvdStrategy";
    }

    @Override
    String getNonSType() {
        return THROUGH;
    }

    @Override
    List<List<NonStandardBean>> getNonSConfigBean(NonStandardConfigBean refresh) {
        // A null config yields null rather than an empty list.
        return refresh == null ? null : refresh.getThrough();
    }

    @Override
    JsonObject getAdIdBean(NonStandardConfigBean.AdIdBean idBean) {
        return idBean == null ? null : idBean.getThrough();
    }

    @Override
    void setNonSResultMap(ConcurrentHashMap<Integer, NonStandardResult> nonSResultMap) {
        this.mNonSResultMap = nonSResultMap;
    }

    @Override
    int getNativeAdType() {
        return 11;
    }

    @Override
    public View getCommonPlatView(Context context, String ad_bid, NonStandardConfigBean.AdPlatBean adPlatBean) {
        // Inflated without a parent, so the image's layout params are set explicitly below.
        View adNativeView = LayoutInflater.from(context)
                .inflate(R.layout.layout_nativead_icon, null);
        // Outline clipping exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adNativeView.setClipToOutline(true);
        }

        ImageView ivBanner = adNativeView.findViewById(R.id.ad_icon);
        View textView = adNativeView.findViewById(R.id.adv_title);
        textView.setVisibility(View.GONE);

        // Image loading is skipped when no URL is configured.
        if (adPlatBean.getImgUrl() != null) {
            GlideUtil.setImageDrawable(context, adPlatBean.getImgUrl(), ivBanner, false);
        }
        Log.d(TAG, "getCommonPlatView: ");
        // The exposure URL is reported once per built view when it is non-empty; the callback only
        // logs the outcome.
        if(!TextUtils.isEmpty(adPlatBean.getImgExposureUrl())){
            ExposureReporter.getInstance().report(adPlatBean.getImgExposureUrl(), new ExposureReporter.Callback(){

                @Override
                public void onSuccess(String url) {
                    Log.d(TAG, "onSuccess: " + url);
                }

                @Override
                public void onFailed(String url) {
                    Log.d(TAG, "onFailed: " + url);
                }
            });
        }
        ivBanner.setBackgroundResource(R.drawable.fd0);
        ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        ivBanner.setPadding(0, 0, 0, 0);
        // The image fills the whole view with FIT_XY stretching and no padding.
        ivBanner.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Tapping anywhere on the view follows the platform's jump style, while the separate ad
        // button only reports the click with this strategy's type name.
        adNativeView.setOnClickListener((v) -> {
            dealJumpStyleClick(context, adPlatBean);
        });

        View adBut = adNativeView.findViewById(R.id.ad_but);
        adBut.setVisibility(View.VISIBLE);
        adBut.setOnClickListener(v -> ClickReporter.getInstance().report(v, getTypeName()));
        return adNativeView;
    }

    @Override
    String getTypeName() {
        return "中通位";
    }
}
