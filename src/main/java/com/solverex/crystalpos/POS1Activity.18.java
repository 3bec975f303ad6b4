/*
 * Works out promotion discounts and free goods for the items of a sale from promotion rows read
 * through dbPromotion. calPromotion walks the temporary sale items from dbPOSTemp, and for each
 * item with a positive price runs its normal and then its member promotion rows. For each row it
 * asks dbPromotion for a discount amount and a step text, then folds the results into per-product
 * sums and writes them back onto that item row. The remaining item quantity carries from the
 * normal loop into the member loop, and RefreshAllItems runs once at the end. calPromotion2 runs
 * over the rows from getProForUse, adds every row's discount into one total, stores it in
 * dDiscountNumber and shows it in edtNumber.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;

public class POS1Activity extends AppCompatActivity {

    /**
     * Item code that calPromotion2 records against each sale product in its free-goods map; it is
     * static, so all instances share it, and nothing here assigns it.
     */
    static String sCode;
    /**
     * Total discount from the last calPromotion2 run that found a cursor; each run overwrites it
     * rather than adding to it.
     */
    double dDiscountNumber = 0;
    String s;
    /**
     * Set to true when calPromotion2 fills edtNumber and set back to false by a Runnable posted
     * about one second later.
     */
    boolean bPercentFocus;

    /**
     * Sums the discounts of all promotion rows from getProForUse into dSum, writes that total into
     * dDiscountNumber and edtNumber, and raises bPercentFocus for about a second. Free-goods
     * quantities are also worked out for each row, in maps that last only for that row.
     */
    private void calPromotion2() {

        dbPromotion dbpromotion = new dbPromotion(this);
        // A null cursor skips everything below, so dDiscountNumber, edtNumber and bPercentFocus
        // keep their old values.
        Cursor mCursor = dbpromotion.getProForUse();
        // Unlike the maps built inside the loop, prodSale and itemProFree last for the whole run;
        // prodSale collects sale names as keys, and itemProFree maps each sale name to sCode.
        ContentValues prodSale = new ContentValues();
        ContentValues itemProFree = new ContentValues();

        if (mCursor != null) {
            // With zero rows, count is 0 and the loop does not run, so dSum stays 0.0 and 0 is
            // still written into dDiscountNumber and edtNumber.
            mCursor.moveToFirst();

            int count = mCursor.getCount();
            // dSum adds each row's discount in all three branches below, whatever its sign.
            double dSum = 0.0;
            for (int i = 0; i < count; i++) {
                // These four maps are new for each promotion row, so sums and steps are gathered
                // only within that one row.
                ContentValues sumDiscount_item = new ContentValues();
                ContentValues sumProFree = new ContentValues();
                ContentValues sumProHead = new ContentValues();
                ContentValues NumberSteps_item = new ContentValues();

                String prodSale_code;
                String proFreeCode;
                String prodFree_code;
                String is_on_top;
                String head_code;
                double select_number;
                double ProFree_qty;
                double ProSale_qty;
                String ProSale_type;
                double use_qty;
                double ratio;
                double select_n_item;

                // The sale and free product keys come from the name columns, not the code columns,
                // and those names key the maps below.
                prodSale_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                proFreeCode = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
                prodFree_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_free_name"));
                is_on_top = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                head_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_head_code"));
                select_number = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_select_num"));
                ProFree_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_prod_free_qty"));
                ProSale_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_prod_sale_qty"));
                ProSale_type = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_sale_type"));
                use_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_use_qty"));

                // จำนวนโปรที่ใช้ได้
                ratio = (int) (1.000 * select_number / ProSale_qty);

                // only the last promotion row passes the selected quantity
                select_n_item = 0;
                // With three rows, i runs 0, 1, 2 and select_n_item is select_number only at i =
                // 2; rows 0 and 1 pass 0 into the percent branch.
                if (i == count - 1) {
                    select_n_item = select_number;
                }

                // โปรคิ้ว
                String productKey;
                // The branch is chosen by the qty_or_price column: "qty" gives calDiscountOnTop
                // with select_number; otherwise a non-percent type gives calDiscountPriceOnTop
                // with select_number, and percent gives calDiscountPriceOnTop with select_n_item.
                // The column must not be null, because equalsIgnoreCase is called on it.
                if (mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_qty_or_price")).equalsIgnoreCase("qty")) {

                    productKey = prodSale.getAsString(prodSale_code);
                    // Marks this sale name as seen in prodSale; its value is always an empty
                    // string.
                    prodSale.put(prodSale_code, "");

                    // The on-top flag is true only when the column text is "1", ignoring case; the
                    // cursor is passed at the current row.
                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_number);

                    // The returned values must carry a numeric "s_promotion_item_sum_discount",
                    // because getAsDouble returns a Double that is unboxed to double here, and a
                    // missing value throws NullPointerException.
                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                    // Only a positive discount is added to the product's sum and recorded with its
                    // step, but zero or negative amounts still reach dSum below.
                    if (disCount > 0) {
                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                        NumberSteps_item.put(prodSale_code, step);
                    }

                    // ใช้โปรไหนไป
                    sumProHead.put(head_code, "");
                    dSum = dSum + disCount;
                }
                // โปรราคา
                else if (!ProSale_type.equalsIgnoreCase("percent")) {

                    productKey = prodSale.getAsString(prodSale_code);
                    // The price path with a non-percent type uses the full select_number, whatever
                    // the row's position.
                    ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_number);

                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                    if (disCount > 0) {
                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                        NumberSteps_item.put(prodSale_code, step);
                    }

                    // ใช้โปรไหนไป
                    sumProHead.put(head_code, "");
                    dSum = dSum + disCount;
                } else {

                    // The percent price path uses select_n_item, so every row except the last is
                    // priced against a quantity of 0.
                    ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_n_item);

                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                    if (disCount > 0) {
                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                        NumberSteps_item.put(prodSale_code, step);
                    }

                    // ใช้โปรไหนไป
                    sumProHead.put(head_code, "");
                    dSum = dSum + disCount;
                }

                // ของแถม
                productKey = itemProFree.getAsString(prodSale_code);
                // In this method itemProFree only ever holds sCode, so any stored value matches
                // sCode, ignoring case, and is reset to null. Every row with a free product name
                // therefore adds its free quantity.
                if (productKey != null && productKey.equalsIgnoreCase(sCode)) {
                    productKey = null;
                }
                if (productKey == null) {
                    itemProFree.put(prodSale_code, sCode);
                    // ของแถม
                    if (prodFree_code == null) prodFree_code = "";
                    // A null or empty free product name adds nothing.
                    if (!prodFree_code.isEmpty()) {
                        double nVal = sumProFree.getAsDouble(prodFree_code) == null ? 0.0 : sumProFree.getAsDouble(prodFree_code);
                        // ratio is select_number over ProSale_qty, truncated by the int cast:
                        // select 5 and sale qty 2 give 2.5, then 2, so a free qty of 1 adds 2.0. A
                        // sale qty of 0 gives Infinity for a positive select, which the cast turns
                        // into Integer.MAX_VALUE; 0 over 0 gives NaN, which the cast turns into 0.
                        sumProFree.put(prodFree_code, nVal + (ratio * ProFree_qty));
                    }
                }

                // Rows are read in cursor order, and only that order decides which row counts as
                // the last.
                mCursor.moveToNext();
            }

                    // Runs once after all rows and replaces the previous total.
                    dDiscountNumber = dSum;

                    // ต้อง focus discount มั้ย
                    bPercentFocus = true;
                    ((EditText) findViewById(R.id.edtNumber)).setText(CsgProviderHelper.Format(2, dDiscountNumber));
                    // A Handler made with no arguments is bound to the calling thread's Looper, so
                    // the reset runs on that same thread after 1000 ms.
                    Handler handlerpopupdisc = new Handler();
                    handlerpopupdisc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bPercentFocus = false;

                        }

                    }, 1000);

        }

    }

    /**
     * For each sale item with a positive price, collects discounts, step texts, used promotion
     * heads and free-goods quantities from the normal and member promotion rows. It writes them
     * onto that item row through updatePromotion, then refreshes the item list once.
     */
    private void calPromotion() {

        dbPOSTemp dbpostemp = new dbPOSTemp(this);
        dbPromotion dbpromotion = new dbPromotion(this);
        // A null item cursor skips all the item work, but RefreshAllItems is still called.
        Cursor mItemCursor = dbpostemp.getPOSItems();

        if (mItemCursor != null) {
            int item_count = mItemCursor.getCount();
            mItemCursor.moveToFirst();

            ContentValues prodSale = new ContentValues();
            // prodSale and itemProFree are shared by all items and both loops, so a sale product
            // claimed by one item stays claimed for the later items.
            ContentValues itemProFree = new ContentValues();

            // วนรายการ
            String item_code;
            String item_barcode;
            double item_qty;
            double item_price;
            String rowid;

            for (int j = 0; j < item_count; j++) {

                item_code = mItemCursor.getString(mItemCursor.getColumnIndex("s_pos_item_code"));
                item_barcode = mItemCursor.getString(mItemCursor.getColumnIndex("s_pos_item_barcode"));
                item_qty = mItemCursor.getDouble(mItemCursor.getColumnIndex("s_pos_item_qty"));
                item_price = mItemCursor.getDouble(mItemCursor.getColumnIndex("s_pos_item_price"));
                // The row's _id later picks the row that updatePromotion changes.
                rowid = mItemCursor.getString(mItemCursor.getColumnIndex("_id"));

                // These maps are new for each item, so each updated row holds only the promotions
                // of its own item.
                ContentValues sumProFree = new ContentValues();
                ContentValues sumDiscount_item = new ContentValues();
                ContentValues NumberSteps_item = new ContentValues();
                ContentValues sumProHead = new ContentValues();

                // Items priced zero or less get no promotion lookup and no update, so their stored
                // promotion columns stay unchanged.
                if (item_price > 0) {

                    // Normal promotion rows for this item code; the member rows are read
                    // afterwards with the same item_qty.
                    Cursor mCursor = dbpromotion.getProForSelectByProdCode(item_code);

                    if (mCursor != null) {

                        // count is the number of promotion rows for this item; it bounds the loop
                        // and is compared below with the item index j.
                        int count = mCursor.getCount();
                        mCursor.moveToFirst();

                        for (int i = 0; i < count; i++) {

                            String prodSale_code;
                            String proFreeCode;
                            String prodFree_code;
                            String is_on_top;
                            String head_code;
                            double select_number;
                            double ProFree_qty;
                            double ProSale_qty;
                            String ProSale_type;
                            double use_qty;
                            double ratio;
                            double select_n_item;

                            prodSale_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            proFreeCode = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            prodFree_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            is_on_top = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            head_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_head_code"));
                            select_number = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_select_num"));
                            ProFree_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_prod_free_qty"));
                            ProSale_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_prod_sale_qty"));
                            ProSale_type = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_sale_type"));
                            use_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_use_qty"));


                            // จำนวนโปรที่ใช้ได้
                            ratio = (int) (1.000 * select_number / ProSale_qty);

                            // the remaining quantity is passed only when the item index matches the last promotion row
                            select_n_item = 0;
                            // With three promotion rows, count - 1 is 2, so only the item at index
                            // 2 passes its remaining item_qty; every other item passes 0 to the
                            // percent paths.
                            if (j == count - 1) {
                                select_n_item = item_qty;
                            }

                            // โปรคิ้ว
                            String productKey;
                            // There are four cases: qty with percent uses select_n_item; qty
                            // without percent uses the remaining item_qty; price with percent uses
                            // select_n_item; price without percent uses select_number. Only the
                            // last case leaves item_qty unchanged.
                            if (mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_qty_or_price")).equalsIgnoreCase("qty")) {

                                if (ProSale_type.equalsIgnoreCase("percent")) {

                                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_n_item);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    // Lowers the remaining quantity for later rows: from 10 with
                                    // select_number 4, the next qty row sees 6. Nothing stops it
                                    // going below zero.
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน

                                } else {
                                    // Marks the sale name as seen in the shared prodSale map.
                                    productKey = prodSale.getAsString(prodSale_code);
                                    prodSale.put(prodSale_code, "");

                                    // This discount is figured on the quantity still left after
                                    // earlier rows of this item took their part.
                                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, item_qty);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน
                                }
                            }
                            // โปรราคา
                            else if (ProSale_type.equalsIgnoreCase("percent")) {
                                // The percent price path also takes select_number out of item_qty
                                // below.
                                ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_n_item);
                                double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                if (disCount > 0) {
                                    double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                    sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                    NumberSteps_item.put(prodSale_code, step);
                                }

                                // ใช้โปรไหนไป
                                sumProHead.put(head_code, "");
                                item_qty = item_qty - select_number; // คนย้อนจำนวน
                            }
                            else {
                                productKey = prodSale.getAsString(prodSale_code);

                                // A fixed price promotion uses select_number directly and does not
                                // change item_qty.
                                ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_number);
                                double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                if (disCount > 0) {
                                    double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                    sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                    NumberSteps_item.put(prodSale_code, step);
                                }

                                // ใช้โปรไหนไป
                                sumProHead.put(head_code, "");
                            }

                            // ของแถม
                            productKey = itemProFree.getAsString(prodSale_code);
                            // A sale product first claimed by a different item code gets no free
                            // goods here. If item X claimed product A, a later item Y whose row
                            // also names A adds nothing, while another row for X still adds.
                            if (productKey != null && productKey.equalsIgnoreCase(item_code)) {
                                productKey = null;
                            }
                            if (productKey == null) {
                                itemProFree.put(prodSale_code, item_code);
                                // ของแถม
                                if (prodFree_code == null) prodFree_code = "";
                                if (!prodFree_code.isEmpty()) {
                                    double nVal = sumProFree.getAsDouble(prodFree_code) == null ? 0.0 : sumProFree.getAsDouble(prodFree_code);
                                    sumProFree.put(prodFree_code, nVal + (ratio * ProFree_qty));
                                }
                            }

                            mCursor.moveToNext();

                        }

                        // The promotion cursor is closed once all its rows are read, before the
                        // member query opens a new one.
                        mCursor.close();

                    }

                    // Member promotion rows start from the item_qty left by the normal rows above,
                    // not from the original quantity.
                    Cursor mmCursor = dbpromotion.getProMemberForSelectByProdCode(item_code);
                    if (mmCursor != null) {
                        int count2 = mmCursor.getCount();
                        mmCursor.moveToFirst();
                        for (int i = 0; i < count2; i++) {
                            String prodSale_code;
                            String proFreeCode;
                            String prodFree_code;
                            String is_on_top;
                            String head_code;
                            double select_number;
                            double ProFree_qty;
                            double ProSale_qty;
                            double use_qty;
                            double ratio;
                            double select_n_item;

                            prodSale_code = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            prodFree_code = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_m_prod_free_name"));

                            proFreeCode = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            is_on_top = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            head_code = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_head_code"));
                            select_number = mmCursor.getDouble(mmCursor.getColumnIndex("s_promotion_item_select_num"));
                            ProFree_qty = mmCursor.getDouble(mmCursor.getColumnIndex("s_promotion_item_prod_free_qty"));
                            ProSale_qty = mmCursor.getDouble(mmCursor.getColumnIndex("s_promotion_item_prod_sale_qty"));
                            use_qty = mmCursor.getDouble(mmCursor.getColumnIndex("s_promotion_item_use_qty"));
                            // Same truncated whole number of sets as in the normal loop: select 7
                            // and sale qty 3 give 2.
                            ratio = (int) (1.000 * select_number / ProSale_qty);

                            // the remaining quantity is passed only when the item index matches the last promotion row
                            select_n_item = 0;
                            // Here the item index j is compared with the member row count: with
                            // two member rows, only the item at index 1 gets the remaining
                            // quantity.
                            if (j == count2 - 1) {
                                select_n_item = item_qty;
                            }

                            // โปรคิ้ว
                            String productKey;
                            // Both type columns are read for each row and must be non-null,
                            // because equalsIgnoreCase is called on them.
                            String qty_or_price = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                            String consistType = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_prod_sale_type"));
                            if (qty_or_price.equalsIgnoreCase("qty")) {

                                // %
                                if (consistType.equalsIgnoreCase("percent")) {

                                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mmCursor, select_n_item);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน


                                }
                                // -
                                else {

                                    productKey = prodSale.getAsString(prodSale_code);
                                    prodSale.put(prodSale_code, "");

                                    // As in the normal loop, the non-percent qty discount uses
                                    // what is left of item_qty after all earlier normal and member
                                    // rows.
                                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mmCursor, item_qty);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน

                                }

                            }
                            else {

                                productKey = prodSale.getAsString(prodSale_code);
                                // ลดราคา

                                // %
                                if (consistType.equalsIgnoreCase("percent")) {
                                    ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mmCursor, select_n_item);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน
                                }

                                // -
                                else {
                                    // A fixed price member promotion uses select_number and leaves
                                    // item_qty as it is.
                                    ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mmCursor, select_number);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step  = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");

                                }
                            }

                            // ของแถม
                            productKey = itemProFree.getAsString(prodSale_code);
                            // itemProFree is the same map the normal loop filled, so a claim made
                            // there also holds here, and one made by an earlier item holds too.
                            if (productKey != null && productKey.equalsIgnoreCase(item_code)) {
                                productKey = null;
                            }
                            if (productKey == null) {
                                itemProFree.put(prodSale_code, item_code);
                                // ของแถม
                                if (prodFree_code == null) prodFree_code = "";
                                if (!prodFree_code.isEmpty()) {
                                    double nVal = sumProFree.getAsDouble(prodFree_code) == null ? 0.0 : sumProFree.getAsDouble(prodFree_code);
                                    sumProFree.put(prodFree_code, nVal + (ratio * ProFree_qty));
                                }
                            }

                            mmCursor.moveToNext();
                        }

                        mmCursor.close();

                    }

                    // The per-item maps are flattened into comma-joined text for the item row.
                    String sum_discount_step         = "";
                    String m_prod_sale_code     = "";
                    String sDiscount            = "";
                    String KeySale = "";
                    Boolean bFirst = true;
                    // The sale list and the step list are built in one pass over the same keys, so
                    // the nth entries of both belong to the same product. A product with no step
                    // gets an empty entry, which keeps the two lists lined up.
                    for (String key : sumDiscount_item.keySet()) {

                        KeySale = key + "=" + CsgProviderHelper.Format(2, sumDiscount_item.getAsDouble(key));
                        sDiscount = NumberSteps_item.getAsString(key);
                        if (sDiscount == null) sDiscount = "";

                        if (bFirst) {
                            bFirst = false;
                            m_prod_sale_code = KeySale;
                            sum_discount_step = sDiscount;
                        } else {
                            m_prod_sale_code = m_prod_sale_code + "," + KeySale;
                            sum_discount_step     = sum_discount_step + "," + sDiscount;
                        }

                    }

                    String m_prod_free_code     = "";
                    KeySale = "";
                    bFirst = true;
                    for (String key : sumProFree.keySet()) {

                        // Free quantities use 3 as the first argument of CsgProviderHelper.Format,
                        // where discounts use 2.
                        KeySale = key + "=" + CsgProviderHelper.Format(3, sumProFree.getAsDouble(key));

                        if (bFirst) {
                            bFirst = false;
                            m_prod_free_code = KeySale;
                        } else {
                            m_prod_free_code = m_prod_free_code + "," + KeySale;
                        }

                    }

                    String fHead_code = "";
                    KeySale = "";
                    bFirst = true;
                    // ContentValues keys are unique, so each promotion head appears once even when
                    // several rows share it.
                    for (String key : sumProHead.keySet()) {

                        if (bFirst) {
                            bFirst = false;
                            fHead_code = key;
                        } else {
                            fHead_code = fHead_code + "," + key;
                        }

                    }

                    ContentValues itemToSql = new ContentValues();
                    // The discount number column is always reset to 0 for every item that is
                    // updated.
                    itemToSql.put("s_promotion_item_sum_discount_number", 0.000);
                    itemToSql.put("s_promotion_item_head_code", fHead_code);
                    itemToSql.put("s_promotion_item_m_prod_sale_code", m_prod_sale_code);
                    itemToSql.put("s_promotion_item_m_prod_free_code", m_prod_free_code);
                    itemToSql.put("s_promotion_item_sum_step", sum_discount_step);

                    // Only the row whose _id matches rowid is updated; an item with no promotions
                    // still gets empty text fields.
                    dbpostemp.updatePromotion(rowid, itemToSql);
                }

                // The item cursor moves forward for every item, including those skipped for price.
                mItemCursor.moveToNext();

            }
            mItemCursor.close();
        }

        // Called once, after every item row has been updated.
        RefreshAllItems();

    }
}
