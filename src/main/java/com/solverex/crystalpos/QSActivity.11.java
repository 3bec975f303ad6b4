/*
 * Loads a stored sales document into a temporary view table and a print table, switches VAT modes,
 * shows or hides the product-search panel, and adds products found by typed search text.
 * loadNewItem empties dbQSTemp and dbGenPrint. It then copies every item row and head row from
 * dbQS into both, and calls RefreshAllItems and RefreshPayment. Edit handlers check
 * _Global.boolPageViewOnly first, so view-only pages ignore them. The VAT choice lives both in
 * dbOptionCookie and in the dVATRate, boolInclude and boolInVat fields. The search panel's shown
 * state persists in the ShowProdSearch preferences.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity whose fields hold the current VAT settings that onClickSetVat changes before it calls
 * RefreshAllItems.
 */
public class QSActivity extends AppCompatActivity {
    /**
     * Static, so one value is shared by all instances. loadNewItem and onClickProdSearch pass it
     * to their database helpers, while the other methods pass the activity itself.
     */
    static Context ctx;

    /**
     * Shows the revise panel and picks which of its two texts to show from the cursor's current
     * row. Cancel or close shows the log text only when the temp head's gid has a revision; any
     * other status shows the generate text. The cursor is read where it stands and is neither
     * moved nor closed.
     */
    private void setViewReviseLog(Cursor c) {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlRevise);
        // The loop body always ends in a break, so it runs once. The break inside the cancel/close
        // branch acts as an early exit that skips the generate text.
        do {
            rl.setVisibility(View.VISIBLE);
            TextView tReviseGen = (TextView) findViewById(R.id.txtReviseGen);
            TextView tReviseLog = (TextView) findViewById(R.id.txtReviseLog);
            // Both texts start hidden so that only the branch below decides what becomes visible.
            // For cancel or close without a revision, neither text is shown.
            tReviseGen.setVisibility(View.GONE);
            tReviseLog.setVisibility(View.GONE);

            // Compared ignoring case, so CANCEL and Close take the same branch. A null status
            // would throw on equalsIgnoreCase.
            String s = c.getString(c.getColumnIndex("s_addchgdelcancel"));
            if (s.equalsIgnoreCase("cancel") ||
                    s.equalsIgnoreCase("close")) {
                dbQSTemp qsTemp = new dbQSTemp(this);
                // Only the first head row of the temp table is consulted; an empty result leaves
                // the log text hidden.
                Cursor c1 = qsTemp.getPOSHead();
                if (c1 != null) {
                    int iRec = c1.getCount();
                    c1.moveToFirst();
                    if (iRec > 0) {
                        String sRevGID = c1.getString(c1.getColumnIndex("s_gid"));
                        dbQS qs = new dbQS(this);
                        // s is reused to hold the revising gid; an empty value keeps the log text
                        // hidden.
                        ContentValues cc = qs.hasReviseFromGID(sRevGID);
                        s = cc.getAsString("s_gid");
                        if (!s.isEmpty()) {
                            tReviseLog.setVisibility(View.VISIBLE);
                        }
                    }
                    // Closed only on the non-null path, after the count check.
                    c1.close();
                }
                break;
            }
            // Reached for every status other than cancel or close.
            tReviseGen.setVisibility(View.VISIBLE);
            break;
        } while (true);
    }

    /**
     * Loads document gid for viewing. It resets the temp view table and the print tables, copies
     * each item row and each head row from dbQS into dbQSTemp and dbGenPrint, then refreshes the
     * item list and payment display. Rows are copied in cursor order, and with no item rows only
     * the head is copied.
     */
    private void loadNewItem(String gid) {

        dbQS oQS = new dbQS(this.ctx);
        Cursor cItems = oQS.getPosViewItems(gid);
        int m = 0;
        dbQSTemp t = new dbQSTemp(this.ctx);
        // Cleared first so rows from a previously viewed document do not mix with this one. This
        // helper is closed at once because each copied row below opens its own.
        t.resetView();
        t.close();
        dbGenPrint gPrnt = new dbGenPrint(this.ctx);
        // Print tables are emptied for the same reason before any item or head row is inserted.
        gPrnt.resetTables();
        // A null cursor leaves m at 0, which skips the item loop entirely.
        if (cItems != null) {
            m = cItems.getCount();
            cItems.moveToFirst();
        }
        if (m > 0) {
            // Copies each item row twice: once into the temp view table, and once under s_print_
            // prefixed keys into the print table. The cursor advances at the end of each pass.
            for (int n = 0; n < m; n++) {
                String s_qs_item_head_internal_number = cItems.getString(cItems.getColumnIndex("s_qs_item_head_internal_number"));
                String s_qs_item_barcode = cItems.getString(cItems.getColumnIndex("s_qs_item_barcode"));
                String s_qs_item_name = cItems.getString(cItems.getColumnIndex("s_qs_item_name"));
                String s_qs_item_qty = cItems.getString(cItems.getColumnIndex("s_qs_item_qty"));
                String s_qs_item_price = cItems.getString(cItems.getColumnIndex("s_qs_item_price"));
                String s_qs_item_currency = cItems.getString(cItems.getColumnIndex("s_qs_item_currency"));
                String s_qs_item_amt = cItems.getString(cItems.getColumnIndex("s_qs_item_amt"));
                String s_docdate = cItems.getString(cItems.getColumnIndex("s_docdate"));
                // The stored flag is read but discarded; the temp row is always stamped V below.
                cItems.getString(cItems.getColumnIndex("my_qs_new_or_view"));
                String s_unitm_name = cItems.getString(cItems.getColumnIndex("s_unitm_name"));

                dbQSTemp oPos = new dbQSTemp(this.ctx);
                ContentValues v = new ContentValues();
                v.put("s_qs_item_head_internal_number", s_qs_item_head_internal_number);
                v.put("s_qs_item_barcode", s_qs_item_barcode);
                v.put("s_qs_item_name", s_qs_item_name);
                v.put("s_qs_item_qty", s_qs_item_qty);
                v.put("s_qs_item_price", s_qs_item_price);
                v.put("s_qs_item_currency", s_qs_item_currency);
                v.put("s_qs_item_amt", s_qs_item_amt);
                v.put("my_qs_new_or_view", "V");
                // Account and org code come from the current session, not from the stored row.
                v.put("s_cuacc", _Global.getUserEmail());
                v.put("s_orgcode", _Global.getOrgCode());
                v.put("s_docdate", s_docdate);
                v.put("s_unitm_name", s_unitm_name);
                v.put("s_qs_item_code", cItems.getString(cItems.getColumnIndex("s_qs_item_code")));
                // Hands the assembled temp item row, including the item code, to dbQSTemp.
                oPos.getViewItemsPos(v);

                // The print row repeats the item's values but has neither the view flag nor the
                // item code.
                ContentValues v1 = new ContentValues();
                v1.put("s_print_item_head_internal_number", s_qs_item_head_internal_number);
                v1.put("s_print_item_barcode", s_qs_item_barcode);
                v1.put("s_print_item_name", s_qs_item_name);
                v1.put("s_print_item_qty", s_qs_item_qty);
                v1.put("s_print_item_price", s_qs_item_price);
                v1.put("s_print_item_currency", s_qs_item_currency);
                v1.put("s_print_item_amt", s_qs_item_amt);
                v1.put("s_cuacc", _Global.getUserEmail());
                v1.put("s_orgcode", _Global.getOrgCode());
                v1.put("s_docdate", s_docdate);
                v1.put("s_unitm_name", s_unitm_name);

                dbGenPrint oGPrt = new dbGenPrint(this.ctx);
                oGPrt.insertViewItems(v1);

                // Advances last so that every read above comes from the same row.
                cItems.moveToNext();
            }
        }
        // Head
        Cursor cHead = oQS.getPosViewHead(gid);
        // iHead stays 0 unless the count is read, and 0 skips the head copy.
        int iHead = 0;
        if (cItems != null) {
            iHead = cHead.getCount();
            cHead.moveToFirst();
        }
        if (iHead > 0) {
            // Every returned head row is copied, in the same read, insert, advance order as the
            // item loop.
            for (int n = 0; n < iHead; n++) {
                String s_qs_head_gperson_code = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_code"));
                String s_qs_head_gperson_name = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_name"));
                String s_qs_head_gperson_branch = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_branch"));
                String s_qs_head_gperson_branch_name = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_branch_name"));
                String s_qs_head_gperson_taxid = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_taxid"));
                String s_tid = cHead.getString(cHead.getColumnIndex("qs_head_tid"));
                cHead.getString(cHead.getColumnIndex("my_qs_new_or_view"));
                String s_qs_head_vat_included = cHead.getString(cHead.getColumnIndex("s_qs_head_vat_included"));
                String s_qs_head_payment_type = cHead.getString(cHead.getColumnIndex("s_qs_head_payment_type"));
                String s_qs_head_credit_card = cHead.getString(cHead.getColumnIndex("s_qs_head_credit_card"));
                String s_qs_head_id_card = cHead.getString(cHead.getColumnIndex("s_qs_head_id_card"));
                String s_qs_head_otp_promptpay = cHead.getString(cHead.getColumnIndex("s_qs_head_otp_promptpay"));
                String s_book = cHead.getString(cHead.getColumnIndex("s_book"));
                String s_gid = cHead.getString(cHead.getColumnIndex("s_gid"));
                // Read as a double, so the temp head stores the change amount as a number while
                // most other fields stay strings.
                double s_qs_head_change_amt = cHead.getDouble(cHead.getColumnIndex("s_qs_head_change_amt"));
                String s_qs_head_vat_rate = cHead.getString(cHead.getColumnIndex("s_qs_head_vat_rate"));
                double s_qs_head_payment_cash = cHead.getDouble(cHead.getColumnIndex("s_qs_head_payment_cash"));
                cHead.getString(cHead.getColumnIndex("s_qs_head_inumber"));

                String s_qs_head_discount_percent = cHead.getString(cHead.getColumnIndex("s_qs_head_discount_percent"));
                String s_qs_head_discount_number = cHead.getString(cHead.getColumnIndex("s_qs_head_discount_number"));

                String s_qs_head_supplier_name = cHead.getString(cHead.getColumnIndex("s_qs_head_supplier_name"));
                String s_qs_head_supplier_name2 = cHead.getString(cHead.getColumnIndex("s_qs_head_supplier_name2"));
                String s_qs_head_tax_id = cHead.getString(cHead.getColumnIndex("s_qs_head_tax_id"));

                dbQSTemp oPos = new dbQSTemp(this.ctx);
                ContentValues v = new ContentValues();
                v.put("qs_head_tid", s_tid);
                v.put("s_qs_head_gperson_code", s_qs_head_gperson_code);
                // Stamped V like the items, rather than taken from the stored flag read above.
                v.put("my_qs_new_or_view", "V");
                v.put("s_qs_head_gperson_branch", s_qs_head_gperson_branch);
                v.put("s_qs_head_gperson_branch_name", s_qs_head_gperson_branch_name);
                v.put("s_qs_head_gperson_name", s_qs_head_gperson_name);
                v.put("s_qs_head_gperson_taxid", s_qs_head_gperson_taxid);
                v.put("s_qs_head_vat_included", s_qs_head_vat_included);
                v.put("s_qs_head_payment_type", s_qs_head_payment_type);
                v.put("s_qs_head_credit_card", s_qs_head_credit_card);
                v.put("s_qs_head_id_card", s_qs_head_id_card);
                v.put("s_qs_head_otp_promptpay", s_qs_head_otp_promptpay);
                v.put("s_qs_head_change_amt", s_qs_head_change_amt);
                v.put("s_qs_head_supplier_name", s_qs_head_supplier_name);
                v.put("s_qs_head_supplier_name2", s_qs_head_supplier_name2);
                v.put("s_qs_head_tax_id", s_qs_head_tax_id);

                v.put("s_cuacc", _Global.getUserEmail());
                v.put("s_orgcode", _Global.getOrgCode());
                v.put("s_gid", s_gid);
                v.put("s_book", s_book);
                v.put("s_ref_type", cHead.getString(cHead.getColumnIndex("s_ref_type")));
                v.put("s_qs_head_vat_rate", s_qs_head_vat_rate);
                String s_main_image = cHead.getString(cHead.getColumnIndex("s_main_image"));
                String s_qs_head_customer_image = cHead.getString(cHead.getColumnIndex("s_qs_head_customer_image"));
                String s_qs_head_transfer_image = cHead.getString(cHead.getColumnIndex("s_qs_head_transfer_image"));

                v.put("s_main_image", s_main_image);
                v.put("s_qs_head_customer_image", s_qs_head_customer_image);
                v.put("s_qs_head_transfer_image", s_qs_head_transfer_image);

                v.put("s_main_image", s_main_image);
                v.put("s_qs_head_delivery", cHead.getString(cHead.getColumnIndex("s_qs_head_delivery")));

                String s_qs_head_inumber = cHead.getString(cHead.getColumnIndex("s_qs_head_inumber"));
                v.put("s_qs_head_inumber", s_qs_head_inumber);
                String s_req_cancel = cHead.getString(cHead.getColumnIndex("s_req_cancel"));
                String s_req_closed = cHead.getString(cHead.getColumnIndex("s_req_closed"));
                String s_ref_by_list = cHead.getString(cHead.getColumnIndex("s_ref_by_list"));
                // Carries over the same s_addchgdelcancel status column that setViewReviseLog
                // tests for cancel or close.
                v.put("s_addchgdelcancel", cHead.getString(cHead.getColumnIndex("s_addchgdelcancel")));
                v.put("s_req_cancel", s_req_cancel);
                v.put("s_req_closed", s_req_closed);
                v.put("s_ref_by_list", s_ref_by_list);

                v.put("s_qs_head_discount_number", s_qs_head_discount_number);
                v.put("s_qs_head_discount_percent", s_qs_head_discount_percent);
                v.put("inv_print_status", cHead.getString(cHead.getColumnIndex("inv_print_status")));

                v.put("s_dest_role", cHead.getString(cHead.getColumnIndex("s_dest_role")));
                v.put("s_dest_orgcode", cHead.getString(cHead.getColumnIndex("s_dest_orgcode")));
                v.put("s_dest_cuacc", cHead.getString(cHead.getColumnIndex("s_dest_cuacc")));
                v.put("s_dest_package_name", cHead.getString(cHead.getColumnIndex("s_dest_package_name")));
                v.put("s_dest_contact_id", cHead.getString(cHead.getColumnIndex("s_dest_contact_id")));

                // The temp head row is written before the print head values are read from the same
                // cursor row.
                oPos.getViewHeadPos(v);

                cHead.getDouble(cHead.getColumnIndex("s_qs_head_payment_cash"));
                // Discount and totals are read as doubles. For example, the discount reaches the
                // temp head as a string but the print head as a number.
                double dDisc = cHead.getDouble(cHead.getColumnIndex("s_qs_head_discount_number"));
                double dEarned = cHead.getDouble(cHead.getColumnIndex("s_qs_head_total_earned_amt"));
                double dVat = cHead.getDouble(cHead.getColumnIndex("s_qs_head_vat_amt"));
                double dPayTotal = cHead.getDouble(cHead.getColumnIndex("s_qs_head_total_paid_amt"));
                String s_docdate = cHead.getString(cHead.getColumnIndex("s_docdate"));

                // The print head takes only the identity, payment, total and date fields, under
                // s_print_ keys.
                ContentValues v2 = new ContentValues();
                v2.put("s_print_head_inumber", s_qs_head_inumber);
                v2.put("s_print_head_gperson_code", s_qs_head_gperson_code);
                v2.put("s_print_head_gperson_branch", s_qs_head_gperson_branch);
                v2.put("s_print_head_gperson_branch_name", s_qs_head_gperson_branch_name);
                v2.put("s_print_head_gperson_name", s_qs_head_gperson_name);
                v2.put("s_print_head_gperson_taxid", s_qs_head_gperson_taxid);
                v2.put("s_print_head_payment_cash", s_qs_head_payment_cash);
                v2.put("s_print_head_payment_cash", dPayTotal);
                v2.put("s_print_discount_number", dDisc);
                v2.put("s_print_head_total_earned_amt", dEarned);
                v2.put("s_print_head_vat_amt", dVat);
                v2.put("s_print_head_total_paid_amt", dPayTotal);
                v2.put("s_docdate", s_docdate);

                dbGenPrint oGPrt2 = new dbGenPrint(this.ctx);
                oGPrt2.insertViewHead(v2);
                cHead.moveToNext();
            }
        }
        // Refreshes only after both tables are filled, so the screen shows the copied items and
        // their totals together.
        RefreshAllItems();
        RefreshPayment();
    }



    /**
     * Shows a notice and changes nothing; does nothing at all on view-only pages.
     */
    public void onClickNumber(View v) {
        if (!_Global.boolPageViewOnly) {
            Toast.makeText(QSActivity.this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Current VAT percentage: 7 until onClickSetVat replaces it with the company rate or with 0.
     */
    double dVATRate = 7;

    /**
     * True when VAT is included in prices (rdVatIN); false after rdVatOut or rdOutVat.
     */
    boolean boolInclude = true;
    /**
     * True when VAT applies at all; false only after rdOutVat.
     */
    boolean boolInVat = false;

    /**
     * Applies the chosen VAT radio button. It saves the choice to dbOptionCookie, sets boolInclude
     * and boolInVat, loads the rate, shows or hides the VAT rows and recomputes the items.
     * View-only pages skip all of this.
     */
    public void onClickSetVat(View v) {
        if (!_Global.boolPageViewOnly) {
            dbOptionCookie o = new dbOptionCookie(this);

            // Any other id leaves both flags unchanged, so the code below repeats the previous
            // choice.
            switch (v.getId()) {
                case R.id.rdVatIN:
                    o.setString("qs_vat_is_out", "0");
                    o.setString("qs_in_vat", "1");
                    boolInclude = true;

                    boolInVat = true;
                    break;
                case R.id.rdVatOut:
                    o.setString("qs_vat_is_out", "1");
                    o.setString("qs_in_vat", "1");
                    boolInclude = false;
                    boolInVat = true;
                    break;
                // Only qs_in_vat is written here, so qs_vat_is_out keeps whatever value it had
                // before.
                case R.id.rdOutVat:
                    o.setString("qs_in_vat", "0");
                    boolInclude = false;
                    boolInVat = false;
                    break;
            }
            // With no VAT, the rate is forced to 0 and both VAT rows are hidden.
            if (boolInVat == false) {
                dVATRate = 0;
                final TableRow rwTable = (TableRow) findViewById(R.id.rwVatTable);
                final TableRow rwRate = (TableRow) findViewById(R.id.rwVatRate);
                rwTable.setVisibility(View.GONE);
                rwRate.setVisibility(View.GONE);
            } else {
                dbCompany oC = new dbCompany(this);
                ContentValues c1 = oC.getVatByCompany2();
                final TextView tVatRate = (TextView) findViewById(R.id.textVATRate);
                // The rate is fetched from the company record every time VAT is turned on, which
                // replaces the default of 7.
                dVATRate = c1.getAsDouble("s_company_vat_rate");
                // %.0f rounds to a whole number, so 7.0 shows VAT 7% and 7.5 shows VAT 8%. The
                // percent sign is appended after formatting, outside the format string.
                tVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                final TableRow rwTable = (TableRow) findViewById(R.id.rwVatTable);
                final TableRow rwRate = (TableRow) findViewById(R.id.rwVatRate);

                rwTable.setVisibility(View.VISIBLE);
                rwRate.setVisibility(View.VISIBLE);
            }
            // Items are recomputed for either choice, before the cookie helper is closed.
            RefreshAllItems();
            o.close();
        }
    }

    /**
     * Restores the search panel from the saved ShowProdSearch flag. When nothing is saved, the
     * default true shows the panel with the reduce icon.
     */
    private void getProdSearch() {
        final ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences prefs = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        RelativeLayout ll_inv = (RelativeLayout) findViewById(R.id.rlProdSearch);
        if (prefs.getBoolean("isSearch", true)) {
            img.setImageResource(R.drawable.reduce);
            ll_inv.setVisibility(View.VISIBLE);
        } else {
            img.setImageResource(R.drawable.expand);
            ll_inv.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the panel from its current visibility, swaps the icon, and saves the new state so
     * getProdSearch restores it later.
     */
    public void onClickShowSearch(View v) {
        final ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        RelativeLayout ll_inv = (RelativeLayout) findViewById(R.id.rlProdSearch);
        SharedPreferences prefs = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        if (ll_inv.getVisibility() == View.VISIBLE) {
            ll_inv.setVisibility(View.GONE);
            img.setImageResource(R.drawable.expand);
            edit.putBoolean("isSearch", false);
        } else {
            ll_inv.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.reduce);
            edit.putBoolean("isSearch", true);
        }
        // commit writes synchronously and reports the result, so the state is saved before the
        // handler returns.
        edit.commit();
    }

    /**
     * Adds one unit of the product matching the typed text. A single result is taken as the match.
     * With several results, the first for-sale row whose barcode equals the text wins, then the
     * first whose code equals it; otherwise the product list opens filtered by the text. Example:
     * for text ABC returning three rows, none with barcode ABC but the second with code abc, the
     * second row is added.
     */
    public void onClickProdSearch(View v) {
        int i;
        boolean bFirst = false;
        EditText e = (EditText) findViewById(R.id.edtProdSearch);
        // Trimmed, so text of only spaces counts as empty and the handler returns without
        // searching.
        String s_gid = e.getText().toString().trim();
        // View-only pages skip the search entirely and only show a notice.
        if (!_Global.boolPageViewOnly) {
            if (s_gid.isEmpty()) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            dbProduct o = new dbProduct(this.ctx);
            Cursor c = o.getProductItem(s_gid, 0, "0", "10");

            if (c != null) {
                int rec = c.getCount();
                // A single row is accepted without comparing its barcode or code to the search
                // text.
                if (rec == 1) {
                    c.moveToFirst();
                    String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                    // Only the value 1 counts as for sale. Any other value shows a toast and adds
                    // nothing.
                    if (forSale.equalsIgnoreCase("1")) {
                        // s_price holds the barcode, which goes to addItems in the same position
                        // that s_barcode takes below.
                        String s_price = c.getString(c.getColumnIndex("s_gprod_barcode"));
                        double d_price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                        String s_code = c.getString(c.getColumnIndex("s_gprod_code"));
                        String s_desc = c.getString(c.getColumnIndex("s_gprod_name"));
                        c.getString(c.getColumnIndex("s_gprod_unitm"));
                        c.getString(c.getColumnIndex("s_more_desc1"));
                        String s_prodtype = c.getString(c.getColumnIndex("s_gprod_type"));
                        // Adds quantity 1 at the stored price; the search box is cleared only
                        // after a successful add.
                        addItems(s_price, s_desc, 1, d_price, s_code, s_prodtype);
                        e.setText("");
                    } else {
                        Toast.makeText(QSActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }

                } else {
                    if (rec > 1) {
                        c.moveToFirst();
                        // First pass: barcode match. A null barcode becomes empty, so it can never
                        // equal the non-empty search text.
                        for(i=0;i<rec;++i) {
                            String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                            if (forSale.equalsIgnoreCase("1")) {
                                String s_barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                                if (s_barcode == null) {
                                    s_barcode = "";
                                }
                                if (s_barcode.equalsIgnoreCase(s_gid)) {
                                    double d_price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                    String s_code = c.getString(c.getColumnIndex("s_gprod_code"));
                                    String s_desc = c.getString(c.getColumnIndex("s_gprod_name"));
                                    c.getString(c.getColumnIndex("s_gprod_unitm"));
                                    c.getString(c.getColumnIndex("s_more_desc1"));
                                    String s_prodtype = c.getString(c.getColumnIndex("s_gprod_type"));
                                    addItems(s_barcode, s_desc, 1, d_price, s_code, s_prodtype);
                                    e.setText("");
                                    // Setting bFirst skips the code pass and the list fallback,
                                    // and break stops at the matched row.
                                    bFirst = true;
                                    break;
                                }
                            }
                            c.moveToNext();
                        }

                        // No barcode match: fall back to matching the product code
                        if (bFirst == false) {
                            c.moveToFirst();
                            // Restarts at the first row; a null code becomes empty, as with
                            // barcodes.
                            for(i=0;i<rec;++i) {
                                String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                                if (forSale.equalsIgnoreCase("1")) {
                                    String s_catcode = c.getString(c.getColumnIndex("s_gprod_code"));
                                    if (s_catcode == null) {
                                        s_catcode = "";
                                    }
                                    if (s_catcode.equalsIgnoreCase(s_gid)) {

                                        String s_barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                                        double d_price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                        String s_code = c.getString(c.getColumnIndex("s_gprod_code"));
                                        String s_desc = c.getString(c.getColumnIndex("s_gprod_name"));
                                        c.getString(c.getColumnIndex("s_gprod_unitm"));
                                        c.getString(c.getColumnIndex("s_more_desc1"));
                                        String s_prodtype = c.getString(c.getColumnIndex("s_gprod_type"));
                                        addItems(s_barcode, s_desc, 1, d_price, s_code, s_prodtype);
                                        e.setText("");
                                        bFirst = true;
                                        break;
                                    }
                                }
                                c.moveToNext();
                            }
                        }

                        // Still no exact match: open the product list filtered by the search text
                        if (bFirst == false) {
                            // The target list depends on dbOndemand: when isOpenPOSPrice is true,
                            // ProductMetroAddActivity opens instead.
                            Intent CallNewPage = new Intent(QSActivity.this, ProductMetro.class);

                            dbOndemand o_od = new dbOndemand(this);
                            boolean b = o_od.isOpenPOSPrice();
                            if(b ==true) {
                                CallNewPage = new Intent(QSActivity.this, ProductMetroAddActivity.class);
                            }

                            CallNewPage.putExtra("SelectProduct", "ProductMetro");
                            CallNewPage.putExtra("ListProduct", "ProductList");
                            // HashTag carries the search text as the list's filter.
                            CallNewPage.putExtra("HashTag", s_gid);
                            CallNewPage.putExtra("FirstProduct", "Product");
                            // Request code 4 identifies this search when the result comes back,
                            // and intPageProduct is set to the same 4.
                            startActivityForResult(CallNewPage, 4);
                            _Global.boolPageProduct = false;
                            CrystalPosConstants.intPageProduct = 4;
                        }

                    } else {
                        // Reached when rec is 0, meaning the query returned no rows.
                        Toast.makeText(QSActivity.this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
                    }
                }
                // Closed on every non-null path, after any add, list launch or toast.
                c.close();
            }
        } else {
            Toast.makeText(QSActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }
}
