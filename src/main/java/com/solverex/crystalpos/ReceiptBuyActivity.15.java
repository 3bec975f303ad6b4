/*
 * An item-details dialog, hosted by this activity, edits one purchase line (barcode, code, name,
 * price, quantity, unit) and adds it to the pending list. The caller must set the static ctx,
 * mHandlerItemDetails and cvTextItem first, because the nested static dialog reads them directly.
 * A barcode is resolved in one of two ways: if dbProduct.getProd finds it locally, the fields are
 * filled and locked; otherwise RequestGProduct() is called while a progress row shows. On OK the
 * input is validated, written through dbPITemp and dbProduct, and sent as a Bundle to
 * mHandlerItemDetails before the dialog closes.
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

public class ReceiptBuyActivity extends AppCompatActivity {
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    TextView txtCountDown, txtErrorMsg;
    ImageView imgRefreshGProduct;

    /**
     * Static so the static nested dialog can reach it; it is used for database helpers and toasts,
     * so it must be assigned before the dialog is created.
     */
    static Context ctx;
    /**
     * Receives one Message per accepted item, with msg.obj set to a Bundle under the same keys the
     * dialog reads from its arguments.
     */
    static Handler mHandlerItemDetails;

    /**
     * Static nested dialog, so it has no reference to the activity instance and shares state only
     * through the outer static fields.
     */
    public static class ItemDetailsDialog extends myDialogFragment
    {
        View vFragDialog;

        /**
         * sSelectUm starts as the passed "unit" argument and is overwritten by a local product
         * lookup or by the unit field on OK.
         */
        String sSelectUm = "", sUnitCode = "";
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct;

        String strBarcodeForSearch;
        /**
         * Reset to null before each search is started; it is not read anywhere in this class.
         */
        String strQuestForGProduct = null;

        EditText edtPrice, edtQty, edtBarcode, edtUnit, edtCode, edtProdName;
        /**
         * True while the dialog is showing; set false only just before the OK-success and Cancel
         * dismissals.
         */
        boolean boolDialogOpen=false;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Translations are applied to the inflated layout before any field is read, so labels
            // are set before the arguments fill the values.
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);

            getTranslateFromDbItem(vFragDialog);

            Bundle args = getArguments();
            String sProdName = "", sPrice = "", sQty = "", sCode = "";
            // Without arguments every field starts empty, so the barcode field gets focus and no
            // automatic search runs.
            if(args==null){
                strBarcodeForSearch = "";
                sProdName = "";
                sCode = "";
                sPrice = "";
                sQty = "";
            }else {
                strBarcodeForSearch = args.getString("barcode");
                sProdName = args.getString("pdname");
                sPrice = args.getString("price");
                sQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                sCode = args.getString("code");
            }
            boolean boolIsCodeSearch = false;
            // A non-empty code means the dialog was opened for an existing code, and that switches
            // off the duplicate-code check on OK.
            if(!sCode.isEmpty()){
                boolIsCodeSearch = true;
            }

            getDialog().setTitle("Item details");
            // Taps outside are ignored, so the dialog closes only through OK or Cancel, which keep
            // boolDialogOpen in step.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            dbCookies dbckMyTeam = new dbCookies(ctx);
            boolean boolIsMyTeam = dbckMyTeam.IsTeam();
            // When dbCookies reports IsTeam(), the price field is read-only, so the price stays as
            // passed in or as loaded from the product row.
            if(boolIsMyTeam){
                //เพิ่มสำหรับทีมงานไม่น่ให้แก้ราคา
                edtPrice.setEnabled(false);
            }

            gProdProgressBar = (ProgressBar)vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView)vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            // Manual retry: it re-reads whatever barcode is typed now rather than the original
            // argument, then shows the progress row and calls RequestGProduct().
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
                    RequestGProduct();
                }
            });
            // These lookups must run before the automatic search just below, which writes to both
            // views; the refresh click handler above reads them only later, after they are set.
            txtCountDown = (TextView)vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);

            // Only a barcode with no product name triggers a search on open; a caller that already
            // supplies a name skips the lookup entirely.
            if(strBarcodeForSearch!=null && !strBarcodeForSearch.isEmpty()) {
                if (sProdName==null || sProdName.isEmpty()) {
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
            }

            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);

            edtProdName.setText(sProdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            final dbProduct prod = new dbProduct(getActivity());

            EditText edtTempBarcode = edtBarcode;
            // edtTempBarcode is reused only to hand each field to its own watcher; the quantity
            // reuses the price digit limits from _Global.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtTempBarcode, 14, false));

            edtTempBarcode = edtPrice;
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtTempBarcode, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtTempBarcode = edtQty;
            edtQty.addTextChangedListener(new TextWatcher_Number(edtTempBarcode, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // Focus goes to the barcode when none was given, otherwise straight to price, since
            // barcode and name are then already known.
            if(strBarcodeForSearch.isEmpty()){

                edtBarcode.requestFocus();

            }else{

                edtPrice.requestFocus();
            }



            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // The lookup runs when the barcode field loses focus, with getProd mode 0, the
                    // same barcode mode used for the opening search below.
                    if(!hasFocus){

                        //set price from db
                        EditText et=(EditText)v;
                        Cursor cProd = prod.getProd(et.getText().toString().trim(), 0);

                        if (!edtBarcode.getText().toString().trim().isEmpty()){
                            // A local hit fills every field from the product row, resets quantity
                            // to 1 and locks the identifying fields, so only price and quantity
                            // stay editable.
                            if(cProd!=null){
                                // get dataview have data
                                edtBarcode.setText((cProd
                                        .getString(cProd
                                                .getColumnIndex("s_gprod_barcode"))));
                                edtProdName
                                        .setText((cProd.getString(cProd
                                                .getColumnIndex("s_gprod_name"))));

                                // get price from table
                                edtPrice.setText((cProd.getString(cProd
                                        .getColumnIndex("s_gprod_price"))));
                                // getUM
                                sSelectUm = cProd.getString(cProd
                                        .getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);

                                // set qty to 1
                                edtQty.setText("1");

                                // known product: lock its identifying fields
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);

                            } else {
                                    // A barcode with no local match: clearItem() wipes the fields
                                    // so data from an earlier product cannot be saved with the new
                                    // barcode, then RequestGProduct() is called.
                                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if(!strBarcodeForSearch.isEmpty()){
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

            TextView btnOK =(TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            // Copied into a final local because the anonymous OK listener can only capture
            // effectively final variables.
            final boolean finalBoolIsCodeSearch = boolIsCodeSearch;
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBarcode = edtBarcode.getText().toString().trim(), sProdName = edtProdName.getText().toString().trim(), sPrice = edtPrice.getText().toString(), sQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();

                    dbProduct dbprod = new dbProduct(ctx);

                    Number numPrice = 0, numQuantity = 0;

                    try {
                        // Parsing follows the device locale, so "1,234.5" becomes 1234.5 in an
                        // English locale; if either parse throws, the quantity stays 0 and the
                        // quantity check rejects the item.
                        numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        numQuantity = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Going through toString turns either a Long or a Double result into a double,
                    // for example Long 3 becomes 3.0.
                    double fPrice =  Double.parseDouble(numPrice.toString());
                    double fQuantity = Double.parseDouble(numQuantity.toString());

                    // The checks run in a fixed order and only the first failure is reported, with
                    // focus moved to that field; the item is saved only when all pass.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalBoolIsCodeSearch && dbprod.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (fQuantity <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                else {
                        // On success the line is written to dbPITemp, the product is recorded with
                        // insertFromSale, and only then is the handler notified and the dialog
                        // closed.
                        dbPITemp dbsq = new dbPITemp(getActivity().getApplicationContext());
                        //inserting
                        dbsq.AddPosItem(sBarcode, sProdName, 2, fQuantity, fPrice, sUnitCode, sSelectUm, null, sCode, "");

                            _Global.getToday().substring(0, 10);
                            dbProduct dbProdSale = new dbProduct(getActivity().getApplicationContext());
                            //inserting
                            dbProdSale.insertFromSale(sBarcode, sCode, sUnitCode, sSelectUm, sProdName, fPrice, 0);

                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", sBarcode);
                        bundle.putString("pdname", sProdName);
                        // The raw price and quantity text is sent, not the parsed numbers, so the
                        // receiver must parse them again with the same locale.
                        bundle.putString("price", sPrice);
                        bundle.putString("qty", sQty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", sCode);

                        final Message msg = new Message();
                        msg.obj = bundle;

                        mHandlerItemDetails.sendMessage(msg);

                        boolDialogOpen=false;
                        ItemDetailsDialog.this.dismiss();

                    }
                    // The dbProduct helper opened for the duplicate check is closed whether
                    // validation passed or not.
                    dbprod.close();
                }
            });

            TextView btnCancel=(TextView)vFragDialog.findViewById(R.id.textDialogButtonNo);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen=false;

                    ItemDetailsDialog.this.dismiss();
                }
            });

                // When opened with arguments, an existing product is looked up by barcode (mode 0)
                // or, with no barcode, by code (mode 3); a match locks the identifying fields and
                // makes quantity the last field, with a Done action.
                if (args != null) {
                    // search by barcode, or by code when no barcode is given
                    String sKeyWord = strBarcodeForSearch;
                    int keyWord = 0;
                    if (!strBarcodeForSearch.isEmpty())
                        keyWord = 0;
                    else {
                        keyWord = 3;
                        sKeyWord = sCode;
                    }
                    dbProduct dbprodSearch = new dbProduct(ctx);

                    Cursor cProd = dbprodSearch.getProd(sKeyWord, keyWord);
                    if (cProd != null && cProd.getCount() > 0) {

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
         * Applies translated texts to the dialog's views for the user's language, stored under the
         * "POS_ITEM_DIALOG" key.
         */
        private void getTranslateFromDbItem(View vFrg){
            View v = vFrg;

            dbUserProfile dbu = new dbUserProfile(ctx);
            String myLanguage = dbu.getMyLanguage();

            dbTranslate dbt = new dbTranslate(ctx);

            String getItemName = "POS_ITEM_DIALOG";

            Cursor cursor_item = dbt.getAllItemFromActivity(getItemName, myLanguage);
            if (cursor_item != null) {
                cursor_item.moveToFirst();
                int count = cursor_item.getCount();
                if (count > 0) {

                    // Fewer than 15 rows means the set is incomplete, so defaults and empty
                    // entries are generated and the query is run again before applying them.
                    if(count < 15){
                        dbt.genTextForPOSItemDialog(null);
                        dbt.genEmptyTextPOSItemDialog(myLanguage);
                        cursor_item = dbt.getAllItemFromActivity(getItemName, myLanguage);
                        cursor_item.moveToFirst();
                        count = cursor_item.getCount();
                    }

                    for (int i = 0; i < count; i++
                            ) {
                        String sGTrItemRId = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_r_id"));
                        String sGTrItemText = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_text"));
                        String sGTrItemType = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_type"));

                        //set all on crtl

                        int id = getResources().getIdentifier(sGTrItemRId, "id", ctx.getPackageName());
                        if(id>0){
                            // cvTextItem must be set before the dialog is created, because it is
                            // read for every row that matches a view.
                            String cValue = cvTextItem.getAsString(sGTrItemRId);
                            dbt.genView(ctx, v, id, sGTrItemText, sGTrItemType, sGTrItemRId, myLanguage, getItemName, cValue);
                        }
                        cursor_item.moveToNext();
                    }

                } else {
                    // With no rows at all, the same generation runs first, so a new language still
                    // gets texts on first open.
                    dbt.genTextForPOSItemDialog(null);
                    dbt.genEmptyTextPOSItemDialog(myLanguage);
                    cursor_item = dbt.getAllItemFromActivity(getItemName, myLanguage);
                    if (cursor_item != null) {


                        cursor_item.moveToFirst();
                        int count_pork = cursor_item.getCount();
                        for (int i = 0; i < count_pork; i++
                                ) {
                            String sGTrItemRId = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_r_id"));
                            String sGTrItemText = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_text"));
                            String sGTrItemType = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_type"));

                            //set all on crtl

                            int id = getResources().getIdentifier(sGTrItemRId, "id", ctx.getPackageName());
                            if(id>0){
                                String cValue = cvTextItem.getAsString(sGTrItemRId);
                                dbt.genView(ctx, v, id, sGTrItemText, sGTrItemType, sGTrItemRId, myLanguage, getItemName, cValue);
                            }

                            cursor_item.moveToNext();
                        }
                    }
                }
                // Both the cursor and the helper are closed only when the first query returned a
                // cursor.
                cursor_item.close();
                dbt.close();
            }
        }

        /**
         * Clears name, price, quantity and unit but keeps barcode and code, so a new search keeps
         * its key.
         */
        public void clearItem() {
            // The views are looked up again from vFragDialog, so this works no matter what the
            // fields held before.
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

    /**
     * Translation values keyed by view resource name, read by getTranslateFromDbItem for each
     * matching view.
     */
    static ContentValues cvTextItem;

}
