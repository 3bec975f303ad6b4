package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class SaleCreditNoteActivity extends AppCompatActivity {
	static Context     ctx;

	double dReceivedAmt = 0.0;
	int iMemRowCount = 0;

	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;
	int intCUACCCount1 = 0;
	String s;

	EditText edtCUACC1;

	private void add1RecAddress(String text0)
	{
		final RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.llCUACCList1);

		TextView roweditText = new TextView(this);
		LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lprams.setMargins(6, 0, 0, 0);
		roweditText.setLayoutParams(lprams);
		roweditText.setVisibility(View.GONE);
		// The view id comes from the current time cast to int, so two rows added within the same
		// millisecond get the same id.
		roweditText.setId((int) System.currentTimeMillis());

		roweditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter is the insert index for the next row, so it must drop when a row is
				// removed; otherwise later addView calls would pass an index past the child count.
				intCUACCCount1--;
				RelativeLayout parent = (RelativeLayout) v.getParent();
				parent.removeView(v);

				// Redraw is posted rather than called directly so it runs after the removal has
				// been applied to the layout.
				layout1.post(new Runnable() {
					@Override
					public void run() {
						RedrawLayout();
					}
				});
			}
		});

		text0 = text0.trim();
		roweditText.setText(text0);
		roweditText.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
		// Rows are inserted at the running counter and the counter is then incremented, keeping
		// rows in the order they were added.
		layout1.addView(roweditText,intCUACCCount1++);
		layout1.post(new Runnable() {
			@Override
			public void run() {
				RedrawLayout();
			}
		});

		// The input is reset to a single space, not an empty string.
		edtCUACC1.setText(" ");
	}

	/**
	 * When setText is true the clipboard text replaces the view's text; otherwise it is inserted
	 * at the cursor, which requires v to be an EditText.
	 */
	public void paste(View v, boolean setText) {
		// Below API 11 only the older text clipboard exists; newer versions read the first item of
		// the primary clip.
		if (Build.VERSION.SDK_INT < 11) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.getText() != null) {
				if (setText) {
					((TextView) v).setText(clipboard.getText());
				} else {
					((EditText) v).getText().insert(((EditText) v).getSelectionStart(), clipboard.getText());
				}
			}
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			// nothing to paste when the clipboard is empty
			if (clip == null || clip.getItemCount() == 0) {
				return;
			}
			ClipData.Item item = clip.getItemAt(0);
			if (item.getText() != null) {
				if (setText) {
					((TextView) v).setText(item.getText());
				} else {
					((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
				}

			}
		}
	}


	private Menu menu0;

	@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		this.menu0 = menu;
		// In view-only mode the print menu with a cancel action is shown instead of the edit menu.
		if (!_Global.boolPageViewOnly) {
			getMenuInflater().inflate(R.menu.menu_edit, menu);

			// The lock and clear actions are hidden but still looked up, because setupEncrypt and
			// SwitchEncrypt change the lock item's icon through menu0.
			RefreshPayment3();
			MenuItem pic = menu.findItem(R.id.action_lock);
			MenuItem clear = menu.findItem(R.id.action_clear);
			pic.setVisible(false);
			clear.setVisible(false);
			setupEncrypt();
			setupHelpTip();

		} else {
			getMenuInflater().inflate(R.menu.menu_print, menu);
			MenuItem cancel = menu.findItem(R.id.action_cancel);
			cancel.setVisible(true);
		}

		return true;
	}
	private void CheckValidEmoji() {
		EditText edt1 = (EditText)findViewById(R.id.editInv);
		EditText edt2 = (EditText)findViewById(R.id.editReturnRemark);
		AppHelper.removeEmoji(edt1);
		AppHelper.removeEmoji(edt2);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		} else
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (id == R.id.action_about) {
			About();
			return true;
		}
		if (id == R.id.action_done) {
			if (!_Global.boolPageViewOnly) {

				// Saving stops silently when automatic device time is off, since the start-date
				// check below depends on the device clock.
				if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;

				if (!ValidateInput()) return true;
				CheckValidEmoji();
				dbCompany dbc = new dbCompany(this);
				String s1 = dbc.getStartDateSystem();
				dbc.close();
				TextView t = (TextView) findViewById(R.id.textXSactDate);
				String sActDate = t.getText().toString();
				String s2 = _Global.toDbDateFormat(sActDate,null,null);

				ValidateFuction vd = new ValidateFuction(this);
				// A transaction dated before the company's system start date is not saved
				// directly; the warning dialog lets the user save anyway or edit company settings.
				Boolean bb = vd.date1BeforDate2(s1,s2);
				if (bb) {
					SaveTransactionWithTip();
					showButtonOK(true);
				}else{
					warrningDate();
				}
			} else {
				Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
				return true;
		}

		if (id == R.id.action_clear) {
			if (!_Global.boolPageViewOnly) {
				ClearAllItemWithTip();
			} else {
				Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		if (id == R.id.action_helptip) {
			DialogInterface.OnClickListener
					dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							dbCookie dbc = new dbCookie(SaleCreditNoteActivity.this.ctx);
							dbc.setHelpTip(_Global.getUserEmail(), 0);
							_Global.setHelpTip(0);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							dbCookie dbc2  = new dbCookie(SaleCreditNoteActivity.this.ctx);
							dbc2.setHelpTip(_Global.getUserEmail(), 1);
							_Global.setHelpTip(1);
							break;
					}
					setupHelpTip();
				}
			};

			// Set up the alert builder

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			String sHelpTip = "แจ้งเตือน" + "\n" +
					"1.เมื่อทำการ save" + "\n" +
					"2.เมื่อทำการลบรายการ" ;

			builder.setMessage(sHelpTip)
					.setPositiveButton("เตือน", dialogClickListener)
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
		if (id == R.id.action_print) {

			// This array is never read; the choice comes from the radio buttons in the dialog
			// layout.
			final CharSequence[] items = {"Print", "Save", "Share","Cancel"};
			LayoutInflater inflater = this.getLayoutInflater();
			View alertLayout = inflater.inflate(R.layout.alert_dialog_file, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			//setView
			builder.setView(alertLayout);
			final RadioButton rdPicture = (RadioButton) alertLayout.findViewById(R.id.rdPicture);
			final RadioButton rdPrint = (RadioButton) alertLayout.findViewById(R.id.rdPrint);
			final RadioButton rdSave = (RadioButton) alertLayout.findViewById(R.id.rdSave);
			final RadioButton rdShare = (RadioButton) alertLayout.findViewById(R.id.rdShare);


			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean bPrint = rdPrint.isChecked();
					boolean bSave = rdSave.isChecked();
					boolean bShare = rdShare.isChecked();
					String fileName;
					if (!rdPicture.isChecked()){
						fileName = "pdf";
					} else {
						fileName = "jpg";
					}
					// Print, save and share map to download status 0, 1 and 2; the picture radio
					// chooses jpg, otherwise pdf.
					if (bPrint) { loadFileFromserver(0,fileName); }
					if (bSave) {loadFileFromserver(1,fileName); }
					if (bShare) {loadFileFromserver(2,fileName); }

				}
			});
			builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			// No return follows, so after the dialog is shown control falls through to the
			// remaining checks and then to the super call.
			builder.show();

		}
		if (id == R.id.action_lock) {
			SwitchEncrypt();
			return true;
		}
		if (id == R.id.action_cancel) {
			if (_Global.boolPageViewOnly) {
				dbSCNTemp dbt = new dbSCNTemp(this);
				dbSCN dbPos = new dbSCN(this);
				Cursor c1 = dbt.getPOSHead();
				if (c1.getCount()>0) {
					c1.moveToFirst();
					final String sHeadNum               = c1.getString(c1.getColumnIndex("s_scn_head_inumber"));
					String sReqCancel                   = c1.getString(c1.getColumnIndex("s_req_cancel"));
					String sReqCloseRefByList           = c1.getString(c1.getColumnIndex("s_req_closed"));
					String sReferenceBy                 = c1.getString(c1.getColumnIndex("s_ref_by_list"));
					String sStatus                      = c1.getString(c1.getColumnIndex("s_addchgdelcancel"));
					String sInvGID                      = c1.getString(c1.getColumnIndex("s_scn_head_inv_gid"));
					String sCashCredit                  = c1.getString(c1.getColumnIndex("s_scn_head_cash_or_credit"));
					 // Null columns are replaced with defaults so the equalsIgnoreCase and isEmpty
					 // checks below cannot throw.
					 if (sCashCredit == null)         sCashCredit    = "1";
					 if (sInvGID == null)         sInvGID    = "";
					 if (sReferenceBy == null)         sReferenceBy    = "";
					 if (sStatus == null)         sStatus    = "";
					String sHead = dbPos.getPosByGID(c1.getString(c1.getColumnIndex("s_gid")));
					c1.close();
					 if (sHead == null) sHead = "";


					// Only a document whose header lookup returns "50" can be cancelled or closed
					// here; any other value falls back to default menu handling with no dialog.
					if (!sHead.equalsIgnoreCase("50")) return super.onOptionsItemSelected(item);

					String btnText = "";

					String sMessage = "";
					// The three branches are exclusive and checked in order: an already closed or
					// cancelled document only re-posts, a document referenced by others can only
					// be closed, and anything else is cancelled outright.
					if (sStatus.equalsIgnoreCase("close") || sStatus.equalsIgnoreCase("cancel") )
					{
						btnText = ctx.getString(android.R.string.yes);
						sMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
					} else
					if (!sReferenceBy.isEmpty()){
						btnText = "ปิด";
						sMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
					} else {
						btnText = ctx.getString(android.R.string.yes);
						sMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
					}

					LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = li.inflate(R.layout.alert_dialog_warning, null);
					final AlertWarningDialog dialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
					dialog.setsDetail1(sMessage);
					dialog.setShowImage(false);
					dialog.setTextFromDb();
					final String sACDC = sStatus;
					final String sRefList = sReferenceBy;
					final String sRefGID = sInvGID;
					final String sIsCashCredit = sCashCredit;
					dialog.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
								dbSCN dbs1 = new dbSCN(SaleCreditNoteActivity.this.ctx);
								dbs1.RefreshPost(sHeadNum);
								dbs1.close();
							} else {
								dbSCN dbPos = new dbSCN(SaleCreditNoteActivity.this.ctx);
								String sStatus = "cancel";
								if (!sRefList.isEmpty()) {
									dbPos.ClosePos(sHeadNum);
									sStatus="close";
								} else {
									dbPos.CancelPos(sHeadNum);
									// Cancelling releases the invoice this note points at; the
									// reference is cleared from the cash table when the
									// cash/credit flag is "1" (also the default when the column is
									// null), otherwise from the credit table.
									if (!sRefGID.isEmpty()) {
										if (sIsCashCredit.equalsIgnoreCase("1")) {
											dbPOS dbs1 = new dbPOS(SaleCreditNoteActivity.this.ctx);
											dbs1.clearINVRef(sRefGID, sHeadNum);
										} else {
											dbPOSCredit dbs2 = new dbPOSCredit(SaleCreditNoteActivity.this.ctx);
											dbs2.clearINVRef(sRefGID, sHeadNum);
										}
									}

								}

								Intent intent = SaleCreditNoteActivity.this.getIntent();
								intent.putExtra("status", sStatus);
								// The "status" extra goes into the activity's own intent, and that
								// same intent is returned, so the caller receives "cancel" or
								// "close".
								setResult(RESULT_OK, SaleCreditNoteActivity.this.getIntent());
								SaleCreditNoteActivity.this.finish();
							}
						}
					});

					dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});


					dialog.show();

				}
				else
				{
					String btnText = ctx.getString(android.R.string.yes);
					LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = li.inflate(R.layout.alert_dialog_warning, null);
					final AlertWarningDialog dialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
					dialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
					dialog.setShowImage(false);
					dialog.setTextFromDb();
					dialog.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Do nothing but close the dialog
							dialog.dismiss();
						}
					});
					dialog.show();
				}

			}
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean loadFileFromserver(int downloadStatus,String fileType) {

		// In view-only mode only the jpg path does anything; in edit mode this runs the same
		// validate-and-save flow as the done action, regardless of the arguments.
		if (_Global.boolPageViewOnly) {
			dbSCNTemp dbt = new dbSCNTemp(this);
			Cursor cItems = dbt.getPOSItemsView();
			if (cItems.getCount() > 0) {
				// The item cursor is read without moveToFirst, so this depends on getPOSItemsView
				// returning a cursor that is already positioned on a row.
				String sInumberHead = cItems.getString(cItems.getColumnIndex("s_scn_item_head_internal_number"));
				Cursor c1 = dbt.getPOSHead();
				RequestDocumentCloudPrint b = new RequestDocumentCloudPrint();
				b.setiStatus(downloadStatus);
				if (c1.getCount()>0){

					String gID              = c1.getString(c1.getColumnIndex("s_gid"));
					if (fileType.equalsIgnoreCase("jpg")) {
						genInvJPG(gID, sInumberHead);
					}
				}
			}
		}else {

			if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;

			dbCompany dbc = new dbCompany(this);
			String s1 = dbc.getStartDateSystem();
			dbc.close();
			TextView t = (TextView) findViewById(R.id.textXSactDate);
			String sActDate = t.getText().toString();
			String s2 = _Global.toDbDateFormat(sActDate,null,null);

			ValidateFuction vd = new ValidateFuction(this);
			Boolean bb = vd.date1BeforDate2(s1,s2);
			if (bb) {
				SaveTransactionWithTip();
				showButtonOK(true);
			}else{
				warrningDate();
			}
		}
		return true;
	}


	private void genInvJPG(String sGID,String sInumberHead) {
		CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
		boolean isCash = ckCash.isChecked();
		// Slashes are removed from the document number so it can be used as a file display name.
		String s1 = sInumberHead.replace("/","");
		Intent intent = new Intent(this, PrinterSCNLayoutActivity.class);
		intent.putExtra("s_gid", sGID);
		intent.putExtra("s_file_display_name",s1);
		intent.putExtra("doccode",sInumberHead);
		// The extra carries the inverse of the cash checkbox, so true means credit.
		intent.putExtra("s_scn_head_cash_or_credit", !isCash);
		intent.putExtra("s_ref_type","RI");
		startActivity(intent);
	}

	boolean isLock;
	private void setupEncrypt() {
		dbCookies dbc = new dbCookies(this);
		dbc.getLockTrx();
		dbc.close();
		// isLock is set to the opposite of the stored state because SwitchEncrypt flips it: a
		// stored "1" gives false, and SwitchEncrypt then shows the lock icon, writes "1" and
		// leaves isLock true.
		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}
		SwitchEncrypt();
	}

	/**
	 * Each call toggles the state and persists it as "is_encrypt" "1" or "0"; it needs menu0 to be
	 * set, so it can only run after the options menu has been created.
	 */
	private void SwitchEncrypt() {
		dbCookies dbookie = new dbCookies(this);
		MenuItem pic = menu0.findItem(R.id.action_lock);
		if (!isLock) {
			pic.setIcon(getResources().getDrawable(R.drawable.lock));
			dbookie.setString("is_encrypt", "1");
			_gb.iEncryptTrx = "1";

		} else {
			pic.setIcon(getResources().getDrawable(R.drawable.unlock));
			dbookie.setString("is_encrypt", "0");
			_gb.iEncryptTrx = "0";

		}
		dbookie.close();
		isLock = !isLock;
	}

	private void warrningDate() {
		LayoutInflater inflater = this.getLayoutInflater();
		final View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
		final AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",alertLayout);
		dialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
		dialog.setsHeader("Warrning");
		dialog.setShowImage(false);
		dialog.setTextFromDb();
		dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				SaveTransactionWithTip();
			}
		});

		dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent( getApplicationContext(), Company2Activity.class);
				startActivity(intent);
				dialog.cancel();
			}
		});


		dialog.show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The temporary view data is reset after the activity has already started finishing.
		new dbSCNTemp(this).resetView();
	}

	private void SignIn() {
		Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
		startActivity(intent);
	}
	private void SignUp() {
		Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
		startActivity(intent);
	}
	private void SignOut() {
		CsgProviderHelper psh = new CsgProviderHelper();
		psh.SignOut(this);
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
	}

	private void About() {
		Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
		startActivity(intent);
	}


	private void InstallZXingFromPlayStore() {
		Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.zxing.client.android"));
		startActivity(i);
	}



	public void ClickCustomerLookup(View view) {
		Toast.makeText(getApplicationContext(),"customer lookup",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public void onClickBigChangeAmt(View view) {

		// A zero received amount means there is nothing to reset, so the big-change display is not
		// shown.
		if (dReceivedAmt == 0) return;


		clearChangeAmt();
		clearEditCash();
		showBigChange();
		showButtonOK(true);


	}

	/**
	 * Clears the note counts for each denomination together with the total, so a later entry
	 * starts from zero.
	 */
	public void clearChangeAmt(){

		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;

		dReceivedAmt = 0.0;
	}


}
