/*
 * Sets up a portrait-only screen on the activity_test_gen layout after loading the default user,
 * with an action bar that shows the title and an up button.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class TestQRCodeGenerator extends AppCompatActivity {

    Context ctx;
    UserRoleActivity.MyAdapter myAdapter;

    int iSpnSelectedItem = 0;

    ArrayList<ContentValues> lvCv = new ArrayList<ContentValues>();
    boolean isOnline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_test_gen);

        // Locks this screen to portrait, so rotating the device leaves it upright instead of
        // recreating it in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
