package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ClipData;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;

public class BigVoucherActivity extends AppCompatActivity {

    boolean boolInclude = true;

    static Context ctx;

    /**
     * In page view only mode the box is disabled instead of acting on the tap. Otherwise both
     * branches reload all items, and only the checked branch also changes the VAT label text.
     */
    public void onClickCheckInclude(View view) {
        CheckBox checkBoxInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView textNameVat = (TextView) findViewById(R.id.txtNameVat);
        if (_Global.boolPageViewOnly == false) {
            if (checkBoxInclude.isChecked()) {
                boolInclude = true;
                textNameVat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            checkBoxInclude.setEnabled(false);
        }
    }

    double dReceivedAmt = 0;
    int iMemRowCount = 0;

    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    EditText edtCUACC1;
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    String s = "";

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout bcsgReceiverList = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        // The space for receiver entries is the list's width minus the label's width. View widths
        // are only known once the window has been laid out, so it is read here and refreshed on
        // every focus change.
        intCUACC_ReceiverBlockWidth = bcsgReceiverList.getWidth() - txtCUACCLabel.getWidth();
    }

    // Lays the receiver entries out in rows, starting a new row below the previous row's first entry
    // when the available width is used up.
    protected void RedrawLayout(){
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        // This is the usable row width inside the parent's padding. A child that would push the
        // running row width past this value starts a new row.
        int intWidth = parent.getMeasuredWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());
        int intTotalWidth = 0;
        if (parent.getChildCount() > 1) {
            TextView prevView = null;
            TextView nowView = (TextView) parent.getChildAt(0);
                for (int i = 0; i < parent.getChildCount(); i++){
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                )
                    ;
                    // measure(0, 0) is UNSPECIFIED in both directions, so each child reports its
                    // natural wrap_content width no matter what space it has.
                    parent.getChildAt(i).measure(0, 0);
                    int temp = parent.getChildAt(i).getMeasuredWidth();
                    if (i == 0){
                        intTotalWidth += temp;
                    }
                    else {
                        params.addRule(RelativeLayout.END_OF, parent.getChildAt(i - 1).getId());
                        // Wrapping to a new row drops the END_OF rule and anchors the child BELOW
                        // the first view of the previous row. The running width restarts at this
                        // child's own width. For example, with a usable width of 300 and a running
                        // width of 250, a child of width 80 wraps, and the running width becomes
                        // 80.
                        if (intTotalWidth + temp > intWidth){
                            boolJustNewLine = true;
                            TextView lineStartView;
                            if (i == parent.getChildCount() -1){
                                lineStartView = (EditText) parent.getChildAt(i);
                            }
                            else {
                                lineStartView = (TextView) parent.getChildAt(i);
                            }
                            params.removeRule(RelativeLayout.END_OF);
                            prevView = nowView;
                            nowView = lineStartView;
                        }
                        else {
                            boolJustNewLine = false;
                            temp = intTotalWidth + temp;
                        }
                        // prevView is null until the first wrap, so every child on the first row
                        // gets no BELOW rule.
                        if (prevView != null) {
                            params.addRule(RelativeLayout.BELOW, prevView.getId());
                        }
                        intTotalWidth = temp;
                    }
                    parent.getChildAt(i).setLayoutParams(params);
                }
            parent.getChildAt(parent.getChildCount() - 2).setVisibility(View.VISIBLE);
            }
        // The final running width of the last row is kept so that setEditTextPosition can decide
        // whether the edit box still fits on that row.
        intReceiverListTotalWidth = intTotalWidth;

    }

    /**
     * This does nothing when the last RedrawLayout pass ended by starting a new row
     * (boolJustNewLine). In that case the edit box has already been placed at the start of a row.
     */
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int intWidth = parent.getMeasuredWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());
            if (parent.getChildCount() > 1) {
                View prev = (TextView) parent.getChildAt(parent.getChildCount() - 2);
                View lastView = (EditText) parent.getChildAt(parent.getChildCount() - 1);
                lastView.measure(0, 0);
                int temp = lastView.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                if (intReceiverListTotalWidth + temp > intWidth){
                    params.addRule(RelativeLayout.BELOW, prev.getId());
                }
                else {
                    params.addRule(RelativeLayout.END_OF, prev.getId());
                    // Copying the previous entry's top as a margin keeps the edit box level with
                    // that entry when it sits beside it on the same row.
                    params.topMargin = prev.getTop();
                }
                lastView.setLayoutParams(params);
            }
        }
    }

    // Adds a receiver entry to the list; tapping the entry removes it again.
    private void add1RecAddress(String sAddress) {
        final RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView txtAddress = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(6, 0, 0, 0);
        txtAddress.setLayoutParams(params);
        // The entry starts hidden. RedrawLayout only makes the child at getChildCount() - 2
        // visible, which is the newest entry once the edit box is last.
        txtAddress.setVisibility(View.GONE);
        // The id comes from the current clock truncated to int, and RedrawLayout anchors END_OF
        // and BELOW rules to these ids. Two entries added within the same millisecond would share
        // an id, so later layout rules could attach to the wrong view.
        txtAddress.setId((int) System.currentTimeMillis());
        txtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                // The redraw is posted rather than called directly so that it runs after the
                // removal has been applied. Measurements then come from the updated child list.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        txtAddress.setText(sAddress.trim());
        txtAddress.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // Inserting at intCUACCCount1 keeps every address entry ahead of the edit box, which
        // RedrawLayout and setEditTextPosition expect to be the last child. The counter must stay
        // equal to the number of address entries, and the click handler above decrements it when
        // an entry is removed.
        parent.addView(txtAddress, intCUACCCount1++);
        // The redraw is posted so the new view is attached before RedrawLayout measures children
        // and reads the parent's measured width.
        parent.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        // The edit box is reset to a single space, not to an empty string.
        edtCUACC1.setText(" ");
    }

    /**
     * boolTxt selects the behaviour. When true, the view's whole text is replaced with the
     * clipboard text. When false, the view is treated as an EditText and the text is inserted at
     * the cursor. Nothing happens when the clipboard holds no text.
     */
    public void paste(final View v, final boolean boolTxt) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() != null)
            {
                if (boolTxt) {
                    TextView textView = (TextView) v;
                    textView.setText(clipboard.getText());
                } else {
                    EditText editText = (EditText) v;
                    editText.getText().insert(editText.getSelectionStart(), clipboard.getText());
                }

            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // Only the first clip item is read, and only when it holds text.
            if (clip != null && clip.getItemAt(0).getText() != null)
            {
                if (boolTxt) {
                    TextView textView = (TextView) v;
                    textView.setText(clip.getItemAt(0).getText());
                } else {
                    EditText editText = (EditText) v;
                    editText.getText().insert(editText.getSelectionStart(), clip.getItemAt(0).getText());
                }

            }
        }
    }

    private Menu menu0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (_Global.boolPageViewOnly == false) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(true);

            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_print).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(true);
        }
        return true;
    }

    /**
     * Every line gets a trailing newline, including the last one, so the result always ends with
     * "\n" unless the input is empty.
     */
    public static String convertStreamToString(java.io.InputStream is)
            throws Exception {
        java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id==android.R.id.home){
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {
            if (_Global.boolPageViewOnly == false) {

                // Saving stops silently when the automatic time check fails.
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this) == false) {
                    return true;
                }
                dbCompany dbc = new dbCompany(this);
                String sStartDate = dbc.getStartDateSystem();
                dbc.close();

                TextView txtDate = (TextView) findViewById(R.id.textXSactDate);

                String sActDate = txtDate.getText().toString();

                sActDate = _Global.toDbDateFormat(sActDate,null,null);

                // Saving is allowed only when the voucher date, converted to database format,
                // passes the comparison against the system start date. Otherwise a date warning is
                // shown.
                if (new ValidateFuction(this).date1BeforDate2(sStartDate,sActDate)) {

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

            if (_Global.boolPageViewOnly == false) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }


        if (id == R.id.action_helptip) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cookie store is opened with the static ctx, so ctx must be set before
                    // this menu item is used.
                    dbCookie db = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            db.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            db.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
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

        if (id == R.id.action_print) {
            dbBigVoucher dbH = new dbBigVoucher(this);

            Cursor POSItems = dbH.getPOSItemsView();

            // POSItems is read without moving to a row first.
            if (POSItems.getCount() > 0) {
                String sDocno = POSItems.getString(POSItems.getColumnIndex("s_bigstore_voucher_item_head_internal_number"));
                Cursor POSHead = dbH.getPOSHead();

                if (POSHead.getCount() > 0) {
                    String sBook = POSHead.getString(POSHead.getColumnIndex("s_book"));
                    String sGid = POSHead.getString(POSHead.getColumnIndex("s_gid"));

                    new RequestDocumentCloudPrint().DownloadPdf(this, sDocno, "FTM", sBook, sGid, "pdf");
                }
            }

        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;

        } else if (id == R.id.action_cancel) {
            // Cancel only applies in page view only mode, and the dialog is only shown for book
            // code 50. A missing book code is treated as empty and shows nothing.
            if (_Global.boolPageViewOnly == true) {
                final dbBigVoucher dbH = new dbBigVoucher(this);

            final String message;
            Cursor POSHead = dbH.getPOSHead();
            if (POSHead.getCount() > 0) {
                POSHead.moveToFirst();
                final String sHeadNum = POSHead.getString(POSHead.getColumnIndex("s_bigstore_voucher_head_inumber"));
                POSHead.getString(POSHead.getColumnIndex("s_req_cancel"));
                POSHead.getString(POSHead.getColumnIndex("s_req_closed"));
                String sRefList = POSHead.getString(POSHead.getColumnIndex("s_ref_by_list"));
                String sACDC = POSHead.getString(POSHead.getColumnIndex("s_addchgdelcancel"));

                if (sRefList == null) {
                    sRefList = "";
                }
                if (sACDC == null) {
                    sACDC = "";
                }
                final String sACDC1 = sACDC;
                final String sRefList1 = sRefList;

                String bookCode = dbH.getPosByGID(POSHead.getString(POSHead.getColumnIndex("s_gid")));
                POSHead.close();
                if (bookCode == null){
                    bookCode = "";
                }

                if (bookCode.equalsIgnoreCase("50")) {
                    String ok = ctx.getString(android.R.string.yes);
                    if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")){
                        message = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                    } else if (sRefList.isEmpty()) {
                        message = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                    } else {
                        ok = "ปิด";
                        message = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                    }
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertWarningView = inflater.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertWarningView);
                    alertWarningDialog.setsDetail1(message);
                    alertWarningDialog.setShowImage(false);
                    alertWarningDialog.setTextFromDb();

                    alertWarningDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String status = "close";
                            // A document already closed or cancelled is left untouched. One
                            // referenced by other documents is closed instead of cancelled. The
                            // result is returned to the caller in the "status" extra.
                            if (!sACDC1.equalsIgnoreCase("close") && !sACDC1.equalsIgnoreCase("cancel")) {
                                dbBigVoucher dbV = new dbBigVoucher(ctx);
                                if (!sRefList1.isEmpty()) {
                                    dbV.ClosePos(sHeadNum);
                                } else {
                                    dbV.CancelPos(sHeadNum);
                                    status = "cancel";
                                }
                                getIntent().putExtra("status", status);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        }
                    });

                    alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertWarningDialog.show();
                }

            } else {
                message = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                String ok = ctx.getString(android.R.string.yes);

                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertWarningView = inflater.inflate(R.layout.alert_dialog_warning, null);

                AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertWarningView);
                alertWarningDialog.setsDetail1(message);
                alertWarningDialog.setShowImage(false);
                alertWarningDialog.setTextFromDb();

                alertWarningDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertWarningDialog.show();
            }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The view-only flag and the stored view are reset on every back press, so the next screen
        // opens in edit mode.
        super.onBackPressed();
        _Global.boolPageViewOnly = false;
        dbBigVoucher dbPV = new dbBigVoucher(this);
        dbPV.resetView();
    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        CsgProviderHelper SignOut = new CsgProviderHelper();
        SignOut.SignOut(this);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onClickBigChangeAmt(View v) {

        if (dReceivedAmt == 0) {
            if (iMemRowCount == 0) {
            }
        } else {
            // A non-zero amount clears both the note counters and the typed cash before the change
            // is shown again.
            clearChangeAmt();
            clearEditCash();
            showBigChange();

            showButtonOK(true);
        }
    }

    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    private void clearEditCash() {
        EditText editCashReceived = (EditText) findViewById(R.id.editMoney);
        if (!editCashReceived.getText().toString().isEmpty()) {
            editCashReceived.setText("");
            dReceivedAmt = 0;
        }
    }

    private void calBank() {
        // The total is recomputed from the note counters. This overwrites the increment the click
        // handlers add just before calling it, and drops any amount typed by hand. For example,
        // two 1000 notes and one 50 note give 2050.
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
    }

    public void onClick1000(View v) {
        if (_Global.boolPageViewOnly != true) {
            iReceived1000++;
            dReceivedAmt = dReceivedAmt + 1000;
            calBank();
            showBigChange();
            showTotal();

            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View v) {
        if (_Global.boolPageViewOnly != true) {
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

    public void onClick100(View v) {
        if (_Global.boolPageViewOnly != true) {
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

}
