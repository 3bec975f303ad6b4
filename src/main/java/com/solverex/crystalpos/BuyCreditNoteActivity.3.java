/*
 * Runs the screen for a buy credit note document: it records cash received by note taps, saves the
 * transaction after a date check, and cancels, closes, prints or shares an existing document. Most
 * work starts from onOptionsItemSelected, which splits on _Global.boolPageViewOnly. In edit mode,
 * Done and the non-view-only print path both run the same check chain: automatic-time check, then
 * input validation on Done, then a start-date comparison, then SaveTransactionWithTip. In
 * view-only mode the stored document is read from dbBCNTemp and may be cancelled, closed or
 * rendered as a JPG. The static ctx and the menu0 field must be set before the dialogs and
 * SwitchEncrypt use them.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class BuyCreditNoteActivity extends AppCompatActivity {
    /**
     * Running total of cash received. Each note button adds to it, then calBank rebuilds it from
     * the note counters. clearChangeAmt and clearEditCash reset it to zero.
     */
    double dReceivedAmt = 0;

    /**
     * Holds the inverse of the state SwitchEncrypt will apply next. SwitchEncrypt flips it after
     * every call.
     */
    boolean isLock;



    String s;
    /**
     * Per-note counters of received banknotes. calBank multiplies each counter by its face value.
     * iMemRowCount is only read in onClickBigChangeAmt.
     */
    int iMemRowCount = 0,
            iReceived1000 = 0,
            iReceived500 = 0,
            iReceived100 = 0,
            iReceived50 = 0,
            iReceived20 = 0;
    /**
     * Static context used by the help-tip and cancel dialogs. A null value would make those
     * handlers fail.
     */
    static Context ctx;
    private Menu menu0;
    /**
     * Dispatches action-bar items. The print and cancel branches do not return early, so their
     * result comes from super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            // Saving is blocked in view-only mode, which only shows a toast.
            if (!_Global.boolPageViewOnly) {
                // When the device time check fails, the handler consumes the click without saving.
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(BuyCreditNoteActivity.this)){
                    return true;
                }


                if (ValidateInput()) {
                    CheckValidEmoji();

                    // The database helper is closed right after reading the system start date, so
                    // it is not held open during the save.
                    dbCompany tb_company = new dbCompany(this);
                    String sSystemDate = tb_company.getStartDateSystem();
                    tb_company.close();

                    // The transaction date shown on screen goes through toDbDateFormat before it
                    // is compared with the stored start date.
                    String sCurrentDate =((TextView)  findViewById(R.id.textXSactDate)).getText().toString();
                    sCurrentDate = _Global.toDbDateFormat(sCurrentDate,null,null);
                    // The save runs directly only when date1BeforDate2 accepts the start date
                    // against the transaction date. Otherwise warrningDate lets the user save
                    // anyway, cancel, or edit the company settings.
                    if( new ValidateFuction(BuyCreditNoteActivity.this).date1BeforDate2(sSystemDate,sCurrentDate)){
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    }
                    else{
                        warrningDate();
                    }
                }
            }
            else{
                Toast toast = Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT);
                toast.show();
            }

            return true;
        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }
            else{
                Toast toast = Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT);
                toast.show();
            }
            return true;
        }  else if (id == R.id.action_helptip) {
            // Help-tip choice: the positive button stores 0 and the negative button stores 1. The
            // value is written both to dbCookie for the current user email and to _Global, then
            // setupHelpTip applies it.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie tbCookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            tbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            tbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener)
                    .show();
            return true;
        }

        else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }
        else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        } else if (id == R.id.action_print) {

            // This items array is not read. The choice comes from the radio buttons in the
            // inflated layout.
            final CharSequence[] items = {"Print","Save","Share","Cancel"};
            View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogLayout);
            final RadioButton rdPicture = (RadioButton) dialogLayout.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) dialogLayout.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) dialogLayout.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) dialogLayout.findViewById(R.id.rdShare);

            dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    boolean isPrint = rdPrint.isChecked();
                    boolean isSave = rdSave.isChecked();
                    boolean isShare = rdShare.isChecked();
                    String _ext = "pdf";
                    // The extension defaults to pdf and becomes jpg only when the picture option
                    // is checked.
                    if(! rdPicture.isChecked()){
                        _ext = "pdf";
                    }
                    else{
                        //code to jpg
                        _ext = "jpg";
                    }
                    // Each checked option calls loadFileFromserver with its own status code (0
                    // print, 1 save, 2 share). The checks are independent, so more than one
                    // checked option makes more than one call.
                    if(isPrint){
                        // 0 for Print
                        loadFileFromserver(0,_ext);
                    }
                    if(isSave){
                        // 1 for Save
                        loadFileFromserver(1,_ext);
                    }
                    if(isShare){
                        // 2 for Share
                        loadFileFromserver(2,_ext);
                    }
                }
            });
            dialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialogBuilder.show();


        }
        else if (id == R.id.action_lock) {
            //switch lock
            //change icon and change at form properities
            SwitchEncrypt();
            return true;
        }
        else if (id == R.id.action_cancel) {
            // Cancel acts only in view-only mode, on the document loaded in dbBCNTemp.
            if (_Global.boolPageViewOnly){
                dbBCNTemp mBCNTemp = new dbBCNTemp(this);
                dbBCN mBCN = new dbBCN(this);

                Cursor pos_temp = mBCNTemp.getPOSHead();
                if(pos_temp.getCount() > 0){
                    pos_temp.moveToFirst();
                    final String sHeadNum = pos_temp.getString(pos_temp.getColumnIndex("s_bcn_head_inumber"));
                    // These two values are read and discarded, and they do not affect the flow.
                    pos_temp.getString(pos_temp.getColumnIndex("s_req_cancel"));
                    pos_temp.getString(pos_temp.getColumnIndex("s_req_closed"));
                    String sRefList =  pos_temp.getString(pos_temp.getColumnIndex("s_ref_by_list"));
                    String sACDC = pos_temp.getString(pos_temp.getColumnIndex("s_addchgdelcancel"));
                    String sGID = pos_temp.getString(pos_temp.getColumnIndex("s_bcn_head_inv_gid"));
                    String sCashOrCredit = pos_temp.getString(pos_temp.getColumnIndex("s_bcn_head_cash_or_credit"));

                    // Null columns are replaced by defaults so later equalsIgnoreCase and isEmpty
                    // calls cannot throw. A missing cash/credit flag counts as "1".
                    if(sCashOrCredit == null ){
                        sCashOrCredit = "1";
                    }
                    if(sGID == null ){
                        sGID = "";
                    }
                    if(sRefList == null ){
                        sRefList = "";
                    }
                    if(sACDC == null ){
                        sACDC = "";
                    }

                    // The POS value comes from dbBCN by the head's s_gid before the cursor is
                    // closed. A null result becomes an empty string.
                    String sPOS = mBCN.getPosByGID(pos_temp.getString(pos_temp.getColumnIndex("s_gid")));
                    pos_temp.close();
                    if(sPOS == null)
                        sPOS = "";
                    final String sRefGID = sGID;
                    final String sIsCashCredit = sCashOrCredit;
                    // The cancel or close dialog appears only when the POS value is "50". For any
                    // other value the click does nothing.
                    if(sPOS.equalsIgnoreCase("50")){
                        //confirm yes? no? options
                        int stringButton = 0;
                        stringButton = android.R.string.yes;
                        String sMsg = "";
                        String sBtn = ctx.getString(stringButton);
                        // Chooses the message and button text. An already closed or cancelled
                        // document gets an informational message. A document with references can
                        // only be closed. A document without references can be cancelled.
                        if(sACDC.equalsIgnoreCase("close") ||  sACDC.equalsIgnoreCase("cancel")){
                            sMsg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        }
                        else{
                            if(!sRefList.isEmpty()){
                                //ref list after close
                                sMsg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                sBtn = "ปิด";
                            }
                            else{
                                //can cancel doc
                                sMsg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                                sBtn = ctx.getString(stringButton);
                            }
                        }

                        final String sSTATUS = sACDC;
                        final String sREFLIST = sRefList;
                        final String sINVGID = sRefGID;
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.alert_dialog_warning, null);
                        // The status, reference list and invoice gid are copied into final locals
                        // so the anonymous listener can read them.
                        AlertWarningDialog dialog = new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",view);
                        dialog.setsDetail1(sMsg);
                        dialog.setShowImage(false);
                        dialog.setTextFromDb();
                        dialog.setPositiveButton(sBtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // sAction stays "close" unless the cancel path runs. It is
                                // returned to the caller in the "status" extra.
                                String sAction = "close";
                                // For a document that is already closed or cancelled, only
                                // RefreshPost runs. The activity stays open and no result is set.
                                if(sSTATUS.equalsIgnoreCase("close") ||  sSTATUS.equalsIgnoreCase("cancel")){
                                    dbBCN tbBCN = new dbBCN(ctx);
                                    tbBCN.RefreshPost(sHeadNum);
                                    tbBCN.close();
                                }
                                else
                                {
                                    dbBCN tbBCN = new dbBCN(ctx);
                                    if(!sREFLIST.isEmpty()){
                                        //ref list after close
                                        tbBCN.ClosePos(sHeadNum);
                                    }
                                    else{
                                        //can cancel doc
                                        tbBCN.CancelPos(sHeadNum);
                                        //clear ref
                                        if(!sINVGID.isEmpty()){

                                            // The invoice reference is cleared in dbBUY when the
                                            // document is cash ("1") and in dbBuyCredit otherwise,
                                            // and only when an invoice gid exists.
                                            if(sIsCashCredit.equalsIgnoreCase("1")){
                                                new dbBUY(ctx).clearINVRef(sINVGID,sHeadNum);
                                            }
                                            else{
                                                new dbBuyCredit(ctx).clearINVRef(sINVGID,sHeadNum);
                                            }

                                        }
                                        sAction = "cancel";


                                    }
                                    // Returns the action to the calling activity through the
                                    // launch intent, with RESULT_OK, and then finishes.
                                    getIntent().putExtra("status",sAction);
                                    setResult(RESULT_OK,getIntent());
                                    finish();
                                }
                            }
                        });
                        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }

                }
                else{
                    // This message is shown when dbBCNTemp has no head row, so there is no
                    // document to cancel.
                    int stringButton = android.R.string.yes;
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog dialog = new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",view);
                    dialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    dialog.setShowImage(false);
                    dialog.setTextFromDb();
                    dialog.setPositiveButton(ctx.getString(stringButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

        }



        return super.onOptionsItemSelected(item);
    }
    /**
     * In view-only mode, reads the first item's internal number and the head gid, and opens the
     * JPG layout only for the jpg extension. Other extensions do nothing further, and status only
     * sets a field on the RequestDocumentCloudPrint object. In edit mode it ignores status and ext
     * and runs the same time check, date check and save as the Done action. It always returns
     * true.
     */
    private boolean loadFileFromserver(final int status,String ext){
        if(_Global.boolPageViewOnly ){
            dbBCNTemp mINVTemp = new dbBCNTemp(this);
            Cursor itemCursor = mINVTemp.getPOSItemsView();
            // Both cursors must have rows. With no item or no head row, nothing is launched.
            if(itemCursor.getCount() > 0) {
                itemCursor.moveToFirst();
                String iItemNumber =itemCursor.getString(itemCursor.getColumnIndex("s_bcn_item_head_internal_number"));
                Cursor pos_temp = mINVTemp.getPOSHead();

                RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();
                requestDocumentCloudPrint.setiStatus(status);
                if(pos_temp.getCount() > 0) {

                    pos_temp.moveToFirst();
                    String sGID = pos_temp.getString(pos_temp.getColumnIndex("s_gid"));
                    // The item's internal number becomes the document code and the file name in
                    // genInvJPG.
                    if(ext.equalsIgnoreCase("jpg")){
                        genInvJPG(sGID,iItemNumber);
                        return true;
                    }
                }
            }
        }
        else{
            // Same check and save sequence as the Done action, but without ValidateInput or
            // CheckValidEmoji.
            if(!ValidateAutomaticTime.checkAutomaticTimeOnly(BuyCreditNoteActivity.this)){
                return true;
            }
            dbCompany tb_company = new dbCompany(this);
            String sSystemDate = tb_company.getStartDateSystem();
            tb_company.close();

            String sCurrentDate =((TextView)  findViewById(R.id.textXSactDate)).getText().toString();
            sCurrentDate = _Global.toDbDateFormat(sCurrentDate,null,null);
            if( new ValidateFuction(BuyCreditNoteActivity.this).date1BeforDate2(sSystemDate,sCurrentDate)){
                SaveTransactionWithTip();
                showButtonOK(true);
            }
            else{
                warrningDate();
            }
        }
        return true;
    }
    /**
     * Starts PrinterBCNLayoutActivity for the given gid. The display name is pFileName with every
     * "/" removed, so "BCN/001" becomes "BCN001", while doccode keeps the original.
     */
    private void genInvJPG(String pGID,String pFileName) {
        //send gid, type ,file name
        boolean isCash=((CheckBox)findViewById(R.id.ckCash)).isChecked();
        final String currentDate = pFileName.replace("/","");
        final String fNAme = pFileName;
        Intent intent = new Intent(this,com.solverex.crystalpos.PrinterBCNLayoutActivity.class);
        intent.putExtra("s_gid",pGID);
        intent.putExtra("s_file_display_name",currentDate);
        intent.putExtra("doccode",fNAme);
        // Sends the inverse of the Cash checkbox: a checked box sends false and an unchecked box
        // sends true. The reference type is fixed to "RI".
        intent.putExtra("s_bcn_head_cash_or_credit",!isCash);

        intent.putExtra("s_ref_type","RI");

        startActivity(intent);
    }


    /**
     * Re-applies the current encryption flag to the menu icon. isLock is set to the inverse of
     * _gb.iEncryptTrx because SwitchEncrypt applies the opposite of isLock. For example, with "1",
     * isLock becomes false, SwitchEncrypt writes "1" and shows the lock icon, and isLock ends as
     * true.
     */
    private void setupEncrypt(){
        dbCookies mCookies = new dbCookies(BuyCreditNoteActivity.this);
        String sEncrypt = mCookies.getLockTrx();
        mCookies.close();
        // The value read from getLockTrx is not used. Only _gb.iEncryptTrx decides the state.
        if(_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            isLock = false;
        }
        else{
            isLock = true;
        }
        SwitchEncrypt();

    }
    /**
     * Toggles transaction encryption: it sets the lock or unlock icon, stores "is_encrypt" in
     * dbCookies, and mirrors the value in _gb.iEncryptTrx. menu0 must already hold the options
     * menu, or findItem throws.
     */
    private void SwitchEncrypt() {

        //change icon and change at form properities
        dbCookies tbCookies = new dbCookies(BuyCreditNoteActivity.this);
        MenuItem mLock = menu0.findItem(R.id.action_lock);

        if(!isLock){

            mLock.setIcon(getResources().getDrawable(R.drawable.lock));
            tbCookies.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        }
        else{
            mLock.setIcon(getResources().getDrawable(R.drawable.unlock));
            tbCookies.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";

        }
        tbCookies.close();
        // The flip happens after the write, so the next call applies the opposite state.
        isLock = !isLock;
    }

    /**
     * Warns that the transaction date is before the system start date. Yes saves anyway without
     * calling showButtonOK. No closes the dialog. Edit opens Company2Activity.
     */
    private void warrningDate(){
        View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",dialogLayout);
        dialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        dialog.setsHeader("Warrning");

        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SaveTransactionWithTip();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }



    /**
     * The super call finishes the activity first, and then the temporary view data in dbBCNTemp is
     * reset.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbBCNTemp mBCNTemp = new dbBCNTemp(this);
        mBCNTemp.resetView();
    }
    private void SignIn(){
        Intent intent = new Intent(this,SignInActivity.class);
        startActivity(intent);
    }
    private void SignUp(){
        Intent intent = new Intent(this,SignUpActivity.class);
        startActivity(intent);
    }
    /**
     * CsgProviderHelper clears the login status before MainActivity is opened.
     */
    private void SignOut(){
        //clear login status
        new CsgProviderHelper().SignOut(this);
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }
    private void About(){
        Intent intent = new Intent(this,AboutActivity.class);
        startActivity(intent);
    }
    /**
     * Opens the store details page for the package through an ACTION_VIEW intent on a market URI.
     */
    private void InstallZXingFromPlayStore()
    {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }
    public void ClickCustomerLookup(View v){
        Toast toast = Toast.makeText(getApplicationContext(),"customer lookup",Toast.LENGTH_LONG);
        toast.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * With nothing received, no action is taken. Otherwise the counters and the cash field are
     * cleared, the change display is refreshed, and showButtonOK(true) is called.
     */
    public void onClickBigChangeAmt(View v){
        if(dReceivedAmt == 0 ) {
            if(iMemRowCount > 1) {
            }
        }
        else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }

    }
    /**
     * Zeroes every note counter and the received total. It leaves the cash EditText unchanged, so
     * clearEditCash is called separately.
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
     * Clears the typed cash amount only when the field has text. The total is also zeroed then,
     * matching the cleared field.
     */
    private void clearEditCash(){
        EditText editCash = (EditText)findViewById(R.id.editMoney);
        String cash = editCash.getText().toString();
        if(!cash.isEmpty()){
            editCash.setText("");
            dReceivedAmt = 0;
        }
    }
    /**
     * Rebuilds the received total from the counters, replacing any earlier value. For example,
     * 2×1000 + 1×500 + 3×20 gives 2560.
     */
    private void calBank(){
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) +( iReceived100 * 100 ) + ( iReceived500 * 500 ) + ( iReceived1000 * 1000 );

    }

    /**
     * Each note handler follows the same sequence: increment the counter, recompute the total with
     * calBank, refresh the change and total views, then call showButtonOK(false). In view-only
     * mode it only shows a toast.
     */
    public void onClick1000(View v){
        if (!_Global.boolPageViewOnly){
            iReceived1000++;
            // This addition is overwritten by calBank on the next line, so the counters alone
            // define the total.
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * The 500 note follows the same order as onClick1000. For example, one 1000 tap and then one
     * 500 tap gives 1500.
     */
    public void onClick500(View v){
        if (!_Global.boolPageViewOnly){
            iReceived500++;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * The 100 note updates only its own counter. The other counters keep their values, so mixed
     * notes add up.
     */
    public void onClick100(View v){
        if (!_Global.boolPageViewOnly){
            iReceived100++;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * The 50 note follows the same sequence. Two taps give iReceived50 = 2, which adds 100 to the
     * total.
     */
    public void onClick50(View v){
        if (!_Global.boolPageViewOnly){
            iReceived50++;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * The 20 note follows the same sequence. Three taps add 60 through calBank.
     */
    public void onClick20(View v){
        if (!_Global.boolPageViewOnly){
            iReceived20++;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
