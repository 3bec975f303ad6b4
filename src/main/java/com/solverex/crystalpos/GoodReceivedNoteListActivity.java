/*
 * Lists goods-received-note headers from the local database in pages of four, and lets the user
 * open, resend, cancel or close each one. GetDataFromLocalStorage appends rows to a list that the
 * inner adapter shares, and the scroll listener calls it again whenever the last row shows, until
 * a page comes back empty. Tapping a row copies that document's items and head into temp tables.
 * It then either hands them to the POS screen (when the launching intent carries a "pos_head"
 * extra) or opens GoodReceivedNoteActivity for a result. onActivityResult writes the returned
 * status back into the row remembered in the static iLastPosition.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GoodReceivedNoteListActivity extends androidx.appcompat.app.AppCompatActivity {

/**
 * mXSactHeadList is the list the adapter was built on, so rows added here are the rows the
 * ListView shows; onActivityResult and findXSactByNumber index into it directly.
 */
ArrayList<modelSalesXSact2> mXSactHeadList, mXSactItemList;
/**
 * Static, so it is shared by every instance of this screen; it holds the position of the last
 * tapped row, or -1 before any tap, so the result from the detail screen can be applied to that
 * row.
 */
static int iLastPosition = -1;
/**
 * Footer row attached to the list; it is hidden right after being added and nothing shown here
 * makes it visible again.
 */
View 			loadMoreView;
ContentValues	cvText;
private final int	REQ_PRODUCT			= 1,
				REQ_CUSTOMER		= 2;
private boolean	boolBounded			= false;
private Bundle	bundleSearchProduct	= null;

Handler			handlerProduct		= new Handler();
private CallBackService callBackService;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	CsgProviderHelper.getDefaultUser(this);
	setContentView(R.layout.activity_good_received_note_list);

	ActionBar actionBar = getSupportActionBar();
	actionBar.setDisplayShowTitleEnabled(true);
	actionBar.setHomeButtonEnabled(true);
	actionBar.setDisplayHomeAsUpEnabled(true); // show back button
	setCvTextDefault();
	getTranslateFromDb();

	// inflating load more footer layout
	LayoutInflater	inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// Inflated with a null root because the ListView supplies the layout params when it attaches
	// the footer.
	loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);
	// finding list and set
	ListView listView = (ListView) this.findViewById(R.id.listViewPos);
	// The footer is added before setAdapter, which older ListView versions require for footers to
	// be shown at all.
	listView.addFooterView(loadMoreView);

	loadMoreView.setVisibility(View.GONE);

	int layoutid = R.layout.lv_pos_xsact_list;
	mXSactHeadList = new ArrayList<modelSalesXSact2>();
	// The adapter wraps mXSactHeadList itself rather than a copy, so appending to that list plus
	// notifyDataSetChanged is how new rows reach the screen.
	mDataAdapter = new iXSactAdapter2(this, layoutid, mXSactHeadList);
	listView.setAdapter(mDataAdapter);
	listView.setTextFilterEnabled(true);
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			modelSalesXSact2 posHead = (modelSalesXSact2) parent.getItemAtPosition(position);
		}
	});
	// Implement scroll listener
	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// True when the last visible index reaches the total count, that is, the user has
			// scrolled to the bottom, footer included.
			if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {
				// Skips the load while one is running, and stops paging for good once a page
				// returned no rows.
				if (!boolLoadingInProgress && !boolGetDataFromCloud) {

					GetDataFromLocalStorage();
				}
			}
		}

	});
	// Loads the first page; later pages come only from the scroll listener above.
	GetDataFromLocalStorage();
}

/**
 * intStartOffset is the number of rows loaded so far and serves as the offset of the next query.
 * intLimit is the page size. boolGetDataFromCloud turns true after an empty page and then blocks
 * further loads. boolLoadingInProgress guards against overlapping loads.
 */
int 				intStartOffset    	 		= 0;
int 				intLimit			 		= 4;
boolean				boolGetDataFromCloud		= false;
boolean 			boolLoadingInProgress 		= false;
iXSactAdapter2 mDataAdapter = null;

/**
 * Puts a default header text under the key "txtHeader" in a fresh ContentValues.
 */
private void setCvTextDefault() {
	cvText = new ContentValues();
	cvText.put("txtHeader", "รายการจ่ายเงิน");
}

/**
 * Reads the next page of up to intLimit headers starting at intStartOffset, turns each row into a
 * modelSalesXSact2, and appends it through the adapter. It runs on the UI thread, so
 * boolLoadingInProgress only has to cover reentry from scroll callbacks. Each call also resets the
 * temp GRN view.
 */
private void GetDataFromLocalStorage() {

	boolLoadingInProgress = true;
	dbGoodReceivedNote dbXSact = new dbGoodReceivedNote(this);
	// Fetches at most intLimit rows skipping intStartOffset rows; for example, after two full
	// pages the call is getPosHead(4, 8, null).
	Cursor dbhead = dbXSact.getPosHead(intLimit, intStartOffset, null);
	int count = 0;
	if (dbhead != null) {
		count = dbhead.getCount();
		dbhead.moveToFirst();
	}

	// An empty or null result marks the list as exhausted so the scroll listener stops calling
	// back.
	if (count == 0) {
		boolGetDataFromCloud = true;
		if (dbhead != null) {
			dbhead.close();
		}
	} else {
		for (int i = 0; i < count; i++) {
			// The offset grows once per row read rather than by intLimit, so a short last page of
			// 3 moves it from 8 to 11 and the next query starts after exactly those rows.
			intStartOffset++;
			double amt = dbhead.getDouble(dbhead.getColumnIndex("s_grn_head_total_paid_amt"));
			String strAmt = "";
			String strDate = dbhead.getString(dbhead.getColumnIndex("s_docdate"));
			// Converts the stored document date into the display format before it is kept on the
			// model.
			strDate = _Global.toInputDateFormat(strDate, null, null);
			String strCode = dbhead.getString(dbhead.getColumnIndex("s_code_inumber"));
			String strCusName = dbhead.getString(dbhead.getColumnIndex("s_grn_head_gperson_name"));
			String strCurrency;

			strAmt = CsgProviderHelper.Format(1, amt);
			strCurrency = dbhead.getString(dbhead.getColumnIndex("s_grn_head_currency"));

			modelSalesXSact2 posHead = new modelSalesXSact2();

			posHead.setDate(strDate);
			posHead.setXSactNumber(strCode);
			posHead.setCustName(strCusName);
			posHead.setAmt(strAmt);
			posHead.setCurrency(strCurrency);
			posHead.setACDC(dbhead.getString(
					dbhead.getColumnIndex("s_addchgdelcancel")));

			String send_status = dbhead.getString(dbhead.getColumnIndex("send_status"));
			int iRowID = dbhead.getInt(dbhead.getColumnIndex("_id"));
			String strNeedConfirm = dbhead.getString(dbhead.getColumnIndex("need_confirm_sending"));
			String strSaveTimeStamp = dbhead.getString(dbhead.getColumnIndex("s_save_timestamp_upd_edit"));
			posHead.setiRowID(iRowID);
			posHead.setStrNeedConf(strNeedConfirm);
			posHead.setStrSendStatus(send_status);
			posHead.setsTimeUpload(strSaveTimeStamp);

			//add to check InvRef
			String sInvRef = dbhead.getString(dbhead.getColumnIndex("s_ref_by_list"));
			// A null reference becomes "", because the long-click handler calls isEmpty on this
			// value to decide between cancel and close.
			if(sInvRef == null){
				sInvRef = "";
			}
			posHead.setInvRef(sInvRef);

			//add to check cancel && close
			String sCancel = dbhead.getString(dbhead.getColumnIndex("s_req_cancel"));
			String sClose  = dbhead.getString(dbhead.getColumnIndex("s_req_closed"));
			// Missing cancel or close flags default to "0", since the long-click code treats only
			// "1" as already cancelled or closed.
			if(sCancel == null){
				sCancel = "0";
			}
			if(sClose == null){
				sClose = "0";
			}
			posHead.setsCancel(sCancel);
			posHead.setsClose(sClose);

			// The adapter's add only appends to the list and does not refresh, so the single
			// notifyDataSetChanged after the loop redraws once per page.
			mDataAdapter.add(posHead);

			dbhead.moveToNext();
		}
		dbhead.close();
		mDataAdapter.notifyDataSetChanged();
	}
	boolLoadingInProgress = false;
	dbXSact.close();

	// Clears the temporary GRN view table after every page load, so no view data is left over from
	// a previous document.
	dbGoodReceivedNoteTemp dbsms = new dbGoodReceivedNoteTemp(this);
	dbsms.resetView();
	dbsms.close();
}

/**
 * Returns the first loaded header whose number matches ignoring case, or null when the list is
 * empty or nothing matches; it searches only rows already paged in.
 */
modelSalesXSact2 findXSactByNumber(String xSactNumber) {
	if(mXSactHeadList.isEmpty()) {
		return null;
	}
	boolean	boolFound	= false;
	int i;
	for(i=0; i < mXSactHeadList.size(); i++) {
		if (mXSactHeadList.get(i).getXSactNumber().equalsIgnoreCase(xSactNumber)) {
			boolFound = true;
			break;
		}
	}
	if(boolFound) {
		return mXSactHeadList.get(i);
	}
	return null;
}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		// The up arrow behaves like the back key and closes this screen.
		if (id == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		if (id == R.id.action_about) {
			About();
			return true;
		}
		if (id == R.id.action_sign_in) {
			SignIn();
			return true;
		}
		// The print item opens BuyPaperViewActivity.
		if (id == R.id.action_print){
			Intent intent9 = new Intent(this, BuyPaperViewActivity.class);
			startActivity(intent9);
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
		if (id == R.id.action_refresh_menu) {
			RefreshMenu();
			return true;
		}

		return super.onOptionsItemSelected(item);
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
	 * Runs the helper's sign-out, then opens MainActivity on top of this screen without finishing
	 * it.
	 */
	private void SignOut() {
		CsgProviderHelper helper = new CsgProviderHelper();
		helper.SignOut(this);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	private void About() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	public void RefreshMenu() {
	}

	/**
	 * Request code used when opening the detail screen; onActivityResult only reacts to results
	 * with this code.
	 */
	final int RESULT_STATUS = 5;

	private void getTranslateFromDb () {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && requestCode == RESULT_STATUS) {

			String strACDC = intent.getStringExtra("status");
			if (strACDC == null) {
				strACDC = "";
			}
			// The static position may point past the current list, for example when it was set by
			// another instance that had loaded more pages, so out-of-range values are ignored.
			if (iLastPosition < 0 || iLastPosition >= mXSactHeadList.size()) return;
			modelSalesXSact2 xSact	 = mXSactHeadList.get(iLastPosition);
			xSact.setACDC(strACDC);

			mXSactHeadList.set(iLastPosition, xSact);
			mDataAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Binds header models to row views. Every bind sets the cancel/close look, decides whether the
	 * resend icon is shown, and attaches click and long-click handlers that capture that row's
	 * model and position.
	 */
	private class iXSactAdapter2 extends ArrayAdapter<modelSalesXSact2> {
		Context ctx = null;
		private ArrayList<modelSalesXSact2> pXSactHeadList = null;
		int layoutResourceId;


		public iXSactAdapter2(Context context, int layoutId, ArrayList<modelSalesXSact2> image) {
			super(context, layoutId, image);
			ctx = context;
			pXSactHeadList = image;
			this.layoutResourceId = layoutId;

		}

		@Override
		public void add(modelSalesXSact2 object) {
			Log.v("AddView", object.getXSactNumber());
			pXSactHeadList.add(object);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("ConvertView", String.valueOf(position));

			View mRow = convertView;
			HeadViewHolder holder = null;

			if (mRow == null) {
				LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				mRow = inflater.inflate(layoutResourceId, parent, false);

				holder = new HeadViewHolder();
				holder.txtDate = (TextView) mRow.findViewById(R.id.textDate);
				holder.txtTransNumber = (TextView) mRow.findViewById(R.id.textTransNumber1);
				holder.txtCusName = (TextView) mRow.findViewById(R.id.textCusName);
				holder.txtAmt = (TextView) mRow.findViewById(R.id.textAmt);
				holder.txtCurrency = (TextView) mRow.findViewById(R.id.textCurrency);
				holder.imgResend = (ImageView) mRow.findViewById(R.id.imgResend);
				holder.rlrowPos = (RelativeLayout) mRow.findViewById(R.id.rlrowPosx);
				holder.textCancel = (TextView) mRow.findViewById(R.id.textCancel);
				// Keeps the layout's original cancel label, because the close branch overwrites
				// this TextView's text. Without it, a recycled row could not show the cancel label
				// again.
				holder.sCancelText = holder.textCancel.getText();

				mRow.setTag(holder);
			} else {
				holder = (HeadViewHolder) mRow.getTag();
			}

			final modelSalesXSact2 saleXSact = pXSactHeadList.get(position);

			holder.txtDate.setText(saleXSact.getDate());
			holder.txtTransNumber.setText(saleXSact.getXSactNumber());
			holder.txtCusName.setText(saleXSact.getCustName());
			holder.txtAmt.setText(saleXSact.getAmt());
			holder.txtCurrency.setText(saleXSact.getCurrency());
			//add to check cancel && close
			String sACDC = saleXSact.getACDC();
			String sCancel = saleXSact.getsCancel();
			String sClose = saleXSact.getsClose();
			// Cancelled rows get the disabled border with the original label. Closed rows get the
			// disabled border with the close label. Any other value gets the clickable background
			// with the label hidden.
			if(sACDC.equalsIgnoreCase("cancel")){
				holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
				holder.textCancel.setText(holder.sCancelText);
				holder.textCancel.setVisibility(View.VISIBLE);

			}else if (sACDC.equalsIgnoreCase("close")){
				holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
				holder.textCancel.setText("ปิด");
				holder.textCancel.setVisibility(View.VISIBLE);
			}else{
				holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
				holder.textCancel.setVisibility(View.GONE);
			}

			if (holder.imgResend != null) {
				// Hidden by default on each bind, so it shows only when every check below passes.
				holder.imgResend.setVisibility(View.GONE);
				int iRowID = saleXSact.getiRowID();
				String sNeedConfirmSending = saleXSact.getStrNeedConf();
				String sTimeUpload = saleXSact.getsTimeUpload();
				// With no upload timestamp the icon stays hidden.
				if (sTimeUpload != null) {
					String DTS = _Global.CurrentDbDate(0, 0, 0);
					// Both the stored timestamp and the current DB date must match this ISO-like
					// pattern with a numeric zone; otherwise parse throws and the icon stays
					// hidden.
					SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					try {
						Date time_upd = simpleFormat.parse(sTimeUpload);
						Date currentTimeServer = simpleFormat.parse(DTS);

						Calendar cal = Calendar.getInstance();
						cal.setTime(currentTimeServer);
						// Cutoff is 30 seconds before now; for example, with now at 10:00:45 the
						// cutoff is 10:00:15, so an upload stamped 10:00:10 qualifies and one
						// stamped 10:00:20 does not.
						cal.add(Calendar.SECOND, -30);
						Date _30second = cal.getTime();

						if (time_upd.getTime() < _30second.getTime()) {
							// Only documents older than the cutoff with send status "40" or "30"
							// get the resend icon.
							if (saleXSact.getStrSendStatus().equalsIgnoreCase("40")
							||  saleXSact.getStrSendStatus().equalsIgnoreCase("30")) {

								holder.imgResend.setVisibility(View.VISIBLE);

								holder.imgResend.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dbGoodReceivedNote dbposhead = new dbGoodReceivedNote(getApplicationContext());
										// Marks the row's send status as "30" by row id and raises
										// the global flag, so other code knows there is data to
										// post.
										dbposhead.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
										dbposhead.close();
										_Global.boolHasNewDataToBePost = true;
										// Hides the icon at once so the same row cannot be queued
										// twice before the list is redrawn.
										v.setVisibility(View.GONE);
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

			// Copies the tapped document into temp tables. Items are copied first and the head
			// second. The cursors and database are closed, and only then does it either return to
			// the POS screen or open the detail screen.
			mRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Recorded here and again before starting the detail activity, so
					// onActivityResult knows which row to update.
					iLastPosition = position;
					String strXSactNumber = saleXSact.getXSactNumber();
					Toast.makeText(getApplicationContext(), strXSactNumber, Toast.LENGTH_LONG).show();

					dbGoodReceivedNote dbpos 				= new dbGoodReceivedNote(ctx);
					Cursor dbviewItems 		= dbpos.getPosViewItems(strXSactNumber);

					dbGoodReceivedNoteTemp dbpos_tmp = new dbGoodReceivedNoteTemp(ctx);
					// Clears the temp GRN view before copying so the detail screen sees only this
					// document.
					dbpos_tmp.resetView();
					dbpos_tmp.close();

					new ContentValues();
					int countViewItems = 0;

					// A "pos_head" extra on the launching intent means this list was opened from
					// the POS flow, so data goes to the POS temp tables instead of the GRN ones.
					if (getIntent().getStringExtra("pos_head") != null) {
						dbPOSTemp dbpos_new = new dbPOSTemp(ctx);
						dbpos_new.resetTables();
						dbpos_new.close();
					}

					if (dbviewItems != null) {
						countViewItems = dbviewItems.getCount();
						dbviewItems.moveToFirst();
					}
					if (countViewItems > 0) {
						String strHeadInternalNumber = "";
						String strItemBarcode = "";
						String strItemName = "";
						String strItemQty = "";
						String strItemPrice = "";
						String strItemCurrency = "";
						String strItemAmt = "";
						String strDoc_date = "";
						String strMyPOSnewOrView = "";
						String strUnitName = "";
						String strGprodCode = "";
						String strGprodType = "";

						for (int i = 0; i < countViewItems; i++) {
							strHeadInternalNumber = dbviewItems.getString(dbviewItems.getColumnIndex("s_grn_item_head_internal_number"));
							strItemBarcode 	= dbviewItems.getString(dbviewItems.getColumnIndex("s_grn_item_barcode"));
							strItemName 	= dbviewItems.getString(dbviewItems.getColumnIndex("s_grn_item_name"));
							strItemQty 		= dbviewItems.getString(dbviewItems.getColumnIndex("s_grn_item_qty"));
							strItemPrice 	= dbviewItems.getString(dbviewItems.getColumnIndex("s_grn_item_price"));
							strItemCurrency = dbviewItems.getString(dbviewItems.getColumnIndex("s_grn_item_currency"));
							strItemAmt 		= dbviewItems.getString(dbviewItems.getColumnIndex("s_grn_item_amt"));
							strDoc_date 	= dbviewItems.getString(dbviewItems.getColumnIndex("s_docdate"));
							strMyPOSnewOrView = dbviewItems.getString(dbviewItems.getColumnIndex("my_grn_new_or_view"));
							strUnitName 	= dbviewItems.getString(dbviewItems.getColumnIndex("s_unitm_name"));
							strGprodCode 	= dbviewItems.getString(dbviewItems.getColumnIndex("s_grn_item_code"));
							strGprodType 	= dbviewItems.getString(dbviewItems.getColumnIndex("s_gprod_type"));

							if (getIntent().getStringExtra("pos_head") != null) {
								dbPOSTemp dbpos_new = new dbPOSTemp(ctx);
								// Item tables are reset only on the first item, so the following
								// items are added to this document's set and not to older data.
								if (i == 0) {
									dbpos_new.resetTablesItem();
								}

								ContentValues cvTemp = new ContentValues();
								cvTemp.put("s_pos_item_head_internal_number", strHeadInternalNumber);
								cvTemp.put("s_pos_item_barcode", strItemBarcode);
								cvTemp.put("s_pos_item_name", strItemName);
								// Quantity is re-formatted to four decimals for the POS table; for
								// example, "2.5" becomes "2.5000".
								cvTemp.put("s_pos_item_qty", String.format("%.4f", strItemQty == null ? null : Double.valueOf(strItemQty)));
								cvTemp.put("s_pos_item_price", strItemPrice);
								cvTemp.put("s_pos_item_currency", strItemCurrency);
								cvTemp.put("s_pos_item_amt", strItemAmt);
								cvTemp.put("my_pos_new_or_view", "");
								cvTemp.put("s_cuacc", _Global.getUserEmail());
								cvTemp.put("s_orgcode", _Global.getOrgCode());
								cvTemp.put("s_docdate", strDoc_date);
								cvTemp.put("s_unitm_name", strUnitName);
								cvTemp.put("s_pos_item_code", strGprodCode);
								cvTemp.put("s_gprod_type", strGprodType);
								dbpos_new.getViewItemsPos(cvTemp);
								dbpos_new.close();
							} else {
								dbGoodReceivedNoteTemp dbgrn = new dbGoodReceivedNoteTemp(ctx);

								ContentValues cvTemp = new ContentValues();
								cvTemp.put("s_grn_item_head_internal_number", strHeadInternalNumber);
								cvTemp.put("s_grn_item_barcode", strItemBarcode);
								cvTemp.put("s_grn_item_name", strItemName);
								cvTemp.put("s_grn_item_qty", strItemQty);
								cvTemp.put("s_grn_item_price", strItemPrice);
								cvTemp.put("s_grn_item_currency", strItemCurrency);
								cvTemp.put("s_grn_item_amt", strItemAmt);
								// "V" tags the copied item as view data in the GRN temp table,
								// while the POS branch writes an empty marker instead.
								cvTemp.put("my_grn_new_or_view", "V");
								cvTemp.put("s_cuacc", _Global.getUserEmail());
								cvTemp.put("s_orgcode", _Global.getOrgCode());
								cvTemp.put("s_docdate", strDoc_date);
								cvTemp.put("s_unitm_name", strUnitName);
								cvTemp.put("s_grn_item_code", strGprodCode);
								dbgrn.getViewItemsPos(cvTemp);
								dbgrn.close();
							}
							dbviewItems.moveToNext();
						}
					}
					// Head rows are read after the items, for the same document number.
					Cursor dbviewHead = dbpos.getPosViewHead(strXSactNumber);

					int countViewHead = 0;
					if (dbviewHead != null) {
						countViewHead = dbviewHead.getCount();
						dbviewHead.moveToFirst();
					}
					if (countViewHead > 0) {
						String strTaxCustomerCode = "";
						String strTaxCustomerName = "";
						String strTaxCustomerBranch = "";
						String strTaxCustomerBranchName = "";
						String strCustomerIDtax = "";
						String strMainIDtax = "";
						String strHeadVATincluded = "";
						String strMyPOSnewOrView = "";
						String strPaymentType = "";
						String strCrCardNumber = "";
						String strIDCardNumber = "";
						String strOTPNumber = "";
						String strAmtChange = "0";
						String sBook = "";
						String sGid ="";
						double dAmtChange = 0;
						String sVatRate = "";
						double dCashAmt =0;
						String sInvNumber ="";
						String sInvRef ="";
						String sDoctp="";

						for (int i = 0; i < countViewHead; i++) {
							strTaxCustomerCode = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_gperson_code"));
							strTaxCustomerName = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_gperson_name"));
							strTaxCustomerBranch = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_gperson_branch"));
							strTaxCustomerBranchName = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_gperson_branch_name"));
							strCustomerIDtax = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_gperson_taxid"));
							strMainIDtax = dbviewHead.getString(dbviewHead.getColumnIndex("grn_head_tid"));
							strHeadVATincluded = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_vat_included"));
							strMyPOSnewOrView =  dbviewHead.getString(dbviewHead.getColumnIndex("my_grn_new_or_view"));
							strPaymentType = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_payment_type"));
							strCrCardNumber = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_credit_card"));
							strIDCardNumber = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_id_card"));
							strOTPNumber = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_otp_promptpay"));
							sInvNumber = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_inumber"));
							//add to save change amt in temp
							strAmtChange = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_change_amt"));
							sBook = dbviewHead.getString(dbviewHead.getColumnIndex("s_book"));
							sGid = dbviewHead.getString(dbviewHead.getColumnIndex("s_gid"));
							// The change amount is read twice: the POS branch stores it as a
							// double, and the GRN branch stores the string form.
							dAmtChange 		= dbviewHead.getDouble(dbviewHead.getColumnIndex("s_grn_head_change_amt"));
							sVatRate 		= dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_vat_rate"));
							sInvRef 		= dbviewHead.getString(dbviewHead.getColumnIndex("s_ref_number"));
							sDoctp 			= dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_doc_type"));
							dCashAmt 		= dbviewHead.getDouble(dbviewHead.getColumnIndex("s_grn_head_payment_cash"));

							if (getIntent().getStringExtra("pos_head") != null) {
								dbPOSTemp dbpos_new = new dbPOSTemp(ctx);
								ContentValues cv1 = new ContentValues();
								cv1.put("pos_head_tid", strMainIDtax);
								cv1.put("s_pos_head_gperson_code", strTaxCustomerCode);
								// The POS head gets the customer code in both the code field and
								// the member barcode field, and the branch in both branch fields.
								cv1.put("s_pos_head_member_barcode", strTaxCustomerCode);
								cv1.put("my_pos_new_or_view", "");
								cv1.put("s_pos_head_gperson_branch", strTaxCustomerBranch);
								cv1.put("s_contact_branch", strTaxCustomerBranch);
								cv1.put("s_pos_head_gperson_branch_name", strTaxCustomerBranchName);
								cv1.put("s_pos_head_gperson_name", strTaxCustomerName);
								cv1.put("s_pos_head_gperson_taxid", strCustomerIDtax);
								cv1.put("s_pos_head_vat_included", strHeadVATincluded);
								cv1.put("s_pos_head_payment_type", strPaymentType);
								cv1.put("s_pos_head_credit_card", strCrCardNumber);
								cv1.put("s_pos_head_id_card", strIDCardNumber);
								cv1.put("s_pos_head_otp_promptpay", strOTPNumber);
								cv1.put("s_pos_head_change_amt", dAmtChange);
								cv1.put("s_pos_head_product_playment_ref_num", sInvNumber);
								cv1.put("s_pos_head_product_playment_ref_gid", sGid);
								cv1.put("s_pos_head_payment_cash", dCashAmt);
								dbpos_new.updatePosHead(cv1);
								dbpos_new.close();
							} else {
								dbGoodReceivedNoteTemp dbpos_new = new dbGoodReceivedNoteTemp(ctx);
								ContentValues cv = new ContentValues();
								cv.put("grn_head_tid",strMainIDtax);

								cv.put("my_grn_new_or_view", "V");
								cv.put("s_grn_head_gperson_code", strTaxCustomerCode);
								cv.put("s_grn_head_gperson_name", strTaxCustomerName);
								cv.put("s_grn_head_gperson_taxid", strCustomerIDtax);
								cv.put("s_grn_head_vat_included", strHeadVATincluded);
								cv.put("s_grn_head_payment_type", strPaymentType);
								cv.put("s_grn_head_credit_card", strCrCardNumber);
								cv.put("s_grn_head_id_card", strIDCardNumber);
								cv.put("s_grn_head_otp_promptpay", strOTPNumber);
								cv.put("s_grn_head_change_amt", strAmtChange);
								cv.put("s_cuacc", _Global.getUserEmail());
								cv.put("s_orgcode", _Global.getOrgCode());

								cv.put("s_main_image", dbviewHead.getString(dbviewHead.getColumnIndex("s_main_image")));
								cv.put("s_gid", sGid);
								cv.put("s_book", sBook);
								cv.put("s_ref_type", dbviewHead.getString(dbviewHead.getColumnIndex("s_ref_type")));
								cv.put("s_grn_head_vat_rate",sVatRate);
								cv.put("s_ref_number",sInvRef);
								cv.put("s_grn_head_doc_type", sDoctp);

								/////add ref
								String sReqC = dbviewHead.getString(dbviewHead.getColumnIndex("s_req_cancel"));
								String sReqS = dbviewHead.getString(dbviewHead.getColumnIndex("s_req_closed"));
								String sRefByList = dbviewHead.getString(dbviewHead.getColumnIndex("s_ref_by_list"));
								String sAcDc = dbviewHead.getString(dbviewHead.getColumnIndex("s_addchgdelcancel"));
								String sIsNumber = dbviewHead.getString(dbviewHead.getColumnIndex("s_grn_head_inumber"));

								cv.put("s_addchgdelcancel", sAcDc);
								cv.put("s_req_cancel", sReqC);
								cv.put("s_req_closed", sReqS);
								cv.put("s_ref_by_list", sRefByList);
								cv.put("s_grn_head_inumber", sIsNumber);
								/////
								dbpos_new.getViewHeadPos(cv);
								dbpos_new.close();
							}
							dbviewHead.moveToNext();
						}
					}
					// Both cursors and the source database are closed before navigating away.
					if (dbviewItems != null) {
						dbviewItems.close();
					}
					if (dbviewHead != null) {
						dbviewHead.close();
					}
					dbpos.close();

					// In the POS flow an empty message tells POS1Activity's handler the temp
					// tables are filled, and this list then finishes.
					if (getIntent().getStringExtra("pos_head") != null) {
						Message msg = new Message();
						POS1Activity.mHandlerInvList.sendMessage(msg);
						GoodReceivedNoteListActivity.this.finish();
					} else {
						Intent i = new Intent(ctx, GoodReceivedNoteActivity.class);

						// Sets the global view-only flag before opening the detail screen, and
						// waits for its result under RESULT_STATUS.
						_Global.boolPageViewOnly = true;
						iLastPosition 	= position;

						startActivityForResult(i, RESULT_STATUS);
					}
				}
			});
			// A null send status is treated as "", which falls into the branch for statuses other
			// than "50".
			String posStatus = saleXSact.getStrSendStatus();
			if (posStatus == null) {
				posStatus = "";
			}
			// Only status "50" rows can be cancelled or closed from here; every other status gets
			// a dialog saying the upload is still in progress.
			if (posStatus.equalsIgnoreCase("50")) {
				mRow.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// If the device is not on automatic time the long press is consumed with
						// no dialog.
						if (ValidateAutomaticTime.checkAutomaticTime(ctx) != true) {
							return true;
						}
						String strChoose = ctx.getString(android.R.string.yes);

						String strDetail;
						// Picks the dialog text. Rows already cancelled or closed get a notice.
						// Rows referenced by an invoice can only be closed, so the button is
						// relabelled. Other rows are offered cancellation.
						if(sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")){
							strDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
						}else{
							//add to cancel the item which contain invoice
							if(!saleXSact.getInvRef().isEmpty()){
								strDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
								strChoose = "ปิด";
							} else {
								strDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
							}
						}

						LayoutInflater inflaterCancel = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View dialoglayout = inflaterCancel.inflate(R.layout.alert_dialog_warning, null);
						AlertWarningDialog warningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", dialoglayout);
						warningDialog.setsDetail1(strDetail);
						warningDialog.setShowImage(false);
						warningDialog.setTextFromDb();

						warningDialog.setPositiveButton(strChoose, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// The flags were captured when the row was bound, so a row already
								// cancelled or closed does nothing here. After a change, the
								// redraw rebinds the row with the new flags.
								if(!sCancel.equalsIgnoreCase("1") && !sClose.equalsIgnoreCase("1")){
									String strXSactNumber = saleXSact.getXSactNumber();
									dbGoodReceivedNote dbXSact = new dbGoodReceivedNote(ctx);

									// An invoice reference decides the action: referenced
									// documents are closed through ClosePos, others cancelled
									// through CancelPos. The model is updated at the same time so
									// the redraw shows the new state without reloading.
									if(!saleXSact.getInvRef().isEmpty()){
										saleXSact.setACDC("close");
										saleXSact.setsClose("1");
										dbXSact.ClosePos(strXSactNumber);
									} else {
										saleXSact.setACDC("cancel");
										saleXSact.setsCancel("1");
										dbXSact.CancelPos(strXSactNumber);
									}

									mDataAdapter.notifyDataSetChanged();
								}
							}
						});
						warningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
						warningDialog.show();

						return true;
					}
				});
			}else {
				// For rows not at status "50", the only action is a re-check of the current state.
				mRow.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						String strChoose = ctx.getString(android.R.string.yes);
						String strDetail = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";

						LayoutInflater inflaterCancel = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View dialoglayout = inflaterCancel.inflate(R.layout.alert_dialog_warning, null);
						AlertWarningDialog warningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", dialoglayout);
						warningDialog.setsDetail1(strDetail);
						warningDialog.setShowImage(false);
						warningDialog.setTextFromDb();

						warningDialog.setPositiveButton(strChoose, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {

								dbGoodReceivedNote dbXSact = new dbGoodReceivedNote(ctx);
								// Reloads the send status by row id and redraws, so a row whose
								// upload has finished can move into the "50" branch on the next
								// bind.
								String sendstatus = dbXSact.getPosByID(String.valueOf(saleXSact.getiRowID()));
								saleXSact.setStrSendStatus(sendstatus);
								mDataAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
						warningDialog.show();

						return true;
					}
				});
			}

			return mRow;
		}

		/**
		 * Caches the row's child views so findViewById runs once per inflated row, plus the
		 * original cancel label captured at inflation.
		 */
		private class HeadViewHolder {
			TextView txtDate;
			TextView txtTransNumber;
			TextView txtCusName;
			TextView txtAmt;
			TextView txtCurrency;
			TextView textCancel;
			CharSequence sCancelText;
			RelativeLayout rlrowPos;
			ImageView imgResend;
			TableLayout tablayoutItem;
		}
	}
}
