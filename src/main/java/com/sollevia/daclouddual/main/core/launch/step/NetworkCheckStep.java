/*
 * Launch step that continues only when a network connection is present; otherwise it shows a toast
 * and the chain stops there.
 */
package com.sollevia.daclouddual.main.core.launch.step;

import android.content.Context;
import android.widget.Toast;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.clouds.R;
import com.sollevia.kxqp.gs.display.NetworkUtils;

//网络校验
public class NetworkCheckStep extends LaunchStep {

    public NetworkCheckStep(Context context, LaunchController controller) {
        super(context, controller);
    }

    @Override
    public void execute() {
        // Both the check and the toast use the application instance instead of the step's context.
        boolean connected = NetworkUtils.hasNetwork(MainApplication.instance);
        if(connected) {
            proceed();
        } else {
            Toast.makeText(MainApplication.instance, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
