/*
 * Shows a paged list of sales transaction heads read from local storage, lets the user resend some
 * records, and opens a chosen transaction in SalesInvoiceActivity. onCreate sets the default
 * header text, applies translated labels to the views, and attaches an adapter and a scroll
 * listener to the list. The scroll listener pulls pages of four rows from dbDO through
 * GetDataFromLocalStorage until a query returns nothing. The activity and its adapter share one
 * ArrayList, so the rows appended during paging are the ones getView binds and findXSactByNumber
 * searches. Tapping a row copies that transaction's head and item rows into dbSITemp before
 * control passes to SalesInvoiceActivity.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainSIActivity extends AppCompatActivity {

	private final int REQ_PRODUCT = 1;
	private final int REQ_CUSTOMER = 2;
	private CallBackService callBackService;
	private boolean boolBounded = false;
	private Bundle bundleSearchProduct = null;

	Handler handlerProduct = new Handler();

	ArrayList<modelInvXSact> mXSactHeadList;
	iXSactAdapter mDataAdapter = null;

	/**
	 * Default texts keyed by view resource name; getTranslateFromDb passes the entry for each
	 * translated view to genView, or null when no entry exists for that name.
	 */
	ContentValues cvText;
	/**
	 * Number of rows already appended. It goes up by one per row read, so it is the offset for the
	 * next page.
	 */
	int intStartOffset = 0;
	/**
	 * Page size passed to getPosHead on each load.
	 */
	int intLimit = 4;
	View loadMoreView;
	/**
	 * Set once a page query returns no rows; after that the scroll listener stops loading for the
	 * life of this activity instance.
	 */
	boolean boolGetDataFromCloud = false;
	/**
	 * True while GetDataFromLocalStorage runs, so a scroll callback fired during a load does not
	 * start a second one.
	 */
	boolean boolLoadingInProgress = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CsgProviderHelper.getDefaultUser(this);
		setContentView(R.layout.activity_pos_credit_list);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowTitleEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		// cvText must exist before getTranslateFromDb, which reads defaults from it. Both run
		// after setContentView because genView works on the window's decor view.
		setCvTextDefault();
		getTranslateFromDb();

		// Inflate the load-more view that acts as the list footer.
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreView = li.inflate(R.layout.ll_load_more, null, false);

		ListView lv = (ListView) findViewById(R.id.listViewPos);
		// The footer is added before setAdapter, the order older ListView versions require, and it
		// starts hidden.
		lv.addFooterView(loadMoreView);
		loadMoreView.setVisibility(View.GONE);

		// The same list instance is handed to the adapter, so the adapter's add and this
		// activity's lookup both work on it.
		mXSactHeadList = new ArrayList();
		mDataAdapter = new iXSactAdapter(MainSIActivity.this,
				R.layout.lv_pos_xsact_list, mXSactHeadList);
		lv.setAdapter(mDataAdapter);

		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				modelInvXSact x = (modelInvXSact) parent.getItemAtPosition(position);
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The total count includes the footer. GetDataFromLocalStorage is called only from
				// here, so every page, the first included, is requested from this callback.
				boolean loadMore = (firstVisibleItem + visibleItemCount) == totalItemCount;
				if (loadMore) {
					// Both flags must be clear: one blocks overlapping loads, the other stops
					// paging once storage is exhausted.
					if (boolLoadingInProgress == false && boolGetDataFromCloud == false) {
						GetDataFromLocalStorage();
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	/**
	 * Stores the built-in header text under the key txtHeader, used as the default when the
	 * matching view is translated.
	 */
	private void setCvTextDefault() {
		cvText = new ContentValues();
		cvText.put("txtHeader", "รายการรับเงิน");
	}
	/**
	 * Fetches the translation rows for CREDIT_ACTIVITY in the profile language and applies each
	 * one to the view whose resource name it carries. When no rows exist, the translation entries
	 * are generated and the query is run once more.
	 */
	private void getTranslateFromDb(){
		int iLength = 0;
		String tmp_r_id, tmp_text, tmp_type;
		dbUserProfile han = new dbUserProfile(this);
		String strLang = han.getMyLanguage();
		dbTranslate hanTrans = new dbTranslate(this);
		Cursor cur = hanTrans.getAllItemFromActivity("CREDIT_ACTIVITY", strLang);
		if(cur != null) {
			cur.moveToFirst();
			iLength = cur.getCount();
			if(iLength > 0) {
				if (iLength < 1) {
					// adjust some text inventory
					hanTrans.genTextFromListInv(null);
					hanTrans.genEmptyTextListInv(strLang);
					cur = hanTrans.getAllItemFromActivity("CREDIT_ACTIVITY", strLang);
					cur.moveToFirst();
					iLength = cur.getCount();
				}
				for (int i = 0; i < iLength; i++) {
					tmp_r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
					tmp_text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
					tmp_type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
					// Resolves the stored resource name to a view id. getIdentifier returns 0 when
					// no id by that name exists, so such rows are skipped.
					int id = getResources().getIdentifier(tmp_r_id, "id", getPackageName());
					if (id > 0) {
						hanTrans.genView(this, this.getWindow().getDecorView(), id, tmp_text, tmp_type, tmp_r_id, strLang, "CREDIT_ACTIVITY", cvText.getAsString(tmp_r_id));
					}
					cur.moveToNext();
				}
			}else{
				// The empty cursor is closed before it is replaced by the re-query.
				cur.close();
				// adjust some text inventory
				hanTrans.genTextFromListInv(null);
				hanTrans.genEmptyTextListInv(strLang);
				cur = hanTrans.getAllItemFromActivity("CREDIT_ACTIVITY", strLang);
				if(cur != null) {
					cur.moveToFirst();
					iLength = cur.getCount();
					for (int i = 0; i < iLength; i++) {
						tmp_r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
						tmp_text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
						tmp_type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
						int id = getResources().getIdentifier(tmp_r_id, "id", getPackageName());
						if (id > 0) {
							hanTrans.genView(this, this.getWindow().getDecorView(), id, tmp_text, tmp_type, tmp_r_id, strLang, "CREDIT_ACTIVITY", cvText.getAsString(tmp_r_id));
						}
						cur.moveToNext();
					}
				}
			}
			// Closes whichever cursor is current, the first query's or the re-query's.
			cur.close();
		}
		hanTrans.close();
	}

	/** Opens the paper report view */
	public void onClickReport1(View view) {
		Intent intent = new Intent(this, PosPaperViewActivity2.class);
		startActivity(intent);
	}

	/** Opens the items report view */
	public void onClickReport2(View view) {
		Intent intent = new Intent(this, PosItemsViewActivity.class);
		startActivity(intent);
	}

	/**
	 * Appends the next page of heads to the adapter. Trace with intLimit 4 and six stored rows:
	 * the first call reads offset 0 and leaves intStartOffset at 4. The second reads offset 4 and
	 * leaves it at 6. The third gets zero rows and sets boolGetDataFromCloud, which ends paging.
	 */
	private void GetDataFromLocalStorage() {
		boolLoadingInProgress = true;
		dbDO hanDoHead = new dbDO(this);

		Cursor cur;
		String strDate;
		String strTransNumber;
		String strCusName;
		String strAmt;
		String strCurrency;
		String strACDC;

		int iLength = 0;
		int rowCount = intLimit;
		int startOffset = intStartOffset;
		String encodedCursor = null;
		// encodedCursor is always null here; only rowCount and startOffset vary between calls.
		cur = hanDoHead.getPosHead(rowCount, startOffset, encodedCursor);
		if(cur != null){
			iLength = cur.getCount();
			cur.moveToFirst();
		}
		// An empty page or a null cursor marks storage as exhausted; no rows are added and the
		// adapter is not notified.
		if (iLength == 0) {
			if (cur != null) {
				cur.close();
			}
			boolGetDataFromCloud = true;
		} else {
			double dDoHeadTotalAmt;
			String systimeUpload, strNeedConfirmSending, strSendStatus;
			int iRowID;
			for (int i = 0; i < iLength; i++) {
				// Advanced per row read, not by intLimit, so a short final page leaves the offset
				// at the exact row count.
				intStartOffset++;
				dDoHeadTotalAmt = cur.getDouble(cur.getColumnIndex("s_do_head_total_paid_amt"));
				strTransNumber = cur.getString(cur.getColumnIndex("s_code_inumber"));
				strCusName = cur.getString(cur.getColumnIndex("s_do_head_gperson_name"));
				strDate = cur.getString(cur.getColumnIndex("s_docdate"));
				strACDC = cur.getString(cur.getColumnIndex("s_addchgdelcancel"));

				// The stored document date is reformatted and the paid amount turned into text
				// before they go into the row model.
				strDate  = _Global.toInputDateFormat(strDate, null, null);
				strAmt = CsgProviderHelper.Format(1, dDoHeadTotalAmt);
				strCurrency = cur.getString(cur.getColumnIndex("s_do_head_currency"));

				modelInvXSact xSact = new modelInvXSact();
				xSact.setDate(strDate);
				xSact.setXSactNumber(strTransNumber);
				xSact.setCustName(strCusName);
				xSact.setAmt(strAmt);
				xSact.setCurrency(strCurrency);
				xSact.setACDC(strACDC);

				// Send status, row id, confirm flag and upload timestamp are kept on the model for
				// the resend check in getView.
				strSendStatus = cur.getString(cur.getColumnIndex("send_status"));
				iRowID = cur.getInt(cur.getColumnIndex("_id"));
				strNeedConfirmSending = cur.getString(cur.getColumnIndex("need_confirm_sending"));
				systimeUpload = cur.getString(cur.getColumnIndex("s_save_timestamp_upd_edit"));
				xSact.setiRowID(iRowID);
				xSact.setStrNeedConf(strNeedConfirmSending);
				xSact.setStrSendStatus(strSendStatus);
				xSact.setsTimeUpload(systimeUpload);

				// The adapter's add only appends to the list without notifying, so the single
				// notifyDataSetChanged after the loop refreshes the list once per page.
				mDataAdapter.add(xSact);
				cur.moveToNext();
			}
			cur.close();
			mDataAdapter.notifyDataSetChanged();
		}
		// Cleared on both paths so later scroll events can load again, unless boolGetDataFromCloud
		// was set.
		boolLoadingInProgress = false;
		hanDoHead.close();
		// Every call, empty or not, ends with resetView on dbDOTemp.
		dbDOTemp hanDOTmp = new dbDOTemp(this);
		hanDOTmp.resetView();
		hanDOTmp.close();
	}
	/**
	 * Linear search of the loaded rows for the first whose transaction number equals the argument.
	 * Returns null when the list is empty or nothing matches. Only rows already paged in can be
	 * found.
	 */
	modelInvXSact findXSactByNumber(String invoiceNumber) {
		boolean boolConfirm = false;
		int inx = 0;

		if (mXSactHeadList.isEmpty()) {
			return null;
		} else {
			for (inx = 0; inx < mXSactHeadList.size(); inx++) {

				if (mXSactHeadList.get(inx).getXSactNumber()
						.equals(invoiceNumber)) {
					boolConfirm = true;
					break;
				}
			}
		}

		if (boolConfirm) {
			return mXSactHeadList.get(inx);
		} else {
			return null;
		}
	}
	/**
	 * Shows the add action with a receipt icon; the other items come from the inflated menu
	 * resource.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_product_metro2, menu);
		MenuItem pos_add = menu.findItem(R.id.action_add);
		pos_add.setVisible(true);
		pos_add.setIcon(R.drawable.ic_receipt);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		else if (id == android.R.id.home) {
			// The up button behaves like back.
			super.onBackPressed();
			return true;
		}
		else if (id == R.id.action_add) {
			Intent intent = new Intent(this, SalesInvoiceActivity.class);
			startActivity(intent);
			finish(); // take out from stack
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	private void SignIn() {
		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
	}

	private void SignUp() {
		Intent intent = new Intent(this, SignUpActivity.class);
		startActivity(intent);
	}

	/**
	 * Signs out through CsgProviderHelper, then starts MainActivity; this activity is not
	 * finished.
	 */
	private void SignOut() {
		new CsgProviderHelper().SignOut(this);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);

	}

	private void About() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts PosItemsViewActivity; nothing in this activity is changed.
	 */
	public void RefreshMenu() {
		Intent intent = new Intent(this, PosItemsViewActivity.class);
		startActivity(intent);
	}

	/**
	 * Binds each modelInvXSact to a row view and attaches the resend and open-transaction click
	 * handlers. It keeps its own reference to the list passed in, which is the activity's
	 * mXSactHeadList.
	 */
	private class iXSactAdapter extends ArrayAdapter<modelInvXSact> {
		Context ctx;
		int layoutResourceId;
		private ArrayList<modelInvXSact> pXSactHeadList = null;

		public iXSactAdapter(Context context, int resource,
							 ArrayList<modelInvXSact> objects) {
			super(context, resource, objects);
			ctx = context;
			pXSactHeadList = objects;
			layoutResourceId = resource;
		}

		@Override
		public void add(modelInvXSact object) {
			Log.v("AddView", object.getXSactNumber());
			pXSactHeadList.add(object);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeadViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));

			// Recycled views carry their HeadViewHolder in the tag, so findViewById runs only when
			// a new row view is inflated.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutResourceId, parent, false);
				holder = new HeadViewHolder();

				holder.txtDate = (TextView) convertView
						.findViewById(R.id.textDate);
				holder.txtTransNumber = (TextView) convertView
						.findViewById(R.id.textTransNumber1);
				holder.txtCusName = (TextView) convertView
						.findViewById(R.id.textCusName);
				holder.txtAmt = (TextView) convertView
						.findViewById(R.id.textAmt);
				holder.txtCurrency = (TextView) convertView
						.findViewById(R.id.textCurrency);
				holder.rlrowPos = (RelativeLayout) convertView.findViewById(R.id.rlrowPosx);
				holder.imgResend = (ImageView) convertView.findViewById(R.id.imgResend);
				convertView.setTag(holder);
			} else {
				holder = (HeadViewHolder) convertView.getTag();
			}

			final modelInvXSact saleXSact = pXSactHeadList.get(position);
			String strACDC = saleXSact.getACDC();
			holder.txtDate.setText(saleXSact.getDate());
			holder.txtTransNumber.setText(saleXSact.getXSactNumber());
			holder.txtCusName.setText(saleXSact.getCustName());
			holder.txtAmt.setText(saleXSact.getAmt());
			holder.txtCurrency.setText(saleXSact.getCurrency());

			// Rows whose value is "C" get the disabled-border background and all others the
			// clickable background. Both branches set it because a recycled view may carry the
			// other one.
			if (strACDC.equals("C")) {
				holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
			}
			else{
				holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
			}

			if (holder.imgResend != null) {
				// show the resend button for records not sent within the last 30 seconds
				holder.imgResend.setVisibility(View.GONE);
				final int iRowID = saleXSact.getiRowID();
				final String sNeedConfirmSending = saleXSact.getStrNeedConf();
				String systimeUpload = saleXSact.getsTimeUpload();
				// With no upload timestamp, or when the timestamp is within the last 30 seconds or
				// fails to parse, imgResend stays hidden.
				if (systimeUpload != null) {
					// The current time and the stored timestamp are parsed with one pattern so
					// they compare as instants.
					String strDoTimeStampUpload = _Global.CurrentDbDate(0, 0, 0);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					try {
						Date uploadTime = df.parse(systimeUpload);
						Date currentTime = df.parse(strDoTimeStampUpload);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(currentTime);
						// The cutoff is now minus 30 seconds. Example: now 10:00:40 gives a cutoff
						// of 10:00:10, so an upload at 10:00:05 qualifies and one at 10:00:20 does
						// not.
						calendar.add(Calendar.SECOND, -30);
						if (uploadTime.getTime() < calendar.getTime().getTime()) {

							// Among old enough uploads, only send status "40" or "30" shows the
							// button.
							if (saleXSact.getStrSendStatus().equals("40") || saleXSact.getStrSendStatus().equals("30")) {
								holder.imgResend.setVisibility(View.VISIBLE);
								holder.imgResend.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dbPOSCredit hanPosCredit = new dbPOSCredit(getApplicationContext());
										// A tap sets the row's status to "30" through dbPOSCredit,
										// raises the global new-data flag and hides the button.
										hanPosCredit.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
										hanPosCredit.close();
										_Global.boolHasNewDataToBePost = true;

										view.setVisibility(View.GONE);
									}
								});
							} else {
								holder.imgResend.setVisibility(View.GONE);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

			}

			// A new listener is set on every bind so it captures this position's saleXSact, not
			// the one from the view's previous row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// open item HERE
					String strTransNumber = saleXSact.getXSactNumber();
					// dbSITemp items are reset before the copy starts.
					dbSITemp hanReference = new dbSITemp(ctx);
					hanReference.resetItem();
					hanReference.close();
					int iLengthItems = 0;
					String strHead_s_gid = "";
					int iLengthHead = 0;

					dbDO hanDo = null;
					hanDo = new dbDO(ctx);
					Cursor cursor = null;
					cursor = hanDo
							.getPosViewItems(strTransNumber);
					if(cursor != null) {
						iLengthItems = cursor.getCount();
						cursor.moveToFirst();
					}
					// The head is queried before the items are copied so its s_gid can be written
					// into every item row as s_si_item_inv_gid.
					Cursor cursor2 = hanDo
							.getPosViewHead(strTransNumber);
					if(cursor2 != null) {
						iLengthHead = cursor2.getCount();
						cursor2.moveToFirst();
						strHead_s_gid = cursor2.getString(cursor2
								.getColumnIndex("s_gid"));
					}
					if (iLengthItems > 0) {
						String s_do_head_internal_number;
						String s_do_item_barcode;
						String s_do_item_name;
						String s_do_item_qty;
						String s_do_item_price;
						String s_do_item_currency;
						String s_do_item_amt;
						String s_doc_date;
						String s_my_do_new_or_view;
						String s_unitm_name;
						String s_do_item_code;

						ContentValues cvItemtmp;
						// One ContentValues is reused across items. Every key is put again on each
						// pass, so no value carries over from the previous item.
						cvItemtmp = new ContentValues();

						for (int i = 0; i < iLengthItems; i++) {
							s_do_head_internal_number = cursor
									.getString(cursor
											.getColumnIndex("s_do_item_head_internal_number"));
							s_do_item_barcode = cursor.getString(cursor
									.getColumnIndex("s_do_item_barcode"));
							s_do_item_name = cursor.getString(cursor
									.getColumnIndex("s_do_item_name"));
							s_do_item_qty = cursor.getString(cursor
									.getColumnIndex("s_do_item_qty"));
							s_do_item_price = cursor.getString(cursor
									.getColumnIndex("s_do_item_price"));
							s_do_item_currency = cursor.getString(cursor
									.getColumnIndex("s_do_item_currency"));
							s_do_item_amt = cursor.getString(cursor
									.getColumnIndex("s_do_item_amt"));
							s_doc_date = cursor.getString(cursor
									.getColumnIndex("s_docdate"));
							s_my_do_new_or_view = cursor.getString(cursor
									.getColumnIndex("my_do_new_or_view"));
							s_unitm_name = cursor.getString(cursor
									.getColumnIndex("s_unitm_name"));
							s_do_item_code = cursor.getString(cursor
									.getColumnIndex("s_do_item_code"));

							cvItemtmp.put("si_item_head_internal_number", s_do_head_internal_number);
							cvItemtmp.put("si_item_barcode", s_do_item_barcode);
							cvItemtmp.put("si_item_name", s_do_item_name);
							cvItemtmp.put("si_item_qty", s_do_item_qty);
							cvItemtmp.put("si_item_price", s_do_item_price);
							cvItemtmp.put("s_si_item_currency", s_do_item_currency);
							cvItemtmp.put("si_item_amt", s_do_item_amt);
							// Each item row also records the transaction number it came from.
							cvItemtmp.put("s_si_item_inv_ref", strTransNumber);
							cvItemtmp.put("s_si_item_inv_gid", strHead_s_gid);
							cvItemtmp.put("s_si_new_or_view", "");
							cvItemtmp.put("s_cuacc", _Global.getUserEmail());
							cvItemtmp.put("s_orgcode", _Global.getOrgCode());
							cvItemtmp.put("s_docdate", s_doc_date);
							cvItemtmp.put("s_unitm_name", s_unitm_name);
							cvItemtmp.put("s_si_item_code", s_do_item_code);

							hanReference.getViewItemsPos(cvItemtmp);

							cursor.moveToNext();
						} // end for
					}

					if (iLengthHead > 0) {
						String s_do_head_gperson_code;

						String s_do_head_gperson_branch_name;
						String s_do_head_gperson_name;
						String s_do_head_gperson_taxid;
						String s_do_head_vat_included;
						String s_so_head_vat_rate;
						String s_do_head_inumber;
						String s_do_barcode_string;
						String s_do_head_gperson_branch;
						String doc_date;
						ContentValues cvHeadtmp;

						for (int i = 0; i < iLengthHead; i++) {
							s_do_head_gperson_code = cursor2.getString(cursor2
									.getColumnIndex("s_do_head_gperson_code"));
							s_do_head_gperson_name = cursor2.getString(cursor2
									.getColumnIndex("s_do_head_gperson_name"));
							s_do_head_gperson_branch = cursor2
									.getString(cursor2
											.getColumnIndex("s_do_head_gperson_branch"));
							s_do_head_gperson_branch_name = cursor2
									.getString(cursor2
											.getColumnIndex("s_do_head_gperson_branch"));
							s_do_head_gperson_taxid = cursor2
									.getString(cursor2
											.getColumnIndex("s_do_head_gperson_taxid"));
							s_do_head_vat_included = cursor2
									.getString(cursor2
											.getColumnIndex("s_do_head_vat_included"));
							s_so_head_vat_rate = cursor2.getString(cursor2
									.getColumnIndex("s_do_head_vat_rate"));
							s_do_head_inumber = cursor2.getString(cursor2
									.getColumnIndex("s_do_head_inumber"));
							s_do_barcode_string = cursor2.getString(cursor2
									.getColumnIndex("s_do_head_member_barcode"));
							strHead_s_gid = cursor2.getString(cursor2
									.getColumnIndex("s_gid"));
							doc_date = cursor2.getString(cursor2
									.getColumnIndex("s_ship_docdate"));

							// Each head row gets a fresh ContentValues.
							cvHeadtmp = new ContentValues();
							cvHeadtmp.put("s_si_head_member_barcode", s_do_barcode_string);
							cvHeadtmp.put("s_si_head_gperson_code", s_do_head_gperson_code);
							cvHeadtmp.put("s_si_head_gperson_branch", s_do_head_gperson_branch);
							cvHeadtmp.put("s_si_head_gperson_branch_name", s_do_head_gperson_branch_name);
							cvHeadtmp.put("s_si_head_gperson_name", s_do_head_gperson_name);
							cvHeadtmp.put("s_si_head_gperson_taxid", s_do_head_gperson_taxid);
							cvHeadtmp.put("s_si_head_vat_included", s_do_head_vat_included);
							cvHeadtmp.put("si_head_vat_rate", s_so_head_vat_rate);
							cvHeadtmp.put("s_si_head_inv_ref",s_do_head_inumber);
							cvHeadtmp.put("s_si_head_inv_gid", strHead_s_gid);
							cvHeadtmp.put("s_si_head_new_or_view", "");
							cvHeadtmp.put("s_cuacc", _Global.getUserEmail());
							cvHeadtmp.put("s_orgcode", _Global.getOrgCode());
							cvHeadtmp.put("s_si_head_delivery", doc_date);

							hanReference.getViewHeadPos(cvHeadtmp);

							cursor2.moveToNext();
						} // end for

					}
					// The cursors and the dbDO helper are closed once both copies are done.
					if (cursor != null) {
						cursor.close();
					}
					if (cursor2 != null) {
						cursor2.close();
					}
					hanDo.close();
					hanReference.close();

					// When the launching intent carries an si_head extra,
					// SalesInvoiceActivity.mHandlerInvList gets an empty Message; otherwise a new
					// SalesInvoiceActivity is started. Either way this activity finishes.
					if(getIntent().getStringExtra("si_head") != null){
						// edit
						Message mes = new Message();
						SalesInvoiceActivity.mHandlerInvList.sendMessage(mes);
						finish();
					}
					else {
						// new
						Intent intent = new Intent(ctx, SalesInvoiceActivity.class);
						startActivity(intent);
						finish(); // take out from stack
					}
				} // end onClick
			});

			return convertView;
		}

		/**
		 * Caches a row's child views so a rebind skips the lookups; it is stored in the row view's
		 * tag.
		 */
		private class HeadViewHolder {
			TextView txtDate;
			TextView txtTransNumber;
			TextView txtCusName;
			TextView txtAmt;
			TextView txtCurrency;

			RelativeLayout rlrowPos;

			TableLayout tablayoutItem;
			ImageView imgResend;
		}
	}
}
