/*
 * Reacts to screen on and off broadcasts. It raises _Global.boolResetListener when the new state
 * differs from boolScreenOnBefore, then records boolScreenOnNow. Every broadcast also restarts
 * _MyService and, if needed, queues restarts of MyBackground and _MyService. It registers
 * RecNotifyFromServer the first time.
 */
package com.solverex.crystalpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class RecScrOnOff extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action skips both branches but still runs the service steps below.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {

            if (_Global.boolScreenOnBefore) {
                _Global.boolResetListener = true;
            }

            _Global.boolScreenOnNow = false;

        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {

            if (!_Global.boolScreenOnBefore) {
                _Global.boolResetListener = true;
            }
            _Global.boolScreenOnNow = true;

        }

        //小刻みにService呼び
        Intent i2 = new Intent(context, _MyService.class);
        // Runs on every broadcast, whatever the screen state.
        context.startService(i2);

        //schedule a restart of MyBackground if it is not running and not already queued
        if(!MyBackground.isInstanceCreated() && ! _Global.boolMyBackground_in_Q) {
            // The flag is set before the restart is queued, so a second broadcast meanwhile does
            // not queue another.
            _Global.boolMyBackground_in_Q = true;
            Intent intentBG = new Intent(context, MyBackground.class);
            CsgProviderHelper ch = new CsgProviderHelper();
            ch.restartService(false, context, null, intentBG, 500);
        }

        if (!_MyService.isInstanceCreated() && !_Global.boolMyService_in_Q) {
            // Same guard as above, with its own flag, for _MyService.
            _Global.boolMyService_in_Q = true;
            Intent intentMS = new Intent(context, _MyService.class);
            CsgProviderHelper ch = new CsgProviderHelper();
            ch.restartService(false, context, intentMS, null, 300);
        }

        // The receiver is kept in _Global, so it is registered only once across broadcasts.
        if (_Global.mNotifyReceiver == null) {

            _Global.mNotifyReceiver = new RecNotifyFromServer();
            IntentFilter mFilter = new IntentFilter();
            context.registerReceiver(_Global.mNotifyReceiver, mFilter);

        }

    }

}
