package com.solverex.crystalpos;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ETAX1Activity extends AppCompatActivity {

    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0,
            dVATRate = 7, dVATAmt = 0, dTotalDiffDeposit = 0,
            dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0,
            dDeposit = 0, dDepositBalance = 0;
    
    static Handler mHandlerItemDetails;
    public static Handler mHandlerScanMore;
    int intSelectedItem = 0;
    private Menu menu0;
    //help tip about

    Bundle bundleHelpTipSet = new Bundle();   // send text to help tip dialog
    static Handler mHandlerHelpTip;
    private Runnable SaveLoopRunnable;
    static Context ctx;

    boolean isLock;
    boolean boolInclude = true;

    /**
     * The applied deposit is capped twice, first by the remaining deposit balance and then by the
     * paid total. The result always lies between those limits and num, and reCalculate runs after
     * each change.
     */
    public void setDeposit(double num){
        if (!_Global.boolPageViewOnly) {
            EditText textDepositNum = findViewById(R.id.textDepositNum);
            if (num <= dDepositBalance) {
                if (dTotalPaidAmt >= num) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, num));
                    dDeposit = num;
                    reCalculate();
                } else if (dTotalPaidAmt < num) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= dDepositBalance) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                    dDeposit = dDepositBalance;
                    reCalculate();
                } else if (dTotalPaidAmt < dDepositBalance) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                // This warning shows only when the requested deposit exceeds the balance, even
                // though the value is still clamped silently to the paid total.
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
            EditText textrec = findViewById(R.id.editMoney);
            new CsgProviderHelper();
            // The received-money field is prefilled with the amount still due after the deposit.
            // reCalculate has already refreshed dTotalDiffDeposit at this point.
            textrec.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
        }
    }
    public void reCalculate(){
        if (!_Global.boolPageViewOnly) {
            // The amount still due is the paid total minus the deposit applied. It is clamped at
            // zero so a deposit larger than the total never yields a negative base for VAT.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

            if(dTotalDiffDeposit <= 0){
                dTotalDiffDeposit = 0;
            }

            if (boolInclude) {
                // Inclusive VAT is backed out of a gross amount: with a rate of 7 and a gross of
                // 107, the VAT is 107*7/100/1.07 = 7 and the net is 100.
                dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
                dTempAmt = dTotalDiffDeposit - dVATAmt;
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            } else {
                // Exclusive VAT is added on top of the amount: with a rate of 7 and a base of 100,
                // the VAT is 7 and the total is 107.
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTempAmt = dTotalDiffDeposit + dVATAmt;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            }
            // The change is measured against dTempAmt, which is the net amount in inclusive mode
            // and the gross amount in exclusive mode. CheckChangeAmt repeats this subtraction.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);

            TextView textVATAmt = findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);

            TextView textNetAmt = findViewById(R.id.textNetAmt);

            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            // The big total mirrors the net label: in inclusive mode it shows the amount due
            // including VAT, and in exclusive mode the amount plus VAT.
            textBigTotalAmt.setText(textNetAmt.getText());

            showBigChange();
            showButtonOK(false);
            checkWht();
        }
    }

    public void onClickOK(View v) {
        // Saving is allowed when the change is non-negative, or when its magnitude equals the
        // amount due. That holds when nothing has been received and dTempAmt equals
        // dTotalDiffDeposit, or when both are zero. Otherwise the user must confirm through the
        // warning dialog.
        if ((dChangeAmt >= 0) || ((Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)))) {
            // The save runnable is posted 100 ms later on the current looper rather than run
            // inline. The button is then hidden so a second tap cannot queue another save.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
            v.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
    }


    private void SwitchHelpTip() {
        dbCookie cookie = new dbCookie(ETAX1Activity.this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            cookie.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            cookie.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    private void setupEncrypt() {
        dbCookies dc = new dbCookies(ETAX1Activity.this);
        dc.getLockTrx();
        dc.close();

        // getLockTrx loads _gb.iEncryptTrx. isLock is set to the opposite of the stored
        // state because SwitchEncrypt flips it back, so the call reapplies the current setting
        // rather than changing it.
        isLock = !_gb.iEncryptTrx.equalsIgnoreCase("1");
        SwitchEncrypt();
    }

    private void SwitchEncrypt() {
        dbCookies dc = new dbCookies(ETAX1Activity.this);
        final MenuItem item = menu0.findItem(R.id.action_lock);


        if (!isLock) {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            dc.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            dc.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        dc.close();
        // The flag is flipped only after the preference and the global value are written. Each
        // call therefore toggles between the "1" and "0" states.
        isLock = !isLock;
    }



    private void setupHelpTip() {
        String user = _Global.getUserEmail();
        int helpType = new dbCookie(ETAX1Activity.this).getHelpTip(user);

        final MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(helpType);

        if (helpType == 0) {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // The help-tip dialog reports through this handler. CLICK 2 turns tips off visually and
        // then continues like CLICK 0, which runs the pending action. Any other value cancels the
        // action.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bdl = (Bundle) msg.obj;

                int iClick = bdl.getInt("CLICK");

                if (iClick == 2) {
                    iClick = 0;
                    final MenuItem item = menu0.findItem(R.id.action_helptip);
                    item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iClick == 0) {
                    String s = bdl.getString("ACTION_CODE");
                    runAction(s);
                }
            }
        };
    }

    private void RunByHelpTip(String ActionCode, String Clicked, String Explanation, String Confirmation) {

        // A help-tip value of 0 means tips are on, so the action waits for confirmation in the
        // dialog. Otherwise it runs at once. Null texts fall back to generic wording.
        if (_Global.getHelpTip() == 0) {
            if (ActionCode == null) {
                ActionCode = "None";
            }
            if (Clicked == null) {
                Clicked = "Clicked on : ??";
            }
            if (Explanation == null) {
                Explanation = "That mean...";
            }
            if (Confirmation == null) {
                Confirmation = getString(R.string.helptips_confirm);
            }

            bundleHelpTipSet.putString("ACTION_CODE", ActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", Clicked);
            bundleHelpTipSet.putString("EXPLAINATION", Explanation);
            bundleHelpTipSet.putString("CONFIRMATION", Confirmation);
            openHelpTip(bundleHelpTipSet);


        } else {
            runAction(ActionCode);
        }


    }

    private void runAction(String ActionCode) {

        // An unknown action code does nothing. A null code reaches the switch only when tips are
        // off, and switching on a null String throws a NullPointerException.
        switch (ActionCode) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // This is the same save condition as onClickOK and must be kept in step with it.
                // Unlike onClickOK, no button is hidden here.
                if ((dChangeAmt >= 0) || ((Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)))) {
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                } else {
                    warrningDialog();
                }
                break;

        }
    }

    private void openHelpTip(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        // Any earlier help-tip dialog is removed first, so only one is ever shown under the
        // "dialog" tag.
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        HelpTipDialog dialogFragment = HelpTipDialog.newInstance(ETAX1Activity.this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, b);
        dialogFragment.show(ft, "dialog");
    }


    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String tag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(tag);
            } else {
                // The view tag must hold an integer index as text, or parseInt throws.
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String tag) {
        //show dialog click OK ,Cancel
        bundleHelpTipSet.putString("PARAM1", tag);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item() {
        String tag = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(tag));
        Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {

        // Restore preferences
        SharedPreferences settings = getSharedPreferences("HelpTip", 0);
        SharedPreferences.Editor editor = settings.edit();

        // A value of -1 means the first save ever on this device. That case asks once whether to
        // warn on save and delete, then stores the choice before continuing with the save.
        int radioctr = settings.getInt("firstTime", -1);

        if (radioctr == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The static ctx is used because this listener runs later. It must already be
                    // set when the dialog is answered.
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    setupHelpTip();

                }
            };


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        }else{
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }
        // The flag is written right away, even while the first-time dialog is still open, so the
        // question is never asked again.
        editor.putInt("firstTime",1);
        editor.commit();

    }


    private boolean CheckChangeAmt(){
        boolean boolCheck = false;
        // This recomputes the change from the latest received amount before checking it. A
        // negative change means payment is still short.
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            boolCheck = true;
        } else {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
        }
        return boolCheck;
    }

    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog builder = new AlertWarningDialog(this, "ALERT_DOC_SAVE", dialoglayout);
        builder.setsDetail1("ยืนยันการทำรายการ");
        builder.setsHeader("Warning");
        builder.setShowImage(false);
        builder.setTextFromDb();
        builder.setPositiveButton(android.R.string.yes, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                dialog.cancel();
            }
        });

        builder.setNegativeButton(android.R.string.no, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    public void updateDocRef(String docref, String posheadGid) {
        dbSO so = new dbSO(this);
        dbPOS pos = new dbPOS(this);
        Cursor cTempHead = pos.getPosHead(posheadGid);
        if(cTempHead != null){
            if(cTempHead.getCount()>0){
                cTempHead.moveToFirst();
                // Only the first head row is used, and the s_gid column is read from it.
                so.UpdateDocRef(docref,cTempHead.getString(cTempHead.getColumnIndex("s_gid")),posheadGid);
            }
            cTempHead.close();
        }
        so.close();
        pos.close();
    }



        private void getDataSaveReportSaleByCus(){
        dbPOS pos = new dbPOS(this);
        Cursor c = pos.getPosReport();
        if(c != null){
            int iCount = c.getCount();
            c.moveToFirst();
            if(iCount > 0) {
                    for (int inc = 0; inc < iCount; inc++) {
                        String snameCus = c.getString(c.getColumnIndex("s_pos_head_gperson_name"));
                        double dSaveYTD = c.getDouble(c.getColumnIndex("SaveYTD"));
                        double dSaveLY_YTD = c.getDouble(c.getColumnIndex("SaveLY_YTD"));
                        double dSaveTOTAL_LY = c.getDouble(c.getColumnIndex("SaveTOTAL_LY"));
                        // growth against last year's YTD
                        double dSvaveGROWTH = 0;
                        // Growth is left at 0 when last year's YTD is zero or less, which avoids
                        // dividing by zero. The multiply by 100 and then divide by 100 cancel out,
                        // so the value is a ratio: YTD 120 against 100 gives 0.2.
                        if(dSaveLY_YTD>0) {
                            dSvaveGROWTH = ((dSaveYTD - dSaveLY_YTD) / dSaveLY_YTD) * 100 / 100;
                        }
                        pos.InsertPosReport(snameCus, dSaveYTD, dSaveLY_YTD, dSaveTOTAL_LY, dSvaveGROWTH);
                        c.moveToNext();
                    }
            }
        }
    }

    public void onClickAddItemFromBar(View v) {
        if (!_Global.boolPageViewOnly) {
            // Both handlers are static and replaced on every call. The dialog triggers a refresh,
            // or a further barcode scan, through whichever instances were set last.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };

            // A blank bundle opens the item-details dialog for manual entry. Empty strings mark
            // every field as unset.
            Bundle b = new Bundle();
            b.putString("barcode","");
            b.putString("pdname","");
            b.putString("price","");
            b.putString("qty","");
            b.putString("unit","");
            b.putString("code","");
            getItemDetailsDialog(b);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int item,Bundle bundle) {
        // The selected index is stored so that the details dialog edits this row. RefreshAllItems
        // runs when the dialog signals the handler.
        this.intSelectedItem = item;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }
}
