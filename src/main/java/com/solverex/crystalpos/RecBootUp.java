/*
 * Starts _MyService when a broadcast arrives, but only if _Global does not already mark the
 * service as started.
 */
package com.solverex.crystalpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecBootUp extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        //check service is running
        if (!_Global.boolMyServiceStarted) {
            Intent i2 = new Intent(context, _MyService.class);
            context.startService(i2);
        }

    }
}
