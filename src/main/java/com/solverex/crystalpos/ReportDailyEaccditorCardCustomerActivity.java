/*
 * Builds a per-customer receivables card from report data already stored on the device, and ages
 * each document amount into same-day, 0–30 day, 31–60 day and overdue columns. onCreate sets up
 * the zoomable layout and the source spinner, which fixes iCurrentSelectionSource; checkReport
 * then looks for the current month's report head in the point-of-sale store and the organisation
 * store and calls getReportFromDB. getReportFromDB walks the item rows grouped by customer and
 * hands each shown row to setTableItem, and the two share the running-total fields. The refresh
 * menu item files a remote request, polls a content provider once a second, and reruns checkReport
 * when data arrives. The zoom level and the chosen source are kept in option cookies.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDailyEaccditorCardCustomerActivity extends AppCompatActivity {
	/**
	 * Parallel arrays: index i of sExecAdapterVal, sExecAdapterNew and intImgRes describe one
	 * spinner entry, so they must keep the same length. setSpinner may replace all three, and
	 * iCurrentSelectionSource indexes into sExecAdapterVal.
	 */
	String[] sExecAdapterVal = { "storage","backenderp" };
	String[] sExecAdapterNew = { "1.มาจาก Cloud Storage","2.มาจาก Formula ที่บริษัท" };
	int[] intImgRes = { R.drawable.server_storage1,R.drawable.server_storage1 };
	SeekBar sbZoom;
	/**
	 * Static, so the last seek bar progress outlives this activity instance; -1 means no zoom has
	 * been saved.
	 */
	static int iProcess = -1;
	double iZoom = 1;
	/**
	 * Seek bar range is 0..iMax, and iHalf is the progress that maps to a zoom factor of 1 (see
	 * the formula in loadLayout).
	 */
	int iMax = 200;
	int iHalf = 100;
	LinearLayout reportLoadLayout;
	Context ctx;
	String strPACKAGE_NAME;
	private Calendar calendar,calendar1;
	private int iYear, iMonth, iDay,textId;
	String strToday;
	ProgressDialog mProgressDialog;
	ContentValues cvText,cvSum;
	/**
	 * Months used for lookup and refresh; bMonth[i] marks whether sMonthVal[i] goes into the
	 * request. checkReport resets both to a single entry for the current month.
	 */
	String [] sMonthVal = new String[0];
	boolean [] bMonth= new boolean[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Call order matters: setSpinner must run before checkReport because checkReport reads
		// iCurrentSelectionSource, and setCvTextDefault must run before getTranslateFromDb because
		// the latter reads cvText.
		super.onCreate(savedInstanceState);

		CsgProviderHelper.getDefaultUser(this);
		setContentView(R.layout.activity_report_daily_prod_group);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle("การ์ดลูกหนี้");
		ctx = this;

		sbZoom = findViewById(R.id.sbZoom);
		CsgProviderHelper.setDecimalDigit(2, 2, 0);
		loadLayout();
		setSpinner();
		checkReport();
		setCvTextDefault();
		getTranslateFromDb();
	}

	/**
	 * cvText maps a view id name to a default text that getTranslateFromDb hands to genView for
	 * that id; here txtHeader is the only entry, and other ids get null.
	 */
	private void setCvTextDefault(){
		cvText = new ContentValues();
		cvText.put("txtHeader", "แหล่งที่มา");
	}

	/**
	 * Applies stored translations for this screen in the user's language: each row names a view
	 * id, a text and a type, and genView applies them to the matching view. If the table has no
	 * rows, or fewer than 8, the rows are regenerated and queried again before applying.
	 */
	private void getTranslateFromDb(){
		Cursor cur;
		dbUserProfile mUserProfile = new dbUserProfile(this);
		String language = mUserProfile.getMyLanguage();

		String activity = "REPORTALL_DETAILS_ACTIVITY";
		dbTranslate mDbTranslate = new dbTranslate(this);
		cur = mDbTranslate.getAllItemFromActivity(activity,language);

		if(cur!=null){
			cur.moveToFirst();
			int count = cur.getCount();

			if(count>0){
				// Fewer than 8 rows counts as an incomplete set, so the rows are rebuilt and the
				// cursor is replaced with a fresh query.
				if(count < 8){
					//มีรายการน้อยไป generate ใหม่
					mDbTranslate.genTextFromreportalldetail(null);
					mDbTranslate.genEmptyTextreportalldetail(language);

					cur.close();
					cur = mDbTranslate.getAllItemFromActivity(activity,language);
					cur.moveToFirst();

					count = cur.getCount();
				}
				for(int i=0;i< count;i++){
					String strtranslate_item_r_id=cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
					String strtranslate_item_text=cur.getString(cur.getColumnIndex("s_translate_item_text"));
					String strtranslate_item_type=cur.getString(cur.getColumnIndex("s_translate_item_type"));

					// The stored r_id is a view id name. getIdentifier returns 0 when no id of
					// that name exists in this package, so such rows are skipped rather than
					// passed to genView.
					int resourceId = getResources().getIdentifier(strtranslate_item_r_id, "id", getPackageName());
					if(resourceId > 0){

						mDbTranslate.genView(this, getWindow().getDecorView(),  resourceId, strtranslate_item_text, strtranslate_item_type, strtranslate_item_r_id,language,activity,cvText.getAsString(strtranslate_item_r_id));
					}
					cur.moveToNext();
				}
			}else{
				// An empty result takes the same regenerate-and-requery path, but the new cursor
				// is null-checked before it is walked.
				mDbTranslate.genTextFromreportalldetail(null);
				mDbTranslate.genEmptyTextreportalldetail(language);

				cur.close();
				cur = mDbTranslate.getAllItemFromActivity(activity,language);
				if(cur!=null){
					cur.moveToFirst();

					count = cur.getCount();
					for(int i=0;i< count;i++){
						String strtranslate_item_r_id=cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
						String strtranslate_item_text=cur.getString(cur.getColumnIndex("s_translate_item_text"));
						String strtranslate_item_type=cur.getString(cur.getColumnIndex("s_translate_item_type"));

						int resourceId = getResources().getIdentifier(strtranslate_item_r_id, "id", getPackageName());
						if(resourceId > 0){

							mDbTranslate.genView(this, getWindow().getDecorView(),  resourceId, strtranslate_item_text, strtranslate_item_type, strtranslate_item_r_id,language,activity,cvText.getAsString(strtranslate_item_r_id));
						}
						cur.moveToNext();
					}
				}

			}
			cur.close();
		}
		mDbTranslate.close();
	}

	/**
	 * Decides which stored report to show for the current month. If both the point-of-sale
	 * (dbCuaccTrx) and organisation (dbOrgTrx) report heads exist and the user may see the
	 * organisation one, it asks the user; otherwise it shows whichever one exists, or nothing.
	 */
	private void checkReport(){
		strToday = _Global.CurrentInputDate(0);
		// strToday is read by fixed positions, year at 6..10 and month at 3..5, so
		// _Global.CurrentInputDate must return a day-month-year string in that layout; month 3 of
		// year YYYY gives sYM "YYYY-03".
		int iYearNow = Integer.valueOf(strToday.substring(6,10));
		int iMonthNow = Integer.valueOf(strToday.substring(3,5));

		String sYM = String.valueOf(iYearNow)+"-"+ String.format("%02d",iMonthNow);

		int iYearOld = iYearNow;
		int iMonthOld = iMonthNow -1;

		String sYearOld = String.valueOf(iYearNow);
		String sMnthOld = String.format("%02d",iMonthOld);
		if(iMonthNow==1){
			iYearOld = iYearOld -1;
			sYearOld = String.valueOf(iYearOld);
		}

		//เก็บเดือนที่ run report รอบนี้
		sMonthVal = new String [1];
		bMonth = new boolean[1];

		sMonthVal[0]= sYM;
		bMonth[0] = true;

		// The source key ("storage" or "backenderp") comes from the spinner position, so a
		// different source looks up a different stored report for the same month.
		String strSource = sExecAdapterVal[iCurrentSelectionSource];
		dbCuaccTrx dbtrx = new dbCuaccTrx(this);
		dbOrgTrx dbtrx1 = new dbOrgTrx(this);
		String func = "s_get_sale_tx";
		// A non-empty head cursor means a report for this month and source has been downloaded
		// into that store.
		Cursor cur = dbtrx.getReportHeadByCode(func,sMonthVal,strSource);

		if(cur != null){
			if(cur.getCount()>0){
				hasCuaccReport = true;
			}else{
				hasCuaccReport = false;
			}
			cur.close();
		}
		Cursor cur1 = dbtrx1.getReportHeadByCode(func,sMonthVal,strSource);
		if(cur != null){
			if(cur1.getCount()>0){
				hasOrgReport =  true;
			}else{
				hasOrgReport =  false;
			}
			cur1.close();
		}

		// Only the administrator and Owner roles may see the organisation-wide report; for any
		// other role hasOrgReport is forced to false, so the own report is used or nothing is
		// shown.
		dbCookies ck = new dbCookies(this);
		String mRole = ck.getString("s_user_role_role","");
		boolean isAdmin = ck.IsThisPosition(mRole,"administrator");
		if(!isAdmin){
			isAdmin = ck.IsThisPosition(mRole,"Owner");
		}

		if(!isAdmin) {
			hasOrgReport = false;
			ck.close();
		}
		// When both reports exist, the positive button loads the point-of-sale report (isOrg
		// false) and the negative button loads the organisation report (isOrg true).
		if( hasOrgReport && hasCuaccReport){
			//AlertDialog to choose
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("เลือกดูรายงาน");
			builder.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");
			builder.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getReportFromDB(false);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("ดูรวมทั้งกิจการ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getReportFromDB(true);
					dialog.dismiss();
				}
			});
			builder.show();
		}else if(hasCuaccReport){
			getReportFromDB(false);
		}else{		//กรณีที่เป็น role admnistrator จะเข้ามาตรงนี้ เพราะไม่มี ข้อมูลของจุดขาย
			if(hasOrgReport) {
				getReportFromDB(true);
			}
		}
		// These helpers are closed even while the dialog is still open, because getReportFromDB
		// opens its own helpers when a button is pressed.
		dbtrx.close();
		dbtrx1.close();
	}

	/**
	 * Swaps the view with id reportLoadLayout for a freshly inflated report layout at the same
	 * index in its parent, so each call starts from empty report views. The lookup after the swap
	 * depends on the inflated layout also carrying the reportLoadLayout id. It then wires the zoom
	 * seek bar and applies the saved width.
	 */
	private void loadLayout() {
		View viewToLoad;
		viewToLoad = findViewById(R.id.reportLoadLayout);
		ViewGroup parent = (ViewGroup) viewToLoad.getParent();

		// index of the view to be replaced
		int index = parent.indexOfChild(viewToLoad);

		// remove the dummy view
		parent.removeView(viewToLoad);

		// load the new View
		viewToLoad = getLayoutInflater().inflate(R.layout.activity_report_daily_card_customer_main, parent, false);

		parent.addView(viewToLoad, index);
		reportLoadLayout = findViewById(R.id.reportLoadLayout);

		// Density converts the dp base widths below into pixels.
		final float scale = getResources().getDisplayMetrics().density;

		sbZoom = (SeekBar) findViewById(R.id.sbZoom);
		sbZoom.setMax(iMax);
		//Load old Zoom
		dbOptionCookie ck = new dbOptionCookie(ctx);
		// A missing cookie returns -1, which selects the default 500 dp width below.
		iProcess = (int) ck.getNumber("report_stock_balance_zoom", -1);
		ck.close();
		// The saved or centred progress is set before the listener is attached, so this initial
		// value is not written to the zoom cookie.
		sbZoom.setProgress(iProcess != -1 ? iProcess : iMax / 2);

		sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and for setProgress calls from the zoom buttons alike, so
				// each change is saved and applied at once.
				iProcess = progress;

				//Save Zoom Cookie
				dbOptionCookie ck = new dbOptionCookie(ctx);
				ck.setNumber("report_stock_balance_zoom",progress);
				ck.close();

				// zoom = (progress − 100) / 140 + 1. For example, 100 gives 1.0, 170 gives 1.5 (a
				// width of 1350 dp scaled to pixels), 200 gives about 1.71 and 0 gives about 0.29.
				iZoom = (((double) (progress - iHalf)) / (140)) + 1;
				int mWidth = (int)(900 * scale * iZoom);
				reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		if(iProcess != -1) {
			iZoom = (((double) (iProcess - iHalf)) / (140)) + 1;
			// On restore the seek bar moves to the saved progress and the width uses the
			// listener's 900 dp base; a saved 170 gives 1350 dp.
			int mWidth = (int) (900 * scale * iZoom);
			reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

		}
		else {
			iZoom = 1;
			int mWidth = (int)(500 * scale * iZoom);
			reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

		}
	}

	/**
	 * Running totals for the customer group being built. setTableItem adds to them, and
	 * getReportFromDB prints them in a footer row and resets them when the customer changes. Each
	 * hasVal flag leaves its footer column blank when no row put a value in it.
	 */
	boolean hasOrgReport = false;
	boolean hasCuaccReport = false;
	double dTotal = 0;
	double dSum = 0;
	double dSum00_30 = 0;
	double dSum31_60 = 0;
	double dSumOverdue = 0;
	boolean hasVal = false;
	boolean hasVal00_30 = false;
	boolean hasVal31_60 = false;
	boolean hasValOverdue = false;

	// paid amount (RIM) per referenced invoice number
	ContentValues cvRI = new ContentValues();

	/**
	 * Fills the report from the chosen store (organisation when isOrg is true). It shows the head
	 * fields, then walks the item rows ordered by customer code and save time, and writes a name
	 * row plus a column header row when a customer starts and a totals footer when it ends.
	 * Cancelled rows, SRM rows, SCN rows whose cash flag is "1", and rows repeating the previous
	 * shown invoice number are skipped.
	 */
	public void getReportFromDB(boolean isOrg){
		String sourceTemp = sExecAdapterVal[iCurrentSelectionSource];

		dbCuaccTrx dbTrx = new dbCuaccTrx(this);
		dbOrgTrx dbTrx1 = new dbOrgTrx(this);

		Cursor cur;
		String func = "s_get_sale_tx";
		if(isOrg){
			cur = dbTrx1.getReportHeadByCode(func,sMonthVal,sourceTemp);
		}else {
			cur = dbTrx.getReportHeadByCode(func,sMonthVal,sourceTemp);
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				// The layout is reinflated and the table emptied, so a rerun does not stack rows
				// on an earlier report.
				loadLayout();
				TableLayout tb = findViewById(R.id.tbReport);
				LayoutInflater layoutInflater =getLayoutInflater();
				tb.removeAllViews();
				String dateTmeReq = cur.getString(cur.getColumnIndex("s_report_time_request"));
				String dateTmeQry = cur.getString(cur.getColumnIndex("s_save_timestamp_upd_edit"));

				String dateToShow = _Global.toInputDateFormat(dateTmeReq, PosColumnNames.YMDHMS,null);
				String dateToShowQry = _Global.toInputDateFormat(dateTmeQry, PosColumnNames.YMDHMS,null);

				// With "yyy", SimpleDateFormat still prints the full year, because year fields are
				// shortened only when the pattern has exactly two letters.
				SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
				// Timestamps of 10 or more characters are re-parsed as ISO-style with milliseconds
				// and zone; if parsing fails, the _Global-formatted value set above is kept.
				if(dateTmeReq.length() >=10) {
					SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					try {
						Date fullDate = inputFormat.parse(dateTmeReq);
						dateToShow = outputFormat.format(new Date(fullDate.getTime()));
					} catch (ParseException e) {

					}
				}

				if(dateTmeQry.length() >=10) {
					SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					try {
						Date fullDate = inputFormat.parse(dateTmeQry);
						dateToShowQry = outputFormat.format(new Date(fullDate.getTime()));
					} catch (ParseException e) {

					}
				}

				TextView txtReqDate = findViewById(R.id.txtReqDate);
				TextView txtResDate = findViewById(R.id.txtResDate);

				txtReqDate.setText(dateToShow);
				txtResDate.setText(dateToShowQry);

				String tmpComName = cur.getString(cur.getColumnIndex("s_head_company_name"));
				String tmpComTaxID = cur.getString(cur.getColumnIndex("s_head_company_tax_id"));

				TextView txtTaxId = findViewById(R.id.txtTaxID);
				TextView txtComHeader = findViewById(R.id.txtComHeader);

				txtTaxId.setText(tmpComTaxID);
				txtComHeader.setText(tmpComName);

				TextView txtDateNow = findViewById(R.id.txtDateNow);

				String tmpAtTime = cur.getString(cur.getColumnIndex("s_report_at_time"));
				String txtDate = _Global.toInputDateFormat(tmpAtTime, PosColumnNames.YMDHMS, null);
				// Keeps the first 7 characters of the formatted period date; a shorter string
				// makes substring throw.
				txtDate = txtDate.substring(0,7);

				txtDateNow.setText(txtDate);

				String reportCodeforDB = cur.getString(cur.getColumnIndex("s_report_code"));
				TextView txtSource = findViewById(R.id.txtSource);
				String strSource = cur.getString(cur.getColumnIndex("s_report_source"));
				strSource = AppHelper.checkNameSource(strSource);
				txtSource.setText(strSource);

				Cursor curItem;
				if(isOrg){
					// Sorting by customer code first keeps each customer's rows together, which
					// the change-of-customer test in the loop depends on; sorting by save time
					// decides whether a RIM row comes before the SIM it offsets.
					curItem = dbTrx1.getReportItemByCode(reportCodeforDB,"s_head_gperson_code ASC,s_save_timestamp_upd_edit ASC",sourceTemp);
				}else {
					curItem = dbTrx.getReportItemByCode(reportCodeforDB,"s_head_gperson_code ASC,s_save_timestamp_upd_edit ASC",sourceTemp);
				}

				//Loop get Data Item
				if(curItem!=null) {
					int countRow = curItem.getCount();
					if (countRow > 0) {
						// cvRI is rebuilt for each report so payment offsets from an earlier run
						// cannot reduce this run's invoices.
						cvRI = new ContentValues();

						String sInumber,sCusCode,sCusName,sRefType,sAddCahd,sSCN;
						String sInumberOld = "",sCusCodeOld=null;

						curItem.moveToFirst();
						// Every branch advances the cursor exactly once, so cursor position i
						// stays in step with the loop counter; a branch without moveToNext would
						// read the same row again.
						for (int i = 0; i < countRow; i++) {
							sCusCode = curItem.getString(curItem.getColumnIndex("s_head_gperson_code"));
							sCusName = curItem.getString(curItem.getColumnIndex("s_head_gperson_name"));
							sInumber = curItem.getString(curItem.getColumnIndex("s_head_inumber"));
							sRefType = curItem.getString(curItem.getColumnIndex("s_ref_type"));
							sAddCahd = curItem.getString(curItem.getColumnIndex("s_addchgdelcancel"));
							if(sAddCahd==null) sAddCahd ="";
							// ยกเลิก
							if(sAddCahd.equalsIgnoreCase("cancel")){
								curItem.moveToNext();
							}else if(sRefType.equalsIgnoreCase("SRM")){
								curItem.moveToNext();
							}else{
								if(sRefType.equalsIgnoreCase("SCN")){
									sSCN = curItem.getString(curItem.getColumnIndex("s_scn_head_cash_or_credit"));
									if(sSCN==null) sSCN ="";
									// A credit note (SCN) flagged "1" in s_scn_head_cash_or_credit
									// is skipped, and continue is needed so the later branches do
									// not advance the cursor a second time.
									if(sSCN.equalsIgnoreCase("1")){
										curItem.moveToNext();
										continue;
									}
								}
								// Only the immediately preceding shown row is compared, and
								// sInumberOld changes only when a row is shown, so later rows with
								// the same number are dropped only while they stay adjacent.
								if(sInumber.equalsIgnoreCase(sInumberOld)){
									curItem.moveToNext();
								}else{
									// A null customer code becomes "" and starts a group like any
									// other code; sCusCodeOld is null until the first group.
									if(sCusCode==null) sCusCode ="";
									if(!sCusCode.equalsIgnoreCase(sCusCodeOld)) {
										// Closes the previous customer's group with its footer
										// before the new group starts, then clears the totals for
										// the new customer.
										if(sCusCodeOld != null){
											TableRow itemsV = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_customer_item_footer, tb, false);
											TextView txtDocDate = itemsV.findViewById(R.id.txtDocDate);
											TextView txtDocNo = itemsV.findViewById(R.id.txtDocNo);
											TextView txtVal = itemsV.findViewById(R.id.txtVal);
											TextView txt00_30 = itemsV.findViewById(R.id.txt00_30);
											TextView txt31_60 = itemsV.findViewById(R.id.txt31_60);
											TextView txtOverdue = itemsV.findViewById(R.id.txtOverdue);
											TextView txtTotal = itemsV.findViewById(R.id.txtTotal);

											// Footer bucket cells are filled only if at least one
											// row put a value in that bucket; the net total is
											// always written.
											if(hasVal00_30) txt00_30.setText(new CsgProviderHelper().Format(1, dSum00_30));
											if(hasVal31_60) txt31_60.setText(new CsgProviderHelper().Format(1, dSum31_60));
											if(hasValOverdue) txtOverdue.setText(new CsgProviderHelper().Format(1, dSumOverdue));
											if(hasVal) txtVal.setText(new CsgProviderHelper().Format(1, dSum));
											txtTotal.setText(new CsgProviderHelper().Format(1, dTotal));

											tb.addView(itemsV);

											dTotal = 0;
											dSum00_30 = 0;
											dSum31_60 = 0;
											dSumOverdue = 0;
											dSum = 0;
											hasVal = false;
											hasVal00_30 = false;
											hasVal31_60 = false;
											hasValOverdue = false;
										}

										//Add Header Group
										TableRow itemsH = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_customer_main_header, tb, false);
										TableRow itemsG = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_customer_main_group, tb, false);
										TextView txtCusCode = itemsG.findViewById(R.id.txtCusName);
										txtCusCode.setText(sCusName);

										// The customer name row goes in before the column header
										// row.
										tb.addView(itemsG);
										tb.addView(itemsH);

										sCusCodeOld = sCusCode;
									}
									setTableItem(String.valueOf(i + 1), curItem, tb);
									curItem.moveToNext();
									sInumberOld = sInumber;
								}
							}
						}

						//Add Footer Group
						if(sCusCodeOld != null){
							TableRow itemsV = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_customer_item_footer, tb, false);
							TextView txtDocDate = itemsV.findViewById(R.id.txtDocDate);
							TextView txtDocNo = itemsV.findViewById(R.id.txtDocNo);
							TextView txtVal = itemsV.findViewById(R.id.txtVal);
							TextView txt00_30 = itemsV.findViewById(R.id.txt00_30);
							TextView txt31_60 = itemsV.findViewById(R.id.txt31_60);
							TextView txtOverdue = itemsV.findViewById(R.id.txtOverdue);
							TextView txtTotal = itemsV.findViewById(R.id.txtTotal);

							if(hasVal00_30) txt00_30.setText(new CsgProviderHelper().Format(1, dSum00_30));
							if(hasVal31_60) txt31_60.setText(new CsgProviderHelper().Format(1, dSum31_60));
							if(hasValOverdue) txtOverdue.setText(new CsgProviderHelper().Format(1, dSumOverdue));
							if(hasVal) txtVal.setText(new CsgProviderHelper().Format(1, dSum));
							txtTotal.setText(new CsgProviderHelper().Format(1, dTotal));

							tb.addView(itemsV);
						}

					}
					curItem.close();
				}
			} else {
				// No head row for this month and source: the fresh layout shows the no-data text
				// and hides both date labels.
				loadLayout();
				TableLayout tb = findViewById(R.id.tbReport);
				tb.removeAllViews();
				TextView txtReportHeader = findViewById(R.id.txtReportHeader);
				txtReportHeader.setText("ไม่มีข้อมูล");
				TextView txtDateF = findViewById(R.id.txtDateFrom);
				TextView txtDateT = findViewById(R.id.txtDate1);
				txtDateT.setVisibility(View.GONE);
				txtDateF.setVisibility(View.GONE);
			}

			cur.close();
		}
		dbTrx.close();
		dbTrx1.close();
	}

	/**
	 * Adds one document row and feeds its signed amount into the running totals. SIM rows count as
	 * positive and every other type as negative. An RIM row is shown in the same-day column and
	 * records its amount against the invoice it references, so a later SIM row for that invoice is
	 * shown net of it.
	 */
	private void setTableItem(String number, Cursor cur,TableLayout tb){

		LayoutInflater layoutInflater =getLayoutInflater();

		String sIncumber,sDocDate,sRefType,sRefInum;
		double dTotalPaid;

		sIncumber = cur.getString(cur.getColumnIndex("s_head_inumber"));
		sDocDate = cur.getString(cur.getColumnIndex("s_docdate"));
		dTotalPaid = cur.getDouble(cur.getColumnIndex("s_head_total_paid_amt"));
		sRefInum = cur.getString(cur.getColumnIndex("s_head_inv_ref_number"));
		sRefType = cur.getString(cur.getColumnIndex("s_ref_type"));

		TableRow itemsV = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_customer_main_item, tb, false);
		TextView txtNo = itemsV.findViewById(R.id.txtNo);
		TextView txtDocDate = itemsV.findViewById(R.id.txtDocDate);
		TextView txtDocNo = itemsV.findViewById(R.id.txtDocNo);
		TextView txtVal = itemsV.findViewById(R.id.txtVal);
		TextView txt00_30 = itemsV.findViewById(R.id.txt00_30);
		TextView txt31_60 = itemsV.findViewById(R.id.txt31_60);
		TextView txtOverdue = itemsV.findViewById(R.id.txtOverdue);

		if(sRefInum==null)sRefInum="";

		// Only a date whose first 10 characters parse as yyyy-MM-dd is aged. A shorter value is
		// shown raw, fills no bucket and still counts toward dTotal.
		if(sDocDate.length()>=10) {
			sDocDate = sDocDate.substring(0, 10);

			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat printFormat = new SimpleDateFormat("dd/MM/yyyy");
			try {
				// Now, now−30 days and now−60 days are formatted and re-parsed through yyyy-MM-dd
				// so that all three fall at midnight in the default time zone; otherwise the time
				// of day would make the same-day equality test fail.
				java.util.Calendar calendar = java.util.Calendar.getInstance();
				java.util.Calendar cal30 = java.util.Calendar.getInstance();
				java.util.Calendar cal60 = java.util.Calendar.getInstance();
				cal30.add(Calendar.DATE, -30);	//ย้อนหลัง 30 days
				cal60.add(Calendar.DATE, -60);	//ย้อนหลัง 60 days

				Date dNowInput = calendar.getTime();
				Date d30InputRaw = cal30.getTime();
				Date d60InputRaw = cal60.getTime();

				Date dDocInput, dDocInput1;
				String str30Time,sDate30,sDate60,sNowDate;

				dDocInput = inputFormat.parse(sDocDate);

				//check วัน
				str30Time = inputFormat.format(d30InputRaw);
				str30Time = str30Time.substring(0,10);

				sDate60 = inputFormat.format(d60InputRaw);
				sDate60 = sDate60.substring(0,10);

				sNowDate = inputFormat.format(dNowInput);
				sNowDate = sNowDate.substring(0,10);

				dNowInput = inputFormat.parse(sNowDate);
				Date d30Input = inputFormat.parse(str30Time);	//เวลาปัจจุบัน ย้อนหลัง 30
				Date d60Input = inputFormat.parse(sDate60);
				dDocInput1 = new Date(dDocInput.getTime());

				//ถ้าเป็น RIM จะเก็บไว้
				boolean isRIM = false;
				// If an RIM row earlier in the cursor recorded a payment for this invoice, the
				// paid amount is netted. For example, SIM 1000 with RIM 1000 gives 0, so the full
				// 1000 goes to the same-day column and skips aging; SIM 1000 with RIM 400 leaves
				// 600 to be aged. An RIM that comes later in the cursor does not affect this row.
				if(sRefType.equalsIgnoreCase("SIM")){
					String sValTemp = cvRI.getAsString(sIncumber);
					if(sValTemp!=null){
						double dVal = dTotalPaid - cvRI.getAsDouble(sIncumber);
						if(dVal<=0){
							isRIM = true;

							dSum = dSum + dTotalPaid;
							txtVal.setText(new CsgProviderHelper().Format(1, dTotalPaid));

							hasVal = true;
						}else{
							dTotal = dTotal + cvRI.getAsDouble(sIncumber);
							dTotalPaid = dVal;
						}
					}
				}else if(sRefType.equalsIgnoreCase("RIM")){
					isRIM = true;

					// Keyed by the referenced invoice number; a later RIM for the same invoice
					// adds to the stored amount.
					Double dPaidBefore = cvRI.getAsDouble(sRefInum);
					cvRI.put(sRefInum, dPaidBefore == null ? dTotalPaid : dPaidBefore + dTotalPaid);
					dSum = dSum - dTotalPaid;

					txtVal.setText(new CsgProviderHelper().Format(1, dTotalPaid*-1));

					hasVal = true;
				}

				if(!isRIM) {
					//หาวันปัจจุบัน
					if (dDocInput1.getTime() == dNowInput.getTime()) {
						if(sRefType.equalsIgnoreCase("SIM")) {
							dSum = dSum + dTotalPaid;
							txtVal.setText(new CsgProviderHelper().Format(1, dTotalPaid));
						} else {
							dSum = dSum - dTotalPaid;
							txtVal.setText(new CsgProviderHelper().Format(1, dTotalPaid*-1));
						}
						hasVal = true;

					} else if (dDocInput1.getTime() >= d30Input.getTime()) {
						if(sRefType.equalsIgnoreCase("SIM")) {
							dSum00_30 = dSum00_30 + dTotalPaid;
							txt00_30.setText(new CsgProviderHelper().Format(1, dTotalPaid));
						} else {
							dSum00_30 = dSum00_30 - dTotalPaid;
							txt00_30.setText(new CsgProviderHelper().Format(1, dTotalPaid*-1));
						}
						hasVal00_30 = true;

					} else if (dDocInput1.getTime() >= d60Input.getTime()) {
						if(sRefType.equalsIgnoreCase("SIM")) {
							dSum31_60 = dSum31_60 + dTotalPaid;
							txt31_60.setText(new CsgProviderHelper().Format(1, dTotalPaid));
						} else {
							dSum31_60 = dSum31_60 - dTotalPaid;
							txt31_60.setText(new CsgProviderHelper().Format(1, dTotalPaid*-1));
						}
						hasVal31_60 = true;

					} else {
						if(sRefType.equalsIgnoreCase("SIM")) {
							dSumOverdue = dSumOverdue + dTotalPaid;
							txtOverdue.setText(new CsgProviderHelper().Format(1, dTotalPaid));
						} else {
							dSumOverdue = dSumOverdue - dTotalPaid;
							txtOverdue.setText(new CsgProviderHelper().Format(1, dTotalPaid*-1));
						}
						hasValOverdue = true;

					}
				}

				// On a ParseException this reformatting is skipped and the row keeps the raw
				// yyyy-MM-dd text, with no bucket filled.
				sDocDate = printFormat.format(dDocInput1);
				txtDocDate.setText(sDocDate);
			}catch(ParseException e){

			}
		}

		txtNo.setText(number);
		txtDocDate.setText(sDocDate);
		txtDocNo.setText(sIncumber);

		// dTotal uses the possibly netted amount; for a partly paid SIM the RIM amount, which its
		// own row already subtracted, was added back above.
		if(sRefType.equalsIgnoreCase("SIM")) {
			dTotal = dTotal + dTotalPaid;
		}else{
			dTotal = dTotal - dTotalPaid;
		}

		tb.addView(itemsV);
	}

	public void onClickGenFile(View v){
		if( reportLoadLayout != null){

			File file = AppHelper.saveBitMap(this,reportLoadLayout);
			if(file != null){

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri mUri;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					mUri = Uri.parse("file://" + file.getAbsolutePath());
				} else {
					mUri = FileProvider.getUriForFile(
							ctx,
							"com.solverex.crystalpos.provider",
							file);
				}
				intent.setDataAndType(mUri, "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		}
	}

	public void onClickZoomIn(View v){
		// Steps of 5 on the 0..200 range; SeekBar clamps out-of-range values, and the change
		// listener saves and applies the new width.
		sbZoom.setProgress(sbZoom.getProgress()+5);
	}

	public void onClickZoomOut(View v){
		sbZoom.setProgress(sbZoom.getProgress()-5);
	}

	int iCurrentSelectionSource = 0;
	/**
	 * Picks the spinner entries by application package: three packages get two sources, one
	 * package gets a single source with the source row hidden, and any other package keeps the
	 * field defaults. It then restores the last chosen source from the report_daily cookie and
	 * attaches a listener that reloads the report on later changes.
	 */
	private void setSpinner(){
		strPACKAGE_NAME = getApplicationContext().getPackageName();

		if( strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor") ||
				strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos") ||
				strPACKAGE_NAME.equalsIgnoreCase("com.solverex.cbs_online")) {

			sExecAdapterVal = new String[]{"storage", "backenderp"};
			sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP", "2.มาจาก Formula ที่บริษัท"};
			intImgRes = new int[]{R.drawable.server_storage1, R.drawable.server_storage1};

		}else if( strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")){
			//ซ่อน Source ไว้ก่อน
			LinearLayout mLL = findViewById(R.id.llSource);
			mLL.setVisibility(View.GONE);

			sExecAdapterVal = new String[]{ "storage"};
			sExecAdapterNew = new String[]{ "1.มาจาก Crystal Cloud ERP"};
			intImgRes = new int[]{ R.drawable.server_storage1 };

		}


		final Spinner mSpinner = (Spinner) findViewById(R.id.spSource);
		AdapterView.OnItemSelectedListener spinnerListener;
		dbOptionCookie mdbC = new dbOptionCookie(this);

		CustomAdapter mAdapter = new CustomAdapter(getApplicationContext(), intImgRes ,sExecAdapterNew, sExecAdapterVal);

		mSpinner.setAdapter(mAdapter);
		// Read before the saved choice is restored; both branches below overwrite it.
		iCurrentSelectionSource = mSpinner.getSelectedItemPosition();

		//check last Cookie
		String tmpCookies = mdbC.getString("report_daily","");
		Bundle store = new Bundle();
		for(int i=0;i< sExecAdapterVal.length;i++){
			store.putString(sExecAdapterVal[i],sExecAdapterNew[i]);
		}
		if(!tmpCookies.isEmpty()){
			// The cookie holds a source value string such as "storage", which
			// CustomAdapter.getPosition turns back into a spinner position.
			int mCi = mAdapter.getPosition(tmpCookies);
			mSpinner.setSelection(mCi);

			iCurrentSelectionSource = mCi;
		}else{
			mSpinner.setSelection(0);
			iCurrentSelectionSource = 0;
		}

		spinnerListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				iCurrentSelectionSource = pos;

				// The value string, not the position, is saved, so the choice survives changes to
				// the entry order.
				mdbC.setString("report_daily", sExecAdapterVal[pos]);
				// The first onItemSelected call comes from the spinner setting itself up and is
				// ignored, because onCreate already runs checkReport; later calls reinflate the
				// layout and reload the report for the new source.
				if(!isFistTime){
					loadLayout();
					checkReport();
				}else{
					isFistTime = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		mSpinner.setOnItemSelectedListener(spinnerListener);

	}

	boolean isFistTime = true;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_daily, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}else if (id == android.R.id.home) {
			onBackPressed();
		}else if(id == R.id.refresh){
			//Refresh get data;
			RequestReportBuy();
			return true;
		}else if(id == R.id.imgView){
			onClickGenFile(null);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	boolean reqLitecall = false;
	/**
	 * Sends a refresh request for the flagged months and polls for the result. Any earlier request
	 * for the same function is deleted, a new one is filed through dbRequest.ReqData, and, if that
	 * returns 0, a runnable on the main looper calls the GET_DOWNLOADING_DATA provider method once
	 * a second. Polling ends on data, empty data, error, timeout or Cancel.
	 */
	private void RequestReportBuy(){

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Request Report");
		mProgressDialog.setMessage("กรุณารอสักครู่...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				reqLitecall = false;
				mProgressDialog.dismiss();
			}

		});
		mProgressDialog.show();
		reqLitecall = true;

		final String  requestNum = _Global.getGID("request");
		String sSource = sExecAdapterVal[iCurrentSelectionSource];

		JSONObject json;
		JSONArray jsa = new JSONArray();

		ContentValues cv = new ContentValues();
		// Only months with bMonth[i] true are sent; a single month "YYYY-03" gives
		// [{"s_report_month":"YYYY-03"}].
		for(int i=0;i<sMonthVal.length;i++){
			if(bMonth[i]) {
				json = new JSONObject();
				try {
					json.put("s_report_month", sMonthVal[i]);
					jsa.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		cv.put("s_report_source",sSource);
		cv.put("s_report_months", jsa.toString());
		cv.put("s_report_layout", "1");
		cv.put("s_function", "s_get_sale_tx");

		cv.put("s_cuacc", _Global.getUserEmail());
		cv.put("s_orgcode", _Global.getOrgCode());
		cv.put("s_role_access", _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_BALANCE, true));

		dbRequest mdbReq = new dbRequest(ctx);
		final String sFunc = "s_get_sale_tx";

		// Old requests for this function are removed first, so the poll looks only at the new
		// request number.
		mdbReq.deleteByFunction(sFunc);
		Bundle budReq = mdbReq.ReqData(requestNum, cv);
		mdbReq.close();
		//Check Request data 0 = completed
		if(budReq.getInt("iResult") == 0 ){
			final long lStartTimeLoop = System.currentTimeMillis();

			final Handler h = new Handler(Looper.getMainLooper());
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// Cancel and every end branch set reqLitecall to false, so a tick already
					// scheduled returns here without polling again.
					if(!reqLitecall) return;

					Bundle bundle = new Bundle();
					bundle.putString("s_quest_num",requestNum);
					bundle.putString("s_cuacc",_Global.getUserEmail());
					bundle.putString("s_orgcode", _Global.getOrgCode());

					String authority = "com.solverex.csgaccount.contentprovider";
					String method = "GET_DOWNLOADING_DATA";
					Uri uri = Uri.parse("content://" + authority + "/" + method);
					Bundle res = ctx.getContentResolver().call(uri, method, "", bundle);

					if(res == null){
						// can't connect CSGAccountContentProvider
						mProgressDialog.dismiss();

						reqLitecall = false;
						return;
					}

					// iResult 0 means the request has finished; a null list is treated as an error
					// and "[]" as no data, and both just close the dialog.
					if(res.getInt("iResult") ==0 ){
						String sResult = res.getString("ja_list_data");
						if(sResult==null){
							//Error ต้องดู
							reqLitecall = false;
							mProgressDialog.dismiss();
							return;
						}
						// no data result
						else if(sResult.equalsIgnoreCase("[]")){
							reqLitecall = false;
							mProgressDialog.dismiss();
							return;
						}
						JSONArray ja;
						try {
							ja = new JSONArray(sResult);
							JSONObject jobj = ja.getJSONObject(0);
							int iCount = ja.length();

						} catch (JSONException e) {
							e.printStackTrace();
						}

						TextView txtData = findViewById(R.id.txtData);
						txtData.setTag(sResult);

						mProgressDialog.setMessage("เสร็จสิ้น...");
						_Global.boolHasDownload = true;
						// new Handler() binds to the current thread's looper, the main one here.
						// After 3 s the dialog closes and checkReport reloads the report from the
						// stored data; reqLitecall is cleared at once so no further poll runs.
						Handler hand = new Handler();
						hand.postDelayed(new Runnable(){
							@Override
							public void run(){
								//Save Complete
								mProgressDialog.dismiss();
								checkReport();

							}
						}, 3000);
						reqLitecall = false;

					}else{
						_Global.boolSendCompleted =true;

						if (res.getInt("iResult") != -3) {
							String sResult = res.getString("sResult");
							if(sResult!=null && !sResult.isEmpty()) {
								// Remove error code -1
								sResult = sResult.replace("-1", "");
								sResult = sResult.replace("lost pw call fail", "");
								if (sResult.equalsIgnoreCase("Waiting")) {
								}
							}
						}

						//เงื่อนไขเวลา ในการ Loop รองานที่เรียก วัดเป้น Millisec
						long lMaxTimeLoop = _Global.intGCM_Timeout*1000;
						long lCurrentTimePass = System.currentTimeMillis() - lStartTimeLoop;

						if(lCurrentTimePass < lMaxTimeLoop){
						}else{
							// Time out
							mProgressDialog.dismiss();
							reqLitecall = false;
							return;
						}

						int countdown = (int) (_Global.intGCM_Timeout - (lCurrentTimePass/1000));

						dbRequest mdbReq = new dbRequest(ctx);
						// The message changes once dbRequest has a confirmation for this request
						// number.
						boolean hasDataConfirm = mdbReq.getDataConfirm(requestNum);
						String sShowMessage = "กำลังร้องขอรอสักครู่...";
						if(hasDataConfirm){
							sShowMessage = "ร้องขอแล้วรอสักครู่...";
						}

						mProgressDialog.setMessage(sShowMessage+String.valueOf(countdown));
						// Only this still-waiting branch reschedules the runnable; every other
						// branch ends the loop by not posting again.
						h.postDelayed(this, 1000);
					}
				}
			};

			h.post(r);

		}else{
			mProgressDialog.dismiss();

			reqLitecall = false;
			return;
		}
	}

	// Day & Month
	private void setCalenda(String szDate) {
		// Parses the text of the clicked date field and stores year, 0-based month and day for the
		// date picker's initial values.
		Date copyDate = _Global.ToDate1(szDate, null,null);

		calendar = Calendar.getInstance();
		calendar.setTime(copyDate);
		iYear = calendar.get(Calendar.YEAR);
		iMonth = calendar.get(Calendar.MONTH);
		iDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void setDate(View view) {
		// DatePickerDialog takes a 0-based month, matching Calendar.MONTH as stored by setCalenda.
		new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay).show();
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(year,month,dayOfMonth);
			showDate(cal.getTime());
		}
	};

	/**
	 * Writes the picked date into the field chosen by textId. A start date later than the current
	 * start also moves the end date to it, so the end is never before the start; an end date
	 * before the start is refused with a toast.
	 */
	private void showDate(Date dateNow) {
		String sDateTemp = _Global.toInputDateFormat(dateNow, null,null);

		TextView mTxtStart = findViewById(R.id.textStartDate);
		TextView mTxtEnd = findViewById(R.id.textEndDate);

		Date dFrom,dFrom1,dNow;
		// Both values parse the start field's current text; the new date is compared against them
		// before either field changes.
		dFrom = _Global.ToDate1(mTxtStart.getText().toString().trim(), null,null);
		dFrom1 = _Global.ToDate1(mTxtStart.getText().toString().trim(), null,null);
		dNow = _Global.ToDate1(sDateTemp, null,null);

		switch(textId){
			case R.id.textStartDate:
				if(dNow.getTime()>dFrom1.getTime()){
					mTxtStart.setText(sDateTemp);
					mTxtEnd.setText(sDateTemp);
				}else{
					mTxtStart.setText(sDateTemp);
				}
				break;

			case R.id.textEndDate:
				if(dNow.after(dFrom) || dNow.equals(dFrom)){
					mTxtEnd.setText(sDateTemp);
				}else{
					Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
				}
				break;
		}

	}

	/**
	 * Records which date field was clicked so that showDate knows which field to update when the
	 * picker returns.
	 */
	public void onClickDate(View v){
		TextView mTxtOnFocus = (TextView) v;
		textId = mTxtOnFocus.getId();

		String sDateForCal = mTxtOnFocus.getText().toString().trim();

		setCalenda(sDateForCal);
		setDate(v);

	}

	/**
	 * Turns "MM/yyyy" into "yyyy-MM-01" and sets calendar1 to the first of that month; "03/YYYY"
	 * gives "YYYY-03-01". Input without a slash returns "" and leaves calendar1 unchanged.
	 */
	private String genStartDayFromMY(String MonthYear){
		String [] sVal = MonthYear.split("/");
		String sDateRef = "";
		if( sVal.length > 1) {
			String sYear = sVal[1];
			String sMonth = sVal[0];
			sDateRef = sYear+"-"+sMonth+"-01";
			setCalendaTemp("01-"+sMonth+"-"+sYear);
		}

		return sDateRef;
	}

	// Day & Month
	private void setCalendaTemp(String szDate) {
		// Sets calendar1 to the given day-month-year text parsed by _Global.ToDate1; the iYear,
		// iMonth and iDay fields used by the picker are left unchanged.
		Date copyDate = _Global.ToDate1(szDate, null,null);

		calendar1 = Calendar.getInstance();
		calendar1.setTime(copyDate);
	}


}
