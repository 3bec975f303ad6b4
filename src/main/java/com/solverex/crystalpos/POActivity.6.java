/*
 * Handles the help-tip gated actions of a sale screen: deleting one item, clearing all items and
 * saving the transaction, each routed through RunByHelpTip. When tips are on (_Global.getHelpTip()
 * == 0), the action's details go into the shared bundleHelpTipSet and a HelpTipDialog is shown.
 * That dialog replies to mHandlerHelpTip, which then calls runAction with the stored action code.
 * When tips are off, runAction runs at once. Saving first compares dChangeAmt with dTotalPaidAmt
 * and may ask for confirmation before SaveLoopRunnable is posted.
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

public class POActivity extends AppCompatActivity{
	
	/**
	 * Static, and used by the first-run save dialog to build a dbCookie, so it must be assigned
	 * before that dialog's buttons are pressed.
	 */
	static Context ctx;
	
	private Menu menu0;
	
	/**
	 * dChangeAmt holds dReceivedAmt minus dTempAmt as set by CheckChangeAmt, and runAction checks
	 * it together with dTotalPaidAmt before saving.
	 */
	double  dTotalPaidAmt = 0.00000000;
	double 	dReceivedAmt = 0.00000000;
	double	dChangeAmt	= 0.00000000;
	double	dTempAmt	= 0.00000000;
	
	/**
	 * One bundle reused by every tip request, so PARAM1 put by DeleteItemWithTip is still there
	 * when Clear1Item reads it after the dialog returns.
	 */
	Bundle bundleHelpTipSet = new Bundle();

	
	/**
	 * Needs menu0 to be set, because findItem is called on it. It also builds mHandlerHelpTip,
	 * which stays null until this method first runs.
	 */
	private void setupHelpTip(){
		String sEmail = _Global.getUserEmail();
		int iHelpTip = new dbCookie(POActivity.this).getHelpTip(sEmail);
		MenuItem mi = menu0.findItem(R.id.action_helptip);
		_Global.setHelpTip(iHelpTip);
		if(iHelpTip == 0){
			//enable
			mi.setIcon(getResources().getDrawable(R.drawable.info_96));
		}else{
			//disable
			mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));	
		}
		// Receives the HelpTipDialog reply as a Bundle in msg.obj. Only CLICK values 0 and 2 reach
		// runAction; any other value does nothing.
		mHandlerHelpTip = new Handler(){
			public void handleMessage(Message msg) {
				Bundle b = (Bundle) msg.obj;
				int iWhat = b.getInt("CLICK");
				// 2 = cancel: switch the tip icon off, then run the action as for 0
				switch(iWhat){
				case 2:	iWhat = 0;
					MenuItem mi = menu0.findItem(R.id.action_helptip);
					mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
					break;
				}
				switch(iWhat){
				case 0:
					String sWhat = b.getString("ACTION_CODE");
					runAction(sWhat);	break;
				}
								
			}
		};
	}
	
	static Handler mHandlerHelpTip;
	
	/**
	 * Null arguments get default texts, but the defaulted "None" code matches no case in runAction
	 * and so does nothing.
	 */
	private void RunByHelpTip(String sWhatToDo, String sClickedOn, String sExplanation, String sWarrning){
		if(_Global.getHelpTip() == 0){
			if(sWhatToDo == null){	sWhatToDo = "None"; }
			if(sClickedOn == null){	sClickedOn = "Clicked on : ??"; }
			if(sExplanation == null){	sExplanation = "That mean..."; }
			if(sWarrning == null){sWarrning = getString(R.string.helptips_confirm);}
			bundleHelpTipSet.putString("ACTION_CODE", sWhatToDo);
			bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
			bundleHelpTipSet.putString("EXPLAINATION", sExplanation);
			bundleHelpTipSet.putString("CONFIRMATION", sWarrning);
			openHelpTip(bundleHelpTipSet);
		}else{
			// With tips off, the code goes straight to runAction without the null default. Because
			// a switch on a null String throws NullPointerException, callers must pass a real
			// code.
			runAction(sWhatToDo);
		}
	}

	//sWhatToDo เอาไว้ Switch ทำ action ครั้งสุดท้าย เมือ OK 
	private void runAction(String sWhatToDo){
		switch(sWhatToDo){
		case "clear_1_item":
			Clear1Item();
			break;
		case "clear_all_item":
			ClearAllItem();
			break;
		case "save_trans":
			// The save goes ahead when the change is zero or more, or when its size equals the
			// total paid. Example: change -20 with total 100 shows the warning, while change -100
			// with total 100 saves. The comparison is exact equality of doubles.
			if(!(dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt))){ 
				//เช้คก่อนว่าเงิน ไม่พอ ไหม
				warrningDialog();
			}else{
				// The save runs 100 ms later on the current thread's looper, the same way the
				// warning dialog's Yes button does it.
				Handler handler = new Handler(Looper.myLooper());
				handler.postDelayed(SaveLoopRunnable, 100);//100 millis
			}
			break;
		
		}
	}
		
	private void openHelpTip(Bundle bundle){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any dialog already shown under the tag "dialog" is removed in the same transaction, so
		// only one tip dialog is open at a time.
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		HelpTipDialog helpTipDialog = HelpTipDialog.newInstance(POActivity.this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle);
		helpTipDialog.show(ft, "dialog");
	}
	
	public void onClickDeleteItem(View v){
		if(!_Global.boolPageViewOnly){
			// The view tag holds the item number as text. A tag that is not a number makes
			// parseInt throw NumberFormatException.
			String tag = (String) v.getTag();
			if(_Global.getHelpTip() == 0){
				DeleteItemWithTip(tag);
			}else{
				deleteItem(Integer.parseInt(tag));
				Toast.makeText(getApplicationContext(), "Delete item "+tag, Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	
	private void DeleteItemWithTip(String sitem){
		bundleHelpTipSet.putString("PARAM1", sitem);
		RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
	}
	
	private void Clear1Item(){
		// Reads the value DeleteItemWithTip stored before the dialog opened. No other path in this
		// class writes PARAM1.
		String sitem = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(sitem));
		Toast.makeText(getApplicationContext(), "Delete item "+sitem, Toast.LENGTH_LONG).show();
	}
	
	private void ClearAllItemWithTip(){
		RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
	}
		
	private void ClearAllItem(){
			ResetItems();
			clearChangeAmt();
			showBigChange();
			showButtonOK(true);
	}
	
	private void SaveTransactionWithTip(){
		SharedPreferences sPTipWarrning = getSharedPreferences("HelpTip", 0);
		SharedPreferences.Editor editor = sPTipWarrning.edit();
		// A value of -1 means the tip question has never been asked for this preferences file.
		int isFirstTime = sPTipWarrning.getInt("firstTime", -1);		
		if(isFirstTime == -1){
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 dbCookie db = new dbCookie(ctx);
					 switch (which) {
				     case DialogInterface.BUTTON_POSITIVE:	//Yes button clicked
				    	 db.setHelpTip(_Global.getUserEmail(), 0);
				    	 _Global.setHelpTip(0); //enable
				    	 RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
				    	 break;
				     case DialogInterface.BUTTON_NEGATIVE: //No button clicked
				    	 db.setHelpTip(_Global.getUserEmail(), 1);
				    	 _Global.setHelpTip(1); //disable
				    	 RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
				    	 break;
				     }
					 // Runs after either button so the menu icon and the handler match the new tip
					 // setting.
					 setupHelpTip();
				 }
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(POActivity.this);	
			builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener).setNegativeButton("ไม่เตือน", dialogClickListener).show();
		}else{
			RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
		}
		// Written right after the dialog is shown rather than when a button is pressed, so the
		// question does not appear again even if the dialog is dismissed without an answer.
		editor.putInt("firstTime", 1);
		editor.commit();
	}
	
		
	private boolean CheckChangeAmt(){
		boolean boolAmt = true;
		// Example: received 100 and owed 80 gives 20 and true. Received 50 gives -30, shows a
		// toast and returns false.
		dChangeAmt = dReceivedAmt - dTempAmt;
		if(!(dChangeAmt >= 0)){
			String sMessage = "ยังไม่ได้ชำระเงิน";
			Toast.makeText(POActivity.this, sMessage, Toast.LENGTH_SHORT).show();
			boolAmt = false;
		}
		return boolAmt;
	}
	
	
	private void warrningDate(){		
		
		LayoutInflater layoutInflater = getLayoutInflater();
		View promptViewLogin = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
		
		AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_START_DATE",promptViewLogin );
		alertWarningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
		alertWarningDialog.setsHeader("Warrning");
		alertWarningDialog.setShowImage(false);
		alertWarningDialog.setTextFromDb();
		alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes continues into the save path, including the first-run tip question.
				SaveTransactionWithTip();
			}
		});
		alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		});
		alertWarningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The neutral button opens Company2Activity and closes this warning without
				// saving.
				Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
				startActivity(intent);
				dialogInterface.cancel();
			}
		});
		alertWarningDialog.show();

	}
	private void warrningDialog(){
		
		LayoutInflater layoutInflater = getLayoutInflater();
		View promptViewLogin = layoutInflater.inflate(R.layout.alert_dialog_warning, null);	
		
		AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE",promptViewLogin );
		alertWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
		alertWarningDialog.setsHeader("Warning");
		alertWarningDialog.setShowImage(false);
		alertWarningDialog.setTextFromDb();
		alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes keeps the short payment and posts SaveLoopRunnable after 100 ms, just as
				// runAction does when the amount is enough.
				Handler handler = new Handler(Looper.myLooper());
				handler.postDelayed(SaveLoopRunnable, 100);//100 millis
				dialog.cancel();
			}
		});
		alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertWarningDialog.show();

	}
	
}
