/*
 * Opens a screen whose container holds a new map fragment, added only on the screen's first
 * creation.
 */
package com.solverex.crystalpos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map test entry of the test menu (OtherMenuActivity.onClickMap): shows a map fragment.
 */
public class MapTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_test);
        setTitle("MapTestActivity");
        // On recreation the fragment manager brings back the earlier fragment, so adding one here
        // would put a second map in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mapTestContainer, new SupportMapFragment())
                    .commit();
        }
    }
}
