/*
 * Shows header rows read through dbQS in a ListView and loads them in pages of intLimit rows as
 * the user scrolls to the end. Tapping a row copies that document's header and items into the
 * sale-order temp store. onCreate applies translated texts, wires the list to iXSactAdapter over
 * mXSactHeadList and loads the first page. GetDataFromLocalStorage then appends further pages,
 * advancing intStartOffset, until a page comes back empty and boolGetDataFromCloud stops further
 * loads. When the launching intent carries a "so_head" extra, only rows with an empty reference
 * list and no cancel or closed flag of "1" are listed, and a tap notifies SaleOrderActivity's
 * handler and finishes instead of starting SaleOrderActivity.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the paging state (intStartOffset, intLimit and the two loading flags) that the scroll
 * listener and GetDataFromLocalStorage share, plus the row list that both the activity and
 * iXSactAdapter write to.
 */
public class MainSOActivity extends AppCompatActivity{

    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private boolean boolBounded = false;
    ContentValues cvText;
    private Bundle bundleSearchProduct = null;
    private  CallBackService callBackService;

    Handler handlerProduct = new Handler();
    /**
     * The same ArrayList instance is handed to iXSactAdapter, so rows appended by the adapter's
     * add land here and findXSactByNumber searches exactly what the list shows.
     */
    ArrayList<modelInvXSact> mXSactHeadList;
    /**
     * GetDataFromLocalStorage fills this adapter and calls notifyDataSetChanged itself, because
     * the overridden add does not notify.
     */
    iXSactAdapter mDataAdapter = null;
    //variable pagination
    int intStartOffset = 0,intLimit = 4;
    /**
     * Becomes true the first time a page returns no rows; from then on onScroll no longer calls
     * GetDataFromLocalStorage, so paging stops for the life of this activity. intStartOffset
     * counts rows read so far and intLimit (4) is the page size.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * Footer inflated in onCreate, added to the list and set to GONE; this class never makes it
     * visible again.
     */
    View loadMoreView;
    /**
     * Set at the start of GetDataFromLocalStorage and cleared at its end, so a scroll callback
     * arriving during a load does not start another load at the same offset.
     */
    boolean boolLoadingInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        // setContentView must come before getTranslateFromDb and the findViewById calls, since
        // translation resolves its target views in the window's decor view.
        setContentView(R.layout.activity_ref_so);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);


        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setCvTextDefault has to run before getTranslateFromDb, which reads cvText for each
        // translated view's default text; with cvText still null that lookup would throw.
        setCvTextDefault();
        getTranslateFromDb();
        setTitle("รายการใบเสนอราคา");

        TextView txtHeader = (TextView)findViewById(R.id.txtHeader);

        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        ListView listViewPos = (ListView) findViewById(R.id.listViewPos);
        // The footer is attached before setAdapter because on older Android versions a ListView
        // accepts footers only before its adapter is set.
        listViewPos.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList = new ArrayList<modelInvXSact>();
        this.mDataAdapter = new iXSactAdapter(this,
                R.layout.lv_pos_xsact_list, mXSactHeadList);
        listViewPos.setAdapter(this.mDataAdapter);

        // Set Text Filter
        listViewPos.setTextFilterEnabled(true);

        listViewPos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Get the clicked row's model from the adapter
                modelInvXSact mInvXSactHead = (modelInvXSact) parent
                        .getItemAtPosition(position);
            }
        });

        listViewPos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer view; when the first visible index plus the
                // visible count reaches it, the end of the list is on screen. For example, with 5
                // items and items 1 to 4 visible, 1+4==5 requests the next page.
                if(firstVisibleItem+visibleItemCount==totalItemCount && !boolLoadingInProgress){
                    // Once an empty page has set boolGetDataFromCloud, reaching the end again
                    // triggers nothing.
                    if(!boolGetDataFromCloud){
                        //get data from local storage "local subqueue"
                        GetDataFromLocalStorage();
                    }
                }
            }
        });

        //get data from local storage
        GetDataFromLocalStorage();
    }

    /**
     * Fills cvText with the default text for each translatable view, keyed by the view's resource
     * entry name. getTranslateFromDb passes that text to dbTranslate.genView along with the stored
     * translation.
     */
    private void setCvTextDefault(){
        //default texts for translated views
        cvText = new ContentValues();
        cvText.put("txtHeader", "รายการรับเงิน");
    }

    /**
     * Applies stored texts for the "CREDIT_ACTIVITY" group in the user's language to views of this
     * screen. Each cursor row names a view by its resource entry name, and rows with no matching
     * id in this package are skipped. When the first query returns no rows, dbTranslate generates
     * the texts for that language and the query is repeated once before the same per-row pass.
     */
    private void getTranslateFromDb(){

        dbUserProfile dbUserProfile = new dbUserProfile(this);
        String Language = dbUserProfile.getMyLanguage();
        dbTranslate dbTranslate = new dbTranslate(this);
        Cursor cursorTextItem = dbTranslate.getAllItemFromActivity("CREDIT_ACTIVITY",Language);
        if(cursorTextItem!=null){
            cursorTextItem.moveToFirst();
            int rowCountItem = cursorTextItem.getCount();
            if(rowCountItem>0){
                //re read data from table if transelte value not found
                if(rowCountItem<1){
                    //gen trasletText
                    dbTranslate.genTextFromListInv(null); //gen translate text for table
                    dbTranslate.genEmptyTextListInv(Language);
                    //re read data again
                    cursorTextItem = dbTranslate.getAllItemFromActivity("CREDIT_ACTIVITY",Language);
                    cursorTextItem.moveToFirst();
                    rowCountItem = cursorTextItem.getCount();
                }
                // Rows are walked by index with moveToNext at the end of each pass, so the loop
                // relies on the moveToFirst call above.
                for(int i=0;i<rowCountItem;i++){

                    String translateRID = cursorTextItem.getString(cursorTextItem.getColumnIndex("s_translate_item_r_id"));
                    String translateText = cursorTextItem.getString(cursorTextItem.getColumnIndex("s_translate_item_text"));
                    String translateType = cursorTextItem.getString(cursorTextItem.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id resource has that name, which is why only
                    // positive ids are translated. The default text is looked up in cvText under
                    // the same name and is null for names cvText does not hold.
                    int viewId = getResources().getIdentifier(translateRID, "id", getPackageName());
                    if(viewId>0){
                        //generate view text
                        dbTranslate.genView(this, getWindow().getDecorView(), viewId,translateText,translateType,translateRID,Language, "CREDIT_ACTIVITY",cvText.getAsString(translateRID));
                    }
                    cursorTextItem.moveToNext();
                }
            }else{
                //gen trasleText
                dbTranslate.genTextFromListInv(null); //gen translate text for table
                dbTranslate.genEmptyTextListInv(Language);

                //re read data after gen translate
                cursorTextItem.close();
                cursorTextItem = dbTranslate.getAllItemFromActivity("CREDIT_ACTIVITY",Language);
                //translate text
                if(cursorTextItem!=null){
                    cursorTextItem.moveToFirst();
                    rowCountItem = cursorTextItem.getCount();
                    for(int i=0;i<rowCountItem;i++){
                        String translateRID = cursorTextItem.getString(cursorTextItem.getColumnIndex("s_translate_item_r_id"));
                        String translateText = cursorTextItem.getString(cursorTextItem.getColumnIndex("s_translate_item_text"));
                        String translateType = cursorTextItem.getString(cursorTextItem.getColumnIndex("s_translate_item_type"));
                        int viewId = getResources().getIdentifier(translateRID, "id", getPackageName());
                        if(viewId>0){
                            //generate view text
                            dbTranslate.genView(this, getWindow().getDecorView(), viewId,translateText,translateType,translateRID,Language, "CREDIT_ACTIVITY",cvText.getAsString(translateRID));
                        }
                        cursorTextItem.moveToNext();
                    }
                }
            }//end else
            // The cursor is closed only when the first query returned a cursor.
            cursorTextItem.close();

        }//end if cursorTextItem
        // dbTranslate is closed whether or not a cursor came back.
        dbTranslate.close();

    }//end fun

    /**
     * Has the (View) signature that a layout's android:onClick attribute requires; it opens
     * PosPaperViewActivity2 on top of this screen.
     */
    public void onClickReport1(View view) {
        Intent intent = new Intent(this, PosPaperViewActivity2.class);
        startActivity(intent);

    }

    /**
     * Same form as onClickReport1, opening PosItemsViewActivity.
     */
    public void onClickReport2(View view) {
        Intent intent = new Intent(this, PosItemsViewActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the next page of up to intLimit header rows starting at intStartOffset, turns each
     * into a modelInvXSact and appends it to the adapter, then refreshes the list once.
     * intStartOffset grows by one for every row read, including rows the "so_head" filter drops,
     * so the next call resumes after them. For example, a full first page moves the offset from 0
     * to 4 even if only two of its rows were shown.
     */
    private void GetDataFromLocalStorage(){
        boolLoadingInProgress = true;
        dbQS dbQS = new dbQS(this);

        // The presence of the "so_head" extra, not its value, decides the mode: any non-null
        // string selects the reference query and the filter further down.
        String s_so_head_inumber  = this.getIntent().getStringExtra("so_head");
        Cursor cursorPosHead2;

        if(s_so_head_inumber!=null){
            cursorPosHead2 =  dbQS.getPosHeadForRef(intLimit,intStartOffset,null); //filter true only ref data
        }else{
            cursorPosHead2 =  dbQS.getPosHead(intLimit,intStartOffset,null);
        }
        // rowCount2 stays 0 when the query returns null, so a null cursor is handled like an empty
        // page.
        int rowCount2 = 0;
        if(cursorPosHead2!=null){
            rowCount2 = cursorPosHead2.getCount();
            cursorPosHead2.moveToFirst();
        }

        if(rowCount2==0){
            //no more local rows - stop paging from local storage
            if(cursorPosHead2!=null) cursorPosHead2.close();
            // This is the only place paging is switched off, so one empty page ends loading for
            // good.
            boolGetDataFromCloud = true;
        }else{
            //convert cursor result to model result
            for (int i=0; i<rowCount2; i++){
                modelInvXSact mInvXSactHead = new modelInvXSact();
                // Incremented per row read rather than per row added, so the offset follows the
                // query's position and not the adapter's size.
                intStartOffset++; //set data for request next offset

                //convert account value to display
                double total_amt = cursorPosHead2.getDouble(cursorPosHead2.getColumnIndex("s_qs_head_total_paid_amt"));
                String acdc = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("s_addchgdelcancel"));
                String TransDate = _Global.toInputDateFormat(cursorPosHead2.getString(cursorPosHead2.getColumnIndex("s_docdate")),null,null);
                String TransNumber = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("s_code_inumber"));
                String GpersonName = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("s_qs_head_gperson_name"));
                String TransAmount = CsgProviderHelper.Format(1,total_amt);
                String Currency = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("s_qs_head_currency"));

                mInvXSactHead.setDate(TransDate);
                mInvXSactHead.setXSactNumber(TransNumber);
                mInvXSactHead.setCustName(GpersonName);
                mInvXSactHead.setAmt(TransAmount);
                mInvXSactHead.setCurrency(Currency);
                mInvXSactHead.setACDC(acdc);

                //extand
                String strSendStatus = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("send_status"));
                int iRowID = cursorPosHead2.getInt(cursorPosHead2.getColumnIndex("_id"));
                String strNeedConf = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("s_save_timestamp_upd_edit"));

                mInvXSactHead.setiRowID(iRowID);
                mInvXSactHead.setStrNeedConf(strNeedConf); //value for set confirm again
                mInvXSactHead.setStrSendStatus(strSendStatus); //value for set confirm again
                mInvXSactHead.setsTimeUpload(sTimeUpload);

                //set ref. info for so
                String s_ref_by_list = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("s_ref_by_list"));
                // A null reference list becomes "" so the isEmpty check below cannot throw.
                if(s_ref_by_list==null) s_ref_by_list = "";
                mInvXSactHead.setInvRef(s_ref_by_list);
                //check filter data
                String s_req_cancel = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("s_req_cancel"));
                String s_req_closed = cursorPosHead2.getString(cursorPosHead2.getColumnIndex("s_req_closed"));
                // Missing flags default to "0", so only an explicit "1" excludes a row.
                if(s_req_cancel==null) s_req_cancel = "0";
                if(s_req_closed==null) s_req_closed = "0";

                // In reference mode a row is listed only when its s_ref_by_list is empty and
                // neither its cancel nor its closed flag is "1"; without the extra, every row read
                // is listed.
                if(this.getIntent().getStringExtra("so_head")!=null){
                    if(mInvXSactHead.getInvRef().isEmpty()){
                        if(!s_req_cancel.equalsIgnoreCase("1") && !s_req_closed.equalsIgnoreCase("1")){
                            mDataAdapter.add(mInvXSactHead);
                        }
                    }
                }else{
                    mDataAdapter.add(mInvXSactHead);
                }

                //move to next cursor point
                cursorPosHead2.moveToNext();
            }
            cursorPosHead2.close();
            // Needed because iXSactAdapter.add bypasses ArrayAdapter's own notification; this
            // gives one refresh per page instead of one per row.
            mDataAdapter.notifyDataSetChanged();
        }//end else
        dbQS.close();
        boolLoadingInProgress = false;
        dbQSTemp dbQSTemp = new dbQSTemp(this);
        dbQSTemp.resetView();
        dbQSTemp.close();

    }

    /**
     * Linear search of the listed rows for the first whose number equals pXSactNumber. It returns
     * null for an empty list or when nothing matches. The index is declared outside the loop so
     * the matching element can be returned after break.
     */
    modelInvXSact findXSactByNumber(String pXSactNumber) {
        if (mXSactHeadList.isEmpty()) {
            return null;
        } else {
            boolean findit = false;
            int i;
            for (i = 0; i < mXSactHeadList.size(); i++) {
                if ((mXSactHeadList.get(i).getXSactNumber()
                        .equals(pXSactNumber))) {
                    findit = true;
                    break;
                }
            }
            if (findit) {
                return mXSactHeadList.get(i);
            } else {
                return null;
            }
        }
    }

    /**
     * Inflates menu_product_metro2 and makes its action_add item visible with a receipt icon;
     * returning true displays the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_product_metro2, menu);
            MenuItem menuItem = menu.findItem(R.id.action_add);
            menuItem.setVisible(true);
            menuItem.setIcon(R.drawable.ic_receipt);
        return true;
    }

    /**
     * action_settings is consumed with no effect and Up acts as Back. action_add opens a new
     * SaleOrderActivity and finishes this list, so Back from the new order does not return here.
     * Anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if(id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        if(id == R.id.action_add) {
            //open a new sale order
            Intent intent = new Intent(MainSOActivity.this, SaleOrderActivity.class);
            startActivity(intent);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Signs the user out through CsgProviderHelper, then starts MainActivity; this activity itself
     * is not finished.
     */
    private void SignOut() {
        CsgProviderHelper csghelper = new CsgProviderHelper();
        csghelper.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About(){

        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }


    /**
     * Starts PosItemsViewActivity, the same screen that onClickReport2 opens.
     */
    public void RefreshMenu(){
        Intent intent = new Intent(this, PosItemsViewActivity.class);
        startActivity(intent);
    }


    /*---  iXSactAdapter is a class to provide a view to be displayed
    /*   in the AdapterView (ListView) ---*/
    private class iXSactAdapter extends ArrayAdapter<modelInvXSact> {

        /**
         * Context kept for inflating rows and for opening dbQS and dbSOTemp from the row click
         * listener.
         */
        Context ctx;
        int layoutResourceId;
        /**
         * The same list object given to super, so appending here changes what ArrayAdapter's
         * getCount and getItem see.
         */
        private ArrayList<modelInvXSact> pXSactHeadList = null;

        public iXSactAdapter(Context context, int pLayoutResourceId,
                             ArrayList<modelInvXSact> pXSactList) {

            super(context, pLayoutResourceId, pXSactList);

            this.ctx = context;
            this.pXSactHeadList = pXSactList;
            this.layoutResourceId = pLayoutResourceId;

        }

        /**
         * Appends straight to the shared list without ArrayAdapter's notifyOnChange handling, so
         * callers must call notifyDataSetChanged after adding.
         */
        @Override
        public void add(modelInvXSact object) {
            Log.v("AddView", object.getXSactNumber()); // debug
            pXSactHeadList.add(object);

        }

        /**
         * Binds one header row. Rows are reused through HeadViewHolder, so every visual property
         * set here (background, resend icon, click listener) is set on each call and overwrites
         * what a recycled row showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.v("ConvertView", String.valueOf(position)); // debug

            HeadViewHolder holder = null;
            View row = convertView;

            // A new row is inflated only when ListView has none to recycle; the holder is stored
            // as the view's tag so later calls skip findViewById.
            if (row == null) {
                LayoutInflater laInflater;
                laInflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = laInflater.inflate(layoutResourceId, parent, false);

                // ViewHolder caches elements in a view, to speed up access
				/*
				 * and avoid expensive re-inflation and additonal dynamic
				 * lookups
				 */
                holder = new HeadViewHolder();
                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) row.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
                holder.rlrowPos = (RelativeLayout) row.findViewById(R.id.rlrowPosx);
                holder.imgResend = (ImageView)row.findViewById(R.id.imgResend);

                row.setTag(holder);
            } else {
                holder = (HeadViewHolder) row.getTag();
            }

            // Declared final so the click listeners created below can capture this position's
            // model.
            final modelInvXSact saleXSact = pXSactHeadList.get(position);
            final String acdc = saleXSact.getACDC();

            holder.txtDate.setText(saleXSact.getDate());
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText(saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());

            // Rows whose ACDC code is "C" get the disabled border; any other code gets the
            // clickable background.
            if (acdc.equals("C")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
            } else {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
            }
            // The null check allows row layouts that have no imgResend view.
            if(holder.imgResend !=null){
                //show if value not send
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String timeUpload = saleXSact.getsTimeUpload();
                // Hidden first so a recycled row never keeps an icon from an earlier binding; it
                // becomes visible only in the send-status branch below.
                holder.imgResend.setVisibility(View.GONE);
                if(timeUpload!=null){
                    String currentDate = _Global.CurrentDbDate(0,0,0);
                    // Both the stored time and CurrentDbDate must use this pattern, with
                    // milliseconds and a numeric zone offset; a string in another form lands in
                    // the catch and the icon stays hidden.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date dateUploadFormat =  sdf.parse(timeUpload);
                        Date dateCurrent = sdf.parse(currentDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateCurrent);
                        // The cut-off is 30 seconds before the parsed current time. With now at
                        // 10:00:45 the cut-off is 10:00:15, so an upload stamped 10:00:10
                        // qualifies, while one stamped 10:00:20 leaves the icon hidden.
                        calendar.add(Calendar.SECOND,-30);
                        Date backTocurrentDate = calendar.getTime();
                        if(dateUploadFormat.getTime()<backTocurrentDate.getTime()){
                            // Only send statuses "40" and "30" offer the resend icon once the
                            // cut-off has passed.
                            if(saleXSact.getStrSendStatus().equals("40") || saleXSact.getStrSendStatus().equals("30")){
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //update for resend again
                                        dbQS dbQS = new dbQS(getApplicationContext());
                                        // Sets the row identified by iRowID back to status "30",
                                        // passing along its stored need-confirm value, and raises
                                        // _Global.boolHasNewDataToBePost. The icon is hidden at
                                        // once rather than waiting for a rebind.
                                        dbQS.MyServiceMarkStatus2(false,iRowID,"30",sNeedConfirmSending,"");
                                        dbQS.close();
                                        //set value for tell me have a new update row to be post
                                        _Global.boolHasNewDataToBePost = true;
                                        //remove icon resend from view
                                        v.setVisibility(View.GONE);
                                    }
                                });

                            }else{
                                holder.imgResend.setVisibility(View.GONE);
                            }
                        }
                    } catch (ParseException e) {
                        // A parse failure only logs; the icon stays hidden because it was set to
                        // GONE before the try.
                        e.printStackTrace();
                    }
                }

            }

            // Listener set for the row
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //get data to view items
                    String TransNumber = saleXSact.getXSactNumber();

                    // resetItem runs on dbSOTemp before any item of the tapped document is copied
                    // into it below.
                    dbSOTemp dbSOTemp = new dbSOTemp(ctx);
                    dbSOTemp.resetItem();
                    dbSOTemp.close();

                    dbQS dbQS = new dbQS(ctx);
                    Cursor cursorPosItems  = dbQS.getPosViewItems(TransNumber);
                    int rowCountItem = 0;
                    if(cursorPosItems!=null){
                        rowCountItem = cursorPosItems.getCount();
                        cursorPosItems.moveToFirst();
                    }
                    //set value to dbTemp
                    Cursor cursorPosHead  = dbQS.getPosViewHead(TransNumber);
                    String inv_gid = "";
                    int rowCountHead = 0;
                    if(cursorPosHead!=null){
                        rowCountHead = cursorPosHead.getCount();
                        cursorPosHead.moveToFirst();
                        inv_gid = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_gid"));
                    }


                    // Each item row is copied under s_so_* keys with the tapped number as its
                    // inv_ref, the head gid, an empty new-or-view marker, and the current user's
                    // email and org code.
                    if(rowCountItem>0){
                        for(int i=0;i<rowCountItem;i++){
                            String s_so_head_inumber = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_qs_item_head_internal_number"));
                            String s_so_item_barcode = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_qs_item_barcode"));
                            String s_so_item_name = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_qs_item_name"));
                            String s_so_item_qty = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_qs_item_qty"));
                            String s_so_item_price = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_qs_item_price"));
                            String s_so_item_currency = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_qs_item_currency"));
                            String s_so_item_amt = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_qs_item_amt"));
                            String s_so_docdate = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_docdate"));
                            String my_qs_new_or_view = cursorPosItems.getString(cursorPosItems.getColumnIndex("my_qs_new_or_view"));
                            String s_unitm_name = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_unitm_name"));
                            String s_so_item_code = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_qs_item_code"));
                            String s_gprod_type = cursorPosItems.getString(cursorPosItems.getColumnIndex("s_gprod_type"));

                            ContentValues cv = new ContentValues();
                            cv.put("s_so_item_head_internal_number",s_so_head_inumber);
                            cv.put("s_so_item_barcode",s_so_item_barcode);
                            cv.put("s_so_item_name",s_so_item_name);
                            cv.put("s_so_item_qty",s_so_item_qty);
                            cv.put("s_so_item_price",s_so_item_price);
                            cv.put("s_so_item_currency",s_so_item_currency);
                            cv.put("s_so_item_amt",s_so_item_amt);
                            cv.put("s_so_item_inv_ref",TransNumber);//put ref doc
                            cv.put("s_so_item_inv_gid",inv_gid);//put ref doc
                            cv.put("s_so_new_or_view","");
                            cv.put("s_gprod_type",s_gprod_type);
                            cv.put("s_cuacc", _Global.getUserEmail());
                            cv.put("s_orgcode",_Global.getOrgCode());
                            cv.put("s_docdate",s_so_docdate);
                            cv.put("s_unitm_name",s_unitm_name);
                            cv.put("s_so_item_code",s_so_item_code);
                            dbSOTemp.getViewItemsPos(cv);
                            cursorPosItems.moveToNext();
                        }
                    }


                    //set value for head pos
                    if(rowCountHead>0){
                        // The head cursor is still on its first row from the inv_gid read. Each
                        // head row is mapped from s_qs_head_* to s_so_head_* keys, and its own
                        // number and gid become the inv_ref and inv_gid references.
                        for(int i=0;i<rowCountHead;i++){
                            String s_qs_head_gperson_code = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_gperson_code"));
                            String s_qs_head_gperson_name = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_gperson_name"));
                            String s_qs_head_gperson_branch = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_gperson_branch"));
                            String s_qs_head_gperson_branch_name = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_gperson_branch_name"));
                            String s_qs_head_gperson_taxid = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_gperson_taxid"));
                            String s_qs_head_vat_included = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_vat_included"));
                            String s_qs_head_vat_rate = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_vat_rate"));
                            String s_qs_head_inumber = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_inumber"));
                            String s_qs_head_member_barcode = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_member_barcode"));
                            String s_gid = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_gid"));

                            ContentValues cv = new ContentValues();
                            cv.put("s_so_head_member_barcode",s_qs_head_member_barcode);
                            cv.put("s_so_head_gperson_code",s_qs_head_gperson_code);
                            cv.put("s_so_head_gperson_branch",s_qs_head_gperson_branch);
                            cv.put("s_so_head_gperson_branch_name",s_qs_head_gperson_branch_name);
                            cv.put("s_so_head_gperson_name",s_qs_head_gperson_name);
                            cv.put("s_so_head_gperson_taxid",s_qs_head_gperson_taxid);
                            cv.put("s_so_head_vat_included",s_qs_head_vat_included);
                            cv.put("s_so_head_vat_rate",s_qs_head_vat_rate);
                            cv.put("s_so_head_inv_ref",s_qs_head_inumber);
                            cv.put("s_so_head_inv_gid",s_gid); //put default gid
                            cv.put("s_so_new_or_view","");
                            cv.put("s_cuacc", _Global.getUserEmail());
                            cv.put("s_orgcode",_Global.getOrgCode());

                            //extended
                            String s_qs_head_delivery = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_delivery"));
                            String s_qs_head_discount_percent = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_discount_percent"));
                            String s_qs_head_discount_number = cursorPosHead.getString(cursorPosHead.getColumnIndex("s_qs_head_discount_number"));

                            cv.put("s_so_head_delivery",s_qs_head_delivery);//set delivery
                            cv.put("s_so_head_discount_percent",s_qs_head_discount_percent);//set discount percent if have
                            cv.put("s_so_head_discount_number",s_qs_head_discount_number);//set discount value number turnning if have

                            dbSOTemp.getViewHeadPos(cv);
                            cursorPosHead.moveToNext();
                        }
                        cursorPosItems.close();
                        cursorPosHead.close();
                    }else{
                        if(cursorPosItems!=null) cursorPosItems.close();
                        if(cursorPosHead!=null) cursorPosHead.close();
                    }
                    dbQS.close();
                    dbSOTemp.close();

                    //check if opened to pick a reference
                    if(MainSOActivity.this.getIntent().getStringExtra("so_head")!=null){
                        //return to calling activity
                        Message message = new Message();
                        SaleOrderActivity.mHandlerInvList.sendMessage(message);
                        MainSOActivity.this.finish();
                    }else{
                        //open the sale order
                        Intent i = new Intent(ctx, SaleOrderActivity.class);
                        MainSOActivity.this.startActivity(i);
                        MainSOActivity.this.finish();
                    }

                }

            });

            return row;

        }

        // ViewHolder is a cache for each element in a view, to speed up
        // access and avoid expensive inflations in subsequent use
        private class HeadViewHolder {
            TableLayout tablayoutItem;
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            /**
             * May be null when the row layout lacks imgResend, which getView checks before use.
             */
            ImageView imgResend;
            RelativeLayout rlrowPos;

        }

    }//end class iXSactAdapter
}
