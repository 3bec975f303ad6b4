/*
 * Lets the user edit three stock settings: a sale point number and two stock fields for buying and
 * selling. They are loaded from dbAuthorSetting at start and written back when the done action
 * passes validation. On create the activity resolves the default user, applies translated texts
 * from dbTranslate for the user's language to the views, then fills the fields. The refresh
 * action, allowed once every ten seconds, sends a request through a content provider call and then
 * polls for its result once per second on the main looper. While a request runs, reqLitecall is
 * set, so a second request is turned away.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockProductActivity extends AppCompatActivity {
	/**
	 * Time of the last accepted refresh; the starting value 0 lets the first refresh through at
	 * once.
	 */
	long lStartTimeReq = 0;
	/**
	 * Set true when a request starts, and cleared when the first call fails or the poll reaches an
	 * error, not-found, result or timeout state.
	 */
	boolean reqLitecall = false;

	LinearLayout llRequestGProduct;
	ProgressBar gProdProgressBar;
	ImageView imgRefreshGProduct;
	TextView txtCountDown,txtErrorMsg;
	/**
	 * Quest number of the current request, written by RequestAutheorized and read by its poll
	 * runnable.
	 */
	String strQuestForCuacc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CsgProviderHelper.getDefaultUser(this);
		setContentView(R.layout.activity_stock_product);



		ActionBar actionBar = getSupportActionBar();;
		actionBar.setDisplayShowTitleEnabled(true);

		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Translation runs before the data load, and both act on views from the layout, so they
		// must follow setContentView.
		getTranslateFromDb();
		loadDataFromfb();
	}

	/**
	 * Copies the first row of the stock settings into the three fields; with a null or empty
	 * cursor the fields keep their layout defaults.
	 */
	private void loadDataFromfb() {
		dbAuthorSetting dbAS = new dbAuthorSetting(this);
		Cursor curAS = dbAS.getStockProd();

		if (curAS != null){
			if (curAS.getCount() > 0){
				curAS.moveToFirst();
				EditText editNumber = (EditText)findViewById(R.id.editNumber);
				EditText editStockForBuy = (EditText)findViewById(R.id.editStockForBuy);
				EditText editStockForSale = (EditText)findViewById(R.id.editStockForSale);

				String strNumber = curAS.getString(curAS.getColumnIndex("s_stock_sale_point"));
				String strForBuy = curAS.getString(curAS.getColumnIndex("s_stock_prod_for_buy"));
				String strForSale = curAS.getString(curAS.getColumnIndex("s_stock_prod_for_sale"));

				editNumber.setText(strNumber);
				editStockForBuy.setText(strForBuy);
				editStockForSale.setText(strForSale);

			}
			curAS.close();
		}
		dbAS.close();
	}


	/**
	 * Applies each translated text for this activity and language whose r_id names an existing
	 * view id. With no rows, or fewer than three, it first asks dbTranslate to generate the texts,
	 * then re-queries and applies the new rows.
	 */
	private void getTranslateFromDb() {
		dbUserProfile userProfile = new dbUserProfile(this);
		String strLang = userProfile.getMyLanguage();

		dbTranslate db = new dbTranslate(this);
		Cursor cur_Translate = db.getAllItemFromActivity("STOCK_PROD_ACTIVITY",strLang);
		if (cur_Translate !=null){
			cur_Translate.moveToFirst();
			int icount = cur_Translate.getCount();
			if (icount > 0){
				// A count of 1 or 2 counts as incomplete and triggers regeneration; 3 or more rows
				// are used as they are.
				if (icount < 3 ){
					android.database.sqlite.SQLiteDatabase strgen = null;
					db.genTextFromStockProd(strgen);
					db.genEmptyTextStockProd(strLang);
					// The earlier cursor is closed before it is replaced.
					cur_Translate.close();
					cur_Translate = db.getAllItemFromActivity("STOCK_PROD_ACTIVITY",strLang);
					cur_Translate.moveToFirst();
					icount = cur_Translate.getCount();
				}

				for (int z=0;z<icount;z++){
					String r_id = cur_Translate.getString(cur_Translate.getColumnIndex("s_translate_item_r_id"));
					String text = cur_Translate.getString(cur_Translate.getColumnIndex("s_translate_item_text"));
					String type = cur_Translate.getString(cur_Translate.getColumnIndex("s_translate_item_type"));

					// find location R.java
					int res_id = getResources().getIdentifier(r_id, "id", getPackageName());
					// getIdentifier returns 0 when no id resource has that name, so rows for
					// unknown ids are skipped.
					if (res_id > 0 ){
						db.genView(this,getWindow().getDecorView(),res_id,text,type,r_id,strLang ,"STOCK_PROD_ACTIVITY");
					}

					// Advancing after each row lets the loop of icount steps walk the whole cursor
					// once.
					cur_Translate.moveToNext();
				}

			}else{
				android.database.sqlite.SQLiteDatabase strgen = null;
				db.genTextFromStockProd(strgen);
				db.genEmptyTextStockProd(strLang);
				cur_Translate.close();
				cur_Translate = db.getAllItemFromActivity("STOCK_PROD_ACTIVITY",strLang);
				if (cur_Translate != null){
					cur_Translate.moveToFirst();
					icount = cur_Translate.getCount();
					for (int z=0;z<icount;z++){
					String r_id = cur_Translate.getString(cur_Translate.getColumnIndex("s_translate_item_r_id"));
					String text = cur_Translate.getString(cur_Translate.getColumnIndex("s_translate_item_text"));
					String type = cur_Translate.getString(cur_Translate.getColumnIndex("s_translate_item_type"));

					// find location R.java
					int res_id = getResources().getIdentifier(r_id, "id", getPackageName());
						if (res_id > 0 ) {
							db.genView(this, getWindow().getDecorView(), res_id, text, type, r_id, strLang, "STOCK_PROD_ACTIVITY");
						}

					cur_Translate.moveToNext();
					}
				}

			}

			cur_Translate.close();
		}
		db.close();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inf = getMenuInflater();
		inf.inflate(R.menu.menu_product_metro2, menu);


		// The shared menu is trimmed here to show refresh and hide add.
		MenuItem menuItemRefresh =  menu.findItem(R.id.refresh);
		MenuItem menuItemAdd = menu.findItem(R.id.action_add);
		menuItemRefresh.setVisible(true);
		menuItemAdd.setVisible(false);


		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}else if (id == R.id.action_done){


			// The screen closes only after validation passes and the save runs; on failure it
			// stays open with the toast shown.
			if (CheckValidate()){
				SaveTransaction();
				finish();
			}

			return true;
		}else if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}else if (id == R.id.refresh) {
			// Refresh is accepted only when more than 10 s have passed since the last accepted
			// one.
			long diff = System.currentTimeMillis() - lStartTimeReq;

			if (diff > 1000 * 10) {
				lStartTimeReq = System.currentTimeMillis();
				loadAuthorizedFromCloud();
				Toast.makeText(this, "Sync authorized from server....", Toast.LENGTH_LONG).show();
			} else {
				// Remaining seconds use integer division, so diff 3500 ms gives 10 - 3 = 7.
				int iCooldown = (int) (10 - diff / 1000);
				Toast.makeText(this, "Wait for Sync " + String.valueOf(iCooldown) + " sec", Toast.LENGTH_LONG).show();
			}
		}


		// The refresh branch and unmatched ids fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private void loadAuthorizedFromCloud() {

		// Passing null is harmless because the handler does not use its view.
		onClickRequesAutheorized(null);

	}

	/**
	 * Only the sale point number is required, and the two stock fields may be empty. A blank
	 * number shows a toast and blocks the save.
	 */
	private boolean CheckValidate() {

		EditText editNumber = (EditText)findViewById(R.id.editNumber);
		EditText editStockForBuy = (EditText)findViewById(R.id.editStockForBuy);
		EditText editStockForSale = (EditText)findViewById(R.id.editStockForSale);

		String strNumber = editNumber.getText().toString().trim();
		String strForBuy = editStockForBuy.getText().toString().trim();
		String strForSale = editStockForSale.getText().toString().trim();

		if (strNumber.isEmpty()){
			Toast.makeText(this,"กรุณาระบุเลขที่จุดขาย",Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}
	/**
	 * Sends the trimmed field values to InsertData, keyed by the sale point number, under the same
	 * column names loadDataFromfb reads.
	 */
	private void SaveTransaction() {

		EditText editNumber = (EditText)findViewById(R.id.editNumber);
		EditText editStockForBuy = (EditText)findViewById(R.id.editStockForBuy);
		EditText editStockForSale = (EditText)findViewById(R.id.editStockForSale);

		String strNumber = editNumber.getText().toString().trim();
		String strForBuy = editStockForBuy.getText().toString().trim();
		String strForSale = editStockForSale.getText().toString().trim();


		ContentValues  val = new ContentValues();
		val.put("s_stock_sale_point",strNumber);
		val.put("s_stock_prod_for_buy",strForBuy);
		val.put("s_stock_prod_for_sale",strForSale);

		dbAuthorSetting dbAS = new dbAuthorSetting(this);
		dbAS.InsertData(strNumber,val);
		dbAS.close();
	}

	public void onClickRequesAutheorized(View view) {
		RequestAutheorized();
	}

	/**
	 * Starts a request and its poll. It returns true once the first call returns, even with a null
	 * result, and false with no key, while another request runs, or on an exception. The views are
	 * looked up here and kept in fields because the poll runnable updates them later.
	 */
	private boolean RequestAutheorized() {
		llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
		gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
		imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
		txtCountDown = (TextView) findViewById(R.id.textCountDown);
		txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

		// With an empty key, the method changes neither the UI nor the busy flag.
		String strKey = CsgProviderHelper.getSecureKey();
		if (strKey.isEmpty()) {
			return false;
		}

		Bundle extras = new Bundle();

		// The busy check comes before any state change, so a refused call leaves the running
		// request's quest number untouched.
		if (reqLitecall) {
			Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
			return false;
		}
		// A new quest number is made on each call that passes the busy check, and the poll below
		// reads this field.
		strQuestForCuacc = _Global.getGID("request");
		reqLitecall = true;
		gProdProgressBar.setVisibility(View.VISIBLE);
		// The countdown starts at the current shared timeout in seconds.
		txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
		txtErrorMsg.setVisibility(View.VISIBLE);
		txtErrorMsg.setText("Sync...");
		imgRefreshGProduct.setVisibility(View.GONE);
		llRequestGProduct.setVisibility(View.VISIBLE);

		extras.putString("package_name", _Global.getPackageName());
		extras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
		extras.putString("s_quest_num", strQuestForCuacc);
		extras.putString("s_priority", "000");
		extras.putString("s_cuacc", _Global.getUserEmail());
		extras.putString("s_orgcode", _Global.getOrgCode());
		extras.putString("s_function", "s_get_authorized");
		// Both provider calls pass the secure key as the arg and use a method name that matches
		// the URI's last segment.
		String URL = "content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL";
		Uri uri = Uri.parse(URL);

		try {
			Bundle res = this.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strKey, extras);
			// A null result ends the request at once with an (n) error, and no poll starts.
			if (res == null) {
				gProdProgressBar.setVisibility(View.GONE);
				imgRefreshGProduct.setVisibility(View.VISIBLE);
				txtErrorMsg.setText(this.getResources().getString(R.string.respond_servererror) + "(n)");
				reqLitecall = false;
			} else {

				final long lStartTimeLoop = System.currentTimeMillis();
				// The handler is bound to the main looper, so the poll's view updates run on the
				// UI thread; the first run is posted right away.
				final Handler handler = new Handler(Looper.getMainLooper());
				// poll for the result once per second until it arrives or times out
				handler.post(new Runnable() {
					@Override
					public void run() {

						String strKey = CsgProviderHelper.getSecureKey();

						Bundle extras = new Bundle();
						extras.putString("s_quest_num", strQuestForCuacc);
						extras.putString("s_cuacc", _Global.getUserEmail());
						String URL = "content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT";
						Uri uri = Uri.parse(URL);

						// Each poll asks for the result of the quest number currently held in
						// strQuestForCuacc.
						Bundle res = getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strKey, extras);

						if (res == null) {
							gProdProgressBar.setVisibility(View.GONE);
							imgRefreshGProduct.setVisibility(View.VISIBLE);
							txtErrorMsg.setText(StockProductActivity.this.getResources().getString(R.string.respond_servererror) + "(rn)");
							reqLitecall = false;
						} else {
							// iResult 8 shows a toast and the table-not-found text, then ends the
							// request.
							if (res.getInt("iResult") == 8) {
								Toast.makeText(getApplicationContext(), "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
								gProdProgressBar.setVisibility(View.GONE);
								txtCountDown.setVisibility(View.GONE);
								imgRefreshGProduct.setVisibility(View.VISIBLE);
								llRequestGProduct.setVisibility(View.VISIBLE);
								txtErrorMsg.setText(StockProductActivity.this.getResources().getString(R.string.respond_tablenotfound));
								reqLitecall = false;
							} else {
								// iResult 0 carries the reply; its list string decides which
								// message is shown.
								if (res.getInt("iResult") == 0) {
									gProdProgressBar.setVisibility(View.GONE);
									imgRefreshGProduct.setVisibility(View.VISIBLE);
									llRequestGProduct.setVisibility(View.VISIBLE);
									txtCountDown.setVisibility(View.GONE);
									txtErrorMsg.setText(StockProductActivity.this.getResources().getString(R.string.respond_ok));



									String sList = res.getString("ja_list_data");
									// A missing list gives an (a) error and an empty JSON array
									// gives not-found; both end the request here.
									if (sList == null) {
										txtCountDown.setVisibility(View.GONE);
										llRequestGProduct.setVisibility(View.VISIBLE);
										txtErrorMsg.setText(StockProductActivity.this.getResources().getString(R.string.respond_servererror) + "(a)");
										reqLitecall = false;
										return;
									} else {
										if (sList.equalsIgnoreCase("[]")) {
											// empty list from server
											gProdProgressBar.setVisibility(View.GONE);
											llRequestGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(StockProductActivity.this.getResources().getString(R.string.respond_notfound));
											reqLitecall = false;
											return;
										}
									}

									try {
										JSONArray ja = new JSONArray(sList);
										JSONObject jo = ja.getJSONObject(0);
										int x = ja.length();
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// A non-empty list also ends with the not-found text and
									// clears the busy flag.
									gProdProgressBar.setVisibility(View.GONE);
									txtCountDown.setVisibility(View.GONE);
									llRequestGProduct.setVisibility(View.VISIBLE);
									txtErrorMsg.setText(StockProductActivity.this.getResources().getString(R.string.respond_notfound));
									reqLitecall = false;
									return;

								} else {
									// iResult -3 keeps polling while the elapsed time is below the
									// timeout, and times out otherwise.
									if (res.getInt("iResult") == -3) {
										if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
											// Seconds left: with a timeout of 30 s and 4200 ms
											// elapsed, this gives 30 - 4 = 26.
											int ifiniTime = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
											txtCountDown.setText(String.valueOf(ifiniTime).trim());
											txtCountDown.setVisibility(View.VISIBLE);

											// Reposting this same runnable keeps lStartTimeLoop
											// and the handler from the first call.
											handler.postDelayed(this, 1 * 1000);
										} else {
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);
											llRequestGProduct.setVisibility(View.VISIBLE);
											txtErrorMsg.setText(StockProductActivity.this.getResources().getString(R.string.respond_timeout));
											// After a timeout, the shared timeout grows by
											// intGCM_UP while it is below intGCM_MaxTimeout, so
											// the next request waits longer. Because the check
											// runs before the add, the result can pass the maximum
											// by part of one step.
											if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
												_Global.intGCM_Timeout += _Global.intGCM_UP;

											reqLitecall = false;
										}
									}
								}
							}
						}
					}
				});
			}
			return true;
		} catch (Exception e) {
			// An exception from the first call clears reqLitecall, puts back the refresh icon with a
			// server error text, and returns false.
			gProdProgressBar.setVisibility(View.GONE);
			imgRefreshGProduct.setVisibility(View.VISIBLE);
			txtErrorMsg.setText(this.getResources().getString(R.string.respond_servererror));
			reqLitecall = false;
			return false;
		}
	}
}
