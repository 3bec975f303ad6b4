/*
 * Drives the bill screen for a purchase document. The options menu saves, clears, prints, locks or
 * cancels the document, while the banknote buttons add up received cash and recompute the change
 * against the amount due. Almost every action first checks the shared _Global.boolPageViewOnly
 * flag. While it is set, the input handlers only show a toast, and the cancel and picture-export
 * paths run only in that mode. Saving needs automatic device time and an act date later than the
 * company start date from dbCompany. Barcode scans and customer edits go to other components
 * through iSCAN and the static mHandlerCustomer.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BUYBillActivity extends AppCompatActivity {

    /**
     * Read inside the help-tip and document-cancel dialog callbacks, so it must hold a usable
     * Context before those menu items are used.
     */
    static Context ctx;
    /**
     * Scan mode handed to BarcodeLibZxing.onScan: ScanProdBarcode sets 2 and ScanCustomerBarcode
     * sets 3, and the value stays at whichever was set last.
     */
    static int iSCAN=2;

    /**
     * Built afresh by onClickCustomerDetails; any message posted to it calls RefreshHeader,
     * whatever the message holds.
     */
    static Handler mHandlerCustomer;

    /**
     * dReceivedAmt is the total received so far; dChangeAmt is that total minus dTotalDiffDeposit
     * and is shown only when it is positive.
     */
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    int iMemRowCount=0;

    /**
     * Count of each banknote tapped; calBank turns these counts back into an amount.
     */
    int iReceived1000=0, iReceived500=0, iReceived100=0, iReceived50=0, iReceived20=0;

    /**
     * Amount due, which cash and credit are measured against in showBigChange.
     */
    double dTotalDiffDeposit;

    String s;

    /**
     * Cash and credit parts of the payment; showBigChange always rebuilds dReceivedAmt as their
     * sum.
     */
    double dReceivedCashAmt, dReceivedCreditAmt;

    /**
     * Dispatches menu items by id. Handled items return true; any id not matched falls through to
     * the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        }else if (id == R.id.action_done) {

            // Saving is only offered when the page is editable; in view-only mode a toast is shown
            // instead.
            if(!_Global.boolPageViewOnly) {

                // the device must use automatic time
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    return true;
                }

                // Input validation must pass before the company start date is read or anything is
                // saved.
                if (ValidateInput()) {

                    dbCompany dbC = new dbCompany(this);
                    String checkCompStartDate = dbC.getStartDateSystem();
                    dbC.close();

                    TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                    // Converts the displayed act date into the database date format, so it can be
                    // compared with the stored company start date.
                    String sactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                    // The save happens only when the company start date lies before the act date;
                    // otherwise warrningDate shows the lock warning and nothing is written.
                    if (new ValidateFuction(this).date1BeforDate2(checkCompStartDate, sactDate)) {

                        SaveTransactionWithNonTip();

                        // The OK button is enabled again only after a save has gone through.
                        showButtonOK(true);

                    } else {
                        //แจ้งตัว lock alert.
                        warrningDate();
                    }

                }

            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }

            return true;
        } else if(id == R.id.action_clear) {

            if(!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }

            return true;
        } else if(id == R.id.action_helptip) {

            // One listener serves both buttons: positive stores 0 and negative stores 1. The value
            // is saved per user email in dbCookie and also in _Global, so it lasts and takes
            // effect at once, and setupHelpTip then reapplies it.
            DialogInterface.OnClickListener onClickListener = new
                    DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dbCookie dbC = new dbCookie(ctx);
                            int i = 0;
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    i = 0;
                                    dbC.setHelpTip(_Global.getUserEmail(), i);
                                    _Global.setHelpTip(i);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    i=1;
                                    dbC.setHelpTip(_Global.getUserEmail(), i);
                                    _Global.setHelpTip(i);
                                    break;
                            }

                            setupHelpTip();
                        }
                    };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", onClickListener)
                    .setNegativeButton("ไม่เตือน", onClickListener).show();

            return true;
        } else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        } else if (id == R.id.action_print) {

            // Builds the output dialog from a layout with four radio buttons: picture, print, save
            // and share.
            LayoutInflater layoutInflaterAndroid = getLayoutInflater();
            View mView = layoutInflaterAndroid.inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(mView);

            final RadioButton rdPicture = (RadioButton) mView.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) mView.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) mView.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) mView.findViewById(R.id.rdShare);

            alertDialogBuilder.setPositiveButton(android.R.string.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {

                            boolean bPrint = rdPrint.isChecked();
                            boolean bSave = rdSave.isChecked();
                            boolean bShare = rdShare.isChecked();

                            // The picture option selects "jpg"; anything else selects "pdf".
                            String sFileType = "";
                            if (!rdPicture.isChecked()) {
                                sFileType = "pdf";
                            } else {
                                sFileType = "jpg";
                            }

                            //1. print
                            if (bPrint == true)
                                loadFileFromserver(0, sFileType);

                            //2. save
                            if (bSave == true)
                                loadFileFromserver(1, sFileType);

                            //3. share
                            if (bShare == true)
                                loadFileFromserver(2, sFileType);
                        }
                    });
            alertDialogBuilder.setNegativeButton(android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            alertDialogBuilder.show();

        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {

            // Cancelling is only handled in view-only mode, that is, for a document already shown
            // from storage.
            if (_Global.boolPageViewOnly) {

                dbBUYBill dbPOS = new dbBUYBill(this);
                Cursor crHead = dbPOS.getPOSHead();
                // With no head row, the else branch below shows a message whose positive button
                // only dismisses it.
                if (crHead.getCount() > 0) {
                    crHead.moveToFirst();
                    final String sHeadNum = crHead.getString(crHead.getColumnIndex("s_buy_lay_head_inumber"));
                    crHead.getString(crHead.getColumnIndex("s_req_cancel"));
                    crHead.getString(crHead.getColumnIndex("s_req_closed"));
                    String sREFBYList = crHead.getString(crHead.getColumnIndex("s_ref_by_list"));
                    String sACDC = crHead.getString(crHead.getColumnIndex("s_addchgdelcancel"));

                    // Null columns are turned into empty strings so the equalsIgnoreCase and
                    // isEmpty checks below cannot throw.
                    if (sREFBYList == null) {sREFBYList = "";}
                    if (sACDC == null) {sACDC = "";}

                    String gid = crHead.getString(crHead.getColumnIndex("s_gid"));
                    // The status is looked up by the head row's gid. Only the value "50" opens the
                    // cancel dialog; any other status shows nothing.
                    String serv_posStatus = dbPOS.getPosByGID(gid);
                    if (serv_posStatus == null) {serv_posStatus="";}

                    // The cursor can be closed here because every value the dialog needs has
                    // already been copied into locals.
                    crHead.close();

                    if(serv_posStatus.equalsIgnoreCase("50")) {

                        String yes = ctx.getString(android.R.string.yes);
                        String sDetail1 = "";

                        // Three cases are handled. A document already marked close or cancel gets
                        // an information message only. A document listed in s_ref_by_list gets a
                        // relabelled positive button that closes it. Any other document is offered
                        // a plain cancel.
                        if(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")){
                            sDetail1 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            if(!sREFBYList.isEmpty()){
                                sDetail1 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                yes = "ปิด";
                            } else {
                                sDetail1 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertD = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

                        alertD.setsDetail1(sDetail1);
                        alertD.setShowImage(false);
                        alertD.setTextFromDb();

                        // Final copies are made so the anonymous listener below can read them.
                        final String sRefList = sREFBYList;
                        final String sACDC2 = sACDC;
                        alertD.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // For a document already closed or cancelled, the positive button
                                // does nothing beyond closing the dialog. Otherwise a non-empty
                                // reference list leads to ClosePos and state "close", and an empty
                                // one leads to CancelPos and state "cancel".
                                String sState = "close";
                                if(sACDC2.equalsIgnoreCase("close") || sACDC2.equalsIgnoreCase("cancel")){

                                } else {

                                    dbBUYBill dbBill = new dbBUYBill(ctx);
                                    if (!sRefList.isEmpty()) {
                                        //cancel ไม่ได้
                                        //อ้างอิงไปแล้ว สั่งปิดได้
                                        dbBill.ClosePos(sHeadNum);
                                        sState = "close";

                                    } else {
                                        dbBill.CancelPos(sHeadNum);
                                        sState = "cancel";
                                    }

                                    // The caller receives the outcome as the "status" extra on the
                                    // returned intent, with RESULT_OK, and this screen then
                                    // finishes.
                                    getIntent().putExtra("status", sState);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });

                        alertD.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        alertD.show();

                    }

                } else {

                    // The else branch runs when no head row exists; the message is informational
                    // and the only button dismisses it.
                    String yes = ctx.getString(android.R.string.yes);             //get value
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertD = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

                    alertD.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    alertD.setShowImage(false);
                    alertD.setTextFromDb();

                    alertD.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertD.show();
                }
            }
        }

        // Only ids not handled above reach this call.
        return super.onOptionsItemSelected(item);
    }

    ///////////////PAGE FILE FUNCTION//////////////////
    private boolean loadFileFromserver(int iStatus, String format){

        if(_Global.boolPageViewOnly) {
            dbBUYBill dbPOS = new dbBUYBill(this);
            Cursor crItems = dbPOS.getPOSItemsView();

            if (crItems.getCount() > 0) {
                // The internal number from the items cursor becomes the document code that
                // genInvJPG receives.
                String sInvNum = crItems.getString(crItems.getColumnIndex("s_buy_lay_item_head_internal_number"));

                Cursor crHead = dbPOS.getPOSHead();
                if (crHead.getCount() > 0) {

                    String sGID = crHead.getString(crHead.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint req = new RequestDocumentCloudPrint();
                    req.setiStatus(iStatus);
                    if(format.equalsIgnoreCase("jpg")) {
                        genInvJPG(sGID, sInvNum);
                    }
                }
            }
        } else {

            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                return true;
            }

            dbCompany dbC = new dbCompany(this);
            String checkCompStartDate = dbC.getStartDateSystem();
            dbC.close();

            TextView textXSactDate = (TextView)findViewById(R.id.textXSactDate);
            String sactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

            if(new ValidateFuction(this).date1BeforDate2(checkCompStartDate, sactDate)){

                SaveTransactionWithTip();

                showButtonOK(true);

            } else {
                //แจ้งตัว lock alert.
                warrningDate();
            }
        }

        return true;
    }

    /**
     * Slashes are removed only for the display name, so for example "A/01" becomes "A01", while
     * doccode keeps "A/01". The reference type is always "POM".
     */
    private void genInvJPG(String layHeadGID, String docCode) {
        String s_final_ref = docCode;
        s_final_ref = s_final_ref.replace("/","");

        Intent intent = new Intent(BUYBillActivity.this, PrinterBillLayoutActivity.class);
        intent.putExtra("s_gid", layHeadGID);
        intent.putExtra("s_file_display_name", s_final_ref);
        intent.putExtra("doccode", docCode);
        intent.putExtra("s_ref_type", "POM");

        startActivity(intent);
    }

    /**
     * Reads the stream line by line and appends "\n" after each line, so input "a\nb" comes back
     * as "a\nb\n". It closes the reader and lets I/O exceptions propagate to the caller.
     */
    public static String convertStreamToString(InputStream is)
            throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Opens the file at the given path, reads it through convertStreamToString, then closes the
     * input stream; a missing file throws before anything is read.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * The normal back handling runs first, and then dbBUYBill.resetView is called every time this
     * screen is left by back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbBUYBill dbPOS = new dbBUYBill(this);
        dbPOS.resetView();
    }

    private void SignIn(){
        Intent intent = new Intent(BUYBillActivity.this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp(){

        Intent intent = new Intent(BUYBillActivity.this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Signs out through CsgProviderHelper and then opens MainActivity.
     */
    private void SignOut(){
        CsgProviderHelper providerHelper = new CsgProviderHelper();
        providerHelper.SignOut(this);
        Intent intent = new Intent(BUYBillActivity.this, MainActivity.class);
        startActivity(intent);
    }

    private void About(){
        startActivity(new Intent(this,AboutActivity.class));
    }

    /**
     * Opens the barcode scanner's store listing through a market URI; on a device with no app able
     * to handle that URI, startActivity throws ActivityNotFoundException.
     */
    private void InstallZXingFromPlayStore() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(i);
    }

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(),"customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Actions Payments
    public void onClickBigChangeAmt(View view) {
        if (dReceivedAmt == 0) {
            // nothing received yet, nothing to clear
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }



    /**
     * Resets only the banknote counts and dReceivedAmt; dReceivedCashAmt and dReceivedCreditAmt
     * are left untouched.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500  = 0;
        iReceived100  = 0;
        iReceived50   = 0;
        iReceived20   = 0;
        dReceivedAmt  = 0;
    }

    /**
     * dReceivedAmt is zeroed only when the cash field actually had text.
     */
    private void clearEditCash() {
        EditText ed_money  = (EditText) findViewById(R.id.editMoney);
        if (!ed_money.getText().toString().isEmpty()) {
            ed_money.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Example: two 1000 notes and one 100 note give 2*1000 + 1*100 = 2100.
     */
    private void calBank() {
        dReceivedAmt = (iReceived1000 * 1000) + (iReceived500 * 500) + (iReceived100 * 100) + (iReceived50 * 50) + (iReceived20 * 20);
    }

    /**
     * Every banknote button follows the same sequence: count the note, rebuild the amount from the
     * counts, refresh the change and the totals, then disable OK. In view-only mode it only shows
     * a toast.
     */
    public void onClick1000(View view) {
        if(!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {

        if(!_Global.boolPageViewOnly) {

            iReceived500++;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick100(View view) {

        if(!_Global.boolPageViewOnly) {

            iReceived100++;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick50(View view) {

        if(!_Global.boolPageViewOnly) {

            iReceived50++;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick20(View view) {

        if(!_Global.boolPageViewOnly) {

            iReceived20++;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Example with both boxes checked and 500 due: cash of 300 makes credit 200, received 500 and
     * change 0, so "0.00" is shown. Cash of 700 makes credit 0 and change 200. With credit checked
     * alone, 500 due and 800 credit, the credit is capped at 500 and the change set to 0. With
     * cash alone, the change is simply cash plus credit minus the amount due.
     */
    public void showBigChange() {

        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        //add radio checked
        CheckBox checkCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox checkCredit = (CheckBox) findViewById(R.id.radioCredit);

        boolean bChecked_Cash = checkCash.isChecked();
        boolean bChecked_Credit = checkCredit.isChecked();

        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        //--------เงื่อนไขเพิ่มการ
        if (bChecked_Cash && bChecked_Credit) {

            // credit covers whatever the cash does not
            if(dReceivedCashAmt<=dTotalDiffDeposit) {
                // Credit fills exactly the gap left by cash, so the payment adds up to the amount
                // due.
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt>dTotalDiffDeposit) {
                dReceivedCreditAmt = 0;
            }

            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            CsgProviderHelper helper = new CsgProviderHelper();
            editMoneyCredit.setText(helper.Format(1, dReceivedCreditAmt));

        } else {
            // credit only
            if (bChecked_Credit) {
                if (dChangeAmt>0) {
                    dReceivedCreditAmt = dTotalDiffDeposit;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0;

                    CsgProviderHelper helper = new CsgProviderHelper();
                    editMoneyCredit.setText(helper.Format(1, dReceivedCreditAmt));
                }
            }
        }
        //-----------------end---------------------

        TextView bigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

        // A shortfall gives a negative change, and that is shown as "0.00" too.
        if (dChangeAmt > 0) {

            CsgProviderHelper helper = new CsgProviderHelper();
            bigChangeAmt.setText(helper.Format(1, dChangeAmt));
        } else {
            bigChangeAmt.setText("0.00");
        }
    }

    ///////////////SCAN////////////////////////////////////////
    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(),"product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(),"payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if(!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets scan mode 2 for product barcodes before starting the scanner with this activity.
     */
    public void ScanProdBarcode() {
        iSCAN=2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    ///////////////TOTAL Badges function///////////////////
    public void onClickTotal(View view) {
        // Toggles the totals panel. INVISIBLE is treated like GONE, so either one becomes VISIBLE
        // with the "reduce" icon, and a visible panel becomes GONE with the "expand" icon.
        ImageView totalReduce = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout relTotal_layout = (RelativeLayout) findViewById(R.id.rlTotal);
        if (relTotal_layout.getVisibility() != View.INVISIBLE && relTotal_layout.getVisibility() != View.GONE) {
            relTotal_layout.setVisibility(View.GONE);
            totalReduce.setImageResource(R.drawable.expand);
        } else {
            relTotal_layout.setVisibility(View.VISIBLE);
            totalReduce.setImageResource(R.drawable.reduce);
        }
        relTotal_layout.requestLayout();
    }

    //////////////MEMBER String function//////////////////

    public void onClickMemberDetails(View view) {
        if(!_Global.boolPageViewOnly) {
            // Passes null in place of a View.
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickMemberDetailsQR(View view) {
        if(!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if(!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets scan mode 3 for customer barcodes before starting the scanner.
     */
    public void ScanCustomerBarcode() {
        iSCAN=3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickCustomerDetails(View view) {
        if(!_Global.boolPageViewOnly) {
            // A new handler replaces any earlier one on each call. The no-argument Handler
            // constructor binds it to the calling thread's Looper, which is the main thread for a
            // click.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView txtMen_Barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView txtCustomer_Barcode = (TextView) findViewById(R.id.textCusCode);
            TextView txtCus_TaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView txtCus_Name = (TextView) findViewById(R.id.textCusName);
            TextView txtCus_Branch = (TextView) findViewById(R.id.textCusBranch);
            TextView txtCus_BranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView txtCus_ContactID = (TextView) findViewById(R.id.textCusContactID);

            // Every field is trimmed, so values made only of spaces arrive in the dialog as empty
            // strings.
            String mem_barcode = txtMen_Barcode.getText().toString().trim();
            String cus_barcode = txtCustomer_Barcode.getText().toString().trim();
            String cus_tax_id = txtCus_TaxID.getText().toString().trim();
            String cus_name = txtCus_Name.getText().toString().trim();
            String cus_branch = txtCus_Branch.getText().toString().trim();
            String cus_branch_name = txtCus_BranchName.getText().toString().trim();
            String cus_contact_id = txtCus_ContactID.getText().toString().trim();

            // pass the customer fields to the details dialog
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("mem_barcode", mem_barcode);
            dialogArgs.putString("cus_barcode", cus_barcode);
            dialogArgs.putString("cus_name", cus_name);
            dialogArgs.putString("cus_tax_id", cus_tax_id);
            dialogArgs.putString("cus_branch", cus_branch);
            dialogArgs.putString("cus_branch_name", cus_branch_name);
            dialogArgs.putString("cus_contact_id", cus_contact_id);

            getCustomerDetailsDialog(dialogArgs);
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }
}
