/*
 * Shows products from the local product table as a paged list or grid and lets the user add them
 * to the sale or free item list of one promotion, identified by the product code passed in the
 * intent. onCreate reads the intent extras, builds the RecyclerView with DataProductAdapter and
 * loads the first page through GetDataFromLocalStorage and the one-argument findProduct. Typing in
 * the search box rebuilds the list from page zero, and dragging downward adds further pages
 * through the two-argument findProduct. Tapping a row writes the product into the sale or free
 * table. Tapping its detail area opens ItemDetailsDialog, whose confirm button sends the edited
 * price back through the static mHandlerItemDetails, which replaces the stored row. The static
 * ctx, mXSactHeadList, mDataAdapter and mHandlerItemDetails are shared by the activity, the
 * adapter and the static dialog class.
 */
package com.solverex.crystalpos;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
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

public class ProductMetroForPromotion extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity; the
     * adapter and the static dialog class use it to open databases and show toasts.
     */
    static Context ctx;
    /**
     * Set to true whenever a page query returns no rows.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True only while GetDataFromLocalStorage runs its synchronous query.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Row count of the most recent product cursor; both findProduct variants loop over it.
     */
    int iHeadRowCount = 0;
    /**
     * Chooses the layout in OnclickChange: true gives the one-column list layout, false gives the
     * grid layout.
     */
    boolean isList = true;
    /**
     * Code of the promotion being edited; written into every sale or free row stored from this
     * screen.
     */
    private String sProdCode = "";
    private RecyclerView mRecyclerView;
    /**
     * Drag starts not yet consumed by a page load; see the scroll listener in onCreate.
     */
    int iLoadCount = 0;
    SearchView mSearchView;
    /**
     * Holds the JPEG bytes of the scaled placeholder icon, which stand in for a row whose image id
     * is known but not yet stored locally.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    ImageView addprod;
    /**
     * Keys of the Bundle passed from the adapter to ItemDetailsDialog and from the dialog back to
     * mHandlerItemDetails; both sides must use the same keys.
     */
    static final String BD_PDNAME = "pdname";
    static final String BD_BARCODE = "barcode";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_CODE = "pdcode";
    /**
     * Paging state: -1 stops the two-argument findProduct from querying again, the one-argument
     * findProduct sets it to 1 and a search change sets it to 0.
     */
    int iCountItem = 0;
    /**
     * Page index; the query offset is intStartOffset * intLimit, so page 2 with a limit of 10
     * starts at row 20.
     */
    int intStartOffset = 0;
    /**
     * Page size passed to the product query as the row limit.
     */
    int intLimit = 10;
    /**
     * Passed unchanged to dbProduct.getProductItem as its sale filter.
     */
    int isSale = 1;
    /**
     * Replaced on every detail tap, so the dialog's confirm button always reaches the handler of
     * the row that opened it.
     */
    static Handler mHandlerItemDetails;

    /**
     * Backing list of the current adapter; every reset creates a new list and a new adapter rather
     * than clearing the old one.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;
    public static DataProductAdapter mDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_posproduct2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("เลือกสินค้า");

        // Must be assigned before the adapter or the dialog run, because both open databases
        // through ctx.
        ctx = this;
        // The placeholder icon is shrunk by resizePic and compressed once here, so every row that
        // waits for an image reuses the same bytes.
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.cloud_downloading);
        icon = resizePic(icon, 100);
        icon.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        RadioGroup rdGroup = findViewById(R.id.rdGroupProd);
        rdGroup.setVisibility(View.GONE);
        // When the intent carries both extras, the sale code wins over the free code.
        if (getIntent().getStringExtra("s_m_product_sale_code") != null) {
            sProdCode = getIntent().getStringExtra("s_m_product_sale_code");
        } else if (getIntent().getStringExtra("s_m_product_free_code") != null) {
            sProdCode = getIntent().getStringExtra("s_m_product_free_code");
        }
        mRecyclerView = findViewById(R.id.RecyclerViewProduct);
        mXSactHeadList = new ArrayList<>();
        // The "ListProduct" extra selects the one-column list layout with a barcode line;
        // otherwise a grid is used with 2 columns in portrait and 3 in landscape.
        if (getIntent().getStringExtra("ListProduct") != null) {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            } else {
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);


        // Paging is driven by drag gestures rather than by the scroll position, so at most one
        // page loads per drag.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Each new drag allows one more page to load.
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        iLoadCount++;
                        break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked case: one drag sets iLoadCount to 1, the first downward onScrolled loads
                // the next page and drops it to 0, and any later event falls into the else branch.
                // An upward or zero scroll cancels a pending load.
                if (dy > 0 && iLoadCount > 0) {
                    //load the next page of items

                    EditText editSearch = findViewById(R.id.btSearch);
                    // Reads the current search text so that the next page uses the same filter as
                    // the pages already shown.
                    findProduct(editSearch.getText().toString(), true);
                    iLoadCount--;
                } else {
                    iLoadCount = 0;
                }
            }
        });

        // The box is filled before genAutoCompleteGroup attaches its TextWatcher, so this text
        // does not start a search by itself; GetDataFromLocalStorage then reads it for the first
        // page.
        String sInputHistory = getIntent().getStringExtra("HashTag");
        if (sInputHistory != null) {
            EditText editSearch = findViewById(R.id.btSearch);
            editSearch.setText(sInputHistory);
        }
        genAutoCompleteGroup();

        GetDataFromLocalStorage();
    }

    /**
     * Installs the character filter and the search listener on the search box; onCreate calls it
     * once, before the first load.
     */
    public void genAutoCompleteGroup() {
        EditText editSearch = findViewById(R.id.btSearch);
        // For each inserted character, a character that is not a letter or digit, not between 129
        // and 9999 and not a space makes the result empty, and nothing later in the loop restores
        // it, so the whole insertion is dropped.
        editSearch.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = source;
                for (int index = start; index < end; index++) {

                    if (!Character.isLetterOrDigit(source.charAt(index))
                            && !(source.charAt(index) > 128 && source.charAt(
                            index) < 10000) && !(source.charAt(index) == ' ')) {

                        result = source.subSequence(index, index);
                    } else {
                        if (source.charAt(index) == ' ') {
                            // dest holds the whole current text, so this holds only when the box
                            // is empty: "" + " " has its last space at index 0, so the space is
                            // rejected, while "ab" + " " gives index 2 and the space is kept. This
                            // blocks only a leading space.
                            if (dest.toString().concat(" ").lastIndexOf(" ") == 0) {

                                result = "";
                            }
                        }
                    }
                }
                return result;
            }
        }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit restarts paging: the counters go back to zero, the list and adapter
                // are rebuilt with the same layout rules as onCreate, and the first page is loaded
                // for the trimmed text.
                if (s != null) {
                    String sInputSearch = s.toString().trim();
                    //FIND PRODUCT WITH INPUT PATTERN
                    iCountItem = 0;
                    intStartOffset = 0;
                    mXSactHeadList = new ArrayList<>();
                    if (getIntent().getStringExtra("ListProduct") != null) {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    } else {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                        Configuration config = getResources().getConfiguration();
                        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        } else {
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                        }
                    }
                    mRecyclerView.setAdapter(mDataAdapter);

                    findProduct(sInputSearch);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Clears the statics only if no newer instance has replaced ctx, so a second copy of this
        // screen keeps its adapter.
        if (ctx == this) {
            ctx = null;
            mDataAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the adapter from an empty list with the layout chosen by isList and reloads page
     * zero; iCountItem is reset to 1 inside the one-argument findProduct.
     */
    public void OnclickChange(View view) {
        mXSactHeadList = new ArrayList<>();
        intStartOffset = 0;
        if (isList) {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            } else {
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        GetDataFromLocalStorage();
    }

    /**
     * Appends the next page to the current adapter. The offset is advanced before the stop check;
     * for example, after page 0 the first call queries offset "10" with limit "10", that is rows
     * 10 to 19.
     */
    private void findProduct(String inputPattern, boolean isLoadMore) {
        /*item limit offset*/
        intStartOffset += 1;
        // An earlier page came back empty, so no further pages are queried until a search change
        // or a first-page load resets the flag.
        if (iCountItem == -1) {
            return;
        }

        dbProduct dbProduct = new dbProduct(this);
        Cursor crs_head = dbProduct.getProductItem(inputPattern, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), true);

        if (crs_head != null) {
            iHeadRowCount = crs_head.getCount();
            crs_head.moveToFirst();
        }
        // An empty page marks the end of the data, which stops later load-more calls.
        if (iHeadRowCount == 0) {
            /*SET FLAG TO PULL NEW DATA FROM CLOUD*/
            iCountItem = -1;
            boolGetDataFromCloud = true;
            if (crs_head != null) crs_head.close();
        } else {
            String strProductName = "";
            String strBarcode = "";
            double amtPrice = 0.0;
            String strPrice = "";
            String strMainImage = "";

            if (crs_head != null) {
                CsgProviderHelper cspHelper = new CsgProviderHelper();
                // Rows with a null barcode are skipped but the cursor still advances, so the loop
                // always consumes exactly iHeadRowCount rows.
                for (int index = 0; index < iHeadRowCount; index++) {

                    amtPrice = crs_head.getDouble(crs_head.getColumnIndex("s_gprod_price"));
                    strBarcode = crs_head.getString(crs_head.getColumnIndex("s_gprod_barcode"));
                    strProductName = crs_head.getString(crs_head.getColumnIndex("s_gprod_name"));
                    // Format(1, ...) produces the displayed price string; onClick later parses it
                    // back to a number with the default locale.
                    strPrice = CsgProviderHelper.Format(1, amtPrice);
                    strMainImage = crs_head.getString(crs_head.getColumnIndex("s_main_image"));
                    if (strBarcode == null) {
                        crs_head.moveToNext();
                    } else {
                        modelProductXSact mTempRow = new modelProductXSact();
                        mTempRow.setBarcode(strBarcode);
                        mTempRow.setProductName(strProductName);
                        mTempRow.setPrice(strPrice);
                        // A null image makes onBindViewHolder look the picture up in dbImage by
                        // the image id set below.
                        mTempRow.setImage(null);
                        mTempRow.setDownload(false);
                        mTempRow.setStrGID(strMainImage);
                        mTempRow.setStrCode(crs_head.getString(crs_head.getColumnIndex("s_gprod_code")));
                        mTempRow.setsProdType(crs_head.getString(crs_head.getColumnIndex("s_gprod_type")));
                        // Only the paging path copies these sync fields and the row id into the
                        // model.
                        String strSendStatus = crs_head.getString(crs_head.getColumnIndex("send_status"));
                        int rowID = crs_head.getInt(crs_head.getColumnIndex("_id"));

                        String strNeedConf = crs_head.getString(crs_head.getColumnIndex("need_confirm_sending"));
                        String sTimeUpload = crs_head.getString(crs_head.getColumnIndex("s_save_timestamp_upd_edit"));
                        mTempRow.setiRowID(rowID);
                        mTempRow.setStrNeedConf(strNeedConf);
                        mTempRow.setStrSendStatus(strSendStatus);
                        mTempRow.setsTimeUpload(sTimeUpload);
                        mTempRow.setsGroup(crs_head.getString(crs_head.getColumnIndex("s_gprod_group_hashtag")));
                        // Insert into ArrayList:
                        mDataAdapter.items.add(mTempRow);
                        crs_head.moveToNext();
                    }
                }
                // One notification per page instead of one per row.
                mDataAdapter.notifyDataSetChanged();
            }
        }
        if (crs_head != null) {
            crs_head.close();
        }
    }


    /**
     * Loads the page at the current intStartOffset, which is 0 after every reset, and re-attaches
     * the adapter first so that a freshly built adapter is the one displayed.
     */
    private void findProduct(String inputPattern) {
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        dbProduct dbProduct = new dbProduct(this);
        // Re-enables load-more; unlike the paging variant, an empty result here does not set the
        // stop flag.
        iCountItem = 1;
        Cursor crs_head = dbProduct.getProductItem(inputPattern, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), true);

        if (crs_head != null) {
            iHeadRowCount = crs_head.getCount();
            crs_head.moveToFirst();
        }
        // Nothing matched the pattern; the list stays empty and only the cloud flag is set.
        if (iHeadRowCount == 0) {
            /*SET FLAG TO PULL NEW DATA FROM CLOUD*/
            boolGetDataFromCloud = true;
            if (crs_head != null) crs_head.close();
        } else {
            String strProductName = "";
            String strBarcode = "";
            double amtPrice = 0.0;
            String strPrice = "";
            String strMainImage = "";

            if (crs_head != null) {
                CsgProviderHelper cspHelper = new CsgProviderHelper();
                for (int index = 0; index < iHeadRowCount; index++) {

                    amtPrice = crs_head.getDouble(crs_head.getColumnIndex("s_gprod_price"));
                    strBarcode = crs_head.getString(crs_head.getColumnIndex("s_gprod_barcode"));
                    strProductName = crs_head.getString(crs_head.getColumnIndex("s_gprod_name"));
                    strPrice = CsgProviderHelper.Format(1, amtPrice);
                    strMainImage = crs_head.getString(crs_head.getColumnIndex("s_main_image"));
                    // Same null-barcode skip as the paging variant; these rows do not get the sync
                    // fields or the download flag.
                    if (strBarcode == null) {
                        crs_head.moveToNext();
                    } else {
                        modelProductXSact mTempRow = new modelProductXSact();
                        mTempRow.setBarcode(strBarcode);
                        mTempRow.setProductName(strProductName);
                        mTempRow.setPrice(strPrice);
                        mTempRow.setImage(null);
                        mTempRow.setStrGID(strMainImage);
                        mTempRow.setStrCode(crs_head.getString(crs_head.getColumnIndex("s_gprod_code")));
                        mTempRow.setsProdType(crs_head.getString(crs_head.getColumnIndex("s_gprod_type")));
                        mTempRow.setsGroup(crs_head.getString(crs_head.getColumnIndex("s_gprod_group_hashtag")));

                        // Insert into ArrayList:
                        mDataAdapter.items.add(mTempRow);
                        crs_head.moveToNext();
                    }
                }
                mDataAdapter.notifyDataSetChanged();
            }
        }
        if (crs_head != null) {
            crs_head.close();
        }
    }

    /**
     * Binds product models to one of two row layouts and handles three actions: a tap on the whole
     * row, the delete icon and the detail area. The items list is public because both findProduct
     * methods append to it directly.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {
        public ArrayList<modelProductXSact> items;
        private int itemLayout;


        DataProductAdapter(ArrayList<modelProductXSact> product, int itemLayout) {
            this.items = product;
            this.itemLayout = itemLayout;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every inflated row gets this adapter as its click listener, so onClick receives the
            // row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            v.setOnClickListener(this);
            return new ViewHolder(v);
        }

        /**
         * Adds the tapped product to the promotion's sale or free table at its listed price and
         * sets the row's count badge.
         */
        @Override
        public void onClick(final View v) {
            // Position of the tapped child in the current layout; it indexes items directly.
            int iRow = mRecyclerView.getChildLayoutPosition(v);

            String strBarcode = items.get(iRow).getBarcode();
            String strCode = items.get(iRow).getStrCode();
            String strName = items.get(iRow).getProductName();
            String strPrice = items.get(iRow).getPrice();

            String strSearch = "";
            int iTypeSearch = 0;

            // search type 3 looks up by code, 0 by barcode
            if (strBarcode.isEmpty()) {
                strSearch = strCode;
                iTypeSearch = 3;
            } else {
                strSearch = strBarcode;
                iTypeSearch = 0;
            }
            dbProduct db = new dbProduct(ctx);
            // The unit is looked up with the same barcode-or-code rule and stored with the row.
            String strUnit = db.getUnitSale(strSearch, iTypeSearch);

            final Dialog dialog = new Dialog(ctx);
            dialog.setContentView(R.layout.frag_dialog_itemmetro);
            dialog.setTitle("Item Detail");

            EditText editBarcode = dialog.findViewById(R.id.editBarcode);
            EditText editName = dialog.findViewById(R.id.editName);
            EditText editPrice = dialog.findViewById(R.id.editPrice);
            EditText editQty = dialog.findViewById(R.id.editQty);
            editBarcode.setKeyListener(null);
            editName.setKeyListener(null);
            editPrice.setKeyListener(null);
            /*disable edittext*/
            editBarcode.setEnabled(false);
            editName.setEnabled(false);
            editPrice.setEnabled(false);
            double amtPrice = 0.0;
            editPrice.setText(strPrice);
            editBarcode.setText(strBarcode);
            editName.setText(strName);
            editQty.setText("1");
            // Parses the displayed, locale-formatted price, so "1,234.50" under an English locale
            // becomes 1234.5. If parsing fails, number stays 0 and 0.0 is stored.
            Number number = 0;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            amtPrice = Double.parseDouble(number.toString());
            // When both extras are present, the "Sale" extra is checked first; with neither,
            // nothing is written.
            if (getIntent().getStringExtra("Sale") != null) {
                dbMProductSale msaleprod = new dbMProductSale(ctx);

                ContentValues mContentValues = new ContentValues();

                mContentValues.put("s_m_product_sale_code", sProdCode);
                mContentValues.put("s_product_sale_item_barcode", strBarcode);
                mContentValues.put("s_product_sale_item_code", strCode);
                mContentValues.put("s_product_sale_item_name", strName);
                mContentValues.put("s_product_sale_item_price", amtPrice);
                mContentValues.put("s_product_sale_item_unit", strUnit);


                // The product code is passed as the second argument alongside the values.
                msaleprod.AddItemsInDbTemp(mContentValues, strCode);
                msaleprod.close();
                // The badge only ever shows 1 when the code is present in the table; counts are
                // not summed.
                Cursor crs_saleProd = msaleprod.getItemsQty(strCode);
                TextView qty = v.findViewById(R.id.count);
                if (crs_saleProd.getCount() != 0) {
                    qty.setText(CsgProviderHelper.Format(3, 1.0));
                }
                crs_saleProd.close();
            } else if (getIntent().getStringExtra("Free") != null) {
                dbMProductFree mfreeprod = new dbMProductFree(ctx);

                ContentValues mContentValues = new ContentValues();

                mContentValues.put("s_m_product_free_code", sProdCode);
                mContentValues.put("s_product_free_item_barcode", strBarcode);
                mContentValues.put("s_product_free_item_code", strCode);
                mContentValues.put("s_product_free_item_name", strName);
                mContentValues.put("s_product_free_item_price", amtPrice);
                mContentValues.put("s_product_free_item_unit", strUnit);


                // Same write as the sale branch, using the free item columns and the
                // dbMProductFree table.
                mfreeprod.AddItemsInDbTemp(mContentValues, strCode);
                mfreeprod.close();
                Cursor crs_freeProd = mfreeprod.getItemsQty(strCode);
                TextView qty = v.findViewById(R.id.count);
                if (crs_freeProd.getCount() != 0) {
                    qty.setText(CsgProviderHelper.Format(3, 1.0));
                }
                crs_freeProd.close();
            }
        }

        /**
         * Fills a row with its name, price and image, shows whether the product is already in the
         * promotion's sale or free table, and wires the delete and detail taps.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final modelProductXSact item = items.get(position);

            holder.name.setText(item.getProductName());
            holder.price.setText(item.getPrice());
            // The barcode view exists only in the list layout, which is bound only when the
            // "ListProduct" extra is present.
            if (getIntent().getStringExtra("ListProduct") != null) {
                holder.barcode.setText(item.getBarcode());
            }

            // Image source order: bytes already on the item, then the Base64 string in dbImage for
            // the image id, then the placeholder bytes when the id is non-empty. A null or empty
            // id with nothing stored leads to the fallback drawable below.
            String strGID = item.getStrGID();
            byte[] bytImg = item.getImage();
            if (bytImg == null) {
                bytImg = null;
                boolean boolRequestImage = false;
                String strImgBase64 = null;
                if (strGID != null) {
                    dbImage dbImage = new dbImage(getApplicationContext());
                    strImgBase64 = dbImage.getImage(strGID);
                    dbImage.close();
                }
                if (strImgBase64 != null) {
                    try {
                        // A Base64 decode failure leaves bytImg null, so the row shows the
                        // fallback drawable.
                        bytImg = Base64.decode(strImgBase64, Base64.DEFAULT);
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        //do nothing
                    }
                } else {
                    if (strGID != null && !strGID.isEmpty()) {
                        boolRequestImage = true;
                        bytImg = stream.toByteArray();
                    }
                }
                // The spinner stays visible only while dbImageRequest reports a pending entry for
                // this image id; progressBar is null in the grid layout.
                if (boolRequestImage && holder.progressBar != null) {
                    dbImageRequest imageRequest = new dbImageRequest(ctx);
                    int iCount = imageRequest.checlImage(item.getStrGID());
                    if (iCount > 0) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            }
            if (item.isDownload()) {
                holder.txtDownload.setVisibility(View.VISIBLE);
                holder.txtDownload.setSelected(true);
            }
            // A recycled holder may still have a decode running for its previous item; cancelling
            // it keeps that earlier picture from landing in this row.
            DecodeTask oldTask = (DecodeTask) holder.image.getTag(R.id.imageView4);
            if (oldTask != null) {
                oldTask.cancel(true);
            }
            if (bytImg == null) {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.image.setImageResource(R.drawable.change_picture);
            } else {
                /* Begin decoding image in Background Thread */
                DecodeTask task = new DecodeTask(ctx, holder.image, bytImg);
                task.execute();

                /** Link this new task to the image view **/
                holder.image.setTag(R.id.imageView4, task);
            }

            String strCode = item.getStrCode();
            final dbMProductSale msaleprod;
            final dbMProductFree mfreeprod;

            // When the product already has a sale row, the price stored there replaces the listed
            // price on both the model and the view, so later taps and the detail dialog start from
            // the stored price.
            if (getIntent().getStringExtra("Sale") != null) {
                msaleprod = new dbMProductSale(ctx);

                Cursor crs_saleProd = msaleprod.getItemsQty(strCode);
                if (crs_saleProd.getCount() == 0) {
                    holder.count.setText(CsgProviderHelper.Format(3, 0.0));

                } else {
                    crs_saleProd.moveToFirst();
                    double amtPriceSale = 0.0;
                    amtPriceSale = crs_saleProd.getDouble(
                            crs_saleProd.getColumnIndex("s_product_sale_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, amtPriceSale));
                    holder.price.setText(item.getPrice());

                    holder.count.setText(CsgProviderHelper.Format(3, 1.0));

                }
                crs_saleProd.close();


                // Deletes the sale row by product code and resets the badge to 0; the model keeps
                // the stored price until the next bind.
                holder.imageDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String strCode = item.getStrCode();

                        msaleprod.deleteItem(strCode);
                        holder.count.setText(CsgProviderHelper.Format(3, 0.0));

                    }
                });

            } else if (getIntent().getStringExtra("Free") != null) {
                // Same presence check and price override as the sale branch, using the free table.
                mfreeprod = new dbMProductFree(ctx);

                Cursor crs_freeProd = mfreeprod.getItemsQty(strCode);

                if (crs_freeProd.getCount() == 0) {
                    holder.count.setText(CsgProviderHelper.Format(3, 0.0));
                } else {
                    crs_freeProd.moveToFirst();
                    double amtPriceFree = 0.0;
                    amtPriceFree = crs_freeProd.getDouble(
                            crs_freeProd.getColumnIndex("s_product_free_item_price"));

                    item.setPrice(CsgProviderHelper.Format(1, amtPriceFree));
                    holder.price.setText(item.getPrice());
                    holder.count.setText(CsgProviderHelper.Format(3, 1.0));

                }
                crs_freeProd.close();

                // Deletes the free row by product code and resets the badge to 0.
                holder.imageDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String strCode = item.getStrCode();
                        mfreeprod.deleteItem(strCode);
                        holder.count.setText(CsgProviderHelper.Format(3, 0.0));
                    }
                });
            }


            // position is captured at bind time, so the tap reads the item that held this position
            // when the row was bound.
            holder.rlProdDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String sBarcode = items.get(position).getBarcode();
                    final String sCode = items.get(position).getStrCode();
                    final String sName = items.get(position).getProductName();

                    dbProduct db = new dbProduct(ctx);
                    // The dialog shows the unit looked up by product code with search type 3.
                    final String sUnitCode = db.getUnitSale(sCode, 3);
                    db.close();

                    // Created on the UI thread, so the dialog's message is handled on that
                    // thread's looper. It replaces the row's stored item with the confirmed price
                    // and sets the badge to 1.
                    mHandlerItemDetails = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            final Bundle data = (Bundle) msg.obj;

                            String strSearch = "";
                            int iTypeSearch = 0;
                            // Same search-key rule as onClick: an empty barcode searches by code
                            // (type 3), otherwise by barcode (type 0).
                            if (sBarcode.isEmpty()) {
                                strSearch = sCode;
                                iTypeSearch = 3;
                            } else {
                                strSearch = sBarcode;
                                iTypeSearch = 0;
                            }
                            dbProduct db = new dbProduct(ctx);
                            String sUnitCode = db.getUnitSale(strSearch, iTypeSearch);

                            String sNewPrice = "";
                            sNewPrice = data.getString(BD_PRICE);
                            holder.price.setText(sNewPrice);
                            holder.count.setText("1");
                            item.setPrice(sNewPrice);

                            /*ADD ITEM TO DATABASE*/
                            ContentValues mContentValues = new ContentValues();
                            if (getIntent().getStringExtra("Sale") != null) {
                                /*STORE ITEM TO DATABASE SALE*/
                                mContentValues.put("s_m_product_sale_code", sProdCode);
                                mContentValues.put("s_product_sale_item_barcode", sBarcode);
                                mContentValues.put("s_product_sale_item_code", sCode);
                                mContentValues.put("s_product_sale_item_name", sName);
                                mContentValues.put("s_product_sale_item_price",
                                        sNewPrice.replace(",", ""));
                                mContentValues.put("s_product_sale_item_unit", sUnitCode);
                                dbMProductSale msaleprod = new dbMProductSale(ctx);
                                // The old row is deleted before the new one is added, which
                                // replaces the entry instead of adding a second one.
                                msaleprod.deleteItem(strSearch);
                                msaleprod.AddItemsInDbTemp(mContentValues, sCode);
                                msaleprod.close();
                            } else if (getIntent().getStringExtra("Free") != null) {
                                /*STORE ITEM TO DATABASE FREE*/
                                mContentValues.put("s_m_product_free_code", sProdCode);
                                mContentValues.put("s_product_free_item_barcode", sBarcode);
                                mContentValues.put("s_product_free_item_code", sCode);
                                mContentValues.put("s_product_free_item_name", sName);
                                mContentValues.put("s_product_free_item_price",
                                        sNewPrice.replace(",", ""));
                                mContentValues.put("s_product_free_item_unit", sUnitCode);
                                dbMProductFree dbMProductFree = new dbMProductFree(ctx);
                                dbMProductFree.deleteItem(strSearch);
                                dbMProductFree.AddItemsInDbTemp(mContentValues, sCode);
                                dbMProductFree.close();
                            }
                        }
                    };
                    // Passes the values shown in the row, including any price already overridden
                    // from the table, as the dialog's starting values.
                    Bundle bundle = new Bundle();
                    bundle.putString(BD_BARCODE, items.get(position).getBarcode());
                    bundle.putString(BD_PDNAME, holder.name.getText().toString());
                    bundle.putString(BD_PRICE, holder.price.getText().toString());
                    bundle.putString(BD_QTY, holder.count.getText().toString());
                    bundle.putString(BD_CODE, sCode);
                    bundle.putString(BD_UNIT, sUnitCode);
                    getItemDetailsDialog(bundle);
                }
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Caches the row's views. barcode and progressBar are looked up only for the list layout
         * and stay null in the grid layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView barcode;
            public TextView price;
            public ImageView image, imagecart, imageDel, imageRefresh;
            public TextView txtDownload;
            public TextView count;
            public LinearLayout rlCart, rlProdDetail;
            public ProgressBar progressBar;

            public ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.textProductName);
                price = itemView.findViewById(R.id.textAmt);
                image = itemView.findViewById(R.id.imageProduct);
                count = itemView.findViewById(R.id.count);
                imageDel = itemView.findViewById(R.id.delcart);
                rlCart = itemView.findViewById(R.id.rlCart);
                imagecart = itemView.findViewById(R.id.cart);
                rlProdDetail = itemView.findViewById(R.id.rlProdDetail);
                imageRefresh = itemView.findViewById(R.id.imgRefresh);
                DecodeTask oldTask = (DecodeTask) image.getTag(R.id.imageProduct);
                txtDownload = itemView.findViewById(R.id.txtDownload);

                /*SHOW ADD TO CART IN METRO*/
                rlCart.setVisibility(View.VISIBLE);
                if (getIntent().getStringExtra("ListProduct") != null) {
                    barcode = itemView.findViewById(R.id.barcode);
                    progressBar = itemView.findViewById(R.id.progressWebConnect);
                }

                /*CANCEL THE BACKGROUND TASK IF IT'S VALID*/
                if (oldTask != null) {
                    oldTask.cancel(true);
                }
            }
        }

        /**
         * Loads the bounce animation and sets it on the row's item view.
         */
        public void animate(RecyclerView.ViewHolder viewHolder) {
            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }
    }

    /**
     * Loads page zero of the product list for the trimmed search text on a coloured list
     * background; the load is synchronous, so boolLoadingInProgress is true only for the duration
     * of the call.
     */
    public void GetDataFromLocalStorage() {
        mRecyclerView.setBackgroundColor(Color.parseColor("#F6CEF5"));

        boolLoadingInProgress = true;

        EditText editSearch = findViewById(R.id.btSearch);
        findProduct(editSearch.getText().toString().trim());
        boolLoadingInProgress = false;
    }


    /**
     * Shrinks to 80% per step while both sides exceed newSize. For 512x512 and 100: 409, 327, 261,
     * 208, 166, 132, 105, then 84, where the loop stops. If either side already fits, the input
     * bitmap is returned unchanged.
     */
    private Bitmap resizePic(Bitmap bmp, int newSize) {
        Bitmap imgRet = bmp;
        while (imgRet.getWidth() > newSize && imgRet.getHeight() > newSize) {
            imgRet = Bitmap.createScaledBitmap(imgRet, (int) (imgRet.getWidth() * 0.8),
                    (int) (imgRet.getHeight() * 0.8), true);
        }
        return imgRet;
    }


    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one detail
     * dialog is on screen; the transaction is put on the back stack before the new dialog is
     * shown.
     */
    private void getItemDetailsDialog(Bundle data) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog dialogFragment = ItemDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, data);
        dialogFragment.show(ft, "dialog");
    }

    /**
     * Edits the price of one product and reports it back through the outer class's static handler.
     * Being static, it reaches the activity only through the static ctx and mHandlerItemDetails.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtProdName, edtQty;
        String strBarcodeForSearch;
        View v;
        EditText edtBarcode, edtPrice, edtUnit, edtCode;
        String sSelectUm = "";
        String sUnitCode = "";
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtCountDown, txtErrorMsg;
        boolean reqLitecall = false;

        /**
         * Stores the style and theme in fields inherited from myDialogFragment and passes the
         * product values as fragment arguments.
         */
        static ItemDetailsDialog newInstance(int num, int style, Bundle data) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            f.iStyle = num;
            f.iTheme = style;
            f.setArguments(data);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail_promotion, container, false);
            // Labels are translated from the database before any field is filled.
            getTranslateFromDb(v);
            String strINPTDATA_PRODUCT_NAME = "";
            String strINPTDATA_PRICE = "";
            String strINPTDATA_CODE = "";
            boolDialogOpen = true;
            Bundle bundle = this.getArguments();
            // Without arguments, only the barcode gets a value; the other fields are filled with
            // empty strings.
            if (bundle == null) {
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = bundle.getString(BD_BARCODE);
                strINPTDATA_PRODUCT_NAME = bundle.getString(BD_PDNAME);
                strINPTDATA_PRICE = bundle.getString(BD_PRICE);
                // The quantity argument is not applied; the quantity field is set to "1" and
                // hidden below.
                bundle.getString(BD_QTY);
                sSelectUm = bundle.getString(BD_UNIT);
                strINPTDATA_CODE = bundle.getString(BD_CODE);
            }

            getDialog().setTitle("Item details");
            // Touching outside does not close the dialog; only the two buttons dismiss it.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL; // - Horizontal
            getDialog().getWindow().setAttributes(wmlp);


            edtBarcode = v.findViewById(R.id.editBarcode);
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);
            edtCode = v.findViewById(R.id.editCode);

            // Only the price and the hidden quantity field can be edited; the other fields only
            // display the values passed in.
            edtBarcode.setEnabled(false);
            edtProdName.setEnabled(false);
            edtPrice.setEnabled(true);
            edtQty.setEnabled(true);
            edtUnit.setEnabled(false);
            edtCode.setEnabled(false);

            llRequestGProduct = v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = v.findViewById(R.id.imageRefreshGProduct);
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strINPTDATA_CODE);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strINPTDATA_PRODUCT_NAME);
            edtPrice.setText(strINPTDATA_PRICE);
            edtQty.setText("1");
            edtQty.setVisibility(View.GONE);

            new dbProduct(getActivity());
            /*Set max digit of barcode to 14*/

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            // Price and quantity input are limited to the integer and decimal digit counts from
            // _Global.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));

            TextView btnYes = v.findViewById(R.id.textDialogButtonYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Collects the edited values; the price is parsed with the default locale, and
                    // a failed parse leaves 0.
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();
                    sSelectUm = edtUnit.getText().toString();

                    Number number = 0;
                    Number numberqty = 0;
                    try {
                        number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        numberqty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    double amtPrice = Double.parseDouble(
                            number.toString());
                    double qty =
                            Double.parseDouble(numberqty.toString());


                    // A price of zero or less, including one that failed to parse, shows a toast
                    // and keeps the dialog open.
                    if (amtPrice <= 0) {
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putString(BD_BARCODE, sBarcode);
                        bundle.putString(BD_PDNAME, sName);
                        bundle.putString(BD_PRICE, sPrice);
                        bundle.putString(BD_QTY, sQty);
                        bundle.putString(BD_UNIT, sSelectUm);
                        bundle.putString(BD_CODE, sCode);

                        // mHandlerItemDetails must already be set by a detail tap before this
                        // dialog opens; the message carries the Bundle as its obj.
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerItemDetails.sendMessage(msg);
                        dismiss();
                    }

                }
            });

            TextView btnNo = v.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without sending anything, so no table is changed.
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            return v;
        }

        /**
         * Applies stored translations for the "PRODUCT_ITEM_DIALOG" screen in the user's language.
         * Fewer than 4 rows, or none, makes it generate the default texts, re-query, and then
         * apply each row to the view whose resource id name matches.
         */
        private void getTranslateFromDb(View pView) {
            String strLanguage = "";
            dbUserProfile db = new dbUserProfile(ctx);
            strLanguage = db.getMyLanguage();
            String strActivity = "PRODUCT_ITEM_DIALOG";
            int resID;
            String strViewID = "";
            String strTextItem = "";
            String strTypeItem = "";
            dbTranslate dbTrans = new dbTranslate(ctx);
            Cursor crs_TranslateYN = dbTrans.getAllItemFromActivity(strActivity, strLanguage);
            int iRecordItem = 0;
            // A null cursor applies no translations and creates no defaults.
            if (crs_TranslateYN != null) {
                crs_TranslateYN.moveToFirst();
                iRecordItem = crs_TranslateYN.getCount();
                if (iRecordItem > 0) {
                    // Fewer than 4 rows is treated as an incomplete set, so the defaults are
                    // generated before applying.
                    if (iRecordItem < 4) {
                        dbTrans.genTextForItemDialog(null);
                        dbTrans.genEmptyTextItemDialog(strLanguage);
                        crs_TranslateYN.close();
                        crs_TranslateYN = dbTrans.getAllItemFromActivity(strActivity, strLanguage);
                        crs_TranslateYN.moveToFirst();
                        iRecordItem = crs_TranslateYN.getCount();
                    }
                    for (int iRow = 0; iRow < iRecordItem; iRow++) {
                        strViewID = crs_TranslateYN.getString(crs_TranslateYN.getColumnIndex("s_translate_item_r_id"));
                        strTextItem = crs_TranslateYN.getString(crs_TranslateYN.getColumnIndex("s_translate_item_text"));
                        strTypeItem = crs_TranslateYN.getString(crs_TranslateYN.getColumnIndex("s_translate_item_type"));
                        // Maps the stored view id name to a resource id; names that do not resolve
                        // give 0 and are skipped.
                        resID = getResources().getIdentifier(strViewID, "id", ctx.getPackageName());
                        if (resID > 0) {
                            dbTrans.genView(ctx, pView, resID, strTextItem, strTypeItem, strViewID, strLanguage, strActivity);
                        }
                        crs_TranslateYN.moveToNext();
                    }

                } else {
                    dbTrans.genTextForItemDialog(null);
                    dbTrans.genEmptyTextItemDialog(strLanguage);

                    crs_TranslateYN.close();
                    crs_TranslateYN = dbTrans.getAllItemFromActivity(strActivity, strLanguage);
                    if(crs_TranslateYN!=null) {
                        crs_TranslateYN.moveToFirst();
                        iRecordItem = crs_TranslateYN.getCount();
                        for (int iRow = 0; iRow < iRecordItem; iRow++) {
                            strViewID = crs_TranslateYN.getString(
                                    crs_TranslateYN.getColumnIndex("s_translate_item_r_id"));
                            strTextItem = crs_TranslateYN.getString(
                                    crs_TranslateYN.getColumnIndex("s_translate_item_text"));
                            strTypeItem = crs_TranslateYN.getString(
                                    crs_TranslateYN.getColumnIndex("s_translate_item_type"));

                            resID = getResources().getIdentifier(strViewID, "id", ctx.getPackageName());
                            if (resID > 0) {
                                dbTrans.genView(ctx, pView, resID, strTextItem, strTypeItem,
                                        strViewID, strLanguage, strActivity);
                            }
                            crs_TranslateYN.moveToNext();
                        }
                    }
                }
                crs_TranslateYN.close();

            }
            dbTrans.close();
        }

        /**
         * Re-finds the editable fields from the stored root view and empties them; v is set only
         * in onCreateView, so this must be called after the view exists.
         */
        public void clearItem() {
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }
    }
}
