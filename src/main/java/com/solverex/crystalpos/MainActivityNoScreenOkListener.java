/*
 * Keeps the MainActivity passed to its constructor, while onClick reads neither that field, the
 * dialog nor the pressed button index.
 */
package com.solverex.crystalpos;

import android.content.DialogInterface;

/* Dialog button listener that takes no action */
class MainActivityNoScreenOkListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    MainActivityNoScreenOkListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
