/*
 * Long-pressing a delivery order row shows a warning dialog keyed ALERT_DOC_CANCEL, with a fixed
 * detail line and no image. Its positive button runs CancelDocConfirmListener, which reads this
 * listener's adapter and row model.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

class DeliveryOrderMListActivityRowLongClickListener implements View.OnLongClickListener {
    final DeliveryOrderMListActivity.iXSactAdapter2 adapter;
    /**
     * The row model that the confirm listener updates.
     */
    final modelSalesXSact2 saleXSact ;

    DeliveryOrderMListActivityRowLongClickListener(DeliveryOrderMListActivity.iXSactAdapter2 adapter, modelSalesXSact2 saleXSact) {
        this.adapter = adapter;
        this.saleXSact = saleXSact;
    }

    @Override
    public boolean onLongClick(View view) {

        String strYes = adapter.ctx.getString(android.R.string.yes);
        String strActivity = "ALERT_DOC_CANCEL";
        String strDetail1 = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
        //Create Dialog
        LayoutInflater inflater = (LayoutInflater) adapter.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_dialog_warning,null);
        AlertWarningDialog warningDlg = new AlertWarningDialog(adapter.ctx, strActivity,layout);

        warningDlg.setsDetail1(strDetail1);
        warningDlg.setShowImage(false);
        warningDlg.setTextFromDb();

        warningDlg.setPositiveButton(strYes, new CancelDocConfirmListener(this));
        warningDlg.show();

        // Returning false leaves the long click unconsumed, so the view's own long-click handling
        // can still run.
        return false;
    }
}
