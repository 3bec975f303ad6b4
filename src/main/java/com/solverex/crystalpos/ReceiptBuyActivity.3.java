/*
 * Drives the payment screen of a purchase document: the options menu saves, clears, prints or
 * cancels it, and banknote buttons count the cash handed over. A save is gated in a fixed order:
 * device automatic time, then ValidateInput, then the entered date against the company's system
 * start date. If that date check fails, warrningDate decides what happens. In view-only mode
 * (_Global.boolPageViewOnly) editing actions only show a toast, and print and cancel act on the
 * stored document held in dbPITemp. The note counters, the received, change and credit amounts and
 * dTotalDiffDeposit are instance state shared by the button handlers, calBank and showBigChange.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Anonymous dialog listeners below read the static ctx rather than the activity, so ctx must hold
 * a live context before the help-tip or cancel actions run.
 */
public class ReceiptBuyActivity extends AppCompatActivity {

    /**
     * Shared static context used by dialog callbacks and for inflating the cancel dialogs; nothing
     * in this class assigns it.
     */
    static Context ctx;
    /**
     * Static scan kind, 2 for product and 3 for customer, matching the code passed to
     * BarcodeLibZxing.onScan.
     */
    static int iSCAN = 2;

    /**
     * Amount due that the received cash and credit are measured against; showBigChange subtracts
     * it to get the change.
     */
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;

    /**
     * Only read inside an empty branch of onClickBigChangeAmt. The counters after it hold how many
     * of each banknote were pressed and are the source calBank sums.
     */
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * Cash and credit portions of the payment; showBigChange derives dReceivedAmt from their sum
     * and may overwrite the credit part.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;

    /**
     * Cases that return true consume the event; print in edit mode ends with break, and unknown
     * ids fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_settings:
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_about:
                About();
                return true;

            case R.id.action_done:
                // The checks return early in order, so a failed time or input check never reaches
                // the database date lookup.
                if( !_Global.boolPageViewOnly ) {
                    if( !ValidateAutomaticTime.checkAutomaticTimeOnly(this) ) {
                        return true;
                    }
                    if (!ValidateInput()) {
                        return true;
                    }
                    // The company's system start date, closed straight after reading so the helper
                    // is not left open.
                    dbCompany dbC = new dbCompany(this);
                    String sSystemDate = dbC.getStartDateSystem();
                    dbC.close();

                    // The on-screen date is converted to database format so both dates compared
                    // below share one format.
                    String sActDate = ((TextView)findViewById(R.id.textXSactDate)).getText().toString();
                    sActDate = _Global.toDbDateFormat(sActDate,null,null);

                    ValidateFuction v = new ValidateFuction(this);
                    // Only a passing comparison saves directly and re-enables the OK button;
                    // otherwise the user chooses in warrningDate.
                    if (v.date1BeforDate2(sSystemDate, sActDate)) {

                        SaveTransactionWithTip();
                        showButtonOK(true);
                    }else{
                        warrningDate();
                    }
                }else{
                    Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();

                }
                return true;

            case R.id.action_clear:
                if( !_Global.boolPageViewOnly ) {
                    ClearAllItemWithTip();
                }else{
                    Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.action_helptip:

                // Positive stores 0 and negative stores 1, both in dbCookie under the signed-in
                // user's email and in _Global, so the choice survives restarts; setupHelpTip then
                // refreshes the screen for either button.
                DialogInterface.OnClickListener dialogClickListenerTip =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dbCookie c = new dbCookie(ctx);
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        c.setHelpTip( _Global.getUserEmail(),0 );
                                        _Global.setHelpTip(0);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        c.setHelpTip( _Global.getUserEmail(),1 );
                                        _Global.setHelpTip(1);
                                        break;
                                }
                                setupHelpTip();
                            }
                        };

                AlertDialog.Builder builderTip = new AlertDialog.Builder(this);
                // Thai message listing when to warn, on save and on item delete, with buttons for
                // warn and do not warn.
                builderTip.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                        .setPositiveButton("เตือน", dialogClickListenerTip)
                        .setNegativeButton("ไม่เตือน", dialogClickListenerTip)
                        .show();

                return true;

            case R.id.action_sign_in:
                SignIn();
                return true;

            case R.id.action_sign_up:
                SignUp();
                return true;

            case R.id.action_sign_out:
                SignOut();
                return true;
            case  R.id.action_print:
                // In view-only mode print works on the stored document; in edit mode it runs the
                // same save path as the done action.
                if( _Global.boolPageViewOnly ) {
                    dbPITemp temp = new dbPITemp(ReceiptBuyActivity.this);
                    Cursor cItem = temp.getPOSItemsView();
                    if(cItem.getCount()>0) {
                        String item_head_inum = cItem.getString(cItem.getColumnIndex("s_pi_item_head_internal_number"));
                        Cursor cHead = temp.getPOSHead();
                        if (cHead.getCount() > 0) {
                            com.solverex.crystalpos.dbDocument d = new dbDocument(ReceiptBuyActivity.this);
                            String sBook = cHead.getString(cHead.getColumnIndex("s_book"));
                            String sGID = cHead.getString(cHead.getColumnIndex("s_gid"));
                            dbPI pi = new dbPI(this);
                            // The header is refreshed by GID before the stored document source is
                            // looked up.
                            pi.updateHeaderByGid(sGID);

                            String sSource = d.getDocument(sGID);
                            RequestDocumentCloudPrint req_document_cloud_print = new RequestDocumentCloudPrint();
                            // A null or empty stored source both download the PDF for the item
                            // head number with type "PIM"; any other value saves the existing
                            // document by GID instead.
                            if (sSource == null) {
                                req_document_cloud_print.DownloadPdf(ReceiptBuyActivity.this, item_head_inum, "PIM", sBook, sGID, "pdf");

                            } else if (sSource.isEmpty()) {
                                req_document_cloud_print.DownloadPdf(ReceiptBuyActivity.this, item_head_inum, "PIM", sBook, sGID, "pdf");
                            } else {
                                req_document_cloud_print.savepdf(ReceiptBuyActivity.this, sGID);

                            }
                        }
                    }
                }else{
                    // Same checks and save as the done action; after it the break passes the item
                    // on to the superclass.
                    if( !ValidateAutomaticTime.checkAutomaticTimeOnly(this) ) {
                        return true;
                    }
                    dbCompany dbC = new dbCompany(this);
                    String sSystemDate = dbC.getStartDateSystem();
                    dbC.close();

                    String sActDate = ((TextView)findViewById(R.id.textXSactDate)).getText().toString();
                    sActDate = _Global.toDbDateFormat(sActDate,null,null);

                    ValidateFuction v = new ValidateFuction(this);
                    if (v.date1BeforDate2(sSystemDate, sActDate)) {

                        SaveTransactionWithTip();
                        showButtonOK(true);
                    }else{
                        warrningDate();
                    }
                }
                break;
            case R.id.action_lock:
                SwitchEncrypt();
                return true;
            case R.id.action_cancel:
                // Cancel only does anything in view-only mode, on a document already saved.
                if( _Global.boolPageViewOnly ){

                    dbPITemp temp = new dbPITemp(this);
                    dbPI db = new dbPI(this);


                    Cursor c = temp.getPOSHead();
                    if (c.getCount()>0) {
                        c.moveToFirst();
                        // Declared final because the dialog listener below captures it.
                        final String sHeadNum = c.getString(c.getColumnIndex("s_pi_head_inumber"));
                        String sReqCancel = c.getString(c.getColumnIndex("s_req_cancel"));
                        String sReqClosed = c.getString(c.getColumnIndex("s_req_closed"));
                        String sRefList = c.getString(c.getColumnIndex("s_ref_by_list"));
                        String sACDC = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                        String sGIDINV = c.getString(c.getColumnIndex("s_pi_head_inv_ref_gid"));
                        // Null reference, list and action columns become empty strings so the
                        // isEmpty and equalsIgnoreCase calls below cannot throw.
                        if(sGIDINV==null){
                            sGIDINV = "";
                        }
                        if(sRefList==null){
                            sRefList = "";
                        }
                        if(sACDC==null){
                            sACDC = "";
                        }

                        String sGID = c.getString(c.getColumnIndex("s_gid"));
                        // Status comes from the permanent table by GID, not from the temp header.
                        // Only status "50" offers cancel or close; any other status shows nothing.
                        String sStatus = db.getPosByGID(sGID);
                        if(sStatus==null){
                            sStatus = "";
                        }
                        c.close();

                        if (sStatus.equalsIgnoreCase("50")) {
                            String sMAC = "";
                            String sMACOK = ctx.getString(android.R.string.yes);
                            // Picks the message and button text. An already closed or cancelled
                            // document gets an informational message. An unreferenced one is asked
                            // to cancel. A referenced one (non-empty ref list) can only be closed,
                            // so the button reads "ปิด".
                            if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
                                sMAC = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                            } else {
                                if (sRefList.isEmpty()) {
                                    sMAC = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                                } else {
                                    sMAC = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                    sMACOK = "ปิด";
                                }
                            }

                            // Missing request flags count as "0", meaning no request pending.
                            if (sReqCancel == null) {
                                sReqCancel = "0";
                            }
                            if (sReqClosed == null) {
                                sReqClosed = "0";
                            }
                            // With no action recorded but a cancel or close request flagged, sACDC
                            // is forced to "close" so the positive button below does nothing.
                            if (sACDC.isEmpty()) {
                                if (sReqCancel.equalsIgnoreCase("1") || sReqClosed.equalsIgnoreCase("1")) {

                                    sMAC = "เอกสารนี้ไม่สามารถยกเลิกได้";
                                    sACDC = "close";
                                }
                            }
                            // Final copies are needed because sACDC was reassigned above and the
                            // anonymous listener can only capture final values.
                            final String sACDC2 = sACDC;
                            final String sRefList2 = sRefList;
                            final String sGIDINV2 = sGIDINV;

                            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View inflatedView = inflater.inflate(R.layout.alert_dialog_warning, null);
                            AlertWarningDialog alertDialogWarning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", inflatedView);
                            alertDialogWarning.setsDetail1(sMAC);
                            alertDialogWarning.setShowImage(false);
                            alertDialogWarning.setTextFromDb();
                            // The positive button never changes a document already marked close or
                            // cancel. Otherwise it closes a referenced document or cancels an
                            // unreferenced one, then hands the result back to the caller.
                            alertDialogWarning.setPositiveButton(sMACOK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {


                                    if (sACDC2.equalsIgnoreCase("close")|| sACDC2.equalsIgnoreCase("cancel") ) {
                                    }else {
                                        dbPI db = new dbPI(ctx);
                                        String sResult = "close";
                                        // Example: ref list "A" leads to ClosePos and status
                                        // "close"; an empty list leads to CancelPos and status
                                        // "cancel".
                                        if (!sRefList2.isEmpty()) {
                                            db.ClosePos(sHeadNum);

                                        } else {
                                            db.CancelPos(sHeadNum);

                                            // clear ref inv
                                            if(!sGIDINV2.isEmpty()) {
                                                dbBuyCredit buyCredit = new dbBuyCredit(ctx);
                                                buyCredit.clearINVRef(sGIDINV2, sHeadNum);
                                            }


                                            // end clear ref
                                            sResult = "cancel";
                                        }

                                        // The caller receives RESULT_OK with "status" set to
                                        // "close" or "cancel"; finish() closes the screen with
                                        // that result.
                                        getIntent().putExtra("status", sResult);
                                        setResult(RESULT_OK, getIntent());

                                        // return result
                                        finish();
                                    }

                                }
                            });

                            alertDialogWarning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialogWarning.show();

                        }
                    }else{
                        // ไม่สามารถยกเลิกได้
                        String sMACOK = ctx.getString(android.R.string.yes);

                        // Reached when the temp header has no rows; it shows a Thai warning that
                        // the upload is in progress and the document cannot be cancelled.
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View inflatedView = inflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertDialogWarning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", inflatedView);
                        alertDialogWarning.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                        alertDialogWarning.setShowImage(false);
                        alertDialogWarning.setTextFromDb();
                        alertDialogWarning.setPositiveButton(sMACOK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                                dialog.dismiss();

                            }
                        });

                        alertDialogWarning.show();

                    }
                }
        }

        // Reached for print in edit mode and for ids not handled above.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shown when the entered date fails the start-date check. Yes saves anyway but, unlike the
     * normal path, does not call showButtonOK; no dismisses; edit opens Company2Activity so the
     * start date can be changed.
     */
    private void warrningDate(){
        LayoutInflater inflater = getLayoutInflater();
        View inflatedView = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialogWarning = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", inflatedView);
        alertDialogWarning.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertDialogWarning.setsHeader("Warrning");
        alertDialogWarning.setShowImage(false);
        alertDialogWarning.setTextFromDb();
        alertDialogWarning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveTransactionWithTip();
            }
        });
        alertDialogWarning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alertDialogWarning.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent f = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(f);
                dialog.cancel();
            }
        });
        alertDialogWarning.show();

    }


    /**
     * The superclass runs first, then the temp view is reset, so leaving this screen clears its
     * dbPITemp view state.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        com.solverex.crystalpos.dbPITemp temp = new dbPITemp(this);
        temp.resetView();

    }

    private void SignIn() {
        Intent f = new Intent(this, SignInActivity.class);
        startActivity(f);
    }

    private void SignUp() {
        Intent f = new Intent(this, SignUpActivity.class);
        startActivity(f);
    }

    /**
     * Signs out through the provider helper, then opens MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper h = new CsgProviderHelper();
        h.SignOut(this);
        Intent f = new Intent(this, MainActivity.class);
        startActivity(f);
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * Opens the ZXing store page through the market scheme; startActivity throws
     * ActivityNotFoundException if no app handles it.
     */
    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "customer lookup",
                Toast.LENGTH_LONG);
        toast.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * With nothing received the method does nothing. Otherwise it zeroes the note counters and
     * cash field, recomputes the change and re-enables OK.
     */
    public void onClickBigChangeAmt(View view) {

        if( dReceivedAmt == 0){

            if( iMemRowCount > 0 ) {
            }
        }else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    /**
     * Resets every note counter together with dReceivedAmt, so calBank afterwards starts from
     * zero.
     */
    public void clearChangeAmt(){

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }


    /**
     * The field is only written when it holds text, which avoids firing its change listeners for
     * nothing; dReceivedAmt is zeroed only in that case.
     */
    private void clearEditCash(){
        EditText eMoney = (EditText)findViewById( R.id.editMoney );
        if( !eMoney.getText().toString().isEmpty() ){
            eMoney.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Each note button follows the same order: bump its counter, recompute the total from all
     * counters, recompute and show change, refresh totals, then disable OK until it is re-enabled.
     */
    public void onClick1000(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived1000;
            dReceivedAmt += 1000;
            // calBank replaces the += above with a full recount, so dReceivedAmt always equals the
            // counters' sum at this point.
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived500;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived100;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived50;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived20;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sums the counters in int arithmetic and stores the result as a double. Example: two 500s and
     * one 100 give 1100.
     */
    private void calBank(){
        dReceivedAmt = (
                (iReceived20 * 20)
                        + (iReceived50 * 50)
                        + (iReceived100 * 100)
                        + (iReceived500 * 500)
                        + (iReceived1000 * 1000)
        );
    }

    /**
     * Recomputes change from the cash and credit portions, letting credit cover the shortfall when
     * chosen, and shows only positive change.
     */
    public void showBigChange(){
        // The assignment inside the parentheses replaces dReceivedAmt with cash plus credit, so a
        // banknote total set by calBank is overwritten here.
        dChangeAmt = (dReceivedAmt=dReceivedCashAmt+dReceivedCreditAmt)- dTotalDiffDeposit;
        CheckBox cbCASH = (CheckBox)findViewById( R.id.radioCash );
        CheckBox cbCREDIT = (CheckBox)findViewById( R.id.radioCredit );
        boolean isTickCash = cbCASH.isChecked();
        boolean isTickCredit = cbCREDIT.isChecked();


        EditText eMoney = (EditText)findViewById( R.id.editMoneyCredit );
        // With both boxes ticked, credit covers what cash leaves unpaid. Example: due 1000 and
        // cash 600 give credit 400 and change 0; cash 1200 gives credit 0 and change 200.
        if(isTickCash && isTickCredit ) {
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                dReceivedCreditAmt=0;
            }

            dReceivedAmt = dReceivedCashAmt+dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            CsgProviderHelper p =new CsgProviderHelper();
            eMoney.setText( p.Format(1,dReceivedCreditAmt));
        }else if(isTickCredit && dChangeAmt>0 ) {


            // Credit only with an overpayment: credit is cut back to the full amount due and
            // change forced to 0. Example: due 1000 and credit 1500 give credit 1000.
            dReceivedCreditAmt = dTotalDiffDeposit;
            dReceivedAmt = dReceivedCashAmt+dReceivedCreditAmt;
            dChangeAmt=0;
            CsgProviderHelper p =new CsgProviderHelper();
            eMoney.setText( p.Format(1,dReceivedCreditAmt));
        }

        TextView tChangeAmt= (TextView)findViewById( R.id.textBigChangeAmt );

        // A shortfall gives negative change, which is shown as "0.00" like an exact payment.
        if( dChangeAmt > 0 ){
            CsgProviderHelper p =new CsgProviderHelper();
            tChangeAmt.setText( p.Format(1,dChangeAmt ) );
        }else{
            tChangeAmt.setText( "0.00" );
        }
    }



    public void ClickProductLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "product lookup",
                Toast.LENGTH_LONG);
        toast.show();
    }


    public void ClickPaymentLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "payment lookup",
                Toast.LENGTH_LONG);
        toast.show();
    }

    public void onClickScanProdBarcode(View view) {
        if( !_Global.boolPageViewOnly ) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode(){
        // The static iSCAN is set before the scan starts, so it already matches the scan kind when
        // the scanner is launched.
        iSCAN = 2;
        BarcodeLibZxing.onScan(this,2,false);
    }

    public void onClickMemberDetails(View view) {
        if( !_Global.boolPageViewOnly ) {
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if( !_Global.boolPageViewOnly ) {
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Customer scan: iSCAN and the onScan code are both 3; the two view-only entry points above
     * both lead here.
     */
    public void ScanCustomerBarcode(){
        iSCAN = 3;
        BarcodeLibZxing.onScan(this,3,false);
    }

    /**
     * Only GONE counts as hidden: a GONE layout becomes VISIBLE, and any other state, INVISIBLE
     * included, becomes GONE.
     */
    public void onClickCustomer(View view) {
        LinearLayout llcus = (LinearLayout)findViewById( R.id.llCus );
        if( llcus.getVisibility() == View.GONE) {
            llcus.setVisibility(View.VISIBLE);
        }else{
            llcus.setVisibility(View.GONE);
        }
    }
}
