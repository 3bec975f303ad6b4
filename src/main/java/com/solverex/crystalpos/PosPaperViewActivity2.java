/*
 * Shows a point-of-sale report made of two tables: one lists each bill between a start date and an
 * end date, and the other holds a total row for one chosen day plus a grand-total row over all
 * bills. Three date fields each open a picker. The start and end fields reload only the bill table
 * through RefreshReport, and the footer field reloads only the totals table through
 * RefreshReportTotal. Every amount shown adds a fixed 7% VAT to the stored pre-VAT value. The
 * print menu item first saves a JPEG snapshot of the report view, then lets the user pick any file
 * and hands it to PrintDialogActivity with a resolved MIME type.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PosPaperViewActivity2 extends AppCompatActivity {

    /**
     * Context for the date picker dialogs, which are built inside anonymous listeners where this
     * would refer to the listener instead of the activity.
     */
    Context ctx;

    double dTotalEarnAmt = 0.0d, dTotalEarnAmtV = 0.0d;

    /**
     * DbDateStart and DbDateEnd hold database-format dates that go straight to the bill query.
     * DbDateCurrent holds the displayed input-format date and is converted to database format only
     * inside RefreshReportTotal.
     */
    String DbDateStart = _Global.getDateStart(), DbDateCurrent = _Global.CurrentInputDate(0),
            DbDateEnd = _Global.getDateEnd();
    /**
     * Year, zero-based month and day handed to each picker; every click resets them to today
     * before the dialog is built, so each dialog opens on today's date whatever was picked before.
     */
    int mYear, mMonth, mDay;

    /**
     * Request code for the file chooser; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int SELECT_FILE = 2;
    /**
     * Content URI of the file picked in onActivityResult; printDoc reads it, so it must be set
     * before printDoc runs.
     */
    Uri uriDoc;
    /**
     * The MIME type sent when the picked file's own type cannot be resolved.
     */
    String strDocTitle = "", strMimeType = "application/jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_pos_paper_view2);

        ActionBar actionBar = getSupportActionBar();
        // Assumes the theme provides an action bar, since getSupportActionBar returns null when
        // there is none.
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;

        TextView txtCuacc = findViewById(R.id.txtCuacc);
        TextView txtORG = findViewById(R.id.txtORG);
        txtCuacc.setText(_Global.getUserEmail());
        txtORG.setText(_Global.getOrgCode());

        // The bill table is filled for the default start and end dates, then the totals table for
        // today's date; each method clears only its own table, so neither call depends on the
        // other.
        RefreshReport();

        RefreshReportTotal();

        TextView txtDate = findViewById(R.id.txtDateStart);
        // The start field shows the input-format form of the stored database date; the picker
        // later writes both forms.
        String sInputDate = _Global.toInputDateFormat(DbDateStart, null, null);
        txtDate.setText(sInputDate);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // A fresh Calendar keeps the current time of day and takes only
                                // the picked year, month and day, with the month still zero-based
                                // as DatePicker delivers it.
                                final Calendar c = Calendar.getInstance();
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // The picked date is formatted for input first and then converted,
                                // so DbDateStart gets the database form the query expects while
                                // the field shows the readable form.
                                String sDate = _Global.toInputDateFormat(c.getTime(), null, null);
                                DbDateStart = _Global.toDbDateFormat(sDate, null, null);
                                txtDate.setText(sDate);

                                // Only the bill table is reloaded; the totals depend on the footer
                                // date, not on this range.
                                RefreshReport();

                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });

        TextView txtDateEnd = findViewById(R.id.txtDateEnd);
        String sInput = _Global.toInputDateFormat(DbDateEnd, null, null);
        txtDateEnd.setText(sInput);
        txtDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                final Calendar c = Calendar.getInstance();
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                String sDate = _Global.toInputDateFormat(c.getTime(), null, null);

                                // Same two-step conversion as the start date, keeping DbDateEnd in
                                // database format for the query.
                                DbDateEnd = _Global.toDbDateFormat(sDate, null, null);

                                txtDateEnd.setText(sDate);

                                RefreshReport();

                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });

        // Shown exactly as stored, because DbDateCurrent already holds the input-format string.
        TextView txtDateFoot = findViewById(R.id.txtDateFoot);
        txtDateFoot.setText(DbDateCurrent);
        txtDateFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                final Calendar c = Calendar.getInstance();
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                String sDate = _Global.toInputDateFormat(c.getTime(), null, null);
                                // Unlike the range fields, the footer keeps the input-format
                                // string and leaves the conversion to RefreshReportTotal.
                                DbDateCurrent = sDate;
                                txtDateFoot.setText(DbDateCurrent);

                                // Rebuilds both the daily row and the grand-total row; the grand
                                // total has no date filter but is rebuilt because the whole table
                                // is cleared.
                                RefreshReportTotal();

                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });


	}

    /**
     * Android calls this only for the configuration changes the manifest lists as handled by the
     * activity. It copies the text shown in the three date fields back into the stored strings and
     * reloads neither table.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        TextView txtDateFoot = findViewById(R.id.txtDateFoot);
        TextView txtDateStart = findViewById(R.id.txtDateStart);
        TextView txtDateEnd = findViewById(R.id.txtDateEnd);

        DbDateStart = txtDateStart.getText().toString();
        DbDateEnd = txtDateEnd.getText().toString();
        DbDateCurrent = txtDateFoot.getText().toString();

    }

    /**
     * The table holds no header row, so every row is removed before the new rows are added.
     */
    private void RefreshReport() {
        TableLayout table = findViewById(R.id.tlReport);
        int childCount = table.getChildCount();

        // Walks from the last child down, so removing a row never shifts the indexes still to be
        // visited; children that are not TableRow stay in place.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = table.getChildAt(i);
            if (child instanceof TableRow) table.removeView(child);
        }
        // Reads the stored range, so callers must update DbDateStart and DbDateEnd before calling.
        LoadDataFromDate(DbDateStart, DbDateEnd);
    }

    /**
     * Queries the bills between two database-format dates and appends one inflated row per bill to
     * tlReport. It never clears the table itself; RefreshReport does that first.
     */
    private void LoadDataFromDate(String sDateStart, String sDateEnd) {
        dTotalEarnAmt = 0.0;
        dTotalEarnAmtV = 0.0;

        String strQry;
        double dItemTotal, dItemVAT, dPAID_CASH, dPAID_XX;
        String sDate, sID, sPayType, sDelCanid;

        dbPOS db = new dbPOS(this);
        Cursor cursor = null;

        cursor = db.getPosReport(sDateStart, sDateEnd);

        int iNumberOfItem = 0;
        // A null cursor leaves the count at zero, so no rows are built. moveToFirst is needed
        // because a fresh cursor sits before its first row.
        if (cursor != null) {
            iNumberOfItem = cursor.getCount();
            cursor.moveToFirst();
        }

        if (iNumberOfItem > 0) {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout table = findViewById(R.id.tlReport);
        TableRow row;
        TextView label_tax;
        TextView label_inx;
        TextView label_dat;
        TextView label_iid;
        TextView label_amt;
        TextView label_amv;
        TextView label_amx;
        TextView label_px1;
        TextView label_px2;
        TextView label_vop;
        TextView label_tvo;

        // The count is reused as the 1-based sequence number shown in the first column, so the
        // loop runs once per cursor row: 3 rows show 1, 2 and 3.
        iNumberOfItem = 0;
        while (iNumberOfItem < cursor.getCount()) {
            iNumberOfItem = iNumberOfItem + 1;
            strQry = String.valueOf(iNumberOfItem);
            dItemTotal = cursor.getDouble(cursor.getColumnIndex("s_pos_head_total_earned_amt"));
            sDate = cursor.getString(cursor.getColumnIndex("s_docdate"));
            sDate = _Global.toInputDateFormat(sDate, null, null);
            sID = cursor.getString(cursor.getColumnIndex("s_ref_number"));
            sPayType = cursor.getString(cursor.getColumnIndex("s_pos_head_payment_type"));
            // The payment type must be non-null because equalsIgnoreCase is called on it. A Cash
            // bill shows its cash amount; any other type shows PromptPay plus credit, so 60 and 40
            // show as 100.
            if (sPayType.equalsIgnoreCase("Cash")) {
                dPAID_CASH = cursor.getDouble(cursor.getColumnIndex("s_pos_head_payment_cash"));
                dPAID_XX = 0.0d;
            }
            else {
                dPAID_CASH = 0.0d;
                dPAID_XX = cursor.getDouble(cursor.getColumnIndex("s_pos_head_payment_promptpay"));
                dPAID_XX += cursor.getDouble(cursor.getColumnIndex("s_pos_head_payment_credit"));
            }
            // Like the payment type, this marker must be non-null for the equalsIgnoreCase checks
            // below.
            sDelCanid= cursor.getString(cursor.getColumnIndex("s_addchgdelcancel"));

            row = (TableRow) inflater.inflate(R.layout.tablerow_pos_report2,
                    table, false);
            // Tags are the child count plus one, taken before the row is added. After
            // RefreshReport empties the table, the first row and all its cells get "1", the second
            // row "2", and so on.
            row.setTag(Integer.toString(table.getChildCount()+1));

            label_inx = (TextView) row.findViewById(R.id.textseq);
            label_inx.setTag(Integer.toString(table.getChildCount()+1));
            label_inx.setText(strQry);

            label_vop = (TextView) row.findViewById(R.id.textVoid);
            label_vop.setTag(Integer.toString(table.getChildCount()+1));

            label_dat = (TextView) row.findViewById(R.id.textDate);
            label_dat.setTag(Integer.toString(table.getChildCount()+1));
            label_dat.setText(sDate);

            label_iid = (TextView) row.findViewById(R.id.textid);
            label_iid.setTag(Integer.toString(table.getChildCount()+1));
            label_iid.setText(sID);

            // Shows the stored pre-VAT amount; VAT and the gross total are derived from it, so 100
            // gives a VAT of 7 and a total of 107.
            label_amt = (TextView) row.findViewById(R.id.textItemAmt);
            label_amt.setTag(Integer.toString(table.getChildCount()+1));
            label_amt.setText("" + CsgProviderHelper.Format(1, dItemTotal));
            // 7% VAT
            dItemVAT = dItemTotal * 7d/100;
            label_amv = (TextView) row.findViewById(R.id.textItemAmtV);
            label_amv.setTag(Integer.toString(table.getChildCount()+1));
            label_amv.setText("" + CsgProviderHelper.Format(1, dItemVAT));

            label_amx = (TextView) row.findViewById(R.id.textTotal);
            label_amx.setTag(Integer.toString(table.getChildCount()+1));

            label_tvo = (TextView) row.findViewById(R.id.textVoidamt);
            label_tvo.setTag(Integer.toString(table.getChildCount()+1));

            label_px1 = (TextView) row.findViewById(R.id.textPay);
            label_px1.setTag(Integer.toString(table.getChildCount()+1));

            label_px2 = (TextView) row.findViewById(R.id.textPaymore);
            label_px2.setTag(Integer.toString(table.getChildCount()+1));

            // A cancelled bill ("cancel") shows its gross amount only in the void column and leaves the
            // total and payment cells blank.
            if (sDelCanid.equalsIgnoreCase("cancel")) {
                label_vop.setText("X");

                label_amx.setText("");
                label_tvo.setText("" + CsgProviderHelper.Format(1, dItemTotal + dItemVAT));

                label_px1.setText("");
                label_px2.setText("");
            }
            else {
                label_vop.setText("");

                // A live bill shows the gross total and exactly one payment cell. The cell is
                // picked by the same Cash test used when reading the amounts, so the value shown
                // is the one read above for that type.
                label_amx.setText("" + CsgProviderHelper.Format(1, dItemTotal + dItemVAT));
                label_tvo.setText("");

                if (sPayType.equalsIgnoreCase("Cash")) {
                    label_px1.setText("" + CsgProviderHelper.Format(1, dPAID_CASH));
                    label_px2.setText("");
                }
                else {
                    label_px1.setText("");

                    label_px2.setText("" + CsgProviderHelper.Format(1, dPAID_XX));
                }
            }

            label_tax = (TextView) row.findViewById(R.id.textNumTax);
            label_tax.setTag(Integer.toString(table.getChildCount()+1));
            // The tax-number column repeats the bill's reference number.
            label_tax.setText(sID);

            table.addView(row);

            // Advancing only after the row is added keeps the loop count and the cursor position
            // in step.
            cursor.moveToNext();
        }

        }
        // Closed whether or not any rows were read; a null cursor is skipped.
        if (cursor != null) cursor.close();
    }

    /**
     * Every row is removed, then a new daily row and a new grand-total row are added each time.
     */
    private void RefreshReportTotal() {
        TableLayout table = findViewById(R.id.tlReportTotal);
        int childCount = table.getChildCount();

        for (int i = childCount - 1; i >= 0; i--) {
            View child = table.getChildAt(i);
            if (child instanceof TableRow) table.removeView(child);
        }

        // DbDateCurrent is kept in input format, so it is converted here before the query.
        String dateCurrent = _Global.toDbDateFormat(DbDateCurrent, null, null);

        // The daily row is added first and the grand-total row after it, which fixes their order
        // and their tags, "1" and "2".
        LoadDataFromDateTotal(dateCurrent);

        LoadGrandTotal();
    }

    /**
     * Builds one total row for a single database-format date from two aggregate queries: one for
     * kept bills and one for voided bills.
     */
    private void LoadDataFromDateTotal(String sDate) {
        double dItemTotal, dCashTotal, dOtherTotal, dTotalVAT, dVoidTotal, dVoidTotalVAT;

        int iRowCount, iRowCountVoid;

        dbPOS db = new dbPOS(this);
        Cursor cursor = null;

        // The cursor is read without moveToFirst, so getPosReportTotal must return it already
        // positioned on its single row; a null cursor would throw on the next line.
        cursor = db.getPosReportTotal(sDate);

        iRowCount = cursor.getInt(cursor.getColumnIndex("CountTotal"));
        dItemTotal = cursor.getDouble(cursor.getColumnIndex("Total"));
        dCashTotal = cursor.getDouble(cursor.getColumnIndex("TotalPayCash"));
        dOtherTotal = cursor.getDouble(cursor.getColumnIndex("TotalPayOther"));

         // This replaces the first cursor after closing it.
         cursor.close();
         cursor = db.getPosReportTotalVoid(sDate);

         iRowCountVoid = cursor.getInt(cursor.getColumnIndex("CountTotalVoid"));
         dVoidTotal = cursor.getDouble(cursor.getColumnIndex("TotalVoid"));
         cursor.close();


        // VAT comes from the pre-VAT sums: a total of 1000 gives 70 and a shown total of 1070, and
        // a void sum of 200 shows as 214.
        dTotalVAT = dItemTotal * 7d/100;
        dVoidTotalVAT = dVoidTotal * 7d/100;

        LayoutInflater inflater = getLayoutInflater();
        TableLayout table = findViewById(R.id.tlReportTotal);
        TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_pos_report_total,
                table, false);
        row.setTag(Integer.toString(table.getChildCount()+1));

        TextView label_inx = (TextView) row.findViewById(R.id.textcount);
        label_inx.setTag(Integer.toString(table.getChildCount()+1));
        label_inx.setText(String.valueOf(iRowCount));

        TextView label_invo = (TextView) row.findViewById(R.id.textcountVoid);
        label_invo.setTag(Integer.toString(table.getChildCount()+1));
        label_invo.setText(String.valueOf(iRowCountVoid));

        TextView label_amt = (TextView) row.findViewById(R.id.textItemAmt);
        label_amt.setTag(Integer.toString(table.getChildCount()+1));
        label_amt.setText("" + CsgProviderHelper.Format(1, dItemTotal));
        TextView label_amv = (TextView) row.findViewById(R.id.textItemAmtV);
        label_amv.setTag(Integer.toString(table.getChildCount()+1));
        // Same value as dTotalVAT, recomputed inline.
        label_amv.setText("" + CsgProviderHelper.Format(1, (dItemTotal * 7d/100)));

        TextView label_amx = (TextView) row.findViewById(R.id.textTotal);
        label_amx.setTag(Integer.toString(table.getChildCount()+1));
        label_amx.setText("" + CsgProviderHelper.Format(1, (dItemTotal + dTotalVAT)));

        TextView label_px1 = (TextView) row.findViewById(R.id.textPay);
        label_px1.setTag(Integer.toString(table.getChildCount()+1));
        // The cash and other-payment sums are shown as the query returns them, with no VAT added.
        label_px1.setText("" + CsgProviderHelper.Format(1, dCashTotal));

        TextView label_px2 = (TextView) row.findViewById(R.id.textPaymore);
        label_px2.setTag(Integer.toString(table.getChildCount()+1));
        label_px2.setText("" + CsgProviderHelper.Format(1, dOtherTotal));

        TextView label_tvo = (TextView) row.findViewById(R.id.textPayVoid);
        label_tvo.setTag(Integer.toString(table.getChildCount()+1));
        label_tvo.setText("" +CsgProviderHelper.Format(1, (dVoidTotal + dVoidTotalVAT)));

        TextView label_tax = (TextView) row.findViewById(R.id.textSumTax);
        label_tax.setTag(Integer.toString(table.getChildCount()+1));
        // The last cell counts every bill of the day, kept plus voided: 10 sales and 2 voids show
        // 12.
        label_tax.setText(String.valueOf(iRowCount + iRowCountVoid));

        table.addView(row);
    }

    /**
     * Builds the grand-total row over all bills with no date filter. It fills the same cells as
     * the daily row, but uses its own row layout and reads cash from a TotalPay column.
     */
    private void LoadGrandTotal() {
        double dItemTotal, dCashTotal, dOtherTotal, dTotalVAT, dVoidTotal, dVoidTotalVAT;

        int iRowCount, iRowCountVoid;

        // Nothing is removed here, so this must run after the daily row has been added to the
        // freshly cleared table.
        TableLayout table = findViewById(R.id.tlReportTotal);
        dbPOS db = new dbPOS(this);
        Cursor cursor = null;

        // As with the daily query, the cursor is read in place and must already be on its row.
        cursor = db.getPosReportGrandTotal();
        iRowCount = cursor.getInt(cursor.getColumnIndex("CountTotal"));
        dItemTotal = cursor.getDouble(cursor.getColumnIndex("Total"));
        dCashTotal = cursor.getDouble(cursor.getColumnIndex("TotalPay"));
        dOtherTotal = cursor.getDouble(cursor.getColumnIndex("TotalPayOther"));
        cursor.close();


        dTotalVAT = dItemTotal * 7d/100;

        LayoutInflater inflater = getLayoutInflater();
        TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_pos_report_grand_total,
                table, false);
        row.setTag(Integer.toString(table.getChildCount()+1));

        TextView label_inx = (TextView) row.findViewById(R.id.textcount);
        label_inx.setTag(Integer.toString(table.getChildCount()+1));
        label_inx.setText(String.valueOf(iRowCount));

        // Each cursor is closed right after it is read, so running the void query after the count
        // cell is filled does not change any value.
        cursor = db.getPosReportGrandTotalVoid();
        iRowCountVoid = cursor.getInt(cursor.getColumnIndex("CountTotalVoid"));
        dVoidTotal = cursor.getDouble(cursor.getColumnIndex("TotalVoid"));
        cursor.close();
        dVoidTotalVAT = dVoidTotal * 7d/100;

        TextView label_invo = (TextView) row.findViewById(R.id.textcountVoid);
        label_invo.setTag(Integer.toString(table.getChildCount()+1));
        label_invo.setText(String.valueOf(iRowCountVoid));

        TextView label_amt = (TextView) row.findViewById(R.id.textItemAmt);
        label_amt.setTag(Integer.toString(table.getChildCount()+1));
        label_amt.setText("" + CsgProviderHelper.Format(1, (dItemTotal )));
        TextView label_amv = (TextView) row.findViewById(R.id.textItemAmtV);
        label_amv.setTag(Integer.toString(table.getChildCount()+1));
        label_amv.setText("" + CsgProviderHelper.Format(1, (dItemTotal * 7d/100)));

        TextView label_amx = (TextView) row.findViewById(R.id.textTotal);
        label_amx.setTag(Integer.toString(table.getChildCount()+1));
        label_amx.setText("" + CsgProviderHelper.Format(1, (dItemTotal + dTotalVAT)));

        TextView label_px1 = (TextView) row.findViewById(R.id.textPay);
        label_px1.setTag(Integer.toString(table.getChildCount()+1));
        label_px1.setText("" + CsgProviderHelper.Format(1, dCashTotal));

        TextView label_px2 = (TextView) row.findViewById(R.id.textPaymore);
        label_px2.setTag(Integer.toString(table.getChildCount()+1));
        label_px2.setText("" + CsgProviderHelper.Format(1, dOtherTotal));

        TextView label_tvo = (TextView) row.findViewById(R.id.textPayVoid);
        label_tvo.setTag(Integer.toString(table.getChildCount()+1));
        // Voided bills are shown gross: 500 voided shows as 535.
        label_tvo.setText("" + CsgProviderHelper.Format(1, (dVoidTotal + dVoidTotalVAT)));

        TextView label_tax = (TextView) row.findViewById(R.id.textSumTax);
        label_tax.setTag(Integer.toString(table.getChildCount()+1));
        label_tax.setText(String.valueOf(iRowCount + iRowCountVoid));

        table.addView(row);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the bar from the print menu resource; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_print, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        switch (item.getItemId()) {

            case android.R.id.home:
                // Up acts like Back and returns to whichever screen is below this one, not to a
                // fixed parent.
                super.onBackPressed();
                return true;

            case R.id.action_about:
                About();
                return true;
            case R.id.action_sign_in:
                SignIn();
                return true;
            case R.id.action_print:
                // Print first saves a snapshot of the report, then opens the file chooser.
                onClickChooseFile();
                return true;

            case R.id.action_sign_up:
                SignUp();
                return true;
            case R.id.action_sign_out:
                SignOut();
                return true;

            case R.id.action_refresh_menu:
                RefreshMenu();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void RefreshMenu() {
    }

    private void SignIn() {
        Intent i;
        i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp() {
        Intent i;
        i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    private void SignOut() {
        // The helper's SignOut runs before MainActivity starts; finish() is not called, so this
        // screen stays on the back stack.
        CsgProviderHelper nter = new CsgProviderHelper();
        nter.SignOut(this);

        Intent i;
        i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About() {
        Intent i;
        i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * Draws the view as it is now into a full-size ARGB bitmap and writes it as the
     * highest-quality JPEG to posprint.jpg under CSG_DATA/PICS, replacing any earlier file. The
     * directory is created here if absent; errors are only logged.
     */
    private void viewToBitmap(View view) {
        // createBitmap throws if the view has not been laid out yet, because its width or height
        // is then zero.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        view.draw(canvas);

        File SD = Environment.getExternalStorageDirectory();
        File direct = new File(SD.getAbsolutePath() + "/CSG_DATA/PICS");
        // The result of mkdirs is ignored; if the directory cannot be made, the write below fails
        // and is only logged.
        direct.mkdirs();
        File dir = new File(direct, "");
        File out = new File(dir, "posprint.jpg");

        try {
            FileOutputStream fos = new FileOutputStream(out);
            returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onClickChooseFile() {
        // Only the llPrint part of the layout is captured, and the JPEG is on storage before the
        // chooser opens.
        View view = findViewById(R.id.llPrint);
        viewToBitmap(view);

        Intent intent = new Intent();
        // Any MIME type is allowed, but only openable content is offered; the pick returns to
        // onActivityResult under SELECT_FILE.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(Intent.createChooser(intent, "Select File to Print"), SELECT_FILE);
    }

    private void printDoc() {
        Intent th_print = new Intent(this, PrintDialogActivity.class);
        // The content resolver may not know the type; in that case strMimeType is sent instead.
        String sType = getContentResolver().getType(uriDoc);
        th_print.setDataAndType(uriDoc, sType != null ? sType : strMimeType);
        th_print.putExtra("title", strDocTitle);
        startActivity(th_print);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Cancelled picks do nothing. Any picked file is sent to printDoc.
        if(resultCode == RESULT_OK) {
            if(requestCode == SELECT_FILE) {

                // The picked content URI is stored for printDoc, which reads it next.
                uriDoc = intent.getData();

                MainActivity.getPath(this, uriDoc);

                printDoc();

            }


        }
        // The superclass is called for every result, whether it was handled here or not.
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
