package com.solverex.crystalpos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Encryption test entry of the test menu (OtherMenuActivity.onClickEncAndDec): a plain screen.
 */
public class EncAndDecTest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_screen_start);
        setTitle("EncAndDecTest");
    }
}
