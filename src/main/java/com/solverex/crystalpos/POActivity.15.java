/*
 * Shows a dialog for entering or editing one purchase-order line: barcode, name, price, quantity,
 * unit and code. The hosting activity must set the static ctx, cvTextItem and mHandlerItemDetails
 * before the dialog is created. The dialog uses ctx for database helpers and toasts, cvTextItem
 * for default label text, and mHandlerItemDetails to hand back the saved line. Fields are
 * prefilled from the arguments Bundle. A barcode is first resolved against the local product
 * table, and when that gives no match a lookup starts through RequestGProduct with a countdown
 * shown. Confirming validates the fields, writes the line through dbPO and the product through
 * dbProduct, then posts the entered values to the handler and closes the dialog.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class POActivity extends AppCompatActivity {
	/**
	 * Context used by the dialog for database helpers and toasts; it is static, so it must be
	 * assigned before ItemDetailsDialog is shown.
	 */
	static Context ctx;
	/**
	 * Default texts keyed by view resource name; getTranslateFromDbItem reads it for every matched
	 * translation row, so it must be non-null when the dialog is built.
	 */
	static ContentValues cvTextItem;
	/**
	 * Receives a Message whose obj is a Bundle holding the saved line's barcode, pdname, price,
	 * qty, unit and code when the user confirms.
	 */
	static Handler mHandlerItemDetails;

	// GCM---------------------------------------------------------------------
	LinearLayout llRequestGProduct;
	ProgressBar gProdProgressBar;
	ImageView imgRefreshGProduct;
	TextView txtCountDown,txtErrorMsg;
	boolean reqLitecall = false;

	public static class ItemDetailsDialog extends myDialogFragment{
		EditText edtBarcode;
		EditText edtProdName;
		EditText edtPrice;
		EditText edtQty;
		EditText edtUnit;
		EditText edtCode;

		/**
		 * Unit measure shown in edtUnit; it is filled from the arguments or from a local product
		 * match, and reread from edtUnit on confirm.
		 */
		String sSelectUm = "";
		String sUnitCode = "";

		View v;
		/**
		 * True from view creation until Yes succeeds or No is pressed.
		 */
		boolean boolDialogOpen = false;
		//GCM-----------------------------------------------------
		ImageView imgOrgStockStatus,imgUserStockStatus,imgShopStockStatus;
		ImageView imgRefreshGProduct;
		ProgressBar gProdProgressBar;
		TextView txtCountDown,txtErrorMsg;
		TextView txtOrgStockQty,txtShopStockQty,txtUserStockQty;
		TextView txtOrgStockUnit,txtShopStockUnit,txtUserStockUnit;
		LinearLayout llOrgStock,llShopStock,llUserStock;
		/**
		 * Barcode of the current lookup; it is refreshed from edtBarcode before each
		 * RequestGProduct call started by refresh or by leaving the barcode field.
		 */
		String strBarcodeForSearch;
		/**
		 * Reset to null before the lookups started by the prefill and by the barcode focus change.
		 */
		String strQuestForGProduct = null;
		LinearLayout llRequestGProduct;

		boolean reqLitecall = false;

		/**
		 * Style and theme are stored on fields inherited from myDialogFragment. The Bundle keys
		 * read in onCreateView are barcode, pdname, price, qty, unit, code, the three stock_*_qty
		 * and stock_*_status values, stock_unit and type_prod.
		 */
		static ItemDetailsDialog newInstance(int iStyle, int iTheme,Bundle arg) {
			ItemDetailsDialog Ddialog = new ItemDetailsDialog();
			Ddialog.iStyle = iStyle;
			Ddialog.iTheme = iTheme;
			Ddialog.setArguments(arg);
			return Ddialog;
		}
		/**
		 * Builds the dialog: translates labels, prefills fields from the arguments, wires lookups
		 * and buttons, then locks the identifying fields for products already stored. A non-empty
		 * code marks the dialog as editing an existing line, and that later skips the
		 * duplicate-code check.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
			boolDialogOpen = true;
			getTranslateFromDbItem(v);
			Bundle arg = getArguments();
			String strCode = "";
			String strPdName = "";
			String strPrice = "";
			boolean isEdit = false;
			String strQty = "";
			String strOrgStockQty,strShopStockQty,strUserStockQty;
			String strOrgStockTypeProd,strShopStockTypeProd,strUserStockTypeProd;
			String strStockUnit,sTypeProd;
			if (arg != null) {
				strBarcodeForSearch = arg.getString("barcode");
				strPdName = arg.getString("pdname");
				strPrice = arg.getString("price");
				strQty = arg.getString("qty");
				sSelectUm = arg.getString("unit");
				strCode = arg.getString("code");
				strOrgStockQty = arg.getString("stock_org_qty");
				strShopStockQty = arg.getString("stock_shop_qty");
				strUserStockQty = arg.getString("stock_user_qty");
				strOrgStockTypeProd = arg.getString("stock_org_status");
				strShopStockTypeProd = arg.getString("stock_shop_status");
				strUserStockTypeProd = arg.getString("stock_user_status");
				strStockUnit = arg.getString("stock_unit");
				sTypeProd = arg.getString("type_prod");
				// isEdit is decided only from code. With no arguments every value falls back to
				// empty and the dialog opens for a new line.
				if (!strCode.isEmpty()) {
					isEdit = true;
				}
			}else{
				strBarcodeForSearch = "";strOrgStockQty = "";strShopStockQty = ""; strUserStockQty = "";
				strOrgStockTypeProd = "";strShopStockTypeProd = ""; strUserStockTypeProd = "";
				strStockUnit = "";sTypeProd ="";
			}
			// Wraps content width and height and centers horizontally; touching outside does not
			// cancel, so only Yes or No close the dialog.
			getDialog().setTitle("Item details");
			getDialog().setCanceledOnTouchOutside(false);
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

			llRequestGProduct= (LinearLayout)v.findViewById(R.id.llRequestGProduct);
			gProdProgressBar= (ProgressBar)v.findViewById(R.id.progressWebConnect);
			imgRefreshGProduct= (ImageView)v.findViewById(R.id.imageRefreshGProduct);
			txtOrgStockQty = (TextView) v.findViewById(R.id.txtOrgStockQty);
			txtShopStockQty = (TextView) v.findViewById(R.id.txtShopStockQty);
			txtUserStockQty = (TextView) v.findViewById(R.id.txtUserStockQty);
			txtOrgStockUnit = (TextView) v.findViewById(R.id.txtOrgStockUnit);
			txtShopStockUnit = (TextView) v.findViewById(R.id.txtShopStockUnit);
			txtUserStockUnit = (TextView) v.findViewById(R.id.txtUserStockUnit);
			imgOrgStockStatus = (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
			imgUserStockStatus = (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);
			llOrgStock = (LinearLayout)v.findViewById(R.id.llOrgStock);
			llShopStock = (LinearLayout)v.findViewById(R.id.llShopStock);
			llUserStock= (LinearLayout)v.findViewById(R.id.llUserStock);
			// Refresh repeats the lookup with whatever barcode is typed now, and clears name,
			// price, qty and unit first so stale values are not shown while it runs.
			imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					strBarcodeForSearch = edtBarcode.getText().toString().trim();
					gProdProgressBar.setVisibility(View.VISIBLE);
					txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
					txtCountDown.setVisibility(View.VISIBLE);
					txtErrorMsg.setVisibility(View.VISIBLE);
					txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
					imgRefreshGProduct.setVisibility(View.GONE);
					llRequestGProduct.setVisibility(View.VISIBLE);
					clearItem();
					RequestGProduct();
				}
			});
			// These views are looked up after the refresh listener is attached, which works
			// because the listener only reads them on a later click; the prefill lookup below
			// needs them set before it runs.
			txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
			txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

			//--------------
			edtBarcode.setText(strBarcodeForSearch);
			// A barcode with no name means the caller had no product data, so the lookup starts at
			// once. For example, a barcode passed with an empty pdname shows the progress bar and
			// a countdown starting at _Global.intGCM_Timeout.
			if (strBarcodeForSearch !=null && !strBarcodeForSearch.isEmpty()){
				if (strPdName==null || strPdName.isEmpty()) {
					gProdProgressBar.setVisibility(View.VISIBLE);
					txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
					txtCountDown.setVisibility(View.VISIBLE);
					txtErrorMsg.setVisibility(View.VISIBLE);
					txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
					imgRefreshGProduct.setVisibility(View.GONE);
					strQuestForGProduct = null;
					llRequestGProduct.setVisibility(View.VISIBLE);
					RequestGProduct();
				}
			}
			edtCode.setText(strCode);
			edtUnit.setText(sSelectUm);
			edtProdName.setText(strPdName);
			edtPrice.setText(strPrice);
			edtQty.setText(strQty);
			txtOrgStockQty.setText(strOrgStockQty);
			txtShopStockQty.setText(strShopStockQty);
			txtUserStockQty.setText(strUserStockQty);
			txtOrgStockUnit.setText(strStockUnit);
			txtShopStockUnit.setText(strStockUnit);
			txtUserStockUnit.setText(strStockUnit);
			// Missing status strings count as empty, so their icon keeps its layout default
			// visibility.
			if (strOrgStockTypeProd==null) strOrgStockTypeProd ="";
			if (strShopStockTypeProd==null) strShopStockTypeProd ="";
			if (strUserStockTypeProd==null) strUserStockTypeProd ="";
			if (!strOrgStockTypeProd.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE);
			if (!strUserStockTypeProd.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE);
			if (!strShopStockTypeProd.isEmpty()) imgShopStockStatus.setVisibility(View.VISIBLE);
			if (sTypeProd==null) sTypeProd ="";
			// Product type "3", or no type at all, hides all three stock rows.
			if (sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()) {
				llOrgStock.setVisibility(View.GONE);
				llShopStock.setVisibility(View.GONE);
				llUserStock.setVisibility(View.GONE);
			}

			dbProduct dbprod = new dbProduct(getActivity());
			// Price is limited by the configured front and decimal digit counts; quantity passes
			// the front-digit count for both limits.
			edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
			edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
			edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceFrontDigit(),null));
			// Focus goes to the barcode when none was given; otherwise it goes straight to price,
			// since the product is already named by that barcode.
			if (strBarcodeForSearch.isEmpty()){
				edtBarcode.requestFocus();
			}else{
				edtPrice.requestFocus();
			}
			// Leaving the barcode field resolves it. A local match (getProd with type 0) fills
			// name, cost price and purchase unit, sets qty to 1 and locks the identifying fields.
			// Otherwise the lookup starts with cleared fields. A blank barcode does nothing.
			edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus){
						EditText edtBC ;
						edtBC = (EditText)v;
						if (!edtBarcode.getText().toString().trim().isEmpty()){
							Cursor cprodb = dbprod.getProd(edtBC.getText().toString().trim(),0);
							if (cprodb!=null) {
								edtBarcode.setText(cprodb.getString(cprodb.getColumnIndex("s_gprod_barcode")));
								edtProdName.setText(cprodb.getString(cprodb.getColumnIndex("s_gprod_name")));
								edtPrice.setText(cprodb.getString(cprodb.getColumnIndex("s_gprod_cost_price")));
								sSelectUm = cprodb.getString(cprodb.getColumnIndex("s_gprod_umpurch"));
								edtUnit.setText(sSelectUm);
								edtQty.setText("1");
								edtBarcode.setEnabled(false);
								edtCode.setEnabled(false);
								edtUnit.setEnabled(false);
								edtProdName.setEnabled(false);
								llRequestGProduct.setVisibility(View.GONE);
							}else{
								strBarcodeForSearch = edtBarcode.getText().toString().trim();
								if (!strBarcodeForSearch.isEmpty()){
									gProdProgressBar.setVisibility(View.VISIBLE);
									txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
									txtCountDown.setVisibility(View.VISIBLE);
									txtErrorMsg.setVisibility(View.VISIBLE);
									txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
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
			//-----
			final boolean finalIsEdit = isEdit;
			((TextView) v.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
						// Validation runs in this order and stops at the first failure: code
						// present, code not already used (new lines only), name present, qty above
						// 0, unit present. Price is not checked, so a blank price saves as 0.
						public void onClick(View v) {
							String strBarcode = edtBarcode.getText().toString().trim();
							String strPDName = edtProdName.getText().toString().trim();
							String strPrice = edtPrice.getText().toString();
							String strQty = edtQty.getText().toString();
							String strUnitCode = sUnitCode;
							String sCode = edtCode.getText().toString();
							dbProduct dbprod = new dbProduct(POActivity.ctx);
							sSelectUm = edtUnit.getText().toString();
							Number num = 0;
							Number num2 = 0;
							double dPrice;
							double dQty;
							// Parsing follows the device locale, e.g. "12,5" in a comma-decimal
							// locale gives 12.5. A failed parse leaves the value at 0. Because qty
							// is parsed second, a bad price also leaves qty at 0, and the qty
							// check then rejects the line.
							try {
								num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
								num2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							dPrice = Double.parseDouble(num.toString());
							dQty = Double.parseDouble(num2.toString());

							if (sCode.isEmpty()) {
								Toast.makeText(POActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
								edtCode.requestFocus();
							} else if (!finalIsEdit && dbprod.CheckCode(sCode)) {
								Toast.makeText(POActivity.ctx, "Duplicate code", Toast.LENGTH_LONG).show();
								edtCode.requestFocus();
							} else if (strPDName.isEmpty()) {
								Toast.makeText(POActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
							} else if (dQty <= 0) {
								Toast.makeText(POActivity.ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
							} else if (sSelectUm.isEmpty()) {
								Toast.makeText(POActivity.ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
							} else {
									// The line is written to the order first, then passed with the
									// parsed price to dbProduct.insertFromBuy.
									dbPO db = new dbPO(getActivity().getApplicationContext());
									db.AddPosItem(strBarcode, strPDName, 2, Double.valueOf(dQty), Double.valueOf(dPrice), strUnitCode, sSelectUm, null, sCode,"");
								    String today = _Global.getToday().substring(0,10);
									new dbProduct(getActivity().getApplicationContext()).insertFromBuy(strBarcode, sCode, strUnitCode, sSelectUm, strPDName, dPrice, 0.0);

									// The handler gets the raw text of price and qty, not the
									// parsed doubles, so the receiver must parse them with the
									// same locale.
									Bundle bundles = new Bundle();
									bundles.putString("barcode", strBarcode);
									bundles.putString("pdname", strPDName);
									bundles.putString("price", strPrice);
									bundles.putString("qty", strQty);
									bundles.putString("unit", sSelectUm);
									bundles.putString("code", sCode);
									Message msg = new Message();
									msg.obj = bundles;
									mHandlerItemDetails.sendMessage(msg);
									boolDialogOpen = false;
									dismiss();
							}
							// Closed on every path, including failed validation, since this helper
							// is opened on each click.
							dbprod.close();
						}
			});
			((TextView) v.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
				// Cancel sends nothing to the handler.
				public void onClick(View v) {
					boolDialogOpen = false;
					dismiss();
				}
			});

			// A product already known by barcode (or by code) keeps its identifying fields locked
			if (arg!=null) {
				// With no barcode the product is looked up by code instead, using type 3 rather
				// than 0.
				String sBC = strBarcodeForSearch;
				int pType = 0;
				if (strBarcodeForSearch.isEmpty()) {
					sBC = strCode;
					pType = 3;
				}
				Cursor cprod = new dbProduct(POActivity.ctx).getProd(sBC, pType);
				if (cprod!=null && cprod.getCount()>0) {
					edtBarcode.setEnabled(false);
					edtCode.setEnabled(false);
					edtUnit.setEnabled(false);
					edtProdName.setEnabled(false);
					edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);//clear enter for click yes button!
				}
			}
			return v;
		}
		/**
		 * Applies translated label texts for the user's language. Fewer than 15 stored rows, or
		 * none, triggers regeneration of the dialog's texts followed by a fresh query; for
		 * example, 12 rows regenerate, while 15 or more are used as stored. Each row's r_id is
		 * resolved to a view id by name, and rows with no matching resource (id 0) are skipped.
		 */
		private void getTranslateFromDbItem(View view) {
			dbUserProfile dbSett = new dbUserProfile(POActivity.ctx);
			String myLanguage =dbSett.getMyLanguage();

			dbTranslate dbTran = new dbTranslate(POActivity.ctx);
			String activity = "POS_ITEM_DIALOG";

			Cursor cTran = dbTran.getAllItemFromActivity(activity, myLanguage);
			if (cTran != null){
				cTran.moveToFirst();
				int rows = cTran.getCount();
				if (rows>0) {
					if (rows<15) {
						dbTran.genTextForPOSItemDialog(null);
						dbTran.genEmptyTextPOSItemDialog(myLanguage);
						cTran = dbTran.getAllItemFromActivity(activity, myLanguage);
						cTran.moveToFirst();
						rows = cTran.getCount();
					}
					for (int a = 0; a < rows; a++) {
						String rid = cTran.getString(cTran.getColumnIndex("s_translate_item_r_id"));
						String text = cTran.getString(cTran.getColumnIndex("s_translate_item_text"));
						String sType = cTran.getString(cTran.getColumnIndex("s_translate_item_type"));
						int id = getResources().getIdentifier(rid, "id", POActivity.ctx.getPackageName());
						if (id>0) {
							dbTran.genView(POActivity.ctx, view, id, text, sType, rid, myLanguage , activity,cvTextItem.getAsString(rid));
						}
						cTran.moveToNext();
					}
				}else{
					dbTran.genTextForPOSItemDialog(null);
					dbTran.genEmptyTextPOSItemDialog(myLanguage);
					cTran = dbTran.getAllItemFromActivity(activity, myLanguage);
					if (cTran != null) {
						cTran.moveToFirst();
						rows = cTran.getCount();
						for (int a = 0; a < rows; a++) {
							String rid = cTran.getString(cTran.getColumnIndex("s_translate_item_r_id"));
							String text = cTran.getString(cTran.getColumnIndex("s_translate_item_text"));
							String sType = cTran.getString(cTran.getColumnIndex("s_translate_item_type"));
							int id = getResources().getIdentifier(rid, "id", POActivity.ctx.getPackageName());
							if (id > 0) {
								dbTran.genView(POActivity.ctx, view, id, text, sType, rid, myLanguage, activity, cvTextItem.getAsString(rid));
							}
							cTran.moveToNext();
						}
					}
				}
				// The cursor closed here is the one from the last query, which replaces cTran
				// after regeneration.
				cTran.close();
				dbTran.close();
			}
		}
		/**
		 * Clears the product values but keeps barcode and code so the lookup can use them; the
		 * views are found again from v, the view built in onCreateView.
		 */
		public void clearItem(){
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
		 * reqLitecall is reset when the dialog is destroyed.
		 */
		@Override
		public void onDestroy(){
			super.onDestroy();
			reqLitecall = false;
		}
	}
}
