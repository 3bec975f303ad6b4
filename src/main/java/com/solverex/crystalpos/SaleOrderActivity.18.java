/*
 * Shows a modal dialog for adding or editing one sale-order line. It fills the dialog from
 * argument strings, shows stock figures and any promotion stored in the temporary sale-order
 * table, and checks the product against the local product table. When nothing matches, it starts
 * RequestGProduct half a second later. Translated labels are loaded from dbTranslate before the
 * views are bound. On confirm it validates the fields in a fixed order, writes the line to
 * dbSOTemp and dbProduct, and posts a Bundle to the static mHandlerItemDetails. The activity must
 * therefore set ctx, mHandlerItemDetails and cvTextItem before the dialog is shown.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class SaleOrderActivity extends AppCompatActivity {
    /**
     * Shared context used by the nested dialog for database helpers, toasts and alert dialogs. It
     * is static because the dialog class is static, so it must be assigned before the dialog
     * opens.
     */
    static Context ctx;
    /**
     * Receives a Message whose obj is a Bundle with the keys barcode, pdname, price, qty, unit and
     * code once the user confirms a valid item. No message is sent on cancel or when validation
     * fails.
     */
    static Handler mHandlerItemDetails;
    boolean reqLitecall;
    /**
     * Default label texts keyed by view resource name. getTranslateFromDbItem passes them to
     * dbTranslate.genView for every translated view, so this must be non-null before the dialog is
     * created.
     */
    static ContentValues cvTextItem;

    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    ProgressBar gProdProgressBar;
    TextView txtCountDown;
    TextView txtErrorMsg;

    /**
     * Dialog fragment that edits a single line. All its configuration arrives as string arguments,
     * and its result leaves only through mHandlerItemDetails.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        EditText edtBarcode;
        EditText edtPrice;
        EditText edtProdName;
        EditText edtQty;
        EditText edtUnit;
        EditText edtCode;
        /**
         * Unit text, seeded from the "unit" argument and overwritten with the unit field's text
         * when Yes is pressed.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * Set true on view creation and false before each dismiss.
         */
        boolean boolDialogOpen=false;
        boolean reqLitecall=false;
        /**
         * Barcode used by the product lookup and by the RequestGProduct search. It is re-read from
         * the barcode field each time a search starts, so edits made after opening are used.
         */
        String strBarcodeForSearch;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;
        TextView txtOrgStockQty;
        TextView txtShopStockQty;
        TextView txtUserStockQty;
        TextView txtOrgStockUnit;
        TextView txtShopStockUnit;
        TextView txtUserStockUnit;
        ImageView imgOrgStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgUserStockStatus;
        LinearLayout llOrgStock;
        LinearLayout llShopStock;
        LinearLayout llUserStock;
        TextView txtCountDown;
        TextView txtErrorMsg;

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // Inflating first and translating right after means every label is replaced before any
            // field values are set.
            boolDialogOpen=true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_promotion, container, false);
            getTranslateFromDbItem(vFragDialog);

            final String barcode;
            final String pdname;
            final String price;
            final String qty;
            final String unit;
            final String code;
            final String promotion;
            final String stock_org_qty;
            final String stock_shop_qty;
            final String stock_user_qty;
            String stock_org_status;
            String stock_shop_status;
            String stock_user_status;
            final String stock_unit;
            String type_prod;

            final boolean isEdit;
            // Without arguments every value becomes an empty string and isEdit is false, so the
            // dialog acts as a blank new-item form and skips the product lookup at the end.
            Bundle b = getArguments();
            if(b == null) {
                barcode = "";
                pdname = "";
                price = "";
                qty = "";
                unit = "";
                code = "";
                promotion="";
                stock_org_qty="";
                stock_shop_qty ="";
                stock_user_qty="";
                stock_org_status="";
                stock_shop_status="";
                stock_user_status="";
                stock_unit="";
                type_prod="";
                isEdit = false;
            }else {
                barcode = b.getString("barcode");
                pdname = b.getString("pdname");
                price = b.getString("price");
                qty = b.getString("qty");
                unit = b.getString("unit");
                code = b.getString("code");
                promotion = b.getString("promotion");
                stock_org_qty= b.getString("stock_org_qty");
                stock_shop_qty = b.getString("stock_shop_qty");
                stock_user_qty= b.getString("stock_user_qty");
                stock_org_status= b.getString("stock_org_status");
                stock_shop_status= b.getString("stock_shop_status");
                stock_user_status= b.getString("stock_user_status");
                stock_unit= b.getString("stock_unit");
                type_prod = b.getString("type_prod");

                sSelectUm = unit;
                // A non-empty code marks an existing line. In that case the duplicate-code check
                // on Yes is skipped, so saving an item under its own code is not rejected.
                isEdit = !code.isEmpty();
            }
            strBarcodeForSearch = barcode;

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            // Both sizes are set to WRAP_CONTENT and the dialog is centred horizontally, so its
            // size follows the inflated layout.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);

            //Stock Screen
            txtOrgStockQty=vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty=vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty=vFragDialog.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit=vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit=vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit=vFragDialog.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus = vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus = vFragDialog.findViewById(R.id.imgQtyCuaccStatus);
            llOrgStock =vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock =vFragDialog.findViewById(R.id.llShopStock);
            llUserStock =vFragDialog.findViewById(R.id.llUserStock);

            //Check Users Team
            dbCookies dbCoo = new dbCookies(ctx);
            // Team users cannot change the price. A promotion line below also disables it,
            // independent of this check.
            boolean isTeam = dbCoo.IsTeam();
            if(isTeam){
                edtPrice.setEnabled(false);
            }

            //Product request views
            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct=vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct=vFragDialog.findViewById(R.id.llRequestGProduct);

            // txtCountDown and txtErrorMsg are looked up a few lines below. This listener only
            // reads them when clicked, which happens after onCreateView has finished. The click
            // shows the progress bar, a countdown starting at _Global.intGCM_Timeout and a
            // "Searching..." message, then hides the refresh icon before calling RequestGProduct.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    RequestGProduct();
                }
            });

            txtCountDown=vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg=vFragDialog.findViewById(R.id.textErrorMsg);


            edtBarcode.setText(barcode);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);

            edtProdName.setText(pdname);
            edtPrice.setText(price);
            edtQty.setText(qty);

            txtOrgStockQty.setText(stock_org_qty);
            txtShopStockQty.setText(stock_shop_qty);
            txtUserStockQty.setText(stock_user_qty);

            txtOrgStockUnit.setText(stock_unit);
            txtShopStockUnit.setText(stock_unit);
            txtUserStockUnit.setText(stock_unit);

            //Show stock status icons
            if(stock_org_status==null){
                stock_org_status="";
            }
            if(stock_shop_status==null){
                stock_shop_status="";
            }
            if(stock_user_status==null){
                stock_user_status="";
            }
            if(!stock_org_status.isEmpty()){
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if(!stock_user_status.isEmpty()){
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }
            if(!stock_shop_status.isEmpty()){
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }
            //Hide Some Stock Section
            if(type_prod==null){
                type_prod="";

            }
            // Product type "3", or no type at all, hides all three stock rows. Any other type
            // keeps them visible.
            if(type_prod.equalsIgnoreCase("3")||type_prod.isEmpty()){
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            //Promotion details
            dbSOTemp dbSOT = new dbSOTemp(ctx);
            // Promotion data comes from the temporary sale-order row with this code, not from the
            // arguments. When no row exists, the promotion section keeps whatever visibility the
            // layout gives it.
            Cursor c = dbSOT.getItemsByCode(code);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    double sum_discount_number = c.getDouble(c.getColumnIndex("s_promotion_item_sum_discount_number"));
                    double price_number = c.getDouble(c.getColumnIndex("s_so_item_price"));
                    double qty_number = c.getDouble(c.getColumnIndex("s_so_item_qty"));
                    String m_prod_sale_code = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                    String m_prod_free_code = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_code"));
                    String sum_step = c.getString(c.getColumnIndex("s_promotion_item_sum_step"));
                    final LinearLayout llPromotion = (LinearLayout) vFragDialog.findViewById(R.id.llPromotion);
                    final LinearLayout llProCal = (LinearLayout) vFragDialog.findViewById(R.id.llProCal);
                    final LinearLayout llFree = (LinearLayout) vFragDialog.findViewById(R.id.llFree);
                    TextView txtDiscount = (TextView) vFragDialog.findViewById(R.id.txtDiscount);
                    TextView txtFree = (TextView) vFragDialog.findViewById(R.id.txtFree);
                    TextView txtTotal = (TextView) vFragDialog.findViewById(R.id.txtTotal);
                    // Line total is price times quantity from the stored row. For example, 25.5 ×
                    // 4 = 102, which is then formatted through CsgProviderHelper.Format with 2.
                    double total = price_number*qty_number;
                    txtTotal.setText(CsgProviderHelper.Format(2,total));
                    // Only promotion "1" shows the promotion block and locks the price, with focus
                    // moved to quantity. Any other value hides the block.
                    if (promotion.equalsIgnoreCase("1")) {
                        edtQty.requestFocus();
                        llPromotion.setVisibility(View.VISIBLE);
                        edtPrice.setEnabled(false);
                        txtDiscount.setText(CsgProviderHelper.Format(2,sum_discount_number));

                        // Sale codes and calculation steps are parallel comma-separated lists
                        // matched by position. For example, codes "A,B" with steps "s1" give two
                        // rows: A opens an alert showing s1, and B has no step, so it is drawn
                        // black with no click action.
                        String sItem[] = m_prod_sale_code.split(",");
                        if(sum_step==null){
                            sum_step="";
                        }
                        String sStep[] = sum_step.split(",");

                        for (int i=0;i<sItem.length;i++) {
                            RelativeLayout vPromotion = (RelativeLayout) inflater.inflate(R.layout.promotion_item_step_calculate, llProCal, false);
                            TextView txtSaleDiscount = (TextView) vPromotion.findViewById(R.id.txtSaleDiscount);
                            txtSaleDiscount.setText(sItem[i]);
                            if(sStep.length>i) {
                                // The step is copied into a final local so that each row's click
                                // listener keeps its own text.
                                final String sStepi = sStep[i];
                                txtSaleDiscount.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                                        alertDialog.setPositiveButton("ปิด", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        // The key listener returns true for every key, so all keys
                                        // are consumed while the alert is open. Only Back
                                        // dismisses it.
                                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                                 KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {

                                                    arg0.dismiss();
                                                }
                                                return true;
                                            }
                                        });
                                        alertDialog.setTitle("การคำนวณ");
                                        alertDialog.setMessage(sStepi);
                                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface arg0) {
                                                arg0.dismiss();
                                            }
                                        });
                                        AlertDialog al = alertDialog.create();
                                        al.show();
                                    }
                                });
                            } else {
                                txtSaleDiscount.setTextColor(Color.BLACK);
                            }
                            llProCal.addView(vPromotion);
                        }
                        if(m_prod_free_code==null){
                            m_prod_free_code="";
                        }
                        if (m_prod_free_code.isEmpty()) {
                            llFree.setVisibility(View.GONE);
                        } else {
                            // Free-item codes are shown one per line. For example, "X,Y" is
                            // displayed as X and Y on separate lines; an empty or null list hides
                            // the free section.
                            m_prod_free_code = m_prod_free_code.replace(",", "\n");
                            txtFree.setText(m_prod_free_code);
                        }
                    } else {
                        llPromotion.setVisibility(View.GONE);
                    }
                }
                // The cursor is closed whether or not it had rows. dbSOT itself is not closed
                // here.
                c.close();
            }

            dbProduct dbPro = new dbProduct(getActivity());
            //Barcode
            TextWatcher tWBarcode = new TextWatcher_Code(edtBarcode,14,false);
            edtBarcode.addTextChangedListener(tWBarcode);
            //Price
            TextWatcher tWPrice = new TextWatcher_Number(edtPrice,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null);
            edtPrice.addTextChangedListener(tWPrice);
            //Qty
            TextWatcher tWQty = new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null);
            edtQty.addTextChangedListener(tWQty);
            //Set Focus
            if(barcode.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            TextView textYes = vFragDialog.findViewById(R.id.textDialogButtonYes);
            textYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String barcode = edtBarcode.getText().toString().trim();
                    String pdname = edtProdName.getText().toString().trim();
                    String price = edtPrice.getText().toString();
                    String qty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String code = edtCode.getText().toString();
                    dbProduct dbProd = new dbProduct(ctx);
                    Number parsed_price = 0;
                    Number parsed_qty = 0;
                    try {
                        // Price and quantity are parsed with the device locale's number format, so
                        // grouping separators are accepted. If parsing throws, both values that
                        // were not yet parsed stay 0. A quantity of 0 then fails the "more than 0"
                        // check, while a price of 0 is allowed.
                        parsed_price = NumberFormat.getNumberInstance(Locale.getDefault()).parse(price);
                        parsed_qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The parsed Number is converted to text and back to a double, so a Long
                    // result such as 5 becomes 5.0.
                    double dprice = Double.parseDouble(parsed_price.toString());
                    double dqty = Double.parseDouble(parsed_qty.toString());
                    // Checks run in this order: code present, code not a duplicate (new items
                    // only), name present, quantity above zero, unit present. Only the first
                    // failure is reported, and focus moves to its field.
                    if(code.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }else if (!isEdit && dbProd.CheckCode(code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }else if(pdname.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    }else if(dqty<=0){
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }else if(sSelectUm.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }else {
                        dbSOTemp dbTmp = new dbSOTemp(getActivity().getApplicationContext());
                        // Adds the line to the temporary sale order with the fixed value 2, the
                        // parsed quantity and price, sUnitCode and the unit text. The product
                        // table then gets the same item through insertFromSale with 0.0 as its
                        // last value.
                        dbTmp.AddPosItem(barcode, pdname, 2, dqty, dprice, sUnitCode, sSelectUm,null,code);

                        String today = _Global.getToday().substring(0, 10);
                        dbProduct dbProd2 = new dbProduct(getActivity().getApplicationContext());
                        dbProd2.insertFromSale(barcode, code, sUnitCode, sSelectUm, pdname, dprice, 0.0);
                        // Price and quantity are sent as the text the user typed, not the parsed
                        // numbers. The receiver gets locale-formatted strings.
                        Bundle b = new Bundle();
                        b.putString("barcode", barcode);
                        b.putString("pdname", pdname);
                        b.putString("price", price);
                        b.putString("qty", qty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", code);
                        Message msg = new Message();
                        msg.obj = b;
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen=false;
                        dismiss();
                    }
                    // dbProd is closed after every Yes tap, including the ones that fail
                    // validation.
                    dbProd.close();
                }
            });

            TextView textNo = vFragDialog.findViewById(R.id.textDialogButtonNo);
            // Cancel only dismisses. Nothing is written and no message is sent to the handler.
            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            // The lookup runs only when arguments were supplied. With an empty barcode it searches
            // by code in mode 3, otherwise by barcode in mode 0.
            if(b!=null){
                dbProduct dbProd = new dbProduct(ctx);
                String sCodeBarCode = strBarcodeForSearch;
                int iMode=0;
                if(sCodeBarCode.isEmpty()){
                    sCodeBarCode = code;
                    iMode=3;
                }
                //Search Item in POS before Request Count Stock
                Cursor cProd= dbProd.getProd(sCodeBarCode,iMode);
                if (cProd != null) {
                    // Any matching row locks barcode, code, unit and name, so only price and
                    // quantity stay editable.
                    if (cProd.getCount() > 0) {
                        //Known product: lock its identifying fields
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                    } else {
                        strBarcodeForSearch=edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // When the product is missing, or the query returns no cursor, the same
                        // searching UI as the refresh icon is shown. RequestGProduct is then
                        // posted 500 ms later on the current thread's looper, after this view has
                        // been returned.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    cProd.close();
                }else{
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);
                }
            }
            return vFragDialog;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Only the dialog's own reqLitecall is reset. The activity field with the same name is
            // untouched.
            reqLitecall=false;
        }
        /**
         * Applies translated texts for screen "POS_ITEM_DIALOG" in the user's language. Each row's
         * r_id is resolved to a view id in this package, and rows whose name matches no view id
         * are skipped.
         */
        private void getTranslateFromDbItem(View v) {
            String myLanguage = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTrl = new dbTranslate(ctx);
            Cursor c = dbTrl.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
            //Load text
            if (c != null) {
                c.moveToFirst();
                int count = c.getCount();
                if (count > 0) {
                    // Between one and three rows counts as incomplete. The texts are regenerated
                    // and re-queried before the loop, and an empty result takes the same
                    // regenerate path in the else branch.
                    if (count < 4) {
                        dbTrl.genTextForPOSItemDialog(null);
                        dbTrl.genEmptyTextPOSItemDialog(myLanguage);
                        c = dbTrl.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
                        c.moveToFirst();
                        count = c.getCount();
                    }
                    for (int i = 0; i < count; i++) {
                        String r_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String text = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String type = c.getString(c.getColumnIndex("s_translate_item_type"));
                        int view_id = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                        if (view_id > 0) {
                            // Each view gets the stored text and type, plus the default from
                            // cvTextItem for the same r_id.
                            dbTrl.genView(ctx, v, view_id, text, type, r_id, myLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(r_id));
                        }
                        c.moveToNext();
                    }
                } else {
                    dbTrl.genTextForPOSItemDialog(null);
                    dbTrl.genEmptyTextPOSItemDialog(myLanguage);
                    c = dbTrl.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);

                    if (c != null) {
                        c.moveToFirst();
                        count = c.getCount();
                        for (int i = 0; i < count; i++) {
                            String r_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                            String text = c.getString(c.getColumnIndex("s_translate_item_text"));
                            String type = c.getString(c.getColumnIndex("s_translate_item_type"));
                            int view_id = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                            if (view_id > 0) {
                                dbTrl.genView(ctx, v, view_id, text, type, r_id, myLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(r_id));
                            }
                            c.moveToNext();
                        }
                    }
                }
                // The final cursor is closed along with dbTrl. When the first query returns null,
                // no translation happens and dbTrl is never closed.
                c.close();
                dbTrl.close();
            }
        }

    }

}
