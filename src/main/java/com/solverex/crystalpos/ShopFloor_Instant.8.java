/*
 * Shows a modal item-details dialog for the point-of-sale floor and hands a confirmed line item
 * back to the hosting screen. The dialog is pre-filled from its arguments, or by looking the
 * barcode up in the local product table, with a remote request as fallback. On confirm it checks
 * the fields in a fixed order, writes the item to the temporary sale table and the product table,
 * then posts the values in a Bundle to a static Handler. The static fields of the outer activity
 * carry the Context, default label texts and result Handler into the static nested dialog, so they
 * must be set before the dialog is shown.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class ShopFloor_Instant extends AppCompatActivity {
    /**
     * Receives the confirmed item as a Message whose obj is a Bundle (barcode, pdname, price, qty,
     * unit, code); it must be non-null before the Yes button succeeds.
     */
    static Handler mHandlerItemDetails;
    /**
     * Default label texts keyed by view resource-id name, passed to genView as the fallback text
     * for each translated view; must be non-null when the dialog is created.
     */
    static ContentValues cvTextItem;
    /**
     * Context used by the dialog for database helpers, toasts and resource lookups, because the
     * static nested class has no access to an activity instance.
     */
    static Context ctx;

    /**
     * Dialog that collects barcode, code, name, quantity and unit for one sale line; with
     * arguments it edits a given item, without them it starts blank for a new entry.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        TextView txtCountDown, txtErrorMsg;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        /**
         * Barcode most recently sent for lookup; refreshed from the barcode field before every
         * retry or focus-loss search.
         */
        String strBarcodeForSearch;
        /**
         * Root of the inflated layout, kept so clearItem can find the child views again later.
         */
        View vFragDialog;
        /**
         * Unit-of-measure text; set from the arguments, from a local product match, or from the
         * unit field when Yes is pressed.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        boolean boolDialogOpen = false;
        /**
         * Reset to null before every RequestGProduct call so each search starts fresh.
         */
        String strQuestForGProduct = null;

        /**
         * Builds the view, fills it from the arguments and wires the barcode lookup, the Yes and
         * No buttons and the input watchers; returns the inflated root.
         */
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            this.boolDialogOpen = true;
            this.vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            getTranslateFromDbItem(this.vFragDialog);
            String qty = "";
            String price = "";
            String prodname = "";
            String code = "";
            boolean isEditing = false;
            Bundle args = getArguments();
            if (args == null) {
                this.strBarcodeForSearch = "";
            } else {
                this.strBarcodeForSearch = args.getString("barcode");
                prodname = args.getString("pdname");
                price = args.getString("price");
                qty = args.getString("qty");
                this.sSelectUm = args.getString("unit");
                code = args.getString("code");
                // A non-empty code marks an edit of an existing line, which later skips the
                // duplicate-code check; with arguments, code must not be null here.
                isEditing = !code.isEmpty();
            }
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // -2 is WrapContent in WindowManager.LayoutParams, so the window sizes to its content.
            params.width = -2;
            params.height = -2;
            // 1 is Gravity.CENTER_HORIZONTAL.
            params.gravity = 1;
            getDialog().getWindow().setAttributes(params);
            this.edtBarcode = (EditText) this.vFragDialog.findViewById(R.id.editBarcode);
            this.edtProdName = (EditText) this.vFragDialog.findViewById(R.id.editName);
            this.edtPrice = (EditText) this.vFragDialog.findViewById(R.id.editPrice);
            this.edtQty = (EditText) this.vFragDialog.findViewById(R.id.editQty);
            this.edtUnit = (EditText) this.vFragDialog.findViewById(R.id.editTextUnitM);
            this.edtCode = (EditText) this.vFragDialog.findViewById(R.id.editCode);
            this.edtPrice.setVisibility(View.GONE);
            this.gProdProgressBar = (ProgressBar) this.vFragDialog.findViewById(R.id.progressWebConnect);
            this.imgRefreshGProduct = (ImageView) this.vFragDialog.findViewById(R.id.imageRefreshGProduct);
            this.llRequestGProduct = (LinearLayout) this.vFragDialog.findViewById(R.id.llRequestGProduct);
            // The listener reads txtCountDown and txtErrorMsg only when clicked, so it is fine
            // that they are assigned a few lines below.
            this.imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A retry searches whatever barcode is in the field now, not the one first
                    // passed in.
                    ItemDetailsDialog.this.strBarcodeForSearch = ItemDetailsDialog.this.edtBarcode.getText().toString().trim();
                    ItemDetailsDialog.this.gProdProgressBar.setVisibility(View.VISIBLE);
                    ItemDetailsDialog.this.txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    ItemDetailsDialog.this.txtCountDown.setVisibility(View.VISIBLE);
                    ItemDetailsDialog.this.txtErrorMsg.setVisibility(View.VISIBLE);
                    ItemDetailsDialog.this.txtErrorMsg.setText("Searching..." + ItemDetailsDialog.this.strBarcodeForSearch);
                    ItemDetailsDialog.this.imgRefreshGProduct.setVisibility(View.GONE);
                    ItemDetailsDialog.this.llRequestGProduct.setVisibility(View.VISIBLE);
                    ItemDetailsDialog.this.RequestGProduct();
                }
            });
            this.txtCountDown = (TextView) this.vFragDialog.findViewById(R.id.textCountDown);
            this.txtErrorMsg = (TextView) this.vFragDialog.findViewById(R.id.textErrorMsg);
            this.edtBarcode.setText(this.strBarcodeForSearch);
            // A barcode without a product name: look the product up
            if (!(this.strBarcodeForSearch == null || this.strBarcodeForSearch.isEmpty() || (prodname != null && !prodname.isEmpty()))) {
                this.gProdProgressBar.setVisibility(View.VISIBLE);
                this.txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                this.txtCountDown.setVisibility(View.VISIBLE);
                this.txtErrorMsg.setVisibility(View.VISIBLE);
                this.txtErrorMsg.setText("Searching..." + this.strBarcodeForSearch);
                this.imgRefreshGProduct.setVisibility(View.GONE);
                this.strQuestForGProduct = null;
                this.llRequestGProduct.setVisibility(View.VISIBLE);
                RequestGProduct();
            }
            // The fields are filled after the search starts, so the passed values show until the
            // request result replaces them.
            this.edtCode.setText(code);
            this.edtUnit.setText(this.sSelectUm);
            this.edtProdName.setText(prodname);
            this.edtPrice.setText(price);
            this.edtQty.setText(qty);
            final dbProduct dbprod = new dbProduct(getActivity());
            this.edtBarcode.addTextChangedListener(new TextWatcher_Code(this.edtBarcode, 14, false));
            this.edtPrice.addTextChangedListener(new TextWatcher_Number(this.edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            this.edtQty.addTextChangedListener(new TextWatcher_Number(this.edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            // With no barcode the cursor starts in the barcode field; otherwise the barcode is
            // taken as given and focus moves on to the price field.
            if (this.strBarcodeForSearch.isEmpty()) {
                this.edtBarcode.requestFocus();
            } else {
                this.edtPrice.requestFocus();
            }
            // When the barcode field loses focus, the local product table is tried first; only
            // when it has no match and the field is not empty does the remote search run.
            this.edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        Cursor cGP = dbprod.getProd(((EditText) v).getText().toString().trim(), 0);
                        if (!ItemDetailsDialog.this.edtBarcode.getText().toString().trim().isEmpty()) {
                            // A local match fills every field, sets quantity to 1, locks the
                            // identifying fields so they stay consistent with the stored product,
                            // and hides the remote-search panel.
                            if (cGP != null) {
                                ItemDetailsDialog.this.edtBarcode.setText(cGP.getString(cGP.getColumnIndex("s_gprod_barcode")));
                                ItemDetailsDialog.this.edtProdName.setText(cGP.getString(cGP.getColumnIndex("s_gprod_name")));
                                ItemDetailsDialog.this.edtPrice.setText(cGP.getString(cGP.getColumnIndex("s_gprod_price")));
                                ItemDetailsDialog.this.sSelectUm = cGP.getString(cGP.getColumnIndex("s_gprod_umsold"));
                                ItemDetailsDialog.this.edtUnit.setText(ItemDetailsDialog.this.sSelectUm);
                                ItemDetailsDialog.this.edtQty.setText("1");
                                ItemDetailsDialog.this.edtBarcode.setEnabled(false);
                                ItemDetailsDialog.this.edtCode.setEnabled(false);
                                ItemDetailsDialog.this.edtUnit.setEnabled(false);
                                ItemDetailsDialog.this.edtProdName.setEnabled(false);
                                ItemDetailsDialog.this.llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                ItemDetailsDialog.this.strBarcodeForSearch = ItemDetailsDialog.this.edtBarcode.getText().toString().trim();
                                if (!ItemDetailsDialog.this.strBarcodeForSearch.isEmpty()) {
                                    ItemDetailsDialog.this.gProdProgressBar.setVisibility(View.VISIBLE);
                                    ItemDetailsDialog.this.txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    ItemDetailsDialog.this.txtCountDown.setVisibility(View.VISIBLE);
                                    ItemDetailsDialog.this.txtErrorMsg.setVisibility(View.VISIBLE);
                                    ItemDetailsDialog.this.txtErrorMsg.setText("Searching..." + ItemDetailsDialog.this.strBarcodeForSearch);
                                    ItemDetailsDialog.this.imgRefreshGProduct.setVisibility(View.GONE);
                                    ItemDetailsDialog.this.strQuestForGProduct = null;
                                    ItemDetailsDialog.this.llRequestGProduct.setVisibility(View.VISIBLE);
                                    // Clears the previous item's name, price, quantity and unit so
                                    // stale values cannot be confirmed against the new barcode.
                                    ItemDetailsDialog.this.clearItem();
                                    ItemDetailsDialog.this.RequestGProduct();
                                }
                            }
                        }
                    }
                }
            });
            // isEditing is reassigned above, so a final copy is needed for the anonymous listener
            // to capture it.
            final boolean isEdit = isEditing;
            ((TextView) this.vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String sBarcode = ItemDetailsDialog.this.edtBarcode.getText().toString().trim();
                    String sPdname = ItemDetailsDialog.this.edtProdName.getText().toString().trim();
                    String str = ItemDetailsDialog.this.edtPrice.getText().toString();
                    String strQty = ItemDetailsDialog.this.edtQty.getText().toString();
                    ItemDetailsDialog.this.sSelectUm = ItemDetailsDialog.this.edtUnit.getText().toString();
                    String sCode = ItemDetailsDialog.this.edtCode.getText().toString();
                    // Opened for the duplicate-code check and closed at the end of the handler on
                    // every path, including the validation failures.
                    dbProduct dbCode = new dbProduct(ShopFloor_Instant.ctx);
                    Number valStr = 0;
                    Number nF_Qty = 0;
                    try {
                        // Parsing uses the device locale, so "1,5" in a comma-decimal locale gives
                        // 1.5. Text that fails to parse leaves the value at its default of 0.
                        valStr = NumberFormat.getNumberInstance(Locale.getDefault()).parse(str);
                        nF_Qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // NumberFormat.parse returns a Long or a Double; its toString, for example "2"
                    // or "1.5", is turned into a double for the checks and the database writes.
                    double priceF = Double.parseDouble(valStr.toString());
                    double doubleQty2 = Double.parseDouble(nF_Qty.toString());
                    // Checks run in this order and stop at the first failure, showing a toast and
                    // focusing the field at fault: code present, code not already used (new items
                    // only), name present, quantity above 0, unit present.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Please Fill Code", 0).show();
                        ItemDetailsDialog.this.edtCode.requestFocus();
                    } else if (!isEdit && dbCode.CheckCode(sCode)) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Duplicate code", 1).show();
                        ItemDetailsDialog.this.edtCode.requestFocus();
                    } else if (sPdname.isEmpty()) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Please Fill Name", 0).show();
                        ItemDetailsDialog.this.edtProdName.requestFocus();
                    } else if (doubleQty2 <= 0.0d) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Please Fill Qty More Than 0", 0).show();
                        ItemDetailsDialog.this.edtQty.requestFocus();
                    } else if (ItemDetailsDialog.this.sSelectUm.isEmpty()) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Please Fill Unit", 0).show();
                        ItemDetailsDialog.this.edtUnit.requestFocus();
                    } else {
                        // Adds the line to the temporary sale table, then records or updates the
                        // product so the barcode is found locally next time.
                        new dbFinishTemp(ItemDetailsDialog.this.getActivity().getApplicationContext()).AddPosItem(sBarcode, sPdname, 2, Double.valueOf(doubleQty2), Double.valueOf(priceF), ItemDetailsDialog.this.sUnitCode, ItemDetailsDialog.this.sSelectUm, null, sCode, "");
                        _Global.getToday().substring(0, 10);
                        new dbProduct(ItemDetailsDialog.this.getActivity().getApplicationContext()).insertFromSale(sBarcode, sCode, ItemDetailsDialog.this.sUnitCode, ItemDetailsDialog.this.sSelectUm, sPdname, priceF, 0.0d);
                        Bundle b = new Bundle();
                        b.putString("barcode", sBarcode);
                        b.putString("pdname", sPdname);
                        b.putString("price", str);
                        b.putString("qty", strQty);
                        b.putString("unit", ItemDetailsDialog.this.sSelectUm);
                        b.putString("code", sCode);
                        // The raw price and quantity strings are sent rather than the parsed
                        // numbers, so the receiver gets the text exactly as the user typed it.
                        Message msg = new Message();
                        msg.obj = b;
                        ShopFloor_Instant.mHandlerItemDetails.sendMessage(msg);
                        ItemDetailsDialog.this.boolDialogOpen = false;
                        // Dismisses only on success; after a validation failure the dialog stays
                        // open with focus on the field at fault.
                        ItemDetailsDialog.this.dismiss();
                    }
                    dbCode.close();
                }
            });
            ((TextView) this.vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                // Cancels without writing anything or sending a message.
                public void onClick(View v) {
                    ItemDetailsDialog.this.boolDialogOpen = false;
                    ItemDetailsDialog.this.dismiss();
                }
            });
            // When opened with arguments only the quantity stays editable; 6 is
            // EditorInfo.IME_ACTION_DONE, so the keyboard shows a Done action there.
            if (args != null) {
                this.edtBarcode.setEnabled(false);
                this.edtCode.setEnabled(false);
                this.edtUnit.setEnabled(false);
                this.edtProdName.setEnabled(false);
                this.edtQty.setImeOptions(6);
            }
            return this.vFragDialog;
        }

        // Applies the translated texts to the dialog's views, regenerating the defaults when missing or incomplete
        private void getTranslateFromDbItem(View vParent) {
            // Reads the user's language and loads the stored texts for the POS_ITEM_DIALOG screen.
            String mySelectedLAnguageFields = new dbUserProfile(ShopFloor_Instant.ctx).getMyLanguage();
            dbTranslate dbTranslate = new dbTranslate(ShopFloor_Instant.ctx);
            Cursor cItem2 = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", mySelectedLAnguageFields);
            if (cItem2 != null) {
                cItem2.moveToFirst();
                int iCnt = cItem2.getCount();
                int c;
                if (iCnt > 0) {
                    // Fewer than 15 stored rows is treated as an incomplete set: the texts are
                    // regenerated and the cursor is queried again before applying.
                    if (iCnt < 15) {
                        dbTranslate.genTextForPOSItemDialog(null);
                        dbTranslate.genEmptyTextPOSItemDialog(mySelectedLAnguageFields);
                        cItem2 = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", mySelectedLAnguageFields);
                        cItem2.moveToFirst();
                        iCnt = cItem2.getCount();
                    }
                    for (c = 0; c < iCnt; c++) {
                        String itemR_ID = cItem2.getString(cItem2.getColumnIndex("s_translate_item_r_id"));
                        String itemDesc = cItem2.getString(cItem2.getColumnIndex("s_translate_item_text"));
                        String itemType = cItem2.getString(cItem2.getColumnIndex("s_translate_item_type"));
                        // Maps each stored id name to a view id in this package; getIdentifier
                        // returns 0 for names with no matching view, and those rows are skipped.
                        int rid = getResources().getIdentifier(itemR_ID, "id", ShopFloor_Instant.ctx.getPackageName());
                        if (rid > 0) {
                            dbTranslate.genView(ShopFloor_Instant.ctx, vParent, rid, itemDesc, itemType, itemR_ID, mySelectedLAnguageFields, "POS_ITEM_DIALOG", ShopFloor_Instant.cvTextItem.getAsString(itemR_ID));
                        }
                        cItem2.moveToNext();
                    }
                } else {
                    // With no stored rows at all, the default texts are generated for this
                    // language and then applied the same way as above.
                    dbTranslate.genTextForPOSItemDialog(null);
                    dbTranslate.genEmptyTextPOSItemDialog(mySelectedLAnguageFields);
                    cItem2 = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", mySelectedLAnguageFields);
                    if (cItem2 != null) {
                        cItem2.moveToFirst();
                        c = cItem2.getCount();
                        for (int c2 = 0; c2 < c; c2++) {
                            String itemR_ID2 = cItem2.getString(cItem2.getColumnIndex("s_translate_item_r_id"));
                            String itemDesc2 = cItem2.getString(cItem2.getColumnIndex("s_translate_item_text"));
                            String itemType2 = cItem2.getString(cItem2.getColumnIndex("s_translate_item_type"));
                            int rid2 = getResources().getIdentifier(itemR_ID2, "id", ShopFloor_Instant.ctx.getPackageName());
                            if (rid2 > 0) {
                                dbTranslate.genView(ShopFloor_Instant.ctx, vParent, rid2, itemDesc2, itemType2, itemR_ID2, mySelectedLAnguageFields, "POS_ITEM_DIALOG", ShopFloor_Instant.cvTextItem.getAsString(itemR_ID2));
                            }
                            cItem2.moveToNext();
                        }
                    }
                }
                // Runs only when the first query returned a cursor; it closes the cursor in use at
                // that point.
                cItem2.close();
                dbTranslate.close();
            }
        }

        /**
         * Empties name, price, quantity and unit but leaves barcode and code alone, so a new
         * search keeps the barcode being looked up.
         */
        public void clearItem() {
            this.edtProdName = (EditText) this.vFragDialog.findViewById(R.id.editName);
            this.edtPrice = (EditText) this.vFragDialog.findViewById(R.id.editPrice);
            this.edtQty = (EditText) this.vFragDialog.findViewById(R.id.editQty);
            this.edtUnit = (EditText) this.vFragDialog.findViewById(R.id.editTextUnitM);
            this.edtProdName.setText("");
            this.edtPrice.setText("");
            this.edtQty.setText("");
            this.edtUnit.setText("");
        }
    }

}
