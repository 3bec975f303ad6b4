/*
 * Lists local products as a paged list or grid for a stock count tied to one document date, and
 * records counted quantities and prices in a temporary count table. onCreate picks the row layout
 * and column count, wires search filtering and scroll paging, then loads the first page. The two
 * findProduct methods read ten product rows per query from dbProduct into the adapter's list. Each
 * bound row reads its stored count and price from dbCountStockTemp for sParrentDate. Row taps, the
 * delete icon, the refresh icon and ItemDetailsDialog write back to that table, and the dialog
 * returns its values through the static mHandlerItemDetails. The static ctx, mDataAdapter and
 * mXSactHeadList are shared with the nested classes, so onCreate must set them before any row is
 * bound or clicked.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity hosting the searchable product grid. It owns the paging counters that both findProduct
 * methods and the scroll listener read and reset.
 */
public class ProductMetroForCheck extends AppCompatActivity{

    private RecyclerView mRecyclerView;
    /**
     * Static so that the nested handlers can reach it. It is replaced by a new instance whenever
     * the search text changes or OnclickChange runs, and each instance wraps the list that was
     * current when it was created.
     */
    public static DataProductAdapter mDataAdapter;


    /**
     * Set to true whenever a local product query returns no rows.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True only while GetDataFromLocalStorage runs its synchronous first-page load.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Row count of the most recent product cursor. When getProductItem returns null it keeps the
     * earlier count, and that stale value then decides between the empty branch and the fill
     * branch.
     */
    int iHeadRowCount = 0;
    boolean isList = true;
    /**
     * Document date key taken from the "ProducBring" extra. Every temp count read and write is
     * scoped to it, and it stays "" when the extra is absent.
     */
    private String sParrentDate = "";

    SearchView mSearchView;

    /**
     * Counts drag gestures that have not yet become a page load. onScrolled spends one per
     * downward scroll event and resets the count to 0 on any other scroll.
     */
    int iLoadCount = 0;
    /**
     * Paging state. A value of -1 means the last paged query returned nothing, so further scroll
     * loads stop. afterTextChanged resets it to 0 and findProduct(String) sets it to 1.
     */
    int iCountItem = 0;
    /**
     * Page index for the query. The offset is intStartOffset * intLimit, so page 2 with a limit of
     * 10 asks for rows starting at offset 20.
     */
    int intStartOffset = 0;
    int intLimit = 10;
    /**
     * Passed as the sale flag to every getProductItem query in this class.
     */
    int isSale = 1;

    ImageView addprod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the default user before the layout and any database-backed rows are built.
        CsgProviderHelper.getDefaultUser(ProductMetroForCheck.this);

        setContentView(R.layout.activity_posproduct2);

        ActionBar sab = getSupportActionBar();
        sab.setDisplayShowTitleEnabled(true);
        sab.setHomeButtonEnabled(true);
        sab.setDisplayHomeAsUpEnabled(true);

        // The adapter, dialogs and database helpers all build from this static context, so it must
        // be assigned before the first row is bound.
        ctx = this;
        if(getIntent().getStringExtra("ProducBring")!=null){
            sParrentDate = getIntent().getStringExtra("ProducBring");
        }

        mRecyclerView=(RecyclerView) findViewById(R.id.RecyclerViewProduct);
        // The adapter keeps this same list object, so rows that findProduct appends show up after
        // notifyDataSetChanged.
        mXSactHeadList=new ArrayList();

        // The "ListProduct" extra selects the single-column row layout that carries a barcode
        // view. Without it the screen is a grid of 2 columns in portrait or 3 in landscape. The
        // same three-way choice is repeated in afterTextChanged.
        if(getIntent().getStringExtra("ListProduct")!=null)
        {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                        StaggeredGridLayoutManager.VERTICAL));
        }else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL));
            else
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,
                        StaggeredGridLayoutManager.VERTICAL));
        }
        mRecyclerView.setAdapter(mDataAdapter);

        // Scroll paging. A drag arms one load, and the next downward scroll event fetches the next
        // page using the current search text.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    iLoadCount++;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView,int dx,int dy){
                super.onScrolled(recyclerView, dx, dy);
                // Example: the user starts a drag (count 1) and scrolls down by 30px, so one page
                // loads and the count drops to 0. The next downward event in the same drag reaches
                // the else branch, so no further page loads until another drag begins.
                if(dy>0 && iLoadCount>0) {
                    EditText text = (EditText) findViewById(R.id.btSearch);
                    findProduct(text.getText().toString(),true);
                    iLoadCount--;
                }
                else{
                    iLoadCount=0;
                }
            }

        });

        mRecyclerView.setHasFixedSize(true);

        RadioGroup rdg  = (RadioGroup) findViewById(R.id.rdGroupProd);
        // The product-type radio group is not used on this screen and is hidden.
        rdg.setVisibility(View.GONE);

        // The hashtag is written before genAutoCompleteGroup attaches its watcher, so setting it
        // starts no search. The first load below runs with an empty search term.
        String sHashTag = getIntent().getStringExtra("HashTag");
        if(sHashTag !=null){
            EditText txtSearch  = (EditText) findViewById(R.id.btSearch);
            txtSearch.setText(sHashTag);
        }

        genAutoCompleteGroup();
        // Loads the first page of products with an empty search term.
        GetDataFromLocalStorage();
    }

    /**
     * Installs the character filter and the text watcher on the search box. From then on, every
     * edit restarts the product search from page 0.
     */
    public void genAutoCompleteGroup() {
        final EditText txtSearch = (EditText) findViewById(R.id.btSearch);

        // Accepts an inserted chunk only if every character is a letter or digit, a char code from
        // 129 to 9999, or a space. A rejection returns an empty sequence, which drops the whole
        // chunk rather than only the bad character; pasting "ab#c" inserts nothing. Once
        // charReturn is emptied it is never set back to source.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence charReturn = source;
                for (int i = start; i < end; i++) {
                    if (Character.isLetterOrDigit(source.charAt(i)) || (source.charAt(i) > 128 && source.charAt(i) < 10000) || (source.charAt(i) == ' ')) {
                        // a leading space is rejected
                        if (source.charAt(i) == ' ' && (dest.toString() + " ").lastIndexOf(" ") == 0){
                            charReturn ="";
                        }
                    } else {
                        // subSequence(i, i) is an empty sequence, so the whole insertion is
                        // rejected.
                        charReturn = source.subSequence(i, i);
                    }
                }
                return charReturn;
            }
        };
        txtSearch.setFilters(new InputFilter[]{filter});


        // Each text change rebuilds the list, the adapter and the layout, then reloads page 0 for
        // the trimmed text.
        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                if (s != null) {
                    String sBackKey = s.toString().trim();
                    // Resetting iCountItem from -1 lets scroll paging run again for the new term.
                    // intStartOffset returns to page 0.
                    iCountItem = 0;
                    intStartOffset = 0;

                    // A fresh list discards earlier results. The static mXSactHeadList now points
                    // at the list the new adapter uses.
                    mXSactHeadList = new ArrayList();
                    if(getIntent().getStringExtra("ListProduct")!=null)
                    {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                                StaggeredGridLayoutManager.VERTICAL));
                    }else {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                                    StaggeredGridLayoutManager.VERTICAL));
                        else
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,
                                    StaggeredGridLayoutManager.VERTICAL));
                    }
                    mRecyclerView.setAdapter(mDataAdapter);
                    // Loads the first page without advancing the offset; later pages come from the
                    // scroll listener.
                    findProduct(sBackKey);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_adjust, menu);
        // The "SelectProduct" extra shows the done action with a receipt icon. Otherwise it stays
        // as the menu resource defines it.
        if(getIntent().getStringExtra("SelectProduct")!=null) {
            MenuItem menuEdit = menu.findItem(R.id.action_done);
            menuEdit.setVisible(true);
            menuEdit.setIcon(R.drawable.ic_receipt);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation runs the normal back handling and then finishes this activity.
        if (id == android.R.id.home) {
            super.onBackPressed();
            finish();
            return true;
        }
        // Done opens the stock count list screen and closes this one, so Back does not return
        // here.
        if(id == R.id.action_done){
            Intent intent  = new Intent(ProductMetroForCheck.this, ProductCountStockListActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the list and adapter in list or grid form according to isList, then reloads. Paging
     * counters are not reset here, so findProduct("") queries at the current intStartOffset.
     */
    public void OnclickChange(View view)
    {
        mXSactHeadList=new ArrayList();
        if(isList)
        {
            mDataAdapter = new DataProductAdapter(mXSactHeadList,R.layout.lv_product_list_for_update2);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.VERTICAL));

        }else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL));
            else
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,
                        StaggeredGridLayoutManager.VERTICAL));
        }

        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        GetDataFromLocalStorage();
    }
    /**
     * Loads the next page for scroll paging. The offset is incremented before the exhausted check,
     * so after page 0 the first call asks for offset 10, the next for 20, and so on. The counter
     * still advances even when iCountItem is -1.
     */
    private void findProduct(String sProd,boolean ast) {

        intStartOffset = intStartOffset + 1;
        if(iCountItem == -1){
            return;
        }
        dbProduct d = new dbProduct(this);
        // Offset and limit are passed as strings. For example, intStartOffset 1 with intLimit 10
        // gives offset "10" and limit "10".
        Cursor productItem = d.getProductItem(sProd, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), true);

        if (productItem != null) {
            iHeadRowCount = productItem.getCount();
            productItem.moveToFirst();
        }
        // An empty page marks paging as exhausted (iCountItem -1), so later scroll events return
        // early until the search text changes.
        if (iHeadRowCount == 0) {
            iCountItem = -1;
            boolGetDataFromCloud = true;
            if (productItem != null) productItem.close();
        } else {
            if (productItem != null) {
                CsgProviderHelper dbMethod = new CsgProviderHelper();
                // Walks getCount rows from the first. Rows with a null barcode are skipped by
                // advancing the cursor. Rows with an empty barcode are kept and later looked up by
                // product code instead.
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dPrice = productItem.getDouble(productItem.getColumnIndex("s_gprod_price"));
                    String sBarcode = productItem.getString(productItem.getColumnIndex("s_gprod_barcode"));
                    String sPdName = productItem.getString(productItem.getColumnIndex("s_gprod_name"));

                    String strFormatPrice = dbMethod.Format(1, dPrice);
                    String size = productItem.getString(productItem.getColumnIndex("s_main_image"));

                    if (sBarcode == null) {
                        productItem.moveToNext();
                    } else {
                        modelProductXSact prodItem = new modelProductXSact();
                        prodItem.setBarcode(sBarcode);
                        prodItem.setProductName(sPdName);
                        prodItem.setPrice(strFormatPrice);
                        prodItem.setImage(null);//Icon
                        // Paged rows also carry the row id, send status, confirmation flag and
                        // upload timestamp, and have the download label cleared. First-page rows
                        // from findProduct(String) do not set these fields.
                        prodItem.setDownload(false);
                        prodItem.setStrGID(size);
                        prodItem.setStrCode(productItem.getString
                                (productItem.getColumnIndex("s_gprod_code")));
                        prodItem.setsProdType(productItem.getString
                                (productItem.getColumnIndex("s_gprod_type")));

                        String SendStatus = productItem.getString(productItem.getColumnIndex("send_status"));
                        int prod_id = productItem.getInt(productItem.getColumnIndex("_id"));
                        String NeedConf = productItem.getString(productItem.getColumnIndex("need_confirm_sending"));
                        String sTimeUpload = productItem.getString(productItem.getColumnIndex("s_save_timestamp_upd_edit"));
                        prodItem.setiRowID(prod_id);
                        prodItem.setStrNeedConf(NeedConf);
                        prodItem.setStrSendStatus(SendStatus);
                        prodItem.setsTimeUpload(sTimeUpload);
                        prodItem.setsGroup(productItem.getString(productItem.getColumnIndex("s_gprod_group_hashtag")));
                        mDataAdapter.items.add(prodItem);
                        productItem.moveToNext();
                    }
                }
                // The cursor is closed before the full refresh. Rows appended to
                // mDataAdapter.items become visible only through notifyDataSetChanged.
                productItem.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Loads a first page at the current offset without incrementing it, so after a reset the
     * offset is 0. Setting iCountItem to 1 keeps scroll paging open. If this page is empty, a
     * later scroll still tries offset 10 and only then sets iCountItem to -1.
     */
    private void findProduct(String sProd) {

        // Rebinds the current static adapter, so the view always shows the adapter that this
        // method fills.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct d = new dbProduct(this);
        iCountItem =1;
        Cursor productItem = d.getProductItem(sProd,isSale, String.valueOf(intStartOffset*intLimit), String.valueOf(intLimit),true );
        if(productItem != null) {
            iHeadRowCount = productItem.getCount();
            productItem.moveToFirst();
        }
        if(iHeadRowCount == 0)
        {
            // Unlike the paged loader, an empty result here does not mark paging as exhausted.
            boolGetDataFromCloud = true;
            if(productItem != null) productItem.close();
        }else {

            if (productItem != null) {
                CsgProviderHelper dbMethod = new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dPrice = productItem.getDouble(productItem.getColumnIndex("s_gprod_price"));
                    String sBarcode = productItem.getString(productItem.getColumnIndex("s_gprod_barcode"));
                    String sPdName = productItem.getString(productItem.getColumnIndex("s_gprod_name"));

                    String strFormatPrice = dbMethod.Format(1, dPrice);
                    String size = productItem.getString(productItem.getColumnIndex("s_main_image"));


                    if (sBarcode == null) {
                        productItem.moveToNext();
                    } else {
                        // First-page rows fill only the display fields, the image id, the code,
                        // the type and the hashtag group.
                        modelProductXSact prodItem = new modelProductXSact();
                        prodItem.setBarcode(sBarcode);
                        prodItem.setProductName(sPdName);
                        prodItem.setPrice(strFormatPrice);
                        prodItem.setImage(null);//Icon
                        prodItem.setStrGID(size);
                        prodItem.setStrCode(productItem.getString
                                (productItem.getColumnIndex("s_gprod_code")));
                        prodItem.setsProdType(productItem.getString
                                (productItem.getColumnIndex("s_gprod_type")));
                        prodItem.setsGroup(productItem.getString(productItem.getColumnIndex("s_gprod_group_hashtag")));

                        mDataAdapter.items.add(prodItem);
                        productItem.moveToNext();
                    }
                }
                productItem.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Tints the list background and runs a synchronous first-page load with an empty search term.
     * boolLoadingInProgress is true only for the duration of that call.
     */
    public void GetDataFromLocalStorage() {
        mRecyclerView.setBackgroundColor(Color.parseColor("#F6CEF5"));
        boolLoadingInProgress = true;
        findProduct("");
        boolLoadingInProgress = false;
    }

    /**
     * Binds modelProductXSact rows into the chosen layout. Each bound row reads its count and
     * price from the temp count table for sParrentDate, and four listeners let the user add,
     * lower, edit and re-price counted quantities.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {

        /**
         * This is the same list object that was passed in. findProduct appends to it directly and
         * then calls notifyDataSetChanged.
         */
        public ArrayList<modelProductXSact> items;

        private int itemLayout;

        DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row view uses this adapter as its click listener. Taps that no child view with
            // its own listener consumes go to onClick.
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            view.setOnClickListener(this);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Quick count on tap. It records a quantity taken from a field preset to "1" for this item
         * and document date, then shows the stored quantity in the tapped row.
         */
        @Override
        public void onClick(View v) {
            // The layout position of the tapped view indexes into items.
            int itemPosition = mRecyclerView.getChildLayoutPosition(v);
            String sBarcode = items.get(itemPosition).getBarcode();
            String sCode = items.get(itemPosition).getStrCode();
            String sName = items.get(itemPosition).getProductName();
            String sPrice = items.get(itemPosition).getPrice();
            // look the item up by its code when it has no barcode
            String sKey = sBarcode;
            // Key type 0 means lookup by barcode and 3 means lookup by product code. getUnitBuy
            // and getItemsQty both receive the pair.
            int iCodeType = 0;
            if(sBarcode.isEmpty()){
                sKey = sCode;
                iCodeType  = 3;
            }
            dbProduct dbProduct = new dbProduct(ProductMetroForCheck.ctx);
            String strUnit = dbProduct.getUnitBuy(sKey,iCodeType);

            // The dialog fields are filled with the item's barcode, name and price. The quantity
            // field holds "1", and that text is the quantity recorded below.
            Dialog dialog = new Dialog(ProductMetroForCheck.ctx);
            dialog.setContentView(R.layout.frag_dialog_itemmetro);
            dialog.setTitle("Item Detail");
            EditText editBarcode = (EditText) dialog.findViewById(R.id.editBarcode);
            EditText editName = (EditText) dialog.findViewById(R.id.editName);
            EditText editPrice = (EditText) dialog.findViewById(R.id.editPrice);
            EditText editQty = (EditText) dialog.findViewById(R.id.editQty);
            editBarcode.setKeyListener(null);
            editName.setKeyListener(null);
            editPrice.setKeyListener(null);
            editBarcode.setEnabled(false);
            editName.setEnabled(false);
            editPrice.setText(sPrice);
            editBarcode.setText(sBarcode);
            editName.setText(sName);
            editQty.setText("1");

            double dPrice = 0;
            double dQty  = 0;
            // Both parses share one try block. If the price fails to parse, the quantity is never
            // parsed and both stay 0. With an English locale, "1,250.00" parses to 1250.0 and "1"
            // parses to 1.0.
            try {
                Number number1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                Number number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(editQty.getText().toString());
                dPrice = Double.parseDouble(number1.toString());
                dQty = Double.parseDouble(number2.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dbCountStockTemp dbCountStockTemp = new dbCountStockTemp(ProductMetroForCheck.ctx);

            // The row values carry the document date, identifiers, name, price and unit. addItem
            // also receives the barcode, the parsed quantity, the code and the date separately.
            ContentValues values = new ContentValues();

            values.put("s_count_stock_head_docdate",sParrentDate);
            values.put("s_count_stock_item_barcode",sBarcode);
            values.put("s_count_stock_item_code",sCode);
            values.put("s_count_stock_item_name",sName);
            values.put("s_count_stock_item_price",sPrice);
            values.put("s_unitm_name",strUnit);
            values.put("s_unitm_code",strUnit);
            dbCountStockTemp.addItem(sBarcode,dQty,values,sCode,sParrentDate);

            dbCountStockTemp.close();
            TextView txt = (TextView) v.findViewById(R.id.count);

            // The stored quantity is re-read with the same key and type that chose the unit. If no
            // row exists, the count text is left as it was.
            Cursor cur = dbCountStockTemp.getItemsQty(sKey,iCodeType,sParrentDate);
            if(cur.getCount() != 0) {
                cur.moveToFirst();
                dQty = cur.getDouble(cur.getColumnIndex("s_count_stock_item_qty"));
                txt.setText(CsgProviderHelper.Format(3,dQty));
            }
        }

        /**
         * Looks up every child view once per inflated row. The barcode view exists only in the
         * list layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView name;
            public TextView price;
            public ImageView image;
            public TextView count;
            public ImageView imageDel;
            public LinearLayout rlCart;
            public ImageView imagecart;
            public LinearLayout rlProdDetail;
            public ImageView imageRefresh;
            public TextView txtDownload;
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

                // Cancels any DecodeTask kept in the image tag under the R.id.imageProduct key.
                DecodeTask task = (DecodeTask) image.getTag(R.id.imageProduct);
                txtDownload = (TextView) itemView.findViewById(R.id.txtDownload);

                rlCart.setVisibility(View.VISIBLE);
                // The barcode view is looked up only in list mode and stays null in grid mode.
                // onBindViewHolder touches it only under the same extra check.
                if(getIntent().getStringExtra("ListProduct")!=null)
                {
                    barcode = (TextView) itemView.findViewById(R.id.barcode);
                }

                if (task != null) {
                    task.cancel(true);
                }
            }
            public TextView barcode;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            final modelProductXSact item = items.get(i);
            viewHolder.name.setText(item.getProductName());
            viewHolder.price.setText(item.getPrice());


            if(getIntent().getStringExtra("ListProduct")!=null)
            {
                viewHolder.barcode.setText(item.getBarcode());
            }
            // The download label is shown and selected, which starts marquee scrolling, only when
            // the item is flagged. Paged rows set the flag to false.
            if(item.isDownload())
            {
                viewHolder.txtDownload.setVisibility(View.VISIBLE);
                viewHolder.txtDownload.setSelected(true);
            }
            byte[] imageBytes = item.getImage();
            // Rows built by findProduct carry no image bytes, so they show the placeholder
            // drawable.
            if (imageBytes == null) {
                viewHolder.image.setImageResource(R.drawable.change_picture);
            } else {
                // The old bitmap is cleared before the asynchronous decode. The task is stored in
                // the image tag under the R.id.imageView4 key.
                viewHolder.image.setImageBitmap(null);
                DecodeTask task = new DecodeTask(ProductMetroForCheck.ctx, viewHolder.image, imageBytes);
                task.execute();
                viewHolder.image.setTag(R.id.imageView4, task);
            }
            // Same key rule as onClick: the barcode, or the product code with type 3 when the
            // barcode is empty.
            String sBarcode = item.getBarcode();
            int iCodeType = 0;
            if(sBarcode.isEmpty()){
                sBarcode = item.getStrCode();
                iCodeType = 3;
            }
            final dbCountStockTemp db = new dbCountStockTemp(ProductMetroForCheck.ctx);
            double dQty = 0;
            Cursor cur = db.getItemsQty(sBarcode,iCodeType,sParrentDate);
            // A stored count row overrides the displayed price with its saved price. The price is
            // also written into the model, so later binds show it even before the query.
            if(cur.getCount() != 0) {
                cur.moveToFirst();
                dQty = cur.getDouble(cur.getColumnIndex("s_count_stock_item_qty"));
                Double dPrice = cur.getDouble(cur.getColumnIndex("s_count_stock_item_price"));
                String price = CsgProviderHelper.Format(1,dPrice);

                item.setPrice(price);
                viewHolder.price.setText(item.getPrice());

            }
            cur.close();
            // With no stored row the count shows 0 in Format(3) style.
            viewHolder.count.setText(CsgProviderHelper.Format(3,dQty));
            // Lowers the count for this item and date through updateQty. The row is removed once
            // the remaining quantity truncates to zero.
            viewHolder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBarcode  = item.getBarcode();
                    int iCodeType = 0;
                    if(sBarcode.isEmpty()){
                        sBarcode = item.getStrCode();
                        iCodeType = 3;
                    }
                    Cursor cur = db.getItemsQty(sBarcode,iCodeType,sParrentDate);
                    double iqty =0;
                    double dQty  = 0;
                    // iqty stays 0 when there is no stored row. In that case nothing is written
                    // and the label shows zero.
                    if(cur.getCount() > 0){
                        iqty = cur.getDouble(cur.getColumnIndex("s_count_stock_item_qty"));
                    }else{
                        iqty =0;
                    }

                    if(iqty > 0){
                        db.updateQty(sBarcode,iCodeType,sParrentDate);
                        Cursor curUpdated = db.getItemsQty(sBarcode,iCodeType,sParrentDate);
                        if(curUpdated.getCount() != 0) {
                            cur.moveToFirst();
                            dQty = curUpdated.getDouble(cur.getColumnIndex("s_count_stock_item_qty"));
                            viewHolder.count.setText(CsgProviderHelper.Format(3,dQty));
                        }
                        curUpdated.close();
                        // The (int) cast truncates, so 0.5 left after the update also counts as
                        // zero and deletes the row. The empty Message tells
                        // ProductCountStockListActivity.mHandlerDel that a row was removed.
                        if((int)dQty == 0){
                            db.deleteItem(sBarcode,iCodeType);
                            Message m = new Message();
                            ProductCountStockListActivity.mHandlerDel.sendMessage(m);
                        }
                    }
                    // When nothing was updated, or the re-read found no row, dQty is still 0 and
                    // the label shows zero.
                    viewHolder.count.setText(CsgProviderHelper.Format(3,dQty));
                    cur.close();
                }
            });

            // Opens ItemDetailsDialog for this row and installs the handler that saves the
            // dialog's confirmed price and quantity.
            viewHolder.rlProdDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // i is the position captured when this row was bound.
                    final  String sBarcode = items.get(i).getBarcode();
                    final  String sCode = items.get(i).getStrCode();
                    final  String sName = items.get(i).getProductName();
                    dbProduct db  = new dbProduct(ProductMetroForCheck.ctx);
                    // The unit shown in the dialog comes from the one-argument getUnitBuy lookup
                    // by barcode. The handler later resolves the stored unit again by key and
                    // type.
                    String unit = db.getUnitBuy(sBarcode);
                    db.close();
                    // The handler is static and is replaced on each detail click, so only the most
                    // recently opened row receives a result. It must be set before the dialog is
                    // shown because the Yes button sends straight to it.
                    mHandlerItemDetails = new Handler(){
                        @Override
                        public void handleMessage(Message msg){

                            Bundle b = (Bundle) msg.obj;
                            String sKey = sBarcode;
                            int iCodeType;
                            if(sKey.isEmpty()){
                                sKey = sCode;
                                iCodeType = 3;
                            }else{
                                iCodeType = 0;
                            }
                            String sUnitCode  = new dbProduct(ProductMetroForCheck.ctx).getUnitBuy(sKey, iCodeType);

                            String sPrice = b.getString("price");
                            String sQty = b.getString("qty");
                            viewHolder.price.setText(sPrice);
                            viewHolder.count.setText(sQty);
                            item.setPrice(sPrice);
                            ContentValues values = new ContentValues();
                            values.put("s_count_stock_head_docdate",sParrentDate);
                            values.put("s_count_stock_item_barcode",sBarcode);
                            values.put("s_count_stock_item_code",sCode);
                            values.put("s_count_stock_item_name",sName);
                            // Thousands separators are stripped before storing, so "1,250.00" is
                            // saved as "1250.00". The quantity is stored as typed.
                            values.put("s_count_stock_item_price",sPrice.replace(",",""));
                            values.put("s_count_stock_item_qty",sQty);
                            values.put("s_unitm_name",sUnitCode);
                            values.put("s_unitm_code",sUnitCode);
                            // Marks the stored row as checked.
                            values.put("s_count_stock_item_is_check","1");

                            dbCountStockTemp db = new dbCountStockTemp(ProductMetroForCheck.ctx);
                            // Delete then insert replaces this item's row for the document date
                            // with the edited values.
                            db.deleteItem(sKey, iCodeType, sParrentDate);
                            db.AddItemsInDb(sBarcode,values,sCode,sParrentDate);
                            db.close();
                        }
                    };

                    // The dialog is seeded from what the row currently displays, including a price
                    // overridden from the temp table.
                    Bundle b  = new Bundle();
                    b.putString("barcode",items.get(i).getBarcode());
                    b.putString("pdname",viewHolder.name.getText().toString());
                    b.putString("price",viewHolder.price.getText().toString());
                    b.putString("qty",viewHolder.count.getText().toString());
                    b.putString("pdcode",sCode);
                    b.putString("unit",unit);

                    getItemDetailsDialog(b);
                }
            });
            // Resets the counted price to the product's cost price when the product is found by
            // barcode.
            viewHolder.imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbProduct db  = new dbProduct(ProductMetroForCheck.ctx);
                    Cursor cur = db.getProd(item.getBarcode(),0);
                    int iCountData = 0;
                    if(cur != null)iCountData = cur.getCount();
                    if(iCountData > 0)
                    {
                        // The cost is formatted and then parsed back with the default locale. For
                        // example, 12.5 becomes "12.50" and then 12.5. If parsing fails, n stays 0
                        // and a price of 0 is stored.
                        String strFormatCostPrice = CsgProviderHelper.Format(1,cur.getDouble(cur.getColumnIndex("s_gprod_cost_price")));
                        Number n= 0;
                        try {
                            Number n2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strFormatCostPrice);
                            n = n2;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        double strCostPrice = Double.parseDouble(n.toString());
                        dbCountStockTemp db1 = new dbCountStockTemp(ProductMetroForCheck.ctx);
                        // updatePrice receives only the barcode and the price, with no document
                        // date.
                        db1.updatePrice(item.getBarcode(),strCostPrice);
                        db1.close();
                        viewHolder.price.setText(strFormatCostPrice);
                    }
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
         * Attaches the bounce_interpolator animation to the row's view.
         */
        public void animate(RecyclerView.ViewHolder viewHolder) {
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }
    }

    /**
     * Removes any fragment already tagged "dialog" and adds the transaction to the back stack, so
     * Back pops it. The new ItemDetailsDialog is then shown under the same tag, which keeps only
     * one detail dialog open at a time.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ItemDetailsDialog newFragment =
                ItemDetailsDialog.newInstance(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(ft, "dialog");
    }

    /**
     * Static so that the adapter code and every rebuild share one reference. It is replaced rather
     * than cleared on each reset.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;
    /**
     * Receives the Bundle from ItemDetailsDialog's Yes button. A row's detail click sets it just
     * before showing the dialog.
     */
    static Handler mHandlerItemDetails;

    /**
     * Edit dialog for one counted item. Only the quantity is editable, and a confirmed result is
     * posted as a Bundle to mHandlerItemDetails.
     */
    public static class ItemDetailsDialog extends myDialogFragment {



        /**
         * iStyle and iTheme are assigned as statics rather than per instance, so the last
         * newInstance call decides them for every instance. The bundle becomes the fragment
         * arguments read in onCreateView.
         */
        static ItemDetailsDialog newInstance(int num, int theme, Bundle bundle) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = num;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        EditText edtBarcode,edtProdName,edtPrice,edtQty,edtUnit,edtCode;
        String strBarcodeForSearch,sSelectUm = "",sUnitCode = "";
        View v;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        TextView txtCountDown, txtErrorMsg;
        /**
         * True from onCreateView until the No button is pressed.
         */
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            // Translated texts are applied before the fields are filled, so the argument values
            // are what end up in the text fields.
            getTranslateFromDb(v);
            boolDialogOpen  = true;
            String pdname = "";
            String price = "";
            String qty = "";
            String sCode = "";
            Bundle bundle = getArguments();
            // With no arguments, every field starts empty and the code field stays "".
            if(bundle == null) {
                strBarcodeForSearch ="";
                pdname = "";
                price = "";
                qty = "";

            }else
            {
                strBarcodeForSearch = bundle.getString("barcode");
                pdname = bundle.getString("pdname");
                price = bundle.getString("price");
                qty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                sCode = bundle.getString("pdcode");
            }
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // The window wraps its content and is centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height  = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText)v.findViewById(R.id.editCode);

            // Only the quantity field is enabled. Barcode, name, price, unit and code are
            // display-only.
            edtBarcode.setEnabled(false);
            edtProdName.setEnabled(false);
            edtPrice.setEnabled(false);
            edtQty.setEnabled(true);
            edtUnit.setEnabled(false);
            edtCode.setEnabled(false);
            llRequestGProduct  = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            //set default
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdname);
            edtPrice.setText(price);
            edtQty.setText(qty);
            new dbProduct(getActivity());
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            // The quantity watcher limits integer and decimal digits to the counts from _Global.
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));


            final TextView txtButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Validates the price and hands all field values to the row's handler.
            txtButtonYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Number n =0,n1 = 0;
                    Bundle b  = new Bundle();
                    String sBarcode  = edtBarcode.getText().toString().trim();
                    String sPdName  = edtProdName.getText().toString().trim();
                    String sPrice   = edtPrice.getText().toString();
                    String sQty   = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    // One try block covers both parses. An empty or unparseable price leaves both
                    // values 0, which triggers the toast below.
                    try {
                         n =  NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                         n1  = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    double price = Double.parseDouble(n.toString());
                    double Qty = Double.parseDouble(n1.toString());

                    // A price of 0 or less keeps the dialog open with a toast. A quantity of 0 is
                    // allowed through.
                    if(price <= 0){
                        Toast.makeText(ProductMetroForCheck.ctx,"Please Fill Price More Than 0",Toast.LENGTH_SHORT).show();
                    }else {

                        b.putString("barcode", sBarcode);
                        b.putString("pdname", sPdName);
                        // The price is sent as displayed, with grouping separators. The handler
                        // strips commas before storing.
                        b.putString("price", sPrice);
                        b.putString("qty", sQty);
                        b.putString("unit", sSelectUm);
                        b.putString("pdcode", sCode);

                        Message m = new Message();
                        m.obj = b;
                        mHandlerItemDetails.sendMessage(m);
                        // Dismisses only after the message is sent, so the row update and database
                        // write are queued first.
                        ItemDetailsDialog.this.dismiss();
                    }
                }
            });

            final TextView txtButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Closes without sending anything, so the row and the database are left unchanged.
            txtButtonNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolDialogOpen = false;
                    ItemDetailsDialog.this.dismiss();
                }
            });
            return v;
        }

        /**
         * Loads translated texts for "PRODUCT_ITEM_DIALOG" in the user's language and applies each
         * one to the view whose id name matches. When there are too few rows or none, defaults are
         * generated and the query is rerun. A null cursor applies nothing, and the database is
         * closed in every case.
         */
        private void getTranslateFromDb(View vMain)
        {
            String sLangCode  = new dbUserProfile(ctx).getMyLanguage();
            String activityName = "PRODUCT_ITEM_DIALOG";
            dbTranslate dbTranslate = new dbTranslate(ctx);
            Cursor csorGetAllItem  = dbTranslate.getAllItemFromActivity(activityName, sLangCode);
            if(csorGetAllItem != null) {
                csorGetAllItem.moveToFirst();
                int iCountAllItem = csorGetAllItem.getCount();
                if(iCountAllItem > 0) {
                    //Too few items, regenerate the dialog texts
                    if((iCountAllItem < 4))
                    {
                        // For example, 3 stored rows fall below the threshold of 4, so the default
                        // texts are regenerated and the cursor is replaced.
                        dbTranslate.genTextForItemDialog(null);
                        //Generate text for language
                        dbTranslate.genEmptyTextItemDialog(sLangCode);
                        csorGetAllItem.close();
                        //Get new cursor from db
                        csorGetAllItem  = dbTranslate.getAllItemFromActivity(activityName, sLangCode);
                        csorGetAllItem.moveToFirst();
                        iCountAllItem = csorGetAllItem.getCount();
                    }

                    //Loop from row 0 to count
                    for (int i = 0;  i < iCountAllItem; ++i)
                    {
                        String sItem = csorGetAllItem.getString(csorGetAllItem.getColumnIndex("s_translate_item_r_id"));
                        String sItemText = csorGetAllItem.getString(csorGetAllItem.getColumnIndex("s_translate_item_text"));
                        String sItemType = csorGetAllItem.getString(csorGetAllItem.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when no id has that name, so rows naming views
                        // absent from this layout are skipped.
                        int iResId = this.getResources().getIdentifier(sItem, "id", ctx.getPackageName());
                        if(iResId > 0) {
                            dbTranslate.genView(ctx, vMain, iResId, sItemText, sItemType, sItem, sLangCode,activityName);
                        }
                        csorGetAllItem.moveToNext();
                    }
                }else{

                    // With no rows at all, the same regeneration runs, and here the new cursor is
                    // null-checked before looping.
                    dbTranslate.genTextForItemDialog(null);
                    //Generate text for language
                    dbTranslate.genEmptyTextItemDialog(sLangCode);
                    csorGetAllItem.close();
                    //Get new cursor from db
                    csorGetAllItem  = dbTranslate.getAllItemFromActivity(activityName, sLangCode);

                    if(csorGetAllItem != null){
                        csorGetAllItem.moveToFirst();
                        int iCountAllItem2 = csorGetAllItem.getCount();
                        //Loop from row 0 to count
                        for (int i = 0;  i < iCountAllItem2; ++i)
                        {
                            String sItem = csorGetAllItem.getString(csorGetAllItem.getColumnIndex("s_translate_item_r_id"));
                            String sItemText = csorGetAllItem.getString(csorGetAllItem.getColumnIndex("s_translate_item_text"));
                            String sItemType = csorGetAllItem.getString(csorGetAllItem.getColumnIndex("s_translate_item_type"));
                            int iResId = this.getResources().getIdentifier(sItem, "id", ctx.getPackageName());
                            if(iResId > 0) {
                                dbTranslate.genView(ctx, vMain, iResId, sItemText, sItemType, sItem, sLangCode,activityName);
                            }
                            csorGetAllItem.moveToNext();
                        }
                    }
                }
                //Close cursor
                csorGetAllItem.close();
            }
            //Close database
            dbTranslate.close();
        }

        /**
         * Empties the name, price, quantity and unit fields. The barcode and code fields are left
         * as they are. It depends on v having been inflated by onCreateView.
         */
        public void clearItem (){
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
    /**
     * Bundle key names matching the literal keys used when building and reading the detail
     * bundles.
     */
    final static String BD_QTY = "qty";
    final static String BD_PDNAME = "pdname";
    final static String BD_UNIT = "unit";
    final static String BD_CODE = "pdcode";
    final static String BD_PRICE = "price";
    final static String BD_BARCODE = "barcode";
    /**
     * Set in onCreate. The static dialog class uses it for its toasts, translations and database
     * helpers.
     */
    static Context ctx;

    /**
     * Shrinks a bitmap in steps of 80% until its width or height is no larger than imgMaxLength,
     * keeping the aspect ratio roughly intact.
     */
    private Bitmap resizePic(Bitmap bm, int imgMaxLength) {
        double dMinusPercentage = 0.8;
        // shrink by 20% per step until one side fits
        while(bm.getWidth() > imgMaxLength && bm.getHeight() > imgMaxLength){
            // Example with a maximum of 500: 1000x800 becomes 800x640, then 640x512, then 512x409.
            // The height is now within the limit, so the loop stops and returns 512x409.
            bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * dMinusPercentage), (int)(bm.getHeight() * dMinusPercentage), true);
        }
        return bm;
    }

}
