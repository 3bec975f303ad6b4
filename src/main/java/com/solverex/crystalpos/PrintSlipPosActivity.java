package com.solverex.crystalpos;

/**
 * The POS slip printing screen that POS1Activity and AppHelper.printPopup open with
 * "s_activity_name": PrintMultiActivity under the name its callers use (AppHelper sets
 * PrintMultiActivity's static mPrintSlip right before starting it).
 */
public class PrintSlipPosActivity extends PrintMultiActivity {
}
