package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

/**
 * Deposit list (dbDeposit, written by DepositActivity). With "get_deposit" and "s_gperson_code"
 * (the payment step of the sale, purchase and shop-floor screens, request DEPOSIT_LIST) it lists
 * that contact's deposits that still have a balance; the tapped one returns RESULT_OK with
 * s_deposit_head_inumber, s_deposit_head_balance and s_deposit_head_deposit_vat_rate (doubles).
 * Without it (deposit listing tile) a tapped deposit opens read-only in DepositActivity.
 */
public class DepositListActivity extends XSactListActivity {

    @Override
    boolean isPicker() {
        return getIntent().getStringExtra("get_deposit") != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_deposit_list));
    }

    @Override
    String getDocCode() {
        return "deposit";
    }

    @Override
    String getHeadTable() {
        return "pos_deposit_head";
    }

    @Override
    String getItemTable() {
        return "pos_deposit_item";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbDeposit(this);
    }


    /** The picker shows all open deposits of the contact on the first page. */
    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbDeposit(this);
        if (isPicker()) {
            if (offset > 0) return null;
            String sCode = getIntent().getStringExtra("s_gperson_code");
            return ((dbDeposit) mPageDb).getHeadDepositByContact(sCode == null ? "" : sCode);
        }
        return ((dbDeposit) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    double getRowAmount(Cursor c) {
        return isPicker() ? getDouble(c, "s_deposit_head_balance") : super.getRowAmount(c);
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbDepositTemp(this);
    }

    @Override
    Class<?> getDocActivity() {
        return DepositActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbDeposit db = new dbDeposit(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }

    @Override
    boolean pickRow(ContentValues cvHead) {
        if (!isPicker()) return false;
        Double dBalance = cvHead.getAsDouble("s_deposit_head_balance");
        Double dVatRate = cvHead.getAsDouble("s_deposit_head_deposit_vat_rate");
        Intent data = new Intent();
        data.putExtra("s_deposit_head_inumber", getInumber(cvHead));
        data.putExtra("s_deposit_head_balance", dBalance == null ? 0.0 : dBalance);
        data.putExtra("s_deposit_head_deposit_vat_rate", dVatRate == null ? 0.0 : dVatRate);
        setResult(RESULT_OK, data);
        finish();
        return true;
    }
}
