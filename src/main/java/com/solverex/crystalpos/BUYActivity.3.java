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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

// This file is one part of the BUYActivity class. It holds the menu handling, the
// cash and credit receipt keys, the change display, and the barcode and lookup actions.
// Members used here but declared in other parts of the class:
//   public void OnclickCusMetro(View view)
//   private void SwitchEncrypt()
//   private void setupHelpTip()
//   private void ClearAllItemWithTip()
//   private void SaveTransactionWithTip()
//   private void warrningDate()
//   public void showButtonOK(boolean z)
//   private boolean ValidateInput()
//   public void showTotal()
public class BUYActivity extends AppCompatActivity {
	static Context ctx;
	double dTotalPaidAmt = 0.0;
    double dTotalDiffDeposit = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
	int iMemRowCount = 0;
	int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
	String s = "";
	double dReceivedCashAmt = 0.0, dReceivedCreditAmt = 0.0;
	static int iSCAN = 2;

	private void SignIn() {
		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
	}

	private void SignUp()
	{Intent intent = new Intent(this, SignUpActivity.class);
		startActivity(intent);
	}
    private void SignOut()
    {
        CsgProviderHelper CsgFn = new CsgProviderHelper();
        CsgFn.SignOut(this);

        Intent intent2 = new Intent(this, MainActivity.class);
        startActivity(intent2);
    }

	private void About()
	{Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void InstallZXingFromPlayStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int iItemId = item.getItemId();
		if (iItemId == R.id.action_settings) {
			return true;
		}

		if (iItemId == android.R.id.home) {
			onBackPressed();
			return true;
		}

		if (iItemId == R.id.action_about) {
			About();
			return true;
		}

		// Saving needs an editable page, automatic time switched off, valid input, and a document
		// date that passes the date1BeforDate2 check against the system start date. Each failed
		// check returns true, so the menu event is consumed without saving.
		if (iItemId == R.id.action_done) {
			if (!_Global.boolPageViewOnly) {

				// automatic time must be off
				Boolean boolAllow = ValidateAutomaticTime.checkAutomaticTimeOnly(this);
				if (!boolAllow) return true;


				boolAllow = this.ValidateInput();
				if (!boolAllow) {
					return true;
				}

				// check date
				dbCompany dbc_ = new dbCompany(this);
				String sDateStartSystem = dbc_.getStartDateSystem();
				dbc_.close();
				TextView myTempTextViewFocusDate = (TextView) findViewById(R.id.textXSactDate);
				String sDate_Focus = _Global.toDbDateFormat(myTempTextViewFocusDate.getText().toString(), null, null);
				ValidateFuction validate_check = new ValidateFuction(this);
				Boolean check_bolean = validate_check.date1BeforDate2(sDateStartSystem, sDate_Focus);
				if (check_bolean) {
					SaveTransactionWithTip();
					showButtonOK(true);
				} else
					warrningDate();

			} else {
					Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		if (iItemId == R.id.action_clear) {
			if (!_Global.boolPageViewOnly) {
				ClearAllItemWithTip();
			} else {
					Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
			return true;
		}


		if (iItemId == R.id.action_helptip) {

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Uses the static ctx, so ctx must be set before this dialog's buttons are
					// pressed.
					dbCookie dbk_ = new dbCookie(ctx);
					// Positive stores help tip 0 and negative stores 1, both in the database for
					// the current user and in _Global. setupHelpTip then reapplies the choice.
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							dbk_.setHelpTip(_Global.getUserEmail(), 0);
							_Global.setHelpTip(0);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							dbk_.setHelpTip(_Global.getUserEmail(), 1);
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
		}



		if (iItemId == R.id.action_sign_in) {
			SignIn();
			return true;
		}
        if (iItemId == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        if (iItemId == R.id.action_sign_out) {
            SignOut();
            return true;
        }
		// Print uses the internal number from the item view and the book and gid from the head
		// row. Nothing is printed when either cursor is empty. Unlike the other branches, this one
		// falls through to the superclass call.
		if (iItemId == R.id.action_print) {


            dbBUYTemp dbs = new dbBUYTemp(this);
            Cursor cursorDataItems = dbs.getPOSItemsView();
            int iTempRow = cursorDataItems.getCount();
            if (iTempRow > 0) {
                Integer columnIndex = cursorDataItems.getColumnIndex("s_buy_item_head_internal_number");
                String sInternal = cursorDataItems.getString(columnIndex);

                // get book from head
                Cursor cursorHead = dbs.getPOSHead();
                if (cursorHead.getCount() > 0) {
                    columnIndex = cursorHead.getColumnIndex("s_book");
                    String sBook = cursorHead.getString(columnIndex);
                    columnIndex = cursorHead.getColumnIndex("s_gid");
                    String sGID = cursorHead.getString(columnIndex);
					RequestDocumentCloudPrint do_ = new RequestDocumentCloudPrint();
					do_.DownloadPdf(this, sInternal, "BRM", sBook, sGID, "pdf");
                }
            }
			// ----------------------------------------------------------------
		} else if (iItemId==R.id.action_lock){
            SwitchEncrypt();
            return true;
		}else if (iItemId==R.id.action_cancel && _Global.boolPageViewOnly) {

            dbBUYTemp dbs = new dbBUYTemp(this);
            dbBUY dbPos = new dbBUY(this);
            Integer columnIndex;

            Cursor CursorHead = dbs.getPOSHead();
            // With no head row, the document is taken to be still uploading and a notice is shown
            // in place of the cancel dialog.
            if (CursorHead.getCount() > 0) { // check this pos need to cancel or close
                CursorHead.moveToFirst();
                columnIndex = CursorHead.getColumnIndex("s_buy_head_inumber");
                String sIntNumber = CursorHead.getString(columnIndex);
                columnIndex = CursorHead.getColumnIndex("s_req_cancel");
                String sACancel = CursorHead.getString(columnIndex);
                columnIndex = CursorHead.getColumnIndex("s_req_closed");
                String sAClose = CursorHead.getString(columnIndex);
                columnIndex = CursorHead.getColumnIndex("s_ref_by_list");
                String sRefList = CursorHead.getString(columnIndex);

                columnIndex = CursorHead.getColumnIndex("s_addchgdelcancel");
                String sACDC = CursorHead.getString(columnIndex);
                // A null reference list or action is treated as empty so the equality and isEmpty
                // checks below cannot throw.
                if (sRefList == null) sRefList = "";
                if (sACDC == null) sACDC = "";

                String sInfo = "";
                columnIndex = CursorHead.getColumnIndex("s_gid");
                String sGID = CursorHead.getString(columnIndex);
                sInfo = dbPos.getPosByGID(sGID);
                CursorHead.close(); // always close Cursor
                if (sInfo == null) sInfo = "";

                // Only a document whose status from getPosByGID is "50" offers cancel or close.
                // Any other status shows nothing.
                if (sInfo.equalsIgnoreCase("50")) {    // only a document with status 50 can be cancelled or closed


                    String strMessage;
                    String strYes = ctx.getString(android.R.string.yes);

                    // The three cases, in order: already closed or cancelled gives a message only;
                    // referenced by other documents gives close instead of cancel; otherwise it is
                    // a plain cancel.
                    if (sACDC.equalsIgnoreCase("close") == true | sACDC.equalsIgnoreCase("cancel") == true) {
                        strMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                    } else if (!sRefList.isEmpty()) {
                        strMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                        strYes = "ปิด";
                    } else {
                        strMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                    }

                    LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = li.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog altd = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);

                    altd.setsDetail1(strMessage);
                    altd.setShowImage(false);
                    altd.setTextFromDb();
                    // Final copies are needed because the anonymous listener reads these values.
                    final String finalSACDC = sACDC;
                    final String finalSIntNumber = sIntNumber;
                    final String finalSRefList = sRefList;
                    altd.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Confirming on an already closed or cancelled document changes
                            // nothing and the activity stays open.
                            if (finalSACDC.equalsIgnoreCase("close") == true
                                    | finalSACDC.equalsIgnoreCase("cancel") == true) {
                                // do nothing
                            } else {
                                String sTemp = "close";
                                dbBUY dbPos = new dbBUY(ctx);
                                if (!finalSRefList.isEmpty()) {
                                    dbPos.ClosePos(finalSIntNumber);
                                } else {
                                    dbPos.CancelPos(finalSIntNumber);
                                    sTemp = "cancel";
                                }
                                // The caller receives "close" or "cancel" under the "status" extra
                                // with RESULT_OK, and this screen finishes.
                                Intent resultIntent = getIntent();
                                resultIntent.putExtra("status", sTemp);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }
                        }
                    });

                    altd.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    altd.show();
                }
            } else {
                String strMessage = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                String strYes = ctx.getString(android.R.string.yes);

                LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = li.inflate(R.layout.alert_dialog_warning, null);

                AlertWarningDialog altd = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);

                altd.setsDetail1(strMessage);
                altd.setShowImage(false);
                altd.setTextFromDb();
                altd.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                altd.show();
            }
        }// end read only
        return super.onOptionsItemSelected(item);
	}

    /**
     * Reads the stream line by line and ends each line with "\n", so the result always ends in a
     * newline unless the stream is empty. A "\r\n" ending comes back as "\n".
     */
    public static String convertStreamToString(InputStream is)
            throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
    /**
     * The stream is left open if reading throws, because close is skipped on an exception.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

	/**
	 * The temporary view is reset after the default back handling, which may have already begun
	 * finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dbBUYTemp dbReset = new dbBUYTemp(this);
		dbReset.resetView();
	}

	public void ClickCustomerLookup(View view) {

		Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
	}

	// region ****** Global ******
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	// endregion

	// region ****** Big Change ******
	public void onClickBigChangeAmt(View view) {
		if (dReceivedAmt == 0) {
			if (iMemRowCount > 0) {
			}
		} else {
			clearChangeAmt();
			clearEditCash();
			showBigChange();
			showButtonOK(true);
		}
	}

	public void clearChangeAmt() {
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;
		dReceivedAmt = 0.0;
	}

	/**
	 * Clears the typed cash only when the field holds text. An empty field leaves dReceivedAmt as
	 * it is.
	 */
	private void clearEditCash()
	{
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		if (!editMoney.getText().toString().isEmpty()) {
			editMoney.setText("");
			dReceivedAmt = 0.0;
		}
	}

	private void calBank()
	{
		// Rebuilds the received amount from the note counters, so the += in each note key is
		// replaced by this total. Two 1000 presses and one 20 give 2*1000 + 20 = 2020.
		dReceivedAmt = (iReceived1000 * 1000) + (iReceived500 * 500) + (iReceived100 * 100) + (iReceived50 * 50) + (iReceived20 * 20);
	}

	/**
	 * Each note key works only when the page is editable. It adds one note, refreshes the change
	 * and total, and hides the OK button until the entry is saved again.
	 */
	public void onClick1000(View view) {
		if (!_Global.boolPageViewOnly) {
			iReceived1000++;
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
			iReceived500++;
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
			iReceived100++;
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
			iReceived50++;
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
			iReceived20++;
			dReceivedAmt += 20;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Recomputes received amount and change from the stored cash and credit amounts. The note-key
     * counters and the value calBank writes are overwritten on the first line. With cash and
     * credit both checked, credit covers whatever cash leaves unpaid. For example, total 750 and
     * cash 500 give credit 250 and change 0. Cash of 1000 gives credit 0 and change 250.
     */
    public void showBigChange() {

        // The first change figure is taken against dTotalDiffDeposit. The cash-and-credit branch
        // below replaces it with one taken against dTotalPaidAmt.
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        CheckBox cbRadio = (CheckBox) findViewById(R.id.radioCash);
        CheckBox cbRadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        boolean isCash = cbRadio.isChecked();
        boolean isCredit = cbRadioCredit.isChecked();
        String sTemp = "";
        EditText eMoney_Credit = (EditText)findViewById(R.id.editMoneyCredit);


        if (isCash && isCredit) {
            if(dReceivedCashAmt <= dTotalPaidAmt)
                dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;
            else if(dReceivedCashAmt > dTotalPaidAmt)
                    dReceivedCreditAmt = 0;

            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalPaidAmt;

            CsgProviderHelper prvFn = new CsgProviderHelper();
            sTemp = prvFn.Format(1, dReceivedCreditAmt);
            eMoney_Credit.setText(sTemp);
        } else if (isCredit && dChangeAmt > 0) {
            dReceivedCreditAmt = dTotalPaidAmt;
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = 0.0;

            CsgProviderHelper prvFn = new CsgProviderHelper();
            sTemp = prvFn.Format(1, dReceivedCreditAmt);
            eMoney_Credit.setText(sTemp);
        }

        TextView textBigChageAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        // Zero or negative change (an underpaid bill) is always shown as "0.00", never as a
        // negative figure.
        if (dChangeAmt > 0) {
            CsgProviderHelper prvFn = new CsgProviderHelper();
            sTemp = prvFn.Format(1, dChangeAmt);
            textBigChageAmt.setText(sTemp);
        } else {
            textBigChageAmt.setText("0.00");
        }
    }
	// endregion

	public void ClickProductLookup(View view) {

		Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
	}

	public void ClickPaymentLookup(View view) {
		Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
	}

	// ---------------------------------- SCAN -------------------------------
	public void onClickScanProdBarcode(View view) {
		if (!_Global.boolPageViewOnly) {
			ScanProdBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * iSCAN 2 marks a product scan. ScanCustomerBarcode uses 3, so the scan result can be told
	 * apart by this static value.
	 */
	public void ScanProdBarcode()
	{
		iSCAN = 2;
		BarcodeLibZxing.onScan(this, iSCAN, false);
	}
	// -------------------------------------------------------------------
	public void onClickTotal(View view)
	{
		ImageView imgTotal = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

		// The values 4 and 8 are View.INVISIBLE and View.GONE, so either hidden state expands the
		// panel.
		if (rlTotal.getVisibility() == 4 || rlTotal.getVisibility() == 8) {

			rlTotal.setVisibility(View.VISIBLE);
			imgTotal.setImageResource(R.drawable.reduce);

		} else {

			rlTotal.setVisibility(View.GONE);
			imgTotal.setImageResource(R.drawable.expand);
		}

		rlTotal.requestLayout();
	}

	public void onClickMemberDetails(View view)
	{
		if (!_Global.boolPageViewOnly) {
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}


	public void onClickMemberDetailsQR(View view) {
		if (!_Global.boolPageViewOnly) {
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

	public void ScanCustomerBarcode()
	{
		iSCAN = 3;
		BarcodeLibZxing.onScan(this, iSCAN, false);
	}
	// -----------------------------------------------------

}
