/*
 * Takes a payment by scanning a member's QR code. A decoded code of type "02" has its contact and
 * amount shown, is charged against its wallet at once through dbWallet.payWallet, and the message
 * that call returns is shown as a toast. Each scan decodes into a local GenWalletQrcode, so
 * nothing carries over between scans.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class TopupReceiveActivity extends AppCompatActivity {

    static Context ctx;

    final int        SCAN_BARCODE=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_topup_receive);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        this.setTitle("รับเงิน");

        TextView txtShowPrice = (TextView) findViewById(R.id.txtShowPrice);
        TextView txtShowCurrency = (TextView) findViewById(R.id.txtShowCurrency);

        // Before any scan, the screen shows currency "thb" and an amount of 0.00.
        txtShowCurrency.setText("thb");
        txtShowPrice.setText(String.format("%.2f", 0.00));

        ctx = this;
    }

    public void onClickScanQRCode(View view) {
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        final IntentResult result2 = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result2 != null) {
            if (result2.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                String code = result2.getContents();

                GenWalletQrcode gm = new GenWalletQrcode();
                gm.setQrcode(code);
                gm.DecodeQrcode();
                // A wrong type returns early, leaving the contact and amount from any earlier scan
                // on screen.
                if (!gm.getTypeid().equalsIgnoreCase("02")) {
                    Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                    return;
                }
                String contactid = gm.getContactid();

                TextView txtContactID = (TextView) findViewById(R.id.txtShowContact);
                txtContactID.setText(contactid);
                // the amount the member's pay QR carries is taken from the wallet
                ((TextView) findViewById(R.id.txtShowPrice)).setText(String.format("%.2f", gm.getPrice()));
                // Payment happens directly on a valid scan with no confirm step; the returned
                // ContentValues must carry "s_wallet_msg" for the toast below.
                ContentValues cv = new dbWallet(this).payWallet(gm.getWalletid(), gm.getPrice());

                Toast.makeText(this, cv.getAsString("s_wallet_msg"), Toast.LENGTH_LONG).show();
            }
        }
    }

}
