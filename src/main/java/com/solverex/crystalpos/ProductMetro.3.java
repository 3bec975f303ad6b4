package com.solverex.crystalpos;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import java.util.ArrayList;

//sale/query product 
public class ProductMetro extends AppCompatActivity
{
    private RecyclerView mRecyclerView;
    public static ProductMetro.DataProductAdapter mDataAdapter;
    static ArrayList<modelProductXSact> mXSactHeadList;

    boolean boolGetDataFromCloud = false;
    int iHeadRowCount = 0;
    boolean isProd = true, isAll = false;
    int intStartOffset = 0, intLimit = 10;
    int iCountItem = 0, isSale = 0;
    boolean isList = true;
    boolean isRefresh = false;

    final Handler timerHandler = new Handler();

    @Override
    public void onPause() {
        super.onPause();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Attaches the search filter and watcher to btSearch so that every edit re-runs
     * findProductType with the trimmed text.
     */
    public void genAutoCompleteGroupType()
    {
        final EditText text = (EditText) findViewById(R.id.btSearch);
        InputFilter filter = new InputFilter()
        {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence returnMe = source;
                for (int i = start; i < end; i++) {
                    // A whole typed or pasted chunk is dropped (an empty subsequence replaces it)
                    // as soon as one character in it is not a letter, digit, space or code point
                    // from 129 to 9999.
                    if (!Character.isLetterOrDigit(source.charAt(i)) &&
                            !(source.charAt(i) > 128 && source.charAt(i) < 10000) && !(source.charAt(i) == ' ')) {
                        returnMe = source.subSequence(i, i);
                    } else if ((source.charAt(i) == (char) " ".charAt(0)) && (dest.toString() + " ").lastIndexOf(" ") == 0) {
                        returnMe = "";
                    }
                }
                return returnMe;
            }
        };
        text.setFilters(new InputFilter[]{filter});

        text.addTextChangedListener(new TextWatcher()
        {
            // Each text change restarts the list from the first item and reloads it with no delay,
            // so every keystroke runs a query.
            public void afterTextChanged(Editable s) {
                if (s != null)
                {
                    String strTmp = s.toString().trim();
                    iCountItem = 0;
                    findProductType(strTmp);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Same filter and watcher as genAutoCompleteGroupType, but edits run findProduct instead.
     */
    public void genAutoCompleteGroup() {
        final EditText text = (EditText) findViewById(R.id.btSearch);
        InputFilter filter = new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                CharSequence returnMe = source;

                // A single rejected character drops everything in this edit, so a paste of "ab-c"
                // inserts nothing.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) &&
                            !(source.charAt(i) > 128 && source.charAt(i) < 10000) && !(source.charAt(i) == ' ')) {
                        returnMe = source.subSequence(i, i);
                    } else if ((source.charAt(i) == (char) " ".charAt(0)) && (dest.toString() + " ").lastIndexOf(" ") == 0) {
                        returnMe = "";
                    }
                }

                return returnMe;
            }
        };
        text.setFilters(new InputFilter[]{filter});

        text.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                if (s != null)
                {
                    String strTmp = s.toString().trim();
                    iCountItem = 0;
                    findProduct(strTmp);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
        });
    }

    public void ClearFocus() {
        EditText text = (EditText) findViewById(R.id.btSearch);
        text.clearFocus();
        hideSoftKeyboard();
    }

    /**
     * getCurrentFocus is read again because it can be null when nothing holds focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the adapter and layout for the current mode, then loads the first page of matches
     * into it. The "SelectProduct" extra picks selection layouts; without it the master layouts
     * are used.
     */
    private void findProductType(String barcode)
    {
        // A new list is given to the adapter each time, so rows from an earlier search never carry
        // over.
        mXSactHeadList = new ArrayList<>();

        String strSel = getIntent().getStringExtra("SelectProduct");
        if(strSel != null)
        {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdGroupProd);
            rlHashTag.setVisibility(View.VISIBLE);
            // List mode uses one column and a language-specific layout; grid mode uses 2 columns
            // in portrait and 3 in landscape.
            if(isList)
            {
                SharedPreferences preferences = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                // A switchLanguage of 0, which is also the default, picks the layout without the
                // _en suffix.
                int switchLanguage = preferences.getInt("switchLanguage", 0);
                if(switchLanguage == 0) {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }else{
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2_en);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }
            }
            else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }else
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            }

        }else
        {
            SharedPreferences preferences = getSharedPreferences("LanguageChange", MODE_PRIVATE);
            int switchLanguage = preferences.getInt("switchLanguage", 0);
            if(switchLanguage == 0) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }else{
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

            // The page index is reset, so the offset passed is 0 * intLimit = 0 and the query
            // returns rows 0 to 9 when intLimit is 10.
            intStartOffset = 0;

        dbProduct db = new dbProduct(this);
        Cursor cr = null;
        iCountItem = 1;
        // With isAll set, isProd is not passed, so no product-or-other choice is applied.
        if(isAll)
            cr = db.getProductItem(barcode, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        else
            cr = db.getProductItem(barcode, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);

        if (cr != null) {
            // iHeadRowCount keeps its earlier value when the cursor is null.
            iHeadRowCount = cr.getCount();
            cr.moveToFirst();
        }

        // An empty result sets boolGetDataFromCloud so the caller can look elsewhere; no rows are
        // added and the adapter stays empty.
        if (iHeadRowCount == 0)
        {
            boolGetDataFromCloud = true;
        }
        else
        {
            if (cr != null)
            {
                CsgProviderHelper hpr = new CsgProviderHelper();
                double fCost;
                for (int i = 0; i < iHeadRowCount; i++)
                {
                    String strUnstock, strUm;
                    // When isSale is 2, the purchase unit and cost price are shown; any other
                    // value shows the sold unit and the selling price.
                    if(isSale == 2) {
                        strUnstock = cr.getString(cr.getColumnIndex("s_gprod_umpurch"));
                        fCost = cr.getDouble(cr.getColumnIndex("s_gprod_cost_price"));
                    }
                    else {
                        strUnstock = cr.getString(cr.getColumnIndex("s_gprod_umsold"));
                        fCost = cr.getDouble(cr.getColumnIndex("s_gprod_price"));
                    }
                    strUm = cr.getString(cr.getColumnIndex("s_gprod_unitm"));

                    double dblOrg = cr.getDouble(cr.getColumnIndex("gprod_qty_by_org"));
                    double dblShop = cr.getDouble(cr.getColumnIndex("gprod_qty_by_shop"));
                    double dblCuacc = cr.getDouble(cr.getColumnIndex("gprod_qty_by_cuacc"));
                    String sOrgStatus = cr.getString(cr.getColumnIndex("gprod_qty_org_status"));
                    String sShopStatus = cr.getString(cr.getColumnIndex("gprod_qty_shop_status"));
                    String sCuaccStatus = cr.getString(cr.getColumnIndex("gprod_qty_cuacc_status"));
                    // Missing stock status columns become empty strings, so the model never holds
                    // a null status.
                    if(sOrgStatus == null)
                        sOrgStatus = "";
                    if(sShopStatus == null)
                        sShopStatus = "";
                    if(sCuaccStatus == null)
                        sCuaccStatus = "";

                    String strBarCode = cr.getString(cr.getColumnIndex("s_gprod_barcode"));
                    String strName = cr.getString(cr.getColumnIndex("s_gprod_name"));
                    // Price and the three stock quantities all go through hpr.Format with mode 1,
                    // so they show in the same number format.
                    String strCost = hpr.Format(1, fCost);
                    String strMainImage = cr.getString(cr.getColumnIndex("s_main_image"));

                    // Rows without a barcode are skipped, but the cursor still moves on so the
                    // loop stays aligned with iHeadRowCount.
                    if(strBarCode == null)
                    {
                        cr.moveToNext();
                    }
                    else {
                        modelProductXSact m = new modelProductXSact();
                        m.setBarcode(strBarCode);
                        m.setProductName(strName);
                        m.setPrice(strCost);
                        // The image bitmap is left null here; only the main image id from
                        // s_main_image is stored.
                        m.setImage(null);
                        m.setStrGID(strMainImage);
                        m.setStrCode(cr.getString(cr.getColumnIndex("s_gprod_code")));
                        m.setsProdType(cr.getString(cr.getColumnIndex("s_gprod_type")));
                        m.setsGroup(cr.getString(cr.getColumnIndex("s_gprod_group_hashtag")));
                        m.setiRowID(cr.getInt(cr.getColumnIndex("_id")));
                        m.setsObjective(cr.getString(cr.getColumnIndex("s_objective")));
                        m.setsDescription(cr.getString(cr.getColumnIndex("s_more_desc1")));
                        m.setsUnit(strUnstock);
                        m.setUnitStock(strUm);
                        m.setOrgStockQty(hpr.Format(1, dblOrg));
                        m.setShopStockQty(hpr.Format(1, dblShop));
                        m.setUserStockQty(hpr.Format(1, dblCuacc));
                        m.setUserStockStatus(sCuaccStatus);
                        m.setShopStockStatus(sShopStatus);
                        m.setOrgStockStatus(sOrgStatus);
                        // Rows go straight into the adapter's items list, which is the same list
                        // as mXSactHeadList, so one notify at the end covers all of them.
                        mDataAdapter.items.add(m);
                        cr.moveToNext();
                    }
                }

                // The cursor is closed only on this path; it is not closed when the count was 0.
                cr.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same load as findProductType, with a different selection layout: in list mode a "HashTag"
     * extra picks the hashtag layout. Unlike findProductType, this does not show rlHashTag.
     */
    private void findProduct(String barcode)
    {
        // The page index is reset before the query, so the offset passed is 0 and the first
        // intLimit rows come back.
        intStartOffset = 0;

        mXSactHeadList = new ArrayList<>();

        String strSel = getIntent().getStringExtra("SelectProduct");
        if(strSel != null)
        {
            if(isList)
            {
                String strHashTag = getIntent().getStringExtra("HashTag");
                if(strHashTag != null)
                {
                    SharedPreferences preferences = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                    int switchLanguage = preferences.getInt("switchLanguage", 0);
                    if(switchLanguage == 0) {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag);
                    }else{
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag_en);
                    }
                }else {
                    SharedPreferences preferences = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                    int switchLanguage = preferences.getInt("switchLanguage", 0);
                    if(switchLanguage == 0) {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                    }else{
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2_en);
                    }
                }
                // Hashtag and update layouts in list mode both use a single column.
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }
            else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                // Grid mode gives 2 columns in portrait and 3 in landscape.
                if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }else
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

            }
        }else
        {
            SharedPreferences preferences = getSharedPreferences("LanguageChange", MODE_PRIVATE);
            int switchLanguage = preferences.getInt("switchLanguage", 0);
            if(switchLanguage == 0) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }else{
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct db = new dbProduct(this);
        Cursor cr = null;
        // Set to 1 once the first page has been requested; the watchers set it back to 0 on each
        // edit.
        iCountItem = 1;
        if(isAll)
            cr = db.getProductItem(barcode, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        else
            cr = db.getProductItem(barcode, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);

        if (cr != null) {
            iHeadRowCount = cr.getCount();
            cr.moveToFirst();
        }

        // No rows means boolGetDataFromCloud is set and the adapter is left empty.
        if (iHeadRowCount == 0)
        {
            boolGetDataFromCloud = true;
        }
        else
        {
            if (cr != null)
            {
                CsgProviderHelper hpr = new CsgProviderHelper();
                double fCost;
                for (int i = 0; i < iHeadRowCount; i++)
                {
                    String strUnstock, strUm;
                    // When isSale is 2, the purchase unit and cost price are used; otherwise the
                    // sold unit and selling price.
                    if(isSale == 2) {
                        strUnstock = cr.getString(cr.getColumnIndex("s_gprod_umpurch"));
                        fCost = cr.getDouble(cr.getColumnIndex("s_gprod_cost_price"));
                    }
                    else {
                        strUnstock = cr.getString(cr.getColumnIndex("s_gprod_umsold"));
                        fCost = cr.getDouble(cr.getColumnIndex("s_gprod_price"));
                    }
                    strUm = cr.getString(cr.getColumnIndex("s_gprod_unitm"));

                    double dblOrg = cr.getDouble(cr.getColumnIndex("gprod_qty_by_org"));
                    double dblShop = cr.getDouble(cr.getColumnIndex("gprod_qty_by_shop"));
                    double dblCuacc = cr.getDouble(cr.getColumnIndex("gprod_qty_by_cuacc"));
                    String sOrgStatus = cr.getString(cr.getColumnIndex("gprod_qty_org_status"));
                    String sShopStatus = cr.getString(cr.getColumnIndex("gprod_qty_shop_status"));
                    String sCuaccStatus = cr.getString(cr.getColumnIndex("gprod_qty_cuacc_status"));
                    if(sOrgStatus == null)
                        sOrgStatus = "";
                    if(sShopStatus == null)
                        sShopStatus = "";
                    if(sCuaccStatus == null)
                        sCuaccStatus = "";

                    String strBarCode = cr.getString(cr.getColumnIndex("s_gprod_barcode"));
                    String strName = cr.getString(cr.getColumnIndex("s_gprod_name"));
                    String strCost = hpr.Format(1, fCost);
                    String strMainImage = cr.getString(cr.getColumnIndex("s_main_image"));

                    // Rows without a barcode are not added, but the cursor still advances.
                    if(strBarCode == null)
                    {
                        cr.moveToNext();
                    }
                    else {
                        modelProductXSact m = new modelProductXSact();
                        m.setBarcode(strBarCode);
                        m.setProductName(strName);
                        m.setPrice(strCost);
                        m.setImage(null);
                        m.setStrGID(strMainImage);
                        m.setStrCode(cr.getString(cr.getColumnIndex("s_gprod_code")));
                        m.setsProdType(cr.getString(cr.getColumnIndex("s_gprod_type")));
                        m.setsGroup(cr.getString(cr.getColumnIndex("s_gprod_group_hashtag")));
                        m.setiRowID(cr.getInt(cr.getColumnIndex("_id")));
                        m.setsObjective(cr.getString(cr.getColumnIndex("s_objective")));
                        m.setsDescription(cr.getString(cr.getColumnIndex("s_more_desc1")));
                        m.setsUnit(strUnstock);
                        m.setUnitStock(strUm);
                        m.setOrgStockQty(hpr.Format(1, dblOrg));
                        m.setShopStockQty(hpr.Format(1, dblShop));
                        m.setUserStockQty(hpr.Format(1, dblCuacc));
                        m.setUserStockStatus(sCuaccStatus);
                        m.setShopStockStatus(sShopStatus);
                        m.setOrgStockStatus(sOrgStatus);
                        mDataAdapter.items.add(m);
                        cr.moveToNext();
                    }
                }

                // Closed only after at least one row was read; notify then redraws the new adapter
                // with everything added.
                cr.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }
}
