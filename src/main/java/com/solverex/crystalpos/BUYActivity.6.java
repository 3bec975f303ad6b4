package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Point-of-sale purchase screen. Help-tip mode decides whether save and delete actions first show
 * an explanation dialog or run at once.
 */
public class BUYActivity extends AppCompatActivity {
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    static Context ctx;
    static Handler mHandlerHelpTip;
    Bundle bundleHelpTipSet = new Bundle();
    private Menu menu0;
    boolean isLock = false;
    private void setupEncrypt() {
        dbCookies db = new dbCookies(this);
        db.getLockTrx();
        db.close();

        // A stored value of "1" sets isLock to false here, because SwitchEncrypt flips the flag at
        // its end. The net effect restores the stored state and the matching icon.
        if (_gb.iEncryptTrx.equalsIgnoreCase("1"))
            isLock = false;
        else
            isLock = true;
        SwitchEncrypt();
    }
    /**
     * Needs menu0 to be set first, since findItem is called on it without a null check. The
     * "is_encrypt" setting and _gb.iEncryptTrx are always written together, so they stay equal.
     */
    private void SwitchEncrypt() {
        dbCookies db = new dbCookies(this);
        MenuItem lockMenuItem = menu0.findItem(R.id.action_lock);
        if (!isLock){
            lockMenuItem.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            lockMenuItem.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        db.close();
        // The flip comes last so the branch above acts on the state from before the toggle.
        isLock = !isLock;
    }

    private void setupHelpTip() {
        dbCookie db2 = new dbCookie(this);
        String userEmail = _Global.getUserEmail();
        // A tip value of 0 means help tips are shown. Any other value suppresses them and uses the
        // crossed-out icon.
        int iTipValue = db2.getHelpTip(userEmail);
        MenuItem helpTipMenuItem = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(iTipValue);
        if (iTipValue==0)
            helpTipMenuItem.setIcon(getResources().getDrawable(R.drawable.info_96));
        else {
            helpTipMenuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        // Replaced on every call to setupHelpTip. A dialog opened earlier keeps the handler it was
        // given.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundleReceived = (Bundle) msg.obj;
                int iClicked = bundleReceived.getInt("CLICK");

                String sActionCode;
                // A CLICK of 2 also switches the icon to "no tips" and then runs the action the
                // same way as a CLICK of 0. Other values do nothing.
                if (iClicked == 2) {
                    iClicked = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iClicked == 0) {
                    sActionCode = bundleReceived.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }

    /**
     * Null texts get defaults, but a null actionCode only becomes "None" on the tip path. In the
     * else branch, runAction(null) would throw in the string switch.
     */
    private void RunByHelpTip(String actionCode, String clickOn, String exp, String positiveTxt) {
        if (_Global.getHelpTip()==0) {
            // "None" matches no case in runAction, so confirming such a tip does nothing.
            if (actionCode==null) actionCode="None";
            if (clickOn==null) clickOn="Clicked on : ??";
            if (exp==null) exp="That mean...";
            if (positiveTxt==null) positiveTxt=getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", actionCode);
            bundleHelpTipSet.putString("CLICKED_ON", clickOn);
            bundleHelpTipSet.putString("EXPLAINATION", exp);
            bundleHelpTipSet.putString("CONFIRMATION", positiveTxt);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(actionCode);
        }
    }

    private void runAction(String sActionCode) {
        // Unknown codes fall through silently.
        switch (sActionCode) {
            case "save_trans" :
                // Saves when change is zero or more, or when the shortfall exactly equals
                // dTotalDiffDeposit. For example, change -50 with a deposit difference of 50 saves
                // without a warning.
                if ((dChangeAmt >= 0) || (Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit))) {
                    // The save runnable is posted 100 ms later on the current looper instead of
                    // running inline.
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;
            case "clear_all_item" :
                ClearAllItem();
                break;
            case "clear_1_item" :
                Clear1Item();
                break;
        }
    }

    private void openHelpTip(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already tagged "dialog" is removed first, so only one help tip is shown at a
        // time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        HelpTipDialog newFragment = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(ft, "dialog");
    }

    public void onClickDeleteItem(View v) {
        String sTag;
        // In view-only mode no deletion happens at all.
        if (!_Global.boolPageViewOnly) {
            sTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sTag);
            } else {
                // The view tag must be a numeric string, or parseInt throws.
                deleteItem(Integer.parseInt(sTag));
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    private void DeleteItemWithTip(String sItem) {
        // The item is parked in the shared bundle because the tip callback only carries the action
        // code. Clear1Item reads it back later, so a later delete overwrites any pending one.
        bundleHelpTipSet.putString("PARAM1", sItem);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
    }
    private void Clear1Item() {
        String sItem = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sItem));
        Toast.makeText(getApplicationContext(), "Delete item " + sItem, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
    }
    /**
     * The order resets the items, then the change amount, and only then refreshes the display and
     * the OK button.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        SharedPreferences sp = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // -1 means the preference has never been written. The choice dialog appears only on the
        // first save.
        int iFirstTime = sp.getInt("firstTime", -1);
        if (iFirstTime==-1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the static ctx, which must have been set before the user answers the
                    // dialog.
                    dbCookie db = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Warn button clicked
                            db.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //Don't-warn button clicked
                            db.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // Called after either answer so the icon and handler match the new tip
                    // setting.
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();

        } else {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }
        // Written right away, before the user answers. Closing the dialog without choosing still
        // counts as the first time being done.
        editor.putInt("firstTime",1);
        editor.commit();
    }

    private boolean CheckChangeAmt() {
        // Change is received minus dTempAmt, so 100 received against 80 gives 20. A negative
        // result shows the unpaid toast and returns false.
        dChangeAmt= dReceivedAmt - dTempAmt;
        if (dChangeAmt>=0){
            return true;
        }
        Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
        return false;
    }
    private void warrningDate() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", view);
        alert.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alert.setsHeader("Warrning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        // The positive button only closes the dialog. Only the neutral button opens the company
        // screen.
        alert.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alert.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        alert.setNeutralButton("edit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intentQueueDetail = new Intent(getApplicationContext(), Company2Activity.class);
                        startActivity(intentQueueDetail);
                        dialog.cancel();
                    }
                });

        alert.show();
    }
    private void warrningDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", view);
        alert.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
        alert.setsHeader("Warning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        alert.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The user confirmed saving even though the payment is short, so the same
                        // delayed save as the normal path is posted.
                        new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                        dialog.cancel();
                    }
                });
        alert.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        alert.show();
    }
}
