/*
 * Holds the item-details dialog used when building a purchase bill: the user enters or looks up a
 * product by barcode or code, the entry is checked, and it is then written as a bill line and as a
 * product record. Arguments in a Bundle prefill the fields. Leaving the barcode field runs a local
 * lookup through dbProduct and, when nothing is found, clears the other fields and calls
 * RequestGProduct with a visible countdown. Confirming a valid entry writes to dbBUYBill and
 * dbProduct, then posts the entered values to the shared static handler and dismisses. The static
 * ctx, mHandlerItemDetails and cvTextItem are read by the dialog without null checks, so they must
 * be assigned before it is shown.
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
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

public class BUYBillActivity extends AppCompatActivity {

    ProgressBar gProdProgressBar;
    TextView txtCountDown,txtErrorMsg;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;

    boolean reqLitecall;

    /**
     * Shared with the nested dialog, which uses it for toasts, database helpers, translation
     * lookup and resource package resolution.
     */
    static Context ctx;

    /**
     * Receives one Message per confirmed item, whose obj is a Bundle with the barcode, pdname,
     * price, qty, unit and code keys.
     */
    static Handler mHandlerItemDetails;
    /**
     * Looked up by the translated view's id name and passed as the last argument to
     * dbTranslate.genView for each translated view.
     */
    static ContentValues cvTextItem;

    /**
     * Static nested fragment, so it reaches the activity only through the static fields above
     * rather than through an outer instance.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View v;
        EditText edtBarcode,edtProdName,edtPrice,edtQty,edtUnit,edtCode;
        ProgressBar gProdProgressBar;
        TextView txtErrorMsg,txtCountDown;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        /**
         * sSelectUm holds the unit text and is refreshed from the unit field on confirm; sRowID
         * comes from the prod_row argument and is handed unchanged to AddPosItem.
         */
        String sSelectUm="",sUnitCode="",sRowID="";
        String strBarcodeForSearch;
        boolean boolDialogOpen=false;
        /**
         * Set back to null each time a lookup request is started from the dialog's own code.
         */
        String strQuestForGProduct=null;
        boolean reqLitecall=false;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            // Cleared again only by the confirm and cancel buttons, which are the only ways out
            // because outside touches are disabled below.
            boolDialogOpen=true;

            // Runs before the fields are found, so translated texts are applied to the freshly
            // inflated layout and later setText calls on the edit fields override them.
            getTranslateFromDbItem(v);

            String strName="",strPrice="",strQty="",strCode="";
            boolean boolCodeDisable=false;
            Bundle bundle = getArguments();
            if (bundle == null) {
                this.strBarcodeForSearch = "";
                sRowID = "";
                strPrice="";
                strQty="";
                strCode="";
            } else {
                this.strBarcodeForSearch = bundle.getString("barcode");
                strName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");
                boolCodeDisable = (!strCode.isEmpty());
                sRowID = bundle.getString("prod_row");
            }

            getDialog().setTitle("Item details");
            // Keeps the dialog open until a button is pressed, so boolDialogOpen stays in step
            // with what is visible.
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
            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            // Manual retry: rereads the barcode field, shows the progress bar and a countdown
            // starting at _Global.intGCM_Timeout, hides the refresh icon, blanks the detail fields
            // and starts a new request.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+ strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    clearItem();
                    RequestGProduct();
                }
            });
            // These two views are found after the click listener is attached; that works because
            // the listener only reads them when clicked.
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // A remote lookup starts at open only when a barcode arrived without a product name;
            // with a name already supplied, the fields are just prefilled.
            if (strBarcodeForSearch!=null){
                if (!strBarcodeForSearch.isEmpty()){
                    if (strName==null || strName.isEmpty()){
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
            }

            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceFrontDigit(),null));

            // With a barcode already known, focus goes to price, since the barcode usually
            // identifies the product.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            // Lookup happens when focus leaves the barcode field, not on every keystroke, and is
            // skipped when the field is blank.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText tempEditText=(EditText)v;
                        if (edtBarcode.getText().toString().trim().isEmpty()) return;

                        // Mode 0 is what this dialog passes for barcode lookups; code lookups
                        // further down pass 3. A non-null cursor is treated as a hit.
                        Cursor curProd = dbprod.getProd(tempEditText.getText().toString().trim(), 0);
                        if (curProd != null) {
                            // On a hit the stored cost price becomes the price, quantity defaults
                            // to 1 and the identity fields are locked so the product cannot be
                            // renamed here.
                            edtBarcode.setText(curProd.getString(curProd.getColumnIndex("s_gprod_barcode")));
                            edtProdName.setText(curProd.getString(curProd.getColumnIndex("s_gprod_name")));
                            edtPrice.setText(curProd.getString(curProd.getColumnIndex("s_gprod_cost_price")));
                            sSelectUm = curProd.getString(curProd.getColumnIndex("s_gprod_umpurch"));
                            edtUnit.setText(sSelectUm);
                            edtQty.setText("1");
                            edtBarcode.setEnabled(false);
                            edtCode.setEnabled(false);
                            edtUnit.setEnabled(false);
                            edtProdName.setEnabled(false);
                            llRequestGProduct.setVisibility(View.GONE);
                        } else {
                            strBarcodeForSearch=edtBarcode.getText().toString().trim();
                            if (!strBarcodeForSearch.isEmpty()) {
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
            });

            TextView btnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Copied to a final local so the anonymous confirm listener can read it.
            final boolean finalBoolCodeDisable = boolCodeDisable;
            btnYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    String Code = edtCode.getText().toString();
                    dbProduct dbProd = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();

                    // Both default to 0, so a failed parse leaves 0. For example, an empty
                    // quantity throws ParseException, dQty becomes 0.0 and the quantity check
                    // below rejects the entry. Parsing follows the device locale, so in a locale
                    // with a decimal comma, "1,5" becomes 1.5.
                    Number number = 0;
                    Number number2 = 0;
                    try {
                        number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Going through toString converts whichever Number subtype parse returned,
                    // Long or Double, into a double.
                    double dPrice = Double.parseDouble(number.toString());
                    double dQty = Double.parseDouble(number2.toString());

                    // Checks run in order: code present, code not already used (new items only),
                    // name present, quantity above zero, unit present. Each failure shows a toast,
                    // closes dbProd and returns with the dialog still open.
                    if (Code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                        dbProd.close();
                        return;
                    }
                    if (!finalBoolCodeDisable) {
                        if (dbProd.CheckCode(Code)) {
                            Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                            edtCode.requestFocus();
                            dbProd.close();
                            return;
                        }
                    }

                    if (strName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        dbProd.close();
                        return;
                    }
                    if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        dbProd.close();
                        return;
                    }
                    if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        dbProd.close();
                        return;
                    }
                    {
                        // Only a fully valid entry reaches here. The line is added to the purchase
                        // bill with sRowID, then the product is written through insertFromBuy with
                        // dPrice and 0.0 as its prices.
                        dbBUYBill dbbill = new dbBUYBill(getActivity().getApplicationContext());
                        dbbill.AddPosItem(strBarcode, strName, 2, dQty, dPrice, sUnitCode, sSelectUm,null,Code,"", sRowID);
                        String today = _Global.getToday().substring(0,10);
                        dbProduct dbprod = new dbProduct(getActivity().getApplicationContext());
                        dbprod.insertFromBuy(strBarcode,Code, sUnitCode, sSelectUm, strName, dPrice,0.0);
                        // Carries the raw price and quantity text as typed rather than the parsed
                        // doubles, and leaves out prod_row.
                        Bundle b = new Bundle();
                        b.putString("barcode", strBarcode);
                        b.putString("pdname", strName);
                        b.putString("price", strPrice);
                        b.putString("qty", strQty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", Code);
                        Message msg = new Message();
                        msg.obj = b;
                        // The handler is notified before dismissing, so the receiver gets the item
                        // while the dialog is still attached.
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen=false;
                        dismiss();
                    }

                    dbProd.close();
                }
            });
            TextView btnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Cancel writes nothing and sends no message.
            btnNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            // When arguments were given, an existing product found by barcode, or by code when no
            // barcode was passed, locks the identity fields so only price and quantity stay
            // editable.
            if (bundle!=null){
                Cursor curProduct=null;
                if (strBarcodeForSearch.isEmpty()){
                    curProduct=(new dbProduct(ctx)).getProd(strCode,3);
                }else{
                    curProduct=(new dbProduct(ctx)).getProd(strBarcodeForSearch,0);
                }
                if (curProduct!=null){
                    if (curProduct.getCount()>0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // Makes the quantity field's keyboard action finish input, since it is the
                        // last editable field once the others are locked.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
            }

            return v;
        }

        /**
         * Loads the translated texts stored for POS_ITEM_DIALOG in the user's language and applies
         * each one to the view whose id name it carries. When no rows exist, or fewer than 15, the
         * default and empty entries are generated and the query runs again before the loop.
         */
        private void getTranslateFromDbItem(View rootView) {
            String lang = new dbUserProfile(ctx).getMyLanguage();
            String activity="POS_ITEM_DIALOG";
            dbTranslate dbTranslate = new dbTranslate(ctx);
            Cursor curTranslt = dbTranslate.getAllItemFromActivity(activity,lang);
            if (curTranslt!=null) {
                curTranslt.moveToFirst();
                int count = curTranslt.getCount();
                if (count>0){
                    // Regenerate the dialog texts when the stored set is incomplete
                    if (count<15){
                        dbTranslate.genTextForPOSItemDialog(null);
                        dbTranslate.genEmptyTextPOSItemDialog(lang);
                        curTranslt = dbTranslate.getAllItemFromActivity(activity,lang);
                        curTranslt.moveToFirst();
                        count = curTranslt.getCount();
                    }

                }else{
                    dbTranslate.genTextForPOSItemDialog(null);
                    dbTranslate.genEmptyTextPOSItemDialog(lang);
                    curTranslt = dbTranslate.getAllItemFromActivity(activity,lang);
                    if (curTranslt!=null) {
                        curTranslt.moveToFirst();
                        count = curTranslt.getCount();
                    }
                }
                // Relies on moveToFirst above, so the loop starts at the first row and advances
                // one row per pass.
                for (int i=0;i<count;i++){
                    String strID = curTranslt.getString(curTranslt.getColumnIndex("s_translate_item_r_id"));
                    String strText = curTranslt.getString(curTranslt.getColumnIndex("s_translate_item_text"));
                    String strType = curTranslt.getString(curTranslt.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has that name, so rows for views
                    // absent from this layout are skipped.
                    int resID = getResources().getIdentifier(strID, "id", ctx.getPackageName());

                    if (resID>0) {
                        dbTranslate.genView(ctx, rootView, resID, strText, strType, strID, lang, activity, cvTextItem.getAsString(strID));
                    }
                    curTranslt.moveToNext();
                }
                // The cursor and the helper are closed only inside this branch, that is, only when
                // the first query returned a cursor.
                curTranslt.close();
                dbTranslate.close();
            }
        }

        /**
         * Blanks name, price, quantity and unit but leaves barcode and code, so the searched
         * barcode stays visible during a lookup. The views are looked up again from the stored
         * root view v.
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

        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall=false;
        }
    }

}
