/*
 * Implements an editor whose subclasses supply only table names, column prefixes, numbering and
 * the final write. The draft document lives in the temp tables: pickers and the customer result
 * write into them, and refresh redraws from them on resume and whenever a handler from
 * newRefreshHandler receives a message. Save reads the same rows, numbers the document, computes
 * the totals and VAT, and hands head and lines to saveToMain. Only when that call reports success
 * does it store the running number and clear the temp rows. boolViewOnly is taken from _Global in
 * onCreate and controls both which rows are read and whether editing is offered.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Shared body of the small document editors DeliveryOrderActivity, DeliveryOrderMActivity and
 * SalesInvoiceActivity. The document being made lives in the new rows of its temp tables (filled
 * by the product pickers, the customer picker and the reference pickers, which signal the static
 * handlers of the subclass); it is shown as customer, lines and total, a line's quantity can be
 * changed (0 removes it), and Save numbers it the way the other screens do (ref type + book + "/"
 * + xsact suffix + hardware number + "-" + running) and writes head and lines through the main
 * db's InsertPosHead / AddItemsInDb. With _Global.boolPageViewOnly the view rows ("V") are shown
 * read-only.
 */
public abstract class SimpleDocActivity extends AppCompatActivity {

    Context ctx;
    boolean boolViewOnly;

    abstract SQLiteOpenHelper openTemp();

    abstract String getTempHead();

    abstract String getTempItem();

    /** "s_do_head_" ...: prefix of the gperson columns of the head. */
    abstract String getHeadPrefix();

    /** "s_do_item_" ...: prefix of the name, qty, price and amt columns of a line. */
    abstract String getItemPrefix();

    /** Head columns {total earned, vat amount, total paid, internal number, get running}. */
    abstract String[] getHeadColumns();

    /** Ref type of the document number, e.g. "DOA". */
    abstract String getRefType();

    /**
     * Running number the main db holds for this prefix and book; onClickSave compares it with the
     * last number saved in preferences.
     */
    abstract int getRunning(String sPrefix, String sBook);

    /** Writes the head and its lines into the main tables; returns the head row result. */
    abstract long saveToMain(String sNumber, ContentValues cvHead, List<ContentValues> items);

    abstract void openProductPicker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        setContentView(R.layout.scr_simple_doc);
        ctx = this;
        // The flag is read once here; onDestroy resets the global so the next editor opens
        // editable unless it is set again.
        boolViewOnly = _Global.boolPageViewOnly;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        int iEdit = boolViewOnly ? View.GONE : View.VISIBLE;
        findViewById(R.id.btAddProduct).setVisibility(iEdit);
        findViewById(R.id.btSave).setVisibility(iEdit);
        // The reference button is hidden whenever the subclass returns null for its label.
        findViewById(R.id.btRefDoc).setVisibility(getRefDocText() == null ? View.GONE : View.VISIBLE);
        if (getRefDocText() != null) {
            ((TextView) findViewById(R.id.btRefDoc)).setText(getRefDocText());
        }
    }

    final int REQ_CUSTOMER = 31;

    /** Label of the reference-document button, or null for none. */
    String getRefDocText() {
        return null;
    }

    public void onClickRefDoc(View v) {
    }

    /** Picks the customer in CustomerMetro (its partner-result mode) for the new head. */
    public void onClickCustomer(View v) {
        if (!boolViewOnly) {
            Intent intent = new Intent(this, CustomerMetro.class);
            intent.putExtra("report_control_stock", "");
            startActivityForResult(intent, REQ_CUSTOMER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the head unchanged.
        if (requestCode == REQ_CUSTOMER && resultCode == RESULT_OK && data != null) {
            ContentValues cv = new ContentValues();
            cv.put(getHeadPrefix() + "gperson_code", data.getStringExtra("s_gperson_code"));
            cv.put(getHeadPrefix() + "gperson_name", data.getStringExtra("s_partner_name"));
            setHeadValues(cv);
        }
    }

    /** Writes values on the new head, making it when there is none yet. */
    void setHeadValues(ContentValues cv) {
        SQLiteOpenHelper h = openTemp();
        // Updates the rows that updateRows selects for the empty flag. If it changes none, there
        // is no head yet, so user and organization are added and a new head is inserted with the
        // same values.
        if (XSactListActivity.updateRows(h, getTempHead(), cv, "") == 0) {
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());
            XSactListActivity.insertRow(h, getTempHead(), cv, "");
        }
        h.close();
        refresh();
    }

    /** Drops the values the main table has no column for. */
    static ContentValues keepColumns(SQLiteOpenHelper h, String sTable, ContentValues cv) {
        HashSet<String> cols = XSactListActivity.getColumns(h.getReadableDatabase(), sTable);
        ContentValues cvOut = new ContentValues();
        for (String k : cv.keySet()) {
            // Every value is copied as a string, and _id is always dropped so the main table
            // assigns its own.
            if (cols.contains(k) && !k.equals("_id")) cvOut.put(k, cv.getAsString(k));
        }
        return cvOut;
    }

    public void onClickAddProduct(View v) {
        openProductPicker();
    }

    /** A handler that redraws the document on any message. */
    Handler newRefreshHandler() {
        // Handler() binds to the looper of the thread that creates it; the subclasses create
        // theirs in onCreate.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refresh();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing here shows rows that a picker wrote while this screen was in the background.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _Global.boolPageViewOnly = false;
    }

    String getFlag() {
        // "V" selects the view rows and "" the rows of the new document; both getRows and the save
        // path depend on this.
        return boolViewOnly ? "V" : "";
    }

    List<ContentValues> getRows(String sTable) {
        List<ContentValues> rows = new ArrayList<>();
        SQLiteOpenHelper h = openTemp();
        SQLiteDatabase db = h.getReadableDatabase();
        HashSet<String> cols = XSactListActivity.getColumns(db, sTable);
        String sWhere = XSactListActivity.viewCondition(cols, getFlag());
        // When viewCondition returns null, the list stays empty. Rows are ordered by _id, so
        // callers that take index 0 get the oldest head.
        if (sWhere != null) {
            Cursor c = db.query(sTable, null, sWhere, XSactListActivity.viewArgs(cols, getFlag()), null, null, "_id");
            while (c.moveToNext()) {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                rows.add(cv);
            }
            c.close();
        }
        h.close();
        return rows;
    }

    static double num(ContentValues cv, String key) {
        Double d = cv.getAsDouble(key);
        // A missing or null value counts as 0, so a line without a price has amount 0.
        return d == null ? 0 : d;
    }

    static String str(ContentValues cv, String key) {
        String s = cv.getAsString(key);
        return s == null ? "" : s;
    }

    double lineAmount(ContentValues cv) {
        // Amount is always recomputed from quantity and price rather than read from the stored
        // amt; for example, qty 2 at price 15.5 gives 31.
        return num(cv, getItemPrefix() + "qty") * num(cv, getItemPrefix() + "price");
    }

    /** Redraws customer, lines and total from the temp tables. */
    void refresh() {
        List<ContentValues> heads = getRows(getTempHead());
        ContentValues cvHead = heads.isEmpty() ? new ContentValues() : heads.get(0);
        String sNumber = str(cvHead, getHeadColumns()[3]);
        ((TextView) findViewById(R.id.txtDocNumber)).setText(sNumber.isEmpty() ? getString(R.string.scr_doc_new) : sNumber);
        String sCustomer = str(cvHead, getHeadPrefix() + "gperson_name");
        ((TextView) findViewById(R.id.txtCustomer)).setText(sCustomer.isEmpty() ? getString(R.string.scr_doc_no_customer) : sCustomer);

        LinearLayout llItems = (LinearLayout) findViewById(R.id.llItems);
        llItems.removeAllViews();
        double dTotal = 0;
        String p = getItemPrefix();
        for (final ContentValues cv : getRows(getTempItem())) {
            double dAmt = lineAmount(cv);
            dTotal += dAmt;
            TextView tv = new TextView(this);
            tv.setPadding(0, 8, 0, 8);
            tv.setText(str(cv, p + "name") + "\n" + CsgProviderHelper.Format(3, num(cv, p + "qty")) + " x "
                    + CsgProviderHelper.Format(2, num(cv, p + "price")) + " = " + CsgProviderHelper.Format(1, dAmt));
            // Lines are clickable only when editing is allowed.
            if (!boolViewOnly) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askQty(cv);
                    }
                });
            }
            llItems.addView(tv);
        }
        ((TextView) findViewById(R.id.txtTotal)).setText(CsgProviderHelper.Format(1, dTotal));
    }

    /** New quantity of a line; 0 removes it. */
    void askQty(final ContentValues cvItem) {
        final EditText edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit.setText(str(cvItem, getItemPrefix() + "qty"));
        new AlertDialog.Builder(this)
                .setTitle(str(cvItem, getItemPrefix() + "name"))
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        double dQty;
                        try {
                            dQty = Double.parseDouble(edit.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            // Unparseable input leaves the line unchanged, although the dialog
                            // still closes.
                            return;
                        }
                        SQLiteOpenHelper h = openTemp();
                        SQLiteDatabase db = h.getWritableDatabase();
                        String[] id = new String[]{str(cvItem, "_id")};
                        // Zero or a negative quantity deletes the line instead of storing it.
                        if (dQty <= 0) {
                            db.delete(getTempItem(), "_id =?", id);
                        } else {
                            ContentValues cv = new ContentValues();
                            // Quantity is stored with 4 decimals and the amount with 2, recomputed
                            // from the line's price.
                            cv.put(getItemPrefix() + "qty", String.format("%.4f", dQty));
                            cv.put(getItemPrefix() + "amt", String.format("%.2f", dQty * num(cvItem, getItemPrefix() + "price")));
                            db.update(getTempItem(), cv, "_id =?", id);
                        }
                        h.close();
                        refresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void onClickSave(View v) {
        List<ContentValues> items = getRows(getTempItem());
        if (items.isEmpty()) {
            Toast.makeText(this, getString(R.string.scr_doc_no_item), Toast.LENGTH_SHORT).show();
            return;
        }
        List<ContentValues> heads = getRows(getTempHead());
        ContentValues cvHead = heads.isEmpty() ? new ContentValues() : heads.get(0);
        // The temp _id must not reach the main head; the line ids are removed the same way below.
        cvHead.remove("_id");

        dbCookie cookie = new dbCookie(this);
        String sRef = cookie.getMobileRefType(getRefType());
        // With no mapped ref type in the cookie db, the subclass's own ref type is used.
        sRef = sRef.isEmpty() ? getRefType() : sRef;
        String sBook = cookie.getXSactBook(sRef);
        cookie.close();
        String sHw = _Global.getHardwareNumber();
        // A missing hardware number or "--" becomes "1", so the prefix always has a device part.
        sHw = (sHw == null || sHw.equalsIgnoreCase("--")) ? "1" : sHw;
        String sPrefix = sRef + sBook + "/" + _Global.getXSactSuffix() + sHw;
        int iRunning = getRunning(sPrefix, sBook);
        SharedPreferences pref = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // Takes the larger of the db's running number and the last saved number plus one; for
        // example, db 5 and preferences 7 give 8.
        iRunning = Math.max(iRunning, pref.getInt(sRef + "Runing", 0) + 1);
        String sRunning = new DecimalFormat("*0####0").format(iRunning);
        String sNumber = sPrefix + "-" + sRunning;
        String sDate = _Global.toDbDateFormat(_Global.CurrentInputDate(0), null, null);

        double dTotal = 0;
        int iSeq = 0;
        for (ContentValues cv : items) {
            cv.remove("_id");
            dTotal += lineAmount(cv);
            cv.put(getItemPrefix() + "amt", String.format("%.2f", lineAmount(cv)));
            // Lines are numbered from 0 in _id order.
            cv.put(getItemPrefix() + "seq", iSeq++);
            cv.put("s_docdate", sDate);
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_company", _Global.getCompanyCode());
        }
        String[] h = getHeadColumns();
        // VAT from the company's settings, worked out as the other document screens do
        ContentValues cvVat = new dbCompany(this).getVatByCompany2();
        // A company whose in-VAT setting matches this marker gets rate 0; otherwise the rate comes
        // from its settings.
        double dRate = cvVat.getAsString("s_company_in_vat_system").equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม") ? 0 : cvVat.getAsDouble("s_company_vat_rate");
        boolean boolVatOut = cvVat.getAsString("s_company_vat_is_out").equalsIgnoreCase("ภาษีแยกนอก");
        // With VAT outside the price, it is added on top: a total of 100 at 7% gives VAT 7, earned
        // 100, paid 107. Otherwise it is taken out of the total: 107 gives VAT 7, earned 100, paid
        // 107.
        double dVat = boolVatOut ? dTotal * dRate / 100 : dTotal * dRate / (100 + dRate);
        cvHead.put(h[0], String.format("%.2f", boolVatOut ? dTotal : dTotal - dVat));
        cvHead.put(h[1], String.format("%.2f", dVat));
        cvHead.put(h[2], String.format("%.2f", boolVatOut ? dTotal + dVat : dTotal));
        cvHead.put(h[3], sNumber);
        cvHead.put(h[4], iRunning);
        cvHead.put("s_book", "@" + sBook);
        cvHead.put("s_ref_type", sRef);
        cvHead.put("s_docdate", sDate);
        cvHead.put("s_addchgdelcancel", "");

        // On a failed write nothing is cleared and the running number is not stored, so the draft
        // stays and Save can be pressed again.
        if (saveToMain(sNumber, cvHead, items) > 0) {
            pref.edit().putInt(sRef + "Runing", iRunning).apply();
            // Marks that there is new data to post.
            _Global.boolHasNewDataToBePost = true;
            SQLiteOpenHelper hTemp = openTemp();
            XSactListActivity.deleteRows(hTemp, getTempItem(), "");
            // Clearing both temp tables empties the draft so the next document starts fresh.
            XSactListActivity.deleteRows(hTemp, getTempHead(), "");
            hTemp.close();
            Toast.makeText(this, sNumber, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
