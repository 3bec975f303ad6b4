/*
 * Lets staff scan a member's wallet QR code, shows what it decodes to together with the wallet's
 * stored balance, and on confirmation records the top-up through dbWallet. The scan result arrives
 * in onActivityResult, which decodes it into the static gm and fills the text views. refreshData
 * repeats that fill from gm when the activity is created, so a decoded code still held in the
 * static field is shown again. ConfirmClick reads the values back from the views, passes them with
 * dTopup to insertWallet, and shows the resulting balance in a dialog. onDestroy clears gm.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class TopupActivity extends AppCompatActivity {

    /**
     * Static, so it refers to the most recently created instance; ConfirmClick uses it as the
     * context for the result dialog and the failure toast.
     */
    static Context ctx;

    /**
     * Decoded QR code shared through a static field: written by onActivityResult, read by
     * refreshData and set back to null by onDestroy.
     */
    private static GenWalletQrcode gm;

    /**
     * Request code handed to the scanner; onActivityResult does not compare against it and relies
     * on parseActivityResult instead.
     */
    final int        SCAN_BARCODE=2;
    /**
     * Amount from the last decode, kept as a double because ConfirmClick passes this value, not
     * the formatted view text, to insertWallet.
     */
    double dTopup = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_topup);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        this.setTitle("เติมเงินให้สมาชิก");

        ctx = this;
        // Runs after setContentView so that the findViewById lookups inside refreshData find the
        // views.
        refreshData();
    }

    public void onClickScanQRCode(View view) {
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A null result means this activity result did not come from the scanner, and null
        // contents mean the scan was backed out of.
        final IntentResult result2 = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result2 != null) {
            if (result2.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                String code = result2.getContents();

                gm = new GenWalletQrcode();
                gm.setQrcode(code);
                gm.DecodeQrcode();
                // Only codes whose decoded type id equals "01", ignoring case, are accepted; any
                // other type only shows a toast and leaves the views as they were.
                if(gm.getTypeid().equalsIgnoreCase("01")) {
                    double price = gm.getPrice();
                    dTopup = price;
                    String currency = gm.getCurrency();
                    String contactid = gm.getContactid();
                    dbWallet walletdb = new dbWallet(this);
                    TextView txtShowContact = (TextView) findViewById(R.id.txtShowContact);
                    TextView txtShowPrice = (TextView) findViewById(R.id.txtShowPrice);
                    TextView txtShowCurrency = (TextView) findViewById(R.id.txtShowCurrency);
                    TextView txtWalletID = (TextView) findViewById(R.id.txtWalletID);
                    TextView txtCuacc = (TextView) findViewById(R.id.txtCuacc);
                    TextView txtOrg = (TextView) findViewById(R.id.txtOrg);
                    TextView txtBalance = (TextView) findViewById(R.id.txtBalance);


                    txtShowContact.setText(contactid);
                    txtShowCurrency.setText(currency);
                    // Formats to two decimals in the default locale; for example, 12.5 is shown as
                    // "12.50".
                    txtShowPrice.setText(String.format("%.2f", price));
                    txtWalletID.setText(gm.getWalletid());
                    txtCuacc.setText(gm.getCuacc());
                    txtOrg.setText(gm.getOrgcode());
                    // The balance is looked up and the confirm button is made visible only when
                    // the wallet id is non-empty; otherwise the balance view keeps whatever text
                    // it had.
                    if (gm.getWalletid().length() > 0) {
                        txtBalance.setText(walletdb.getPointByID(gm.getWalletid()));
                        TextView btConfirm = (TextView) findViewById(R.id.btConfirm);
                        btConfirm.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(this, "Success", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Does the same fill as a successful scan but without the type check, using the static gm; it
     * does nothing when gm is null.
     */
    private void refreshData() {
        if(gm != null) {
            double price = gm.getPrice();
            dTopup = price;
            String currency = gm.getCurrency();
            String contactid = gm.getContactid();
            dbWallet walletdb = new dbWallet(this);
            TextView txtShowContact = (TextView) findViewById(R.id.txtShowContact);
            TextView txtShowPrice = (TextView) findViewById(R.id.txtShowPrice);
            TextView txtShowCurrency = (TextView) findViewById(R.id.txtShowCurrency);
            TextView txtWalletID = (TextView) findViewById(R.id.txtWalletID);
            TextView txtCuacc = (TextView) findViewById(R.id.txtCuacc);
            TextView txtOrg = (TextView) findViewById(R.id.txtOrg);
            TextView txtBalance = (TextView) findViewById(R.id.txtBalance);


            txtShowContact.setText(contactid);
            txtShowCurrency.setText(currency);
            txtShowPrice.setText(String.format("%.2f", price));
            txtWalletID.setText(gm.getWalletid());
            txtCuacc.setText(gm.getCuacc());
            txtOrg.setText(gm.getOrgcode());
            if (gm.getWalletid().length() > 0) {
                txtBalance.setText(walletdb.getPointByID(gm.getWalletid()));
                TextView btConfirm = (TextView) findViewById(R.id.btConfirm);
                btConfirm.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the record from the text currently shown rather than from gm, so the point column
     * gets the formatted amount text, such as "12.50", while dTopup goes in as a double.
     */
    public void ConfirmClick(View view){
        dbWallet walletdb = new dbWallet(this);

        TextView txtShowContact = (TextView) findViewById(R.id.txtShowContact);
        TextView txtShowPrice = (TextView) findViewById(R.id.txtShowPrice);
        TextView txtShowCurrency = (TextView) findViewById(R.id.txtShowCurrency);
        TextView txtWalletID = (TextView) findViewById(R.id.txtWalletID);
        TextView txtCuacc = (TextView) findViewById(R.id.txtCuacc);
        TextView txtOrg = (TextView) findViewById(R.id.txtOrg);

        String contactid = txtShowContact.getText().toString().trim();
        String price = txtShowPrice.getText().toString().trim();
        String cuacc = txtCuacc.getText().toString().trim();
        String orgcode = txtOrg.getText().toString().trim();
        String walletID = txtWalletID.getText().toString().trim();

        ContentValues cv = new ContentValues();
        cv.put("s_wallet_id", walletID);
        cv.put("s_wallet_contact_id", contactid);
        cv.put("s_wallet_cuacc", cuacc);
        cv.put("s_wallet_org", orgcode);
        cv.put("s_wallet_point", price);

        long ret = walletdb.insertWallet(walletID,dTopup,cv,false);
        // A return value above zero is treated as a successful insert; zero or a negative value
        // only shows a failure toast.
        if(ret > 0){

            // The balance is read again after the insert so that the dialog shows the value stored
            // after this top-up.
            String point =  walletdb.getPointByID(walletID);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
            alertDialogBuilder
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    TopupActivity.this.finish();
                                    dialog.dismiss();
                                }
                            });

            // Returns true for every key, so the dialog consumes all key presses; Back dismisses
            // it and finishes the activity, the same result as OK.
            alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        TopupActivity.this.finish();
                    }
                    return true;
                }
            });

            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
            alertDialogBuilder.setMessage("ยอดเงินคงเหลือ "+point+" บาท");
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }else{
            Toast.makeText(ctx, "บันทึกไม่สำเร็จ", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        gm = null;
    }

}
