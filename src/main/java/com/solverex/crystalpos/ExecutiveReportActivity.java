/*
 * Shows the executive-report menu and lets the user pick where executive reports come from.
 * onCreate builds the menu list from the _Global menu lists plus per-row status from dbMenuList,
 * then sets up the source spinner. The spinner's choice is saved under "executive_source" in
 * dbOptionCookie. Tapping a row opens the matching report activity, passing on the "showall"
 * extra, then marks the row's status and redraws the list. A Handler redraws the list every 10
 * seconds while the activity is in the foreground, and the refresh menu item queues a cloud report
 * request no more than once per timeout window.
 */
package com.solverex.crystalpos;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

public class ExecutiveReportActivity extends AppCompatActivity {

    private static Handler WaitForWsHandler = new Handler();
    private static int iErrorMgs;
    private int mCurrentSelectedPosition = 0;

    boolean bCallingWs=false;
    ArrayList<String> MenuTitle= new ArrayList<>();
    /**
     * Backing list for the menu adapter. RefreshDrawerListView refills it, and getView reads it by
     * position.
     */
    ArrayList<IconWithText> IconWithTextList = new ArrayList<>();
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * These codes are matched case-insensitively against _Global.MenuLevel and
     * _Global.MenuIconType: group rows are disabled and drawn as headers, and the icon codes pick
     * each row's drawable.
     */
    String MENU_LEVEL_GROUP="G";
    String MENU_LEVEL_DETAIL="D";
    String MENU_SYSTEM_ICON="S1";
    String MENU_REPORT_GROUP_ICON="G1";
    String MENU_REPORT_ICON="R1";
    String MENU_STATEMENT="ST";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;

    private Context ctx;

    /**
     * Parallel arrays indexed by spinner position; all three need the same length (4). Position 2,
     * for example, stores "backenderp" with the third label and image.
     */
    String[] sExecAdapterVal = {"storage","accounting_firm","backenderp","accountant"};
    String[] strDataSource = { "1.มาจาก cloud storage", "2.มาจากสำนักงานบัญชี", "3.มาจาก Formula ที่บริษัท", "4.มาจากผู้ทำบัญชี (Outsource)"};
    int[] intImgRes = { R.drawable.server_storage1, R.drawable.server_storage1, R.drawable.server_storage1, R.drawable.server_storage1};
    /**
     * Key of the chosen report source, using the values in sExecAdapterVal.
     */
    String sSelectExec = "";
    /**
     * Last spinner position seen by the listener. It is also used to pick the source key in
     * requestFromCloudLitecall.
     */
    int iCurrentSelection9 = 0;

    /**
     * Time in epoch milliseconds of the last accepted cloud request; 0 lets the first request
     * through.
     */
    long lStartTimeReq = 0;

    /**
     * Static failure code shared across instances. -1 means nothing pending, and 0 to 3 pick the
     * message in getAlertDialogFail.
     */
    static int isFail = -1;

    /**
     * Sets up the action bar and the row click handler, loads menu attributes, builds the list,
     * shows any pending failure dialog once, then prepares the source spinner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_executive_report);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);


        mDrawerListView=(ListView)findViewById(R.id.listReport);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                selectItem(position);
            }
        });

        setTitle("รายงานสำหรับผู้บริหาร");
        ctx=this;
        dbMenuList dbmn= new dbMenuList(this);
        dbmn.PopulateMenuAttr();

        // mDrawerListView must already be assigned here, because RefreshDrawerListView sets its
        // adapter.
        RefreshDrawerListView();

        // The pending code is reset right after the dialog is shown, so a later onCreate does not
        // show the same dialog again.
        if(isFail != -1) {
            getAlertDialogFail(isFail);
            isFail = -1;
        }

        setupSource();
    }


    /**
     * Reads the saved source from the cookie first and falls back to the company row's
     * s_exec_report_source column. A null column value becomes empty.
     */
    private void setupSource(){
        dbOptionCookie dbC = new dbOptionCookie(this);
        String sTemp = dbC.getString("executive_source", "");
        if(sTemp.isEmpty()){
            dbCompany db = new dbCompany(this);
            Cursor cu = db.getCompany();
            if(cu != null){
                if(cu.getCount() > 0){
                    cu.moveToFirst();
                    sSelectExec = cu.getString(cu.getColumnIndex("s_exec_report_source"));
                    if(sSelectExec == null) sSelectExec = "";
                }
                cu.close();
            }
            db.close();
        }else{
            sSelectExec = sTemp;
        }

        // Builds a label map for each package name.
        Bundle bundle = new Bundle();
        if(_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") || _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")){
            bundle.putString("backenderp",        "2.มาจาก Formula ที่บริษัท");
            bundle.putString("accountant",        "3.มาจากผู้ทำบัญชี (Outsource)");
            bundle.putString("accounting_firm",   "1.มาจากสำนักงานบัญชี");
        }else if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
            bundle.putString("storage",           "1.มาจาก cloud storage");
        }else{
            bundle.putString("backenderp",        "3.มาจาก Formula ที่บริษัท");
            bundle.putString("accountant",        "4.มาจากผู้ทำบัญชี (Outsource)");
            bundle.putString("accounting_firm",   "2.มาจากสำนักงานบัญชี");
            bundle.putString("storage",           "1.มาจาก cloud storage");
        }


        Spinner spinner = (Spinner) findViewById(R.id.spExecreport);
        // The spinner always lists all four entries of the parallel arrays, whatever the package.
        CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(), intImgRes, strDataSource, sExecAdapterVal);
        spinner.setAdapter(customAdapter);
        // Records the spinner's starting position before any saved selection is applied.
        iCurrentSelection9 = spinner.getSelectedItemPosition();

        // A known source is selected in the spinner. With no source, the field gets a
        // package-based default that the spinner is moved to; nothing is saved.
        if(sSelectExec != null){
            if(!sSelectExec.isEmpty()){
                int spinnerPosition = customAdapter.getPosition(sSelectExec);
                spinner.setSelection(spinnerPosition);
            }else{
                if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
                    sSelectExec = "storage";
                }else{
                    sSelectExec = "backenderp";
                }
                spinner.setSelection(customAdapter.getPosition(sSelectExec));
                iCurrentSelection9 = spinner.getSelectedItemPosition();
            }
        }

        // The listener writes to the cookie only when the position differs from the last one
        // recorded. It records the position in both cases, so selecting the same entry again
        // causes no write.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int iPos, long id) {
                if(iCurrentSelection9 != iPos){
                    sSelectExec = sExecAdapterVal[iPos];
                    dbC.setString("executive_source", sSelectExec);
                }
                iCurrentSelection9 = iPos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Inflates the report menu. It holds the settings, about, refresh-menu and refresh items
     * handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is consumed without doing anything. Home acts as back, refresh-menu redraws the
        // list, and refresh queues a cloud report request.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id==android.R.id.home){
            this.onBackPressed();
            return true;
        }
        else if(id== R.id.action_about){
            About();
            return true;
        }
        else if (id==R.id.action_refresh_menu){
            RefreshDrawerListView();
            return true;
        }else if (id==R.id.refresh){
            requestFromCloudLitecall();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests are throttled by _Global.intGCM_Timeout, given in seconds. With a timeout of 30, a
     * second tap within 30000 ms of the last accepted one does nothing at all.
     */
    private void requestFromCloudLitecall(){

        if(System.currentTimeMillis() - lStartTimeReq > (_Global.intGCM_Timeout * 1000)) {
            // The start time is stamped before the request is queued, so the window also starts on
            // a failed request.
            lStartTimeReq = System.currentTimeMillis();
            String sSource = sSelectExec;

            _Global.getGID("request");
            String reqgid = _Global.getGID("request");

            ContentValues cval = new ContentValues();
            cval.put("s_report_source"
                    , sSource);
            cval.put("s_function"
                    , "s_get_cloud_report");
            cval.put("s_cuacc"
                    , _Global.getUserEmail());
            cval.put("s_orgcode"
                    , _Global.getOrgCode());
            dbRequestReport dbreq = new dbRequestReport(this.ctx);
            // Removes any earlier queued row for this function, so only one s_get_cloud_report
            // request is waiting at a time.
            dbreq.deleteByFunction("s_get_cloud_report");

            Bundle val = dbreq.ReqData(reqgid, cval);
            dbreq.close();
            // An iResult of 0 shows a confirmation dialog and a toast. Otherwise a toast shows the
            // timeout minus the elapsed seconds. Because lStartTimeReq was just stamped, a
            // 30-second timeout shows about "Wait for request 30 sec".
            if (val.getInt("iResult") == 0) {
                DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                };
                LayoutInflater lInflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = lInflater.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog dbox = new AlertWarningDialog(this.ctx, "ALERT_HAS_COMPANY", view);

                dbox.setsDetail1("ส่งคำขอรายงานผู้บริหารสำเร็จ กรุณารอระบบสร้างรายงานผู้บริหารสักครู่");
                dbox.setShowImage(false);
                dbox.setTextFromDb();

                dbox.setPositiveButton("Yes", ocl).show();
                dbreq.close();
                Toast.makeText(this, "Request Executive report", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Wait for request "
                        + (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeReq) / 1000))
                        + " sec", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Shows the failure message only when this activity is on top of the task. Otherwise the
     * pending code is cleared and nothing is shown.
     */
    private void getAlertDialogFail(int i) {

        ActivityManager am = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        // Reads the top activity of the most recent task. This assumes getRunningTasks(1) returns
        // at least one entry.
        String sClear = taskInfo.get(0).topActivity.getClassName();

        if(sClear.indexOf("ExecutiveReportActivity") == -1) {
            isFail = -1;
            return;
        }
        // Keeps the code pending while the dialog is shown. onCreate resets it afterwards.
        isFail = i;

        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        };

        String sDetail = "";
        // Codes 0 to 3 match the sources: the company's accounting program, the outsourced
        // bookkeeper, the accounting firm, and cloud storage. Any other code gives an empty
        // detail.
        if(i == 0){
            sDetail = "ไม่มีรายงานผู้บริหารมาจากโปรแกรมบัญชีของกิจการ กรุณาตั้งเลือกรายงานผู้บริหารใหม่";
        }else if(i == 1){
            sDetail = "ไม่มีรายงานผู้บริหารมาจากผู้ทำบัญชีให้ กรุณาตั้งเลือกรายงานผู้บริหารใหม่";
        }else if(i == 2){
            sDetail = "ท่านยังไม่ได้ได้เลือกใช้บริการทำบัญชีจากสำนักงานบัญชี กรุณาตั้งเลือกรายงานผู้บริหารใหม่";
        }else if(i == 3){
            sDetail = "ไม่มีรายงานผู้บริหารมาจากบริการ Cloud Storage กรุณาตั้งเลือกรายงานผู้บริหารใหม่";
        }

        LayoutInflater lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = lInflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dbox = new AlertWarningDialog(this.ctx, "ALERT_HAS_COMPANY", view);
        dbox.setsDetail1(sDetail);
        dbox.setShowImage(false);
        dbox.setTextFromDb();
        dbox.setPositiveButton("Yes", ocl).setNegativeButton("No", ocl).show();
    }

    private void About() {
        Intent inabout = new Intent(ExecutiveReportActivity.this, AboutActivity.class);
        startActivity(inabout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Maps a list position to a report activity and forwards "showall" when this activity was
     * started with it. Positions without a branch, such as 0, 4, 9 and 13, open nothing, but their
     * status is still updated below.
     */
    private void selectItem(int position) {

        if (position==1)
        {
            Intent inReportOverall=new Intent(ExecutiveReportActivity.this,ReportOverallActivity3.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inReportOverall.putExtra("showall","");
            }
            startActivity(inReportOverall);
        }
        else if (position==2)
        {
            Intent inReportSByCustomer=new Intent(ExecutiveReportActivity.this,ReportSalesByCustomer.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inReportSByCustomer.putExtra("showall","");
            }
            startActivity(inReportSByCustomer);
        }
        else if (position==3)
        {
            Intent inProductSale=new Intent(ExecutiveReportActivity.this,ReportProduct2.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inProductSale.putExtra("showall","");
            }
            startActivity(inProductSale);
        }
        else if (position==5)
        {
            Intent inOverallinventory=new Intent(ExecutiveReportActivity.this,OverallinventoryActivity2.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inOverallinventory.putExtra("showall","");
            }
            startActivity(inOverallinventory);
        }
        else if (position==6)
        {
            Intent inReportInventory=new Intent(ExecutiveReportActivity.this,ReportInventory.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inReportInventory.putExtra("showall","");
            }
            startActivity(inReportInventory);
        }
        else if (position==7)
        {
            Intent inPurchaseVendor=new Intent(ExecutiveReportActivity.this,PurchaseByVendorActivity2.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inPurchaseVendor.putExtra("showall","");
            }
            startActivity(inPurchaseVendor);
        }
        else if (position==8)
        {
            Intent inProductDetail=new Intent(ExecutiveReportActivity.this,ReportProductDetailActivity.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inProductDetail.putExtra("showall","");
            }
            startActivity(inProductDetail);
        }
        else if (position==10)
        {
            Intent inFinancialOverAll=new Intent(ExecutiveReportActivity.this,ReportOverallFinancialActivity.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inFinancialOverAll.putExtra("showall","");
            }
            startActivity(inFinancialOverAll);
        }
        else if(position==11)
        {
            Intent inAccountReceiveable=new Intent(ExecutiveReportActivity.this,ReportAccountReceivableActivity.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inAccountReceiveable.putExtra("showall","");
            }
            startActivity(inAccountReceiveable);
        }
        else if(position==12)
        {
            Intent inAccountPayable=new Intent(ExecutiveReportActivity.this,ReportAccountPayableActivity.class);
            if (getIntent().getStringExtra("showall")!=null) {
                inAccountPayable.putExtra("showall","");
            }
            startActivity(inAccountPayable);
        }
        else if(position==14)
        {
            Intent in=new Intent(ExecutiveReportActivity.this,ReportCustomerDetailActivity.class);
            if (getIntent().getStringExtra("showall")!=null) {
                in.putExtra("showall","");
            }
            startActivity(in);
        }
        else if(position==15)
        {
            Intent in=new Intent(ExecutiveReportActivity.this,ReportVendorDetailActivity.class);
            if (getIntent().getStringExtra("showall")!=null) {
                in.putExtra("showall","");
            }
            startActivity(in);
        }
        // Updates the stored status for the tapped position. The list is rebuilt only when a row
        // actually changed, so its background colour reflects the new status.
        dbMenuList dbr=new dbMenuList(ctx);
        int iresult=dbr.upDateStatus(position);
        dbr.close();
        if (iresult>0) //have one record change
        {
            RefreshDrawerListView();
        }

    }





    /**
     * Rebuilds the rows from the _Global menu lists, using per-index status from dbMenuList. The
     * menu table is seeded first when it is empty.
     */
    private void RefreshDrawerListView()
    {
        MenuIconWithTextAdapter adapter = new MenuIconWithTextAdapter( this, R.layout.lv_1img_2row_menu, android.R.id.text1, IconWithTextList);
        // The adapter wraps IconWithTextList directly, so clear() empties that shared list too.
        adapter.clear();

        dbMenuList dbr=new dbMenuList(this);
        if (dbr.getRowCount()==0)
        {
            dbr.addAllMenu();
        }
        // Populate our list with Menu
        IconWithTextList.clear();
        // Entries whose icon type matches none of the four codes are skipped. isEnabled and
        // getView index _Global.MenuLevel by position, so list and menu positions line up only
        // when every entry has one of these types.
        for (int i=0;i<_Global.MenuTitle.size();i++)
        {
            String rowStatus=dbr.getStatus(i);
            if(_Global.MenuIconType.get(i).equalsIgnoreCase(MENU_REPORT_ICON))
            {
                IconWithTextList.add(new IconWithText(R.drawable.piechart1_72,_Global.MenuTitle.get(i),_Global.MenuSubTitle.get(i),rowStatus));
            }
            else if(_Global.MenuIconType.get(i).equalsIgnoreCase(MENU_STATEMENT))
            {
                IconWithTextList.add(new IconWithText(R.drawable.piechart1_72,_Global.MenuTitle.get(i),_Global.MenuSubTitle.get(i),rowStatus));
            }
            else if(_Global.MenuIconType.get(i).equalsIgnoreCase(MENU_REPORT_GROUP_ICON))
            {
                IconWithTextList.add(new IconWithText(R.drawable.folder2_72,_Global.MenuTitle.get(i),_Global.MenuSubTitle.get(i),rowStatus));
            }
            else if(_Global.MenuIconType.get(i).equalsIgnoreCase(MENU_SYSTEM_ICON))
            {
                IconWithTextList.add(new IconWithText(R.drawable.globe0,_Global.MenuTitle.get(i),_Global.MenuSubTitle.get(i),rowStatus));
            }
        }
        dbr.close();
        adapter.notifyDataSetChanged();
        mDrawerListView.setAdapter(adapter);
    }

    boolean isExecutive = true;
    boolean isRefresh = false;
    boolean hasItem = false;
    final Handler timerHandler = new Handler();
    /**
     * Redraws the list and raises _Global.boolHasDownload, then reposts itself every 10 seconds
     * for as long as isRefresh stays true.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            if(isRefresh){
                RefreshDrawerListView();
                _Global.boolHasDownload = true;
                timerHandler.postDelayed(this, 10000);
            }
        }
    };

    @Override
    protected void onStop() {

        super.onStop();
        isExecutive = false;
    }

    @Override
    protected void onStart() {

        super.onStart();
        TimerRefresh();
    }

    /**
     * The isRefresh guard stops onStart and onResume from scheduling the runnable twice. The first
     * run comes 3 seconds after scheduling and later ones every 10 seconds.
     */
    private void TimerRefresh(){
        if(!isRefresh){
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    @Override
    public void onPause(){
        // Clearing the flag and removing callbacks together makes sure no pending or
        // self-reposting run survives the pause. onResume restarts it.
        super.onPause();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }


    @Override
    protected void onResume() {
        super.onResume();
        TimerRefresh();
    }



    /**
     * One menu row: a drawable resource id, title, subtitle and a status string. The status
     * defaults to empty.
     */
    public class IconWithText {

        public IconWithText(){}
        public IconWithText(int icon, String title,String subtitle,String status) {
            super();
            this.icon = icon;
            this.title = title;
            this.subtitle=subtitle;
            this.status=status;
        }
        public int icon;
        public String title;
        public String subtitle;
        public String status="";
    }
    /**
     * Adapter for the menu rows, backed by the shared IconWithTextList.
     */
    public class MenuIconWithTextAdapter extends ArrayAdapter<IconWithText> {
        ArrayList<IconWithText> rows= null;
        int layoutResourceId;
        Context context;

        public MenuIconWithTextAdapter(Context context, int layoutResourceId,int textViewResourceId, ArrayList<IconWithText> rows) {

            super(context, layoutResourceId, rows);
            this.layoutResourceId=layoutResourceId;
            this.context=context;
            this.rows=rows;

        }
        /**
         * Returning false makes the ListView ask isEnabled for each row.
         */
        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }

        /**
         * Rows whose _Global.MenuLevel entry is the group level cannot be clicked, so selectItem
         * never receives them.
         */
        @Override
        public boolean isEnabled(int position)
        {
            if(_Global.MenuLevel.get(position).equalsIgnoreCase(MENU_LEVEL_GROUP))
            {
                return false;
            }
            else
            {
                return true;
            }

        }
        /**
         * Caches the row's child views in the row tag, so recycled rows skip findViewById.
         */
        private class ItemViewHolder {
            ImageView imgIcon;
            TextView txtTitle;
            TextView txtSubTitle;
        }


        /**
         * Reuses convertView when given and inflates otherwise. It then styles the row by menu
         * level and status.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // first check to see if the view is null. if so, we have to inflate it.
            // to inflate it basically means to render, or show, the view.
            View row = convertView;
            ItemViewHolder itemViewholder = null;
            if(row == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);
                itemViewholder = new ItemViewHolder();
                itemViewholder.imgIcon = (ImageView)row.findViewById(R.id.imgIcon);
                itemViewholder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
                itemViewholder.txtSubTitle=(TextView)row.findViewById(R.id.txtSubTitle);
                row.setTag(itemViewholder);
            }
            else
            {
                itemViewholder = (ItemViewHolder)row.getTag();
            }
            IconWithText menu = rows.get(position);
            itemViewholder.imgIcon.setImageResource(menu.icon);
            itemViewholder.txtTitle.setText(menu.title);
            String status=menu.status;
            itemViewholder.txtSubTitle.setVisibility(View.GONE);
            itemViewholder.imgIcon.setVisibility(View.VISIBLE);
            itemViewholder.txtTitle.setVisibility(View.VISIBLE);
            itemViewholder.txtSubTitle.setHeight(120);
            itemViewholder.imgIcon.setMaxHeight(120);
            String sTitle=menu.title.trim();
            // These two titles are hidden unless the activity was started with "showall". The row
            // is returned with its children gone, so it takes no visible space.
            if ((sTitle.equalsIgnoreCase("Inventory Turnover") || sTitle.equalsIgnoreCase("Overall Financial Summary")) && getIntent().getStringExtra("showall")==null){
                itemViewholder.imgIcon.setVisibility(View.GONE);
                itemViewholder.txtTitle.setVisibility(View.GONE);
                itemViewholder.txtSubTitle.setVisibility(View.GONE);
                return row;
            }

            // Group rows get a black background and white title. Detail rows with an empty status
            // or "1" get light blue (191,218,255). Status "0" gets a darker blue (160,200,255).
            // Any other status keeps whatever the recycled row already had.
            if(_Global.MenuLevel.get(position).equalsIgnoreCase(MENU_LEVEL_GROUP))
            {
                itemViewholder.imgIcon.setMaxHeight(35);
                row.setBackgroundColor(Color.BLACK);
                row.setPadding(0,0,0,0);
                itemViewholder.txtTitle.setTextColor(Color.argb(255, 255, 255, 255));
                itemViewholder.txtTitle.setPadding(5,0,0,0);
            }
            else if(status.isEmpty())
            {
                row.setBackgroundColor(Color.argb(255, 191, 218, 255));
                row.setPadding(10,8,5,8);
                itemViewholder.txtTitle.setTextColor(Color.argb(255, 0,0,0));
            }
            else if(status.equalsIgnoreCase("1"))
            {
                row.setBackgroundColor(Color.argb(255, 191, 218, 255));
                row.setPadding(10,8,5,8);
                itemViewholder.txtTitle.setTextColor(Color.argb(255, 0, 0, 0));
            }
            else if(status.equalsIgnoreCase("0"))
            {
                row.setBackgroundColor(Color.argb(255, 160, 200, 255));
                row.setPadding(10,8,5,8);
                itemViewholder.txtTitle.setTextColor(Color.argb(255, 0, 0, 0));
            }
            return row;
        }
    }

}
