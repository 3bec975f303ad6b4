/*
 * A voucher-entry screen for the Android POS. It keeps the document date no earlier than the
 * company's start date, lays out receiver boxes in a wrapping RelativeLayout, and totals cash
 * received by bank-note counts. It also routes action-bar commands to the save, clear, print,
 * help-tip, sign-in and cancel flows. Receiver layout runs in a fixed order: add1RecAddress
 * inserts a box and posts RedrawLayout, which records row state that setEditTextPosition reads.
 * _Global.boolPageViewOnly switches the screen between editing and read-only viewing, and
 * onBackPressed clears it.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoucherActivity extends AppCompatActivity {
    /**
     * Shared context for database helpers, toasts and dialogs; CheckChangeDate and the cancel
     * dialogs use it without a null check, so it must already hold a live context.
     */
    static Context ctx;
    /**
     * Held only when the edit menu is inflated; in page-view-only mode it stays null.
     */
    private Menu menu0;
    /**
     * Input box that follows the receiver boxes; add1RecAddress resets its text to a single space
     * after each insert.
     */
    EditText edtCUACC1;
    /**
     * Cash received in baht; calBank rebuilds it from the note counts below, so any earlier value
     * is replaced.
     */
    double dReceivedAmt = 0.00;

    int iMemRowCount    = 0;


    /**
     * Count of notes received per denomination; calBank multiplies each count by its face value.
     */
    int     iReceived1000       =   0;
    int     iReceived500        =   0;
    int     iReceived100        =   0;
    int     iReceived50         =   0;
    int     iReceived20         =   0;


    /**
     * Also the index where add1RecAddress inserts the next box, which keeps receiver boxes ahead
     * of the input box; clicking a box decrements it.
     */
    int             intCUACCCount1                  = 0;    // Receiver list Count
    /**
     * Width left for receivers after the label, refreshed on every window focus change.
     */
    int             intCUACC_ReceiverBlockWidth     = 0;
    /**
     * Set by RedrawLayout to the width used on the final row; setEditTextPosition adds the input
     * box width to it to decide on wrapping.
     */
    int             intReceiverListTotalWidth       = 0;    // Receiver list Total Width

    /**
     * RedrawLayout leaves this true when the last child it placed started a new row;
     * setEditTextPosition acts only when it is false.
     */
    boolean         boolJustNewLine                 = true; // Receiver list Justnewline

    /**
     * VAT-included flag that onClickCheckInclude flips before RefreshAllItems runs.
     */
    boolean boolInclude = true;

    String s = "";

    /**
     * Reverses the day-month-year text in the date field into year-month-day so it can be parsed
     * with the same pattern as the company calendar date. If the calendar date is later, the field
     * is reset to that date and a warning toast is shown.
     */
    private void CheckChangeDate(){
        // get current date
        TextView txtDoc = (TextView) findViewById(R.id.textXSactDate);
        String currentDate = txtDoc.getText().toString();
        // This local array hides the field s inside the method.
        String[] s = currentDate.split("-");
        // Fewer than three parts gives an empty string; parsing it then throws ParseException, and
        // the field is left as it was.
        if(s.length >=3){
            currentDate = s[2] + "-" + s[1] + "-" + s[0];
        }
        else{
            currentDate = "";
        }

        // get calendar date
        dbCompany dCompany = new dbCompany(ctx);
        Cursor adData = dCompany.getCompany();
        String calDate = adData.getString(adData.getColumnIndex("s_company_cal_date"));

        // Only a 10-character value, the length of a yyyy-MM-dd date, is compared; any other
        // length skips the check entirely.
        if(calDate.length() == 10){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d1,d2;
            try {
                d1 = sdf.parse(calDate);
                d2 = sdf.parse(currentDate);
                // Only a strictly later start date triggers the reset; equal dates pass.
                if(d1.getTime() > d2.getTime()){
                    currentDate = _Global.toInputDateFormat(d1,1,null);
                    txtDoc.setText(currentDate);
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
                // leave the date as it is
            }

        }

    }

    /**
     * In page-view-only mode the checkbox is disabled after the first tap and the VAT flag never
     * changes. Otherwise the flag follows the checkbox and RefreshAllItems recalculates. The label
     * text is set only when the box is checked.
     */
    public void onClickCheckInclude(View v){
        // toggle vat include
        CheckBox chkVatIn = (CheckBox) findViewById(R.id.CheckInclude);
        TextView vatText = (TextView)findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly){
            if (chkVatIn.isChecked()) {
                boolInclude = true;
                vatText.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            chkVatIn.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout cuacc_ReceiverBlock = (RelativeLayout)findViewById(R.id.relaCUACCreceiver);
        TextView cuacc_ReceiverLabel    = (TextView)findViewById(R.id.textCUACCLabel);

        // Runs on both gaining and losing focus, so the width is recomputed from the laid-out
        // sizes each time.
        intCUACC_ReceiverBlockWidth     = cuacc_ReceiverBlock.getWidth() - cuacc_ReceiverLabel.getWidth();
    }

    // Arrange all receiver boxes of the ListBox in rows
    protected void RedrawLayout(){
        RelativeLayout mainlayout = (RelativeLayout)findViewById(R.id.llCUACCList1);
        // Uses the measured width from the last layout pass, which is why callers post this method
        // instead of calling it straight after addView.
        int widthRedraw = (mainlayout.getMeasuredWidth() - (mainlayout.getPaddingLeft() + mainlayout.getPaddingRight()));
        int childCount = mainlayout.getChildCount();
        int usedWidth = 0;

        // With a single child (only the input box) nothing is rearranged, and the recorded row
        // width stays 0.
        if(childCount > 1){
            // first box of the row above and first box of the current row
            TextView previousChild = null;
            TextView currentChild = (TextView)mainlayout.getChildAt(0);
            // For each child in the ListBox
            for(int ii = 0; ii < mainlayout.getChildCount(); ii++){
                // Fresh params for each child, so no END_OF or BELOW rule from an earlier pass
                // survives.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // An UNSPECIFIED measure yields each child's natural width, whatever its current
                // placement.
                mainlayout.getChildAt(ii).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int width = mainlayout.getChildAt(ii).getMeasuredWidth();

                if(ii == 0){
                    usedWidth = usedWidth + width;
                }
                else{
                    // By default each child follows its previous sibling, which relies on every
                    // child having a distinct id to anchor to.
                    lp.addRule(RelativeLayout.END_OF, mainlayout.getChildAt(ii-1).getId());
                    // Wraps when the row would overflow. For example, with 300 available, 250 used
                    // and a box 80 wide, 330 exceeds 300, so the box starts a new row and
                    // usedWidth becomes 80.
                    if((usedWidth + width) > widthRedraw){
                        // start a new row
                        boolJustNewLine = true;
                        // previousChild becomes the first box of the row just finished, and every
                        // later child is placed BELOW it.
                        previousChild = currentChild;
                        // The last child is the input box, hence the EditText cast; EditText is a
                        // TextView, so both branches fit the variable.
                        if (ii == (mainlayout.getChildCount() - 1))
                            // if it last box
                            currentChild = (EditText)mainlayout.getChildAt(ii);
                        else
                            currentChild = (TextView)mainlayout.getChildAt(ii);
                        // The wrapping box drops its END_OF rule so it starts at the left edge of
                        // the new row.
                        lp.removeRule(RelativeLayout.END_OF);
                        usedWidth = width;
                    }
                    else{
                        boolJustNewLine = false;
                        usedWidth = usedWidth + width;
                    }

                    // Once any wrap has happened, every later child is anchored below the first
                    // box of the previous row, along with its END_OF rule.
                    if(previousChild != null)
                        lp.addRule(RelativeLayout.BELOW, previousChild.getId());
                }

                mainlayout.getChildAt(ii).setLayoutParams(lp);
            }

            // The child just before the input box is made visible only after it has been
            // positioned. When intCUACCCount1 matches the box count, this is the box that
            // add1RecAddress added as GONE.
            mainlayout.getChildAt(mainlayout.getChildCount() -2).setVisibility(View.VISIBLE);
        }

        // usedWidth now holds the width of the final row, counted through the last child.
        intReceiverListTotalWidth = usedWidth;
    }

    // Adjust the input control position
    protected void setEditTextPosition() {
        // if Not justnewline
        if (!boolJustNewLine) {

            // Reads the same container and width basis as RedrawLayout, so it must run after that
            // method has recorded the final row.
            RelativeLayout mainlayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int widthRedraw = (mainlayout.getMeasuredWidth() - (mainlayout.getPaddingLeft() + mainlayout.getPaddingRight()));
            int childCount = mainlayout.getChildCount();
            TextView previousChild = null;
            TextView currentChild = null;

            // if there is a Receiver list
            if (childCount > 1) {
                // Anchors the input box (last child) to the final receiver box (second-to-last
                // child).
                previousChild = (TextView)mainlayout.getChildAt(mainlayout.getChildCount() - 2);
                currentChild = (EditText)mainlayout.getChildAt(mainlayout.getChildCount() - 1);
                currentChild.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int currentChildWidth = currentChild.getMeasuredWidth();

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // detect if the width is enough for the input control
                if ((intReceiverListTotalWidth + currentChildWidth) > widthRedraw) {
                    // new line
                    lp.addRule(RelativeLayout.BELOW, previousChild.getId());
                } else {
                    // The same line
                    lp.addRule(RelativeLayout.END_OF, previousChild.getId());
                    // END_OF sets only the horizontal position, so the top margin copies the last
                    // box's top to keep both on one row.
                    lp.topMargin = previousChild.getTop();
                }
                currentChild.setLayoutParams(lp);
            }
        }
    }

    /**
     * Creates one clickable receiver box with the trimmed text and inserts it ahead of the input
     * box. It then posts a redraw so the box is placed and shown once layout has run. Clicking the
     * box removes it and redraws again.
     */
    private void add1RecAddress(String sAddressTo) {
        final RelativeLayout layout1 =  (RelativeLayout) findViewById(R.id.llCUACCList1);
        final TextView view1 = new TextView(this);
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayoutParam.setMargins(6, 0, 0, 0);

        view1.setLayoutParams(linLayoutParam);
        // Kept GONE until RedrawLayout has positioned it and makes it visible.
        view1.setVisibility(View.GONE);
        // This id is the anchor that RedrawLayout's END_OF and BELOW rules point at.
        view1.setId((int) System.currentTimeMillis());
        // Delete box when click
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete when click in the box
                intCUACCCount1 = intCUACCCount1 - 1;
                ((RelativeLayout) v.getParent()).removeView(v);
                /* Recalculating position */
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });

            }
        });
        view1.setText(sAddressTo.trim());
        view1.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // For example, with two boxes already present the new one goes to index 2, ahead of the
        // input box, and the count becomes 3.
        layout1.addView(view1, intCUACCCount1++);

        // Posting defers the redraw until the new view has been through a layout pass and has a
        // measured width.
        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" ");

    }

    /**
     * Pastes clipboard text into v. When restricted, the whole text is replaced; otherwise the
     * text is inserted at the cursor, which needs v to be an EditText. Below API 11 the older
     * text-only ClipboardManager is used.
     */
    public void paste(View v, boolean restricted) {
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (restricted) {
                    TextView view = (TextView) v;
                    view.setText(clipboard.getText());
                } else {
                    EditText view = (EditText) v;
                    view.getText().insert(view.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // nothing to paste from an empty clipboard
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is used; an item without text, such as a URI-only item,
            // pastes nothing.
            ClipData.Item data = clip.getItemAt(0);
            if (data.getText() != null) {
                if (restricted) {
                    TextView view = (TextView) v;
                    view.setText(data.getText());
                } else {
                    EditText view = (EditText) v;
                    view.getText().insert(view.getSelectionStart(), data.getText());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Edit mode gets the edit menu with the lock item, encryption and help-tip setup.
        // Page-view-only mode gets the print menu with print hidden and cancel shown.
        if(!_Global.boolPageViewOnly) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            MenuItem toggleservice = menu.findItem(R.id.action_lock);
            toggleservice.setVisible(true);
            setupEncrypt();
            setupHelpTip();
        }
        else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem uItem = menu.findItem(R.id.action_print);
            uItem.setVisible(false);
            MenuItem oItem = menu.findItem(R.id.action_cancel);
            oItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            // Saving requires automatic device time first, then a document date not before the
            // system start date; a failed time check ends handling with true and saves nothing.
            if (!_Global.boolPageViewOnly){
                // check automatic time only
                boolean automatic = ValidateAutomaticTime.checkAutomaticTimeOnly(VoucherActivity.this);
                if(!automatic)
                    return true;

                dbCompany o = new dbCompany(VoucherActivity.this);
                String startDate = o.getStartDateSystem();
                o.close();

                TextView date = (TextView) findViewById(R.id.textXSactDate);
                String tempDate = date.getText().toString();
                // The displayed date is converted to the database format before it is compared
                // with the stored start date.
                String convertText = _Global.toDbDateFormat(tempDate,null,null);

                ValidateFuction vd = new ValidateFuction(VoucherActivity.this);
                // Date 1 < Date 2
                if(vd.date1BeforDate2(startDate,convertText)){
                    SaveTransactionWithTip();
                    showButtonOK(true);
                }
                else{
                    warrningDate();
                }

            }
            else {
                Toast.makeText(VoucherActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly)
                ClearAllItemWithTip();
            else {
                Toast.makeText(VoucherActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_helptip) {
            // The positive button stores 0 and the negative button stores 1, both in the per-user
            // cookie table and in _Global, before setupHelpTip refreshes the menu state.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie adCookie = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            adCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            adCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };
            String strTip = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(strTip).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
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

            // Prints using the document number from the items view and the book and gid from the
            // head, with document type FTM. This branch has no return, so control falls through to
            // super.onOptionsItemSelected.
            dbVoucherTemp vt = new dbVoucherTemp(VoucherActivity.this);
            Cursor itemsView = vt.getPOSItemsView();

            if(itemsView.getCount() > 0){
                String docNumber = itemsView.getString(itemsView.getColumnIndex("s_voucher_item_head_internal_number"));
                Cursor head = vt.getPOSHead();
                if(head.getCount() > 0){
                    String doc ="FTM";
                    String book = head.getString(head.getColumnIndex("s_book"));
                    String uid = head.getString(head.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint doc2pdf = new RequestDocumentCloudPrint();
                    doc2pdf.DownloadPdf(VoucherActivity.this, docNumber, doc, book, uid,"pdf");
                }
            }
        }
        else if(id == R.id.action_lock ){
            SwitchEncrypt();
            return true;
        }
        else if (id == R.id.action_cancel) {
            // Cancelling is possible only while viewing a saved document; in edit mode this item
            // does nothing here.
            if(_Global.boolPageViewOnly){
                dbVoucherTemp vt = new dbVoucherTemp(VoucherActivity.this);
                dbVoucher vo = new dbVoucher(VoucherActivity.this);

                Cursor head = vt.getPOSHead();

                if (head.getCount() > 0) {
                    head.moveToFirst();
                    final String sHeadNum = head.getString(head.getColumnIndex("s_voucher_head_inumber"));
                    String sReqCancel = head.getString(head.getColumnIndex("s_req_cancel"));
                    String sReqClosed = head.getString(head.getColumnIndex("s_req_closed"));
                    String refByList = head.getString(head.getColumnIndex("s_ref_by_list"));
                    String addChgDelCancel = head.getString(head.getColumnIndex("s_addchgdelcancel"));

                    // Null columns become empty strings so that equalsIgnoreCase and isEmpty below
                    // cannot throw.
                    if(refByList == null)
                        refByList = "";
                    if(addChgDelCancel == null)
                        addChgDelCancel = "";
                    final String sRefList = refByList;
                    final String sACDC = addChgDelCancel;

                    String sGID = head.getString(head.getColumnIndex("s_gid"));
                    String sDocCode = vo.getPosByGID(sGID);
                    head.close();
                    if(sDocCode == null)
                        sDocCode = "";

                    // Only document code 50 gets the cancel/close dialog; any other code leaves
                    // the screen unchanged.
                    if(sDocCode.equalsIgnoreCase("50")){
                        String sYES = ctx.getString(android.R.string.yes);
                        final String sDetail1;
                        LayoutInflater celFactory = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layoutAlert = celFactory.inflate(R.layout.alert_dialog_warning, null);
                        // Three cases. An already closed or cancelled document gets a message
                        // whose positive button does nothing. A document referenced by others can
                        // only be closed. Anything else can be cancelled.
                        if(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")){
                            sDetail1 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        }
                        else if(!sRefList.isEmpty()){
                            sDetail1 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            // The positive button is relabelled for the close-only case.
                            sYES = "ปิด";
                        }
                        else{
                            sDetail1 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }

                        AlertWarningDialog adCancel = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", layoutAlert);
                        adCancel.setsDetail1(sDetail1);
                        adCancel.setShowImage(false);
                        adCancel.setTextFromDb();
                        adCancel.setPositiveButton(sYES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Repeats the closed/cancelled test so that, in that case, the
                                // positive button just dismisses the dialog.
                                if(!(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel"))){
                                    dbVoucher vo = new dbVoucher(ctx);
                                    String sMode = "close";
                                    if(!sRefList.isEmpty()){
                                        vo.ClosePos(sHeadNum);
                                    }
                                    else{
                                        vo.CancelPos(sHeadNum);
                                        sMode = "cancel";
                                    }
                                    // The caller receives close or cancel under the status extra,
                                    // with RESULT_OK, before the activity finishes.
                                    getIntent().putExtra("status", sMode);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }

                            }
                        });
                        adCancel.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        adCancel.show();

                    }
                }
                else{
                    // With no head row, only a single-button warning is shown, and no document
                    // state changes.
                    final String sYES = ctx.getString(android.R.string.yes);

                    LayoutInflater celFactory = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layoutAlert = celFactory.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog adCancel = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", layoutAlert);
                    adCancel.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    adCancel.setShowImage(false);
                    adCancel.setTextFromDb();
                    adCancel.setPositiveButton(sYES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    adCancel.show();
                }


            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads line by line with the platform default charset. readLine strips the line terminators,
     * and a newline is then appended to each line. As a result, CRLF input comes back with LF
     * endings, non-empty output always ends with a newline, and an empty stream gives an empty
     * string.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        // Closing the BufferedReader also closes the wrapped stream, so the caller's later close
        // is a second close.
        reader.close();
        return sb.toString();
    }

    /**
     * Reads the whole file at filePath into a string through convertStreamToString; a missing file
     * throws FileNotFoundException from the stream constructor.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, the view-only flag is cleared and the temporary voucher
        // view is reset, so the next opening of this screen starts in edit mode.
        super.onBackPressed();
        _Global.boolPageViewOnly = false;
        dbVoucherTemp vt = new dbVoucherTemp(VoucherActivity.this);
        vt.resetView();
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
        CsgProviderHelper sh = new CsgProviderHelper();
        // Execute SignOut
        sh.SignOut(this);
        // And goto MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        //Install Android Zebra Crossing App
        Intent intent = new Intent (Intent.ACTION_VIEW , Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }


    public void onClickBigChangeAmt(View view){
        // With nothing received there is nothing to reset. Otherwise the counts, the amount and
        // the cash field are cleared, then the change display and OK button are refreshed.
        if(dReceivedAmt == 0.00){
            // nothing received, nothing to clear
        }
        else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);

        }
    }

    /**
     * Zeroes every note count along with the amount, so the next calBank starts from an empty
     * tally.
     */
    public void clearChangeAmt(){
        iReceived1000   = 0;
        iReceived500    = 0;
        iReceived100    = 0;
        iReceived50     = 0;
        iReceived20     = 0;

        dReceivedAmt = 0.00;

    }

    private void clearEditCash(){
        EditText editText = (EditText) findViewById(R.id.editMoney);
        // The amount is reset here only when the field had text.
        if(!editText.getText().toString().isEmpty()){
            editText.setText("");
            dReceivedAmt = 0.00;
        }

    }

    /**
     * Rebuilds the total from the note counts alone, discarding any amount set elsewhere. For
     * example, 2×1000 + 1×500 + 3×20 gives 2560.
     */
    private void calBank(){
        // received amount from the counted bank notes
        int intBank1 = 20;
        int intBank2 = 50;
        int intBank3 = 100;
        int intBank4 = 500;
        int intBank5 = 1000;
        dReceivedAmt =  (intBank1 * iReceived20) + (intBank2 * iReceived50) + (intBank3 * iReceived100) +
                (intBank4 * iReceived500) + (intBank5 * iReceived1000);
    }

    public void onClick1000(View view) {
        if (!_Global.boolPageViewOnly) {
            // Bank 1000 Baht
            iReceived1000   = iReceived1000 + 1;
            dReceivedAmt = dReceivedAmt + 1000.00;
            calBank();


            showBigChange();
            showTotal();
            // The change and total displays update first, then showButtonOK(false) runs, the
            // opposite argument from the clear path.
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

}
