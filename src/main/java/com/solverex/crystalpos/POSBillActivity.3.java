/*
 * Builds and shows a point-of-sale bill screen from bill data stored on the device.
 * ResetXSactRunning makes the document number from the date suffix, the hardware code and a
 * running counter. The counter comes from the local database or shared preferences. When no
 * counter is stored, ResetXSactRunning calls requestData, which polls a server request on the main
 * looper and calls ResetXSactRunning again once the result is stored. RefreshHeader copies the
 * head row (customer, discounts, deposit, withholding, VAT, images) into views and fields, then
 * recalculates. RefreshPayment shows the payment section, using the edit or the view-only query
 * according to _Global.boolPageViewOnly.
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

public class POSBillActivity extends AppCompatActivity  {


    /**
     * Request code passed with the crop chooser in CropImage, so that result can be told apart
     * from other activity results.
     */
    int CROPED_IMAGE_OK;
    /**
     * Static, so every instance shares it; it formats only the numeric running part, before the
     * dash and suffix are appended in ResetXSactRunning.
     */
    static DecimalFormat dfRunning; //format of running number
    /**
     * Starts at 7. RefreshHeader overwrites it from the head row and forces it to 0 when the VAT
     * type is "4".
     */
    double dVATRate =7;
    /**
     * Static customer code from the last RefreshHeader; it is written into both the member barcode
     * view and the customer code view.
     */
    static String sCode;

    // Doc running variables
    String strToday, strXSactSuffix, strXSactBook;
    /**
     * Ref type the cookie returns for "SL"; it is shown as the ref type of the document number.
     */
    String strMobilePosRefType;
    /**
     * Amounts filled by RefreshHeader (discounts, deposit, withholding) and, in view-only mode, by
     * RefreshPayment (received cash); as fields they start at 0.0 in Java.
     */
    double dReceivedAmt,dDeposit,dDepositBalance,dDiscountNumber,dDiscountPercent,dDiscountInvNumber,dDiscountInvPercent,dWhtPercent,dWhtNumber = 0.0;
    /**
     * Raw comma-separated list from the head row; getInvNum keeps only the entries at even
     * positions.
     */
    String sSCNRefs;
    String s;
    /**
     * Decoded image bytes by slot: 0 main, 1 customer, 2 transfer. setImgBillFromData uses set(i,
     * …), so the list must already hold at least i+1 entries.
     */
    ArrayList<byte[]> img;
    /**
     * True means prices include VAT; RefreshHeader sets it false only when the head row says "N".
     */
    boolean boolInclude = true;
    /**
     * boolChangeImg has one flag per image slot and is set true when a slot is loaded from stored
     * data; boolInVat is false only for VAT type "4".
     */
    boolean boolChangeImg[], boolInVat = true;


    /**
     * Get max xSact number in table
     */
    private void ResetXSactRunning() {

        // The cookie supplies the mobile ref types and the book codes for each ref type.
        dbCookie cookie     = new dbCookie(POSBillActivity.this);
        int fDigit         = 2;
        int fAmount         = 2;
        int fSatang         = 0;
        // Sets CsgProviderHelper's decimal settings before any number is formatted on this screen.
        CsgProviderHelper.setDecimalDigit(fDigit, fAmount, fSatang);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        // Today's input date, with offset 0, is shown in the document date view.
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix          = _Global.getXSactSuffix();

        strMobilePosRefType   = cookie.getMobileRefType("SL");
        strXSactBook  = cookie.getXSactBook(strMobilePosRefType);

        dbPOSBill dbBill = new dbPOSBill(POSBillActivity.this);

        String sHardwareCode = _Global.getHardwareNumber();
        // A hardware code of "--" becomes "1", so the number always ends in a usable hardware
        // part; with suffix S the tail reads "-S1".
        if(sHardwareCode.equalsIgnoreCase("--")){sHardwareCode="1";}

        // Highest running number found in local bills, keyed by ref type + book + "/1" and
        // filtered by book and suffix; it is kept in xActRun1 so the comparison below can fall
        // back to it.
        int xActRun1 = dbBill.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);
        int xActRun = xActRun1;

        // Preferences file "DocRuning", opened in private mode 0, holds the keys "SLRuning" and
        // "UseSLRuning".
        SharedPreferences share = getSharedPreferences("DocRuning", 0);
        int intRunning = share.getInt("SLRuning", -1);
        // -1 is the default for a missing key, so this branch runs only when no counter has been
        // stored yet.
        if (intRunning == -1) {
            // no stored running yet: ask the server for the last document numbers
            String strPrefix        = strXSactSuffix +sHardwareCode;
            String strRefType       = cookie.getMobileRefType("POS");
            String strBk            ="";
            strXSactBook            = cookie.getXSactBook(strRefType);
            String strConcat        = "";
            // Builds one "refType+book/suffix" entry per element of _gb.sRefTypes, joined
            // by commas; for types A and B with book K and suffix S the result is "AK/S,BK/S".
            for(String str:_gb.sRefTypes) {
                strBk = cookie.getXSactBook(strRefType);
                if(strConcat.equalsIgnoreCase("")) strConcat =str + strBk + "/" + strXSactSuffix;
                else strConcat = strConcat +","+str + strBk + "/" + strXSactSuffix;
            }

            // The request runs asynchronously, so this call continues with the local value. The
            // screen is rebuilt when the poll completes and calls ResetXSactRunning again.
            requestData(strConcat);

        } else {
            // When UseSLRuning is false, the next number is the stored counter + 1 unless the
            // database value is higher. Stored 100005 gives 100006, but a database value of 100010
            // wins. When it is true, the database value is used unchanged.
            boolean boolUseSRunning = share.getBoolean("UseSLRuning", false);
            if (!boolUseSRunning) {
                intRunning = share.getInt("SLRuning", -1);
                ++intRunning;
                if(xActRun>intRunning)xActRun = xActRun1;else xActRun =intRunning;
            }
        }

        // Values from 0 to 99999 are raised to 100001, so an empty book starts at 100001; negative
        // values and values of 100000 or more pass unchanged.
        if(xActRun<100000 && xActRun>=0)xActRun=100001;

        // Running 100001 with suffix S and hardware 1 gives dfRunning.format(100001) + "-S1".
        String sXSactRunning = dfRunning.format(xActRun) + "-" + strXSactSuffix + sHardwareCode;

        TextView textXSactYear = (TextView) findViewById(R.id.textXSactDate);
        textXSactYear.setText(strToday);
        TextView textXSactRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);


        textXSactRefType.setText(strMobilePosRefType);
        // In the no-counter branch strXSactBook was replaced by the book of the "POS" ref type, so
        // that book is the one shown here.
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(sXSactRunning);

    }

    /**
     * Requests the last document numbers for the given prefixes and resets the running number when done.
     */
    public void requestData(String sInputRefCode){

        // User email and org code are packed into one JSON string, sent as the
        // s_get_last_doc_number parameter.
        String sCuacc   = _Global.getUserEmail();
        String sOrgCode = _Global.getOrgCode();
        JSONObject objCuacc = new JSONObject();
        try {
            objCuacc.put("s_cuacc", sCuacc);
            objCuacc.put("s_orgcode", sOrgCode);
        } catch (JSONException e) {}

        String sLastRefNo = objCuacc.toString();


        Bundle params = new Bundle();
        // s_prefix carries the comma list built in ResetXSactRunning; s_function selects the
        // server function to run.
        params.putString("s_prefix", sInputRefCode);
        params.putString("s_company", _Global.getCompanyCode());
        params.putString("s_function", "s_get_last_doc_number_v2");
        params.putString("s_get_last_doc_number", sLastRefNo);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // Starts the request with a waiting message; its outcome is read later by polling rr, not
        // through a callback.
        rr.DownloadingContinue(this,params,"รอค้นเลขที่เอกสาร",15);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main thread. On completion it stores the result with setRunning and rebuilds
        // the number. On an error it finishes the activity only if rr.isClose(); an error without
        // close ends polling and leaves the screen as it is.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if(rr.isComplete){
                    JSONObject jsonObject = rr.jResult;
                    rr.setRunning(jsonObject,getApplicationContext());
                    ResetXSactRunning();
                }else{
                    if(rr.isError()){
                        if(rr.isClose()){
                            POSBillActivity.this.finish();
                        }
                    }else{
                        // Checks again every 300 ms while the request is neither complete nor
                        // failed.
                        handler.postDelayed(this, 300);
                    }
                }
            }
        };
        // The first check runs as soon as the main looper reaches it, not after a delay.
        handler.post(r);
    }

    /**
     * Shows the payment panel from the first row of the payment query and hides it when there is
     * no row. Edit mode reads getPosPayment; view-only mode reads getPosPaymentView and also fills
     * in the received cash amount.
     */
    private void RefreshPayment() {
        dbPOSBill dbBill = new dbPOSBill(POSBillActivity.this);

        if (!_Global.boolPageViewOnly){
            Cursor objCursor = dbBill.getPosPayment();
            TextView txtpay = (TextView) findViewById(R.id.payType);
            TextView txtcre = (TextView) findViewById(R.id.txtcredit);
            TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtOtp = (TextView) findViewById(R.id.txtotp);
            TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText) findViewById(R.id.editMoney);

            if (objCursor.getCount() > 0) {
                objCursor.moveToFirst();

                LinearLayout rlreczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);

                rlreczonePayment.setVisibility(View.VISIBLE);

                String Paymenttype = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_payment_type"));
                String CreditCard = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_credit_card"));
                String IdCard = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_id_card"));
                String OtpPromptPay = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_otp_promptpay"));
                // Nulls become "" so the string switch below gets a value, and an empty type falls
                // back to "Cash".
                if(Paymenttype == null){
                    Paymenttype = "";
                }
                if (CreditCard == null){
                    CreditCard = "";
                }
                if (IdCard == null){
                    IdCard = "";
                }
                if (OtpPromptPay == null){
                    OtpPromptPay = "";
                }
                if(Paymenttype.isEmpty()){
                    Paymenttype = "Cash";
                }
                txtpay.setText(Paymenttype);
                // PromptPay shows the ID and OTP labels with the ID card and OTP values.
                // CreditCard shows only the card value. Any other type, Cash included, clears both
                // details and shows the money entry. The bank row is hidden in every case.
                switch (Paymenttype) {
                    case "PromptPay":
                        txtcre.setVisibility(View.VISIBLE);
                        txtOtp.setVisibility(View.VISIBLE);

                        txtcre.setText("ID:");
                        txtOtp.setText("OTP:");
                        txtDetailPay.setText(IdCard);
                        txtDetailPay2.setText(OtpPromptPay);
                        txtDetailPay2.setVisibility(View.VISIBLE);
                        rlBank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtcre.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText(CreditCard);
                        txtDetailPay2.setVisibility(View.GONE);
                        rlBank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    default:
                        txtcre.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText("");
                        txtDetailPay2.setText("");
                        rlBank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                }
            }else{
                LinearLayout rlreczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                rlreczonePayment.setVisibility(View.GONE);
            }
        }else{
            // View-only mode reads the saved payment row instead of the one being edited.
            Cursor objCursor = dbBill.getPosPaymentView();
            if (objCursor.getCount() > 0) {


                objCursor.moveToFirst();
                LinearLayout rlreczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);

                rlreczonePayment.setVisibility(View.VISIBLE);

                TextView txtpay = (TextView) findViewById(R.id.payType);
                TextView txtcre = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtOtp = (TextView) findViewById(R.id.txtotp);
                TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText) findViewById(R.id.editMoney);

                // These values are used as read, so Paymenttype must be non-null here; a switch on
                // a null String throws NullPointerException.
                String Paymenttype = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_payment_type"));
                String CreditCard = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_credit_card"));
                String IdCard = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_id_card"));
                String OtpPromptPay = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_otp_promptpay"));
                // The received cash is kept in dReceivedAmt and shown in editMoney, formatted with
                // mode 1.
                dReceivedAmt = objCursor.getDouble(objCursor.getColumnIndex("s_pos_lay_head_payment_cash"));

                CsgProviderHelper providerHelper = new CsgProviderHelper();
                editMoney.setText(providerHelper.Format(1, dReceivedAmt));

                txtpay.setText(Paymenttype);
                switch (Paymenttype) {
                    case "PromptPay":
                        txtcre.setVisibility(View.VISIBLE);
                        txtOtp.setVisibility(View.VISIBLE);
                        txtcre.setText("ID:");
                        txtOtp.setText("OTP:");
                        txtDetailPay.setText(IdCard);
                        txtDetailPay2.setText(OtpPromptPay);
                        txtDetailPay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlBank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtcre.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText(CreditCard);
                        txtDetailPay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlBank.setVisibility(View.GONE);
                        break;
                    default:
                        // Only the view-only default case makes the payment type view visible
                        // again.
                        txtpay.setVisibility(View.VISIBLE);
                        txtcre.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText("");
                        txtDetailPay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlBank.setVisibility(View.GONE);
                        break;
                }

            }else{
                LinearLayout rlreczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                rlreczonePayment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills header views and fields from the first head row. An empty cursor changes nothing, so
     * fields keep their earlier values and no recalculation runs.
     */
    private void RefreshHeader() {
        dbPOSBill dbBill = new dbPOSBill(POSBillActivity.this);
        Cursor objC = dbBill.getPosHead();

        if (objC.getCount() > 0) {
            objC.moveToFirst();

            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textContact = (TextView) findViewById(R.id.textCusContactID);

            String sMemBarcode = objC.getString(objC.getColumnIndex("s_pos_lay_head_member_barcode"));
            sCode = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_code"));
            String sCusName = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_name"));
            String sCusTaxID = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_taxid"));
            String sCusBranch = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_branch"));
            String sCusBranchName = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_branch_name"));
            String sCusConTactID = objC.getString(objC.getColumnIndex("s_contact_id"));
            TextView txtQrcode = (TextView) findViewById(R.id.textCusQrcode);
            txtQrcode.setText(objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_qrcode")));
            // Several views here are filled and then hidden, so they hold values without showing
            // them.
            txtQrcode.setVisibility(View.GONE);

            String sInvRefNumber = objC.getString(objC.getColumnIndex("s_pos_lay_head_inv_ref_number"));
            EditText editInv = (EditText) findViewById(R.id.editInv);
            editInv.setText(sInvRefNumber);
            textCusName.setText(sCusName);
            textMemBarcode.setText(sCode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(sCusTaxID);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(sCusBranch);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(sCusBranchName);
            textCusBranchName.setVisibility(View.GONE);
            textContact.setText(sCusConTactID);
            textContact.setVisibility(View.GONE);


            String mainImg = objC.getString(objC.getColumnIndex("pos_lay_head_main_image_data"));
            String cusImg = objC.getString(objC.getColumnIndex("pos_lay_head_customer_image_data"));
            String transferImg = objC.getString(objC.getColumnIndex("pos_lay_head_transfer_image_data"));

            // The discount amount is shown in edtNumber; the percent is kept only in its field.
            dDiscountNumber = objC.getDouble(objC.getColumnIndex("s_pos_lay_head_discount_number"));
            dDiscountPercent = objC.getDouble(objC.getColumnIndex("s_pos_lay_head_discount_percent"));
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

            dDiscountInvNumber = objC.getDouble(objC.getColumnIndex("s_pos_lay_invoice_discount_number"));
            dDiscountInvPercent = objC.getDouble(objC.getColumnIndex("s_pos_lay_invoice_discount_percent"));
            EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
            edtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));

            // Slots 0, 1 and 2 take the main, customer and transfer images; null or empty data
            // leaves that slot and its change flag as they were.
            setImgBillFromData(mainImg, 0);
            setImgBillFromData(cusImg, 1);
            setImgBillFromData(transferImg, 2);

            //get deposit data
            dDepositBalance =objC.getDouble(objC.getColumnIndex("s_pos_lay_head_deposit_balance"));
            // Total paid and balance of the deposit are both shown formatted with mode 1.
            dDeposit =objC.getDouble(objC.getColumnIndex("s_pos_lay_head_deposit_total_paid_amt"));
            TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
            TextView txtDepBalance = (TextView) findViewById(R.id.txtDepBalance);
            txtDepBalance.setText(CsgProviderHelper.Format(1, dDepositBalance));
            textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));

            //get whtrate
            dWhtNumber =objC.getDouble(objC.getColumnIndex("s_wht_amt"));
            // Withholding amount and rate are kept only in fields; no view shows them here.
            dWhtPercent =objC.getDouble(objC.getColumnIndex("s_wht_rate"));

            sSCNRefs = objC.getString(objC.getColumnIndex("s_pos_lay_head_scn_ref"));
            TextView txtSCN = (TextView) findViewById(R.id.txtSCN);
            // getInvNum also shows or hides the SCN row as a side effect.
            txtSCN.setText(getInvNum(sSCNRefs));

            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
            TextView txtVatRate = (TextView) findViewById(R.id.txtNameVat);
            //get VAT data
            String sVATIncluded = objC.getString(objC.getColumnIndex("s_pos_lay_head_vat_included"));
            // The rate is read as a double and shown with no decimals, so 7.0 appears as "VAT 7%".
            dVATRate = objC.getDouble(objC.getColumnIndex("s_pos_lay_head_vat_rate"));

            String sVatType = objC.getString(objC.getColumnIndex("s_pos_lay_head_vat_type"));
            RadioGroup rdoVat = (RadioGroup) findViewById(R.id.rdGroupVat);
            if (sVatType == null) {
                sVatType = "";
            }
            if (sVATIncluded == null) {
                sVATIncluded = "";
            }

            // Type "4" is treated as no VAT: the rate becomes 0, and the VAT radio group and VAT
            // rows are hidden.
            if(sVatType.equalsIgnoreCase("4")){
                boolInVat = false;
                rdoVat.setVisibility(View.GONE);
                dVATRate = 0;
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }else{
                boolInVat = true;
                rdoVat.setVisibility(View.VISIBLE);
                textVATRate.setText("VAT " + String.format("%.0f", dVATRate) + "%");
                RadioButton rbVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                RadioButton rbVatIn = (RadioButton) findViewById(R.id.rdVatIN);
                // Only "N" means VAT is added on top; anything else, including empty, counts as
                // included. CheckInclude is checked exactly when boolInclude is false.
                if (sVATIncluded.equalsIgnoreCase("N")) {
                    // Vat Out
                    boolInclude = false;
                    CheckInclude.setChecked(true);
                    rbVatOut.setChecked(true);
                } else {
                    boolInclude = true;
                    CheckInclude.setChecked(false);
                    rbVatIn.setChecked(true);
                }
            }

            // Runs only after every amount, rate and VAT flag above is loaded, applying the
            // discount change first and then recalculating the totals.
            onDiscountChange();
            reCalculate();
        }

    }

    /**
     * Returns each entry at an even index followed by a newline: "INV1,10,INV2,20" gives
     * "INV1\nINV2\n". Empty input splits into one empty entry, so it returns "\n".
     */
    private String getInvNum(String sSCNRefs) {
        LinearLayout llSCN=(LinearLayout)findViewById(R.id.llSCN);
        if(sSCNRefs==null) sSCNRefs = "";
        if(sSCNRefs.isEmpty()) {
            llSCN.setVisibility(View.GONE);
            sSCNRefs = "";
        }else{
            llSCN.setVisibility(View.VISIBLE);
        }

        // every other entry of the comma separated list is an invoice number
        String[] itemsList = sSCNRefs.split(",");
        String invno = "";
        for(int i=0; i<itemsList.length; i++) {
            if(i%2==0){
                invno = invno + itemsList[i]+"\n";
            }
        }

        return invno;
    }

    private void setImgBillFromData(String imgData, int i) {
        if (imgData != null && !imgData.isEmpty()) {
            if (imgData != null) {
                // Decodes with Base64 flag 0 (DEFAULT) into slot i, replacing what was there, then
                // marks the slot as changed.
                img.set(i, Base64.decode(imgData, 0));
                boolChangeImg[i] = true;
            }
        }
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one such
     * dialog is shown. The back stack entry lets Back undo the show. The bundle goes to
     * CustomerDetailDialog with the Holo light dialog theme.
     */
    private void getCustomerDetailsDialog(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft, "dialog");
    }

    /**
     * Sends a CROP intent for the image through a chooser. The result comes back to
     * onActivityResult with CROPED_IMAGE_OK as its request code.
     */
    private void CropImage(Uri uriImg) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriImg,"image/*");

        startActivityForResult(
                Intent.createChooser(intent, "Crop a picture with"),CROPED_IMAGE_OK);

    }
}
