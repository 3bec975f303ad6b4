/*
 * Runs a modal item-entry dialog for a transfer, in which the user identifies a product by barcode
 * or code and enters price, quantity and unit. It fills the fields from the arguments and looks
 * the product up in the local dbProduct store. If the barcode is not found there, it starts
 * RequestGProduct and shows a countdown and progress panel. On confirm it validates the input,
 * writes the line through dbTransfer.AddPosItem and dbProduct.insertFromBuy, and posts the values
 * to the static mHandlerItemDetails. The dialog dereferences the static ctx, cvTextItem and
 * mHandlerItemDetails without null checks, so they must be assigned before it is shown and
 * confirmed.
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

/**
 * The statics below are the only state that the outer activity shares with the nested dialog.
 */
public class TransferProdActivity extends AppCompatActivity {

    //region declare
    static Context ctx;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    boolean reqLitecall = false;
    TextView txtCountDown, txtErrorMsg;
    ProgressBar gProdProgressBar;
    /**
     * Receives one Message per confirmed item, and its obj is the Bundle built in the Yes handler.
     */
    static Handler mHandlerItemDetails;
    /**
     * Holds default texts keyed by translation item id and is passed as the last argument of
     * genView for each translated view.
     */
    static ContentValues cvTextItem;

    //endregion

    //region ---- helper for PosDialog ----
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtQty, edtPrice, edtUnit, edtCode, edtProdName;
        EditText edtBarcode;
        LinearLayout llRequestGProduct;
        TextView txtCountDown, txtErrorMsg;
        View v;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        String strBarcodeForSearch;//เซ็ตไว้ว่าจะยิง request ให้gprod เรียกว่า barcode จริงๆบางโปรแกรมเรียก code
        /**
         * Starts as the unit argument and is overwritten from edtUnit on confirm, so the field's
         * text at confirm time is what gets saved.
         */
        String sSelectUm = "";
        /**
         * Passed as the unit code to AddPosItem and insertFromBuy, and nothing in this class
         * changes it from the empty string.
         */
        String sUnitCode = "";
        boolean boolDialogOpen = false;
        /**
         * Reset to null before each automatic search.
         */
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;
            // Applied before any field is bound, so translated texts on the inflated views are in
            // place before the argument values are written.
            getTranslateFromDbItem(v);
            String sName = "", sPrice = "", sQty = "", sCode = "";
            boolean hasCode = false;
            Bundle mArgs = getArguments();
            if (null == mArgs) {
                strBarcodeForSearch = "";
                sName = "";
                sPrice = "";
                sQty = "";
                sCode = "";
            } else {
                strBarcodeForSearch = mArgs.getString("barcode");
                sName = mArgs.getString("pdname");
                sPrice = mArgs.getString("price");
                sQty = mArgs.getString("qty");
                sSelectUm = mArgs.getString("unit");
                sCode = mArgs.getString("code");
                // A non-empty code in the arguments marks an edit of an existing item, and that
                // later skips the duplicate-code check on confirm.
                if (!sCode.isEmpty()) hasCode = true;
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content, centers it horizontally and keeps it open on
            // outside touches, so only the two buttons can close it.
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
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct) ;
            // The refresh icon searches again using the barcode currently typed in. It hides
            // itself, shows progress with the timeout as the countdown start, and blanks the item
            // fields before calling RequestGProduct.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    clearItem();
                    RequestGProduct();
                }
            });
            // These are bound after the click listener is registered, but the listener only runs
            // after onCreateView returns, so both fields are set by then.
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // A barcode with no name triggers an immediate search, while a barcode with a name
            // does not. For example, barcode "123" with pdname "" starts a search, but barcode
            // "123" with pdname "Milk" just shows the argument values.
            if( (strBarcodeForSearch!=null) && (!strBarcodeForSearch.isEmpty()) && ( (sName==null) || (sName.isEmpty()))) {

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

            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            dbProduct dbprod = new dbProduct(getActivity());

            // The barcode input is given a limit of 14 and the price uses the global front and
            // decimal digit counts. The quantity passes getPriceFrontDigit for both digit
            // arguments.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));

            // With no arguments strBarcodeForSearch is "", so focus starts on the barcode field.
            // Otherwise the barcode is known and the user goes straight to price.
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();

            // Runs when the barcode field loses focus and it holds non-blank text. It first tries
            // the local product table with lookup type 0 and falls back to a remote search only
            // when getProd returns null.
            edtBarcode.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(android.view.View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText editText = (EditText) v;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            Cursor cursor = dbprod.getProd(editText.getText().toString().trim(), 0);
                            if (null != cursor) {
                                // A local hit fills the fields from the s_gprod columns, with cost
                                // price as the price and the purchase unit as the unit.
                                edtBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cursor.getString(cursor.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cursor.getString(cursor.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                // The quantity defaults to 1, and the barcode, code, unit and name
                                // fields are locked, so only price and quantity stay editable.
                                edtQty.setText("1");
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                    // With no local row, the trimmed barcode becomes the search
                                    // term and the same progress UI as the refresh icon is shown.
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
                                        clearItem();
                                        RequestGProduct();
                                    }

                            }

                        }
                    }
                }
            });

            // Captures hasCode for use inside the anonymous confirm listener.
            boolean isEdit = hasCode;
            ((TextView) v.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    String barcode = edtBarcode.getText().toString().trim();
                    String pdName = edtProdName.getText().toString().trim();
                    String ss = edtPrice.getText().toString();
                    String qQty = edtQty.getText().toString();
                    String code = edtCode.getText().toString();

                    dbProduct dbProd = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    // Both numbers default to 0. If price fails to parse, the exception skips the
                    // quantity parse as well, so qty stays 0 and the qty check below rejects the
                    // entry unless an earlier check already failed. With a US locale, "1,250.50"
                    // parses to 1250.5.
                    Number priceNel = 0;
                    Number qtyNel = 0;
                    try {
                        priceNel = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(ss);
                        qtyNel = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(qQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Converts each parsed Number to double through its string form, so a Long
                    // result such as 3 becomes 3.0.
                    double price = Double.parseDouble(priceNel.toString());
                    double qty = Double.parseDouble(qtyNel.toString());
                    // The checks run in order: code present, code not already used (new items
                    // only), name present, quantity above 0, unit present. The first failure shows
                    // a Toast and leaves the dialog open with its input intact.
                    if (code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!isEdit && dbProd.CheckCode(code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (pdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (qty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    } else {
                            // Stores the transfer line with 2 as its third argument and an empty
                            // last argument, then records the product through insertFromBuy with
                            // the parsed price and 0.0.
                            new dbTransfer(getActivity().getApplicationContext()).AddPosItem(barcode, pdName, 2,
                                    qty, price, sUnitCode, sSelectUm, null, code,"");

                            _Global.getToday().substring(0, 10);
                            new dbProduct(getActivity().getApplicationContext()).insertFromBuy(barcode, code, sUnitCode, sSelectUm, pdName, price, 0.0);
                        // Uses the same keys as the dialog arguments, so the parent can reopen the
                        // dialog with this Bundle. Price and quantity are sent as the raw text the
                        // user typed, not the parsed numbers.
                        Bundle mArgs = new Bundle();
                        mArgs.putString("barcode", barcode);
                        mArgs.putString("pdname", pdName);
                        mArgs.putString("price", ss);
                        mArgs.putString("qty", qQty);
                        mArgs.putString("unit", sSelectUm);
                        mArgs.putString("code", code);

                        Message msgCallParent = new Message();
                        msgCallParent.obj = mArgs;
                        // The message is delivered to the parent's handler, and only then is the
                        // dialog dismissed.
                        mHandlerItemDetails.sendMessage(msgCallParent);

                        boolDialogOpen=false;
                        dismiss();
                    }
                    // Runs on every path, including validation failures, so each click's helper is
                    // closed.
                    dbProd.close();
                }
            });

            ((TextView) v.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            // With arguments, the product is looked up by barcode using type 0, or by code using
            // type 3 when the barcode is empty. A matching row locks the identity fields and makes
            // the keyboard action on quantity Done.
            if (null != mArgs) {
                String s = "";
                int type = 0;
                if (strBarcodeForSearch.isEmpty()) {
                    s = sCode;
                    type = 3;
                } else {
                    s = strBarcodeForSearch;
                    type = 0;
                }
                Cursor cursor = new dbProduct(ctx).getProd(s, type);
                if ((null != cursor) && (cursor.getCount() > 0)) {
                    edtBarcode.setEnabled(false);
                    edtCode.setEnabled(false);
                    edtUnit.setEnabled(false);
                    edtProdName.setEnabled(false);
                    edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
            return v;
                }

        /**
         * Loads the translated texts for the "POS_ITEM_DIALOG" screen in the user's language and
         * applies each one to the view whose resource name equals the row's id. If no rows exist,
         * or fewer than 15, the default and empty texts are generated first and the query is
         * repeated.
         */
        private void getTranslateFromDbItem(View v) {

            dbUserProfile dbp = new dbUserProfile(ctx);
            String s = dbp.getMyLanguage();
            dbTranslate dbTsl = new dbTranslate(ctx);
            Cursor c = dbTsl.getAllItemFromActivity("POS_ITEM_DIALOG", s);
            if (c != null) {
                c.moveToFirst();
                int count = c.getCount();
                if (count > 0) {
                    // Fewer than 15 rows is treated as an incomplete set and triggers regeneration
                    // before the rows are applied.
                    if (count < 15) {
                        dbTsl.genTextForPOSItemDialog(null);
                        dbTsl.genEmptyTextPOSItemDialog(s);
                        c = dbTsl.getAllItemFromActivity("POS_ITEM_DIALOG", s);
                        c.moveToFirst();
                        count = c.getCount();
                    }
                    for (int i = 0; i < count; i++) {
                        String sId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when the layout has no id of that name, so such
                        // rows are skipped.
                        int resID = getResources().getIdentifier(sId, "id", ctx.getPackageName());
                        if (resID > 0)
                            dbTsl.genView(ctx, v, resID, sText, sType, sId, s, "POS_ITEM_DIALOG", cvTextItem.getAsString(sId));
                        c.moveToNext();
                    }
                } else {
                    dbTsl.genTextForPOSItemDialog(null);
                    dbTsl.genEmptyTextPOSItemDialog(s);
                    c = dbTsl.getAllItemFromActivity("POS_ITEM_DIALOG", s);
                    if (c != null) {
                        c.moveToFirst();
                        int count2 = c.getCount();
                        for (int i2 = 0; i2 < count2; i2++) {
                            String sId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                            String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                            String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                            int resID = getResources().getIdentifier(sId, "id", ctx.getPackageName());
                            if (resID > 0)
                                dbTsl.genView(ctx, v, resID, sText, sType, sId, s, "POS_ITEM_DIALOG", cvTextItem.getAsString(sId));
                            c.moveToNext();
                        }
                    }
                }
                // Reached only when the first query returned a cursor. It closes whichever cursor
                // c refers to last, which after regeneration is the re-queried one.
                c.close();
                dbTsl.close();
            }
        }

        /**
         * Looks the views up again from v and blanks only name, price, quantity and unit. Barcode
         * and code are kept, so the search term stays visible while a search runs.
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
         * Clears reqLitecall when the fragment is destroyed.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

    }
    //endregion


}
