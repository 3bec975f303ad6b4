/*
 * Lists document headers from the local dbFinish store in a ListView, loading them four at a time
 * as the user reaches the bottom of the list. The activity owns the row list and the paging state
 * (offset, end-of-data flag, in-progress flag). The scroll listener calls GetDataFromLocalStorage,
 * which turns each cursor row into a modelShopFloorXsact and appends it through the inner adapter.
 * The adapter draws each row and attaches its actions: a tap copies that document's items and head
 * into dbFinishTemp and opens ShopFloor_Instant in view-only mode, a resend icon re-marks stale
 * uploads for sending, and a long press on rows with send status 50 offers to cancel or close the
 * document. requestData separately asks a remote service for a last document number and polls for
 * the result on the main thread.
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

public class ShopFloor_InstantList extends AppCompatActivity {
    /**
     * Backing list shared with the adapter, which is built over this same list object, so rows
     * appended through the adapter's add are exactly what the ListView counts and shows.
     */
    ArrayList<modelShopFloorXsact> mXSactHeadList;
    ArrayList<modelShopFloorXsact> mXSactItemList;
    iXSactAdapter mDataAdapter=null;

    Handler handlerProduct = new Handler();

    Context ctx;

    View loadMoreView;
    int intStartOffset = 0; //Offset of the first product in the query result.
    /**
     * Page size: each local query asks for at most four header rows, starting at intStartOffset.
     */
    int intLimit = 4;
    /**
     * Becomes true once a local query returns no rows; from then on the scroll listener stops
     * calling GetDataFromLocalStorage.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * Set for the duration of GetDataFromLocalStorage, so a scroll callback that arrives while a
     * page is loading does not start a second load.
     */
    boolean boolLoadingInProgress = false;

    ContentValues cvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);


        setContentView(R.layout.activity_finish_list);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("รายการใบรับสินค้าสำเร็จรูป");

        ctx=this;

        mXSactHeadList=new ArrayList<modelShopFloorXsact>(); // head list

        // Rows are drawn with the lv_pos_credit_list layout over mXSactHeadList; only
        // GetDataFromLocalStorage appends to it.
        mDataAdapter=new iXSactAdapter(this, R.layout.lv_pos_credit_list, mXSactHeadList);
        ListView listView1=(ListView)findViewById(R.id.listViewPos);
        listView1.setAdapter(mDataAdapter);
        listView1.setTextFilterEnabled(true);

        listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            // The last loaded row is on screen when offset + visibleCount equals totalCount; with
            // an empty list this is 0 + 0 == 0, so the first page loads as soon as the listener
            // fires. The two flags block re-entry and stop querying once the database has run out
            // of rows.
            public void onScroll(AbsListView view, int offset, int visibleCount, int totalCount) {
                if ((offset + visibleCount == totalCount) && (!boolLoadingInProgress) && !boolGetDataFromCloud) {
                    GetDataFromLocalStorage();
                }
            }
        });

    }


    /**
     * Loads the next page of header rows and appends them to the list. Example: starting at offset
     * 0 with a limit of 4, a full page adds four rows and leaves intStartOffset at 4, so the next
     * call asks for rows 4 to 7. A call that returns zero rows sets boolGetDataFromCloud and adds
     * nothing, which ends paging.
     */
    private void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;

        dbFinish db=new dbFinish(this);
        // strWhere stays null, so no extra condition is passed to getPosHead.
        String strWhere=null;

        Cursor cu=db.getPosHead(intLimit, intStartOffset, strWhere);
        int rows = 0;
        // A null cursor is handled the same way as an empty result.
        if (cu != null) {
            rows = cu.getCount();
            cu.moveToFirst();
        }

        if (rows == 0) {
            if (cu != null) cu.close();
            boolGetDataFromCloud=true; //cant get any more data from local db
        } else {
            // The offset advances once per row actually read, so a short last page of, say, 2 rows
            // moves it by 2 rather than by the limit.
            for (int i = 0; i < rows; i++) {
                intStartOffset += 1; //increase offset to next row, used when limit get to end
                double val=0;
                String s_addchgdelcancel, strDocDate, strDatePrompt, strDocNumber, s_cuname1, strAmt, strCurrency;

                // Columns are looked up by name, so these names must match the columns that
                // getPosHead returns.
                val=cu.getDouble(cu.getColumnIndex("s_finish_head_total_paid_amt"));
                s_addchgdelcancel = cu.getString(cu.getColumnIndex("s_addchgdelcancel"));
                strDocDate = cu.getString(cu.getColumnIndex("s_docdate"));
                strDatePrompt = _Global.toInputDateFormat(strDocDate, null, null);
                strDocNumber = cu.getString(cu.getColumnIndex("s_code_inumber"));
                s_cuname1 = cu.getString(cu.getColumnIndex("s_finish_head_mo_ref_number"));
                // The formatted amount and currency are stored on the model, but getView hides
                // both of those views.
                strAmt = CsgProviderHelper.Format(1,val);
                strCurrency = cu.getString(cu.getColumnIndex("s_finish_head_currency"));

                modelShopFloorXsact xsact=new modelShopFloorXsact();
                xsact.setDate(strDatePrompt);
                xsact.setXSactNumber(strDocNumber);
                xsact.setCustName(s_cuname1);
                xsact.setAmt(strAmt);
                xsact.setCurrency(strCurrency);
                xsact.setACDC(s_addchgdelcancel);

                String strSendStatus = cu.getString(cu.getColumnIndex("send_status"));
                int iRowID = cu.getInt(cu.getColumnIndex("_id"));
                String strNeedConf = cu.getString(cu.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = cu.getString(cu.getColumnIndex("s_save_timestamp_upd_edit"));

                xsact.setiRowID(iRowID);
                xsact.setStrNeedConf(strNeedConf);
                xsact.setStrSendStatus(strSendStatus);

                xsact.setsTimeUpload(sTimeUpload);

                //status
                String sDocStatus=cu.getString(cu.getColumnIndex("s_inv_process_status"));
                String sPrintStatus=cu.getString(cu.getColumnIndex("inv_print_status"));
                xsact.setsDocStatus(sDocStatus);
                xsact.setsPrintStatus(sPrintStatus);

                //ref inv
                String strREF=cu.getString(cu.getColumnIndex("s_ref_by_list"));
                // A null reference list becomes empty so the long-press code can call isEmpty on
                // it. Empty means the document is unreferenced and may be cancelled; non-empty
                // means it can only be closed.
                if (strREF==null) strREF="";
                xsact.setInvRef(strREF);

                //cancel or close
                String sCancel=cu.getString(cu.getColumnIndex("s_req_cancel"));
                String sClose=cu.getString(cu.getColumnIndex("s_req_closed"));
                // Missing flags default to "0" (not cancelled, not closed) because getView and the
                // long-press handler call equals on these strings.
                if (sCancel==null) sCancel="0";
                if (sClose==null) sClose="0";
                xsact.setsCancel(sCancel);
                xsact.setsClose(sClose);

                // Goes through the overridden add, which appends without notifying, so the single
                // notifyDataSetChanged after the loop redraws once per page.
                mDataAdapter.add(xsact);
                cu.moveToNext();
            }
            cu.close();
            mDataAdapter.notifyDataSetChanged();
        }
        // Cleared on both paths (empty or filled), so the next scroll can load again unless
        // boolGetDataFromCloud was set.
        boolLoadingInProgress = false;
    }


    /**
     * Sends nothing when the secure key is empty. Otherwise the request carries the user's account
     * and organisation as JSON under the s_get_last_doc_number key, with s_function naming the
     * same operation and s_prefix taken from the argument.
     */
    public void requestData(String Prefix){
        if (CsgProviderHelper.getSecureKey().isEmpty()) return;

        JSONObject jso=new JSONObject();
        try {
            jso.put("s_cuacc", _Global.getUserEmail());
            jso.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String  jsn=jso.toString();

        Bundle b=new Bundle();
        _Global.getGID("request");
        b.putString("s_prefix", Prefix);
        b.putString("s_function", "s_get_last_doc_number");
        b.putString("s_get_last_doc_number",jsn);

        // DownloadingContinue starts the request with a wait message and the value 15; the result
        // is read by the polling loop below.
        final RequestLiteCallWaitLiteResult rr=new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, b, "รอค้นเลขที่เอกสาร", 15);
        // Polls on the main looper every 300 ms. On completion the JSON result is handed to
        // setRunning. On an error the loop stops, and the activity finishes only when isClose is
        // true. Otherwise the runnable reposts itself.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete){
                    JSONObject jResult=rr.jResult;
                    rr.setRunning(jResult, getApplicationContext());
                }else{
                    if (rr.isError()){
                        if (rr.isClose()){
                            finish();
                        }
                    } else {
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }


    /**
     * Home/Up behaves like Back, and the three report entries each open their own viewer activity.
     * Settings, about and print are consumed with no action, and any other id goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            // Calls super.onBackPressed directly, so Up closes this screen the same way Back does.
            super.onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            return true;
        }
        if (id == R.id.action_report) {
            startActivity(new Intent(this, PosPaperViewActivity.class));
            return true;
        }
        if (id == R.id.action_report1) {
            startActivity(new Intent(this, PosPaperViewActivity2.class));
            return true;
        }
        if (id == R.id.action_report2) {
            startActivity(new Intent(this, PosItemsViewActivity.class));
            return true;
        }

        if (id == R.id.action_print) {
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true without inflating any menu resource into the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Array adapter over the activity's header list. It keeps its own reference to that list, so
     * add and getView work on the same object that the superclass counts.
     */
    private class iXSactAdapter extends ArrayAdapter<modelShopFloorXsact> {
        Context ctx;
        int layoutResourceId;
        private ArrayList<modelShopFloorXsact> pXSactHeadList=null; // XSactHead
        public iXSactAdapter(Context ctx,int layoutResource, ArrayList<modelShopFloorXsact> pList){
            super(ctx, layoutResource, pList);
            this.ctx=ctx;
            this.pXSactHeadList = pList;
            this.layoutResourceId=layoutResource;
        }

        /**
         * Appends straight to the list instead of calling super.add, so no change notification is
         * sent; callers must call notifyDataSetChanged themselves, as GetDataFromLocalStorage does
         * after each page.
         */
        @Override
        public void add(modelShopFloorXsact object){
            Log.v("AddView", object.getXSactNumber());
            pXSactHeadList.add(object);
        }

        /**
         * Binds one row. Every row-dependent view state is set on each call, because convertView
         * may be a recycled row still showing another document. The holder caches the child views,
         * so findViewById runs only when a row is inflated.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent){
            Log.v("ConvertView", String.valueOf(position));
            HeadViewHolder holder1;

            if (convertView==null){
                LayoutInflater layoutInflater=((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                convertView=layoutInflater.inflate(layoutResourceId, parent, false);

                holder1=new HeadViewHolder();
                holder1.txtDate=(TextView)convertView.findViewById(R.id.textDate);
                holder1.txtTransNumber=(TextView)convertView.findViewById(R.id.textTransNumber1);
                holder1.txtCusName=(TextView)convertView.findViewById(R.id.textCusName);
                holder1.txtAmt=(TextView)convertView.findViewById(R.id.textAmt);
                holder1.txtCurrency=(TextView)convertView.findViewById(R.id.textCurrency);
                holder1.rlrowPos=(RelativeLayout) convertView.findViewById(R.id.rlrowPosx);

                // The spinner, currency and amount views are hidden once at inflation, and
                // recycled rows keep them hidden because nothing below shows them again.
                holder1.spStatus=(Spinner)convertView.findViewById(R.id.spStatus);
                holder1.spStatus.setVisibility(View.GONE);
                holder1.txtCurrency.setVisibility(View.GONE);
                holder1.txtAmt.setVisibility(View.GONE);
                holder1.imgResend=(ImageView)convertView.findViewById(R.id.imgResend);
                holder1.imgPrint=(ImageView)convertView.findViewById(R.id.imgPrint);
                holder1.textCancel=(TextView)convertView.findViewById(R.id.textCancel);
                // Read at inflation, before any binding has touched the label, so it always holds
                // the label text that comes from the layout.
                holder1.sCancelText = holder1.textCancel.getText();
                convertView.setTag(holder1);
            } else {
                holder1=(HeadViewHolder) convertView.getTag();
            }

            final modelShopFloorXsact saleXSact = pXSactHeadList.get(position);
            String sACDC=saleXSact.getACDC();
            String sDocStatus=saleXSact.getsDocStatus();
            String sPrintStatus=saleXSact.getsPrintStatus();


            holder1.txtDate.setText(saleXSact.getDate()); // doc date
            holder1.txtTransNumber.setText(saleXSact.getXSactNumber()); // doc number
            holder1.txtCusName.setText(saleXSact.getCustName());
            holder1.txtAmt.setText(saleXSact.getAmt());
            holder1.txtCurrency.setText(saleXSact.getCurrency());
            // Resets the hidden spinner to its first item on each binding.
            holder1.spStatus.setSelection(0);

            //for print status
            holder1.imgPrint.setVisibility(View.GONE);
            // The icon is shown only for a non-null, non-empty print status; hiding it first
            // resets a recycled row.
            if (sPrintStatus!=null) {
                if (!sPrintStatus.isEmpty()) holder1.imgPrint.setVisibility(View.VISIBLE);
            }

            //cancel and close validation
            String sCancel=saleXSact.getsCancel(); //0 = not cancel, 1=cancel
            String sClose=saleXSact.getsClose(); //0=not close, 1=close
            // Cancel takes precedence over close, so a row with both flags set to "1" shows the
            // cancelled text. Both cases grey the row with the disabled border; otherwise the row
            // gets the normal click background and the label is hidden.
            if (sCancel.equals("1")) {
                holder1.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder1.textCancel.setText(holder1.sCancelText);
                holder1.textCancel.setVisibility(View.VISIBLE);
            } else if (sClose.equals("1")){
                holder1.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                // The label text is changed to the closed text here; the cancel branch puts back
                // the label's own text.
                holder1.textCancel.setText("ปิด");
                holder1.textCancel.setVisibility(View.VISIBLE);
            } else {
                holder1.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                holder1.textCancel.setVisibility(View.GONE);
            }



            // The resend icon is only handled when the layout has one. Rows without an upload
            // timestamp keep it hidden.
            if (holder1.imgResend!=null) {
                holder1.imgResend.setVisibility(View.GONE);
                final int iRowID=saleXSact.getiRowID();
                final String sNeedConfirmSending=saleXSact.getStrNeedConf();
                //show resend data
                final String sTimeUpload=saleXSact.getsTimeUpload();
                if (sTimeUpload != null) {
                    String sCurDate= _Global.CurrentDbDate(0,0,0);
                    // Both the upload time and the current database time must match this pattern,
                    // zone offset included. A parse failure leaves the resend icon hidden.
                    SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                    try {
                        Date d1 = serverFormat.parse(sTimeUpload); // upload time
                        Date d2 = serverFormat.parse(sCurDate); // current time

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(d2);
                        // Example: if now is 10:00:45, the cutoff is 10:00:15. An upload at
                        // 10:00:00 is older than the cutoff, so the row may show the icon; an
                        // upload at 10:00:30 falls within the last 30 seconds and keeps it hidden.
                        cal.add(Calendar.SECOND, -30); //-30 seconds rules

                        if (d1.getTime() < cal.getTime().getTime()) {
                            // Only send status 40 or 30 shows the icon. The constant is compared
                            // first, so a null status simply fails the test.
                            if ("40".equalsIgnoreCase(saleXSact.getStrSendStatus())
                                    || "30".equalsIgnoreCase(saleXSact.getStrSendStatus())) {
                                holder1.imgResend.setVisibility(View.VISIBLE);

                                // A tap marks the stored row with send status 30 through
                                // MyServiceMarkStatus2, keeping its confirm-sending value, and
                                // raises the global new-data flag. Hiding the icon prevents a
                                // second tap until the row is bound again. iRowID and the confirm
                                // value are the copies captured at bind time.
                                holder1.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbFinish db = new dbFinish(getApplicationContext());
                                        db.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        db.close();
                                        _Global.boolHasNewDataToBePost = true;
                                        v.setVisibility(View.GONE); // กดแล้วหายไป

                                    }
                                });

                            } else {
                                holder1.imgResend.setVisibility(View.GONE);
                            }

                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Opening a document copies its item rows and head rows into dbFinishTemp, each
            // stamped with the current user and organisation, and then starts ShopFloor_Instant.
            // The view-only flag is set just before startActivity, so it is already in place when
            // that screen starts.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sDocNumber=saleXSact.getXSactNumber();

                    dbFinish db=new dbFinish(ctx);
                    Cursor cu=db.getPosViewItems(sDocNumber);
                    dbFinishTemp db0=new dbFinishTemp(ctx);
                    // Cleared before copying so that rows from a previously opened document do not
                    // mix with this one.
                    db0.resetView(); //clear

                    String s_finish_item_head_internal_number;
                    String s_finish_item_barcode;
                    String s_finish_item_name;
                    String s_finish_item_qty;
                    String s_finish_item_price;
                    String s_finish_item_currency;
                    String s_finish_item_amt;

                    String s_docdate;
                    String my_finish_new_or_view;
                    String s_unitm_name;


                    int rows=0;
                    if (cu != null) {
                        rows = cu.getCount();
                        cu.moveToFirst();
                    }
                    // With a null or empty item cursor no items are copied, but the head is still
                    // copied and the screen still opens.
                    if (rows>0){

                        ContentValues cv;
                        for (int i = 0; i < rows; i++) {
                            s_finish_item_head_internal_number = cu.getString(cu.getColumnIndex("s_finish_item_head_internal_number"));
                            s_finish_item_barcode = cu.getString(cu.getColumnIndex("s_finish_item_barcode"));
                            s_finish_item_name = cu.getString(cu.getColumnIndex("s_finish_item_name"));
                            s_finish_item_qty = cu.getString(cu.getColumnIndex("s_finish_item_qty"));
                            s_finish_item_price = cu.getString(cu.getColumnIndex("s_finish_item_price"));
                            s_finish_item_currency = cu.getString(cu.getColumnIndex("s_finish_item_currency"));
                            s_finish_item_amt = cu.getString(cu.getColumnIndex("s_finish_item_amt"));

                            s_docdate = cu.getString(cu.getColumnIndex("s_docdate"));

                            my_finish_new_or_view = cu.getString(cu.getColumnIndex("my_finish_new_or_view"));
                            s_unitm_name = cu.getString(cu.getColumnIndex("s_unitm_name"));

                            cv = new ContentValues();
                            cv.put("s_finish_item_head_internal_number", s_finish_item_head_internal_number);
                            cv.put("s_finish_item_barcode", s_finish_item_barcode);
                            cv.put("s_finish_item_name", s_finish_item_name);
                            cv.put("s_finish_item_qty", s_finish_item_qty);
                            cv.put("s_finish_item_price", s_finish_item_price);
                            cv.put("s_finish_item_currency", s_finish_item_currency);
                            cv.put("s_finish_item_amt", s_finish_item_amt);
                            // The mode is written as "V" whatever value was read from the item
                            // row.
                            cv.put("my_finish_new_or_view", "V");

                            cv.put("s_cuacc", _Global.getUserEmail());
                            cv.put("s_orgcode", _Global.getOrgCode());

                            cv.put("s_docdate", s_docdate);
                            cv.put("s_unitm_name", s_unitm_name);
                            String s_pd_code = cu.getString(cu.getColumnIndex("s_finish_item_code"));
                            cv.put("s_finish_item_code", s_pd_code);

                            db0.getViewItemsPos(cv);
                            cu.moveToNext();
                        }

                    }

                    //head
                    Cursor cuH=db.getPosViewHead(sDocNumber);


                    String s_finish_head_tid;
                    String s_finish_head_my_new_or_view;
                    String s_finish_head_vat_included;
                    String s_finish_head_payment_type;
                    String s_finish_head_credit_card;
                    String s_finish_head_id_card;
                    String s_finish_head_otp_promptpay;
                    String s_book;
                    String s_gid;
                    double s_finish_head_change_amt;
                    String s_finish_head_vat_rate;

                    String s_finish_head_mo_ref_number;
                    String s_finish_head_mo_ref_gid;
                    Double s_finish_head_payment_cash;

                    // Every head row returned for the document number is copied, not only the
                    // first, and its mode is again forced to "V".
                    rows=0;
                    if (cuH != null) {
                        rows = cuH.getCount();
                        cuH.moveToFirst();
                    }
                    if (rows>0){

                        ContentValues cv;
                        for (int i = 0; i < rows; i++) {

                            s_finish_head_tid = cuH.getString(cuH.getColumnIndex("finish_head_tid"));
                            s_finish_head_my_new_or_view = cuH.getString(cuH.getColumnIndex("my_finish_new_or_view"));
                            s_finish_head_vat_included = cuH.getString(cuH.getColumnIndex("s_finish_head_vat_included"));
                            s_finish_head_payment_type = cuH.getString(cuH.getColumnIndex("s_finish_head_payment_type"));
                            s_finish_head_credit_card = cuH.getString(cuH.getColumnIndex("s_finish_head_credit_card"));
                            s_finish_head_id_card = cuH.getString(cuH.getColumnIndex("s_finish_head_id_card"));
                            s_finish_head_otp_promptpay = cuH.getString(cuH.getColumnIndex("s_finish_head_otp_promptpay"));
                            s_book = cuH.getString(cuH.getColumnIndex("s_book"));
                            s_gid = cuH.getString(cuH.getColumnIndex("s_gid"));
                            s_finish_head_change_amt = cuH.getDouble(cuH.getColumnIndex("s_finish_head_change_amt"));
                            s_finish_head_vat_rate = cuH.getString(cuH.getColumnIndex("s_finish_head_vat_rate"));

                            cv = new ContentValues();

                            cv.put("finish_head_tid", s_finish_head_tid);
                            cv.put("my_finish_new_or_view", "V");
                            cv.put("s_finish_head_vat_included", s_finish_head_vat_included);
                            cv.put("s_finish_head_payment_type", s_finish_head_payment_type);
                            cv.put("s_finish_head_credit_card", s_finish_head_credit_card);
                            cv.put("s_finish_head_id_card", s_finish_head_id_card);
                            cv.put("s_finish_head_otp_promptpay", s_finish_head_otp_promptpay);
                            cv.put("s_finish_head_change_amt", s_finish_head_change_amt);

                            //store at login
                            cv.put("s_cuacc", _Global.getUserEmail());
                            cv.put("s_orgcode", _Global.getOrgCode());

                            cv.put("s_gid", s_gid);
                            cv.put("s_book", s_book);

                            cv.put("s_ref_type", cuH.getString(cuH.getColumnIndex("s_ref_type")));
                            cv.put("s_finish_head_vat_rate", s_finish_head_vat_rate);

                            String sImage=cuH.getString(cuH.getColumnIndex("s_main_image"));
                            String s_finish_head_customer_image=cuH.getString(cuH.getColumnIndex("s_finish_head_customer_image"));
                            String s_finish_head_transfer_image=cuH.getString(cuH.getColumnIndex("s_finish_head_transfer_image"));
                            cv.put("s_main_image",sImage);
                            cv.put("s_finish_head_customer_image",s_finish_head_customer_image);
                            cv.put("s_finish_head_transfer_image",s_finish_head_transfer_image);
                            cv.put("s_main_image",sImage);

                            s_finish_head_mo_ref_number=cuH.getString(cuH.getColumnIndex("s_finish_head_mo_ref_number"));
                            s_finish_head_mo_ref_gid=cuH.getString(cuH.getColumnIndex("s_finish_head_mo_ref_gid"));
                            cv.put("s_finish_head_mo_ref_number", s_finish_head_mo_ref_number);
                            cv.put("s_finish_head_mo_ref_gid", s_finish_head_mo_ref_gid);

                            // Read as a primitive double and boxed into Double before being
                            // stored.
                            s_finish_head_payment_cash = cuH.getDouble(cuH.getColumnIndex("s_finish_head_payment_cash"));
                            cv.put("s_finish_head_payment_cash", s_finish_head_payment_cash);

                            db0.getViewHeadPos(cv);
                            cuH.moveToNext();
                        }

                    }
                    // The temp store and both cursors are closed only after all copying is done.
                    db0.close();
                    if (cu != null) cu.close();
                    if (cuH != null) cuH.close();

                    Intent i=new Intent(ctx, ShopFloor_Instant.class);
                    _Global.boolPageViewOnly=true; // force it always view only when open using this manner
                    startActivity(i);
                }
            });

            // A null send status becomes empty so that equalsIgnoreCase is safe; only "50" gets a
            // long-press action.
            String strSendStatus=saleXSact.getStrSendStatus();
            if (strSendStatus==null) strSendStatus="";
            if (strSendStatus.equalsIgnoreCase("50")){ //long click only for send status 50
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // When the automatic-time check fails, the long press is consumed and no
                        // dialog is shown.
                        if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) return true;

                        // Picks the prompt: an already cancelled or closed document gets a notice
                        // only; an unreferenced one gets a cancel prompt with the Yes button; a
                        // referenced one gets a close prompt whose positive button text is
                        // replaced.
                        String msg =null;
                        String btnName = ctx.getString(android.R.string.yes);
                        if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                            msg="คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            if (saleXSact.getInvRef().isEmpty()) {
                                msg="คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            } else {
                                msg="เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                btnName="ปิด";
                            }
                        }

                        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View newView = layoutInflater.inflate(R.layout.alert_dialog_warning, null, false);
                        AlertWarningDialog myDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", newView);
                        myDialog.setsDetail1(msg);
                        myDialog.setShowImage(false);
                        myDialog.setTextFromDb();

                        myDialog.setPositiveButton(btnName, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // sCancel and sClose are the values captured when the row was
                                // bound, so an already cancelled or closed document does nothing
                                // here. After a change, notifyDataSetChanged rebinds the row, and
                                // the new listeners see the updated values.
                                if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                                    return;
                                }

                                String sDocNumber=saleXSact.getXSactNumber();
                                dbFinish db=new dbFinish(ctx);

                                // Follows the same rule as the prompt: unreferenced documents are
                                // cancelled and referenced ones are closed. The model is updated
                                // in memory as well as in the database, so the redraw greys the
                                // row without reloading it.
                                if (saleXSact.getInvRef().isEmpty()) {
                                    saleXSact.setACDC("cancel");
                                    saleXSact.setsCancel("1");
                                    db.CancelPos(sDocNumber);
                                } else {
                                    saleXSact.setACDC("close");
                                    saleXSact.setsClose("1");
                                    db.ClosePos(sDocNumber);
                                }

                                mDataAdapter.notifyDataSetChanged();
                            }
                        });

                        // The negative button only dismisses the dialog; nothing is changed.
                        myDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        myDialog.show();
                        // Returning true consumes the long press, so the row's click does not follow.
                        return true;
                    }
                });
            } else {
                // Clears a listener left on a recycled row that last showed a status-50 document,
                // so a long press does nothing for other statuses.
                convertView.setOnLongClickListener(null);
            }

            return convertView;
        }

        /**
         * Cached child views of one row, stored as the row view's tag. sCancelText holds the
         * label's text from the layout so it can be restored after the closed text has replaced
         * it.
         */
        private class HeadViewHolder{
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            Spinner spStatus;
            RelativeLayout rlrowPos;
            ImageView imgResend;
            ImageView imgPrint;

            TableLayout tablayoutItem;
            TextView textCancel;
            CharSequence sCancelText;

        }
    }











}
