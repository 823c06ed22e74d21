// Stand-in for the Klevin ad SDK's platform factory (loaded by class name from its dynamic jar): not an SDK, see StandInAdFactory.
package com.galtenor.kxqp.klevin;

import android.content.Context;

import com.galtenor.kxqp.avds.standin.StandInAdFactory;

public class KlevinFactory extends StandInAdFactory {
    public KlevinFactory(Context context) {
        super(context);
    }

    public static KlevinFactory getInstance(Context context) {
        return new KlevinFactory(context);
    }
}
