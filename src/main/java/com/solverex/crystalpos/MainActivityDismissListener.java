/*
 * Built with a MainActivity reference that onClick never reads; a click closes only the dialog it
 * arrives on, whatever button index is passed.
 */
package com.solverex.crystalpos;

import android.content.DialogInterface;

/* Dialog button listener that dismisses the dialog */
class MainActivityDismissListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    MainActivityDismissListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
