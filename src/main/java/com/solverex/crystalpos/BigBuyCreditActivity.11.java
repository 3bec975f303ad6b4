/*
 * Runs a modal dialog, nested in the activity, where the user enters or edits one item line:
 * barcode, code, name, price, quantity and unit. Fields start from the bundle arguments. When
 * focus leaves the barcode field, the barcode is looked up in dbProduct; if there is no match,
 * RequestGProduct is started and a progress bar and countdown are shown. The confirm button
 * validates the input, writes the line through dbBigBuyCredit and dbProduct, and sends the entered
 * values back as a Bundle through the static handler. The static ctx, mHandlerItemDetails and
 * cvTextItem are shared with the dialog and must be set before it is shown.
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

public class BigBuyCreditActivity extends AppCompatActivity {

    /**
     * Used for toasts, database helpers and resource lookups. It must be non-null before
     * onCreateView runs, because the translation step calls ctx.getPackageName() at creation.
     */
    static Context ctx;
    /**
     * After a successful confirm it receives exactly one Message, whose obj is a Bundle with the
     * keys barcode, pdname, price, qty, unit and code.
     */
    static Handler mHandlerItemDetails;
    /**
     * Maps translation resource-id names to text values. It is read once per translated view and
     * passed as the last argument to genView.
     */
    static ContentValues cvTextItem;

    public static class ItemDetailsDialog extends myDialogFragment {

        View vFragDialog;
        /**
         * Unit text. It comes from the "unit" argument or from the product lookup column
         * s_gprod_umsold, and is overwritten from edtUnit when the user confirms.
         */
        String sSelectUm = "";
        /**
         * Nothing in this class ever assigns it, so an empty unit code is what goes to AddPosItem
         * and insertFromSale.
         */
        String sUnitCode = "";
        EditText edtProdName , edtQty , edtUnit , edtBarcode ,   edtPrice,  edtCode;
        TextView txtErrorMsg , txtCountDown;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        /**
         * Barcode of the current search. It is set from the arguments, from the refresh click, and
         * when focus leaves the barcode field.
         */
        String strBarcodeForSearch;

        /**
         * Set to true at creation and to false only on a successful confirm or the No button.
         */
        boolean boolDialogOpen = false;
        /**
         * Reset to null before each automatic product search starts.
         */
        String strQuestForGProduct = null;
        @Override
        public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            // Runs before the fields are looked up, so texts loaded from the database replace the
            // layout defaults on the inflated view.
            getTranslateFromDbItem(vFragDialog);
            Bundle bundle = this.getArguments();
            String sProdName = "";
            String sPrice = "";
            String sQty = "";
            String sCode = "";
            boolean boolEdit = false;
            if (bundle != null)
            {
                // The bundle must supply every key; a missing "code" would make isEmpty throw. A
                // non-empty code marks edit mode, which later skips the duplicate-code check.
                strBarcodeForSearch = bundle.getString("barcode");
                sProdName = bundle.getString("pdname");
                sPrice = bundle.getString("price");
                sQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                sCode = bundle.getString("code");
                if (!sCode.isEmpty()) boolEdit = true;
            }
            else{
                strBarcodeForSearch = "";
            }

            getDialog().setTitle("Item details");
            // Stops a stray tap outside the dialog from closing it, so only the two buttons end
            // the dialog normally.
            getDialog().setCanceledOnTouchOutside(false);

            // Wrap the dialog around its content
            WindowManager.LayoutParams wparams;
            wparams = getDialog().getWindow().getAttributes();
            wparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wparams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wparams);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
            // ====== start gProduct layout
            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            // This listener body runs only after onCreateView returns, so txtCountDown and
            // txtErrorMsg, which are assigned a few lines below, are already set by the time it
            // executes.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the barcode field so that a barcode the user edited is the one
                    // searched, not the original argument.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    // The countdown display starts at _Global.intGCM_Timeout.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    // The refresh icon stays hidden while the search panel is showing its
                    // progress.
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    RequestGProduct();
                }
            });
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
            // ---
            edtBarcode.setText(strBarcodeForSearch);
            // Searches only when a barcode is known but no name is. For example, barcode "123"
            // with an empty pdname starts a search; the same barcode with a name filled in shows
            // the values as given.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (sProdName == null || sProdName.isEmpty())) {
                // Barcode known but no name yet: look the product up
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
            // ====== end gProduct layout
            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sProdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            final dbProduct dbprod = new dbProduct(getActivity());
            // The watchers are attached after the fields get their initial text, so those initial
            // setText calls are not filtered by them.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14 , false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit() , _Global.getPriceDecimalDigit(),null));
            // Quantity uses the same front-digit and decimal-digit limits as price.
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit() , _Global.getPriceDecimalDigit(),null));
            // An empty barcode sends the user to type one first; otherwise the cursor goes
            // straight to price.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            }
            else{
                edtPrice.requestFocus();
            }
            // Fires only when focus leaves a non-empty barcode field. A getProd match (mode 0)
            // copies barcode, name, cost price and unit from the s_gprod_* columns, sets quantity
            // to 1 and locks the identity fields. A miss clears the item fields and starts
            // RequestGProduct.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edt = (EditText) v;
                        Cursor c = dbprod.getProd(edt.getText().toString().trim(), 0);
                        String s = edtBarcode.getText().toString().trim();
                        if (!s.isEmpty()) {
                            if (c != null) {
                                edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = c.getString(c.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");
                                // Locking barcode, code, unit and name keeps the found product's
                                // identity fixed; price and quantity stay editable.
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            }
                            else{

                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if (!strBarcodeForSearch.isEmpty()) {
                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    strQuestForGProduct = null;
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    // Clears name, price, quantity and unit so values from a
                                    // previously found product do not remain beside the new
                                    // barcode.
                                    clearItem();
                                    RequestGProduct();
                                }
                            }
                        }
                    }
                }
            });


            // Copied into a final local so the anonymous click listener can read it.
            final boolean finalBoolEdit = boolEdit;
            TextView textDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads every field at the moment of the click; sSelectUm is refreshed from
                    // the unit field here.
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sProdName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();
                    dbProduct dbProd = new dbProduct(ctx);

                    double Price = 0, dQty = 0;
                    Number numPrice = 0, numQty = 0;
                    // Parsing uses the device locale, so in a locale that uses a comma decimal
                    // separator "1,5" becomes 1.5. Input that fails to parse, including an empty
                    // string, leaves the value at 0.
                    try {
                        numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Converts through the Number's string form. An unparsed quantity of 0 is
                    // rejected below, while an unparsed price stays 0.
                    Price = Double.parseDouble(numPrice.toString());
                    dQty = Double.parseDouble(numQty.toString());

                    // Checks run in a fixed order: code, duplicate code for new items only, name,
                    // quantity above 0, then unit. The first failure shows a toast, focuses that
                    // field and leaves the dialog open. Barcode is not required.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!finalBoolEdit && dbProd.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    }
                    else if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0" , Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }
                    else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                    else {
                        dbBigBuyCredit dbBigBuy = new dbBigBuyCredit(getActivity().getApplicationContext());
                        // Stores the line using the parsed quantity and price together with the
                        // unit text and code.
                        dbBigBuy.AddPosItem(sBarcode, sProdName, 2, dQty, Price, sUnitCode,sSelectUm, null , sCode , "");

                        dbProduct dbprod = new dbProduct(getActivity().getApplicationContext());
                        _Global.getToday().substring(0,10);
                        // Also records the product in the product table, using the parsed price
                        // and 0.0.
                        dbprod.insertFromSale(sBarcode, sCode, sUnitCode, sSelectUm, sProdName, Price, 0.0);
                        // Carries the raw field text for price and quantity, not the parsed
                        // numbers, under the same keys the dialog reads from its arguments.
                        Bundle bun = new Bundle();
                        bun.putString("barcode", sBarcode);
                        bun.putString("pdname", sProdName);
                        bun.putString("price", sPrice);
                        bun.putString("qty", sQty);
                        bun.putString("unit", sSelectUm);
                        bun.putString("code", sCode);

                        Message msg = new Message();
                        msg.obj = bun;
                        // The handler must be set before confirm. The message is sent before
                        // dismiss, so the activity is given the values even though the dialog
                        // closes at once.
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        ItemDetailsDialog.this.dismiss();
                    } // else
                     // Runs on every path, whether validation failed or the line was saved.
                     dbProd.close();
                } // onClick
            });

            // Closes the dialog without saving anything or sending a message.
            TextView textDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    ItemDetailsDialog.this.dismiss();
                }
            });

        // With arguments present, it looks the product up by code (mode 3) when the barcode is
        // empty, and by barcode (mode 0) otherwise. For example, an empty barcode with code "A1"
        // calls getProd("A1", 3). Any row found locks the identity fields and makes the keyboard
        // action on quantity finish input.
        if (bundle != null) {
            // Lock the fields when the product already exists, by code or by barcode
            String bb = "";
            int iDel;
            if (strBarcodeForSearch.isEmpty()) {
                bb = sCode;
                iDel = 3;
            }
            else {
                bb = strBarcodeForSearch;
                iDel = 0;
            }
            dbProduct db = new dbProduct(ctx);
            Cursor c = null;
            c = db.getProd(bb , iDel);
            if ( c != null && c.getCount() > 0) {
                    edtBarcode.setEnabled(false);
                    edtCode.setEnabled(false);
                    edtUnit.setEnabled(false);
                    edtProdName.setEnabled(false);
                    edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
            return vFragDialog;
        }
        /**
         * Looks up the same four views again from vFragDialog and empties them, leaving barcode
         * and code unchanged so the search key is kept.
         */
        public void clearItem()
        {
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }
        /**
         * Loads the POS_ITEM_DIALOG translation rows for the user's language. When there are none,
         * or fewer than 15, it generates default and empty texts and reloads. Each row's resource
         * name is resolved to a view id and passed to genView together with its text, type and the
         * matching cvTextItem value.
         */
        private void getTranslateFromDbItem(View v) {
            String sLang = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTrans = new dbTranslate(ctx);
            Cursor cTranslate = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sLang);
            if (cTranslate != null ){
                int id;
                cTranslate.moveToFirst();
                int iCount = cTranslate.getCount();
                if (iCount > 0){
                    // Fewer than 15 rows is handled as an incomplete set and triggers regeneration
                    // before the loop.
                    if (iCount < 15) {

                        // Generate the default and empty texts, then reload them
                        dbTrans.genTextForPOSItemDialog(null);
                        dbTrans.genEmptyTextPOSItemDialog(sLang);
                        // To get all translation of activity
                        cTranslate = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sLang);
                        cTranslate.moveToFirst();
                        iCount = cTranslate.getCount();
                    }
                    for(int x = 0; x < iCount; x++) {
                        String sTransItemRId = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                        String sTransItemText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                        String sTransItemType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 for a name with no matching id, so such rows are
                        // skipped.
                        id = getResources().getIdentifier(sTransItemRId, "id", ctx.getPackageName());
                        if( id > 0 ) {
                            dbTrans.genView(ctx, v, id, sTransItemText, sTransItemType, sTransItemRId , sLang , "POS_ITEM_DIALOG", cvTextItem.getAsString(sTransItemRId) );
                        }
                        cTranslate.moveToNext();
                    }
                }
                else{

                    // Generate the default and empty texts, then reload them
                    dbTrans.genTextForPOSItemDialog(null);
                    dbTrans.genEmptyTextPOSItemDialog(sLang);
                    // To get all translation of activity
                    cTranslate = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sLang);
                    if (cTranslate != null ) {
                        cTranslate.moveToFirst();
                        iCount = cTranslate.getCount();
                        for (int x = 0; x < iCount; x++) {
                            String sTransItemRId = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                            String sTransItemText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                            String sTransItemType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                            id = getResources().getIdentifier(sTransItemRId, "id", ctx.getPackageName());
                            if (id > 0) {
                                dbTrans.genView(ctx, v, id, sTransItemText, sTransItemType, sTransItemRId, sLang, "POS_ITEM_DIALOG", cvTextItem.getAsString(sTransItemRId));
                            }
                            cTranslate.moveToNext();
                        }
                    }
                }
                // The cursor closed here is the reloaded one if regeneration ran. It is reached
                // only when the first query returned a cursor.
                cTranslate.close();
                dbTrans.close();
            }
        }

    } // end of ItemDetailsDialog
}
