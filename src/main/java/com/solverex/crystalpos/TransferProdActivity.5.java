/*
 * Handles the options-menu toggles for help tips and transaction encryption, and sends the clear,
 * delete and save actions through an optional help-tip confirmation. A user action goes to a
 * *WithTip method, then to RunByHelpTip. When help tips are on (stored value 0), RunByHelpTip
 * opens a HelpTipDialog that reports back through mHandlerHelpTip, which then calls runAction.
 * When tips are off, RunByHelpTip calls runAction directly. bundleHelpTipSet carries the action
 * code and delete position across that round trip, and menu0 must be assigned before any method
 * that looks up menu items.
 */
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

public class TransferProdActivity extends AppCompatActivity 
{
    /**
     * Built anew by every setupHelpTip call and passed to each HelpTipDialog so the dialog can
     * send its result back.
     */
    static Handler mHandlerHelpTip;
    /**
     * runAction compares dChangeAmt with dTotalPaidAmt to decide whether to save, and
     * CheckChangeAmt sets dChangeAmt to dReceivedAmt minus dTempAmt.
     */
    double dTotalPaidAmt = 0d, dReceivedAmt = 0d, dChangeAmt = 0d, dTempAmt =0d;
    /**
     * Used by the first-save dialog listener to open dbCookie.
     */
    static Context ctx;
    /**
     * Read through findItem by the help-tip and lock methods, so it must hold the inflated menu
     * before they run or they throw a NullPointerException.
     */
    private Menu menu0;
    /**
     * Reused for every tip request, so keys persist between calls; PARAM1 from the latest delete
     * stays until it is overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();

    /**
     * Holds the state the next SwitchEncrypt call moves away from: false makes the next call turn
     * encryption on.
     */
    boolean isLock = false;

    /**
     * Inverts the stored tip flag, where 0 means tips on. It writes the new value to dbCookie for
     * the current user and swaps the icon to match.
     */
    private void SwitchHelpTip()
    {
        dbCookie db = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if ( _Global.getHelpTip() == 0)
        {
            db.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        }
        else
        {
            db.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sets isLock to the opposite of the current flag and then calls SwitchEncrypt, which flips it
     * back. If iEncryptTrx is "1": isLock becomes false, SwitchEncrypt shows the lock icon and
     * stores "1", and isLock ends true. The stored flag is rewritten unchanged, and isLock ends
     * matching it.
     */
    private void setupEncrypt()
    {
        dbCookies db = new dbCookies(this);
        db.getLockTrx();
        db.close();
        if( _gb.iEncryptTrx.equalsIgnoreCase("1") )
        {
            isLock  = false;
        }
        else
        {
            isLock  = true;
        }
        SwitchEncrypt();
    }

    /**
     * Each call applies the state picked by isLock to the icon, the "is_encrypt" store and
     * _gb.iEncryptTrx, then inverts isLock so the next call does the reverse.
     */
    private void SwitchEncrypt()
    {
        dbCookies db = new dbCookies(this);
        MenuItem item = menu0.findItem(R.id.action_lock);
        if ( isLock == false )
        {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        }
        else
        {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        db.close();
        isLock = !isLock;
    }

    /**
     * Loads the user's tip flag into _Global and sets the icon to match, then installs the handler
     * that HelpTipDialog answers through.
     */
    private void setupHelpTip()
    {
        String email = _Global.getUserEmail();
        int iResult = new dbCookie(this).getHelpTip(email);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(iResult);
        if ( iResult == 0 )
        {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        }
        else
        {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // The no-argument Handler binds to the calling thread's looper, so messages are handled on
        // the UI thread when this runs there.
        mHandlerHelpTip = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle bundle = (Bundle) msg.obj;
                int clicked = bundle.getInt("CLICK");

                // CLICK 2 runs the action as if 0 was clicked, and also sets the icon to tips-off.
                // Any CLICK value other than 0 or 2 drops the action.
                if (clicked == 2)
                {
                    clicked = 0;
                    MenuItem item = menu0.findItem(R.id.action_helptip);
                    item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (clicked == 0)
                {
                    String action = bundle.getString("ACTION_CODE");
                    runAction(action);
                }
            }
        };
    }

    /**
     * Missing texts are filled with defaults only on the tip path; the direct path passes sAction
     * unchanged to runAction.
     */
    private void RunByHelpTip(String sAction, String sClicketOn, String sExp, String sConfirm)
    {
        if (_Global.getHelpTip() == 0)
        {
            if ( sAction == null )
            {
                sAction = "None";
            }

            if ( sClicketOn == null )
            {
                sClicketOn = "Clicked on : ??";
            }

            if ( sExp == null )
            {
                sExp = "That mean...";
            }

            if ( sConfirm == null )
            {
                sConfirm = getString(R.string.helptips_confirm);
            }

            bundleHelpTipSet.putString("ACTION_CODE", sAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClicketOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExp);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);

            openHelpTip(bundleHelpTipSet);
        }
        else
        {
            runAction(sAction);
        }

    }

    /**
     * Action codes not listed here are ignored.
     */
    private void runAction(String action)
    {
       switch ( action )
       {
           case "clear_all_item" : ClearAllItem(); break;
           case "clear_1_item" : Clear1Item(); break;
           case "save_trans":
               // Saves when change is zero or more, or when the negative change equals the total
               // paid. For example, change -50 with total paid 50 saves. Change -50 with total
               // paid 80 shows the underpayment warning.
               if (dChangeAmt >= 0 || Math.abs(dChangeAmt)==Math.abs(dTotalPaidAmt)) {
                   // Posting 100 ms later lets the current event and any dialog dismissal finish
                   // before the save loop starts.
                   Handler handlerUI = new Handler(Looper.myLooper());
                   handlerUI.postDelayed( SaveLoopRunnable, 100 );
               } else {
                   warrningDialog();
               }break;
       }

    }

    /**
     * Removes any fragment already tagged "dialog" so only one tip dialog exists, and adds the
     * transaction to the back stack so Back closes the dialog.
     */
    private void openHelpTip( Bundle bundle)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog dialog = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        dialog.show(ft,"dialog");
    }

    /**
     * The view's tag must be a numeric string, otherwise Integer.parseInt throws. View-only pages
     * never delete.
     */
    public void onClickDeleteItem (View view)
    {
        if (_Global.boolPageViewOnly == false)
        {
            String sPos=(String)view.getTag();

            if (_Global.getHelpTip() == 0)
            {
                DeleteItemWithTip (sPos);
            }
            else
            {
                deleteItem (Integer.parseInt(sPos));
                Toast.makeText(getApplicationContext(), "Delete item " + sPos, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip (String sPos)
    {
        // Stored before the tip is shown because Clear1Item reads it later, when the handler calls
        // back.
        bundleHelpTipSet.putString("PARAM1", sPos);
        RunByHelpTip( "clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item()
    {
        String sPos = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sPos));
        Toast.makeText(getApplicationContext(), "Delete item "+ sPos, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip( "clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    private void ClearAllItem()
    {
        ResetItems();

        clearChangeAmt();
        showBigChange();
        showButtonOK( true );
    }

    private void SaveTransactionWithTip()
    {
        // A default of -1 means "firstTime" was never written, so the choice dialog appears only
        // until the flag is committed below.
        SharedPreferences pReff = getSharedPreferences("HelpTip", 0);
        SharedPreferences.Editor editor = pReff.edit();
        int isFirstTime = pReff.getInt("firstTime",-1);

        if ( isFirstTime == -1 )
        {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int type)
                {
                    // Both answers save the choice and then continue the save through
                    // RunByHelpTip, so the transaction proceeds either way.
                    dbCookie db = new dbCookie(ctx);
                    switch (type)
                    {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            db.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            db.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);

                            break;
                    }
                // Runs after either button so the icon and handler reflect the newly stored
                // choice.
                setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        }
        else
        {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }

        // Written on every call, right after the dialog is shown and before it is answered, so the
        // prompt is not offered again even if it is dismissed.
        editor.putInt("firstTime", 1);
        editor.commit();
    }

    /**
     * Received 100 against 80 gives change 20 and returns true. Received 50 gives -30, shows a
     * toast and returns false.
     */
    private boolean CheckChangeAmt()
    {
        boolean result = false;
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt<0)
        {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
        }
        else
        {
            result = true;
        }

        return result;
    }

    /**
     * Yes continues into SaveTransactionWithTip, No only closes the dialog, and the neutral "edit"
     * button opens Company2Activity before closing.
     */
    private void warrningDate()
    {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertWarningDialog= new AlertWarningDialog(this, "ALERT_DOC_START_DATE", alertLayout);
        alertWarningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertWarningDialog.setsHeader("Warrning");
        alertWarningDialog.setShowImage(false);

        alertWarningDialog.setTextFromDb();

        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();}
        });


        alertWarningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });

        alertWarningDialog.show();

    }

    /**
     * Yes schedules SaveLoopRunnable with the same 100 ms delay used in runAction, so an
     * underpayment the user confirms saves the same way as a normal one.
     */
    private void warrningDialog()
    {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertWarningDialog= new AlertWarningDialog(this, "ALERT_DOC_SAVE", alertLayout);
        alertWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
        alertWarningDialog.setsHeader("Warning");
        alertWarningDialog.setShowImage(false);

        alertWarningDialog.setTextFromDb();

        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Handler handlerUI = new Handler ( Looper.myLooper() );
                handlerUI.postDelayed( SaveLoopRunnable, 100 );
                dialog.cancel();
            }
        });
        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();}
        });

        alertWarningDialog.show();

    }

}
