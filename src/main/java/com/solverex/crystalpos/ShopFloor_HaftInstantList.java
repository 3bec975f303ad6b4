/*
 * Shows a paged list of shop-floor document headers from a local database, four rows per page, and
 * appends a page each time the list is scrolled to its end until a page comes back empty. The
 * inner adapter binds each header to a recycled row and shows cancel, close, print and resend
 * states from the header's fields. Tapping a row copies that document's items and header into a
 * separate view store, sets a global view-only flag and opens the document screen. A long press on
 * a document with send status 50 offers to cancel or close it. requestData sends a
 * last-document-number request and polls for its result on the main thread.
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
 * The activity holds the paging state (offset, page size and two flags) that the scroll listener
 * and GetDataFromLocalStorage share; all of it is read and written on the main thread.
 */
public class ShopFloor_HaftInstantList extends AppCompatActivity {

    Context ctx;
    View loadMoreView;
    Handler handlerProduct = new Handler();
    iXSactAdapter mDataAdapter = null;
    ArrayList<modelShopFloorXsact> mXSactHeadList;
    ArrayList<modelShopFloorXsact> mXSactItemList;
    ContentValues cvText;
    /**
     * Number of header rows already consumed and the offset of the next page; it grows by one per
     * row read, so after a first full page of 4 rows it is 4 and the next query starts at the
     * fifth row.
     */
    int intStartOffset = 0;
    /**
     * Page size passed as the query limit. A page with fewer rows than this still counts as data,
     * so loading stops only after a later page returns none.
     */
    int intLimit = 4;
    /**
     * Set once a page query returns no rows, after which the scroll listener stops loading;
     * nothing in this class sets it back to false.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True only while GetDataFromLocalStorage runs, so the scroll listener does not start a second
     * load during one.
     */
    boolean boolLoadingInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_semi_list);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e43\u0e1a\u0e23\u0e31\u0e1a\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e01\u0e36\u0e48\u0e07\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08\u0e23\u0e39\u0e1b");
        ctx = this;
        mXSactHeadList = new ArrayList<modelShopFloorXsact>();
        // The adapter gets the same list object that mXSactHeadList names, so rows appended
        // through the adapter are exactly what the header list holds.
        mDataAdapter = new iXSactAdapter(this, R.layout.lv_pos_credit_list, mXSactHeadList);

        ListView listViewPos = (ListView) findViewById(R.id.listViewPos);
        listViewPos.setAdapter(mDataAdapter);
        listViewPos.setTextFilterEnabled(true);
        // This listener also drives the first page: with an empty list the end-of-list test reads
        // 0 + 0 == 0, so the first onScroll report starts a load without any user scrolling.
        listViewPos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && !boolLoadingInProgress && !boolGetDataFromCloud) {
                    // The load runs synchronously on the main thread inside this callback, so
                    // scrolling waits until the query and row building finish.
                    GetDataFromLocalStorage();
                }
            }
        });
    }

    /**
     * Reads one page of headers at the current offset and limit, turns each row into a model,
     * appends it to the adapter, then refreshes the list once. A null cursor is treated like an
     * empty page and sets the stop flag.
     */
    private void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;
        dbSemiFinish db = new dbSemiFinish(this);
        Cursor cur = db.getPosHead(intLimit, intStartOffset, null);
        int iCount = 0;
        if (cur != null) {
            iCount = cur.getCount();
            cur.moveToFirst();
        }
        if (iCount == 0) {
            // An empty page ends paging for the life of this activity. Example: with 6 stored
            // headers, the pages return 4, then 2, then 0 rows, and only the third query sets this
            // flag.
            this.boolGetDataFromCloud = true;
            if (cur != null) cur.close();
        } else {
            for (int i = 0; i < iCount; i++) {
                // Advanced once per row, so the next page starts right after the last row taken
                // here.
                intStartOffset++;
                double dblTotalPaidAmt = cur.getDouble(cur.getColumnIndex("s_semi_head_total_paid_amt"));
                String ACDC = cur.getString(cur.getColumnIndex("s_addchgdelcancel"));
                String strDate = cur.getString(cur.getColumnIndex("s_docdate"));
                strDate = _Global.toInputDateFormat(strDate, null, null);
                String xSactNumber = cur.getString(cur.getColumnIndex("s_code_inumber"));
                String custName = cur.getString(cur.getColumnIndex("s_semi_head_mo_ref_number"));
                // The amount is formatted here, so the model stores the display string, not the
                // number.
                String amt = CsgProviderHelper.Format(1, dblTotalPaidAmt);
                String Curr = cur.getString(cur.getColumnIndex("s_semi_head_currency"));

                modelShopFloorXsact saleXsact = new modelShopFloorXsact();
                saleXsact.setDate(strDate);
                saleXsact.setXSactNumber(xSactNumber);
                saleXsact.setCustName(custName);
                saleXsact.setAmt(amt);
                saleXsact.setCurrency(Curr);
                saleXsact.setACDC(ACDC);

                String SendStatus = cur.getString(cur.getColumnIndex("send_status"));
                // The row id and the need-confirm value are kept on the model for the resend
                // button, which passes them to MyServiceMarkStatus2.
                int iRowID = cur.getInt(cur.getColumnIndex("_id"));
                String sNeedConfirmSending = cur.getString(cur.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = cur.getString(cur.getColumnIndex("s_save_timestamp_upd_edit"));

                saleXsact.setiRowID(iRowID);
                saleXsact.setStrNeedConf(sNeedConfirmSending);
                saleXsact.setStrSendStatus(SendStatus);
                saleXsact.setsTimeUpload(sTimeUpload);

                String sDocStatus = cur.getString(cur.getColumnIndex("s_inv_process_status"));
                String sPrintStatus = cur.getString(cur.getColumnIndex("inv_print_status"));
                saleXsact.setsDocStatus(sDocStatus);
                saleXsact.setsPrintStatus(sPrintStatus);

                String invRef = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                // Defaulted to empty so getView and the long-press handler can call isEmpty on it
                // without a null check.
                if (invRef == null) {
                    invRef = "";
                }
                saleXsact.setInvRef(invRef);

                String sCancel = cur.getString(cur.getColumnIndex("s_req_cancel"));
                String sClosed = cur.getString(cur.getColumnIndex("s_req_closed"));
                // Missing cancel and close flags become "0", so getView's equals calls never get a
                // null receiver; only the value "1" marks a row as cancelled or closed.
                if (sCancel == null) {
                    sCancel = "0";
                }
                if (sClosed == null) {
                    sClosed = "0";
                }
                saleXsact.setsCancel(sCancel);
                saleXsact.setsClose(sClosed);

                // This is the adapter's own add, which appends to the list without refreshing; the
                // single notifyDataSetChanged after the loop redraws the whole batch.
                mDataAdapter.add(saleXsact);
                cur.moveToNext();
            }
            // The cursor is closed here when it held rows; an empty one is closed above.
            cur.close();
            mDataAdapter.notifyDataSetChanged();
        }
        // Cleared on both paths, so an empty page also releases the guard; the stop flag then
        // blocks any further load.
        boolLoadingInProgress = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            return true;
        } else if (id == R.id.action_report) {
            startActivity(new Intent(ShopFloor_HaftInstantList.this, PosPaperViewActivity.class));
            return true;
        } else if (id == R.id.action_report1) {
            startActivity(new Intent(ShopFloor_HaftInstantList.this, PosPaperViewActivity2.class));
            return true;
        } else if (id == R.id.action_report2) {
            startActivity(new Intent(ShopFloor_HaftInstantList.this, PosItemsViewActivity.class));
            return true;
        } else if (id == R.id.action_print) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the header list. It keeps its own reference to that list, appends through add
     * and builds each row from a cached view holder.
     */
    private class iXSactAdapter extends ArrayAdapter<modelShopFloorXsact> {
        Context ctx;
        private ArrayList<modelShopFloorXsact> pXSactHeadList = null;
        int layoutResourceId;

        public iXSactAdapter(Context context, int textViewResourceId, ArrayList<modelShopFloorXsact> pItemProductList) {
            super(context, textViewResourceId, pItemProductList);
            this.ctx = context;
            this.pXSactHeadList = pItemProductList;
            layoutResourceId = textViewResourceId;

        }

        /**
         * Replaces ArrayAdapter.add: it logs the document number and appends straight to the
         * backing list without notifying, so a caller must call notifyDataSetChanged after adding.
         */
        public void add(modelShopFloorXsact saleXSact) {
            Log.v("AddView", saleXSact.getXSactNumber());
            this.pXSactHeadList.add(saleXSact);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            HeadViewHolder holder;
            Log.v("ConvertView", String.valueOf(position));
            if (row == null) {
                LayoutInflater inflater = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new HeadViewHolder();
                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) row.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
                holder.rlrowPos = (RelativeLayout) row.findViewById(R.id.rlrowPosx);
                holder.spStatus = (Spinner) row.findViewById(R.id.spStatus);
                // The status spinner, currency and amount are hidden once, when the row is
                // inflated. Their text is still set on each bind, and a recycled row keeps them
                // hidden.
                holder.spStatus.setVisibility(View.GONE);
                holder.txtCurrency.setVisibility(View.GONE);
                holder.txtAmt.setVisibility(View.GONE);
                holder.imgResend = (ImageView) row.findViewById(R.id.imgResend);
                holder.imgPrint = (ImageView) row.findViewById(R.id.imgPrint);
                holder.textCancel = (TextView) row.findViewById(R.id.textCancel);
                // Keeps the layout's original textCancel label, because a closed row overwrites
                // that text with another label; a cancelled row restores it from here when the
                // view is reused.
                holder.sCancelText = holder.textCancel.getText();

                row.setTag(holder);
            } else {
                holder = (HeadViewHolder) row.getTag();
            }

            // The position indexes the same shared list the activity appends to.
            final modelShopFloorXsact saleXSact = pXSactHeadList.get(position);

            String ACDC = saleXSact.getACDC();
            String sDocStatus = saleXSact.getsDocStatus();
            String sPrintStatus = saleXSact.getsPrintStatus();

            String date = saleXSact.getDate();
            String xsactNumber = saleXSact.getXSactNumber();
            String custName = saleXSact.getCustName();
            String amt = saleXSact.getAmt();
            String curr = saleXSact.getCurrency();

            holder.txtDate.setText(date);
            holder.txtTransNumber.setText(xsactNumber);
            holder.txtCusName.setText(custName);
            holder.txtAmt.setText(amt);
            holder.txtCurrency.setText(curr);

            holder.spStatus.setSelection(0);
            // Hidden first so a recycled row shows the print icon only when this document has a
            // non-empty print status.
            holder.imgPrint.setVisibility(View.GONE);
            if (sPrintStatus != null && !sPrintStatus.isEmpty()) {
                holder.imgPrint.setVisibility(View.VISIBLE);
            }

            String sCancel = saleXSact.getsCancel();
            String sClose = saleXSact.getsClose();
            // Cancel takes precedence: a row with both flags set to "1" shows the cancel label,
            // not the close label.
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

            // When the inflated row has no view with this id, findViewById gives null and all
            // resend handling is skipped.
            if (holder.imgResend != null) {
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String sTimeUpload = saleXSact.getsTimeUpload();

                // Without an upload timestamp the resend icon stays hidden.
                if (sTimeUpload != null) {
                    // The current database time and the upload time are parsed with one pattern,
                    // so both must match it down to milliseconds and zone. A parse failure is
                    // caught below and leaves the icon hidden.
                    String dbDate = _Global.CurrentDbDate(0, 0, 0);
                    String myformat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
                    SimpleDateFormat sdf = new SimpleDateFormat(myformat);

                    Date dateUpload;
                    try {
                        dateUpload = sdf.parse(sTimeUpload);
                        Date CurrentDate = sdf.parse(dbDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(CurrentDate);
                        // Example: with a current time of 10:00:45 the cutoff is 10:00:15. An
                        // upload stamped 10:00:10 qualifies for the check below; one stamped
                        // 10:00:20 does not.
                        cal.add(Calendar.SECOND, -30);
                        // offer a resend only for uploads older than 30 seconds
                        if (dateUpload.getTime() < cal.getTime().getTime()) {

                            // Status "40" and "30" are the only values that offer a resend;
                            // a null status offers none.
                            if ("40".equalsIgnoreCase(saleXSact.getStrSendStatus()) || "30".equalsIgnoreCase(saleXSact.getStrSendStatus())) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbSemiFinish Dbres = new dbSemiFinish(getApplicationContext());
                                        // Sets the stored row's send status to "30" and raises the
                                        // global new-data flag, then hides the tapped icon at
                                        // once.
                                        Dbres.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        Dbres.close();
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

            // A tap stages the document for viewing. Its items and header rows are copied into the
            // view store through dbSemiFinishTemp, each copy stamped "V" and carrying the current
            // user and organisation, and then the document screen opens.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String xSactNumber = saleXSact.getXSactNumber();
                    dbSemiFinish db = new dbSemiFinish(ctx);
                    Cursor cur, cur_head;
                    cur = db.getPosViewItems(xSactNumber);
                    dbSemiFinishTemp dbPos = new dbSemiFinishTemp(ctx);
                    dbPos.resetView();
                    int iCount = 0, c = 0;

                    if (cur != null) {
                        iCount = cur.getCount();
                        cur.moveToFirst();
                    }

                    if (iCount > 0) {
                        for (c = 0; c < iCount; c++) {

                            String s_semi_item_head_internal_number = cur.getString(cur.getColumnIndex("s_semi_item_head_internal_number"));
                            String s_semi_item_barcode = cur.getString(cur.getColumnIndex("s_semi_item_barcode"));
                            String s_semi_item_name = cur.getString(cur.getColumnIndex("s_semi_item_name"));
                            String s_semi_item_qty = cur.getString(cur.getColumnIndex("s_semi_item_qty"));
                            String s_semi_item_price = cur.getString(cur.getColumnIndex("s_semi_item_price"));
                            String s_semi_item_currency = cur.getString(cur.getColumnIndex("s_semi_item_currency"));
                            String s_semi_item_amt = cur.getString(cur.getColumnIndex("s_semi_item_amt"));
                            String s_docdate = cur.getString(cur.getColumnIndex("s_docdate"));
                            String my_semi_new_or_view = cur.getString(cur.getColumnIndex("my_semi_new_or_view"));
                            String s_unit_name = cur.getString(cur.getColumnIndex("s_unitm_name"));

                            ContentValues cvRep = new ContentValues();
                            cvRep.put("s_semi_item_head_internal_number", s_semi_item_head_internal_number);
                            cvRep.put("s_semi_item_barcode", s_semi_item_barcode);
                            cvRep.put("s_semi_item_name", s_semi_item_name);
                            cvRep.put("s_semi_item_qty", s_semi_item_qty);
                            cvRep.put("s_semi_item_price", s_semi_item_price);
                            cvRep.put("s_semi_item_currency", s_semi_item_currency);
                            cvRep.put("s_semi_item_amt", s_semi_item_amt);
                            // Each copied item is stamped "V", whatever value the source row held.
                            cvRep.put("my_semi_new_or_view", "V");
                            // The owner and organisation come from the current global session, not
                            // from the source row.
                            cvRep.put("s_cuacc", _Global.getUserEmail());
                            cvRep.put("s_orgcode", _Global.getOrgCode());
                            cvRep.put("s_docdate", s_docdate);
                            cvRep.put("s_unitm_name", s_unit_name);
                            String s_semi_item_code = cur.getString(cur.getColumnIndex("s_semi_item_code"));
                            cvRep.put("s_semi_item_code", s_semi_item_code);
                            dbPos.getViewItemsPos(cvRep);
                            cur.moveToNext();
                        }
                    }

                    int iCountHead = 0, h = 0;
                    cur_head = db.getPosViewHead(xSactNumber);
                    if (cur_head != null) {
                        iCountHead = cur_head.getCount();
                        cur_head.moveToFirst();
                    }

                    if (iCountHead > 0) {
                        for (h = 0; h < iCountHead; h++) {
                            String semi_head_tid = cur_head.getString(cur_head.getColumnIndex("semi_head_tid"));
                            String my_semi_new_or_view = cur_head.getString(cur_head.getColumnIndex("my_semi_new_or_view"));
                            String s_semi_head_vat_included = cur_head.getString(cur_head.getColumnIndex("s_semi_head_vat_included"));
                            String s_semi_head_payment_type = cur_head.getString(cur_head.getColumnIndex("s_semi_head_payment_type"));
                            String s_semi_head_credit_card = cur_head.getString(cur_head.getColumnIndex("s_semi_head_credit_card"));
                            String s_semi_head_id_card = cur_head.getString(cur_head.getColumnIndex("s_semi_head_id_card"));
                            String s_semi_head_otp_promptpay = cur_head.getString(cur_head.getColumnIndex("s_semi_head_otp_promptpay"));
                            String s_semi_book = cur_head.getString(cur_head.getColumnIndex("s_book"));
                            String s_semi_gid = cur_head.getString(cur_head.getColumnIndex("s_gid"));
                            double s_semi_head_change_amt = cur_head.getDouble(cur_head.getColumnIndex("s_semi_head_change_amt"));

                            ContentValues cvRepHead = new ContentValues();
                            cvRepHead.put("semi_head_tid", semi_head_tid);
                            cvRepHead.put("my_semi_new_or_view", "V");
                            cvRepHead.put("s_semi_head_vat_included", s_semi_head_vat_included);
                            cvRepHead.put("s_semi_head_payment_type", s_semi_head_payment_type);
                            cvRepHead.put("s_semi_head_credit_card", s_semi_head_credit_card);
                            cvRepHead.put("s_semi_head_id_card", s_semi_head_id_card);
                            cvRepHead.put("s_semi_head_otp_promptpay", s_semi_head_otp_promptpay);
                            // The change and cash amounts are copied as numbers read with
                            // getDouble, while the other head fields are copied as strings.
                            cvRepHead.put("s_semi_head_change_amt", s_semi_head_change_amt);
                            cvRepHead.put("s_cuacc", _Global.getUserEmail());
                            cvRepHead.put("s_orgcode", _Global.getOrgCode());
                            cvRepHead.put("s_gid", s_semi_gid);
                            cvRepHead.put("s_book", s_semi_book);

                            String s_semi_ref_type = cur_head.getString(cur_head.getColumnIndex("s_ref_type"));
                            cvRepHead.put("s_ref_type", s_semi_ref_type);

                            // tax
                            String s_semi_head_vat_rate = cur_head.getString(cur_head.getColumnIndex("s_semi_head_vat_rate"));
                            cvRepHead.put("s_semi_head_vat_rate", s_semi_head_vat_rate);

                            String s_semi_image1 = cur_head.getString(cur_head.getColumnIndex("s_main_image"));
                            String s_semi_image2 = cur_head.getString(cur_head.getColumnIndex("s_semi_head_customer_image"));
                            String s_semi_image3 = cur_head.getString(cur_head.getColumnIndex("s_semi_head_transfer_image"));

                            cvRepHead.put("s_main_image", s_semi_image1);
                            cvRepHead.put("s_semi_head_customer_image", s_semi_image2);
                            cvRepHead.put("s_semi_head_transfer_image", s_semi_image3);
                            cvRepHead.put("s_main_image", s_semi_image1);

                            String s_mo_ref_number = cur_head.getString(cur_head.getColumnIndex("s_semi_head_mo_ref_number"));
                            String s_mo_ref_gid = cur_head.getString(cur_head.getColumnIndex("s_semi_head_mo_ref_gid"));
                            cvRepHead.put("s_semi_head_mo_ref_number", s_mo_ref_number);
                            cvRepHead.put("s_semi_head_mo_ref_gid", s_mo_ref_gid);

                            double s_semi_head_payment_cash = cur_head.getDouble(cur_head.getColumnIndex("s_semi_head_payment_cash"));
                            cvRepHead.put("s_semi_head_payment_cash", s_semi_head_payment_cash);
                            dbPos.getViewHeadPos(cvRepHead);
                            cur_head.moveToNext();
                        }
                    }
                    // The source cursors and the temporary-table helper are closed here; the
                    // db helper's getters close its database themselves.
                    dbPos.close();
                    if (cur != null) {
                        cur.close();
                    }
                    if (cur_head != null) {
                        cur_head.close();
                    }

                    Intent intent = new Intent(iXSactAdapter.this.ctx, ShopFloor_HaftInstant.class);
                    // The view-only flag is set before startActivity, so it is already set when
                    // the document screen starts.
                    _Global.boolPageViewOnly = true;
                    startActivity(intent);
                }
            });

            // A missing send status becomes empty, which matches no status and leaves the row
            // without a long-press action.
            String sSendStatus = saleXSact.getStrSendStatus();
            if (sSendStatus == null) {
                sSendStatus = "";
            }

            // sent documents can be cancelled or closed with a long click
            if (sSendStatus.equalsIgnoreCase("50")) {
                // The handler uses sCancel and sClose as they were when this row was bound. After
                // an action the list is refreshed, and the next bind picks up the new flags.
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // When the automatic-time check fails, the press is consumed and no dialog
                        // opens.
                        if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                            return true;
                        }

                        String confirmText, detailText;
                        confirmText = ctx.getString(android.R.string.yes);
                        // Three cases choose the dialog. A document already cancelled or closed
                        // gets a notice only. One with a non-empty reference list gets a close
                        // button. Any other gets the default yes button, which cancels it.
                        if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                            detailText = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else if (!saleXSact.getInvRef().isEmpty()) {
                            detailText = "\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e16\u0e39\u0e01\u0e2d\u0e49\u0e32\u0e07\u0e2d\u0e34\u0e07\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27 \u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 \u0e08\u0e30\u0e2a\u0e31\u0e48\u0e07\u0e1b\u0e34\u0e14 ... \u0e2b\u0e23\u0e37\u0e2d \u0e40\u0e1b\u0e34\u0e14\u0e44\u0e27\u0e49\u0e40\u0e0a\u0e48\u0e19\u0e40\u0e14\u0e34\u0e21 ";
                            confirmText = "ปิด";
                        } else {
                            detailText = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View customView = inflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", customView);
                        alertDialog.setsDetail1(detailText);
                        alertDialog.setShowImage(false);
                        alertDialog.setTextFromDb();

                        alertDialog.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button does nothing for a document already
                                // cancelled or closed. Example: with an empty reference list the
                                // model becomes ACDC "cancel" with sCancel "1", and CancelPos
                                // runs. With a non-empty one it becomes "close" with sClose "1",
                                // and ClosePos runs.
                                if (! sCancel.equalsIgnoreCase("1") && ! sClose.equalsIgnoreCase("1")) {
                                    String xSactNumber = saleXSact.getXSactNumber();
                                    dbSemiFinish db = new dbSemiFinish(ctx);
                                    if (! saleXSact.getInvRef().isEmpty()) {
                                        saleXSact.setACDC("close");
                                        saleXSact.setsClose("1");
                                        db.ClosePos(xSactNumber);
                                    } else {
                                        saleXSact.setACDC("cancel");
                                        saleXSact.setsCancel("1");
                                        db.CancelPos(xSactNumber);
                                    }
                                    // Rebinds the rows so getView shows the disabled background
                                    // and the matching label for the changed document.
                                    mDataAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();

                        // Returning true consumes the long press, so the row's click does not follow.
                        return true;
                    }

                });
            } else {
                // Cleared so a recycled row whose previous document had status 50 does not keep
                // that document's long-press action.
                row.setOnLongClickListener(null);
            }
            return row;

        }

        // Class view holder
        private class HeadViewHolder {
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            Spinner spStatus;
            ImageView imgResend;
            ImageView imgPrint;
            RelativeLayout rlrowPos;
            TextView textCancel;
            /**
             * Holds the label textCancel had when it was inflated; it is captured once per
             * inflated row and reused on every bind of that row.
             */
            CharSequence sCancelText;
            TableLayout tablayoutItem;

        }
    }

    /**
     * Builds a request for the last document number for the given prefix, hands it to
     * RequestLiteCallWaitLiteResult, and polls its state on the main looper every 300 ms. An empty
     * secure key returns before anything is sent.
     */
    public void requestData(String sPrefix) {
        String s_secure_key = CsgProviderHelper.getSecureKey();
        if (s_secure_key.isEmpty()) {
            return;
        }

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("s_cuacc", _Global.getUserEmail());
            jObject.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        String jsonString = jObject.toString();
        Bundle bData = new Bundle();
        String data_name = "s_get_last_doc_number";
        String guid4 = _Global.getGID("request");
        bData.putString("s_prefix", sPrefix);
        bData.putString("s_function", data_name);
        // The payload is stored under a key equal to the function name, next to the s_function
        // entry that names it.
        bData.putString(data_name, jsonString);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, bData, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);
        final Handler callHandler = new Handler(Looper.getMainLooper());
        // poll until the request completes or fails
        callHandler.post(new Runnable() {
            @Override
            public void run() {
                // On completion the JSON result goes to setRunning and polling ends. An error also
                // ends polling and finishes this activity only when isClose is true. Otherwise the
                // check reposts itself after 300 ms.
                if (rr.isComplete) {
                    JSONObject aJsonResult = rr.jResult;
                    Context ctx = getApplicationContext();
                    rr.setRunning(aJsonResult, ctx);
                } else if (rr.isError()) {
                    if (rr.isClose()) {
                        finish();
                    }
                } else {
                    callHandler.postDelayed(this, 300);
                }
            }
        });
    }
}
