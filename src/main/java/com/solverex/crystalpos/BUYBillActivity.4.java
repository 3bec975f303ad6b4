/*
 * Shows a purchase bill screen, filling its document number, header, payment area and bill images
 * from local records read through dbBUYBill and dbCookie. ResetXSactRunning builds the running
 * document number from a counter kept in the "DocRuning" preferences. When no counter is stored
 * yet, it calls requestData, and the server reply is handed to rr.setRunning before
 * ResetXSactRunning runs again. RefreshHeader copies the head row into views and into the
 * discount, deposit, withholding and VAT fields, then recalculates, while RefreshPayment chooses
 * which payment views to show from the stored payment type. The img list and boolChangeImg array
 * are indexed 0 to 2 for the main, customer and transfer images, and both must already hold those
 * slots before setImgBillFromData runs.
 */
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
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class BUYBillActivity extends AppCompatActivity {

    /**
     * Formats the running number. It must be assigned before ResetXSactRunning is called, because
     * format is called on it there.
     */
    static DecimalFormat dfRunning;
    /**
     * Written by ResetXSactRunning. In its total-refresh branch strXSactBook is replaced with the
     * book looked up for the "POS" ref type, and that replaced value is the one shown on screen.
     */
    String strToday, strXSactBook, strXSactSuffix;

    /**
     * Works out the next running document number and writes the date, ref type, book and running
     * number into the header views. It may run twice: once with local data, and again from
     * requestData's callback after the server answers.
     */
    private void ResetXSactRunning() {
        dbCookie dbuyc = new dbCookie(this);

        // CsgProviderHelper is configured through static calls, so these settings apply to every
        // later Format call on this screen, including those in RefreshHeader and RefreshPayment.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbuyc.getMobileRefType("PL");
        strXSactBook = dbuyc.getXSactBook(strMobilePosRefType);
        // -1 means no running number is known.
        int iXSactRunning = -1;
        dbBUYBill dp = new dbBUYBill(this);

        String strHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the suffix shown after the dash always
        // ends in a digit.
        if(strHardwareNumber.equalsIgnoreCase("--")) {
            strHardwareNumber = "1";
        }
        // For example, a ref type "PL" with book "01" gives the prefix "PL01/1".
        String strPrefix = strMobilePosRefType + strXSactBook + "/" + "1";

        // The highest running number held in the local database for this prefix, book and suffix.
        iXSactRunning = dp.getXsactRunning(strPrefix, strXSactBook, strXSactSuffix);

        // The "DocRuning" preferences hold the "PLRuning" counter and the "UsePLRuning" flag.
        // getInt returns -1 when no counter has been stored yet.
        SharedPreferences sp = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int iRuning = sp.getInt("PLRuning", -1);
        // With no stored counter, a server request is started, but this pass still goes on to show
        // the local database value. The number is worked out again once the reply arrives.
        if (iRuning == -1) {
            // Total refresh
            String strSuffixHardware = strXSactSuffix + strHardwareNumber;
            String strRefType = dbuyc.getMobileRefType("POS");
            strXSactBook = dbuyc.getXSactBook(strRefType);
            String strPrePrefixSummary = "";

            // idx keeps a comma off the front of the list. For example, ref codes "A" and "B" with
            // book "X" and suffix "S" give "AX/S,BX/S".
            int idx = 0;
            for(String refCode : _gb.sRefTypes) {
                // The book is looked up for strRefType rather than refCode, so every entry gets
                // the same book and only the leading code differs.
                String t = dbuyc.getXSactBook(strRefType);
                String tmp = refCode + t + "/" + strXSactSuffix;
                if(idx == 0) {
                    strPrePrefixSummary = tmp;
                } else {
                    strPrePrefixSummary = strPrePrefixSummary + "," + tmp;
                }
                idx ++;
            }
            requestData(strPrePrefixSummary);
        } else {
            boolean boolUsePLRunning = false;
            // When UsePLRuning is true, the local database value is used unchanged.
            boolUsePLRunning = sp.getBoolean("UsePLRuning", false);

            // The stored counter is advanced by one, and the larger of it and the database value
            // is used. For example, stored 100005 with database 100003 gives 100006, while
            // database 100010 gives 100010.
            if(!boolUsePLRunning) {
                ++iRuning;
                if(iXSactRunning > iRuning) {
                    iRuning = iXSactRunning;
                }
                iXSactRunning = iRuning;
            }
        }

        // Any value from 0 to 99999 is raised to 100001, so numbering starts at 100001 (for
        // example, 0 or 57 both become 100001). -1 passes through unchanged, and so does 100000.
        if(iXSactRunning >= 0 && iXSactRunning < 100000){
            iXSactRunning = 100001;
        }


        // The display form is the formatted running number, a dash, then the suffix and the
        // hardware number. For example, running 100001 with suffix "S" on hardware "1" gives
        // "100001-S1" if dfRunning adds no padding.
        String strRunning = dfRunning.format(iXSactRunning) + "-" + strXSactSuffix + strHardwareNumber;
        TextView tvXSactDate = (TextView)findViewById(R.id.textXSactDate);
        tvXSactDate.setText(strToday);
        TextView tvRefType = (TextView)findViewById(R.id.textRefType);
        TextView tvXSactBook = (TextView)findViewById(R.id.textXSactBook);
        TextView tvXSactRunning = (TextView)findViewById(R.id.textXSactRunning);
        TextView tvXSactSuffix = (TextView)findViewById(R.id.textXSactSuffix);

        tvRefType.setText(strMobilePosRefType);

        tvXSactBook.setText(strXSactBook);
        tvXSactRunning.setText(strRunning);
    }

    /**
     * Asks the server function s_get_last_doc_number_v2 for the last document numbers under the
     * given comma-separated prefixes. The user email and org code go in as a JSON string, and the
     * method then polls for the reply on the main thread.
     */
    public void requestData(String strPrefix){
        JSONObject jManageLocationMain = new JSONObject();

        // A failed put is ignored, so the request is still sent with whatever fields were added.
        try {
            jManageLocationMain.put("s_cuacc",_Global.getUserEmail());
            jManageLocationMain.put("s_orgcode",_Global.getOrgCode());
        }catch(JSONException jserr){
        }

        String strRemark = jManageLocationMain.toString();

        final Bundle ParentData = new Bundle();
        ParentData.putString("s_prefix", strPrefix);
        ParentData.putString("s_company",_Global.getCompanyCode());
        ParentData.putString("s_function","s_get_last_doc_number_v2");
        ParentData.putString("s_get_last_doc_number",strRemark);
        // Passed to DownloadingContinue along with the bundle and the message text.
        int MessageTimeoutSecond = 15;

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, ParentData,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                MessageTimeoutSecond);
        // The handler runs on the main looper, so ResetXSactRunning can touch views from inside
        // the callback. Polling happens every 300 ms until rr reports completion or an error.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(rr.isComplete ){
                    JSONObject jResult = rr.jResult;

                    // The reply must be handed to setRunning before ResetXSactRunning recomputes
                    // the number, so these two calls must stay in this order.
                    rr.setRunning(jResult, getApplicationContext());
                    ResetXSactRunning();

                } else if (rr.isError()) {
                    // On error the activity closes only when rr.isClose() is true. Otherwise
                    // polling just stops and the screen stays open.
                    if (rr.isClose()) {
                        finish();
                    }
                } else {
                    // Neither done nor failed, so the same runnable is queued again after 300 ms.
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Set in ResetXSactRunning from the cookie entry for "PL", and also used there to build the
     * prefix.
     */
    String strMobilePosRefType;
    /**
     * Starts at 7. RefreshHeader overwrites it from the head row, and sets it to 0 for VAT type
     * "4".
     */
    double dVATRate = 7;
    /**
     * dReceivedAmt is loaded only in view-only mode. The deposit values come from the head row.
     */
    double dReceivedAmt = 0, dDeposit = 0, dDepositBalance = 0;
    double dWhtNumber, dWhtPercent;
    double dDiscountNumber, dDiscountPercent;
    double dDiscountInvNumber = 0, dDiscountInvPercent = 0;
    /**
     * Static, so the customer code read by the last RefreshHeader call is shared by every instance
     * of this activity.
     */
    static String sCode;
    /**
     * boolInclude is false only when the head row marks VAT as not included. boolInVat is false
     * only for VAT type "4".
     */
    boolean boolInclude = true, boolInVat = true;

    /**
     * Picks the editable payment row (getPosPayment) or the view-only one (getPosPaymentView)
     * according to _Global.boolPageViewOnly, and shows details for the first row. An empty cursor
     * hides the whole payment zone.
     */
    private void RefreshPayment(){

        dbBUYBill dp = new dbBUYBill(this);

        if(!_Global.boolPageViewOnly){
            Cursor curPayment = dp.getPosPayment();
            TextView tvpayType = (TextView)findViewById(R.id.payType);
            TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
            TextView DetailPay = (TextView)findViewById(R.id.Detailpay);
            TextView txtotp = (TextView)findViewById(R.id.txtotp);
            TextView DetailPay2 = (TextView)findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText)findViewById(R.id.editMoney);
            if(curPayment.getCount() > 0) {
                // Load the data

                curPayment.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.VISIBLE);
                RelativeLayout rlbank =  (RelativeLayout) findViewById(R.id.rlbank);

                String strPayType = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_payment_type"));
                String strCreditCard = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_credit_card"));
                String strIDCard = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_id_card"));
                String strOTPPromptPay = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_otp_promptpay"));
                // Null columns become empty strings so the switch below cannot throw, which
                // switching on a null String would do. An empty type is then shown as "Cash".
                if(strPayType == null) {
                    strPayType = "";
                }
                if (strCreditCard == null) {
                    strCreditCard = "";
                }
                if (strIDCard == null) {
                    strIDCard = "";
                }
                if (strOTPPromptPay == null) {
                    strOTPPromptPay = "";
                }
                if(strPayType.isEmpty()){
                    strPayType = "Cash";
                }
                tvpayType.setText(strPayType);
                // "CreditCard" shows only the card detail, and "PromptPay" shows the ID and OTP
                // lines. Any other type hides both detail lines and shows the editMoney cash
                // field.
                switch (strPayType) {
                    case "CreditCard": {
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        DetailPay.setText(strCreditCard);
                        DetailPay2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    }
                    case "PromptPay":{
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");

                        DetailPay.setText(strIDCard);
                        DetailPay2.setText(strOTPPromptPay);
                        DetailPay2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    }
                    default: {

                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        DetailPay.setText("");
                        DetailPay2.setText("");
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                    }


                }

            }else{
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);

            }

        }else {
            Cursor curPayment = dp.getPosPaymentView();

            if (curPayment.getCount() > 0) {
                // Load the data

                curPayment.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank =  (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);

                TextView tvpayType = (TextView)findViewById(R.id.payType);
                TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
                TextView DetailPay = (TextView)findViewById(R.id.Detailpay);
                TextView txtotp = (TextView)findViewById(R.id.txtotp);
                TextView DetailPay2 = (TextView)findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText)findViewById(R.id.editMoney);

                String strPayType = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_payment_type"));
                String strCreditCard = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_credit_card"));
                String strIDCard = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_id_card"));
                String strOTPPromptPay = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_otp_promptpay"));
                // Only the view-only branch reads the cash amount and puts it back into editMoney.
                dReceivedAmt =curPayment.getDouble(curPayment.getColumnIndex("s_buy_lay_head_payment_cash"));


                CsgProviderHelper funtion = new CsgProviderHelper();
                String strPayment = CsgProviderHelper.Format(1,dReceivedAmt);
                editMoney.setText(strPayment);
                tvpayType.setText(strPayType);

                switch (strPayType) {
                    case "CreditCard": {
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        DetailPay.setText(strCreditCard);
                        DetailPay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    }
                    case "PromptPay":{
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");

                        DetailPay.setText(strIDCard);
                        DetailPay2.setText(strOTPPromptPay);
                        DetailPay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    }
                    default: {
                        // Unlike the editable branch, the default case here also forces the
                        // payment type label visible.
                        tvpayType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        DetailPay.setText("");
                        DetailPay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    }


                }


            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Reads the first head row and fills the customer, discount, deposit, withholding and VAT
     * fields and views, then restores the three bill images. When the cursor is empty, nothing on
     * screen or in the fields changes.
     */
    private void RefreshHeader(){

        dbBUYBill dp = new dbBUYBill(this);

        Cursor HeadOrder = dp.getPosHead();

        if(HeadOrder.getCount() > 0){

            HeadOrder.moveToFirst();

            TextView tvmemBranch = (TextView)findViewById(R.id.textMemBarcode);

            TextView tvCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView tvCusName = (TextView)findViewById(R.id.textCusName);
            TextView tvCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
            TextView tvCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView tvCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView tvCusContactID = (TextView)findViewById(R.id.textCusContactID);
            String strMemberBarcode = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_member_barcode"));
            // Stored in the static sCode, then shown in both the member view and the hidden
            // customer code view.
            sCode= HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_code"));
            String strCusName = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_name"));
            String strCusTaxID = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_taxid"));
            String strCusBranch = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_branch"));
            String strCusBranchName= HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_branch_name"));
            String strCusContactID = HeadOrder.getString(HeadOrder.getColumnIndex("s_contact_id"));


            TextView textCusQrcode = (TextView)findViewById(R.id.textCusQrcode);
            String nameqrcode = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_qrcode"));
            textCusQrcode.setText(nameqrcode);
            // The QR code text is kept in a hidden view.
            textCusQrcode.setVisibility(View.GONE);

            String InvNumRef = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_inv_ref_number"));
            EditText edtinvTextbill = (EditText)findViewById(R.id.editInv);
            edtinvTextbill.setText(InvNumRef);

            tvCusName.setText(strCusName);
            tvmemBranch.setText(sCode);
            tvCusCode.setText(sCode);
            tvCusCode.setVisibility(View.GONE);
            tvCusTaxID.setText(strCusTaxID);
            tvCusTaxID.setVisibility(View.GONE);
            tvCusBranch.setText(strCusBranch);
            tvCusBranch.setVisibility(View.GONE);
            tvCusBranchName.setText(strCusBranchName);
            tvCusBranchName.setVisibility(View.GONE);
            tvCusContactID.setText(strCusContactID);
            tvCusContactID.setVisibility(View.GONE);

            String strMainImg = HeadOrder.getString(HeadOrder.getColumnIndex("buy_lay_head_main_image_data"));
            String strCusImg = HeadOrder.getString(HeadOrder.getColumnIndex("buy_lay_head_customer_image_data"));
            String strTransImg = HeadOrder.getString(HeadOrder.getColumnIndex("buy_lay_head_transfer_image_data"));

            // Only the amount form of each discount goes into its edit box. The percent forms stay
            // in fields for onDiscountChange.
            dDiscountNumber = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_discount_number"));
            dDiscountPercent = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_discount_percent"));
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            edtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));

            dDiscountInvNumber = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_invoice_discount_number"));
            dDiscountInvPercent = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_invoice_discount_percent"));
            EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
            edtInvNumber.setText(CsgProviderHelper.Format(1,dDiscountInvNumber));

            // Slots 0, 1 and 2 take the main, customer and transfer images.
            setImgBillFromData(strMainImg, 0);
            setImgBillFromData(strCusImg,1);
            setImgBillFromData(strTransImg,2);



            dDepositBalance = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_deposit_balance"));
            dDeposit = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_deposit_total_paid_amt"));
            TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
            TextView txtDepBalance = (TextView) findViewById(R.id.txtDepBalance);

            txtDepBalance.setText(CsgProviderHelper.Format(1,dDepositBalance));
            textDepositNum.setText(CsgProviderHelper.Format(1,dDeposit));


            dWhtNumber = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_wht_amt"));
            dWhtPercent = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_wht_rate"));


            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            CheckBox chkInclude = (CheckBox) findViewById(R.id.CheckInclude);
            TextView textnumNoVat = (TextView) findViewById(R.id.txtNameVat);

            String strVatIncluded =  HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_vat_included"));
            dVATRate = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_vat_rate"));

            String strVatType =  HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_vat_type"));
            RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);
            if(strVatType == null){strVatType="";}
            if(strVatIncluded == null){strVatIncluded="";}
            // VAT type "4" forces the rate to 0, clears boolInVat and hides the VAT choice and
            // rows. boolInclude keeps whatever value it had before.
            if(strVatType.equalsIgnoreCase("4")){
                //Vat-0%
                boolInVat = false;
                rdGroupVat.setVisibility(View.GONE);
                dVATRate = 0;
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }else{
                boolInVat = true;
                rdGroupVat.setVisibility(View.VISIBLE);
                // %.0f rounds half up, so a rate of 7 shows "VAT 7%" and 7.5 shows "VAT 8%".
                textVATRate.setText(String.format("VAT %.0f", dVATRate)+"%");

                RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);

                // Only "N", in any case, means VAT is excluded. Null or any other value counts as
                // included. The checkbox is checked when VAT is excluded.
                if(strVatIncluded.equalsIgnoreCase("N")){
                    boolInclude = false;
                    chkInclude.setChecked(true);
                    rdVatOut.setChecked(true);
                }else{
                    boolInclude = true;
                    chkInclude.setChecked(false);
                    rdVatIN.setChecked(true);
                }
            }
            // Runs only after every amount field above is loaded, so the discount handling and
            // recalculation see this row's values.
            onDiscountChange();
            reCalculate();
        }
    }

    /**
     * Shows the llSCN row only for a non-empty input. Returns the items at even positions of the
     * comma list, each followed by a newline: "A1,x,B2,y" gives "A1\nB2\n". Null or empty input
     * splits into one empty item and returns "\n".
     */
    private String getInvNum(String getinv){
        LinearLayout llscanno = (LinearLayout) findViewById(R.id.llSCN);
        String messegeError = "";
        if (getinv == null) {
            getinv = "";
        }
        if(getinv.isEmpty()){
            llscanno.setVisibility(View.GONE);
            getinv = "";
        }else{
            llscanno.setVisibility(View.VISIBLE);
        }
        String[] txt = getinv.split(",");
        for(int i=0; i < txt.length; i++) {
            if(i%2==0) {
                messegeError += txt[i] + "\n";
            }
        }
        return messegeError;
    }

    /**
     * Decoded image bytes for each of the three image slots.
     */
    ArrayList<byte[]> img;
    // boolChangeImg = User take the new picture
    boolean[] boolChangeImg;
    /**
     * Request code for the crop result. It stays 0 unless assigned elsewhere.
     */
    int CROPED_IMAGE_OK;

    /**
     * Decodes Base64 text with flags 0 into slot idx and marks that slot as having a picture. Null
     * or empty text leaves the slot as it was. Text that is not valid Base64 makes Base64.decode
     * throw IllegalArgumentException.
     */
    private void setImgBillFromData(String strImgData, int idx) {
        if(strImgData != null && !strImgData.isEmpty()) {
            if(strImgData != null) {
                byte[] arrayPhotoData = Base64.decode(strImgData,0);
                img.set(idx, arrayPhotoData);
                boolChangeImg[idx] = true;
            }
        }
    }

    private void getCustomerDetailsDialog(Bundle bundle) {
        // Any open dialog tagged "dialog" is removed in the same transaction, so only one customer
        // dialog is ever on screen. The back-stack entry lets the back key dismiss it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if(prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        int style = android.R.style.Theme_Holo_Light_Dialog;
        CustomerDetailDialog dnDiaFrg = CustomerDetailDialog.newInstance(0, style, bundle);

        dnDiaFrg.show(ft, "dialog");
    }

    /**
     * Sends the image to any app that handles the crop action, through a chooser. The result comes
     * back to onActivityResult with the CROPED_IMAGE_OK request code.
     */
    private void CropImage(Uri imageUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }
}
