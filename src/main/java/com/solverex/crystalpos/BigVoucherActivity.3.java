package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class BigVoucherActivity extends AppCompatActivity {
	static DecimalFormat dfRunning;
	static Handler mHandlerCustomer;
	static String sCode;
	static int iSCAN = 2;
	String strMobilePosRefType;
	String strToday;
	String strXSactBook;
	String strXSactSuffix;

	double dTotalPaidAmt = 0;

	double dReceivedAmt = 0; // Money received
	double dChangeAmt = 0;
	double dTempAmt = 0;

	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;

	boolean boolInclude = true;

	int CROPED_IMAGE_OK = 13;

	byte[] img1 = null;
	boolean boolChangeImg1 = false;
	String s = "";

	/**
	 * Each banknote press adds one note to its counter and its face value to dReceivedAmt, then
	 * redraws the bank, the change, the totals and the OK button. In view-only mode only a toast
	 * is shown.
	 */
	public void onClick50(View target) {
		if (_Global.boolPageViewOnly == false) {
			iReceived50++;
			dReceivedAmt = dReceivedAmt + 50;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick20(View target) {
		if (_Global.boolPageViewOnly == false) {
			iReceived20++;
			dReceivedAmt = dReceivedAmt + 20;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}


	public void showBigChange() {
		// With boolInclude the change is measured against the full paid total. Otherwise it is
		// measured against dTempAmt.
		if (boolInclude) {
			dChangeAmt = dReceivedAmt - dTotalPaidAmt;
		} else {
			dChangeAmt = (dReceivedAmt - dTempAmt);
		}

		EditText mMoney = (EditText) findViewById(R.id.editMoney);

		new CsgProviderHelper();

		mMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
		
		TextView mChange = (TextView) findViewById(R.id.textBigChangeAmt);
		
		// A negative or zero change, meaning not enough money has been received, is shown as
		// "0.00" and never as a negative value.
		if (dChangeAmt > 0) {
			new CsgProviderHelper();
			mChange.setText(CsgProviderHelper.Format(1, dChangeAmt));
			
		} else {
			mChange.setText("0.00");
		}
	

		TextView m1000 = (TextView) findViewById(R.id.text1000cnt);
		TextView m500 = (TextView) findViewById(R.id.text500cnt);
		TextView m100 = (TextView) findViewById(R.id.text100cnt);
		TextView m50 = (TextView) findViewById(R.id.text50cnt);
		TextView m20 = (TextView) findViewById(R.id.text20cnt);

		// Zero counts display as blank rather than "0".
		if (iReceived1000 > 0) {
			m1000.setText(Integer.toString(iReceived1000));
		} else {
			m1000.setText("");
		}

		if (iReceived500 > 0) {
			m500.setText(Integer.toString(iReceived500));
		} else {
			m500.setText("");
		}

		if (iReceived100 > 0) {
			m100.setText(Integer.toString(iReceived100));
		} else {
			m100.setText("");
		}

		if (iReceived50 > 0) {
			m50.setText(Integer.toString(iReceived50));
		} else {
			m50.setText("");
		}

		if (iReceived20 > 0) {
			m20.setText(Integer.toString(iReceived20));
		} else {
			m20.setText("");
		}
	}

	// Product LookUp button
	public void ClickProductLookup(View target) {
		Toast.makeText(getApplicationContext(), "product lookup",
				Toast.LENGTH_LONG).show();
	}

	public void ClickPaymentLookup(View target) {
		Toast.makeText(getApplicationContext(), "payment lookup",
				Toast.LENGTH_LONG).show();
	}

	// Product Barcode Scan button
	public void onClickScanProdBarcode(View arg0) {
		if (_Global.boolPageViewOnly == false) {
			ScanProdBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void ScanProdBarcode() {
		// scan Main Product Barcode
		iSCAN = 2;
		BarcodeLibZxing.onScan(this, 2, false);
	}

	// total button
	public void onClickTotal(View arg0) {
		ImageView mImageTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout mTotal = (RelativeLayout) findViewById(R.id.rlTotal);

		// This toggles the totals panel. Both INVISIBLE and GONE count as hidden, and the icon
		// swaps to match.
		if ((mTotal.getVisibility() == View.INVISIBLE)
				|| (mTotal.getVisibility() == View.GONE)) {
			mTotal.setVisibility(View.VISIBLE);
			mImageTotalLookup.setImageResource(R.drawable.reduce);
		} else {
			mTotal.setVisibility(View.GONE);
			mImageTotalLookup.setImageResource(R.drawable.expand);
		}
		mTotal.requestLayout();
	}
	////////////////////// Customer Metro ///////////////////////////////////////

	public void onClickMemberDetails(View arg0) {
		if (_Global.boolPageViewOnly == false) {
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickMemberDetailsQR(View arg0) {
		if (_Global.boolPageViewOnly == false) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	
	}

	public void onClickScanCustomerBarcode(View arg0) {
		if (_Global.boolPageViewOnly == false) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void ScanCustomerBarcode() {
		// scan customer barcode
		iSCAN = 3;
		BarcodeLibZxing.onScan(this, 3, false);
	}

	public void onClickCustomerDetails(View arg0) {
		if (_Global.boolPageViewOnly == false) {
			// The handler is stored statically so the customer dialog can ask this activity to
			// reload the header fields once it is done.
			mHandlerCustomer = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshHeader();
				}
			};

			TextView mTextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
			TextView mTextCusCode = (TextView) findViewById(R.id.textCusCode);
			TextView mTextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
			TextView mTextCusName = (TextView) findViewById(R.id.textCusName);
			TextView mTextCusBranch = (TextView) findViewById(R.id.textCusBranch);
			TextView mTextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
			TextView mTextCusContactID = (TextView) findViewById(R.id.textCusContactID);

			String mem_barcode = "";
			String cus_barcode = "";
			String cus_tax_id = "";
			String cus_name = "";
			String cus_branch = "";
			String cus_branch_name = "";
			String cus_contact_id = "";

			mem_barcode = mTextMemBarcode.getText().toString().trim();
			cus_barcode = mTextCusCode.getText().toString().trim();
			cus_tax_id = mTextCusTaxID.getText().toString().trim();
			cus_name = mTextCusName.getText().toString().trim();
			cus_branch = mTextCusBranch.getText().toString().trim();
			cus_branch_name = mTextCusBranchName.getText().toString().trim();
			cus_contact_id = mTextCusContactID.getText().toString().trim();

			Bundle bundle = new Bundle();
			bundle.putString("mem_barcode", mem_barcode);
			bundle.putString("cus_barcode", cus_barcode);
			bundle.putString("cus_name", cus_name);
			bundle.putString("cus_tax_id", cus_tax_id);
			bundle.putString("cus_branch", cus_branch);
			bundle.putString("cus_branch_name", cus_branch_name);
			bundle.putString("cus_contact_id", cus_contact_id);
			getCustomerDetailsDialog(bundle);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////

	private void ResetXSactRunning() {
		String myTemp = "";
		String xsactStoreCode = "";
		String mPOSRefType = "";
		String mPOSXSactBook = "";
		dbCookie mCookie = new dbCookie(this);

		CsgProviderHelper.setDecimalDigit(2, 2, 0);

		CsgProviderHelper.resetAmtToSmartFormat(true);

		// get new today
		strToday = _Global.CurrentInputDate(0);

		// get xsact suffix
		strXSactSuffix = _Global.getXSactSuffix();

		strMobilePosRefType = mCookie.getMobileRefType("BigVOC");

		// get book code
		String strTableBook = "";
		strTableBook = mCookie.getXSactBook(strMobilePosRefType);
		strXSactBook = strTableBook;

		dbBigVoucher mBigVoucher = new dbBigVoucher(
				this);

		///////////////////////////////////////////////////
		// Get Running of Mobile Document
		///////////////////////////////////////////////////
		xsactStoreCode = _Global.getHardwareNumber();
		// "--" from getHardwareNumber is replaced by store code "1" so that the key and the
		// displayed running still carry a store part.
		if (xsactStoreCode.equalsIgnoreCase("--")) {
			xsactStoreCode = "1";
		}

		// The lookup key is ref type + book + "/" + suffix + store code, the same shape as the
		// prefixes sent to the server.
		int RetailReceiptRunning = mBigVoucher.getXsactRunning(
				strMobilePosRefType + strXSactBook + "/" + strXSactSuffix + xsactStoreCode,
				strXSactBook);

		int MobileRunning = 0;

		SharedPreferences preferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
		MobileRunning = preferences.getInt("BigVOCRuning", -1);
		// A value of -1 means no running has been stored on this device. The prefixes go to the
		// server, and requestData calls ResetXSactRunning again after the reply has been applied.
		if (MobileRunning == -1) { // No stored running yet.
			myTemp = strXSactSuffix + xsactStoreCode;
			mPOSRefType = mCookie.getMobileRefType("POS");
			// This overwrites strXSactBook with the POS book. As a result, the book label shown
			// below comes from POS on this branch and from BigVOC on the other branch.
			strXSactBook = mCookie.getXSactBook(mPOSRefType);
			// Every ref type shares the POS book and the same suffix-plus-store tail. Example:
			// types A and B with book X, suffix S and store 1 give "AX/S1,BX/S1".
			String[] sRefTypes = _gb.sRefTypes;

			// Collect the prefixes of all ref types and ask the server for their last numbers.
			String strPrefix = "";
			String strRefType = "";
			int iCount = 0;
			for (String single_ref : sRefTypes) {
				mPOSXSactBook = mCookie.getXSactBook(mPOSRefType);
				strPrefix = single_ref + mPOSXSactBook + "/" + myTemp;
				if (iCount == 0) {
					strRefType = strPrefix;
				} else {
					strRefType = strRefType + "," + strPrefix;
				}
				iCount++;
			}
			requestData(strRefType);
		} else { // Already Active.
			// The "UseBigVOCRuning" flag set to true skips the stored counter entirely, so the
			// running then comes only from the database.
			boolean boolDontUseMobile = preferences.getBoolean("UseBigVOCRuning", false);
			if (boolDontUseMobile == false) {
				// use the stored running + 1 when it is not lower
				if (RetailReceiptRunning <= (MobileRunning + 1)) {
					RetailReceiptRunning = MobileRunning + 1;
				}
			}
		}

		// The displayed running has the form suffix + store + "-" + formatted number. dfRunning is
		// static and must be set before this runs.
		String runningWithHW = strXSactSuffix + xsactStoreCode + "-"
				+ dfRunning.format(RetailReceiptRunning);

		TextView tvXSactDate 
				= (TextView) findViewById(R.id.textXSactDate);
		tvXSactDate.setText(strToday);

		TextView tvXSactRefType 
				= (TextView) findViewById(R.id.textRefType);
		TextView tvXSactBook 
				= (TextView) findViewById(R.id.textXSactBook);
		TextView tvXSactRunning 
				= (TextView) findViewById(R.id.textXSactRunning);
		TextView tvXSactSuffix 
				= (TextView) findViewById(R.id.textXSactSuffix);

		tvXSactRefType.setText(strMobilePosRefType);
		tvXSactBook.setText(strXSactBook);
		tvXSactRunning.setText(runningWithHW);
	}

	public void requestData(String runningprefix) {
		JSONObject jsonToSend = new JSONObject();
		try {
			jsonToSend.put("s_cuacc", _Global.getUserEmail());
			jsonToSend.put("s_orgcode", _Global.getOrgCode());
		} catch (JSONException e) {
		}
		String strEncodedJSON = jsonToSend.toString();
		Bundle params = new Bundle();
		params.putString("s_prefix", runningprefix);
		params.putString("s_company", _Global.getCompanyCode());
		params.putString("s_function", "s_get_last_doc_number");
		params.putString("s_get_last_doc_number", strEncodedJSON);

		final RequestLiteCallWaitLiteResult wait = new RequestLiteCallWaitLiteResult();
		wait.DownloadingContinue(this, params,
				"\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
				15);

		// poll until the request completes or fails
		final Handler handler = new Handler(Looper.getMainLooper());
		// The runnable polls on the main looper every 300 ms until the request completes. If it
		// errors and reports closed, the activity finishes. If it errors and is not closed,
		// polling stops and the activity stays open.
		handler.post(new Runnable() {
			@Override
			public void run() {


				if (wait.isComplete) {
					JSONObject jsonobject = wait.jResult;
					wait.setRunning(jsonobject, getApplicationContext());
					ResetXSactRunning();
				} else {
					if (wait.isError()) { // use to stop
						if (wait.isClose()) {
							finish(); // main activity finish.
						}
					} else {
						handler.postDelayed(this, 300);
					}
				}
			}
		});

	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	private void RefreshHeader() {
		dbBigVoucher xDBProduct = new dbBigVoucher(this);
		Cursor crsr = xDBProduct.getPosHead();
		int count = crsr.getCount();

		if (count > 0) {
			crsr.moveToFirst();

			TextView mTextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
			TextView mTextCusCode = (TextView) findViewById(R.id.textCusCode);
			TextView mTextCusName = (TextView) findViewById(R.id.textCusName);
			TextView mTextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
			TextView mTextCusBranch = (TextView) findViewById(R.id.textCusBranch);
			TextView mTextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
			TextView mTextCusContactID = (TextView) findViewById(R.id.textCusContactID);
			String mem_barcode =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_member_barcode"));
			// sCode is static, so the last loaded customer code stays in place across instances of
			// this activity.
			sCode =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_code"));
			String cus_name =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_name") );
			String cus_tax_id =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_taxid") );
			String cus_branch =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_branch") );
			String cus_branch_name =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_branch_name") );
			String cus_contact_id =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_contact_id") );

			TextView mTextCusQRCODE = (TextView) findViewById(R.id.textCusQrcode);
			mTextCusQRCODE.setText(crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_qrcode")));
			mTextCusQRCODE.setVisibility(View.GONE);
			mTextCusName.setText(cus_name);
			mTextMemBarcode.setText(mem_barcode);
			mTextCusCode.setText(sCode);
			mTextCusCode.setVisibility(View.GONE);
			mTextCusTaxID.setText(cus_tax_id);
			mTextCusTaxID.setVisibility(View.GONE);
			mTextCusBranch.setText(cus_branch);
			mTextCusBranch.setVisibility(View.GONE);
			mTextCusBranchName.setText(cus_branch_name);
			mTextCusBranchName.setVisibility(View.GONE);
			mTextCusContactID.setText(cus_contact_id);
			mTextCusContactID.setVisibility(View.GONE);

			String img_path = crsr
					.getString(crsr
							.getColumnIndex("bigstore_voucher_head_main_image_data")  );
			
			setImgBillFromData(img_path, 0);
		}
	}

	/**
	 * Decodes the Base64 bill image data into img1.
	 */
	private void setImgBillFromData(String data, int item) {

		// A null or empty string leaves img1 and boolChangeImg1 as they were. Data that is not
		// valid Base64 makes decode throw.
		if (data == null)
			return;
		

		if (!data.isEmpty()) {
			if(data!=null)
			img1 = Base64.decode(data, Base64.DEFAULT);
			boolChangeImg1 = true;
		}

	}

	private void getCustomerDetailsDialog(Bundle bundle) {
		// Any existing "dialog" fragment is removed before a new one is shown, so only one
		// customer dialog is open at a time. The transaction is put on the back stack, so Back
		// dismisses the dialog.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0,
				android.R.style.Theme_Holo_Light_Dialog, bundle);
		newFragment.show(ft, "dialog");
	}

	private void CropImage(Uri picUri) {
		// The result comes back to onActivityResult with request code CROPED_IMAGE_OK (13).
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// indicate image type and Uri
		cropIntent.setDataAndType(picUri, "image/*");
		// start the activity - we handle returning in onActivityResult
		startActivityForResult(
				Intent.createChooser(cropIntent, "Crop a picture with"),
				CROPED_IMAGE_OK);
	}

}
