/*
 * Lists locally stored credit sale documents page by page and lets the user open, advance, cancel
 * or close them, or pick one as the source of a receipt (ri_head extra) or of a bill (pos_lay_head
 * extra). onCreate applies translated labels, wires up the list and loads the first page through
 * GetDataFromLocalStorage, which fills mXSactHeadList through the adapter. Tapping a row copies
 * that document's head and items into the temporary tables for the current mode. It then either
 * signals the calling screen and finishes, or opens the document viewer. Moving a row's status
 * spinner to the last status creates a receipt with a new running number through genReceiptSale,
 * and getRunning first fetches that number from the server when none is stored.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class POSCreditListActivity extends AppCompatActivity {
    /**
     * Position of the row last opened in POSCreditActivity, read back in onActivityResult to know
     * which row to update. It is static, so every instance of this activity shares it; -1 means no
     * row has been opened yet.
     */
    static int iLastPosition = -1;
    /**
     * mXSactHeadList is the same list object the adapter was built on, so rows added through the
     * adapter show up here, and findXSactByNumber and onActivityResult read them.
     * onClickHasBalance replaces list and adapter together to keep them paired.
     */
    ArrayList<modelCreditXSact> mXSactHeadList,mXSactItemList;
    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private CallBackService callBackService;
    private boolean boolBounded =false;
    private Bundle bundleSearchProduct  = null;
    Handler handlerProduct = new Handler();

    iXSactAdapter mDataAdapter = null;
    /**
     * Number of cursor rows already consumed, counting rows the mode filters skipped, used as the
     * query offset for the next page.
     */
    int intStartOffset = 0;
    /**
     * Page size passed to getPosHead; each load reads at most this many head rows.
     */
    int intLimit = 4;
    /**
     * Set to true once a local page comes back empty, meaning local storage has no more rows past
     * intStartOffset.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True only while GetDataFromLocalStorage runs; reset at its end.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Footer row added to the list in onCreate and kept hidden.
     */
    View loadMoreView;
    /**
     * Default texts keyed by view resource name; getTranslateFromDb passes the matching entry to
     * genView for each translated view.
     */
    ContentValues cvText;

    /**
     * Status codes stored in s_inv_process_status. The array index is also the spinner position
     * and the index into sName, and the spinner only allows a move to a higher index, so the order
     * processing, bill, complete defines the allowed forward path.
     */
    final String[] sVal = {"processing", "bill", "complete"};
    /**
     * Display labels for the status spinner and confirmation text, in the same order as sVal; both
     * arrays must keep the same length because indexes are shared.
     */
    final String[] sName = {
            "รอดำเนินการ",
            "ออกใบวางบิล",
            "รับเงินแล้ว"
    };

    /**
     * Request code used when a row opens POSCreditActivity; onActivityResult only acts on results
     * carrying this code.
     */
    final int RESULT_STATUS = 5;
    /**
     * Builds cvText with the default header text; it must run before getTranslateFromDb, which
     * reads cvText for every view it translates.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtHeader","รายการรับเงิน");
    }
    /**
     * Applies stored translations for LIST_CREDIT_ACTIVITY in the user's language. Each row names
     * a view by resource name, which getIdentifier turns into an id, and genView applies the text,
     * type and the cvText default to that view. When the query returns no rows, the texts are
     * generated first, the empty cursor is closed, and a new query is read and applied the same
     * way. The cursor and the dbTranslate helper are closed before returning.
     */
    private void getTranslateFromDb() {
        String sLangCode = new dbUserProfile(this).getMyLanguage();
        dbTranslate tr = new dbTranslate(this);
        Cursor curTranslate = tr.getAllItemFromActivity("LIST_CREDIT_ACTIVITY", sLangCode);
        if(curTranslate != null) {
            curTranslate.moveToFirst();
            int countTranslate = curTranslate.getCount();
            if (countTranslate > 0) {
                if (countTranslate < 1) {
                    tr.genTextFromListCredit(null);
                    tr.genEmptyTextListCredit(sLangCode);
                    curTranslate = tr.getAllItemFromActivity("LIST_CREDIT_ACTIVITY", sLangCode);
                    curTranslate.moveToFirst();
                    countTranslate = curTranslate.getCount();
                }
                // The loop counts rows and advances the cursor by hand with moveToNext at the end
                // of each pass.
                for (int i = 0; i < countTranslate; i++) {
                    String sItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_r_id"));
                    String sWord = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_text"));
                    String sType = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when no id resource has that name, so rows naming
                    // views that are not in this app are skipped by the idR > 0 test.
                    final int idR = getResources().getIdentifier(sItem, "id", getPackageName());
                    if (idR > 0) {
                        tr.genView(POSCreditListActivity.this, this.getWindow().getDecorView(), idR, sWord, sType, sItem, sLangCode, "LIST_CREDIT_ACTIVITY", cvText.getAsString(sItem));
                    }
                    curTranslate.moveToNext();
                }
            } else {
                // no translations stored yet: generate them, then apply
                tr.genTextFromListCredit(null);
                tr.genEmptyTextListCredit(sLangCode);
                // The empty cursor is closed before the variable is reused for the second query,
                // so it is not left open.
                curTranslate.close();
                curTranslate = tr.getAllItemFromActivity("LIST_CREDIT_ACTIVITY", sLangCode);
                if(curTranslate != null) {
                    curTranslate.moveToFirst();
                    countTranslate = curTranslate.getCount();
                    for (int i = 0; i < countTranslate; i++) {

                        String sItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_r_id"));
                        String sWord = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_text"));
                        String sType = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_type"));

                        final int idR = getResources().getIdentifier(sItem, "id", getPackageName());
                        if (idR > 0) {
                            tr.genView(POSCreditListActivity.this, this.getWindow().getDecorView(), idR, sWord, sType, sItem, sLangCode, "LIST_CREDIT_ACTIVITY", cvText.getAsString(sItem));
                        }
                        curTranslate.moveToNext();
                    }
                }

            }
            // Closes whichever cursor is current at this point, the first one or the one from the
            // second query.
            curTranslate.close();
        }
        tr.close();
    }

    /**
     * Nothing is reloaded on resume; rows are loaded only from onCreate, the scroll listener and
     * onClickHasBalance.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called first, before any translation or list data is read in this method.
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_pos_credit_list);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);


        // cvText must exist before getTranslateFromDb runs, since each applied translation looks
        // up its default there.
        setCvTextDefault();
        getTranslateFromDb();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);
        ListView lv = (ListView)this.findViewById(R.id.listViewPos);
        // The footer is attached before the adapter is set, which older Android versions require
        // for footers, and is hidden right away.
        lv.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList = new ArrayList<modelCreditXSact>();
        // With a ri_head extra the list uses the selection row layout and a different header text;
        // otherwise the normal credit row layout. onClickHasBalance always rebuilds with the
        // normal layout.
        if(getIntent().getStringExtra("ri_head") != null) {
            ((TextView) this.findViewById(R.id.txtHeader)).setText("รายการ Invoice");
            mDataAdapter = new iXSactAdapter(this, R.layout.lv_rb_select_list, mXSactHeadList);
        } else {
            mDataAdapter = new iXSactAdapter(this, R.layout.lv_pos_credit_list, mXSactHeadList);

        }
        lv.setAdapter(mDataAdapter);
        lv.setTextFilterEnabled(true);

        // Reads the tapped item but takes no action; row taps are handled by the click listener
        // each row gets in getView.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                modelCreditXSact obj = (modelCreditXSact)parent.getItemAtPosition(position);

            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            // Every scroll callback loads the next page from intStartOffset, without checking
            // boolLoadingInProgress. For example, after 12 rows have been consumed the next
            // callback queries offset 12. Once local storage is exhausted, each further call reads
            // an empty page and only sets boolGetDataFromCloud and resets the temporary view.
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){

                GetDataFromLocalStorage();
            }

        });
        // Loads the first page before getRunning, which may start a server request.
        GetDataFromLocalStorage();

        getRunning();
    }

    /**
     * Makes sure a receipt running number can be derived later. SharedPreferences "DocRuning"
     * holds it under RIRuning with -1 as the missing marker. When it is missing, one entry is
     * built per type in _gb.sRefTypes as type, book and "/1", joined by commas. For example, types
     * T1 and T2 with books B1 and B2 give "T1B1/1,T2B2/1". The list is sent with the document
     * suffix through requestData.
     */
    public void getRunning() {
        dbCookie dc = new dbCookie(this);
        String sSuffix = _Global.getXSactSuffix();
        String sTypeXSact = dc.getMobileRefType("RI");
        String sBookXSact = dc.getXSactBook(sTypeXSact);
        String sHW = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", the same rule genReceiptSale uses.
        sHW = sHW.equalsIgnoreCase("--") ? "1" : sHW;
        SharedPreferences sp = getSharedPreferences("DocRuning",MODE_PRIVATE);
        int iPrevRNo = sp.getInt("RIRuning",-1);
        // no stored running number yet: ask the server for the last document numbers
        if(iPrevRNo == -1) {
            String sList = "";
            for(String sType: _gb.sRefTypes) {
                String sBookX = dc.getXSactBook(sType);
                // The comma separator is added only once sList already holds an entry.
                sList += (sList == "" ? "" : ",")+ sType+ sBookX+"/1";
            }
            requestData(sList, sSuffix);
        }

    }

    public void onClickReport1(View view) {
        startActivity(new Intent(this, PosPaperViewActivity2.class));
    }

    public void onClickReport2(View view) {
        startActivity(new Intent(this, PosItemsViewActivity.class));
    }

    /**
     * Loads one page of at most intLimit head rows from dbPOSCredit starting at intStartOffset,
     * builds a modelCreditXSact for each and appends those that pass the current mode's filter.
     * The offset advances for every row read, kept or skipped. With offset 0 and a page of 4 rows
     * of which 2 are skipped, the offset becomes 4 and two rows are added. An empty page only sets
     * boolGetDataFromCloud. The dbPOSCreditTemp view is reset after every call.
     */
    private void GetDataFromLocalStorage()
    {
        CheckBox ckHasBalance = (CheckBox)this.findViewById(R.id.ckHasBalance);
        // The checkbox is read on every call, so toggling it affects only pages loaded afterwards;
        // onClickHasBalance reloads from the start to apply it to the whole list.
        boolean boolHasBalance = ckHasBalance.isChecked() ? true: false;
        boolLoadingInProgress = true;
        dbPOSCredit db = new dbPOSCredit(this);

        Cursor cur = db.getPosHead(intLimit, intStartOffset,null);
        int intCount = 0;
        if (cur != null) {
            intCount = cur.getCount();
            cur.moveToFirst();
        }

        // An empty page means local storage is exhausted. It sets boolGetDataFromCloud and closes
        // the cursor.
        if (intCount == 0) {
            boolGetDataFromCloud = true;
            if (cur != null) cur.close();
        } else {
            for (int i = 0; i < intCount; i++) {
                // Incremented before the filters run, so a row skipped by a filter still moves the
                // next page past it.
                intStartOffset++;
                double dPaid = cur.getDouble(cur.getColumnIndex("s_pos_credit_head_total_paid_amt"));
                String sAddChgDelCancel = cur.getString(cur.getColumnIndex("s_addchgdelcancel"));

                String sDocDateOrg = cur.getString(cur.getColumnIndex("s_docdate"));
                // The stored document date is converted to the input display format before it is
                // put in the model.
                String sDocDate = _Global.toInputDateFormat(sDocDateOrg, null, null);

                String sGidNumber = cur.getString(cur.getColumnIndex("s_code_inumber"));
                String sCuName = cur.getString(cur.getColumnIndex("s_pos_credit_head_gperson_name"));
                // The paid total is turned into display text here; the model keeps only that
                // string, not the number.
                String sPaidAmt = CsgProviderHelper.Format(1, dPaid);
                String strCurrency = cur.getString(cur.getColumnIndex("s_pos_credit_head_currency"));

                modelCreditXSact objXSact = new modelCreditXSact();
                objXSact.setDate(sDocDate);
                objXSact.setXSactNumber(sGidNumber);
                objXSact.setCustName(sCuName);
                objXSact.setAmt(sPaidAmt);
                objXSact.setCurrency(strCurrency);
                objXSact.setACDC(sAddChgDelCancel);

                int iRowID;
                String strSendStatus, strNeedConf, sTimeUpload;

                strSendStatus = cur.getString(cur.getColumnIndex("send_status"));
                iRowID = cur.getInt(cur.getColumnIndex("_id"));
                strNeedConf = cur.getString(cur.getColumnIndex("need_confirm_sending"));
                sTimeUpload = cur.getString(cur.getColumnIndex("s_save_timestamp_upd_edit"));

                objXSact.setiRowID(iRowID);
                objXSact.setStrNeedConf(strNeedConf);
                objXSact.setStrSendStatus(strSendStatus);
                objXSact.setsTimeUpload(sTimeUpload);


                String sDocStatus = cur.getString(cur.getColumnIndex("s_inv_process_status"));
                String sPrintStatus = cur.getString(cur.getColumnIndex("inv_print_status"));
                // A document without a process status is treated as the first status, processing.
                if(sDocStatus == null) {
                    sDocStatus = sVal[0];
                }
                // Null becomes empty so the isEmpty tests below can run; the model already
                // received the value as read from the cursor.
                sAddChgDelCancel = sAddChgDelCancel == null ? "" : sAddChgDelCancel;
                String refByList = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                refByList = refByList == null ?  "" : refByList;

                objXSact.setInvRef(refByList);

                String sHavePaidAll = cur.getString(cur.getColumnIndex("s_pos_credit_head_ri_is_pay_all"));
                double dHaveExBalance = cur.getDouble(cur.getColumnIndex("s_pos_credit_head_ri_balance"));
                double dAlreadyPaidEx = cur.getDouble(cur.getColumnIndex("s_pos_credit_head_ri_paid_amt"));

                // skip documents that are not selectable in the current mode
                if(getIntent().getStringExtra("ri_head") != null) {
                    // && binds tighter than ||, so a row is skipped when it is complete with a
                    // zero balance, or when it has any add/change/delete/cancel value. A complete
                    // row with a balance of 250 stays; a processing row marked cancel is skipped.
                    if (sDocStatus.equalsIgnoreCase(sVal[2]) && dHaveExBalance == 0 || !sAddChgDelCancel.isEmpty()) {
                        cur.moveToNext();
                        continue;
                    }
                } if(getIntent().getStringExtra("pos_lay_head") != null) {
                    if (sDocStatus.equalsIgnoreCase(sVal[2]) || !sAddChgDelCancel.isEmpty() || sDocStatus.equalsIgnoreCase(sVal[1])) {
                        cur.moveToNext();
                        continue;
                    }
                } else if(boolHasBalance) {
                    // With the checkbox ticked outside bill mode, the same rule as the ri_head
                    // filter applies: complete with no balance, or any add/change/delete/cancel
                    // value, hides the row.
                    if (sDocStatus.equalsIgnoreCase(sVal[2]) && dHaveExBalance == 0 || !sAddChgDelCancel.isEmpty()) {
                        cur.moveToNext();
                        continue;
                    }
                }

                objXSact.setsDocStatus(sDocStatus);
                objXSact.setsPrintStatus(sPrintStatus);

                String sReqCancel = cur.getString(cur.getColumnIndex("s_req_cancel"));
                String sReqClosed = cur.getString(cur.getColumnIndex("s_req_closed"));

                // Missing request flags default to "0"; the long-press dialog in getView treats
                // only "1" as already cancelled or closed.
                sReqCancel = sReqCancel == null ? "0" : sReqCancel;
                sReqClosed = sReqClosed == null ? "0" : sReqClosed;

                objXSact.setsCancel(sReqCancel);
                objXSact.setsClose(sReqClosed);


                // The adapter's add only appends to the shared list, so a single
                // notifyDataSetChanged after the loop refreshes the view once per page.
                mDataAdapter.add(objXSact );
                cur.moveToNext();
            }
            cur.close();

            mDataAdapter.notifyDataSetChanged();
        }
        boolLoadingInProgress = false;

        // Runs after every load, including empty pages, so the credit temporary view is cleared
        // whenever this method is called.
        dbPOSCreditTemp dt = new dbPOSCreditTemp(this);
        dt.resetView();
        dt.close();
    }
    /**
     * Case-insensitive linear search of the rows loaded so far by document number. It returns null
     * when the list is empty or no row matches; rows not yet paged in are never found.
     */
    modelCreditXSact findXSactByNumber(String inNumber)  {
        if(mXSactHeadList.isEmpty())
            return null;
        int iPosition = 0;
        boolean boolFound = false;
        for(iPosition = 0; iPosition < mXSactHeadList.size(); iPosition++)
        {
            modelCreditXSact obj = mXSactHeadList.get(iPosition);
            if(obj.getXSactNumber().equalsIgnoreCase(inNumber))
            {
                boolFound = true;
                break;
            }
        }
        return boolFound ? mXSactHeadList.get(iPosition) : null;
    }

    /**
     * Binds modelCreditXSact rows to the layout chosen by the caller and reuses inflated rows
     * through HeadViewHolder tags. Besides filling the text fields, getView attaches per-row
     * behaviour: the status spinner rules, the resend icon, the tap that loads the document into
     * temporary tables, and the long press that cancels or closes. pXSactHeadList is the list
     * object passed in, which is mXSactHeadList.
     */
    private class iXSactAdapter extends ArrayAdapter<modelCreditXSact> {
        Context ctx;
        int layoutResourceId;
        private ArrayList<modelCreditXSact> pXSactHeadList = null;

        /**
         * Caches the child views of one inflated row. sCancelText keeps the layout's own cancel
         * label so a recycled row that showed the close text can be set back to it.
         */
        private class HeadViewHolder {
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            ImageView imgResend;
            ImageView imgPrint;

            TextView txtAmt;
            TextView txtCurrency;
            RelativeLayout rlrowPos;
            TableLayout tablayoutItem;
            Spinner spStatus;
            TextView textCancel;
            CharSequence sCancelText;



        }
        public iXSactAdapter(Context context, int layoutResourceId, ArrayList<modelCreditXSact> objects) {
            super(context, layoutResourceId, objects);
            this.ctx = context;
            this.pXSactHeadList = objects;
            this.layoutResourceId = layoutResourceId;
        }
        /**
         * Appends straight to the backing list instead of going through ArrayAdapter's add, so no
         * change notification is sent; every caller must call notifyDataSetChanged itself.
         */
        @Override
        public void add(modelCreditXSact objSaleXSact)
        {
            Log.v("AddView", objSaleXSact.getXSactNumber() );
            pXSactHeadList.add(objSaleXSact);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            HeadViewHolder holder = null;
            Log.v("ConvertView", String.valueOf(position));
            // A new row is inflated, its children are looked up, its spinner gets its own adapter
            // over sName, and the holder is stored as the row's tag; recycled rows take the holder
            // back from the tag.
            if(row == null)
            {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new HeadViewHolder();
                holder.txtDate = (TextView)row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView)row.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView)row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView)row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView)row.findViewById(R.id.textCurrency);
                holder.rlrowPos = (RelativeLayout)row.findViewById(R.id.rlrowPosx);
                holder.spStatus = (Spinner)row.findViewById(R.id.spStatus);
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                        ctx, R.layout.simple_dropdown_item_small, sName);
                holder.spStatus.setAdapter(spinnerArrayAdapter);
                holder.imgResend = (ImageView)row.findViewById(R.id.imgResend);
                holder.imgPrint = (ImageView)row.findViewById(R.id.imgPrint);
                holder.textCancel = (TextView)row.findViewById(R.id.textCancel);
                // Captured once per inflated row, before any bind changes the text.
                holder.sCancelText = holder.textCancel.getText();

                row.setTag(holder);

            }
            else  holder = (HeadViewHolder) row.getTag();
            final modelCreditXSact saleXSact = pXSactHeadList.get(position);
            final String acdc = saleXSact.getACDC();
            final String sDocStatus = saleXSact.getsDocStatus();
            final String printStatus = saleXSact.getsPrintStatus();

            holder.txtDate.setText(saleXSact.getDate());
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText( saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());
            // The spinner is reset to index 0 and then moved to the index whose sVal matches the
            // document status; a null or unmatched status leaves both the spinner and iCurrent at
            // 0.
            holder.spStatus.setSelection(0);
            holder.imgPrint.setVisibility(View.GONE);
            int iCurrent = 0;
            if(sDocStatus != null) {
                for (int i = 0; i < sVal.length; i++) {
                    if (sDocStatus.equalsIgnoreCase(sVal[i])) {
                        holder.spStatus.setSelection(i);
                        iCurrent = i;
                        break;
                    }
                }
            }

            // Both selection modes hide the spinner, so statuses can only be changed in the plain
            // list.
            if(getIntent().getStringExtra("ri_head") != null || getIntent().getStringExtra("pos_lay_head") != null) {
                holder.spStatus.setVisibility(View.GONE);

            } else {
                // Captures the status index at bind time; the listener compares the chosen
                // position with it to decide whether the move goes forward, backward or nowhere.
                final int iCurrentFinal = iCurrent;
                holder.spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                        String selected = parent.getItemAtPosition(position).toString();
                        // status may only move forward
                        if(iCurrentFinal != position && iCurrentFinal < position) {
                            String sMsg = "ต้องการเปลี่ยนสถานะรายการนี้เป็น '" + sName[position] + "'ใช่หรือไม่";

                            LayoutInflater inflaterA = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View alertLayout = inflaterA.inflate(R.layout.alert_dialog_warning, null);
                            AlertWarningDialog myAlertDialogLocate = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertLayout);
                            myAlertDialogLocate.setsDetail1(sMsg);
                            myAlertDialogLocate.setShowImage(false);
                            myAlertDialogLocate.setTextFromDb();



                            // Confirming a forward move to complete calls genReceiptSale. A
                            // positive result stores the new status in the model. Otherwise the
                            // spinner is put back on the document's current status and a retry
                            // toast is shown. Confirming any other forward move, such as
                            // processing to bill, only puts the spinner back and shows a toast;
                            // the status is not changed.
                            myAlertDialogLocate.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (sVal[position].equalsIgnoreCase("complete")) {
                                        // The target position is passed along so genReceiptSale
                                        // writes sVal at that index as the source document's new
                                        // status.
                                        int iResult = genReceiptSale(saleXSact.getXSactNumber(), position);
                                        if(iResult > 0) {
                                            saleXSact.setsDocStatus(sVal[position]);
                                        } else {
                                            // Restoring first selects 0 and then the index
                                            // matching the stored status; a null status leaves the
                                            // spinner at 0.
                                            parent.setSelection(0);
                                            if(sDocStatus != null) {
                                                for (int i = 0; i < sVal.length; i++) {
                                                    if (sDocStatus.equalsIgnoreCase(sVal[i])) {
                                                        parent.setSelection(i);
                                                        Toast.makeText(ctx, "กรุณาลองใหม่", Toast.LENGTH_LONG).show();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        for(int i = 0; i < sVal.length; i++) {
                                            if (sDocStatus.equalsIgnoreCase(sVal[i])) {
                                                parent.setSelection(i);
                                                Toast.makeText(ctx, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                        }

                                    }
                                    dialog.dismiss();
                                    // Rebinds all rows so the changed status and spinner rules
                                    // take effect.
                                    notifyDataSetChanged();

                                }});
                            // Declining puts the spinner back on the document's current status
                            // without any change.
                            myAlertDialogLocate.setNeutralButton(android.R.string.no,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // restore the previous selection
                                    parent.setSelection(0);

                                    if(sDocStatus != null) {
                                        for (int i = 0; i < sVal.length; i++) {
                                            if (sDocStatus.equalsIgnoreCase(sVal[i])) {
                                                parent.setSelection(i);
                                                break;
                                            }
                                        }
                                    }

                                    dialog.dismiss();
                                }});
                            myAlertDialogLocate.show();
                        }
                        else  if(iCurrentFinal > position) {
                            LayoutInflater inflaterA = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View alertLayout = inflaterA.inflate(R.layout.alert_dialog_warning, null);
                            AlertWarningDialog myAlertDialogLocate = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertLayout);
                            myAlertDialogLocate.setsDetail1("ไม่สามารถเปลี่ยนสถานะได้");
                            myAlertDialogLocate.setShowImage(false);
                            myAlertDialogLocate.setTextFromDb();


                            myAlertDialogLocate.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // restore the previous selection
                                    parent.setSelection(0);
                                    if(sDocStatus != null) {
                                        for (int i = 0; i < sVal.length; i++) {
                                            if (sDocStatus.equalsIgnoreCase(sVal[i])) {
                                                parent.setSelection(i);
                                                break;
                                            }
                                        }
                                    }
                                    dialog.dismiss();

                                }});
                            myAlertDialogLocate.show();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            // The print icon was hidden earlier in this bind so recycled rows do not keep it; it
            // shows only for a non-empty print status.
            if(printStatus != null) {
                if (!printStatus.isEmpty()) {
                    holder.imgPrint.setVisibility(View.VISIBLE);
                }
            }

            String sCancel = saleXSact.getsCancel();
            String sClose = saleXSact.getsClose();
            // Cancelled and closed rows get the disabled background, the cancel or close label and
            // no spinner. Other rows get the clickable background, and the spinner shows only
            // outside the selection modes. Cancelled rows set the label back to sCancelText
            // because a recycled row may still show the close text.
            if(acdc.equalsIgnoreCase("cancel")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText(holder.sCancelText);
                holder.textCancel.setVisibility(View.VISIBLE);
                holder.spStatus.setVisibility(View.GONE);
            }
            else if(acdc.equalsIgnoreCase("close")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText("ปิด");
                holder.textCancel.setVisibility(View.VISIBLE);
                holder.spStatus.setVisibility(View.GONE);
            }
            else {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                holder.textCancel.setVisibility(View.GONE);
                if(getIntent().getStringExtra("ri_head") != null || getIntent().getStringExtra("pos_lay_head") != null) {
                    holder.spStatus.setVisibility(View.GONE);
                } else {
                    holder.spStatus.setVisibility(View.VISIBLE);
                }
            }
            // Only some row layouts contain the resend icon, hence the null check. The icon stays
            // hidden unless the last upload time parses, is more than 30 seconds before now, and
            // the send status is "40" or "30". An upload at 10:00:00 checked at 10:00:45 is
            // compared against 10:00:15, so the icon shows.
            if (holder.imgResend != null) {
                holder.imgResend.setVisibility(View.GONE);
                String strTime = "";
                final int rowId = saleXSact.getiRowID();
                final String needConfirmSending = saleXSact.getStrNeedConf();
                strTime = saleXSact.getsTimeUpload();
                if (strTime != null) {
                    String dateNow = "";
                    Date dtTrDate = null, dtNow = null;
                    dateNow = _Global.CurrentDbDate(0, 0, 0);
                    // The stored upload time and the current database date are parsed with the
                    // same pattern; a parse failure is printed and the icon stays hidden.
                    SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        dtTrDate = sdt.parse(strTime);
                        dtNow = sdt.parse(dateNow);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dtNow);
                        cal.add(Calendar.SECOND, -30);
                        Date comp = cal.getTime();
                        // offer a resend only for uploads older than 30 seconds
                        if (dtTrDate.getTime() < comp.getTime())
                        {
                            if (saleXSact.getStrSendStatus().equalsIgnoreCase("40") || saleXSact.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                // Tapping marks the row's send status as "30" in dbPOSCredit, sets
                                // the global new-data flag and hides the icon. The model object
                                // keeps its old send status.
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dbPOSCredit db = new dbPOSCredit(getApplicationContext());

                                        db.MyServiceMarkStatus2(false, rowId, "30", needConfirmSending, "");
                                        db.close();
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
            // A tap builds the working copy of this document. It reads the item and head cursors
            // and clears the credit, RI, bill and print temporary tables. Then it fills the RI
            // tables in ri_head mode, the bill tables in pos_lay_head mode, or the credit
            // temporary and print tables otherwise. Finally it signals the calling screen and
            // finishes, or opens POSCreditActivity in view-only mode.
            row.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String xSactNumber = saleXSact.getXSactNumber();
                    ContentValues cvEach = new ContentValues();
                    cvEach.clear();
                    dbPOSCredit db = new dbPOSCredit(ctx);
                    Cursor cur = db.getPosViewItems(xSactNumber);

                    dbPOSCreditTemp dt = new dbPOSCreditTemp(ctx);
                    // All target tables are cleared before writing, so only this document's rows
                    // are in them afterwards.
                    dt.resetView();




                    dbRITemp drt = new dbRITemp(ctx);
                    drt.resetTables();
                    dbPOSBill dbPB = new dbPOSBill(ctx);
                    dbPB.resetTablesT();
                    dbGenPrint dbGP = new dbGenPrint(ctx);
                    dbGP.resetTables();


                    ContentValues cv = new ContentValues();
                    ContentValues cvPrint = new ContentValues();
                    if(getIntent().getStringExtra("ri_head") != null){
                        dbRI dri = new dbRI(ctx);
                        String  sGid = "";
                        Cursor cur1 = db.getPosViewHead(xSactNumber);
                        if (cur != null) {
                            int intCount = cur1.getCount();
                            cur1.moveToFirst();
                            sGid         = cur1.getString(cur1.getColumnIndex("s_gid"));
                            String sScnList = cur1.getString(cur1.getColumnIndex("s_ref_by_list"));
                            sScnList        = sScnList == null ? "" : sScnList;

                            getQtyByDoc(sScnList, sGid);
                        }

                    }


                    int iCountI = 0;
                    if (cur != null) {
                        iCountI = cur.getCount();
                        cur.moveToFirst();
                    }
                    // The head's s_ref_by_list names the documents that already reference this
                    // one; getQtyByDoc turns it into the quantities those documents used, keyed by
                    // barcode plus item code, and stores them in cvScn.
                    Cursor cur1 = db.getPosViewHead(xSactNumber);
                    int iCountV = 0;
                    String sScnList = "";
                    ContentValues cvScn = new ContentValues();
                    if (cur != null) {
                        iCountV = cur1.getCount();
                        cur1.moveToFirst();
                        String sGid         = cur1.getString(cur1.getColumnIndex("s_gid"));
                        sScnList            = cur1.getString(cur1.getColumnIndex("s_ref_by_list"));
                        sScnList            = sScnList == null ? "" : sScnList;
                        // quantities already used by referencing documents
                        cvScn               = getQtyByDoc(sScnList, sGid);
                    }
                    // Starts as "1" and drops to "0" on the first item in the default branch whose
                    // product type is not "3"; it is written to the print head below.
                    String sIsService = "1";
                    if (iCountI > 0) {
                        for (int i = 0; i < iCountI; i++) {

                            String sInternalNumberSec = cur.getString(cur.getColumnIndex("s_pos_credit_item_head_internal_number"));
                            String sBarCode = cur.getString(cur.getColumnIndex("s_pos_credit_item_barcode"));
                            String sProName = cur.getString(cur.getColumnIndex("s_pos_credit_item_name"));
                            String sProQty = cur.getString(cur.getColumnIndex("s_pos_credit_item_qty"));
                            String sProPrice = cur.getString(cur.getColumnIndex("s_pos_credit_item_price"));
                            String sCurrency = cur.getString(cur.getColumnIndex("s_pos_credit_item_currency"));
                            String sProAmt = cur.getString(cur.getColumnIndex("s_pos_credit_item_amt"));
                            String sDocDate = cur.getString(cur.getColumnIndex("s_docdate"));
                            String sNewOrView = cur.getString(cur.getColumnIndex("my_pos_credit_new_or_view"));
                            String sUnitmName = cur.getString(cur.getColumnIndex("s_unitm_name"));
                            String sItemCode  = cur.getString(cur.getColumnIndex("s_pos_credit_item_code"));

                            ContentValues cue = new ContentValues();
                            // Items copied for a receipt carry only the quantity not yet used by
                            // referencing documents.
                            if (getIntent().getStringExtra("ri_head") != null) {
                                String sSeq = "00000";
                                double dProQty = cur.getDouble(cur.getColumnIndex("s_pos_credit_item_qty"));
                                final double PRICE = cur.getDouble(cur.getColumnIndex("s_pos_credit_item_price"));
                                // skip items whose remaining quantity is used up
                                if(PRICE == 0) {
                                    // Zero-price items look up the key barcode + code + "_00000";
                                    // priced items look up barcode + code, and only when cvScn has
                                    // entries. With quantity 5 and 3 already used, "2.0000" is
                                    // stored; with 5 used the item is skipped.
                                    if(cvScn.getAsDouble(sBarCode+sItemCode+"_"+sSeq) != null) {

                                        dProQty =  dProQty - cvScn.getAsDouble(sBarCode+sItemCode+"_"+sSeq);

                                        if(dProQty <= 0) {
                                            cur.moveToNext();
                                            continue;
                                        }
                                    }
                                } else if(cvScn.size() > 0) {
                                    if(cvScn.getAsDouble(sBarCode+sItemCode) != null) {

                                        dProQty =  dProQty - cvScn.getAsDouble(sBarCode+sItemCode);

                                        if(dProQty <= 0) {
                                            cur.moveToNext();
                                            continue;
                                        }
                                    }
                                }


                                cue.put("s_ri_item_head_internal_number", sInternalNumberSec);
                                cue.put("s_ri_item_barcode", sBarCode);
                                cue.put("s_ri_item_name", sProName);
                                // The remaining quantity is written with four decimals in the
                                // default locale.
                                cue.put("s_ri_item_qty", String.format("%.4f", dProQty));
                                cue.put("s_ri_item_price", sProPrice);
                                cue.put("s_ri_item_currency", sCurrency);
                                cue.put("s_ri_item_amt", sProAmt);
                                cue.put("my_ri_new_or_view", "");
                                cue.put("s_cuacc", _Global.getUserEmail());
                                cue.put("s_orgcode", _Global.getOrgCode());
                                cue.put("s_docdate", sDocDate);
                                cue.put("s_unitm_name", sUnitmName);
                                cue.put("s_gprod_type", cur.getString(cur.getColumnIndex("s_gprod_type")));
                                cue.put("s_ri_item_code", sItemCode);

                                drt.getViewItemsPos(cue);
                            } else if(getIntent().getStringExtra("pos_lay_head") != null){

                                // Bill mode uses the same remaining-quantity rule, without the
                                // zero-price key variant.
                                double dProQty = cur.getDouble(cur.getColumnIndex("s_pos_credit_item_qty"));
                                if(cvScn.size() > 0) {
                                    if(cvScn.getAsDouble(sBarCode+sItemCode) != null) {

                                        dProQty =  dProQty - cvScn.getAsDouble(sBarCode+sItemCode);

                                        if(dProQty <= 0) {
                                            cur.moveToNext();
                                            continue;
                                        }
                                    }
                                }


                                cue.put("s_pos_lay_item_head_internal_number", sInternalNumberSec);
                                cue.put("s_pos_lay_item_barcode", sBarCode);
                                cue.put("s_pos_lay_item_name", sProName);
                                cue.put("s_pos_lay_item_qty", String.format("%.4f", dProQty));
                                cue.put("s_pos_lay_item_price", sProPrice);
                                cue.put("s_pos_lay_item_currency", sCurrency);
                                cue.put("s_pos_lay_item_amt", sProAmt);
                                cue.put("my_pos_lay_new_or_view", "");
                                cue.put("s_cuacc", _Global.getUserEmail());
                                cue.put("s_orgcode", _Global.getOrgCode());
                                cue.put("s_docdate", sDocDate);
                                cue.put("s_unitm_name", sUnitmName);
                                cue.put("s_gprod_type", cur.getString(cur.getColumnIndex("s_gprod_type")));
                                cue.put("s_pos_lay_item_code", sItemCode);

                                dbPB.getViewItemsPos(cue);
                            } else {
                                // In the plain list mode each item is copied unchanged, marked
                                // "V", into the credit temporary table, and a matching row goes to
                                // the print item table.
                                cvEach.clear();
                                cvEach.put("s_pos_credit_item_head_internal_number", sInternalNumberSec);
                                cvEach.put("s_pos_credit_item_barcode", sBarCode);
                                cvEach.put("s_pos_credit_item_name", sProName);
                                cvEach.put("s_pos_credit_item_qty", sProQty);
                                cvEach.put("s_pos_credit_item_price", sProPrice);
                                cvEach.put("s_pos_credit_item_currency", sCurrency);
                                cvEach.put("s_pos_credit_item_amt", sProAmt);
                                cvEach.put("my_pos_credit_new_or_view", "V");
                                cvEach.put("s_cuacc", _Global.getUserEmail());
                                cvEach.put("s_orgcode", _Global.getOrgCode());
                                cvEach.put("s_docdate", sDocDate);
                                cvEach.put("s_unitm_name", sUnitmName);
                                String sGprodType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                                cvEach.put("s_gprod_type", sGprodType);
                                cvEach.put("s_pos_credit_item_code", sItemCode);

                                dt.getViewItemsPos(cvEach);

                                ContentValues cvGPrint = new ContentValues();
                                cvGPrint.put("s_print_item_head_internal_number", sInternalNumberSec);
                                cvGPrint.put("s_print_item_barcode", sBarCode);
                                cvGPrint.put("s_print_item_name", sProName);
                                cvGPrint.put("s_print_item_qty", sProQty);
                                cvGPrint.put("s_print_item_price", sProPrice);
                                cvGPrint.put("s_print_item_currency", sCurrency);
                                cvGPrint.put("s_print_item_amt", sProAmt);
                                cvGPrint.put("s_cuacc", _Global.getUserEmail());
                                cvGPrint.put("s_orgcode", _Global.getOrgCode());
                                cvGPrint.put("s_docdate", sDocDate);
                                cvGPrint.put("s_unitm_name", sUnitmName);

                                new dbGenPrint(ctx).insertViewItems(cvGPrint);
                                if(sGprodType == null) {
                                    sGprodType = "";
                                }
                                // the document counts as service only if every item is of type "3"
                                if(!sGprodType.equalsIgnoreCase("3")) {
                                    sIsService = "0";
                                }
                            }
                            cur.moveToNext();
                        }
                    }
                    // Head rows are processed after all items, so sIsService already reflects
                    // every item when the print head is written.
                    if (iCountV > 0) {
                        for (int i = 0; i < iCountV; i++) {
                            String mNameCustomer = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_gperson_code"));
                            String mGPersonName = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_gperson_name"));
                            String mBranch = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_gperson_branch"));
                            String mBranchName = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_gperson_branch_name"));
                            String mTaxID = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_gperson_taxid"));
                            String mHeadTid = cur1.getString(cur1.getColumnIndex("pos_credit_head_tid"));
                            String mNewOrView = cur1.getString(cur1.getColumnIndex("my_pos_credit_new_or_view"));
                            String mVatIncluded = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_vat_included"));
                            String mPaymentType = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_payment_type"));
                            String mCreditCard = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_credit_card"));
                            String mIDCard = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_id_card"));
                            String mOTPPromptpay = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_otp_promptpay"));
                            String mBook = cur1.getString(cur1.getColumnIndex("s_book"));
                            String mGID = cur1.getString(cur1.getColumnIndex("s_gid"));
                            double mChangeAmt = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_change_amt"));
                            String mVatRate = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_vat_rate"));
                            String mRefDoc = cur1.getString(cur1.getColumnIndex("s_pos_head_deposit_doc"));
                            double mRefDocDepositTotalPaidAmt = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_deposit_total_paid_amt"));
                            double mRefDocDepositBalance = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_deposit_balance"));
                            double mRefDocDepositVatRate = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_deposit_vat_rate"));

                            double dBalancePayment = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_ri_balance"));
                            double dTotalPaid = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_total_paid_amt"));
                            // A zero receipt balance falls back to the total paid amount; a
                            // balance of 0 with 1500 paid gives 1500.
                            dBalancePayment = dBalancePayment == 0 ? dTotalPaid : dBalancePayment;

                            // In receipt mode the head goes to the RI temporary table with
                            // reference type "RIM". The balance goes in as the sim balance, along
                            // with the invoice number and gid it came from and the
                            // referencing-document list.
                            if (getIntent().getStringExtra("ri_head") != null) {
                                cv.clear();
                                cv.put("ri_head_tid", mHeadTid);
                                cv.put("s_ri_head_gperson_code", mNameCustomer);
                                cv.put("my_ri_new_or_view", "");
                                cv.put("s_ri_head_gperson_branch", mBranch);
                                cv.put("s_ri_head_gperson_branch_name", mBranchName);
                                cv.put("s_ri_head_gperson_name", mGPersonName);
                                cv.put("s_ri_head_gperson_taxid", mTaxID);
                                cv.put("s_ri_head_vat_included", mVatIncluded);
                                cv.put("s_ri_head_payment_type", mPaymentType);
                                cv.put("s_ri_head_credit_card", mCreditCard);
                                cv.put("s_ri_head_id_card", mIDCard);
                                cv.put("s_ri_head_otp_promptpay", mOTPPromptpay);
                                cv.put("s_ri_head_change_amt", mChangeAmt);
                                cv.put("s_ri_head_sim_balance", dBalancePayment);
                                cv.put("s_cuacc", _Global.getUserEmail());
                                cv.put("s_orgcode", _Global.getOrgCode());
                                cv.put("s_gid", mGID);
                                cv.put("s_book", mBook);
                                cv.put("s_ref_type", "RIM");
                                cv.put("s_ri_head_vat_rate", mVatRate);
                                cv.put("s_ri_head_vat_type", cur1.getString(cur1.getColumnIndex("s_pos_credit_head_vat_type")));
                                cv.put("s_ri_head_deposit_gid", cur1.getString(cur1.getColumnIndex("s_pos_head_deposit_gid")));
                                cv.put("s_ri_head_deposit_doc", mRefDoc);
                                cv.put("s_ri_head_deposit_total_paid_amt", mRefDocDepositTotalPaidAmt);
                                cv.put("s_ri_head_deposit_balance", mRefDocDepositBalance);
                                cv.put("s_ri_head_deposit_vat_rate", mRefDocDepositVatRate);
                                String strMainimage = cur1.getString(cur1.getColumnIndex("s_main_image"));
                                String strCustomerImg = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_customer_image"));
                                String strTransferImg = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_transfer_image"));

                                Double dDiscP = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_discount_percent"));
                                Double dDiscN = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_discount_number"));
                                Double dWhtRate = cur1.getDouble(cur1.getColumnIndex("s_wht_rate"));
                                Double dWhtAmt = cur1.getDouble(cur1.getColumnIndex("s_wht_amt"));
                                cv.put("s_main_image", strMainimage);
                                cv.put("s_ri_head_customer_image", strCustomerImg);
                                cv.put("s_ri_head_transfer_image", strTransferImg);
                                cv.put("s_ri_invoice_discount_number", dDiscN);
                                cv.put("s_ri_invoice_discount_percent", dDiscP);
                                cv.put("s_wht_rate", dWhtRate);
                                cv.put("s_wht_amt", dWhtAmt);
                                cv.put("s_main_image", strMainimage);

                                cv.put("s_ri_head_payment_cash", cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_payment_cash")));

                                String strHeadInvRefNumber = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_inumber"));
                                String strHeadInvRefGid = cur1.getString(cur1.getColumnIndex("s_gid"));
                                cv.put("s_ri_head_inv_ref_number", strHeadInvRefNumber);
                                cv.put("s_ri_head_inv_ref_gid", strHeadInvRefGid);
                                cv.put("s_ri_head_scn_ref_list", sScnList);

                                drt.getViewHeadPos(cv);
                            } else  if(getIntent().getStringExtra("pos_lay_head") != null) {
                                cv.clear();
                                cv.put("pos_lay_head_tid", mHeadTid);
                                cv.put("s_pos_lay_head_gperson_code", mNameCustomer);
                                cv.put("my_pos_lay_new_or_view", "");
                                cv.put("s_pos_lay_head_gperson_branch", mBranch);
                                cv.put("s_pos_lay_head_gperson_branch_name", mBranchName);
                                cv.put("s_pos_lay_head_gperson_name", mGPersonName);
                                cv.put("s_pos_lay_head_gperson_taxid", mTaxID);
                                cv.put("s_pos_lay_head_vat_included", mVatIncluded);
                                cv.put("s_pos_lay_head_payment_type", mPaymentType);
                                cv.put("s_pos_lay_head_credit_card", mCreditCard);
                                cv.put("s_pos_lay_head_id_card", mIDCard);
                                cv.put("s_pos_lay_head_otp_promptpay", mOTPPromptpay);
                                cv.put("s_pos_lay_head_change_amt", mChangeAmt);
                                cv.put("s_cuacc", _Global.getUserEmail());
                                cv.put("s_orgcode", _Global.getOrgCode());
                                cv.put("s_gid", mGID);
                                cv.put("s_book", mBook);
                                cv.put("s_ref_type", "RIM");
                                cv.put("s_pos_lay_head_vat_rate", mVatRate);
                                cv.put("s_pos_lay_head_vat_type", cur1.getString(cur1.getColumnIndex("s_pos_credit_head_vat_type")));
                                cv.put("s_pos_lay_head_deposit_gid", cur1.getString(cur1.getColumnIndex("s_pos_head_deposit_gid")));
                                cv.put("s_pos_lay_head_deposit_doc", mRefDoc);
                                cv.put("s_pos_lay_head_deposit_total_paid_amt", mRefDocDepositTotalPaidAmt);
                                cv.put("s_pos_lay_head_deposit_balance", mRefDocDepositBalance);
                                cv.put("s_pos_lay_head_deposit_vat_rate", mRefDocDepositVatRate);
                                String strMainimage = cur1.getString(cur1.getColumnIndex("s_main_image"));
                                String strCustomerImg = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_customer_image"));
                                String strTransferImg = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_transfer_image"));

                                Double dDiscP = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_discount_percent"));
                                Double dDiscN = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_discount_number"));
                                Double dWhtRate = cur1.getDouble(cur1.getColumnIndex("s_wht_rate"));
                                Double dWhtAmt = cur1.getDouble(cur1.getColumnIndex("s_wht_amt"));
                                cv.put("s_main_image", strMainimage);
                                cv.put("s_pos_lay_head_customer_image", strCustomerImg);
                                cv.put("s_pos_lay_head_transfer_image", strTransferImg);
                                cv.put("s_pos_lay_invoice_discount_number", dDiscN);
                                cv.put("s_pos_lay_invoice_discount_percent", dDiscP);
                                cv.put("s_wht_rate", dWhtRate);
                                cv.put("s_wht_amt", dWhtAmt);
                                cv.put("s_main_image", strMainimage);

                                cv.put("s_pos_lay_head_payment_cash", cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_payment_cash")));

                                String strHeadInvRefNumber = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_inumber"));
                                String strHeadInvRefGid = cur1.getString(cur1.getColumnIndex("s_gid"));
                                cv.put("s_pos_lay_head_inv_ref_number", strHeadInvRefNumber);
                                cv.put("s_pos_lay_head_inv_ref_gid", strHeadInvRefGid);
                                String sRefByList = cur1.getString(cur1.getColumnIndex("s_ref_by_list"));
                                cv.put("s_pos_lay_head_scn_ref", sScnList);

                                dbPB.getViewHeadPos(cv);
                            } else {
                                // In the plain list mode the full head is copied, marked "V", to
                                // the credit temporary table, with cancel, close and reference
                                // fields included. A print head row is then built from the same
                                // cursor row.
                                cvEach.clear();
                                cvEach.put("pos_credit_head_tid", mHeadTid);
                                cvEach.put("s_pos_credit_head_gperson_code", mNameCustomer);
                                cvEach.put("my_pos_credit_new_or_view", "V");
                                cvEach.put("s_pos_credit_head_gperson_branch", mBranch);
                                cvEach.put("s_pos_credit_head_gperson_branch_name", mBranchName);
                                cvEach.put("s_pos_credit_head_gperson_name", mGPersonName);
                                cvEach.put("s_pos_credit_head_gperson_taxid", mTaxID);
                                cvEach.put("s_pos_credit_head_vat_included", mVatIncluded);
                                cvEach.put("s_pos_credit_head_payment_type", mPaymentType);
                                cvEach.put("s_pos_credit_head_credit_card", mCreditCard);
                                cvEach.put("s_pos_credit_head_id_card", mIDCard);
                                cvEach.put("s_pos_credit_head_otp_promptpay", mOTPPromptpay);
                                cvEach.put("s_pos_credit_head_change_amt", mChangeAmt);
                                cvEach.put("s_cuacc", _Global.getUserEmail());
                                cvEach.put("s_orgcode", _Global.getOrgCode());
                                cvEach.put("s_gid", mGID);
                                cvEach.put("s_book", mBook);
                                String sRefType = cur1.getString(cur1.getColumnIndex("s_ref_type"));
                                cvEach.put("s_ref_type", sRefType);
                                cvEach.put("s_pos_credit_head_vat_rate", mVatRate);
                                cvEach.put("s_pos_head_deposit_doc", mRefDoc);
                                cvEach.put("s_pos_credit_head_deposit_total_paid_amt", mRefDocDepositTotalPaidAmt);
                                cvEach.put("s_pos_credit_head_deposit_balance", mRefDocDepositBalance);
                                cvEach.put("s_pos_credit_head_deposit_vat_rate", mRefDocDepositVatRate);

                                String strMainimage = cur1.getString(cur1.getColumnIndex("s_main_image"));
                                String strCustomerImg = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_customer_image"));
                                String strTransferImg = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_transfer_image"));

                                Double dDiscP = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_discount_percent"));
                                Double dDiscN = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_discount_number"));
                                Double dWhtRate = cur1.getDouble(cur1.getColumnIndex("s_wht_rate"));
                                Double dWhtAmt = cur1.getDouble(cur1.getColumnIndex("s_wht_amt"));
                                cvEach.put("s_main_image", strMainimage);
                                cvEach.put("s_pos_credit_head_customer_image", strCustomerImg);
                                cvEach.put("s_pos_credit_head_transfer_image", strTransferImg);
                                cvEach.put("s_pos_credit_discount_number", dDiscN);
                                cvEach.put("s_pos_credit_discount_percent", dDiscP);
                                cvEach.put("s_wht_rate", dWhtRate);
                                cvEach.put("s_wht_amt", dWhtAmt);
                                cvEach.put("s_main_image", strMainimage);

                                cvEach.put("s_pos_credit_head_so_ref_num", cur1.getString(cur1.getColumnIndex("s_pos_credit_head_so_ref_num")));
                                double mPaymentCash = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_payment_cash"));
                                cvEach.put("s_pos_credit_head_payment_cash", mPaymentCash);
                                String strHeadInvoiceNumberX = cur1.getString(cur1.getColumnIndex("s_pos_credit_head_inumber"));
                                cvEach.put("s_pos_credit_head_inumber", strHeadInvoiceNumberX);
                                cvEach.put("s_pos_credit_head_so_ref_gid", cur1.getString(cur1.getColumnIndex("s_pos_credit_head_so_ref_gid")));
                                String sReqCancel = cur1.getString(cur1.getColumnIndex("s_req_cancel"));
                                String sReqClosed = cur1.getString(cur1.getColumnIndex("s_req_closed"));
                                String sRefByListX = cur1.getString(cur1.getColumnIndex("s_ref_by_list"));
                                cvEach.put("s_addchgdelcancel", cur1.getString(cur1.getColumnIndex("s_addchgdelcancel")));
                                cvEach.put("s_req_cancel", sReqCancel);
                                cvEach.put("s_req_closed", sReqClosed);
                                cvEach.put("s_ref_by_list", sRefByListX);
                                cvEach.put("s_pos_head_deposit_gid", cur1.getString(cur1.getColumnIndex("s_pos_head_deposit_gid")));

                                String strContactBranch = cur1.getString(cur1.getColumnIndex("s_contact_branch"));
                                String strContactRemark = cur1.getString(cur1.getColumnIndex("s_contact_remark"));

                                cvEach.put("s_contact_branch", strContactBranch);
                                cvEach.put("s_contact_remark", strContactRemark);

                                cvEach.put("s_pos_credit_head_vat_type", cur1.getString(cur1.getColumnIndex("s_pos_credit_head_vat_type")));

                                dt.getViewHeadPos(cvEach);
                                double dPaidAmtX        = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_payment_cash"));
                                double dDiscNumberX     = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_discount_number"));
                                double dGrandTotalX     = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_total_earned_amt"));
                                double dVatAmtX         = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_vat_amt"));
                                double dPaymentTotalX   = cur1.getDouble(cur1.getColumnIndex("s_pos_credit_head_total_paid_amt"));
                                String sHeadDocDate     = cur1.getString(cur1.getColumnIndex("s_docdate"));

                                ContentValues cvT = new ContentValues();
                                cvT.put("s_print_head_inumber", strHeadInvoiceNumberX);
                                cvT.put("s_print_head_gperson_code", mNameCustomer);
                                cvT.put("s_print_head_gperson_branch", mBranch);
                                cvT.put("s_print_head_gperson_branch_name", mBranchName);
                                cvT.put("s_print_head_gperson_name", mGPersonName);
                                cvT.put("s_print_head_gperson_taxid", mTaxID);
                                cvT.put("s_print_head_payment_cash", mPaymentCash);
                                // ContentValues keeps the last value put for a key, so the print
                                // head's payment cash ends up holding the total paid amount, not
                                // the cash payment.
                                cvT.put("s_print_head_payment_cash", dPaymentTotalX);
                                cvT.put("s_print_discount_number", dDiscNumberX);
                                cvT.put("s_print_head_total_earned_amt", dGrandTotalX);
                                cvT.put("s_print_head_vat_amt", dVatAmtX);
                                cvT.put("s_print_head_total_paid_amt", dPaymentTotalX);
                                cvT.put("s_docdate", sHeadDocDate);

                                String sPrintWhtAmt  = cur1.getString(cur1.getColumnIndex("s_wht_amt"));
                                String sPrintWhtRate = cur1.getString(cur1.getColumnIndex("s_wht_rate"));

                                cvT.put("s_print_inv_ref_number1", cur1.getString(cur1.getColumnIndex("s_pos_credit_head_so_ref_num")));
                                cvT.put("s_wht_amt", sPrintWhtAmt);
                                cvT.put("s_wht_rate", sPrintWhtRate);
                                cvT.put("s_print_is_service", sIsService);
                                cvT.put("s_wht_total_earned_amt", cur1.getDouble(cur1.getColumnIndex("s_wht_total_earned_amt")));

                                dbGenPrint dbG = new dbGenPrint(ctx);
                                dbG.insertViewHead(cvT);
                            }


                            cur1.moveToNext();
                        }
                    }
                    // In both selection modes an empty Message is sent to the calling activity's
                    // static handler and this list closes; the temporary tables already hold the
                    // chosen document.
                    if(getIntent().getStringExtra("ri_head") != null) {
                        Message msgObj = new Message();

                        ReceiptSaleActivity.mHandlerInvList.sendMessage(msgObj);
                        finish();
                    } else  if(getIntent().getStringExtra("pos_lay_head") != null) {
                        Message msgObj = new Message();

                        POSBillActivity.mHandlerInvList.sendMessage(msgObj);
                        finish();
                    } else {
                        // View mode sets the global view-only flag and records the tapped position
                        // before starting POSCreditActivity, so onActivityResult can update this
                        // row.
                        dt.close();
                        Intent intent = new Intent(ctx, POSCreditActivity.class);
                        _Global.boolPageViewOnly = true;
                        iLastPosition = position;

                        startActivityForResult(intent,RESULT_STATUS);
                    }


                }


            });
            // Long press is attached only to rows whose send status is "50", and not in ri_head
            // mode.
            String strNeedConf;
            strNeedConf = saleXSact.getStrSendStatus();
            strNeedConf = (strNeedConf == null) ? "" : strNeedConf;
            if (strNeedConf.equalsIgnoreCase("50")) {

                if(getIntent().getStringExtra("ri_head") == null) {
                    row.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // When checkAutomaticTime returns false, the long press is consumed
                            // without showing any dialog.
                            if (ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                                String sYes = ctx.getString(android.R.string.yes);
                                String sMsg;

                                // referenced documents can only be closed, others cancelled
                                if (!sCancel.equalsIgnoreCase("1") && !sClose.equalsIgnoreCase("1")) {
                                    // A document already referenced by others can only be closed,
                                    // so the confirm button is relabelled with the close text.
                                    if (!saleXSact.getInvRef().isEmpty()) {
                                        sMsg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                        sYes = "ปิด";

                                    } else {
                                        sMsg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                                    }

                                } else {
                                    sMsg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";

                                }


                                LayoutInflater inflaterA = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View alertLayout = inflaterA.inflate(R.layout.alert_dialog_warning, null);
                                AlertWarningDialog myAlertDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertLayout);
                                myAlertDialog.setsDetail1(sMsg);
                                myAlertDialog.setShowImage(false);
                                myAlertDialog.setTextFromDb();


                                myAlertDialog.setPositiveButton(sYes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Rows already flagged cancelled or closed get an
                                                // information dialog whose confirm button does
                                                // nothing.
                                                if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {

                                                } else {
                                                    String xSactNumber = saleXSact.getXSactNumber();
                                                    dbPOSCredit db = new dbPOSCredit(ctx);

                                                    // Closing or cancelling writes to dbPOSCredit and
                                                    // also updates the model at once, so the next rebind
                                                    // shows the row disabled with the matching label.
                                                    if (!saleXSact.getInvRef().isEmpty()) {
                                                        saleXSact.setACDC("close");
                                                        saleXSact.setsClose("1");
                                                        db.ClosePos(xSactNumber);
                                                    } else {
                                                        saleXSact.setACDC("cancel");
                                                        saleXSact.setsCancel("1");
                                                        db.CancelPos(xSactNumber);
                                                    }
                                                    mDataAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                myAlertDialog.setNegativeButton(android.R.string.no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                myAlertDialog.show();
                                return true;
                            }
                            return true;
                        }
                    });
                }
            }

            return row;
        }
    }
    /**
     * Asks the server for the last document numbers of the given prefixes. It sends the user and
     * organisation as JSON, the prefix list and the suffix, and waits with the given message and
     * the value 15. No request is made when no secure key is set. The result is handled by
     * polling, not a callback.
     */
    public void requestData(String sListRef, String suffixValue) {
        if(CsgProviderHelper.getSecureKey().isEmpty())
            return;
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("s_cuacc", _Global.getUserEmail());
            jObject.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException e) {
        }
        String data = jObject.toString();
        Bundle bundleParams = new Bundle();
        String mobileuuid = _Global.getGID("request");
        bundleParams.putString("s_prefix", sListRef);
        bundleParams.putString("xsact_suffix", suffixValue);
        bundleParams.putString("s_function", "s_get_last_doc_number_v2");
        bundleParams.putString("s_get_last_doc_number", data);

        final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        request.DownloadingContinue(this, bundleParams, "รอค้นเลขที่เอกสาร", 15);
        final Handler handler = new Handler(Looper.getMainLooper());
        // poll the request until it completes or fails
        handler.post(new Runnable() {
            // On completion the returned JSON is passed to setRunning. On an error the activity
            // finishes only if the request reports close, and polling stops either way.
            public void run() {
                if (request.isComplete) {

                    JSONObject jReturnVal = request.jResult;

                    request.setRunning(jReturnVal, getApplicationContext());
                } else if (request.isError()) {
                    if (request.isClose()) {
                        finish();
                    }
                } else {
                    // The runnable reposts itself every 300 ms on the main thread until the
                    // request completes or reports an error.
                    handler.postDelayed(this, 300);
                }
            }
        });

    }
    /**
     * Returns true without inflating a menu resource here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }
    /**
     * Home acts as back, About and the three report items open their screens, and settings and
     * print are consumed with no action; other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_settings)
        {
            return true;
        }
        if (id == android.R.id.home){
            super.onBackPressed();
            return true;
        }
        else if (id == R.id.action_about)
        {
            About();
            return true;
        }
        else if (id == R.id.action_report)
        {
            startActivity(new Intent(this, PosPaperViewActivity.class));
            return true;
        }
        else if (id == R.id.action_report1)
        {

            startActivity(new Intent(this, PosPaperViewActivity2.class));
            return true;
        }
        else if (id == R.id.action_report2)
        {
            startActivity(new Intent(this, PosItemsViewActivity.class));
            return true;
        }
        else if (id == R.id.action_print)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void SignIn()
    {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }
    private void SignUp()
    {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }
    private void SignOut()
    {
        // Signs out through CsgProviderHelper and then opens MainActivity.
        new CsgProviderHelper().SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    private void About()
    {

        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
    /**
     * Opens the items view activity.
     */
    public void RefreshMenu()
    {
        Intent intent = new Intent(this, PosItemsViewActivity.class);
        startActivity(intent);
    }
    /**
     * Handles only RESULT_OK with RESULT_STATUS. The status extra, null turned into empty, becomes
     * the ACDC of the row at iLastPosition. A "cancel" or "close" status renders that row
     * disabled, and any other value shows it active. A position outside the current list, for
     * example after onClickHasBalance rebuilt it shorter, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if(requestCode == RESULT_STATUS) {

                String status = data.getStringExtra("status");
                status = status == null ? "" : status;
                if (iLastPosition < 0 || iLastPosition >= mXSactHeadList.size()) return;
                modelCreditXSact obj = mXSactHeadList.get(iLastPosition);
                obj.setACDC(status);

                mXSactHeadList.set(iLastPosition, obj);
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up the RI head stored under inNumber and, if found, records its gid against the source
     * document gid through UpdateDocRef; nothing is written when the lookup is empty.
     */
    public void updateDocRef(String sPosGid,String inNumber) {
        dbPOSCredit db = new dbPOSCredit(this);
        dbRI dbHead = new dbRI(this);
        Cursor c = dbHead.getPosHead(inNumber);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                String sRiGid = c.getString(c.getColumnIndex("s_gid"));
                db.UpdateDocRef(sPosGid, sRiGid, inNumber);

            }
            c.close();
        }

        db.close();
        dbHead.close();
    }

    /**
     * Replaces the list and adapter with empty ones, resets the offset to 0 and reloads from the
     * first page, so the current checkbox state applies to every row. The normal row layout is
     * used whatever the mode.
     */
    public void onClickHasBalance(View view) {
        mXSactHeadList = new ArrayList<modelCreditXSact>();
        mDataAdapter = new iXSactAdapter(this, R.layout.lv_pos_credit_list, mXSactHeadList);
        ListView lv = (ListView)this.findViewById(R.id.listViewPos);
        lv.setAdapter(mDataAdapter);
        intStartOffset = 0;

        GetDataFromLocalStorage();
    }

    /**
     * Creates a receipt (RI) document from credit document inNumber. A running number is chosen
     * and the items are copied. A single cash payment row is saved, and the RI head is inserted.
     * On success, the source status is set to sVal[iNextVal], the running flag is stored and the
     * two documents are linked. It returns the inserted head row id, or 0 when the document has no
     * items or no head row.
     */
    private int genReceiptSale(String inNumber, int iNextVal) {
        dbCookie dbC = new dbCookie(this);
        dbPOSCredit db = new dbPOSCredit(this);
        dbRI dbHead = new dbRI(this);
        Cursor cur = db.getPosViewItems(inNumber);
        int countItem = 0;
        if (cur != null) {
            countItem = cur.getCount();
            if(countItem > 0){
                cur.moveToFirst();
                DecimalFormat pattern = new DecimalFormat("*0####0");
                String sDocDate = _Global.CurrentInputDate(0);
                sDocDate = _Global.toDbDateFormat(sDocDate,null,null);
                String sReportDate = sDocDate.substring(0,10);

                String sSuffix 			= _Global.getXSactSuffix();

                String sHead = dbC.getMobileRefType("RI");
                String sBook = dbC.getXSactBook(sHead);

                String sHW   = _Global.getHardwareNumber();
                if(sHW.equalsIgnoreCase("--"))
                    sHW = "1";
                // Starts from the running number dbRI derives for the prefix head + book + "/1" in
                // the current book and suffix.
                int iFlag = dbHead.getXsactRunning(sHead+sBook+"/1", sBook, sSuffix);
                SharedPreferences myPrefDs = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                boolean boolFirst  = myPrefDs.getBoolean("UseRIRuning", false);
                // until the first receipt is saved, continue from the running number stored by the server request
                if(!boolFirst)
                {
                    // For example, a stored RIRuning of 120 becomes 121, and if the database gave
                    // 100 the larger value, 121, is used.
                    int iRNo = myPrefDs.getInt("RIRuning",-1);
                    iRNo++;
                    if(iFlag <= iRNo)
                        iFlag = iRNo;
                }

                // Any value from 0 to 99999 is raised to 100001, so 121 becomes 100001, while
                // 100050 is kept.
                if(iFlag >= 0 && iFlag < 100000) {
                    iFlag = 100001;
                }
                // The internal number is RI type, book, "/", padded running number, "-", suffix
                // and hardware number; the same padded value is stored in the head's running
                // fields.
                String sInternalNumber = sHead+sBook+"/"+pattern.format(iFlag)+"-"+sSuffix+sHW;

                // Existing items under this internal number are cleared before the copy, so a
                // repeated attempt does not duplicate them.
                dbHead.resetItemTables(sInternalNumber);

                // Each source item row is read whole with cursorRowToContentValues and mapped to
                // RI item fields with its loop index as the sequence. The copy stops at the first
                // failed insert, and the head is still written afterwards.
                for(int i = 0; i < countItem; i++) {
                    ContentValues cvHeadItem = new ContentValues();
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    cvHeadItem.put("s_ri_item_head_internal_number", sInternalNumber);
                    cvHeadItem.put("s_ri_item_seq", i);
                    cvHeadItem.put("my_ri_new_or_view", "V");
                    cvHeadItem.put("ri_item_date_report",cv.getAsString("pos_credit_item_date_report"));
                    cvHeadItem.put("s_docdate", sDocDate);
                    cvHeadItem.put("s_cuacc",_Global.getUserEmail());
                    cvHeadItem.put("s_orgcode",_Global.getOrgCode());
                    cvHeadItem.put("s_company",_Global.getCompanyCode());

                    cvHeadItem.put("s_ri_item_price", cv.getAsString("s_pos_credit_item_price"));
                    cvHeadItem.put("s_ri_item_qty", cv.getAsString("s_pos_credit_item_qty"));
                    cvHeadItem.put("s_ri_item_code", cv.getAsString("s_pos_credit_item_code"));
                    cvHeadItem.put("s_ri_item_barcode", cv.getAsString("s_pos_credit_item_barcode"));
                    cvHeadItem.put("s_unitm_name", cv.getAsString("s_unitm_name"));
                    cvHeadItem.put("s_ri_item_name", cv.getAsString("s_pos_credit_item_name"));
                    cvHeadItem.put("s_gprod_type", cv.getAsString("s_gprod_type"));

                    cvHeadItem.remove("_id");

                    long rowId = dbHead.AddItemsInDb(sInternalNumber, cvHeadItem);
                    if(rowId <= 0) {
                        break;
                    }
                    cur.moveToNext();
                }

                Cursor curHead = db.getPosViewHead(inNumber);
                if (curHead != null) {
                    int iHeadCount = curHead.getCount();
                    if (iHeadCount > 0) {
                        curHead.moveToFirst();

                        ContentValues cvH = new ContentValues();
                        ContentValues cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(curHead, cv);
                        cvH.put("s_ref_number", cv.getAsString("s_ref_number"));
                        cvH.put("s_ref_type", "RIM");
                        cvH.put("s_hasret", "Y");
                        cvH.put("s_ri_head_gperson_code", cv.getAsString("s_pos_credit_head_gperson_code"));
                        cvH.put("s_ri_head_gperson_name", cv.getAsString("s_pos_credit_head_gperson_name"));
                        cvH.put("s_ri_head_gperson_taxid", cv.getAsString("s_pos_credit_head_gperson_taxid"));
                        cvH.put("s_ri_head_gperson_branch", cv.getAsString("s_pos_credit_head_gperson_branch"));
                        cvH.put("s_ri_head_gperson_branch_name", cv.getAsString("s_pos_credit_head_gperson_branch_name"));
                        cvH.put("s_ri_head_gperson_qrcode", cv.getAsString("s_pos_credit_head_gperson_qrcode"));
                        cvH.put("s_book", cv.getAsString("s_book"));
                        cvH.put("s_ri_head_vat_rate", cv.getAsString("s_pos_credit_head_vat_rate"));
                        cvH.put("s_ri_head_vat_type", cv.getAsString("s_pos_credit_head_vat_type"));

                        cvH.put("s_ri_head_currency", _Global.getXSactBookCurrencyCode());

                        cvH.put("s_ri_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        cvH.put("s_ri_head_total_earned_amt", cv.getAsString("s_pos_credit_head_total_earned_amt"));
                        cvH.put("s_ri_head_vat_amt", cv.getAsString("s_pos_credit_head_vat_amt"));
                        cvH.put("s_ri_head_total_paid_amt", cv.getAsString("s_pos_credit_head_total_paid_amt"));
                        cvH.put("s_ri_head_disc_amt", cv.getAsString("s_pos_credit_head_disc_amt"));
                        cvH.put("s_ri_head_payment_type", cv.getAsString("s_pos_credit_head_payment_type"));

                        cvH.put("s_ri_head_deposit_gid", cv.getAsString("s_pos_head_deposit_gid"));
                        cvH.put("s_ri_head_deposit_doc", cv.getAsString("s_pos_head_deposit_doc"));
                        cvH.put("s_ri_head_deposit_total_paid_amt", cv.getAsString("s_pos_credit_head_deposit_total_paid_amt"));
                        cvH.put("s_ri_head_deposit_balance", cv.getAsString("s_pos_credit_head_deposit_balance"));
                        cvH.put("s_ri_head_deposit_vat_rate", cv.getAsString("s_pos_credit_head_deposit_vat_rate"));
                        cvH.put("s_ri_head_credit_card", cv.getAsString("s_pos_credit_head_credit_card"));
                        cvH.put("s_ri_head_payment_credit", cv.getAsString("s_pos_credit_head_payment_credit"));
                        cvH.put("s_ri_head_id_card", cv.getAsString("s_pos_credit_head_id_card"));
                        cvH.put("s_ri_head_otp_promptpay", cv.getAsString("s_pos_credit_head_otp_promptpay"));
                        cvH.put("s_ri_head_payment_promptpay", cv.getAsString("s_pos_credit_head_payment_promptpay"));
                        cvH.put("s_ri_head_payment_cash", cv.getAsString("s_pos_credit_head_payment_cash"));
                        cvH.put("s_ri_head_change_amt", cv.getAsString("s_pos_credit_head_change_amt"));

                        cvH.put("ri_head_month", cv.getAsString("pos_credit_head_month"));
                        cvH.put("ri_head_year", cv.getAsString("pos_credit_head_year"));
                        cvH.put("ri_head_tid", cv.getAsString("pos_credit_head_tid"));

                        cvH.put("my_ri_new_or_view", cv.getAsString("my_pos_credit_new_or_view"));

                        cvH.put("s_addchgdelcancel", "");



                        cvH.put("s_ri_head_inumber", sInternalNumber);
                        cvH.put("s_code_inumber", sInternalNumber);
                        cvH.put("s_orgcode", _Global.getOrgCode());
                        cvH.put("s_company", _Global.getCompanyCode());
                        cvH.put("s_cuacc", _Global.getUserEmail());
                        cvH.put("s_activity_name", this.getClass().getSimpleName());
                        cvH.put("s_docdate", sDocDate);
                        cvH.put("ri_head_date_report", sReportDate);

                        cvH.put("s_ri_invoice_discount_percent", cv.getAsString("s_pos_credit_discount_percent"));
                        cvH.put("s_ri_invoice_discount_number", cv.getAsString("s_pos_credit_discount_number"));
                        cvH.put("s_receive_by", _Global.getUserEmail());


                        cvH.put("s_ri_head_inv_ref_number", cv.getAsString("s_pos_credit_head_inumber"));
                        cvH.put("s_ri_head_inv_ref_gid", cv.getAsString("s_gid"));
                        cvH.put("s_ri_head_running", pattern.format(iFlag));
                        cvH.put("ri_head_get_running", pattern.format(iFlag));
                        cvH.put("xsact_suffix", sSuffix);

                        cvH.remove("_id");
                        cvH.remove("ri_head_main_image_data");
                        cvH.remove("ri_head_customer_image_data");
                        cvH.remove("ri_head_transfer_image_data");
                        // The payment row is saved before the head insert, so it exists even when
                        // the head insert fails.
                        SavePaymentItem(sInternalNumber, cv.getAsString("s_pos_credit_head_total_paid_amt"));

                        cvH.remove("s_contact_id");

                        // The insert's row id is narrowed to int; only a positive value counts as
                        // success.
                        int rowIdH = (int)dbHead.InsertPosHead(sInternalNumber, cvH);

                        if (rowIdH > 0) {

                            dbPOSCredit dbHeadX = new dbPOSCredit(this);
                            ContentValues cvX = new ContentValues();
                            cvX.put("s_inv_process_status",sVal[iNextVal]);
                            dbHeadX.updateHeader(inNumber, cvX);
                            dbHeadX.close();

                            SharedPreferences.Editor prefsEditor = myPrefDs.edit();
                            prefsEditor.putBoolean("UseRIRuning", true);
                            // commit writes synchronously. With UseRIRuning set, later receipts
                            // skip the stored RIRuning step and rely on the database running
                            // number alone.
                            prefsEditor.commit();
                            updateDocRef(cvH.getAsString("s_ri_head_inv_ref_number"),sInternalNumber);
                            dbRITemp dt = new dbRITemp(this);
                            dt.resetTables();
                        }
                        return rowIdH;

                    }
                }
            }
        }
        return 0;
    }

    /**
     * Deletes any payment rows under sInternalNumber and adds one "Cash" payment for the given
     * total paid amount, so the receipt always has exactly one payment row from this method.
     */
    private void SavePaymentItem(String sInternalNumber, String sTotalPaidAmt) {
        dbRI db = new dbRI(this);
        String sUser = _Global.getUserEmail();

        db.deleteItemByHeaderKey(sInternalNumber,"ri_item_payment");
        ContentValues cvPayment = new ContentValues();
        cvPayment.put("my_ri_new_or_view", "V");
        cvPayment.put("s_ri_payment_type", "Cash");
        cvPayment.put("s_ri_payment_amt", sTotalPaidAmt);
        cvPayment.put("s_cuacc", sUser);
        cvPayment.put("s_orgcode", _Global.getOrgCode());
        cvPayment.put("s_company", _Global.getCompanyCode());

        db.AddPaymentsInDb(sInternalNumber, cvPayment);


    }

    /**
     * Splits a comma-separated list that alternates ids and reference numbers and asks dbSCN for
     * the item quantities those ids used for gid sGid. For example, "A,R1,B,R2" gives ids A and B
     * and references R1 and R2. Only the ids are passed on, and the result is keyed as the
     * row-click code expects.
     */
    private ContentValues getQtyByDoc(String s_ref_by_list, String sGid) {
        ContentValues cv = new ContentValues();

        ArrayList<String> sListRef = new ArrayList<String>();
        ArrayList<String> sListID = new ArrayList<String>();

        // the list alternates ids and reference numbers
        String sValue = s_ref_by_list == null ? "" : s_ref_by_list;
        String[] strArray  = sValue.split(",");

        int j= strArray.length;
        for(int i = 0; i < j; i++) {
            // Odd positions hold reference numbers and even positions hold ids.
            if(i % 2 != 0) {
                sListRef.add(strArray[i]);
            } else {
                sListID.add(strArray[i]);
            }
        }


        dbSCN db = new dbSCN(this);
        cv = db.getItemQtyByDoc(sListID, sGid);
        return cv;
    }



}
