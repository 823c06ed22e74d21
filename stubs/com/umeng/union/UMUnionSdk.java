// Stand-in for the Umeng ad union SDK (com.umeng.umsdk:union), which no registry here serves.
// init is recorded; an ad request answers at once with a plain placeholder view, or with no ad
// when fill is false (tests set it). Nothing is paid or granted.
package com.umeng.union;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class UMUnionSdk {
    public static boolean inited;
    /** Whether the next requests get an ad. */
    public static boolean fill = true;

    public static void init(Context context) {
        inited = true;
    }

    /** Requests one ad of the given kind ("splash", "banner", "feed"). */
    public static void loadAd(Context context, String kind, AdLoadListener listener) {
        if (!inited || !fill) {
            listener.onFailure("no ad");
            return;
        }
        TextView ad = new TextView(context);
        ad.setText("UMeng " + kind + " ad");
        ad.setBackgroundColor(Color.rgb(0x42, 0x67, 0xb2));
        ad.setTextColor(Color.WHITE);
        listener.onSuccess(ad);
    }

    public interface AdLoadListener {
        void onSuccess(View ad);

        void onFailure(String error);
    }
}
