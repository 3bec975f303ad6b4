/*
 * Gates item deletion, clearing all items and saving a transaction behind an optional help tip.
 * When _Global.getHelpTip() is 0, RunByHelpTip packs the action code and its texts into the shared
 * bundleHelpTipSet and opens a HelpTipDialog wired to mHandlerHelpTip; otherwise it calls
 * runAction straight away. The same bundle also carries the row tag under PARAM1 from
 * DeleteItemWithTip to Clear1Item, so the tag must be stored before the "clear_1_item" action
 * runs. Saving is always deferred by posting SaveLoopRunnable 100 ms later, either directly or
 * after the user confirms a warning about a short payment.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class BuyCreditNoteActivity extends AppCompatActivity {

    /**
     * Static, so the first-run dialog listener's dbCookie uses whatever context was last stored
     * here, not necessarily this instance.
     */
    static Context ctx = null;
    static Handler mHandlerHelpTip = null;

    /**
     * Compared in runAction against dChangeAmt by absolute value to decide whether a negative
     * change may be saved without a warning.
     */
    double dTotalDiffDeposit = 0.0d;
    double dChangeAmt = 0.0d;
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * The same runnable is posted from runAction and from the warning dialog's Yes button, so both
     * paths run the same save.
     */
    private Runnable SaveLoopRunnable;

    /**
     * A null argument only gets a default text in the help-tip branch; in the direct branch
     * sAction is passed to runAction unchanged. Earlier bundle keys such as PARAM1 stay in the
     * bundle because it is reused rather than recreated.
     */
    private void RunByHelpTip(String sAction, String sClickOn, String sExp, String sConfirm){

        if (_Global.getHelpTip() == 0){ // open help
            if (sAction == null)
                sAction = "None";
            if (sClickOn == null)
                sClickOn = "Clicked on : ??";
            if (sExp == null)
                sExp = "That mean...";
            if (sConfirm == null)
                sConfirm = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", sAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClickOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExp);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);

            openHelpTip(bundleHelpTipSet);
        }else { // run action
            runAction(sAction);
        }
        return;
    }

    private void runAction(String sActionCode) {
        // An unknown action code matches no case and does nothing.
        switch (sActionCode){
            case "save_trans":{
                // Saves without a warning when change is zero or positive, or when its size equals
                // the deposit difference exactly. Example: change -50 with difference 50 saves;
                // change -20 with difference 50 opens the warning.
                if (this.dChangeAmt >= 0
                        || (Math.abs(this.dChangeAmt) == Math.abs(this.dTotalDiffDeposit ))){
                    // The handler is bound to the calling thread's looper, so the save runs on
                    // that thread after the 100 ms delay.
                    Handler mHandlerSaveLoop = new Handler(Looper.myLooper());
                    mHandlerSaveLoop.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
            }
            break;
            case "clear_1_item": {
                Clear1Item();
            }
            break;
            case "clear_all_item": {
                ClearAllItem();
            }
            break;

        }
    }



    private void openHelpTip(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Any tip dialog already shown under the "dialog" tag is removed in the same transaction,
        // so only one tip is on screen at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        int style = android.R.style.Theme_Holo_Light_Dialog;

        // Create and show the dialog.
        DialogFragment newFragment = HelpTipDialog.newInstance(BuyCreditNoteActivity.this, mHandlerHelpTip, 0, style, bundle);
        newFragment.show(ft, "dialog");
        return;
    }



    ///////// Delete item////////
    public void onClickDeleteItem(View v) { //click on item delete
        // In view-only mode nothing is deleted and only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            String sTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) { // help tip
                DeleteItemWithTip(sTag);
            } else { //clear item
                // The view tag must be a decimal integer string; any other tag makes parseInt
                // throw NumberFormatException.
                int iRemove = Integer.parseInt(sTag);

                deleteItem(iRemove);

                // print txt easy way
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        return;
    }

    private void DeleteItemWithTip(String sTag){
        String sField1 = "PARAM1";
        // Stored before the tip opens because Clear1Item later reads the row only from this bundle
        // key, not from the view.
        this.bundleHelpTipSet.putString(sField1, sTag);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),null);
        return;
    }

    private void Clear1Item(){
        String sField1 = "PARAM1";
        String sTag = this.bundleHelpTipSet.getString(sField1);
        // Depends on PARAM1 having been set by DeleteItemWithTip; if it is absent, sTag is null
        // and parseInt throws.
        int iRemove = Integer.parseInt(sTag);

        deleteItem(iRemove);

        // print txt easy way
        Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
    }

    ///////// Delete All item////////
    private void ClearAllItemWithTip(){

        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp), null);
        return;
    }

    private void ClearAllItem(){
        // The data is reset and the change cleared first, so the refresh calls that follow redraw
        // from the emptied state.
        this.ResetItems();
        this.clearChangeAmt();
        this.showBigChange();
        this.showButtonOK(true);
        this.RefreshHeader();
        this.RefreshAllItems();
        this.RefreshPayment3();
    }
    ///////// Save transaction ////////
    private void SaveTransactionWithTip(){


        //------------------------------------------------
        SharedPreferences pref = getSharedPreferences("HelpTip", 0 );
        SharedPreferences.Editor editor = pref.edit();
        // -1 means the prompt has never been answered in this preferences file; any other value
        // skips straight to the save tip.
        int firstTime = pref.getInt("firstTime", -1);

        if(firstTime == -1) {
            // first run: ask whether help tips should be shown
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The user's choice is stored per email through dbCookie and mirrored into
                    // _Global before RunByHelpTip reads it, so the save continues in the newly
                    // chosen mode.
                    dbCookie cookie = new dbCookie(ctx);
                    String email = _Global.getUserEmail();
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            cookie.setHelpTip( email, 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            cookie.setHelpTip( email, 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // Runs after either button.
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(BuyCreditNoteActivity.this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();

        }else {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp), null);
        }
        // Written as soon as the prompt is shown, because show() does not wait for an answer, so
        // closing the prompt without choosing still stops it from appearing again.
        editor.putInt("firstTime", 1);
        editor.commit();
        //------------------------------------------------

        return;
    }

    /**
     * Shown when the paid amount leaves a negative change; Yes posts the same delayed save, and No
     * only closes the dialog.
     */
    private void warrningDialog(){


        LayoutInflater inflater = getLayoutInflater();
        //set layout View
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog dbWarning = new AlertWarningDialog(BuyCreditNoteActivity.this, "ALERT_DOC_SAVE", view);

        dbWarning.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");

        dbWarning.setsHeader("Warning");
        dbWarning.setShowImage(false);
        dbWarning.setTextFromDb();

        dbWarning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Handler mHandlerSaveLoop = new Handler(Looper.myLooper());
                mHandlerSaveLoop.postDelayed(SaveLoopRunnable, 100);

                dialog.cancel();
            }
        });

        dbWarning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();

            }
        });
        dbWarning.show();

        return;
    }



}
