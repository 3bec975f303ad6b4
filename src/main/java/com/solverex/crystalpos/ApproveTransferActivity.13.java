/*
 * Provides a modal dialog for entering or editing one item in a transfer approval, filled from
 * arguments, a local product lookup or a remote barcode search. The outer activity and the dialog
 * share three static fields: ctx for database and toast access, cvTextItem for translation
 * defaults, and mHandlerItemDetails, which receives the saved item. When the dialog is created it
 * applies translated labels, reads its arguments, wires the barcode lookups and validates input on
 * confirm. A valid confirm writes through dbApproveTransfer and dbProduct, posts a Bundle to the
 * handler and dismisses the dialog.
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
 * Keeps the static state that ItemDetailsDialog reads. Those statics must be assigned before the
 * dialog is shown, because the dialog dereferences them without checking.
 */
public class ApproveTransferActivity extends AppCompatActivity{
    TextView txtCountDown, txtErrorMsg;
    /**
     * Used by the dialog for dbProduct, dbTranslate, dbUserProfile and Toast calls, so it must be
     * non-null whenever the dialog is created or confirmed.
     */
    static Context ctx;
    /**
     * Looked up by view resource name in getTranslateFromDbItem, and the matching value is passed
     * to genView for each translated view.
     */
    static ContentValues cvTextItem;
    boolean reqLitecall = false;
    /**
     * Receives one Message per successful confirm, with a Bundle of the entered strings in
     * msg.obj.
     */
    static Handler mHandlerItemDetails;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    /**
     * Builds its whole UI and all listeners in onCreateView. The fields below are filled there and
     * then shared by the listeners and clearItem.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        View v;
        EditText edtBarcode, edtProdName, edtPrice, edtQty,edtUnit,edtCode;
        /**
         * sSelectUm is replaced from edtUnit on every confirm. sUnitCode starts empty, and nothing
         * in this dialog assigns it before it goes to AddPosItem and insertFromBuy.
         */
        String sSelectUm = "", sUnitCode = "";
        boolean boolDialogOpen = false;
        TextView txtCountDown,txtErrorMsg;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        /**
         * strBarcodeForSearch is the barcode each lookup uses and is refreshed from edtBarcode
         * before every remote request. strQuestForGProduct is reset to null before the automatic
         * searches.
         */
        String strBarcodeForSearch,strQuestForGProduct = null;
        LinearLayout llRequestGProduct;
        boolean reqLitecall = false;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            super.onCreateView(inflater, container, bundle);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            // Set true while the dialog is shown. It is cleared only by the No button or a confirm
            // that passes validation, so a failed confirm leaves it true.
            boolDialogOpen = true;
            // Translated labels are applied to the freshly inflated view before the fields are
            // looked up and filled below.
            getTranslateFromDbItem(v);
            Bundle args = getArguments();
            String sName = "", sPrice = "", sQty = "",sCode="";
            // An edit is assumed only when arguments exist and carry a non-empty code. For
            // example, arguments with code "" are treated as a new item, so the duplicate-code
            // check on confirm still runs.
            boolean isEdit = false;
            if (args == null) {
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = args.getString("barcode");
                sName = args.getString("pdname");
                sPrice = args.getString("price");
                sQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                sCode = args.getString("code");
                isEdit = true;
                if (sCode.isEmpty()) {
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

            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);
            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            // Clicking refresh starts a fresh remote search for whatever barcode is typed. The old
            // item fields are cleared first so stale values are not shown next to the new search.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    clearItem();
                    RequestGProduct();
                }
            });
            // The refresh listener above reads these two views only when clicked, which happens
            // after this assignment has run.
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // Searches remotely at once only when a barcode arrived without a product name.
            // Arguments that already carry a name skip the request.
            if((strBarcodeForSearch!= null && !strBarcodeForSearch.isEmpty()) && (sName == null || sName.isEmpty())){
                gProdProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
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

            // Kept final so the barcode focus listener can reuse this one instance for every local
            // lookup.
            final dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));

            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));
            // With no starting barcode the user is sent to type one. Otherwise focus goes to
            // price.
            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }
            // Qty and price start disabled, and nothing in this dialog enables them again, so
            // their values come only from the arguments or a local lookup.
            edtQty.setEnabled(false);
            edtPrice.setEnabled(false);

            // Runs the lookup when the barcode field loses focus and holds text. A local hit fills
            // the form, and a miss starts the remote search.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edtText = (EditText) v;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {

                            // Look the barcode up locally first; fall back to a remote request
                            Cursor pCur = dbprod.getProd(edtText.getText().toString().trim(), 0);

                            // Any non-null cursor counts as a local hit, and its columns are read
                            // from the cursor as getProd returns it.
                            if (pCur != null) {

                                edtBarcode.setText(pCur.getString(pCur.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(pCur.getString(pCur.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(pCur.getString(pCur.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = pCur.getString(pCur.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                // A local hit always sets quantity to 1 and locks barcode, code,
                                // unit and name so the stored product identity cannot be changed.
                                edtQty.setText("1");
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // On a local miss the trimmed barcode becomes the search key. The
                                // same progress and countdown UI is shown as for refresh before
                                // the item fields are cleared.
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if(!strBarcodeForSearch.isEmpty()){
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
                }
            });

            // Copied into a final local so the anonymous confirm listener can read it.
            final boolean finalIsEdit = isEdit;
            ((TextView) v.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String edtbarcode = edtBarcode.getText().toString().trim();
                    String edtProDName = edtProdName.getText().toString().trim();
                    String edtPrice1 = edtPrice.getText().toString();
                    String edtQty1 = edtQty.getText().toString();
                    String edtCode1 = edtCode.getText().toString();

                    // Used only for CheckCode. It is closed at the end of the click whether or not
                    // validation passes.
                    dbProduct con = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    // Both values default to 0 and are parsed with the device locale, so in an
                    // English locale "1,234.5" becomes 1234.5. Both parses share one try, so a bad
                    // price also leaves qty at 0, and the quantity check then reports the error.
                    Number pNumber = 0, qNumber = 0;
                    try {
                        pNumber = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtPrice1);
                        qNumber = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtQty1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double d_price = Double.parseDouble(pNumber.toString());
                    double d_qty = Double.parseDouble(qNumber.toString());

                    boolean hasError = false;
                    // Checks run in a fixed order and only the first failure is reported: empty
                    // code, duplicate code for a new item, empty name, qty of 0 or less, then
                    // empty unit. Price is not checked.
                    if (edtCode1.isEmpty()) {
                        hasError = true;
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();

                    } else if (!finalIsEdit && con.CheckCode(edtCode1)) {
                        hasError = true;
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (edtProDName.isEmpty()) {
                        hasError = true;
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (d_qty <= 0) {
                        hasError = true;
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        hasError = true;
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    }

                    if (!hasError) {
                        dbApproveTransfer dbTrnfer = new dbApproveTransfer(getActivity().getApplicationContext());
                        // The item is recorded first, then the same values are written to the
                        // product table through insertFromBuy with a last argument of 0.0.
                        dbTrnfer.AddPosItem(edtbarcode, edtProDName, 2, d_qty, d_price, sUnitCode, sSelectUm, null, edtCode1, "");

                        _Global.getToday().substring(0, 10);
                        dbProduct dbPro = new dbProduct(getActivity().getApplicationContext());
                        dbPro.insertFromBuy(edtbarcode, edtCode1, sUnitCode, sSelectUm, edtProDName, d_price, 0.0);

                        // The handler gets the raw price and quantity text as typed, not the
                        // parsed doubles.
                        Bundle data = new Bundle();
                        data.putString("barcode", edtbarcode);
                        data.putString("pdname", edtProDName);
                        data.putString("price", edtPrice1);
                        data.putString("qty", edtQty1);
                        data.putString("unit", sSelectUm);
                        data.putString("code", edtCode1);

                        Message msg = new Message();
                        msg.obj = data;
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    con.close();
                }
            });

            ((TextView) v.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without writing anything or sending a message.
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            // For an opened item, found by barcode or by code, the identity fields are locked as
            // on a local hit, and the quantity keyboard action is set to Done.
            if (args != null) {
                // Look up by barcode, or by code when no barcode was given
                int flag = 0;
                String filter = strBarcodeForSearch;
                if (filter.isEmpty()) {
                    // When no barcode was given the code becomes the filter and flag 3 is passed
                    // instead of 0.
                    flag = 3;
                    filter = sCode;
                }
                Cursor pCur = new dbProduct(ctx).getProd(filter, flag);
                // Unlike the focus listener, this lookup also needs at least one row before
                // locking the fields.
                if (pCur != null && pCur.getCount() > 0) {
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
         * Loads the POS_ITEM_DIALOG texts for the user's language and applies each one whose
         * resource name matches a view id.
         */
        private void getTranslateFromDbItem(View rootView){
            String strLangCode = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTrans = new dbTranslate(ctx);
            Cursor cur = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",strLangCode);
            if(cur != null){
                cur.moveToFirst();
                int count = cur.getCount();
                if(count > 0) {
                    // Fewer than 15 stored rows causes the texts to be regenerated and queried
                    // again. For example, 10 rows triggers genTextForPOSItemDialog and
                    // genEmptyTextPOSItemDialog, then the loop walks the fresh cursor.
                    if (count < 15) {
                        dbTrans.genTextForPOSItemDialog(null);
                        dbTrans.genEmptyTextPOSItemDialog(strLangCode);
                        cur = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",strLangCode);
                        cur.moveToFirst();
                        count = cur.getCount();
                    }

                    for (int i = 0; i < count; i++) {
                        String r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String itemText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String itemType = cur.getString(cur.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 for an unknown name, so rows without a matching
                        // view are skipped.
                        int iId = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                        if (iId > 0) {
                            dbTrans.genView(ctx, rootView, iId, itemText, itemType, r_id, strLangCode, "POS_ITEM_DIALOG", cvTextItem.getAsString(r_id));
                        }
                        cur.moveToNext();
                    }
                }else{
                    dbTrans.genTextForPOSItemDialog(null);
                    dbTrans.genEmptyTextPOSItemDialog(strLangCode);
                    cur = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",strLangCode);
                    if(cur != null) {
                        cur.moveToFirst();
                        count = cur.getCount();
                        for (int i = 0; i < count; i++) {
                            String r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                            String itemText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                            String itemType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                            int iId = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                            if (iId > 0) {
                                dbTrans.genView(ctx, rootView, iId, itemText, itemType, r_id, strLangCode, "POS_ITEM_DIALOG", cvTextItem.getAsString(r_id));
                            }
                            cur.moveToNext();
                        }
                    }
                }
                // Closes the cursor and dbTrans only when the first query returned a cursor.
                cur.close();
                dbTrans.close();
            }

        }

        /**
         * Re-finds the four item views from v and empties them, leaving barcode and code untouched
         * so the search key survives.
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
                reqLitecall = false;
        }

    }

}
