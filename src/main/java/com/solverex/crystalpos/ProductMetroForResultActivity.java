/*
 * Shows the locally stored products in a RecyclerView, either as a picker that returns the chosen
 * row's _id to the caller or as a master list with cloud refresh and stock-on-hand requests.
 * Intent extras decide the row layout, the background colour and the isSale mode. Searches and
 * reloads rebuild mDataAdapter over a fresh list and fill it from dbProduct cursors ten rows at a
 * time, and each downward drag appends the next page. Cloud refresh and stock requests call an
 * external content provider and are followed by main-thread polling handlers. A repeating timer,
 * started in onStart and stopped in onPause, redraws rows when images arrive and reloads once
 * stock data lands, while the nested ItemDetailsDialog writes one item and hands its values back
 * through mHandlerItemDetails.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ctx, mDataAdapter, mXSactHeadList and mHandlerItemDetails are static, so the nested static
 * dialog and the posted runnables reach them without an instance, and they point at whichever
 * activity instance ran onCreate or a reload most recently.
 */
public class ProductMetroForResultActivity extends AppCompatActivity {

    // Bundle keys for the item details dialog
    static final String BD_BARCODE = "barcode";
    /**
     * These keys are shared by the Bundle handed to ItemDetailsDialog and the Bundle it sends back
     * through mHandlerItemDetails, so both sides must use the same constants.
     */
    static final String BD_CODE = "code";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_DESCRIPTION = "description";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";

    /**
     * Created anew by each requestStockOnHand call; the Cancel button and the polling runnable
     * both dismiss whatever dialog this field holds at that moment.
     */
    ProgressDialog mProgressDialog;

    SearchView mSearchView;
    /**
     * Replaced by every search, radio switch, hashtag reload and download poll that finds new
     * rows, so a reference kept from earlier points at a list the RecyclerView no longer shows.
     */
    public static DataProductAdapter mDataAdapter;


    /**
     * Backing list handed to each new adapter; rows are appended through mDataAdapter.items, which
     * is this same list object.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;
    private static int firstVisibleInListview;

    /**
     * Receives a Message whose obj is a Bundle keyed by the BD_ constants when the item dialog is
     * confirmed; the field must be non-null by then, or sendMessage throws a NullPointerException.
     */
    static Handler mHandlerItemDetails;
    ImageView addprod;

    private RecyclerView mRecyclerView;
    String x;

    /**
     * Raised whenever a local query returns zero rows.
     */
    boolean boolGetDataFromCloud = false;


    /**
     * True only while GetDataFromLocalStorage(int) or the isSale 1 branch of the hashtag loader is
     * filling rows.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Row count of the most recent cursor; only a non-null cursor updates it, so a null cursor
     * leaves the previous count in place.
     */
    int iHeadRowCount = 0;

    /**
     * Static reference to this activity, used by the nested static dialog, the adapter and the
     * handlers that run after onCreate.
     */
    static Context ctx;
    /**
     * Holds the JPEG bytes of the resized cloud-downloading drawable built in onCreate;
     * onBindViewHolder shows these bytes as a placeholder for images that are not cached yet.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    /**
     * Chooses products (true) or services (false) in the master list; set by the radio buttons,
     * passed to the five-argument getProductItem, and used by the add action to pick the editor.
     */
    boolean isProd = true;

    int iLastPosition = 0;
    /**
     * A page index, not a row offset: queries use intStartOffset * intLimit, so page 2 with
     * intLimit 10 starts at row 20.
     */
    int intStartOffset = 0;
    int intLimit = 10;
    /**
     * 1 after a fresh search, 0 while the search text changes, and -1 once a follow-up page
     * returns nothing; -1 stops findProduct(String, boolean) from querying again until the next
     * fresh search.
     */
    int iCountItem = 0;

    /**
     * 0, 1 or 2, chosen from the intent extras. Value 2 makes the loaders read s_gprod_cost_price
     * and s_gprod_umpurch; any other value reads s_gprod_price and s_gprod_umsold. It is also
     * passed to dbProduct.getProductItem.
     */
    int isSale = 0;

    /**
     * Counts drag gestures that have not yet triggered a page load; the scroll listener set up in
     * onCreate spends and resets it.
     */
    int iLoadCount = 0;

    /**
     * Set once stock data from the provider is saved; the timer runnable checks isStockUpdated
     * while it is true and clears it after the update is seen.
     */
    boolean isRefreshStock = false;


    /**
     * Time of the last cloud refresh request in milliseconds; it starts at 0, so the first refresh
     * always passes the 10-second throttle.
     */
    long lStartTimeReq = 0;

    /**
     * Request number for the cloud product download, generated on first use and then reused by
     * later refreshes from this activity instance.
     */
    String strQuestForProduct = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before the layout is set; its return value, if any, is discarded here.
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_posproduct2);
        ActionBar actionBar = getSupportActionBar();


        // getSupportActionBar() returns null when the theme has no action bar, so these calls need
        // a theme that supplies one.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("เลือกสินค้า");


        // Must be assigned before any handler, dialog or static helper reads
        // ProductMetroForResultActivity.ctx.
        ctx = this;

        // Builds the placeholder once: resizePic shrinks the drawable until one side is 100 px or
        // less, and the result is written as JPEG at quality 100 into stream.
        Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
        Bitmap thumbnail = resizePic(pic, 100);
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);


        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewProduct);


        mXSactHeadList = new ArrayList<>();


        // The SelectProduct extra switches to picker mode: the product/service radio group and the
        // hashtag bar are hidden, and the grid depends on ListProduct and orientation.
        // findProductType repeats the same choice, so both places must change together.
        if (getIntent().getStringExtra("SelectProduct") != null) {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup rdGroupProd = (RadioGroup) findViewById(R.id.rdGroupProd);
            rdGroupProd.setVisibility(View.GONE);
            rlHashTag.setVisibility(View.GONE);

            if (getIntent().getStringExtra("ListProduct") != null) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);


                // ListProduct: one column with the update2 row layout.
                StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(lm);
            } else {

                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                // Without ListProduct the grid uses two columns in portrait and three in
                // landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

                    StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(lm);

                } else {

                    StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(lm);

                }

            }
        } else {
            // Master mode: one column with the master row layout.
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(lm);
        }

        mRecyclerView.setAdapter(mDataAdapter);

        // Declares that item changes never resize the RecyclerView itself, which lets it skip a
        // full layout pass on updates.
        mRecyclerView.setHasFixedSize(true);

        // MyItemAnimator schedules no animations, so rows appear, move and change instantly.
        mRecyclerView.setItemAnimator(new MyItemAnimator());


        // Paging: each drag start adds one to iLoadCount, and the next downward scroll event
        // spends one count to load the following page for the current search text. Any other
        // scroll event resets the count to 0. Example: one downward drag makes iLoadCount 1, the
        // first onScrolled with dy above 0 loads a page and drops it to 0, and the remaining
        // onScrolled calls of that drag go to the else branch, so one drag loads one page.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    iLoadCount++;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && iLoadCount > 0) {
                    EditText etSearch = (EditText) findViewById(R.id.btSearch);
                    // findProduct(String, boolean) appends to the current adapter instead of
                    // rebuilding it, so earlier pages stay on screen.
                    findProduct(etSearch.getText().toString(), true);
                    iLoadCount--;
                } else {
                    iLoadCount = 0;
                }

            }
        });


        // Keeps the keyboard hidden when the screen opens, even though the search field can take
        // focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }




    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen rebuilds the list from the database
        // and registers the search filter and another text watcher. With the HashTag extra the
        // search text drives findProduct; otherwise it drives findProductType, which adds the
        // product/service filter in master mode. Both branches make the hashtag bar visible.
        if (getIntent().getStringExtra("HashTag") != null) {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            rlHashTag.setVisibility(View.VISIBLE);
            genAutoCompleteGroup();
            GetDataFromLocalStorageHashTag("", true);
        } else {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            rlHashTag.setVisibility(View.VISIBLE);
            genAutoCompleteGroupType();
            GetDataFromLocalStorage();
        }
    }

    /**
     * Handler for the rdProd and rdService buttons, with the single View parameter a layout
     * onClick attribute uses. Only a button that is now checked reloads. GetDataFromLocalStorage
     * goes on to findProductType, which builds its own adapter again, so the rows shown come from
     * that later adapter.
     */
    public void onRadioClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rdProd:
                if (checked) {
                    isProd = true;

                    mXSactHeadList = new ArrayList<>();
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(lm);
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);

                    GetDataFromLocalStorage();

                }
                    break;
            case R.id.rdService:
                if (checked) {
                    isProd = false;

                    mXSactHeadList = new ArrayList<>();

                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(lm);
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);

                    GetDataFromLocalStorage();
                }
                    break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);


        // Picker mode shows only the done action, with a receipt icon; master mode shows the
        // refresh and stock request actions.
        if (getIntent().getStringExtra("SelectProduct") != null) {
            MenuItem menuItem = menu.findItem(R.id.action_done);
            menuItem.setVisible(true);
            menuItem.setIcon(R.drawable.ic_receipt);
        } else {

            MenuItem menuItem2 = menu.findItem(R.id.refresh);
            MenuItem menuItem3 = menu.findItem(R.id.reqStock);
            menuItem2.setVisible(true);
            menuItem3.setVisible(true);
        }



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        // Stops any running download poll before opening the product or service editor, chosen by
        // isProd.
        if (id == R.id.action_add){
            autoDownload = false;
            if (isProd) {
                startActivity(new Intent(getApplicationContext(), ProductActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), ServiceActivity2.class));
            }

            return true;
        }

        if (id == R.id.action_done) {

            // Hides the keyboard before leaving so it does not stay open over the next screen.
            ClearFocus();

            // For pages 0 to 4 the matching extra (FirstPOS, SecondBUY, ThirdCredit,
            // FourthDeposit, FiveDeposit) also opens the next screen before finishing; without it,
            // or on the other listed pages, the screen just finishes. Values not listed here, such
            // as 13 or 14, leave this screen open while still consuming the click.
            if (CrystalPosConstants.intPageProduct == 0) {
                //First Page
                if (getIntent().getStringExtra("FirstPOS") != null) {
                    startActivity(new Intent(this, POS1Activity.class));
                    finish();
                } else {
                    finish();
                }

            } else if (CrystalPosConstants.intPageProduct == 1) {
                if (getIntent().getStringExtra("SecondBUY") != null) {
                    startActivity(new Intent(this, BUYActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
            else if (CrystalPosConstants.intPageProduct == 2) {
                if (getIntent().getStringExtra("ThirdCredit") != null) {
                    startActivity(new Intent(this, POSCreditActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
            else if (CrystalPosConstants.intPageProduct == 3) {
                if (getIntent().getStringExtra("FourthDeposit") != null) {
                    startActivity(new Intent(this, DepositActivity.class));
                    finish();
                } else {
                    finish();
                }

            }
            else if (CrystalPosConstants.intPageProduct == 4) {
                if (getIntent().getStringExtra("FiveDeposit") != null) {
                    startActivity(new Intent(this, QSActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
            else if (CrystalPosConstants.intPageProduct == 5) {
                finish();
            }
            else if (CrystalPosConstants.intPageProduct == 6) {
                finish();
            }
            else if (CrystalPosConstants.intPageProduct == 7) {
                finish();
            }
            else if (CrystalPosConstants.intPageProduct == 8) {
                finish();
            } else if (CrystalPosConstants.intPageProduct == 9) {
                finish();
            } else if (CrystalPosConstants.intPageProduct == 10) {
                finish();
            } else if (CrystalPosConstants.intPageProduct == 11) {
                finish();
            } else if (CrystalPosConstants.intPageProduct == 12) {
                finish();
            } else if (CrystalPosConstants.intPageProduct == 15) {
                finish();
            } else if (CrystalPosConstants.intPageProduct == 16) {
                finish();
            } else if (CrystalPosConstants.intPageProduct == 17) {
                finish();
            } else if (CrystalPosConstants.intPageProduct == 18) {
                finish();
            } else if (CrystalPosConstants.intPageProduct == 19) {
                finish();
            }
            return true;
        }

        if (id == R.id.refresh) {
            // Allows one cloud refresh per 10 seconds; the start time is stored before the request
            // so a slow call still counts toward the wait.
            long lCurrentTime = System.currentTimeMillis();
            if (lCurrentTime - lStartTimeReq > 10 * 1000) {
                // Refresh product
                lStartTimeReq = System.currentTimeMillis();
                loadProductFromCloud();
                Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();
            } else {
                // The remaining wait uses integer division: 4,300 ms after the last request gives
                // 10 - 4300/1000 = 10 - 4 = 6 seconds.
                int iTimes = (int) (10 - (lCurrentTime - lStartTimeReq)/1000);

                Toast.makeText(this, "Wait for request " + String.valueOf(iTimes) + " sec", Toast.LENGTH_LONG).show();
            }



        } else if (id == R.id.reqStock) {

            // Call lite request for update stock on hand.
            // Clear old data
            dbStockOnHandBalance _dbStockOnHandBalance = new dbStockOnHandBalance(ctx);
            // Called before the new request is sent, ahead of the timer's later isStockUpdated
            // checks.
            _dbStockOnHandBalance.resetUpdated();
            String strShopCode = getShopCode();

            // Sends every local product code together with the shop code from the first configured
            // shop row.
            requestStockOnHand(getProdCodeFromLocal(), strShopCode);


        }

        // Refresh and stock request fall through to the default handler after their own work.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the external provider for the user's products, then starts getDataFromDB to notice rows
     * that arrive in the local table. Returns false when the JSON body cannot be built or the
     * provider call throws, and true otherwise, including when the provider returns null.
     */
    private boolean loadProductFromCloud() {




        // Remember the last local row so newly downloaded products can be detected
        dbProduct _dbProdPrepare = new dbProduct(this);
        // The last row id taken before the call is the baseline getDataFromDB compares against to
        // decide whether new rows have arrived.
        iLastRowID = _dbProdPrepare.getLastRow();

        _dbProdPrepare.close();



        Bundle b = new Bundle();
        // Generated once and reused, so repeated refreshes from this screen carry the same request
        // number.
        if (strQuestForProduct == null) {
            strQuestForProduct = _Global.getGID("request");
        }

        // The body holds only the account email and organisation code; it is sent as a string
        // under the s_get_my_product key, which matches the s_function value.
        JSONObject _json = new JSONObject();
        try {
            _json.put("s_cuacc", _Global.getUserEmail());
            _json.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
            return false;
        }

        String mang = _json.toString();




        // The signature goes in the arg parameter of ContentResolver.call; the method name
        // REQ_LOOKUP_LITE_CALL is also the last path segment of the URI.
        String strSIGN = CsgProviderHelper.getSecureKey();

        b.putString("package_name", _Global.getPackageName());
        b.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        b.putString("s_quest_num", strQuestForProduct);
        b.putString("s_priority", "000");
        b.putString("s_cuacc", _Global.getUserEmail());
        b.putString("s_orgcode", _Global.getOrgCode());
        b.putString("s_function", "s_get_my_product");

        b.putString("s_get_my_product", mang);

        _gb.afterSignin = false;

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // ContentResolver.call runs synchronously on the calling thread, here the UI thread; a
            // null Bundle is only logged and no polling starts.
            Bundle bData = this.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSIGN, b);


            if (bData == null) {
                // Request error
                Log.d("table download", "Request product fail");

            } else {
                // Request OK
                Log.d("table download", "Request product OK");
                getDataFromDB();

            }
        } catch (Exception e){
            // Any exception from the call is passed with its message to
            // AppHelper.errWaitCsgaccount, and the method returns false without starting a poll.
            String strError = e.getMessage();
            AppHelper.errWaitCsgaccount(ctx, this, strError);
            return false;
        }

        return true;
    }

    /**
     * True while getDataFromDB's runnable is scheduled; clearing it from onBackPressed or the add
     * action makes the next run return without rescheduling.
     */
    boolean autoDownload = false;
    /**
     * Number of checks done in the current download wait; the runnable stops after the fifth.
     */
    int iReload = 0;
    int iLastRowID = 0;
    /**
     * Polls the product table on the main thread after a cloud request: the first check runs when
     * the looper reaches it, then four more follow at 2.5-second intervals, five checks over about
     * 10 seconds. A call while a poll is active returns at once, so one poll chain runs at a time.
     */
    private void getDataFromDB() {

        if (autoDownload) return;

        iReload = 0;
        autoDownload = true;

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!autoDownload) return;
                iReload++;

                // Reads the static ctx, the activity instance most recently created, rather than a
                // captured one.
                Context ctx = ProductMetroForResultActivity.ctx;

                dbProduct _dbProdPrepare = new dbProduct(ctx);
                int iLastRowID2 = _dbProdPrepare.getLastRow();
                _dbProdPrepare.close();

                // Reloads only when the table grew. Example: baseline 120 and getLastRow 135
                // rebuilds the list and moves the baseline to 135, so a later check reloads only
                // for rows past 135.
                if (iLastRowID2 > iLastRowID) {
                    mXSactHeadList = new ArrayList<>();
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(lm);
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);

                    GetDataFromLocalStorage();

                    iLastRowID = iLastRowID2;
                }

                // iReload reaches 5 on the fifth run, which clears autoDownload instead of
                // reposting.
                if (iReload < 5) {
                    handler.postDelayed(this, 2500);
                } else {
                    autoDownload = false;
                }


            }
        });

    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; autoDownload is then cleared so a
        // scheduled poll exits on its next run instead of rebuilding the list of a closed screen.
        super.onBackPressed();

        autoDownload = false;
        ClearFocus();
    }

    /**
     * Appends one page of products or services, chosen by isProd, from the given offset to the
     * current adapter without rebuilding it. Besides name, barcode and price, each row carries
     * send status, the need-confirm flag and the upload time so onBindViewHolder can decide on the
     * resend icon.
     */
    public void GetDataFromLocalStorage(int offset){
        dbProduct dbHelper = new dbProduct(this);
        boolLoadingInProgress = true;

        Cursor c;
        // Get all product
        if (isProd) {
            c = dbHelper.getProductItemProduct(String.valueOf(offset));
        } else {
            c = dbHelper.getProductItemService(String.valueOf(offset));
        }

        if (c != null) {
            iHeadRowCount = c.getCount();
            c.moveToFirst();
        }


        // An empty result only raises this flag and closes the cursor. The existing list is left
        // as it is.
        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
            if (c != null) c.close();
        } else if (c!= null){
            StringBuilder xSumTaka  = new StringBuilder();
            double dAmt = 0.0;


            final CsgProviderHelper _CPHelper = new CsgProviderHelper();
            // The cursor advances on both paths, including the skip for a null barcode, so each of
            // the iHeadRowCount rows is visited once.
            for (int i=0; i<iHeadRowCount; i++) {
                dAmt = c.getDouble(c.getColumnIndex("s_gprod_price"));
                String pr_barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                String pr_name = c.getString(c.getColumnIndex("s_gprod_name"));

                // CsgProviderHelper.Format(1, dAmt) produces the price text; the StringBuilder
                // only wraps that string.
                xSumTaka = new StringBuilder(CsgProviderHelper.Format(1, dAmt));
                String strMainImageGID = c.getString(c.getColumnIndex("s_main_image"));

                if (pr_barcode == null){
                    c.moveToNext();
                    continue;
                }

                modelProductXSact item = new modelProductXSact();
                item.setBarcode(pr_barcode);
                item.setProductName(pr_name);
                item.setPrice(xSumTaka.toString());
                item.setImage(null);
                item.setDownload(false);

                item.setStrGID(strMainImageGID);

                item.setStrCode(c.getString(c.getColumnIndex("s_gprod_code")));
                item.setsProdType(c.getString(c.getColumnIndex("s_gprod_type")));

                // Mark
                String strSendStatus = c.getString(c.getColumnIndex("send_status"));
                int iRowID = c.getInt(c.getColumnIndex("_id"));
                String sNeedConfirmSending = c.getString(c.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));

                item.setiRowID(iRowID);
                item.setStrNeedConf(sNeedConfirmSending);
                item.setStrSendStatus(strSendStatus);
                item.setsTimeUpload(sTimeUpload);

                mDataAdapter.items.add(item);

                c.moveToNext();

            }

            c.close();

            mDataAdapter.notifyDataSetChanged();

        }

        boolLoadingInProgress = false;
    }

    /**
     * Maps the first matching intent extra, in this order, to a background colour and isSale, then
     * lists every row for an empty search through findProductType. Only the first match counts, so
     * an intent carrying both FirstPOS and SecondBUY gets isSale 1. GetDataFromLocalStorageHashTag
     * keeps its own copy of this table with a few different entries, so a change here does not
     * carry over.
     */
    public void GetDataFromLocalStorage(){
        dbProduct dbHelper = new dbProduct(this);

        if (getIntent().getStringExtra("FirstPOS") != null || getIntent().getStringExtra("FirstProduct") != null) {
            //POSActivity
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isSale = 1;
        } else if (getIntent().getStringExtra("SecondBUY") != null || getIntent().getStringExtra("SecondProduct") != null) {
            //BUYActivity
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            isSale = 2;
        } else if (getIntent().getStringExtra("ThirdCredit") != null || getIntent().getStringExtra("ThirdProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"  ));
            isSale = 1;
        } else if (getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"  ));
            isSale = 1;
        } else if (getIntent().getStringExtra("FiveQS") != null || getIntent().getStringExtra("FiveProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF" ));
            isSale = 1;
        } else if (getIntent().getStringExtra("SixSCN") != null || getIntent().getStringExtra("SixProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6" ));
            isSale = 1;
        } else if (getIntent().getStringExtra("FTRProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#565fe6" ));
            isSale = 2;
        } else if (getIntent().getStringExtra("FirstProduct_so") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorSO));
            isSale = 1;
        } else if (getIntent().getStringExtra("BIProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBuyCredit));
            isSale = 2;
        } else if (getIntent().getStringExtra("BrokenProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            isSale = 1;
        } else if (getIntent().getStringExtra("POProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
            isSale = 2;
        } else if (getIntent().getStringExtra("DOProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));
            isSale = 2;
        } else if (getIntent().getStringExtra("GRNProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));
            isSale = 1;
        } else if (getIntent().getStringExtra("BcnProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBCN));
            isSale = 2;
        } else {
            // No recognised extra gives isSale 0 and leaves the background as it was.
            isSale = 0;
        }

        findProductType("");

    }

    /**
     * Resets the list to the single-column update2 layout, sets colour and isSale from the intent,
     * then searches strTag through findProduct, which replaces this adapter with its own layout
     * choice. With isSale 0 no search runs, so the list stays empty.
     */
    public void GetDataFromLocalStorageHashTag(String strTag, boolean bo){
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
        StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);


        dbProduct dbHelper = new dbProduct(this);


        if (getIntent().getStringExtra("FirstPOS") != null || getIntent().getStringExtra("FirstProduct") != null) {
            //POSActivity
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isSale = 1;
        } else if (getIntent().getStringExtra("SecondBUY") != null || getIntent().getStringExtra("SecondProduct") != null) {
            //BUYActivity
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            isSale = 2;
        } else if (getIntent().getStringExtra("ThirdCredit") != null || getIntent().getStringExtra("ThirdProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"  ));
            isSale = 1;
        } else if (getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"  ));
            isSale = 1;
        } else if (getIntent().getStringExtra("FiveQS") != null || getIntent().getStringExtra("FiveProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF" ));
            isSale = 1;
        } else if (getIntent().getStringExtra("SixSCN") != null || getIntent().getStringExtra("SixProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6" ));
            isSale = 1;
        } else if (getIntent().getStringExtra("FTRProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#3322aa" ));
            isSale = 2;
        } else if (getIntent().getStringExtra("FirstProduct_so") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorSO));
            isSale = 1;
        } else if (getIntent().getStringExtra("BIProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBuyCredit));
            isSale = 2;
        } else if (getIntent().getStringExtra("BrokenProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            isSale = 1;
        } else if (getIntent().getStringExtra("POProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
            isSale = 2;
        } else if (getIntent().getStringExtra("DOProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
            isSale = 1;
        } else if (getIntent().getStringExtra("BcnProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBCN));
            isSale = 2;
        } else if (getIntent().getStringExtra("TraProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
            isSale = 2;
        } else {
            isSale = 0;
        }

        if (isSale == 1) {
            boolLoadingInProgress = true;

            findProduct(strTag);

            boolLoadingInProgress = false;
        } else if (isSale == 2){
            findProduct(strTag);


        }

    }

    /**
     * Shrinks by 80% per pass while both sides exceed maxSize, truncating to int each time.
     * Example with maxSize 100: 200x150 becomes 160x120, then 128x96, and stops because 96 is not
     * above 100. A bitmap with either side already at or below maxSize is returned unchanged.
     */
    private Bitmap resizePic(Bitmap picBitmap, int maxSize) {
        while ((picBitmap.getWidth() > maxSize) && (picBitmap.getHeight() > maxSize)) {
            picBitmap = Bitmap.createScaledBitmap(picBitmap, (int) (picBitmap.getWidth() * 0.8), (int) (picBitmap.getHeight() * 0.8), true);
        }
        return picBitmap;
    }

    /**
     * Removes any fragment tagged dialog and adds the transaction to the back stack, so Back
     * closes the new dialog before the screen. Uses the platform android.app fragment manager, not
     * the support one.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.

        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(ft, "dialog");



    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * Run flag for timerRunnable: the runnable reposts itself only while it is true.
     */
    boolean isRefresh = false;
    boolean isUpdated = false;
    /**
     * Built on the thread that constructs the activity, the main thread, so timerRunnable runs on
     * the UI thread and may touch views.
     */
    final Handler timerHandler = new Handler();
    /**
     * Every 10 seconds while isRefresh holds: redraws all rows once when
     * CrystalPosConstants.downloadImage is set, clearing that flag, and while isRefreshStock is
     * set checks isStockUpdated. When the stock columns are filled it reloads with an empty
     * search, shows the stock-updated dialog and stops checking.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {

                if (mDataAdapter != null) {
                    if (CrystalPosConstants.downloadImage) {
                        CrystalPosConstants.downloadImage = false;
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                if (isRefreshStock) {
                    isUpdated = isStockUpdated();
                    if (isUpdated) {
                        findProduct("");
                        dialogStockUpdated();
                        isRefreshStock = false;
                    }
                }

                timerHandler.postDelayed(this, 10000);
            }
        }
    };

    /**
     * Starts the timer only when it is not already running; the first tick comes 3 seconds later.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            isRefresh = true;

            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Clearing isRefresh and removing the callback together stop the chain: a tick that is already
     * running sees the flag and does not repost.
     */
    @Override
    public void onPause() {
        super.onPause();
            isRefresh = false;
            timerHandler.removeCallbacks(timerRunnable);

    }


    /**
     * Dialog for one item's barcode, code, name, price, quantity, unit and description. Confirming
     * writes the item through dbProduct and sends the entered values back through
     * mHandlerItemDetails. It relies on the outer static ctx for database and translation access.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        String strBarcodeForSearch;
        View v;
        /**
         * Default texts keyed by view-id name, rebuilt by setCvTextDefault on each
         * getTranslateFromDb call; static, so every dialog instance shares it.
         */
        static ContentValues cvTextItem;
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;
        EditText edtDes;


        /**
         * Unit text, filled from BD_UNIT and overwritten from the unit field on confirm; it is
         * passed as both unit arguments of the insert calls.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        boolean boolDialogOpen = false;


        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtCountDown, txtErrorMsg;



        /**
         * iStyle and iTheme are assigned without an instance, so they are static fields shared by
         * every dialog; only the Bundle is per instance, through setArguments.
         */
        static ItemDetailsDialog newInstance(int num, int theme, Bundle bundle) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = num;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);


            // Layout choice by CrystalPosConstants.intPageProduct: 5 gets the SCN layout, 1, 6, 8,
            // 10, 11, 12 and 15 the buy layout, 0 and 2 the POS layout, and every other value the
            // sale layout. The confirm handler picks the insert with its own, shorter list of
            // pages.
            if (CrystalPosConstants.intPageProduct == 5) {
                // SCN
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);

            } else if (CrystalPosConstants.intPageProduct == 1 || CrystalPosConstants.intPageProduct == 6 ||
                    CrystalPosConstants.intPageProduct == 8 || CrystalPosConstants.intPageProduct == 10
                    || CrystalPosConstants.intPageProduct == 11 || CrystalPosConstants.intPageProduct == 12 || CrystalPosConstants.intPageProduct == 15) { // Buy (B)
                v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            } else {
                if (CrystalPosConstants.intPageProduct == 0 || CrystalPosConstants.intPageProduct == 2) { // Sale (S)
                    v = inflater.inflate(R.layout.frag_dialog_itemdetail_pos, container, false);
                } else {
                    v = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
                }
            }



            boolDialogOpen = true;

            Bundle mArgs = getArguments();

            String sCode = "";
            String sPdName = "";
            String sPrice = "";
            String sQty = "";
            String sDescription = "";


            // Without arguments the fields start empty; sCode and sSelectUm keep their initial
            // empty values.
            if (mArgs == null) {
                strBarcodeForSearch = "";
                sPdName = "";
                sPrice = "";
                sQty = "";
                sDescription = "";


            } else {
                // A missing key gives null from getString, and setText shows null as an empty
                // field.
                strBarcodeForSearch = mArgs.getString(BD_BARCODE);
                sPdName = mArgs.getString(BD_PDNAME);
                sPrice = mArgs.getString(BD_PRICE);
                sQty = mArgs.getString(BD_QTY);
                sSelectUm = mArgs.getString(BD_UNIT);
                sCode = mArgs.getString(BD_CODE);
                sDescription = mArgs.getString(BD_DESCRIPTION);




            }

            getDialog().setTitle("Item details");

            // A touch outside does not close the dialog. The window wraps its content and is
            // centred horizontally.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty  = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);
            edtDes = (EditText) v.findViewById(R.id.editTextDes);

            // Get translation from db
            getTranslateFromDb(v);


            // Identity fields are read-only; price and quantity are enabled explicitly, and the
            // description field keeps its layout default.
            edtBarcode.setEnabled(false);
            edtCode.setEnabled(false);
            edtProdName.setEnabled(false);
            edtPrice.setEnabled(true);
            edtQty.setEnabled(true);
            edtUnit.setEnabled(false);

            // Gives the quantity field a Done key on the keyboard.
            edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);

            // GProduct
            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);


            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sPdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);
            edtDes.setText(sDescription);



            // TextWatcher_Code gets the barcode field and a limit argument of 14; the number
            // watchers get front and decimal digit counts from _Global for price and for quantity.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));

            edtPrice.addTextChangedListener(new
                    TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            edtQty.addTextChangedListener(new
                    TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));

            TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Barcode and name are trimmed; price, quantity, code and description are read
                    // as typed.
                    String sBarcodeLocal = edtBarcode.getText().toString().trim();

                    String sName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();
                    String sDescription = edtDes.getText().toString();

                    sSelectUm = edtUnit.getText().toString();

                    Number numberPrice = 0;

                    Number numberQty = 0;

                    // Parses with the device locale. Example: in an English locale 1,250.50 gives
                    // 1250.5 and 3 gives a Long. NumberFormat.parse reads a leading number and
                    // ignores trailing text, so 12abc gives 12, while an empty string throws. If
                    // price fails, quantity is not parsed and both stay 0; if only quantity fails,
                    // price keeps its parsed value.
                    try {
                        numberPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        numberQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Parsing the Number's string form turns a Long 3 into 3.0 and leaves a Double
                    // value as it is.
                    double dPrice = Double.parseDouble(numberPrice.toString());
                    double dQty = Double.parseDouble(numberQty.toString());

                    dbProduct dbHelper = new dbProduct(ctx);

                    // Pages 1, 6 and 15 insert through insertFromBuy, all others through
                    // insertFromSale; the unit text fills both unit arguments and the last
                    // argument is 0.0.
                    if (CrystalPosConstants.intPageProduct == 1 || CrystalPosConstants.intPageProduct == 6 || CrystalPosConstants.intPageProduct == 15) {
                        dbHelper.insertFromBuy(sBarcodeLocal, sCode, sSelectUm, sSelectUm, sName, dPrice, 0.0);
                    } else {
                        dbHelper.insertFromSale(sBarcodeLocal, sCode, sSelectUm, sSelectUm, sName, dPrice, 0.0);
                    }

                    dbHelper.close();


                    // The Bundle carries the raw field text, not the parsed numbers, so the
                    // receiver gets price and quantity exactly as typed.
                    Bundle b = new Bundle();
                    b.putString(BD_BARCODE, sBarcodeLocal);
                    b.putString(BD_CODE, sCode);
                    b.putString(BD_PDNAME, sName);
                    b.putString(BD_PRICE, sPrice);
                    b.putString(BD_QTY, sQty);
                    b.putString(BD_UNIT, sSelectUm);
                    b.putString(BD_DESCRIPTION, sDescription);

                    // Sent after the database write and before dismiss, so the handler runs with
                    // the item already stored.
                    Message message = new Message();
                    message.obj = b;
                    mHandlerItemDetails.sendMessage(message);


                    dismiss();
                }
            });

            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    // No marks the dialog closed and dismisses it; nothing is written.
                    boolDialogOpen = false;
                    dismiss();

                }
            });


            return v;

        }


        /**
         * Builds the fallback texts for the four label ids; page 5 uses a different price label
         * from the other pages.
         */
        private void setCvTextDefault() {
            cvTextItem = new ContentValues();

            if (CrystalPosConstants.intPageProduct == 5) {

                // SCN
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
         * Applies translated labels to the dialog view. It reads rows for this dialog's activity
         * name in the user's language from dbUserProfile; with no rows, or fewer than 4, it
         * generates the texts, queries again and applies what it then finds. The defaults from
         * cvTextItem are passed to genView with each row, so setCvTextDefault must run first.
         */
        private void getTranslateFromDb(View v) {
            setCvTextDefault();

            dbUserProfile _dbUserProfile = new dbUserProfile(ctx);
            String strLang = _dbUserProfile.getMyLanguage();

            String strActivityName;

            if (CrystalPosConstants.intPageProduct == 5) {
                // SCN
                strActivityName = "PRODUCT_ITEM_DIALOG_SCN";
            } else {
                strActivityName = "PRODUCT_ITEM_DIALOG";
            }

            dbTranslate _dbTranslate = new dbTranslate(ctx);
            Cursor cur = _dbTranslate.getAllItemFromActivity(strActivityName, strLang);
            if (cur != null) {
                cur.moveToFirst();
                int iRowcount = cur.getCount();

                if (iRowcount > 0) {
                    // Too few translated rows: regenerate the texts and read them again
                    if (iRowcount < 4) {
                        if (CrystalPosConstants.intPageProduct == 5) {
                            _dbTranslate.genTextForSCNItemDialog(null);
                            _dbTranslate.genEmptyTextSCNItemDialog(strLang);

                        } else {
                            _dbTranslate.genTextForItemDialog(null);
                            _dbTranslate.genEmptyTextItemDialog(strLang);
                        }

                        cur.close();
                        cur = _dbTranslate.getAllItemFromActivity(strActivityName, strLang);
                        cur.moveToFirst();
                        iRowcount = cur.getCount();
                    }

                    for (int i = 0; i < iRowcount; i++) {
                        String strResID = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String strItemText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String strItemType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 for a name with no matching id, so rows naming
                        // views absent from this layout are skipped.
                        int resID = getResources().getIdentifier(strResID , "id", ctx.getPackageName());

                        if (resID > 0) {
                            _dbTranslate.genView(ctx, v, resID, strItemText, strItemType, strResID, strLang, strActivityName, cvTextItem.getAsString(strResID));
                        }

                        // Go to next
                        cur.moveToNext();
                    }
                } else {

                    if (CrystalPosConstants.intPageProduct == 5) {

                        // SCN
                        _dbTranslate.genTextForSCNItemDialog(null);
                        _dbTranslate.genEmptyTextSCNItemDialog(strLang);

                    } else {

                        // SALE
                        _dbTranslate.genTextForItemDialog(null);
                        _dbTranslate.genEmptyTextItemDialog(strLang);
                    }



                    cur.close();
                    cur = _dbTranslate.getAllItemFromActivity(strActivityName, strLang);
                    if (cur != null) {
                        cur.moveToFirst();

                        iRowcount = cur.getCount();

                        for (int i = 0; i < iRowcount; i++) {
                            String strResID = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                            String strItemText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                            String strItemType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                            int resID = getResources().getIdentifier(strResID , "id", ctx.getPackageName());

                            if (resID > 0) {
                                _dbTranslate.genView(ctx, v, resID, strItemText, strItemType, strResID, strLang, strActivityName, cvTextItem.getAsString(strResID));
                            }

                            // Go to next
                            cur.moveToNext();

                        }

                    }
                }


                cur.close();

            }
            _dbTranslate.close();

        }


        /**
         * Looks the four views up again from v, then empties name, price, quantity and unit;
         * barcode, code and description keep their text. v must already have been inflated by
         * onCreateView.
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
     * Inner, non-static adapter, so it reads the activity's intent, mRecyclerView and stream
     * directly. Each instance is tied to one row layout, and items is the list object passed in,
     * so adding to items changes what the adapter shows once it is notified. The adapter itself is
     * the click listener of every row view.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {
        public ArrayList<modelProductXSact> items;
        private int itemLayout;

        DataProductAdapter(ArrayList<modelProductXSact> data, int itemLayout){
            this.items = data;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View lv = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            lv.setOnClickListener(this);
            return new ViewHolder(lv);
        }

        /**
         * Clears this adapter's rows, then GetDataFromLocalStorage builds a new adapter through
         * findProductType, so the cleared one is no longer shown.
         */
        void refreshAllProduct(){
            items.clear();
            GetDataFromLocalStorage();

        }

        /**
         * Returns the tapped row to the caller: the row's database _id, as a string, is put into
         * the intent that started this activity, and that same intent becomes the RESULT_OK
         * result, so the caller also gets its own original extras back.
         */
        @Override
        public void onClick(View v) {
            // find the selected view position
            int itemPosition = mRecyclerView.getChildLayoutPosition(v);


            items.get(itemPosition).getBarcode();

            final String s_id = String.valueOf(items.get(itemPosition).getiRowID());

            getIntent().putExtra("_id", s_id);
            setResult(RESULT_OK, getIntent());

            finish();
        }

        /**
         * Fills one row: name, group, price, optional unit and barcode, then the image and the
         * resend icon. Views that a row layout lacks are null, so the optional ones are checked
         * before use.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            final modelProductXSact currsact = items.get(i);
            viewHolder.name.setText(currsact.getProductName());

            viewHolder.textGroupName.setText(currsact.getsGroup());

            viewHolder.price.setText(currsact.getPrice());



            if (viewHolder.txtUnit != null) {
                viewHolder.txtUnit.setText(currsact.getsUnit());
            }

            if (getIntent().getStringExtra("ListProduct") != null) {
                viewHolder.barcode.setText(currsact.getBarcode());
            }

            if (viewHolder.barcode != null) {
                viewHolder.barcode.setText(currsact.getBarcode());
            }



            boolean boolShowDownload = false;


            // Main Image
            byte[] data = currsact.getImage();
            String strGID = currsact.getStrGID();

            // Image source order: bytes already on the item, then a Base64 string cached in
            // dbImage under the item's GID, then the cloud placeholder bytes from stream when the
            // GID is non-empty. With no GID, or a Base64 decode failure, data stays null and the
            // default picture is shown.
            if (data == null) {
                String strImageBase64 = null;
                if (strGID != null) {
                    // Check db
                    dbImage _db = new dbImage(getApplicationContext());
                    strImageBase64 = _db.getImage(strGID);
                    _db.close();
                }

                if (strImageBase64 != null) {
                    boolShowDownload = false;

                    try {
                        data = Base64.decode(strImageBase64, Base64.DEFAULT);

                        if (viewHolder.progressBar != null ) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }


                    } catch (Exception e){
                        data = null;
                    }
                } else if (strGID != null && !strGID.isEmpty()) {
                    // Placeholder case: a GID exists but nothing is cached yet, so the resized
                    // cloud picture from onCreate is shown and the row may get a progress
                    // indicator.
                    boolShowDownload = true;
                    data = stream.toByteArray();
                }
            }

            // The progress bar shows only for placeholder rows whose GID has a pending entry in
            // dbImageRequest, that is checlImage above 0.
            if (boolShowDownload) {
                if (viewHolder.progressBar != null) {
                    dbImageRequest _dbLImageRequest = new dbImageRequest(ctx);
                    if (_dbLImageRequest.checlImage(currsact.getStrGID()) > 0) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                }
            }


            // A recycled view still holds the DecodeTask of its previous item in the imageView4
            // tag; it is cancelled before a new task starts so the picture shown belongs to the
            // item now bound.
            DecodeTask oldTask = (DecodeTask) viewHolder.image.getTag(R.id.imageView4);
            if (oldTask != null) {
                oldTask.cancel(true);
            }

            if (data == null) {
                if (viewHolder.progressBar != null) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }

                viewHolder.image.setImageResource(R.drawable.change_picture);

            } else {
                // The new task goes into the same tag so the next bind of this view can cancel it.
                DecodeTask mDecodeTask = new DecodeTask(ctx, viewHolder.image, data);
                mDecodeTask.execute();
                viewHolder.image.setTag(R.id.imageView4, mDecodeTask);


            }

            // The cart area is hidden on every bind when the layout has one, whatever the
            // ViewHolder set.
            if (viewHolder.rlCart != null) {
                viewHolder.rlCart.setVisibility(View.GONE);
            }

            // The resend icon starts hidden and appears only when the upload time is more than 30
            // seconds before _Global.CurrentDbDate and the send status is 40 or 30. Example:
            // uploaded 10:00:00 and now 10:00:45 gives a cut-off of 10:00:15, so the icon can
            // show; an upload at 10:00:20 would not.
            if (viewHolder.imgResend != null) {
                viewHolder.imgResend.setVisibility(View.GONE);
                final int iRowID = currsact.getiRowID();
                final String sNeedConfirmSending = currsact.getStrNeedConf();

                String sTimeUpload = currsact.getsTimeUpload();

                if (sTimeUpload != null ) {
                    String strCurTime = _Global.CurrentDbDate(0, 0, 0);
                    // Both times must match yyyy-MM-dd'T'HH:mm:ss.SSSZ, including a numeric zone
                    // offset; otherwise the ParseException skips the check and the icon stays
                    // hidden.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                    try {
                        Date dateUpload = sdf.parse(sTimeUpload);
                        Date end_date = sdf.parse(strCurTime);

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(end_date);
                        calendar.add(Calendar.SECOND, - 30);
                        Date before30 = calendar.getTime();

                        long start_millis = dateUpload.getTime();
                        long millis1 = before30.getTime();


                        if (start_millis < millis1) {
                            // Waiting for result more than 30 sec

                            if (currsact.getStrSendStatus().equalsIgnoreCase("40") || currsact.getStrSendStatus().equalsIgnoreCase("30")) {
                                viewHolder.imgResend.setVisibility(View.VISIBLE);
                                // Tapping marks the row with status 30 through
                                // MyServiceMarkStatus2, sets _Global.boolHasNewDataToBePost and
                                // hides the icon; the list itself is not reloaded.
                                viewHolder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbProduct _db = new dbProduct(getApplicationContext());
                                        _db.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        _db.close();
                                        _Global.boolHasNewDataToBePost = true;
                                        v.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                viewHolder.imgResend.setVisibility(View.GONE);
                            }

                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


            }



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
         * Sets the bounce animation from R.anim.bounce_interpolator on a row's view;
         * onBindViewHolder does not call it.
         */
        public void animate(RecyclerView.ViewHolder viewHolder) {
            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }

        /**
         * Looks each view up once per holder; ids missing from the chosen layout stay null.
         * progressBar is looked up only outside picker mode, so in picker mode it is null and the
         * bind code skips it.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView price;
            public ImageView image;
            public TextView count;
            public ImageView imageDel;

            public LinearLayout rlProdDetail;
            public ImageView imageRefresh;
            public ProgressBar progressBar;
            public TextView barcode;
            public Button btbom;

            public TextView textGroupName;
            public TextView txtDownload;
            public ImageView imgResend;
            public TextView txtUnit;

            public LinearLayout rlCart;
            public ImageView imagecart;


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
                DecodeTask tmp = (DecodeTask) image.getTag(R.id.imageProduct);
                txtDownload = (TextView) itemView.findViewById(R.id.txtDownload);


                imgResend = (ImageView) itemView.findViewById(R.id.imgResend);

                // rlCart is used here without a null check, so every row layout this adapter
                // inflates must contain R.id.rlCart.
                if (getIntent().getStringExtra("SelectProduct") != null) {
                    rlCart.setVisibility(View.VISIBLE);
                } else {
                    rlCart.setVisibility(View.INVISIBLE);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressWebConnect);
                }



                barcode = (TextView) itemView.findViewById(R.id.barcode);
                btbom = (Button) itemView.findViewById(R.id.btBom);

                textGroupName = (TextView) itemView.findViewById(R.id.textGroupName);

                if (tmp != null) {
                    tmp.cancel(true);
                }

                txtUnit = (TextView) itemView.findViewById(R.id.txtUnit);

            }
        }
    }

    /**
     * Every animate call returns false, meaning nothing was scheduled, and isRunning returns
     * false, so RecyclerView applies adds, removes and changes with no delay and has no pending
     * work to run.
     */
    private class MyItemAnimator extends RecyclerView.ItemAnimator {
        @Override
        public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, @Nullable ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preLayoutInfo, @Nullable ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
            return false;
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

        @Override
        public void runPendingAnimations() {

        }
    }

    /**
     * Sets the search field's input filter and a watcher that reruns findProductType with the
     * trimmed text after every change. iCountItem is reset to 0 and the search then sets it to 1,
     * which re-enables paging.
     */
    public void genAutoCompleteGroupType() {
        final EditText editText = (EditText) findViewById(R.id.btSearch);


        // An insertion is dropped whole if any character is neither a letter, a digit nor a space
        // and has a code of 128 or less or 10000 or more; characters from 129 to 9999 pass even
        // when they are symbols. Example: typing - or pasting ab-c is dropped entirely. A space
        // typed or pasted into an empty field drops that whole insertion, so the text cannot begin
        // with a space.
        InputFilter inFt = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence cs = source;
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) &&
                            (source.charAt(i) <= 128 || source.charAt(i) >= 10000) &&
                            (source.charAt(i) != ' ')) {

                        cs = source.subSequence(start, start);

                    }
                    else if (source.charAt(i) == ' ') {

                        if ((dest.toString() + " ").lastIndexOf(" ") == 0) {
                            cs = "";
                        }
                    }
                }
                return cs;

            }
        };
        // setFilters replaces any filters set earlier, such as a maxLength from the layout.
        editText.setFilters(new InputFilter[]{inFt});

        editText.addTextChangedListener(new TextWatcher() {

            // Runs after every edit, setText calls included, so programmatic changes also trigger
            // a full reload.
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String input = s.toString().trim();
                    iCountItem = 0;
                    findProductType(input);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

    }

    /**
     * Same filter as genAutoCompleteGroupType, but text changes rerun findProduct, which searches
     * without the product/service filter.
     */
    public void genAutoCompleteGroup() {
        final EditText editText = (EditText) findViewById(R.id.btSearch);


        InputFilter inFt = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence cs = source;
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) &&
                            (source.charAt(i) <= 128 || source.charAt(i) >= 10000) &&
                            (source.charAt(i) != ' ')) {

                        cs = source.subSequence(start, start);

                    }
                    else if (source.charAt(i) == ' ') {

                        if ((dest.toString() + " ").lastIndexOf(" ") == 0) {
                            cs = "";
                        }
                    }
                }
                return cs;

            }
        };
        editText.setFilters(new InputFilter[]{inFt});

        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String input = s.toString().trim();
                    iCountItem = 0;
                    findProduct(input);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

    }

    /**
     * Removes focus from the search field and hides the keyboard; called before leaving the
     * screen.
     */
    public void ClearFocus(){
        EditText etSearch = (EditText) findViewById(R.id.btSearch);
        etSearch.clearFocus();

        hideSoftKeyboard();
    }

    /**
     * Needs a focused view for its window token; with nothing focused the keyboard is left as it
     * is.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the adapter for the current mode and loads the first page of key. In master mode
     * the five-argument getProductItem also filters by isProd; in picker mode it does not. Resets
     * intStartOffset to 0 and iCountItem to 1, so the next downward drag loads page 1 from row 10.
     */
    private void findProductType(String key) {
        mXSactHeadList = new ArrayList<>();

        boolean isMaster = true;

        if (getIntent().getStringExtra("SelectProduct") != null) {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup rdGroupProd = (RadioGroup) findViewById(R.id.rdGroupProd);
            rdGroupProd.setVisibility(View.GONE);
            rlHashTag.setVisibility(View.GONE);
            isMaster = false;
            if (getIntent().getStringExtra("ListProduct") != null) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(lm);
            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

                    StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(lm);

                } else {

                    StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(lm);

                }

            }
        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(lm);
        }


        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);



        // Row offset is intStartOffset * intLimit, here 0 * 10 = 0.
        this.intStartOffset = 0;

        dbProduct dbHelper = new dbProduct(this);

        iCountItem = 1;

        Cursor c;
        // Get all product
        if (isMaster) {
            c = dbHelper.getProductItem(key, isSale, String.valueOf(intStartOffset*intLimit), String.valueOf(intLimit), isProd);
        } else {
            c = dbHelper.getProductItem(key, isSale, String.valueOf(intStartOffset*intLimit), String.valueOf(intLimit));
        }


        if (c != null) {
            iHeadRowCount = c.getCount();
            c.moveToFirst();
        }


        // No rows leaves the new adapter empty, so the list shows nothing.
        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
            if (c != null) c.close();
        } else if (c!= null){
            StringBuilder xSumTaka  = new StringBuilder();
            double dAmt = 0.0;



            String strUnit = "";


            final CsgProviderHelper _CPHelper = new CsgProviderHelper();
            for (int i=0; i<iHeadRowCount; i++) {
                // Buy mode (isSale 2) shows cost price and purchase unit; every other mode shows
                // the selling price and sold unit.
                if (isSale == 2) {
                    // B
                    strUnit = c.getString(c.getColumnIndex("s_gprod_umpurch"));


                    dAmt = c.getDouble(c.getColumnIndex("s_gprod_cost_price"));

                } else {
                    // S
                    strUnit = c.getString(c.getColumnIndex("s_gprod_umsold"));

                    dAmt = c.getDouble(c.getColumnIndex("s_gprod_price"));
                }

                String pr_barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                String pr_name = c.getString(c.getColumnIndex("s_gprod_name"));

                xSumTaka = new StringBuilder(CsgProviderHelper.Format(1, dAmt));
                String strMainImageGID = c.getString(c.getColumnIndex("s_main_image"));

                // Rows without a barcode are skipped; the cursor still advances so the loop covers
                // each row.
                if (pr_barcode == null){
                    c.moveToNext();
                    continue;
                }

                modelProductXSact item = new modelProductXSact();
                item.setBarcode(pr_barcode);
                item.setProductName(pr_name);
                item.setPrice(xSumTaka.toString());
                item.setImage(null);

                item.setStrGID(strMainImageGID);
                item.setStrCode(c.getString(c.getColumnIndex("s_gprod_code")));
                item.setsProdType(c.getString(c.getColumnIndex("s_gprod_type")));

                String sGroup = c.getString(c.getColumnIndex("s_gprod_group_hashtag"));
                int iRowID =  c.getInt(c.getColumnIndex("_id"));
                item.setiRowID(iRowID);

                String sDescription = c.getString(c.getColumnIndex("s_objective"));
                String sMoreDesc = c.getString(c.getColumnIndex("s_more_desc1"));

                item.setsGroup(sGroup);
                item.setsObjective(sDescription);
                item.setsDescription(sMoreDesc);
                item.setsUnit(strUnit);

                mDataAdapter.items.add(item);

                c.moveToNext();

            }

            mDataAdapter.notifyDataSetChanged();

        }

        if (c != null) c.close();

    }

    /**
     * Fresh search used by hashtag and picker screens: it queries without the isProd filter and,
     * in picker list mode, takes the hashtag row layout when the HashTag extra is present.
     * Rebuilds the adapter and loads the first 10 matching rows.
     */
    private void findProduct(String key) {
        this.intStartOffset = 0;
        mXSactHeadList = new ArrayList<>();

        if (getIntent().getStringExtra("SelectProduct") != null) {

            if (getIntent().getStringExtra("ListProduct") != null) {

                if (getIntent().getStringExtra("HashTag") != null) {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag);
                } else {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                }



                StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(lm);
            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

                    StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(lm);

                } else {

                    StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(lm);

                }

            }
        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            StaggeredGridLayoutManager lm  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(lm);
        }


        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);


        dbProduct dbHelper = new dbProduct(this);

        // Marks a fresh search so findProduct(String, boolean) may page again.
        iCountItem = 1;


        // Offset 0 * 10 = 0 and limit 10, so only the first page is read here.
        Cursor c = dbHelper.getProductItem(key, isSale, String.valueOf(intStartOffset*intLimit), String.valueOf(intLimit));
        if (c != null) {
            iHeadRowCount = c.getCount();
            c.moveToFirst();
        }


        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
            if (c != null) c.close();
        } else if (c!= null){
            StringBuilder xSumTaka  = new StringBuilder();
            double dAmt = 0.0;



            String strUnit = "";


            final CsgProviderHelper _CPHelper = new CsgProviderHelper();
            for (int i=0; i<iHeadRowCount; i++) {
                if (isSale == 2) {
                    // B
                    strUnit = c.getString(c.getColumnIndex("s_gprod_umpurch"));


                    dAmt = c.getDouble(c.getColumnIndex("s_gprod_cost_price"));

                } else {
                    // S
                    strUnit = c.getString(c.getColumnIndex("s_gprod_umsold"));

                    dAmt = c.getDouble(c.getColumnIndex("s_gprod_price"));
                }

                String pr_barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                String pr_name = c.getString(c.getColumnIndex("s_gprod_name"));



                xSumTaka = new StringBuilder(CsgProviderHelper.Format(1, dAmt));
                String strMainImageGID = c.getString(c.getColumnIndex("s_main_image"));

                if (pr_barcode == null){
                    c.moveToNext();
                    continue;
                }

                modelProductXSact item = new modelProductXSact();
                item.setBarcode(pr_barcode);
                item.setProductName(pr_name);
                item.setPrice(xSumTaka.toString());
                item.setImage(null);

                item.setStrGID(strMainImageGID);
                item.setStrCode(c.getString(c.getColumnIndex("s_gprod_code")));
                item.setsProdType(c.getString(c.getColumnIndex("s_gprod_type")));

                String sGroup = c.getString(c.getColumnIndex("s_gprod_group_hashtag"));
                int iRowID =  c.getInt(c.getColumnIndex("_id"));
                item.setiRowID(iRowID);

                String sDescription = c.getString(c.getColumnIndex("s_objective"));
                String sMoreDesc = c.getString(c.getColumnIndex("s_more_desc1"));

                item.setsGroup(sGroup);
                item.setsObjective(sDescription);
                item.setsDescription(sMoreDesc);
                item.setsUnit(strUnit);

                mDataAdapter.items.add(item);

                c.moveToNext();

            }

            mDataAdapter.notifyDataSetChanged();

        }

        if (c != null) c.close();

    }



    /**
     * Appends the next page for key to the current adapter. intStartOffset rises before the
     * iCountItem check, so after a fresh search the first call reads rows 10 to 19 and the next 20
     * to 29. A page with no rows sets iCountItem to -1, and later calls return without querying.
     */
    private void findProduct(String key, boolean bo) {
        this.intStartOffset++;

        if (iCountItem == -1) return;


        dbProduct dbHelper = new dbProduct(this);

        Cursor c;
        // Uses the isProd filter only in plain master mode, with neither SelectProduct nor
        // HashTag, which matches the query that loaded the first page.
        if (getIntent().getStringExtra("SelectProduct") == null && getIntent().getStringExtra("HashTag") == null)
            c = dbHelper.getProductItem(key, isSale, String.valueOf(intStartOffset*intLimit), String.valueOf(intLimit), isProd);
        else
            c = dbHelper.getProductItem(key, isSale, String.valueOf(intStartOffset*intLimit), String.valueOf(intLimit));

        if (c != null) {
            iHeadRowCount = c.getCount();
            c.moveToFirst();
        }

        if (iHeadRowCount == 0) {
            iCountItem = -1;
            boolGetDataFromCloud = true;
            if (c != null) c.close();
        } else if (c!= null){

            StringBuilder xSumTaka  = new StringBuilder();
            double dAmt = 0.0;


            final CsgProviderHelper _CPHelper = new CsgProviderHelper();
            for (int i=0; i<iHeadRowCount; i++) {

                // The unit is not read on this path, so appended rows have no unit text, unlike
                // rows from the first page.
                if (isSale == 2) {

                    dAmt = c.getDouble(c.getColumnIndex("s_gprod_cost_price"));

                } else {

                    dAmt = c.getDouble(c.getColumnIndex("s_gprod_price"));
                }

                String pr_barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                String pr_name = c.getString(c.getColumnIndex("s_gprod_name"));



                xSumTaka = new StringBuilder(CsgProviderHelper.Format(1, dAmt));
                String strMainImageGID = c.getString(c.getColumnIndex("s_main_image"));

                if (pr_barcode == null){
                    c.moveToNext();
                    continue;
                }

                modelProductXSact item = new modelProductXSact();
                item.setBarcode(pr_barcode);
                item.setProductName(pr_name);
                item.setPrice(xSumTaka.toString());
                item.setImage(null);
                item.setDownload(false);

                item.setStrGID(strMainImageGID);

                item.setStrCode(c.getString(c.getColumnIndex("s_gprod_code")));
                item.setsProdType(c.getString(c.getColumnIndex("s_gprod_type")));

                // Mark
                String strSendStatus = c.getString(c.getColumnIndex("send_status"));
                String sNeedConfirmSending = c.getString(c.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));

                item.setiRowID(c.getInt(c.getColumnIndex("_id")));
                item.setStrNeedConf(sNeedConfirmSending);
                item.setStrSendStatus(strSendStatus);
                item.setsTimeUpload(sTimeUpload);

                item.setsGroup(c.getString(c.getColumnIndex("s_gprod_group_hashtag")));


                item.setsObjective(c.getString(c.getColumnIndex("s_objective")));
                item.setsDescription(c.getString(c.getColumnIndex("s_more_desc1")));


                mDataAdapter.items.add(item);

                c.moveToNext();

            }

            mDataAdapter.notifyDataSetChanged();

        }

        if (c != null) c.close();

    }


    /**
     * Returns the shop code from the first row of dbConfigShop, or an empty string when there are
     * no rows or the column is null.
     */
    private String getShopCode() {
        String strShop = "";

        dbConfigShop _db = new dbConfigShop(ctx);
        Cursor c = _db.getAllItem();
        int iRowcount = 0;

        if (c != null) {
            iRowcount = c.getCount();
            c.moveToFirst();
        }

        if (iRowcount > 0) {
            strShop = c.getString(c.getColumnIndex("s_shop_item_shop_code"));
        }
        c.close();

        if (strShop == null) strShop = "";

        return strShop;
    }

    /**
     * Builds a JSON array with one s_gprod_code object per local product, using an empty string
     * for a null code; requestStockOnHand copies these codes under s_prod_code.
     */
    private JSONArray getProdCodeFromLocal() {


        JSONArray ja = new JSONArray();

        // Get all prod
        dbProduct _dbProduct = new dbProduct(ctx);

        Cursor c = _dbProduct.getProductItem();

        int iRowcount = 0;

        if (c != null) {
            iRowcount = c.getCount();
            c.moveToFirst();
        }


        if (iRowcount > 0) {
            for (int i=0; i<iRowcount; i++) {
                String strProdCode = c.getString(c.getColumnIndex("s_gprod_code"));
                if (strProdCode == null) strProdCode = "";

                JSONObject json = new JSONObject();
                try {
                    json.put("s_gprod_code", strProdCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ja.put(json);

                c.moveToNext();
            }
        }

        c.close();


        return ja;
    }

    /**
     * True only when the first stock row has non-empty org, shop and account updated columns; null
     * columns count as empty, and an empty table gives false.
     */
    private boolean isStockUpdated() {
        boolean ok = false;

        dbStockOnHandBalance _dbStockOnHandBalance = new dbStockOnHandBalance(ctx);
        Cursor c = _dbStockOnHandBalance.getItemStockOnHand();
        int iRowCount = 0;
        if (c != null) {
            iRowCount = c.getCount();
            c.moveToFirst();
        }

        String strOrg_updated = "", strShop_updated = "", strEmail_updated = "";

        if (iRowCount > 0) {
            strOrg_updated = c.getString(c.getColumnIndex("s_stock_on_hand_org_updated"));
            strShop_updated = c.getString(c.getColumnIndex("s_stock_on_hand_shop_updated"));
            strEmail_updated = c.getString(c.getColumnIndex("s_stock_on_hand_cuacc_updated"));

            if (strOrg_updated == null) strOrg_updated = "";
            if (strShop_updated == null) strShop_updated = "";
            if (strEmail_updated == null) strEmail_updated = "";


        }

        if (!strOrg_updated.isEmpty() && !strShop_updated.isEmpty() && !strEmail_updated.isEmpty()) {
            ok = true;
        }

        c.close();

        return ok;

    }

    /**
     * Built with the static ctx, so the dialog appears on the activity that ctx points to; its
     * single button only dismisses it.
     */
    private void dialogStockUpdated() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage("สต็อกสินค้าอัพเดตแล้ว");
        builder.setPositiveButton("ตกลง",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.show();
    }

    /**
     * Has the single View parameter a layout onClick attribute uses; it only shows a short toast
     * and changes no state.
     */
    public void onClickQtyStatus(View v) {


        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();

    }

    /**
     * True while the stock poll should continue; Cancel, an error or a result clears it, and the
     * next poll run returns at once.
     */
    boolean reqLiteCallStockonhand = false;
    /**
     * Queues a stock-on-hand request with dbRequest, then polls the external provider once per
     * second until data comes back, the call fails, the user cancels, or _Global.intGCM_Timeout
     * seconds pass. A progress dialog shows the countdown meanwhile. Saved stock data sets
     * isRefreshStock, which the timer uses to reload the list.
     */
    private void requestStockOnHand(JSONArray jaProd, final String strShop) {
        // Create a progressdialog
        mProgressDialog = new ProgressDialog(ProductMetroForResultActivity.this);
        // Set progressdialog title
        mProgressDialog.setTitle("Request Stock");
        // Set progressdialog message
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // Back and outside touches cannot close it; only the Cancel button or the poll does.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reqLiteCallStockonhand = false; // set exit condition to false
                        mProgressDialog.dismiss();
                    }
                });
        // Show progressdialog
        mProgressDialog.show();

        reqLiteCallStockonhand = true;

        final String strQuest = _Global.getGID("request");
        ContentValues cv = new ContentValues();


        cv.put("s_function", "s_get_stock_on_hand");
        cv.put("s_shop", strShop);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        // Each code is re-keyed from s_gprod_code to s_prod_code; an entry that throws is skipped
        // and the rest still go.
        JSONArray jaTmp = new JSONArray();
        JSONObject json = new JSONObject();
        for (int i=0; i<jaProd.length(); i++) {
            // Get object
            json = new JSONObject();
            try {
                json.put("s_prod_code", jaProd.getJSONObject(i).getString("s_gprod_code"));
                jaTmp.put(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        cv.put("s_prod_code", jaTmp.toString());

        // The pending-request delete runs before ReqData, so the new request is stored after it
        // rather than removed by it.
        dbRequest _db = new dbRequest(ctx);

        // Delete pending task
        _db.deleteByFunction("s_get_stock_on_hand");

        Bundle b = _db.ReqData(strQuest, cv);
        _db.close();


        // sResult 0 from ReqData starts polling; any other value closes the dialog at once.
        if (b.getInt("sResult") == 0) {

            final long lStartTime = System.currentTimeMillis();

            final Handler gPHandler = new Handler(Looper.getMainLooper());
            // The first poll runs when the main looper reaches it; each later one is posted 1
            // second after the previous run.
            gPHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (!reqLiteCallStockonhand) return;

                    String strSIGN = CsgProviderHelper.getSecureKey();
                    Bundle b = new Bundle();

                    b.putString("s_quest_num", strQuest);
                    b.putString("s_cuacc", _Global.getUserEmail());
                    b.putString("s_orgcode", _Global.getOrgCode());

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

                    Bundle bData;
                    try {
                        bData = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", strSIGN, b);
                    } catch (Exception e) {
                        bData = null;
                    }
                    // A null result, including one produced by a caught exception, ends the poll.
                    if (bData == null) {
                        mProgressDialog.dismiss();
                        reqLiteCallStockonhand = false;

                    } else {
                        int iResult = bData.getInt("iResult");
                        // iResult 0 means data came back: a missing or [] list ends the poll
                        // without saving. Otherwise the _plain_app_upload_field object of the
                        // first entry is saved through dbStockOnHandBalance and isRefreshStock is
                        // set; a JSON error skips the save, but the poll still ends.
                        if (iResult == 0){
                            // Download progress

                            // Process Message
                            String strJAListData = bData.getString("ja_list_data");
                            if (strJAListData == null) {

                                reqLiteCallStockonhand = false;

                                mProgressDialog.dismiss();
                                return;
                            }

                            if (strJAListData.equalsIgnoreCase("[]")) {

                                reqLiteCallStockonhand = false;

                                mProgressDialog.dismiss();
                                return;
                            }

                            JSONArray ja = null;
                            try {
                                ja = new JSONArray(strJAListData);
                                JSONObject json = ja.getJSONObject(0);

                                if (ja.length() > 0) {

                                    JSONObject jsonFrOtherDb = (JSONObject) json.get("_plain_app_upload_field");

                                    Bundle bStock = new Bundle();
                                    bStock.putString("_plain_app_upload_field", jsonFrOtherDb.toString());

                                    dbStockOnHandBalance db = new dbStockOnHandBalance(ctx);
                                    db.MyServiceSaveToDb(bStock);

                                    isRefreshStock = true;


                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                            mProgressDialog.dismiss();

                            reqLiteCallStockonhand = false;



                        } else {
                            // Any non-zero iResult sets these two _Global flags and keeps waiting
                            // until the timeout.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;


                            if (iResult != -3) {
                                String sResult = bData.getString("sResult");

                                if (sResult != null) {
                                    sResult.replace("-1", "").replace("lost pw call fail", "").equalsIgnoreCase("Waiting");
                                }
                            }

                            // The countdown uses whole seconds: with a 30-second timeout and
                            // 12,400 ms elapsed it shows 30 - 12 = 18. The message text depends on
                            // whether dbRequest reports the request as confirmed.
                            if ((System.currentTimeMillis() - lStartTime) < 1000 * _Global.intGCM_Timeout) {

                                int iTimes = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTime)/1000);

                                dbRequest _db = new dbRequest(ctx);

                                String strMsg;
                                if (_db.getDataConfirm(strQuest)) {
                                    strMsg = "ร้องขอแล้ว กรุณารอสักครู่";
                                } else {
                                    strMsg = "กำลังร้องขอ กรุณารอสักครู่...";
                                }

                                mProgressDialog.setMessage(strMsg + String.valueOf(iTimes));

                                gPHandler.postDelayed(this, 1000);

                            } else {



                                // No answer within the timeout, so give up
                                mProgressDialog.dismiss();
                                reqLiteCallStockonhand = false;
                            }
                        }



                    }


                }
            });

        } else {
            // ReqData did not return 0, so nothing was queued and no poll runs.
            mProgressDialog.dismiss();
            reqLiteCallStockonhand = false;
        }


    }



}
