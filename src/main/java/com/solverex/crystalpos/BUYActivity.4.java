package com.solverex.crystalpos;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class BUYActivity extends AppCompatActivity {

    ArrayList<byte[]> img = new ArrayList<>();
    static DecimalFormat dfRunning;
    boolean[] boolChangeImg;
    ImageView image1;
    int CROPED_IMAGE_OK = 13;
    int maxImage = 3;
    double dDiscountNumber = 0, dDiscountPercent = 0, dReceivedAmt = 0, dWhtNumber = 0, dWhtPercent = 0;
    String sSelectTypeFor = "", sInvSelect = "", gidReferenceOld = "", gidReferenceNew = "";
    static String sCode;
    static Handler mHandlerCustomer;
    String strToday, strXSactSuffix, strXSactBook, strMobilePosRefType;
    String s = "";

    /**
     * In editable mode, opens the customer dialog pre-filled with the values shown now. The static
     * handler lets the dialog trigger a header reload by sending any message once it has saved. In
     * view-only mode it only shows a toast.
     */
    public void onClickCustomerDetails(View v) {
        if (_Global.boolPageViewOnly == false) {
            // Replaced on every open, so only the handler from the most recent dialog reloads the
            // header.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
            TextView edtCusTel = findViewById(R.id.textMemBarcode);
            TextView edtCusBarcode = findViewById(R.id.textCusCode);
            TextView edtCusTaxId = findViewById(R.id.textCusTaxID);
            TextView edtCusName = findViewById(R.id.textCusName);
            TextView edtCusBranch = findViewById(R.id.textCusBranch);
            TextView edtCusBranchName = findViewById(R.id.textCusBranchName);
            TextView edtCusContact = findViewById(R.id.textCusContactID);

            String strCusTel = edtCusTel.getText().toString().trim();
            String strCusBarcode = edtCusBarcode.getText().toString().trim();
            String strCusTaxId = edtCusTaxId.getText().toString().trim();
            String strCusName = edtCusName.getText().toString().trim();
            String strCusBranch = edtCusBranch.getText().toString().trim();
            String strCusBranchName = edtCusBranchName.getText().toString().trim();
            String strCusContact = edtCusContact.getText().toString().trim();
            Bundle mExtra = new Bundle();
            mExtra.putString("mem_barcode", strCusTel);
            mExtra.putString("cus_barcode", strCusBarcode);
            mExtra.putString("cus_name", strCusName);
            mExtra.putString("cus_tax_id", strCusTaxId);
            mExtra.putString("cus_branch", strCusBranch);
            mExtra.putString("cus_branch_name", strCusBranchName);
            mExtra.putString("cus_contact_id", strCusContact);
            getCustomerDetailsDialog(mExtra);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out the next document number and shows it with the date, ref type and book. dfRunning
     * must be set before this runs, because it formats the number.
     */
    private void ResetXSactRunning() {
        boolean bUseBuyRunning = false;
        int intRef = -1, intXpmRunning = -1, intBuyRunning = -1, intOverRunning = 0;
        String sBook, sCon, sHardware = "", sRunningPrefix;
        dbCookie dbc = new dbCookie(this);

        // Sets the decimal digits and amount format used by later Format calls on this screen.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("BUY");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);
        dbBUY dbb = new dbBUY(BUYActivity.this);

        //Hardware
        sHardware = _Global.getHardwareNumber();
        // A hardware number of "--" is shown as "1", so the displayed suffix always ends in a
        // digit.
        if (sHardware.equalsIgnoreCase("--")) {
            sHardware = "1";
        }
        int intBuyFirstRunning = 1;
        // The lookup key is built from the BUY ref type, the book, "/" and a first running of 1.
        sRunningPrefix = strMobilePosRefType + strXSactBook + "/" + intBuyFirstRunning;
        intRef = dbb.getXsactRunning(sRunningPrefix, strXSactBook, strXSactSuffix);

        //get from Docrunning SharedPref
        SharedPreferences spDocPrefs = getSharedPreferences("DocRuning", MODE_PRIVATE);
        intXpmRunning = spDocPrefs.getInt("XPMRuning", -1);
        intBuyRunning = spDocPrefs.getInt("BuyRuning", -1);
        bUseBuyRunning = spDocPrefs.getBoolean("UseBuyRuning", false);

        // If either running number is missing from the saved prefs, ask the server for the last
        // document numbers. When that request completes, this method runs again, so nothing below
        // the request is final on this pass.
        if (intXpmRunning == -1 || intBuyRunning == -1) {
            sRunningPrefix = strXSactSuffix + sHardware;
            sBook = dbc.getMobileRefType("POS");
            strXSactBook = dbc.getXSactBook(sBook);
            sCon = "";
            // Builds a comma-joined filter with one entry per ref type, each made as ref type +
            // POS book + "/" + suffix. For example, two types give "AB1/S,CD1/S".
            for (int i = 0, ii = _gb.sRefTypes.length; i < ii; i++) {
                String sBookFilter = _gb.sRefTypes[i];
                sBookFilter += dbc.getXSactBook(sBook);
                sBookFilter += "/";
                sBookFilter += strXSactSuffix;
                if (i == 0) {
                    sCon = sBookFilter;
                } else {
                    sCon += "," + sBookFilter;
                }
            }
            requestData(sCon, sRunningPrefix);
        } else {
            // Unless the buy running is used as it is, the number becomes at least one more than
            // the saved buy running. For example, a saved 120 and a local 90 give 121, and a local
            // 130 stays 130.
            if (!bUseBuyRunning) {
                //Add 1 to OverRunning
                intOverRunning = intBuyRunning + 1;
                if (intRef <= intOverRunning) {
                    intRef = intOverRunning;
                }

            }
        }
        // Any value from 0 to 99999 jumps to 100001, so shown numbers never drop below six digits.
        // For example, 42 becomes 100001 and 100005 stays 100005. -1, from no match, is left as it
        // is.
        if (intRef >= 0 && intRef < 100000) {
            //Reset to 100001
            intRef = 100001;
        }
        String xsactSuffixHardware = strXSactSuffix + sHardware;
        // The shown running is the formatted number, a dash, the suffix and the hardware number.
        String sDis = dfRunning.format(intRef) + "-" + xsactSuffixHardware;
        TextView edtXSactDate = findViewById(R.id.textXSactDate);
        edtXSactDate.setText(strToday);
        TextView edtRefType = findViewById(R.id.textRefType);
        TextView edtXSactBook = findViewById(R.id.textXSactBook);
        TextView edtXSactRunning = findViewById(R.id.textXSactRunning);
        TextView edtXSactSuffix = findViewById(R.id.textXSactSuffix);
        edtRefType.setText(strMobilePosRefType);

        edtXSactBook.setText(strXSactBook);

        edtXSactRunning.setText(sDis);

    }

    /**
     * Asks the server for the last document number for the given prefixes, with a wait message and
     * a time of 15. The result is checked on the main looper: every 300 ms until it completes or
     * fails.
     */
    public void requestData(String sRefBook, String sFunction) {

        JSONObject jDataPara = new JSONObject();
        try {
            jDataPara.put("s_cuacc", _Global.getUserEmail());
            jDataPara.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException ignored) {
        }
          String sDataPara = jDataPara.toString();
        Bundle extra = new Bundle();
        extra.putString("s_prefix", sRefBook);
        extra.putString("s_company", _Global.getCompanyCode());
        extra.putString("xsact_suffix", sFunction);
        extra.putString("s_function", "s_get_last_doc_number_v2");
        extra.putString("s_get_last_doc_number", sDataPara);
        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // The first comment says the call comes from the current screen so that it can receive
        // what is broadcast back. The second and third comments mark the message text and the
        // time.
        rr.DownloadingContinue(this/*เรียกจากหน้าที่อยู่ เพื่อรับสิ่งที่ Broadcast field*/
                , extra
                , "รอค้นเลขที่เอกสาร"/*Msg ข้อความ*/
                , 15/*Time เวลา*/);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On success the result is stored as the running numbers, then the number is
                // worked out again from the stored values.
                if (rr.isComplete) {
                      JSONObject jTmpResult = rr.jResult;
                    rr.setRunning(jTmpResult,getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                     // On an error the activity closes only when the request says to close.
                     // Otherwise polling stops and the screen stays open.
                     if (rr.isClose()) {
                         finish();
                    }
                }
                else {
                    // Repeat this the same runnable code block again another 300 ms
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Shows the saved payment. In edit mode it comes from getPosPayment, and in view-only mode
     * from getPosPaymentView, which also fills the received amount. With no payment row, the
     * payment zone is hidden.
     */
    private void RefreshPayment() {
        dbBUYTemp dbBuyTemp = new dbBUYTemp(this);
        if (_Global.boolPageViewOnly == false) {
            Cursor dt = dbBuyTemp.getPosPayment();
            TextView texPayType = findViewById(R.id.payType);
            TextView texOtp = findViewById(R.id.txtcredit), texPromtpay = findViewById(R.id.Detailpay);
            TextView texOtpPaot = findViewById(R.id.txtotp), texPromtpayAot = findViewById(R.id.Detailpay2);
            EditText edtMoney = findViewById(R.id.editMoney);
            if (dt.getCount() > 0) {
                dt.moveToFirst();
                LinearLayout linPayMent = findViewById(R.id.reczonePayment);
                RelativeLayout relBank = findViewById(R.id.rlbank);
                linPayMent.setVisibility(View.VISIBLE);
                String strRecPayType, strRecPayCredit, strRecPayId, strRecPayOtp_promptpay;
                strRecPayType = dt.getString(dt.getColumnIndex("s_buy_head_payment_type"));
                strRecPayCredit = dt.getString(dt.getColumnIndex("buy_head_credit_card"));
                strRecPayId = dt.getString(dt.getColumnIndex("s_buy_head_id_card"));
                strRecPayOtp_promptpay = dt.getString(dt.getColumnIndex("s_buy_head_otp_promptpay"));
                // Null columns become empty strings, so the switch and setText calls below get a
                // value.
                if (strRecPayType == null) {
                    strRecPayType = "";
                }
                if (strRecPayCredit == null) {
                    strRecPayCredit = "";
                }
                if (strRecPayId == null) {
                    strRecPayId = "";
                }
                if (strRecPayOtp_promptpay == null) {
                    strRecPayOtp_promptpay = "";
                }

                // A stored empty payment type is shown and handled as "Cash".
                if (strRecPayType.isEmpty()) {
                    strRecPayType = "Cash";
                }
                texPayType.setText(strRecPayType);
                // Credit card shows the card field. PromptPay shows the ID and OTP fields. Every
                // other type, including Cash, shows the money input instead. The bank row is
                // hidden in all cases.
                switch (strRecPayType) {
                    case ("CreditCard"):
                        texOtp.setVisibility(View.GONE);
                        texOtpPaot.setVisibility(View.GONE);
                        texPromtpay.setText(strRecPayCredit);
                        texPromtpayAot.setVisibility(View.GONE);
                        relBank.setVisibility(View.GONE);
                        edtMoney.setVisibility(View.GONE);
                        break;
                    case ("PromptPay"):
                        texOtp.setVisibility(View.VISIBLE);
                        texOtpPaot.setVisibility(View.VISIBLE);
                        texOtp.setText("ID:");
                        texOtpPaot.setText("OTP:");
                        texPromtpay.setText(strRecPayId);
                        texPromtpayAot.setText(strRecPayOtp_promptpay);
                        texPromtpayAot.setVisibility(View.VISIBLE);
                        relBank.setVisibility(View.GONE);
                        edtMoney.setVisibility(View.GONE);
                        break;
                    default:
                        texOtp.setVisibility(View.GONE);
                        texOtpPaot.setVisibility(View.GONE);
                        texPromtpay.setText("");
                        texPromtpayAot.setText("");
                        relBank.setVisibility(View.GONE);
                        edtMoney.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout linPayMent = findViewById(R.id.reczonePayment);
                linPayMent.setVisibility(View.GONE);
            }
        } else {
            Cursor dt = dbBuyTemp.getPosPaymentView();
            if (dt.getCount() > 0) {
                dt.moveToFirst();
                LinearLayout linPayMent = findViewById(R.id.reczonePayment);
                RelativeLayout relBank = findViewById(R.id.rlbank);
                linPayMent.setVisibility(View.VISIBLE);
                TextView texPayType = findViewById(R.id.payType);
                TextView texOtp = findViewById(R.id.txtcredit), texPromtpay = findViewById(R.id.Detailpay);
                TextView texOtpPaot = findViewById(R.id.txtotp), texPromtpayAot = findViewById(R.id.Detailpay2);
                EditText edtMoney = findViewById(R.id.editMoney);
                String strRecPayType, strRecPayCredit, strRecPayId, strRecPayOtp_promptpay;
                strRecPayType = dt.getString(dt.getColumnIndex("s_buy_head_payment_type"));
                strRecPayCredit = dt.getString(dt.getColumnIndex("buy_head_credit_card"));
                strRecPayId = dt.getString(dt.getColumnIndex("s_buy_head_id_card"));
                strRecPayOtp_promptpay = dt.getString(dt.getColumnIndex("s_buy_head_otp_promptpay"));
                // Only the view-only path loads the received amount into the money field.
                dReceivedAmt = dt.getDouble(dt.getColumnIndex("s_buy_head_payment"));
                CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                edtMoney.setText(csgProviderHelper.Format(1, dReceivedAmt));
                texPayType.setText(strRecPayType);
                switch (strRecPayType) {
                    case ("CreditCard"):
                        texOtp.setVisibility(View.GONE);
                        texOtpPaot.setVisibility(View.GONE);
                        texPromtpay.setText(strRecPayCredit);
                        texPromtpayAot.setVisibility(View.GONE);
                        edtMoney.setVisibility(View.GONE);
                        relBank.setVisibility(View.GONE);
                        break;
                    case ("PromptPay"):
                        texOtp.setVisibility(View.VISIBLE);
                        texOtpPaot.setVisibility(View.VISIBLE);
                        texOtp.setText("ID:");
                        texOtpPaot.setText("OTP:");
                        texPromtpay.setText(strRecPayId);
                        texPromtpayAot.setText(strRecPayOtp_promptpay);
                        texPromtpayAot.setVisibility(View.VISIBLE);
                        edtMoney.setVisibility(View.GONE);
                        relBank.setVisibility(View.GONE);
                        break;
                    default:
                        texPayType.setVisibility(View.VISIBLE);
                        texOtp.setVisibility(View.GONE);
                        texOtpPaot.setVisibility(View.GONE);
                        texPromtpay.setText("");
                        texPromtpayAot.setText("");
                        edtMoney.setVisibility(View.VISIBLE);
                        relBank.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout linPayMent = findViewById(R.id.reczonePayment);
                linPayMent.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the customer fields, images, objective, discount, PO reference and withholding tax
     * from the first temp head row. It does nothing when there is no row. sCode is kept static, so
     * it holds the last loaded customer code for the whole class.
     */
    private void RefreshHeader() {
        dbBUYTemp dbBuyTemp = new dbBUYTemp(this);
        Cursor dt = dbBuyTemp.getPosHead();

        if ((dt.getCount() > 0)) {
            dt.moveToFirst();
            TextView tMemBarcode = findViewById(R.id.textMemBarcode);
            TextView tCuacc = findViewById(R.id.textCusCode);
            TextView tName = findViewById(R.id.textCusName);
            TextView tTaxID = findViewById(R.id.textCusTaxID);
            TextView tBranch = findViewById(R.id.textCusBranch);
            TextView tBranchName = findViewById(R.id.textCusBranchName);
            TextView tContactId = findViewById(R.id.textCusContactID);
            String strBarcode, strCusName, strTaxId, strBranch, strCusQrcode, strBranchName, strContactId;
            String strMainImg, strCusImg, strPayImg;
            strBarcode = dt.getString(dt.getColumnIndex("s_buy_head_member_barcode"));
            sCode = dt.getString(dt.getColumnIndex("s_buy_head_gperson_code"));
            strCusName = dt.getString(dt.getColumnIndex("s_buy_head_gperson_name"));
            strTaxId = dt.getString(dt.getColumnIndex("s_buy_head_gperson_taxid"));
            strBranch = dt.getString(dt.getColumnIndex("s_buy_head_gperson_branch"));
            strBranchName = dt.getString(dt.getColumnIndex("s_buy_head_gperson_branch_name"));
            strContactId = dt.getString(dt.getColumnIndex("s_contact_id"));
            TextView tCusQrcode = findViewById(R.id.textCusQrcode);
            strCusQrcode = dt.getString(dt.getColumnIndex("s_buy_head_gperson_qrcode"));

            tCusQrcode.setText(strCusQrcode);
            tCusQrcode.setVisibility(View.GONE);
            tName.setText(strCusName);
            tMemBarcode.setText(strBarcode);
            tCuacc.setText(sCode);
            tCuacc.setVisibility(View.GONE);
            tTaxID.setText(strTaxId);
            tTaxID.setVisibility(View.GONE);
            tBranch.setText(strBranch);
            tBranch.setVisibility(View.GONE);
            tBranchName.setText(strBranchName);
            tBranchName.setVisibility(View.GONE);
            tContactId.setText(strContactId);
            tContactId.setVisibility(View.GONE);
            strMainImg = dt.getString(dt.getColumnIndex("pos_head_main_image_data"));
            strCusImg = dt.getString(dt.getColumnIndex("pos_head_customer_image_data"));
            strPayImg = dt.getString(dt.getColumnIndex("pos_head_transfer_image_data"));
            // Index 0 is the main image, 1 the customer image and 2 the transfer image. The image
            // list must already hold maxImage slots.
            setImgBillFromData(strMainImg, 0);
            setImgBillFromData(strCusImg, 1);
            setImgBillFromData(strPayImg, 2);
            String strJson = dt.getString(dt.getColumnIndex("s_objective"));
            if (strJson == null) {
                strJson = "";
            }
            // sSelectTypeFor changes only when s_objective holds JSON with an "op" key. Otherwise
            // the earlier value stays. The spinner is set up after this so that it can use the
            // value.
            if (!strJson.isEmpty()) {
                JSONObject jDataPara;
                try {
                    jDataPara = new JSONObject(strJson);
                    sSelectTypeFor = jDataPara.getString("op");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SetupSpeiner();
            dDiscountPercent = dt.getDouble(dt.getColumnIndex("s_buy_head_discount_percent"));
            dDiscountNumber = dt.getDouble(dt.getColumnIndex("s_buy_head_discount_number"));
            EditText edtDisNumber = findViewById(R.id.edtNumber);

            edtDisNumber.setText(CsgProviderHelper.Format(2, dDiscountNumber));
            String strInvSelect, strInvSelectGid;
            strInvSelect = dt.getString(dt.getColumnIndex("s_buy_head_po_ref_number"));
            strInvSelectGid = dt.getString(dt.getColumnIndex("s_buy_head_po_ref_gid"));

            if (strInvSelectGid == null) {
                strInvSelectGid = "";
            }
            if (strInvSelect == null) {
                strInvSelect = "";
            }
            // The loaded reference and its gid are kept as the baseline that setPORef compares
            // against.
            sInvSelect= strInvSelect;
            gidReferenceNew = strInvSelectGid;
            gidReferenceOld = strInvSelectGid;
            EditText edtPORef = findViewById(R.id.editInv);
            TextView textORGid = findViewById(R.id.txtInvGID);
            edtPORef.setText(strInvSelect);
            textORGid.setText(strInvSelectGid);
            dWhtNumber = dt.getDouble(dt.getColumnIndex("s_wht_amt"));
            dWhtPercent = dt.getDouble(dt.getColumnIndex("s_wht_rate"));
            checkWht();
        }
    }

    /**
     * The PO gid stays linked only while the text equals the loaded reference, ignoring case. Any
     * other text clears the gid, and typing the original back restores it.
     */
    private void setPORef() {
        EditText editInv = findViewById(R.id.editInv);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equalsIgnoreCase(sInvSelect)) {
                    gidReferenceNew = gidReferenceOld;
                } else {
                    gidReferenceNew = "";
                }
            }

        };
        editInv.addTextChangedListener(textWatcher);
    }

    /**
     * Loads an image by key from dbImage. The slot changes only when a stored value is found. The
     * database is closed either way.
     */
    private void setImgBill(String strIg, int index) {
        if (strIg != null) {
            if (!strIg.isEmpty()) {
                dbImage dbm = new dbImage(this);
                String str;
                str = dbm.getImage(strIg);
                if (str != null) {
                    // Flag 0 is Base64.DEFAULT. A bad Base64 string throws
                    // IllegalArgumentException here.
                    img.set(index, Base64.decode(str, 0));
                    boolChangeImg[index] = true;
                }
                dbm.close();
            }
        }
    }

    /**
     * Like setImgBill, but the string is already Base64 image data. Null or empty input leaves the
     * slot and its flag unchanged.
     */
    private void setImgBillFromData(String strIg, int index) {
        if (strIg != null) {
            if (!strIg.isEmpty()) {
                if (strIg != null) {
                    img.set(index, Base64.decode(strIg, 0));
                    boolChangeImg[index] = true;
                }
            }
        }
    }

    /**
     * Creates maxImage empty slots and false flags, but only when the list is empty. Calling it
     * again keeps the images that are already loaded.
     */
    private void setImageDefault() {
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    /**
     * Removes any fragment tagged "dialog" first, so only one customer dialog is shown. The back
     * stack entry lets Back close it.
     */
    private void getCustomerDetailsDialog(Bundle mExtra) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, mExtra);
        newFragment.show(ft, "dialog");
    }

    /**
     * Sends the picture to any app that handles the crop action. The result comes back with
     * request code 13.
     */
    private void CropImage(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }
}
