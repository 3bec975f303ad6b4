package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class SaleOrderReservActivity extends AppCompatActivity {

    /**
     * This is static, so it holds the handler of the latest activity that called setupHelpTip.
     * openHelpTip passes it to the dialog, so setupHelpTip must run first.
     */
    static Handler mHandlerHelpTip;

    double dTotalDiffDeposit = 0; //ยอดรวมมูลค่าส่วนต่าง With Deposit
    double dReceivedAmt = 0; //จำนวนเงิน ที่ลูกค้าจ่าย
    double dChangeAmt = 0; //จำนวนเงิน ที่ทอน
    double dTempAmt = 0;

    Bundle bundleHelpTipSet = new Bundle();

    private Menu menu0;

    private Runnable SaveLoopRunnable;

    private void setupHelpTip() {
        String sUserEmail = _Global.getUserEmail();
        dbCookie DbCookie = new dbCookie(this);
        int HelpTip = DbCookie.getHelpTip(sUserEmail);

        // menu0 must already be set from the options menu, or findItem here throws.
        MenuItem it = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(HelpTip);
        // Help tip 0 means tips are on. Then actions go through the dialog before they run, and
        // any other value runs them at once.
        if (HelpTip == 0) {
            it.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            it.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        // The handler gets the help-tip dialog's reply. CLICK 2 stops the tips and resets the menu
        // icon, then falls through as step 0. So both 0 and 2 run the action stored under
        // ACTION_CODE, and any other value does nothing.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message Message) {
                int nClick = 0;
                Bundle b = (Bundle) Message.obj;
                int nCurrentStep = b.getInt("CLICK");
                if (nCurrentStep == 2) {  //StopHelpTip
                    nCurrentStep = 0;
                    // Reset ด้วย
                    MenuItem it = menu0.findItem(R.id.action_helptip);
                    it.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                nClick = nCurrentStep;
                if (nClick == 0) {
                    String sCodeAction = b.getString("ACTION_CODE");
                    runAction(sCodeAction);
                }
            }
        };
    }

    /**
     * When tips are on, each null text gets a default before the bundle is shown. When tips are
     * off, sCodeAction goes straight to runAction, and a null there throws inside the switch.
     */
    private void RunByHelpTip(String sCodeAction, String sClickedOn, String sExplain, String sConfirm) {
        if (_Global.getHelpTip() == 0) {
            if (sCodeAction == null) {
                sCodeAction = "None";
            }
            if (sClickedOn == null) sClickedOn = "Clicked on : ??";
            if (sExplain == null) sExplain = "That mean...";
            if (sConfirm == null) sConfirm = getString(R.string.helptips_confirm);
            // The bundle is shared and kept between calls, so keys set earlier stay. PARAM1 from
            // an earlier delete stays until it is overwritten.
            bundleHelpTipSet.putString("ACTION_CODE", sCodeAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExplain);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sCodeAction);
        }
    }

    private void runAction(String sCodeAction) {
        // An unknown code such as the default "None" matches no case and does nothing.
        switch (sCodeAction) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // Save goes ahead when the change is zero or positive, or when the shortfall
                // equals the deposit difference exactly. With a deposit difference of 500 and a
                // change of -500, it saves without asking. Any other shortfall opens the confirm
                // dialog instead.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit))
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                else
                    warrningDialog();
                break;
        }
    }

    private void openHelpTip(Bundle bundle) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Any open dialog with tag "dialog" is removed first, so only one help tip shows at a
        // time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        int theme = android.R.style.Theme_Holo_Light_Dialog;
        fragmentTransaction.addToBackStack(null);
// Create and show the dialog.
        HelpTipDialog.newInstance(
                this, mHandlerHelpTip, 0, theme, bundle).show(fragmentTransaction, "dialog");
    }

    ///Buddon Clicked
    public void onClickDeleteItem(View view) {
        // In view-only mode, deleting is refused and only a toast is shown.
        if (_Global.boolPageViewOnly == false) {
            String tag = (String) view.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(tag);
            } else {
                // The view tag must hold an integer item number, or parseInt throws.
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        } else Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    private void DeleteItemWithTip(String sItemNo) {
        // The item number is stored before the tip opens, because Clear1Item reads it back from
        // the bundle after the user confirms.
        bundleHelpTipSet.putString("PARAM1", sItemNo);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item() {
        // This needs PARAM1 set by DeleteItemWithTip. If it is missing, parseInt fails on null.
        String sItemNo = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sItemNo));
        Toast.makeText(getApplicationContext(), "Delete item " + sItemNo, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp), null);
    }

    private boolean CheckChangeAmt() {
        // This overwrites the dChangeAmt that the save check in runAction reads. For example,
        // received 1000 minus temp 1200 gives -200, which returns false.
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            return true;
        } else {
            Toast.makeText(SaleOrderReservActivity.this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void warrningDialog() {
        View viewAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(SaleOrderReservActivity.this, "ALERT_DOC_SAVE", viewAlert);
        alertWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        alertWarningDialog.setsHeader("Warning");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();
        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Save is posted 100 ms later on this looper, the same as the direct save path in
                // runAction.
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertWarningDialog.show();
    }
}
