/*
 * Supplies the SimpleDocActivity hooks for delivery orders. The working copy is kept in dbDOTemp
 * under do_head / do_item with the s_do_ prefixes, and numbers run through dbDO. saveToMain copies
 * the head and then each line into dbDO. Lines are added through ProductMetroFor_So_Qs_Do_Di, and
 * mHandlerDel lets that picker ask this editor to refresh.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

/**
 * Delivery-order editor for dbDO (do_head / do_item), the orders MainSIActivity turns into sales
 * invoices. Lines come from ProductMetroFor_So_Qs_Do_Di (intPageProduct 1; it signals mHandlerDel
 * when a line drops to 0), the customer from CustomerMetro's partner-result mode.
 */
public class DeliveryOrderActivity extends SimpleDocActivity {

    /**
     * Static so the picker can reach the editor; each onCreate replaces it, so it points at the
     * most recently created editor.
     */
    public static Handler mHandlerDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_delivery_order));
        mHandlerDel = newRefreshHandler();
    }

    @Override
    SQLiteOpenHelper openTemp() {
        return new dbDOTemp(this);
    }

    @Override
    String getTempHead() {
        return "do_head";
    }

    @Override
    String getTempItem() {
        return "do_item";
    }

    @Override
    String getHeadPrefix() {
        return "s_do_head_";
    }

    @Override
    String getItemPrefix() {
        return "s_do_item_";
    }

    @Override
    String[] getHeadColumns() {
        // Head columns handed to the base class: the three amounts, the document number and its
        // running value.
        return new String[]{"s_do_head_total_earned_amt", "s_do_head_vat_amt", "s_do_head_total_paid_amt",
                "s_do_head_inumber", "do_head_get_running"};
    }

    @Override
    String getRefType() {
        return "DO";
    }

    @Override
    int getRunning(String sPrefix, String sBook) {
        dbDO db = new dbDO(this);
        // The helper is opened for this one lookup and closed before the number is returned.
        int i = db.getXsactRunning(sPrefix, sBook);
        db.close();
        return i;
    }

    @Override
    long saveToMain(String sNumber, ContentValues cvHead, List<ContentValues> items) {
        dbDO db = new dbDO(this);
        long lHead = db.InsertPosHead(sNumber, keepColumns(db, "do_head", cvHead));
        // Lines are written only when the head insert gives a positive id; otherwise that value is
        // returned and no item rows are touched.
        if (lHead > 0) {
            // The item tables for this number are reset once, before any line of items is added.
            db.resetItemTables(sNumber);
            for (ContentValues cv : items) {
                db.AddItemsInDb(sNumber, keepColumns(db, "do_item", cv));
            }
        }
        db.close();
        return lHead;
    }

    @Override
    void openProductPicker() {
        Intent intent = new Intent(this, ProductMetroFor_So_Qs_Do_Di.class);
        intent.putExtra("SelectProduct", "ProductMetro");
        intent.putExtra("SecondProduct_Do", "");
        // The page code is a static value set before the picker starts, so it must be assigned
        // ahead of startActivity.
        CrystalPosConstants.intPageProduct = 1;
        startActivity(intent);
    }
}
