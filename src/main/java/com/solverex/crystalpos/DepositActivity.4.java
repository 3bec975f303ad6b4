/*
 * Drives the deposit screen: it fills the document header (date, reference type, book and running
 * number) and the customer and payment panels from local tables, and lets the user scan or edit
 * the customer. ResetXSactRunning picks the running number from the local deposit table and the
 * "DocRuning" preferences. When those preferences are missing it calls requestData, which polls a
 * server request on the main thread and, once it completes, stores the result and runs
 * ResetXSactRunning again. RefreshHeader and RefreshPayment copy the first row of the temp deposit
 * tables into views. Hidden header views keep customer fields that onClickCustomerDetails later
 * reads back into the dialog's bundle.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositActivity extends AppCompatActivity {

    /**
     * Formats the running number in ResetXSactRunning. It is static and not assigned in this
     * class, so it must be set before that method runs.
     */
    static DecimalFormat dfRunning;
    /**
     * Customer code from the last RefreshHeader call. Being static, it is shared by every instance
     * of this activity.
     */
    static String sCode;
    /**
     * Created in onClickCustomerDetails. Any message it receives re-reads the header through
     * RefreshHeader. It is built without a looper argument inside a click handler, so it runs on
     * the UI thread.
     */
    static Handler mHandlerCustomer;
    /**
     * Decoded image bytes by slot, as RefreshHeader fills them: 0 from the main image column, 1
     * from the customer image column, 2 from the transfer image column. setImgBillFromData
     * replaces entries with set, so each slot must already exist before that call.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Runs parallel to img: a slot becomes true when its bytes are replaced from stored data, and
     * must be at least three long.
     */
    boolean[] boolChangeImg;
    String strMobilePosRefType;
    String strToday;
    /**
     * Shown as the book in the header. ResetXSactRunning overwrites it with the book of the BUY
     * reference type when it has to ask the server for numbers.
     */
    String strXSactBook;
    String strXSactSuffix;

    /**
     * Request code handed to BarcodeLibZxing.onScan. ScanCustomerBarcode sets it to 3 just before
     * each customer scan.
     */
    static int iSCAN = 2;

    /**
     * Every editing action below follows the same guard: while _Global.boolPageViewOnly is true it
     * only shows a "Page View Only" toast.
     */
    public void onClickMemberDetails(View view) {
        if(_Global.boolPageViewOnly==false) {
            OnclickCusMetro(null);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if(_Global.boolPageViewOnly==false) {
            ScanCustomerBarcode();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Behaves exactly like onClickScanCustomerBarcode and is bound to a different view.
     */
    public void onClickMemberDetailsQR(View view) {
        if(_Global.boolPageViewOnly==false) {
            ScanCustomerBarcode();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    /**
     * Toggles the customer panel between VISIBLE and GONE, then calls inValidateAll so the layout
     * is redrawn with the new size.
     */
    public void onClickCustomer(View view) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.llCus);
        if (ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
        inValidateAll();
    }

    public void onClickCustomerDetails(View view) {
        if(_Global.boolPageViewOnly==false) {
            // The handler is replaced on every click, so only the latest one receives messages; a
            // message makes the header reload from the temp table.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            // These views are filled by RefreshHeader, and most are kept GONE, so the values
            // passed to the dialog are the ones last loaded from the temp head row.
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            String memBarcode = textMemBarcode.getText().toString().trim();
            String cusBarcode = textCusCode.getText().toString().trim();
            String cusTaxID = textCusTaxID.getText().toString().trim();
            String cusName = textCusName.getText().toString().trim();
            String cusBranch = textCusBranch.getText().toString().trim();
            String cusBranchName = textCusBranchName.getText().toString().trim();
            String cusContactID = textCusContactID.getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", memBarcode);
            bundle.putString("cus_barcode", cusBarcode);
            bundle.putString("cus_name", cusName);
            bundle.putString("cus_tax_id", cusTaxID);
            bundle.putString("cus_branch", cusBranch);
            bundle.putString("cus_branch_name", cusBranchName);
            bundle.putString("cus_contact_id", cusContactID);
            getCustomerDetailsDialog(bundle);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Builds the header's document number. It reads the local running value for the DEPOSIT
     * reference type, then raises it to the stored deposit counter unless UseDepositRuning is set.
     * When no POS or BUY counters are stored yet, it starts a server request and still shows a
     * number computed without them. The request later calls this method again.
     */
    private void ResetXSactRunning() {
        dbCookie db = new dbCookie(this);
        int i = 0;
        // Sets decimal places and amount formatting before any amount is shown on this screen.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = db.getMobileRefType("DEPOSIT");
        strXSactBook = db.getXSactBook(strMobilePosRefType);
        dbDeposit dbd = new dbDeposit(this);

        // A hardware number of "--" falls back to "1", so the book suffix always ends in a usable
        // value.
        String hardware = _Global.getHardwareNumber();
        if(hardware.equalsIgnoreCase("--"))
            hardware = "1";
        // Example: ref type "DP" and book "A" give "DPA/1", which is the key used to look up the
        // last running value.
        String ref_type = strMobilePosRefType + strXSactBook + "/1";
        String xsact_suffix = strXSactBook;
        int n_running = dbd.getXsactRunning(ref_type,xsact_suffix,strXSactSuffix);

        // "POSRuning" and "BuyRuning" default to -1 when absent. Either one missing is what
        // triggers the server request.
        SharedPreferences pref = this.getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        int n_pos_num = pref.getInt("POSRuning",-1);
        int n_buy_num = pref.getInt("BuyRuning",-1);
        if(n_pos_num == -1 || n_buy_num == -1)
        {
            // No local running numbers yet: ask the server for the last document numbers
            String curr_book = strXSactSuffix + hardware;
            String buy_book = db.getMobileRefType("BUY");
            strXSactBook = db.getXSactBook(buy_book);
            String s_ref_type_where = "";
            // Joins every prefix in _gb.sRefTypes with the BUY book and suffix into a
            // comma-separated list. Example: prefixes "X" and "Y" with book "B" and suffix "S"
            // give "XB/S,YB/S".
            for(String str : _gb.sRefTypes)
            {
                str += db.getXSactBook(buy_book) + "/" + strXSactSuffix;
                if(i == 0)
                    s_ref_type_where = str;
                else
                    s_ref_type_where += "," + str;
                i++;
            }
            // This request is asynchronous, so the code below still runs now with the local
            // n_running.
            requestData(s_ref_type_where,curr_book);
        }
        else
        {
            boolean use_dep = pref.getBoolean("UseDepositRuning",false);
            if(use_dep == false)
            {
                // The next number after the stored deposit counter wins when it is at least as
                // high. Example: n_running 100005 and DepositRuning 100010 give i_dep 100011, so
                // n_running becomes 100011.
                int i_dep = pref.getInt("DepositRuning", -1); i_dep++;
                if(n_running <= i_dep)
                    n_running = i_dep;
            }
        }
        // Any value from 0 to 99999 is lifted to 100001. Example: 42 becomes 100001. Negative
        // values pass through unchanged.
        if(n_running >= 0 &&  n_running < 100000)
            n_running = 100001;
        // The displayed running text is the formatted number, a dash, then the suffix and hardware
        // number. Example: 100001, "S" and "1" give the formatted 100001 followed by "-S1".
        String book = dfRunning.format(n_running) + "-" + strXSactSuffix + hardware;

        TextView PSact_Date = (TextView) findViewById(R.id.textXSactDate);
        TextView PSact_Ref_Type = (TextView) findViewById(R.id.textRefType);
        TextView PSact_Book = (TextView) findViewById(R.id.textXSactBook);
        TextView PSact_Running = (TextView) findViewById(R.id.textXSactRunning);
        TextView PSact_Suffix = (TextView) findViewById(R.id.textXSactSuffix);

        PSact_Date.setText(strToday);
        PSact_Ref_Type.setText(strMobilePosRefType);
        PSact_Book.setText(strXSactBook);
        PSact_Running.setText(book);
    }

    /**
     * Sends the prefix list and current book to the server function s_get_last_doc_number_v2. The
     * JSON body carries the user email and org code. It returns at once, without a request, when
     * no secure key is available.
     */
    public void requestData(String tb,String curr_book)
    {
        String api_key = CsgProviderHelper.getSecureKey();
        if(api_key.isEmpty())
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("s_cuacc", _Global.getUserEmail());
            json.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) { }

        String jo = json.toString();
        Bundle bundle = new Bundle();
        _Global.getGID("request");
        bundle.putString("s_prefix",tb);
        bundle.putString("xsact_suffix",curr_book);
        bundle.putString("s_function","s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number",jo);

        final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        // The last argument, 15, is passed through to the request helper together with the wait
        // message shown to the user.
        request.DownloadingContinue(this,bundle,"รอค้นเลขที่เอกสาร",15);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Poll the request until it completes or fails
        handler.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(request.isComplete)
                        {
                            final JSONObject jResult = request.jResult;
                            // setRunning stores the server's counters first. The recursive
                            // ResetXSactRunning can then find them in preferences instead of
                            // requesting again.
                            request.setRunning(jResult,getApplicationContext());
                            ResetXSactRunning();
                        }else if (request.isError())
                        {
                            // On error the activity closes only when the request reports isClose.
                            // Otherwise polling simply stops and the locally computed number
                            // stays.
                            if(request.isClose())
                                finish();
                        }
                        else
                        {
                            handler.postDelayed(this,300);
                        }
                    }
                });
    }

    /**
     * Shows the payment details of the first payment row. Edit mode reads getPosPayment, while
     * view-only mode reads getPosPaymentView. No row hides the whole payment panel.
     */
    private void RefreshPayment() {
        dbDepositTemp dbc = new dbDepositTemp(this);
        if(_Global.boolPageViewOnly == false) {
            Cursor cursor = dbc.getPosPayment();
            TextView txtPayType = (TextView) findViewById(R.id.payType);
            TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
            TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
            TextView txtotp = (TextView) findViewById(R.id.txtotp);
            TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinearLayout Paymentlayout = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                int indexPayment_meth = cursor.getColumnIndex("s_deposit_head_payment_type");
                int indexCredit_card = cursor.getColumnIndex("s_deposit_head_credit_card");
                int indexid = cursor.getColumnIndex("s_deposit_head_id_card");
                int indexotp = cursor.getColumnIndex("s_deposit_head_otp_promptpay");
                Paymentlayout.setVisibility(LinearLayout.VISIBLE);

                String s_payment_method = cursor.getString(indexPayment_meth);
                String s_credit_card = cursor.getString(indexCredit_card);
                String s_id_card = cursor.getString(indexid);
                String s_otp_promptpay = cursor.getString(indexotp);

                // Null columns become empty strings here, so the switch below never receives null
                // in edit mode.
                if (s_payment_method == null) {
                    s_payment_method = "";
                }
                if (s_credit_card == null) {
                    s_credit_card = "";
                }
                if (s_id_card == null) {
                    s_id_card = "";
                }
                if (s_otp_promptpay == null) {
                    s_otp_promptpay = "";
                }

                // An empty payment type is shown and treated as "Cash", which falls to the default
                // branch and clears the detail fields.
                if (s_payment_method.isEmpty()) {
                    s_payment_method = "Cash";
                }

                txtPayType.setText(s_payment_method);

                // PromptPay shows the ID and OTP labels and values. CreditCard shows only the card
                // number. Any other type hides the labels and clears both details. The bank row is
                // hidden in all three branches.
                switch (s_payment_method) {

                    case "PromptPay":

                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");

                        Detailpay.setText(s_id_card);
                        Detailpay2.setText(s_otp_promptpay);

                        Detailpay2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);

                        break;

                    case "CreditCard":

                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);

                        Detailpay.setText(s_credit_card);

                        Detailpay2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;

                    default:

                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);

                        Detailpay.setText("");
                        Detailpay2.setText("");

                        rlbank.setVisibility(View.GONE);

                }

            } else {
                LinearLayout Paymentlayout = (LinearLayout) findViewById(R.id.reczonePayment);
                Paymentlayout.setVisibility(LinearLayout.GONE);
            }
        } else {
            // View-only mode shows the stored values as they are: no null replacement, no "Cash"
            // default, and it never touches the bank row.
            Cursor cursor = dbc.getPosPaymentView();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinearLayout Paymentlayout = (LinearLayout) findViewById(R.id.reczonePayment);
                Paymentlayout.setVisibility(LinearLayout.VISIBLE);

                TextView txtPayType = (TextView) findViewById(R.id.payType);
                TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
                TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
                TextView txtotp = (TextView) findViewById(R.id.txtotp);
                TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

                int indexPayment_meth = cursor.getColumnIndex("s_deposit_head_payment_type");
                int indexCredit_card = cursor.getColumnIndex("s_deposit_head_credit_card");
                int indexid = cursor.getColumnIndex("s_deposit_head_id_card");
                int indexotp = cursor.getColumnIndex("s_deposit_head_otp_promptpay");

                String s_payment_method = cursor.getString(indexPayment_meth);
                String s_credit_card = cursor.getString(indexCredit_card);
                String s_id_card = cursor.getString(indexid);
                String s_otp_promptpay = cursor.getString(indexotp);

                // The text colour is forced to black only in view-only mode.
                txtPayType.setText(s_payment_method);
                txtPayType.setTextColor(Color.BLACK);
                switch (s_payment_method) {

                    case "PromptPay":

                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");

                        Detailpay.setText(s_id_card);
                        Detailpay2.setText(s_otp_promptpay);
                        Detailpay2.setVisibility(View.VISIBLE);
                        break;

                    case "CreditCard":

                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        Detailpay.setText(s_credit_card);
                        Detailpay2.setVisibility(View.GONE);
                        break;

                    default:

                        txtPayType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        Detailpay.setText("");
                        Detailpay2.setText("");

                }

            } else {
                LinearLayout Paymentlayout = (LinearLayout) findViewById(R.id.reczonePayment);
                Paymentlayout.setVisibility(LinearLayout.GONE);
            }
        }
    }

    /**
     * Copies the first temp head row into the customer views and the image slots. Nothing changes
     * when the table is empty. onClickCustomerDetails and the customer handler rely on these views
     * being current.
     */
    private void RefreshHeader() {
        dbDepositTemp dbh = new dbDepositTemp(this);
        Cursor cursor = dbh.getPosHead();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            int indMemBarcode = cursor.getColumnIndex("s_deposit_head_member_barcode");
            int ind = cursor.getColumnIndex("s_deposit_head_gperson_code");
            int indName = cursor.getColumnIndex("s_deposit_head_gperson_name");
            int indTaxID = cursor.getColumnIndex("s_deposit_head_gperson_taxid");
            int indBranch = cursor.getColumnIndex("s_deposit_head_gperson_branch");
            int indBranchName = cursor.getColumnIndex("s_deposit_head_gperson_branch_name");
            int indContactID = cursor.getColumnIndex("s_contact_id");

            String memBarcode = cursor.getString(indMemBarcode);
            // Also stored in the static sCode, so the customer code outlives this call.
            sCode = cursor.getString(ind);
            String name = cursor.getString(indName);
            String taxid = cursor.getString(indTaxID);
            String branch = cursor.getString(indBranch);
            String branchName = cursor.getString(indBranchName);
            String contactID = cursor.getString(indContactID);

            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            int indQrcode = cursor.getColumnIndex("s_deposit_head_gperson_qrcode");
            String qrcode = cursor.getString(indQrcode);
            textCusQrcode.setText(qrcode);
            // The QR code, customer code, tax ID, branch and contact views are filled but kept
            // GONE. They act as hidden storage for onClickCustomerDetails.
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(name);
            textMemBarcode.setText(memBarcode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);

            textCusTaxID.setText(taxid);
            textCusTaxID.setVisibility(View.GONE);

            textCusBranch.setText(branch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(branchName);
            textCusBranchName.setVisibility(View.GONE);

            textCusContactID.setText(contactID);
            textCusContactID.setVisibility(View.GONE);
            int mainImageColumn = cursor.getColumnIndex("pos_head_main_image_data");
            int cusImageColumn = cursor.getColumnIndex("pos_head_customer_image_data");
            int tfImageColumn = cursor.getColumnIndex("pos_head_transfer_image_data");
            String strImgMain = cursor.getString(mainImageColumn);
            String strImgCus = cursor.getString(cusImageColumn);
            String strImgTf = cursor.getString(tfImageColumn);

            // Slots 0, 1 and 2 take the main, customer and transfer images in that order. A null
            // or empty column leaves that slot unchanged.
            setImgBillFromData(strImgMain,0);
            setImgBillFromData(strImgCus,1);
            setImgBillFromData(strImgTf,2);
        }
    }

    /**
     * Decodes Base64 image text into img at the given index and marks boolChangeImg. Null or empty
     * input leaves both untouched, so a previously loaded image survives.
     */
    private void setImgBillFromData(String imgData,int _Code) {
        if (imgData != null) {
            if (!imgData.isEmpty()) {
                if (imgData != null) {
                    img.set(_Code, Base64.decode(imgData, Base64.DEFAULT));
                    boolChangeImg[_Code] = true;
                }
            }
        }
    }

    /**
     * Opens the customer detail dialog with the given bundle. Any fragment already tagged "dialog"
     * is removed in the same transaction, so only one copy is shown.
     */
    private void getCustomerDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the back button reverse this transaction.
        ft.addToBackStack(null);

        // The first argument, 0, and the Holo light dialog theme are passed to
        // CustomerDetailDialog.newInstance with the bundle, and the dialog is shown under the
        // "dialog" tag that the lookup above searches for.
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft, "dialog");
    }

}
