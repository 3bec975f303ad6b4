/*
 * Loads the activity_createpdf layout in onCreate and obtains a SelfNoteFragment from its
 * newInstance factory.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.os.Bundle;

public class CreatePDF extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String sUserEmail = CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_createpdf);

        SelfNoteFragment selfNoteFragment = SelfNoteFragment.newInstance();

    }
}
