package com.galtenor.kxqp.avds;

/**
 * onComplete must be implemented. Close and show events are optional.
 */
public abstract class AvdRewardCallBack extends AvdCallBack {
    public abstract void onComplete();

    public  void onAdClose(){};

    public  void onAdShow(){};
}
