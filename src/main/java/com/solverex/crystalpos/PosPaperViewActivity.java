/*
 * Shows a sales report for a date range: the company header comes from the company table, and each
 * sale row from getPosReport shows its amount, a 7 percent figure derived from it and running
 * totals. Two date fields open date pickers that rewrite DbDateStart or DbDateEnd and then rebuild
 * the table, so these fields and the two totals are the state shared between the listeners and the
 * loaders. The print menu item first saves the llPrint view as a JPEG on external storage and then
 * opens a system file picker. The chosen file's URI is handed to PrintDialogActivity with its MIME
 * type and title.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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

public class PosPaperViewActivity extends AppCompatActivity {

    /**
     * Running sums of the row amounts and their 7 percent figures; LoadDataFromDate zeroes them
     * before each rebuild, so they always cover only the range currently shown.
     */
    double dTotalEarnAmt=0;
    double dTotalEarnAmtV=0;
    /**
     * The range starts from _Global's values in database date format; the pickers overwrite these
     * and RefreshReport reads them.
     */
    String DbDateStart=_Global.getDateStart();
    String DbDateEnd=_Global.getDateEnd();
    /**
     * Picker start date: each click resets these to today before building the dialog, and
     * onDateSet stores the picked values afterwards.
     */
    int mYear;
    int mMonth;
    int mDay;
    Context ctx;
    /**
     * Sent as the "title" extra in printDoc and never reassigned here, so the title is always
     * empty.
     */
    String strDocTitle = "";
    /**
     * Fallback type used only when the content resolver reports no type for the chosen URI.
     */
    String strMimeType = "application/jpg";
    /**
     * Request code that onActivityResult matches to recognise the file picker's answer.
     */
    private static final int SELECT_FILE = 2;
    /**
     * Set from the picker result in onActivityResult and read by printDoc; it is null until a file
     * is picked.
     */
    Uri uriDoc;

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_pos_paper_view);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // ctx must be assigned before RefreshHeadReport, which builds dbCompany from it, and
        // before any date dialog is built with it.
        ctx = this;
        // The header is filled once, while the table is built here from the initial range and
        // rebuilt after each date pick.
        RefreshHeadReport();
        RefreshReport();

        final TextView txtDate = (TextView) findViewById(R.id.txtDateStart);
        // The stored value is in database format, so it is converted for display; the picker
        // stores the reverse conversion.
        txtDate.setText(_Global.toInputDateFormat(DbDateStart,null,null));
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar mCurrentDate = Calendar.getInstance();
                mYear = mCurrentDate.get(Calendar.YEAR);
                mMonth = mCurrentDate.get(Calendar.MONTH);
                mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker;
                mDatePicker=new DatePickerDialog(ctx,new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear,int selectedmonth, int selectedday) {

                final Calendar mCurrentDate = Calendar.getInstance();
                mCurrentDate.set(Calendar.YEAR, selectedyear);
                mCurrentDate.set(Calendar.MONTH, selectedmonth);
                mCurrentDate.set(Calendar.DAY_OF_MONTH, selectedday);
                // The picked date goes Calendar to display string to database string, so
                // DbDateStart keeps the same format as the value from _Global.
                String Date_select=  _Global.toInputDateFormat(mCurrentDate.getTime(), null, null) ;
                DbDateStart=_Global.toDbDateFormat(Date_select,null,null);
                txtDate.setText(Date_select);

                // Rebuilds with the new start and the current end; a start later than the end is
                // passed on to getPosReport as is.
                RefreshReport();
                mDay = selectedday;
                mMonth = selectedmonth;
                mYear = selectedyear;



                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();}
        });

        final TextView txtDateEnd = (TextView) findViewById(R.id.txtDateEnd);
        txtDateEnd.setText(_Global.toInputDateFormat(DbDateEnd,null,null));
        txtDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar mCurrentDate = Calendar.getInstance();
                mYear = mCurrentDate.get(Calendar.YEAR);
                mMonth = mCurrentDate.get(Calendar.MONTH);
                mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker;
                mDatePicker=new DatePickerDialog(ctx,new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear,int selectedmonth, int selectedday) {

                        final Calendar mCurrentDate = Calendar.getInstance();
                        mCurrentDate.set(Calendar.YEAR, selectedyear);
                        mCurrentDate.set(Calendar.MONTH, selectedmonth);
                        mCurrentDate.set(Calendar.DAY_OF_MONTH, selectedday);
                        String Date_select=  _Global.toInputDateFormat(mCurrentDate.getTime(), null, null) ;
                        // Mirrors the start picker, but updates only the end of the range.
                        DbDateEnd=_Global.toDbDateFormat(Date_select,null,null);
                        txtDateEnd.setText(Date_select);

                        RefreshReport();
                        mDay = selectedday;
                        mMonth = selectedmonth;
                        mYear = selectedyear;



                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();}
        });
    }
    //------------------------------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }
    //------------------------------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------------------------------
    private void RefreshHeadReport() {
        // Reads only the first company row; a null or empty cursor leaves the header views with
        // their layout text.
        dbCompany _company = new dbCompany(ctx);
        Cursor cmp = _company.getCompany();
        TextView com_name = (TextView) findViewById(R.id.ComName);
        TextView com_address = (TextView) findViewById(R.id.RAddress);
        TextView com_ms = (TextView) findViewById(R.id.Tax);
        TextView com_branch = (TextView) findViewById(R.id.RBranch);
        TextView com_branch_name = (TextView) findViewById(R.id.RBranchName);
        // A null cursor counts as zero rows, so moveToFirst and the column reads are skipped.
        int cCount = cmp != null ? cmp.getCount() : 0;
        if (cmp != null) {
            cmp.moveToFirst();
        }

        if (cCount > 0) {
            com_name.setText(cmp.getString(cmp.getColumnIndex("s_company_name")));
            com_address.setText(cmp.getString(cmp.getColumnIndex("s_company_address1")));
            com_ms.setText(cmp.getString(cmp.getColumnIndex("s_company_tax_id")));
        }
        if (cmp != null) {
            cmp.close();
        }
    }
    //------------------------------------------------------------------------------------------------------------------

    private void RefreshReport(){

        TableLayout reportlayout = (TableLayout) findViewById(R.id.tlReport);
        // Clearing first stops a second pick from appending rows under the old ones, and makes the
        // header's tag start again at "1".
        reportlayout.removeAllViews();

        LoadDataFromDate(DbDateStart,DbDateEnd);

    }

    //------------------------------------------------------------------------------------------------------------------
    private void LoadDataFromDate(String cDbDateStart,String cDbDateEnd) {


        // With no rows the totals stay zero and still get written below, so an empty range shows
        // formatted zeros rather than old sums.
        dTotalEarnAmt=0;
        dTotalEarnAmtV=0;
        dbPOS _pos = new dbPOS(this);
        Cursor _get = _pos.getPosReport(cDbDateStart, cDbDateEnd );

        // The row count is taken once; the loop then walks the cursor with moveToNext, one step
        // per row.
        int cNum = (_get != null ? _get.getCount() : 0);
        if (_get != null) {
            _get.moveToFirst();
        }

        if (cNum > 0) {

            LayoutInflater reportLayoutInfaltor = getLayoutInflater();
            TableLayout reportlayout = (TableLayout) findViewById(R.id.tlReport);

            // The column header row is added only when the range has data, so an empty range
            // leaves the table with no rows.
            TableRow row1 = (TableRow) reportLayoutInfaltor.inflate(R.layout.tablerow_pos_reporthead, reportlayout, false);
            row1.setTag(Integer.toString(reportlayout.getChildCount() + 1));
            reportlayout.addView(row1);


            for (int i = 0; i < cNum; i++) {



                double dItemAmt = _get.getDouble(_get.getColumnIndex("s_pos_head_total_earned_amt"));
                String sItemDate = _Global.toInputDateFormat(_get.getString(_get.getColumnIndex("s_docdate")),null,null);
                String sItemRefno = _get.getString(_get.getColumnIndex("s_ref_number"));
                String sItemCusname = _get.getString(_get.getColumnIndex("s_pos_head_gperson_name"));
                String sItemTaxid = _get.getString(_get.getColumnIndex("s_pos_head_gperson_taxid"));
                String sItemBranch = _get.getString(_get.getColumnIndex("s_pos_head_gperson_branch"));
                String sItemBranchName = _get.getString(_get.getColumnIndex("s_pos_head_gperson_branch_name"));



                TableRow row = (TableRow) reportLayoutInfaltor.inflate(R.layout.tablerow_pos_report, reportlayout, false);
                // Tags are computed before addView, so a row and all its cells share one tag: the
                // header is "1", the first data row "2", the next "3", and so on.
                row.setTag(Integer.toString(reportlayout.getChildCount() + 1));

                TextView textid = (TextView) row.findViewById(R.id.textid);
                textid.setTag(Integer.toString(reportlayout.getChildCount() + 1));
                textid.setText(sItemRefno);

                TextView textDate = (TextView) row.findViewById(R.id.textDate);
                textDate.setTag(Integer.toString(reportlayout.getChildCount() + 1));
                textDate.setText(sItemDate);

                TextView textCusName = (TextView) row.findViewById(R.id.textCusName);
                textCusName.setTag(Integer.toString(reportlayout.getChildCount() + 1));
                textCusName.setText(sItemCusname);

                TextView textTaxid = (TextView) row.findViewById(R.id.textTaxid);
                textTaxid.setTag(Integer.toString(reportlayout.getChildCount() + 1));
                textTaxid.setText(sItemTaxid);

                TextView textBranch = (TextView) row.findViewById(R.id.textBranch);
                textBranch.setTag(Integer.toString(reportlayout.getChildCount() + 1));
                textBranch.setText(sItemBranch);

                TextView textBranchName = (TextView) row.findViewById(R.id.textBranchName);
                textBranchName.setTag(Integer.toString(reportlayout.getChildCount() + 1));
                textBranchName.setText(sItemBranchName);

                TextView textItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
                textItemAmt.setTag(Integer.toString(reportlayout.getChildCount() + 1));
                textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                // Derived figure per row, for example an amount of 1500 gives 1500 * 7 / 100 =
                // 105.
                double dItemAmtV = ( dItemAmt * 7 ) / 100;

                TextView textItemAmtV = (TextView) row.findViewById(R.id.textItemAmtV);
                textItemAmtV.setTag(Integer.toString(reportlayout.getChildCount() + 1));
                textItemAmtV.setText(CsgProviderHelper.Format(1, dItemAmtV));


                // Rows of 1500 and 200 give totals of 1700 and 119.
                dTotalEarnAmt=dTotalEarnAmt+dItemAmt;
                dTotalEarnAmtV=dTotalEarnAmtV+dItemAmtV;

                reportlayout.addView(row);

                _get.moveToNext();



            }

        }

        // Closed whether or not any rows were read.
        if (_get != null) {
            _get.close();
        }

        // Written outside the row check so the footer always matches the range just loaded.
        TextView textTotal = (TextView) findViewById(R.id.textTotal);
        textTotal.setText(CsgProviderHelper.Format(1, dTotalEarnAmt));

        TextView textTotalv = (TextView) findViewById(R.id.textTotalv);
        textTotalv.setText(CsgProviderHelper.Format(1, dTotalEarnAmtV));

    }
    //------------------------------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------------------------------
    //Menu
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print, menu);
        return true;
    }

    /**
     * action_settings is consumed without doing anything, and ids not listed go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            // The up arrow acts like the back key and leaves this screen.
            super.onBackPressed();
            return true;
        }
        else if (id == R.id.action_about) {
            About();
            return true;
        }
        else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }
        else if (id == R.id.action_print) {
            // The print item saves the report image and then asks the user to pick the file to
            // print.
            onClickChooseFile();
            return true;
        }
        else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        else if (id == R.id.action_refresh_menu) {
            RefreshMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void RefreshMenu(){

    }

    private void SignIn() {

        Intent nextScreen = new Intent(this, SignInActivity.class);
        startActivity(nextScreen);


    }

    private void SignUp() {

        Intent nextScreen = new Intent(this, SignUpActivity.class);
        startActivity(nextScreen);


    }

    /**
     * Clears the sign-in through the helper, then starts MainActivity without finishing this
     * activity.
     */
    private void SignOut() {

        CsgProviderHelper helper = new CsgProviderHelper();
        helper.SignOut(this);

        Intent nextScreen = new Intent(this, MainActivity.class);
        startActivity(nextScreen);

    }

    private void About() {

        Intent nextScreen = new Intent(this, AboutActivity.class);
        startActivity(nextScreen);

    }

    private void viewToBitmap(View view) {
        // Sized to the view's current layout, so the view must already be measured; a width or
        // height of zero makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        //Draw the view inside the canvas
        view.draw(canvas);

        File sdCard = Environment.getExternalStorageDirectory();
        // The image goes to a fixed name in CSG_DATA/PICS on external storage and replaces the
        // last one. The folder is created here if absent; a failed open is only logged.
        File dir = new File(sdCard.getAbsolutePath() + "/CSG_DATA/PICS");
        dir.mkdirs();
        // An empty child name resolves to the folder itself, so the image lands directly in PICS.
        File file = new File(dir, "");
        File fileName = new File(file, "posprint.jpg");

        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            // Quality 100 is the highest JPEG setting, and JPEG drops the bitmap's alpha channel.
            returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //print
    //------------------------------------------------------------------------------------------------------------------
    private void onClickChooseFile() {

        // The image is only saved here; what gets printed is whatever file the user then picks,
        // which may be this posprint.jpg.
        viewToBitmap(findViewById(R.id.llPrint));
        Intent intent = new Intent();
        // Any MIME type is offered, but only sources that can open a stream for the file.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(
                Intent.createChooser(intent, "Select File to Print"), SELECT_FILE);
    }

    /**
     * Needs uriDoc to be set; its only caller is onActivityResult, right after assigning it.
     */
    private void printDoc() {

        Intent intent = new Intent(this, PrintDialogActivity.class);
        // The MIME type is the chosen file's type, falling back to the fixed jpg value.
        String sType = getContentResolver().getType(uriDoc);
        intent.setDataAndType(uriDoc, sType != null ? sType : strMimeType);
        intent.putExtra("title", strDocTitle);
        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Cancelled picks fall through with uriDoc unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_FILE:
                    // The URI of the picked document, which becomes the data handed to
                    // PrintDialogActivity.
                    uriDoc = result.getData();
                    // The returned path is not kept; printing goes through the URI itself.
                    MainActivity.getPath(this, uriDoc);

                    printDoc();
                    break;

            }
        }

        // Reached for every result, including cancelled ones and other request codes.
        super.onActivityResult(requestCode, resultCode, result);
    }
    //------------------------------------------------------------------------------------------------------------------

}
