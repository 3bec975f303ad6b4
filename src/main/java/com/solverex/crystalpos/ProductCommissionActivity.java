/*
 * Edits the commission rule for one product whose barcode and code arrive as intent extras.
 * setHeader fills the screen from a saved dbCommission row, or from the dbProduct row when there
 * is none, and sets the static mode flag sCheckComSelected; the radio handler keeps that flag in
 * step with whichever input is visible. The done menu item runs SaveTransaction unless the page is
 * view-only or the device time check fails. SaveTransaction parses every field in the default
 * locale, writes them through InsertHead and rebuilds the ProductMetroCommission list before the
 * screen closes. A separate scan flow adds a scanned product to dbBOMTemp under the current
 * product.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class ProductCommissionActivity extends AppCompatActivity {

    private  final  int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private Bundle bundleSearchProduct;

    Handler handlerProduct = new Handler();

    View loadMoreView;
    private RecyclerView mRecyclerView;
    int intStartOffset = 0;
    int intLimit = 4;
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;
    long lStartTimeReq = 0;

    public static ProductListActivity2.DataAdapter mDataAdapter3;

    static Handler mHandlerItemDetails;
    /**
     * This is static, so onCreate sets it back to money ("0") for each new screen. setHeader and
     * onRadioComClicked write it, and SaveTransaction reads it to decide which of the two values
     * is stored.
     */
    static String sCheckComSelected = "0";

    ArrayList<modelProductXSact> mXSactHeadList;
    ArrayList<modelProductXSact> mXSactItemList;

    static final String BD_CODE = "code";
    static final String BD_BARCODE = "barcode";
    static  final  String BD_PRICE = "price";
    static final String BD_PDNAME = "pdname";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    private static String sVal = "";

    private CallBackService callBackService;
    private boolean boolBounded = false;

    static Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_product_commission);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // ctx is static so that onActivityResult can build dbBOM from it; it is reassigned to each
        // new instance here.
        ctx = this;
        // This has to run before setHeader, which may then overwrite it with the mode of the saved
        // row.
        sCheckComSelected = "0";

        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        // Without the barcode extra the header is never loaded, and sParrentBarcode and
        // sParrentCode stay empty strings for any later save.
        if (getIntent().getStringExtra("s_gprod_barcode") != null) {
            setHeader();
        }
    }
    /**
     * setHeader sets this to 3, and it is passed unchanged as the type argument to both the
     * commission lookup and the product lookup.
     */
    int iniType = 0;
    /**
     * Reads both identifiers from the intent and shows them, then fills the rest from the first
     * source that returns rows: first the commission table, called with the product code held in
     * sVal, and otherwise the product table. Every stored number is text that is parsed with
     * NumberFormat in the default locale and redisplayed through Format(1, ...), and a value that
     * fails to parse shows as 0. Both cursors and both helpers are closed before the method
     * returns.
     */
    public void setHeader(){
        sParrentBarcode = getIntent().getStringExtra("s_gprod_barcode");
        sParrentCode = getIntent().getStringExtra("s_gprod_code");
        // sVal keeps the code for the scan flow, which stores it as the BOM head.
        sVal = sParrentCode;
        iniType = 3;
        TextView txtName = (TextView) findViewById(R.id.txtName);
        TextView txtUnit = (TextView) findViewById(R.id.txtUnit);
        TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
        TextView txtBarcode = (TextView) findViewById(R.id.txtBarcode);
        TextView txtCode = (TextView) findViewById(R.id.txtCode);
        txtBarcode.setText(sParrentBarcode);
        txtCode.setText(sParrentCode);
        dbCommission dc = new dbCommission(this);

        Cursor c = dc.getBomByBarcode(sVal, iniType);

        // count stays 0 for a null cursor, which sends control to the product fallback.
        int count = 0;

        if (c != null) {
            count = c.getCount();
        }

        if (count > 0) {

            String sPrice = c.getString(c.getColumnIndex("s_com_prod_price"));
            Number price2 = 0;
            Number price = 0;
            try {
                // Example: under a locale with comma grouping and a dot decimal, "1,250.50" parses
                // to 1250.5. An unparseable string throws ParseException, and price2 keeps its
                // initial 0.
                price2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // parse can return a Long for whole numbers, so the value goes through toString and
            // parseDouble to give a double in either case; for example, Long 12 becomes 12.0.
            price = Double.parseDouble(price2.toString());

            txtName.setText(c.getString(c.getColumnIndex("s_com_prod_name")));
            txtPrice.setText(CsgProviderHelper.Format(1, Double.parseDouble(price.toString())));
            txtUnit.setText(c.getString(c.getColumnIndex("s_com_prod_unit")));

            EditText editTotalSale = (EditText) findViewById(R.id.editTotalSale);
            EditText editPercentCom = (EditText) findViewById(R.id.editPercentCom);
            String sTotalSale = c.getString(c.getColumnIndex("s_com_prod_special_total_sale"));
            Number commValue = 0;
            try {
                commValue = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sTotalSale);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            editTotalSale.setText(CsgProviderHelper.Format(1, Double.parseDouble(commValue.toString())));
            String sPercentCom = c.getString(c.getColumnIndex("s_com_prod_special_comvalue"));
            // commValue is reset before each parse so that a failed parse shows 0 rather than the
            // previous field's value.
            commValue = 0;
            try {
                commValue = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPercentCom);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            editPercentCom.setText(CsgProviderHelper.Format(1, Double.parseDouble(commValue.toString())));

            EditText editMoney = (EditText) findViewById(R.id.editMoney);
            EditText editPercent = (EditText) findViewById(R.id.editPercent);
            RadioButton rdMoney = (RadioButton) findViewById(R.id.rdMoney);
            RadioButton rdPercent = (RadioButton) findViewById(R.id.rdPercent);
            String sAmount = c.getString(c.getColumnIndex("s_com_prod_amount"));
            commValue = 0;
            double amount = 0;
            double percent = 0;
            try {
                commValue = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sAmount);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            amount = Double.parseDouble(commValue.toString());
            String sPercent = c.getString(c.getColumnIndex("s_com_prod_percent"));
            commValue = 0;
            try {
                commValue = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPercent);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            percent = Double.parseDouble(commValue.toString());
            String sCheckCom = c.getString(c.getColumnIndex("s_com_prod_group_com"));
            // A null mode is read as money.
            if (sCheckCom==null) {
                sCheckCom = "0";
            }

            // Only the input for the saved mode is shown, and its radio button is checked. Any
            // value other than "0" or "1" leaves the radio buttons, the visibility and the flag
            // unchanged.
            if (sCheckCom.equalsIgnoreCase("0")) {
                editMoney.setVisibility(View.VISIBLE);
                editMoney.setText(CsgProviderHelper.Format(1, amount));
                rdMoney.setChecked(true);
                editPercent.setVisibility(View.GONE);
                sCheckComSelected = "0";
            } else if (sCheckCom.equalsIgnoreCase("1")) {
                editPercent.setVisibility(View.VISIBLE);
                editPercent.setText(CsgProviderHelper.Format(1, percent));
                rdPercent.setChecked(true);
                editMoney.setVisibility(View.GONE);
                sCheckComSelected = "1";
            }
        } else {
            // No saved commission yet: show the product's own details
            dbProduct dp = new dbProduct(this);
            Cursor cPd = dp.getProd(sVal, iniType);
            int count2 =0;
            if (cPd!=null) {
                count2 = cPd.getCount();
            }
            if (count2 > 0) {
                String sPrice = cPd.getString(cPd.getColumnIndex("s_gprod_price"));
                Number price2 = 0;
                try {
                    price2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                double price = Double.parseDouble(price2.toString());
                txtName.setText(cPd.getString(cPd.getColumnIndex("s_gprod_name")));
                txtUnit.setText(cPd.getString(cPd.getColumnIndex("s_gprod_unitm")));
                txtPrice.setText(CsgProviderHelper.Format(1, price));
            }
            if (cPd != null) {
                cPd.close();
            }
            dp.close();
        }
        if (c != null) {
            c.close();
        }
        dc.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the product menu but hides its clear action on this screen.
        getMenuInflater().inflate(R.menu.menu_product, menu);
        menu.findItem(R.id.action_clear).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_done) {
            // In view-only mode nothing is saved and the screen stays open.
            if (!_Global.boolPageViewOnly) {
                if (CheckValidEditText()) {
                    SaveTransaction();
                    // The screen closes after SaveTransaction even when the insert returns no row.
                    this.finish();
                }
            }else{
                Toast.makeText(this, "View only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one ContentValues row from the header texts, the two identifiers and the four inputs,
     * then calls InsertHead with the barcode and the code. Name, unit and price are stored as the
     * displayed text, so the price keeps whatever Format produced. Afterwards, if
     * ProductMetroCommission's adapter exists, its items are rebuilt from
     * dbProduct.getProductItem.
     */
    private void SaveTransaction() {
        dbCommission dc = new dbCommission(this);
        TextView txtName = (TextView) findViewById(R.id.txtName);
        TextView txtUnit = (TextView) findViewById(R.id.txtUnit);
        TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
        String sName = txtName.getText().toString().trim();
        String sUnit = txtUnit.getText().toString().trim();
        String sPrice = txtPrice.getText().toString().trim();

        ContentValues values = new ContentValues();

        values.put("s_com_prod_barcode", sParrentBarcode);
        values.put("s_com_prod_code", sParrentCode);
        values.put("s_com_prod_name", sName);
        values.put("s_com_prod_price", sPrice);
        values.put("s_com_prod_unit", sUnit);
        // commValue starts at 0 and is reset before each later parse, so an empty or unparseable
        // field is stored as 0.00. For example, an empty editMoney throws ParseException and gives
        // amount 0.
        Number commValue = 0;

        String sAmount = ((EditText) findViewById(R.id.editMoney)).getText().toString();
        String sPercent = ((EditText) findViewById(R.id.editPercent)).getText().toString();
        double amount = 0;
        double percent = 0;
        try {
            commValue = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sAmount);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        amount = Double.parseDouble(commValue.toString());
        commValue = 0;
        try {
            commValue = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPercent);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        percent = Double.parseDouble(commValue.toString());
        // Only the selected mode's value is saved, and the other column gets an empty string. For
        // example, money mode with editMoney "50" stores group_com "0", amount "50.00" and percent
        // "". String.format uses the default locale, so the decimal separator follows that locale.
        // If the flag is neither "0" nor "1", neither column is put.
        if (sCheckComSelected.equalsIgnoreCase("0")) {
            values.put("s_com_prod_group_com", "0");
            values.put("s_com_prod_amount", String.format("%.2f", amount));
            values.put("s_com_prod_percent", "");
        } else if (sCheckComSelected.equalsIgnoreCase("1")) {
            values.put("s_com_prod_group_com", "1");
            values.put("s_com_prod_percent", String.format("%.2f", percent));
            values.put("s_com_prod_amount", "");
        }

        // The special total-sale and commission fields are stored in every case, whatever the
        // mode.
        String sMoney = ((EditText) findViewById(R.id.editTotalSale)).getText().toString();
        String sOtherCom = ((EditText) findViewById(R.id.editPercentCom)).getText().toString();
        double money = 0;
        double comValue = 0;
        commValue = 0;
        try {
            commValue = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sMoney);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        money = Double.parseDouble(commValue.toString());

        commValue = 0;
        try {
            commValue = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sOtherCom);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        comValue = Double.parseDouble(commValue.toString());
        values.put("s_com_prod_special_total_sale", String.format("%.2f", money));
        values.put("s_com_prod_special_comvalue", String.format("%.2f", comValue));

        // InsertHead receives the barcode and code alongside the values, and the toast is shown
        // only when the returned row id is positive.
        long row = dc.InsertHead(sParrentBarcode, values, sParrentCode);

        if (row > 0) {
            Toast.makeText(this, "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
        }

        // The list screen's adapter is static. When it exists, its items are cleared and reloaded
        // from the product table.
        if (ProductMetroCommission.mDataAdapter != null) {
            ProductMetroCommission.mDataAdapter.items.clear();

            dbProduct dp = new dbProduct(this);

            Cursor c = dp.getProductItem();
            int count = 0;

            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            }
            // With no products, only boolGetDataFromCloud is set and the adapter list is left
            // empty.
            if (count==0) {
                boolGetDataFromCloud = true;
                if (c != null) c.close();
            }else if (c!=null) {
                new CsgProviderHelper();

                for (int i = 0; i < count; i++) {

                    double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                    String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                    String pdName = c.getString(c.getColumnIndex("s_gprod_name"));
                    String fPrice = CsgProviderHelper.Format(1, price);
                    String strGID = c.getString(c.getColumnIndex("s_main_image"));

                    // Rows without a barcode are skipped after the cursor is advanced.
                    if (barcode == null) {
                        c.moveToNext();
                        continue;
                    } else {
                        // Each model gets the formatted price, no image and download set to false,
                        // plus the row id, send status, confirm flag and edit timestamp from the
                        // row.
                        modelProductXSact m = new modelProductXSact();
                        m.setBarcode(barcode);
                        m.setProductName(pdName);
                        m.setPrice(fPrice);
                        m.setImage(null);
                        m.setDownload(false);
                        m.setStrGID(strGID);
                        m.setStrCode(c.getString(c.getColumnIndex("s_gprod_code")));
                        String sendStatus = c.getString(c.getColumnIndex("send_status"));
                        int rowId = c.getInt(c.getColumnIndex("_id"));
                        String sNeedConfirm = c.getString(c.getColumnIndex("need_confirm_sending"));
                        String sTimeUpload = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));
                        m.setiRowID(rowId);
                        m.setStrNeedConf(sNeedConfirm);
                        m.setStrSendStatus(sendStatus);
                        m.setsTimeUpload(sTimeUpload);

                        if (ProductMetroCommission.mDataAdapter != null) {
                            ProductMetroCommission.mDataAdapter.items.add(m);
                            c.moveToNext();
                        }
                    }

                    if (ProductMetroCommission.mDataAdapter != null) {
                        ProductMetroCommission.mDataAdapter.notifyDataSetChanged();
                    }
                }
                c.close();
            }
        }
        dc.close();
    }

    /**
     * The only check is ValidateAutomaticTime.checkAutomaticTime; when it returns false the save
     * is refused.
     */
    private boolean CheckValidEditText() {
        boolean boolIsValid = false;

        if (!ValidateAutomaticTime.checkAutomaticTime(this)) {
            return boolIsValid;
        }
        boolIsValid = true;
        return boolIsValid;
    }
    private int PRODRESULT = 1;
    private int SCAN_BARCODE = 2;
    /**
     * setHeader sets both from the intent. SaveTransaction writes them as the row's code and
     * barcode and also passes them to InsertHead.
     */
    private String sParrentCode = "";
    private String sParrentBarcode = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && iSCAN==SCAN_BARCODE) {
                iSCAN = 0;
                String sBarcode = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");

            int isBarcode = CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext());
            if (isBarcode == 1) {
                dbProduct dp = new dbProduct(this);
                Cursor cPd = dp.getProdDetail(sBarcode, "Barcode");
                double cost_price = 0;
                int count = 0;
                String sCode = "";
                String sUnit = "";
                String sName = "";
                if (cPd!=null) {
                    count = cPd.getCount();
                    cPd.moveToFirst();
                    // The BOM check runs before the row count is looked at, so a BOM barcode is
                    // refused even when the product lookup returned no rows.
                    boolean isBom = new dbBOM(ctx).isBom(sBarcode, 0);
                    if (isBom) {
                        Toast.makeText(this, "สินค้าเป็นรายการ bom", Toast.LENGTH_LONG).show();
                        cPd.close();
                        return;
                    }
                    if (count > 0) {
                        cost_price = cPd.getDouble(cPd.getColumnIndex("s_gprod_cost_price"));
                        sCode = cPd.getString(cPd.getColumnIndex("s_gprod_code"));
                        sUnit = cPd.getString(cPd.getColumnIndex("s_gprod_unitm"));
                        sName = cPd.getString(cPd.getColumnIndex("s_gprod_name"));
                    }
                    cPd.close();
                }
                if (count > 0) {
                    ContentValues cv = new ContentValues();

                    // The head is sVal, the code set by setHeader, not the scanned barcode. The
                    // cost is stored as two-decimal text in the default locale.
                    cv.put("s_bom_head_barcode", sVal);
                    cv.put("s_bom_item_barcode", sBarcode);
                    cv.put("s_bom_item_name", sName);
                    cv.put("s_bom_item_cost", String.format("%.2f", cost_price));
                    cv.put("s_prod_unit", sUnit);
                    cv.put("s_bom_item_code", sCode);

                    dbBOMTemp dt = new dbBOMTemp(this);
                    dt.addItem(sCode, 1.0, cv, 3);
                } else {
                    Toast.makeText(this, "ไม่เจอสินค้า", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Static marker of a pending scan: it holds SCAN_BARCODE while the scanner runs and is reset
     * to 0 once a result is handled.
     */
    static int iSCAN = 0;
    public void onClickScanProdBarcode(View v) {
        iSCAN = SCAN_BARCODE;
        ScanProdBarcode();
    }

    public void ScanProdBarcode() {
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(ProductCommissionActivity.this,iSCAN,false);
    }

    /**
     * Opens the scanner app's store page through a market view intent.
     */
    private void InstallZXingFromPlayStore() {
        startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("market://details?id=com.google.zxing.client.android")));
    }

    /**
     * Acts only when the tapped button ends up checked. It shows the matching input, hides the
     * other one and sets the flag that SaveTransaction reads. The hidden input keeps its text, but
     * that text is not saved in this mode.
     */
    public void onRadioComClicked(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        switch(v.getId()) {
            case R.id.rdMoney:
                if (checked) {
                    EditText editMoney = (EditText) findViewById(R.id.editMoney);
                    editMoney.setVisibility(View.VISIBLE);
                    EditText editPercent = (EditText) findViewById(R.id.editPercent);
                    editPercent.setVisibility(View.GONE);
                    sCheckComSelected = "0";
                }
                break;
            case R.id.rdPercent:
                if (checked) {
                    EditText editPercent = (EditText) findViewById(R.id.editPercent);
                    editPercent.setVisibility(View.VISIBLE);
                    EditText editMoney = (EditText) findViewById(R.id.editMoney);
                    editMoney.setVisibility(View.GONE);
                    sCheckComSelected= "1";
                }
                break;
        }
    }
}
