/*
 * Builds, saves, views and approves stock-transfer documents (reference type TRM) kept in local
 * tables. In edit mode the user fills a draft in dbTransferStock: one product from a barcode scan
 * or the product picker, an "in" and/or "out" sale account, a date and a reference.
 * SaveTransaction copies the draft into a TRM document, plus a TRI document when the in account is
 * filled and a TRX document when the out account is filled. Running numbers come from the local
 * tables, raised by floors kept in the "DocRuning" SharedPreferences, and those floors are fetched
 * from the server when missing. When _Global.boolPageViewOnly is set, the same screen shows a
 * saved document, and role checks decide whether this user may approve or reject it. Server calls
 * go through a content-provider call and are then polled on the main looper every second until
 * _Global.intGCM_Timeout, with the reqLitecall flags stopping a second request from starting while
 * one is still running.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferStockActivity  extends AppCompatActivity {
	/**
	 * onCreate sets ctx and thisapp to the newest instance. The static ItemDetailsDialog and the
	 * anonymous listeners reach the activity through them, so they always point at the last
	 * activity created.
	 */
	static Context ctx;
	static AppCompatActivity thisapp;
	private Menu menu;
	
	/**
	 * Clear1Item reads the row number to delete from key "PARAM1" in this bundle. The value must
	 * be a decimal string, because it goes through Integer.parseInt.
	 */
	Bundle bundleHelpTipSet = new Bundle();
	
	/**
	 * Running total of item quantities. ReloadAllItems rebuilds it on each redraw, ResetItems sets
	 * it to 0, and ValidateInput refuses to save while it is 0.
	 */
	double dSumQty = 0;
	/**
	 * The 1-based row position (the row's tag) of the item last opened by onClickItemDetails.
	 */
	int intSelectedItem = 0;
	boolean bCheckAllItem = false;
	/**
	 * Approval flags, one per role, filled by ReloadAllItems in view mode when the current user
	 * holds that role and the matching step is still pending. onClickApprove uses them to choose
	 * which status columns and destination to write. ReloadAllItems only ever sets them to true.
	 */
	boolean isApproveWH = false;
	boolean isApproveSale = false;
	boolean isApproveLosistic = false;
	boolean isApproveDestSale = false;
	 
	
	// Views 
	TextView txtCountDown;
	/**
	 * Status views for the sale-list download. RequestListCuacc binds them from the activity
	 * layout on each call, before it uses them.
	 */
	TextView txtErrorMsg;
	ProgressBar gProdProgressBar;
	ImageView imgRefreshGProduct;
	LinearLayout llRequestGProduct;
	 
	
    /**
     * Date parts for the date picker. onClickDate fills them from the current clock each time it
     * opens the picker.
     */
    int mYear;
    int mMonth;
    int mDay;
   
    /**
     * Request code for the product picker (ProductMetro). onActivityResult matches it to add the
     * chosen product.
     */
    final static int METROSTYLE = 4;
    
    /**
     * Request codes for the account picker. setSelectCuacc also uses them to decide which side (in
     * or out) gets the chosen account.
     */
    final int CUACC_IN = 10;
    final int CUACC_OUT = 11;
    
    /**
     * Progress dialog for the stock check in RequestQtyFromServer. It is replaced on every call,
     * and the poll loop and the Cancel button dismiss it.
     */
    ProgressDialog mProgressDialog; 


	// Row field
	static final String BD_PDNAME = "pdname";
	/**
	 * Bundle keys that onClickItemDetails uses to pass a row's data and its stock figures to
	 * ItemDetailsDialog.newInstance, and that the dialog reads back in onCreateView.
	 */
	static final String BD_PRICE = "price";
	static final String BD_QTY = "qty";
	static final String BD_UNIT = "unit";
	static final String BD_BARCODE = "barcode";
	static final String BD_CODE = "code";
	
	/**
	 * Stock keys. They carry quantities already formatted by CsgProviderHelper.Format and the
	 * status strings read from dbProduct. The dialog shows a status icon only when its status
	 * string is non-empty.
	 */
	static final String BD_STOCK_ORG_QTY = "stock_org_qty";
	static final String BD_STOCK_ORG_STATUS = "stock_org_status";
	static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
	static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
	static final String BD_STOCK_USER_QTY = "stock_user_qty";
	static final String BD_STOCK_USER_STATUS = "stock_user_status";
	static final String BD_STOCK_UNIT = "stock_unit";
	static final String BD_TYPE_PROD = "type_prod";
	
	/**
	 * Default texts keyed by view-id name. getTranslateFromDb passes cvText.getAsString(id) to
	 * dbTranslate.genView as the fallback text for that id.
	 */
	ContentValues cvText;
	/**
	 * Static because the static nested ItemDetailsDialog reads it in getTranslateFromDbItem. It is
	 * only filled once an activity instance has run setCvTextDefault.
	 */
	static ContentValues cvTextItem;
	String sq = "";
	
	// Running
	String strXSactBook; 
	/**
	 * Document numbering parts set by ResetXSactRunning. strXSactSuffix and strXSactBook are also
	 * used later by SaveTransaction and by genTrxHeader and genTriHeader.
	 */
	String strXSactSuffix; 
	String strToday; 
	String strMobilePosRefType; 
	/**
	 * Running-number format shared with the static code. It is created in onCreate before
	 * ResetXSactRunning, and every TRM, TRX and TRI running number is passed through it.
	 */
	static DecimalFormat dfRunning;
	/**
	 * The handler that ItemDetailsDialog messages after a confirmed edit. onClickItemDetails
	 * replaces it on each tap, and it only calls RefreshAllItems, ignoring the message contents.
	 */
	static Handler mHandlerItemDetails; 
    /**
     * Created by OnclickCusMetro. Any message it receives makes the activity reload the header
     * from the database.
     */
    public static Handler mHandlerCustomerMetro;
    
    static Handler mHandlerHelpTip;

    long lCountdownTime = 0L;
	
	/**
	 * Setup order matters. cvText must exist before getTranslateFromDb uses it as fallback text,
	 * and dfRunning must exist before ResetXSactRunning formats the first running number.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CsgProviderHelper.getDefaultUser(this);
		setContentView(R.layout.activity_tra_stock);
		setTitle("ใบโอน");
		
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(true);

		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		ctx = this;
		thisapp = this;

		// Only edit mode resets the draft view table. In view mode the document already loaded
		// into dbTransferStock by the caller must be kept.
		if (!_Global.boolPageViewOnly) {
			dbTransferStock pos = new dbTransferStock(this);
			pos.resetView();
		}

		setCvTextDefault();
		getTranslateFromDb();
		
		// Any later change to this pattern changes every document number this screen writes,
		// because SaveTransaction and both header builders format through it.
		dfRunning = new DecimalFormat("*0####0");
		ResetXSactRunning();
	}
	
	/**
	 * Both modes reload the item table, but only edit mode calls RefreshHeader; in view mode
	 * ReloadAllItems fills the header fields itself. Because onActivityResult runs before
	 * onResume, an account picked with setSelectCuacc shows up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (_Global.boolPageViewOnly) {
			RefreshAllItems();
		} else {
			RefreshAllItems();
			RefreshHeader();
		}
	}
	
	/**
	 * Fills the fallback texts for the activity (cvText) and for the item dialog (cvTextItem).
	 * Keys are view-id names matched against translation rows.
	 */
	private void setCvTextDefault(){
		cvText = new ContentValues();
		cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
		cvText.put("txtChangeAmt", "ทอน :");
		cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
		cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
		cvText.put("textDocLabel", "เลขที่");
		cvText.put("textTotalQty", "ชิ้น");
		
		cvTextItem = new ContentValues();
		cvTextItem.put("editInName", "ชื่อสินค้า");
		cvTextItem.put("editInPrice", "ราคาสินค้า");
		cvTextItem.put("editInQty", "จำนวนสินค้า");
		cvTextItem.put("editInUnitM", "หน่วยนับ");
	}
	
	/**
	 * Applies translated texts to the views of this screen. It reads rows for
	 * "TRANSFER_STOCK_ACTIVITY" in the user's language, regenerates the default rows when there
	 * are none or too few, and hands each row whose id name resolves in this package to
	 * dbTranslate.genView, with cvText as the fallback.
	 */
	private void getTranslateFromDb() {
		dbUserProfile pro = new dbUserProfile(this);
		String sLanguage = pro.getMyLanguage();
		dbTranslate cust = new dbTranslate(this);
		Cursor crsCheck = cust.getAllItemFromActivity("TRANSFER_STOCK_ACTIVITY", sLanguage);

		if (crsCheck != null) {
			crsCheck.moveToFirst();
			int icount = crsCheck.getCount();
			String sId, sText, sType;

			if (icount > 0) {

                // A set of fewer than 26 rows is treated as incomplete. Defaults are regenerated
                // and the cursor is queried again, so the loop below runs over the refreshed rows.
                if(icount < 26){
                    cust.genTextFromActivityTransferStock(null);
                    cust.genEmptyTextActivityTransferStock(sLanguage);
                    crsCheck.close();
                    crsCheck = cust.getAllItemFromActivity("TRANSFER_STOCK_ACTIVITY", sLanguage);
                    crsCheck.moveToFirst();
                    icount = crsCheck.getCount();
                }

				for (int i = 0; i < icount; i++) {
					sId = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_r_id"));
					sText = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_text"));
					sType = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_type"));

					// getIdentifier returns 0 for a name with no id resource, so rows for views
					// this layout lacks are skipped by the intId > 0 test.
					int intId = getResources().getIdentifier(sId, "id", getPackageName());

					if (intId > 0) {
						cust.genView(this, getWindow().getDecorView(), intId, sText, sType, sId, sLanguage, "TRANSFER_STOCK_ACTIVITY", cvText.getAsString(sId));
					}

					crsCheck.moveToNext();
				}
				
			} else {

				// No rows at all: generate the defaults first, then query again. A null second
				// cursor simply applies nothing.
				cust.genTextFromActivityTransferStock(null);
				cust.genEmptyTextActivityTransferStock(sLanguage);

				crsCheck.close();
				crsCheck = cust.getAllItemFromActivity("TRANSFER_STOCK_ACTIVITY", sLanguage);

				if (crsCheck != null) {
					crsCheck.moveToFirst();
					int icount2 = crsCheck.getCount();
					for (int i = 0; i < icount2; i++) {
						sId = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_r_id"));
						sText = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_text"));
						sType = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_type"));

						int intId = getResources().getIdentifier(sId, "id", getPackageName());

						if (intId > 0) {
							cust.genView(this, getWindow().getDecorView(), intId, sText, sType, sId, sLanguage, "TRANSFER_STOCK_ACTIVITY", cvText.getAsString(sId));
						}

						crsCheck.moveToNext();
					}
				}
			}

			// The cursor is closed once here, whichever branch ran. The branches that query again
			// close the first cursor themselves.
			crsCheck.close();
		}
		cust.close();
	}
	
	/**
	 * Opens UserSelectActivity for the receiving ("in") account. The picked account comes back
	 * through onActivityResult with CUACC_IN and is stored by setSelectCuacc. View mode does
	 * nothing.
	 */
	public void onClickMemberDetailsIN(View view) {
        if(_Global.boolPageViewOnly){
            return;
        }
        Intent intent = new Intent(ctx, UserSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, CUACC_IN);
        
	}
	
	/**
	 * Same as onClickMemberDetailsIN but for the sending ("out") side, using request code
	 * CUACC_OUT.
	 */
	public void onClickMemberDetailsOut(View view) {
        if(_Global.boolPageViewOnly){
            return;
        }
        
        Intent intent = new Intent(ctx, UserSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, CUACC_OUT);
        
	}
	
	/**
	 * Shows a dialog that lists every account in dbUserRole, plus a first blank entry. Tapping the
	 * blank entry clears the in or out column of the draft head; tapping an account writes it
	 * there through updatePosImage, then the header is redrawn and the dialog closed. When the
	 * table is empty it asks the server instead, and RequestListCuacc calls this method again once
	 * the table is filled.
	 */
	private void alertChooseSale(final boolean isIN) {
        LayoutInflater mInflater = getLayoutInflater();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View vItem = mInflater.inflate(R.layout.alert_dialog_sale_list, null);
        final LinearLayout llitemList =  (LinearLayout) vItem.findViewById(R.id.llItem);

        dialogBuilder.setView(vItem);
        dialogBuilder.setTitle("Sale ที่สามารถเลือกได้");
        // The negative button has no action of its own; the builder's default closes the dialog.
        dialogBuilder.setNegativeButton("กลับ", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int whichButton) {

            }
        });
        // The dialog is created before the rows are added, so each row's listener can capture dlg1
        // and dismiss it.
        final AlertDialog dlg1 = dialogBuilder.create();
        dlg1.setCanceledOnTouchOutside(false);

        dbUserRole user = new dbUserRole(this);
        dbTransferStock pos = new dbTransferStock(this);

        Cursor crsUser = user.getAllUserList(null);
		
        int intCount = 0;
        int j = 0;
        LinearLayout llSaleItem;
		
        if (crsUser != null) {
            intCount = crsUser.getCount();
            // An empty role table triggers a download. On success RequestListCuacc refills
            // dbUserRole and calls alertChooseSale(isIN) again, so the dialog then opens with
            // rows.
            if (intCount <= 0) {
                Toast.makeText(this, "ไม่มี Sale", Toast.LENGTH_LONG).show();
                RequestListCuacc(isIN);
                return;
            }

            crsUser.moveToFirst();

            // The first row has empty text and only a hint, and stores an empty string rather than
            // an account.
            llSaleItem = (LinearLayout) mInflater.inflate(R.layout.alert_dialog_sale_item_list, llitemList, false);
            TextView ckSale = (TextView) llSaleItem.findViewById(R.id.ckSale);

            // ไม่ระบุ
            ckSale.setHint("ไม่ระบุ");
            ckSale.setText("");
            ckSale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					ContentValues cvHead = new ContentValues();
                    // isIN picks the column: true writes s_transfer_head_cuacc_in, false writes
                    // s_transfer_head_cuacc_out. The other column is left as it is.
                    if(isIN){
                        cvHead.put("s_transfer_head_cuacc_in","");  
                    }else{
						cvHead.put("s_transfer_head_cuacc_out", "");
                    }
                    dbTransferStock pos = new dbTransferStock(ctx);
                    pos.updatePosImage(cvHead);
                    RefreshHeader();

					dlg1.dismiss();
                }
            });
            llitemList.addView(llSaleItem);
            
            for (int i = 0; i < intCount; i++) {

                final String sSaleCuacc = crsUser.getString(crsUser.getColumnIndex("s_user_role_cuacc"));
                // j counts real account rows only. The blank first row does not count, so j stays
                // 0 when no account is listed.
                j++;

                llSaleItem = (LinearLayout) mInflater.inflate(R.layout.alert_dialog_sale_item_list, llitemList, false);
                ckSale = (TextView) llSaleItem.findViewById(R.id.ckSale);
                ckSale.setText(sSaleCuacc);
                ckSale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentValues cvHead = new ContentValues();
                        if(isIN){
                            cvHead.put("s_transfer_head_cuacc_in",sSaleCuacc);
                        }else{
                            cvHead.put("s_transfer_head_cuacc_out",sSaleCuacc);
                        }
                        dbTransferStock pos = new dbTransferStock(ctx);
                        pos.updatePosImage(cvHead); 
                        RefreshHeader();
                        
                        dlg1.dismiss();
                    }
                });
                llitemList.addView(llSaleItem);

                crsUser.moveToNext();
            }
            crsUser.close();
        }

        // j is also 0 when getAllUserList returned null; in that case a toast is shown instead of
        // an empty dialog.
        if (j == 0) {
            Toast.makeText(ctx, "ไม่มี Sale ให้เพิ่ม", Toast.LENGTH_LONG).show();
        } else {
            dlg1.show();
        }



    }
	
	/**
	 * Downloads the organisation's user list into dbUserRole and then reopens alertChooseSale. It
	 * returns false when there is no secure key, when a request is already running (reqLitecall)
	 * or when the provider call throws. It returns true once the request call has been made, even
	 * if its result was null, because the outcome is handled later by the poll loop.
	 */
	private boolean RequestListCuacc(final boolean isIN) {

		// These views come from the activity layout and are bound on every call, so the poll loop
		// below always updates the current views.
		llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
		gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
		imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);

		txtCountDown = (TextView) findViewById(R.id.textCountDown);
		txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

		String secureKey = CsgProviderHelper.getSecureKey();
		// An empty secure key stops here, before the busy flag is set or any view changes.
		if (secureKey.isEmpty())
			return false;

		Bundle args = new Bundle();

		final String strQuestForCuacc = _Global.getGID("request");


		// Busy guard shared with RequestQtyFromServer through the activity field reqLitecall.
		// Every path that ends a request sets it back to false.
		if (reqLitecall) {
			Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
			return false;
		}
		reqLitecall = true;
		gProdProgressBar.setVisibility(View.VISIBLE);

		// The countdown starts at the full timeout in seconds and is counted down by the poll
		// loop.
		txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());

		txtErrorMsg.setVisibility(View.VISIBLE);
		txtErrorMsg.setText("Searching");
		imgRefreshGProduct.setVisibility(View.GONE);
		llRequestGProduct.setVisibility(View.VISIBLE);

		args.putString("package_name", _Global.getPackageName());
		args.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0,
				0));
		args.putString("s_quest_num", strQuestForCuacc);
		args.putString("s_priority", "000");
		args.putString("s_cuacc", _Global.getUserEmail());
		args.putString("s_orgcode", _Global.getOrgCode());
		// The server function name chooses what the lookup returns; here it asks for the users in
		// the caller's organisation.
		args.putString("s_function", "s_get_user_in_org");

		final Uri uri = Uri
				.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

		try {

			Bundle result = getContentResolver().call(uri,
					"REQ_LOOKUP_LITE_CALL", secureKey, args);

			// A null reply from the provider ends the attempt, shows the refresh icon and adds
			// "(n)" to the server-error text.
			if (result == null) {
				gProdProgressBar.setVisibility(View.GONE);
				imgRefreshGProduct.setVisibility(View.VISIBLE);
				txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
				reqLitecall = false;
			} else {
				// The start time from which the poll loop measures both the countdown and the
				// timeout.
				final long lStartTimeLoop = System.currentTimeMillis();

				// The handler uses the main looper, so every poll and view update runs on the UI
				// thread, and each provider call in it runs there as well.
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
								 public void run() {


									 // Each poll reads the key again and sends only the request
									 // number and the account, which is how the provider matches
									 // the reply to this request.
									 String secureKeyInner = CsgProviderHelper.getSecureKey();

									 Bundle args = new Bundle();

									 args.putString("s_quest_num", strQuestForCuacc);

									 args.putString("s_cuacc", _Global.getUserEmail());
									 args.putString("s_orgcode", _Global.getOrgCode());

									 Uri uri = Uri
											 .parse("content://com.solverex.csgaccount.contentprovider/"
													 + "GET_DOWNLOADING_DATA");
									 Bundle result = getContentResolver().call(uri,
											 "GET_DOWNLOADING_DATA", secureKeyInner, args);

									 if (result == null) {
										 gProdProgressBar.setVisibility(View.GONE);
										 imgRefreshGProduct.setVisibility(View.VISIBLE);
										 txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
										 reqLitecall = false;
									 } else {

										 // iResult 0 means the data is ready. Any other value is
										 // treated as still waiting until the timeout passes.
										 int iResult = result.getInt("iResult");
										 if (iResult == 0) {
											 gProdProgressBar.setVisibility(View.GONE);
											 imgRefreshGProduct.setVisibility(View.VISIBLE);
											 llRequestGProduct.setVisibility(View.VISIBLE);
											 txtCountDown.setVisibility(View.GONE);
											 txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

											 String sListData = result
													 .getString("ja_list_data");

											 // A missing ja_list_data ends with the "(a)"
											 // server-error text, and "[]" ends with the not-found
											 // text. Both clear the busy flag before returning.
											 if (sListData == null) {
												 txtCountDown.setVisibility(View.GONE);
												 llRequestGProduct.setVisibility(View.VISIBLE);
												 txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
												 reqLitecall = false;
												 return;
											 }

											 if (sListData.equals("[]")) {
												 gProdProgressBar.setVisibility(View.GONE);
												 llRequestGProduct.setVisibility(View.VISIBLE);
												 txtCountDown.setVisibility(View.GONE);
												 txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
												 reqLitecall = false;
												 return;
											 }

											 JSONArray jsonArray;
											 JSONObject obj;
											 JSONObject uploadfield;

											 ContentValues cvUpFields = new ContentValues();
											 int j = 0;
											 try {
												 jsonArray = new JSONArray(sListData);
												 // Only the first array element is read, and only the
												 // first key of its "_plain_app_upload_field" object.
												 // That key's array holds one JSON string per user,
												 // and toContentValues turns each string into fields.
												 obj = jsonArray.getJSONObject(0);
												 if (jsonArray.length() > 0) {
													 uploadfield = (JSONObject) obj.get("_plain_app_upload_field");
													 Iterator iterator = uploadfield.keys();

													 String key = "";
													 JSONArray jsonArray1;

													 if (iterator.hasNext()) {
														 key = (String) iterator.next();
														 jsonArray1 = (JSONArray) uploadfield.get(key);
														 j = jsonArray1.length();

														 dbUserRole user = new dbUserRole(getApplicationContext());

														 if (j > 0) {

															 // The role table is wiped only when the reply holds
															 // at least one user, so an empty reply keeps the
															 // previous list.
															 user.resetTables();

															 CsgProviderHelper cg = new CsgProviderHelper();
															 ContentValues cvRole;
															 for (int i = 0; i < j; i++) {
																 cvRole = new ContentValues();
																 cvUpFields = cg.toContentValues(jsonArray1.getString(i));

																 // Server fields are renamed to dbUserRole columns.
																 // For example, s_cuacc becomes s_user_role_cuacc and
																 // s_role becomes s_user_role_role. UpdateRole is
																 // keyed by the account.
																 cvRole.put("s_user_role_cuacc", cvUpFields.getAsString("s_cuacc"));
																 cvRole.put("s_user_role_role", cvUpFields.getAsString("s_role"));
																 cvRole.put("s_user_role_status", cvUpFields.getAsString("s_status"));
																 cvRole.put("s_isteam", cvUpFields.getAsString("s_isteam"));
																 cvRole.put("s_access_signin", cvUpFields.getAsString("s_access_signin"));

																 user.UpdateRole(cvUpFields.getAsString("s_cuacc"), cvRole);
															 }
														 }
														 user.close();
													 }
												 }
											 } catch (JSONException e) {
												 e.printStackTrace();
											 }


											 // j is still 0 when parsing failed (the exception is
											 // only logged) or the user array was empty, and that
											 // case is reported as not found.
											 if (j == 0) {

												 gProdProgressBar.setVisibility(View.GONE);
												 txtCountDown.setVisibility(View.GONE);
												 llRequestGProduct.setVisibility(View.VISIBLE);
												 txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
												 reqLitecall = false;
												 return;
											 }

											 reqLitecall = false;


											 llRequestGProduct.setVisibility(View.GONE);
											 // With the table now filled, the chooser is opened
											 // again. Its non-empty path does not call back into
											 // this method.
											 alertChooseSale(isIN);

										 } else {
											 // Still waiting: show the seconds left and poll again
											 // in one second. For example, with a timeout of 30
											 // and 12,400 ms gone, 12,400 / 1000 = 12 in integer
											 // division, so 18 is shown.
											 if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
												 int iTimeout = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
												 txtCountDown.setText(String.valueOf(iTimeout).trim());
												 txtCountDown.setVisibility(View.VISIBLE);
												 handler.postDelayed(this, 1000);
											 } else {
												 gProdProgressBar.setVisibility(View.GONE);
												 imgRefreshGProduct.setVisibility(View.VISIBLE);
												 txtCountDown.setVisibility(View.GONE);
												 llRequestGProduct.setVisibility(View.VISIBLE);
												 txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
												 // After a timeout the shared timeout grows by
												 // intGCM_UP while it is below intGCM_MaxTimeout, so
												 // the next request on any screen waits longer.
												 if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
													 _Global.intGCM_Timeout += _Global.intGCM_UP;
												 }
												 reqLitecall = false;
											 }
										 }
									 }
								 }
							 }
				);
			}

			return true;
		} catch (Exception e) {
			AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
			reqLitecall = false;
			return false;
		}
	}
	
	/**
	 * Copies the draft head row into the header views: the in and out accounts, their check boxes,
	 * the hidden QR text and the customer code and name. Each check box is ticked exactly when its
	 * account text is non-empty.
	 */
	private void RefreshHeader() {
		dbTransferStock pos = new dbTransferStock(this);
		Cursor crsPosHead = pos.getCuaccHead();

		if (crsPosHead.getCount() > 0) {

			crsPosHead.moveToFirst();

			TextView te1 = (TextView) findViewById(R.id.txtCusNameIn);
			TextView te2 = (TextView) findViewById(R.id.txtCusNameOut);
			
			String sName1 = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_cuacc_in"));
			String sName2 = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_cuacc_out"));
	
			TextView taxttaxId = (TextView) findViewById(R.id.textCusQrcode);
			// The QR code text is set but the view is hidden, so it is kept on screen without
			// being shown.
			String StxttaxId = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_gperson_qrcode"));
			taxttaxId.setText(StxttaxId);
			taxttaxId.setVisibility(View.GONE);
			
			
			te1.setText(sName1);
			te2.setText(sName2);
			
			// Null accounts are turned into "" after setText, so the isEmpty checks below cannot
			// throw.
			if(sName1 == null){
				sName1 ="";
			}
			
			if(sName2 == null){
				sName2 ="";
			}
			
			CheckBox checkIn = (CheckBox)findViewById(R.id.txtDeafultIn);
			CheckBox checkOut = (CheckBox)findViewById(R.id.txtDeafultOut);
			
			if (sName1.isEmpty()) {
				checkIn.setChecked(false);
			}else{
				checkIn.setChecked(true);
			}
			
			if (sName2.isEmpty()) {
				checkOut.setChecked(false);
			}else{ 
				checkOut.setChecked(true);
			}


			TextView te3 = (TextView) findViewById(R.id.textCusCode);
			TextView te4 = (TextView) findViewById(R.id.textCusName);
			
			String pos_head_transfer_gperson_code = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_gperson_code"));
			String pos_head_transfer_gperson_name = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_gperson_name"));
			
			te3.setText(pos_head_transfer_gperson_code);
			te4.setText(pos_head_transfer_gperson_name);

			crsPosHead.close();
			
		}
	}
	
	/**
	 * Opens the product picker in list mode. Its result comes back as METROSTYLE and adds the
	 * picked product. The two global page values are set right after the picker is launched.
	 */
	public void OnclickGroupProd(View view){
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("ListProduct", "ProductList");
			intent.putExtra("HashTag", "");
			intent.putExtra("FirstProduct", "Product");
			
			startActivityForResult(intent, METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 21;
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The same as OnclickGroupProd without the list and hashtag extras. The result is handled in
	 * the same METROSTYLE path.
	 */
	public void OnclickSell(View view) {
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("FirstProduct", "Product");
			startActivityForResult(intent, METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 21;
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Handles two independent results. First, a ZXing scan result, which parseActivityResult
	 * returns only for the scanner's request code. Second, on RESULT_OK, the picker request codes.
	 * A scan adds the product found by barcode; METROSTYLE adds the product picked by _id;
	 * CUACC_IN and CUACC_OUT store an account.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result != null) {
			if (result.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {
				String sBarcodeValue = result.getContents();
				// isBarcodeFormat must return 1 for the scan to be looked up; any other value
				// shows "Barcode fail".
				int intValue = CrystalPosConstants.isBarcodeFormat(sBarcodeValue, getApplicationContext());

				if (intValue == 1) {
					dbProduct prod = new dbProduct(this);
					String sMyBarcode = result.getContents();
					String sValuetype = "Barcode";
					Cursor crsProduct = prod.getProdDetail(sMyBarcode, sValuetype);
					double pro_price = 0.0;
					String pro_code = "";
					String pro_umsale = "";
					String pro_name = "";

					int icount = 0;

					if (crsProduct != null && crsProduct.getCount() > 0) {
						icount = crsProduct.getCount();
						crsProduct.moveToFirst();
						// Transfers use the product's cost price and its purchase unit
						// (s_gprod_umpurch), not sale values.
						pro_price = crsProduct.getDouble(crsProduct.getColumnIndex("s_gprod_cost_price"));
						String pro_group = crsProduct.getString(crsProduct.getColumnIndex("s_gprod_code"));
						pro_code = pro_group;
						String pro_unit = crsProduct.getString(crsProduct.getColumnIndex("s_gprod_umpurch"));
						pro_umsale = pro_unit;
						String pro_name_th = crsProduct.getString(crsProduct.getColumnIndex("s_gprod_name"));

						pro_name = pro_name_th;
					}

					if (icount > 0) {

						// Only products whose s_prod_for_purch is "1" can be added. Any other
						// value shows a Thai toast and adds nothing.
						String ssale = crsProduct.getString(crsProduct.getColumnIndex("s_prod_for_purch"));

						if (ssale.equalsIgnoreCase("1")) {
							addItems(sBarcodeValue, pro_name, 1,
									pro_price, pro_code, crsProduct.getString(crsProduct.getColumnIndex("s_gprod_type")), pro_umsale);

						} else {
							Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
						}
					}

					// The "Scanned" toast appears for every accepted barcode, whether or not a
					// product was found.
					Toast.makeText(this, "Scanned: " + result.getContents(),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "Barcode fail: " + result.getContents(),
							Toast.LENGTH_LONG).show();
				}
			}
		}

		if (resultCode == RESULT_OK) {

			if (requestCode == METROSTYLE) {
				// get String data from Intent
				String sProductId = data.getStringExtra("_id");

				// The product picked in ProductMetro is looked up by its _id and added with
				// quantity 1, at cost price and in the purchase unit, the same as a scan.
				dbProduct pb = new dbProduct(this);
				Cursor crs = pb.getProd(sProductId);
				if (crs != null) {
					if (crs.getCount() > 0) {
						crs.moveToFirst();
						double pro_price = crs.getDouble(crs.getColumnIndex("s_gprod_cost_price"));
						String pro_code = crs.getString(crs.getColumnIndex("s_gprod_code"));
						String pro_barcode = crs.getString(crs.getColumnIndex("s_gprod_barcode"));
						String pro_unit = crs.getString(crs.getColumnIndex("s_gprod_umpurch"));
						String pro_name_th = crs.getString(crs.getColumnIndex("s_gprod_name"));
						String pro_type = crs.getString(crs.getColumnIndex("s_gprod_type"));

						addItems(pro_barcode, pro_name_th, 1,pro_price, pro_code, pro_type, pro_unit);
					}
				}
			} else if (requestCode == CUACC_IN) {
                
                    // Both account pickers return the account in "s_user_role_cuacc", and the
                    // request code tells setSelectCuacc which side it fills.
                    String sName = data.getStringExtra("s_user_role_cuacc");
                    setSelectCuacc(requestCode,sName);
                
                
			}else if (requestCode == CUACC_OUT) {

                String sName = data.getStringExtra("s_user_role_cuacc");
                setSelectCuacc(requestCode,sName);

            }
		}
	}

	/**
	 * Stores a picked account and makes the current user the other side. For example, picking "A"
	 * for the in side writes in = "A" and out = the user's email. Both check boxes are ticked
	 * here; the header text is redrawn by onResume, which runs after this result.
	 */
	private void setSelectCuacc(int request,String sValue) {
		
		CheckBox checkIn = (CheckBox)findViewById(R.id.txtDeafultIn);
		CheckBox checkOut = (CheckBox)findViewById(R.id.txtDeafultOut);


		ContentValues cvHead = new ContentValues();

		checkIn.setChecked(true);
		checkOut.setChecked(true);

		if(request == CUACC_IN){
			cvHead.put("s_transfer_head_cuacc_out", _Global.getUserEmail());
			cvHead.put("s_transfer_head_cuacc_in",sValue);
			
		}else{
			cvHead.put("s_transfer_head_cuacc_out",sValue);
			cvHead.put("s_transfer_head_cuacc_in", _Global.getUserEmail());
		}
		
		dbTransferStock pos = new dbTransferStock(this);
		pos.updatePosImage(cvHead);
		pos.close();
		
	}

	/**
	 * Sets the draft to a single line. Every existing draft item is deleted before the new one is
	 * added, so a scan or a pick replaces the current item rather than adding to it. The unit
	 * value goes into both unit parameters.
	 */
	private void addItems(String sCode, String sName, double dqty,
						  double dprice, String pro_code, String pro_type, String pro_umsale) {

		dbTransferStock pos = new dbTransferStock(this);
		pos.deleteAllItem();

		pos.AddPosItem(sCode, sName, 1, dqty, dprice, pro_umsale, pro_umsale, null, pro_code, pro_type);
		RefreshAllItems();
	}

	/**
	 * num is the 1-based row position stored in the row tags, so child num - 1 is the row. The
	 * hidden txtRowID holds the draft row's _id, written by ReloadAllItems in edit mode, and the
	 * item is deleted by that id. When the child is not a TableRow, only the redraw happens.
	 */
	private void deleteItem(int num) {
		TableRow tr = null;
		String barcodeToModify = null;

		// Identify TableRow to be modified
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		View touchedView = tl.getChildAt(num - 1);

		if (touchedView instanceof TableRow) {

			tr = (TableRow) touchedView;

			View v3 = tr.findViewById(R.id.txtRowID);
			TextView txtBarcode = (TextView) v3;

			barcodeToModify = txtBarcode.getText().toString().trim();
            
			// Delete the item from Database
			dbTransferStock posTransfer = new dbTransferStock(this);

			posTransfer.deleteItemByID(barcodeToModify);
		}

		// Refresh Database and ListView items on Invoice
		RefreshAllItems();
	}
	
	/**
	 * The delete icon's tag is the row position as a string, written in ReloadAllItems. A tag that
	 * is not a number makes parseInt throw.
	 */
	public void onClickDeleteItem(View view) { 
        if(!_Global.boolPageViewOnly){
		String sNum = (String) view.getTag();
		int iNum = Integer.parseInt(sNum);

		// Delete the item from the Invoice
		deleteItem(iNum);

		String strMessage = "Delete item " + sNum;

		Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
	}

	/**
	 * Deletes the row whose position is stored under "PARAM1" in bundleHelpTipSet, then shows the
	 * same toast as onClickDeleteItem.
	 */
	private void Clear1Item() {
		String sNum = bundleHelpTipSet.getString("PARAM1");
		// Delete the item from the Invoice
		deleteItem(Integer.parseInt(sNum));

		String strMessage = "Delete item " + sNum;

		Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Saves the draft as a TRM document and returns the last insert result: above 0 on success, 0
	 * or below on failure, and 0 also when there are no items or the screen is view-only. Item
	 * rows are written first: into TRI when the in account is set, into TRX when the out account
	 * is set, and always into the TRM log. Then the TRI and TRX heads are inserted, and finally
	 * the TRM head, with approval fields set by which sides are filled. On success the draft is
	 * cleared and the activity finishes.
	 */
	private int SaveTransaction() {
		if(!_Global.boolPageViewOnly){
			int i = 0;

			dbTransferStock pos = new dbTransferStock(this);
			dbTransferTRX xsact = new dbTransferTRX(ctx);
			dbTransferTRI xspro = new dbTransferTRI(ctx);

			Cursor crsPosItems = pos.getPOSItems();
			String sITrxNumber;
			String sITriNumber;


			int icountItems = 0;
			if (crsPosItems != null) {
				icountItems = crsPosItems.getCount();
				crsPosItems.moveToFirst();
			}
			// get all POS items
			if (icountItems > 0) {
				// Three separate GIDs: one for the TRM head and one each for the TRX and TRI
				// heads. Items written to each table carry their own head's GID.
				String sActiveHeadGID = _Global.getGID("xsact");
				String sActiveTRXHeadGID = _Global.getGID("xsact");
				String sActiveTRIHeadGID = _Global.getGID("xsact");
				String sHardwareNumber = _Global.getHardwareNumber();

				// TRX and TRI numbers are each worked out from their own table and their own
				// "DocRuning" floor, apart from the TRM number shown on screen.
				int iRunningNumber = getRunningTRX();
				int iRunningNumber1 = getRunningTRI();

				TextView taxtCustName1 = (TextView) findViewById(R.id.txtCusNameIn);
				TextView taxtCustName2 = (TextView) findViewById(R.id.txtCusNameOut);

				// The account texts decide which extra documents are made: a non-empty in account
				// makes a TRI, a non-empty out account makes a TRX, and both make both.
				String sCustName1 = taxtCustName1.getText().toString().trim();
				String sCustName2 = taxtCustName2.getText().toString().trim();
				
				TextView taxtRefType_value = (TextView) findViewById(R.id.textRefType);
				TextView taxtXSactBook_value = (TextView) findViewById(R.id.textXSactBook);
				TextView taxtXSactRunning_value = (TextView) findViewById(R.id.textXSactRunning);
				TextView taxtXSactSuffix_value = (TextView) findViewById(R.id.textXSactSuffix);
				
				EditText txtTaxId = (EditText) findViewById(R.id.textCusTid);
				
				String sRefType_value = taxtRefType_value.getText().toString().trim();
				String sXSactBook_value = taxtXSactBook_value.getText().toString().trim();
				String sXSactRunning_value = taxtXSactRunning_value.getText().toString().trim();
				String sXSactSuffix_value = taxtXSactSuffix_value.getText().toString().trim();
				String sXSacttaxId = txtTaxId.getText().toString().trim();	
				// The TRM reference joins the on-screen ref type, book and running text. For
				// example, ref "TRM", book "B" and running "R-S" give "TRMB/R-S".
				String stransferref = sRefType_value +sXSactBook_value + "/" + sXSactRunning_value;
				
				String sXSactDate_value = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
				// The database date is read as starting with yyyy-MM-dd. The year is taken from
				// characters 0 to 4, the month from 5 to 7 and the report date from the first 10.
				String sXSactDate = _Global.toDbDateFormat(sXSactDate_value, null, null);

				String sHardwareRunning = strXSactSuffix;
				
				// Takes the part of the running text after "-". When it is at least 4 characters
				// long, its first 4 become the head's xsact_suffix; otherwise strXSactSuffix is
				// kept. For example, "100001-AB12" gives "AB12".
				String sRunNum = sXSactRunning_value.substring(sXSactRunning_value.indexOf("-") + 1);
				if (sRunNum.length() >= 4) {
					sRunNum = sRunNum.substring(0, 4);
					sHardwareRunning = sRunNum;
				}

				// The TRX and TRI numbers use strXSactBook from ResetXSactRunning, their own
				// running number, the suffix and the hardware number.
				sITrxNumber = "TRX" + strXSactBook + "/" + dfRunning.format(iRunningNumber)	+ "-" + strXSactSuffix	+ sHardwareNumber;
				 
				sITriNumber = "TRI" + strXSactBook + "/" + dfRunning.format(iRunningNumber1) + "-" + strXSactSuffix + sHardwareNumber;

				// get Month and Year from XSactDate
				String sMonth = "";
				String sYear = "";
				if (sXSactDate != null) {
					sMonth = sXSactDate.substring(5, 7);
					sYear = sXSactDate.substring(0, 4);
				}

				// Delete all POS items from Database
				dbTransferStock polog = new dbTransferStock(this);
				// Each table's reset is called with the number about to be written, before any row
				// is copied.
				polog.resetItemTables(stransferref);
				xsact.resetItemTables(sITrxNumber);
				xspro.resetItemTables(sITriNumber);

				// Copy items to the transfer tables
				for (int j = 0; j < icountItems; j++) {

					ContentValues cvItems = new ContentValues();
					// Each draft row is copied whole and then changed. _id and s_objective are
					// removed so the draft's own id and that column are not carried into the
					// target tables.
					DatabaseUtils.cursorRowToContentValues(crsPosItems, cvItems);

					cvItems.put("s_transfer_item_head_internal_number", stransferref);
					
					// The sequence is the 0-based row position, so the first item is 0.
					cvItems.put("s_transfer_item_seq", j);
					cvItems.put("my_transfer_new_or_view", "V");
					
					cvItems.put("transfer_item_date_report", sXSactDate.substring(0, 10));
					
					cvItems.put("s_docdate", sXSactDate);
					cvItems.put("s_cuacc", _Global.getUserEmail());
					cvItems.put("s_orgcode", _Global.getOrgCode());
					
					String pos_item_barcode = crsPosItems.getString(crsPosItems.getColumnIndex("s_transfer_item_barcode"));
					
					double dqty = crsPosItems.getDouble(crsPosItems.getColumnIndex("s_transfer_item_qty"));
					double dprice = crsPosItems.getDouble(crsPosItems.getColumnIndex("s_transfer_item_price"));
					
					// Price and quantity are stored as fixed-decimal strings. For example, a price
					// of 12.5 becomes "12.50" and a quantity of 3 becomes "3.0000".
					cvItems.put("s_transfer_item_price", String.format("%.2f", dprice));
					cvItems.put("s_transfer_item_qty", String.format("%.4f", dqty));
					cvItems.remove("_id");
					cvItems.remove("s_objective");
					
					// SaveItemTRI and SaveItemTRX write their own head number, head GID and
					// s_iotype into this same ContentValues. The row later passed to
					// polog.AddItemsInDb keeps whichever of these values was written last, except
					// s_head_gid, which is set again to the TRM GID below.
					if (!sCustName1.isEmpty()) {
						i = SaveItemTRI(sITriNumber, sActiveTRIHeadGID, cvItems);
						// A failed insert (0 or below) breaks out of the loop, leaves i at 0 or
						// below and skips every head insert. Rows already written stay where they
						// are.
						if(i <= 0){
							break;
						}
					}
					
					if (!sCustName2.isEmpty()) {
						i = SaveItemTRX(sITrxNumber, sActiveTRXHeadGID, cvItems);
						if(i <= 0){
							break;
						}
					}
					
					cvItems.put("s_head_gid", sActiveHeadGID); 
					i = polog.AddItemsInDb(stransferref,cvItems);
					if(i <= 0){
						break;
					}
					
					crsPosItems.moveToNext();
					
				}// End For Loop
				crsPosItems.close();

				// Save to Pos Head
				if (i > 0) {

					// The draft head row is copied whole as the base for the TRM head and is
					// passed to the TRI and TRX header builders.
					Cursor crsPosHead = pos.getPosHead();

					ContentValues cvHead = new ContentValues();

					DatabaseUtils.cursorRowToContentValues(crsPosHead, cvHead);
					crsPosHead.close();

					cvHead.put("s_ref_type", "TRM");
					cvHead.put("s_hasret", "Y");
					// The running text before "-" becomes the stored running number. For example,
					// "100001-AB12" stores "100001".
					String sTempRunning = sXSactRunning_value.substring(0, sXSactRunning_value.indexOf("-"));
					cvHead.put("xsact_suffix", sHardwareRunning);
					// The book is stored with a leading "@". ReloadAllItems strips it again when
					// the document is viewed.
					cvHead.put("s_book", "@" + sXSactBook_value);
					cvHead.put("s_transfer_head_running", sTempRunning);
					cvHead.put("transfer_head_get_running", sTempRunning);
					cvHead.put("transfer_head_month", sMonth);
					cvHead.put("transfer_head_year", sYear);
					cvHead.put("transfer_head_tid",sXSacttaxId);
					cvHead.put("my_transfer_new_or_view","V");
					cvHead.put("s_addchgdelcancel", "");

					String sInvoicNumber =  stransferref;
					cvHead.put("s_transfer_head_inumber", sInvoicNumber);
					cvHead.put("s_code_inumber", sInvoicNumber);

					cvHead.put("s_orgcode", _Global.getOrgCode());
					cvHead.put("s_company", _Global.getCompanyCode());
					cvHead.put("s_cuacc", _Global.getUserEmail());
					cvHead.put("s_activity_name",this.getClass().getSimpleName());
					cvHead.put("s_docdate", sXSactDate);
					
					String sTransferDate = sXSactDate.substring(0, 10);
					
					cvHead.put("transfer_head_date_report", sTransferDate);

					cvHead.put("s_ref_number",((EditText) findViewById(R.id.editRefNo)).getText().toString().trim());

					// The draft's _id and image-data columns are removed so they are not copied
					// into the saved head.
					cvHead.remove("_id");
					cvHead.remove("pos_head_main_image_data");
					cvHead.remove("pos_head_customer_image_data");
					cvHead.remove("pos_head_transfer_image_data");

					// The TRI head is inserted before the TRM head. A failure returns at once, so
					// no TRM head is written and the draft is not cleared.
					if (!sCustName1.isEmpty()) {
						
						i = genTriHeader(sITriNumber, iRunningNumber1, sXSactDate, sTransferDate, sInvoicNumber, sActiveHeadGID, cvHead, sActiveTRIHeadGID);
						if(i <= 0){
							return i;
						}
						
						// A successful TRI or TRX head links its number and GID onto the TRM head,
						// so the TRM document records the documents it produced.
						cvHead.put("s_transfer_head_tri_number", sITriNumber);
						cvHead.put("s_transfer_head_tri_gid", sActiveTRIHeadGID);
						
					}
					
					
					if (!sCustName2.isEmpty()) {
						
						i = genTrxHeader(sITrxNumber, iRunningNumber, sXSactDate, sTransferDate, sInvoicNumber, sActiveHeadGID, cvHead, sActiveTRXHeadGID);
						if(i <= 0){
							return i;
						}
						
						cvHead.put("s_transfer_head_trx_number", sITrxNumber);
						cvHead.put("s_transfer_head_trx_gid", sActiveTRXHeadGID);
						
					}
					
					// Both sides filled gives mode "sale2sale", in which the sale manager and then
					// the destination sale must approve. One side only gives mode "warehouse", in
					// which the sale manager, the warehouse manager and logistics each wait.
					// ReloadAllItems and onClickApprove read these columns.
					if(!sCustName1.isEmpty() && !sCustName2.isEmpty()){
						cvHead.put("s_transfer_head_approve_status_sale","");
						cvHead.put("s_transfer_head_wait_approve_sale", "1");
						
						cvHead.put("s_transfer_head_approve_status_dest_sale","");
						cvHead.put("s_transfer_head_wait_approve_dest_sale", "1");
						
						cvHead.put("s_transfer_head_approve_mode","sale2sale");
					}else{
						cvHead.put("s_transfer_head_approve_status_sale","");
						cvHead.put("s_transfer_head_wait_approve_sale", "1");
						
						cvHead.put("s_transfer_head_approve_status_warehouse","");
						cvHead.put("s_transfer_head_wait_approve_warehouse", "1");
						
						cvHead.put("s_transfer_head_approve_status_logistic","");
						cvHead.put("s_transfer_head_wait_approve_logistic", "1");
						
						cvHead.put("s_transfer_head_approve_mode","warehouse");
					}
					
					cvHead.put("s_transfer_head_approve_all_status","");
					
					// Every new document first goes to a "Sale manager" of the user's own
					// organisation, with the user as source and origin.
					cvHead.put("s_dest_role","Sale manager");
					cvHead.put("s_dest_orgcode", _Global.getOrgCode());
					
					cvHead.put("s_source_cuacc", _Global.getUserEmail());
					cvHead.put("s_source_orgcode", _Global.getOrgCode());
					
					cvHead.put("s_origin_cuacc", _Global.getUserEmail());
					cvHead.put("s_origin_orgcode", _Global.getOrgCode());

					cvHead.put("s_gid",sActiveHeadGID); 

					// The TRM head insert result decides success. On success the "UseTRMRuning"
					// flag is set, so ResetXSactRunning no longer raises the running number to the
					// stored floor. A result of -1000 means a duplicate document number, shown as
					// a Thai toast.
					i = (int) polog.InsertPosHead(stransferref, cvHead);
					if (i > 0) {
						SharedPreferences preferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("UseTRMRuning", true);
						editor.commit();
					} else if (i == -1000) {
						Toast.makeText(getApplicationContext(), "มีเลขเอกสารซ้ำกรุณาลองใหม่อีกครั้งหรืออออกเข้าแอปใหม่ 3", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// NO items saved in POS
				Toast.makeText(getApplicationContext(),
						R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			}

			// Only a fully successful save clears the draft tables and closes the screen.
			if (i > 0) {

				// Remove all items
				ResetItems();

				Toast.makeText(getApplicationContext(), "Saving",Toast.LENGTH_LONG).show();
				finish();
			}



			return i;
		}else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			return 0;
		}
	}
	
	/**
	 * Blocks saving when the last drawn total is 0, or when both account texts are empty. One
	 * filled side is enough.
	 */
	private boolean ValidateInput() {
		TextView taxtCustName1 = (TextView) findViewById(R.id.txtCusNameIn);
		TextView taxtCustName2 = (TextView) findViewById(R.id.txtCusNameOut);

		String sCustName1 = taxtCustName1.getText().toString().trim();
		String sCustName2 = taxtCustName2.getText().toString().trim();
		if (dSumQty == 0) {
			Toast.makeText(this, "จำนวนขอโอนต้องมากกว่า 0", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(sCustName1.isEmpty() && sCustName2.isEmpty()){
			Toast.makeText(this, "Sale ว่างทั้งโอนออก โอนเข้าไม่ได้", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Removes every row and redraws from the database, so row positions and tags always start
	 * again at 1.
	 */
	private void RefreshAllItems() {
		// Delete All rows from Invoice
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		tl.removeAllViews();

		
		ReloadAllItems();
		 
	}
	
	/**
	 * Redraws the item table. View mode also fills the header from the saved head row and works
	 * out whether to show the approval bar. Edit mode draws the draft items with delete icons and
	 * database row ids.
	 */
	private void ReloadAllItems() {
		bCheckAllItem = false;
		 
		// The approval bar is hidden on every redraw and shown again only when one of the role
		// checks below passes.
		LinearLayout onClickApprove = (LinearLayout) findViewById(R.id.llApprove);
		onClickApprove.setVisibility(LinearLayout.GONE);
		if (_Global.boolPageViewOnly) {
			dbTransferStock pos = new dbTransferStock(this);
			// The internal number and date are read from the view cursor as it is returned, before
			// any move. The date is converted to the input format for the date view.
			Cursor crs = pos.getPOSItemsView();
			String sInumber  = crs.getString(crs.getColumnIndex("s_transfer_item_head_internal_number"));
			String sDocDate = crs.getString(crs.getColumnIndex("s_docdate"));
			sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
			((TextView) findViewById(R.id.textXSactDate)).setText(sDocDate);
	
			Cursor crsPosHead = pos.getPOSHead();
			int icountHead = 0;
			if (crsPosHead != null) {
				icountHead = crsPosHead.getCount();
				crsPosHead.moveToFirst();
			}
	
			if (icountHead > 0) {
		
				String sBook  = crsPosHead.getString(crsPosHead.getColumnIndex("s_book"));
				// Strips the "@" that SaveTransaction put in front of the book. The running view
				// then gets the part of the internal number after "/".
				sBook = sBook.replace("@", "");
				
				String sRef  = crsPosHead.getString(crsPosHead.getColumnIndex("s_ref_type"));
				
				((EditText) findViewById(R.id.editRefNo)).setText(crsPosHead.getString(crsPosHead.getColumnIndex("s_ref_number")));
				
				((TextView) findViewById(R.id.textRefType)).setText(sRef);
				((TextView) findViewById(R.id.textXSactBook)).setText(sBook);
				((TextView) findViewById(R.id.textXSactRunning)).setText(sInumber.substring(sInumber.indexOf("/") + 1));
					
				
				String sHeadCuaccIn = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_cuacc_in"));			
				String sHeadCuaccOut = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_cuacc_out"));
				String sOriginCuacc = crsPosHead.getString(crsPosHead.getColumnIndex("s_origin_cuacc"));			
				TextView taxtCustName2 = (TextView) findViewById(R.id.txtCusNameOut);
				((TextView) findViewById(R.id.txtCusNameIn)).setText(sHeadCuaccIn);
				taxtCustName2.setText(sHeadCuaccOut);
				
				// The null checks come after setText so the isEmpty tests that tick the check
				// boxes cannot throw.
				if(sHeadCuaccIn == null){
					sHeadCuaccIn ="";
				}
				
				if(sHeadCuaccOut == null){
					sHeadCuaccOut ="";
				}
				
				CheckBox checkIn = (CheckBox)findViewById(R.id.txtDeafultIn);
				CheckBox checkOut = (CheckBox)findViewById(R.id.txtDeafultOut);
				
				if (sHeadCuaccIn.isEmpty()) {
					checkIn.setChecked(false);
				}else{
					checkIn.setChecked(true);
				}
				
				if (sHeadCuaccOut.isEmpty()) {
					checkOut.setChecked(false);
				}else{
					checkOut.setChecked(true);
				}
				
				// Roles come from the "s_user_role_role" cookie. For each role the user holds, the
				// bar is shown when that role's status is still empty and its waiting flag is "1".
				// A user with several roles can have several flags set.
				dbCookies	cookie = new dbCookies(this);
				String myRoles = cookie.getString("s_user_role_role","");
				if(cookie.IsThisPosition(myRoles, "Sale manager")){
					String sStatus = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_approve_status_sale"));
					String sStatusWaiting = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_wait_approve_sale"));
					
					if(sStatus == null){
						sStatus = "";
					}
					
					if(sStatusWaiting == null){
						sStatusWaiting = "";
					}
					
					if(sStatus.isEmpty() && sStatusWaiting.equalsIgnoreCase("1")){
						onClickApprove.setVisibility(LinearLayout.VISIBLE);
						isApproveSale = true;
					}
				}
				
				if(cookie.IsThisPosition(myRoles, "Warehouse manager")){
					String sStatus = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_approve_status_warehouse"));
					String sStatusWaiting = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_wait_approve_warehouse"));

					if(sStatus == null){
						sStatus = "";
					}
					
					if(sStatusWaiting == null){
						sStatusWaiting = "";
					}
					
					if(sStatus.isEmpty() && sStatusWaiting.equalsIgnoreCase("1")){
						onClickApprove.setVisibility(LinearLayout.VISIBLE);
						isApproveWH = true;
					}
					
				}
				
				if(cookie.IsThisPosition(myRoles, "Logistic")){
					String sStatus = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_approve_status_logistic"));
					String sStatusWaiting = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_wait_approve_logistic"));
					
					if(sStatus == null){
						sStatus = "";
					}
					
					if(sStatusWaiting == null){
						sStatusWaiting = "";
					}
					
					if(sStatus.isEmpty() && sStatusWaiting.equalsIgnoreCase("1")){
						onClickApprove.setVisibility(LinearLayout.VISIBLE);
						isApproveLosistic = true;
					}
				}
				
				// The destination-sale step applies only to a "team sale" user who is the
				// document's current s_dest_cuacc.
				String sDestcuacc =  crsPosHead.getString(crsPosHead.getColumnIndex("s_dest_cuacc"));
				
				if(sDestcuacc == null){
					sDestcuacc ="";
				}
				
				if(cookie.IsThisPosition(myRoles,"team sale") && sDestcuacc.equalsIgnoreCase(_Global.getUserEmail())){
					String sStatus = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_approve_status_dest_sale"));
					String sStatusWaiting = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_wait_approve_dest_sale"));
					
					if(sStatus == null){
						sStatus ="";
					}
					
					if(sStatusWaiting == null){
						sStatusWaiting ="";
					}
					
					if(sStatus.isEmpty() && sStatusWaiting.equalsIgnoreCase("1")){
						onClickApprove.setVisibility(LinearLayout.VISIBLE);
						isApproveDestSale = true;
					}
				}
				
				
				
				String pos_head_transfer_gperson_code = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_gperson_code"));
				String pos_head_transfer_gperson_name = crsPosHead.getString(crsPosHead.getColumnIndex("s_transfer_head_gperson_name"));
				
				TextView te3 = (TextView) findViewById(R.id.textCusCode);
				TextView te4 = (TextView) findViewById(R.id.textCusName);
				
				te3.setText(pos_head_transfer_gperson_code);
				te4.setText(pos_head_transfer_gperson_name);
				
				cookie.close();
		      
			
				// This cursor is the one opened at the top of the view branch. moveToFirst is
				// called here before the rows are drawn.
				int iCountRow = 0;
				if (crs != null) {
					iCountRow = crs.getCount();
					crs.moveToFirst();
				}
				
				if(iCountRow > 0){
					LayoutInflater mInflater = getLayoutInflater();
					TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
					
					dSumQty = 0;
					
					RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
					rlitemHint.setVisibility(View.GONE);
					
					for (int i = 0; i < iCountRow; i++) {
					
						// Inflate your row "template" and fill out the fields.
						TableRow row = (TableRow) mInflater.inflate(R.layout.tablerow_trm_stock_item, tlInvItems,false);
						// The tag is the next 1-based position (child count + 1). Because the
						// table was just emptied and rows are added in order, the tag equals the
						// row's index + 1, which is what deleteItem and onClickItemDetails rely
						// on.
						row.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						
						String s = crs.getString(crs.getColumnIndex("s_transfer_item_barcode"));
						String s1 = crs.getString(crs.getColumnIndex("s_transfer_item_code"));
						
						// The visible first column falls back to the product code when the barcode
						// is empty. The raw barcode and code are kept in the hidden textValBarcode
						// and textValCode fields.
						if(s.isEmpty()){
							s = s1;
						}
						
						TextView tv2 = (TextView) row.findViewById(R.id.textValBarcode);
						TextView tv3 = (TextView) row.findViewById(R.id.textValCode);
						
						tv2.setText(crs.getString(crs.getColumnIndex("s_transfer_item_barcode")));
						tv3.setText(crs.getString(crs.getColumnIndex("s_transfer_item_code")));
						
						TextView tvBarCode = (TextView) row.findViewById(R.id.textItemBarcode);
						
						tvBarCode.setText(s);
						tvBarCode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

						TextView tvProductName = (TextView) row.findViewById(R.id.textItemName);
						tvProductName.setText(crs.getString(crs.getColumnIndex("s_transfer_item_name")));
						tvProductName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						
						TextView tvUnitValue = (TextView) row.findViewById(R.id.textUnitname);
						tvUnitValue.setText(crs.getString(crs.getColumnIndex("s_unitm_name")));
						tvUnitValue.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

						TextView tvQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
						tvQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						
						TextView tvAmount = (TextView) row.findViewById(R.id.textItemAmt);
						tvAmount.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						
						TextView tvCurrency = (TextView) row.findViewById(R.id.textCurrency);
						String sCurrencyValue = _Global.getXSactBookCurrencyCode();
						tvCurrency.setText(sCurrencyValue);

						double dQty = crs.getDouble(crs.getColumnIndex("s_transfer_item_qty"));
						double dPrice = crs.getDouble(crs.getColumnIndex("s_transfer_item_price"));
						
						// Only the quantity is shown. The amount and currency are blanked a few
						// lines below, after the currency code was set.
						tvQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty));
						
						TextView tv1 = (TextView) row.findViewById(R.id.textItemBarcode);
						ImageView deleteItem=(ImageView)row.findViewById(R.id.imageDeleteItem);
						
						// Always true in this branch. Rows are drawn read-only: black text and no
						// delete icon.
						if(_Global.boolPageViewOnly){
							tv1.setTextColor(Color.BLACK);
							tvProductName.setTextColor(Color.BLACK);
							tvQtyAndPrice.setTextColor(Color.BLACK);
							deleteItem.setVisibility(View.GONE);
						}
						
						tvAmount.setText("");
						tvCurrency.setText("");
		
					
						AddItemNumber(row);
		
						// Add the TableRows to the TableLayout
						tlInvItems.addView(row);
		
						// Calculate Sum Qty
						dSumQty += dQty;
		
						crs.moveToNext();
					}
					
					// The view-mode total is written only when there are rows, while edit mode
					// writes it even when it is 0.
					TextView tvTotalQty = (TextView) findViewById(R.id.textSumQty);
					tvTotalQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
				}else{
					RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
					rlitemHint.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Edit mode draws the draft items (getPOSItems) with delete icons and their database
			// _id.
			dbTransferStock pos = new dbTransferStock(this);
			Cursor crs = pos.getPOSItems();
	
			int iCountRow = 0;
			if (crs != null) {
				iCountRow = crs.getCount();
				crs.moveToFirst();
			}
	
			if (iCountRow > 0) {
			
				LayoutInflater mInflater = getLayoutInflater();
				TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
				
				dSumQty = 0;
				
				RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
				rlitemHint.setVisibility(View.GONE);
				
				for (int i = 0; i < iCountRow; i++) {
				
					// Inflate your row "template" and fill out the fields.
					TableRow row = (TableRow) mInflater.inflate(R.layout.tablerow_trm_stock_item, tlInvItems,false);
					row.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					
					String s = crs.getString(crs.getColumnIndex("s_transfer_item_barcode"));
					String s1 = crs.getString(crs.getColumnIndex("s_transfer_item_code"));
					
					if(s.isEmpty()){
						s = s1;
					}
					
					TextView tv2 = (TextView) row.findViewById(R.id.textValBarcode);
					TextView tv3 = (TextView) row.findViewById(R.id.textValCode);
					
					tv2.setText(crs.getString(crs.getColumnIndex("s_transfer_item_barcode")));
					tv3.setText(crs.getString(crs.getColumnIndex("s_transfer_item_code")));
					
					TextView tvBarCode = (TextView) row.findViewById(R.id.textItemBarcode);
					
					tvBarCode.setText(s);
					tvBarCode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					TextView tvProductName = (TextView) row.findViewById(R.id.textItemName);
					tvProductName.setText(crs.getString(crs.getColumnIndex("s_transfer_item_name")));
					tvProductName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					
					TextView tvUnitValue = (TextView) row.findViewById(R.id.textUnitname);
					tvUnitValue.setText(crs.getString(crs.getColumnIndex("s_unitm_name")));
					tvUnitValue.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					TextView tvQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
					tvQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					
					TextView tvAmount = (TextView) row.findViewById(R.id.textItemAmt);
					tvAmount.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					
					TextView tvCurrency = (TextView) row.findViewById(R.id.textCurrency);
	
					double dQty = crs.getDouble(crs.getColumnIndex("s_transfer_item_qty"));
					double dPrice = crs.getDouble(crs.getColumnIndex("s_transfer_item_price"));
					
					tvQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty));
					tvAmount.setText("");
					tvCurrency.setText("");

					String itemId  = crs.getString(crs.getColumnIndex("_id"));
					// The hidden row id is the draft row's _id, which deleteItem reads to delete
					// the right record.
					TextView tv4 = (TextView) row.findViewById(R.id.txtRowID);
					tv4.setText(itemId);
					
					AddItemNumber(row);
					
					// Calculate Sum Qty
					dSumQty += dQty;
					
					ImageView deleteItem=(ImageView)row.findViewById(R.id.imageDeleteItem);
					// The delete icon carries the same position tag, which onClickDeleteItem
					// parses.
					deleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					
					
					setupItem(row,s1);

					// Add the TableRows to the TableLayout
					tlInvItems.addView(row);
					
	
					crs.moveToNext();
				}
			}else{
				RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
				rlitemHint.setVisibility(View.VISIBLE);
			}
			
			// Written on every edit-mode redraw, so an empty draft shows a total of 0.
			TextView tvTotalQty = (TextView) findViewById(R.id.textSumQty);
			tvTotalQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
			 
		}
	}
	
	/**
	 * Shows the row's tag as its number. For example, tag "3" is shown as "3.".
	 */
	public void AddItemNumber(View v)
	{
		String num = (String)v.getTag();
		TextView tvItemNo =(TextView)v.findViewById(R.id.textItemNum);
		tvItemNo.setText(num + ".");
	}

	/**
	 * Edit mode shows the edit menu with the refresh and lock items hidden. View mode shows the
	 * print menu with print and cancel visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (!_Global.boolPageViewOnly) {
			getMenuInflater().inflate(R.menu.menu_edit, menu);
			this.menu = menu;
			menu.findItem(R.id.action_refresh).setVisible(false);

			menu.findItem(R.id.action_lock).setVisible(false);
		} else {
			getMenuInflater().inflate(R.menu.menu_print, menu);
			menu.findItem(R.id.action_print).setVisible(true);
			menu.findItem(R.id.action_cancel).setVisible(true);

		}


		return true;
	}

	/**
	 * "Done" saves; "cancel" cancels or closes a viewed document; "print" opens the print slip.
	 * Handled items return true early, and the rest fall through to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		if (id == R.id.action_about) {
			return true;
		}

		if (id == R.id.action_done) {
			if (!_Global.boolPageViewOnly) {

				// Saving stops quietly when the automatic-time check fails or the input is
				// invalid; both checks give their own feedback.
				if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
					return true;
				}
				
				if (!ValidateInput()) {
					return true;
				}

				dbCompany xsact = new dbCompany(this);

				String sCompanyStartDateSystem = xsact.getStartDateSystem();

				xsact.close();

				String sTxtDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
				String sXSactDate = _Global.toDbDateFormat(sTxtDate, null, null);

				ValidateFuction vf = new ValidateFuction(this);
				// True when the company's system start date is before the document date. The user
				// is then asked whether to check stock first: yes runs RequestQtyFromServer, which
				// saves only after a good stock check; no saves at once. Otherwise warrningDate
				// asks for confirmation.
				if (vf.date1BeforDate2(sCompanyStartDateSystem, sXSactDate)) {

					int resourceIds = R.layout.alert_dialog_warning;
					LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View mLayoutView = inflater.inflate(resourceIds, null);
					AlertWarningDialog dw = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", mLayoutView);
					dw.setsDetail1("ต้องการเช็คสต๊อคใช่หรือไม่");
					dw.setShowImage(false);
					dw.setTextFromDb();
					dw.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							RequestQtyFromServer();
						}
					});

					dw.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SaveTransaction();
							dialog.dismiss();
						}
					});
					dw.show();
				} else {
					warrningDate();
				}


			} else {
				Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

			}
			return true;

		} else if (id == R.id.action_refresh) {

			// Starts a stock check without saving first. The edit menu hides this item.
			RequestQtyFromServer();

		} else if (id == R.id.action_cancel) {
			 
			// Cancel works only in view mode. It reads the head's request, reference and action
			// flags, treating null as "0" or "", and opens the dialog only when getPosByGID
			// returns status "50".
			if(_Global.boolPageViewOnly){
				dbTransferStock pos = new dbTransferStock(this);
				
				Cursor crsActive = pos.getPOSHead();
				int icount = crsActive.getCount();
				
				if (icount > 0 && crsActive != null) {
					crsActive.moveToFirst();
					String sInumber  = crsActive.getString(crsActive.getColumnIndex("s_transfer_head_inumber"));
					final String sHeadGID = crsActive.getString(crsActive.getColumnIndex("s_gid"));

					String sReqCancel = crsActive.getString(crsActive.getColumnIndex("s_req_cancel"));
					String sReqClose = crsActive.getString(crsActive.getColumnIndex("s_req_closed"));
					String sRefList = crsActive.getString(crsActive.getColumnIndex("s_ref_by_list"));
					String sACDC = crsActive.getString(crsActive.getColumnIndex("s_addchgdelcancel"));
					
					if(sReqCancel == null){
						sReqCancel = "0";
					}
					
					if(sReqClose == null){
						sReqClose = "0";
					}


					
					if(sRefList == null){
						sRefList = "";
					}
					
					if(sACDC == null){
						sACDC = "";
					}
					

					String sDocumnetStatus = pos.getPosByGID(crsActive.getString(crsActive.getColumnIndex("s_gid")));

					crsActive.close();

					if(sDocumnetStatus == null){
						sDocumnetStatus = "";
					}

					if(sDocumnetStatus.equalsIgnoreCase("50")){

						String sDocumentDetails = "";
						String sBtYesLabel = ctx.getString(android.R.string.yes);

						// The message depends on the state. An already closed or cancelled
						// document only gets a notice. A document that other documents refer to
						// can only be closed, so its yes button reads "ปิด". Any other document is
						// offered a cancel.
						if(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")){
							sDocumentDetails = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
						}else if(!sRefList.isEmpty()){
							sDocumentDetails = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
							sBtYesLabel = "ปิด";
						}else{
							sDocumentDetails = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";


						}

						// A pending cancel or close request with no action yet gets a "cannot
						// cancel" message. sACDC is forced to "close" so the yes button does
						// nothing.
						if( sACDC.isEmpty() && ( sReqCancel.equalsIgnoreCase("1") || sReqClose.equalsIgnoreCase("1") )){
							sDocumentDetails = "เอกสารนี้ไม่สามารถยกเลิกได้";
							sACDC = "close";
						}

						int resourceIds = R.layout.alert_dialog_warning;
						LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View mLayoutView = inflater.inflate(resourceIds, null);
						AlertWarningDialog dw = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", mLayoutView);
						dw.setsDetail1(sDocumentDetails);
						dw.setShowImage(false);
						dw.setTextFromDb();

						final String sACDC2 = sACDC;
						final String sRefList2 = sRefList;
						dw.setPositiveButton(sBtYesLabel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								// Already closed or cancelled: the yes button returns without
								// changing anything.
								if(sACDC2.equalsIgnoreCase("close") || sACDC2.equalsIgnoreCase("cancel")){
									return;
								}


								String sCloseState = "close";

								dbTransferStock pos = new dbTransferStock(ctx);

								// A document that is referred to is closed; any other is
								// cancelled. The chosen word is returned to the caller in the
								// "status" extra with RESULT_OK.
								if(!sRefList2.isEmpty()){
									pos.ClosePosGID(sHeadGID);
								}else{
									pos.CancelPosGID(sHeadGID);
									sCloseState = "cancel";
								}

								getIntent().putExtra("status", sCloseState);
								setResult(RESULT_OK, getIntent());
								finish();

							}
						});

						dw.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dw.show();
					}
				} else {
					// No head row: the document is treated as still uploading, and only an
					// information dialog is shown.
					String sDocumentDetails = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
					String sBtYesLabel = ctx.getString(android.R.string.yes);

					int resourceIds = R.layout.alert_dialog_warning;
					LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View mLayoutView = inflater.inflate(resourceIds, null);
					AlertWarningDialog dw = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", mLayoutView);
					dw.setsDetail1(sDocumentDetails);
					dw.setShowImage(false);
					dw.setTextFromDb();

					dw.setPositiveButton(sBtYesLabel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					dw.show();
				}
			}
		}else if(id == R.id.action_print){
			// Opens the print slip. loadFileFromserver does not use the document type or file type
			// passed here.
			loadFileFromserver(3, "pdf");
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * In view mode it starts PrintSlipTranStockActivity, naming this activity class, and closes
	 * this screen. It always returns true.
	 */
	private boolean loadFileFromserver(int iDocType, String sFileType) {
		
		if(_Global.boolPageViewOnly){
			String className = ctx.getClass().getName();

			Intent intent = new Intent(ctx, PrintSlipTranStockActivity.class);
			intent.putExtra("s_activity_name", className);
			
			startActivity(intent);

			finish();
		}
		
		return true;
	}
	
	/**
	 * Opens the details of a tapped row. The row is the tapped view's grandparent, and its tag
	 * gives the position. Edit mode collects the row's texts and the product's stock figures from
	 * dbProduct and opens ItemDetailsDialog. View mode only shows a read-only message dialog.
	 */
	public void onClickItemDetails(View view) {
        if(!_Global.boolPageViewOnly){
            // The tapped view must sit two levels inside the TableRow, because the cast to
            // TableRow relies on it.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

		// Open EditItem Details Dialog
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message mesg) {
				RefreshAllItems();
			}
		};

		// getChildAt(position - 1) finds the row. The values are read from the row's hidden raw
		// fields, not from the display column.
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);

		TextView tvBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
		TextView tvProdName = (TextView) tr.findViewById(R.id.textItemName);
		TextView tvQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
		TextView tvUnit = (TextView) tr.findViewById(R.id.textUnitname);
		TextView tvValueBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
		TextView tvValuCode = (TextView) tr.findViewById(R.id.textValCode);

		String barcode = tvValueBarcode.getText().toString().trim();
		String code = tvValuCode.getText().toString().trim();
		String name = tvProdName.getText().toString().trim();
		String qty = String.valueOf(tvQty.getText());
		String unit = tvUnit.getText().toString().trim();

		dbProduct pro = new dbProduct(ctx);

		Cursor crsTemp = pro.getProductByCode(code);
		String sUnitM = "";
		double dStockOrg = 0, dStockShop = 0, dStockUser = 0;
		String sTypeProd = "";
		String sStockOrgStatus = "", sStockShopStatus = "", sStockUserStatus = "";

		// When the product code is not found locally, the stock figures stay 0 and the unit, type
		// and status stay "". The dialog then hides its stock panels, because the type is empty.
		if (crsTemp != null) {
			crsTemp.moveToFirst();
			if (crsTemp.getCount() > 0) {
				sUnitM = crsTemp.getString(crsTemp.getColumnIndex("s_gprod_unitm"));
				dStockOrg = crsTemp.getDouble(crsTemp.getColumnIndex("gprod_qty_by_org"));
				dStockShop = crsTemp.getDouble(crsTemp.getColumnIndex("gprod_qty_by_shop"));
				dStockUser = crsTemp.getDouble(crsTemp.getColumnIndex("gprod_qty_by_cuacc"));
				sStockOrgStatus = crsTemp.getString(crsTemp.getColumnIndex("gprod_qty_org_status"));
				sStockShopStatus = crsTemp.getString(crsTemp.getColumnIndex("gprod_qty_shop_status"));
				sStockUserStatus = crsTemp.getString(crsTemp.getColumnIndex("gprod_qty_cuacc_status"));
				sTypeProd = crsTemp.getString(crsTemp.getColumnIndex("s_gprod_type"));

				if (sStockOrgStatus == null)
					sStockOrgStatus = "";
				if (sStockShopStatus == null) {
					sStockShopStatus = "";
				}

				if (sStockUserStatus == null) {
					sStockUserStatus = "";
				}
			}
			crsTemp.close();
		}
		pro.close();

		Bundle bd = new Bundle();
		bd.putString(BD_BARCODE, barcode);
		bd.putString(BD_PDNAME, name);
		// The edit dialog gets price "0", because transfer rows show no price.
		bd.putString(BD_PRICE, "0");
		bd.putString(BD_QTY, qty);
		bd.putString(BD_UNIT, unit);
		bd.putString(BD_CODE, code);
		bd.putString(BD_STOCK_UNIT, sUnitM);
		bd.putString(BD_STOCK_ORG_QTY, CsgProviderHelper.Format(1, dStockOrg));
		bd.putString(BD_STOCK_SHOP_QTY, CsgProviderHelper.Format(1, dStockShop));
		bd.putString(BD_STOCK_USER_QTY, CsgProviderHelper.Format(1, dStockUser));

		bd.putString(BD_STOCK_ORG_STATUS, sStockOrgStatus);
		bd.putString(BD_STOCK_SHOP_STATUS, sStockShopStatus);
		bd.putString(BD_STOCK_USER_STATUS, sStockUserStatus);

		bd.putString(BD_TYPE_PROD, sTypeProd);

		getItemDetailsDialog(bd);
            
		}else{
			intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

			// Open EditItem Details Dialog
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message mesg) {
					RefreshAllItems();
				}
			};

			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
			TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);

			TextView tvBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
			TextView tvProdName = (TextView) tr.findViewById(R.id.textItemName);
			TextView tvQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
			TextView tvUnit = (TextView) tr.findViewById(R.id.textUnitname);
			TextView tvValueBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
			TextView tvValuCode = (TextView) tr.findViewById(R.id.textValCode);
			
			String barcode = tvValueBarcode.getText().toString().trim();
			String code = tvValuCode.getText().toString().trim();
			String name = tvProdName.getText().toString().trim();
			String qty = String.valueOf(tvQty.getText());
			// When the quantity text has the form "qty @ price", the qty is the text before " @"
			// and the price is the text after '@'.
			String price = "";
			// For example, "2 @ 15.00" gives price "15.00" and qty "2". The text before "@" minus
			// one character is trimmed, which removes the space.
			if (qty.indexOf("@") > 0) {
				price = qty.substring(qty.indexOf("@") + 1).trim();
				qty = qty.substring(0, qty.indexOf("@") - 1).trim();
			}
			String unit = tvUnit.getText().toString().trim();
			
			
			Bundle bd = new Bundle();
			bd.putString(BD_BARCODE, barcode);
			bd.putString(BD_PDNAME, name);
			bd.putString(BD_PRICE, price);
			bd.putString(BD_QTY, qty);
			bd.putString(BD_UNIT, unit);
			bd.putString(BD_CODE, code);
			
			ViewItemDetails(bd);
		}
	}
	
	/**
	 * Shows the row's barcode, code, name, price, quantity and unit in a plain dialog with one OK
	 * button.
	 */
	private void ViewItemDetails(Bundle bd) {
		
		String barcode = bd.getString(BD_BARCODE);
		String code= bd.getString(BD_CODE);
		String pdName = bd.getString(BD_PDNAME);
		String price = bd.getString(BD_PRICE);
		String qty = bd.getString(BD_QTY);
		String unit = bd.getString(BD_UNIT);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Item Detail");

		StringBuilder sb = new StringBuilder();

		sb.append("Barcode : " + barcode).append("\n");
		sb.append("Code : " + code).append("\n");
		sb.append("Product : " + pdName).append("\n");
		sb.append("Price : " + price).append("\n");
		sb.append("QTY : " + qty).append("\n");
		sb.append("UNIT : " + unit);

		dialog.setMessage(sb.toString());
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Removes any fragment already tagged "dialog" before showing the new one under the same tag,
	 * so only one item dialog is open. The transaction is added to the back stack.
	 */
	private void getItemDetailsDialog(Bundle bd) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();

		Fragment prev = getFragmentManager().findFragmentByTag("dialog");

		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ItemDetailsDialog newFragment;
		newFragment = ItemDetailsDialog.newInstance(1,android.R.style.Theme_Holo_Light_Dialog, bd);
		newFragment.show(ft, "dialog");
	}
	
	/**
	 * Works out the next TRM running number and shows the ref type, book, date and running number
	 * in the header. When any of the three stored floors in "DocRuning" is missing, it also asks
	 * the server for the latest numbers, and requestData calls this method again once they arrive.
	 * Otherwise, until a TRM has been saved ("UseTRMRuning"), the local number is raised to at
	 * least the stored floor + 1.
	 */
	private void ResetXSactRunning() {

		dbCookie xsact = new dbCookie(this);
		CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

		strToday = _Global.CurrentInputDate(0);
		
		// Get XSactSuffix
		strXSactSuffix = _Global.getXSactSuffix();

		// Get RefType
		strMobilePosRefType = "TRM";

		// Get Book
		strXSactBook = xsact.getXSactBook(strMobilePosRefType);

		dbTransferStock txHeads = new dbTransferStock(this);

		String sHwn = _Global.getHardwareNumber();

		// A hardware number of "--" is shown as "1" in the running text.
		if (sHwn.equalsIgnoreCase("--")) {
			sHwn = "1";
		}

		// Get Default Running
		String strInvoiceDefaultString = strMobilePosRefType + strXSactBook + "/" + "1";

		int iRunningNumber = txHeads.getXsactRunning(strInvoiceDefaultString, strXSactBook, strXSactSuffix);

		SharedPreferences prefs = getSharedPreferences("DocRuning", MODE_PRIVATE);
		// This branch starts the server request and then carries on with the local number, so the
		// header is drawn now and drawn again after the reply.
		if (prefs.getInt("TRMRuning", -1) == -1 || prefs.getInt("TRXRuning", -1) == -1 || prefs.getInt("TRIRuning", -1) == -1) {
			String sMobileRefType = xsact.getMobileRefType("BUY");
			// In this branch strXSactBook is replaced by the book of the "BUY" mobile ref type.
			// That book is shown in the header and used in the TRX and TRI numbers.
			strXSactBook = xsact.getXSactBook(sMobileRefType);
			String[] refList = _gb.sRefTypes;

			int j = 10;
			int k = refList.length;
			String sRefStr = "";
			// The loop starts at index 10 of _gb.sRefTypes. Because j is never 0, every
			// entry in sRefStr starts with a comma.
			for (; j < k; j++) {
				String ref = refList[j];
				String book = xsact.getXSactBook(sMobileRefType);

				if (j == 0) {
					sRefStr = ref + book + "/" + strXSactSuffix;
				} else {
					sRefStr += "," + ref + book + "/" + strXSactSuffix;
				}
			}
			requestData(sRefStr, strXSactSuffix);
		} else {

			if (!prefs.getBoolean("UseTRMRuning", false)) {
				// For example, a local value of 100003 and a stored floor of 100007 give 100008. A
				// local value of 100010 stays as it is.
				if (iRunningNumber <= prefs.getInt("TRMRuning", -1) + 1) {
					iRunningNumber = prefs.getInt("TRMRuning", -1) + 1;
				}
			}
		}
		
		// Values from 0 to 99999 are raised to 100001. For example, 5 becomes 100001, while 100000
		// and any negative value stay unchanged.
		if (iRunningNumber >= 0 && iRunningNumber < 100000) {
			iRunningNumber = 100001;
		}

		// The running text is the formatted number, "-", the suffix and the hardware number.
		// SaveTransaction splits it at "-" to recover both parts.
		String strXSactRunning = dfRunning.format(iRunningNumber) + "-" + strXSactSuffix + sHwn;
				
		// Show header details on the screen
		((TextView) findViewById(R.id.textXSactDate)).setText(strToday);

		TextView textRefType = (TextView) findViewById(R.id.textRefType);
		TextView textBook = (TextView) findViewById(R.id.textXSactBook);
		TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
		TextView textSuffix = (TextView) findViewById(R.id.textXSactSuffix);
		
		textRefType.setText(strMobilePosRefType);
		textBook.setText(strXSactBook);
		textRunning.setText(strXSactRunning);
		
	}
	
	
	/**
	 * Asks the server for the last document numbers of the given prefixes and suffix. It polls the
	 * waiter every 300 ms. When the waiter is complete, setRunning stores the result and
	 * ResetXSactRunning runs again. An error with the close flag set closes the activity; an error
	 * without it stops polling with no message. An empty secure key returns before any request.
	 */
	public void requestData(String sMRef, String sSuffix) {

		String secureKey = CsgProviderHelper.getSecureKey();
		if (secureKey.isEmpty()) {
			return;
		}
		JSONObject obj = new JSONObject();

		try {
			// A JSONException here is ignored, and whatever was put before it is still sent as the
			// payload.
			obj.put("s_cuacc", _Global.getUserEmail());
			obj.put("s_orgcode", _Global.getOrgCode());
		} catch (JSONException e) {
		}

		String sData = obj.toString();

		Bundle args = new Bundle();
		String gid = _Global.getGID("request");

		args.putString("s_prefix", sMRef);
		args.putString("xsact_suffix", sSuffix);

		args.putString("s_function", "s_get_last_doc_number_v2");
		args.putString("s_get_last_doc_number", sData);

		final RequestLiteCallWaitLiteResult waiter = new RequestLiteCallWaitLiteResult();
		waiter.DownloadingContinue(this,args,"รอค้นเลขที่เอกสาร",15);

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run()
			{

				if (waiter.isComplete) {
					JSONObject jobj = waiter.jResult;
					waiter.setRunning(jobj,getApplicationContext());
					ResetXSactRunning();
				} else {
					if (waiter.isError()) {
						if (waiter.isClose()) {
							finish();
						}
					}else{
						handler.postDelayed(this, 300);
					}
				}
			}
		});
	}
	
	
	/**
	 * Opens a date picker starting at today. The chosen date is accepted only within 60 days back
	 * and 7 days ahead of the current clock; outside that range the nearest limit is written
	 * instead and a Thai toast explains why. For example, picking 10 days ahead writes today + 7.
	 */
	public void onClickDate(View view) {
        if(!_Global.boolPageViewOnly){
		final TextView txtdate = (TextView) view;
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		Date nowd = _Global.ToDate1(strToday, null, null);

		DatePickerDialog dialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				Calendar newcal = Calendar.getInstance();
				newcal.set(Calendar.YEAR, year);
				newcal.set(Calendar.MONTH, monthOfYear);
				newcal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				Date dtmp = newcal.getTime();
				String sDate = _Global.toInputDateFormat(dtmp, null, null);
                
				String sDbDate = _Global.toDbDateFormat(sDate, null, null);
 
				Calendar calBeforDay = Calendar.getInstance();
				Calendar calAfterDay = Calendar.getInstance();
				
				// The limits are worked out from the clock each time a date is chosen, not from
				// strToday.
				calBeforDay.add(Calendar.DAY_OF_MONTH,-60);
                calAfterDay.add(Calendar.DAY_OF_MONTH,7);
				
		        Date date1 = calBeforDay.getTime();
		        Date date2 = calAfterDay.getTime();

				SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
				String sDateBefor = dateFormat.format(date1);
				String sDateAfter = dateFormat.format(date2);

				String sTempDateBefor = _Global.toDbDateFormat(sDateBefor, null, null);
				String sTempDateAfter = _Global.toDbDateFormat(sDateAfter, null, null);

				ValidateFuction vf = new ValidateFuction(ctx);
				// The first test checks the lower limit and the second the upper limit. Failing
				// the first writes the 60-days-back date; failing the second writes the
				// 7-days-ahead date.
				if(vf.date1BeforDate2(sTempDateBefor, sDbDate)){
					if(vf.date1BeforDate2(sDbDate, sTempDateAfter)){
						txtdate.setText(sDate);
					}else{
						txtdate.setText(sDateAfter);
						Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();				 		
					}
				}else{ 
					txtdate.setText(sDateBefor);
					Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
				}
     
				// The picked parts are stored, but the next open starts again from the current
				// clock.
				mDay = dayOfMonth;
				mMonth = monthOfYear;
				mYear = year;
			}

		}, mYear, mMonth, mDay);
		dialog.show();
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
	}
	 
	
	 
	/**
	 * Clears the global view-only flag, so the next screen opens in edit mode unless its caller
	 * sets the flag again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_Global.boolPageViewOnly = false;
	}
	
	
	/**
	 * Asks whether to save a document dated before the company's system start date. Yes saves
	 * anyway, no only closes the dialog, and "edit" opens Company2Activity.
	 */
	private void warrningDate() {
		View mLayoutView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
		AlertWarningDialog dw = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", mLayoutView);

		dw.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
		dw.setsHeader("Warrning");
		dw.setShowImage(false);
		dw.setTextFromDb();
		dw.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SaveTransaction();
			}
		});

		dw.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});


		dw.setNeutralButton("edit",new DialogInterface.OnClickListener(){
			 @Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
				startActivity(intent);
			 	dialog.cancel();
		   	}
	    });

		dw.show();
	}
	
	/**
	 * Clears the drawn rows and the running total, then resets the draft tables. Called only after
	 * a successful save.
	 */
	private void ResetItems() {
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		tl.removeAllViews();

		// Reset Total Qty to 0
		dSumQty = 0;

		dbTransferStock polog = new dbTransferStock(this);
		polog.resetTablesT();
	}
	
	/**
	 * Turns the shared item values into a TRX row (outgoing, s_iotype "O") and inserts it. It
	 * changes the caller's ContentValues and returns the insert result, where 0 or below means
	 * failure.
	 */
	private int SaveItemTRX(String sINumber, String sGID, ContentValues cvItems) {
		int i = -2;
		dbTransferTRX pos = new dbTransferTRX(ctx);
		cvItems.put("s_transfer_item_head_internal_number", sINumber);
		cvItems.put("s_head_gid", sGID);
		
		cvItems.put("s_iotype", 
				"O");
		
		i = pos.AddItemsInDb(sINumber, cvItems);

		return i;
	}
	
	/**
	 * The TRI version of SaveItemTRX: the row is marked incoming (s_iotype "I") and inserted into
	 * the TRI items.
	 */
	private int SaveItemTRI(String sINumber, String sGID, ContentValues cvItems) {
		int i = -2;
		dbTransferTRI pos = new dbTransferTRI(ctx);
		cvItems.put("s_transfer_item_head_internal_number", sINumber);
		cvItems.put("s_head_gid", sGID);
		
		cvItems.put("s_iotype", "I");
		
		i = pos.AddItemsInDb(sINumber, cvItems);

		return i;
	}
	
	/**
	 * The next TRI running number, found from the TRI table with the TRI book. Until a TRI head
	 * has been saved ("UseTRIRuning"), it is raised to at least the stored "TRIRuning" + 1.
	 * Results from 0 to 99999 are raised to 100001.
	 */
	private int getRunningTRI() {
		dbCookie xsact = new dbCookie(ctx);
		dbTransferTRI posHead = new dbTransferTRI(ctx);

		String strXSactSuffix = _Global.getXSactSuffix();
		String strXSactBook = xsact.getXSactBook("TRI");
		
		String sInvoiceDefaultString = "TRI" + strXSactBook + "/" + "1";
		int iINumberRunningNumber = posHead.getXsactRunning(sInvoiceDefaultString, strXSactBook, strXSactSuffix);

		SharedPreferences prefs = getSharedPreferences("DocRuning", MODE_PRIVATE);
		if (!prefs.getBoolean("UseTRIRuning", false)) {
			// With no stored floor, getInt returns -1, so the floor is 0 and any local value of 0
			// or more passes. The 0 to 99999 rule below then gives 100001.
			if (iINumberRunningNumber <= prefs.getInt("TRIRuning", -1) + 1) {
				iINumberRunningNumber = prefs.getInt("TRIRuning", -1) + 1;
			}
		}

		if (iINumberRunningNumber >= 0 && iINumberRunningNumber < 100000) {
			iINumberRunningNumber = 100001;
		}

		return iINumberRunningNumber;
	}
	
	/**
	 * The TRX version of getRunningTRI, using the TRX book, the "TRXRuning" floor and the
	 * "UseTRXRuning" flag.
	 */
	private int getRunningTRX() {
		dbCookie xsact = new dbCookie(ctx);
		dbTransferTRX posHead = new dbTransferTRX(ctx);

		String strXSactSuffix = _Global.getXSactSuffix();
		String strXSactBook = xsact.getXSactBook("TRX");
		
		String sInvoiceDefaultString = "TRX" + strXSactBook + "/" + "1";
		int iINumberRunningNumber = posHead.getXsactRunning(sInvoiceDefaultString, strXSactBook, strXSactSuffix);

		SharedPreferences prefs = getSharedPreferences("DocRuning", MODE_PRIVATE);
		if (!prefs.getBoolean("UseTRXRuning", false)) {
			if (iINumberRunningNumber <= prefs.getInt("TRXRuning", -1) + 1) {
				iINumberRunningNumber = prefs.getInt("TRXRuning", -1) + 1;
			}
		}

		if (iINumberRunningNumber >= 0 && iINumberRunningNumber < 100000) {
			iINumberRunningNumber = 100001;
		}

		return iINumberRunningNumber;
	}

	/**
	 * Builds and inserts the TRX head from scratch. Some fields are copied from the TRM head
	 * values (reference, book, accounts and customer fields), and the head is linked back to the
	 * TRM through its number and GID. The running number is formatted with dfRunning. Success sets
	 * "UseTRXRuning"; -1000 means a duplicate number and shows a Thai toast.
	 */
	private int genTrxHeader(String sInumber, int iRun, String sDocDate,String sReport ,String sTRMNum, String sTRMID, ContentValues cvHeadRef,	String sHeadGID) {
		int i = -2;
		ContentValues cvHead = new ContentValues();

		cvHead.put("s_ref_number", cvHeadRef.getAsString("s_ref_number"));
		cvHead.put("s_ref_type", "TRX");
		cvHead.put("s_hasret", "Y");
		cvHead.put("s_book", cvHeadRef.getAsString("s_book"));
		cvHead.put("my_transfer_new_or_view", "V");
		cvHead.put("s_addchgdelcancel", "");

		cvHead.put("s_transfer_head_inumber", sInumber);
		cvHead.put("s_code_inumber", sInumber);

		cvHead.put("s_orgcode", _Global.getOrgCode());
		cvHead.put("s_company", _Global.getCompanyCode());
		cvHead.put("s_cuacc", _Global.getUserEmail());

		cvHead.put("s_activity_name",this.getClass().getSimpleName());

		cvHead.put("s_docdate", sDocDate);

		cvHead.put("transfer_head_date_report", sReport);
		
		cvHead.put("s_transfer_head_trm_number", sTRMNum);
		cvHead.put("s_transfer_head_trm_gid", sTRMID);
		
		cvHead.put("xsact_suffix", strXSactSuffix);
		cvHead.put("s_transfer_head_running", dfRunning.format(iRun));
		cvHead.put("transfer_head_get_running", dfRunning.format(iRun));

		cvHead.put("s_transfer_head_cuacc_in",cvHeadRef.getAsString("s_transfer_head_cuacc_in"));
		cvHead.put("s_transfer_head_cuacc_out",cvHeadRef.getAsString("s_transfer_head_cuacc_out"));
		cvHead.put("s_transfer_head_gperson_code",cvHeadRef.getAsString("s_transfer_head_gperson_code"));
		cvHead.put("s_transfer_head_gperson_name",cvHeadRef.getAsString("s_transfer_head_gperson_name"));
		cvHead.put("s_transfer_head_gperson_branch",cvHeadRef.getAsString("s_transfer_head_gperson_branch"));
		cvHead.put("s_transfer_head_gperson_branch_name",cvHeadRef.getAsString("s_transfer_head_gperson_branch_name"));
		cvHead.put("s_transfer_head_gperson_taxid",cvHeadRef.getAsString("s_transfer_head_gperson_taxid"));
		
		cvHead.remove("_id");
 

		dbTransferTRX pos = new dbTransferTRX(ctx);

		cvHead.put("s_gid", sHeadGID);

		i = (int) pos.InsertPosHead(sInumber, cvHead);

		if (i > 0) {
			SharedPreferences preferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("UseTRXRuning", true);
			editor.commit();
		} else if (i == -1000) {
			Toast.makeText(getApplicationContext(), "มีเลขเอกสารซ้ำกรุณาลองใหม่อีกครั้งหรืออออกเข้าแอปใหม่ 1", Toast.LENGTH_SHORT).show();
		}

		return i;
	}
	
	/**
	 * Builds and inserts the TRI head the same way as genTrxHeader, with ref type "TRI". Success
	 * sets "UseTRIRuning".
	 */
	private int genTriHeader(String sInumber, int iRun, String sDocDate,String sReport ,String sTRMNum, String sTRMID, ContentValues cvHeadRef,	String sHeadGID) {
		int i = -2;
		ContentValues cvHead = new ContentValues();

		cvHead.put("s_ref_number", cvHeadRef.getAsString("s_ref_number"));
		cvHead.put("s_ref_type", "TRI");
		cvHead.put("s_hasret", "Y");
		cvHead.put("s_book", cvHeadRef.getAsString("s_book"));
		cvHead.put("my_transfer_new_or_view", "V");
		cvHead.put("s_addchgdelcancel", "");

		cvHead.put("s_transfer_head_inumber", sInumber);
		cvHead.put("s_code_inumber", sInumber);

		cvHead.put("s_orgcode", _Global.getOrgCode());
		cvHead.put("s_company", _Global.getCompanyCode());
		cvHead.put("s_cuacc", _Global.getUserEmail());

		cvHead.put("s_activity_name",this.getClass().getSimpleName());

		cvHead.put("s_docdate", sDocDate);

		cvHead.put("transfer_head_date_report", sReport);
		
		cvHead.put("s_transfer_head_trm_number", sTRMNum);
		cvHead.put("s_transfer_head_trm_gid", sTRMID);
		
		cvHead.put("xsact_suffix", strXSactSuffix);
		cvHead.put("s_transfer_head_running", dfRunning.format(iRun));
		cvHead.put("transfer_head_get_running", dfRunning.format(iRun));

		cvHead.put("s_transfer_head_cuacc_in",cvHeadRef.getAsString("s_transfer_head_cuacc_in"));
		cvHead.put("s_transfer_head_cuacc_out",cvHeadRef.getAsString("s_transfer_head_cuacc_out"));
		cvHead.put("s_transfer_head_gperson_code",cvHeadRef.getAsString("s_transfer_head_gperson_code"));
		cvHead.put("s_transfer_head_gperson_name",cvHeadRef.getAsString("s_transfer_head_gperson_name"));
		cvHead.put("s_transfer_head_gperson_branch",cvHeadRef.getAsString("s_transfer_head_gperson_branch"));
		cvHead.put("s_transfer_head_gperson_branch_name",cvHeadRef.getAsString("s_transfer_head_gperson_branch_name"));
		cvHead.put("s_transfer_head_gperson_taxid",cvHeadRef.getAsString("s_transfer_head_gperson_taxid"));
		
		cvHead.remove("_id");
 

		dbTransferTRI pos = new dbTransferTRI(ctx);

		cvHead.put("s_gid", sHeadGID);

		i = (int) pos.InsertPosHead(sInumber, cvHead);

		if (i > 0) {
			SharedPreferences preferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("UseTRIRuning", true);
			editor.commit();
		} else if (i == -1000) {
			Toast.makeText(getApplicationContext(), "มีเลขเอกสารซ้ำกรุณาลองใหม่อีกครั้งหรืออออกเข้าแอปใหม่ 2", Toast.LENGTH_SHORT).show();
		}

		return i;
	}
	
	/**
	 * Dialog fragment for editing the draft's item. It shows the row's data and stock figures. It
	 * can find a product locally when the barcode field loses focus, or on the server through
	 * RequestGProduct. Yes checks the fields, adds the item to the draft and messages
	 * mHandlerItemDetails so the activity redraws.
	 */
	public static class ItemDetailsDialog extends myDialogFragment {

		// Views
		EditText edtBarcode;
		EditText edtProdName;
		EditText edtPrice;
		EditText edtQty;
		EditText edtUnit;
		EditText edtCode;

		TextView txtOrgStockQty, txtShopStockQty, txtUserStockQty;
		TextView txtOrgStockUnit, txtShopStockUnit, txtUserStockUnit;
		ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus;
		LinearLayout llOrgStock, llShopStock, llUserStock;

		// Data
		String strBarcodeForSearch;
		String sSelectUm = "";
		String sUnitCode = "";

		ProgressBar gProdProgressBar;
		TextView txtCountDown;
		TextView txtErrorMsg;
		ImageView imgRefreshGPerson;
		ImageView imgRefreshGProduct;
		LinearLayout llRequestGProduct;
		
		/**
		 * True from onCreateView until Yes succeeds or No is pressed. Server replies fill the
		 * fields only while it is true, and the waiting loop stops once it is false.
		 */
		boolean boolDialogOpen = false;
		String strQuestForGProduct = null;
		/**
		 * This dialog's own busy flag, separate from the activity's reqLitecall. onDestroy clears
		 * it.
		 */
		boolean reqLitecall = false;

		/**
		 * iStyle and iTheme are assigned as static fields of the base dialog class, so they apply
		 * to every instance made later. The Bundle holds the BD_* values.
		 */
		static ItemDetailsDialog newInstance(int iStyle_num, int iTheme, Bundle bd) {
			ItemDetailsDialog f = new ItemDetailsDialog();

			// Data 1: iStyle_num
			iStyle = iStyle_num;

			// Data 2: iTheme
			ItemDetailsDialog.iTheme = iTheme;

			// Data 3: Bundle -> View DataSet
			f.setArguments(bd);

			return f;
		}

		/**
		 * The dialog's root view. clearItem and the RequestGProduct callbacks find the fields
		 * again through it.
		 */
		View v;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			v = inflater.inflate(R.layout.frag_dialog_itemdetail, container,
					false);

			boolDialogOpen = true;
			
			// Translated texts are applied before the fields get their values, so the values below
			// are not overwritten.
			getTranslateFromDbItem(v);
			
            String prodName = "", price = "", qty = "", code = "",
                    orgQty = "", shopQty = "", userQty = "",
                    orgUnit = "",
                    orgStatus = "", shopStatus = "", userStatus = "";

			Bundle args = getArguments();
            String typeProd = "";
            boolean isSetVal = false;
			if (args == null) {
				strBarcodeForSearch = "";
			} else {
				strBarcodeForSearch = args.getString(BD_BARCODE);
				prodName = args.getString(BD_PDNAME);
				price = args.getString(BD_PRICE);
				qty = args.getString(BD_QTY);
				sSelectUm = args.getString(BD_UNIT);
				code = args.getString(BD_CODE);

				orgQty = args.getString(BD_STOCK_ORG_QTY);
				shopQty = args.getString(BD_STOCK_SHOP_QTY);
				userQty = args.getString(BD_STOCK_USER_QTY);

				orgStatus = args.getString(BD_STOCK_ORG_STATUS);
				shopStatus = args.getString(BD_STOCK_SHOP_STATUS);
				userStatus = args.getString(BD_STOCK_USER_STATUS);

				orgUnit = args.getString(BD_STOCK_UNIT);

				typeProd = args.getString(BD_TYPE_PROD);

				// A non-empty code marks an edit of an existing item, which lets Yes skip the
				// duplicate-code check.
				if (!code.isEmpty()) {
					isSetVal = true;
				}
			}

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // The dialog window is sized to its content and centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

			edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
			edtProdName = (EditText) v.findViewById(R.id.editName);
			edtPrice = (EditText) v.findViewById(R.id.editPrice);
			edtQty = (EditText) v.findViewById(R.id.editQty);
			edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
			edtCode = (EditText) v.findViewById(R.id.editCode);
			
			llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
			gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
			imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
			
			txtOrgStockQty = (TextView) v.findViewById(R.id.txtOrgStockQty);
			txtShopStockQty = (TextView) v.findViewById(R.id.txtShopStockQty);
			txtUserStockQty = (TextView) v.findViewById(R.id.txtUserStockQty);

			txtOrgStockUnit = (TextView) v.findViewById(R.id.txtOrgStockUnit);
			txtShopStockUnit = (TextView) v.findViewById(R.id.txtShopStockUnit);
			txtUserStockUnit = (TextView) v.findViewById(R.id.txtUserStockUnit);

			imgOrgStockStatus = (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
			imgShopStockStatus = (ImageView) v.findViewById(R.id.imgQtyShopStatus);
			imgUserStockStatus = (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);
			
			llOrgStock = (LinearLayout) v.findViewById(R.id.llOrgStock);
			llShopStock = (LinearLayout) v.findViewById(R.id.llShopStock);
			llUserStock = (LinearLayout) v.findViewById(R.id.llUserStock);

			// The refresh icon searches again with the barcode now typed. It clears the name,
			// price, quantity and unit first, so stale values do not remain if nothing is found.
			imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					strBarcodeForSearch = edtBarcode.getText().toString()
							.trim();

					gProdProgressBar.setVisibility(View.VISIBLE);
					txtCountDown.setText(String
							.valueOf(_Global.intGCM_Timeout).trim());
					txtCountDown.setVisibility(View.VISIBLE);

					txtErrorMsg.setVisibility(View.VISIBLE);
					txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
					imgRefreshGProduct.setVisibility(View.GONE);
					llRequestGProduct.setVisibility(View.VISIBLE);

					clearItem();

					RequestGProduct();
				}
			});

			// These two views are bound here, before the automatic search below uses them. The
			// refresh listener above reads them only when clicked.
			txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
			txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

			edtBarcode.setText(strBarcodeForSearch);


			if (strBarcodeForSearch != null
					&& !strBarcodeForSearch.isEmpty()) {

				// A server search starts at once only when a barcode is given but the name is
				// missing.
				if (prodName == null || prodName.isEmpty()) {
					gProdProgressBar.setVisibility(View.VISIBLE);
					txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
					txtCountDown.setVisibility(View.VISIBLE);

					txtErrorMsg.setVisibility(View.VISIBLE);
					txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
					imgRefreshGProduct.setVisibility(View.GONE);
					strQuestForGProduct = null;
					llRequestGProduct.setVisibility(View.VISIBLE);

					RequestGProduct();
				}

			}

			edtCode.setText(code);
			edtUnit.setText(sSelectUm);
			edtProdName.setText(prodName);
			edtPrice.setText(price);
			edtQty.setText(qty);

			txtOrgStockQty.setText(orgQty);
			txtShopStockQty.setText(shopQty);
			txtUserStockQty.setText(userQty);

			txtOrgStockUnit.setText(orgUnit);
			// All three stock panels show the product's single stock unit.
			txtShopStockUnit.setText(orgUnit);
			txtUserStockUnit.setText(orgUnit);

			if (orgStatus == null) orgStatus = "";
			if (userStatus == null) userStatus = "";
			if (shopStatus == null) shopStatus = "";

			if (!orgStatus.isEmpty()){
				imgOrgStockStatus.setVisibility(View.VISIBLE);
			}

			if (!userStatus.isEmpty()) {
				imgUserStockStatus.setVisibility(View.VISIBLE);
			}

			if (!shopStatus.isEmpty()) {
				imgShopStockStatus.setVisibility(View.VISIBLE);
			}

            if (typeProd == null) typeProd = "";
			// A product type of "3", or no type, hides all three stock panels.
			if (typeProd.equalsIgnoreCase("3") || typeProd.isEmpty()) {
				llOrgStock.setVisibility(View.GONE);
				llShopStock.setVisibility(View.GONE);
				llUserStock.setVisibility(View.GONE);

			}

			final dbProduct prod = new dbProduct(getActivity());
			
			edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14,false));
			// The price field is hidden but still read by Yes. It is filled by the local and
			// server lookups.
			edtPrice.setVisibility(View.GONE);
			edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceFrontDigit(),null));

			if (strBarcodeForSearch.isEmpty()) {
				edtBarcode.requestFocus();
			} else {
				edtPrice.requestFocus();
			}
			
			
			// When the barcode field loses focus with text in it, the product is looked up locally
			// (mode 0). When a cursor comes back, the fields are filled, the quantity is set to 1
			// and the identity fields are locked. A null cursor starts a server search instead.
			edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						EditText edit = (EditText) v;
						if(!edtBarcode.getText().toString().trim().isEmpty()){
							Cursor crs =
									prod.getProd(edit.getText().toString().trim(), 0);
							if (crs != null) {
								edtBarcode.setText(crs.getString(crs.getColumnIndex("s_gprod_barcode")));
								edtProdName.setText(crs.getString(crs.getColumnIndex("s_gprod_name")));
								edtPrice.setText(crs.getString(crs.getColumnIndex("s_gprod_cost_price")));
								sSelectUm = crs.getString(crs.getColumnIndex("s_gprod_umpurch"));
								edtUnit.setText(sSelectUm);
								edtQty.setText("1");
								
								edtBarcode.setEnabled(false);
								edtCode.setEnabled(false);
								edtUnit.setEnabled(false);
								edtProdName.setEnabled(false);
								 
								llRequestGProduct.setVisibility(View.GONE);
								
							}else{
								strBarcodeForSearch = edtBarcode.getText().toString()
										.trim();
								if (!strBarcodeForSearch.isEmpty()) {
									gProdProgressBar.setVisibility(View.VISIBLE);
									txtCountDown.setText(String
											.valueOf(_Global.intGCM_Timeout).trim());
									txtCountDown.setVisibility(View.VISIBLE);

									txtErrorMsg.setVisibility(View.VISIBLE);
									txtErrorMsg.setText("Searching..."
											+ strBarcodeForSearch);
									imgRefreshGProduct.setVisibility(View.GONE);
									strQuestForGProduct = null;
									llRequestGProduct.setVisibility(View.VISIBLE);

									clearItem();
									
									RequestGProduct();
								}
							}
						}
					}
               }
	        });
            
			TextView dialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
			TextView dialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);

			// A final copy of isSetVal, so the Yes listener can use it.
			final boolean isEdit = isSetVal;
			dialogButtonYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					String sBarcode = edtBarcode.getText().toString().trim();
					String sName = edtProdName.getText().toString().trim();
					String sPrice = edtPrice.getText().toString();
					String sQty = edtQty.getText().toString();
					String sCode = edtCode.getText().toString();
					
					dbProduct prod = new dbProduct(ctx);
					
					sSelectUm = edtUnit.getText().toString();
					
					// Quantity and price are read with the device locale's number format. When
					// parsing fails, both stay 0, so an empty or unreadable quantity ends at the
					// "more than 0" message. For example, "1,234.5" in an English locale gives
					// 1234.5.
					Number number1 = 0;
					Number number2 = 0;
					try {
						number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
						number1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);

					} catch (ParseException e) {
						e.printStackTrace();
					}

					double dPrice = Double.parseDouble(number1.toString());
					double dQty = Double.parseDouble(number2.toString());

					// The checks run in this order and only the first failure is shown: code,
					// duplicate code (new items only), name, quantity greater than 0, unit.
					if(sCode.isEmpty()){
						Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();
						edtCode.requestFocus();
					}else if(!isEdit && prod.CheckCode(sCode)){
						Toast.makeText(ctx,"Duplicate code",Toast.LENGTH_LONG).show();
						edtCode.requestFocus();
					}else if(sName.isEmpty()){
						Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();
					}else if(dQty <= 0){
						Toast.makeText(ctx,"Please Fill Qty More Than 0",Toast.LENGTH_SHORT).show();
					}else if(sSelectUm.isEmpty()){
						Toast.makeText(ctx,"Please Fill Unit",Toast.LENGTH_SHORT).show();
					}else{
						String strPerText =  _Global.getToday().substring(0, 10);
						dbTransferStock pos = new dbTransferStock(getActivity().getApplicationContext());

						// Adds the item to the draft with the entered quantity, price, unit and
						// code, and an empty product type.
						pos.AddPosItem(sBarcode, sName, 2, dQty, dPrice, sUnitCode, sSelectUm, null, sCode, "");

						Bundle bd = new Bundle();
						bd.putString(BD_BARCODE, sBarcode);
						bd.putString(BD_PDNAME, sName);
						bd.putString(BD_PRICE, sPrice);
						bd.putString(BD_QTY, sQty);
						bd.putString(BD_UNIT, sSelectUm);
						bd.putString(BD_CODE, sCode);

						Message msg = new Message();
						msg.obj = bd;
						// The message carries the values, but the activity's handler only calls
						// RefreshAllItems.
						mHandlerItemDetails.sendMessage(msg);

						boolDialogOpen = false;
						dismiss();
					}
					
					prod.close();
				}
			});

			dialogButtonNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					boolDialogOpen = false;
					dismiss();

				}
			});
			
			
			// When the product already exists locally (found by barcode in mode 0, or by code in
			// mode 3 when there is no barcode), the identity fields are locked and the quantity
			// field's keyboard action becomes Done.
			if(args != null){
				
				String sSearch = strBarcodeForSearch;  
				int iSearch = 0;
				if(sSearch.isEmpty()){
					iSearch = 3;
					sSearch = code;
				}

				dbProduct pb = new dbProduct(ctx);
				Cursor crs = pb.getProd(sSearch, iSearch);
				int iFound = 0;
				if (crs != null) {
					iFound = crs.getCount();
					crs.close();
				}
				pb.close();
				if (crs != null) {
					if (iFound > 0) {
						edtBarcode.setEnabled(false);
						edtCode.setEnabled(false);
						edtUnit.setEnabled(false);
						edtProdName.setEnabled(false);
						edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
					}  
				}
			}

			return v;

		}
		
		/**
		 * Applies the "POS_ITEM_DIALOG" translations to this dialog's views, in the same way as
		 * getTranslateFromDb. Fewer than 15 rows count as incomplete, and cvTextItem supplies the
		 * fallback texts.
		 */
		private void getTranslateFromDbItem(View view) {
			dbUserProfile pro = new dbUserProfile(ctx);
			String sLanguage = pro.getMyLanguage();
			dbTranslate cust = new dbTranslate(ctx);
			Cursor crsCheck = cust.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);

			if (crsCheck != null) {
				crsCheck.moveToFirst();
				int icount = crsCheck.getCount();
				String sId, sText, sType;

				if (icount > 0) {

                    if(icount < 15){
                        cust.genTextForPOSItemDialog(null);
                        cust.genEmptyTextPOSItemDialog(sLanguage);
                        crsCheck.close();
                        crsCheck = cust.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
                        crsCheck.moveToFirst();
                        icount = crsCheck.getCount();
                    }

					for (int i = 0; i < icount; i++) {
						sId = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_r_id"));
						sText = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_text"));
						sType = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_type"));

						int intId = getResources().getIdentifier(sId, "id", ctx.getPackageName());

						if (intId > 0) {
							cust.genView(ctx, view, intId, sText, sType, sId, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sId));
						}

						crsCheck.moveToNext();
					}
					
				} else {

					cust.genTextForPOSItemDialog(null);
					cust.genEmptyTextPOSItemDialog(sLanguage);

					crsCheck.close();
					crsCheck = cust.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);

					if (crsCheck != null) {
						crsCheck.moveToFirst();
						int icount2 = crsCheck.getCount();
						for (int i = 0; i < icount2; i++) {
							sId = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_r_id"));
							sText = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_text"));
							sType = crsCheck.getString(crsCheck.getColumnIndex("s_translate_item_type"));

							int intId = getResources().getIdentifier(sId, "id", ctx.getPackageName());

							if (intId > 0) {
								cust.genView(ctx, view, intId, sText, sType, sId, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sId));
							}

							crsCheck.moveToNext();
						}
					}
				}

				crsCheck.close();
			}
			cust.close();
		}
		
		/**
		 * Empties the name, price, quantity and unit fields but keeps the barcode and code, so a
		 * new search keeps what the user typed.
		 */
		public void clearItem() {
			edtProdName = (EditText) v.findViewById(R.id.editName);
			edtPrice = (EditText) v.findViewById(R.id.editPrice);
			edtQty = (EditText) v.findViewById(R.id.editQty);
			edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);

			edtProdName.setText("");
			edtPrice.setText("");
			edtQty.setText("");
			edtUnit.setText("");
            
		}
		
		
		 
		/**
		 * Clears the busy flag when the fragment is destroyed, so a later dialog can search again.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			reqLitecall = false;
		}

		/**
		 * Looks up a product by strBarcodeForSearch through the provider ("s_g_product_barcode")
		 * and polls "REQ_LOOKUP_LITE_RESULT" every second. iResult 8 means the lookup table was
		 * not found, 0 means the data is ready and -3 means still waiting. It returns false when
		 * the automatic-time check fails, when a search is already running or when there is no
		 * key.
		 */
		boolean RequestGProduct() {

			if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
				return false;
			}

			if (reqLitecall) {
				return false;
			}
			reqLitecall = true;
			 

			String secureKey = CsgProviderHelper.getSecureKey();
			if (secureKey.isEmpty()) {
				reqLitecall = false;
				gProdProgressBar.setVisibility(View.GONE);
				imgRefreshGProduct.setVisibility(View.VISIBLE);
				return false;
			}

			Bundle args = new Bundle();

			strQuestForGProduct = _Global.getGID("request");

			args.putString("package_name", _Global.getPackageName());
			args.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
			args.putString("s_quest_num", strQuestForGProduct);
			args.putString("s_priority", "000");
			args.putString("s_common_tabname", "gprod");
			args.putString("s_g_product_barcode", strBarcodeForSearch);

			args.putString("s_cuacc", _Global.getUserEmail());
			args.putString("s_orgcode", _Global.getOrgCode());

			args.putString("s_function", "s_g_product_barcode");

			final Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

			try {
				Bundle result = ctx.getContentResolver().call(uri,
						"REQ_LOOKUP_LITE_CALL", secureKey, args);

				if (result == null) {
					gProdProgressBar.setVisibility(View.GONE);
					imgRefreshGProduct.setVisibility(View.VISIBLE);
					txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
					reqLitecall = false;
				} else {
					final long lStartTimeLoop = System.currentTimeMillis();

					final Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run()
						{

							String secureKeyInner = CsgProviderHelper.getSecureKey();

							Bundle args = new Bundle();

							args.putString("s_quest_num", strQuestForGProduct);
							args.putString("s_cuacc", _Global.getUserEmail());

							Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
							Bundle result = ctx.getContentResolver().call(uri,
									"REQ_LOOKUP_LITE_RESULT", secureKeyInner, args);

							if (result == null) {
								gProdProgressBar.setVisibility(View.GONE);
								imgRefreshGProduct.setVisibility(View.VISIBLE);
								txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
								reqLitecall = false;
							} else {

								int iResult = result.getInt("iResult");
								// 8 ends the search with a toast and the table-not-found text.
								if (iResult == 8) {
									Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
									gProdProgressBar.setVisibility(View.GONE);
									txtCountDown.setVisibility(View.GONE);
									imgRefreshGProduct.setVisibility(View.VISIBLE);
									txtErrorMsg.setText(getResources().getString(
											R.string.respond_tablenotfound));

									reqLitecall = false;
								} else if (iResult == 0) {

									reqLitecall = false;

									gProdProgressBar.setVisibility(View.GONE);
									imgRefreshGProduct.setVisibility(View.VISIBLE);
									txtCountDown.setVisibility(View.GONE);
									txtErrorMsg.setText(getResources().getString(
											R.string.respond_ok));

									String s = result.getString("s_quest_num");
									String s_g_product_barcode = result
											.getString("s_g_product_barcode");
									String sListData = result.getString("ja_list_data");

									if (sListData == null) {
										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
										reqLitecall = false;
										return;
									}

									// The reply must be for the barcode now being searched. A
									// reply for a different barcode is ignored and marked "(b)",
									// so a stale answer cannot fill the fields.
									if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
										txtCountDown.setVisibility(View.GONE);
										llRequestGProduct.setVisibility(View.VISIBLE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
										reqLitecall = false;
										return;
									}

									if (sListData.equalsIgnoreCase("[]")) {

										gProdProgressBar.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);
										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));

										clearItem();
										reqLitecall = false;
										return;

									}

									JSONArray jsonArray;
									JSONObject obj;
									JSONObject uploadfield;
									ContentValues cvUpFields = new ContentValues();
									try {
										jsonArray = new JSONArray(sListData);
										obj = jsonArray.getJSONObject(0);

										if (jsonArray.length() > 0) {
											// Here the upload field arrives as a JSON string and
											// is parsed again. Only the first key's object is
											// turned into ContentValues.
											uploadfield = new JSONObject((String) obj.get("_plain_app_upload_field"));

											Iterator iterator = uploadfield.keys();
											String key = "";
											JSONObject obj1 = null;
											if (iterator.hasNext()) {
												key = (String) iterator.next();
												obj1 = (JSONObject) uploadfield.get(key);
												CsgProviderHelper cg = new CsgProviderHelper();
												cvUpFields = cg.toContentValues(obj1);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// No fields means the parse failed or no product came back.
									// This is shown as not found, and the item fields are cleared.
									if (cvUpFields.size() == 0) {
										gProdProgressBar.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);
										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
										clearItem();
										reqLitecall = false;
										return;
									}

									// The fields are filled only while the dialog is open. The
									// code field gets the server's barcode value, and the quantity
									// starts at 1.
									if (boolDialogOpen) {
										llRequestGProduct.setVisibility(View.GONE);

										edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
										edtProdName = (EditText) v.findViewById(R.id.editName);
										edtPrice = (EditText) v.findViewById(R.id.editPrice);
										edtQty = (EditText) v.findViewById(R.id.editQty);
										edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
										edtCode = (EditText) v.findViewById(R.id.editCode);

										edtProdName.setText(cvUpFields.getAsString("s_gprod_name"));
										edtPrice.setText(cvUpFields.getAsString("s_gprod_cost_price"));
										edtUnit.setText(cvUpFields.getAsString("s_gprod_umpurch"));
										edtCode.setText(cvUpFields.getAsString("s_gprod_barcode"));
										edtQty.setText("1");

									}
									reqLitecall = false;
								} else if (iResult == -3) {
									if (boolDialogOpen) {
										// Still waiting while the dialog is open: show the seconds
										// left and poll again in one second. A closed dialog stops
										// the loop.
										if (System.currentTimeMillis()- lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
											int iTimeout = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
											txtCountDown.setText(String.valueOf(iTimeout).trim());
											txtCountDown.setVisibility(View.VISIBLE);

											handler.postDelayed(this, 1000);

										} else {
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);

											txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
											if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
												_Global.intGCM_Timeout += _Global.intGCM_UP;
											}
											reqLitecall = false;
										}
									} else {
										reqLitecall = false;
									}

								}
							}
						}
					});
				}
				return true;
			} catch (Throwable e) {
				AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
				reqLitecall = false;
				gProdProgressBar.setVisibility(View.GONE);
				imgRefreshGProduct.setVisibility(View.VISIBLE);
				return false;
			}
		}

	}

	/**
	 * Opens the dbCheckStock head row for the product code and closes it again. Nothing from it is
	 * written to the row view.
	 */
	private void setupItem(View view, String sGprodCode) {
		
		dbCheckStock pos = new dbCheckStock(this);
		Cursor crs = pos.getHeadByCode(sGprodCode);

		if (crs != null) {

			crs.moveToNext();
			crs.getCount();

			crs.close();
		}
		
	}
	/**
	 * Checks stock on the server before saving. The draft items (code, barcode, quantity to 2
	 * decimals) go into a JSON list that dbRequest.ReqData queues. The loop then polls
	 * "GET_DOWNLOADING_DATA" every second. When data arrives, the result is stored in
	 * dbCheckStock, and SaveTransaction runs only if CheckProdQtyAndReservTime passes. The Cancel
	 * button clears reqLitecall, which stops the loop at its next tick.
	 */
	private void RequestQtyFromServer() {

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Check Stock");
		mProgressDialog.setMessage("กรุณารอสักครู่...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE ,"Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reqLitecall = false;
				mProgressDialog.dismiss();
			}
		});

		JSONArray jArray = new JSONArray();
		String sItemCode = "";
		String sItemBarcode = "";

		dbTransferStock pos = new dbTransferStock(this);
		Cursor crsPosItems = pos.getPOSItems();

		if (crsPosItems != null) {
			int icountItems = crsPosItems.getCount();
			crsPosItems.moveToFirst();

			// No draft items: return before the dialog is shown or the busy flag is set.
			if (icountItems <= 0) {
				return;
			}

			// get all POS items
			for (int i = 0; i < icountItems; i++) {

				sItemCode = crsPosItems.getString(crsPosItems.getColumnIndex("s_transfer_item_code"));

				sItemBarcode = crsPosItems.getString(crsPosItems.getColumnIndex("s_transfer_item_barcode"));
				// This local total shadows the activity field; it holds one item's quantity.
				double dSumQty = crsPosItems.getDouble(crsPosItems.getColumnIndex("s_transfer_item_qty"));

				JSONObject obj = new JSONObject();
				try {
					obj.put("s_gprod_code", sItemCode);
					obj.put("s_gprod_barcode", sItemBarcode);
					obj.put("s_bal_qty", String.format("%.2f",dSumQty));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jArray.put(obj);
				crsPosItems.moveToNext();


			}
			crsPosItems.close();
		}

		mProgressDialog.show();
		reqLitecall = true;

		String strQuest = _Global.getGID("request");

		ContentValues v = new ContentValues();
		v.put("s_function", "s_get_check_stock_prod_list");
		v.put("s_ja_prod_list", jArray.toString());

		v.put("s_cuacc", _Global.getUserEmail());
		v.put("s_orgcode", _Global.getOrgCode());

		dbRequest req = new dbRequest(ctx);
		// Earlier queued requests for the same function are deleted first, so the queue holds only
		// this check.
		req.deleteByFunction("s_get_check_stock_prod_list");
		Bundle b = req.ReqData(strQuest, v);
		req.close();


		// A ReqData result other than 0 means the request was not queued, and the dialog is closed
		// at once.
		int iResultofReq = b.getInt("iResult");
 
		if (iResultofReq == 0) {

			final long lNow = System.currentTimeMillis();
			final Handler handler = new Handler(Looper.getMainLooper());

			try {
				handler.post(new Runnable() {
					 

					@Override
					public void run() {

						// Once Cancel or any finished path clears the flag, the next tick stops
						// without polling.
						if (!reqLitecall) {
							return;
						}

						Bundle args = new Bundle();
						args.putString("s_quest_num", strQuest);

						args.putString("s_cuacc", _Global.getUserEmail());
						args.putString("s_orgcode", _Global.getOrgCode());

						Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

						Bundle result = ctx.getContentResolver().call(uri,
								"GET_DOWNLOADING_DATA", "", args);

						if (result == null) {
							mProgressDialog.dismiss();

							reqLitecall = false;
						} else {
							int iResult = result.getInt("iResult");
							if (iResult == 0) {
								isSuccess = true;
								String sListData = result.getString("ja_list_data");

								if (sListData == null) {
									reqLitecall = false;
									mProgressDialog.dismiss();
									return;
								}

								if (sListData.equalsIgnoreCase("[]")) {
									reqLitecall = false;
									mProgressDialog.dismiss();
									return;
								}

								JSONArray jsonArray;
								JSONObject obj;
								JSONObject uploadfield;

								try {
									jsonArray = new JSONArray(sListData);
									obj = jsonArray.getJSONObject(0);
									if (jsonArray.length() > 0) {

										uploadfield = new JSONObject(obj.get("_plain_app_upload_field").toString());

										result.putString("_plain_app_upload_field", uploadfield.toString());

										dbCheckStock checkstock = new dbCheckStock(ctx);
										checkstock.MyServiceSaveToDb(result);
										checkstock.close();

										// Saving happens only when every item has enough balance
										// and an unexpired reservation. Otherwise
										// CheckProdQtyAndReservTime may already have asked the
										// user to lower a quantity.
										if (CheckProdQtyAndReservTime()) {
											SaveTransaction();
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// The dialog shows a Thai done message and is closed one second
								// later, even when SaveTransaction has already closed the
								// activity.
								mProgressDialog.setMessage("จองเสร็จสิ้น...");

								_Global.boolHasDownload = true;

								final Handler hd = new Handler();
								hd.postDelayed(new Runnable() {
									@Override
									public void run() {
										mProgressDialog.dismiss();
									}
								}, 1000);

								reqLitecall = false;
							} else {
								// Any non-zero result counts as not ready. The loop keeps polling
								// until the timeout, and its message changes once dbRequest
								// reports the request as confirmed.
								_Global.boolHasDownload = true;
								_Global.boolSendCompleted = true;

								if (iResult != -3) {

									String sResult = result.getString("sResult");
									if ((sResult != null) && (!sResult.isEmpty())) {
										sResult = sResult.replace("-1", "").replace("lost pw call fail", "");

										if (sResult.equalsIgnoreCase("Waiting")) {
										}
									}
								}

								if ((System.currentTimeMillis() - lNow) < _Global.intGCM_Timeout * 1000) {
									// Seconds left, for example: timeout 30 with 9,800 ms gone
									// gives 30 - 9 = 21 in the message.
									int iTimeout = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lNow) / 1000));

									String sWaitingMessage = "";

									boolean bConfirmed = new dbRequest(ctx).getDataConfirm(strQuest);

									if (bConfirmed) {
										sWaitingMessage = "ร้องขอแล้วรอสักครู่...";
									} else {
										sWaitingMessage = "กำลังร้องขอรอสักครู่...";
									}

									mProgressDialog.setMessage(sWaitingMessage + String.valueOf(iTimeout));

									handler.postDelayed(this, 1000);
								} else {
									mProgressDialog.dismiss();

									reqLitecall = false;
								}
							}
						}
					}
				});
			} catch (Exception e) {
				AppHelper.errWaitCsgaccount(ctx, this,  e.getMessage());
			}
		} else {

			mProgressDialog.dismiss();
			reqLitecall = false;
		}
	}
	
	/**
	 * The activity's busy flag, shared by RequestListCuacc and RequestQtyFromServer. A new request
	 * is refused while it is true.
	 */
	boolean reqLitecall = false;
	int intTrySavingCount = 0;
	/**
	 * Retries SaveTransaction at one-second steps. intTrySavingCount counts the failures: after
	 * the third failure in a row the count goes back to 0 and a retry toast is shown. For example,
	 * with counts 0, 1 and 2, the test "count++ > 1" is first true on the third try.
	 */
	private Runnable SaveLoopRunnable = new Runnable() {
		@Override
		public void run()
		{
			int i = SaveTransaction();
			if(i <= 0){
				if(intTrySavingCount++ > 1){
					intTrySavingCount = 0;
					Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
				}else{
					final Handler handler = new Handler(Looper.myLooper());
					handler.postDelayed(this, 1000);
				}
			}
		}
	};
	
	/**
	 * isSuccess is set when a stock-check reply arrives. isReserv holds the result of the last
	 * reservation check, or the user's choice in the quantity dialogs.
	 */
	boolean isSuccess = false;
	boolean isReserv = false; 
	/**
	 * Checks each draft item against the stored stock-check row for its code, and stops at the
	 * first failure. An item fails when it has no row, when its reservation has ended or when it
	 * asks for more than the balance. In the last case a dialog offers to lower the quantity.
	 * Because of the early stop, at most one dialog opens per call.
	 */
	private boolean CheckProdQtyAndReservTime() {
		 
		boolean boolValue = true;
		 
		long lNow = System.currentTimeMillis();
		
		String sProdCode = "";
		
		dbTransferStock pos = new dbTransferStock(this);
		Cursor crsPosItems = pos.getPOSItems();

		if (crsPosItems != null) {
			int icountItems = crsPosItems.getCount();
		
			if (icountItems > 0) {
				ContentValues cvProd = new ContentValues();
				
				crsPosItems.moveToFirst();
				
				for (int i = 0; i < icountItems; i++) {
					sProdCode = crsPosItems.getString(crsPosItems.getColumnIndex("s_transfer_item_code"));
					String sName = crsPosItems.getString(crsPosItems.getColumnIndex("s_transfer_item_name"));
					double dQty = crsPosItems.getDouble(crsPosItems.getColumnIndex("s_transfer_item_qty"));
					
					dbCheckStock stock = new dbCheckStock(this);
					Cursor crsCheck = stock.getHeadByCode(sProdCode);

					if (crsCheck != null) {
						// A new cursor sits before the first row, so this moveToNext moves onto
						// the first row.
						crsCheck.moveToNext();
						
						int count =  crsCheck.getCount();
						
						if(count > 0){
					
							double dBalQty = crsCheck.getDouble(crsCheck.getColumnIndex("s_bal_qty"));
							// The reservation end is compared with System.currentTimeMillis(), so
							// the column is read as epoch milliseconds. Any end time before now
							// fails the check.
							long lReserv_Time = crsCheck.getLong(crsCheck.getColumnIndex("s_prod_reserv_time_end"));
							
							if(lReserv_Time < lNow){
								 boolValue = false;
							}
							
							// For example, a quantity of 5 with a balance of 3 fails. The dialog
							// shows the balance, and "3.00" is passed as the quantity to use if
							// the user agrees.
							if (dQty > dBalQty) {
								cvProd.put(sProdCode, dBalQty);
								alertUpQtyFromStocck(sProdCode, sName + " มี " +  CsgProviderHelper.Format(1, dBalQty), String.format("%.2f",dBalQty));
								boolValue = false;
							}
						}else{
							boolValue = false;
						}

						crsCheck.close();
					}
					
					if(!boolValue){
						break;
					}
					
					crsPosItems.moveToNext();
				}
				
			}  
			
			crsPosItems.close();
		}
		 
		isReserv = boolValue;
		
		return boolValue;
	}
	
	/**
	 * Yes sets the item's quantity to the balance, redraws and runs the stock check again, saving
	 * when it now passes. That check can open the dialog for the next short item. No only clears
	 * isReserv.
	 */
	private void alertUpQtyFromStocck(final String sProdCode, String sMsg ,final String sQty) {
		    // Yes: reduce the item qty to the stock on hand, No: mark as not reserved
		    DialogInterface.OnClickListener dialogPositiveClickListener = new DialogInterface.OnClickListener() 
		    {
		         @Override
		         public void onClick(DialogInterface dialog, int buttonId) 
		         {
		               switch(buttonId){
		          
			               case DialogInterface.BUTTON_POSITIVE: 
			            	   dbTransferStock pos = new dbTransferStock(ctx);
			            	   pos.updateQtyByStock(sProdCode, sQty);
			            	   pos.close();

			            	   RefreshAllItems();
			            	   
				          	   if (CheckProdQtyAndReservTime()) {
				          		   SaveTransaction();
				          	   }
			            	   break;

			               case DialogInterface.BUTTON_NEGATIVE:
			            	   isReserv = false;
		            	   break;
		              }
		         }
		    };
		     
		    AlertDialog.Builder builder = new AlertDialog.Builder(this );
		     
		    builder.setMessage(sMsg + " มีจำนวนในคลังไม่พอ จะโอนเท่าที่มีใช่หรือไม่")
		            .setPositiveButton(android.R.string.yes, dialogPositiveClickListener)
		            .setNegativeButton(android.R.string.no, dialogPositiveClickListener)
		            .show();
	}
	
	/**
	 * Version for several items: cv maps product code to balance. Yes lowers every listed item,
	 * sets isReserv and redraws without saving. No clears isReserv. The message lists each code
	 * with its balance on its own line.
	 */
	private void alertUpQtyFromStocck(final ContentValues cv) {
	    // Yes: reduce each listed item qty to the stock on hand, No: mark as not reserved
	    DialogInterface.OnClickListener dialogPositiveClickListener = new DialogInterface.OnClickListener() 
	    {
	         @Override
	         public void onClick(DialogInterface dialog, int buttonId) 
	         {
	               switch(buttonId){
	          
		               case DialogInterface.BUTTON_POSITIVE: 
		            	   Set keys = cv.keySet();
						   for (Object key : keys) {
							   
							   String sQty = String.format("%.2f", cv.getAsDouble((String) key));
							   
							   dbTransferStock pos = new dbTransferStock(ctx);
							   pos.updateQtyByStock((String)key, sQty);
			            	   pos.close();
			            	   
			            	   isReserv = true;
						   }
						   
						   ReloadAllItems();
			            	   break;

			               case DialogInterface.BUTTON_NEGATIVE:
			            	   isReserv = false;
		            	   	break;
		              }
	         }
	    };
	    
	    String sMsg ="";
	    Set keys = cv.keySet();
		for (Object key : keys) {
			String sQty = CsgProviderHelper.Format(3, cv.getAsDouble((String) key));
			
			if(sMsg.isEmpty()){
				sMsg += (String)key + " มี " + sQty;
			}else{
				sMsg += "\n" + (String)key + " มี " + sQty;
			}
		}
	     
	    AlertDialog.Builder builder = new AlertDialog.Builder(this );
	     
	    builder.setMessage(sMsg + " มีจำนวนในคลังไม่พอ จะโอนเท่าที่มีใช่หรือไม่")
	            .setPositiveButton(android.R.string.yes, dialogPositiveClickListener)
	            .setNegativeButton(android.R.string.no, dialogPositiveClickListener)
	            .show();
	}
 
    /**
     * Records this user's approve or reject on the viewed document. The pressed button chooses the
     * status; btApprove, btReject and any other view map to approve, reject, approve. The
     * isApprove flags choose which status columns are written and who the document goes to next.
     * The update is written with updateApprove, and the status is returned to the caller before
     * the screen closes.
     */
    public void onClickApprove(View view){
    	
    	String sActiveHeadGid = ""; 
    	String sApproveMode = "";
    	String sOriginCuacc = "";
		String sOriginOrgcode = "";
    	
    	dbTransferStock pos = new dbTransferStock(this);
    	Cursor crs = pos.getPOSHead();
    	
	    if(crs != null){
	    	if(crs.getCount() > 0){
	    		crs.moveToFirst();
	    		sActiveHeadGid = crs.getString(crs.getColumnIndex("s_gid"));
	    		
	    		sApproveMode = crs.getString(crs.getColumnIndex("s_transfer_head_approve_mode"));
				sOriginCuacc = crs.getString(crs.getColumnIndex("s_origin_cuacc"));
				sOriginOrgcode = crs.getString(crs.getColumnIndex("s_origin_orgcode"));
	    	}
	    	crs.close();
	    }
	    
	    
    	String sStatus = "";
    	
    	if (R.id.btApprove == view.getId()) {
    		sStatus = "approve";
		}else if(R.id.btReject == view.getId()){
			sStatus = "reject";
		}else{
			sStatus = "approve";
		}
    	
    	ContentValues cvHead = new ContentValues();
    	
    	TextView taxtCustName2 = (TextView) findViewById(R.id.txtCusNameOut);
		TextView taxtCustName1 = (TextView) findViewById(R.id.txtCusNameIn);

		String sCustName1 = taxtCustName1.getText().toString().trim();
		String sCustName2 = taxtCustName2.getText().toString().trim();
		
		// When the in account is this user, the out account is used as the other sale party. In
		// sale2sale mode the sale manager's approval sends the document to that account.
		if(sCustName1.equalsIgnoreCase(_Global.getUserEmail())){
			sCustName1 = sCustName2;
		}
    	
    	// In warehouse mode an approval moves the document on: sale manager → "Warehouse manager"
    	// → "Logistic". Logistics sets the overall status and sends it back to the origin. A
    	// reject at any step also sends it back to the origin, with an empty role.
    	if(sApproveMode.equalsIgnoreCase("warehouse")){
    		if(isApproveSale){
    			cvHead.put("s_transfer_head_approve_cuacc_manager",_Global.getUserEmail());
    			cvHead.put("s_transfer_head_approve_status_sale",sStatus);
    			
    			if(sStatus.equalsIgnoreCase("approve")){
    				cvHead.put("s_dest_role","Warehouse manager");
    				cvHead.put("s_dest_orgcode",_Global.getOrgCode());
    			}else{
    				cvHead.put("s_dest_role","");
    				cvHead.put("s_dest_cuacc", sOriginCuacc);
					cvHead.put("s_dest_orgcode", sOriginOrgcode);
    			}
    	    	getIntent().putExtra("s_transfer_head_approve_status_sale", sStatus);

    		}
    		if(isApproveWH){
    			cvHead.put("s_transfer_head_approve_cuacc_warehouse",_Global.getUserEmail());
    			cvHead.put("s_transfer_head_approve_status_warehouse",sStatus);
    			
    			if(sStatus.equalsIgnoreCase("approve")){
    				cvHead.put("s_dest_role","Logistic");
        			cvHead.put("s_dest_orgcode",_Global.getOrgCode());
    			}else{ 
    				cvHead.put("s_dest_role","");
    				cvHead.put("s_dest_cuacc", sOriginCuacc);
					cvHead.put("s_dest_orgcode", sOriginOrgcode);
    			}
    			getIntent().putExtra("s_transfer_head_approve_status_warehouse", sStatus);
    		}
    		if(isApproveLosistic){
    			cvHead.put("s_transfer_head_approve_all_status",sStatus);
    			
    			cvHead.put("s_transfer_head_approve_cuacc_logistic",_Global.getUserEmail());
    			cvHead.put("s_transfer_head_approve_status_logistic",sStatus);
    			
    			cvHead.put("s_dest_role","");
				cvHead.put("s_dest_cuacc", sOriginCuacc);
				cvHead.put("s_dest_orgcode", sOriginOrgcode);

				getIntent().putExtra("s_transfer_head_approve_status_logistic", sStatus);
    		}
    	}else{
    		
    		// In sale2sale mode the sale manager's approval sends the document to the other sale
    		// account. A reject returns it to the origin. The destination sale's decision sets the
    		// overall status and always returns the document to the origin.
    		if(isApproveSale){
    			cvHead.put("s_transfer_head_approve_cuacc_manager",_Global.getUserEmail());
    			cvHead.put("s_transfer_head_approve_status_sale",sStatus);

    			if(sStatus.equalsIgnoreCase("approve")){
        			cvHead.put("s_dest_role","");
        			cvHead.put("s_dest_orgcode",_Global.getOrgCode());
        			cvHead.put("s_dest_cuacc",sCustName1);
        		}else{
					cvHead.put("s_dest_role","");
					cvHead.put("s_dest_cuacc", sOriginCuacc);
					cvHead.put("s_dest_orgcode", sOriginOrgcode);
    			}
    			
    		}
    		
    		if(isApproveDestSale){
    			cvHead.put("s_transfer_head_approve_cuacc_dest_sale",_Global.getUserEmail());
    			cvHead.put("s_transfer_head_approve_status_dest_sale",sStatus);

				cvHead.put("s_dest_role", "");
				cvHead.put("s_dest_cuacc", sOriginCuacc);
				cvHead.put("s_dest_orgcode", sOriginOrgcode);

    			cvHead.put("s_transfer_head_approve_all_status",sStatus);

    			getIntent().putExtra("s_transfer_head_approve_status_dest_sale", sStatus);
    		}
    	}

		// Source is always set to the origin account and organisation, whichever step ran.
		cvHead.put("s_source_cuacc", sOriginCuacc);
		cvHead.put("s_source_orgcode", sOriginOrgcode);


		// The result is set before the update, so the caller gets RESULT_OK and the status extras
		// even when the update fails and the screen stays open.
		setResult(RESULT_OK, getIntent());
    	
    	int i = pos.updateApprove(sActiveHeadGid, cvHead);
    	if(i > 0){
    		
    		// The reply names every role that acted. For example, a sale manager approving gives
    		// "approve โดย Sale manager".
    		String reply = sStatus + " โดย";
    		
    		if(isApproveSale){
    			reply += " Sale manager";
    		}
    		
    		if(isApproveWH){
    			reply += " Warehouse manager";
    		}
    		
    		if(isApproveLosistic){
    			reply += " Logistic";
    		}
    		
    		if(isApproveDestSale){
    			reply += " " + sCustName1;
    		}
    		
    		Toast.makeText(this,reply, Toast.LENGTH_LONG).show();
    		finish();
    	}else{
    		Toast.makeText(this, "อนุมัติไม่สำเร็จกรุณาลองใหม่อีกครั้ง", Toast.LENGTH_LONG).show();
    	}
    }

	/**
	 * Ticking "in" writes the current user as the in account and clears the out account; ticking
	 * "out" does the reverse. Unticking clears both. RefreshHeader then sets both check boxes from
	 * the stored accounts, so at most one stays ticked.
	 */
	public void onClickSetDefultTransfer(View view) {
		if (_Global.boolPageViewOnly) {
			return;
		}

		CheckBox checkIn = (CheckBox) findViewById(R.id.txtDeafultIn);
		CheckBox checkOut = (CheckBox) findViewById(R.id.txtDeafultOut);


		ContentValues cvHead = new ContentValues();

		if(view.getId() == R.id.txtDeafultIn) {
			if( checkIn.isChecked() ){
				cvHead.put("s_transfer_head_cuacc_in", _Global.getUserEmail());
			}else {
				cvHead.put("s_transfer_head_cuacc_in", "");
			}
			cvHead.put("s_transfer_head_cuacc_out", "");
		}else if(view.getId() == R.id.txtDeafultOut){
			cvHead.put("s_transfer_head_cuacc_in", "");
			if( checkOut.isChecked() ){
				cvHead.put("s_transfer_head_cuacc_out", _Global.getUserEmail());
			}else {
				cvHead.put("s_transfer_head_cuacc_out", "");
			}
		}

		dbTransferStock pos = new dbTransferStock(this);
		pos.updatePosImage(cvHead);

		RefreshHeader();
	}
	 
	/**
	 * Opens the customer picker (not for a result) and sets mHandlerCustomerMetro, so any message
	 * sent to it redraws the header with the customer stored in the draft head.
	 */
	public void OnclickCusMetro(View view) {
		if (!_Global.boolPageViewOnly) {
			Intent itn = new Intent(getApplicationContext(), CustomerMetro.class);
			itn.putExtra("SelectCustomer", "SelectMetroStock");
			itn.putExtra("FirstCustomer", "Customer");
			startActivity(itn);

			mHandlerCustomerMetro = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					RefreshHeader();

				}

			};
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}
	
}
