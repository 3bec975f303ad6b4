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
 * Screen class that owns the static context, text values and handler used by the item details
 * dialog. ctx must be set before the dialog opens, because the dialog reads it directly.
 */
public class ShopFloor_BrokenIn extends AppCompatActivity
{
    static Context ctx;

    static ContentValues cvTextItem;

    static Handler mHandlerItemDetails;

    /**
     * Dialog for entering or confirming one item. Arguments use the keys barcode, pdname, price,
     * qty, unit and code, and the same keys are sent back through mHandlerItemDetails on confirm.
     */
    public static class ItemDetailsDialog extends myDialogFragment
    {
        /**
         * The style and theme go into the base fragment's fields. The bundle is attached as
         * arguments so it is there again when onCreateView runs.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle)
        {
            ItemDetailsDialog ItemDialogFragment = new ItemDetailsDialog();
            ItemDialogFragment.iStyle = iStyle;
            ItemDialogFragment.iTheme = iTheme;
            ItemDialogFragment.setArguments(bundle);
            return ItemDialogFragment;
        }

        View vFragDialog;

        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        TextView txtErrorMsg, txtCountDown;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        String sSelectUm = "", sUnitCode = "";
        String strBarcodeForSearch;
        ProgressBar gProdProgressBar;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);

            boolDialogOpen = true;


            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            getTranslateFromDbItem(vFragDialog);

            Bundle bundle = this.getArguments();
            boolean hasCode = false;
            String pdname = "", price = "", qty = "", code = "";
            if (bundle == null)
            {
                strBarcodeForSearch = "";
            }
            else
            {
                strBarcodeForSearch = bundle.getString("barcode");
                pdname = bundle.getString("pdname");
                price = bundle.getString("price");
                qty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                code = bundle.getString("code");

                // When a bundle is present its code must not be null. A non-empty code marks an
                // existing item, and on confirm that skips the duplicate-code check.
                if (!code.isEmpty())
                {
                    hasCode = true;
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
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);

            edtPrice.setVisibility(View.GONE);
            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = vFragDialog.findViewById(R.id.imageRefreshGProduct);

            llRequestGProduct = vFragDialog.findViewById(R.id.llRequestGProduct);

            // This listener uses txtCountDown and txtErrorMsg, which are assigned further down.
            // That works only because a click cannot happen before onCreateView returns.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener()
            {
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

            txtCountDown = vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // A search starts on its own only when a barcode arrives without a product name. A
            // named item opens without one.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (pdname == null || pdname.isEmpty()))
            {
                gProdProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                imgRefreshGProduct.setVisibility(View.GONE);
                // The previous request text is reset so a new search starts from nothing.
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

            // With no barcode the user starts by typing one. Otherwise focus goes to the price
            // field.
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();

            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // The lookup runs when the barcode field loses focus, not on each keystroke. A
                    // local hit fills the fields, sets the quantity to 1 and locks the identity
                    // fields. A miss clears the fields and starts a remote search.
                    if (hasFocus == false)
                    {
                        EditText editText = (EditText) v;
                        Cursor cBarcode = dbprod.getProd(editText.getText().toString().trim(), 0);

                        if (!edtBarcode.getText().toString().trim().isEmpty())
                        {
                            if (cBarcode != null)
                            {
                                edtBarcode.setText(cBarcode.getString(cBarcode.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cBarcode.getString(cBarcode.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cBarcode.getString(cBarcode.getColumnIndex("s_gprod_price")));
                                sSelectUm = cBarcode.getString(cBarcode.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            }
                            else
                            {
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
                                    // Values left from an earlier barcode are cleared before the
                                    // new search, so they cannot be saved with it.
                                    clearItem();
                                    RequestGProduct();
                                }
                            }

                        }
                    }
                }

            });

            TextView textView = vFragDialog.findViewById(R.id.textDialogButtonYes);
            final boolean finalHasCode = hasCode;
            textView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    String prodId = edtBarcode.getText().toString().trim();

                    String s_gprod_name = edtProdName.getText().toString().trim();
                    String UP = edtPrice.getText().toString();
                    String Qty = edtQty.getText().toString();

                    // These start at 0 so that a parse failure still leaves a number. A quantity
                    // of 0 is then rejected below, while a price of 0 passes.
                    Number priceU = 0;
                    Number qty = 0;

                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();
                    dbProduct db = new dbProduct(ctx);
                    // the quantity is only parsed when the price could be parsed
                    try
                    {
                        priceU = NumberFormat.getNumberInstance(Locale.getDefault()).parse(UP);
                        qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(Qty);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    // The parse follows the device locale, so in a comma-decimal locale "1,5"
                    // gives 1.5. It then goes through toString and back to a double.
                    double dQty = Double.parseDouble(qty.toString());
                    double dUP = Double.parseDouble(priceU.toString());

                    // Checks run in this order and stop at the first failure. Each one shows a
                    // toast, moves focus to the field in question and leaves the dialog open.
                    if (sCode.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!finalHasCode && db.CheckCode(sCode))
                    {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if (s_gprod_name.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();

                        edtProdName.requestFocus();
                    }
                    else if (dQty <= 0)
                    {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();

                        edtQty.requestFocus();
                    }
                    else if (sSelectUm.isEmpty())
                    {

                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                    else
                    {
                        // sUnitCode is passed as it stands; the shown code never sets it after its
                        // initial empty value.
                        new dbBrokenTemp(getActivity().getApplicationContext()).AddPosItem(prodId, s_gprod_name, 2, dQty, dUP, sUnitCode, sSelectUm, null, sCode, "");

                        _Global.getToday().substring(0, 10);
                        new dbProduct(getActivity().getApplicationContext()).insertFromSale(prodId, sCode, sUnitCode, sSelectUm, s_gprod_name, dUP, 0.0);
                        // The reply bundle copies the argument keys. Price and quantity are sent
                        // as the raw typed strings, not the parsed numbers.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", prodId);
                        bundle.putString("pdname", s_gprod_name);
                        bundle.putString("price", UP);
                        bundle.putString("qty", Qty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", sCode);
                        Message msg = new Message();
                        msg.obj = bundle;

                        mHandlerItemDetails.sendMessage(msg);
                        // The flag is cleared before dismiss, matching the cancel path, so it
                        // stays true only while the dialog is open.
                        boolDialogOpen = false;
                        dismiss();
                    }

                    // Reached on every path, both after a validation failure and after a save.
                    db.close();


                }
            });
            TextView textView2 = vFragDialog.findViewById(R.id.textDialogButtonNo);
            textView2.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // Opening with arguments allows editing of quantity (and price) only. The identity
            // fields stay locked, and Done on the quantity keyboard ends input.
            if (bundle != null)
            {
                edtBarcode.setEnabled(false);
                edtCode.setEnabled(false);
                edtUnit.setEnabled(false);
                edtProdName.setEnabled(false);
                edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            return vFragDialog;
        }

        // Applies the translated texts to the dialog, regenerating them when too few are stored
        private void getTranslateFromDbItem(View viewDialog)
        {
            String sLanguage = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTranslate = new dbTranslate(ctx);
            Cursor cTranslate = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
            int iCountData;
            if (cTranslate != null)
            {
                cTranslate.moveToFirst();
                iCountData = cTranslate.getCount();
                if (iCountData > 0)
                {
                    // Fewer than 15 stored rows counts as an incomplete set. Texts are generated
                    // again and the cursor is queried again before use.
                    if (iCountData < 15)
                    {
                        dbTranslate.genTextForPOSItemDialog(null);
                        dbTranslate.genEmptyTextPOSItemDialog(sLanguage);
                        cTranslate = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
                        cTranslate.moveToFirst();
                        iCountData = cTranslate.getCount();
                    }
                    for (int i = 0; i < iCountData; i++)
                    {
                        String sRID = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                        String sText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                        String sType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));

                        // Rows whose id name does not resolve in this package give 0 and are
                        // skipped.
                        int id1 = getResources().getIdentifier(sRID, "id", ctx.getPackageName());
                        if (id1 > 0)
                            dbTranslate.genView(ctx, viewDialog, id1, sText, sType, sRID, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sRID));
                        cTranslate.moveToNext();
                    }
                }
                else
                {
                    // With no rows at all, the texts are generated first and then read once.
                    dbTranslate.genTextForPOSItemDialog(null);
                    dbTranslate.genEmptyTextPOSItemDialog(sLanguage);
                    cTranslate = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
                    if (cTranslate != null)
                    {
                        cTranslate.moveToFirst();
                        iCountData = cTranslate.getCount();
                        for (int i = 0; i < iCountData; i++)
                        {
                            String sRID = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                            String sText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                            String type = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                            int id1 = getResources().getIdentifier(sRID, "id", ctx.getPackageName());
                            if (id1 > 0)
                                dbTranslate.genView(ctx, viewDialog, id1, sText, type, sRID, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sRID));
                            cTranslate.moveToNext();
                        }
                    }
                }
                cTranslate.close();
                dbTranslate.close();

            }
        }

        /**
         * Empties the product fields while keeping barcode and code. The views are looked up again
         * from vFragDialog so this works even if the fields were not yet assigned.
         */
        public void clearItem()
        {
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }


    }
}
