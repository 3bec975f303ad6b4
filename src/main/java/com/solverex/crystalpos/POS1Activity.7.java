/*
 * Runs part of a point-of-sale screen: it toggles a stored transaction-encryption flag shown as a
 * lock icon, and it sends save and delete actions through optional help tips. Actions enter
 * through RunByHelpTip. With tips on, it opens a HelpTipDialog carrying a bundle that holds the
 * action code, and the dialog answers through mHandlerHelpTip, which calls runAction. With tips
 * off, it calls runAction at once. bundleHelpTipSet is shared so values put in before a dialog
 * opens are still there after it. menu0 must already hold the options menu before setupEncrypt or
 * setupHelpTip run, since both look up items in it.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class POS1Activity extends AppCompatActivity {

    private Menu menu0;
    private Runnable SaveLoopRunnable;
    static Context ctx;

    double dTotalDiffDeposit = 0;
    double dChangeAmt = 0;

    Bundle bundleHelpTipSet = new Bundle();
    static Handler mHandlerHelpTip;

    boolean isLock;

    /**
     * isLock is set to the inverse of the stored flag because SwitchEncrypt flips it. With
     * iEncryptTrx "1", isLock becomes false, SwitchEncrypt writes "1" again with the lock icon and
     * leaves isLock true, so this re-applies the current setting rather than changing it.
     */
    private void setupEncrypt() {
        dbCookies dbCook = new dbCookies(this);
        dbCook.getLockTrx();
        dbCook.close();

        if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            isLock = false;
        } else {
            isLock = true;
        }

        SwitchEncrypt();

    }

    /**
     * Writes the encryption state opposite to isLock to the "is_encrypt" cookie, to
     * _gb.iEncryptTrx and to the menu icon, so every later call toggles the setting.
     */
    private void SwitchEncrypt() {
        dbCookies dbCook = new dbCookies(this);

        MenuItem menuItem = menu0.findItem(R.id.action_lock);
        if (!isLock) {
            menuItem.setIcon(getResources().getDrawable(R.drawable.lock));
            dbCook.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";

        } else {
            menuItem.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbCook.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        dbCook.close();
        // Flipped last so that isLock stays true exactly while encryption is on, ready for the
        // next toggle.
        isLock = !isLock;

    }

    /**
     * A stored help-tip value of 0 means tips are on. It is copied to _Global, where RunByHelpTip
     * and onClickDeleteItem read it.
     */
    private void setupHelpTip() {
        String sEmail = _Global.getUserEmail();
        dbCookie dbCookie = new dbCookie(this);

        int iHelpTip = dbCookie.getHelpTip(sEmail);

        MenuItem menuItem = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip);  /* save to global */
        if (iHelpTip == 0) {
            menuItem.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            menuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // The no-argument Handler binds to the looper of the calling thread. It is rebuilt on
        // every call, including after the first-time prompt.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = (Bundle) msg.obj;
                int iClick = b.getInt("CLICK");
                // CLICK 2 switches the icon to tips-off and is then treated like 0, so the action
                // still runs. It changes only the icon here, not the stored setting.
                if (iClick == 2) {
                    iClick = 0;
                    MenuItem menuItem = menu0.findItem(R.id.action_helptip);
                    menuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                // Any CLICK value other than 0 or 2 leaves the action unrun.
                if (iClick == 0) {
                    String sCodeActive = b.getString("ACTION_CODE");
                    runAction(sCodeActive);

                }
            }
        };
    }

    private void RunByHelpTip(String sCodeActive, String sClick, String sExplainship, String sAlert) {
        if (_Global.getHelpTip() == 0) {

            // Null texts are replaced with defaults so the dialog bundle never carries nulls. Only
            // sAlert falls back to a string resource.
            if (sCodeActive == null)
                sCodeActive = "None";
            if (sClick == null)
                sClick = "Clicked on : ??";
            if (sExplainship == null)
                sExplainship = "That mean...";
            if (sAlert == null)
                sAlert = this.getString(R.string.helptips_confirm);

            // The shared bundle is reused, not recreated, so PARAM1 put in by DeleteItemWithTip
            // survives until Clear1Item reads it.
            bundleHelpTipSet.putString("ACTION_CODE", sCodeActive);
            bundleHelpTipSet.putString("CLICKED_ON", sClick);
            bundleHelpTipSet.putString("EXPLAINATION", sExplainship);
            bundleHelpTipSet.putString("CONFIRMATION", sAlert);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sCodeActive);
        }

    }

    /**
     * Codes that match no case do nothing. A null code throws, as a switch on a String does.
     */
    private void runAction(String sCodeActive) {
        switch (sCodeActive) {

            case "save_trans":
                // A negative change means too little was paid. For example, dChangeAmt -20 with
                // dTotalDiffDeposit 20 has equal magnitudes and saves directly, while -20 with 50
                // shows the warning first.
                boolean isChange = dChangeAmt >= 0;
                if (!isChange && (Math.abs(dChangeAmt) != Math.abs(dTotalDiffDeposit))) {
                    warrningDialog();
                } else {
                    // The save is not run inline. SaveLoopRunnable is posted 100 ms later on the
                    // current looper.
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                }
                break;

            case "clear_all_item":
                ClearAllItem();
                break;

            case "clear_1_item":
                Clear1Item();
                break;
        }

    }

    private void openHelpTip(Bundle b) {
        // Any dialog already tagged "dialog" is removed first so only one tip is shown, and the
        // transaction goes on the back stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        HelpTipDialog.newInstance(
                this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, b)
                .show(ft, "dialog");

    }

    public void onClickDeleteItem(View view) {
        if (!_Global.boolPageViewOnly) {
            // The view tag must be a String holding an integer, or parseInt throws
            // NumberFormatException.
            String sItem = (String) view.getTag();

            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sItem);
            } else {
                deleteItem(Integer.parseInt(sItem));
                Toast.makeText(getApplicationContext(), "Delete item " + sItem, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String sItem) {
       // The item index is stored before the tip opens because the handler passes only the action
       // code, and Clear1Item reads the index back.
       bundleHelpTipSet.putString("PARAM1", sItem);
        RunByHelpTip("clear_1_item", this.getString(R.string.helptips_click_delete_item), this.getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item() {
        String sItem = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sItem));
        Toast.makeText(getApplicationContext(), "Delete item " + sItem, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), this.getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    /**
     * Clears the items and the change amount first, then refreshes the change display, OK button,
     * header, item list and payment views.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
        RefreshHeader();
        RefreshAllItems();
        RefreshPayment3();
    }


    private void SaveTransactionWithTip() {
        SharedPreferences pref = getSharedPreferences("HelpTip", 0);
        SharedPreferences.Editor editor = pref.edit();

        // A missing "firstTime" key (-1) means the user has never been asked, so a one-time choice
        // dialog sets the tip preference before saving.
        if (pref.getInt("firstTime", -1) == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Relies on the static ctx already holding a valid context. Both buttons store
                    // the choice and then go on to the save through RunByHelpTip.
                    dbCookie dbCookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", POS1Activity.this.getString(R.string.helptips_click_save_transaction), POS1Activity.this.getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", POS1Activity.this.getString(R.string.helptips_click_save_transaction), POS1Activity.this.getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // Refreshes the tip icon and recreates the handler to match the newly stored
                    // choice.
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String s = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage(s)
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {

            RunByHelpTip("save_trans", this.getString(R.string.helptips_click_save_transaction), this.getString(R.string.helptips_click_save_transaction_exp), null);
        }

        // Written on both branches, so the first-time dialog appears at most once even if it is
        // dismissed without a choice. commit writes synchronously.
        editor.putInt("firstTime", 1);  //codes to execute once
        editor.commit();
    }


    /**
     * Shown by runAction when the payment falls short. Yes posts the same delayed SaveLoopRunnable
     * as a direct save, and No only closes the dialog.
     */
    private void warrningDialog() {
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(POS1Activity.this, "ALERT_DOC_SAVE", alertLayout);
        dialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();

        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                arg0.cancel();
            }
        });

        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });

        dialog.show();
    }

}
