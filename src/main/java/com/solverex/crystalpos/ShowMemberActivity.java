/*
 * Displays a member code passed in the intent, both as text and as a QR image, with an up button
 * that acts like back.
 */
package com.solverex.crystalpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the shop's member QR code. Company2Activity.onClickMemberID passes the payload built by
 * GenMemberQrcode as "s_contact_id"; it is drawn with GenQrcodeFromData and shown as text.
 */
public class ShowMemberActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_show_member);
        setTitle(getString(R.string.scr_title_show_member));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        String sData = getIntent().getStringExtra("s_contact_id");
        // A missing extra becomes "", which leaves the text blank and skips drawing the QR code.
        sData = sData == null ? "" : sData;
        ((TextView) findViewById(R.id.txtMemberData)).setText(sData);
        if (!sData.isEmpty()) {
            // The QR image is drawn only for a non-empty payload.
            new GenQrcodeFromData(this, (ImageView) findViewById(R.id.imgMemberQr), sData, null).GenerateQR();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
