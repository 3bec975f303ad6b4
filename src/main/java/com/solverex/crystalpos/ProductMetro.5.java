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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class ProductMetro extends AppCompatActivity {

	static Context ctx;

	static Handler mHandlerItemDetails;

	/**
	 * An animator that reports every animation as not run and never running, so RecyclerView
	 * changes appear at once without any animation.
	 */
	private class MyItemAnimator extends RecyclerView.ItemAnimator {
		@Override
		public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
			return false;
		}

		@Override
		public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
			return false;
		}

		@Override
		public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
			return false;
		}

		@Override
		public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
			return false;
		}

		@Override
		public void runPendingAnimations() {

		}

		@Override
		public void endAnimation(@NonNull RecyclerView.ViewHolder item) {

		}

		@Override
		public void endAnimations() {

		}

		@Override
		public boolean isRunning() {
			return false;
		}
	}

	public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {

		public ArrayList<modelProductXSact> items;
		private int itemLayout;

		DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {

			this.items = items;
			this.itemLayout = itemLayout;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout,
					parent,
					false);

			v.setOnClickListener(this);

			ViewHolder vh = new ViewHolder(v);

			return vh;
		}

		/**
		 * The list is emptied before the reload so that products are not added twice.
		 * GetDataFromLocalStorage is expected to fill the same list again.
		 */
		void refreshAllProduct() {
			items.clear();
			GetDataFromLocalStorage();
		}

	}

	public static class ItemDetailsDialog extends myDialogFragment {

		static ContentValues cvTextItem;

		EditText edtProdName,
				edtPrice,
				edtQty,
				edtBarcode,
				edtCode,
				edtDes,
				edtUnit;

		TextView	txtOrgStockQty,
					txtShopStockQty,
					txtUserStockQty,
					txtCountDown,
					txtErrorMsg;

		LinearLayout   llRequestGProduct,
				llOrgStock,
				llShopStock,
				llUserStock;

		ProgressBar gProdProgressBar;
		ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus, imgRefreshGProduct;
		TextView txtOrgStockUnit, txtShopStockUnit, txtUserStockUnit;

		View v;
		String sSelectUm = "";
		String sUnitCode = "";
		String strBarcodeForSearch;
		boolean boolDialogOpen = false;
		String strQuestForGProduct = null;
		boolean reqLitecall = false;

		/**
		 * The style and theme values are stored in static fields of the parent class rather than
		 * on this instance, so the latest call sets them for every dialog.
		 */
		static ItemDetailsDialog newInstance(int num, int thememe, Bundle input) {

			ItemDetailsDialog f = new ItemDetailsDialog();
			iStyle = num;
			iTheme = thememe;
			f.setArguments(input);

			return f;
		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			// The layout depends on the global page number. Page 5 uses the SCN layout, pages 0
			// and 2 the POS layout, the listed buy-style pages the plain layout, and every other
			// value the sale layout.
			if (CrystalPosConstants.intPageProduct == 5) {
				v = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
			} else if (CrystalPosConstants.intPageProduct == 1
					|| CrystalPosConstants.intPageProduct == 6
					|| CrystalPosConstants.intPageProduct == 8
					|| CrystalPosConstants.intPageProduct == 10
					|| CrystalPosConstants.intPageProduct == 11
					|| CrystalPosConstants.intPageProduct == 12
					|| CrystalPosConstants.intPageProduct == 15
					|| CrystalPosConstants.intPageProduct == 20
					|| CrystalPosConstants.intPageProduct == 21) {
				v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
			} else if (CrystalPosConstants.intPageProduct == 0
					|| CrystalPosConstants.intPageProduct == 2){
				v = inflater.inflate(R.layout.frag_dialog_itemdetail_pos, container, false);
			} else {
				v = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
			}
			boolDialogOpen = true;
			Bundle bundle = getArguments();
			String NewProdName = "",
					NewPrice = "",
					NewQty = "",
					NewUnitCode = "",
					NewDescri = "";
			String orgStock2Show = "",
					shopStock2Show = "",
					userStock2Show = "";
			String orgStockStatus = "", shopStockStatus = "", userStockStatus = "";
			String stockUnit = "";
			String typeProd = "";

			if(bundle == null) {
				strBarcodeForSearch = "";
			} else {
				strBarcodeForSearch = bundle.getString("barcode");
				NewProdName = bundle.getString("pdname");
				NewPrice = bundle.getString("price");
				NewQty = bundle.getString("qty");
				sSelectUm = bundle.getString("unit");
				NewUnitCode = bundle.getString("code");
				NewDescri = bundle.getString("description");
				orgStock2Show = bundle.getString("stock_org_qty");
				shopStock2Show = bundle.getString("stock_shop_qty");
				userStock2Show = bundle.getString("stock_user_qty");
				orgStockStatus = bundle.getString("stock_org_status");
				shopStockStatus = bundle.getString("stock_shop_status");
				userStockStatus = bundle.getString("stock_user_status");
				stockUnit = bundle.getString("stock_unit");
				typeProd = bundle.getString("type_prod");
			}

			// Tapping outside the dialog does not dismiss it, so the dialog only closes through
			// the Yes or No buttons.
			this.getDialog().setCanceledOnTouchOutside(false);
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER_HORIZONTAL;
			getDialog().getWindow().setAttributes(params);

			edtBarcode = v.findViewById(R.id.editBarcode);
			edtProdName = v.findViewById(R.id.editName);
			edtPrice = v.findViewById(R.id.editPrice);
			edtQty = v.findViewById(R.id.editQty);
			edtUnit = v.findViewById(R.id.editTextUnitM);
			edtCode = v.findViewById(R.id.editCode);
			edtDes = v.findViewById(R.id.editTextDes);
			txtOrgStockQty = v.findViewById(R.id.txtOrgStockQty);
			txtShopStockQty = v.findViewById(R.id.txtShopStockQty);
			txtUserStockQty = v.findViewById(R.id.txtUserStockQty);
			txtOrgStockUnit = v.findViewById(R.id.txtOrgStockUnit);
			txtShopStockUnit = v.findViewById(R.id.txtShopStockUnit);
			txtUserStockUnit = v.findViewById(R.id.txtUserStockUnit);
			imgOrgStockStatus = v.findViewById(R.id.imgQtyOrgStatus);
			imgUserStockStatus = v.findViewById(R.id.imgQtyCuaccStatus);
			llOrgStock = v.findViewById(R.id.llOrgStock);
			llShopStock = v.findViewById(R.id.llShopStock);
			llUserStock = v.findViewById(R.id.llUserStock);
			getTranslateFromDb(v);

			edtBarcode.setEnabled(false);
			edtCode.setEnabled(false);
			edtProdName.setEnabled(false);
			edtPrice.setEnabled(true);
			edtQty.setEnabled(true);
			edtUnit.setEnabled(false);

			// Team accounts see the price but cannot change it. Only the quantity and description
			// stay editable for them.
			if (new dbCookies(ctx).IsTeam())
				edtPrice.setEnabled(false);

			edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
			llRequestGProduct = v.findViewById(R.id.llRequestGProduct);
			gProdProgressBar = v.findViewById(R.id.progressWebConnect);
			imgRefreshGProduct = v.findViewById(R.id.imageRefreshGProduct);
			txtCountDown = v.findViewById(R.id.textCountDown);
			txtErrorMsg = v.findViewById(R.id.textErrorMsg);
			edtBarcode.setText(strBarcodeForSearch);
			edtCode.setText(NewUnitCode);
			edtUnit.setText(sSelectUm);
			edtProdName.setText(NewProdName);
			edtPrice.setText(NewPrice);
			edtQty.setText(NewQty);
			edtDes.setText(NewDescri);
			txtOrgStockQty.setText(orgStock2Show);
			txtShopStockQty.setText(shopStock2Show);
			txtUserStockQty.setText(userStock2Show);
			txtOrgStockUnit.setText(stockUnit);
			txtShopStockUnit.setText(stockUnit);
			txtUserStockUnit.setText(stockUnit);

			// Bundle values may be absent and come back null, so they are set to "" before the
			// equals checks below.
			if (orgStockStatus == null) orgStockStatus = "";
			if (shopStockStatus == null) shopStockStatus = "";
			if (userStockStatus == null) userStockStatus = "";

			if (!orgStockStatus.equals(""))
				imgOrgStockStatus.setVisibility(View.VISIBLE);
			if (!userStockStatus.equals(""))
				imgUserStockStatus.setVisibility(View.VISIBLE);
			// imgShopStockStatus is never looked up in this method, so it is null here unless it
			// was assigned elsewhere. The null check keeps this line from throwing.
			if (!shopStockStatus.equals("") && imgShopStockStatus != null)
				imgShopStockStatus.setVisibility(View.VISIBLE);

			// Stock rows are hidden for product type 3 or when no type is given
			if(typeProd == null) typeProd = "";
			if(typeProd.equalsIgnoreCase("3") || typeProd.isEmpty()) {
				llOrgStock.setVisibility(View.GONE);
				llShopStock.setVisibility(View.GONE);
				llUserStock.setVisibility(View.GONE);
			}

			// The barcode field is disabled, but the watcher still limits any text set into it to
			// 14 characters.
			TextWatcher_Code textWatcher_code = new TextWatcher_Code(edtBarcode, 14, false);
			edtBarcode.addTextChangedListener(textWatcher_code);
			// Price and quantity watchers take their digit limits from the global settings, so
			// they follow the configured number of integer and decimal places.
			TextWatcher_Number textWatcher_number = new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null);
			edtPrice.addTextChangedListener(textWatcher_number);
			textWatcher_number = new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null);
			edtQty.addTextChangedListener(textWatcher_number);

			TextView btnYes = v.findViewById(R.id.textDialogButtonYes);
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					String barcode = edtBarcode.getText().toString().trim(),
							ProductName = edtProdName.getText().toString().trim(),
							strPrice = edtPrice.getText().toString(),
							strQty = edtQty.getText().toString(),
							strUnitcode = edtCode.getText().toString(),
							strDescri = edtDes.getText().toString();
					sSelectUm = edtUnit.getText().toString();

					Number mPrice = 0,
							mQty = 0;

					try {
						// Parsing uses the device locale, so a value entered as "1,234.50" reads
						// as 1234.5 under an English locale, while a locale that uses a comma as
						// the decimal mark reads the same text differently.
						mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
						mQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// If the price or quantity text does not parse, the value stays 0 because the
					// ParseException is only printed, so the product is saved with a price of 0
					// rather than the dialog being rejected.
					double Price = Double.parseDouble(mPrice.toString());
					double Qty = Double.parseDouble(mQty.toString());

					dbProduct database = new dbProduct(ctx);
					// This page list must stay in step with the layout choice in onCreateView.
					// Pages 1, 6, 15, 20 and 21 save through insertFromBuy, but pages 8, 10, 11
					// and 12 share the same layout and still fall through to insertFromSale.
					if (CrystalPosConstants.intPageProduct == 1
							|| CrystalPosConstants.intPageProduct == 6
							|| CrystalPosConstants.intPageProduct == 15
							|| CrystalPosConstants.intPageProduct == 20
							|| CrystalPosConstants.intPageProduct == 21)
						database.insertFromBuy(barcode, strUnitcode, sSelectUm, sSelectUm, ProductName, Price, 0.0);
					else
						database.insertFromSale(barcode, strUnitcode, sSelectUm, sSelectUm, ProductName, Price, 0.0);
					database.close();

					Bundle bundle = new Bundle();
					bundle.putString("barcode", barcode);
					bundle.putString("code", strUnitcode);
					bundle.putString("pdname", ProductName);
					// The raw text of the fields is passed on, not the parsed numbers, so whoever
					// receives the message sees the value exactly as it was typed.
					bundle.putString("price", strPrice);
					bundle.putString("qty", strQty);
					bundle.putString("unit", sSelectUm);
					bundle.putString("description", strDescri);
					Message message = new Message();
					message.obj = bundle;

					// The handler is static and shared, so the result goes to whichever handler
					// was assigned last. It must be set before the Yes button can be tapped.
					mHandlerItemDetails.sendMessage(message);
					ItemDetailsDialog.this.dismiss();
				}
			});

			TextView btnNo = v.findViewById(R.id.textDialogButtonNo);
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only the No button clears boolDialogOpen. Yes dismisses the dialog without
					// resetting it.
					boolDialogOpen = false;
					ItemDetailsDialog.this.dismiss();
				}
			});

			return v;

		}

		private void setCvTextDefault() {
			cvTextItem = new ContentValues();
			// Page 5 labels the price field as a credit amount instead of a product price. The
			// other three labels are the same on every page.
			if (CrystalPosConstants.intPageProduct == 5) {
				cvTextItem.put("editInName", "ชื่อสินค้า");
				cvTextItem.put("editInPrice", "ยอดลดหนี้");
				cvTextItem.put("editInQty", "จำนวนสินค้า");
				cvTextItem.put("editInUnitM", "หน่วยนับ");
			} else {
				cvTextItem.put("editInName", "ชื่อสินค้า");
				cvTextItem.put("editInPrice", "ราคาสินค้า");
				cvTextItem.put("editInQty", "จำนวนสินค้า");
				cvTextItem.put("editInUnitM", "หน่วยนับ");
			}
		}


		/**
		 * Applies the translated labels for this dialog in the user's language, first generating
		 * the texts when the stored set is empty or incomplete.
		 */
		private void getTranslateFromDb(View v) {
			setCvTextDefault();
			String myLang = new dbUserProfile(ctx).getMyLanguage();
			String strActivityName;

			if (CrystalPosConstants.intPageProduct == 5) {
				strActivityName = "PRODUCT_ITEM_DIALOG_SCN";
			} else {
				strActivityName = "PRODUCT_ITEM_DIALOG";
			}
			Cursor c;

			dbTranslate translate = new dbTranslate(ctx);
			c = translate.getAllItemFromActivity(strActivityName, myLang);
			if (c != null) {
				c.moveToFirst();
				int intCount = c.getCount();
				if (CrystalPosConstants.intPageProduct == 5) {
					if (intCount > 0) {
						// Regenerate the default texts when the stored set is incomplete
						if (intCount < 4) {
							translate.genTextForSCNItemDialog(null);
							translate.genEmptyTextSCNItemDialog(myLang);

							c = translate.getAllItemFromActivity(strActivityName, myLang);
							c.moveToFirst();
							intCount = c.getCount();
						}
						for (int i = 0; i < intCount; i++) {
							String rVal = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							String text = c.getString(c.getColumnIndex("s_translate_item_text"));
							String type = c.getString(c.getColumnIndex("s_translate_item_type"));
							int getId = getResources().getIdentifier(rVal, "id", ctx.getPackageName());

							// Only rows whose resource name matches an id in this package are
							// applied. The value from cvTextItem gives genView the built-in
							// default text for that id, or null when the key has no default.
							if (getId > 0) translate.genView(ctx, v, getId, text, type, rVal, myLang, strActivityName, cvTextItem.getAsString(rVal));
							c.moveToNext();
						}

					} else {
						// With no stored rows on the SCN page, the SCN texts are generated but
						// filled through genEmptyTextItemDialog, whereas the incomplete case above
						// uses genEmptyTextSCNItemDialog.
						translate.genTextForSCNItemDialog(null);
						translate.genEmptyTextItemDialog(myLang);

						c = translate.getAllItemFromActivity(strActivityName, myLang);
						if (c != null) {
							c.moveToFirst();
							intCount = c.getCount();

							for (int i = 0; i < intCount; i++) {
								String rVal = c.getString(c.getColumnIndex("s_translate_item_r_id"));
								String text = c.getString(c.getColumnIndex("s_translate_item_text"));
								String type = c.getString(c.getColumnIndex("s_translate_item_type"));
								int getId = getResources().getIdentifier(rVal, "id", ctx.getPackageName());

								if (getId > 0) translate.genView(ctx, v, getId, text, type, rVal, myLang, strActivityName, cvTextItem.getAsString(rVal));
								c.moveToNext();
							}
						}
					}
				} else {
					if (intCount > 0) {
						// Regenerate the default texts when the stored set is incomplete
						if (intCount < 4) {

							translate.genTextForItemDialog(null);
							translate.genEmptyTextItemDialog(myLang);

							c = translate.getAllItemFromActivity(strActivityName, myLang);
							c.moveToFirst();
							intCount = c.getCount();
						}
						for (int i = 0; i < intCount; i++) {
							String rVal = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							String text = c.getString(c.getColumnIndex("s_translate_item_text"));
							String type = c.getString(c.getColumnIndex("s_translate_item_type"));
							int getId = getResources().getIdentifier(rVal, "id", ctx.getPackageName());

							if (getId > 0) translate.genView(ctx, v, getId, text, type, rVal, myLang, strActivityName, cvTextItem.getAsString(rVal));
							c.moveToNext();
						}

					} else {
						translate.genTextForSCNItemDialog(null);
						translate.genEmptyTextItemDialog(myLang);

						c = translate.getAllItemFromActivity(strActivityName, myLang);
						if (c != null) {
							c.moveToFirst();
							intCount = c.getCount();

							for (int i = 0; i < intCount; i++) {
								String rVal = c.getString(c.getColumnIndex("s_translate_item_r_id"));
								String text = c.getString(c.getColumnIndex("s_translate_item_text"));
								String type = c.getString(c.getColumnIndex("s_translate_item_type"));
								int getId = getResources().getIdentifier(rVal, "id", ctx.getPackageName());

								if (getId > 0) translate.genView(ctx, v, getId, text, type, rVal, myLang, strActivityName, cvTextItem.getAsString(rVal));
								c.moveToNext();
							}
						}
					}
				}
				// Only the last cursor is closed here. When the texts are regenerated, the cursor
				// opened first is replaced without being closed.
				c.close();
				translate.close();
			}
		}

		/**
		 * This looks the fields up again from v, so it only works after onCreateView has run.
		 * Barcode, code and description are left unchanged.
		 */
		public void clearItem() {

			edtProdName = v.findViewById(R.id.editName);
			edtPrice = v.findViewById(R.id.editPrice);
			edtQty = v.findViewById(R.id.editQty);
			edtUnit = v.findViewById(R.id.editTextUnitM);

			edtProdName.setText("");
			edtPrice.setText("");
			edtQty.setText("");
			edtUnit.setText("");

		}
	}

}
