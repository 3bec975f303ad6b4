/*
 * Runs one document screen, driven by the options menu and by cash-count buttons. From the menu it
 * saves, clears, prints, cancels or closes the current document. onOptionsItemSelected routes each
 * menu item. The done action checks the automatic-time setting, validates input, compares the
 * system start date with the date shown on screen, and only then saves. The flag
 * _Global.boolPageViewOnly splits the screen into two modes: edit actions show a "Page View Only"
 * toast in view-only mode, while printing a picture and cancelling act only in that mode. The
 * banknote buttons and showBigChange share the instance money fields (counts, received, cash,
 * credit, total and change), which each click updates and then redraws.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressWarnings("ALL")
public class PRActivity extends AppCompatActivity {

    /*
    * Data
    * */
    static Context ctx;
    /**
     * Checked by onClickBigChangeAmt; nothing in this class changes it from zero.
     */
    int iMemRowCount = 0;
    /**
     * Used as the amount owed by showBigChange only when boolInclude is false.
     */
    double dTempAmt = 0;
    String s = "";

        /*
        * Activity
        * */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle the menu items of this screen.
        int id = item.getItemId();

        // Settings is consumed here without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        // Goes through the onBackPressed override below, so the dbPR view reset also runs when the
        // Up arrow is used.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }
        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {

            // Saving is only allowed outside view-only mode.
            if (!_Global.boolPageViewOnly) {

                // check for enable automatic time..
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    // Returning true consumes the menu event, so nothing is saved and the
                    // superclass never sees it.
                    return true;
                }

                // ValidateInput failing stops the save the same way as the time check.
                if (!ValidateInput()) {
                    return true;
                }

                dbCompany Db = new dbCompany(this);
                // The company database is closed right after its start date is read, because the
                // comparison needs no other data from it.
                String StartDate = Db.getStartDateSystem();
                Db.close();

                TextView t = (TextView) findViewById(R.id.textXSactDate);
                String currentDate = t.getText().toString();
                // The on-screen date is converted to database format first, so both arguments of
                // the comparison use the same format.
                currentDate = _Global.toDbDateFormat(currentDate, null, null);
                boolean chkPass = new ValidateFuction(this).date1BeforDate2(StartDate, currentDate);
                // Only a passing date check saves and shows the OK button; otherwise warrningDate
                // is shown and nothing is written.
                if (chkPass) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            } else {
                Toast.makeText(PRActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        if (id == R.id.action_clear) {

            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(PRActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        if (id == R.id.action_helptip) {

            DialogInterface.OnClickListener dialogClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Uses the static ctx rather than the dialog's own context.
                            dbCookie db = new dbCookie(ctx);
                            switch (which) {
                                // Positive stores 0 and negative stores 1, both in the cookie
                                // database for the current user email and in _Global, so the two
                                // stay in step.
                                case DialogInterface.BUTTON_POSITIVE:
                                    db.setHelpTip(_Global.getUserEmail(), 0);
                                    _Global.setHelpTip(0);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    db.setHelpTip(_Global.getUserEmail(), 1);
                                    _Global.setHelpTip(1);
                                    break;
                            }

                            // Runs after either button, so the screen always reflects the stored
                            // setting.
                            setupHelpTip();
                        }
                    };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();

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
        // MENU_PRINT
        if (id == R.id.action_print) {

            LayoutInflater factory = getLayoutInflater();
            // The dialog layout supplies the picture, print, save and share radio buttons read
            // below.
            final View view = factory.inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(view);

            final RadioButton rdPicture = (RadioButton) view.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) view.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) view.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) view.findViewById(R.id.rdShare);

            alertDialogBuilder
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            boolean isPrint = rdPrint.isChecked();
                            boolean isSave = rdSave.isChecked();
                            boolean isShare = rdShare.isChecked();
                            // The file type is jpg only when the picture option is checked; every
                            // other choice gives pdf.
                            final String strFileType = (rdPicture.isChecked() == false) ? "pdf" : "jpg";

                            int iStatus;

                            // Each checked option makes its own call with status 0 for print, 1
                            // for save and 2 for share.
                            if (isPrint) {
                                iStatus = 0;//print.
                                loadFileFromserver(iStatus, strFileType);
                            }

                            if (isSave) {
                                iStatus = 1;//save.
                                loadFileFromserver(iStatus, strFileType);
                            }

                            if (isShare) {
                                iStatus = 2;//send.
                                loadFileFromserver(iStatus, strFileType);
                            }

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();

        } else if (id == R.id.action_lock) {

            // SwitchEncrypt is reached only from this menu item.
            SwitchEncrypt();
            return true;

        } else if (id == R.id.action_cancel) {

            // Cancel and close act only in view-only mode; in edit mode this item falls through to
            // super.
            if (_Global.boolPageViewOnly) {

                dbPR prDb = new dbPR(PRActivity.this);
                Cursor csp_head = prDb.getPOSHead();

                // An empty head cursor goes to the one-button warning in the else branch, which
                // leaves the document unchanged.
                if (csp_head.getCount() > 0) {

                    csp_head.moveToFirst();

                    final String headNum = csp_head.getString(csp_head.getColumnIndex("s_pr_head_inumber"));

                    csp_head.getString(csp_head.getColumnIndex("s_req_cancel"));
                    csp_head.getString(csp_head.getColumnIndex("s_req_closed"));
                    final String refList = csp_head.getString(csp_head.getColumnIndex("s_ref_by_list"));

                    String tmp = csp_head.getString(csp_head.getColumnIndex("s_addchgdelcancel"));

                    // Null columns become empty strings, so the equalsIgnoreCase and isEmpty calls
                    // below cannot throw.
                    final String last_action = (tmp == null) ? "" : tmp;
                    final String refer_list = (refList == null) ? "" : refList;

                    String s_gid = csp_head.getString(csp_head.getColumnIndex("s_gid"));
                    // The head's s_gid is passed to getPosByGID; a null result is treated as an
                    // empty string.
                    String num = prDb.getPosByGID(s_gid);
                    csp_head.close();

                    String DebtorStr = (num == null) ? "" : num;

                    // The cancel dialog appears only when that value equals "50" (case ignored);
                    // any other value leaves the menu press with no visible effect.
                    if (DebtorStr.equalsIgnoreCase("50"))
                    {
                        String posString = ctx.getString(android.R.string.yes);

                        // show it
                        LayoutInflater inflater = (LayoutInflater) ctx
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewDialog = inflater.inflate(R.layout.alert_dialog_warning, null);

                        AlertWarningDialog builder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", viewDialog);
                        String strAllText = "";

                        // The dialog has three cases. An already closed or cancelled document gets
                        // an information text. A document with a non-empty reference list gets the
                        // close wording and a close label on the positive button. Anything else
                        // gets a plain cancel confirmation.
                        if (last_action.equalsIgnoreCase("close") || last_action.equalsIgnoreCase("cancel"))
                            strAllText = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        else
                        if (!refer_list.isEmpty()) {
                            strAllText = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            posString = "ปิด";
                        } else
                            strAllText = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";

                        builder.setsDetail1(strAllText);

                        builder.setShowImage(false);
                        builder.setTextFromDb();

                        builder.setPositiveButton(posString,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // The check is repeated so that pressing the positive
                                        // button on an already closed or cancelled document
                                        // changes nothing and keeps the screen open.
                                        if (!last_action.equalsIgnoreCase("close") && !last_action.equalsIgnoreCase("cancel")) {

                                            String req_status = "close";

                                            dbPR prDb = new dbPR(PRActivity.ctx);

                                            // A document that is referenced elsewhere is closed
                                            // instead of cancelled, and req_status records which
                                            // one happened, for example "close" when refer_list is
                                            // non-empty.
                                            if (!refer_list.isEmpty()) {
                                                prDb.ClosePos(headNum);
                                            } else {
                                                prDb.CancelPos(headNum);
                                                req_status = "cancel";
                                            }

                                            // The status extra goes on the launching intent, which
                                            // is returned with RESULT_OK, so the caller can tell a
                                            // close from a cancel before this screen finishes.
                                            PRActivity.this.getIntent().putExtra("status", req_status);
                                            PRActivity.this.setResult(PRActivity.RESULT_OK, PRActivity.this.getIntent());
                                            PRActivity.this.finish();
                                        }
                                    }
                                });

                        builder.setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.show();
                    }
                } else {

                    // Only a positive button is set, so this warning can only be dismissed.
                    String posString = ctx.getString(android.R.string.yes);

                    LayoutInflater inflater = (LayoutInflater) ctx
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewDialog = inflater.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog builder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", viewDialog);
                    builder.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");

                    builder.setShowImage(false);
                    builder.setTextFromDb();

                    builder.setPositiveButton(posString,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Always returns true. In view-only mode it reads the item's internal head number as the
     * document code and the head's s_gid, sets the status on a RequestDocumentCloudPrint, and
     * opens genInvJPG for the jpg type only.
     */
    private boolean loadFileFromserver(int iStatus, String strFileType) {

        if (_Global.boolPageViewOnly) {

            dbPR prDb = new dbPR(PRActivity.this);
            Cursor cItem = prDb.getPOSItemsView();

            if (cItem.getCount() > 0) {

                String s_doccode = cItem.getString(cItem.getColumnIndex("s_pr_item_head_internal_number"));

                Cursor cPosHead = prDb.getPOSHead();
                if (cPosHead.getCount() > 0) {
                    String txtCustomer = cPosHead.getString(cPosHead.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint cloudPrinter = new RequestDocumentCloudPrint();
                    cloudPrinter.setiStatus(iStatus);

                    // A pdf choice opens no screen here.
                    if (strFileType.equalsIgnoreCase("jpg"))
                        genInvJPG(txtCustomer, s_doccode);
                }
            }
        } else {

            // check for enable automatic time..

            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(PRActivity.this)) {
                return true;
            }

            dbCompany Db = new dbCompany(PRActivity.this);
            String StartDate = Db.getStartDateSystem();
            Db.close();

            TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
            String currentDate = txtDate.getText().toString();
            currentDate = _Global.toDbDateFormat(currentDate, null, null);
            boolean chkPass = new ValidateFuction(PRActivity.this).date1BeforDate2(StartDate, currentDate);
            if (chkPass) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }

        return true;
    }


    private void genInvJPG(String s_gid, String file_name) {

        String filename;
        // Slashes are removed only from the display name, while the raw code is still sent as
        // doccode; "PR/001" becomes "PR001".
        filename = file_name.replace("/", "");

        Intent intent = new Intent(PRActivity.this, PrinterPOActivity.class);
        intent.putExtra("s_gid", s_gid);
        intent.putExtra("s_file_display_name", filename);
        intent.putExtra("doccode", file_name);
        // The reference type is the fixed value "PRM" for every document opened here.
        intent.putExtra("s_ref_type", "PRM");
        startActivity(intent);
    }

    /**
     * Reads the stream line by line and appends "\n" after each line. Line endings are therefore
     * normalised and the result ends with a newline when it is not empty: "a\r\nb" gives "a\nb\n",
     * and an empty stream gives "". Closing the reader also closes the stream passed in.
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
     * The whole file is decoded with the platform default charset through convertStreamToString.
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
    public void onBackPressed() {

        // super runs first, so the view reset happens after normal back handling has begun
        // finishing the activity.
        super.onBackPressed();

        dbPR prDb = new dbPR(this);
        // Resets the dbPR view every time the user backs out, whether through the back key or the
        // Up arrow.
        prDb.resetView();
    }

        /*
        * Login
        * */

    private void SignIn() {
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    private void SignOut() {
        // The sign-out runs before MainActivity is opened, so the next screen starts signed out.
        CsgProviderHelper phr = new CsgProviderHelper();
        phr.SignOut(PRActivity.this);

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    private void InstallZXingFromPlayStore() {
        // The market scheme opens the store page for the scanner package named here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.zxing.client.android"));
        startActivity(intent);
    }

    /*
    * Utility
    * */

    public void ClickCustomerLookup(View view) {

        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration opt) {
        super.onConfigurationChanged(opt);
    }

    /**
     * ScanProdBarcode and ScanCustomerBarcode each set this to the same code they pass to
     * BarcodeLibZxing.onScan.
     */
    static int iSCAN = 2; // 2=Scan Product, 3= Scan Customer

    /*
    * Money...
    * */

    public void onClickBigChangeAmt(View view) {

        // The received amount is compared with zero. Zero received does nothing; any other amount
        // clears the counts and the cash field and then redraws.
        int dTotal = 0;

        if (dReceivedAmt == dTotal) {
            if (iMemRowCount > 0) {
            }
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }

    }

    /**
     * Only the banknote counts and dReceivedAmt are reset; dReceivedCashAmt, dReceivedCreditAmt
     * and dTotalPaidAmt keep their values.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    private void clearEditCash() {

        EditText text = (EditText) findViewById(R.id.editMoney);

        // The field is cleared only when it has text, so an empty field leaves dReceivedAmt alone.
        if (!text.getText().toString().isEmpty()) {
            text.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Rebuilds dReceivedAmt from the counts alone, so the total follows the banknote counts. Two
     * 100s and one 20 give 2*100 + 1*20 = 220.
     */
    private void calBank() {

        dReceivedAmt = 0;

        dReceivedAmt += iReceived20 * 20;
        dReceivedAmt += iReceived50 * 50;
        dReceivedAmt += iReceived100 * 100;
        dReceivedAmt += iReceived500 * 500;
        dReceivedAmt += iReceived1000 * 1000;

    }

    /**
     * The amount owed, against which showBigChange works out credit and change.
     */
    double dTotalPaidAmt = 0; // Total Payment of this receipt.
    double dReceivedAmt = 0; // Amount received
    double dChangeAmt = 0; // Money change

    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    public void onClick1000(View view) {

        if (!_Global.boolPageViewOnly) {

            // The count is raised first, because calBank and the count labels are derived from it.
            iReceived1000++;

            dReceivedAmt = dReceivedAmt + 1000;

            calBank();

            showBigChange();
            showTotal();
            // The OK button is hidden after each counted note, until onClickBigChangeAmt or a save
            // shows it again.
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {

        if (!_Global.boolPageViewOnly) {
            iReceived500++;

            dReceivedAmt = dReceivedAmt + 500;
            calBank();

            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick100(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived100++;

            dReceivedAmt = dReceivedAmt + 100;
            calBank();

            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick50(View view) {

        if (!_Global.boolPageViewOnly) {

            iReceived50++;

            dReceivedAmt = dReceivedAmt + 50;
            calBank();

            showBigChange();
            showTotal();
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick20(View view) {

        if (!_Global.boolPageViewOnly) {
            iReceived20++;

            dReceivedAmt = dReceivedAmt + 20;
            calBank();

            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }


    }

    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;
    boolean boolInclude = true;

    public void showBigChange() {

        // The received amount is reset here from the cash and credit amounts, so after this point
        // the banknote tally only feeds the count labels below.
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;

        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalPaidAmt;

            CheckBox chckCash = (CheckBox) findViewById(R.id.radioCash);
            CheckBox chckCredit = (CheckBox) findViewById(R.id.radioCredit);
            boolean isChecked = chckCash.isChecked();
            boolean isChecked2 = chckCredit.isChecked();
            EditText txtCreditAmt = (EditText) findViewById(R.id.editMoneyCredit);

            // With both cash and credit checked, credit covers any shortfall. With a total of 500
            // and cash of 300, credit becomes 200 and change 0. With cash of 600, credit becomes 0
            // and change 100.
            if (isChecked && isChecked2) {
                if (dReceivedCashAmt <= dTotalPaidAmt) {
                    dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;

                } else if (dReceivedCashAmt > dTotalPaidAmt) {
                    dReceivedCreditAmt = 0;
                }

                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = dReceivedAmt - dTotalPaidAmt;
                CsgProviderHelper helper = new CsgProviderHelper();
                String creditText = helper.Format(1, dReceivedCreditAmt);
                txtCreditAmt.setText(creditText);
            } else if (isChecked2) {
                if (dChangeAmt > 0) {
                    dReceivedCreditAmt = dTotalPaidAmt;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0;
                    CsgProviderHelper helper = new CsgProviderHelper();
                    String creditText = helper.Format(1, dReceivedCreditAmt);
                    txtCreditAmt.setText(creditText);
                }
            }
        } else
            dChangeAmt = dReceivedAmt - dTempAmt;

        TextView cashChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

        // A zero or negative change, meaning underpayment, is shown as "0.00" rather than as a
        // negative amount.
        if (dChangeAmt > 0) {

            CsgProviderHelper helper = new CsgProviderHelper();
            cashChangeAmt.setText(helper.Format(1, dChangeAmt));
        } else {
            cashChangeAmt.setText("0.00");
        }

        TextView t1000cnt = (TextView) findViewById(R.id.text1000cnt);
        // A count label is left blank when that note has not been counted, rather than showing 0.
        if (iReceived1000 > 0) {
            t1000cnt.setText(Integer.toString(iReceived1000));
        } else {
            t1000cnt.setText("");
        }

        TextView t500cnt = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            t500cnt.setText(Integer.toString(iReceived500));
        } else {
            t500cnt.setText("");
        }

        TextView t100cnt = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            t100cnt.setText(Integer.toString(iReceived100));
        } else {
            t100cnt.setText("");
        }

        TextView t50cnt = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            t50cnt.setText(Integer.toString(iReceived50));
        } else {
            t50cnt.setText("");
        }

        TextView t20cnt = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            t20cnt.setText(Integer.toString(iReceived20));
        } else {
            t20cnt.setText("");
        }
    }

    /*
    * Lookup
    * */

    public void ClickProductLookup(View view) {

        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {

        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    /*
* Barcode
* */

    public void onClickScanProdBarcode(View view) {

        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, 2, false);
    }

    /*
    * Total
    * */

    public void onClickTotal(View view) {

        ImageView imgLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        // Toggles the totals panel: INVISIBLE or GONE becomes VISIBLE with the reduce icon, and
        // VISIBLE becomes GONE with the expand icon.
        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgLookup.setImageResource(R.drawable.expand);
        }

        // requestLayout makes the surrounding layout re-measure, so the space the panel takes up
        // follows the visibility change.
        rlTotal.requestLayout();
    }

    /*
    Customer
    * */

    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // Opens the customer flow through OnclickCusMetro with a null view.
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /*
    * Barcode
    * */

    public void onClickMemberDetailsQR(View view) {

        // The QR icon and the scan button lead to the same customer scan.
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

    public void ScanCustomerBarcode() {

        iSCAN = 3;
        // Code 3 marks a customer scan, in contrast to 2 for products.
        BarcodeLibZxing.onScan(this, 3, false);
    }

}
