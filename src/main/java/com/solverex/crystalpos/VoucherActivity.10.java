/*
 * Builds a dialog for entering one purchased item into a voucher. It prefills the fields from the
 * fragment arguments and looks the item up in the local product table by barcode or by code. When
 * nothing is found it shows a searching panel with a countdown and calls RequestGProduct. On
 * confirm it parses price and quantity in the default locale and checks code, name, quantity and
 * unit. It then writes the item to the voucher temp table and the product table and posts the
 * entered values to the static mHandlerItemDetails, so ctx, cvTextItem and that handler must be
 * set before the dialog is created or confirmed.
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

public class VoucherActivity extends AppCompatActivity {
    /**
     * Context used for database helpers, toasts and resource lookups; getTranslateFromDbItem reads
     * it during view creation, so it must be non-null before the dialog is shown.
     */
    static Context ctx;
    /**
     * Receives a Message whose obj is a Bundle with keys barcode, pdname, price, qty, unit and
     * code after a successful confirm.
     */
    static Handler mHandlerItemDetails;
    /**
     * Default texts keyed by view resource name; getTranslateFromDbItem passes the entry for each
     * translated view to genView.
     */
    static ContentValues cvTextItem;

    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * boolDialogOpen is true from view creation until the user confirms successfully or
         * cancels.
         */
        boolean reqLitecall = false, boolDialogOpen = false;
        TextView txtCountDown, txtErrorMsg;
        EditText edtBarcode, edtUnit, edtCode, edtProdName, edtPrice, edtQty;
        /**
         * sSelectUm holds the unit text, taken from the arguments, a local product hit or the unit
         * field at confirm time; strBarcodeForSearch is the barcode used for the global search and
         * is re-read from the barcode field before most requests.
         */
        String sSelectUm = "", sUnitCode = "", strBarcodeForSearch, strQuestForGProduct = null;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        /**
         * Root of the inflated layout, kept so clearItem can find the fields again.
         */
        View v;

        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            this.boolDialogOpen = true;
            // Final one-element arrays holding the argument values; strCode[0] later drives the
            // lookup by code when no barcode was passed.
            final String[] strName, strPrice, strCode, strUnit;

            getTranslateFromDbItem(v);

            String strCur_barcode = "", strCur_pdname = "", strCur_price = "", strCur_qty = "", strCur_unit = "";
            boolean has_itemcode = false;
            Bundle args = getArguments();
            // Without arguments every field starts empty and the lookup block at the end of
            // onCreateView is skipped.
            if (args == null) {
                strBarcodeForSearch = "";
                strName = new String[]{""};
                strPrice = new String[]{""};
                strCode = new String[]{""};
                strUnit = new String[]{""};
            } else {

                strCur_barcode = args.getString("barcode");
                strBarcodeForSearch = strCur_barcode;
                strCur_pdname = args.getString("pdname");
                strName = new String[]{strCur_pdname};
                strCur_price = args.getString("price");
                strPrice = new String[]{strCur_price};
                strCur_qty = args.getString("qty");
                strCur_unit = args.getString("unit");
                sSelectUm = strCur_unit;
                strUnit = new String[]{strCur_unit};
                // The code argument is read into strCur_unit after the unit was already copied to
                // sSelectUm and strUnit; a non-empty code marks the dialog as editing an existing
                // item, which later lets confirm skip the duplicate-code check.
                strCur_unit = args.getString("code");
                strCode = new String[]{strCur_unit};
                has_itemcode = !strCur_unit.isEmpty();
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            // The window wraps its content and is centred horizontally.
            final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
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
            // Refresh re-reads the barcode field, shows the searching panel with the timeout as
            // the countdown, clears name, price, qty and unit, then calls RequestGProduct.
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
                    clearItem();
                    RequestGProduct();
                }
            });

            // These are found after the refresh listener is attached but before any click can run,
            // so the listener always sees them set.
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);



            edtBarcode.setText(strBarcodeForSearch);
            // A barcode passed without a product name starts the global search at once, resetting
            // strQuestForGProduct; for example barcode "123" with pdname "" searches, while a
            // non-empty pdname does not.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (strCur_pdname == null || strCur_pdname.isEmpty())) {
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

            // The unit field is filled from sSelectUm, which holds the unit argument at this
            // point.
            if (strCode != null)
                edtCode.setText(strCode[0]);
            if (strName != null)
                edtUnit.setText(sSelectUm);
            if (strName != null)
                edtProdName.setText(strName[0]);
            if (strPrice != null)
                edtPrice.setText(strPrice[0]);
            if (strPrice != null)
                edtQty.setText(strCur_qty);


            dbProduct dbprod = new dbProduct(getActivity());



            // The barcode is limited to 14 characters by its watcher; price uses the configured
            // front and decimal digit counts, and qty passes the front digit count for both.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));
            // When a barcode is already known the cursor goes straight to price.
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();
            // On leaving a non-empty barcode field, a local hit copies barcode, name, cost price
            // and purchase unit, sets qty to 1, locks the identifying fields and hides the search
            // panel; a null cursor clears the item fields and starts the global search.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {//lost focus
                        EditText e = (EditText) v;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            Cursor cur = dbprod.getProd(e.getText().toString().trim(), 0);
                            if (cur != null) {
                                edtBarcode.setText(cur.getString(cur.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cur.getString(cur.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cur.getString(cur.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);

                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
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

            // Captured as final for the confirm listener: true only when the dialog was opened
            // with a non-empty code.
            final boolean bOverWriteItem = has_itemcode;
            TextView tv = v.findViewById(R.id.textDialogButtonYes);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String barcode = "",
                            name = "";
                    Number price = 0, qty = 0;
                    double dblPrice = 0, dblQty = 0;
                    String strCode = "";


                    barcode = edtBarcode.getText().toString().trim();
                    name = edtProdName.getText().toString().trim();
                    price = 0;
                    NumberFormat format = null;
                    // Parsing uses the default locale, so in an English locale "1,234.5" becomes
                    // 1234.5; if the price parse fails, qty is not parsed either and both stay 0,
                    // and the qty check then rejects the entry.
                    format = NumberFormat.getNumberInstance(Locale.getDefault());
                    String strPriceSource = edtPrice.getText().toString();
                    String strQtySource = edtQty.getText().toString();

                    try {
                        Number number = format.parse(strPriceSource);
                        price = number.doubleValue();
                        number = format.parse(strQtySource);
                        qty = number.doubleValue();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // price and qty are a Double after a successful parse or the Integer 0
                    // otherwise; both turn into the same double through toString, e.g. Integer 0
                    // gives "0" and 0.0.
                    dblPrice = Double.parseDouble(price.toString());
                    dblQty = Double.parseDouble(qty.toString());
                    strCode = edtCode.getText().toString();


                    dbProduct dbprod = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    // Checks run in order (code present, code not already used unless editing,
                    // name, qty above 0, unit) and only the first failure is shown, leaving the
                    // dialog open; price is not checked, so 0 is accepted.
                    if (strCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!bOverWriteItem && dbprod.CheckCode(strCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (name.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (dblQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    } else {
                        dbVoucherTemp dbVouOrderTemp = new dbVoucherTemp(getActivity().getApplicationContext());
                        // The item goes into the voucher temp table with parsed qty and price,
                        // unit code, unit text and code, and the same product is then recorded in
                        // the product table through insertFromBuy.
                        dbVouOrderTemp.AddPosItem(barcode, name, 2, dblQty, dblPrice, sUnitCode, sSelectUm, null, strCode, "");
                        String strDate = _Global.getToday().substring(0, 10);
                        dbProduct dbPro = new dbProduct(getActivity().getApplicationContext());
                        dbPro.insertFromBuy(barcode, strCode, sUnitCode, sSelectUm, name, dblPrice, 0);
                        // Price and qty are sent as the raw field text, not the parsed numbers, so
                        // the receiver sees them in the user's locale format.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", barcode);
                        bundle.putString("pdname", name);
                        bundle.putString("price", strPriceSource);
                        bundle.putString("qty", strQtySource);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", strCode);

                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerItemDetails.sendMessage(msg);

                        // The flag is cleared before dismiss so it reflects the closed state.
                        boolDialogOpen = false;
                        dismiss();
                    }

                    // Runs on every path, whether validation passed or not.
                    dbprod.close();
                }
            });
            // Cancel only clears the flag and dismisses; nothing is written or sent.
            tv = v.findViewById(R.id.textDialogButtonNo);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });



            // With arguments, the product is looked up by barcode (mode 0) or, without one, by
            // code (mode 3); a hit locks the identifying fields, while zero rows or a null cursor
            // show the searching panel and schedule RequestGProduct.
            if (args != null) {
                Cursor cur;
                if (!strBarcodeForSearch.isEmpty()) {
                    cur = new dbProduct(ctx).getProd(strBarcodeForSearch, 0);
                } else {
                    // no barcode: look the product up by its code
                    cur = new dbProduct(ctx).getProd(strCode[0], 3);
                }

                if (cur != null) {
                    if (cur.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);

                        // On a local hit only price and qty stay editable, and qty ends input with
                        // Done.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {// not found locally: request the global product
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();

                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        // The request is posted 500 ms later on the current thread's looper, so it
                        // runs after onCreateView has returned the view.
                        final Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        };
                        handler.postDelayed(runnable, 500);
                    }
                    // Closed whether or not rows were found.
                    cur.close();
                } else {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    final Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            RequestGProduct();
                        }
                    };
                    handler.postDelayed(runnable, 500);
                }
            }

            return v;
        }

        /*Generate all Translate item from db*/
        private void getTranslateFromDbItem(View view) {

            // Loads the rows for POS_ITEM_DIALOG in the user's language; with fewer than 15 rows,
            // or none, it regenerates the default and empty texts and queries again, then applies
            // each row to the view whose resource name matches.
            String strLangCode = new dbUserProfile(ctx).getMyLanguage();

            dbTranslate dbTran = new dbTranslate(ctx);
            Cursor cur_tran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", strLangCode);
            String strItemId = "", strTranText = "", strItemType = "";
            int iTranCount = 0;
            if (cur_tran != null) {
                cur_tran.moveToFirst();
                iTranCount = cur_tran.getCount();
                if (iTranCount > 0) {//find in table
                    // For example 10 rows trigger regeneration and a fresh query, while 15 or more
                    // are used as they are.
                    if (iTranCount < 15) {
                        dbTran.genTextForPOSItemDialog(null);
                        dbTran.genEmptyTextPOSItemDialog(strLangCode);
                        cur_tran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", strLangCode);
                        cur_tran.moveToFirst();
                        iTranCount = cur_tran.getCount();
                    }
                    for (int i = 0; i < iTranCount; i++) {

                        strItemId = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_r_id"));
                        strTranText = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_text"));
                        strItemType = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when no id resource has that name, so rows for
                        // views missing from this layout are skipped.
                        int item_id = getResources().getIdentifier(strItemId, "id", ctx.getPackageName());
                        if (item_id > 0) {
                            dbTran.genView(ctx, view, item_id, strTranText, strItemType, strItemId, strLangCode, "POS_ITEM_DIALOG", cvTextItem.getAsString(strItemId));
                        }
                        cur_tran.moveToNext();
                    }
                } else {
                    dbTran.genTextForPOSItemDialog(null);
                    dbTran.genEmptyTextPOSItemDialog(strLangCode);

                    cur_tran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", strLangCode);
                    if (cur_tran != null) {
                        cur_tran.moveToFirst();
                        iTranCount = cur_tran.getCount();
                        for (int i = 0; i < iTranCount; i++) {

                            strItemId = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_r_id"));
                            strTranText = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_text"));
                            strItemType = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_type"));
                            int item_id = getResources().getIdentifier(strItemId, "id", ctx.getPackageName());
                            if (item_id > 0) {
                                dbTran.genView(ctx, view, item_id, strTranText, strItemType, strItemId, strLangCode, "POS_ITEM_DIALOG", cvTextItem.getAsString(strItemId));
                            }


                            cur_tran.moveToNext();
                        }
                    }
                }

                // Closing happens only when the first query returned a cursor.
                cur_tran.close();
                dbTran.close();
            }
        }


        /**
         * Re-finds name, price, qty and unit in v and empties them; barcode and code are left
         * alone, so the search keeps its key.
         */
        public void clearItem(){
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
