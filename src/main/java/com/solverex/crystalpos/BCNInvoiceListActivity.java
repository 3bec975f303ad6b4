/*
 * Shows a scrolling list of purchase documents read from two local stores: cash rows from dbBUY
 * and credit rows from dbBuyCredit. When the user taps a document, it is copied into the dbBCNTemp
 * working tables. Intent extras drive it: "buy_0001" and "buy_credit" switch each source on,
 * "s_bcn_head_gperson_code" narrows both queries, and "bcn_head" with "s_bcn_head_is_bill" turns
 * on row filtering. onCreate loads the first page of each source, and the scroll listener appends
 * further four-row pages to the one shared list that iXSactAdapter renders. On a tap, the adapter
 * copies the head and the item quantities still left, then signals or starts BuyCreditNoteActivity
 * and finishes.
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
 * Holds the shared row list and two separate paging positions, one per source, so cash and credit
 * pages advance on their own even though their rows end up mixed in one list.
 */
public class BCNInvoiceListActivity extends AppCompatActivity {

    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private CallBackService callBackService;
    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();
    /**
     * Rows from both sources in the order they were loaded; the adapter is built on this same list
     * object.
     */
    ArrayList<modelInvXSact> mXSactHeadList;
    /**
     * Footer added to the ListView. It is only ever set to GONE in this class, but it still counts
     * in totalItemCount for the scroll check.
     */
    View loadMoreView;
    iXSactAdapter mDataAdapter = null;
    /**
     * Fallback texts keyed by view resource name, filled by setCvTextDefault and read back in
     * getTranslateFromDb.
     */
    ContentValues cvText;
    /**
     * Counts every cash row read so far, including rows the bcn_head filter hides. It is therefore
     * the table offset of the next page, not the number of rows shown.
     */
    int intStartOffset = 0;
    /**
     * Page size for cash rows: each load asks dbBUY for at most four rows starting at
     * intStartOffset.
     */
    int intLimit = 4;
    /**
     * Credit-side offset, advanced the same way as intStartOffset but only by
     * GetDataFromLocalStorageCredit.
     */
    int intStartOffset1 = 0;
    /**
     * Page size for credit rows, passed to dbBuyCredit.getPosHead.
     */
    int intLimit1 = 4;
    /**
     * Set to true once a cash query returns no rows. From then on, scrolling no longer calls
     * GetDataFromLocalStoragePOS, and nothing in this class sets it back to false.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * Credit counterpart of boolGetDataFromCloud, set by an empty credit page and never cleared
     * here.
     */
    boolean boolGetCreditFromCloud = false;
    /**
     * Raised at the start of each load and lowered at its end; the scroll listener returns early
     * while it is true.
     */
    boolean boolLoadingInProgress = false;

    /**
     * Type tag stored on each cash row. getView and the row click compare against it, ignoring
     * case, to choose the dbBUY tables.
     */
    private String sTypeCash = "cash";
    /**
     * Type tag stored on each credit row; the row click uses it to choose the dbBuyCredit tables.
     */
    private String sTypeCredit = "credit";
    /**
     * Customer code taken from the "s_bcn_head_gperson_code" extra and passed unchanged to both
     * head queries. It stays "" when the extra is absent.
     */
    String sCusCode = "";

    /**
     * Process states for credit heads. A missing state counts as sVal[0], and under the bcn_head
     * filter rows in state sVal[2] are left out.
     */
    final String[] sVal = {"processing", "bill", "complete"};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_invoice_for_credit_note);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        //default text on variable
        setCvTextDefault();
        //get translate from internal db
        getTranslateFromDb();
        // The title is fixed here. getTranslateFromDb above only changes views it can find by
        // resource id.
        setTitle("รายการ");

        if (getIntent().getStringExtra("s_bcn_head_gperson_code") != null) {
            sCusCode = getIntent().getStringExtra("s_bcn_head_gperson_code");
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so that it can be handed to addFooterView below.
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        final ListView listView = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter, as ListView needs on older platform versions. It
        // is hidden straight away but still counts as one list item.
        listView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);
        mXSactHeadList = new ArrayList<modelInvXSact>();
        // Because the adapter wraps mXSactHeadList itself, rows the loaders add through the
        // adapter are exactly what the ListView shows.
        mDataAdapter = new iXSactAdapter(this, R.layout.lv_pos_xsact_list, mXSactHeadList);
        listView.setAdapter(mDataAdapter);
        listView.setTextFilterEnabled(true);
        //set action when click listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row taps are handled by the click listener each row view gets in
                // iXSactAdapter.getView; this callback only looks the item up.
                modelInvXSact item = (modelInvXSact) parent.getItemAtPosition(position);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // The next page loads only when the last item, including the footer, is in view.
                // boolLoadingInProgress stops a second load while one runs. boolGetDataFromCloud
                // and boolGetCreditFromCloud stop each source once it returns an empty page.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    if (boolLoadingInProgress)
                        return;
                    else {
                        // The cash page is requested before the credit page, the same order
                        // onCreate uses.
                        if (!boolGetDataFromCloud)
                            GetDataFromLocalStoragePOS();
                        if (!boolGetCreditFromCloud)
                            GetDataFromLocalStorageCredit();
                    }


                }
            }
        });
        //show list
        GetDataFromLocalStoragePOS();
        // Loads the first cash page and then the first credit page. The list opens with up to four
        // cash rows followed by up to four credit rows, and each scroll to the end repeats that
        // pattern.
        GetDataFromLocalStorageCredit();
    }

    /**
     * Seeds fallback texts keyed by view resource name. It must run before getTranslateFromDb,
     * which passes cvText.getAsString(rID) to genView; that lookup gives null for any name other
     * than "txtHeader".
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtHeader", "รายการรับเงิน");
    }

    /**
     * Applies the stored texts for the "LIST_INV_ACTIVITY" screen, in the user's language, to
     * views in this layout. If no rows exist for that screen, it first has dbTranslate generate
     * them, then reads again and applies the new rows.
     */
    private void getTranslateFromDb(){
        String appLanguage = new dbUserProfile(this).getMyLanguage();
        dbTranslate dbTrans = new dbTranslate(this);
        Cursor cursor;
        cursor = dbTrans.getAllItemFromActivity("LIST_INV_ACTIVITY", appLanguage);
        //get list
        int rowCount = 0;
        // A null cursor skips all text work; only dbTrans is closed.
        if (cursor != null){
            cursor.moveToFirst();
            rowCount = cursor.getCount();
            if (rowCount > 0){
                if (rowCount < 1) {
                    dbTrans.genTextFromListInv(null);
                    dbTrans.genEmptyTextListInv(appLanguage);
                    cursor = dbTrans.getAllItemFromActivity("LIST_INV_ACTIVITY", appLanguage);
                    cursor.moveToFirst();
                    rowCount = cursor.getCount();
                }

                // Each row names a view by its resource name. getIdentifier resolves that name to
                // an id in this package and returns 0 when no such id exists, so those rows are
                // passed over.
                for (int i = 0; i < rowCount; i++) {

                    String rID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    int resID = getResources().getIdentifier(rID, "id", getPackageName());

                    if (resID > 0) {

                        // genView gets the decor view to search in, the stored text and type, the
                        // screen key and language, and the cvText fallback for the same name.
                        dbTrans.genView(this, getWindow().getDecorView(), resID, text, type, rID, appLanguage, "LIST_INV_ACTIVITY", cvText.getAsString(rID));


                    }
                    cursor.moveToNext();
                }

            } else {
                // No rows yet: generate the screen's entries and empty texts, close the empty
                // cursor, then query again before applying.
                dbTrans.genTextFromListInv(null);
                dbTrans.genEmptyTextListInv(appLanguage);
                cursor.close();
                cursor = dbTrans.getAllItemFromActivity("LIST_INV_ACTIVITY", appLanguage);
                // If the second query also comes back empty, the loop below runs zero times and
                // nothing on screen changes.
                if (cursor != null){
                    cursor.moveToFirst();
                    rowCount = cursor.getCount();

                    for (int i = 0; i < rowCount; i++) {

                        String rID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int resID = getResources().getIdentifier(rID, "id", getPackageName());

                        if (resID > 0) {

                            dbTrans.genView(this, getWindow().getDecorView(), resID, text, type, rID, appLanguage, "LIST_INV_ACTIVITY", cvText.getAsString(rID));


                        }
                        cursor.moveToNext();
                    }
                }

            }
            // Closes the cursor that was assigned last, which is the requeried one when the branch
            // above ran.
            cursor.close();
        }
        dbTrans.close();

    }

    //intent to Activity
    public void onClickReport1(View view) {
        // Has the public void (View) form that a layout's android:onClick attribute needs, and
        // starts the screen with no extras.
        startActivity(new Intent(this, PosPaperViewActivity2.class));
    }

    /**
     * Opens the same screen as RefreshMenu.
     */
    public void onClickReport2(View view) {
        startActivity(new Intent(this, PosItemsViewActivity.class));
    }

    /**
     * Appends the next page of cash headers to the list. It does nothing unless the launching
     * intent carries "buy_0001". In that case it returns before changing any flag, so every later
     * scroll calls it again and it returns again.
     */
    private void GetDataFromLocalStoragePOS() {

        if (getIntent().getStringExtra("buy_0001") == null){
            return;
        }

        // Defaults to "1" when the extra is absent, which keeps the service-only filter below
        // switched off.
        String is_bill = getIntent().getStringExtra("s_bcn_head_is_bill");
        if (is_bill == null){
            is_bill = "1";
        }

        // Set before the query and cleared at the end of this method, after the list has been
        // refreshed.
        boolLoadingInProgress = true;
        dbBUY dbb = new dbBUY(this);
        // Reads at most intLimit rows starting at intStartOffset. Example: after two full pages
        // the call is limit 4, offset 8, even if fewer than eight rows were shown.
        Cursor cursorpos = dbb.getPosHeadNoClose(intLimit, intStartOffset, null, sCusCode);

        int rowCount = 0;
        // A null cursor is treated like an empty page.
        if (cursorpos != null) {

            rowCount = cursorpos.getCount();
            cursorpos.moveToFirst();
        }

        // An empty page marks the end of local cash data, and scrolling stops loading cash rows
        // from then on.
        if (rowCount == 0){
            boolGetDataFromCloud = true;
            // The empty cursor is closed here, because the block below that would close it is
            // skipped.
            if (cursorpos != null) cursorpos.close();
        }

        if (rowCount != 0) {

            for (int i = 0; i < rowCount; i++) {
                // Advanced once per row read, before any filtering, so the next page starts right
                // after this one in the table.
                intStartOffset++;
                double amt = cursorpos.getDouble(cursorpos.getColumnIndex("s_buy_head_total_paid_amt"));
                String addchgdelcancel = cursorpos.getString(cursorpos.getColumnIndex("s_addchgdelcancel"));
                // The stored document date is converted for display by _Global.toInputDateFormat,
                // with both extra arguments null.
                String istr_Date = _Global.toInputDateFormat(cursorpos.getString(cursorpos.getColumnIndex("s_docdate")), null, null);
                String istr_ReferenceDocument = cursorpos.getString(cursorpos.getColumnIndex("s_code_inumber"));
                String istr_GpersonName = cursorpos.getString(cursorpos.getColumnIndex("s_buy_head_gperson_name"));
                // The paid total is turned into display text by CsgProviderHelper.Format, with 1
                // as its first argument.
                String istr_Amt = CsgProviderHelper.Format(1, amt);
                String istr_Currency = cursorpos.getString(cursorpos.getColumnIndex("s_buy_head_currency"));

                modelInvXSact addRowSaleXSact = new modelInvXSact();
                addRowSaleXSact.setDate(istr_Date);
                addRowSaleXSact.setXSactNumber(istr_ReferenceDocument);
                addRowSaleXSact.setCustName(istr_GpersonName);
                addRowSaleXSact.setAmt(istr_Amt);
                addRowSaleXSact.setCurrency(istr_Currency);
                addRowSaleXSact.setACDC(addchgdelcancel);
                String sSendStatus = cursorpos.getString(cursorpos.getColumnIndex("send_status"));
                int iRowID = cursorpos.getInt(cursorpos.getColumnIndex("_id"));
                String snComf = cursorpos.getString(cursorpos.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = cursorpos.getString(cursorpos.getColumnIndex("s_save_timestamp_upd_edit"));

                addRowSaleXSact.setiRowID(iRowID);
                addRowSaleXSact.setStrNeedConf(snComf);
                addRowSaleXSact.setStrSendStatus(sSendStatus);
                addRowSaleXSact.setsTimeUpload(sTimeUpload);

                // Tags the row so that the resend and row-click handlers later work on the dbBUY
                // tables for it.
                addRowSaleXSact.setsType(sTypeCash);

                String s_ref_by_list = cursorpos.getString(cursorpos.getColumnIndex("s_ref_by_list"));
                // A missing reference list becomes "" before it is stored on the row.
                if (s_ref_by_list == null){
                    s_ref_by_list = "";
                }
                addRowSaleXSact.setInvRef(s_ref_by_list);

                String s_req_cancel = cursorpos.getString(cursorpos.getColumnIndex("s_req_cancel"));
                String s_req_closed = cursorpos.getString(cursorpos.getColumnIndex("s_req_closed"));

                // setACDC above already stored the raw value. Only this local copy is normalised,
                // so that the filter below can call isEmpty on it.
                if (addchgdelcancel == null)
                    addchgdelcancel = "";

                //bcn_head
                if (getIntent().getStringExtra("bcn_head") != null){
                    // Under "bcn_head", only rows with an empty addchgdelcancel code are kept.
                    // Example: a row with code "C" is read and counted in intStartOffset but never
                    // added.
                    if (addchgdelcancel.isEmpty()){
                        // With "s_bcn_head_is_bill" equal to "0", a kept row is added only when
                        // dbb.checkServiceByCode returns true for its document number; any other
                        // value adds it directly.
                        if (is_bill.equalsIgnoreCase("0")){
                            //filter show only pos with service
                            if (dbb.checkServiceByCode(istr_ReferenceDocument)){
                                mDataAdapter.add(addRowSaleXSact);
                            }
                        } else {
                            mDataAdapter.add(addRowSaleXSact);
                        }
                    }
                }else {

                    // Without "bcn_head", every row read is shown, whatever its code.
                    mDataAdapter.add(addRowSaleXSact);
                }

                cursorpos.moveToNext();
            }
            cursorpos.close();
            // Refreshes once per page, not once per row, because the adapter's add override does
            // not refresh by itself.
            mDataAdapter.notifyDataSetChanged();
        }
        dbb.close();
        boolLoadingInProgress = false;


        // Runs after every call that gets past the extra check, including calls that found no
        // rows.
        dbBUYTemp dbt = new dbBUYTemp(this);
        dbt.resetView();
        dbt.close();

    }

    //get buy credit invoices from local storage(Database)
    private void GetDataFromLocalStorageCredit() {

        // Credit counterpart of GetDataFromLocalStoragePOS. It is gated by the "buy_credit" extra
        // and paged with intLimit1 and intStartOffset1; under "bcn_head" it also drops rows whose
        // process state is sVal[2].
        if (getIntent().getStringExtra("buy_credit") == null){
            return;
        }

        boolLoadingInProgress = true;

        String is_bill = getIntent().getStringExtra("s_bcn_head_is_bill");
        if (is_bill == null){
            is_bill = "1";
        }

        dbBuyCredit dbcb = new dbBuyCredit(this);
        // Example: with intLimit1 at 4 and intStartOffset1 at 4, this asks for credit rows five to
        // eight. The offset then grows by however many rows come back.
        Cursor cursorcredit = dbcb.getPosHead(intLimit1, intStartOffset1, null, sCusCode);

        int rowCount = 0;
        if (cursorcredit != null) {

            rowCount = cursorcredit.getCount();
            cursorcredit.moveToFirst();
        }

        // An empty page ends credit paging for the life of this activity, since
        // boolGetCreditFromCloud is never cleared.
        if (rowCount == 0){
            boolGetCreditFromCloud = true;
            if (cursorcredit != null) cursorcredit.close();
        }

        if (rowCount != 0) {

            for (int i = 0; i < rowCount; i++) {
                // Counted before filtering, as in the cash loader, so hidden rows still move the
                // offset forward.
                intStartOffset1++;
                double amt = cursorcredit.getDouble(cursorcredit.getColumnIndex("s_buy_credit_head_total_paid_amt"));
                String addchgdelcancel = cursorcredit.getString(cursorcredit.getColumnIndex("s_addchgdelcancel"));
                String istr_Date = _Global.toInputDateFormat(cursorcredit.getString(cursorcredit.getColumnIndex("s_docdate")), null, null);
                String istr_ReferenceDocument = cursorcredit.getString(cursorcredit.getColumnIndex("s_code_inumber"));
                String istr_GpersonName = cursorcredit.getString(cursorcredit.getColumnIndex("s_buy_credit_head_gperson_name"));
                String istr_Amt = CsgProviderHelper.Format(1, amt);
                String istr_Currency = cursorcredit.getString(cursorcredit.getColumnIndex("s_buy_credit_head_currency"));

                modelInvXSact addRowSaleXSact = new modelInvXSact();
                addRowSaleXSact.setDate(istr_Date);
                addRowSaleXSact.setXSactNumber(istr_ReferenceDocument);
                addRowSaleXSact.setCustName(istr_GpersonName);
                addRowSaleXSact.setAmt(istr_Amt);
                addRowSaleXSact.setCurrency(istr_Currency);
                addRowSaleXSact.setACDC(addchgdelcancel);
                String sSendStatus = cursorcredit.getString(cursorcredit.getColumnIndex("send_status"));
                int iRowID = cursorcredit.getInt(cursorcredit.getColumnIndex("_id"));
                String snComf = cursorcredit.getString(cursorcredit.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = cursorcredit.getString(cursorcredit.getColumnIndex("s_save_timestamp_upd_edit"));

                addRowSaleXSact.setiRowID(iRowID);
                addRowSaleXSact.setStrNeedConf(snComf);
                addRowSaleXSact.setStrSendStatus(sSendStatus);
                addRowSaleXSact.setsTimeUpload(sTimeUpload);

                addRowSaleXSact.setsType(sTypeCredit);

                String s_ref_by_list = cursorcredit.getString(cursorcredit.getColumnIndex("s_ref_by_list"));
                if (s_ref_by_list == null){
                    s_ref_by_list = "";
                }
                addRowSaleXSact.setInvRef(s_ref_by_list);

                String s_req_cancel = cursorcredit.getString(cursorcredit.getColumnIndex("s_req_cancel"));
                String s_req_closed = cursorcredit.getString(cursorcredit.getColumnIndex("s_req_closed"));

                addRowSaleXSact.setsType(sTypeCredit);

                // A null process state is treated as sVal[0], so it passes the state check below.
                String s_inv_process_status = cursorcredit.getString(cursorcredit.getColumnIndex("s_inv_process_status"));
                if (s_inv_process_status == null){
                    s_inv_process_status = sVal[0];
                }

                if (addchgdelcancel == null)
                    addchgdelcancel = "";

                //bcn_head
                if (getIntent().getStringExtra("bcn_head") != null){
                    // addchgdelcancel was replaced with "" above when null, so a null code here
                    // does not throw.
                    if (!s_inv_process_status.equalsIgnoreCase(sVal[2]) && addchgdelcancel.isEmpty()){
                        // Same service-only rule as the cash loader, checked through dbBuyCredit.
                        if (is_bill.equalsIgnoreCase("0")){
                            //filter show only pos with service
                            if (dbcb.checkServiceByCode(istr_ReferenceDocument)){
                                mDataAdapter.add(addRowSaleXSact);
                            }
                        } else {
                            mDataAdapter.add(addRowSaleXSact);
                        }
                    }
                } else {
                    // Without "bcn_head", every credit row read is shown.
                    mDataAdapter.add(addRowSaleXSact);
                }

                cursorcredit.moveToNext();
            }
            cursorcredit.close();
            mDataAdapter.notifyDataSetChanged();
        }

        // Cleared after the refresh and before the temp view reset below.
        boolLoadingInProgress = false;

        //reset view
        dbPOSCreditTemp dbct = new dbPOSCreditTemp(this);
        // Like the cash loader, this resets a temp view on every call past the extra check, here
        // through dbPOSCreditTemp.
        dbct.resetView();
        dbct.close();
    }

    /**
     * find sale by sale number
     *
     * @param psXSactNumber number of the document to look for
     * @return the matching document, or null if there is none
     */
    modelInvXSact findXSactByNumber(String psXSactNumber) {
        // Scans the shared list in order, comparing document numbers without regard to case. It
        // covers every row loaded from both sources, and the first match wins when numbers repeat.
        if (mXSactHeadList.isEmpty()) {
            return null;
        } else {
            boolean blnFound = false;
            int i = 0;
            String _s = "";

            // The loop index is declared outside the loop so that, after a break, it still points
            // at the matching row.
            for (; i < mXSactHeadList.size(); i++) {
                _s = mXSactHeadList.get(i).getXSactNumber();
                if (_s.equalsIgnoreCase(psXSactNumber)) {
                    blnFound = true;
                    break;
                }
            }

            if (blnFound) {
                return mXSactHeadList.get(i);
            }
            else {
                return null;
            }
        }
    }

    /**
     * Builds the quantity map for one document. The reference list is split on commas, and entries
     * at even positions (0, 2, 4 and so on) go to listref2, which dbBCN.getItemQtyByDoc receives
     * together with gid. Example: "A,1,B,2" gives listref2 [A, B] and listref1 [1, 2].
     */
    private ContentValues getQtyByDoc(String ref, String gid){
        ContentValues cv = new ContentValues();
        ArrayList<String> listref1 = new ArrayList<String>();
        ArrayList<String> listref2 = new ArrayList<String>();
        // A null list becomes "". Since "".split(",") yields one empty entry, listref2 then holds
        // a single "" rather than nothing.
        if (ref == null){
            ref = "";
        }

        String[] listl = ref.split(",");

        for (int i = 0; i < listl.length; i++) {

            if (i % 2 != 0){
                listref1.add(listl[i]);
            }else {
                listref2.add(listl[i]);
            }

        }

            dbBCN dbb = new dbBCN(this);
            // The ContentValues created above is replaced by whatever getItemQtyByDoc returns. The
            // row click reads it with keys built from barcode plus item code.
            cv = dbb.getItemQtyByDoc(listref2, gid);

        return cv;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Makes the action_add item visible with a receipt icon; onOptionsItemSelected closes this
        // screen when it is tapped.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);

        MenuItem menuItem = menu.findItem(R.id.action_add);
        menuItem.setVisible(true);
        menuItem.setIcon(R.drawable.ic_receipt);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        } else if (id == android.R.id.home) {
            // The Up arrow behaves like the back key.
            super.onBackPressed();
            return true;
        } else if (id == R.id.action_add) {
            // Closes this screen without choosing a document, so no temp rows are written and no
            // message is sent.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void SignIn() {
        // Opens SignInActivity with no extras.
        Intent signInIntent = new Intent(this, SignInActivity.class);
        startActivity(signInIntent);
    }

    private void SignUp() {
        Intent signUpIntent = new Intent(this, SignUpActivity.class);
        startActivity(signUpIntent);
    }

    private void SignOut() {
        // Signs out through CsgProviderHelper first, then opens MainActivity. This screen is not
        // finished, so it stays in the back stack.
        CsgProviderHelper myUtils = new CsgProviderHelper();
        myUtils.SignOut(this);

        Intent signOutIntent = new Intent(this, MainActivity.class);
        startActivity(signOutIntent);
    }

    private void About() {
        // Opens AboutActivity with no extras.
        Intent aboutIntent = new Intent(this, AboutActivity.class);
        startActivity(aboutIntent);
    }

    public void RefreshMenu() {
        // Opens PosItemsViewActivity, as onClickReport2 does; no menu is rebuilt here.
        Intent pos_intent = new Intent(this, PosItemsViewActivity.class);
        startActivity(pos_intent);
    }

    /**
     * invoice list adapter
     */

    private class iXSactAdapter extends ArrayAdapter<modelInvXSact> {
        /**
         * Context used to inflate rows and to open the databases in the row click handler.
         */
        Context ctx;
        int layoutResourceId;
        /**
         * The same list object as the activity's mXSactHeadList, since onCreate passes that list
         * to the constructor.
         */
        private ArrayList<modelInvXSact> pXSactHeadList = null;

        public iXSactAdapter(Context ctx, int layoutResourceId, ArrayList<modelInvXSact> paXSactHeadList) {
            // The superclass also keeps this list as its backing data, so getCount and getItem see
            // whatever add appends.
            super(ctx, layoutResourceId, paXSactHeadList);
            this.ctx = ctx;
            this.pXSactHeadList = paXSactHeadList;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(modelInvXSact object) {
            // Appends straight to the shared list and logs the document number. Unlike
            // ArrayAdapter's own add it does not notify, so callers must call
            // notifyDataSetChanged, as both loaders do after each page.
            Log.v("AddView", object.getXSactNumber());
            pXSactHeadList.add(object);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));
            HeadViewHolder holder;
            // Views are recycled. A new row is inflated only when convertView is null, and its
            // child views are cached in a HeadViewHolder stored as the view's tag.
            if (convertView == null) {
                int layoutResourceId = this.layoutResourceId;
                LayoutInflater inflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResourceId, parent, false);
                holder = new HeadViewHolder();
                holder.txtDate = (TextView) convertView.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) convertView.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) convertView.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) convertView.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) convertView.findViewById(R.id.textCurrency);
                holder.rlrowPos = (RelativeLayout) convertView.findViewById(R.id.rlrowPosx);
                holder.imgResend = (ImageView) convertView.findViewById(R.id.imgResend);
                convertView.setTag(holder);
            } else {
                holder = (HeadViewHolder) convertView.getTag();
            }

            // position indexes the shared list directly; ListView supplies the footer itself, so
            // the footer never reaches this method.
            final modelInvXSact saleXSact = pXSactHeadList.get(position);

            String s_add = saleXSact.getACDC();

            holder.txtDate.setText(saleXSact.getDate());
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText(saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());
            // Rows whose add/change/delete/cancel code is "C" get the disabled border. A null
            // code gets the normal border.
            if ("C".equalsIgnoreCase(s_add)){
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
            } else {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
            }

            //resend header
            if (holder.imgResend != null) {
                // Hidden first because a recycled view may still show the icon for an earlier row.
                // It becomes visible only when every check below passes.
                holder.imgResend.setVisibility(View.GONE);
                // Copied into final locals so that the click listener can still use them after
                // getView returns.
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String sTimeUpload = saleXSact.getsTimeUpload();
                // Rows with no upload timestamp never show the resend icon.
                if (sTimeUpload != null) {
                    // The reference time comes from _Global.CurrentDbDate with all three offsets
                    // at zero.
                    String dbDateTime = _Global.CurrentDbDate(0, 0, 0);
                    // Both the stored stamp and CurrentDbDate must match this pattern. If either
                    // fails to parse, the exception is only logged and the icon stays hidden.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date stm = formatter.parse(sTimeUpload);
                        Date dtm = formatter.parse(dbDateTime);

                        // The threshold is the reference time minus 30 seconds. Example: a
                        // reference of 10:00:40 gives 10:00:10, so an upload stamp of 10:00:05
                        // qualifies and one of 10:00:20 does not.
                        Calendar c = Calendar.getInstance();
                        c.setTime(dtm);
                        c.add(Calendar.SECOND, -30);
                        long timeCal = c.getTime().getTime();

                        if (stm.getTime() < timeCal) {

                            // Only send states "40" and "30" offer a resend; any other state keeps
                            // the icon hidden.
                            if (saleXSact.getStrSendStatus().equalsIgnoreCase("40") || saleXSact.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The row's type tag chooses the store: the cash tag opens
                                        // dbBUY and anything else opens dbBuyCredit. Both are used
                                        // through the dbKlass type.
                                        dbKlass dbc = saleXSact.getsType().equalsIgnoreCase(sTypeCash) ? new dbBUY(getApplicationContext()) : new dbBuyCredit(getApplicationContext());
                                        // Passes the row's _id, the state "30" and the stored
                                        // need-confirm value to MyServiceMarkStatus2, then closes
                                        // the store.
                                        dbc.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");

                                        dbc.close();

                                        // Raises the global _Global.boolHasNewDataToBePost flag,
                                        // then hides the icon on the tapped view.
                                        _Global.boolHasNewDataToBePost = true;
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

            // Row tap: copies the chosen document into the dbBCNTemp tables, then hands control to
            // BuyCreditNoteActivity and closes this screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String referenceDocument = saleXSact.getXSactNumber();
                    String stype = saleXSact.getsType();

                    dbBCNTemp dbpt = new dbBCNTemp(ctx);
                    // Reads the return remark and return-product flag from the first temp head
                    // row, if any, before the temp calls below. Both values are written into the
                    // new head row later; with no row, both stay "".
                    Cursor cursor = dbpt.getPosHead();
                    String sReturnRemark = "";
                    String sIsReturnProd = "";
                    if (cursor.getCount() > 0){
                        cursor.moveToFirst();
                        sReturnRemark = cursor.getString(cursor.getColumnIndex("s_bcn_head_return_remark"));
                        sIsReturnProd = cursor.getString(cursor.getColumnIndex("s_bcn_head_is_return_prod"));
                    }
                    cursor.close();

                    // Runs before any rows of the chosen document are copied in.
                    dbpt.resetItem();
                    dbpt.deleteItemsTemp();
                    dbpt.close();

                    // Stays empty, which skips all quantity reduction, unless a head row is found
                    // and getQtyByDoc returns entries.
                    ContentValues cvQtyItem = new ContentValues();

                    if (stype.equalsIgnoreCase(sTypeCredit)) {
                        dbBuyCredit dbCreditBill = new dbBuyCredit(ctx);

                        Cursor cursor1 = dbCreditBill.getPosViewItems(referenceDocument);
                        int rowCount1 = 0;
                        if (cursor1 != null) {
                            rowCount1 = cursor1.getCount();
                            cursor1.moveToFirst();
                        }

                        //get head
                        Cursor cursor2 = dbCreditBill.getPosViewHead(referenceDocument);
                        int rowCount2 = 0;
                        String s_ref_by_list = "";
                        String s_gid = "";
                        if (cursor2 != null) {
                            rowCount2 = cursor2.getCount();
                            cursor2.moveToFirst();
                            // s_gid and s_ref_by_list are taken from the first head row and passed
                            // to getQtyByDoc.
                            s_gid = cursor2.getString(cursor2.getColumnIndex("s_gid"));
                            s_ref_by_list = cursor2.getString(cursor2.getColumnIndex("s_ref_by_list"));
                            if (s_ref_by_list == null){
                                s_ref_by_list = "";
                            }
                            cvQtyItem = getQtyByDoc(s_ref_by_list, s_gid);
                        }

                        if (rowCount1 > 0) {
                            for (int i = 0; i < rowCount1; i++) {
                                //posItem
                                String s_bcn_item_head_internal_number = cursor1.getString(cursor1.getColumnIndex("s_buy_credit_item_head_internal_number"));

                                String s_bcn_item_barcode = cursor1.getString(cursor1.getColumnIndex("s_buy_credit_item_barcode"));
                                String s_bcn_item_name = cursor1.getString(cursor1.getColumnIndex("s_buy_credit_item_name"));


                                String s_bcn_item_qty = cursor1.getString(cursor1.getColumnIndex("s_buy_credit_item_qty"));

                                String s_bcn_item_price = cursor1.getString(cursor1.getColumnIndex("s_buy_credit_item_price"));
                                String s_bcn_item_currency = cursor1.getString(cursor1.getColumnIndex("s_buy_credit_item_currency"));
                                String s_bcn_item_amt = cursor1.getString(cursor1.getColumnIndex("s_buy_credit_item_amt"));
                                String sDate = cursor1.getString(cursor1.getColumnIndex("s_docdate"));
                                String sNewOrView = cursor1.getString(cursor1.getColumnIndex("my_buy_credit_new_or_view"));
                                String sUnitmName = cursor1.getString(cursor1.getColumnIndex("s_unitm_name"));
                                String sBcnItemCode = cursor1.getString(cursor1.getColumnIndex("s_buy_credit_item_code"));
                                String sProdType = cursor1.getString(cursor1.getColumnIndex("s_gprod_type"));

                                double d_bcn_item_qty = cursor1.getDouble(cursor1.getColumnIndex("s_buy_credit_item_qty"));

                                // Reduces each item's quantity by the amount the map holds for it.
                                // Items priced 0 look up barcode + code + "_00000", and others
                                // barcode + code. Example: barcode "885", code "P1", price 10,
                                // quantity 5 and a map value of 3 for "885P1" leaves 2. A value of
                                // 5 or more leaves 0 or less, and the item is skipped.
                                if (cvQtyItem.size() > 0){
                                    Double dBuyPrice = cursor1.getDouble(cursor1.getColumnIndex("s_buy_credit_item_price"));
                                    if (dBuyPrice == 0){
                                        if (cvQtyItem.getAsDouble(s_bcn_item_barcode + sBcnItemCode + "_" + "00000") != null){
                                            d_bcn_item_qty = d_bcn_item_qty - cvQtyItem.getAsDouble(s_bcn_item_barcode + sBcnItemCode + "_" + "00000");
                                            if (d_bcn_item_qty <= 0){
                                                // The cursor is moved before continue, because the
                                                // moveToNext at the end of the loop body is skipped.
                                                cursor1.moveToNext();
                                                continue;
                                            }
                                        }
                                    } else {
                                        if (cvQtyItem.getAsDouble(s_bcn_item_barcode + sBcnItemCode) != null){
                                            d_bcn_item_qty = d_bcn_item_qty - cvQtyItem.getAsDouble(s_bcn_item_barcode + sBcnItemCode);
                                            if (d_bcn_item_qty <= 0){
                                                cursor1.moveToNext();
                                                continue;
                                            }
                                        }
                                    }

                                }

                                // The items temp row stores the joined barcode and code, the
                                // remaining quantity as a number, and the unit price in its amount
                                // column.
                                String itemCode = s_bcn_item_barcode + sBcnItemCode;
                                dbBCNTemp dbpt2 = new dbBCNTemp(ctx);
                                ContentValues cv = new ContentValues();
                                cv.put("s_bcn_item_barcode", itemCode);
                                cv.put("s_bcn_item_qty", d_bcn_item_qty);
                                cv.put("s_bcn_item_amt", s_bcn_item_price);
                                dbpt2.insertItemsTemp(cv);
                                dbpt2.close();

                                ContentValues cv2 = new ContentValues();

                                cv2.put("s_bcn_item_head_internal_number", s_bcn_item_head_internal_number);

                                cv2.put("s_bcn_item_barcode", s_bcn_item_barcode);
                                cv2.put("s_bcn_item_name", s_bcn_item_name);
                                // The quantity is written as text with four decimals, so 2 becomes
                                // "2.0000", formatted with the default locale.
                                cv2.put("s_bcn_item_qty", String.format("%.4f", d_bcn_item_qty));
                                cv2.put("s_bcn_item_price", s_bcn_item_price);
                                cv2.put("s_bcn_item_currency", s_bcn_item_currency);
                                cv2.put("s_bcn_item_amt", s_bcn_item_amt);
                                // The chosen document's number and gid are stored on each copied
                                // item, linking it back to its source.
                                cv2.put("s_bcn_item_inv_ref", referenceDocument);
                                cv2.put("s_bcn_item_inv_gid", s_gid);
                                cv2.put("s_gprod_type", sProdType);
                                cv2.put("my_bcn_new_or_view", "");
                                // User and organisation come from _Global at the moment of the
                                // tap.
                                cv2.put("s_cuacc", _Global.getUserEmail());
                                cv2.put("s_orgcode", _Global.getOrgCode());
                                cv2.put("s_docdate", sDate);
                                cv2.put("s_unitm_name", sUnitmName);
                                cv2.put("s_bcn_item_code", sBcnItemCode);
                                // Each remaining item is written through dbpt.getViewItemsPos with
                                // the cv2 values.
                                dbpt.getViewItemsPos(cv2);
                                cursor1.moveToNext();
                            }

                        }

                        // Both cursors are closed after this block copies the head rows, or in
                        // its else branch when the head cursor has no rows.
                        if (rowCount2 > 0) {
                            // Copies every head row returned, each one written through
                            // dbpt.getViewHeadPos.
                            for (int i = 0; i < rowCount2; i++) {
                                //poshead
                                String s_bcn_head_gperson_code = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_gperson_code"));
                                String s_bcn_head_gperson_name = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_gperson_name"));
                                String s_bcn_head_gperson_branch = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_gperson_branch"));
                                String s_bcn_head_gperson_branch_name = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_gperson_branch_name"));
                                String s_bcn_head_gperson_taxid = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_gperson_taxid"));
                                String s_bcn_head_vat_included = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_vat_included"));
                                String s_bcn_head_vat_rate = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_vat_rate"));

                                String s_bcn_head_inv_ref = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_inumber"));
                                String s_bcn_head_member_barcode = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_member_barcode"));
                                String s_bcn_head_gid = cursor2.getString(cursor2.getColumnIndex("s_gid"));
                                String s_bcn_head_vat_type = cursor2.getString(cursor2.getColumnIndex("s_buy_credit_head_vat_type"));

                                ContentValues cv1 = new ContentValues();


                                cv1.put("s_bcn_head_member_barcode", s_bcn_head_member_barcode);
                                cv1.put("s_bcn_head_gperson_code", s_bcn_head_gperson_code);
                                cv1.put("s_bcn_head_gperson_branch", s_bcn_head_gperson_branch);
                                cv1.put("s_bcn_head_gperson_branch_name", s_bcn_head_gperson_branch_name);
                                cv1.put("s_bcn_head_gperson_name", s_bcn_head_gperson_name);
                                cv1.put("s_bcn_head_gperson_taxid", s_bcn_head_gperson_taxid);
                                cv1.put("s_bcn_head_vat_included", s_bcn_head_vat_included);
                                cv1.put("s_bcn_head_vat_type", s_bcn_head_vat_type);

                                cv1.put("s_bcn_head_vat_rate", s_bcn_head_vat_rate);

                                cv1.put("s_bcn_head_inv_ref", s_bcn_head_inv_ref);
                                cv1.put("my_bcn_new_or_view", "");

                                // The remark and return-product flag carried over from the temp
                                // head read at the start of the tap.
                                cv1.put("s_bcn_head_is_return_prod", sIsReturnProd);
                                cv1.put("s_bcn_head_return_remark", sReturnRemark);

                                // The credit source is tagged "0"; the cash branch writes "1".
                                cv1.put("s_bcn_head_cash_or_credit", "0");

                                cv1.put("s_bcn_head_inv_gid", s_bcn_head_gid);

                                cv1.put("s_cuacc", _Global.getUserEmail());
                                cv1.put("s_orgcode", _Global.getOrgCode());

                                dbpt.getViewHeadPos(cv1);
                                cursor2.moveToNext();
                            }
                            cursor1.close();
                            cursor2.close();
                        } else {
                            if (cursor1 != null) cursor1.close();
                            if (cursor2 != null) cursor2.close();
                        }

                    } else if (stype.equalsIgnoreCase(sTypeCash)) {
                        // Cash branch: the same steps as the credit branch, reading dbBUY's item
                        // and head columns instead.
                        dbBUY dbBUY = new dbBUY(ctx);

                        Cursor cursor1 = dbBUY.getPosViewItems(referenceDocument);
                        int rowCount1 = 0;
                        if (cursor1 != null) {
                            rowCount1 = cursor1.getCount();
                            cursor1.moveToFirst();
                        }

                        //get head
                        Cursor cursor2 = dbBUY.getPosViewHead(referenceDocument);
                        int rowCount2 = 0;
                        String s_ref_by_list = "";
                        String s_gid = "";
                        if (cursor2 != null) {
                            rowCount2 = cursor2.getCount();
                            cursor2.moveToFirst();
                            s_gid = cursor2.getString(cursor2.getColumnIndex("s_gid"));
                            s_ref_by_list = cursor2.getString(cursor2.getColumnIndex("s_ref_by_list"));
                            if (s_ref_by_list == null){
                                s_ref_by_list = "";
                            }
                            cvQtyItem = getQtyByDoc(s_ref_by_list, s_gid);
                        }

                        if (rowCount1 > 0) {
                            for (int i = 0; i < rowCount1; i++) {
                                //posItem
                                String s_bcn_item_head_internal_number = cursor1.getString(cursor1.getColumnIndex("s_buy_item_head_internal_number"));

                                String s_bcn_item_barcode = cursor1.getString(cursor1.getColumnIndex("s_buy_item_barcode"));
                                String s_bcn_item_name = cursor1.getString(cursor1.getColumnIndex("s_buy_item_name"));
                                String s_bcn_item_qty = cursor1.getString(cursor1.getColumnIndex("s_buy_item_qty"));
                                String s_bcn_item_price = cursor1.getString(cursor1.getColumnIndex("s_buy_item_price"));
                                String s_bcn_item_currency = cursor1.getString(cursor1.getColumnIndex("s_buy_item_currency"));
                                String s_bcn_item_amt = cursor1.getString(cursor1.getColumnIndex("s_buy_item_amt"));
                                String sDate = cursor1.getString(cursor1.getColumnIndex("s_docdate"));
                                String sNewOrView = cursor1.getString(cursor1.getColumnIndex("buy_new_or_view"));
                                String sUnitmName = cursor1.getString(cursor1.getColumnIndex("s_unitm_name"));
                                String sBcnItemCode = cursor1.getString(cursor1.getColumnIndex("s_buy_item_code"));
                                String sProdType = cursor1.getString(cursor1.getColumnIndex("s_gprod_type"));

                                double d_bcn_item_qty = cursor1.getDouble(cursor1.getColumnIndex("s_buy_item_qty"));

                                if (cvQtyItem.size() > 0){
                                    Double dBuyPrice = cursor1.getDouble(cursor1.getColumnIndex("s_buy_item_price"));
                                    if (dBuyPrice == 0){
                                        if (cvQtyItem.getAsDouble(s_bcn_item_barcode + sBcnItemCode + "_" + "00000") != null){
                                            d_bcn_item_qty = d_bcn_item_qty - cvQtyItem.getAsDouble(s_bcn_item_barcode + sBcnItemCode + "_" + "00000");
                                            if (d_bcn_item_qty <= 0){
                                                cursor1.moveToNext();
                                                continue;
                                            }
                                        }
                                    } else {
                                        if (cvQtyItem.getAsDouble(s_bcn_item_barcode + sBcnItemCode) != null){
                                            d_bcn_item_qty = d_bcn_item_qty - cvQtyItem.getAsDouble(s_bcn_item_barcode + sBcnItemCode);
                                            if (d_bcn_item_qty <= 0){
                                                cursor1.moveToNext();
                                                continue;
                                            }
                                        }
                                    }
                                }

                                String itemCode = s_bcn_item_barcode + sBcnItemCode;
                                dbBCNTemp dbpt2 = new dbBCNTemp(ctx);
                                ContentValues cv = new ContentValues();
                                cv.put("s_bcn_item_barcode", itemCode);
                                cv.put("s_bcn_item_qty", d_bcn_item_qty);
                                cv.put("s_bcn_item_amt", s_bcn_item_price);
                                dbpt2.insertItemsTemp(cv);
                                dbpt2.close();

                                ContentValues cv2 = new ContentValues();

                                cv2.put("s_bcn_item_head_internal_number", s_bcn_item_head_internal_number);

                                cv2.put("s_bcn_item_barcode", s_bcn_item_barcode);
                                cv2.put("s_bcn_item_name", s_bcn_item_name);
                                cv2.put("s_bcn_item_qty", String.format("%.4f", d_bcn_item_qty));
                                cv2.put("s_bcn_item_price", s_bcn_item_price);
                                cv2.put("s_bcn_item_currency", s_bcn_item_currency);
                                cv2.put("s_bcn_item_amt", s_bcn_item_amt);
                                cv2.put("s_bcn_item_inv_ref", referenceDocument);
                                cv2.put("s_bcn_item_inv_gid", s_gid);
                                cv2.put("s_gprod_type", sProdType);
                                cv2.put("my_bcn_new_or_view", "");

                                cv2.put("s_cuacc", _Global.getUserEmail());
                                cv2.put("s_orgcode", _Global.getOrgCode());

                                cv2.put("s_docdate", sDate);
                                cv2.put("s_unitm_name", sUnitmName);
                                cv2.put("s_bcn_item_code", sBcnItemCode);
                                dbpt.getViewItemsPos(cv2);
                                cursor1.moveToNext();
                            }
                        }

                        if (rowCount2 > 0) {
                            for (int i = 0; i < rowCount2; i++) {
                                //poshead
                                String s_bcn_head_gperson_code = cursor2.getString(cursor2.getColumnIndex("s_buy_head_gperson_code"));
                                String s_bcn_head_gperson_name = cursor2.getString(cursor2.getColumnIndex("s_buy_head_gperson_name"));
                                String s_bcn_head_gperson_branch = cursor2.getString(cursor2.getColumnIndex("s_buy_head_gperson_branch"));
                                String s_bcn_head_gperson_branch_name = cursor2.getString(cursor2.getColumnIndex("s_buy_head_gperson_branch_name"));
                                String s_bcn_head_gperson_taxid = cursor2.getString(cursor2.getColumnIndex("s_buy_head_gperson_taxid"));
                                String s_bcn_head_vat_included = cursor2.getString(cursor2.getColumnIndex("s_buy_head_vat_included"));
                                String s_bcn_head_vat_rate = cursor2.getString(cursor2.getColumnIndex("s_buy_head_vat_rate"));

                                String s_bcn_head_inv_ref = cursor2.getString(cursor2.getColumnIndex("s_buy_head_inumber"));
                                String s_bcn_head_member_barcode = cursor2.getString(cursor2.getColumnIndex("s_buy_head_member_barcode"));
                                String s_bcn_head_gid = cursor2.getString(cursor2.getColumnIndex("s_gid"));
                                String s_bcn_head_vat_type = cursor2.getString(cursor2.getColumnIndex("s_buy_head_vat_type"));

                                ContentValues cv1 = new ContentValues();


                                cv1.put("s_bcn_head_member_barcode", s_bcn_head_member_barcode);
                                cv1.put("s_bcn_head_gperson_code", s_bcn_head_gperson_code);
                                cv1.put("s_bcn_head_gperson_branch", s_bcn_head_gperson_branch);
                                cv1.put("s_bcn_head_gperson_branch_name", s_bcn_head_gperson_branch_name);
                                cv1.put("s_bcn_head_gperson_name", s_bcn_head_gperson_name);
                                cv1.put("s_bcn_head_gperson_taxid", s_bcn_head_gperson_taxid);
                                cv1.put("s_bcn_head_vat_included", s_bcn_head_vat_included);
                                cv1.put("s_bcn_head_vat_type", s_bcn_head_vat_type);

                                cv1.put("s_bcn_head_vat_rate", s_bcn_head_vat_rate);

                                cv1.put("s_bcn_head_inv_ref", s_bcn_head_inv_ref);
                                cv1.put("my_bcn_new_or_view", "");

                                cv1.put("s_bcn_head_is_return_prod", sIsReturnProd);
                                cv1.put("s_bcn_head_return_remark", sReturnRemark);

                                // The cash source is tagged "1".
                                cv1.put("s_bcn_head_cash_or_credit", "1");

                                cv1.put("s_bcn_head_inv_gid", s_bcn_head_gid);

                                cv1.put("s_cuacc", _Global.getUserEmail());
                                cv1.put("s_orgcode", _Global.getOrgCode());

                                dbpt.getViewHeadPos(cv1);
                                cursor2.moveToNext();
                            }

                            cursor1.close();
                            cursor2.close();
                        } else {
                            if (cursor1 != null) cursor1.close();
                            if (cursor2 != null) cursor2.close();
                        }
                    }

                    dbpt.close();
                    //bind model to activity form
                    if (getIntent().getStringExtra("bcn_head") != null){
                        // With "bcn_head" set, an empty Message is posted to the static handler
                        // BuyCreditNoteActivity.mHandlerInvList; otherwise a new
                        // BuyCreditNoteActivity is started. Neither path passes the document
                        // itself, only the temp rows written above.
                        Message msg = new Message();
                        BuyCreditNoteActivity.mHandlerInvList.sendMessage(msg);

                        finish();
                    } else {
                        //bind model to activity form
                        Intent pos_intent = new Intent(ctx, BuyCreditNoteActivity.class);
                        startActivity(pos_intent);
                        finish();
                    }



                }
            });
            return convertView;
        }

        /**
         * Caches the child views found once per inflated row. imgResend may be null if the row
         * layout lacks that view, which is why getView checks it.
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
}
