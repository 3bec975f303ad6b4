/*
 * Shows an inventory report screen with two tables built from locally stored report rows: a
 * turnover table and a dead-stock table, both limited to the data source key held in sSelectExec.
 * onCreate wires the zoom bar, calls setupSource to pick the source from saved options, company
 * data or a per-package default, then calls showData. showData translates labels, checks that
 * turnover data exists and calls RefreshReport to rebuild both tables. Taps on column views call
 * the sort handlers, which re-query in a chosen column and direction and refill the rows below
 * each header. The settings menu item inserts sample rows and restarts the activity, and a spinner
 * change saves the new source and reloads.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references and sort state live in fields. The table builders and sorters share tableLayout
 * and sSelectExec, so setupSource must set sSelectExec before any load or sort runs.
 */
public class ReportInventory extends AppCompatActivity {
    /**
     * Turnover table. Each zoom change rewrites its width, and RefreshReport and SortInventory
     * repopulate its rows.
     */
    TableLayout tlReport;
    SeekBar sbZoom;
    /**
     * Scratch reference that both sort methods reassign to whichever table they refill. It holds
     * nothing between calls.
     */
    TableLayout tableLayout;
    Double TotalAverage, Available, Turnover;
    /**
     * Fallback label texts keyed by view resource name. setCvTextDefault rebuilds it on every
     * getTranslateHead call and it is passed to genView. Keys not present give null from
     * getAsString.
     */
    ContentValues cvText;

    // for zoom
    double iZoom = 1;
    /**
     * SeekBar maximum. Together with iHalf it sets the zoom range: progress 0 gives a factor of
     * (0-100)/140+1 ≈ 0.286, and progress 200 gives ≈ 1.714.
     */
    int iMax = 200;
    /**
     * Progress at which the zoom factor is exactly 1, which means a table width of 700 dp.
     */
    int iHalf = 100;

    //Table executive
    String sSelectExec = "";
    /**
     * Spinner position last acted on. The listener compares new positions against it to skip
     * reloads when the position has not changed.
     */
    int iCurrentSelection9 = 0;
    /**
     * Source keys indexed by spinner position. The listener uses the selected position directly as
     * an index here, so this order must match strDataSource and intImgRes.
     */
    String[] sExecAdapterVal = new String[]{
            "storage",
            "accounting_firm",
            "backenderp",
            "accountant"
    };
    /**
     * Spinner display labels, one per key in sExecAdapterVal at the same index.
     */
    String[] strDataSource = new String[]{
            "1.มาจาก cloud storage",
            "2.มาจากสำนักงานบัญชี",
            "3.มาจาก Formula ที่บริษัท",
            "4.มาจากผู้ทำบัญชี (Outsource)"
    };
    /**
     * One icon per spinner entry. Its length must match the other two arrays passed to
     * CustomAdapter.
     */
    int[] intImgRes = {
            R.drawable.server_storage1,
            R.drawable.server_storage1,
            R.drawable.server_storage1,
            R.drawable.server_storage1
    };

    /**
     * Direction toggles for the turnover table, one per clickable column, each flipped on every
     * tap of its column. They are independent, so switching columns keeps each column's last
     * direction.
     */
    boolean boolSortName = false;
    boolean boolSortYTD = false;
    boolean boolSortLY_YTD = false;
    boolean boolSortDIFF = false;
    boolean boolSortTOTAL_LY = false;
    /**
     * The same kind of toggles for the dead-stock table. See onClickSortDeadStock(View) for which
     * column each flag drives.
     */
    boolean bboolSortName = false;
    boolean bboolSortYTD = false;
    boolean bboolSortLY_YTD = false;
    boolean bboolSortDIFF = false;
    boolean bboolSortTOTAL_LY = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_inventory_report);
        setTitle("Inventory Turnover");

        TextView txtComName = (TextView) findViewById(R.id.txtDoc);
        txtComName.setText("Inventory Turnover");

        //ActionBar Menu
        ActionBar mActionBar = null;
        // getSupportActionBar returns null when the theme has no action bar, and the next lines
        // call it without a check, so the activity theme must supply one.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // Labels are translated here, before the table and spinner are set up. showData calls
        // getTranslateHead again, so translation runs twice during onCreate.
        getTranslateHead();
        this.setTitle("Inventory Turnover");

        tlReport = (TableLayout) findViewById(R.id.tlReport);

        // Density converts the 700 dp base width to pixels inside the zoom listener. It is final
        // so the anonymous listener can read it.
        final float scale = getResources().getDisplayMetrics().density;

        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        // The listener is not attached yet, so this call fires no callback and only sets the
        // starting position.
        sbZoom.setProgress(iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a factor: 100 gives 1.0, 125 gives about 1.179 and 25 gives
                // about 0.464. Each zoom button press moves progress by 5, which changes the
                // factor by 5/140 ≈ 0.036, or about 25 dp of width.
                iZoom = (progress - iHalf) / 140.0 + 1;

                // Example: at density 2.0 and progress 25, the width is 2.0 × 700 × 0.4643 ≈ 650
                // px.
                int px = (int) (scale * 700.0F * iZoom);
                // The new params replace whatever the table had, so layout rules or margins set on
                // tlReport in XML are dropped. The table's parent must be a RelativeLayout for
                // these params to apply.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px, RelativeLayout.LayoutParams.WRAP_CONTENT);

                tlReport.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener is attached now, so this change fires onProgressChanged and applies the
        // starting width of about 325 dp.
        sbZoom.setProgress(25);

        setupSource();
        showData();
    }

    /**
     * SeekBar clamps progress to 0..iMax, so pressing past either end leaves the width unchanged.
     */
    public void onClickZoomIn(View v) {sbZoom.setProgress(sbZoom.getProgress() + 5);}

    public void onClickZoomOut(View v) {sbZoom.setProgress(sbZoom.getProgress() - 5);}

    /**
     * Rebuilds cvText with fallback labels for the views named txtComName and txtDateDoc. It must
     * run before the loop in getTranslateHead reads cvText.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();

        String tText = "บริษัท:";
        String tValue = "txtComName";
        cvText.put(tValue, tText);

        tText = "วันที่:";
        tValue = "txtDateDoc";
        cvText.put(tValue, tText);
    }

    /**
     * Applies translated texts for the REPORT_EXECUTIVE screen in the user's language. Each cursor
     * row names a view by resource name; getIdentifier resolves it and genView updates that view.
     * Rows naming ids that do not exist resolve to 0 and are skipped. If the cursor holds zero
     * rows or one row, the translation data is regenerated and re-queried before being applied.
     */
    private void getTranslateHead() {
        String tID, tText, tType;
        int iResultId = 0, iNItem = 0;

        //Default
        setCvTextDefault();

        dbUserProfile userDB = new dbUserProfile(this);
        String lCode = userDB.getMyLanguage();
        dbTranslate myDb = new dbTranslate(this);

        Cursor crsTrans = myDb.getAllItemFromActivity("REPORT_EXECUTIVE", lCode);
        if (crsTrans != null) {
            crsTrans.moveToFirst();
            iNItem = crsTrans.getCount();

            if (iNItem > 0) {
                // A single row is treated as incomplete: the texts are regenerated and the cursor
                // reopened, so the loop below runs over the fresh rows.
                if (iNItem < 2) {
                    myDb.genTextFromExecutive(null);
                    myDb.genEmptyTextExecutive(lCode);
                    crsTrans.close();
                    // The old cursor is closed before the variable is reassigned. The new cursor
                    // is moved to its first row before any read.
                    crsTrans = myDb.getAllItemFromActivity("REPORT_EXECUTIVE", lCode);
                    crsTrans.moveToFirst();
                    iNItem = crsTrans.getCount();
                }

                for (int i = 0; i < iNItem; i++) {
                    tID = crsTrans.getString(crsTrans.getColumnIndex("s_translate_item_r_id"));
                    tText = crsTrans.getString(crsTrans.getColumnIndex("s_translate_item_text"));
                    tType = crsTrans.getString(crsTrans.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id of that name exists, and the next check
                    // filters that case out.
                    iResultId = getResources().getIdentifier(tID, "id", getPackageName());
                    if (iResultId > 0) {
                        myDb.genView(this, this.getWindow().getDecorView(), iResultId, tText, tType, tID, lCode,
                                "REPORT_EXECUTIVE", cvText.getAsString(tID));
                    }
                    // Advancing at the end of each pass keeps the cursor in step with the loop
                    // counter, so each pass reads exactly one row.
                    crsTrans.moveToNext();
                }
            } else {
                // No rows at all: the same regeneration runs, then the fresh rows are applied as
                // in the branch above.
                myDb.genTextFromExecutive(null);
                myDb.genEmptyTextExecutive(lCode);
                crsTrans.close();
                crsTrans = myDb.getAllItemFromActivity("REPORT_EXECUTIVE", lCode);
                if (crsTrans != null) {
                    crsTrans.moveToFirst();
                    iNItem = crsTrans.getCount();
                    for (int i = 0; i < iNItem; i++) {
                        tID = crsTrans.getString(crsTrans.getColumnIndex("s_translate_item_r_id"));
                        tText = crsTrans.getString(crsTrans.getColumnIndex("s_translate_item_text"));
                        tType = crsTrans.getString(crsTrans.getColumnIndex("s_translate_item_type"));
                        iResultId = getResources().getIdentifier(tID, "id", getPackageName());
                        if (iResultId > 0) {
                            myDb.genView(this, this.getWindow().getDecorView(), iResultId, tText, tType, tID, lCode,
                                    "REPORT_EXECUTIVE", cvText.getAsString(tID));
                        }
                        crsTrans.moveToNext();
                    }
                }
            }
            // Closes the cursor only on the non-null path.
            crsTrans.close();
        }
        // myDb is closed whether or not a cursor came back.
        myDb.close();
    }

    //Set Company, Branch Name
    private void downloadCompany() {
        // Fills the company line with the global company code, adding the company name when the
        // company table has rows. The org code is shown in both cases.
        dbCompany crmDB = new dbCompany(this);
        Cursor cursor = crmDB.getCompany();

        int count = 0;

        // A null cursor counts as zero rows, which selects the code-only branch.
        if (cursor != null)
            count = cursor.getCount();

        TextView txtCom = (TextView) findViewById(R.id.txtCompany);
        TextView txtOrgCode = (TextView) findViewById(R.id.txtOrgCode);

        if (count > 0) {
            String sName = cursor.getString(cursor.getColumnIndex("s_company_name"));
            txtCom.setText(_Global.getCompanyCode() + " " + sName);
            txtOrgCode.setText(_Global.getOrgCode());
        } else {
            txtCom.setText(_Global.getCompanyCode());
            txtOrgCode.setText(_Global.getOrgCode());
        }

        if (cursor != null)
            cursor.close();
        crmDB.close();
    }

    /**
     * Clears both tables, then rebuilds the turnover table and the dead-stock rows.
     */
    private void RefreshReport() {
        // Both tables are emptied, headers included, because each loader adds its own header as
        // child 0 and would otherwise stack a second one.
        TableLayout tlData_SalesInvoice = (TableLayout) findViewById(R.id.tlReport);
        tlData_SalesInvoice.removeAllViews();
        ((TableLayout) findViewById(R.id.tlReportDead)).removeAllViews();

        // Both loaders run the same getInventory query, and either one can switch the screen to
        // the no-data panel when that query returns no rows.
        LoadDataFromDate();
        LoadDataDeadStock();
    }

    /**
     * Builds the turnover table from getInventory for the selected source. The header takes child
     * 0. Row numbers count only the rows that are added.
     */
    public void LoadDataFromDate() {
        dbCloudReport dbReports = new dbCloudReport(this);
        dbProduct dbPro = new dbProduct(this);
        // This cursor and the one in LoadDataDeadStock come from the same query. This method keeps
        // rows whose Last_Sale_Date is null and LoadDataDeadStock keeps the rest, so each row
        // lands in exactly one table.
        Cursor csr = dbReports.getInventory(sSelectExec);

        int icount = 0;

        if (csr != null) {
            icount = csr.getCount();
            csr.moveToFirst();

            if (csr.getCount() > 0) {
                TextView tDate = (TextView) findViewById(R.id.txtDocDate);
                // Both update dates are read from the first row only.
                tDate.setText(_Global.toInputDateFormat(csr.getString(csr.getColumnIndex("LastUpdate"))
                        , PosColumnNames.YMDHMS, null));

                TextView tNdate = (TextView) findViewById(R.id.txtNextDate);
                tNdate.setText(_Global.toInputDateFormat(csr.getString(csr.getColumnIndex("NextUpdate"))
                        , PosColumnNames.YMDHMS, null));
            }
        }

        if (icount > 0) {
            TableLayout tlData_SalesInvoice = (TableLayout) findViewById(R.id.tlReport);
            // The table is cleared again here so the method also works when called on its own, not
            // only through RefreshReport.
            tlData_SalesInvoice.removeAllViews();

            LayoutInflater inflater = getLayoutInflater();
            // attachToRoot is false, so the row gets the table's layout params but is attached
            // only by the addView below.
            TableRow rowHead = (TableRow) inflater.inflate(R.layout.tabel_inventory_head, tlData_SalesInvoice, false);
            // Tags come from the child count before the add, so the header gets "1".
            rowHead.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));
            tlData_SalesInvoice.addView(rowHead);

            // number of rows added so far
            int iAdded = 0;
            for (int i = 0; i < icount; i++) {
                // Numbering uses iAdded, not i, so skipped rows leave no gaps. Example: cursor
                // rows A (dated), B (null), C (null) give B the number 1 and C the number 2.
                String no = String.valueOf(iAdded + 1);
                TableRow rowBody = (TableRow) inflater.inflate(R.layout.table_inventory_report
                        , tlData_SalesInvoice, false);
                // The tag uses the child count whether or not this row is added later, so a
                // skipped row does not advance the tag for the next row.
                rowBody.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                // Get Row Data From DB

                //Description
                String iProductName = csr.getString(csr.getColumnIndex("Product_Name"));
                Double iSalesQTY_LY = csr.getDouble(csr.getColumnIndex("Sale_QTY_LY"));
                Double iSales_QTY_YTD = csr.getDouble(csr.getColumnIndex("Sales_QTY_YTD"));
                Double iBalance_QTY = csr.getDouble(csr.getColumnIndex("Balance_QTY"));
                Double iTurnOver_Rate = csr.getDouble(csr.getColumnIndex("Turnover_Rate"));
                Double iAvailable = csr.getDouble(csr.getColumnIndex("Available"));

                TextView textSlipNo = (TextView) rowBody.findViewById(R.id.textNo);
                textSlipNo.setText(no);
                textSlipNo.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                //Description
                TextView textIProduct = (TextView) rowBody.findViewById(R.id.textIProduct);
                textIProduct.setText(iProductName);
                textIProduct.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                TextView textISales_QTY_YTD = (TextView) rowBody.findViewById(R.id.textISales_QTY_YTD);
                // Format gets 1 as its first argument for every numeric cell here, while
                // SortInventory passes 3 for this same column.
                textISales_QTY_YTD.setText(CsgProviderHelper.Format(1, iSales_QTY_YTD));
                // This tag is the child count with the character "1" appended, not the count plus
                // one. With 3 children it is "31", while the neighbouring cells get "4".
                textISales_QTY_YTD.setTag(Integer.toString(tlData_SalesInvoice.getChildCount()) + "1");

                TextView textIBalance_QTY = (TextView) rowBody.findViewById(R.id.textIBalanceQTY);
                textIBalance_QTY.setText(CsgProviderHelper.Format(1, iBalance_QTY));
                textIBalance_QTY.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                TextView txtITurnOverRate = (TextView) rowBody.findViewById(R.id.txtITurnOverRate);
                txtITurnOverRate.setText(CsgProviderHelper.Format(1, iTurnOver_Rate));
                txtITurnOverRate.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                TextView txtIAvailable = (TextView) rowBody.findViewById(R.id.txtIAvailable);
                txtIAvailable.setText(CsgProviderHelper.Format(1, iAvailable));
                txtIAvailable.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));
                // only products without a last sale date are listed here
                if (csr.getString(csr.getColumnIndex("Last_Sale_Date")) == null) {
                    tlData_SalesInvoice.addView(rowBody);
                    iAdded++;
                }
                csr.moveToNext();
            }
        } else {
            // Reached when the cursor is null or empty. The no-data panel replaces the loading
            // panel that showData made visible.
            LinearLayout llLoading = (LinearLayout) findViewById(R.id.llShow);
            LinearLayout llNoData = (LinearLayout) findViewById(R.id.llNodata);

            llLoading.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }

        csr.close();
        dbReports.close();
    }

    /**
     * Normalizes a date text for display. Java null and the text "null" in any letter case (e.g.
     * "NULL") both become an empty string, and anything else is returned unchanged.
     */
    private String convertNull(String sString) {
        String result;

        if (sString == null) {
            result = "";
        } else {
            if (sString.equalsIgnoreCase("null")) {
                result = "";
            } else {
                result = sString;
            }
        }

        return result;
    }

    /**
     * Builds the dead-stock table from the same getInventory query, keeping only rows that have a
     * last sale date. Row numbers follow iAdded, so they stay contiguous. This method does not
     * clear the table, so a caller must clear it first, as RefreshReport does.
     */
    public void LoadDataDeadStock() {
        dbCloudReport dbReports = new dbCloudReport(this);
        Cursor csr = dbReports.getInventory(sSelectExec);

        int icount = 0;

        if (csr != null) {
            icount = csr.getCount();
            csr.moveToFirst();
        }

        if (icount > 0) {
            TableLayout tlData_SalesInvoice = (TableLayout) findViewById(R.id.tlReportDead);
            LayoutInflater inflater = getLayoutInflater();
            // The header becomes child 0 of tlReportDead, which the dead-stock sort later relies
            // on when it keeps index 0.
            TableRow rowHead = (TableRow) inflater.inflate(R.layout.table_deadstock_head, tlData_SalesInvoice, false);
            rowHead.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));
            tlData_SalesInvoice.addView(rowHead);

            // number of rows added so far
            int iAdded = 0;
            for (int i = 0; i < icount; i++) {
                String no = String.valueOf(iAdded + 1);
                TableRow rowBody = (TableRow) inflater.inflate(R.layout.table_deadstock_report, tlData_SalesInvoice, false);
                rowBody.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                // Get Row Data From DB

                //Description
                String iProductName = csr.getString(csr.getColumnIndex("Product_Name"));

                Double iSales_QTY_YTD = csr.getDouble(csr.getColumnIndex("Sales_QTY_YTD"));

                Double iBalance_QTY = csr.getDouble(csr.getColumnIndex("Balance_QTY"));

                Double iSales_QTY_LY = csr.getDouble(csr.getColumnIndex("Sale_QTY_LY"));

                String iLast_Sale_Date = csr.getString(csr.getColumnIndex("Last_Sale_Date"));

                // Only the first 10 characters are shown: a 19-character value is cut to 10, and
                // values of 10 characters or fewer are left as they are.
                if (iLast_Sale_Date != null && iLast_Sale_Date.length() > 10) {
                    iLast_Sale_Date = iLast_Sale_Date.substring(0, 10);
                }

                TextView textSlipNo = (TextView) rowBody.findViewById(R.id.textDNo);
                textSlipNo.setText(no);
                textSlipNo.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                //Description
                TextView textIProduct = (TextView) rowBody.findViewById(R.id.textDProduct);
                textIProduct.setText(iProductName);
                textIProduct.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                TextView txtDSale_QTY_YTD = (TextView) rowBody.findViewById(R.id.textDSales_QTY_YTD);
                txtDSale_QTY_YTD.setText(CsgProviderHelper.Format(1, iSales_QTY_YTD));
                txtDSale_QTY_YTD.setTag(Integer.toString(tlData_SalesInvoice.getChildCount()) + "1");

                TextView textIBalance_QTY = (TextView) rowBody.findViewById(R.id.textDeadBalanceQTY);
                textIBalance_QTY.setText(CsgProviderHelper.Format(1, iBalance_QTY));
                textIBalance_QTY.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                TextView textSalesQTYLY = (TextView) rowBody.findViewById(R.id.txtDSalesQTYLY);
                textSalesQTYLY.setText(CsgProviderHelper.Format(1, iSales_QTY_LY));
                textSalesQTYLY.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                TextView txtDLastSaleDate = (TextView) rowBody.findViewById(R.id.txtDLastSaleDate);
                txtDLastSaleDate.setText(convertNull(iLast_Sale_Date));
                txtDLastSaleDate.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));

                txtDLastSaleDate = (TextView) rowBody.findViewById(R.id.txtDLastSaleDate);
                txtDLastSaleDate.setText(convertNull(iLast_Sale_Date));
                txtDLastSaleDate.setTag(Integer.toString(tlData_SalesInvoice.getChildCount() + 1));
                Double dSum = 0.00;
                // only products with a last sale date are listed here
                if (iLast_Sale_Date != null) {
                    tlData_SalesInvoice.addView(rowBody);
                    iAdded++;
                }

                csr.moveToNext();
            }
        } else {
            // Same no-data switch as in LoadDataFromDate when the query returns nothing.
            LinearLayout llLoading = (LinearLayout) findViewById(R.id.llShow);
            LinearLayout llNoData = (LinearLayout) findViewById(R.id.llNodata);

            llLoading.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
        dbReports.close();
        csr.close();
    }

    //Table Sort
    private void SortInventory(String sColumnName, boolean bOrderBy) {
        // Refills the turnover table from InventorySort in the given column and direction, limited
        // to the current source. Unlike LoadDataFromDate, no Last_Sale_Date filter applies, so
        // every returned row is added and numbered i+1.
        tableLayout = (TableLayout) findViewById(R.id.tlReport);
        int count = tableLayout.getChildCount();

        // Children are removed from the last index down to 1. This keeps the header at index 0,
        // and removing from the end does not shift the children still to be visited.
        for (int i = count - 1; i >= 1; i--) {
            View child = tableLayout.getChildAt(i);
            if (child instanceof TableRow) tableLayout.removeViewAt(i);
        }

        dbCloudReport dbReports = new dbCloudReport(this);
        dbProduct dbPro = new dbProduct(this);
        // The column name and direction flag come from onClickSortInventory.
        Cursor csr = dbReports.InventorySort(sColumnName, bOrderBy, sSelectExec);

        if (csr != null) {
            int icount = csr.getCount();
            csr.moveToFirst();

            LayoutInflater inflater = getLayoutInflater();
            if (icount > 0) {
                for (int i = 0; i < icount; i++) {
                    String no = String.valueOf(i + 1);
                    TableRow rowBody = (TableRow) inflater.inflate(R.layout.table_inventory_report, tableLayout, false);
                    rowBody.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    // Get Row Data From DB

                    //Description
                    String iProductName = csr.getString(csr.getColumnIndex("Product_Name"));
                    Double iSalesQTY_LY = csr.getDouble(csr.getColumnIndex("Sale_QTY_LY"));
                    Double iSales_QTY_YTD = csr.getDouble(csr.getColumnIndex("Sales_QTY_YTD"));
                    Double iBalance_QTY = csr.getDouble(csr.getColumnIndex("Balance_QTY"));
                    Double iTurnOver_Rate = csr.getDouble(csr.getColumnIndex("Turnover_Rate"));
                    Double iAvailable = csr.getDouble(csr.getColumnIndex("Available"));

                    TextView textSlipNo = (TextView) rowBody.findViewById(R.id.textNo);
                    textSlipNo.setText(no);
                    textSlipNo.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    //Description
                    TextView textIProduct = (TextView) rowBody.findViewById(R.id.textIProduct);
                    textIProduct.setText(iProductName);
                    textIProduct.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView textISales_QTY_YTD = (TextView) rowBody.findViewById(R.id.textISales_QTY_YTD);
                    // Format is passed 3 here but 1 in LoadDataFromDate for the same column, so
                    // this cell's text can differ after a sort.
                    textISales_QTY_YTD.setText(CsgProviderHelper.Format(3, iSales_QTY_YTD));
                    textISales_QTY_YTD.setTag(Integer.toString(tableLayout.getChildCount()) + "1");

                    TextView textIBalance_QTY = (TextView) rowBody.findViewById(R.id.textIBalanceQTY);
                    textIBalance_QTY.setText(CsgProviderHelper.Format(1, iBalance_QTY));
                    textIBalance_QTY.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView txtITurnOverRate = (TextView) rowBody.findViewById(R.id.txtITurnOverRate);
                    txtITurnOverRate.setText(CsgProviderHelper.Format(1, iTurnOver_Rate));
                    txtITurnOverRate.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView txtIAvailable = (TextView) rowBody.findViewById(R.id.txtIAvailable);
                    txtIAvailable.setText(CsgProviderHelper.Format(1, iAvailable));
                    txtIAvailable.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                    // Every row is attached, with no filter.
                    tableLayout.addView(rowBody);
                    csr.moveToNext();
                }
            }
            // The cursor and dbPro are closed only when the cursor is non-null, while dbReports is
            // closed on both paths.
            dbPro.close();
            csr.close();
        }
        dbReports.close();
    }

    /**
     * Handles taps on the turnover column views. Each case hides the other icons, shows its own
     * icon and flips its flag. A flag that was false becomes true, shows the reduce icon and sorts
     * with false; a flag that was true becomes false, shows expand and sorts with true. All flags
     * start false, so the first tap on any column sorts with false.
     */
    public void onClickSortInventory(View view) {
        ImageView imgCode = (ImageView) findViewById(R.id.imgsortcode);
        ImageView imgName = (ImageView) findViewById(R.id.imgsortname);
        ImageView imgYTD = (ImageView) findViewById(R.id.imgsortYTD);
        ImageView imgLY_YTD = (ImageView) findViewById(R.id.imgsortLY_YTD);
        ImageView imgDIFF = (ImageView) findViewById(R.id.imgsortDIFF);
        ImageView imgTOTAL_LY = (ImageView) findViewById(R.id.imgsortTOTAL_LY);

        switch (view.getId()) {
            //Product name
            case R.id.txtIProductName:
                if (boolSortName) {
                    boolSortName = false;

                    imgCode.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgLY_YTD.setVisibility(View.GONE);
                    imgDIFF.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);

                    imgName.setVisibility(View.VISIBLE);
                    imgName.setImageResource(R.drawable.expand);

                    SortInventory("Product_Name", true);
                } else {
                    boolSortName = true;
                    imgCode.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgLY_YTD.setVisibility(View.GONE);
                    imgDIFF.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);

                    imgName.setVisibility(View.VISIBLE);
                    imgName.setImageResource(R.drawable.reduce);

                    SortInventory("Product_Name", false);
                }
                break;
            // The balance column is driven by the boolSortLY_YTD flag and the imgLY_YTD icon.
            case R.id.txtiBalanceQTY:
                if (boolSortLY_YTD) {
                    boolSortLY_YTD = false;

                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);
                    imgDIFF.setVisibility(View.GONE);

                    imgLY_YTD.setVisibility(View.VISIBLE);
                    imgLY_YTD.setImageResource(R.drawable.expand);

                    SortInventory("Balance_QTY", true);
                } else {
                    boolSortLY_YTD = true;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);
                    imgDIFF.setVisibility(View.GONE);

                    imgLY_YTD.setVisibility(View.VISIBLE);
                    imgLY_YTD.setImageResource(R.drawable.reduce);

                    SortInventory("Balance_QTY", false);
                }
                break;
            case R.id.txtISale_QTY_YTD:
                if (boolSortYTD) {
                    boolSortYTD = false;

                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgLY_YTD.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);
                    imgDIFF.setVisibility(View.GONE);

                    imgYTD.setVisibility(View.VISIBLE);
                    imgYTD.setImageResource(R.drawable.expand);

                    SortInventory("Sales_QTY_YTD", true);
                } else {
                    boolSortYTD = true;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgLY_YTD.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);
                    imgDIFF.setVisibility(View.GONE);

                    imgYTD.setVisibility(View.VISIBLE);
                    imgYTD.setImageResource(R.drawable.reduce);

                    SortInventory("Sales_QTY_YTD", false);
                }
                break;
            // The Available column uses boolSortTOTAL_LY and imgTOTAL_LY. That icon is hidden and
            // then shown again in the same case, so it ends visible.
            case R.id.txtIAvailable:
                if (boolSortTOTAL_LY) {
                    boolSortTOTAL_LY = false;

                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgLY_YTD.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);
                    imgDIFF.setVisibility(View.GONE);

                    imgTOTAL_LY.setVisibility(View.VISIBLE);
                    imgTOTAL_LY.setImageResource(R.drawable.expand);

                    SortInventory("Available", true);
                } else {
                    boolSortTOTAL_LY = true;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgLY_YTD.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);
                    imgDIFF.setVisibility(View.GONE);

                    imgTOTAL_LY.setVisibility(View.VISIBLE);
                    imgTOTAL_LY.setImageResource(R.drawable.reduce);

                    SortInventory("Available", false);
                }
                break;
            // The turnover-rate column uses boolSortDIFF and imgDIFF.
            case R.id.txtITurnOverRate:
                if (boolSortDIFF) {
                    boolSortDIFF = false;

                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgLY_YTD.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);

                    imgDIFF.setVisibility(View.VISIBLE);
                    imgDIFF.setImageResource(R.drawable.expand);

                    SortInventory("Turnover_Rate", true);
                } else {
                    boolSortDIFF = true;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgLY_YTD.setVisibility(View.GONE);
                    imgTOTAL_LY.setVisibility(View.GONE);

                    imgDIFF.setVisibility(View.VISIBLE);
                    imgDIFF.setImageResource(R.drawable.reduce);

                    SortInventory("Turnover_Rate", false);
                }
                break;
        }
    }

    /**
     * Re-fills the dead-stock table from DeadStockSort, which uses sort_deadstock_* column names.
     * Old rows after the header are removed. All rows are shown, whatever their
     * last sale date.
     */
    private void onClickSortDeadStock(String sColumn, boolean bOrderBy) {
        // The target table goes into the shared tableLayout field. Because only index 0 is kept,
        // the header that LoadDataDeadStock added must already be in place.
        tableLayout = (TableLayout) findViewById(R.id.tlReportDead);
        int count = tableLayout.getChildCount();
        // Removal runs backwards for the same reason as in SortInventory: the remaining indices
        // stay valid.
        for (int i = count - 1; i >= 1; i--) {
            View child = tableLayout.getChildAt(i);
            if (child instanceof TableRow) tableLayout.removeViewAt(i);
        }

        int icount = 0;
        dbProduct dbPro = new dbProduct(this);
        // This query comes from dbProduct, not dbCloudReport, and its columns carry the
        // sort_deadstock_ prefix that the reads below depend on.
        Cursor csrInvoice = dbPro.DeadStockSort(sColumn, bOrderBy, sSelectExec);

        if (csrInvoice != null) {
            icount = csrInvoice.getCount();
            csrInvoice.moveToFirst();
        }

        LayoutInflater inflater = getLayoutInflater();

        if (icount > 0) {
            for (int i = 0; i < icount; i++) {
                // Numbering uses i because every returned row is added.
                String no = String.valueOf(i + 1);
                TableRow viewBody = (TableRow) inflater.inflate(R.layout.table_deadstock_report, tableLayout, false);
                viewBody.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                String sProductName = csrInvoice.getString(csrInvoice.getColumnIndex("sort_deadstock_product_name"));
                // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent,
                // whereas getColumnIndex returns -1.
                double sb_sale_qty_ytd = csrInvoice.getDouble(csrInvoice.getColumnIndexOrThrow("sort_deadstock_sales_qty_ytd"));
                double sb_balance_qty = csrInvoice.getDouble(csrInvoice.getColumnIndex("sort_deadstock_balance_qty"));
                double sb_sale_qty_ly = csrInvoice.getDouble(csrInvoice.getColumnIndex("sort_deadstock_sale_qty_ly"));
                String sb_last_sale_date = csrInvoice.getString(csrInvoice.getColumnIndex("sort_deadstock_last_sale_date"));

                TextView txtNo = (TextView) viewBody.findViewById(R.id.textDNo);
                txtNo.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                txtNo.setText(no);

                TextView txtProductName = (TextView) viewBody.findViewById(R.id.textDProduct);
                txtProductName.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                txtProductName.setText(sProductName);

                TextView txtSalesQTY_YTD = (TextView) viewBody.findViewById(R.id.textDSales_QTY_YTD);
                txtSalesQTY_YTD.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                txtSalesQTY_YTD.setText(CsgProviderHelper.Format(1, sb_sale_qty_ytd));

                TextView txtBalanceQTY = (TextView) viewBody.findViewById(R.id.textDeadBalanceQTY);
                txtBalanceQTY.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                txtBalanceQTY.setText(CsgProviderHelper.Format(1, sb_balance_qty));

                TextView txtLY = (TextView) viewBody.findViewById(R.id.txtDSalesQTYLY);
                txtLY.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                txtLY.setText(CsgProviderHelper.Format(1, sb_sale_qty_ly));

                TextView txLastSaleDate = (TextView) viewBody.findViewById(R.id.txtDLastSaleDate);
                txLastSaleDate.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                // The date is shown as returned, without the 10-character cut or convertNull used
                // in LoadDataDeadStock. A full timestamp therefore appears whole, and a null shows
                // as empty text.
                txLastSaleDate.setText(sb_last_sale_date);

                tableLayout.addView(viewBody);
                csrInvoice.moveToNext();
            }
        }
    }

    /**
     * Handles taps on the dead-stock column views, following the same flag-and-icon pattern as
     * onClickSortInventory. Mapping: txtDProductName sorts by product_name and txtDSale_QTY_YTD by
     * sales_qty_ytd. txtDBalanceQTY sorts by balance_qty using bboolSortLY_YTD. txtDTurnOverRate
     * sorts by sale_qty_ly using bboolSortDIFF and imgLY. txtDAvailable sorts by last_sale_date
     * using bboolSortTOTAL_LY and imgDate.
     */
    public void onClickSortDeadStock(View v) {
        // imgCode is the same view the turnover handler hides, so every dead-stock tap hides it as
        // well.
        ImageView imgCode = (ImageView) findViewById(R.id.imgsortcode);
        ImageView imgName = (ImageView) findViewById(R.id.imgsortnamedeadstock);
        ImageView imgYTD = (ImageView) findViewById(R.id.imgsortYTDdeadstock);
        ImageView imgBALANCEQTY = (ImageView) findViewById(R.id.imgsortbalanceqtydeadstock);
        ImageView imgLY = (ImageView) findViewById(R.id.imgsortlydeadstock);
        ImageView imgDate = (ImageView) findViewById(R.id.imgsortdatedeadstock);

        switch (v.getId()) {
            case R.id.txtDProductName:
                if (bboolSortName) {
                    bboolSortName = false;

                    imgCode.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgBALANCEQTY.setVisibility(View.GONE);
                    imgLY.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);

                    imgName.setVisibility(View.VISIBLE);
                    imgName.setImageResource(R.drawable.expand);

                    onClickSortDeadStock("sort_deadstock_product_name", true);
                } else {
                    bboolSortName = true;
                    imgCode.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgBALANCEQTY.setVisibility(View.GONE);
                    imgLY.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);

                    imgName.setVisibility(View.VISIBLE);
                    imgName.setImageResource(R.drawable.reduce);

                    onClickSortDeadStock("sort_deadstock_product_name", false);
                }
                break;
            case R.id.txtDSale_QTY_YTD:
                if (bboolSortYTD) {
                    bboolSortYTD = false;

                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgBALANCEQTY.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);
                    imgLY.setVisibility(View.GONE);

                    imgYTD.setVisibility(View.VISIBLE);
                    imgYTD.setImageResource(R.drawable.expand);

                    onClickSortDeadStock("sort_deadstock_sales_qty_ytd", true);
                } else {
                    bboolSortYTD = true;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgBALANCEQTY.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);
                    imgLY.setVisibility(View.GONE);

                    imgYTD.setVisibility(View.VISIBLE);
                    imgYTD.setImageResource(R.drawable.reduce);

                    onClickSortDeadStock("sort_deadstock_sales_qty_ytd", false);
                }
                break;
            case R.id.txtDBalanceQTY:
                if (bboolSortLY_YTD) {
                    bboolSortLY_YTD = false;

                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);
                    imgLY.setVisibility(View.GONE);

                    imgBALANCEQTY.setVisibility(View.VISIBLE);
                    imgBALANCEQTY.setImageResource(R.drawable.expand);

                    onClickSortDeadStock("sort_deadstock_balance_qty", true);
                } else {
                    bboolSortLY_YTD = true;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);
                    imgLY.setVisibility(View.GONE);

                    imgBALANCEQTY.setVisibility(View.VISIBLE);
                    imgBALANCEQTY.setImageResource(R.drawable.reduce);

                    onClickSortDeadStock("sort_deadstock_balance_qty", false);
                }
                break;
            case R.id.txtDTurnOverRate:
                if (bboolSortDIFF) {
                    bboolSortDIFF = false;

                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgBALANCEQTY.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);

                    imgLY.setVisibility(View.VISIBLE);
                    imgLY.setImageResource(R.drawable.expand);

                    onClickSortDeadStock("sort_deadstock_sale_qty_ly", true);
                } else {
                    bboolSortDIFF = true;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgBALANCEQTY.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);

                    imgLY.setVisibility(View.VISIBLE);
                    imgLY.setImageResource(R.drawable.reduce);

                    onClickSortDeadStock("sort_deadstock_sale_qty_ly", false);
                }
                break;
            case R.id.txtDAvailable:
                if (bboolSortTOTAL_LY) {
                    bboolSortTOTAL_LY = false;

                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgBALANCEQTY.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);
                    imgLY.setVisibility(View.GONE);
                    // imgDate is hidden and then shown in the same case, so it ends visible with
                    // the expand icon.
                    imgDate.setVisibility(View.VISIBLE);
                    imgDate.setImageResource(R.drawable.expand);

                    onClickSortDeadStock("sort_deadstock_last_sale_date", true);
                } else {
                    bboolSortTOTAL_LY = true;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgYTD.setVisibility(View.GONE);
                    imgBALANCEQTY.setVisibility(View.GONE);
                    imgDate.setVisibility(View.GONE);
                    imgLY.setVisibility(View.GONE);
                    imgDate.setVisibility(View.VISIBLE);
                    imgDate.setImageResource(R.drawable.reduce);

                    onClickSortDeadStock("sort_deadstock_last_sale_date", false);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_piechart1, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Sample rows are inserted first, then the activity restarts with its own intent, so
            // onCreate reloads everything from the new data.
            InitialData();

            Intent i = getIntent();
            // finish runs before startActivity with the same intent: this instance closes and a
            // new one with the same extras is created.
            finish();
            startActivity(i);
            return true;
        }

        // Home/up triggers back navigation, then execution falls through to super, whose result is
        // returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private ArrayList<ContentValues> toContentValues(String iString) {
        // Turns a JSON array of flat objects into one ContentValues per object. Each value is
        // stored in its string form via getString, so 365.0 becomes "365.0". An object with no
        // keys stops the loop and drops all later objects. A JSONException ends parsing and
        // returns the rows built so far. An element that is not an object raises a
        // ClassCastException, which is not caught here.
        ArrayList<ContentValues> cvArrayList = new ArrayList<ContentValues>();

        JSONArray A9Reports = null;
        try {
            A9Reports = new JSONArray(iString);
            // An empty array returns an empty list.
            if (A9Reports.length() > 0) {
                for (int i = 0; i < A9Reports.length(); i++) {
                    ContentValues cvVal = new ContentValues();
                    JSONObject oSubReport = (JSONObject) A9Reports.get(i);
                    Iterator<?> crsKeys = oSubReport.keys();
                    while (crsKeys.hasNext()) {
                        String sNameKey = crsKeys.next().toString();
                        cvVal.put(sNameKey, oSubReport.getString(sNameKey));
                    }

                    if (cvVal.size() > 0) {
                        cvArrayList.add(cvVal);
                    } else {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cvArrayList;
    }

    private void SaveDBReport(String iReportCode, ArrayList<ContentValues> iReportVal) {
        // Inserts each row under the report code. Every insert returning 0 or less shows its own
        // toast, so three failures queue three toasts. Earlier successful inserts stay in place.
        dbCloudReport dbReports = new dbCloudReport(this);

        for (int i = 0; i < iReportVal.size(); i++) {
            if (dbReports.insertDataReport(iReportCode, iReportVal.get(i)) <= 0)
                Toast.makeText(this, "Not Complete", Toast.LENGTH_SHORT).show();
        }

        dbReports.close();
    }

    private void InitialData() {
        // Builds sample data: index 0 holds turnover rows and index 1 holds dead-stock rows. The
        // switch below maps list index to report code, so a third string would match no case and
        // be ignored.
        ArrayList<String> iReportVal = new ArrayList<>();
        //Report 1
        String result1 = "[{\"Product_Name\":\"CASE PC SLIM\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":0.0,\"Turnover_Rate\":0.0,\"Available\":365.0},{\"Product_Name\":\"CASE PC Tower\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":0.0,\"Turnover_Rate\":0.0,\"Available\":365.0},{\"Product_Name\":\"MAINBOARD AZUS\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":100.0,\"Turnover_Rate\":0.0,\"Available\":365.0},{\"Product_Name\":\"MOUSE OPTICAL\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":0.0,\"Turnover_Rate\":0.0,\"Available\":365.0},{\"Product_Name\":\"สาย LAN\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":0.0,\"Turnover_Rate\":0.0,\"Available\":365.0}]";
        // The turnover sample has no Sale_QTY_LY or Last_Sale_Date keys, and the dead-stock sample
        // has no Turnover_Rate or Available keys.
        iReportVal.add(0, result1);
        //Report 2
        String result2 = "[{\"Product_Name\":\"CASE PC SLIM\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":0.0,\"Sale_QTY_LY\":5.0,\"Last_Sale_Date\":null},{\"Product_Name\":\"CASE PC Tower\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":0.0,\"Sale_QTY_LY\":1.0,\"Last_Sale_Date\":null},{\"Product_Name\":\"MAINBOARD AZUS\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":100.0,\"Sale_QTY_LY\":1.0,\"Last_Sale_Date\":null},{\"Product_Name\":\"MOUSE OPTICAL\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":0.0,\"Sale_QTY_LY\":10.0,\"Last_Sale_Date\":null},{\"Product_Name\":\"สาย LAN\",\"Sales_QTY_YTD\":0.0,\"Balance_QTY\":0.0,\"Sale_QTY_LY\":10.0,\"Last_Sale_Date\":null}]";
        iReportVal.add(1, result2);

        for (int i = 0; i < iReportVal.size(); i++) {
            switch (i) {
                case 0:
                    String reportCode = "INVENTORY_TURNOVER";
                    ArrayList<ContentValues> cvVal1 = toContentValues(iReportVal.get(i));
                    SaveDBReport(reportCode, cvVal1);
                    break;
                case 1:
                    String reportCode2 = "REPORT_DEAD_STOCK";
                    ArrayList<ContentValues> cvVal2 = toContentValues(iReportVal.get(i));
                    SaveDBReport(reportCode2, cvVal2);
                    break;
            }
        }
    }

    private void setupSource() {
        // Chooses sSelectExec in this order: the saved "executive_source" option, then the
        // company's s_exec_report_source, then a per-package default. It then fills the spinner
        // and attaches the listener that saves changes. It must run before showData because the
        // loaders filter on sSelectExec.
        dbOptionCookie dbC = new dbOptionCookie(this);

        sSelectExec = dbC.getString("executive_source", "");
        if (sSelectExec.isEmpty()) {
            dbCompany dbComp = new dbCompany(this);
            Cursor crsComp = dbComp.getCompany();

            if (crsComp != null && crsComp.getCount() > 0) {
                crsComp.moveToFirst();
                sSelectExec = crsComp.getString(crsComp.getColumnIndex("s_exec_report_source"));
                // A null column value becomes an empty string, so the isEmpty checks below do not
                // throw.
                if(sSelectExec == null)
                    sSelectExec = "";
            }
            if (crsComp != null)
                crsComp.close();
            dbComp.close();
        }

        Bundle bparam = new Bundle();
        if(_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") ||
                _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")) {
            bparam.putString("backenderp", "2.มาจาก Formula ที่บริษัท");
            bparam.putString("accountant", "3.มาจากผู้ทำบัญชี (Outsource)");
            bparam.putString("accounting_firm", "1.มาจากสำนักงานบัญชี");
        } else if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
            bparam.putString("storage", "1.มาจาก cloud storage");
        } else {
            bparam.putString("storage", "1.มาจาก cloud storage");
            bparam.putString("accounting_firm", "2.มาจากสำนักงานบัญชี");
            bparam.putString("backenderp" , "3.มาจาก Formula ที่บริษัท");
            bparam.putString("accountant", "4.มาจากผู้ทำบัญชี (Outsource)");
        }

        Spinner sp = (Spinner) findViewById(R.id.spExecreport);
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext() ,intImgRes, strDataSource , sExecAdapterVal);
        sp.setAdapter(customAdapter);
        // Read right after setAdapter and before any setSelection, so it records the adapter's
        // initial position.
        iCurrentSelection9 = sp.getSelectedItemPosition();

        if (sSelectExec != null) {
            if (!sSelectExec.isEmpty()) {
                // CustomAdapter.getPosition maps the saved key to its spinner index.
                sp.setSelection(customAdapter.getPosition(sSelectExec));
            } else {
                // This default is set only in memory and is not saved; the spinner is moved to it.
                if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
                    sSelectExec = "storage";
                } else {
                    sSelectExec = "backenderp";
                }
                sp.setSelection(customAdapter.getPosition(sSelectExec));
                iCurrentSelection9 = sp.getSelectedItemPosition();
            }
        }

        // The listener is attached last, after the initial selection has been set.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // A callback for the position already recorded is ignored. A different position
                // saves its key under "executive_source" and reloads. Example: recorded 3, user
                // picks 0, so sSelectExec becomes "storage", it is saved, and showData runs.
                if (iCurrentSelection9 != pos) {
                    sSelectExec = sExecAdapterVal[pos];
                    // dbC is an effectively final local from setupSource, so every callback reuses
                    // that same instance.
                    dbC.setString("executive_source", sSelectExec);
                    showData();
                }
                // The position is recorded on every callback, whether or not it changed.
                iCurrentSelection9 = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void showData() {
        // Reapplies translations, then asks dbCloudReport whether INVENTORY_TURNOVER data exists
        // for the current source. With data, the loading panel is shown and the company line and
        // both tables are rebuilt. Without data, the no-data panel is shown and the tables keep
        // whatever they held. Called from onCreate and from the spinner listener.
        LinearLayout llLoading = (LinearLayout) findViewById(R.id.llShow);
        LinearLayout llNoData = (LinearLayout) findViewById(R.id.llNodata);

        getTranslateHead();

        dbCloudReport dbT = new dbCloudReport(this);
        // Only the turnover report code is checked. The dead-stock table reads the same
        // getInventory query, so this one check gates both tables.
        boolean boolDone = dbT.checkDataTb("INVENTORY_TURNOVER", sSelectExec);

        if (boolDone) {
            llLoading.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);

            downloadCompany();
            RefreshReport();
        } else {
            llLoading.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }

        // dbT is closed on both branches.
        dbT.close();
    }
}
