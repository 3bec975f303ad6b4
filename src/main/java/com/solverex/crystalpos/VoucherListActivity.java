/*
 * Shows locally stored vouchers as a paged list, reading four header rows at a time from dbVoucher
 * whenever the list is scrolled to its end, and marks each row as cancelled, closed or normal.
 * Tapping a row copies that voucher's items and header into the dbVoucherTemp work table and opens
 * VoucherActivity in view-only mode; the status it returns is written back to the tapped row. A
 * long press cancels or closes the voucher once its send status is "50", or else reports that
 * upload is still running. The activity and its adapter share one list, mXSactHeadList, and the
 * static index iLastPosition.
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

public class VoucherListActivity extends AppCompatActivity {

    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private CallBackService callBackService;
    private boolean boolBounded = false;

    private Bundle bundleSearchProduct = null;
    /**
     * mXSactHeadList is the single backing list: the adapter receives this object and appends to
     * it directly, so the rows loaded by GetDataFromLocalStorage and the rows onActivityResult
     * edits are the same objects.
     */
    ArrayList<modelSalesXSact2> mXSactHeadList = null, mXSactItemList;
    Handler handlerProduct = new Handler();
    iXSactAdapter2 mDataAdapter = null;
    View  loadMoreView;
    /**
     * Paging state: intLimit rows are requested per load and intStartOffset counts rows already
     * read, so the first load asks for rows 0 to 3 and the next for rows 4 to 7.
     */
    int intStartOffset = 0, intLimit = 4;
    /**
     * boolLoadingInProgress blocks a second load while one is running; boolGetDataFromCloud turns
     * true once a load returns no rows, and after that scrolling starts no more local loads.
     */
    boolean boolGetDataFromCloud = false, boolLoadingInProgress = false;
    /**
     * Static, so it outlives any single instance of the activity; it holds the list position of
     * the last tapped row, and -1 means no row has been tapped yet.
     */
    static int iLastPosition = -1;
    /**
     * Request code passed to startActivityForResult for VoucherActivity; onActivityResult reacts
     * only to this code.
     */
    final int RESULT_STATUS = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_voucher_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setCvTextDefault();
        getTranslateFromDb();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and hidden straight after it is attached, so it
        // shows nothing but still counts in the totalItemCount that onScroll compares against.
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        ListView filteredPosTrans = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter, an order that older Android versions require for
        // footer views.
        filteredPosTrans.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList = new ArrayList<>();

        mDataAdapter = new iXSactAdapter2(this,
                R.layout.lv_pos_xsact_list, mXSactHeadList);

        filteredPosTrans.setAdapter(mDataAdapter);
        filteredPosTrans.setTextFilterEnabled(true);

        filteredPosTrans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                modelSalesXSact2 clickPosHead = (modelSalesXSact2) parent.getItemAtPosition(position);

            }
        });


        filteredPosTrans.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True when the last entry, counting the footer, is on screen. Example:
                // firstVisibleItem 1, visibleItemCount 4 and totalItemCount 5 give 5 == 5, so the
                // next page is requested.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // onScroll is called often, including during layout passes; the two flags keep
                    // it from starting overlapping loads or querying again after the data has run
                    // out.
                    if (boolLoadingInProgress == false && boolGetDataFromCloud == false)
                        GetDataFromLocalStorage();
                }
            }
        });

        // Loads the first page right away; every later page is requested from onScroll.
        GetDataFromLocalStorage();

    }


    private void setCvTextDefault() {
        // cvText holds screen strings keyed by name; only "txtHeader" is given a default here.
        cvText = new ContentValues();
        cvText.put("txtHeader", "รายการจ่ายเงิน");


    }

    ContentValues cvText;
    /**
     * Reads one page of voucher headers starting at intStartOffset, wraps each row in a
     * modelSalesXSact2, appends it through the adapter and refreshes the list once at the end. An
     * empty page sets boolGetDataFromCloud, which ends scroll-driven paging. The dbVoucherTemp
     * work table is reset on every call, whether or not rows were found.
     */
    private void GetDataFromLocalStorage() {
        int iCount = 0;
        boolLoadingInProgress = true;
        dbVoucher dbase = new dbVoucher(this);
        // A null cursor is handled below exactly like a cursor with zero rows.
        Cursor c = dbase.getPosHead(intLimit, intStartOffset, null);

        if (c != null) {
            iCount = c.getCount();
            c.moveToFirst();
        }
        if (iCount == 0) {
            boolGetDataFromCloud = true;
            if (c != null) c.close();
        } else {

            for (int i = 0; i < iCount; i++) {
                // The offset advances once per row actually read, so a short last page of 2 rows
                // out of 4 moves it by 2 and the next query starts just past the last row shown.
                intStartOffset++;

                double amt = c.getDouble(c.getColumnIndex("s_voucher_head_total_paid_amt"));
                String sDocDate = _Global.toInputDateFormat(c.getString(c.getColumnIndex("s_docdate")), null, null);
                String sXSactNumber = c.getString(c.getColumnIndex("s_code_inumber"));
                String sCustName = c.getString(c.getColumnIndex("s_voucher_head_gperson_name"));
                // The amount is turned into its display string here; the model keeps only strings,
                // not the double.
                String sAmt = CsgProviderHelper.Format( 1, amt);
                String sCurrency = c.getString(c.getColumnIndex("s_voucher_head_currency"));
                // This value drives the row look in getView: "cancel" and "close" grey the row and
                // show a label, any other value shows it normally.
                String strAC__DC = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                modelSalesXSact2 saleXSactHead = new modelSalesXSact2();
                saleXSactHead.setDate(sDocDate);
                saleXSactHead.setXSactNumber(sXSactNumber);
                saleXSactHead.setCustName(sCustName);
                saleXSactHead.setAmt(sAmt);
                saleXSactHead.setCurrency(sCurrency);
                saleXSactHead.setACDC(strAC__DC);
                // send_status decides whether the resend icon may appear and which long-press
                // handler getView binds; "50" enables cancel or close.
                String strSendStatus = c.getString(c.getColumnIndex("send_status"));
                int iRowID = c.getInt(c.getColumnIndex("_id"));
                String strNeedConfirmSending = c.getString(c.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));
                saleXSactHead.setiRowID(iRowID);
                saleXSactHead.setStrNeedConf(strNeedConfirmSending);
                saleXSactHead.setStrSendStatus(strSendStatus);
                saleXSactHead.setsTimeUpload(sTimeUpload);
                
                String sRefList = c.getString(c.getColumnIndex("s_ref_by_list"));
                // Null becomes "" so getInvRef().isEmpty() in the long-press handler needs no null
                // check; a non-empty value takes the close path instead of the cancel path.
                sRefList = sRefList == null? "" : sRefList;
                saleXSactHead.setInvRef(sRefList);
                
                String sCancel = c.getString(c.getColumnIndex("s_req_cancel"));
                String sClose = c.getString(c.getColumnIndex("s_req_closed"));
                // Null flags become "0" so the equalsIgnoreCase("1") checks in the long-press
                // handler read them as neither cancelled nor closed.
                sCancel = sCancel == null? "0" : sCancel;
                sClose = sClose == null? "0" : sClose;
                saleXSactHead.setsCancel(sCancel);
                saleXSactHead.setsClose(sClose);
                // Goes through the overridden add, which appends straight to the shared list
                // without redrawing; the single notifyDataSetChanged below redraws once per page
                // rather than once per row.
                mDataAdapter.add(saleXSactHead);
                c.moveToNext();
            }
            mDataAdapter.notifyDataSetChanged();
            c.close();
        }

        dbVoucherTemp dbAsh = new dbVoucherTemp(this);
        // Clear work table
        dbAsh.resetView();
        dbAsh.close();
        // Cleared only at the very end, after the cursor is closed and the work table reset, so a
        // scroll during the load cannot start a second query.
        boolLoadingInProgress = false;
    }


    /**
     * Linear scan over the rows loaded so far for the first one whose number matches sNumber
     * ignoring case; returns null when the list is empty or nothing matches. Rows not yet paged in
     * are not searched.
     */
    modelSalesXSact2 findXSactByNumber(String sNumber) {
        if (this.mXSactHeadList.isEmpty())
            return null;
        int i = 0;
        boolean boolFound = false;
        for (i = 0; i < this.mXSactHeadList.size(); i++) {
            if (mXSactHeadList.get(i).getXSactNumber().equalsIgnoreCase(sNumber)) {
                boolFound = true;
                break;
            }
        }
        if (boolFound == true)
            return this.mXSactHeadList.get(i);
        else
            return null;


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here; returning true still lets the options menu be
        // displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known id starts its action and returns true to mark the event handled; any other id
        // falls through to the superclass.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        // The up arrow behaves like the back button, finishing this screen and returning to the
        // activity that started it.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }

        if (id == R.id.action_print) {
            Intent webPage = new Intent(this, BuyPaperViewActivity.class);
            startActivity(webPage);
            return true;
        }

        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }

        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }

        if (id == R.id.action_refresh_menu) {
            RefreshMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the shared voucher list; getView binds each row's texts, cancel or close look,
     * resend icon, tap handler and long-press handler.
     */
    private class iXSactAdapter2 extends ArrayAdapter<modelSalesXSact2> {

        Context ctx;
        int layoutResourceId;
        /**
         * The same object as the activity's mXSactHeadList, so a change made through either
         * reference is seen through the other.
         */
        private ArrayList<modelSalesXSact2> pXSactHeadList = null;

        public iXSactAdapter2(Context context, int layoutResourceId, ArrayList<modelSalesXSact2> data) {
            super(context, layoutResourceId, data);
            this.ctx = context;
            this.pXSactHeadList = data;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(modelSalesXSact2 object) {
            Log.v("AddView", object.getXSactNumber());
            pXSactHeadList.add(object);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View row = convertView;
            Log.v("ConvertView", String.valueOf(position));

            HeadViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();
                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) row.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
                holder.imgResend = (ImageView) row.findViewById(R.id.imgResend);
                holder.rlrowPos  = (RelativeLayout) row.findViewById(R.id.rlrowPosx);
                holder.textCancel  = (TextView) row.findViewById(R.id.textCancel);
                // The layout's own cancel label is saved once per row view; a "close" row
                // overwrites textCancel, so when that view is later reused for a cancelled voucher
                // it restores this saved text.
                holder.sCancelText = holder.textCancel.getText();


                row.setTag(holder);
                row.setTag(holder);

            } else {
                holder = (HeadViewHolder) row.getTag();
            }

            final modelSalesXSact2 saleXSact = pXSactHeadList.get(position);

            holder.txtDate.setText(saleXSact.getDate());
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText(saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());

            String strAC__DC = saleXSact.getACDC();
            String iCancel = saleXSact.getsCancel();
            String iClose = saleXSact.getsClose();

            // Every branch sets both the background and the label visibility, so a recycled row
            // never keeps the look of the voucher it showed before.
            if(strAC__DC.equalsIgnoreCase("cancel")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText(holder.sCancelText);
                holder.textCancel.setVisibility(View.VISIBLE);
            }
            else if(strAC__DC.equalsIgnoreCase("close")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText("ปิด");
                holder.textCancel.setVisibility(View.VISIBLE);
            }
            else{
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                holder.textCancel.setVisibility(View.GONE);
            }

            // Resend Image
            if(holder.imgResend != null) {
                // Hidden first so a recycled row never shows an icon left over from its previous
                // voucher; only the branch below makes it visible again.
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String sTimeUpload = saleXSact.getsTimeUpload();

                // The resend icon is decided only when an upload timestamp exists. Both timestamps
                // must match the ISO-like pattern with milliseconds and zone. A parse failure
                // leaves the icon hidden.
                if (sTimeUpload != null) {
                    // The current time is obtained as a string from _Global.CurrentDbDate(0, 0, 0)
                    // and parsed with the same pattern as the upload time.
                    String sCurrentDate = _Global.CurrentDbDate(0, 0, 0);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date date1, date2;
                    try {
                        date1 = simpleDateFormat.parse(sTimeUpload);
                        date2 = simpleDateFormat.parse(sCurrentDate); //หาเวลาปัจจุบัน

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date2);
                        calendar.add(Calendar.SECOND, -30); //ให้ 30 วินาทีเป็น Grace time

                        // Zero or positive means the upload time is less than 30 seconds old.
                        // Example: upload 10:00:00 and now 10:00:20 give a threshold of 09:59:50
                        // and a difference of +10000 ms, so the icon stays hidden; with now at
                        // 10:01:00 the threshold is 10:00:30 and the difference is -30000 ms.
                        long difference = date1.getTime() - calendar.getTime().getTime();

                        if (difference < 0) { // ไม่ใกล้เวลาปัจจุบัน
                            // Once past the grace time, only send status "40" or "30" offers the
                            // resend icon.
                            if (saleXSact.getStrSendStatus().equalsIgnoreCase("40") || saleXSact.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);

                                // The click writes send status "30" for the captured row id,
                                // keeping its need-confirm value, raises the global pending flag
                                // and hides the icon.
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dbVoucher dbase = new dbVoucher(getApplicationContext());
                                        dbase.MyServiceMarkStatus2(false,iRowID, "30",sNeedConfirmSending,""); // Mark for retry
                                        dbase.close();
                                        _Global.boolHasNewDataToBePost = true; // Flag pending data for posting
                                        v.setVisibility(View.GONE);
                                    }
                                });

                            } else
                                holder.imgResend.setVisibility(View.GONE);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A tap records iLastPosition for onActivityResult, rebuilds the view copy of this
            // voucher in dbVoucherTemp and opens VoucherActivity read-only.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickview) {
                    iLastPosition = position;

                    String sXSactNumber = saleXSact.getXSactNumber();
                    Toast.makeText(getApplicationContext(), sXSactNumber, Toast.LENGTH_LONG).show();
                    dbVoucher dbase = new dbVoucher(ctx);

                    // Clear work table
                    dbVoucherTemp dbAsh = new dbVoucherTemp(ctx);
                    // The work table is cleared before copying so it holds only this voucher's
                    // items and header; without this, rows copied for an earlier voucher would
                    // remain alongside.
                    dbAsh.resetView();
                    dbAsh.close();
                    // Get data
                    int iCount = 0;
                    // Item rows for the tapped voucher number; a null cursor counts as zero rows
                    // and skips the item copy.
                    Cursor c = dbase.getPosViewItems(sXSactNumber);

                    if (c != null) {
                        iCount = c.getCount();
                        c.moveToFirst();
                    }

                    if (iCount > 0) {
                        for (int i = 0; i < iCount; i++) {
                            String sNumber = c.getString(c.getColumnIndex("s_voucher_item_head_internal_number"));
                            String sBarCode = c.getString(c.getColumnIndex("s_voucher_item_barcode"));
                            String sName = c.getString(c.getColumnIndex("s_voucher_item_name"));
                            String sQty = c.getString(c.getColumnIndex("s_voucher_item_qty"));
                            String sPrice = c.getString(c.getColumnIndex("s_voucher_item_price"));
                            String sCurrency = c.getString(c.getColumnIndex("s_voucher_item_currency"));
                            String sAmt = c.getString(c.getColumnIndex("s_voucher_item_amt"));
                            String sDocDate= c.getString(c.getColumnIndex("s_docdate"));
                            String sVcNewOrView = c.getString(c.getColumnIndex("my_voucher_new_or_view"));
                            String sm_UnitmName = c.getString(c.getColumnIndex("s_unitm_name"));

                            dbVoucherTemp dbTemp = new dbVoucherTemp(ctx);
                            // Prepare the values

                            ContentValues _contentValues = new ContentValues();

                            _contentValues.put("s_voucher_item_head_internal_number", sNumber);
                            _contentValues.put("s_voucher_item_barcode", sBarCode);
                            _contentValues.put("s_voucher_item_name", sName);
                            _contentValues.put("s_voucher_item_qty", sQty);
                            _contentValues.put("s_voucher_item_price", sPrice);
                            _contentValues.put("s_voucher_item_currency", sCurrency);
                            _contentValues.put("s_voucher_item_amt", sAmt);
                            // Each copied row is tagged "V" instead of its stored value and
                            // stamped with the current user's email and org code from _Global.
                            _contentValues.put("my_voucher_new_or_view", "V");
                            _contentValues.put("s_cuacc", _Global.getUserEmail());
                            _contentValues.put("s_orgcode", _Global.getOrgCode());
                            _contentValues.put("s_docdate", sDocDate);
                            _contentValues.put("s_unitm_name", sm_UnitmName);
                            _contentValues.put("s_voucher_item_code", c.getString(c.getColumnIndex("s_voucher_item_code")));

                            // Hands the prepared values for one item row to dbVoucherTemp; this
                            // runs once per item.
                            dbTemp.getViewItemsPos(_contentValues);

                            c.moveToNext();
                        }
                    }

                    // Header rows are copied after the items, with the same null-or-empty handling
                    // of the cursor.
                    Cursor c2 = dbase.getPosViewHead(sXSactNumber);
                    iCount = 0;
                    if (c2 != null) {
                        iCount = c2.getCount();
                        c2.moveToFirst();
                    }
                    if (iCount > 0) {
                        for (int i = 0; i < iCount; i++) {

                            String sGPersonCode = c2.getString(c2.getColumnIndex("s_voucher_head_gperson_code"));
                            String sGPersonName = c2.getString(c2.getColumnIndex("s_voucher_head_gperson_name"));
                            String sGPersonTaxId = c2.getString(c2.getColumnIndex("s_voucher_head_gperson_taxid"));

                            // voucher_head_tid is read into sVcCuacc and written back under the
                            // same column name.
                            String sVcCuacc = c2.getString(c2.getColumnIndex("voucher_head_tid"));
                            String sVcVatIncluded = c2.getString(c2.getColumnIndex("s_voucher_head_vat_included"));
                            String sVcNewOrView = c2.getString(c2.getColumnIndex("my_voucher_new_or_view"));
                            String sPaymentType = c2.getString(c2.getColumnIndex("s_voucher_head_payment_type"));
                            String sCreditCard = c2.getString(c2.getColumnIndex("s_voucher_head_credit_card"));
                            String sIDCard = c2.getString(c2.getColumnIndex("s_voucher_head_id_card"));
                            String sOTPPromptpay = c2.getString(c2.getColumnIndex("s_voucher_head_otp_promptpay"));
                            String sChangeAmt = c2.getString(c2.getColumnIndex("s_voucher_head_change_amt"));
                            String sBook = c2.getString(c2.getColumnIndex("s_book"));
                            String sGID = c2.getString(c2.getColumnIndex("s_gid"));
                            String sVatRate = c2.getString(c2.getColumnIndex("s_voucher_head_vat_rate"));
                            String sRefNumber = c2.getString(c2.getColumnIndex("s_ref_number"));
                            String sDocType = c2.getString(c2.getColumnIndex("s_voucher_head_doc_type"));

                            dbVoucherTemp dbTemp = new dbVoucherTemp(ctx);
                            // Prepare the values

                            ContentValues _contentValues = new ContentValues();

                            _contentValues.put("voucher_head_tid", sVcCuacc);
                            _contentValues.put("my_voucher_new_or_view", "V");
                            _contentValues.put("s_voucher_head_gperson_code", sGPersonCode);
                            _contentValues.put("s_voucher_head_gperson_name", sGPersonName);
                            _contentValues.put("s_voucher_head_gperson_taxid", sGPersonTaxId);
                            _contentValues.put("s_voucher_head_vat_included", sVcVatIncluded);
                            _contentValues.put("s_voucher_head_payment_type", sPaymentType);
                            _contentValues.put("s_voucher_head_credit_card", sCreditCard);
                            _contentValues.put("s_voucher_head_id_card", sIDCard);
                            _contentValues.put("s_voucher_head_otp_promptpay", sOTPPromptpay);
                            _contentValues.put("s_voucher_head_change_amt", sChangeAmt);
                            _contentValues.put("s_cuacc", _Global.getUserEmail());
                            _contentValues.put("s_orgcode", _Global.getOrgCode());
                            _contentValues.put("s_main_image", c2.getString(c2.getColumnIndex("s_main_image")));
                            _contentValues.put("s_gid", sGID);
                            _contentValues.put("s_book", sBook);
                            _contentValues.put("s_ref_type", c2.getString(c2.getColumnIndex("s_ref_type")));
                            _contentValues.put("s_voucher_head_vat_rate", sVatRate);
                            _contentValues.put("s_ref_number", sRefNumber);
                            _contentValues.put("s_voucher_head_doc_type", sDocType);

                            // The cancel, close and reference fields and s_addchgdelcancel are
                            // copied too, so the view copy carries the same status as the listed
                            // row.
                            String sReqCancel = c2.getString(c2.getColumnIndex("s_req_cancel"));
                            String sReqClosed=  c2.getString(c2.getColumnIndex("s_req_closed"));
                            String sRefByList=  c2.getString(c2.getColumnIndex("s_ref_by_list"));
                            String sAddChgDelCancel=  c2.getString(c2.getColumnIndex("s_addchgdelcancel"));
                            String sVCHead=  c2.getString(c2.getColumnIndex("s_voucher_head_inumber"));

                            _contentValues.put("s_addchgdelcancel", sAddChgDelCancel);
                            _contentValues.put("s_req_cancel", sReqCancel);
                            _contentValues.put("s_req_closed", sReqClosed);
                            _contentValues.put("s_ref_by_list", sRefByList);
                            _contentValues.put("s_voucher_head_inumber", sVCHead);

                            dbTemp.getViewHeadPos(_contentValues);
                            c2.moveToNext();
                        }
                    }
                    // Both cursors are closed only after both copies are done; each is
                    // null-checked since either query may return null.
                    if (c != null) c.close();
                    if (c2 != null) c2.close();
                    Intent intent = new Intent(ctx, VoucherActivity.class);
                    // The global view-only flag is set before VoucherActivity starts, and the
                    // result comes back under request code RESULT_STATUS.
                    _Global.boolPageViewOnly = true;
                    startActivityForResult(intent, RESULT_STATUS);
                }
            });

            // A null send status becomes "", which falls through to the upload-in-progress handler
            // below.
            String strSendStatus = saleXSact.getStrSendStatus();
            if(strSendStatus == null) strSendStatus = "";

                // Status "50" binds the cancel-or-close handler; any other status binds a handler
                // that only reports the upload is still running.
                if(strSendStatus.equalsIgnoreCase("50")) {
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // When ValidateAutomaticTime.checkAutomaticTime returns false, the long
                        // press is consumed and no dialog is shown.
                        boolean isTimeCheck = ValidateAutomaticTime.checkAutomaticTime(ctx);
                        if(isTimeCheck == false)
                            return true;

                        String sNegative, sMessage;
                        sNegative = ctx.getString(android.R.string.yes);

                        // Message choice: an already cancelled or closed voucher gets a notice
                        // only; a non-empty reference list offers closing and relabels the
                        // positive button; otherwise cancelling is offered.
                        if(iCancel.equalsIgnoreCase("1") || iClose.equalsIgnoreCase("1")) {
                            sMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        }

                        // รายการอ้างอิง มี รายการอ้างอิง อื่น ไหม
                        else if(!saleXSact.getInvRef().isEmpty()) {
                            sMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sNegative = "ปิด";
                        }
                        else {
                            sMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }


                        LayoutInflater li = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
                        View promptsView = li.inflate(R.layout.alert_dialog_warning, null);

                        AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", promptsView);
                        alert.setsDetail1(sMessage);
                        alert.setShowImage(false);
                        alert.setTextFromDb();

                        //--------------------- Yes --------------------
                        alert.setPositiveButton(sNegative, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Repeats the flag check so an already cancelled or closed voucher
                                // stays unchanged whatever the positive button said.
                                if (iCancel.equalsIgnoreCase("1") || iClose.equalsIgnoreCase("1")) {
                                    return;
                                }
                                String sXSactNumber = saleXSact.getXSactNumber();
                                dbVoucher dbase = new dbVoucher(ctx);

                                // A referenced voucher is closed, any other is cancelled, both in
                                // the database and in the row model; setting the model flags lets
                                // the next getView grey the row without reloading from the
                                // database.
                                if(!saleXSact.getInvRef().isEmpty()){
                                    saleXSact.setACDC("close");
                                    saleXSact.setsClose("1");
                                    dbase.ClosePos(sXSactNumber);
                                }else{
                                    saleXSact.setACDC("cancel");
                                    saleXSact.setsCancel("1");
                                    dbase.CancelPos(sXSactNumber);
                                }

                                mDataAdapter.notifyDataSetChanged();
                            }
                        });

                        //--------------- No ------------------------
                        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                        return true;
                    }
                });
            }
                else{
                    // For any status other than "50" the dialog has one button; pressing it
                    // re-reads this row's send status by row id and redraws, so a voucher whose
                    // status has since become "50" gets the cancel handler on its next bind.
                    row.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            String sNegative, sMessage;
                            sNegative = ctx.getString(android.R.string.yes);

                            sMessage = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";

                            LayoutInflater li = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
                            View promptsView = li.inflate(R.layout.alert_dialog_warning, null);

                            AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", promptsView);
                            alert.setsDetail1(sMessage);
                            alert.setShowImage(false);
                            alert.setTextFromDb();

                            //--------------------- Yes --------------------
                            alert.setPositiveButton(sNegative, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dbVoucher dbase = new dbVoucher(ctx);
                                    String strSendStatus = dbase.getPosByID(String.valueOf(saleXSact.getiRowID()));
                                    saleXSact.setStrSendStatus(strSendStatus);
                                    mDataAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });

                            alert.show();
                            return true;
                        }
                    });

                }
            return row;
        }


        /**
         * Cached child views of one row view, stored as that view's tag; sCancelText keeps the
         * layout's original cancel label for reuse.
         */
        private class HeadViewHolder {

            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            RelativeLayout rlrowPos;
            TextView textCancel;
            CharSequence sCancelText;
            ImageView imgResend;
            TableLayout tablayoutItem;


        }
    }

    public void RefreshMenu() {

    }
    private void getTranslateFromDb() {
    }
    private void SignIn() {
        Intent p = new Intent(this, SignInActivity.class);
        startActivity(p);
    }

    private void SignUp() {
        Intent p = new Intent(this, SignUpActivity.class);
        startActivity(p);
    }

    private void SignOut() {
        // Signs the user out through CsgProviderHelper first, then opens MainActivity.
        CsgProviderHelper cs = new CsgProviderHelper();
        cs.SignOut(this);
        Intent p = new Intent(this, MainActivity.class);
        startActivity(p);
    }

    private void About() {
        Intent p = new Intent(this, AboutActivity.class);
        startActivity(p);
    }

    /**
     * Acts only on RESULT_STATUS with RESULT_OK: the "status" extra, or "" when absent, becomes
     * the ACDC value of the row at iLastPosition, which decides its look in getView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==RESULT_STATUS) {
            if(resultCode==RESULT_OK){
                String sStatus = data.getStringExtra("status");
                sStatus = sStatus == null? "": sStatus;

                // iLastPosition is static and may point past the current list, for example when
                // this instance has loaded fewer rows than the one that recorded the tap; such a
                // result is ignored.
                if (iLastPosition < 0 || iLastPosition >= mXSactHeadList.size()) return;
                modelSalesXSact2 saleXSact = mXSactHeadList.get(iLastPosition);

                // Set new value
                saleXSact.setACDC(sStatus);
                // The same object is set back at its own index, so the list size is unchanged, and
                // notifyDataSetChanged then redraws the row with its new status.
                mXSactHeadList.set(iLastPosition, saleXSact);
                mDataAdapter.notifyDataSetChanged();

            }
        }
    }

}
