/*
 * Lists products from the local database in a RecyclerView so the user can build a
 * stock-adjustment document, and records each chosen quantity and price in the dbAdjustTemp table.
 * onCreate builds the adapter and layout, then GetDataFromLocalStorage loads the first page
 * through findProduct(String). Typing in the search box rebuilds the adapter and reloads from
 * offset 0, while scrolling down calls findProduct(String, boolean) to append further pages of
 * intLimit rows. Tapping a card adds one unit to the temp table, and tapping its detail area opens
 * ItemDetailsDialog, whose OK button posts a Bundle through the static mHandlerItemDetails back to
 * the adapter, which rewrites the temp row. The static ctx, mDataAdapter, mXSactHeadList and
 * mHandlerItemDetails are how the static dialog class and the adapter reach the current activity
 * instance.
 */
package com.solverex.crystalpos;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the paging state, the current adapter and the placeholder image bytes that the adapter and
 * dialog read while the activity is alive.
 */
public class ProductMetroForAdjust extends AppCompatActivity {

    /**
     * Bundle keys shared by the adapter, which fills the bundle before opening the dialog, and by
     * ItemDetailsDialog, which reads it; the dialog's OK handler writes the literal strings
     * "barcode", "pdname", "price", "qty", "unit" and "pdcode", which equal the first keys here.
     */
    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "pdcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_UNIT = "unit";

    /**
     * Static so the nested classes can reach it. It is replaced by a fresh adapter on every search
     * edit and every layout switch, and findProduct appends to mDataAdapter.items, so it must
     * always point at the adapter currently attached to mRecyclerView; onDestroy clears it only
     * when ctx is still this activity.
     */
    public static DataProductAdapter mDataAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Set to true whenever a product query returns zero rows.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True only for the length of the synchronous findProduct("") call inside
     * GetDataFromLocalStorage.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Row count of the most recent product cursor; when getProductItem returns null the count from
     * the previous query stays in place and drives the copy loop.
     */
    int iHeadRowCount = 0;

    SearchView mSearchView;
    /**
     * OnclickChange picks the one-column list layout while this is true and the 2- or 3-column
     * grid otherwise.
     */
    boolean isList = true;

    ImageView addprod;

    /**
     * Document date taken from the "ProducBring" extra and written as s_adj_head_docdate into
     * every temp row this screen creates; it stays empty when the extra is absent.
     */
    private String sParrentDate = "";

    /**
     * Backing list handed to each new adapter; it is replaced with a new empty list before every
     * rebuild so rows from an earlier search are dropped rather than mixed in.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;

    /**
     * Static so the static ItemDetailsDialog can post its result; the adapter assigns a new
     * Handler each time a row's detail area is tapped, so the OK result is always applied to the
     * most recently opened row.
     */
    static Handler mHandlerItemDetails;

    /**
     * Context used by the adapter and the dialog for database helpers, toasts and resource
     * lookups; set in onCreate and cleared in onDestroy.
     */
    static Context ctx;

    /**
     * After onCreate this holds the JPEG bytes of the downloading placeholder; onBindViewHolder
     * uses toByteArray() as the picture for rows whose image is not yet stored in dbImage.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    /**
     * Counts drag gestures that have not yet produced a page load; each downward scroll callback
     * consumes one.
     */
    int iLoadCount = 0;
    /**
     * Paging marker: -1 means a paging query came back empty, so findProduct(String, boolean)
     * returns early; a new search resets it to 0 and findProduct(String) sets it to 1.
     */
    int iCountItem = 0;
    /**
     * Page index; the query offset is intStartOffset * intLimit. For example after two scroll
     * loads from a fresh search it is 2, so the next query starts at row 20 with intLimit 10.
     */
    int intStartOffset = 0;
    int intLimit = 10;
    /**
     * Passed to getProductItem as its sale filter argument; it stays 0 in this class.
     */
    int isSale = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_posproduct2);

        // The activity theme must supply an action bar, since the result is used without a null
        // check.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The up arrow this enables is handled in onOptionsItemSelected under android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("เลือกสินค้า");

        // Assigned before any adapter is built, because view holders, bind code and the dialog use
        // ctx for databases and resources.
        ctx = this;

        // The placeholder is decoded once, shrunk by resizePic until one side is at most 100
        // pixels, and compressed to JPEG at quality 100 into stream for reuse by every row.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
        Bitmap myLogo = resizePic(bmp, 100);
        myLogo.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        // The product-type radio group in the shared layout is hidden on this screen.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdGroupProd);
        radioGroup.setVisibility(View.GONE);

        Intent intent = getIntent();

        // The extra is optional; without it sParrentDate keeps its empty default.
        if(intent.getStringExtra("ProducBring") != null)
            sParrentDate = intent.getStringExtra("ProducBring");


        // The list is built empty here and filled by the first findProduct call at the end of
        // onCreate.
        mRecyclerView  = (RecyclerView) findViewById(R.id.RecyclerViewProduct);
        mXSactHeadList = new ArrayList<>();

        // The "ListProduct" extra selects the one-column list layout, whose rows also contain a
        // barcode and a progress bar; without it a grid of 2 columns in portrait or 3 in landscape
        // is used. The same extra test is repeated in ViewHolder and onBindViewHolder to decide
        // whether those two views exist.
        if(getIntent().getStringExtra("ListProduct") != null) {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
            // Arguments are span count 1 and orientation 1, which is
            // StaggeredGridLayoutManager.VERTICAL.
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        }
        else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

            //แยกจำนวน Item ต่อแถว ตาม orientation
            int iOrientation = this.getResources().getConfiguration().orientation;
            if(iOrientation == Configuration.ORIENTATION_PORTRAIT)
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
            else
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));

        }

        // The adapter must be attached before GetDataFromLocalStorage so notifyDataSetChanged
        // reaches the view.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        //Listener Of Scroll Item Of RecyclerView
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so fling and settle phases do not
                // add loads.
                if(newState == 1) //User is dragging the list
                    iLoadCount++;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positive dy means the user is moving further down the list, the only direction
                // that needs more rows.
                if(dy > 0 && iLoadCount > 0) {
                    // The current search text is reused so the appended page continues the active
                    // search instead of the full list.
                    EditText mSearchText = (EditText) findViewById(R.id.btSearch);
                    findProduct(mSearchText.getText().toString(), true);

                    //Max Of LoadCount --> Logic By ScrollStateChanged
                    iLoadCount--;
                }
                else
                    iLoadCount = 0;
            }
        });

        // Installs the search box filter and watcher; the watcher only reacts to later edits, so
        // the initial page comes from GetDataFromLocalStorage with an empty prefix.
        genAutoCompleteGroup();

        GetDataFromLocalStorage();


    }

    @Override
    protected void onDestroy() {
        // The statics are cleared only when they still belong to this instance, so a newer
        // instance that set ctx before this one is destroyed keeps its references.
        if (ctx == this) {
            ctx = null;
            mDataAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up navigation behaves like the back button and then finishes the activity.
                super.onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Switches between list and grid layouts: paging state and backing list are reset, a new
     * adapter with the matching row layout is attached, and the first page is reloaded with an
     * empty prefix through GetDataFromLocalStorage, so any text in the search box is not applied
     * to the reloaded list.
     */
    public void OnclickChange(View view)
    {

        // Resetting these lets findProduct(String) load rows 0 to 9 again and lets later scrolls
        // page onward from there.
        iCountItem = 0;
        intStartOffset = 0;
        mXSactHeadList = new ArrayList<>();
        if(isList) {

            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        }
        else {

            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

            //แยกจำนวน Item ต่อแถว ตาม orientation
            int iOrientation = this.getResources().getConfiguration().orientation;
            if(iOrientation == Configuration.ORIENTATION_PORTRAIT)
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
            else
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));

        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        GetDataFromLocalStorage();
    }

    /**
     * Attaches to the search box an input filter that limits which characters may be typed and a
     * watcher that reruns the product query after each accepted edit.
     */
    public void genAutoCompleteGroup(){

        final EditText mSearchText = (EditText) findViewById(R.id.btSearch);
        // A character is rejected when it is not a letter or digit, not a space and its code is
        // outside 129 to 9999; a rejected character replaces the whole inserted chunk with an
        // empty one, and later accepted characters do not restore it, so pasting "ab#c" inserts
        // nothing.
        mSearchText.setFilters(new InputFilter[] { new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                CharSequence cs = source;
                for (int i = start; i < end; i++)
                {
                    // Characters with codes 129 to 9999 pass even when Character.isLetterOrDigit
                    // is false, so non-Latin marks in that range can be typed.
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !(source.charAt(i) > 128 && source.charAt(i) < 10000) && !(source.charAt(i) == 32))
                    {
                        cs = source.subSequence(i, i);
                    }
                    else if (source.charAt(i) == 32)
                    {
                        // Appending a space and taking its last index gives dest.length(), which
                        // is 0 only when the field is empty; so a space typed into an empty box is
                        // dropped while "ab" plus a space gives index 2 and is kept.
                        String _tempString = dest.toString() + " ";
                        int _indexLengthSpace = _tempString.lastIndexOf(" ");
                        if (_indexLengthSpace == 0)
                            cs = "";
                    }
                }
                return cs;
            }
        }});

         mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every accepted edit throws away the current list and paging state, rebuilds the
                // adapter with the same layout rule as onCreate and queries again from offset 0.
                if (s != null) {

                    // Trimming keeps leading or trailing spaces from changing the query prefix.
                    String myPrefix = s.toString().trim();

                    iCountItem = 0;
                    intStartOffset = 0;
                    mXSactHeadList = new ArrayList<>();

                    if(getIntent().getStringExtra("ListProduct") != null) {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
                    }
                    else {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                        //แยกจำนวน Item ต่อแถว ตาม orientation
                        int iOrientation = ProductMetroForAdjust.this.getResources().getConfiguration().orientation;
                        if(iOrientation == Configuration.ORIENTATION_PORTRAIT)
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
                        else
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));

                    }
                    mRecyclerView.setAdapter(mDataAdapter);

                    // The one-argument overload is used here because intStartOffset was just reset
                    // to 0, so this loads rows 0 to 9 for the prefix.
                    findProduct(myPrefix);
                }
            }
        });
    }

    /**
     * Appends the next page for myPrefix. The page index is raised before the end-of-list check,
     * so the first call after a fresh search queries offset 1 * 10 = 10, directly after the first
     * page of rows 0 to 9. Unlike findProduct(String), this variant does not copy the stock
     * columns.
     */
    private void findProduct(String myPrefix, boolean boolLoadMode){

        //Next page
        intStartOffset = intStartOffset + 1;

        // Once a page came back empty, further scrolls add nothing until a new search or layout
        // switch resets iCountItem.
        if(iCountItem == -1) {
            //ถ้า อยู่เฉยๆ ที่ EOF Of LIST -> Not Update List
            return;
        }

        dbProduct dbDataAdapterProduct = new dbProduct(this);
        // Arguments are the prefix, the sale filter, the row offset and page size as strings, and
        // true.
        Cursor mCursor = dbDataAdapterProduct.getProductItem(myPrefix, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), true);
        if (mCursor != null) {
            iHeadRowCount = mCursor.getCount();
            // Positions the cursor on the first row so the copy loop can read then advance.
            mCursor.moveToFirst();
        }

        //Count Product, s_gprod_cost_price, s_gprod_barcode, s_gprod_name
        if (iHeadRowCount == 0) {

            // Marks the end of the list so later scrolls stop querying.
            iCountItem = -1;
            //แสดงว่า ไม่มีข้อมูลในเครืี่อง + Get data from cloud
            boolGetDataFromCloud = true;
            if (mCursor != null) mCursor.close();
        } else {

            if (mCursor != null) {

                new CsgProviderHelper();

                // Runs once per cursor row and advances the cursor in both branches; rows with a
                // null barcode are skipped, so a page may add fewer than intLimit items.
                for (int i = 0; i < iHeadRowCount; i++) {

                    double fCostPrice = mCursor.getDouble(mCursor.getColumnIndex("s_gprod_cost_price"));
                    String strBarcode = mCursor.getString(mCursor.getColumnIndex("s_gprod_barcode"));
                    String strName = mCursor.getString(mCursor.getColumnIndex("s_gprod_name"));

                    // Format mode 1 is used for prices and stock quantities, mode 3 for counted
                    // quantities elsewhere in this class.
                    String strPrice = CsgProviderHelper.Format(1, fCostPrice);

                    String strGID = mCursor.getString(mCursor.getColumnIndex("s_main_image"));

                    if (strBarcode == null) {  //ถ้า ไม่มี barcode เข้ามา
                        mCursor.moveToNext();
                    } else {

                        //For Get Static Image.
                        byte[] image = null;
                        modelProductXSact mData = new modelProductXSact();

                        mData.setBarcode(strBarcode);
                        mData.setProductName(strName);
                        mData.setPrice(strPrice);
                        mData.setImage(image);
                        // onBindViewHolder shows txtDownload only for items whose download flag is
                        // true.
                        mData.setDownload(false);
                        mData.setStrGID(strGID);
                        mData.setStrCode(mCursor.getString(mCursor.getColumnIndex("s_gprod_code")));

                        mData.setsProdType(mCursor.getString(mCursor.getColumnIndex("s_gprod_type")));

                        String strSendStatus = mCursor.getString(mCursor.getColumnIndex("send_status"));
                        int iRowID = mCursor.getInt(mCursor.getColumnIndex("_id"));
                        String sNeedConfirmSent = mCursor.getString(mCursor.getColumnIndex("need_confirm_sending"));
                        String sTimestampUpd = mCursor.getString(mCursor.getColumnIndex("s_save_timestamp_upd_edit"));

                        mData.setiRowID(iRowID);
                        mData.setStrNeedConf(sNeedConfirmSent);
                        mData.setStrSendStatus(strSendStatus);
                        mData.setsTimeUpload(sTimestampUpd);

                        mData.setsGroup(mCursor.getString(mCursor.getColumnIndex("s_gprod_group_hashtag")));

                        // Appends to the adapter's list, which is the same object as
                        // mXSactHeadList, so earlier pages remain in place and the new rows follow
                        // them.
                        mDataAdapter.items.add(mData);
                        mCursor.moveToNext();
                    }

                }
                // One refresh after the whole page is copied rather than one per row.
                mDataAdapter.notifyDataSetChanged();
            }
        }
        if (mCursor != null)
            mCursor.close();
    }



    /**
     * Loads one page for myPrefix at the current intStartOffset (0 after any reset) and also fills
     * the stock quantities, unit and status fields that the row and the dialog display. It
     * reattaches the adapter and sets iCountItem to 1 so scroll paging is allowed again.
     */
    private void findProduct(String myPrefix){

        // Reattaching makes sure the view shows the adapter that the following rows are added to.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct dbDataAdapterProduct = new dbProduct(this);
        // Any value other than -1 lets findProduct(String, boolean) continue paging after this
        // load.
        iCountItem = 1;
        Cursor mCursor = dbDataAdapterProduct.getProductItem(myPrefix, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), true);
        if (mCursor != null) {
            iHeadRowCount = mCursor.getCount();
            mCursor.moveToFirst();
        }

        //Count Product, s_gprod_cost_price, s_gprod_barcode, s_gprod_name
        if (iHeadRowCount == 0) {

            //แสดงว่า ไม่มีข้อมูลในเครืี่อง + Get data from cloud
            boolGetDataFromCloud = true;
            if (mCursor != null) mCursor.close();
        } else {

            if (mCursor != null) {

                new CsgProviderHelper();

                for (int i = 0; i < iHeadRowCount; i++) {

                    double fCostPrice = mCursor.getDouble(mCursor.getColumnIndex("s_gprod_cost_price"));
                    String strBarcode = mCursor.getString(mCursor.getColumnIndex("s_gprod_barcode"));
                    String strName = mCursor.getString(mCursor.getColumnIndex("s_gprod_name"));

                    String strPrice = CsgProviderHelper.Format(1, fCostPrice);

                    String strGID = mCursor.getString(mCursor.getColumnIndex("s_main_image"));

                    //Stock data
                    String strUnitStock = mCursor.getString(mCursor.getColumnIndex("s_gprod_unitm"));
                    // Three stock levels are read, by organisation, by shop and by the user's
                    // account, each with its own status column.
                    double fOrgStockQty = mCursor.getDouble(mCursor.getColumnIndex("gprod_qty_by_org"));
                    double fShopStockQty = mCursor.getDouble(mCursor.getColumnIndex("gprod_qty_by_shop"));
                    double fUserStockQty = mCursor.getDouble(mCursor.getColumnIndex("gprod_qty_by_cuacc"));
                    String sOrgStatus = mCursor.getString(mCursor.getColumnIndex("gprod_qty_org_status"));
                    String sShopStatus = mCursor.getString(mCursor.getColumnIndex("gprod_qty_shop_status"));
                    String sUserStatus = mCursor.getString(mCursor.getColumnIndex("gprod_qty_cuacc_status"));

                    // Null statuses become empty so the isEmpty checks in onBindViewHolder and the
                    // dialog can run without a null check.
                    if(sOrgStatus == null) sOrgStatus = "";
                    if(sShopStatus == null) sShopStatus = "";
                    if(sUserStatus == null) sUserStatus = "";

                    if (strBarcode == null) {  //ถ้า ไม่มี barcode เข้ามา
                        mCursor.moveToNext();
                    } else {

                        //For Get Static Image.
                        byte[] image = null;
                        modelProductXSact mData = new modelProductXSact();

                        mData.setBarcode(strBarcode);
                        mData.setProductName(strName);
                        mData.setPrice(strPrice);
                        mData.setImage(image);
                        mData.setStrGID(strGID);
                        mData.setStrCode(mCursor.getString(mCursor.getColumnIndex("s_gprod_code")));

                        mData.setsProdType(mCursor.getString(mCursor.getColumnIndex("s_gprod_type")));

                        mData.setsGroup(mCursor.getString(mCursor.getColumnIndex("s_gprod_group_hashtag")));

                        mData.setUnitStock(strUnitStock);
                        // Stock quantities are stored as formatted strings with the same mode as
                        // prices and shown as text without further parsing.
                        mData.setOrgStockQty(CsgProviderHelper.Format(1, fOrgStockQty));
                        mData.setShopStockQty(CsgProviderHelper.Format(1, fShopStockQty));
                        mData.setUserStockQty(CsgProviderHelper.Format(1, fUserStockQty));
                        mData.setUserStockStatus(sUserStatus);
                        mData.setShopStockStatus(sShopStatus);
                        mData.setOrgStockStatus(sOrgStatus);

                        mDataAdapter.items.add(mData);
                        mCursor.moveToNext();
                    }

                }
                mDataAdapter.notifyDataSetChanged();
            }
        }
        if (mCursor != null)
            mCursor.close();
    }

    /**
     * Dialog showing one product's details with only price and quantity editable. OK parses both
     * with the default locale, rejects a price of 0 or less, and posts the values as a Bundle to
     * the outer mHandlerItemDetails; Cancel just closes. It depends on the outer static ctx and on
     * mHandlerItemDetails having been set by the adapter before it is shown.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        EditText edtBarcode, edtProdName, edtQty, edtPrice, edtUnit, edtCode;
        ProgressBar gProdProgressBar;
        TextView txtCountDown, txtErrorMsg, txtOrgStockQty, txtShopStockQty, txtUserStockQty;
        TextView txtOrgStockUnit, txtShopStockUnit, txtUserStockUnit;
        String strBarcodeForSearch;

        ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus;
        LinearLayout llOrgStock, llShopStock, llUserStock;

        View rootView;
        /**
         * sSelectUm starts as the unit passed in and is overwritten with the unit field's text
         * when OK is pressed.
         */
        String sSelectUm = "", sUnitCode = "";

        /**
         * Set when the view is created and cleared by the Cancel button.
         */
        boolean boolDialogOpen = false;

        String strQuestForGProduct = null;

        boolean reqLitecall = false;

        public ItemDetailsDialog() {
        }

        /**
         * Sets the iStyle and iTheme fields inherited from myDialogFragment and attaches the row
         * bundle that onCreateView reads.
         */
        static ItemDetailsDialog newInstance(int num, int iTheme, Bundle bundle) {
            ItemDetailsDialog f = new ItemDetailsDialog();

            f.iStyle = num;
            f.iTheme = iTheme;
            f.setArguments(bundle);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            rootView = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            // Translated labels are applied to the freshly inflated view before the fields are
            // looked up and filled.
            getTranslateFromDb(rootView);
            boolDialogOpen = true;


            // Every value defaults to empty; when there are no arguments only the barcode is
            // explicitly set, and keys absent from a bundle come back as null, which the status
            // and type checks below normalise.
            String sPdName = "", sPdCode = "", sPrice = "", sQty = "", sOrgStockQty = "", sShopStockQty = "",
                    sUserStockQty = "", sOrgStatus = "", sShopStatus = "", sUserStatus = "", sStockUnit = "", sProdType = "";

            Bundle args = getArguments();
            if (args != null) {
                strBarcodeForSearch = args.getString(BD_BARCODE);
                sPdName = args.getString(BD_PDNAME);
                sPrice = args.getString(BD_PRICE);
                sQty = args.getString(BD_QTY);
                sSelectUm = args.getString(BD_UNIT);
                sPdCode = args.getString(BD_CODE);

                sOrgStockQty = args.getString(BD_STOCK_ORG_QTY);
                sShopStockQty = args.getString(BD_STOCK_SHOP_QTY);
                sUserStockQty = args.getString(BD_STOCK_USER_QTY);
                sOrgStatus = args.getString(BD_STOCK_ORG_STATUS);
                sShopStatus = args.getString(BD_STOCK_SHOP_STATUS);
                sUserStatus = args.getString(BD_STOCK_USER_STATUS);
                sStockUnit = args.getString(BD_STOCK_UNIT);

                sProdType = args.getString(BD_TYPE_PROD);

            } else {
                strBarcodeForSearch = "";
            }

            getDialog().setTitle("Item details");
            // Touches outside the dialog do not close it, so it can only be left through OK or
            // Cancel.
            getDialog().setCanceledOnTouchOutside(false); //If True, such User Can Dissmiss Dialog Stillness.

            //Size And Position Of Dialog. [Start]
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            //Size And Position Of Dialog. [End]

            //Clear Or Initial All
            edtBarcode = (EditText) rootView.findViewById(R.id.editBarcode);
            edtProdName = (EditText) rootView.findViewById(R.id.editName);
            edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
            edtQty = (EditText) rootView.findViewById(R.id.editQty);
            edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) rootView.findViewById(R.id.editCode);

            txtOrgStockQty = (TextView) rootView.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = (TextView) rootView.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = (TextView) rootView.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit = (TextView) rootView.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = (TextView) rootView.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = (TextView) rootView.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus = (ImageView) rootView.findViewById(R.id.imgQtyOrgStatus);
            imgShopStockStatus = (ImageView) rootView.findViewById(R.id.imgQtyShopStatus);
            imgUserStockStatus = (ImageView) rootView.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = (LinearLayout) rootView.findViewById(R.id.llOrgStock);
            llShopStock = (LinearLayout) rootView.findViewById(R.id.llShopStock);
            llUserStock = (LinearLayout) rootView.findViewById(R.id.llUserStock);

            //Sot Property Enable Of EditText
            edtBarcode.setEnabled(false);
            edtProdName.setEnabled(false);
            edtPrice.setEnabled(true);
            edtQty.setEnabled(true);
            edtUnit.setEnabled(false);
            edtCode.setEnabled(false);

            //Init View And Set Action
            llRequestGProduct = (LinearLayout) rootView.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) rootView.findViewById(R.id.imageRefreshGProduct);
            txtCountDown = (TextView) rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) rootView.findViewById(R.id.textErrorMsg);

            //Change Text Of EditText.
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(sPdCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sPdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            txtOrgStockQty.setText(sOrgStockQty);
            txtShopStockQty.setText(sShopStockQty);
            txtUserStockQty.setText(sUserStockQty);

            txtOrgStockUnit.setText(sStockUnit);
            txtShopStockUnit.setText(sStockUnit);
            txtUserStockUnit.setText(sStockUnit);

            // Bundles built by the adapter can carry null statuses for rows loaded by the paging
            // query; they are turned into empty strings first.
            if(sOrgStatus == null) sOrgStatus = "";
            if(sShopStatus == null) sShopStatus = "";
            if(sUserStatus == null) sUserStatus = "";

            // A status icon appears only when the matching status text is non-empty; the shop icon
            // is null-checked in case the layout lacks it.
            if(!sOrgStatus.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE);
            if(!sUserStatus.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE);
            if(!sShopStatus.isEmpty() && imgShopStockStatus != null) imgShopStockStatus.setVisibility(View.VISIBLE);

            if(sProdType == null)  sProdType = "";

            // Stock panels are hidden for product type "3" or when no type is known.
            if(sProdType.equalsIgnoreCase("3") || sProdType.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            //Add TextWatcher To EditText.
            new dbProduct(getActivity());
            // Barcode watcher with limit argument 14 and false as its last flag.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false)); //14 ค่า truncate
            // Digit limits for price and quantity come from _Global, so input precision follows
            // the app-wide settings.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));

            //Response button "OK" interface from dialogFragment.[Start]
            View tv = rootView.findViewById(R.id.textDialogButtonYes);
            ((TextView) tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Barcode and name are trimmed; price and quantity are sent exactly as typed,
                    // including grouping separators.
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();
                    sSelectUm = edtUnit.getText().toString(); //Set For Return Values Thru Handle.

                    // Both default to 0, so if parsing throws, the value stays 0; a failed price
                    // then fails the check below and shows the toast.
                    Number a = 0;
                    Number b = 0;

                    try {
                        // Locale parsing accepts grouping, so "1,250.50" becomes 1250.5 where the
                        // comma is the grouping sign; parsing stops at the first character it
                        // cannot read.
                        a = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        b = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The parsed Number may be a Long or a Double; going through toString gives a
                    // double either way, for example Long 1250 becomes 1250.0.
                    double fPrice = Double.parseDouble(a.toString());
                    double fQty = Double.parseDouble(b.toString());

                    // A price of 0 or less keeps the dialog open and only shows the toast.
                    if (fPrice <= 0)
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                    else {
                        Bundle bundle = new Bundle();

                        // Keys equal the BD_ constants so the handler reads them with the same
                        // names the adapter uses.
                        bundle.putString("barcode", sBarcode);
                        bundle.putString("pdname", sName);
                        bundle.putString("price", sPrice);
                        bundle.putString("qty", sQty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("pdcode", sCode);

                        Message msg = new Message();
                        msg.obj = bundle;
                        // The handler runs later on the thread that created it, where it writes
                        // the new values into the row and replaces the temp table entry.
                        mHandlerItemDetails.sendMessage(msg);

                        // Closed only after the result has been posted.
                        dismiss();

                    }

                }
            });

            //Response button "NO" interface from dialogFragment.[Start]
            tv = rootView.findViewById(R.id.textDialogButtonNo);
            ((TextView) tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel sends nothing, so the row and the temp table keep their previous
                    // values.
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            //Response button "NO" interface from dialogFragment.[End]

            return rootView;
        }


        /**
         * Loads the translated texts for "PRODUCT_ITEM_DIALOG" in the user's language and applies
         * each to the view whose id name it stores. If the set has fewer than four rows or none,
         * default texts are generated and the rows are queried again before applying.
         */
        private void getTranslateFromDb(View rootView) {

            dbUserProfile mDbUser = new dbUserProfile(ctx);

            String sLang = mDbUser.getMyLanguage();
            dbTranslate mTranslate = new dbTranslate(ctx);
            Cursor cursorTranslate = mTranslate.getAllItemFromActivity("PRODUCT_ITEM_DIALOG", sLang);

            // Without a cursor no translation is applied and the dialog keeps its layout texts.
            if (cursorTranslate == null) {
                mTranslate.close();
                return;
            }


            cursorTranslate.moveToFirst();
            int iItemCount = cursorTranslate.getCount();

            if (iItemCount > 0) {

                //In Fact The count of item view of mainActivity has equal 3 records
                //Because can't sure such insert of item view already success,
                //Such logic below is must be be done.
                if (iItemCount < 4) {
                    // Fewer than four rows is treated as an incomplete set; defaults are generated
                    // and the query is repeated so the loop below sees the regenerated rows.
                    mTranslate.genTextForItemDialog(null);
                    mTranslate.genEmptyTextItemDialog(sLang);

                    cursorTranslate.close();
                    cursorTranslate = mTranslate.getAllItemFromActivity("PRODUCT_ITEM_DIALOG", sLang);
                    cursorTranslate.moveToFirst();

                    //Reset iItemCount
                    iItemCount = cursorTranslate.getCount();
                }

                // Iterates every translation row and advances the cursor each time, whether or not
                // the id resolves.
                for (int i = 0; i < iItemCount; i++) {

                    String strResId = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_r_id"));
                    String strMenuName = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_text"));
                    String strMenuType = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name that has no id in this package, so such
                    // rows are skipped instead of passed to genView.
                    int iResId = getResources().getIdentifier(strResId, "id", ctx.getPackageName());
                    if(iResId > 0 )
                        mTranslate.genView(ctx, rootView, iResId, strMenuName, strMenuType, strResId, sLang, "PRODUCT_ITEM_DIALOG");
                    cursorTranslate.moveToNext();
                }
            } else {

                // No rows at all: defaults are generated first, then the rows are read again.
                mTranslate.genTextForItemDialog(null);
                mTranslate.genEmptyTextItemDialog(sLang);

                cursorTranslate.close();
                cursorTranslate = mTranslate.getAllItemFromActivity("PRODUCT_ITEM_DIALOG", sLang);

                // The second query may still return null, in which case nothing is applied.
                if (cursorTranslate != null) {

                    cursorTranslate.moveToFirst();
                    iItemCount = cursorTranslate.getCount();

                    for (int i = 0; i < iItemCount; i++) {

                        String strResId = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_r_id"));
                        String strMenuName = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_text"));
                        String strMenuType = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_type"));

                        int iResId = getResources().getIdentifier(strResId, "id", ctx.getPackageName());
                        if(iResId > 0 )
                            mTranslate.genView(ctx, rootView, iResId, strMenuName, strMenuType, strResId, sLang, "PRODUCT_ITEM_DIALOG");
                        cursorTranslate.moveToNext();

                    }
                }
            }
            // Both the cursor and the helper are closed on every path that reaches here.
            if (cursorTranslate != null)
                cursorTranslate.close();
            mTranslate.close();
        }



        /**
         * Blanks name, price, quantity and unit while leaving barcode and code; rootView must
         * already exist, so this is usable only after onCreateView.
         */
        public void clearItem() {


            edtProdName = (EditText) rootView.findViewById(R.id.editName);
            edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
            edtQty = (EditText) rootView.findViewById(R.id.editQty);

            edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");

            edtUnit.setText("");

        }
    }


    /**
     * Inner class so it can use the activity's intent, mRecyclerView, stream and sParrentDate. A
     * tap on a row adds one unit to the temp table, the detail area opens ItemDetailsDialog, the
     * delete icon lowers the stored quantity, and the refresh icon reloads the cost price.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {
        /**
         * Public because findProduct appends straight into it before calling notifyDataSetChanged.
         */
        public ArrayList<modelProductXSact> items;
        /**
         * Row layout chosen by the activity, either the list layout or the grid layout.
         */
        private int itemLayout;

        DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public DataProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row's root view uses this adapter as its click listener, which leads to
            // onClick below.
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            view.setOnClickListener(this);
            return new ViewHolder(view);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView price;
            public TextView count;
            public ImageView image;
            public ImageView imageDel;
            public LinearLayout rlCart;
            public ImageView imagecart;
            public LinearLayout rlProdDetail;
            public ImageView imageRefresh;
            public TextView txtDownload;

            public LinearLayout llUnit;

            public TextView barcode;

            public TextView txtOrgStockQty, txtStockUnit;

            public ImageView imgOrgStockStatus;
            public LinearLayout llStock;

            public ProgressBar progressBar;

            public ViewHolder(View itemView) {
                super(itemView);

                name = (TextView) itemView.findViewById(R.id.textProductName);
                price = (TextView) itemView.findViewById(R.id.textAmt);
                image = (ImageView) itemView.findViewById(R.id.imageProduct);
                count = (TextView) itemView.findViewById(R.id.count);
                imageDel = (ImageView) itemView.findViewById(R.id.delcart);
                rlCart = (LinearLayout) itemView.findViewById(R.id.rlCart);
                imagecart = (ImageView) itemView.findViewById(R.id.cart);
                rlProdDetail = (LinearLayout) itemView.findViewById(R.id.rlProdDetail);
                imageRefresh = (ImageView) itemView.findViewById(R.id.imgRefresh);


                // Reads a DecodeTask stored under the R.id.imageProduct tag key and cancels it at
                // the end; onBindViewHolder stores its own decode tasks under R.id.imageView4.
                DecodeTask task = (DecodeTask) image.getTag(R.id.imageProduct);
                txtDownload = (TextView) itemView.findViewById(R.id.txtDownload);

                //Always show rlCart
                rlCart.setVisibility(View.VISIBLE);

                txtOrgStockQty = (TextView) itemView.findViewById(R.id.txtOrgStockQty);
                imgOrgStockStatus = (ImageView) itemView.findViewById(R.id.imgQtyOrgStatus);
                txtStockUnit = (TextView) itemView.findViewById(R.id.txtStockUnit);
                llStock = (LinearLayout) itemView.findViewById(R.id.llStock);

                llUnit = (LinearLayout) itemView.findViewById(R.id.llUnit);

                // The barcode and progress views are looked up only for the list layout; in the
                // grid layout they stay null, so every use is guarded by a null check or the same
                // extra test.
                if(getIntent().getStringExtra("ListProduct") != null) {
                    barcode = (TextView) itemView.findViewById(R.id.barcode);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressWebConnect);
                }

                if (task != null)
                    task.cancel(true);
            }

        }


        @Override
        public void onBindViewHolder(DataProductAdapter.ViewHolder holder, final int position) {
            // Fills one row: picks an image source, shows the organisation stock and the quantity
            // and price already stored in dbAdjustTemp, and wires the delete, detail and refresh
            // listeners.
            modelProductXSact mProduct = items.get(position);

            holder.name.setText(mProduct.getProductName());
            holder.price.setText(mProduct.getPrice());

            if(getIntent().getStringExtra("ListProduct") != null) {
                holder.barcode.setText(mProduct.getBarcode());
            }


            // Unit area is hidden on every row of this screen.
            holder.llUnit.setVisibility(View.GONE);

            String strGID = mProduct.getStrGID();

            byte[] image = mProduct.getImage();
            boolean boolDownload = false;

            // if there is no image, set a indeterminate progress view in the UI
            if (image == null) {

                    // Image source order: a base64 image cached in dbImage under the GID;
                    // otherwise, if the GID is non-empty, the placeholder bytes with the download
                    // flag set; otherwise nothing, which later shows the change_picture drawable.
                    String json = null;
                    if (strGID != null) {

                        dbImage db1 = new dbImage(getApplicationContext());
                        json = db1.getImage(strGID);
                        db1.close();
                    }
                    if (json != null) {

                        byte[] decodedString = null;
                        try {
                            // Base64.decode throws IllegalArgumentException on bad input; the
                            // catch leaves image null so the row falls back to the default
                            // picture.
                            decodedString = Base64.decode(json, Base64.DEFAULT);
                            if(holder.progressBar != null) holder.progressBar.setVisibility(View.GONE); // hidden download process
                            image = decodedString;
                        } catch (Exception e) {
                            image = null;
                        }

                    } else if (strGID != null && !strGID.isEmpty()) {
                        image = stream.toByteArray();
                        boolDownload = true;
                    }

                // The progress bar exists only in the list layout; it is shown only when
                // checlImage reports a positive count for the GID.
                if(boolDownload && holder.progressBar != null){

                    dbImageRequest dbImageRequest = new dbImageRequest(ctx);
                    if(dbImageRequest.checlImage(mProduct.getStrGID()) > 0){
                        holder.progressBar.setVisibility(View.VISIBLE); // show download process
                    } else {
                        holder.progressBar.setVisibility(View.GONE); // hidden download process
                    }
                }
            }

            if (mProduct.isDownload()) {
                holder.txtDownload.setVisibility(View.VISIBLE);
                holder.txtDownload.setSelected(true);
            }

            // A recycled holder may still have a decode running for its previous row; cancelling
            // it stops that result from overwriting this row's image.
            DecodeTask oldTask = (DecodeTask) holder.image.getTag(R.id.imageView4);
            if (oldTask != null)
                oldTask.cancel(true);

            if (image == null) {
                if(holder.progressBar != null) holder.progressBar.setVisibility(View.GONE); // hidden download process
                holder.image.setImageResource(R.drawable.change_picture);
            }
            else {
                // Decoding runs in a DecodeTask; the task is stored on the view so the next bind
                // of this holder can cancel it.
                DecodeTask task = new DecodeTask(ctx, holder.image, image);
                task.execute();
                holder.image.setTag(R.id.imageView4, task);
            }


            holder.llStock.setVisibility(View.VISIBLE);
            holder.txtOrgStockQty.setText(mProduct.getOrgStockQty());
            holder.txtStockUnit.setText(mProduct.getUnitStock());

            // getOrgStockStatus is called without a null check, so a non-null status is expected;
            // findProduct(String) normalises null to an empty string.
            if(!mProduct.getOrgStockStatus().isEmpty()) holder.imgOrgStockStatus.setVisibility(View.VISIBLE);
            else holder.imgOrgStockStatus.setVisibility(View.GONE);


            // Temp rows are keyed by barcode with query type 0, or by product code with type 3
            // when the barcode is empty; for example barcode "" and code "P01" give
            // getItemsQty("P01", 3).
            String sBarcode = mProduct.getBarcode();
            int iQryType = 0;
            if(sBarcode.isEmpty()) {
                sBarcode = mProduct.getStrCode();
                iQryType = 3;
            }

            dbAdjustTemp db = new dbAdjustTemp(ctx);
            Cursor mCursorItemTemp = db.getItemsQty(sBarcode, iQryType);

            double fQty = 0;
            // When a temp row exists, its quantity is shown and its stored price replaces the
            // displayed price and the model's price.
            if (mCursorItemTemp.getCount() != 0) {
                mCursorItemTemp.moveToFirst();
                fQty = mCursorItemTemp.getDouble(mCursorItemTemp.getColumnIndex("s_adj_item_qty"));
                mProduct.setPrice(CsgProviderHelper.Format(1, mCursorItemTemp.getDouble(mCursorItemTemp.getColumnIndex("s_adj_item_price"))));
                holder.price.setText(mProduct.getPrice());
            }

            // With no temp row the count shows 0 formatted with mode 3.
            holder.count.setText(CsgProviderHelper.Format(3, fQty));
            mCursorItemTemp.close();

            // Lowers the stored quantity through updateQty, reads it back and, once the
            // whole-number part is 0, deletes the temp row and signals ProductBringListActivity.
            // The db helper is the one created during binding.
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    String sBarcode = mProduct.getBarcode();
                    int iQryType = 0;
                    if(sBarcode.isEmpty()) {
                        sBarcode = mProduct.getStrCode();
                        iQryType = 3;
                    }

                    Cursor mCursorItemTemp = db.getItemsQty(sBarcode, iQryType);

                    double iQty = 0;
                    if (mCursorItemTemp.getCount() > 0)
                        iQty = mCursorItemTemp.getDouble(mCursorItemTemp.getColumnIndex("s_adj_item_qty"));

                    double fQty = 0;
                    // Nothing changes when there is no temp row or its quantity is 0 or less.
                    if (iQty > 0) {
                        db.updateQty(sBarcode, iQryType);

                        Cursor mCursorItemTemp1 = db.getItemsQty(sBarcode, iQryType);
                        if (mCursorItemTemp1.getCount() != 0) {
                            mCursorItemTemp.moveToFirst();
                            fQty = mCursorItemTemp1.getDouble(mCursorItemTemp.getColumnIndex("s_adj_item_qty"));

                            holder.count.setText(CsgProviderHelper.Format(3, fQty));
                        }

                        // The cast truncates, so a remaining 0.5 counts as 0 and the row is
                        // deleted.
                        if ((int) fQty == 0) {
                            db.deleteItem(sBarcode, iQryType);
                            fQty = 0;

                            Message mMsg = new Message();
                            // An empty message to the static ProductBringListActivity.mHandlerDel,
                            // which must already be set.
                            ProductBringListActivity.mHandlerDel.sendMessage(mMsg);
                        }
                    }
                    holder.count.setText(CsgProviderHelper.Format(3, fQty));
                }
            });


            // Opens ItemDetailsDialog for this row and installs the handler that stores the
            // dialog's result.
            holder.rlProdDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String sBarcode = items.get(position).getBarcode();
                    String sCode = items.get(position).getStrCode();
                    String sName = items.get(position).getProductName();

                    dbProduct mdb = new dbProduct(ctx);
                    // The unit shown in the dialog is looked up by barcode alone.
                    String strUm = mdb.getUnitBuy(sBarcode);
                    mdb.close();

                    // Replaces any previous handler, so only the row tapped last receives the
                    // dialog's OK result.
                    mHandlerItemDetails = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Bundle responsebundle = (Bundle) msg.obj;

                            //Set Return Value
                            String sQryKey = sBarcode;
                            int iQryType = 0;
                            if(sQryKey.isEmpty()) {

                                sQryKey = sCode;
                                iQryType = 3;
                            }

                            dbProduct mdb = new dbProduct(ctx);
                            String strUm = mdb.getUnitBuy(sQryKey, iQryType);

                            String strPrice = responsebundle.getString("price");
                            String strCount = responsebundle.getString("qty");

                            // The row text and model price are updated at once, so the card shows
                            // the new values without a rebind.
                            holder.price.setText(strPrice);
                            holder.count.setText(strCount);
                            mProduct.setPrice(strPrice);

                            //Set Value To dbTemp
                            ContentValues cv = new ContentValues();

                            cv.put("s_adj_head_docdate", sParrentDate);
                            cv.put("s_adj_item_barcode", sBarcode);
                            cv.put("s_adj_item_code", sCode);
                            cv.put("s_adj_item_name", sName);
                            // Commas are removed from the price so "1,250.00" is stored as
                            // "1250.00"; the quantity is stored as typed.
                            cv.put("s_adj_item_price", strPrice.replace(",", ""));
                            cv.put("s_adj_item_qty", strCount);

                            cv.put("s_unitm_name", strUm);
                            cv.put("s_unitm_code", strUm);

                            //Insert Into Database.[Start]
                            dbAdjustTemp db = new dbAdjustTemp(ctx);
                            // Deleting before inserting replaces any existing temp row for this
                            // product instead of adding a second one.
                            db.deleteItem(sQryKey, iQryType);
                            db.AddItemsInDb(sBarcode, cv, sCode);
                            db.close();
                            //Insert Into Database.[End]

                        }
                    };

                    //Assign Value Of all Field From Row Selected
                    Bundle bundle = new Bundle();

                    // Price and quantity are taken from the row's current text, which already
                    // reflects any stored temp values.
                    bundle.putString("barcode", items.get(position).getBarcode());
                    bundle.putString("pdname", holder.name.getText().toString());
                    bundle.putString("price", holder.price.getText().toString());
                    bundle.putString("qty", holder.count.getText().toString());
                    bundle.putString("pdcode", sCode);
                    bundle.putString("unit", strUm);

                    bundle.putString(BD_STOCK_UNIT , items.get(position).getUnitStock());
                    bundle.putString(BD_STOCK_ORG_QTY, items.get(position).getOrgStockQty());
                    bundle.putString(BD_STOCK_SHOP_QTY, items.get(position).getShopStockQty());
                    bundle.putString(BD_STOCK_USER_QTY, items.get(position).getUserStockQty());
                    bundle.putString(BD_STOCK_ORG_STATUS, items.get(position).getOrgStockStatus());
                    bundle.putString(BD_STOCK_SHOP_STATUS, items.get(position).getShopStockStatus());
                    bundle.putString(BD_STOCK_USER_STATUS, items.get(position).getUserStockStatus());

                    bundle.putString(BD_TYPE_PROD, items.get(position).getsProdType());

                    getItemDetailsDialog(bundle);

                }
            });

            // Reloads the cost price by barcode with type 0, formats it, parses it back to a
            // double with the default locale, stores it in the temp row with updatePrice and shows
            // the formatted text.
            holder.imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    dbProduct mProd = new dbProduct(ctx);
                    Cursor cursorProd = mProd.getProd(mProduct.getBarcode(), 0);

                    int iRowCountTop = 0;

                    if(cursorProd != null)
                        iRowCountTop = cursorProd.getCount();

                    // Nothing changes when the product is no longer found.
                    if (iRowCountTop > 0) {

                        double fCostPrice = cursorProd.getDouble(cursorProd.getColumnIndex("s_gprod_cost_price"));
                        String strPrice = CsgProviderHelper.Format(1, fCostPrice);

                        Number a = 0;
                        try {

                            a = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Parsing the formatted text back gives the numeric price, for example
                        // "1,250.00" becomes 1250.0 where the comma is the grouping sign.
                        double fPrice = Double.parseDouble(a.toString());

                        //Update price in dbTemp.
                        dbAdjustTemp db = new dbAdjustTemp(ctx);
                        db.updatePrice(mProduct.getBarcode(), fPrice);
                        db.close();

                        //Set Changed price into mProduct HolderViel.
                        holder.price.setText(strPrice);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A tap on the row body adds one unit: the quantity text is fixed to "1" and parsed into
         * fQty, addItem stores it with the row's fields in dbAdjustTemp, and the new total is read
         * back into the tapped view's count.
         */
        @Override
        public void onClick(final View v) {
            // The clicked view's layout position maps it back to its item.
            final int iPosClickedItem = mRecyclerView.getChildLayoutPosition(v); //itemPosition is here

            String sBarcode = items.get(iPosClickedItem).getBarcode();
            String sCode = items.get(iPosClickedItem).getStrCode();
            String sName = items.get(iPosClickedItem).getProductName();
            String sPrice = items.get(iPosClickedItem).getPrice();

            String sQryKey;
            int iQryType;
            // An empty barcode switches the lookup to the product code with query type 3.
            if (sBarcode.isEmpty()) {
                sQryKey = sCode;
                iQryType = 3;
            } else {
                sQryKey = sBarcode;
                iQryType = 0;
            }

            String strUm = new dbProduct(ctx).getUnitBuy(sQryKey, iQryType);

            Dialog dialog = new Dialog(ctx);
            dialog.setContentView(R.layout.frag_dialog_itemmetro);
            dialog.setTitle("Item Detail");

            EditText edtBarcode = (EditText) dialog.findViewById(R.id.editBarcode);
            EditText edtName = (EditText) dialog.findViewById(R.id.editName);
            EditText edtPrice = (EditText) dialog.findViewById(R.id.editPrice);
            EditText edtQty = (EditText) dialog.findViewById(R.id.editQty);

            edtBarcode.setKeyListener(null);
            edtName.setKeyListener(null);
            edtPrice.setKeyListener(null);
            edtBarcode.setEnabled(false);
            edtName.setEnabled(false);
            edtPrice.setEnabled(false);

            edtPrice.setText(sPrice);
            edtBarcode.setText(sBarcode);
            edtName.setText(sName);
            // This fixed "1" is what gets parsed into fQty and passed to addItem.
            edtQty.setText("1");

            Number a = 0;
            Number b = 0;

            try {
                a = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                b = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtQty.getText().toString());

            } catch (ParseException e) {
                e.printStackTrace();
            }

            Double.parseDouble(a.toString());
            double fQty = Double.parseDouble(b.toString());

            //Insert Into dbTemp.
            dbAdjustTemp db = new dbAdjustTemp(ctx);
            ContentValues cv = new ContentValues();

            // The content values carry the header date and item fields; the quantity to add is
            // passed to addItem separately.
            cv.put("s_adj_head_docdate", sParrentDate);
            cv.put("s_adj_item_barcode", sBarcode);
            cv.put("s_adj_item_code", sCode);
            cv.put("s_adj_item_name", sName);
            cv.put("s_adj_item_price", sPrice.replace(",", ""));
            cv.put("s_unitm_name", strUm);
            cv.put("s_unitm_code", strUm);

            db.addItem(sBarcode, fQty, cv, sCode);
            db.close();

            //Show new qty on the clicked item
            Cursor mCursorItemTemp = db.getItemsQty(sQryKey, iQryType);
            // The count is written straight into the tapped view, so no rebind is needed to show
            // the new total.
            TextView txtCount = (TextView) v.findViewById(R.id.count);
            if (mCursorItemTemp.getCount() != 0) {
                mCursorItemTemp.moveToFirst();
                txtCount.setText(CsgProviderHelper.Format(3, mCursorItemTemp.getDouble(mCursorItemTemp.getColumnIndex("s_adj_item_qty"))));
            }
            mCursorItemTemp.close();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Attaches the bounce animation from R.anim.bounce_interpolator to a row's item view.
         */
        public void animate(RecyclerView.ViewHolder holder) {

            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            holder.itemView.setAnimation(animAnticipateOvershoot);
        }

    }

    /**
     * Loads the first page for an empty prefix at the current page index, with a fixed background
     * colour and the loading flag raised only around the synchronous query.
     */
    public void GetDataFromLocalStorage() {

        mRecyclerView.setBackgroundColor(Color.parseColor("#F6CEF5"));

        boolLoadingInProgress = true;

        // An empty prefix loads the first page of all products that match the sale filter.
        findProduct("");

        boolLoadingInProgress = false;
    }


    /**
     * Shrinks both sides by 0.8 while both exceed iSizeMax, so the loop stops once either side is
     * at or below it. For example 300x200 with a limit of 100 becomes 240x160, 192x128, 153x102
     * and then 122x81, where it stops because 81 is at most 100.
     */
    private Bitmap resizePic(Bitmap srcBitmap, int iSizeMax){

        while (srcBitmap.getWidth() > iSizeMax && srcBitmap.getHeight() > iSizeMax) //while >, but if === then no need to resize.
            srcBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) (srcBitmap.getWidth() * 0.8), (int) (srcBitmap.getHeight() * 0.8), true);

        return srcBitmap;
    }


    /**
     * Shows a new ItemDetailsDialog under the tag "dialog". Any fragment already under that tag is
     * removed in the same transaction, and the transaction is added to the back stack so back
     * closes the dialog. It uses the framework FragmentManager, the same one ItemDetailsDialog is
     * built for.
     */
    private void getItemDetailsDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // The dialog is shown without a title, using the Holo light dialog theme.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog, bundle);

        newFragment.show(ft, "dialog");
    }
}
