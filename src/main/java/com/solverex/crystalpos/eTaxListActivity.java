package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

/**
 * e-Tax documents downloaded into dbEtax1 (etax_head), listed from eTaxControllerActivity: number,
 * date, customer, amount and whether the document still waits for approval
 * (s_etax_head_status_approve "0"). The caller shows no further use, so rows only display.
 */
public class eTaxListActivity extends SimpleRowListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_etax_list));
    }

    @Override
    void loadRows() {
        dbEtax1 db = new dbEtax1(this);
        int iOffset = 0;
        while (true) {
            Cursor c = db.getPosHead(100, iOffset, null);
            int iCount = c == null ? 0 : c.getCount();
            addRows(c);
            iOffset += 100;
            if (iCount < 100) break;
        }
        db.close();
    }

    @Override
    String getRowTitle(ContentValues cv) {
        String sNumber = str(cv, "s_code_inumber");
        return (sNumber.isEmpty() ? str(cv, "s_etax_head_inumber") : sNumber) + "  "
                + _Global.toInputDateFormat(str(cv, "s_docdate"), null, null);
    }

    @Override
    String getRowDetail(ContentValues cv) {
        Double dAmt = cv.getAsDouble("s_etax_head_total_paid_amt");
        String sStatus = str(cv, "s_etax_head_status_approve").equals("0")
                ? getString(R.string.scr_etax_wait_approve) : getString(R.string.scr_etax_approved);
        return str(cv, "s_etax_head_gperson_name") + "  "
                + CsgProviderHelper.Format(1, dAmt == null ? 0 : dAmt) + " " + str(cv, "s_etax_head_currency")
                + "  " + sStatus;
    }
}
