/*
 * Shows a modal item-details dialog for a goods received note, where a line is entered by barcode
 * or code, looked up in the local product table and, when not found there, requested through
 * RequestGProduct. The dialog reads the host activity's static ctx, cvTextItem and
 * mHandlerItemDetails directly, so these must be set before it opens. Arguments prefill the
 * fields. On save the line is validated and written to the temporary GRN table and the product
 * table. The entered values then go back as a Bundle in a Message to mHandlerItemDetails, and the
 * dialog closes.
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

/**
 * Holds only static state shared with the nested dialog; the dialog reads these fields directly,
 * so whoever opens the dialog sets them first.
 */
public class GoodReceivedNoteActivity extends AppCompatActivity {

    /**
     * Context used by the dialog for database helpers and toasts; getTranslateFromDbItem uses it
     * before any view is filled, so it must be set before the dialog is created.
     */
    static Context ctx;
    /**
     * Values looked up by translation row id and passed to genView, one per translated view.
     */
    static ContentValues cvTextItem;
    /**
     * Receives the saved item; msg.obj is a Bundle with the string keys barcode, pdname, price,
     * qty, unit and code.
     */
    static Handler mHandlerItemDetails;


    /**
     * Its layout holds barcode, code, name, price, quantity and unit inputs plus a search panel
     * with progress bar, countdown, message and refresh icon; every lookup path shows that panel
     * the same way before calling RequestGProduct.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        View v;
        TextView txtCountDown,txtErrorMsg;
        EditText edtProdName,edtBarcode,edtPrice,edtQty,edtUnit,edtCode;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        /**
         * Unit text; filled from the arguments or from a local product hit, and read back from
         * edtUnit when saving.
         */
        String sSelectUm = "";
        /**
         * Passed as is to AddPosItem and insertFromSale; this class never assigns it after the
         * empty start value.
         */
        String sUnitCode = "";
        /**
         * Key for the remote search; re-read from edtBarcode before each search, so edits made in
         * the field are the ones searched.
         */
        String strBarcodeForSearch;
        /**
         * Set true on creation and false just before each dismiss from save or cancel.
         */
        boolean boolDialogOpen = false;
        /**
         * Reset to null before the automatic searches started at open and on barcode focus loss.
         */
        String strQuestForGProduct = null ;

        @Override
        public View onCreateView(LayoutInflater inflter, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflter, container, savedInstanceState);
            v = inflter.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;

            //for recall with translation
            getTranslateFromDbItem(v);

            // Arguments select create or edit mode: a non-empty code marks an existing line, which
            // later skips the duplicate-code check on save.
            Bundle bundle = this.getArguments();
            boolean boolIsEdit = false;
            String strPdName = "";
            String strPrice = "";
            String strQty = "";
            String strCode = "";

            if (bundle != null) {
                strBarcodeForSearch = bundle.getString("barcode");
                strPdName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");

                if (!strCode.isEmpty()) {
                    boolIsEdit = true;
                }
            }
            else{
                // Without arguments both keys start empty, so the barcode field gets focus and no
                // lookup runs at open.
                strBarcodeForSearch = "";
                strCode = "";
            }

            String strHeaderTitle = "Item details";

            // Outside taps do not dismiss, so the dialog closes only through the save and cancel
            // buttons.
            getDialog().setTitle(strHeaderTitle);
            getDialog().setCanceledOnTouchOutside(false);

            //to fix width of dialog
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Window sized to its content and centred horizontally.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity= Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = v.findViewById(R.id.editBarcode);
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);
            edtCode = v.findViewById(R.id.editCode);
            llRequestGProduct = v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = v.findViewById(R.id.imageRefreshGProduct);

            //search again for the barcode typed in
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Runs at click time, after txtCountDown and txtErrorMsg have been assigned
                    // further down in onCreateView. The name and unit are cleared before the new
                    // search so old results do not remain.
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

            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // Searches at open only when a barcode is given without a product name; for example,
            // barcode "885000" with an empty pdname shows "Searching...885000" and calls
            // RequestGProduct at once, while a given name means the line is already known.
            if(strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (strPdName == null || strPdName.isEmpty()) ) {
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
            // Prefilled before the text watchers below are attached, so these initial values are
            // not passed through the filters.
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strPdName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            // load product from sqlite
            final dbProduct prodSql = new dbProduct(getActivity());

            //Apply Filter Barcode
            edtBarcode.addTextChangedListener(
                    new TextWatcher_Code(edtBarcode,
                            15, false)
            );

            //Apply Filter
            edtPrice.addTextChangedListener(
                    new TextWatcher_Number(edtPrice,
                            _Global.getPriceFrontDigit(),
                            _Global.getPriceDecimalDigit(),
                            null)
            );

            edtQty.addTextChangedListener(
                    new TextWatcher_Number(edtQty,
                            _Global.getPriceFrontDigit(),
                            _Global.getPriceFrontDigit(),
                            null)
            );

            // A prefilled barcode means the product part is known or being searched, so entry
            // starts at the price.
            if(strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();


            // Leaving the barcode field triggers a local lookup by barcode with mode 0. A hit
            // fills the name, cost price and purchase unit, sets quantity 1 and locks the identity
            // fields. A miss starts a remote search for the typed value.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (!focused) {
                        Cursor curSqlProd;
                        EditText editText = (EditText) view;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {

                            curSqlProd = prodSql.getProd(editText.getText().toString().trim(), 0);
                            if (curSqlProd != null) {
                                edtBarcode.setText(curSqlProd.getString(curSqlProd.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(curSqlProd.getString(curSqlProd.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(curSqlProd.getString(curSqlProd.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = curSqlProd.getString(curSqlProd.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                // Locks barcode, code, unit and name so the found product's
                                // identity cannot be altered; price and quantity stay editable.
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);

                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // A barcode that is empty after trimming skips the search.
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if(!strBarcodeForSearch.isEmpty()) {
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

            TextView txtSaveClose = v.findViewById(R.id.textDialogButtonYes);
            // The copy is needed because the click listener can capture only an effectively final
            // local.
            final boolean finalBoolIsEdit = boolIsEdit;
            txtSaveClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Barcode and name are trimmed, but price, quantity and code are taken as
                    // typed.
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strPdName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    String strCode = edtCode.getText().toString();
                    boolean boolEdit = finalBoolIsEdit;
                    dbProduct db = new dbProduct(ctx);

                    sSelectUm = edtUnit.getText().toString();
                    // Both start at 0, so if the locale parser rejects the text, the value stays 0
                    // and the greater-than-zero checks below reject it instead of the code
                    // throwing.
                    Number numPrice = 0;
                    Number numQty = 0;
                    try{
                        numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    }catch(ParseException e){
                        e.printStackTrace();
                    }
                    // Goes through toString because parse returns a Long or a Double; for example,
                    // in a German locale "12,5" parses to 12.5 and "3" to 3L, giving 12.5 and 3.0.
                    double dPrice = Double.parseDouble(numPrice.toString());
                    double dQty = Double.parseDouble(numQty.toString());

                    // Checks run in this order and only the first failure is shown, so with an
                    // empty code and zero quantity the user sees only the code message.
                    if (strCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!boolEdit && db.CheckCode(strCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if (strPdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    }
                    else if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    }
                    else if(dPrice <= 0){
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                    }
                    else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Writes in a fixed order: the GRN temp line first, then the product
                        // table, then the handler message, then dismiss, so the message is sent
                        // only after both inserts.
                        dbGoodReceivedNoteTemp dbgrnt = new dbGoodReceivedNoteTemp(getActivity().getApplicationContext());
                        dbgrnt.AddPosItem(strBarcode,strPdName,2,dQty,dPrice,sUnitCode,sSelectUm,null,strCode,"");

                        _Global.getToday().substring(0, 10);

                        dbProduct dbprod = new dbProduct(getActivity().getApplicationContext());
                        dbprod.insertFromSale(strBarcode,strCode,sUnitCode,sSelectUm,strPdName
                                ,dPrice,0.00);

                        // Price and quantity go back as the raw field text in the user's locale
                        // format, not as the parsed doubles.
                        Bundle result = new Bundle();
                        result.putString("barcode", strBarcode);
                        result.putString("pdname", strPdName);
                        result.putString("price", strPrice);
                        result.putString("qty", strQty);
                        result.putString("unit", sSelectUm);
                        result.putString("code", strCode);

                        // sendMessage queues the Bundle for the handler's thread;
                        // mHandlerItemDetails must be non-null here, or save throws before
                        // dismiss.
                        Message msg = new Message();
                        msg.obj = result;
                        GoodReceivedNoteActivity.mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }

                    // Runs on every click, closing the helper used for CheckCode whether or not
                    // validation passed.
                    db.close();
                }
            });

            // Cancel closes without saving or sending a message.
            TextView txtCancel = v.findViewById(R.id.textDialogButtonNo);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // With arguments, the local table decides the mode. The lookup key is the barcode, or
            // the code when no barcode was passed, and the second getProd argument is 0 for a
            // barcode key and 3 for a code key.
            if (bundle != null) {
                //get extra datas
                //check if product is already in database
                String strBarcodeCheck;

                if(strBarcodeForSearch.isEmpty()) {
                    strBarcodeCheck = strCode;
                }
                else
                    strBarcodeCheck = strBarcodeForSearch;

                Cursor curSqlProd = new dbProduct(ctx).getProd(strBarcodeCheck,
                        strBarcodeForSearch.isEmpty() ? 3 : 0);

                if(curSqlProd != null){
                    // A local row locks the identity fields and makes the quantity key finish
                    // input, so the user only adjusts price and quantity.
                    if(curSqlProd.getCount() > 0){
                        //case has product in sqlite
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }else{
                        //case has no product in sqlite but check in server
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        // No local row, so the search panel is shown for whatever the barcode
                        // field now holds.
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        // The request runs 500 ms later on this thread's message queue, after
                        // onCreateView has returned the view.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    curSqlProd.close();
                }
                else{
                    // A null cursor is handled like an empty one: the search panel is shown and
                    // the request runs after 500 ms.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);

                }
            }

            return v;
        }

        //for recall with translation
        private void getTranslateFromDbItem(View v){

            // The language from the user profile selects which "POS_ITEM_DIALOG" translation rows
            // apply.
            dbUserProfile dbusp = new dbUserProfile(ctx);
            String strLang = dbusp.getMyLanguage();

            dbTranslate dbtxt = new dbTranslate(ctx);
            Cursor curTxt = dbtxt.getAllItemFromActivity("POS_ITEM_DIALOG",strLang);
            if(curTxt != null){
                curTxt.moveToFirst();
                int intCount = curTxt.getCount();
                String strRId = "";
                String strType = "";
                String strText = "";
                int intResId = 0;

                if(intCount > 0){
                    // Fewer than 15 rows counts as incomplete, so the texts are regenerated and
                    // the cursor is queried again before applying; for example, 9 rows lead to
                    // regeneration and a fresh count.
                    if(intCount < 15){
                        dbtxt.genTextForPOSItemDialog(null);
                        dbtxt.genEmptyTextPOSItemDialog(strLang);
                        curTxt = dbtxt.getAllItemFromActivity("POS_ITEM_DIALOG", strLang);
                        curTxt.moveToFirst();
                        intCount = curTxt.getCount();
                    }

                    // Each row names a view id as a string; getIdentifier returns 0 when no such
                    // id exists in this package, and those rows are skipped.
                    for (int i = 0; i < intCount; i++){
                        strRId = curTxt.getString(curTxt.getColumnIndex("s_translate_item_r_id"));
                        strText = curTxt.getString(curTxt.getColumnIndex("s_translate_item_text"));
                        strType = curTxt.getString(curTxt.getColumnIndex("s_translate_item_type"));
                        intResId = getResources().getIdentifier(strRId, "id", ctx.getPackageName());
                        if(intResId > 0) {

                            // genView gets the view, the row's text and type, and the cvTextItem
                            // value for this id.
                            dbtxt.genView(ctx,
                                    v,
                                    intResId,
                                    strText,
                                    strType,
                                    strRId,
                                    strLang,
                                    "POS_ITEM_DIALOG",
                                    cvTextItem.getAsString(strRId));

                        }
                        curTxt.moveToNext();
                    }
                }else{
                    // With no rows at all, the texts are generated and whatever the new query
                    // returns is applied.
                    dbtxt.genTextForPOSItemDialog(null);
                    dbtxt.genEmptyTextPOSItemDialog(strLang);

                    curTxt = dbtxt.getAllItemFromActivity("POS_ITEM_DIALOG", strLang);
                    if (curTxt != null) {
                        curTxt.moveToFirst();
                        intCount = curTxt.getCount();
                        for (int i = 0; i < intCount; i++){
                            strRId = curTxt.getString(curTxt.getColumnIndex("s_translate_item_r_id"));
                            strText = curTxt.getString(curTxt.getColumnIndex("s_translate_item_text"));
                            strType = curTxt.getString(curTxt.getColumnIndex("s_translate_item_type"));
                            intResId = getResources().getIdentifier(strRId, "id", ctx.getPackageName());
                            if(intResId > 0) {

                                dbtxt.genView(ctx,
                                                v,
                                                intResId,
                                                strText,
                                                strType,
                                                strRId,
                                                strLang,
                                                "POS_ITEM_DIALOG",
                                                cvTextItem.getAsString(strRId));
                            }
                            curTxt.moveToNext();
                        }
                    }
                }

                // Closes whichever cursor curTxt holds last, then the translation helper.
                curTxt.close();
                dbtxt.close();
            }
        }

        /**
         * Looks the views up again from v, then empties only the name and unit; price and quantity
         * keep their values, and barcode and code are untouched.
         */
        public void clearItem(){
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtUnit.setText("");
        }
    }

}
