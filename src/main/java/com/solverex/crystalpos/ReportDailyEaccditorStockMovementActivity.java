/*
 * Shows a stock movement report that is read from a local database and drawn as a zoomable table.
 * onCreate applies translated labels and builds the source spinner, then getReportFromDB reads the
 * report head for the selected source. It draws the items grouped by product, with a total row for
 * each group. loadLayout swaps in a fresh report layout and wires a zoom seek bar whose position
 * is kept in an option cookie, and onClickGenFile saves the drawn layout as an image and opens it
 * in a viewer. The refresh menu item sends a request through dbRequest and polls a content
 * provider once a second until data arrives or a timeout passes, then reads the report again.
 * cvSum is shared between getReportFromDB and setTableItem for group totals,
 * iCurrentSelectionSource picks the source key, and reqLitecall controls the polling loop.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportDailyEaccditorStockMovementActivity extends AppCompatActivity {
    ProgressDialog mProgressDialog;
    String strPACKAGE_NAME;
    /**
     * Parallel arrays: sExecAdapterVal holds the source keys used for database lookups and saved
     * in the cookie, sExecAdapterNew holds the spinner labels, and intImgRes holds the icons at
     * the same index. setSpinner may replace all three, and they must keep equal lengths because
     * one spinner index is used across them.
     */
    String[] sExecAdapterVal = {"storage", "backenderp"};
    String[] sExecAdapterNew = {"1.มาจาก cloud storage", "2.มาจาก Formula ที่บริษัท"};
    int[] intImgRes = {R.drawable.server_storage1, R.drawable.server_storage1};

    LinearLayout reportLoadLayout;
    SeekBar sbZoom;
    double iZoom = 1.00;
    /**
     * Static, so the last zoom progress is shared by every instance of this activity; -1 means no
     * saved zoom has been read yet.
     */
    static int iProcess = -1;
    /**
     * iMax is the seek bar range, and iHalf (100 for a range of 200) is the centre position that
     * maps to a zoom of exactly 1.0.
     */
    int iMax = 200;
    int iHalf = iMax / 2;
    /**
     * Skips the reload on the spinner's first selection callback, because onCreate already calls
     * getReportFromDB once.
     */
    boolean isFistTime = true;
    Context ctx;
    /**
     * Running in, out and balance sums for the product group being drawn. The sums are reset to
     * zero at each new group header and added to row by row in setTableItem.
     */
    ContentValues cvSum = new ContentValues();
    String sLastCode = "";
    int iIndex = 0;
    int iCurrentSelectionSource = 0;
    ContentValues cvText;
    /**
     * True while a refresh request is being polled; Cancel and every ending branch set it false,
     * and the polling runnable returns at once when it is false.
     */
    boolean reqLitecall = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        _Global.getPackageName();
        setContentView(R.layout.activity_report_daily_eaccditor_stock_movement);
        setTitle("รายงานเคลื่อนไหวสินค้าคงเหลือ");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        // cvText must exist before getTranslateFromDb, because its values are passed to genView as
        // the default text for each view id.
        setCvTextDefault();
        getTranslateFromDb();

        ctx = ReportDailyEaccditorStockMovementActivity.this;
        CsgProviderHelper.setDecimalDigit(2,2,0);
        setSpinner();
        getReportFromDB();
    }
    /**
     * Default texts keyed by view id name; only txtHeader has one, and other ids get null from
     * getAsString.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtHeader","แหล่งที่มา");
    }
    /**
     * Reads the translation rows for this activity tag in the user's language and applies each one
     * to the view whose resource id name matches. If fewer than 8 rows exist, or none at all, it
     * generates the rows and queries again before applying them.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbup = new dbUserProfile(this);
        String myLanguage = dbup.getMyLanguage();
        dbTranslate dbTran = new dbTranslate(this);
        String tagActivity = "REPORTALL_DETAILS_ACTIVITY";

        Cursor c = dbTran.getAllItemFromActivity(tagActivity, myLanguage);
        if (c != null ) {
            c.moveToFirst();
            int iRec = c.getCount();
            if (iRec > 0) {
                // A set with fewer than 8 rows is treated as incomplete, so it is regenerated and
                // queried again. The loop below then uses the new cursor and count.
                if (iRec < 8) {
                    dbTran.genTextFromreportalldetail(null);
                    dbTran.genEmptyTextreportalldetail(myLanguage);

                    c.close();
                    c = dbTran.getAllItemFromActivity(tagActivity, myLanguage);
                    c.moveToFirst();
                    iRec = c.getCount();
                }
                for (int i = 0; i < iRec; i++) {
                    String view_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String view_text = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String view_type = c.getString(c.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id of that name exists in this package, so
                    // rows for views that are absent here are skipped.
                    int id = getResources().getIdentifier(view_id, "id", this.getPackageName());
                    if (id > 0) {
                        dbTran.genView(this, getWindow().getDecorView(), id, view_text, view_type, view_id, myLanguage, tagActivity, cvText.getAsString(view_id));
                    }
                    c.moveToNext();
                }
            } else {
                dbTran.genTextFromreportalldetail(null);
                dbTran.genEmptyTextreportalldetail(myLanguage);
                c.close();
                c = dbTran.getAllItemFromActivity(tagActivity, myLanguage);
                if (c != null) {
                    c.moveToFirst();
                    iRec = c.getCount();
                    for (int i = 0; i < iRec; i++) {
                        String view_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String view_text = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String view_type = c.getString(c.getColumnIndex("s_translate_item_type"));
                        int id = getResources().getIdentifier(view_id, "id", this.getPackageName());
                        if (id > 0) {
                            dbTran.genView(this, getWindow().getDecorView(), id, view_text, view_type, view_id, myLanguage, tagActivity, cvText.getAsString(view_id));
                        }
                        c.moveToNext();
                    }
                }

            }
            c.close();
        }
        dbTran.close();

    }
    /**
     * Replaces the current report view with a freshly inflated main layout at the same child
     * index. This way a reload starts from an empty report and does not stack a second copy. Every
     * findViewById after this call returns views from the new layout, so reportLoadLayout is
     * looked up again.
     */
    private void loadLayout() {
        //loadLayout
        View oldLayout = findViewById(R.id.reportLoadLayout);
        ViewGroup parent = (ViewGroup) oldLayout.getParent();
        int index = parent.indexOfChild(oldLayout);
        parent.removeView(oldLayout);
        View inflatedLayout = getLayoutInflater().inflate(R.layout.activity_report_daily_eaccditor_stock_movement_main, parent, false);
        parent.addView(inflatedLayout, index);

        reportLoadLayout =  (LinearLayout)findViewById(R.id.reportLoadLayout);
        // The display density turns the dp-style base widths below into pixels.
        final float scale = getResources().getDisplayMetrics().density;

        //Set zoom
        sbZoom  = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        // Restores the saved zoom when the layout loads; the cookie returns -1 when no value was
        // ever stored.
        dbOptionCookie cookie = new dbOptionCookie(ctx);
        iProcess = (int) cookie.getNumber("report_stock_movement_zoom", -1L);
        cookie.close();
        // The bar is set to the saved zoom, or centred when none is stored, before the listener is
        // attached, so this call does not fire onProgressChanged or write the zoom back.
        sbZoom.setProgress(iProcess != -1 ? iProcess : iMax/2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes both to the static field and to the cookie, so the zoom is
                // restored the next time the layout loads.
                ReportDailyEaccditorStockMovementActivity.iProcess = progress;
                dbOptionCookie cookie = new dbOptionCookie(ctx);
                cookie.setNumber("report_stock_movement_zoom", progress);
                cookie.close();

                // Linear mapping around the centre: progress 100 gives 1.0, 200 gives 100/140+1 ≈
                // 1.714, and 0 gives ≈ 0.286. With density 2 at progress 100 the width is 2 * 500
                // * 1.0 = 1000 px.
                iZoom = (double)(progress - iHalf) / 140 + 1;
                int width = (int) (scale * 500 * iZoom);
                reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The restored width uses the same base of 500 as the listener: density 2 with saved
        // progress 100 gives 2 * 500 * 1.0 = 1000 px.
        if(iProcess!=-1){
            iZoom = (double)(iProcess - iHalf) / 140 + 1;
            int width = (int) (scale * 500 * iZoom);
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else {
            iZoom = 1.00;
            int width = (int) (scale * 500 * iZoom);
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * Loads the report head for the selected source key. With a head row, it rebuilds the layout,
     * fills the company, date and source fields, then draws the item rows grouped by product. With
     * no head row, it shows the empty layout with a no-data header and hides both date fields. A
     * null head cursor leaves the screen as it is.
     */
    public void getReportFromDB() {
        String sService = sExecAdapterVal[iCurrentSelectionSource];
        dbDailyStockMovement dbSaleItem = new dbDailyStockMovement(this);
        Cursor cReportDailyHead = dbSaleItem.getReportHeadByCode(sService);
        if(cReportDailyHead!=null) {
            if (cReportDailyHead.getCount() > 0) {
                cReportDailyHead.moveToFirst();
                //LoadLayout
                loadLayout();

                TableLayout tbReport = (TableLayout) (findViewById(R.id.tbReport));
                LayoutInflater inflater = getLayoutInflater();
                // Drops any rows left from an earlier load before new rows are added.
                tbReport.removeAllViews();

                String company_name = cReportDailyHead.getString(cReportDailyHead.getColumnIndex("s_head_company_name"));
                String company_tax_id = cReportDailyHead.getString(cReportDailyHead.getColumnIndex("s_head_company_tax_id"));
                TextView txtTaxID = (TextView) findViewById(R.id.txtTaxID);
                TextView txtComHeader = (TextView) findViewById(R.id.txtComHeader);
                txtTaxID.setText(company_tax_id);
                txtComHeader.setText(company_name);
                TextView txtDateNow = (TextView) findViewById(R.id.txtDateNow);
                txtDateNow.setText(_Global.CurrentInputDate(0));

                String strReqDate = cReportDailyHead.getString(cReportDailyHead.getColumnIndex("s_report_time_request"));
                String strResDate = cReportDailyHead.getString(cReportDailyHead.getColumnIndex("s_save_timestamp_upd_edit"));
                // These results are the fallback text; they are replaced below when the value
                // parses as a full timestamp.
                String strReqDate_forFormat = _Global.toInputDateFormat(strReqDate, PosColumnNames.YMDHMS, null);
                String strResDate_forFormat = _Global.toInputDateFormat(strResDate, PosColumnNames.YMDHMS, null);

                SimpleDateFormat dateFormatNeed = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
                // Values of 10 characters or more are tried against the pattern
                // yyyy-MM-dd'T'HH:mm:ss.SSSZ and shown as day-month-year with time. On
                // ParseException the fallback from toInputDateFormat stays in place.
                if (strReqDate.length() >= 10) {
                    SimpleDateFormat dateFormatDefault = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date shiftOpenDate = dateFormatDefault.parse(strReqDate);
                        strReqDate_forFormat = dateFormatNeed.format(new Date(shiftOpenDate.getTime()));
                    } catch (ParseException e) {}
                }
                if (strResDate.length() >= 10) {
                    SimpleDateFormat dateFormatDefault = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date shiftCloseDate = dateFormatDefault.parse(strResDate);
                        strResDate_forFormat = dateFormatNeed.format(new Date(shiftCloseDate.getTime()));
                    } catch (ParseException e) {}
                }

                TextView txtReqDate = (TextView) findViewById(R.id.txtReqDate);
                TextView txtResDate = (TextView) findViewById(R.id.txtResDate);

                txtReqDate.setText(strReqDate_forFormat);
                txtResDate.setText(strResDate_forFormat);

                String strSource = cReportDailyHead.getString(cReportDailyHead.getColumnIndex("s_report_source"));
                strSource = AppHelper.checkNameSource(strSource);
                TextView txtSource = (TextView) findViewById(R.id.txtSource);
                txtSource.setText(strSource);

                //bindItem
                String sReportCode = cReportDailyHead.getString(cReportDailyHead.getColumnIndex("s_report_code"));
                // Sorting by product code and then by save time keeps each product's rows together
                // and in time order. The grouping loop depends on this, since a product that
                // appeared in two separate runs would get two groups and two totals.
                String sOrder = "s_gprod_code" + "," + "s_save_milisec";
                Cursor cReportDailyItem = dbSaleItem.getReportItemByCode(sReportCode, sOrder,sService);
                if (cReportDailyItem != null) {
                    int iRec = cReportDailyItem.getCount();
                    if (iRec > 0) {
                        cReportDailyItem.moveToFirst();

                        // Code of the group now open; null means no group has been opened yet.
                        String s_head_fg_prod_code = null;
                        int i = 0;
                        for (int x = 0; x < iRec; x++) {

                            //s_gprod_code
                            String s_gprod_code = cReportDailyItem.getString(cReportDailyItem.getColumnIndex("s_gprod_code"));
                            String s_gprod_name = cReportDailyItem.getString(cReportDailyItem.getColumnIndex("s_gprod_name"));
                            String s_gprod_unitm = cReportDailyItem.getString(cReportDailyItem.getColumnIndex("s_gprod_unitm"));

                            //File head
                            if(s_gprod_code==null)
                                s_gprod_code = "";
                            // The comparison ignores case, so codes that differ only in letter
                            // case fall into one group.
                            if (!s_gprod_code.equalsIgnoreCase(s_head_fg_prod_code)) {
                                //File Item
                                if (null != s_head_fg_prod_code) {
                                    TableRow trItem = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_eaccditor_stock_movement_main_item, tbReport, false);
                                    TextView txtDocDate = (TextView) trItem.findViewById(R.id.txtDocDate);
                                    TextView txtDocNo = (TextView) trItem.findViewById(R.id.txtDocNo);
                                    TextView txtIn = (TextView) trItem.findViewById(R.id.txtIn);
                                    TextView txtOut = (TextView) trItem.findViewById(R.id.txtOut);
                                    TextView txtBalance = (TextView) trItem.findViewById(R.id.txtBalance);
                                    TextView txtDescription = (TextView) trItem.findViewById(R.id.txtDescription);
                                    double sum_in_qty = cvSum.getAsDouble("s_in_qty");
                                    double sum_out_qty = cvSum.getAsDouble("s_out_qty");
                                    txtDocDate.setText("");
                                    txtDocNo.setText("");
                                    txtDescription.setText("รวม");
                                    txtIn.setText(new CsgProviderHelper().Format(1, sum_in_qty));
                                    txtOut.setText(new CsgProviderHelper().Format(1, sum_out_qty));
                                    txtBalance.setText(new CsgProviderHelper().Format(1, sum_in_qty - sum_out_qty));
                                    tbReport.addView(trItem);
                                }

                                //File Header
                                TableRow trHeader = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_eaccditor_stock_movement_main_header, tbReport, false);
                                TableRow trGroup = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_eaccditor_stock_movement_main_group, tbReport, false);
                                TextView txtProdName = (TextView) trGroup.findViewById(R.id.txtProdName);
                                TextView txtProdUnit = (TextView) trGroup.findViewById(R.id.txtProdUnit);
                                txtProdName.setText(s_gprod_name);
                                txtProdUnit.setText(s_gprod_unitm);
                                tbReport.addView(trGroup);
                                tbReport.addView(trHeader);

                                // Starts the new group's sums at zero. setTableItem reads these
                                // keys, so they must be set before the group's first item is
                                // added.
                                cvSum.put("s_in_qty",0.00);
                                cvSum.put("s_out_qty",0.00);
                                cvSum.put("s_balance_qty",0.00);
                                s_head_fg_prod_code = s_gprod_code;
                            }

                            //Bind item in
                            i++;
                            setTableItem(String.valueOf(i), cReportDailyItem,tbReport);
                            cReportDailyItem.moveToNext();
                        }
                        //Last process bind
                        if (null != s_head_fg_prod_code) {
                            TableRow trItem = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_eaccditor_stock_movement_main_item, tbReport, false);
                            TextView txtDocDate = (TextView) trItem.findViewById(R.id.txtDocDate);
                            TextView txtDocNo = (TextView) trItem.findViewById(R.id.txtDocNo);
                            TextView txtIn = (TextView) trItem.findViewById(R.id.txtIn);
                            TextView txtOut = (TextView) trItem.findViewById(R.id.txtOut);
                            TextView txtBalance = (TextView) trItem.findViewById(R.id.txtBalance);
                            TextView txtDescription = (TextView) trItem.findViewById(R.id.txtDescription);
                            double sum_in_qty = cvSum.getAsDouble("s_in_qty");
                            double sum_out_qty = cvSum.getAsDouble("s_out_qty");
                            txtDocDate.setText("");
                            txtDocNo.setText("");
                            txtDescription.setText("รวม");
                            txtIn.setText(new CsgProviderHelper().Format(1, sum_in_qty));
                            txtOut.setText(new CsgProviderHelper().Format(1, sum_out_qty));
                            txtBalance.setText(new CsgProviderHelper().Format(1, sum_in_qty - sum_out_qty));
                            tbReport.addView(trItem);
                        }
                    }
                    cReportDailyItem.close();
                }
            } else {
                loadLayout();
                TableLayout tbItem = (TableLayout) (findViewById(R.id.tbReport));
                tbItem.removeAllViews();
                TextView txtHeader = (TextView) (findViewById(R.id.txtReportHeader));
                txtHeader.setText("ไม่มีข้อมูล");
                TextView txtDate1 = (TextView) (findViewById(R.id.txtDateFrom));
                txtDate1.setVisibility(View.GONE);
                TextView txtDate2 = (TextView) (findViewById(R.id.txtDate1));
                txtDate2.setVisibility(View.GONE);
            }
            cReportDailyHead.close();
        }
        dbSaleItem.close();
    }
    /**
     * Reads the row at the cursor's current position and adds its three quantities to cvSum. It
     * then appends a table row with the type label, formatted date, document number and
     * quantities. It does not move the cursor; the caller calls moveToNext.
     */
    private void setTableItem(String Text, Cursor c,TableLayout tbItem) {
        LayoutInflater inflater = getLayoutInflater();
        String s_code = c.getString(c.getColumnIndex("s_code"));
        String s_doc_date = c.getString(c.getColumnIndex("s_doc_date"));
        String s_ref_type = c.getString(c.getColumnIndex("s_ref_type"));
        double s_in_qty = c.getDouble(c.getColumnIndex("s_in_qty"));
        double s_out_qty = c.getDouble(c.getColumnIndex("s_out_qty"));
        double s_balance_qty = c.getDouble(c.getColumnIndex("s_balance_qty"));
        cvSum.put("s_in_qty",cvSum.getAsDouble("s_in_qty") + s_in_qty);
        cvSum.put("s_out_qty",cvSum.getAsDouble("s_out_qty") + s_out_qty);
        cvSum.put("s_balance_qty",cvSum.getAsDouble("s_balance_qty") + s_balance_qty);

        TableRow tableRow = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_eaccditor_stock_movement_main_item, tbItem, false);
        TextView txtNo = (TextView) tableRow.findViewById(R.id.txtNo);
        TextView txtDocDate = (TextView) tableRow.findViewById(R.id.txtDocDate);
        TextView txtDocNo = (TextView) tableRow.findViewById(R.id.txtDocNo);
        TextView txtIn = (TextView) tableRow.findViewById(R.id.txtIn);
        TextView txtOut = (TextView) tableRow.findViewById(R.id.txtOut);
        TextView txtBalance = (TextView) tableRow.findViewById(R.id.txtBalance);
        TextView txtDescription = (TextView) tableRow.findViewById(R.id.txtDescription);

        txtDescription.setText(getTypeName(s_ref_type));
        txtDocDate.setText(_Global.toInputDateFormat(s_doc_date,null,null));
        txtDocNo.setText(s_code);
        txtIn.setText(new CsgProviderHelper().Format(1,s_in_qty));
        txtOut.setText(new CsgProviderHelper().Format(1,s_out_qty));
        txtBalance.setText(new CsgProviderHelper().Format(1,s_balance_qty));
        tbItem.addView(tableRow);
    }
    /**
     * Saves the report layout as an image file and opens it with any app that can view images. It
     * does nothing if no layout has been loaded yet or if saving returned null.
     */
    public void onClickGenFile(View v) {
        if (reportLoadLayout != null) {
            File oFileBitMap = AppHelper.saveBitMap(this, reportLoadLayout);
            if (oFileBitMap != null) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.parse("file://" + oFileBitMap.getAbsolutePath());
                } else {
                    uri = FileProvider.getUriForFile(ctx, "com.solverex.crystalpos.provider", oFileBitMap);
                }
                intent.setDataAndType(uri, "image/*");
                // Grants the receiving viewer read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }
    /**
     * Maps the six known reference-type codes to their display labels; any other code gives an
     * empty description.
     */
    private String getTypeName(String s_ref_type) {
        String strReturn = "";
        switch (s_ref_type){
            case "BIM":
                strReturn = "ซื้อเชื่อ";
                break;
            case "SIM":
                strReturn = "ขายเชื่อ";
                break;
            case "BRM":
                strReturn = "ซื้อสด";
                break;
            case "SRM":
                strReturn = "ขายสด";
                break;
            case "SCN":
                strReturn = "ลดหนี้";
                break;
            case "CSM":
                strReturn = "ยอดยกมา";
                break;
        }
        return strReturn;
    }
    /**
     * Steps by 5; SeekBar keeps the progress within 0..iMax, and a change fires the listener,
     * which resizes the layout and saves the value.
     */
    public void onClickZoomIn(View v) {
        sbZoom.setProgress(sbZoom.getProgress()+5);
    }
    public void onClickZoomOut(View v) {
        sbZoom.setProgress(sbZoom.getProgress()-5);
    }
    /**
     * Picks the source lists by the app's package name. Two package names get both sources, and a
     * third gets only the storage source with the source row hidden; any other package keeps the
     * field defaults. It then restores the source key saved under "report_daily" as the spinner
     * selection.
     */
    private void setSpinner() {
        strPACKAGE_NAME = getApplicationContext().getPackageName();
        if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor") || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")) {
            sExecAdapterVal = new String[]{"storage", "backenderp"};
            sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP", "2.มาจาก Formula ที่บริษัท"};
            intImgRes = new int[]{R.drawable.server_storage1, R.drawable.server_storage1};
        } else if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")) {
            LinearLayout llSource = (LinearLayout) findViewById(R.id.llSource);
            llSource.setVisibility(View.GONE);
            sExecAdapterVal = new String[]{"storage"};
            sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP"};
            intImgRes = new int[]{R.drawable.server_storage1};
        }
        Spinner sp = (Spinner) findViewById(R.id.spSource);
        dbOptionCookie dbC = new dbOptionCookie(this);
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), intImgRes, sExecAdapterNew, sExecAdapterVal);
        sp.setAdapter(customAdapter);
        iCurrentSelectionSource = sp.getSelectedItemPosition();
        String _sp = dbC.getString("report_daily", "");
        Bundle bundle = new Bundle();
        for (int i = 0; i < sExecAdapterVal.length; i++) {
            bundle.putString(sExecAdapterVal[i], sExecAdapterNew[i]);
        }
        if (!_sp.isEmpty()) {
            // The saved key is passed to customAdapter.getPosition, and the result becomes both
            // the spinner selection and the source index used by getReportFromDB.
            int currentPosition = customAdapter.getPosition(_sp);
            sp.setSelection(currentPosition);
            iCurrentSelectionSource = currentPosition;
        } else {
            sp.setSelection(0);
            iCurrentSelectionSource = 0;
        }
        // Every selection saves the chosen key in the cookie. Each one except the first rebuilds
        // the layout and reloads the report for the new source.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                iCurrentSelectionSource = i;
                dbC.setString("report_daily", sExecAdapterVal[i]);
                if(!isFistTime) {
                    loadLayout();
                    getReportFromDB();
                }else
                    isFistTime =false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //    action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_daily, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh starts a remote request, the image item exports the report, and Home goes back
        // and then also reaches the super call because that case uses break.
        switch(item.getItemId()){
            case R.id.action_settings:return true;
            case R.id.refresh:
                RequestReportBuy();
                return true;
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.imgView:{
                onClickGenFile(null);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    //Request Report Buy
    private void RequestReportBuy() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        // Cancel clears reqLitecall, so the next poll tick stops the loop.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();

        reqLitecall = true;

        // strQuest is the generated request id; it links the stored request to the later polling
        // call.
        String strQuest = _Global.getGID("request");
        String sService="";
        sService =sExecAdapterVal[iCurrentSelectionSource];

        ContentValues cv = new ContentValues();
        cv.put("s_report_source",sService);
        cv.put("s_report_layout","1");
        cv.put("s_function","s_get_stock_movement");
        cv.put("s_cuacc",_Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_role_access",_gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_MOVEMENT, true));

        dbRequest dbR = new dbRequest(ctx);
        // Earlier requests for the same function are removed first, so only this one stays
        // pending.
        dbR.deleteByFunction("s_get_stock_movement");
        Bundle bReqdata = dbR.ReqData(strQuest,cv);
        dbR.close();
        int iResult = bReqdata.getInt("iResult");
        if(iResult==0) {
            final Handler handler;
            long iStartTimeLoop = System.currentTimeMillis();
            handler =new Handler(Looper.getMainLooper());
            // The first run happens right away. Each later run is reposted 1000 ms after the one
            // before while the result is not ready and the timeout has not passed.
            handler.post(new Runnable() {
                public void run() {
                    if(!reqLitecall)return;
                    Bundle bData = new Bundle();
                    bData.putString("s_quest_num", strQuest);
                    bData.putString("s_cuacc", _Global.getUserEmail());
                    bData.putString("s_orgcode", _Global.getOrgCode());

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle extraBundle = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", bData);

                    int iResult;
                    // A null reply from the provider call ends the polling and closes the dialog.
                    if (extraBundle ==null){
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }
                    iResult = extraBundle.getInt("iResult");
                    // iResult 0 means the result is ready; an empty or missing list ends polling
                    // without reloading the report.
                    if (iResult == 0) {
                        String ja_list_data = null;
                        ja_list_data = extraBundle.getString("ja_list_data");

                        if(ja_list_data==null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        if(ja_list_data.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        try {
                            JSONArray jArrayCustomers = new JSONArray(ja_list_data);
                            jArrayCustomers.getJSONObject(0);
                            jArrayCustomers.length();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // The raw JSON text is kept as a tag on txtData. The report itself is
                        // reloaded from the local database by getReportFromDB after a 3 second
                        // delay, which shows the finished message.
                        TextView txtData = (TextView) findViewById(R.id.txtData);
                        txtData.setTag(ja_list_data);
                        mProgressDialog.setMessage("เสร็จสิ้น...");
                        _Global.boolHasDownload = true;
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                mProgressDialog.dismiss();
                                getReportFromDB();
                            }
                        }, 3000);
                        // Cleared at once, so any tick already queued returns early; the delayed
                        // reload still runs.
                        reqLitecall =false;
                    } else {
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;
                        if (iResult != -3)
                        {
                            String sResult = extraBundle.getString("sResult");
                            if (sResult != null && !sResult.isEmpty()) {
                                sResult = sResult.replace("-1", "");
                                sResult = sResult.replace("lost pw call fail", "");
                                if (sResult.equalsIgnoreCase("Waiting")) {

                                }
                            }
                        }
                        // Keeps polling while the elapsed time is under intGCM_Timeout seconds.
                        // With a timeout of 60 and 12.5 s elapsed, iDif is (int)(60 - 12500/1000)
                        // = 48. The message shows the seconds left and whether the request is
                        // confirmed yet.
                        if(System.currentTimeMillis()- iStartTimeLoop <_Global.intGCM_Timeout *1000) {
                            int iDif = (int)(_Global.intGCM_Timeout - (System.currentTimeMillis()-iStartTimeLoop)/1000);
                            dbRequest dbR = new dbRequest(ctx);
                            boolean confirm = dbR.getDataConfirm(strQuest);
                            String strText = (confirm) ?"ร้องขอแล้วรอสักครู่...": "กำลังร้องขอรอสักครู่...";
                            mProgressDialog.setMessage(strText + String.valueOf(iDif) );
                            handler.postDelayed(this, 1000);
                        }else {
                            mProgressDialog.dismiss();
                            reqLitecall =false;
                        }
                    }
                }
            });
        }else {
            // The request could not be stored, so no polling starts and the dialog closes.
            mProgressDialog.dismiss();
            reqLitecall =false;
        }
    }
}
