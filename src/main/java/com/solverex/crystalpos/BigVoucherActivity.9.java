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
 * Hosts the item-details dialog for a voucher; its static fields are shared by every dialog
 * instance and must be set before the dialog is shown.
 */
public class BigVoucherActivity extends AppCompatActivity {
    /**
     * Used by the dialog for database access and toasts, so it must be set before the dialog
     * opens; a null value fails on the first database or toast call.
     */
    static Context ctx;

    /**
     * Receives a Bundle holding the saved item after a successful confirm; it must be set before
     * the user presses Yes.
     */
    static Handler mHandlerItemDetails;

    /**
     * Looked up by resource id name while the dialog's texts are translated; it must be non-null
     * before the dialog is created.
     */
    static ContentValues cvTextItem;

    /**
     * Dialog for entering or editing one voucher line: barcode, code, name, unit, price and
     * quantity.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode,edtCode, edtProdName,edtUnit, edtPrice, edtQty;
        View v;
        String sSelectUm="",sUnitCode="";
        TextView txtErrorMsg,txtCountDown;
        ProgressBar gProdProgressBar;

        String strBarcodeForSearch;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail,
                    container, false);

            // Cleared only by the Yes path after a successful save and by the No button.
            boolDialogOpen = true;

            getTranslateFromDbItem(v);


            Bundle args = getArguments();

            String strName="",strPrice="",strQty="",strCode="";
            boolean boolEdit = false;

            // Without arguments the dialog starts empty in add mode.
            if (args == null) {
                strBarcodeForSearch = "";
                strName = "";
                strPrice = "";
                strQty = "";
                strCode = "";

                boolEdit = false;
            } else {
                // Every key is read without a default, so a caller that passes a Bundle must
                // supply all six strings; a missing "code" throws at the isEmpty check.
                strBarcodeForSearch = args.getString("barcode");
                strName = args.getString("pdname");
                strPrice = args.getString("price");
                strQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                strCode = args.getString("code");
                // A non-empty code means an existing line is being edited, which later skips the
                // duplicate-code check on save.
                if (!strCode.isEmpty()) {
                    boolEdit = true;
                } else {
                    boolEdit = false;
                }
            }

            getDialog().setTitle("Item details");

            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(
                    (android.view.WindowManager.LayoutParams) params);

            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);

            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);

            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A manual refresh always searches on the barcode currently typed, not the one
                    // the dialog opened with.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    gProdProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts from the global timeout shown as text.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);

                    imgRefreshGProduct.setVisibility(View.GONE);

                    llRequestGProduct.setVisibility(View.VISIBLE);

                    // Clearing before the request keeps old name, price, qty and unit from being
                    // mistaken for the lookup result.
                    clearItem();

                    RequestGProduct();
                }
            });
            // These views are looked up after the refresh listener is attached; that works because
            // the listener only reads them on a later click.
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);

            // A barcode with no name means the product is unknown locally, so a remote lookup
            // starts as soon as the dialog opens.
            if(strBarcodeForSearch!=null && !strBarcodeForSearch.isEmpty() &&
                    (strName==null || strName.isEmpty())) {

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

            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            final dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,
                    14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,
                    _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            // Qty reuses the price front-digit count for both its front and decimal limits.
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(),
                    null));

            // With a barcode already given, focus goes straight to price, the usual next entry.
            if(strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            // Leaving the barcode field triggers a local lookup; a hit fills the form, a miss
            // starts a remote search.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText edtBarcode = (EditText) v;
                    if (!hasFocus) {
                        if(!edtBarcode.getText().toString().trim()
                                .isEmpty()) {
                            // getProd is called with mode 0 for a barcode search; the cursor is
                            // read without a move call, so getProd must return it already
                            // positioned on a row.
                            Cursor cPdList = dbprod.getProd(edtBarcode
                                    .getText().toString().trim(), 0);
                            if (cPdList != null) {
                                edtBarcode.setText(cPdList
                                        .getString(cPdList
                                                .getColumnIndex("s_gprod_barcode")));
                                edtProdName
                                        .setText(cPdList
                                                .getString(cPdList
                                                        .getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cPdList
                                        .getString(cPdList
                                                .getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cPdList.getString(cPdList
                                        .getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);

                                // A product found by barcode starts at quantity 1.
                                edtQty.setText("1");


                                // Fields that identify the product are locked once it is found, so
                                // only price and qty stay editable.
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

            // The lambda below needs an effectively final copy of the edit flag.
            final boolean boolEdited = boolEdit;

            TextView btnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strPdName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    String strCode = edtCode.getText().toString();

                    dbProduct db = new dbProduct(ctx);

                    sSelectUm = edtUnit.getText().toString();


                    Number nPrice = 0;
                    Number nQty = 0;

                    // A parse failure leaves that value at 0; a bad qty is then caught by the qty
                    // check, but a bad price is saved as 0.
                    try {
                        nPrice = NumberFormat.getNumberInstance(
                                Locale.getDefault()).parse(strPrice);

                        nQty = NumberFormat.getNumberInstance(
                                Locale.getDefault()).parse(strQty);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Going through toString turns the parsed Long or Double into a double; for
                    // example "12.50" parses to 12.5.
                    double price = Double.parseDouble(nPrice.toString());
                    double qty = Double.parseDouble(nQty.toString());

                    if (strCode.isEmpty()) {
                        Toast.makeText(ctx,
                                "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if(!boolEdited && db.CheckCode(strCode)) {
                        Toast.makeText(ctx,
                                "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if(strPdName.isEmpty()) {

                        Toast.makeText(ctx,
                                "Please Fill Name", Toast.LENGTH_SHORT).show();

                    } else if (qty <= 0) {
                        Toast.makeText(ctx,
                                "Please Fill Qty More Than 0", Toast.LENGTH_SHORT)
                                .show();

                    }
                    else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx,
                                "Please Fill Unit", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        dbBigVoucher dbPos = new dbBigVoucher(getActivity().getApplicationContext());

                        // sUnitCode is never assigned in this dialog, so it is always saved as an
                        // empty string.
                        dbPos.AddPosItem(strBarcode,strPdName, 2, qty, price, sUnitCode,
                                sSelectUm, null, strCode, "");

                        final String strToday = _Global.getToday().substring(0, 10);

                        dbProduct dbPd = new dbProduct(getActivity().getApplicationContext());

                        // Saving a line also writes the product to the product table with this
                        // price, so later barcode lookups find it.
                        dbPd.insertFromBuy(strBarcode, strCode, sUnitCode, sSelectUm, strPdName, price, 0.0);

                        // The bundle carries the raw price and qty text as typed, not the parsed
                        // numbers.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", strBarcode);
                        bundle.putString("pdname", strPdName);
                        bundle.putString("price", strPrice);
                        bundle.putString("qty", strQty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", strCode);
                        Message msg = new Message();
                        msg.obj = bundle;

                        mHandlerItemDetails.sendMessage(msg);

                        boolDialogOpen = false;
                        // The dialog closes only on a successful save; on a validation failure it
                        // stays open for correction.
                        dismiss();
                    }
                    // Closed on every path, including validation failures.
                    db.close();
                }
            });
            TextView btnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            // Lock barcode, code, unit and name when the product already exists
            if (args != null) {
                String sSearch = strBarcodeForSearch;

                // Search mode 0 looks up by barcode; with no barcode the code is used instead
                // under mode 3.
                int nSearchMode = 0;

                if (sSearch.isEmpty()) {
                    nSearchMode = 3;
                    sSearch = strCode;
                }


                dbProduct dbPd = new dbProduct(ctx);

                Cursor cPdData = dbPd.getProd(sSearch, nSearchMode);

                // Unlike the focus lookup, this checks the row count, so an empty cursor leaves
                // the fields editable.
                if (cPdData != null && cPdData.getCount() > 0) {
                    edtBarcode.setEnabled(false);
                    edtCode.setEnabled(false);
                    edtUnit.setEnabled(false);
                    edtProdName.setEnabled(false);
                    // With the other fields locked, qty is the last input, so the keyboard offers
                    // Done.
                    edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }

            return v;
        }
        /**
         * Applies translated texts for the current language to the dialog's views, regenerating
         * the rows when too few exist.
         */
        private void getTranslateFromDbItem(View rootView) {

            String strLanguage = "";
            dbUserProfile dbprofile = new dbUserProfile(ctx);
            strLanguage = dbprofile.getMyLanguage();

            dbTranslate dbTrans = new dbTranslate(ctx);

            Cursor cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",
                    strLanguage);

            if (cTrans != null) {
                cTrans.moveToFirst();

                int nC = cTrans.getCount();
                String strRId = "";
                String strText = "";
                String strType = "";
                int nId = 0;

                if (nC > 0) {
                    // Fewer than 15 rows is treated as an incomplete set, so defaults are
                    // regenerated and reread before use.
                    if (nC < 15) {
                        dbTrans.genTextForPOSItemDialog(null);

                        dbTrans.genEmptyTextPOSItemDialog(strLanguage);
                        cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",
                                strLanguage);
                        cTrans.moveToFirst();
                        nC = cTrans.getCount();

                    }
                    for (int i = 0; i < nC; i++) {
                        strRId = cTrans.getString(cTrans
                                .getColumnIndex("s_translate_item_r_id"));

                        strText = cTrans.getString(cTrans
                                .getColumnIndex("s_translate_item_text"));
                        strType = cTrans.getString(cTrans
                                .getColumnIndex("s_translate_item_type"));

                        // Rows whose id name has no matching view id resolve to 0 and are skipped.
                        nId = getResources().getIdentifier(strRId, "id",
                                ctx.getPackageName());

                        if (nId > 0) {
                            dbTrans.genView(ctx, rootView, nId, strText,
                                    strType, strRId, strLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(strRId));
                        }
                        cTrans.moveToNext();
                    }
                } else {
                    dbTrans.genTextForPOSItemDialog(null);

                    dbTrans.genEmptyTextPOSItemDialog(strLanguage);
                    cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",
                            strLanguage);

                    if (cTrans != null) {
                        cTrans.moveToFirst();
                        nC = cTrans.getCount();

                        for (int i = 0; i < nC; i++) {
                            strRId = cTrans.getString(cTrans
                                    .getColumnIndex("s_translate_item_r_id"));

                            strText = cTrans.getString(cTrans
                                    .getColumnIndex("s_translate_item_text"));
                            strType = cTrans.getString(cTrans
                                    .getColumnIndex("s_translate_item_type"));

                            nId = getResources().getIdentifier(strRId, "id",
                                    ctx.getPackageName());

                            if (nId > 0) {
                                dbTrans.genView(ctx, rootView, nId, strText,
                                        strType, strRId, strLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(strRId));
                            }
                            cTrans.moveToNext();
                        }
                    }
                }

                // When the first cursor was null nothing is closed, since neither the cursor nor
                // dbTrans is touched.
                cTrans.close();
                dbTrans.close();
            }
        }
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;


        /**
         * Finds the views again from the root view, then blanks the fields a product lookup fills;
         * barcode and code are kept.
         */
        public void clearItem(){
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

    }
}
