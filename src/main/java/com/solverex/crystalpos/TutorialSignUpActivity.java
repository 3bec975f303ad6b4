/*
 * Shows the instructions for adding a staff member, with an up arrow in the action bar. Its next
 * button opens SignupStaffActivity and closes this screen.
 */
package com.solverex.crystalpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Steps for adding a staff member, opened from UserRoleActivity.onClickAddStaff. Its button goes
 * on to SignupStaffActivity, where the staff account and role are entered.
 */
public class TutorialSignUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_tutorial_signup);
        setTitle(getString(R.string.scr_title_tutorial_signup));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void onClickNext(View v) {
        startActivity(new Intent(this, SignupStaffActivity.class));
        // Finishing here means going back from the staff sign-up skips this screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
