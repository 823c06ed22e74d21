package com.galtenor.kxqp.umeng.util;

import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.NativeListAvd;

/**
 * Feed (native list) ad of the Umeng ad union.
 */
public class UMengFeedAd extends NativeListAvd {

    public UMengFeedAd(AvdsFactory factory) {
        setAd_source(AvdsFactory.UMENG);
    }
}
