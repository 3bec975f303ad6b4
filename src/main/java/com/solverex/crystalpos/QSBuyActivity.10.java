/*
 * Screen for a purchase document. It lists item rows in a table, keeps running quantity and amount
 * totals, and takes a header discount either as an amount or as a percent, with each field
 * rewriting the other. The static handler installed when the product picker is opened removes the
 * last row and subtracts its quantity and amount from the totals. Scanned barcodes go through
 * SetNewItem, which adds a for-sale product or opens details for an unknown one. Header values
 * such as the discount and the destination org are written through dbQSBuyTemp on pause and on
 * destroy, unless the document is saved or is view-only.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QSBuyActivity extends AppCompatActivity {
    /**
     * Static and replaced on every OnclickGroupProd call, so messages always reach the handler
     * installed most recently.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * One flag per image slot, sized to maxImage by setImageDefault.
     */
    boolean[] boolChangeImg;
    /**
     * Running totals of quantity and amount. The delete handler lowers them by the removed row's
     * quantity and quantity times price.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    /**
     * Base for converting between discount amount and percent. When it is zero or less, the amount
     * watcher forces the percent to 0.
     */
    double dTotalNet = 0;
    /**
     * Treated as a 1-based count: the delete handler removes the row at index iMemRowCount - 1.
     */
    int iMemRowCount = 0;
    ArrayList<byte[]> img = new ArrayList<>();
    int maxImage=3;
    /**
     * Makes TimerRefresh post only once until onDestroy clears it.
     */
    boolean isRefresh;
    final Handler timerHandler = new Handler();
    Runnable timerRunnable;
    /**
     * When true, onPause and onDestroy skip writing the discount back.
     */
    boolean isSave;
    /**
     * Re-entry guard, so setText from one discount watcher does not run the other watcher's logic.
     */
    boolean isEditDiscount;

    /**
     * Static context passed to dbBUYTemp inside the delete handler.
     */
    static Context ctx;


    // Image Camera
    private void setImageDefault(){
        // Runs only while the list is empty. The first call adds three null slots and three false
        // flags, and later calls see size 3 and change nothing.
        if (img.size()==0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i]=false;
            }
        }
    }


    public void OnclickGroupProd(View view) {
        // In view-only mode a toast is shown instead of the picker, but the delete handler below
        // is still reinstalled.
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("FiveProduct", "Product");
            intent.putExtra("HashTag", "");
            // Request code 4 matches the value stored in CrystalPosConstants.intPageProduct.
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 4;
        }else {
            Toast.makeText(QSBuyActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }


        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Always targets the last row, whatever row was chosen.
                int intSelectedItem = iMemRowCount - 1;
                double dPrice = 0, dQty = 0;
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbBUYTemp(QSBuyActivity.ctx);
                View v = tl.getChildAt(intSelectedItem);
                // Check that the option is a table row
                if (v instanceof TableRow) {
                    TableRow tr = (TableRow) v;
                    TextView txtQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    String sPrice = String.valueOf(txtQty.getText());
                    // Row text has the form "qty @ price". For example, "1,234 @ 12.50" gives
                    // price text "12.50" and, after the commas are removed, quantity text "1234".
                    int k = sPrice.indexOf("@");
                    String sRPrice = sPrice.substring(k + 1).trim();
                    String sQty = sPrice.replace(",", "");
                    k = sQty.indexOf("@");
                    String sRQty = sQty.substring(0, k).trim();
                    dQty = Double.parseDouble(sRQty);
                    // The price is parsed with the default-locale number format. If parsing fails,
                    // dPrice stays 0 and only the quantity total changes.
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sRPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView(tr);
                    int iSize = tl.getChildCount();
                    // Tags are renumbered 1-based after the removal, so row j carries tag j + 1 on
                    // both its detail and delete icons.
                    for (int j = 0; j < iSize; j++) {// renumber the tags of the remaining rows
                        TableRow row = (TableRow) tl.getChildAt(j);
                        ImageView imageItem = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        imageItem.setTag(Integer.toString(j + 1));
                        ImageView ivItem = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        ivItem.setTag(Integer.toString(j + 1));
                    }

                }

                // If the child was not a TableRow, dQty and dPrice are still 0, so the totals are
                // unchanged, but RefreshAllItems still runs.
                dSumQty -= dQty;
                dTotalPaidAmt -= (dPrice * dQty);

                RefreshAllItems();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    private void TimerRefresh() {
        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            // Clears lastBarcode first, then posts after a 3000 ms delay.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    private void SetNewItem(String barcode) {
        // Only a result of 1 leads to a product lookup. Any other result just shows the barcode
        // toast and clears focus.
        int bResult = CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext());
        if (bResult == 1) {
            dbProduct dbHelper = new dbProduct(this);
            Cursor crs = dbHelper.getProdDetail(barcode, "Barcode");

            if (crs != null && crs.moveToFirst()) {
                String sForSale = crs.getString(crs.getColumnIndex("s_prod_for_sale"));
                // A for-sale flag of "1" adds the item with quantity 1 at its stored price. Any
                // other value shows the "not for sale" toast.
                if (sForSale.equalsIgnoreCase("1")) {
                    double dPrice = crs.getDouble(crs.getColumnIndex("s_gprod_price"));
                    String sCode = crs.getString(crs.getColumnIndex("s_gprod_code"));
                    String sName = crs.getString(crs.getColumnIndex("s_gprod_name"));
                    String sUnit = crs.getString(crs.getColumnIndex("s_gprod_unitm"));
                    addItems(barcode, sName, 1, dPrice, sCode, crs.getString(crs.getColumnIndex("s_gprod_type")));
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();

                }
            } else {

                // Else item not found, insert new item

                Bundle bundle = new Bundle();
                bundle.putString("barcode", barcode);
                bundle.putString("pdname", barcode);
                bundle.putString("price", CsgProviderHelper.Format(2, 0.00));
                bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
                bundle.putString("unit", "");
                bundle.putString("code", barcode);

                dbQSBuyTemp dbPosTemp = new dbQSBuyTemp(this);
                int iRow = dbPosTemp.getPosItemRowCount();
                GetItemDetails(iRow, bundle);

            }
        }
    // Shown for every barcode, whatever the lookup result.
    Toast.makeText(this, barcode , Toast.LENGTH_LONG).show();

        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        edtMoney.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further timer posts before the activity goes away.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);// Remove runnable callback
        dbQSBuyTemp dbPosTemp = new dbQSBuyTemp(this);
        // Only the percent is written here. onPause writes both percent and amount.
        if (!isSave && !_Global.boolPageViewOnly) {
            ContentValues cv = new ContentValues();
            cv.put("s_qs_head_discount_percent", String.format("%.2f", dDiscountPercent));
            dbPosTemp.updatePosImage(cv);
        }
        // Resets the global view-only flag so the next screen starts in edit mode.
        _Global.boolPageViewOnly = false;
    }

    private void setEditDiscount() {




        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        // The amount field allows (6, 2) and the percent field (2, 2). See
        // DecimalDigitsInputFilter for how these bound input.
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        TextWatcher tw1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    // The listener is removed while this field is processed and re-added after, so
                    // the watcher does not react to changes made during its own run.
                    edtNumber.removeTextChangedListener(this);
                    // The amount is the source here, so the old percent is cleared and the percent
                    // is derived from the amount. For example, an amount of 50 against a net of
                    // 200 gives 25.00.
                    dDiscountPercent = 0;
                    Number number = null;
                    // Commas are stripped before the locale parse. Unparseable text sets the
                    // amount to 0.
                    String sPdPrice = s.toString().replaceAll(",", "");
                    try {
                        number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPdPrice);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }


                    reCalculate();
                    if (dTotalNet > 0) {
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    } else {
                        dDiscountPercent = 0;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        TextWatcher tw2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // In view-only mode the percent watcher does nothing. The amount watcher has no
                // such check.
                if(_Global.boolPageViewOnly){return;
                }else{
                    if (!isEditDiscount) {
                        isEditDiscount = true;
                        edtPercent.removeTextChangedListener(this);
                        dDiscountNumber = 0;
                        Number number;
                        String sPdPrice = s.toString().replaceAll(",", "");
                        try {
                            number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPdPrice);
                            dDiscountPercent = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dDiscountPercent = 0;
                            e.printStackTrace();
                        }

                        EditText edtDiscount = (EditText) findViewById(R.id.edtNumber);
                        // The amount is derived from the percent and rounded through two-decimal
                        // formatting. For example, 10 percent of 350 gives 35.00. Setting the
                        // amount field re-enters tw1, but isEditDiscount is still true, so tw1
                        // returns at once.
                        double dDiscount = (dDiscountPercent * dTotalNet) / 100;
                        String sDiscountFormat = String.format("%.2f", dDiscount);
                        dDiscountNumber = Double.valueOf(sDiscountFormat);
                        edtDiscount.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                        reCalculate();
                        edtPercent.addTextChangedListener(this);
                        isEditDiscount = false;

                    }
                }
            }
        };

        edtNumber.addTextChangedListener(tw1);



        edtPercent.addTextChangedListener(tw2);
    }


    /**
     * Accepts or rejects each edit by matching the text already in the field, not the text that
     * would result. A non-match returns "" to drop the new input, and null keeps it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (6, 2) the pattern is [0-9]{0,5}+ optionally followed by a dot and at most one
            // digit, or empty, or a lone dot. Since the field is checked before the keystroke,
            // "12345" still matches and allows a sixth digit, and "1.2" still matches and allows
            // "1.23".
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        dbQSBuyTemp dbPosTemp = new dbQSBuyTemp(this);
        // Saves the discount only for an unsaved, editable document. In view-only mode the method
        // returns without writing.
        if (!isSave) {


            if(_Global.boolPageViewOnly){
                return;
            }else{
                ContentValues cv = new ContentValues();
                cv.put("s_qs_head_discount_percent", String.format("%.2f", dDiscountPercent));
                cv.put("s_qs_head_discount_number", String.format("%.2f", dDiscountNumber ));
                dbPosTemp.updatePosImage(cv);
            }



        }
    }

    /**
     * Toggles forwarding. With no destination stored, it saves the displayed org code with the
     * role "Purchasing manager" and starts a blinking alpha animation on the send icon. With a
     * destination stored, it clears both values and stops the animation.
     */
    public void onClickFwOrg(View view) {
        TextView cusOrgcode = (TextView) findViewById(R.id.txtCusOrgcode);
        String orgCode = cusOrgcode.getText().toString().trim();
        final ImageView imgSendInv = (ImageView) findViewById(R.id.imgSendInv);

        dbQSBuyTemp dbPosTemp = new dbQSBuyTemp(this);
        Cursor cr = dbPosTemp.getPosHead();
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                String sForwardOrg = cr.getString(cr.getColumnIndex("s_dest_orgcode"));
                // A null column is treated as empty, so a new head row starts in the "set
                // destination" branch.
                if (sForwardOrg == null) sForwardOrg = "";
                ContentValues cv = new ContentValues();
                if (sForwardOrg.isEmpty()) {
                    Animation anim = new AlphaAnimation(0.2f, 1.0f);
                    anim.setDuration(800); //You can manage the blinking time with this parameter
                    anim.setStartOffset(300);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(Animation.INFINITE);
                    cv.put("s_dest_orgcode", orgCode);
                    cv.put("s_dest_role", "Purchasing manager");
                    imgSendInv.setAnimation(anim);
                    imgSendInv.startAnimation(anim);
                } else {
                    cv.put("s_dest_orgcode", "");
                    cv.put("s_dest_role", "");
                    imgSendInv.clearAnimation();
                }
                // Reached only when the head cursor has at least one row. With no row, nothing is
                // written.
                dbPosTemp.updatePosImage(cv);
            }
            cr.close();
        }

        dbPosTemp.close();
    }

    public void ClickCustomerDetail(View view) {
    }

    public void onClickSearchOrg(View view) {
    }

    /**
     * Copies the first company row's names and tax ID into the supplier fields. With no row, the
     * fields keep their current text.
     */
    private void getCompanyDefault() {
        dbCompany dbCompany = new dbCompany(this);
        Cursor cr = dbCompany.getCompany();
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                String sCompanyName = cr.getString(cr.getColumnIndex("s_company_name"));
                String sCompanyName2 = cr.getString(cr.getColumnIndex("s_company_name2"));
                String sCompanyTaxID = cr.getString(cr.getColumnIndex("s_company_tax_id"));

                TextView txtCusName = (TextView) findViewById(R.id.txtSupplierName);
                TextView txtCusName2 = (TextView) findViewById(R.id.txtSupplierName2);
                TextView txtCodeTaxID = (TextView) findViewById(R.id.txtSupplierTaxID);

                txtCusName.setText(sCompanyName);
                txtCusName2.setText(sCompanyName2);
                txtCodeTaxID.setText(sCompanyTaxID);
            }
            cr.close();

        }
    }

    private void setCamera() {
    }

}
