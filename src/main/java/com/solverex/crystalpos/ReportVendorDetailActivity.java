/*
 * Shows a vendor report table read from a local report database, with a zoom slider, a search box,
 * a source selector and a per-vendor detail dialog. onCreate translates the header texts, wires
 * the zoom bar, resolves the report source through setupSource and then calls showData, which
 * checks for data, fills the company header and rebuilds the table through LoadData. The static
 * sSelectExec holds the chosen source key and is read by the report queries, including the one in
 * the nested dialog, so it must be set before any load. A submitted search rebuilds only the data
 * rows through SearchVendor, keeping the header row that LoadData puts at index 0.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SearchView;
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

public class ReportVendorDetailActivity extends AppCompatActivity{

    /**
     * The report table; the zoom listener sets its width, and LoadData and SearchVendor rebuild
     * its rows.
     */
    TableLayout tlReport;

    /**
     * Set to this activity in onCreate and used as the context for the toast in SaveDBReport.
     */
    Context ctx;

    /**
     * Layout id names of optional columns, matched by index to bView1: entry i is shown when
     * bView1[i] is true. Both flags are false, so both columns are hidden unless the intent
     * carries a showall extra.
     */
    String[] sView1={	"llPucrhYtd","llDept"};
    boolean[] bView1={	false,false};

    /**
     * The slider runs from 0 to iMax, and iHalf is the progress at which the zoom factor is
     * exactly 1.
     */
    int iMax = 200;
    int iHalf = 100;

    /**
     * Latest zoom factor computed by the slider listener; progress 100 gives 1.0.
     */
    double iZoom = 1;
    SeekBar sbZoom;

    /**
     * Default label texts keyed by view id name, passed to genView as the fallback text for each
     * translated view.
     */
    ContentValues cvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_reportven_detail);
        setTitle("รายชื่อผู้จำหน่ายทั้งหมด");
        TextView txtDoc=(TextView) findViewById(R.id.txtDoc);
        txtDoc.setText("รายชื่อผู้จำหน่ายทั้งหมด");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;

        // Translation runs here before the table is looked up, and showData repeats it on every
        // reload.
        getTranslateHead();
        tlReport = (TableLayout) findViewById(R.id.tbReport);
        // The display density converts the 700 dp base width to pixels inside the zoom listener.
        final float scale = getResources().getDisplayMetrics().density;
        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        // The listener is not attached yet, so this middle position does not resize the table.
        sbZoom.setProgress(iMax/2);
        sbZoom.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                        // Maps progress to a factor that is linear around iHalf: progress 25 gives
                        // (25-100)/140+1, about 0.46; 100 gives 1.0; the maximum 200 gives about
                        // 1.71. The width is then scale*700*factor, for example about 325 dp at
                        // progress 25.
                        iZoom =((double) (progress-iHalf)/140.0)+1;
                        int width=(int) (scale * 700*iZoom);
                        // Fresh layout params replace any earlier ones, so the table height is
                        // WRAP_CONTENT after every change.
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tlReport.setLayoutParams(params);

                    }
                }
        );

        // This is the first change that reaches the listener: moving from 100 to 25 narrows the
        // table to about 325 dp.
        sbZoom.setProgress(25);

        // Must run before showData because it resolves sSelectExec, which the report queries use.
        setupSource();

        showData();
    }

    /**
     * Each click moves the slider by 5; SeekBar clamps the value to 0..iMax, and the listener
     * resizes the table.
     */
    public void onClickZoomIn(View v) {
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }

    public void onClickZoomOut(View v) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    /**
     * Applies the bView1 flags to the optional columns inside the given row. It works for both
     * header and data rows because the columns are looked up by id name within that row.
     */
    private void setColunmVisable(View v){
        Intent intent = getIntent();

        // Any non-null showall string, even an empty one, leaves every column as the layout
        // defines it.
        Boolean bHasReport=intent.getStringExtra("showall")!=null;
        if(bHasReport){
            return;
        }

        LinearLayout llTemp;
        int iTemp;
        for(int i=0;i<sView1.length;i++){
            // Names are resolved to ids at run time; when a row has no view for the id, the null
            // check skips that column.
            iTemp=getResources().getIdentifier(sView1[i], "id", getPackageName());
            llTemp=(LinearLayout) v.findViewById(iTemp);
            if(llTemp!=null){
                if(bView1[i]){
                    llTemp.setVisibility(View.VISIBLE);
                }else{
                    llTemp.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds the fallback texts each time the headers are translated, so earlier values never
     * carry over.
     */
    private void setCvTextDefault(){
        cvText=new ContentValues();

        cvText.put("txtComName","บริษัท: ");
        cvText.put("txtDateDoc","วันที่: ");
    }
    /**
     * Applies the stored translations for the REPORT_EXECUTIVE screen, in the user's language, to
     * matching views anywhere in the window.
     */
    private void getTranslateHead(){
        setCvTextDefault();
        // get translate data
        dbUserProfile udb = new dbUserProfile(this);
        String sLang=udb.getMyLanguage();
        dbTranslate tdb = new dbTranslate(this);

        String sScreenId = "REPORT_EXECUTIVE";
        String sType = "";
        String sTag = "";
        Cursor tItem = tdb.getAllItemFromActivity(sScreenId, sLang);
        int iSizeTranslate = 0;
        int iId = 0;
        String sField="";
        String sTrValue="";

        // With zero rows, or only one, default texts are generated and the query is run again
        // before any row is applied; two or more rows are used as they are.
        if(tItem!=null){
            tItem.moveToFirst();
            iSizeTranslate=tItem.getCount();

            if(iSizeTranslate > 0) {
                // A single row is treated like an empty set: the defaults are regenerated and the
                // cursor is reopened.
                if (iSizeTranslate<2){
                    tdb.genTextFromExecutive(null);
                    tdb.genEmptyTextExecutive(sLang);
                    tItem.close();
                    tItem = tdb.getAllItemFromActivity(sScreenId, sLang);
                    tItem.moveToFirst();
                    iSizeTranslate=tItem.getCount();
                }
                for (int i = 0; i < iSizeTranslate; i++) {
                    sField = tItem.getString(tItem.getColumnIndex("s_translate_item_r_id"));
                    sTag = tItem.getString(tItem.getColumnIndex("s_translate_item_text"));
                    sType = tItem.getString(tItem.getColumnIndex("s_translate_item_type"));
                    // The r_id column holds a view id name; a row whose name has no id in this
                    // package is skipped.
                    iId = getResources().getIdentifier(sField, "id", getPackageName());
                    if (iId > 0) {
                        // genView receives the decor view, so any view in the window with that id
                        // can be updated. It also gets the cvText fallback for the field, which is
                        // null when cvText has no entry for that name.
                        tdb.genView(this, this.getWindow().getDecorView(), iId, sTag, sType, sField, sLang, sScreenId, cvText.getAsString(sField));
                    }
                    tItem.moveToNext();
                }
            }else{
                // Zero rows: the defaults are generated and the query is re-run, and a null cursor
                // from the re-run skips the loop.
                tdb.genTextFromExecutive(null);
                tdb.genEmptyTextExecutive(sLang);
                tItem.close();
                tItem = tdb.getAllItemFromActivity(sScreenId, sLang);
                if(tItem!=null){
                    tItem.moveToFirst();
                    iSizeTranslate=tItem.getCount();

                    for (int i = 0; i < iSizeTranslate; i++) {
                        sField = tItem.getString(tItem.getColumnIndex("s_translate_item_r_id"));
                        sTag = tItem.getString(tItem.getColumnIndex("s_translate_item_text"));
                        sType = tItem.getString(tItem.getColumnIndex("s_translate_item_type"));
                        iId = getResources().getIdentifier(sField, "id", getPackageName());
                        if (iId > 0) {
                            tdb.genView(this, this.getWindow().getDecorView(), iId, sTag, sType, sField, sLang, sScreenId, cvText.getAsString(sField));
                        }
                        tItem.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current, which in the regenerate paths is the reopened
            // one.
            tItem.close();
        }
        tdb.close();
    }

    /**
     * Fills the header with the company code, followed by the company name when a company row
     * exists, and with the organisation code from _Global.
     */
    private void downloadCompany(){
        dbCompany com=new dbCompany(this);
        Cursor cur=com.getCompany();
        int iSize=0;
        if(cur!=null){
            iSize=cur.getCount();
        }
        String col="";
        TextView txtCompany=(TextView) findViewById(R.id.txtCompany);
        TextView txtOrgCode=(TextView) findViewById(R.id.txtOrgCode);
        if(iSize>0){
            col=cur.getString(cur.getColumnIndex("s_company_name"));
            txtCompany.setText(_Global.getCompanyCode() + " " + col);
            txtOrgCode.setText(_Global.getOrgCode());
        }else{
            txtCompany.setText(_Global.getCompanyCode());
            txtOrgCode.setText(_Global.getOrgCode());
        }
        if (cur != null) cur.close();
        com.close();
    }
    /**
     * Replaces the data rows with the results of SearchVendorDetail for the trimmed query text and
     * keeps the header. Unlike LoadData, it shows the amounts without rounding and puts the vendor
     * name in the contact column.
     */
    private void SearchVendor(String vendorCode) {
        TextView tvSeq,tvVenCode,tvVenName,tvContactName,tvPhone,tvEmail,tvPurchaseYTD,tvCurrentDenb;
        TableLayout tableLayout;
        TableRow tableRow;
        String sVenSeq, sVendorCode, sVendorName, sContactName;
        String sPhone = "",sEmail="";
        double dPurchaseYTD=0, dCurrentDenb=0;

        tableLayout = (TableLayout) findViewById(R.id.tbReport);
        int iCountRow = tableLayout.getChildCount();
        // Stops at 1 to keep the header row at index 0. Old data rows are removed from the end
        // backwards, and the new rows are appended after the header.
        for(int r=iCountRow-1;r>=1;r--)
        {
            View view = tableLayout.getChildAt(r);
            // Only TableRow children are removed; any other kind of view after index 0 stays.
            if(view instanceof TableRow)
            {
                tableLayout.removeViewAt(r);
            }
        }

        dbCloudReport db = new dbCloudReport(this);
        Cursor c = db.SearchVendorDetail(vendorCode);
        int iItemCount = 0;
        if(c != null) {
            iItemCount = c.getCount();
            c.moveToFirst();
        }

        LayoutInflater inflater = getLayoutInflater();
        if(iItemCount > 0) {
            for (int i = 0; i < iItemCount; i++) {
                // Sequence numbers start again at 1 for a search result instead of following the
                // row's place in the full list.
                sVenSeq = String.valueOf(i+1);
                tableRow = (TableRow) inflater.inflate(R.layout.tablerow_ven_detail, tableLayout, false);
                // The tag is the child count plus one, taken before the row is added: with only
                // the header present, the first data row and all of its cells get tag 2.
                tableRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                setColunmVisable(tableRow);

                tvSeq = (TextView) tableRow.findViewById(R.id.textseq);
                tvVenCode = (TextView) tableRow.findViewById(R.id.textVencode);
                tvVenName = (TextView) tableRow.findViewById(R.id.textVenName);
                tvContactName = (TextView) tableRow.findViewById(R.id.textConPerson);
                tvPhone = (TextView) tableRow.findViewById(R.id.textPhone);
                tvEmail = (TextView) tableRow.findViewById(R.id.textEmail);
                tvPurchaseYTD = (TextView) tableRow.findViewById(R.id.textPurYTD);
                tvCurrentDenb = (TextView) tableRow.findViewById(R.id.textCurrentDeb);

                tvSeq.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                tvSeq.setText(sVenSeq);

                sVendorCode = c.getString(c.getColumnIndex("Vendor_Code"));
                tvVenCode.setTag(Integer.toString(tableLayout.getChildCount()+1));
                tvVenCode.setText(sVendorCode);

                sVendorName = c.getString(c.getColumnIndex("Vendor_Name"));
                tvVenName.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                tvVenName.setText(sVendorName);

                // The contact cell repeats the vendor name, because this method reads no
                // Contact_Person column.
                sContactName = sVendorName;
                tvContactName.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                tvContactName.setText(sContactName);

                sPhone = c.getString(c.getColumnIndex("Telephone"));
                tvPhone.setTag(Integer.toString(tableLayout.getChildCount()+1));
                tvPhone.setText(sPhone);

                sEmail = c.getString(c.getColumnIndex("Email"));
                tvEmail.setTag(Integer.toString(tableLayout.getChildCount()+1));
                tvEmail.setText(sEmail);

                dPurchaseYTD = c.getDouble(c.getColumnIndex("Purchase_volume_YTD"));
                tvPurchaseYTD.setTag(Integer.toString(tableLayout.getChildCount()+1));
                tvPurchaseYTD.setText(CsgProviderHelper.Format(1,dPurchaseYTD));

                dCurrentDenb = c.getDouble(c.getColumnIndex("Current_Debt"));
                tvCurrentDenb.setTag(Integer.toString(tableLayout.getChildCount()+1));
                tvCurrentDenb.setText(CsgProviderHelper.Format(1,dCurrentDenb));

                c.moveToNext();
                // The row is added only after all its cells are tagged, so every tag in the row
                // comes from the same child count.
                tableLayout.addView(tableRow);

            }
        }
        db.close();
        c.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Selected report source key. It is static so the nested dialog can read it, and it also keeps
     * its value from one instance of this activity to the next.
     */
    static String sSelectExec="";
    private void LoadData(){
        TextView tvDate,tvNextDate,tvSource;
        dbCloudReport db = new dbCloudReport(this);
        String LastUpdate,NextUpdate,sSource = "";
        // One cursor supplies both the update header, taken from its first row, and every table
        // row, for the source key in sSelectExec.
        Cursor c = db.GetDataReportVendorDetailSrc(sSelectExec);
        int iItemCount = 0;
        if(c != null) {
            iItemCount = c.getCount();
            c.moveToFirst();
            if(c.getCount()>0){
                tvDate = (TextView) findViewById(R.id.txtDocDate);
                LastUpdate = c.getString(c.getColumnIndex("LastUpdate"));

                // Both timestamps are parsed with the PosColumnNames.YMDHMS pattern before they
                // are shown.
                tvDate.setText(_Global.toInputDateFormat(LastUpdate,PosColumnNames.YMDHMS,null));

                tvNextDate = (TextView) findViewById(R.id.txtNextDate);
                NextUpdate = c.getString(c.getColumnIndex("NextUpdate"));
                tvNextDate.setText(_Global.toInputDateFormat(NextUpdate, PosColumnNames.YMDHMS, null));

                tvSource = (TextView) findViewById(R.id.txtSource);
                sSource = c.getString(c.getColumnIndex("s_report_source"));
                tvSource.setText(AppHelper.checkNameSource(sSource));
            }
        }

        TextView tvSeq,tvVenCode,tvVenName,tvContactName,tvPhone,tvEmail,tvPurchaseYTD,tvCurrentDenb;
        TableLayout tableLayout;
        TableRow tableRow,tableHead;

        String sVenSeq,sVendorCode,sVendorName,sContactName;
        String sPhone="",sEmail;
        double dPurchaseYTD,dCurrentDenb;

        tableLayout=(TableLayout) findViewById(R.id.tbReport);
        // Every child, including the old header, is cleared, and a fresh header is then placed at
        // index 0, which SearchVendor relies on when it keeps index 0.
        tableLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        tableHead= (TableRow) inflater.inflate(R.layout.tablerow_ven_detail_head, tableLayout, false);
        // The header gets the same column visibility as the data rows, so the columns stay
        // aligned.
        setColunmVisable(tableHead);
        tableLayout.addView(tableHead);
        if (iItemCount > 0) {
            for (int i = 0; i < iItemCount; i++) {
                sVenSeq = String.valueOf(i+1);

                tableRow = (TableRow) inflater.inflate(R.layout.tablerow_ven_detail, tableLayout, false);
                // Tags start at 2 because the header is already child 0, so data row n gets tag
                // n+1.
                tableRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                setColunmVisable(tableRow);

                //Get Data from Cursor
                sVendorCode = c.getString(c.getColumnIndex("Vendor_Code"));
                sVendorName = c.getString(c.getColumnIndex("Vendor_Name"));
                sContactName = c.getString(c.getColumnIndex("Contact_Person"));
                sPhone = c.getString(c.getColumnIndex("Telephone"));
                sEmail = c.getString(c.getColumnIndex("Email"));
                // Amounts are rounded to two places before they are formatted, so 27820.456
                // becomes 27820.46.
                dPurchaseYTD =ToDecimalPlaces(c.getDouble(c.getColumnIndex("Purchase_volume_YTD")), 2);
                dCurrentDenb = ToDecimalPlaces(c.getDouble(c.getColumnIndex("Current_Debt")),2);

                tvSeq = (TextView) tableRow.findViewById(R.id.textseq);
                tvSeq.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                tvSeq.setText(sVenSeq);

                tvVenCode = (TextView) tableRow.findViewById(R.id.textVencode);
                tvVenCode.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                tvVenCode.setText(sVendorCode);

                tvVenName = (TextView) tableRow.findViewById(R.id.textVenName);
                tvVenName.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                tvVenName.setText(sVendorName);

                tvContactName = (TextView) tableRow.findViewById(R.id.textConPerson);
                tvContactName.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                tvContactName.setText(sContactName);

                tvPhone = (TextView) tableRow.findViewById(R.id.textPhone);
                tvPhone.setTag(Integer.toString(tableLayout.getChildCount()+1));
                tvPhone.setText(sPhone);

                tvEmail=(TextView) tableRow.findViewById(R.id.textEmail);
                tvEmail.setTag(Integer.toString(tableLayout.getChildCount()+1));
                tvEmail.setText(sEmail);

                tvPurchaseYTD = (TextView) tableRow.findViewById(R.id.textPurYTD);
                tvPurchaseYTD.setTag(Integer.toString(tableLayout.getChildCount()+1));
                tvPurchaseYTD.setText(CsgProviderHelper.Format(1,dPurchaseYTD));

                tvCurrentDenb = (TextView) tableRow.findViewById(R.id.textCurrentDeb);
                tvCurrentDenb.setTag(Integer.toString(tableLayout.getChildCount()+1));
                tvCurrentDenb.setText(CsgProviderHelper.Format(1,dCurrentDenb));

                c.moveToNext();
                tableLayout.addView(tableRow);

            }
        } else {
            // When the source has no rows, the content area is swapped for the no-data panel, even
            // though showData has just made the content visible.
            LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
            LinearLayout llNodata = (LinearLayout) findViewById(R.id.llNodata);
            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
        db.close();
        c.close();
    }

    /**
     * Removes any dialog fragment tagged dialog in the same transaction, then shows a new one on
     * the back stack so that Back closes it.
     */
    private void getVenderDetailsDialog(Bundle sData) {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The bundle becomes the fragment's arguments, and the dialog reads sCode from it.
        VenderDetialDialog printDialog = VenderDetialDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, sData);
        printDialog.show(ft, "dialog");
    }
    /**
     * Rounds half up to the given number of places by scaling with 10^decimals: 27820.456 with
     * decimals 2 becomes 2782045.6, rounds to 2782046 and divides back to 27820.46. Decimals 0
     * uses a factor of 1, and negative decimals throw IllegalArgumentException.
     */
    private double ToDecimalPlaces(double num, int decimals)
    {
        if (decimals < 0)
            throw new java.lang.IllegalArgumentException();

        // The power is cut to a long before use, so for decimals above 18 the factor saturates at
        // Long.MAX_VALUE; Math.round likewise saturates for very large scaled values.
        double n = (long)Math.pow(10,decimals);

        num *= n;
        double round = Math.round(num);
        return round/n;
    }

    public void onClickSortVendor(View v) {

    }
    /**
     * Takes the clicked view's text as the vendor code, so the view must be a TextView showing the
     * code; any other view fails the cast.
     */
    public void onClickVenDetails(View v){
        String sCode = ((TextView)v).getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("sCode",sCode);
        getVenderDetailsDialog(bundle);
    }

    /**
     * Fills the detail fields in the activity's own layout from the first row matching the code
     * and the current source, and leaves them unchanged when nothing matches.
     */
    private void LoadVendorDetails(String sCode){
        TextView tvVendorCode,tvVendorName,tvAddress,tvTelephone,tvFax,tvMobile,tvEmail,tvVendorGroup,tvZone;
        String sVendorCode,sVendorName,sAddress,sTelephone,sFax,sMobile,sEmail,sVendorGroup,sZone;

        dbCloudReport db = new dbCloudReport(this);
        Cursor c = db.GetDataReportVendorDetail(sCode,sSelectExec);

        tvVendorCode = (TextView) findViewById(R.id.textVendorCode);
        tvVendorName = (TextView) findViewById(R.id.textVendorName);
        tvAddress = (TextView) findViewById(R.id.textAddress);
        tvTelephone = (TextView) findViewById(R.id.textTelePhone);
        tvFax = (TextView) findViewById(R.id.textFax);
        tvMobile = (TextView) findViewById(R.id.textMobile);
        tvEmail = (TextView) findViewById(R.id.textEmailD);
        tvVendorGroup = (TextView) findViewById(R.id.textVenGroup);
        tvZone = (TextView) findViewById(R.id.textZone);

        if(c.getCount() > 0) {
            c.moveToFirst();
            sVendorCode = c.getString(c.getColumnIndex("Vendor_Code"));
            sVendorName = c.getString(c.getColumnIndex("Vendor_Name"));
            sTelephone = c.getString(c.getColumnIndex("Telephone"));
            sFax = c.getString(c.getColumnIndex("Fax"));
            sMobile = c.getString(c.getColumnIndex("Mobile"));
            sEmail = c.getString(c.getColumnIndex("Email"));
            sAddress = c.getString(c.getColumnIndex("Address"));
            sVendorGroup = c.getString(c.getColumnIndex("Vendor_Group"));
            sZone = c.getString(c.getColumnIndex("Zone"));

            tvVendorCode.setText(sVendorCode);
            tvVendorName.setText(sVendorName);
            tvAddress.setText(sAddress);
            tvTelephone.setText(sTelephone);
            tvFax.setText(sFax);
            tvMobile.setText(sMobile);
            tvEmail.setText(sEmail);
            tvVendorGroup.setText(sVendorGroup);
            tvZone.setText(sZone);
        }
        db.close();
        c.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_piechart1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The settings item inserts the built-in vendor records, then restarts the activity with
        // its original intent so the whole screen reloads.
        if(id==R.id.action_settings)
        {
            InitialData();
            Intent intent=this.getIntent();
            this.finish();
            this.startActivity(intent);
            return true;
        }

        // Home starts back navigation, and the code then still falls through to the superclass
        // handler.
        if(id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Turns a JSON array of flat objects into one ContentValues per object. An empty object ends
     * the loop, dropping it and every later object. On a parse error, the records built before it
     * are returned, so an array that cannot be parsed gives an empty list.
     */
    private ArrayList<ContentValues> toContentValues(String response)
    {
        ArrayList<ContentValues> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(response);
            if (jsonArr.length() > 0)
            {
                for( int i = 0; i < jsonArr.length(); i++)
                {
                    ContentValues initialValues = new ContentValues();
                    JSONObject obj = (JSONObject) jsonArr.get(i);
                    final Iterator<String> keys = obj.keys();
                    while (keys.hasNext())
                    {
                        String key = keys.next();
                        // getString also turns numbers into text, so a value such as 0.0 is stored
                        // as the string "0.0".
                        initialValues.put(key, obj.getString(key));
                    }
                    if(initialValues.size() > 0 ) {
                        list.add(initialValues);
                    } else {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * Builds a list of JSON batches, and only index 0 is converted and written to the
     * VENDOR_DETAIL report table.
     */
    private void InitialData()
    {
        ArrayList<String> list = new ArrayList<String>();
        // A fixed JSON array of vendor records carrying the vendor columns that LoadData and the
        // detail dialog read.
        list.add(0,"[{\"Vendor_Code\":\"SUPP-001\",\"Vendor_Name\":\"Example Supplier A Co., Ltd.\",\"Contact_Person\":\"\",\"Address\":\"1 Example Road\",\"Telephone\":\"0-2000-0001\",\"Fax\":\"0-2000-0002\",\"Mobile\":\"\",\"Email\":\"\",\"Vendor_Group\":\"\",\"Zone\":\"\",\"Purchase_volume_YTD\":0.0,\"Current_Debt\":27820.0},{\"Vendor_Code\":\"SUPP-002\",\"Vendor_Name\":\"Example Shop B\",\"Contact_Person\":\"\",\"Address\":\"2 Example Road\",\"Telephone\":\"0-2000-0003\",\"Fax\":\"0-2000-0003\",\"Mobile\":\"\",\"Email\":\"\",\"Vendor_Group\":\"\",\"Zone\":\"\",\"Purchase_volume_YTD\":0.0,\"Current_Debt\":51360.0},{\"Vendor_Code\":\"SUPP-003\",\"Vendor_Name\":\"Example Supplier C Co., Ltd.\",\"Contact_Person\":\"\",\"Address\":\"3 Example Road\",\"Telephone\":\"0-2000-0004\",\"Fax\":\"0-2000-0005\",\"Mobile\":\"\",\"Email\":\"\",\"Vendor_Group\":\"\",\"Zone\":\"\",\"Purchase_volume_YTD\":0.0,\"Current_Debt\":174410.0}]");
        for(int i=0;i < list.size(); i++)
        {
            if(i==0) {
                ArrayList<ContentValues> sList = toContentValues(list.get(i));
                SaveDBReport("VENDOR_DETAIL",sList);

            }
        }
    }

    /**
     * Inserts each record into the named table on its own. A failed insert, one that returns an id
     * of 0 or less, shows one toast for that row, and the remaining rows are still tried.
     */
    private void SaveDBReport(String table,ArrayList<ContentValues>CV)
    {
        dbCloudReport db = new dbCloudReport(this);
        for(int i =0;i< CV.size(); i++){
            long iNewId = db.insertDataReport(table,CV.get(i));
            if(iNewId <= 0){
                Toast.makeText(ctx, "Not Complete",Toast.LENGTH_SHORT).show();
            }

        }
        db.close();
    }

    // Start Spinner ======================================================================
    String[] strDataSource={
            "1.มาจาก cloud storage",
            "2.มาจากสำนักงานบัญชี",
            "3.มาจาก Formula ที่บริษัท",
            "4.มาจากผู้ทำบัญชี (Outsource)"
    };
    /**
     * The last spinner position handled, used to ignore callbacks that report the position already
     * in effect.
     */
    int iCurrentSelection9=0;

    /**
     * Icons, labels and keys are parallel arrays: spinner position i shows strDataSource[i] and
     * selects key sExecAdapterVal[i].
     */
    int[] intImgRes={
            R.drawable.server_storage1, R.drawable.server_storage1, R.drawable.server_storage1, R.drawable.server_storage1};
    String[] sExecAdapterVal={"storage","accounting_firm","backenderp","accountant"};

    /**
     * Resolves the report source key in this order: the saved executive_source option, then the
     * company's s_exec_report_source column, then a package-dependent default. It then binds the
     * spinner through which the user changes the key.
     */
    private void setupSource(){

        final dbOptionCookie dbC = new dbOptionCookie(this);

        String spExec = dbC.getString("executive_source", "");
        // An empty saved option means no source has been chosen yet, so the company record is
        // consulted.
        if(spExec.isEmpty()){

            dbCompany c = new dbCompany(this);
            Cursor cur = c.getCompany();
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                sSelectExec = cur.getString(cur.getColumnIndex("s_exec_report_source"));
                // A null column becomes an empty string so that the fallback below applies. With
                // no company row at all, sSelectExec keeps its previous static value.
                if(sSelectExec==null) sSelectExec="";

            }
            if (cur != null) cur.close();
            c.close();
        }else{
            sSelectExec=spExec;
        }

        Bundle bundle = new Bundle();
        if(_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") ||
                _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos") ) {
            bundle.putString("backenderp",          "2.มาจาก Formula ที่บริษัท");
            bundle.putString("accountant",     		"3.มาจากผู้ทำบัญชี (Outsource)");
            bundle.putString("accounting_firm",     "1.มาจากสำนักงานบัญชี");
        }
        else if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
            bundle.putString("storage", 	   		"1.มาจาก cloud storage");
        }
        else {
            bundle.putString("backenderp", 			"3.มาจาก Formula ที่บริษัท");
            bundle.putString("accountant",     		"4.มาจากผู้ทำบัญชี (Outsource)");
            bundle.putString("accounting_firm",   	"2.มาจากสำนักงานบัญชี");
            bundle.putString("storage", 	   		"1.มาจาก cloud storage");
        }

        Spinner sp1 = (Spinner) findViewById(R.id.spExecreport);

        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(),
                intImgRes, strDataSource,sExecAdapterVal);
        sp1.setAdapter(customAdapter);
        // Read right after the adapter is set, this is the first position.
        iCurrentSelection9= sp1.getSelectedItemPosition();


        if(sSelectExec != null) {
            if (!sSelectExec.isEmpty()){
                // When the resolved key is not at the first position, iCurrentSelection9 still
                // holds the first position, so the spinner's first selection callback counts as a
                // change and saves the key and reloads once more.
                sp1.setSelection(customAdapter.getPosition(sSelectExec));
            }
            else {
                // An empty source falls back to "storage" for one package and to "backenderp" for
                // all others. The spinner is moved to it.
                if (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2"))
                    sSelectExec = "storage";
                else sSelectExec = "backenderp";
                sp1.setSelection(customAdapter.getPosition(sSelectExec));
                iCurrentSelection9 = sp1.getSelectedItemPosition();
            }
        }

        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Only a different position stores the new key and reloads; a repeat of the
                // current one only updates the tracker.
                if(iCurrentSelection9 != i) {
                    sSelectExec = sExecAdapterVal[i];
                    dbC.setString("executive_source", sSelectExec);
                    showData();
                }
                iCurrentSelection9=i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Reloads everything for the current source. The headers are translated first; if
     * db.checkData5 reports data, the company header, table and search listener follow, and
     * otherwise only the no-data panel is shown.
     */
    private void showData(){
        LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
        LinearLayout llNodata = (LinearLayout) findViewById(R.id.llNodata);
        getTranslateHead();
        dbCloudReport db = new dbCloudReport(this);
        boolean bChk = db.checkData5(sSelectExec);
        if(bChk){
            llShow.setVisibility(View.VISIBLE);
            llNodata.setVisibility(View.GONE);
            downloadCompany();
            LoadData();
            SearchView searchVendor = (SearchView)findViewById(R.id.searchVendor);
            // Each reload attaches a new listener that replaces the previous one. Only a submitted
            // query filters the table; typing alone does nothing.
            searchVendor.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    s=s.trim();
                    SearchVendor(s);
                    // Returning false lets the SearchView carry out its default submit handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
            // Moves the zoom up by 5 so the listener applies the table width again. Each reload
            // leaves the table one step wider: 25 to 30 moves the factor from about 0.46 to 0.5.
            sbZoom.setProgress(sbZoom.getProgress() + 5);
        }else{
            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
        db.close();
    }

    /**
     * Dialog that shows one vendor's contact and grouping fields, looked up by the sCode argument
     * and the shared sSelectExec source key. newInstance stores the style and theme in static
     * fields, so a later call overwrites them for all instances. Without arguments, the code is
     * empty and the query runs with it. The window wraps its content, is centred horizontally and
     * ignores touches outside it, so the close text view or Back dismisses it. Only the first
     * matching row is shown; with none, the layout's own texts stay.
     */
    public static class VenderDetialDialog extends myDialogFragment{

        String sCode;
        static VenderDetialDialog newInstance(int style, int theme, Bundle sData){
            VenderDetialDialog vender = new VenderDetialDialog();
            iStyle = style;
            iTheme = theme;
            vender.setArguments(sData);

            return vender;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_venderdetail, container,false);
            Bundle bb = getArguments();
            if(bb == null){
                sCode = "";
            }
            else {
                sCode = bb.getString("sCode");
            }
            TextView tvVendorCode,tvVendorName,tvAddress,tvTelephone,tvFax,tvMobile,tvEmail,tvVendorGroup,tvZone;
            String sVendorCode,sVendorName,sAddress,sTelephone,sFax,sMobile,sEmail,sVendorGroup,sZone;

            getDialog().setTitle("Vender Details");
            this.getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity =  Gravity.CENTER_HORIZONTAL;
            this.getDialog().getWindow().setAttributes(params);

            dbCloudReport db = new dbCloudReport(getActivity());
            Cursor c = db.GetDataReportVendorDetail(sCode,sSelectExec);

            tvVendorCode = (TextView) v.findViewById(R.id.textVendorCode);
            tvVendorName = (TextView) v.findViewById(R.id.textVendorName);
            tvAddress = (TextView) v.findViewById(R.id.textAddress);
            tvTelephone = (TextView) v.findViewById(R.id.textTelePhone);
            tvFax = (TextView) v.findViewById(R.id.textFax);
            tvMobile = (TextView) v.findViewById(R.id.textMobile);
            tvEmail = (TextView) v.findViewById(R.id.textEmailD);
            tvVendorGroup = (TextView) v.findViewById(R.id.textVenGroup);
            tvZone = (TextView) v.findViewById(R.id.textZone);

            TextView tvOK = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            if(c.getCount() > 0) {
                c.moveToFirst();
                sVendorCode = c.getString(c.getColumnIndex("Vendor_Code"));
                sVendorName = c.getString(c.getColumnIndex("Vendor_Name"));
                sTelephone = c.getString(c.getColumnIndex("Telephone"));
                sFax = c.getString(c.getColumnIndex("Fax"));
                sMobile = c.getString(c.getColumnIndex("Mobile"));
                sEmail = c.getString(c.getColumnIndex("Email"));
                sAddress = c.getString(c.getColumnIndex("Address"));
                sVendorGroup = c.getString(c.getColumnIndex("Vendor_Group"));
                sZone = c.getString(c.getColumnIndex("Zone"));

                tvVendorCode.setText(sVendorCode);
                tvVendorName.setText(sVendorName);
                tvAddress.setText(sAddress);
                tvTelephone.setText(sTelephone);
                tvFax.setText(sFax);
                tvMobile.setText(sMobile);
                tvEmail.setText(sEmail);
                tvVendorGroup.setText(sVendorGroup);
                tvZone.setText(sZone);
            }
            db.close();
            c.close();
            return v;
        }
    }
}
