package com.solverex.crystalpos;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context where code without a screen of its own
 * (CsgProviderHelper.restartService, ImageBeforeCropActivity) can reach it, also through an
 * instance made with new MyApplication().
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public Context getMyApplicationContext() {
        return context;
    }
}
