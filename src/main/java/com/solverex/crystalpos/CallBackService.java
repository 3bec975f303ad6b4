/*
 * Bound service that forwards a call to the account content provider and, when a result method is
 * given, polls that provider for the answer. CallProvider makes the first call, marks the service
 * busy and schedules GetResultRunnable on its Handler every intTimer seconds. Each run calls the
 * result method with the saved parameters and passes the returned Bundle to the listener set
 * through setCallBacks. ResetService ends the polling loop, CancelCallingMethod clears the pending
 * method, and onDestroy removes any scheduled run.
 */
package com.solverex.crystalpos;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

public class CallBackService extends Service {

    /**
     * Static flag set in onCreate, cleared in onDestroy and read through isInstanceCreated.
     */
    private static boolean boolIsInstantiated;
    public class LocalBinder extends Binder {
        CallBackService getService() {
            return CallBackService.this;
        }
    }
    private final IBinder mBinder = new LocalBinder();
    private IServiceListener iCallBackTo;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setCallBacks(IServiceListener callbacks) {
        iCallBackTo = callbacks;
    }

    private Handler mHandler = new Handler();

    /**
     * Polling interval in seconds; a value of 1 gives a delay of 1000 ms between runs.
     */
    public int intTimer = 1;

    private boolean boolServiceBusy = false;
    private int intRequestCode = -1;
    private Context mCtx;
    String strSecureKey = "";
    private String strResultMethod;
    private Bundle bdResultParams;

    boolean boolStillToCheckResult = true;

    // Polls the provider for the result and reschedules itself until cancelled
    private Runnable GetResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (iCallBackTo != null) {

                Bundle cbundle = new Bundle();

                // With no result method, the listener receives iResult 8 and an empty sResult, and
                // the pending call is cleared.
                if (strResultMethod == null) {
                    cbundle.putInt("iResult", 8);
                    cbundle.putString("sResult", "");
                    CancelCallingMethod();
                } else {
                    // Once ResetService clears this flag, or if mCtx is null, the run skips the
                    // provider, is not rescheduled, and hands the listener an empty Bundle.
                    if (boolStillToCheckResult) {

                        if (mCtx != null) {
                            Uri returnUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + strResultMethod);
                            ContentResolver cr = mCtx.getContentResolver();
                            Bundle bundle = bdResultParams;
                            // bdResultParams is the caller's own Bundle, so v_path is overwritten
                            // in that object, and the package_name from the first call is sent
                            // again.
                            bundle.putString("v_path", strResultMethod);
                            cbundle = cr.call(returnUri, strResultMethod, strSecureKey, bundle);
                            mHandler.postDelayed(this, intTimer * 1000);
                        }
                    }
                }
                iCallBackTo.CallbackResult(intRequestCode, cbundle);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        boolIsInstantiated = true;
    }

    int intCallingCount = 0;
    int intCountToCancel = 0;


    public Bundle CallProvider(Context ctx, String SecureKey, int requestCode, String v_path_method, Bundle bundle, String resultMethod) {

        // A call made while polling is active returns null without touching the provider.
        if (boolServiceBusy == true) { return null; }
        boolStillToCheckResult = true;

        strSecureKey = SecureKey;
        mCtx = ctx;
        intRequestCode = requestCode;

        Uri returnUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + v_path_method);
        ContentResolver cr = mCtx.getContentResolver();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("v_path", v_path_method);

        Bundle cbundle = cr.call(returnUri, v_path_method, strSecureKey, bundle);

        // Polling starts only when the first call returned a Bundle and a result method was named;
        // otherwise the provider's answer is simply returned. Removing pending callbacks before
        // posting keeps a single loop running.
        if (cbundle != null && resultMethod != null) {
            boolServiceBusy = true;
            strResultMethod = resultMethod;
            bdResultParams = bundle;
            mHandler.removeCallbacks(GetResultRunnable);
            mHandler.postDelayed(GetResultRunnable, intTimer * 1000);
        }

        return cbundle;
    }

    /**
     * Stops the loop at its next run but keeps strResultMethod and intRequestCode.
     */
    public void ResetService() {
        boolServiceBusy = false;
        boolStillToCheckResult = false;
    }

    public void CancelCallingMethod() {
        boolServiceBusy = false;
        strResultMethod = null;
        intRequestCode = -1;
    }


    private class MyThread extends Thread {

        private static final int DELAY = 15000;
        private int counter = 0;
        private boolean finish = false;

        @Override
        public void run() {
            Intent intent = new Intent(getApplicationContext(), _MyService.class);
            stopService(intent);
        }
    }

    public static boolean isInstanceCreated() {

        return boolIsInstantiated;
    }

    public void onDestroy() {

        mHandler.removeCallbacks(GetResultRunnable);
        super.onDestroy();
        boolIsInstantiated = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }
}
