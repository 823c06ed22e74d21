package com.galtenor.kxqp.avds;

/**
 * 开屏回调，目前实现逻辑与AvdSplashCallBackImp完全一致
 */
public class AvdParallelCallBack extends AvdSplashCallBackImp {
}
