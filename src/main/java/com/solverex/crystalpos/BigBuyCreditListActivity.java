/*
 * Lists stored purchase-on-credit documents page by page, and lets the user move each one forward
 * through three statuses, cancel or close it, or open it. Pages of head rows come from
 * dbBigBuyCredit whenever the list reaches its end. The inner adapter binds them and owns each
 * row's spinner, resend icon, click and long-click handling. The "pi_head" intent extra switches
 * on a selection mode: status editing is hidden, finished, cancelled, closed or referenced
 * documents are skipped, and a tap copies the document into the pi view tables, signals
 * ReceiptBuyActivity and finishes. Reaching the last status also writes a receipt into the dbPI
 * tables.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's fields carry the list, the paging counters and the status tables. The loader, the
 * inner adapter, the row listeners and onActivityResult all share them, and each of them reads the
 * launching intent directly rather than through a cached mode flag.
 */
public class BigBuyCreditListActivity extends AppCompatActivity {

    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private CallBackService callBackService;
    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();
    /**
     * Static, so one value is shared by every instance of this activity and outlives a single
     * instance. It records the list position of the row last opened in view mode, so
     * onActivityResult knows which row to update; -1 means no row has been opened yet.
     */
    static int iLastPosition = -1;
    /**
     * Built over mXSactHeadList itself, so rows added through the adapter land in the same list
     * that findXSactByNumber and onActivityResult read.
     */
    iXSactAdapter mDataAdapter = null;
    ArrayList<modelCreditXSact> mXSactHeadList;
    ArrayList<modelCreditXSact> mXSactItemList;
    /**
     * Offset passed to the next local page query. It is advanced once per head row read, including
     * rows dropped in selection mode, so it counts database rows rather than list rows. Example: a
     * first page of 4 rows leaves it at 4, even if only 2 of them were shown.
     */
    int intStartOffset = 0;
    /**
     * Page size for getPosHead; each end-of-list scroll reads at most this many head rows.
     */
    int intLimit = 4;
    /**
     * Set once a page comes back empty, which stops the scroll listener from loading again.
     * Nothing in this class clears it, so the list stays as it is for the life of this activity
     * instance.
     */
    boolean boolGetDataFromCloud = false;
    View loadMoreView;
    /**
     * True only while GetDataFromLocalStorage runs, so scroll callbacks that arrive during a load
     * do not start a second one.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Status codes stored in s_inv_process_status, in the only order the spinner accepts: a
     * document can move only to a higher index, never back. Index 2 is the step that also
     * generates a receipt document.
     */
    final String[] sVal = new String[]{"processing","bill","complete"};
    /**
     * Spinner labels, matched to sVal by index. Reordering one array without the other makes the
     * spinner save a different code than the label shows.
     */
    final String[] sName = new String[]{"รอดำเนินการ","ออกใบวางบิล","รับเงินแล้ว"};
    /**
     * Request code for the detail screen started from a row tap; onActivityResult acts only on
     * this code.
     */
    final int RESULT_STATUS = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_buy_credit_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The defaults must exist before getTranslateFromDb runs, because it passes cvText entries
        // to genView as each view's fallback text.
        setCvTextDefault();
        // Translation is applied before the mode check below, so in selection mode the header text
        // set a few lines later replaces any translated header.
        getTranslateFromDb();

        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is attached before the adapter is set. It is hidden straight away and no code
        // in this class makes it visible again.
        loadMoreView = layoutInflater.inflate(R.layout.ll_load_more, null, false);

        ListView itemsListView = (ListView) findViewById(R.id.listViewPos);
        itemsListView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);
        // Starts empty. Rows arrive only through GetDataFromLocalStorage, which runs solely from
        // the scroll listener below; there is no separate first-page call.
        mXSactHeadList = new ArrayList<modelCreditXSact>();

        // Only whether the extra is present matters; its value is never read. The loader, the
        // adapter and the row click handler repeat this same null test against the intent.
        String pi_head = getIntent().getStringExtra("pi_head");
        if (pi_head != null) {
            TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
            txtHeader.setText("รายการ Invoice");
            // Selection mode uses a different row layout. getView looks up the same view ids and
            // calls methods on them in either mode, so both layouts need those ids.
            mDataAdapter = new iXSactAdapter(this,  R.layout.lv_rb_select_list, mXSactHeadList);
        } else {
            mDataAdapter = new iXSactAdapter(this,  R.layout.lv_pos_credit_list, mXSactHeadList);
        }
        itemsListView.setAdapter(mDataAdapter);
        //set search view
        itemsListView.setTextFilterEnabled(true);
        // Taps are acted on by the OnClickListener that getView installs on each row view, not by
        // this list-level listener.
        itemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                modelCreditXSact pB = (modelCreditXSact) a.getItemAtPosition(position);
            }
        });

        itemsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires a load when the last visible position reaches the adapter count, no load
                // is running and no empty page has been seen. The footer counts toward
                // totalItemCount. Example: 5 rows plus the footer give 6, so first visible 2 with
                // 4 visible reaches 6 and the next page is read.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !boolLoadingInProgress && !boolGetDataFromCloud) {
                    // load the next page from local storage
                    GetDataFromLocalStorage();
                }
            }
        });
        // getRunning contacts the server only when the "PIRuning" preference has never been set.
        getRunning();
    }

    /**
     * Asks the server for the last used document numbers of every book in _gb.sRefTypes. It does
     * this only while the "DocRuning" preference "PIRuning" is missing, which getInt reports as
     * -1; once any value is stored, this method does nothing.
     */
    public void getRunning() {
        dbCookie db = new dbCookie(this);
        String[] sRefTypes = _gb.sRefTypes;
        String sOrgCode = _Global.getXSactSuffix();
        String sPIBook = db.getXSactBook(db.getMobileRefType("RI"));
        String sHwNumber = _Global.getHardwareNumber();
        // The "--" hardware number is replaced with "1", the same substitution genReceiptSale
        // makes, so both places build book strings with the same tail.
        sHwNumber = (sHwNumber.equalsIgnoreCase("--")) ? "1" : sHwNumber;

        SharedPreferences preferences = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        int isFirst = preferences.getInt("PIRuning", -1);
        if(isFirst == -1) {
            // The hardware number is appended once before the loop, so every entry in the list
            // ends with the same suffix.
            sOrgCode = sOrgCode + sHwNumber;
            String sBooks = "";
            int i = 0;
            // Joins one entry per ref type with commas. Example: ref types "A" and "B" with books
            // "X" and "Y", suffix "S" and hardware "1" give "AX/S1,BY/S1".
            for (String s : sRefTypes) {
                String prefix = db.getXSactBook(s);
                if (i == 0) {
                    sBooks = s + prefix + "/" + sOrgCode;
                } else {
                    sBooks = sBooks + "," + s + prefix + "/" + sOrgCode;
                }
                i++;
            }
            // The request is asynchronous; this method returns before any reply, which requestData
            // later passes to setRunning.
            requestData(sBooks);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //region translate function
    ContentValues cvText;
    /**
     * Default texts keyed by view id name. getTranslateFromDb hands genView the entry for each
     * translated id, and ContentValues.getAsString returns null for ids that have no entry here.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtHeader","รายการรับเงิน");
    }

    //get language from db and set text to current controls.
    private void getTranslateFromDb() {
        //get user language
        dbUserProfile dbUserProfile = new dbUserProfile(this);
        String sCurrentLang = dbUserProfile.getMyLanguage();

        //get activity context then loop.

        dbTranslate dbTranslate = new dbTranslate(this);
        // Translation rows are selected by the "LIST_CREDIT_ACTIVITY" key and the user's current
        // language.
        Cursor cTranslate = dbTranslate.getAllItemFromActivity("LIST_CREDIT_ACTIVITY", sCurrentLang);
        if(cTranslate != null) {
            cTranslate.moveToFirst();
            int cCount = cTranslate.getCount();
            if (cCount > 0) {
                if (cCount <1) {
                    dbTranslate.genTextFromListCredit(null);
                    dbTranslate.genEmptyTextListCredit(sCurrentLang);
                    cTranslate = dbTranslate.getAllItemFromActivity("LIST_CREDIT_ACTIVITY", sCurrentLang);
                    cTranslate.moveToFirst();
                    cCount = cTranslate.getCount();
                }
                for (int i = 0; i < cCount; i++) {
                    String r_id = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                    String sText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                    String sType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                    // Each translation row names its view by resource id name. getIdentifier
                    // returns 0 when no such id exists, so rows for views that are not in this
                    // layout are skipped.
                    int getId = getResources().getIdentifier(r_id, "id", getPackageName());
                    if (getId > 0) {
                        dbTranslate.genView(this, getWindow().getDecorView(), getId, sText, sType, r_id, sCurrentLang, "LIST_CREDIT_ACTIVITY", cvText.getAsString(r_id));
                    }
                    cTranslate.moveToNext();
                }
            } else {
                // When no rows exist for this language, they are generated with
                // genTextFromListCredit and genEmptyTextListCredit, and the query is run once more
                // and applied the same way.
                cTranslate.close();
                dbTranslate.genTextFromListCredit(null);
                dbTranslate.genEmptyTextListCredit(sCurrentLang);
                cTranslate = dbTranslate.getAllItemFromActivity("LIST_CREDIT_ACTIVITY", sCurrentLang);
                if (cTranslate != null) {
                    cTranslate.moveToFirst();
                    int zCount = cTranslate.getCount();
                    for (int i = 0; i < zCount; i++) {
                        String r_id = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                        String sText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                        String sType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                        int getId = getResources().getIdentifier(r_id, "id", getPackageName());
                        if (getId > 0) {
                            dbTranslate.genView(this, getWindow().getDecorView(), getId, sText, sType, r_id, sCurrentLang, "LIST_CREDIT_ACTIVITY", cvText.getAsString(r_id));
                        }
                        cTranslate.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current at this point: the re-queried one after
            // generation, or the original one otherwise.
            cTranslate.close();
        }
        dbTranslate.close();
    }
    //endregion translate function

    public void onClickReport1(View view) {
        startActivity(new Intent(this, PosPaperViewActivity2.class));
    }
    public void onClickReport2(View view) {
        startActivity(new Intent(this, PosItemsViewActivity.class));
    }

    //region this page class [ load more data ] from local storage
    private void GetDataFromLocalStorage() {
        // Set before the query and cleared near the end on both the empty and non-empty paths.
        boolLoadingInProgress = true;
        int cCount = 0;
        Cursor cBigBuyHead;

        dbBigBuyCredit dbPos = new dbBigBuyCredit(this);
        // Reads up to intLimit head rows starting at intStartOffset.
        cBigBuyHead = dbPos.getPosHead(intLimit,intStartOffset,null);

        if (cBigBuyHead != null) {
            cCount = cBigBuyHead.getCount();
            cBigBuyHead.moveToFirst();
        }

        // An empty page ends paging for this activity by setting boolGetDataFromCloud, which the
        // scroll listener checks.
        if (cCount == 0) {
            boolGetDataFromCloud = true;
            if (cBigBuyHead != null) { cBigBuyHead.close(); }
        } else {
            //read data from cursor.
            for (int i = 0; i < cCount; i++) {
                // The offset is advanced before the selection filter below, so rows that are
                // skipped are still counted as read.
                intStartOffset++;
                //sales
                double colAmt = cBigBuyHead.getDouble(cBigBuyHead.getColumnIndex("s_bigstore_buy_credit_head_total_paid_amt"));
                String colAcdc = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_addchgdelcancel"));
                //set date
                String strResult = _Global.toInputDateFormat(cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_docdate")), null, null);

                //header xsact number
                String colXSactNumber = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_code_inumber"));
                String colCustName = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_bigstore_buy_credit_head_gperson_name"));
                // The paid amount is shown as the string CsgProviderHelper.Format returns, not as
                // the raw double.
                String colAmt1 = CsgProviderHelper.Format(1, colAmt);
                String colCurrency = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_bigstore_buy_credit_head_currency"));
                modelCreditXSact row = new modelCreditXSact();
                row.setDate(strResult);
                row.setXSactNumber(colXSactNumber);
                row.setCustName(colCustName);
                row.setAmt(colAmt1);
                row.setCurrency(colCurrency);
                row.setACDC(colAcdc);

                String strSendStatus = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("send_status"));
                int iRowID = cBigBuyHead.getInt(cBigBuyHead.getColumnIndex("_id"));
                String strNeedConfirm = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_save_timestamp_upd_edit"));
                // set value
                row.setiRowID(iRowID);
                row.setStrNeedConf(strNeedConfirm);
                row.setStrSendStatus(strSendStatus);
                row.setsTimeUpload(sTimeUpload);

                String sInvProcessStatus = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_inv_process_status"));
                String sInvPrintStatus = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("inv_print_status"));

                String sRefernce = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_ref_by_list"));
                // A null reference list becomes "", so the isEmpty checks here and in the
                // long-click dialog can run without null tests.
                sRefernce = (sRefernce == null) ? "" : sRefernce;
                row.setInvRef(sRefernce);

                // A missing status is treated as sVal[0]. It therefore passes the completed filter
                // and maps to spinner index 0.
                if (sInvProcessStatus == null ) { sInvProcessStatus = sVal[0]; }

                // Because skipped rows never reach the adapter but still advance the offset, a
                // page in selection mode can add fewer than intLimit rows, or none at all, without
                // ending paging.
                String pi_head = getIntent().getStringExtra("pi_head");
                if (pi_head != null && (sInvProcessStatus.equalsIgnoreCase(sVal[2]) || !colAcdc.isEmpty() || !sRefernce.isEmpty() )) {
                    // completed, cancelled/closed or referenced documents are not offered for selection
                    cBigBuyHead.moveToNext();
                } else {
                    row.setsDocStatus(sInvProcessStatus);
                    row.setsPrintStatus(sInvPrintStatus);

                    String sReqCancel = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_req_cancel"));
                    String sReqClose = cBigBuyHead.getString(cBigBuyHead.getColumnIndex("s_req_closed"));
                    // Missing flags read as "0", so the long-click dialog can compare them with
                    // "1" directly.
                    sReqCancel = (sReqCancel == null) ? "0" : sReqCancel;
                    sReqClose = (sReqClose == null) ? "0" : sReqClose;

                    row.setsCancel(sReqCancel);
                    row.setsClose(sReqClose);

                    // The overridden add only appends to the shared list, so nothing is redrawn
                    // until the single notifyDataSetChanged after the loop.
                    mDataAdapter.add(row);

                    cBigBuyHead.moveToNext();
                }
            }

            cBigBuyHead.close();
            // One redraw per page, after every row of the page has been added.
            mDataAdapter.notifyDataSetChanged();
        }
        // Cleared on every path, including an empty page, so later scrolls are not blocked by a
        // stale flag.
        boolLoadingInProgress = false;
        dbPos.close();

        // After every page, empty or not, a second helper instance clears the view tables. The row
        // click calls the same resetView before it copies a document into them.
        dbBigBuyCredit dbBigBuyCredit = new dbBigBuyCredit(this);
        dbBigBuyCredit.resetView();
        dbBigBuyCredit.close();
    }
    //endregion this page class [ load more data ] from local storage

    modelCreditXSact findXSactByNumber(String sXSactNumber) {
        // Scans mXSactHeadList in order and returns the first row whose number matches ignoring
        // case, or null when the list is empty or nothing matches.
        boolean boolFound = false;
        int i = 0;

        if (mXSactHeadList.isEmpty()) { return null; }
        for (i=0;i<mXSactHeadList.size();i++) {
            modelCreditXSact row = mXSactHeadList.get(i);
            if (row.getXSactNumber().equalsIgnoreCase(sXSactNumber)) {
                boolFound = true;
                break;
            }
        }

        if (boolFound) {
            return mXSactHeadList.get(i);
        }
        return null;
    }

    /**
     * Keeps the child views of one inflated row, so a recycled row is rebound without calling
     * findViewById again. The spinner adapter and the cancel label's original text are also set up
     * once per inflation.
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
        ImageView imgPrint;
        Spinner spStatus;
        TextView textCancel;
    }

    /**
     * Binds modelCreditXSact rows to whichever layout the activity chose. Views are recycled, so
     * every bind resets the visibility it changes and installs fresh click and spinner listeners
     * for the row's current data.
     */
    private class iXSactAdapter extends ArrayAdapter<modelCreditXSact> {
        Context ctx;
        /**
         * The same list object as mXSactHeadList, passed in by onCreate.
         */
        private ArrayList<modelCreditXSact> pXSactHeadList = null;
        int layoutResourceId;

        public iXSactAdapter(Context context,  int layoutResourceId, ArrayList<modelCreditXSact> pXSactHeadList) {
            super(context, layoutResourceId, pXSactHeadList);
            ctx = context;
            this.pXSactHeadList = pXSactHeadList;
            this.layoutResourceId = layoutResourceId;
        }

        /**
         * Replaces ArrayAdapter.add with a plain append to the backing list, with no change
         * notification. This lets the loader add a whole page and redraw once.
         */
        @Override
        public void add(modelCreditXSact object) {
            Log.v("AddView",object.getXSactNumber());
            pXSactHeadList.add(object);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            final HeadViewHolder holder;
            View row = convertView;
            // Inflates and builds a holder only when no recycled view is offered; otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent,false);
                holder = new HeadViewHolder();
                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) row.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
                holder.rlrowPos = (RelativeLayout) row.findViewById(R.id.rlrowPosx);
                holder.spStatus = (Spinner) row.findViewById(R.id.spStatus);
                // Spinner entries are the sName labels, so each spinner position matches the sVal
                // code at the same index.
                ArrayAdapter<String> adaps = new ArrayAdapter<String>(ctx, R.layout.simple_dropdown_item_small,sName);
                holder.spStatus.setAdapter(adaps);
                holder.imgResend = (ImageView) row.findViewById(R.id.imgResend);
                holder.imgPrint = (ImageView) row.findViewById(R.id.imgPrint);
                holder.textCancel = (TextView) row.findViewById(R.id.textCancel);
                // The label's layout text is stored in its tag once, at inflation. A recycled row
                // that last showed the closed text can then get the original text back when it
                // binds a cancelled row.
                holder.textCancel.setTag(holder.textCancel.getText());
                row.setTag(holder);
            } else {
                holder = (HeadViewHolder)row.getTag();
            }
            final modelCreditXSact posXSact = pXSactHeadList.get(position);
            final String acdc = posXSact.getACDC();
            final String sDocStatus = posXSact.getsDocStatus();
            final String sPrintStatus = posXSact.getsPrintStatus();
            final String sCancel = posXSact.getsCancel();
            final String sClose = posXSact.getsClose();

            holder.txtDate.setText(posXSact.getDate());
            holder.txtTransNumber.setText(posXSact.getXSactNumber());
            holder.txtCusName.setText(posXSact.getCustName());
            holder.txtAmt.setText(posXSact.getAmt());
            holder.txtCurrency.setText(posXSact.getCurrency());
            // Reset before the status lookup, so a recycled row never keeps another document's
            // selection.
            holder.spStatus.setSelection(0);
            holder.imgPrint.setVisibility(View.GONE);

            // Maps the stored code to its spinner index. Example: "bill" gives 1, "complete" gives
            // 2, and a null or unknown code stays at 0.
            int iCurrentStatus = 0;
            if (sDocStatus != null) {
                for(int i = 0;i < sVal.length;i++) {
                    if (sDocStatus.equalsIgnoreCase(sVal[i])) {
                        iCurrentStatus = i;
                        holder.spStatus.setSelection(iCurrentStatus);
                        break;
                    }
                }
            }

            // Selection mode hides the spinner and installs no listener. Open, cancelled and
            // closed rows hide it again further down.
            String pi_head = getIntent().getStringExtra("pi_head");
            if (pi_head != null) {
                holder.spStatus.setVisibility(View.GONE);
            } else {
                // The current index is captured per bind. After a confirmed change,
                // notifyDataSetChanged rebinds the row and installs a listener holding the new
                // index.
                final int iCurrentFinal = iCurrentStatus;
                holder.spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                        String sItem = parent.getItemAtPosition(i).toString();

                        // Only a move to a higher index prompts, and it may skip steps: from 0 the
                        // user can pick 2 directly. Picking the current index does nothing, so the
                        // spinner reporting its own selection does not open a dialog.
                        if (iCurrentFinal != i && iCurrentFinal < i) {
                            String msg = "ต้องการเปลี่ยนสถานะรายการนี้เป็น '" + sName[i] + "'ใช่หรือไม่";
                            View dialogWarning = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_warning, null);
                            AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", dialogWarning);
                            alertWarningDialog.setsDetail1(msg);
                            alertWarningDialog.setShowImage(false);
                            alertWarningDialog.setTextFromDb();

                            alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The cached row is updated before the stored header, which is
                                    // matched by document number, so the list and the database
                                    // agree once the dialog closes.
                                    posXSact.setsDocStatus(sVal[i]);
                                    dbBigBuyCredit dbBigBuyCredit = new dbBigBuyCredit(ctx);
                                    ContentValues cv = new ContentValues();
                                    cv.put("s_inv_process_status", sVal[i]);
                                    dbBigBuyCredit.updateHeader(posXSact.getXSactNumber(), cv);
                                    dbBigBuyCredit.close();
                                    // Only reaching index 2 generates a receipt document; the
                                    // value genReceiptSale returns is not used here.
                                    if (i == 2) {
                                        genReceiptSale(posXSact.getXSactNumber());
                                    }
                                    dialog.dismiss();
                                    notifyDataSetChanged();
                                }
                            });
                            alertWarningDialog.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Declining puts the spinner back on the status captured at
                                    // bind time, using the same lookup as the bind: 0 first, then
                                    // the matching index if one exists.
                                    parent.setSelection(0);
                                    if (sDocStatus != null) {
                                        for(int i = 0;i < sVal.length;i++) {
                                            if (sDocStatus.equalsIgnoreCase(sVal[i])) {
                                                parent.setSelection(i);
                                                break;
                                            }
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                            alertWarningDialog.show();
                        } else if (iCurrentFinal > i) {
                            // A move to a lower index is refused. The dialog's only button
                            // restores the stored status and nothing is written.
                            View dialogWarning = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_warning, null);
                            AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", dialogWarning);
                            alertWarningDialog.setsDetail1("ไม่สามารถเปลี่ยนสถานะได้");
                            alertWarningDialog.setShowImage(false);
                            alertWarningDialog.setTextFromDb();

                            alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    parent.setSelection(0);
                                    if (sDocStatus != null) {
                                        for(int i = 0;i < sVal.length;i++) {
                                            if (sDocStatus.equalsIgnoreCase(sVal[i])) {
                                                parent.setSelection(i);
                                                break;
                                            }
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                            alertWarningDialog.show();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            // The print icon was hidden earlier in the bind and is shown only when a print status
            // is recorded.
            if (sPrintStatus != null && !sPrintStatus.isEmpty()) {
                holder.imgPrint.setVisibility(View.VISIBLE);
            }

            // Cancelled and closed rows get the disabled background, a visible label and no
            // spinner. Any other value draws the row as open, with the spinner shown only outside
            // selection mode.
            if (acdc.equalsIgnoreCase("cancel")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText((CharSequence) holder.textCancel.getTag());
                holder.textCancel.setVisibility(View.VISIBLE);
                holder.spStatus.setVisibility(View.GONE);
            } else if (acdc.equalsIgnoreCase("close")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                // Closed rows reuse the cancel label with different text. Cancelled rows restore
                // the original text kept in the label's tag.
                holder.textCancel.setText("ปิด");
                holder.textCancel.setVisibility(View.VISIBLE);
                holder.spStatus.setVisibility(View.GONE);
            } else {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                holder.textCancel.setVisibility(View.GONE);
                if (pi_head != null) {
                    holder.spStatus.setVisibility(View.GONE);
                } else {
                    holder.spStatus.setVisibility(View.VISIBLE);
                }
            }

            // Guards against a layout without the resend icon, where findViewById returns null.
            if (holder.imgResend != null) {
                final int iRowID = posXSact.getiRowID();
                final String sNeedConfirmSending = posXSact.getStrNeedConf();
                String sTimeUpload = posXSact.getsTimeUpload();
                // Hidden by default on each bind. It is shown only for an upload time more than 30
                // seconds old and a send status of 40 or 30.
                holder.imgResend.setVisibility(View.GONE);
                if (sTimeUpload != null) {
                    boolean boolShowing = false;

                    //compare current time
                    String datetime = _Global.CurrentDbDate(0,0,0);
                    // Both timestamps must parse with this pattern. If parsing fails, the
                    // exception is only logged and the resend icon stays hidden.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date d1 = format.parse(sTimeUpload);
                        Date d2 = format.parse(datetime);

                        // The cutoff is the current time minus 30 seconds. Example: upload at
                        // 10:00:00 and now 10:00:45 give a cutoff of 10:00:15, so the upload is
                        // older and the row qualifies. At 10:00:20 the cutoff is 09:59:50 and the
                        // icon stays hidden.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(d2);
                        cal.add(Calendar.SECOND, -30);
                        long d3 = cal.getTime().getTime();

                        if (d1.getTime() < d3) {
                            // Only these two send statuses qualify; any other status keeps the
                            // icon hidden even when the upload is old.
                            if (posXSact.getStrSendStatus().equalsIgnoreCase("40") || posXSact.getStrSendStatus().equalsIgnoreCase("30")) {
                                boolShowing = true;
                            }

                            if (!boolShowing) {
                                holder.imgResend.setVisibility(View.GONE);
                            } else {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view1) {
                                        // A tap re-marks the stored row with status "30" through
                                        // MyServiceMarkStatus2, raises
                                        // _Global.boolHasNewDataToBePost and hides the icon at
                                        // once without a full redraw.
                                        dbBigBuyCredit dbBigBuyCredit = new dbBigBuyCredit(getApplicationContext());
                                        //mark false.
                                        dbBigBuyCredit.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        dbBigBuyCredit.close();
                                        _Global.boolHasNewDataToBePost = true;
                                        view1.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }



            // A tap copies the document's items and then its head into the view tables, in the
            // column set the current mode needs. It then either returns to the receipt screen or
            // opens the detail screen.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sXSactNumber = posXSact.getXSactNumber();
                    dbBigBuyCredit dbBigBuyCredit = new dbBigBuyCredit(ctx);
                    // The items cursor is fetched before resetView clears the view tables, so the
                    // copy below reads the document's items and writes them into emptied tables.
                    Cursor cItems = dbBigBuyCredit.getPosViewItems(sXSactNumber);
                    //clear the view tables before copying.
                    dbBigBuyCredit.resetView();
                    dbBigBuyCredit.close();
                    int cCount = 0;
                    if (cItems != null) {
                        cCount = cItems.getCount();
                        cItems.moveToFirst();
                    }
                    if (cCount > 0) {
                        for (int n = 0; n < cCount; n++) {
                            String strHeadInternalNumber = cItems.getString(cItems.getColumnIndex("s_bigstore_buy_credit_item_head_internal_number"));
                            String strBarcode = cItems.getString(cItems.getColumnIndex("s_bigstore_buy_credit_item_barcode"));
                            String strItemName = cItems.getString(cItems.getColumnIndex("s_bigstore_buy_credit_item_name"));
                            String strQty = cItems.getString(cItems.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                            String strPrice = cItems.getString(cItems.getColumnIndex("s_bigstore_buy_credit_item_price"));
                            String strCurrency = cItems.getString(cItems.getColumnIndex("s_bigstore_buy_credit_item_currency"));
                            String strAmt = cItems.getString(cItems.getColumnIndex("s_bigstore_buy_credit_item_amt"));
                            String strDate = cItems.getString(cItems.getColumnIndex("s_docdate"));
                            String strNewORView = cItems.getString(cItems.getColumnIndex("my_bigstore_buy_credit_new_or_view"));
                            String strUnitName = cItems.getString(cItems.getColumnIndex("s_unitm_name"));
                            ContentValues contentValues = new ContentValues();
                            String pi_head = getIntent().getStringExtra("pi_head");
                            // Selection mode writes pi_ columns with an empty new-or-view marker.
                            // View mode writes the credit columns back under their own names with
                            // marker "V".
                            if (pi_head != null) {
                                contentValues.put("s_pi_item_head_internal_number", strHeadInternalNumber);
                                contentValues.put("s_pi_item_barcode", strBarcode);
                                contentValues.put("s_pi_item_name", strItemName);
                                contentValues.put("s_pi_item_qty", strQty);
                                contentValues.put("s_pi_item_price", strPrice);
                                contentValues.put("s_pi_item_currency", strCurrency);
                                contentValues.put("s_pi_item_amt", strAmt);
                                contentValues.put("my_pi_new_or_view", "");
                                contentValues.put("s_cuacc", _Global.getUserEmail());
                                contentValues.put("s_orgcode", _Global.getOrgCode());
                                contentValues.put("s_docdate", strDate);
                                contentValues.put("s_unitm_name", strUnitName);
                                contentValues.put("s_gprod_type", cItems.getString(cItems.getColumnIndex("s_gprod_type")));
                                contentValues.put("s_pi_item_code", cItems.getString(cItems.getColumnIndex("s_bigstore_buy_credit_item_code")));

                                dbBigBuyCredit.getViewItemsPos(contentValues);
                            } else {
                                contentValues.put("s_bigstore_buy_credit_item_head_internal_number", strHeadInternalNumber);
                                contentValues.put("s_bigstore_buy_credit_item_barcode", strBarcode);
                                contentValues.put("s_bigstore_buy_credit_item_name", strItemName);
                                contentValues.put("s_bigstore_buy_credit_item_qty", strQty);
                                contentValues.put("s_bigstore_buy_credit_item_price", strPrice);
                                contentValues.put("s_bigstore_buy_credit_item_currency", strCurrency);
                                contentValues.put("s_bigstore_buy_credit_item_amt", strAmt);
                                contentValues.put("my_bigstore_buy_credit_new_or_view", "V");
                                contentValues.put("s_cuacc", _Global.getUserEmail());
                                contentValues.put("s_orgcode", _Global.getOrgCode());
                                contentValues.put("s_docdate", strDate);
                                contentValues.put("s_unitm_name", strUnitName);
                                contentValues.put("s_gprod_type", cItems.getString(cItems.getColumnIndex("s_gprod_type")));
                                contentValues.put("s_bigstore_buy_credit_item_code", cItems.getString(cItems.getColumnIndex("s_bigstore_buy_credit_item_code")));

                                dbBigBuyCredit.getViewItemsPos(contentValues);
                            }
                            cItems.moveToNext();
                        }
                    }

                    if (cItems != null) { cItems.close(); }
                    //header
                    Cursor cHead = dbBigBuyCredit.getPosViewHead(sXSactNumber);
                    int cHeadCount = 0;
                    if (cHead != null) {
                        cHeadCount = cHead.getCount();
                        cHead.moveToFirst();
                    }
                    if (cHeadCount > 0) {
                        for (int n = 0; n < cHeadCount; n++) {
                            String deliiveryCode = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_gperson_code"));
                            String deliiveryName = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_gperson_name"));
                            String deliiveryBranch = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch"));
                            String deliiveryBranchName = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch_name"));
                            String deliiveryTaxId = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_gperson_taxid"));
                            String strTID = cHead.getString(cHead.getColumnIndex("bigstore_buy_credit_head_tid"));
                            String strNewOrView = cHead.getString(cHead.getColumnIndex("my_bigstore_buy_credit_new_or_view"));
                            String strIncluded = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_vat_included"));
                            String strPayment_type = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_payment_type"));
                            String strPayment_credit = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_credit_card"));
                            String strPayment_idcard = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_id_card"));
                            String strPayment_pr = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_otp_promptpay"));
                            String strBook = cHead.getString(cHead.getColumnIndex("s_book"));
                            String strGID = cHead.getString(cHead.getColumnIndex("s_gid"));
                            double strChanggeAmt = cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_head_change_amt"));
                            String strvatRate = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_vat_rate"));

                            String strSInternalNumber = cHead.getString(cHead.getColumnIndex("s_ref_number"));

                            String strDepositDoc = cHead.getString(cHead.getColumnIndex("s_bigstore_pos_head_deposit_doc"));
                            double doubleDepositTotalPaidAmt = cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_head_deposit_total_paid_amt"));
                            double doubleDepositBalance = cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_head_deposit_balance"));
                            double doubleDepositVat = cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_head_deposit_vat_rate"));

                            if (pi_head != null) {
                                //put new values
                                ContentValues cvHead = new ContentValues();
                                cvHead.put("pi_head_tid", strTID);
                                cvHead.put("s_pi_head_gperson_code", deliiveryCode);
                                cvHead.put("my_pi_new_or_view", "");
                                cvHead.put("s_pi_head_gperson_branch", deliiveryBranch);
                                cvHead.put("s_pi_head_gperson_branch_name", deliiveryBranchName);
                                cvHead.put("s_pi_head_gperson_name", deliiveryName);
                                cvHead.put("s_pi_head_gperson_taxid", deliiveryTaxId);
                                cvHead.put("s_pi_head_vat_included", strIncluded);
                                cvHead.put("s_pi_head_payment_type", strPayment_type);
                                cvHead.put("s_pi_head_credit_card", strPayment_credit);
                                cvHead.put("s_pi_head_id_card", strPayment_idcard);
                                cvHead.put("s_pi_head_otp_promptpay", strPayment_pr);
                                cvHead.put("s_pi_head_change_amt", strChanggeAmt);
                                cvHead.put("s_cuacc", _Global.getUserEmail());
                                cvHead.put("s_orgcode", _Global.getOrgCode());
                                cvHead.put("s_gid", strGID);
                                cvHead.put("s_book", strBook);
                                // Selection mode tags the head with ref type "RIM", while view
                                // mode keeps the stored ref type.
                                cvHead.put("s_ref_type", "RIM");
                                cvHead.put("s_pi_head_vat_rate", strvatRate);
                                cvHead.put("s_ref_number", strSInternalNumber);
                                cvHead.put("s_pi_head_deposit_doc", strDepositDoc);
                                cvHead.put("s_pi_head_deposit_total_paid_amt", doubleDepositTotalPaidAmt);
                                cvHead.put("s_pi_head_deposit_balance", doubleDepositBalance);
                                cvHead.put("s_pi_head_deposit_vat_rate", doubleDepositVat);

                                String my_main_image = cHead.getString(cHead.getColumnIndex("s_main_image"));
                                String my_customer_image = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_customer_image"));
                                String my_transfer_image = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_transfer_image"));
                                Double my_discount_percent = cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_discount_percent"));
                                Double my_discount_number = cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_discount_number"));
                                Double doubleWhtRate = cHead.getDouble(cHead.getColumnIndex("s_wht_rate"));
                                Double doubleWhtAmt = cHead.getDouble(cHead.getColumnIndex("s_wht_amt"));

                                cvHead.put("s_main_image", my_main_image);
                                cvHead.put("s_pi_head_customer_image", my_customer_image);
                                cvHead.put("s_pi_head_transfer_image", my_transfer_image);
                                cvHead.put("s_pi_discount_number", my_discount_number);
                                cvHead.put("s_pi_discount_percent", my_discount_percent);
                                cvHead.put("s_wht_rate", doubleWhtRate);
                                cvHead.put("s_wht_amt", doubleWhtAmt);

                                cvHead.put("s_main_image", my_main_image);

                                cvHead.put("s_pi_head_payment_cash", cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_head_payment_cash")));

                                String strInvNumber = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_inumber"));
                                String strInvGID = cHead.getString(cHead.getColumnIndex("s_gid"));
                                // The source document's inumber and gid are stored as the invoice
                                // reference of the pi head, linking it back to this credit
                                // document.
                                cvHead.put("s_pi_head_inv_ref_number", strInvNumber);
                                cvHead.put("s_pi_head_inv_ref_gid", strInvGID);

                                dbBigBuyCredit.getViewHeadPos(cvHead);
                            } else {
                                //put new values
                                ContentValues cvHead = new ContentValues();
                                cvHead.put("bigstore_buy_credit_head_tid", strTID);
                                cvHead.put("s_bigstore_buy_credit_head_gperson_code", deliiveryCode);
                                cvHead.put("my_bigstore_buy_credit_new_or_view", "V");
                                cvHead.put("s_bigstore_buy_credit_head_gperson_branch", deliiveryBranch);
                                cvHead.put("s_bigstore_buy_credit_head_gperson_branch_name", deliiveryBranchName);
                                cvHead.put("s_bigstore_buy_credit_head_gperson_name", deliiveryName);
                                cvHead.put("s_bigstore_buy_credit_head_gperson_taxid", deliiveryTaxId);
                                cvHead.put("s_bigstore_buy_credit_head_vat_included", strIncluded);
                                cvHead.put("s_bigstore_buy_credit_head_payment_type", strPayment_type);
                                cvHead.put("s_bigstore_buy_credit_head_credit_card", strPayment_credit);
                                cvHead.put("s_bigstore_buy_credit_head_id_card", strPayment_idcard);
                                cvHead.put("s_bigstore_buy_credit_head_otp_promptpay", strPayment_pr);
                                cvHead.put("s_bigstore_buy_credit_head_change_amt", strChanggeAmt);
                                cvHead.put("s_cuacc", _Global.getUserEmail());
                                cvHead.put("s_orgcode", _Global.getOrgCode());
                                cvHead.put("s_gid", strGID);
                                cvHead.put("s_book", strBook);
                                cvHead.put("s_ref_type", cHead.getString(cHead.getColumnIndex("s_ref_type")));
                                cvHead.put("s_bigstore_buy_credit_head_vat_rate", strvatRate);
                                cvHead.put("s_ref_number", strSInternalNumber);
                                cvHead.put("s_bigstore_pos_head_deposit_doc", strDepositDoc);
                                cvHead.put("s_bigstore_buy_credit_head_deposit_total_paid_amt", doubleDepositTotalPaidAmt);
                                cvHead.put("s_bigstore_buy_credit_head_deposit_balance", doubleDepositBalance);
                                cvHead.put("s_bigstore_buy_credit_head_deposit_vat_rate", doubleDepositVat);

                                String my_main_image = cHead.getString(cHead.getColumnIndex("s_main_image"));
                                String my_customer_image = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_customer_image"));
                                String my_transfer_image = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_transfer_image"));
                                Double my_discount_percent = cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_discount_percent"));
                                Double my_discount_number = cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_discount_number"));
                                Double doubleWhtRate = cHead.getDouble(cHead.getColumnIndex("s_wht_rate"));
                                Double doubleWhtAmt = cHead.getDouble(cHead.getColumnIndex("s_wht_amt"));

                                cvHead.put("s_main_image", my_main_image);
                                cvHead.put("s_bigstore_buy_credit_head_customer_image", my_customer_image);
                                cvHead.put("s_bigstore_buy_credit_head_transfer_image", my_transfer_image);
                                cvHead.put("s_bigstore_buy_credit_discount_number", my_discount_number);
                                cvHead.put("s_bigstore_buy_credit_discount_percent", my_discount_percent);
                                cvHead.put("s_wht_rate", doubleWhtRate);
                                cvHead.put("s_wht_amt", doubleWhtAmt);

                                cvHead.put("s_main_image", my_main_image);

                                cvHead.put("s_bigstore_buy_credit_head_payment_cash", cHead.getDouble(cHead.getColumnIndex("s_bigstore_buy_credit_head_payment_cash")));

                                // Only view mode carries the inumber, the cancel and close
                                // requests, the action code and the reference list, so the detail
                                // screen receives them.
                                String strInternalNumber = cHead.getString(cHead.getColumnIndex("s_bigstore_buy_credit_head_inumber"));
                                cvHead.put("s_bigstore_buy_credit_head_inumber", strInternalNumber);

                                String sReqCancel = cHead.getString(cHead.getColumnIndex("s_req_cancel"));
                                String sReqClose = cHead.getString(cHead.getColumnIndex("s_req_closed"));
                                String sRefBillingList = cHead.getString(cHead.getColumnIndex("s_ref_by_list"));
                                cvHead.put("s_addchgdelcancel", cHead.getString(cHead.getColumnIndex("s_addchgdelcancel")));
                                cvHead.put("s_req_cancel", sReqCancel);
                                cvHead.put("s_req_closed", sReqClose);
                                cvHead.put("s_ref_by_list", sRefBillingList);

                                dbBigBuyCredit.getViewHeadPos(cvHead);
                            }
                            cHead.moveToNext();
                        }
                    }

                    if (cHead != null) { cHead.close(); }
                    dbBigBuyCredit.close();
                    // Selection mode posts an empty Message to ReceiptBuyActivity.mHandlerInvList
                    // and closes this screen.
                    if (pi_head != null) {
                        Message msg = new Message();
                        ReceiptBuyActivity.mHandlerInvList.sendMessage(msg);
                        finish();
                    } else {
                        Intent posItemsView = new Intent(ctx, BigBuyCreditActivity.class);
                        // The global flag is raised before the detail screen starts. iLastPosition
                        // remembers which row onActivityResult updates when the result returns
                        // under RESULT_STATUS.
                        _Global.boolPageViewOnly = true;
                        iLastPosition = position;

                        startActivityForResult(posItemsView, RESULT_STATUS);
                    }
                }
            });

            String strSendStatus = posXSact.getStrSendStatus();
            // A null send status becomes "", so only an explicit "50" installs the long-click
            // handler.
            strSendStatus = (strSendStatus==null) ? "" : strSendStatus;
            // Cancelling or closing by long press is offered only for send status "50" and never
            // in selection mode.
            if (strSendStatus.equalsIgnoreCase("50") && getIntent().getStringExtra("pi_head") == null) {
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View view) {

                        // When the automatic-time check fails, the press is consumed and no dialog
                        // is shown.
                        boolean t = ValidateAutomaticTime.checkAutomaticTime(ctx);
                        if (!t) { return true; }
                        String title = ctx.getString(android.R.string.yes);
                        String msg;
                        // Chooses one of three dialogs: already cancelled or closed, referenced by
                        // another document (close only), or plain cancel.
                        if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                            msg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            // if contain invoice
                            if (!posXSact.getInvRef().isEmpty())  {
                                // A referenced document cannot be cancelled. The positive button
                                // is relabelled with the close text instead of yes and closes the
                                // document.
                                msg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                title = "ปิด";
                            } else {
                                msg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }

                        View dialogWarning = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", dialogWarning);
                        alertWarningDialog.setsDetail1(msg);
                        alertWarningDialog.setShowImage(false);
                        alertWarningDialog.setTextFromDb();

                        alertWarningDialog.setPositiveButton(title, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // For an already cancelled or closed document the positive button
                                // writes nothing.
                                if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                                    // already cancelled or closed: nothing to do
                                } else {
                                    String sXSactNumber = posXSact.getXSactNumber();
                                    dbBigBuyCredit dbBigBuyCredit = new dbBigBuyCredit(ctx);
                                    //if contain invoice reference change status only.
                                    if (!posXSact.getInvRef().isEmpty()) {
                                        // The model row and the stored document are changed
                                        // together. notifyDataSetChanged then redraws the row with
                                        // the disabled background and the matching label.
                                        posXSact.setACDC("close");
                                        posXSact.setsClose("1");
                                        dbBigBuyCredit.ClosePos(sXSactNumber);
                                    } else {
                                        posXSact.setACDC("cancel");
                                        posXSact.setsCancel("1");
                                        dbBigBuyCredit.CancelPos(sXSactNumber);
                                    }
                                    dbBigBuyCredit.close();
                                    mDataAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        alertWarningDialog.show();
                        // Returning true consumes the press, so the normal click handling does not follow.
                        return true;
                    }
                });
            }

            return row;
        }
    }

    //region code genReceiptSale in tax invoice
    private int genReceiptSale(String sDocNo) {
        // Writes a receipt document into the dbPI tables from the credit document's stored items
        // and head: it picks a number, copies the items, then writes the head. It opens three
        // helpers and closes them through closeReceiptDbs on every exit, and it returns 0 on every
        // path.
        dbCookie dbCookie = new dbCookie(this);
        dbBigBuyCredit dbBigBuyCredit = new dbBigBuyCredit(this);
        dbPI dbPI = new dbPI(this);

        Cursor cItems = dbBigBuyCredit.getPosViewItems(sDocNo);
        int cCount = 0;
        if (cItems != null) {
            cCount = cItems.getCount();
            // A document with no item rows, or a null cursor, writes nothing and returns before a
            // number is chosen.
            if (cCount > 0)
                cItems.moveToFirst();
                else {
                cItems.close();
                closeReceiptDbs(dbCookie, dbBigBuyCredit, dbPI);
                return 0;
                }
        } else {
            closeReceiptDbs(dbCookie, dbBigBuyCredit, dbPI);
            return 0;
        }

        // The same format is used for the number suffix and for the two running fields stored on
        // the head, so they always agree.
        DecimalFormat decimalFormat = new DecimalFormat("*0####0");
        String strDate = _Global.toDbDateFormat(_Global.CurrentInputDate(0), null, null);
        // The report date is the first ten characters of the database-format date used for
        // s_docdate.
        String strDateReport = strDate.substring(0, 10);

        //document number
        String sOrgCode = _Global.getXSactSuffix();
        String sTRefPI = dbCookie.getMobileRefType("RI");
        String sPIBook = dbCookie.getXSactBook(sTRefPI);
        String sHwNumber = _Global.getHardwareNumber();
        sHwNumber = (sHwNumber.equalsIgnoreCase("--")) ? "1" : sHwNumber;
        // The book string is the "RI" ref type, its book, "/", the suffix and the hardware number.
        // The final number appends "-" and the formatted running value.
        String sPIBookFull = sTRefPI + sPIBook + "/" + sOrgCode + sHwNumber;
        int iPIRunning = dbPI.getXsactRunning(sPIBookFull,sPIBook);

        //get preference data
        SharedPreferences preferences = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        // Until the first receipt has been saved, the running value is the larger of the database
        // value and the stored preference plus one. Example: database 5 and preference 9 give 10,
        // while database 12 and preference 9 stay 12.
        if(preferences.getBoolean("UsePIRuning", false) != true) {
            int p = preferences.getInt("PIRuning", -1);
            if(iPIRunning <= p) {
                iPIRunning = p + 1;
            }
        }
        String sPIDocNumber = sPIBookFull + "-" + decimalFormat.format(iPIRunning);

        // Runs before any item is written for this number.
        dbPI.resetItemTables(sPIDocNumber); //clear table

        //copy items
        for (int n = 0; n < cCount; n++) {
            ContentValues contentsValues = new ContentValues();
            ContentValues cv = new ContentValues();
            // Copies the current cursor row into cv by column name, so each source field below is
            // read by name, not by position.
            DatabaseUtils.cursorRowToContentValues(cItems, cv);

            contentsValues.put("s_pi_item_head_internal_number", sPIDocNumber);
            // Sequence numbers start at 0 and follow the order of the source items.
            contentsValues.put("s_pi_item_seq", n);
            contentsValues.put("my_pi_new_or_view", "V");
            contentsValues.put("pi_item_date_report", cv.getAsString("bigstore_buy_credit_item_date_report"));
            contentsValues.put("s_docdate", strDate);
            contentsValues.put("s_cuacc", _Global.getUserEmail());
            contentsValues.put("s_orgcode", _Global.getOrgCode());
            contentsValues.put("s_company", _Global.getCompanyCode());
            contentsValues.put("s_pi_item_price", cv.getAsString("s_bigstore_buy_credit_item_price"));
            contentsValues.put("s_pi_item_qty", cv.getAsString("s_bigstore_buy_credit_item_qty"));
            contentsValues.put("s_pi_item_code", cv.getAsString("s_bigstore_buy_credit_item_code"));
            contentsValues.put("s_pi_item_barcode", cv.getAsString("s_bigstore_buy_credit_item_barcode"));
            contentsValues.put("s_unitm_name", cv.getAsString("s_unitm_name"));
            contentsValues.put("s_pi_item_name", cv.getAsString("s_bigstore_buy_credit_item_name"));
            contentsValues.put("s_gprod_type", cv.getAsString("s_gprod_type"));
            contentsValues.remove("_id");

            //validate
            long iRowInserted = dbPI.AddItemsInDb(sPIDocNumber, contentsValues);
            // Copying stops at the first failed insert, so later items are skipped while the head
            // is still written.
            if (iRowInserted <= 0) {
                break;
            }
            cItems.moveToNext();
        }

        //header
        Cursor cHead = dbBigBuyCredit.getPosViewHead(sDocNo);

        // Without a head row, the method closes everything and returns. Items already inserted
        // under the new number remain.
        if (cHead != null && cHead.getCount() > 0){
            cHead.moveToFirst();
        } else {
            cItems.close();
            if (cHead != null) { cHead.close(); }
            closeReceiptDbs(dbCookie, dbBigBuyCredit, dbPI);
            return 0;
        }

        //process data
        ContentValues contentValues = new ContentValues();
        ContentValues cvHead = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cHead, cvHead);

        contentValues.put("s_ref_number", cvHead.getAsString("s_ref_number"));
        // The receipt head is tagged with ref type "PIM" and s_hasret "Y", and its s_ref_number is
        // carried over from the source head.
        contentValues.put("s_ref_type", "PIM");
        contentValues.put("s_hasret", "Y");
        //sales
        contentValues.put("s_pi_head_gperson_code", cvHead.getAsString("s_bigstore_buy_credit_head_gperson_code"));
        contentValues.put("s_pi_head_gperson_name", cvHead.getAsString("s_bigstore_buy_credit_head_gperson_name"));
        contentValues.put("s_pi_head_gperson_taxid", cvHead.getAsString("s_bigstore_buy_credit_head_gperson_taxid"));
        contentValues.put("s_pi_head_gperson_branch", cvHead.getAsString("s_bigstore_buy_credit_head_gperson_branch"));
        contentValues.put("s_pi_head_gperson_branch_name", cvHead.getAsString("s_bigstore_buy_credit_head_gperson_branch_name"));
        contentValues.put("s_pi_head_gperson_qrcode", cvHead.getAsString("s_bigstore_buy_credit_head_gperson_qrcode"));
        contentValues.put("s_book", cvHead.getAsString("s_book"));

        //tax
        contentValues.put("s_pi_head_vat_rate", cvHead.getAsString("s_bigstore_buy_credit_head_vat_rate"));
        // VAT type, currency and VAT-included come from the _Global company settings rather than
        // from the source head, unlike the amounts next to them.
        contentValues.put("s_pi_head_vat_type", _Global.getCompanyVatType());
        contentValues.put("s_pi_head_currency", _Global.getXSactBookCurrencyCode());
        contentValues.put("s_pi_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
        contentValues.put("s_pi_head_total_earned_amt", cvHead.getAsString("s_bigstore_buy_credit_head_total_earned_amt"));
        contentValues.put("s_pi_head_vat_amt", cvHead.getAsString("s_bigstore_buy_credit_head_vat_amt"));
        contentValues.put("s_pi_head_total_paid_amt", cvHead.getAsString("s_bigstore_buy_credit_head_total_paid_amt"));
        contentValues.put("s_pi_head_disc_amt", cvHead.getAsString("s_bigstore_buy_credit_head_disc_amt"));

        //deposit
        contentValues.put("s_pi_head_payment_type", cvHead.getAsString("s_bigstore_buy_credit_head_payment_type"));

        contentValues.put("s_pi_head_deposit_doc", cvHead.getAsString("s_bigstore_pos_head_deposit_doc"));
        contentValues.put("s_pi_head_deposit_total_paid_amt", cvHead.getAsString("s_bigstore_buy_credit_head_deposit_total_paid_amt"));
        contentValues.put("s_pi_head_deposit_balance", cvHead.getAsString("s_bigstore_buy_credit_head_deposit_balance"));
        contentValues.put("s_pi_head_deposit_vat_rate", cvHead.getAsString("s_bigstore_buy_credit_head_deposit_vat_rate"));

        //payment type
        contentValues.put("s_pi_head_credit_card", cvHead.getAsString("s_bigstore_buy_credit_head_credit_card"));
        contentValues.put("s_pi_head_payment_credit", cvHead.getAsString("s_bigstore_buy_credit_head_payment_credit"));
        contentValues.put("s_pi_head_id_card", cvHead.getAsString("s_bigstore_buy_credit_head_id_card"));
        contentValues.put("s_pi_head_otp_promptpay", cvHead.getAsString("s_bigstore_buy_credit_head_otp_promptpay"));
        contentValues.put("s_pi_head_payment_promptpay", cvHead.getAsString("s_bigstore_buy_credit_head_payment_promptpay"));
        contentValues.put("s_pi_head_payment_cash", cvHead.getAsString("s_bigstore_buy_credit_head_payment_cash"));
        contentValues.put("s_pi_head_change_amt", cvHead.getAsString("s_bigstore_buy_credit_head_change_amt"));

        contentValues.put("pi_head_month", cvHead.getAsString("bigstore_buy_credit_head_month"));
        contentValues.put("pi_head_year", cvHead.getAsString("bigstore_buy_credit_head_year"));
        contentValues.put("pi_head_tid", cvHead.getAsString("bigstore_buy_credit_head_tid"));
        contentValues.put("my_pi_new_or_view", cvHead.getAsString("my_bigstore_buy_credit_new_or_view"));
        contentValues.put("s_addchgdelcancel", "");
        // The new number is stored both as the head's inumber and as s_code_inumber.
        contentValues.put("s_pi_head_inumber", sPIDocNumber);
        contentValues.put("s_code_inumber", sPIDocNumber);
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_activity_name", this.getClass().getSimpleName());

        contentValues.put("s_docdate", strDate);
        contentValues.put("pi_head_date_report", strDateReport);

        contentValues.put("s_pi_discount_percent", cvHead.getAsString("s_bigstore_buy_credit_discount_percent"));
        contentValues.put("s_pi_discount_number", cvHead.getAsString("s_bigstore_buy_credit_discount_number"));
        contentValues.put("s_receive_by", _Global.getUserEmail());

        // Links the receipt back to the credit document by its inumber and gid.
        contentValues.put("s_pi_head_inv_ref_number", cvHead.getAsString("s_bigstore_buy_credit_head_inumber"));
        contentValues.put("s_pi_head_inv_ref_gid", cvHead.getAsString("s_gid"));

        //for change doc code.
        contentValues.put("s_pi_head_running", decimalFormat.format(iPIRunning));
        // The running value is stored in both running fields in the same padded form used in the
        // document number.
        contentValues.put("pi_head_get_running", decimalFormat.format(iPIRunning));

        contentValues.remove("_id");
        contentValues.remove("pi_head_main_image_data");
        contentValues.remove("pi_head_customer_image_data");
        contentValues.remove("pi_head_transfer_image_data");

        //validate
        long rowInserted = dbPI.InsertPosHead(sPIDocNumber, contentValues);
        cItems.close();
        cHead.close();
        closeReceiptDbs(dbCookie, dbBigBuyCredit, dbPI);
        // After a successful head insert, "UsePIRuning" is set. Later receipts then skip the
        // preference comparison and use the database running value alone. commit writes
        // synchronously.
        if ((int) rowInserted > 0) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("UsePIRuning", true); //add flag new running to prepare refresh phase
            editor.commit();

            return 0;
        }
        return 0;
    }
    /**
     * Closes all three helpers used by genReceiptSale; every exit path calls this once.
     */
    private void closeReceiptDbs(dbCookie cookie, dbBigBuyCredit credit, dbPI pi) {
        cookie.close();
        credit.close();
        pi.close();
    }
    //endregion code genReceiptSale in tax invoice

    //region request code send to wf model then receive data running number.
    public void requestData(String sPrefix) {
        // Without a secure key nothing is sent. getRunning then leaves "PIRuning" unset, so the
        // next onCreate tries again.
        if(CsgProviderHelper.getSecureKey().isEmpty()) { return; }
        // The body names the user and organisation; a JSONException is ignored, and the request is
        // still sent with whatever was put.
        JSONObject json_script = new JSONObject();
        try {
            json_script.put("s_cuacc", _Global.getUserEmail());
            json_script.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String json = json_script.toString();
        // The bundle names the server function "s_get_last_doc_number", passes the JSON body under
        // that same key and passes the book list as "s_prefix".
        Bundle b = new Bundle();
        String sGid = _Global.getGID("request");
        b.putString("s_prefix",sPrefix);
        b.putString("s_function","s_get_last_doc_number");
        b.putString("s_get_last_doc_number",json);

        //start class wait return code running response.
        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this,b,"รอค้นเลขที่เอกสาร",15);

        // Polls on the main thread every 300 ms until the request reports completion or an error.
        // An error stops polling and closes this screen only when isClose is true.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override public void run() {
                // On completion the result JSON goes to setRunning with the application context,
                // and polling stops because nothing is re-posted.
                if (rr.isComplete) {
                    JSONObject json = rr.jResult;
                    //set running document number.
                    rr.setRunning(json,getApplicationContext());
                } else if (rr.isError()) {
                    if(rr.isClose()) {
                        finish();
                    }
                } else {
                    handler.postDelayed(this,300);
                }
            }
        });
    }
    //endregion request code send to wf model then receive data running number.

    //region this page code
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so none of the menu ids below come from this activity.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //action icon bar
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            // The action bar's up arrow behaves like the back button.
            super.onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }
        else if (id == R.id.action_report) {
            startActivity(new Intent(this, PosPaperViewActivity.class));
            return true;
        } else if (id == R.id.action_report1) {
            startActivity(new Intent(this, PosPaperViewActivity2.class));
            return true;
        } else if (id == R.id.action_report2) {
            startActivity(new Intent(this, PosItemsViewActivity.class));
            return true;
        } else if (id == R.id.action_print) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    /**
     * The provider helper's sign-out runs before MainActivity is started.
     */
    private void SignOut() {
        new CsgProviderHelper().SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void RefreshMenu() {
        Intent myIntent = new Intent(this, PosItemsViewActivity.class);
        this.startActivity(myIntent);
    }
    //endregion this page code

    //region result from the document view: update the status of the opened row.
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK for RESULT_STATUS, and writes the returned "status" into the
        // remembered row's action code. Example: "cancel" redraws the row disabled with the cancel
        // label, and a missing status becomes "", which draws the row as open.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if(requestCode == RESULT_STATUS){
                //update received status into the list in runtime.
                String status = data.getStringExtra("status");
                status = (status ==null) ? "" : status;
                // iLastPosition is static and may not fit this list, so an out-of-range or unset
                // position is ignored.
                if (iLastPosition < 0 || iLastPosition >= mXSactHeadList.size()) return;
                modelCreditXSact row = mXSactHeadList.get(iLastPosition);
                row.setACDC(status);
                mXSactHeadList.set(iLastPosition,row);
                // The adapter shares mXSactHeadList, so this notify redraws the changed row.
                mDataAdapter.notifyDataSetChanged();

            }
        }
    }
    //endregion result from the document view
}
