/*
 * Recomputes promotion discounts and free-item totals for every line of a temporary sale order,
 * writes the results back, and handles member clearing, the member QR scan and opening the
 * free-item selection screen. calPromotion reads each line from dbSOTemp and looks up product
 * promotions, then member promotions, from dbPromotion. It hands each promotion row to
 * calDiscountOnTop or calDiscountPriceOnTop, stores comma-joined summaries with updatePromotion,
 * and finally calls RefreshAllItems. moveFreeToProDoc copies the order head into the
 * promotion-document temp tables and turns the free-item text shown in txtProFree into temp item
 * rows. Handlers check _Global.boolPageViewOnly, and the class name of the static ctx is the
 * document key passed to PromotionDocumentActivity.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Activity for one sale order whose lines live in dbSOTemp; the methods here recalculate
 * promotions per line and route to the promotion document screen.
 */
public class SaleOrderActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance; its runtime class name is the key that ties
     * promotion-document temp rows and PromotionDocumentActivity back to this order screen, so
     * whichever Context is stored here decides that key.
     */
    static Context ctx;
    /**
     * Rebuilds promotion results for every order line. For each line priced above zero it runs
     * product promotions, then member promotions; every promotion row adds to the line's discount
     * and per-sale-name totals, and the summaries are then written back by row _id. The screen is
     * refreshed at the end even when the line cursor is null.
     */
    private void calPromotion() {
        dbSOTemp dbPOS         = new dbSOTemp(this);
        dbPromotion dbProMotion = new dbPromotion((this));

        Cursor cursor = dbPOS.getPOSItems();
        if (cursor != null){
            String psItemCode;
            String psItemBarcode;
            double pdQty;
            double pdPrice;
            String psSOItemRunno;
            // The loop is driven by the row count, not by the result of moveToNext, so the cursor
            // must advance exactly once per pass; that happens at the end of the loop body.
            int SumRows = cursor.getCount();
            cursor.moveToFirst();
            ContentValues cvSumFree = new ContentValues();
            //จำสินค้าโปรโมชั่น
            ContentValues cvPro = new ContentValues();
            // cvPro and cvSumFree are created outside this loop, so they carry state from one
            // order line to the next; all other maps below are rebuilt for each line.
            for ( int j = 0; j < SumRows; j++ ){
                psItemCode    = cursor.getString(cursor.getColumnIndex("s_so_item_code"));
                psItemBarcode = cursor.getString(cursor.getColumnIndex("s_so_item_barcode"));
                pdQty         = cursor.getDouble(cursor.getColumnIndex("s_so_item_qty"));
                pdPrice       = cursor.getDouble(cursor.getColumnIndex("s_so_item_price"));
                // The _id value identifies the row that updatePromotion rewrites at the end of
                // this pass.
                psSOItemRunno = cursor.getString(cursor.getColumnIndex("_id"));

                // Per-line accumulators, reset for each order line. pdSumDiscount collects the
                // discount of every product and member promotion row that matches this line.
                double pdSumDiscount = 0;
                double pdSaleQty = 0;
                double pdSelectNum = 0;
                double pdSaleDiscount = 0;
                String psSaleName = "";
                String psSaleType = "";
                String psFreeCode = "";
                String psFreeName = "";
                String psOnTop = "";
                String psHeadCode = "";
                double pdFreeQty = 0;
                double pdX = 0;

                // Per-line maps. cvHeadCode works as a set of promotion head codes: its values are
                // empty strings, so duplicates collapse. cvSaleCode sums the discount per sale
                // name. cvSaleStep keeps, per sale name, the step code of the last row with a
                // positive discount. cvFreeCode sums the free quantity per free item name.
                ContentValues cvHeadCode = new ContentValues();
                ContentValues cvSaleCode = new ContentValues();
                ContentValues cvSaleStep = new ContentValues();
                ContentValues cvFreeCode = new ContentValues();

                // Only priced lines get promotions. A line priced at zero or below skips the
                // update entirely and keeps whatever promotion columns it already had.
                if ( pdPrice > 0) {

                    // Promotions by product
                    Cursor cursorPro = dbProMotion.getProForSelectByProdCode(psItemCode);
                    if (cursorPro != null) {
                        // Rows are walked by count after moveToFirst. An empty result gives zero
                        // passes, and the cursor is still closed afterwards.
                        int iRowsPro = cursorPro.getCount();
                        cursorPro.moveToFirst();
                        for (int ip = 0; ip < iRowsPro; ip++) {
                            psSaleName = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            psFreeCode = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            String psFreeItemName = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            psOnTop = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            psHeadCode = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_head_code"));

                            pdSelectNum = cursorPro.getDouble(cursorPro.getColumnIndex("s_promotion_item_select_num"));
                            pdFreeQty = cursorPro.getDouble(cursorPro.getColumnIndex("s_promotion_item_prod_free_qty"));
                            pdSaleQty = cursorPro.getDouble(cursorPro.getColumnIndex("s_promotion_item_prod_sale_qty"));
                            psSaleType = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_prod_sale_type"));
                            pdSaleDiscount = cursorPro.getDouble(cursorPro.getColumnIndex("s_promotion_item_use_qty"));
                            // Counts how many whole promotion sets the selected number covers: 7
                            // selected with a sale quantity of 3 gives 2.33, which the cast
                            // truncates to 2. If the sale quantity is 0, the double division
                            // yields Infinity or NaN, which the cast turns into Integer.MAX_VALUE
                            // or 0.
                            int iFreeMulti = (int)(pdSelectNum/pdSaleQty);

                            double pdChkQty;
                            // Compares the order-line index j with the last promotion-row index.
                            // The remaining pdQty is passed to the percent calculations only when
                            // they are equal; otherwise 0 is passed.
                            if (j==iRowsPro-1)
                            {
                                pdChkQty = pdQty;
                            }else{
                                pdChkQty = 0;
                            }
                            // If the column is "qty" (case-insensitive), the row goes to
                            // calDiscountOnTop; any other value goes to calDiscountPriceOnTop. A
                            // null in that column throws a NullPointerException at
                            // equalsIgnoreCase.
                            if ( cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_prod_qty_or_price")).equalsIgnoreCase("qty") ) {
                                    if ( psSaleType.equalsIgnoreCase("percent") ) {
                                        // The on-top flag is true only for the string "1". Percent
                                        // rows pass pdChkQty, so they see the remaining quantity
                                        // only when the index check above matched.
                                        ContentValues cvDisWC = dbProMotion.calDiscountOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorPro, pdChkQty);

                                        // The returned values must contain
                                        // s_promotion_item_sum_discount, because unboxing a
                                        // missing Double into pdX throws a NullPointerException.
                                        pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                        String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                        if ( pdX > 0 ){
                                            // getAsDouble returns null for a sale name not yet
                                            // seen, so the first row starts from 0. Two rows under
                                            // one sale name with 15 and 5 give a total of 20 here,
                                            // while cvSaleStep keeps only the later row's step
                                            // code.
                                            Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                            dCountStep += pdX;
                                            cvSaleCode.put(psSaleName, dCountStep);
                                            cvSaleStep.put(psSaleName, psStepSaleCode);
                                        }
                                        // The head code is recorded even when this row gave no
                                        // discount, so every matching promotion head is listed on
                                        // the line.
                                        cvHeadCode.put(psHeadCode,"");
                                        pdSumDiscount += pdX;

                                         // Lowers the quantity left for later rows of this line
                                         // and for the member loop. For example, 10 units with a
                                         // select number of 4 leave 6. Nothing stops pdQty from
                                         // going below zero.
                                         pdQty -= pdSelectNum;
                                    }else{
                                        cvSumFree.getAsString(psSaleName);
                                        cvSumFree.put(psSaleName,"");

                                        // Non-percent qty rows pass the remaining pdQty directly
                                        // instead of pdChkQty, so the row-index check does not
                                        // apply to them.
                                        ContentValues cvDisWC = dbProMotion.calDiscountOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorPro, pdQty);

                                        pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                        String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                        if ( pdX > 0 ){
                                            Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                            dCountStep += pdX;
                                            cvSaleCode.put(psSaleName, dCountStep);

                                            cvSaleStep.put(psSaleName, psStepSaleCode);

                                        }
                                        cvHeadCode.put(psHeadCode,"");

                                        pdSumDiscount += pdX;

                                        pdQty -= pdSelectNum;
                                    }

                            }else {

                                if ( psSaleType.equalsIgnoreCase("percent") ) {
                                    // Price-based percent rows follow the same pattern as the qty
                                    // percent case, but use calDiscountPriceOnTop and still pass
                                    // pdChkQty.
                                    ContentValues cvDisWC = dbProMotion.calDiscountPriceOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorPro, pdChkQty);

                                    pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                    String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                    if ( pdX > 0 ){
                                        Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                        dCountStep += pdX;
                                        cvSaleCode.put(psSaleName, dCountStep);
                                        cvSaleStep.put(psSaleName, psStepSaleCode);
                                    }
                                    cvHeadCode.put(psHeadCode,"");
                                    pdSumDiscount += pdX;

                                    pdQty -= pdSelectNum;
                                }else{

                                    cvSumFree.getAsString(psSaleName);
                                    // Price-based non-percent rows pass pdSelectNum as the
                                    // quantity. Unlike the other three cases, they do not reduce
                                    // pdQty.
                                    ContentValues cvDisWC = dbProMotion.calDiscountPriceOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorPro, pdSelectNum);

                                    pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                    String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                    if ( pdX > 0 ){
                                        Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                        dCountStep += pdX;
                                        cvSaleCode.put(psSaleName, dCountStep);
                                        cvSaleStep.put(psSaleName, psStepSaleCode);
                                    }
                                    cvHeadCode.put(psHeadCode,"");
                                    pdSumDiscount += pdX;

                                }

                            }

                            String psData;
                            // cvPro spans all order lines and maps a sale name to the item code
                            // that first claimed it. Free goods are counted only when the sale
                            // name is unclaimed or was claimed by this same item code (compared
                            // case-insensitively). If another line claimed it first, this row adds
                            // no free quantity, though its discount above still counts.
                            psData = cvPro.getAsString(psSaleName);
                            if ( ( psData != null ) && psData.equalsIgnoreCase(psItemCode)) {
                                psData = null;
                            }
                            if ( psData == null ){
                                cvPro.put(psSaleName,psItemCode);
                                //สินค้าแจก
                                if ( psFreeItemName == null ){
                                    psFreeItemName = "";
                                }
                                if ( !psFreeItemName.isEmpty() ) {
                                    Double dFreeCode = cvFreeCode.getAsDouble(psFreeItemName) == null ? (double) 0 : cvFreeCode.getAsDouble(psFreeItemName);
                                    // The free quantity per set is multiplied by the number of
                                    // whole sets before summing. With 2 sets and 1 free unit per
                                    // set, 2 is added to that free item's total.
                                    pdFreeQty = iFreeMulti * pdFreeQty;
                                    dFreeCode += pdFreeQty;
                                    cvFreeCode.put(psFreeItemName, dFreeCode);
                                }
                            }

                            cursorPro.moveToNext();

                        }
                        cursorPro.close();
                    }

                    // Promotions for members
                    Cursor cursorProMember = dbProMotion.getProMemberForSelectByProdCode(psItemCode);
                    if (cursorProMember != null) {

                        int iRowsPro = cursorProMember.getCount();
                        cursorProMember.moveToFirst();
                        for (int ip = 0; ip < iRowsPro; ip++) {
                            psSaleName = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            // The member loop keeps the free name in psFreeName, which is declared
                            // per line, whereas the product loop reads it into a per-row local.
                            psFreeName = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            psFreeCode = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            psOnTop = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            psHeadCode = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_head_code"));

                            pdSelectNum = cursorProMember.getDouble(cursorProMember.getColumnIndex("s_promotion_item_select_num"));
                            pdFreeQty = cursorProMember.getDouble(cursorProMember.getColumnIndex("s_promotion_item_prod_free_qty"));
                            pdSaleQty = cursorProMember.getDouble(cursorProMember.getColumnIndex("s_promotion_item_prod_sale_qty"));


                            pdSaleDiscount = cursorProMember.getDouble(cursorProMember.getColumnIndex("s_promotion_item_use_qty"));
                            int iFreeMulti = (int)(pdSelectNum/pdSaleQty);

                            double pdChkQty;
                            // Same index check as in the product loop: the remaining quantity
                            // reaches the percent calculations only when j equals the last
                            // member-row index.
                            if (j==iRowsPro-1)
                            {
                                pdChkQty = pdQty;
                            }else{
                                pdChkQty = 0;
                            }
                            // The qty/price column is read into a local here, but a null value
                            // still throws at equalsIgnoreCase below.
                            String psSaleUnit = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                            psSaleType = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_prod_sale_type"));
                            if ( psSaleUnit.equalsIgnoreCase("qty") ) {
                                    if ( psSaleType.equalsIgnoreCase("percent") ) {
                                        // Member rows reuse the same discount calculations and
                                        // accumulation as product rows, so a sale name present in
                                        // both sources sums into one cvSaleCode entry.
                                        ContentValues cvDisWC = dbProMotion.calDiscountOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorProMember, pdChkQty);

                                        pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                        String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                        if ( pdX > 0 ){
                                            Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                            dCountStep += pdX;
                                            cvSaleCode.put(psSaleName, dCountStep);
                                            cvSaleStep.put(psSaleName, psStepSaleCode);
                                        }
                                        cvHeadCode.put(psHeadCode,"");
                                        pdSumDiscount += pdX;

                                         pdQty -= pdSelectNum;
                                    }else{
                                        cvSumFree.getAsString(psSaleName);
                                        cvSumFree.put(psSaleName,"");

                                        ContentValues cvDisWC = dbProMotion.calDiscountOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorProMember, pdQty);

                                        pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                        String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                        if ( pdX > 0 ){
                                            Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                            dCountStep += pdX;
                                            cvSaleCode.put(psSaleName, dCountStep);

                                            cvSaleStep.put(psSaleName, psStepSaleCode);

                                        }
                                        cvHeadCode.put(psHeadCode,"");

                                        pdSumDiscount += pdX;

                                        pdQty -= pdSelectNum;
                                    }

                            }else {

                                cvSumFree.getAsString(psSaleName);
                                if ( psSaleType.equalsIgnoreCase("percent") ) {
                                    ContentValues cvDisWC = dbProMotion.calDiscountPriceOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorProMember, pdChkQty);

                                    pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                    String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                    if ( pdX > 0 ){
                                        Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                        dCountStep += pdX;
                                        cvSaleCode.put(psSaleName, dCountStep);
                                        cvSaleStep.put(psSaleName, psStepSaleCode);
                                    }
                                    cvHeadCode.put(psHeadCode,"");
                                    pdSumDiscount += pdX;

                                    pdQty -= pdSelectNum;
                                }else{

                                    // As in the product loop, price-based non-percent member rows
                                    // pass pdSelectNum and leave pdQty unchanged.
                                    ContentValues cvDisWC = dbProMotion.calDiscountPriceOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorProMember, pdSelectNum);

                                    pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                    String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                    if ( pdX > 0 ){
                                        Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                        dCountStep += pdX;
                                        cvSaleCode.put(psSaleName, dCountStep);
                                        cvSaleStep.put(psSaleName, psStepSaleCode);
                                    }
                                    cvHeadCode.put(psHeadCode,"");
                                    pdSumDiscount += pdX;

                                }

                            }

                            String psData;
                            // This is the same cvPro map the product loop writes. A sale name
                            // claimed by a product promotion on another line therefore also blocks
                            // member free quantity here.
                            psData = cvPro.getAsString(psSaleName);
                            if ( ( psData != null ) && psData.equalsIgnoreCase(psItemCode)) {
                                psData = null;
                            }
                            if ( psData == null ){
                                cvPro.put(psSaleName,psItemCode);
                                //สินค้าแจก
                                if ( psFreeName == null ){
                                    psFreeName = "";
                                }
                                if ( !psFreeName.isEmpty() ) {
                                    Double dFreeCode = cvFreeCode.getAsDouble(psFreeName) == null ? (double) 0 : cvFreeCode.getAsDouble(psFreeName);
                                    pdFreeQty = iFreeMulti * pdFreeQty;
                                    dFreeCode += pdFreeQty;
                                    cvFreeCode.put(psFreeName, dFreeCode);
                                }
                            }

                            cursorProMember.moveToNext();

                        }
                        cursorProMember.close();
                    }

                    // Flattens the per-sale-name totals into two parallel comma lists. pSaleCode
                    // holds name=amount entries, with the amount formatted by
                    // CsgProviderHelper.Format(2, ...); pSaleStep holds the matching step code at the
                    // same position, or a blank when there is none. Both are built in one pass
                    // over the same keySet, so entry n of each list belongs to the same sale name.
                    String pSaleCode = "";
                    String pSaleStep = "";
                    boolean bFirstRec = true;
                    for (String key : cvSaleCode.keySet()) {
                        String keyV = key +"="+ CsgProviderHelper.Format(2, (cvSaleCode.getAsDouble(key)));
                        String psStep = cvSaleStep.getAsString(key) == null ? "" : cvSaleStep.getAsString(key);
                        if ( bFirstRec ){
                            pSaleCode = keyV;
                            pSaleStep = psStep;
                            bFirstRec = false;
                        }else{
                            pSaleCode += ","+keyV;
                            pSaleStep += ","+psStep;
                        }
                    }

                    // Free totals are joined the same way as name=quantity entries, formatted by
                    // CsgProviderHelper.Format with 3, where sale amounts use 2. An empty map leaves
                    // an empty string.
                    String pFreeCode = "";
                    bFirstRec = true;
                    for (String key : cvFreeCode.keySet()) {
                        String keyV = key +"="+ CsgProviderHelper.Format(3, (cvFreeCode.getAsDouble(key)));
                        if ( bFirstRec ){
                            pFreeCode = keyV;
                            bFirstRec = false;
                        }else{
                            pFreeCode += ","+keyV;
                        }
                    }

                    // Head codes are joined bare, with no values, because cvHeadCode only records
                    // which heads matched.
                    String pHeadCode = "";
                    bFirstRec = true;
                    for (String key : cvHeadCode.keySet()) {
                        if ( bFirstRec ){
                            pHeadCode = key;
                            bFirstRec = false;
                        }else{
                            pHeadCode += ","+key;
                        }
                    }

                    //UPDATE
                    Double dSumDiscount = pdSumDiscount;

                    // All five columns are always written. A line whose promotions no longer apply
                    // therefore gets a 0 discount and empty strings, which replaces its earlier
                    // results.
                    ContentValues cv = new ContentValues();

                    cv.put("s_promotion_item_sum_discount_number",dSumDiscount);
                    cv.put("s_promotion_item_head_code",pHeadCode);
                    cv.put("s_promotion_item_m_prod_sale_code",pSaleCode);
                    cv.put("s_promotion_item_m_prod_free_code",pFreeCode);
                    cv.put("s_promotion_item_sum_step",pSaleStep);

                    // The row is updated by its _id, so each order line receives only its own
                    // totals.
                    dbPOS.updatePromotion(psSOItemRunno, cv);

                }
                // The advance sits outside the price check, so zero-priced lines still move the
                // cursor.
                cursor.moveToNext();
            }
            cursor.close();
        }

        // Called after the cursor is closed, so the screen reflects the rewritten promotion
        // columns.
        RefreshAllItems();
    }

    /**
     * Clears the member on the order head by writing an empty contact id and name through
     * updatePosImage, then redraws the header. In view-only mode it only shows a toast and changes
     * nothing.
     */
    public void onClickClearMember(View view) {
        if ( !_Global.boolPageViewOnly ) {
            dbSOTemp dbPOS = new dbSOTemp(this);
            ContentValues cv = new ContentValues();
            cv.put("s_member_contact_id", "");
            cv.put("s_member_name", "");
            dbPOS.updatePosImage(cv);
            RefreshHeader();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The QR member scan is allowed only when the logged-in email matches an entry of
     * _gb.listSPUSer, compared case-insensitively. The first match starts ScanCustomerBarcode and
     * ends the search; any other user gets a toast saying the feature is not yet enabled.
     */
    public void onClickMemberDetailsQR(View view) {
        if ( !_Global.boolPageViewOnly ) {
            boolean isHavePermission = false;
            for (String sEmail : _gb.listSPUSer) {
                if (_Global.getUserEmail().equalsIgnoreCase(sEmail)) {
                    ScanCustomerBarcode();
                    isHavePermission = true;
                    break;
                }
            }
            if ( !isHavePermission ){
                Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens PromotionDocumentActivity for choosing free items, keyed by the class name of ctx.
     * Editable mode may first ask for confirmation; view-only mode opens it with the head's s_gid
     * instead.
     */
    public void onClickSelectFree(View view) {
        if ( !_Global.boolPageViewOnly ) {
            final String sActivityName = this.ctx.getClass().getName();

            dbPromotionDoc dbFree = new dbPromotionDoc(this);

            // When hasSelectFree is false for this document key, the user must confirm in a yes/no
            // warning dialog before navigation. When it is true, the screen opens at once.
            if ( !dbFree.hasSelectFree(sActivityName) ) {

                DialogInterface.OnClickListener dialogOnclickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent is built for every button press, but it is started only for
                        // the positive button; the negative button just closes the dialog.
                        Intent intent = new Intent(ctx, PromotionDocumentActivity.class);
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                // PromotionDocumentActivity forward and drops the activities above
                                // it, instead of stacking another copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("s_pro_doc_head_from_document", sActivityName);
                                startActivity(intent);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                View v = this.getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

                AlertWarningDialog awp = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
                // The dialog asks whether to pick new free items. The picture is hidden, and
                // setTextFromDb runs before the buttons are attached.
                awp.setsDetail1("ต้องการเลือกของแถมใหม่");
                awp.setShowImage(false);

                awp.setTextFromDb();
                awp.setPositiveButton("ใช่", dialogOnclickListener)
                        .setNegativeButton("ไม่", dialogOnclickListener).show();


            } else {
                Intent iPro = new Intent(getApplicationContext(), PromotionDocumentActivity.class);
                iPro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                iPro.putExtra("s_pro_doc_head_from_document", sActivityName);
                startActivity(iPro);
            }

            // dbFree is closed as soon as the dialog is shown. The listener never uses dbFree, so
            // the later button press does not depend on it.
            dbFree.close();

        }else{
            // In view-only mode the head's s_gid is passed along with the document key. Nothing
            // opens when the head cursor is null or empty.
            final String sActivityName = this.ctx.getClass().getName();
            dbSOTemp dbPOS = new dbSOTemp(this);
            Cursor cursor = dbPOS.getPOSHead();

            if ( cursor != null ) {
                if ( cursor.getCount() > 0 ) {
                    cursor.moveToFirst();

                    String s_comp_gid = cursor.getString(cursor.getColumnIndex("s_gid"));

                    Intent iPro = new Intent(this.ctx, PromotionDocumentActivity.class);
                    iPro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    iPro.putExtra("s_gid", s_comp_gid);
                    iPro.putExtra("s_pro_doc_head_from_document", sActivityName);
                    startActivity(iPro);
                }
                cursor.close();
            }
        }
    }

    /**
     * Copies the order head and the free-item summary into the promotion-document temp tables
     * under this screen's document key, replacing any temp data already stored for that key.
     */
    private void moveFreeToProDoc() {
        final String sActivityName = this.ctx.getClass().getName();

        dbPromotionDoc dbFree = new dbPromotionDoc(this);

        dbSOTemp dbPOS = new dbSOTemp(this);
        Cursor cursor = dbPOS.getPosHead();
        String s_pro_doc_head_member_barcode;
        String s_pro_doc_head_gperson_code;
        String s_pro_doc_head_gperson_name;
        String s_pro_doc_head_gperson_taxid;
        String s_pro_doc_head_gperson_branch;
        String s_pro_doc_head_gperson_branch_name;
        String s_member_contact_id;
        String s_member_name;

        // Everything here, including the temp reset, happens only when a head row exists. With no
        // head row, the promotion-document temp tables are left as they were.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            s_pro_doc_head_member_barcode = cursor.getString(cursor.getColumnIndex("s_so_head_member_barcode"));
            s_pro_doc_head_gperson_code = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_code"));
            s_pro_doc_head_gperson_name = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_name"));
            s_pro_doc_head_gperson_taxid = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_taxid"));
            s_pro_doc_head_gperson_branch = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_branch"));
            s_pro_doc_head_gperson_branch_name = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_branch_name"));
            s_member_contact_id = cursor.getString(cursor.getColumnIndex("s_member_contact_id"));
            s_member_name = cursor.getString(cursor.getColumnIndex("s_member_name"));

            // The reset runs before the head is written, so the items added below go into an empty
            // temp set for this document key.
            dbFree.resetAllTemp(sActivityName);

            ContentValues cv = new ContentValues();
            cv.put("s_pro_doc_head_member_barcode", s_pro_doc_head_member_barcode);
            cv.put("s_pro_doc_head_gperson_name", s_pro_doc_head_gperson_name);
            cv.put("s_pro_doc_head_gperson_code", s_pro_doc_head_gperson_code);
            cv.put("s_pro_doc_head_gperson_taxid", s_pro_doc_head_gperson_taxid);
            cv.put("s_pro_doc_head_gperson_branch", s_pro_doc_head_gperson_branch);
            cv.put("s_pro_doc_head_gperson_branch_name", s_pro_doc_head_gperson_branch_name);
            cv.put("s_pro_doc_head_from_document", sActivityName);

            cv.put("s_member_contact_id", s_member_contact_id);
            cv.put("s_member_name", s_member_name);

            dbFree.updateHeadTemp(cv, sActivityName);

            TextView txtProFree = findViewById(R.id.txtProFree);
            // txtProFree is read as comma-separated name=quantity pairs, the same shape
            // calPromotion builds for free codes. Pieces without "=" are skipped, and only the
            // first two parts of each split are used.
            String strProFree = txtProFree.getText().toString().trim();
            String[] arrFree = strProFree.split(",");

            for ( String strFree : arrFree ){
                String arrFreeItem[] = strFree.split("=");
                if ( arrFreeItem.length>1 ) {
                    String strFreeName = arrFreeItem[0];
                    String strFreeBalance = arrFreeItem[1];

                    double lForamt = 0;
                    // The quantity is parsed with the device locale's number format; for example,
                    // "2" parses to 2.0. On a ParseException the stack trace is printed and the
                    // balance stays 0, so the items are still added with a zero balance.
                    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number number = formatter.parse(strFreeBalance);
                        lForamt = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dbMProductFree dbItem = new dbMProductFree(this);
                    // Every product row linked to this free-item name becomes a temp item. Each
                    // starts at qty 0 and receives the whole parsed balance, not a share of it.
                    Cursor cursorItem = dbItem.getItemByName(strFreeName);
                    if (cursorItem != null) {

                        int iRows = cursorItem.getCount();
                        if (iRows > 0) {
                            cursorItem.moveToFirst();

                            ContentValues cvItem;
                            for (int j = 0; j < iRows; j++) {

                                cvItem = new ContentValues();

                                // Copies all columns of the current free-product row, so the
                                // fields below can be read by column name.
                                DatabaseUtils.cursorRowToContentValues(cursorItem, cvItem);

                                ContentValues cvX = new ContentValues();

                                cvX.put("s_pro_doc_head_from_document", sActivityName);
                                cvX.put("s_pro_doc_item_free_code", cvItem.getAsString("s_m_product_free_code"));
                                cvX.put("s_pro_doc_item_free_name", strFreeName);
                                cvX.put("s_pro_doc_item_barcode", cvItem.getAsString("s_product_free_item_barcode"));
                                cvX.put("s_pro_doc_item_code", cvItem.getAsString("s_product_free_item_code"));
                                cvX.put("s_pro_doc_item_name", cvItem.getAsString("s_product_free_item_name"));
                                cvX.put("s_pro_doc_item_qty", 0);
                                cvX.put("s_pro_doc_item_price", cvItem.getAsString("s_product_free_item_price"));
                                cvX.put("s_pro_doc_item_balance", lForamt);
                                cvX.put("s_unitm_code", cvItem.getAsString("s_product_free_item_unit"));
                                // Each temp item is stamped with the current organisation code and
                                // user email from _Global.
                                cvX.put("s_orgcode", _Global.getOrgCode());
                                cvX.put("s_cuacc", _Global.getUserEmail());
                                dbFree.AddItemsTemp(cvX);

                                cursorItem.moveToNext();
                            }

                        }
                        cursorItem.close();
                    }

                }
            }
        }
        // The head cursor is closed whether or not it had a row, and dbFree is closed last.
        cursor.close();

        dbFree.close();
    }
}
