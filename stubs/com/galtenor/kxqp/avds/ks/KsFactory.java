// Stand-in for the Kuaishou ad SDK's platform factory (loaded by class name from its dynamic jar): not an SDK, see StandInAdFactory.
package com.galtenor.kxqp.avds.ks;

import android.content.Context;

import com.galtenor.kxqp.avds.standin.StandInAdFactory;

public class KsFactory extends StandInAdFactory {
    public KsFactory(Context context) {
        super(context);
    }

    public static KsFactory getInstance(Context context) {
        return new KsFactory(context);
    }
}
