/*
 * Lets the user type an amount, builds a top-up payment QR code from the stored user profile's
 * contact and wallet IDs plus that amount, and shows it in an image view. waitResultLoop polls a
 * content provider on the main thread, keyed by the transaction number and the user's account and
 * org code, until it gets an answer or five minutes pass. The reqLitecall flag keeps a second loop
 * from starting and is cleared on the error, not-found and timeout paths. Leaving by the back key
 * or the home arrow, which also stops the polling, and a polling timeout, each record a QR
 * cancellation through CancelQRPayment.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class WalletINActivity extends AppCompatActivity {
    private ImageView imageViewBitmap;
    /**
     * Set to this activity in onCreate and held statically, so it always points at the most
     * recently created instance.
     */
    static Context ctx;        //  เหมือน A object context

    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;

    TextView txtCountDown;
    TextView txtErrorMsg;
    /**
     * Payload returned by the QR generator in GenerateClick; it stays empty until a code has been
     * generated.
     */
    String qrCodeData = "";

    /**
     * Sent as s_quest_num on every poll to identify the transaction being waited on.
     */
    String sTranID =  "";
    /**
     * Key handed to InsertCancelQR when the payment is cancelled.
     */
    String sQuest = "";
    /**
     * Trimmed raw text of the price field, kept so the exact typed text can be shown beside the QR
     * code.
     */
    String sPrice = "";

    /**
     * True while a polling loop runs; waitResultLoop returns at once when it is set, so two loops
     * never drive the same views.
     */
    boolean reqLitecall = false;

    Handler loopHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_wallet_in);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        // The up arrow is routed through onOptionsItemSelected to onBackPressed, so it also
        // cancels the QR payment.
        ab.setDisplayHomeAsUpEnabled(true);

        this.setTitle("เติมเงิน");

        ctx = this;

        imageViewBitmap = (ImageView)findViewById(R.id.imageViewBitmap);    // เอาไว้แสดง Bitmap ที่แปลงเสร็จ

    }


    public void waitResultLoop() {

        if(reqLitecall)
            return;

        // Set before any view lookup, so a second call during setup returns at the guard above.
        reqLitecall = true;

        // Views are looked up here and not in onCreate, so these fields stay null until the first
        // call, and the runnable depends on them.
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView)findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown text is the global timeout value; later ticks replace it with the
        // seconds left in a fixed 300-second window.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("รอชำระเงิน...");
        imgRefreshGProduct.setVisibility(View.GONE);

        llRequestGProduct.setVisibility(View.VISIBLE);

        try{

            // Captured once; every tick measures elapsed time against it for the 300,000 ms limit.
            final long lStartTimeLoop = System.currentTimeMillis();
            // The main looper runs the runnable on the UI thread, which lets it touch views
            // directly; the provider call runs there too.
            final Handler handler = new Handler(Looper.getMainLooper());
            loopHandler = handler;

            // Polls the account content provider every 300 ms for up to 5 minutes
            final Runnable r = new Runnable() {
                public void run() {

                    String sGCMSecretKey = CsgProviderHelper.getSecureKey();

                    Bundle params = new Bundle();

                    params.putString("s_quest_num", sTranID);
                    params.putString("s_cuacc", _Global.getUserEmail());
                    params.putString("s_orgcode", _Global.getOrgCode());

                    String webContentPro = "GET_DOWNLOADING_DATA";
                    Uri contentUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + webContentPro);

                    // The method name matches the URI path segment, the secure key goes in the arg
                    // slot, and params are the extras; a null reply is handled below.
                    Bundle cwrBund = getContentResolver().call(contentUri, webContentPro, sGCMSecretKey, params);

                    // No reply ends polling without a repost and clears the flag so the loop can
                    // be started again.
                    if(cwrBund == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else if(cwrBund.getInt("iResult") == 0) {        // Request Success

                        // iResult 0 means the provider answered; this branch never reposts, so
                        // polling stops whatever the list holds.
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        txtCountDown.setVisibility(View.GONE);

                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        // Holds a JSON array as text. Null is reported as a server error and "[]"
                        // as not found, and both clear the flag.
                        String responDataList = cwrBund.getString("ja_list_data");
                        if(responDataList == null ) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                        }else if(responDataList.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);

                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                        } else {
                            try {
                                JSONArray responQLiteData = new JSONArray(responDataList);
                                if(responQLiteData.length()>0){
                                    // Only the first element is checked. A case-insensitive
                                    // "success" returns RESULT_OK with the launching intent and
                                    // closes; any other value shows the failure text and leaves
                                    // the flag set.
                                    if(responQLiteData.getJSONObject(0).getString("res_desc").equalsIgnoreCase("success")) {
                                        txtErrorMsg.setText("ชำระเงินสำเร็จ");
                                        setResult(RESULT_OK,getIntent());
                                        finish();
                                    } else {
                                        txtErrorMsg.setText("ชำระเงินไม่สำเร็จ");
                                    }
                                }
                            } catch (JSONException e1) {
                                // Malformed JSON is only logged, so the screen keeps the
                                // respond_ok text.
                                e1.printStackTrace();
                            }
                        }
                    } else if (cwrBund.getInt("iResult") != 0) {

                        // The server message is shown only when it is non-null and non-empty;
                        // otherwise the previous text stays.
                        if((cwrBund.getString("s_err_msg") == null || cwrBund.getString("s_err_msg").isEmpty()) == false) {

                            String text_size = cwrBund.getString("s_err_msg");
                            Log.d("error_msg", cwrBund.getString("s_err_msg"));
                            txtErrorMsg.setText(text_size);

                        }

                        // Example: 42,500 ms elapsed gives 42,500 / 1000 = 42 and 300 - 42 = 258
                        // on screen, and the runnable posts itself again 300 ms later.
                        if((System.currentTimeMillis() - lStartTimeLoop) < 300000L) {
                            int intTimeLeft = (int) (300L - ((System.currentTimeMillis() - lStartTimeLoop) / 1000L));
                            txtCountDown.setText(String.valueOf(intTimeLeft).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            handler.postDelayed(this, 300L);
                        }else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);

                            llRequestGProduct.setVisibility(View.VISIBLE);

                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // Each timeout raises the global intGCM_Timeout by intGCM_UP while it
                            // is below intGCM_MaxTimeout; in this file that value feeds only the
                            // first countdown text of later loops.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;

                            // The timeout cancels the QR payment, clears the flag and closes the
                            // screen, in that order.
                            CancelQRPayment();
                            reqLitecall = false;
                            finish();
                        }

                    }
                }
            };

            // The first tick runs at once, not after 300 ms.
            handler.post(r);

        } catch (Exception ex) {
        }

    }

    /**
     * Reads the first user-profile row. A null cursor does nothing, and an empty cursor only shows
     * a toast, so no QR is produced in either case.
     */
    public void GenerateClick(View view) {

        dbUserProfile helper = new dbUserProfile(this);
        Cursor cursor = helper.getUserByCuacc();
        if (cursor != null) {
            if(cursor.getCount() > 0){

                cursor.moveToFirst();

                // getColumnIndex returns -1 when a column is absent, so both columns must exist in
                // the profile row.
                String sContactID = cursor.getString(cursor.getColumnIndex("s_contact_id"));
                String sWalletID = cursor.getString(cursor.getColumnIndex("user_wallet"));
                GenWalletQrcode genWalletQrcode = new GenWalletQrcode(sContactID, "00");
                sPrice = ((EditText) findViewById(R.id.edtPrice)).getText().toString().trim();
                double dblPrice = 0;
                try {
                    // Parses with the device locale, then round-trips through text. In an English
                    // locale "1,234.50" becomes 1234.5. An empty or non-numeric field throws
                    // ParseException, which leaves dblPrice at 0, and trailing junk such as
                    // "12abc" parses as 12.
                    dblPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                genWalletQrcode.setCuacc(_Global.getUserEmail());
                genWalletQrcode.setOrgcode(_Global.getOrgCode());

                genWalletQrcode.setWalletid(sWalletID);
                genWalletQrcode.setPrice(dblPrice);
                // The top-up payload combines the contact ID, wallet ID, account, org code and the
                // parsed price.
                qrCodeData = genWalletQrcode.GenQrcodeTopUp();

                // The eshop drawable is decoded here and passed to the generator together with the
                // target image view.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eshop);
                GenQrcodeFromData mGenQrcodeFromData = new GenQrcodeFromData(WalletINActivity.this, imageViewBitmap, qrCodeData, bitmap);       // this คือ Context หรือวัตถุ ที่จะใช้ไปเรียก method ที่อยู่ใน method ********สำคัญ
                mGenQrcodeFromData.GenerateQR();

                TextView txtShowPrice = (TextView) findViewById(R.id.txtShowPrice);
                // Shows the typed text, not the parsed number, so "1,000" appears as typed while
                // the QR carries 1000.0.
                txtShowPrice.setText(sPrice);

            }else{
                Toast.makeText(this, "กรุณาสร้าง User Profile", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Passes sQuest and an empty ContentValues to InsertCancelQR, then closes the helper.
     */
    private void CancelQRPayment() {

        dbCsgsysPayment mdbHelper = new dbCsgsysPayment(this);

        ContentValues cvQRcodeData = new ContentValues();

        mdbHelper.InsertCancelQR(sQuest, cvQRcodeData);

        mdbHelper.close();

    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity has begun finishing before the cancellation is
        // written; the write still happens because the method carries on.
        super.onBackPressed();
        if (loopHandler != null)
            loopHandler.removeCallbacksAndMessages(null);
        CancelQRPayment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
