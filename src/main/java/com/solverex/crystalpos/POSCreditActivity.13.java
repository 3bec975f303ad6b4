/*
 * Shows a dialog for entering or editing one line of a credit sale. It fills the fields from the
 * fragment arguments and shows or hides the stock rows. It looks the product up locally and, if
 * the product is not found, starts a remote product request after a short delay. On confirm it
 * checks the input, adds the line to the temporary credit table, records a positive price in the
 * product table, and posts the entered values as a Bundle to mHandlerItemDetails. The static ctx,
 * cvTextItem and mHandlerItemDetails are shared between the activity and the dialog, so they must
 * be set before the dialog opens.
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

public class POSCreditActivity extends AppCompatActivity {

    /**
     * Static context the dialog uses for database helpers, resource lookups and toasts; it is read
     * inside onCreateView, so it must already be assigned when the dialog is created.
     */
    static Context ctx;
    /**
     * Default label texts keyed by view resource name; each translation row looks up its own entry
     * by s_translate_item_r_id and passes it to genView.
     */
    static ContentValues cvTextItem;

    /**
     * Receives one Message per successful confirm, whose obj is a Bundle with the keys barcode,
     * pdname, price, qty, unit, code and description, holding the strings as typed.
     */
    static Handler mHandlerItemDetails;

    /**
     * Holds its state in instance fields set up in onCreateView, and reports a confirmed item only
     * through the static mHandlerItemDetails.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode,
                edtDes;

        /**
         * No shown code assigns sUnitCode, so both AddPosItem and insertFromSale receive it as an
         * empty string; sProdType is filled from the temporary row matching sRowID.
         */
        String sSelectUm = "", sUnitCode = "", sRowID = "", sProdType = "",sDes;

        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;

        LinearLayout llRequestGProduct;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * Barcode used for the local lookup and the remote request; it is re-read from the barcode
         * field before each request so user edits are picked up.
         */
        String strBarcodeForSearch;

        TextView txtOrgStockQty,txtShopStockQty,txtUserStockQty;
        TextView txtOrgStockUnit,txtShopStockUnit,txtUserStockUnit;
        ImageView imgOrgStockStatus,imgUserStockStatus,imgShopStockStatus;
        LinearLayout llOrgStock,llShopStock,llUserStock;

        /**
         * Set true when the view is created and false only when the Yes path succeeds or No is
         * pressed, just before dismiss.
         */
        boolean boolDialogOpen = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_pos, container, false);

            // Labels are applied to the freshly inflated view before any argument values are
            // written into the fields.
            getTranslateFromDbItem(vFragDialog);

            String name = "", code = "";
            String price = "", qty = "";
            boolean addid;

            // pull data
            Bundle bBundle = getArguments();
            String strStockOrg,strStockShop,strStockUser;
            String strStockOrgStatus,strStockShopStatus,strStockUserStatus;
            String strStockUnit, strProdType;
            // With no arguments every value is empty and addid is false, so a confirm on a new
            // item runs the duplicate-code check.
            if (bBundle == null) {

                name = "";
                qty = "";
                price = "";
                code = "";
                strBarcodeForSearch = "";
                addid = false;
                sRowID = "";
                strStockOrg = "";
                strStockShop = "";
                strStockUser = "";
                strStockOrgStatus = "";
                strStockShopStatus = "";
                strStockUserStatus = "";
                strStockUnit = "";
                strProdType = "";

            } else {
                strBarcodeForSearch = bBundle.getString("barcode");
                name = bBundle.getString("pdname");
                price = bBundle.getString("price");
                qty = bBundle.getString("qty");
                sSelectUm = bBundle.getString("unit");
                code = bBundle.getString("code");
                sDes = bBundle.getString("description");
                sRowID = bBundle.getString("prod_row");
                strStockOrg = bBundle.getString("stock_org_qty");
                strStockShop = bBundle.getString("stock_shop_qty");
                strStockUser = bBundle.getString("stock_user_qty");
                strStockOrgStatus = bBundle.getString("stock_org_status");
                strStockShopStatus = bBundle.getString("stock_shop_status");
                strStockUserStatus = bBundle.getString("stock_user_status");
                strStockUnit = bBundle.getString("stock_unit");
                strProdType = bBundle.getString("type_prod");
                // addid is true when the caller passed a non-empty code, meaning an existing item
                // is being edited; the confirm handler then skips the duplicate-code check.
                if (!code.isEmpty()) {
                    addid = true;
                } else {
                    addid = false;
                }

            }

            // set dialog
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // The window wraps its content and is centred horizontally; tapping outside does not
            // cancel, so only the Yes and No buttons close it.
            WindowManager.LayoutParams params = getDialog().getWindow()
                    .getAttributes();

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(
                    (android.view.WindowManager.LayoutParams) params);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);
            edtDes = vFragDialog.findViewById(R.id.editTextDes);

            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = vFragDialog.findViewById(R.id.llRequestGProduct);
            txtOrgStockQty = vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = vFragDialog.findViewById(R.id.txtUserStockQty);

            txtOrgStockUnit = vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = vFragDialog.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus = vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus = vFragDialog.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock = vFragDialog.findViewById(R.id.llShopStock);
            llUserStock = vFragDialog.findViewById(R.id.llUserStock);

            // A manual refresh re-reads the barcode and shows the progress bar and a countdown
            // that starts at _Global.intGCM_Timeout. It swaps the refresh icon for the request
            // panel and then calls RequestGProduct.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);

                    String strRefreshErr = "Searching..." + strBarcodeForSearch;
                    txtErrorMsg.setText(strRefreshErr);

                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    // Request the product data
                    RequestGProduct();
                }
            });

            // These views are looked up after the refresh listener is attached, which works
            // because the listener only reads them when clicked, by which time they are assigned.
            txtCountDown = vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = vFragDialog.findViewById(R.id.textErrorMsg);

            // setup
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(name);
            edtPrice.setText(price);
            edtQty.setText(qty);
            edtDes.setText(sDes);
            txtOrgStockQty.setText(strStockOrg);
            txtShopStockQty.setText(strStockShop);
            txtUserStockQty.setText(strStockUser);
            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);

            // Missing statuses become empty strings so the isEmpty checks below cannot fail, and
            // any non-empty status makes its icon visible.
            if(strStockOrgStatus == null){
                strStockOrgStatus = "";
            }

            if(strStockShopStatus == null){
                strStockShopStatus = "";
            }

            if(strStockUserStatus == null){
                strStockUserStatus = "";
            }

            if(!strStockOrgStatus.isEmpty()){
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockUserStatus.isEmpty()){
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockShopStatus.isEmpty()){
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            if(strProdType == null){
                strProdType = "";
            }
            // A product type of "3" or no type hides all three stock rows; for example, a type of
            // "1" leaves them visible.
            if(strProdType.equalsIgnoreCase("3") || strProdType.isEmpty()){
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            dbProduct objProd = new dbProduct(getActivity());

            // text watchers limiting the input
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,
                    14, false));
            // Quantity uses the same front and decimal digit limits as price, both taken from
            // _Global.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,
                            _Global.getPriceFrontDigit(),
                            _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,
                    _Global.getPriceFrontDigit(),
                    _Global.getPriceDecimalDigit(), null));
            // Focus goes to the barcode when none was given; otherwise it goes to price, since the
            // item is already identified.
            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            // Reads the product type from the temporary row for sRowID; if no row matches,
            // sProdType stays empty and is saved that way.
            Cursor crsCheckProdType = new dbPOSCreditTemp(ctx).getItemsByRowID(sRowID);
            if (crsCheckProdType != null) {
                if (crsCheckProdType.getCount() > 0) {
                    crsCheckProdType.moveToFirst();
                    sProdType = crsCheckProdType.getString(crsCheckProdType.getColumnIndex("s_gprod_type"));
                }
                crsCheckProdType.close();
            }

            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String barcode = edtBarcode.getText().toString().trim();
                            String strProdName = edtProdName.getText().toString().trim();
                            String strPrice = edtPrice.getText().toString();
                            String strQty = edtQty.getText().toString();
                            String strDes = edtDes.getText().toString();
                            sSelectUm = edtUnit.getText().toString();
                            String strCode = edtCode.getText().toString();

                            dbProduct objDbProduct = new dbProduct( ctx);

                            // Parsing follows the default locale, so "1,5" becomes 1.5 where a
                            // comma is the decimal mark. An empty or unparsable price throws
                            // before qty is parsed, which leaves qty at 0 so that the quantity
                            // check rejects it.
                            Number numPrice = 0,numQty = 0;
                            try {
                                numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                                numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The parse result may be a Long or a Double; going through toString
                            // turns both into a double, for example "12" gives Long 12, then "12",
                            // then 12.0.
                            double doublePrice = Double.parseDouble(numPrice.toString());
                            double doubleQty = Double.parseDouble(numQty.toString());

                            if (strCode.isEmpty()) {
                                Toast.makeText(ctx,
                                        "Please Fill Code",
                                        Toast.LENGTH_SHORT).show();
                                edtCode.requestFocus();
                            } else if (!addid && objDbProduct.CheckCode(strCode)) {
                                Toast.makeText(ctx,
                                        "Duplicate code",
                                        Toast.LENGTH_LONG).show();
                                edtCode.requestFocus();
                            } else if (strProdName.isEmpty()) {
                                Toast.makeText(ctx,
                                        "Please Fill Name",
                                        Toast.LENGTH_SHORT).show();
                                edtProdName.requestFocus();
                            } else if (strPrice.isEmpty()) {
                                Toast.makeText(ctx,
                                        "Please Fill Price",
                                        Toast.LENGTH_SHORT).show();
                                edtPrice.requestFocus();
                            } else if (doubleQty <= 0) {
                                Toast.makeText(ctx,
                                        "Please Fill Qty More Than 0",
                                        Toast.LENGTH_SHORT).show();
                                edtQty.requestFocus();
                            } else if (sSelectUm.isEmpty()) {
                                Toast.makeText(ctx,
                                        "Please Fill Unit",
                                        Toast.LENGTH_SHORT).show();
                                edtUnit.requestFocus();
                            } else {
                                // Adds the line to the temporary credit table with the parsed
                                // quantity and price, the unit text, the code, the type read from
                                // the temporary row, and the description.
                                new dbPOSCreditTemp(getActivity()
                                        .getApplicationContext()).AddPosItem(
                                        barcode,
                                        strProdName,
                                        2,
                                        doubleQty,
                                        doublePrice,
                                        sUnitCode,
                                        sSelectUm,
                                        null,
                                        strCode,
                                        sProdType,
                                        strDes);
                                String strCurrentDate = _Global.getToday().substring(0,10);

                                dbProduct objProduct = new dbProduct(getActivity().getApplicationContext());
                                // A price of 0 skips insertFromSale, so only lines with a positive
                                // price are written to the product table.
                                if (doublePrice > 0) {
                                    objProduct.insertFromSale(barcode, strCode, sUnitCode, sSelectUm, strProdName, doublePrice, 0.0);
                                }

                                // The bundle carries the raw field strings rather than the parsed
                                // numbers, so the receiver sees price and quantity exactly as
                                // typed.
                                Bundle bundle = new Bundle();

                                bundle.putString("barcode", barcode);
                                bundle.putString("pdname", strProdName);

                                bundle.putString("price", strPrice);
                                bundle.putString("qty", strQty);
                                bundle.putString("unit", sSelectUm);
                                bundle.putString("code", strCode);
                                bundle.putString("description", strDes);

                                // Put bundle in message.
                                Message msg = new Message();
                                msg.obj = bundle;

                                // The handler is notified only after both database writes, and the
                                // dialog is dismissed right after, so the receiver may rely on the
                                // line already being stored.
                                mHandlerItemDetails.sendMessage(msg);

                                boolDialogOpen = false;
                                dismiss();
                            }

                            // The product helper opened for CheckCode is closed on every path,
                            // whether a check failed or the item was saved.
                            objDbProduct.close();
                        }
                    });
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolDialogOpen = false;
                            dismiss();
                        }
                    });


            // With arguments, the product is looked up by barcode in mode 0, or by code in mode 3
            // when no barcode was given. If found, the identity fields are locked and only price,
            // quantity and description stay editable, and the quantity keyboard shows Done.
            if (bBundle != null) {
                Cursor c;
                if (!strBarcodeForSearch.isEmpty()) {
                    c = new dbProduct(ctx).getProd(strBarcodeForSearch, 0);
                }else{
                    c = new dbProduct(ctx).getProd(code, 3);
                }

                if (c != null) {
                    if (c.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        // The product is not known locally, so the same searching state as a
                        // manual refresh is shown and the remote request starts after the delay
                        // below.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);

                        String strRefreshErr = "Searching..." + strBarcodeForSearch;
                        txtErrorMsg.setText(strRefreshErr);

                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);


                        // The 500 ms delay runs on a Handler for the current thread's looper, so
                        // RequestGProduct starts only after onCreateView has returned the view.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Request the product data
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    c.close();
                } else {
                    // A null cursor is handled like an empty result and also triggers the remote
                    // request.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);

                    String strRefreshErr = "Searching..." + strBarcodeForSearch;
                    txtErrorMsg.setText(strRefreshErr);

                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Request the product data
                            RequestGProduct();
                        }
                    }, 500);
                }
            }
            return vFragDialog;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

        boolean reqLitecall = false;

        /**
         * Loads the translated texts for "POS_ITEM_DIALOG" in the user's language and applies each
         * one to the view whose resource name it stores. If the table holds no rows, or fewer than
         * 15, it regenerates the default and empty entries and queries again.
         */
        private void getTranslateFromDbItem(View vFragAddItemDialog) {
            // Get Language
            dbUserProfile dbUser = new dbUserProfile(ctx);
            String lang = dbUser.getMyLanguage();
            // Check MyLanguage Record
            dbTranslate objDb = new dbTranslate(ctx);
            Cursor crs = objDb.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
            if (crs != null) {
                crs.moveToFirst();
                int intCount = crs.getCount();

                if (intCount > 0) {
                    // For example, 10 stored rows are treated as incomplete; the texts are
                    // regenerated and the loop then runs over the new count.
                    if (intCount < 15) {
                        objDb.genTextForPOSItemDialog(null);
                        objDb.genEmptyTextPOSItemDialog(lang);
                        crs = objDb.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
                        crs.moveToFirst();
                        intCount = crs.getCount();
                    }
                    // Edit View
                    for (int i = 0; i < intCount; i++) {
                        final String strVoiceID = crs.getString(crs.getColumnIndex("s_translate_item_r_id"));
                        final String strText = crs.getString(crs.getColumnIndex("s_translate_item_text"));
                        final String strVoiceType = crs.getString(crs.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 for a name that is not a resource id in this
                        // package, so such rows are skipped rather than passed to genView.
                        int intResId = getResources().getIdentifier(strVoiceID, "id", ctx.getPackageName());
                        // skip ids that are not in the resources
                        if (intResId > 0) {
                            objDb.genView(ctx, vFragAddItemDialog, intResId,
                                    strText, strVoiceType, strVoiceID, lang,
                                    "POS_ITEM_DIALOG" ,cvTextItem.getAsString(strVoiceID));
                        }
                        // The cursor is advanced at the end of every pass, including skipped rows,
                        // so the loop visits exactly intCount rows.
                        crs.moveToNext();
                    }
                } else {
                    // An empty result is regenerated in the same way as an incomplete one, and the
                    // fresh cursor is checked for null before use.
                    objDb.genTextForPOSItemDialog(null);
                    objDb.genEmptyTextPOSItemDialog(lang);
                    crs = objDb.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
                    if (crs != null) {
                        crs.moveToFirst();
                        int intCount2 = crs.getCount();
                        // Edit View
                        for (int i = 0; i < intCount2; i++) {
                            final String strVoiceID = crs.getString(crs.getColumnIndex("s_translate_item_r_id"));
                            final String strText = crs.getString(crs.getColumnIndex("s_translate_item_text"));
                            final String strVoiceType = crs.getString(crs.getColumnIndex("s_translate_item_type"));
                            int intResId = getResources().getIdentifier(strVoiceID, "id", ctx.getPackageName());
                            // skip ids that are not in the resources
                            if (intResId > 0) {
                                objDb.genView(ctx, vFragAddItemDialog, intResId,
                                        strText, strVoiceType, strVoiceID, lang,
                                        "POS_ITEM_DIALOG" ,cvTextItem.getAsString(strVoiceID));
                            }
                            crs.moveToNext();
                        }
                    }
                }
                // The cursor and the translation helper are closed only inside the non-null
                // branch, after whichever loop ran.
                crs.close();
                objDb.close();
            }
        }
    }
}
