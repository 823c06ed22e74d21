// Stand-in for the JD ad SDK's platform factory (loaded by class name from its dynamic jar): not an SDK, see StandInAdFactory.
package com.galtenor.kxqp.jingdong;

import android.content.Context;

import com.galtenor.kxqp.avds.standin.StandInAdFactory;

public class JingdongFactory extends StandInAdFactory {
    public JingdongFactory(Context context) {
        super(context);
    }

    public static JingdongFactory getInstance(Context context) {
        return new JingdongFactory(context);
    }
}
