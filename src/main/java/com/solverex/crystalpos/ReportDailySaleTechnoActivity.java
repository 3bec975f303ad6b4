/*
 * Shows a sales-by-product report for a date range, read from one of two local report stores, and
 * lets the user request fresh data, zoom the report and open it as an image. onCreate fills
 * defaults, the date fields and the source spinner, then checkReport picks which store to read and
 * getReportFromDB rebuilds the table one row at a time through setTableItem. The refresh menu item
 * runs RequestReportBuy, which queues a request and polls a content provider once a second on the
 * main thread until data arrives or the timeout passes, then calls checkReport again. Fields such
 * as iCurrentSelectionSource, sDateNow, reportLoadLayout and reqLitecall carry state between these
 * steps, and loadLayout must run before any lookup of views inside the report layout.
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
import android.widget.RadioButton;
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

public class ReportDailySaleTechnoActivity extends AppCompatActivity {
	/**
	 * Source keys passed to both report stores and saved under the "report_daily" option;
	 * iCurrentSelectionSource indexes it, and setSpinner may replace the array with a one-element
	 * one.
	 */
	String[] sExecAdapterVal = new String[] {"storage","backenderp"};
	/**
	 * Spinner labels paired by index with sExecAdapterVal; setSpinner overwrites them according to
	 * the package name.
	 */
	String[] sExecAdapterNew = new String[] {
			"1.มาจาก Cloud Storage",
			"2.มาจาก Formula ที่บริษัท",
	};
	/**
	 * Spinner icons, one per source, indexed the same way as the two arrays above.
	 */
	int[] intImgRes = {
			R.drawable.server_storage1,
			R.drawable.server_storage1,
	};
	/**
	 * Last zoom slider progress; static, so every instance of this activity shares it, and -1
	 * means no saved zoom was found.
	 */
	static int iProcess = -1;
	Context ctx;
	SeekBar sbZoom;
	/**
	 * Width multiplier for the report layout, 1.0 when the slider sits at iHalf.
	 */
	double iZoom = 1;
	/**
	 * The slider runs from 0 to iMax; iHalf is the progress that maps to a zoom of exactly 1.
	 */
	int iMax = 200;
	int iHalf = 100;
	LinearLayout reportLoadLayout;
	Bundle bd = null;
	/**
	 * Lets the spinner listener ignore its first selection callback, since onCreate already loads
	 * the report.
	 */
	boolean isFistTime = true;
	/**
	 * Set by checkReport: hasOrgReport when dbDailySale holds a header for this report and the
	 * user is administrator or Owner, hasCuaccReport when dbDailyReport holds one.
	 */
	boolean hasOrgReport = false;
	boolean hasCuaccReport = false;
	/**
	 * yyyy-MM-dd date of the last date header row added to the table; reset to empty before each
	 * rebuild so the first item always gets a header.
	 */
	String sDateNow = "";
	ProgressDialog mProgressDialog;
	String strToday;
	/**
	 * Index into sExecAdapterVal of the source currently chosen in the spinner.
	 */
	int iCurrentSelectionSource = 0;
	/**
	 * True while a request poll is running; the poll stops on its next tick once this turns false,
	 * so Cancel and every ending path clear it.
	 */
	boolean reqLitecall = false;
	String strPACKAGE_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: cvText must exist before getTranslateFromDb reads it, and setSpinner must
		// restore iCurrentSelectionSource before checkReport uses it to pick the source.
		super.onCreate(savedInstanceState);
		CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_report_daily_sale2);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
        this.setTitle("รายงานการขายสินค้า");
		setOption();
		sbZoom = (SeekBar)findViewById(R.id.sbZoom);
		ctx = this;
		setCvTextDefault();
		getTranslateFromDb();
		CsgProviderHelper.setDecimalDigit(2, 2, 0);
		strToday = _Global.CurrentInputDate(0);
		// Replaces the first two characters of today's input-format date with "01", which gives
		// the first of the month when that format begins with a two-digit day.
		String strStartDay = "01"+ strToday.substring(2);
		TextView textView = (TextView) findViewById(R.id.textStartDate);
		TextView textEndDate =(TextView) findViewById(R.id.textEndDate);
		textEndDate.setText(strToday);
		textView.setText(strStartDay);
        // Seeds the date picker fields with today until a date field is clicked.
        setCalenda(strToday);
		setSpinner();
		checkReport();
	}

	ContentValues cvText;
	/**
	 * Only txtHeader gets a fallback text here; getAsString returns null for every other id that
	 * getTranslateFromDb passes to genView.
	 */
	private void setCvTextDefault() {
		cvText = new ContentValues();
		cvText.put("txtHeader","แหล่งที่มา");
	}

	/**
	 * Applies the translated texts stored for REPORTALL_DETAILS_ACTIVITY in the user's language to
	 * views of this screen. When the query returns no rows, or fewer than 8, the default and empty
	 * entries are regenerated and the rows read again before being applied.
	 */
	private void getTranslateFromDb() {
		dbUserProfile djUserProfile = new dbUserProfile(this);
		String s_user_loginid = djUserProfile.getMyLanguage();
		dbTranslate djTranslate = new dbTranslate(this);
		Cursor curT=djTranslate.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", s_user_loginid);
		if (curT!=null){
			curT.moveToFirst();
			int iCount=curT.getCount();
			if (iCount > 0) {
				// Fewer than 8 rows is treated as an incomplete translation set, so it is rebuilt
				// the same way as an empty one.
				if (iCount < 8) {
					djTranslate.genTextFromreportalldetail(null);
					djTranslate.genEmptyTextreportalldetail(s_user_loginid);
					curT.close();
					curT = djTranslate.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",s_user_loginid);
					curT.moveToFirst();
					iCount = curT.getCount();
				}
				for (int i=0;i < iCount; i++) {
            		String s_translate_item_r_id = curT.getString(curT.getColumnIndex("s_translate_item_r_id"));
            		String s_translate_item_text = curT.getString(curT.getColumnIndex("s_translate_item_text"));
            		String s_translate_item_type = curT.getString(curT.getColumnIndex("s_translate_item_type"));
            		int id = getResources().getIdentifier(s_translate_item_r_id, "id", getPackageName());
					// getIdentifier returns 0 for a name that is not an id resource of this
					// package, so such rows are skipped instead of touching a random view.
					if (id>0) {
						djTranslate.genView(this, getWindow().getDecorView(), id, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, s_user_loginid, "REPORTALL_DETAILS_ACTIVITY",cvText.getAsString(s_translate_item_r_id));
					}
					curT.moveToNext();
				}
			}else{
				djTranslate.genTextFromreportalldetail(null);
				djTranslate.genEmptyTextreportalldetail(s_user_loginid);
				curT.close();
				curT=djTranslate.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", s_user_loginid);
				if (curT!=null){
					curT.moveToFirst();
					iCount=curT.getCount();
					for (int i=0; i < iCount; i++) {
	            		String s_translate_item_r_id = curT.getString(curT.getColumnIndex("s_translate_item_r_id"));
	            		String s_translate_item_text = curT.getString(curT.getColumnIndex("s_translate_item_text"));
	            		String s_translate_item_type = curT.getString(curT.getColumnIndex("s_translate_item_type"));
	            		int id = getResources().getIdentifier(s_translate_item_r_id, "id", getPackageName());
						if (id>0){
							djTranslate.genView(this,getWindow().getDecorView(), id, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, s_user_loginid, "REPORTALL_DETAILS_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
						}
						curT.moveToNext();
					}
				}
			}
			// The cursor is closed only on the path where the first query returned a cursor.
			curT.close();
		}
		djTranslate.close();
	}

	/**
	 * Labels for the show-bill options, keyed by the same strings that setSpinner compares against
	 * the saved "show_bill" value.
	 */
	private void setOption() {
		bd = new Bundle();
		bd.putString("ALL", "แสดงบิลทั้งหมด");
		bd.putString("NOPAY", "แสดงบิลที่ไม่ได้ชำระเงิน");
		bd.putString("PAID", "แสดงบิลที่ชำระเงินแล้ว");
		bd.putString("PARTIAL", "บิลที่ชำระบางส่วน");
		bd.putString("DEPOSIT", "มัดจำ");
	}

	/**
	 * Looks up the report header for the current source in both stores and opens the right one.
	 * Example: an administrator with headers in both gets a choice dialog; any other role has
	 * hasOrgReport forced to false and sees dbDailyReport directly; with neither header nothing on
	 * screen changes.
	 */
	private void checkReport() {
		String source = sExecAdapterVal[iCurrentSelectionSource];
		dbDailyReport dailyReport = new dbDailyReport(this);
		dbDailySale dailySale = new dbDailySale(this);
		Cursor cursor1 = dailyReport.getReportHeadByCode("s_get_report_salebyprodbetweendate", source);
		if (cursor1 != null) {
			if (cursor1.getCount() > 0) {
				hasCuaccReport = true;
			} else {
				hasCuaccReport = false;
			}
			cursor1.close();
		}
		Cursor cursor2 = dailySale.getReportHeadByCode("s_get_report_salebyprodbetweendate", source);
		if (cursor2 != null) {
			if (cursor2.getCount() > 0) {
				hasOrgReport = true;
			} else {
				hasOrgReport = false;
			}
			cursor2.close();
		}
		dbCookies dbC = new dbCookies(this);
		String role = dbC.getString("s_user_role_role", "");
		// Only the administrator and Owner roles may see the dbDailySale report.
		if(!dbC.IsThisPosition(role,"administrator") && !dbC.IsThisPosition(role,"Owner")){
			hasOrgReport = false;
			dbC.close();
		}
		// The positive button reads dbDailyReport (this point of sale's stock) and the negative
		// one dbDailySale (the whole business); the dialog returns at once, so getReportFromDB
		// later opens its own helpers rather than the ones closed below.
		if (hasOrgReport && hasCuaccReport) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("เลือกดูรายงาน");
			alertDialogBuilder.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");
			alertDialogBuilder.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getReportFromDB(false);
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setNegativeButton("ดูรวมทั้งกิจการ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getReportFromDB(true);
					dialog.dismiss();
				}
			});
			alertDialogBuilder.show();
		} else if (hasCuaccReport) {
			getReportFromDB(false);
		}else {
			if (hasOrgReport) {
				getReportFromDB(true);
			}
		}
		dailyReport.close();
		dailySale.close();
	}

	/**
	 * Swaps the view with id reportLoadLayout for a freshly inflated report layout at the same
	 * index, which discards any previous table and texts, then wires the zoom slider, applies the
	 * saved zoom and fills the company header.
	 */
	private void loadLayout() {
		View oldView = findViewById(R.id.reportLoadLayout);
		ViewGroup parent = (ViewGroup) oldView.getParent();
		int oldViewIndex = parent.indexOfChild(oldView);
		parent.removeView(oldView); // we are going to replace this later
		LayoutInflater inflater = getLayoutInflater();
		// Passing false makes inflate return the new root unattached, so addView can insert it at
		// the old index instead of appending it.
		View newView = inflater.inflate(R.layout.activity_report_daily_techno_sale_main, parent, false); // false is important
		parent.addView(newView, oldViewIndex);
		// Looked up again because any earlier reference points at the view just removed.
		reportLoadLayout = (LinearLayout) findViewById(R.id.reportLoadLayout);

		float scale = getResources().getDisplayMetrics().density;
		sbZoom = (SeekBar) findViewById(R.id.sbZoom);
		sbZoom.setMax(iMax);
		dbOptionCookie dbC = new dbOptionCookie(ctx);
		// getNumber yields -1 when nothing was saved, which selects the zoom-1 branch below.
		iProcess = (int)dbC.getNumber("report_stock_balance_zoom", -1L);
		dbC.close();
		// The saved or midpoint progress is set before the listener is attached, so it is not
		// saved again.
		sbZoom.setProgress(iProcess != -1 ? iProcess : iMax / 2);
		sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seek, int progress ,boolean fromUser) {
				// Every change, including those from onClickZoomIn and onClickZoomOut, is saved
				// under "report_stock_balance_zoom" so the next loadLayout restores it.
				iProcess = progress;
				dbOptionCookie dbC = new dbOptionCookie(ctx);
				dbC.setNumber("report_stock_balance_zoom",progress);
				dbC.close();
				// here the start size is at 100%, increase or decrease as you want
				iZoom = (((double)progress - (double)iHalf) / 140.0) + 1;
				// iZoom is (progress − 100) / 140 + 1: progress 100 gives 1.0, 0 gives about 0.286
				// and 200 about 1.714; at density 2 and progress 200 the width is (int)(500 × 2 ×
				// 1.714…) = 1714 px.
				int pixel= (int) (500 * scale * iZoom);
				reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(pixel, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			public void onStartTrackingTouch(SeekBar arg0) {}
			public void onStopTrackingTouch(SeekBar arg0) {}
		});
		if(iProcess!=-1) {
			iZoom = (((double) iProcess - (double) iHalf) / 140.0) + 1;
			// The restored width uses the listener's base of 500; for example density 2 and saved
			// progress 170 give iZoom 1.5 and a width of 1500 px.
			int pixel = (int) (500 * scale * iZoom);
			reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(pixel, LinearLayout.LayoutParams.WRAP_CONTENT));
		}else{
			iZoom = 1;
			int pixel = (int) (500 * scale * iZoom);
			reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(pixel, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		dbCompany dbCompany = new dbCompany(this);
		String strCompanyHeader = dbCompany.getCompanyHeaderName();
		TextView textComHeader = (TextView) findViewById(R.id.txtComHeader);
		textComHeader.setText(strCompanyHeader);
	}

	/**
	 * Reads the report header from dbDailySale when theOthers is true, otherwise from
	 * dbDailyReport. With a header row it rebuilds the layout, fills the header, dates and source,
	 * then adds one table row per item; with an empty cursor it shows a no-data text and hides the
	 * date fields; with a null cursor nothing changes.
	 */
	public void getReportFromDB(boolean theOthers) {
		String source = sExecAdapterVal[iCurrentSelectionSource];
		dbDailyReport dailyReport = new dbDailyReport(this);
		dbDailySale dailySale = new dbDailySale(this);
		Cursor cursor = null;
		if (theOthers) {
			cursor = dailySale.getReportHeadByCode("s_get_report_salebyprodbetweendate", source);
		} else {
			cursor = dailyReport.getReportHeadByCode("s_get_report_salebyprodbetweendate", source);
		}
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				// Must come before the findViewById calls below, since tbReport and the header
				// texts live in the layout it inflates.
				loadLayout();

				TableLayout tbL = (TableLayout) findViewById(R.id.tbReport);

				LayoutInflater inflater = getLayoutInflater();
				tbL.removeAllViews();
				// the table is rebuilt, so every date group needs its header row again
				sDateNow = "";

				TableRow trHeadTop = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_sale_main_header,
						tbL, false);
				tbL.addView(trHeadTop);
				String s_report_begdate = cursor.getString(cursor.getColumnIndex("s_report_begdate"));
				String s_report_enddate = cursor.getString(cursor.getColumnIndex("s_report_enddate"));
				String s_report_time_request;
				String s_save_timestamp_upd_edit;
				String dateReport;
				String dateReport2;
				String dateReport3;
				String dateReport4;
				// These defaults stay when the first 10 characters below fail to parse as
				// yyyy-MM-dd, because each ParseException is ignored.
				dateReport = _Global.toInputDateFormat(s_report_begdate, PosColumnNames.YMDHMS, null);
				dateReport2 = _Global.toInputDateFormat(s_report_enddate, PosColumnNames.YMDHMS, null);

				TextView textDateFrom = (TextView) findViewById(R.id.txtDateFrom);
				TextView textDateTo = (TextView) findViewById(R.id.txtDateTo);

				s_report_time_request = cursor.getString(cursor.getColumnIndex("s_report_time_request"));
				s_save_timestamp_upd_edit = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));
				dateReport3 = _Global.toInputDateFormat(s_report_time_request, PosColumnNames.YMDHMS, null);
				dateReport4 = _Global.toInputDateFormat(s_save_timestamp_upd_edit, PosColumnNames.YMDHMS, null);
				SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
				if (s_report_begdate.length() >= 10) {
					s_report_begdate = s_report_begdate.substring(0, 10);
					SimpleDateFormat timestampFromatIn = new SimpleDateFormat("yyyy-MM-dd");
					try {
						java.util.Date date = timestampFromatIn.parse(s_report_begdate);
						dateReport = _Global.toInputDateFormat(new Date(date.getTime()), null, null);
					} catch (ParseException e) {
					}
				}
				if (s_report_enddate.length() >= 10) {
					s_report_enddate = s_report_enddate.substring(0, 10);
					SimpleDateFormat timestampFromatIn = new SimpleDateFormat("yyyy-MM-dd");
					try {
						java.util.Date date = timestampFromatIn.parse(s_report_enddate);
						dateReport2 = _Global.toInputDateFormat(new Date(date.getTime()), null, null);
					} catch (ParseException e) {
					}
				}

				if (s_report_time_request.length() >= 10) {
					// Full timestamps are expected with milliseconds and a zone offset; a value
					// shorter than 10 characters or not matching keeps the YMDHMS-formatted
					// default.
					SimpleDateFormat timestampFromatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					try {
						java.util.Date date = timestampFromatIn.parse(s_report_time_request);
						dateReport3 = dt.format(new Date(date.getTime()));
					} catch (ParseException e) {
					}
				}

				if (s_save_timestamp_upd_edit.length() >= 10) {
					SimpleDateFormat timestampFromatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					try {
						java.util.Date date = timestampFromatIn.parse(s_save_timestamp_upd_edit);
						dateReport4 = dt.format(new Date(date.getTime()));
					} catch (ParseException e) {
					}
				}
				TextView textReqDate = (TextView) findViewById(R.id.txtReqDate);
				TextView textResDate = (TextView) findViewById(R.id.txtResDate);
				textReqDate.setText(dateReport3);
				textResDate.setText(dateReport4);
				textDateFrom.setText(dateReport);
				textDateTo.setText(dateReport2);

				TextView textReportHeader = (TextView) findViewById(R.id.txtReportHeader);
				textReportHeader.setText(
						cursor.getString(cursor.getColumnIndex("s_report_name")));

				TextView textSource = (TextView) findViewById(R.id.txtSource);
				textSource.setText(AppHelper.checkNameSource(cursor.getString(cursor.getColumnIndex("s_report_source"))));
				Cursor cursorItem = null;
				// The dbDailyReport lookup gets the extra "s_docdate" argument while the
				// dbDailySale lookup does not.
				if (theOthers) {
					cursorItem = dailySale.getReportItemByCode("s_get_report_salebyprodbetweendate", source);
				} else {
					cursorItem = dailyReport.getReportItemByCode("s_get_report_salebyprodbetweendate", "s_docdate", source);
				}
				if (cursorItem != null) {
					int iCount = cursorItem.getCount();
					if (iCount > 0) {
						cursorItem.moveToFirst();
						// Items are added in cursor order; i + 1 is the running number handed to
						// setTableItem.
						for (int i = 0; i < iCount; i++) {
							setTableItem(String.valueOf(i + 1), cursorItem, tbL);
							cursorItem.moveToNext();
						}
					}
					cursorItem.close();
				}

			} else {
				// The layout is still rebuilt so an earlier report does not stay on screen under
				// the no-data text.
				loadLayout();

				TableLayout tbL = (TableLayout) findViewById(R.id.tbReport);
				tbL.removeAllViews();
				TextView textView = (TextView) findViewById(R.id.txtReportHeader);
				textView.setText("ไม่มีข้อมูล");

				TextView 	textDateFrom = (TextView) findViewById(R.id.txtDateFrom);
				TextView	textDate1 = (TextView) findViewById(R.id.txtDate1);
				textDate1.setVisibility(View.GONE);
				textDateFrom.setVisibility(View.GONE);
			}
			cursor.close();
		}
		dailyReport.close();
		dailySale.close();
	}

	/**
	 * Adds one item row to tbL, preceded by a date header row whenever the item's document date
	 * differs from the previous item's. Consecutive items with the same date share one header, so
	 * there is one header per date only when items arrive grouped by date.
	 */
	private void setTableItem(String strNo, Cursor cursor, TableLayout tbL) {
		LayoutInflater inflater = getLayoutInflater();
		String strIcProduct = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
		String strNameProduct = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
		String strCodeDoc = cursor.getString(cursor.getColumnIndex("s_code"));
		double dAmtPrice = cursor.getDouble(cursor.getColumnIndex("s_price"));
		double dAmtTotal = cursor.getDouble(cursor.getColumnIndex("s_netamt"));
		double dValue = cursor.getDouble(cursor.getColumnIndex("s_qty"));
		double dValueAmt = cursor.getDouble(cursor.getColumnIndex("s_amt"));
		double dValueDisc = cursor.getDouble(cursor.getColumnIndex("s_discamt"));
		String date = cursor.getString(cursor.getColumnIndex("s_docdate"));

		TableRow trItems = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_sale_main_item, tbL, false);

		TextView textID = (TextView) trItems
				.findViewById(R.id.txtProdCode);

		TextView textNameProduct = (TextView) trItems
				.findViewById(R.id.txtProdName);
		TextView textCode = (TextView) trItems
				.findViewById(R.id.txtDocNo);

		TextView textBal = (TextView) trItems
				.findViewById(R.id.txtProdQty);
		TextView textPrice = (TextView) trItems
				.findViewById(R.id.txtProdPrice);

		TextView textAmt = (TextView) trItems
				.findViewById(R.id.txtAmt);
		TextView textEarn = (TextView) trItems
				.findViewById(R.id.txtEarn);
		TextView textDiscount = (TextView) trItems
				.findViewById(R.id.txtDiscount);

		TextView textRemark = (TextView) trItems
				.findViewById(R.id.txtRemark);
		// An empty document date drops the whole row; a date shorter than 10 characters or
		// unparsable adds the row with no header.
		if (date.isEmpty()) {
			return;
		}
		if (date.length() >= 10) {
			String strDate = date.substring(0, 10);
			SimpleDateFormat timestampFromatIn = new SimpleDateFormat("yyyy-MM-dd");
			try {
				java.util.Date iniDate = timestampFromatIn.parse(strDate);
				String strInputDate = _Global.toInputDateFormat(new Date(iniDate.getTime()), null, null);

				// a date header row is added whenever the document date changes
				if (!sDateNow.equalsIgnoreCase(strDate)) {
					sDateNow = strDate;
					TableRow trDate = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_sale_date_item,
							tbL, false);
					TextView tvDate = (TextView) trDate.findViewById(R.id.txtDate);
					tvDate.setText(strInputDate);
					tbL.addView(trDate);
				}

			} catch (ParseException e) {
			}
		}
		textID.setText(strIcProduct);
		textNameProduct.setText(strNameProduct);
		textCode.setText(strCodeDoc);
		textBal.setText(new CsgProviderHelper().Format(1, dValue));
		textPrice.setText(new CsgProviderHelper().Format(1, dAmtPrice));
		textEarn.setText(new CsgProviderHelper().Format(1, dValueAmt));
		textDiscount.setText(new CsgProviderHelper().Format(1, dValueDisc));
		textAmt.setText(new CsgProviderHelper().Format(1, dAmtTotal));
		textRemark.setText(cursor.getString(cursor.getColumnIndex("s_more_desc1")));

		tbL.addView(trItems);
	}

	/**
	 * Saves the report layout as an image file through AppHelper.saveBitMap and opens it in an
	 * image viewer; nothing happens before loadLayout has set reportLoadLayout or when no file
	 * comes back.
	 */
	public void onClickGenFile(View v){
		if (reportLoadLayout != null) {
			File file = AppHelper.saveBitMap(this, reportLoadLayout);
			if (file != null) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);			
			    Uri uri;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			    	uri = Uri.parse("file://" + file.getAbsolutePath());
			    }
				else {
			    	uri = FileProvider.getUriForFile(ctx, "com.solverex.crystalpos.provider", file);			    
			    }		    
			    intent.setDataAndType(uri, "image/*");
			    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		}	
	}
	/**
	 * Moves the slider by 5; SeekBar clamps progress to 0..iMax and its change listener applies
	 * and saves the new zoom.
	 */
	public void onClickZoomIn(View v) {
		sbZoom.setProgress(sbZoom.getProgress() + 5);
	}

	public void onClickZoomOut(View v) {
		sbZoom.setProgress(sbZoom.getProgress() - 5);
	}
	/**
	 * Picks the available sources by package name, fills the spinner, restores the saved source
	 * from "report_daily" and the checked show-bill radio from "show_bill"; any other package name
	 * keeps the field defaults.
	 */
	private void setSpinner() {
	    strPACKAGE_NAME = getApplicationContext().getPackageName();
		if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor") || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos") || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.cbs_online")) {
			sExecAdapterVal = new String[]{"storage", "backenderp"};
			sExecAdapterNew = new String[]{
					"1.มาจาก Crystal Cloud ERP",
					"2.มาจาก Formula ที่บริษัท"};
			intImgRes = new int[]{
					R.drawable.server_storage1,
					R.drawable.server_storage1};
		}else if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")) {
			// For this package only the storage source exists, so the source row is hidden.
			LinearLayout llSource = (LinearLayout)findViewById(R.id.llSource);
			llSource.setVisibility(View.GONE);
			sExecAdapterVal = new String[]{"storage"};
			sExecAdapterNew = new String[]{
					"1.มาจาก Crystal Cloud ERP"
			};
			intImgRes = new int[]{
					R.drawable.server_storage1
			};
		}
		final Spinner spinner=(Spinner)findViewById(R.id.spSource);
		final dbOptionCookie dbC = new dbOptionCookie(this);
		CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(),intImgRes,sExecAdapterNew,sExecAdapterVal);
		spinner.setAdapter(customAdapter);
		iCurrentSelectionSource = spinner.getSelectedItemPosition();
		String strCookieProfile = dbC.getString("report_daily", "");
		Bundle bdUserType = new Bundle();
		for (int i=0; i < sExecAdapterVal.length; i++) {
			bdUserType.putString(sExecAdapterVal[i], sExecAdapterNew[i]);
		}
		if (!strCookieProfile.isEmpty()) {
			// Turns the saved source key back into a spinner position through the adapter.
			int iSettingDetails = customAdapter.getPosition(strCookieProfile);
			spinner.setSelection(iSettingDetails);
			iCurrentSelectionSource = iSettingDetails;
		} else {
			spinner.setSelection(0);
			iCurrentSelectionSource = 0;
		}
        // Each selection saves its key; the first callback is skipped because onCreate already
        // called checkReport, and later ones rebuild the layout and reload the report.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {
				iCurrentSelectionSource = arg2;
				dbC.setString("report_daily", sExecAdapterVal[arg2]);
				if (!isFistTime)  {
					loadLayout();
					checkReport();
				} else {
					isFistTime = false;
				}
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
		RadioButton rdAll = (RadioButton)findViewById(R.id.rdAll);
		RadioButton rdNoPay = (RadioButton)findViewById(R.id.rdNoPay);
		RadioButton rdPayment = (RadioButton)findViewById(R.id.rdPayment);
		RadioButton rdNotComplete = (RadioButton)findViewById(R.id.rdNotComplete);
		RadioButton rdDeposit = (RadioButton)findViewById(R.id.rdDeposit);

		String opt = dbC.getString("show_bill", "");
		// A saved value matching none of the keys leaves the radios as the layout sets them.
		if (opt.equalsIgnoreCase("ALL")) {
			rdAll.setChecked(true);
		} else if (opt.equalsIgnoreCase("NOPAY")) {
			rdNoPay.setChecked(true);
		} else if (opt.equalsIgnoreCase("PAID")) {
			rdPayment.setChecked(true);
		} else if (opt.equalsIgnoreCase("PARTIAL")) {
			rdNotComplete.setChecked(true);
		} else if (opt.equalsIgnoreCase("DEPOSIT")) {
			rdDeposit.setChecked(true);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_daily, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement

		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			onBackPressed();
		}else if (id == R.id.refresh) {
			RequestReportBuy();
			return true;
		}else if (id == R.id.imgView) {
			onClickGenFile(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Sends a report request for the chosen date range and bill filter, then polls for the answer
	 * while a modal progress dialog counts down. When data arrives it is kept on txtData and the
	 * report is reloaded after three seconds; cancel, a missing provider, an empty result or the
	 * timeout end the poll without a reload.
	 */
	private void RequestReportBuy() {
		mProgressDialog = new ProgressDialog(this);
		// Set progressdialog title
		mProgressDialog.setTitle("Request Report");
		// Set progressdialog message
		mProgressDialog.setMessage("กรุณารอสักครู่...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						reqLitecall=false;
						mProgressDialog.dismiss();						
					}
				});
		// Show progressdialog
		mProgressDialog.show();
		// Set only after the dialog is shown so the poll loop starts enabled.
		reqLitecall=true;

		final String strQuest = _Global.getGID("request");
		// Uses the source key chosen in the spinner.
		String source = sExecAdapterVal[iCurrentSelectionSource];
		final ContentValues cvRequest = new ContentValues();
		TextView textView = (TextView) findViewById(R.id.textStartDate);
		TextView textEndDate = (TextView) findViewById(R.id.textEndDate);
		String strDateStart = textView.getText().toString().trim();
		String strDateEnd = textEndDate.getText().toString().trim();
		// Converts the input-format dates to database format and keeps the first 10 characters,
		// the date part.
		String strDateStart1 = _Global.toDbDateFormat(strDateStart, null, null);
		if (strDateStart1.length() >= 10) {
			strDateStart1 = strDateStart1.substring(0, 10);
		}
		String strDateEnd1 = _Global.toDbDateFormat(strDateEnd, null, null);
		if (strDateEnd1.length() >= 10) {
			strDateEnd1 = strDateEnd1.substring(0, 10);
		}
		cvRequest.put("s_report_begdate", strDateStart1);
		cvRequest.put("s_report_enddate", strDateEnd1);

		RadioButton rdAll = (RadioButton)findViewById(R.id.rdAll);
		RadioButton rdNoPay = (RadioButton)findViewById(R.id.rdNoPay);
		RadioButton rdPayment = (RadioButton)findViewById(R.id.rdPayment);
		RadioButton rdNotComplete = (RadioButton)findViewById(R.id.rdNotComplete);
		RadioButton rdDeposit = (RadioButton)findViewById(R.id.rdDeposit);

		// Stays "ALL" when no radio is checked; otherwise the checked radio's tag is sent as
		// s_report_type_bil and saved as "show_bill", which setSpinner reads back on the next
		// start.
		String strShowBill = "ALL";
		if(rdAll.isChecked()) {
			strShowBill = (String) rdAll.getTag();
		}else if(rdNoPay.isChecked()) {
			strShowBill = (String) rdNoPay.getTag();
		}else if(rdPayment.isChecked()) {
			strShowBill = (String) rdPayment.getTag();
		}else if(rdNotComplete.isChecked()) {
			strShowBill = (String) rdNotComplete.getTag();
		}else if(rdDeposit.isChecked()) {
			strShowBill = (String) rdDeposit.getTag();
		}
		dbOptionCookie dbC = new dbOptionCookie(ctx);
		dbC.setString("show_bill", strShowBill);

		cvRequest.put("s_report_type_bil", strShowBill);
		cvRequest.put("s_report_source", source);
		cvRequest.put("s_report_layout", "1");
		cvRequest.put("s_function", "s_get_report_salebyprodbetweendate");
		cvRequest.put("s_cuacc", _Global.getUserEmail());
		cvRequest.put("s_orgcode", _Global.getOrgCode());
		cvRequest.put("s_role_access", _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_BALANCE, true));
		dbRequest dbR = new dbRequest(this.ctx);
		// Earlier requests for this function are deleted so only the new one is pending.
		dbR.deleteByFunction("s_get_report_salebyprodbetweendate");
		final Bundle bundle = dbR.ReqData(strQuest,cvRequest);
		int iResult = 0;
		iResult = bundle.getInt("iResult");
		dbR.close();
		// iResult 0 means the request was queued; any other value closes the dialog at once.
		if (iResult == 0) {
			final long lStartTimeLoop = System.currentTimeMillis();
			// Bound to the main looper so the runnable may update the dialog and views directly.
			final Handler handler = new Handler(Looper.getMainLooper());
			final Runnable r = new Runnable() {
				@Override
				public void run() {				
					// Checked on every tick, so clearing reqLitecall from anywhere ends the loop.
					if(reqLitecall==false){
						// maybe user cancel or back 
						return;
					}			
					// checking again through the content provider
					Bundle bund00 = new Bundle();
					bund00.putString("s_quest_num", strQuest);
					bund00.putString("s_cuacc", _Global.getUserEmail());
					bund00.putString("s_orgcode", _Global.getOrgCode());						
					Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
					Bundle bd = ctx.getContentResolver().call(uri,"GET_DOWNLOADING_DATA", "", bund00);					
					// A null bundle means the provider call got no answer, so polling stops.
					if(bd==null){
						mProgressDialog.dismiss();	
						reqLitecall=false;
						return;
					}	
					// iResult 0 means a response exists; a null or "[]" list ends the poll without
					// reloading.
					if(bd.getInt("iResult")==0) {
						String jaList = bd.getString("ja_list_data");
						if (jaList==null) {
							reqLitecall=false;
							mProgressDialog.dismiss();
							return;
						}
						if (jaList.equalsIgnoreCase("[]")) {
							reqLitecall=false;
							mProgressDialog.dismiss();
							return;
						}
						// Only probes that the text is a JSON array with a first object; a
						// JSONException is printed and the flow continues anyway.
						try {
							// string is an JSON Array
							JSONArray	ja  = new JSONArray(jaList);
							ja.getJSONObject(0);
							ja.length();
						} catch (JSONException e) {
							e.printStackTrace();
						}						
						TextView txtData= (TextView)findViewById(R.id.txtData);
						// The raw JSON text is kept as the tag of txtData.
						txtData.setTag(jaList);
						mProgressDialog.setMessage("เสร็จสิ้น...");
						_Global.boolHasDownload = true;
						// new Handler() uses the current thread's looper, here the main one; after
						// three seconds the dialog closes and checkReport reloads from the stores.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.dismiss();
								checkReport();
							}
						}, 3000);
						reqLitecall=false;
					}else{
						// No data yet: keep polling until the timeout.
						_Global.boolSendCompleted = true;
						if(bd.getInt("iResult") != -3){
							String sResult = bd.getString("sResult");
							if(sResult!=null && !sResult.isEmpty()){
								if(sResult.replace("-1","").replace("lost pw call fail","").equalsIgnoreCase("Waiting")){
									
								}
							}
						}				
						//----------Check again ---------
						if(System.currentTimeMillis()-lStartTimeLoop<_Global.intGCM_Timeout*1000) {
							// Seconds left before the timeout; for intGCM_Timeout 60 and 12,500 ms
							// elapsed, iDiff is 60 − 12 = 48, appended to the message before the
							// next tick one second later.
							int iDiff=_Global.intGCM_Timeout-(int)((System.currentTimeMillis()-lStartTimeLoop)/1000);
							String strLoadDown = "กำลังร้องขอรอสักครู่...";
							dbRequest dbR  =new dbRequest(ctx);
							// The message changes once getDataConfirm reports the request as
							// confirmed.
							if(dbR.getDataConfirm(strQuest)){
								strLoadDown = "ร้องขอแล้วรอสักครู่...";								
							}
							dbR.close();
							mProgressDialog.setMessage(strLoadDown+String.valueOf(iDiff));
							handler.postDelayed(this, 1000);  
						}else{
							mProgressDialog.dismiss();		
							reqLitecall=false;
						}
					}				
				}
			};
			// Action to perform
			handler.post(r);
		}else{
			mProgressDialog.dismiss();
			reqLitecall=false;
		}		
	}

	/**
	 * Initial year, zero-based month and day for the date picker; textId is the id of the date
	 * field being edited.
	 */
	private Calendar calendar,calendar1;
	private int iDay;
	private int iMonth;
	private int iYear;
	private int textId;
	/**
	 * Parses strDate with _Global.ToDate1 and stores its year, zero-based month and day as the
	 * picker's starting values.
	 */
	private void setCalenda(String strDate) {
		Date dt = _Global.ToDate1(strDate, null, null);
		calendar = Calendar.getInstance();
		calendar.setTime(dt);
		iYear = calendar.get(Calendar.YEAR);
		iMonth = calendar.get(Calendar.MONTH);
		iDay = calendar.get(Calendar.DAY_OF_MONTH);
	}


	public void setDate(View v) {
		DatePickerDialog dpDialog = new DatePickerDialog(this, myDateListener,iYear, iMonth, iDay);
		dpDialog.show();
	}
	/**
	 * Writes the picked date into the field recorded in textId while keeping start no later than
	 * end.
	 */
	private void showDate(Date date) {
		String strDate = _Global.toInputDateFormat(date, null, null);
		TextView textView = (TextView) findViewById(R.id.textStartDate);
		TextView textEndDate = (TextView) findViewById(R.id.textEndDate);
		Date dt = _Global.ToDate1(textView.getText().toString().trim(), null, null);
		Date dtTemp = _Global.ToDate1(textEndDate.getText().toString().trim(), null, null);
		Date selectDate = _Global.ToDate1(strDate, null, null);
		switch (textId) {
			case R.id.textStartDate:
				// Picking a start after the current end moves both fields to the picked date so
				// the range stays valid.
				if (selectDate.getTime() > dtTemp.getTime()) {
					textView.setText(strDate);
					textEndDate.setText(strDate);
				} else {
					textView.setText(strDate);
				}
				break;
			case R.id.textEndDate:
				// An end date earlier than the start is rejected with a toast and the field keeps
				// its old value.
				if (selectDate.after(dt) || selectDate.equals(dt)) {
					textEndDate.setText(strDate);
				} else {
					Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * DatePicker and Calendar both use zero-based months, so the values pass straight through; the
	 * time of day is left at the current time.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			Calendar myCalendar = Calendar.getInstance();
			myCalendar.set(arg1, arg2, arg3);
			showDate(myCalendar.getTime());
		}
	};

	/**
	 * Click handler for both date fields: records which field was tapped and opens the picker on
	 * its current date.
	 */
	public void onClickDate(View view) {
		TextView textView = (TextView) view;
		textId = textView.getId();
		String strDate = textView.getText().toString().trim();
		setCalenda(strDate);
		setDate(view);
	}

	/**
	 * Turns "MM/yyyy" text into "yyyy-MM-01" and sets calendar1 to the first of that month; input
	 * without a "/" returns an empty string and leaves calendar1 unchanged.
	 */
	private String genStartDayFromMY(String strDate) {
		String strReturn = "";
		String [] temp = strDate.split("/");
		if (temp.length > 1) {
			String iYear = temp [1];
			String iMonth = temp [0];
			String strSet = "01-"+ iMonth + "-" + iYear;
			 setCalendaTemp(strSet);
			strReturn = iYear + "-"+ iMonth + "-" + "01";
		}
		return strReturn;
	}

	/**
	 * Same parsing as setCalenda, but into calendar1, leaving the picker fields untouched.
	 */
	private void setCalendaTemp(String strDate) {
		Date dt = _Global.ToDate1(strDate, null, null);
		calendar1 = Calendar.getInstance();
		calendar1.setTime(dt);
	}
}
