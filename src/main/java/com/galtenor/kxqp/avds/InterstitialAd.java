package com.galtenor.kxqp.avds;

/**
 * @description: 插屏广告
 **/
public class InterstitialAd {
}
