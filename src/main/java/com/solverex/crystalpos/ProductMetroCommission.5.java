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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class ProductMetroCommission extends AppCompatActivity {

    static Context ctx;
    @SuppressLint("HandlerLeak")
    static Handler mHandlerItemDetails;

    public static class ItemDetailsDialog extends myDialogFragment {
        static ContentValues cvTextItem;
        EditText edtBarcode, edtCode, edtPrice, edtQty, edtUnit, edtDes, edtProdName;
        TextView  txtErrorMsg, txtCountDown;
        View v;
        String strBarcodeForSearch, sSelectUm = "",  sUnitCode = "";
        ProgressBar gProdProgressBar;
        boolean boolDialogOpen = false;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct;

        String strQuestForGProduct = null;

        TextView txtOrgStockQty, txtShopStockQty, txtUserStockQty,  txtOrgStockUnit, txtShopStockUnit, txtUserStockUnit;
        ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus;

        LinearLayout llOrgStock, llShopStock, llUserStock;


        boolean reqLitecall = false;
        /**
         * type and style are stored in static fields, not on the instance, so they apply to every
         * dialog created after this call.
         */
        static ItemDetailsDialog newInstance(int type, int style, Bundle arg) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = type;
            iTheme = style;

            f.setArguments(arg);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // The global intPageProduct picks the layout. Page 5 uses the SCN layout, buy-type
            // pages use the plain detail layout, pages 0 and 2 use the POS layout, and any other
            // value falls back to the sale layout. Every layout must contain all the ids looked up
            // below.
            if (CrystalPosConstants.intPageProduct == 5) {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
            } else if (CrystalPosConstants.intPageProduct == 1 || CrystalPosConstants.intPageProduct == 6 || CrystalPosConstants.intPageProduct == 8 || CrystalPosConstants.intPageProduct == 10 || CrystalPosConstants.intPageProduct == 11 || CrystalPosConstants.intPageProduct == 12 || CrystalPosConstants.intPageProduct == 15 || CrystalPosConstants.intPageProduct == 20 || CrystalPosConstants.intPageProduct == 21) {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            } else if (CrystalPosConstants.intPageProduct == 0 || CrystalPosConstants.intPageProduct == 2) {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_pos, container, false);
            } else {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            }

            boolDialogOpen = true;

            Bundle bundle = this.getArguments();
            String sPriceV = "", sQtyV = "", sNameV = "", sTypeProd = "", sCodeV = "", sDes = "";
            String sOrgStockQ = "", sShopStockQ = "", sUserStockQ = "", sOrgStockStatus = "", sShopStockStatus = "", sUserStockStatus = "", sStockUnit ="";

            // With no arguments, only the barcode is set to empty. The other fields keep their ""
            // defaults.
            if (bundle == null) {
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = bundle.getString("barcode");
                sNameV = bundle.getString("pdname");
                sPriceV = bundle.getString("price");
                sQtyV = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                sCodeV   = bundle.getString("code");
                sDes     = bundle.getString("description");

                sOrgStockQ = bundle.getString("stock_org_qty");
                sShopStockQ = bundle.getString("stock_shop_qty");
                sUserStockQ = bundle.getString("stock_user_qty");
                sOrgStockStatus = bundle.getString("stock_org_status");
                sShopStockStatus = bundle.getString("stock_shop_status");
                sUserStockStatus = bundle.getString("stock_user_status");
                sStockUnit = bundle.getString("stock_unit");

                sTypeProd = bundle.getString("type_prod");

            }

            // The dialog can only be closed by the Yes or No buttons. The window wraps its content
            // and is centred horizontally.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams vlp = getDialog().getWindow().getAttributes();
            vlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vlp.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(vlp);
            //find dialog item
            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);
            edtDes = (EditText) v.findViewById(R.id.editTextDes);

            txtOrgStockQty =  (TextView) v.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty =  (TextView) v.findViewById(R.id.txtShopStockQty);
            txtUserStockQty =  (TextView) v.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit =  (TextView) v.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit =  (TextView) v.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit =  (TextView) v.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus =  (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus =  (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = v.findViewById(R.id.llOrgStock);
            llShopStock = v.findViewById(R.id.llShopStock);
            llUserStock = v.findViewById(R.id.llUserStock);
           getTranslateFromDb(v);

            // Barcode, code, name and unit are read-only, so only price and quantity come from
            // user input. The description remains editable.
            edtBarcode.setEnabled(false);
            edtCode.setEnabled(false);
            edtProdName.setEnabled(false);
            edtPrice.setEnabled(true);
            edtQty.setEnabled(true);
            edtUnit.setEnabled(false);
            // Setting IME_ACTION_DONE makes the keyboard show Done on quantity, the last field
            // entered.
            edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);


            llRequestGProduct = v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = v.findViewById(R.id.imageRefreshGProduct);
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg =  v.findViewById(R.id.textErrorMsg);



            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(sCodeV);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sNameV);
            edtPrice.setText(sPriceV);
            edtQty.setText(sQtyV);
            edtDes.setText(sDes);

            txtOrgStockQty.setText(sOrgStockQ);
            txtShopStockQty.setText(sShopStockQ);
            txtUserStockQty.setText(sUserStockQ);

            txtOrgStockUnit.setText(sStockUnit);
            txtShopStockUnit.setText(sStockUnit);
            txtUserStockUnit.setText(sStockUnit);

            // Missing statuses become "" so that isEmpty() can decide icon visibility. The icons
            // show only when a status string is present.
            if(sOrgStockStatus==null){
                sOrgStockStatus = "";
            }

            if(sShopStockStatus==null){
                sShopStockStatus = "";
            }

            if(sUserStockStatus==null){
                sUserStockStatus = "";
            }

            if(!sOrgStockStatus.isEmpty()){
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }

            if(!sUserStockStatus.isEmpty()){
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }

            if(!sShopStockStatus.isEmpty()){
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            // A null product type is treated as empty, and both empty and type "3" hide all three
            // stock rows.
            if(sTypeProd ==null){
                sTypeProd = "";
            }

            // equalsIgnoreCase makes no difference for "3"; the effect is a plain string
            // comparison.
            if(sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()){
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            // input format watchers
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            // Price and quantity are limited to the configured numbers of digits before and after
            // the decimal point. The barcode is limited to 14 characters.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));

            //select btn
            TextView buttonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBarcodeSend = edtBarcode.getText().toString().trim();
                    String sNameSend = edtProdName.getText().toString().trim();
                    String sPriceSend = edtPrice.getText().toString();
                    String sQtySend = edtQty.getText().toString();
                    String sCodeSend  = edtCode.getText().toString();
                    String sDesSend  = edtDes.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    double getPriceV = 0, getQtyV = 0;

                    try {
                        // If either text fails to parse, the exception is only logged and the
                        // value that failed, plus any after it, stays 0, so the save below still
                        // runs with a price or quantity of 0.
                        getPriceV = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPriceSend).doubleValue();
                        // The quantity is parsed only after the price succeeds, so a bad price
                        // leaves the quantity at 0 even when its own text is valid.
                        getQtyV = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQtySend).doubleValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // insert new product in db
                    double price = Double.parseDouble(String.valueOf(getPriceV));
                    double qty = Double.parseDouble(String.valueOf(getQtyV));
                    dbProduct dbp = new dbProduct(ctx);

                    if (CrystalPosConstants.intPageProduct == 1 || CrystalPosConstants.intPageProduct == 6 || CrystalPosConstants.intPageProduct == 15 || CrystalPosConstants.intPageProduct == 20 || CrystalPosConstants.intPageProduct == 21) {
                        // Buy pages (1, 6, 15, 20, 21) write through insertFromBuy and every other
                        // page writes through insertFromSale. The unit fills both unit arguments,
                        // and 0.0 is passed in place of the parsed quantity.
                        dbp.insertFromBuy(sBarcodeSend, sCodeSend, sSelectUm, sSelectUm, sNameSend, price, 0.0);
                    } else {
                        dbp.insertFromSale(sBarcodeSend, sCodeSend, sSelectUm, sSelectUm, sNameSend, price, 0.0);
                    }
                    dbp.close();

                    Bundle bundle = new Bundle();
                    // The bundle carries the raw field text for price and quantity, not the parsed
                    // numbers, so the handler receives the text in the user's locale format.
                    bundle.putString("barcode", sBarcodeSend);
                    bundle.putString("code", sCodeSend);
                    bundle.putString("pdname", sNameSend);
                    bundle.putString("price", sPriceSend);
                    bundle.putString("qty", sQtySend);
                    bundle.putString("unit", sSelectUm);
                    bundle.putString("description", sDesSend);
                    Message msg = new Message();
                    msg.obj = bundle;
                    // mHandlerItemDetails is static and is used without a null check, so the
                    // owning screen must set it before this dialog is confirmed.
                    mHandlerItemDetails.sendMessage(msg);

                    // Unlike the No button, this path leaves boolDialogOpen set to true when it
                    // dismisses.
                    dismiss();
                }
            });

            //no btn
            TextView buttonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed without saving or sending anything to the handler.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Builds the default label texts keyed by view resource name. These texts are passed to
         * genView alongside the stored translation. Page 5 differs only in the price label.
         */
        private void setCvTextDefault() {
            cvTextItem = new ContentValues();
            if (CrystalPosConstants.intPageProduct == 5) {
                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ยอดลดหนี้");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");
            } else {
                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ราคาสินค้า");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");
            }
        }

        /**
         * Labels the dialog's views from the translation table for the user's language. This must
         * run after v is inflated, because genView looks up views inside it.
         */
        private void getTranslateFromDb(View v) {

            setCvTextDefault();
            dbUserProfile db = new dbUserProfile(ctx);
            String language = db.getMyLanguage(), activityName = "";
            if (CrystalPosConstants.intPageProduct == 5) {
                activityName = "PRODUCT_ITEM_DIALOG_SCN";
            } else {
                activityName = "PRODUCT_ITEM_DIALOG";
            }
            dbTranslate dbTranslate = new dbTranslate(ctx);
            Cursor cr = dbTranslate.getAllItemFromActivity(activityName, language);
            if (cr != null) {
                cr.moveToFirst();
                int crCount = cr.getCount();
                if (crCount > 0) {
                    // Fewer than 4 rows counts as an incomplete label set. The texts for this
                    // dialog are generated again and the cursor is re-queried before the views are
                    // labelled.
                    if (crCount < 4) {
                        if (CrystalPosConstants.intPageProduct == 5) {
                            // Page 5 has its own label set (the SCN variant), matched to the
                            // activityName chosen above.
                            dbTranslate.genTextForSCNItemDialog(null);
                            dbTranslate.genEmptyTextSCNItemDialog(language);
                        } else {
                            dbTranslate.genTextForItemDialog(null);
                            dbTranslate.genEmptyTextItemDialog(language);
                        }
                        cr = dbTranslate.getAllItemFromActivity(activityName, language);
                        cr.moveToFirst();
                        crCount = cr.getCount();
                    }

                    // Each row names a view id by its resource name. Rows whose name does not
                    // resolve to an id in this package return 0 and are skipped.
                    for (int i = 0; i < crCount; i++) {
                        String viewName = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                        String viewText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                        String viewType = cr.getString(cr.getColumnIndex("s_translate_item_type"));
                        @SuppressLint("DiscouragedApi") int viewId = getResources().getIdentifier(viewName, "id", ctx.getPackageName());
                        if (viewId > 0) {
                            // The last argument is the default text from cvTextItem for the same
                            // view name, or null when no default is defined for it.
                            dbTranslate.genView(ctx, v, viewId, viewText, viewType, viewName, language, activityName, cvTextItem.getAsString(viewName));
                        }
                        cr.moveToNext();
                    }
                } else {
                    // When no rows exist, labels are generated and the query runs again. If that
                    // second query still returns no rows, the views keep their layout text.
                    if (CrystalPosConstants.intPageProduct == 5) {
                        dbTranslate.genTextForSCNItemDialog(null);
                        dbTranslate.genEmptyTextItemDialog(language);
                    } else {
                        dbTranslate.genTextForSCNItemDialog(null);
                        dbTranslate.genEmptyTextItemDialog(language);
                    }

                    cr = dbTranslate.getAllItemFromActivity(activityName, language);
                    if (cr != null) {
                        cr.moveToFirst();
                        crCount = cr.getCount();
                        for (int i = 0; i < crCount; i++) {
                            String viewName = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                            String viewText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                            String viewType = cr.getString(cr.getColumnIndex("s_translate_item_type"));
                            @SuppressLint("DiscouragedApi") int viewId = getResources().getIdentifier(viewName, "id", ctx.getPackageName());
                            if (viewId > 0) {
                                dbTranslate.genView(ctx, v, viewId, viewText, viewType, viewName, language, activityName, cvTextItem.getAsString(viewName));
                            }
                            cr.moveToNext();
                        }
                    }
                }
                // The cursor and dbTranslate are closed only inside the non-null branch. The
                // dbUserProfile opened above is not closed here.
                cr.close();
                dbTranslate.close();
            }
        }

        /**
         * Fields are looked up again from v, so this works only after onCreateView has run. The
         * barcode, code and description fields are left unchanged.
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
    }

    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {

        public ArrayList<modelProductXSact> items;
        private int itemLayout;

        DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            // One adapter-wide listener handles clicks for every row view.
            view.setOnClickListener(this);
            return new ViewHolder(view);
        }

        /**
         * Clears the shared list in place before it is reloaded, so the adapter and the list
         * loader must hold the same ArrayList.
         */
        void refreshAllProduct() {
            items.clear();
            GetDataFromLocalStorage(); // get all product from local to list
        }
    }
}
