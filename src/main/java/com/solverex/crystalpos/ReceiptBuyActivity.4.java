/*
 * Runs a purchase receipt screen. It loads the stored purchase head and payment rows from local
 * tables into the form, works out the next document running number and shows it, and opens a
 * customer dialog. ResetXSactRunning builds the number from local rows and stored preferences.
 * When those preferences hold no counters, it asks the server through requestData, whose polling
 * callback calls ResetXSactRunning again. RefreshHeader copies customer, discount, image and VAT
 * values into views and fields, then triggers recalculation, and the customer dialog reaches it
 * through the static handler. A global view-only flag switches every path between editing and
 * read-only behaviour.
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

public class ReceiptBuyActivity extends AppCompatActivity {
    /**
     * Static, and replaced on every customer-details click; any message delivered to it calls
     * RefreshHeader on the instance that created it.
     */
    static Handler mHandlerCustomer;

    /**
     * Default rate until a head row is loaded; RefreshHeader overwrites it with the stored rate,
     * or with 0 for VAT type 4.
     */
    double dVATRate=7.0;

    /**
     * Invoice-level discount amount and percent, both read from the head row by RefreshHeader.
     */
    double dDiscountInvNumber=0,dDiscountInvPercent=0;

    /**
     * Cash received; in the code shown it is set only in the view-only branch of RefreshPayment.
     */
    double dReceivedAmt=0;

    /**
     * Discount amount and percent read from the head's s_pi_discount_number and
     * s_pi_discount_percent columns.
     */
    double dDiscountNumber=0;
    double dDiscountPercent=0;

    /**
     * Withholding amount read from the head's s_wht_amt column.
     */
    double dWhtNumber=0;

    /**
     * True when prices include VAT, which is any head value other than "N"; false when VAT is
     * added on top.
     */
    boolean boolInclude=true;
    /**
     * False for VAT type 4 (no VAT) and true for every other type, as set in RefreshHeader.
     */
    boolean boolInVat=false;


    /**
     * Image bytes by slot: 0 bill, 1 customer, 2 transfer. setImgBillFromData uses set, so the
     * list must already hold an entry at each index it writes.
     */
    ArrayList<byte[]> img = new ArrayList<>();


    /**
     * Formats the running number before the "-" suffix part, so it must be initialised before
     * ResetXSactRunning runs.
     */
    static DecimalFormat dfRunning;

    String strXSactBook;
    String strXSactSuffix;

    /**
     * Parallel to img; an entry becomes true when its slot is filled from stored data.
     */
    boolean [] boolChangeImg;
    String strToday;

    String strMobilePosRefType;


    /**
     * In edit mode, installs a fresh handler, copies the trimmed text of the hidden customer views
     * into a bundle and opens the customer dialog with it. In view-only mode it only shows a
     * toast.
     */
    public void onClickCustomerDetails(View view) {
        if(false==_Global.boolPageViewOnly) {
            // The no-argument Handler binds to the calling thread's looper, here the UI thread of
            // the click.
            mHandlerCustomer= new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();

                }
            };
            TextView mtxtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView mtxtCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView mtxtCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView mtxtCusName = (TextView) findViewById(R.id.textCusName);
            TextView mtxtCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView mtxtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView mtxtCusContactID = (TextView) findViewById(R.id.textCusContactID);


            String mem_barcode = mtxtMemBarcode.getText().toString().trim();
            String cus_code = mtxtCusCode.getText().toString().trim();
            String cus_tax_id = mtxtCusTaxId.getText().toString().trim();
            String cus_name = mtxtCusName.getText().toString().trim();
            String cus_branch = mtxtCusBranch.getText().toString().trim();
            String cus_branch_name = mtxtCusBranchName.getText().toString().trim();
            String cus_contact_id = mtxtCusContactID.getText().toString().trim();


            Bundle b = new Bundle();

            b.putString("mem_barcode", mem_barcode);
            // The key is cus_barcode although the value comes from textCusCode, so both sides of
            // the bundle must keep this key.
            b.putString("cus_barcode", cus_code);
            b.putString("cus_name", cus_name);
            b.putString("cus_tax_id", cus_tax_id);
            b.putString("cus_branch", cus_branch);
            b.putString("cus_branch_name", cus_branch_name);
            b.putString("cus_contact_id", cus_contact_id);

            getCustomerDetailsDialog(b);
        }else{
            Toast.makeText(this.getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Works out the next running number and writes the date, reference type, book and full running
     * number to the header views. It may start a server request and is then called again from that
     * request's callback.
     */
    private void ResetXSactRunning() {
        dbCookie mobState=new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2,2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday= _Global.CurrentInputDate(0);
        strXSactSuffix=_Global.getXSactSuffix();

        // Reference type and book are looked up through the PI key, and both feed the local search
        // prefix below.
        strMobilePosRefType=mobState.getMobileRefType("PI");
        strXSactBook=mobState.getXSactBook(strMobilePosRefType);

        dbPI pagObj = new dbPI(this);
        String strHardNo=_Global.getHardwareNumber();

        // A hardware number of "--" becomes "1", so the displayed suffix ends in 1 on such
        // devices.
        if(strHardNo.equalsIgnoreCase("--"))
        {
            strHardNo="1";
        }
        // Prefix such as reference type + book + "/1"; getXsactRunning uses it with the book and
        // suffix to return the local candidate number.
        String strSearchHead = strMobilePosRefType+strXSactBook+"/1";


        int iNewPOSRuning= pagObj.getXsactRunning(strSearchHead,strXSactBook,strXSactSuffix);

        // Counters stored in the DocRuning preferences; -1 means the counter was never stored,
        // which triggers a server lookup.
        SharedPreferences prefs = getSharedPreferences("DocRuning",0);

        //CheckBook
        if(prefs.getInt("POSRuning",-1)==-1||prefs.getInt("PIRuning",-1)==-1){
            // Book prefix sent to the server: the suffix followed by the hardware number.
            String strBookHard=strXSactSuffix+strHardNo;
            String sRefType= mobState.getMobileRefType("BUY");
            strXSactBook=mobState.getXSactBook(sRefType);
            String sDates="";
            int icnt=0;
            // Builds a comma-separated list with one entry per type in _gb.sRefTypes. Each
            // entry is the type, the book looked up for the BUY reference type, a slash and the
            // suffix. For example, two types A and B give "A<book>/<suffix>,B<book>/<suffix>".
            for (String s : _gb.sRefTypes) {
                String strBookNo=mobState.getXSactBook(sRefType);
                if(icnt>0) { sDates+=(",");}
                sDates += (s + "" + strBookNo+ "/" + strXSactSuffix);
                icnt +=1;
            }


            // Returns at once. The number displayed below comes from local data, and the callback
            // later recomputes it.
            requestData(sDates,strBookHard);

        }else{
            // Unless UsePIRuning is true, the stored PI counter plus one acts as a floor. For
            // example, local 100200 with stored 100300 gives 100301, while local 100400 stays
            // 100400.
            if(!prefs.getBoolean("UsePIRuning",false))
            {
                int iPIRuning = prefs.getInt("PIRuning",-1) + 1;
                if (iNewPOSRuning<=iPIRuning) {
                    iNewPOSRuning=iPIRuning;}
            }
        }
        // a running number between 0 and 99999 starts again at 100001
        int iRunning = (iNewPOSRuning >= 0 && iNewPOSRuning < 100000) ? 100001 : iNewPOSRuning;

        // For example, 100301 with suffix S on hardware 1 gives dfRunning's text for 100301
        // followed by "-S1".
        String sFullRunning = dfRunning.format(iRunning) + "-" + strXSactSuffix+strHardNo;


        TextView mtxtXsactDate = (TextView) findViewById(R.id.textXSactDate);
        mtxtXsactDate.setText(strToday);

        TextView mtxtRefType = (TextView) findViewById(R.id.textRefType);// strMobilePosRefType
        TextView mtxtXSactBook = (TextView) findViewById(R.id.textXSactBook);// strXSactBook
        TextView mtxtRunning = (TextView) findViewById(R.id.textXSactRunning);// sFullRunning
        TextView mtxtSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        mtxtRefType.setText(strMobilePosRefType);
        mtxtXSactBook.setText(strXSactBook);
        mtxtRunning.setText(sFullRunning);

    }

    // asks the server for the last document numbers, then resets the running number
    public void requestData( String sDates,String book_prefix)  {
        // Without a secure key no request is sent and no callback follows, so the locally computed
        // number stays on screen.
        if(CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }
        // The payload identifies the user account and organisation code and is sent as a JSON
        // string in the bundle.
        JSONObject jData= new JSONObject();
        try {
            jData.put("s_cuacc",_Global.getUserEmail());
            jData.put("s_orgcode",_Global.getOrgCode()); }
        catch (JSONException e) { }
        String sPassData=jData.toString();
        Bundle b = new Bundle();
        _Global.getGID("request");

        b.putString("s_prefix", sDates);
        b.putString("xsact_suffix",book_prefix);
        b.putString("s_function","s_get_last_doc_number_v2");
        b.putString("s_get_last_doc_number",sPassData);

        final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        // Starts the call and shows the given waiting message.
        request.DownloadingContinue(this,b,"รอค้นเลขที่เอกสาร",15);
        // Polls on the main looper instead of blocking: the runnable re-posts itself every 300 ms
        // until the request completes or reports an error.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(request.isComplete){
                    JSONObject jObj = request.jResult;
                    // The result is handed to setRunning first, then ResetXSactRunning re-reads
                    // the preferences. If both counters are still -1, another request is started.
                    request.setRunning(jObj, getApplicationContext());
                    ResetXSactRunning();

                }else {
                    if(request.isError()){
                        // On an error with close set, the activity finishes. On any other error,
                        // polling stops and the local number remains.
                        if(request.isClose()){
                            finish();
                        }
                    }else{
                        handler.postDelayed(this,300);

                    }

                }
            }
        });
    }
    /**
     * Shows or hides the payment zone from the first payment row. Edit mode reads getPosPayment
     * and view-only mode reads getPosPaymentView; with no rows the zone is hidden.
     */
    private void RefreshPayment()
    {
        dbPITemp payobj=new dbPITemp(this);
        if(false==_Global.boolPageViewOnly) {
            Cursor cPayment = payobj.getPosPayment();
            TextView mtxtPay = (TextView) findViewById(R.id.payType);
            TextView mtxtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView mtxtID = (TextView) findViewById(R.id.Detailpay);

            TextView mtxtOTP = (TextView) findViewById(R.id.txtotp);
            TextView mtxtPromptpay = (TextView) findViewById(R.id.Detailpay2);
            EditText medtMoney = (EditText) findViewById(R.id.editMoney);



            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout zenLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                zenLayout.setVisibility(View.VISIBLE);

                String strPayType = cPayment.getString(cPayment.getColumnIndex("s_pi_head_payment_type"));
                String sCredit = cPayment.getString(cPayment.getColumnIndex("s_pi_head_credit_card"));
                String sCreditID = cPayment.getString(cPayment.getColumnIndex("s_pi_head_id_card"));
                String sOTP = cPayment.getString(cPayment.getColumnIndex("s_pi_head_otp_promptpay"));




                // Nulls become empty strings so the switch never receives null, and an empty type
                // is shown as "Cash".
                if (strPayType == null)
                    strPayType = "";
                if (sCredit == null)
                    sCredit = "";
                if (sCreditID == null)
                    sCreditID = "";
                if (sOTP == null)
                    sOTP = "";

                if (strPayType.isEmpty())
                { strPayType = "Cash"; }
                mtxtPay.setText(strPayType);
                // CreditCard shows only the card number. PromptPay shows "ID:" and "OTP:" labels
                // with their values. Any other type is treated as cash and shows the money entry.
                switch (strPayType) {
                    case "CreditCard":

                        mtxtCredit.setVisibility(View.GONE);
                        mtxtOTP.setVisibility(View.GONE);

                        mtxtID.setText(sCredit);

                        mtxtPromptpay.setVisibility(View.GONE);
                        medtMoney.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        mtxtCredit.setVisibility(View.VISIBLE);
                        mtxtOTP.setVisibility(View.VISIBLE);

                        mtxtCredit.setText("ID:");
                        mtxtOTP.setText("OTP:");
                        mtxtID.setText(sCreditID);

                        mtxtPromptpay.setText(sOTP);
                        mtxtPromptpay.setVisibility(View.VISIBLE);
                        medtMoney.setVisibility(View.GONE);
                        break;
                    default:

                        mtxtCredit.setVisibility(View.GONE);
                        mtxtOTP.setVisibility(View.GONE);

                        mtxtID.setText("");
                        mtxtPromptpay.setText("");

                        medtMoney.setVisibility(View.VISIBLE);
                        break;



                }


            } else {
                LinearLayout zenLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                zenLayout.setVisibility(View.GONE);

            }
        } else{
            // The read-only branch also copies the stored cash amount into dReceivedAmt and the
            // money field, formatted with Format(1, ...).
            Cursor cPayment = payobj.getPosPaymentView();
            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout zenLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                zenLayout.setVisibility(View.VISIBLE);

                TextView mtxtPay = (TextView) findViewById(R.id.payType);
                TextView mtxtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView mtxtID = (TextView) findViewById(R.id.Detailpay);

                TextView mtxtOTP = (TextView) findViewById(R.id.txtotp);
                TextView mtxtPromptpay = (TextView) findViewById(R.id.Detailpay2);


                String strPayType = cPayment.getString(cPayment.getColumnIndex("s_pi_head_payment_type"));
                String sCredit = cPayment.getString(cPayment.getColumnIndex("s_pi_head_credit_card"));
                String sCreditID = cPayment.getString(cPayment.getColumnIndex("s_pi_head_id_card"));
                String sOTP = cPayment.getString(cPayment.getColumnIndex("s_pi_head_otp_promptpay"));

                double dRecAmt=cPayment.getDouble(cPayment.getColumnIndex("s_pi_head_payment_cash"));
                dReceivedAmt=dRecAmt;
                EditText medtMoney = (EditText) findViewById(R.id.editMoney);
                new CsgProviderHelper();
                medtMoney.setText(CsgProviderHelper.Format(1,dRecAmt));

                    mtxtPay.setText(strPayType);
                    // Same type mapping as edit mode, except the money field keeps the visibility
                    // it already has in every case.
                    switch (strPayType) {
                        case "CreditCard":

                            mtxtCredit.setVisibility(View.GONE);
                            mtxtOTP.setVisibility(View.GONE);

                            mtxtID.setText(sCredit);
                            mtxtPromptpay.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            mtxtCredit.setVisibility(View.VISIBLE);
                            mtxtOTP.setVisibility(View.VISIBLE);

                            mtxtCredit.setText("ID:");
                            mtxtOTP.setText("OTP:");
                            mtxtID.setText(sCreditID);
                            mtxtPromptpay.setText(sOTP);
                            mtxtPromptpay.setVisibility(View.VISIBLE);
                            break;
                        default:

                            mtxtPay.setVisibility(View.VISIBLE);
                            mtxtCredit.setVisibility(View.GONE);
                            mtxtOTP.setVisibility(View.GONE);

                            mtxtID.setText("");
                            mtxtPromptpay.setText("");
                            break;



                    }


            } else {
                LinearLayout zenLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                zenLayout.setVisibility(View.GONE);

            }
        }
    }
/**
 * Customer code from the last loaded head row; being static, it is shared by all instances.
 */
static String sCode;
    /**
     * Loads the first temporary head row into the form and fields, then runs the deposit, discount
     * and total recalculation. Called from the customer handler after the dialog changes the head.
     */
    private void RefreshHeader() {
        dbPITemp hedObj=new dbPITemp(this);
        Cursor cHead=hedObj.getPosHead();
        // Only the first row is used; with no rows nothing changes and no recalculation runs.
        if(cHead.getCount()>0){
            cHead.moveToFirst();

            TextView mtxtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView mtxtCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView mtxtCusName = (TextView) findViewById(R.id.textCusName);
            TextView mtxtCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView mtxtCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView mtxtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView mtxtCusContactID = (TextView) findViewById(R.id.textCusContactID);

           String memBar= cHead.getString(cHead.getColumnIndex("s_pi_head_member_barcode"));
            sCode = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_code"));
            String cusName = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_name"));
            String cusTax = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_taxid"));
            String cusBranch = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_branch"));
            String cusBranchName = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_branch_name"));

            String cusContactID = cHead.getString(cHead.getColumnIndex("s_contact_id"));
            TextView mtxtCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            String sGpersonQrcode = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_qrcode"));
            mtxtCusQrcode.setText(sGpersonQrcode);
            // The QR code, customer code, tax ID, branch and contact views are filled but hidden,
            // and onClickCustomerDetails later reads them back.
            mtxtCusQrcode.setVisibility(View.GONE);

            String sInvRef = cHead.getString(cHead.getColumnIndex("s_pi_head_inv_ref_number"));
            EditText medtInv = (EditText) findViewById(R.id.editInv);
            medtInv.setText(sInvRef);
            mtxtCusName.setText(cusName);

            dDiscountNumber = cHead.getDouble(cHead.getColumnIndex("s_pi_discount_number"));
            dDiscountPercent = cHead.getDouble(cHead.getColumnIndex("s_pi_discount_percent"));
            EditText mPayNumber = (EditText) findViewById(R.id.edtNumber);
            EditText mPayPer = (EditText) findViewById(R.id.edtPercent);
            // Only the amount fields are written to the form; the percent values stay in the
            // fields for the recalculation.
            mPayNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));
            dDiscountInvNumber=cHead.getDouble(cHead.getColumnIndex("s_pi_invoice_discount_number"));
            dDiscountInvPercent=cHead.getDouble(cHead.getColumnIndex("s_pi_invoice_discount_percent"));
            EditText medtInvNumber = (EditText) findViewById(R.id.edtInvNumber);

            medtInvNumber.setText(CsgProviderHelper.Format(1,dDiscountInvNumber));

            mtxtMemBarcode.setText(memBar);
            mtxtCusCode.setText(sCode);
            mtxtCusCode.setVisibility(View.GONE);
            mtxtCusTaxId.setText(cusTax);
            mtxtCusTaxId.setVisibility(View.GONE);
            mtxtCusBranch.setText(cusBranch);
            mtxtCusBranch.setVisibility(View.GONE);

            mtxtCusBranchName.setText(cusBranchName);
            mtxtCusBranchName.setVisibility(View.GONE);
            mtxtCusContactID.setText(cusContactID);
            mtxtCusContactID.setVisibility(View.GONE);

            String strImgBill = cHead.getString(cHead.getColumnIndex("pi_head_main_image_data"));
            String strImgCus = cHead.getString(cHead.getColumnIndex("pi_head_customer_image_data"));
            String strImgTransfer = cHead.getString(cHead.getColumnIndex("pi_head_transfer_image_data"));

            // Slots 0, 1 and 2 take the bill, customer and transfer images; a null or empty column
            // leaves that slot as it was.
            setImgBillFromData(strImgBill,0);
            setImgBillFromData(strImgCus,1);
            setImgBillFromData(strImgTransfer,2);


            TextView mtxtVATRate=(TextView) findViewById(R.id.textVATRate);
            CheckBox mcheckInVAT=(CheckBox)findViewById(R.id.CheckInclude);
            TextView mtxtVatName=(TextView) findViewById(R.id.txtNameVat);
            //IN OUT
            String sIncl = cHead.getString(cHead.getColumnIndex("s_pi_head_vat_included"));
            dVATRate = cHead.getDouble(cHead.getColumnIndex("s_pi_head_vat_rate"));
            String sVatType= cHead.getString(cHead.getColumnIndex("s_pi_head_vat_type"));
            RadioGroup mRdVat=(RadioGroup) findViewById(R.id.rdGroupVat);
            if(sVatType==null)
            {
                sVatType="";
            }
            if(sIncl==null)
            {
                sIncl="";
            }
            // Type "4" means no VAT: the rate is forced to 0 and the VAT rows and radio group are
            // hidden. Any other value, including null, is treated as VAT.
            if(sVatType.equalsIgnoreCase("4"))
            {
                //Non Vat
                boolInVat=false;
                mRdVat.setVisibility(View.GONE);
                dVATRate=0;
                TableRow mwrVatT = (TableRow) findViewById(R.id.rwVatTable);
                TableRow mwrVatR = (TableRow) findViewById(R.id.rwVatRate);
                mwrVatT.setVisibility(View.GONE);
                mwrVatR.setVisibility(View.GONE);
            }else {
                //VAT
                boolInVat=true;
                mRdVat.setVisibility(View.VISIBLE);
                // For example, a stored rate of 7.0 shows "VAT 7%".
                mtxtVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                RadioButton mRdIN = (RadioButton) findViewById(R.id.rdVatIN);
                RadioButton mRdOut = (RadioButton) findViewById(R.id.rdVatOut);
                // Only "N" (in any case) means VAT is excluded; null, empty or any other value
                // means included. The checkbox is checked for the excluded case, the reverse of
                // boolInclude.
                if (sIncl.equalsIgnoreCase("N")) {
                    boolInclude = false;

                    mcheckInVAT.setChecked(true);
                    mRdOut.setChecked(true);

                } else {
                    boolInclude = true;
                    mcheckInVAT.setChecked(false);
                    mRdIN.setChecked(true);
                }
            }

            //END OF IN OUT

            String sRefNumber = cHead.getString(cHead.getColumnIndex("s_ref_number"));
            EditText medtRefNo = (EditText) findViewById(R.id.editRefNo);
            medtRefNo.setText(sRefNumber);

            dWhtNumber = cHead.getDouble(cHead.getColumnIndex("s_wht_amt"));
            // Runs after every loaded value is in place, ending with reCalculate, so totals come
            // from the loaded discounts, VAT settings and withholding amount.
            clearDeposit();
            onDiscountChange();
            reCalculate();
        }

    }



    /**
     * Null or empty data leaves the slot and its flag unchanged. Otherwise Base64 with default
     * flags replaces slot index and marks it changed. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    private void setImgBillFromData(String strImgBill,int index) {

        if(null!=strImgBill){
            if(false==strImgBill.isEmpty()){
                if(null!=strImgBill) {
                    img.set(index, Base64.decode(strImgBill, 0));
                    boolChangeImg[index] = true;
                }
            }
        }

    }
    /**
     * Removes any fragment already tagged "dialog" so only one customer dialog exists, and adds
     * the transaction to the back stack so Back undoes it.
     */
    private void getCustomerDetailsDialog(Bundle b){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment previous = getFragmentManager().findFragmentByTag("dialog");
        if (previous != null) {
            ft.remove(previous);
        }
        ft.addToBackStack(null);

        // Creates the dialog with id 0, the Holo light dialog theme and the customer bundle; the
        // "dialog" tag lets the next call find and remove it.
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,b).show(ft, "dialog");
    }


}
