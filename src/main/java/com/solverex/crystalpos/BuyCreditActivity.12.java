package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyCreditActivity extends AppCompatActivity {

    static Context ctx;

    public void ClickCustomerDetail(View v){}


    public void onClickProdSearch(View v) {
        EditText ed_pr_search = (EditText) findViewById(R.id.edtProdSearch);
        String prodSearch = ed_pr_search.getText().toString().trim();

        // The view-only check comes before the empty check, so the toast shows even when nothing
        // was typed.
        if (_Global.boolPageViewOnly) {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return;
        }
        if (prodSearch.isEmpty()) {
            return;
        }
        //*** HIDE KEYBOARD ***
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only once a search will really run.
        keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
        dbProduct dbP = new dbProduct(ctx);

        Cursor csrpurchase_prod = dbP.getProductItem(prodSearch, 0, "0", "10");
        if(csrpurchase_prod != null){
            int countResult = csrpurchase_prod.getCount();
            // With exactly one row, that row is used without comparing barcode or code. It is
            // still refused if s_prod_for_purch is not "1".
            if (countResult == 1) {
                csrpurchase_prod.moveToFirst();
                String status_purch = csrpurchase_prod.getString(csrpurchase_prod.getColumnIndex("s_prod_for_purch"));
                if (status_purch.equalsIgnoreCase("1")) {
                    int index_colbarcode = csrpurchase_prod.getColumnIndex("s_gprod_barcode");
                    String prodBarcode = csrpurchase_prod.getString(index_colbarcode);
                    int index_colprodprice = csrpurchase_prod.getColumnIndex("s_gprod_cost_price");
                    double prodPrice = csrpurchase_prod.getDouble(index_colprodprice);
                    int index_colprodcode = csrpurchase_prod.getColumnIndex("s_gprod_code");
                    String prodCode = csrpurchase_prod.getString(index_colprodcode);
                    int index_colprodname = csrpurchase_prod.getColumnIndex("s_gprod_name");
                    String prodName = csrpurchase_prod.getString(index_colprodname);
                    int index_colprodunit = csrpurchase_prod.getColumnIndex("s_gprod_unitm");
                    String prodUnit = csrpurchase_prod.getString(index_colprodunit);
                    int index_colprodserial = csrpurchase_prod.getColumnIndex("s_more_desc1");
                    String prodSerial = csrpurchase_prod.getString(index_colprodserial);
                    int index_colprodtype = csrpurchase_prod.getColumnIndex("s_gprod_type");
                    String prodType = csrpurchase_prod.getString(index_colprodtype);

                    // Each successful search adds a quantity of one.
                    int tmpQty = 1;
                    addItems(prodBarcode, prodName, tmpQty, prodPrice, prodCode, prodType);
                    ed_pr_search.setText("");
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                }
            } else if (countResult > 1) {
                // With several rows, an exact barcode match wins first. Only if none is found are
                // product codes tried. Both compare without regard to case, and the first matching
                // purchasable row is taken.
                boolean checkSelectBarcode = false;
                //FIRST CHECK BARCODE
                csrpurchase_prod.moveToFirst();
                for (int i = 0; i < countResult; i++) {
                    String status_purch = csrpurchase_prod.getString(csrpurchase_prod.getColumnIndex("s_prod_for_purch"));
                    if (status_purch.equalsIgnoreCase("1")) {
                        int index_colbarcode = csrpurchase_prod.getColumnIndex("s_gprod_barcode");
                        String prodBarcode = csrpurchase_prod.getString(index_colbarcode);
                        // A null barcode becomes "" so the comparison below cannot throw on it.
                        if (prodBarcode == null || prodBarcode.isEmpty()) {
                            prodBarcode = "";
                        }
                        if (prodBarcode.equalsIgnoreCase(prodSearch)) {
                            checkSelectBarcode = true;
                            int index_colprodprice = csrpurchase_prod.getColumnIndex("s_gprod_cost_price");
                            double prodPrice = csrpurchase_prod.getDouble(index_colprodprice);
                            int index_colprodcode = csrpurchase_prod.getColumnIndex("s_gprod_code");
                            String prodCode = csrpurchase_prod.getString(index_colprodcode);
                            int index_colprodname = csrpurchase_prod.getColumnIndex("s_gprod_name");
                            String prodName = csrpurchase_prod.getString(index_colprodname);
                            int index_colprodunit = csrpurchase_prod.getColumnIndex("s_gprod_unitm");
                            String prodUnit = csrpurchase_prod.getString(index_colprodunit);
                            int index_colprodserial = csrpurchase_prod.getColumnIndex("s_more_desc1");
                            String prodSerial = csrpurchase_prod.getString(index_colprodserial);
                            int index_colprodtype = csrpurchase_prod.getColumnIndex("s_gprod_type");
                            String prodType = csrpurchase_prod.getString(index_colprodtype);

                            int tmpQty = 1;
                            addItems(prodBarcode, prodName, tmpQty, prodPrice, prodCode, prodType);
                            ed_pr_search.setText("");
                            break;
                        }
                    }
                    // The cursor advances at the end of every pass, including rows that are not
                    // for purchase. The break above leaves the cursor on the row that was picked.
                    csrpurchase_prod.moveToNext();
                }
                //THEN CHECK CODE
                if (!checkSelectBarcode) {
                    // Rewind, since the barcode pass may have left the cursor at the end.
                    csrpurchase_prod.moveToFirst();
                    for (int i = 0; i < countResult; i++) {
                        String status_purch = csrpurchase_prod.getString(csrpurchase_prod.getColumnIndex("s_prod_for_purch"));
                        if (status_purch.equalsIgnoreCase("1")) {
                            int index_colprodcode = csrpurchase_prod.getColumnIndex("s_gprod_code");
                            String prodCode = csrpurchase_prod.getString(index_colprodcode);
                            // A null code becomes "" so the comparison below cannot throw on it.
                            if (prodCode == null || prodCode.isEmpty()) {
                                prodCode = "";
                            }
                            if (prodCode.equalsIgnoreCase(prodSearch)) {
                                int index_colbarcode = csrpurchase_prod.getColumnIndex("s_gprod_barcode");
                                String prodBarcode = csrpurchase_prod.getString(index_colbarcode);
                                int index_colprodprice = csrpurchase_prod.getColumnIndex("s_gprod_cost_price");
                                double prodPrice = csrpurchase_prod.getDouble(index_colprodprice);
                                int index_colprodname = csrpurchase_prod.getColumnIndex("s_gprod_name");
                                String prodName = csrpurchase_prod.getString(index_colprodname);
                                int index_colprodunit = csrpurchase_prod.getColumnIndex("s_gprod_unitm");
                                String prodUnit = csrpurchase_prod.getString(index_colprodunit);
                                int index_colprodserial = csrpurchase_prod.getColumnIndex("s_more_desc1");
                                String prodSerial = csrpurchase_prod.getString(index_colprodserial);
                                int index_colprodtype = csrpurchase_prod.getColumnIndex("s_gprod_type");
                                String prodType = csrpurchase_prod.getString(index_colprodtype);

                                int tmpQty = 1;
                                addItems(prodBarcode, prodName, tmpQty, prodPrice, prodCode, prodType);
                                ed_pr_search.setText("");
                                // Set so that the product picker below does not open after a code
                                // match.
                                checkSelectBarcode = true;
                                break;
                            }
                        }
                        csrpurchase_prod.moveToNext();
                    }
                }
                if (!checkSelectBarcode) {// no exact match: let the user pick from the product list
                    Intent it2 = new Intent(this, ProductMetro.class);

                    // When POS price editing is open, the picker that allows price entry is
                    // launched instead of the plain product list.
                    dbOndemand dbo = new dbOndemand(this);
                    boolean isEditPOSPrice = dbo.isOpenPOSPrice();
                    if (isEditPOSPrice) {
                        it2 = new Intent(this, ProductMetroAddActivity.class);
                    }
                    it2.putExtra("SelectProduct", "ProductMetro");
                    it2.putExtra("ListProduct", "ProductList");
                    // The search text is passed on as the picker's filter.
                    it2.putExtra("HashTag", prodSearch);
                    it2.putExtra("BIProduct", "Product");
                    // Request code 4 marks this result as coming from the product picker.
                    startActivityForResult(it2, 4);
                    _Global.boolPageProduct = false;
                    // The page flags are updated after the picker is started.
                    CrystalPosConstants.intPageProduct = 8;
                }
            } else {
                // No rows matched the search text.
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
            }
            // The cursor is closed on every count branch. A null cursor skips all handling and
            // shows no message.
            csrpurchase_prod.close();
        }

    }


    /**
     * Input filter that accepts a keystroke only while the field's current text still fits a
     * number with a limited count of digits before and after the decimal point.
     */
    public class DecimalDigitsInputFilter implements InputFilter{

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // Both counts are reduced by one before they go into the pattern. For (5, 2) the
            // pattern is "[0-9]{0,4}+((\.[0-9]{0,1})?)||(\.)?". The "||" leaves an empty
            // alternative, so empty text also matches.
            mPattern=Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matching runs against dest, the text before this edit, not against source. Returning
            // "" drops the inserted characters, and returning null keeps the input unchanged.
            Matcher matcher=mPattern.matcher(dest);
            if(!matcher.matches()) return "";
            return null;
        }

    }

    private void setCamera(){
    }

    public void showTotal(){
    }

}
