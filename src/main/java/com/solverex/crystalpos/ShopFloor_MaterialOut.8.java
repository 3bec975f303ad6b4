/*
 * Shows a dialog where the user enters or edits one item for a material-out list: barcode, code,
 * name, quantity and unit. The item can be filled from the local product table or from a remote
 * product request. Labels are first translated from rows stored in the database. On confirm, the
 * input is checked in a fixed order, then written to a temporary material-out table and to the
 * product table. The result is then posted as a Bundle through the shared static Handler, so the
 * host screen learns of the item only by message.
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

public class ShopFloor_MaterialOut extends AppCompatActivity
{

    /**
     * Static state shared with the dialog; ctx, cvTextItem and mHandlerItemDetails are used
     * without null checks, so they must be set before the dialog is created or confirmed.
     */
    static Context ctx;
    static ContentValues cvTextItem = null;
    static Handler mHandlerItemDetails;

    /**
     * The dialog reads the optional arguments barcode, pdname, price, qty, unit and code; a
     * non-empty code marks an edit of an existing item.
     */
    public static class ItemDetailsDialog extends myDialogFragment
    {

        EditText edtBarcode,edtCode;

        /**
         * Barcode of the current remote lookup; the refresh button, the initial check and barcode
         * focus loss each overwrite it from the barcode field or the arguments.
         */
        String strBarcodeForSearch;
        EditText edtProdName, edtPrice, edtQty,edtUnit;
        /**
         * Unit text shown in the unit field; it is re-read from that field on confirm before being
         * saved.
         */
        String sSelectUm = "";
        /**
         * Never assigned here, so it is always saved as an empty unit code.
         */
        String sUnitCode = "";

        ImageView imgRefreshGProduct;
        TextView txtErrorMsg;
        TextView txtCountDown;
        View vFragDialog;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;

        /**
         * Set on create and cleared on every dismiss path.
         */
        boolean boolDialogOpen = false;

        /**
         * Reset to null before each remote request started on open or on barcode focus loss.
         */
        String strQuestForGProduct = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            View view = inflater.inflate(R.layout.frag_dialog_itemdetail_sale,container, false);
            vFragDialog = view;

            //***************List Language *********************************
            getTranslateFromDbItem(view);
            //End List Language

            Bundle bundle = getArguments();
            // Defaults used when no arguments are given, so a new item opens with empty fields.
            String productName = "";
            String strPrice = "";
            String strQty = "";
            String f_code = "";
            boolean boolFromEdit = false;

            if(bundle == null){ strBarcodeForSearch = "";}
            else{
                strBarcodeForSearch = bundle.getString("barcode");
                productName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                f_code = bundle.getString("code");
                // Any non-empty code counts as editing; in that case the duplicate-code check on
                // confirm is skipped.
                boolFromEdit = !f_code.isEmpty();
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally;
            // setCanceledOnTouchOutside above keeps an outside tap from closing it.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            edtBarcode = (EditText) view.findViewById(R.id.editBarcode);
            edtProdName = (EditText) view.findViewById(R.id.editName);
            edtPrice = (EditText) view.findViewById(R.id.editPrice);
            edtQty = (EditText) view.findViewById(R.id.editQty);
            edtUnit = (EditText) view.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) view.findViewById(R.id.editCode);
            // The price field is always hidden, but its text is still read and parsed on confirm.
            edtPrice.setVisibility(View.GONE);

            gProdProgressBar = view.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = view.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = view.findViewById(R.id.llRequestGProduct);
            // The refresh button retries the remote lookup with whatever barcode is currently
            // typed. It shows the progress row with a countdown that starts at
            // _Global.intGCM_Timeout, and hides itself while the request runs.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    //*** Request Progress Bar
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    RequestGProduct();
                }
            });

            // These views are looked up after the click listener is attached; this works because
            // the listener only reads them when clicked.
            txtCountDown = view.findViewById(R.id.textCountDown);
            txtErrorMsg = view.findViewById(R.id.textErrorMsg);

            //=== Begin product request for a barcode without a name
            edtBarcode.setText(strBarcodeForSearch);
            // A lookup starts on open only when a barcode was passed without a product name, e.g.
            // barcode given and pdname empty; an edit that already has a name skips it.
            if( (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty())
                    && (productName == null || productName.isEmpty()))
            {
                //*** Request Progress Bar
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
            //=== End product request

            edtCode.setText(f_code);
            // Fields are filled before the text watchers are attached below, so these initial
            // values do not pass through them.
            edtUnit.setText(sSelectUm);
            edtProdName.setText(productName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);
            // Captured by the focus listener below for the local barcode lookup.
            dbProduct dbprod = new dbProduct(getActivity());
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));

            // With no barcode the user starts at the barcode field; otherwise focus goes to the
            // price field.
            if(strBarcodeForSearch.isEmpty())
            {
                edtBarcode.requestFocus();
            }else { edtPrice.requestFocus(); }

            // Runs only when the barcode field loses focus. An empty barcode does nothing. A
            // barcode found locally fills the form; one that is not found clears the other fields
            // and asks remotely.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        EditText editText = (EditText) v;
                        //============================
                        Cursor c = dbprod.getProd(editText.getText().toString().trim(), 0);
                        if (!edtBarcode.getText().toString().trim().isEmpty()) { // it have barcode
                            // On a local hit, the stored barcode, name, price and unit replace the
                            // typed values and the quantity defaults to "1". Barcode, code, unit
                            // and name are then locked so only the quantity stays editable.
                            if(c != null) { // had record in pos database
                                edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_price")));
                                sSelectUm = c.getString(c.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else{ // not found in pos database, then request it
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
                                    // Clears name, price, quantity and unit so data from the
                                    // previous barcode does not stay while the remote result is
                                    // pending.
                                    clearItem();
                                    RequestGProduct();
                                }
                            }
                        }
                    }
                }
            });
            // Copied into an effectively final local so the click listener can read it.
            boolean finalBoolFromEdit = boolFromEdit;
            TextView btnDialogYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            btnDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects the raw field text. On confirm the checks run in this order: code
                    // present, code not a duplicate (new items only), name present, quantity above
                    // zero, unit present. The first failing check shows a toast, focuses that
                    // field and leaves the dialog open.
                    String bcode = edtBarcode.getText().toString().trim();
                    String productName = edtProdName.getText().toString().trim();
                    String strprice = edtPrice.getText().toString();
                    String strqty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String f_code = edtCode.getText().toString();
                    //=====================================

                    dbProduct mdbProd =  new dbProduct(ctx);

                    // Numbers are parsed with the default locale's grouping and decimal symbols. A
                    // ParseException is only printed, so any value not yet parsed stays 0; an
                    // unparsable quantity therefore fails the "more than 0" check.
                    Number number_p = 0,number_qty=0;
                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        number_p = format.parse(strprice);
                        number_qty = format.parse(strqty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The parsed Number is turned back into a string and parsed again as a double,
                    // e.g. "1,234.5" in an English locale gives 1234.5.
                    double price = Double.parseDouble(number_p.toString());
                    double qty = Double.parseDouble(number_qty.toString());

                    if(f_code.isEmpty() )
                    {
                        Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }

                    else if(!finalBoolFromEdit && mdbProd.CheckCode(f_code))
                    {
                        Toast.makeText(ctx,"Duplicate code",Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if(productName.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    }
                    else if(qty <= 0)
                    {
                        Toast.makeText(ctx,"Please Fill Qty More Than 0",Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }else if(sSelectUm.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Unit",Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                    else {

                            // Success path: the item is added to the temporary material-out table
                            // with the fixed value 2. The product is also saved to the product
                            // table with the same barcode, code, unit, name and price.
                            dbMaterailOutTemp modal = new dbMaterailOutTemp(getActivity().getApplicationContext());
                            modal.AddPosItem(bcode, productName, 2, qty, price, sUnitCode, sSelectUm, null, f_code,"");

                            String todayx = _Global.getToday().substring(0, 10);
                            dbProduct dbProd = new dbProduct(getActivity().getApplicationContext());
                            dbProd.insertFromSale(bcode, f_code, sUnitCode, sSelectUm, productName, price, 0.0);

                            // The host receives the item as a Bundle with the same keys the dialog
                            // reads as arguments, so it can reopen the dialog for editing with it.
                            Bundle bundle = new Bundle();
                            bundle.putString("barcode",bcode);
                            bundle.putString("pdname",productName);
                            bundle.putString("price",strprice);
                            bundle.putString("qty",strqty);
                            bundle.putString("unit",sSelectUm);
                            bundle.putString("code",f_code);

                            Message msg = new Message();
                            msg.obj = bundle;
                            // Posted to the shared static handler before the dialog closes; this
                            // is the only way the result leaves the dialog.
                            mHandlerItemDetails.sendMessage(msg);
                            boolDialogOpen = false;
                            dismiss();
                    }

                    // Runs on every confirm click, whether validation passed or not.
                    mdbProd.close();
                }
            });

            // Cancel closes the dialog without saving or posting anything.
            TextView btnDialogNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            btnDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            //=== Editing an existing item
            if(bundle != null) {
                // Any arguments, even without a code, lock barcode, code, unit and name. The Done
                // action on the quantity field marks it as the last field to edit.
                edtBarcode.setEnabled(false);
                edtCode.setEnabled(false);
                edtUnit.setEnabled(false);
                edtProdName.setEnabled(false);
                edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            return view;
        }

        /**
         * Loads translated labels for the "POS_ITEM_DIALOG" screen in the user's language and
         * applies each row to the matching view. Rows are created when none exist, and regenerated
         * when fewer than 15 are found. When the first query returns null, nothing is translated
         * and nothing is closed.
         */
        private void getTranslateFromDbItem(View view) {
            //***************List Language *********************************
            String pLanguage = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate tr = new dbTranslate(ctx);
            Cursor cTr = tr.getAllItemFromActivity("POS_ITEM_DIALOG",pLanguage);
            if(cTr != null) {
                cTr.moveToFirst();
                int intCountItem = cTr.getCount();
                if (intCountItem > 0) {

                    // A partial set, e.g. 10 rows, is treated as incomplete; texts are generated
                    // again and the cursor is queried anew before the loop.
                    if (intCountItem < 15 ) {
                        tr.genTextForPOSItemDialog(null);
                        tr.genEmptyTextPOSItemDialog(pLanguage);
                        cTr = tr.getAllItemFromActivity("POS_ITEM_DIALOG", pLanguage);
                        cTr.moveToFirst();
                        intCountItem = cTr.getCount();
                    }

                    for (int i = 0; i < intCountItem; i++) {

                        // Each row names a view id as text; getIdentifier turns it into a resource
                        // id in this package. It returns 0 when no such id exists, so rows for
                        // views not in this layout are skipped.
                        String str_s_translate_item_r_id = cTr.getString(cTr.getColumnIndex("s_translate_item_r_id"));
                        String str_s_translate_item_text = cTr.getString(cTr.getColumnIndex("s_translate_item_text"));
                        String str_s_translate_item_type = cTr.getString(cTr.getColumnIndex("s_translate_item_type"));
                        int resourceId = getResources().getIdentifier(str_s_translate_item_r_id, "id", ctx.getPackageName());

                        if (resourceId > 0) {
                            // The last argument is the text that cvTextItem holds under the same
                            // view-id key.
                            tr.genView(ctx, view,
                                    resourceId, str_s_translate_item_text, str_s_translate_item_type,
                                    str_s_translate_item_r_id, pLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(str_s_translate_item_r_id));
                        }
                        cTr.moveToNext();
                    }
                } else { // When It don't have data, then create
                    // No rows yet: the texts are generated first and then read back with a fresh
                    // query.
                    tr.genTextForPOSItemDialog(null);
                    tr.genEmptyTextPOSItemDialog(pLanguage);

                    cTr = tr.getAllItemFromActivity("POS_ITEM_DIALOG", pLanguage);
                    if(cTr != null) {
                        cTr.moveToFirst();
                        int cCount = cTr.getCount();

                        for (int i = 0; i < cCount; i++) {

                            String str_s_translate_item_r_id = cTr.getString(cTr.getColumnIndex("s_translate_item_r_id"));
                            String str_s_translate_item_text = cTr.getString(cTr.getColumnIndex("s_translate_item_text"));
                            String str_s_translate_item_type = cTr.getString(cTr.getColumnIndex("s_translate_item_type"));
                            int resourceId = getResources().getIdentifier(str_s_translate_item_r_id, "id", ctx.getPackageName());
                            if (resourceId > 0) {
                                tr.genView(ctx, view,
                                        resourceId, str_s_translate_item_text, str_s_translate_item_type,
                                        str_s_translate_item_r_id, pLanguage, "POS_ITEM_DIALOG",cvTextItem.getAsString(str_s_translate_item_r_id));
                            }
                            cTr.moveToNext();
                        }
                    }
                }
                // Closes the cursor that was used last; the cursors replaced by re-queries are not
                // closed here.
                cTr.close();
                tr.close();
                //End List Language
            }
        }

        /**
         * Clears name, price, quantity and unit but keeps barcode and code, so a new lookup can
         * run on the same barcode. The views are looked up again from the stored dialog view,
         * which must already be inflated.
         */
        public void clearItem(){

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
