/*
 * Shows a purchase report for a date range: a company header read once from dbCompany, then a
 * table with one row per record returned by dbBUY.getPosReport, each with its earned amount and a
 * 7% VAT figure, followed by totals of both. The range lives in DbDateStart and DbDateEnd in
 * database format. Tapping either date label opens a DatePickerDialog; the chosen date is
 * converted to display format, then to database format, and stored in the matching field. The
 * table is then rebuilt through RefreshReport, which clears the old rows before LoadDataFromDate
 * refills them and resets the totals.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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

import java.util.Calendar;

public class BuyPaperViewActivity extends AppCompatActivity {

    /**
     * Context handed to the database helpers and date dialogs; it is set in onCreate before
     * RefreshHeadReport needs it.
     */
    Context ctx;
    /**
     * Year, month and day passed to each DatePickerDialog; the month is zero-based, as
     * Calendar.MONTH returns it.
     */
    int mYear, mMonth, mDay;

    /**
     * Report range in database format, seeded from _Global when the activity instance is built and
     * replaced by each picked date; RefreshReport reads both.
     */
    String DbDateStart = _Global.getDateStart();
    String DbDateEnd = _Global.getDateEnd();

    /**
     * Running sums of the earned amount and its VAT over the rows shown; LoadDataFromDate zeroes
     * them before each fill, so a changed range does not add onto the previous totals.
     */
    double dTotalEarnAmt = 0;
    double dTotalEarnAmtV = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_buy_paper_view);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // ctx must be assigned before RefreshHeadReport, because dbCompany is built from it;
        // moving this line below the refresh calls would hand the helper a null field.
        ctx = this;

        // The header is filled once here; only the report table is rebuilt when a date changes.
        RefreshHeadReport();
        RefreshReport();

        final TextView txtDate = (TextView) findViewById(R.id.txtDateStart);
        String strDate = null;

        // The stored database-format start date is converted to display format for the label, and
        // the end label below is set up the same way.
        strDate = _Global.toInputDateFormat(DbDateStart, null, null);

        txtDate.setText(strDate);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always opens on today's date, since these three fields are
                // overwritten from a fresh Calendar on every tap, whatever date was picked before.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {


                                // A fresh Calendar keeps the current time of day and takes only
                                // the picked year, month and day, so the formatted result carries
                                // the chosen date.
                                Calendar myCal = Calendar.getInstance();
                                myCal.set(Calendar.YEAR, year);
                                myCal.set(Calendar.MONTH, monthOfYear);
                                myCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                String strDate = _Global.toInputDateFormat(myCal.getTime(), null, null);
                                // The display string is parsed back into database format, which is
                                // the form getPosReport receives through RefreshReport.
                                DbDateStart = _Global.toDbDateFormat(strDate, null, null);

                                txtDate.setText(strDate);
                                // Rebuilding here makes the table match the new range as soon as
                                // the dialog closes.
                                RefreshReport();

                                mDay = dayOfMonth;
                                mMonth = monthOfYear;
                                mYear = year;

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        final TextView txtDateEnd = (TextView) findViewById(R.id.txtDateEnd);
        String strDateEnd = null;

        strDateEnd = _Global.toInputDateFormat(DbDateEnd, null, null);

        txtDateEnd.setText(strDateEnd);
        txtDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog DateEnddatePickerDialog = new DatePickerDialog(ctx,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {


                                Calendar myCal = Calendar.getInstance();
                                myCal.set(Calendar.YEAR, year);
                                myCal.set(Calendar.MONTH, monthOfYear);
                                myCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                String strDateEnd = _Global.toInputDateFormat(myCal.getTime(), null, null);
                                // Only DbDateEnd changes in this listener, so the start bound
                                // keeps its last value.
                                DbDateEnd = _Global.toDbDateFormat(strDateEnd, null, null);

                                txtDateEnd.setText(strDateEnd);
                                RefreshReport();

                                mDay = dayOfMonth;
                                mMonth = monthOfYear;
                                mYear = year;

                            }
                        }, mYear, mMonth, mDay);
                DateEnddatePickerDialog.show();
            }
        });
    }
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    /**
     * Reads the company record and puts its name, address and tax id into the header. With a null
     * cursor or no rows, the header views are left untouched, and the cursor is closed whenever it
     * is not null.
     */
    private void RefreshHeadReport() {

        dbCompany dbHelper = new dbCompany(ctx);
        Cursor cc = dbHelper.getCompany();

        int arrayCount = 0;
        if (cc != null) {
            arrayCount = cc.getCount();
            cc.moveToFirst();
        }

        TextView txtComName = (TextView) findViewById(R.id.ComName);
        TextView txtAddress = (TextView) findViewById(R.id.RAddress);
        TextView txtTax = (TextView) findViewById(R.id.Tax);
        TextView txtBranch = (TextView) findViewById(R.id.RBranch);
        TextView txtBranchName = (TextView) findViewById(R.id.RBranchName);

        // Only the first row is read, as the cursor was moved there above.
        if (arrayCount > 0) {
            txtComName.setText(cc.getString(cc.getColumnIndex("s_company_name")));
            txtAddress.setText(cc.getString(cc.getColumnIndex("s_company_address1")));
            txtTax.setText(cc.getString(cc.getColumnIndex("s_company_tax_id")));
        }
        if (cc != null) {
            cc.close();
        }

    }

    /**
     * Removing all views first matters: LoadDataFromDate only appends, so without this each date
     * change would stack a new header and rows under the old ones.
     */
    private void RefreshReport() {

        TableLayout lHeadContainer = (TableLayout) findViewById(R.id.tlReport);
        lHeadContainer.removeAllViews();
        LoadDataFromDate(DbDateStart,DbDateEnd);
    }


    /**
     * Queries the buy records between the two database-format dates and appends a header row plus
     * one inflated row per record to tlReport. Each row shows reference, document date, person
     * name, tax id, branch, branch name, earned amount and VAT. The two totals are written even
     * when nothing matched.
     */
    private void LoadDataFromDate(String DateDBStart, String DateDBEnd) {
        dTotalEarnAmt = 0;
        dTotalEarnAmtV = 0;

        dbBUY bHead = new dbBUY(this);
        Cursor bReport = bHead.getPosReport(DateDBStart,DateDBEnd);

        int iRowCount = 0;
        if (bReport != null) {
            iRowCount = bReport.getCount();
            bReport.moveToFirst();
        }


        // The header row is added only when at least one record exists, so an empty range leaves
        // the table blank.
        if (iRowCount>0) {
            String strRefNumber = "";
            String strDocDate = "";
            String strCusName = "";
            String strTaxId = "";
            String strBranch= "";
            String strBranchName= "";

            LayoutInflater inflater = getLayoutInflater();
            TableLayout lHeadContainer = (TableLayout) findViewById(R.id.tlReport);

            TableRow rHeadRow = (TableRow) inflater.inflate(R.layout.tablerow_pos_reporthead, lHeadContainer, false);
            // Tags hold the index the row will take plus one: on an empty table the header gets
            // "1", the first record row "2" and the second "3".
            rHeadRow.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
            lHeadContainer.addView(rHeadRow);

            for (int x = 0; x < iRowCount; x++) {
                double vTotalEarnedAmt = bReport.getDouble(bReport.getColumnIndex("s_buy_head_total_earned_amt"));
                // The stored document date is converted to display format before it is shown.
                String sDocDate = _Global.toInputDateFormat(bReport.getString(bReport.getColumnIndex("s_docdate")),null,null);
                strDocDate = sDocDate;
                String sRefNumber = bReport.getString(bReport.getColumnIndex("s_ref_number"));
                strRefNumber = sRefNumber;
                String sCusName = bReport.getString(bReport.getColumnIndex("s_buy_head_gperson_name"));
                strCusName = sCusName;
                String sTaxId = bReport.getString(bReport.getColumnIndex("s_buy_head_gperson_taxid"));
                strTaxId = sTaxId;
                String sBranch = bReport.getString(bReport.getColumnIndex("s_buy_head_gperson_branch"));
                strBranch = sBranch;
                String sBranchName = bReport.getString(bReport.getColumnIndex("s_buy_head_gperson_branch_name"));
                strBranchName = sBranchName;

                TableRow rHeadRowReport = (TableRow) inflater.inflate(R.layout.tablerow_pos_report, lHeadContainer, false);
                // Every view in a row carries the same tag as its row, because the child count
                // does not change until the row is added at the end of the loop body.
                rHeadRowReport.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
                TextView id = (TextView) rHeadRowReport.findViewById(R.id.textid);
                id.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
                id.setText(strRefNumber);
                TextView txtDate = (TextView) rHeadRowReport.findViewById(R.id.textDate);
                txtDate.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
                txtDate.setText(strDocDate);
                TextView txtCusName = (TextView) rHeadRowReport.findViewById(R.id.textCusName);
                txtCusName.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
                txtCusName.setText(strCusName);
                TextView textTaxid = (TextView) rHeadRowReport.findViewById(R.id.textTaxid);
                textTaxid.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
                textTaxid.setText(strTaxId);
                TextView textBranch = (TextView) rHeadRowReport.findViewById(R.id.textBranch);
                textBranch.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
                textBranch.setText(strBranch);
                TextView textBranchName = (TextView) rHeadRowReport.findViewById(R.id.textBranchName);
                textBranchName.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
                textBranchName.setText(strBranchName);
                TextView textItemAmt = (TextView) rHeadRowReport.findViewById(R.id.textItemAmt);
                textItemAmt.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
                textItemAmt.setText(CsgProviderHelper.Format(1, vTotalEarnedAmt));

                // VAT at 7% of the earned amount
                double vat = 7 * vTotalEarnedAmt / 100;
                TextView textItemAmtV = (TextView) rHeadRowReport.findViewById(R.id.textItemAmtV);
                textItemAmtV.setTag(Integer.toString(lHeadContainer.getChildCount() + 1));
                textItemAmtV.setText(CsgProviderHelper.Format(1, vat));

                // The totals add the raw doubles and format only for display, so display rounding
                // does not enter the sums; for example, earned amounts 100 and 50 give VAT 7 and
                // 3.5 and totals 150 and 10.5.
                dTotalEarnAmt += vTotalEarnedAmt;
                dTotalEarnAmtV += vat;

                lHeadContainer.addView(rHeadRowReport);

                // Advancing after the row is built keeps the cursor aligned with x, and the loop
                // runs getCount times, so it stops at the last row.
                bReport.moveToNext();
            }

        }
        if (bReport != null) {
            bReport.close();
        }
        // With no rows, the totals still show the zeroes set at the top of the method.
        TextView Total = (TextView) findViewById(R.id.textTotal);
        Total.setText(CsgProviderHelper.Format(1,dTotalEarnAmt));

        TextView Totalv = (TextView) findViewById(R.id.textTotalv);
        Totalv.setText(CsgProviderHelper.Format(1,dTotalEarnAmtV ));
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_print, menu);
        return true;
    }

    /**
     * Home acts as back, and settings and print are consumed with no action. About, sign in, sign
     * up and sign out open other screens, and any other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }

        if (id == R.id.action_print) {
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

        if (id == R.id.action_refresh_menu) {
            RefreshMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void SignIn() {
        startActivity(new Intent(BuyPaperViewActivity.this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(BuyPaperViewActivity.this, SignUpActivity.class));
    }

    /**
     * CsgProviderHelper.SignOut runs first, so MainActivity is started only after that call
     * returns.
     */
    private void SignOut() {
        CsgProviderHelper csg = new CsgProviderHelper();
        csg.SignOut(BuyPaperViewActivity.this);
        // switch to MainActivity.
        startActivity(new Intent(BuyPaperViewActivity.this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(BuyPaperViewActivity.this, AboutActivity.class));
    }

    /**
     * The refresh menu item calls this empty method, so that item only consumes the event.
     */
    public void RefreshMenu() {
    }
}
