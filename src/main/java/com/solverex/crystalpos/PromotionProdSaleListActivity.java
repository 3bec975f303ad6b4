package com.solverex.crystalpos;

import android.database.Cursor;
import android.os.Bundle;

/**
 * Sale product groups (dbMProductSale) for a promotion row of PromotionSettingActivity; groups are
 * made and edited in PromotionProdSaleActivity. See PromotionProdGroupListActivity.
 */
public class PromotionProdSaleListActivity extends PromotionProdGroupListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_prod_sale_list));
    }

    @Override
    String getKind() {
        return "sale";
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbMProductSale(this);
        return ((dbMProductSale) mPageDb).getHead(limit, offset, null);
    }

    @Override
    Class<?> getEditActivity() {
        return PromotionProdSaleActivity.class;
    }

    @Override
    String getEditCodeExtra() {
        return "s_promotion_item_m_prod_sale_code";
    }
}
