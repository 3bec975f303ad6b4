/*
 * Drives a purchase-order entry and view screen: the action-bar menu saves (after time and date
 * checks), clears, sets the help-tip preference, signs in or out, prints or exports, and cancels
 * or closes a saved document. The rest of the screen is a cash-tendering pad with banknote
 * counters, a change display, barcode scans and a customer-details dialog. When
 * _Global.boolPageViewOnly is set, a document is only being viewed: editing actions show a toast
 * instead, while print and cancel work only in that mode. The static ctx and mHandlerCustomer are
 * shared with dialog and database callbacks that run outside the activity's own methods.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class POActivity extends AppCompatActivity {
	/**
	 * Static context used by the help-tip listener, the cancel dialogs and the dbPO created in the
	 * cancel confirmation, in place of this activity.
	 */
	static Context ctx;
	/**
	 * Created in onClickCustomerDetails; any message it receives triggers RefreshHeader, whatever
	 * the message holds.
	 */
	static Handler mHandlerCustomer;
	/**
	 * Records which scan was launched last: 2 from ScanProdBarcode, 3 from ScanCustomerBarcode,
	 * the same value passed as the code to BarcodeLibZxing.onScan.
	 */
	static int iSCAN = 2;

	/**
	 * Amount due; showBigChange subtracts it from the received total to get the change.
	 */
	double dTotalPaidAmt = 0;
	double dReceivedAmt = 0;
	/**
	 * Received total minus amount due; the change label shows it only when positive.
	 */
	double dChangeAmt = 0;
	int iMemRowCount = 0;
	/**
	 * Banknote counts; calBank turns them into dReceivedAmt, and clearChangeAmt resets them all to
	 * zero.
	 */
	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;
	String addChgDelCancel = "";
	/**
	 * Cash and credit portions; showBigChange adds them into dReceivedAmt and may recompute the
	 * credit part.
	 */
	double dReceivedCashAmt = 0;
	double dReceivedCreditAmt = 0;

	/**
	 * Branches that handle an item return true to consume it; the print branch and the cancel
	 * branch fall through to super.onOptionsItemSelected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.

		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.action_about) {
			About();
			return true;
		} else if (id == R.id.action_done) {
			// Save runs only when all checks pass in this order: not view-only, automatic time on,
			// ValidateInput true, and job date not before the system start date; each failure
			// returns early with nothing saved.
			if (!_Global.boolPageViewOnly) {
				// Check Date Time
				if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POActivity.this)) {
					return true;
				}
				//Validate
				if (!ValidateInput())
					return true;

				dbCompany db = new dbCompany(POActivity.this);
				String sSysDate = db.getStartDateSystem();
				db.close();

				// The displayed job date is converted to the database format so it can be compared
				// with the start date read from dbCompany.
				TextView jobDate =((TextView) findViewById(R.id.textXSactDate));
				String sJobDate = jobDate.getText().toString();
				//DataBase Date Format
				sJobDate = _Global.toDbDateFormat(sJobDate, null, null);

				// When date1BeforDate2 holds, the transaction is saved and the OK button is shown;
				// otherwise only the date warning appears.
				if (new ValidateFuction(this).date1BeforDate2(sSysDate, sJobDate)) {
					// SAVE
					SaveTransactionWithTip();
					showButtonOK(true);
				} else {
					//Warning DATE
					warrningDate();
				}
			} else {
				Toast.makeText(POActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
			return true;
		} else if (id == R.id.action_clear) {
			if (!_Global.boolPageViewOnly) {
				ClearAllItemWithTip();
			} else {
				Toast.makeText(POActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
			return true;
		} else if (id == R.id.action_helptip) {
			// Positive stores help tip 0 and negative stores 1, both in dbCookie under the user's
			// email and in _Global, so the choice persists; setupHelpTip then reapplies it.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dbCookie db = new dbCookie(ctx);
					switch (which) {

						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							db.setHelpTip(_Global.getUserEmail(), 0);
							_Global.setHelpTip(0);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							db.setHelpTip(_Global.getUserEmail(), 1);
							_Global.setHelpTip(1);
							break;

					}
					setupHelpTip();
				}

			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
					.setPositiveButton("เตือน", dialogClickListener)
					.setNegativeButton("ไม่เตือน", dialogClickListener).show();
			return true;
		} else if (id == R.id.action_sign_in) {
			SignIn();
			return true;
		} else if (id == R.id.action_sign_up) {
			SignUp();
			return true;
		} else if (id == R.id.action_sign_out) {
			SignOut();
			return true;
		} else if (id == R.id.action_print) {

			// The dialog's radio buttons pick the format (picture gives jpg, anything else pdf)
			// and the action: print, save and share call loadFileFromserver with 0, 1 and 2
			// respectively.
			LayoutInflater factory = getLayoutInflater();
			View view = factory.inflate(R.layout.alert_dialog_file, null);

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setView(view);
			final RadioButton rdPicture = (RadioButton) view.findViewById(R.id.rdPicture) ;
			final RadioButton rdPrint = (RadioButton) view.findViewById(R.id.rdPrint) ;
			final RadioButton rdSave = (RadioButton) view.findViewById(R.id.rdSave) ;
			final RadioButton rdShare = (RadioButton) view.findViewById(R.id.rdShare) ;

			alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// print file
					String sFormat = "pdf";
					boolean boolPrint = rdPrint.isChecked();
					boolean boolSave = rdSave.isChecked();
					boolean boolShare = rdShare.isChecked();
					if(!rdPicture.isChecked()) {
						sFormat = "pdf";
					} else {
						sFormat = "jpg";
					}
					if(boolPrint) loadFileFromserver(0 , sFormat);
					if(boolSave) loadFileFromserver(1, sFormat);
					if(boolShare) loadFileFromserver(2, sFormat);

				}
			});

			alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alert.show();
		} else if (id == R.id.action_lock) {
			SwitchEncrypt();
			return true;
		} else if (id == R.id.action_cancel) {
			// Cancel acts only on a document being viewed; the head cursor decides which dialog
			// appears.
			if (_Global.boolPageViewOnly) {
				dbPO dbPos = new dbPO(POActivity.this);
				//Check Status
				Cursor crHead = dbPos.getPOSHead();
				int iCountHead = crHead.getCount();
				if(iCountHead>0) {
					crHead.moveToFirst();
					String sHeadNum = crHead.getString(crHead.getColumnIndex("s_po_head_inumber"));
					crHead.getString(crHead.getColumnIndex("s_req_cancel"));
					crHead.getString(crHead.getColumnIndex("s_req_closed"));
					String sRefByList = crHead.getString(crHead.getColumnIndex("s_ref_by_list"));
					String sAddChgDelCancel = crHead.getString(crHead.getColumnIndex("s_addchgdelcancel"));
					// Missing column values become empty strings so the equalsIgnoreCase and
					// isEmpty checks below cannot throw.
					if (sRefByList == null) sRefByList = "";
					if (sAddChgDelCancel == null) sAddChgDelCancel = "";
					String sDocType = dbPos.getPosByGID(crHead.getString(crHead.getColumnIndex("s_gid")));
					crHead.close();
					if (sDocType == null) sDocType = "";
					// The cancel dialog is offered only when getPosByGID returns "50"; for any
					// other type nothing happens.
					if(sDocType.equalsIgnoreCase("50")) {
						String sMessage = "";
						String sPositive = ctx.getString(android.R.string.yes);
						// Message choice: an already closed or cancelled document gets a notice
						// only; a document with a non-empty reference list is closed, with the
						// positive button relabelled; any other is cancelled.
						if (sAddChgDelCancel.equalsIgnoreCase("close")
								|| sAddChgDelCancel.equalsIgnoreCase("cancel")) {
							sMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
						} else if (!sRefByList.isEmpty()) {
							sPositive = "ปิด";
							sMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
						} else {
							sMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
						}

						LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.alert_dialog_warning, null);
						final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

						alert.setsDetail1(sMessage);
						alert.setShowImage(false);
						alert.setTextFromDb();
						// Final copies let the anonymous listener read these values after this
						// method returns.
						final String sHeadNumTmp = sHeadNum;
						final String sRefByListTmp = sRefByList;
						final String sACDC = sAddChgDelCancel;
						alert.setPositiveButton(sPositive, new DialogInterface.OnClickListener() {
							// For example, a head with s_ref_by_list "PO1" and s_addchgdelcancel
							// "" calls ClosePos and returns status "close"; with an empty list it
							// calls CancelPos and returns "cancel".
							public void onClick(DialogInterface dialog, int which) {
								// Documents already closed or cancelled are left as they are
								if (!sACDC.equalsIgnoreCase("close")
										&& !sACDC.equalsIgnoreCase("cancel")) {
									dbPO dbPosS = new dbPO(POActivity.ctx);
									String sResult = "close";
									if (!sRefByListTmp.isEmpty()) {
										dbPosS.ClosePos(sHeadNumTmp);
									} else {
										sResult = "cancel";
										dbPosS.CancelPos(sHeadNumTmp);
									}

									// The status rides on the intent that launched this screen and
									// goes back with RESULT_OK, and finish then closes the screen.
									getIntent().putExtra("status", sResult);
									setResult(RESULT_OK, getIntent());
									finish();
								}
							}
						});

						alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
						alert.show();
					}
				} else {
					// No head row: the dialog only reports that cancelling is not possible, and
					// its button just dismisses it.
					String sPositive = ctx.getString(android.R.string.yes);
					LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.alert_dialog_warning, null);
					final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

					alert.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
					alert.setShowImage(false);
					alert.setTextFromDb();

					alert.setPositiveButton(sPositive, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					alert.show();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * In view-only mode it reads the first item's internal number and the head gid, and only the
	 * jpg format goes on to open the printer screen; in edit mode it runs the same save path as
	 * the done action. It returns true on every path.
	 */
	private boolean loadFileFromserver(int iStatus, String sFormat) {

		if (_Global.boolPageViewOnly) {
			dbPO dbPos = new dbPO(POActivity.this);
			Cursor crPo = dbPos.getPOSItemsView();
			Cursor crHead;
			int iCount = crPo.getCount();
			if (iCount > 0) {
				String sPo_item_head_internal_number = crPo.getString(crPo.getColumnIndex("s_po_item_head_internal_number"));
				crHead = dbPos.getPOSHead();
				if (crHead.getCount() > 0) {
					String sPo_head_gid = crHead.getString(crHead.getColumnIndex("s_gid"));
					new RequestDocumentCloudPrint().setiStatus(iStatus);
					if (sFormat.equalsIgnoreCase("jpg")) {
						String sDocCode = sPo_item_head_internal_number;
						genInvJPG(sPo_head_gid, sDocCode);
					}

				}

			}
		} else {
			// Check Date Time
			if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POActivity.this)) {
				return true;
			}

			dbCompany db = new dbCompany(POActivity.this);
			String sSysDate = db.getStartDateSystem();
			db.close();

			TextView jobDate =((TextView) findViewById(R.id.textXSactDate));
			String sJobDate = jobDate.getText().toString();
			//DataBase Date Format
			sJobDate = _Global.toDbDateFormat(sJobDate, null, null);

			if (new ValidateFuction(this).date1BeforDate2(sSysDate, sJobDate)) {
				// SAVE
				SaveTransactionWithTip();
				showButtonOK(true);
			} else {
				//Warning DATE
				warrningDate();
			}
		}
		return true;
	}

	private void genInvJPG(String sPo_head_gid, String sPo_item_head_internal_number) {
		// Slashes are removed for the display name only, so "PO/01/7" becomes "PO017" while
		// doccode keeps "PO/01/7".
		String sFileDisplayName = sPo_item_head_internal_number.replace("/","");
		Intent i = new Intent(POActivity.this, PrinterPOActivity.class);
		i.putExtra("s_gid", sPo_head_gid);
		i.putExtra("s_file_display_name", sFileDisplayName);
		i.putExtra("doccode", sPo_item_head_internal_number);
		// The fixed "POM" type tells PrinterPOActivity which kind of document it receives,
		// alongside the gid.
		i.putExtra("s_ref_type", "POM");
		startActivity(i);
	}

	/**
	 * Reads line by line and appends "\n" after each, so non-empty output always ends with a
	 * newline, even when the input did not, and an empty stream gives "". The reader is closed
	 * before returning.
	 */
	public static String convertStreamToString(InputStream is)
			throws Exception {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Reads the whole file at filePath as text through convertStreamToString, then closes the file
	 * stream.
	 */
	public static String getStringFromFile(String filePath) throws Exception {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		fin.close();
		return ret;
	}

	@Override
	public void onBackPressed() {
		// The view state in dbPO is reset after the default back handling.
		super.onBackPressed();
		dbPO dbPos = new dbPO(POActivity.this);
		dbPos.resetView();
	}

	private void SignIn() {
		Intent i;
		i = new Intent(this, SignInActivity.class);
		startActivity(i);
	}

	private void SignUp() {
		Intent i;
		i = new Intent(this, SignUpActivity.class);
		startActivity(i);
	}

	private void SignOut() {
		// Signs out through CsgProviderHelper, then opens MainActivity.
		CsgProviderHelper helper = new CsgProviderHelper();
		helper.SignOut(this);
		Intent i;
		i = new Intent(this, MainActivity.class);
		startActivity(i);
	}

	private void About() {
		Intent i;
		i = new Intent(this, AboutActivity.class);
		startActivity(i);
	}

	private void InstallZXingFromPlayStore() {
		// Opens the store listing for the ZXing barcode scanner app through a market: URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
		startActivity(intent);
	}

	public void ClickCustomerLookup(View view) {
		Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
	}

	public void onClickBigChangeAmt(View view) {
		// Acts only once something has been received: it zeroes the note counters and the cash
		// field, then recomputes change and shows the OK button.
		if (dReceivedAmt != 0) {
			clearChangeAmt();
			clearEditCash();
			showBigChange();
			showButtonOK(true);
		}
	}

	/**
	 * Resets only the note counters and dReceivedAmt; dReceivedCashAmt and dReceivedCreditAmt keep
	 * their values.
	 */
	public void clearChangeAmt() {
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;
		dReceivedAmt = 0;
	}

	private void clearEditCash() {
		EditText editMoneyCash = (EditText) findViewById(R.id.editMoney);
		// The field is cleared, and the received amount reset, only when it holds text.
		if (!editMoneyCash.getText().toString().isEmpty()) {
			editMoneyCash.setText("");
			dReceivedAmt = 0;
		}
	}

	private void calBank() {
		// Example: two 1000s, one 500 and three 20s give 2000 + 500 + 60 = 2560, replacing the
		// amount added by the caller.
		dReceivedAmt = 20 * iReceived20 + 50 * iReceived50 + 100 * iReceived100 + 500 * iReceived500 + 1000 * iReceived1000;
	}

	/**
	 * Each note handler follows the same order: count the note, recompute from counters, refresh
	 * change and total, then hide the OK button until the sale is confirmed.
	 */
	public void onClick1000(View view) {
		if (!_Global.boolPageViewOnly) {
				iReceived1000 += 1;
				dReceivedAmt += 1000;
				calBank();
				showBigChange();
				showTotal();
				showButtonOK(false);
			} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick500(View view) {
		if (!_Global.boolPageViewOnly) {
				iReceived500 += 1;
				dReceivedAmt += 500;
				calBank();
				showBigChange();
				showTotal();
				showButtonOK(false);
			} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick100(View view) {
		if (!_Global.boolPageViewOnly) {
				iReceived100 += 1;
				dReceivedAmt += 100;
				calBank();
				showBigChange();
				showTotal();
				showButtonOK(false);
			} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick50(View view) {
		if (!_Global.boolPageViewOnly) {
				iReceived50 += 1;
				dReceivedAmt += 50;
				calBank();
				showBigChange();
				showTotal();
				showButtonOK(false);
			} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick20(View view) {
		if (!_Global.boolPageViewOnly) {
				iReceived20 += 1;
				dReceivedAmt += 20;
				calBank();
				showBigChange();
				showTotal();
				showButtonOK(false);
			} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void showBigChange() {
		// The received total comes from the cash and credit portions, not from the note counters.
		dReceivedAmt = (double) (dReceivedCashAmt + dReceivedCreditAmt);
		dChangeAmt = dReceivedAmt - dTotalPaidAmt;
		Boolean boolCashSelect = ((CheckBox) findViewById(R.id.radioCash)).isChecked();
		Boolean boolCreditSelect = ((CheckBox) findViewById(R.id.radioCredit)).isChecked();
		EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
		//แบ่งรับ
		if (boolCashSelect && boolCreditSelect
				) {// Split
			if (dReceivedCashAmt <= dTotalPaidAmt) {
				// Credit covers what the cash does not
				dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;
			} else if (dReceivedCashAmt > dTotalPaidAmt) {
				dReceivedCreditAmt = 0;
			}
			dReceivedAmt = (double) (dReceivedCashAmt + dReceivedCreditAmt);
			dChangeAmt = dReceivedAmt - dTotalPaidAmt;
			CsgProviderHelper cpv = new CsgProviderHelper();
			editMoneyCredit.setText(cpv.Format(1, dReceivedCreditAmt));
		} else if (boolCreditSelect) {
			// Credit only: no change is given
			if (dChangeAmt > 0) {
				dReceivedCreditAmt = dTotalPaidAmt;
				dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
				dChangeAmt = 0;
				CsgProviderHelper cpv = new CsgProviderHelper();
				editMoneyCredit.setText(cpv.Format(1, dReceivedCreditAmt));
			}
		}

		TextView textChangeAmt = ((TextView) findViewById(R.id.textBigChangeAmt));
		// A zero or negative change shows "0.00" instead of a negative amount.
		if (dChangeAmt > 0) {
			CsgProviderHelper cpv = new CsgProviderHelper();
			textChangeAmt.setText(cpv.Format(1, dChangeAmt));
		} else {
			textChangeAmt.setText("0.00");
		}

	}

	public void ClickProductLookup(View view) {
		Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
	}

	public void ClickPaymentLookup(View view) {
		Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
	}

	public void onClickScanProdBarcode(View view) {
		if (!_Global.boolPageViewOnly) {
			ScanProdBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	//Scan
	public void ScanProdBarcode() {
		// iSCAN is set before the scanner starts so the result handling can tell a product scan
		// from a customer scan.
		iSCAN = 2;
		BarcodeLibZxing.onScan(POActivity.this, 2, false);
	}

	public void onClickTotal(View view) {
		ImageView tv = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout detailsTable = (RelativeLayout) findViewById(R.id.rlTotal);

		// INVISIBLE and GONE both count as hidden; showing uses VISIBLE with the reduce icon, and
		// hiding uses GONE with the expand icon, so the panel's space collapses.
		if (detailsTable.getVisibility() == View.INVISIBLE || detailsTable.getVisibility() == View.GONE) {
			detailsTable.setVisibility(View.VISIBLE);
			tv.setImageResource(R.drawable.reduce);
		} else {
			detailsTable.setVisibility(View.GONE);
			tv.setImageResource(R.drawable.expand);
		}
		detailsTable.requestLayout();

	}

	public void onClickMemberDetails(View view) {
		if (!_Global.boolPageViewOnly) {
			// Member details opens the member dialog with a null view.
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickMemberDetailsQR(View view) {
		if (!_Global.boolPageViewOnly) {
			// The QR member button and onClickScanCustomerBarcode start the same customer scan.
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickScanCustomerBarcode(View view) {
		if (!_Global.boolPageViewOnly) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void ScanCustomerBarcode() {
		iSCAN = 3;
		BarcodeLibZxing.onScan(POActivity.this, 3, false);
	}

	public void onClickCustomerDetails(View view) {
		if (!_Global.boolPageViewOnly) {
			// The handler is set before the dialog opens so that the dialog's message can refresh
			// the header once details change.
			mHandlerCustomer = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshHeader();
				}
			};

			TextView textMemberBarcode = (TextView) findViewById(R.id.textMemBarcode);
			TextView textCusBarcode = (TextView) findViewById(R.id.textCusCode);
			TextView textCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
			TextView textCusName = (TextView) findViewById(R.id.textCusName);
			TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
			TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
			TextView textCusContactId = (TextView) findViewById(R.id.textCusContactID);

			// Every value is trimmed and passed to getCustomerDetailsDialog under a fixed key, so
			// blank fields arrive as empty strings.
			String sMemberBarcode = textMemberBarcode.getText().toString().trim();
			String sCusBarcode = textCusBarcode.getText().toString().trim();
			String dCusTaxId = textCusTaxId.getText().toString().trim();
			String sCusName = textCusName.getText().toString().trim();
			String sCusBranch = textCusBranch.getText().toString().trim();
			String sCusBranchName = textCusBranchName.getText().toString().trim();
			String sCusContactId = textCusContactId.getText().toString().trim();

			Bundle bundle = new Bundle();
			bundle.putString("mem_barcode", sMemberBarcode);
			bundle.putString("cus_barcode", sCusBarcode);
			bundle.putString("cus_name", sCusName);
			bundle.putString("cus_tax_id", dCusTaxId);
			bundle.putString("cus_branch", sCusBranch);
			bundle.putString("cus_branch_name", sCusBranchName);
			bundle.putString("cus_contact_id", sCusContactId);
			getCustomerDetailsDialog(bundle);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

}
