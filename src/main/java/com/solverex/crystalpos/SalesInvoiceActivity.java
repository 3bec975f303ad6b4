package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.List;

/**
 * Sales-invoice editor for dbSI (si_head / si_item). MainSIActivity fills the invoice from a
 * delivery order and opens it, or, started from here with "si_head", fills it and signals
 * mHandlerInvList. Lines can also come from ProductMetroFor_So_Qs_Do_Di (intPageProduct 2; it
 * signals mHandlerDel when a line drops to 0); the customer from CustomerMetro's partner-result
 * mode.
 */
public class SalesInvoiceActivity extends SimpleDocActivity {

    public static Handler mHandlerInvList, mHandlerDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_sales_invoice));
        mHandlerInvList = newRefreshHandler();
        mHandlerDel = newRefreshHandler();
    }

    @Override
    SQLiteOpenHelper openTemp() {
        return new dbSITemp(this);
    }

    @Override
    String getTempHead() {
        return "si_head";
    }

    @Override
    String getTempItem() {
        return "si_item";
    }

    @Override
    String getHeadPrefix() {
        return "s_si_head_";
    }

    @Override
    String getItemPrefix() {
        return "si_item_";
    }

    @Override
    String[] getHeadColumns() {
        return new String[]{"si_head_total_earned_amt", "si_head_vat_amt", "si_head_total_paid_amt",
                "si_head_inumber", "si_head_get_running"};
    }

    @Override
    String getRefType() {
        return "SI";
    }

    @Override
    int getRunning(String sPrefix, String sBook) {
        dbSI db = new dbSI(this);
        int i = db.getXsactRunning(sPrefix, sBook);
        db.close();
        return i;
    }

    @Override
    long saveToMain(String sNumber, ContentValues cvHead, List<ContentValues> items) {
        dbSI db = new dbSI(this);
        long lHead = db.InsertPosHead(sNumber, keepColumns(db, "si_head", cvHead));
        if (lHead > 0) {
            db.resetItemTables(sNumber);
            for (ContentValues cv : items) {
                db.AddItemsInDb(sNumber, keepColumns(db, "si_item", cv));
            }
        }
        db.close();
        return lHead;
    }

    @Override
    void openProductPicker() {
        Intent intent = new Intent(this, ProductMetroFor_So_Qs_Do_Di.class);
        intent.putExtra("SelectProduct", "ProductMetro");
        intent.putExtra("FirstProduct_si", "");
        CrystalPosConstants.intPageProduct = 2;
        startActivity(intent);
    }

    @Override
    String getRefDocText() {
        return boolViewOnly ? null : getString(R.string.scr_doc_from_do);
    }

    /** Fills the invoice from a delivery order picked in MainSIActivity. */
    @Override
    public void onClickRefDoc(View v) {
        Intent intent = new Intent(this, MainSIActivity.class);
        intent.putExtra("si_head", "");
        startActivity(intent);
    }
}
