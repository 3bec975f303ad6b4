/*
 * Runs a receipt-sale screen. The options menu handler sends each action item to saving, clearing,
 * help-tip settings, account screens, printing, locking or cancelling, and the shared
 * _Global.boolPageViewOnly flag decides which of these may run. Saving passes through an
 * automatic-time check, input validation and a comparison of the document date with the system
 * start date from dbCompany. It then either saves at once or shows a warning from which the user
 * can still save. In view mode, printing and cancelling both read the posted head row from
 * dbRITemp and act on its number and gid. Banknote buttons count notes and add to the received
 * total, and showBigChange splits the payment between cash and credit and displays the change.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Payment state lives in instance fields that the button handlers and showBigChange read and
 * overwrite in turn, so the order of calls inside each handler matters.
 */
public class ReceiptSaleActivity extends AppCompatActivity {
    /**
     * Static context used by the help-tip listener and the cancel flow to create database helpers,
     * inflate layouts and build dialogs, instead of the activity reference itself.
     */
    static Context ctx;
    /**
     * Amount due that payments are measured against; change is received minus this value, so 500
     * received against 350 due gives 150.
     */
    double dTotalDiffDeposit = 0.0;
    /**
     * Running received total: note buttons add face value, calBank rebuilds it from the note
     * counters, and showBigChange overwrites it with cash plus credit. While it is zero,
     * onClickBigChangeAmt does nothing.
     */
    double dReceivedAmt = 0.0;
    /**
     * Received minus due; it goes negative when underpaid, and the display then shows 0.00
     * instead.
     */
    double dChangeAmt = 0.0;
    int iMemRowCount = 0;
    /**
     * Number of times each note button was pressed; calBank multiplies these by face value, and
     * clearChangeAmt zeroes all five together.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * Cash and credit parts of the payment; showBigChange sums them into dReceivedAmt and, when
     * credit is ticked, derives the credit part from the amount due.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch below matches one menu id and, apart from print, returns true to consume the
        // event; unmatched ids reach the superclass call at the end.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed with no action.
            return true;
        }

        // The up arrow behaves as back, so the temp view reset in onBackPressed also runs for it.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {
            // Saving is blocked in view-only mode with a short toast instead.
            if (!_Global.boolPageViewOnly) {
                // A failed automatic-time check stops the save before input or dates are examined.
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
                    return true;

                // Validation runs before any database read, so invalid input never reaches the
                // date comparison.
                if (!ValidateInput())
                    return true;

                // compare document date with system start date
                dbCompany dbC = new dbCompany(this);
                // The helper is closed as soon as the start date is read, since only that one
                // value is needed.
                String sStartDate = dbC.getStartDateSystem();
                dbC.close();

                TextView etSactDate = (TextView) findViewById(R.id.textXSactDate);
                String sactDate = etSactDate.getText().toString();
                String sactDate2Db;
                // The displayed date is converted to the database format so that both strings in
                // the comparison share one format.
                sactDate2Db = _Global.toDbDateFormat(sactDate, null, null);

                // validate  date
                if (new ValidateFuction(this).date1BeforDate2(sStartDate, sactDate2Db)) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.action_clear) {
            // Clearing is blocked in view-only mode, like saving.
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

            }
            return true;
        }


        if (id == R.id.action_helptip) {
            // Both buttons store the choice for the signed-in email in the cookie database and in
            // _Global (positive stores 0, negative 1), and setupHelpTip then reapplies the setting
            // to this screen.
            DialogInterface.OnClickListener listener= new
                    DialogInterface.OnClickListener() {
                        public  void onClick(DialogInterface dialog, int which) {
                            dbCookie db = new dbCookie(ctx);
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    db.setHelpTip(_Global.getUserEmail(), 0);
                                    _Global.setHelpTip(0);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    db.setHelpTip(_Global.getUserEmail(), 1);
                                    _Global.setHelpTip(1);
                                    break;

                            }
                            setupHelpTip();
                        }
                    };
            AlertDialog.Builder builder= new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", listener)
                    .setNegativeButton("ไม่เตือน", listener).show();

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

        if (id == R.id.action_print) {
            // Printing acts only in view mode; in edit mode the branch does nothing and falls
            // through to the superclass call.
            if (_Global.boolPageViewOnly) {
                AlertDialog.Builder alertDialogBuilder;
                //set alert for executing sub task
                alertDialogBuilder = new AlertDialog.Builder(this);
                final LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alert_dialog_file, null);
                alertDialogBuilder.setView(dialogLayout);

                final RadioButton rdPicture = (RadioButton) dialogLayout.findViewById(R.id.rdPicture);
                final RadioButton rdPrint = (RadioButton) dialogLayout.findViewById(R.id.rdPrint);
                final RadioButton rdSave = (RadioButton) dialogLayout.findViewById(R.id.rdSave);
                final RadioButton rdShare = (RadioButton) dialogLayout.findViewById(R.id.rdShare);
                final RadioButton rdProd = (RadioButton) dialogLayout.findViewById(R.id.rdProd);

                // set yes button
                alertDialogBuilder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                boolean bPrint;
                                boolean bOnsave;
                                boolean bshare;

                                // Each selected radio triggers one loadFileFromserver call, always
                                // with type jpg and status 0 for print, 1 for save and 2 for
                                // share.
                                bPrint = rdPrint.isChecked();
                                bOnsave = rdSave.isChecked();
                                bshare = rdShare.isChecked();
                                rdPicture.isChecked();

                                if (bPrint) loadFileFromserver(0, "jpg");
                                if (bOnsave) loadFileFromserver(1, "jpg");
                                if (bshare) loadFileFromserver(2, "jpg");
                            }
                        });

                // set no button
                alertDialogBuilder.setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                //show alert dialog
                alertDialogBuilder.show();
            }
        }

        if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }

        // cancel or close the POS document in view mode
        if (id == R.id.action_cancel) {
            if (_Global.boolPageViewOnly) {
                // Only a document opened in view mode can be closed or cancelled.
                dbRITemp dbri = new dbRITemp(this);
                dbRI db = new dbRI(this);
                // With no head row the else branch shows a notice that the document is still
                // uploading and cannot be cancelled, and it offers only a dismiss button.
                Cursor cr = dbri.getPOSHead();
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    // Head fields are read into finals so that the positive-button listener can
                    // still use them after the cursor is closed.
                    final String sHeadNum = cr.getString(cr.getColumnIndex("s_ri_head_inumber"));
                    final String sReqCancel = cr.getString(cr.getColumnIndex("s_req_cancel"));
                    final String sReqClose = cr.getString(cr.getColumnIndex("s_req_closed"));
                    final String sRefByList = cr.getString(cr.getColumnIndex("s_ref_by_list"));
                    final String sACDC = cr.getString(cr.getColumnIndex("s_addchgdelcancel"));
                    final String sRefGID = cr.getString(cr.getColumnIndex("s_ri_head_inv_ref_gid"));

                    String sRefGidCanBeDel = sRefGID;
                    String sCanCancelAccept = sACDC;
                    String sCanCancelList = sRefByList;
                    // Null columns become empty strings so the later isEmpty and equalsIgnoreCase
                    // calls cannot throw.
                    if (sRefGidCanBeDel == null) sRefGidCanBeDel = "";
                    if (sCanCancelList == null) sCanCancelList = "";
                    if (sCanCancelAccept == null) sCanCancelAccept = "";

                    String sRIGID = cr.getString(cr.getColumnIndex("s_gid"));
                    // The POS status is looked up by the head gid; a null result becomes empty,
                    // fails the "50" test, and no dialog appears.
                    String st = db.getPosByGID(sRIGID);
                    if (st == null) st = "";

                    // The cursor is closed before any dialog opens, so it is not held while the
                    // user decides.
                    cr.close();
                    // only documents whose POS link is "50"
                    if (st.equalsIgnoreCase("50")) {
                        String sDetail;
                        String sBtPost = ctx.getString(android.R.string.yes);

                        // The dialog text depends on state: an already closed or cancelled
                        // document gets an informational message, one referenced by other
                        // documents can only be closed (so the button is relabelled), and
                        // otherwise a plain cancel confirmation is shown.
                        if (sCanCancelAccept.equalsIgnoreCase("close") || sCanCancelAccept.equalsIgnoreCase("cancel")) {
                            sDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            if (!sCanCancelList.isEmpty()) {
                                sDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                sBtPost = "ปิด";
                            } else {
                                sDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }

                        String sReqCancel1 = sReqCancel;
                        // Missing request flags default to "0", meaning no pending request.
                        if (sReqCancel1 == null) sReqCancel1 = "0";

                        String sReqClose1 = sReqClose;
                        if (sReqClose1 == null) sReqClose1 = "0";

                        // If no close or cancel is recorded yet but either request flag is "1",
                        // the text changes and the state is forced to "close", which turns the
                        // positive button into a no-op; for example a null s_addchgdelcancel with
                        // s_req_cancel "1" gives "close" and the listener skips all work.
                        if (sCanCancelAccept.isEmpty()) if (sReqCancel1.equalsIgnoreCase("1") || sReqClose1.equalsIgnoreCase("1")) {
                            sDetail = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sCanCancelAccept = "close";
                        }

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View PENDINGLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
                        final AlertWarningDialog alertDialogBuilder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", PENDINGLayout);
                        alertDialogBuilder.setsDetail1(sDetail);
                        alertDialogBuilder.setShowImage(false);
                        alertDialogBuilder.setTextFromDb();

                        // Final copies of the normalised values for the anonymous listener.
                        final String finalSACDC = sCanCancelAccept;
                        final String finalSRefByList = sCanCancelList;
                        final String finalSRefGID = sRefGidCanBeDel;
                        alertDialogBuilder.setPositiveButton(sBtPost, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing to do when the document is already closed or cancelled
                                if (!finalSACDC.equalsIgnoreCase("close") && !finalSACDC.equalsIgnoreCase("cancel")) {
                                    dbRI dbPos = new dbRI(ctx);
                                    String sStatus = "close";
                                    // A non-empty referencing list means close only; a cancel also
                                    // clears the credit invoice link when the head carries an
                                    // invoice reference gid.
                                    if (!finalSRefByList.isEmpty()) {
                                        // referenced documents can only be closed
                                        dbPos.ClosePos(sHeadNum);
                                    } else {
                                        dbPos.CancelPos(sHeadNum);
                                        if (!finalSRefGID.isEmpty()) {
                                            dbPOSCredit dbCr = new dbPOSCredit(ctx);
                                            dbCr.clearINVRef(finalSRefGID, sHeadNum);
                                        }
                                        sStatus = "cancel";
                                    }
                                    // The status extra tells the calling screen whether the
                                    // document was closed or cancelled before RESULT_OK is set and
                                    // the activity finishes.
                                    getIntent().putExtra("status", sStatus);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialogBuilder.show();
                    }
                } else {
                    // This runs when dbRITemp has no head row for the document.
                    String sBtPost = ctx.getString(android.R.string.yes);
                    String sDetail = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";

                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View PENDINGLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
                    final AlertWarningDialog alertDialogBuilder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", PENDINGLayout);
                    alertDialogBuilder.setsDetail1(sDetail);
                    alertDialogBuilder.setShowImage(false);
                    alertDialogBuilder.setTextFromDb();
                    alertDialogBuilder.setPositiveButton(sBtPost, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                }
        }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In view mode this turns the posted head row into a JPG layout request; otherwise it repeats
     * the done action's time check, date comparison and save. Every path returns true.
     */
    private boolean loadFileFromserver(int iStatus, String sType) {
        if (_Global.boolPageViewOnly) {
            dbRITemp dbri = new dbRITemp(this);
            Cursor cr = dbri.getPOSHead();
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                // The document number serves as the file name source and the doccode passed to
                // genInvJPG.
                String defaultFormat = cr.getString(cr.getColumnIndex("s_ri_head_inumber"));

                RequestDocumentCloudPrint request = new RequestDocumentCloudPrint();
                request.setiStatus(iStatus);
                if (cr.getCount() > 0) {
                    String sGID = cr.getString(cr.getColumnIndex("s_gid"));
                    if (sType.equalsIgnoreCase("jpg")) genInvJPG(sGID, defaultFormat);
                }
            }
        } else {
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
                return true;

            // compare document date with system start date
            dbCompany dbC = new dbCompany(this);
            String sStartDate = dbC.getStartDateSystem();
            dbC.close();

            TextView etSactDate = (TextView) findViewById(R.id.textXSactDate);
            String sactDate = etSactDate.getText().toString();
            String sactDate2Db;
            sactDate2Db = _Global.toDbDateFormat(sactDate, null, null);

            // validate  date
            if (new ValidateFuction(this).date1BeforDate2(sStartDate, sactDate2Db)) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }
        return true;
    }

    private void genInvJPG(String sGID, String sNumber) {
        // Slashes are removed to form the display file name, so "RI/001" becomes "RI001", while
        // doccode keeps the number unchanged.
        String sFileName = sNumber.replace("/", "");
        Intent myIntent = new Intent(this, PrinterRiLayoutActivity.class);
        myIntent.putExtra("s_gid", sGID);
        myIntent.putExtra("s_file_display_name", sFileName);
        myIntent.putExtra("doccode", sNumber);
        // The RI reference type and the gid are what PrinterRiLayoutActivity receives, together
        // with the file display name and doccode.
        myIntent.putExtra("s_ref_type", "RI");
        startActivity(myIntent);
    }

    /**
     * Shown when the document date is not after the system start date. Yes saves anyway but,
     * unlike the direct path, does not call showButtonOK, No just closes, and edit opens
     * Company2Activity.
     */
    private void warrningDate() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialogBuilder = new AlertWarningDialog(ReceiptSaleActivity.this, "ALERT_DOC_START_DATE", dialogLayout);
        String defaultFormat = "วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ";
        alertDialogBuilder.setsDetail1(defaultFormat);
        alertDialogBuilder.setsHeader("Warrning");
        alertDialogBuilder.setShowImage(false);
        alertDialogBuilder.setTextFromDb();
        alertDialogBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveTransactionWithTip();
                    }
                });
        alertDialogBuilder.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                ReceiptSaleActivity.this.startActivity(intent);
                dialogInterface.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first, so the temp view reset happens while the activity is already
        // finishing.
        super.onBackPressed();

        dbRITemp dbTemp = new dbRITemp(this);
        dbTemp.resetView();
    }


    private void SignIn() {
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    private void SignOut() {
        // The helper's sign-out runs before MainActivity is opened.
        CsgProviderHelper myh = new CsgProviderHelper();
        myh.SignOut(this);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    private void InstallZXingFromPlayStore() {
        // Opens the store listing for the ZXing barcode scanner through a market URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v) {
        // Placeholder handler that only shows a toast.
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    public void onClickBigChangeAmt(View view) {
// touch big change amount for clearing cash amount and change amount for user next time
        if (dReceivedAmt == 0) {
            // nothing to clear
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }

    }

    /**
     * Resets the note counters and received total but leaves dChangeAmt alone; showBigChange
     * recomputes it afterwards.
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
     * Only a non-empty field is cleared, and only then is dReceivedAmt zeroed; the cash and credit
     * part fields are not touched.
     */
    private void clearEditCash() {
        // clear user input
        EditText cash = (EditText) findViewById(R.id.editMoney);
        String sCash = cash.getText().toString();

        if (!sCash.isEmpty()) {
            cash.setText("");
            dReceivedAmt = 0d;
        }
    }

    /**
     * Each note handler follows one sequence: increment the counter, add the face value, let
     * calBank rebuild the sum from all counters, refresh the change and total displays, then pass
     * false to showButtonOK. View-only mode shows a long toast instead.
     */
    public void onClick1000(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Same sequence as onClick1000 with a face value of 500.
     */
    public void onClick500(View v) {
        if (!_Global.boolPageViewOnly) {

            iReceived500++;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Same sequence with a face value of 100.
     */
    public void onClick100(View v) {
        if (!_Global.boolPageViewOnly) {


            iReceived100++;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Same sequence with a face value of 50.
     */
    public void onClick50(View v) {
        if (!_Global.boolPageViewOnly) {


            iReceived50++;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Same sequence with a face value of 20.
     */
    public void onClick20(View v) {
        if (!_Global.boolPageViewOnly) {

            iReceived20++;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Sums integer counters times face value and stores the result as a double; one 1000, one 50
     * and two 20 presses give 1090.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20 * 20) +
                (iReceived50 * 50) +
                (iReceived100 * 100) +
                (iReceived500 * 500) +
                (iReceived1000 * 1000);
    }

    /**
     * Starts from cash plus credit, then rebalances credit by which payment boxes are ticked, and
     * finally shows only a positive change.
     */
    public void showBigChange() {
// calculate and show big change amount
       dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        CheckBox ckCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox ckCredit = (CheckBox) findViewById(R.id.radioCredit);
        final boolean bCheckCash = ckCash.isChecked();
        final boolean bCheckCredit = ckCredit.isChecked();
        EditText credit = (EditText) findViewById(R.id.editMoneyCredit);

        // With both boxes ticked, credit fills whatever cash leaves unpaid, and received and
        // change are recomputed from the new credit; with 1000 due, 600 cash gives 400 credit and
        // 0 change, while 1200 cash gives 0 credit and 200 change.
        if (bCheckCash && bCheckCredit) {
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            }
            else if (dReceivedCashAmt > dTotalDiffDeposit) {
                dReceivedCreditAmt = 0;
            }
            // re-calculate back cuz credit amount was change
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            credit.setText(CsgProviderHelper.Format(1, dReceivedCreditAmt));

        } else if (bCheckCredit && dChangeAmt > 0) {
            // credit only: no change, credit covers the total
            dReceivedCreditAmt = dTotalDiffDeposit;
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = 0;
            credit.setText(CsgProviderHelper.Format(1, dReceivedCreditAmt));
        }


        TextView bigChange = (TextView) findViewById(R.id.textBigChangeAmt);
        // Zero or negative change, meaning an exact or short payment, is shown as 0.00.
        if (dChangeAmt > 0) {
            bigChange.setText(CsgProviderHelper.Format(1, dChangeAmt));
        } else {
            bigChange.setText("0.00");
        }
    }

    public void ClickProductLookup(View v) {
        // Placeholder handler that only shows a toast.
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View v) {
        // Placeholder handler that only shows a toast.
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    /**
     * Static code for the last scan started: 2 for a product and 3 for a customer, the same value
     * passed to BarcodeLibZxing.onScan.
     */
    static int iSCAN = 2;
    /**
     * Product scanning is blocked in view-only mode.
     */
    public void onClickScanProdBarcode(View view) {

        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void ScanProdBarcode() {
        // The mode is set before the scan starts, so it already holds 2 when the scan is under
        // way.
        iSCAN = 2;
        BarcodeLibZxing.onScan(ReceiptSaleActivity.this, 2, false);
    }

    public void onClickMemberDetails(View v) {
        // The member details button starts the same customer scan as the scan customer button.
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClickScanCustomerBarcode(View v) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void ScanCustomerBarcode() {
        // Sets the customer mode, 3, before the scan starts, just as ScanProdBarcode sets 2.
        iSCAN = 3;
        BarcodeLibZxing.onScan(ReceiptSaleActivity.this, 3, false);
    }
}
