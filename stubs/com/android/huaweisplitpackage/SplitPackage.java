// Stand-in for Huawei's split-package SDK (called by its shrunk name a.a), which no registry here
// serves: it reads the track id AppGallery writes into the installed package; this one finds none.
package com.android.huaweisplitpackage;

import android.content.Context;

public class SplitPackage {
    public static String getTrackId(Context context, String packageName) {
        return null;
    }
}
