/*
 * Shows a dialog whose style and theme come from two static fields applied in onCreate. When its
 * view is built, the dialog is given the app name as its title, is kept open on touches outside
 * it, and has its window sized to its content and centered horizontally. The statics must be
 * assigned before the fragment is created, since onCreate reads them.
 */
package com.solverex.crystalpos;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class myDialogFragment extends DialogFragment{
    /**
     * Both fields are static, so one assignment affects every instance of this fragment; if never
     * set they stay 0.
     */
    static int iTheme;
    static int iStyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built, or the style and theme do not take
        // effect.
        setStyle(iStyle, iTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.app_name);
        // Only outside touches are blocked from dismissing the dialog; this call does not change
        // other cancel paths such as the back key.
        getDialog().setCanceledOnTouchOutside(false);

        // The window's layout params are edited and then passed back through setAttributes so that
        // the window applies the new size and gravity.
        WindowManager.LayoutParams mLP = getDialog().getWindow().getAttributes();
        mLP.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Only horizontal centering is requested; the vertical position is left to the window's
        // default.
        mLP.gravity = Gravity.CENTER_HORIZONTAL;
        getDialog().getWindow().setAttributes(mLP);

        return container;
    }
}
