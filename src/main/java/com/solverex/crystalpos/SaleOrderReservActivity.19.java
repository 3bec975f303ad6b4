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

public class SaleOrderReservActivity extends AppCompatActivity {

    ImageView imgRefreshGProduct;
    TextView txtCountDown, txtErrorMsg;
    boolean reqLitecall;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;

    static Context ctx;
    static ContentValues cvTextItem;
    static Handler mHandlerItemDetails;

    // Item-details dialog: shows product and promotion data, validates input and sends the result back.
    public static class ItemDetailsDialog extends myDialogFragment {

        String strBarcodeForSearch;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        String sSelectUm = "", sUnitCode = "";
        boolean boolDialogOpen = false, reqLitecall = false;
        ImageView imgRefreshGProduct;
        TextView txtCountDown, txtErrorMsg;
        View vFragDialog;

        static ItemDetailsDialog newInstance(int num, int theme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            // These assignments go to fields shared by every ItemDetailsDialog, not to f, so the
            // style and theme from the latest newInstance call apply to any instance created
            // afterwards.
            iStyle = num;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_promotion, container, false);

            //Translate languages.
            getTranslateFromDbItem(vFragDialog);

            Bundle bnd = getArguments();
            String promotion = "", code = "", mMox = "", mPrice = "", mQty = "";

            boolean bIsEdit;
            if (bnd == null) {
                bIsEdit = false;
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = bnd.getString("barcode");
                mMox = bnd.getString("pdname");
                mPrice = bnd.getString("price");
                mQty = bnd.getString("qty");
                sSelectUm = bnd.getString("unit");
                code = bnd.getString("code");
                promotion = bnd.getString("promotion");
                // Edit mode means the arguments carry a non-empty code. In edit mode the
                // duplicate-code check on confirm is skipped, so an existing item can be saved
                // under its own code.
                if (!code.isEmpty()) bIsEdit = true;
                else bIsEdit = false;
            }
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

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
            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = vFragDialog.findViewById(R.id.llRequestGProduct);

            // This listener uses txtCountDown and txtErrorMsg, which are only assigned further
            // down. That works only because a click cannot arrive before onCreateView has
            // returned.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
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
                    RequestGProduct();
                }
            });
            txtCountDown = vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(mMox);
            edtPrice.setText(mPrice);
            edtQty.setText(mQty);

            // The promotion panel is filled from the temporary sale-order row with the same code.
            // When there is no row, the panel keeps its layout default.
            dbSOTemp c = new dbSOTemp(ctx);
            Cursor cur_prom = c.getItemsByCode(code);
            if (cur_prom != null) {
                if (cur_prom.getCount() > 0) {
                    cur_prom.moveToFirst();
                    double sum_discount = cur_prom.getDouble(cur_prom.getColumnIndex("s_promotion_item_sum_discount_number"));
                    double price = cur_prom.getDouble(cur_prom.getColumnIndex("s_so_item_price"));
                    double qty = cur_prom.getDouble(cur_prom.getColumnIndex("s_so_item_qty"));
                    String sum_code = cur_prom.getString(cur_prom.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                    String sum_free_code = cur_prom.getString(cur_prom.getColumnIndex("s_promotion_item_m_prod_free_code"));
                    String sum_step = cur_prom.getString(cur_prom.getColumnIndex("s_promotion_item_sum_step"));

                    LinearLayout ll_promotion = vFragDialog.findViewById(R.id.llPromotion),
                            ll_pro_cal = vFragDialog.findViewById(R.id.llProCal),
                            ll_free = vFragDialog.findViewById(R.id.llFree);

                    TextView txtDiscount = vFragDialog.findViewById(R.id.txtDiscount),
                            txtFree = vFragDialog.findViewById(R.id.txtFree),
                            txtTotal = vFragDialog.findViewById(R.id.txtTotal);
                    // The line total is unit price times quantity, shown with 2 decimals. For
                    // example, 12.5 × 4 gives 50.00. It comes from the stored row, not from the
                    // edit fields.
                    txtTotal.setText(CsgProviderHelper.Format(2, price * qty));
                    if (promotion.equalsIgnoreCase("1")) {
                        edtQty.requestFocus();
                        ll_promotion.setVisibility(View.VISIBLE);
                        edtPrice.setEnabled(false);
                        txtDiscount.setText(CsgProviderHelper.Format(2, sum_discount));
                        // Sale codes and calculation steps are parallel comma lists, matched by
                        // position. With codes "A,B" and steps "s1", A opens "s1" and B has no
                        // step.
                        String[] c_str = sum_code.split(",");
                        // A null step list is treated as empty, so every code shows without a
                        // step.
                        if (sum_step == null) sum_step = "";
                        String[] C_str2 = sum_step.split(",");
                        for (int i = 0; i < c_str.length; i++) {
                            final RelativeLayout llc = (RelativeLayout) inflater.inflate(R.layout.promotion_item_step_calculate, ll_pro_cal, false);
                            final TextView tv = llc.findViewById(R.id.txtSaleDiscount);
                            tv.setText(c_str[i]);

                            // Clicking a sale code shows its calculation step, when one exists.
                            if (C_str2.length > i) {
                                final String tmp = C_str2[i];
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialog.Builder b = new AlertDialog.Builder(SaleOrderReservActivity.ctx);
                                        b.setPositiveButton("ปิด", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        // The listener returns true for every key, so no key
                                        // reaches the dialog's default handling. Back is handled
                                        // here by dismissing.
                                        b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    dialog.dismiss();
                                                }
                                                return true;
                                            }
                                        });
                                        b.setTitle("การคำนวณ");
                                        b.setMessage(tmp);
                                        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                        b.create().show();
                                    }
                                });
                            } else tv.setTextColor(Color.BLACK);
                            ll_pro_cal.addView(llc);
                        }
                        if (sum_free_code == null) sum_free_code = "";
                        if (sum_free_code.isEmpty()) {
                            ll_free.setVisibility(View.GONE);
                        } else {
                            // Free-item codes are shown one per line.
                            txtFree.setText(sum_free_code.replace(",", "\n"));
                        }
                    } else {
                        ll_promotion.setVisibility(View.GONE);
                    }

                }
                cur_prom.close();
            }

            dbProduct dp = new dbProduct(getActivity());
            // The barcode field uses TextWatcher_Code with 14 as its limit.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));

            // Price and quantity use the same digit limits: the front and decimal digit counts for
            // prices.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // Focus goes to the barcode when none was passed in, and to the price when one was.
            if (strBarcodeForSearch.isEmpty()) edtBarcode.requestFocus();
            else {
                edtPrice.requestFocus();
            }

            final boolean finalBIsEdit = bIsEdit;
            TextView txtDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String _NumberBarcode = edtBarcode.getText().toString().trim();
                    String _ProductName = edtProdName.getText().toString().trim();
                    String _Price = edtPrice.getText().toString();
                    String _Qty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String _code = edtCode.getText().toString();

                    dbProduct dp = new dbProduct(ctx);

                    // Both values start at 0. If parsing fails, the value stays 0, so a bad
                    // quantity is rejected below as not more than 0, and a bad price is saved as
                    // 0.
                    Number num_price = 0, p_qty = 0;
                    try {
                        // Parsing uses the device locale. For example, "1,234.5" under an English
                        // locale gives 1234.5, because the comma is read as grouping.
                        num_price = NumberFormat.getNumberInstance(Locale.getDefault()).parse(_Price);
                        p_qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(_Qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    double Dprice = Double.parseDouble(num_price.toString());
                    double Dqty = Double.parseDouble(p_qty.toString());

                    // The checks run in order, and only the first failure is reported. Its field
                    // gets focus and the dialog stays open.
                    if (_code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalBIsEdit && dp.CheckCode(_code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (_ProductName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (Dqty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        dbSOTemp p = new dbSOTemp(getActivity().getApplicationContext());
                        // The sale line is written first, then the product record. Both use
                        // sUnitCode, which this dialog never sets, so it stays "".
                        p.AddPosItem(_NumberBarcode, _ProductName, 2, Dqty, Dprice, sUnitCode, sSelectUm, null, _code);

                        String Date = _Global.getToday().substring(0, 10);

                        // Add Product
                        dbProduct d = new dbProduct(getActivity().getApplicationContext());
                        d.insertFromSale(_NumberBarcode, _code, sUnitCode, sSelectUm, _ProductName, Dprice, 0.0);

                        // The caller gets back the raw text of price and quantity, not the parsed
                        // numbers. The "promotion" key is not included.
                        Bundle b = new Bundle();
                        b.putString("barcode", _NumberBarcode);
                        b.putString("pdname", _ProductName);
                        b.putString("price", _Price);
                        b.putString("qty", _Qty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", _code);
                        Message msg = new Message();
                        msg.obj = b;
                        // The message goes to the activity's shared static handler. It must be set
                        // before this dialog confirms.
                        mHandlerItemDetails.sendMessage(msg);

                        // The open flag is cleared before dismissing, on both confirm and cancel.
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // The product helper is closed whether validation passed or not.
                    dp.close();
                }
            });

            TextView txtDialogButtonNo = vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // A lookup only runs when arguments were passed. Without a barcode it searches by code
            // using mode 3; otherwise it searches by barcode using mode 0.
            if (bnd != null) {
                Cursor C;
                if (strBarcodeForSearch.isEmpty()) {
                    C = new dbProduct(ctx).getProd(code, 3);
                } else {
                    C = new dbProduct(ctx).getProd(strBarcodeForSearch, 0);
                }
                if (C != null) {
                    // A known product locks its identity fields, leaving only price, quantity and
                    // promotion editable.
                    if (C.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                    } else {
                        // Not in the local product table: start the product lookup.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();

                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // The request is delayed 500 ms, so it starts after the view has been
                        // returned and attached.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    C.close();
                } else {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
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
            // Clearing this flag on destroy keeps the lookup state of a closed dialog from
            // carrying over.
            reqLitecall = false;
        }

        /**
         * Applies translated texts for the "POS_ITEM_DIALOG" screen in the user's language to the
         * views in this dialog.
         */
        private void getTranslateFromDbItem(View view) {
            dbUserProfile dbUProfile = new dbUserProfile(ctx);
            String myLanguage = dbUProfile.getMyLanguage();
            dbTranslate translate = new dbTranslate(ctx);
            Cursor cur = translate.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
            if (cur != null) {
                cur.moveToFirst();
                int count = cur.getCount();
                if (count > 0) {

                    // Fewer than 4 rows is treated as an incomplete set. The texts are regenerated
                    // and read again before they are applied.
                    if (count < 4) {
                        translate.genTextForPOSItemDialog(null);
                        translate.genEmptyTextPOSItemDialog(myLanguage);
                        cur = translate.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
                        cur.moveToFirst();
                        count = cur.getCount();
                    }

                    for (int i = 0; i < count; i++) {
                        String _id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String _text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String _type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when no view id has that name, so rows for
                        // unknown ids are skipped.
                        int _genId = getResources().getIdentifier(_id, "id", ctx.getPackageName());
                        if (_genId > 0) {
                            // cvTextItem supplies the default text for each id, so it must be
                            // filled before the dialog is created.
                            translate.genView(ctx, view,
                                    _genId, _text, _type, _id, myLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(_id));
                        }
                        cur.moveToNext();
                    }
                } else {
                    // With no rows at all, the texts are generated first and then applied the same
                    // way.
                    translate.genTextForPOSItemDialog(null);
                    translate.genEmptyTextPOSItemDialog(myLanguage);
                    cur = translate.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
                    if (cur != null) {
                        cur.moveToFirst();
                        count = cur.getCount();
                        for (int i = 0; i < count; i++) {
                            String _id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                            String _text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                            String _type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                            int _genId = getResources().getIdentifier(_id, "id", ctx.getPackageName());
                            if (_genId > 0) {
                                translate.genView(ctx, view, _genId, _text, _type, _id, myLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(_id));
                            }
                            cur.moveToNext();
                        }
                    }
                }
                // The cursor and the translate helper are closed only when the first query
                // returned a cursor.
                cur.close();
                translate.close();
            }
        }

    }

}
