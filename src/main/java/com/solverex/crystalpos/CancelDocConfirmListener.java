/*
 * Handles the positive button of the warning shown for a long-pressed delivery order row. It
 * reloads that row's send status from dbDeliveryOrderM by row id, stores it on the row model and
 * refreshes the list.
 */
package com.solverex.crystalpos;

import android.content.DialogInterface;

class CancelDocConfirmListener implements DialogInterface.OnClickListener {
    final DeliveryOrderMListActivityRowLongClickListener parent;

    CancelDocConfirmListener(DeliveryOrderMListActivityRowLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        String iRowID=String.valueOf(parent.saleXSact.getiRowID());
        dbDeliveryOrderM dbMSalesOrder = new dbDeliveryOrderM(parent.adapter.ctx);
        String sPos = dbMSalesOrder.getPosByID(iRowID);
        parent.saleXSact.setStrSendStatus(sPos);
        parent.adapter.activity.mDataAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
