/*
 * Dialog button listener that only dismisses the dialog; onClick does not read the stored
 * activity.
 */
package com.solverex.crystalpos;

import android.content.DialogInterface;

class DeliveryOrderMActivityDismissListener implements DialogInterface.OnClickListener {
    final DeliveryOrderMActivity activity;

    DeliveryOrderMActivityDismissListener(DeliveryOrderMActivity activity) {
        this.activity = activity;

    }
    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

}
