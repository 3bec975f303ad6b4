/*
 * Runs the goods-received-note screen. It offers a date field kept within a window around today, a
 * VAT-included toggle, and a row of removable receiver chips that wrap onto new lines. It also
 * handles clipboard paste and an options menu that saves, clears, prints, or cancels/closes the
 * document. Many actions depend on _Global.boolPageViewOnly: in view-only mode, editing actions
 * show a "Page View Only" toast and the menu offers cancel instead of save. add1RecAddress inserts
 * chips and posts RedrawLayout, which records whether the last child wrapped and how wide the last
 * line is; setEditTextPosition reads both to place the trailing input.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GoodReceivedNoteActivity extends AppCompatActivity {
    static Context ctx = null;
    EditText edtCUACC1;
    /**
     * Initial date for the picker; onClickDate resets these to today before every dialog, so
     * values saved in onDateSet do not carry over to the next opening.
     */
    int mDay;
    int mMonth;
    int mYear;
    private Menu menu0;
    String strToday;
    /**
     * Count of receiver chip views, also used as the insertion index so new chips land before
     * views added after them, such as the trailing input.
     */
    int intCUACCCount1 = 0;
    /**
     * Set in onWindowFocusChanged to the receiver block's width minus its label's width.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Pixel width of the last wrapped line as left by RedrawLayout; setEditTextPosition adds the
     * input's width to it to decide whether the input fits on that line.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * Set by RedrawLayout to whether its last placed child started a new line; setEditTextPosition
     * does nothing when it is true.
     */
    boolean boolJustNewLine = true;
    /**
     * VAT-included flag, set by onClickCheckInclude before it refreshes the items.
     */
    boolean boolInclude = true;
    String s = "";


    /**
     * Opens a date picker on today's date and writes the chosen date into the tapped TextView,
     * clamped into the window checked below; in view-only mode only a toast is shown.
     */
    public void onClickDate (View v) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView)v;

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            _Global.ToDate1(strToday, null, null);

            DatePickerDialog dateDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DATE, dayOfMonth);

                    // The choice goes to input format and then to database format, so it is
                    // compared in the same form as the bounds, which pass through the same
                    // toDbDateFormat.
                    String strCurrentDate = _Global.toInputDateFormat(calendar.getTime(), null, null);
                    TextView x = (TextView) findViewById(R.id.textXSactDate);
                    strCurrentDate = _Global.toDbDateFormat(strCurrentDate, null, null);

                    Calendar after60day = Calendar.getInstance();
                    Calendar before7day = Calendar.getInstance();

                    // before7day is moved 60 days back and after60day 7 days forward; for example,
                    // if today is day 100 of a year, the bounds are day 40 and day 107.
                    before7day.add(Calendar.DATE, -60);
                    after60day.add(Calendar.DATE, 7);

                    Date sixty = before7day.getTime();
                    Date seven = after60day.getTime();

                    // The bounds are kept as dd-MM-yyyy text so the same strings can be shown in
                    // the field when clamping and converted for the comparison.
                    SimpleDateFormat sourceDate = new SimpleDateFormat("dd-MM-yyyy");
                    String before7day1 = sourceDate.format(sixty);
                    String after60day1 = sourceDate.format(seven);

                    String before7dayDb = _Global.toDbDateFormat(before7day1, null, null);
                    String after60dayDb = _Global.toDbDateFormat(after60day1, null, null);

                    ValidateFuction vf = new ValidateFuction(ctx);

                    // The choice is kept only when date1BeforDate2 reports the lower bound before
                    // it and it before the upper bound; a later choice is replaced by the upper
                    // bound, an earlier one by the lower bound, each with a toast.
                    if (vf.date1BeforDate2(before7dayDb, strCurrentDate)) {
                        if (vf.date1BeforDate2(strCurrentDate, after60dayDb)) {
                            txtdate.setText(_Global.toInputDateFormat(calendar.getTime(), null, null));
                        } else {
                            txtdate.setText(after60day1);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        txtdate.setText(before7day1);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 15 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Remembers the picked values, though the next onClickDate overwrites them
                    // with today before showing the dialog.
                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);

            dateDialog.show();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the transaction date falling before the company start date. It reads textXSactDate and
     * reverses its three dash-separated parts, so a-b-c becomes c-b-a (day-month-year to
     * year-month-day). If the field is earlier than the start date, it is reset to that date.
     */
    private void CheckChangeDate() {
        TextView x = (TextView) findViewById(R.id.textXSactDate);

        String strDate = x.getText().toString();
        String[] strDate2 = strDate.split("-");
        String strDate3 = "";

        // With fewer than three parts strDate3 stays empty, so the parse below throws and the
        // check is skipped without a message.
        if (strDate2.length >= 3) {
            strDate3 = strDate2[2] + "-" + strDate2[1] + "-" + strDate2[0];
        }

        dbCompany db_company = new dbCompany(ctx);
        Cursor c_company = db_company.getCompany();

        // Check Date >= s_company_cal_date
        String strCaldate = c_company.getString(c_company.getColumnIndex("s_company_cal_date"));
        // Only a 10-character value, the length of yyyy-MM-dd, is compared; any other length skips
        // the check.
        if (strCaldate.length() == 10) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = simpleDate.parse(strCaldate);
                Date date2 = simpleDate.parse(strDate3);

                // Millisecond comparison: an equal date passes, and only a strictly earlier
                // selection is replaced.
                if (date1.getTime() > date2.getTime()) {
                    x.setText(_Global.toInputDateFormat(date1, 1, null));
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }

        }
    }


    /**
     * Checking sets the label to "VAT Included", while unchecking leaves the label text unchanged.
     * In both cases the flag is set before RefreshAllItems runs, so the refresh sees the new
     * value. In view-only mode the checkbox is also disabled after the toast.
     */
    public void onClickCheckInclude(View view) {
        CheckBox cb = (CheckBox) findViewById(R.id.CheckInclude);
        TextView vat = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
            if (cb.isChecked()) {
                boolInclude = true;
                vat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
            cb.setEnabled(false);
        }

    }

    /**
     * View widths are zero until layout has run, so the receiver block width is taken here, once
     * the window has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textLable = (TextView) findViewById(R.id.textCUACCLabel);
        int iw = rl.getWidth();
        int iw2 = textLable.getWidth();

        intCUACC_ReceiverBlockWidth = iw - iw2;
    }


    /**
     * Flow layout for the children of llCUACCList1: each child goes to the end of the previous one
     * until the running width would pass the row's inner width, then it starts a new line. Example
     * with inner width 300 and child widths 120, 150, 80: the running width goes 120, then 270,
     * then 270 + 80 = 350 > 300. The third child therefore wraps, the running width resets to 80,
     * and it is placed below the first child.
     */
    protected void RedrawLayout() {
        RelativeLayout row = (RelativeLayout) findViewById(R.id.llCUACCList1);

        //Get screen width and remove paddings
        int screenWidth = row.getMeasuredWidth();
        RelativeLayout.LayoutParams params = null;
        screenWidth -= (row.getPaddingLeft() + row.getPaddingRight());

        int CUrrentWidth = 0;
        // First view of the line above the current one
        TextView view = null;

        // With one child or none the loop is skipped and the stored line width becomes 0.
        if (row.getChildCount() > 1) {
            // First view of the current line
            TextView currentView = (TextView) row.getChildAt(0);

            for (int i = 0; i < row.getChildCount(); i++) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int width = 0;

                // measure(0,0) passes unspecified specs, giving the child's natural width
                // regardless of its current layout.
                row.getChildAt(i).measure(0, 0);
                width = row.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    // Measure first item
                    CUrrentWidth += width;
                } else {
                    // Every child after the first starts out END_OF its predecessor; the rule is
                    // removed below if this child wraps.
                    params.addRule(RelativeLayout.END_OF, row.getChildAt(i - 1).getId());
                    if ((CUrrentWidth + width) > screenWidth) {
                        CUrrentWidth = width;
                        boolJustNewLine = true;

                        TextView newLineView;
                        // Check last item
                        if (i == row.getChildCount() - 1) {
                            // The last child is cast as EditText, the trailing input; every other
                            // child is a chip TextView.
                            newLineView = (EditText) row.getChildAt(i);
                        } else {
                            newLineView = (TextView) row.getChildAt(i);
                        }

                        // On a wrap the END_OF rule is dropped so the child starts at the left
                        // edge, and the first view of the line just finished becomes the BELOW
                        // reference.
                        params.removeRule(RelativeLayout.END_OF);
                        view = currentView;
                        currentView = newLineView;
                    } else {
                        CUrrentWidth += width;
                        boolJustNewLine = false;
                    }

                    // Once any wrap has happened, each later child carries BELOW of the first view
                    // of the previous line, so lines stack under each other.
                    if (view != null)
                        params.addRule(RelativeLayout.BELOW, view.getId());
                }
                row.getChildAt(i).setLayoutParams(params);
            }

        // Chips are created GONE, so the child just before the last is made visible only after it
        // has been positioned.
        row.getChildAt(row.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Holds only the last line's width, not the whole list's, because the running width resets
        // on every wrap.
        intReceiverListTotalWidth = CUrrentWidth;
    }


    /**
     * Places the trailing input after the last chip when intReceiverListTotalWidth plus the
     * input's natural width fits the inner width, otherwise below that chip. Skipped when
     * RedrawLayout's last child itself wrapped.
     */
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout row = (RelativeLayout) findViewById(R.id.llCUACCList1);
            // Get screen with and remove paddings
            int screenWidth = row.getMeasuredWidth();
            int width = 0;
            screenWidth -= (row.getPaddingLeft() + row.getPaddingRight());
            RelativeLayout.LayoutParams params = null;

            if (row.getChildCount() > 1) {
                TextView view = (TextView) row.getChildAt(row.getChildCount() - 2);
                EditText view1 = (EditText) row.getChildAt(row.getChildCount() - 1);
                view1.measure(0, 0);
                width = view1.getMeasuredWidth();
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if ((intReceiverListTotalWidth + width) > screenWidth) {
                    params.addRule(RelativeLayout.BELOW, view.getId());
                } else {
                    params.addRule(RelativeLayout.END_OF, view.getId());
                    // Copying the chip's top keeps the input on the same row as that chip.
                    params.topMargin = view.getTop();
                }
                view1.setLayoutParams(params);
            }
        }
    }


    /**
     * Adds one receiver as a tappable chip; tapping it removes it, lowers the count and reflows
     * the row.
     */
    private void add1RecAddress(String strReceiver) {
        RelativeLayout row = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView view = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(6, 0, 0, 0);
        view.setLayoutParams(lp);
        view.setVisibility(View.GONE);
        // The id is the clock value cast to int; RedrawLayout's END_OF and BELOW rules refer to
        // views by this id.
        view.setId((int) System.currentTimeMillis());  // give view an unique id
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove it
                intCUACCCount1 --;
                RelativeLayout parent = (RelativeLayout) v.getParent();
                parent.removeView(v);

                // Reflow is posted so it runs after the removal has reached the view tree.
                row.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        view.setText(strReceiver.trim());
        view.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserted at the current count and then the count rises, so chips keep their order ahead
        // of the views after them.
        row.addView(view, intCUACCCount1 ++);

        // Posted so the new view is attached before RedrawLayout measures it.
        row.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // Clears the input after the receiver is added, leaving a single space.
        edtCUACC1.setText(" ");
    }


    /**
     * Pastes clipboard text into v. When boolTextView is true the whole text is replaced;
     * otherwise the text is inserted at the EditText's selection start. Below HONEYCOMB the
     * android.text clipboard is used, otherwise the first item of the primary ClipData.
     */
    public void paste (View v, boolean boolTextView) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (boolTextView)
                    ((TextView) v).setText(clipboard.getText());
                else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(),clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // Nothing to paste from an empty clipboard
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (boolTextView)
                    ((TextView) v).setText(item.getText());
                else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(),item.getText());
                }
            }
        }
    }


    /**
     * Editable mode gets the edit menu with the lock item shown and keeps it in menu0; view-only
     * mode gets the print menu with print hidden and cancel shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.boolPageViewOnly) {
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
     * Settings returns true with no action; ids not matched here go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            // Save needs automatic time and a transaction date not before the system start date.
            // Both dates are in database format when date1BeforDate2 compares them, and a failing
            // date calls warrningDate instead of saving.
            if (!_Global.boolPageViewOnly) {
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    // Check transaction date >= start system date
                    dbCompany db = new dbCompany(this);
                    String startDate = db.getStartDateSystem();
                    db.close();

                    String strActDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                    strActDate = _Global.toDbDateFormat(strActDate, null, null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    if (validateFuction.date1BeforDate2(startDate, strActDate)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else warrningDate();
                }
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_helptip) {
            // Show Dialog Yes/No
            DialogInterface.OnClickListener dialogClickYesNo = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie db_cookie = new dbCookie(ctx);
                    // The positive button stores 0 and the negative stores 1, both in dbCookie for
                    // the current user and in _Global; setupHelpTip then applies the choice. A
                    // dismissal without a button stores nothing.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            db_cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            db_cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;

                        default:
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The message lists saving and deleting items as the moments that warn; the buttons
            // read "warn" and "don't warn".
            builder.setMessage("แจ้งเตือน\n" +
                    "1.เมื่อทำการ save\n" +
                    "2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickYesNo)
                    .setNegativeButton("ไม่เตือน", dialogClickYesNo).show();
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
            // Prints using the first item's internal number and the head's book and gid,
            // downloading the "GRN" document as pdf; an empty cursor means nothing happens. This
            // branch has no return of its own, so it ends at the super call.
            dbGoodReceivedNoteTemp db_temp = new dbGoodReceivedNoteTemp(this);
            Cursor c_item = db_temp.getPOSItemsView();
            if (c_item.getCount() > 0) {

                // Get first Internal Number
                String strInumber = c_item.getString(c_item.getColumnIndex("s_grn_item_head_internal_number"));

                Cursor c_pos = db_temp.getPOSHead();
                if (c_pos.getCount() > 0) {
                    // Get book / GID
                    String strBook = c_pos.getString(c_pos.getColumnIndex("s_book"));
                    String strGid = c_pos.getString(c_pos.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint rdcp = new RequestDocumentCloudPrint();
                    rdcp.DownloadPdf(this, strInumber, "GRN", strBook, strGid, "pdf");
                }
            }
        } else if (id == R.id.action_lock){
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {
            if (_Global.boolPageViewOnly) {
                dbGoodReceivedNoteTemp temp = new dbGoodReceivedNoteTemp(this);
                dbGoodReceivedNote db = new dbGoodReceivedNote(this);

                Cursor c_head = temp.getPOSHead();

                if (c_head.getCount() > 0) {
                    c_head.moveToFirst();
                    // ก่อนอื่น ดูว่าสถานะอนุมัตสุท้ายของใบนี้ ใช่ 50 อนุมัติหรือไม่
                    final String sHeadNum = c_head.getString(c_head.getColumnIndex("s_grn_head_inumber"));
                    String sReqCancel = c_head.getString(c_head.getColumnIndex("s_req_cancel"));
                    String sReqClose = c_head.getString(c_head.getColumnIndex("s_req_closed"));
                    String sRefList = c_head.getString(c_head.getColumnIndex("s_ref_by_list"));
                    final String sACDC = c_head.getString(c_head.getColumnIndex("s_addchgdelcancel"));

                    // A null reference list or status becomes empty so the string checks below can
                    // run.
                    sRefList = (sRefList == null) ? "" : sRefList;
                    String sAddChgDelCancel = (sACDC == null) ? "" : sACDC;

                    String sGid = c_head.getString(c_head.getColumnIndex("s_gid"));
                    String sPost = db.getPosByGID(sGid);
                    sPost = (sPost != null) ? sPost : "";
                    c_head.close();

                    if (sPost.equalsIgnoreCase("50")) {

                        String sOk = ctx.getString(android.R.string.yes);

                        // Three outcomes: a document already closed or cancelled gets a notice
                        // whose positive button does nothing. A document listed as referenced can
                        // only be closed, so the button reads "Close". Any other document is
                        // cancelled.
                        String sDetail = "";
                        // Check for add/chg/del/cancel
                        if (sAddChgDelCancel.equalsIgnoreCase("close") || sAddChgDelCancel.equalsIgnoreCase("cancel")) {
                            sDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else if (! sRefList.isEmpty()) {
                            // มีใบอ้างอิงไปแล้ว
                            sDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sOk = "ปิด";
                        } else {
                            sDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }

                        LayoutInflater factory = LayoutInflater.from(ctx);
                        final View myView = factory.inflate(R.layout.alert_dialog_warning, null);

                        final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", myView);
                        alert.setsDetail1(sDetail);
                        alert.setShowImage(false);
                        alert.setTextFromDb();

                        // Final copies so the button listener can read them.
                        final String sRefList2 = sRefList;
                        final String sACDC2 = sAddChgDelCancel;
                        alert.setPositiveButton(sOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (sACDC2.equalsIgnoreCase("close") || sACDC2.equalsIgnoreCase("cancel")) {
                                    // Do nothing

                                } else {
                                    dbGoodReceivedNote db = new dbGoodReceivedNote(ctx);
                                    String sStatus = "close";

                                    if (! sRefList2.isEmpty()) {
                                        // Close
                                        db.ClosePos(sHeadNum);
                                    } else {
                                        sStatus = "cancel";
                                        db.CancelPos(sHeadNum);
                                    }

                                    // Put status back
                                    getIntent().putExtra("status", sStatus);
                                    // The resulting "close" or "cancel" is put in the launching
                                    // intent and returned with RESULT_OK before the screen
                                    // finishes.
                                    setResult(Activity.RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });

                        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

                        alert.show();
                    }
                } else {
                    // Can not get Header

                    String sOk = ctx.getString(android.R.string.yes);
                    // With no head row the notice says the document is being uploaded and cannot
                    // be cancelled.
                    LayoutInflater factory = LayoutInflater.from(ctx);
                    final View myView = factory.inflate(R.layout.alert_dialog_warning, null);

                    final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", myView);
                    alert.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    alert.setShowImage(false);
                    alert.setTextFromDb();

                    alert.setPositiveButton(sOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    alert.show();
                }
            }
        }

        // Unmatched items, plus the print branch, end here in the superclass handler.
        return super.onOptionsItemSelected(item);
    }
}
