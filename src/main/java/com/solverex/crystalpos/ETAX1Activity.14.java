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

public class ETAX1Activity extends AppCompatActivity {
    static Context ctx;
    static Handler mHandlerItemDetails;
    static ContentValues cvTextItem ;
    TextView txtCountDown;
    TextView txtErrorMsg;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;
        EditText edtCode;
        String sSelectUm = "";
        String sUnitCode = "";
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        TextView txtCountDown;
        TextView txtErrorMsg;
        boolean boolDialogOpen = false;
        String strBarcodeForSearch;
        String strQuestForGProduct = null;
        View vFragDialog ;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            this.boolDialogOpen = true;

            View view = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            vFragDialog = view;
            getTranslateFromDbItem(view);

            String pdName = "";
            String sPrice = "";
            String sQty = "";
            String sCode = "";

            boolean isEdit = false;
            Bundle data = getArguments();
            if (null == data) {
                this.strBarcodeForSearch = "";
            } else {
                this.strBarcodeForSearch = data.getString("barcode");
                pdName = data.getString("pdname");
                sPrice = data.getString("price");
                sQty = data.getString("qty");
                sSelectUm = data.getString("unit");
                sCode = data.getString("code");
                // Any non-empty code marks the dialog as editing an existing item, which later
                // turns off the duplicate code check on save. A bundle without a "code" key leaves
                // sCode null, and isEmpty then throws.
                if (!sCode.isEmpty())
                    isEdit = true;
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height =  WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);

            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct  = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Searches again for whatever barcode is in the field now, not the one the
                    // dialog was opened with.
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

            // These two lookups run after the refresh click listener is set, and the listener
            // reads txtCountDown and txtErrorMsg only when clicked, so they are bound by then.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // Starts a product search on open only when a barcode was passed in without a name.
            // When a name is given, the caller already knows the item and the lookup is skipped.
            if ((strBarcodeForSearch != null) && !strBarcodeForSearch.isEmpty() &&
                    ((pdName == null) || pdName.isEmpty())) {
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
            edtProdName.setText(pdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            final dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener( new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener( new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            //focus on barcode, edittext
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();

            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The lookup runs only when the barcode field loses focus, so the product is
                    // fetched once the user leaves the field and not on every keystroke.
                    if (!hasFocus) {
                        Cursor cur;
                        EditText tv = (EditText) view;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            cur = dbprod.getProd(tv.getText().toString().trim(), 0);
                            // A local match fills the form and locks barcode, code, unit and name
                            // so that only price and quantity stay editable. Quantity defaults to
                            // 1.
                            if (cur != null) { //found item
                                edtBarcode.setText(cur.getString(cur.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cur.getString(cur.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cur.getString(cur.getColumnIndex("s_gprod_price")));
                                sSelectUm = cur.getString(cur.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);

                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // With no local match, the old name, price, quantity and unit are
                                // cleared before the remote request, so values from an earlier
                                // item are not saved under the new barcode.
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
            // ########## Button yes ##################################
            final boolean finalIsEdit = isEdit;
            TextView btnYes = vFragDialog.findViewById(R.id.textDialogButtonYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String sBarcodeNo = edtBarcode.getText().toString().trim();
                    String sProdName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();

                    double dblPrice;
                    double dblQty;

                    dbProduct dbprod = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();

                    // Starts at 0 so that a field that cannot be parsed, such as an empty one,
                    // counts as 0 and fails the "more than 0" checks below instead of throwing.
                    Number numPrice = 0;
                    Number numQty = 0;
                    try {
                        // Parses with the device locale, so "1,5" reads as 1.5 where the comma is
                        // the decimal mark. If the price parse fails, the quantity parse is
                        // skipped too and both stay at 0.
                        numPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sPrice);
                        numQty = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Number is turned into a double through its string form, because the parser
                    // can return a Long or a Double. For example, Long 3 becomes "3" and then 3.0.
                    dblPrice = Double.parseDouble(numPrice.toString());
                    dblQty = Double.parseDouble(numQty.toString());

                    // The checks run in this order and stop at the first failure, which gets a
                    // toast and focus. Code, duplicate code, name, quantity, price and unit are
                    // checked in that order.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalIsEdit && dbprod.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (dblQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (dblPrice <= 0) {
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                        edtPrice.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {

                        dbEtaxTemp dbPos = new dbEtaxTemp(getActivity().getApplicationContext());
                        // The item goes into the temporary e-tax list and is also written to the
                        // product table, so the same barcode is found locally next time.
                        dbPos.AddPosItem(sBarcodeNo, sProdName, 2, dblQty, dblPrice, sUnitCode, sSelectUm,
                                null, sCode, "");

                        String currentDate = _Global.getToday().substring(0, 10);
                        dbProduct mydb = new dbProduct(getActivity().getApplicationContext());
                        mydb.insertFromSale(sBarcodeNo, sCode, sUnitCode, sSelectUm, sProdName, dblPrice, 0);

                        // The raw price and quantity text is sent back, not the parsed doubles,
                        // using the same keys this dialog reads from its arguments.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", sBarcodeNo);
                        bundle.putString("pdname", sProdName);
                        bundle.putString("price", sPrice);
                        bundle.putString("qty", sQty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", sCode);

                        Message exitItemDetails;
                        exitItemDetails = new Message();
                        exitItemDetails.obj = bundle;
                        // The handler is static and set by the activity, so it must be assigned
                        // before the dialog is shown, or sending this message throws.
                        mHandlerItemDetails.sendMessage(exitItemDetails);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // This runs on every path, including failed checks, so the product database
                    // opened for this click is always closed.
                    dbprod.close();
                }
            });

            // ########## Button no ##################################
            TextView btnNo = vFragDialog.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            //check, do we open for edit product? if yes, make fixed content.
            if (data != null) {
                String barcode = sCode;
                int find = 3;
                if (!strBarcodeForSearch.isEmpty()) {
                    barcode = strBarcodeForSearch;
                    find = 0;
                }
                dbProduct product;
                product = new dbProduct(ctx);
                Cursor cur = product.getProd(barcode, find);
                if ((cur != null) && cur.getCount() > 0) {
                    edtBarcode.setEnabled(false);
                    edtCode.setEnabled(false);
                    edtUnit.setEnabled(false);
                    edtProdName.setEnabled(false);
                    // With name and unit locked, quantity is the last field filled in, so its
                    // keyboard action becomes Done.
                    edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
            return view;
        }
        /**
         * Applies translated texts from the database to the views of this dialog for the user's
         * language.
         */
        private void getTranslateFromDbItem(View itrView) {
            dbUserProfile dbUP = new dbUserProfile(ctx);
            String my_language = dbUP.getMyLanguage();
            dbTranslate dbTT = new dbTranslate(ctx);
            Cursor curTT = dbTT.getAllItemFromActivity("POS_ITEM_DIALOG", my_language);
            if (curTT != null) {
                curTT.moveToFirst();
                int count_tt = curTT.getCount();
                if (count_tt > 0) {
                    //if data is not complete ,will reinsert language default
                    if (count_tt < 15) {
                        dbTT.genTextForPOSItemDialog(null);
                        dbTT.genEmptyTextPOSItemDialog(my_language);
                        curTT = dbTT.getAllItemFromActivity("POS_ITEM_DIALOG", my_language);
                        curTT.moveToFirst();
                        count_tt = curTT.getCount();
                    }

                    for (int itt = 0; itt < count_tt; itt++) {
                        String s_translate_item_r_id = curTT.getString(curTT.getColumnIndex("s_translate_item_r_id"));
                        String s_translate_item_text = curTT.getString(curTT.getColumnIndex("s_translate_item_text"));
                        String s_translate_item_type = curTT.getString(curTT.getColumnIndex("s_translate_item_type"));
                        // Each row names its view by resource id name. Rows whose name matches no
                        // id resolve to 0 and are skipped.
                        int viewID = getResources().getIdentifier(s_translate_item_r_id, "id", ctx.getPackageName());
                        if (viewID > 0) {
                            dbTT.genView(ctx, itrView,
                                    viewID,
                                    s_translate_item_text,
                                    s_translate_item_type,
                                    s_translate_item_r_id,
                                    my_language,
                                    "POS_ITEM_DIALOG",
                                    cvTextItem.getAsString(s_translate_item_r_id));

                        }
                        curTT.moveToNext();
                    }
                } else { //no texts yet: generate the default texts and read them again
                    dbTT.genTextForPOSItemDialog(null);
                    dbTT.genEmptyTextPOSItemDialog(my_language);
                    curTT = dbTT.getAllItemFromActivity("POS_ITEM_DIALOG", my_language);
                    if (curTT != null) {
                        curTT.moveToFirst();
                        count_tt = curTT.getCount();
                        for (int itt = 0; itt < count_tt; itt++) {
                            String s_translate_item_r_id = curTT.getString(curTT.getColumnIndex("s_translate_item_r_id"));
                            String s_translate_item_text = curTT.getString(curTT.getColumnIndex("s_translate_item_text"));
                            String s_translate_item_type = curTT.getString(curTT.getColumnIndex("s_translate_item_type"));
                            int viewID = getResources().getIdentifier(s_translate_item_r_id, "id", ctx.getPackageName());
                            if (viewID > 0) {
                                dbTT.genView(ctx, itrView,
                                        viewID,
                                        s_translate_item_text,
                                        s_translate_item_type,
                                        s_translate_item_r_id,
                                        my_language,
                                        "POS_ITEM_DIALOG",
                                        cvTextItem.getAsString(s_translate_item_r_id));
                            }
                            curTT.moveToNext();
                        }
                    }
                }
                // The cursor and the translation database are closed only when the first query
                // returned a cursor.
                curTT.close();
                dbTT.close();
            }
        }
        /**
         * Views are looked up again from the stored dialog view before clearing. Barcode and code
         * are left as they are, so the search key stays.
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
