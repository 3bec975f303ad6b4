/*
 * Runs a cash-and-payment screen for a credit purchase document. Each banknote tap increments one
 * counter, calBank rebuilds the received amount from all five counters, and showBigChange redraws
 * the received amount, the change owed and the note counts. ResetXSactRunning builds the displayed
 * document number from local storage and shared preferences. When no saved running numbers exist,
 * it asks the server through requestData, which polls on the main thread and calls
 * ResetXSactRunning again once results are stored. RefreshHeader and RefreshPayment copy the saved
 * header row into the views, and _Global.boolPageViewOnly switches the screen between editing and
 * read-only viewing.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class BigBuyCreditActivity extends AppCompatActivity {

	/**
	 * Formats the running number in ResetXSactRunning, which uses it without a null check, so it
	 * has to be assigned before that method runs; being static, it is shared by every instance.
	 */
	static DecimalFormat dfRunning;

	/**
	 * Code passed to BarcodeLibZxing.onScan: ScanProdBarcode sets 2 and ScanCustomerBarcode sets
	 * 3, so the most recently started scan decides the value; static, so it is shared across
	 * instances.
	 */
	static int iSCAN = 2;
	
	/**
	 * Amount the change is measured against while boolInclude is true; dTempAmt takes its place
	 * when boolInclude is false.
	 */
	double dTotalDiffDeposit = 0.00;
	/**
	 * Cash received; in edit mode calBank always rebuilds it from the note counters, while in view
	 * mode RefreshPayment loads it from the stored payment row.
	 */
	double dReceivedAmt = 0.00;
	double dChangeAmt = 0.00;
	double dTempAmt = 0.00;
	int iMemRowCount =0;
	/**
	 * Count of each banknote tapped; calBank multiplies each by its face value, so these counters
	 * and dReceivedAmt must be reset together.
	 */
	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;
	
	String strToday;
	String strXSactSuffix;
	String strXSactBook;
	String strMobilePosRefType;
	/**
	 * Customer code of the last header row read by RefreshHeader; static, so it outlives this
	 * activity and is shared by all instances.
	 */
	static String sCode;
	
	boolean boolInclude = true;
	/**
	 * Per-image-slot flags set when setImgBillFromData replaces a slot from stored data; slots 0,
	 * 1 and 2 hold the main, customer and transfer images, so the array needs at least three
	 * entries before RefreshHeader runs.
	 */
	boolean[] boolChangeImg;
	
	/**
	 * Decoded image bytes per slot; setImgBillFromData uses set rather than add, so the list must
	 * already hold elements at indexes 0 to 2 or set throws IndexOutOfBoundsException.
	 */
	ArrayList<byte[]> img = new ArrayList<byte[]>();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the view-only flag on leaving, so the next document screen opens editable, then
		// calls resetView on dbBigBuyCredit.
		_Global.boolPageViewOnly = false;
		new dbBigBuyCredit(this).resetView();
	}

	private void SignIn() {
		Intent intentLogin 	= new Intent(this, SignInActivity.class);
		startActivity(intentLogin);
	}

	private void SignUp() {
		Intent intentSignUp 	= new Intent(this, SignUpActivity.class);
		startActivity(intentSignUp);
	}
	
	/**
	 * Signs out through the helper before opening MainActivity; this activity is not finished, so
	 * it stays on the back stack.
	 */
	private void SignOut() {
		CsgProviderHelper csg = new CsgProviderHelper();
		csg.SignOut(this);
		Intent intentLogin 	= new Intent(this, MainActivity.class);
		startActivity(intentLogin);
	}

	private void About() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void InstallZXingFromPlayStore() {
		// Opens the ZXing scanner's store listing through a market URI with ACTION_VIEW;
		// startActivity throws ActivityNotFoundException if no installed app handles that scheme.
		Intent intentQRScanner = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.google.zxing.client.android"));
		startActivity(intentQRScanner);
	}

	public void ClickCustomerLookup(View v) {
		Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates to the superclass, so a configuration change does not rebuild or refresh
		// any views here.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Tapping the change amount undoes all cash entry when some cash is recorded: counters, the
	 * total and the text field are zeroed and redrawn. With a total of 350 and nothing received,
	 * the change becomes -350 and shows as 0.00.
	 */
	public void onClickBigChangeAmt(View v) {
 		if( dReceivedAmt == 0.00) {
 			// nothing received yet, nothing to reset
 		} else {
 			clearChangeAmt();
			clearEditCash();
			showBigChange();
			showButtonOK(true);
 		}
	}

	/**
	 * Zeroes all five counters and the total in one step, so a later calBank cannot resurrect an
	 * old tally.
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
		EditText editMoney = (EditText) this.findViewById(R.id.editMoney);
		// dReceivedAmt is zeroed only when the field held text; an already empty field leaves the
		// amount as it was.
		if( !editMoney.getText().toString().isEmpty()) {
			editMoney.setText("");
			dReceivedAmt = 0.00;
		}
	}

	public void onClick1000(View v) {
		// In view-only mode nothing changes and a toast is shown. Otherwise, calBank runs before
		// showBigChange so the change is computed from the updated total. calBank also replaces
		// the sum added just above with the value rebuilt from the counters. The four handlers
		// below follow the same pattern.
		if (!_Global.boolPageViewOnly) {
			iReceived1000 += 1;
			dReceivedAmt += 1000.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	public void onClick500(View v) {
		if (!_Global.boolPageViewOnly) {
			iReceived500 += 1;
			dReceivedAmt += 500.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	public void onClick100(View v) {
		if (!_Global.boolPageViewOnly) {
			iReceived100 += 1;
			dReceivedAmt += 100.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	public void onClick50(View v) {
		if (!_Global.boolPageViewOnly) {
			iReceived50 += 1;
			dReceivedAmt += 50.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	public void onClick20(View v) {
		if (!_Global.boolPageViewOnly) {
			iReceived20 += 1;
			dReceivedAmt += 20.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	private void calBank() {
		// Rebuilt from the counters alone, so the counts are the single source of the cash total.
		// For example, two 100 notes and one 50 give 2*100 + 1*50 = 250. The product is computed
		// in int and then widened to double.
		dReceivedAmt = (iReceived20*20) + (iReceived50*50) + (iReceived100*100) + (iReceived500*500) + (iReceived1000*1000);
	}

	public void showBigChange() {
		
		if(boolInclude) {
			// Change is received minus the amount due. For example, a total of 350 with 500
			// received gives 150.
			dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
		} else {
			dChangeAmt = dReceivedAmt - dTempAmt;
		}
		
		// init view money
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		CsgProviderHelper csgHelper = new CsgProviderHelper();
		// Overwrites the cash field with the tallied amount, so any value typed there is replaced
		// on every note tap.
		editMoney.setText(csgHelper.Format(1, dReceivedAmt));
		
		// init view textBigChangeAmt
		TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

		// A negative or zero change, meaning underpayment or exact payment, is shown as 0.00
		// rather than a negative amount.
		if (dChangeAmt >0.00) {
			CsgProviderHelper csg = new CsgProviderHelper();
			textBigChangeAmt.setText(csg.Format(1, dChangeAmt));
		} else {
			textBigChangeAmt.setText("0.00");
		}

		// init view textBanknote1000
		TextView text1000cnt = (TextView) findViewById(R.id.text1000cnt);
		// A count of zero shows an empty label instead of 0; the same rule holds for every
		// denomination below.
		if (iReceived1000 >0) {
			String s = Integer.toString(iReceived1000);
			text1000cnt.setText(s);
		} else {
			text1000cnt.setText("");
		}
		
		// init view textBanknote500
		TextView text500cnt = (TextView) findViewById(R.id.text500cnt);
		if (iReceived500 >0) {
			String s = Integer.toString(iReceived500);
			text500cnt.setText(s);
		} else {
			text500cnt.setText("");
		}
		
		// init view textBanknote100
		TextView text100cnt = (TextView) findViewById(R.id.text100cnt);
		if (iReceived100 >0) {
			String s = Integer.toString(iReceived100);
			text100cnt.setText(s);
		} else {
			text100cnt.setText("");
		}

		// init view textBanknote50
		TextView text50cnt = (TextView) findViewById(R.id.text50cnt);
		if (iReceived50 >0) {
			String s = Integer.toString(iReceived50);
			text50cnt.setText(s);
		} else {
			text50cnt.setText("");
		}
		
		// init view textBanknote20
		TextView text20cnt = (TextView) findViewById(R.id.text20cnt);
		if (iReceived20 >0) {
			String s = Integer.toString(iReceived20);
			text20cnt.setText(s);
		} else {
			text20cnt.setText("");
		}
	}
	
	public void ClickProductLookup(View v) {
		Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
	}

	public void ClickPaymentLookup(View v) {
		Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
	}

	public void onClickScanProdBarcode(View v) {
		if (!_Global.boolPageViewOnly) {
			ScanProdBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void ScanProdBarcode() {
			// Uses code 2 so the scan is distinguishable from a customer scan, which passes 3.
			iSCAN = 2;
			BarcodeLibZxing.onScan(this, iSCAN, false);
	}

	public void onClickMemberDetails(View v) {
		if (!_Global.boolPageViewOnly) {
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickMemberDetailsQR(View v) {
		if (!_Global.boolPageViewOnly) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickScanCustomerBarcode(View v) {
		if (!_Global.boolPageViewOnly) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void ScanCustomerBarcode(){
			iSCAN = 3;
			BarcodeLibZxing.onScan(this, iSCAN, false);
	}

	/**
	 * Only toggles the customer panel between GONE and VISIBLE, so it works in view-only mode too.
	 */
	public void onClickCustomer(View v) {
		LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
		if(llCus.getVisibility() == LinearLayout.GONE) {
			llCus.setVisibility(LinearLayout.VISIBLE);
		} else { 
			llCus.setVisibility(LinearLayout.GONE);
		}
	}

	public void onClickCustomerDetails(View v) {
		if (!_Global.boolPageViewOnly) {
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	private void ResetXSactRunning() {
		
		String strRunning = "";
		dbCookie ck = new dbCookie(this);

		// Sets the helper's decimal and format settings before any amount on this screen is
		// formatted.
		CsgProviderHelper.setDecimalDigit(2, 2, 0);
		CsgProviderHelper.resetAmtToSmartFormat(true);
		
		int iXSactRunning = 1;

		strToday = _Global.CurrentInputDate(0);

		strXSactSuffix =_Global.getXSactSuffix();
		strMobilePosRefType = ck.getMobileRefType("BigBuyCredit");
		strXSactBook = ck.getXSactBook(strMobilePosRefType);

		// get saved Running Number
		dbBigBuyCredit sql = new dbBigBuyCredit(this);
		String strHardwareNumber = _Global.getHardwareNumber();
		// A hardware number of "--" is treated as "1", so the key and the displayed number always
		// carry a digit.
		if (strHardwareNumber.equalsIgnoreCase("--")) strHardwareNumber = "1";
		// The local lookup key is ref type + book + "/" + suffix + hardware. With ref type BC,
		// book 01, suffix A and hardware 1, the key is BC01/A1.
		iXSactRunning = sql.getXsactRunning( strMobilePosRefType + strXSactBook + "/" + strXSactSuffix + strHardwareNumber, strXSactBook);

		// check shared preference
		SharedPreferences prefs = getSharedPreferences("DocRuning", MODE_PRIVATE);
		// Saved preferences are trusted only when both running keys exist. Unless
		// UseBigBuyCreditRuning is true, the larger of the local number and the saved number + 1
		// wins. For example, local 5 and saved 7 give 8.
		if (prefs.getInt("POSRuning", -1) != -1 && prefs.getInt("BigBuyCreditRuning", -1) != -1 ) {
			// use last running pos
			if ( !prefs.getBoolean("UseBigBuyCreditRuning", false) ) {
				iXSactRunning = iXSactRunning > prefs.getInt("BigBuyCreditRuning", -1) + 1 ? iXSactRunning : prefs.getInt("BigBuyCreditRuning", -1) + 1;	
			}
		} else {
			String strRunningSuffix = strXSactSuffix + strHardwareNumber;
			String strRefAll = ck.getMobileRefType("BUY");
			// In this branch the book is replaced by the BUY ref type's book, and that book is
			// what textXSactBook displays.
			strXSactBook = ck.getXSactBook(strRefAll);
			
			// pre-fill reftype b/c have to prepare running number from server
			for ( String s : _gb.sRefTypes ) {
					if (strRunning == "") {
						strRunning = s + ck.getXSactBook(strRefAll) + "/" + strRunningSuffix ;
					} else {
						strRunning = strRunning + "," + s + ck.getXSactBook(strRefAll) + "/" + strRunningSuffix ;
					}
			}
			
			// The request completes later; meanwhile the code below still shows the local running
			// number. The callback calls this method again once rr.setRunning has stored the
			// result.
			requestData(strRunning);
		}
		
		String strXSactRunning = strXSactSuffix + strHardwareNumber;
		// The displayed number is suffix + hardware + "-" + the formatted running number. For
		// example, A1 and 8 give "A1-" followed by dfRunning's rendering of 8.
		strXSactRunning = strXSactRunning + "-" + dfRunning.format(iXSactRunning);
		
		TextView textXSactDate = (TextView) this.findViewById(R.id.textXSactDate);
		TextView textRefType = (TextView) this.findViewById(R.id.textRefType);
		TextView textXSactBook = (TextView) this.findViewById(R.id.textXSactBook);
		TextView textXSactRunning = (TextView) this.findViewById(R.id.textXSactRunning);
		TextView textXSactSuffix = (TextView) this.findViewById(R.id.textXSactSuffix);
		
		textXSactDate.setText(strToday);
		textRefType.setText(strMobilePosRefType);
		textXSactBook.setText(strXSactBook);
		textXSactRunning.setText(strXSactRunning);
	}

	// Requests the last running numbers for a comma-separated list of document prefixes,
	// then stores them and refreshes the running number shown.
	public void requestData(String prefix) {
		// With an empty secure key no request is made, so the running number stays at the locally
		// derived value.
		if (CsgProviderHelper.getSecureKey().isEmpty()) return;

		JSONObject jsonBody = new JSONObject();

		try {
			jsonBody.put("s_cuacc", _Global.getUserEmail());
			jsonBody.put("s_orgcode", _Global.getOrgCode());

		} catch (JSONException e1) {
		}

		final String mRequestBody = jsonBody.toString();
		final String funcName = "s_get_last_doc_number";

		// request and wait result
		Bundle postParam = new Bundle();
		_Global.getGID("request");
		postParam.putString("s_prefix", prefix);
		postParam.putString("s_function", funcName);
		// The JSON body is stored under the function name as its key, next to s_function naming
		// the same function.
		postParam.putString(funcName, mRequestBody);
		final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
		rr.DownloadingContinue(this, postParam, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);
		final Handler handler = new Handler(Looper.getMainLooper());
		// Polls every 300 ms on the main looper. On completion it stores the running numbers and
		// rebuilds the display. On error it finishes the activity only if rr.isClose() is true,
		// and polling stops either way. This loop sets no limit of its own on how long it polls.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (rr.isComplete){
					JSONObject jResult = rr.jResult;
					rr.setRunning(jResult, getApplicationContext());
					
					ResetXSactRunning();
				} else if (rr.isError()) {
					if (rr.isClose()) finish();
				} else {
					handler.postDelayed(this, 300);
				}
			}
		});
	}

	private void RefreshPayment() {
	
		// Edit mode reads getPosPayment and view mode reads getPosPaymentView; only the view
		// branch also loads the stored cash amount into dReceivedAmt and the cash field.
		dbBigBuyCredit sql = new dbBigBuyCredit(this);
		String strPayType = "",strCreditCard = "", strIDCard = "", strOTP_PromptPay = "";
		LinearLayout reczoneBill = (LinearLayout) this.findViewById(R.id.reczonePayment);
		RelativeLayout rlBank = (RelativeLayout) this.findViewById(R.id.rlbank);
		TextView textPayType = (TextView) this.findViewById(R.id.payType);
		TextView txt_Credit = (TextView) this.findViewById(R.id.txtcredit);
		TextView txt_first = (TextView) this.findViewById(R.id.Detailpay);
		TextView txt_otp = (TextView) this.findViewById(R.id.txtotp);
		TextView txt_second = (TextView) this.findViewById(R.id.Detailpay2);
		EditText editMoney = (EditText) this.findViewById(R.id.editMoney);
		if (!_Global.boolPageViewOnly) {
			Cursor c = sql.getPosPayment();
			if(c.getCount() > 0){
				c.moveToFirst();
				reczoneBill.setVisibility(LinearLayout.VISIBLE);
				strPayType = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_payment_type"));
				strCreditCard = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_credit_card"));
				strIDCard = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_id_card"));
				strOTP_PromptPay = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_otp_promptpay"));

				// Null columns become empty strings, and an empty payment type becomes Cash. Cash
				// falls to the default branch, the only one that keeps the cash field visible in
				// edit mode.
				if (strPayType == null) {
					strPayType = "";
				}
				if (strCreditCard == null) {
					strCreditCard = "";
				}
				if (strIDCard == null) {
					strIDCard = "";
				}
				if (strOTP_PromptPay == null) {
					strOTP_PromptPay = "";
				}
				if (strPayType.isEmpty()) {
					strPayType = "Cash";
				}
				textPayType.setText(strPayType);
				switch (strPayType) {
					// PromptPay shows the ID and OTP labels and values, while CreditCard shows
					// only the card number in the first detail line.
					case "PromptPay":
						txt_Credit.setVisibility(View.VISIBLE);
						txt_otp.setVisibility(View.VISIBLE);
						txt_Credit.setText("ID:");
						txt_otp.setText("OTP:");
						txt_first.setText(strIDCard);
						txt_second.setText(strOTP_PromptPay);
						txt_second.setVisibility(View.VISIBLE);
						rlBank.setVisibility(View.GONE);
						editMoney.setVisibility(View.GONE);
						break;
					case "CreditCard":
						txt_Credit.setVisibility(View.GONE);
						txt_otp.setVisibility(View.GONE);
						txt_first.setText(strCreditCard);
						txt_second.setVisibility(View.GONE);
						rlBank.setVisibility(View.GONE);
						editMoney.setVisibility(View.GONE);
						break;
					default:
						txt_Credit.setVisibility(View.GONE);
						txt_otp.setVisibility(View.GONE);
						txt_first.setText("");
						txt_second.setText("");
						rlBank.setVisibility(View.GONE);
						editMoney.setVisibility(View.VISIBLE);
						break;
				}
			} else {
				// With no payment row, the whole payment zone is hidden.
				reczoneBill.setVisibility(LinearLayout.GONE);
			}
		} else {
			Cursor c = sql.getPosPaymentView();
			if(c.getCount() > 0){
				c.moveToFirst();
				reczoneBill.setVisibility(LinearLayout.VISIBLE);

				strPayType = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_payment_type"));
				strCreditCard = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_credit_card"));
				strIDCard = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_id_card"));
				strOTP_PromptPay = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_otp_promptpay"));
				dReceivedAmt = c.getDouble(c.getColumnIndex("s_bigstore_buy_credit_head_payment_cash"));
				editMoney.setText(new CsgProviderHelper().Format(1,dReceivedAmt));
				textPayType.setText(strPayType);

				switch (strPayType) {
					case "PromptPay":
						txt_Credit.setVisibility(View.VISIBLE);
						txt_otp.setVisibility(View.VISIBLE);
						txt_Credit.setText("ID:");
						txt_otp.setText("OTP:");
						txt_first.setText(strIDCard);
						txt_second.setText(strOTP_PromptPay);
						txt_second.setVisibility(View.VISIBLE);
						rlBank.setVisibility(View.GONE);
						break;
					case "CreditCard":
						txt_Credit.setVisibility(View.GONE);
						txt_otp.setVisibility(View.GONE);
						txt_first.setText(strCreditCard);
						txt_second.setVisibility(View.GONE);
						rlBank.setVisibility(View.GONE);
						break;
					default:
						textPayType.setVisibility(View.VISIBLE);
						txt_Credit.setVisibility(View.GONE);
						txt_otp.setVisibility(View.GONE);
						txt_first.setText("");
						txt_second.setText("");
						rlBank.setVisibility(View.GONE);
						break;
				}
			} else {
				reczoneBill.setVisibility(LinearLayout.GONE);
			}
		}

	}

	private void RefreshHeader() {
		dbBigBuyCredit sql = new dbBigBuyCredit(this);
		String str = "";
		// Only the first header row is used; with no row, nothing on screen changes.
		Cursor c = sql.getPosHeadT();
		if(c.getCount() > 0){
			c.moveToFirst();

			final TextView textMemBarcode = (TextView) this.findViewById(R.id.textMemBarcode);
			final TextView textCusCode = (TextView) this.findViewById(R.id.textCusCode);

			final TextView textCusName = (TextView) this.findViewById(R.id.textCusName);
			final TextView textCusTaxID = (TextView) this.findViewById(R.id.textCusTaxID);
			final TextView textCusBranch = (TextView) this.findViewById(R.id.textCusBranch);
			final TextView textCusBranchName = (TextView) this.findViewById(R.id.textCusBranchName);
			final TextView textCusContactID = (TextView) this.findViewById(R.id.textCusContactID);
			final TextView textCusQrcode = (TextView) this.findViewById(R.id.textCusQrcode);

			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_member_barcode"));
			textMemBarcode.setText(str);
			
			// Kept in the static sCode as well as shown, so the customer code stays reachable
			// after this method returns.
			sCode = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_code"));
			textCusCode.setText(sCode);
			
			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_name"));
			textCusName.setText(str);
			
			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_taxid"));
			textCusTaxID.setText(str);

			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch"));
			textCusBranch.setText(str);

			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch_name"));
			textCusBranchName.setText(str);

			str = c.getString(c.getColumnIndex("s_bigstore_contact_id"));
			textCusContactID.setText(str);

			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_qrcode"));
			textCusQrcode.setText(str);
			textCusQrcode.setVisibility(View.GONE);
			
			// Only the member barcode and customer name stay visible; the other customer fields
			// are filled but hidden.
			textCusCode.setVisibility(View.GONE);
			textCusTaxID.setVisibility(View.GONE);
			textCusBranch.setVisibility(View.GONE);
			textCusBranchName.setVisibility(View.GONE);
			textCusContactID.setVisibility(View.GONE);
			
			// Images are loaded into fixed slots: 0 for the main image, 1 for the customer image
			// and 2 for the transfer image.
			str = c.getString(c.getColumnIndex("bigstore_buy_credit_head_main_image_data"));
			setImgBillFromData(str, 0);
			str = c.getString(c.getColumnIndex("bigstore_buy_credit_head_customer_image_data"));
			setImgBillFromData(str, 1);
			str = c.getString(c.getColumnIndex("bigstore_buy_credit_head_transfer_image_data"));
			setImgBillFromData(str, 2);

			clearDeposit();
			checkWht();
		}
	}

	private void setImgBillFromData(String strImageData, int imgId) {
		// A null or empty value leaves both the slot and its flag unchanged. Base64.decode throws
		// IllegalArgumentException on text that is not valid Base64.
		if ( strImageData != null && !strImageData.isEmpty() ) {
			if (strImageData != null) {
				img.set(imgId, Base64.decode(strImageData, Base64.DEFAULT));
				boolChangeImg[imgId] = true;
			}
		}
	}

	private void getCustomerDetailsDialog(Bundle bBundle) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) ft.remove(prev);
		// Adding to the back stack lets Back dismiss the dialog and undo this transaction,
		// including the removal of a previous dialog under the shared "dialog" tag.
		ft.addToBackStack(null);

		// Create and show the dialog.
		CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog, bBundle);

		newFragment.show(ft, "dialog");
	}

}
