package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for buying on credit. It also creates the withholding-tax document for an invoice and
 * opens its printable layout.
 */
public class BuyCreditActivity extends AppCompatActivity {
	static Context ctx;
	static DecimalFormat dfRunning;
	String strMobilePosRefType;	//mobile ref type from dbCookie
	String strToday;
	String strXSactBook; 		//xsact_book from dbCookie
	String strXSactSuffix;
	/**
	 * VAT percent. onDiscountChange uses it to take VAT out of VAT-inclusive amounts.
	 */
	double dVATRate = 7.00;
	double dTotalWht = 0.00;
	double dDiscountPercent = 0.00;
	double dWhtNumber = 0.00;
	/**
	 * Withholding percent stored on each new withholding record.
	 */
	double dWhtPercent = 3.00;
	/**
	 * When true, the discounted amount is treated as VAT-inclusive and VAT is removed before
	 * withholding.
	 */
	boolean boolInclude = true;
	double dAllWht;
	double dDcWht;
	double dWhtAfDc;

	/**
	 * In view-only mode this builds the JPG document for the stored head. Otherwise it saves only
	 * when automatic time is on and the document date passes the company start-date check. It
	 * returns true on every path, so the result carries no outcome.
	 */
	private boolean loadFileFromserver(final int iStatus, String sFileType) {
		if (_Global.boolPageViewOnly) {
			dbBuyCreditTemp buyTemp = new dbBuyCreditTemp(this);
			Cursor cItemsDB = buyTemp.getPOSItemsView();
			String itemDocCode = "";
			String itemId = "";
			// An empty item view means nothing is generated. The head cursor is read without being
			// moved first.
			if (cItemsDB.getCount() > 0) {
				itemDocCode = cItemsDB.getString(cItemsDB.getColumnIndex("s_buy_credit_item_head_internal_number"));
				Cursor cPrintHead = buyTemp.getPOSHead();
				if (cPrintHead.getCount() > 0)
				{
					itemId = cPrintHead.getString(cPrintHead.getColumnIndex("s_gid"));
					RequestDocumentCloudPrint requestDocumentCloudPrint = new
							RequestDocumentCloudPrint();
					requestDocumentCloudPrint.setiStatus(iStatus); //Set Print type
					if(sFileType.equalsIgnoreCase("jpg")){
						//Generate the document as a JPG
						genInvJPG(itemId, itemDocCode);
					}
				}
			}
		}
		else {
			// With automatic time off, nothing is saved, but the call still reports true.
			if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
				return true;
			}
			dbCompany compDB = new dbCompany(this);
			String sCompStartDateSystem = compDB.getStartDateSystem();
			compDB.close();

			TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
			String sDate = _Global.toDbDateFormat(txtXSactDate.getText().toString(), null, null);
			ValidateFuction vf = new ValidateFuction(this);
			// The company system start date must come before the transaction date, or a date
			// warning is shown instead of saving.
			boolean isPass = vf.date1BeforDate2(sCompStartDateSystem, sDate);
			if (isPass) {
				SaveTransactionWithTip();
				showButtonOK(true);
			}
			else {
				warrningDate();
			}
		}
		return true;
	}

	/**
	 * Finds or creates the withholding record for this invoice, then opens PrintWHTLayoutActivity.
	 * The person type "Y" picks the corporate table (XLM); anything else, including null, picks
	 * the normal table (XPM). If no local running number exists yet, this returns early. A server
	 * request then stores one and calls this method again.
	 */
	private void genInvJPG(String invGid, String invNumber) {
		String displayName = invNumber.replace("/", "");
		Intent i = new Intent(this, PrintWHTLayoutActivity.class);
		i.putExtra("s_gid", invGid);
		i.putExtra("s_file_display_name", displayName);
		i.putExtra("doccode", invNumber);
		i.putExtra("s_ref_type", "BRM");
		i.putExtra("s_personty", "N");

		String customerCode;
		dbBuyCreditTemp buyTemp = new dbBuyCreditTemp(this);
		Cursor cHeadDB = buyTemp.getPOSHead();
		String s_wht_head_running = "";
		String invDateDB = "";
		if (cHeadDB != null) {
			if (cHeadDB.getCount() > 0) {
				cHeadDB.moveToFirst();
				customerCode = cHeadDB.getString(cHeadDB.getColumnIndex("s_buy_credit_head_gperson_code"));
				invDateDB = cHeadDB.getString(cHeadDB.getColumnIndex("s_docdate"));
				dbPartner partDB = new dbPartner(ctx);
				Cursor cCustDB = partDB.getCustomer(customerCode, 0);
				if (cCustDB != null) {
					cCustDB.moveToFirst();
					if (cCustDB.getCount() > 0) {
						String sCustType = cCustDB.getString(cCustDB.getColumnIndex("s_personty"));
						sCustType = sCustType == null ? "" : sCustType;
						
						// Stays 1 when a record already exists for the invoice, so an existing
						// record still opens the print screen.
						long lWhtStatus = 1;
						if (sCustType.equalsIgnoreCase("Y")) {
							dbWhtCorporate whtCorpDB = new dbWhtCorporate(this);
							s_wht_head_running = whtCorpDB.getRunningByInvGID(invGid);
							if (s_wht_head_running.isEmpty()) {
								s_wht_head_running = getWhtCorpRunning(invGid, invNumber);
								// An empty result means a server lookup is in flight. Its callback
								// re-enters genInvJPG, so nothing is printed here.
								if (s_wht_head_running.isEmpty())
									return;

								ContentValues newCV = new ContentValues();
								newCV.put("s_wht_head_inumber", s_wht_head_running);
								// The document number has the form
								// <reftype><book>/<running>-<suffix><pos>. For "XB/100001-S1" this
								// yields "100001". A number without "/" or "-" would throw here.
								String t = s_wht_head_running.split("/")[1];
								t = t.substring(0, t.indexOf("-"));
								newCV.put("xsact_suffix",  strXSactSuffix);
								newCV.put("s_wht_head_running", t);
								newCV.put("wht_head_get_running",t);
								newCV.put("s_wht_head_inv_number", invNumber);
								newCV.put("s_wht_head_inv_gid", invGid);
								newCV.put("s_wht_head_amt", dWhtNumber);
								newCV.put("s_wht_head_percent",dWhtPercent);
								newCV.put("s_wht_head_total_earned_amt",String.format("%.2f",dTotalWht));
								newCV.put("s_ref_type", "XLM");
								newCV.put("s_book", "@" + strXSactBook);
								newCV.put("s_addchgdelcancel", "");
								newCV.put("s_code_inumber", s_wht_head_running);
								newCV.put("s_orgcode", _Global.getOrgCode());
								newCV.put("s_company", _Global.getCompanyCode());
								newCV.put("s_cuacc", _Global.getUserEmail());
								newCV.put("s_docdate", invDateDB);

								lWhtStatus = whtCorpDB.InsertData(s_wht_head_running, newCV);
							}
							whtCorpDB.close();
						}
						else {
							dbWhtNormal whtDB = new dbWhtNormal(this);
							s_wht_head_running = whtDB.getRunningByInvGID(invGid);
							if (s_wht_head_running.isEmpty()) {
								s_wht_head_running = getWhtNormalRunning(invGid, invNumber);
								if (s_wht_head_running.isEmpty())
									return;

								ContentValues newCV = new ContentValues();
								newCV.put("s_wht_head_inumber", s_wht_head_running);
								String t = s_wht_head_running.split("/")[1];
								t = t.substring(0, t.indexOf("-"));
								newCV.put("xsact_suffix",  strXSactSuffix);
								newCV.put("s_wht_head_running", t);
								newCV.put("wht_head_get_running",t);
								newCV.put("s_wht_head_inv_number", invNumber);
								newCV.put("s_wht_head_inv_gid", invGid);
								newCV.put("s_wht_head_amt", dWhtNumber);
								newCV.put("s_wht_head_percent",dWhtPercent);
								newCV.put("s_wht_head_total_earned_amt",String.format("%.2f",dTotalWht));
								newCV.put("s_book", "@" + strXSactBook);
								newCV.put("s_ref_type", "XPM");
								newCV.put("s_addchgdelcancel", "");
								newCV.put("s_code_inumber", s_wht_head_running);
								newCV.put("s_orgcode", _Global.getOrgCode());
								newCV.put("s_company", _Global.getCompanyCode());
								newCV.put("s_cuacc", _Global.getUserEmail());
								newCV.put("s_docdate", invDateDB);

								lWhtStatus = whtDB.InsertData(s_wht_head_running, newCV);
							}
							whtDB.close();
						}

						// This replaces the "N" string extra set earlier with a boolean under the
						// same key.
						i.putExtra("s_personty", sCustType.equalsIgnoreCase("Y"));
						i.putExtra("s_wht_head_inumber", s_wht_head_running);
						if (lWhtStatus > 0) {
							startActivity(i);
						}
						else{
							Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
						}
					}
					cCustDB.close();
				}
				else {
					// With no customer cursor, the customer list is refreshed and nothing is
					// printed on this call.
					dbPartner partDB1 = new dbPartner(this);
					partDB1.getCustomer();
					partDB1.close();
				}
			}
			cHeadDB.close();
		}
	}

	//Get WHT NORMAL last running number
	private String getWhtNormalRunning(final String gid, final String docCode) {
		dbCookie cookieActivityDB = new dbCookie(this);
		strToday = _Global.CurrentInputDate(0);
		strXSactSuffix = _Global.getXSactSuffix();
		strMobilePosRefType = cookieActivityDB.getMobileRefType("WHTNormal");
		strXSactBook = cookieActivityDB.getXSactBook(strMobilePosRefType);
		dbWhtNormal dObject = new dbWhtNormal(this);

		String hardwareNumber = _Global.getHardwareNumber();
		String pos = "";
		// A hardware number of "--" maps to terminal "1".
		if (hardwareNumber.equalsIgnoreCase("--")) {
			pos = "1";
		}
		else{
			pos = hardwareNumber;
		}

		String refType = "" + strMobilePosRefType + strXSactBook + "/" + "1";
		int lastRunning = dObject.getXsactRunning(refType,strXSactBook,strXSactSuffix);
		SharedPreferences mpref = getSharedPreferences("DocRuning",
				Context.MODE_PRIVATE);
		int lRunning = mpref.getInt("XPMRuning", -1);
		String xCode="",refTypeList="";
		// First use: ask the server for last numbers across every prefix in _gb.sRefTypes.
		// The reply is stored through setRunning, and genInvJPG runs again.
		if(lRunning==-1){
			xCode=strXSactSuffix+pos;

			//get refType,xsact book
			String mRefType = cookieActivityDB.getMobileRefType("POS");
			// This overwrites strXSactBook with the POS book, which is later written into the
			// record's s_book.
			strXSactBook = cookieActivityDB.getXSactBook(mRefType);
			for(int i=0;i<_gb.sRefTypes.length;i++){
				String xRef=_gb.sRefTypes[i];
				String xBook = cookieActivityDB.getXSactBook(mRefType);
				if(i==0)
					refTypeList=xRef+xBook+"/"+strXSactSuffix;
				else
					refTypeList += ","+xRef+xBook+"/"+strXSactSuffix;
			}
			//request to server
			this.requestDataWht(refTypeList,xCode,gid ,docCode);
			return "";
		}
		else{
			int rLastSequence = lastRunning;
			boolean mUseSeq=mpref.getBoolean("UseXPMRuning", false);

			// Unless "UseXPMRuning" is set, the larger of the table running and the stored
			// preference plus one wins. For example, table 5 and preference 7 give 8.
			if(!mUseSeq)
			{
				int prefSequence=mpref.getInt("XPMRuning", -1)+1;
				if(rLastSequence<=prefSequence)
					rLastSequence=prefSequence;
			}
			// a running number in 0..99999 is replaced by 100001
			if(rLastSequence>=0 && rLastSequence<100000)
				rLastSequence=100001;

			xCode=strXSactSuffix+pos;
			String docNo = strMobilePosRefType + strXSactBook + "/" + dfRunning.format(rLastSequence) + "-"+ xCode;
			return docNo;
		}
	}

	//Get WHT Corp last running number
	private String getWhtCorpRunning(final String gid, final String docCode) {
		dbCookie cookieActivityDB = new dbCookie(this);
		strToday = _Global.CurrentInputDate(0);
		strXSactSuffix = _Global.getXSactSuffix();
		strMobilePosRefType = cookieActivityDB.getMobileRefType("WHTCorp");
		strXSactBook = cookieActivityDB.getXSactBook(strMobilePosRefType);
		dbWhtCorporate dObject = new dbWhtCorporate(this);

		String hardwareNumber = _Global.getHardwareNumber();
		String pos = "";
		if (hardwareNumber.equalsIgnoreCase("--")) {
			pos = "1";
		}
		else{
			pos = hardwareNumber;
		}

		String refType = "" + strMobilePosRefType + strXSactBook + "/" + "1";
		int lastRunning = dObject.getXsactRunning(refType,strXSactBook,strXSactSuffix);

		SharedPreferences mpref = getSharedPreferences("DocRuning",
				Context.MODE_PRIVATE);
		int lRunning = mpref.getInt("XLMRuning", -1);
		String xCode="",refTypeList="";
		if(lRunning==-1){
			xCode=strXSactSuffix+pos;

			//get refType,xsact book
			String mRefType = cookieActivityDB.getMobileRefType("POS");
			strXSactBook = cookieActivityDB.getXSactBook(mRefType);
			for(int i=0;i<_gb.sRefTypes.length;i++){
				String xRef=_gb.sRefTypes[i];
				String xBook = cookieActivityDB.getXSactBook(mRefType);
				if(i==0)
					refTypeList=xRef+xBook+"/"+strXSactSuffix;
				else
					refTypeList += ","+xRef+xBook+"/"+strXSactSuffix;
			}
			//request to server
			this.requestDataWht(refTypeList,xCode,gid ,docCode);
			return "";
		}else{
			int rLastSequence = lastRunning;
			boolean mUseSeq=mpref.getBoolean("UseXLMRuning", false);

			if(!mUseSeq)
			{
				int prefSequence=mpref.getInt("XLMRuning", -1)+1;
				if(rLastSequence<=prefSequence)
					rLastSequence=prefSequence;
			}
			// a running number in 0..99999 is replaced by 100001
			if(rLastSequence>=0 && rLastSequence<100000)
				rLastSequence=100001;

			xCode=strXSactSuffix+pos;
			String docNo = strMobilePosRefType + strXSactBook + "/" + dfRunning.format(rLastSequence) + "-"+ xCode;
			return docNo;
		}
	}

	/**
	 * Sends a last-document-number request, waiting up to 15 seconds behind a progress message.
	 * The result is then polled on the main thread.
	 */
	public void requestDataWht(final String refTypeList,String xCode,final String gid ,final String docCode) {
		//Json Request
		final JSONObject jRequest = new JSONObject();
		Bundle pushData = new Bundle();
		try {
			jRequest.put("s_cuacc",_Global.getUserEmail());
			jRequest.put("s_orgcode",_Global.getOrgCode());

		} catch (JSONException e) {}
		final String requestTarget = "s_get_last_doc_number_v2";
		final String requestText = jRequest.toString();
		pushData.putString("s_prefix", refTypeList);
		pushData.putString("s_company",_Global.getCompanyCode());
		pushData.putString("xsact_suffix",xCode);
		pushData.putString("s_function",requestTarget);
		pushData.putString("s_get_last_doc_number", requestText);
		//Push To Server and Wait Result
		final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
		String message = "รอค้นเลขที่เอกสาร";
		int iTimeout = 15;  //sec
		request.DownloadingContinue(this, pushData, message, iTimeout);

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// On success, the stored running is updated before genInvJPG, so the retry finds a
				// running number and does not loop back to the server.
				if (request.isComplete) {
					//store the new running, then build the document again
					JSONObject jResult  = request.jResult;
					request.setRunning(jResult , getApplicationContext() );
					genInvJPG(gid ,docCode);
				}
				else {
					// Error occurred, close the page if requested
					if (request.isError()) {
						// On error, the activity closes only when the request asks for it.
						// Otherwise the error just stops polling.
						if (request.isClose()) {
							finish();
						}
					}
					else {
						// Continue wait for complete
						handler.postDelayed(this, 300);
					}
				}
			}
		});
	}

	/**
	 * Same record creation as genInvJPG, but it does not print. It returns the insert result, 1 if
	 * a record already existed, or 0 when the customer is missing or a server number lookup is
	 * pending.
	 */
	private long saveWht(final String customerCode, final String invGid, final String invNumber, final String docDate) {
		long lWhtStatus = 1;
		dbPartner partDB = new dbPartner(ctx);
		Cursor cCustDB = partDB.getCustomer(customerCode, 0);
		// A missing customer triggers a refresh of the partner list, then one more lookup.
		if (cCustDB == null) {
			dbPartner partDB1 = new dbPartner(this);
			partDB1.getCustomer();
			partDB1.close();
			cCustDB = partDB.getCustomer(customerCode, 0);
		}
		if (cCustDB != null) {
			cCustDB.moveToFirst();

			if (cCustDB.getCount() > 0) {
				String sCustType = cCustDB.getString(cCustDB.getColumnIndex("s_personty"));
				sCustType = sCustType == null ? "" : sCustType;
				if (sCustType.equalsIgnoreCase("Y")) {
					dbWhtCorporate whtCorpDB = new dbWhtCorporate(this);
					String s_wht_head_running = whtCorpDB.getRunningByInvGID(invGid);
					if (s_wht_head_running.isEmpty()) {
						s_wht_head_running = getWhtCorpRunning(invGid, invNumber);
						if (s_wht_head_running.isEmpty()) {
							// 0 here means "number pending", not a failed insert. The server
							// callback then runs genInvJPG, not saveWht.
							return 0;
						}
						ContentValues newCV = new ContentValues();
						newCV.put("s_wht_head_inumber", s_wht_head_running);
						String t = s_wht_head_running.split("/")[1];
						t = t.substring(0, t.indexOf("-"));
						newCV.put("xsact_suffix", strXSactSuffix);
						newCV.put("s_wht_head_running", t);
						newCV.put("wht_head_get_running", t);
						newCV.put("s_wht_head_inv_number", invNumber);
						newCV.put("s_wht_head_inv_gid", invGid);
						newCV.put("s_wht_head_amt", dWhtNumber);
						newCV.put("s_wht_head_percent", dWhtPercent);
						newCV.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
						newCV.put("s_ref_type", "XLM");
						newCV.put("s_book", "@" + strXSactBook);
						newCV.put("s_addchgdelcancel", "");
						newCV.put("s_code_inumber", s_wht_head_running);
						newCV.put("s_orgcode", _Global.getOrgCode());
						newCV.put("s_company", _Global.getCompanyCode());
						newCV.put("s_cuacc", _Global.getUserEmail());
						newCV.put("s_docdate", docDate);

						lWhtStatus = whtCorpDB.InsertData(s_wht_head_running, newCV);
					}
					whtCorpDB.close();
				} else {
					dbWhtNormal whtDB = new dbWhtNormal(this);
					String s_wht_head_running = whtDB.getRunningByInvGID(invGid);
					if (s_wht_head_running.isEmpty()) {
						s_wht_head_running = getWhtNormalRunning(invGid, invNumber);
						if (s_wht_head_running.isEmpty()) {
							return 0;
						}

						ContentValues newCV = new ContentValues();
						newCV.put("s_wht_head_inumber", s_wht_head_running);
						String t = s_wht_head_running.split("/")[1];
						t = t.substring(0, t.indexOf("-"));
						newCV.put("xsact_suffix", strXSactSuffix);
						newCV.put("s_wht_head_running", t);
						newCV.put("wht_head_get_running", t);
						newCV.put("s_wht_head_inv_number", invNumber);
						newCV.put("s_wht_head_inv_gid", invGid);
						newCV.put("s_wht_head_amt", dWhtNumber);
						newCV.put("s_wht_head_percent", dWhtPercent);
						newCV.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
						newCV.put("s_book", "@" + strXSactBook);
						newCV.put("s_ref_type", "XPM");
						newCV.put("s_addchgdelcancel", "");
						newCV.put("s_code_inumber", s_wht_head_running);
						newCV.put("s_orgcode", _Global.getOrgCode());
						newCV.put("s_company", _Global.getCompanyCode());
						newCV.put("s_cuacc", _Global.getUserEmail());
						newCV.put("s_docdate", docDate);

						lWhtStatus = whtDB.InsertData(s_wht_head_running, newCV);
					}
					whtDB.close();
				}

				if (lWhtStatus <= 0) {
					Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
				}
			}
			else {
				lWhtStatus = 0;
			}
			cCustDB.close();
		}
		else {
			lWhtStatus = 0;
		}
		return lWhtStatus;

	}

	public void onClickAccList(View v){
		//Go to accunt list page
		Intent intent = new Intent(this,BankMetroPOS.class);
		intent.putExtra("Select", "");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // The result is expected under request code 51.
	    startActivityForResult(intent, 51);
	}

	public void onClickNumber(View v){
		if(!_Global.boolPageViewOnly) {
            Toast.makeText(this,"Pre-print number",Toast.LENGTH_SHORT).show();
		}
	}
  
	/**
	 * Recomputes the withholding base after a discount. It does nothing when dAllWht is 0 or less,
	 * so the displayed total keeps its old value. Example: dAllWht 1070, 0% discount, VAT 7,
	 * inclusive: 1070 − (74.9 / 1.07) = 1070 − 70 = 1000.
	 */
	public void onDiscountChange()
	{
		if(dAllWht > 0)
		{
			dDcWht = dDiscountPercent * dAllWht / 100;
			dWhtAfDc = dAllWht - dDcWht;
			if (boolInclude)
				dTotalWht = (dWhtAfDc) - (((dWhtAfDc) * dVATRate / 100) / (((100 + dVATRate) / 100)));
			else
				dTotalWht = dWhtAfDc;
				
			TextView txtTotalWht = (TextView)findViewById(R.id.txtTotalWht);
			String wht = CsgProviderHelper.Format(1,dTotalWht);
			txtTotalWht.setText(wht);
			checkWht();
		}
	}

	private void getProdSearch()
	{
		ImageView imgs =(ImageView)findViewById(R.id.MetroProduct);
		SharedPreferences slicePref = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlProdSearch);
		// The search panel is shown by default when no preference is saved.
		boolean onOff = slicePref.getBoolean("isSearch",true);
		if (onOff)
		{
			imgs.setImageResource(R.drawable.reduce);
			rl.setVisibility(View.VISIBLE);
		}
		else
		{
			imgs.setImageResource(R.drawable.expand);
			rl.setVisibility(View.GONE);
		}
	}
	
	public void onClickShowSearch(View v)
	{
		ImageView imgs =(ImageView)findViewById(R.id.MetroProduct);
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlProdSearch);
		SharedPreferences slicePref = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
		SharedPreferences.Editor editor = slicePref.edit();
		// Toggles the search panel and saves the new state so getProdSearch restores it next time.
		int visibilty = rl.getVisibility();
		if (visibilty == View.VISIBLE)
		{
			rl.setVisibility(View.GONE);
			imgs.setImageResource(R.drawable.expand);
			editor.putBoolean("isSearch", false);
		}
		else
		{
			rl.setVisibility(View.VISIBLE);
			imgs.setImageResource(R.drawable.reduce);
			editor.putBoolean("isSearch", true);
		}
		// commit writes synchronously, so the saved state is in place before the next
		// getProdSearch call.
		editor.commit();
	}
}
