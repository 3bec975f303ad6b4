/*
 * Shows the promotions that apply to the current sale in two lists, one for general customer
 * promotions and one for member promotions, each loaded through dbPromotion and rebuilt from
 * scratch whenever a selection changes. In manual mode each eligible promotion becomes a numbered
 * table row whose quantity cell opens a dialog. Confirming a new quantity there spreads it across
 * the promotion's free-item rows through dbPromotion writes, then rebuilds that list. In auto mode
 * no rows are drawn: each eligible promotion's group balance is written straight to its free-item
 * rows, and once both lists are processed the activity closes itself through onBackPressed. The
 * two lists share the auto flag, the page guard and a pair of completion flags that decide when
 * that close happens.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class PromotionSelectActivity extends AppCompatActivity {
    /**
     * Set to the activity in onCreate before either list is loaded, because the auto-apply methods
     * and the quantity dialogs build their dbPromotion instances and dialogs from it.
     */
    Context ctx;
    /**
     * True only when the launching intent carries an extra named auto equal to 1, ignoring case; a
     * missing extra leaves manual mode.
     */
    boolean isAuto=false;
    /**
     * Both list builders do nothing unless this is 0, and nothing in this class changes it, so
     * every build and rebuild proceeds.
     */
    int iPage=0;
    /**
     * Holds the sale code of the customer row whose dialog was last confirmed; it is written
     * before the entered value is checked, so it changes even when the confirm leads to no change.
     */
    String sCode="";
    /**
     * Member counterpart of sCode, written by the member dialog's confirm button before its value
     * is checked.
     */
    String sMemberCode="";
    /**
     * Completion flags set at the end of each list pass; in auto mode the activity closes once
     * both are true. If either cursor is null its flag stays false and the auto close does not
     * happen.
     */
    boolean isFinishMember = false;
    boolean isFinishCus = false;
    /**
     * Sets up the action bar with an up arrow, reads the auto extra and then loads the customer
     * list before the member list. That order matters for the auto close, since only the second
     * pass can find both completion flags set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_promotion_select);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.setTitle("เลือกโปรโมชั่น");
        // getStringExtra returns null when the extra is absent, so the null check keeps isAuto
        // false in that case.
        String auto = getIntent().getStringExtra("auto");
        if(auto != null){
            isAuto = auto.equalsIgnoreCase("1");
        }
        ctx = this;
        getAllPromotionCustomer();
        getAllPromotionMember();
    }


    /**
     * Rebuilds the customer promotion list from db.getProForUse: clears the container, adds a
     * header row, then walks every cursor row, either applying it automatically or adding a
     * numbered table row. The section is hidden when the cursor has no rows. It is called again
     * after each confirmed quantity change, so all rows are redrawn from fresh database values
     * rather than patched in place.
     */
    private void getAllPromotionCustomer(){
        final LinearLayout llCustomer = (LinearLayout) findViewById(R.id.llCustomer);
        final LinearLayout llData = (LinearLayout) findViewById(R.id.llData);
        // Clearing first is what lets this method run again after each change without duplicating
        // the header or item rows.
        llData.removeAllViews();
        if(iPage==0){
            int iNo = 0;
            dbPromotion db = new dbPromotion(this);
            // A null cursor skips the whole body, leaving the section as the layout defines it and
            // isFinishCus unset.
            Cursor c = db.getProForUse();

            if(c!=null){
                int iCount = c.getCount();
                if(iCount > 0){
                    llCustomer.setVisibility(View.VISIBLE);
                    LayoutInflater inflater = getLayoutInflater();

                    // The header is inflated with attachToRoot false and added by hand so it stays
                    // the first child, above every item row.
                    LinearLayout llHead = (LinearLayout) inflater.inflate(R.layout.tablerow_select_promotion_head, llData,false);
                    llData.addView(llHead);

                    // The loop runs exactly getCount times and moves the cursor at the end of each
                    // pass, so autoSelect and setTableItem both read the current row and must not
                    // move it themselves.
                    c.moveToFirst();
                    for(int i=0; i<iCount; i++){
                        String sProID = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                        double dGroupQty = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
                        double dTotalFreeQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_free_qty"));
                        // In auto mode no row is drawn; autoSelect writes the row's balance
                        // straight to the database. A true result would restart the whole build
                        // from a fresh query before this loop goes on.
                        if(isAuto){
                            if(autoSelect(c)){
                                getAllPromotionCustomer();
                            }
                        }else{
                            // The number is claimed before the row is known to qualify and handed
                            // back when setTableItem declines it, so shown rows are numbered
                            // without gaps: if the first row fails and the second passes, the
                            // second is labelled 1.
                            iNo++;
                            if(!setTableItem(String.valueOf(iNo), c, llData)){
                                iNo--;
                            }
                        }

                        c.moveToNext();
                    }
                    isFinishCus = true;
                }else{
                    llCustomer.setVisibility(View.GONE);
                    isFinishCus = true;
                }
                // Checked after each pass so the activity closes only once both lists are done; in
                // manual mode the flags are set but change nothing.
                if(isFinishMember && isFinishCus){
                    if(isAuto){
                        onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Member counterpart of getAllPromotionCustomer, reading db.getProMemberForUse into
     * llMemberData and setting isFinishMember. The same clearing, header, numbering and auto-close
     * rules apply, with autoSelectMember and setTableMemberItem doing the per-row work.
     */
    private void getAllPromotionMember(){
        final LinearLayout llMember = (LinearLayout) findViewById(R.id.llMember);
        final LinearLayout llMemberData = (LinearLayout) findViewById(R.id.llMemberData);
        llMemberData.removeAllViews();
        if(iPage==0){
            int iNo = 0;
            dbPromotion db = new dbPromotion(this);
            Cursor c = db.getProMemberForUse();

            if(c!=null){
                int iCount = c.getCount();
                if(iCount > 0){
                    llMember.setVisibility(View.VISIBLE);
                    LayoutInflater inflater = getLayoutInflater();
                    LinearLayout llHead = (LinearLayout) inflater.inflate(R.layout.tablerow_select_promotion_head, llMemberData,false);
                    llMemberData.addView(llHead);

                    c.moveToFirst();
                    for(int i=0; i<iCount; i++){

                        String sProID = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                        double dGroupQty = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
                        double dTotalFreeQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_free_qty"));
                        if(isAuto){
                            if(autoSelectMember(c)){
                                getAllPromotionMember();
                            }
                        }else{
                            iNo++;
                            if(!setTableMemberItem(String.valueOf(iNo), c, llMemberData)){
                                iNo--;
                            }
                        }

                        c.moveToNext();
                    }

                    isFinishMember = true;
                }else{
                    llMember.setVisibility(View.GONE);
                    isFinishMember = true;
                }
                // onCreate runs this pass after the customer pass, so in auto mode this is
                // normally where both flags are first true and the activity closes.
                if(isFinishMember && isFinishCus){
                    if(isAuto){
                        onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Builds one customer promotion row from the cursor's current row and appends it to ll,
     * returning false without adding anything when the row fails the eligibility test. The
     * quantity cell opens a dialog whose confirm button rewrites the free-item usage for this
     * promotion and then rebuilds the whole customer list. The cursor is only read here, never
     * moved.
     */
    private boolean setTableItem(String sNo, Cursor c, LinearLayout ll){
        LayoutInflater inflater = getLayoutInflater();

        String sSaleCode = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
        String sSaleName = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_name"));
        String sFreeCode = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_code"));
        String sFreeName = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_name"));
        String sIsOnTop = c.getString(c.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
        String sQtyOrPrice = c.getString(c.getColumnIndex("s_promotion_item_prod_qty_or_price"));
        double dQty1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
        double dQty2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
        double dQty3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
        double dQty4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
        double dQty5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
        double dAmt1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_1"));
        double dAmt2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_2"));
        double dAmt3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_3"));
        double dAmt4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_4"));
        double dAmt5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_5"));
        double dGroupQty = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
        double dFreeQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_free_qty"));
        double dSaleQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty"));
        // select_num is the quantity already chosen for this promotion; it fills the quantity cell
        // and is the base the dialog compares each new entry against.
        double dUsePro = c.getDouble(c.getColumnIndex("s_promotion_item_select_num"));
        String sID = c.getString(c.getColumnIndex("_id"));


        String sDetail = "";
        // For price-based promotions the five threshold and value pairs are replaced by the price
        // amount and price discount columns, so the same eligibility test and display code serve
        // both kinds.
        if(sQtyOrPrice.equalsIgnoreCase("price")){
            sDetail = "ส่วนลดตามราคา";
            dQty1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
            dQty2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
            dQty3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
            dQty4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
            dQty5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
            dAmt1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
            dAmt2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
            dAmt3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
            dAmt4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
            dAmt5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
        }else{
            sDetail = "ส่วนลดตามจำนวน";
        }
        // A row is kept only if the group balance reaches at least one tier threshold or the sale
        // quantity, and the balance and the chosen quantity are not both zero. A zero threshold
        // counts as reached, so with tiers 5, 0, 0, 0, 0 and a balance of 2 the row passes. A
        // balance of 0 with nothing chosen is dropped even when a zero threshold is reached.
        if(!((dGroupQty >= dQty1 || dGroupQty >= dQty2 || dGroupQty >= dQty3 || dGroupQty >= dQty4 || dGroupQty >= dQty5 || dGroupQty >= dSaleQty) && !(dGroupQty==0 && dUsePro==0))){
            return false;
        }

        LinearLayout llInflate = (LinearLayout) inflater.inflate(R.layout.tablerow_select_promotion_item, ll,false);

        String sTypeDis = c.getString(c.getColumnIndex("s_promotion_item_prod_sale_type"));
        double dDis = c.getDouble(c.getColumnIndex("s_promotion_item_qty"));

        TextView txtNo = (TextView) llInflate.findViewById(R.id.txtNo);
        TextView txtDiscount1 = (TextView) llInflate.findViewById(R.id.txtDiscount1);
        TextView txtDiscount2 = (TextView) llInflate.findViewById(R.id.txtDiscount2);
        TextView txtDiscount3 = (TextView) llInflate.findViewById(R.id.txtDiscount3);
        TextView txtDiscount4 = (TextView) llInflate.findViewById(R.id.txtDiscount4);
        TextView txtDiscount5 = (TextView) llInflate.findViewById(R.id.txtDiscount5);
        TextView txtFreeName = (TextView) llInflate.findViewById(R.id.txtFreeName);
        TextView txtFreeRate = (TextView) llInflate.findViewById(R.id.txtFreeRate);
        TextView txtMaxQty = (TextView) llInflate.findViewById(R.id.txtMaxQty);
        // A TextView used as a button; its value only changes through the dialog and the rebuild
        // that follows it.
        final TextView edtQty = (TextView) llInflate.findViewById(R.id.edtQty);
        TextView txtOnTop = (TextView) llInflate.findViewById(R.id.txtOnTop);
        TextView txtDetail = (TextView) llInflate.findViewById(R.id.txtDetail);
        txtNo.setText(sNo);
        String sLetter = "";
        // The unit suffix depends on the sale type: a percent sign for percent, the currency word
        // for number, and nothing for any other value.
        if(sTypeDis.equalsIgnoreCase("percent")){
            sLetter = "%";
        }else if(sTypeDis.equalsIgnoreCase("number")){
            sLetter = "บาท";
        }
        // The on-top marker is shown only when the flag column equals 1, ignoring case.
        if(sIsOnTop.equalsIgnoreCase("1")){
            txtOnTop.setVisibility(View.VISIBLE);
        }else{
            txtOnTop.setVisibility(View.GONE);
        }
        // Each tier line is shown only when its threshold is positive, as threshold, an at sign,
        // then value and unit; tiers at zero or below are hidden rather than left blank.
        if(dQty1 > 0) {
            txtDiscount1.setText(CsgProviderHelper.Format(3, dQty1) + " @" + CsgProviderHelper.Format(2, dAmt1) + sLetter);
        } else {
            txtDiscount1.setVisibility(View.GONE);
        }
        if(dQty2 > 0) {
            txtDiscount2.setText(CsgProviderHelper.Format(3, dQty2) + " @" + CsgProviderHelper.Format(2, dAmt2) + sLetter);
        } else {
            txtDiscount2.setVisibility(View.GONE);
        }
        if(dQty3 > 0) {
            txtDiscount3.setText(CsgProviderHelper.Format(3, dQty3) + " @" + CsgProviderHelper.Format(2, dAmt3) + sLetter);
        } else {
            txtDiscount3.setVisibility(View.GONE);
        }
        if(dQty4 > 0) {
            txtDiscount4.setText(CsgProviderHelper.Format(3, dQty4) + " @" + CsgProviderHelper.Format(2, dAmt4) + sLetter);
        } else {
            txtDiscount4.setVisibility(View.GONE);
        }
        if(dQty5 > 0) {
            txtDiscount5.setText(CsgProviderHelper.Format(3, dQty5) + " @" + CsgProviderHelper.Format(2, dAmt5) + sLetter);
        } else {
            txtDiscount5.setVisibility(View.GONE);
        }

        txtFreeName.setText(sSaleName + "\n" + sFreeName);
        // When the free item name is empty the rate cell keeps whatever text the layout gives it.
        if(!sFreeName.isEmpty()){
            // The rate is sale quantity to free quantity, both truncated to int, so 2.0 and 1.0
            // give 2:1 and 2.5 would show as 2.
            txtFreeRate.setText(String.valueOf((int)dSaleQty) + ":" + String.valueOf((int)dFreeQty));
        }
        txtDetail.setText(sDetail);
        // The maximum shown is the remaining group balance truncated to an int, not the largest
        // total that can be chosen; the dialog adds the chosen quantity back to get that.
        txtMaxQty.setText(String.valueOf((int)dGroupQty));
        edtQty.setText(CsgProviderHelper.Format(1, dUsePro));
        final String finalSaleCode1 = sSaleCode;
        final String finalFreeCode = sFreeCode;
        // Each row gets its own listener that captures the row's chosen quantity, group balance,
        // sale code and free code as they were when the row was built; the list is rebuilt after
        // every change, so these captured values are refreshed with it.
        edtQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
                dlg.setTitle("Promotion");
                LayoutInflater inflater = getLayoutInflater();
                final double mdUsePro = dUsePro;
                final double mdGroupQty = dGroupQty;
                final View v = inflater.inflate(R.layout.dialog_promotion_qty,null);

                final EditText editText = (EditText) v.findViewById(R.id.edtQty);
                final TextView txtMax = (TextView) v.findViewById(R.id.txtMax);
                // The entry box starts at the current choice truncated to an int.
                editText.setText(String.valueOf((int) mdUsePro));
                txtMax.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The max shortcut fills in balance plus current choice, the largest value
                        // the confirm check accepts: with 3 left and 2 chosen it enters 5, and 5
                        // minus 2 is 3, which is not above 3.
                        editText.setText(String.valueOf((int)(mdGroupQty+mdUsePro)));
                    }
                });
                dlg.setView(v);
                // The dialog cannot be dismissed by back or an outside tap, so it closes only
                // through its buttons.
                dlg.setCancelable(false);

                dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dlg.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sCode = finalSaleCode1;
                        // Integer.valueOf throws NumberFormatException on empty or non-numeric
                        // text, so the entry must be a whole number.
                        int indexUsePro = Integer.valueOf(editText.getText().toString().trim());
                        // Entering the current value changes nothing and returns before any
                        // database call or rebuild.
                        if(mdUsePro == indexUsePro){
                            return;
                        }else if(indexUsePro - mdUsePro > mdGroupQty){
                            Toast.makeText(ctx, "เกินจำนวนสูงสุด", Toast.LENGTH_LONG).show();
                            return;
                        }else{
                            double dTotalDel = 0;

                            // A decrease carries only the difference forward, so going from 4 to 1
                            // leaves 3 to hand back.
                            if(mdUsePro > indexUsePro){
                                dTotalDel = mdUsePro - indexUsePro;
                            }else{
                                // An increase carries the full new quantity, not the difference:
                                // going from 2 to 4 leaves 4 to take from the free rows' balances.
                                dTotalDel = indexUsePro;
                            }

                            // Spread the changed quantity over the matching free rows
                            dbPromotion db = new dbPromotion(ctx);
                            // Free-item rows are fetched by sale code and free code together; a
                            // null cursor skips the writes, but the list below is still rebuilt.
                            Cursor cFree = db.setFreeByCode(finalSaleCode1, finalFreeCode);
                            if(cFree != null){
                                int iCountFree = cFree.getCount();
                                cFree.moveToFirst();
                                for(int j=0; j<iCountFree; j++){
                                    String sFreeProID = cFree.getString(cFree.getColumnIndex("s_promotion_item_code"));
                                    double dFreeMaxQty = cFree.getDouble(cFree.getColumnIndex("s_promotion_item_prod_max_qty"));
                                    double dFreeMyBalance = cFree.getDouble(cFree.getColumnIndex("s_promotion_item_my_balance"));
                                    double dQtyStar = 0;
                                    double dAmtStar = 0;

                                    // A row takes part when it has balance left, or on any
                                    // decrease, so rows with no balance can still take quantity
                                    // back.
                                    if((dFreeMyBalance > 0) || (mdUsePro > indexUsePro)){
                                        // Increase: balances are drained in cursor order, each
                                        // write passing the amount taken from that row first, zero
                                        // second and the flag false. With 4 to take and balances 3
                                        // then 5, the first row gives 3 leaving 1, the second
                                        // gives 1 leaving 0, and any later row with balance is
                                        // still written with 0 taken.
                                        if(mdUsePro < indexUsePro){
                                            if(dTotalDel <= dFreeMyBalance){
                                                // This difference is zero, so the second figure in
                                                // the write below is zero on both branches of the
                                                // increase path.
                                                dQtyStar = dTotalDel - dTotalDel;
                                                dAmtStar = dTotalDel;
                                                dTotalDel = 0;
                                            }else{
                                                dQtyStar = 0;
                                                dAmtStar = dFreeMyBalance;
                                                dTotalDel = dTotalDel - dFreeMyBalance;
                                            }
                                            db.setUseByProdCode(finalSaleCode1, sFreeProID, dAmtStar, dQtyStar, false, finalFreeCode);
                                        }else if(mdUsePro > indexUsePro){
                                            if(dTotalDel < (dFreeMaxQty - dFreeMyBalance)){
                                                dQtyStar = dFreeMyBalance + dTotalDel;
                                                dAmtStar = dQtyStar - dFreeMyBalance;
                                                dTotalDel = 0;
                                            }else{

                                                // When the amount to return meets or exceeds the
                                                // room, the room is passed as both figures and the
                                                // rest moves on: with 3 to return and a row of max 2
                                                // and balance 0, that row gets 2 and 1 goes to the
                                                // next row.
                                                dQtyStar = dFreeMaxQty - dFreeMyBalance;
                                                dAmtStar = dQtyStar;
                                                dTotalDel = dTotalDel - (dFreeMaxQty - dFreeMyBalance);
                                            }
                                            db.setUseByProdCode(finalSaleCode1, sFreeProID, dAmtStar, dQtyStar, true, finalFreeCode);

                                        }

                                    }

                                    cFree.moveToNext();
                                }
                            }

                                // The list is rebuilt from a fresh query so the new choice and
                                // balances are shown; this runs only once a change has passed both
                                // checks.
                                getAllPromotionCustomer();
                        }

                        // Reached only on the change path, since the unchanged and over-limit
                        // cases return before it.
                        dialogInterface.dismiss();
                    }
                });

                dlg.create().show();
            }
        });

        ll.addView(llInflate);
        return true;
    }

    /**
     * Applies a customer promotion without user input: if the current row passes the same
     * eligibility test as setTableItem, its whole group balance is taken from the free-item rows
     * for its sale code, in cursor order, through setUseByProdCodeAuto. It returns false on every
     * path, including after writing, so the caller's loop simply goes on to the next row.
     */
    private boolean autoSelect(Cursor c){

        String sSaleCode = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
        String sFreeCode = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_code"));
        double dUsePro = c.getDouble(c.getColumnIndex("s_promotion_item_select_num"));
        double dGroupQty = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
        double dFreeQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_free_qty"));
        double dSaleQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty"));
        String sTypeDis = c.getString(c.getColumnIndex("s_promotion_item_prod_sale_type"));
        double dDis = c.getDouble(c.getColumnIndex("s_promotion_item_qty"));
        double dQty1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
        double dQty2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
        double dQty3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
        double dQty4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
        double dQty5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
        String sQtyOrPrice = c.getString(c.getColumnIndex("s_promotion_item_prod_qty_or_price"));
        // As in setTableItem, price-based promotions test the balance against the price amount
        // thresholds instead of the quantity thresholds.
        if(sQtyOrPrice.equalsIgnoreCase("price")){
            dQty1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
            dQty2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
            dQty3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
            dQty4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
            dQty5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
        }

        // Same rule as the table row: at least one threshold reached, and not both balance and
        // chosen quantity zero.
        if(!((dGroupQty >= dQty1 || dGroupQty >= dQty2 || dGroupQty >= dQty3 || dGroupQty >= dQty4 || dGroupQty >= dQty5 || dGroupQty >= dSaleQty) && !(dGroupQty==0 && dUsePro==0))){
            return false;
        }
        double dTotalDel = 0;

        // The full remaining group balance is what gets applied: a balance of 3 against free rows
        // with balances 2 and 5 takes 2 from the first and 1 from the second.
        dTotalDel = dGroupQty;

        // Use up the group balance across the free rows in order
        dbPromotion db = new dbPromotion(ctx);
        // Unlike the dialog path, only the sale code is used to pick the free rows here.
        Cursor cFree = db.setFreeByCode(sSaleCode);
        if(cFree != null){
            int iCountFree = cFree.getCount();
            cFree.moveToFirst();
            for(int i=0; i<iCountFree; i++){
                String sFreeProID = cFree.getString(cFree.getColumnIndex("s_promotion_item_code"));
                double dFreeMyBalance = cFree.getDouble(cFree.getColumnIndex("s_promotion_item_my_balance"));
                double dQtyStar = 0;
                double dAmtStar = 0;

                // Rows with no balance are skipped and not written; once the amount is used up,
                // later rows with balance are still written with 0 taken.
                if(dFreeMyBalance > 0){
                    if(dTotalDel <= dFreeMyBalance){
                        dQtyStar = dTotalDel - dTotalDel;
                        dAmtStar = dTotalDel;
                        dTotalDel = 0;
                    }else{
                        dQtyStar = 0;
                        dAmtStar = dFreeMyBalance;
                        dTotalDel = dTotalDel - dFreeMyBalance;
                    }

                    // The second figure is zero and the flag false, as on the manual increase
                    // path, but the write goes through the auto variant.
                    db.setUseByProdCodeAuto(sSaleCode, sFreeProID, dAmtStar, dQtyStar, false, sFreeCode);
                }
                cFree.moveToNext();
            }
        }
        return false;

    }


    /**
     * Member counterpart of autoSelect, with free rows from setFreeMemberByCode and writes through
     * setUseByMemberProdCode, the same call the member dialog uses. The eligibility test, the
     * in-order draining of balances and the false result on every path match the customer version.
     */
    private boolean autoSelectMember(Cursor c){

        String msSaleCode = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
        String msFreeCode = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_code"));
        double mdUsePro = c.getDouble(c.getColumnIndex("s_promotion_item_select_num"));
        double mdGroupQty = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
        double dFreeQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_free_qty"));
        double dSaleQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty"));
        final String mSaleCode = msSaleCode;
        final String mFreeCode = msFreeCode;
        String sTypeDis = c.getString(c.getColumnIndex("s_promotion_item_prod_sale_type"));
        double dDis = c.getDouble(c.getColumnIndex("s_promotion_item_qty"));
        double dQty1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
        double dQty2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
        double dQty3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
        double dQty4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
        double dQty5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
        String sQtyOrPrice = c.getString(c.getColumnIndex("s_promotion_item_prod_qty_or_price"));
        if(sQtyOrPrice.equalsIgnoreCase("price")){
            dQty1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
            dQty2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
            dQty3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
            dQty4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
            dQty5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
        }

        if(!((mdGroupQty >= dQty1 || mdGroupQty >= dQty2 || mdGroupQty >= dQty3 || mdGroupQty >= dQty4 || mdGroupQty >= dQty5 || mdGroupQty >= dSaleQty) && !(mdGroupQty==0 && mdUsePro==0))){
            return false;
        }
        double dTotalDel = 0;

        dTotalDel = mdGroupQty;

        // Use up the group balance across the free rows in order
        dbPromotion db = new dbPromotion(ctx);
        Cursor cFree = db.setFreeMemberByCode(mSaleCode);
        if(cFree != null){
            int iCountFree = cFree.getCount();
            cFree.moveToFirst();
            for(int i=0; i<iCountFree; i++){
                String sFreeProID = cFree.getString(cFree.getColumnIndex("s_promotion_item_code"));
                double dFreeMyBalance = cFree.getDouble(cFree.getColumnIndex("s_promotion_item_my_balance"));
                double dQtyStar = 0;
                double dAmtStar = 0;

                if(dFreeMyBalance > 0){
                    if(dTotalDel <= dFreeMyBalance){
                        dQtyStar = dTotalDel - dTotalDel;
                        dAmtStar = dTotalDel;
                        dTotalDel = 0;
                    }else{
                        dQtyStar = 0;
                        dAmtStar = dFreeMyBalance;
                        dTotalDel = dTotalDel - dFreeMyBalance;
                    }

                    db.setUseByMemberProdCode(mSaleCode, sFreeProID, dAmtStar, dQtyStar, false, mFreeCode);
                }
                cFree.moveToNext();
            }
        }
        return false;

    }

    /**
     * Member counterpart of setTableItem: same eligibility test, row layout and dialog, but the
     * confirm button records sMemberCode, writes through setFreeMemberByCode and
     * setUseByMemberProdCode and rebuilds only the member list. Here the row is inflated before
     * the eligibility test, so a rejected row is dropped without being added.
     */
    private boolean setTableMemberItem(String sNo, Cursor c, LinearLayout ll4){
        LayoutInflater inflater = getLayoutInflater();

        String sSaleCode = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
        String sSaleName = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_name"));
        String sFreeCode = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_code"));
        String sFreeName = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_name"));
        String sIsOnTop = c.getString(c.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
        String sQtyOrPrice = c.getString(c.getColumnIndex("s_promotion_item_prod_qty_or_price"));
        double dQty1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
        double dQty2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
        double dQty3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
        double dQty4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
        double dQty5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
        double dAmt1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_1"));
        double dAmt2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_2"));
        double dAmt3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_3"));
        double dAmt4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_4"));
        double dAmt5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_value_5"));

        String sDetail = "";
        if(sQtyOrPrice.equalsIgnoreCase("price")){
            sDetail = "ส่วนลดตามราคา";
            dQty1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
            dQty2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
            dQty3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
            dQty4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
            dQty5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
            dAmt1 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
            dAmt2 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
            dAmt3 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
            dAmt4 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
            dAmt5 = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
        }else{
            sDetail = "ส่วนลดตามจำนวน";
        }

        double dUsePro = c.getDouble(c.getColumnIndex("s_promotion_item_select_num"));

        LinearLayout llInflate = (LinearLayout) inflater.inflate(R.layout.tablerow_select_promotion_item, ll4,false);

        // Read after the price swap, so the test below uses the price thresholds for price-based
        // promotions.
        double mdGroupQty = c.getDouble(c.getColumnIndex("s_promotion_item_group_balance"));
        double dFreeQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_free_qty"));
        double dSaleQty = c.getDouble(c.getColumnIndex("s_promotion_item_prod_sale_qty"));
        String sTypeDis = c.getString(c.getColumnIndex("s_promotion_item_prod_sale_type"));
        double dDis = c.getDouble(c.getColumnIndex("s_promotion_item_qty"));

        if(!((mdGroupQty >= dQty1 || mdGroupQty >= dQty2 || mdGroupQty >= dQty3 || mdGroupQty >= dQty4 || mdGroupQty >= dQty5 || mdGroupQty >= dSaleQty) && !(mdGroupQty==0 && dUsePro==0))){
            return false;
        }
        TextView txtNo = (TextView) llInflate.findViewById(R.id.txtNo);
        TextView txtDiscount1 = (TextView) llInflate.findViewById(R.id.txtDiscount1);
        TextView txtDiscount2 = (TextView) llInflate.findViewById(R.id.txtDiscount2);
        TextView txtDiscount3 = (TextView) llInflate.findViewById(R.id.txtDiscount3);
        TextView txtDiscount4 = (TextView) llInflate.findViewById(R.id.txtDiscount4);
        TextView txtDiscount5 = (TextView) llInflate.findViewById(R.id.txtDiscount5);
        TextView txtFreeName = (TextView) llInflate.findViewById(R.id.txtFreeName);
        TextView txtFreeRate = (TextView) llInflate.findViewById(R.id.txtFreeRate);
        TextView txtMaxQty = (TextView) llInflate.findViewById(R.id.txtMaxQty);
        final TextView edtQty = (TextView) llInflate.findViewById(R.id.edtQty);
        TextView txtOnTop = (TextView) llInflate.findViewById(R.id.txtOnTop);
        TextView txtDetail = (TextView) llInflate.findViewById(R.id.txtDetail);
        txtNo.setText(sNo);
        String sLetter = "";
        if(sTypeDis.equalsIgnoreCase("percent")){
            sLetter = "%";
        }else if(sTypeDis.equalsIgnoreCase("number")){
            sLetter = "บาท";
        }
        if(sIsOnTop.equalsIgnoreCase("1")){
            txtOnTop.setVisibility(View.VISIBLE);
        }else{
            txtOnTop.setVisibility(View.GONE);
        }

        if(dQty1 > 0) {
            txtDiscount1.setText(CsgProviderHelper.Format(3, dQty1) + " @" + CsgProviderHelper.Format(2, dAmt1) + sLetter);
        } else {
            txtDiscount1.setVisibility(View.GONE);
        }
        if(dQty2 > 0) {
            txtDiscount2.setText(CsgProviderHelper.Format(3, dQty2) + " @" + CsgProviderHelper.Format(2, dAmt2) + sLetter);
        } else {
            txtDiscount2.setVisibility(View.GONE);
        }
        if(dQty3 > 0) {
            txtDiscount3.setText(CsgProviderHelper.Format(3, dQty3) + " @" + CsgProviderHelper.Format(2, dAmt3) + sLetter);
        } else {
            txtDiscount3.setVisibility(View.GONE);
        }
        if(dQty4 > 0) {
            txtDiscount4.setText(CsgProviderHelper.Format(3, dQty4) + " @" + CsgProviderHelper.Format(2, dAmt4) + sLetter);
        } else {
            txtDiscount4.setVisibility(View.GONE);
        }
        if(dQty5 > 0) {
            txtDiscount5.setText(CsgProviderHelper.Format(3, dQty5) + " @" + CsgProviderHelper.Format(2, dAmt5) + sLetter);
        } else {
            txtDiscount5.setVisibility(View.GONE);
        }

        txtFreeName.setText(sSaleName + "\n" + sFreeName);
        if(!sFreeName.isEmpty()){
            txtFreeRate.setText(String.valueOf((int)dSaleQty) + ":" + String.valueOf((int)dFreeQty));
        }
        txtDetail.setText(sDetail);
        txtMaxQty.setText(String.valueOf((int)mdGroupQty));
        edtQty.setText(CsgProviderHelper.Format(1, dUsePro));
        // Copied into final locals so the dialog listeners can capture this row's values.
        final String mFreeCode = sFreeCode;
        final double dGroupQty = mdGroupQty;
        final double dUsePro1 = dUsePro;
        final String mSaleCode = sSaleCode;
        edtQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
                dlg.setTitle("Promotion");
                LayoutInflater inflater = getLayoutInflater();
                final double mdUsePro = dUsePro1;
                final double mdGroupQty = dGroupQty;
                final View v = inflater.inflate(R.layout.dialog_promotion_qty,null);

                final EditText editText = (EditText) v.findViewById(R.id.edtQty);
                final TextView txtMax = (TextView) v.findViewById(R.id.txtMax);
                editText.setText(String.valueOf((int) mdUsePro));
                txtMax.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.setText(String.valueOf((int)(mdGroupQty+mdUsePro)));
                    }
                });
                dlg.setView(v);
                dlg.setCancelable(false);

                dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dlg.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set before the entry is parsed or checked, so it changes even when the
                        // confirm does nothing.
                        sMemberCode = mSaleCode;
                        int indexUsePro = Integer.valueOf(editText.getText().toString().trim());
                        if(mdUsePro == indexUsePro){
                            return;
                        }else if(indexUsePro - mdUsePro > mdGroupQty){
                            Toast.makeText(ctx, "เกินจำนวนสูงสุด", Toast.LENGTH_LONG).show();
                            return;
                        }else{
                            double dTotalDel = 0;

                            if(mdUsePro > indexUsePro){
                                dTotalDel = mdUsePro - indexUsePro;
                            }else{
                                dTotalDel = indexUsePro;
                            }

                            // Spread the changed quantity over the matching free rows
                            dbPromotion db = new dbPromotion(ctx);
                            // Free rows are picked by sale code only, unlike the customer dialog,
                            // which also passes the free code.
                            Cursor cFree = db.setFreeMemberByCode(mSaleCode);
                            if(cFree != null){
                                int iCountFree = cFree.getCount();
                                cFree.moveToFirst();
                                for(int j=0; j<iCountFree; j++){
                                    String sFreeProID = cFree.getString(cFree.getColumnIndex("s_promotion_item_code"));
                                    double dFreeMaxQty = cFree.getDouble(cFree.getColumnIndex("s_promotion_item_prod_max_qty"));
                                    double dFreeMyBalance = cFree.getDouble(cFree.getColumnIndex("s_promotion_item_my_balance"));
                                    double dQtyStar = 0;
                                    double dAmtStar = 0;

                                    // Same spread rules as the customer dialog: an increase drains
                                    // balances in order with the flag false, a decrease returns
                                    // quantity up to each row's room with the flag true.
                                    if((dFreeMyBalance > 0) || (mdUsePro > indexUsePro)){
                                        if(mdUsePro < indexUsePro){
                                            if(dTotalDel <= dFreeMyBalance){
                                                dQtyStar = dTotalDel - dTotalDel;
                                                dAmtStar = dTotalDel;
                                                dTotalDel = 0;
                                            }else{
                                                dQtyStar = 0;
                                                dAmtStar = dFreeMyBalance;
                                                dTotalDel = dTotalDel - dFreeMyBalance;
                                            }

                                            db.setUseByMemberProdCode(mSaleCode, sFreeProID, dAmtStar, dQtyStar, false, mFreeCode);
                                        }else if(mdUsePro > indexUsePro){
                                            if(dTotalDel < (dFreeMaxQty - dFreeMyBalance)){
                                                dQtyStar = dFreeMyBalance + dTotalDel;
                                                dAmtStar = dQtyStar - dFreeMyBalance;
                                                dTotalDel = 0;
                                            }else{

                                                dQtyStar = dFreeMaxQty - dFreeMyBalance;
                                                dAmtStar = dQtyStar;
                                                dTotalDel = dTotalDel - (dFreeMaxQty - dFreeMyBalance);
                                            }

                                            db.setUseByMemberProdCode(mSaleCode, sFreeProID, dAmtStar, dQtyStar, true, mFreeCode);

                                        }

                                    }

                                    cFree.moveToNext();
                                }
                            }
                            // Only the member list is rebuilt; the customer list keeps what it
                            // showed.
                            getAllPromotionMember();
                        }

                        dialogInterface.dismiss();
                    }
                });

                dlg.create().show();
            }
        });

        ll4.addView(llInflate);
        return true;    }

    /**
     * Closes the activity and sets RESULT_OK with the launching intent; auto mode also closes
     * through this method once both lists are done.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK,getIntent());
    }

    /**
     * The settings item is consumed with no action. The up arrow calls the superclass
     * onBackPressed directly, so the RESULT_OK set in this class's override is not applied on that
     * path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
