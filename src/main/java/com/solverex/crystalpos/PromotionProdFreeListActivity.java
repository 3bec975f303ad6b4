package com.solverex.crystalpos;

import android.database.Cursor;
import android.os.Bundle;

/**
 * Free product groups (dbMProductFree) for a promotion row of PromotionSettingActivity; groups are
 * made and edited in PromotionProdFreeActivity. See PromotionProdGroupListActivity.
 */
public class PromotionProdFreeListActivity extends PromotionProdGroupListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_prod_free_list));
    }

    @Override
    String getKind() {
        return "free";
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbMProductFree(this);
        return ((dbMProductFree) mPageDb).getHead(limit, offset, null);
    }

    @Override
    Class<?> getEditActivity() {
        return PromotionProdFreeActivity.class;
    }

    @Override
    String getEditCodeExtra() {
        return "s_m_product_free_code";
    }
}
