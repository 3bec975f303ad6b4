/*
 * Runs the product transfer form: it picks a transaction date within a bounded window, toggles
 * VAT-included pricing, builds a wrapping list of receiver chips from a text input, pastes
 * clipboard text, and drives an options menu that saves, clears, prints, refreshes, or
 * cancels/closes a document. Almost every action first checks _Global.boolPageViewOnly, so an
 * editable document gets the edit menu and a view-only one gets the print menu with a cancel item.
 * The receiver list is kept by three cooperating steps: add1RecAddress inserts a hidden chip and
 * posts RedrawLayout, which wraps children into rows and records the last row's width and whether
 * it wrapped, which setEditTextPosition then reads to place the input. The static ctx is the
 * Context for dialogs and database helpers inside callbacks, so it must point to a live Context
 * before those run.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * An activity for the transfer form
 *
*/

public class TransferProdActivity extends AppCompatActivity {

    /**
     * Holds the menu inflated in editable mode; only that branch of onCreateOptionsMenu assigns
     * it, so it stays null in view-only mode.
     */
    private Menu menu0;

    /**
     * Starting date for the picker; onClickDate resets these to today every time it opens, so the
     * picker never reopens on the last chosen date.
     */
    int mYear, mMonth, mDay;
    String strToday;

    /**
     * Receiver input field; add1RecAddress resets it to a single space after each chip, so it must
     * be assigned before chips are added.
     */
    EditText edtCUACC1;

    /**
     * Number of receiver chips, used as the insertion index so chips stay ahead of later children;
     * with 2 chips the next goes in at index 2 and the count becomes 3. A chip click decrements
     * it.
     */
    int intCUACCCount1 = 0;
    /**
     * Width left for the receiver list after subtracting the label's width from its container,
     * recomputed on every window focus change.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last row as measured by RedrawLayout; it stays 0 when the list has fewer than
     * two children.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * Records whether the last child RedrawLayout examined started a new row; setEditTextPosition
     * does nothing while it is true, and it starts out true.
     */
    boolean boolJustNewLine = true;

    /**
     * Whether prices include VAT; the checkbox handler sets it and then calls RefreshAllItems so
     * the totals are recalculated.
     */
    boolean boolInclude = true;
    String s = "";
    /**
     * Static, so it is shared by every instance and outlives any single activity; dialogs,
     * DatePickerDialog and database helpers in callbacks take it as their Context.
     */
    static Context ctx;

    /**
     * In editable mode this opens alertChooseSale(true); in view-only mode it only shows a toast.
     */
    public void OnclickCusMetro(View v) {
        if(!_Global.boolPageViewOnly) {
            alertChooseSale(true);
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The clicked view must be a TextView, since the chosen or clamped date is written straight
     * into it.
     */
    public void onClickDate(View view) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) view;

            // Resets the picker's starting date to today on every open, replacing whatever was
            // picked before.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            Calendar newCal = Calendar.getInstance();
                            newCal.set(Calendar.YEAR, year);
                            newCal.set(Calendar.MONTH, monthOfYear);
                            newCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // The pick is formatted for display, then converted to database format
                            // so it is compared in the same format as the two bounds built below.
                            String ChooseDate = _Global.toInputDateFormat(newCal.getTime(), null, null);

                            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                            String dbdate = _Global.toDbDateFormat(ChooseDate, null, null);

                            // allowed range: 60 days back up to 7 days ahead
                            Calendar c = Calendar.getInstance();
                            Calendar newc = Calendar.getInstance();
                            c.add(Calendar.DATE, -60);
                            newc.add(Calendar.DATE, 7);
                            Date backDate = c.getTime();
                            Date enddate = newc.getTime();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            String today = sdf.format(backDate);
                            String day7 = sdf.format(enddate);
                            // Both bounds go through the same database-format conversion as the
                            // pick, so date1BeforDate2 compares like with like.
                            String todate = _Global.toDbDateFormat(today,null,null);
                            String lastday = _Global.toDbDateFormat(day7,null,null);

                            ValidateFuction vf = new ValidateFuction(ctx);

                            // The lower bound is checked first, then the upper. For example, a
                            // pick 61 days back fails the first test, so the field shows the date
                            // 60 days back and a toast explains; a pick 8 days ahead passes it,
                            // fails the second, and the field shows the date 7 days ahead.
                            if(vf.date1BeforDate2(todate,dbdate)){
                                if(vf.date1BeforDate2(dbdate,lastday)) {
                                    txtdate.setText(ChooseDate);
                                } else {
                                    txtdate.setText(day7);
                                    Toast toast = Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e40\u0e01\u0e34\u0e19 7 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49" , Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }else{
                                txtdate.setText(today);
                                Toast toast = Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e22\u0e49\u0e2d\u0e19\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e34\u0e19 60 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49" , Toast.LENGTH_LONG);
                                toast.show();
                            }
                            // Runs after every pick, whether or not the date was clamped.
                            CheckChangeDate();

                            // Stores the raw picked values, not the clamped ones.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In view-only mode this shows a toast and disables the checkbox so no further clicks reach
     * it. Only the checked branch sets the label text; unchecking leaves the label as it is.
     */
    public void onClickCheckInclude(View view) {
        CheckBox CHK = (CheckBox) findViewById(R.id.CheckInclude);

        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly) {
            if (CHK.isChecked()) {
                boolInclude = true;
                txtNameVat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }  else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            CHK.setEnabled(false);
        }
    }

    /**
     * Runs once the window has focus, when the views have been laid out and their widths are no
     * longer zero.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rlReceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtreceiverlabel = (TextView) findViewById(R.id.textCUACCLabel);

        this.intCUACC_ReceiverBlockWidth = rlReceiver.getWidth() - txtreceiverlabel.getWidth();

    }

    /**
     * Each child is measured with measure(0, 0) to get its natural width. Every child is given
     * fresh WRAP_CONTENT params, which drops any margins set when it was created. Example with a
     * 300 px container and widths 120, 150, 80: child 1 fits (120+150=270) and sits END_OF child
     * 0; child 2 would reach 350, so it starts a row BELOW child 0, and the recorded width becomes
     * 80.
     */
    protected void RedrawLayout() {

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        int x = layout.getMeasuredWidth();
        int padding = layout.getPaddingLeft() + layout.getPaddingRight();
        int containerWidth = x - padding;

        int count = layout.getChildCount();
        int chWidth = 0;

        if (count > 1) {
            // wraps the children into rows; a new row is placed below the first item of the previous row
            TextView content;
            TextView previousContent = null;

            int nextChWidth;

            // Running width of the current row; after a wrap it restarts at the width of the child
            // that opened the new row.
            chWidth = 0;

            content = (TextView) layout.getChildAt(0);

            for (int i = 0; i < layout.getChildCount(); i++) {
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);


                layout.getChildAt(i).measure(0, 0);
                nextChWidth = layout.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    chWidth += nextChWidth;
                } else {
                    params2.addRule(RelativeLayout.END_OF, layout.getChildAt(i - 1).getId());

                    // On overflow, END_OF is removed and this child opens a new row; the start of
                    // the row just finished becomes the anchor for BELOW.
                    if ((chWidth + nextChWidth) > containerWidth) {
                        boolJustNewLine = true;

                        TextView rowStart;
                        if (i == (layout.getChildCount() - 1)) {
                            rowStart = (EditText) layout.getChildAt(i);
                        } else {
                            rowStart = (TextView) layout.getChildAt(i);
                        }
                        params2.removeRule(RelativeLayout.END_OF);
                        previousContent = content;
                        content = rowStart;
                    } else {
                        boolJustNewLine = false;
                        nextChWidth = chWidth + nextChWidth;
                    }

                    // Once any wrap has happened, every later child gets BELOW the start of the
                    // previous row, including children in the same row as the new row's first
                    // child.
                    if (previousContent != null) {
                        params2.addRule(RelativeLayout.BELOW, previousContent.getId());
                    }
                    chWidth = nextChWidth;
                }
                layout.getChildAt(i).setLayoutParams(params2);
            }
            // add1RecAddress adds each chip as GONE; this reveals only the child at index count−2,
            // after the params have been set.
            layout.getChildAt(layout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        this.intReceiverListTotalWidth = chWidth;
    }

    /**
     * Runs only when the last row did not wrap. It requires the last child to be an EditText and
     * the one before it a TextView, or the casts fail.
     */
    protected void setEditTextPosition() {

        if (!this.boolJustNewLine) {

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int x = layout.getMeasuredWidth();
            int padding = layout.getPaddingLeft() + layout.getPaddingRight();
            int containerWidth = x - padding;

            TextView c;
            EditText edt;
            RelativeLayout.LayoutParams params;
            int charWidth = 0;

            if (layout.getChildCount() > 1) {
                c = (TextView) layout.getChildAt(layout.getChildCount() - 2);
                edt = (EditText) layout.getChildAt(layout.getChildCount() - 1);

                edt.measure(0, 0);
                charWidth = edt.getMeasuredWidth();

                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Example: last row 250 px, input 80 px, container 300 px gives 330 > 300, so the
                // input moves BELOW the previous child; at 200 px it would fit and sit END_OF that
                // child, with topMargin set to that child's top so both sit on the same line.
                if ((this.intReceiverListTotalWidth + charWidth) > containerWidth) {
                    params.addRule(RelativeLayout.BELOW, c.getId());
                } else {
                    params.addRule(RelativeLayout.END_OF, c.getId());
                    params.topMargin = c.getTop();
                }

                edt.setLayoutParams(params);

            }
        }
    }

    /**
     * Builds a chip from the trimmed text, inserts it at index intCUACCCount1, then posts a redraw
     * so the layout runs after the insertion has been processed.
     */
    private void add1RecAddress(String text) {
        // dynamically create and add view to viewgroup
        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView txt = new TextView(this);
        // These LinearLayout params are used only until RedrawLayout replaces them with
        // RelativeLayout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );

        params.setMargins(6,0,0,0);
        txt.setLayoutParams(params);
        // Added hidden; RedrawLayout makes it visible after placing it.
        txt.setVisibility(View.GONE);
        // RedrawLayout's END_OF and BELOW rules refer to children by id, so each chip gets an id
        // derived from the current time.
        txt.setId((int) System.currentTimeMillis());
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //removes the text box
                --intCUACCCount1;
                ((RelativeLayout)v.getParent()).removeView(v);
                // Posts the relayout instead of calling it directly, so it runs after the view has
                // been removed.
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        txt.setText(text.trim());
        txt.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        layout1.addView(txt, intCUACCCount1++);
        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // Clears the input to one space after each chip is added.
        edtCUACC1.setText(" ");

    }

    public void paste(View view, boolean isTextView) {
        //pastes the clipboard text into the given view
        if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
            // Below Honeycomb the old text clipboard API is used; from Honeycomb on, the first
            // item of the primary ClipData is used.
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);

            if(null != clipboard.getText()) {
                // For a TextView the pasted text replaces its contents; for an EditText it is
                // inserted at the cursor position.
                if(true == isTextView){
                    TextView txt = (TextView)view;
                    txt.setText(clipboard.getText());
                }else{
                    EditText edt = (EditText)view;
                    int start = edt.getSelectionStart();
                    edt.getText().insert(start, clipboard.getText());
                }
            }
        } else{
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // An empty or missing clip leaves the view unchanged, just as a null text does in the
            // other branch.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if(null != item.getText()) {
                if(true == isTextView){
                    TextView txt = (TextView)view;
                    txt.setText(item.getText());
                }else{
                    EditText edt = (EditText)view;
                    int start = edt.getSelectionStart();
                    edt.getText().insert(start, item.getText());
                }
            }
        }
    }



    /**
     * In editable mode the edit menu shows refresh, hides lock, and calls RefreshPayment3,
     * setupEncrypt and setupHelpTip each time the menu is created. In view-only mode the print
     * menu hides print and shows cancel.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            MenuItem item = menu.findItem(R.id.action_refresh);
            item.setVisible(true);
            RefreshPayment3();
            item = menu.findItem(R.id.action_lock);
            item.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem item = menu.findItem(R.id.action_print);
            item.setVisible(false);
            item = menu.findItem(R.id.action_cancel);
            item.setVisible(true);
        }
        return true;
    }

    /**
     * Branches that return true consume the click; print, cancel and refresh fall through to the
     * superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) { // to support home btn click (<)
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {
            //save the transfer
            if (!_Global.boolPageViewOnly) {
                // The save steps run in order, and each early return stops before anything is
                // saved: the automatic-time check, then ValidateInput, then the start-date
                // comparison.
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;


                if (!ValidateInput()) return true;
                /// date before start date
                boolean boolBeforeST = true;
                // The company helper is closed as soon as the system start date has been read.
                dbCompany company = new dbCompany(this);
                String sStartDate = company.getStartDateSystem();
                company.close();

                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                String XSactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                ValidateFuction vf = new ValidateFuction(this);
                // The transaction is saved, and showButtonOK(true) called, only when the company's
                // start date comes before the transaction date; otherwise warrningDate is shown.
                boolBeforeST = vf.date1BeforDate2(sStartDate, XSactDate);

                if(boolBeforeST){

                    SaveTransactionWithTip();

                    showButtonOK(true);

                }
                else {
                    warrningDate();
                }

            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.action_helptip) {
            // The positive button stores help tip 0 and the negative stores 1, both in the cookie
            // for the current user email and in _Global; setupHelpTip then reapplies the setting
            // either way.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19\n1.\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e17\u0e33\u0e01\u0e32\u0e23 save\n2.\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e17\u0e33\u0e01\u0e32\u0e23\u0e25\u0e1a\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23").setPositiveButton("\u0e40\u0e15\u0e37\u0e2d\u0e19", dialogClickListener)
                    .setNegativeButton("\u0e44\u0e21\u0e48\u0e40\u0e15\u0e37\u0e2d\u0e19", dialogClickListener).show();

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
            // Every checked option triggers its own load: picture selected gives jpg, anything
            // else gives pdf; print loads with 0, save with 1 and share with 2. If none is
            // checked, nothing loads.
            final View filePrint = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(filePrint);
            final RadioButton rdPicture = (RadioButton) filePrint.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) filePrint.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) filePrint.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) filePrint.findViewById(R.id.rdShare);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean boolprint = rdPrint.isChecked();
                    boolean boolsave = rdSave.isChecked();
                    boolean boolshare = rdShare.isChecked();
                    String strSuffix = "jpg";
                    if(!rdPicture.isChecked()) {
                        strSuffix = "pdf";
                    }
                    if(boolprint) {
                        loadFileFromserver(0, strSuffix);
                    }
                    if(boolsave) {
                        loadFileFromserver(1, strSuffix);
                    }
                    if(boolshare) {
                        loadFileFromserver(2, strSuffix);
                    }
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            builder.show();
        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {
            // Cancel acts only in view-only mode and reads the first head row from getPOSHead.
            if(_Global.boolPageViewOnly) {
                dbTransfer db = new dbTransfer(this);
                Cursor c = db.getPOSHead();
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    final String sHeadNum = c.getString(c.getColumnIndex("s_transfer_head_inumber"));
                    c.getString(c.getColumnIndex("s_req_cancel"));
                    c.getString(c.getColumnIndex("s_req_closed"));
                    String sRefList = c.getString(c.getColumnIndex("s_ref_by_list"));
                    String sACDC = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                    // Null reference list and status become empty strings so the isEmpty and
                    // equalsIgnoreCase calls below cannot throw.
                    if(sRefList == null) {
                        sRefList = "";
                    }
                    if(sACDC == null) {
                        sACDC = "";
                    }

                    String sGID = db.getPosByGID(c.getString(c.getColumnIndex("s_gid")));
                    c.close();

                    String sDocr = "";
                    // A null GID becomes an empty string, which fails the "50" comparison, so no
                    // dialog is shown at all.
                    if (sGID == null) {
                        sGID = sDocr;
                    }
                    if(sGID.equalsIgnoreCase("50")) {
                        String strbtn = ctx.getString(android.R.string.yes);
                        String msg = "";

                        // Picks the message and button: a document already closed or cancelled
                        // gets an informational message whose positive button does nothing; one
                        // with a non-empty reference list gets a different button label and is
                        // closed; otherwise it is cancelled.
                        if(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
                            msg = "\u0e04\u0e38\u0e13\u0e44\u0e14\u0e49\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e2b\u0e23\u0e37\u0e2d\u0e1b\u0e34\u0e14\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e19\u0e35\u0e49\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27";
                        } else if (!sRefList.isEmpty()) {
                            msg = "\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e16\u0e39\u0e01\u0e2d\u0e49\u0e32\u0e07\u0e2d\u0e34\u0e07\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27 \u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 \u0e08\u0e30\u0e2a\u0e31\u0e48\u0e07\u0e1b\u0e34\u0e14 ... \u0e2b\u0e23\u0e37\u0e2d \u0e40\u0e1b\u0e34\u0e14\u0e44\u0e27\u0e49\u0e40\u0e0a\u0e48\u0e19\u0e40\u0e14\u0e34\u0e21 ";
                            strbtn = "\u0e1b\u0e34\u0e14";
                        } else {
                            msg = "\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e35\u0e49\u0e43\u0e0a\u0e48\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48";
                        }

                        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);

                        View v = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog wngDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
                        wngDialog.setsDetail1(msg);
                        wngDialog.setShowImage(false);
                        wngDialog.setTextFromDb();

                        // Final copies so the listener below can read the status and reference
                        // list.
                        final String sDocStatus = sACDC;
                        final String sRefByList = sRefList;
                        wngDialog.setPositiveButton(strbtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if(sDocStatus.equalsIgnoreCase("close") || sDocStatus.equalsIgnoreCase("cancel")) {

                                } else {
                                    String btn = "close";
                                    dbTransfer db = new dbTransfer(ctx);
                                    if (!sRefByList.isEmpty()) {
                                        db.ClosePos(sHeadNum);

                                    } else {
                                        btn = "cancel";
                                        db.CancelPos(sHeadNum);

                                    }
                                    // Puts "close" or "cancel" on the activity's own launching
                                    // intent and returns it with RESULT_OK before finishing.
                                    getIntent().putExtra("status", btn);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });

                        wngDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        wngDialog.show();
                    }
                } else {
                    // Reached when getPOSHead returns no rows; the dialog offers only a dismiss
                    // button.
                    String strbtn = ctx.getString(android.R.string.yes);
                    String msg = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e31\u0e1e\u0e42\u0e2b\u0e25\u0e14\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e44\u0e14\u0e49";
                    LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);

                    View v = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog wngDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
                    wngDialog.setsDetail1(msg);
                    wngDialog.setShowImage(false);
                    wngDialog.setTextFromDb();

                    wngDialog.setPositiveButton(strbtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    wngDialog.show();
                }
            }
        } else if (id == R.id.action_refresh) {
                RequestSaleFromServer();
        }

        return super.onOptionsItemSelected(item);
    }


}
