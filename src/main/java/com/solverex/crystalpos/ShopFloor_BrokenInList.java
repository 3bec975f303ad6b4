/*
 * Shows a list of document heads read from a local database through dbBroken, loading intLimit
 * rows at a time whenever the list is scrolled to its end. Each page is turned into
 * modelShopFloorXsact objects, appended to one list shared by the activity and the inner adapter,
 * and bound by getView, which shows print, cancel, close and resend marks per row. Tapping a row
 * copies that document's items and head into dbBrokenTemp, marked "V", and then opens
 * ShopFloor_BrokenIn with _Global.boolPageViewOnly set. Long-pressing a row whose send status is
 * "50" opens a dialog that cancels the document, or closes it when it is already referenced.
 * Paging depends on the shared fields intStartOffset, boolLoadingInProgress and
 * boolGetDataFromCloud.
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

/**
 * The activity holds the paging state, and the adapter reads and changes the same list of rows.
 */
public class ShopFloor_BrokenInList extends AppCompatActivity {
    Handler handlerProduct = new Handler();
    Context ctx;
    ArrayList<modelShopFloorXsact> mXSactHeadList;
    ArrayList<modelShopFloorXsact> mXSactItemList;
    iXSactAdapter mDataAdapter = null;
    /**
     * Offset passed to getPosHead for the next page. It goes up by one for each row read, so after
     * two full pages of 4 rows it is 8 and the third page starts at row 8.
     */
    int intStartOffset = 0;
    /**
     * Page size passed to getPosHead, so each call adds at most 4 rows.
     */
    int intLimit = 4;
    ContentValues cvText;
    /**
     * Set to true once a page comes back empty, which stops the scroll listener from asking for
     * more. Nothing in this class sets it back to false, so paging stays off for the life of the
     * activity.
     */
    boolean boolGetDataFromCloud = false;
    View loadMoreView;
    /**
     * Re-entry guard. It is true while GetDataFromLocalStorage is running, and the scroll listener
     * checks it before starting another page.
     */
    boolean boolLoadingInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_broken_list);

        // Show title
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        // Setting
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("รายการใบรับของเสีย");
        ctx = this;

        mXSactHeadList = new ArrayList<modelShopFloorXsact>();

        // The adapter is given mXSactHeadList itself, so rows added through the adapter land in
        // this same list.
        mDataAdapter = new iXSactAdapter(this, R.layout.lv_pos_credit_list, mXSactHeadList);
        ListView listView = (ListView) findViewById(R.id.listViewPos);
        listView.setAdapter(mDataAdapter);
        listView.setTextFilterEnabled(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end test holds when the last visible position reaches the item count. For
                // example, first 0 plus visible 4 equals total 4, so a page is loaded. An empty
                // list also passes, because 0 + 0 == 0, so any onScroll callback on the empty list
                // loads the first page.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // No page is loaded while one is already in progress, or after an empty page
                    // has marked the end of the local data.
                    if (!boolLoadingInProgress && !boolGetDataFromCloud) {
                        GetDataFromLocalStorage();
                    }
                }
            }
        });

    }

    /**
     * Reads one page of heads at the current offset, converts each row into a modelShopFloorXsact,
     * adds it to the adapter and refreshes the list once at the end. An empty or null cursor marks
     * the end of the data instead.
     */
    private void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;
        dbBroken dbPos = new dbBroken(ShopFloor_BrokenInList.this);

        // The third argument is null, so the page is limited only by intLimit and intStartOffset.
        Cursor mPosHeadCursor = dbPos.getPosHead(intLimit, intStartOffset, null);

        int num2;
        // A null cursor is handled like an empty one, so num2 becomes 0 and the code takes the
        // end-of-data branch.
        if (mPosHeadCursor != null) {
            num2 = mPosHeadCursor.getCount();
            mPosHeadCursor.moveToFirst();
        } else num2 = 0;

        if (num2 == 0) {
            // With no rows at this offset, the flag stops all further calls from the scroll
            // listener.
            boolGetDataFromCloud = true;
            if (mPosHeadCursor != null) mPosHeadCursor.close();
        } else {
            for (int i = 0; i < num2; i++) {
                // The offset moves forward per row, not per page. A short page of 3 rows read from
                // offset 8 leaves it at 11, so the next call starts right after the last row
                // actually read.
                intStartOffset++;
                double dDocTotal = mPosHeadCursor.getDouble(mPosHeadCursor.getColumnIndex("s_broken_head_total_paid_amt"));
                String ACDC = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_addchgdelcancel"));
                String dateDoc = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_docdate"));
                // The stored document date is converted with _Global.toInputDateFormat before it
                // is put on the model for display.
                dateDoc = _Global.toInputDateFormat(dateDoc, null, null);
                String transNumber = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_code_inumber"));
                // The value shown in the customer-name slot comes from the
                // s_broken_head_mo_ref_number column.
                String cusName = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_broken_head_mo_ref_number"));
                // The amount is formatted here even though getView hides the amount and currency
                // views.
                String amt = CsgProviderHelper.Format(1, dDocTotal);
                String currency = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_broken_head_currency"));

                modelShopFloorXsact mXSact = new modelShopFloorXsact();

                mXSact.setDate(dateDoc);
                mXSact.setXSactNumber(transNumber);
                mXSact.setCustName(cusName);
                mXSact.setAmt(amt);
                mXSact.setCurrency(currency);
                mXSact.setACDC(ACDC);

                String send_status = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("send_status"));
                int iRowID = mPosHeadCursor.getInt(mPosHeadCursor.getColumnIndex("_id"));
                String sNeedConfirmSending = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("need_confirm_sending"));
                String s_save_timestamp_upd_edit = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_save_timestamp_upd_edit"));

                mXSact.setiRowID(iRowID);
                mXSact.setStrNeedConf(sNeedConfirmSending);
                mXSact.setStrSendStatus(send_status);
                mXSact.setsTimeUpload(s_save_timestamp_upd_edit);
                //*******DocStatus*******
                String mDocStatusExp = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_inv_process_status"));
                String mDocPrintStatusExp = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("inv_print_status"));
                mXSact.setsDocStatus(mDocStatusExp);
                mXSact.setsPrintStatus(mDocPrintStatusExp);
                String mInvRefEXp = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_ref_by_list"));
                // A null reference list becomes an empty string, so the getInvRef().isEmpty()
                // checks in the long-press code get a non-null value.
                if (null == mInvRefEXp) mInvRefEXp = "";
                mXSact.setInvRef(mInvRefEXp);
                //********Cancle****************//
                String mCancleExp = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_req_cancel"));
                String mCloseExp = mPosHeadCursor.getString(mPosHeadCursor.getColumnIndex("s_req_closed"));
                // A null cancel or close flag becomes "0", so the equals("1") checks in getView
                // read it as not cancelled and not closed.
                if (null == mCancleExp) mCancleExp = "0";
                if (null == mCloseExp) mCloseExp = "0";
                mXSact.setsCancel(mCancleExp);
                mXSact.setsClose(mCloseExp);

                // The overridden add only appends to the backing list and does not refresh the
                // list, so rows are added in a batch and refreshed once after the loop.
                mDataAdapter.add(mXSact);
                mPosHeadCursor.moveToNext();
            }

            // The cursor is closed here on the branch that read rows; when the count is zero it is
            // closed above.
            mPosHeadCursor.close();
            // One refresh for the whole page, after the cursor is closed.
            mDataAdapter.notifyDataSetChanged();
        }
        // Cleared on both branches, so the next end-of-list scroll can load again unless the end
        // has been reached.
        boolLoadingInProgress = false;
    }

    /**
     * Builds a request for the s_get_last_doc_number function, with the user email and org code as
     * JSON and uri as the prefix. It returns at once without sending anything when the secure key
     * is empty.
     */
    public void requestData(final String uri) {
        String p = CsgProviderHelper.getSecureKey();
        if (p.isEmpty()) {
            return;
        }

        JSONObject jLimit = new JSONObject();

        try {
            jLimit.put("s_cuacc", _Global.getUserEmail());
            jLimit.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }


        String ParamJsonString = jLimit.toString();
        Bundle params = new Bundle();
        String sServiceType = "request";
        _Global.getGID(sServiceType);

        String sFunction = "s_get_last_doc_number";
        params.putString("s_prefix", uri);
        params.putString("s_function", sFunction);
        params.putString("s_get_last_doc_number", ParamJsonString);

        //**********************************************
        RequestLiteCallWaitLiteResult mRequestLiteCallWaitLiteResult = new RequestLiteCallWaitLiteResult();
        // Starts the request with a waiting message and the number 15. The runnable below then
        // polls its state on the main looper.
        mRequestLiteCallWaitLiteResult.DownloadingContinue(this, params, "รอค้นเลขที่เอกสาร", 15);
        final Handler h = new Handler(Looper.getMainLooper());
        // Each run checks the request state once. When it is complete, the result goes to
        // setRunning. On an error that reports isClose, the activity finishes. On an error without
        // isClose, polling stops because nothing is posted again. Otherwise the runnable checks
        // again 300 ms later.
        h.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestLiteCallWaitLiteResult.isComplete) {
                    JSONObject jResult = mRequestLiteCallWaitLiteResult.jResult;
                    mRequestLiteCallWaitLiteResult.setRunning(jResult, getApplicationContext());
                } else if (mRequestLiteCallWaitLiteResult.isError()) {
                    if (mRequestLiteCallWaitLiteResult.isClose()) {
                        finish();//* มีข้อผิดพลาด */
                    }
                } else {
                    h.postDelayed(this, 300);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            return true;
        } else if (id == R.id.action_report) {
            Intent intent = new Intent(this, PosPaperViewActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_report1) {
            Intent intent = new Intent(this, PosPaperViewActivity2.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_report2) {
            Intent intent = new Intent(this, PosItemsViewActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_print) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds modelShopFloorXsact rows to the lv_pos_credit_list layout using a view holder. It also
     * attaches the click, resend and long-press actions for each row.
     */
    private class iXSactAdapter extends ArrayAdapter<modelShopFloorXsact> {
        Context ctx;
        /**
         * This is the same list object as the activity's mXSactHeadList, passed in through the
         * constructor.
         */
        private ArrayList<modelShopFloorXsact> pXSactHeadList = null;
        int layoutResourceId;

        public iXSactAdapter(Context context, int resource, ArrayList<modelShopFloorXsact> objects) {
            super(context, resource, objects);
            this.ctx = context;
            this.pXSactHeadList = objects;
            this.layoutResourceId = resource;
        }

        @Override
        public void add(modelShopFloorXsact obj) {
            Log.v("AddView", obj.getXSactNumber());
            this.pXSactHeadList.add(obj);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));
            final HeadViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(this.layoutResourceId, parent, false);
                holder = new HeadViewHolder();
                holder.txtDate = (TextView) convertView.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) convertView.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) convertView.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) convertView.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) convertView.findViewById(R.id.textCurrency);
                holder.rlrowPos = (RelativeLayout) convertView.findViewById(R.id.rlrowPosx);
                holder.spStatus = (Spinner) convertView.findViewById(R.id.spStatus);
                // The spinner, currency and amount views are hidden once when the view is
                // inflated. No bind shows them again, so recycled views keep them hidden.
                holder.spStatus.setVisibility(View.GONE);
                holder.txtCurrency.setVisibility(View.GONE);
                holder.txtAmt.setVisibility(View.GONE);
                holder.imgResend = (ImageView) convertView.findViewById(R.id.imgResend);
                holder.imgPrint = (ImageView) convertView.findViewById(R.id.imgPrint);
                holder.textCancel = (TextView) convertView.findViewById(R.id.textCancel);
                // Saves the layout's original cancel text before any bind replaces it with the
                // close text, so a recycled row can show the cancel text again.
                holder.sCancelText = holder.textCancel.getText();

                convertView.setTag(holder);

            } else {
                holder = (HeadViewHolder) convertView.getTag();
            }

            final modelShopFloorXsact saleXSact = pXSactHeadList.get(position);
            String mACDC = saleXSact.getACDC();
            String mDocStatus = saleXSact.getsDocStatus();
            String mDocPrintStatusEXp = saleXSact.getsPrintStatus();

            holder.txtDate.setText(saleXSact.getDate());
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText(saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());
            holder.spStatus.setSelection(0);
            // The print icon is hidden first and shown only when the print status is non-null and
            // non-empty. Without the reset, a recycled row would keep the icon from an earlier
            // row.
            holder.imgPrint.setVisibility(View.GONE);
            if (mDocPrintStatusEXp != null && !mDocPrintStatusEXp.isEmpty()) {
                holder.imgPrint.setVisibility(View.VISIBLE);
            }
            String sCancel = saleXSact.getsCancel();
            String sClose = saleXSact.getsClose();
            // Cancel is checked before close, so a row with both flags at "1" shows the cancel
            // text. Rows with neither flag get the normal clickable background, and the label is
            // hidden.
            if (sCancel.equals("1")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText(holder.sCancelText);
                holder.textCancel.setVisibility(View.VISIBLE);
            } else if (sClose.equals("1")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText("ปิด");
                holder.textCancel.setVisibility(View.VISIBLE);
            } else {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                holder.textCancel.setVisibility(View.GONE);
            }

            if (holder.imgResend != null) {
                // Hidden at the start of every bind. It is shown again only when the age and
                // status checks below both pass.
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String dateUpload = saleXSact.getsTimeUpload();
                // The resend icon is considered only when an upload timestamp exists. Rows without
                // one keep it hidden.
                if (dateUpload != null) {
                    // The current time and the upload time are parsed with the same pattern, and
                    // the cutoff is the current time minus 30 seconds. For example, an upload at
                    // 10:00:00 checked at 10:00:45 gives a cutoff of 10:00:15, so the upload is
                    // older and the row qualifies. An upload at 10:00:20 would leave the icon
                    // hidden.
                    String currentDate = _Global.CurrentDbDate(0, 0, 0);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date uploadDate = format.parse(dateUpload);
                        Date crtDate = format.parse(currentDate);

                        Calendar upDate = Calendar.getInstance();
                        upDate.setTime(crtDate);
                        upDate.add(Calendar.SECOND, -30);
                        long l = uploadDate.getTime();
                        long l2 = upDate.getTime().getTime();
                        if (l < l2) {
                            // Among rows older than the cutoff, only send status "40" or "30"
                            // shows the resend icon.
                            if ("40".equalsIgnoreCase(saleXSact.getStrSendStatus()) || "30".equalsIgnoreCase(saleXSact.getStrSendStatus())) {

                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Marks the row with status "30" through
                                        // MyServiceMarkStatus2 and sets the global new-data flag.
                                        // It then hides the icon that was tapped.
                                        dbBroken dbPos = new dbBroken(getApplicationContext());
                                        dbPos.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        dbPos.close();
                                        _Global.boolHasNewDataToBePost = true;
                                        v.setVisibility(View.GONE);
                                    }
                                });
                            } else holder.imgResend.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                }

            }
            // Set again on every bind, so a recycled view opens the document now bound to it, not
            // the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sDocNumber = saleXSact.getXSactNumber();
                    dbBroken dbPos = new dbBroken(ctx);
                    // The items are read first and the head second. Both are copied into
                    // dbBrokenTemp after resetView, and only then is the next screen started.
                    Cursor mDPosCursor = dbPos.getPosViewItems(sDocNumber);

                    dbBrokenTemp mDBPos = new dbBrokenTemp(ctx);
                    // resetView runs before anything is copied, so the temporary tables hold only
                    // this document.
                    mDBPos.resetView();

                    int numberItem = 0;
                    if (mDPosCursor != null) {
                        numberItem = mDPosCursor.getCount();
                        mDPosCursor.moveToFirst();
                    }
                    if (numberItem > 0) {
                        for (int i = 0; i < numberItem; i++) {
                            ContentValues cvDocHeadX = new ContentValues();
                            String itemHeadInternalNumber = mDPosCursor.getString(mDPosCursor.getColumnIndex("s_broken_item_head_internal_number"));
                            String itemBarcode = mDPosCursor.getString(mDPosCursor.getColumnIndex("s_broken_item_barcode"));
                            String itemName = mDPosCursor.getString(mDPosCursor.getColumnIndex("s_broken_item_name"));
                            String itemQty = mDPosCursor.getString(mDPosCursor.getColumnIndex("s_broken_item_qty"));
                            String itemPrice = mDPosCursor.getString(mDPosCursor.getColumnIndex("s_broken_item_price"));
                            String itemcurrency = mDPosCursor.getString(mDPosCursor.getColumnIndex("s_broken_item_currency"));
                            String itemAmt = mDPosCursor.getString(mDPosCursor.getColumnIndex("s_broken_item_amt"));
                            String dDocDate = mDPosCursor.getString(mDPosCursor.getColumnIndex("s_docdate"));
                            String iNewOrItem = mDPosCursor.getString(mDPosCursor.getColumnIndex("my_broken_new_or_view"));
                            String unitm = mDPosCursor.getString(mDPosCursor.getColumnIndex("s_unitm_name"));
                            // Each item is copied with my_broken_new_or_view forced to "V",
                            // whatever the stored value is. s_cuacc and s_orgcode come from the
                            // current session in _Global, not from the stored row.
                            cvDocHeadX.put("s_broken_item_head_internal_number", itemHeadInternalNumber);
                            cvDocHeadX.put("s_broken_item_barcode", itemBarcode);
                            cvDocHeadX.put("s_broken_item_name", itemName);
                            cvDocHeadX.put("s_broken_item_qty", itemQty);
                            cvDocHeadX.put("s_broken_item_price", itemPrice);
                            cvDocHeadX.put("s_broken_item_currency", itemcurrency);
                            cvDocHeadX.put("s_broken_item_amt", itemAmt);
                            cvDocHeadX.put("my_broken_new_or_view", "V");//ถ้าจะนำข้อมูลกลับเข้าไป อ่านอย่างเดียว
                            cvDocHeadX.put("s_cuacc", _Global.getUserEmail());
                            cvDocHeadX.put("s_orgcode", _Global.getOrgCode());
                            cvDocHeadX.put("s_docdate", dDocDate);
                            cvDocHeadX.put("s_unitm_name", unitm);
                            cvDocHeadX.put("s_broken_item_code", mDPosCursor.getString(mDPosCursor.getColumnIndex("s_broken_item_code")));
                            mDBPos.getViewItemsPos(cvDocHeadX);
                            mDPosCursor.moveToNext();
                        }

                    }
                    Cursor mPosCursor = dbPos.getPosViewHead(sDocNumber);

                    int numberHead = 0;
                    if (mPosCursor != null) {
                        numberHead = mPosCursor.getCount();
                        mPosCursor.moveToFirst();
                    }
                    if (numberHead > 0) {
                        for (int j = 0; j < numberHead; j++) {
                            // Each head row is copied the same way. Its mode is forced to "V", and
                            // the user and org come from _Global.
                            ContentValues cvView = new ContentValues();
                            String head_tid = mPosCursor.getString(mPosCursor.getColumnIndex("broken_head_tid"));
                            String iNewOrView = mPosCursor.getString(mPosCursor.getColumnIndex("my_broken_new_or_view"));
                            String DBPOS_vatused = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_vat_included"));
                            String DBPOS_paytype = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_payment_type"));
                            String DBPOS_CreditCard = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_credit_card"));
                            String DBPOS_IDCard = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_id_card"));
                            String DBPOS_OTPPP = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_otp_promptpay"));
                            String book = mPosCursor.getString(mPosCursor.getColumnIndex("s_book"));
                            String gid = mPosCursor.getString(mPosCursor.getColumnIndex("s_gid"));
                            Double changeamt = mPosCursor.getDouble(mPosCursor.getColumnIndex("s_broken_head_change_amt"));
                            String DBPOS_VATR = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_vat_rate"));
                            cvView.put("broken_head_tid", head_tid);
                            cvView.put("my_broken_new_or_view", "V");
                            cvView.put("s_broken_head_vat_included", DBPOS_vatused);
                            cvView.put("s_broken_head_payment_type", DBPOS_paytype);
                            cvView.put("s_broken_head_credit_card", DBPOS_CreditCard);
                            cvView.put("s_broken_head_id_card", DBPOS_IDCard);
                            cvView.put("s_broken_head_otp_promptpay", DBPOS_OTPPP);
                            cvView.put("s_broken_head_change_amt", changeamt);
                            cvView.put("s_cuacc", _Global.getUserEmail());
                            cvView.put("s_orgcode", _Global.getOrgCode());
                            cvView.put("s_gid", gid);
                            cvView.put("s_book", book);
                            cvView.put("s_ref_type", mPosCursor.getString(mPosCursor.getColumnIndex("s_ref_type")));
                            cvView.put("s_broken_head_vat_rate", DBPOS_VATR);

                            String mainImage = mPosCursor.getString(mPosCursor.getColumnIndex("s_main_image"));
                            String brokenHeadCustomerImage = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_customer_image"));
                            String mBrokenHeadTransferImage = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_transfer_image"));
                            cvView.put("s_main_image", mainImage);
                            cvView.put("s_broken_head_customer_image", brokenHeadCustomerImage);
                            cvView.put("s_broken_head_transfer_image", mBrokenHeadTransferImage);
                            cvView.put("s_main_image", mainImage);
                            String gidShopFloor = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_mo_ref_number"));
                            String gidRefference = mPosCursor.getString(mPosCursor.getColumnIndex("s_broken_head_mo_ref_gid"));
                            cvView.put("s_broken_head_mo_ref_number", gidShopFloor);
                            cvView.put("s_broken_head_mo_ref_gid", gidRefference);

                            // The cash payment is read as a double and stored as a double, unlike
                            // most head fields, which are copied as strings.
                            double sPosHeadPayCashH = mPosCursor.getDouble(mPosCursor.getColumnIndex("s_broken_head_payment_cash"));
                            cvView.put("s_broken_head_payment_cash",sPosHeadPayCashH);


                            cvView.put("broken_head_remark", mPosCursor.getString(mPosCursor.getColumnIndex("broken_head_remark")));
                            mDBPos.getViewHeadPos(cvView);
                            mPosCursor.moveToNext();
                        }
                    }

                    // The temporary database and both cursors are closed only after both copy
                    // loops have finished. Each cursor is closed only if it is not null.
                    mDBPos.close();
                    if (mDPosCursor != null) mDPosCursor.close();
                    if (mPosCursor != null) mPosCursor.close();

                    Intent intent = new Intent(ctx, ShopFloor_BrokenIn.class);
                    // The view-only flag is set on the global object before ShopFloor_BrokenIn is
                    // started.
                    _Global.boolPageViewOnly = true;
                    startActivity(intent);

                }
            });

            String mSendStauxExp = saleXSact.getStrSendStatus();
            if (mSendStauxExp == null) {
                // A null send status becomes empty, so the comparison below treats it as not "50".
                mSendStauxExp = "";
            }

            // Only rows with send status "50" get the cancel or close long-press. The listener is
            // cleared for any other status.
            if (mSendStauxExp.equalsIgnoreCase("50")) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // If the automatic time check fails, the press is consumed and no dialog
                        // is shown.
                        boolean FlagAuto = ValidateAutomaticTime.checkAutomaticTime(ctx);
                        if (!FlagAuto) {
                            return true;
                        }
                        String yes = ctx.getString(android.R.string.yes);
                        String sDetails = "";
                        // There are three cases. A row already cancelled or closed gets a message,
                        // and its positive button does nothing because of the guard below. A row
                        // with a reference gets a close prompt, and its positive label changes.
                        // Any other row gets a cancel prompt.
                        if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                            sDetails = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else if (!saleXSact.getInvRef().isEmpty()) {
                            sDetails = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            yes = "ปิด";//Close
                        } else sDetails = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";

                        final View dialog_cancel_doc = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alert_cancel_doc =
                                new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", dialog_cancel_doc);
                        alert_cancel_doc.setsDetail1(sDetails);
                        alert_cancel_doc.setShowImage(false);
                        alert_cancel_doc.setTextFromDb();
                        alert_cancel_doc.setPositiveButton(yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Runs only for rows that are neither cancelled nor
                                        // closed. A referenced document is closed in the model and
                                        // through ClosePos. Any other document is cancelled
                                        // through CancelPos. The refresh then redraws the row with
                                        // its new label and disabled background.
                                        if (!sCancel.equalsIgnoreCase("1") && !sClose.equalsIgnoreCase("1")) {
                                            String sDocNumber = saleXSact.getXSactNumber();
                                            dbBroken dbPos = new dbBroken(ctx);
                                            if (!saleXSact.getInvRef().isEmpty()) {
                                                saleXSact.setACDC("close");
                                                saleXSact.setsClose("1");
                                                dbPos.ClosePos(sDocNumber);
                                            } else {
                                                saleXSact.setACDC("cancel");
                                                saleXSact.setsCancel("1");
                                                dbPos.CancelPos(sDocNumber);
                                            }
                                            mDataAdapter.notifyDataSetChanged();

                                        }
                                    }
                                });
                        alert_cancel_doc.setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The negative button only dismisses the dialog and
                                        // changes nothing.
                                        dialog.dismiss();
                                    }
                                });
                        alert_cancel_doc.show();
                        // Returning true consumes the long press, so the row's click does not follow.
                        return true;
                    }
                });
            } else {
                convertView.setOnLongClickListener(null);
            }
            return convertView;
        }

        /**
         * Holds the row's child views, so findViewById runs only once per inflated view.
         * sCancelText keeps the layout's original cancel label.
         */
        private class HeadViewHolder {
            RelativeLayout rlrowPos;
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            Spinner spStatus;
            ImageView imgResend;
            ImageView imgPrint;
            TextView textCancel;
            CharSequence sCancelText;
            TableLayout tablayoutItem;
        }

    }
}
