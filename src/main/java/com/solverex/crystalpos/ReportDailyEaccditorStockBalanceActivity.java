/*
 * Shows a locally stored stock ending-balance report as a zoomable table, either for this point of
 * sale or for the whole business, and can export it as an image. onCreate builds the source
 * spinner, then checkReport looks for report headers in two local stores and calls
 * getReportFromDB. That method rebuilds the layout through loadLayout and fills the table with one
 * row per product through setTableItem. The refresh menu item runs RequestReportBuy, which records
 * a request, polls an external content provider once a second on the main looper and, on success,
 * calls checkReport again. iCurrentSelectionSource and reqLitecall are the state these paths
 * share.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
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
import android.util.DisplayMetrics;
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

public  class ReportDailyEaccditorStockBalanceActivity extends AppCompatActivity
{
    Context ctx;
    String strPACKAGE_NAME;
    ProgressDialog mProgressDialog;
    LinearLayout reportLoadLayout;
    /**
     * Source keys that are passed to the local report queries and persisted as the spinner choice;
     * setSpinner may replace them, and they must stay parallel to sExecAdapterNew and intImgRes.
     */
    String[] sExecAdapterVal = { "storage", "backenderp" };
    /**
     * Static, so the last seekbar progress is shared by every instance of this activity; -1 means
     * no zoom value has been read yet.
     */
    static int iProcess=-1;
    String[] sExecAdapterNew = { "1.มาจาก Cloud Storage", "2.มาจาก Formula ที่บริษัท"};
    int intImgRes[ ] = {R.drawable.server_storage1, R.drawable.server_storage1};

    SeekBar sbZoom;
    /**
     * Scale factor applied to the report width; 1 means the base width.
     */
    double iZoom=1;
    int iMax=200;
    /**
     * Seekbar midpoint (100 for a max of 200); progress equal to this gives a zoom of exactly 1.
     */
    int iHalf =iMax/2;
    /**
     * Lets the spinner skip its first selection callback, because onCreate already loads the
     * report through checkReport.
     */
    boolean isFistTime=true;
    /**
     * True when the whole-business store has a header for the selected source and the user is
     * administrator or Owner.
     */
    boolean hasOrgReport=false;
    /**
     * True when this point of sale's store has a header for the selected source.
     */
    boolean hasCuaccReport=false;
    /**
     * Index into sExecAdapterVal for the source currently chosen in the spinner.
     */
    int iCurrentSelectionSource=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_report_daily_stock_balance);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("รายงานสินค้าคงเหลือ");
        sbZoom=(SeekBar)findViewById(R.id.sbZoom);
        ctx=this;
        // Must run before any table row is formatted, because setTableItem formats through
        // CsgProviderHelper.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        // setSpinner has to run before checkReport, because checkReport reads
        // iCurrentSelectionSource, which setSpinner sets from the stored choice.
        setSpinner();
        checkReport();
    }

    /**
     * Decides which report to show. It checks both stores for a header of the stock-balance
     * function and the current source, hides the whole-business report from users who are neither
     * administrator nor Owner, and then shows a choice dialog or the single available report. If
     * neither exists, nothing is redrawn.
     */
    private void checkReport()
    {
        String sourecSelect=sExecAdapterVal[iCurrentSelectionSource];
        dbDailyReport dbDialyReport=new dbDailyReport(this);
        dbStockOnHand dbStockOnHand=new dbStockOnHand(this);
        String sFunc="s_get_report_stock_ending_balance";
        Cursor curDailyReport,curStockOnHand;
        // Sets the point-of-sale flag only when the cursor is non-null, so a null cursor leaves
        // the value from the previous call.
        curDailyReport=dbDialyReport.getReportHeadByCode(sFunc,sourecSelect);
        if(curDailyReport!=null){
            if(curDailyReport.getCount()>0) hasCuaccReport=true;
            else hasCuaccReport=false;
            curDailyReport.close();
        }
        curStockOnHand=dbStockOnHand.getReportHeadByCode(sFunc,sourecSelect);
        if(curStockOnHand!=null){
            if(curStockOnHand.getCount()>0) hasOrgReport=true;
            else hasOrgReport=false;
            curStockOnHand.close();
        }


        dbCookies dbc=new dbCookies(this);
        String sUserRoleName=dbc.getString("s_user_role_role","");
        // Users who are not administrator or Owner may only see this point of sale's stock, so the
        // whole-business flag is cleared here before the dialog decision.
        if(!dbc.IsThisPosition(sUserRoleName,"administrator")&&!dbc.IsThisPosition(sUserRoleName,"Owner")){
            hasOrgReport=false; //if you are not administrator or owner
            dbc.close();
        }

        // The dialog is shown only when both reports are available; the positive button means this
        // point of sale (false) and the negative button means the whole business (true).
        if(hasOrgReport&&hasCuaccReport){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("เลือกดูรายงาน");
            builder.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");
            builder.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    getReportFromDB(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("ดูรวมทั้งกิจการ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    getReportFromDB(true);
                    dialog.dismiss();
                }
            });
            builder.show();
        }else {
            // The point-of-sale report takes priority when only one flag is set.
            if(hasCuaccReport) getReportFromDB(false);
            else if(hasOrgReport) getReportFromDB(true);
        }

        // The dialog buttons open their own database helpers inside getReportFromDB, so closing
        // these right after show() does not affect them.
        dbDialyReport.close();
        dbStockOnHand.close();
    }

    /**
     * Swaps the view with id reportLoadLayout for a newly inflated copy at the same child index,
     * which clears any previous report. It then rebinds the zoom seekbar and applies the stored
     * zoom. The inflated layout must itself contain reportLoadLayout and sbZoom, or the next call
     * and the zoom code would fail.
     */
    private void loadLayout()
    {
        View oldView=findViewById(R.id.reportLoadLayout);
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int index = parent.indexOfChild(oldView);
        parent.removeView(oldView);
        View newView = getLayoutInflater().inflate(R.layout.activity_report_daily_eaccditor_stock_balance_main, parent, false);
        parent.addView(newView, index);

        reportLoadLayout=(LinearLayout)findViewById(R.id.reportLoadLayout);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        final float scale = dm.density;

        // The seekbar is looked up again because the old one left with the replaced view.
        sbZoom=(SeekBar)findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        dbOptionCookie dbOp=new dbOptionCookie(ctx);
        // Restores the zoom saved by the listener. The seekbar is moved to the stored value, and
        // the width uses the same 700 dp base as the listener.
        iProcess=(int)dbOp.getNumber("report_stock_balance_zoom",-1);
        dbOp.close();
        // The saved or midpoint progress is set before the listener is attached, so this initial
        // value does not write the zoom cookie.
        sbZoom.setProgress(iProcess != -1 ? iProcess : iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                // Persists the new progress so the zoom survives a reload of the layout or of the
                // activity.
                iProcess=i;
                dbOptionCookie dbOp=new dbOptionCookie(ctx);
                dbOp.setNumber("report_stock_balance_zoom",i);
                dbOp.close();
                // Linear map from progress to zoom: 0 gives about 0.286, 100 gives 1.0 and 200
                // gives about 1.714. With density 2 and progress 200, the width is 700*2*1.714, so
                // about 2400 px.
                iZoom=(double)(iProcess-iHalf)/140+1;
                int pixels=(int)(700*scale*iZoom);
                reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(pixels,LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        if(iProcess!=-1){
            iZoom=(double)(iProcess-iHalf)/140+1;
            // Example: stored progress 170 gives zoom 1.5, so at density 2 the width is 700*2*1.5
            // = 2100 px.
            int pixels=(int)(700*scale*iZoom);
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(pixels,LinearLayout.LayoutParams.WRAP_CONTENT));
        }else{
            iZoom=1;
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(500*scale*iZoom),LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        dbCompany dbCompany=new dbCompany(this);
        String sHeaderName=dbCompany.getCompanyHeaderName();
        TextView txtComHeader=(TextView)findViewById(R.id.txtComHeader);
        txtComHeader.setText(sHeaderName);
    }


    /**
     * Renders the report for the selected source. It takes the header from the whole-business
     * store when forAllShop is true and from the point-of-sale store otherwise, fills the header
     * fields and adds one table row per product code. An empty header cursor still rebuilds the
     * layout but shows a no-data title and hides the date fields.
     */
    public void getReportFromDB(boolean forAllShop)
    {
        String sourecSelect=sExecAdapterVal[iCurrentSelectionSource];
        dbDailyReport dbDialyReport=new dbDailyReport(this);
        dbStockOnHand dbStockOnHand=new dbStockOnHand(this);
        Cursor curDailyReport,curReportItem;
        // The header query takes no arguments here, unlike checkReport, and only the item query
        // below is filtered by sourecSelect.
        curDailyReport=forAllShop ? dbStockOnHand.getReportHeadByCode(): dbDialyReport.getReportHeadByCode();
        if(curDailyReport!=null)
        {
            // Only the first header row is used; its s_report_code selects the items.
            if(curDailyReport.getCount()>0)
                curDailyReport.moveToFirst()   ;
            else{
                loadLayout();
                TableLayout tablelayout = (TableLayout)findViewById(R.id.tbReport);
                tablelayout.removeAllViews();
                TextView txtReportHeader =(TextView)findViewById(R.id.txtReportHeader);txtReportHeader.setText("ไม่มีข้อมูล");
                TextView txtDateFrom=(TextView)findViewById(R.id.txtDateFrom);
                TextView txtDateTo=(TextView)findViewById(R.id.txtDate1);
                txtDateTo.setVisibility(View.GONE);txtDateFrom.setVisibility(View.GONE);
                curDailyReport.close();
                dbDialyReport.close();
                dbStockOnHand.close();
                return;
            }

            // The layout is rebuilt before any lookup below, because the views found afterwards
            // belong to the new copy.
            loadLayout();
            String sReportCode = curDailyReport.getString(curDailyReport.getColumnIndex("s_report_code"));
            TableLayout tablelayout = (TableLayout)findViewById(R.id.tbReport);
            LayoutInflater layoutInflater=getLayoutInflater();
            tablelayout.removeAllViews();
            // The column-header row is added first, so product rows follow it in the table.
            TableRow tr= (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_stock_balance_main_header,tablelayout,false);
            tablelayout.addView(tr);
            String sAtTime   = curDailyReport.getString(curDailyReport.getColumnIndex("s_report_at_time"));
            String sReportName = curDailyReport.getString(curDailyReport.getColumnIndex("s_report_name"));
            // Formatted with the shared helper first; that text stays if the ISO parse below
            // fails.
            String sAtTimeFormat=_Global.toInputDateFormat(sAtTime, PosColumnNames.YMDHMS, null);
            String sReqTime = curDailyReport.getString(curDailyReport.getColumnIndex("s_report_time_request"));
            String sResTime = curDailyReport.getString(curDailyReport.getColumnIndex("s_save_timestamp_upd_edit"));
            String sReqTimeFormat=_Global.toInputDateFormat(sReqTime, PosColumnNames.YMDHMS, null);
            String sResTimeFormat=_Global.toInputDateFormat(sResTime, PosColumnNames.YMDHMS, null);
            // Three y letters still print the full year in SimpleDateFormat, for example
            // 05-03-2024 14:30:00.
            SimpleDateFormat old_format = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
            try {
                // Values shorter than 10 characters cannot hold a full date, so they jump straight
                // to the catch and keep the helper's formatting.
                if(sReqTime.length()<10) throw new ParseException("short date",0);
                // Expects a timestamp with milliseconds and a numeric zone offset; any other shape
                // throws and is ignored.
                SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                Date parse = ss.parse(sReqTime);
                Date newDate = new Date(parse.getTime());
                sReqTimeFormat  = old_format.format(newDate);
            }catch(ParseException e){}
            // The response time uses a length check instead of a thrown exception; both routes
            // keep the fallback text for short values.
            if(sResTime.length()>=10) {
                try {
                    SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date parse = ss.parse(sResTime);
                    Date newDate = new Date(parse.getTime());
                    sResTimeFormat = old_format.format(newDate);
                } catch (ParseException e) {}
            }

            TextView txtReqDate = (TextView)findViewById(R.id.txtReqDate);
            TextView txtResDate = (TextView)findViewById(R.id.txtResDate);

            txtReqDate.setText(sReqTimeFormat);
            txtResDate.setText(sResTimeFormat);

            TextView txtNow=(TextView)findViewById(R.id.txtDateNow);
            // Shows the current date beside the report dates, so the viewer can tell how old the
            // report is.
            txtNow.setText(_Global.CurrentInputDate(0));
            String sHeadComName=curDailyReport.getString(curDailyReport.getColumnIndex("s_head_company_name"));
            String sHeadComTax=curDailyReport.getString(curDailyReport.getColumnIndex("s_head_company_tax_id"));
            TextView txtTaxID=(TextView)findViewById(R.id.txtTaxID);
            TextView txtComHeader=(TextView)findViewById(R.id.txtComHeader);
            txtTaxID.setText(sHeadComTax);txtComHeader.setText(sHeadComName);

            String strSourceFromDB=curDailyReport.getString(curDailyReport.getColumnIndex("s_report_source"));
            TextView txtSource=(TextView)findViewById(R.id.txtSource);
            // The stored source value is turned into display text by AppHelper.
            txtSource.setText(AppHelper.checkNameSource(strSourceFromDB));
            // The item cursor comes from the same store as the header and is filtered by both
            // report code and source.
            if(forAllShop) curReportItem=dbStockOnHand.getReportItemByCode(sReportCode,sourecSelect);
            else curReportItem=dbDialyReport.getReportItemByCode(sReportCode,sourecSelect);

            if(curReportItem!=null)
            {
                int iRowsCountItem = curReportItem.getCount();
                if(iRowsCountItem>0)
                {
                    curReportItem.moveToFirst();
                    String sOldProCode="";
                    for(int i=0;i<iRowsCountItem;i++)
                    {
                        // one row per product code
                        String sProCode=curReportItem.getString(curReportItem.getColumnIndex("s_gprod_code"));
                        // Only consecutive rows are compared, so duplicates collapse only when the
                        // query returns rows grouped by product code. The number shown is the raw
                        // row position, so rows A, A, B are numbered 1 and 3.
                        if(!sOldProCode.equalsIgnoreCase(sProCode))
                        {
                            String sIndex=String.valueOf(i+1);
                            setTableItem(sIndex,curReportItem,tablelayout);
                            sOldProCode=sProCode;
                        }

                        curReportItem.moveToNext();

                    }

                }
                curReportItem.close();
            }
            curDailyReport.close();
        }
        dbDialyReport.close();
        dbStockOnHand.close();
    }

    /**
     * Reads one product row from the cursor at its current position and appends a filled item row
     * to the table. The cursor must already be positioned on a valid row, and its position is not
     * moved.
     */
    private void setTableItem(String sIndex,Cursor curDataSet,TableLayout tableLayout)
    {
        LayoutInflater layoutInflater=getLayoutInflater();

        String sGprodCode   = curDataSet .getString(curDataSet.getColumnIndex("s_gprod_code"));
        String sGprodName   = curDataSet .getString(curDataSet.getColumnIndex("s_gprod_name"));
        String sGprodUnitm   = curDataSet .getString(curDataSet.getColumnIndex("s_gprod_unitm"));
        String sGprodType   = curDataSet .getString(curDataSet.getColumnIndex("s_gprod_type"));
        double dQty =curDataSet .getDouble (curDataSet.getColumnIndex("s_qty"));
        double dCost = curDataSet .getDouble (curDataSet.getColumnIndex("s_cost_amt"));
        double dPrice = curDataSet .getDouble (curDataSet.getColumnIndex("s_sale_price"));

        TableRow tr= (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_stock_balance_main_item,tableLayout,false);
        TextView txtNo = (TextView)tr.findViewById(R.id.txtNo);
        TextView txtCode =(TextView)tr.findViewById(R.id.txtCode);
        TextView txtName =(TextView)tr.findViewById(R.id.txtName);
        TextView txtQtyDaily =(TextView)tr.findViewById(R.id.txtQtyDaily);
        TextView txtCost =(TextView)tr.findViewById(R.id.txtCost);
        TextView txtPrice =(TextView)tr.findViewById(R.id.txtPrice);

        txtNo.setText(sIndex);
        txtCode.setText(sGprodCode);
        txtName.setText(sGprodName);
        txtQtyDaily.setText(new CsgProviderHelper().Format(1,dQty));
        txtCost.setText(new CsgProviderHelper().Format(1,dCost));

        // The price column shows cost times quantity, for example a cost of 12.5 and a quantity of
        // 4 gives 50.00, not the s_sale_price value read above.
        double dBeforePrice = dCost * dQty;
        // A product of negative and zero values gives -0.0, which equals 0, so this stores a plain
        // zero and keeps the formatter from printing a minus sign.
        if(dBeforePrice==0) dBeforePrice=0;

        txtPrice.setText(new CsgProviderHelper().Format(1,dBeforePrice));
        tableLayout.addView(tr);
    }

    /**
     * Renders the current report view to an image file through AppHelper and opens it in an
     * external viewer. Nothing happens until getReportFromDB has created reportLoadLayout, or when
     * the save returns null.
     */
    public void onClickGenFile(View view)
    {
        if(reportLoadLayout!=null){
            File file = AppHelper.saveBitMap(this, reportLoadLayout);//which view you want to pass that view as paramete
            if (file != null) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_VIEW)  ;
                Uri picUri;
                // Before Android N a file URI can be handed to other apps; from N on this raises
                // FileUriExposedException, so a FileProvider content URI is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    picUri =  Uri.parse("file://" + file.getAbsolutePath());
                else
                    picUri = FileProvider.getUriForFile(ctx, "com.solverex.crystalpos.provider", file);

                share.setDataAndType( picUri,"image/*");
                // Without this flag the viewing app could not read the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(share);
            }
        }
    }

    /**
     * SeekBar clamps progress to 0 through max, and the change fires onProgressChanged, which
     * resizes and persists the zoom.
     */
    public void onClickZoomIn(View view){
        sbZoom.setProgress(sbZoom.getProgress()+5);
    }

    public void onClickZoomOut(View view){
        sbZoom.setProgress(sbZoom.getProgress()-5);
    }

    /**
     * Picks the source list by application package, fills the spinner and restores the source last
     * chosen from the stored report_daily value. Later selections persist the key and reload the
     * report. For one package the source row is hidden and only the storage source is offered.
     */
    private void setSpinner()
    {
        //show spinner or not
        strPACKAGE_NAME = getApplicationContext().getPackageName();
        if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor")
                || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")
                || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.cbs_online")
        ) {
            sExecAdapterVal = new String[]{"storage", "backenderp"};
            sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP", "2.มาจาก Formula ที่บริษัท"};
            intImgRes = new int[]{R.drawable.server_storage1, R.drawable.server_storage1};
        } else if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")) {
            findViewById(R.id.llSource).setVisibility(View.GONE);

            sExecAdapterVal = new String[]{"storage"};
            sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP"};
            intImgRes = new int[]{R.drawable.server_storage1};
        }

        Spinner spinner = (Spinner) findViewById(R.id.spSource);
        final dbOptionCookie dbC = new dbOptionCookie(this);
        // The adapter receives the final parallel arrays, so any replacement above must happen
        // before this line.
        final CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), intImgRes, sExecAdapterNew, sExecAdapterVal);
        spinner.setAdapter(customAdapter);
        // This provisional value is overwritten below by the stored or default selection.
        iCurrentSelectionSource = spinner.getSelectedItemPosition();
        String sPrevious = dbC.getString("report_daily", "");

        final Bundle bundle = new Bundle();
        for (int i = 0; i < sExecAdapterVal.length; i++) {
            bundle.putString(sExecAdapterVal[i], sExecAdapterNew[i]);
        }

        if (!sPrevious.isEmpty()) {
            //first open, set the previous selection
            int iPosition = customAdapter.getPosition(sPrevious);
            spinner.setSelection(iPosition);
            iCurrentSelectionSource = iPosition;
        } else {
            //there was no previous stored selection, set the first item open
            spinner.setSelection(0);
            iCurrentSelectionSource = 0;
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                iCurrentSelectionSource = i;

                // Stores the key rather than the position, so the choice still matches when the
                // package changes the list.
                dbC.setString("report_daily", sExecAdapterVal[i]);

                // The spinner fires a selection once after setup; skipping it avoids loading the
                // report twice on start.
                if (!isFistTime) {
                    // loadLayout clears the old report first, so a source with no report shows an
                    // empty layout instead of stale data.
                    loadLayout();
                    checkReport();
                } else {
                    isFistTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_daily, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }else if (id == android.R.id.home)
        {
            // There is no return here, so home also falls through to the superclass handler.
            onBackPressed();
        }
        else if(id==R.id.refresh)
        {
            // Asks for a new report instead of rereading the local one; the result is shown
            // through checkReport once it arrives.
            RequestReportBuy();
            return true;
        }else if(id==R.id.imgView){
            onClickGenFile(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True while a request is being polled; the Cancel button and every terminal branch clear it,
     * and the polling runnable stops as soon as it finds it false.
     */
    boolean reqLitecall = false;
    /**
     * Records a stock-balance report request through dbRequest, then polls an external content
     * provider once a second for the downloaded data until it arrives, fails, is cancelled or
     * reaches _Global.intGCM_Timeout seconds. It always asks for the first source key, whatever
     * the spinner shows.
     */
    private void RequestReportBuy()
    {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // The dialog cannot be dismissed by back or an outside tap, so Cancel is the only way for
        // the user to stop polling early.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();
        reqLitecall = true;

        //save request and wait for confirm
        final String questNum = _Global.getGID("request");

        String sourecSelect=sExecAdapterVal[iCurrentSelectionSource];

        ContentValues v = new ContentValues();
        v.put("s_report_source",sourecSelect);
        v.put("s_report_layout","1");
        String function_name="s_get_report_stock_ending_balance";
        v.put("s_function",function_name);
        v.put("s_cuacc", _Global.getUserEmail());
        v.put("s_orgcode", _Global.getOrgCode());
        String access=_gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_BALANCE, true);
        v.put("s_role_access", access);

        dbRequest dbReq = new dbRequest(ctx);
        // Earlier requests for the same function are removed first, so only the new request number
        // stays pending.
        dbReq.deleteByFunction(function_name);
        Bundle bundle = dbReq.ReqData(questNum, v);
        dbReq.close();
        // iResult 0 means the request was saved; any other value closes the dialog without
        // polling.
        int result = bundle.getInt("iResult");
        if (result == 0)
        {
            // Start time for the timeout check in every later poll.
            final long lStartTimeLoop = System.currentTimeMillis();
            // A main-looper handler lets the runnable update the dialog and views directly.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(!reqLitecall) //cancel call
                        return;

                    //get downloading data
                    Bundle bundle = new Bundle();
                    bundle.putString("s_quest_num", questNum);
                    bundle.putString("s_cuacc",  _Global.getUserEmail());
                    bundle.putString("s_orgcode", _Global.getOrgCode());

                    String strUri = "content://"+"com.solverex.csgaccount.contentprovider"+"/"+"GET_DOWNLOADING_DATA";
                    Uri GET_DOWNLOADING_DATA = Uri.parse(strUri);
                    // A null bundle means the provider call gave no answer; polling stops without
                    // retrying.
                    Bundle returnBundle = ctx.getContentResolver().call(GET_DOWNLOADING_DATA, "GET_DOWNLOADING_DATA", "", bundle);
                    if (returnBundle == null)
                    {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                    }
                    else
                    {
                        int result = returnBundle.getInt("iResult");

                        if (result == 0) //received
                        {
                            String jaReceivedData = returnBundle.getString("ja_list_data");

                            //check ja_list_data == []
                            if(jaReceivedData==null)
                            {
                                reqLitecall=false; //new data not saved, you may request again
                                mProgressDialog.dismiss();
                                return;
                            }
                            // An empty array is treated as finished, not as a failure, and the
                            // local report is not reloaded.
                            if(jaReceivedData.equalsIgnoreCase("[]")) //this is not a fail result
                            {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }


                            JSONArray jAry = null;
                            try
                            {
                                jAry = new JSONArray(jaReceivedData);
                               jAry.getJSONObject(0);
                                int iLen=jAry.length();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            // The raw JSON is kept as the tag of txtData.
                            TextView txtData=(TextView)findViewById(R.id.txtData);txtData.setTag(jaReceivedData);

                            mProgressDialog.setMessage("เสร็จสิ้น...");

                            // Sets a global download flag, which is visible outside this activity.
                            _Global.boolHasDownload = true;

                            // Created on the main thread, because this runnable runs on the main
                            // looper; the 3 second delay lets the finished message stay visible
                            // before the report is reloaded.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mProgressDialog.dismiss();
                                    checkReport();
                                }
                            }, 3000);
                            // Cleared at once, so a Cancel press during the 3 second wait cannot
                            // stop the reload that is already scheduled.
                            reqLitecall = false;
                        }
                        else //still in process or failed
                        {
                            _Global.boolSendCompleted = true;
                            if (result != -3)
                            {
                                String message = returnBundle.getString("sResult");
                                if (message != null && !message.isEmpty())
                                {
                                    message = message.replace("-1", "");
                                    message = message.replace("lost pw call fail", "");
                                    message.equalsIgnoreCase("Waiting");
                                }
                            }

                            // Retries while the elapsed time is under the timeout. Example: with a
                            // timeout of 60 s and 15 s elapsed, the dialog shows a countdown of 45
                            // and the next poll runs 1 s later.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) //not expired, loop again
                            {
                                int iTimeout = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000L));
                                dbRequest dbReq = new dbRequest(ctx);
                                // The message changes once dbRequest reports that this request
                                // number has been confirmed.
                                boolean isConfirm = dbReq.getDataConfirm(questNum);
                                String msg = isConfirm ? "ร้องขอแล้วรอสักครู่..." : "กำลังร้องขอรอสักครู่...";
                                mProgressDialog.setMessage(msg + String.valueOf(iTimeout));
                                // Reposts this same runnable on the main-looper handler, which
                                // keeps the poll loop going.
                                handler.postDelayed(this, 1000L);
                            }
                            else
                            {
                                mProgressDialog.dismiss();
                                reqLitecall = false;
                            }
                        }
                    }
                }
            });
        }
        else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }

    }

}
