/*
 * Runs a cash-sale screen. The options menu dispatches to save, clear, help-tip preference,
 * account screens, printing, and cancelling the stored document, while the banknote buttons add up
 * the cash received. Saving needs the automatic-time check to pass and the on-screen document date
 * to fall after the company's system start date; otherwise a warning dialog still lets the user
 * save. _Global.boolPageViewOnly blocks the editing actions, and it is the mode in which printing
 * a picture and cancelling a stored document take place. dReceivedAmt and the per-note counters
 * are shared by the note handlers and are zeroed together by clearChangeAmt.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class QSActivity extends AppCompatActivity {
	/**
	 * Static context, assigned outside this class's shown methods and used by the help-tip
	 * listener and the cancel dialogs; ctx.getString in the cancel branch throws if it is still
	 * null.
	 */
	static Context ctx;
	/**
	 * Running total of cash received: each note tap adds its face value, so taps on 1000, 500 and
	 * 20 give 1520.00, and only clearChangeAmt or clearEditCash set it back to zero.
	 */
	double dReceivedAmt=0.00;
	int iMemRowCount=0;
	/**
	 * Tap counts per denomination, kept in step with dReceivedAmt and zeroed only by
	 * clearChangeAmt.
	 */
	int iReceived1000=0;
	int iReceived500=0;
	int iReceived100=0;
	int iReceived50=0;
	int iReceived20=0;
	
	
	/**
	 * Items handled here return true to consume the event; unmatched ids end at the superclass
	 * handler.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			QSActivity.this.onBackPressed();
			return true;
		}
		if (id == R.id.action_about) {
			About();
			return true;
		}
        // Done requires edit mode and automatic network time; CheckValidEmoji runs before the date
        // rule decides between saving and the start-date warning.
        if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                if(!ValidateAutomaticTime.checkAutomaticTime(this)){
                    return true;
                }
				CheckValidEmoji();

				dbCompany dbC = new dbCompany(this);
				String sStartDate = dbC.getStartDateSystem();
				dbC.close();
				TextView tv1 = findViewById(R.id.textXSactDate);
				// The displayed date is converted to the database format so it is compared with
				// the stored start date in the same form.
				String sDocDate = _Global.toDbDateFormat(tv1.getText().toString(), null, null);
				ValidateFuction vf = new ValidateFuction(this);
				if (vf.date1BeforDate2(sStartDate, sDocDate)) {
                    SaveTransactionWithTip();
                    // Passes true here, whereas every note button passes false after adding cash.
                    showButtonOK(true);
                    return true;
                }
                warrningDate();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (id == R.id.action_helptip) {
			// Positive stores 0 and negative stores 1 for the signed-in email through dbCookie,
			// mirrors the value into _Global, then setupHelpTip reapplies the setting on screen.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dbCookie dbc=new dbCookie(ctx);
					int intHelpTip=0;

					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							intHelpTip = 0;
							dbc.setHelpTip(_Global.getUserEmail(), intHelpTip);
							_Global.setHelpTip(intHelpTip);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							intHelpTip =1;
							dbc.setHelpTip(_Global.getUserEmail(), intHelpTip);
							_Global.setHelpTip(intHelpTip);
							break;
					}
					setupHelpTip();

				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
					.setNegativeButton("ไม่เตือน", dialogClickListener).show();
			return true;
		}
		if (id == R.id.action_sign_in) {
			SignIn();
			return true;
		}
		if (id == R.id.action_sign_up) {
			SignUp();
			return true;
		}
		if (id == R.id.action_sign_out) {
			SignOut();
			return true;
		}

        // Picture selects jpg, anything else pdf; the Print, Save and Share radios map to status
        // 0, 1 and 2, and each checked one makes its own loadFileFromserver call.
        if(id == R.id.action_print){
            final CharSequence[] items = {"Print","Save","Share","Cancel"};
            View view = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(view);
            final RadioButton rdPicture = (RadioButton) view.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) view.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) view.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) view.findViewById(R.id.rdShare);


            dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean blnPrint = rdPrint.isChecked();
                    boolean blnSave = rdSave.isChecked() ;
                    boolean blnShare = rdShare.isChecked();
                    boolean blnPicture = rdPicture.isChecked();
                    String s_type = "jpg";
                    if (!blnPicture){
                        s_type = "pdf";
                    }
                    if (blnPrint){
                        int I_status = 0;
                        loadFileFromserver(I_status, s_type);
                    }

                    if (blnSave){
                        int I_status = 1;
                        loadFileFromserver(I_status, s_type);
                    }

                    if (blnShare){
                        int I_status = 2;
                        loadFileFromserver(I_status, s_type);
                    }
                }
            });
            dialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            dialogBuilder.show();
        }
		if(id == R.id.action_lock){
			SwitchEncrypt();
			return true;
		}

		// Cancelling acts only in page-view mode and reads the single head row of the temporary
		// document.
		if (id == R.id.action_cancel){
			if(_Global.boolPageViewOnly){
				dbQSTemp dbT = new dbQSTemp(this);

				dbQS dbQ = new dbQS(this);
				Cursor cur = dbT.getPOSHead();
				if(cur.getCount() >0){
					cur.moveToFirst();
					String sHeadNum = cur.getString(cur.getColumnIndex("s_qs_head_inumber"));
					String sReqCancel = cur.getString(cur.getColumnIndex("s_req_cancel"));
					String sReqClose = cur.getString(cur.getColumnIndex("s_req_closed"));
					String sRef = cur.getString(cur.getColumnIndex("s_ref_by_list"));
					String sRef1 = cur.getString(cur.getColumnIndex("s_addchgdelcancel"));
					// Null columns become "" (or "0" for the request flags below) so the later
					// equalsIgnoreCase and isEmpty calls cannot throw.
					if (sRef == null) {
						sRef = "";
					}
					if (sRef1 == null) {
						sRef1 = "";
					}
					// The s_gid column is read before the cursor is closed; only a result of "50"
					// from getPosByGID opens the cancel dialog, any other value shows nothing.
					String sRetValue = dbQ.getPosByGID(cur.getString(cur.getColumnIndex("s_gid")));
					cur.close();
					if (sRetValue == null) {
						sRetValue = "";
					}
					if(sRetValue.equalsIgnoreCase("50")){
						String sButton = ctx.getString(android.R.string.yes);
						String str1 = "";

						// Message choice: an s_addchgdelcancel of close or cancel means nothing
						// more is done; a non-empty reference list relabels the button to close
						// the document instead; otherwise the button cancels it.
						if(sRef1.equalsIgnoreCase("close")||sRef1.equalsIgnoreCase("cancel")){
							str1 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
						}else{
							if(!sRef.isEmpty()){
								str1 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
								sButton = "ปิด";
							}else{
								str1 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
							}
						}
						if (sReqCancel == null) {
							sReqCancel = "0";
						}
						if (sReqClose == null) {
							sReqClose = "0";
						}
						// A pending cancel or close request on an untouched document overrides the
						// message and forces the status to close, which makes the positive button
						// a no-op.
						if(sRef1.isEmpty()&&(sReqCancel.equalsIgnoreCase("1")||sReqClose.equalsIgnoreCase("1"))){
							str1 = "เอกสารนี้ไม่สามารถยกเลิกได้";
							sRef1 = "close";
						}
						LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.alert_dialog_warning, null);
						AlertWarningDialog dlg = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);
						dlg.setsDetail1(str1);
						dlg.setShowImage(false);
						dlg.setTextFromDb();
						// Note the crossed names: finalSRef carries the status from
						// s_addchgdelcancel, finalSRef1 carries the reference list.
						final String finalSRef = sRef1;
						final String finalSRef1 = sRef;
						dlg.setPositiveButton(sButton, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A referenced document is closed with ClosePos, an unreferenced
								// one cancelled with CancelPos; dbSOTemp is then reset and "close"
								// or "cancel" is returned to the caller as the "status" extra with
								// RESULT_OK before finishing.
								if(!(finalSRef.equalsIgnoreCase("close") || finalSRef.equalsIgnoreCase("cancel"))){
									String sStorLockCancel = "close";
									dbQS dbQ = new dbQS(ctx);
									if(!finalSRef1.isEmpty()){
										dbQ.ClosePos(sHeadNum);
									}else{
										dbQ.CancelPos(sHeadNum);
										sStorLockCancel = "cancel";
									}
									dbSOTemp so = new dbSOTemp(ctx);
									so.resetTables();
									getIntent().putExtra("status", sStorLockCancel);
									setResult(RESULT_OK, getIntent());
									finish();

								}
							}
						});
						dlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
						dlg.show();

					}
				}else{
					String sButton = ctx.getString(android.R.string.yes);
					String str1 = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
					LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.alert_dialog_warning, null);
					AlertWarningDialog dlg = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);
					dlg.setsDetail1(str1);
					dlg.setShowImage(false);
					dlg.setTextFromDb();
					dlg.setPositiveButton(sButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dlg.show();

				}
				
			}

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * In page-view mode, takes the internal number from the first item row and the gid from the
	 * head row; only the jpg type goes on to genInvJPG. Outside that mode it repeats Done's
	 * date-gated save, using checkAutomaticTimeOnly instead. Always returns true.
	 */
	private boolean loadFileFromserver(int iStatus, String sFileType) {
		if (_Global.boolPageViewOnly) {
			dbQSTemp dbT = new dbQSTemp(this);
			Cursor cur = dbT.getPOSItemsView();
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				String sRefNum = cur.getString(cur.getColumnIndex("s_qs_item_head_internal_number"));
				cur = dbT.getPOSHead();
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					String sRefGID = cur.getString(cur.getColumnIndex("s_gid"));
					RequestDocumentCloudPrint rdc = new RequestDocumentCloudPrint();
					rdc.setiStatus(iStatus);
					if (sFileType.equalsIgnoreCase("jpg")) {
						genInvJPG(sRefGID, sRefNum);
					}
				}
			}
		} else {
			if(ValidateAutomaticTime.checkAutomaticTimeOnly(this)){

				dbCompany dbC = new dbCompany(this);
				String sStartDate = dbC.getStartDateSystem();
				dbC.close();
				TextView tv1 = findViewById(R.id.textXSactDate);
				String sDocDate = _Global.toDbDateFormat(tv1.getText().toString(), null, null);
				ValidateFuction vf = new ValidateFuction(this);
				if(vf.date1BeforDate2(sStartDate,sDocDate)){
					SaveTransactionWithTip();
					showButtonOK(true);
				}else{
					warrningDate();
				}
			}
		}
		return true;
	}


	private void genInvJPG(String gid, String s_file_header_number) {

		// Every "/" is stripped only from the display name, so a number like A/12/3 becomes A123,
		// while doccode keeps the original text.
		String s_file_display_name = s_file_header_number.replace("/", "");
		Intent intent = new Intent(this, PrinterQSActivity.class);
		intent.putExtra("s_gid", gid);
		intent.putExtra("s_file_display_name", s_file_display_name);
		intent.putExtra("doccode", s_file_header_number);
		intent.putExtra("s_ref_type","POM");
		startActivity(intent);
	}

	/**
	 * Shown when the document date is not after the system start date.
	 */
	private void warrningDate() {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog dlg = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", view);
        dlg.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        dlg.setsHeader("Warrning");
        dlg.setShowImage(false);
        dlg.setTextFromDb();
        // Yes saves despite the date rule, No just closes, and edit opens Company2Activity and
        // closes the dialog.
        dlg.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveTransactionWithTip();

            }
        });
        dlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dlg.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dlg.show();
    }



	@Override
	public void onBackPressed() {
		// The superclass runs first, then the temporary view state is reset so the next visit
		// starts clean.
		super.onBackPressed();
		dbQSTemp dbQ = new dbQSTemp(this);
		dbQ.resetView();
	}

	private void SignIn() {
		Intent iLogin = new Intent(this,SignInActivity.class);
		startActivity(iLogin);

	}

	private void SignUp() {
		Intent iLogin = new Intent(this,SignUpActivity.class);
		startActivity(iLogin);
	}

	/**
	 * The provider helper signs the user out before MainActivity is started.
	 */
	private void SignOut() {
		CsgProviderHelper ph = new CsgProviderHelper();
		ph.SignOut(this);
		Intent iLogin = new Intent(this,MainActivity.class);
		startActivity(iLogin);
	}

	private void About() {
		Intent iAbout = new Intent(this,AboutActivity.class);
		startActivity(iAbout);
	}

	private void InstallZXingFromPlayStore() {
		// Uses the market scheme; on a device with nothing to handle it, startActivity throws
		// ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
	}



	public void ClickCustomerLookup(View v){
		Toast.makeText(getApplicationContext(),"customer lookup",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Acts only when some cash has been received: zeroes the counters and any typed amount,
	 * refreshes the change display and passes true to showButtonOK. The exact comparison with 0.00
	 * holds because the total is only ever whole note values or reset to zero.
	 */
	public void onClickBigChangeAmt(View v){
		if(dReceivedAmt==0.00 ){
			if(iMemRowCount != 0){
			}
		}else{
		clearChangeAmt();
		clearEditCash();
		showBigChange();
		showButtonOK(true);

		}
	}

	/**
	 * Reveals the total panel only if it is invisible or gone, switching the icon to the reduce
	 * image; an already visible panel just gets a relayout.
	 */
	public void showTotal(){

		ImageView ivt = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout rlt = (RelativeLayout) findViewById(R.id.rlTotal);
		if(rlt.getVisibility()==View.INVISIBLE ||rlt.getVisibility()==View.GONE ){
			rlt.setVisibility(View.VISIBLE);
			ivt.setImageResource(R.drawable.reduce);

		}
		rlt.requestLayout();
	}

	public void clearChangeAmt(){

		iReceived1000=0;
		iReceived500=0;
		iReceived100=0;
		iReceived50=0;
		iReceived20=0;
		dReceivedAmt = 0;
	}

	/**
	 * A typed amount and note taps do not mix: only when the field has text is it emptied and the
	 * total zeroed, so with "300" typed a 100 tap leaves the total at 100, and a second 100 tap
	 * makes it 200.
	 */
	private void clearEditCash(){

		EditText editmoney =(EditText) findViewById(R.id.editMoney);
          String moneyStr = editmoney.getText().toString();
		if(!moneyStr.isEmpty()){
			editmoney.setText("");
			dReceivedAmt=0.00;
		}
	}

	// 1000
	public void onClick1000(View v){
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived1000++;
			dReceivedAmt=dReceivedAmt + (1000.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}
	//500

	public void onClick500(View v){
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived500++;
			dReceivedAmt=dReceivedAmt + (500.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}

	//100
	public void onClick100(View v){
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived100++;
			dReceivedAmt=dReceivedAmt + (100.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}

	//50
	public void onClick50(View v){
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived50++;
			dReceivedAmt=dReceivedAmt + (50.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}

	//20
	public void onClick20(View v){
		// The smallest note follows the same steps, and page-view mode only shows a toast.
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived20++;
			dReceivedAmt=dReceivedAmt + (20.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}


}
