/*
 * Shows the contents of a payload passed in the "sQRCode" extra. It parses the payload with
 * PromptPay_QR and copies the app ID, phone number, tax ID, price, country and currency into text
 * views. It also shows two labels, one for whether the checksum matched and one for one-time
 * versus reusable. The Up button returns through onBackPressed. The static ctx holds the live
 * instance and is cleared when that instance is destroyed.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ReadQRCodeActivity extends AppCompatActivity {
    /**
     * Static so other classes can reach the current screen; it is set in onCreate and cleared in
     * onDestroy.
     */
    static Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_qr_payment);

        //
        // ＜ActionBar＞
        //
        //ActionBarを取得
        ActionBar actionBar = getSupportActionBar();

        //タイトル
        actionBar.setDisplayShowTitleEnabled(true);

        //Up
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //コンテキスト保管用
        ctx = this;

        // Without the extra, the views keep whatever the layout defines and nothing is parsed.
        if (getIntent().getStringExtra("sQRCode") != null){
            String sQrCode = getIntent().getStringExtra("sQRCode");

            // All parsing happens in the constructor, so the getters below are ready at once.
            PromptPay_QR qr = new PromptPay_QR(sQrCode);

            TextView txtQRCode = (TextView) findViewById(R.id.txtQRCode);
            TextView txtAID = (TextView) findViewById(R.id.txtAID);
            TextView txtPhone = (TextView) findViewById(R.id.txtPhone);
            TextView txtPersonID = (TextView) findViewById(R.id.txtPersonID);
            TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
            TextView txtCountry = (TextView) findViewById(R.id.txtCountry);
            TextView txtCurrency = (TextView) findViewById(R.id.txtCurrency);
            TextView txtChecksum = (TextView) findViewById(R.id.txtChecksum);
            TextView txtTypeUse = (TextView) findViewById(R.id.txtTypeUse);

            // Starts as the label for a failed check and is replaced only when isCheckSum is true,
            // so a payload the parser rejects shows the failure label.
            String sCks = "ข้อมูลไม่ถูกต้อง";
            String sTypeUse = "";

            txtQRCode.setText(sQrCode);
            txtAID.setText(qr.getsAppID());
            txtPhone.setText(qr.getsPhoneNumber());
            txtPersonID.setText(qr.getsTaxID());

            // Uses the device locale, e.g. 12.5 shows as "12.50", or with a comma where that is
            // the decimal separator.
            txtPrice.setText(String.format("%.2f", qr.getdPrice()));
            txtCountry.setText(qr.getsCountry());
            txtCurrency.setText(qr.getsCurrency());

            if (qr.isCheckSum()){
                sCks = "ข้อมูลถูกต้อง";
            }

            // The label follows isOneTime, which is true for any field 01 value other than "11".
            if (qr.isOneTime()){
                sTypeUse = "ใช้งานครั้งเดียว";
            }else{
                sTypeUse = "ใช้งานหลายครั้ง";
            }

            txtChecksum.setText(sCks);
            txtTypeUse.setText(sTypeUse);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id is the Up arrow enabled above.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears ctx only if it still points to this instance, so a newer instance that has
        // already replaced it is not wiped.
        if (ctx == this) {
            ctx = null;
        }
        super.onDestroy();
    }
}
