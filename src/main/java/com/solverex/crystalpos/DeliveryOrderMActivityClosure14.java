package com.solverex.crystalpos;

import android.content.DialogInterface;

/**
 * Dialog button listener whose only action is to close the dialog.
 */
class DeliveryOrderMActivityClosure14 implements DialogInterface.OnClickListener {
    final DeliveryOrderMActivity activity;

    DeliveryOrderMActivityClosure14(DeliveryOrderMActivity activity) {
        this.activity = activity;

    }
    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

}
