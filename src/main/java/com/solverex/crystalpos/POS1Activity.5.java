/*
 * Rebuilds the point-of-sale screen's customer header and payment sections from rows kept in
 * dbPOSTemp, and opens the customer detail dialog. RefreshHeader reads the single head row and
 * fills the member, customer, reference, remark, deposit, discount and forwarding views. It also
 * stores the reference strings and the static sCode in fields, then hands sCode to
 * setDepositFromContact and finishes with checkWht. RefreshPayment3 clears every payment checkbox
 * and input, then loads editable temporary payment rows or, when _Global.boolPageViewOnly is set,
 * read-only rows with a fallback to the head's own payment columns. The amount fields, sCode, ctx
 * and menu0 are state shared between these methods.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class POS1Activity extends AppCompatActivity {

    /**
     * Running amounts for the payment area. RefreshPayment3 overwrites dReceivedCashAmt and
     * dReceivedCreditAmt from payment rows, and dReceivedAmt from the head's cash column. In
     * view-only mode it reads dTotalDiffDeposit and dChangeAmt.
     */
    double dTotalDiffDeposit = 0, dReceivedAmt = 0, dReceivedCashAmt = 0, dReceivedCreditAmt = 0, dChangeAmt = 0;
    /**
     * Loaded by RefreshHeader from the head row. dDepositBalance is shown with format mode 1 and
     * dDiscountNumber with mode 2, while dDiscountPercent is only stored.
     */
    double dDepositBalance = 0, dDiscountNumber = 0, dDiscountPercent = 0;

    /**
     * sInvSelect holds the head's sales-order reference number, with null turned into an empty
     * string.
     */
    String s, sInvSelect;

    /**
     * RefreshHeader sets both fields to the head's sales-order reference gid, so they are equal
     * right after a reload.
     */
    String gidReferenceOld, gidReferenceNew;

    /**
     * Same pairing as the sales-order fields, filled from the head's QS reference number and gid
     * columns.
     */
    String sInvSelectQS, gidReferenceOldQS, gidReferenceNewQS;

    /**
     * Static, so every instance shares it. RefreshHeader overwrites it with the head's gperson
     * code and then passes it to setDepositFromContact.
     */
    static String sCode;

    /**
     * Set to true by RefreshHeader when the head has a destination orgcode or cuacc, and false
     * when both are empty.
     */
    boolean isFw = false;

    /**
     * May be null, so RefreshPayment3 checks it before hiding the done action for a wallet
     * payment.
     */
    private Menu menu0;
    /**
     * Static context that the transfer branch of RefreshPayment3 uses to build dbBookBank and look
     * up a default account. It must be assigned before that branch runs with an empty account
     * number.
     */
    static Context ctx;

    /**
     * Fills the payment section from the temporary payment rows (or the head's payment data in view-only mode).
     **/
    private void RefreshPayment3() {
        // Views are looked up on every call, and the reset steps below run before any row is read.
        // Without the reset, a payment type left from an earlier load would stay checked or
        // enabled.
        dbPOSTemp dbPOSTemp = new dbPOSTemp(POS1Activity.this);

        EditText edtCredit = findViewById(R.id.edtCredit);
        EditText editMoney = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        TextView payType = findViewById(R.id.payType);
        CheckBox rdCash = findViewById(R.id.radioCash);
        CheckBox rdCredit = findViewById(R.id.radioCredit);
        CheckBox rdTransfer = findViewById(R.id.radioPrompt);
        CheckBox rdWallet = findViewById(R.id.radioWallet);
        EditText edtAccNo = findViewById(R.id.edtAccNo);
        EditText edtAccRef = findViewById(R.id.edtAccRef);
        // Every input starts disabled, and only the payment types found in the rows are
        // re-enabled. In view-only mode nothing is re-enabled, so all inputs stay read-only.
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        rdCash.setChecked(false);
        rdCredit.setChecked(false);
        rdTransfer.setChecked(false);
        rdWallet.setChecked(false);
        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);
        if (!_Global.boolPageViewOnly) {
            LinearLayout rlCredit = findViewById(R.id.rlCredit);
            RelativeLayout rlTransfer = findViewById(R.id.rlTransfer);

            // Each row carries a payment type and amount. The loop walks exactly getCount() rows
            // with moveToNext, and if two rows share a type, the later row's values win.
            Cursor cplRec2 = dbPOSTemp.getPOSPayment2();

            int iCount = cplRec2.getCount();
            if (iCount > 0) {
                cplRec2.moveToFirst();

                for (int i = 0; i < iCount; ++i) {
                    String polType = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_type"));
                    String polAmt = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_amt"));
                    if (polType.equalsIgnoreCase("Cash")) {
                        rdCash.setChecked(true);
                        editMoney.setText(polAmt);
                        editMoney.setEnabled(true);

                        // The amount is read twice: as text for the input, and as a double for the
                        // running cash total.
                        dReceivedCashAmt = cplRec2.getDouble(cplRec2.getColumnIndex("s_pos_payment_amt"));
                    } else if (polType.equalsIgnoreCase("CreditCard")) {
                        String polCardNumber = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_card_number"));

                        rdCredit.setChecked(true);
                        editMoneyCredit.setText(polAmt);
                        edtCredit.setText(polCardNumber);
                        editMoneyCredit.setEnabled(true);

                        edtCredit.setEnabled(true);

                        // The credit section is revealed only when the layout exists, since
                        // rlCredit can be null in some layouts.
                        dReceivedCreditAmt = cplRec2.getDouble(cplRec2.getColumnIndex("s_pos_payment_amt"));
                        if (rlCredit != null) rlCredit.setVisibility(View.VISIBLE);

                    } else if(polType.equalsIgnoreCase("Transfer") || polType.equalsIgnoreCase("PromptPay")) {
                        String accountNumber = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_acc_no"));
                        String accountRef = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_acc_ref"));
                        rdTransfer.setChecked(true);
                        edtAccNo.setText(accountNumber);
                        edtAccRef.setText(accountRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                        // A null account number is treated as empty, and an empty one is replaced
                        // by the book account that dbBookBank returns for the class name of ctx.
                        // For example, with ctx set to this activity, the key is this class's full
                        // name.
                        if (accountNumber == null) accountNumber = "";
                        if(accountNumber.isEmpty()){
                            dbBookBank dbBookBank = new dbBookBank(ctx);
                            edtAccNo.setText(dbBookBank.getBookNoFromActivity(ctx.getClass().getName()));
                        }
                        if (rlTransfer != null) rlTransfer.setVisibility(View.VISIBLE);
                    } else if(polType.equalsIgnoreCase("Wallet")){
                        rdWallet.setChecked(true);
                        // Only a Wallet row hides the done action in the options menu.
                        if (menu0 != null) menu0.findItem(R.id.action_done).setVisible(false);
                    }
                    cplRec2.moveToNext();
                }
                cplRec2.close();
            }else{
                // With no temporary payment rows, cash is the default: it is ticked and its amount
                // field enabled.
                rdCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }else{
            // View-only path. Rows come from getPOSPaymentView2, and the inputs stay disabled from
            // the reset above.
            Cursor cplRec2 = dbPOSTemp.getPOSPaymentView2();

            int iCount = cplRec2.getCount();
            if (iCount > 0) {
                cplRec2.moveToFirst();

                for (int i = 0; i < iCount; ++i) {
                    String polType = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_type"));
                    String polAmt = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_amt"));

                    if (polType.equalsIgnoreCase("Cash")) {
                        rdCash.setChecked(true);

                        dReceivedCashAmt = cplRec2.getDouble(cplRec2.getColumnIndex("s_pos_payment_amt"));
                        // Exact double comparison. For example, if dTotalDiffDeposit is 950, the
                        // cash row is 950 and dChangeAmt is 50, the field shows 1000, the cash
                        // actually handed over.
                        if (dTotalDiffDeposit == dReceivedCashAmt) {
                            dReceivedCashAmt += dChangeAmt;
                        }
                        // The cash field shows the adjusted double, formatted with mode 1, rather
                        // than the raw text of the row.
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (polType.equalsIgnoreCase("CreditCard")) {
                        String polCardNumber = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_card_number"));
                        rdCredit.setChecked(true);
                        editMoneyCredit.setText(polAmt);
                        edtCredit.setText(polCardNumber);

                        dReceivedCreditAmt = cplRec2.getDouble(cplRec2.getColumnIndex("s_pos_payment_amt"));
                    } else if(polType.equalsIgnoreCase("Transfer")){
                        String accountNumber = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_acc_no"));
                        String accountRef = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_acc_ref"));
                        rdTransfer.setChecked(true);
                        edtAccNo.setText(accountNumber);
                        edtAccRef.setText(accountRef);
                    } else if(polType.equalsIgnoreCase("Wallet")){
                        rdWallet.setChecked(true);
                    }
                    cplRec2.moveToNext();
                }
                cplRec2.close();
            }else{
                // With no view rows, the payment is rebuilt from the head's own payment columns.
                // If those are absent too, the payment zone is hidden.
                Cursor cplRec = dbPOSTemp.getPosPaymentView();
                if(cplRec.getCount() > 0){
                    cplRec.moveToFirst();
                    LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = findViewById(R.id.rlbank);
                    reczonePayment.setVisibility(View.VISIBLE);

                    String xRecPaymentType = cplRec.getString(cplRec.getColumnIndex("s_pos_head_payment_type"));
                    String xReccreditCard = cplRec.getString(cplRec.getColumnIndex("s_pos_head_credit_card"));
                    String xRecIdCard = cplRec.getString(cplRec.getColumnIndex("s_pos_head_id_card"));
                    String xRecOTP = cplRec.getString(cplRec.getColumnIndex("s_pos_head_otp_promptpay"));
                    // The head's cash column sets both dReceivedAmt and dReceivedCashAmt, and that
                    // same value fills the cash field.
                    dReceivedAmt =cplRec.getDouble(cplRec.getColumnIndex("s_pos_head_payment_cash"));
                    dReceivedCashAmt =cplRec.getDouble(cplRec.getColumnIndex("s_pos_head_payment_cash"));
                    new CsgProviderHelper();
                    editMoney.setText( CsgProviderHelper.Format(1, dReceivedAmt));

                    payType.setText(xRecPaymentType);

                    // A String switch needs a non-null value. Any type other than the three
                    // listed, Cash included, ticks the cash box, and every case hides rlbank.
                    switch (xRecPaymentType){
                        case "CreditCard": {
                            edtCredit.setText(xReccreditCard);
                            rdCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        }
                        case "Transfer": {
                            rdTransfer.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        }
                        case "Wallet": {
                            rdWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        }
                        default: {
                            rdCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        }
                    }
                }else{
                    // With no head payment row at all, the whole received-payment zone is hidden.
                    LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.GONE);
                }
                cplRec.close();
            }
        }
    }

    /**
     * Does nothing when the head cursor is empty. In that case the deposit reset,
     * setDepositFromContact and checkWht are all skipped.
     */
    private void RefreshHeader() {
        dbPOSTemp dbPOSTemp = new dbPOSTemp(POS1Activity.this);

        Cursor posHead = dbPOSTemp.getPosHead();
        if (posHead.getCount() > 0) {
            posHead.moveToFirst();

            TextView textMemBarcode = findViewById(R.id.textMemBarcode);
            TextView textCusCode = findViewById(R.id.textCusCode);
            TextView textCusName = findViewById(R.id.textCusName);
            TextView textCusTaxID = findViewById(R.id.textCusTaxID);
            TextView textCusBranch = findViewById(R.id.textCusBranch);
            TextView textCusBranchName = findViewById(R.id.textCusBranchName);

            RelativeLayout rlMember = findViewById(R.id.rlMember);
            TextView txtMemberDetail = findViewById(R.id.txtMemberDetail);
            String My_Member_ID = posHead.getString(posHead.getColumnIndex("s_member_contact_id"));
            String My_Member_Name = posHead.getString(posHead.getColumnIndex("s_member_name"));

            // A null member id counts as empty and hides the member row. Otherwise the id and name
            // are shown together, separated by a space.
            if(My_Member_ID == null) My_Member_ID = "";
            if (!My_Member_ID.isEmpty()) {
                txtMemberDetail.setText(My_Member_ID + " " + My_Member_Name);
                rlMember.setVisibility(View.VISIBLE);
            }else{
                rlMember.setVisibility(View.GONE);
            }

            TextView textCusContactID = findViewById(R.id.textCusContactID);

            String sMemBarcode = posHead.getString(posHead.getColumnIndex("s_pos_head_member_barcode"));
            // This static assignment happens before the views are filled, so later code that reads
            // sCode sees this head's customer code.
            sCode = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_code"));
            String sName = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_name"));
            String sTaxID = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_taxid"));
            String sBranch = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_branch"));
            String sBranchName = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_branch_name"));
            String sContactID = posHead.getString(posHead.getColumnIndex("s_contact_id"));

            TextView textCusQrcode = findViewById(R.id.textCusQrcode);
            String sQrcode = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_qrcode"));
            textCusQrcode.setText(sQrcode);

            textCusName.setText(sName);
            textMemBarcode.setText(sMemBarcode);
            textCusCode.setText(sCode);
            // Code, tax id, branch, branch name and contact id are written into views that are
            // then hidden, so the values stay in the views without being displayed.
            textCusCode.setVisibility(View.GONE);

            textCusTaxID.setText(sTaxID);
            textCusTaxID.setVisibility(View.GONE);

            textCusBranch.setText(sBranch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(sBranchName);
            textCusBranchName.setVisibility(View.GONE);

            textCusContactID.setText(sContactID);
            textCusContactID.setVisibility(View.GONE);

            String pos_head_main_image_data = posHead.getString(posHead.getColumnIndex("pos_head_main_image_data"));
            String pos_head_customer_image_data = posHead.getString(posHead.getColumnIndex("pos_head_customer_image_data"));
            String pos_head_transfer_image_data = posHead.getString(posHead.getColumnIndex("pos_head_transfer_image_data"));

            // The index passed with each image selects the target: 0 for the main bill image, 1
            // for the customer image and 2 for the transfer image.
            setImgBillFromData(pos_head_main_image_data, 0);
            setImgBillFromData(pos_head_customer_image_data, 1);
            setImgBillFromData(pos_head_transfer_image_data, 2);

            String o_sInvSelect = posHead.getString(posHead.getColumnIndex("s_pos_head_so_ref_num"));
            String o_gidReferenceNew = posHead.getString(posHead.getColumnIndex("s_pos_head_so_ref_gid"));

            // Null references become empty strings, so the edit and gid views never receive null
            // and later comparisons can call string methods.
            if(o_gidReferenceNew == null) o_gidReferenceNew = "";
            if(o_sInvSelect == null) o_sInvSelect = "";

            sInvSelect = o_sInvSelect;
            gidReferenceNew = o_gidReferenceNew;
            // Old and new start equal, which records the reference as it was loaded from the head.
            gidReferenceOld = gidReferenceNew;

            EditText tSerMsg = findViewById(R.id.editInv);
            TextView textGIDInv = findViewById(R.id.txtInvGID);

            tSerMsg.setText(sInvSelect);
            textGIDInv.setText(gidReferenceNew);

            String o_sInvSelectQS = posHead.getString(posHead.getColumnIndex("s_pos_head_qs_ref_num"));
            String o_gidReferenceNewQS = posHead.getString(posHead.getColumnIndex("s_pos_head_qs_ref_gid"));

            if(o_gidReferenceNewQS== null) o_gidReferenceNewQS= "";
            if(o_sInvSelectQS== null) o_sInvSelectQS= "";

            sInvSelectQS = o_sInvSelectQS;
            gidReferenceNewQS = o_gidReferenceNewQS;
            gidReferenceOldQS = gidReferenceNewQS;

            EditText tSerMsgQS = findViewById(R.id.editQS);
            TextView textGIDQS = findViewById(R.id.txtGIDQS);

            tSerMsgQS.setText(sInvSelectQS);
            textGIDQS.setText(gidReferenceNewQS);

            EditText tRemark = findViewById(R.id.editRemark);
            EditText tTxtBranch = findViewById(R.id.txtBranchCode);

            // The local names are crossed. In effect, editRemark shows s_contact_remark, and
            // txtBranchCode shows s_contact_branch, defaulting to 00000 when null.
            String sRemark = posHead.getString(posHead.getColumnIndex("s_contact_branch"));
            String sTxtBranch = posHead.getString(posHead.getColumnIndex("s_contact_remark"));

            if(sRemark == null) sRemark = "00000";
            tRemark.setText(sTxtBranch);
            tTxtBranch.setText(sRemark);
            // clearDeposit runs before the head's deposit balance is read and displayed.
            clearDeposit();
            dDepositBalance = posHead.getDouble(posHead.getColumnIndex("s_pos_head_deposit_balance"));
            TextView edtDepBalance = findViewById(R.id.txtDepBalance);
            edtDepBalance.setText(CsgProviderHelper.Format(1,dDepositBalance));

            dDiscountPercent = posHead.getDouble(posHead.getColumnIndex("s_pos_head_discount_percent"));
            dDiscountNumber = posHead.getDouble(posHead.getColumnIndex("s_pos_head_discount_number"));

            EditText edtNumber = findViewById(R.id.edtNumber);
            // Only the fixed discount amount is shown, formatted with mode 2.
            edtNumber.setText( CsgProviderHelper.Format(2, dDiscountNumber));

            RelativeLayout rlFwOrg = findViewById(R.id.rlFwOrg);
            String destOrgcode = posHead.getString(posHead.getColumnIndex("s_dest_orgcode"));
            String destCuacc = posHead.getString(posHead.getColumnIndex("s_dest_cuacc"));
            EditText txtCusOrgcode = findViewById(R.id.txtCusOrgcode);
            TextView textOrgcode = findViewById(R.id.textOrgcode);
            EditText edtCusCuacc = findViewById(R.id.edtCusCuacc);
            CheckBox ckApp = findViewById(R.id.ckApp);
            CheckBox ckEmail = findViewById(R.id.ckEmail);
            ImageView imgSendInv = findViewById(R.id.imgSendInv);

            if(destOrgcode == null) destOrgcode = "";
            if(destCuacc == null) destCuacc = "";

            // With no destination orgcode or cuacc, forwarding is switched off: the app checkbox
            // is unticked and disabled, and both destination fields are cleared.
            if(destOrgcode.isEmpty() && destCuacc.isEmpty()) {
                rlFwOrg.setVisibility(View.GONE);
                ckApp.setChecked(false);
                ckApp.setEnabled(false);

                txtCusOrgcode.setVisibility(View.GONE);
                textOrgcode.setVisibility(View.GONE);

                txtCusOrgcode.setText("");
                edtCusCuacc.setText("");
                isFw = false;
            }
            else {
                // The forwarding layout is hidden in both branches. Only the orgcode views and the
                // checkboxes depend on the values.
                rlFwOrg.setVisibility(View.GONE);

                if (!destOrgcode.isEmpty()) {
                    txtCusOrgcode.setVisibility(View.VISIBLE);
                    textOrgcode.setVisibility(View.VISIBLE);
                }else{
                    txtCusOrgcode.setVisibility(View.GONE);
                    textOrgcode.setVisibility(View.GONE);
                }
                isFw = true;
                txtCusOrgcode.setText(destOrgcode);
                edtCusCuacc.setText(destCuacc);

                // The app checkbox is ticked and enabled only when an orgcode is present.
                if (destOrgcode.isEmpty()) {
                    ckApp.setChecked(false);
                    ckApp.setEnabled(false);
                }
                else {
                    ckApp.setChecked(true);
                    ckApp.setEnabled(true);
                }
                // The email box is ticked either way. It is explicitly enabled only when cuacc is
                // non-empty, and otherwise keeps whatever enabled state it already had.
                if (destCuacc.isEmpty()) {
                    ckEmail.setChecked(true);
                }
                else {
                    ckEmail.setChecked(true);
                    ckEmail.setEnabled(true);
                }
            }

            // setDepositFromContact receives the static sCode read above, and it runs after
            // clearDeposit and the balance display. checkWht runs last, after the cursor is
            // closed.
            setDepositFromContact(sCode);
            posHead.close();

            checkWht();
        }
    }

    private void getCustomerDetailsDialog(final Bundle savedInstanceState) {
        // Uses the platform FragmentManager, not the support one, because CustomerDetailDialog is
        // shown through android.app transactions.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        // Any dialog already tagged dialog is removed in the same transaction, so only one
        // customer dialog exists at a time.
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets the Back key reverse it, dismissing the
        // dialog and restoring any one removed above.
        ft.addToBackStack(null);

        CustomerDetailDialog newFragment;

        // The dialog gets style argument 0, the Holo light dialog theme, and the caller's saved
        // state bundle.
        newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, savedInstanceState);

        // show adds the fragment under the tag dialog and commits the transaction, which is why
        // the removal and back-stack steps must come first.
        newFragment.show(ft, "dialog");

    }
}
