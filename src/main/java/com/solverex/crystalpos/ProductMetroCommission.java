/*
 * Shows the locally stored product catalogue in a RecyclerView. It runs either as a master list
 * that opens a product screen, or, when the launch intent carries the SelectProduct extra, as a
 * picker that adds items to the temporary line table of the document chosen by
 * CrystalPosConstants.intPageProduct. Rows are read from dbProduct ten at a time: findProductType
 * and findProduct rebuild the adapter from page 0, and the two-argument findProduct appends later
 * pages as the user scrolls. Product downloads and stock-on-hand requests are queued through
 * dbRequest.ReqData. Main-thread Handler loops then poll the local product table or the account
 * content provider and refresh the list. The static fields ctx, mDataAdapter and
 * mHandlerItemDetails link the activity with its static ItemDetailsDialog, and a ten-second timer
 * started in onStart and stopped in onPause repaints rows after image downloads and reloads the
 * list once stored stock data is complete.
 */
package com.solverex.crystalpos;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import org.json.JSONArray;
import android.annotation.SuppressLint;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import android.app.Dialog;
import android.util.Base64;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

/**
 * Every loader writes into shared instance fields instead of returning results. isProd, isAll and
 * isSale shape each query, intStartOffset and iCountItem carry the paging, and iHeadRowCount holds
 * the size of the last cursor. The scroll loader reuses all of these without resetting them, so
 * any method that rebuilds the list must leave them consistent with the rows it has just shown.
 */
public class ProductMetroCommission extends AppCompatActivity {

    private RecyclerView mRecyclerView;

    /**
     * Backing list handed to each new DataProductAdapter. Every rebuild assigns a fresh ArrayList
     * here and passes it to the new adapter, so until the next rebuild this field and
     * mDataAdapter.items are the same list. The loaders add rows through mDataAdapter.items rather
     * than through this field.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;
    /**
     * Static and public. It is replaced rather than cleared on each reload, so a reference taken
     * earlier keeps pointing at an adapter that is no longer attached. The timer checks it for
     * null before asking for a repaint.
     */
    public static DataProductAdapter mDataAdapter;
    /**
     * Set to this activity in onCreate. ItemDetailsDialog is a static class and reaches the
     * database, toasts and resources only through this field, and the adapter passes it to its
     * database helpers as well.
     */
    static Context ctx;
    /**
     * Assigned by a row's detail click just before ItemDetailsDialog opens. The dialog's confirm
     * button posts its edited values here, so the handler that runs always belongs to the row
     * clicked last.
     */
    static Handler mHandlerItemDetails;
    /**
     * Raised whenever a local query returns no rows; the page-0 loaders and the scroll loader all
     * set it in that case.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * Raised while a local load is running. GetDataFromLocalStorageHashTag brackets its sale-side
     * search with it, and GetDataFromLocalStorage(int) sets it for the length of its loop.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Row count of the latest cursor, shared by every loader. It is updated only when a cursor is
     * returned, and it drives the loops that copy rows into the adapter.
     */
    int iHeadRowCount = 0;
    ProgressDialog mProgressDialog;

    /**
     * Receives, in onCreate, the JPEG bytes of the resized download placeholder. onBindViewHolder
     * hands toByteArray of it to rows whose picture has a GID but no stored image, so those rows
     * show the placeholder while their download is requested.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /**
     * List filter set by the radio buttons. isProd true with isAll false lists products, and
     * isProd false lists services. isAll true makes the paged queries call the getProductItem
     * overload that takes no isProd argument. The adapter also reads isProd to decide whether a
     * row shows its stock line.
     */
    boolean isProd = true;
    boolean isAll = false;
    private static int firstVisibleInListview;
    int iLastPosition = 0;
    /**
     * Zero-based page index. Each query passes intStartOffset * intLimit as the row offset and
     * intLimit as the row count, so with a limit of 10, page 0 reads rows 0 to 9 and page 2 reads
     * rows 20 to 29. Page-0 loaders reset it to 0 and the scroll loader increments it.
     */
    int intStartOffset = 0;
    int intLimit = 10;

    /**
     * Paging state for the scroll loader. findProduct and findProductType set it to 1, the search
     * watchers set it to 0, and an empty page sets it to -1. At -1, later scroll loads return
     * without querying.
     */
    int iCountItem = 0;
    /**
     * Document side derived from the launch extras. Sale-side extras set 1, the other known extras
     * leave 2, and 0 is used when no known extra is present. The value is passed to
     * getProductItem, and with 2 the rows show cost price and purchase unit instead of sale price
     * and sale unit.
     */
    int isSale = 0;

    /**
     * Count of drag gestures not yet answered by a page load. onScrollStateChanged adds one per
     * drag, and onScrolled spends one per downward scroll.
     */
    int iLoadCount = 0;

    SearchView mSearchView;


    String x;
    /**
     * Raised by the stock poll once provider data has been saved into dbStockOnHandBalance. On
     * each tick the timer then checks the stock table. When isStockUpdated reports true, the timer
     * reloads the list, shows the alert and clears this flag.
     */
    boolean isRefreshStock = false;

    // Timing of last request
    long lStartTimeReq = 0;
    /**
     * Read by the reqStock menu action, which allows a new stock request only when more than 10
     * 000 ms have passed since this value. It is set as soon as such a request is accepted.
     */
    long lStartTimeReqStock = 0;

    // Quest number, generated once for this session
    String strQuestForProduct = null;

    /**
     * True while the reload poll started by getDataFromDB is running. A second call returns at
     * once while it is set. Clearing it from the add action or from onBackPressed makes the
     * running poll stop at its next tick.
     */
    boolean autoDownload = false;

    /**
     * Tick counter of the reload poll. It is reset to 0 when a poll starts, and the poll stops on
     * its fifth tick.
     */
    int iReload = 0;
    ImageView addprod;

    // Latest row ID of the local product database
    int iLastRowID = 0;
    /**
     * Bundle keys for the item detail dialog. ItemDetailsDialog and the adapter write and read the
     * same strings as literals, so changing a key here means changing those literals as well.
     */
    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "code";
    static final String BD_DESCRIPTION = "description";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_UNIT = "unit";

    /**
     * True while timerRunnable is scheduled. TimerRefresh posts only when it is false, and onPause
     * clears it so a tick that is already running ends without reposting.
     */
    boolean isRefresh = false;
    // Periodically refreshes downloaded images and checks for updated stock
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after onPause sees isRefresh false, does no work and does not
            // repost, which ends the timer chain.
            if (isRefresh) {
                // The shared downloadImage flag is cleared before the repaint, so each raise
                // causes one notifyDataSetChanged at the next tick. The rows then rebind and read
                // their pictures from dbImage again.
                if (mDataAdapter != null && CrystalPosConstants.downloadImage) {
                    CrystalPosConstants.downloadImage = false;
                    mDataAdapter.notifyDataSetChanged();
                }
                if (isRefreshStock) {
                    // isStockUpdated looks at the first row of the stock table. When it reports
                    // true, findProduct with an empty text rebuilds the list from page 0 so the
                    // new quantities appear, the alert is shown once and isRefreshStock is
                    // cleared. Until then the check repeats on every tick.
                    isUpdated = isStockUpdated();
                    if (isUpdated) {
                        findProduct("");
                        dialogStockUpdated();
                        isRefreshStock = false;
                    }
                }
                // Reposts itself every 10 000 ms. The first tick comes 3000 ms after TimerRefresh,
                // so a stock update is noticed within roughly ten seconds of being saved.
                timerHandler.postDelayed(this, 10000);
            }
        }
    };
    boolean isUpdated = false;
    /**
     * Created with the looper of the thread that constructs the activity, which is the main
     * thread, so the timer's ticks may touch views directly.
     */
    final Handler timerHandler = new Handler();

    /**
     * Guards stock requests. It is set when a request is queued and cleared by the cancel button
     * and by every way the poll ends, so a second request made in between only shows a toast.
     */
    boolean reqLiteCallStockonhand = false;
    /**
     * Set from the stored source key when the source dialog opens. The confirm handler reads the
     * preference again into a local variable of the same name.
     */
    String sReqSource = "";
    /**
     * Entries of the product source dialog. Their positions must match the index switches in
     * dialogProdGroup: position 0 stores the empty source key and position 1 stores the demo key.
     */
    String[] prodGroupList = {"ฐานข้อมูลสินค้า กิจการ","ฐานข้อมูลสินค้า ตัวอย่าง"};



    /**
     * Sets the theme before any view is inflated, picks the language layout, chooses the row
     * layout and column count from the launch extras, and wires the scroll paging. No rows are
     * loaded here; onResume does the first load, so the list stays empty until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        //Feature Change theme blue or green.
        updateTheme();

        // The content view is set twice, and the second call replaces the first. The
        // switchLanguage preference therefore alone decides the live layout: 0 selects
        // activity_posproduct2 and any other value selects the _en variant.
        setContentView(R.layout.activity_posproduct2);
        SharedPreferences sharedPref = getSharedPreferences(
                "LanguageChange", Context.MODE_PRIVATE);
        int iLanguage = sharedPref.getInt("switchLanguage", 0);
        if(iLanguage == 0) {
            setContentView(R.layout.activity_posproduct2);
        }else{
            setContentView(R.layout.activity_posproduct2_en);
        }
        // The home button enabled here is routed to onBackPressed by onOptionsItemSelected.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        // A HashTag extra pre-fills the search box. onResume checks the same extra and then
        // filters by it through GetDataFromLocalStorageHashTag.
        String sHashFilter = getIntent().getStringExtra("HashTag");
        if (sHashFilter != null) {
            EditText edSearch = ((EditText) findViewById(R.id.btSearch));
            edSearch.setText(sHashFilter);
        }

        // Product rows are cleaned with deleteByNameNotComplete before any list reads the table,
        // so the first query already sees the cleaned table.
        dbProduct _dbProduct = new dbProduct(this);
        _dbProduct.deleteByNameNotComplete();
        // ctx must be assigned before any adapter or dialog exists, because both reach the
        // database through it.
        ctx = this;
        // Pre-cached placeholder image for loading
        Bitmap bmapHeader = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.cloud_downloading);
        // resizePic shrinks the placeholder until one side is at most 100 px. compress then writes
        // it once into stream at JPEG quality 100, and every row waiting for a picture reuses
        // those bytes.
        bmapHeader = ProductMetroCommission.this.resizePic(bmapHeader, 100);
        bmapHeader.compress(Bitmap.CompressFormat.JPEG, 100, stream);


        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewProduct);
        // The first list and adapter are created here; each later reload replaces both with new
        // instances.
        mXSactHeadList = new ArrayList<modelProductXSact>();

        //For Select Product
        if (getIntent().getStringExtra("SelectProduct") != null) {
            // Picker mode: the screen adds items to a document. The hash-tag bar starts hidden
            // here, although findProductType shows it again on the first load.
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup rdGr = (RadioGroup) findViewById(R.id.rdGroupProd);
            rlHashTag.setVisibility(View.GONE);

            //For Select for import
            if(getIntent().getStringExtra("ListProduct") != null){

                // With ListProduct the picker uses the single-column update2 rows, in the _en
                // variant when switchLanguage is not 0.
                sharedPref = getSharedPreferences(
                        "LanguageChange", Context.MODE_PRIVATE);
                iLanguage = sharedPref.getInt("switchLanguage", 0);
                if(iLanguage == 0) {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
                }else{
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2_en);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
                }
            }else{
                //For Update Product.
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                // Without ListProduct the picker is a grid of two columns in portrait and three
                // otherwise. The second constructor argument, 1, is
                // StaggeredGridLayoutManager.VERTICAL.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
                else
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));

            }
            // For Master List Only.
        }else{

            // Master mode: a single column of master rows in the language-specific layout.
            // Clicking a row opens the product screen instead of adding the item to a document.
            sharedPref = getSharedPreferences(
                    "LanguageChange", Context.MODE_PRIVATE);
            iLanguage = sharedPref.getInt("switchLanguage", 0);
            if(iLanguage == 0) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
            }else{
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
            }
        }

        // setHasFixedSize tells the RecyclerView that content changes do not change its own size,
        // so adapter updates avoid relaying out the parent.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        // MyItemAnimator reports no animations, so appended pages and rebuilt lists appear in
        // place at once.
        mRecyclerView.setItemAnimator(new MyItemAnimator());

        // Infinite scroll: onScrollStateChanged counts drags, and onScrolled turns one pending
        // drag into one page load when the list moves down.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only drag starts are counted, so a scroll that no user drag started does not
                // load a page.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    iLoadCount++;
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Example: a drag sets iLoadCount to 1, and the next downward callback loads page
                // intStartOffset + 1 and drops it to 0. Later callbacks of the same drag, and any
                // upward or zero scroll, fall to the else branch and keep it at 0.
                if (dy > 0 && iLoadCount > 0) {

                    // Load more items for the current search text

                    EditText edSearch = ((EditText) findViewById(R.id.btSearch));
                    // The live search text is used so the appended page matches the query of the
                    // rows already shown.
                    findProduct(edSearch.getText().toString(), true);
                    iLoadCount--;
                } else {
                    iLoadCount = 0;
                }
            }
        });

        // Keeps the soft keyboard hidden when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }
    /**
     * Must run before setContentView, because a theme affects only views inflated after it is set.
     * A stored theme of 1 or less selects blue, 2 selects green, and any other value keeps the
     * manifest theme. On Lollipop and later the status bar is tinted with the matching dark
     * colour.
     */
    public void updateTheme(){

        //Feature Change theme blue or green.
        if (Utility.getTheme(getApplicationContext()) <= 1) {
            super.setTheme(R.style.AppTheme_Blue);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.primaryColorDark_blue));
            }
        } else if (Utility.getTheme(getApplicationContext()) == 2) {
            super.setTheme(R.style.AppTheme_green);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.primaryColorDark_green));
            }
        }
    }

    /**
     * Reloads each time the screen becomes active. With a HashTag extra it installs the
     * findProduct search watcher and filters by the tag. Otherwise it installs the findProductType
     * watcher and reloads with the radio filter and the current search text.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Load list
        if (getIntent().getStringExtra("HashTag") != null) {
            // Both branches show the hash-tag bar. In this branch the extra's text is passed as
            // the search string instead of the box contents.
            String sHashFilter = getIntent().getStringExtra("HashTag");
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            rlHashTag.setVisibility(View.VISIBLE);
            // The watcher installed here decides which loader runs on each later edit of the
            // search box.
            genAutoCompleteGroup();
            GetDataFromLocalStorageHashTag(sHashFilter, true);
        } else {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            rlHashTag.setVisibility(View.VISIBLE);
            genAutoCompleteGroupType();
            GetDataFromLocalStorage();
        }
    }

    /*
     * Called when view associated is hit
     */
    public void onRadioClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            // rdAll raises isAll, so the paged queries ignore the product/service split. The fresh
            // list and adapter drop the previous filter's rows and paging. GetDataFromLocalStorage
            // then reaches findProductType, which replaces this adapter again with the one chosen
            // by intent extras and language.
            case R.id.rdAll:
                if (checked) {
                    isProd = true;
                    isAll = true;
                    mXSactHeadList = new ArrayList<modelProductXSact>();
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));

                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);
                    GetDataFromLocalStorage();
                }
                break;
            // rdProd lists products: isProd true with isAll false selects the getProductItem
            // overload that filters by isProd.
            case R.id.rdProd:
                if (checked) {
                    isProd = true;
                    isAll = false;
                    mXSactHeadList = new ArrayList<modelProductXSact>();
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));

                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);
                    GetDataFromLocalStorage();
                }

                break;
            // rdService passes isProd false to the query, so services are listed. In this state
            // the add menu action opens ServiceActivity2 instead of ProductActivity.
            case R.id.rdService:
                if (checked) {
                    isProd = false;
                    isAll = false;
                    mXSactHeadList = new ArrayList<modelProductXSact>();
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));

                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);
                    GetDataFromLocalStorage();
                }
                break;
        }
    }

    /**
     * Picker mode shows the done action with a receipt icon. Both modes show refresh and hide the
     * stock request item, and master mode also hides the add action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);

        //For Select Product
        if(getIntent().getStringExtra("SelectProduct") != null){
            MenuItem doneAction = menu.findItem(R.id.action_done);
            doneAction.setVisible(true);
            doneAction.setIcon(R.drawable.ic_receipt);
            MenuItem refreshAction = menu.findItem(R.id.refresh);

            MenuItem reqStockAction = menu.findItem(R.id.reqStock);
            refreshAction.setVisible(true);
            reqStockAction.setVisible(false);

        }else{
            MenuItem refreshAction = menu.findItem(R.id.refresh);

            MenuItem reqStockAction = menu.findItem(R.id.reqStock);
            refreshAction.setVisible(true);
            reqStockAction.setVisible(false);

            //For hide menu
            MenuItem addProductAction = menu.findItem(R.id.action_add);
            addProductAction.setVisible(false);
        }
        return true;
    }

    /**
     * Home goes back, add opens the product or service editor, done returns to the calling
     * document, refresh opens the product source dialog, and reqStock queues a stock request.
     * Refresh and reqStock each allow one request per ten seconds.
     */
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
        if (id == R.id.action_add) {
            // Clearing autoDownload makes a reload poll that is still running stop at its next
            // tick, before the editor opens.
            autoDownload = false;
            if (isProd) {
                startActivity(new Intent(getApplicationContext(), ProductActivity.class));

            } else {
                startActivity(new Intent(getApplicationContext(), ServiceActivity2.class));
            }

            return true;
        }
        if (id == R.id.action_done) {
            //Trick for clear focus
            ClearFocus();

            // Return to the page that opened the product list
            if(CrystalPosConstants.intPageProduct == 0){

                // CrystalPosConstants.intPageProduct names the calling document. For pages 0 to 4,
                // a launch extra (FirstPOS, SecondBUY, ThirdCredit, FourthDeposit, FiveDeposit)
                // makes this screen start that document's activity before finishing. Without the
                // extra, finish returns to whatever started this screen.
                String dataGetIntent = getIntent().getStringExtra("FirstPOS");

                if (dataGetIntent != null){
                    Intent backIntent = new Intent(this,POS1Activity.class);
                    startActivity(backIntent);
                    finish();
                }else{
                    finish();
                }
            }else if (CrystalPosConstants.intPageProduct == 1){
                String dataGetIntent = getIntent().getStringExtra("SecondBUY");

                if (dataGetIntent != null){
                    Intent backIntent = new Intent(this,BUYActivity.class);
                    startActivity(backIntent);
                    finish();
                }else{
                    finish();
                }
            }else if (CrystalPosConstants.intPageProduct == 2){
                String dataGetIntent = getIntent().getStringExtra("ThirdCredit");

                if (dataGetIntent != null){
                    Intent backIntent = new Intent(this,POSCreditActivity.class);
                    startActivity(backIntent);
                    finish();
                }else{
                    finish();
                }
            }else if (CrystalPosConstants.intPageProduct == 3){
                String dataGetIntent = getIntent().getStringExtra("FourthDeposit");

                if (dataGetIntent != null){
                    Intent backIntent = new Intent(this,DepositActivity.class);
                    startActivity(backIntent);
                    finish();
                }else{
                    finish();
                }
            }else if (CrystalPosConstants.intPageProduct == 4){
                String dataGetIntent = getIntent().getStringExtra("FiveDeposit");

                if (dataGetIntent != null){
                    Intent backIntent = new Intent(this,QSActivity.class);
                    startActivity(backIntent);
                    finish();
                }else{
                    finish();
                }
            }else if (CrystalPosConstants.intPageProduct == 5){
                // Pages 5 to 12 and 15 to 21 have no extra check and simply finish back to the
                // caller.
                finish();
            }else if (CrystalPosConstants.intPageProduct == 6){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 7){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 8){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 9){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 10){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 11){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 12){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 15){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 16){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 17){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 18){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 19){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 20){
                finish();
            }else if (CrystalPosConstants.intPageProduct == 21){
                finish();
            }



            return true;
        }
        // lStartTimeReq is set when the source dialog is confirmed, not when it opens, so
        // cancelling the dialog starts no wait.
        if (id == R.id.refresh) {
            // Check time, if stil waiting time
            if ((System.currentTimeMillis() - lStartTimeReq) > 10000) {
                dialogProdGroup();

            } else {
                // Whole seconds left: 3.4 s after a request, the elapsed 3400 ms divides down to
                // 3, so the toast says 7 sec.
                int iDiff = (int) (10 - ((System.currentTimeMillis() - lStartTimeReq) / 1000));
                String sDiff = String.valueOf(iDiff);

                Toast.makeText(ProductMetroCommission.this, "Wait for request " + sDiff + " sec", Toast.LENGTH_LONG).show();
            }
        }
        if (id == R.id.reqStock) {
            // Check time, if stil waiting time
            if ((System.currentTimeMillis() - lStartTimeReqStock) > 10000) {

                // The timestamp is taken before the request, so the ten-second gap starts even if
                // queuing fails.
                lStartTimeReqStock = System.currentTimeMillis();
                Toast.makeText(ctx, "Request Stock ", Toast.LENGTH_SHORT).show();
                dbStockOnHandBalance dbStock = new dbStockOnHandBalance(ctx);
                // resetUpdated runs on the stock table before the request, in the same order
                // onClickStockOnHand uses. isStockUpdated later needs all three update stamps of
                // the table's first row to be non-empty.
                dbStock.resetUpdated();
                String shopId = getShopCode();
                // The request carries every local product code and the shop code of the first
                // configured shop.
                requestStockOnHand(this.getProdCodeFromLocal(), shopId);
            } else {
                int iDiff = (int) (10 - ((System.currentTimeMillis() - lStartTimeReqStock) / 1000));
                String sDiff = String.valueOf(iDiff);
                Toast.makeText(ProductMetroCommission.this, "Wait for request " + sDiff + " sec", Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * Requests the product list from the cloud through the account content provider
     */
    private boolean loadProductFromCloud() {

        // Stores the current last row id. getDataFromDB compares later values against it to notice
        // rows added by the download.
        dbProduct _dbProduct = new dbProduct(this);
        iLastRowID = _dbProduct.getLastRow();
        _dbProduct.close();
        Bundle extras = new Bundle();

        // To prevent generating quest twice.
        if (strQuestForProduct == null) {
            strQuestForProduct = _Global.getGID("request");
        }
        // User and org go both into a JSON string under the s_get_my_product key and into plain
        // extras. A JSONException returns false before anything is sent.
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("s_cuacc", _Global.getUserEmail());
            jsonReq.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
            return false;
        }
        String param =  jsonReq.toString();

        // The secure key is passed as the arg parameter of ContentResolver.call, beside the extras
        // bundle.
        String auth = CsgProviderHelper.getSecureKey();
        extras.putString("package_name", _Global.getPackageName());
        extras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        extras.putString("s_quest_num", strQuestForProduct);
        extras.putString("s_priority", "000");

        extras.putString("s_cuacc", _Global.getUserEmail());
        extras.putString("s_orgcode", _Global.getOrgCode());
        extras.putString("s_function", "s_get_my_product");
        extras.putString("s_get_my_product", param);

        // Before request
        _gb.afterSignin = false;

        // Build URI
        Uri myUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // Use ContentResolver to forward request to provider
            Bundle bRes =
                    ProductMetroCommission.this.getContentResolver().call(
                            myUri,
                            "REQ_LOOKUP_LITE_CALL",
                            auth,
                            extras);
            // A null bundle from the provider is only logged, and the method still returns true. A
            // non-null bundle starts the reload poll. Only an exception from the call returns
            // false, after its message is passed to AppHelper.errWaitCsgaccount.
            if (bRes == null) {
                Log.d("table download", "Request product fail");
            } else {
                Log.d("table download", "Request product OK");
                // Show in local DB
                getDataFromDB();
            }
        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, ProductMetroCommission.this, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Starts the refresh timer. TimerRefresh posts only while isRefresh is false, so repeated
     * calls do not stack runnables.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    private void TimerRefresh(){
        if (!isRefresh) {
            timerHandler.postDelayed(timerRunnable, 3000);
            isRefresh = true;
        }
    }

    /**
     * Removing the callback stops a queued tick, and clearing isRefresh stops a tick that is
     * already running from posting again.
     */
    @Override
    public void onPause() {
        super.onPause();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }
    /**
     * Loads every row of one group type in a single unpaged query and appends them to the current
     * adapter. isAll and isProd choose between all items, products only or services only. Rows
     * with a null barcode are skipped. The others also carry send status, confirm flag and edit
     * timestamp for the resend button.
     */
    public void GetDataFromLocalStorage(int GroupType) {

        Cursor localCursor;

        dbProduct dbLocal = new dbProduct(ProductMetroCommission.this);
        boolLoadingInProgress = true;

        if(isProd){
            if(isAll){
                localCursor = dbLocal.getProductItemAll(String.valueOf(GroupType));
            }else{
                localCursor = dbLocal.getProductItemProduct(String.valueOf(GroupType));
            }
        }else{
            localCursor = dbLocal.getProductItemService(String.valueOf(GroupType));
        }


        // iHeadRowCount is updated only when a cursor is returned; the loop below copies that many
        // rows.
        if (localCursor != null) {
            int rowcount = localCursor.getCount();

            iHeadRowCount = rowcount;

            localCursor.moveToFirst();
        }

        if (iHeadRowCount == 0) {
            // nothing stored locally, the data has to come from the cloud
            boolGetDataFromCloud = true;
            if (localCursor != null) localCursor.close();

        } else {

            if (localCursor != null) {

                new CsgProviderHelper();
                for (int j = 0; j < iHeadRowCount; j++) {

                    double dItemPrice = localCursor.getDouble(localCursor.getColumnIndex("s_gprod_price"));
                    String sItemBC = localCursor.getString(localCursor.getColumnIndex("s_gprod_barcode"));
                    String sItemNA = localCursor.getString(localCursor.getColumnIndex("s_gprod_name"));
                    String sItemPR = CsgProviderHelper.Format(1, dItemPrice);
                    String sItemMI = localCursor.getString(localCursor.getColumnIndex("s_main_image"));
                    byte[] currBitImage = null;
                    // moveToNext must run before continue; otherwise the next pass would read the
                    // same row again.
                    if (sItemBC == null){
                        localCursor.moveToNext();
                        continue;
                    }

                    // Image bytes start null and the download flag false. onBindViewHolder then
                    // looks the picture up in dbImage by the GID set just below.
                    boolean bItemDo = false;
                    modelProductXSact modProdXSact = new modelProductXSact();
                    modProdXSact.setBarcode(sItemBC);
                    modProdXSact.setProductName(sItemNA);
                    modProdXSact.setPrice(sItemPR);
                    modProdXSact.setImage(currBitImage);
                    modProdXSact.setDownload(bItemDo);
                    modProdXSact.setStrGID(sItemMI);

                    String sItemCO = localCursor.getString(localCursor.getColumnIndex("s_gprod_code"));
                    String sItemPT = localCursor.getString(localCursor.getColumnIndex("s_gprod_type"));
                    modProdXSact.setStrCode(sItemCO);
                    modProdXSact.setsProdType(sItemPT);

                    // send_status, need_confirm_sending and s_save_timestamp_upd_edit feed the
                    // resend button that onBindViewHolder decides on.
                    String stat = localCursor.getString(localCursor.getColumnIndex("send_status"));
                    int iSaveId = localCursor.getInt((localCursor.getColumnIndex("_id")));
                    String iNeedConf = localCursor.getString(localCursor.getColumnIndex("need_confirm_sending"));
                    String iTimeStampUp = localCursor.getString(localCursor.getColumnIndex("s_save_timestamp_upd_edit"));
                    modProdXSact.setiRowID(iSaveId);
                    modProdXSact.setStrNeedConf(iNeedConf);
                    modProdXSact.setStrSendStatus(stat);
                    modProdXSact.setsTimeUpload(iTimeStampUp);

                    mDataAdapter.items.add(modProdXSact);
                    localCursor.moveToNext();

                }
                localCursor.close();

                // A single notifyDataSetChanged after the loop redraws the list once instead of
                // once per row.
                mDataAdapter.notifyDataSetChanged();
            }
        }

        boolLoadingInProgress = false;
    }

    /**
     * Derives isSale and the list background from the launch extras, tested in a fixed order where
     * the first match wins. It then reloads page 0 for the trimmed search text through
     * findProductType.
     */
    public void GetDataFromLocalStorage() {
        Context ctx = ProductMetroCommission.this;
        dbProduct dbProd = new dbProduct(ctx);

        // isSale starts at 2, and sale-side extras set it to 1; only the final else sets 0.
        // Example: SecondBUY keeps 2, so findProductType shows cost price and purchase unit, while
        // FirstPOS sets 1 and shows sale price and sale unit.
        isSale = 2;
        if (getIntent().getStringExtra("FirstPOS") != null || getIntent().getStringExtra("FirstProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isSale = 1;
        } else if (getIntent().getStringExtra("SecondBUY") != null || getIntent().getStringExtra("SecondProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        } else if (getIntent().getStringExtra("ThirdCredit") != null || getIntent().getStringExtra("ThirdProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
            isSale = 1;
        } else if (getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
            isSale = 1;
        } else if (getIntent().getStringExtra("FiveQS") != null || getIntent().getStringExtra("FiveProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
            isSale = 1;
        } else if (getIntent().getStringExtra("SixSCN") != null || getIntent().getStringExtra("SixProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
            isSale = 1;
        } else if (getIntent().getStringExtra("FTRProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#565fe6"));
        } else if (getIntent().getStringExtra("FirstProduct_so") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorSO));
            isSale = 1;
        } else if (getIntent().getStringExtra("BIProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBuyCredit));
        } else if (getIntent().getStringExtra("BrokenProduct") != null) {

            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            isSale = 1;
        } else if (getIntent().getStringExtra("POProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
        } else if (getIntent().getStringExtra("DOProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));
            isSale = 1;
        } else if (getIntent().getStringExtra("GRNProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));
        } else if (getIntent().getStringExtra("BcnProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBCN));
        } else if (getIntent().getStringExtra("PRProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPR));
        } else {
            isSale = 0;
        }

        // The text is trimmed, so a box holding only spaces searches with an empty string.
        EditText mEditText = (EditText) findViewById(R.id.btSearch);
        String search = mEditText.getText().toString().trim();
        findProductType(search);

    }

    /**
     * Hash-tag entry point. It installs a single-column update2 adapter, derives isSale and the
     * background the same way GetDataFromLocalStorage does, then searches for the group text with
     * findProduct. With isSale 0 no search runs and the list stays empty.
     */
    public void GetDataFromLocalStorageHashTag(String sGroupName, boolean boolProgenid) {

        String wordtoSearch = sGroupName;
        // findProduct builds its own adapter from the intent extras again, so this one is shown
        // only until the search runs.
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        Context ctx = ProductMetroCommission.this;
        dbProduct dbProd = new dbProduct(ctx);

        isSale = 2;
        if (getIntent().getStringExtra("FirstPOS") != null || getIntent().getStringExtra("FirstProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isSale = 1;

        } else if (getIntent().getStringExtra("SecondBUY") != null || getIntent().getStringExtra("SecondProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        } else if (getIntent().getStringExtra("ThirdCredit") != null || getIntent().getStringExtra("ThirdProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
            isSale = 1;

        } else if (getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
            isSale = 1;

        } else if (getIntent().getStringExtra("FiveQS") != null || getIntent().getStringExtra("FiveProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
            isSale = 1;

        } else if (getIntent().getStringExtra("SixSCN") != null || getIntent().getStringExtra("SixProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
            isSale = 1;

        } else if (getIntent().getStringExtra("FTRProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#3322aa"));

        } else if (getIntent().getStringExtra("FirstProduct_so") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorSO));
            isSale = 1;

        } else if (getIntent().getStringExtra("BIProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBuyCredit));

        } else if (getIntent().getStringExtra("BrokenProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            isSale = 1;

        } else if (getIntent().getStringExtra("POProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));

        } else if (getIntent().getStringExtra("DOProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
            isSale = 1;

        } else if (getIntent().getStringExtra("GRNProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));

        } else if (getIntent().getStringExtra("BcnProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBCN));
        } else if (getIntent().getStringExtra("PRProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPR));
        } else {
            isSale = 0;
        }


        // The sale-side search is bracketed by boolLoadingInProgress; the purchase-side search in
        // the next branch is not.
        if (isSale == 1) {
            boolLoadingInProgress = true;
            findProduct(wordtoSearch);
            boolLoadingInProgress = false;
        } else if (isSale == 2) {
            findProduct(wordtoSearch);
        }

    }

    /**
     * Starts a poll after a product download is queued. Up to five ticks, 2.5 s apart, compare
     * getLastRow with iLastRowID and rebuild the list when it has grown. autoDownload prevents a
     * second poll and lets the add action or a back press stop this one early.
     */
    private void getDataFromDB() {

        if (autoDownload){
            return;
        }
        else {
            autoDownload = true;
            iReload = 0;
            // Bound to the main looper, so the rebuild may touch the RecyclerView whichever thread
            // called this method.
            final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    // Checked first on each tick, so a cancel between ticks ends the loop without
                    // another query.
                    if (!autoDownload) {
                        return;
                    }

                    iReload++;

                    Context ctx = ProductMetroCommission.ctx;
                    dbProduct dbProd = new dbProduct(ctx);

                    final int rowID = dbProd.getLastRow();
                    dbProd.close();
                    // Example: with iLastRowID 120 and a tick that finds 135, the list is rebuilt
                    // once and 135 is stored, so a later tick reloads only if more rows arrive.
                    if (rowID > iLastRowID) {

                        mXSactHeadList = new ArrayList<>();
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                        mRecyclerView.setAdapter(mDataAdapter);
                        mRecyclerView.setHasFixedSize(true);

                        GetDataFromLocalStorage();

                        iLastRowID = rowID;
                    }

                    // Ticks 1 to 4 repost; tick 5 clears autoDownload, which ends this poll and
                    // allows a new one. Because the first post is immediate, the ticks fall at 0,
                    // 2.5, 5, 7.5 and 10 s.
                    if (iReload < 5) {
                        handler.postDelayed(this, 2500);
                    } else {
                        autoDownload = false;
                    }
                }
            };
            handler.post(runnable);
        }
    }

    /**
     * Stops any reload poll and hides the keyboard. super runs first, so the activity is already
     * finishing when these steps run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        autoDownload = false;
        ClearFocus();
    }

    /**
     * Shrinks by 20% per step while both sides exceed maxLength, so the result has at least one
     * side within it. Example: a 512×512 bitmap with maxLength 100 goes to 409, 327, 261, 208,
     * 166, 132, 105 and 84, and stops at 84×84. A bitmap already within bounds is returned
     * unchanged.
     */
    private Bitmap resizePic(Bitmap source, int maxLength) {
        // shrink by 20% steps until one side fits within maxLength
        while (source.getWidth() > maxLength && source.getHeight() > maxLength) {
            // The int cast truncates, so 409.6 becomes 409 and every step drops its fraction.
            source = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * 0.8), (int) (source.getHeight() * 0.8), true);
        }
        return source;
    }

    /**
     * Shows ItemDetailsDialog under the tag "dialog". A fragment already shown under that tag is
     * removed in the same transaction, so at most one detail dialog is open, and addToBackStack
     * lets back close it.
     */
    private void getItemDetailsDialog(Bundle args) {
        Fragment currentFragment;
        FragmentTransaction ftransaction = getFragmentManager().beginTransaction();
        currentFragment = getFragmentManager().findFragmentByTag("dialog");
        if (currentFragment != null) {
            ftransaction.remove(currentFragment);
        }
        ftransaction.addToBackStack(null);
        // newInstance receives style 1 and the Holo light dialog theme, and passes the row bundle
        // as the fragment's arguments.
        ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, args).show(ftransaction, "dialog");
    }

    /**
     * Installs an input filter and a text watcher on the search box. Each change resets paging and
     * reruns findProductType from page 0.
     */
    public void genAutoCompleteGroupType() {
        EditText editTextGroup = (EditText) findViewById(R.id.btSearch);
        editTextGroup.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start0, int end0, Spanned dest, int dstart, int dend) {
                // A chunk that contains any character that is not a letter or digit, not between
                // 0x80 and 0x2710 and not a space is rejected whole by returning an empty
                // subsequence. Example: pasting a1! inserts nothing because ! fails all three
                // tests, while a1 alone is kept.
                CharSequence res = src;
                for (int i = start0; i < end0; i++) {
                    // letters, digits, spaces and characters between 0x80 and 0x2710 pass
                    if (!Character.isLetterOrDigit(src.charAt(i)) &&
                            !(src.charAt(i) > 0x80 && src.charAt(i) < 0x2710) &&
                            (src.charAt(i) != ' ')) {
                        res = src.subSequence(start0, start0);
                    } else if (src.charAt(i) == ' ') {
                        // no leading space in an empty field
                        if ((dest.toString() + " ").lastIndexOf(" ") == 0) {
                            // dest plus one space has its last space at index 0 only when dest is
                            // empty, so a space typed into an empty box is dropped while a space
                            // after ab is kept.
                            res = "";
                        }
                    }
                }
                return res;
            }
        }

        });
        editTextGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting iCountItem to 0 lifts the previous search's end-of-list mark before
                // findProductType sets it to 1.
                if (s != null) {
                    String sFind = s.toString().trim();
                    iCountItem = 0;
                    findProductType(sFind);
                }
            }
        });
    }

    /**
     * Uses the same input filter as genAutoCompleteGroupType, but each edit reruns findProduct,
     * which keeps the hash-tag row layout while the HashTag extra is present.
     */
    public void genAutoCompleteGroup() {
        EditText editTextGroup = (EditText) findViewById(R.id.btSearch);
        editTextGroup.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start0, int end0, Spanned dest, int dstart, int dend) {
                CharSequence res = src;
                for (int i = start0; i < end0; i++) {
                    // letters, digits, spaces and characters between 0x80 and 0x2710 pass
                    if (!Character.isLetterOrDigit(src.charAt(i)) &&
                            !(src.charAt(i) > 0x80 && src.charAt(i) < 0x2710) &&
                            (src.charAt(i) != ' ')) {
                        res = src.subSequence(start0, start0);
                    } else if (src.charAt(i) == ' ') {
                        // no leading space in an empty field
                        if ((dest.toString() + " ").lastIndexOf(" ") == 0) {
                            res = "";
                        }
                    }
                }
                return res;
            }
        }

        });
        editTextGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a trailing space does not change the query: typing ab
                // and then a space searches for ab again.
                if (s != null) {
                    String sFind = s.toString().trim();
                    iCountItem = 0;
                    findProduct(sFind);
                }
            }
        });
    }

    /**
     * Called by the done action and by onBackPressed before the screen is left.
     */
    public void ClearFocus() {
        // clear focus on the search field and hide the keyboard
        EditText mEditTextSearch = (EditText) findViewById(R.id.btSearch);
        mEditTextSearch.clearFocus();
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard() {

        // clear virtual keyboard focus
        if (getCurrentFocus() != null) {
            // hideSoftInputFromWindow needs a window token, taken here from the view that
            // currently has focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }

    /**
     * Rebuilds the adapter for the current mode, resets paging to page 0 and fills the list with
     * up to intLimit rows matching strText. The mode is the picker with ListProduct (single
     * column), the picker grid, or the master list, each using the _en layout where a language
     * variant exists.
     */
    private void findProductType(String strText) {
        mXSactHeadList = new ArrayList<>();

        // In picker mode the hash-tag bar is shown on each load, undoing the hiding done in
        // onCreate.
        if (getIntent().getStringExtra("SelectProduct") != null) {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup rgProd = (RadioGroup) findViewById(R.id.rdGroupProd);

            rlHashTag.setVisibility(View.VISIBLE);

            if (getIntent().getStringExtra("ListProduct") != null) {
                SharedPreferences pref;
                pref = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                int isLanguageSwitch = pref.getInt("switchLanguage", 0);

                if (isLanguageSwitch == 0) {

                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2_en);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }
            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }

        } else {
            SharedPreferences pref;
            pref = getSharedPreferences("LanguageChange", MODE_PRIVATE);
            int isLanguageSwitch = pref.getInt("switchLanguage", 0);

            if (isLanguageSwitch == 0) {

                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }
        }
        // The new adapter is attached before rows are added, so the notifyDataSetChanged at the
        // end redraws the attached list.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        // Page 0: the query gets offset 0 * 10 = 0 and limit 10.
        intStartOffset = 0;

        dbProduct product = new dbProduct(this);
        Cursor cursor;
        // Setting 1 re-enables scroll paging that an empty page had stopped with -1.
        iCountItem = 1;
        // isSale and the text go to the query together; isAll selects the overload that takes no
        // isProd argument.
        if(isAll) {
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        }else{
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit),isProd);
        }

        if (cursor != null) {
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        // An empty first page leaves the new adapter empty and raises boolGetDataFromCloud.
        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
            if (cursor != null) cursor.close();
        } else {
            if (cursor != null) {
                new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dPrice = 0.0;
                    double dOrgStock = 0.0, dShopStock = 0.0, dUserStock = 0.0;
                    String sBarcode = "", sProdName = "", sPrice = "";
                    String sImage = "";

                    String unitSale="";
                    String unitStock="";
                    String orgStockAlert = "";
                    String shopStockAlert = "";
                    String userStockAlert = "";

                    // purchase mode shows the purchase unit and cost price instead of the sale ones
                    if (isSale == 2) {
                        // Example: with isSale 2 and a row whose cost price is 80 and sale price
                        // 100, the row shows 80 in the purchase unit.
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    } else {
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                    }

                    // The stock unit is read from s_gprod_unitm on both sides, so a row's stock
                    // unit and its shown sale or purchase unit can differ.
                    unitStock = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                    dOrgStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
                    dShopStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
                    dUserStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));

                    orgStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
                    shopStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
                    userStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
                    // Null statuses become empty strings because onBindViewHolder calls isEmpty on
                    // the org status to decide whether to show its icon.
                    if(orgStockAlert==null){orgStockAlert="";}
                    if(shopStockAlert==null){shopStockAlert="";}
                    if(userStockAlert==null){userStockAlert="";}

                    sBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
                    sProdName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

                    // Prices and stock quantities all go through CsgProviderHelper.Format with the same
                    // first argument, 1, so they share one display format.
                    sPrice = CsgProviderHelper.Format(1, dPrice);
                    sImage = cursor.getString(cursor.getColumnIndex("s_main_image"));

                    // Only a null barcode drops the row. An empty barcode is kept, and the adapter
                    // then looks the item up by product code with type 3.
                    if (sBarcode == null) {
                        cursor.moveToNext();
                    } else {
                        modelProductXSact itemHead = new modelProductXSact();
                        itemHead.setBarcode(sBarcode);
                        itemHead.setProductName(sProdName);
                        itemHead.setPrice(sPrice);
                        itemHead.setImage(null);
                        itemHead.setStrGID(sImage);
                        itemHead.setStrCode(cursor.getString(cursor.getColumnIndex("s_gprod_code")));
                        itemHead.setsProdType(cursor.getString(cursor.getColumnIndex("s_gprod_type")));
                        itemHead.setsGroup(cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag")));
                        itemHead.setiRowID(cursor.getInt(cursor.getColumnIndex("_id")));
                        itemHead.setsObjective(cursor.getString(cursor.getColumnIndex("s_objective")));
                        itemHead.setsDescription(cursor.getString(cursor.getColumnIndex("s_more_desc1")));
                        itemHead.setsUnit(unitSale);
                        itemHead.setUnitStock(unitStock);
                        // Stock quantities are stored as formatted text, so rows and the detail
                        // dialog display them without formatting them again.
                        itemHead.setOrgStockQty(CsgProviderHelper.Format(1, dOrgStock));
                        itemHead.setShopStockQty(CsgProviderHelper.Format(1, dShopStock));
                        itemHead.setUserStockQty(CsgProviderHelper.Format(1, dUserStock));
                        itemHead.setUserStockStatus(userStockAlert);
                        itemHead.setShopStockStatus(shopStockAlert);
                        itemHead.setOrgStockStatus(orgStockAlert);
                        mDataAdapter.items.add(itemHead);

                        cursor.moveToNext();
                    }
                }
                cursor.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does the same page-0 reload as findProductType, except that in picker ListProduct mode the
     * HashTag extra selects the hash-tag row layout, and the hash-tag bar is left as it is. The
     * timer's stock reload and the hash-tag search both come here.
     */
    private void findProduct(String strText) {
        // Resetting the page index first makes the next scroll load ask for page 1.
        intStartOffset = 0;
        mXSactHeadList = new ArrayList<>();

        if (getIntent().getStringExtra("SelectProduct") != null) {
            if (getIntent().getStringExtra("ListProduct") != null) {
                if (getIntent().getStringExtra("HashTag") != null) {
                    SharedPreferences pref;
                    pref = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                    int isLanguageSwitch = pref.getInt("switchLanguage", 0);

                    if (isLanguageSwitch == 0) {

                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag);

                    } else {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag_en);

                    }
                } else {
                    SharedPreferences pref;
                    pref = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                    int isLanguageSwitch = pref.getInt("switchLanguage", 0);

                    if (isLanguageSwitch == 0) {

                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);

                    } else {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2_en);

                    }
                }

                // Every ListProduct layout in this branch is a single column.
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else {
                // Picker grid without ListProduct: two columns in portrait and three in landscape.
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }

        } else {
            SharedPreferences pref;
            pref = getSharedPreferences("LanguageChange", MODE_PRIVATE);
            int isLanguageSwitch = pref.getInt("switchLanguage", 0);

            if (isLanguageSwitch == 0) {

                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct product = new dbProduct(this);
        Cursor cursor;

        iCountItem = 1;
        if(isAll) {
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        }else{
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit),isProd);
        }

        if (cursor != null) {
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        // As in findProductType, an empty first page leaves the new adapter empty.
        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
            if (cursor != null) cursor.close();
        } else {
            if (cursor != null) {
                new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dPrice = 0.0;
                    double dOrgStock = 0.0, dShopStock = 0.0, dUserStock = 0.0;
                    String sBarcode = "", sProdName = "", sPrice = "";
                    String sImage = "";

                    String unitSale="";
                    String unitStock="";
                    String orgStockAlert = "";
                    String shopStockAlert = "";
                    String userStockAlert = "";
                    // purchase mode shows the purchase unit and cost price instead of the sale ones
                    if (isSale == 2) {
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    } else {
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                    }
                    unitStock = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                    dOrgStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
                    dShopStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
                    dUserStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));
                    orgStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
                    shopStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
                    userStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
                    if(orgStockAlert==null){orgStockAlert="";}
                    if(shopStockAlert==null){shopStockAlert="";}
                    if(userStockAlert==null){userStockAlert="";}

                    sBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
                    sProdName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

                    // Format 1 is the price format, and the same call formats the stock quantities
                    // below.
                    sPrice = CsgProviderHelper.Format(1, dPrice);
                    sImage = cursor.getString(cursor.getColumnIndex("s_main_image"));

                    // Rows whose barcode is null are dropped after the cursor advances.
                    if (sBarcode == null) {
                        cursor.moveToNext();
                    } else {
                        modelProductXSact itemHead = new modelProductXSact();
                        itemHead.setBarcode(sBarcode);
                        itemHead.setProductName(sProdName);
                        itemHead.setPrice(sPrice);
                        itemHead.setImage(null);
                        itemHead.setStrGID(sImage);
                        itemHead.setStrCode(cursor.getString(cursor.getColumnIndex("s_gprod_code")));
                        itemHead.setsProdType(cursor.getString(cursor.getColumnIndex("s_gprod_type")));
                        itemHead.setsGroup(cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag")));
                        itemHead.setiRowID(cursor.getInt(cursor.getColumnIndex("_id")));
                        itemHead.setsObjective(cursor.getString(cursor.getColumnIndex("s_objective")));
                        itemHead.setsDescription(cursor.getString(cursor.getColumnIndex("s_more_desc1")));
                        itemHead.setsUnit(unitSale);
                        itemHead.setUnitStock(unitStock);
                        itemHead.setOrgStockQty(CsgProviderHelper.Format(1, dOrgStock));
                        itemHead.setShopStockQty(CsgProviderHelper.Format(1, dShopStock));
                        itemHead.setUserStockQty(CsgProviderHelper.Format(1, dUserStock));
                        itemHead.setUserStockStatus(userStockAlert);
                        itemHead.setShopStockStatus(shopStockAlert);
                        itemHead.setOrgStockStatus(orgStockAlert);
                        mDataAdapter.items.add(itemHead);

                        cursor.moveToNext();
                    }
                }
                cursor.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    // Loads the next page of products and appends it to the current adapter.
    private void findProduct(String strText, boolean isScrollToEnd) {
        // The index advances before the end check, so it keeps counting past the last page until a
        // page-0 load resets it. Example: after page 0, the first scroll load asks for offset 10
        // and the second for offset 20.
        intStartOffset = intStartOffset + 1;

        // -1 means an earlier page came back empty. No query runs until a page-0 load sets 1 or a
        // search watcher sets 0.
        if (iCountItem == -1) return;

        dbProduct product = new dbProduct(this);
        Cursor cursor;

        // The same filters as the page-0 load apply, because isAll, isProd and isSale are read
        // from the fields again.
        if(isAll) {
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        }else{
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit),isProd);
        }

        if (cursor != null) {
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        // The empty page sets -1, so later scroll events stop querying.
        if (iHeadRowCount == 0) {
            iCountItem = -1;
            boolGetDataFromCloud = true;
            if (cursor != null) cursor.close();
        } else {
            if (cursor != null) {
                new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dPrice = 0;
                    double dOrgStock = 0.0, dShopStock = 0.0, dUserStock = 0.0;

                    String sBarcode = "", sProdName = "", sPrice = "";
                    String sImage = "";
                    String sMessageGid = "", sMessageNeed = "";
                    String sTimeUpload = "";
                    String unitSale="";
                    String unitStock="";
                    String orgStockAlert = "";
                    String shopStockAlert = "";
                    String userStockAlert = "";

                    // purchase mode shows the purchase unit and cost price instead of the sale ones
                    if (isSale == 2) {
                        // The purchase side again reads cost price and purchase unit, so appended
                        // pages match page 0.
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                    } else {
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
                    }
                    unitStock = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                    dOrgStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
                    dShopStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
                    dUserStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));

                    orgStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
                    shopStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
                    userStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
                    if(orgStockAlert==null){orgStockAlert="";}
                    if(shopStockAlert==null){shopStockAlert="";}
                    if(userStockAlert==null){userStockAlert="";}

                    sBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
                    sProdName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

                    sPrice = CsgProviderHelper.Format(1, dPrice);
                    sImage = cursor.getString(cursor.getColumnIndex("s_main_image"));

                    if (sBarcode == null) {
                        cursor.moveToNext();

                    } else {
                        modelProductXSact itemHead = new modelProductXSact();
                        itemHead.setBarcode(sBarcode);
                        itemHead.setProductName(sProdName);
                        itemHead.setPrice(sPrice);
                        itemHead.setImage(null);
                        // Unlike the page-0 loaders, appended rows carry send status, confirm flag
                        // and edit timestamp, which the resend button reads. Rows from
                        // findProductType and findProduct(String) leave these unset, and their
                        // button stays hidden.
                        itemHead.setDownload(false);
                        itemHead.setStrGID(sImage);
                        itemHead.setStrCode(cursor.getString(cursor.getColumnIndex("s_gprod_code")));
                        itemHead.setsProdType(cursor.getString(cursor.getColumnIndex("s_gprod_type")));

                        // These columns are read only for rows that pass the null-barcode check.
                        sMessageGid = cursor.getString(cursor.getColumnIndex("send_status"));
                        sMessageNeed = cursor.getString(cursor.getColumnIndex("need_confirm_sending"));

                        sTimeUpload = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));

                        itemHead.setiRowID(cursor.getInt(cursor.getColumnIndex("_id")));
                        itemHead.setStrNeedConf(sMessageNeed);
                        itemHead.setStrSendStatus(sMessageGid);
                        itemHead.setsTimeUpload(sTimeUpload);

                        itemHead.setsGroup(cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag")));
                        itemHead.setsObjective(cursor.getString(cursor.getColumnIndex("s_objective")));
                        itemHead.setsDescription(cursor.getString(cursor.getColumnIndex("s_more_desc1")));

                        itemHead.setsUnit(unitSale);
                        itemHead.setUnitStock(unitStock);

                        itemHead.setOrgStockQty(CsgProviderHelper.Format(1, dOrgStock));
                        itemHead.setShopStockQty(CsgProviderHelper.Format(1, dShopStock));
                        itemHead.setUserStockQty(CsgProviderHelper.Format(1, dUserStock));
                        itemHead.setUserStockStatus(userStockAlert);
                        itemHead.setShopStockStatus(shopStockAlert);
                        itemHead.setOrgStockStatus(orgStockAlert);

                        // Appends to the adapter from the last page-0 load; the
                        // notifyDataSetChanged after the loop redraws the list.
                        mDataAdapter.items.add(itemHead);
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the shop code of the first dbConfigShop row, or an empty string when there are no
     * rows or the column is null.
     */
    private String getShopCode() {
        dbConfigShop myDb = new dbConfigShop(ctx);

        Cursor results = myDb.getAllItem();
        int iResults = 0;
        if (results != null) {
            iResults = results.getCount();
            results.moveToFirst();
        }

        String sCodeString = "";

        // only the first configured shop is used
        for (int i = 0; i < iResults; i++) {
            // The loop breaks after one pass, so with several shops the first one in cursor order
            // wins.
            sCodeString = results.getString(results.getColumnIndex("s_shop_item_shop_code"));
            break;
        }
        results.close();
        if (sCodeString == null)
            sCodeString = "";

        return sCodeString;
    }

    /**
     * Builds a JSON array with one object per product row, holding only s_gprod_code, with null
     * codes written as empty strings. Example: codes A1 and null give
     * [{"s_gprod_code":"A1"},{"s_gprod_code":""}], and an empty table gives [].
     */
    private JSONArray getProdCodeFromLocal() {
        JSONArray jaListProd = new JSONArray();

        int count = 0;
        dbProduct local = new dbProduct(ctx);
        Cursor cs = local.getProductItem();
        if (cs != null) {
            count = cs.getCount();
            cs.moveToFirst();
        }
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String sProdCode = cs.getString(cs.getColumnIndex("s_gprod_code"));
                sProdCode = (sProdCode == null) ? "" : sProdCode;

                JSONObject jsonProd = new JSONObject();
                try {
                    jsonProd.put("s_gprod_code", sProdCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jaListProd.put(jsonProd);

                cs.moveToNext();
            }
        }
        cs.close();

        return jaListProd;
    }

    /**
     * Reads only the first row of the stock table and reports true when its org, shop and user
     * update stamps are all non-empty. A null or empty stamp, or no row at all, gives false.
     */
    private boolean isStockUpdated() {
        boolean boolUpdated = false;
        String sShopUpdated = "";
        String sOrgUpdated = "";
        String sCuaccUpdated = "";
        int count = 0;
        dbStockOnHandBalance local = new dbStockOnHandBalance(ctx);
        Cursor cs = local.getItemStockOnHand();
        if (cs != null) {
            count = cs.getCount();
            cs.moveToFirst();
        }
        if (count > 0) {
            sOrgUpdated = cs.getString(cs.getColumnIndex("s_stock_on_hand_org_updated"));
            sShopUpdated = cs.getString(cs.getColumnIndex("s_stock_on_hand_shop_updated"));
            sCuaccUpdated = cs.getString(cs.getColumnIndex("s_stock_on_hand_cuacc_updated"));

            // Nulls become empty strings, so the isEmpty test below treats a missing stamp as not
            // updated.
            sOrgUpdated = (sOrgUpdated == null) ? "" : sOrgUpdated;
            sShopUpdated = (sShopUpdated == null) ? "" : sShopUpdated;
            sCuaccUpdated = (sCuaccUpdated == null) ? "" : sCuaccUpdated;
        }

        if (!sOrgUpdated.isEmpty() && !sShopUpdated.isEmpty() && !sCuaccUpdated.isEmpty()) {
            boolUpdated = true;
        } else {
            boolUpdated = false;
        }

        cs.close();

        return boolUpdated;
    }

    /**
     * Simple one-button alert built on ctx; the timer shows it right after reloading the list.
     */
    private void dialogStockUpdated() {
        AlertDialog.Builder myAlert = new AlertDialog.Builder(ctx);
        myAlert.setMessage("สต็อกสินค้าอัพเดตแล้ว");
        myAlert.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        myAlert.show();
    }

    /**
     * Has the single View parameter of an XML onClick handler; it only shows a short toast.
     */
    public void onClickQtyStatus(View view) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    /**
     * Queues an s_get_stock_on_hand request through dbRequest for the given shop and product
     * codes, then polls the account provider's GET_DOWNLOADING_DATA once per second with the same
     * quest number. Data that arrives is saved into dbStockOnHandBalance, and isRefreshStock is
     * raised for the timer. A null bundle, null or [] data, the cancel button or the timeout end
     * the poll and clear reqLiteCallStockonhand.
     */
    private void requestStockOnHand(JSONArray jaProd, String sShop) {

        // A new dialog is built on every call and shown once a request starts; the poll dismisses
        // it and updates its message.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Stock");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLiteCallStockonhand = false;
                mProgressDialog.dismiss();
            }
        });

        // Only one request runs at a time: the flag is set here and cleared on every exit of the
        // poll below.
        if (!reqLiteCallStockonhand) {
            reqLiteCallStockonhand = true;
            mProgressDialog.show();
            // A new quest number per request ties the queued row to every poll for its result.
            final String strQuest = _Global.getGID("request");
            ContentValues cv = new ContentValues();
            cv.put("s_function", "s_get_stock_on_hand");
            cv.put("s_shop", sShop);
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());

            JSONArray jArr = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // Each s_gprod_code entry is copied under the key s_prod_code. An entry without that
            // key throws before put, so it is logged and left out, and the array can end up
            // shorter than the input.
            int len = jaProd.length();
            for (int i = 0; i < len; i++) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("s_prod_code", jaProd.getJSONObject(i).getString("s_gprod_code"));
                    jArr.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The whole array travels as one JSON string in the s_prod_code value.
            cv.put("s_prod_code", jArr.toString());

            dbRequest request = new dbRequest(ctx);
            // Earlier queued stock requests are deleted so that only this one is pending.
            request.deleteByFunction("s_get_stock_on_hand");
            Bundle reqData = request.ReqData(strQuest, cv);
            request.close();
            // An sResult of 0 starts the poll; any other value closes the dialog and clears the
            // flag at once.
            int iResult = reqData.getInt("sResult");
            if (iResult == 0) {
                Toast.makeText(ctx, "Request Stock level....", Toast.LENGTH_LONG).show();
                // Start of the timeout window checked on each tick below.
                final long lStartTimeLoop = System.currentTimeMillis();

                // Poll the account provider every second until the stock data arrives or the timeout passes
                final Handler handler = new Handler(Looper.getMainLooper());
                // post runs the first poll on a later pass of the main loop, after this method has
                // returned and the dialog is on screen.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cancel button clears the flag, so the next tick returns without
                        // calling the provider.
                        if (reqLiteCallStockonhand) {
                            String privateKey = CsgProviderHelper.getSecureKey();
                            Bundle callData = new Bundle();
                            callData.putString("s_quest_num", strQuest);
                            callData.putString("s_cuacc", _Global.getUserEmail());
                            callData.putString("s_orgcode", _Global.getOrgCode());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

                            // ContentResolver.call runs synchronously on the main thread at every
                            // tick.
                            Bundle resultData = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", privateKey, callData);


                            // A null bundle ends the poll without saving anything.
                            if (resultData == null) {
                                mProgressDialog.dismiss();
                                reqLiteCallStockonhand = false;
                                return;
                            }

                            // iResult 0 means the data is ready: ja_list_data holds a JSON array,
                            // and the _plain_app_upload_field object of its first element is
                            // handed to MyServiceSaveToDb.
                            int iResult = resultData.getInt("iResult");
                            if (iResult == 0) {
                                String sData = resultData.getString("ja_list_data");

                                if (sData == null) {
                                    reqLiteCallStockonhand = false;
                                    mProgressDialog.dismiss();
                                    return;
                                } else if (sData.equalsIgnoreCase("[]")){
                                    reqLiteCallStockonhand = false;
                                    mProgressDialog.dismiss();
                                    return;
                                }

                                try {
                                    JSONArray ja = new JSONArray(sData);
                                    // A parse failure or a missing field is only logged; the
                                    // dialog still closes below and isRefreshStock stays false.
                                    JSONObject data = ja.getJSONObject(0);

                                    if (ja.length() > 0) {
                                        JSONObject jAppUpload = (JSONObject) data.get("_plain_app_upload_field");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("_plain_app_upload_field", jAppUpload.toString());

                                        dbStockOnHandBalance stockOnHand = new dbStockOnHandBalance(ctx);
                                        stockOnHand.MyServiceSaveToDb(bundle);
                                        // The timer sees this flag within ten seconds and then
                                        // waits for isStockUpdated to report true.
                                        isRefreshStock = true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                mProgressDialog.dismiss();
                                reqLiteCallStockonhand = false;

                            } else {
                                // Any non-zero iResult keeps polling until the timeout, and these
                                // _Global flags are set on each such tick.
                                _Global.boolHasDownload = true;
                                _Global.boolSendCompleted = true;
                                String sResult = "";
                                if (iResult != -3) {
                                    sResult = resultData.getString("sResult");
                                    if (sResult != null) {
                                        sResult = sResult.replace("-1", "");
                                        sResult = sResult.replace("lost pw call fail", "");
                                        if (sResult.equalsIgnoreCase("Waiting")) {

                                        }
                                    }
                                }

                                // The timeout in seconds comes from _Global.intGCM_Timeout.
                                // Example: with 60 and 12.7 s elapsed, 12700 / 1000 is 12, so 48
                                // is appended to the wait message.
                                long lTimeLoop = (System.currentTimeMillis() - lStartTimeLoop);
                                if (lTimeLoop < (_Global.intGCM_Timeout) * 1000) {
                                    int loop = (int) (_Global.intGCM_Timeout - (lTimeLoop / 1000));
                                    // The dbRequest confirmation for this quest number chooses
                                    // between two wait messages.
                                    String sMsg = (new dbRequest(ctx).getDataConfirm(strQuest)) ? "ร้องขอแล้ว กรุณารอสักครู่" : "กำลังร้องขอ กรุณารอสักครู่...";
                                    mProgressDialog.setMessage(sMsg + String.valueOf(loop));
                                    handler.postDelayed(this, (1000));
                                } else {
                                    mProgressDialog.dismiss();
                                    reqLiteCallStockonhand = false;
                                }
                            }
                        } else {
                            return;
                        }
                    }
                });
            } else {
                // Queuing failed, so the dialog shown above is closed at once.
                mProgressDialog.dismiss();
                reqLiteCallStockonhand = false;
            }
        } else {
            Toast.makeText(ctx, "Wait Stock level update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a single-choice list of product sources with the stored SOURCE_PROD_TYPE preselected.
     * Picking an item writes its key into the SOURCE_PROD preferences immediately. The confirm
     * button reads the key back, queues the download with loadProductFromCloud2 and starts the
     * ten-second wait of the refresh action.
     */
    private void dialogProdGroup() {

        int singleItemSelected = 0;
        SharedPreferences prodKey = getSharedPreferences("SOURCE_PROD", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prodKey.edit();
        String sKey = prodKey.getString("SOURCE_PROD_TYPE", "");
        // Maps the stored key to its list position: the empty key is 0, demo is 1, and the other
        // two keys handled here map to 3 and 2. A key not listed keeps position 0.
        switch (sKey) {
            case "":
                singleItemSelected = 0;
                break;
            case "makro":
                singleItemSelected = 3;
                break;
            case "dbd":
                singleItemSelected = 2;
                break;
            case "demo":
                singleItemSelected = 1;
                break;
        }
        sReqSource = sKey;
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle("เลือกฐานข้อมูลสินค้า");

        //list of items
        dialog.setSingleChoiceItems(prodGroupList, singleItemSelected,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        // commit writes synchronously, so the confirm handler's read sees the
                        // choice just made.
                        switch (selectedIndex) {
                            case 0: //org
                                editor.putString("SOURCE_PROD_TYPE", "");
                                editor.commit();
                                break;
                            case 1: //Demo
                                editor.putString("SOURCE_PROD_TYPE", "demo");
                                editor.commit();
                                break;
                            case 2: //DBD
                                editor.putString("SOURCE_PROD_TYPE", "dbd");
                                editor.commit();
                                break;
                            case 3: //Makro
                                editor.putString("SOURCE_PROD_TYPE", "makro");
                                editor.commit();
                                break;
                        }
                    }
                }
        );

        dialog.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preference is read instead of the current selection, so confirming
                        // without touching the list uses the stored source.
                        SharedPreferences prodKey = getSharedPreferences("SOURCE_PROD", MODE_PRIVATE);
                        String sReqSource = prodKey.getString("SOURCE_PROD_TYPE", "");
                        // The download is queued before the toast, and the toast names the chosen
                        // source whatever the queue result.
                        loadProductFromCloud2(sReqSource);
                        switch (sReqSource) {
                            case "":
                                Toast.makeText(ctx, "Request product Org from server....", Toast.LENGTH_LONG).show();
                                break;
                            case "makro":
                                Toast.makeText(ctx, "Request product Makro from server....", Toast.LENGTH_LONG).show();
                                break;
                            case "dbd":
                                Toast.makeText(ctx, "Request product DBD from server....", Toast.LENGTH_LONG).show();
                                break;
                            case "demo":
                                Toast.makeText(ctx, "Request product Demo from server....", Toast.LENGTH_LONG).show();
                                break;
                        }

                        lStartTimeReq = System.currentTimeMillis();
                        dialog.dismiss();
                    }
                });

        dialog.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Queues a product download through dbRequest. The empty source asks for the organisation's
     * own products with s_get_my_product; any other source asks for s_get_gprod_by_source with
     * s_source set. Pending rows of the same function are deleted first. On sResult 0,
     * getDataFromDB starts the reload poll, and the method returns true either way.
     */
    private boolean loadProductFromCloud2(String sReqSource) {

        dbProduct local = new dbProduct(this);
        // Baseline row id for the reload poll's growth check, taken before the request is queued.
        iLastRowID = local.getLastRow();
        local.close();
        final String strQuest = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        if (sReqSource.isEmpty()) {
            cv.put("s_function", "s_get_my_product");
        } else {
            cv.put("s_function", "s_get_gprod_by_source");
            cv.put("s_source", sReqSource);
        }
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        dbRequest request = new dbRequest(ctx);
        // deleteByFunction is given the same function name that the new row will carry.
        if (sReqSource.isEmpty()) {
            request.deleteByFunction("s_get_my_product");
        } else {
            request.deleteByFunction("s_get_gprod_by_source");
        }
        Bundle reqData = request.ReqData(strQuest, cv);
        _gb.afterSignin = false;

        // Only an sResult of 0 starts the reload poll; any other value is just logged.
        int iResult = reqData.getInt("sResult");
        if (iResult == 0) {
            Log.d("table download", "Request product OK");
            getDataFromDB();
        } else {
            Log.d("table download", "Request product fail");
        }

        return true;
    }


    /**
     * Requests stock the same way as the reqStock menu action, but without its ten-second gap or
     * timestamp.
     */
    public void onClickStockOnHand(View view) {

        dbStockOnHandBalance local = new dbStockOnHandBalance(ctx);
        local.resetUpdated();
        String sShopCode = getShopCode();
        requestStockOnHand(getProdCodeFromLocal(), sShopCode);
    }

    /**
     * Each animate method returns false, which tells RecyclerView that nothing is pending.
     * runPendingAnimations therefore has no work, items change in place at once, and isRunning
     * always reports false.
     */
    private class MyItemAnimator extends RecyclerView.ItemAnimator {
        @Override
        public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public void runPendingAnimations() {

        }

        @Override
        public void endAnimation(RecyclerView.ViewHolder item) {

        }

        @Override
        public void endAnimations() {

        }

        @Override
        public boolean isRunning() {
            return false;
        }
    }

    /**
     * Dialog for one picked row. It shows the row's bundle, and on confirm it saves the product
     * through dbProduct and sends the edited values to mHandlerItemDetails, whose handler rewrites
     * the document's temp line. Because it is static, it reaches the activity only through the
     * static ctx and handler fields.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * Default texts for the four edit labels, keyed by view id name. getTranslateFromDb hands
         * the matching entry to genView together with each translated view.
         */
        static ContentValues cvTextItem;
        EditText edtBarcode, edtCode, edtPrice, edtQty, edtUnit, edtDes, edtProdName;
        TextView  txtErrorMsg, txtCountDown;
        View v;
        String strBarcodeForSearch, sSelectUm = "",  sUnitCode = "";
        ProgressBar gProdProgressBar;
        boolean boolDialogOpen = false;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct;

        String strQuestForGProduct = null;

        TextView txtOrgStockQty, txtShopStockQty, txtUserStockQty,  txtOrgStockUnit, txtShopStockUnit, txtUserStockUnit;
        ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus;

        LinearLayout llOrgStock, llShopStock, llUserStock;


        boolean reqLitecall = false;
        /**
         * iStyle and iTheme are assigned in a static method without an instance, so they are
         * static fields not declared in this class, and the latest newInstance call sets them for
         * every instance.
         */
        static ItemDetailsDialog newInstance(int type, int style, Bundle arg) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = type;
            iTheme = style;

            f.setArguments(arg);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // Layout by page: 5 uses the scn layout; 1, 6, 8, 10, 11, 12, 15, 20 and 21 use the
            // plain itemdetail layout; 0 and 2 use the pos layout; any other page uses the sale
            // layout.
            if (CrystalPosConstants.intPageProduct == 5) {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
            } else if (CrystalPosConstants.intPageProduct == 1 || CrystalPosConstants.intPageProduct == 6 || CrystalPosConstants.intPageProduct == 8 || CrystalPosConstants.intPageProduct == 10 || CrystalPosConstants.intPageProduct == 11 || CrystalPosConstants.intPageProduct == 12 || CrystalPosConstants.intPageProduct == 15 || CrystalPosConstants.intPageProduct == 20 || CrystalPosConstants.intPageProduct == 21) {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            } else if (CrystalPosConstants.intPageProduct == 0 || CrystalPosConstants.intPageProduct == 2) {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_pos, container, false);
            } else {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            }

            // Marked open here; the cancel button clears it.
            boolDialogOpen = true;

            Bundle bundle = this.getArguments();
            String sPriceV = "", sQtyV = "", sNameV = "", sTypeProd = "", sCodeV = "", sDes = "";
            String sOrgStockQ = "", sShopStockQ = "", sUserStockQ = "", sOrgStockStatus = "", sShopStockStatus = "", sUserStockStatus = "", sStockUnit ="";

            // Without arguments only the barcode is set, to empty, and the other fields keep their
            // empty defaults. With a bundle, a missing key yields null, which setText shows as
            // empty.
            if (bundle == null) {
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = bundle.getString("barcode");
                sNameV = bundle.getString("pdname");
                sPriceV = bundle.getString("price");
                sQtyV = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                sCodeV   = bundle.getString("code");
                sDes     = bundle.getString("description");

                sOrgStockQ = bundle.getString("stock_org_qty");
                sShopStockQ = bundle.getString("stock_shop_qty");
                sUserStockQ = bundle.getString("stock_user_qty");
                sOrgStockStatus = bundle.getString("stock_org_status");
                sShopStockStatus = bundle.getString("stock_shop_status");
                sUserStockStatus = bundle.getString("stock_user_status");
                sStockUnit = bundle.getString("stock_unit");

                sTypeProd = bundle.getString("type_prod");

            }

            // Touching outside does not dismiss the dialog, and its window wraps its content,
            // centred horizontally.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams vlp = getDialog().getWindow().getAttributes();
            vlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vlp.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(vlp);
            //find dialog item
            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);
            edtDes = (EditText) v.findViewById(R.id.editTextDes);

            txtOrgStockQty =  (TextView) v.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty =  (TextView) v.findViewById(R.id.txtShopStockQty);
            txtUserStockQty =  (TextView) v.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit =  (TextView) v.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit =  (TextView) v.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit =  (TextView) v.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus =  (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
            imgShopStockStatus =  (ImageView) v.findViewById(R.id.imgQtyShopStatus);
            imgUserStockStatus =  (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = v.findViewById(R.id.llOrgStock);
            llShopStock = v.findViewById(R.id.llShopStock);
            llUserStock = v.findViewById(R.id.llUserStock);
           // Labels are replaced from the translation table after the views are found and before
           // the values are filled in.
           getTranslateFromDb(v);

            // Only price and quantity are editable; barcode, code, name and unit are display-only.
            // Done on the keyboard ends quantity entry.
            edtBarcode.setEnabled(false);
            edtCode.setEnabled(false);
            edtProdName.setEnabled(false);
            edtPrice.setEnabled(true);
            edtQty.setEnabled(true);
            edtUnit.setEnabled(false);
            edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);


            llRequestGProduct = v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = v.findViewById(R.id.imageRefreshGProduct);
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg =  v.findViewById(R.id.textErrorMsg);



            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(sCodeV);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sNameV);
            edtPrice.setText(sPriceV);
            edtQty.setText(sQtyV);
            edtDes.setText(sDes);

            txtOrgStockQty.setText(sOrgStockQ);
            txtShopStockQty.setText(sShopStockQ);
            txtUserStockQty.setText(sUserStockQ);

            txtOrgStockUnit.setText(sStockUnit);
            txtShopStockUnit.setText(sStockUnit);
            txtUserStockUnit.setText(sStockUnit);

            // Null statuses become empty so the isEmpty checks below work; a non-empty status
            // shows that level's icon.
            if(sOrgStockStatus==null){
                sOrgStockStatus = "";
            }

            if(sShopStockStatus==null){
                sShopStockStatus = "";
            }

            if(sUserStockStatus==null){
                sUserStockStatus = "";
            }

            if(!sOrgStockStatus.isEmpty()){
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }

            if(!sUserStockStatus.isEmpty()){
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }

            if(!sShopStockStatus.isEmpty()){
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            if(sTypeProd ==null){
                sTypeProd = "";
            }

            // Product type 3 or an empty type hides all three stock rows.
            if(sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()){
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            // input format watchers
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            // The digit limits for price and quantity come from _Global getters, so the accepted
            // format is set outside this dialog.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));

            //select btn
            TextView buttonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Confirm: reads the fields, parses price and quantity with the default-locale number
            // format, saves the product, sends the values to mHandlerItemDetails and dismisses the
            // dialog.
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBarcodeSend = edtBarcode.getText().toString().trim();
                    String sNameSend = edtProdName.getText().toString().trim();
                    String sPriceSend = edtPrice.getText().toString();
                    String sQtySend = edtQty.getText().toString();
                    String sCodeSend  = edtCode.getText().toString();
                    String sDesSend  = edtDes.getText().toString();
                    // The unit is taken from the read-only field, which holds the unit passed in
                    // the bundle.
                    sSelectUm = edtUnit.getText().toString();
                    double getPriceV = 0, getQtyV = 0;

                    try {
                        // If the price text fails to parse, the exception is logged and nothing
                        // is saved; the dialog stays open.
                        getPriceV = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPriceSend).doubleValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // If the quantity text fails to parse, the exception is only logged and
                        // the quantity stays 0.
                        getQtyV = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQtySend).doubleValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // insert new product in db
                    double price = Double.parseDouble(String.valueOf(getPriceV));
                    double qty = Double.parseDouble(String.valueOf(getQtyV));
                    dbProduct dbp = new dbProduct(ctx);

                    // Pages 1, 6, 15, 20 and 21 save through insertFromBuy, and all others through
                    // insertFromSale. Both receive the unit twice and 0.0 as the last argument.
                    if (CrystalPosConstants.intPageProduct == 1 || CrystalPosConstants.intPageProduct == 6 || CrystalPosConstants.intPageProduct == 15 || CrystalPosConstants.intPageProduct == 20 || CrystalPosConstants.intPageProduct == 21) {
                        dbp.insertFromBuy(sBarcodeSend, sCodeSend, sSelectUm, sSelectUm, sNameSend, price, 0.0);
                    } else {
                        dbp.insertFromSale(sBarcodeSend, sCodeSend, sSelectUm, sSelectUm, sNameSend, price, 0.0);
                    }
                    dbp.close();

                    // The bundle carries the raw price and quantity text, not the parsed numbers;
                    // the handler parses them again.
                    Bundle bundle = new Bundle();
                    bundle.putString("barcode", sBarcodeSend);
                    bundle.putString("code", sCodeSend);
                    bundle.putString("pdname", sNameSend);
                    bundle.putString("price", sPriceSend);
                    bundle.putString("qty", sQtySend);
                    bundle.putString("unit", sSelectUm);
                    bundle.putString("description", sDesSend);
                    Message msg = new Message();
                    msg.obj = bundle;
                    // sendMessage queues on the handler's looper, so the row update runs after
                    // this click handler has finished.
                    mHandlerItemDetails.sendMessage(msg);

                    dismiss();
                }
            });

            //no btn
            TextView buttonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Cancel only dismisses; nothing is saved or sent.
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Default labels for the four edit views; page 5 uses its own price label.
         */
        private void setCvTextDefault() {
            cvTextItem = new ContentValues();
            if (CrystalPosConstants.intPageProduct == 5) {
                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ยอดลดหนี้");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");
            } else {
                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ราคาสินค้า");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");
            }
        }

        /**
         * Applies translated labels for PRODUCT_ITEM_DIALOG, or PRODUCT_ITEM_DIALOG_SCN on page 5,
         * in the user's language. When there are no rows, or fewer than four, default rows are
         * generated and the query is repeated. Each row's text then goes to the view whose id name
         * matches s_translate_item_r_id.
         */
        private void getTranslateFromDb(View v) {

            setCvTextDefault();
            dbUserProfile db = new dbUserProfile(ctx);
            String language = db.getMyLanguage(), activityName = "";
            if (CrystalPosConstants.intPageProduct == 5) {
                activityName = "PRODUCT_ITEM_DIALOG_SCN";
            } else {
                activityName = "PRODUCT_ITEM_DIALOG";
            }
            dbTranslate dbTranslate = new dbTranslate(ctx);
            Cursor cr = dbTranslate.getAllItemFromActivity(activityName, language);
            if (cr != null) {
                cr.moveToFirst();
                int crCount = cr.getCount();
                if (crCount > 0) {
                    // cvTextItem also has four entries; a smaller row count makes the set be
                    // regenerated before use.
                    if (crCount < 4) {
                        if (CrystalPosConstants.intPageProduct == 5) {
                            dbTranslate.genTextForSCNItemDialog(null);
                            dbTranslate.genEmptyTextSCNItemDialog(language);
                        } else {
                            dbTranslate.genTextForItemDialog(null);
                            dbTranslate.genEmptyTextItemDialog(language);
                        }
                        cr.close();
                        cr = dbTranslate.getAllItemFromActivity(activityName, language);
                        cr.moveToFirst();
                        crCount = cr.getCount();
                    }

                    for (int i = 0; i < crCount; i++) {
                        String viewName = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                        String viewText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                        String viewType = cr.getString(cr.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 for an unknown name, so rows naming views absent
                        // from this layout are skipped.
                        @SuppressLint("DiscouragedApi") int viewId = getResources().getIdentifier(viewName, "id", ctx.getPackageName());
                        if (viewId > 0) {
                            dbTranslate.genView(ctx, v, viewId, viewText, viewType, viewName, language, activityName, cvTextItem.getAsString(viewName));
                        }
                        cr.moveToNext();
                    }
                } else {
                    if (CrystalPosConstants.intPageProduct == 5) {
                        dbTranslate.genTextForSCNItemDialog(null);
                        dbTranslate.genEmptyTextSCNItemDialog(language);
                    } else {
                        dbTranslate.genTextForItemDialog(null);
                        dbTranslate.genEmptyTextItemDialog(language);
                    }

                    cr.close();
                    cr = dbTranslate.getAllItemFromActivity(activityName, language);
                    if (cr != null) {
                        cr.moveToFirst();
                        crCount = cr.getCount();
                        for (int i = 0; i < crCount; i++) {
                            String viewName = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                            String viewText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                            String viewType = cr.getString(cr.getColumnIndex("s_translate_item_type"));
                            @SuppressLint("DiscouragedApi") int viewId = getResources().getIdentifier(viewName, "id", ctx.getPackageName());
                            if (viewId > 0) {
                                dbTranslate.genView(ctx, v, viewId, viewText, viewType, viewName, language, activityName, cvTextItem.getAsString(viewName));
                            }
                            cr.moveToNext();
                        }
                    }
                }
                // The cursor is closed only inside the non-null branch. The
                // dbUserProfile opened above is not closed here.
                cr.close();
            }
            dbTranslate.close();
        }

        /**
         * Re-finds the four edit fields in v and blanks them; onCreateView must already have
         * inflated v.
         */
        public void clearItem() {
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
     * Adapter over modelProductXSact rows with one layout per instance; a new instance is created
     * on each reload. As an inner class it reads the activity's intent extras, mRecyclerView and
     * isProd while binding rows and handling clicks.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {

        /**
         * Public so the loaders can add rows directly; they call notifyDataSetChanged themselves
         * afterwards.
         */
        public ArrayList<modelProductXSact> items;
        private int itemLayout;

        /**
         * Keeps the given list itself, not a copy, so adds through items also appear in the list
         * that was passed in.
         */
        DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row view gets the adapter as its click listener, and onClick maps the view back
            // to its position.
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            view.setOnClickListener(this);
            return new ViewHolder(view);
        }

        /**
         * Clears the rows, then GetDataFromLocalStorage installs a new adapter, so this instance
         * stays empty.
         */
        void refreshAllProduct() {
            items.clear();
            GetDataFromLocalStorage(); // get all product from local to list
        }


        /**
         * Row click. In picker mode it adds one unit of the product to the temp table chosen by
         * intPageProduct and refreshes the row's count. In master mode it opens
         * ProductCommissionActivity, view-only for users with the accounting manager role.
         */
        @Override
        public void onClick(View view) {
            // getChildLayoutPosition gives the adapter position of the clicked row view.
            int itemPosition = mRecyclerView.getChildLayoutPosition(view);
            String barcode    = items.get(itemPosition).getBarcode();
            String code    = items.get(itemPosition).getStrCode();
            String name        = items.get(itemPosition).getProductName();
            String price    = items.get(itemPosition).getPrice();
            String posttype    = items.get(itemPosition).getsProdType();
            String objective    = items.get(itemPosition).getsObjective();
            String.valueOf(items.get(itemPosition).getiRowID());
            String description = String.valueOf(items.get(itemPosition).getsDescription());
            dbProduct db = new dbProduct(ctx);

            // Look up by barcode (type 0), or by product code (type 3) when there is no barcode
            String uCode = "";
            // Example: a null or empty barcode with code P01 gives uCode P01 and type 3, while
            // barcode 123 gives uCode 123 and type 0.
            int intS2 = 0;
            if (barcode == null) {
                uCode = "";
            } else {
                uCode = barcode;
            }
            if(uCode.isEmpty())
            {
                uCode = code;
                intS2 = 3;
            }

            String unit = "";

            // The extras in the second test read the purchase unit with getUnitBuy. Every other
            // case, including no extra, reads the sale unit.
            if (getIntent().getStringExtra("FirstPOS") != null || getIntent().getStringExtra("FirstProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("SecondBUY") != null || getIntent().getStringExtra("SecondProduct") != null ||
                    getIntent().getStringExtra("FTRProduct") != null || getIntent().getStringExtra("BIProduct") != null || getIntent().getStringExtra("POProduct") != null ||
                    getIntent().getStringExtra("GRNProduct") != null || getIntent().getStringExtra("PRProduct") != null) {
                unit = db.getUnitBuy(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("ThirdCredit") != null || getIntent().getStringExtra("ThirdProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("FiveQS") != null || getIntent().getStringExtra("FiveProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("SixSCN") != null || getIntent().getStringExtra("SixProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if( getIntent().getStringExtra("FirstProduct_so") != null){
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if( getIntent().getStringExtra("BrokenProduct") != null){
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            {
                unit = db.getUnitSale(uCode, intS2);
            }
            final String productUnitName = unit;

            //SelectProduct
            if( getIntent().getStringExtra("SelectProduct") != null) {
                final Dialog dialog = new Dialog(ctx);
                dialog.setContentView(R.layout.frag_dialog_itemmetro);
                dialog.setTitle("Item Detail");
                final EditText barcodeTxt = (EditText) dialog.findViewById(R.id.editBarcode);
                final EditText nameTxt = (EditText) dialog.findViewById(R.id.editName);
                final EditText priceTxt = (EditText) dialog.findViewById(R.id.editPrice);
                final EditText qtyTxt = (EditText) dialog.findViewById(R.id.editQty);
                barcodeTxt.setKeyListener(null);
                nameTxt.setKeyListener(null);
                priceTxt.setKeyListener(null);
                barcodeTxt.setEnabled(false);
                nameTxt.setEnabled(false);
                priceTxt.setEnabled(false);

                priceTxt.setText(price);
                barcodeTxt.setText(barcode);
                //   Barcode and description
                nameTxt.setText(name);
                // The quantity text 1 is parsed back below, so qty_Total is 1 unless parsing
                // fails.
                qtyTxt.setText("1");
                Number price_Number = 0;
                Number Total_Number = 0;
                try {
                    // If the price fails to parse, the quantity parse is skipped and both values
                    // stay 0; the exception is only logged.
                    price_Number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(price);
                    Total_Number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qtyTxt.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                double unitTotal = Double.parseDouble(price_Number.toString());
                double qty_Total = Double.parseDouble(Total_Number.toString());

                dbBUYTemp dbTemp = new dbBUYTemp(ctx);
                dbPOSTemp dbPOSTemp = new dbPOSTemp(ctx);
                dbPOSCreditTemp dbPOSCreditTemp = new dbPOSCreditTemp(ctx);
                dbDepositTemp dbDepositTemp = new dbDepositTemp(ctx);
                dbQSTemp dbQSTemp = new dbQSTemp(ctx);
                dbSCNTemp dbSCNTemp = new dbSCNTemp(ctx);
                dbVoucherTemp dbVoucherTemp = new dbVoucherTemp(ctx);
                dbSOTemp dbSOTemp = new dbSOTemp(ctx);
                dbBuyCreditTemp dbBuyCreditTemp = new dbBuyCreditTemp(ctx);
                dbBrokenTemp dbBrokenTemp = new dbBrokenTemp(ctx);
                dbBigBUY         dbBigBUY         = new dbBigBUY(ctx);
                dbBigBuyCredit   dbBigBuyCredit   = new dbBigBuyCredit(ctx);
                dbBigVoucher     dbBigVoucher     = new dbBigVoucher(ctx);
                dbPO             dbPO             = new dbPO(ctx);

                //Add Item
                if (CrystalPosConstants.intPageProduct == 0)  //  POS
                {
                    // AddPosItem receives barcode, name, 1, quantity, unit price, the unit twice,
                    // null, code and type. Pages 0 and 2 add the description, page 1 adds the
                    // objective, and the other pages stop at type.
                    dbPOSTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype, description);
                    // The count label is re-read from the table after the insert, so it shows
                    // whatever quantity the table now holds for this code.
                    Cursor cur = dbPOSTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        // Format 3 is the quantity format that onBindViewHolder also uses.
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_pos_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 1) //  BUY
                {
                    dbTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype, objective);
                    Cursor cur = dbTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_buy_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 2) //  CREDIT 2
                {
                    dbPOSCreditTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype, description);
                    Cursor cur = dbPOSCreditTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_pos_credit_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 3) //  DEPOSIT 3
                {
                    dbDepositTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbDepositTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_deposit_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 4) //  QS 4
                {
                    dbQSTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbQSTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_qs_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 5) //  SCN 5
                {
                    dbSCNTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbSCNTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_scn_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 6) //  Voucher 6
                {
                    dbVoucherTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbVoucherTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_voucher_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 7) //  SO 7
                {
                    dbSOTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbSOTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_so_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 8) //  BUY credit
                {
                    dbBuyCreditTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBuyCreditTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_buy_credit_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 9) //  Broken Stock
                {
                    dbBrokenTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBrokenTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_broken_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 10) //  Big store BUY
                {
                    dbBigBUY.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBigBUY.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_bigstore_buy_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct == 11) //  Big store BUY credit
                {
                    dbBigBuyCredit.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBigBuyCredit.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct == 12) //  Big store voucher
                {
                    dbBigVoucher.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBigVoucher.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_bigstore_voucher_item_qty"))));
                    }
                    cur.close();
                }
                //  ====================  15 PO  ===============================
                else if (CrystalPosConstants.intPageProduct ==15) //  PO 15
                {
                    dbPO.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbPO.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_po_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==16) //  Metro DeliveryOrder 16
                {
                // Pages 16 to 21 create their table helper inside the branch instead of up front.
                dbDeliveryOrderMTemp dbDeliveryOrderMTemp = new dbDeliveryOrderMTemp(ctx);
                dbDeliveryOrderMTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                Cursor cur = dbDeliveryOrderMTemp.getPOSItemsQty(uCode, intS2);
                TextView tv = (TextView) view.findViewById(R.id.count);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_doa_item_qty"))));
                }
                cur.close();
            }
                else if (CrystalPosConstants.intPageProduct ==17) //  Good Received Note 17
                {
                    dbGoodReceivedNoteTemp dbGoodReceivedNoteTemp = new dbGoodReceivedNoteTemp(ctx);
                    dbGoodReceivedNoteTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbGoodReceivedNoteTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_grn_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==18) //  BCN 18
                {
                    dbBCNTemp dbBCNTemp = new dbBCNTemp(ctx);
                    dbBCNTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBCNTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_bcn_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==19) //  Transfer 19
                {
                    dbTransfer dbTransfer = new dbTransfer(ctx);
                    dbTransfer.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbTransfer.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_transfer_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==20) //  PR 20
                {
                    dbPR dbPR = new dbPR(ctx);
                    dbPR.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbPR.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_pr_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==21) //  Transfer Stock 21
                {
                    // Page 21 reads the same column name as page 19, s_transfer_item_qty, but from
                    // dbTransferStock.
                    dbTransferStock dbTransferStock = new dbTransferStock(ctx);
                    dbTransferStock.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbTransferStock.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_transfer_item_qty"))));
                    }
                    cur.close();
                }
            }
            else
            {
                Intent intent = new Intent(ctx, ProductCommissionActivity.class);
                intent.putExtra("s_gprod_barcode", barcode);
                intent.putExtra("s_gprod_code", code);

                //  Product screen is view-only if the user has the accounting manager role.
                _Global.boolPageViewOnly = false;
                dbUserRole dbUserRole = new dbUserRole(ctx);
                Cursor curUserRole = dbUserRole.getProd(_Global.getUserEmail());
                int ItemCount = 0;

                if (curUserRole != null) {
                    curUserRole.moveToFirst();
                    ItemCount = curUserRole.getCount();
                }

                int i = 0;
                if (ItemCount > 0) {
                    for (i = 0; i < ItemCount; i++) {
                        String sUserRole = curUserRole.getString(curUserRole.getColumnIndex("s_user_role_role"));
                        // Roles are comma-separated and compared whole, ignoring case but without
                        // trimming. Cashier,Accounting manager matches, but a space after the
                        // comma leaves a leading blank that does not match.
                        String[] arrayUserRole = sUserRole.split(",");

                        int j = 0;
                        for (j = 0; j < arrayUserRole.length; j++) {
                            if (arrayUserRole[j].equalsIgnoreCase("Accounting manager")) {
                                _Global.boolPageViewOnly = true;
                            }
                        }
                        curUserRole.moveToNext();
                    }
                }
                // The role scan finishes before the activity starts, so the new screen reads the
                // final flag.
                startActivity(intent);
            }
        }

        /**
         * Binds name, group, price, unit and stock, loads the picture from dbImage or requests a
         * download, and decides the resend button. It then overrides price and count from the
         * document's temp table and wires the minus, detail and price-refresh buttons.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The model can change during binding: the temp-table price is written back into it
            // below.
            final modelProductXSact item = items.get(position);
            holder.name.setText(item.getProductName());
            holder.textGroupName.setText(item.getsGroup());
            holder.price.setText(item.getPrice());
            // txtUnit, barcode and progressBar can be null because not every row layout has those
            // views.
            if (holder.txtUnit != null) {
                holder.txtUnit.setText(item.getsUnit());
            }
            if (getIntent().getStringExtra("ListProduct") != null) {
                holder.barcode.setText(item.getBarcode());
            }
            //--- Stock Qty ---
            if (isProd) {
                // Stock is shown for products only, and the org status icon appears when its
                // status text is non-empty.
                holder.llStock.setVisibility(View.VISIBLE);
                holder.txtOrgStockQty.setText(item.getOrgStockQty());
                holder.txtStockUnit.setText(item.getUnitStock());
                if (!item.getOrgStockStatus().isEmpty()) {
                    holder.imgOrgStockStatus.setVisibility(View.VISIBLE);
                }
            }
            if (holder.barcode != null) {
                holder.barcode.setText(item.getBarcode());
            }

            //-- GID
            String strGID = item.getStrGID();

            // Rows from the loaders carry null bytes, so the picture is looked up in dbImage by
            // GID on each bind.
            byte[] imgByte = item.getImage();
            if (imgByte == null) {
                imgByte = null;

                Boolean boolLoadingImage = false;
                String strImage64 = null;
                // Without a GID there is no lookup and no download, and the default picture is
                // shown.
                if (strGID != null) {
                    dbImage dbImages = new dbImage(getApplicationContext());
                    strImage64 = dbImages.getImage(strGID);
                    dbImages.close();
                }

                if (strImage64 != null) {
                    //-- BASE64デコード--
                    try {
                        // The stored image is Base64 text. A decode failure is swallowed and
                        // leaves imgByte null, which shows the default picture.
                        byte[] decodedString = Base64.decode(strImage64, Base64.DEFAULT);
                        imgByte = decodedString;
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // With no stored image but a GID, the shared placeholder bytes are shown and a
                    // download request for that GID is saved in dbImageRequest.
                    if (strGID != null && !strGID.isEmpty()) {
                        imgByte = stream.toByteArray();
                        boolLoadingImage = true;
                        // queue a download request for the missing image
                        dbImageRequest dbImageReqs = new dbImageRequest(ctx);
                        dbImageReqs.saveReq(strGID);
                        dbImageReqs.close();
                    }
                }

                if (boolLoadingImage) {
                    if (holder.progressBar != null) {
                        dbImageRequest dbImageReqs = new dbImageRequest(ctx);
                        // The spinner shows while checlImage reports a count above 0 for this GID.
                        int intReqs = dbImageReqs.checlImage(item.getStrGID());
                        if (intReqs > 0) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // A decode task left on this reused view is cancelled so it cannot draw over this row.
            DecodeTask oldTask = (DecodeTask) holder.image.getTag(R.id.imageView4);
            if (oldTask != null) {
                oldTask.cancel(true);
            }
            // Decoding runs in a DecodeTask; storing the task under imageView4 lets the next bind
            // of this view cancel it.
            if (imgByte == null) {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.image.setImageResource(R.drawable.change_picture);
            } else {
                // Started with an empty String array; the task gets the context, the target view
                // and the bytes through its constructor.
                final DecodeTask task = new DecodeTask(ProductMetroCommission.ctx, holder.image, imgByte);
                task.execute(new String[0]);
                holder.image.setTag(R.id.imageView4, task);
            }

            //--- Resend ---
            if (holder.imgResend != null) {
                // Hidden at the start of each bind, so a reused view never keeps a previous row's
                // button.
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = item.getiRowID();
                final String sNeedConfirmSending = item.getStrNeedConf();
                String sUploadTime = item.getsTimeUpload();
                if (sUploadTime == null) {
                    sUploadTime = "";
                }
                // An empty upload time, as on rows from findProductType and findProduct(String),
                // keeps the button hidden.
                if (!sUploadTime.isEmpty()) {
                    // Both times are parsed with the same pattern, so CurrentDbDate must produce
                    // that format; a parse failure is logged and the button stays hidden.
                    String nowDate = _Global.CurrentDbDate(0, 0, 0);
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date UploadDate = null;
                    Date nowDates;
                    try {
                        UploadDate = f.parse(sUploadTime);
                        nowDates = f.parse(nowDate);

                        // 30 seconds before now
                        Calendar c = Calendar.getInstance();
                        c.setTime(nowDates);
                        c.add(Calendar.SECOND, -30);

                        // The resend button is considered only for uploads stamped more than 30
                        // seconds before the current database time. For example, an upload at
                        // 10:00:00 qualifies once now is 10:00:31 or later. Newer rows keep
                        // the button hidden.
                        if (UploadDate.getTime() < c.getTime().getTime()) {
                            // Send status 40 or 30 shows the button. A click marks the row with
                            // status 30 through MyServiceMarkStatus2, raises
                            // _Global.boolHasNewDataToBePost and hides the button.
                            if (item.getStrSendStatus().equalsIgnoreCase("40") || item.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbProduct dbProd = new dbProduct(getApplicationContext());
                                        dbProd.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        dbProd.close();
                                        _Global.boolHasNewDataToBePost = true;
                                        v.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                holder.imgResend.setVisibility(View.GONE);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            //--- db Temp ---
            final dbPOSTemp dbpos = new dbPOSTemp(ProductMetroCommission.ctx);
            final dbBUYTemp dbbuy = new dbBUYTemp(ProductMetroCommission.ctx);
            final dbPOSCreditTemp dbCredit = new dbPOSCreditTemp(ProductMetroCommission.ctx);
            final dbDepositTemp dbDeposit = new dbDepositTemp(ProductMetroCommission.ctx);
            final dbQSTemp dbQstemp = new dbQSTemp(ProductMetroCommission.ctx);
            final dbSCNTemp dbScntemp = new dbSCNTemp(ProductMetroCommission.ctx);
            final dbVoucherTemp dbVctemp = new dbVoucherTemp(ProductMetroCommission.ctx);
            final dbSOTemp sotemp = new dbSOTemp(ProductMetroCommission.ctx);
            final dbBuyCreditTemp buyCreditTemp = new dbBuyCreditTemp(ProductMetroCommission.ctx);
            final dbBrokenTemp brokenTemp = new dbBrokenTemp(ProductMetroCommission.ctx);
            final dbBigBUY buy = new dbBigBUY(ProductMetroCommission.ctx);
            final dbBigBuyCredit credit = new dbBigBuyCredit(ProductMetroCommission.ctx);
            final dbBigVoucher voucher = new dbBigVoucher(ProductMetroCommission.ctx);
            final dbPO po = new dbPO(ProductMetroCommission.ctx);

            double dbQty = 0;
            int intPlu = 0;
            // An empty or null barcode switches the lookup to the product code with type 3, the
            // same rule onClick uses.
            String bcode = item.getBarcode();
            if (bcode == null) {
                bcode = "";
            }
            if (bcode.isEmpty()) {
                bcode = item.getStrCode(); //getStrCode
                intPlu = 3;
            }

            Cursor CrPos = null;
            // CrystalPosConstants.intPageProduct selects which temporary document table backs this
            // screen. Values 0 to 12 and 15 to 21 are handled, and 13, 14 or any other value shows
            // the model price with no count set. Each branch must read that table's own qty and
            // price columns.
            if (CrystalPosConstants.intPageProduct == 0) {
                CrPos = dbpos.getPOSItemsQty(bcode, intPlu);
                // When the product already has a line in the document, the line's price replaces
                // the catalogue price on screen and in the model. On the pages handled here, count
                // shows the line quantity, or 0 when there is no line.
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_pos_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_pos_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                // Quantities are shown through format 3 and prices through format 1 of
                // CsgProviderHelper.
                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 1) {
                // Page 1 reads the BUY temp table's own qty and price columns.
                CrPos = dbbuy.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_buy_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_buy_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 2) {
                CrPos = dbCredit.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_pos_credit_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_pos_credit_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 3) {
                CrPos = dbDeposit.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_deposit_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_deposit_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 4) {
                CrPos = dbQstemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_qs_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_qs_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 5) {
                CrPos = dbScntemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_scn_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_scn_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 6) {
                CrPos = dbVctemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_voucher_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_voucher_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 7) {
                CrPos = sotemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_so_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_so_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 8) {
                CrPos = buyCreditTemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_buy_credit_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_buy_credit_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 9) {
                CrPos = brokenTemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_broken_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_broken_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 10) {
                CrPos = buy.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_buy_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_buy_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 11) {
                CrPos = credit.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_buy_credit_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 12) {
                CrPos = voucher.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_voucher_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_voucher_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 15) {
                CrPos = po.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_po_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_po_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            }else if (CrystalPosConstants.intPageProduct == 16) {
                // Pages 16 to 21 open their helper here rather than with the others above.
                dbDeliveryOrderMTemp temp = new dbDeliveryOrderMTemp(ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_doa_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_doa_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();

            }else if (CrystalPosConstants.intPageProduct == 17) {
                dbGoodReceivedNoteTemp temp = new dbGoodReceivedNoteTemp (ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_grn_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_grn_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();

            }else if (CrystalPosConstants.intPageProduct == 18) {
                dbBCNTemp temp = new dbBCNTemp (ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_bcn_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_bcn_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            }else if (CrystalPosConstants.intPageProduct == 19) {
                dbTransfer temp = new dbTransfer (ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_transfer_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_transfer_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 20) {
                dbPR temp = new dbPR (ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_pr_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_pr_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (CrystalPosConstants.intPageProduct == 21) { //TRANSFER-STOCK
                dbTransferStock temp = new dbTransferStock(ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    // Page 21 reads s_transfer_item_qty, the column name page 19 uses, from
                    // dbTransferStock.
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_transfer_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_transfer_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();

            }

            // Minus button. If the stored quantity is above 0, updateQty is called and the
            // quantity is re-read and shown. When it becomes 0 as an int, the line is deleted and
            // that document's screen gets an empty Message through its static mHandlerDel. Pages 0
            // and 21 send no message.
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double dbQty = 0;

                    int intPlu = 0;
                    String bcode = item.getBarcode();
                    if (bcode == null) {
                        bcode = "";
                    }
                    if (bcode.isEmpty()) {
                        bcode = item.getStrCode(); //getStrCode
                        intPlu = 3;
                    }
                    // The key is recomputed in the click rather than captured, using the same
                    // barcode-or-code rule.
                    Cursor CrPos;
                    if (CrystalPosConstants.intPageProduct == 0) {
                        CrPos = dbpos.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_pos_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbpos.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbpos.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_pos_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            // The cast truncates: 1.5 becomes 1 and keeps the line, while 0.5
                            // becomes 0 and deletes it.
                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbpos.deleteItem(bcode, intPlu);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 1) {
                        CrPos = dbbuy.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_buy_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbbuy.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbbuy.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_buy_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbbuy.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                // BUYActivity.mHandlerDel is static, so this list can tell that
                                // screen a line was removed.
                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 2) {
                        CrPos = dbCredit.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_pos_credit_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbCredit.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbCredit.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_pos_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbCredit.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                POSCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 3) {
                        CrPos = dbDeposit.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_deposit_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbDeposit.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbDeposit.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_deposit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbDeposit.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                DepositActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 4) {
                        CrPos = dbQstemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_qs_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbQstemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbQstemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_qs_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbQstemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                QSActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 5) {
                        CrPos = dbScntemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_scn_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbScntemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbScntemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_scn_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbScntemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                // Page 5 notifies SaleCreditNoteActivity.
                                SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 6) {
                        CrPos = dbVctemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_voucher_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbVctemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbVctemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_voucher_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbVctemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                VoucherActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 7) {
                        CrPos = sotemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_so_item_qty"));
                        }
                        if (intOldQty > 0) {
                            sotemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = sotemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_so_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                sotemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                SaleOrderActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 8) {
                        CrPos = buyCreditTemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_buy_credit_item_qty"));
                        }
                        if (intOldQty > 0) {
                            buyCreditTemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = buyCreditTemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_buy_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                buyCreditTemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                BuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 9) {
                        CrPos = brokenTemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_broken_item_qty"));
                        }
                        if (intOldQty > 0) {
                            brokenTemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = brokenTemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_broken_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                brokenTemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                // Page 9 notifies ShopFloor_BrokenIn.
                                ShopFloor_BrokenIn.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 10) {
                        CrPos = buy.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_bigstore_buy_item_qty"));
                        }
                        if (intOldQty > 0) {
                            buy.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = buy.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_bigstore_buy_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                buy.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                BigBUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 11) {
                        CrPos = credit.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                        }
                        if (intOldQty > 0) {
                            credit.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = credit.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                credit.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                BigBuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 12) {
                        CrPos = voucher.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_bigstore_voucher_item_qty"));
                        }
                        if (intOldQty > 0) {
                            voucher.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = voucher.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_bigstore_voucher_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                voucher.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                BigVoucherActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }else if (CrystalPosConstants.intPageProduct == 15) {
                        CrPos = po.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_po_item_qty"));
                        }
                        if (intOldQty > 0) {
                            po.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = po.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_po_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                po.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                POActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }else if (CrystalPosConstants.intPageProduct == 16) {
                        final dbDeliveryOrderMTemp dbdoa = new dbDeliveryOrderMTemp(ProductMetroCommission.ctx);
                        CrPos = dbdoa.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_doa_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbdoa.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbdoa.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_doa_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbdoa.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                DeliveryOrderMActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();

                    }else if (CrystalPosConstants.intPageProduct == 17) {
                        final dbGoodReceivedNoteTemp temp = new dbGoodReceivedNoteTemp(ProductMetroCommission.ctx);
                        CrPos = temp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_grn_item_qty"));
                        }
                        if (intOldQty > 0) {
                            temp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = temp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_grn_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                temp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                GoodReceivedNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();

                    }
                    else if (CrystalPosConstants.intPageProduct == 18) {
                        final dbBCNTemp temp = new dbBCNTemp(ProductMetroCommission.ctx);
                        CrPos = temp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_bcn_item_qty"));
                        }
                        if (intOldQty > 0) {
                            temp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = temp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_bcn_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                temp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                // Page 18 notifies BuyCreditNoteActivity.
                                BuyCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }

                    else if (CrystalPosConstants.intPageProduct == 19) {
                        final dbTransfer temp = new dbTransfer(ProductMetroCommission.ctx);
                        CrPos = temp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_transfer_item_qty"));
                        }
                        if (intOldQty > 0) {
                            temp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = temp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_transfer_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                temp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                TransferProdActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (CrystalPosConstants.intPageProduct == 20) {
                        final dbPR temp = new dbPR(ProductMetroCommission.ctx);
                        CrPos = temp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_pr_item_qty"));
                        }
                        if (intOldQty > 0) {
                            temp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = temp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_pr_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                temp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                PRActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }else if (CrystalPosConstants.intPageProduct == 21) { //TRANSFER STOCK
                        final dbTransferStock tempStock = new dbTransferStock(ProductMetroCommission.ctx);
                        CrPos = tempStock.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_transfer_item_qty"));
                        }
                        if (intOldQty > 0) {
                            tempStock.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = tempStock.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_transfer_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }
                            CrPos1.close();

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                // Page 21 deletes the line without notifying another screen.
                                tempStock.deleteItem(bcode, intPlu);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }
                }
            });

            // The detail click exists only in picker mode: it builds a handler for this row and
            // opens ItemDetailsDialog with the row's values.
            if (getIntent().getStringExtra("SelectProduct") != null) {
                holder.rlProdDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the bind-time argument captured by this listener.
                        final String sBarcode = items.get(position).getBarcode();
                        final String sCode = items.get(position).getStrCode(); //getStrCode
                        final String sName = items.get(position).getProductName();
                        final String sProdType = items.get(position).getsProdType();
                        final String sOBjective = items.get(position).getsObjective();

                        final dbBUYTemp dbtemp = new dbBUYTemp(ProductMetroCommission.ctx);
                        final dbPOSTemp dbPOSTemp = new dbPOSTemp(ProductMetroCommission.ctx);
                        final dbPOSCreditTemp dbPOSCreditTemp = new dbPOSCreditTemp(ProductMetroCommission.ctx);
                        final dbDepositTemp dbDepositTemp = new dbDepositTemp(ProductMetroCommission.ctx);
                        final dbQSTemp dbQSTemp = new dbQSTemp(ProductMetroCommission.ctx);
                        new dbVoucherTemp(ProductMetroCommission.ctx);
                        final dbBigBUY buy = new dbBigBUY(ProductMetroCommission.ctx);
                        final dbBigBuyCredit credit = new dbBigBuyCredit(ProductMetroCommission.ctx);
                        final dbBigVoucher voucher = new dbBigVoucher(ProductMetroCommission.ctx);
                        final dbPO po = new dbPO(ProductMetroCommission.ctx);

                        dbProduct dbProd = new dbProduct(ProductMetroCommission.ctx);
                        // The unit from getUnitM by barcode is kept only when none of the extras
                        // tested below matches. The extras that lead to getUnitBuy read the
                        // purchase unit, and the others read getUnitSale.
                        String unitPrice = dbProd.getUnitM(sBarcode); // Unit
                        String b = sBarcode;
                        if (b == null) {
                            b = "";
                        }
                        int PlU = 0;
                        if (b.isEmpty()) {
                            b = sCode;
                            PlU = 3;
                        }

                        if (getIntent().getStringExtra("FirstPOS") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FirstProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("SecondBUY") != null) {
                            unitPrice = dbProd.getUnitBuy(b, PlU);
                        } else if (getIntent().getStringExtra("SecondProduct") != null) {
                            unitPrice = dbProd.getUnitBuy(b, PlU);
                        }else if (getIntent().getStringExtra("BIProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        }else if (getIntent().getStringExtra("POProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        }else if (getIntent().getStringExtra("BcnProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        }else if (getIntent().getStringExtra("FTRProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        }else if (getIntent().getStringExtra("PRProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        } else if (getIntent().getStringExtra("ThirdCredit") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("ThirdProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FourthDeposit") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FourthProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FiveQS") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FiveProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("SixSCN") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("SixProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FirstProduct_so") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        }else if (getIntent().getStringExtra("BrokenProduct")!=null){
                            unitPrice = dbProd.getUnitSale(b,PlU);
                        }
                        dbProd.close();

                        final String sUnit2 = unitPrice;
                        // Replaces the shared static handler, so the dialog's confirm updates the
                        // row that opened it last. Because it is created in a click, it runs on
                        // the main looper.
                        mHandlerItemDetails = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Bundle bundles = (Bundle) msg.obj;
                                String unitPrice = sUnit2;
                                String price = bundles.getString("price");
                                String qty = bundles.getString("qty");
                                String description = bundles.getString("description");

                                holder.price.setText(price);
                                holder.count.setText(qty);
                                item.setPrice(price);

                                // Price and quantity arrive as text. A parse failure leaves 0, and
                                // a quantity of 0 deletes the line without adding it back.
                                Number mPri = 0;
                                Number mQty = 0;
                                try {
                                    mPri = NumberFormat.getNumberInstance(Locale.getDefault()).parse(price);
                                    mQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dblPLU = 0;

                                double dblPri = Double.parseDouble(mPri.toString());
                                double dblQty = Double.parseDouble(mQty.toString());

                                String barcode = bundles.getString("barcode");
                                if (barcode == null) {
                                    barcode = "";
                                }
                                // Example: an empty barcode with code P01 deletes the line keyed
                                // by P01 with type 3.
                                if (barcode.isEmpty()) {
                                    barcode = bundles.getString("code"); //getStrCode
                                    dblPLU = 3;
                                }
                                // Each page deletes the existing line for this code and, if the
                                // quantity is above 0, adds it again with the new price and
                                // quantity. Pages 0 and 2 also pass the price to deleteItem.
                                if (CrystalPosConstants.intPageProduct == 0) {
                                    dbPOSTemp.deleteItem(barcode, (int) dblPLU, dblPri);
                                    if (dblQty > 0) {
                                        // The line is re-added with the barcode and code captured
                                        // from the row, not with those in the bundle.
                                        dbPOSTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType, description);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 1) {
                                    dbtemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        // Page 1 passes the row's objective as the extra argument,
                                        // while pages 0 and 2 pass the description from the
                                        // dialog.
                                        dbtemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType, sOBjective);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 2) {
                                    dbPOSCreditTemp.deleteItem(barcode, (int) dblPLU, dblPri);
                                    if (dblQty > 0) {
                                        dbPOSCreditTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType, description);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 3) {
                                    dbDepositTemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        dbDepositTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 4) {
                                    dbQSTemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        dbQSTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 5) {
                                    // Pages 5 to 9 reuse the helpers created in onBindViewHolder,
                                    // and pages 16 to 21 create theirs here.
                                    dbScntemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        dbScntemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 6) {
                                    dbVctemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        dbVctemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 7) {
                                    sotemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        sotemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 8) {
                                    buyCreditTemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        buyCreditTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 9) {
                                    brokenTemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        brokenTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 10) {
                                    buy.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        buy.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 11) {
                                    credit.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        credit.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 12) {
                                    voucher.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        voucher.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 15) {
                                    po.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        po.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                }  else if (CrystalPosConstants.intPageProduct == 16) {
                                    final dbDeliveryOrderMTemp temp = new dbDeliveryOrderMTemp(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 17) {
                                    final dbGoodReceivedNoteTemp temp = new dbGoodReceivedNoteTemp(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                }else if (CrystalPosConstants.intPageProduct == 18) {
                                    final dbBCNTemp temp = new dbBCNTemp(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                }else if (CrystalPosConstants.intPageProduct == 19) {
                                    final dbTransfer temp = new dbTransfer(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 20) {
                                    final  dbPR temp = new dbPR(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 21) {//transfer stock
                                    final dbTransferStock tempStock = new dbTransferStock(ProductMetroCommission.ctx);
                                    tempStock.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        tempStock.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                }
                            }
                        };


                        // Price and count come from what the row shows, so the dialog opens with
                        // the document line's values when a line exists.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", sBarcode);
                        bundle.putString("pdname", holder.name.getText().toString());
                        bundle.putString("price", holder.price.getText().toString());
                        // holder.count holds the formatted line quantity that binding set.
                        bundle.putString("qty", holder.count.getText().toString());
                        bundle.putString("code", sCode); //getStrCode
                        bundle.putString("unit", unitPrice);
                        bundle.putString("description", items.get(position).getsDescription());
                        bundle.putString("stock_unit", items.get(position).getUnitStock());
                        bundle.putString("stock_org_qty", items.get(position).getOrgStockQty());
                        bundle.putString("stock_shop_qty", items.get(position).getShopStockQty());
                        bundle.putString("stock_user_qty", items.get(position).getUserStockQty());
                        bundle.putString("stock_org_status", items.get(position).getOrgStockStatus());
                        bundle.putString("stock_shop_status", items.get(position).getShopStockStatus());
                        bundle.putString("stock_user_status", items.get(position).getUserStockStatus());
                        bundle.putString("type_prod", items.get(position).getsProdType());
                        // The dialog opens after the handler is in place, so its confirm reaches
                        // this row.
                        getItemDetailsDialog(bundle);
                    }
                });
            }


            // Price refresh: looks the product up by barcode or code, formats its catalogue price
            // with format 1, parses that text back, writes it to the document line and shows the
            // text. Pages 1, 10, 17 and 18 use cost price, and the others use sale price.
            holder.imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbProduct dbProd = new dbProduct(ProductMetroCommission.ctx);
                    String bcode = item.getBarcode();
                    if (bcode == null) {
                        bcode = "";
                    }
                    int plu = 0;
                    if (bcode.isEmpty()) {
                        bcode = item.getStrCode(); //getStrCode
                        plu = 3;
                    }
                    // getProd is given type 3 for code lookups, so an item without a barcode is
                    // still found.
                    Cursor crProd = dbProd.getProd(bcode, plu);

                    int count = 0;
                    if (crProd != null) {
                        count = crProd.getCount();
                    }
                    if (count > 0) {
                        Number mPrice = 0;
                        if (CrystalPosConstants.intPageProduct == 0) {
                            // Formatting and then parsing stores the displayed value rather than
                            // the raw column, so the line's price matches the text shown.
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbPOSTemp dbpos = new dbPOSTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 1) {
                            // Page 1 is a purchase, so it uses cost price.
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_cost_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBUYTemp dbpos = new dbBUYTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 2) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbPOSCreditTemp dbpos = new dbPOSCreditTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 3) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbDepositTemp dbpos = new dbDepositTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 4) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbQSTemp dbpos = new dbQSTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 5) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbSCNTemp dbpos = new dbSCNTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 6) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbVoucherTemp dbpos = new dbVoucherTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 7) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbSOTemp dbpos = new dbSOTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 8) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBuyCreditTemp dbpos = new dbBuyCreditTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 9) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBrokenTemp dbpos = new dbBrokenTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 10) {
                            // Page 10 also uses cost price.
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_cost_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBigBUY dbpos = new dbBigBUY(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 11) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBigBuyCredit dbpos = new dbBigBuyCredit(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 12) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBigVoucher dbpos = new dbBigVoucher(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (CrystalPosConstants.intPageProduct == 15) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbPO dbpos = new dbPO(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        }else if (CrystalPosConstants.intPageProduct == 16) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbDeliveryOrderMTemp dbdoa = new dbDeliveryOrderMTemp(ProductMetroCommission.ctx);
                            dbdoa.updatePrice(bcode, Double.valueOf(dblPrice), plu);
                            dbdoa.close();
                            holder.price.setText(currentPrice);

                        } else if (CrystalPosConstants.intPageProduct == 17) {
                            // Pages 17 and 18 also use cost price.
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_cost_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbGoodReceivedNoteTemp dbgrn = new dbGoodReceivedNoteTemp(ProductMetroCommission.ctx);
                            dbgrn.updatePrice(bcode, dblPrice, plu);
                            dbgrn.close();
                            holder.price.setText(currentPrice);

                        }else if (CrystalPosConstants.intPageProduct == 18) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_cost_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbBCNTemp dbBcn = new dbBCNTemp(ProductMetroCommission.ctx);
                            dbBcn.updatePrice(bcode, dblPrice, plu);
                            dbBcn.close();
                            holder.price.setText(currentPrice);

                        }
                        else if (CrystalPosConstants.intPageProduct == 19) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbTransfer grnt = new dbTransfer(ProductMetroCommission.ctx);
                            grnt.updatePrice(bcode, dblPrice, plu);
                            grnt.close();
                            holder.price.setText(currentPrice);

                        } else if (CrystalPosConstants.intPageProduct == 20) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbPR grnt = new dbPR(ProductMetroCommission.ctx);
                            grnt.updatePrice(bcode, dblPrice, plu);
                            grnt.close();
                            holder.price.setText(currentPrice);
                        }else if (CrystalPosConstants.intPageProduct == 21) {//for transfer stock
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbTransferStock dbTrans = new dbTransferStock(ProductMetroCommission.ctx);
                            dbTrans.updatePrice(bcode, dblPrice, plu);
                            dbTrans.close();
                            holder.price.setText(currentPrice);
                        }
                        crProd.close();
                    }
                    dbProd.close();

                }
            });
        }

        /**
         * Clears the BOM temp tables, then copies each component of itemcode from dbBOM into them,
         * with cost at two decimals and quantity at four, in the default locale. Example: cost 3.5
         * and quantity 1 are stored as 3.50 and 1.0000. Components with a null barcode are
         * skipped.
         */
        public void ReloadItemFromBom(String itemcode) {
            dbBOMTemp db = new dbBOMTemp(ctx);
            db.resetTables();
            db.close();

            dbBOM bomdb = new dbBOM(ctx);
            Cursor pdComponent = bomdb.getAllItemInBOM(itemcode);


            if(pdComponent != null) {
                pdComponent.moveToFirst();
                // moveToNext also runs for skipped rows, which keeps the cursor in step with j.
                for (int j = 0; j < pdComponent.getCount(); j++) {
                    String itemcode2 = pdComponent.getString(pdComponent.getColumnIndex("s_bom_item_barcode"));
                    if (itemcode2 != null) {

                        String itemname = pdComponent.getString(pdComponent.getColumnIndex("s_bom_item_name"));
                        double itemcost = pdComponent.getDouble(pdComponent.getColumnIndex("s_bom_item_cost"));
                        double itemqty = pdComponent.getDouble(pdComponent.getColumnIndex("s_bom_item_qty"));
                        String prodUnit = pdComponent.getString(pdComponent.getColumnIndex("s_prod_unit"));
                        String baruid = pdComponent.getString(pdComponent.getColumnIndex("s_bom_item_code"));

                        ContentValues values = new ContentValues();
                        values.put("s_bom_head_barcode", itemcode);
                        values.put("s_bom_item_barcode", itemcode2);
                        values.put("s_bom_item_name", itemname);
                        // String.format uses the default locale, so the decimal separator follows
                        // the device setting.
                        values.put("s_bom_item_cost", String.format("%.2f", itemcost));
                        values.put("s_bom_item_qty", String.format("%.4f", itemqty));
                        values.put("s_prod_unit", prodUnit);
                        values.put("s_bom_item_code", baruid);

                        db.addItem(itemcode, values);
                    }
                    pdComponent.moveToNext();
                }
                pdComponent.close();
            }
            bomdb.close();
        }


        /**
         * Holds the optional views of all row layouts; findViewById leaves a field null when the
         * inflated layout lacks that id.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView textGroupName;
            public TextView name;
            public TextView price;
            public TextView count;
            public ImageView image;
            public ImageView imageDel;
            public LinearLayout rlCart;
            public LinearLayout rlProdDetail;
            public ImageView imagecart;
            public ImageView imageRefresh;
            public TextView barcode;
            public Button btbom;
            public ImageView imgResend;
            public TextView txtDownload;
            public ImageView imgOrgStockStatus;
            public TextView txtOrgStockQty;
            public LinearLayout llStock;
            public TextView txtStockUnit;
            public ProgressBar progressBar;
            public TextView txtUnit;

            public ViewHolder(View view) {
                super(view);

                name = (TextView) view.findViewById(R.id.textProductName);
                price = (TextView) view.findViewById(R.id.textAmt);
                image = (ImageView) view.findViewById(R.id.imageProduct);
                count = (TextView) view.findViewById(R.id.count);
                imageDel = (ImageView) view.findViewById(R.id.delcart);
                rlCart = (LinearLayout) view.findViewById(R.id.rlCart);
                imagecart = (ImageView) view.findViewById(R.id.cart);
                rlProdDetail = (LinearLayout) view.findViewById(R.id.rlProdDetail);
                imageRefresh = (ImageView) view.findViewById(R.id.imgRefresh);
                DecodeTask task = (DecodeTask) image.getTag(R.id.imageProduct);
                txtDownload = (TextView) view.findViewById(R.id.txtDownload);
                imgResend = (ImageView) view.findViewById(R.id.imgResend);
                txtOrgStockQty = (TextView) view.findViewById(R.id.txtOrgStockQty);
                imgOrgStockStatus = (ImageView) view.findViewById(R.id.imgQtyOrgStatus);
                txtStockUnit = (TextView) view.findViewById(R.id.txtStockUnit);
                llStock = (LinearLayout) view.findViewById(R.id.llStock);

                // The cart controls are only shown when the screen was opened to pick a product
                if(getIntent().getStringExtra("SelectProduct") != null) {
                    rlCart.setVisibility(View.VISIBLE);
                }else {
                    rlCart.setVisibility(View.INVISIBLE);
                    // progressBar is looked up only outside picker mode, so in picker mode it
                    // stays null and the image code skips it.
                    progressBar = view.findViewById(R.id.progressWebConnect);
                }


                barcode = (TextView) view.findViewById(R.id.barcode);
                btbom = view.findViewById(R.id.btBom);
                // btbom is hidden in every row of this list.
                btbom.setVisibility(View.GONE);
                textGroupName = (TextView) view.findViewById(R.id.textGroupName);

                if(task != null){
                    task.cancel(true);
                }

                txtUnit = (TextView) view.findViewById(R.id.txtUnit);



            }
        }

        /**
         * Sets the bounce animation from R.anim on a row's item view.
         */
        public void animate(RecyclerView.ViewHolder viewHolder) {
            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }


        /**
         * Size of the current row list; loaders change it by adding to items directly.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

}
