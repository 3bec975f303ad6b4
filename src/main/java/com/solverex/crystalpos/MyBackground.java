package com.solverex.crystalpos;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keep-alive service beside _MyService: _MyService, MyService and RecScrOnOff restart it when it
 * is gone, and _MyService restarts itself through its context (getInstance) when destroyed. It
 * starts _MyService when that is not running and listens for screen on/off (RecScrOnOff).
 */
public class MyBackground extends Service {

    private static boolean boolIsInstantiated = false;
    private static Context singleton;
    BroadcastReceiver receiverScreen = null;

    public static boolean isInstanceCreated() {
        return boolIsInstantiated;
    }

    public static Context getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boolIsInstantiated = true;
        singleton = this;
        _Global.boolMyBackground_in_Q = false;

        IntentFilter screenfilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenfilter.addAction(Intent.ACTION_SCREEN_OFF);
        receiverScreen = new RecScrOnOff();
        registerReceiver(receiverScreen, screenfilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!_MyService.isInstanceCreated() && !_Global.boolMyService_in_Q) {
            startService(new Intent(this, _MyService.class));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (receiverScreen != null) {
            unregisterReceiver(receiverScreen);
            receiverScreen = null;
        }
        boolIsInstantiated = false;
        singleton = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
