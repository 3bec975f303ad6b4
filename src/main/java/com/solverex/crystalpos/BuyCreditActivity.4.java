package com.solverex.crystalpos;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCreditActivity extends AppCompatActivity {

    static int iSCAN = 2;
    static DecimalFormat dfRunning;
    String gidReferenceNew, gidReferenceOld;
    String strToday, strXSactSuffix, strMobilePosRefType, strXSactBook;
    double dTotalDiffDeposit = 0.00;
    double dReceivedAmt = 0.00, dChangeAmt = 0.00;
    double dTempAmt = 0.00, dDiscountNumber = 0.00;
    int iMemRowCount = 0;
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    boolean boolInclude = true;
    String sInvSelect;
    static String sCode;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing while nothing has been received; otherwise clears the note counts and cash box
     * and redraws with the OK button enabled.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt == 0.00) {
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0.00;

    }

    /**
     * dReceivedAmt is zeroed only when the box held text.
     */
    private void clearEditCash() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        if (!editMoney.getText().toString().isEmpty()) {
            editMoney.setText("");
            dReceivedAmt = 0.00;
        }
    }

    /**
     * Each note button adds one note of its value, then recomputes and redraws the totals; in
     * view-only mode nothing changes.
     */
    public void onClick1000(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived1000 = iReceived1000 + 1;
            dReceivedAmt = dReceivedAmt + 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived500 = iReceived500 + 1;
            dReceivedAmt = dReceivedAmt + 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived100 = iReceived100 + 1;
            dReceivedAmt = dReceivedAmt + 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived50 = iReceived50 + 1;
            dReceivedAmt = dReceivedAmt + 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived20 = iReceived20 + 1;
            dReceivedAmt = dReceivedAmt + 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes the received amount from the note counts alone, so any amount typed into the cash
     * box is dropped on the next note tap.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20) * 20 +
                (iReceived50) * 50 +
                (iReceived100) * 100 +
                (iReceived500) * 500 +
                (iReceived1000) * 1000;
    }

    /**
     * Change is received minus the deposit difference when boolInclude is set, otherwise minus
     * dTempAmt; a negative result is shown as "0.00", e.g. receiving 1000 against 1250 shows no
     * change.
     */
    public void showBigChange() {
        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        } else {
            dChangeAmt = dReceivedAmt - dTempAmt;
        }

        EditText r = (EditText) findViewById(R.id.editMoney);
        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
        r.setText(csgProviderHelper.Format(1, dReceivedAmt));

        TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        if (dChangeAmt > 0.00) {
            csgProviderHelper = new CsgProviderHelper();
            textBigChangeAmt.setText(csgProviderHelper.Format(1, dChangeAmt));
        } else {
            textBigChangeAmt.setText("0.00");
        }

        // A count of zero shows an empty label instead of "0".
        TextView textx1000cnt = (TextView) findViewById(R.id.text1000cnt);
        if (iReceived1000 > 0) {
            textx1000cnt.setText(Integer.toString(iReceived1000));
        } else {
            textx1000cnt.setText("");
        }

        TextView textx500cnt = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            textx500cnt.setText(Integer.toString(iReceived500));
        } else {
            textx500cnt.setText("");
        }

        TextView textx100cnt = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            textx100cnt.setText(Integer.toString(iReceived100));
        } else {
            textx100cnt.setText("");
        }

        TextView textx50cnt = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            textx50cnt.setText(Integer.toString(iReceived50));
        } else {
            textx50cnt.setText("");
        }

        TextView textx20cnt = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            textx20cnt.setText(Integer.toString(iReceived20));
        } else {
            textx20cnt.setText("");
        }
    }

    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * iSCAN is static and shared by the activity, so the last scan started decides how the result
     * is handled: 2 for a product barcode, 3 for a customer barcode.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickMemberDetailsQR(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickCustomer(View view) {
        //show hide customer details
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void ResetXSactRunning() {
        int xsact_runnning = 0;
        dbCookie pDirtycookie = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        // set date
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        String strRefType = "BuyCredit";
        strMobilePosRefType = pDirtycookie.getMobileRefType(strRefType);
        strXSactBook = pDirtycookie.getXSactBook(strMobilePosRefType);

        dbBuyCredit pDirty = new dbBuyCredit(this);

        String strHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" so the document number always ends in a
        // digit.
        if (strHardwareNumber.equalsIgnoreCase("--")) {
            strHardwareNumber = "1";
        }

        // The book key used for the local lookup always ends in "/1".
        String strRefBookRunningNumber = strMobilePosRefType + strXSactBook + "/1";

        xsact_runnning = pDirty.getXsactRunning(strRefBookRunningNumber, strXSactBook, strXSactSuffix);

        SharedPreferences sharedPref = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // Both document counters must already be cached in the "DocRuning" preferences; if either
        // is missing the last numbers are fetched from the server and this method runs again once
        // the reply is stored.
        if (sharedPref.getInt("POSRuning", -1) == -1 || sharedPref.getInt("BuyCreditRuning", -1) == -1) {
            String strRefBookRunningNumberFull = strXSactSuffix + strHardwareNumber;

            String selection = "";
            String strNewSeparator = ",";
            strRefType = "BUY";
            String strBuyRefType = pDirtycookie.getMobileRefType(strRefType);
            // strXSactBook is reassigned here to the book of the "BUY" type, so that book, not the
            // BuyCredit book read above, is what the header shows after this branch.
            strXSactBook = pDirtycookie.getXSactBook(strBuyRefType);
            // Builds a comma-separated list with one entry per reference type, each as type + book
            // + "/" + suffix, so a single request covers every type; the first entry has no
            // leading separator.
            for (int i = 0; i < _gb.sRefTypes.length; i++) {
                String strHead = _gb.sRefTypes[i];
                String strPrefix = strHead + pDirtycookie.getXSactBook(strBuyRefType);

                if (i == 0) {
                    selection = strPrefix + "/" + strXSactSuffix;
                } else {
                    selection = selection + strNewSeparator + strPrefix + "/" + strXSactSuffix;
                }
            }
            // The request is asynchronous; the running number worked out below in this same call
            // still uses only the local value, and the corrected number appears when the callback
            // calls ResetXSactRunning again.
            requestData(selection, strRefBookRunningNumberFull);
        } else if (sharedPref.getBoolean("UseBuyCreditRuning", false) == false) {
            if (xsact_runnning <= sharedPref.getInt("BuyCreditRuning", -1) + 1) {
                xsact_runnning = sharedPref.getInt("BuyCreditRuning", -1) + 1;
            }
        }

        // Any value from 0 to 99999 is lifted to 100001, so numbers always start at six digits;
        // negative values and values of 100000 or more pass through unchanged.
        if (xsact_runnning >= 0 && xsact_runnning < 100000) {
            xsact_runnning = 100001;
        }

        // The shown number is the formatted running value, a dash, the suffix and the hardware
        // number, e.g. running 100001, suffix "A" and hardware "1" give the running value followed
        // by "-A1".
        String strXsactRunning = dfRunning.format(xsact_runnning) + "-" + strXSactSuffix + strHardwareNumber;
        // set text view
        TextView textDateView = (TextView) findViewById(R.id.textXSactDate);
        textDateView.setText(strToday);

        TextView textRefTypeView = (TextView) findViewById(R.id.textRefType);
        TextView textXsactBookView = (TextView) findViewById(R.id.textXSactBook);
        TextView textXsactRunningView = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXsactSuffixView = (TextView) findViewById(R.id.textXSactSuffix);

        textRefTypeView.setText(strMobilePosRefType);
        textXsactBookView.setText(strXSactBook);
        textXsactRunningView.setText(strXsactRunning);
    }

    /**
     * Asks the server for the last document numbers of the given prefixes, then polls for the
     * reply on the main thread.
     */
    public void requestData(String prefix, String xsact_suffix) {
        // Without a secure key no request is sent, so the running number stays at the local value.
        if (CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }

        JSONObject s_refbooks = new JSONObject();
        try {
            s_refbooks.put("s_cuacc", _Global.getUserEmail());
            s_refbooks.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        String data = s_refbooks.toString();

        Bundle postData = new Bundle();
        // The result of getGID is not used here.
        _Global.getGID("request");

        postData.putString("s_prefix", prefix);
        postData.putString("xsact_suffix", xsact_suffix);
        postData.putString("s_function", "s_get_last_doc_number_v2");
        postData.putString("s_get_last_doc_number", data);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, postData,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);

        // Polls every 300 ms until the request completes or reports an error; a completed reply is
        // stored with setRunning before ResetXSactRunning runs again, and that second run finds
        // the counters cached and does not request again.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject obj = rr.jResult;
                    rr.setRunning(obj, getApplicationContext());
                    ResetXSactRunning();
                } else {
                    if (rr.isError()) {
                        // On an error the activity closes only if the request reports that it
                        // should; otherwise polling just stops.
                        if (rr.isClose()) {
                            finish();
                        }
                    } else {
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }

    /**
     * In edit mode the payment comes from the pending record; in view-only mode it comes from the
     * saved record along with its cash amount.
     */
    private void RefreshPayment() {
        dbBuyCreditTemp pPayment = new dbBuyCreditTemp(this);
        Cursor posPayment;
        if (!_Global.boolPageViewOnly) {
            posPayment = pPayment.getPosPayment();

            TextView pTextPaymentType = (TextView) findViewById(R.id.payType);
            TextView pTextPaymentDetail = (TextView) findViewById(R.id.Detailpay);
            TextView pTextPaymentDetail2 = (TextView) findViewById(R.id.Detailpay2);
            TextView pTextxxx = (TextView) findViewById(R.id.txtcredit);
            TextView pTextyyy = (TextView) findViewById(R.id.txtotp);
            EditText pEditReceived = (EditText) findViewById(R.id.editMoney);


            if (posPayment.getCount() > 0) {
                posPayment.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout pRelLayout = (RelativeLayout) findViewById(R.id.rlbank);

                reczonePayment.setVisibility(View.VISIBLE);
                String paymentType = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_payment_type"));
                String paymentDetail = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_credit_card"));
                String paymentDetail2 = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_id_card"));
                String paymentDetail3 = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_otp_promptpay"));

                // Null columns become empty strings so the switch below cannot fail, and an empty
                // type is shown as "Cash".
                paymentType = (paymentType == null ? "" : paymentType);
                paymentDetail = (paymentDetail == null ? "" : paymentDetail);
                paymentDetail2 = (paymentDetail2 == null ? "" : paymentDetail2);
                paymentDetail3 = (paymentDetail3 == null ? "" : paymentDetail3);

                paymentType = paymentType.isEmpty() ? "Cash" : paymentType;


                pTextPaymentType.setText(paymentType);
                switch (paymentType) {
                    case "CreditCard":
                        pTextxxx.setVisibility(View.GONE);
                        pTextyyy.setVisibility(View.GONE);
                        pTextPaymentDetail.setText(paymentDetail);
                        pTextPaymentDetail2.setVisibility(View.GONE);
                        pRelLayout.setVisibility(View.GONE);
                        // Card and PromptPay payments hide the cash box, and only the default case
                        // shows it again.
                        pEditReceived.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        pTextxxx.setVisibility(View.VISIBLE);
                        pTextyyy.setVisibility(View.VISIBLE);
                        pTextxxx.setText("ID:");
                        pTextyyy.setText("OTP:");
                        // For PromptPay the ID card and OTP columns fill both detail lines instead
                        // of the card number.
                        pTextPaymentDetail.setText(paymentDetail2);
                        pTextPaymentDetail2.setText(paymentDetail3);
                        pTextPaymentDetail2.setVisibility(View.VISIBLE);
                        pRelLayout.setVisibility(View.GONE);
                        pEditReceived.setVisibility(View.GONE);
                        break;

                    default:
                        pTextxxx.setVisibility(View.GONE);
                        pTextyyy.setVisibility(View.GONE);
                        pTextPaymentDetail.setText("");
                        pTextPaymentDetail2.setText("");
                        pRelLayout.setVisibility(View.GONE);
                        pEditReceived.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        } else {
            posPayment = pPayment.getPosPaymentView();

            if (posPayment.getCount() > 0) {
                posPayment.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout pRelLayout = (RelativeLayout) findViewById(R.id.rlbank);

                reczonePayment.setVisibility(View.VISIBLE);

                TextView pTextPaymentType = (TextView) findViewById(R.id.payType);
                TextView pTextPaymentDetail = (TextView) findViewById(R.id.Detailpay);
                TextView pTextxxx = (TextView) findViewById(R.id.txtcredit);
                TextView pTextPaymentDetail2 = (TextView) findViewById(R.id.Detailpay2);
                TextView pTextyyy = (TextView) findViewById(R.id.txtotp);

                // In view-only mode the type is not checked for null, so a null payment type makes
                // the switch throw.
                String paymentType = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_payment_type"));
                String paymentDetail = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_credit_card"));
                String paymentDetail2 = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_id_card"));
                String paymentDetail3 = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_otp_promptpay"));
                // The cash amount is restored from the saved record so the cash box matches the
                // stored receipt.
                dReceivedAmt = posPayment.getDouble(posPayment.getColumnIndex("s_buy_credit_head_payment_cash"));
                CsgProviderHelper csgProviderHelper;
                EditText r = (EditText) findViewById(R.id.editMoney);
                csgProviderHelper = new CsgProviderHelper();
                r.setText(csgProviderHelper.Format(1, dReceivedAmt));

                pTextPaymentType.setText(paymentType);

                switch (paymentType) {
                    case "CreditCard":
                        pTextxxx.setVisibility(View.GONE);
                        pTextyyy.setVisibility(View.GONE);
                        pTextPaymentDetail.setText(paymentDetail);
                        pTextPaymentDetail2.setVisibility(View.GONE);
                        pRelLayout.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        pTextxxx.setVisibility(View.VISIBLE);
                        pTextyyy.setVisibility(View.VISIBLE);
                        pTextxxx.setText("ID:");
                        pTextyyy.setText("OTP:");
                        pTextPaymentDetail.setText(paymentDetail2);
                        pTextPaymentDetail2.setText(paymentDetail3);
                        pTextPaymentDetail2.setVisibility(View.VISIBLE);
                        pRelLayout.setVisibility(View.GONE);
                        break;

                    default:
                        pTextxxx.setVisibility(View.GONE);
                        pTextyyy.setVisibility(View.GONE);
                        pTextPaymentType.setVisibility(View.VISIBLE);
                        pTextPaymentDetail.setText("");
                        pTextPaymentDetail2.setText("");
                        pRelLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the pending header into the customer fields and reference box; the only visible
     * customer fields are name and member barcode.
     */
    private void RefreshHeader() {
        dbBuyCreditTemp pHead = new dbBuyCreditTemp(this);
        Cursor posHead = pHead.getPosHead();

        if (posHead.getCount() > 0) {
            posHead.moveToFirst();

            TextView pTextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView pTextGPlaceCode = (TextView) findViewById(R.id.textCusCode);
            TextView pTextGPlaceName = (TextView) findViewById(R.id.textCusName);
            TextView pTextGPlaceTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView pTextGPlaceBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView pTextGPlaceBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView pTextContactID = (TextView) findViewById(R.id.textCusContactID);
            TextView pTextQRcode = (TextView) findViewById(R.id.textCusQrcode);

            String strMemBarcode = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_member_barcode"));

            sCode = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_code"));
            String strName = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_name"));
            String strTaxID = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_taxid"));
            String strBranch = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_branch"));
            String strBranchName = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_branch_name"));
            String strContact = posHead.getString(posHead.getColumnIndex("s_contact_id"));

            String strQrcode = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_qrcode"));

            pTextQRcode.setText(strQrcode);
            pTextQRcode.setVisibility(View.GONE);
            pTextGPlaceName.setText(strName);
            pTextMemBarcode.setText(strMemBarcode);
            pTextGPlaceCode.setText(sCode);
            pTextGPlaceCode.setVisibility(View.GONE);
            pTextGPlaceTaxID.setText(strTaxID);
            pTextGPlaceTaxID.setVisibility(View.GONE);
            pTextGPlaceBranch.setText(strBranch);
            pTextGPlaceBranch.setVisibility(View.GONE);
            pTextGPlaceBranchName.setText(strBranchName);
            pTextGPlaceBranchName.setVisibility(View.GONE);
            pTextContactID.setText(strContact);
            pTextContactID.setVisibility(View.GONE);

            String sImageData0 = posHead.getString(posHead.getColumnIndex("buy_credit_head_main_image_data"));
            String sImageData1 = posHead.getString(posHead.getColumnIndex("buy_credit_head_customer_image_data"));
            String sImageData2 = posHead.getString(posHead.getColumnIndex("buy_credit_head_transfer_image_data"));

            setImgBillFromData(sImageData0, 0);
            setImgBillFromData(sImageData1, 1);
            setImgBillFromData(sImageData2, 2);
            // The deposit is cleared and withholding tax checked before the discount is read, so
            // both start from this header.
            clearDeposit();
            checkWht();
            dDiscountNumber = posHead.getDouble(posHead.getColumnIndex("s_buy_credit_discount_number"));
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            edtNumber.setText(CsgProviderHelper.Format(2, dDiscountNumber));


            String sInvSelect = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_po_ref_number"));
            String gidInv = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_po_ref_gid"));
            EditText editInv = (EditText) findViewById(R.id.editInv);
            TextView txtInvGID = (TextView) findViewById(R.id.txtInvGID);
            gidInv = (gidInv == null ? "" : gidInv);
            sInvSelect = (sInvSelect == null ? "" : sInvSelect);

            // The local sInvSelect hides the field, so the field is set here on purpose; old and
            // new GID start equal so an unchanged reference keeps its GID.
            this.sInvSelect = sInvSelect;
            this.gidReferenceNew = gidInv;
            this.gidReferenceOld = gidInv;
            editInv.setText(sInvSelect);
            txtInvGID.setText(gidInv);
        }
    }

    /**
     * Keeps the reference GID only while the box text matches the loaded reference, ignoring case;
     * any other text clears it until the text matches again.
     */
    private void setPORef() {
        EditText editInv = (EditText) findViewById(R.id.editInv);
        editInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String sInv = s.toString();
                if (sInv.equalsIgnoreCase(sInvSelect)) {
                    gidReferenceNew = gidReferenceOld;
                } else {
                    gidReferenceNew = "";
                }
            }
        });
    }
}
