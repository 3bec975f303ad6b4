/*
 * Shows the saved point-of-sale transaction heads from the local database as a list that grows in
 * pages while the user scrolls. onCreate sets up the action bar, applies translated screen texts
 * and wires a ListView whose scroll listener calls GetDataFromLocalStorage. That method reads up
 * to intLimit head rows from intStartOffset, turns each into a modelSalesXSact and appends it to
 * the list that the inner adapter shares. The adapter binds each row, shows a resend icon for
 * older rows in some send states, copies a tapped document's items and head into dbPOSTemp before
 * opening POSWatActivity in view-only mode, and offers cancellation on long press. The paging
 * fields are shared by the scroll listener and the loader; after a page comes back empty, this
 * class loads no further pages.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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

public class PosWatXSactListActivity extends AppCompatActivity {


    private final int REQ_PRODUCT=1;
    private final int REQ_CUSTOMER=2;
    private CallBackService callBackService;
    private boolean boolBounded=false;

    private Bundle bundleSearchProduct=null;

    /**
     * mXSactHeadList is the same list object the adapter wraps, so rows the adapter adds are the
     * rows findXSactByNumber searches.
     */
    ArrayList<modelSalesXSact> mXSactHeadList,mXSactItemList;
    Handler handlerProduct =new Handler();
    iXSactAdapter mDataAdapter = null;
    /**
     * Number of head rows read so far, used as the query offset for the next page; it grows by one
     * per row read, so after two full pages of 4 it is 8.
     */
    int intStartOffset;
    /**
     * Page size for each local query; onCreate sets it to 4.
     */
    int intLimit;
    /**
     * Becomes true when a local page returns no rows; from then on the scroll listener stops
     * asking for pages.
     */
    boolean boolGetDataFromCloud;
    /**
     * Set while GetDataFromLocalStorage runs, so a scroll callback raised during a load does not
     * start a second one.
     */
    boolean boolLoadingInProgress;
    View loadMoreView;
    /**
     * Default texts keyed by view id name; getTranslateFromDb passes the entry for each translated
     * id to genView, and ids with no entry get null.
     */
    ContentValues cvText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default user is loaded before the layout and the translation lookup, which reads the
        // user's language.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_pos_wat_xsact_list);
        // The activity's theme must supply an action bar, because its methods are called on the
        // result directly.
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Paging starts at offset 0 with both flags cleared, so the first scroll callback that
        // reaches the end of the list may load a page; onCreate itself loads no rows.
        intStartOffset=0;
        intLimit=4;
        boolGetDataFromCloud=false;
        boolLoadingInProgress=false;
        /** Text Translate **/
        setCvTextDefault();
        // Must follow setCvTextDefault, because the translation step reads cvText for each view's
        // default text.
        getTranslateFromDb();

        LayoutInflater inflater = (LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the ListView supplies layout params when the view is added as a
        // footer.
        loadMoreView = inflater.inflate(
                R.layout.ll_load_more, null, false);


        final ListView lv = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter, which older platform versions require for list
        // footers.
        lv.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);
        // The list is created empty before the adapter so that the adapter and this activity share
        // one list.
        mXSactHeadList=new ArrayList<>();
        mDataAdapter = new iXSactAdapter(this,
                R.layout.lv_pos_xsact_list,mXSactHeadList);

        // Assign adapter to ListView
        lv.setAdapter(mDataAdapter);
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                modelSalesXSact items=(modelSalesXSact) parent.getItemAtPosition(position);
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible position reaches the item count, meaning the end of
                // the list is on screen; for example first 0, visible 5, total 5 gives 5 == 5 and
                // loads, unless a load is running or a page already came back empty.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && !boolLoadingInProgress && !boolGetDataFromCloud) {
                    // The load runs on the UI thread inside this callback and returns only after
                    // the new rows are in the adapter.
                    GetDataFromLocalStorage();
                }
            }
        });


    }

    private void setCvTextDefault(){
        cvText=new ContentValues();
        // The key must match a translation row's view id name for this default to reach genView.
        cvText.put("txtHeader","รายการรับเงิน");
    }

    /**
     * Reads the translation rows stored for this screen in the user's language; each row names a
     * view id by its resource name, and every name that resolves to an id is handed to genView
     * with the translated text, its type and the default from cvText. When the first query returns
     * no rows, translation rows are generated and the query runs once more.
     */
    private void getTranslateFromDb(){
        dbUserProfile dUp=new dbUserProfile(this);
        String strLanguage= dUp.getMyLanguage();
        dbTranslate dbT=new dbTranslate(this);

        Cursor cTra=dbT.getAllItemFromActivity("LIST_POS_ACTIVITY",strLanguage);
        if(cTra!=null){
            // The cursor is moved to its first row before the loop reads one row per pass.
            cTra.moveToFirst();
            int intCount=cTra.getCount();
            if(intCount>0){
                if(intCount<1){
                    dbT.genTextFromListPOS(null);
                    dbT.genEmptyTextListPOS(strLanguage);
                    cTra=dbT.getAllItemFromActivity("LIST_POS_ACTIVITY",strLanguage);
                    cTra.moveToFirst();
                    intCount=cTra.getCount();
                }
                for(int i=0;i<intCount;i++){
                    String rID =cTra.getString(cTra.getColumnIndex("s_translate_item_r_id"));
                    String strTextTranslate=cTra.getString(cTra.getColumnIndex("s_translate_item_text"));
                    String strType=cTra.getString(cTra.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id resource has that name, so rows naming
                    // views the app does not define are skipped.
                    int res=getResources().getIdentifier(rID, "id", getPackageName());
                    if(res>0){
                        dbT.genView(this,
                                (getWindow()).getDecorView(),
                                res,
                                strTextTranslate,
                                strType,
                                rID,
                                strLanguage,
                                "LIST_POS_ACTIVITY",
                                cvText.getAsString(rID)
                        );
                    }
                    // Advancing last keeps the loop count and the cursor position in step.
                    cTra.moveToNext();
                }


            }else{
                // Empty result: the two generator calls create this screen's translation rows, and
                // then the query is repeated.
                dbT.genTextFromListPOS(null);
                dbT.genEmptyTextListPOS(strLanguage);
                // The empty cursor is closed before the variable is pointed at the new query.
                cTra.close();
                cTra=dbT.getAllItemFromActivity("LIST_POS_ACTIVITY",strLanguage);
                if(cTra!=null) {
                    cTra.moveToFirst();
                    intCount = cTra.getCount();
                    if(intCount>0) {
                        for (int i = 0; i < intCount; i++) {
                            String rID = cTra.getString(cTra.getColumnIndex("s_translate_item_r_id"));
                            String strTextTranslate = cTra.getString(cTra.getColumnIndex("s_translate_item_text"));
                            String strType = cTra.getString(cTra.getColumnIndex("s_translate_item_type"));
                            int res = getResources().getIdentifier(rID, "id", getPackageName());
                            if (res > 0) {
                                dbT.genView(this,
                                        (getWindow()).getDecorView(),
                                        res,
                                        strTextTranslate,
                                        strType,
                                        rID,
                                        strLanguage,
                                        "LIST_POS_ACTIVITY",
                                        cvText.getAsString(rID)
                                );
                            }
                            cTra.moveToNext();
                        }
                    }
                }

            }
            // The cursor is closed only when the first query returned a cursor.
            cTra.close();
        }
        // The translation helper is closed only after the cursors it produced are done.
        dbT.close();

    }

    /**
     * Has the signature an android:onClick layout attribute needs: public, void, one View
     * parameter.
     */
    public void onClickReport1(View view){
        startActivity(new Intent(this, PosPaperViewActivity2.class));
    }

    /**
     * Opens the same screen as the action_report2 menu item and RefreshMenu.
     */
    public void onClickReport2(View view){
        startActivity(new Intent(this, PosItemsViewActivity.class));
    }


    /**
     * Returns true without inflating a menu, so this activity adds no items of its own; the home
     * button still reaches onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Reads one page of head rows with intLimit and intStartOffset, builds a modelSalesXSact per
     * row and appends it through the adapter, refreshing the list once at the end. An empty page
     * closes the cursor and sets boolGetDataFromCloud, which stops further paging.
     */
    private void GetDataFromLocalStorage(){
        boolLoadingInProgress=true;
        dbPOS ps=new dbPOS(this);
        // The third argument is passed as null; the page is defined only by the limit and the
        // offset.
        Cursor ch=ps.getPosHead(intLimit,intStartOffset,null);
        int intCount=0;
        if(ch!=null){
            intCount=ch.getCount();
            // Positioned on the first row only when a cursor exists; a null cursor leaves the
            // count at 0 and takes the empty branch.
            ch.moveToFirst();
        }
        if(intCount==0){
            if(ch!=null) ch.close();
            boolGetDataFromCloud=true;
        }else{
            for(int i=0;i<intCount;i++){
                // The offset moves once per row read, so a page of 4 at offset 0 leaves it at 4,
                // and a following page of 3 leaves it at 7.
                intStartOffset++;
                double amt_paid = ch.getDouble(ch.getColumnIndex("s_pos_head_total_paid_amt"));
                String acdc=ch.getString(ch.getColumnIndex("s_addchgdelcancel"));
                // The stored document date is converted by _Global.toInputDateFormat before
                // display, with both extra arguments null.
                String date = _Global.toInputDateFormat(ch.getString(ch.getColumnIndex("s_docdate")),
                        null,null);
                String transaction_number =
                        ch.getString(ch.getColumnIndex("s_code_inumber"));
                String sCustName = ch.getString(ch.getColumnIndex("s_pos_head_gperson_name"));
                // The amount is stored as already formatted text, so getView can show it with no
                // further work.
                String sAmt = CsgProviderHelper.Format(1, amt_paid);
                String sCurrency = ch.getString(ch.getColumnIndex("s_pos_head_currency"));

                modelSalesXSact sale = new modelSalesXSact();
                sale.setDate(date);
                sale.setXSactNumber(transaction_number);
                sale.setCustName(sCustName);
                sale.setAmt(sAmt);
                sale.setCurrency(sCurrency);
                sale.setACDC(acdc);
                // The send status, row id, confirm flag and last edit timestamp are kept only for
                // the resend icon logic in getView.
                String strSendStatus=ch.getString(ch.getColumnIndex("send_status"));
                int iRowID=ch.getInt(ch.getColumnIndex("_id"));
                String sNeedConfirmSending=ch.getString(ch.getColumnIndex("need_confirm_sending"));
                String sTime=ch.getString(ch.getColumnIndex("s_save_timestamp_upd_edit"));
                sale.setiRowID(iRowID);
                sale.setStrNeedConf(sNeedConfirmSending);
                sale.setStrSendStatus(strSendStatus);
                sale.setsTimeUpload(sTime);
                // The adapter's add is overridden and does not refresh the view, so the single
                // notifyDataSetChanged after the loop redraws the whole page at once.
                mDataAdapter.add(sale);
                ch.moveToNext();

            }
            ch.close();
            mDataAdapter.notifyDataSetChanged();

        }
        // The flag is cleared whether the page was empty or not, but in the empty case
        // boolGetDataFromCloud still blocks further loads.
        ps.close();
        boolLoadingInProgress=false;
        dbPOSTemp pst=new dbPOSTemp(this);
        // Each page load also calls resetView on the temp store, the same call a row tap makes
        // before copying a document into it.
        pst.resetView();
        pst.close();
    }

    /**
     * Linear, case-insensitive search of the loaded rows by transaction number; returns the first
     * match, or null when the list is empty or nothing matches.
     */
    modelSalesXSact findXSactByNumber(String strNumber){
        if(mXSactHeadList.isEmpty()){
            return null;
        }
        boolean found=false;
        int i;
        for(i=0;i<mXSactHeadList.size();i++){
            if(mXSactHeadList.get(i).getXSactNumber().equalsIgnoreCase(strNumber)){
                found=true;
                // Breaking out leaves i at the matching index, which the return below uses.
                break;
            }
        }
        if(found){
            return mXSactHeadList.get(i);
        }
        // no transaction with this number
        return null;
    }

    /**
     * List adapter over the activity's shared head list; it binds each row through a cached view
     * holder and attaches the tap, long-press and resend handlers on every bind.
     */
    private class iXSactAdapter extends ArrayAdapter<modelSalesXSact> {

        private ArrayList<modelSalesXSact> pXSactHeadList = null;
        Context ctx;
        int layoutResourceId;
        public iXSactAdapter(Context context, int layoutResourceId, ArrayList<modelSalesXSact> pXSactHeadList) {
            super(context, layoutResourceId, pXSactHeadList);
            ctx=context;
            // The adapter keeps the same list it passed to ArrayAdapter, so reads by position and
            // ArrayAdapter's own count refer to one list.
            this.pXSactHeadList = pXSactHeadList;
            this.layoutResourceId = layoutResourceId;

        }
        @Override
        public void add(modelSalesXSact object) {
            Log.v("AddView",object.getXSactNumber());
            pXSactHeadList.add(object);
        }


        /**
         * Inflates a row only when no recycled view is given, caching the child views in a
         * HeadViewHolder kept as the view's tag, then fills it from the model at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            HeadViewHolder holder = null;
            Log.v("ConvertView", String.valueOf(position));


            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with the parent for layout params but not attached; the ListView
                // attaches the returned view itself.
                convertView = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();
                holder.txtDate = (TextView) convertView.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) convertView.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) convertView.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) convertView.findViewById(R.id.textAmt);
                holder.txtCurrency=(TextView)convertView.findViewById(R.id.textCurrency);
                holder.rlrowPos=(RelativeLayout)convertView.findViewById(R.id.rlrowPosx);
                holder.imgResend=(ImageView)convertView.findViewById(R.id.imgResend);

                // The holder is stored on the view so a recycled row skips the findViewById calls.
                convertView.setTag(holder);
            } else {
                holder = (HeadViewHolder) convertView.getTag();
            }

            // Listeners below capture this model as a final local, so each bind attaches handlers
            // for the row now shown.
            final modelSalesXSact saleXSact = pXSactHeadList.get(position);
            final String acdc=saleXSact.getACDC();
            holder.txtDate.setText(saleXSact.getDate());
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText(saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());
            // "cancel" in the add/change/delete/cancel code marks a cancelled document, and the row
            // then shows the disabled border. Both branches set a background, so a recycled row
            // never keeps the previous row's look.
            if(acdc.equalsIgnoreCase("cancel")){
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
            }else{
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
            }
            // The resend icon is optional in the row layout. It starts hidden on every bind, so
            // rows without a save timestamp keep it hidden.
            if(holder.imgResend!=null){
                holder.imgResend.setVisibility(View.GONE);
                // Captured as final locals for the click handler, which runs after getView
                // returns.
                final int iRowID=saleXSact.getiRowID();
                final String sNeedConfirmSending=saleXSact.getStrNeedConf();
                String lastTimeModify=saleXSact.getsTimeUpload();
                //Current Time
                if(lastTimeModify!=null){
                    // Current time as a string from _Global.CurrentDbDate, parsed below with the
                    // same pattern as the stored timestamp.
                    String LocalDateTime=_Global.CurrentDbDate(0,0,0);
                    // The stored timestamp and the current database time are both parsed with the
                    // same pattern, for example "2020-01-01T10:00:00.000+0700". A string in any
                    // other format throws ParseException. The exception is only printed, and the
                    // icon stays hidden.
                    SimpleDateFormat sdfIn=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date dDB=sdfIn.parse(lastTimeModify);
                        Date dSystem=sdfIn.parse(LocalDateTime);
                        // Builds the cutoff as the current time minus 30 seconds; with now at
                        // 10:00:30 the cutoff is 10:00:00, so a row saved at 09:59:59 passes and
                        // one saved at 10:00:10 does not.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dSystem);
                        calendar.add(Calendar.SECOND,-30);
                        Date dSystemLess5Min=calendar.getTime();


                        if(dDB.getTime()<dSystemLess5Min.getTime()){
                            // Only send status strings "40" or "30" show the icon; any other
                            // status on an old enough row hides it.
                            if(saleXSact.getStrSendStatus().equalsIgnoreCase("40")
                                    ||saleXSact.getStrSendStatus().equalsIgnoreCase("30")){
                                holder.imgResend.setVisibility(View.VISIBLE);
                                // Tapping the icon sets the row's send status to "30" in the
                                // database through MyServiceMarkStatus2 with the stored row id and
                                // confirm flag, raises the global flag that new data waits to be
                                // posted, and hides the icon at once.
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        dbPOS ps=new dbPOS(getApplicationContext());
                                        ps.MyServiceMarkStatus2(
                                                false,iRowID,"30",sNeedConfirmSending,""
                                        );
                                        ps.close();
                                        // A static flag in _Global, shared with code outside this
                                        // screen.
                                        _Global.boolHasNewDataToBePost=true;
                                        view.setVisibility(View.GONE);
                                    }
                                });
                            }else{
                                holder.imgResend.setVisibility(View.GONE);
                            }

                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                }

            }



            // Tapping a row copies the document's item rows and head rows, looked up by
            // transaction number, into the dbPOSTemp store, each marked "V" with the signed-in
            // user's email and org code, and then opens POSWatActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strDocCode=saleXSact.getXSactNumber();
                    dbPOS ps=new dbPOS(ctx);
                    // The item rows of the document are read by its transaction number.
                    Cursor ci=ps.getPosViewItems(strDocCode);
                    dbPOSTemp pst=new dbPOSTemp(ctx);
                    // resetView runs before any item or head row is written to the temp store.
                    pst.resetView();

                    pst.close();
                    int intCItems=0;
                    if(ci!=null){
                        intCItems=ci.getCount();
                        ci.moveToFirst();
                    }
                    String s_pos_item_head_internal_number,s_pos_item_barcode,s_pos_item_name,
                            s_pos_item_qty,s_pos_item_price,s_pos_item_currency,s_pos_item_amt,s_pos_unitm_name,
                            s_pos_new_item,s_docdate;
                    if(intCItems>0){
                        for(int c=0;c<intCItems;c++){
                            s_pos_item_head_internal_number=ci.getString(ci.getColumnIndex("s_pos_item_head_internal_number"));
                            s_pos_item_barcode=ci.getString(ci.getColumnIndex("s_pos_item_barcode"));
                            s_pos_item_name=ci.getString(ci.getColumnIndex("s_pos_item_name"));
                            s_pos_item_qty=ci.getString(ci.getColumnIndex("s_pos_item_qty"));
                            s_pos_item_price=ci.getString(ci.getColumnIndex("s_pos_item_price"));
                            s_pos_item_currency=ci.getString(ci.getColumnIndex("s_pos_item_currency"));
                            s_pos_item_amt=ci.getString(ci.getColumnIndex("s_pos_item_amt"));
                            s_docdate=ci.getString(ci.getColumnIndex("s_docdate"));
                            s_pos_new_item=ci.getString(ci.getColumnIndex("my_pos_new_or_view"));
                            s_pos_unitm_name=ci.getString(ci.getColumnIndex("s_unitm_name"));

                            // Every item row opens its own dbPOSTemp, writes one ContentValues
                            // through getViewItemsPos and closes it again.
                            dbPOSTemp posTemp=new dbPOSTemp(ctx);
                            ContentValues cvTemp=new ContentValues();
                            cvTemp.put("s_pos_item_head_internal_number",s_pos_item_head_internal_number);
                            cvTemp.put("s_pos_item_barcode",s_pos_item_barcode);
                            cvTemp.put("s_pos_item_name",s_pos_item_name);
                            cvTemp.put("s_pos_item_qty",s_pos_item_qty);
                            cvTemp.put("s_pos_item_price",s_pos_item_price);
                            cvTemp.put("s_pos_item_currency",s_pos_item_currency);
                            cvTemp.put("s_pos_item_amt",s_pos_item_amt);
                            // Marked "V" whatever the stored row held.
                            cvTemp.put("my_pos_new_or_view","V");
                            cvTemp.put("s_cuacc", _Global.getUserEmail());
                            cvTemp.put("s_orgcode", _Global.getOrgCode());
                            cvTemp.put("s_docdate",s_docdate);
                            cvTemp.put("s_unitm_name",s_pos_unitm_name);
                            cvTemp.put("s_pos_item_code",
                                    ci.getString(ci.getColumnIndex("s_pos_item_code")));

                            posTemp.getViewItemsPos(cvTemp);
                            posTemp.close();


                            ci.moveToNext();
                        }
                    }

                    // The head is read with the same dbPOS instance, which stays open until both
                    // cursors are closed.
                    Cursor ch=ps.getPosViewHead(strDocCode);
                    int shCount=0;
                    if(ch!=null){
                        shCount=ch.getCount();
                        ch.moveToFirst();
                    }
                    String tid,s_pos_head_gperson_code,my_pos_new_or_view,s_pos_head_gperson_branch,
                            s_pos_head_gperson_branch_name,s_pos_head_gperson_name,s_pos_head_gperson_taxid,
                            s_pos_head_vat_included,s_pos_head_payment_type,s_pos_head_credit_card,
                            s_pos_head_id_card,s_pos_head_otp_promptpay,
                            gid,s_book,s_vat_rate,s_deposit_doc;
                    double s_pos_head_change_amt,s_deposit_total_paid_amt,s_deposit_balance,s_depsit_vat_rate;

                    if(shCount>0){
                        for(int c=0;c<shCount;c++){
                            s_pos_head_gperson_code=ch.getString(ch.getColumnIndex("s_pos_head_gperson_code"));
                            s_pos_head_gperson_name=ch.getString(ch.getColumnIndex("s_pos_head_gperson_name"));
                            s_pos_head_gperson_branch=ch.getString(ch.getColumnIndex("s_pos_head_gperson_branch"));
                            s_pos_head_gperson_branch_name=ch.getString(ch.getColumnIndex("s_pos_head_gperson_branch_name"));
                            s_pos_head_gperson_taxid=ch.getString(ch.getColumnIndex("s_pos_head_gperson_taxid"));
                            tid=ch.getString(ch.getColumnIndex("pos_head_tid"));
                            my_pos_new_or_view=ch.getString(ch.getColumnIndex("my_pos_new_or_view"));
                            s_pos_head_vat_included=ch.getString(ch.getColumnIndex("s_pos_head_vat_included"));
                            s_pos_head_payment_type=ch.getString(ch.getColumnIndex("s_pos_head_payment_type"));
                            s_pos_head_credit_card=ch.getString(ch.getColumnIndex("s_pos_head_credit_card"));
                            s_pos_head_id_card=ch.getString(ch.getColumnIndex("s_pos_head_id_card"));
                            s_pos_head_otp_promptpay=ch.getString(ch.getColumnIndex("s_pos_head_otp_promptpay"));
                            s_book=ch.getString(ch.getColumnIndex("s_book"));
                            gid=ch.getString(ch.getColumnIndex("s_gid"));
                            s_pos_head_change_amt=ch.getDouble(ch.getColumnIndex("s_pos_head_change_amt"));
                            s_vat_rate=ch.getString(ch.getColumnIndex("s_pos_head_vat_rate"));
                            s_deposit_doc=ch.getString(ch.getColumnIndex("s_pos_head_deposit_doc"));
                            s_deposit_total_paid_amt=ch.getDouble(ch.getColumnIndex("s_pos_head_deposit_total_paid_amt"));
                            s_deposit_balance=ch.getDouble(ch.getColumnIndex("s_pos_head_deposit_balance"));
                            s_depsit_vat_rate=ch.getDouble(ch.getColumnIndex("s_pos_head_deposit_vat_rate"));

                            // As with items, each head row gets its own dbPOSTemp opened and
                            // closed around a single getViewHeadPos call.
                            dbPOSTemp posTemp=new dbPOSTemp(ctx);
                            ContentValues cvTemp=new ContentValues();
                            cvTemp.put("pos_head_tid",tid);
                            cvTemp.put("s_pos_head_gperson_code",s_pos_head_gperson_code);
                            cvTemp.put("my_pos_new_or_view","V");
                            cvTemp.put("s_pos_head_gperson_branch",s_pos_head_gperson_branch);
                            cvTemp.put("s_pos_head_gperson_branch_name",s_pos_head_gperson_branch_name);
                            cvTemp.put("s_pos_head_gperson_name",s_pos_head_gperson_name);
                            cvTemp.put("s_pos_head_gperson_taxid",s_pos_head_gperson_taxid);
                            cvTemp.put("s_pos_head_vat_included",s_pos_head_vat_included);
                            cvTemp.put("s_pos_head_payment_type",s_pos_head_payment_type);
                            cvTemp.put("s_pos_head_credit_card",s_pos_head_credit_card);
                            cvTemp.put("s_pos_head_id_card",s_pos_head_id_card);
                            cvTemp.put("s_pos_head_otp_promptpay",s_pos_head_otp_promptpay);
                            cvTemp.put("s_pos_head_change_amt",s_pos_head_change_amt);
                            cvTemp.put("s_cuacc", _Global.getUserEmail());
                            cvTemp.put("s_orgcode", _Global.getOrgCode());
                            cvTemp.put("s_gid",gid);
                            cvTemp.put("s_book",s_book);
                            cvTemp.put("s_ref_type",ch.getString(ch.getColumnIndex("s_ref_type")));
                            cvTemp.put("s_pos_head_vat_rate",s_vat_rate);
                            cvTemp.put("s_pos_head_deposit_doc",s_deposit_doc);
                            cvTemp.put("s_pos_head_deposit_total_paid_amt",s_deposit_total_paid_amt);
                            cvTemp.put("s_pos_head_deposit_balance",s_deposit_balance);
                            cvTemp.put("s_pos_head_deposit_vat_rate",s_depsit_vat_rate);

                            // The three image columns are copied as stored, with no conversion.
                            String strMainImage=ch.getString(ch.getColumnIndex("s_main_image"));
                            String strCustomerImage=ch.getString(ch.getColumnIndex("s_pos_head_customer_image"));
                            String strTransferImage=ch.getString(ch.getColumnIndex("s_pos_head_transfer_image"));
                            cvTemp.put("s_main_image",strMainImage);
                            cvTemp.put("s_pos_head_customer_image",strCustomerImage);
                            cvTemp.put("s_pos_head_transfer_image",strTransferImage);

                            posTemp.getViewHeadPos(cvTemp);
                            posTemp.close();
                            ch.moveToNext();
                        }
                    }
                    // Both cursors are closed before the database helper that produced them.
                    if(ci!=null) ci.close();
                    if(ch!=null) ch.close();
                    ps.close();
                    Intent i=new Intent(ctx,POSWatActivity.class);
                    // The global view-only flag is the only signal given to POSWatActivity; the
                    // intent carries no extras.
                    _Global.boolPageViewOnly=true;
                    startActivity(i);



                }
            });
            // Long-press offers cancellation. A document already marked "cancel" only gets a notice
            // that it cannot be cancelled again. Otherwise, confirming marks the row "cancel" in
            // memory, cancels it in the database, and refreshes the list so that the grey
            // background shows at once.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(saleXSact.getACDC().equalsIgnoreCase("cancel")){
                        LayoutInflater factory=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View vAlert=factory.inflate(R.layout.alert_dialog_warning,null);
                        AlertWarningDialog alWarning=new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",vAlert);
                        alWarning.setsDetail1("รายการนี้ถูกยกเลิกแล้วไม่สามารถยกเลิกได้อีก");
                        alWarning.setShowImage(false);
                        alWarning.setTextFromDb();
                        alWarning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                        alWarning.show();


                    }else{
                        LayoutInflater factory=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View vAlert=factory.inflate(R.layout.alert_dialog_warning,null);
                        AlertWarningDialog alWarning=new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",vAlert);
                        alWarning.setsDetail1("คุณต้องการยกเลิกรายการนี้ใช่หรือไม่");
                        alWarning.setShowImage(false);
                        alWarning.setTextFromDb();
                        alWarning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The in-memory model is changed first, so the refresh below
                                // already binds the row with the cancelled background while
                                // CancelPos updates the stored document by its number.
                                saleXSact.setACDC("cancel");
                                String strCode=saleXSact.getXSactNumber();
                                dbPOS ps=new dbPOS(ctx);
                                ps.CancelPos(strCode);
                                ps.close();
                                mDataAdapter.notifyDataSetChanged();
                            }
                        });
                        alWarning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alWarning.show();
                    }


                    // Returning true consumes the long press, so the row's click does not follow.
                    return true;
                }
            });

            return convertView;
        }





        /**
         * Caches the row's child views so recycled rows are refilled without new lookups.
         */
        private class HeadViewHolder{
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            TableLayout tablayoutItem;
            RelativeLayout rlrowPos;
            ImageView imgResend;
        }


    }


    /**
     * Each matched id returns true to consume the selection; ids not listed here go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if(id==android.R.id.home){
            // The home button behaves like the back button and returns to the previous screen.
            super.onBackPressed();
            return true;
        }
        if(id==R.id.action_about){
            About();
            return true;
        }
        if(id== R.id.action_report){

            // The action_report item opens PosPaperViewActivity, while action_report1 opens
            // PosPaperViewActivity2.
            Intent i=new Intent(this, PosPaperViewActivity.class);
            startActivity(i);
            return true;
        }
        if(id== R.id.action_report1){

            Intent i=new Intent(this, PosPaperViewActivity2.class);
            startActivity(i);
            return true;
        }
        if(id== R.id.action_report2){

            Intent i=new Intent(this, PosItemsViewActivity.class);
            startActivity(i);
            return true;
        }

        if(id==R.id.action_print){

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the sign-in screen on top of this one.
     */
    private void SignIn(){
        Intent i=new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    /**
     * Opens the sign-up screen on top of this one.
     */
    private void SignUp(){
        Intent i=new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    /**
     * Signs out through CsgProviderHelper and then returns to the main screen. This activity is left
     * on the back stack.
     */
    private void SignOut(){
        CsgProviderHelper helper=new CsgProviderHelper();
        helper.SignOut(this);
        Intent i=new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Opens the about screen; reached from the action_about menu item.
     */
    private void About(){

        Intent i=new Intent(this,AboutActivity.class);
        startActivity(i);
    }

    /**
     * Public, and opens the same items view as onClickReport2 and the action_report2 menu item.
     */
    public void RefreshMenu(){
        Intent i=new Intent(this, PosItemsViewActivity.class);
        startActivity(i);

    }
}
