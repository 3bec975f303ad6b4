/*
 * Shows a modal dialog for entering or editing one sale line on a receipt, then saves it and
 * reports the typed values back to the screen that opened it. The activity's static context,
 * handler and text map are shared with the nested dialog, so they must be set before the dialog is
 * shown. When the dialog is created it applies translated labels, fills the fields and stock
 * panels from its arguments, and may start a product search by barcode. It also locks the identity
 * fields when the product already exists locally. On confirm it validates the input, writes the
 * line through dbRITemp and sends a Bundle to mHandlerItemDetails.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class ReceiptSaleActivity extends AppCompatActivity {

    /**
     * Static context that the dialog uses for database helpers and toasts; onCreateView uses it
     * right away, so it must be set first.
     */
    static Context ctx;
    /**
     * Receives one Message whose obj is a Bundle of the confirmed values (barcode, pdname, price,
     * qty, unit, code) when Yes passes validation.
     */
    static Handler mHandlerItemDetails;
    /**
     * Per-view text values keyed by the view id name, handed to genView for each translated view.
     */
    static ContentValues cvTextItem = null;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;

    /**
     * Dialog fragment holding the item's input fields, its stock panels and the product-search
     * controls; all wiring happens in onCreateView.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        View vFragDialog;
        /**
         * Unit text, first taken from the "unit" argument and then overwritten from the unit field
         * when Yes is pressed.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * Row key of the line in the dbRITemp table; it is used to read the product type and is
         * passed back to AddPosItem.
         */
        String sRowID = "";
        /**
         * Product type read from the s_gprod_type column of the row; it stays empty when no row
         * matches.
         */
        String sProdType = "";
        /**
         * True while the dialog is showing; both buttons set it false before dismissing.
         */
        boolean boolDialogOpen = false;
        /**
         * Barcode used for the product search; the refresh icon reloads it from the barcode field.
         */
        String strBarcodeForSearch;
        String strQuestForGProduct = null;
        TextView txtOrgStockQty, txtShopStockQty, txtUserStockQty, txtOrgStockUnit, txtShopStockUnit, txtUserStockUnit;
        LinearLayout llOrgStock, llShopStock, llUserStock;
        ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtCountDown;
        TextView txtErrorMsg;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Translated labels are applied to the freshly inflated view before any field is
            // filled.
            getTranslateFromDbItem(vFragDialog);
            Bundle bundle = getArguments();
            String barcode = "";
            String pdName = "";
            String price = "";
            String qty = "";
            String sUnit = "";
            String code = "";
            String stock_org_qty = "";
            String stock_shop_qty = "";
            String stock_user_qty = "";
            String stock_org_status = "";
            String stock_shop_status = "";
            String stock_user_status = "";
            String stock_unit = "";
            boolean isEdit = false;
            String type_prod = "";
            // With no arguments the dialog opens as a blank new item with empty barcode and row
            // key.
            if (bundle == null) {
                strBarcodeForSearch = "";
                sRowID = "";
            } else {
                barcode = bundle.getString("barcode");
                strBarcodeForSearch = barcode;
                pdName = bundle.getString("pdname");
                price = bundle.getString("price");
                qty = bundle.getString("qty");
                sUnit = bundle.getString("unit");
                sSelectUm = sUnit;
                code = bundle.getString("code");
                sRowID = bundle.getString("prod_row");

                stock_org_qty = bundle.getString("stock_org_qty");
                stock_shop_qty = bundle.getString("stock_shop_qty");
                stock_user_qty = bundle.getString("stock_user_qty");
                stock_org_status = bundle.getString("stock_org_status");
                stock_shop_status = bundle.getString("stock_shop_status");
                stock_user_status = bundle.getString("stock_user_status");
                stock_unit = bundle.getString("stock_unit");
                type_prod = bundle.getString("type_prod");

                // A non-empty code marks an edit of an existing line. For example, code "A12"
                // gives isEdit true, which later skips the duplicate-code check on confirm.
                if (!code.isEmpty()) {
                    isEdit = true;
                } else {
                    isEdit = false;
                }
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // Lets the window size to its content and centres it horizontally; touching outside
            // does not close it.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
            //Team users cannot edit the price

            dbCookies dbk = new dbCookies(ctx);
            if (dbk.IsTeam()) {
                edtPrice.setEnabled(false);
            }


            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);

            txtOrgStockQty = (TextView) vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = (TextView) vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = (TextView) vFragDialog.findViewById(R.id.txtUserStockQty);

            txtOrgStockUnit = (TextView) vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = (TextView) vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = (TextView) vFragDialog.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = (LinearLayout) vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock = (LinearLayout) vFragDialog.findViewById(R.id.llShopStock);
            llUserStock = (LinearLayout) vFragDialog.findViewById(R.id.llUserStock);


            // Tapping refresh searches again with the barcode currently typed. It shows the
            // progress bar and a countdown starting at _Global.intGCM_Timeout, and hides the
            // refresh icon while the request runs.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);

                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    RequestGProduct();
                }
            });

            // These lookups come after the listener is registered but still work, because the
            // listener only runs on a tap after onCreateView has finished.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);


            edtBarcode.setText(strBarcodeForSearch);
            // The automatic search starts only when a barcode was passed in and no product name
            // came with it. For example, barcode "885..." with an empty pdname starts a search,
            // while the same barcode with a name does not.
            if (strBarcodeForSearch != null) {
                if (!strBarcodeForSearch.isEmpty()) {
                    if (pdName == null || pdName.isEmpty()) {
                        gProdProgressBar.setVisibility(View.VISIBLE);

                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        // Clears any earlier search key before the automatic request starts.
                        strQuestForGProduct = null;
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        RequestGProduct();
                    }
                }
            }
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdName);
            edtPrice.setText(price);
            edtQty.setText(qty);

            txtOrgStockQty.setText(stock_org_qty);
            txtShopStockQty.setText(stock_shop_qty);
            txtUserStockQty.setText(stock_user_qty);

            txtOrgStockUnit.setText(stock_unit);
            txtShopStockUnit.setText(stock_unit);
            txtUserStockUnit.setText(stock_unit);

            // Missing status arguments become empty strings, so the isEmpty checks below cannot
            // fail on null.
            if (stock_org_status == null) stock_org_status = "";
            if (stock_shop_status == null) stock_shop_status = "";
            if (stock_user_status == null) stock_user_status = "";

            // A status icon is shown only when its status string is non-empty; the shop icon is
            // also skipped when its view is null.
            if (!stock_org_status.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE);
            if (!stock_user_status.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE);
            if (!stock_shop_status.isEmpty() && imgShopStockStatus != null) imgShopStockStatus.setVisibility(View.VISIBLE);

            if (type_prod == null) type_prod = "";
            // Product type "3", or no type at all, hides all three stock panels; any other type
            // keeps them visible.
            if (type_prod.equalsIgnoreCase("3") || type_prod.isEmpty()) {
                //No stock details for product type 3 or an unknown type
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            new dbProduct(getActivity());

            // The watchers are attached after the initial setText calls, so they only react to
            // later edits and not to the prefilled values.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));


            // With no barcode, focus goes to the barcode field; otherwise the product is known and
            // focus goes to price.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            dbRITemp dbriTemp = new dbRITemp(ctx);
            // Reads the product type of the existing receipt row. The cursor is closed whether or
            // not a row matched.
            Cursor cursor = dbriTemp.getItemsByRowID(sRowID);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0) {
                    cursor.moveToFirst();
                    sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                }
                cursor.close();
            }

            // Copied into a final local so the anonymous click listener can read it.
            final boolean finalIsEdit = isEdit;
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sProdName = edtProdName.getText().toString().trim();
                    // Price and qty are kept as raw text for the result Bundle, and are parsed
                    // separately for the database write.
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();

                    //Convert_Price
                    dbProduct dbp = new dbProduct(ctx);

                    // Both values default to 0 and are parsed with the default locale, so
                    // "1,234.5" becomes 1234.5 under an English locale. If price fails to parse,
                    // qty is never parsed and stays 0, and the qty check below then rejects the
                    // input.
                    Number nPrice = 0;
                    Number nQty = 0;
                    try {
                        nPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        nQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The parser may return a Long or a Double; going through toString handles
                    // both, for example Long 3 becomes "3" and then 3.0.
                    double dPrice = Double.parseDouble(nPrice.toString());
                    double dQty = Double.parseDouble(nQty.toString());


                    // The checks run in order: code, duplicate code, name, qty, then unit. The
                    // first one that fails shows a toast and moves focus to its field, and the
                    // dialog stays open.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalIsEdit && dbp.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                    else {
                        // Writes the line using the parsed numbers, along with the unit code, unit
                        // name, product type and row key kept by the dialog.
                        dbRITemp dril = new dbRITemp(getActivity().getApplicationContext());
                        dril.AddPosItem(sBarcode, sProdName, 2, dQty, dPrice, sUnitCode, sSelectUm, null, sCode, sProdType, sRowID);

                        Bundle b = new Bundle();
                        b.putString("barcode", sBarcode);
                        b.putString("pdname", sProdName);
                        b.putString("price", sPrice);
                        b.putString("qty", sQty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", sCode);
                        // The Bundle carries the text exactly as typed, for example "1,234.5"
                        // rather than the parsed 1234.5.
                        Message msg = new Message();
                        msg.obj = b;

                        mHandlerItemDetails.sendMessage(msg);

                        boolDialogOpen = false;
                        dismiss();
                    }

                    // The product helper is closed on every path, whether validation passed or
                    // failed.
                    dbp.close();
                }
            });
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without saving and without sending a message.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // Locks the identity fields when the product already exists locally. The lookup uses
            // the barcode with mode 0, or the code with mode 3 when the barcode is empty. For
            // example, barcode "" and code "A12" looks up "A12" with mode 3.
            if (bundle != null) {
                String gprod_code = barcode;
                int iSearchBy = 0;
                if (strBarcodeForSearch.isEmpty()) {
                    iSearchBy = 3;
                    gprod_code = code;
                }
                //Not check from server, but from local
                Cursor cur = new dbProduct(ctx).getProd(gprod_code, iSearchBy);
                if (cur != null) {
                    if (cur.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // With the other fields disabled, the qty keyboard shows a Done action.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }

                }
            }


            return vFragDialog;
        }

        /**
         * Applies the user's language to the dialog's labels from the POS_ITEM_DIALOG translation
         * rows. If there are no rows, or fewer than 15, the default and empty texts are generated
         * and the rows are reloaded before the labels are applied. Each row's
         * s_translate_item_r_id is resolved to a view id, and rows that match no view give 0 and
         * are skipped.
         */
        private void getTranslateFromDbItem(View v) {
            String at = "";
            int itemCur = 0;
            String idItem = "";
            String nameItem = "";
            String typeItem = "";
            int idR = 0;
            dbUserProfile dbprofile = new dbUserProfile(ctx);
            at = dbprofile.getMyLanguage();
            dbTranslate dbran = new dbTranslate(ctx);

            Cursor curTranslate = dbran.getAllItemFromActivity("POS_ITEM_DIALOG", at);
            if (curTranslate != null) {
                curTranslate.moveToFirst();
                itemCur = curTranslate.getCount();
                if (itemCur > 0) {
                    // For example, 10 stored rows trigger the regeneration and reload, while 15 or
                    // more are used as they are.
                    if (itemCur < 15) {
                        dbran.genTextForPOSItemDialog(null);
                        dbran.genEmptyTextPOSItemDialog(at);
                        curTranslate = dbran.getAllItemFromActivity("POS_ITEM_DIALOG", at);
                        curTranslate.moveToFirst();
                        itemCur = curTranslate.getCount();
                    }
                    for (int i = 0; i < itemCur; i++) {
                        idR = 0;
                        idItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_r_id"));
                        nameItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_text"));
                        typeItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_type"));

                        // Resolves the stored id name to a resource id at runtime, so the row text
                        // must exactly match an id in this package.
                        idR = getResources().getIdentifier(idItem, "id", ctx.getPackageName());
                        if (idR > 0) {
                            dbran.genView(ctx, v, idR, nameItem, typeItem, idItem, at, "POS_ITEM_DIALOG", cvTextItem.getAsString(idItem));
                        }
                        curTranslate.moveToNext();
                    }
                } else {
                    dbran.genTextForPOSItemDialog(null);
                    dbran.genEmptyTextPOSItemDialog(at);
                    curTranslate = dbran.getAllItemFromActivity("POS_ITEM_DIALOG", at);
                    if (curTranslate != null) {
                        curTranslate.moveToFirst();
                        itemCur = curTranslate.getCount();
                        for (int i = 0; i < itemCur; i++) {
                            idR = 0;
                            idItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_r_id"));
                            nameItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_text"));
                            typeItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_type"));

                            idR = getResources().getIdentifier(idItem, "id", ctx.getPackageName());
                            if (idR > 0) {
                                dbran.genView(ctx, v, idR, nameItem, typeItem, idItem, at, "POS_ITEM_DIALOG", cvTextItem.getAsString(idItem));
                            }
                            curTranslate.moveToNext();
                        }
                    }
                }
                // The cursor and the translate helper are closed only when the first query
                // returned a cursor.
                curTranslate.close();
                dbran.close();
            }
        }

        /**
         * Empties the name, price, qty and unit fields, leaving barcode and code as they are. It
         * looks the views up again from vFragDialog, so onCreateView must have run first.
         */
        public void clearItem() {
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

    }
}
