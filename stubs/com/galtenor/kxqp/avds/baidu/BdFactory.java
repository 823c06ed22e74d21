// Stand-in for the Baidu ad SDK's platform factory (loaded by class name from its dynamic jar): not an SDK, see StandInAdFactory.
package com.galtenor.kxqp.avds.baidu;

import android.content.Context;

import com.galtenor.kxqp.avds.standin.StandInAdFactory;

public class BdFactory extends StandInAdFactory {
    public BdFactory(Context context) {
        super(context);
    }

    public static BdFactory getInstance(Context context) {
        return new BdFactory(context);
    }
}
