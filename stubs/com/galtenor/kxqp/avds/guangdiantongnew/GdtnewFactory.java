// Stand-in for the GDT ad SDK's platform factory (loaded by class name from its dynamic jar): not an SDK, see StandInAdFactory.
package com.galtenor.kxqp.avds.guangdiantongnew;

import android.content.Context;

import com.galtenor.kxqp.avds.standin.StandInAdFactory;

public class GdtnewFactory extends StandInAdFactory {
    public GdtnewFactory(Context context) {
        super(context);
    }

    public static GdtnewFactory getInstance(Context context) {
        return new GdtnewFactory(context);
    }
}
