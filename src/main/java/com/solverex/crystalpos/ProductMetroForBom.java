/*
 * Lists local products or services as cards that the user adds as items of a temporary bill of
 * materials headed by the product named in the intent. onCreate stores the parent, picks layout
 * and columns, and GetDataFromLocalStorage fills the adapter from dbProduct, leaving out rows
 * dbBOM flags for type 3 and the parent itself. Card taps, the delete icon and the refresh icon
 * write quantities and prices into dbBOMTemp. The detail area opens ItemDetailsDialog, whose
 * result comes back through the static mHandlerItemDetails installed just before it opens. Static
 * ctx, mDataAdapter, sVal and the handler link the activity, adapter and dialog.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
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
 * The activity owns the list view and the product query, while the inner adapter writes to the
 * temp BOM and the static dialog class reaches back only through static fields, because a static
 * nested class holds no reference to an activity instance.
 */
public class ProductMetroForBom extends AppCompatActivity
{
    //
    // Handler for receiving messages from the item details dialog.
    //
    static Handler mHandlerItemDetails;

    //
    // Recycler view.
    //
    private RecyclerView mRecyclerView;

    //
    // Data products list.
    //
    static ArrayList<modelProductXSact> mXSactHeadList;

    //
    // Code of the parent (BOM head) product.
    //
    private static String sVal = "";

    //
    // Bundle keys for the item details dialog.
    //
    static final String BD_BARCODE  = "barcode";
    /**
     * The six item keys travel both ways: the card's detail click fills them for the dialog, and
     * the dialog's save button sends the same six back; the handler then reads the literal keys
     * "price" and "qty", which equal BD_PRICE and BD_QTY.
     */
    static final String BD_PDNAME   = "pdname";
    static final String BD_PRICE    = "price";
    static final String BD_QTY      = "qty";
    static final String BD_UNIT     = "unit";
    static final String BD_CODE     = "code";

    /**
     * The stock keys travel one way only, from the card into the dialog, where they are shown as
     * read-only text and status icons and are not part of the returned bundle.
     */
    static final String BD_STOCK_ORG_QTY        = "stock_org_qty";
    static final String BD_STOCK_USER_QTY       = "stock_user_qty";
    static final String BD_STOCK_SHOP_QTY       = "stock_shop_qty";
    static final String BD_STOCK_ORG_STATUS     = "stock_org_status";
    static final String BD_STOCK_USER_STATUS    = "stock_user_status";
    static final String BD_STOCK_SHOP_STATUS    = "stock_shop_status";
    static final String BD_STOCK_UNIT           = "stock_unit";
    static final String BD_TYPE_PROD            = "type_prod";

    ImageView addprod;

    /**
     * Set to true by GetDataFromLocalStorage when the local query gives no rows.
     */
    boolean boolGetDataFromCloud = false;

    /**
     * True only while GetDataFromLocalStorage runs; the method sets it on entry and clears it
     * after closing the cursor.
     */
    boolean boolLoadingInProgress = false;

    /**
     * Row count of the latest product cursor. It is assigned only when the query returns a cursor,
     * so a null cursor leaves the count from the previous load in place.
     */
    int iHeadRowCount = 0;

    boolean isList = true;

    /**
     * Static, so the item details handler and other code reach the current adapter without an
     * activity reference; every rebuild replaces it, and onDestroy clears it only while ctx still
     * points at the activity being destroyed.
     */
    public static DataProductAdapter mDataAdapter;

    /**
     * Barcode of the BOM head from the intent, "" when the extra is missing; a list row whose
     * barcode or code equals it, ignoring case, is left out so the head cannot become its own
     * item.
     */
    private String sParrentBarcode = "";
    /**
     * Code of the BOM head from the intent; onCreate copies it into the static sVal, which every
     * temp row added from this screen stores as s_bom_head_barcode.
     */
    private String sParrentCode = "";
    private int iniType = 0;

    /**
     * Static context used by the adapter, the handler and the static dialog class for database
     * helpers and toasts. onDestroy nulls it only when it still refers to the activity being
     * destroyed, so a newer instance that already replaced it keeps its value.
     */
    static Context ctx;

    //
    // Search ..
    //
    SearchView mSearchView;

    //
    // Show products (true) or services (false).
    //
    boolean isProd  =   true;

    /**
     * Order matters here: the parent values and sVal are set before the adapter exists, and the
     * adapter is attached before GetDataFromLocalStorage adds items, so the first layout pass
     * finds them in the adapter's list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser( this );

        setContentView(R.layout.activity_posproduct2);

        // With home-as-up enabled, the action bar's home button arrives in onOptionsItemSelected
        // as android.R.id.home, which goes back.
        ActionBar m_actionbar = getSupportActionBar();
        m_actionbar.setDisplayShowTitleEnabled(true);
        m_actionbar.setHomeButtonEnabled(true);
        m_actionbar.setDisplayHomeAsUpEnabled(true);

        //
        // Get context.
        //
        ctx = this;

        //
        // Check getting parameter.
        // Parent product of the BOM.
        //
        if(getIntent().getStringExtra("s_gprod_barcode") != null) {
            // Each extra is read only when present, so a missing extra leaves the field at "".
            // Example: no s_gprod_code extra means sVal becomes "" and temp rows get an empty head
            // value.
            sParrentBarcode = getIntent().getStringExtra("s_gprod_barcode");
        }
        if(getIntent().getStringExtra("s_gprod_code") != null) {
            sParrentCode = getIntent().getStringExtra("s_gprod_code");
        }

        sVal = sParrentCode;
        iniType = 3;

        // Getting the recyclerview from xml
        mRecyclerView   =   (RecyclerView) findViewById(R.id.RecyclerViewProduct);
        // The same list object is handed to the adapter as its items, so rows that
        // GetDataFromLocalStorage adds through mDataAdapter.items also appear in mXSactHeadList
        // until a rebuild replaces both.
        mXSactHeadList  =   new ArrayList<>();

        // Defining Adapter
        // Recyclerview will be rendered in staggered grid way.
        if(getIntent().getStringExtra("ListProduct") != null)
        {
            // A ListProduct extra selects the second card layout in a single column and makes the
            // ViewHolder look up the barcode view; without it the first layout is used in a grid
            // of 2 columns in portrait or 3 in landscape.
            mDataAdapter            =   new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
            RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

            mRecyclerView.setLayoutManager( mLayoutManager );

        }
        else
        {
            mDataAdapter        =   new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

            // Orientation is read when the adapter is built, so the column count reflects the
            // orientation at that moment.
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager( mLayoutManager );
            }
            else {
                RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager( mLayoutManager );
            }
        }

        // Set the adapter ..
        //
        mRecyclerView.setAdapter(mDataAdapter);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relaying out the list container when items change.
        mRecyclerView.setHasFixedSize(true);

        //
        // Get data at local storage ..
        //
        GetDataFromLocalStorage();
    }

    @Override
    protected void onDestroy() {
        // Static fields outlive the activity, so they are cleared here; the identity check stops
        // an older instance that is destroyed after a newer one from wiping the newer one's
        // context and adapter.
        if (ctx == this) {
            ctx = null;
            mDataAdapter = null;
        }
        super.onDestroy();
    }

    //region OnBackPressed
    @Override
    public boolean onOptionsItemSelected( MenuItem item)
    {
        // Handle item selection
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                // Home behaves like the back button, and returning true marks the item as handled
                // so the super call below is skipped.
                super.onBackPressed();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion

    /**
     * Rebuilds the list with a fresh adapter and reloads the data.
     */
    public void OnclickChange(View view) {

        // A fresh list and adapter drop every previous row; GetDataFromLocalStorage only appends,
        // so reloading into the old list would repeat the cards. This block chooses layout and
        // columns exactly as onCreate does.
        mXSactHeadList = new ArrayList<>();

        if(getIntent().getStringExtra("ListProduct") != null)
        {
            mDataAdapter            =   new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
            RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

            mRecyclerView.setLayoutManager( mLayoutManager );

        }
        else
        {
            mDataAdapter        =   new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager( mLayoutManager );
            }
            else {
                RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager( mLayoutManager );

            }
        }

        // Set the adapter ..
        //
        mRecyclerView.setAdapter(mDataAdapter);
        // Same attach-then-load order as onCreate.
        mRecyclerView.setHasFixedSize(true);

        //
        // Get data at local storage ..
        //
        this.GetDataFromLocalStorage();
    }

    //
    // Loads products or services from the local database into the adapter,
    // skipping BOM items and the parent product itself.
    //
    public void GetDataFromLocalStorage()
    {
        // Products or services are chosen by isProd, so a caller switching modes sets isProd
        // before calling this. Each kept row becomes a modelProductXSact appended to
        // mDataAdapter.items; the method does not clear the list, so the callers here build a
        // fresh adapter first.
        dbProduct dbprod = new dbProduct(this);
        boolLoadingInProgress = true;
        //
        Cursor allRowCursor = null;

        if(isProd) {
            allRowCursor = dbprod.getProductItemProduct();
        }

        else {
            allRowCursor = dbprod.getProductItemService();
        }
        //
        if (allRowCursor != null)
        {
            // Positions the cursor on the first row before the loop; a null cursor skips this and
            // keeps the previous count.
            iHeadRowCount = allRowCursor.getCount();
            allRowCursor.moveToFirst();
        }

        //
        // Check data is empty.
        //
        if(iHeadRowCount == 0)
        {
            // With no local rows, the cloud flag is set and the cursor closed; the list stays empty.
            boolGetDataFromCloud = true;
            if (allRowCursor != null) allRowCursor.close();
        }
        else
        {
            //
            if(allRowCursor == null)
            {}
            else
            {
                CsgProviderHelper helper = new CsgProviderHelper();
                double dPrice;
                String strBarcode = "";
                String strProductName = "";
                String strCode 			= "";
                String sProdType = "";
                String sUnitStock = "";

                double dOrgStockQty = 0;
                double dShopStockQty = 0;
                double dUserStockQty = 0;

                String sOrgStockStatus = "";
                String sShopStockStatus = "";
                String sUserStockStatus = "";

                // The loop runs once per counted row, and each of its three branches calls
                // moveToNext exactly once, so the cursor advances one row per pass whether the row
                // is kept or skipped. A branch without moveToNext would read the same row again.
                for (int i = 0; i < iHeadRowCount; i++)
                {
                    dPrice = allRowCursor.getDouble(allRowCursor.getColumnIndex( "s_gprod_price" ));
                    strBarcode = allRowCursor.getString(allRowCursor.getColumnIndex( "s_gprod_barcode" ));
                    strProductName = allRowCursor.getString(allRowCursor.getColumnIndex( "s_gprod_name" ));
                    strCode = allRowCursor.getString(allRowCursor.getColumnIndex( "s_gprod_code" ));
                    sProdType = allRowCursor.getString(allRowCursor.getColumnIndex("s_gprod_type"));
                    sUnitStock = allRowCursor.getString(allRowCursor.getColumnIndex("s_gprod_unitm"));

                    dOrgStockQty = allRowCursor.getDouble(allRowCursor.getColumnIndex("gprod_qty_by_org"));
                    dShopStockQty = allRowCursor.getDouble(allRowCursor.getColumnIndex("gprod_qty_by_shop"));
                    dUserStockQty = allRowCursor.getDouble(allRowCursor.getColumnIndex("gprod_qty_by_cuacc"));

                    sOrgStockStatus = allRowCursor.getString(allRowCursor.getColumnIndex("gprod_qty_org_status"));
                    sShopStockStatus = allRowCursor.getString(allRowCursor.getColumnIndex("gprod_qty_shop_status"));
                    sUserStockStatus = allRowCursor.getString(allRowCursor.getColumnIndex("gprod_qty_cuacc_status"));

                    // Missing stock statuses become "", so the isEmpty checks in onBindViewHolder
                    // and the dialog can run without a null check.
                    sOrgStockStatus = sOrgStockStatus != null ? sOrgStockStatus : "";
                    sShopStockStatus = sShopStockStatus != null ? sShopStockStatus : "";
                    sUserStockStatus = sUserStockStatus != null ? sUserStockStatus : "";

                    // A fresh dbBOM is opened for each row; a code that isBom reports for type 3
                    // is not offered as a component.
                    if(new dbBOM( ctx ).isBom(strCode, 3)) {

                        allRowCursor.moveToNext();

                    }else {
                        // The row's barcode and its code are both compared with the parent
                        // barcode, ignoring case. Example: parent barcode "ab12" skips a row whose
                        // barcode is "AB12".
                        if(strBarcode.equalsIgnoreCase(sParrentBarcode) || strCode.equalsIgnoreCase(sParrentBarcode)) {

                            allRowCursor.moveToNext();

                        }else{
                            // The price is kept as display text from here on; the card tap stores
                            // it as the temp row's cost and the detail click reads it back from
                            // the card.
                            String sPrice = helper.Format(1, dPrice);

                            //
                            // Image from local image storage, or a placeholder while it downloads ..
                            //
                            String sImgPath = allRowCursor.getString(allRowCursor.getColumnIndex( "s_main_image" ));
                            String imgData = null;

                            byte[] img = null;

                            // An image is looked up only when the row names a path; dbImage is
                            // closed right after the single lookup.
                            if(sImgPath != null)
                            {
                                dbImage dbImg = new dbImage(this);
                                imgData = dbImg.getImage(sImgPath);
                                dbImg.close();
                            }

                            if(imgData != null)
                            {
                                // A failed Base64 decode leaves img null, and the card then shows
                                // the change_picture drawable instead.
                                try {img = Base64.decode(imgData, Base64.DEFAULT);} catch (Exception e) {}

                            }else{
                                // The placeholder is used only when a non-empty path has no stored
                                // image data; a null or empty path leaves img null, which also
                                // shows change_picture.
                                if(sImgPath != null)
                                {
                                    if(!sImgPath.isEmpty())
                                    {
                                        //
                                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);

                                        //
                                        // Resize image
                                        //
                                        Bitmap resized = resizePic(bmp, 100);
                                        // The placeholder is JPEG-encoded at quality 100 so it
                                        // travels as a byte array through the same DecodeTask path
                                        // as stored images.
                                        ByteArrayOutputStream baos;
                                        baos = new ByteArrayOutputStream();
                                        resized.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        img = baos.toByteArray();
                                    }
                                }
                            }

                            // Quantities are formatted with the same Format(1, …) call as the
                            // price, and the statuses were already made non-null above.
                            modelProductXSact subsets = new modelProductXSact();

                            subsets.setBarcode(strBarcode);
                            subsets.setProductName(strProductName);
                            subsets.setPrice(sPrice);
                            subsets.setImage(img);
                            subsets.setStrCode(strCode);
                            subsets.setsProdType(sProdType);
                            subsets.setUnitStock(sUnitStock);

                            subsets.setOrgStockQty(helper.Format(1, dOrgStockQty));
                            subsets.setShopStockQty(helper.Format(1, dShopStockQty));
                            subsets.setUserStockQty(helper.Format(1, dUserStockQty));

                            subsets.setUserStockStatus(sUserStockStatus);
                            subsets.setShopStockStatus(sShopStockStatus);
                            subsets.setOrgStockStatus(sOrgStockStatus);

                            // Rows go straight into the adapter's list, which is the same object
                            // as mXSactHeadList.
                            mDataAdapter.items.add(subsets);

                            allRowCursor.moveToNext();
                        }
                    }
                }
            }
        }
        // Closes the cursor on both the empty and the filled path.
        if (allRowCursor != null) {
            allRowCursor.close();
        }
        boolLoadingInProgress = false;
    }

    //
    // RecyclerView adapter.
    //
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder>    implements View.OnClickListener
    {
        /**
         * Public and shared by reference with the activity's list; GetDataFromLocalStorage appends
         * to it directly.
         */
        public ArrayList<modelProductXSact> items;

        /**
         * Layout resource for every card, fixed at construction; the activity picks it from the
         * ListProduct extra.
         */
        private int itemLayout;


        DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout)
        {
            this.items = items;
            this.itemLayout = itemLayout;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(itemLayout, viewGroup, false);

            // Every card root gets this adapter as its click listener, so a tap that no child with
            // its own listener consumes lands in onClick below; rlProdDetail and the delete and
            // refresh icons have their own listeners.
            v.setOnClickListener(this);

            return new ViewHolder(v);
        }

        @Override
        public void onClick(View v) {

            // The position comes from the clicked card's layout position in the activity's
            // RecyclerView and indexes items directly.
            int pos = mRecyclerView.getChildLayoutPosition(v);
            String sBarcode = items.get(pos).getBarcode();
            String sCode = items.get(pos).getStrCode();
            String sName = items.get(pos).getProductName();
            String sPrice = items.get(pos).getPrice();
            String sType = items.get(pos).getsProdType();
            dbProduct dbProd = new dbProduct(ctx);
            // The product's unit is stored as s_prod_unit on the temp row.
            String sUm = dbProd.getUnitM(sBarcode);
            dbProd.getUnit(sBarcode);

            final Dialog dialog = new Dialog(ctx);
            dialog.setContentView(R.layout.frag_dialog_itemmetro);
            dialog.setTitle("Item Detail");

            // set the custom dialog components - text, image and button
            final EditText edtBarcode = (EditText) dialog.findViewById(R.id.editBarcode);
            final EditText edtName = (EditText) dialog.findViewById(R.id.editName);
            final EditText edtPrice = (EditText) dialog.findViewById(R.id.editPrice);
            final EditText edtQty = (EditText) dialog.findViewById(R.id.editQty);

            edtBarcode.setKeyListener( null );
            edtName.setKeyListener( null );
            edtPrice.setKeyListener( null );

            edtBarcode.setEnabled( false );
            edtName.setEnabled( false );
            edtPrice.setEnabled( false );

            edtPrice.setText(sPrice);
            //
            edtBarcode.setText(sBarcode);
            edtName.setText(sName);

            // The quantity text is fixed at "1" and parsed back below, so a normal tap passes 1.0
            // to addItem.
            edtQty.setText("1");

            // Both parses share one try block: if the price text fails to parse, the quantity
            // parse is skipped and fQuantity ends as 0.0.
            Number dPrice = 0;
            Number iQty = 0;
            try {
                dPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                iQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtQty.getText().toString());
            } catch (ParseException e) {e.printStackTrace();}
            Double.parseDouble(dPrice.toString());

            double fQuantity = Double.parseDouble(iQty.toString());

            //
            // Add the item to the temporary BOM.
            //
            dbBOMTemp temp = new dbBOMTemp(ctx);
            // The temp row is headed by the static sVal, so sVal has to hold the parent code
            // before any tap. The cost drops commas, e.g. "1,250.00" is stored as "1250.00".
            ContentValues cvVal = new ContentValues();
            cvVal.put("s_bom_head_barcode", sVal);
            //
            cvVal.put("s_bom_item_barcode", sBarcode);
            cvVal.put("s_bom_item_code", sCode);
            cvVal.put("s_bom_item_name", sName);
            cvVal.put("s_bom_item_cost", sPrice.replace(",", ""));
            cvVal.put("s_prod_unit", sUm);
            cvVal.put("s_bom_item_type", sType);

            // The code and the quantity go to addItem together with the row values; the count
            // shown afterwards is re-read from the temp table rather than taken from fQuantity, so
            // it reflects whatever addItem stored.
            temp.addItem(sCode, fQuantity, cvVal, 3);

            Cursor itemcursor = temp.getItemsQty(sCode, 3);
            // v is the tapped card, so the count view found is the one inside that card; when no
            // temp row exists the count text is left unchanged.
            TextView cnt = (TextView) v.findViewById(R.id.count);

            if (itemcursor.getCount() != 0)
            {
                itemcursor.moveToFirst();
                cnt.setText(CsgProviderHelper.Format(3, itemcursor.getDouble(itemcursor.getColumnIndex("s_bom_item_qty"))));
            }
            itemcursor.close();
        }

        /**
         * Binding fills the card from the model, starts the image decode, overlays quantity and
         * cost from the temp BOM, and attaches the delete, detail and refresh listeners, each
         * capturing this item, this holder and one dbBOMTemp.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i)
        {
            final modelProductXSact item = items.get(i);

            viewHolder.name.setText(item.getProductName());
            viewHolder.price.setText(item.getPrice());

            //
            // Set Unit ..
            //
            if(viewHolder.txtUnit != null) {
                // txtUnit is null in layouts without that view, hence the check.
                viewHolder.txtUnit.setText(item.getsUnit());
            }

            String sListProd = getIntent().getStringExtra("ListProduct");

            // The barcode view is looked up only when the ListProduct extra is present, so it is
            // written only then; otherwise the field is null.
            if (sListProd != null)
            {
                viewHolder.barcode.setText(item.getBarcode());
            }
            //
            // Stock info.
            //
            if(isProd) {
                // In product mode the stock row shows the org stock quantity and unit, and the
                // status icon shows only when its status text is non-empty. Example: status ""
                // hides the icon.
                viewHolder.llStock.setVisibility(View.VISIBLE);
                viewHolder.txtOrgStockQty.setText(item.getOrgStockQty());
                viewHolder.txtStockUnit.setText(item.getUnitStock());

                if(!item.getOrgStockStatus().isEmpty()) {

                    viewHolder.imgOrgStockStatus.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgOrgStockStatus.setVisibility(View.GONE);
                }
            }

            viewHolder.llUnit.setVisibility(View.GONE);

            // A card whose model is flagged for download shows the download text in the selected
            // state.
            if(item.isDownload())
            {
                viewHolder.txtDownload.setVisibility(View.VISIBLE);
                viewHolder.txtDownload.setSelected(true);
            }

            // A recycled holder may still carry the decode task of the item it showed before,
            // stored as a tag under R.id.imageView4; that task is asked to cancel before a new one
            // is started.
            DecodeTask oldTask = (DecodeTask) viewHolder.image.getTag(R.id.imageView4);
            if (oldTask != null) {
                oldTask.cancel(true);
            }

            byte[] data = item.getImage();

            // No image bytes means the change_picture drawable; otherwise the view is blanked and
            // a DecodeTask decodes the bytes, its reference kept under the same tag key so the
            // next bind can cancel it.
            if (data == null)
            {
                viewHolder.image.setImageResource(R.drawable.change_picture);
            }
            else
            {
                viewHolder.image.setImageBitmap(null);

                DecodeTask dTask = new DecodeTask(ctx, viewHolder.image, data);

                dTask.execute();

                viewHolder.image.setTag(R.id.imageView4, dTask);
            }

            String sCode = item.getStrCode();

            // One dbBOMTemp is opened per bind and shared by the listeners created below.
            final dbBOMTemp db = new dbBOMTemp(ctx);

            // When _Global.boolPageProduct is false, the temp BOM overrides the card: its stored
            // quantity goes to the count and its stored cost replaces the model price. Example: a
            // stored cost of 45 makes the card show Format(1, 45), so a price edited in the dialog
            // survives rebinding.
            if (!_Global.boolPageProduct)
            {
                Cursor itemcursor = db.getItemsQty(sCode, 3);
                double qty = 0;

                if (itemcursor.getCount() != 0)
                {
                    itemcursor.moveToFirst();
                    qty = itemcursor.getDouble(itemcursor.getColumnIndex("s_bom_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, itemcursor.getDouble(itemcursor.getColumnIndex("s_bom_item_cost"))));
                    viewHolder.price.setText(item.getPrice());
                }

                // With no temp row the count shows Format(3, 0).
                viewHolder.count.setText(CsgProviderHelper.Format(3, qty));
                itemcursor.close();
            }

            // The delete icon lowers the stored quantity through updateQty and removes the row
            // once the whole-number part of what remains reaches zero; it does nothing while
            // _Global.boolPageProduct is true.
            viewHolder.imageDel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!_Global.boolPageProduct)
                    {
                        String code = item.getStrCode();

                        Cursor itemcursor = db.getItemsQty(code, 3);

                        double item_qty = 0;
                        double qty = 0;

                        //
                        if(itemcursor.getCount() > 0) {

                            itemcursor.moveToFirst();
                            // The stored quantity is read with its fraction, so a quantity below
                            // 1, such as 0.5, is still decreased and then deleted.
                            item_qty = itemcursor.getDouble(itemcursor.getColumnIndex("s_bom_item_qty"));
                        }
                        // With no row or a stored quantity of 0 or less, nothing is written and
                        // the count shows 0.
                        if (item_qty > 0)
                        {
                            db.updateQty(code, 3);

                            // The first cursor is closed before the variable is reused for the
                            // re-query, so it is not left open.
                            itemcursor.close();
                            itemcursor = db.getItemsQty(code, 3);

                            if (itemcursor.getCount() != 0)
                            {
                                itemcursor.moveToFirst();
                                qty = itemcursor.getDouble(itemcursor.getColumnIndex("s_bom_item_qty"));
                                viewHolder.count.setText(CsgProviderHelper.Format(3, qty));
                            }

                            // The cast truncates toward zero, so any remaining quantity under 1
                            // deletes the row. Example: 0.9 left after updateQty gives (int)0.9 =
                            // 0, the row is deleted and the count shows 0. If the re-query finds
                            // no row, qty stays 0 and deleteItem is also called.
                            if ((int) qty == 0)
                            {
                                db.deleteItem(code, 3);
                                qty = 0;
                            }
                        }

                        // Writes the final value, which is 0 after a deletion even when the
                        // re-read value was a fraction.
                        viewHolder.count.setText(CsgProviderHelper.Format(3, qty));
                        itemcursor.close();
                    }

                }
            });

            // The detail area opens ItemDetailsDialog for this card. It reads from items at the
            // position i captured at bind time, and takes name, price and count from the card's
            // current text, so a cost loaded from the temp BOM is what the dialog shows.
            viewHolder.rlProdDetail.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final String sBarcode = items.get(i).getBarcode();
                    final String sName = items.get(i).getProductName();
                    final String sCode = items.get(i).getStrCode();
                    dbProduct dbProd = new dbProduct(ctx);

                    String sUm = dbProd.getUnitM(sBarcode);

                    dbProd.close();

                    // A new Handler replaces the static field on every detail click, so only the
                    // card opened last receives the dialog's result. Created without a Looper
                    // argument on the UI thread, it runs handleMessage on that thread.
                    mHandlerItemDetails = new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            // msg.obj is the bundle built by the dialog's save button.
                            Bundle bundle	=	(Bundle)msg.obj;

                            dbProduct dbProd = new dbProduct(ctx);

                            String sUm = dbProd.getUnitM(sBarcode);
                            dbProd.getUnit(sBarcode);

                            //
                            final String sPrice = bundle.getString("price");
                            final String sQty = bundle.getString("qty");

                            // The quantity text is parsed with the default locale; on a parse
                            // failure dqty stays 0, which then removes the item without re-adding
                            // it.
                            Number dqty = 0;
                            try {
                                dqty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            double iQty = Double.parseDouble( dqty.toString() );

                            // The card text and the model price change even when the quantity is
                            // 0.
                            viewHolder.price.setText(sPrice);
                            viewHolder.count.setText(sQty);
                            item.setPrice(sPrice);

                            // The existing temp row is always deleted first and re-created only
                            // for a positive quantity, so entering 0 in the dialog removes the
                            // item. The re-add uses the two-argument addItem with the quantity
                            // inside the values, keyed by barcode, unlike the card tap, which
                            // passes the code and a separate quantity.
                            db.deleteItem(sCode, 3);

                            //
                            // Re-add the item to the temporary BOM.
                            //
                            if(iQty > 0)
                            {
                                ContentValues cvVal = new ContentValues();

                                cvVal.put("s_bom_head_barcode", sVal);
                                //
                                cvVal.put("s_bom_item_barcode", sBarcode);
                                cvVal.put("s_bom_item_code", sCode);
                                cvVal.put("s_bom_item_name", sName);
                                cvVal.put("s_bom_item_qty", sQty);
                                cvVal.put("s_bom_item_cost", sPrice);
                                cvVal.put("s_prod_unit", sUm);

                                dbBOMTemp temp = new dbBOMTemp(ctx);
                                temp.addItem(sBarcode, cvVal);
                                temp.close();
                            }
                        }

                    };

                    // Stock values come from the model, while name, price and count come from the
                    // card's views.
                    Bundle bundle = new Bundle();

                    bundle.putString(BD_BARCODE	, items.get(i).getBarcode());
                    bundle.putString(BD_PDNAME 	, viewHolder.name.getText().toString());
                    bundle.putString(BD_PRICE	, viewHolder.price.getText().toString());
                    bundle.putString(BD_QTY 	, viewHolder.count.getText().toString());
                    bundle.putString(BD_UNIT 	, sUm);
                    bundle.putString(BD_CODE 	, sCode);

                    //
                    bundle.putString(BD_STOCK_UNIT 			, items.get(i).getUnitStock());
                    bundle.putString(BD_STOCK_ORG_QTY 		, items.get(i).getOrgStockQty());
                    bundle.putString(BD_STOCK_SHOP_QTY 		, items.get(i).getShopStockQty());
                    bundle.putString(BD_STOCK_USER_QTY 		, items.get(i).getUserStockQty());

                    bundle.putString(BD_STOCK_ORG_STATUS 	, items.get(i).getOrgStockStatus());
                    bundle.putString(BD_STOCK_SHOP_STATUS 	, items.get(i).getShopStockStatus());
                    bundle.putString(BD_STOCK_USER_STATUS 	, items.get(i).getUserStockStatus());
                    bundle.putString(BD_TYPE_PROD			, items.get(i).getsProdType());

                    //
                    getItemDetailsDialog( bundle );
                }

            });


            // The refresh icon reads the product's current price from dbProduct by barcode, writes
            // it as the cost of the temp rows for that barcode, then shows it on the card. A null
            // cursor counts as zero rows, so nothing changes.
            viewHolder.imageRefresh.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //
                    // Check product list ..
                    //
                    dbProduct dbProd = new dbProduct(ctx);
                    Cursor c = dbProd.getProd(item.getBarcode(), 0);

                    int iRows = (c != null) ? c.getCount() : 0;

                    if(iRows > 0)
                    {
                        double dPrice = c.getDouble(c.getColumnIndex("s_gprod_price"));

                        String sPrice = CsgProviderHelper.Format( 1, dPrice );

                        // The price is formatted and then parsed back, so the number written to
                        // the temp BOM is the one parsed from the text the card displays; a failed
                        // parse writes 0.
                        Number dmoney = 0;

                        try {dmoney = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);} catch (ParseException e) {e.printStackTrace();}
                        Double money = Double.parseDouble( dmoney.toString() );

                        dbBOMTemp dbTemp = new dbBOMTemp(ctx);
                        dbTemp.updatePrice(item.getBarcode(), money);
                        dbTemp.close();
                        //
                        viewHolder.price.setText(sPrice);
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
         * setAnimation attaches the bounce animation to the card without starting it, so it plays
         * when the view is next drawn.
         */
        public void animate(RecyclerView.ViewHolder viewHolder)
        {
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animation);
        }

        /**
         * Views are looked up once per holder; barcode stays null without the ListProduct extra,
         * and btbom and txtUnit may be null when the inflated layout lacks them.
         */
        public  class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView name, price, count,barcode ;
            public Button btbom;
            public ImageView image,imageDel, imagecart, imageRefresh;
            public LinearLayout rlCart,rlProdDetail,llStock, llUnit;
            public TextView txtDownload,txtOrgStockQty, txtStockUnit, txtUnit;
            public ImageView imgOrgStockStatus;

            public ViewHolder(View v)
            {
                super( v );

                name 	= (TextView) v.findViewById(R.id.textProductName);
                price 	= (TextView) v.findViewById(R.id.textAmt);

                image 	= (ImageView) v.findViewById(R.id.imageProduct);
                count 	    = (TextView) v.findViewById(R.id.count);
                imageDel      = (ImageView) v.findViewById(R.id.delcart);
                rlCart      = (LinearLayout) v.findViewById(R.id.rlCart);
                imagecart   = (ImageView) v.findViewById(R.id.cart);
                rlProdDetail = (LinearLayout) v.findViewById(R.id.rlProdDetail);
                imageRefresh = (ImageView) v.findViewById(R.id.imgRefresh);

                DecodeTask dTask = (DecodeTask) image.getTag(R.id.imageProduct);

                txtDownload	= (TextView) v.findViewById(R.id.txtDownload);

                btbom		=(Button) v.findViewById(R.id.btBom);


                txtOrgStockQty = (TextView)v.findViewById(R.id.txtOrgStockQty);
                imgOrgStockStatus = (ImageView)v.findViewById(R.id.imgQtyOrgStatus);
                txtStockUnit = (TextView)v.findViewById(R.id.txtStockUnit);

                llStock = (LinearLayout)v.findViewById(R.id.llStock);

                // Unit ..
                txtUnit				= (TextView) v.findViewById(R.id.txtUnit);
                llUnit      = (LinearLayout) v.findViewById(R.id.llUnit);

                // The BOM button is hidden when the layout has one; items are added on this screen
                // by tapping the card.
                if(btbom!=null) {
                    btbom.setVisibility(View.GONE);
                }

                //
                // To show image cart.
                //
                rlCart.setVisibility(View.VISIBLE);

                String sListProd = getIntent().getStringExtra("ListProduct");

                if (sListProd != null)
                {
                    barcode = (TextView) v.findViewById(R.id.barcode);
                }

                if(dTask != null)
                    dTask.cancel(true);
            }
        }
    }
    //
    // Shrinks the bitmap by 20% steps until one side is no larger than w.
    //
    private Bitmap resizePic(Bitmap bmp, int w)
    {
        // Example with w = 100 on a 400×300 bitmap: each pass scales both sides by 0.8 and
        // truncates, giving 320×240, 256×192, 204×153, 163×122, then 130×97, where the height is
        // no longer above 100 and the loop stops. A bitmap already at or under w on either side is
        // returned unchanged.
        while(bmp.getWidth() > w && bmp.getHeight() > w)
        {
            double w2 = bmp.getWidth() * 0.8;
            double h2 = bmp.getHeight() * 0.8;

            bmp = Bitmap.createScaledBitmap(bmp, (int)w2, (int)h2, true);
        }

        return bmp;
    }

    private void getItemDetailsDialog(Bundle bundle)
    {

        // Any dialog already shown under the tag "dialog" is removed in the same transaction, and
        // addToBackStack lets the back button undo the whole transaction; show adds the new
        // fragment under the same tag and commits.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // newInstance writes the style and theme into static fields, so they are set before the
        // fragment is created and are shared by every instance.
        ItemDetailsDialog iDialog 	=	ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, bundle);

        iDialog.show(ft, "dialog");
    }

    //
    //
    // DIALOG-FRAGMENT
    //
    public static class ItemDetailsDialog extends myDialogFragment {

        /**
         * Style and theme go into static fields assigned from this static method, and the bundle
         * becomes the fragment's arguments, which onCreateView reads.
         */
        static ItemDetailsDialog newInstance(int sytle, int theme, Bundle bundle) {
            ItemDetailsDialog itemdetailsdialog = new ItemDetailsDialog();

            //
            iStyle = sytle;
            iTheme = theme;

            //
            itemdetailsdialog.setArguments( bundle );

            return (itemdetailsdialog);
        }

        EditText edtBarcode,edtCode, edtPrice, edtQty;

        EditText edtProdName, edtUnit;

        LinearLayout llOrgStock, llShopStock, llUserStock, llRequestGProduct;

        TextView txtOrgStockQty, txtShopStockQty, txtUserStockQty, txtOrgStockUnit, txtShopStockUnit, txtUserStockUnit, txtCountDown, txtErrorMsg;
        ImageView imgOrgStockStatus, imgUserStockStatus, imgShopStockStatus, imgRefreshGProduct;

        ProgressBar gProdProgressBar;

        View rootView;
        /**
         * sSelectUm starts as the unit passed in and is overwritten from edtUnit when saving.
         */
        String sSelectUm = "", sUnitCode = "";

        String strBarcodeForSearch;

        /**
         * Set true when the view is created and false by the No button.
         */
        boolean boolDialogOpen = false;

        String strQuestForGProduct  = null;

        boolean reqLitecall	=	false;

        /**
         * The view is built from the arguments: without a bundle every text is "", and with one
         * the values are shown as passed. Yes hands the edited values to mHandlerItemDetails, and
         * No only closes the dialog.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            rootView = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);

            boolDialogOpen = true;
            //

            Bundle bundle = getArguments();

            String sBarcode	= "";
            String sPdname	= "";
            String sPrice 	= "";
            String sQty 	= "";
            String sCode 	= "";

            String sTypeProd = "";

            String sStockOrgQty = "";
            String sStockShopQty = "";
            String sStockUserQty = "";

            String sStockOrgStatus = "";
            String sStockUserStatus = "";
            String sStockShopStatus = "";
            String sStockUnit = "";

            //
            // Bundle !!
            //
            if (bundle == null)
            {
                // Without arguments every text is "", and sTypeProd stays "", which hides all
                // three stock rows below.
                strBarcodeForSearch		= "";
                sPdname					= "";
                sPrice					= "";
                sQty					= "";
                sCode                   = "";

                sStockOrgQty			= sStockShopQty = sStockUserQty = sStockOrgStatus = sStockUserStatus = sStockShopStatus = sStockUnit = "";

            }
            else
            {
                // A key absent from the bundle yields null here; the statuses and the type are
                // turned into "" below, while the other texts go to their views as they are.
                strBarcodeForSearch		= bundle.getString(BD_BARCODE);
                sPdname					= bundle.getString(BD_PDNAME);
                sPrice					= bundle.getString(BD_PRICE);
                sQty					= bundle.getString(BD_QTY);
                sSelectUm				= bundle.getString(BD_UNIT);
                sCode					= bundle.getString(BD_CODE);

                sStockOrgQty			= bundle.getString(BD_STOCK_ORG_QTY);
                sStockShopQty			= bundle.getString(BD_STOCK_SHOP_QTY);
                sStockUserQty			= bundle.getString(BD_STOCK_USER_QTY);

                sStockOrgStatus			= bundle.getString(BD_STOCK_ORG_STATUS);
                sStockShopStatus		= bundle.getString(BD_STOCK_SHOP_STATUS);
                sStockUserStatus		= bundle.getString(BD_STOCK_USER_STATUS);
                sStockUnit				= bundle.getString(BD_STOCK_UNIT);
                sTypeProd				= bundle.getString(BD_TYPE_PROD);
            }

            getDialog().setTitle("Item details");
            // Touching outside does not close the dialog, so it closes through Yes, No or the back
            // button.
            getDialog().setCanceledOnTouchOutside(false);

            // Width and height wrap the content and the window is centered horizontally.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();

            wmlp.width 		= WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height 	= WindowManager.LayoutParams.WRAP_CONTENT;

            wmlp.gravity 	= Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(wmlp);

            // set the custom dialog components - text, image and button
            edtBarcode 		= (EditText) rootView.findViewById(R.id.editBarcode);
            edtProdName		= (EditText) rootView.findViewById(R.id.editName);
            edtPrice 		= (EditText) rootView.findViewById(R.id.editPrice);
            edtQty 			= (EditText) rootView.findViewById(R.id.editQty);
            edtUnit			= (EditText) rootView.findViewById(R.id.editTextUnitM);
            edtCode			= (EditText) rootView.findViewById(R.id.editCode);

            txtOrgStockQty = (TextView)rootView.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = (TextView)rootView.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = (TextView)rootView.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit = (TextView)rootView.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = (TextView)rootView.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = (TextView)rootView.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus = (ImageView)rootView.findViewById(R.id.imgQtyOrgStatus);
            imgShopStockStatus = (ImageView)rootView.findViewById(R.id.imgQtyShopStatus);
            imgUserStockStatus = (ImageView)rootView.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = (LinearLayout)rootView.findViewById(R.id.llOrgStock);
            llShopStock = (LinearLayout)rootView.findViewById(R.id.llShopStock);
            llUserStock = (LinearLayout)rootView.findViewById(R.id.llUserStock);

            //
            // Price can't editable ...
            //
            edtPrice.setVisibility(View.GONE);

            //0. Get translate
            getTranslateFromDb(rootView);

            // edtPrice is enabled but was hidden above, so the quantity is the only value the user
            // can type; the price is still read from edtPrice on save.
            edtBarcode.setEnabled(false);
            edtProdName.setEnabled(false);
            edtPrice.setEnabled(true);
            edtQty.setEnabled(true);
            edtUnit.setEnabled(false);
            edtCode.setEnabled( false );

            //
            // Initial value ..
            llRequestGProduct 	= (LinearLayout)rootView.findViewById(R.id.llRequestGProduct);
            gProdProgressBar 	= (ProgressBar)rootView.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct 	= (ImageView)rootView.findViewById(R.id.imageRefreshGProduct);
            txtCountDown 		= (TextView)rootView.findViewById(R.id.textCountDown);
            txtErrorMsg			= (TextView)rootView.findViewById(R.id.textErrorMsg);

            //
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sPdname);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            //
            txtOrgStockQty.setText(sStockOrgQty);
            txtShopStockQty.setText(sStockShopQty);
            txtUserStockQty.setText(sStockUserQty);

            txtOrgStockUnit.setText(sStockUnit);
            txtShopStockUnit.setText(sStockUnit);
            txtUserStockUnit.setText(sStockUnit);

            // Missing statuses become "" so isEmpty can be called; each icon is only ever made
            // visible here, never hidden.
            sStockOrgStatus = (sStockOrgStatus == null ? "" : sStockOrgStatus);
            sStockShopStatus = (sStockShopStatus == null ? "" : sStockShopStatus);
            sStockUserStatus = (sStockUserStatus == null ? "" : sStockUserStatus);

            if(!sStockOrgStatus.isEmpty()) {

                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }

            if(!sStockUserStatus.isEmpty()) {

                imgUserStockStatus.setVisibility(View.VISIBLE);
            }

            if(!sStockShopStatus.isEmpty()) {

                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            sTypeProd = (sTypeProd != null ? sTypeProd : "");

            // A type of "3" or an empty type hides all three stock rows. Example: a null
            // BD_TYPE_PROD becomes "" above and hides them.
            if(sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()) {

                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            //
            // Add Text Change Listener...
            //
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14));

            // The price and quantity watchers take their digit settings from _Global's price and
            // quantity getters.
            edtPrice.addTextChangedListener(new TextWatcher_Number( edtPrice , _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            //

            edtQty.addTextChangedListener(new TextWatcher_Number( edtQty , _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));
            //

            // Save Button
            TextView txtYesBtn = (TextView) rootView.findViewById(R.id.textDialogButtonYes);

            // Save parses price and quantity with the default locale. A price of 0 or less,
            // including an unparseable one, shows a toast and keeps the dialog open; otherwise the
            // six values go to mHandlerItemDetails and the dialog closes. The quantity is not
            // checked here; the handler treats 0 or less as removal.
            txtYesBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String strEditBarcode 	= edtBarcode.getText().toString().trim();
                    String sPdname			= edtProdName.getText().toString().trim();
                    String sPrice 			= edtPrice.getText().toString();

                    String sQty 			= edtQty.getText().toString();

                    String sCode			= edtCode.getText().toString();
                    sSelectUm = edtUnit.getText().toString();

                    Number dPrice = 0;
                    Number dQty = 0;
                    try {
                        // Both parses share one try block, so a price that fails to parse also
                        // leaves dQty at 0 without trying the quantity.
                        dPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        dQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {e.printStackTrace();}
                    Double dmoney = Double.parseDouble( dPrice.toString() );

                    //
                    Double.parseDouble( dQty.toString() );

                    //
                    if(dmoney <= 0) {

                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                    }

                    else {

                        // Only the six item keys are returned; stock values are not sent back.
                        Bundle bundle = new Bundle();

                        bundle.putString(BD_BARCODE	, strEditBarcode);
                        bundle.putString(BD_PDNAME	, sPdname);
                        bundle.putString(BD_PRICE	, sPrice);
                        bundle.putString(BD_QTY 	, sQty);
                        bundle.putString(BD_UNIT 	, sSelectUm);
                        bundle.putString(BD_CODE 	, sCode);

                        Message msg = new Message();

                        msg.obj 	= bundle;

                        // mHandlerItemDetails was set by the detail click that opened this dialog;
                        // sendMessage only queues the message, so the handler runs after this
                        // click returns and the dismiss below has been requested.
                        mHandlerItemDetails.sendMessage( msg );

                        //
                        // Finally dismiss dialog ..
                        //
                        ItemDetailsDialog.this.dismiss();
                    }
                }
            });

            //
            TextView txtNoBtn = (TextView) rootView.findViewById(R.id.textDialogButtonNo);

            txtNoBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    boolDialogOpen = false;

                    //
                    ItemDetailsDialog.this.dismiss();

                }
            });

            return rootView;
        }



        //
        //
        public void clearItem() {

            // Looks the fields up again from rootView and empties them, so it needs onCreateView
            // to have run first.
            edtProdName 	= (EditText) rootView.findViewById(R.id.editName);
            edtPrice 		= (EditText) rootView.findViewById(R.id.editPrice);
            edtQty 			= (EditText) rootView.findViewById(R.id.editQty);
            edtUnit			= (EditText) rootView.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

        //
        // Applies the translated texts of this dialog, generating them first when missing.
        //
        private void getTranslateFromDb(View view) {

            // The dialog texts are keyed by the language from the user profile and the object type
            // "PRODUCT_ITEM_DIALOG". Fewer than 4 rows, including none, triggers regeneration and
            // a new query; then each row's view name is resolved to a resource id and passed to
            // genView.
            dbUserProfile	profile		= new dbUserProfile(ctx);
            String language	= profile.getMyLanguage();

            dbTranslate	translate	= new dbTranslate(ctx);

            String typeObject	= "PRODUCT_ITEM_DIALOG";

            String idview, text, typeview;

            Cursor cursor = translate.getAllItemFromActivity(typeObject, language);

            if(cursor != null) {

                int numTranslate;

                cursor.moveToFirst();

                numTranslate = cursor.getCount();

                boolean tryAgain = false;

                if (numTranslate > 0) {

                    // Example: 2 rows set tryAgain through this branch and 0 rows through the else
                    // branch; 4 or more keep the first cursor.
                    if (numTranslate < 4) {

                        tryAgain	= true;
                    }
                }
                else {

                    tryAgain	= true;
                }

                //
                // Try gen item again
                //
                if (tryAgain) {

                    // Both generators run before the re-query, in this order.
                    translate.genTextForItemDialog(null);

                    //
                    // Create temp ...
                    //
                    translate.genEmptyTextItemDialog(language);

                    // The cursor is closed and queried again after generation. If that returns
                    // null, the old count is kept.
                    cursor.close();
                    cursor	= translate.getAllItemFromActivity(typeObject, language);

                    if (cursor != null) {

                        cursor.moveToFirst();
                        numTranslate	= cursor.getCount();

                    }
                }

                // The loop reads numTranslate rows, moving forward one row per pass.
                for (int i=0; i < numTranslate; i++) {

                    idview 		= cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    text 		= cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    typeview 	= cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no matching id in this package, and
                    // such rows are skipped.
                    final int resId	= this.getResources().getIdentifier(idview, "id", ctx.getPackageName());

                    if(resId > 0) {

                        translate.genView(ctx, view, resId, text, typeview, idview, language, typeObject);

                    }

                    cursor.moveToNext();
                }

                // The cursor is closed only when the first query returned a cursor.
                cursor.close();
            }
            translate.close();

        }

    }
    public void onClickQtyStatus(View v) {
        // Shows a fixed short text as a toast through the static ctx.
        Toast.makeText(ctx, "\u0e22\u0e2d\u0e14\u0e1b\u0e23\u0e30\u0e21\u0e32\u0e13\u0e01\u0e32\u0e23 \u0e2a\u0e15\u0e47\u0e2d\u0e01", Toast.LENGTH_SHORT).show();
    }

    //
    // Switches the list between products and services.
    //
    public void onRadioClicked(View view)
    {

        // The clicked view is cast to RadioButton, and only a checked button rebuilds anything;
        // the two branches differ only in the isProd value.
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId())
        {
            case R.id.rdProd:
                if(checked)
                {
                    // isProd is set before the rebuild because GetDataFromLocalStorage uses it to
                    // choose between the product and service queries.
                    isProd	=	true;
                    //
                    mXSactHeadList  =   new ArrayList<>();

                    if(getIntent().getStringExtra("ListProduct") != null)
                    {
                        // Same layout choice as onCreate: single column with the second layout for
                        // ListProduct, otherwise 2 or 3 columns by orientation.
                        mDataAdapter            =   new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

                        mRecyclerView.setLayoutManager( mLayoutManager );

                    }
                    else
                    {
                        mDataAdapter        =   new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            mRecyclerView.setLayoutManager( mLayoutManager );
                        }
                        else {
                            RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                            mRecyclerView.setLayoutManager( mLayoutManager );
                        }
                    }

                    // Set the adapter ..
                    //
                    mRecyclerView.setAdapter(mDataAdapter);
                    // Attach, then load, as in onCreate.
                    mRecyclerView.setHasFixedSize(true);

                    //
                    // Get data at local storage ..
                    //
                    GetDataFromLocalStorage();
                }
                break;
            case R.id.rdService:
                if(checked)
                {
                    // False makes GetDataFromLocalStorage run the service query and makes binding
                    // skip the stock row.
                    isProd	=	false;

                    //
                    mXSactHeadList  =   new ArrayList<>();

                    if(getIntent().getStringExtra("ListProduct") != null)
                    {
                        // Same rebuild as the product branch, so the fresh list holds only
                        // services.
                        mDataAdapter            =   new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

                        mRecyclerView.setLayoutManager( mLayoutManager );

                    }
                    else
                    {
                        mDataAdapter        =   new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            mRecyclerView.setLayoutManager( mLayoutManager );
                        }
                        else {
                            RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                            mRecyclerView.setLayoutManager( mLayoutManager );
                        }
                    }

                    // Set the adapter ..
                    //
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);

                    //
                    // Get data at local storage ..
                    //
                    GetDataFromLocalStorage();
                }
                break;
        }

    }

}
