/*
 * Drives a point-of-sale bill screen: menu actions save, clear, print or cancel the current bill,
 * and click handlers record the banknotes received and work out the change. Most handlers first
 * check _Global.boolPageViewOnly, which splits the screen into an editable mode and a view-only
 * mode where edits only show a toast. The banknote buttons update per-note counters and
 * dReceivedAmt, then showBigChange recomputes the received total and the change from the cash and
 * credit amounts against dTotalDiffDeposit and writes them to the views. Bill data is read through
 * dbPOSBill cursors, and the static ctx and mHandlerCustomer let dialog and handler code reach
 * this screen.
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

public class POSBillActivity extends AppCompatActivity {
    /**
     * Records which kind of barcode scan was started last: ScanProdBarcode sets 2 and
     * ScanCustomerBarcode sets 3. It is static, so it is shared across instances and keeps its
     * value between screens.
     */
    static int iSCAN = 2;
    /**
     * Stays null until onClickCustomerDetails runs in editable mode; after that any message sent
     * to it makes the screen refresh its header.
     */
    static Handler mHandlerCustomer = null;

    /**
     * Shared context used by the cancel dialogs and the help-tip listener instead of this, so it
     * must point at a live context before those menu actions run.
     */
    static Context ctx;

    /**
     * Total received; calBank rebuilds it from the note counters and showBigChange rebuilds it
     * from the cash plus credit amounts, so the last of those two calls decides its value.
     */
    double dReceivedAmt = 0;
    /**
     * Received minus amount due, as set by showBigChange; only a positive value is shown,
     * otherwise the view shows 0.00.
     */
    double dChangeAmt = 0;
    int iMemRowCount = 0;

    // big change value
    int iReceived1000 = 0;
    /**
     * Each counter holds how many notes of that value were tapped; calBank multiplies each by its
     * face value, and clearChangeAmt resets them all to zero.
     */
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * Amount due that showBigChange compares received money against to derive the credit part and
     * the change.
     */
    double dTotalDiffDeposit;

    String s;
    /**
     * Cash and credit parts of the payment; showBigChange sums them into dReceivedAmt and may
     * overwrite the credit part.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;
    /**
     * Dispatches every toolbar and menu item. Each branch that handles an item returns true to
     * consume it, except the print branch, which shows its dialog and then falls through to the
     * superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        // Settings is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        // Routes the toolbar up button through onBackPressed so the same dbPOSBill view reset
        // happens as with the hardware back key.
        if (id == android.R.id.home) {   //back button action optional
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }
        // Save path: in order, the device must use automatic time, the input must validate, and
        // the system start date must be before the bill's date; only then is the bill saved
        // without tip and the OK button enabled.
        if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POSBillActivity.this)) {
                    return true;
                }
                if (!ValidateInput()) {
                    return true;
                }
                // The company database is closed right after reading the start date, before the
                // date comparison, so no handle stays open.
                dbCompany mgCompany = new dbCompany(this);
                String sDate1 = mgCompany.getStartDateSystem();
                mgCompany.close();
                TextView tsActDate = (TextView) findViewById(R.id.textXSactDate);
                // The displayed bill date is converted to database format so both dates compare in
                // the same format.
                String sDate2 = _Global.toDbDateFormat(tsActDate.getText().toString(), null, null);

                // When the start date is not before the bill date, nothing is saved and only the
                // date warning is shown.
                if (new ValidateFuction(this).date1BeforDate2(sDate1, sDate2)) {
                    SaveTransactionWithNonTip();
                    showButtonOK(true);

                } else {
                    /** warning for old date */
                    warrningDate();
                }
            } else {
                Toast.makeText(POSBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Clearing is blocked in view-only mode the same way as saving.
        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(POSBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (id == R.id.action_helptip) {
            // One listener serves both buttons: positive stores 0 and negative stores 1, written
            // both to the cookie database under the current user's email and to _Global, then
            // setupHelpTip reapplies the choice. Closing the dialog without a button changes
            // nothing.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookieDB = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            cookieDB.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            cookieDB.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };


            new AlertDialog.Builder(this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", listener)
                    .setNegativeButton("ไม่เตือน", listener)
                    .show();

            return true;
        }
        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }
        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        //*** Print, File, Gen Doc
        if (id == R.id.action_print) {   // ****

            // custom dialog
            final View alertDialog = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);

            // The dialog offers a picture/PDF file type and three independent actions; each
            // checked action triggers its own loadFileFromserver call with codes 0 print, 1 save,
            // 2 share.
            AlertDialog.Builder builder2 = new AlertDialog.Builder(POSBillActivity.this);
            builder2.setView(alertDialog);
            final RadioButton rdPicture = (RadioButton) alertDialog.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) alertDialog.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) alertDialog.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) alertDialog.findViewById(R.id.rdShare);

            // Set up the buttons
            builder2.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    boolean state1 = rdPrint.isChecked();
                    boolean state2 = rdSave.isChecked();
                    boolean state3 = rdShare.isChecked();

                    String fileType = "";
                    // Any state other than the picture option checked means PDF.
                    if (!rdPicture.isChecked()) {
                        fileType = "pdf";
                    } else {
                        fileType = "jpg";
                    }

                    // 0 = print, 1 = save, 2 = share
                    if (state1) {
                        loadFileFromserver(0, fileType);
                    }
                    if (state2) {
                        loadFileFromserver(1, fileType);
                    }
                    if (state3) {
                        loadFileFromserver(2, fileType);
                    }


                }
            });

            builder2.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder2.show();
        }
        if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }

        // *** cancel page
        if (id == R.id.action_cancel) {
            // Cancelling only acts in view-only mode; in editable mode this branch does nothing
            // and control reaches the superclass call.
            if (_Global.boolPageViewOnly) {
                dbPOSBill bData = new dbPOSBill(this);
                Cursor mHeadCursor = bData.getPOSHead();
                if (mHeadCursor.getCount() > 0) {
                    mHeadCursor.moveToFirst();
                    // All columns are read before the cursor is closed below, because a closed
                    // cursor can no longer be read.
                    final String sHeadNum = mHeadCursor.getString(mHeadCursor.getColumnIndex("s_pos_lay_head_inumber"));
                    mHeadCursor.getString(mHeadCursor.getColumnIndex("s_req_cancel"));
                    mHeadCursor.getString(mHeadCursor.getColumnIndex("s_req_closed"));
                    final String sRefList = mHeadCursor.getString(mHeadCursor.getColumnIndex("s_ref_by_list"));
                    // The add/change/delete/cancel status and the referencing list are normalised
                    // to empty strings so the equalsIgnoreCase and isEmpty checks below never meet
                    // null.
                    final String sACDC = mHeadCursor.getString(mHeadCursor.getColumnIndex("s_addchgdelcancel")) != null ? mHeadCursor.getString(mHeadCursor.getColumnIndex("s_addchgdelcancel")) : "";
                    final String sCCRN = (sRefList != null) ? sRefList : "";
                    final String sACDC2 = (sACDC != null) ? sACDC : "";
                    // The version is looked up by the head row's s_gid; only a version equal to 50
                    // (ignoring case) opens the cancel dialog, any other value leaves the menu
                    // action silent.
                    String cmVersion = bData.getPosByGID(mHeadCursor.getString(mHeadCursor.getColumnIndex("s_gid")));
                    mHeadCursor.close();
                    cmVersion = (cmVersion != null) ? cmVersion : "";
                    if (cmVersion.equalsIgnoreCase("50")) {

                        String strYes = POSBillActivity.ctx.getString(android.R.string.yes);
                        String strMsg = "";

                        // Three cases pick the message: a bill already closed or cancelled only
                        // gets a notice; a bill referenced by another document can be closed but
                        // not cancelled, so the positive button is relabelled; otherwise the user
                        // confirms a plain cancel.
                        if (sACDC2.equalsIgnoreCase("close") || sACDC2.equalsIgnoreCase("cancel")) {
                            strMsg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";

                        } else if (!sCCRN.isEmpty()) {
                            strMsg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            strYes = "ปิด";
                        } else {
                            strMsg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }

                        LayoutInflater factory = (LayoutInflater) POSBillActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View deleteDialogView = factory.inflate(R.layout.alert_dialog_warning, null);


                        AlertWarningDialog wDialog = new AlertWarningDialog(POSBillActivity.ctx, "ALERT_DOC_CANCEL", deleteDialogView);
                        wDialog.setsDetail1(strMsg);
                        wDialog.setShowImage(false);
                        wDialog.setTextFromDb();
                        wDialog.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // For a bill already closed or cancelled the positive button takes
                                // no action.
                                if (sACDC2.equalsIgnoreCase("close") || sACDC2.equalsIgnoreCase("cancel")) {

                                } else {
                                    // *** check cancel and closed
                                    dbPOSBill bdbData = new dbPOSBill(POSBillActivity.ctx);
                                    String cmTmp;

                                    // Same rule as the message: a referenced bill is closed with
                                    // ClosePos, an unreferenced one is cancelled with CancelPos.
                                    if (!sCCRN.isEmpty()) {
                                        cmTmp = "close";
                                        bdbData.ClosePos(sHeadNum);
                                    } else {
                                        cmTmp = "cancel";
                                        bdbData.CancelPos(sHeadNum);
                                    }
                                    // The resulting status, close or cancel, goes back to the
                                    // caller as the status extra on this screen's own intent with
                                    // RESULT_OK, then the screen finishes.
                                    getIntent().putExtra("status", cmTmp);
                                    setResult(RESULT_OK, getIntent());
                                    POSBillActivity.this.finish();
                                }


                            }
                        });
                        wDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        wDialog.show();


                    }
                } else {
                    // Reached when the head cursor has no rows: a warning-only dialog whose single
                    // button just dismisses it.
                    String strYes = POSBillActivity.ctx.getString(android.R.string.yes);

                    LayoutInflater factory = (LayoutInflater) POSBillActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View deleteDialogView = factory.inflate(R.layout.alert_dialog_warning, null);


                    AlertWarningDialog wDialog = new AlertWarningDialog(POSBillActivity.ctx, "ALERT_DOC_CANCEL", deleteDialogView);
                    wDialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    wDialog.setShowImage(false);
                    wDialog.setTextFromDb();
                    wDialog.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                        }
                    });

                    wDialog.show();
                }
            }
        }


        return super.onOptionsItemSelected(item);
    }

    //*** Print, File, Gen Doc
    private boolean loadFileFromserver(int iStatus, String fileType) {
        if (_Global.boolPageViewOnly) {
            dbPOSBill bData = new dbPOSBill(this);
            Cursor sCursor = bData.getPOSItemsView();
            if (sCursor.getCount() > 0) {
                sCursor.moveToFirst();
                final String sItemNum = sCursor.getString(sCursor.getColumnIndex("s_pos_lay_item_head_internal_number"));
                Cursor mHeadCursor = bData.getPOSHead();
                if (mHeadCursor.getCount() > 0) {
                    mHeadCursor.moveToFirst();
                    String s_gid = mHeadCursor.getString(mHeadCursor.getColumnIndex("s_gid"));
                    // The request object receives the action code but is not passed on in the code
                    // shown here.
                    RequestDocumentCloudPrint obCloudPrint = new RequestDocumentCloudPrint();
                    obCloudPrint.setiStatus(iStatus);
                    if (fileType.equalsIgnoreCase("jpg")) {
                        genInvJPG(s_gid, sItemNum);
                    }

                }
            }
        } else {
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POSBillActivity.this)) {
                return true;
            }
            dbCompany mgCompany = new dbCompany(this);
            String sDate1 = mgCompany.getStartDateSystem();
            mgCompany.close();
            TextView tsActDate = (TextView) findViewById(R.id.textXSactDate);
            String sDate2 = _Global.toDbDateFormat(tsActDate.getText().toString(), null, null);

            if (new ValidateFuction(this).date1BeforDate2(sDate1, sDate2)) {
                SaveTransactionWithTip();
                showButtonOK(true);

            } else {
                /** warning for old date */

                warrningDate();
            }
        }
        return true;
    }

    /**
     * Opens the bill layout screen for the given group id and document number, tagged with
     * reference type POM.
     */
    private void genInvJPG(String grpRef, String sDocnum) {

        // Slashes are removed so the document number can serve as a file name; for example A/01/5
        // becomes A015.
        String s_file_display_name = sDocnum.replace("/", "");

        Intent i = new Intent(this, PrinterBillLayoutActivity.class);
        i.putExtra("s_gid", grpRef);
        i.putExtra("s_file_display_name", s_file_display_name);
        i.putExtra("doccode", sDocnum);
        i.putExtra("s_ref_type", "POM");
        startActivity(i);
    }


    /**
     * Reads the stream line by line and appends a newline after every line, including the last, so
     * any line ending becomes a single newline and non-empty input always ends with one. Closing
     * the reader also closes the wrapped stream. Text is decoded with the platform default
     * charset.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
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
     * Returns the whole file as text through convertStreamToString; a missing file throws from the
     * FileInputStream constructor before anything is read.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }


    @Override
    public void onBackPressed() {   //back button android default
        // The superclass call comes first, so the dbPOSBill view reset runs after the screen has
        // begun finishing.
        super.onBackPressed();

        dbPOSBill bData = new dbPOSBill(this);
        bData.resetView();
    }


    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Signs out through CsgProviderHelper first, then opens the main screen.
     */
    private void SignOut() {
        CsgProviderHelper helper = new CsgProviderHelper();
        helper.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }


    /**
     * Opens the store page of the barcode scanner package through a market URI; startActivity
     * throws if no app can handle that URI.
     */
    private void InstallZXingFromPlayStore() {
        String packageName = "com.google.zxing.client.android";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        startActivity(intent);
    }


    public void ClickCustomerLookup(View v) {


        Toast.makeText(POSBillActivity.this.getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing while nothing has been received; otherwise it zeroes the note counters and the
     * cash field, recomputes the change and enables the OK button.
     */
    public void onClickBigChangeAmt(View view) {

        if (dReceivedAmt == 0) {

        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }

    }

    /**
     * Resets the note counters and dReceivedAmt only; dReceivedCashAmt and dReceivedCreditAmt keep
     * their values, and showBigChange reads those.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    /**
     * Only touches the field when it holds text, so an empty field leaves dReceivedAmt as it is.
     */
    private void clearEditCash() {
        EditText editMoney;
        editMoney = (EditText) findViewById(R.id.editMoney);
        if (!editMoney.getText().toString().isEmpty()) {
            editMoney.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Rebuilds the received amount from the counters, replacing whatever was added before; for
     * example two 1000 notes and one 500 note give 2500.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
    }

    /**
     * Counts one more 1000 note, then recomputes totals and change and disables the OK button
     * until the payment is confirmed again. The four handlers below follow the same steps for
     * their own note value.
     */
    public void onClick1000(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived1000 = iReceived1000 + 1;
            dReceivedAmt = dReceivedAmt + 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived500 = iReceived500 + 1;
            dReceivedAmt = dReceivedAmt + 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived100 = iReceived100 + 1;
            dReceivedAmt = dReceivedAmt + 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived50 = iReceived50 + 1;
            dReceivedAmt = dReceivedAmt + 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived20 = iReceived20 + 1;
            dReceivedAmt = dReceivedAmt + 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out received money and change from the cash and credit amounts. With both cash and
     * credit ticked, credit covers whatever cash leaves unpaid: due 750 and cash 500 give credit
     * 250, received 750, change 0. With cash 900, credit becomes 0 and change 150. With only
     * credit ticked and an overpayment, credit is cut to the full amount due and change to 0.
     */
    public void showBigChange() {

        // The received amount is rebuilt here from cash plus credit, replacing the value calBank
        // or the note handlers set just before.
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        boolean cashCheck = radioCash.isChecked();
        boolean creditCheck = radioCredit.isChecked();
        EditText radioIn = (EditText) findViewById(R.id.editMoneyCredit);

        //if tick both cash and credit card
        if (cashCheck && creditCheck) {
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                dReceivedCreditAmt = 0.00;
            }

            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            CsgProviderHelper helper = new CsgProviderHelper();
            // The derived credit part is written back into the credit field so the user sees what
            // the card must cover.
            radioIn.setText(helper.Format(1, dReceivedCreditAmt));
        } else if (creditCheck && dChangeAmt > 0) {
            dReceivedCreditAmt = dTotalDiffDeposit;
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = 0;
            CsgProviderHelper helper = new CsgProviderHelper();
            radioIn.setText(helper.Format(1, dReceivedCreditAmt));
        }

        TextView vBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
        // Zero or negative change, meaning the payment is short or exact, is shown as 0.00.
        if (dChangeAmt > 0) {
            CsgProviderHelper helper = new CsgProviderHelper();
            vBigChange.setText(helper.Format(1, dChangeAmt));
        } else {
            vBigChange.setText("0.00");
        }
    }


    public void ClickProductLookup(View v) {

        Toast.makeText(POSBillActivity.this.getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();

    }

    public void ClickPaymentLookup(View v) {

        Toast.makeText(POSBillActivity.this.getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();

    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scan Barcode for Product
     */
    public void ScanProdBarcode() {
        // The scan type is stored before the scan starts; the same code 2 is passed to the
        // scanner.
        iSCAN = 2;
        BarcodeLibZxing.onScan(POSBillActivity.this, 2, false);
    }


    /**
     * Toggles the totals panel; INVISIBLE and GONE both count as hidden, and hiding uses GONE so
     * the panel gives up its space. The icon switches between reduce and expand to match.
     */
    public void onClickTotal(View view) {
        ImageView total = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout totalLayOut = (RelativeLayout) findViewById(R.id.rlTotal);
        int v = totalLayOut.getVisibility();
        if (v == View.INVISIBLE || v == View.GONE) {
            totalLayOut.setVisibility(View.VISIBLE);
            total.setImageResource(R.drawable.reduce);
        } else {
            totalLayOut.setVisibility(View.GONE);
            total.setImageResource(R.drawable.expand);


        }
        totalLayOut.requestLayout();
    }

    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickMemberDetailsQR(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scan Barcode for Customer
     */
    public void ScanCustomerBarcode() {
        // Customer scans use code 3 both in iSCAN and in the scanner call.
        iSCAN = 3;
        BarcodeLibZxing.onScan(POSBillActivity.this, 3, false);
    }

    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            /****  handler that refreshes the header when it gets a message ****/
            mHandlerCustomer = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView memBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView cusNumber = (TextView) findViewById(R.id.textCusCode);
            TextView cusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView cusName = (TextView) findViewById(R.id.textCusName);
            TextView cusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView cusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView cusContactID = (TextView) findViewById(R.id.textCusContactID);
            // Each value is trimmed, so text made only of spaces reaches the dialog as an empty
            // string.
            String mem_barcode = memBarcode.getText().toString().trim();
            String cus_barcode = cusNumber.getText().toString().trim();
            String cus_tax_id = cusTaxID.getText().toString().trim();
            String cus_name = cusName.getText().toString().trim();
            String cus_branch = cusBranch.getText().toString().trim();
            String cus_branch_name = cusBranchName.getText().toString().trim();
            String cus_contact_id = cusContactID.getText().toString().trim();

            // The bundle keys are what the customer dialog receives; the customer code view is
            // stored under cus_barcode.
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
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

}
