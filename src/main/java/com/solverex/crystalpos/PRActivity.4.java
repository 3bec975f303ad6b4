/*
 * Drives the header of a purchase-entry screen: customer fields read from the local head record, a
 * payment block, and a running document number. ResetXSactRunning builds the next number from the
 * local database and the "DocRuning" preferences. If no stored value exists yet, it asks the
 * server through requestData, whose polling callback stores the answer and runs ResetXSactRunning
 * again. onClickCustomerDetails copies the on-screen customer fields into a Bundle for the
 * customer dialog and installs a static handler that re-reads the header whenever it is messaged.
 * RefreshHeader also decodes up to three stored Base64 bill images into img, and RefreshPayment
 * picks which payment widgets show based on the stored payment type.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

// This part covers the customer details dialog, refreshing the header and payment views,
// generating running document numbers, and handling bill images.
// Used here but declared elsewhere in the class:
//   public static class CustomerDetailDialog extends myDialogFragment
public class PRActivity extends AppCompatActivity {

    /**
     * Shared formatter for the numeric part of the running number; it must be assigned before
     * ResetXSactRunning runs, which uses it without a check.
     */
    static DecimalFormat dfRunning;
    /**
     * Static, so any code holding the class can post to it; it is replaced each time the customer
     * dialog opens, and every message it receives, whatever its content, only triggers
     * RefreshHeader.
     */
    static Handler mHandlerCustomer;
    /**
     * Static copy of the customer code that RefreshHeader last read from the head record.
     */
    static String sCode;
    /**
     * Per-slot flags that setImgBillFromData sets to true when it loads an image; slots 0, 1 and 2
     * hold the main, customer and transfer images, so the array needs at least three elements
     * before RefreshHeader runs.
     */
    boolean[] boolChangeImg;
    String strMobilePosRefType;
    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    /**
     * Written only by the view-only branch of RefreshPayment, from the stored cash amount.
     */
    double dReceivedAmt = 0.0;
    /**
     * Request code that CropImage passes to startActivityForResult, so the crop result can be told
     * apart when it returns.
     */
    int CROPED_IMAGE_OK = 13;
    /**
     * Decoded bill images by slot; setImgBillFromData uses ArrayList.set, which throws
     * IndexOutOfBoundsException unless the list already holds an entry at that index.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    /**
     * Loaded from the head record by RefreshHeader; only the number is written back to a view.
     */
    double dDiscountNumber = 0.00, dDiscountPercent = 0.00;
    String s = "";

    /**
     * In view-only mode this only shows a toast; otherwise it hands the current customer fields to
     * the customer dialog.
     */
    public void onClickCustomerDetails(View view){

        if(_Global.boolPageViewOnly == false){

            // Created before the dialog is shown, so the dialog can post to it as soon as it
            // exists; the no-argument Handler binds to the looper of the calling thread, which is
            // the UI thread for a click.
            mHandlerCustomer = new Handler()
            {
                @Override public void handleMessage(Message msg)
                {
                    RefreshHeader();
                }
            };

            TextView tc_mem_barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView tc_code = (TextView) findViewById(R.id.textCusCode);
            TextView tc_taxid = (TextView) findViewById(R.id.textCusTaxID);
            TextView tc_name = (TextView) findViewById(R.id.textCusName);
            TextView tc_branch = (TextView) findViewById(R.id.textCusBranch);
            TextView tc_branch_name = (TextView) findViewById(R.id.textCusBranchName);
            TextView tc_cas_id = (TextView) findViewById(R.id.textCusContactID);
            // Values are trimmed so that padding in the views does not reach the dialog.
            String mem_barcode = tc_mem_barcode.getText().toString().trim();
            String cus_code = tc_code.getText().toString().trim();
            String cus_tax_id = tc_taxid.getText().toString().trim();
            String cus_name = tc_name.getText().toString().trim();
            String cus_branch = tc_branch.getText().toString().trim();
            String cus_branch_name = tc_branch_name.getText().toString().trim();
            String cus_contact_id = tc_cas_id.getText().toString().trim();

            Bundle args = new Bundle();
            args.putString("mem_barcode", mem_barcode);
            // The customer code from textCusCode is passed under the key cus_barcode, not
            // cus_code.
            args.putString("cus_barcode", cus_code);
            args.putString("cus_name", cus_name);
            args.putString("cus_tax_id", cus_tax_id);
            args.putString("cus_branch", cus_branch);
            args.putString("cus_branch_name", cus_branch_name);
            args.putString("cus_contact_id", cus_contact_id);
            getCustomerDetailsDialog(args);
        }else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works out the next PRM document number, shows it with the date and book, and may start a
     * server lookup when no number has been stored yet.
     */
    private void ResetXSactRunning(){
        dbCookie db_cookie = new dbCookie(PRActivity.this);

        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();

        // xsact_book by group_code
        strMobilePosRefType = "PRM";
        // The book for the PRM reference type; the first-run branch below may replace it with the
        // POS group's book, and that replacement is what gets displayed.
        strXSactBook = db_cookie.getXSactBook(strMobilePosRefType);

        String strRunningGroup = "";
        dbPR dbPur = new dbPR(this);

        // A station of "--" becomes "1", so the shown suffix always ends with a station value.
        String strStation = _Global.getHardwareNumber();
        if(strStation.equalsIgnoreCase("--")){
            strStation = "1";
        }


        int nRunning = -1,
                nCnt = 0;

        strRunningGroup = strMobilePosRefType;

        // Group key for the local lookup; for example, book "A" gives "PRMA/1".
        strRunningGroup = strRunningGroup + strXSactBook + "/1";

        // The local candidate number; it is kept unchanged when UsePRRuning is true.
        nRunning = dbPur.getXsactRunning(strRunningGroup, strXSactBook, strXSactSuffix);


        SharedPreferences i_preference;
        i_preference = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        // -1 means no number has been stored in the preferences yet, which sends the code down the
        // server path.
        int nTempRuning = i_preference.getInt("PRRuning", -1);

        if(nTempRuning == -1) {
            String strStartPrefix = "";
            String strGroupRef = db_cookie.getMobileRefType("POS");

            strStartPrefix = strXSactSuffix + strStation;

            strXSactBook = db_cookie.getXSactBook(strGroupRef);

            String strNextPrefix = "", strRef = "";
            // Builds a comma-separated prefix list with one entry per reference type; for types
            // {"X","Y"}, book "B" and suffix "S" it yields "XB/S,YB/S".
            for (String strRefType : _gb.sRefTypes) {
                strRefType = strRefType + db_cookie.getXSactBook(strGroupRef);
                if (nCnt == 0) {
                    strRef = strRefType + "/" + strXSactSuffix;
                } else {
                    strRef += "," + strRefType + "/" + strXSactSuffix;
                }
                nCnt++;
            }

            strNextPrefix = strRef;

            // request last running from server
            requestData(strNextPrefix,strStartPrefix);

        } else{
            // While UsePRRuning is false, the number is the stored value plus one, unless the
            // local database is already higher; stored 100005 with local 100003 gives 100006,
            // while local 100010 gives 100010.
            Boolean Rstatus = i_preference.getBoolean("UsePRRuning", false);
            if(Rstatus == false) {
                int nTmpRunning = i_preference.getInt("PRRuning", -1) + 1;

                if (nRunning > nTmpRunning) {
                    nTmpRunning = nRunning;
                }

                nRunning = nTmpRunning;
            }
        }




        // Any value from 0 to 99999 becomes exactly 100001 (42 becomes 100001, not 100042), and
        // negative values pass through unchanged.
        if(nRunning >= 0 && nRunning < 100000){
            nRunning = 100000 + 1;
        }

        // Final display form: formatted number, a dash, then suffix and station; with suffix "S"
        // and station "1" this ends in "-S1".
        String strXSactRunning = dfRunning.format(nRunning) + "-" + strXSactSuffix + strStation;


        // refresh view
        TextView textXSactDate = findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);

        TextView txtvRefType, txtvXSactBook, txtvXSactRunning, txtvXSactSuffix;
        txtvRefType = findViewById(R.id.textRefType);
        txtvXSactBook = findViewById(R.id.textXSactBook);
        txtvXSactRunning = findViewById(R.id.textXSactRunning);
        txtvXSactSuffix = findViewById(R.id.textXSactSuffix);
        txtvRefType.setText(strMobilePosRefType);
        txtvXSactBook.setText(strXSactBook);
        txtvXSactRunning.setText(strXSactRunning);
    }

    /**
     * Sends a last-document-number request for the given prefixes and polls for the answer;
     * strRunningGroup is the comma list built by ResetXSactRunning, and strStartPrefix is suffix
     * plus station.
     */
    public void requestData(final String strRunningGroup, final String strStartPrefix){
        JSONObject jToken = new JSONObject();
        try {
            String sProfile = _Global.getUserEmail();
            String sorgcode = _Global.getOrgCode();

            // The user's email and organisation code travel as a JSON string under
            // s_get_last_doc_number; an exception here would leave the token without those keys.
            jToken.put("s_cuacc", sProfile);
            jToken.put("s_orgcode",sorgcode);
        } catch (JSONException e) {
        }


        String strToken = "";

        strToken = jToken.toString();

        Bundle data = new Bundle();
        data.putString("s_prefix", strRunningGroup);
        data.putString("s_company", _Global.getCompanyCode());
        data.putString("xsact_suffix", strStartPrefix);
        data.putString("s_function", "s_get_last_doc_number_v2");
        data.putString("s_get_last_doc_number", strToken);

        // The request runs separately from this method, and its state is read back through
        // isComplete, isError and isClose.
        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, data,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);

        // poll for the result on the main thread
        final Handler delay_result = new Handler(Looper.getMainLooper());
        // Polls every 300 ms on the main looper. On completion it stores the result with
        // setRunning and recomputes the number. While there is no error it keeps polling. On an
        // error where isClose is true it finishes the activity. On an error where isClose is
        // false, polling stops and nothing else happens.
        delay_result.post(new Runnable() {
            @Override
            public void run() {

                if(rr.isComplete){
                    JSONObject jResult = rr.jResult;

                    rr.setRunning(jResult, getApplicationContext());

                    ResetXSactRunning();

                }else if(!rr.isError()){
                    // call again
                    delay_result.postDelayed(this, 300);
                }else{
                    if(rr.isClose()){
                        PRActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Fills the payment block from the first payment row: the editable record in edit mode, or the
     * view record in view-only mode, where the received cash amount is also loaded.
     */
    private void RefreshPayment() {
        dbPR PrDb = new dbPR(this);


        if (!_Global.boolPageViewOnly) {
            Cursor dbCursor = PrDb.getPosPayment();
            TextView textPayType = (TextView) findViewById(R.id.payType);
            TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView detail_Pay = (TextView) findViewById(R.id.Detailpay);
            TextView txtOTP = (TextView) findViewById(R.id.txtotp);
            TextView detail_Pay2 = (TextView) findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText) findViewById(R.id.editMoney);
            String strPaymentType = "";
            String strPaymentRefer = "";
            String strIdcard = "";
            String strOTP = "";


            // With no payment row, the whole payment zone is hidden, in both modes.
            if (dbCursor.getCount() > 0) {

                dbCursor.moveToFirst();

                LinearLayout lifbankcard;
                lifbankcard = (LinearLayout) findViewById(R.id.reczonePayment);
                lifbankcard.setVisibility(View.VISIBLE);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

                strPaymentType = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_payment_type")) ;

                strPaymentRefer = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_credit_card")) ;

                strIdcard = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_id_card")) ;

                strOTP = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_otp_promptpay")) ;

                // Null columns become empty strings so that the text views and the switch below
                // get a usable value.
                if (strPaymentType == null) {
                    strPaymentType = "";
                }
                if (strPaymentRefer == null) {
                    strPaymentRefer = "";
                }
                if (strIdcard == null) {
                    strIdcard = "";
                }
                if (strOTP == null) {
                    strOTP = "";
                }

                // An empty type is shown as Cash in edit mode, which the switch then treats
                // through its default case.
                if(strPaymentType.isEmpty()){
                    strPaymentType = "Cash";
                }

                textPayType.setText(strPaymentType);

                // Any type other than CreditCard or PromptPay, including Cash, clears the detail
                // texts and shows the cash input. CreditCard shows the card reference and hides
                // the cash input. PromptPay shows ID and OTP labels next to the id card and OTP
                // values.
                switch (strPaymentType) {
                    default:
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        detail_Pay.setText("");
                        detail_Pay2.setText("");
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        detail_Pay.setText(strPaymentRefer);
                        detail_Pay2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOTP.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        detail_Pay.setText(strIdcard);
                        detail_Pay2.setText(strOTP);
                        detail_Pay2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout lifbankcard;
                lifbankcard = (LinearLayout) findViewById(R.id.reczonePayment);
                lifbankcard.setVisibility(View.GONE);
            }
        } else {
            Cursor dbCursor = PrDb.getPosPaymentView();
            String strPaymentType = "";
            String strPaymentRefer = "";
            String strIdcard = "";
            String strOTP = "";


            if (dbCursor.getCount() > 0) {

                dbCursor.moveToFirst();

                LinearLayout lifbankcard = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                lifbankcard.setVisibility(View.VISIBLE);
                TextView textPayType = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView detail_Pay = (TextView) findViewById(R.id.Detailpay);
                TextView txtOTP = (TextView) findViewById(R.id.txtotp);
                TextView detail_Pay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText) findViewById(R.id.editMoney);


                strPaymentType = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_payment_type"));

                strPaymentRefer = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_credit_card"));

                strIdcard = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_id_card"));

                strOTP = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_otp_promptpay"));

                // The received cash is kept in dReceivedAmt and shown in editMoney, formatted
                // through CsgProviderHelper.Format with argument 1.
                dReceivedAmt = dbCursor.getDouble(dbCursor.getColumnIndex("s_pr_head_payment_cash"));
                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,dReceivedAmt));

                textPayType.setText(strPaymentType);

                // Same mapping as the edit branch; here the type is not defaulted to Cash first.
                switch (strPaymentType) {
                    default:
                        textPayType.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        detail_Pay.setText("");
                        detail_Pay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        detail_Pay.setText(strPaymentRefer);
                        detail_Pay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOTP.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        detail_Pay.setText(strIdcard);
                        detail_Pay2.setText(strOTP);
                        detail_Pay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout lifbankcard;
                lifbankcard = (LinearLayout) findViewById(R.id.reczonePayment);
                lifbankcard.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Copies the first head row into the customer views, loads the bill images and the discount,
     * and leaves every view unchanged when there is no row; it also runs whenever mHandlerCustomer
     * receives a message.
     */
    private void RefreshHeader(){
        dbPR PrDb = new dbPR(this);
        Cursor dbCursor = PrDb.getPosHead();
        String strName = "",
                strGperson_taxid = "",
                strGperson_branch = "",
                strGperson_branch_name = "",
                strGperson_contact_id = "",
                strMemBarcode = "";
        if(dbCursor.getCount()>0){
            dbCursor.moveToFirst();
            TextView textCusCode,textCusTaxID,textCusName,textCusQrcode,textCusBranch,textCusBranchName,textCusContactID,textCusMemBarcode;
            textCusMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            textCusCode = (TextView) findViewById(R.id.textCusCode);
            textCusName = (TextView) findViewById(R.id.textCusName);
            textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            String strScodenn = "";
            strMemBarcode = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_member_barcode")) ;
            // Stored in the static sCode as well as shown in textCusCode.
            sCode = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_code")) ;
            strName = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_name")) ;
            strGperson_taxid = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_taxid")) ;
            strGperson_branch = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_branch")) ;
            strGperson_branch_name = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_branch_name")) ;
            strGperson_contact_id = dbCursor.getString(dbCursor.getColumnIndex("s_contact_id")) ;
            textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            strScodenn = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_qrcode")) ;
            textCusQrcode.setText(strScodenn);
            // Only the name and member barcode stay visible; the code, tax ID, branch, branch
            // name, contact ID and QR code are filled in but hidden.
            textCusQrcode.setVisibility(View.GONE);


            textCusName.setText(strName);
            textCusMemBarcode.setText(strMemBarcode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(strGperson_taxid);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(strGperson_branch);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(strGperson_branch_name);
            textCusBranchName.setVisibility(View.GONE);
            textCusContactID.setText(strGperson_contact_id);
            textCusContactID.setVisibility(View.GONE);

            String strImageDataEnc = "";
            strImageDataEnc = dbCursor.getString(dbCursor.getColumnIndex("pr_head_main_image_data")) ;

            String strImageAddDataEnc = "";
            strImageAddDataEnc = dbCursor.getString(dbCursor.getColumnIndex("pr_head_customer_image_data")) ;

            String strImageTransferEnc = "";
            strImageTransferEnc = dbCursor.getString(dbCursor.getColumnIndex("pr_head_transfer_image_data")) ;

            // Slot order matters: main image goes to 0, customer image to 1, transfer image to 2,
            // matching the indexes in img and boolChangeImg.
            setImgBillFromData(strImageDataEnc, 0);
            setImgBillFromData(strImageAddDataEnc, 1);
            setImgBillFromData(strImageTransferEnc, 2);


            // Only the discount number goes to edtNumber, formatted through CsgProviderHelper.Format with
            // argument 2; the percent is kept only in its field.
            dDiscountPercent = dbCursor.getDouble(dbCursor.getColumnIndex("s_pr_head_discount_percent")) ;
            dDiscountNumber = dbCursor.getDouble(dbCursor.getColumnIndex("s_pr_head_discount_number")) ;
            ((EditText) findViewById(R.id.edtNumber)).setText(CsgProviderHelper.Format(2, dDiscountNumber));

        }


    }

    /**
     * A null or empty source leaves the slot and its flag unchanged, so an image loaded earlier
     * stays in place. Otherwise the Base64 text is decoded, and Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    private void setImgBillFromData(String sSourceImg, int nIndex){
        byte[] b = null;
        if(sSourceImg != null && !sSourceImg.isEmpty()){
            if(sSourceImg != null){
                b = Base64.decode(sSourceImg, Base64.DEFAULT);
                // set boolean dirty ImgBill + index
                img.set(nIndex, b);
                boolChangeImg[nIndex] = true;
            }
        }
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one customer
     * dialog exists. Adding to the back stack lets Back dismiss it.
     */
    private void getCustomerDetailsDialog(Bundle data){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, data).show(ft, "dialog");
    }

    /**
     * Sends the image to any app that handles the crop action, through a chooser; the result comes
     * back in onActivityResult under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");

        cropIntent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }



}
