/*
 * Assembles a modelPrintSlip from three reads: the company header, the transfer head and its item
 * view. It hands the slip to the parent slip printer by setting mPrintSlip before the parent's
 * onCreate runs. Unit prices become line amounts, their sum fills each money field a sale slip
 * would show, and the payment type is fixed to "TRANSFER".
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Thermal slip of a stock-transfer note: PrintSlipActivity, fed with the transfer that
 * TransferStockActivity shows read-only (view rows of dbTransferStock) before it opens this
 * screen with "s_activity_name". Items print with quantity and amount; the footer names the
 * receiving party.
 */
public class PrintSlipTranStockActivity extends PrintSlipActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The slip is built first, so mPrintSlip is already set when the parent's onCreate runs.
        mPrintSlip = buildSlip();
        super.onCreate(savedInstanceState);
    }

    modelPrintSlip buildSlip() {
        modelPrintSlip slip = new modelPrintSlip();
        dbCompany company = new dbCompany(this);
        Cursor cCompany = company.getCompany();
        if (cCompany != null && cCompany.moveToFirst()) {
            slip.setsComHeader(XSactListActivity.getStr(cCompany, "s_company_name"));
            slip.setsTel(XSactListActivity.getStr(cCompany, "s_company_tel"));
            slip.setsTaxID(XSactListActivity.getStr(cCompany, "s_company_tax_id"));
        }
        // Closed apart from the moveToFirst test, so an empty company cursor is still released.
        if (cCompany != null) cCompany.close();
        company.close();

        dbTransferStock db = new dbTransferStock(this);
        Cursor cHead = db.getPOSHead();
        if (cHead != null && cHead.moveToFirst()) {
            String sNumber = XSactListActivity.getStr(cHead, "s_code_inumber");
            // The slip carries a document number either way: the code number when present, else
            // the transfer head's own number.
            slip.setsReceipt(sNumber.isEmpty() ? XSactListActivity.getStr(cHead, "s_transfer_head_inumber") : sNumber);
            slip.setsDateTime(_Global.toInputDateFormat(XSactListActivity.getStr(cHead, "s_docdate"), null, null));
            slip.setsFooter(XSactListActivity.getStr(cHead, "s_transfer_head_gperson_name"));
            slip.setsGID(XSactListActivity.getStr(cHead, "s_gid"));
        }
        if (cHead != null) cHead.close();
        ArrayList<modelItemSlip> items = new ArrayList<>();
        double dTotal = 0;
        Cursor cItems = db.getPOSItemsView();
        if (cItems != null && cItems.moveToFirst()) {
            do {
                double dQty = XSactListActivity.getDouble(cItems, "s_transfer_item_qty");
                // Each line prints its amount, not its unit price: quantity 2.5 at price 40 shows
                // 100 and adds 100 to the total.
                double dAmt = dQty * XSactListActivity.getDouble(cItems, "s_transfer_item_price");
                dTotal += dAmt;
                modelItemSlip item = new modelItemSlip();
                item.setsName(XSactListActivity.getStr(cItems, "s_transfer_item_name"));
                item.setsQty(CsgProviderHelper.Format(3, dQty));
                item.setsPrice(CsgProviderHelper.Format(1, dAmt));
                items.add(item);
            } while (cItems.moveToNext());
        }
        if (cItems != null) cItems.close();
        db.close();
        slip.setmItemDetail(items);
        slip.setsTotal(CsgProviderHelper.Format(1, dTotal));
        // No discount or deposit applies to a transfer, so net and cash both equal the item total;
        // for example, three lines of 100 give a total, net and cash of 300 in the formatted form.
        slip.setsNet(slip.getsTotal());
        slip.setsDiscount("0.00");
        slip.setsDepositAmt("0.00");
        slip.setsPayType("TRANSFER");
        slip.setsCash(slip.getsTotal());
        return slip;
    }
}
