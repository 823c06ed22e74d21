/*
 * Holds only string constants: map keys for platform, ad and app ids and the three splash ad ids,
 * plus JSON keys for platform, ad id and weight. MAP_KEY_AD_ID and JSON_KEY_AD_ID share the value
 * adId.
 */
package com.galtenor.kxqp.avds;

/**
 * 广告相关常量、配置类
 *
 */
public class AvdConfig {

    /**
     * 广告平台id 对应
     */
    public static final String MAP_KEY_AD_PLAT_ID = "adPlatId";

    public static final String MAP_KEY_AD_ID = "adId";

    public static final String MAP_KEY_APP_ID = "appId";

    public static final String MAP_KEY_MAIN_SPLASH_AD_ID = "main_splash_Id";

    public static final String MAP_KEY_APP_SPLASH_AD_ID = "app_splash_Id";

    public static final String MAP_KEY_SHORTCUT_SPLASH_AD_ID = "shortcut_splash_Id";

    /** 广告平台 */
    public static final String JSON_KEY_AD_PLAT = "adPlat";
    /** 请求的广告ID */
    public static final String JSON_KEY_AD_ID = "adId";
    /** 请求广告ID对应的权重比重 */
    public static final String JSON_KEY_AD_WEIGHT = "weight";

}
