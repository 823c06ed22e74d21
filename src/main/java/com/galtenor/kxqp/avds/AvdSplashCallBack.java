/*
 * Splash callback on AvdCallBack: dismissal must be handled, and the click-handling hook defaults
 * to nothing.
 */
package com.galtenor.kxqp.avds;

public abstract class AvdSplashCallBack extends AvdCallBack {

    public abstract void onAdDismissed();

    public void onAdHowHandleClicked(){};
}
