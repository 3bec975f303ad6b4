package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class SaleOrderReservActivity extends AppCompatActivity {
    /**
     * Shared by the dialog listener to build intents and open the promotion database. It must be
     * set before selectPromotion is used.
     */
    static Context ctx;

    // EVENT SELECT PROMOTION
    static int PROMOTION_SELECT = 31;

    /**
     * Asks whether promotions should be chosen automatically, then opens the promotion picker with
     * extra "auto" set to "1" or "0". The result comes back under PROMOTION_SELECT.
     */
    private void selectPromotion() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ctx, PromotionSelectActivity.class);
                // Uses the class of the static ctx, not this instance. It names the right activity
                // only while ctx refers to it.
                final String nameActivity = ctx.getClass().getName();
                dbPromotionDoc pt = new dbPromotionDoc(ctx);
                // The promotion head temp data keyed by this activity's class name is reset before
                // either choice. Each pick therefore starts empty, whichever button is pressed.
                pt.resetHeadTemp(nameActivity);
                pt.close();
                // Dismissing the dialog any other way still resets the temp data, but it opens no
                // picker.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        intent.putExtra("auto", "1");
                        startActivityForResult(intent, PROMOTION_SELECT);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        intent.putExtra("auto", "0");
                        startActivityForResult(intent, PROMOTION_SELECT);
                        break;
                }
            }
        };
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog warningDialog = new AlertWarningDialog(SaleOrderReservActivity.this, "ALERT_HAS_COMPANY", view);
        warningDialog.setsDetail1("เลือกโปรโมชั่นอัตโนมัติหรือไม่");
        warningDialog.setShowImage(false);
        warningDialog.setTextFromDb();

        warningDialog.setPositiveButton("อัตโนมัติ", dialogClickListener)
                .setNegativeButton("เลือกเอง", dialogClickListener)
                // Show Message
                .show();
    }

    
    /**
     * Recomputes promotion discounts and free items for every priced line in the sale-order temp
     * table and writes the totals back per line.
     */
    private void calPromotion() { // process PRO
        dbSOTemp soTemp = new dbSOTemp(this);
        dbPromotion promotion = new dbPromotion(this);

        // Collect Item From Temp
        Cursor items = soTemp.getPOSItems();
        if (items != null) {
            // sale name -> product code that first added its free items
            ContentValues checkProductRefMix = new ContentValues();
            // Sale names already handled by a non-percent quantity promotion. It is kept across
            // all order items, and reads of it do not change any result here.
            ContentValues sumDiscountRefMix = new ContentValues();

            // Temp Data
            String sale_prod, sale_name, free_code, free_name,
                    isontop = "", saletype = "";
            double free_qty, price, used_qty = 0, selected_qty, use_qty, sale_qty,
                    total_use_discount;
            // Truncated bundle count used to multiply the free quantity per promotion row.
            int free_times;
            // Loop
            int count = items.getCount();
            items.moveToFirst();
            for (int i = 0; i < count; i++) {
                sale_prod = items.getString(items.getColumnIndex("s_so_item_code"));
                sale_name = items.getString(items.getColumnIndex("s_so_item_barcode"));
                used_qty = items.getDouble(items.getColumnIndex("s_so_item_qty"));
                total_use_discount = 0;
                price = items.getDouble(items.getColumnIndex("s_so_item_price"));

                String so_temp_id = items.getString(items.getColumnIndex("_id"));

                // These accumulators are created fresh for each order item, so sums never mix
                // between lines.
                ContentValues sumDiscount = new ContentValues();
                ContentValues sumFreeItem = new ContentValues();
                ContentValues head = new ContentValues();
                ContentValues sStep = new ContentValues();

                String mproductsalebyqty;

                // Lines with a zero or negative price are skipped entirely. Their stored promotion
                // fields are not rewritten by this pass.
                if (price > 0) {
                    // ******* PRODUCT ************************************************
                    Cursor pro = promotion.getProForSelectByProdCode(sale_prod);
                    // Promotion
                    if (pro != null) {
                        int cntpro = pro.getCount();
                        pro.moveToFirst();
                        for (int j = 0; j < cntpro; j++) {
                            sale_name = pro.getString(pro.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            free_code = pro.getString(pro.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            free_name = pro.getString(pro.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            isontop = pro.getString(pro.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            String head_promotion_code = pro.getString(pro.getColumnIndex("s_promotion_item_head_code"));
                            selected_qty = pro.getDouble(pro.getColumnIndex("s_promotion_item_select_num"));
                            free_qty = pro.getDouble(pro.getColumnIndex("s_promotion_item_prod_free_qty"));
                            sale_qty = pro.getDouble(pro.getColumnIndex("s_promotion_item_prod_sale_qty"));

                            saletype = pro.getString(pro.getColumnIndex("s_promotion_item_prod_sale_type"));
                            use_qty = pro.getDouble(pro.getColumnIndex("s_promotion_item_use_qty"));
                            // Whole bundles earned for this row: selected quantity divided by the
                            // promotion's sale quantity, truncated toward zero. A selected
                            // quantity of 7 with a sale quantity of 3 gives 2, so 2 times the free
                            // quantity is added later. A sale quantity of 0 makes the double
                            // division infinite or NaN, and the int cast then yields a large or
                            // zero count.
                            free_times = (int) ((selected_qty / sale_qty));

                            double use_discount = 0;

                            String curstep = "";

                            if (i==cntpro-1){
                                use_qty=used_qty;
                            }else{
                                use_qty=0;
                            }

                            mproductsalebyqty = pro.getString(pro.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                            if (mproductsalebyqty.equalsIgnoreCase("qty")) {
                                if (saletype.equalsIgnoreCase("percent")) {
                                    ContentValues data = promotion.calDiscountOnTop(isontop.equalsIgnoreCase("1"), pro, use_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        // Discounts from several rows with the same sale name are
                                        // summed. Only the step text from the last contributing
                                        // row is kept.
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    // The percent path subtracts the selected quantity after the
                                    // discount is computed. The next promotion row for this item
                                    // therefore works with the remaining quantity, which can go
                                    // negative.
                                    used_qty = used_qty - selected_qty;
                                    total_use_discount = total_use_discount + use_discount;
                                } else {
                                    sumDiscountRefMix.getAsString(sale_name);
                                    sumDiscountRefMix.put(sale_name, "");
                                    // The non-percent quantity path passes the running remaining
                                    // quantity rather than use_qty. The discount therefore shrinks
                                    // as earlier rows consume the item's quantity.
                                    ContentValues data = promotion.calDiscountOnTop(isontop.equalsIgnoreCase("1"), pro, used_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    total_use_discount = total_use_discount + use_discount;
                                    used_qty = used_qty - selected_qty;
                                }
                            } else { // by price

                                if (saletype.equalsIgnoreCase("percent")) {
                                    ContentValues data = promotion.calDiscountPriceOnTop(isontop.equalsIgnoreCase("1"), pro, use_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    used_qty = used_qty - selected_qty;
                                    total_use_discount = total_use_discount + use_discount;
                                } else {
                                    sumDiscountRefMix.getAsString(sale_name);
                                    // For price-based amounts that are not percent, the
                                    // promotion's own selected quantity is passed, and the
                                    // remaining quantity is left unchanged.
                                    ContentValues data = promotion.calDiscountPriceOnTop(isontop.equalsIgnoreCase("1"), pro, selected_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    total_use_discount = total_use_discount + use_discount;
                                }
                            }

                            // Free items for one sale name are counted only once per order. The
                            // first product code that reaches this sale name claims it, and later
                            // rows for that same product code still add. Rows from any other
                            // product that share the sale name add nothing.
                            String hasRef = checkProductRefMix.getAsString(sale_name);
                            if (hasRef != null && hasRef.equalsIgnoreCase(sale_prod)) {
                                // it is first item
                                hasRef = null;
                            }
                            if (hasRef == null) { // not has ref

                                // Records which product claimed this sale name. The map lives
                                // outside the item loop, so the claim carries over to every later
                                // order item.
                                checkProductRefMix.put(sale_name, sale_prod);
                                if (free_name == null) {
                                    free_name = "";
                                }
                                if (!free_name.isEmpty()) {
                                    sumFreeItem.put(free_name, (sumFreeItem.getAsDouble(free_name) != null ? sumFreeItem.getAsDouble(free_name) : 0)
                                            + (free_times*free_qty));
                                }
                            }
                            pro.moveToNext();
                        }
                        pro.close();
                    }

                    // ******* MEMBER PRICE *******************************************
                    Cursor member = promotion.getProMemberForSelectByProdCode(sale_prod);

                    // Promotion
                    if (member != null) {
                        int cntpro = member.getCount();
                        member.moveToFirst();
                        for (int s = 0; s < cntpro; s++) {

                            sale_name = member.getString(member.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            free_name = member.getString(member.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            free_code = member.getString(member.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            isontop = member.getString(member.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            String head_promotion_code = member.getString(member.getColumnIndex("s_promotion_item_head_code"));

                            selected_qty = member.getDouble(member.getColumnIndex("s_promotion_item_select_num"));
                            free_qty = member.getDouble(member.getColumnIndex("s_promotion_item_prod_free_qty"));
                            sale_qty = member.getDouble(member.getColumnIndex("s_promotion_item_prod_sale_qty"));
                            use_qty = member.getDouble(member.getColumnIndex("s_promotion_item_use_qty"));

                            free_times = (int) ((selected_qty / sale_qty));

                            double use_discount = 0;
                            String curstep = "";

                            if (i==cntpro-1){
                                use_qty=used_qty;
                            }else{
                                use_qty=0;
                            }

                            mproductsalebyqty = member.getString(member.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                            saletype = member.getString(member.getColumnIndex("s_promotion_item_prod_sale_type"));

                            if (mproductsalebyqty.equalsIgnoreCase("qty")) {

                                if (saletype.equalsIgnoreCase("percent")) {
                                    ContentValues da = promotion.calDiscountOnTop(isontop.equalsIgnoreCase("1"), member, use_qty);

                                    use_discount = da.getAsDouble("s_promotion_item_sum_discount");

                                    curstep = da.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    used_qty = used_qty - selected_qty;
                                    total_use_discount = total_use_discount + use_discount;
                                } else {
                                    sumDiscountRefMix.getAsString(sale_name);
                                    sumDiscountRefMix.put(sale_name, "");
                                    ContentValues da = promotion.calDiscountOnTop(isontop.equalsIgnoreCase("1"), member, used_qty);
                                    use_discount = da.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = da.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    total_use_discount = total_use_discount + use_discount;
                                    used_qty = used_qty - selected_qty;
                                }
                            } else {

                                sumDiscountRefMix.getAsString(sale_name);

                                if (saletype.equalsIgnoreCase("percent")) {
                                    ContentValues data = promotion.calDiscountPriceOnTop(isontop.equalsIgnoreCase("1"), member, use_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    used_qty = used_qty - selected_qty;
                                    total_use_discount = total_use_discount + use_discount;
                                } else {

                                    ContentValues data = promotion.calDiscountPriceOnTop(isontop.equalsIgnoreCase("1"), member, selected_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    total_use_discount = total_use_discount + use_discount;
                                }
                            }

                            String hasRef = checkProductRefMix.getAsString(sale_name);
                            if (hasRef != null && hasRef.equalsIgnoreCase(sale_prod)) {
                                // it is first item
                                hasRef = null;
                            }
                            if (hasRef == null) { // not has ref
                                checkProductRefMix.put(sale_name, sale_prod);
                                if (free_name == null) {
                                    free_name = "";
                                }
                                if (!free_name.isEmpty()) {
                                    sumFreeItem.put(free_name, (sumFreeItem.getAsDouble(free_name) != null ? sumFreeItem.getAsDouble(free_name) : 0)
                                            + (free_times*free_qty));
                                }
                            }
                            member.moveToNext();
                        }
                        member.close();
                    }

                    // Make group Sale data to save in DB
                    String saleproduct = "";
                    String stepstr = "";
                    boolean first = true;
                    // Builds "name=discount" pairs with 2 decimals and a parallel comma list of
                    // steps in the same key order. For example, the pairs "A=10.00,B=5.50" go with
                    // the steps "s1,s2", and a key with no step leaves an empty slot such as
                    // "s1,".
                    for (String key : sumDiscount.keySet()) {
                        String s = key + "=" + CsgProviderHelper.Format(2, sumDiscount.getAsDouble(key));
                        String curstep = sStep.getAsString(key);
                        if (curstep == null) {
                            curstep = "";
                        }

                        if (first) {
                            saleproduct = s;
                            stepstr = curstep;
                            first = false;
                        } else {
                            saleproduct = saleproduct + "," + s;
                            stepstr = stepstr + "," + curstep;
                        }
                    }

                    String freeproduct = "";
                    first = true;
                    // Free items become "name=qty" pairs with 3 decimals. For example, 2 bundles
                    // of 1.5 give "X=3.000".
                    for (String key : sumFreeItem.keySet()) {
                        String item = key;
                        String itemqty = CsgProviderHelper.Format(3, sumFreeItem.getAsDouble(key));
                        String all = item + "=" + itemqty;
                        if (first) {
                            freeproduct = all;
                            first = false;
                        } else {
                            freeproduct = freeproduct + "," + all;
                        }
                    }

                    String all_head = "";
                    first = true;
                    // Head codes were stored as map keys, so each promotion code appears once even
                    // when several rows reference it.
                    for (String key : head.keySet()) {
                        if (first) {
                            all_head = key;
                            first = false;
                        } else {
                            all_head = all_head + "," + key;
                        }
                    }

                    // Update data
                    ContentValues da = new ContentValues();
                    da.put("s_promotion_item_sum_discount_number", total_use_discount);
                    da.put("s_promotion_item_head_code", all_head);
                    da.put("s_promotion_item_m_prod_sale_code", saleproduct);
                    da.put("s_promotion_item_m_prod_free_code", freeproduct);
                    da.put("s_promotion_item_sum_step", stepstr);
                    soTemp.updatePromotion(so_temp_id, da);
                }
                items.moveToNext();
            }
            items.close();
        }
        // Runs even when the cursor is null, so the item list is always reloaded after a
        // calculation attempt.
        RefreshAllItems();
    }

    //Button onclick
    public void onClickClearMember(View view) {
        // In view-only mode nothing is changed and only a notice is shown.
        if(!_Global.boolPageViewOnly){
            dbSOTemp soTemp = new dbSOTemp(this);
            ContentValues values = new ContentValues();
            // Clearing stores empty strings rather than removing the fields, then refreshes the
            // header so the member name disappears.
            values.put("s_member_contact_id", "");
            values.put("s_member_name", "");
            soTemp.updatePosImage(values);
            RefreshHeader();
        } else {
            Toast toast = Toast
                    .makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void onClickMemberDetailsQR(View view){
        if(!_Global.boolPageViewOnly){
            // Only emails listed in _gb.listSPUSer may scan a customer barcode, compared
            // case-insensitively. Everyone else gets a notice.
            boolean super_check = false;
            String[] super_user = _gb.listSPUSer;
            for (String s : super_user){
                // Assumes the current user email is non-null. A null email throws here before any
                // comparison is made.
                if (_Global.getUserEmail().equalsIgnoreCase(s)){
                    super_check = true;
                    break;
                }
            }
            if (super_check == true){
                ScanCustomerBarcode();
            }else {
                Toast.makeText(SaleOrderReservActivity.this,"ยังไม่เปิดใช้งาน",Toast.LENGTH_LONG).show();
            }
        } else {
            Toast toast = Toast
                    .makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
