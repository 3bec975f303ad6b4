/*
 * Shows bill documents from the local database as a scrollable list that loads in pages, and lets
 * the user open a document read-only and, depending on its state, cancel it, close it or queue it
 * for resending. onCreate applies translated texts, attaches the adapter to the shared header list
 * and loads the first page. Scrolling to the bottom loads further pages until a page comes back
 * empty. The inner adapter binds each row, picks its background, status label and resend icon, and
 * attaches click and long-click handlers. A row click copies that document's items, payments and
 * header into view and print tables, then opens POSBillActivity for a result, whose status is
 * written back into the row remembered in the static iLastPosition.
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity state has two parts. The paging fields (intStartOffset, intLimit and the two boolean
 * flags) are read by the scroll listener. The header list is shared by reference between the
 * activity and its adapter.
 */
public class POSBillReportActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity and outlives any single one. A
     * row click stores its position here and onActivityResult reads it back. -1 means no row has
     * been clicked, and onActivityResult ignores any value outside the list's bounds.
     */
    static int iLastPosition = -1;
    /**
     * Backing list for mDataAdapter. The same object is handed to the adapter, so edits made here
     * and rows appended through the adapter's add both reach the list view after
     * notifyDataSetChanged.
     */
    ArrayList<modelSalesXSact2> mXSactHeadList;
    ArrayList<modelSalesXSact2> mXSactItemList;

    private final int REQ_PRODUCT = 1;

    private final int REQ_CUSTOMER = 2;


    /**
     * Default texts keyed by view resource-id name. getTranslateFromDb passes the entry for each
     * translated id to genView, and ids with no entry pass null.
     */
    ContentValues cvText;

    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();
    /**
     * Created in onCreate before the first load. GetDataFromLocalStorage, onActivityResult and the
     * row handlers all refresh the screen through this instance.
     */
    iXSactAdapter2 mDataAdapter = null;
    /**
     * Count of header rows already read, passed to getPosHead as the offset.
     * GetDataFromLocalStorage adds one per row read: if a call gets 4 rows, this goes from 0 to 4
     * and the next call passes 4.
     */
    int intStartOffset = 0;
    /**
     * Page size passed to getPosHead on every load.
     */
    int intLimit = 4;
    /**
     * Footer inflated in onCreate, added to the list and set to GONE there. As a footer it still
     * counts in the totalItemCount that the scroll listener compares.
     */
    View loadMoreView;
    /**
     * Set to true once a load reads zero rows, after which the scroll listener stops asking for
     * pages. Nothing in this class sets it back to false, so only a new instance starts paging
     * again.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True while GetDataFromLocalStorage is running, so the scroll listener does not start a
     * second load during one.
     */
    boolean boolLoadingInProgress = false;
    private CallBackService callBackService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_pos_bill_xsact_list);
        // The support action bar is used without a null check, so this activity's theme must
        // supply one.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which runs the back
        // action.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("รายการใบวางบิล");
        // The defaults must exist before getTranslateFromDb runs, because it reads them for each
        // translated view.
        setCvTextDefault();
        // Runs after setContentView, so the decor view already holds the views whose ids the
        // translation rows name.
        getTranslateFromDb();
        LayoutInflater LayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = LayoutInflater.inflate(R.layout.ll_load_more, null, false);


        ListView listView1 = findViewById(R.id.listViewPos);
        // Added before setAdapter. The ListView then counts this footer in totalItemCount, one
        // more than the number of headers.
        listView1.addFooterView(loadMoreView);

        loadMoreView.setVisibility(View.GONE);

        // Starts empty. Rows arrive only through GetDataFromLocalStorage.
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new iXSactAdapter2(this, R.layout.lv_pos_xsact_list, mXSactHeadList);
        listView1.setAdapter(mDataAdapter);

        listView1.setTextFilterEnabled(true);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                modelSalesXSact2 mDrProduct = (modelSalesXSact2) parent.getItemAtPosition(position);
            }
        });

        listView1.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter position, footer included, is on screen. Example: 4
                // headers plus the footer give totalItemCount 5; with firstVisibleItem 1 and 4
                // visible items, 1 + 4 = 5, and the next page is requested unless a load is
                // running or paging has ended.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && !boolLoadingInProgress && !boolGetDataFromCloud) {
                    // Loads synchronously on the UI thread. The two flags in the condition stop
                    // repeat loads while one runs and after an empty page.
                    GetDataFromLocalStorage();
                }
            }
        });
        // Loads the first page. Later pages come only from the scroll listener.
        GetDataFromLocalStorage();
    }

    private void setCvTextDefault() {
        cvText = new ContentValues();
        // Only txtHeader gets a default. getAsString returns null for every other translated id.
        cvText.put("txtHeader", "รายการจ่ายเงิน");
    }

    /**
     * Applies translated texts to this screen. Each row of the translation table for
     * LIST_POS_ACTIVITY in the user's language names a view resource id. genView receives that
     * view's id, the row's text and type, and the cvText default. When the language has no rows
     * yet, the rows are seeded through dbTranslate and the query is run once more.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUser = new dbUserProfile(this);
        String sCurrentLanguage = dbUser.getMyLanguage();
        dbTranslate dbTranslate = new dbTranslate(this);
        Cursor cursor = dbTranslate.getAllItemFromActivity("LIST_POS_ACTIVITY", sCurrentLanguage);
        // A null cursor skips all translation work; dbTranslate is still closed at the end.
        if (cursor != null) {
            int intRow = 0;
            cursor.moveToFirst();
            int intRowTranslate = cursor.getCount();
            if (intRowTranslate > 0) {
                // Rows are walked by count rather than by the return value of moveToNext.
                // moveToFirst above has placed the cursor on row 0.
                while (intRow < intRowTranslate) {
                    String sTranslateItemRid = cursor.getString(
                            cursor.getColumnIndex(
                                    "s_translate_item_r_id"));
                    String sTranslateItemText = cursor.getString(
                            cursor.getColumnIndex(
                                    "s_translate_item_text"));
                    String sTranslateItemType = cursor.getString(
                            cursor.getColumnIndex(
                                    "s_translate_item_type"));
                    // getIdentifier returns 0 when this package has no id of that name. Rows that
                    // name unknown views are therefore skipped rather than passed to genView.
                    int intTextViewId = this.getResources().getIdentifier(sTranslateItemRid,
                            "id", this.getPackageName());
                    if (intTextViewId > 0) {
                        dbTranslate.genView(this, this.getWindow().getDecorView(),
                                intTextViewId, sTranslateItemText, sTranslateItemType,
                                sTranslateItemRid, sCurrentLanguage, "LIST_POS_ACTIVITY",
                                cvText.getAsString(sTranslateItemRid));
                    }
                    cursor.moveToNext();
                    intRow++;
                }
            } else {
                // Reached only when the first query returned no rows. These two calls run before
                // the query is repeated. intRow is still 0 here, so the second loop starts at the
                // first row.
                dbTranslate.genTextFromListBuy(null);
                dbTranslate.genEmptyTextListBuy(sCurrentLanguage);
                // The empty cursor is closed before the reference is replaced, so only the second
                // cursor is left for the close at the end.
                cursor.close();
                cursor = dbTranslate.getAllItemFromActivity("LIST_POS_ACTIVITY", sCurrentLanguage);
                if (cursor != null) {
                    cursor.moveToFirst();
                    intRowTranslate = cursor.getCount();
                    while (intRow < intRowTranslate) {
                        String sTranslateItemRid = cursor.getString(
                                cursor.getColumnIndex(
                                        "s_translate_item_r_id"));
                        String sTranslateItemText = cursor.getString(
                                cursor.getColumnIndex(
                                        "s_translate_item_text"));
                        String sTranslateItemType = cursor.getString(
                                cursor.getColumnIndex(
                                        "s_translate_item_type"));
                        int intTextViewId = this.getResources().getIdentifier(sTranslateItemRid,
                                "id", this.getPackageName());

                        if (intTextViewId > 0) {
                            dbTranslate.genView(this, this.getWindow().getDecorView(),
                                    intTextViewId, sTranslateItemText, sTranslateItemType,
                                    sTranslateItemRid, sCurrentLanguage, "LIST_POS_ACTIVITY",
                                    cvText.getAsString(sTranslateItemRid));
                        }
                        cursor.moveToNext();
                        intRow++;
                    }
                }
            }
            // Closes whichever cursor is current: the first one from the rows branch, or the
            // second one from the seeding branch.
            if (cursor != null) cursor.close();
        }
        dbTranslate.close();
    }

    /**
     * Appends one page of header rows to the list. It passes intLimit and intStartOffset to
     * getPosHead and copies each row's columns into a new modelSalesXSact2. Each model goes in
     * through the adapter's add, which does not notify, and the whole page is redrawn with one
     * notifyDataSetChanged. A page of zero rows ends paging.
     */
    private void GetDataFromLocalStorage() {

        // Set first, so the scroll listener ignores bottom-of-list events until this method
        // finishes.
        boolLoadingInProgress = true;
        int count2 = 0;
        dbPOSBill dbPOS = new dbPOSBill(this);
        Cursor cursor = dbPOS.getPosHead(intLimit, intStartOffset, null);

        // A null cursor is treated like an empty page: count2 stays 0.
        if (cursor != null) {
            count2 = cursor.getCount();
            cursor.moveToFirst();
        }
        // Zero rows, whether from a null cursor or an empty result, end paging for this activity
        // instance, because the scroll listener checks this flag before every load.
        if (count2 == 0)
            boolGetDataFromCloud = true;

        String sDate, sNo, sName, sAmt, sCurrency;
        // The loop runs only when count2 is above 0, which means the cursor is non-null.
        for (int i = 0; i < count2; i++) {
            // Counted per row read, not per page, so a short last page moves the offset by exactly
            // the rows shown.
            intStartOffset++;

            double dMoney = cursor.getDouble(cursor.getColumnIndex("s_pos_lay_head_total_paid_amt"));
            sDate = cursor.getString(cursor.getColumnIndex("s_docdate"));
            sDate = _Global.toInputDateFormat(sDate, null, null);
            sNo = cursor.getString(cursor.getColumnIndex("s_code_inumber"));
            sName = cursor.getString(cursor.getColumnIndex("s_pos_lay_head_gperson_name"));

            sAmt = CsgProviderHelper.Format(1, dMoney);
            sCurrency = cursor.getString(cursor.getColumnIndex("s_pos_lay_head_currency"));

            modelSalesXSact2 StkPost = new modelSalesXSact2();

            StkPost.setDate(sDate);
            StkPost.setXSactNumber(sNo);
            StkPost.setCustName(sName);
            StkPost.setAmt(sAmt);
            StkPost.setCurrency(sCurrency);
            String strPostStatus = cursor.getString(cursor.getColumnIndex("send_status"));

            int iRowID = cursor.getInt(cursor.getColumnIndex("_id"));

            String sNeedConfirmSending = cursor.getString(cursor.getColumnIndex("need_confirm_sending"));

            // This timestamp feeds the resend-icon check in getView, which parses it with the
            // pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ.
            String sTimeCeate = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));
            StkPost.setiRowID(iRowID);
            StkPost.setStrNeedConf(sNeedConfirmSending);
            StkPost.setStrSendStatus(strPostStatus);
            StkPost.setsTimeUpload(sTimeCeate);

            // The add/change/delete/cancel marker is stored as ACDC. getView compares it with
            // "cancel" and "close" to style the row, and onActivityResult overwrites it with the
            // status the viewer returns.
            StkPost.setACDC(cursor.getString(cursor.getColumnIndex("s_addchgdelcancel")));
            String refByList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
            // Null becomes empty so the long-click handler can call isEmpty on the invoice
            // reference. Empty means the document is not referenced and cancel is offered;
            // non-empty means close is offered.
            if (refByList == null) refByList = "";
            StkPost.setInvRef(refByList);
            String req_cancel = cursor.getString(cursor.getColumnIndex("s_req_cancel"));
            String req_closed = cursor.getString(cursor.getColumnIndex("s_req_closed"));
            // Missing flags default to "0", because the long-click dialog compares both with "1"
            // without a null check.
            if (req_cancel == null) req_cancel = "0";
            if (req_closed == null) req_closed = "0";

            StkPost.setsCancel(req_cancel);
            StkPost.setsClose(req_closed);

            // This add only appends to the shared list and logs the number. The single
            // notifyDataSetChanged after the loop redraws the page.
            mDataAdapter.add(StkPost);

            cursor.moveToNext();
        }

        if (cursor != null) cursor.close();
        // An empty page needs no redraw.
        if (count2 > 0)
            mDataAdapter.notifyDataSetChanged();
        dbPOS.close();
        // resetView is called on a second helper, opened after the first one is closed.
        dbPOS = new dbPOSBill(this);
        dbPOS.resetView();
        dbPOS.close();
        // Cleared only after the page is in the list, so the next bottom-of-list event can request
        // the following page.
        boolLoadingInProgress = false;
    }


    /**
     * Returns the first header whose number matches, ignoring case, or null when the list is
     * empty or no header matches.
     */
    modelSalesXSact2 findXSactByNumber(String sxSactNumber) {

        boolean foundsxSactNumber = false;
        if (mXSactHeadList.isEmpty()) {
            return null;
        }
        int i;
        // Every stored header must have a non-null number, because equalsIgnoreCase is called on
        // it. A null argument simply matches nothing.
        for (i = 0; i < mXSactHeadList.size(); i++) {
            if (mXSactHeadList.get(i).getXSactNumber().equalsIgnoreCase(sxSactNumber)) {
                foundsxSactNumber = true;
                // Stops at the first match and leaves i on it, so a later duplicate number is
                // never returned.
                break;
            }
        }
        if (foundsxSactNumber) {
            return mXSactHeadList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource in this method.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each matched branch returns true to mark the item as handled. Unknown ids fall through
        // to the superclass.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_settings) {
            // Settings is consumed with no action.
            return true;
        }
        if (itemId == android.R.id.home) {
            // Up behaves exactly like the back action; no parent activity is started.
            super.onBackPressed();
            return true;
        }
        if (itemId == R.id.action_about) {
            About();
            return true;
        }
        if (itemId == R.id.action_sign_in) {
            SignIn();
            return true;
        }
        if (itemId == R.id.action_print) {
            Intent i = new Intent(this, BuyPaperViewActivity.class);
            startActivity(i);
            return true;
        }
        if (itemId == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        if (itemId == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        if (itemId == R.id.action_refresh_menu) {
            // RefreshMenu has an empty body, so this item is consumed with no visible effect.
            RefreshMenu();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void RefreshMenu() {
    }

    private void SignIn() {
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    private void SignOut() {
        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
        // Sign-out runs through a new CsgProviderHelper before MainActivity starts. This activity
        // is not finished here, so it remains on the back stack.
        csgProviderHelper.SignOut(this);

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * Receives the result of the POSBillActivity started by a row click. Only RESULT_OK with
     * request code RESULT_STATUS is acted on. The returned "status" extra replaces the ACDC marker
     * of the row at iLastPosition, so a document cancelled or closed in that screen is redrawn
     * with the matching style. The result Intent is expected to be present whenever the result is
     * OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_STATUS:
                    String tmp = data.getStringExtra("status");
                    // A missing extra becomes empty. getView treats empty as neither cancel nor
                    // close and restores the normal row look.
                    if (tmp == null) tmp = "";
                    // Guards against a stale static position: nothing is updated when no row has
                    // been clicked (-1) or when a new instance holds fewer rows than the stored
                    // index.
                    if (iLastPosition < 0 || iLastPosition >= mXSactHeadList.size()) break;
                    modelSalesXSact2 StkPost = mXSactHeadList.get(iLastPosition);
                    StkPost.setACDC(tmp);
                    mXSactHeadList.set(iLastPosition, StkPost);
                    // The adapter reads the same list, so notifying is enough to rebind the
                    // changed row.
                    mDataAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Being final with a constant initialiser makes this a compile-time constant. That lets it
     * serve as a case label in onActivityResult even though it is declared later. It is also the
     * request code passed to startActivityForResult.
     */
    private final int RESULT_STATUS = 5;


    /**
     * Binds each header row and wires its click and long-click behaviour. Every getView call
     * chooses the row's state again from the model's fields: the cancel or close styling, the
     * resend icon and which long-click dialog to use. Changing a model and then notifying is
     * therefore how the handlers update the screen.
     */
    private class iXSactAdapter2 extends ArrayAdapter<modelSalesXSact2> {
        Context ctx;
        int layoutResourceId;
        /**
         * Same object as mXSactHeadList. getView reads rows from it by position.
         */
        private ArrayList<modelSalesXSact2> pXSactHeadList = null;

        public iXSactAdapter2(Context ctx, int layoutResourceId, ArrayList<modelSalesXSact2> pXSactHeadList) {
            super(ctx, layoutResourceId, pXSactHeadList);
            this.ctx = ctx;
            this.pXSactHeadList = pXSactHeadList;
            this.layoutResourceId = layoutResourceId;
        }


        @Override
        public void add(final modelSalesXSact2 object) {
            // Overrides ArrayAdapter.add so items are appended to the shared list without a notify
            // per item. GetDataFromLocalStorage can then redraw a whole page at once.
            Log.v("AddView", object.getXSactNumber());
            pXSactHeadList.add(object);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.v("ConvertView", String.valueOf(position));

            HeadViewHolder holder;

            // Views are inflated and looked up only for a fresh row. Recycled rows reuse the
            // holder stored in their tag, so every visual property set below has to be set again
            // on each call.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResourceId, parent, false);
                holder = new HeadViewHolder();

                holder.txtDate = (TextView) convertView.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) convertView.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) convertView.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) convertView.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) convertView.findViewById(R.id.textCurrency);
                holder.imgResend = (ImageView) convertView.findViewById(R.id.imgResend);
                holder.rlrowPos = (RelativeLayout) convertView.findViewById(R.id.rlrowPosx);
                holder.textCancel = convertView.findViewById(R.id.textCancel);
                // Saves the layout's own text for textCancel once, at inflation. A recycled view
                // may still show the close text, and the cancel branch restores this saved label
                // in its place.
                holder.sCancelLabel = holder.textCancel.getText();

                convertView.setTag(holder);
            } else {
                holder = (HeadViewHolder) convertView.getTag();
            }

            final modelSalesXSact2 modelSalesXSact = pXSactHeadList.get(position);

            holder.txtDate.setText(modelSalesXSact.getDate());
            holder.txtTransNumber.setText(modelSalesXSact.getXSactNumber());
            holder.txtCusName.setText(modelSalesXSact.getCustName());
            holder.txtAmt.setText(modelSalesXSact.getAmt());
            holder.txtCurrency.setText(modelSalesXSact.getCurrency());

            String aCccStr = modelSalesXSact.getACDC();
            String sCancel = modelSalesXSact.getsCancel();
            String sClose = modelSalesXSact.getsClose();
            // ACDC must be non-null here. "cancel" and "close" both grey the row and differ only
            // in the label shown. Any other value restores the clickable background and hides the
            // label.
            if (aCccStr.equalsIgnoreCase("cancel")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText(holder.sCancelLabel);
                holder.textCancel.setVisibility(View.VISIBLE);
            } else if (aCccStr.equalsIgnoreCase("close")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText("ปิด");
                holder.textCancel.setVisibility(View.VISIBLE);
            } else {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                holder.textCancel.setVisibility(View.GONE);
            }
            // The resend icon is optional in the layout; without it this whole block is skipped.
            if (holder.imgResend != null) {
                final int iRowID = modelSalesXSact.getiRowID();
                final String sNeedConfirmSending = modelSalesXSact.getStrNeedConf();
                String sUploadTimeStamp = modelSalesXSact.getsTimeUpload();
                // Only rows that carry an upload timestamp go through the resend check.
                if (sUploadTimeStamp != null) {
                    // The current time comes back as a string and is parsed with the same pattern
                    // as the stored timestamp. Both must therefore match
                    // yyyy-MM-dd'T'HH:mm:ss.SSSZ, including the numeric zone offset that Z
                    // expects.
                    String sNow = _Global.CurrentDbDate(0, 0, 0);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date dDateUpload;
                    Date dDateNow;
                    try {
                        dDateUpload = formatter.parse(sUploadTimeStamp);
                        dDateNow = formatter.parse(sNow);
                        // The cutoff is now minus 30 seconds. Example: now 10:00:45 gives a cutoff
                        // of 10:00:15. An upload stamped 10:00:00 is older and may show the icon;
                        // one stamped 10:00:20 is too recent and hides it.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dDateNow);
                        cal.add(Calendar.SECOND, -30);
                        if (dDateUpload.getTime() < cal.getTime().getTime()) {
                            // Only send status "40" or "30" offers resend. Any other status hides
                            // the icon, as do records from the last 30 seconds.
                            if (modelSalesXSact.getStrSendStatus().equalsIgnoreCase("40") || modelSalesXSact.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                // A new listener is attached on each bind, replacing whatever the
                                // recycled icon carried.
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbPOSBill db = new dbPOSBill(getApplicationContext());
                                        // Marks this record's send status as "30" by its row id.
                                        // The next line then raises the shared flag
                                        // _Global.boolHasNewDataToBePost.
                                        db.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        db.close();
                                        _Global.boolHasNewDataToBePost = true;
                                        // Hides the clicked icon at once. The model's status is
                                        // not changed here, so the next bind decides visibility
                                        // again from the status held in the model and the
                                        // timestamp.
                                        v.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                holder.imgResend.setVisibility(View.GONE);
                            }
                        } else {
                            holder.imgResend.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        // On a parse failure the stack trace is printed and the icon's visibility
                        // is not touched.
                        e.printStackTrace();
                    }

                }
            }

            // A row click opens the document read-only. The document's item rows, payments and
            // header are copied from the bill tables into view and print tables, each copy tagged
            // "V". POSBillActivity is started only after all these writes are done.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored in the static field so onActivityResult knows which row to update.
                    iLastPosition = position;
                    String pos_id = modelSalesXSact.getXSactNumber();
                    Toast.makeText(getApplicationContext(), pos_id, Toast.LENGTH_LONG).show();
                    // dbPos serves all three read queries below and stays open until each of their
                    // cursors has been consumed.
                    dbPOSBill dbPos = new dbPOSBill(ctx);

                    dbPOSBill dbrst = new dbPOSBill(ctx);
                    // These reset calls run before any copy below, so they act on the view and
                    // print tables before this document's rows are written.
                    dbrst.resetView();
                    dbrst.close();
                    dbGenPrint dbgp = new dbGenPrint(ctx);
                    dbgp.resetTables();

                    // Items are fetched by the document number shown on the row.
                    Cursor cursor = dbPos.getPosViewItems(pos_id);
                    dbPOSBill dbPos2 = null;
                    int count = 0;
                    if (cursor != null) {
                        count = cursor.getCount();
                        cursor.moveToFirst();
                    }
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            ContentValues contentValues = new ContentValues();
                            String s_pos_lay_item_head_internal_number = cursor.getString(cursor.getColumnIndex("s_pos_lay_item_head_internal_number"));
                            String s_pos_lay_item_barcode = cursor.getString(cursor.getColumnIndex("s_pos_lay_item_barcode"));
                            String s_pos_lay_item_name = cursor.getString(cursor.getColumnIndex("s_pos_lay_item_name"));
                            String s_pos_lay_item_qty = cursor.getString(cursor.getColumnIndex("s_pos_lay_item_qty"));
                            String s_pos_lay_item_price = cursor.getString(cursor.getColumnIndex("s_pos_lay_item_price"));
                            String s_pos_lay_item_currency = cursor.getString(cursor.getColumnIndex("s_pos_lay_item_currency"));
                            String s_pos_lay_item_amt = cursor.getString(cursor.getColumnIndex("s_pos_lay_item_amt"));
                            String s_docdate = cursor.getString(cursor.getColumnIndex("s_docdate"));
                            String my_pos_lay_new_or_view = cursor.getString(cursor.getColumnIndex("my_pos_lay_new_or_view"));
                            String s_unitm_name = cursor.getString(cursor.getColumnIndex("s_unitm_name"));

                            // A new dbPOSBill is opened for every item row and closed once the
                            // row is written.
                            dbPos2 = new dbPOSBill(ctx);
                            contentValues.put("s_pos_lay_item_head_internal_number", s_pos_lay_item_head_internal_number);
                            contentValues.put("s_pos_lay_item_barcode", s_pos_lay_item_barcode);
                            contentValues.put("s_pos_lay_item_name", s_pos_lay_item_name);
                            contentValues.put("s_pos_lay_item_qty", s_pos_lay_item_qty);
                            contentValues.put("s_pos_lay_item_price", s_pos_lay_item_price);
                            contentValues.put("s_pos_lay_item_currency", s_pos_lay_item_currency);
                            contentValues.put("s_pos_lay_item_amt", s_pos_lay_item_amt);
                            // Each copy is tagged "V" whatever the source row holds. The account
                            // and organisation come from _Global rather than from the source row.
                            contentValues.put("my_pos_lay_new_or_view", "V");
                            contentValues.put("s_cuacc", _Global.getUserEmail());
                            contentValues.put("s_orgcode", _Global.getOrgCode());
                            contentValues.put("s_docdate", s_docdate);
                            contentValues.put("s_unitm_name", s_unitm_name);
                            contentValues.put("s_pos_lay_item_code", cursor.getString(cursor.getColumnIndex("s_pos_lay_item_code")));
                            contentValues.put("s_gprod_type", cursor.getString(cursor.getColumnIndex("s_gprod_type")));

                            // One write per item row, each through its own helper.
                            dbPos2.getViewItemsPos(contentValues);
                            dbPos2.close();
                            cursor.moveToNext();
                        }
                    }
                    if (cursor != null) cursor.close();
                    // Each payment is written twice: through AddPaymentsInDbTemp keyed by the
                    // document number, and through dbGenPrint.AddPaymentsInDb for the print table.
                    Cursor cur_pay = dbPos.getPosPayment(pos_id);
                    if (cur_pay != null) {
                        int count_pay = cur_pay.getCount();
                        // One helper handles all the payment inserts. It is closed after the loop,
                        // even when there are no payments.
                        dbPOSBill dbPay = new dbPOSBill(ctx);

                        if (count_pay > 0) {
                            cur_pay.moveToFirst();
                            for (int i = 0; i < count_pay; i++) {
                                ContentValues cvs = new ContentValues();
                                String my_pos_lay_new_or_view = cur_pay.getString(cur_pay.getColumnIndex("my_pos_lay_new_or_view"));
                                cvs.put("s_pos_lay_payment_type", cur_pay.getString(cur_pay.getColumnIndex("s_pos_lay_payment_type")));
                                cvs.put("s_pos_lay_payment_card_number", cur_pay.getString(cur_pay.getColumnIndex("s_pos_lay_payment_card_number")));
                                cvs.put("s_pos_lay_payment_amt", cur_pay.getString(cur_pay.getColumnIndex("s_pos_lay_payment_amt")));
                                cvs.put("s_pos_bill_payment_acc_no", cur_pay.getString(cur_pay.getColumnIndex("s_pos_bill_payment_acc_no")));
                                cvs.put("s_pos_bill_payment_acc_ref", cur_pay.getString(cur_pay.getColumnIndex("s_pos_bill_payment_acc_ref")));
                                cvs.put("my_pos_lay_new_or_view", "V");
                                cvs.put("s_cuacc", _Global.getUserEmail());
                                cvs.put("s_orgcode", _Global.getOrgCode());
                                dbPay.AddPaymentsInDbTemp(pos_id, cvs);

                                // Start add v_Gen_Print
                                ContentValues gp_cvs = new ContentValues();
                                // The print copy renames the payment columns with the s_print_
                                // prefix but carries the same values.
                                gp_cvs.put("s_print_payment_type", cur_pay.getString(cur_pay.getColumnIndex("s_pos_lay_payment_type")));
                                gp_cvs.put("s_print_payment_card_number", cur_pay.getString(cur_pay.getColumnIndex("s_pos_lay_payment_card_number")));
                                gp_cvs.put("s_print_payment_amt", cur_pay.getString(cur_pay.getColumnIndex("s_pos_lay_payment_amt")));
                                gp_cvs.put("s_print_payment_acc_no", cur_pay.getString(cur_pay.getColumnIndex("s_pos_bill_payment_acc_no")));
                                gp_cvs.put("s_print_payment_acc_ref", cur_pay.getString(cur_pay.getColumnIndex("s_pos_bill_payment_acc_ref")));
                                gp_cvs.put("s_cuacc", _Global.getUserEmail());
                                gp_cvs.put("s_orgcode", _Global.getOrgCode());
                                // A fresh dbGenPrint is created for each payment row.
                                dbgp = new dbGenPrint(ctx);
                                dbgp.AddPaymentsInDb(pos_id, gp_cvs);
                                // End add v_Gen_Print
                                cur_pay.moveToNext();
                            }
                        }
                        dbPay.close();
                        cur_pay.close();
                    }

                    // Header rows for the document. Each one is copied into the view head table
                    // through getViewHeadPos and into the print head through insertViewHead.
                    Cursor cur2 = dbPos.getPosViewHead(pos_id);
                    int count2 = 0;
                    if (cur2 != null) {
                        count2 = cur2.getCount();
                        cur2.moveToFirst();
                    }
                    if (count2 > 0) {
                        dbPOSBill dbV = new dbPOSBill(ctx);
                        for (int i = 0; i < count2; i++) {
                            ContentValues cvs2 = new ContentValues();
                            String s_pos_lay_head_gperson_code = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_gperson_code"));
                            String s_pos_lay_head_gperson_name = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_gperson_name"));
                            String s_pos_lay_head_gperson_branch = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_gperson_branch"));
                            String s_pos_lay_head_gperson_branch_name = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_gperson_branch_name"));
                            String s_pos_lay_head_gperson_taxid = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_gperson_taxid"));
                            String pos_lay_head_tid = cur2.getString(cur2.getColumnIndex("pos_lay_head_tid"));
                            String my_pos_lay_new_or_view = cur2.getString(cur2.getColumnIndex("my_pos_lay_new_or_view"));
                            String s_pos_lay_head_vat_included = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_vat_included"));
                            String s_pos_lay_head_payment_type = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_payment_type"));
                            String s_pos_lay_head_credit_card = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_credit_card"));
                            String s_pos_lay_head_id_card = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_id_card"));
                            String s_pos_lay_head_otp_promptpay = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_otp_promptpay"));
                            String s_book = cur2.getString(cur2.getColumnIndex("s_book"));
                            String s_gid = cur2.getString(cur2.getColumnIndex("s_gid"));
                            double s_pos_lay_head_change_amt = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_change_amt"));
                            String s_pos_lay_head_vat_rate = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_vat_rate"));
                            String s_pos_lay_head_vat_type = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_vat_type"));
                            String s_pos_lay_head_deposit_doc = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_deposit_doc"));
                            double s_pos_lay_head_deposit_total_paid_amt = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_deposit_total_paid_amt"));
                            double s_pos_lay_head_deposit_balance = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_deposit_balance"));
                            double s_pos_lay_head_deposit_vat_rate = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_deposit_vat_rate"));

                            cvs2.put("pos_lay_head_tid", pos_lay_head_tid);
                            cvs2.put("s_pos_lay_head_gperson_code", s_pos_lay_head_gperson_code);
                            // The view copy is tagged "V", like the item and payment copies.
                            cvs2.put("my_pos_lay_new_or_view", "V");
                            cvs2.put("s_pos_lay_head_gperson_branch", s_pos_lay_head_gperson_branch);
                            cvs2.put("s_pos_lay_head_gperson_branch_name", s_pos_lay_head_gperson_branch_name);
                            cvs2.put("s_pos_lay_head_gperson_name", s_pos_lay_head_gperson_name);
                            cvs2.put("s_pos_lay_head_gperson_taxid", s_pos_lay_head_gperson_taxid);
                            cvs2.put("s_pos_lay_head_vat_included", s_pos_lay_head_vat_included);
                            cvs2.put("s_pos_lay_head_payment_type", s_pos_lay_head_payment_type);
                            cvs2.put("s_pos_lay_head_credit_card", s_pos_lay_head_credit_card);
                            cvs2.put("s_pos_lay_head_id_card", s_pos_lay_head_id_card);
                            cvs2.put("s_pos_lay_head_otp_promptpay", s_pos_lay_head_otp_promptpay);
                            cvs2.put("s_pos_lay_head_change_amt", s_pos_lay_head_change_amt);
                            cvs2.put("s_cuacc", _Global.getUserEmail());
                            cvs2.put("s_orgcode", _Global.getOrgCode());
                            cvs2.put("s_gid", s_gid);
                            cvs2.put("s_book", s_book);
                            cvs2.put("s_ref_type", cur2.getString(cur2.getColumnIndex("s_ref_type")));
                            cvs2.put("s_pos_lay_head_vat_rate", s_pos_lay_head_vat_rate);
                            cvs2.put("s_pos_lay_head_vat_type", s_pos_lay_head_vat_type);
                            cvs2.put("s_pos_lay_head_deposit_doc", s_pos_lay_head_deposit_doc);
                            cvs2.put("s_pos_lay_head_deposit_total_paid_amt", s_pos_lay_head_deposit_total_paid_amt);
                            cvs2.put("s_pos_lay_head_deposit_balance", s_pos_lay_head_deposit_balance);
                            cvs2.put("s_pos_lay_head_deposit_vat_rate", s_pos_lay_head_deposit_vat_rate);
                            String s_main_image = cur2.getString(cur2.getColumnIndex("s_main_image"));
                            String s_pos_lay_head_customer_image = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_customer_image"));
                            String s_pos_lay_head_transfer_image = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_transfer_image"));

                            Double s_pos_lay_head_discount_percent = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_discount_percent"));
                            Double s_pos_lay_head_discount_number = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_discount_number"));

                            cvs2.put("s_main_image", s_main_image);
                            cvs2.put("s_pos_lay_head_customer_image", s_pos_lay_head_customer_image);
                            cvs2.put("s_pos_lay_head_transfer_image", s_pos_lay_head_transfer_image);
                            cvs2.put("s_pos_lay_head_discount_number", s_pos_lay_head_discount_number);
                            cvs2.put("s_pos_lay_head_discount_percent", s_pos_lay_head_discount_percent);
                            // A repeated key in ContentValues replaces the earlier value, so this
                            // second put of s_main_image stores the same value once.
                            cvs2.put("s_main_image", s_main_image);
                            String s_pos_lay_head_inv_ref_number = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_inv_ref_number"));
                            String s_pos_lay_head_inv_ref_gid = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_inv_ref_gid"));
                            cvs2.put("s_pos_lay_head_inv_ref_number", s_pos_lay_head_inv_ref_number);
                            cvs2.put("s_pos_lay_head_inv_ref_gid", s_pos_lay_head_inv_ref_gid);
                            Double s_pos_lay_head_payment_cash = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_payment_cash"));
                            cvs2.put("s_pos_lay_head_payment_cash", s_pos_lay_head_payment_cash);
                            String inumber = cur2.getString(cur2.getColumnIndex("s_pos_lay_head_inumber"));
                            cvs2.put("s_pos_lay_head_inumber", inumber);
                            String req_cancel = cur2.getString(cur2.getColumnIndex("s_req_cancel"));
                            String req_closed = cur2.getString(cur2.getColumnIndex("s_req_closed"));
                            String ref_by_list = cur2.getString(cur2.getColumnIndex("s_ref_by_list"));

                            // The cancel and close markers are copied as read, so the copied
                            // header keeps the document's current cancel and close state.
                            cvs2.put("s_addchgdelcancel", cur2.getString(cur2.getColumnIndex("s_addchgdelcancel")));
                            cvs2.put("s_req_cancel", req_cancel);
                            cvs2.put("s_req_closed", req_closed);
                            cvs2.put("s_ref_by_list", ref_by_list);

                            Double s_wht_rate = cur2.getDouble(cur2.getColumnIndex("s_wht_rate"));
                            Double s_wht_amt = cur2.getDouble(cur2.getColumnIndex("s_wht_amt"));
                            cvs2.put("s_wht_rate", s_wht_rate);
                            cvs2.put("s_wht_amt", s_wht_amt);

                            String s_pos_lay_invoice_discount_number = cur2.getString(cur2.getColumnIndex("s_pos_lay_invoice_discount_number"));
                            String s_pos_lay_invoice_discount_percent = cur2.getString(cur2.getColumnIndex("s_pos_lay_invoice_discount_percent"));
                            cvs2.put("s_pos_lay_invoice_discount_number", s_pos_lay_invoice_discount_number);
                            cvs2.put("s_pos_lay_invoice_discount_percent", s_pos_lay_invoice_discount_percent);

                            cvs2.put("s_pos_lay_head_scn_ref", cur2.getString(cur2.getColumnIndex("s_pos_lay_head_scn_ref")));

                            // Writes the view header before the print header for the same row.
                            dbV.getViewHeadPos(cvs2);


                            // start gen print table
                            double s_pos_lay_head_payment_cash2 = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_payment_cash"));
                            // The print header takes its amounts straight from the cursor as
                            // primitive doubles, next to text fields collected above for the view
                            // copy.
                            double s_pos_lay_head_discount_number2 = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_discount_number"));
                            double s_pos_lay_head_total_earned_amt2 = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_total_earned_amt"));
                            double s_pos_lay_head_vat_amt2 = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_vat_amt"));
                            double s_pos_lay_head_total_paid_amt2 = cur2.getDouble(cur2.getColumnIndex("s_pos_lay_head_total_paid_amt"));
                            String s_docdate2 = cur2.getString(cur2.getColumnIndex("s_docdate"));
                            ContentValues gp_cvs2 = new ContentValues();
                            gp_cvs2.put("s_print_head_inumber", inumber);
                            gp_cvs2.put("s_print_head_gperson_code", s_pos_lay_head_gperson_code);
                            gp_cvs2.put("s_print_head_gperson_branch", s_pos_lay_head_gperson_branch);
                            gp_cvs2.put("s_print_head_gperson_branch_name", s_pos_lay_head_gperson_branch_name);
                            gp_cvs2.put("s_print_head_gperson_name", s_pos_lay_head_gperson_name);
                            gp_cvs2.put("s_print_head_gperson_taxid", s_pos_lay_head_gperson_taxid);
                            gp_cvs2.put("s_print_head_payment_cash", s_pos_lay_head_payment_cash);
                            // The later put under the same key wins, so the stored value is the
                            // primitive read just above. Both reads come from the same column, so
                            // they hold the same amount.
                            gp_cvs2.put("s_print_head_payment_cash", s_pos_lay_head_payment_cash2);
                            gp_cvs2.put("s_print_discount_number", s_pos_lay_head_discount_number2);
                            gp_cvs2.put("s_print_head_total_earned_amt", s_pos_lay_head_total_earned_amt2);
                            gp_cvs2.put("s_print_head_vat_amt", s_pos_lay_head_vat_amt2);
                            gp_cvs2.put("s_print_head_total_paid_amt", s_pos_lay_head_total_paid_amt2);
                            gp_cvs2.put("s_print_head_deposit_balance", s_pos_lay_head_deposit_balance);
                            gp_cvs2.put("s_print_inv_ref_gid1", s_pos_lay_head_inv_ref_gid);
                            gp_cvs2.put("s_print_inv_ref_number1", s_pos_lay_head_inv_ref_number);
                            gp_cvs2.put("s_docdate", s_docdate2);
                            // A fresh dbGenPrint receives the print header for each header row.
                            dbGenPrint dbgp2 = new dbGenPrint(ctx);
                            dbgp2.insertViewHead(gp_cvs2);
                            // end gen print
                            cur2.moveToNext();
                        }
                        dbV.close();
                    }
                    if (cur2 != null) cur2.close();
                    // The read helper is closed only after the last cursor it produced has been
                    // closed.
                    dbPos.close();

                    Intent i = new Intent(ctx, POSBillActivity.class);
                    // The global view-only flag is set just before POSBillActivity is started.
                    _Global.boolPageViewOnly = true;
                    // This request code routes the result to the RESULT_STATUS case in
                    // onActivityResult.
                    startActivityForResult(i, POSBillReportActivity.this.RESULT_STATUS);
                }
            });
            final String strSendStatus = modelSalesXSact.getStrSendStatus();
            final String _status = strSendStatus == null ? "" : strSendStatus;
            // Send status "50" is the only status that offers cancel or close on a long press. Any
            // other status, including null (treated as empty), gets the in-progress message
            // instead.
            if (_status.equalsIgnoreCase("50")) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // If checkAutomaticTime returns false, the press is consumed and no dialog
                        // opens.
                        if (!ValidateAutomaticTime.checkAutomaticTime(ctx))
                            return true;
                        String yesText = ctx.getString(android.R.string.yes);
                        String sTextMssg = "";
                        // sCancel and sClose were read when the row was bound. Each bind creates a
                        // new listener, so after a change and notifyDataSetChanged the next
                        // listener sees the new flags. If either flag is "1", an information
                        // message is shown and the positive button changes nothing.
                        if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                            sTextMssg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            // A document that is not referenced is offered cancel. A referenced
                            // one cannot be cancelled, so the positive button is relabelled with
                            // the close text and offers close instead.
                            if (modelSalesXSact.getInvRef().isEmpty()) {
                                sTextMssg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            } else {
                                yesText = "ปิด";
                                sTextMssg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            }
                        }

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
                        View v2 = inflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog builder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v2);

                        builder.setsDetail1(sTextMssg);
                        builder.setShowImage(false);
                        // setTextFromDb runs after setsDetail1 has been given this row's message.
                        builder.setTextFromDb();

                        builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Rechecks the same flags captured at bind, so an already
                                // cancelled or closed document never reaches CancelPos or ClosePos
                                // from this dialog.
                                if (!sCancel.equalsIgnoreCase("1") && !sClose.equalsIgnoreCase("1")) {
                                    dbPOSBill dbPOS = null;
                                    try {
                                        String sRef = modelSalesXSact.getXSactNumber();
                                        dbPOS = new dbPOSBill(ctx);
                                        // Uses the same test as the message choice, so the action
                                        // matches what the dialog offered.
                                        if (modelSalesXSact.getInvRef().isEmpty()) {
                                            // The model is changed before the database call. After
                                            // the notify below, getView shows the grey background
                                            // and the saved cancel label.
                                            modelSalesXSact.setACDC("cancel");
                                            modelSalesXSact.setsCancel("1");
                                            dbPOS.CancelPos(sRef);
                                        } else {
                                            // A referenced document is marked close in the model
                                            // and closed in the database. getView then shows the
                                            // close label.
                                            modelSalesXSact.setACDC("close");
                                            modelSalesXSact.setsClose("1");
                                            dbPOS.ClosePos(sRef);
                                        }

                                    } finally {
                                        // Closed in finally, so the helper is released even if
                                        // CancelPos or ClosePos throws.
                                        if (dbPOS != null) dbPOS.close();
                                    }
                                    // Rebinding gives the row a new long-click listener that
                                    // captures the updated flags.
                                    mDataAdapter.notifyDataSetChanged();


                                }
                            }
                        });

                        // The negative button only dismisses; nothing is changed.
                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        // Returning true consumes the long press, so the row's click does not follow.
                        return true;
                    }
                });
            } else {
                // For any status other than "50", the long press only says the upload is still in
                // progress. Its button reads the stored send status again.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        String yesText = ctx.getString(android.R.string.yes);
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
                        View v2 = inflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog builder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v2);

                        String sTextMssg = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                        builder.setsDetail1(sTextMssg);
                        builder.setShowImage(false);
                        builder.setTextFromDb();
                        builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dbPOSBill dbPOS = null;
                                try {
                                    dbPOS = new dbPOSBill(ctx);
                                    // Reads the send status again by row id. If it is now "50",
                                    // the next bind attaches the cancel/close listener in place of
                                    // this one.
                                    String _status = dbPOS.getPosByID(String.valueOf(modelSalesXSact.getiRowID()));
                                    modelSalesXSact.setStrSendStatus(_status);
                                    mDataAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                } finally {
                                    if (dbPOS != null) dbPOS.close();
                                }
                            }
                        });

                        builder.show();
                        return true;
                    }
                });
            }

            return convertView;
        }


        /**
         * Holds a row's child views so recycled rows skip findViewById. sCancelLabel keeps
         * textCancel's text from inflation.
         */
        private class HeadViewHolder {
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            ImageView imgResend;
            RelativeLayout rlrowPos;
            TableLayout tablayoutItem;
            TextView textCancel;
            /**
             * The layout's original cancel label, restored on every cancel-styled bind.
             */
            CharSequence sCancelLabel;
        }

    }
}
