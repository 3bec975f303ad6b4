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
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

// This file shows one part of the SaleCreditNoteActivity class. This part handles deposits,
// totals and VAT recalculation, the help tip flow, and the running of deferred actions such as
// clearing items or saving a transaction. The members used here but declared elsewhere are:
//   public void clearChangeAmt()
//   public void showBigChange()
//   private void RefreshHeader()
//   private void deleteItem(int i)
//   private void ResetItems()
//   public void showButtonOK(boolean z)
//   private void RefreshAllItems()
//   private void RefreshPayment3()
public class SaleCreditNoteActivity extends AppCompatActivity {

    private Menu menu0;

    static Context ctx;
    private Runnable SaveLoopRunnable;

    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;

    boolean boolInclude = true;

    static Handler mHandlerHelpTip;
    Bundle bundleHelpTipSet = new Bundle();


    public void setDeposit(double dDepositX) {

        // In view-only mode the deposit is not touched and nothing is recalculated.
        if(!_Global.boolPageViewOnly) {

        EditText editText = (EditText) findViewById(R.id.textDepositNum);

        // The deposit can never exceed the available deposit balance or the total paid. An
        // over-balance request is first shown as the balance, then overwritten by the request or
        // the total paid, and it still shows the warning toast. With balance 50, paid 80 and
        // request 60, the deposit becomes 60.
        if (!(dDepositX <= dDepositBalance)) {
            editText.setText(CsgProviderHelper.Format(1,dDepositBalance));
            // In both branches the deposit is capped at dTotalPaidAmt. Each path ends in
            // reCalculate so the totals and the change stay consistent with the new deposit.
            if (dTotalPaidAmt >= dDepositX) {
                editText.setText(CsgProviderHelper.Format(1,dDepositX));
                dDeposit = dDepositX;
                reCalculate();
            } else if (dTotalPaidAmt < dDepositX) {
                editText.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                dDeposit = dTotalPaidAmt;
                reCalculate();
            }
            Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (dTotalPaidAmt >= dDepositX) {
                editText.setText(CsgProviderHelper.Format(1,dDepositX));
                dDeposit = dDepositX;
                reCalculate();
            } else if (dTotalPaidAmt < dDepositX) {
                editText.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                dDeposit = dTotalPaidAmt;
                reCalculate();
            }
        }

        }   // if(!_Global.boolPageViewOnly)

    }

    public void reCalculate() {
        if(!_Global.boolPageViewOnly) {

            if (boolInclude) {
                // VAT-inclusive mode extracts the VAT already inside dTotalPaidAmt rather than
                // adding it. With rate 7 and paid 107: (7*107/100)/(107/100) = 7, leaving 100
                // earned. dTotalPaidAmt itself is not changed on this branch.
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((dVATRate + 100.0) / 100.0);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalPaidAmt - dVATAmt;
            } else {
                // VAT-exclusive mode adds VAT on top and grows dTotalPaidAmt in place, so each
                // call compounds the total again. With rate 7 and paid 100, the first call gives
                // 107 and a second call gives 114.49.
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt += dVATAmt;
            }

            // The amount still owed after the deposit is floored at zero, so a deposit larger than
            // the total never shows as a negative balance.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }

            // A negative change means the customer received less than the balance owed. runAction
            // checks the sign of this value before saving.
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));

            showBigChange();
            // Any recalculation hides the OK button. clearing all items shows it again.
            showButtonOK(false);

        }
    }

    public void onClickOK(View view) {
        // Saving runs on this thread's looper after a short delay instead of inline. The button is
        // hidden at once so it cannot start the save a second time.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(SaveLoopRunnable, 100);
        view.setVisibility(View.GONE);
    }


    private void SwitchHelpTip() {
        dbCookie cookie = new dbCookie(this);
        final MenuItem item = menu0.findItem(R.id.action_helptip);
        // A help-tip value of 0 means tips are on. The stored setting is flipped, but _Global
        // keeps the old value until setupHelpTip reloads it.
        int iHelpTip = _Global.getHelpTip();
        if (iHelpTip == 0) {
            cookie.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            cookie.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    private void setupHelpTip() {
        String sEmail = _Global.getUserEmail();
        int iHelpTip;

        dbCookie cookie = new dbCookie(this);
        iHelpTip = cookie.getHelpTip(sEmail);
        final MenuItem item = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip);

        if (iHelpTip == 0) {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Replies from the help-tip dialog come back here. CLICK 0 runs the pending action. CLICK
        // 2 also runs it and switches the icon to tips-off. Any other value cancels the action.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle) msg.obj;
                int HelpTipClick = bundle.getInt("CLICK");

                // CLICK 2 is folded into 0 so the check below runs the action for both.
                if (HelpTipClick == 2) {
                    HelpTipClick = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (HelpTipClick == 0) {
                    String sAction = bundle.getString("ACTION_CODE");
                    runAction(sAction);
                }

            }
        };


    }

    private void RunByHelpTip(String theActionCode,
                              String theClickedOn,
                              String theExplanation,
                              String theConfirmation) {

        // With tips on, the action is deferred until the dialog confirms it through
        // mHandlerHelpTip. With tips off, it runs at once. Null texts are replaced with defaults
        // so the dialog always has content.
        if (_Global.getHelpTip() == 0) {
            if(theActionCode == null) theActionCode = "None";
            if(theClickedOn == null) theClickedOn = "Clicked on : ??";
            if(theExplanation == null) theExplanation = "That mean...";
            if(theConfirmation == null) theConfirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", theActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", theClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", theExplanation);
            bundleHelpTipSet.putString("CONFIRMATION", theConfirmation);

            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(theActionCode);
        }
    }

    private void runAction(String sAction) {
        // A null action code would throw here, which is why RunByHelpTip substitutes "None" on the
        // tip path. Unknown codes do nothing.
        switch (sAction) {
            case "clear_1_item":
                Clear1Item();
                break;

            case "clear_all_item":
                ClearAllItem();
                break;

            case "save_trans":
                // Saving goes ahead straight away when change is non-negative, or when the
                // magnitude of change equals the balance owed, as happens when nothing was
                // received. Any other underpayment goes through the warning dialog first.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                    return;
                }
                break;
        }
    }

    private void openHelpTip(Bundle bundle) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Any dialog already tagged "dialog" is removed first, so only one help tip is shown at a
        // time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        DialogFragment newFragment = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(fragmentTransaction, "dialog");
    }


    public void onClickDeleteItem(View view) {
        if (!_Global.boolPageViewOnly) {
            String sData = (String) view.getTag();

            if (_Global.getHelpTip() == 0) {
                // The item index is stashed in bundleHelpTipSet as PARAM1 so that Clear1Item can
                // read it back after confirmation. A newer delete overwrites the pending index.
                DeleteItemWithTip(sData);
            } else {
                // The view tag must hold a decimal index. Otherwise parseInt throws.
                deleteItem(Integer.parseInt(sData));

                Toast.makeText(getApplicationContext(), "Delete item " + sData, Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String sParam1) {
        bundleHelpTipSet.putString("PARAM1", sParam1);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item() {
        // This reads the index stored by DeleteItemWithTip. It relies on that call having come
        // before this one.
        String sData = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sData));

        Toast.makeText(getApplicationContext(), "Delete item " + sData, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    private void ClearAllItem() {
        // Items are reset before the change and header are refreshed, so the refreshed views
        // reflect the empty list.
        ResetItems();

        clearChangeAmt();  //  Reset Data
        showBigChange();
        showButtonOK(true);

        RefreshHeader();
        RefreshAllItems();

        RefreshPayment3();

    }

    private void SaveTransactionWithTip() {

        SharedPreferences pref = getSharedPreferences("HelpTip", 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();

        // Only on the first save is the user asked whether to keep tips on. The answer is stored
        // for the user through dbCookie before the save action is routed.
        if (pref.getInt("firstTime", -1) == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The static ctx is used here, so it must already be set when the dialog is
                    // clicked.
                    dbCookie cookie = new dbCookie(ctx);
                    switch (whichButton) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // This reloads the stored setting into _Global and reinstalls the handler
                    // after the choice.
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String sMsg = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage(sMsg).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp), null);
        }

        // The first-time flag is written as soon as the question is shown, not when it is
        // answered. Dismissing the dialog therefore skips the question from then on.
        editor.putInt("firstTime", 1);
        editor.commit();
    }

    private void warrningDialog() {

        View viewWarning = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", viewWarning);
        alert.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        alert.setsHeader("Warning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        // Confirming the warning saves despite the underpayment, using the same delayed runnable
        // as the normal save.
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });

        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.show();
    }



}
