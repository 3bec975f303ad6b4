/*
 * Runs one receipt-sale screen: it fills the header, the VAT and discount fields, the payment
 * panel and the running document number from the temporary receipt tables and shared preferences.
 * RefreshHeader reads the single head row, decodes the attached images, sets up the VAT controls,
 * and totals the linked credit notes through getInvNum and getScnPrice to show the remaining
 * balance. ResetXSactRunning picks the next document number from local data and stored counters.
 * When no counters are stored, it asks the server through requestData, which polls for the reply
 * and then calls ResetXSactRunning again. The customer dialog reports back through the static
 * handler, which reloads the header.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the screen state lives in the fields below, and several methods depend on it.
 * RefreshHeader writes the discount, deposit, VAT and balance values that later calculations read,
 * so it must run after the img list and boolChangeImg array are set up.
 */
public class ReceiptSaleActivity extends AppCompatActivity {
    /**
     * Static, so code holding no reference to this activity can post to it; any message it
     * receives reloads the header from the database.
     */
    static Handler mHandlerCustomer;
    /**
     * Customer code from the last header load, shared statically.
     */
    static String sCode;


    /**
     * Default VAT percent; RefreshHeader replaces it with the stored rate, or with 0 for VAT type
     * "4".
     */
    double dVATRate = 7.00;
    double dBalance = 0;
    double dReceivedAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDiscountNumber = 0.00;
    double dDiscountPercent = 0;
    double dDiscountInvNumber = 0;
    double dDiscountInvPercent = 0;
    double dWhtNumber = 0;

    /**
     * True when prices include VAT; RefreshHeader sets it false only when the stored included flag
     * is "N".
     */
    boolean boolInclude = true;
    /**
     * False only for VAT type "4", where the VAT rows are hidden.
     */
    boolean boolInVat = true;
    /**
     * Image slots indexed 0 = main, 1 = customer, 2 = transfer/signature, as filled by
     * setImgBillFromData.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Marks which image slots were loaded from stored data; it must have at least three entries
     * before RefreshHeader runs.
     */
    boolean[] boolChangeImg;

    String strToday;
    String strXSactSuffix;
    String strXSactBook;
    String strMobilePosRefType;
    static DecimalFormat dfRunning;
    /**
     * Sum of credit-note amounts linked to this receipt, set by getInvNum and subtracted from the
     * stored balance in RefreshHeader.
     */
    double dAllScn;

    /**
     * Both receive the same raw comma list from the head row.
     */
    String sSCNRefs,sRIRefs;

    //----- Customer ----//

    public void onClickCustomer(View v) {

        // Each tap toggles the customer panel between shown and gone.
        LinearLayout llCus = findViewById(R.id.llCus);
        if(llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        }else llCus.setVisibility(View.GONE);

    }

    public void onClickCustomerDetails(View v) {

        // In view-only mode nothing is edited and only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            // Created on the UI thread, so the no-argument constructor binds it to the main
            // looper, and the header refresh runs there.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textMemBarcode = findViewById(R.id.textMemBarcode);
            TextView textCusCode = findViewById(R.id.textCusCode);
            TextView textCusTaxID = findViewById(R.id.textCusTaxID);
            TextView textCusName = findViewById(R.id.textCusName);
            TextView textCusBranch = findViewById(R.id.textCusBranch);
            TextView textCusBranchName = findViewById(R.id.textCusBranchName);
            TextView textCusContactID = findViewById(R.id.textCusContactID);

            // The current on-screen values, trimmed, are passed so the dialog opens prefilled with
            // them.
            String memBarcode = textMemBarcode.getText().toString().trim();
            String cusCode = textCusCode.getText().toString().trim();
            String cusTaxID = textCusTaxID.getText().toString().trim();
            String cusName = textCusName.getText().toString().trim();
            String cusBranch = textCusBranch.getText().toString().trim();
            String cusBranchName = textCusBranchName.getText().toString().trim();
            String cusContactID = textCusContactID.getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", memBarcode);
            bundle.putString("cus_barcode", cusCode);
            bundle.putString("cus_name", cusName);
            bundle.putString("cus_tax_id", cusTaxID);
            bundle.putString("cus_branch", cusBranch);
            bundle.putString("cus_branch_name", cusBranchName);
            bundle.putString("cus_contact_id", cusContactID);
            getCustomerDetailsDialog(bundle);
        } else Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
    }
    //----- Customer -----//

    //---------------------------------Start Sale Documents-----------------------------------------------------------
    private void ResetXSactRunning() {
        // Format settings are applied before any amounts are formatted on this screen.
        dbCookie dCookie = new dbCookie(ReceiptSaleActivity.this);

        CsgProviderHelper.setDecimalDigit( 2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();

        strMobilePosRefType = dCookie.getMobileRefType("RI");
        strXSactBook = dCookie.getXSactBook(strMobilePosRefType);

        dbRI dRI = new dbRI(this);
        String hardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the suffix always ends with a digit.
        if (hardwareNumber.equalsIgnoreCase("--")) hardwareNumber = "1";
        // Takes the local next running number for the RI book under this prefix and suffix.
        int xsactRunning = dRI.getXsactRunning(strMobilePosRefType+strXSactBook+"/1", strXSactBook, strXSactSuffix);

        SharedPreferences sharedPref = getSharedPreferences("DocRuning", 0);
        // Both stored counters must exist (neither at the -1 default); otherwise the server is
        // asked for the last numbers.
        if (sharedPref.getInt("POSRuning",-1) != -1 && sharedPref.getInt("RIRuning",-1) != -1) {
            if (!sharedPref.getBoolean("UseRIRuning",false)) {
                // Unless UseRIRuning is set, the larger of the local number and the stored
                // RIRuning plus one wins, e.g. local 100003 and stored 100010 give 100011.
                int riRunning = sharedPref.getInt("RIRuning",-1) + 1;
                if (xsactRunning <= riRunning) xsactRunning = riRunning;
            }
        } else {

            // Check Last Running Document
            String suffix = strXSactSuffix + hardwareNumber;
            // In this branch strXSactBook is reassigned to the book of the BUY ref type, and that
            // book is what gets displayed below.
            String posRefType = dCookie.getMobileRefType("BUY");
            strXSactBook = dCookie.getXSactBook(posRefType);
            String strPrefix = "";
            // Builds one comma-joined prefix per ref type, each as type + book + "/" + suffix.
            // With two types "A" and "B", book "01" and suffix "S", the result is "A01/S,B01/S".
            for(String s : _gb.sRefTypes) {
                String posBook = dCookie.getXSactBook(posRefType);
                if (strPrefix.isEmpty()) {
                    strPrefix = s + posBook + "/" + strXSactSuffix;
                } else
                    strPrefix = strPrefix + "," + s + posBook + "/" + strXSactSuffix;
            }

            // Returns at once; the reply arrives asynchronously, and this method is called again
            // once it is stored.
            requestData(strPrefix,suffix);
        }

        // Values from 0 to 99999 are raised to 100001, e.g. 57 becomes 100001; 100005 stays, and a
        // negative value is left unchanged.
        if (xsactRunning >=0 && xsactRunning < 100000) {
            xsactRunning = 100001;  // Running numbers start with 100001
        }

        // Displayed number = formatted running + "-" + suffix + hardware number.
        String docNumber = dfRunning.format(xsactRunning) + "-" + strXSactSuffix + hardwareNumber;

        TextView pXSactDate = (TextView)findViewById(R.id.textXSactDate);
        TextView pXSactRefType = (TextView)findViewById(R.id.textRefType);
        TextView pXSactBook = (TextView)findViewById(R.id.textXSactBook);
        TextView pXSactRunning = (TextView)findViewById(R.id.textXSactRunning);
        TextView pXSactSuffix = (TextView)findViewById(R.id.textXSactSuffix);

        pXSactDate.setText(strToday);

        pXSactRefType.setText(strMobilePosRefType);
        pXSactBook.setText(strXSactBook);
        pXSactRunning.setText(docNumber);

    }



    /**
     * Sends a last-document-number request for the given prefixes and suffix, then polls on the
     * main thread for the result.
     */
    public void requestData(String strPrefixRunning,String suffix) {

        String key = CsgProviderHelper.getSecureKey();
        // Without a secure key no request is sent, so the running number stays as the local
        // computation left it.
        if (key.isEmpty()) {
            return;
        }

        JSONObject jnInput = new JSONObject();
        // A JSONException is ignored, so the payload may lack these fields.
        try {
            jnInput.put("s_cuacc", _Global.getUserEmail());
            jnInput.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException ex) {
        }
        final String jsonString = jnInput.toString();
        Bundle bData = new Bundle();
        _Global.getGID("request");

        bData.putString("s_prefix", strPrefixRunning);
        bData.putString("xsact_suffix",suffix);
        // Names the server function; the account payload travels under s_get_last_doc_number.
        bData.putString("s_function", "s_get_last_doc_number_v2");
        bData.putString("s_get_last_doc_number", jsonString);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // wait up to 15 seconds
        rr.DownloadingContinue(ReceiptSaleActivity.this, bData,"รอค้นเลขที่เอกสาร",15);
        // Polls every 300 ms. Completion stores the counters through setRunning and recomputes the
        // number. An error with a close flag ends the activity. An error without it stops polling
        // without retrying.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject jnRunningNumber = rr.jResult;
                    rr.setRunning(jnRunningNumber, ReceiptSaleActivity.this.getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                    if (rr.isClose()) {
                        finish();
                    }
                } else handler.postDelayed(this, 300);
            }
        });

    }


    //---------------------------------End Sale Documents-----------------------------------------------------------

    //---Payment --------//

    private void RefreshPayment() {

        // Edit mode reads the working payment row; view-only mode reads the saved one and also
        // restores the cash received.
        dbRITemp mdbRITemp = new dbRITemp(ReceiptSaleActivity.this);
        if (!_Global.boolPageViewOnly) {
            Cursor pPayment = mdbRITemp.getPosPayment();

            TextView payType, txtcredit, payDetail, txtotp, payReceiveDetail;
            payType = findViewById(R.id.payType);
            txtcredit = findViewById(R.id.txtcredit);
            payDetail = findViewById(R.id.Detailpay);
            payReceiveDetail = findViewById(R.id.Detailpay2);
            txtotp = findViewById(R.id.txtotp);


            EditText EdtReceivedAmt = (EditText) findViewById(R.id.editMoney);
            // With no payment row the whole payment zone is hidden.
            if (pPayment.getCount() > 0) {
                pPayment.moveToFirst();

                LinearLayout llpayment = findViewById(R.id.reczonePayment);
                llpayment.setVisibility(View.VISIBLE);

                String paymentType = pPayment.getString(pPayment.getColumnIndex("s_ri_head_payment_type"));
                String credit = pPayment.getString(pPayment.getColumnIndex("s_ri_head_credit_card"));
                String idcard = pPayment.getString(pPayment.getColumnIndex("s_ri_head_id_card"));
                String opt_promptpay = pPayment.getString(pPayment.getColumnIndex("s_ri_head_otp_promptpay"));

                // Null columns become empty strings so the switch and setText calls below get a
                // string.
                if (paymentType == null) {
                    paymentType = "";
                }
                if (credit == null) {
                    credit = "";
                }
                if (idcard == null) {
                    idcard = "";
                }
                if (opt_promptpay == null) {
                    opt_promptpay = "";
                }

                // An empty payment type is shown and handled as "Cash".
                if (paymentType.isEmpty()) {
                    paymentType = "Cash";
                }

                payType.setText(paymentType);

                switch (paymentType) {
                    case "Cash":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText("");
                        payReceiveDetail.setText("");
                        // Only cash (and unknown types) accept a received amount; card and
                        // PromptPay hide that field.
                        EdtReceivedAmt.setVisibility(View.VISIBLE);
                        break;
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText(credit);
                        payReceiveDetail.setVisibility(View.GONE);
                        EdtReceivedAmt.setVisibility(View.GONE);
                        break;
                    // PromptPay shows both labelled lines: the ID in the first and the OTP in the
                    // second.
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        payDetail.setText(idcard);
                        payReceiveDetail.setText(opt_promptpay);
                        payReceiveDetail.setVisibility(View.VISIBLE);
                        EdtReceivedAmt.setVisibility(View.GONE);
                        break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText("");
                        payReceiveDetail.setText("");
                        EdtReceivedAmt.setVisibility(View.VISIBLE);
                        break;
                }

            } else {
                LinearLayout llpayment = findViewById(R.id.reczonePayment);
                llpayment.setVisibility(View.GONE);
            }
        } else {
            Cursor pPayment = mdbRITemp.getPosPaymentView();
            if (pPayment.getCount() > 0) {
                pPayment.moveToFirst();

                LinearLayout llpayment = findViewById(R.id.reczonePayment);
                llpayment.setVisibility(View.VISIBLE);

                TextView payType, txtcredit, payDetail, txtotp, payReceiveDetail;
                payType = findViewById(R.id.payType);
                txtcredit = findViewById(R.id.txtcredit);
                payDetail = findViewById(R.id.Detailpay);
                txtotp = findViewById(R.id.txtotp);
                payReceiveDetail = findViewById(R.id.Detailpay2);

                String paymentType = pPayment.getString(pPayment.getColumnIndex("s_ri_head_payment_type"));
                String credit = pPayment.getString(pPayment.getColumnIndex("s_ri_head_credit_card"));
                String idcard = pPayment.getString(pPayment.getColumnIndex("s_ri_head_id_card"));
                String opt_promptpay = pPayment.getString(pPayment.getColumnIndex("s_ri_head_otp_promptpay"));
                // The stored cash received is kept in dReceivedAmt and echoed into the amount
                // field.
                dReceivedAmt = pPayment.getDouble(pPayment.getColumnIndex("s_ri_head_payment_cash"));

                EditText EdtReceivedAmt = (EditText) findViewById(R.id.editMoney);
                new CsgProviderHelper();
                EdtReceivedAmt.setText(CsgProviderHelper.Format(1, dReceivedAmt));

                payType.setText(paymentType);

                // Unlike edit mode, a null type is not defaulted here, and cash falls into default
                // with the detail lines cleared.
                switch (paymentType) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText(credit);
                        payReceiveDetail.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        payDetail.setText(idcard);
                        payReceiveDetail.setText(opt_promptpay);
                        payReceiveDetail.setVisibility(View.VISIBLE);
                        break;
                    default:
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText("");
                        payReceiveDetail.setText("");
                        break;
                }
            } else {
                LinearLayout llpayment = findViewById(R.id.reczonePayment);
                llpayment.setVisibility(View.GONE);
            }

        }

    }

    //---Payment --------//


    //-----------------------------------------Start Header---------------------------------------------
    private void RefreshHeader()  {

        dbRITemp mdbRITemp = new dbRITemp(ReceiptSaleActivity.this);
        String memBarcode, CusName, CusTaxID, CusBranch, CusBranchName, CusContactID, CusQrCode, invRef;
        // Only the first head row is used; with no row nothing on screen changes.
        Cursor pSaleHead = mdbRITemp.getPosHead();

        if (pSaleHead.getCount() > 0) {
            pSaleHead.moveToFirst();

            TextView textMemBarcode = findViewById(R.id.textMemBarcode);
            TextView textCusCode = findViewById(R.id.textCusCode);
            TextView textCusName = findViewById(R.id.textCusName);
            TextView textCusTaxID = findViewById(R.id.textCusTaxID);
            TextView textCusBranch = findViewById(R.id.textCusBranch);
            TextView textCusBranchName = findViewById(R.id.textCusBranchName);
            TextView textCusContactID = findViewById(R.id.textCusContactID);

            memBarcode = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_member_barcode"));
            sCode = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_code"));
            CusName = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_name"));
            CusTaxID = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_taxid"));
            CusBranch = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_branch"));
            CusBranchName = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_branch_name"));
            CusContactID = pSaleHead.getString(pSaleHead.getColumnIndex("s_contact_id"));
            CusQrCode = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_qrcode"));
            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            textCusQrcode.setText(CusQrCode);
            // These customer fields are filled but kept hidden, so other code can read them from
            // the views.
            textCusQrcode.setVisibility(View.GONE);


            invRef = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_inv_ref_number"));
            EditText objEditInv = (EditText) findViewById(R.id.editInv);
            objEditInv.setText(invRef);

            textCusName.setText(CusName);
            textMemBarcode.setText(memBarcode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(CusTaxID);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(CusBranch);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(CusBranchName);
            textCusBranchName.setVisibility(View.GONE);
            textCusContactID.setText(CusContactID);
            textCusContactID.setVisibility(View.GONE);

            // The image columns hold Base64 text; null or empty values leave the slot unchanged.
            String sMainImg = pSaleHead.getString(pSaleHead.getColumnIndex("ri_head_main_image_data"));
            String sCustomerImg = pSaleHead.getString(pSaleHead.getColumnIndex("ri_head_customer_image_data"));
            String sSignature = pSaleHead.getString(pSaleHead.getColumnIndex("ri_head_transfer_image_data"));
            dDiscountNumber =pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_discount_number"));
            dDiscountPercent = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_discount_percent"));
            EditText objEdtNumber = (EditText) findViewById(R.id.edtNumber);
            // Line discount amount is shown formatted; its percent is kept in a field only.
            objEdtNumber.setText(CsgProviderHelper.Format( 1, dDiscountNumber));


            dDiscountInvNumber =pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_invoice_discount_number"));
            dDiscountInvPercent = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_invoice_discount_percent"));
            EditText objEdtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
            objEdtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));



            setImgBillFromData(sMainImg, 0);
            setImgBillFromData(sCustomerImg, 1);
            setImgBillFromData(sSignature, 2);

            // Deposit fields are cleared first, then reloaded from the head row.
            clearDeposit();
            dDepositBalance = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_head_deposit_balance"));
            dDeposit = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_head_deposit_total_paid_amt"));

            TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
            TextView objTxtDepBalance = (TextView) findViewById(R.id.txtDepBalance);
            objTxtDepBalance .setText(CsgProviderHelper.Format( 1, dDepositBalance));
            textDepositNum.setText(CsgProviderHelper.Format( 1, dDeposit));

            dWhtNumber = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_wht_amt"));
            TextView textVATRate = (TextView)findViewById(R.id.textVATRate);
            CheckBox checkInclude = (CheckBox)findViewById(R.id.CheckInclude);
            TextView objVatName = (TextView) findViewById(R.id.txtNameVat);


            String vatIncluded = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_vat_included"));
            dVATRate = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_head_vat_rate"));

            String CusTypeVat = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_vat_type"));

            RadioGroup objVatGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
            if (CusTypeVat == null) CusTypeVat = "";
            if (vatIncluded == null) vatIncluded = "";

            // VAT type "4" means no VAT: the rate is forced to 0 and the VAT controls and rows are
            // hidden.
            if (CusTypeVat.equalsIgnoreCase("4")) {
                boolInVat = false;
                objVatGroup.setVisibility(View.GONE);
                dVATRate = 0;

                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            } else {
                boolInVat = true;
                objVatGroup.setVisibility(View.VISIBLE);
                textVATRate.setText(String.format("VAT %.0f",dVATRate) + "%");
                RadioButton rdVATIN = (RadioButton) findViewById(R.id.rdVatIN);
                RadioButton rdVATOut = (RadioButton) findViewById(R.id.rdVatOut);
                // An included flag of "N" selects VAT-exclusive: the checkbox is ticked and the
                // out radio chosen. Any other value, including empty, selects VAT-inclusive.
                boolean isIncVat = vatIncluded.equalsIgnoreCase("N");
                if (isIncVat) {
                    boolInclude = false;
                    checkInclude.setChecked(true);
                    rdVATOut.setChecked(true);
                } else {
                    boolInclude = true;
                    checkInclude.setChecked(false);
                    rdVATIN.setChecked(true);
                }
            }

            // The discount and totals are recomputed only after the discount, deposit, WHT and VAT
            // fields above are loaded.
            onDiscountChange();
            reCalculate();

            String listRef = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_scn_ref_list"));
            sSCNRefs = listRef;
            TextView txtSCN = findViewById(R.id.txtSCN);
            // getInvNum also sets dAllScn, so it must run before the balance is computed below.
            String sCancel = getInvNum(listRef); // SCN
            txtSCN.setText(sCancel);

            sRIRefs = listRef;
            TextView txtInvoice = findViewById(R.id.txtReceipt);
            String sSC = getInvNumRi(listRef);  // Invoice
            txtInvoice.setText(sSC);

            double balance = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_head_sim_balance"));
            // Remaining balance = stored balance minus linked credit notes, e.g. 1000.00 - 150.00
            // = 850.00.
            dBalance = balance - dAllScn;
            TextView txtBalance = findViewById(R.id.txtBalance);
            txtBalance.setText(CsgProviderHelper.Format(1,dBalance));
        }
    }
    //-----------------------------------------End Header---------------------------------------------

    //----------------------------------Get SCN Price----------------------------------------------
    private double getScnPrice(String listRef) {
        // Reads the reference list as pairs: even positions hold document numbers, and odd
        // positions the matching GID.
        String invNum = "";
        double dScnPrice = 0 ;

        if (listRef == null) listRef = "";
        String[] listIvsubRef = listRef.split(",");

        int count = listIvsubRef.length;
        int index = 0 ;
        ArrayList<String> arrayList = new ArrayList<String>();
        while (index < count) {
            // Only even-position entries containing "SC" count. For "SC001,g1,RI002,g2" only g1 is
            // collected.
            if (index % 2 == 0) {
                if (listIvsubRef[index].indexOf("SC") != -1) {
                    invNum = invNum + listIvsubRef[index] + "\n";

                    // the entry after each SCN number is its GID
                    if (index + 1 < count) {
                        String pRefIvnum = listIvsubRef[index + 1];
                        arrayList.add(pRefIvnum);
                    }
                }
            }
            index += 1;
        }

        //------- Get SCN
        dbSCN dScn = new dbSCN(ReceiptSaleActivity.this);
        // Looks up every collected GID at once; an empty list or a null cursor gives a sum of 0.
        Cursor pSCNCredit = dScn.getPosHeadByGID(arrayList.size(),0,arrayList);
        double sumScn = 0;
        if (pSCNCredit != null){
            int countScn = pSCNCredit.getCount();
            if (countScn > 0 )
            {
                pSCNCredit.moveToFirst();
                int i = 0;
                while (i < countScn) {
                    // Adds the credit-note amount of each returned row.
                    sumScn = sumScn + pSCNCredit.getDouble(pSCNCredit.getColumnIndex("s_scn_head_credit_note"));
                    pSCNCredit.moveToNext();
                    i += 1;
                }
                pSCNCredit.close();
            }
        }
        dScn.close();
        //------- Get SCN

        dScnPrice = sumScn;
        return dScnPrice;
    }
    //----------------------------------Get SCN Price----------------------------------------------


    //---- Checked Invoice Running Number ----
    private String getInvNum(String listRef) {
        // Returns the credit-note numbers from the list, each followed by a newline. It shows or
        // hides the SCN panel and refreshes dAllScn when any are found.
        LinearLayout llSCN = (LinearLayout)findViewById(R.id.llSCN);
        String invNum = "";
        boolean isInv = false;


        if (listRef == null) listRef = "";
        String[] listIvsubRef = listRef.split(",");

        int count = listIvsubRef.length;
        int index = 0 ;
        while (index < count) {
            // Uses the same pair rule as getScnPrice, so "SC001,g1,SC002,g2" returns
            // "SC001\nSC002\n".
            if (index % 2 == 0) {
                if (listIvsubRef[index].indexOf("SC") != -1) {
                    invNum = invNum + listIvsubRef[index] + "\n";
                    isInv = true;
                }
            }
            index += 1;
        }

        // When no credit note is found the panel is hidden and dAllScn keeps its current value.
        if (isInv == false) {
            llSCN.setVisibility(View.GONE);
        }else {
            dAllScn =  getScnPrice(listRef);
            llSCN.setVisibility(View.VISIBLE);
        }




        return invNum;

    }
    //----Checked Invoice Running Number ----

    private void setImgBillFromData(String sMainImg, int idx){
        // Null or empty input is a no-op, so a missing image never clears a slot already loaded.
        if (sMainImg == null || sMainImg.isEmpty()) return;
        if (sMainImg != null) {
            // Replaces the slot rather than appending, so img must already hold an entry at idx.
            this.img.set(idx, android.util.Base64.decode(sMainImg, android.util.Base64.DEFAULT));
            boolChangeImg[idx] = true;
        }
    }

    private void getCustomerDetailsDialog(Bundle bundle) {
        // Any existing "dialog" fragment is removed in the same transaction, so only one customer
        // dialog is shown at a time.
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) fragmentTransaction.remove(prev);
        // Adding to the back stack lets Back close the dialog and undo this transaction.
        fragmentTransaction.addToBackStack(null);

        // The bundle carries the current customer fields into the new dialog.
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(fragmentTransaction, "dialog");
    }
}
