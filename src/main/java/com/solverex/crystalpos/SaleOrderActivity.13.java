/*
 * Builds promotion records for every priced line of the current sale, and lets the cashier start
 * promotion selection. findMember and findCustomer follow the same path. They read the lines from
 * dbSOTemp.getPOSItems, look up matching promotion rows by item code and the given id, and write
 * one record per match through dbPromotion. Finally they reset the promotion fields on the first
 * line's _id. Both add each matched sale code to the shared cvPromotion field, so that field must
 * hold a ContentValues before either runs. selectPromotion asks whether to choose automatically,
 * then launches PromotionSelectActivity under PROMOTION_SELECT; the static ctx it uses must be set
 * before a button is pressed.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class SaleOrderActivity extends AppCompatActivity  {
    /**
     * Acts as a set of matched sale codes: the key is the code and the value is always an empty
     * string. Neither method clears it, so codes gather across calls. A put on it throws
     * NullPointerException if the field was never assigned.
     */
    ContentValues cvPromotion;
    /**
     * Static, so one value is shared by every instance. The dialog listener uses it to build the
     * Intent and to get the class name handed to resetHeadTemp.
     */
    static Context ctx;
    /**
     * Both dialog buttons pass this request code (31) when starting PromotionSelectActivity, so
     * the result that comes back to this activity can be matched to that launch.
     */
    static int PROMOTION_SELECT = 31;
    /**
     * Rebuilds the member promotion records from the current sale lines. It returns true only when
     * at least one promotion row was written. It returns false when getPOSItems gives null, when
     * there are no lines, when no line has a positive price, or when no line matches any promotion
     * row for pid.
     */
    private boolean findMember(String pid) {
        boolean isFound = false;
        dbSOTemp wd = new dbSOTemp(this);
        dbPromotion dbPromotion = new dbPromotion(this);
        // A null cursor skips all work, including the delete and the final reset, and the method
        // returns false.
        Cursor cTxt = wd.getPOSItems();
        if (cTxt != null) {
            int row = cTxt.getCount();
            if (row > 0) {
                cTxt.moveToFirst();
                // Read while the cursor is still on the first row, because the loop below moves
                // it. This _id is the target of the reset after the loop.
                String hid =  cTxt.getString(cTxt.getColumnIndex("_id"));
                // Old member records are cleared only when the sale has lines. With an empty sale
                // the previous records stay, and only the toast below is shown.
                dbPromotion.deleteItemPromotionMember();
                for (int i = 0; i < row; i++) {
                    String scode = cTxt.getString(cTxt.getColumnIndex("s_so_item_code"));
                    String sbarcode = cTxt.getString(cTxt.getColumnIndex("s_so_item_barcode"));
                    double dqty = cTxt.getDouble(cTxt.getColumnIndex("s_so_item_qty"));
                    double dprice = cTxt.getDouble(cTxt.getColumnIndex("s_so_item_price"));
                    // Lines priced zero or below are skipped entirely: no lookup, no record, no
                    // quantity update.
                    if (dprice > 0) {
                        dbPromotion pb = new dbPromotion(this);
                        // Matches promotion rows against both this line's item code and the pid
                        // passed in. A null result skips the line quietly.
                        Cursor cPromotion = pb.getItemMemberByCode(scode, pid);
                        if (cPromotion != null) {
                            // Created once per sale line and reused for every matching promotion
                            // row. The line fields put here stay the same for each insert. The
                            // promotion columns below are overwritten on every pass, so no value
                            // from an earlier row survives into a later insert.
                            ContentValues cv = new ContentValues();
                            cv.put("s_promotion_item_code", scode);
                            cv.put("s_promotion_item_barcode", sbarcode);
                            cv.put("s_promotion_item_qty", dqty);
                            cv.put("s_promotion_item_price", dprice);
                            cv.put("s_orgcode", _Global.getOrgCode());
                            cv.remove("_id");
                            int num = cPromotion.getCount();
                            cPromotion.moveToFirst();
                            // Every record for this line carries the number of matches. For
                            // example, three matching promotion rows give three inserts, each with
                            // relation_num 3. With zero matches the inner loop does not run and
                            // nothing is written for the line.
                            cv.put("s_promotion_item_relation_num", num);
                            ContentValues cvPromotionItem = new ContentValues();
                            // One pass per matching promotion row. The cursor was positioned on
                            // the first row just above and is advanced inside the loop.
                            for (int b = 0; b < num; b++) {
                                String scodefree = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String snamefree = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String scode1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String sname1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                // The value read from prod_sale_qty is stored back under the same
                                // column name further down. The variable name does not change what
                                // is copied.
                                double dprice1 = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double dqty1 = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double dpriority = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_priority"));
                                String spgid = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String promo_type = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String is_on_top = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                                String s_qty_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String s_qty_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String s_qty_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String s_qty_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String s_qty_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
                                String s_value_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String s_value_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String s_value_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String s_value_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String s_value_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_5"));
                                String s_price_amt_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String s_price_amt_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String s_price_amt_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String s_price_amt_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String s_price_amt_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
                                String s_price_dis_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String s_price_dis_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String s_price_dis_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String s_price_dis_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String s_price_dis_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
                                String s_qty_or_price = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                                // These puts copy the tiered quantity, value, amount and discount
                                // columns (slots 1 to 5) straight from the promotion row as
                                // strings, without converting them.
                                cv.put("s_promotion_item_prod_qty_or_price", s_qty_or_price);
                                cv.put("s_promotion_item_prod_sale_price_amt_1",s_price_amt_1);
                                cv.put("s_promotion_item_prod_sale_price_amt_2",s_price_amt_2);
                                cv.put("s_promotion_item_prod_sale_price_amt_3",s_price_amt_3);
                                cv.put("s_promotion_item_prod_sale_price_amt_4",s_price_amt_4);
                                cv.put("s_promotion_item_prod_sale_price_amt_5",s_price_amt_5);
                                cv.put("s_promotion_item_prod_sale_price_dis_1",s_price_dis_1);
                                cv.put("s_promotion_item_prod_sale_price_dis_2",s_price_dis_2);
                                cv.put("s_promotion_item_prod_sale_price_dis_3",s_price_dis_3);
                                cv.put("s_promotion_item_prod_sale_price_dis_4",s_price_dis_4);
                                cv.put("s_promotion_item_prod_sale_price_dis_5",s_price_dis_5);
                                String shead = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_head_code"));
                                cv.put("s_promotion_item_prod_sale_qty_1", s_qty_1);
                                cv.put("s_promotion_item_prod_sale_qty_2", s_qty_2);
                                cv.put("s_promotion_item_prod_sale_qty_3", s_qty_3);
                                cv.put("s_promotion_item_prod_sale_qty_4", s_qty_4);
                                cv.put("s_promotion_item_prod_sale_qty_5", s_qty_5);
                                cv.put("s_promotion_item_prod_sale_value_1", s_value_1);
                                cv.put("s_promotion_item_prod_sale_value_2", s_value_2);
                                cv.put("s_promotion_item_prod_sale_value_3", s_value_3);
                                cv.put("s_promotion_item_prod_sale_value_4", s_value_4);
                                cv.put("s_promotion_item_prod_sale_value_5", s_value_5);
                                cv.put("s_promotion_item_prod_sale_type", promo_type);
                                cv.put("s_promotion_item_prod_sale_is_on_top", is_on_top);
                                cv.put("s_promotion_item_m_prod_free_code",scodefree);
                                cv.put("s_promotion_item_m_prod_free_name",snamefree);
                                cv.put("s_promotion_item_m_prod_sale_code",scode1);
                                cv.put("s_promotion_item_m_prod_sale_name",sname1);
                                cv.put("s_promotion_item_prod_sale_qty",dprice1);
                                cv.put("s_promotion_item_prod_free_qty",dqty1);
                                cv.put("s_promotion_item_priority", dpriority);
                                cv.put("s_promotion_item_head_gid",spgid);
                                // Balance and max quantity both start at the sale line's quantity.
                                // A line of qty 4 gives 4 for both, whatever the promotion's own
                                // sale or free quantities are.
                                cv.put("s_promotion_item_my_balance",dqty);
                                cv.put("s_promotion_item_prod_max_qty", dqty);
                                cv.put("s_promotion_item_head_code",shead);
                                // Writes one record for this match, keyed by the promotion's sale
                                // code, and also passes the line quantity separately.
                                dbPromotion.AddPromotionMemberItem(scode1,cv, dqty);
                                // Keyed by sale code, so several matches with the same code
                                // collapse into one entry. Every value is the same line quantity
                                // dqty, so nothing is lost when an entry is replaced.
                                cvPromotionItem.put(scode1, dqty);
                                // Advancing here is fine because every column of the current row
                                // has already been read. The two statements after it do not use
                                // the cursor.
                                cPromotion.moveToNext();
                                // Marks this sale code as matched. Callers can test cvPromotion's
                                // keys after the call; its values carry nothing.
                                cvPromotion.put(scode1,"");
                                isFound = true;
                            }
                            // Runs after all inserts for the line. The quantity update happens
                            // once per distinct sale code, not once per promotion row.
                            for (String key : cvPromotionItem.keySet()) {
                                dbPromotion.updatePromotionMemberQty(key, cvPromotionItem.getAsDouble(key));
                            }
                            // Closed per line. Only the lookup cursor is closed here; the
                            // sale-line cursor stays open until the outer loop ends.
                            cPromotion.close();
                        }
                    }
                    // Moves to the next sale line on every pass, including lines skipped for price
                    // or lookup, so the row count and cursor position stay in step.
                    cTxt.moveToNext();
                }
                // Runs once after every line is processed. It zeroes the discount number and
                // blanks the sale and free codes on the row whose _id was read first, whether or
                // not any promotion matched.
                ContentValues cv1 = new ContentValues();
                cv1.put("s_promotion_item_sum_discount_number", 0);
                cv1.put("s_promotion_item_m_prod_sale_code", "");
                cv1.put("s_promotion_item_m_prod_free_code", "");
                wd.updatePromotion(hid, cv1);
            } else {
                // Shown only when the cursor is non-null but holds no rows. Nothing is deleted in
                // that case and the method returns false.
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            // Reached for both the empty and non-empty case, so the sale-line cursor is always
            // closed once it was obtained.
            cTxt.close();
        }
        return isFound;
    }


    /**
     * Mirrors findMember but works on the customer promotion set. It clears with
     * deleteItemPromotion, looks up with getItemCusByCode, writes with AddPromotionItem and
     * adjusts with updatePromotionQty. The member records are left untouched. It returns true only
     * if some customer promotion row matched a priced line.
     */
    private boolean findCustomer(String pid) {
        boolean isFound = false;
        dbSOTemp wd = new dbSOTemp(this);
        dbPromotion dbPromotion = new dbPromotion(this);
        Cursor cTxt = wd.getPOSItems();
        if (cTxt != null) {
            int row = cTxt.getCount();
            if (row > 0) {
                cTxt.moveToFirst();
                // Taken before the loop moves the cursor off the first line. It is the row reset
                // at the end.
                String hid =  cTxt.getString(cTxt.getColumnIndex("_id"));
                // Customer records are wiped before rebuilding, so calling this twice does not
                // duplicate them. An empty sale keeps the old ones.
                dbPromotion.deleteItemPromotion();
                for (int i = 0; i < row; i++) {
                    String scode = cTxt.getString(cTxt.getColumnIndex("s_so_item_code"));
                    String sbarcode = cTxt.getString(cTxt.getColumnIndex("s_so_item_barcode"));
                    double dqty = cTxt.getDouble(cTxt.getColumnIndex("s_so_item_qty"));
                    double dprice = cTxt.getDouble(cTxt.getColumnIndex("s_so_item_price"));
                    // The same price filter as the member path: only lines with a positive price
                    // are matched against promotions.
                    if (dprice > 0) {
                        dbPromotion pb = new dbPromotion(this);
                        // The lookup uses the line's item code plus the id passed to this method.
                        Cursor cPromotion = pb.getItemCusByCode(scode, pid);
                        if (cPromotion != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("s_promotion_item_code", scode);
                            cv.put("s_promotion_item_barcode", sbarcode);
                            cv.put("s_promotion_item_qty", dqty);
                            cv.put("s_promotion_item_price", dprice);
                            cv.put("s_orgcode", _Global.getOrgCode());
                            cv.remove("_id");
                            int num = cPromotion.getCount();
                            cPromotion.moveToFirst();
                            // For example, two matching rows mean two AddPromotionItem calls, each
                            // carrying relation_num 2.
                            cv.put("s_promotion_item_relation_num", num);
                            ContentValues cvPromotionItem = new ContentValues();
                            for (int b = 0; b < num; b++) {
                                String scodefree = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String snamefree = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String scode1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String sname1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double dprice1 = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double dqty1 = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double dpriority = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_priority"));
                                String spgid = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String promo_type = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String is_on_top = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                                String s_qty_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String s_qty_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String s_qty_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String s_qty_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String s_qty_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
                                String s_value_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String s_value_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String s_value_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String s_value_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String s_value_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_5"));
                                String s_price_amt_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String s_price_amt_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String s_price_amt_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String s_price_amt_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String s_price_amt_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
                                String s_price_dis_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String s_price_dis_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String s_price_dis_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String s_price_dis_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String s_price_dis_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
                                String s_qty_or_price = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                                cv.put("s_promotion_item_prod_qty_or_price", s_qty_or_price);
                                cv.put("s_promotion_item_prod_sale_price_amt_1",s_price_amt_1);
                                cv.put("s_promotion_item_prod_sale_price_amt_2",s_price_amt_2);
                                cv.put("s_promotion_item_prod_sale_price_amt_3",s_price_amt_3);
                                cv.put("s_promotion_item_prod_sale_price_amt_4",s_price_amt_4);
                                cv.put("s_promotion_item_prod_sale_price_amt_5",s_price_amt_5);
                                cv.put("s_promotion_item_prod_sale_price_dis_1",s_price_dis_1);
                                cv.put("s_promotion_item_prod_sale_price_dis_2",s_price_dis_2);
                                cv.put("s_promotion_item_prod_sale_price_dis_3",s_price_dis_3);
                                cv.put("s_promotion_item_prod_sale_price_dis_4",s_price_dis_4);
                                cv.put("s_promotion_item_prod_sale_price_dis_5",s_price_dis_5);
                                String shead = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_head_code"));
                                cv.put("s_promotion_item_prod_sale_qty_1", s_qty_1);
                                cv.put("s_promotion_item_prod_sale_qty_2", s_qty_2);
                                cv.put("s_promotion_item_prod_sale_qty_3", s_qty_3);
                                cv.put("s_promotion_item_prod_sale_qty_4", s_qty_4);
                                cv.put("s_promotion_item_prod_sale_qty_5", s_qty_5);
                                cv.put("s_promotion_item_prod_sale_value_1", s_value_1);
                                cv.put("s_promotion_item_prod_sale_value_2", s_value_2);
                                cv.put("s_promotion_item_prod_sale_value_3", s_value_3);
                                cv.put("s_promotion_item_prod_sale_value_4", s_value_4);
                                cv.put("s_promotion_item_prod_sale_value_5", s_value_5);
                                cv.put("s_promotion_item_prod_sale_type", promo_type);
                                cv.put("s_promotion_item_prod_sale_is_on_top", is_on_top);
                                cv.put("s_promotion_item_m_prod_free_code",scodefree);
                                cv.put("s_promotion_item_m_prod_free_name",snamefree);
                                cv.put("s_promotion_item_m_prod_sale_code",scode1);
                                cv.put("s_promotion_item_m_prod_sale_name",sname1);
                                cv.put("s_promotion_item_prod_sale_qty",dprice1);
                                cv.put("s_promotion_item_prod_free_qty",dqty1);
                                cv.put("s_promotion_item_priority", dpriority);
                                cv.put("s_promotion_item_head_gid",spgid);
                                // Both fields start from the sale line's quantity, as in the
                                // member path.
                                cv.put("s_promotion_item_my_balance",dqty);
                                cv.put("s_promotion_item_prod_max_qty", dqty);
                                cv.put("s_promotion_item_head_code",shead);
                                // One insert per promotion row. It is keyed by that row's sale
                                // code and receives the line quantity as its third argument.
                                dbPromotion.AddPromotionItem(scode1,cv, dqty);
                                cvPromotionItem.put(scode1, dqty);
                                cPromotion.moveToNext();
                                // Adds the code to the same cvPromotion set that findMember fills,
                                // so codes from both paths end up together.
                                cvPromotion.put(scode1,"");
                                isFound = true;
                            }
                            // After the line's inserts, each distinct sale code gets a single
                            // updatePromotionQty with the line quantity.
                            for (String key : cvPromotionItem.keySet()) {
                                dbPromotion.updatePromotionQty(key, cvPromotionItem.getAsDouble(key));
                            }
                            cPromotion.close();
                        }
                    }
                    cTxt.moveToNext();
                }
                // The same reset as the member path: discount number 0 and both codes blank on the
                // first line's _id.
                ContentValues cv1 = new ContentValues();
                cv1.put("s_promotion_item_sum_discount_number", 0);
                cv1.put("s_promotion_item_m_prod_sale_code", "");
                cv1.put("s_promotion_item_m_prod_free_code", "");
                wd.updatePromotion(hid, cv1);
            } else {
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            cTxt.close();
        }
        return isFound;
    }

    /**
     * Shows a two-button warning dialog. Either button clears the temporary promotion header for
     * this activity class and opens PromotionSelectActivity. The button choice only changes the
     * "auto" extra.
     */
    private void selectPromotion(){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the static ctx rather than the dialog, so ctx must point at a live activity
                // when the click arrives.
                Intent intent = new Intent(ctx,PromotionSelectActivity.class);
                // The runtime class name of ctx is the key passed to resetHeadTemp. This clears
                // that screen's temporary header before selection starts.
                String classname = ctx.getClass().getName();
                dbPromotionDoc db = new dbPromotionDoc(ctx) ;
                db.resetHeadTemp(classname);
                // The reset and close run for any button value, before the switch. A value other
                // than the two handled below still resets the header but starts nothing.
                db.close();
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE: {
                        //yes button clicked
                        intent.putExtra("auto","1");
                        // The positive button sends "1" for auto. The result returns to this
                        // activity under request code PROMOTION_SELECT.
                        startActivityForResult(intent,PROMOTION_SELECT);
                        break;

                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        //no button clicked
                        intent.putExtra("auto","0");
                        // The negative button sends "0" for manual selection, using the same
                        // request code as the automatic case.
                        startActivityForResult(intent,PROMOTION_SELECT);
                        break;
                    }
                }
            }
        };

        // Inflated with no parent and handed to AlertWarningDialog as its content view.
        View view = (View) getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        // Passes the key "ALERT_HAS_COMPANY" and the inflated view to the dialog as they stand.
        AlertWarningDialog builder = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",view);
        builder.setsDetail1("เลือกโปรโมชั่นอัตโนมัติหรือไม่");
        builder.setShowImage(false);
        builder.setTextFromDb();
        // Both buttons share one listener, which tells them apart only by the which value it
        // receives.
        builder.setPositiveButton("อัตโนมัติ", dialogClickListener).setNegativeButton("เลือกเอง", dialogClickListener).show();
    }


}
