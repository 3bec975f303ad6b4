/*
 * Edits one product sale group: a header (name, on-top flag, discount type and five quantity or
 * price tiers) plus a list of items, with all work in progress kept in temp tables through
 * dbMProductSale. onCreate copies an existing group into the temp tables when an _id extra is
 * given. onResume rebuilds the header and the item table from those temp rows, and onPause writes
 * the header back, so the temp tables rather than the views are what the screen is rebuilt from.
 * Items come in from camera scans, a polled hardware scanner, the search field, the product picker
 * screen, or ItemDetailsDialog, which can ask an external content provider about an unknown
 * barcode and poll it for the answer. The done action validates the group, copies the temp items
 * and header into the real tables under one group id, then finishes. The static ctx, sSaleCode and
 * mHandlerItemDetails are shared with the dialog, so onCreate must run before a dialog is shown.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionProdSaleActivity extends AppCompatActivity {

	static AppCompatActivity thisapp; //for error log
	public static Handler mHandlerDel = new Handler();
	/**
	 * Dialog for entering or editing one item. It fills itself from the argument bundle, from the
	 * local product table, or from the provider lookup in RequestGProduct. On confirm it writes
	 * the item to the temp item table and to the product table, then sends a message to
	 * mHandlerItemDetails so the activity rebuilds its list. It reads the outer static ctx and
	 * sSaleCode, so it only works once the activity's onCreate has run.
	 */
	public static class ItemDetailsDialog extends myDialogFragment {
		EditText edtBarcode,edtProdName,edtUnit,edtPrice,edtQty,edtCode;
		/**
		 * Barcode sent in the provider lookup. Every trigger first copies the barcode field into
		 * it, and a reply whose s_g_product_barcode differs from it (ignoring case) is rejected
		 * with error (b).
		 */
		String strBarcodeForSearch;

		// For g product
		LinearLayout llRequestGProduct;

		ProgressBar gProdProgressBar;
		TextView txtCountDown, txtErrorMsg;
		ImageView imgRefreshGProduct;

		String sSelectUm = "";
		String sUnitCode = "";
		View rootView;
		/**
		 * True from onCreateView until Cancel is pressed. A data reply that arrives while it is
		 * false leaves the views alone, and a pending (-3) reply then stops polling instead of
		 * posting again.
		 */
		boolean boolDialogOpen = false;

		/**
		 * Request number created in RequestGProduct and sent with every result poll, so each poll
		 * asks for the answer to this lookup and not an earlier one.
		 */
		String strQuestForGProduct = null;
		/**
		 * Busy flag for the lookup. RequestGProduct refuses to start while it is true, the ending
		 * paths of the poll set it back to false, and onDestroy clears it so a queued poll returns
		 * at its first check.
		 */
		boolean reqLitecall = false;
		/**
		 * iStyle and iTheme are assigned through the class name, so they are static and shared by
		 * every ItemDetailsDialog. The bundle becomes the fragment arguments that onCreateView
		 * reads.
		 */
		static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
			ItemDetailsDialog m = new ItemDetailsDialog();
			ItemDetailsDialog.iStyle = iStyle;
			ItemDetailsDialog.iTheme = iTheme;
			m.setArguments(bundle);
			return m;
		}

		/**
		 * Builds the dialog view and chooses its starting state from the arguments. A barcode with
		 * no name starts a provider lookup at once. The block at the end runs a second, local
		 * check on the arguments, described there.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			rootView = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container,
					false);
			boolDialogOpen = true;

			Bundle bundle = getArguments();
			String pdname = "";
			String qty = "";
			String price = "";
			String sGprod_code = "";
			boolean isEdit = false;
			// With no arguments the barcode, price and qty start empty; pdname and sGprod_code
			// keep their empty defaults, so the dialog opens as a new item.
			if(bundle == null){
				strBarcodeForSearch = "";
				price = "";
				qty = "";
			}else{
				strBarcodeForSearch = bundle.getString("barcode");
				pdname = bundle.getString("pdname");
				price = bundle.getString("price");
				qty = bundle.getString("qty");
				sSelectUm = bundle.getString("unit");
				sGprod_code = bundle.getString("pdcode");
				// A non-empty code marks this as an edit of an existing item, which skips the
				// duplicate-code check on confirm. The camera-scan path passes the barcode as the
				// code for unknown products, so that path also opens as an edit.
				if (!sGprod_code.isEmpty()) {
					isEdit = true;
				}
			}
			getDialog().setTitle("Item details");
			// Do not close while touch outside dialog
			getDialog().setCanceledOnTouchOutside(false);
			// wrap content, centered horizontally
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER_HORIZONTAL;
			getDialog().getWindow().setAttributes(params);

			edtBarcode = (EditText) rootView.findViewById(R.id.editBarcode);
			edtProdName = (EditText) rootView.findViewById(R.id.editName);
			edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
			edtQty = (EditText) rootView.findViewById(R.id.editQty);
			edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);
			edtCode = (EditText) rootView.findViewById(R.id.editCode);

			//for g Product width cnt down
			llRequestGProduct = (LinearLayout)rootView.findViewById(R.id.llRequestGProduct);
			gProdProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);

			imgRefreshGProduct= (ImageView) rootView.findViewById(R.id.imageRefreshGProduct);
			// Retry icon, made visible by every lookup failure. It takes the barcode as typed now,
			// puts the status views back into the searching state, empties name, price and unit,
			// and starts a new lookup. If a lookup is still flagged busy, RequestGProduct returns
			// without sending a second one.
			imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					strBarcodeForSearch = edtBarcode.getText().toString().trim();

					gProdProgressBar.setVisibility(View.VISIBLE);
					// The countdown starts at _Global.intGCM_Timeout seconds, the same limit the
					// poll uses, and the poll lowers it about once a second while the provider
					// answers -3.
					txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
					txtCountDown.setVisibility(View.VISIBLE);
					txtErrorMsg.setVisibility(View.VISIBLE);
					txtErrorMsg.setText("Searching..." + strBarcodeForSearch);// set status
					imgRefreshGProduct.setVisibility(View.GONE);
					llRequestGProduct.setVisibility(View.VISIBLE);

					clearItem();
					RequestGProduct();
				}
			});

			// These lookups sit after the refresh listener but before any code that uses them
			// runs, because the listener only fires on a later click.
			txtCountDown = (TextView) rootView.findViewById(R.id.textCountDown);
			txtErrorMsg = (TextView) rootView.findViewById(R.id.textErrorMsg);

			edtBarcode.setText(strBarcodeForSearch);
			if (strBarcodeForSearch != null) {
				if (!strBarcodeForSearch.isEmpty()) {
					// A barcode with no name means the caller had no product data, so the provider
					// lookup starts straight away; strQuestForGProduct is cleared first and
					// RequestGProduct then creates a new one.
					if (pdname == null || pdname.isEmpty()) {
						// get barcode Prod from pos server
						gProdProgressBar.setVisibility(View.VISIBLE);
						txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
						txtCountDown.setVisibility(View.VISIBLE);
						txtErrorMsg.setVisibility(View.VISIBLE);
						txtErrorMsg.setText("Searching..." + strBarcodeForSearch);// set status
						imgRefreshGProduct.setVisibility(View.GONE);
						strQuestForGProduct = null;
						llRequestGProduct.setVisibility(View.VISIBLE);
						RequestGProduct();
                    }
                }
            }

			edtCode.setText(sGprod_code);
			edtUnit.setText(sSelectUm);
			edtProdName.setText(pdname);
			edtPrice.setText(price);
			// Quantity is forced to 1 and hidden, so the qty passed in the bundle is neither shown
			// nor used, and the confirm check on quantity passes unless this text is changed.
			edtQty.setText("1");
			edtQty.setVisibility(View.GONE);

			final dbProduct dbprod = new dbProduct(getActivity());

			edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
			edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
			edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));
			// A blank entry starts on the barcode field; otherwise focus goes to price, the one
			// field that stays editable for a known product.
			if (strBarcodeForSearch.isEmpty()) {
				edtBarcode.requestFocus();
			} else {
				edtPrice.requestFocus();
			}

			// When the barcode field loses focus with text in it, the local product table is tried
			// first (mode 0, by barcode). A hit fills barcode, name, price and unit and hides the
			// lookup panel. A null cursor clears name, price and unit and asks the provider
			// instead.
			edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						EditText edt = (EditText) v;
						if(!edtBarcode.getText().toString().trim().isEmpty())
						{
							Cursor cursor = dbprod.getProd(edt.getText().toString().trim(),0);
							if(cursor != null){
								edtBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gprod_barcode")));//set barcode for scan at first
								edtProdName.setText(cursor.getString(cursor.getColumnIndex("s_gprod_name")));
								edtPrice.setText(cursor.getString(cursor.getColumnIndex("s_gprod_price")));
								sSelectUm = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
								edtUnit.setText(sSelectUm);
								edtQty.setText("1");
								llRequestGProduct.setVisibility(View.GONE);
								cursor.close();
							}else{
								strBarcodeForSearch = edtBarcode.getText().toString().trim();
								if (!strBarcodeForSearch.isEmpty()) {
									// get barcode Prod from pos server
									gProdProgressBar.setVisibility(View.VISIBLE);
									txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
									txtCountDown.setVisibility(View.VISIBLE);
									txtErrorMsg.setVisibility(View.VISIBLE);
									txtErrorMsg.setText("Searching..." + strBarcodeForSearch);// set status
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
			// Copied into a final local so the confirm listener can read the edit flag worked out
			// above.
			final boolean finalIsEdit = isEdit;

			TextView btnDialogYes = (TextView) rootView
					.findViewById(R.id.textDialogButtonYes);
			// Confirm handler. It reads every field, parses price and quantity with the default
			// locale, and checks the rules in a fixed order before saving. The first rule that
			// fails shows a toast and leaves the dialog open with its fields unchanged.
			btnDialogYes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String bacode = edtBarcode.getText().toString().trim();
					String name = edtProdName.getText().toString().trim();
					String price = edtPrice.getText().toString();
					String qty = edtQty.getText().toString();
					String pdcode = edtCode.getText().toString();
					dbProduct dbpd = new dbProduct(ctx);

					sSelectUm = edtUnit.getText().toString();

					Number numPrice = 0;
					Number numQty = 0;

					// A ParseException leaves that number at 0, which then fails the quantity
					// check below. Parsing follows the default locale: with comma grouping and a
					// dot decimal, 1,250.5 becomes 1250.5.
					try {
						numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(price);
						numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// NumberFormat.parse returns a Long for whole values and a Double otherwise;
					// going through toString and parseDouble turns either into a double, so a Long
					// 12 becomes 12.0.
					double dprice = Double.parseDouble(numPrice.toString());
					double dQty = Double.parseDouble(numQty.toString());

				// Rules in order: code present, code not yet used (new items only, through
				// CheckCode), name present, quantity above 0, unit present. Focus moves back to
				// the code field for the first two.
				if (pdcode.isEmpty()) {
					Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
					edtCode.requestFocus();
				} else if (!finalIsEdit && dbpd.CheckCode(pdcode)) {
						Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
						edtCode.requestFocus();
					} else if (name.trim().isEmpty()) {
						Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
					} else if (dQty <= 0) {
						Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
					} else if (sSelectUm.trim().isEmpty()) {
						Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
					} else {
						//save table temp
						ContentValues values = new ContentValues();
						// sSaleCode is the outer static code from the intent and is null for a new
						// group. The activity's own addTempItem writes the group name into this
						// column instead.
						values.put("s_m_product_sale_code", sSaleCode);
						values.put("s_product_sale_item_barcode", bacode);
						values.put("s_product_sale_item_code", pdcode);
						values.put("s_product_sale_item_name", name);
						// String.format uses the default locale, so 12.5 is stored as 12.50 where
						// the decimal separator is a dot.
						values.put("s_product_sale_item_price", String.format("%.2f", dprice));
						values.put("s_product_sale_item_unit", sSelectUm);

						dbMProductSale sale = new dbMProductSale(ctx);
						sale.AddItemsInDbTemp(values, pdcode);
						sale.close();
						// save to table prod
						dbprod.insertFromSale(bacode, pdcode, sSelectUm, sSelectUm, name, dprice, 0.0);

						// The result bundle carries the values as entered, but both handlers the
						// activity installs ignore the message content and only reload the temp
						// list, which already holds the row written above.
						Bundle Result = new Bundle();
						Result.putString("barcode", bacode);
						Result.putString("pdname", name);
						Result.putString("price", price);
						Result.putString("qty", qty);
						Result.putString("unit", sSelectUm);
						Result.putString("pdcode", pdcode);

						Message m = new Message();
						m.obj = Result;
						// mHandlerItemDetails is static and is set in onCreate and again in
						// onClickItemDetails.
						mHandlerItemDetails.sendMessage(m);
						dismiss();
					}
				}

			});


			TextView btnDialogNo = (TextView) rootView
					.findViewById(R.id.textDialogButtonNo);
			btnDialogNo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolDialogOpen = false;
					dismiss();
				}

			});

			// Second check, run only when arguments exist. It searches the local product table by
			// code (mode 3) when no barcode was given and by barcode (mode 0) otherwise; when both
			// are empty, as for the add button, nothing is looked up.
			if(bundle != null) {
				String strCode;
				int searchCode = 3;
				if (strBarcodeForSearch.isEmpty()) {
					// case edit code
					searchCode = 3;
					strCode = sGprod_code;
				} else {
					searchCode = 0;
					strCode = strBarcodeForSearch;
				}
				if (!strCode.isEmpty()) {
					// look up product in local db
					Cursor cursor = new dbProduct(ctx).getProd(strCode, searchCode);

					if (cursor != null) {

						// A local hit locks barcode, code, unit and name, so only the price can be
						// changed for a known product.
						if (cursor.getCount() > 0) {
							// edit from item and found in product db
							edtBarcode.setEnabled(false);
							edtCode.setEnabled(false);
							edtUnit.setEnabled(false);
							edtProdName.setEnabled(false);
						} else {
							// A local miss starts a provider lookup 500 ms later. If the lookup
							// started above for a nameless barcode is still busy, reqLitecall
							// makes this delayed call return false, so only one request is made.
							strBarcodeForSearch = edtBarcode.getText().toString().trim();

							// get barcode Prod from pos server
							gProdProgressBar.setVisibility(View.VISIBLE);
							txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
							txtCountDown.setVisibility(View.VISIBLE);
							txtErrorMsg.setVisibility(View.VISIBLE);
							txtErrorMsg.setText("Searching..." + strBarcodeForSearch);// set status
							imgRefreshGProduct.setVisibility(View.GONE);
							llRequestGProduct.setVisibility(View.VISIBLE);

							// The Handler is created on the thread running onCreateView, the main
							// thread, so the delayed lookup also runs there and can touch the
							// views.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									RequestGProduct();
								}
							}, 500); // 500 = 0.5 วินาที
						}
						cursor.close();
					} else {
						// Same as the empty-result branch above, taken when the local query
						// returns no cursor at all.
						strBarcodeForSearch = edtBarcode.getText().toString().trim();

						// get barcode Prod from pos server
						gProdProgressBar.setVisibility(View.VISIBLE);
						txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
						txtCountDown.setVisibility(View.VISIBLE);
						txtErrorMsg.setVisibility(View.VISIBLE);
						txtErrorMsg.setText("Searching..." + strBarcodeForSearch);// set status
						imgRefreshGProduct.setVisibility(View.GONE);
						llRequestGProduct.setVisibility(View.VISIBLE);

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								RequestGProduct();
							}
						}, 500); // 500 = 0.5 วินาที
					}
				}
			}
			return rootView;
		}

		/**
		 * Looks up the views from rootView again, then clears the name, price and unit fields and
		 * puts the hidden quantity back to 1. Barcode and code are kept.
		 */
		public void clearItem() {
			edtProdName = (EditText) rootView.findViewById(R.id.editName);
			edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
			edtQty = (EditText) rootView.findViewById(R.id.editQty);
			edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);
			edtProdName.setText("");
			edtPrice.setText("");
			edtQty.setText("1");
			edtUnit.setText("");
		}


		/**
		 * Clearing the busy flag makes a poll still queued on the main looper return at its first
		 * check, so no result is written into views of a destroyed fragment.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			reqLitecall = false;
		}
		// case Barcode for fill prod
		boolean RequestGProduct(){

			// Starts one provider lookup for strBarcodeForSearch and returns at once. true means
			// the call was accepted and a poll was posted to the main looper; false means a lookup
			// was already busy, no key was available, or the call threw. The answer comes through
			// that poll, which reads the result again every second while the provider reports -3
			// and the time limit has not passed.
			if(reqLitecall == true) return false;
			// Set before the key check below. If getSecureKey returns empty, the method clears it
			// again before returning.
			reqLitecall = true;

			String secureKey = CsgProviderHelper.getSecureKey();
			// No secure key means the provider cannot be called. The progress views are hidden
			// and the retry icon is shown in this case.
			if (secureKey.isEmpty()) {
				gProdProgressBar.setVisibility(View.GONE);
				txtCountDown.setVisibility(View.GONE);
				imgRefreshGProduct.setVisibility(View.VISIBLE);
				reqLitecall = false;
				return false;
			}

			// Request bundle for the lookup call. The package name, timestamp, request number,
			// user and organisation come from _Global, the priority and the two naming fields are
			// fixed strings, and the barcode is the one taken from the field.
			Bundle sendData = new Bundle();
			//for receive from csgaccount
			strQuestForGProduct = _Global.getGID("request");
			sendData.putString("package_name",  _Global.getPackageName());
			sendData.putString("s_save_timestamp_upd_edit",  _Global.CurrentDbDate(0,0,0));
			sendData.putString("s_quest_num", strQuestForGProduct);
			sendData.putString("s_priority", "000");
			sendData.putString("s_common_tabname", "gprod");//to receive
			sendData.putString("s_g_product_barcode", strBarcodeForSearch);
			sendData.putString("s_cuacc", _Global.getUserEmail());
			sendData.putString("s_orgcode", _Global.getOrgCode());
			sendData.putString("s_function", "s_g_product_barcode");

			// The call and every later poll go to this provider, with the method name repeated as
			// the last path segment. ContentResolver.call passes the secure key as its string
			// argument and the bundle as extras.
			Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
			try {
				Bundle bret = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL"
						, secureKey
						, sendData);

				// A null reply from the call shows the server error text tagged (n) with the retry
				// icon and releases the busy flag; no poll is posted.
				if(bret == null){
					gProdProgressBar.setVisibility(View.GONE);
					imgRefreshGProduct.setVisibility(View.VISIBLE);
					txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
					reqLitecall = false;
				}else{
					// The start time is fixed once per lookup, so the limit counts from the call
					// and not from each poll.
					final long lStartTimeLoop = System.currentTimeMillis();
					// The poll touches views, so it runs on the main looper. Posting with no delay
					// makes the first result read happen right after this method returns.
					final Handler mHandler = new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable() {
						@Override public void run() {
							// Stops when the busy flag has been cleared, for example by the
							// fragment's onDestroy or by an earlier ending branch.
							if(reqLitecall == false) return;

							// The secure key is fetched again for each poll, and the poll bundle
							// carries only the request number and user.
							String secureKey = CsgProviderHelper.getSecureKey();
							Bundle sendData = new Bundle();

							sendData.putString("s_quest_num", strQuestForGProduct);
							sendData.putString("s_cuacc", _Global.getUserEmail());
							Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
							Bundle bret;
							// A throw from the result call is handled like one from the first
							// call: progress and countdown hidden, retry shown, busy flag
							// released, and the error passed to AppHelper.errWaitCsgaccount.
							try {
								bret = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT"
										, secureKey
										, sendData);
							} catch (Throwable e) {
								gProdProgressBar.setVisibility(View.GONE);
								txtCountDown.setVisibility(View.GONE);
								imgRefreshGProduct.setVisibility(View.VISIBLE);
								reqLitecall = false;
								AppHelper.errWaitCsgaccount(ctx,thisapp, e.getMessage());
								return;
							}

							if (bret == null) {
								gProdProgressBar.setVisibility(View.GONE);
								imgRefreshGProduct.setVisibility(View.VISIBLE);

								txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
								reqLitecall = false;
							} else {
								// iResult picks the outcome: 8 shows the table-not-found message,
								// 0 carries the data, and -3 means the answer is not ready yet.
								if (bret.getInt("iResult") == 8) {
									Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
									gProdProgressBar.setVisibility(View.GONE);
									txtCountDown.setVisibility(View.GONE);

									imgRefreshGProduct.setVisibility(View.VISIBLE);
									txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
									reqLitecall = false;
								} else if (bret.getInt("iResult") == 0) {
									gProdProgressBar.setVisibility(View.GONE);
									imgRefreshGProduct.setVisibility(View.VISIBLE);
									txtCountDown.setVisibility(View.GONE);
									txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

									// get parameter from receive
									String strQuestId = bret.getString("s_quest_num");
									String strRcvReqBarcode = bret.getString("s_g_product_barcode");
									// get json
									String jaListData = bret.getString("ja_list_data");
									// Checks on a 0 reply run in order: missing data gives error
									// (a), a reply for another barcode gives error (b), an empty
									// array is a plain not-found, and anything else is parsed.
									if (jaListData == null) {
										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
										reqLitecall = false;

									} else if (!strBarcodeForSearch.equalsIgnoreCase(strRcvReqBarcode)) {
										// answer is for another barcode: show error and allow manual input
										txtCountDown.setVisibility(View.GONE);
										llRequestGProduct.setVisibility(View.VISIBLE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
										reqLitecall = false;
									} else if (jaListData.equalsIgnoreCase("[]")) {
										gProdProgressBar.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);

										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
										clearItem();
										reqLitecall = false;
									} else {
										// Expected shape: an array whose first object holds
										// _plain_app_upload_field as a JSON string. That string is
										// parsed again, and the object under its first key becomes
										// the ContentValues. A JSONException is printed and leaves
										// cvv empty, which the next check reports as not found.
										ContentValues cvv = new ContentValues();
										try {
											JSONArray jsonArray = new JSONArray(jaListData);
											JSONObject jsonobject = jsonArray.getJSONObject(0);
											if (jsonArray.length() > 0) {
												String strJsonPFlb = (String) jsonobject.get("_plain_app_upload_field");
												JSONObject jsonSub = new JSONObject(strJsonPFlb);
												Iterator<String> iter = jsonSub.keys();
												if (iter.hasNext()) {
													String key = iter.next();

													JSONObject jsonData = (JSONObject) jsonSub.get(key);
													CsgProviderHelper myCsgHelper = new CsgProviderHelper();
													cvv = myCsgHelper.toContentValues(jsonData);
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}// ################################## parse from json

										if (cvv.size() == 0) {
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);

											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
											clearItem();
											reqLitecall = false;
											return;
										}
										ContentValues cvvMasterPosGProd = new ContentValues();
										cvvMasterPosGProd = cvv;
										dbProduct myTbAt = new dbProduct(ctx);
										// Views are filled only while the dialog is open. Unit
										// comes from s_gprod_umpurch, and the code field is set
										// from s_gprod_barcode, so code and barcode start equal
										// for a looked-up product; the barcode field itself is
										// left as typed.
										if(boolDialogOpen) {
											llRequestGProduct.setVisibility(View.GONE);
											edtBarcode = (EditText) rootView.findViewById(R.id.editBarcode);
											edtProdName = (EditText) rootView.findViewById(R.id.editName);
											edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
											edtQty = (EditText) rootView.findViewById(R.id.editQty);
											edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);
											edtCode = (EditText) rootView.findViewById(R.id.editCode);
											edtProdName.setText(cvvMasterPosGProd.getAsString("s_gprod_name"));
											edtPrice.setText(cvvMasterPosGProd.getAsString("s_gprod_price"));
											edtUnit.setText(cvvMasterPosGProd.getAsString("s_gprod_umpurch"));
											edtCode.setText(cvvMasterPosGProd.getAsString("s_gprod_barcode"));
											edtQty.setText("1");
										}
										reqLitecall = false;
									}
								} else if (bret.getInt("iResult") == -3) {
									// Pending reply. While the dialog is open and fewer than
									// intGCM_Timeout seconds have passed since the call, the
									// countdown is updated and the same runnable is posted again
									// after 1000 ms. Example with a limit of 30 and 12,400 ms
									// elapsed: 12400 / 1000 is 12 in long division, so the
									// countdown shows 18.
									if (boolDialogOpen == true) {
										if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
											int iCnt = (int) ((_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000));
											txtCountDown.setText(String.valueOf(iCnt).trim());
											txtCountDown.setVisibility(View.VISIBLE);
											mHandler.postDelayed(this, 1000);
										} else {
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);

											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
											//increase time out
											int intMaxTimeOut = _Global.intGCM_MaxTimeout;
											if (_Global.intGCM_Timeout < intMaxTimeOut) {
												_Global.intGCM_Timeout += _Global.intGCM_UP;
											}
											reqLitecall = false;
										}
									} else
										reqLitecall = false;
								}
							}

						}
					});
				}
			} catch (Throwable e) {
				// Any failure of the provider call ends up here, including a missing provider. The
				// method then returns false and clears reqLitecall.
				gProdProgressBar.setVisibility(View.GONE);
				txtCountDown.setVisibility(View.GONE);
				imgRefreshGProduct.setVisibility(View.VISIBLE);
				reqLitecall = false;
				AppHelper.errWaitCsgaccount(ctx,thisapp, e.getMessage());
				return false;
			}

			return true;
		}
	}

	/**
	 * Request code for the scanner started by ScanProdBarcode, checked in onActivityResult in the
	 * branch for results the ZXing integrator does not parse.
	 */
	static final int SCAN_BARCODE = 2;
	/**
	 * Bundle keys shared by every item path: the dialog arguments, AddItemsTable, addTempItem,
	 * onClickItemDetails and the dialog's confirm result all use these names.
	 */
	static final String BD_BARCODE = "barcode";
	static final String BD_PDNAME = "pdname";
	static final String BD_PRICE = "price";
	static final String BD_QTY = "qty";
	static final String BD_UNIT = "unit";
	static final String BD_CODE = "pdcode";

	/**
	 * The _id extra, null for a new group. It switches onCreate to loading the stored group and
	 * CheckValidEditText to its edit-mode name rule.
	 */
	String sBID = "";
	/**
	 * Static code of the group being edited, taken from the intent and possibly null. The dialog
	 * writes it into each temp item, SaveTransaction uses it to choose the group id, the picker
	 * launches pass it on, and onDestroy resets the temp tables only when it is set.
	 */
	static String sSaleCode = "";
	boolean isFirst = true;

	static final int COMPANY_PROFILE = 3;
	/**
	 * Request code for every launch of ProductMetroForPromotion from this screen.
	 */
	static final int METROSTYLE = 4;

	/**
	 * Static so the nested dialog can reach the activity's content resolver and databases; it
	 * points at the most recently created instance.
	 */
	static Context ctx;

	/**
	 * Set by a successful SaveTransaction. onPause then deletes every temp row instead of writing
	 * the header back.
	 */
	boolean isSave = false;
	/**
	 * sOldName and sGIDEdit are both filled by loadDataFromDB with the stored name and s_gid.
	 * SaveTransaction reuses that s_gid only when sSaleCode equals this stored name.
	 */
	String sOldName = "";
	String sGIDEdit = "";

	private Calendar calendar;
	private int iYear, iMonth, iDay;

	/**
	 * Order matters here: ctx, thisapp and mHandlerItemDetails are set before any path can open
	 * the dialog, and loadDataFromDB fills the temp tables before onResume reads them back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

		setContentView(R.layout.activity_promotion_prod_sale);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowTitleEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		sBID = intent.getStringExtra("_id");
		sSaleCode = intent.getStringExtra("s_promotion_item_m_prod_sale_code");//is nullable

		setTitle("เพิ่มของขาย");

		ctx = this;
		thisapp = this;
		// The handler ignores the message content; each confirmed dialog just rebuilds the table
		// from the temp items.
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadDataFromDBTemp();
			}
		};

		CsgProviderHelper.setDecimalDigit(2, 2, 0);

		//for select qty
		setOptionQtyOrPrice();

		// Edit mode: the stored group is copied into the views and temp tables.
		if (sBID != null) {
			loadDataFromDB();

			final EditText editName = (EditText) findViewById(R.id.editName);
		}
		final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
		// Text containing a line break, such as a scanner that ends with Enter, runs the search;
		// text made only of line breaks is ignored. onClickProdSearch trims the text, which
		// removes the line break again.
		edtProdSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().indexOf("\n") != -1){
					if (!edtProdSearch.getText().toString().replace("\r", "").replace("\n", "").isEmpty()) {
						onClickProdSearch(edtProdSearch);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		// The soft keyboard stays hidden on entry, so a hardware scanner can be used without it
		// covering the table.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Radio clicks switch between the quantity tier panel (llOption1) and the price tier panel
	 * (llOption2), one visible at a time. When saving, only rdProdQty is read, so anything other
	 * than a checked rdProdQty is stored as price.
	 */
	private void setOptionQtyOrPrice(){
		final RadioButton rdProdQty = (RadioButton) findViewById(R.id.rdProdQty);
		final RadioButton rdProdPrice = (RadioButton) findViewById(R.id.rdProdPrice);

		final LinearLayout llOption1 = (LinearLayout) findViewById(R.id.llOption1);
		final LinearLayout llOption2 = (LinearLayout) findViewById(R.id.llOption2);

		rdProdPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llOption2.setVisibility(View.VISIBLE);
				llOption1.setVisibility(View.GONE);
			}
		});
		rdProdQty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llOption1.setVisibility(View.VISIBLE);
				llOption2.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The temp tables are the source of truth. Both header and item table are rebuilt on every
	 * resume, which also shows items added by a scan result or the product picker while this
	 * screen was in the background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// get row table temp
		loadHeaderFromDBTemp();
		loadDataFromDBTemp();
	}

	public void onClickScanProdBarcode(View v) {
		ScanProdBarcode();
	}

	/**
	 * Launches the scan with request code SCAN_BARCODE; the result comes back through
	 * onActivityResult.
	 */
	public void ScanProdBarcode() {
		BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// parseActivityResult returns null for request codes other than the ZXing integrator's
		// own, which sends those results to the SCAN_RESULT extras branch below. In both branches
		// a valid barcode of a product marked for sale is added to the temp items directly, and an
		// unknown barcode opens ItemDetailsDialog.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result != null) {
			if (result.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {
				String barcode = result.getContents();

				// The barcode is used only when isBarcodeFormat returns 1; any other value shows
				// the invalid-barcode toast.
				if (CrystalPosConstants.isBarcodeFormat(barcode, this.getApplicationContext()) == 1) {
					dbProduct dbProd = new dbProduct(this);
					Cursor cursor = dbProd.getProdDetail(barcode, "Barcode");
					if (cursor != null) {
						int rows = cursor.getCount();
						cursor.moveToFirst();
						if (rows > 0) {
							String is_sale_prod = cursor.getString(cursor.getColumnIndex("s_prod_for_sale"));
							// Only rows with s_prod_for_sale equal to 1 are added. The item goes
							// to temp only, and the table shows it when onResume reloads after
							// this result.
							if(is_sale_prod.equalsIgnoreCase("1")) {
								Double price = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
								String pdcode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
								String unit = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
								String pdname = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

								String strPrice = CsgProviderHelper.Format(1, price);

								if (rows > 0) {
									Bundle bundle = new Bundle();
									bundle.putString(BD_BARCODE, barcode);
									bundle.putString(BD_PDNAME, pdname);
									bundle.putString(BD_PRICE, strPrice);
									bundle.putString(BD_QTY, "1");
									bundle.putString(BD_UNIT, unit);
									bundle.putString(BD_CODE, pdcode);

									addTempItem(bundle);
								}
							}else Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
						} else {
							// Unknown barcode: the dialog opens with the barcode as both name and
							// code and a zero price. Because a name is present it skips the
							// immediate lookup, and its final block searches the product table by
							// barcode and asks the provider 500 ms later if that finds nothing.
							Bundle bundle = new Bundle();
							bundle.putString(BD_BARCODE, barcode);
							bundle.putString(BD_PDNAME, barcode);
							bundle.putString(BD_PRICE, CsgProviderHelper.Format(2, 0.0));
							bundle.putString(BD_QTY, CsgProviderHelper.Format(2, 1.0));
							bundle.putString(BD_UNIT, "");
							bundle.putString(BD_CODE, barcode);

							getItemDetailsDialog(bundle);
						}
						cursor.close();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString(BD_BARCODE, barcode);
						bundle.putString(BD_PDNAME, barcode);
						bundle.putString(BD_PRICE, CsgProviderHelper.Format(2, 0.0));
						bundle.putString(BD_QTY, CsgProviderHelper.Format(2, 1.0));
						bundle.putString(BD_UNIT, "");
						bundle.putString(BD_CODE, barcode);

						getItemDetailsDialog(bundle);
					}
					Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (requestCode == SCAN_BARCODE) {

				// In this branch an unknown barcode opens the dialog with empty name and code,
				// which makes the dialog start a provider lookup at once; a known product not
				// marked for sale is dropped without a message.
				if (resultCode == RESULT_OK) {
					String barcode = data.getStringExtra("SCAN_RESULT");
					String format = data.getStringExtra("SCAN_RESULT_FORMAT");

					if (CrystalPosConstants.isBarcodeFormat(barcode, this.getApplicationContext())==1) {
						dbProduct dbProd = new dbProduct(this);
						Cursor cursor = dbProd.getProdDetail(barcode, "Barcode");
						if (cursor != null && cursor.getCount() > 0) {
							int rows = cursor.getCount();
							cursor.moveToFirst();
							String is_sale_prod = cursor.getString(cursor.getColumnIndex("s_prod_for_sale"));
							if(is_sale_prod.equalsIgnoreCase("1")) {
								Double price = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
								String pdcode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
								String unit = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
								String pdname = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

								String strPrice = CsgProviderHelper.Format(1, price);

								if (rows > 0) {
									Bundle bundle = new Bundle();
									bundle.putString(BD_BARCODE, barcode);
									bundle.putString(BD_PDNAME, pdname);
									bundle.putString(BD_PRICE, strPrice);
									bundle.putString(BD_QTY, "1");
									bundle.putString(BD_UNIT, unit);
									bundle.putString(BD_CODE, pdcode);

									addTempItem(bundle);
								}
							}
						} else {
							Bundle bundle = new Bundle();
							bundle.putString(BD_BARCODE, barcode);
							bundle.putString(BD_PDNAME, "");
							bundle.putString(BD_PRICE, "");
							bundle.putString(BD_QTY, "1");
							bundle.putString(BD_UNIT, "");
							bundle.putString(BD_CODE, "");

							getItemDetailsDialog(bundle);
						}
						if (cursor != null) cursor.close();
					}
				}
				if (requestCode == METROSTYLE) {
					loadDataFromDBTemp();
				}
			}
		}
	}

	/**
	 * The shared product menu is reused with its clear action hidden.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_product, menu);
		MenuItem itemClear = menu.findItem(R.id.action_clear);
		itemClear.setVisible(false);
		return true;
	}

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
		// Done: finish runs right after SaveTransaction whether or not the insert succeeded. The
		// caller receives RESULT_OK only when SaveTransaction has set it.
		if (id == R.id.action_done) {
			boolean isValid = CheckValidEditText();
			if (isValid) {
				SaveTransaction();
				finish();

			}
			return true;
		}

		if (id == R.id.refresh) {
			// Throttles the refresh to once per 10 seconds and only shows a toast. Example:
			// pressed 3,200 ms after the last accepted press, 3200 / 1000 is 3 in long division,
			// so the toast reads 7 sec. lStartTimeReq starts at 0, so the first press always
			// passes.
			if(System.currentTimeMillis() - lStartTimeReq > 10000) {
				lStartTimeReq = System.currentTimeMillis();
				Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();
			} else {
				int remainingSecond = (int) (10 - ((System.currentTimeMillis() - lStartTimeReq)/1000));
				Toast.makeText(this, "Wait for request " + String.valueOf(remainingSecond) + " sec", Toast.LENGTH_LONG).show();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Writes the group for real. It chooses the group id, clears old rows for it, copies each temp
	 * item under that id, and inserts the header only when every item insert returned a positive
	 * value. An empty temp list leaves result at 0, so no header is written.
	 */
	private void SaveTransaction() {
		dbMProductSale sale = new dbMProductSale(this);

		EditText editName = (EditText) findViewById(R.id.editName);
		RadioButton rdDisPercent = (RadioButton) findViewById(R.id.rdDisPercent);
		RadioButton rdDisNumber = (RadioButton) findViewById(R.id.rdDisNumber);
		RadioButton rdSpecial = (RadioButton) findViewById(R.id.rdSpecial);
		CheckBox ckOnTop = (CheckBox) findViewById(R.id.ckOnTop);

		EditText edtQty1 = (EditText) findViewById(R.id.edtQty1);
		EditText edtQty2 = (EditText) findViewById(R.id.edtQty2);
		EditText edtQty3 = (EditText) findViewById(R.id.edtQty3);
		EditText edtQty4 = (EditText) findViewById(R.id.edtQty4);
		EditText edtQty5 = (EditText) findViewById(R.id.edtQty5);
		EditText edtDiscount1 = (EditText) findViewById(R.id.edtDiscount1);
		EditText edtDiscount2 = (EditText) findViewById(R.id.edtDiscount2);
		EditText edtDiscount3 = (EditText) findViewById(R.id.edtDiscount3);
		EditText edtDiscount4 = (EditText) findViewById(R.id.edtDiscount4);
		EditText edtDiscount5 = (EditText) findViewById(R.id.edtDiscount5);

		String sIsLeadTime = "0";
		if(ckOnTop.isChecked()){
			sIsLeadTime = "1";
		}

		// Later checks win, so special beats number and number beats percent; with no button
		// checked the mode stays percent.
		String sMode = "percent";
		if (rdDisPercent.isChecked()) {
			sMode = "percent";
		}
		if (rdDisNumber.isChecked()) {
			sMode = "number";
		}

		if(rdSpecial.isChecked()){
			sMode = "special";
		}

		String sName = editName.getText().toString().trim();
		// Grouping commas are removed before storing, so a field showing 1,250.00 is stored as
		// 1250.00.
		String sQty1 = edtQty1.getText().toString().trim().replace(",", "");
		String sQty2 = edtQty2.getText().toString().trim().replace(",", "");
		String sQty3 = edtQty3.getText().toString().trim().replace(",", "");
		String sQty4 = edtQty4.getText().toString().trim().replace(",", "");
		String sQty5 = edtQty5.getText().toString().trim().replace(",", "");

		String sDis1 = edtDiscount1.getText().toString().trim().replace(",", "");
		String sDis2 = edtDiscount2.getText().toString().trim().replace(",", "");
		String sDis3 = edtDiscount3.getText().toString().trim().replace(",", "");
		String sDis4 = edtDiscount4.getText().toString().trim().replace(",", "");
		String sDis5 = edtDiscount5.getText().toString().trim().replace(",", "");

		String sOption = "price";
		RadioButton rdProdQty = (RadioButton) findViewById(R.id.rdProdQty);
		if (rdProdQty.isChecked()) {
			sOption = "qty";
		}
		EditText edtPrice1 = (EditText) findViewById(R.id.edtPrice1);
		EditText edtPrice2 = (EditText) findViewById(R.id.edtPrice2);
		EditText edtPrice3 = (EditText) findViewById(R.id.edtPrice3);
		EditText edtPrice4 = (EditText) findViewById(R.id.edtPrice4);
		EditText edtPrice5 = (EditText) findViewById(R.id.edtPrice5);
		EditText edtPriceDiscount1 = (EditText) findViewById(R.id.edtPriceDiscount1);
		EditText edtPriceDiscount2 = (EditText) findViewById(R.id.edtPriceDiscount2);
		EditText edtPriceDiscount3 = (EditText) findViewById(R.id.edtPriceDiscount3);
		EditText edtPriceDiscount4 = (EditText) findViewById(R.id.edtPriceDiscount4);
		EditText edtPriceDiscount5 = (EditText) findViewById(R.id.edtPriceDiscount5);

		String sPrice1 = edtPrice1.getText().toString().trim().replace(",", "");
		String sPrice2 = edtPrice2.getText().toString().trim().replace(",", "");
		String sPrice3 = edtPrice3.getText().toString().trim().replace(",", "");
		String sPrice4 = edtPrice4.getText().toString().trim().replace(",", "");
		String sPrice5 = edtPrice5.getText().toString().trim().replace(",", "");
		String sPricediscount1 = edtPriceDiscount1.getText().toString().trim().replace(",", "");
		String sPricediscount2 = edtPriceDiscount2.getText().toString().trim().replace(",", "");
		String sPricediscount3 = edtPriceDiscount3.getText().toString().trim().replace(",", "");
		String sPricediscount4 = edtPriceDiscount4.getText().toString().trim().replace(",", "");
		String sPricediscount5 = edtPriceDiscount5.getText().toString().trim().replace(",", "");

		int result = 0;

		// Group id: a new group (sSaleCode null) gets a fresh id from genTableGID. When sSaleCode
		// equals the name that loadDataFromDB read, the stored s_gid is reused and the old items
		// and header under sSaleCode are deleted first. Otherwise sSaleCode itself is used as the
		// id.
		String gid = sSaleCode;
		if(gid != null){
			if(gid.equalsIgnoreCase(sOldName)){
				gid = sGIDEdit;
				sale.deleteAllItem(sSaleCode);
				sale.deleteHeadByCode(sSaleCode);
			}
		}else{
			gid = sale.genTableGID(null);
		}

		// Items are copied only when deleteAllItem on the chosen id returns a count of 0 or more.
		// The loop stops at the first insert that returns 0 or less and leaves result at that
		// value, which blocks the header insert below.
		if(sale.deleteAllItem(gid)>=0){
			dbMProductSale dbSale = new dbMProductSale(this);
			Cursor cursor = dbSale.getItemTemp();
			cursor.moveToFirst();

			for(int i=0 ;i<cursor.getCount() ;i++) {
				String sBarcode = cursor.getString(cursor.getColumnIndex("s_product_sale_item_barcode"));
				String sItemName = cursor.getString(cursor.getColumnIndex("s_product_sale_item_name"));
				String sPrice = cursor.getString(cursor.getColumnIndex("s_product_sale_item_price"));
				Double dPrice = cursor.getDouble(cursor.getColumnIndex("s_product_sale_item_price"));
				String sUnit = cursor.getString(cursor.getColumnIndex("s_product_sale_item_unit"));
				String sCode = cursor.getString(cursor.getColumnIndex("s_product_sale_item_code"));
				ContentValues values = new ContentValues();
				values.put("s_m_product_sale_code", gid);
				values.put("s_product_sale_item_barcode", sBarcode);
				values.put("s_product_sale_item_name", sItemName);
				values.put("s_product_sale_item_price", sPrice);
				values.put("s_product_sale_item_unit", sUnit);
				values.put("s_product_sale_item_code", sCode);
				result = sale.AddItemsInDb(values, sCode, gid);
				if (result <= 0) {
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}


		if (result>0) {
			ContentValues values = new ContentValues();
			values.put("s_m_product_sale_code", gid);
			values.put("s_m_product_sale_name", sName);
			values.put("s_m_product_sale_is_on_top", sIsLeadTime);
			values.put("s_m_product_sale_type", sMode);
			values.put("s_m_product_sale_qty_1", sQty1);
			values.put("s_m_product_sale_qty_2", sQty2);
			values.put("s_m_product_sale_qty_3", sQty3);
			values.put("s_m_product_sale_qty_4", sQty4);
			values.put("s_m_product_sale_qty_5", sQty5);
			values.put("s_m_product_sale_value_1", sDis1);
			values.put("s_m_product_sale_value_2", sDis2);
			values.put("s_m_product_sale_value_3", sDis3);
			values.put("s_m_product_sale_value_4", sDis4);
			values.put("s_m_product_sale_value_5", sDis5);
			values.put("s_m_product_sale_qty_or_price", sOption);
			values.put("s_m_product_sale_price_amt_1", sPrice1);
			values.put("s_m_product_sale_price_amt_2", sPrice2);
			values.put("s_m_product_sale_price_amt_3", sPrice3);
			values.put("s_m_product_sale_price_amt_4", sPrice4);
			values.put("s_m_product_sale_price_amt_5", sPrice5);
			values.put("s_m_product_sale_price_dis_1", sPricediscount1);
			values.put("s_m_product_sale_price_dis_2", sPricediscount2);
			values.put("s_m_product_sale_price_dis_3", sPricediscount3);
			values.put("s_m_product_sale_price_dis_4", sPricediscount4);
			values.put("s_m_product_sale_price_dis_5", sPricediscount5);

			values.put("s_gid", gid);

			// Only a positive row id counts as success. The caller then gets the group code, name
			// and row _id, and isSave makes onPause clear the temp tables.
			long id = sale.InsertHead(gid, values);

			if (id > 0) {
				Intent passing = new Intent();
				passing.putExtra("s_m_product_sale_code", gid);
				passing.putExtra("s_m_product_sale_name", sName);
				passing.putExtra("_id", (new dbMProductSale(this)).getIDByGID(gid));
				setResult(RESULT_OK, passing);
				Toast.makeText(this, "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
				isSave = true;
			}
		}
	}

	private boolean isNullOrEmpty(String str) {
		if (str == null)
			return false;
		else
			return !str.trim().isEmpty();
	}

	/**
	 * Rules in order: the device time must pass ValidateAutomaticTime, the item table must have
	 * rows, the name must be filled, and the name must not belong to another group. A new group
	 * fails on any existing name. An edited group fails only when getIDFromName returns an id
	 * other than its own _id and other than 0: editing _id 5, a name held by row 7 is rejected,
	 * while 0 or 5 passes.
	 */
	private boolean CheckValidEditText() {
		if (!ValidateAutomaticTime.checkAutomaticTime(this)) {
			return false;
		}
		dbMProductSale sale = new dbMProductSale(this);

		EditText editName = (EditText) findViewById(R.id.editName);
		String sName = editName.getText().toString().trim();

		TableLayout InvItemsTable = (TableLayout) findViewById(R.id.tlInvItems);
		if (InvItemsTable.getChildCount() == 0) {
			Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			return false;
		}

		// group name must be filled and must not be used by another group
		if (sName.isEmpty()) {
			editName.requestFocus();
			Toast.makeText(getApplicationContext(), "กรุณากรอกชื่อกลุ่มของขาย", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (sBID == null) {
				if (sale.hasName(sName)) {
					editName.requestFocus();
					Toast.makeText(getApplicationContext(), "ชื่อกลุ่มของขายซ้ำ", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}

		if (sBID != null) {
			String id = sale.getIDFromName(sName);
			if (!id.equalsIgnoreCase(sBID)) {
				if (!id.equalsIgnoreCase("0")) {
					editName.requestFocus();
					Toast.makeText(getApplicationContext(), "ชื่อกลุ่มของขายซ้ำ", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Blank dialog for manual entry. With no barcode and no code it opens on the barcode field,
	 * and no lookup runs until that field loses focus with text in it.
	 */
	public void onClickAdd(View v) {
		Bundle bundle = new Bundle();
		bundle.putString(BD_BARCODE, "");
		bundle.putString(BD_PDNAME, "");
		bundle.putString(BD_PRICE, "");
		bundle.putString(BD_QTY, "");
		bundle.putString(BD_UNIT, "");
		bundle.putString(BD_CODE, "");

		getItemDetailsDialog(bundle);
	}

	public void onClickDeleteItem(View v) {
		TableRow row = (TableRow) v.getParent();
		TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
		dbMProductSale sale = new dbMProductSale(this);

		TextView TextBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
		TextView TextVibarcode = (TextView) row.findViewById(R.id.textValBarcode);
		TextView TextValCode = (TextView) row.findViewById(R.id.textValCode);
		// The tapped button's parent must be the TableRow. The temp item is deleted by the row's
		// hidden code, then the table is rebuilt so row numbers and tags close the gap.
		String sCodeEdit = TextValCode.getText().toString();

		//delete temp
		sale.deleteTempByCode(sCodeEdit);
		sale.close();
		//refresh
		loadDataFromDBTemp();
	}

	/**
	 * Appends one row. Its tag and visible number are the 1-based position, the child count plus
	 * one before the add, which onClickItemDetails later uses to find the row. The visible barcode
	 * falls back to the code when empty, while the hidden textValBarcode keeps the barcode as
	 * stored.
	 */
	public void AddItemsTable(Bundle bundle) {
		TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
		LayoutInflater inflater = getLayoutInflater();
		TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_prod_sale, table, false);
		row.setTag(Integer.toString(table.getChildCount() + 1));

		String barcode = bundle.getString(BD_BARCODE);
		String pdcode = bundle.getString(BD_CODE);
		if (barcode.isEmpty()) barcode = pdcode;

		TextView tvval = (TextView) row.findViewById(R.id.textValBarcode);
		TextView textValCode = (TextView) row.findViewById(R.id.textValCode);

		tvval.setText(bundle.getString(BD_BARCODE));
		textValCode.setText(pdcode);

		TextView tv = (TextView) row.findViewById(R.id.textItemBarcode);
		tv.setText(barcode);
		tv.setTag(Integer.toString(table.getChildCount() + 1));

		tv = (TextView) row.findViewById(R.id.textItemNum);
		tv.setText(Integer.toString(table.getChildCount() + 1));

		tv = (TextView) row.findViewById(R.id.textItemName);
		tv.setText(bundle.getString(BD_PDNAME));
		tv.setTag(Integer.toString(table.getChildCount() + 1));

		tv = (TextView) row.findViewById(R.id.textUnitname);
		tv.setText(bundle.getString(BD_UNIT));
		tv.setTag(Integer.toString(table.getChildCount() + 1));

		tv = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
		tv.setTag(Integer.toString(table.getChildCount() + 1));

		tv = (TextView) row.findViewById(R.id.textItemAmt);
		tv.setTag(Integer.toString(table.getChildCount() + 1));

		tv = (TextView) row.findViewById(R.id.textCurrency);
		tv.setText(_Global.getXSactBookCurrencyCode());

		tv = (TextView) row.findViewById(R.id.textItemPrice);
		TextView tvQty = (TextView) row.findViewById(R.id.textItemQty);


		String S_price = bundle.getString(BD_PRICE);

		// The stored price is parsed with the default locale; a ParseException leaves it at 0, and
		// it is shown again through CsgProviderHelper.Format.
		Number rate = 0;
		try {
			rate = NumberFormat.getNumberInstance(Locale.getDefault()).parse(S_price);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		double dqty = Double.parseDouble(0 + "");
		double dprice = Double.parseDouble(rate.toString());
		double damt = dqty * dprice;

		String qty = CsgProviderHelper.Format(2, dqty);
		String price = CsgProviderHelper.Format(2, dprice);

		// The combined text is the quantity, a space, @ and the price, for instance 0.00 @12.50.
		// onClickItemDetails splits this exact layout, so both places must change together.
		tv.setText(price);
		((TextView) row.findViewById(R.id.textItemQtyAndPrice)).setText(qty + " @" + price);

		tv = (TextView) row.findViewById(R.id.textItemAmt);
		tv.setText(CsgProviderHelper.Format(1, damt));

		table.addView(row);

		// hide hint
		RelativeLayout rhint = (RelativeLayout) findViewById(R.id.rlitemHint);
		rhint.setVisibility(View.GONE);

	}

	/**
	 * Writes one item to the temp table using the current text of the name field as its group
	 * code, the same value that saveHeaderTemp stores as code. It does not refresh the table:
	 * callers either reload right after or rely on onResume.
	 */
	public void addTempItem(Bundle bundle) {

		dbMProductSale sale = new dbMProductSale(this);

		EditText edt = (EditText) findViewById(R.id.editName);
		String gid = edt.getText().toString().trim();

		ContentValues values = new ContentValues();
		values.put("s_m_product_sale_code", gid);
		values.put("s_product_sale_item_barcode", bundle.getString(BD_BARCODE));
		values.put("s_product_sale_item_name", bundle.getString(BD_PDNAME));
		values.put("s_product_sale_item_price", bundle.getString(BD_PRICE));
		values.put("s_product_sale_item_unit", bundle.getString(BD_UNIT));
		values.put("s_product_sale_item_code", bundle.getString(BD_CODE));

		sale.AddItemsInDbTemp(values, bundle.getString(BD_CODE));
		sale.close();
	}

	/**
	 * Restores the header views from the first temp header row. A missing type or on-top value
	 * becomes an empty string, which selects percent and leaves the check box as it is; a missing
	 * option becomes qty. With no temp row the views are not touched.
	 */
	public void loadHeaderFromDBTemp(){
		dbMProductSale sale = new dbMProductSale(this);
		Cursor cursor = sale.getHeaderTemp();
		String sName = "";
		String sType = "percent";
		String sIsOnTop = "0";


		double dQty1 = 0;
		double dQty2 = 0;
		double dQty3 = 0;
		double dQty4 = 0;
		double dQty5 = 0;
		double dDis1 = 0;
		double dDis2 = 0;
		double dDis3 = 0;
		double dDis4 = 0;
		double dDis5 = 0;

		String sOption = "qty";

		double dPrice1 = 0;
		double dPrice2 = 0;
		double dPrice3 = 0;
		double dPrice4 = 0;
		double dPrice5 = 0;
		double dPricediscount1 = 0;
		double dPricediscount2 = 0;
		double dPricediscount3 = 0;
		double dPricediscount4 = 0;
		double dPricediscount5 = 0;

		int index;

		if(cursor!= null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				index = cursor.getColumnIndex("s_m_product_sale_code");
				String sGid = cursor.getString(index);


				index = cursor.getColumnIndex("s_m_product_sale_name");
				sName = cursor.getString(index);
				index = cursor.getColumnIndex("s_m_product_sale_type");
				sType = cursor.getString(index);
				if (sType == null) sType = "";
				index = cursor.getColumnIndex("s_m_product_sale_is_on_top");
				sIsOnTop = cursor.getString(index);
				if (sIsOnTop == null) sIsOnTop = "";

				index = cursor.getColumnIndex("s_m_product_sale_qty_or_price");
				sOption = cursor.getString(index);
				if (sOption == null) sOption = "qty";

				RadioButton rdProdQty = (RadioButton) findViewById(R.id.rdProdQty);
				RadioButton rdProdPrice = (RadioButton) findViewById(R.id.rdProdPrice);
				LinearLayout llOption1 = (LinearLayout) findViewById(R.id.llOption1);
				LinearLayout llOption2 = (LinearLayout) findViewById(R.id.llOption2);

				if (sOption.equalsIgnoreCase("qty")) {
					rdProdQty.setChecked(true);
					llOption1.setVisibility(View.VISIBLE);
					llOption2.setVisibility(View.GONE);
				} else {
					llOption1.setVisibility(View.GONE);
					llOption2.setVisibility(View.VISIBLE);
					rdProdPrice.setChecked(true);
				}

				index = cursor.getColumnIndex("s_m_product_sale_qty_1");
				dQty1 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_qty_2");
				dQty2 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_qty_3");
				dQty3 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_qty_4");
				dQty4 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_qty_5");
				dQty5 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_1");
				dDis1 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_2");
				dDis2 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_3");
				dDis3 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_4");
				dDis4 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_5");
				dDis5 = cursor.getDouble(index);

				EditText edtQty1 = (EditText) findViewById(R.id.edtQty1);
				EditText edtQty2 = (EditText) findViewById(R.id.edtQty2);
				EditText edtQty3 = (EditText) findViewById(R.id.edtQty3);
				EditText edtQty4 = (EditText) findViewById(R.id.edtQty4);
				EditText edtQty5 = (EditText) findViewById(R.id.edtQty5);
				EditText edtDiscount1 = (EditText) findViewById(R.id.edtDiscount1);
				EditText edtDiscount2 = (EditText) findViewById(R.id.edtDiscount2);
				EditText edtDiscount3 = (EditText) findViewById(R.id.edtDiscount3);
				EditText edtDiscount4 = (EditText) findViewById(R.id.edtDiscount4);
				EditText edtDiscount5 = (EditText) findViewById(R.id.edtDiscount5);

				edtQty1.setText(CsgProviderHelper.Format(3, dQty1));
				edtQty2.setText(CsgProviderHelper.Format(3, dQty2));
				edtQty3.setText(CsgProviderHelper.Format(3, dQty3));
				edtQty4.setText(CsgProviderHelper.Format(3, dQty4));
				edtQty5.setText(CsgProviderHelper.Format(3, dQty5));
				edtDiscount1.setText(CsgProviderHelper.Format(1, dDis1));
				edtDiscount2.setText(CsgProviderHelper.Format(1, dDis2));
				edtDiscount3.setText(CsgProviderHelper.Format(1, dDis3));
				edtDiscount4.setText(CsgProviderHelper.Format(1, dDis4));
				edtDiscount5.setText(CsgProviderHelper.Format(1, dDis5));

				index = cursor.getColumnIndex("s_m_product_sale_price_amt_1");
				dPrice1 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_amt_2");
				dPrice2 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_amt_3");
				dPrice3 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_amt_4");
				dPrice4 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_amt_5");
				dPrice5 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_1");
				dPricediscount1 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_2");
				dPricediscount2 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_3");
				dPricediscount3 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_4");
				dPricediscount4 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_5");
				dPricediscount5 = cursor.getDouble(index);

				EditText edtPrice1 = (EditText) findViewById(R.id.edtPrice1);
				EditText edtPrice2 = (EditText) findViewById(R.id.edtPrice2);
				EditText edtPrice3 = (EditText) findViewById(R.id.edtPrice3);
				EditText edtPrice4 = (EditText) findViewById(R.id.edtPrice4);
				EditText edtPrice5 = (EditText) findViewById(R.id.edtPrice5);
				EditText edtPriceDiscount1 = (EditText) findViewById(R.id.edtPriceDiscount1);
				EditText edtPriceDiscount2 = (EditText) findViewById(R.id.edtPriceDiscount2);
				EditText edtPriceDiscount3 = (EditText) findViewById(R.id.edtPriceDiscount3);
				EditText edtPriceDiscount4 = (EditText) findViewById(R.id.edtPriceDiscount4);
				EditText edtPriceDiscount5 = (EditText) findViewById(R.id.edtPriceDiscount5);
				edtPrice1.setText(CsgProviderHelper.Format(3, dPrice1));
				edtPrice2.setText(CsgProviderHelper.Format(3, dPrice2));
				edtPrice3.setText(CsgProviderHelper.Format(3, dPrice3));
				edtPrice4.setText(CsgProviderHelper.Format(3, dPrice4));
				edtPrice5.setText(CsgProviderHelper.Format(3, dPrice5));
				edtPriceDiscount1.setText(CsgProviderHelper.Format(1, dPricediscount1));
				edtPriceDiscount2.setText(CsgProviderHelper.Format(1, dPricediscount2));
				edtPriceDiscount3.setText(CsgProviderHelper.Format(1, dPricediscount3));
				edtPriceDiscount4.setText(CsgProviderHelper.Format(1, dPricediscount4));
				edtPriceDiscount5.setText(CsgProviderHelper.Format(1, dPricediscount5));

				EditText edtName = (EditText) findViewById(R.id.editName);
				RadioButton rdDisPercent = (RadioButton) findViewById(R.id.rdDisPercent);
				RadioButton rdDisNumber = (RadioButton) findViewById(R.id.rdDisNumber);
				RadioButton rdSpecial = (RadioButton) findViewById(R.id.rdSpecial);
				CheckBox ckOnTop = (CheckBox) findViewById(R.id.ckOnTop);

				edtName.setText(sName);

				if (sType.equalsIgnoreCase("number")) {
					rdDisNumber.setChecked(true);
				} else if (sType.equalsIgnoreCase("special")) {
					rdSpecial.setChecked(true);
				} else {
					rdDisPercent.setChecked(true);
				}

				if (sIsOnTop.equalsIgnoreCase("1")) {
					ckOnTop.setChecked(true);
				}
			}
			cursor.close();
		}
		sale.close();
	}

	/**
	 * Rebuilds the item table from scratch in cursor order, so row positions and tags always run
	 * from 1 to n. With no items the hint panel is shown. A null cursor leaves the table empty and
	 * the hint in whatever state it had.
	 */
	public void loadDataFromDBTemp() {
		TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
		table.removeAllViews();

		dbMProductSale sale = new dbMProductSale(this);
		Cursor cursor = sale.getItemTemp();
		Bundle bundle;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				int count = cursor.getCount();
				for (int i = 0; i < count; i++) {
					bundle = new Bundle();

					int index = cursor.getColumnIndex("s_product_sale_item_barcode");
					String sbarcode = cursor.getString(index);
					index = cursor.getColumnIndex("s_product_sale_item_name");
					String sprodname = cursor.getString(index);
					index = cursor.getColumnIndex("s_product_sale_item_code");
					String sprodcode = cursor.getString(index);
					index = cursor.getColumnIndex("s_product_sale_item_price");
					String sPrice = cursor.getString(index);
					index = cursor.getColumnIndex("s_product_sale_item_unit");
					String sunit = cursor.getString(index);

					bundle.putString(BD_BARCODE, sbarcode);
					bundle.putString(BD_PDNAME, sprodname);
					bundle.putString(BD_CODE, sprodcode);
					bundle.putString(BD_PRICE, sPrice);
					bundle.putString(BD_UNIT, sunit);

					AddItemsTable(bundle);

					cursor.moveToNext();
				}
			} else {
				// show hint
				RelativeLayout rhint = (RelativeLayout) findViewById(R.id.rlitemHint);
				rhint.setVisibility(View.VISIBLE);
			}
			cursor.close();
		}
		sale.close();
	}

	/**
	 * Edit-mode load. It empties the temp tables, reads the stored header by sBID into the views,
	 * and remembers its name and s_gid. It then mirrors the header into the temp header and copies
	 * every stored item of sSaleCode into both the table and the temp items. onResume, which runs
	 * after onCreate, rebuilds the table again from those temp rows.
	 */
	public void loadDataFromDB(){
		dbMProductSale sale = new dbMProductSale(this);
		sale.resetTablesTemp();

		//load header
		Cursor cursor = sale.getHeadByBID(sBID);
		int count = 0;

		String sName = "";
		String sType = "percent";
		String sIsOnTop = "0";

		double dQty1 = 0;
		double dQty2 = 0;
		double dQty3 = 0;
		double dQty4 = 0;
		double dQty5 = 0;
		double dDis1 = 0;
		double dDis2 = 0;
		double dDis3 = 0;
		double dDis4 = 0;
		double dDis5 = 0;

		String sOption = "qty";

		double dPrice1 = 0;
		double dPrice2 = 0;
		double dPrice3 = 0;
		double dPrice4 = 0;
		double dPrice5 = 0;
		double dPricediscount1 = 0;
		double dPricediscount2 = 0;
		double dPricediscount3 = 0;
		double dPricediscount4 = 0;
		double dPricediscount5 = 0;

		int index;

		if(cursor!= null) {
			count = cursor.getCount();
			if(count > 0) {
				cursor.moveToFirst();

				index = cursor.getColumnIndex("s_m_product_sale_code");
				String sGid = cursor.getString(index);
				index = cursor.getColumnIndex("s_m_product_sale_name");
				sName = cursor.getString(index);
				index = cursor.getColumnIndex("s_gid");
				sGIDEdit = cursor.getString(index);
				sOldName = sName;
				index = cursor.getColumnIndex("s_m_product_sale_type");
				sType = cursor.getString(index);
				index = cursor.getColumnIndex("s_m_product_sale_is_on_top");
				sIsOnTop = cursor.getString(index);
				if(sIsOnTop == null) sIsOnTop = "";

				if(sType == null) sType = "";
				index = cursor.getColumnIndex("s_m_product_sale_qty_or_price");
				sOption = cursor.getString(index);
				if(sOption == null) sOption = "qty";

				RadioButton rdProdQty = (RadioButton) findViewById(R.id.rdProdQty);
				RadioButton rdProdPrice = (RadioButton) findViewById(R.id.rdProdPrice);
				LinearLayout llOption1 = (LinearLayout) findViewById(R.id.llOption1);
				LinearLayout llOption2 = (LinearLayout) findViewById(R.id.llOption2);

				if(sOption.equalsIgnoreCase("qty")){
					rdProdQty.setChecked(true);
					llOption1.setVisibility(View.VISIBLE);
					llOption2.setVisibility(View.GONE);
				}else{
					llOption1.setVisibility(View.GONE);
					llOption2.setVisibility(View.VISIBLE);
					rdProdPrice.setChecked(true);
				}

				index = cursor.getColumnIndex("s_m_product_sale_qty_1");
				dQty1 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_qty_2");
				dQty2 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_qty_3");
				dQty3 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_qty_4");
				dQty4 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_qty_5");
				dQty5 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_1");
				dDis1 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_2");
				dDis2 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_3");
				dDis3 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_4");
				dDis4 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_value_5");
				dDis5 = cursor.getDouble(index);

				EditText edtQty1 = (EditText) findViewById(R.id.edtQty1);
				EditText edtQty2 = (EditText) findViewById(R.id.edtQty2);
				EditText edtQty3 = (EditText) findViewById(R.id.edtQty3);
				EditText edtQty4 = (EditText) findViewById(R.id.edtQty4);
				EditText edtQty5 = (EditText) findViewById(R.id.edtQty5);
				EditText edtDiscount1 = (EditText) findViewById(R.id.edtDiscount1);
				EditText edtDiscount2 = (EditText) findViewById(R.id.edtDiscount2);
				EditText edtDiscount3 = (EditText) findViewById(R.id.edtDiscount3);
				EditText edtDiscount4 = (EditText) findViewById(R.id.edtDiscount4);
				EditText edtDiscount5 = (EditText) findViewById(R.id.edtDiscount5);

				edtQty1.setText(CsgProviderHelper.Format(3, dQty1));
				edtQty2.setText(CsgProviderHelper.Format(3, dQty2));
				edtQty3.setText(CsgProviderHelper.Format(3, dQty3));
				edtQty4.setText(CsgProviderHelper.Format(3, dQty4));
				edtQty5.setText(CsgProviderHelper.Format(3, dQty5));
				edtDiscount1.setText(CsgProviderHelper.Format(1, dDis1));
				edtDiscount2.setText(CsgProviderHelper.Format(1, dDis2));
				edtDiscount3.setText(CsgProviderHelper.Format(1, dDis3));
				edtDiscount4.setText(CsgProviderHelper.Format(1, dDis4));
				edtDiscount5.setText(CsgProviderHelper.Format(1, dDis5));

				index = cursor.getColumnIndex("s_m_product_sale_price_amt_1");
				dPrice1 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_amt_2");
				dPrice2 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_amt_3");
				dPrice3 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_amt_4");
				dPrice4 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_amt_5");
				dPrice5 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_1");
				dPricediscount1 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_2");
				dPricediscount2 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_3");
				dPricediscount3 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_4");
				dPricediscount4 = cursor.getDouble(index);
				index = cursor.getColumnIndex("s_m_product_sale_price_dis_5");
				dPricediscount5 = cursor.getDouble(index);

				EditText edtPrice1 = (EditText) findViewById(R.id.edtPrice1);
				EditText edtPrice2 = (EditText) findViewById(R.id.edtPrice2);
				EditText edtPrice3 = (EditText) findViewById(R.id.edtPrice3);
				EditText edtPrice4 = (EditText) findViewById(R.id.edtPrice4);
				EditText edtPrice5 = (EditText) findViewById(R.id.edtPrice5);
				EditText edtPriceDiscount1 = (EditText) findViewById(R.id.edtPriceDiscount1);
				EditText edtPriceDiscount2 = (EditText) findViewById(R.id.edtPriceDiscount2);
				EditText edtPriceDiscount3 = (EditText) findViewById(R.id.edtPriceDiscount3);
				EditText edtPriceDiscount4 = (EditText) findViewById(R.id.edtPriceDiscount4);
				EditText edtPriceDiscount5 = (EditText) findViewById(R.id.edtPriceDiscount5);
				edtPrice1.setText(CsgProviderHelper.Format(3, dPrice1));
				edtPrice2.setText(CsgProviderHelper.Format(3, dPrice2));
				edtPrice3.setText(CsgProviderHelper.Format(3, dPrice3));
				edtPrice4.setText(CsgProviderHelper.Format(3, dPrice4));
				edtPrice5.setText(CsgProviderHelper.Format(3, dPrice5));
				edtPriceDiscount1.setText(CsgProviderHelper.Format(1, dPricediscount1));
				edtPriceDiscount2.setText(CsgProviderHelper.Format(1, dPricediscount2));
				edtPriceDiscount3.setText(CsgProviderHelper.Format(1, dPricediscount3));
				edtPriceDiscount4.setText(CsgProviderHelper.Format(1, dPricediscount4));
				edtPriceDiscount5.setText(CsgProviderHelper.Format(1, dPricediscount5));

				EditText edtName = (EditText) findViewById(R.id.editName);
				RadioButton rdDisPercent = (RadioButton) findViewById(R.id.rdDisPercent);
				RadioButton rdDisNumber = (RadioButton) findViewById(R.id.rdDisNumber);
				RadioButton rdSpecial = (RadioButton) findViewById(R.id.rdSpecial);
				CheckBox ckOnTop = (CheckBox) findViewById(R.id.ckOnTop);

				edtName.setText(sName);
				if (sType.equalsIgnoreCase("number")) {
					rdDisNumber.setChecked(true);
				} else if(sType.equalsIgnoreCase("special")) {
					rdSpecial.setChecked(true);
				}else {
					rdDisPercent.setChecked(true);
				}

				if (sIsOnTop.equalsIgnoreCase("1")) {
					ckOnTop.setChecked(true);
				}

				// saveHeaderTemp reads the views back, so it has to run after they are filled;
				// calling it earlier would store blank values as the temp header.
				saveHeaderTemp();
				// load items
				Cursor itemCursor = sale.getItem(sSaleCode);
				if(itemCursor != null) {
					if (itemCursor.getCount() > 0) {
						itemCursor.moveToFirst();

						TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
						table.removeAllViews();
						Bundle bundle;

						for (int i = 0; i < itemCursor.getCount(); i++) {
							bundle = new Bundle();
							bundle.putString(BD_BARCODE, itemCursor.getString(itemCursor.getColumnIndex("s_product_sale_item_barcode")));
							bundle.putString(BD_PDNAME, itemCursor.getString(itemCursor.getColumnIndex("s_product_sale_item_name")));
							bundle.putString(BD_PRICE, itemCursor.getString(itemCursor.getColumnIndex("s_product_sale_item_price")));
							bundle.putString(BD_UNIT, itemCursor.getString(itemCursor.getColumnIndex("s_product_sale_item_unit")));
							bundle.putString(BD_CODE, itemCursor.getString(itemCursor.getColumnIndex("s_product_sale_item_code")));

							AddItemsTable(bundle);
							addTempItem(bundle);
							itemCursor.moveToNext();
						}
					}
					itemCursor.close();
				}
			}
			cursor.close();
		}

		// The hint is hidden whenever the stored header was found, even if the group has no items.
		if(count >0){
			RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
			rlitemHint.setVisibility(View.GONE);
		}
	}

	/**
	 * A fragment already shown under the tag dialog is removed in the same transaction, so a new
	 * dialog replaces an open one. The transaction goes on the back stack so Back closes the
	 * dialog.
	 */
	private void getItemDetailsDialog(Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
		newFragment.show(ft, "dialog");
	}

	/**
	 * 1-based position of the last tapped row, taken from its tag.
	 */
	int intSelectedItem = 0;

	/**
	 * The tapped view sits two levels below its TableRow. The row's tag gives its position, and
	 * getChildAt(tag - 1) reads the same row back; this holds because loadDataFromDBTemp always
	 * renumbers.
	 */
	public void onClickItemDetails(View v) {
		TableRow itemsRow = (TableRow) (v.getParent()).getParent();
		intSelectedItem = Integer.parseInt(itemsRow.getTag().toString());

		// The handler is set again here. A confirmed dialog then reloads the temp list.
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadDataFromDBTemp();
			}
		};

		TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
		TableRow row = (TableRow) table.getChildAt(intSelectedItem - 1);

		TextView tv = (TextView) row.findViewById(R.id.textItemBarcode);
		TextView tvName = (TextView) row.findViewById(R.id.textItemName);
		TextView tvQty = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
		TextView textUnitname = (TextView) row.findViewById(R.id.textUnitname);
		TextView textValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
		TextView textValCode = (TextView) row.findViewById(R.id.textValCode);

		String bacode = textValBarcode.getText().toString().trim();
		String pdcode = textValCode.getText().toString().trim();
		String pdname = tvName.getText().toString().trim();
		String unitname = textUnitname.getText().toString().trim();
		String qtyprice = String.valueOf(tvQty.getText());

		// Price is the text after @, and qty is everything up to one character before it. For 0.00
		// @12.50, indexOf('@') is 5, so price is 12.50 and qty is the first 4 characters, 0.00.
		String price = qtyprice.substring(qtyprice.indexOf("@")+1).trim();
		String qty = qtyprice.substring(0, qtyprice.indexOf("@")-1).trim();

		Bundle bundle = new Bundle();
		bundle.putString(BD_BARCODE, bacode);
		bundle.putString(BD_PDNAME, pdname);
		bundle.putString(BD_PRICE, price);
		bundle.putString(BD_QTY, qty);
		bundle.putString(BD_UNIT, unitname);
		bundle.putString(BD_CODE, pdcode);

		getItemDetailsDialog(bundle);
	}

	/**
	 * Opens the product picker in list mode, passing the group code when there is one. onResume
	 * reloads the temp items when this screen comes back.
	 */
	public void OnclickSellList(View v){

		EditText edt = (EditText) findViewById(R.id.editName);
		String sGid = edt.getText().toString().trim();

		Intent intent = new Intent(this, ProductMetroForPromotion.class);
		intent.putExtra("ListProduct","ProductList");
		if(sSaleCode != null) {
			intent.putExtra("s_m_product_sale_code", sSaleCode);
		}
		startActivityForResult(intent, METROSTYLE);

		_Global.boolPageProduct = true;
	}

	/**
	 * Until the group is saved, the header is written to the temp table on every pause so onResume
	 * can restore it. After a save all temp rows are deleted instead.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if(isSave == false)
			saveHeaderTemp();
		else{
			dbMProductSale sale = new dbMProductSale(this);
			sale.deleteAllTemp();
			sale.close();
		}
	}

	/**
	 * Reads the same header views as SaveTransaction, with the same mode and option rules and
	 * comma removal, and stores them as the temp header.
	 */
	private void saveHeaderTemp(){
		EditText editName = (EditText) findViewById(R.id.editName);
		RadioButton rdDisPercent = (RadioButton) findViewById(R.id.rdDisPercent);
		RadioButton rdDisNumber = (RadioButton) findViewById(R.id.rdDisNumber);
		RadioButton rdSpecial = (RadioButton) findViewById(R.id.rdSpecial);
		CheckBox ckOnTop = (CheckBox) findViewById(R.id.ckOnTop);

		EditText edtQty1 = (EditText) findViewById(R.id.edtQty1);
		EditText edtQty2 = (EditText) findViewById(R.id.edtQty2);
		EditText edtQty3 = (EditText) findViewById(R.id.edtQty3);
		EditText edtQty4 = (EditText) findViewById(R.id.edtQty4);
		EditText edtQty5 = (EditText) findViewById(R.id.edtQty5);
		EditText edtDiscount1 = (EditText) findViewById(R.id.edtDiscount1);
		EditText edtDiscount2 = (EditText) findViewById(R.id.edtDiscount2);
		EditText edtDiscount3 = (EditText) findViewById(R.id.edtDiscount3);
		EditText edtDiscount4 = (EditText) findViewById(R.id.edtDiscount4);
		EditText edtDiscount5 = (EditText) findViewById(R.id.edtDiscount5);

		String sIsLeadTime = "0";
		if(ckOnTop.isChecked()){
			sIsLeadTime = "1";
		}

		String sMode = "percent";
		if (rdDisPercent.isChecked()) {
			sMode = "percent";
		}
		if (rdDisNumber.isChecked()) {
			sMode = "number";
		}

		if (rdSpecial.isChecked()) {
			sMode = "special";
		}

		String sName = editName.getText().toString().trim();
		String sQty1 = edtQty1.getText().toString().trim().replace(",", "");
		String sQty2 = edtQty2.getText().toString().trim().replace(",", "");
		String sQty3 = edtQty3.getText().toString().trim().replace(",", "");
		String sQty4 = edtQty4.getText().toString().trim().replace(",", "");
		String sQty5 = edtQty5.getText().toString().trim().replace(",", "");

		String sDis1 = edtDiscount1.getText().toString().trim().replace(",", "");
		String sDis2 = edtDiscount2.getText().toString().trim().replace(",", "");
		String sDis3 = edtDiscount3.getText().toString().trim().replace(",", "");
		String sDis4 = edtDiscount4.getText().toString().trim().replace(",", "");
		String sDis5 = edtDiscount5.getText().toString().trim().replace(",", "");

		String sOption = "price";
		RadioButton rdProdQty = (RadioButton) findViewById(R.id.rdProdQty);
		if(rdProdQty.isChecked()){
			sOption = "qty";
		}
		EditText edtPrice1 = (EditText) findViewById(R.id.edtPrice1);
		EditText edtPrice2 = (EditText) findViewById(R.id.edtPrice2);
		EditText edtPrice3 = (EditText) findViewById(R.id.edtPrice3);
		EditText edtPrice4 = (EditText) findViewById(R.id.edtPrice4);
		EditText edtPrice5 = (EditText) findViewById(R.id.edtPrice5);
		EditText edtPriceDiscount1 = (EditText) findViewById(R.id.edtPriceDiscount1);
		EditText edtPriceDiscount2 = (EditText) findViewById(R.id.edtPriceDiscount2);
		EditText edtPriceDiscount3 = (EditText) findViewById(R.id.edtPriceDiscount3);
		EditText edtPriceDiscount4 = (EditText) findViewById(R.id.edtPriceDiscount4);
		EditText edtPriceDiscount5 = (EditText) findViewById(R.id.edtPriceDiscount5);

		String sPrice1 = edtPrice1.getText().toString().trim().replace(",", "");
		String sPrice2 = edtPrice2.getText().toString().trim().replace(",", "");
		String sPrice3 = edtPrice3.getText().toString().trim().replace(",", "");
		String sPrice4 = edtPrice4.getText().toString().trim().replace(",", "");
		String sPrice5 = edtPrice5.getText().toString().trim().replace(",", "");
		String sPricediscount1 = edtPriceDiscount1.getText().toString().trim().replace(",", "");
		String sPricediscount2 = edtPriceDiscount2.getText().toString().trim().replace(",", "");
		String sPricediscount3 = edtPriceDiscount3.getText().toString().trim().replace(",", "");
		String sPricediscount4 = edtPriceDiscount4.getText().toString().trim().replace(",", "");
		String sPricediscount5 = edtPriceDiscount5.getText().toString().trim().replace(",", "");

		ContentValues values = new ContentValues();
		// The name doubles as the temp header code, matching the group code that addTempItem
		// writes on each item.
		values.put("s_m_product_sale_code", sName);
		values.put("s_m_product_sale_name", sName);
		values.put("s_m_product_sale_is_on_top", sIsLeadTime);
		values.put("s_m_product_sale_type", sMode);
		values.put("s_m_product_sale_qty_1", sQty1);
		values.put("s_m_product_sale_qty_2", sQty2);
		values.put("s_m_product_sale_qty_3", sQty3);
		values.put("s_m_product_sale_qty_4", sQty4);
		values.put("s_m_product_sale_qty_5", sQty5);
		values.put("s_m_product_sale_value_1", sDis1);
		values.put("s_m_product_sale_value_2", sDis2);
		values.put("s_m_product_sale_value_3", sDis3);
		values.put("s_m_product_sale_value_4", sDis4);
		values.put("s_m_product_sale_value_5", sDis5);

		values.put("s_m_product_sale_qty_or_price", sOption);
		values.put("s_m_product_sale_price_amt_1", sPrice1);
		values.put("s_m_product_sale_price_amt_2", sPrice2);
		values.put("s_m_product_sale_price_amt_3", sPrice3);
		values.put("s_m_product_sale_price_amt_4", sPrice4);
		values.put("s_m_product_sale_price_amt_5", sPrice5);
		values.put("s_m_product_sale_price_dis_1", sPricediscount1);
		values.put("s_m_product_sale_price_dis_2", sPricediscount2);
		values.put("s_m_product_sale_price_dis_3", sPricediscount3);
		values.put("s_m_product_sale_price_dis_4", sPricediscount4);
		values.put("s_m_product_sale_price_dis_5", sPricediscount5);

		dbMProductSale sale = new dbMProductSale(this);
		sale.InsertHeadTemp(values);
	}

	/**
	 * Same picker launch, with a Sale extra that is always an empty string.
	 */
	public void OnclickSell(View v){

		EditText edt = (EditText) findViewById(R.id.editName);
		String sGid = edt.getText().toString().trim();

		String barcode = "";

		Intent intent = new Intent(this, ProductMetroForPromotion.class);
		intent.putExtra("Sale", barcode);
		if(sSaleCode != null) {
			intent.putExtra("s_m_product_sale_code", sSaleCode);
		}
		startActivityForResult(intent, METROSTYLE);
	}



	/**
	 * Starts the scanner poll; TimerRefresh ignores the call when a chain is already running, as
	 * on a return from another screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// call refresh
		TimerRefresh();

	}

	// polls the barcode typed by a hardware scanner, complete once it ends with CR or LF
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs every 300 ms while isRefresh is true. A value containing CR or LF is complete:
			// both are removed, the barcode is handled, and the shared value is cleared so it is
			// not handled twice. Once isRefresh is false the runnable does not post itself again,
			// which ends the chain.
			if (isRefresh) {
				if (!_gb.lastBarcode.isEmpty()
						&& (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
					String barcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
					ScanBarcodeByDevice(barcode);
					_gb.lastBarcode = "";
				}
				timerHandler.postDelayed(this, 300);
			}
		}
	};
	final Handler timerHandler = new Handler();

	/**
	 * Starts the chain only once. onStart runs on every return to the screen, and the flag stops a
	 * second chain from being posted; the first check waits 3000 ms.
	 */
	private void TimerRefresh() {
		if (isRefresh == false) {
			isRefresh = true;
			timerHandler.postDelayed(timerRunnable, 3000);
		}
	}

	boolean isRefresh = false;
	long lStartTimeReq = 0;

	/**
	 * Static so the dialog can reach it. It is replaced in onCreate and again in
	 * onClickItemDetails, always with a handler that reloads the temp list.
	 */
	static Handler mHandlerItemDetails;


	// Barcode Scanner
	public void ScanBarcodeByDevice(String barcode){
		// Handles a barcode from the hardware scanner like a camera scan. A known product marked
		// for sale is added and the table reloaded at once, since no resume follows. An unknown
		// barcode opens the dialog with empty name and code, which starts a provider lookup.
		if (CrystalPosConstants.isBarcodeFormat(barcode, this) == 1) {
			dbProduct dbProd = new dbProduct(this);
			Cursor cursor = dbProd.getProdDetail(barcode, "Barcode");
			if(cursor != null){
				int rows = cursor.getCount();
				cursor.moveToFirst();
				if(rows > 0) {
					String is_sale_prod = cursor.getString(cursor.getColumnIndex("s_prod_for_sale"));
					if(is_sale_prod.equalsIgnoreCase("1")) {
						Double price = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
						String pdcode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
						String unit = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
						String pdname = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

						String strPrice = CsgProviderHelper.Format(1, price);
						Bundle bundle = new Bundle();
						bundle.putString(BD_BARCODE, barcode);
						bundle.putString(BD_PDNAME, pdname);
						bundle.putString(BD_PRICE, strPrice);
						bundle.putString(BD_QTY, "1");
						bundle.putString(BD_UNIT, unit);
						bundle.putString(BD_CODE, pdcode);

						addTempItem(bundle);
						loadDataFromDBTemp();
					}
				}else
				{
					// not found in product db
					Bundle bundle = new Bundle();
					bundle.putString(BD_BARCODE, barcode);
					bundle.putString(BD_PDNAME, "");
					bundle.putString(BD_PRICE, "");
					bundle.putString(BD_QTY, "1");
					bundle.putString(BD_UNIT, "");
					bundle.putString(BD_CODE, "");

					getItemDetailsDialog(bundle);
				}
				cursor.close();
			}
			else{
				// no cursor from product db
				Bundle bundle = new Bundle();
				bundle.putString(BD_BARCODE, barcode);
				bundle.putString(BD_PDNAME, "");
				bundle.putString(BD_PRICE, "");
				bundle.putString(BD_QTY, "1");
				bundle.putString(BD_UNIT, "");
				bundle.putString(BD_CODE, "");

				getItemDetailsDialog(bundle);
			}
			Toast.makeText(this, "Scanned: " + barcode, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stops the scanner poll. The temp tables are reset here only in edit mode, when sSaleCode is
	 * set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRefresh = false;
		timerHandler.removeCallbacks(timerRunnable);
		if (sSaleCode != null) {
			dbMProductSale dbc = new dbMProductSale(this);
			dbc.resetTablesTemp();
		}

	}


	/**
	 * Search order: a single hit is added if it is marked for sale. With several hits, an exact
	 * barcode match among for-sale rows (ignoring case) wins, then an exact code match; otherwise
	 * the product picker opens with the text as HashTag. No hits shows a toast. v is used only for
	 * its window token when hiding the keyboard.
	 */
	public void onClickProdSearch(View v) {
		final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
		String strSearchText = edtProdSearch.getText().toString().trim();

		// In view-only mode nothing is added and the field keeps its text.
		if (_Global.boolPageViewOnly) {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
						return;
					}

		if (strSearchText.isEmpty()) return;

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		dbProduct myDb = new dbProduct(ctx);
		Cursor cursor = myDb.getProductItem(strSearchText, 0, "0", "10");
		if(cursor != null) {
			int cnt = cursor.getCount();
			if(cnt == 1){
				cursor.moveToFirst();
				if(cursor.getString(cursor.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
					String barcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
					if (barcode == null) barcode = "";
					Double dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
					String pdcode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
					String pdname = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
					String sUnitm = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
					String sms1 = cursor.getString(cursor.getColumnIndex("s_more_desc1"));
					String sType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
					String fmPrice = CsgProviderHelper.Format(1, dPrice);

					Bundle bundle = new Bundle();
					bundle.putString(BD_BARCODE, barcode);
					bundle.putString(BD_PDNAME, pdname);
					bundle.putString(BD_PRICE, fmPrice);
					bundle.putString(BD_QTY, "1");
					bundle.putString(BD_UNIT, sUnitm);
					bundle.putString(BD_CODE, pdcode);


					addTempItem(bundle);

					loadDataFromDBTemp();

					// Clearing the field fires its TextWatcher with empty text; that has no line
					// break, so no second search runs.
					edtProdSearch.setText("");
				}else Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
			}
			else if(cnt > 1){
				// The first pass compares the search text with barcodes and breaks at the first
				// for-sale match. The cursor is then rewound for the code pass, because the loop
				// leaves it at a later row.
				boolean isFindMatch = false;
				cursor.moveToFirst();
				// first look for a barcode match
				for (int i = 0; i < cnt; i++) {
					if(cursor.getString(cursor.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
						String sMatch = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
						if (sMatch == null) sMatch = "";
						if (sMatch.equalsIgnoreCase(strSearchText)) {
							isFindMatch = true;
							Double dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
							String pdcode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
							String pdname = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
							String sUnitm = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
							String sms1 = cursor.getString(cursor.getColumnIndex("s_more_desc1"));
							String sType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
							String fmPrice = CsgProviderHelper.Format(1, dPrice);

							Bundle bundle = new Bundle();
							bundle.putString(BD_BARCODE, sMatch);
							bundle.putString(BD_PDNAME, pdname);
							bundle.putString(BD_PRICE, fmPrice);
							bundle.putString(BD_QTY, "1");
							bundle.putString(BD_UNIT, sUnitm);
							bundle.putString(BD_CODE, pdcode);


							addTempItem(bundle);
							edtProdSearch.setText("");
							loadDataFromDBTemp();

							break;
						}
					}
					cursor.moveToNext();
				}

				// then look for a product code match
				if(!isFindMatch){
					cursor.moveToFirst();
					for (int i = 0; i < cnt; i++) {
						if(cursor.getString(cursor.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
							String sMatch = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
							if (sMatch == null) sMatch = "";
							if (sMatch.equalsIgnoreCase(strSearchText)) {
								String barcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
								if (barcode == null) barcode = "";
								Double dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
								String pdcode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
								String pdname = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
								String sUnitm = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
								String sms1 = cursor.getString(cursor.getColumnIndex("s_more_desc1"));
								String sType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
								String fmPrice = CsgProviderHelper.Format(1, dPrice);

								Bundle bundle = new Bundle();
								bundle.putString(BD_BARCODE, barcode);
								bundle.putString(BD_PDNAME, pdname);
								bundle.putString(BD_PRICE, fmPrice);
								bundle.putString(BD_QTY, "1");
								bundle.putString(BD_UNIT, sUnitm);
								bundle.putString(BD_CODE, pdcode);


								addTempItem(bundle);
								edtProdSearch.setText("");
								loadDataFromDBTemp();
								isFindMatch = true;

								break;
							}
						}
						cursor.moveToNext();
					}
				}

				// Several rows but no exact barcode or code match: the picker opens filtered by
				// the search text, and its page flags are reset first.
				if(!isFindMatch){

					Intent intent = new Intent(this, ProductMetroForPromotion.class);
					intent.putExtra("HashTag", strSearchText);
					if(sSaleCode != null) {
						intent.putExtra("s_m_product_sale_code", sSaleCode);
					}
					startActivityForResult(intent, METROSTYLE);
					_Global.boolPageProduct = false;
					CrystalPosConstants.intPageProduct = 0;
				}
			}else Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();

			cursor.close();
		}
	}
}
