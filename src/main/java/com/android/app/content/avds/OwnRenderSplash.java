/*
 * Builds a self-rendered splash ad view. initRenderSplashView randomly picks one of seven styles,
 * which map onto three layouts, inflates it and looks up its child views by resource name.
 * setSplashMediaImage loads the main image, sizes it to the style's margins and marks rendering
 * done. showAd and the load callback work through inherited flags so the ad is shown once the
 * image is ready, whichever of the two happens first; initRootLayout and onErrorWithFailed are
 * empty hooks.
 */
package com.android.app.content.avds;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.content.util.GlideReflectingUtil;
import com.galtenor.kxqp.callback.ImageLoadingListener;
import com.galtenor.kxqp.util.resource.ResourceUtil;

import java.util.Random;

public abstract class OwnRenderSplash extends SplashAvd {
    /**
     * Layout resource names resolved through ObtainData at inflate time; initRenderSplashView
     * fails when the chosen one is null or empty.
     */
    public static String LAYOUT;
    public static String LAYOUT_2;
    public static String LAYOUT_3;


    protected ImageView imageView;
    protected ViewGroup renderLayout;
    protected TextView mTvSkip;
    protected TextView advTitle;
    protected TextView advDescription;
    protected ImageView adIcon;
    protected ImageView adLogo;
    protected TextView advText;
    protected ViewGroup mRenderSplashLayout;
    /**
     * The 0 to 6 style index chosen in initRenderSplashView; setSplashMediaImage reuses it for the
     * image margin, so the view must be initialised before the image loads.
     */
    private  int mRandomLayout;
    protected String splashLayout;
    private ViewGroup containerViewGroup;


    public OwnRenderSplash(AvdsFactory rootFactory) {
        super(rootFactory);

    }

    @Override
    public void showAd(ViewGroup container) {
        super.showAd(container);
        containerViewGroup = container;
        // If the image is not rendered yet, the flag makes the load callback call showAd again; on
        // that second call mRenderSuccess is true, so the flag clears and showAd is not repeated.
        mNeedShowAd = !mRenderSuccess;
    }

    /**
     * 初始化开屏Render View，随机选择布局样式
     */
    protected void initRenderSplashView() {
        // 1 picks LAYOUT_2, 2 picks LAYOUT_3, and the other five use LAYOUT with a tinted
        // background, with 0 and 3 sharing a colour.
        mRandomLayout = new Random().nextInt(7);
        Log.d("SplashAd", "renderAd: "  +  mRandomLayout);

        // The subclass hook runs before a layout is chosen.
        initRootLayout();
        int backgroundColor = 0;


        switch (mRandomLayout)
        {
            case 1:{
                splashLayout = LAYOUT_2;
                break;
            }
            case 2:{
                splashLayout = LAYOUT_3;
                break;
            }

            case 3:{
                splashLayout = LAYOUT;
                backgroundColor = Color.parseColor("#b6ce9a");
                break;
            }

            case 4:{
                splashLayout = LAYOUT;
                backgroundColor = Color.parseColor("#b2d8cb");;
                break;
            }

            case 5:{
                splashLayout = LAYOUT;
                backgroundColor = Color.parseColor("#d7c7e3");
                break;
            }

            case 6:{
                splashLayout = LAYOUT;
                backgroundColor = Color.parseColor("#f3cf93");
                break;
            }

            case 0:{
                splashLayout = LAYOUT;
                backgroundColor = Color.parseColor("#b6ce9a");
                break;
            }
        }


        // Reported with code -1 before any inflation is attempted.
        if (TextUtils.isEmpty(splashLayout)) {
            onErrorWithFailed("init view failed", -1);
            return;
        }
        mRenderSplashLayout = (ViewGroup) LayoutInflater.from(context).inflate(ObtainData.idOfLayout(splashLayout, context), null);
        // The colour is applied only to LAYOUT; 0 means no colour was picked.
        if (backgroundColor != 0 && TextUtils.equals(splashLayout, LAYOUT)) {
            mRenderSplashLayout.setBackgroundColor(backgroundColor);
        }

        // Looked up by id name; imageView is used at once, so every layout variant needs
        // umeng_media_img.
        renderLayout = mRenderSplashLayout.findViewById(ObtainData.idOfId(
                "render_content_layout", context));
        imageView = mRenderSplashLayout.findViewById(ObtainData.idOfId("umeng_media_img", context));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        advTitle = mRenderSplashLayout.findViewById(ObtainData.idOfId("ad_title", context));
        advDescription = mRenderSplashLayout.findViewById(ObtainData.idOfId("ad_desc", context));
        adIcon = mRenderSplashLayout.findViewById(ObtainData.idOfId("ad_icon", context));
        adLogo = mRenderSplashLayout.findViewById(ObtainData.idOfId("ad_logo", context));
        mTvSkip = mRenderSplashLayout.findViewById(ObtainData.idOfId("render_ad_skip", context));
        advText = mRenderSplashLayout.findViewById(ObtainData.idOfId("adv_but", context));

    }

    /**
     * 开屏广告Banner图
     */
    protected void setSplashMediaImage(String url) {
        GlideReflectingUtil.setImageDrawable(context, url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(Bitmap bitmap) {

                // 不同布局下图片左右预留的边距
                int margin = 60;
                switch (mRandomLayout)
                {
                    case 0:
                    case 3:
                    case 4:
                    case 5:
                    case 6:{
                        margin = 60;
                        break;
                    }

                    case 1:{
                        margin = 80;
                        break;
                    }
                    case 2:{
                        margin = 0;
                        break;
                    }
                }
                // Example: a 1080 px wide screen where 60 dp converts to 180 px gives 900; a
                // 1200×600 bitmap then gets a height of 900 × 600 / 1200 = 450, which keeps its
                // aspect ratio. Multiplying first keeps integer division from losing precision.
                int imgRealScreenWidth = ResourceUtil.getScreenWidth(context) - ResourceUtil.dip2px(context, margin);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                Log.d("SplashAd", "onLoadingComplete: " + bitmap.getWidth() + ", " + bitmap.getHeight() + ", " + mNeedShowAd);
                layoutParams.width = imgRealScreenWidth;
                layoutParams.height = imgRealScreenWidth * bitmap.getHeight() / bitmap.getWidth();
                imageView.setLayoutParams(layoutParams);
                imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                // Set before calling showAd, so the re-entrant call clears mNeedShowAd.
                mRenderSuccess = true;
                if (mNeedShowAd) {
                    showAd(containerViewGroup);
                }
            }

            @Override
            public void onLoadingFailed() {
                Log.d("SplashAd", "onLoadingFailed: ");
                // An image load failure is reported with code 1001.
                onErrorWithFailed("Glide load failed", 1001);
            }
        });
    }


    /**
     * Empty hook called at the start of initRenderSplashView.
     */
    public void initRootLayout() {
    }


    /**
     * Empty hook for render errors; subclasses override it to react to failure.
     */
    public void onErrorWithFailed(String failed, int code){


    }
}
