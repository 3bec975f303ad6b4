package com.solverex.crystalpos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen for an e-tax document: the options menu saves, clears, prints, cancels or closes the
 * document, and cash buttons add banknotes to the amount received. _Global.boolPageViewOnly
 * decides whether the shown document is edited or only viewed.
 */
public class ETAX1Activity extends AppCompatActivity {

    /**
     * Compared with dChangeAmt before an approval-free save; a negative change is accepted only
     * when its size equals this amount.
     */
    double dTotalDiffDeposit=0;

    double dReceivedAmt=0, dChangeAmt=0;

    /**
     * Count of each banknote tapped. clearChangeAmt resets all of these together with
     * dReceivedAmt, so they stay in step with the total.
     */
    int iMemRowCount=0,
            iReceived1000=0,
            iReceived500=0,
            iReceived100=0,
            iReceived50=0,
            iReceived20=0;

    /**
     * Static context used by the dialog callbacks. Nothing in this file assigns it, so it has to
     * be set before the help-tip or cancel menu items run.
     */
    static Context ctx;

    /**
     * Posted with a 100 ms delay by the help-alert item when no approval is required. It must be
     * assigned before that item is chosen.
     */
    private Runnable SaveLoopRunnable;

    String s;

    /**
     * Almost every branch returns true to mark the item as handled. The print and cancel branches
     * do not return, so they fall through to super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home){

            onBackPressed();
            return true;
        }

        else if (id == R.id.action_about) {
            About();
            return true;
        }
        else if (id == R.id.action_done) {

            // Both branches below run the same steps: automatic-time check, start-date check, then
            // save. View-only mode makes no difference to "done".
            if(!_Global.boolPageViewOnly){
                // Nothing happens unless the device uses automatic time. Without this the
                // transaction date could come from a hand-set clock.
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;

                dbCompany db = new dbCompany(ETAX1Activity.this);
                String startDate = db.getStartDateSystem();
                db.close();

                TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
                String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



                ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
                // A transaction dated before the system start date is not saved directly.
                // warrningDate lets the user save anyway, cancel, or edit the company data.
                if(vf.date1BeforDate2(startDate,XSactDate)){
                    SaveTransactionWithTip();
                    showButtonOK(true);
                }else{
                    warrningDate();
                }

            }else{

                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;

                dbCompany db = new dbCompany(ETAX1Activity.this);
                String startDate = db.getStartDateSystem();
                db.close();

                TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
                String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



                ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
                if(vf.date1BeforDate2(startDate,XSactDate)){
                    SaveTransactionWithTip();
                    showButtonOK(true);
                }else{
                    warrningDate();
                }


            }

            return true;
        }
        else if (id == R.id.action_clear) {
            if(!_Global.boolPageViewOnly){
                ClearAllItemWithTip();
            }else{
                Toast.makeText(ETAX1Activity.this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (id == R.id.action_helptip) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is written both to the cookie store for the current user and to
                    // _Global, so the current session and later launches agree. setupHelpTip then
                    // refreshes the screen.
                    dbCookie db = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked

                            db.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked

                            db.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String sHelpTip = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage(sHelpTip).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();

            return true;
        }
        else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }
        else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }        else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        else if (id == R.id.action_print) {

            // This array is never read; the radio buttons in alert_dialog_file decide the action.
            final CharSequence[] items = {"Print", "Save", "Share", "Cancel"};
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.alert_dialog_file, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(v);

            final RadioButton rdPicture=(RadioButton)v.findViewById(R.id.rdPicture);
            final RadioButton rdPrint=(RadioButton)v.findViewById(R.id.rdPrint);
            final RadioButton rdSave=(RadioButton)v.findViewById(R.id.rdSave);
            final RadioButton rdShare=(RadioButton)v.findViewById(R.id.rdShare);

            builder.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String sType;

                    boolean rpPrint = rdPrint.isChecked();
                    boolean rdSave1 = rdSave.isChecked();
                    boolean rdShare1 = rdShare.isChecked();

                    // The picture option chooses jpg and anything else chooses pdf. The three
                    // action radios are checked one after another, so each checked one triggers
                    // its own request, with 0 for print, 1 for save and 2 for share.
                    if (rdPicture.isChecked() == false) {
                        sType = "pdf";
                    } else {
                        sType = "jpg";
                    }

                    if (rpPrint) {
                        loadFileFromserver(0, sType);
                    }
                    if (rdSave1) {
                        loadFileFromserver(1, sType);
                    }
                    if (rdShare1) {
                        loadFileFromserver(2, sType);
                    }

                }
            });

            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });


            builder.show();
        }
        else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }
        else if (id == R.id.action_cancel) {

            // Cancelling only works on a document opened in view-only mode; otherwise this item
            // does nothing.
            if(_Global.boolPageViewOnly){
                dbEtaxTemp db = new dbEtaxTemp(ETAX1Activity.this);
                dbPOS dbPOS = new dbPOS(ETAX1Activity.this);
                Cursor cursorViewHead = db.getPOSHead();
                String sPrintStatus;
                if(cursorViewHead.getCount()>0){
                    cursorViewHead.moveToFirst();
                    String sHeadNum = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_etax_head_inumber"));
                    String sReqCancel = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_req_cancel"));
                    String sReqClose = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_req_closed"));
                    String sRefList = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_ref_by_list"));
                    String sAddChgdelCancel = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_addchgdelcancel"));

                    // Null columns become "" so the later isEmpty and equalsIgnoreCase calls
                    // cannot throw.
                    if(sRefList==null)sRefList="";
                    if(sAddChgdelCancel==null)sAddChgdelCancel="";


                    String sGid = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_gid"));
                    sPrintStatus = dbPOS.getPosByGID(sGid);
                    if(sPrintStatus==null) sPrintStatus="";
                    cursorViewHead.close();



                    // The cancel dialog appears only when the POS print status for this gid is
                    // "50". A head row with any other status gets no dialog. The upload warning
                    // below shows only when there is no head row at all.
                    if(sPrintStatus.equalsIgnoreCase("50")) {
                        String sAlertMessage;
                        String sCancelButton= ctx.getString(android.R.string.yes);

                        // A document already closed or cancelled only gets a message. A document
                        // referenced by another list can be closed but not cancelled, so the
                        // button is relabelled.
                        if(sAddChgdelCancel.equalsIgnoreCase("close")||sAddChgdelCancel.equalsIgnoreCase("cancel")){
                            sAlertMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";

                        }else if(sRefList.isEmpty()==false){
                            sAlertMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sCancelButton="ปิด";

                        }else {
                            sAlertMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }

                        String bPrintStatus = (sReqCancel==null)?"0":sReqCancel;
                        String bClosedStatus = (sReqClose==null)?"0":sReqClose;
                        // When a cancel or close has been requested but not yet applied,
                        // sAddChgdelCancel is forced to "close", and the positive button then does
                        // nothing. Example: s_req_cancel="1" with s_addchgdelcancel null leads to
                        // the "cannot cancel" message and no action.
                        if((sAddChgdelCancel.isEmpty()==true) && (bPrintStatus.equalsIgnoreCase("1")||bClosedStatus.equalsIgnoreCase("1"))){
                            sAlertMessage="เอกสารนี้ไม่สามารถยกเลิกได้";
                            sAddChgdelCancel="close";
                        }
                        // Copied into final locals so the anonymous listener can capture them.
                        final String sACDC=sAddChgdelCancel;
                        final String sRefList2=sRefList;

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                        View dialogView = inflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertDialog = new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",dialogView);
                        alertDialog.setsDetail1(sAlertMessage);
                        alertDialog.setShowImage(false);
                        alertDialog.setTextFromDb();
                        alertDialog.setPositiveButton(sCancelButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                if(sACDC.equalsIgnoreCase("close")||sACDC.equalsIgnoreCase("cancel")){
                                    return;
                                }

                                String sActResult;
                                dbPOS dbPos = new dbPOS(ctx);
                                if(sRefList2.isEmpty()==false){
                                    dbPos.ClosePos(sHeadNum);
                                    sActResult = "close";
                                }else {
                                    dbPos.CancelPos(sHeadNum);
                                    sActResult = "cancel";
                                }

                                // The outcome, "close" or "cancel", is returned to the caller
                                // through the result intent before the screen finishes.
                                getIntent().putExtra("status",sActResult);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }

                        });

                        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();

                    }

                }else{
                    String sOkButton = ctx.getString(android.R.string.yes);

                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                    View dialogView = inflater.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertDialog = new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",dialogView);
                    alertDialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    alertDialog.setShowImage(false);
                    alertDialog.setTextFromDb();
                    alertDialog.setPositiveButton(sOkButton, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }

            }
        }
        else if (id == R.id.action_help_alert) {

            if(!_Global.boolPageViewOnly){
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;

                dbCompany db = new dbCompany(ETAX1Activity.this);
                String startDate = db.getStartDateSystem();
                db.close();

                TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
                String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



                ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
                if(vf.date1BeforDate2(startDate,XSactDate)){
                    SaveTransactionWithTip();
                    showButtonOK(true);
                }else{
                    warrningDate();
                }

            }else{

                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;


                dbCompany db = new dbCompany(ETAX1Activity.this);
                String startDate = db.getStartDateSystem();
                db.close();

                TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
                String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



                ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
                if(vf.date1BeforDate2(startDate,XSactDate)){
                    // In view-only mode "help alert" checks approval settings instead of saving.
                    // "1" asks for approval. "0" saves through SaveLoopRunnable only when change
                    // is not negative or matches the deposit difference; otherwise it shows a
                    // warning.
                    dbConfigEtaxControllerApprove db2 = new dbConfigEtaxControllerApprove(ETAX1Activity.this);
                    Cursor cursor = db2.getEtaxApprove();
                    String sHeadApprove;
                    if(cursor.getCount()>0) {
                        cursor.moveToFirst();
                        sHeadApprove = cursor.getString(cursor.getColumnIndex("s_etax_head_alert"));

                        // getString may return null for this column, and that would throw here.
                        if (sHeadApprove.equalsIgnoreCase("1")) {

                            AlertApprove();


                        } else if (sHeadApprove.equalsIgnoreCase("0")) {
                            if(dChangeAmt>=0||Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)){
                                Handler handler = new Handler(Looper.myLooper());
                                handler.postDelayed(SaveLoopRunnable, 100);

                            }else{
                                warrningDialog();
                            }
                        }

                    }
                    cursor.close();
                    db2.close();


                    // The OK button is shown whatever the approval outcome and even when no
                    // approval row exists.
                    showButtonOK(true);

                }else{
                    warrningDate();
                }


            }

            return true;
        }

        return super.onOptionsItemSelected(item);

    }





    /**
     * In view-only mode this fetches or reuses the stored document file. In edit mode it saves the
     * transaction instead, and iStatus and file_type are ignored. The return value is always true.
     */
    private boolean loadFileFromserver(int iStatus,String file_type){

        if(_Global.boolPageViewOnly){
            dbEtaxTemp db = new dbEtaxTemp(ETAX1Activity.this);

            Cursor cursorItems = db.getPOSItemsView();
            dbPOS dbPOS = new dbPOS(ETAX1Activity.this);

            if(cursorItems.getCount()>0){

                // Read without moving the cursor first, so it depends on the cursor already
                // sitting on a row. The head cursor below is read the same way.
                String sHeadNum = cursorItems.getString(cursorItems.getColumnIndex("s_etax_item_head_internal_number"));

                Cursor cursorViewHead = db.getPOSHead();
                if(cursorViewHead.getCount()>0){
                    String sBook = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_book"));
                    String sGid = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_gid"));
                    String sPrintStatusLog = cursorViewHead.getString(cursorViewHead.getColumnIndex("inv_print_status"));

                    dbDocument dbDocument = new dbDocument(ETAX1Activity.this);
                    Cursor cursorDocument=null;
                    cursorDocument = dbDocument.getDocumentDetail(sGid);


                    String sPrinterFile="";
                    String sFile_type="";
                    if(cursorDocument!=null){
                        cursorDocument.moveToFirst();
                        if(cursorDocument.getCount()>0){
                            sPrinterFile = cursorDocument.getString(cursorDocument.getColumnIndex("s_file_data"));
                            sFile_type = cursorDocument.getString(cursorDocument.getColumnIndex("s_file_type"));
                        }
                    }

                    RequestDocumentCloudPrint printCloud = new RequestDocumentCloudPrint();
                    printCloud.setiStatus(iStatus);

                    // The file is downloaded again when nothing is cached, when the cache is
                    // empty, or when the cached type differs from the requested one. The cached
                    // copy is reused only when the print status log is not empty. Every download
                    // is recorded with updateDowload.
                    if(sPrinterFile==null){
                        printCloud.DownloadPdf(ETAX1Activity.this, sHeadNum, "SRM", sBook, sGid,file_type);
                        dbPOS.updateDowload(sGid);
                    }else if(sPrinterFile.isEmpty()||sFile_type.equalsIgnoreCase(file_type)==false){
                        printCloud.DownloadPdf(ETAX1Activity.this, sHeadNum, "SRM", sBook, sGid,file_type);
                        dbPOS.updateDowload(sGid);
                    }else if(sPrinterFile.isEmpty()==false && sFile_type.equalsIgnoreCase(file_type)){
                        // A null inv_print_status would throw here.
                        if(!sPrintStatusLog.isEmpty()) {
                            printCloud.savepdf(ETAX1Activity.this, sGid);
                        }else{
                            printCloud.DownloadPdf(ETAX1Activity.this, sHeadNum, "SRM", sBook, sGid,file_type);
                            dbPOS.updateDowload(sGid);
                        }
                    }
                }
            }

        }else{


            if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;

            dbCompany db = new dbCompany(ETAX1Activity.this);
            String startDate = db.getStartDateSystem();
            db.close();

            TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
            String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



            ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
            if(vf.date1BeforDate2(startDate,XSactDate)){
                SaveTransactionWithTip();
                showButtonOK(true);
            }else{
                warrningDate();
            }

        }

        return true;
    }

    private void warrningDate(){
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialog = new AlertWarningDialog(ETAX1Activity.this,"ALERT_DOC_START_DATE",dialogView);
        alertDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertDialog.setsHeader("Warrning");
        alertDialog.setShowImage(false);
        alertDialog.setTextFromDb();
        // "Yes" saves even though the date is before the start date, so this dialog warns but does
        // not block.
        alertDialog.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });

        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);

                dialog.cancel();
            }
        });

        alertDialog.show();
    }

	/**
	 * Leaving the screen clears view-only mode and resets the temporary e-tax view, so the next
	 * document opens editable.
	 */
	@Override
	public void onBackPressed() {
            super.onBackPressed();

            _Global.boolPageViewOnly=false;
            dbEtaxTemp db = new dbEtaxTemp(this);
            db.resetView();
	}




	private void SignIn(){


		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
    }
	
	private void SignUp(){
		
		
		Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
	}

    
    private void SignOut(){
    	CsgProviderHelper provider = new CsgProviderHelper();
        provider.SignOut(this);
        
    	Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        
    }

    private void About(){
    	
    	Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore(){


        Intent intentDownload = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intentDownload);
    }


    public void ClickCustomerLookup(View v){
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
       super.onConfigurationChanged(newConfig);
    }

    public void onClickBigChangeAmt(View v){
	    // Resetting is skipped when nothing has been received.
	    if(dReceivedAmt==0){
	    	// no cash received yet: nothing to clear
	    }else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    public void clearChangeAmt(){
        iReceived1000=0;
        iReceived500=0;
        iReceived100=0;
        iReceived50=0;
        iReceived20=0;
        dReceivedAmt=0;
    }

    private void clearEditCash(){
        EditText editMoney= (EditText)findViewById(R.id.editMoney);
        String sReceivedMoney = editMoney.getText().toString();
        // dReceivedAmt is zeroed only when the field held text. clearChangeAmt has already zeroed
        // it on the path through onClickBigChangeAmt.
        if(!sReceivedMoney.isEmpty()){
            editMoney.setText("");
            dReceivedAmt=0;
        }
    }

    /**
     * Each tap adds one 1000 note and recalculates the change and total. The OK button is hidden
     * until the change is cleared or the document is saved.
     */
    public void onClick1000(View v){

        if(!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }

    }



}
