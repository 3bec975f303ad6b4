/*
 * Drives a deposit screen: the options menu leads to saving after a time and start-date check, to
 * clearing, to the help-tip setting, to the account screens, and to output or cancelling of a
 * document, while banknote buttons build up a received amount and showBigChange works out change
 * and refreshes the counters. Most actions branch on _Global.boolPageViewOnly: editing runs only
 * when it is false, while output and cancelling act on the head row from dbDepositTemp when it is
 * true. The cash, credit, deposit and change fields are shared between the note buttons,
 * clearChangeAmt, clearEditCash and showBigChange. The static ctx is read by dialog callbacks and
 * must be set before the help-tip or cancel items are used.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

// Deposit screen: menu handling, document printing and cancelling, warning dialogs,
// and the cash and change counting for deposits.
public class DepositActivity extends AppCompatActivity {
    /**
     * Context used by the help-tip and cancel dialog callbacks and by the cancel branch for
     * strings and the inflater service; being static, it is shared by every instance of this
     * activity.
     */
    static Context ctx;

    /**
     * Request code handed to BarcodeLibZxing.onScan; ScanProdBarcode sets it to 2 again before
     * each scan.
     */
    static int iSCAN = 2;

    /**
     * Target that showBigChange subtracts from the received amount when boolInclude is false, in
     * place of dDeposit.
     */
    double dTempAmt = 0.0f;
    /**
     * Amount due for the deposit; with boolInclude true, change is received minus this, and the
     * credit share is sized from it.
     */
    double dDeposit = 0.0f;

    int iMemRowCount = 0;

    /**
     * Count of each note pressed since the last clearChangeAmt; showBigChange puts each count in
     * its own label and leaves the label blank at zero.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * Picks the target in showBigChange: true measures against dDeposit with the cash and credit
     * split, false measures against dTempAmt only.
     */
    boolean boolInclude = true;
    /**
     * Cash and credit parts of the payment; showBigChange sums them into dReceivedAmt and may
     * rewrite the credit part, and dChangeAmt keeps the last computed change, which goes negative
     * when the payment is short.
     */
    double dReceivedCashAmt = 0.0f;
    double dReceivedCreditAmt = 0.0f;
    double dReceivedAmt = 0.0f;
    double dChangeAmt = 0.0f;

    /**
     * Returns true for items it fully handles; print, cancel and any unknown id break out instead
     * and reach the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_done:

                // Saving is refused in page-view mode; otherwise automatic device time,
                // ValidateInput and date1BeforDate2 on the company start date against the document
                // date are checked in that order, and each later step runs only after the earlier
                // one passes.
                if (!_Global.boolPageViewOnly) {
                    if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                        if (ValidateInput()) {
                            dbCompany dbC = new dbCompany(this);
                            String sStartDate = dbC.getStartDateSystem();
                            dbC.close();

                            // The date label is in display format and goes through
                            // _Global.toDbDateFormat so it can be compared with the start date
                            // read from dbCompany, which is closed straight after the read.
                            String sDocDate = (((TextView) findViewById(R.id.textXSactDate)).getText()).toString();
                            sDocDate = _Global.toDbDateFormat(sDocDate, null, null);
                            if (new ValidateFuction(DepositActivity.this).date1BeforDate2(sStartDate, sDocDate))
                            {
                                // Only when the date check passes is the transaction saved and
                                // showButtonOK called with true; otherwise the start-date warning
                                // appears and nothing is saved.
                                SaveTransactionWithTip();
                                showButtonOK(true);
                            }
                            else
                            {
                                warrningDate();
                            }

                        }
                    }

                } else {
                    Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.action_clear:

                if (!_Global.boolPageViewOnly) {
                    ClearAllItemWithTip();
                } else {
                    Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
                }

                return true;


            case R.id.action_helptip:
                // Each button stores the help-tip flag twice, in dbCookie under the signed-in
                // user's email and in _Global: 0 for the positive (warn) button and 1 for the
                // negative (don't warn) one. setupHelpTip then applies it. Dismissing the dialog
                // without a button stores nothing.
                DialogInterface.OnClickListener alertlistener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dbCookie dbCookie = new dbCookie(ctx);
                                dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                                _Global.setHelpTip(0);

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dbCookie = new dbCookie(ctx);
                                dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                                _Global.setHelpTip(1);

                                break;
                        }

                        setupHelpTip();
                    }
                };


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The message names the two moments a warning appears, on save and on deleting an
                // item.
                builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                        .setPositiveButton("เตือน", alertlistener)
                        .setNegativeButton("ไม่เตือน", alertlistener)
                        .show();
                return true;

            case R.id.action_settings:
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

            // The toolbar up arrow is handled as a back press, so it also resets the temp view in
            // onBackPressed.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_about:
                About();
                return true;

            case R.id.action_print:

                    // The radio buttons choose the output: picture gives jpg and anything else
                    // pdf. Print, save and share each call loadFileFromserver with 0, 1 or 2
                    // respectively, and each checked one runs independently.
                    LayoutInflater inflater = getLayoutInflater();

                    View alertLayout = inflater.inflate(R.layout.alert_dialog_file, null);

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setView(alertLayout);

                    final RadioButton rdPicture = (RadioButton) alertLayout.findViewById(R.id.rdPicture);
                    final RadioButton rdPrint = (RadioButton) alertLayout.findViewById(R.id.rdPrint);
                    final RadioButton rdSave = (RadioButton) alertLayout.findViewById(R.id.rdSave);
                    final RadioButton rdShare = (RadioButton) alertLayout.findViewById(R.id.rdShare);



                    alert.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {


                                    String sTypeFile = "";

                                    boolean boolToPrint, boolToSave, boolToShare;

                                    boolToPrint = rdPrint.isChecked();
                                    boolToSave = rdSave.isChecked();
                                    boolToShare = rdShare.isChecked();

                                    if (rdPicture.isChecked()) {
                                        sTypeFile = "jpg";
                                    } else {
                                        sTypeFile = "pdf";
                                    }

                                    if (boolToPrint) {

                                        loadFileFromserver(0, sTypeFile);
                                    }

                                    if (boolToSave) {

                                        loadFileFromserver(1, sTypeFile);
                                    }

                                    if (boolToShare) {

                                        loadFileFromserver(2, sTypeFile);
                                    }


                                }
                            });

                    alert.setNegativeButton(android.R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.cancel();
                                }
                            });

                    alert.show();



                break;

            case R.id.action_lock:

                SwitchEncrypt();
                return true;

            case R.id.action_cancel:

                // Cancelling acts only in page-view mode, that is, on an existing document; in
                // edit mode this item only reaches the superclass.
                if (_Global.boolPageViewOnly){

                    dbDepositTemp dbH1 = new dbDepositTemp(this);
                    dbDeposit dbPH2 = new dbDeposit(this);

                    // Only the first head row of the temp table is used; with no row, the
                    // upload-in-progress message is shown instead of any cancel choice.
                    Cursor cursor = dbH1.getPOSHead();
                    int numrow = cursor.getCount();

                    String sMsg = "";
                    String sYes = ctx.getString(android.R.string.yes);
                    String sButton = sYes;

                    if(numrow > 0){
                        cursor.moveToFirst();

                        final String sHeadNum = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));

                        String sReqDeleteFlag = cursor.getString(cursor.getColumnIndex("s_req_cancel"));
                        String sReqCloseFlag  = cursor.getString(cursor.getColumnIndex("s_req_closed"));
                        String sRefList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                        String sACDC = cursor.getString(cursor.getColumnIndex("s_addchgdelcancel"));

                        // Null reference list and action values are treated as empty so the string
                        // tests below cannot throw.
                        if (sRefList == null) sRefList = "";
                        if (sACDC == null) sACDC = "";

                        //--get s_posted
                        String s_posted = dbPH2.getPosByGID(cursor.getString(cursor.getColumnIndex("s_gid")));
                        // The posted state is looked up in dbDeposit by the head's s_gid; only the
                        // value "50" leads to a dialog, and any other value leaves the item with
                        // no response.
                        if (s_posted == null) s_posted = "";

                        cursor.close();

                        // An already closed or cancelled document only gets a notice. A non-empty
                        // s_ref_by_list means the document is referenced and can only be closed,
                        // so the positive button takes the close label. Otherwise a plain cancel
                        // is asked.
                        if (s_posted.equalsIgnoreCase("50")) {
                            if (sACDC.equalsIgnoreCase("close")||sACDC.equalsIgnoreCase("cancel")) {
                                sMsg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                            }else if(!sRefList.isEmpty()){
                                sButton = "ปิด";
                                sMsg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            }
                            else{
                                sMsg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }

                            if (sReqDeleteFlag == null){
                                sReqDeleteFlag = "0";
                            }
                            if (sReqCloseFlag == null){
                                sReqCloseFlag = "0";
                            }

                            // A pending cancel or close request on a document with no recorded
                            // action overrides the message and forces sACDC to close, so the
                            // positive button then does nothing. Example: s_addchgdelcancel null
                            // and s_req_cancel 1 give the cannot-cancel text and no database
                            // change.
                            if (sACDC.isEmpty()
                                    && (sReqDeleteFlag.equalsIgnoreCase("1")||sReqCloseFlag.equalsIgnoreCase("1"))){
                                sMsg = "เอกสารนี้ไม่สามารถยกเลิกได้";
                                sACDC = "close";
                            }

                            // Final copies let the anonymous listener capture the values as they
                            // stand after the reassignments above.
                            final String sACDC_Temp = sACDC;
                            final String sRefList_Temp = sRefList;

                            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                            View view = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                            AlertWarningDialog alertW = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);
                            alertW.setsDetail1(sMsg);
                            alertW.setShowImage(false);
                            alertW.setTextFromDb();

                            alertW.setPositiveButton(sButton,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {

                                            // Closed or cancelled documents are left untouched.
                                            // Otherwise a referenced document is closed with
                                            // ClosePos and an unreferenced one cancelled with
                                            // CancelPos. The outcome is returned to the caller as
                                            // the status extra with RESULT_OK before the activity
                                            // finishes.
                                            if (sACDC_Temp.equalsIgnoreCase("close")||sACDC_Temp.equalsIgnoreCase("cancel")){
                                                //nothing
                                            }else {
                                                dbDeposit dbPH23 = new dbDeposit(ctx);
                                                String status = "";
                                                if(!sRefList_Temp.isEmpty()) {
                                                    dbPH23.ClosePos(sHeadNum);
                                                    status = "close";
                                                }else{
                                                    dbPH23.CancelPos(sHeadNum);
                                                    status = "cancel";
                                                }

                                                getIntent().putExtra("status",status);
                                                setResult(RESULT_OK, getIntent());

                                                finish();
                                            }
                                        }
                                    });

                            alertW.setNegativeButton(android.R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            dialog.dismiss();

                                        }
                                    });

                            alertW.show();
                        }

                    }
                    else {

                        // With no head row there is nothing to cancel, and the dialog only reports
                        // that the upload is still in progress.
                        String sYes2 = ctx.getString(android.R.string.yes);

                        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                        View view = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertW = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);
                        alertW.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                        alertW.setShowImage(false);
                        alertW.setTextFromDb();

                        alertW.setPositiveButton(sYes2,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();

                                    }
                                });

                        alertW.show();

                    }

                }


                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In page-view mode it takes the head number from one cursor and s_gid from a second read of
     * the same head row, and a jpg request opens the layout screen through genInvJPG. Outside
     * page-view mode it runs the same checks and save as the done item. The return value is always
     * true.
     */
    private boolean loadFileFromserver(int iStatus, String sType){
        if (_Global.boolPageViewOnly) {
            dbDepositTemp dbH1 = new dbDepositTemp(this);

            Cursor cursor = dbH1.getPOSHead();
            int numrow = cursor.getCount();

            if (numrow > 0) {
                cursor.moveToFirst();

                final String sHeadNum = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));

                Cursor cursor2 = dbH1.getPOSHead();
                int numrow2 = cursor2.getCount();

                if (numrow2 > 0) {
                    cursor2.moveToFirst();

                    String sHeadGid = cursor2.getString(cursor2.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint requestDoc = new RequestDocumentCloudPrint();
                    requestDoc.setiStatus(iStatus);

                    if (sType.equalsIgnoreCase("jpg")) {
                        genInvJPG(sHeadGid, sHeadNum);

                    }
                }

            }
        }
        else{
            // Choosing any output while editing first goes through the time, start-date and save
            // steps used by the done menu item.
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                dbCompany dbC = new dbCompany(this);
                String sStartDate = dbC.getStartDateSystem();
                dbC.close();

                String sDocDate = (((TextView) findViewById(R.id.textXSactDate)).getText()).toString();
                sDocDate = _Global.toDbDateFormat(sDocDate, null, null);
                if (new ValidateFuction(DepositActivity.this).date1BeforDate2(sStartDate, sDocDate)) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            }
        }

        return true;
    }

    /**
     * Slashes are stripped from the document number to form the display file name, while the
     * unchanged number goes as doccode; for example DP/0001 gives file name DP0001. The head s_gid
     * and reference type SDP are passed to TestPrinterLayout with them.
     */
    private void genInvJPG(String sGid, String sSHNumber) {
        String sHNumber = sSHNumber.replace("/","");
        String sFname = sHNumber;

        Intent intent = new Intent(this, TestPrinterLayout.class);
        intent.putExtra("s_gid", sGid);
        intent.putExtra("s_file_display_name",sFname);
        intent.putExtra("doccode",sSHNumber);
        intent.putExtra("s_ref_type","SDP");
        startActivity(intent);
    }

    /**
     * Shows the start-date warning under the key ALERT_DOC_START_DATE, with setTextFromDb called
     * after the local header and detail are set. Yes has an empty handler, no cancels the dialog,
     * and the neutral edit button opens Company2Activity before cancelling it.
     */
    private void warrningDate() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertW = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",view);
        alertW.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertW.setsHeader("Warrning");
        alertW.setShowImage(false);
        alertW.setTextFromDb();


        alertW.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                });

        alertW.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                    }
                });

        alertW.setNeutralButton("edit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        Intent inte = new Intent(getApplicationContext(), Company2Activity.class);
                        startActivity(inte);
                        dialog.cancel();
                    }
                });

        alertW.show();
    }


    /**
     * The temp deposit view is reset after the superclass has handled back, so the reset still
     * runs while the activity is finishing.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        dbDepositTemp db = new dbDepositTemp(this);
        db.resetView();
    }

    private void SignIn(){
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp(){
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    /**
     * Sign-out goes through CsgProviderHelper and then opens MainActivity; this activity is not
     * finished here.
     */
    private void SignOut(){
        new CsgProviderHelper().SignOut(this);

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About(){
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * Opens the store page for the ZXing scanner app through a market URI; if no installed app
     * handles that URI, startActivity throws ActivityNotFoundException.
     */
    private void InstallZXingFromPlayStore(){
        Uri mktUri = Uri.parse("market://details?id=com.google.zxing.client.android");
        Intent intent = new Intent(Intent.ACTION_VIEW, mktUri);
        startActivity(intent);
    }



    /**
     * The lookup handlers here and below only show a toast naming the lookup.
     */
    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Returns early when nothing has been received. Otherwise it zeroes the note counts and
     * received amount, empties the typed cash field, recomputes change and calls showButtonOK with
     * true.
     */
    public void onClickBigChangeAmt(View view){

        if(dReceivedAmt == 0) return;

        clearChangeAmt();
        clearEditCash();
        showBigChange();
        showButtonOK(true);

    }


    /**
     * Reveals the total panel if it is invisible or gone and swaps its icon to the reduce image;
     * an already visible panel is left as is, and requestLayout runs in both cases.
     */
    public void showTotal() {
        ImageView imgTotal = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        if ((rlTotal.getVisibility() == View.INVISIBLE) || (rlTotal.getVisibility() == View.GONE)) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotal.setImageResource(R.drawable.reduce);
        }

        rlTotal.requestLayout();

    }


    /**
     * Resets the note counts and dReceivedAmt but not dReceivedCashAmt or dReceivedCreditAmt,
     * which showBigChange later sums again.
     */
    public void clearChangeAmt(){
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0.0F;
    }



    /**
     * Clears the typed cash field only when it holds text and zeroes dReceivedAmt along with it,
     * so a note button never adds to a typed amount.
     */
    private void clearEditCash(){

        EditText editText = (EditText) findViewById(R.id.editMoney);
        if(!editText.getText().toString().isEmpty()) {
            editText.setText("");
            dReceivedAmt = 0.0;
        }
    }


    /**
     * Every note button follows the same order: clear typed cash, count the note, add its value to
     * dReceivedAmt, recompute change, show the totals panel and call showButtonOK with false. In
     * page-view mode only a toast appears. The 500, 100, 50 and 20 handlers differ only in counter
     * and value.
     */
    public void onClick1000(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived1000++;
            dReceivedAmt = dReceivedAmt + 1000.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick500(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived500++;
            dReceivedAmt = dReceivedAmt + 500.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }


    }

    public void onClick100(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived100++;
            dReceivedAmt = dReceivedAmt + 100.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }


    }

    public void onClick50(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived50++;
            dReceivedAmt = dReceivedAmt + 50.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick20(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived20++;
            dReceivedAmt = dReceivedAmt + 20.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * First sets dReceivedAmt to cash plus credit, then computes change against dDeposit or
     * dTempAmt according to boolInclude, and finally refreshes the change and note-count labels.
     */
    public void showBigChange() {

        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;

        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dDeposit;

            CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
            CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);

            boolean boolUseCash = (boolean) radioCash.isChecked();
            boolean boolUseCredit = (boolean) radioCredit.isChecked();

            EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

            // With both boxes ticked, credit covers exactly what cash leaves unpaid. Example:
            // deposit 1500 and cash 1000 give credit 500, received 1500 and change 0; cash 2000
            // gives credit 0 and change 500.
            if (boolUseCash && boolUseCredit) {
                if (dReceivedCashAmt <= dDeposit) {
                    dReceivedCreditAmt = dDeposit - dReceivedCashAmt;
                } else if (dReceivedCashAmt > dDeposit) {
                    dReceivedCreditAmt = 0.0F;
                }

                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = dReceivedAmt - dDeposit;

                editMoneyCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));

            } else if (boolUseCredit) {
                if (dChangeAmt > 0.0F) {
                    dReceivedCreditAmt = dDeposit;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0.0F;

                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
                }
            }

        } else {
            dChangeAmt = dReceivedAmt - dTempAmt;
        }


        // Zero or negative change shows as 0.00, so a short payment never appears as a negative
        // amount.
        TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
        if(dChangeAmt > 0.0) {

            textBigChange.setText(new CsgProviderHelper().Format(1, dChangeAmt));
        }else{

            textBigChange.setText("0.00");
        }


        // Zero counts leave their label blank rather than showing 0.
        TextView text1000cnt = (TextView) findViewById(R.id.text1000cnt);
        if(iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        }else{
            text1000cnt.setText("");
        }


        TextView text500cnt = (TextView) findViewById(R.id.text500cnt);
        if(iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        }else {
            text500cnt.setText("");
        }


        TextView text100cnt = (TextView) findViewById(R.id.text100cnt);
        if(iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        }else {
            text100cnt.setText("");
        }


        TextView text50cnt = (TextView) findViewById(R.id.text50cnt);
        if(iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        }else{
            text50cnt.setText("");
        }


        TextView text20cnt = (TextView) findViewById(R.id.text20cnt);
        if(iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        }else{
            text20cnt.setText("");
        }


    }


    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }


    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }



    /**
     * Scanning is blocked in page-view mode like the other editing actions.
     */
    public void onClickScanProdBarcode(View button) {
        if(!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode(){
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }



}
