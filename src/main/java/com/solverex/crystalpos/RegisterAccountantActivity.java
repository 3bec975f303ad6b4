/*
 * Screen that shows the accountant registration layout with a title and an Up button in the action
 * bar. It calls CsgProviderHelper.getDefaultUser before the layout is set.
 */
package com.solverex.crystalpos;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class RegisterAccountantActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_register_accountant);

        //
        // ＜ActionBar＞
        //
        //ActionBarを取得
        ActionBar actionBar = getSupportActionBar();

        //タイトル
        actionBar.setDisplayShowTitleEnabled(true);

        //Up
        actionBar.setHomeButtonEnabled(true);
        // Only the Up arrow is enabled here; this class does not handle what happens when it is
        // pressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
