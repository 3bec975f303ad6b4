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

public class POSWatActivity extends AppCompatActivity {
    static Context ctx;

    static Handler mHandlerItemDetails;

    //Translation
    static ContentValues cvTextItem;

    /**
     * Dialog for entering or editing one sale line. On confirm it writes the item to dbBUYTemp and
     * dbProduct, then posts the entered values as a Bundle to mHandlerItemDetails. Callers must
     * set ctx, cvTextItem and mHandlerItemDetails on POSWatActivity before showing it.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;

        View vFragDialog;

        ProgressBar gProdProgressBar;

        ImageView imgRefreshGProduct;

        ImageView imgRefreshGPerson;

        LinearLayout llRequestGProduct;
        String sSelectUm = "";
        String sUnitCode = "";
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null, strBarcodeForSearch;
        boolean reqLitecall = false;
        TextView txtCountDown;

        TextView txtErrorMsg;

        /**
         * iStyle and iTheme are assigned as static fields, so every ItemDetailsDialog created
         * afterwards shares the last style and theme passed in here.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            f.setArguments(args);
            return f;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            super.onCreateView(inflater, container, savedInstanceState);
            String sBarcode, sPdname, sPrice, sQty, sCode;


            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Translation runs on the freshly inflated view, before any field is looked up or
            // filled, so translated labels are in place when the dialog first draws.
            getTranslateFromDbItem(vFragDialog);
            boolean booleanEx = false;
            Bundle bundle = getArguments();
            if (bundle == null) {
                strBarcodeForSearch = "";
                sBarcode = "";
                sPdname = "";
                sPrice = "";
                sQty = "";
                sCode = "";
            } else {

                strBarcodeForSearch = bundle.getString("barcode");
                sPdname = bundle.getString("pdname");
                sPrice = bundle.getString("price");
                sQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                sCode = bundle.getString("code");

                // A non-empty "code" argument marks an existing item. That flag later skips the
                // duplicate-code check when the user confirms. When a bundle is present it must
                // carry "code", because isEmpty() is called on it directly.
                if (!sCode.isEmpty()) {
                    booleanEx = true;
                }
            }

            // This is a final copy, so the click listener below can read the flag.
            final boolean blbooleanEx = booleanEx;

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(params);


            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);

            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Re-reads the barcode from the field, so a manual refresh searches for what
                    // the user typed rather than the barcode the dialog opened with.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    // txtCountDown and txtErrorMsg are assigned only after this listener is
                    // attached. That is fine, because the click cannot happen before onCreateView
                    // has returned.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    RequestGProduct();


                }
            });


            // These two views must be found before the automatic search below, which writes to
            // them straight away.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);

            // Only a barcode passed in without a product name triggers a lookup on open. If the
            // caller already supplied a name, the dialog just shows it.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (sPdname == null || sPdname.isEmpty())) {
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

            edtProdName.setText(sPdname);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            dbProduct d = new dbProduct(getActivity());
            EditText edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            int maxLen = 14;                //max length you want to enter.
            boolean dec = false;
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, maxLen, dec));


            EditText txtEdit = (EditText) vFragDialog.findViewById(R.id.editPrice);
            int digit = _Global.getPriceFrontDigit();
            int digit2 = _Global.getPriceDecimalDigit();     // no of decimals
            txtEdit.addTextChangedListener(new TextWatcher_Number(txtEdit, digit, digit2, null));

            EditText txtEdit2 = (EditText) vFragDialog.findViewById(R.id.editQty);

            txtEdit2.addTextChangedListener(new TextWatcher_Number(txtEdit2, digit, digit2, null));
            // A bundle is expected to supply "barcode". With no bundle it becomes "", and focus
            // goes to the barcode field so it can be scanned or typed.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            // When the barcode field loses focus, the entry is resolved against the local products
            // first. A local match fills the fields and locks them. A miss clears the old item
            // fields and asks for a remote lookup. An empty barcode does nothing.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText et = (EditText) v;

                        if (!edtBarcode.getText().toString().trim().isEmpty()) {

                            // The second argument to getProd selects the lookup kind. 0 is used
                            // for barcode lookups here, and 3 for code lookups further down.
                            Cursor c = d.getProd(et.getText().toString().trim(), 0);
                            if (c != null) {

                                edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_price")));
                                sSelectUm = c.getString(c.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                // A product found locally defaults to a quantity of 1. The user
                                // can still change the price and quantity.
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);

                            } else {

                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if (strBarcodeForSearch.isEmpty()) {
                                    return;
                                } else {
                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    strQuestForGProduct = null;
                                    llRequestGProduct.setVisibility(View.VISIBLE);

                                    // Clearing before the request stops the fields of the
                                    // previously found product from staying paired with the new
                                    // barcode.
                                    clearItem();
                                    RequestGProduct();


                                }

                            }
                        }


                    }

                }

            });


            TextView txtDialogYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    String sBarcode, sPdName, sPrice, sQty, sPdCode;


                    Number num = 0;
                    Number num2 = 0;
                    sBarcode = edtBarcode.getText().toString().trim();
                    sPdName = edtProdName.getText().toString().trim();
                    sPrice = edtPrice.getText().toString();
                    sQty = edtQty.getText().toString();
                    sPdCode = edtCode.getText().toString();
                    dbProduct d = new dbProduct(ctx);


                    sSelectUm = edtUnit.getText().toString();


                    try {
                        // The price and quantity are parsed with the default locale's number
                        // format, so the grouping and decimal separators match the user's input.
                        // For example, under a comma-decimal locale "1.234,5" becomes 1234.5. If
                        // parsing fails, the value stays 0, which the checks below reject as "more
                        // than 0".
                        num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sPrice);
                        num2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double mPrice = Double.parseDouble(num.toString());
                    double mQty = Double.parseDouble(num2.toString());

                    // The checks run in this order: code, duplicate code, name, qty, price, unit.
                    // Only the first failure is reported, and focus moves to that field.
                    if (sPdCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();


                    } else if (!blbooleanEx && d.CheckCode(sPdCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();


                    } else if (sPdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();


                    } else if (mQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();


                    } else if (mPrice <= 0) {
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                        edtPrice.requestFocus();


                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();


                    } else {
                        // The mode value 2 is passed to AddPosItem as the quantity update mode.
                        int pdQtyUpdateMode = 2;
                        dbBUYTemp db = new dbBUYTemp(getActivity().getApplicationContext());
                        // sUnitCode is never set in this dialog, so it is still "" when passed
                        // here and to insertFromSale.
                        db.AddPosItem(sBarcode, sPdName, pdQtyUpdateMode, mQty, mPrice, sUnitCode, sSelectUm, null, sPdCode, "");

                        String pcCddate = _Global.getToday().substring(0, 10);

                        //Insert to Product table for Product name to keyin automatically
                        dbProduct d2 = new dbProduct(getActivity().getApplicationContext());
                        // The sale is also recorded as a product, so its name can be filled
                        // automatically the next time this barcode or code is entered. The second
                        // numeric argument is 0.00.
                        d2.insertFromSale(sBarcode, sPdCode, sUnitCode, sSelectUm, sPdName, mPrice, 0.00);

                        final Bundle data2 = new Bundle();

                        data2.putString("barcode", sBarcode);
                        data2.putString("pdname", sPdName);
                        // The raw price and quantity text, not the parsed numbers, is sent back to
                        // the handler. The receiver gets the strings exactly as the user typed
                        // them, in locale format.
                        data2.putString("price", sPrice);
                        data2.putString("qty", sQty);
                        data2.putString("unit", sSelectUm);

                        data2.putString("code", sPdCode);

                        Message msgItem = new Message();
                        msgItem.obj=data2;
                        mHandlerItemDetails.sendMessage(msgItem);

                        // The flag is cleared before dismiss on both the confirm and cancel paths.
                        boolDialogOpen = false;
                        dismiss();


                    }
                    // This runs whether or not validation passed, so the connection opened for the
                    // duplicate check is always closed.
                    d.close();

                }
            });


            TextView txtDialogNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // Lock the fields when the product already exists
            Cursor c=null;

            // An item passed in by the caller that already exists in the products table gets its
            // identity fields locked, so only the quantity and price can be edited. Without a
            // barcode, the lookup goes by code (mode 3). With a barcode, it goes by barcode (mode
            // 0).
            if(bundle==null ) {

            }else {
                if (strBarcodeForSearch.isEmpty()) {

                    sBarcode = strBarcodeForSearch;
                    dbProduct d2 = new dbProduct(ctx);
                    c = d2.getProd(sCode, 3);

                    if (c != null && c.getCount() > 0) {


                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // When fields are locked, the quantity field is the last editable input,
                        // so the keyboard action is set to Done.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }

                } else {
                    sBarcode = strBarcodeForSearch;
                    dbProduct d2 = new dbProduct(ctx);
                    c = d2.getProd(sBarcode, 0);

                    if (c != null && c.getCount() > 0) {


                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
            }


            return vFragDialog;
        }
        // Applies the translated texts to the dialog's views
        private void getTranslateFromDbItem(View vFragDialog)
        {
            dbUserProfile dbUP = new dbUserProfile(ctx);
            String sCurrentLanguage = dbUP.getMyLanguage();
            dbTranslate dbT = new dbTranslate(ctx);
            Cursor cCheckTrans = dbT.getAllItemFromActivity("POS_ITEM_DIALOG",sCurrentLanguage);
            if(cCheckTrans!=null) {
                cCheckTrans.moveToFirst();
                int totalItem = cCheckTrans.getCount();
                if(totalItem > 0) {
                    if (totalItem < 15) {
                        dbT.genTextForPOSItemDialog(null);
                        dbT.genEmptyTextPOSItemDialog(sCurrentLanguage);
                        cCheckTrans = dbT.getAllItemFromActivity("POS_ITEM_DIALOG",sCurrentLanguage); //get new value from table
                        cCheckTrans.moveToFirst(); //move cursor to 1st position
                        totalItem = cCheckTrans.getCount();
                    }

                    for (int i = 0; i < totalItem; i++) {
                        String sRidRes = cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_r_id"));
                        String sRidValue= cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_text")); //show R.id's value
                        String sRidType = cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_type"));

                        // Each row names a view id as a string. Rows whose name has no matching id
                        // in this package resolve to 0 and are skipped.
                        final int idRes = getResources().getIdentifier(sRidRes, "id", ctx.getPackageName());

                        if(idRes>0) {
                            // cvTextItem supplies the default text for each id. It must be
                            // initialised before the dialog is created.
                            dbT.genView(ctx, vFragDialog, idRes, sRidValue, sRidType, sRidRes, sCurrentLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sRidRes));
                        }
                        cCheckTrans.moveToNext();
                    }
                } else {
                    //No translated items yet: generate them, then apply
                    dbT.genTextForPOSItemDialog(null);
                    dbT.genEmptyTextPOSItemDialog(sCurrentLanguage);
                    cCheckTrans = dbT.getAllItemFromActivity("POS_ITEM_DIALOG",sCurrentLanguage);
                    if(cCheckTrans!=null) {
                        cCheckTrans.moveToFirst();
                        int totalItemTrans = cCheckTrans.getCount();

                        for (int i = 0; i < totalItemTrans; i++) {
                            String sRidRes = cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_r_id"));
                            String sRidValue= cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_text")); //show R.id's value
                            String sRidType = cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_type"));

                            final int idRes = getResources().getIdentifier(sRidRes, "id", ctx.getPackageName());

                            if(idRes>0) {
                                dbT.genView(ctx, vFragDialog, idRes, sRidValue, sRidType, sRidRes, sCurrentLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sRidRes));
                            }
                            cCheckTrans.moveToNext();
                        }
                    }
                }

                // This closes only the last cursor obtained. The dbTranslate connection is closed
                // only when the first query returned a cursor.
                cCheckTrans.close();
                dbT.close();
            }
        }

        /**
         * Clears only the name, price, quantity and unit fields. The barcode and code fields are
         * kept, because they drive the new search.
         */
        public void clearItem() {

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
