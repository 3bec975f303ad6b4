package com.solverex.crystalpos;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that rebuilds the temporary promotion rows for the current order from promotions
 * matched to a member code or a customer code; matched sale product codes are collected in
 * cvPromotion.
 */
public class SaleOrderReservActivity extends AppCompatActivity {
    /**
     * Keyed by promotion sale product code with an empty string as value, so it acts as a set;
     * both find methods add to it and neither clears it, so keys from earlier calls stay. It must
     * be assigned before either find method runs, because both call put on it.
     */
    ContentValues cvPromotion;

    /**
     * Rebuilds member promotion rows for every order line with a price above zero, using
     * promotions that getItemMemberByCode matches for the line's item code and the given Code.
     * Returns true only when at least one promotion row was added; returns false when the cursor
     * is null, the order is empty, or nothing matched.
     */
    private boolean findMember(String Code){
        boolean checkpromotion = false;
        dbSOTemp db = new dbSOTemp(this);
        dbPromotion dbP = new dbPromotion(this);
        Cursor c = db.getPOSItems();
        if(c != null) {
            int count = c.getCount();
            if(count > 0) {
                c.moveToFirst();
                // The master code is read from the first order row only, before the loop moves the
                // cursor, so the reset at the end is applied to that row's _id.
                String mastercode = c.getString(c.getColumnIndex("_id"));
                // Old member promotion rows are deleted only when the order has lines; with an
                // empty order they are left as they were and only the toast is shown.
                dbP.deleteItemPromotionMember();
                for (int i = 0; i < count; i++) {
                    String code = c.getString(c.getColumnIndex("s_so_item_code"));
                    String barcode = c.getString(c.getColumnIndex("s_so_item_barcode"));
                    double qty = c.getDouble(c.getColumnIndex("s_so_item_qty"));
                    // The line's price is held in a variable named discount; only lines with a
                    // price above zero are checked for promotions, so free or zero-priced lines
                    // never produce promotion rows.
                    double discount = c.getDouble(c.getColumnIndex("s_so_item_price"));
                    if(discount > 0) {
                        dbPromotion promotionitem = new dbPromotion(this);
                        Cursor cpromotionitem = promotionitem.getItemMemberByCode(code, Code);
                        if (cpromotionitem != null) {
                            ContentValues cit = new ContentValues();
                            cit.put("s_promotion_item_code", code);
                            cit.put("s_promotion_item_barcode", barcode);
                            cit.put("s_promotion_item_qty", qty);
                            cit.put("s_promotion_item_price", discount);
                            cit.put("s_orgcode", _Global.getOrgCode());

                            // cit is newly built and never had an _id put in, so this remove has
                            // no effect here.
                            cit.remove("_id");
                            // The number of matched promotions is stored on every row written for
                            // this order line, so each row records how many promotions relate to
                            // the same item. For example, three matches write three rows, each
                            // with relation_num 3.
                            int countr = cpromotionitem.getCount();
                            cpromotionitem.moveToFirst();
                            // A cursor with zero rows is not null, so an item with no matching
                            // promotion still reaches this point; the inner loop then runs zero
                            // times and nothing is written for it.
                            cit.put("s_promotion_item_relation_num", countr);
                            ContentValues myqtyProm = new ContentValues();
                            // One ContentValues, cit, is reused for every matched promotion of
                            // this line; each pass overwrites the promotion columns, while item
                            // code, barcode, qty, price, org code and relation count stay from the
                            // setup above.
                            for (int ci = 0; ci < countr; ci++) {
                                String s_promotion_item_m_prod_free_code = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String s_promotion_item_m_prod_free_name = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String s_promotion_item_m_prod_sale_code = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String s_promotion_item_m_prod_sale_name = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double s_promotion_item_prod_sale_qty = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double s_promotion_item_prod_free_qty = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double s_promotion_item_priority = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_priority"));
                                // head_gid is read from the sale name column, not from a gid
                                // column, so the stored head_gid always equals the sale product
                                // name.
                                String s_promotion_item_head_gid = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String s_promotion_item_prod_sale_type = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String s_promotion_item_prod_sale_is_on_top = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));

                                // The five tier columns are read as strings and passed through
                                // unchanged, so a null cell stays null in the new row instead of
                                // turning into zero.
                                String spromotion_item_price_dis1_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String spromotion_item_price_dis2_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String spromotion_item_price_dis3_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String spromotion_item_price_dis4_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String spromotion_item_price_dis5_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_5"));

                                String spromotion_item_price_dis1_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String spromotion_item_price_dis2_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String spromotion_item_price_dis3_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String spromotion_item_price_dis4_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String spromotion_item_price_dis5_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_5"));

                                String spromotion_item_price_amt1 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String spromotion_item_price_amt2 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String spromotion_item_price_amt3 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String spromotion_item_price_amt4 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String spromotion_item_price_amt5 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));

                                String spromotion_item_price_dis1 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String spromotion_item_price_dis2 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String spromotion_item_price_dis3 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String spromotion_item_price_dis4 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String spromotion_item_price_dis5 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));

                                String WSaleQty = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                                String swebheadcode = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_head_code"));

                                cit.put("s_promotion_item_prod_qty_or_price", WSaleQty);
                                cit.put("s_promotion_item_prod_sale_price_amt_1", spromotion_item_price_amt1);
                                cit.put("s_promotion_item_prod_sale_price_amt_2", spromotion_item_price_amt2);
                                cit.put("s_promotion_item_prod_sale_price_amt_3", spromotion_item_price_amt3);
                                cit.put("s_promotion_item_prod_sale_price_amt_4", spromotion_item_price_amt4);
                                cit.put("s_promotion_item_prod_sale_price_amt_5", spromotion_item_price_amt5);

                                cit.put("s_promotion_item_prod_sale_price_dis_1", spromotion_item_price_dis1);
                                cit.put("s_promotion_item_prod_sale_price_dis_2", spromotion_item_price_dis2);
                                cit.put("s_promotion_item_prod_sale_price_dis_3", spromotion_item_price_dis3);
                                cit.put("s_promotion_item_prod_sale_price_dis_4", spromotion_item_price_dis4);
                                cit.put("s_promotion_item_prod_sale_price_dis_5", spromotion_item_price_dis5);

                                cit.put("s_promotion_item_prod_sale_qty_1", spromotion_item_price_dis1_free);
                                cit.put("s_promotion_item_prod_sale_qty_2", spromotion_item_price_dis2_free);
                                cit.put("s_promotion_item_prod_sale_qty_3", spromotion_item_price_dis3_free);
                                cit.put("s_promotion_item_prod_sale_qty_4", spromotion_item_price_dis4_free);
                                cit.put("s_promotion_item_prod_sale_qty_5", spromotion_item_price_dis5_free);

                                cit.put("s_promotion_item_prod_sale_value_1", spromotion_item_price_dis1_price);
                                cit.put("s_promotion_item_prod_sale_value_2", spromotion_item_price_dis2_price);
                                cit.put("s_promotion_item_prod_sale_value_3", spromotion_item_price_dis3_price);
                                cit.put("s_promotion_item_prod_sale_value_4", spromotion_item_price_dis4_price);
                                cit.put("s_promotion_item_prod_sale_value_5", spromotion_item_price_dis5_price);

                                cit.put("s_promotion_item_prod_sale_type", s_promotion_item_prod_sale_type);
                                cit.put("s_promotion_item_prod_sale_is_on_top", s_promotion_item_prod_sale_is_on_top);
                                cit.put("s_promotion_item_m_prod_free_code", s_promotion_item_m_prod_free_code);
                                cit.put("s_promotion_item_m_prod_free_name", s_promotion_item_m_prod_free_name);
                                cit.put("s_promotion_item_m_prod_sale_code", s_promotion_item_m_prod_sale_code);
                                cit.put("s_promotion_item_m_prod_sale_name", s_promotion_item_m_prod_sale_name);
                                cit.put("s_promotion_item_prod_sale_qty", s_promotion_item_prod_sale_qty);
                                cit.put("s_promotion_item_prod_free_qty", s_promotion_item_prod_free_qty);
                                cit.put("s_promotion_item_priority", s_promotion_item_priority);
                                cit.put("s_promotion_item_head_gid", s_promotion_item_head_gid);
                                // Balance and max quantity both start at the order line's
                                // quantity, meaning the whole line quantity is available to the
                                // promotion at first.
                                cit.put("s_promotion_item_my_balance", qty);
                                cit.put("s_promotion_item_prod_max_qty", qty);
                                cit.put("s_promotion_item_head_code", swebheadcode);
                                // The row is written with the sale product code and the line
                                // quantity as extra arguments; what dbPromotion does with them is
                                // defined there.
                                dbP.AddPromotionMemberItem(s_promotion_item_m_prod_sale_code, cit, qty);
                                // Keyed by sale product code, so when two matches share a sale
                                // code only one entry remains; its qty is the same line qty either
                                // way.
                                myqtyProm.put(s_promotion_item_m_prod_sale_code, qty);
                                // The cursor is moved to the next row before the remaining
                                // statements of this pass; the values already read are kept in
                                // locals, so the reads above are not affected.
                                cpromotionitem.moveToNext();
                                cvPromotion.put(s_promotion_item_m_prod_sale_code, "");
                                checkpromotion = true;
                            }
                            // Quantity updates run once per distinct sale code, after all rows for
                            // this line have been added.
                            for (String key : myqtyProm.keySet()) {
                                dbP.updatePromotionMemberQty(key, myqtyProm.getAsDouble(key));
                            }
                            // The promotion cursor is closed on every path that opened it; the
                            // outer cursor is closed after the empty check below.
                            cpromotionitem.close();
                        }
                    }
                    // Advancing here, outside the price check, makes skipped zero-price lines
                    // still move the cursor, so every order line is visited exactly once.
                    c.moveToNext();
                }

                // After all lines are processed, the master row's discount count is set to 0 and
                // its sale and free codes are set to empty strings, so older totals do not remain
                // beside the new rows.
                ContentValues cvmaster = new ContentValues();
                cvmaster.put("s_promotion_item_sum_discount_number",0);
                cvmaster.put("s_promotion_item_m_prod_sale_code","");
                cvmaster.put("s_promotion_item_m_prod_free_code","");
                db.updatePromotion(mastercode,cvmaster);
            }else{
                // Shown when the order has no items; the text is Thai for "no products". No
                // promotion rows are deleted in that case.
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            c.close();
        }
        return checkpromotion;
    }

    /**
     * Customer version of findMember: the same steps, but it uses getItemCusByCode,
     * deleteItemPromotion, AddPromotionItem and updatePromotionQty, so it works on the customer
     * promotion rows, not the member rows. Return value and empty order handling are the same.
     */
    private boolean findCustomer(String Code){
        boolean checkpromotion = false;
        dbSOTemp db = new dbSOTemp(this);
        dbPromotion dbP = new dbPromotion(this);
        Cursor c = db.getPOSItems();
        if(c != null) {
            int count = c.getCount();
            if(count > 0) {
                c.moveToFirst();
                // As in findMember, the master code is taken from the first order row before the
                // loop begins.
                String mastercode = c.getString(c.getColumnIndex("_id"));
                // Customer promotion rows are cleared only when the order is not empty; the member
                // rows are not touched here.
                dbP.deleteItemPromotion();
                for (int i = 0; i < count; i++) {
                    String code = c.getString(c.getColumnIndex("s_so_item_code"));
                    String barcode = c.getString(c.getColumnIndex("s_so_item_barcode"));
                    double qty = c.getDouble(c.getColumnIndex("s_so_item_qty"));
                    double discount = c.getDouble(c.getColumnIndex("s_so_item_price"));
                    // Only lines with a price above zero are matched against customer promotions.
                    if(discount > 0) {
                        dbPromotion promotionitem = new dbPromotion(this);
                        Cursor cpromotionitem = promotionitem.getItemCusByCode(code, Code);
                        if (cpromotionitem != null) {
                            ContentValues cit = new ContentValues();
                            cit.put("s_promotion_item_code", code);
                            cit.put("s_promotion_item_barcode", barcode);
                            cit.put("s_promotion_item_qty", qty);
                            cit.put("s_promotion_item_price", discount);
                            cit.put("s_orgcode", _Global.getOrgCode());

                            cit.remove("_id");
                            // Every customer promotion row for this line stores the count of all
                            // matches for the item, the same as in findMember.
                            int countr = cpromotionitem.getCount();
                            cpromotionitem.moveToFirst();
                            cit.put("s_promotion_item_relation_num", countr);
                            ContentValues myqtyProm = new ContentValues();
                            for (int ci = 0; ci < countr; ci++) {
                                String s_promotion_item_m_prod_free_code = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String s_promotion_item_m_prod_free_name = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String s_promotion_item_m_prod_sale_code = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String s_promotion_item_m_prod_sale_name = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double s_promotion_item_prod_sale_qty = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double s_promotion_item_prod_free_qty = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double s_promotion_item_priority = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_priority"));
                                // As in findMember, head_gid gets the sale name value because the
                                // same column is read.
                                String s_promotion_item_head_gid = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String s_promotion_item_prod_sale_type = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String s_promotion_item_prod_sale_is_on_top = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));

                                String spromotion_item_price_dis1_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String spromotion_item_price_dis2_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String spromotion_item_price_dis3_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String spromotion_item_price_dis4_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String spromotion_item_price_dis5_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_5"));

                                String spromotion_item_price_dis1_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String spromotion_item_price_dis2_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String spromotion_item_price_dis3_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String spromotion_item_price_dis4_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String spromotion_item_price_dis5_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_5"));

                                String spromotion_item_price_amt1 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String spromotion_item_price_amt2 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String spromotion_item_price_amt3 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String spromotion_item_price_amt4 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String spromotion_item_price_amt5 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));

                                String spromotion_item_price_dis1 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String spromotion_item_price_dis2 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String spromotion_item_price_dis3 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String spromotion_item_price_dis4 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String spromotion_item_price_dis5 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));

                                String WSaleQty = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                                String swebheadcode = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_head_code"));

                                cit.put("s_promotion_item_prod_qty_or_price", WSaleQty);
                                cit.put("s_promotion_item_prod_sale_price_amt_1", spromotion_item_price_amt1);
                                cit.put("s_promotion_item_prod_sale_price_amt_2", spromotion_item_price_amt2);
                                cit.put("s_promotion_item_prod_sale_price_amt_3", spromotion_item_price_amt3);
                                cit.put("s_promotion_item_prod_sale_price_amt_4", spromotion_item_price_amt4);
                                cit.put("s_promotion_item_prod_sale_price_amt_5", spromotion_item_price_amt5);

                                cit.put("s_promotion_item_prod_sale_price_dis_1", spromotion_item_price_dis1);
                                cit.put("s_promotion_item_prod_sale_price_dis_2", spromotion_item_price_dis2);
                                cit.put("s_promotion_item_prod_sale_price_dis_3", spromotion_item_price_dis3);
                                cit.put("s_promotion_item_prod_sale_price_dis_4", spromotion_item_price_dis4);
                                cit.put("s_promotion_item_prod_sale_price_dis_5", spromotion_item_price_dis5);

                                cit.put("s_promotion_item_prod_sale_qty_1", spromotion_item_price_dis1_free);
                                cit.put("s_promotion_item_prod_sale_qty_2", spromotion_item_price_dis2_free);
                                cit.put("s_promotion_item_prod_sale_qty_3", spromotion_item_price_dis3_free);
                                cit.put("s_promotion_item_prod_sale_qty_4", spromotion_item_price_dis4_free);
                                cit.put("s_promotion_item_prod_sale_qty_5", spromotion_item_price_dis5_free);

                                cit.put("s_promotion_item_prod_sale_value_1", spromotion_item_price_dis1_price);
                                cit.put("s_promotion_item_prod_sale_value_2", spromotion_item_price_dis2_price);
                                cit.put("s_promotion_item_prod_sale_value_3", spromotion_item_price_dis3_price);
                                cit.put("s_promotion_item_prod_sale_value_4", spromotion_item_price_dis4_price);
                                cit.put("s_promotion_item_prod_sale_value_5", spromotion_item_price_dis5_price);

                                cit.put("s_promotion_item_prod_sale_type", s_promotion_item_prod_sale_type);
                                cit.put("s_promotion_item_prod_sale_is_on_top", s_promotion_item_prod_sale_is_on_top);
                                cit.put("s_promotion_item_m_prod_free_code", s_promotion_item_m_prod_free_code);
                                cit.put("s_promotion_item_m_prod_free_name", s_promotion_item_m_prod_free_name);
                                cit.put("s_promotion_item_m_prod_sale_code", s_promotion_item_m_prod_sale_code);
                                cit.put("s_promotion_item_m_prod_sale_name", s_promotion_item_m_prod_sale_name);
                                cit.put("s_promotion_item_prod_sale_qty", s_promotion_item_prod_sale_qty);
                                cit.put("s_promotion_item_prod_free_qty", s_promotion_item_prod_free_qty);
                                cit.put("s_promotion_item_priority", s_promotion_item_priority);
                                cit.put("s_promotion_item_head_gid", s_promotion_item_head_gid);
                                // The customer row's balance and max quantity both start at the
                                // full line quantity.
                                cit.put("s_promotion_item_my_balance", qty);
                                cit.put("s_promotion_item_prod_max_qty", qty);
                                cit.put("s_promotion_item_head_code", swebheadcode);
                                dbP.AddPromotionItem(s_promotion_item_m_prod_sale_code, cit, qty);
                                // Only one quantity update per distinct sale code reaches
                                // updatePromotionQty below.
                                myqtyProm.put(s_promotion_item_m_prod_sale_code, qty);
                                cpromotionitem.moveToNext();
                                // Customer matches are added to the same cvPromotion set as member
                                // matches, so the set can hold codes from both kinds.
                                cvPromotion.put(s_promotion_item_m_prod_sale_code, "");
                                checkpromotion = true;
                            }
                            for (String key : myqtyProm.keySet()) {
                                dbP.updatePromotionQty(key, myqtyProm.getAsDouble(key));
                            }
                            cpromotionitem.close();
                        }
                    }
                    // Moved outside the price check so every order line is advanced past,
                    // including lines skipped for a zero price.
                    c.moveToNext();
                }

                // The same master reset as in findMember: discount count 0 and empty sale and free
                // codes on the first row's _id.
                ContentValues cvmaster = new ContentValues();
                cvmaster.put("s_promotion_item_sum_discount_number",0);
                cvmaster.put("s_promotion_item_m_prod_sale_code","");
                cvmaster.put("s_promotion_item_m_prod_free_code","");
                db.updatePromotion(mastercode,cvmaster);
            }else{
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            c.close();
        }
        return checkpromotion;
    }

}
