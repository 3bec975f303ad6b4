/*
 * Edits one pair of coordinates held in two text fields. onCreate fills the fields from the
 * extras. onClickCurrentLocation overwrites them with the newest last-known device fix; without
 * permission it asks first, and onRequestPermissionsResult calls it again once the permission is
 * granted. onClickDone validates the fields and returns them as typed. onClickNearby builds a
 * separate intent of positioned contacts for ContactLocationActivity.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Location picker of the contact form (Customer2Activity / CustomerFlutterActivity.onClickMap,
 * request PLACE_PICKER_REQUEST). It opens at "s_lati" / "s_longi" (either may be null), takes the
 * device's last known position on request, and returns the chosen point as the strings "s_lati"
 * and "s_longi" with RESULT_OK. No map library is used: the coordinates are shown and typed.
 * It also opens the contacts near me (ContactLocationActivity).
 */
public class CustomerMapActivity extends AppCompatActivity {

    /**
     * Request code of the permission prompt, matched in onRequestPermissionsResult.
     */
    final int REQ_LOCATION = 1;
    EditText editLat, editLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_customer_map);
        setTitle(getString(R.string.scr_title_customer_map));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        editLat = (EditText) findViewById(R.id.editLat);
        editLng = (EditText) findViewById(R.id.editLng);
        String sLat = getIntent().getStringExtra("s_lati");
        String sLng = getIntent().getStringExtra("s_longi");
        // Missing extras are shown as empty fields rather than the text "null".
        editLat.setText(sLat == null ? "" : sLat);
        editLng.setText(sLng == null ? "" : sLng);
    }

    public void onClickCurrentLocation(View v) {
        // Without permission the method only asks and returns; if the user denies, the fields keep
        // their values and no message is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION);
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        try {
            // getProviders(true) lists enabled providers only, and each gives its cached fix; no
            // fresh fix is requested, so the result may be old or absent.
            for (String sProvider : lm.getProviders(true)) {
                Location loc = lm.getLastKnownLocation(sProvider);
                // Keeps the newest fix by time, e.g. a GPS fix ten minutes old loses to a network
                // fix one minute old.
                if (loc != null && (best == null || loc.getTime() > best.getTime())) best = loc;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // When no provider had a cached fix, the fields are left unchanged.
        if (best == null) {
            Toast.makeText(this, getString(R.string.scr_map_no_location), Toast.LENGTH_LONG).show();
        } else {
            editLat.setText(String.valueOf(best.getLatitude()));
            editLng.setText(String.valueOf(best.getLongitude()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request was interrupted; only one permission is
        // asked, so only its first entry is checked.
        if (requestCode == REQ_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The view argument is not used by onClickCurrentLocation, so null is passed.
            onClickCurrentLocation(null);
        }
    }

    public void onClickDone(View v) {
        String sLat = editLat.getText().toString().trim();
        String sLng = editLng.getText().toString().trim();
        try {
            // Both fields must parse, and out-of-range values are turned into the same exception
            // so they get the same message: "95" / "100" is refused, "13.75" / "100.5" is
            // accepted.
            double dLat = Double.parseDouble(sLat), dLng = Double.parseDouble(sLng);
            if (Math.abs(dLat) > 90 || Math.abs(dLng) > 180) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.scr_map_invalid), Toast.LENGTH_LONG).show();
            return;
        }
        Intent data = new Intent();
        // The trimmed text is returned as typed, not the parsed number, so "13.750" stays
        // "13.750".
        data.putExtra("s_lati", sLat);
        data.putExtra("s_longi", sLng);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Contacts near me: hands ContactLocationActivity every contact with a position, each extra a
     * list of name, latitude and longitude under the contact's code.
     */
    public void onClickNearby(View v) {
        Intent intent = new Intent(this, ContactLocationActivity.class);
        dbPartner db = new dbPartner(this);
        Cursor c = null;
        try {
            c = db.getCustomer();
            // An empty cursor gives no passes, and the intent is then started with no contact
            // extras.
            for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
                String sLat = c.getString(c.getColumnIndex("s_partner_latitude"));
                String sLng = c.getString(c.getColumnIndex("s_partner_longtitude"));
                // Contacts with a missing or blank coordinate are skipped; the values are not
                // checked to be numbers.
                if (sLat == null || sLng == null || sLat.trim().isEmpty() || sLng.trim().isEmpty()) continue;
                ArrayList<String> info = new ArrayList<>();
                info.add(c.getString(c.getColumnIndex("s_partner_name")));
                info.add(sLat.trim());
                info.add(sLng.trim());
                // Each extra is keyed by the contact code, so a later contact with the same code
                // replaces the earlier one.
                intent.putStringArrayListExtra(c.getString(c.getColumnIndex("s_gperson_code")), info);
            }
        } finally {
            // The cursor and helper are closed even when a read fails; c stays null if getCustomer
            // itself throws.
            if (c != null) c.close();
            db.close();
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
