package com.solverex.crystalpos;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts the camera barcode scan of zxing-android-embedded for a screen. The screens read the
 * answer in onActivityResult with IntentIntegrator.parseActivityResult, which only accepts the
 * integrator's own request code, so the scan is started with that code; the screens keep which
 * scan they started (iSCAN) themselves, so iRequestCode is not sent on.
 */
public class BarcodeLibZxing {

    /**
     * The capture screen reads one code and returns; with isContinuousScan the screen starts the
     * next scan itself.
     */
    static void onScan(Activity activity, int iRequestCode, boolean isContinuousScan) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }
}
