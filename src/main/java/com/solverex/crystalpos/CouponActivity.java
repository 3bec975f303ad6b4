/*
 * Loads the default user through CsgProviderHelper, inflates the coupon layout and turns on the
 * action bar title and up navigation.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class CouponActivity extends AppCompatActivity {


    /**
     * This activity as a Context, assigned in onCreate.
     */
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get user default data
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_coupon);

        ctx = this;

        // Home is enabled and shown as up, so the action bar shows a back arrow next to the title.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

    }

    public void onRadioDisClicked(View view){

    }
}
