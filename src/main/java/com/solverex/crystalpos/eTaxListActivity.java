package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

/**
 * e-Tax documents downloaded into dbEtax1 (etax_head), listed from eTaxControllerActivity: number,
 * date, customer, amount and whether the document still waits for approval
 * (s_etax_head_status_approve "0"). Opening the list asks the account app for the org's sale
 * receipts (s_get_sale_receipt), which the sync service brings down into dbEtax1; a row opens the
 * receipt read-only in ETAX1Activity, which saves it as the approved e-Tax document.
 */
public class eTaxListActivity extends SimpleRowListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_etax_list));
        ContentValues cvReq = new ContentValues();
        cvReq.put("s_function", CrystalPosConstants.function.GET_SALE);
        cvReq.put("s_cuacc", _Global.getUserEmail());
        cvReq.put("s_orgcode", _Global.getOrgCode());
        dbRequest req = new dbRequest(this);
        req.deleteByFunction(CrystalPosConstants.function.GET_SALE);
        req.ReqData(_Global.getGID("request"), cvReq);
        req.close();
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

    /** The receipt and its lines go to dbEtaxTemp as the viewed ("V") document, as the sale lists do for POS1Activity. */
    @Override
    void onRowClick(ContentValues cv) {
        dbEtaxTemp temp = new dbEtaxTemp(this);
        temp.resetView();
        temp.getViewHeadPos(viewRow(temp, "etax_head", cv));
        dbEtax1 db = new dbEtax1(this);
        Cursor c = db.getPosViewItems(str(cv, "s_code_inumber"), str(cv, "s_docdate"));
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            ContentValues cvItem = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cvItem);
            temp.getViewItemsPos(viewRow(temp, "etax_item", cvItem));
        }
        c.close();
        db.close();
        temp.close();
        _Global.boolPageViewOnly = true;
        startActivity(new Intent(this, ETAX1Activity.class));
    }

    /** The values of a dbEtax1 row that the view table of dbEtaxTemp holds, marked "V". */
    private static ContentValues viewRow(dbEtaxTemp temp, String sTable, ContentValues cv) {
        ContentValues cvView = new ContentValues();
        for (String sCol : dbEtaxTemp.GetColumns(temp.getReadableDatabase(), sTable))
            if (cv.containsKey(sCol) && !sCol.equals("_id"))
                cvView.put(sCol, cv.getAsString(sCol));
        cvView.put("s_payment_new_or_view", "V");
        return cvView;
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
