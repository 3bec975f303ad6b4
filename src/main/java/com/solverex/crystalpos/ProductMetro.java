/*
 * Lists products and services from the local dbProduct table and, when the intent has a
 * SelectProduct extra, adds tapped items to the temporary table picked by
 * CrystalPosConstants.intPageProduct; otherwise a tap opens the product or service editor.
 * onResume installs a search watcher and loads a page of intLimit rows. Text changes rebuild
 * mDataAdapter through findProductType or findProduct, and scrolling down appends further pages.
 * The statics ctx, mDataAdapter and mHandlerItemDetails are shared with ItemDetailsDialog, which
 * sends an edited price and quantity back through the handler. Cloud requests are queued through
 * dbRequest and followed by main-looper polling, and timerRunnable runs only between onStart and
 * onPause.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.util.Base64;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class ProductMetro extends AppCompatActivity
{
    /**
     * Set to true by every local query in this class that comes back with no rows; none of the
     * loaders sets it back to false.
     */
    boolean boolGetDataFromCloud = false;


    /**
     * Static so the adapter, the static ItemDetailsDialog and the polling runnables can all reach
     * a Context. onCreate sets it to the current activity, so it refers to the most recently
     * created ProductMetro, and every toast, dialog and database helper built on it belongs to
     * that instance.
     */
    static Context ctx;
    private static int firstVisibleInListview;
    /**
     * Created anew each time a row's detail area is tapped in picker mode, just before
     * ItemDetailsDialog is shown; the dialog's Yes button sends its Bundle here. Because the field
     * is static, only the handler of the last tapped row receives a result, so that tap must come
     * before the confirm.
     */
    static Handler mHandlerItemDetails;
    ImageView addprod;
    /**
     * Raised while a load copies cursor rows into the adapter and lowered afterwards;
     * GetDataFromLocalStorage(int) and the sale-side branch of the hashtag loader set it around
     * their queries.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Bundle keys for the item-detail exchange. They hold the same strings as the literals that
     * the row tap puts into the Bundle and that ItemDetailsDialog reads, so renaming a key means
     * changing those literals as well.
     */
    static final String BD_CODE = "code";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_DESCRIPTION = "description";
    static final String BD_BARCODE = "barcode";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    /**
     * Replaced wholesale by every loader and layout switch. Its items list is the same object as
     * mXSactHeadList at the moment it was built, and loaders append rows to it directly before
     * calling notifyDataSetChanged. It is static so the scroll, timer and dialog paths all reach
     * whichever adapter is current.
     */
    public static DataProductAdapter mDataAdapter;
    /**
     * Row count of the last cursor read by any loader. A loader whose query returns null leaves
     * the previous count in place, so its zero test then reflects the earlier load rather than the
     * new one.
     */
    int iHeadRowCount = 0;
    /**
     * Backing list handed to each new adapter. Every loader creates a fresh list first, so the
     * rows of the previous search leave with the old adapter.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;
    /**
     * Receives the JPEG bytes of the scaled cloud_downloading drawable once in onCreate.
     * onBindViewHolder passes these bytes to DecodeTask as a placeholder while the real product
     * image is being requested.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /**
     * Type filter set by the radio buttons: isProd with isAll lists everything, isProd alone lists
     * products, and !isProd lists services. isProd also decides whether rows show the stock block
     * and whether a tap opens ProductActivity or ServiceActivity2.
     */
    boolean isProd = true;
    boolean isAll = false;

    int iLastPosition = 0;
    /**
     * Page index for the paged queries; the SQL offset is intStartOffset * intLimit. A new search
     * sets it to 0 and each scroll-driven page adds 1 before querying, so with intLimit 10 the
     * first scroll page asks for offset 10 and the second for offset 20.
     */
    int intStartOffset = 0;
    /**
     * Rows per page, passed as the string limit of every dbProduct.getProductItem call here.
     */
    int intLimit = 10;
    /**
     * Paging state: 1 after a fresh first page, 0 right after a keystroke, and -1 once a scroll
     * page returns no rows. At -1, findProduct(String, boolean) returns without querying until a
     * new search resets the value.
     */
    int iCountItem = 0;
    /**
     * Mode derived from the entry extra: 2 reads cost price and purchase unit, any other value
     * reads sale price and sale unit. GetDataFromLocalStorage and GetDataFromLocalStorageHashTag
     * write it before they query, and scroll pages reuse it.
     */
    int isSale = 0;
    /**
     * Scroll credits. Each drag start adds one and each downward scroll event spends one to load a
     * page, so a single drag loads at most one page even though it fires many onScrolled calls.
     */
    int iLoadCount = 0;
    /**
     * Raised by the stock polling runnable after it saves new figures. timerRunnable then checks
     * the stock table on each run and clears the flag once the update is seen.
     */
    boolean isRefreshStock = false;
    /**
     * true shows one column with the list layouts, false a grid of 2 columns in portrait or 3 in
     * landscape. OnclickChange flips it, and onBindViewHolder writes the barcode text
     * unconditionally only while it is true.
     */
    boolean isList = true;
    private RecyclerView mRecyclerView;
    ProgressDialog mProgressDialog;
    String x;
    /**
     * Time of the last confirmed cloud product request, used to allow at most one refresh every 10
     * seconds from the menu.
     */
    long lStartTimeReq = 0;
    /**
     * Time of the last stock request sent from the menu, used for the same 10-second limit.
     */
    long lStartTimeReqStock = 0;

    SearchView mSearchView;
    /**
     * Request number for loadProductFromCloud. It is generated on the first call and reused on
     * later calls from the same activity.
     */
    String strQuestForProduct = null;
    /**
     * true while getDataFromDB's polling loop is live. Setting it to false from Back or Add stops
     * the loop at its next run, and the loop clears it itself after five runs.
     */
    boolean autoDownload = false;
    /**
     * Number of polling runs made in the current getDataFromDB loop.
     */
    int iReload = 0;
    /**
     * Highest product row id seen before a cloud request. The polling loop reloads the list only
     * when dbProduct.getLastRow() rises above it, and then moves it up to the new value.
     */
    int iLastRowID = 0;
    /**
     * Guards the periodic timer. TimerRefresh starts the chain only while this is false, and
     * onPause clears it so that a run already in flight does not post again.
     */
    boolean isRefresh = false;
    boolean isUpdated = false;
    /**
     * A Handler built without a Looper uses the creating thread's looper, here the main thread, so
     * every timer run touches views on the UI thread.
     */
    final Handler timerHandler = new Handler();
    /**
     * Runs 3 s after onStart and then every 10 s while isRefresh stays true. Each run redraws the
     * list when CrystalPosConstants.downloadImage is set and, after a stock request saved data,
     * reloads the list and shows a notice once all three stock levels report an update.
     */
    Runnable timerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(isRefresh)
            {
                if(mDataAdapter!=null && CrystalPosConstants.downloadImage)
                {
                    // Cleared before the redraw so each raised flag causes exactly one redraw; a
                    // later image download has to raise it again.
                    CrystalPosConstants.downloadImage = false;
                    mDataAdapter.notifyDataSetChanged();
                }
                if(isRefreshStock)
                {
                    // isStockUpdated is true only when the first stock row has all three updated
                    // markers filled, so while any marker is still empty the flag stays raised and
                    // the check repeats on the next run.
                    isUpdated = isStockUpdated();
                    if (isUpdated) {
                        // Reloads the first page with an empty search so the rows show the new
                        // stock quantities.
                        findProduct("");
                        dialogStockUpdated();
                        isRefreshStock = false;
                    }
                }
                // Reposting happens only inside the isRefresh branch; once onPause clears the
                // flag, a run that still fires does nothing and the chain ends.
                timerHandler.postDelayed(this,10000);
            }
        }
    };
    /**
     * Set while a stock request is being polled, so a second request only shows a wait toast.
     * Cancel, completion, every error path and the timeout clear it, and the polling runnable
     * returns at once when it finds it false.
     */
    boolean reqLiteCallStockonhand = false;
    /**
     * Source key last read from the SOURCE_PROD preferences by dialogProdGroup.
     */
    String sReqSource = "";
    /**
     * Labels for the product-source dialog. Their order matches the source keys "", "demo" and
     * "dbd", which dialogProdGroup maps to indexes 0, 1 and 2.
     */
    String[] prodGroupList = {"\u0e10\u0e32\u0e19\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e01\u0e34\u0e08\u0e01\u0e32\u0e23",
            "\u0e10\u0e32\u0e19\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e15\u0e31\u0e27\u0e2d\u0e22\u0e48\u0e32\u0e07",
            "\u0e10\u0e32\u0e19\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 DBD"};

    /**
     * Builds the screen: theme and layout, action bar, the optional hashtag pre-fill, the
     * placeholder image, and the adapter whose layout and column count depend on the SelectProduct
     * and ListProduct extras, the language setting and the orientation. It then adds the paging
     * scroll listener and the hashtag buttons. No rows are loaded here; onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Asks CsgProviderHelper for the default user, with this activity as the context.
        CsgProviderHelper.getDefaultUser(this);

        // The theme must be applied before setContentView so the inflated views use it.
        updateTheme();
        setContentView(R.layout.activity_posproduct2);
        // switchLanguage 0 selects the default layouts and any other value selects the _en
        // variants. The same preference is read again wherever an adapter is rebuilt, so a change
        // shows at the next rebuild.
        SharedPreferences prefs = getSharedPreferences("LanguageChange", MODE_PRIVATE);
        int iSwitchLanguage = prefs.getInt("switchLanguage", 0);
        if (iSwitchLanguage == 0){
            setContentView(R.layout.activity_posproduct2);
        }else{
            setContentView(R.layout.activity_posproduct2_en);
        }

        //menu bar title...
        ActionBar actionBar = getSupportActionBar();
        // The title and an up arrow are shown; the up arrow arrives as android.R.id.home in
        // onOptionsItemSelected, which treats it as Back.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // With a HashTag extra the metro image is hidden and the tag is written into the search
        // box. The text watchers are added only in onResume, so this setText starts no search by
        // itself; onResume loads the tag directly.
        String hashTag = getIntent().getStringExtra("HashTag");
        if (hashTag != null) {
            ImageView met = (ImageView) ProductMetro.this.findViewById(R.id.MetroProduct);
            if (met != null) {
                met.setVisibility(View.GONE);
            }
            EditText editText =(EditText) findViewById(R.id.btSearch);
            editText.setText(hashTag);
        }

        // Removes the rows that dbProduct.deleteByNameNotComplete selects before anything is
        // listed, so the list never starts with them.
        dbProduct mydb = new dbProduct(this);
        mydb.deleteByNameNotComplete();

        // Set before any adapter, dialog or helper is built, since they all reach the activity
        // through ctx.
        ctx = this;
        // The drawable is shrunk by resizePic until one side is at most 100 px and then written as
        // JPEG at quality 100 into stream, from where every bind can copy the placeholder bytes.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
        resizePic(bitmap, 100).compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // The stock-level icon is always shown on this screen.
        ImageView imgSReq = (ImageView) findViewById(R.id.imgStockLevel);
        imgSReq.setVisibility(View.VISIBLE);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewProduct);

        // Empty list for the first adapter; onResume fills it through the search loaders.
        mXSactHeadList = new ArrayList<>();


        /////////radio Group//////////
        String str_ = getIntent().getStringExtra("SelectProduct");
        // SelectProduct marks picker mode. In it, a ListProduct extra gives the one-column update2
        // list (or its _en form) and its absence gives the update grid; without SelectProduct the
        // master list layout is used.
        if (str_ != null) {
            RelativeLayout v1 = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup v2 = (RadioGroup) findViewById(R.id.rdGroupProd);
            String strForUpadte = getIntent().getStringExtra("ListProduct");
            if (strForUpadte != null) {
                isList = true;
                SharedPreferences prefs2 = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                int iSwitchLanguage2 = prefs2.getInt("switchLanguage", 0);
                if(iSwitchLanguage2 == 0) {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }else{
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2_en);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }
            } else {
                isList = false;
                // The grid uses the same layout for both language settings.
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                // The column count follows the current orientation: 2 in portrait and 3 otherwise.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    //LANDSCAPE
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }
        } else {
            SharedPreferences prefs3 = getSharedPreferences("LanguageChange", MODE_PRIVATE);
            int iSwitchLanguage3 = prefs3.getInt("switchLanguage", 0);
            if(iSwitchLanguage3 == 0) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }else{
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }
        }

        // setHasFixedSize tells RecyclerView that content changes do not resize the view itself.
        // MyItemAnimator turns every item animation off, so appended pages appear without motion.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new MyItemAnimator());
        // Scroll paging driven by iLoadCount: a drag grants a credit and a downward scroll spends
        // it on the next page.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // A new drag grants one page load; several drags before any downward movement can
                // bank several credits.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    iLoadCount++;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward movement with a credit left loads a page. Any upward or zero
                // movement clears the credits, so scrolling back up never loads.
                if (dy > 0) //check for scroll down
                {
                    if(iLoadCount>0) {
                        EditText edt = ((EditText) findViewById(R.id.btSearch));
                        String inputStr = edt.getText().toString();
                        // Passes the raw search text, while the watchers pass trimmed text.
                        // findProductType(String, boolean) is not used here; findProduct(String,
                        // boolean) raises intStartOffset by one before it queries.
                        findProduct(inputStr,true);
                        iLoadCount--;
                    }
                }else{
                    iLoadCount = 0;
                }
            }
        });

        // Adds one button per distinct product-group hashtag under the search box.
        setHasTagButton();
        // Keeps the soft keyboard hidden when the screen opens even though the search box is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Toggles between list and grid and rebuilds the adapter on the existing mXSactHeadList, so
     * rows already loaded stay on screen without a new query. In picker mode the list uses update2
     * and the grid the update layout; outside picker mode the list uses the master layout and the
     * grid the update layout.
     */
    public void OnclickChange(View view)
    {
        isList = !isList;

        RelativeLayout v1 = (RelativeLayout) findViewById(R.id.rlHashTag);
        RadioGroup v2 = (RadioGroup) findViewById(R.id.rdGroupProd);

        String str_ = getIntent().getStringExtra("SelectProduct");
        if (str_ != null) {

            if (isList) {
                SharedPreferences prefs4 = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                int iSwitchLanguage4 = prefs4.getInt("switchLanguage", 0);
                if(iSwitchLanguage4 == 0) {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }else{
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2_en);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }
            } else {
                isList = false;
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }

        } else {
            if (isList) {
                SharedPreferences prefs5 = getSharedPreferences("LanguageChange", MODE_PRIVATE);
                int iSwitchLanguage5 = prefs5.getInt("switchLanguage", 0);
                if(iSwitchLanguage5 == 0) {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }else{
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }
            } else {
                isList = false;
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }
        }
        // Attaching the new adapter makes RecyclerView rebind every row with the new layout and
        // column count.
        mRecyclerView.setAdapter(mDataAdapter);
    }

    /**
     * Builds the hashtag buttons from dbProduct.getProductGroup(). Each row's
     * s_gprod_group_hashtag is split on '#', blank parts are dropped and the rest trimmed, and the
     * names are kept as ContentValues keys, so a tag repeated across rows gives one button.
     * Example: "#drink #snack" splits into "", "drink " and "snack", giving buttons drink and
     * snack. Button order follows the key set, not the cursor.
     */
    public void setHasTagButton()
    {
        LinearLayout llBtHasTag = (LinearLayout) findViewById(R.id.llBtHasTag);
        dbProduct mydb = new dbProduct(this);
        Cursor cursor = mydb.getProductGroup();
        // A cursor with no rows adds no buttons.
        int numRow = cursor.getCount();
        ContentValues hashTagGroup = new ContentValues();
        if(numRow>0) {
            cursor.moveToFirst();
            for (int i = 0; i < numRow; i++) {
                String hashTag = cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag"));
                // A null hashtag column is treated as "", which yields no tag.
                if (hashTag == null) {
                    hashTag = "";
                }
                String[] splitedHashTag = hashTag.split("#");
                for (String str : splitedHashTag) {
                    if (!str.isEmpty()) {
                        hashTagGroup.put(str.replace("#","").trim(), "");
                    }
                }
                cursor.moveToNext();
            }
        }

        // Each button writes its tag into the search box; the text watcher installed in onResume
        // then runs the search.
        for(final String sGroup : hashTagGroup.keySet()) {
            TextView btGroup = (TextView) getLayoutInflater().inflate(R.layout.button_group, llBtHasTag, false);
            btGroup.setText(sGroup);
            btGroup.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EditText search = (EditText) findViewById(R.id.btSearch);
                    search.setText(sGroup);
                }
            });
            llBtHasTag.addView(btGroup);
        }
    }

    /**
     * Applies the stored theme: a value of 1 or below gives the blue theme, 2 the green one, and
     * any higher value leaves the manifest theme. On API 21 and later the status bar is coloured
     * to match the chosen theme.
     */
    public void updateTheme()
    {
        // Utility.getTheme is read again for each test rather than stored once.
        if (Utility.getTheme(getApplicationContext()) <= 1)
        {
            super.setTheme(R.style.AppTheme_Blue);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark_blue));
            }
        }
        else if(Utility.getTheme(getApplicationContext()) == 2)
        {
            super.setTheme(R.style.AppTheme_green);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark_green));
            }
        }
    }

    /**
     * Loads the list every time the screen returns. With a HashTag extra the watcher calls
     * findProduct and the tag is searched directly; otherwise the watcher calls findProductType
     * and GetDataFromLocalStorage loads by the current search text. Both paths make the hashtag
     * bar visible.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        String hashTag = getIntent().getStringExtra("HashTag");
        if (hashTag != null) {
            hashTag = getIntent().getStringExtra("HashTag");
            RelativeLayout v1 = (RelativeLayout) findViewById(R.id.rlHashTag);
            v1.setVisibility(View.VISIBLE);
            genAutoCompleteGroup();
            GetDataFromLocalStorageHashTag(hashTag,true);
        } else {
            RelativeLayout v1 = (RelativeLayout) findViewById(R.id.rlHashTag);
            v1.setVisibility(View.VISIBLE);
            // The filter and watcher are installed before the load, so later typing in the box
            // reloads through findProductType.
            genAutoCompleteGroupType();
            GetDataFromLocalStorage();
        }

    }

    /**
     * Switches the type filter. A checked choice sets isProd and isAll, starts a fresh list with a
     * master-layout adapter in one column, then reloads through GetDataFromLocalStorage, which
     * keeps the current search text. When the clicked button reports itself unchecked, nothing
     * changes.
     */
    public void onRadioClicked(View view)
    {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId())
        {
            case R.id.rdAll:
                if (checked) {
                    isProd = true;
                    isAll = true;
                    mXSactHeadList = new ArrayList<>();
                    ProductMetro.mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);
                    GetDataFromLocalStorage();
                }
                break;
            case R.id.rdProd:
                if (checked)
                {
                    isProd = true;
                    isAll = false;
                    mXSactHeadList = new ArrayList<>();
                    ProductMetro.mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);
                    GetDataFromLocalStorage();
                }
                break;
            case R.id.rdService:
                if (checked)
                {
                    isProd = false;
                    isAll = false;
                    mXSactHeadList = new ArrayList<>();
                    ProductMetro.mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);
                    GetDataFromLocalStorage();
                }
                break;
        }
    }

    /**
     * Inflates the menu. In picker mode the Done item is shown with a receipt icon; in both modes
     * Refresh is made visible and the stock request item is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);

        // Done is made visible only in picker mode.
        String strForUpadte = getIntent().getStringExtra("SelectProduct");
        if (strForUpadte != null) {
            MenuItem menuItem = menu.findItem(R.id.action_done);
            menuItem.setVisible(true);
            menuItem.setIcon(R.drawable.ic_receipt);
            MenuItem menuItem4 = menu.findItem(R.id.refresh);
            MenuItem menuItem5 = menu.findItem(R.id.reqStock);
            menuItem4.setVisible(true);
            menuItem5.setVisible(false);
        } else {
            MenuItem menuItem4 = menu.findItem(R.id.refresh);
            MenuItem menuItem5 = menu.findItem(R.id.reqStock);
            menuItem4.setVisible(true);
            menuItem5.setVisible(false);
        }

        return true;
    }

    /**
     * Handles the action bar. Home acts like Back, Add opens the product or service editor
     * according to isProd and stops the polling loop, Done closes the picker, and Refresh and the
     * stock request are each limited to one call per 10 seconds.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Settings is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Stopping the poll keeps getDataFromDB from rebuilding the adapter while the editor is
        // open.
        if (id == R.id.action_add) {
            autoDownload = false;
            if (isProd)
                startActivity(new Intent(getApplicationContext(), ProductActivity.class));
            else
                startActivity(new Intent(getApplicationContext(), ServiceActivity2.class));
            return true;
        }


        // Done: pages 0 to 4 start their own screen again when the matching entry extra is present
        // and then finish; pages 5 to 13 and 15 to 24 only finish. Page 14 and any value outside
        // these ranges do nothing, and the screen stays open.
        if (id == R.id.action_done) {
            // Focus is cleared and the keyboard hidden before the screen is left.
            ClearFocus();
            if (CrystalPosConstants.intPageProduct == 0) {
                if (getIntent().getStringExtra("FirstPOS") != null) {
                    Intent intent = new Intent(this, POS1Activity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 1) {
                if (getIntent().getStringExtra("SecondBUY") != null) {
                    Intent intent = new Intent(this, BUYActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 2) {
                if (getIntent().getStringExtra("ThirdCredit") != null) {
                    Intent intent = new Intent(this, POSCreditActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 3) {
                if (getIntent().getStringExtra("FourthDeposit") != null) {
                    Intent intent = new Intent(this, DepositActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 4) {
                if (getIntent().getStringExtra("FiveDeposit") != null) {
                    Intent intent = new Intent(this, QSActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 5)
                finish();
            else if (CrystalPosConstants.intPageProduct == 6)
                finish();
            else if (CrystalPosConstants.intPageProduct == 7)
                finish();
            else if (CrystalPosConstants.intPageProduct == 8)
                finish();
            else if (CrystalPosConstants.intPageProduct == 9)
                finish();
            else if (CrystalPosConstants.intPageProduct == 10)
                finish();
            else if (CrystalPosConstants.intPageProduct == 11)
                finish();
            else if (CrystalPosConstants.intPageProduct == 12)
                finish();
            else if (CrystalPosConstants.intPageProduct == 15)
                finish();
            else if (CrystalPosConstants.intPageProduct == 16)
                finish();
            else if (CrystalPosConstants.intPageProduct == 17)
                finish();
            else if (CrystalPosConstants.intPageProduct == 18)
                finish();
            else if (CrystalPosConstants.intPageProduct == 19)
                finish();
            else if (CrystalPosConstants.intPageProduct == 20)
                finish();
            else if (CrystalPosConstants.intPageProduct == 21)
                finish();
            else if (CrystalPosConstants.intPageProduct >= 22 && CrystalPosConstants.intPageProduct <= 24)
                finish();
            else if (CrystalPosConstants.intPageProduct == 13)
                finish();
            return true;
        } else if (id == R.id.refresh) {
            // Allowed once 10 s have passed since the last confirmed source choice; lStartTimeReq
            // is set only when the dialog's Yes is pressed. Otherwise the toast shows the wait
            // rounded down: 3.4 s elapsed gives 3400 / 1000 = 3, so "Wait for request 7 sec".
            if ((System.currentTimeMillis() - lStartTimeReq) > 10 * 1000)
                dialogProdGroup(); // load product
            else
                Toast.makeText(this, "Wait for request " + String.valueOf((int) (10 - (System.currentTimeMillis() - lStartTimeReq) / 1000)) + " sec", Toast.LENGTH_LONG).show();

        } else if (id == R.id.reqStock) {
            // Same 10-second limit for stock requests, stamped before the request is made, so even
            // a refused or failed request starts a new wait.
            if ((System.currentTimeMillis() - lStartTimeReqStock) > 10 * 1000) {
                lStartTimeReqStock = System.currentTimeMillis();

                Toast.makeText(ctx, "Request Stock ", Toast.LENGTH_SHORT).show();

                dbStockOnHandBalance dbST = new dbStockOnHandBalance(ctx);
                dbST.resetUpdated();

                // The request carries the first configured shop code and the code of every local
                // product.
                String shopCode = getShopCode();
                JSONArray jsonArray;
                jsonArray = getProdCodeFromLocal();

                requestStockOnHand(jsonArray, shopCode);
            } else
                Toast.makeText(this, "Wait for request " + String.valueOf((int) (10 - (System.currentTimeMillis() - lStartTimeReqStock) / 1000)) + " sec", Toast.LENGTH_LONG).show();
        }
        // Refresh and the stock request reach this line and return whatever the base class returns
        // for them; the other handled items returned true above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends the my-product request straight to the account content provider with
     * ContentResolver.call, method REQ_LOOKUP_LITE_CALL, the secure key as argument and a Bundle
     * naming s_get_my_product with user and organisation as JSON. A non-null reply starts the
     * local polling loop. Returns false when the JSON cannot be built or the call throws,
     * otherwise true, including when the reply is null.
     */
    private boolean loadProductFromCloud() {
        dbProduct dbP = new dbProduct(this);
        // Records the highest row id before the request so the polling loop can tell when new rows
        // arrive.
        iLastRowID = dbP.getLastRow();
        dbP.close();

        Bundle bundle = new Bundle();

        // The request number is created on the first call only and reused afterwards.
        if (strQuestForProduct == null)
            strQuestForProduct = _Global.getGID("request");

        JSONObject elementData = new JSONObject();
        try {
            elementData.put("s_cuacc", _Global.getUserEmail());
            elementData.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
            return false;
        }

        String strJsonOfData = elementData.toString();

        // A fresh secure key from CsgProviderHelper is passed as the call's argument string.
        String verifyToken = CsgProviderHelper.getSecureKey();

        bundle.putString("package_name", _Global.getPackageName());
        // s_save_timestamp_upd_edit carries the current database date from
        // _Global.CurrentDbDate(0, 0, 0).
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bundle.putString("s_quest_num", strQuestForProduct);
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_get_my_product");
        bundle.putString("s_get_my_product", strJsonOfData);

        _gb.afterSignin = false;

        String csgAccountURI = "content://com.solverex.csgaccount.contentprovider/";
        Uri customUri = Uri.parse(csgAccountURI + "REQ_LOOKUP_LITE_CALL");

        try {
            Bundle resBundle = getContentResolver().call(customUri, "REQ_LOOKUP_LITE_CALL", verifyToken, bundle);
            // A null Bundle means the provider gave no answer; nothing is polled in that case and
            // true is still returned.
            if (resBundle == null) {
                Log.d("table download", "Request product fail");
            } else {
                Log.d("table download", "Request product OK");
                getDataFromDB();

            }
        } catch (Exception e) {
            // An unknown provider authority makes ContentResolver.call throw, and every such
            // failure is handed to AppHelper.errWaitCsgaccount with its message before false is
            // returned.
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            return false;
        }

        return true;
    }


    /**
     * Polls the product table after a cloud request. It runs at once on the main looper and then
     * every 2.5 s, five runs in all, at 0, 2.5, 5, 7.5 and 10 s. A run whose getLastRow exceeds
     * iLastRowID rebuilds the master adapter, reloads through GetDataFromLocalStorage and raises
     * the baseline, so each new batch of rows triggers one reload. A call while a loop is running
     * does nothing.
     */
    private void getDataFromDB() {
        if (!autoDownload) {
            iReload = 0;
            autoDownload = true;
            // A handler on the main looper, so reloads touch views on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @SuppressLint("Range")
                @Override
                public void run() {
                    // Checked on every run, so clearing autoDownload from Back or Add ends the
                    // loop before any further reload.
                    if (autoDownload) {
                        iReload++;

                        dbProduct dbP = new dbProduct(ctx);
                        int iCount = dbP.getLastRow();
                        dbP.close();

                        if (iCount > iLastRowID) {
                            // REFRESH PRODUCT
                            // initialize the RecyclerView
                            mXSactHeadList = new ArrayList<>();
                            // Always uses the default-language master layout, whatever the
                            // language setting.
                            mDataAdapter = new ProductMetro.DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);

                            // single-column staggered grid layout manager
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

                            // adapter - is bridge between ArrayList and RecyclerView
                            mRecyclerView.setAdapter(mDataAdapter);
                            mRecyclerView.setHasFixedSize(true);

                            GetDataFromLocalStorage();
                            iLastRowID = iCount;
                        }
                        // iReload counts 1 to 5; the fifth run does not repost and clears
                        // autoDownload, so a later request can start a new loop.
                        if (iReload < 5) {
                            handler.postDelayed(this, 2500);
                        } else
                            autoDownload = false;
                    }
                }
            });
        }
    }


    /**
     * Stops the polling loop as the screen is left and hides the keyboard.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        autoDownload = false;

        ClearFocus();
    }


    /**
     * Loads every matching row in one pass without paging; isProd and isAll pick the query and
     * iAll is passed to it as a string. Rows with a null barcode are skipped, and the rest are
     * appended to mDataAdapter.items together with send status, confirm flag, row id and upload
     * time for the resend icon.
     */
    @SuppressLint("Range")
    public void GetDataFromLocalStorage(int iAll) {
        dbProduct dbP = new dbProduct(this);

        Cursor cursor = null;
        boolLoadingInProgress = true;

        if (isProd) {
            // ALL
            if (isAll) cursor = dbP.getProductItemAll(String.valueOf(iAll));
            else    // PRODUCT
                cursor = dbP.getProductItemProduct(String.valueOf(iAll));
        } else
            cursor = dbP.getProductItemService(String.valueOf(iAll));

        if (cursor != null) {
            // A null cursor leaves iHeadRowCount from the previous load and skips both branches
            // below.
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        // A count of zero only sets the cloud flag and closes the cursor. Nothing is added to the
        // adapter in that case.
        if (iHeadRowCount == 0) {
            // NO DATA FOR PRODUCT
            boolGetDataFromCloud = true;
            if (cursor != null) cursor.close();
        } else if (cursor != null) {
            double xPrice;
            String xBarcode, xProductName;
            int iRowID = 0;
            String xImage, xProdType, xCode;
            String sSendStatus;
            String _SaveTime;
            String sNeedSendConf;

            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();

            // The loop counts cursor rows, not kept items, and every path moves the cursor on, so
            // each row is visited once whether it is kept or skipped.
            for (int ii = 0; ii < iHeadRowCount; ii++) {

                xPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));

                xBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
                xProductName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

                // The price is formatted with CsgProviderHelper style 1, the style used for every
                // price on this screen.
                String formattedPrice = csgProviderHelper.Format(1, xPrice);
                xImage = cursor.getString(cursor.getColumnIndex("s_main_image"));

                if (xBarcode == null) {
                    cursor.moveToNext();
                    continue;
                }

                modelProductXSact pxs = new modelProductXSact();
                pxs.setBarcode(xBarcode);
                pxs.setProductName(xProductName);
                pxs.setPrice(formattedPrice);
                // Image bytes start null so onBindViewHolder looks them up by the id stored in
                // strGID.
                pxs.setImage(null);
                pxs.setDownload(false);
                pxs.setStrGID(xImage);

                xCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                pxs.setStrCode(xCode);

                xProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                pxs.setsProdType(xProdType);

                // send_status, need_confirm_sending and the edit timestamp feed the resend icon in
                // onBindViewHolder.
                sSendStatus = cursor.getString(cursor.getColumnIndex("send_status"));
                iRowID = cursor.getInt(cursor.getColumnIndex("_id"));
                sNeedSendConf = cursor.getString(cursor.getColumnIndex("need_confirm_sending"));

                _SaveTime = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));
                pxs.setiRowID(iRowID);

                pxs.setStrNeedConf(sNeedSendConf);

                pxs.setStrSendStatus(sSendStatus);
                pxs.setsTimeUpload(_SaveTime);
                // Appends to whichever adapter is current, so a caller wanting a fresh list must
                // replace mDataAdapter first, as onRadioClicked and getDataFromDB do.
                mDataAdapter.items.add(pxs);

                cursor.moveToNext();
            }

            cursor.close();

            // One notify after all rows are added redraws the list once.
            mDataAdapter.notifyDataSetChanged();
        }
        boolLoadingInProgress = false;
    }


    /**
     * Chooses the list background and the isSale mode from the first entry extra that is present,
     * then loads the first page through findProductType with the trimmed search text. The local
     * default is 2: sale-side entries set 1, buy-side entries keep 2, and no matching extra sets
     * 0. Example: a SecondBUY extra keeps 2, so rows show cost price and purchase unit.
     */
    public void GetDataFromLocalStorage() {
        int isSale = 2;
        dbProduct todayDB = new dbProduct(this);

        // Extras are tested in order and the first one present wins; an intent with both FirstPOS
        // and SecondBUY is treated as FirstPOS.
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
        } else

            isSale = 0;

        // Stored before the query so findProductType and later scroll pages read the same mode.
        this.isSale = isSale;

        // ============ PRODUCT TYPE ===============
        View view = findViewById(R.id.btSearch);
        // The search text is trimmed, so a box holding "  tea " searches for "tea".
        String strSearch = ((EditText) view).getText().toString().trim();
        findProductType(strSearch);
    }

    /**
     * Loads for a hashtag search. isSale is set per entry extra, 1 for the sale side, 2 for the
     * buy side and 0 when none matches; then strSearch is searched with findProduct, which
     * replaces the adapter built here. With isSale 0 neither branch below runs and the list stays
     * empty.
     */
    public void GetDataFromLocalStorageHashTag(String strSearch, boolean isSearch) {

        int isSale = 0;
        mXSactHeadList = new ArrayList<>();
        // Shown only until findProduct replaces it with the hashtag or picker layout.
        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);

        // single-column staggered grid layout manager
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // adapter - is bridge between ArrayList and RecyclerView
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct ctSale = new dbProduct(this);



        // Extras are tested in order and the first one present decides colour and mode.
        if (getIntent().getStringExtra("FirstPOS") != null || getIntent().getStringExtra("FirstProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isSale = 1;
        } else if (getIntent().getStringExtra("SecondBUY") != null || getIntent().getStringExtra("SecondProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            isSale = 2;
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
        } else if (getIntent().getStringExtra("GRNProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));
            isSale = 2;
        } else if (getIntent().getStringExtra("BcnProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBCN));
            isSale = 2;
        } else if (getIntent().getStringExtra("PRProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPR));
            isSale = 2;
        }

        // Stored so later scroll pages use the same columns.
        this.isSale = isSale;

        // Only modes 1 and 2 query; both run the same search, and mode 1 does so inside the
        // loading flag.
        if (isSale == 1) {
            boolLoadingInProgress = true;
            findProduct(strSearch);
            boolLoadingInProgress = false;
        } else if (isSale == 2) {
            findProduct(strSearch);
        }
    }

    // shrink by 20% steps until width or height is no longer above newSize
    private Bitmap resizePic(Bitmap bitmap, int newSize) {
        // Both sides must exceed newSize to shrink again. Example with newSize 100: 300x200
        // becomes 240x160, 192x128, 153x102 and then 122x81, which stops because 81 is not above
        // 100.
        while (bitmap.getWidth() > newSize && bitmap.getHeight() > newSize) {
            double newWidth = bitmap.getWidth() * 0.8;
            double newHeight = bitmap.getHeight() * 0.8;

            // Each step scales the previous result with filtering, and the int casts round down,
            // so losses compound across steps.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
        }
        return bitmap;
    }


    /**
     * Shows ItemDetailsDialog under the tag "dialog". Any fragment already shown with that tag is
     * removed in the same transaction, and the step is added to the back stack so Back closes the
     * dialog first.
     */
    private void getItemDetailsDialog(Bundle args) {
        // Uses the platform FragmentManager, matching the platform DialogFragment type the dialog
        // is shown as.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Style 1 with the platform Holo light dialog theme; args carry the tapped row's values.
        DialogFragment newFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, args);

        newFragment.show(ft, "dialog");
    }


    /**
     * Starts the periodic refresh each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * Starts the timer only when it is not already running, so repeated onStart calls never post a
     * second chain.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // First run after 3 s; timerRunnable then reposts itself every 10 s.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    //sale/query product

    @Override
    public void onPause() {
        // Stops the timer: clearing isRefresh keeps a running callback from reposting, and
        // removeCallbacks drops the pending one.
        super.onPause();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Sets up the search box for type-filtered searching: an input filter that limits what can be
     * typed, and a watcher that reloads the first page through findProductType after every change.
     */
    public void genAutoCompleteGroupType()
    {
        final EditText text = (EditText) findViewById(R.id.btSearch);
        InputFilter filter = new InputFilter()
        {
            // For each inserted character: one that is neither a letter or digit, nor between 129
            // and 9999, nor a space rejects the whole insertion, and later characters cannot undo
            // that. A space is also rejected when the box is empty, since (dest + "
            // ").lastIndexOf(" ") is 0 only for empty dest. Example: pasting "ab-c" inserts
            // nothing, and "ab c" is kept only if the box already holds text.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence returnMe = source;
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) &&
                            !(source.charAt(i) > 128 && source.charAt(i) < 10000) && !(source.charAt(i) == ' ')) {
                        returnMe = source.subSequence(i, i);
                    } else if ((source.charAt(i) == " ".charAt(0)) && (dest.toString() + " ").lastIndexOf(" ") == 0) {
                        returnMe = "";
                    }
                }
                return returnMe;
            }
        };
        // setFilters replaces any filters set by the layout, such as a maximum length, with this
        // one.
        text.setFilters(new InputFilter[]{filter});

        text.addTextChangedListener(new TextWatcher()
        {
            // Resets iCountItem so paging starts over, then searches with the trimmed text; an
            // empty box searches with an empty string.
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
     * Same input filter as genAutoCompleteGroupType, but the watcher reloads through findProduct,
     * which picks the hashtag layouts in picker list mode.
     */
    public void genAutoCompleteGroup() {
        final EditText text = (EditText) findViewById(R.id.btSearch);
        InputFilter filter = new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                CharSequence returnMe = source;

                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) &&
                            !(source.charAt(i) > 128 && source.charAt(i) < 10000) && !(source.charAt(i) == ' ')) {
                        returnMe = source.subSequence(i, i);
                    } else if ((source.charAt(i) == " ".charAt(0)) && (dest.toString() + " ").lastIndexOf(" ") == 0) {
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
                    // Every change, including deleting the last character, runs a new first-page
                    // search.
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

    /**
     * Clears focus from the search box and hides the keyboard; Done and Back call it before
     * leaving.
     */
    public void ClearFocus() {
        EditText text = (EditText) findViewById(R.id.btSearch);
        text.clearFocus();
        hideSoftKeyboard();
    }

    /**
     * Hides the keyboard with the focused view's window token; with no focused view nothing is
     * done.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Loads the first page for a search. It starts a new list and adapter (picker list, picker
     * grid or master layout, chosen by extras, isList, language and orientation), queries intLimit
     * rows from offset 0 and appends each row that has a barcode. Price and unit follow isSale,
     * and the three stock quantities are formatted while null statuses become "".
     */
    private void findProductType(String barcode)
    {
        mXSactHeadList = new ArrayList<>();

        String strSel = getIntent().getStringExtra("SelectProduct");
        if(strSel != null)
        {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdGroupProd);
            // In picker mode the hashtag bar is made visible on every search.
            rlHashTag.setVisibility(View.VISIBLE);
            if(isList)
            {
                SharedPreferences preferences = getSharedPreferences("LanguageChange", MODE_PRIVATE);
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
        // The adapter is attached before the query, so the list shows empty until the rows are
        // added and notified.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

            // A new search always restarts at page 0, so the next scroll page is 1.
            intStartOffset = 0;

        dbProduct db = new dbProduct(this);
        Cursor cr = null;
        // Re-enables scroll paging after an earlier page ran out.
        iCountItem = 1;
        // With isAll the query ignores the product and service split; otherwise isProd selects it.
        // Offset and limit go as strings, "0" and "10" here.
        if(isAll)
            cr = db.getProductItem(barcode, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        else
            cr = db.getProductItem(barcode, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);

        if (cr != null) {
            iHeadRowCount = cr.getCount();
            cr.moveToFirst();
        }

        // Zero rows leave the new, empty adapter on screen.
        if (iHeadRowCount == 0)
        {
            boolGetDataFromCloud = true;
            if (cr != null) cr.close();
        }
        else
        {
            if (cr != null)
            {
                // One helper formats every price and quantity of this page.
                CsgProviderHelper hpr = new CsgProviderHelper();
                double fCost;
                for (int i = 0; i < iHeadRowCount; i++)
                {
                    String strUnstock, strUm;
                    // Mode 2 reads the purchase columns and other modes the sale columns, so the
                    // same product shows a different price on a buying screen than on a selling
                    // screen.
                    if(isSale == 2) {
                        strUnstock = cr.getString(cr.getColumnIndex("s_gprod_umpurch"));
                        fCost = cr.getDouble(cr.getColumnIndex("s_gprod_cost_price"));
                    }
                    else {
                        strUnstock = cr.getString(cr.getColumnIndex("s_gprod_umsold"));
                        fCost = cr.getDouble(cr.getColumnIndex("s_gprod_price"));
                    }
                    strUm = cr.getString(cr.getColumnIndex("s_gprod_unitm"));

                    // Organisation, shop and user quantities are read for every row; statuses
                    // default to "" so onBindViewHolder and the dialog can test them with isEmpty.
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

                    // Rows without a barcode are skipped; the index still advances, so each cursor
                    // row is read once.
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
                        // sUnit holds the purchase or sale unit chosen above, while UnitStock
                        // holds the stock unit from s_gprod_unitm.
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

                // The cursor is closed here on this path; an empty result closes it in its branch.
                cr.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same first-page load as findProductType, except that in picker list mode a HashTag extra
     * selects the hashtag layout, and the hashtag bar is left as it is. It is used by the hashtag
     * watcher, the stock refresh and GetDataFromLocalStorageHashTag.
     */
    private void findProduct(String barcode)
    {
        // Reset first so the query below reads offset 0.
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
                // Every list variant is one column; the grid below uses 2 or 3 columns by
                // orientation.
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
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

        dbProduct db = new dbProduct(this);
        Cursor cr = null;
        // Set to 1 so scroll paging works again after a page ran out.
        iCountItem = 1;
        if(isAll)
            cr = db.getProductItem(barcode, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        else
            cr = db.getProductItem(barcode, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);

        if (cr != null) {
            iHeadRowCount = cr.getCount();
            cr.moveToFirst();
        }

        // Zero rows leave the new, empty adapter on screen.
        if (iHeadRowCount == 0)
        {
            boolGetDataFromCloud = true;
            if (cr != null) cr.close();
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
                    // Price and unit columns follow isSale exactly as in findProductType.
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

                    // A row without a barcode is skipped; the index still advances.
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

                // Closed here after the rows were read (an empty result closes it in its branch);
                // notify then redraws the new adapter with everything added.
                cr.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends the next page while scrolling. intStartOffset is raised before the query, so after a
     * fresh search at page 0 the first call reads offset 10 with limit 10. Once a page comes back
     * empty, iCountItem becomes -1 and later calls return at once until a search resets it. Rows
     * here also carry send status and upload time.
     */
    private void findProduct( String s, boolean isScan ) {
        intStartOffset = intStartOffset + 1;
        // Returns before any database access once the end of data was reached.
        if (iCountItem == -1) {
            return;
        }
        dbProduct db = new dbProduct( this );

        Cursor cursor;
        // The same isAll and isProd split as the first-page loaders, with offset intStartOffset *
        // intLimit.
        if (isAll) {
            cursor = db.getProductItem(  s, isSale, String.valueOf( intStartOffset * intLimit ), String.valueOf( intLimit ));
        } else {
            cursor = db.getProductItem(  s, isSale, String.valueOf( intStartOffset * intLimit ), String.valueOf( intLimit ), isProd);
        }

        if (cursor != null) {
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        boolean isValid = false;
        // An empty page marks the end of data; the rows already shown stay.
        if (iHeadRowCount == 0) {
            iCountItem = -1;
            boolGetDataFromCloud = true;
            if (cursor != null) cursor.close();
        } else if (cursor!=null) {
            String barcode="";
            String strPrice ="";
            String strImageURL = "";
            double nProdPrice=0, qtyByOrg=0, qtyByShop=0, qtyByCuacc=0;
            String strUnitStock ="";
            String statusByCuacc = "", statusByShop = "", statusByOrg = "";
            String strUnitPurchase = "";
            CsgProviderHelper db2 = new CsgProviderHelper();

            for (int i = 0; i < iHeadRowCount; i++) {
                // Price and unit columns follow isSale as in the first-page loaders.
                if (isSale == 2) {
                    nProdPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    strUnitPurchase = cursor.getString( cursor.getColumnIndex("s_gprod_umpurch"));
                } else {
                    nProdPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                    strUnitPurchase = cursor.getString( cursor.getColumnIndex("s_gprod_umsold"));
                }
                strUnitStock = cursor.getString( cursor.getColumnIndex("s_gprod_unitm"));

                qtyByOrg = cursor.getDouble( cursor.getColumnIndex("gprod_qty_by_org"));
                qtyByShop = cursor.getDouble( cursor.getColumnIndex("gprod_qty_by_shop"));
                qtyByCuacc = cursor.getDouble( cursor.getColumnIndex("gprod_qty_by_cuacc"));
                statusByOrg = cursor.getString( cursor.getColumnIndex("gprod_qty_org_status"));
                statusByShop = cursor.getString( cursor.getColumnIndex("gprod_qty_shop_status"));
                statusByCuacc = cursor.getString( cursor.getColumnIndex("gprod_qty_cuacc_status"));

                if (statusByOrg == null) statusByOrg = "";
                if (statusByShop == null) statusByShop = "";
                if (statusByCuacc == null) statusByCuacc = "";

                barcode = cursor.getString( cursor.getColumnIndex("s_gprod_barcode"));
                String strName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                strPrice = db2.Format( 1, nProdPrice);
                strImageURL = cursor.getString( cursor.getColumnIndex("s_main_image"));
                // A null barcode skips the row; isValid decides below whether an item is built,
                // and for valid rows that branch moves the cursor on.
                if (barcode == null) {
                    cursor.moveToNext();
                    isValid = false;
                } else {
                    isValid = true;

                }
                if (isValid) {
                    modelProductXSact dataObj = new modelProductXSact();
                    dataObj.setBarcode(barcode);
                    dataObj.setProductName(strName);
                    dataObj.setPrice(strPrice);
                    dataObj.setImage(null);
                    dataObj.setDownload(false);
                    dataObj.setStrGID(strImageURL);
                    dataObj.setStrCode(cursor.getString(cursor.getColumnIndex("s_gprod_code")));
                    dataObj.setsProdType(cursor.getString(cursor.getColumnIndex("s_gprod_type")));
                    // send status, confirm flag, upload time and row id feed the resend icon in
                    // onBindViewHolder.
                    String strSendStatus = cursor.getString(cursor.getColumnIndex("send_status"));
                    String strNeedConfirm = cursor.getString(cursor.getColumnIndex("need_confirm_sending"));
                    String strTimeUpload = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));
                    int iRowID = cursor.getInt(cursor.getColumnIndex("_id"));

                    dataObj.setiRowID(iRowID);
                    dataObj.setStrNeedConf(strNeedConfirm);
                    dataObj.setStrSendStatus(strSendStatus);
                    dataObj.setsTimeUpload(strTimeUpload);
                    dataObj.setsGroup(cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag")));
                    dataObj.setsObjective(cursor.getString(cursor.getColumnIndex("s_objective")));
                    dataObj.setsDescription(cursor.getString(cursor.getColumnIndex("s_more_desc1")));

                    dataObj.setsUnit(strUnitPurchase);
                    dataObj.setUnitStock(strUnitStock);

                    dataObj.setOrgStockQty( db2.Format( 1, qtyByOrg) );
                    dataObj.setShopStockQty( db2.Format( 1, qtyByShop) );
                    dataObj.setUserStockQty( db2.Format( 1, qtyByCuacc) );
                    dataObj.setUserStockStatus( statusByCuacc );
                    dataObj.setShopStockStatus( statusByShop );
                    dataObj.setOrgStockStatus( statusByOrg );

                    // Appended to the current adapter in place, so earlier pages stay above the
                    // new rows.
                    mDataAdapter.items.add(dataObj);

                    cursor.moveToNext();
                }
            }

            cursor.close();
            mDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the shop code from the first row of the shop configuration table, or "" when the
     * table is empty or the value is null.
     */
    private String getShopCode () {
        String shopCode = "";
        dbConfigShop db = new dbConfigShop(ProductMetro.ctx);
        Cursor cursor = db.getAllItem();
        int rowCount = 0;
        if (cursor != null) {
            rowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        if (rowCount > 0) {
            shopCode = cursor.getString(cursor.getColumnIndex("s_shop_item_shop_code" ));
        }
        cursor.close();

        if (shopCode == null) shopCode = "";
        return shopCode;
    }

    /**
     * Builds the product list for a stock request: one object {"s_gprod_code": code} per local
     * product row, in cursor order, with a null code sent as "". Example: rows with codes A1 and
     * B2 give [{"s_gprod_code":"A1"},{"s_gprod_code":"B2"}].
     */
    private JSONArray getProdCodeFromLocal () {
        dbProduct db = new dbProduct(ProductMetro.ctx);
        Cursor cursor = db.getProductItem();

        int rowCount = 0;
        if (cursor != null) {
            rowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        JSONArray arrayProdCode = new JSONArray();
        String prodCode="";
        if (rowCount > 0) {
            for (int i = 0; i < rowCount; i++) {
                prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code" ));
                if (prodCode == null) prodCode = "";
                JSONObject ObjProdItem = new JSONObject();
                try {
                    ObjProdItem.put( "s_gprod_code", prodCode );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arrayProdCode.put( ObjProdItem );
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayProdCode;
    }

    /**
     * Reports whether the stock table's first row has all three updated markers, for organisation,
     * shop and user, filled. A missing row, or any empty or null marker, gives false.
     */
    private boolean isStockUpdated() {
        boolean isUpdate = false;
        dbStockOnHandBalance db = new dbStockOnHandBalance(ProductMetro.ctx);
        Cursor cursor = db.getItemStockOnHand();
        int rowCount = 0;
        if (cursor != null) {
            rowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        String orgUpdate="";
        String shopUpdate="";
        String cuaccUpdate="";
        if (rowCount > 0) {
            orgUpdate = cursor.getString(cursor.getColumnIndex("s_stock_on_hand_org_updated" ));
            shopUpdate = cursor.getString(cursor.getColumnIndex("s_stock_on_hand_shop_updated" ));
            cuaccUpdate = cursor.getString(cursor.getColumnIndex("s_stock_on_hand_cuacc_updated" ));

            if (orgUpdate == null) orgUpdate = "";
            if (shopUpdate == null) shopUpdate = "";
            if (cuaccUpdate == null) cuaccUpdate = "";
        }
        if (!orgUpdate.isEmpty() && !shopUpdate.isEmpty() && !cuaccUpdate.isEmpty()) isUpdate = true;

        cursor.close();
        return isUpdate;
    }

    /**
     * Shows a one-button notice on ctx; the timer calls it after new stock figures are seen, and
     * the button only dismisses it.
     */
    private void dialogStockUpdated () {
        AlertDialog.Builder dialog = new AlertDialog.Builder( ctx );
        dialog.setMessage("สต็อกสินค้าอัพเดตแล้ว");
        dialog.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Click handler for the stock status icon in the row layouts; it only shows a short toast.
     */
    public void onClickQtyStatus ( View v) {
        Toast.makeText(ctx,"ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    /**
     * Queues a stock-on-hand request and polls for its answer. If no request is running, it writes
     * a new request row with function s_get_stock_on_hand, shop, user, organisation and product
     * codes, after deleting older rows of that function. It then shows a progress dialog and asks
     * the provider once a second; a saved answer raises isRefreshStock for the timer.
     */
    private void requestStockOnHand (JSONArray arrayProdCode, String shopCode) {
        // The dialog is built on every call, including one refused because a request is running.
        mProgressDialog = new ProgressDialog( ProductMetro.this);
        mProgressDialog.setTitle("Request Stock");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        // Cancel clears the running flag, which makes the next polling run return at once, and
        // dismisses the dialog.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reqLiteCallStockonhand = false;
                mProgressDialog.dismiss();
            }
        });

        // Only one request runs at a time; a call while one runs only shows a toast.
        if (reqLiteCallStockonhand == false) {
            reqLiteCallStockonhand = true;
            // A fresh request number each time; the polling below asks for data under the same
            // number.
            final String questNum = _Global.getGID("request");

            ContentValues cv = new ContentValues();
            cv.put("s_function", "s_get_stock_on_hand");
            cv.put("s_shop", shopCode);
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());

            JSONArray arrayReqProdCode = new JSONArray();
            JSONObject ObjProdItem = new JSONObject();
            int rowCount = arrayProdCode.length();
            // Copies each code under the key the request uses: {"s_gprod_code":"A1"} becomes
            // {"s_prod_code":"A1"}. An entry without the source key is logged and left out.
            for (int i=0; i<rowCount; i++) {
                ObjProdItem = new JSONObject();
                try {
                    ObjProdItem.put( "s_prod_code", arrayProdCode.getJSONObject(i).getString( "s_gprod_code" ) );
                    arrayReqProdCode.put( ObjProdItem );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Stored as a JSON string, for example [{"s_prod_code":"A1"}].
            cv.put("s_prod_code", arrayReqProdCode.toString());


            dbRequest db = new dbRequest(ctx );
            // Older stock requests are deleted first so only this one is pending.
            db.deleteByFunction( "s_get_stock_on_hand" );
            Bundle res = db.ReqData(questNum, cv);
            db.close();
            // sResult 0 means the request row was stored; any other value ends the attempt at
            // once.
            int iReqRes = res.getInt( "sResult" );
            if (iReqRes == 0) {

                Toast.makeText(ctx, "Request Stock level....", Toast.LENGTH_LONG).show();
                mProgressDialog.show();
                // Start time for the timeout countdown shown in the dialog.
                final long lStartTimeLoop = System.currentTimeMillis();

                // A main-looper handler, so dialog updates run on the UI thread.
                final Handler mHandler = new Handler( Looper.getMainLooper() );
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {

                        // Ends the loop after Cancel or after another path has finished the
                        // request.
                        if (reqLiteCallStockonhand == false) return;

                        String token = CsgProviderHelper.getSecureKey();
                        Bundle data = new Bundle();
                        data.putString("s_quest_num", questNum );
                        data.putString("s_cuacc", _Global.getUserEmail());
                        data.putString("s_orgcode", _Global.getOrgCode());
                        final String CONT_AUTHOR = "com.solverex.csgaccount.contentprovider";
                        final String uriPath = "content://" + CONT_AUTHOR + "/" + "GET_DOWNLOADING_DATA";
                        Uri uri = Uri.parse(uriPath);
                        // Asks the account provider, method GET_DOWNLOADING_DATA, for data
                        // downloaded under questNum; a null reply ends the request.
                        Bundle bundle = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", token, data);

                        if (bundle == null) {
                           mProgressDialog.dismiss();
                           reqLiteCallStockonhand = false;
                           return;
                        }

                        String sTemp2 = "";
                        // iResult 0 means the provider has answered; a null list or "[]" means
                        // nothing to save and also ends the request.
                        if (bundle.getInt("iResult") == 0) {
                            String arrayTemp = bundle.getString("ja_list_data");
                            if (arrayTemp == null) {
                                reqLiteCallStockonhand = false;
                                mProgressDialog.dismiss();
                                return;
                            } else if (arrayTemp.equalsIgnoreCase("[]")) {
                                reqLiteCallStockonhand = false;
                                mProgressDialog.dismiss();
                                return;
                            }

                            try {
                                JSONArray listData = new JSONArray(arrayTemp);

                                // The "[]" test above guarantees that index 0 exists here.
                                JSONObject objRow = listData.getJSONObject(0);
                                if (listData.length()>0) {
                                    // The first element's _plain_app_upload_field object is passed
                                    // as a JSON string to dbStockOnHandBalance.MyServiceSaveToDb;
                                    // any further elements are not read.
                                    Object obj = objRow.get( "_plain_app_upload_field");
                                    JSONObject process = (JSONObject) obj;
                                    Bundle per = new Bundle();
                                    per.putString("_plain_app_upload_field", process.toString());
                                    dbStockOnHandBalance db = new dbStockOnHandBalance(ctx);
                                    db.MyServiceSaveToDb(per);
                                    // Tells timerRunnable to check the stock table on its next
                                    // run.
                                    isRefreshStock = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mProgressDialog.dismiss();
                            reqLiteCallStockonhand = false;
                        } else {
                            // Any non-zero result raises the global download and send flags.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;
                            final int nErrNo = bundle.getInt( "iResult" );

                            // -3 means the data is still waiting
                            boolean isWait = false;

                            // -3, or a message that reads Waiting once "-1" and the fixed error
                            // phrase are removed, marks a reply still in progress.
                            if (nErrNo != -3) {
                                sTemp2 = bundle.getString( "sResult" );
                                if (sTemp2 != null) {
                                    sTemp2 = sTemp2.replace( "-1", "" );
                                    sTemp2 = sTemp2.replace( "lost pw call fail", "" );
                                    if (sTemp2.equalsIgnoreCase( "Waiting" )) {
                                        isWait = true;
                                    }
                                }
                            } else {
                                isWait = true;
                            }

                            int iSecLeft = 0;

                            // Polling continues for every non-zero result until
                            // _Global.intGCM_Timeout seconds have passed. The message shows whole
                            // seconds left: with a 60 s timeout and 12.3 s elapsed, 60 - 12300 /
                            // 1000 = 48.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                iSecLeft = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop)/ 1000);
                                String sMask = "";
                                dbRequest db = new dbRequest(ctx);
                                // The message text differs by whether dbRequest has confirmation
                                // for questNum; the seconds left are appended.
                                boolean isData = db.getDataConfirm(questNum);
                                if (isData) {
                                    sMask = "ร้องขอแล้ว กรุณารอสักครู่";
                                } else {
                                    sMask = "กำลังร้องขอ กรุณารอสักครู่...";
                                }

                                mProgressDialog.setMessage(sMask + String.valueOf( iSecLeft ));
                                // Next poll one second later on the main looper.
                                mHandler.postDelayed( this, 1000 );
                            } else {
                                // Timeout: the dialog closes and nothing is saved.
                                mProgressDialog.dismiss();
                                reqLiteCallStockonhand = false;
                            }
                        }
                    }
                };
                // The first poll runs right away.
                mHandler.post( mRunnable );
            } else {
                // The request row could not be queued; the dialog was never shown.
                mProgressDialog.dismiss();
                reqLiteCallStockonhand = false;
            }
        } else {
            Toast.makeText(ctx, "Wait Stock level update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lets the user pick the cloud product source. The stored key preselects an entry, and tapping
     * an entry saves its key at once, so the choice stays even if No is pressed. Yes reads the key
     * back, starts loadProductFromCloud2, shows a toast naming the source and starts the 10-second
     * refresh limit.
     */
    private void dialogProdGroup () {

        int iSrc =0;
        SharedPreferences srcProdPref = getSharedPreferences("SOURCE_PROD", MODE_PRIVATE);
        final SharedPreferences.Editor editorProdPref = srcProdPref.edit();
        sReqSource = srcProdPref.getString("SOURCE_PROD_TYPE", "");
        // A key not listed leaves index 0.
        switch (sReqSource) {
            case "":
                iSrc = 0;
                break;
            case "demo":
                iSrc = 1;
                break;
            case "dbd":
                iSrc = 2;
                break;
            case "makro":
                iSrc = 3;
                break;
        }

        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(ctx);
        singleChoiceDialog.setTitle("เลือกฐานข้อมูลสินค้า");
        // commit writes synchronously, so the Yes handler reads back the value just chosen.
        singleChoiceDialog.setSingleChoiceItems(prodGroupList, iSrc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 0: //my product
                        editorProdPref.putString("SOURCE_PROD_TYPE", "");
                        editorProdPref.commit();
                        break;
                    case 1: //demo
                        editorProdPref.putString("SOURCE_PROD_TYPE", "demo");
                        editorProdPref.commit();
                        break;
                    case 2: //dbd
                        editorProdPref.putString("SOURCE_PROD_TYPE", "dbd");
                        editorProdPref.commit();
                        break;
                    case 3: //makro
                        editorProdPref.putString("SOURCE_PROD_TYPE", "makro");
                        editorProdPref.commit();
                        break;
                }
            }
        });

        singleChoiceDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences scanPref2 = getSharedPreferences("SOURCE_PROD", MODE_PRIVATE);
                String strSrc = scanPref2.getString("SOURCE_PROD_TYPE", "");
                // The stored key decides the request: empty asks for the user's own products, any
                // other value for that source.
                loadProductFromCloud2(strSrc);

                // Maps the key to a toast; a key not listed gets no toast.
                int iWhich = 0;
                String srcLabel = strSrc;
                switch (srcLabel) {
                    case "":
                        iWhich = 0;
                        break;
                    case "demo":
                        iWhich = 1;
                        break;
                    case "dbd":
                        iWhich = 2;
                        break;
                    case "makro":
                        iWhich = 3;
                        break;
                    default:
                        iWhich = -1;
                        break;
                }

                switch (iWhich) {
                    case 0: //my product
                        Toast.makeText(ctx, "Request product Org from server....", Toast.LENGTH_LONG).show();
                        break;
                    case 1: //demo
                        Toast.makeText(ctx, "Request product Demo from server....", Toast.LENGTH_LONG).show();
                        break;
                    case 2: //dbd
                        Toast.makeText(ctx, "Request product DBD from server....", Toast.LENGTH_LONG).show();
                        break;
                    case 3: //makro
                        Toast.makeText(ctx, "Request product Makro from server....", Toast.LENGTH_LONG).show();
                        break;
                }
                // The refresh limit starts only when a request is actually made.
                lStartTimeReq= System.currentTimeMillis();
                dialogInterface.dismiss();
            }
        });

        singleChoiceDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = singleChoiceDialog.create();
        dialog.show();
    }

    //running download from cloud
    private boolean loadProductFromCloud2 (String product_type) {

        // Baseline for the polling loop's growth check, taken before the request is queued.
        dbProduct dbp = new dbProduct( this );
        iLastRowID = dbp.getLastRow();
        dbp.close();

        final String questNum = _Global.getGID("request");
        String function_name = "";
        ContentValues cv = new ContentValues();
        // An empty product_type asks for s_get_my_product; any other value asks for
        // s_get_gprod_by_source with s_source set to it.
        if (product_type.isEmpty()) {
            function_name = "s_get_my_product";
        } else {
            function_name = "s_get_gprod_by_source";
            cv.put( "s_source", product_type );
        }
        cv.put("s_function", function_name);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        dbRequest dbr = new dbRequest( ctx );

        // Older requests of the same function are deleted so only the new one is pending.
        if (product_type.isEmpty()) {
            dbr.deleteByFunction( "s_get_my_product" );
        } else {
            dbr.deleteByFunction( "s_get_gprod_by_source" );
        }
        Bundle res = dbr.ReqData(questNum, cv);

        _gb.afterSignin = false;
        int iReqRes = res.getInt("sResult");
        // sResult 0 only means the request was stored; rows arrive later and getDataFromDB watches
        // for them. The method returns true either way.
        if (iReqRes == 0) { //request new download completed
            Log.d( "table download", "Request product OK" );
            getDataFromDB();
        }else {
            Log.d( "table download", "Request product fail" );
        }
        return true;
    }

    /**
     * Stock request from a view click. Unlike the menu item it has no 10-second limit, but
     * requestStockOnHand still refuses a second request while one is running.
     */
    public void onClickStockOnHand(View view) {
        dbStockOnHandBalance dbStk = new dbStockOnHandBalance(ctx);
        dbStk.resetUpdated();
        final String shopCode = getShopCode();
        final JSONArray arrayProdCode = getProdCodeFromLocal();
        requestStockOnHand(arrayProdCode, shopCode);
    }

	/**
	 * Item animator that runs nothing: every animate call returns false, meaning no animation is
	 * pending, and isRunning is always false, so RecyclerView applies changes at once.
	 */
	private class MyItemAnimator extends RecyclerView.ItemAnimator {
		@Override
		public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
			return false;
		}

		@Override
		public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
			return false;
		}

		@Override
		public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
			return false;
		}

		@Override
		public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
			return false;
		}

		@Override
		public void runPendingAnimations() {

		}

		@Override
		public void endAnimation(@NonNull RecyclerView.ViewHolder item) {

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
     * Binds modelProductXSact rows to one fixed layout and serves as the click listener of every
     * row view. Besides display, each bind reads the row's quantity and price from the current
     * page's temporary table and wires listeners that add, remove, edit, reprice or open the bill
     * of materials for that item.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {

		public ArrayList<modelProductXSact> items;
		private int itemLayout;

		/**
		 * Keeps the given list itself, so callers append to items and then notify.
		 */
		DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {

			this.items = items;
			this.itemLayout = itemLayout;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// Every row uses the layout chosen when this adapter was built.
			View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout,
					parent,
					false);

			v.setOnClickListener(this);

			return new ViewHolder(v);
		}

		/**
		 * Clears the rows and reloads by the current search; the reload replaces this adapter with
		 * a new one.
		 */
		void refreshAllProduct() {
			items.clear();
			GetDataFromLocalStorage();
		}

        /*
         * Reads the tapped row, then either adds the item to the temporary table of the
         * current page and shows its count, or opens the product or service screen.
         */
        @Override
        public void onClick(View view) {

            // Position of the tapped view within the current layout, used to index items.
            int position = mRecyclerView.getChildLayoutPosition(view);

            String p_s_gprod_barcode = items.get(position).getBarcode();
            String p_s_gprod_code = items.get(position).getStrCode();
            String p_s_gprod_name = items.get(position).getProductName();
            String p_s_gprod_price = items.get(position).getPrice();
            String p_s_gprod_prodtype = items.get(position).getsProdType();
            String p_s_gprod_OBJECTIVE = items.get(position).getsObjective();
            String p_s_g_ID = String.valueOf(items.get(position).getiRowID());
            // A null description is passed on as "".
            String p_s_description = items.get(position).getsDescription() == null ? "" : items.get(position).getsDescription();
            dbProduct helper = new dbProduct(ctx);

            String barcode;
            int code_type;
            if (p_s_gprod_barcode == null) barcode = "";
            else barcode = p_s_gprod_barcode;
            // Without a barcode the item is looked up by its code (type 3), else by barcode (type 0)
            if (barcode.isEmpty()) {
                // Code type 3 asks the temporary helpers to match by product code instead of
                // barcode.
                barcode = p_s_gprod_code;
                code_type = 3;
            } else code_type = 0;


            // Unit for the temporary row: the entry extras SecondBUY, SecondProduct, FTRProduct,
            // BIProduct, POProduct, GRNProduct and PRProduct take the purchase unit from
            // getUnitBuy, and every other case, including no extra, takes the sale unit from
            // getUnitSale. Example: a POProduct extra gives getUnitBuy(barcode, code_type).
            String productUnit = (getIntent().getStringExtra("FirstPOS") == null) && (getIntent().getStringExtra("FirstProduct") == null) ?
                    (getIntent().getStringExtra("SecondBUY") == null) && (getIntent().getStringExtra("SecondProduct") == null) && (getIntent().getStringExtra("FTRProduct") == null) && (getIntent().getStringExtra("BIProduct") == null) && (getIntent().getStringExtra("POProduct") == null) && (getIntent().getStringExtra("GRNProduct") == null) && (getIntent().getStringExtra("PRProduct") == null) ?
                            (getIntent().getStringExtra("ThirdCredit") == null) && (getIntent().getStringExtra("ThirdProduct") == null) ?
                                    (getIntent().getStringExtra("FourthDeposit") == null) && (getIntent().getStringExtra("FourthProduct") == null) ?
                                            (getIntent().getStringExtra("FiveQS") == null) && (getIntent().getStringExtra("FiveProduct") == null) ?
                                                    (getIntent().getStringExtra("SixSCN") == null) && (getIntent().getStringExtra("SixProduct") == null) ?
                                                            getIntent().getStringExtra("FirstProduct_so") != null ? helper.getUnitSale(barcode, code_type) :
                                                                    getIntent().getStringExtra("BrokenProduct") != null ? helper.getUnitSale(barcode, code_type) :
                                                                            helper.getUnitSale(barcode, code_type)
                                                            : helper.getUnitSale(barcode, code_type)
                                                    : helper.getUnitSale(barcode, code_type)
                                            : helper.getUnitSale(barcode, code_type)
                                    : helper.getUnitSale(barcode, code_type)
                            : helper.getUnitBuy(barcode, code_type)
                    : helper.getUnitSale(barcode, code_type);


            // Picker mode: the tapped item goes into the temporary table of the current page.
            if (getIntent().getStringExtra("SelectProduct") != null) {
                Dialog dialog = new Dialog(ctx);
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
                editPrice.setEnabled(false);
                editPrice.setText(p_s_gprod_price);
                editBarcode.setText(p_s_gprod_barcode);
                editName.setText(p_s_gprod_name);
                // "1" is written into the quantity field and parsed back below, so each tap adds
                // one unit.
                editQty.setText("1");


                // Price and quantity are parsed with the default locale, so grouping separators
                // are accepted: "1,250.00" becomes 1250 in an English locale. A failed price parse
                // is only logged and skips the quantity parse, leaving both at 0.
                Number d = 0, c = 0;
                try {
                    d = NumberFormat.getNumberInstance(Locale.getDefault()).parse(p_s_gprod_price);
                    c = NumberFormat.getNumberInstance(Locale.getDefault()).parse(editQty.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The parsed Number is turned into a double through its string form.
                double dprice = Double.parseDouble(d.toString());
                double dQty = Double.parseDouble(c.toString());

                // A helper for each page's temporary table is created, whichever page is active.
                dbBUYTemp helper2 = new dbBUYTemp(ctx);
                dbPOSTemp helpers = new dbPOSTemp(ctx);
                dbPOSCreditTemp helpersC = new dbPOSCreditTemp(ctx);
                dbDepositTemp helperD = new dbDepositTemp(ctx);
                dbQSTemp helperFV = new dbQSTemp(ctx);
                dbSCNTemp helperSCN = new dbSCNTemp(ctx);
                dbVoucherTemp helperVoucher = new dbVoucherTemp(ctx);
                dbSOTemp helperSO = new dbSOTemp(ctx);
                dbBuyCreditTemp helperBuyCredit = new dbBuyCreditTemp(ctx);
                dbBrokenTemp helperBroken = new dbBrokenTemp(ctx);
                dbBigBUY helperBigBuy = new dbBigBUY(ctx);
                dbBigBuyCredit helperBigBuyCredit = new dbBigBuyCredit(ctx);
                dbBigVoucher helperBigVoucher = new dbBigVoucher(ctx);
                dbPO helperPO = new dbPO(ctx);
                // CrystalPosConstants.intPageProduct selects which temporary table receives the item, and
                // each table reads its quantity back from its own column. Page 14, and any
                // value not listed here, add nothing and leave the row's count as it is.
                if (CrystalPosConstants.intPageProduct == 0) {
                    // AddPosItem receives barcode, name, 1, quantity, price, the unit twice, null,
                    // code and type; the POS, BUY and POS credit tables also take a description or
                    // objective.
                    helpers.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype,p_s_description);
                    // Reads the stored row back by barcode, or by code with type 3, and shows its
                    // quantity in style 3 on the tapped row.
                    Cursor datelistItem = helpers.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    // An item not found leaves the count text as it was.
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_pos_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 1) {
                    helper2.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype, p_s_gprod_OBJECTIVE);
                    Cursor datelistItem = helper2.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_buy_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 2) {
                    helpersC.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype, p_s_description);
                    Cursor datelistItem = helpersC.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_pos_credit_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 3) {
                    helperD.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperD.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_deposit_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 4) {
                    helperFV.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperFV.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_qs_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 5) {
                    helperSCN.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperSCN.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_scn_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 6) {
                    helperVoucher.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperVoucher.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_voucher_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 7) {
                    helperSO.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperSO.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_so_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 8) {
                    helperBuyCredit.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBuyCredit.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_buy_credit_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 9) {
                    helperBroken.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBroken.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_broken_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 10) {
                    helperBigBuy.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBigBuy.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_bigstore_buy_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 11) {

                    helperBigBuyCredit.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBigBuyCredit.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_bigstore_buy_credit_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 12) {

                    helperBigVoucher.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBigVoucher.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_bigstore_voucher_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 15) {
                    helperPO.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperPO.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_po_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 16) {
                    dbDeliveryOrderMTemp helperDO = new dbDeliveryOrderMTemp(ctx);
                    helperDO.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperDO.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_doa_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 17) {
                    dbGoodReceivedNoteTemp helperGRN = new dbGoodReceivedNoteTemp(ctx);
                    helperGRN.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperGRN.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_grn_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 18) {
                    dbBCNTemp helperBCN = new dbBCNTemp(ctx);
                    helperBCN.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBCN.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_bcn_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 19) {
                    dbTransfer helperTransfer = new dbTransfer(ctx);
                    helperTransfer.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperTransfer.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_transfer_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 20) {
                    dbPR helperPR = new dbPR(ctx);
                    helperPR.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperPR.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_pr_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 21) {
                    dbTransferStock helperTransferStock = new dbTransferStock(ctx);
                    helperTransferStock.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperTransferStock.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_transfer_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 22) {
                    // Pages 22 to 24 and 13 store the item without showing a count.
                    new dbMaterailOutTemp(ctx).AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                } else if (CrystalPosConstants.intPageProduct == 23) {
                    new dbSemiFinishTemp(ctx).AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                } else if (CrystalPosConstants.intPageProduct == 24) {
                    new dbFinishTemp(ctx).AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                } else if (CrystalPosConstants.intPageProduct == 13) {
                    new dbQSBuyTemp(ctx).AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                }
            } else {
                // Outside picker mode a tap opens an editor. For a product, the stored row is
                // copied into the temporary edit table, marked s_gprod_is_edit "1" and stripped of
                // _id and s_gid, before ProductActivity starts.
                if (isProd) {
                    Intent intent = new Intent(ctx, ProductActivity.class);
                    intent.putExtra("s_gprod_barcode", p_s_gprod_barcode);
                    intent.putExtra("s_gprod_code", p_s_gprod_code);
                    intent.putExtra("_id", p_s_g_ID);
                    dbProductTemp helperProductTemp = new dbProductTemp(ctx);
                    helperProductTemp.resetTablesEdit();
                    dbProduct helperProduct = new dbProduct(ctx);
                    Cursor datelist = helperProduct.getProd(p_s_g_ID);
                    if (datelist != null) {
                        if (datelist.getCount() > 0) {
                            datelist.moveToFirst();
                            ContentValues cv = new ContentValues();
                            // Copies every column of the row into cv by column name.
                            DatabaseUtils.cursorRowToContentValues(datelist, cv);
                            cv.put("s_gprod_is_edit", "1");
                            cv.remove("_id");
                            cv.remove("s_gid");
                            helperProductTemp.insertTempEdit(cv);
                        }
                        datelist.close();
                    }
                    helperProductTemp.close();
                    startActivity(intent);
                } else {
                    // Services open ServiceActivity2 with barcode, code and row id only; no
                    // temporary copy is made.
                    Intent intent = new Intent(ctx, ServiceActivity2.class);
                    intent.putExtra("s_gprod_barcode", p_s_gprod_barcode);
                    intent.putExtra("s_gprod_code", p_s_gprod_code);
                    intent.putExtra("_id", p_s_g_ID);
                    startActivity(intent);
                }
            }
        }

        /**
         * Binds one row: name, group, price, unit and barcode; the stock block for products; the
         * image from the local image table, or a placeholder while a download is requested; the
         * resend icon; the current temporary-table quantity; and the click listeners.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int i) {
            final int position = i;
            // name, textGroupName, price, image, count and the add, delete and refresh icons are
            // used without null checks, so every row layout must contain them.
            final modelProductXSact item = items.get(i);
            holder.name.setText(item.getProductName());
            holder.textGroupName.setText(item.getsGroup());
            holder.price.setText(item.getPrice());
            // txtUnit exists only in some layouts, hence the null check; in list mode the barcode
            // is written without a check, so every list layout must contain R.id.barcode.
            if(holder.txtUnit != null)
                holder.txtUnit.setText(item.getsUnit());

            //Set barcode text
            if(isList)
                holder.barcode.setText(item.getBarcode());

            // Products show organisation stock and the stock unit, and the status icon is made
            // visible when a status is present; services leave the stock block as the layout
            // defines it.
            if(isProd)
            {
                //Stock details
                holder.llStock.setVisibility(View.VISIBLE);
                holder.txtOrgStockQty.setText(item.getOrgStockQty());
                holder.txtStockUnit.setText(item.getUnitStock());
                // getOrgStockStatus must not be null here; the loaders store "" for a null column.
                if(!item.getOrgStockStatus().isEmpty())
                {
                    //Show stock status icon
                    holder.imgOrgStockStatus.setVisibility(View.VISIBLE);
                }
            }

            if (holder.barcode != null) {
                holder.barcode.setText(item.getBarcode());
            }

            // Load the image from the local image table, or queue a request for it
            String btCode = item.getStrGID();
            // Image lookup: the item's strGID keys the local image table. Stored Base64 data is
            // decoded and shown; with no stored data and a non-empty id, the placeholder bytes are
            // shown and the id is queued in dbImageRequest; a null or empty id shows
            // change_picture.
            byte[] imageAsBytes = item.getImage();
            if (imageAsBytes == null) {
                imageAsBytes = null;
                String imageDataString = null;
                boolean fetch = false;
                if (btCode != null) {
                    dbImage img = new dbImage(ProductMetro.this.getApplicationContext());
                    imageDataString = img.getImage(btCode);
                    img.close();
                }
                if (imageDataString != null) {
                    try {
                        // Base64.decode throws IllegalArgumentException on bad input; the catch
                        // leaves imageAsBytes null, which shows the default picture below.
                        imageAsBytes = Base64.decode(imageDataString, Base64.DEFAULT);

                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    if (btCode != null && !btCode.isEmpty()) {
                        fetch = true;
                        // Placeholder bytes from onCreate's stream while the real image is
                        // fetched.
                        imageAsBytes = stream.toByteArray();
                        dbImageRequest imgReq = new dbImageRequest(ctx);
                        // Queues the image id for download; the timer redraws the list whenever
                        // CrystalPosConstants.downloadImage is raised.
                        imgReq.saveReq(btCode);
                        imgReq.close();
                    }
                }

                //Progress bar update
                if (fetch) {
                    if (holder.progressBar != null) {
                        // The progress bar shows while dbImageRequest still reports a request for
                        // this id.
                        if (new dbImageRequest(ctx).checlImage(item.getStrGID()) > 0) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // A recycled view may still have a decode running for an earlier row; cancelling it
            // keeps that task from setting the wrong image.
            DecodeTask oldTask = (DecodeTask) holder.image.getTag(R.id.imageView4);
            if (oldTask != null)
                oldTask.cancel(true);
            if (imageAsBytes == null) {
                //Hide image progressbar
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                // No bytes at all: the default picture is shown and any spinner hidden.
                holder.image.setImageResource(R.drawable.change_picture);
            } else {
                // Create a new DecodeTask and attach it to the image view
                DecodeTask task = new DecodeTask(ctx, holder.image, imageAsBytes);
                task.execute(new String[0]);
                holder.image.setTag(R.id.imageView4, task);
            }

            //Check Enable Resend icon
            if(holder.imgResend != null)
            {
                // Resend icon: hidden first, then shown only when the upload time is more than 30
                // s before now and send_status is "40" or "30". Tapping it marks the row "30"
                // through MyServiceMarkStatus2, raises _Global.boolHasNewDataToBePost and hides
                // the icon. Example: uploaded 12:00:00, now 12:00:45, status 40 shows the icon.
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = item.getiRowID();
                final String sNeedConfirmSending = item.getStrNeedConf();
                String TimeUpload = item.getsTimeUpload();
                //Compare upload time
                if(TimeUpload == null)
                    TimeUpload = "";
                if(!TimeUpload.isEmpty())
                {
                    String datetime = _Global.CurrentDbDate(0, 0, 0);
                    // Both timestamps must match this pattern, including milliseconds and a
                    // numeric zone offset. A value that fails to parse is only logged, and the
                    // resend icon stays hidden.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date CurrentDate = null;
                    Date UploadDate = null;
                    try {
                        UploadDate = sdf.parse(TimeUpload);
                        CurrentDate = sdf.parse(datetime);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(CurrentDate);
                        //(30) Seconds
                        cal.add(Calendar.SECOND, -30);

                        // Compared with now minus 30 s; an upload within the last 30 s keeps the
                        // icon hidden.
                        if ((UploadDate.getTime() < cal.getTime().getTime())) {
                            // getStrSendStatus must not be null here, since equalsIgnoreCase is
                            // called on it.
                            if((item.getStrSendStatus().equalsIgnoreCase("40"))
                                    || (item.getStrSendStatus().equalsIgnoreCase("30")))
                            {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener()
                                {
                                    public void onClick(View v)
                                    {
                                        //Mark the row for resending
                                        dbProduct dbTemp1 = new dbProduct(ProductMetro.this.getApplicationContext());
                                        dbTemp1.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        dbTemp1.close();
                                        _Global.boolHasNewDataToBePost = true;

                                        v.setVisibility(View.GONE);
                                    }
                                });
                            }
                            else
                            {
                                holder.imgResend.setVisibility(View.GONE);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            //Set Countable Item
            dbPOSTemp poTemp =  new dbPOSTemp(ctx);
            // Count section: the row's quantity and unit price are read from the temporary table
            // of the current page, by barcode or, without one, by code with type 3. When a row
            // exists its price replaces the item's price; otherwise the count shows 0. Pages 13,
            // 14 and 22 to 24 leave the count as the layout has it.
            dbBUYTemp buyTemp = new dbBUYTemp(ctx);
            dbPOSCreditTemp  poCreditTemp = new dbPOSCreditTemp(ctx);

            //Deposit
            dbDepositTemp depositTemp =  new dbDepositTemp(ctx);
            //QS
            dbQSTemp qsTemp = new dbQSTemp(ctx);
            //SCN
            dbSCNTemp scnTemp = new dbSCNTemp(ctx);
            //Voucher
            dbVoucherTemp vctemp = new dbVoucherTemp(ctx);

            //Sale Order
            dbSOTemp soTemp = new dbSOTemp(ctx);

            //Buy Credit
            dbBuyCreditTemp bctemp = new dbBuyCreditTemp(ctx);

            //Broken
            dbBrokenTemp dbBktemp = new dbBrokenTemp(ctx);

            //Big Store
            dbBigBUY dbBigBuyTemp = new dbBigBUY(ctx);
            dbBigBuyCredit dbCredit = new dbBigBuyCredit(ctx);
            dbBigVoucher dbBigV = new dbBigVoucher(ctx);

            //PO
            dbPO dbPo = new dbPO(ctx);

            double qty = 0;
            String sbar = item.getBarcode();
            if(sbar == null)
                sbar = "";
            int svchk = 0;
            // An item without a barcode is looked up by its code, with type 3.
            if(sbar.isEmpty()) {
                sbar = item.getStrCode();
                svchk = 3;
            }
            if (CrystalPosConstants.intPageProduct == 0) {
                Cursor prod = poTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_pos_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_pos_item_price"));
                    // Example: a temporary row with quantity 2 and price 45 shows count Format(3,
                    // 2) and price Format(1, 45), and the item keeps that price for later taps and
                    // the detail dialog.
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if (CrystalPosConstants.intPageProduct == 1) {
                Cursor prod = buyTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_buy_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_buy_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            } else if (CrystalPosConstants.intPageProduct == 2) {
                Cursor prod = poCreditTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_pos_credit_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_pos_credit_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            } else if (CrystalPosConstants.intPageProduct == 3) {
                Cursor prod = depositTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_deposit_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_deposit_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 4)
            {
                Cursor prod = qsTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_qs_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_qs_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 5)
            {
                Cursor prod = scnTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_scn_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_scn_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 6)
            {
                Cursor prod = vctemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_voucher_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_voucher_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 7)
            {
                Cursor prod = soTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_so_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_so_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 8)
            {
                Cursor prod = bctemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_buy_credit_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_buy_credit_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 9)
            {
                Cursor prod = dbBktemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_broken_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_broken_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 10)
            {
                Cursor prod = dbBigBuyTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 11)
            {
                Cursor prod = dbCredit.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_credit_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_credit_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 12)
            {
                Cursor prod = dbBigV.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_bigstore_voucher_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_bigstore_voucher_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 15)
            {
                Cursor prod = dbPo.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_po_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_po_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 16)
            {
                dbDeliveryOrderMTemp dbTemp = new dbDeliveryOrderMTemp(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_doa_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_doa_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 17)
            {
                dbGoodReceivedNoteTemp dbTemp = new dbGoodReceivedNoteTemp(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_grn_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_grn_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 18)
            {
                dbBCNTemp dbTemp = new dbBCNTemp(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_bcn_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_bcn_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 19)
            {
                dbTransfer dbTemp = new dbTransfer(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_transfer_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_transfer_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 20)
            {
                dbPR dbTemp = new dbPR(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_pr_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_pr_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 21)
            {
                dbTransferStock dbTemp = new dbTransferStock(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_transfer_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_transfer_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }

            //Delete Item
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                // Minus button: when the temporary row's quantity is above 0, updateQty is called
                // and the row is read again. A quantity whose integer part is 0 then deletes the
                // row, and most pages send an empty message to their activity's mHandlerDel; pages
                // 0 and 21 delete without a message.
                @Override
                public void onClick(View v) {
                    String bc = item.getBarcode();
                    if(bc == null)
                        bc = "";
                    double qty = 0;
                    int svType = 0;
                    if (bc.isEmpty()) {
                        bc = item.getStrCode();
                        svType = 3;
                    }

                    if (CrystalPosConstants.intPageProduct == 0) {
                        Cursor prod = poTemp.getPOSItemsQty(bc, svType);
                        // The quantity is read only when a row exists; no row counts as 0, and
                        // then nothing changes.
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_pos_item_qty")) : 0) > 0) {
                            poTemp.updateQty(bc, svType);
                            Cursor prodUpdated = poTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_pos_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            // Truncation decides the delete: a re-read quantity of 0.5 gives (int)
                            // 0.5 = 0 and removes the row.
                            if ((int) qty == 0) {
                                poTemp.deleteItem(bc, svType);
                            }
                        }
                        // Shows qty, which stays 0 when no row existed or nothing was re-read.
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 1) {
                        Cursor prod = buyTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_buy_item_qty")) : 0) > 0) {
                            buyTemp.updateQty(bc, svType);
                            Cursor prodUpdated = buyTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_buy_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                buyTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                // Lets BUYActivity refresh its list after the row is deleted.
                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    } else if (CrystalPosConstants.intPageProduct == 2) {
                        Cursor prod = poCreditTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_pos_credit_item_qty")) : 0) > 0) {
                            poCreditTemp.updateQty(bc, svType);
                            Cursor prodUpdated = poCreditTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_pos_credit_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                poCreditTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                POSCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 3) {
                        Cursor prod = depositTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_deposit_item_qty")) : 0) > 0) {
                            depositTemp.updateQty(bc, svType);
                            Cursor prodUpdated = depositTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_deposit_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                depositTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                DepositActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 4) {
                        Cursor prod = qsTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_qs_item_qty")) : 0) > 0) {
                            qsTemp.updateQty(bc, svType);
                            Cursor prodUpdated = qsTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_qs_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                qsTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                QSActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    } else if(CrystalPosConstants.intPageProduct == 5) {
                    Cursor prod = scnTemp.getPOSItemsQty(bc, svType);
                    if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_scn_item_qty")) : 0) > 0) {
                        scnTemp.updateQty(bc, svType);
                        Cursor prodUpdated = scnTemp.getPOSItemsQty(bc, svType);
                        if (prodUpdated.getCount() != 0) {
                            prod.moveToFirst();
                            qty = prodUpdated.getDouble(prod.getColumnIndex("s_scn_item_qty"));

                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prodUpdated.close();
                        if ((int) qty == 0) {
                            scnTemp.deleteItem(bc, svType);

                            //Refresh ListView if Qty = 0
                            Message msg = new Message();
                            SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                        }
                    }
                    holder.count.setText(CsgProviderHelper.Format(3, qty));
                    prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 6)
                    {
                        Cursor prod = vctemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_voucher_item_qty")) : 0) > 0) {
                            vctemp.updateQty(bc, svType);
                            Cursor prodUpdated = vctemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_voucher_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                vctemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                VoucherActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 7) {
                        Cursor prod = soTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_so_item_qty")) : 0) > 0) {
                            soTemp.updateQty(bc, svType);
                            Cursor prodUpdated = soTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_so_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                soTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                SaleOrderActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 8) {
                        Cursor prod = bctemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_buy_credit_item_qty")) : 0) > 0) {
                            bctemp.updateQty(bc, svType);
                            Cursor prodUpdated = bctemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_buy_credit_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                bctemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                BuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 9) {
                        Cursor prod = dbBktemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_broken_item_qty")) : 0) > 0) {
                            dbBktemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbBktemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_broken_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                dbBktemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                ShopFloor_BrokenIn.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 10) {
                        Cursor prod = dbBigBuyTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_bigstore_buy_item_qty")) : 0) > 0) {
                            dbBigBuyTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbBigBuyTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_bigstore_buy_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                dbBigBuyTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                BigBUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 11) {
                        Cursor prod = dbCredit.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_bigstore_buy_credit_item_qty")) : 0) > 0) {
                            dbCredit.updateQty(bc, svType);
                            Cursor prodUpdated = dbCredit.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_bigstore_buy_credit_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                dbCredit.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                BigBuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 12) {
                        Cursor prod = dbBigV.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_bigstore_voucher_item_qty")) : 0) > 0) {
                            dbBigV.updateQty(bc, svType);
                            Cursor prodUpdated = dbBigV.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_bigstore_voucher_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                dbBigV.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                BigVoucherActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 15) {
                        Cursor prod = dbPo.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_po_item_qty")) : 0) > 0) {
                            dbPo.updateQty(bc, svType);
                            Cursor prodUpdated = dbPo.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_po_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if ((int) qty == 0) {
                                dbPo.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                POActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 16)
                    {
                        dbDeliveryOrderMTemp dbTemp = new dbDeliveryOrderMTemp(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_doa_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_doa_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                DeliveryOrderMActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 17)
                    {
                        dbGoodReceivedNoteTemp dbTemp = new dbGoodReceivedNoteTemp(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_grn_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_grn_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                GoodReceivedNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 18)
                    {
                        dbBCNTemp dbTemp = new dbBCNTemp(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_bcn_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_bcn_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                BuyCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 19)
                    {
                        dbTransfer dbTemp = new dbTransfer(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_transfer_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_transfer_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                TransferProdActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 20)
                    {
                        dbPR dbTemp = new dbPR(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_pr_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_pr_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                PRActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 21)
                    {
                        dbTransferStock dbTemp = new dbTransferStock(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getDouble(prod.getColumnIndex("s_transfer_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_transfer_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            prodUpdated.close();
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                }
            });

            //Add New Item
            holder.imageAdd.setOnClickListener(new View.OnClickListener() {
                // Plus button: looks up the unit for the entry screen, parses the shown price and
                // a quantity of 1, adds the item to the current page's temporary table and shows
                // the stored quantity. Page 13 stores it without a count; pages 14 and 22 to 24
                // add nothing.
                @Override
                public void onClick(View v) {
                    String strbarcode = item.getBarcode();
                    String strcode = item.getStrCode();
                    String strname = item.getProductName();
                    String strprice = item.getPrice();
                    String sProdType = item.getsProdType();
                    String sObjective = item.getsObjective();
                    String sGpodID = String.valueOf(item.getiRowID());
                    String sDescription = item.getsDescription() == null ? "" : item.getsDescription();
                    dbProduct dbTemp = new dbProduct(ctx);

                    //Find Unit
                    String sFindBarcode = strbarcode;
                    // An item without a barcode is looked up by its code, with type 3.
                    if(sFindBarcode == null)
                        sFindBarcode = "";
                    int codeType = 0;
                    if (sFindBarcode.isEmpty()) {
                        sFindBarcode = strcode;
                        codeType = 3;
                    }
                    String sUnit;
                    //Unit depends on the calling page
                    if((getIntent().getStringExtra("FirstPOS") != null) || (getIntent().getStringExtra("FirstProduct") != null)) //Adding Item from POS
                    {
                        // Purchase unit for SecondBUY, SecondProduct, FTRProduct, BIProduct,
                        // POProduct, GRNProduct and PRProduct; sale unit for every other case.
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if ((getIntent().getStringExtra("SecondBUY") != null) || (getIntent().getStringExtra("SecondProduct") != null) ||(getIntent().getStringExtra("FTRProduct") != null) || (getIntent().getStringExtra("BIProduct") != null) || (getIntent().getStringExtra("POProduct") != null) || (getIntent().getStringExtra("GRNProduct") != null) || (getIntent().getStringExtra("PRProduct") != null))
                    {
                        sUnit = dbTemp.getUnitBuy(sFindBarcode, codeType);
                    }
                    else if((getIntent().getStringExtra("ThirdCredit") != null) || (getIntent().getStringExtra("ThirdProduct") != null)) //Adding Item from POS_Credit
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if ((getIntent().getStringExtra("FourthDeposit") != null) || (getIntent().getStringExtra("FourthProduct") != null)) //Adding Item from Deposit
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if ((getIntent().getStringExtra("FiveQS") != null) || (getIntent().getStringExtra("FiveProduct") != null)) //Adding Item from QS
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if ((getIntent().getStringExtra("SixSCN") != null) || (getIntent().getStringExtra("SixProduct") != null)) //Adding Item from SCN
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if (getIntent().getStringExtra("FirstProduct_so") != null)//Sale Order
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if (getIntent().getStringExtra("BrokenProduct") != null)//Broken in
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }

                    //Build item detail dialog
                    Dialog UDialog = new Dialog(ctx);
                    UDialog.setContentView(R.layout.frag_dialog_itemmetro);
                    UDialog.setTitle("Item Detail");
                    final EditText editBarcode = (EditText) UDialog.findViewById(R.id.editBarcode);
                    final EditText editName = (EditText) UDialog.findViewById(R.id.editName);
                    final EditText editPrice = (EditText) UDialog.findViewById(R.id.editPrice);
                    final EditText editQty = (EditText) UDialog.findViewById(R.id.editQty);
                    editBarcode.setKeyListener(null);
                    editName.setKeyListener(null);
                    editPrice.setKeyListener(null);
                    editBarcode.setEnabled(false);
                    editName.setEnabled(false);
                    editPrice.setEnabled(false);

                    editPrice.setText(item.getPrice());
                    editBarcode.setText(item.getBarcode());
                    editName.setText(item.getProductName());
                    editQty.setText("1");



                    // A price that fails to parse is only logged and leaves both numbers at 0.
                    Number number = 0;
                    Number number1 = 0;
                    try {
                        number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(item.getPrice());
                        number1 = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(editQty.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double dealaP = Double.parseDouble(number.toString());
                    double dealaP1 = Double.parseDouble(number1.toString());
                    dbBUYTemp buy = new dbBUYTemp(ctx);
                    dbPOSTemp posTemp =  new dbPOSTemp(ctx);

                    //Credit
                    dbPOSCreditTemp posCreditTemp = new dbPOSCreditTemp(ctx);

                    //Deposit
                    dbDepositTemp depositTemp =  new dbDepositTemp(ctx);

                    //QS
                    dbQSTemp qsTemp = new dbQSTemp(ctx);

                    //SCN
                    dbSCNTemp scnTemp = new dbSCNTemp(ctx);

                    //Voucher
                    dbVoucherTemp vctemp = new dbVoucherTemp(ctx);

                    //SO
                    dbSOTemp soTemp = new dbSOTemp(ctx);

                    //Buy Credit
                    dbBuyCreditTemp bctemp = new dbBuyCreditTemp(ctx);

                    //Broken in
                    dbBrokenTemp bBktemp = new dbBrokenTemp(ctx);

                    //BigStore BUY
                    dbBigBUY BigbuyTemp = new dbBigBUY(ctx);

                    //Big Store Credit
                    dbBigBuyCredit dbCredit = new dbBigBuyCredit(ctx);

                    //Big Store Voucher
                    dbBigVoucher dbBigV = new dbBigVoucher(ctx);

                    //PO
                    dbPO dbPo = new dbPO(ctx);


                    //AddItem
                    if (CrystalPosConstants.intPageProduct == 0)
                    {
                        posTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, sDescription);

                        //Refresh displayed qty
                        Cursor prod = posTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_pos_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 1)
                    {
                        // The BUY table receives the objective where POS tables receive the
                        // description.
                        buy.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, sObjective);

                        Cursor prod = buy.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            //Refresh displayed qty
                            double qty = prod.getDouble(prod.getColumnIndex("s_buy_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 2)
                    {
                        posCreditTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, sDescription);

                        //Refresh displayed qty
                        Cursor prod = posCreditTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_pos_credit_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 3)
                    {
                        depositTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = depositTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_deposit_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 4)
                    {
                        qsTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = qsTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_qs_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 5)
                    {
                        scnTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = scnTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_scn_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 6)
                    {
                        vctemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = vctemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_voucher_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 7)
                    {
                        soTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = soTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_so_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 8)
                    {
                        bctemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = bctemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_buy_credit_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 9)
                    {
                        bBktemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = bBktemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_broken_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 10)
                    {
                        BigbuyTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = BigbuyTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_item_qty"));

                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 11)
                    {
                        dbCredit.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = dbCredit.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_credit_item_qty"));

                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 12)
                    {
                        dbBigV.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = dbBigV.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_bigstore_voucher_item_qty"));

                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 15)
                    {
                        dbPo.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = dbPo.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_po_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 16)
                    {
                        dbDeliveryOrderMTemp doTemp = new dbDeliveryOrderMTemp(ctx);
                        doTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = doTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_doa_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 17)
                    {
                        dbGoodReceivedNoteTemp grnTemp = new dbGoodReceivedNoteTemp(ctx);
                        grnTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = grnTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_grn_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 18)
                    {
                        dbBCNTemp bcnTemp = new dbBCNTemp(ctx);
                        bcnTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = bcnTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_bcn_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 19)
                    {
                        dbTransfer transferTemp = new dbTransfer(ctx);
                        transferTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = transferTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_transfer_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 20)
                    {
                        dbPR prTemp = new dbPR(ctx);
                        prTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = prTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_pr_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 21)
                    {
                        dbTransferStock stockTemp = new dbTransferStock(ctx);
                        stockTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = stockTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_transfer_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 13)
                    {
                        new dbQSBuyTemp(ctx).AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                    }
                }
            });

            //Set onClickListener
            if (getIntent().getStringExtra("SelectProduct") != null)
            {
                // Picker mode: tapping the detail area opens ItemDetailsDialog with the row's
                // values and stock, after creating mHandlerItemDetails to apply the result. The
                // handler shows the new price and quantity, deletes the temporary row and, when
                // the new quantity is above 0, adds it again with that quantity and price, so a
                // quantity of 0 removes the item.
                holder.rlProdDetail.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        String bc = items.get(position).getBarcode();
                        String strcode = items.get(position).getStrCode();
                        String strname = items.get(position).getProductName();
                        String sProdType = items.get(position).getsProdType();
                        String sObjective = items.get(position).getsObjective();

                        dbBUYTemp buy = new dbBUYTemp(ctx);
                        dbPOSTemp posTemp =  new dbPOSTemp(ctx);

                        //Credit
                        dbPOSCreditTemp posCreditTemp = new dbPOSCreditTemp(ctx);

                        //Deposit
                        dbDepositTemp depositTemp =  new dbDepositTemp(ctx);

                        //QS
                        dbQSTemp qsTemp = new dbQSTemp(ctx);

                        //Voucher
                        dbVoucherTemp vctemp = new dbVoucherTemp(ctx);

                        //BigStore BUY
                        dbBigBUY BigbuyTemp = new dbBigBUY(ctx);

                        //Big Store Credit
                        dbBigBuyCredit dbCredit = new dbBigBuyCredit(ctx);

                        //Big Store Voucher
                        dbBigVoucher dbBigV = new dbBigVoucher(ctx);

                        //PO
                        dbPO dbPo = new dbPO(ctx);

                        //Find Barcode, Product and Unit
                        String sUnit = "????";
                        String sFindBarcode_main = "";
                        dbProduct dbTemp = new dbProduct(ctx);
                        // Starts from getUnitM; the entry extras below replace it with the sale or
                        // purchase unit. With none of those extras, for example GRNProduct, the
                        // getUnitM value is kept.
                        sUnit = dbTemp.getUnitM(bc);

                        sFindBarcode_main = bc;
                        if(sFindBarcode_main == null)
                            sFindBarcode_main = "";
                        int codeType = 0;
                        if (sFindBarcode_main.isEmpty()) {
                            sFindBarcode_main = strcode;
                            codeType = 3;
                        }
                        String sFindBarcode = sFindBarcode_main;

                        //Unit depends on the calling page
                        if((getIntent().getStringExtra("FirstPOS") != null) || (getIntent().getStringExtra("FirstProduct") != null)) //Adding Item from POS
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if ((getIntent().getStringExtra("SecondBUY") != null) || (getIntent().getStringExtra("SecondProduct") != null) ||(getIntent().getStringExtra("FTRProduct") != null) || (getIntent().getStringExtra("BIProduct") != null) || (getIntent().getStringExtra("POProduct") != null) || (getIntent().getStringExtra("BcnProduct") != null) || (getIntent().getStringExtra("PRProduct") != null))
                        {
                            sUnit = dbTemp.getUnitBuy(sFindBarcode, codeType);
                        }
                        else if((getIntent().getStringExtra("ThirdCredit") != null) || (getIntent().getStringExtra("ThirdProduct") != null)) //Adding Item from POS_Credit
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if ((getIntent().getStringExtra("FourthDeposit") != null) || (getIntent().getStringExtra("FourthProduct") != null)) //Adding Item from Deposit
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if ((getIntent().getStringExtra("FiveQS") != null) || (getIntent().getStringExtra("FiveProduct") != null)) //Adding Item from QS
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if ((getIntent().getStringExtra("SixSCN") != null) || (getIntent().getStringExtra("SixProduct") != null)) //Adding Item from SCN
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if (getIntent().getStringExtra("FirstProduct_so") != null)//Sale Order
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if (getIntent().getStringExtra("BrokenProduct") != null)//Broken in
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        dbTemp.close();

                        final String sUnit2 = sUnit;

                        // A Handler built with no arguments uses the current thread's looper, here
                        // the main thread handling the click.
                        mHandlerItemDetails = new Handler()
                        {
                            @Override
                            public void handleMessage(Message msg)
                            {
                                Bundle bundle = (Bundle) msg.obj;

                                // The unit is the one fixed when the row was tapped; the dialog's
                                // unit field is disabled and its value is not used here.
                                String sUnit = sUnit2;
                                String price = bundle.getString("price");
                                String qty = bundle.getString("qty");
                                String description = bundle.getString("description");
                                holder.price.setText(price);
                                holder.count.setText(qty);
                                item.setPrice(price);

                                Number number = 0;
                                Number number1 = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(price);
                                    number1 = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(qty);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());
                                double dealaP1 = Double.parseDouble(number1.toString());

                                // The item is located by the barcode returned from the dialog, or
                                // by its code with type 3 when that barcode is empty.
                                String sFindBarcode = bundle.getString("barcode");
                                if(sFindBarcode == null)
                                    sFindBarcode = "";
                                int codeType = 0;
                                if (sFindBarcode.isEmpty()) {
                                    sFindBarcode = bundle.getString("code");
                                    codeType = 3;
                                }

                                if (CrystalPosConstants.intPageProduct == 0) {
                                    // The POS and POS credit tables also receive the dialog's
                                    // price in deleteItem; the other pages delete by barcode or
                                    // code alone.
                                    posTemp.deleteItem(sFindBarcode, codeType, dealaP);
                                    // A quantity of 0 or less removes the item without adding it
                                    // back.
                                    if (dealaP1 > 0)
                                        posTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, description);

                                } else if (CrystalPosConstants.intPageProduct == 1) {
                                    buy.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        buy.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, sObjective);

                                } else if (CrystalPosConstants.intPageProduct == 2) {
                                    posCreditTemp.deleteItem(sFindBarcode, codeType, dealaP);
                                    if (dealaP1 > 0)
                                        posCreditTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, description);

                                } else if (CrystalPosConstants.intPageProduct == 3)
                                {
                                    depositTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        depositTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 4)
                                {
                                    qsTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        qsTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 5)
                                {
                                    scnTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        scnTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 6)
                                {
                                    vctemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        vctemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 7)
                                {
                                    soTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        soTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 8)
                                {
                                    bctemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        bctemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 9)
                                {
                                    dbBktemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbBktemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 10)
                                {
                                    BigbuyTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        BigbuyTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 11)
                                {
                                    dbCredit.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbCredit.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 12)
                                {
                                    dbBigV.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbBigV.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 15)
                                {
                                    dbPo.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbPo.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 16)
                                {
                                    dbDeliveryOrderMTemp dbTemp = new dbDeliveryOrderMTemp(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 17)
                                {
                                    dbGoodReceivedNoteTemp dbTemp = new dbGoodReceivedNoteTemp(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 18)
                                {
                                    dbBCNTemp dbTemp = new dbBCNTemp(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 19)
                                {
                                    dbTransfer dbTemp = new dbTransfer(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 20)
                                {
                                    dbPR dbTemp = new dbPR(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 21)
                                {
                                    dbTransferStock dbTemp = new dbTransferStock(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                            }
                        };

                        //Call Dialog
                        Bundle b = new Bundle();
                        // Keys match what ItemDetailsDialog.onCreateView reads; price and quantity
                        // come from the row's text views, so they carry the displayed formatting.
                        b.putString("barcode", items.get(position).getBarcode());
                        b.putString("pdname", holder.name.getText().toString()); // Product Name
                        b.putString("price", holder.price.getText().toString()); // Price
                        b.putString("qty", holder.count.getText().toString()); // Qty
                        b.putString("code", strcode); //Product Code
                        b.putString("unit", sUnit); //Product Unit
                        b.putString("description", items.get(position).getsDescription()); //Product Description

                        // Stock unit, quantities and statuses fill the dialog's three stock rows.
                        b.putString("stock_unit", items.get(position).getUnitStock());

                        b.putString("stock_org_qty", items.get(position).getOrgStockQty());
                        b.putString("stock_shop_qty", items.get(position).getShopStockQty());
                        b.putString("stock_user_qty", items.get(position).getUserStockQty());

                        b.putString("stock_org_status", items.get(position).getOrgStockStatus());
                        b.putString("stock_shop_status", items.get(position).getShopStockStatus());
                        b.putString("stock_user_status", items.get(position).getUserStockStatus());

                        // The product type lets the dialog hide stock rows for type "3" or an
                        // empty type.
                        b.putString("type_prod", items.get(position).getsProdType());

                        getItemDetailsDialog(b);
                    }
                });
            }

            // Refresh button: reads the product's current price from dbProduct and writes it into
            // the temporary row and the row's price text. Pages 1, 10, 17 and 18 use the cost
            // price and the other listed pages the sale price; the price is formatted and parsed
            // back so the stored value matches what is shown.
            holder.imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbProduct dbTemp = new dbProduct(ctx);

                    String bc = item.getBarcode();
                    if(bc == null)
                        bc = "";
                    int svType = 0;
                    if (bc.isEmpty()) {
                        bc = item.getStrCode();
                        svType = 3;
                    }
                    String sFindBarcode = bc;

                    //Get current product price
                    Cursor findCursor = dbTemp.getProd(sFindBarcode, svType);
                    // No product row, or a page not listed below, changes nothing.
                    if(findCursor != null)
                    {
                        final int count = findCursor.getCount();
                        if (count > 0) {
                            if (CrystalPosConstants.intPageProduct == 0) {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbPOSTemp posTemp = new dbPOSTemp(ctx);
                                posTemp.updatePrice(sFindBarcode, dealaP, svType);
                                posTemp.close();

                                holder.price.setText(s);

                            } else if (CrystalPosConstants.intPageProduct == 1) {
                                // BUY uses the cost price.
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_cost_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBUYTemp buyTemp = new dbBUYTemp(ctx);
                                buyTemp.updatePrice(sFindBarcode, dealaP, svType);
                                buyTemp.close();

                                holder.price.setText(s);
                            }
                            else if (CrystalPosConstants.intPageProduct == 2) {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbPOSCreditTemp poTemp = new dbPOSCreditTemp(ctx);
                                poTemp.updatePrice(sFindBarcode, dealaP, svType);
                                poTemp.close();

                                holder.price.setText(s);
                            }
                            else if (CrystalPosConstants.intPageProduct == 3) {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbDepositTemp depositTemp1 = new dbDepositTemp(ctx);
                                depositTemp1.updatePrice(sFindBarcode, dealaP, svType);
                                depositTemp1.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 4)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbQSTemp qsTemp = new dbQSTemp(ctx);
                                qsTemp.updatePrice(sFindBarcode, dealaP, svType);
                                qsTemp.close();

                                holder.price.setText(s);

                            }
                            else if(CrystalPosConstants.intPageProduct == 5)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbSCNTemp qsTemp = new dbSCNTemp(ctx);
                                qsTemp.updatePrice(sFindBarcode, dealaP, svType);
                                qsTemp.close();

                                holder.price.setText(s);

                            }
                            else if(CrystalPosConstants.intPageProduct == 6)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbVoucherTemp vctemp = new dbVoucherTemp(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 7)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbSOTemp vctemp = new dbSOTemp(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 8)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBuyCreditTemp vctemp = new dbBuyCreditTemp(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 9)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBrokenTemp vctemp = new dbBrokenTemp(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 10)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_cost_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBigBUY vctemp = new dbBigBUY(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 11)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBigBuyCredit dbCredit = new dbBigBuyCredit(ctx);
                                dbCredit.updatePrice(sFindBarcode, dealaP, svType);
                                dbCredit.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 12)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBigVoucher dbBigV = new dbBigVoucher(ctx);
                                dbBigV.updatePrice(sFindBarcode, dealaP, svType);
                                dbBigV.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 15)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbPO dbPo = new dbPO(ctx);
                                dbPo.updatePrice(sFindBarcode, dealaP, svType);
                                dbPo.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 16)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbDeliveryOrderMTemp doTemp = new dbDeliveryOrderMTemp(ctx);
                                doTemp.updatePrice(sFindBarcode, Double.valueOf(dealaP), svType);
                                doTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 17)
                            {
                                //GRN
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_cost_price"));

                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbGoodReceivedNoteTemp grnTemp = new dbGoodReceivedNoteTemp(ctx);
                                grnTemp.updatePrice(sFindBarcode, dealaP, svType);
                                grnTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 18)
                            {
                                //BCN
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_cost_price"));

                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBCNTemp bcnTemp = new dbBCNTemp(ctx);
                                bcnTemp.updatePrice(sFindBarcode, dealaP, svType);
                                bcnTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 19)
                            {
                                //Transfer
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));

                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbTransfer transferTemp = new dbTransfer(ctx);
                                transferTemp.updatePrice(sFindBarcode, dealaP, svType);
                                transferTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 20)
                            {
                                //PR
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));

                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbPR prTemp = new dbPR(ctx);
                                prTemp.updatePrice(sFindBarcode, dealaP, svType);
                                prTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 21)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbTransferStock stockTemp = new dbTransferStock(ctx);
                                stockTemp.updatePrice(sFindBarcode, dealaP, svType);
                                stockTemp.close();

                                holder.price.setText(s);
                            }
                            findCursor.close();
                        }
                    }
                }
            });

            //Bom support
            if(holder.btbom != null)
            {
                // Bill-of-materials button, in layouts that have it: an item that is a material of
                // some BOM gets a red button that only warns; any other item gets a button that
                // loads its BOM into the temporary table and opens ProductBOMActivity, green when
                // the item already heads a BOM and blue otherwise.
                dbBOM bom = new dbBOM(ctx);
                // Looks the item up by code with type 3; the first match's head barcode names the
                // BOM it belongs to.
                Cursor c = bom.getMaterial(item.getStrCode(), 3);
                String bomId = "";
                boolean isMaterial = false;
                if(c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        bomId = c.getString(c.getColumnIndex("s_bom_head_barcode"));
                        isMaterial = true;
                    }
                    c.close();
                }

                if(!isMaterial) {
                    boolean isBom = bom.isBom(item.getStrCode(), 3);
                    holder.btbom.setVisibility(View.VISIBLE);
                    if (isBom) {
                        holder.btbom.setTextColor(Color.parseColor("#ff4ab218"));
                    } else {
                        holder.btbom.setTextColor(Color.parseColor("#3970e1"));
                    }
                    holder.btbom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The temporary BOM table is filled before the activity starts, so the
                            // editor opens with the current materials.
                            ReloadItemFromBom(item.getStrCode());
                            Intent Bom = new Intent(ctx, ProductBOMActivity.class);
                            Bom.putExtra("s_gprod_barcode", item.getBarcode());
                            Bom.putExtra("s_gprod_code", item.getStrCode());
                            startActivity(Bom);
                        }
                    });
                }
                else {
                    // Item is already a material of another BOM
                    holder.btbom.setTextColor(Color.RED);
                    holder.btbom.setVisibility(View.VISIBLE);
                    final String bomIdF = bomId;
                    holder.btbom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog button only closes the alert.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            break;
                                    }
                                }
                            };

                            String sProdName = "";
                            dbBOM bom = new dbBOM(ctx);
                            // The warning names the parent product when the head barcode resolves
                            // to a BOM; otherwise a warning without the name is shown.
                            Cursor c = bom.getBomByBarcode(bomIdF, 3);
                            if(c != null) {
                                if (c.getCount() > 0) {
                                    c.moveToFirst();
                                    sProdName = c.getString(c.getColumnIndex("s_prod_name"));
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                    builder.setTitle("Warning");
                                    builder.setMessage(" ตัวนี้เป็น ส่วนประกอบของสินค้า " + sProdName + " อยู่ \n"
                                            + "ไม่อนุญาตให้สร้าง bom ย่อยอีกชั้น")
                                            .setPositiveButton("ตกลง", dialogClickListener)
                                            .show();
                                }
                                else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                    builder.setTitle("Warning");
                                    builder.setMessage(" ตัวนี้เป็น ส่วนประกอบของสินค้าอยู่ \n"
                                            + "ไม่อนุญาตให้สร้าง bom ย่อยอีกชั้น")
                                            .setPositiveButton("ตกลง", dialogClickListener)
                                            .show();
                                }
                                c.close();
                            }
                        }
                    });
                }
            }
        }

        // Refills the temporary BOM table with the items of the given BOM head.
        public void ReloadItemFromBom(String s_bom_head_barcode)
        {
            // Empties the temporary BOM table, then copies each material of the given head from
            // dbBOM, skipping rows with a null item barcode. Cost is stored as text with 2
            // decimals and quantity with 4, using the default locale: 3.14159 gives "3.1416", or
            // "3,1416" in a comma-decimal locale.
            dbBOMTemp db = new dbBOMTemp(ctx);
            db.resetTables();
            db.close();

            ContentValues vals ;
            dbBOM dbBomHelper = new dbBOM(ctx);

            Cursor cTmp = dbBomHelper.getAllItemInBOM(s_bom_head_barcode);
            if (cTmp != null) {
                cTmp.moveToFirst();
                // Uses getCount on every pass; each row moves the cursor on, kept or not.
                for (int i=0; i < cTmp.getCount();i++) {
                    String s_bom_item_barcode   = cTmp.getString(cTmp.getColumnIndex("s_bom_item_barcode"));
                    if(s_bom_item_barcode!=null) {
                        String s_bom_item_name = cTmp.getString(cTmp.getColumnIndex("s_bom_item_name"));
                        double d_bom_item_cost = cTmp.getDouble(cTmp.getColumnIndex("s_bom_item_cost"));
                        double d_bom_item_qty = cTmp.getDouble(cTmp.getColumnIndex("s_bom_item_qty"));
                        String s_bom_item_unit = cTmp.getString(cTmp.getColumnIndex("s_prod_unit"));
                        String s_bom_item_code = cTmp.getString(cTmp.getColumnIndex("s_bom_item_code"));
                        vals = new ContentValues();
                        vals.put("s_bom_head_barcode", s_bom_head_barcode);
                        vals.put("s_bom_item_barcode", s_bom_item_barcode);
                        vals.put("s_bom_item_name", s_bom_item_name);
                        vals.put("s_bom_item_cost", String.format("%.2f", Double.valueOf(d_bom_item_cost)));
                        vals.put("s_bom_item_qty", String.format("%.4f", Double.valueOf(d_bom_item_qty)));
                        vals.put("s_prod_unit", s_bom_item_unit);
                        vals.put("s_bom_item_code", s_bom_item_code);
                        db.addItem(s_bom_head_barcode, vals);
                    }
                    cTmp.moveToNext();
                }
                cTmp.close();
            }
            dbBomHelper.close();
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the shared list.
            return this.items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Attaches the bounce_interpolator animation to a row's view.
         */
        public void animate(RecyclerView.ViewHolder holder) {
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            holder.itemView.setAnimation(animation);
        }

        /**
         * Holds a row's views. Each lookup may be null when the layout lacks that id, which is why
         * binding checks unit, barcode, progress bar, resend and BOM views; progressBar is looked
         * up only outside picker mode.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;

            public ImageView image;
            public ImageView imagecart;
            public ImageView imageDel;
            public ImageView imageRefresh;
            public ImageView imageAdd;
            public ImageView imgOrgStockStatus;
            public ImageView imgResend;
            public LinearLayout rlCart;
            public LinearLayout rlProdDetail;
            public LinearLayout llStock;
            public TextView count;
            public TextView price;
            public TextView barcode;
            public TextView txtDownload;
            public TextView txtOrgStockQty;
            public TextView txtStockUnit;
            public ProgressBar progressBar;
            public Button btbom;

            public TextView textGroupName;
            public TextView txtUnit;
            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView)itemView.findViewById(R.id.textProductName);
                price = (TextView)itemView.findViewById(R.id.textAmt);
                image = (ImageView)itemView.findViewById(R.id.imageProduct);
                count = (TextView)itemView.findViewById(R.id.count);
                imageDel = (ImageView)itemView.findViewById(R.id.delcart);
                imageAdd = (ImageView)itemView.findViewById(R.id.addcart);
                rlCart = (LinearLayout) itemView.findViewById(R.id.rlCart);
                imagecart = (ImageView)itemView.findViewById(R.id.cart);
                rlProdDetail = (LinearLayout)itemView.findViewById(R.id.rlProdDetail);
                imageRefresh = (ImageView)itemView.findViewById(R.id.imgRefresh);

                // Reads any decode task stored on the image under R.id.imageProduct so it can be
                // cancelled below.
                DecodeTask dtask = (DecodeTask)image.getTag(R.id.imageProduct);
                txtDownload = (TextView)itemView.findViewById(R.id.txtDownload);
                imgResend = (ImageView)itemView.findViewById(R.id.imgResend);
                txtOrgStockQty = (TextView)itemView.findViewById(R.id.txtOrgStockQty);
                imgOrgStockStatus = (ImageView)itemView.findViewById(R.id.imgQtyOrgStatus);
                txtStockUnit = (TextView)itemView.findViewById(R.id.txtStockUnit);
                llStock = (LinearLayout)itemView.findViewById(R.id.llStock);

                // The cart controls are visible in picker mode and INVISIBLE otherwise, which
                // keeps their space in the row.
                if(getIntent().getStringExtra("SelectProduct") != null) {
                    rlCart.setVisibility(View.VISIBLE);
                }
                else {
                    rlCart.setVisibility(View.INVISIBLE);
                    progressBar = (ProgressBar)itemView.findViewById(R.id.progressWebConnect);
                }

                barcode = (TextView)itemView.findViewById(R.id.barcode);
                btbom = (Button)itemView.findViewById(R.id.btBom);
                textGroupName = (TextView)itemView.findViewById(R.id.textGroupName);

                // Stop any image decode still pending for a recycled view
                if (dtask != null)
                    dtask.cancel(true);

                txtUnit = (TextView)itemView.findViewById(R.id.txtUnit);
            }
        }

	}

	/**
	 * Dialog for editing a picked item's price and quantity. Being static, it reaches the activity
	 * only through the statics ctx and mHandlerItemDetails; confirming stores the product's price,
	 * sends the edited values to the handler and closes.
	 */
	public static class ItemDetailsDialog extends myDialogFragment {

		/**
		 * Default label texts keyed by view name, rebuilt by setCvTextDefault before each
		 * translation pass.
		 */
		static ContentValues cvTextItem;

		EditText edtProdName,
				edtPrice,
				edtQty,
				edtBarcode,
				edtCode,
				edtDes,
				edtUnit;

		TextView	txtOrgStockQty,
					txtShopStockQty,
					txtUserStockQty,
					txtCountDown,
					txtErrorMsg;

		LinearLayout   llRequestGProduct,
				llOrgStock,
				llShopStock,
				llUserStock;

		ProgressBar gProdProgressBar;
		ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus, imgRefreshGProduct;
		TextView txtOrgStockUnit, txtShopStockUnit, txtUserStockUnit;

		View v;
		String sSelectUm = "";
		String sUnitCode = "";
		String strBarcodeForSearch;
		boolean boolDialogOpen = false;
		String strQuestForGProduct = null;
		boolean reqLitecall = false;

		/**
		 * num and thememe go into the inherited iStyle and iTheme, which a static method can only
		 * assign if they are static, so the last call sets them for every instance; the Bundle
		 * becomes the fragment's arguments.
		 */
		static ItemDetailsDialog newInstance(int num, int thememe, Bundle input) {

			ItemDetailsDialog f = new ItemDetailsDialog();
			iStyle = num;
			iTheme = thememe;
			f.setArguments(input);

			return f;
		}


		/**
		 * Chooses the layout by page: 5 uses the SCN layout; 1, 6, 8, 10, 11, 12, 15, 20 and 21
		 * the general one; 0 and 2 the POS one; all others the sale one. It then fills the fields
		 * from the arguments, applies translated labels, limits input and wires the buttons.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			if (CrystalPosConstants.intPageProduct == 5) {
				v = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
			} else if (CrystalPosConstants.intPageProduct == 1
					|| CrystalPosConstants.intPageProduct == 6
					|| CrystalPosConstants.intPageProduct == 8
					|| CrystalPosConstants.intPageProduct == 10
					|| CrystalPosConstants.intPageProduct == 11
					|| CrystalPosConstants.intPageProduct == 12
					|| CrystalPosConstants.intPageProduct == 15
					|| CrystalPosConstants.intPageProduct == 20
					|| CrystalPosConstants.intPageProduct == 21) {
				v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
			} else if (CrystalPosConstants.intPageProduct == 0
					|| CrystalPosConstants.intPageProduct == 2){
				v = inflater.inflate(R.layout.frag_dialog_itemdetail_pos, container, false);
			} else {
				v = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
			}
			boolDialogOpen = true;
			Bundle bundle = getArguments();
			String NewProdName = "",
					NewPrice = "",
					NewQty = "",
					NewUnitCode = "",
					NewDescri = "";
			String orgStock2Show = "",
					shopStock2Show = "",
					userStock2Show = "";
			String orgStockStatus = "", shopStockStatus = "", userStockStatus = "";
			String stockUnit = "";
			String typeProd = "";

			// Without arguments only the barcode is set, to "", and the other fields stay "".
			if(bundle == null) {
				strBarcodeForSearch = "";
			} else {
				strBarcodeForSearch = bundle.getString("barcode");
				NewProdName = bundle.getString("pdname");
				NewPrice = bundle.getString("price");
				NewQty = bundle.getString("qty");
				sSelectUm = bundle.getString("unit");
				NewUnitCode = bundle.getString("code");
				NewDescri = bundle.getString("description");
				orgStock2Show = bundle.getString("stock_org_qty");
				shopStock2Show = bundle.getString("stock_shop_qty");
				userStock2Show = bundle.getString("stock_user_qty");
				orgStockStatus = bundle.getString("stock_org_status");
				shopStockStatus = bundle.getString("stock_shop_status");
				userStockStatus = bundle.getString("stock_user_status");
				stockUnit = bundle.getString("stock_unit");
				typeProd = bundle.getString("type_prod");
			}

			// Touching outside does not close the dialog, so it ends only through Yes or No.
			this.getDialog().setCanceledOnTouchOutside(false);
			// The window wraps its content and is centred horizontally.
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER_HORIZONTAL;
			getDialog().getWindow().setAttributes(params);

			edtBarcode = v.findViewById(R.id.editBarcode);
			edtProdName = v.findViewById(R.id.editName);
			edtPrice = v.findViewById(R.id.editPrice);
			edtQty = v.findViewById(R.id.editQty);
			edtUnit = v.findViewById(R.id.editTextUnitM);
			edtCode = v.findViewById(R.id.editCode);
			edtDes = v.findViewById(R.id.editTextDes);
			txtOrgStockQty = v.findViewById(R.id.txtOrgStockQty);
			txtShopStockQty = v.findViewById(R.id.txtShopStockQty);
			txtUserStockQty = v.findViewById(R.id.txtUserStockQty);
			txtOrgStockUnit = v.findViewById(R.id.txtOrgStockUnit);
			txtShopStockUnit = v.findViewById(R.id.txtShopStockUnit);
			txtUserStockUnit = v.findViewById(R.id.txtUserStockUnit);
			imgOrgStockStatus = v.findViewById(R.id.imgQtyOrgStatus);
			imgShopStockStatus = v.findViewById(R.id.imgQtyShopStatus);
			imgUserStockStatus = v.findViewById(R.id.imgQtyCuaccStatus);
			llOrgStock = v.findViewById(R.id.llOrgStock);
			llShopStock = v.findViewById(R.id.llShopStock);
			llUserStock = v.findViewById(R.id.llUserStock);
			// Labels are applied right after the views are found, before the values are written.
			getTranslateFromDb(v);

			edtBarcode.setEnabled(false);
			edtCode.setEnabled(false);
			edtProdName.setEnabled(false);
			edtPrice.setEnabled(true);
			edtQty.setEnabled(true);
			edtUnit.setEnabled(false);

			// Team accounts cannot change the price; the quantity stays editable.
			if (new dbCookies(ctx).IsTeam())
				edtPrice.setEnabled(false);

			edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
			llRequestGProduct = v.findViewById(R.id.llRequestGProduct);
			gProdProgressBar = v.findViewById(R.id.progressWebConnect);
			imgRefreshGProduct = v.findViewById(R.id.imageRefreshGProduct);
			txtCountDown = v.findViewById(R.id.textCountDown);
			txtErrorMsg = v.findViewById(R.id.textErrorMsg);
			edtBarcode.setText(strBarcodeForSearch);
			edtCode.setText(NewUnitCode);
			edtUnit.setText(sSelectUm);
			edtProdName.setText(NewProdName);
			edtPrice.setText(NewPrice);
			edtQty.setText(NewQty);
			edtDes.setText(NewDescri);
			txtOrgStockQty.setText(orgStock2Show);
			txtShopStockQty.setText(shopStock2Show);
			txtUserStockQty.setText(userStock2Show);
			txtOrgStockUnit.setText(stockUnit);
			txtShopStockUnit.setText(stockUnit);
			txtUserStockUnit.setText(stockUnit);

			if (orgStockStatus == null) orgStockStatus = "";
			if (shopStockStatus == null) shopStockStatus = "";
			if (userStockStatus == null) userStockStatus = "";

			// Each stock status icon is shown when its status is non-empty; the shop icon is
			// null-checked because not every layout has it.
			if (!orgStockStatus.equals(""))
				imgOrgStockStatus.setVisibility(View.VISIBLE);
			if (!userStockStatus.equals(""))
				imgUserStockStatus.setVisibility(View.VISIBLE);
			if (!shopStockStatus.equals("") && imgShopStockStatus != null)
				imgShopStockStatus.setVisibility(View.VISIBLE);

			// Stock rows are hidden for product type 3 or when no type is given
			if(typeProd == null) typeProd = "";
			// Product type "3", or no type, hides all three stock rows.
			if(typeProd.equalsIgnoreCase("3") || typeProd.isEmpty()) {
				llOrgStock.setVisibility(View.GONE);
				llShopStock.setVisibility(View.GONE);
				llUserStock.setVisibility(View.GONE);
			}

			// Text watchers are attached to the barcode, with 14 and false, and to price and
			// quantity with the digit counts before and after the point taken from _Global.
			TextWatcher_Code textWatcher_code = new TextWatcher_Code(edtBarcode, 14, false);
			edtBarcode.addTextChangedListener(textWatcher_code);
			TextWatcher_Number textWatcher_number = new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null);
			edtPrice.addTextChangedListener(textWatcher_number);
			textWatcher_number = new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null);
			edtQty.addTextChangedListener(textWatcher_number);

			TextView btnYes = v.findViewById(R.id.textDialogButtonYes);
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Yes reads every field, parses price and quantity with the default locale (a
					// failure is logged and gives 0), saves the product's price, sends the values
					// to mHandlerItemDetails and closes.
					String barcode = edtBarcode.getText().toString().trim(),
							ProductName = edtProdName.getText().toString().trim(),
							strPrice = edtPrice.getText().toString(),
							strQty = edtQty.getText().toString(),
							strUnitcode = edtCode.getText().toString(),
							strDescri = edtDes.getText().toString();
					sSelectUm = edtUnit.getText().toString();

					Number mPrice = 0,
							mQty = 0;

					try {
						mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
						mQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					double Price = Double.parseDouble(mPrice.toString());
					double Qty = Double.parseDouble(mQty.toString());

					dbProduct database = new dbProduct(ctx);
					// Pages 1, 6, 15, 20 and 21 save through insertFromBuy and all others through
					// insertFromSale, each with quantity 0.0.
					if (CrystalPosConstants.intPageProduct == 1
							|| CrystalPosConstants.intPageProduct == 6
							|| CrystalPosConstants.intPageProduct == 15
							|| CrystalPosConstants.intPageProduct == 20
							|| CrystalPosConstants.intPageProduct == 21)
						database.insertFromBuy(barcode, strUnitcode, sSelectUm, sSelectUm, ProductName, Price, 0.0);
					else
						database.insertFromSale(barcode, strUnitcode, sSelectUm, sSelectUm, ProductName, Price, 0.0);
					database.close();

					Bundle bundle = new Bundle();
					bundle.putString("barcode", barcode);
					bundle.putString("code", strUnitcode);
					bundle.putString("pdname", ProductName);
					// The price and quantity strings are sent, not the parsed numbers; the handler
					// parses them again.
					bundle.putString("price", strPrice);
					bundle.putString("qty", strQty);
					bundle.putString("unit", sSelectUm);
					bundle.putString("description", strDescri);
					Message message = new Message();
					message.obj = bundle;

					// mHandlerItemDetails must have been set by the row tap that opened this
					// dialog.
					mHandlerItemDetails.sendMessage(message);
					ItemDetailsDialog.this.dismiss();
				}
			});

			TextView btnNo = v.findViewById(R.id.textDialogButtonNo);
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// No closes without sending anything, so the temporary row keeps its values.
					boolDialogOpen = false;
					ItemDetailsDialog.this.dismiss();
				}
			});

			return v;

		}

		/**
		 * Default texts keyed by view resource names; page 5 uses its own price label and the
		 * others share one.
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
		 * Applies translated labels. It reads the rows for PRODUCT_ITEM_DIALOG, or
		 * PRODUCT_ITEM_DIALOG_SCN on page 5, in the user's language; with no rows, or fewer than
		 * 4, it generates the defaults and reads again. Each row's r_id is resolved to a view id
		 * and passed to genView with its text, type and default. Example: r_id "editInPrice"
		 * resolves to R.id.editInPrice and gets the default price label.
		 */
		private void getTranslateFromDb(View v) {
			setCvTextDefault();
			String myLang = new dbUserProfile(ctx).getMyLanguage();
			String strActivityName;

			if (CrystalPosConstants.intPageProduct == 5) {
				strActivityName = "PRODUCT_ITEM_DIALOG_SCN";
			} else {
				strActivityName = "PRODUCT_ITEM_DIALOG";
			}
			Cursor c;

			dbTranslate translate = new dbTranslate(ctx);
			c = translate.getAllItemFromActivity(strActivityName, myLang);
			if (c != null) {
				c.moveToFirst();
				int intCount = c.getCount();
				if (CrystalPosConstants.intPageProduct == 5) {
					if (intCount > 0) {
						// Regenerate the default texts when the stored set is incomplete
						if (intCount < 4) {
							// Fewer than 4 rows means some of the four labels are missing, so the
							// defaults and empty entries are generated and the rows read again.
							translate.genTextForSCNItemDialog(null);
							translate.genEmptyTextSCNItemDialog(myLang);

							c.close();
							c = translate.getAllItemFromActivity(strActivityName, myLang);
							c.moveToFirst();
							intCount = c.getCount();
						}
						for (int i = 0; i < intCount; i++) {
							String rVal = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							String text = c.getString(c.getColumnIndex("s_translate_item_text"));
							String type = c.getString(c.getColumnIndex("s_translate_item_type"));
							// getIdentifier returns 0 for an unknown name, and such rows are
							// skipped.
							int getId = getResources().getIdentifier(rVal, "id", ctx.getPackageName());

							if (getId > 0) translate.genView(ctx, v, getId, text, type, rVal, myLang, strActivityName, cvTextItem.getAsString(rVal));
							c.moveToNext();
						}

					} else {
						// With no stored rows on the SCN page, the SCN texts and their empty entries
						// are generated, as in the incomplete case above.
						translate.genTextForSCNItemDialog(null);
						translate.genEmptyTextSCNItemDialog(myLang);

						c.close();
						c = translate.getAllItemFromActivity(strActivityName, myLang);
						if (c != null) {
							c.moveToFirst();
							intCount = c.getCount();

							for (int i = 0; i < intCount; i++) {
								String rVal = c.getString(c.getColumnIndex("s_translate_item_r_id"));
								String text = c.getString(c.getColumnIndex("s_translate_item_text"));
								String type = c.getString(c.getColumnIndex("s_translate_item_type"));
								int getId = getResources().getIdentifier(rVal, "id", ctx.getPackageName());

								if (getId > 0) translate.genView(ctx, v, getId, text, type, rVal, myLang, strActivityName, cvTextItem.getAsString(rVal));
								c.moveToNext();
							}
						}
					}
				} else {
					if (intCount > 0) {
						// Regenerate the default texts when the stored set is incomplete
						if (intCount < 4) {

							translate.genTextForItemDialog(null);
							translate.genEmptyTextItemDialog(myLang);

							c.close();
							c = translate.getAllItemFromActivity(strActivityName, myLang);
							c.moveToFirst();
							intCount = c.getCount();
						}
						for (int i = 0; i < intCount; i++) {
							String rVal = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							String text = c.getString(c.getColumnIndex("s_translate_item_text"));
							String type = c.getString(c.getColumnIndex("s_translate_item_type"));
							int getId = getResources().getIdentifier(rVal, "id", ctx.getPackageName());

							if (getId > 0) translate.genView(ctx, v, getId, text, type, rVal, myLang, strActivityName, cvTextItem.getAsString(rVal));
							c.moveToNext();
						}

					} else {
						translate.genTextForItemDialog(null);
						translate.genEmptyTextItemDialog(myLang);

						c.close();
						c = translate.getAllItemFromActivity(strActivityName, myLang);
						if (c != null) {
							c.moveToFirst();
							intCount = c.getCount();

							for (int i = 0; i < intCount; i++) {
								String rVal = c.getString(c.getColumnIndex("s_translate_item_r_id"));
								String text = c.getString(c.getColumnIndex("s_translate_item_text"));
								String type = c.getString(c.getColumnIndex("s_translate_item_type"));
								int getId = getResources().getIdentifier(rVal, "id", ctx.getPackageName());

								if (getId > 0) translate.genView(ctx, v, getId, text, type, rVal, myLang, strActivityName, cvTextItem.getAsString(rVal));
								c.moveToNext();
							}
						}
					}
				}
				// Only the last cursor is closed here. When the texts are regenerated, the cursor
				// opened first is closed before it is replaced.
				c.close();
			}
			// The translate helper is closed whether or not a cursor was returned.
			translate.close();
		}

		/**
		 * Finds the four editable fields again on the dialog view and empties them.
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
