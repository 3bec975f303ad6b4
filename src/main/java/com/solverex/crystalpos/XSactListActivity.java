package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Shared body of the document list screens (QSListActivity, SOListActivity, PRListActivity,
 * POListActivity, SaleCreditNoteListActivity, ReceiptSaleListActivity, BuyCreditListActivity,
 * DepositListActivity). Like VoucherListActivity it pages the heads of one document table into
 * lv_pos_xsact_list rows, offers resend and, for send status "50", cancel or close on a long
 * press. A tap copies the document into the view rows ("V") of its temp tables and opens its
 * document screen read-only; the "status" it returns updates the row. A subclass in picker mode
 * hands the tapped document to the screen that opened it instead (pickRow).
 */
public abstract class XSactListActivity extends AppCompatActivity {

    final int RESULT_STATUS = 5;
    Context ctx;
    ArrayList<modelSalesXSact2> mXSactHeadList = new ArrayList<>();
    XSactAdapter mDataAdapter;
    View loadMoreView;
    int intStartOffset = 0, intLimit = 10;
    boolean boolGetDataFromCloud = false, boolLoadingInProgress = false;
    int iLastPosition = -1;

    /** Code used in the column names, e.g. "qs" for s_qs_head_inumber and s_qs_item_*. */
    abstract String getDocCode();

    abstract SQLiteOpenHelper openMainDb();

    /** One page of heads, newest first. */
    abstract Cursor getPage(int limit, int offset);

    /** The helper that getPage reads pages through: made for the first page, closed at destroy. */
    SQLiteOpenHelper mPageDb;

    abstract SQLiteOpenHelper openViewDb();

    abstract Class<?> getDocActivity();

    abstract void cancelDoc(String sInumber, boolean boolClose);

    String getHeadTable() {
        return getDocCode() + "_head";
    }

    String getItemTable() {
        return getDocCode() + "_item";
    }

    String getViewHeadTable() {
        return getHeadTable();
    }

    String getViewItemTable() {
        return getItemTable();
    }

    /** Whether a head row of the current page is listed. */
    boolean acceptRow(Cursor c) {
        return true;
    }

    /** Whether the list picks a document for the screen that opened it. */
    boolean isPicker() {
        return false;
    }

    /** Picker mode hands the head to the calling screen and returns true; false opens it read-only. */
    boolean pickRow(ContentValues cvHead) {
        return false;
    }

    /** Amount shown on a row. */
    double getRowAmount(Cursor c) {
        return getDouble(c, "s_" + getDocCode() + "_head_total_paid_amt");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_xsact_list);
        ctx = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loadMoreView = getLayoutInflater().inflate(R.layout.ll_load_more, null, false);
        ListView lv = (ListView) findViewById(R.id.listViewPos);
        lv.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);
        mDataAdapter = new XSactAdapter(this, R.layout.lv_pos_xsact_list, mXSactHeadList);
        lv.setAdapter(mDataAdapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (!boolLoadingInProgress && !boolGetDataFromCloud)
                        GetDataFromLocalStorage();
                }
            }
        });
        GetDataFromLocalStorage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPageDb != null) {
            mPageDb.close();
            mPageDb = null;
        }
    }

    /** Starts the list again from the first page. */
    void reloadList() {
        mXSactHeadList.clear();
        intStartOffset = 0;
        boolGetDataFromCloud = false;
        GetDataFromLocalStorage();
    }

    /**
     * Appends the next page. Rows that acceptRow refuses still move the offset, so paging follows
     * the query and not the rows shown. An empty page stops paging.
     */
    void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;
        Cursor c = getPage(intLimit, intStartOffset);
        int iCount = (c == null) ? 0 : c.getCount();
        if (iCount == 0) {
            boolGetDataFromCloud = true;
        } else {
            String p = "s_" + getDocCode() + "_head_";
            c.moveToFirst();
            for (int i = 0; i < iCount; i++) {
                intStartOffset++;
                if (acceptRow(c)) {
                    modelSalesXSact2 row = new modelSalesXSact2();
                    String sNumber = getStr(c, "s_code_inumber");
                    row.setXSactNumber(sNumber.isEmpty() ? getStr(c, p + "inumber") : sNumber);
                    row.setDate(_Global.toInputDateFormat(getStr(c, "s_docdate"), null, null));
                    row.setCustName(getStr(c, p + "gperson_name"));
                    row.setAmt(CsgProviderHelper.Format(1, getRowAmount(c)));
                    row.setCurrency(getStr(c, p + "currency"));
                    row.setACDC(getStr(c, "s_addchgdelcancel"));
                    row.setiRowID(c.getInt(c.getColumnIndex("_id")));
                    row.setStrNeedConf(getStr(c, "need_confirm_sending"));
                    row.setStrSendStatus(getStr(c, "send_status"));
                    row.setsTimeUpload(getStr(c, "s_save_timestamp_upd_edit"));
                    row.setInvRef(getStr(c, "s_ref_by_list"));
                    String sCancel = getStr(c, "s_req_cancel"), sClose = getStr(c, "s_req_closed");
                    row.setsCancel(sCancel.isEmpty() ? "0" : sCancel);
                    row.setsClose(sClose.isEmpty() ? "0" : sClose);
                    row.setsGID(getStr(c, "s_gid"));
                    mXSactHeadList.add(row);
                }
                c.moveToNext();
            }
            mDataAdapter.notifyDataSetChanged();
        }
        if (c != null) {
            c.close();
        }
        boolLoadingInProgress = false;
    }

    /** The head row of a listed document, read by its gid. */
    ContentValues getHeadValues(modelSalesXSact2 row) {
        SQLiteOpenHelper h = openMainDb();
        SQLiteDatabase db = h.getReadableDatabase();
        Cursor c = db.query(getHeadTable(), null, "s_gid =? AND s_orgcode =? COLLATE NOCASE",
                new String[]{row.getsGID(), _Global.getOrgCode()}, null, null, null, "1");
        ContentValues cv = null;
        if (c.moveToFirst()) {
            cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cv);
        }
        c.close();
        h.close();
        return cv;
    }

    /** The item rows of a document, by its internal number. */
    List<ContentValues> getItemValues(String sInumber) {
        List<ContentValues> lv = new ArrayList<>();
        SQLiteOpenHelper h = openMainDb();
        SQLiteDatabase db = h.getReadableDatabase();
        Cursor c = db.query(getItemTable(), null,
                "s_" + getDocCode() + "_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE",
                new String[]{sInumber, _Global.getOrgCode()}, null, null, "_id");
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cv);
            lv.add(cv);
        }
        c.close();
        h.close();
        return lv;
    }

    ContentValues toPrintNames(ContentValues cv) {
        ContentValues cvPrint = new ContentValues();
        String sPrefix = "s_" + getDocCode() + "_";
        for (String k : cv.keySet()) {
            cvPrint.put(k.startsWith(sPrefix) ? "s_print_" + k.substring(sPrefix.length()) : k, cv.getAsString(k));
        }
        return cvPrint;
    }

    static String firstOf(ContentValues cv, String... keys) {
        for (String k : keys) {
            if (cv.getAsString(k) != null) return cv.getAsString(k);
        }
        return "";
    }

    String getInumber(ContentValues cvHead) {
        String s = cvHead.getAsString("s_" + getDocCode() + "_head_inumber");
        return s == null ? "" : s;
    }

    /** Copies the document into the view rows of its temp tables and opens it read-only. */
    void openDocument(int position, ContentValues cvHead) {
        SQLiteOpenHelper h = openViewDb();
        deleteRows(h, getViewHeadTable(), "V");
        deleteRows(h, getViewItemTable(), "V");
        // the document's Printer*Activity lays out the print tables: the same rows under s_print_ names
        dbGenPrint gp = new dbGenPrint(ctx);
        gp.resetTables();
        String sIsService = "1"; // a service document only when every item is a service (type 3)
        for (ContentValues cv : getItemValues(getInumber(cvHead))) {
            insertRow(h, getViewItemTable(), cv, "V");
            insertRow(gp, "print_item", toPrintNames(cv), "V");
            if (!"3".equals(cv.getAsString("s_gprod_type"))) sIsService = "0";
        }
        insertRow(h, getViewHeadTable(), cvHead, "V");
        ContentValues cvPrintHead = toPrintNames(cvHead);
        // the document it refers to: an order's quotation, a receipt's invoice
        cvPrintHead.put("s_print_inv_ref_number1", firstOf(cvPrintHead, "s_print_head_inv_ref_number", "s_print_head_inv_ref"));
        cvPrintHead.put("s_print_is_service", sIsService);
        cvPrintHead.put("s_print_inv_ref_gid1", firstOf(cvPrintHead, "s_print_head_inv_ref_gid", "s_print_head_inv_gid"));
        insertRow(gp, "print_head", cvPrintHead, "V");
        gp.close();
        h.close();

        iLastPosition = position;
        _Global.boolPageViewOnly = true;
        startActivityForResult(new Intent(ctx, getDocActivity()), RESULT_STATUS);
    }

    /**
     * Hands a document to the new (unsaved) document of another screen: its items replace the
     * target's new items and the customer fields plus sRefNum/sRefGid are written on the target's
     * new head. Column names are renamed from this document's code to sTo. Receipts and billing
     * notes (boolReplaceHead) start a fresh head; other targets keep theirs.
     */
    void copyToTarget(ContentValues cvHead, SQLiteOpenHelper h, String sTo, String sHeadTable, String sItemTable,
                      String sRefNum, String sRefGid, boolean boolReplaceHead, String... sExtraHeadKeys) {
        String sFrom = getDocCode();
        deleteRows(h, sItemTable, "");
        for (ContentValues cv : getItemValues(getInumber(cvHead))) {
            ContentValues cvNew = new ContentValues();
            for (String k : cv.keySet()) {
                String kNew = rename(k, sFrom, sTo);
                if (kNew.startsWith("s_" + sTo + "_item_") || k.equals("s_unitm_name") || k.equals("s_unitm_code")
                        || k.equals("s_gprod_type") || k.equals("s_more_desc1")) {
                    cvNew.put(kNew, cv.getAsString(k));
                }
            }
            cvNew.put("s_" + sTo + "_item_head_internal_number", "");
            cvNew.put("s_cuacc", _Global.getUserEmail());
            cvNew.put("s_orgcode", _Global.getOrgCode());
            insertRow(h, sItemTable, cvNew, "");
        }

        List<String> keys = new ArrayList<>(Arrays.asList("_head_gperson", "_head_member_barcode", "s_contact_id",
                "s_contact_branch", "_head_vat_included", "_head_vat_rate", "_head_vat_type", "_head_currency",
                "_discount_percent", "_discount_number"));
        keys.addAll(Arrays.asList(sExtraHeadKeys));
        ContentValues cvNew = new ContentValues();
        for (String k : cvHead.keySet()) {
            String kNew = rename(k, sFrom, sTo);
            for (String key : keys) {
                if (kNew.contains(key)) {
                    cvNew.put(kNew, cvHead.getAsString(k));
                    break;
                }
            }
        }
        cvNew.put(sRefNum, getInumber(cvHead));
        cvNew.put(sRefGid, cvHead.getAsString("s_gid"));
        if (boolReplaceHead) {
            deleteRows(h, sHeadTable, "");
        }
        if (updateRows(h, sHeadTable, cvNew, "") == 0) {
            cvNew.put("s_cuacc", _Global.getUserEmail());
            cvNew.put("s_orgcode", _Global.getOrgCode());
            insertRow(h, sHeadTable, cvNew, "");
        }
        h.close();
    }

    /** Signals a waiting screen's handler, when it has one, and closes this list. */
    void notifyAndFinish(Handler handler) {
        if (handler != null) {
            handler.sendMessage(new Message());
        }
        finish();
    }

    // ---------------------------------------------------------------- table helpers

    /** s_so_head_x becomes s_pos_head_x, my_so_new_or_view my_pos_new_or_view, so_head_tid pos_head_tid. */
    static String rename(String k, String sFrom, String sTo) {
        if (k.startsWith("s_" + sFrom + "_")) return "s_" + sTo + "_" + k.substring(sFrom.length() + 3);
        if (k.startsWith("my_" + sFrom + "_")) return "my_" + sTo + "_" + k.substring(sFrom.length() + 4);
        if (k.startsWith(sFrom + "_")) return sTo + "_" + k.substring(sFrom.length() + 1);
        return k;
    }

    /** Column names of a table; empty when the table does not exist. */
    static HashSet<String> getColumns(SQLiteDatabase db, String sTable) {
        HashSet<String> cols = new HashSet<>();
        try {
            Cursor c = db.query(sTable, null, null, null, null, null, null, "0");
            cols.addAll(Arrays.asList(c.getColumnNames()));
            c.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return cols;
    }

    /**
     * Where-clause for the new rows (sFlag "", every new-or-view column empty) or the view rows
     * (sFlag "V", some new-or-view column "V") of the org; null when the table has no such column.
     * Tables may carry more than one (so_head has s_so_head_new_or_view and s_so_new_or_view).
     */
    static String viewCondition(HashSet<String> cols, String sFlag) {
        StringBuilder sb = new StringBuilder();
        for (String col : cols) {
            if (!col.endsWith("new_or_view")) continue;
            if (sb.length() > 0) sb.append(sFlag.isEmpty() ? " AND " : " OR ");
            sb.append("IFNULL(").append(col).append(",'') =?");
        }
        return sb.length() == 0 ? null : "s_orgcode =? AND (" + sb + ")";
    }

    static String[] viewArgs(HashSet<String> cols, String sFlag) {
        ArrayList<String> args = new ArrayList<>();
        args.add(_Global.getOrgCode());
        for (String col : cols) {
            if (col.endsWith("new_or_view")) args.add(sFlag);
        }
        return args.toArray(new String[0]);
    }

    /** Inserts the known columns of cv; every new-or-view column gets sFlag. */
    static long insertRow(SQLiteOpenHelper h, String sTable, ContentValues cv, String sFlag) {
        SQLiteDatabase db = h.getWritableDatabase();
        HashSet<String> cols = getColumns(db, sTable);
        ContentValues cvIn = new ContentValues();
        for (String k : cv.keySet()) {
            if (cols.contains(k) && !k.equals("_id")) cvIn.put(k, cv.getAsString(k));
        }
        for (String col : cols) {
            if (col.endsWith("new_or_view")) cvIn.put(col, sFlag);
        }
        return cvIn.size() == 0 ? -1 : db.insert(sTable, null, cvIn);
    }

    static int updateRows(SQLiteOpenHelper h, String sTable, ContentValues cv, String sFlag) {
        SQLiteDatabase db = h.getWritableDatabase();
        HashSet<String> cols = getColumns(db, sTable);
        String sWhere = viewCondition(cols, sFlag);
        ContentValues cvIn = new ContentValues();
        for (String k : cv.keySet()) {
            if (cols.contains(k)) cvIn.put(k, cv.getAsString(k));
        }
        if (sWhere == null || cvIn.size() == 0) return 0;
        return db.update(sTable, cvIn, sWhere, viewArgs(cols, sFlag));
    }

    static void deleteRows(SQLiteOpenHelper h, String sTable, String sFlag) {
        SQLiteDatabase db = h.getWritableDatabase();
        HashSet<String> cols = getColumns(db, sTable);
        String sWhere = viewCondition(cols, sFlag);
        if (sWhere != null) {
            db.delete(sTable, sWhere, viewArgs(cols, sFlag));
        }
    }

    static String getStr(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        if (i < 0) return "";
        String s = c.getString(i);
        return s == null ? "" : s;
    }

    static double getDouble(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return i < 0 ? 0 : c.getDouble(i);
    }

    /** Numbers named at even positions of a reference list "num,gid,num,gid". */
    static HashSet<String> getRefNumbers(String sRefs) {
        HashSet<String> set = new HashSet<>();
        String[] a = (sRefs == null ? "" : sRefs).split(",");
        for (int i = 0; i < a.length; i += 2) {
            if (!a[i].trim().isEmpty()) set.add(a[i].trim());
        }
        return set;
    }

    /** Open documents only: not cancelled or closed, not yet referenced. */
    static boolean isOpenDoc(Cursor c) {
        return getStr(c, "s_addchgdelcancel").isEmpty() && getStr(c, "s_ref_by_list").isEmpty()
                && !getStr(c, "s_req_cancel").equals("1") && !getStr(c, "s_req_closed").equals("1");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_STATUS && resultCode == RESULT_OK && data != null
                && iLastPosition >= 0 && iLastPosition < mXSactHeadList.size()) {
            String sStatus = data.getStringExtra("status");
            mXSactHeadList.get(iLastPosition).setACDC(sStatus == null ? "" : sStatus);
            mDataAdapter.notifyDataSetChanged();
        }
    }

    class XSactAdapter extends ArrayAdapter<modelSalesXSact2> {
        int layoutResourceId;

        XSactAdapter(Context context, int layoutResourceId, ArrayList<modelSalesXSact2> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(ctx).inflate(layoutResourceId, parent, false);
            }
            final modelSalesXSact2 xsact = mXSactHeadList.get(position);
            ((TextView) row.findViewById(R.id.textDate)).setText(xsact.getDate());
            ((TextView) row.findViewById(R.id.textTransNumber1)).setText(xsact.getXSactNumber());
            ((TextView) row.findViewById(R.id.textCusName)).setText(xsact.getCustName());
            ((TextView) row.findViewById(R.id.textAmt)).setText(xsact.getAmt());
            ((TextView) row.findViewById(R.id.textCurrency)).setText(xsact.getCurrency());
            View rlRow = row.findViewById(R.id.rlrowPosx);
            TextView textCancel = (TextView) row.findViewById(R.id.textCancel);
            String sAcdc = xsact.getACDC();
            if (sAcdc.equalsIgnoreCase("cancel") || sAcdc.equalsIgnoreCase("close")) {
                rlRow.setBackgroundResource(R.drawable.csg_disabled_input_border);
                textCancel.setText(sAcdc.equalsIgnoreCase("close") ? "ปิด" : "ยกเลิก");
                textCancel.setVisibility(View.VISIBLE);
            } else {
                rlRow.setBackgroundResource(R.drawable.effect_click_item_list);
                textCancel.setVisibility(View.GONE);
            }

            // Rows left at send status 30/40 can be marked for another upload.
            ImageView imgResend = (ImageView) row.findViewById(R.id.imgResend);
            String sStatus = xsact.getStrSendStatus();
            if (sStatus.equals("30") || sStatus.equals("40")) {
                imgResend.setVisibility(View.VISIBLE);
                imgResend.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SQLiteOpenHelper h = openMainDb();
                        ((dbKlass) h).MyServiceMarkStatus2(false, xsact.getiRowID(), "30", xsact.getStrNeedConf(), "");
                        h.close();
                        _Global.boolHasNewDataToBePost = true;
                        v.setVisibility(View.GONE);
                    }
                });
            } else {
                imgResend.setVisibility(View.GONE);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentValues cvHead = getHeadValues(xsact);
                    if (cvHead != null && !pickRow(cvHead)) {
                        openDocument(position, cvHead);
                    }
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    askCancel(xsact);
                    return true;
                }
            });
            return row;
        }
    }

    /**
     * Cancel, or close when other documents already refer to it; only for documents that reached
     * send status "50" and are neither cancelled nor closed.
     */
    void askCancel(final modelSalesXSact2 xsact) {
        if (isPicker() || !xsact.getStrSendStatus().equals("50") || !ValidateAutomaticTime.checkAutomaticTime(ctx)) {
            return;
        }
        final boolean boolDone = xsact.getsCancel().equals("1") || xsact.getsClose().equals("1");
        final boolean boolClose = !xsact.getInvRef().isEmpty();
        View promptsView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", promptsView);
        alert.setsDetail1(boolDone ? "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว"
                : boolClose ? "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม "
                : "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่");
        alert.setShowImage(false);
        alert.setTextFromDb();
        alert.setPositiveButton(boolClose ? "ปิด" : ctx.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (boolDone) return;
                ContentValues cvHead = getHeadValues(xsact);
                if (cvHead == null) return;
                cancelDoc(getInumber(cvHead), boolClose);
                xsact.setACDC(boolClose ? "close" : "cancel");
                if (boolClose) xsact.setsClose("1");
                else xsact.setsCancel("1");
                mDataAdapter.notifyDataSetChanged();
            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
}
