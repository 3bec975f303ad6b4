/*
 * Backs an entry screen where products are added from a local search, cash and credit-card amounts
 * are checked, VAT-inclusive or VAT-exclusive pricing is chosen, and a QR payment is requested.
 * LoadItemFromCloud posts a runnable to the main thread that calls an external content provider
 * every 300 ms for up to 30 seconds. On success it hands the returned QR code to
 * GenQrcodeActivity; a "-1" status shows a sign-up dialog instead. The static ctx and thisapp
 * fields are shared with that runnable, the database helpers and the error helper. Child screens
 * are started with request codes QR_PAYMENT, 51 and 4, so their results come back keyed by those
 * codes.
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCreditNoteActivity extends AppCompatActivity {
    /**
     * Shared statically so the poll runnable and AppHelper can reach this activity; it is not
     * assigned in the code here, so it must be set before LoadItemFromCloud runs.
     */
    static AppCompatActivity thisapp;
    /**
     * Passed to the Intent constructor, dbCsgsysPayment, dbProduct and AppHelper, so it must be
     * set before polling or product search.
     */
    static Context ctx;

    /**
     * Sent to GenQrcodeActivity as the "q_price" extra when the provider returns status "1".
     */
    double dTotalDiffDeposit = 0.00;

    /**
     * True means prices include VAT, matching cookie value "0"; onClickSetVat keeps it in step
     * with the rdVatIN/rdVatOut radio buttons.
     */
    boolean boolInclude = true;

    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    /**
     * Gate for the poll loop: each run exits at once while this is false, and every final outcome
     * sets it back to false, which also stops re-posting.
     */
    boolean reqLitecall;
    /**
     * Request code for the GenQrcodeActivity result.
     */
    int QR_PAYMENT;
    /**
     * Passed to dbCsgsysPayment.getDataConfirm while retrying, and only decides which of the two
     * "please wait" messages is shown.
     */
    String sq;
    /**
     * When non-empty, onClickSetVat refuses to change the VAT mode.
     */
    String gidReferenceNew;

    /**
     * Shows the progress panel, then posts one runnable to the main looper that queries the
     * provider for sQuest. It returns true as soon as the runnable is queued, not when the request
     * finishes. The findViewById and setVisibility calls above the try are not covered by its
     * catch.
     */
    private boolean LoadItemFromCloud(final String sQuest) {
        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = findViewById(R.id.textErrorMsg);
        gProdProgressBar.setVisibility(View.VISIBLE);
        // This first figure comes from _Global.intGCM_Timeout, but the retry branch below counts
        // down from a fixed 30 seconds.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // Captured once so every repeat of the same runnable measures time from the first
            // attempt.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (reqLitecall == false) return;

                    String sSecureKey = CsgProviderHelper.getSecureKey();

                    Bundle sGPData = new Bundle();
                    sGPData.putString("s_quest_num", sQuest);
                    sGPData.putString("s_cuacc", _Global.getUserEmail());
                    sGPData.putString("s_orgcode", _Global.getOrgCode());
                    String uri = "content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA";
                    Uri MetroUri = Uri.parse(uri);
                    // The secure key is sent as the call argument, and the request number, user
                    // email and org code travel in the extras bundle.
                    Bundle bResult = getContentResolver().call(MetroUri, "GET_DOWNLOADING_DATA", sSecureKey, sGPData);
                    // A null bundle means the provider gave no answer; polling stops with the
                    // "(rn)" server-error text and the refresh icon shown.
                    if (bResult == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    }
                    else if (bResult.getInt("iResult") == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String jaGPResult = bResult.getString("ja_list_data");
                        RelativeLayout rlLinkPP;
                        rlLinkPP =  findViewById(R.id.rlLinkPP);
                        if (jaGPResult == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)"); //a= ja_list_data is null
                            reqLitecall = false;
                        }
                        else if (jaGPResult.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                        } else {
                            try {
                                JSONArray ja = new JSONArray(jaGPResult);
                                // Only the first element is read, and it needs "status" and
                                // "err_msg" keys; if either is missing, getString throws and the
                                // catch just prints the trace.
                                if (ja.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);
                                    JSONObject jo = ja.getJSONObject(0);
                                    String sStatusCode =  jo.getString("status");
                                    String sErrMsg =  jo.getString("err_msg");
                                    // Status "1" opens the QR screen with the transaction id and
                                    // QR code, "-1" asks the user to sign up, and any other status
                                    // shows the provider's err_msg.
                                    if (sStatusCode.equalsIgnoreCase("1")) {
                                        //Show QR Payment
                                        String sQrCode = jo.getString("qrCode");
                                        String sTransactioId = jo.getString("transactionId");
                                        Intent intent = new Intent(BuyCreditNoteActivity.ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", sTransactioId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", sQrCode);
                                        intent.putExtra("q_price",dTotalDiffDeposit);
                                        startActivityForResult(intent, QR_PAYMENT);
                                    }else if (sStatusCode.equalsIgnoreCase("-1")){
                                        alertLinkRegister(); //แสดง AlertDialog
                                    }else txtErrorMsg.setText(sErrMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after parsing whether it succeeded or failed, so a JSON
                            // error still ends polling.
                            reqLitecall = false;
                        }

                    } else if (bResult.getInt("iResult") != 0) {
                        if (bResult.getString("s_err_msg") != null && !bResult.getString("s_err_msg").isEmpty()) {
                            String txtError = bResult.getString("s_err_msg");
                            Log.d("error_msg",bResult.getString("s_err_msg"));
                            txtErrorMsg.setText(txtError);
                        }

                        // Retries until 30 seconds have passed since lStartTimeLoop. Integer
                        // division floors the seconds: after 12,400 ms, 12,400 / 1000 = 12, so the
                        // countdown shows 30 − 12 = 18.
                        if (System.currentTimeMillis() - lStartTimeLoop < 30 * 1000) {
                            int iCountDown = (int) (30 - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                            txtCountDown.setText(String.valueOf(iCountDown).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            dbCsgsysPayment MPos = new dbCsgsysPayment(ctx);
                            if (MPos.getDataConfirm(sq)) {
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            } else txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            // Re-posts this same runnable, so the provider is called again about
                            // every 300 ms on the main thread, and the start time is unchanged.
                            handler.postDelayed(this, 300);
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // After a timeout, the global timeout shown on the next attempt grows
                            // by intGCM_UP until it reaches intGCM_MaxTimeout.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            }
                            reqLitecall = false;
                        }
                    }
                }
            });
            return true;
        }catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, BuyCreditNoteActivity.thisapp, e.getMessage());
        }
        return false;
    }

    /**
     * Builds a warning dialog from the alert_dialog_warning layout: the positive button opens the
     * sign-up page in a browser, and the negative button closes this activity.
     */
    private void alertLinkRegister(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Open Link
                        goToUrl("http://www.qrpay-signup.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog wDialog = new AlertWarningDialog(this,"",dialogView);
        wDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.qrpay-signup.example/contact.html");
        wDialog.setShowImage(false);
        // setTextFromDb runs after the detail text is set, so whatever it loads may override that
        // text.
        wDialog.setTextFromDb();
        wDialog.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * The clicked view must be a TextView, because its visible text is used as the URL.
     */
    public void goToPP(View view){
        String url = ((TextView)view).getText().toString();
        goToUrl(url);
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no such app exists.
     */
    private void goToUrl (String url ) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Returns false after focusing the field and showing a toast when input is missing. It can
     * also uncheck the credit box as a side effect.
     */
    private boolean ValidateInput() {
        EditText edtNo = (EditText) findViewById(R.id.edtCredit);
        // Same view as radioCredit below, so "credit chosen" means the radioCredit checkbox.
        CheckBox ckCriditValid = (CheckBox) findViewById(R.id.radioCredit);
        String s_credit_no = edtNo.getText().toString().trim();
        boolean xchecked = ckCriditValid.isChecked();
        if (xchecked && s_credit_no.isEmpty()) {
            edtNo.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        EditText editMoneyCash = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);

        // Amounts are checked only when both cash and credit are ticked; with one payment type,
        // only the card-number rule above applies.
        if (radioCash.isChecked() && radioCredit.isChecked()) {
            String sVal1 = editMoneyCash.getText().toString().trim();
            String sVal2 = editMoneyCredit.getText().toString().trim();
            Number vv;
            try {
                // Parses with the device locale, so "1,250.50" reads as 1250.5 in an English
                // locale. Text that fails to parse counts as 0.
                vv = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sVal1);
            } catch (ParseException e) {
                e.printStackTrace();
                vv = 0;
            }
            // Number is turned back into a double through its string form, for example Long 1250
            // becomes "1250" and then 1250.0.
            double checkVal1 = Double.parseDouble(vv.toString());
            Number vv2 = 0;
            try {
                vv2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sVal2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double checkVal2 = Double.parseDouble(vv2.toString());
            if (checkVal1 == 0 && checkVal2 == 0) {
                editMoneyCash.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // A zero credit amount next to a non-zero cash amount is accepted by dropping the
                // credit option, so the payment becomes cash only.
                if (checkVal2 == 0) {
                    radioCredit.setChecked(false);
                }
            }
        }
        return true;
    }

    public void onClickSetVat(View view) {
        // When a reference document is linked, the radio buttons are reset from the saved cookie
        // and a message is shown, so the VAT mode cannot change.
        if (!gidReferenceNew.isEmpty()) {
            dbOptionCookie oCookie = new dbOptionCookie(this);
            String sCookVat = oCookie.getString("bcn_vat_is_out", "0");
            if (sCookVat.equalsIgnoreCase("1")) {
                boolInclude = false; // VAT NOT Include
                ((RadioButton) findViewById(R.id.rdVatOut)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.rdVatIN)).setChecked(true);
                boolInclude = true; // VAT Include
            }
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                    .setPositiveButton("ปิด", dialogClickListener)
                    .show();
            return;
        }
        // In view-only mode the click is ignored, so the radio state and boolInclude stay as they
        // were.
        if (_Global.boolPageViewOnly == false) {
            dbOptionCookie oCookie = new dbOptionCookie(this);
            int id = view.getId();
            if (id == R.id.rdVatIN) {
                // Saves the choice so the next visit restores it, then RefreshAllItems re-prices
                // the list under the new VAT mode.
                oCookie.setString("bcn_vat_is_out", "0");
                boolInclude = true;
                RefreshAllItems();
            } else if (id == R.id.rdVatOut) {
                oCookie.setString("bcn_vat_is_out", "1");
                boolInclude = false; // VAT NOT Include
                RefreshAllItems();
            }
            oCookie.close();
        }
    }

    public void onClickAccList(View view) {
        Intent intent = new Intent(this, BankMetroPOS.class);
        intent.putExtra("Select", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 51 identifies the account picked in BankMetroPOS when the result returns.
        startActivityForResult(intent, 51);
    }

    public void onClickNumber(View view) {
        if (_Global.boolPageViewOnly == false) {
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    private void setCamera() {

    }

    /**
     * Restores the search panel's expanded or collapsed state from the "ShowProdSearch"
     * preferences; if nothing is saved, it shows the panel.
     */
    private void getProdSearch() {
        ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences productPref = getSharedPreferences("ShowProdSearch", 0);
        RelativeLayout PrefRlProd = (RelativeLayout) findViewById(R.id.rlProdSearch);
        Boolean isSearch = productPref.getBoolean("isSearch", true);
        if (isSearch) {
            img.setImageResource(R.drawable.reduce);
            PrefRlProd.setVisibility(View.VISIBLE);
        } else {
            img.setImageResource(R.drawable.expand);
            PrefRlProd.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the panel and its icon, and saves the new state for getProdSearch; commit writes it
     * at once rather than in the background.
     */
    public void onClickShowSearch(View view) {
        ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences productPref = getSharedPreferences("ShowProdSearch", 0);
        SharedPreferences.Editor editPref = productPref.edit();
        RelativeLayout PrefRlProd = (RelativeLayout) findViewById(R.id.rlProdSearch);

        if (PrefRlProd.getVisibility() == View.VISIBLE) {
            PrefRlProd.setVisibility(View.GONE);
            img.setImageResource(R.drawable.expand);
            editPref.putBoolean("isSearch", false);
        } else {
            PrefRlProd.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.reduce);
            editPref.putBoolean("isSearch", true);
        }
        editPref.commit();
    }

    /**
     * Adds a product with quantity 1 when the search term resolves to exactly one item. Items only
     * qualify when s_prod_for_purch is "1".
     */
    public void onClickProdSearch(View view) {
        EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
        String strSearch = edtProdSearch.getText().toString().trim();
        if (_Global.boolPageViewOnly) {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty term does nothing, and the keyboard stays open.
        if (strSearch.isEmpty()) return;
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        dbProduct dbProd = new dbProduct(ctx);
        Cursor c = dbProd.getProductItem(strSearch, 0, "0", "10");
        if (c == null) return;
        int nCount = c.getCount();
        // A single hit is added directly when its purchase flag is "1", with no check that its
        // barcode or code equals the term.
        if (nCount == 1) {
            c.moveToFirst();
            String sstatus = c.getString(c.getColumnIndex("s_prod_for_purch"));
            if (sstatus.equalsIgnoreCase("1")) {
                String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                String stuid = c.getString(c.getColumnIndex("s_gprod_code"));
                String sname = c.getString(c.getColumnIndex("s_gprod_name"));
                String sunit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                String sdetail = c.getString(c.getColumnIndex("s_more_desc1"));

                addItems(barcode, sname, 1, price, stuid, c.getString(c.getColumnIndex("s_gprod_type")));
                edtProdSearch.setText("");
            } else {
                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
            }
        } else if (nCount > 1) {
            boolean bbarfound = false;
            c.moveToFirst();
            for (int i = 0; i < nCount; i++) {
                if (c.getString(c.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1")) {
                    String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                    // A null barcode becomes "" so equalsIgnoreCase can be called on it.
                    if (barcode == null) barcode = "";
                    if (barcode.equalsIgnoreCase(strSearch)) {
                        double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                        String stuid = c.getString(c.getColumnIndex("s_gprod_code"));
                        String sname = c.getString(c.getColumnIndex("s_gprod_name"));
                        String sunit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                        String sdetail = c.getString(c.getColumnIndex("s_more_desc1"));
                        addItems(barcode, sname, 1, price, stuid, c.getString(c.getColumnIndex("s_gprod_type")));
                        edtProdSearch.setText("");
                        bbarfound = true;
                        break;
                    }
                }
                c.moveToNext();
            }

            if (bbarfound == false) {
                c.moveToFirst();
                for (int i = 0; i < nCount; i++) {
                    if (c.getString(c.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1")) {
                        String itemCode = c.getString(c.getColumnIndex("s_gprod_code"));
                        if (itemCode == null) itemCode = "";
                        if (itemCode.equalsIgnoreCase(strSearch)) {
                            String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                            double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                            String stuid = c.getString(c.getColumnIndex("s_gprod_code"));
                            String sname = c.getString(c.getColumnIndex("s_gprod_name"));
                            String sunit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                            String sdetail = c.getString(c.getColumnIndex("s_more_desc1"));
                            addItems(barcode, sname, 1, price, stuid, c.getString(c.getColumnIndex("s_gprod_type")));
                            edtProdSearch.setText("");
                            bbarfound = true;
                            break;
                        }
                    }
                    c.moveToNext();
                }
            }

            // No exact match, so the product picker opens filtered by the term under request code
            // 4. The screen that can set its own price is used when isOpenPOSPrice is true.
            if (bbarfound == false) {// -- in case of multiple matches
                Intent intent = new Intent(this, ProductMetro.class);
                if(new dbOndemand(this).isOpenPOSPrice()) {
                    intent = new Intent(this, ProductMetroAddActivity.class);
                }
                intent.putExtra("SelectProduct", "ProductMetro");
                intent.putExtra("ListProduct", "ProductList");
                intent.putExtra("HashTag", strSearch);
                intent.putExtra("FirstProduct", "Product");
                startActivityForResult(intent, 4);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 18;
            }

        } else {
            // Zero rows: only a toast is shown, and the search text is kept.
            Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
        }
        // Every path that got a non-null cursor reaches this close, including the picker and "not
        // found" branches.
        c.close();
    }

    public void ClickCustomerDetail(View view) {
    }

    private void genInvJPG() {
    }

    public void showTotal() {
    }

}
