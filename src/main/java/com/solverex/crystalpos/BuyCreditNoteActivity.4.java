/*
 * Screen for creating or viewing a buy credit note. It builds the document number from a local
 * counter, a saved preference and, when that preference is absent, a last-number request to the
 * server. It fills the header, customer, return options, images and payment panel from the first
 * row of dbBCNTemp. It splits the received amount between cash and credit, and it starts barcode
 * scans and a customer dialog. Fields such as img, boolChangeImg and the static dfRunning, sCode,
 * iSCAN and mHandlerCustomer are shared between these steps, and dfRunning must be set before a
 * number is built.
 */
package com.solverex.crystalpos;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCreditNoteActivity extends AppCompatActivity {

    /**
     * Amount the cash and credit entries are measured against; showBigChange clamps payments to it
     * and shows it when nothing has been received.
     */
    double dTotalDiffDeposit = 0;
    /**
     * Sum of the cash and credit parts, recomputed by showBigChange and loaded from the saved
     * payment in view-only mode.
     */
    double dReceivedAmt = 0;
    /**
     * Received minus dTotalDiffDeposit; positive means more was entered than the total.
     */
    double dChangeAmt = 0;
    double dReceivedCreditAmt;
    double dReceivedCashAmt;
    /**
     * One flag per image slot, set to true when setImgBillFromData loads a picture into that slot
     * of img.
     */
    boolean[] boolChangeImg;
    /**
     * Image slots 0, 1 and 2 (main, customer, transfer). setImgBillFromData uses set, which
     * replaces and never grows the list, so three entries must exist before RefreshHeader runs.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    String strXSactBook;
    String strXSactSuffix;
    String strToday;
    String gidReferenceOld;
    String gidReferenceNew;
    String sInvSelect;
    String strMobilePosRefType;
    /**
     * Kept equal to the code passed to BarcodeLibZxing.onScan: 2 for a product scan, 3 for a
     * customer scan.
     */
    static int iSCAN = 2;
    /**
     * Static handler that re-reads the header on any message it receives. It is replaced each time
     * the customer dialog opens, on the thread that handled the click.
     */
    static Handler mHandlerCustomer;

    /**
     * Passes the customer values currently held in the header views to the dialog, including the
     * hidden ones RefreshHeader fills, so the dialog starts from what is stored. Blocked in
     * view-only mode.
     */
    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {

            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Update UI
                    RefreshHeader();
                }
            };
            String mem_barcode = ((TextView) findViewById(R.id.textMemBarcode)).getText().toString().trim();
            String cus_barcode = ((TextView) findViewById(R.id.textCusCode)).getText().toString().trim();
            String cus_tax_id = ((TextView) findViewById(R.id.textCusTaxID)).getText().toString().trim();
            String cus_name = ((TextView) findViewById(R.id.textCusName)).getText().toString().trim();
            String cus_branch = ((TextView) findViewById(R.id.textCusBranch)).getText().toString().trim();
            String cus_branch_name = ((TextView) findViewById(R.id.textCusBranchName)).getText().toString().trim();
            String cus_contact_id = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", mem_barcode);
            bundle.putString("cus_barcode", cus_barcode);
            bundle.putString("cus_name", cus_name);
            bundle.putString("cus_tax_id", cus_tax_id);
            bundle.putString("cus_branch", cus_branch);
            bundle.putString("cus_branch_name", cus_branch_name);
            bundle.putString("cus_contact_id", cus_contact_id);
            getCustomerDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Removes any fragment already tagged "dialog" so only one instance shows. It then records the
     * transaction on the back stack before showing the new dialog under the same tag.
     */
    private void getCustomerDetailsDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft, "dialog");
    }

    /**
     * Customer code from the last RefreshHeader, held statically so it is shared across instances.
     */
    static String sCode;
    /**
     * Formatter for the running number. It is static and never assigned here, so it must be set
     * before ResetXSactRunning runs.
     */
    static DecimalFormat dfRunning;
    String s;

    /**
     * Works out and shows the next document number. The local database counter is the starting
     * point; a stored BCNRuning may raise it, and when none is stored a server request is started
     * whose completion calls this method again.
     */
    private void ResetXSactRunning() {
        dbCookie db = new dbCookie(this);

        // Sets the decimal and amount formats before any amount is shown on this screen.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        int xsactRunning = 0;
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = "BCN";
        strXSactBook = db.getXSactBook(strMobilePosRefType);

        dbBCN mDatabase = new dbBCN(this);
        String hardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so it becomes the last part of the
        // displayed number.
        if (hardwareNumber.equalsIgnoreCase("--")) hardwareNumber = "1";
        // The key passed here always ends in "/1", not in the suffix or hardware number.
        xsactRunning = mDatabase.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", this.strXSactBook, this.strXSactSuffix);
        SharedPreferences preferencesRuning = this.getSharedPreferences("DocRuning", Context.MODE_PRIVATE);

        // No stored BCNRuning yet, so ask the server. This pass still goes on and shows a number
        // from the local counter. If BCNRuning is still unset when the method is called again
        // after the reply, another request is sent.
        if (preferencesRuning.getInt("BCNRuning", -1) == -1) {
            String xsactSuffix = strXSactSuffix + hardwareNumber;
            // Get Last N number
            String subMobileRefType = db.getMobileRefType("BUY");
            // strXSactBook is overwritten with the book for the BUY ref type, and that is the book
            // shown on screen.
            strXSactBook = db.getXSactBook(subMobileRefType);
            String refSend = "";
            // Builds a comma-separated list with one "ref + book + / + suffix" entry per ref type.
            // The book is the same for every entry, and the suffix here leaves out the hardware
            // number, which goes separately in xsactSuffix.
            for (String ref : _gb.sRefTypes) {

                String book = db.getXSactBook(subMobileRefType);
                if (refSend.isEmpty()) {
                    refSend = ref + book + "/" + strXSactSuffix;
                } else {
                    refSend += "," + ref + book + "/" + strXSactSuffix;
                }
            }
            requestData(refSend, xsactSuffix);

        } else if (!preferencesRuning.getBoolean("UseBCNRuning", false)) {
            int BCNRuning = preferencesRuning.getInt("BCNRuning", -1) + 1;
            xsactRunning = xsactRunning <= BCNRuning ? BCNRuning : xsactRunning;
        }
        // Any counter from 0 to 99999 jumps to 100001, so the first real number is 100001. For
        // example, 42 becomes 100001, while 100000 and above are kept, and negative values pass
        // through unchanged.
        if (xsactRunning >= 0 && xsactRunning < 100000) {
            xsactRunning = 100001;
        }
        // Displayed number is the formatted counter, a dash, then the suffix and hardware number
        // joined with no separator.
        String xsactInvNo = this.dfRunning.format(xsactRunning) + "-" + strXSactSuffix + hardwareNumber;
        // Display on Text Box
        TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);

        TextView txtRefType = (TextView) findViewById(R.id.textRefType);
        TextView txtXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView txtXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView txtXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        txtXSactDate.setText(strToday);
        txtRefType.setText(strMobilePosRefType);
        txtXSactBook.setText(strXSactBook);
        txtXSactRunning.setText(xsactInvNo);
    }
    /**
     * Asks the server for the last document numbers of the given ref list. When the request
     * completes it stores the result through setRunning and rebuilds the number. It does nothing
     * when no secure key is set.
     */
    public void requestData(String RefType, String xsact_suffix) {
        if (CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }
        JSONObject json = new JSONObject();
        // A JSONException here is ignored and the request goes out with whatever fields were
        // added.
        try {
            json.put("s_cuacc", _Global.getUserEmail());
            json.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        String jsonString = json.toString();
        Bundle bundle = new Bundle();
        bundle.putString("s_prefix", RefType);
        bundle.putString("xsact_suffix", xsact_suffix);
        bundle.putString("s_function", "s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number", jsonString);

        // The request object sets its own flags (isComplete, isError, isClose) while it runs; the
        // Runnable below only reads them.
        final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        request.DownloadingContinue(this, bundle, "รอค้นเลขที่เอกสาร", 15);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Poll until the request completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isComplete) {

                    JSONObject r = request.jResult;
                    // Must come before ResetXSactRunning so the stored running number is there
                    // when it is read again.
                    request.setRunning(r, getApplicationContext());

                    ResetXSactRunning();

                } else if (request.isError()) {
                    if (request.isClose()) finish();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Fills the payment panel from the first payment row, or hides the panel when there is none.
     * Editable mode reads getPosPayment; view-only mode reads getPosPaymentView and also loads the
     * received cash amount.
     */
    private void RefreshPayment() {
        dbBCNTemp db = new dbBCNTemp(this);

        if (!_Global.boolPageViewOnly) {
            Cursor mCursor = db.getPosPayment();
            TextView txtPayType = findViewById(R.id.payType);
            TextView txtCredit = findViewById(R.id.txtcredit);
            TextView txtDetail = findViewById(R.id.Detailpay);
            TextView txt = findViewById(R.id.txtotp);
            TextView txtDetail2 = findViewById(R.id.Detailpay2);
            EditText editCash = findViewById(R.id.editMoney);
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                LinearLayout layoutPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout layoutBank = (RelativeLayout)findViewById(R.id.rlbank);
                layoutPayment.setVisibility(View.VISIBLE);
                String type = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_payment_type"));
                String creditcard = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_credit_card"));
                String id_card = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_id_card"));
                String otp = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_otp_promptpay"));
                // Null columns become empty strings so the switch and setText calls below get a
                // value. An empty type is then shown as "Cash" and falls to the default branch.
                type = type == null ? "" : type;
                creditcard = creditcard == null ? "" : creditcard;
                id_card = id_card == null ? "" : id_card;
                otp = otp == null ? "" : otp;
                if (type.isEmpty()) type = "Cash";
                txtPayType.setText(type);
                // CreditCard shows the card text in one detail line. PromptPay shows ID and OTP
                // lines. Any other type clears both details. All three branches hide the bank
                // layout and show the cash field.
                switch (type) {
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txt.setVisibility(View.GONE);
                        txtDetail.setText(creditcard);
                        txtDetail2.setVisibility(View.GONE);
                        layoutBank.setVisibility(View.GONE);
                        editCash.setVisibility(View.VISIBLE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txt.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txt.setText("OTP:");
                        txtDetail.setText(id_card);
                        txtDetail2.setText(otp);
                        txtDetail2.setVisibility(View.VISIBLE);
                        layoutBank.setVisibility(View.GONE);
                        editCash.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txtCredit.setVisibility(View.GONE);
                        txt.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");
                        layoutBank.setVisibility(View.GONE);
                        editCash.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout layoutPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                layoutPayment.setVisibility(View.GONE);
            }
        }else{
            Cursor mCursor = db.getPosPaymentView();
            if(mCursor.getCount() > 0){
                mCursor.moveToFirst();
                LinearLayout layoutPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout layoutBank = (RelativeLayout)findViewById(R.id.rlbank);
                layoutPayment.setVisibility(View.VISIBLE);

                TextView txtPayType = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetail = (TextView) findViewById(R.id.Detailpay);
                TextView txt = (TextView) findViewById(R.id.txtotp);
                TextView txtDetail2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editCash = (EditText) findViewById(R.id.editMoney);
                String type = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_payment_type"));
                String creditcard = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_credit_card"));
                String id_card = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_id_card"));
                String otp = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_otp_promptpay"));
                // In view-only mode the stored cash amount goes into dReceivedAmt and the cash
                // field, so later calculations start from the saved payment.
                dReceivedAmt = mCursor.getDouble(mCursor.getColumnIndex("s_bcn_head_payment_cash"));
                editCash.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                txtPayType.setText(type);

                switch (type) {
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txt.setVisibility(View.GONE);
                        txtDetail.setText(creditcard);
                        txtDetail2.setVisibility(View.GONE);
                        editCash.setVisibility(View.VISIBLE);
                        layoutBank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txt.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txt.setText("OTP:");
                        txtDetail.setText(id_card);
                        txtDetail2.setText(otp);
                        txtDetail2.setVisibility(View.VISIBLE);
                        editCash.setVisibility(View.VISIBLE);
                        layoutBank.setVisibility(View.GONE);
                        break;
                    default:
                        txtPayType.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txt.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");
                        editCash.setVisibility(View.VISIBLE);
                        layoutBank.setVisibility(View.GONE);
                        break;
                }
            }else{
                LinearLayout layoutPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                layoutPayment.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Loads the first temp header row into the screen: member line, customer fields, return and
     * refund check boxes, invoice reference and the three bill images. Nothing changes when the
     * table is empty. It is also what mHandlerCustomer runs after the dialog.
     */
    private void RefreshHeader() {
        dbBCNTemp db = new dbBCNTemp(this);
        Cursor mCursor = db.getPosHead();
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            TextView txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView txtCusName = (TextView) findViewById(R.id.textCusName);
            TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView txtCusContactID = (TextView) findViewById(R.id.textCusContactID);
            CheckBox p_ckReturn = (CheckBox) findViewById(R.id.ckReturn);
            CheckBox p_ckNoReturn = (CheckBox) findViewById(R.id.ckNoReturn);
            CheckBox p_ckCash = (CheckBox) findViewById(R.id.ckCash);
            CheckBox p_ckCredit = (CheckBox) findViewById(R.id.ckCredit);
            TextView txtQrCode = (TextView) findViewById(R.id.textCusQrcode);

            final EditText editInv = findViewById(R.id.editInv);
            RelativeLayout layoutMember = (RelativeLayout)findViewById(R.id.rlMember);
            TextView txtMember = findViewById(R.id.txtMemberDetail);

            String member_id = mCursor.getString(mCursor.getColumnIndex("s_member_contact_id"));
            String member_name = mCursor.getString(mCursor.getColumnIndex("s_member_name"));
            member_id = member_id == null ? "" :member_id;

            // The member row is shown only when a member contact id exists; a null id is treated
            // as empty.
            if(!member_id.isEmpty()){
                txtMember.setText(member_id + " " + member_name);
                layoutMember.setVisibility(View.VISIBLE);
            }else{
                layoutMember.setVisibility(View.GONE);
            }

            String code = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_member_barcode"));
            sCode = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_code"));
            String name = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_name"));
            String taxid = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_taxid"));
            String branch = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_branch"));
            String branch_name = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_branch_name"));
            String contact_id = mCursor.getString(mCursor.getColumnIndex("s_contact_id"));
            String qrcode = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_qrcode"));

            String cause = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_is_return_prod"));
            String refund_remark = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_return_remark"));
            String is_refund = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_cash_or_credit"));

            String s_bcn_head_inv_ref = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_inv_ref"));
            String s_bcn_head_inv_gid = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_inv_gid"));
            s_bcn_head_inv_gid = s_bcn_head_inv_gid == null ? "" : s_bcn_head_inv_gid;

            s_bcn_head_inv_ref = s_bcn_head_inv_ref == null ? "" : s_bcn_head_inv_ref;
            refund_remark = refund_remark == null ? "" : refund_remark;
            // Missing values default to "1", so a new header shows return-product and cash
            // checked.
            is_refund = is_refund == null ? "1" : is_refund;
            cause = cause == null ? "1" : cause;

            // "0" selects no-return. Any other value selects return, shows the remark area and
            // keeps the current remark text when the stored remark is empty.
            if(cause.equalsIgnoreCase("0")){
                p_ckReturn.setChecked(false);
                p_ckNoReturn.setChecked(true);
            }else {
                final EditText editReturnRemark = (EditText) findViewById(R.id.editReturnRemark);

                p_ckReturn.setChecked(true);
                p_ckNoReturn.setChecked(false);

                if(!refund_remark.isEmpty()){
                    editReturnRemark.setText(refund_remark);
                }
                setVisableRemark(true);

            }

            if (is_refund.equalsIgnoreCase("1")) {
                p_ckCash.setChecked(true);
                p_ckCredit.setChecked(false);
            } else {
                p_ckCash.setChecked(false);
                p_ckCredit.setChecked(true);
            }
            // Old and new gid references start equal, so they differ only after another invoice
            // reference is picked.
            gidReferenceNew = s_bcn_head_inv_gid;
            gidReferenceOld = s_bcn_head_inv_gid;
            sInvSelect = s_bcn_head_inv_ref;
            editInv.setText(s_bcn_head_inv_ref);

            // Customer code, tax id, branch, branch name, contact id and QR code are written into
            // hidden views. onClickCustomerDetails reads them back from there.
            txtQrCode.setText(qrcode);
            txtQrCode.setVisibility(View.GONE);
            txtCusName.setText(name);

            txtMemBarcode.setText(code);
            txtCusCode.setText(sCode);
            txtCusCode.setVisibility(View.GONE);

            txtCusTaxID.setText(taxid);
            txtCusTaxID.setVisibility(View.GONE);

            txtCusBranch.setText(branch);
            txtCusBranch.setVisibility(View.GONE);

            txtCusBranchName.setText(branch_name);
            txtCusBranchName.setVisibility(View.GONE);

            txtCusContactID.setText(contact_id);
            txtCusContactID.setVisibility(View.GONE);

            String imgMain = mCursor.getString(mCursor.getColumnIndex("bcn_head_main_image_data"));
            String imgCustomer= mCursor.getString(mCursor.getColumnIndex("bcn_head_customer_image_data"));
            String imgTransfer= mCursor.getString(mCursor.getColumnIndex("bcn_head_transfer_image_data"));
            // Slots 0, 1 and 2 hold the main, customer and transfer images. A null or empty column
            // leaves that slot and its flag unchanged.
            setImgBillFromData(imgMain,0);
            setImgBillFromData(imgCustomer,1);
            setImgBillFromData(imgTransfer,2);
        }
    }

    /**
     * Decodes a Base64 image string into the img slot at index and marks the slot as changed.
     * index must be within both img and boolChangeImg.
     */
    private void setImgBillFromData(String imgData,int index){
        if(imgData != null){
            if(!imgData.isEmpty()){
                if(imgData != null){
                    byte[] imgMainByte = Base64.decode(imgData, Base64.DEFAULT);
                    img.set(index,imgMainByte);
                    boolChangeImg[index] = true;
                }
            }
        }
    }
    /**
     * Balances the cash and credit entries against dTotalDiffDeposit and shows the received
     * amount. Credit fills the gap left by cash, and cash above the total is cut down to the
     * total.
     */
    public void showBigChange(){

        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;

        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        final CheckBox checkCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox checkCredit = (CheckBox) findViewById(R.id.radioCredit);

        boolean boolCash = checkCash.isChecked();
        boolean boolCredit = checkCredit.isChecked();

        final EditText editCredit = findViewById(R.id.editMoneyCredit);
        final EditText editMoney = findViewById(R.id.editMoney);
        // Both methods. For example, with total 500 and cash 200, credit becomes 300 and received
        // is 500. With cash 600, cash is cut to 500, credit becomes 0 and change is 0.
        if (boolCash && boolCredit) {
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                //Received Cash > Total
                dReceivedCreditAmt = 0;
                dReceivedCashAmt = dTotalDiffDeposit;
                editMoney.setText(CsgProviderHelper.Format(1,dReceivedCashAmt));
            }
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            editCredit.setText(CsgProviderHelper.Format(1,dReceivedCreditAmt));
        }
        else if (boolCredit) {

            if (dChangeAmt > 0) {

                dReceivedCreditAmt = dTotalDiffDeposit;
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = 0;
                editCredit.setText(CsgProviderHelper.Format(1,dReceivedCreditAmt));
            }

        } else if (boolCash) {

            //Received Cash Default Equal Total .
            if(dReceivedCashAmt > dTotalDiffDeposit) {
                dReceivedCreditAmt = 0;
                dReceivedCashAmt = dTotalDiffDeposit;
                dReceivedAmt = dReceivedCashAmt + 0;
                editMoney.setText(CsgProviderHelper.Format(1,dReceivedCashAmt));
            }

        }
        TextView txtBigChangeAmt = findViewById(R.id.textBigChangeAmt);
        String bigchange = CsgProviderHelper.Format(1,dReceivedAmt);
        // When nothing has been received the total is shown instead of 0.00.
        bigchange = dReceivedAmt == 0 ? CsgProviderHelper.Format(1,dTotalDiffDeposit) : bigchange;
        txtBigChangeAmt.setText(bigchange);
    }

    public void ClickProductLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG);
        toast.show();
    }

    public void ClickPaymentLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG);
        toast.show();

    }

    /**
     * Products can be scanned only while the invoice reference field is blank. Once an invoice is
     * linked, the scan is refused with a short toast.
     */
    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            EditText editINV = findViewById(R.id.editInv);
            boolean isBlankINV = editINV.getText().toString().trim().isEmpty();
            if(isBlankINV){
                ScanProdBarcode();
            }else{
                Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Product scan uses code 2, and iSCAN is set to match before the scanner starts.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, 2, false);
    }

    /**
     * In edit mode this calls OnclickCusMetro with a null view.
     */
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

    /**
     * Customer scan uses code 3, and iSCAN is set to match before the scanner starts.
     */
    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, 3, false);
    }

    // Toggle the customer section
    public void onClickCustomer(View view) {
        LinearLayout layoutCus = (LinearLayout) findViewById(R.id.llCus);
        if (layoutCus.getVisibility() == View.GONE) {
            layoutCus.setVisibility(View.VISIBLE);
        } else {
            layoutCus.setVisibility(View.GONE);
        }
    }
}
