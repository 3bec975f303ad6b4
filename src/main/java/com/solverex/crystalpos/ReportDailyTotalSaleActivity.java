/*
 * Displays a stored sales report with one row per user account (cash, credit and deposit amounts,
 * bill counts, discounts and credit totals) and lets the user request a fresh one for a chosen
 * date range. onCreate sets up the dates, the source spinner and the translations. It then calls
 * checkReport, which finds the local report store that has data and calls getReportFromDB; that
 * method rebuilds the report view through loadLayout and fills it row by row with setTableItem.
 * The refresh menu item runs RequestReportBuy, which records a request and polls an external
 * content provider once a second until data arrives or the timeout passes, then calls checkReport
 * again. The zoom level and the chosen source are kept in dbOptionCookie, so they survive
 * restarts.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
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

public class ReportDailyTotalSaleActivity extends AppCompatActivity {
	/**
	 * Created anew by each RequestReportBuy call; the polling runnable and the Cancel button both
	 * dismiss this same instance.
	 */
	ProgressDialog  mProgressDialog;
	private int iYear;
	private int iMonth;
	private int iDay;
	/**
	 * View id of the date field tapped last, set by onClickDate and read by showDate to decide
	 * whether the picked date becomes the start or the end date.
	 */
	private int textId;
	private Calendar calendar,calendar1;
	String strToday;
	SeekBar sbZoom;
	LinearLayout reportLoadLayout;
	Context ctx;
	/**
	 * Last zoom progress, shared by all instances because it is static; -1 means no zoom has been
	 * stored, which loadLayout checks when restoring.
	 */
	static int iProcess = -1;
	String strPACKAGE_NAME;
	ContentValues cvText;
	/**
	 * Source keys that match sExecAdapterNew and intImgRes by index. The selected key is saved
	 * under "report_daily" and used as the source filter in every report lookup, so all three
	 * arrays must keep the same length and order.
	 */
	String[] sExecAdapterVal = new String[] { "storage", "backenderp" };
	String[] sExecAdapterNew = new String[] {"1.มาจาก Cloud Storage", "2.มาจาก Formula ที่บริษัท" };
	int[] intImgRes = new int[] { R.drawable.server_storage1,R.drawable.server_storage1};

	/**
	 * Width multiplier for the report view; 1 means the base width of 500 dp.
	 */
	double iZoom = 1f;
	/**
	 * Seek bar range is 0..iMax, with iHalf as the neutral point that maps to zoom 1.
	 */
	int iMax = 200;
	int iHalf = 100;
	/**
	 * Makes the spinner's first onItemSelected callback a no-op, because onCreate already loads
	 * the report once.
	 */
	boolean isFistTime = true;
	/**
	 * Set by checkReport from the two local report stores; when both are true the user is asked
	 * which one to show.
	 */
	boolean hasOrgReport = false;
	boolean hasCuaccReport = false;
	int iCurrentSelectionSource = 0;
	/**
	 * True while a report request is being polled; clearing it on Cancel, timeout, success or
	 * failure makes the next queued poll return at once.
	 */
	boolean reqLitecall = false;
	/**
	 * Order matters: setSpinner runs before checkReport so that the saved source is selected when
	 * the report is looked up, and setCvTextDefault runs before getTranslateFromDb because the
	 * latter reads cvText for each translated view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CsgProviderHelper.getDefaultUser(ReportDailyTotalSaleActivity.this);
		setContentView(R.layout.activity_report_daily_sale);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
        this.setTitle("สรุปยอดขายตามพนักงาน");

		sbZoom = findViewById(R.id.sbZoom);
		ctx = this;
		CsgProviderHelper.setDecimalDigit(2,2,0);

		strToday = _Global.CurrentInputDate(0);
		// first day of the current month
		String startTxt = "01"+ strToday.substring(2);
		TextView txtStart = findViewById(R.id.textStartDate);
		TextView txtEnd = findViewById(R.id.textEndDate);
		txtEnd.setText(strToday);
		txtStart.setText(startTxt);
		// Seeds iYear, iMonth and iDay so the date picker opens on today until a field is tapped.
		setCalenda(strToday);

		setSpinner();
		checkReport();
		setCvTextDefault();
		getTranslateFromDb();
	}

	private void setCvTextDefault(){
		cvText = new ContentValues();
		cvText.put("txtHeader", "แหล่งที่มา");
	}

	/**
	 * Applies translated labels to this screen. Rows are loaded for the
	 * "REPORTALL_DETAILS_ACTIVITY" key and the user's language, and if there are none, defaults
	 * are generated and the query is repeated. Each row's resource name is turned into a view id,
	 * and cvText supplies a fallback text per name; only "txtHeader" has one.
	 */
	private void getTranslateFromDb(){
		dbUserProfile dbu = new dbUserProfile(ReportDailyTotalSaleActivity.this);
		String strLang = dbu.getMyLanguage();
		dbTranslate dbT = new dbTranslate(this);
		Cursor mItem = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", strLang);
		if(mItem != null){
			mItem.moveToFirst();
			int iCount = mItem.getCount();
			if(iCount > 0){
				// Fewer than 8 rows is treated as an incomplete set, so default and empty entries
				// are regenerated before reading again.
				if(iCount<8){
					dbT.genTextFromreportalldetail(null);
					dbT.genEmptyTextreportalldetail(strLang);
					mItem.close();
					mItem = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", strLang);
					mItem.moveToFirst();
					iCount = mItem.getCount();
				}
				for(int i=0;i<iCount;i++){
					String sR_id = mItem.getString(mItem.getColumnIndex("s_translate_item_r_id"));
					String sText = mItem.getString(mItem.getColumnIndex("s_translate_item_text"));
					String sType = mItem.getString(mItem.getColumnIndex("s_translate_item_type"));
					// getIdentifier returns 0 for a name with no matching view id, which the id>0
					// test filters out.
					int id = getResources().getIdentifier(sR_id,"id",getPackageName());
					if(id>0){
						dbT.genView(ReportDailyTotalSaleActivity.this,getWindow().getDecorView(),id,sText,sType,sR_id, strLang,"REPORTALL_DETAILS_ACTIVITY", cvText.getAsString(sR_id));
					}
					mItem.moveToNext();
				}
			}else{
				dbT.genTextFromreportalldetail(null);
				dbT.genEmptyTextreportalldetail(strLang);
				mItem.close();
				mItem = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", strLang);
				if(mItem!= null){
					mItem.moveToFirst();
					iCount = mItem.getCount();
					for(int i=0;i<iCount;i++){
						String sR_id = mItem.getString(mItem.getColumnIndex("s_translate_item_r_id"));
						String sText = mItem.getString(mItem.getColumnIndex("s_translate_item_text"));
						String sType = mItem.getString(mItem.getColumnIndex("s_translate_item_type"));
						int id = getResources().getIdentifier(sR_id,"id",getPackageName());
						if(id>0){
							dbT.genView(ReportDailyTotalSaleActivity.this,getWindow().getDecorView(),id,sText,sType,sR_id, strLang,"REPORTALL_DETAILS_ACTIVITY", cvText.getAsString(sR_id));
						}
						mItem.moveToNext();
					}
				}
			}
			// The cursor is closed only when the first query returned a cursor.
			mItem.close();
		}
		dbT.close();
	}

	/**
	 * Swaps the current reportLoadLayout view for a fresh inflation of the main report layout at
	 * the same position in its parent, so every call starts with an empty report table.
	 * getReportFromDB and the spinner listener rely on this so rows do not stack up. It then wires
	 * the zoom seek bar, reapplies the stored zoom width and writes the company header name.
	 */
	public void loadLayout() {
		View oldView = findViewById(R.id.reportLoadLayout);
		ViewGroup parent = (ViewGroup) oldView.getParent();
		int index = parent.indexOfChild(oldView);
		parent.removeView(oldView);
		// attachToRoot is false so the view can be inserted at the old index instead of being
		// appended.
		View view = getLayoutInflater().inflate(R.layout.activity_report_daily_total_sale_main, parent, false);
		parent.addView(view, index);

		// Looked up again after the swap because the old reference points at a removed view.
		reportLoadLayout = findViewById(R.id.reportLoadLayout);
		int w2 = 500;
		final float scale =getResources().getDisplayMetrics().density;
		sbZoom = findViewById(R.id.sbZoom);
		sbZoom.setMax(iMax);
		//restore
		dbOptionCookie dbC = new dbOptionCookie(ctx);
		iProcess = (int)dbC.getNumber("report_off_shift_zoom", -1);
		dbC.close();
		// The saved or midpoint progress is set before the listener is registered, so it is not
		// saved again.
		sbZoom.setProgress(iProcess != -1 ? iProcess : iMax / 2);
		sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				iProcess = progress;
				dbOptionCookie dbC = new dbOptionCookie(ctx);
				// Every change is stored at once so the next loadLayout, even in a later session,
				// restores the same width.
				dbC.setNumber("report_off_shift_zoom", progress);
				dbC.close();
				// Maps progress to a width multiplier: 100 gives 1.0, 200 gives 1 + 100/140 ≈ 1.71
				// and 0 gives 1 − 100/140 ≈ 0.29; the width is 500 dp times that, converted to
				// pixels with the screen density.
				iZoom = (progress - iHalf) / 140d;
				iZoom = iZoom + 1d;
				int w2 = (int)(500*scale*iZoom);
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(w2, LinearLayout.LayoutParams.WRAP_CONTENT);
				reportLoadLayout.setLayoutParams(l);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// A stored zoom sets the layout width.
		if (iProcess != -1) {
			iZoom = (iProcess - iHalf) / 140d;
			iZoom = iZoom + 1d;
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams((int)(w2*scale*iZoom), LinearLayout.LayoutParams.WRAP_CONTENT);
			reportLoadLayout.setLayoutParams(l);
		} else {
			iZoom = 1f;
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams((int)(w2*scale*iZoom), LinearLayout.LayoutParams.WRAP_CONTENT);
			reportLoadLayout.setLayoutParams(l);
		}

		dbCompany dbcom2 = new dbCompany(ReportDailyTotalSaleActivity.this);
		String strCompanyName = dbcom2.getCompanyHeaderName();
		TextView txtComHeader = (TextView)findViewById(R.id.txtComHeader);
		txtComHeader.setText(strCompanyName);
	}
	/**
	 * Chooses which locally stored report to open for the selected source by asking each store for
	 * a header row. With both available a dialog lets the user choose; with one available it opens
	 * directly; with none nothing is loaded and the view stays as it is.
	 */
	private void checkReport(){
		String strFrom = sExecAdapterVal[iCurrentSelectionSource];
		String strFunName = "s_get_report_sale_by_cuacc";
		dbDailyReport dbRp = new dbDailyReport(this);
		dbDailySaleByCuacc dbRpC = new dbDailySaleByCuacc(this);

		Cursor mRpHead = dbRp.getReportHeadByCode(strFunName, strFrom);
		if(mRpHead != null){
			if(mRpHead.getCount()>0){
				hasCuaccReport = true;
			}else{
				hasCuaccReport = false;
			}
			mRpHead.close();
		}

		Cursor mRpCHead = dbRpC.getReportHeadByCode(strFunName, strFrom);
		if(mRpCHead != null){
			if(mRpCHead.getCount()>0){
				hasOrgReport = true;
			}else{
				hasOrgReport = false;
			}
			mRpCHead.close();
		}

		dbCookies csgCook = new dbCookies(ReportDailyTotalSaleActivity.this);
		String strC = csgCook.getString("s_user_role_role", "");
		// Users whose stored role is neither administrator nor Owner never get the hasOrgReport
		// variant, and so never see the choice dialog.
		if(!csgCook.IsThisPosition(strC,"administrator") && !csgCook.IsThisPosition(strC,"Owner")){
			hasOrgReport = false;
			csgCook.close();
		}

		// The positive button loads with getReportFromDB(false) and the negative one with
		// getReportFromDB(true). The helpers below are closed right after show(), before either
		// button is pressed, because getReportFromDB opens its own.
		if(hasOrgReport && hasCuaccReport){
			AlertDialog.Builder a = new AlertDialog.Builder(this);
			a.setTitle("เลือกดูรายงาน");
			a.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");
			a.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int whichButton) {
					getReportFromDB(false);
					d.dismiss();
				}
			});
			a.setNegativeButton("ดูรวมทั้งกิจการ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int whichButton) {
					getReportFromDB(true);
					d.dismiss();
				}
			});
			a.show();
		}else if(hasCuaccReport){
			getReportFromDB(false);
		}else if(hasOrgReport){
			getReportFromDB(true);
		}
		dbRp.close();
		dbRpC.close();
	}

	/**
	 * Fills the report view from one local store: true reads dbDailySale and false reads
	 * dbDailyReport, both by the same function name and the selected source. With a header row,
	 * the layout is rebuilt, the times, date range and source label are shown, and one table row
	 * is added per item row. Without one, the layout is rebuilt with a no-data header and the
	 * description block is hidden; a null cursor leaves the screen untouched.
	 */
	public void getReportFromDB(boolean hasOrgCode){
		String strFrom = sExecAdapterVal[iCurrentSelectionSource];
		String strFunName = "s_get_report_sale_by_cuacc";
		dbDailyReport dbRp = new dbDailyReport(this);
		dbDailySale dbRpOrg = new dbDailySale(this);

		Cursor mRpHead;
		if(hasOrgCode){
			mRpHead = dbRpOrg.getReportHeadByCode(strFunName, strFrom);
		}else{
			mRpHead = dbRp.getReportHeadByCode(strFunName, strFrom);
		}
		if(mRpHead != null){
			if(mRpHead.getCount()>0){
				loadLayout();
				mRpHead.moveToFirst();
				String strReqTime = mRpHead.getString(mRpHead.getColumnIndex("s_report_time_request"));
				String strResTime = mRpHead.getString(mRpHead.getColumnIndex("s_save_timestamp_upd_edit"));
				// These calls give a fallback text; the parses below replace it when they succeed
				// and leave it in place on a ParseException.
				String strReqDate = _Global.toInputDateFormat(strReqTime, PosColumnNames.YMDHMS, null);
				String strResDate = _Global.toInputDateFormat(strResTime, PosColumnNames.YMDHMS, null);
				// Three y letters still print the full year with SimpleDateFormat, so the output
				// reads like dd-MM-yyyy HH:mm:ss.
				SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
				if(strReqTime.length() >= 10){
					// Expects timestamps of the form yyyy-MM-ddTHH:mm:ss.SSS followed by a numeric
					// zone such as +0700; the parsed instant is printed in the device time zone.
					SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					try {
						Date dReq = inFormat.parse(strReqTime);
						strReqDate = outFormat.format(new Date(dReq.getTime()));
					} catch (ParseException e) {
					}
				}
				if(strResTime.length() >= 10){
					SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					try {
						Date dRes = inFormat.parse(strResTime);
						strResDate = outFormat.format(new Date(dRes.getTime()));
					} catch (ParseException e) {
					}
				}
				TextView txtReqDate = findViewById(R.id.txtReqDate);
				TextView txtResDate = findViewById(R.id.txtResDate);
				txtReqDate.setText(strReqDate);
				txtResDate.setText(strResDate);

				TextView txtDateFrom = findViewById(R.id.txtDateFrom);
				TextView txtDateTo = findViewById(R.id.txtDateTo);
				String strBegDate = mRpHead.getString(mRpHead.getColumnIndex("s_report_begdate"));
				String strEndDate = mRpHead.getString(mRpHead.getColumnIndex("s_report_enddate"));
				// Only the first 10 characters (the yyyy-MM-dd part) are parsed; shorter or
				// unparseable values leave the field's layout text unchanged.
				if(strBegDate.length() >= 10){
					String strDay = strBegDate.substring(0, 10);
					SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date dBeg = inFormat.parse(strDay);
						txtDateFrom.setText(_Global.toInputDateFormat(new Date(dBeg.getTime()), null, null));
					} catch (ParseException e) {
					}
				}
				if(strEndDate.length() >= 10){
					String strDay = strEndDate.substring(0, 10);
					SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date dEnd = inFormat.parse(strDay);
						txtDateTo.setText(_Global.toInputDateFormat(new Date(dEnd.getTime()), null, null));
					} catch (ParseException e) {
					}
				}
				TextView txtSource = findViewById(R.id.txtSource);
				txtSource.setText(AppHelper.checkNameSource(mRpHead.getString(mRpHead.getColumnIndex("s_report_source"))));

				LinearLayout tbReport = findViewById(R.id.tbReport);
				getLayoutInflater();
				Cursor mRpItem;
				if(hasOrgCode){
					mRpItem = dbRpOrg.getReportItemByCode(strFunName, strFrom);
				}else{
					mRpItem = dbRp.getReportItemByCode(strFunName, strFrom);
				}
				if(mRpItem != null){
					int iCount = mRpItem.getCount();
					if(iCount > 0){
						mRpItem.moveToFirst();
						// Rows are numbered from 1 and added in cursor order.
						for(int i=1;i<=iCount;i++){
							setTableItem(String.valueOf(i), mRpItem, tbReport);
							mRpItem.moveToNext();
						}
						mRpItem.moveToNext();
					}
					mRpItem.close();
				}
			}else{
				loadLayout();
				TextView txtReportHeader = findViewById(R.id.txtReportHeader);
				txtReportHeader.setText("ไม่มีข้อมูล");
				LinearLayout llDes = findViewById(R.id.llDes);
				llDes.setVisibility(View.GONE);
			}
			mRpHead.close();
		}
		dbRp.close();
		dbRpOrg.close();
	}
	/**
	 * Inflates one table row, copies the account id and eleven numeric columns from the cursor's
	 * current position into it, and appends it to tbReport; the caller moves the cursor. Every
	 * amount goes through CsgProviderHelper.Format with the same first argument, so all columns
	 * share one numeric format.
	 */
	private void setTableItem(String strLine, Cursor mReportTBItem, LinearLayout tbReport) {
		LinearLayout rl = (LinearLayout) this.getLayoutInflater().inflate(R.layout.tablerow_report_dialy_techno_total_sale_item, tbReport, false);
		String strAcc = mReportTBItem.getString(mReportTBItem.getColumnIndex("s_cuacc"));
		double dAmtCash = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_cash_amt"));
		double dAmtCredit = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_credit_amt"));
		double dAmtDeposit = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_dep_amt"));

		double dReportTotalSaleTransaction = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_total_sale_normal"));
		double dReportTotalCancelTransaction = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_total_sale_cancel"));
		double dReportTotalDepositTransaction = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_total_sale_deposit"));

		double dReportDiscTransaction = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_total_disc_amt"));
		double dReportTotalSaleDiscTransaction = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_total_sale_disc"));

		//Credit
		double dDocSaleCredit = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_total_doc_sale_credit"));
		double dCreditSummery = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_sale_credit_amt"));
		double dCreditDiscSummery = mReportTBItem.getDouble(mReportTBItem.getColumnIndex("s_sale_credit_disc_amt"));

		TextView txtUserAccount = rl.findViewById(R.id.txtUserAccount);
		TextView txtCash = rl.findViewById(R.id.txtCash);
		TextView txtCredit = rl.findViewById(R.id.txtCredit);
		TextView txtDeposit = rl.findViewById(R.id.txtDeposit);
		TextView txtBillSale = rl.findViewById(R.id.txtBillSale);
		TextView txtBillCancel = rl.findViewById(R.id.txtBillCancel);
		TextView txtBillDeposit = rl.findViewById(R.id.txtBillDeposit);
		TextView txtDiscount = rl.findViewById(R.id.txtDiscount);
		TextView txtBillDiscount = rl.findViewById(R.id.txtBillDiscount);
		TextView txtCreditBill = rl.findViewById(R.id.txtCreditBill);
		TextView txtCreditTotal = rl.findViewById(R.id.txtCreditTotal);
		TextView txtCreditDiscount = rl.findViewById(R.id.txtCreditDiscount);

		txtUserAccount.setText(strAcc);
		txtCash.setText(CsgProviderHelper.Format(1,dAmtCash));
		txtCredit.setText(CsgProviderHelper.Format(1,dAmtCredit));
		txtDeposit.setText(CsgProviderHelper.Format(1,dAmtDeposit));
		txtBillSale.setText(CsgProviderHelper.Format(1,dReportTotalSaleTransaction));
		txtBillCancel.setText(CsgProviderHelper.Format(1,dReportTotalCancelTransaction));
		txtBillDeposit.setText(CsgProviderHelper.Format(1,dReportTotalDepositTransaction));
		txtDiscount.setText(CsgProviderHelper.Format(1,dReportDiscTransaction));
		txtBillDiscount.setText(CsgProviderHelper.Format(1,dReportTotalSaleDiscTransaction));
		txtCreditBill.setText(CsgProviderHelper.Format(1,dDocSaleCredit));
		txtCreditTotal.setText(CsgProviderHelper.Format(1,dCreditSummery));
		txtCreditDiscount.setText(CsgProviderHelper.Format(1,dCreditDiscSummery));

		tbReport.addView(rl);
	}

	/**
	 * Renders the report view to an image file with AppHelper.saveBitMap and opens it in an image
	 * viewer. Does nothing before loadLayout has run or when no file was produced.
	 */
	public void onClickGenFile(View v){
		if(reportLoadLayout != null){
			File mGenFile = AppHelper.saveBitMap(ReportDailyTotalSaleActivity.this, reportLoadLayout);
			if(mGenFile != null){
				final Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uriupd;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					uriupd = Uri.parse("file://" + mGenFile.getAbsolutePath());
				} else {
					uriupd = FileProvider.getUriForFile(ctx, "com.solverex.crystalpos.provider", mGenFile);
				}
				intent.setDataAndType(uriupd, "image/*");
				// Lets the receiving viewer read the content URI without holding its own storage
				// permission.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		}
	}

	/**
	 * Each tap moves 5 steps, about 0.036 of zoom. setProgress clamps to 0..200 and fires the
	 * listener, which resizes and saves.
	 */
	public void onClickZoomIn(View v){
		sbZoom.setProgress(sbZoom.getProgress() + 5);
	}

	public void onClickZoomOut(View v){
		sbZoom.setProgress(sbZoom.getProgress() - 5);
	}

	/**
	 * Picks the source list by application package: two packages get both sources, a third gets
	 * only the storage source with the selector hidden, and any other keeps the field defaults. It
	 * then restores the last saved source from "report_daily" and saves every later choice.
	 */
	private void setSpinner() {
		strPACKAGE_NAME = getApplicationContext().getPackageName();

		if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor") || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")){
			sExecAdapterVal = new String[] { "storage", "backenderp"};
			sExecAdapterNew = new String[] { "1.มาจาก Crystal Cloud ERP", "2.มาจาก Formula ที่บริษัท"};
			intImgRes = new int[] { R.drawable.server_storage1, R.drawable.server_storage1};
		}else if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")){
			LinearLayout llSorce = this.findViewById(R.id.llSource);
			llSorce.setVisibility(LinearLayout.GONE);
			sExecAdapterVal = new String[] {"storage"};
			sExecAdapterNew = new String[] {"1.มาจาก Crystal Cloud ERP" };
			intImgRes = new int[] { R.drawable.server_storage1};
		}
		Spinner spSource = findViewById(R.id.spSource);
		final dbOptionCookie dbC = new dbOptionCookie(ctx);
		CustomAdapter adapter = new CustomAdapter(getApplicationContext(),intImgRes,sExecAdapterNew,sExecAdapterVal);
		spSource.setAdapter(adapter);
		// Overwritten just below by the restored or default position.
		iCurrentSelectionSource = spSource.getSelectedItemPosition();

		String reportDaily = dbC.getString("report_daily", "");
		Bundle mBackupValue = new Bundle();
		for(int i=0;i<sExecAdapterVal.length;i++){
			mBackupValue.putString(sExecAdapterVal[i], sExecAdapterNew[i]);
		}
		if(!reportDaily.isEmpty()){
			// The stored value is a source key, so the adapter resolves keys to positions.
			int iPos = adapter.getPosition(reportDaily);
			spSource.setSelection(iPos);
			iCurrentSelectionSource = iPos;
		}else{
			spSource.setSelection(0);
			iCurrentSelectionSource = 0;
		}

		// A source change after the first callback rebuilds the layout and reloads through
		// checkReport.
		spSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				iCurrentSelectionSource = position;
				dbC.setString("report_daily", sExecAdapterVal[position]);
				if(!isFistTime){
					loadLayout();
					checkReport();
				}else{
					isFistTime = false;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_daily, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home calls onBackPressed and then still falls through to the superclass; refresh starts a
	 * new report request, and the image item exports the report view.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}else if (id == android.R.id.home) {
			onBackPressed();
		}else if (id == R.id.refresh) {
			RequestReportBuy();
			return true;
		}else if(id == R.id.imgView){
			onClickGenFile(null); return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Requests the by-account sales report for the entered date range and waits for it. Earlier
	 * rows for the function are deleted and a new request row is written through dbRequest. If
	 * that returns iResult 0, a main-looper runnable calls an external content provider once a
	 * second. Success stores the returned JSON in txtData's tag and reloads after 3 seconds; other
	 * results keep polling until _Global.intGCM_Timeout seconds pass. Every exit clears
	 * reqLitecall and dismisses the dialog.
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
		final String strQuest = _Global.getGID("request");
		final String strStorageAct = sExecAdapterVal[iCurrentSelectionSource];
		final ContentValues cvR = new ContentValues();
		TextView tvStart = findViewById(R.id.textStartDate);
		TextView tvEnd = findViewById(R.id.textEndDate);
		String strTemp = tvStart.getText().toString().trim();
		String strDate = _Global.toDbDateFormat(strTemp,null, null);
		// Dates are cut to their first 10 characters, the date part of the database format.
		if(strDate.length()>= 10) strDate = strDate.substring(0, 10);

		String strTemp2 = tvEnd.getText().toString().trim();
		String strDate2 = _Global.toDbDateFormat(strTemp2, null, null);
		if(strDate2.length()>= 10) strDate2 = strDate2.substring(0, 10);

		cvR.put("s_report_begdate", strDate);
		cvR.put("s_report_enddate", strDate2);
		cvR.put("s_report_source", strStorageAct);
		cvR.put("s_report_layout", "1");
		cvR.put("s_function", "s_get_report_sale_by_cuacc");
		cvR.put("s_cuacc", _Global.getUserEmail());
		cvR.put("s_orgcode",_Global.getOrgCode());
		cvR.put("s_role_access",_gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_SALE, true));

		dbRequest dbReq = new dbRequest(ctx);
		// Earlier requests for this function are removed so only one stays pending.
		dbReq.deleteByFunction("s_get_report_sale_by_cuacc");
		Bundle mBundle = dbReq.ReqData(strQuest, cvR);
		dbReq.close();
		if(mBundle.getInt("iResult") == 0){

			final long lStartTimeLoop = System.currentTimeMillis();
			final Handler handler = new Handler(Looper.getMainLooper());
			// poll the content provider once a second until the data arrives or the timeout passes
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Stops a queued poll after Cancel, timeout or completion.
					if(!reqLitecall) return;

					Bundle mData = new Bundle();
					mData.putString("s_quest_num",strQuest);
					mData.putString("s_cuacc",_Global.getUserEmail());
					mData.putString("s_orgcode",_Global.getOrgCode());
					final Uri mHoteslUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
					Bundle mBal = ctx.getContentResolver().call(
							mHoteslUri,
							"GET_DOWNLOADING_DATA",
							"",
							mData
					);
					// A null reply ends polling at once without reloading.
					if(mBal== null){mProgressDialog.dismiss(); reqLitecall = false; return;}
					final int iResult = mBal.getInt("iResult");
					if(iResult == 0){//SUCCESS
						String strJsList = mBal.getString("ja_list_data");
						if(strJsList== null){reqLitecall = false; mProgressDialog.dismiss(); return;};
						// An empty JSON array counts as no data: polling stops without a reload.
						if(strJsList.equalsIgnoreCase("[]")) {reqLitecall = false; mProgressDialog.dismiss(); return;}
						JSONArray mJaList = null;
						int iSumItem = 0;
						try {
							mJaList = new JSONArray(strJsList);
							mJaList.getJSONObject(0);

							iSumItem = mJaList.length();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						TextView dialog_number = findViewById(R.id.txtData);
						// The raw JSON is kept in the view tag; checkReport then reads what was
						// stored locally.
						dialog_number.setTag(strJsList);

						mProgressDialog.setMessage("เสร็จสิ้น...");

						_Global.boolHasDownload = true;
						// The 3-second delay keeps the finished message visible before the dialog
						// closes and the report reloads.
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run(){
								mProgressDialog.dismiss();
								checkReport();
							}
						},3000);
						reqLitecall = false;
					}else{
						_Global.boolHasDownload = true;
						_Global.boolSendCompleted = true;
						String strSatus = "";
						if(iResult != -3){
							strSatus = mBal.getString("sResult");
							if(strSatus != null && !strSatus.isEmpty()){
								strSatus = strSatus.replace("-1","").replace("lost pw call fail", "");
								if(strSatus.equalsIgnoreCase("Waiting")){
								}
							}
						}

						final long lEndTimeLoop = System.currentTimeMillis();
						// Remaining seconds shown in the dialog: with a 60-second timeout and
						// 12,500 ms elapsed, 60 − 12 = 48, because integer division drops the
						// fraction.
						int iSec = (int) (_Global.intGCM_Timeout- (lEndTimeLoop - lStartTimeLoop)/1000);
						if(lEndTimeLoop - lStartTimeLoop< _Global.intGCM_Timeout*1000){
							dbRequest dbReq = new dbRequest(ctx);
							String strMss = "กำลังร้องขอรอสักครู่...";
							// The message changes once dbRequest reports the request as confirmed.
							if(dbReq.getDataConfirm(strQuest)) strMss = "ร้องขอแล้วรอสักครู่...";
							mProgressDialog.setMessage(strMss + String.valueOf(iSec));
							handler.postDelayed(this, 1000);
						}else{
							mProgressDialog.dismiss();
							reqLitecall = false;
						}
					}
				}
			});
		}else{
			mProgressDialog.dismiss();
			reqLitecall = false;
		}
	}

	/**
	 * Parses an input-format date into calendar and copies the year, zero-based month and day, the
	 * form DatePickerDialog expects.
	 */
	private void setCalenda(String strDate){
		Date dd = _Global.ToDate1(strDate, null, null);
		calendar = Calendar.getInstance();
		calendar.setTime(dd);
		iYear = calendar.get(Calendar.YEAR);
		iMonth = calendar.get(Calendar.MONTH);
		iDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void setDate(View v){
		new DatePickerDialog(this,myDateListener, iYear, iMonth, iDay).show();
	}

	/**
	 * Builds a Date from the picked year, zero-based month and day and hands it to showDate.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year,
		                      int month, int day) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day);
			showDate(calendar.getTime());
		}
	};

	/**
	 * Applies a picked date to the field recorded in textId while keeping the start no later than
	 * the end. An end date earlier than the start is refused with a toast. A start date later than
	 * the current end moves both fields to it; otherwise only the start changes.
	 */
	private void showDate(Date date) {
		String strDate = _Global.toInputDateFormat(date, null, null);
		TextView dpd = findViewById(R.id.textStartDate);
		TextView dpd2 = findViewById(R.id.textEndDate);
		Date dStartBefore = _Global.ToDate1(dpd.getText().toString().trim(), null, null);
		Date dStartBeforeAfter = _Global.ToDate1(dpd2.getText().toString().trim(), null, null);
		Date dStartNow = _Global.ToDate1(strDate, null, null);

		switch (textId) {
			case R.id.textEndDate:
				if(dStartNow.after(dStartBefore) || dStartNow.equals(dStartBefore)){//after
					dpd2.setText(strDate);
				}else{
					Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.textStartDate:
				// For example, with the end on the 10th, picking the 15th as start sets both
				// fields to the 15th.
				if(dStartNow.getTime()>dStartBeforeAfter.getTime()){
					dpd.setText(strDate);
					dpd2.setText(strDate);
				}else{
					dpd.setText(strDate);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Every date field wired to this handler must be a TextView; its id and its text set which
	 * field changes and the picker's starting date.
	 */
	public void onClickDate(View vClick){
		TextView tv = (TextView)vClick;
		textId = tv.getId();
		setCalenda(tv.getText().toString().trim());
		setDate(vClick);
	}


	/**
	 * Turns MM/YYYY into YYYY-MM-01 and also sets calendar1 to the first of that month; input
	 * without a slash returns an empty string and leaves calendar1 unchanged.
	 */
	private String genStartDayFromMY(String strSource){
		String[] sSource = strSource.split("/");
		String strReturn = "";
		if(sSource.length>1){
			String strYY = sSource[1];
			String strMM = sSource[0];
			setCalendaTemp("01-"+ strMM + "-" + strYY);
			strReturn = strYY + "-"+ strMM +"-" + "01";
		}
		return strReturn;
	}

	/**
	 * Like setCalenda but writes only calendar1, leaving the picker fields alone.
	 */
	private void setCalendaTemp(String strDate){
		Date dd = _Global.ToDate1(strDate,null, null);
		calendar1 = Calendar.getInstance();
		calendar1.setTime(dd);
	}
}
