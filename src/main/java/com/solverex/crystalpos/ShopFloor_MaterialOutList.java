/*
 * Lists material-out documents from a local database page by page, with up to four headers per
 * query. The first page loads when the empty list reports its scroll position, and later pages
 * load when the list is scrolled to its end. The list and its adapter share one backing list. The
 * offset and loading flags set where the next query starts and stop pages being loaded twice.
 * Tapping a row copies that document's items and header into a temporary view store and opens the
 * material-out form in view-only mode. Long-pressing a row with send status "50" offers to cancel
 * it or, if it is referenced, to close it.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFloor_MaterialOutList extends AppCompatActivity {

    /**
     * Backing list for the adapter; the adapter holds this same object, so appending through the
     * adapter's add puts rows straight into it.
     */
    ArrayList<modelShopFloorXsact> mXSactHeadList;
    ArrayList<modelShopFloorXsact> mXSactItemList;
    Handler handlerProduct = new Handler();
    Context ctx;
    ContentValues cvText;

    View loadMoreView;
    iXSactAdapter mDataAdapter = null;
    /**
     * intStartOffset grows by one for each row read, so each query starts after the last row
     * loaded; with intLimit 4, two full pages leave the offset at 8 and the third query asks for
     * rows from offset 8 onwards.
     */
    int intStartOffset=0, intLimit=4;

    /**
     * Set once a local query returns no rows; from then on the scroll listener stops asking local
     * storage for more pages while this activity lives.
     */
    boolean boolGetDataFromCloud=false;
    /**
     * True while a page is being read, so a scroll callback during loading does not start a second
     * overlapping read.
     */
    boolean boolLoadingInProgress=false;

    /**
     * Sets up the action bar with an up button, the title and the list adapter. There is no
     * explicit first load: the scroll condition also holds for an empty list, because 0 visible
     * plus 0 first equals 0 total.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String jUser = CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_metrail_out_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("รายการใบเบิกวัตถุดิบ");
        ctx = this;
        mXSactHeadList = new ArrayList<modelShopFloorXsact>();

        // The adapter gets the same list instance as mXSactHeadList, so rows appended later show
        // once notifyDataSetChanged is called.
        mDataAdapter = new iXSactAdapter(this, R.layout.lv_pos_credit_list, mXSactHeadList);

        ListView listView1 = (ListView)findViewById(R.id.listViewPos);
        listView1.setAdapter(mDataAdapter);
        listView1.setTextFilterEnabled(true);
        listView1.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page from local storage once the end of the list is visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && !boolLoadingInProgress && !boolGetDataFromCloud){
                    GetDataFromLocalStorage();
                }

            }
        });

    }

    /**
     * Reads one page of up to intLimit document headers at intStartOffset from dbMaterailOut and
     * turns each cursor row into a modelShopFloorXsact. Each model is appended through the
     * adapter. The read runs on the UI thread. An empty or null result ends paging by setting
     * boolGetDataFromCloud.
     */
    private void GetDataFromLocalStorage(){
        boolLoadingInProgress = true;
        int i;

        double dblTotalPaidAmt;
        String strXsactNumber;
        String strReqCancel;
        String strReqClose;
        String strCurrency;
        String sAmt, strCustName, strDate, strInvRefList, acdc, strNeedConf, strSendStatus, strSaveTimeStampEdit;
        String strDocStatus, strPrintStatus;
        int iRowID;

        // No filter is passed to the header query, so every header is paged in the order the query
        // returns them.
        String selectHead = null;

        int intCount = 0;
        dbMaterailOut dbPaper = new dbMaterailOut(ShopFloor_MaterialOutList.this);

        // Argument order is limit, then offset, then filter; swapping the first two would page by
        // the wrong amounts.
        Cursor cur = dbPaper.getPosHead(intLimit, intStartOffset,selectHead);

        // A null cursor is treated like an empty page, so paging stops instead of failing.
        if (cur != null) {
            intCount = cur.getCount();
            cur.moveToFirst();
        }

        if (intCount == 0){
            boolGetDataFromCloud=true;
            if (cur != null) { cur.close(); }
        } else {

            for (i=0;i<intCount;i++){

                // Incremented per row read rather than by intLimit, so a short last page of 3 rows
                // moves the offset by 3 and the next query returns nothing.
                intStartOffset = intStartOffset + 1;

                dblTotalPaidAmt = cur.getDouble(cur.getColumnIndex("s_material_head_total_paid_amt"));
                acdc = cur.getString(cur.getColumnIndex("s_addchgdelcancel"));

                // The stored document date is converted to the display format before it reaches
                // the model.
                strDate = _Global.toInputDateFormat(cur.getString(cur.getColumnIndex("s_docdate")),null, null);
                strXsactNumber = cur.getString(cur.getColumnIndex("s_code_inumber"));
                // The manufacturing order reference number is stored in the model's customer-name
                // slot and shown in that text view.
                strCustName = cur.getString(cur.getColumnIndex("s_material_head_mo_ref_number"));
                sAmt = CsgProviderHelper.Format(1, dblTotalPaidAmt);
                strCurrency = cur.getString(cur.getColumnIndex("s_material_head_currency"));

                modelShopFloorXsact pModelPosHead = new modelShopFloorXsact();
                pModelPosHead.setDate(strDate);
                pModelPosHead.setXSactNumber(strXsactNumber);
                pModelPosHead.setCustName(strCustName);
                pModelPosHead.setAmt(sAmt);
                pModelPosHead.setCurrency(strCurrency);
                pModelPosHead.setACDC(acdc);
                strSendStatus = cur.getString(cur.getColumnIndex("send_status"));
                iRowID = cur.getInt(cur.getColumnIndex("_id"));
                strNeedConf = cur.getString(cur.getColumnIndex("need_confirm_sending"));
                strSaveTimeStampEdit = cur.getString(cur.getColumnIndex("s_save_timestamp_upd_edit"));
                pModelPosHead.setiRowID(iRowID);
                pModelPosHead.setStrNeedConf(strNeedConf);
                pModelPosHead.setStrSendStatus(strSendStatus);
                pModelPosHead.setsTimeUpload(strSaveTimeStampEdit);

                strDocStatus = cur.getString(cur.getColumnIndex("s_inv_process_status"));
                strPrintStatus = cur.getString(cur.getColumnIndex("inv_print_status"));
                pModelPosHead.setsDocStatus(strDocStatus);
                pModelPosHead.setsPrintStatus(strPrintStatus);

                strInvRefList = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                // A null reference list becomes "", so the long-press handler can call isEmpty()
                // on getInvRef() without a null check.
                if (strInvRefList == null){strInvRefList="";}
                pModelPosHead.setInvRef(strInvRefList);

                strReqCancel = cur.getString(cur.getColumnIndex("s_req_cancel"));
                strReqClose = cur.getString(cur.getColumnIndex("s_req_closed"));
                // Null cancel and close flags become "0", so getView can call equals on them and
                // shows the row as open.
                if (strReqCancel == null){strReqCancel="0";}
                if (strReqClose == null){strReqClose="0";}
                pModelPosHead.setsCancel(strReqCancel);
                pModelPosHead.setsClose(strReqClose);

                // The adapter's overridden add does not notify the list, so the
                // notifyDataSetChanged after the loop is what makes the new rows appear.
                mDataAdapter.add(pModelPosHead);
                cur.moveToNext();
            }

            cur.close();
            mDataAdapter.notifyDataSetChanged();
        }

        // Cleared on both the empty and the non-empty path, so scrolling can trigger the next
        // read.
        boolLoadingInProgress = false;
    }

    /**
     * Asks the server for the last document number for the prefix posDate and returns at once when
     * no secure key is available. The account email and organisation code go as JSON under the
     * function name s_get_last_doc_number. The result is then handled by polling the request
     * object.
     */
    public void requestData(String posDate){

        String strSecureKey = CsgProviderHelper.getSecureKey();
        if (strSecureKey.isEmpty()){
            return;
        }

        JSONObject jo = new JSONObject();
        String data;

        try {
            jo.put("s_cuacc", _Global.getUserEmail());
            jo.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        data = jo.toString();

        Bundle b = new Bundle();

        String sGID = _Global.getGID("request");

        b.putString("s_prefix", posDate);
        b.putString("s_function", "s_get_last_doc_number");
        b.putString("s_get_last_doc_number",  data);

        String strProgressText;
        strProgressText = "รอค้นเลขที่เอกสาร";

        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // Starts the request with the progress text and the number 15 passed as given.
        rr.DownloadingContinue(this, b, strProgressText, 15);

        // poll the request state on the main thread until it completes or fails
        final Handler handler = new Handler(Looper.getMainLooper());
        // The first check runs as soon as the main looper reaches it. Each later check is posted
        // 300 ms after the previous one until the request completes or reports an error. A
        // completed result is handed to setRunning, and an error closes this activity only when
        // isClose() is true.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult, getApplicationContext());
                } else if (rr.isError()) {
                    if(rr.isClose()){finish();}
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Up navigation goes back through onBackPressed. The three report ids each open their own
     * viewer activity. Settings, about and print are consumed without action, and any other id
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if(id==android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            return true;
        }

        if (id == R.id.action_report) {
            Intent iPrint = new Intent(this, PosPaperViewActivity.class);
            startActivity(iPrint);
            return true;
        }

        if (id == R.id.action_report1) {
            Intent iPrint = new Intent(this, PosPaperViewActivity2.class);
            startActivity(iPrint);
            return true;
        }

        if (id == R.id.action_report2) {
            Intent iItems = new Intent(this, PosItemsViewActivity.class);
            startActivity(iItems);
            return true;
        }

        if (id == R.id.action_print) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without adding any items, so the menu is shown but this method puts nothing in
     * it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Adapter over the shared header list that binds each document header to a recycled row view
     * and attaches the tap, resend and long-press handlers.
     */
    private class iXSactAdapter extends ArrayAdapter<modelShopFloorXsact> {
        Context ctx;
        int layoutResourceId;
        private ArrayList<modelShopFloorXsact> pXSactHeadList = null;

        public iXSactAdapter(Context context, int layoutResourceId, ArrayList<modelShopFloorXsact> data) {
            super(context, layoutResourceId, data);
            this.ctx = context;
            this.pXSactHeadList = data;
            this.layoutResourceId = layoutResourceId;
        }

        /**
         * Appends straight to the shared list and logs the document number. It does not call the
         * ArrayAdapter superclass add, so nothing is notified until the caller calls
         * notifyDataSetChanged.
         */
        @Override
        public void add(modelShopFloorXsact pModelPosHead) {
            Log.v("AddView", pModelPosHead.getXSactNumber() );
            pXSactHeadList.add(pModelPosHead);
        }

        /**
         * Uses a view holder so the child views are looked up only when a row is first inflated.
         * Because views are reused, every visibility, background, label and listener that any row
         * can change is set again on each call; without that, a reused view would keep the
         * previous row's icons or cancel label.
         */
        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {

            Log.v("ConvertView", String.valueOf(position));

            HeadViewHolder viewHead;

            // New view: look up the child views once and hide the status spinner, amount and
            // currency, which this list never shows.
            if(convertView == null) {

                LayoutInflater inflater = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

                convertView = inflater.inflate(layoutResourceId, parent, false);

                viewHead = new HeadViewHolder();
                viewHead.txtDate = (TextView)convertView.findViewById(R.id.textDate);
                viewHead.txtTransNumber = (TextView)convertView.findViewById(R.id.textTransNumber1);
                viewHead.txtCusName = (TextView)convertView.findViewById(R.id.textCusName);
                viewHead.txtAmt = (TextView)convertView.findViewById(R.id.textAmt);
                viewHead.txtCurrency = (TextView)convertView.findViewById(R.id.textCurrency);

                viewHead.rlrowPos = convertView.findViewById(R.id.rlrowPosx);

                viewHead.spStatus = (Spinner)convertView.findViewById(R.id.spStatus);
                viewHead.spStatus.setVisibility(View.GONE);
                viewHead.txtCurrency.setVisibility(View.GONE);
                viewHead.txtAmt.setVisibility(View.GONE);

                viewHead.imgResend = (ImageView)convertView.findViewById(R.id.imgResend);
                viewHead.imgPrint = (ImageView)convertView.findViewById(R.id.imgPrint);
                viewHead.textCancel = (TextView)convertView.findViewById(R.id.textCancel);
                // Keeps the layout's own cancel label, so a view that was reused for a closed row
                // showing the close label can have the cancel text put back.
                viewHead.sCancelText = viewHead.textCancel.getText();

                convertView.setTag(viewHead);

            } else {
                viewHead = (HeadViewHolder) convertView.getTag();
            }

            final modelShopFloorXsact saleXSact = pXSactHeadList.get(position);

            String strACDC = saleXSact.getACDC();
            String sDocStatus = saleXSact.getsDocStatus();
            String sPrintStatus = saleXSact.getsPrintStatus();

            viewHead.txtDate.setText(saleXSact.getDate());
            viewHead.txtTransNumber.setText(saleXSact.getXSactNumber());
            viewHead.txtCusName.setText(saleXSact.getCustName());
            viewHead.txtAmt.setText(saleXSact.getAmt());
            viewHead.txtCurrency.setText(saleXSact.getCurrency());

            // The spinner is hidden, but its selection is still reset so reused views start from
            // the first entry.
            viewHead.spStatus.setSelection(0);

            // Hidden first and shown only for a non-empty print status, so a reused view does not
            // keep the icon from an earlier printed row.
            viewHead.imgPrint.setVisibility(View.GONE);
            if (sPrintStatus != null){
                if (sPrintStatus.isEmpty()==false){
                    viewHead.imgPrint.setVisibility(View.VISIBLE);
                }
            }

            String sCancel = saleXSact.getsCancel();
            String sClose = saleXSact.getsClose();

            // The cancel flag wins over the close flag. A row with both set to "1" shows the
            // cancel label, and either one gives the disabled border background.
            if (sCancel.equals("1")){
                viewHead.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                viewHead.textCancel.setText(viewHead.sCancelText);
                viewHead.textCancel.setVisibility(View.VISIBLE);
            } else if (sClose.equals("1")){
                viewHead.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                viewHead.textCancel.setText("ปิด");
                viewHead.textCancel.setVisibility(View.VISIBLE);
            } else {
                viewHead.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                viewHead.textCancel.setVisibility(View.GONE);
            }

            // The resend icon is handled only when the inflated layout has it.
            if (viewHead.imgResend != null){
                // Hidden by default and shown only when every condition below holds. A null upload
                // timestamp or a parse failure leaves it hidden.
                viewHead.imgResend.setVisibility(View.GONE);
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String strSaveTimeStampEdit = saleXSact.getsTimeUpload();

                if (strSaveTimeStampEdit != null){
                    // Current time as a database timestamp string, parsed with the same pattern as
                    // the save time.
                    String strCurrentTimeDb = _Global.CurrentDbDate(0, 0, 0);
                    // Both timestamps must match this pattern with milliseconds and a numeric zone
                    // offset. A ParseException skips the resend logic and leaves the icon
                    // hidden.
                    SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date dateSaveTime;
                    Date dateCurrent;
                    try {
                        dateSaveTime = sFormat.parse(strSaveTimeStampEdit);
                        dateCurrent = sFormat.parse(strCurrentTimeDb);

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dateCurrent);
                        // Cutoff is 30 seconds before now. For example, with now at 10:00:40 the
                        // cutoff is 10:00:10: a record saved at 10:00:05 qualifies, and one saved
                        // at 10:00:20 does not yet.
                        cal.add(Calendar.SECOND, -1 * 30);


                        // offer a resend only for records saved more than 30 seconds ago
                        if (dateSaveTime.getTime() < cal.getTime().getTime()){

                            // Only send statuses "30" and "40" get the resend icon.
                            // A null send status gets no icon.
                            if ("40".equalsIgnoreCase(saleXSact.getStrSendStatus()) || "30".equalsIgnoreCase(saleXSact.getStrSendStatus())){
                                viewHead.imgResend.setVisibility(View.VISIBLE);
                                // Tapping the resend icon marks the stored row with send status
                                // "30", passing its need-confirm flag and an empty last argument.
                                // It then raises the global flag that says new data waits to be
                                // posted and hides the icon on this view only.
                                viewHead.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dbMaterailOut dbMaterial = new dbMaterailOut(getApplicationContext());
                                        dbMaterial.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending,"");
                                        dbMaterial.close();

                                        _Global.boolHasNewDataToBePost = true;
                                        v.setVisibility(View.GONE);

                                    }
                                });
                            }else {
                                viewHead.imgResend.setVisibility(View.GONE);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Tapping a row clears the temporary view store and copies this document's item rows
            // and header rows into it. Each copy is marked "V" and stamped with the current
            // account and organisation code. It then opens the material-out form in view-only
            // mode.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String xSactNumber = saleXSact.getXSactNumber();

                    dbMaterailOut db = new dbMaterailOut(ctx);
                    Cursor c = db.getPosViewItems(xSactNumber);

                    int iCount=0;

                    String mHeadInternalNumber, mItemBarcode, mItemName, mItemQty, mItemPrice, mItemCurrency, mItemAmt, mDocDate;
                    String mItemU, mItemCode, materialNewOrView;

                    ContentValues cv;

                    dbMaterailOutTemp dbtemp = new dbMaterailOutTemp(ctx);
                    // Reset first so the temporary store holds only the document being opened and
                    // not rows from an earlier view.
                    dbtemp.resetView();

                    if (c != null) {
                        iCount = c.getCount();
                        c.moveToFirst();
                    }

                    // Copies each item row of the document; iCount stays 0 for a null or empty
                    // cursor, so no items are copied.
                    if (iCount > 0){
                        for (int i1 = 0; i1 < iCount; i1++) {
                            mHeadInternalNumber = c.getString(c.getColumnIndex("s_material_item_head_internal_number"));
                            mItemBarcode = c.getString(c.getColumnIndex("s_material_item_barcode"));
                            mItemName = c.getString(c.getColumnIndex("s_material_item_name"));
                            mItemQty = c.getString(c.getColumnIndex("s_material_item_qty"));
                            mItemPrice = c.getString(c.getColumnIndex("s_material_item_price"));
                            mItemCurrency = c.getString(c.getColumnIndex("s_material_item_currency"));
                            mItemAmt  = c.getString(c.getColumnIndex("s_material_item_amt"));
                            mDocDate  = c.getString(c.getColumnIndex("s_docdate"));
                            materialNewOrView  = c.getString(c.getColumnIndex("my_material_new_or_view"));

                            mItemU = c.getString(c.getColumnIndex("s_unitm_name"));
                            mItemCode = c.getString(c.getColumnIndex("s_material_item_code"));

                            cv = new ContentValues();
                            cv.put("s_material_item_head_internal_number",mHeadInternalNumber);
                            cv.put("s_material_item_barcode",mItemBarcode);
                            cv.put("s_material_item_name",mItemName);
                            cv.put("s_material_item_qty",mItemQty);
                            cv.put("s_material_item_price",mItemPrice);
                            cv.put("s_material_item_currency",mItemCurrency);
                            cv.put("s_material_item_amt",mItemAmt);
                            // The copy is always marked "V", whatever value materialNewOrView held
                            // in the source row.
                            cv.put("my_material_new_or_view", "V");
                            cv.put("s_cuacc", _Global.getUserEmail());
                            cv.put("s_orgcode", _Global.getOrgCode());
                            cv.put("s_docdate", mDocDate);
                            cv.put("s_unitm_name", mItemU);
                            cv.put("s_material_item_code", mItemCode);

                            // Hands the prepared item values to the temporary store, one call per
                            // cursor row.
                            dbtemp.getViewItemsPos(cv);
                            c.moveToNext();
                        }
                    }

                    // Header rows are read by the same document number as the items.
                    Cursor cH = db.getPosViewHead(xSactNumber);

                    String tHeadInternalNumber, tMaterialNewOrView, tHeadVatInclude;
                    String tmHeadPaymentType, tmHeadCreditCard, tmHeadIdCard, tmHeadOtpPromptPay;
                    String tSbook, tSgid, tSrefType;
                    double tHeadChangeAmt;
                    String mHeadVatRate, tMainImage, tMaterialCusImage, tMaterialTranImage;
                    ContentValues cvHead;

                    int iHeadRow = 0;
                    if (c != null) {
                        iHeadRow = cH.getCount();
                        cH.moveToFirst();
                    }

                    // Copies each header field the form needs, including payment details, VAT
                    // settings, image references and the manufacturing order reference with its
                    // gid.
                    if (iHeadRow > 0){
                        for (int i1 = 0; i1 < iHeadRow; i1++) {
                            tHeadInternalNumber = cH.getString(cH.getColumnIndex("material_head_tid"));
                            tMaterialNewOrView = cH.getString(cH.getColumnIndex("my_material_new_or_view"));
                            tHeadVatInclude = cH.getString(cH.getColumnIndex("s_material_head_vat_included"));

                            tmHeadPaymentType = cH.getString(cH.getColumnIndex("s_material_head_payment_type"));
                            tmHeadCreditCard = cH.getString(cH.getColumnIndex("s_material_head_credit_card"));
                            tmHeadIdCard = cH.getString(cH.getColumnIndex("s_material_head_id_card"));
                            tmHeadOtpPromptPay = cH.getString(cH.getColumnIndex("s_material_head_otp_promptpay"));

                            tSbook = cH.getString(cH.getColumnIndex("s_book"));
                            tSgid = cH.getString(cH.getColumnIndex("s_gid"));
                            tHeadChangeAmt = cH.getDouble(cH.getColumnIndex("s_material_head_change_amt"));
                            mHeadVatRate = cH.getString(cH.getColumnIndex("s_material_head_vat_rate"));

                            cvHead = new ContentValues();
                            cvHead.put("material_head_tid", tHeadInternalNumber);
                            // Like the items, the header copy is always marked "V" for viewing.
                            cvHead.put("my_material_new_or_view", "V");
                            cvHead.put("s_material_head_vat_included", tHeadVatInclude);

                            cvHead.put("s_material_head_payment_type",tmHeadPaymentType);
                            cvHead.put("s_material_head_credit_card",tmHeadCreditCard);
                            cvHead.put("s_material_head_id_card",tmHeadIdCard);
                            cvHead.put("s_material_head_otp_promptpay",tmHeadOtpPromptPay);
                            cvHead.put("s_material_head_change_amt",tHeadChangeAmt);
                            cvHead.put("s_cuacc", _Global.getUserEmail());
                            cvHead.put("s_orgcode", _Global.getOrgCode());
                            cvHead.put("s_gid", tSgid);
                            cvHead.put("s_book", tSbook);
                            cvHead.put("s_ref_type", cH.getString(cH.getColumnIndex("s_ref_type")));

                            cvHead.put("s_material_head_vat_rate", mHeadVatRate);

                            tMainImage = cH.getString(cH.getColumnIndex("s_main_image"));
                            tMaterialCusImage=cH.getString(cH.getColumnIndex("s_material_head_customer_image"));
                            tMaterialTranImage=cH.getString(cH.getColumnIndex("s_material_head_transfer_image"));

                            cvHead.put("s_main_image", tMainImage);
                            cvHead.put("s_material_head_customer_image", tMaterialCusImage);
                            cvHead.put("s_material_head_transfer_image", tMaterialTranImage);
                            cvHead.put("s_main_image", tMainImage);

                            String mh_number = cH.getString(cH.getColumnIndex("s_material_head_mo_ref_number"));
                            String mh_gid = cH.getString(cH.getColumnIndex("s_material_head_mo_ref_gid"));
                            cvHead.put("s_material_head_mo_ref_number", mh_number);
                            cvHead.put("s_material_head_mo_ref_gid", mh_gid);

                            double mhPaymentCash = cH.getDouble(cH.getColumnIndex("s_material_head_payment_cash"));

                            cvHead.put("s_material_head_payment_cash",mhPaymentCash);

                            // Hands the prepared header values to the temporary store.
                            dbtemp.getViewHeadPos(cvHead);
                            cH.moveToNext();
                        }
                    }

                    // Cursors and the temporary store are closed before navigation, so the form
                    // reads data that is already written.
                    if (c != null) { c.close(); }
                    if (cH != null) { cH.close(); }
                    dbtemp.close();

                    Intent goFormMaterial = new Intent(ctx, ShopFloor_MaterialOut.class);

                    // Set before startActivity, so the material-out form finds the view-only flag
                    // when it opens.
                    _Global.boolPageViewOnly = true;
                    startActivity(goFormMaterial);
                }
            });

            // A null send status becomes "", so the comparison below is false and no long-press
            // handler is attached.
            String strSendStatus  = saleXSact.getStrSendStatus();
            if (strSendStatus == null){
                strSendStatus = "";
            }

            // Only rows with send status "50" get a long-press action. Other rows have the
            // listener cleared, so a reused view cannot keep the handler of an earlier row.
            if (strSendStatus.equalsIgnoreCase("50")){
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // When the automatic-time check fails, the press is consumed and no dialog
                        // appears.
                        if (ValidateAutomaticTime.checkAutomaticTime(ctx) == false){
                            return true;
                        }

                        // Defaults: the system "yes" label with a message asking to confirm
                        // cancelling the document.
                        String positiveBtnText = ctx.getString(android.R.string.yes);
                        String sWarning1 =  "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";

                        // An already cancelled or closed document gets a message saying so; its
                        // positive button then does nothing, because of the guard in the click
                        // handler.
                        if (sCancel.equalsIgnoreCase("1")){
                            sWarning1 =  "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else if(sClose.equalsIgnoreCase("1")){
                            sWarning1 =  "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {

                            // a referenced document can only be closed, not cancelled
                            if (saleXSact.getInvRef().isEmpty() == false){
                                sWarning1 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                positiveBtnText = "ปิด";
                            }
                        }

                        LayoutInflater inflater = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                        View promptView = inflater.inflate(R.layout.alert_dialog_warning, null);
                        // The warning dialog is built from a fresh inflated layout under the key
                        // ALERT_DOC_CANCEL, with the chosen message and no image.
                        AlertWarningDialog aDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", promptView);

                        aDialog.setsDetail1(sWarning1);
                        aDialog.setShowImage(false);
                        aDialog.setTextFromDb();
                        aDialog.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Same cancel-or-close test as when the dialog was built, so a
                                // finished document is never changed again.
                                if (!(sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1"))){
                                    String sTranNumber = saleXSact.getXSactNumber();
                                    dbMaterailOut db = new dbMaterailOut(ctx);

                                    // A document with references is closed, and one without is
                                    // cancelled. The model is updated in memory and the matching
                                    // database call is made, so the row repaints at once without
                                    // reloading the page.
                                    if (saleXSact.getInvRef().isEmpty() == false){
                                        saleXSact.setACDC("close");
                                        saleXSact.setsClose("1");
                                        db.ClosePos(sTranNumber);
                                    } else {
                                        saleXSact.setACDC("cancel");
                                        saleXSact.setsCancel("1");
                                        db.CancelPos(sTranNumber);
                                    }

                                    // Rebinding applies the disabled background and the cancel or
                                    // close label from the new flags.
                                    mDataAdapter.notifyDataSetChanged();
                                }

                            }
                        });

                        aDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                        aDialog.show();

                        // Returning true consumes the long press, so the row's click does not follow.
                        return true;
                    }
                });
            } else {
                // Cleared for rows without status "50", because this view may have been reused
                // from a row that had the handler.
                convertView.setOnLongClickListener(null);
            }

            return convertView;

        }

        /**
         * Child views of one inflated row, stored as the view's tag. sCancelText keeps the
         * layout's original cancel label for restoring on reused views.
         */
        private class HeadViewHolder {

            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            TableLayout tablayoutItem;
            RelativeLayout rlrowPos;
            TextView textCancel;
            CharSequence sCancelText;
            Spinner spStatus;
            ImageView imgResend;
            ImageView imgPrint;

        }
    }
}
