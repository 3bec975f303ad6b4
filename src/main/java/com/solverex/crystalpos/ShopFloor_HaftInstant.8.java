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

public class ShopFloor_HaftInstant
        extends AppCompatActivity
{
    /****************************************************************************************
     *   ITEM DETAILS Dialog
     *****************************************************************************************/
    public static class ItemDetailsDialog extends myDialogFragment
    {
        View vFragDialog;
        EditText edtBarcode;
        EditText edtProdName, edtPrice, edtQty, edtUnit;
        EditText edtCode;
        ProgressBar gProdProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        String   sSelectUm = "", sUnitCode = "";
        boolean  boolDialogOpen = false;
        String   strBarcodeForSearch;
        String   strQuestForGProduct = null;

        static ItemDetailsDialog newInstance(int style, int theme, Bundle arg)
        {
            ItemDetailsDialog id = new ItemDetailsDialog();
            // The style and theme are stored on the class, not on the returned instance, so the
            // most recent newInstance call sets them for every ItemDetailsDialog.
            iStyle = style;
            iTheme = theme;
            id.setArguments(arg);

            return id;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);

            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Get values and translate
            getTranslateFromDbItem(vFragDialog);

            Bundle args = getArguments();
            String pdname = "", price = "", qty = "", code = "";
            final boolean isEdit;
            if (args == null)
            {
                strBarcodeForSearch = "";
                pdname = "";
                price = "";
                qty = "";
                isEdit = false;
            }
            else
            {
                strBarcodeForSearch = args.getString("barcode");
                pdname = args.getString("pdname");
                price = args.getString("price");
                qty = args.getString("qty");
                sSelectUm = args.getString("unit");
                code = args.getString("code");
                // A non-empty code in the arguments marks the dialog as editing an existing line,
                // which later skips the duplicate-code check. The "code" key must be present,
                // because isEmpty is called on it directly.
                if (!code.isEmpty())
                {
                    isEdit = true;
                }
                else
                {
                    isEdit = false;
                }
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText)vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText)vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);
            edtPrice.setVisibility(View.GONE);

            gProdProgressBar = (ProgressBar)vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView)vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout)vFragDialog.findViewById(R.id.llRequestGProduct);
            // This listener uses txtCountDown and txtErrorMsg, which are looked up further down.
            // That works because a click can only arrive after onCreateView has returned.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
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
            txtCountDown = (TextView)vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)vFragDialog.findViewById(R.id.textErrorMsg);
            edtBarcode.setText(strBarcodeForSearch);
            // Start a product search automatically only when a barcode was passed in without a
            // name. If the caller already supplied the details, no request is made.
            if ((strBarcodeForSearch != null) &&
                (!strBarcodeForSearch.isEmpty()) &&  // Check empty or null
                ( (pdname == null) || (pdname.isEmpty()) )  // Check if no data name found from parameters from Bundle
               )
            {
                gProdProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                imgRefreshGProduct.setVisibility(View.GONE);

                // Reset the previous search state before issuing a new request.
                strQuestForGProduct = null;
                llRequestGProduct.setVisibility(View.VISIBLE);

                RequestGProduct();
            }
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdname);
            edtPrice.setText(price);
            edtQty.setText(qty);

            final dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // With no barcode the user starts at the barcode field. Otherwise focus goes to price,
            // which is hidden above.
            if (strBarcodeForSearch.isEmpty())
            {
                edtBarcode.requestFocus();
            }
            else
            {
                edtPrice.requestFocus();
            }

            // Look up the barcode in the local product table when the barcode field loses focus.
            // On a hit, fill the fields and lock the identity fields. On a miss, clear the item
            // and fall back to a remote request.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    if(!b) {

                        EditText today = (EditText) view;
                        // The lookup runs even for an empty barcode. Its result is only used after
                        // the emptiness check below.
                        Cursor c = dbprod.getProd(today.getText().toString().trim(), 0);

                        if(!edtBarcode.getText().toString().trim().isEmpty()) {

                            if (c != null)
                            {
                                edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_price")));

                                sSelectUm = c.getString(c.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                // A product found locally starts with a quantity of 1.
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);


                            } else {
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if (!strBarcodeForSearch.isEmpty())
                                {
                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);

                                    strQuestForGProduct = null;
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    // Clear first so values from a previously found product are
                                    // not left beside the new barcode while the search runs.
                                    clearItem();
                                    RequestGProduct();
                                }
                            }
                        }
                    }
                }
                });

            TextView btnYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String Barcode = edtBarcode.getText().toString().trim();
                    String ProdName = edtProdName.getText().toString().trim();
                    String Price = edtPrice.getText().toString();
                    String Qty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String Code = edtCode.getText().toString();

                    dbProduct db = new dbProduct(ctx);
                    // These stay 0 if parsing fails. A bad quantity therefore falls through to the
                    // "more than 0" check instead of throwing.
                    Number nPrice = 0;
                    Number nQty = 0;
                    try {
                        // Parsing follows the device locale. For example, "1,5" becomes 1.5 in a
                        // locale that uses a comma as the decimal separator. The parser returns a
                        // Long for whole numbers, so "2" becomes 2, and its toString is still
                        // readable by parseDouble below.
                        nPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(Price);
                        nQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(Qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    double dPrice = Double.parseDouble(nPrice.toString());
                    double dQty = Double.parseDouble(nQty.toString());
                    // The checks run in order and only the first failure is reported, with focus
                    // moved to that field. Price is not validated, so it may be 0.
                    if (Code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();

                    } else if (isEdit == false && db.CheckCode(Code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (ProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();

                    } else if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        dbSemiFinishTemp dbTemp = new dbSemiFinishTemp(getActivity().getApplicationContext());

                        // The item is written to the temporary sale table and also recorded as a
                        // product. Both writes happen before the handler is notified.
                        dbTemp.AddPosItem(Barcode, ProdName, 2, dQty,
                                dPrice, sUnitCode, sSelectUm, null, Code, "");

                        String today = _Global.getToday();
                        today = today.substring(0, 10);


                        dbProduct dbProd = new dbProduct(getActivity().getApplicationContext());
                        dbProd.insertFromSale(Barcode, Code, sUnitCode, sSelectUm, ProdName, dPrice, 0.0);

                        // The result uses the same keys this dialog reads from its arguments, so
                        // the bundle can be passed back in to reopen the item for editing. Price
                        // and quantity are sent as the raw typed text, not the parsed numbers.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", Barcode);
                        bundle.putString("pdname", ProdName);
                        bundle.putString("price", Price);
                        bundle.putString("qty", Qty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", Code);
                        Message message = new Message();
                        message.obj = bundle;
                        // The activity-wide static handler receives the result, so it must be set
                        // before the dialog is confirmed.
                        mHandlerItemDetails.sendMessage(message);

                        boolDialogOpen = false;
                        dismiss();
                    }
                    // Closed on every path, whether validation failed or the item was saved.
                    db.close();
                }

            });

            TextView btnNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // Any arguments mean the dialog was opened for an existing item. Only quantity and
            // price stay editable, and the keyboard's action on quantity becomes Done.
            if (args != null) {
                edtBarcode.setEnabled(false);
                edtCode.setEnabled(false);
                edtUnit.setEnabled(false);
                edtProdName.setEnabled(false);
                edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            return vFragDialog;

        }

        /**
         * Applies the stored translations for the "POS_ITEM_DIALOG" screen in the user's language
         * to the views in v. If fewer than 15 rows exist, including none, the texts are
         * regenerated and then re-read before being applied.
         */
        private void getTranslateFromDbItem(View v) {
            dbUserProfile usp = new dbUserProfile(ctx);
            String language = usp.getMyLanguage();
            int iWidget;
            String r_id, obj_txt, obj_type;

            dbTranslate trn = new dbTranslate(ctx);
            Cursor cT = trn.getAllItemFromActivity("POS_ITEM_DIALOG", language);

            if (cT != null) {
                cT.moveToFirst();
                int nCount = cT.getCount();
                if (nCount > 0) {
                    // A partial set of rows is treated like a missing one: regenerate, then query
                    // again.
                    if (nCount < 15) {
                        trn.genTextForPOSItemDialog(null);
                        trn.genEmptyTextPOSItemDialog(language);

                        cT = trn.getAllItemFromActivity("POS_ITEM_DIALOG", language);
                        cT.moveToFirst();
                        nCount = cT.getCount();
                    }
                    for (int i = 0; i < nCount; i++) {
                        r_id = cT.getString(cT.getColumnIndex("s_translate_item_r_id"));
                        obj_txt = cT.getString(cT.getColumnIndex("s_translate_item_text"));
                        obj_type = cT.getString(cT.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 when no view id matches the stored name, so rows
                        // for ids absent from this layout are skipped.
                        iWidget = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                        if (iWidget > 0) {
                            // The last argument is the text held for this id in the shared
                            // cvTextItem values, which must be populated before the dialog opens.
                            trn.genView(ctx, v, iWidget, obj_txt, obj_type, r_id, language, "POS_ITEM_DIALOG",
                                    cvTextItem.getAsString(r_id));
                        }
                        cT.moveToNext();
                    }
                } else {
                    trn.genTextForPOSItemDialog(null);
                    trn.genEmptyTextPOSItemDialog(language);

                    cT = trn.getAllItemFromActivity("POS_ITEM_DIALOG", language);
                    if (cT != null) {
                        cT.moveToFirst();
                        nCount = cT.getCount();
                        for (int i = 0; i < nCount; i++) {
                            r_id = cT.getString(cT.getColumnIndex("s_translate_item_r_id"));
                            obj_txt = cT.getString(cT.getColumnIndex("s_translate_item_text"));
                            obj_type = cT.getString(cT.getColumnIndex("s_translate_item_type"));

                            iWidget = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                            if (iWidget > 0) {
                                trn.genView(ctx, v, iWidget, obj_txt, obj_type, r_id, language, "POS_ITEM_DIALOG",
                                        cvTextItem.getAsString(r_id));
                            }
                            cT.moveToNext();
                        }
                    }
                }

                // The cursor and the translate helper are closed only when the first query
                // returned a cursor.
                cT.close();
                trn.close();
            }
        }

        /**
         * Empties the product fields but leaves barcode and code untouched, so the typed barcode
         * remains for the search.
         */
        public void clearItem()
        {
            // The views are looked up again from the inflated layout, so this works whenever
            // vFragDialog is set.
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText)vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText)vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            //Clear
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }
    }

    /****************************************************************************************
     *   End ITEM DETAILS Dialog
     *****************************************************************************************/

    static Context ctx;


    /**
     * Keyed by view id name. It supplies the extra text passed to genView for each translated
     * widget.
     */
    static ContentValues cvTextItem;
    static Handler mHandlerItemDetails;

}
