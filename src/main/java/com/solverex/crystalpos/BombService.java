package com.solverex.crystalpos;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Counter service of the hidden menu's "Bomb" test: while running it adds one to the stored
 * number (dbBombTransection) every Hidden_menu.iPeriod ms; Hidden_menu shows Hidden_menu.iNumber.
 */
public class BombService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable runBomb = new Runnable() {
        @Override
        public void run() {
            dbBombTransection db = new dbBombTransection(BombService.this);
            if (db.updateNumber() > 0) {
                Hidden_menu.iNumber++;
            }
            db.close();
            handler.postDelayed(this, getPeriod());
        }
    };

    private int getPeriod() {
        return Math.max(Hidden_menu.iPeriod, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // the period choice is kept as the radio index that Hidden_menu.setBomb reads back
        dbBombTransection db = new dbBombTransection(this);
        db.insertBomb(String.valueOf(Hidden_menu.iTime), Hidden_menu.iNumber);
        db.close();

        handler.removeCallbacks(runBomb);
        handler.postDelayed(runBomb, getPeriod());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runBomb);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
