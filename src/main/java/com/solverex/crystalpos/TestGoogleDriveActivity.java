package com.solverex.crystalpos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Drive test entry of the test menu (OtherMenuActivity, "Google drive Api"): a plain screen.
 */
public class TestGoogleDriveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_screen_start);
        setTitle("TestGoogleDriveActivity");
    }
}
