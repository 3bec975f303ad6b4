/*
 * Shows a paged list of cash and credit sales documents from the local databases and lets the user
 * pick one to fill the credit-note draft tables. onCreate loads the translated labels, sets up the
 * adapter and a hidden footer, and runs both page loaders. A scroll listener runs them again
 * whenever the last row comes into view. Both loaders append to the shared mXSactHeadList through
 * the adapter and each keeps its own offset. Tapping a row wipes the draft tables and copies that
 * document's items, less quantities already credited, plus its head rows. It then signals or opens
 * SaleCreditNoteActivity and finishes.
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
 * Activity state is split between paging counters for the two sources, flags that gate loading,
 * and the list that backs the adapter.
 */
public class InvoiceListActivity extends AppCompatActivity {
    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private CallBackService callBackService;
    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();
    /**
     * Created in onCreate over mXSactHeadList; both loaders add rows through it and then call
     * notifyDataSetChanged once per page.
     */
    iXSactAdapter mDataAdapter = null;
    /**
     * Number of cash rows read so far, which is also the query offset for the next cash page; it
     * grows by one for every row read, including rows the filters drop.
     */
    int intStartOffset = 0;
    /**
     * Page size for the cash query; with 4, successive pages start at offsets 0, 4, 8 and so on.
     */
    int intLimit = 4;
    /**
     * Offset for the credit query, kept apart from the cash offset so the two sources page
     * independently.
     */
    int intStartOffset1 = 0;
    /**
     * Page size for the credit query.
     */
    int intLimit1 = 4;
    /**
     * Set to true when either loader gets an empty page; after that the scroll listener calls
     * neither loader again, so one empty source also stops paging of the other.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * Set true while a loader runs and cleared when it returns; the scroll listener skips loading
     * while it is set.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Same list instance is handed to the adapter, so rows added by the loaders are what getView
     * and findXSactByNumber read.
     */
    ArrayList<modelInvXSact> mXSactHeadList;
    /**
     * Tag stored on each model by the cash loader and compared in getView to choose dbPOS over
     * dbPOSCredit.
     */
    private String sTypeCash = "cash";
    /**
     * Tag stored on each model by the credit loader and compared in the row click handler to take
     * the credit branch.
     */
    private String sTypeCredit = "credit";

    /**
     * Customer code used to filter both page queries; stays empty when the intent has no
     * s_scn_head_gperson_code extra.
     */
    String sCusCode = "";
    /**
     * Default texts keyed by view id name, read by getTranslateFromDb when it applies
     * translations; only txtHeader has a default.
     */
    ContentValues cvText;
    /**
     * Credit invoice process statuses: index 0 is used when a row has none, and rows whose status
     * equals index 2 are left out when the intent carries scn_head.
     */
    final String[] sVal = {  "processing",
            "bill",
            "complete" };
    /**
     * Footer view added under the list and kept hidden.
     */
    View loadMoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Default user is loaded before the layout is built and before any database reads below.
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        //Initializing and loading words/tags to the view
        setContentView(R.layout.activity_invoice_for_credit_note);
        // Assumes the theme supplies an action bar; getSupportActionBar returns null otherwise and
        // the next line would throw.
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Defaults must exist before getTranslateFromDb runs, because it reads cvText for each
        // view it translates.
        setCvTextDefault();
        getTranslateFromDb();

        // Without this extra sCusCode stays empty and is still passed to both page queries.
        if(getIntent().getStringExtra("s_scn_head_gperson_code") != null){
            sCusCode = getIntent().getStringExtra("s_scn_head_gperson_code");
        }

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and no attach, because ListView.addFooterView takes ownership of
        // the view.
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        final ListView mListView = (ListView) findViewById(R.id.listViewPos);
        // Footer is added before setAdapter and hidden right after, so it takes part in item
        // counts without being shown.
        mListView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList = new ArrayList<>();

        // Adapter wraps the activity's own list rather than a copy; see iXSactAdapter.add.
        mDataAdapter = new iXSactAdapter(this, R.layout.lv_pos_xsact_list, mXSactHeadList);
        mListView.setAdapter(mDataAdapter);
        mListView.setTextFilterEnabled(true);

        // Listener only reads the tapped item; the action a tap triggers comes from the click
        // listener that getView sets on each row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                modelInvXSact xsact = (modelInvXSact) parent.getItemAtPosition(position);
            }
        });

        // Infinite scroll: when the last item, footer included, is visible, the next page of each
        // source is fetched.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // True when the visible window reaches the end; with 4 rows plus the footer, first
                // 0 and 5 visible against a total of 5 triggers a load. It also fires on first
                // layout when the list is shorter than the screen.
                if(firstVisibleItem + visibleItemCount == totalItemCount){
                    if(!boolLoadingInProgress){
                        if(!boolGetDataFromCloud) {
                            GetDataFromLocalStoragePOS();
                            GetDataFromLocalStorageCredit();
                        }
                    }
                }
            }
        });


        // First page of each source; each loader returns at once unless the intent carries its own
        // extra.
        GetDataFromLocalStoragePOS();
        GetDataFromLocalStorageCredit();
    }

    /**
     * Seeds cvText with fallback texts keyed by view id name; a view with no entry gets null as
     * its default.
     */
    private void setCvTextDefault()
    {
        cvText = new ContentValues();
        cvText.put("txtHeader", "รายการรับเงิน");
    }

    /**
     * Applies the user's language to this screen. Rows for LIST_INV_ACTIVITY are read, each row's
     * id name is resolved to a view id, and matching views go to dbTranslate.genView with the
     * default from cvText. If none exist yet, they are generated and read again.
     */
    private void getTranslateFromDb()
    {
        dbUserProfile dbUser = new dbUserProfile(this);
        // Language code of the stored user profile picks which translation rows are read.
        String sCode = dbUser.getMyLanguage();
        dbTranslate dbTr = new dbTranslate(this);
        Cursor cr = dbTr.getAllItemFromActivity("LIST_INV_ACTIVITY", sCode);

        if (cr != null) {
            // Cursor starts before the first row, so it is moved to the first row before the loop
            // reads columns.
            cr.moveToFirst();
            String sTransId, sText, sType, sItemDefault;
            int iItemId;
            int iRow = cr.getCount();

            if (iRow > 0) {
                if (iRow < 1) {
                    dbTr.genTextFromListInv(null);
                    dbTr.genEmptyTextListInv(sCode);
                    cr = dbTr.getAllItemFromActivity("LIST_INV_ACTIVITY", sCode);
                    cr.moveToFirst();
                    iRow = cr.getCount();
                }

                for (int i = 0; i < iRow; i++) {
                    sTransId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                    sText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                    sType = cr.getString(cr.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has that name, so rows naming views
                    // absent from this build are skipped by the check below.
                    iItemId = getResources().getIdentifier(sTransId, "id", getPackageName());

                    if (iItemId > 0) {
                        // Default text for this view, or null when cvText holds no entry for the
                        // id name.
                        sItemDefault = cvText.getAsString(sTransId);
                        View vi = getWindow().getDecorView();
                        dbTr.genView(this, vi, iItemId, sText, sType, sTransId, sCode, "LIST_INV_ACTIVITY", sItemDefault);
                    }

                    // Advanced manually because the loop is counted by getCount rather than driven
                    // by moveToNext.
                    cr.moveToNext();
                }
            } else {
                // No translations yet: generate them, then load again
                cr.close();
                // Generates the source texts and then empty rows for this language, so the second
                // query finds rows to apply.
                dbTr.genTextFromListInv(null);
                dbTr.genEmptyTextListInv(sCode);

                // Same per-row handling as the first branch, run on the freshly generated rows.
                cr = dbTr.getAllItemFromActivity("LIST_INV_ACTIVITY", sCode);
                if (cr != null) {
                    cr.moveToFirst();
                    int iRows = cr.getCount();
                    for (int i = 0; i < iRows; i++) {
                        sTransId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                        sText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                        sType = cr.getString(cr.getColumnIndex("s_translate_item_type"));
                        iItemId = getResources().getIdentifier(sTransId, "id", getPackageName());

                        if (iItemId > 0) {
                            sItemDefault = cvText.getAsString(sTransId);
                            View vi = getWindow().getDecorView();
                            dbTr.genView(this, vi, iItemId, sText, sType, sTransId, sCode, "LIST_INV_ACTIVITY", sItemDefault);
                        }
                        cr.moveToNext();
                    }
                }
            }
            // Closes whichever cursor cr holds at this point, the first one or the reloaded one.
            cr.close();
        }
        // Helper is closed even when the query returned null.
        dbTr.close();
    }

    /**
     * Opens PosPaperViewActivity2; the public signature taking a View is the form a layout onClick
     * binding needs.
     */
    public void onClickReport1(View view) {
        Intent iPosPaperView = new Intent(this, PosPaperViewActivity2.class);
        startActivity(iPosPaperView);
    }

    /**
     * Opens PosItemsViewActivity; same View-taking form as onClickReport1.
     */
    public void onClickReport2(View view) {
        Intent iPosItemsView = new Intent(this, PosItemsViewActivity.class);
        startActivity(iPosItemsView);
    }

    /**
     * Array adapter over the activity's list that renders each document row and attaches the
     * resend and select actions. The list passed to super is the same object stored in
     * pXSactHeadList, so both see every added row.
     */
    private class iXSactAdapter extends ArrayAdapter<modelInvXSact> {
        Context ctx;
        int layoutResourceId;
        private ArrayList<modelInvXSact> pXSactHeadList = null;

        public iXSactAdapter(Context ctx, int layoutResourceId, ArrayList<modelInvXSact> pXSactHeadList) {
            super(ctx, layoutResourceId, pXSactHeadList);

            this.ctx = ctx;
            this.pXSactHeadList = pXSactHeadList;
            this.layoutResourceId = layoutResourceId;
        }

        /**
         * Appends straight to the backing list, so ArrayAdapter's automatic change notice is not
         * sent; the loaders call notifyDataSetChanged once a page is in.
         */
        @Override
        public void add(modelInvXSact object) {
            Log.v("AddView", object.getXSactNumber());
            pXSactHeadList.add(object);
        }

        /**
         * Reuses convertView with a HeadViewHolder to avoid repeated findViewById calls, fills the
         * row from the model at position, and sets fresh click listeners each time, since recycled
         * rows would otherwise keep listeners for an older document.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            HeadViewHolder holder = null;

            Log.v("ConvertView", String.valueOf(position));

            // New row: inflate and cache child views in a holder stored as the row's tag; recycled
            // rows read the holder back.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) this.ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(this.layoutResourceId, parent, false);

                holder = new HeadViewHolder();
                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) row.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
                holder.rlrowPos = (RelativeLayout) row.findViewById(R.id.rlrowPosx);
                holder.imgResend = (ImageView) row.findViewById(R.id.imgResend);
                row.setTag(holder);

            } else {
                holder = (HeadViewHolder) row.getTag();
            }

            // Final copies let the anonymous listeners below read this model after getView
            // returns.
            final modelInvXSact saleXSact = pXSactHeadList.get(position);
            final String docStatus = saleXSact.getACDC();

            holder.txtDate.setText(saleXSact.getDate());
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText(saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());

            // Rows whose status is C, in any case, get the disabled border; every other row, null
            // status included, gets the clickable item background.
            if ("C".equalsIgnoreCase(docStatus)) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
            } else {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
            }

            // The row layout may lack the resend icon, so it is only handled when found.
            if(holder.imgResend != null) {
                // Hidden first because a recycled row may still show the icon for a previous
                // document.
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String sSaveTimestampUpdEdit = saleXSact.getsTimeUpload();

                // Only rows with a saved upload timestamp can show the resend icon.
                if (sSaveTimestampUpdEdit != null) {

                    // Current timestamp from the shared helper, parsed below with the same pattern
                    // as the saved one.
                    String sTimestamp = _Global.CurrentDbDate(0, 0, 0);

                    // Both timestamps must match this pattern, for example
                    // "2020-01-02T10:00:00.000+0700"; a parse failure is logged and leaves the
                    // icon hidden.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    // Both parses share one SimpleDateFormat; a ParseException from either leaves
                    // the icon hidden.
                    try {
                        Date d1 = sdf.parse(sSaveTimestampUpdEdit);
                        Date d2 = sdf.parse(sTimestamp);

                        Calendar calendarTimeCompile = Calendar.getInstance();
                        calendarTimeCompile.setTime(d2);
                        // Cutoff is 30 seconds before now: with now 10:00:30 the cutoff is
                        // 10:00:00, so a save at 09:59:59 qualifies and one at 10:00:10 does not.
                        calendarTimeCompile.add(Calendar.SECOND, -30);

                        // Only documents saved before the cutoff can be offered for resend.
                        if (d1.getTime() < calendarTimeCompile.getTime().getTime()) {

                            // Send status 40 or 30 shows the icon; any other status leaves it
                            // hidden.
                            if (saleXSact.getStrSendStatus().equalsIgnoreCase("40") || saleXSact.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);

                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cash rows use dbPOS and all others dbPOSCredit; both are
                                        // used through the common dbKlass type.
                                        dbKlass dbPS = saleXSact.getsType().equalsIgnoreCase(sTypeCash) ? new dbPOS(getApplicationContext()) : new dbPOSCredit(getApplicationContext());
                                        // Marks the stored row, found by its row id, with status
                                        // 30 and its need-confirm value.
                                        dbPS.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        dbPS.close();
                                        // Shared flag set after marking, so the next check of
                                        // _Global.boolHasNewDataToBePost finds pending data.
                                        _Global.boolHasNewDataToBePost = true;
                                        // Hides the tapped icon at once; the row is not redrawn,
                                        // so a second tap is not offered.
                                        v.setVisibility(View.GONE);
                                    }
                                });

                            } else {
                                holder.imgResend.setVisibility(View.GONE);
                            }
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Selecting a document rebuilds the credit-note draft. The draft's remark and return
            // flag are kept, the draft tables are wiped, and item and head rows are copied from
            // the matching source. Then the credit-note screen is signalled or opened.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sInvNo = saleXSact.getXSactNumber();
                    String sType = saleXSact.getsType();
                    ContentValues cv = new ContentValues();
                    ContentValues cvinsert;

                    // Draft head values are read first, because the wipe below would lose them;
                    // with no draft head both stay empty.
                    dbSCNTemp dbTemp = new dbSCNTemp(ctx);
                    Cursor cTmp = dbTemp.getPosHead();
                    int iRowTemp = cTmp.getCount();
                    String sRemark = "";
                    String sIsReturnProd = "";
                    if (iRowTemp > 0) {
                        cTmp.moveToFirst();
                        sRemark = cTmp.getString(cTmp.getColumnIndex("s_scn_head_return_remark"));
                        sIsReturnProd = cTmp.getString(cTmp.getColumnIndex("s_scn_head_is_return_prod"));
                    }
                    cTmp.close();

                    // Clears the draft so only the selected document's lines end up in it.
                    dbTemp.resetItem();
                    dbTemp.deleteItemsTemp();
                    dbTemp.close();

                    // Stays empty when the type matches neither cash nor credit, in which case
                    // nothing is copied.
                    String sInvHeadGid = "";

                    // Credit documents read from dbPOSCredit and use the s_pos_credit_ column
                    // names.
                    if (sType.equalsIgnoreCase(sTypeCredit)) {
                        dbPOSCredit dbPS;
                        dbPS = new dbPOSCredit(ctx);
                        Cursor cGetPosItems, cGetPosHead;
                        cGetPosItems = dbPS.getPosViewItems(sInvNo);
                        int iCountProduct = 0;
                        if (cGetPosItems != null) {
                            iCountProduct = cGetPosItems.getCount();
                            // Cursor moved to its first row so the loop below can read and then
                            // step forward.
                            cGetPosItems.moveToFirst();
                        }

                        cGetPosHead = dbPS.getPosViewHead(sInvNo);
                        int iCountHead = 0;
                        if (cGetPosHead != null) {
                            iCountHead = cGetPosHead.getCount();
                            cGetPosHead.moveToFirst();
                            // gid and reference list come from the first head row and are used for
                            // all items.
                            sInvHeadGid = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_gid"));
                            String sRefDocList = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_ref_by_list"));
                            // A null reference list is treated as empty before it is parsed.
                            if (sRefDocList == null) {
                                sRefDocList = "";
                            }
                            // Map from item key to quantity already taken by the documents listed
                            // in s_ref_by_list; its size decides whether deduction runs at all.
                            cv = getQtyByDoc(sRefDocList, sInvHeadGid);
                        }

                        if (iCountProduct > 0) {
                            for (int i = 0; i < iCountProduct; i++) {
                                String sInternalNumber = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_credit_item_head_internal_number"));
                                String sItemName = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_credit_item_barcode"));
                                String sName = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_credit_item_name"));
                                String sQty = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_credit_item_qty"));
                                String sPrice = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_credit_item_price"));
                                String sCurrency = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_credit_item_currency"));
                                String sAmt = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_credit_item_amt"));
                                String sDocdate = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_docdate"));
                                String sgNewView = cGetPosItems.getString(cGetPosItems.getColumnIndex("my_pos_credit_new_or_view"));
                                String sItemUnit = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_unitm_name"));
                                String sItemCode = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_credit_item_code"));
                                String sProdType = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_gprod_type"));
                                // Quantity read as a number so it can be reduced by what was
                                // already credited.
                                double dQty = cGetPosItems.getDouble(cGetPosItems.getColumnIndex("s_pos_credit_item_qty"));

                                // Deduction only runs when some quantities were found. A
                                // zero-price line uses barcode plus item code plus _00000 as its
                                // key, a priced line the plain barcode plus item code. Invoice qty
                                // 5 with 3 already taken leaves 2; with 5 taken the line is
                                // skipped.
                                if(cv.size() > 0){
                                    if( cGetPosItems.getDouble(cGetPosItems.getColumnIndex("s_pos_credit_item_price")) == 0){
                                        if(cv.getAsDouble(sItemName + sItemCode + "_00000") != null){
                                            double dQtyAvl = cv.getAsDouble(sItemName + sItemCode + "_00000");
                                            dQty = dQty - dQtyAvl;
                                            if(dQty <= 0)
                                            {
                                                // Cursor must move before continue, because the for
                                                // loop counts rows and does not move the cursor
                                                // itself.
                                                cGetPosItems.moveToNext();
                                                continue;
                                            }
                                        }
                                    }else{
                                        if(cv.getAsDouble(sItemName + sItemCode) != null){
                                            double dQtyAvl = cv.getAsDouble(sItemName + sItemCode);
                                            dQty = dQty - dQtyAvl;
                                            if(dQty <= 0)
                                            {
                                                // Same skip for priced lines whose quantity is fully
                                                // used up.
                                                cGetPosItems.moveToNext();
                                                continue;
                                            }
                                        }
                                    }
                                }

                                // Separate helper writes one row per item keyed by barcode plus
                                // item code, with the remaining quantity and the price in the
                                // amount column.
                                dbSCNTemp dbTempInsert = new dbSCNTemp(ctx);
                                cvinsert = new ContentValues();
                                cvinsert.put("s_scn_item_barcode", sItemName + sItemCode);
                                cvinsert.put("s_scn_item_qty", dQty);
                                cvinsert.put("s_scn_item_amt", sPrice);
                                dbTempInsert.insertItemsTemp(cvinsert);
                                dbTempInsert.close();
                                cvinsert = new ContentValues();
                                cvinsert.put("s_scn_item_head_internal_number", sInternalNumber);
                                cvinsert.put("s_scn_item_barcode", sItemName);
                                cvinsert.put("s_scn_item_name", sName);
                                // Remaining quantity stored with four decimals: 2.0 becomes
                                // 2.0000.
                                cvinsert.put("s_scn_item_qty", String.format("%.4f", dQty));
                                cvinsert.put("s_scn_item_price", sPrice);
                                cvinsert.put("s_scn_item_currency", sCurrency);
                                cvinsert.put("s_scn_item_amt", sAmt);
                                // Each draft item keeps the invoice number and head gid it came
                                // from.
                                cvinsert.put("s_scn_item_inv_ref", sInvNo);
                                cvinsert.put("s_scn_item_inv_gid", sInvHeadGid);
                                cvinsert.put("s_gprod_type", sProdType);
                                cvinsert.put("my_scn_new_or_view", "");
                                cvinsert.put("s_cuacc", _Global.getUserEmail());
                                cvinsert.put("s_orgcode", _Global.getOrgCode());
                                cvinsert.put("s_docdate", sDocdate);
                                cvinsert.put("s_unitm_name", sItemUnit);
                                cvinsert.put("s_scn_item_code", sItemCode);
                                // Passes the full draft item row to dbTemp.getViewItemsPos.
                                dbTemp.getViewItemsPos(cvinsert);
                                cGetPosItems.moveToNext();
                            }
                        }

                        // Every head row is copied to the draft head, carrying over the remark and
                        // return flag read before the wipe.
                        if (iCountHead > 0) {
                            for (int i = 0; i < iCountHead; i++) {
                                String sgCode = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_gperson_code"));
                                String sgName = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_gperson_name"));
                                String sgBranch = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_gperson_branch"));
                                String sgBranchName = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_gperson_branch_name"));
                                String stgTaxId = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_gperson_taxid"));
                                String svatIncluded = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_vat_included"));
                                String svatRate = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_vat_rate"));
                                String sInvno = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_inumber"));
                                String sMemberBarcode = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_member_barcode"));
                                String sHGid = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_gid"));
                                String sVatType = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_credit_head_vat_type"));
                                cvinsert = new ContentValues();
                                cvinsert.put("s_scn_head_member_barcode", sMemberBarcode);
                                cvinsert.put("s_scn_head_gperson_code", sgCode);
                                cvinsert.put("s_scn_head_gperson_branch", sgBranch);
                                cvinsert.put("s_scn_head_gperson_branch_name", sgBranchName);
                                cvinsert.put("s_scn_head_gperson_name", sgName);
                                cvinsert.put("s_scn_head_gperson_taxid", stgTaxId);
                                cvinsert.put("s_scn_head_vat_included", svatIncluded);
                                cvinsert.put("s_scn_head_vat_type", sVatType);
                                cvinsert.put("s_scn_head_vat_rate", svatRate);
                                cvinsert.put("s_scn_head_inv_ref", sInvno);
                                cvinsert.put("my_scn_new_or_view", "");
                                cvinsert.put("s_scn_head_is_return_prod", sIsReturnProd);
                                cvinsert.put("s_scn_head_return_remark", sRemark);
                                // Credit documents set this flag to 0; the cash branch sets 1.
                                cvinsert.put("s_scn_head_cash_or_credit", "0");
                                cvinsert.put("s_scn_head_inv_gid", sHGid);
                                cvinsert.put("s_cuacc", _Global.getUserEmail());
                                cvinsert.put("s_orgcode", _Global.getOrgCode());
                                // Withholding amount and rate are copied as read.
                                String sWhtAmt = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_wht_amt"));
                                String sWhtRate = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_wht_rate"));
                                cvinsert.put("s_wht_amt", sWhtAmt);
                                cvinsert.put("s_wht_rate", sWhtRate);
                                // Passes the head row to dbTemp.getViewHeadPos.
                                dbTemp.getViewHeadPos(cvinsert);
                                cGetPosHead.moveToNext();
                            }
                        }
                        // The item and head cursors and the helper are closed once the head rows
                        // are copied.
                        if (cGetPosItems != null) cGetPosItems.close();
                        if (cGetPosHead != null) cGetPosHead.close();
                        dbPS.close();
                    } else if (sType.equalsIgnoreCase(sTypeCash)) {
                        dbPOS dbPS;
                        dbPS = new dbPOS(ctx);
                        Cursor cGetPosItems, cGetPosHead;
                        cGetPosItems = dbPS.getPosViewItems(sInvNo);
                        int iCountProduct = 0;
                        if (cGetPosItems != null) {
                            iCountProduct = cGetPosItems.getCount();
                            cGetPosItems.moveToFirst();
                        }

                        cGetPosHead = dbPS.getPosViewHead(sInvNo);
                        int iCountHead = 0;
                        if (cGetPosHead != null) {
                            iCountHead = cGetPosHead.getCount();
                            cGetPosHead.moveToFirst();
                            sInvHeadGid = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_gid"));
                            String sRefDocList = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_ref_by_list"));
                            if (sRefDocList == null) {
                                sRefDocList = "";
                            }
                            // Same already-credited quantity map as the credit branch, built from
                            // the cash head's references.
                            cv = getQtyByDoc(sRefDocList, sInvHeadGid);
                        }

                        if (iCountProduct > 0) {
                            for (int i = 0; i < iCountProduct; i++) {
                                String sInternalNumber = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_item_head_internal_number"));
                                String sItemName = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_item_barcode"));
                                String sName = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_item_name"));
                                String sQty = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_item_qty"));
                                String sPrice = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_item_price"));
                                String sCurrency = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_item_currency"));
                                String sAmt = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_item_amt"));
                                String sDocdate = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_docdate"));
                                String sgNewView = cGetPosItems.getString(cGetPosItems.getColumnIndex("my_pos_new_or_view"));
                                String sItemUnit = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_unitm_name"));
                                String sItemCode = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_pos_item_code"));
                                String sProdType = cGetPosItems.getString(cGetPosItems.getColumnIndex("s_gprod_type"));
                                double dQty = cGetPosItems.getDouble(cGetPosItems.getColumnIndex("s_pos_item_qty"));

                                // Same deduction rules as the credit branch: _00000 key for
                                // zero-price lines, plain key otherwise, and fully used lines
                                // skipped.
                                if(cv.size() > 0){
                                    if( cGetPosItems.getDouble(cGetPosItems.getColumnIndex("s_pos_item_price")) == 0){
                                        if(cv.getAsDouble(sItemName + sItemCode + "_00000") != null){
                                            double dQtyAvl = cv.getAsDouble(sItemName + sItemCode + "_00000");
                                            dQty = dQty - dQtyAvl;
                                            if(dQty <= 0)
                                            {
                                                // Moved before continue, for the same reason as in
                                                // the credit branch.
                                                cGetPosItems.moveToNext();
                                                continue;
                                            }
                                        }
                                    }else{
                                        if(cv.getAsDouble(sItemName + sItemCode) != null){
                                            double dQtyAvl = cv.getAsDouble(sItemName + sItemCode);
                                            dQty = dQty - dQtyAvl;
                                            if(dQty <= 0)
                                            {
                                                cGetPosItems.moveToNext();
                                                continue;
                                            }
                                        }
                                    }
                                }

                                // Same keyed temp row as the credit branch, holding the remaining
                                // quantity.
                                dbSCNTemp dbTempInsert = new dbSCNTemp(ctx);
                                cvinsert = new ContentValues();
                                cvinsert.put("s_scn_item_barcode", sItemName + sItemCode);
                                cvinsert.put("s_scn_item_qty", dQty);
                                cvinsert.put("s_scn_item_amt", sPrice);
                                dbTempInsert.insertItemsTemp(cvinsert);
                                dbTempInsert.close();
                                cvinsert = new ContentValues();
                                cvinsert.put("s_scn_item_head_internal_number", sInternalNumber);
                                cvinsert.put("s_scn_item_barcode", sItemName);
                                cvinsert.put("s_scn_item_name", sName);
                                // Four-decimal quantity as in the credit branch.
                                cvinsert.put("s_scn_item_qty", String.format("%.4f", dQty));
                                cvinsert.put("s_scn_item_price", sPrice);
                                cvinsert.put("s_scn_item_currency", sCurrency);
                                cvinsert.put("s_scn_item_amt", sAmt);
                                cvinsert.put("s_scn_item_inv_ref", sInvNo);
                                cvinsert.put("s_scn_item_inv_gid", sInvHeadGid);
                                cvinsert.put("s_gprod_type", sProdType);
                                cvinsert.put("my_scn_new_or_view", "");
                                cvinsert.put("s_cuacc", _Global.getUserEmail());
                                cvinsert.put("s_orgcode", _Global.getOrgCode());
                                cvinsert.put("s_docdate", sDocdate);
                                cvinsert.put("s_unitm_name", sItemUnit);
                                cvinsert.put("s_scn_item_code", sItemCode);
                                dbTemp.getViewItemsPos(cvinsert);
                                cGetPosItems.moveToNext();
                            }
                        }

                        if (iCountHead > 0) {
                            for (int i = 0; i < iCountHead; i++) {
                                String sgCode = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_gperson_code"));
                                String sgName = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_gperson_name"));
                                String sgBranch = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_gperson_branch"));
                                String sgBranchName = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_gperson_branch_name"));
                                String stgTaxId = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_gperson_taxid"));
                                String svatIncluded = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_vat_included"));
                                String svatRate = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_vat_rate"));
                                String sInvno = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_inumber"));
                                String sMemberBarcode = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_member_barcode"));
                                String sHGid = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_gid"));
                                // Member contact, name and card exist only on cash heads and are
                                // copied into the draft head.
                                String sMemberContactid = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_member_contact_id"));
                                String sMemberName = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_member_name"));
                                String sMemberCard = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_member_card"));
                                String sVatType = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_pos_head_vat_type"));
                                cvinsert = new ContentValues();
                                cvinsert.put("s_scn_head_member_barcode", sMemberBarcode);
                                cvinsert.put("s_scn_head_gperson_code", sgCode);
                                cvinsert.put("s_scn_head_gperson_branch", sgBranch);
                                cvinsert.put("s_scn_head_gperson_branch_name", sgBranchName);
                                cvinsert.put("s_scn_head_gperson_name", sgName);
                                cvinsert.put("s_scn_head_gperson_taxid", stgTaxId);
                                cvinsert.put("s_scn_head_vat_included", svatIncluded);
                                cvinsert.put("s_scn_head_vat_type", sVatType);
                                cvinsert.put("s_scn_head_vat_rate", svatRate);
                                cvinsert.put("s_scn_head_inv_ref", sInvno);
                                cvinsert.put("my_scn_new_or_view", "");
                                cvinsert.put("s_scn_head_is_return_prod", sIsReturnProd);
                                cvinsert.put("s_scn_head_return_remark", sRemark);
                                // Cash documents set this flag to 1.
                                cvinsert.put("s_scn_head_cash_or_credit", "1");
                                cvinsert.put("s_scn_head_inv_gid", sHGid);
                                cvinsert.put("s_cuacc", _Global.getUserEmail());
                                cvinsert.put("s_orgcode", _Global.getOrgCode());
                                cvinsert.put("s_member_contact_id", sMemberContactid);
                                cvinsert.put("s_member_name", sMemberName);
                                cvinsert.put("s_member_card", sMemberCard);
                                String sWhtAmt = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_wht_amt"));
                                String sWhtRate = cGetPosHead.getString(cGetPosHead.getColumnIndex("s_wht_rate"));
                                cvinsert.put("s_wht_amt", sWhtAmt);
                                cvinsert.put("s_wht_rate", sWhtRate);
                                dbTemp.getViewHeadPos(cvinsert);
                                cGetPosHead.moveToNext();
                            }
                        }
                        // Closes the returned cursors and the helper once all copies are done.
                        if (cGetPosItems != null) cGetPosItems.close();
                        if (cGetPosHead != null) cGetPosHead.close();
                        dbPS.close();
                    }
                    // The draft helper is closed after both copy loops have used it.
                    dbTemp.close();

                    // Started from the credit note screen with scn_head: an empty Message is sent
                    // to its static handler and this screen finishes. The message carries no data;
                    // the selection is in the draft tables.
                    if (getIntent().getStringExtra("scn_head") != null) {
                        // Notify the credit note screen that the selection is ready
                        Message msg = new Message();
                        SaleCreditNoteActivity.mHandlerInvList.sendMessage(msg);

                        finish();
                    } else {
                        // Otherwise a new credit note screen is started and this one finishes, so
                        // Back does not return to the list.
                        Intent i = new Intent(ctx, SaleCreditNoteActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            });

            return row;
        }

        /**
         * Child views of one row, cached on the row's tag so recycled rows skip findViewById.
         */
        private class HeadViewHolder {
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
     * Loads the next page of cash documents, only when the intent carries point_of_sale0001. Each
     * row becomes a modelInvXSact tagged as cash and, after filtering, is added to the adapter.
     * The offset moves past every row read.
     */
    private void GetDataFromLocalStoragePOS() {
        if(getIntent().getStringExtra("point_of_sale0001") != null){

            // s_scn_head_is_bill defaults to 1 when absent; 0 narrows the list further.
            String sShowAll = getIntent().getStringExtra("s_scn_head_is_bill");
            if (sShowAll == null) {
                sShowAll = "1";
            }

            // Set before querying so scroll events arriving during the load do not start another
            // one.
            boolLoadingInProgress = true;

            dbPOS dbPS = new dbPOS(this);
            // Reads intLimit head rows from intStartOffset, filtered by sCusCode.
            Cursor cCursor = dbPS.getPosHeadNoClose(intLimit, intStartOffset, null, sCusCode);

            int iCount = 0;
            if (cCursor != null) {
                iCount = cCursor.getCount();
                cCursor.moveToFirst();
            }
            // An empty page ends paging: boolGetDataFromCloud stops the scroll listener from
            // loading either source again.
            if (iCount == 0) {
                boolGetDataFromCloud = true;
                if (cCursor != null) cCursor.close();
            } else {
                for (int i1 = 0; i1 < iCount; i1++) {
                    // Offset moves once per row read, so filtered-out rows are not read again:
                    // after a page of 4 the next query starts at 4.
                    intStartOffset++;

                    double dTotalPaidAmt = cCursor.getDouble(cCursor.getColumnIndex("s_pos_head_total_paid_amt"));
                    String sacdc = cCursor.getString(cCursor.getColumnIndex("s_addchgdelcancel"));
                    final String lsdate_convert = _Global.toInputDateFormat(cCursor.getString(cCursor.getColumnIndex("s_docdate")), null, null);
                    String sInvNo = cCursor.getString(cCursor.getColumnIndex("s_code_inumber"));
                    String sCusName = cCursor.getString(cCursor.getColumnIndex("s_pos_head_gperson_name"));
                    // Total paid amount formatted by CsgProviderHelper.Format with mode 1 for
                    // display.
                    String sAmt = CsgProviderHelper.Format(1, dTotalPaidAmt);
                    String sCurrencyCode = cCursor.getString(cCursor.getColumnIndex("s_pos_head_currency"));

                    modelInvXSact modelInv = new modelInvXSact();
                    modelInv.setDate(lsdate_convert);
                    modelInv.setXSactNumber(sInvNo);
                    modelInv.setCustName(sCusName);
                    modelInv.setAmt(sAmt);
                    modelInv.setCurrency(sCurrencyCode);
                    modelInv.setACDC(sacdc);

                    String sSendStatus = cCursor.getString(cCursor.getColumnIndex("send_status"));
                    int iRowID = cCursor.getInt(cCursor.getColumnIndex("_id"));
                    String sNeedConfirmSending = cCursor.getString(cCursor.getColumnIndex("need_confirm_sending"));
                    String sSaveTimestampUpdEdit = cCursor.getString(cCursor.getColumnIndex("s_save_timestamp_upd_edit"));

                    modelInv.setiRowID(iRowID);
                    modelInv.setStrNeedConf(sNeedConfirmSending);
                    modelInv.setStrSendStatus(sSendStatus);
                    modelInv.setsTimeUpload(sSaveTimestampUpdEdit);
                    // Cash tag tells getView and the row click handler which database helper to
                    // use.
                    modelInv.setsType(sTypeCash);
                    String sInvRef = cCursor.getString(cCursor.getColumnIndex("s_ref_by_list"));
                    if(sInvRef == null){
                        sInvRef = "";
                    }
                    modelInv.setInvRef(sInvRef);
                    String sReqCancel = cCursor.getString(cCursor.getColumnIndex("s_req_cancel"));
                    String sReqClosed = cCursor.getString(cCursor.getColumnIndex("s_req_closed"));
                    // A null status is treated as empty, so it passes the empty-status check
                    // below.
                    if(sacdc == null){
                        sacdc = "";
                    }
                    // With scn_head only rows with an empty s_addchgdelcancel are listed. When
                    // is_bill is 0 they must also pass checkServiceByCode. Without scn_head every
                    // row is listed.
                    if (getIntent().getStringExtra("scn_head") != null) {
                        if (sacdc.isEmpty()) {
                            if (sShowAll.equalsIgnoreCase("0")) {
                                if (dbPS.checkServiceByCode(sInvNo)) {
                                    mDataAdapter.add(modelInv);
                                }
                            } else {
                                mDataAdapter.add(modelInv);
                            }
                        }
                    } else {
                        mDataAdapter.add(modelInv);
                    }

                    cCursor.moveToNext();
                }
                cCursor.close();

                // One change notice per page, since the overridden add sends none.
                mDataAdapter.notifyDataSetChanged();
            }
            dbPS.close();
            // Cleared even when the page was empty, so later scroll checks are only stopped by
            // boolGetDataFromCloud.
            boolLoadingInProgress = false;

            // Calls resetView on dbPOSTemp after every cash load, empty pages included.
            dbPOSTemp dbPOSTemp = new dbPOSTemp(this);
            dbPOSTemp.resetView();
            dbPOSTemp.close();
        }
    }

    /**
     * Loads the next page of credit documents when the intent carries pos_credit_head. It mirrors
     * the cash loader with its own offset and limit and a credit tag. When scn_head is present it
     * also leaves out invoices whose process status is complete.
     */
    private void GetDataFromLocalStorageCredit() {
        if(getIntent().getStringExtra("pos_credit_head") != null){

            boolLoadingInProgress = true;

            String sShowAll = getIntent().getStringExtra("s_scn_head_is_bill");
            if (sShowAll == null) {
                sShowAll = "1";
            }

            dbPOSCredit dbPS = new dbPOSCredit(this);
            // Credit page of intLimit1 rows from intStartOffset1, filtered by sCusCode.
            Cursor cCursor = dbPS.getPosHead(intLimit1, intStartOffset1, null, sCusCode);

            int iCount = 0;
            if (cCursor != null) {
                iCount = cCursor.getCount();
                cCursor.moveToFirst();
            }
            // As with cash, an empty page stops all further scroll loading.
            if (iCount == 0) {
                boolGetDataFromCloud = true;
                if (cCursor != null) cCursor.close();
            } else {
                for (int i1 = 0; i1 < iCount; i1++) {
                    // Moves past every row read, shown or not.
                    intStartOffset1++;
                    double dTotalPaidAmt = cCursor.getDouble(cCursor.getColumnIndex("s_pos_credit_head_total_paid_amt"));
                    String sacdc = cCursor.getString(cCursor.getColumnIndex("s_addchgdelcancel"));
                    final String lsdate_convert = _Global.toInputDateFormat(cCursor.getString(cCursor.getColumnIndex("s_docdate")), null, null);
                    String sInvNo = cCursor.getString(cCursor.getColumnIndex("s_code_inumber"));
                    String sCusName = cCursor.getString(cCursor.getColumnIndex("s_pos_credit_head_gperson_name"));
                    String sAmt = CsgProviderHelper.Format(1, dTotalPaidAmt);
                    String sCurrencyCode = cCursor.getString(cCursor.getColumnIndex("s_pos_credit_head_currency"));

                    modelInvXSact modelInv = new modelInvXSact();
                    modelInv.setDate(lsdate_convert);
                    modelInv.setXSactNumber(sInvNo);
                    modelInv.setCustName(sCusName);
                    modelInv.setAmt(sAmt);
                    modelInv.setCurrency(sCurrencyCode);
                    modelInv.setACDC(sacdc);

                    String sSendStatus = cCursor.getString(cCursor.getColumnIndex("send_status"));
                    int iRowID = cCursor.getInt(cCursor.getColumnIndex("_id"));
                    String sNeedConfirmSending = cCursor.getString(cCursor.getColumnIndex("need_confirm_sending"));
                    String sSaveTimestampUpdEdit = cCursor.getString(cCursor.getColumnIndex("s_save_timestamp_upd_edit"));

                    modelInv.setiRowID(iRowID);
                    modelInv.setStrNeedConf(sNeedConfirmSending);
                    modelInv.setStrSendStatus(sSendStatus);
                    modelInv.setsTimeUpload(sSaveTimestampUpdEdit);
                    modelInv.setsType(sTypeCredit);
                    String sInvRef = cCursor.getString(cCursor.getColumnIndex("s_ref_by_list"));
                    if(sInvRef == null){
                        sInvRef = "";
                    }
                    modelInv.setInvRef(sInvRef);
                    String sReqCancel = cCursor.getString(cCursor.getColumnIndex("s_req_cancel"));
                    String sReqClosed = cCursor.getString(cCursor.getColumnIndex("s_req_closed"));
                    modelInv.setsType(sTypeCredit);

                    // A missing process status counts as the first status, which is not excluded
                    // below.
                    String sInvoiceStatus = cCursor.getString(cCursor.getColumnIndex("s_inv_process_status"));
                    if(sInvoiceStatus == null){
                        sInvoiceStatus = sVal[0];
                    }
                    if(sacdc == null){
                        sacdc = "";
                    }

                    // With scn_head, completed invoices are dropped first; the rest pass the same
                    // empty-status and is_bill checks as cash rows.
                    if (getIntent().getStringExtra("scn_head") != null) {
                        if (!(sInvoiceStatus.equalsIgnoreCase(sVal[2]))) {
                            if (sacdc.isEmpty()) {
                                if (sShowAll.equalsIgnoreCase("0")) {
                                    if (dbPS.checkServiceByCode(sInvNo)) {
                                        mDataAdapter.add(modelInv);
                                    }
                                } else {
                                    mDataAdapter.add(modelInv);
                                }
                            }
                        }
                    } else {
                        mDataAdapter.add(modelInv);
                    }

                    cCursor.moveToNext();
                }
                cCursor.close();

                // One change notice per non-empty page.
                mDataAdapter.notifyDataSetChanged();
            }
            dbPS.close();
            boolLoadingInProgress = false;

            // Calls resetView on dbPOSCreditTemp after every credit load.
            dbPOSCreditTemp dbPOSTemp = new dbPOSCreditTemp(this);
            dbPOSTemp.resetView();
            dbPOSTemp.close();
        }
    }

    /**
     * Linear, case-insensitive search of the loaded rows by document number; returns the first
     * match, or null when the list is empty or nothing matches.
     */
    modelInvXSact findXSactByNumber(String sNumber){

        if(mXSactHeadList.isEmpty()){
            return null;
        }

        Boolean boolFound = false;

        int i =0;
        // i is declared outside the loop so that after break it still holds the index of the
        // match.
        for (i = 0; i<mXSactHeadList.size(); i++) {
            if(mXSactHeadList.get(i).getXSactNumber().equalsIgnoreCase(sNumber)){
                boolFound = true;
                break;
            }
        }

        if(boolFound){
            return mXSactHeadList.get(i);
        }else{
            return null;
        }
    }

    /**
     * Splits a comma list into alternating document ids and quantities and asks dbSCN for item
     * quantities already recorded against those ids for this gid. The result is keyed as the row
     * click handler expects.
     */
    private ContentValues getQtyByDoc(String sRefDoc, String gid) {
        ContentValues cv = new ContentValues();
        ArrayList<String> arrQty = new ArrayList<String>();
        ArrayList<String> arrDocId = new ArrayList<String>();

        // Null is treated as empty; splitting an empty string in Java gives one empty element, so
        // one empty id is still passed on.
        if (sRefDoc == null) {
            sRefDoc = "";
        }

        // The list alternates document id and quantity
        String sQtyList[] = sRefDoc.split(",");
        // Even positions are ids and odd positions quantities: "A1,2,B7,5" gives ids A1 and B7 and
        // quantities 2 and 5. Only the ids are passed on.
        for (int i = 0; i < sQtyList.length; i++) {
            if (i % 2 != 0) {
                arrQty.add(sQtyList[i]);
            } else {
                arrDocId.add(sQtyList[i]);
            }
        }

        dbSCN dbscn = new dbSCN(this);
        // Replaces the empty map built above with the map returned by dbSCN.
        cv = dbscn.getItemQtyByDoc(arrDocId, gid);
        dbscn.close();

        return cv;
    }

    /////MENU/////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);

        //Add
        MenuItem item1 = menu.findItem(R.id.action_add);
        // Add item is forced visible and shown with the receipt icon.
        item1.setVisible(true);
        item1.setIcon(R.drawable.ic_receipt);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Settings is consumed with no action, Home goes back, and Add opens a new credit note and
        // finishes; other items fall through to the superclass.
        switch (id) {
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                // Home acts like the Back key instead of navigating to a parent activity.
                super.onBackPressed();
                return true;
            case R.id.action_add:
                // Opens an empty credit note without selecting a document, then finishes this
                // list.
                Intent intentPOS = new Intent(this, SaleCreditNoteActivity.class);
                this.startActivity(intentPOS);

                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts SignInActivity on top of this screen.
     */
    private void SignIn() {
        Intent intentSignIn = new Intent(this, SignInActivity.class);
        this.startActivity(intentSignIn);
    }

    /**
     * Starts SignUpActivity on top of this screen.
     */
    private void SignUp() {

        Intent intentSignUp = new Intent(this, SignUpActivity.class);
        this.startActivity(intentSignUp);
    }

    /**
     * Signs out through CsgProviderHelper first, then starts MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper csgClassHelper = new CsgProviderHelper();
        csgClassHelper.SignOut(this);

        Intent intentMainActivity;
        intentMainActivity = new Intent(this, MainActivity.class);
        this.startActivity(intentMainActivity);
    }

    /**
     * Starts AboutActivity.
     */
    private void About() {
        Intent intentAbout;
        intentAbout = new Intent(this, AboutActivity.class);
        this.startActivity(intentAbout);
    }

    /**
     * Starts PosItemsViewActivity.
     */
    public void RefreshMenu() {
        Intent intentSignIn;
        intentSignIn = new Intent(this, PosItemsViewActivity.class);
        this.startActivity(intentSignIn);
    }
}
