/*
 * Runs promotion matching for the current sale: each priced item in the temporary sale table is
 * looked up against promotion rules for a destination org code. Every matching rule row is copied,
 * along with the item's code, barcode, quantity and price, into a promotion working table through
 * dbPromotion. findMember and findCustomer follow the same path but call the member or customer
 * lookup, add and quantity-update methods. Both record each matched sale code as a key in the
 * shared field cvPromotion and report whether anything matched. selectPromotion then opens
 * PromotionSelectActivity for a result under the PROMOTION_SELECT request code.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

// Matches the items on the current sale against promotions, for members and for customers,
// and opens the promotion selector.
public class POS1Activity extends AppCompatActivity {
    /**
     * Static context used as the package context when selectPromotion builds its Intent; it must
     * be assigned before that call, because the field is not set anywhere in this class.
     */
    static Context ctx;
    /**
     * Request code passed to startActivityForResult, so the selector's result can be told apart
     * when it comes back to this activity.
     */
    static int PROMOTION_SELECT = 31;

    /**
     * Shared by findMember and findCustomer and used as a set: each matched promotion sale code is
     * put as a key with an empty string value, so repeated codes collapse. It is never created or
     * cleared here, so it must be non-null before either method runs and it keeps keys across
     * calls.
     */
    ContentValues cvPromotion;

    /**
     * Walks every sale row and, for each one priced above zero, stores one member-promotion row
     * per matching rule. Returns true only if at least one rule row was stored; an empty or null
     * sale cursor gives false.
     */
    private boolean findMember(String destOrgCode) {
        dbPOSTemp dbTemp = new dbPOSTemp(this);
        dbPromotion dbPromo = new dbPromotion(this);
        String s_pos_item_code = "", s_pos_item_barcode = "";
        double d_pos_item_qty = 0, d_pos_item_price = 0;
        String tempID = "";
        int item_count = 0;

        boolean everHaveData = false;
        // All rows of the temporary sale table. A null cursor skips everything, including the
        // reset at the end and the empty-sale toast.
        Cursor cPOSItems = dbTemp.getPOSItems();
        if (cPOSItems != null) {
            item_count = cPOSItems.getCount();
            // Zero rows shows the toast below and returns false without touching the promotion
            // tables.
            if (item_count > 0) {
                cPOSItems.moveToFirst();
                // The _id of the first sale row is kept here because the cursor moves on in the
                // loop; it is the key for the reset update after the loop.
                tempID = cPOSItems.getString(cPOSItems.getColumnIndex("_id"));

                // Runs a fixed count of steps rather than testing moveToNext, so the cursor must
                // be advanced exactly once per step. That happens at the end of the body for every
                // row, priced or not.
                for (int item_i = 0; item_i < item_count; item_i++) {
                    s_pos_item_code = cPOSItems.getString(cPOSItems.getColumnIndex("s_pos_item_code"));
                    s_pos_item_barcode = cPOSItems.getString(cPOSItems.getColumnIndex("s_pos_item_barcode"));
                    d_pos_item_qty = cPOSItems.getDouble(cPOSItems.getColumnIndex("s_pos_item_qty"));
                    d_pos_item_price = cPOSItems.getDouble(cPOSItems.getColumnIndex("s_pos_item_price"));

                    // Only items priced above zero are matched. Zero or negative priced rows get
                    // no promotion lookup but still advance the cursor.
                    if (d_pos_item_price > 0) {

                        dbPromotion promoItem = new dbPromotion(this);
                        // A separate dbPromotion instance does the lookup for this item, while
                        // dbPromo does all writes. A null cursor means no rule rows are written
                        // for this item.
                        Cursor cTmpItem = promoItem.getItemMemberByCode(s_pos_item_code, destOrgCode);
                        if (cTmpItem != null) {
                            // One ContentValues is built per sale item and reused for every rule
                            // row of that item. Each inner step puts the same set of keys again,
                            // so nothing from the previous rule row is carried over into the next
                            // insert.
                            ContentValues cvCheckItemInMemProgame = new ContentValues();
                            cvCheckItemInMemProgame.put("s_promotion_item_code", s_pos_item_code);
                            cvCheckItemInMemProgame.put("s_promotion_item_barcode", s_pos_item_barcode);
                            cvCheckItemInMemProgame.put("s_promotion_item_qty", d_pos_item_qty);
                            cvCheckItemInMemProgame.put("s_promotion_item_price", d_pos_item_price);
                            cvCheckItemInMemProgame.put("s_orgcode", _Global.getOrgCode());
                            cvCheckItemInMemProgame.remove("_id");


                            // Number of rule rows matching this item. With 0, moveToFirst finds no
                            // row, the inner loop never runs and nothing is stored for this item.
                            int itemInPromoCount = cTmpItem.getCount();
                            cTmpItem.moveToFirst();
                            // Every stored row records how many rule rows matched its item. For
                            // example, an item matching 3 rule rows is stored 3 times, each with
                            // relation_num 3.
                            cvCheckItemInMemProgame.put("s_promotion_item_relation_num", itemInPromoCount);
                            // Maps each matched sale code to this item's quantity, and is rebuilt
                            // for every item. Because the keys are unique, a sale code seen on
                            // several rule rows gets only one quantity update after the inner
                            // loop.
                            ContentValues cvCheckItemInMemProgame_qty = new ContentValues();

                            // Reads the current rule row, then advances. Every column read below
                            // uses getColumnIndex, so each named column must exist in the lookup
                            // cursor, or the read fails on index -1.
                            for (int item_j = 0; item_j < itemInPromoCount; item_j++) {

                                // The tier columns (qty, value, price_amt and price_dis for 1 to
                                // 5) are read as strings and stored unchanged. No numeric
                                // conversion happens here.
                                String promo_item_m_prod_free_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String promo_item_m_prod_free_name = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String promo_item_m_prod_sale_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String promo_item_m_prod_sale_name = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double promo_item_prod_sale_qty = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double promo_item_prod_free_qty = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double promo_item_priority = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_priority"));
                                String promo_item_head_gid = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String promo_item_prod_sale_type = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String promo_item_prod_sale_is_on_top = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                                String promotion_item_prod_sale_qty_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String promotion_item_prod_sale_qty_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String promotion_item_prod_sale_qty_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String promotion_item_prod_sale_qty_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String promotion_item_prod_sale_qty_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
                                String promotion_item_prod_sale_value_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String promotion_item_prod_sale_value_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String promotion_item_prod_sale_value_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String promotion_item_prod_sale_value_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String promotion_item_prod_sale_value_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_5"));

                                String promotion_item_prod_sale_price_amt_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String promotion_item_prod_sale_price_amt_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String promotion_item_prod_sale_price_amt_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String promotion_item_prod_sale_price_amt_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String promotion_item_prod_sale_price_amt_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
                                String promotion_item_prod_sale_price_dis_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String promotion_item_prod_sale_price_dis_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String promotion_item_prod_sale_price_dis_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String promotion_item_prod_sale_price_dis_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String promotion_item_prod_sale_price_dis_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
                                String promotion_item_prod_qty_or_price = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                                // Rule fields are copied under the same column names they had in
                                // the lookup cursor, so the working row mirrors the rule plus the
                                // sale item's own fields set above.
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_qty_or_price", promotion_item_prod_qty_or_price);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_1", promotion_item_prod_sale_price_amt_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_2", promotion_item_prod_sale_price_amt_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_3", promotion_item_prod_sale_price_amt_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_4", promotion_item_prod_sale_price_amt_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_5", promotion_item_prod_sale_price_amt_5);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_1", promotion_item_prod_sale_price_dis_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_2", promotion_item_prod_sale_price_dis_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_3", promotion_item_prod_sale_price_dis_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_4", promotion_item_prod_sale_price_dis_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_5", promotion_item_prod_sale_price_dis_5);


                                String promotion_item_head_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_head_code"));

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_1", promotion_item_prod_sale_qty_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_2", promotion_item_prod_sale_qty_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_3", promotion_item_prod_sale_qty_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_4", promotion_item_prod_sale_qty_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_5", promotion_item_prod_sale_qty_5);

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_1", promotion_item_prod_sale_value_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_2", promotion_item_prod_sale_value_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_3", promotion_item_prod_sale_value_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_4", promotion_item_prod_sale_value_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_5", promotion_item_prod_sale_value_5);

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_type", promo_item_prod_sale_type);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_is_on_top", promo_item_prod_sale_is_on_top);

                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_free_code", promo_item_m_prod_free_code);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_free_name", promo_item_m_prod_free_name);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_sale_code", promo_item_m_prod_sale_code);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_sale_name", promo_item_m_prod_sale_name);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty", promo_item_prod_sale_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_free_qty", promo_item_prod_free_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_priority", promo_item_priority);
                                cvCheckItemInMemProgame.put("s_promotion_item_head_gid", promo_item_head_gid);
                                // Both the balance and the max quantity start at the quantity sold
                                // on this line. For example, a line of 4 units stores 4 in each
                                // column, whatever the rule's sale or free quantity is.
                                cvCheckItemInMemProgame.put("s_promotion_item_my_balance", d_pos_item_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_max_qty", d_pos_item_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_head_code", promotion_item_head_code);

                                // Writes this rule row for the item through the member path,
                                // passing the rule's sale code, the filled values and the sold
                                // quantity.
                                dbPromo.AddPromotionMemberItem(promo_item_m_prod_sale_code, cvCheckItemInMemProgame, d_pos_item_qty);

                                // A later rule row with the same sale code overwrites this entry
                                // with the same quantity. For example, codes A, A and B on one
                                // item of qty 2 leave {A:2, B:2}, which gives two updates.
                                cvCheckItemInMemProgame_qty.put(promo_item_m_prod_sale_code, d_pos_item_qty);

                                // The cursor is advanced before cvPromotion is updated. This is
                                // safe because every value this step needs has already been read
                                // from the current row.
                                cTmpItem.moveToNext();
                                // Marks this sale code as matched for the promotion selector. The
                                // value is always an empty string, because only the key is used as
                                // a set entry.
                                cvPromotion.put(promo_item_m_prod_sale_code, "");
                                // Set once any rule row has been written, and never reset to false
                                // inside the loop.
                                everHaveData = true;

                            }

                            // Runs after all rule rows for this item are written, so each distinct
                            // sale code gets one quantity update with this item's quantity.
                            for (String key : cvCheckItemInMemProgame_qty.keySet()) {

                                dbPromo.updatePromotionMemberQty(key, cvCheckItemInMemProgame_qty.getAsDouble(key));

                            }
                            // Closed only inside the non-null branch; it is opened again for every
                            // priced item.
                            cTmpItem.close();

                        }

                    }

                    // Advances the sale cursor for every row, including skipped ones, which keeps
                    // the step count and the cursor position in line.
                    cPOSItems.moveToNext();
                }

                // After all items are processed, sets the discount count to 0 and empties the sale
                // and free codes on the row keyed by the first sale row's _id. This runs whenever
                // the sale has rows, even if nothing matched.
                ContentValues cvUPDATE = new ContentValues();
                cvUPDATE.put("s_promotion_item_sum_discount_number", 0);
                cvUPDATE.put("s_promotion_item_m_prod_sale_code", "");
                cvUPDATE.put("s_promotion_item_m_prod_free_code", "");
                dbTemp.updatePromotion(tempID, cvUPDATE);
            } else {
                // Shown only when the sale cursor exists but has no rows; the method then returns
                // false.
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            // Closed for both the empty and the non-empty case, but only when the cursor is
            // non-null.
            cPOSItems.close();
        }
        // True only if at least one rule row was written for some priced item during this call.
        return everHaveData;
    }

    /**
     * Same walk as findMember, but uses the customer lookup getItemCusByCode with AddPromotionItem
     * and updatePromotionQty. Returns true only if at least one customer rule row was stored.
     */
    private boolean findCustomer(String destOrgCode) {
        dbPOSTemp dbTemp = new dbPOSTemp(this);
        dbPromotion dbPromo = new dbPromotion(this);
        String s_pos_item_code = "", s_pos_item_barcode = "";
        double d_pos_item_qty = 0, d_pos_item_price = 0;
        String tempID = "";
        int item_count = 0;

        boolean isCus = false;
        // A null sale cursor skips both the empty-sale toast and the reset, and returns false.
        Cursor cPOSItems = dbTemp.getPOSItems();
        if (cPOSItems != null) {
            item_count = cPOSItems.getCount();
            if (item_count > 0) {
                cPOSItems.moveToFirst();
                // Kept before the loop moves the cursor, because the reset update after the loop
                // needs the first row's _id.
                tempID = cPOSItems.getString(cPOSItems.getColumnIndex("_id"));

                for (int item_i = 0; item_i < item_count; item_i++) {
                    s_pos_item_code = cPOSItems.getString(cPOSItems.getColumnIndex("s_pos_item_code"));
                    s_pos_item_barcode = cPOSItems.getString(cPOSItems.getColumnIndex("s_pos_item_barcode"));
                    d_pos_item_qty = cPOSItems.getDouble(cPOSItems.getColumnIndex("s_pos_item_qty"));
                    d_pos_item_price = cPOSItems.getDouble(cPOSItems.getColumnIndex("s_pos_item_price"));

                    // Items priced zero or below get no customer lookup. The cursor still advances
                    // at the end of the body.
                    if (d_pos_item_price > 0) {

                        dbPromotion promoItem = new dbPromotion(this);
                        // Customer rule rows for this item code and destination org. The org
                        // stored on each written row is _Global.getOrgCode(), not destOrgCode.
                        Cursor cTmpItem = promoItem.getItemCusByCode(s_pos_item_code, destOrgCode);
                        if (cTmpItem != null) {
                            ContentValues cvCheckItemInMemProgame = new ContentValues();
                            cvCheckItemInMemProgame.put("s_promotion_item_code", s_pos_item_code);
                            cvCheckItemInMemProgame.put("s_promotion_item_barcode", s_pos_item_barcode);
                            cvCheckItemInMemProgame.put("s_promotion_item_qty", d_pos_item_qty);
                            cvCheckItemInMemProgame.put("s_promotion_item_price", d_pos_item_price);
                            cvCheckItemInMemProgame.put("s_orgcode", _Global.getOrgCode());
                            cvCheckItemInMemProgame.remove("_id");


                            // With no matching rows the loop is skipped and nothing is written for
                            // this item, but the cursor is still closed below.
                            int itemInPromoCount = cTmpItem.getCount();
                            cTmpItem.moveToFirst();
                            cvCheckItemInMemProgame.put("s_promotion_item_relation_num", itemInPromoCount);
                            ContentValues cvCheckItemInMemProgame_qty = new ContentValues();

                            // Each step reads one rule row, copies its fields into the shared
                            // values object, and stores it. The loop steps exactly
                            // itemInPromoCount times, advancing once per step.
                            for (int item_j = 0; item_j < itemInPromoCount; item_j++) {

                                String promo_item_m_prod_free_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String promo_item_m_prod_free_name = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String promo_item_m_prod_sale_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String promo_item_m_prod_sale_name = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double promo_item_prod_sale_qty = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double promo_item_prod_free_qty = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double promo_item_priority = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_priority"));
                                String promo_item_head_gid = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String promo_item_prod_sale_type = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String promo_item_prod_sale_is_on_top = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                                String promotion_item_prod_sale_qty_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String promotion_item_prod_sale_qty_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String promotion_item_prod_sale_qty_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String promotion_item_prod_sale_qty_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String promotion_item_prod_sale_qty_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
                                String promotion_item_prod_sale_value_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String promotion_item_prod_sale_value_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String promotion_item_prod_sale_value_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String promotion_item_prod_sale_value_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String promotion_item_prod_sale_value_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_5"));

                                String promotion_item_prod_sale_price_amt_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String promotion_item_prod_sale_price_amt_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String promotion_item_prod_sale_price_amt_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String promotion_item_prod_sale_price_amt_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String promotion_item_prod_sale_price_amt_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
                                String promotion_item_prod_sale_price_dis_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String promotion_item_prod_sale_price_dis_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String promotion_item_prod_sale_price_dis_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String promotion_item_prod_sale_price_dis_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String promotion_item_prod_sale_price_dis_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
                                String promotion_item_prod_qty_or_price = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_qty_or_price", promotion_item_prod_qty_or_price);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_1", promotion_item_prod_sale_price_amt_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_2", promotion_item_prod_sale_price_amt_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_3", promotion_item_prod_sale_price_amt_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_4", promotion_item_prod_sale_price_amt_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_5", promotion_item_prod_sale_price_amt_5);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_1", promotion_item_prod_sale_price_dis_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_2", promotion_item_prod_sale_price_dis_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_3", promotion_item_prod_sale_price_dis_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_4", promotion_item_prod_sale_price_dis_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_5", promotion_item_prod_sale_price_dis_5);


                                String promotion_item_head_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_head_code"));

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_1", promotion_item_prod_sale_qty_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_2", promotion_item_prod_sale_qty_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_3", promotion_item_prod_sale_qty_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_4", promotion_item_prod_sale_qty_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_5", promotion_item_prod_sale_qty_5);

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_1", promotion_item_prod_sale_value_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_2", promotion_item_prod_sale_value_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_3", promotion_item_prod_sale_value_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_4", promotion_item_prod_sale_value_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_5", promotion_item_prod_sale_value_5);

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_type", promo_item_prod_sale_type);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_is_on_top", promo_item_prod_sale_is_on_top);

                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_free_code", promo_item_m_prod_free_code);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_free_name", promo_item_m_prod_free_name);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_sale_code", promo_item_m_prod_sale_code);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_sale_name", promo_item_m_prod_sale_name);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty", promo_item_prod_sale_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_free_qty", promo_item_prod_free_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_priority", promo_item_priority);
                                cvCheckItemInMemProgame.put("s_promotion_item_head_gid", promo_item_head_gid);
                                cvCheckItemInMemProgame.put("s_promotion_item_my_balance", d_pos_item_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_max_qty", d_pos_item_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_head_code", promotion_item_head_code);

                                // Stores this rule row through the customer add method, with the
                                // same arguments the member path passes to its own add method.
                                dbPromo.AddPromotionItem(promo_item_m_prod_sale_code, cvCheckItemInMemProgame, d_pos_item_qty);

                                // One quantity per distinct sale code; repeated codes for this
                                // item overwrite one another with the same quantity.
                                cvCheckItemInMemProgame_qty.put(promo_item_m_prod_sale_code, d_pos_item_qty);

                                cTmpItem.moveToNext();
                                // Adds this sale code to the same shared set that findMember
                                // fills, so running both methods merges their matched codes.
                                cvPromotion.put(promo_item_m_prod_sale_code, "");
                                isCus = true;

                            }

                            // One customer quantity update per distinct sale code matched by this
                            // item, run only after all of its rule rows are stored.
                            for (String key : cvCheckItemInMemProgame_qty.keySet()) {

                                dbPromo.updatePromotionQty(key, cvCheckItemInMemProgame_qty.getAsDouble(key));

                            }
                            cTmpItem.close();

                        }

                    }

                    cPOSItems.moveToNext();
                }

                // Resets the discount count and the sale and free codes on the first sale row, the
                // same way findMember does, whether or not any customer rule matched.
                ContentValues cvUPDATE = new ContentValues();
                cvUPDATE.put("s_promotion_item_sum_discount_number", 0);
                cvUPDATE.put("s_promotion_item_m_prod_sale_code", "");
                cvUPDATE.put("s_promotion_item_m_prod_free_code", "");
                dbTemp.updatePromotion(tempID, cvUPDATE);
            } else {
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            cPOSItems.close();
        }
        // False when the sale is empty, the cursor is null, no item is priced above zero, or no
        // lookup returned rows.
        return isCus;
    }


    /**
     * Opens the promotion selector as a sub-activity; the result comes back to this activity under
     * PROMOTION_SELECT.
     */
    private void selectPromotion() {

        Intent intent = new Intent(ctx, PromotionSelectActivity.class);
        // Passes the "auto" extra as the string "1"; the selector reads it under that key.
        intent.putExtra("auto", "1");

        // The request code lets the result handler pick out this selector's reply from other
        // sub-activities.
        startActivityForResult(intent, PROMOTION_SELECT);
    }

}
