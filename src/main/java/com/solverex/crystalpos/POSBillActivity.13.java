/*
 * Runs the item-details dialog of the POS bill screen, where the user enters barcode, code, name,
 * price, quantity and unit. Fields come from the dialog arguments or from a local dbProduct
 * lookup, and RequestGProduct is called when a barcode arrives without a name. On confirm the
 * fields are validated and written through dbPOSBill and dbProduct, and the values are posted as a
 * Bundle to the static mHandlerItemDetails. The nested dialog reads the outer static fields ctx,
 * cvTextItem and mHandlerItemDetails, so they must be set before the dialog is shown.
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

public class POSBillActivity extends AppCompatActivity {

    /**
     * Static so the static nested dialog can build its database helpers and toasts with it; every
     * dbProduct, dbTranslate and dbUserProfile built inside the dialog uses it.
     */
    static Context ctx;

    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    /**
     * Default texts keyed by the resource-id name read from s_translate_item_r_id;
     * getAsString(strRid) supplies the last argument of each genView call.
     */
    static ContentValues cvTextItem;
    TextView txtCountDown, txtErrorMsg;

    /**
     * Gets one Message per confirmed item, with obj set to a Bundle holding barcode, pdname,
     * price, qty, unit and code as strings.
     */
    static Handler mHandlerItemDetails;
    boolean reqLitecall = false;
    /**************************************************************srt item detail diaalog****************************************************************/
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtCode;
        EditText edtUnit;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;

        TextView txtCountDown, txtErrorMsg;
        View v;
        /**
         * The barcode most recently used for a lookup: set from the arguments, then rewritten by
         * the refresh click and by the barcode field losing focus.
         */
        String strBarcodeForSearch;
        /**
         * Starts as the "unit" argument, is replaced by s_gprod_umpurch when the local lookup
         * finds the barcode, and is read back from edtUnit on confirm.
         */
        String sSelectUm = "";
        /**
         * Nothing in this class assigns it, so AddPosItem and insertFromBuy get whatever value it
         * holds.
         */
        String sUnitCode = "";
        /**
         * Taken from the "prod_row" argument and passed through to AddPosItem unchanged.
         */
        String sRowID = "";
        boolean boolDialogOpen= false;
        /**
         * Set back to null before each automatic lookup; the refresh click leaves it as it is.
         */
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;
            // Runs on the freshly inflated view before any field is filled, so the setText calls
            // further down take precedence over translated text on those views.
            getTranslateFromDbItem(v);
            Bundle bundle = this.getArguments();
            String strBarcode;
            String strProdName ="";
            String strPrice ="";
            String strQty = "";
            boolean boolEdit = false;
            String strCode = "";
            // With no arguments the dialog opens as a blank new item; strBarcodeForSearch is set
            // to "" rather than null because isEmpty is called on it later.
            if (bundle == null) {
                strBarcode = "";
                strBarcodeForSearch = strBarcode;  // for search GProduct
                strCode = "";
                strProdName = "";
                strPrice = "";
                strQty = "";
                sRowID = "";
            } else {
                strBarcode = bundle.getString("barcode");
                strBarcodeForSearch = strBarcode;
                strProdName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                // When arguments are given, "code" must be present because isEmpty is called on
                // it; a non-empty code turns boolEdit on, which later skips the duplicate-code
                // check.
                strCode = bundle.getString("code");
                boolEdit = !strCode.isEmpty();  // ถ้า CODE ไม่ว่าง ยงั งั น ดว่าเป็น แก้ ไข
                sRowID = bundle.getString("prod_row");
            }

            getDialog().setTitle("Item details");
            // Touches outside the window do not close the dialog.
            getDialog().setCanceledOnTouchOutside(false);

            // ปรั บ ขนาด และ หน้ า จอ
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            // The window sizes to its content and is centred horizontally.
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            edtBarcode = v.findViewById(R.id.editBarcode);
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);
            edtCode = v.findViewById(R.id.editCode);

            llRequestGProduct = v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = v.findViewById(R.id.imageRefreshGProduct);
            // The refresh icon reruns the remote lookup for whatever barcode is typed now: it
            // shows the progress bar and a countdown starting at _Global.intGCM_Timeout, hides
            // itself, and empties name, price, qty and unit before calling RequestGProduct.
            this.imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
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
                    clearItem();
                    RequestGProduct();
                }
            });
            // These two are looked up after the listener above is attached; that is fine because
            // the listener runs later, but they must be assigned before the automatic-lookup block
            // below uses them.
            txtCountDown  = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // The automatic lookup starts only when a barcode is known and no name came with it,
            // for example arguments with barcode "885..." and pdname "". Unlike the refresh click,
            // it does not clear the fields first.
            if (strBarcodeForSearch!=null && !strBarcodeForSearch.isEmpty()){
                if (strProdName == null || strProdName.isEmpty()){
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
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strProdName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);
            final dbProduct dbprod = new dbProduct(getActivity());

            // The watchers are added after every initial setText, so the prefilled values are not
            // passed through them.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14,false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));


            // A blank barcode puts focus on the barcode field; otherwise focus goes to price, the
            // usual next entry for a scanned item.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            }
            else {
                edtPrice.requestFocus();
            }
            // When the barcode field loses focus with text in it, dbProduct.getProd(barcode, 0) is
            // tried first. A non-null cursor fills the form from that product and locks its
            // identity fields; a null cursor starts the same remote lookup as the refresh icon.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edtObject = (EditText) v;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {  // เอาข้อ มู ลสิ นค้า ที่เคยขาย ไปใส ในช่ อง อั ต โนมั ติ
                            Cursor cur = dbprod.getProd(edtObject.getText().toString().trim(), 0);
                            if (cur != null) {  // ถ้ า บาร์ โค้ ด ซ้ ำ ให้ ทำ การ auto
                                edtBarcode.setText(cur.getString(cur.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cur.getString(cur.getColumnIndex("s_gprod_name")));
                                // The price comes from the stored cost price and the quantity is
                                // set to 1.
                                edtPrice.setText(cur.getString(cur.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");
                                // Barcode, code, unit and name stay read-only for a known product,
                                // so only price and quantity can change.
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {  // ถ้า ไม่ ซ้ ำ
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

            final boolean finalBoolEdit = boolEdit;  // ค่ า ตั ว แปร  ที ใ่ ช้ ร่ ว มกั บ anonymous inner class ต้ อ ง setting เป็น final

            TextView textDialogButton = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button validates the form, and only on success does it write and
                    // close.
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strName = edtProdName.getText().toString().trim();
                    String text_price = edtPrice.getText().toString();
                    String text_qty = edtQty.getText().toString();
                    String text_edit_code = edtCode.getText().toString();
                    dbProduct productD =new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    // Both values stay 0 when parsing fails. Because they share one try block, a
                    // bad price also leaves qty at 0. Parsing follows the device locale: under
                    // en-US "1,250.50" gives 1250.5, "12abc" gives 12, and "" throws
                    // ParseException.
                    Number price = 0, qty = 0;
                    try {
                        price = NumberFormat.getNumberInstance(Locale.getDefault()).parse(text_price);
                        qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(text_qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The Number may be a Long or a Double, so it goes through toString; a Long 3
                    // becomes "3" and then 3.0.
                    double pprice = Double.parseDouble(price.toString());
                    double pqty = Double.parseDouble(qty.toString());
                    // The checks run in order: empty code, duplicate code (new items only), empty
                    // name, quantity not above 0, empty unit. The first failure shows a toast and
                    // the dialog stays open. A price of 0 passes.
                    if (text_edit_code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!finalBoolEdit && productD.CheckCode(text_edit_code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (strName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (pqty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    }  else {
                        // On success the item is written to the bill first, then recorded in the
                        // product table, and only then is the result sent to the handler.
                        dbPOSBill dbposbill = new dbPOSBill(getActivity().getApplicationContext());   //  insert เข้ าไปใน pos  ก่ อ น
                        dbposbill.AddPosItem(strBarcode, strName, 2, pqty, pprice, sUnitCode, sSelectUm, null, text_edit_code, "", sRowID);

                        String my_day = _Global.getToday().substring(0, 10);
                        dbProduct dbproduct = new dbProduct(getActivity().getApplicationContext());
                        dbproduct.insertFromBuy(strBarcode, text_edit_code, sUnitCode, sSelectUm, strName, pprice, 0);
                        // Price and qty go into the Bundle as the raw text typed by the user, not
                        // as the parsed doubles.
                        Bundle obBundle = new Bundle();
                        obBundle.putString("barcode", strBarcode);
                        obBundle.putString("pdname", strName);
                        obBundle.putString("price", text_price);
                        obBundle.putString("qty", text_qty);
                        obBundle.putString("unit", sSelectUm);
                        obBundle.putString("code", text_edit_code);
                        Message msg = new Message();
                        msg.obj = obBundle;
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // Runs on every path, including a failed check, so the helper built for
                    // CheckCode is always closed.
                    productD.close();
                }
            });

            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without writing anything.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // ผล ส า ห รั บ แก้ ไ ข ร า ย ก า ร
            if (bundle != null) {
                String strBarSearch;
                int searchBy;
                if (strBarcodeForSearch.isEmpty()) {
                    strBarSearch = strCode;
                    searchBy = 3;  // search by code
                }
                else {
                    strBarSearch = strBarcodeForSearch ;
                    searchBy = 0;  // search by barcode
                }
                dbProduct dbprodSearch = new dbProduct(ctx);
                Cursor cursor = dbprodSearch.getProd(strBarSearch, searchBy);
                if (cursor != null && cursor.getCount() > 0) {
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
         * Loads the POS_ITEM_DIALOG translation rows for the user's language. When there are none,
         * or fewer than 15, the rows are regenerated with genTextForPOSItemDialog and
         * genEmptyTextPOSItemDialog and queried again. Each row names a view id that genView fills
         * on the given view.
         */
        private void getTranslateFromDbItem(View view){
            final dbUserProfile dbuser = new dbUserProfile(ctx);
            final String myLanguage = dbuser.getMyLanguage();

            // การ translation
            String strTransActivity = "POS_ITEM_DIALOG";

            dbTranslate dbtrans = new dbTranslate(ctx);
            Cursor curActivity = dbtrans.getAllItemFromActivity(strTransActivity, myLanguage);

            if (curActivity!= null){
                curActivity.moveToFirst();
                int iRecordCount = curActivity.getCount();

                if (iRecordCount>0){
                    // A count between 1 and 14 is treated as an incomplete set, so the rows are
                    // rebuilt before use.
                    if (iRecordCount<15) {
                        dbtrans.genTextForPOSItemDialog(null);
                        dbtrans.genEmptyTextPOSItemDialog(myLanguage);
                        curActivity = dbtrans.getAllItemFromActivity(strTransActivity, myLanguage);
                        curActivity.moveToFirst();
                        iRecordCount = curActivity.getCount();
                    }

                    String strRid;
                    String strTransText;
                    String strTransType;


                    for (int i = 0; i< iRecordCount; i++){
                        int iRid;
                        strRid = curActivity.getString(curActivity.getColumnIndex("s_translate_item_r_id"));
                        strTransText = curActivity.getString(curActivity.getColumnIndex("s_translate_item_text"));
                        strTransType = curActivity.getString(curActivity.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when no view id has that name, so such rows are
                        // skipped.
                        iRid= getResources().getIdentifier(strRid, "id", ctx.getPackageName());
                        if (iRid>0){
                            dbtrans.genView(ctx, view, iRid, strTransText, strTransType, strRid, myLanguage, strTransActivity,cvTextItem.getAsString(strRid));
                        }
                        curActivity.moveToNext();
                    }

                }
                else{
                    String strRid;
                    String strTransText;
                    String strTransType;

                    dbtrans.genTextForPOSItemDialog(null);
                    dbtrans.genEmptyTextPOSItemDialog(myLanguage);
                    curActivity = dbtrans.getAllItemFromActivity(strTransActivity, myLanguage);
                    if (curActivity != null) {
                        curActivity.moveToFirst();
                        iRecordCount = curActivity.getCount();
                        for (int i = 0; i< iRecordCount; i++){
                            int iRid;
                            strRid = curActivity.getString(curActivity.getColumnIndex("s_translate_item_r_id"));
                            strTransText = curActivity.getString(curActivity.getColumnIndex("s_translate_item_text"));
                            strTransType = curActivity.getString(curActivity.getColumnIndex("s_translate_item_type"));
                            iRid= getResources().getIdentifier(strRid, "id", ctx.getPackageName());
                            if (iRid>0){
                                dbtrans.genView(ctx, view, iRid, strTransText, strTransType, strRid, myLanguage, strTransActivity,cvTextItem.getAsString(strRid));
                            }
                            curActivity.moveToNext();
                        }
                    }
                }
                // The cursor and helper are closed only when the first query returned a cursor.
                curActivity.close();
                dbtrans.close();
            }
        }


        /**
         * The views are looked up again from v and then emptied; barcode and code keep their text
         * so the lookup and later validation still have them.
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
            // The flag is reset when the fragment is destroyed.
            reqLitecall = false;
        }
    }

    /**************************************************************end item detail diaalog****************************************************************/
}
