package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;

/**
 * Shared body of PromotionProdSaleListActivity and PromotionProdFreeListActivity. They list the
 * sale or free product groups (m_product_sale_head / m_product_free_head). PromotionSettingActivity
 * opens them with "_id", the promotion_item_temp row being filled: a tapped group, or a group just
 * made with the add button, is written into that row and the list closes (the setting screen
 * redraws in onResume). A long press opens the group for editing.
 */
public abstract class PromotionProdGroupListActivity extends SimpleRowListActivity {

    final int ADD_ITEM = 10, EDIT_ITEM = 11;
    String sBID;

    /** "sale" or "free", as in s_m_product_sale_code. */
    abstract String getKind();

    abstract Cursor getPage(int limit, int offset);

    /** The helper that getPage reads pages through: made for the first page, closed at destroy. */
    SQLiteOpenHelper mPageDb;

    abstract Class<?> getEditActivity();

    /** Extra that names the group's code for its edit screen. */
    abstract String getEditCodeExtra();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sBID = getIntent().getStringExtra("_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPageDb != null) {
            mPageDb.close();
            mPageDb = null;
        }
    }

    @Override
    void loadRows() {
        int iOffset = 0;
        Cursor c;
        do {
            c = getPage(100, iOffset);
            int iCount = c == null ? 0 : c.getCount();
            addRows(c);
            iOffset += 100;
            if (iCount < 100) break;
        } while (true);
    }

    @Override
    String getRowTitle(ContentValues cv) {
        return str(cv, "s_m_product_" + getKind() + "_name");
    }

    @Override
    String getRowDetail(ContentValues cv) {
        return str(cv, "s_m_product_" + getKind() + "_code");
    }

    @Override
    boolean hasAdd() {
        return true;
    }

    @Override
    void onRowClick(ContentValues cv) {
        if (sBID != null) {
            setGroup(getRowDetail(cv), getRowTitle(cv));
        } else {
            onRowLongClick(cv);
        }
    }

    @Override
    void onRowLongClick(ContentValues cv) {
        Intent intent = new Intent(this, getEditActivity());
        intent.putExtra("_id", str(cv, "_id"));
        intent.putExtra(getEditCodeExtra(), getRowDetail(cv));
        startActivityForResult(intent, EDIT_ITEM);
    }

    @Override
    public void onClickAdd(View v) {
        startActivityForResult(new Intent(this, getEditActivity()), ADD_ITEM);
    }

    /** Writes the group into the promotion row being edited and closes. */
    void setGroup(String sCode, String sName) {
        ContentValues cv = new ContentValues();
        cv.put("s_promotion_item_m_prod_" + getKind() + "_code", sCode);
        cv.put("s_promotion_item_m_prod_" + getKind() + "_name", sName);
        dbPromotion db = new dbPromotion(this);
        db.updateItemTemp(sBID, cv);
        db.close();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_ITEM && resultCode == RESULT_OK && data != null && sBID != null) {
            String sCode = data.getStringExtra("s_m_product_" + getKind() + "_code");
            if (sCode != null) {
                setGroup(sCode, data.getStringExtra("s_m_product_" + getKind() + "_name"));
            }
        }
    }
}
