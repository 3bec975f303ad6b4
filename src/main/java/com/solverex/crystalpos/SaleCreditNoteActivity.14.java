package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class SaleCreditNoteActivity extends AppCompatActivity {


    // =========================== Parameters ===========================
    static Context ctx;


    // ==================================================================



    // ========================== OnClick ===============================
    public void onClickAccList(View view){  // Show List of Account

        // CLEAR_TOP reuses an existing account list instance already on the stack; the result
        // returns under request code 51.
        Intent list = new Intent(SaleCreditNoteActivity.this, BankMetroPOS.class);
        list.putExtra("Select", "");
        list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(list,51);
    }

    public void onClickNumber(View view){
        // The pre-print number notice appears only when the page can be edited.
        if( !_Global.boolPageViewOnly ) {
            Toast.makeText(SaleCreditNoteActivity.this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    public void ClickCustomerDetail(final View view){

    }
    // ==================================================================

    public void showTotal(){
    }

    private void setCamera(){

    }

    private void genInvJPG(){

    }

    private void getProdSearch(){

        ImageView ivProductSearch = findViewById(R.id.MetroProduct);
        SharedPreferences s = getSharedPreferences("ShowProdSearch",0);
        RelativeLayout rlProdSearch = findViewById(R.id.rlProdSearch);

        // The search panel is shown by default when no choice has been saved yet.
        if(s.getBoolean("isSearch", true)){
            //show
            ivProductSearch.setImageResource(R.drawable.reduce);
            rlProdSearch.setVisibility(RelativeLayout.VISIBLE);
        }
        else{
            //hide
            ivProductSearch.setImageResource(R.drawable.expand);
            rlProdSearch.setVisibility(RelativeLayout.GONE);
        }
    }

    public void onClickShowSearch(View view){
        ImageView ivProductSearch = findViewById(R.id.MetroProduct);
        RelativeLayout rlProdSearch = findViewById(R.id.rlProdSearch);

        SharedPreferences s = getSharedPreferences("ShowProdSearch",0);
        SharedPreferences.Editor e = s.edit();
        // The new state comes from the panel's current visibility rather than the saved flag, and
        // the flipped value is saved so getProdSearch restores it.
        if(rlProdSearch.getVisibility() == RelativeLayout.VISIBLE){
            //hide
            rlProdSearch.setVisibility(RelativeLayout.GONE);
            ivProductSearch.setImageResource(R.drawable.expand);
            e.putBoolean("isSearch", false);
        }
        else{
            //show
            rlProdSearch.setVisibility(RelativeLayout.VISIBLE);
            ivProductSearch.setImageResource(R.drawable.reduce);
            e.putBoolean("isSearch", true);
        }
        // commit writes synchronously, so the saved flag is already in place before the next read.
        e.commit();
    }

    public void onClickProdSearch(final View view){
        EditText edtProdSearch = findViewById(R.id.edtProdSearch);
        String toFind = edtProdSearch.getText().toString().trim();

        // In view-only mode nothing is looked up or added; blank input is ignored with no message
        // at all.
        if( _Global.boolPageViewOnly )
            Toast.makeText(SaleCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        else if(toFind.isEmpty())
            return;
        else{
            final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the lookup so the list or toast that follows is not
            // covered.
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);

            dbProduct product = new dbProduct(ctx);
            // At most ten rows are requested, so a match past the tenth row is never seen by
            // either pass.
            Cursor cProd = product.getProductItem(toFind, 0, "0", "10");
            String remark;
            boolean found = false;
            if(cProd!=null){
                int count = cProd.getCount();
                // A single row is added directly without comparing its barcode or code to the
                // input, as long as it is marked for sale.
                if(count==1) {
                    cProd.moveToFirst();
                    remark = cProd.getString(cProd.getColumnIndex("s_prod_for_sale"));
                    // Only a value of "1" counts as for sale; any other value shows the
                    // not-for-sale message and adds nothing.
                    if(remark.equalsIgnoreCase("1")) {
                        found = true; // found

                        String barcode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                        double sale_price = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                        String prod_code = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                        String prod_name = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                        String prod_unit = cProd.getString(cProd.getColumnIndex("s_gprod_unitm"));
                        String prod_desc = cProd.getString(cProd.getColumnIndex("s_more_desc1"));
                        String prod_type = cProd.getString(cProd.getColumnIndex("s_gprod_type"));

                        addItems(barcode, prod_name, 1, sale_price, prod_code, prod_type);
                        edtProdSearch.setText("");
                    }
                    else
                        Toast.makeText(SaleCreditNoteActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
                else if(count > 1) { // more than 1
                    // With several rows, only an exact case-insensitive barcode match among items
                    // for sale is added; the first such row wins and the loop stops there.
                    cProd.moveToFirst();
                    for(int i=0; i<count; i++) {
                        remark = cProd.getString(cProd.getColumnIndex("s_prod_for_sale"));
                        if(remark.equalsIgnoreCase("1")){
                            String barcode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                            // A null barcode is turned into an empty string so the comparison
                            // cannot throw; the input is trimmed and non-empty, so an empty
                            // barcode never matches it.
                            if(barcode==null)
                                barcode = "";

                            if(barcode.equalsIgnoreCase(toFind)){
                                found = true; // found

                                double sale_price = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                                String prod_code = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                                String prod_name = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                                String prod_unit = cProd.getString(cProd.getColumnIndex("s_gprod_unitm"));
                                String prod_desc = cProd.getString(cProd.getColumnIndex("s_more_desc1"));
                                String prod_type = cProd.getString(cProd.getColumnIndex("s_gprod_type"));

                                addItems(barcode, prod_name, 1, sale_price, prod_code, prod_type);
                                edtProdSearch.setText("");
                                break; // break with found
                            }
                        }
                        cProd.moveToNext();
                    }
                    // When no row's barcode matches, a second pass over the same rows matches the
                    // input against the product code instead, so a barcode match always takes
                    // priority over a code match.
                    if(!found){
                        cProd.moveToFirst(); // sec time
                        for(int i=0; i<count; i++) {
                            remark = cProd.getString(cProd.getColumnIndex("s_prod_for_sale"));
                            if(remark.equalsIgnoreCase("1")){
                                String barcode = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                                if(barcode==null)
                                    barcode = "";

                                if(barcode.equalsIgnoreCase(toFind)){
                                    found = true; // found

                                    String prod_barcode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                                    double sale_price = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                                    String prod_code = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                                    String prod_name = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                                    String prod_unit = cProd.getString(cProd.getColumnIndex("s_gprod_unitm"));
                                    String prod_desc = cProd.getString(cProd.getColumnIndex("s_more_desc1"));
                                    String prod_type = cProd.getString(cProd.getColumnIndex("s_gprod_type"));

                                    addItems(prod_barcode, prod_name, 1, sale_price, prod_code, prod_type);
                                    edtProdSearch.setText("");
                                    break; // break with found
                                }
                            }
                            cProd.moveToNext();
                        }
                    }
                    // When neither pass finds a match, the product list opens with the typed text
                    // as the search tag, and the result comes back under request code 4.
                    if(!found) {
                        Intent pro = new Intent(SaleCreditNoteActivity.this, ProductMetro.class);
                        dbOndemand ondemand = new dbOndemand(this);
                        // When POS price is open, the add screen replaces the plain product list,
                        // but it receives the same extras.
                        if (ondemand.isOpenPOSPrice())
                            pro = new Intent(SaleCreditNoteActivity.this, ProductMetroAddActivity.class);

                        pro.putExtra("SelectProduct", "ProductMetro");
                        pro.putExtra("ListProduct", "ProductList");
                        pro.putExtra("HashTag", toFind);
                        pro.putExtra("FirstProduct", "Product");

                        startActivityForResult(pro , 4);

                        // These flags are set right after the list is launched, so the product
                        // page state is already updated by the time the result returns.
                        _Global.boolPageProduct = false;
                        CrystalPosConstants.intPageProduct = 5;
                    }
                }
                else
                    Toast.makeText(SaleCreditNoteActivity.this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();

                // The cursor is closed on every path that received one, including the not-found
                // and not-for-sale paths.
                cProd.close();
            }
        }
    }

}
