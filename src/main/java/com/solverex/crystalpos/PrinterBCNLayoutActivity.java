package com.solverex.crystalpos;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Print layout of a purchase credit note (BuyCreditNoteActivity.genInvJPG): laid out from the print
 * tables and saved as a JPEG as PrinterSCNLayoutActivity does for a sales credit note, with the
 * supplier in the partner block; the invoice price is the referenced purchase's, on credit or in
 * cash.
 */
public class PrinterBCNLayoutActivity extends PrinterSCNLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // a note against a credit purchase takes the referenced-invoice page, as a sales one does
        getIntent().putExtra("s_scn_head_cash_or_credit", getIntent().getBooleanExtra("s_bcn_head_cash_or_credit", false));
        super.onCreate(savedInstanceState);
        dbGenPrint pDb = new dbGenPrint(this);
        Cursor pHead = pDb.getHeader();
        if (!pHead.moveToFirst()) {
            pHead.close();
            pDb.close();
            return;
        }
        double earn = pHead.getDouble(pHead.getColumnIndex("s_print_head_total_earned_amt"));
        String ref_gid = pHead.getString(pHead.getColumnIndex("s_print_inv_ref_gid1"));
        pHead.close();
        pDb.close();
        double ref_earn = getEarned(new dbBuyCredit(this), "buy_credit", ref_gid);
        if (ref_earn == 0) ref_earn = getEarned(new dbBUY(this), "buy", ref_gid);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.llMainAll);
        for (int page = 0; page < mainLayout.getChildCount(); page++) {
            View child = mainLayout.getChildAt(page);
            ((TextView) child.findViewById(R.id.txtHeaderType)).setText("BCN");
            ((TextView) child.findViewById(R.id.txtInvPrice)).setText(CsgProviderHelper.Format(2, ref_earn));
            ((TextView) child.findViewById(R.id.txtRealPrice)).setText(CsgProviderHelper.Format(2, Math.max(ref_earn - earn, 0)));
        }
    }

    /** Earned amount of the purchase head sCode + "_head" with that gid, 0 when there is none. */
    private double getEarned(SQLiteOpenHelper h, String sCode, String sGid) {
        Cursor c = h.getReadableDatabase().query(sCode + "_head", new String[]{"s_" + sCode + "_head_total_earned_amt"},
                "s_gid =?", new String[]{sGid == null ? "" : sGid}, null, null, null, "1");
        double d = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();
        h.close();
        return d;
    }
}
