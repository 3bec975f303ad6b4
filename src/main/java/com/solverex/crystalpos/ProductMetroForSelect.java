/*
 * Shows locally stored products in a RecyclerView, filters them by a typed keyword, loads more
 * rows as the user scrolls down, and, when a row is tapped, returns that row's `_id` to the caller
 * and closes. The intent extras "SelectProduct", "ListProduct" and "HashTag" decide the row
 * layout, the column count and which search runs. A fresh search (findProductType or the
 * one-argument findProduct) builds a new adapter over a new list and loads page 0. The
 * two-argument findProduct then appends later pages to that same adapter, using the shared fields
 * intStartOffset, intLimit and iCountItem. The refresh action sends a request through a content
 * provider and then polls the local product table a few times, reloading the list whenever new
 * rows appear. A separate timer redraws the list when a global image flag is set.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs both as a picker, when "SelectProduct" is present, and as a plain product list otherwise.
 * The list content is rebuilt on every onResume, so anything loaded in onCreate is replaced before
 * the user sees it.
 */
public class ProductMetroForSelect extends AppCompatActivity {
    /**
     * Static reference to the current activity. The polling runnable, the adapter's image decoding
     * and image-request lookup, and the error handler all use it instead of `this`.
     */
    static  Context ctx;
    private RecyclerView mRecyclerView;
    /**
     * The adapter currently attached to mRecyclerView. Each fresh search or radio change replaces
     * it, and the page loaders append to whichever adapter is current at the time they run.
     */
    public static DataProductAdapter mDataAdapter;
    /**
     * The list handed to the newest adapter. It is replaced together with the adapter, and rows
     * reach it through mDataAdapter.items, which is the same list object.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;

    /**
     * boolGetDataFromCloud is set true whenever a local query returns no rows.
     * boolLoadingInProgress is raised while the offset-based loader runs and is also set by the
     * hash-tag loader.
     */
    boolean  boolGetDataFromCloud= false, boolLoadingInProgress = false;
    /**
     * Row count of the most recent cursor. It is updated only when the query returns a non-null
     * cursor, so after a null cursor the previous count remains.
     */
    int iHeadRowCount = 0;
    /**
     * JPEG bytes of the downloading placeholder, built once in onCreate. onBindViewHolder shows
     * them for any row that has an image key but no locally stored image yet.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /**
     * Chooses between product and service queries in master mode, and whether the add action opens
     * ProductActivity or ServiceActivity2.
     */
    boolean isProd = true;
    /**
     * intStartOffset is a page index, not a row offset: queries pass intStartOffset * intLimit.
     * For example, page 2 with a limit of 10 asks for rows starting at "20", ten at a time.
     */
    int iLastPosition = 0, intStartOffset =0, intLimit = 10;
    /**
     * iCountItem is 1 after a fresh search and -1 once a page comes back empty, which blocks
     * further paging until the next fresh search. isSale == 2 selects cost price and purchase
     * unit; any other value selects sale price and sold unit. iLoadCount holds drag starts that
     * have not yet triggered a page load.
     */
    int iCountItem = 0, isSale = 0, iLoadCount =0;
    /**
     * Time in milliseconds of the last cloud request, used for the 10-second refresh throttle.
     */
    long lStartTimeReq = 0;

    /**
     * Request identifier created on the first refresh and reused for every later refresh of this
     * activity instance.
     */
    String strQuestForProduct = null;
    /**
     * True while the post-refresh polling loop runs. Setting it false stops the loop at its next
     * tick, because the runnable checks it before doing any work.
     */
    boolean autoDownload = false;
    /**
     * iReload counts polling ticks. iLastRowID is the highest local product row seen so far; rows
     * above it count as new.
     */
    int iReload = 0, iLastRowID = 0;

    ImageView addprod;
    SearchView mSearchView;

    String x;



    /**
     * Builds the action bar, the placeholder image bytes and the initial adapter and layout
     * manager, then installs the paging scroll listener. The theme must supply an action bar,
     * because getSupportActionBar()'s result is used without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_posproduct2);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // Must be set before any adapter binds rows, because image decoding and the image-request
        // lookup use ctx.
        ctx = this;
        // Decodes the placeholder drawable, shrinks it with resizePic until one side is at most
        // 100 px, and compresses it as JPEG at quality 100 into stream. Every row awaiting an
        // image shares these bytes.
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.cloud_downloading);
        Bitmap resized = resizePic(bm, 100);
        resized.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        mRecyclerView = findViewById(R.id.RecyclerViewProduct);
        mXSactHeadList = new ArrayList<>();

        // Picker mode: the product/service radio group and the hash-tag bar are hidden, because
        // the caller only wants a selection.
        if (getIntent().getStringExtra("SelectProduct") != null)
        {


            RelativeLayout rlHashTag = findViewById(R.id.rlHashTag);
            RadioGroup rdGroupProd = findViewById(R.id.rdGroupProd);
            rdGroupProd.setVisibility(View.GONE);
            rlHashTag.setVisibility(View.GONE);

            // "ListProduct" asks for a single-column list. Otherwise the picker shows a grid with
            // 2 columns in portrait and 3 in landscape.
            if (getIntent().getStringExtra("ListProduct") != null)
            {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update_select);
                StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
            }
            else
            {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_metro_select);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                }
                else
                {
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                }

            }
        }
        else
        {
            //master
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update_select);
            // Master mode uses a single vertical column.
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        }


        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        // Paging works on credits. A drag start adds one credit, and a downward scroll event that
        // finds a credit loads one page and spends it. One finger drag therefore fires many dy > 0
        // events but loads only one page.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State value 1 is RecyclerView.SCROLL_STATE_DRAGGING, so fling and settle states
                // add no credit.
                if (newState == 1)
                {
                    iLoadCount += 1;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) { //check for scroll down
                    if (iLoadCount > 0)
                    {
                        // Reads the current text of the search field so the appended page matches
                        // the filter already on screen.
                        EditText warehousesFilter = findViewById(R.id.btSearch);
                        findProduct(warehousesFilter.getText().toString(), true);
                        iLoadCount -= 1;
                    }
                }
                else
                {
                    // Any scroll event that is not downward, including dy == 0, drops all pending
                    // credits, so scrolling back up never loads pages.
                    iLoadCount = 0;
                }
            }
        });



        // Keeps the soft keyboard closed when the screen opens, even though the search field
        // exists.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Reloads the list from page 0 on every resume, so returning from the add screens shows new
     * rows. It also installs the search-field filter and watcher that fit the "HashTag" mode. Both
     * branches make the hash-tag bar visible; in picker mode findProductType hides it again.
     */
    @Override
    protected  void onResume()
    {
        super.onResume();
        if(getIntent().getStringExtra("HashTag") != null)
        {
            RelativeLayout rlHashTag = findViewById(R.id.rlHashTag);
            rlHashTag.setVisibility(View.VISIBLE);
            genAutoCompleteGroup();
            GetDataFromLocalStorageHashTag("",true);
        }
        else
        {
            RelativeLayout rlHashTag = findViewById(R.id.rlHashTag);
            rlHashTag.setVisibility(View.VISIBLE);
            genAutoCompleteGroupType();
            GetDataFromLocalStorage();

        }
    }

    /**
     * Handles the product and service radio buttons. When one becomes checked it sets isProd,
     * resets the list to an empty master-layout adapter, and reloads, which filters by the chosen
     * type.
     */
    public void onRadioClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            // Runs only when the button became checked, so the reload is not repeated for the one
            // being unchecked.
            case R.id.rdProd   :
                if (checked)
                {
                    isProd = true;

                    mXSactHeadList = new ArrayList<>();

                    // Cleared straight away so no rows of the other type stay visible while the
                    // reload runs.
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);

                    GetDataFromLocalStorage();



                }
                break;
            case R.id.rdService:
                if (checked)
                {
                    isProd = false;

                    mXSactHeadList = new ArrayList<>();

                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);
                    GetDataFromLocalStorage();
                }
                break;
        }
    }

    /**
     * Picker mode shows the done item with a receipt icon; master mode shows the refresh item
     * instead. Both items must exist in menu_product_metro2, because findItem's result is used
     * without a null check.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);

        if(getIntent().getStringExtra("SelectProduct") != null) {
            MenuItem itemDone = menu.findItem(R.id.action_done);
            itemDone.setVisible(true);
            itemDone.setIcon(R.drawable.ic_receipt);
        }
        else
        {
            MenuItem imgrefresh = menu.findItem(R.id.refresh);
            imgrefresh.setVisible(true);
        }

        return true;
    }



    /**
     * Home and done close the screen after hiding the keyboard. Add opens the editor for the
     * current type. Refresh is throttled to one cloud request per 10 seconds. Refresh does not
     * return early, so it also reaches super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }else if (id == R.id.action_add) {

            // Stops any running poll before leaving. The onResume reload shows the new record when
            // the user comes back.
            autoDownload =false;


            if (isProd)
            {
                startActivity(new Intent(getApplicationContext(), ProductActivity.class));
            }
            else
            {
                startActivity(new Intent(getApplicationContext(), ServiceActivity2.class));
            }
            return true;
        }
        else if (id == R.id.action_done)
        {
            ClearFocus();
            finish();

            return true;
        }
        else if (id == R.id.refresh)
        {
            // Example: with 4500 ms since the last request, the check fails and the toast computes
            // 10 - 4500 / 1000, which with long division is 10 - 4 = 6, so it reads "Wait for
            // request 6 sec". The first refresh always passes, because lStartTimeReq starts at 0.
            if ((System.currentTimeMillis() - lStartTimeReq) > (1000 * 10))
            { // 10 sec
                lStartTimeReq = System.currentTimeMillis();
                loadProductFromCloud();
                Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this, "Wait for request " + String.valueOf((int) ((10 - ((System.currentTimeMillis() - lStartTimeReq) / 1000))))  + " sec", Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Sends a "s_get_my_product" request through the external content provider and, if the
     * provider replies, starts polling the local table for rows it writes. It returns false when
     * building the JSON fails or the call throws, and true otherwise, even when the reply is null.
     */
    private boolean loadProductFromCloud()
    {
        dbProduct saProduct = new dbProduct(this);
        // Baseline for the poll: only rows above this last-row value count as newly downloaded.
        iLastRowID = saProduct.getLastRow();
        saProduct.close();

        Bundle strBundle = new Bundle();
        String secKey = "", strJObjData = "";


        // Generated once, so repeated refreshes from this screen carry the same request number.
        if (strQuestForProduct == null)
        {
            strQuestForProduct = _Global.getGID("request");
        }

        // Builds the payload of account email and organisation code. It is sent as a JSON string
        // under a key equal to the s_function value.
        JSONObject jsonObjectItem = new JSONObject();
        try {
            jsonObjectItem.put("s_cuacc", _Global.getUserEmail()  );
            jsonObjectItem.put("s_orgcode", _Global.getOrgCode() );

        } catch (JSONException e) {
            return false;
        }
        strJObjData = jsonObjectItem.toString();

        // The secure key travels as the String argument of ContentResolver.call, separate from the
        // bundle.
        secKey = CsgProviderHelper.getSecureKey();

        strBundle.putString("package_name", _Global.getPackageName());
        strBundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0,0));
        strBundle.putString("s_quest_num", strQuestForProduct);
        strBundle.putString("s_priority", "000");
        strBundle.putString("s_cuacc", _Global.getUserEmail()  );
        strBundle.putString("s_orgcode", _Global.getOrgCode() );

        strBundle.putString("s_function", "s_get_my_product");

        strBundle.putString("s_get_my_product", strJObjData);
        _gb.afterSignin =false;

        // Builds the content URI of the external provider. Both the URI path and the call method
        // name are "REQ_LOOKUP_LITE_CALL".
        String unifiedUrl = "content://" + "com.solverex.csgaccount.contentprovider" + "/";
        Uri contentUri = Uri.parse(unifiedUrl + "REQ_LOOKUP_LITE_CALL");
        try {
            // ContentResolver.call throws when no provider matches the authority. That case, and
            // any other failure, goes to the catch below instead of starting the poll.
            Bundle reply = getContentResolver().call(contentUri, "REQ_LOOKUP_LITE_CALL", secKey, strBundle);
            if (reply != null)
            {
               Log.d("table download", "Request product OK" );
               // Polling starts only after a non-null reply; a null reply is just logged.
               getDataFromDB();
            }
            else
            {
                Log.d("table download", "Request product fail" );

            }


            return true;
        } catch (Exception e) {
            // Hands the exception message to AppHelper for display and reports failure to the
            // caller.
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            return false;
        }

   }

    /**
     * Polls on the main thread: the first tick runs as soon as the looper reaches it, then every
     * 2500 ms, for five ticks in total. A tick that finds getLastRow above iLastRowID rebuilds the
     * list from page 0 and raises the baseline. If a poll is already running, nothing new is
     * started.
     */
    private void getDataFromDB()
    {

        if (!autoDownload)
        {
            // Reset before the loop starts, so each refresh gets a full five ticks.
            iReload = 0;
            autoDownload = true;
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on every tick, so onBackPressed or the add action (which clear
                    // autoDownload) stop the loop without removing the posted callback.
                    if (autoDownload)
                    {
                        iReload += 1;
                        dbProduct saProduct = new dbProduct(ctx);
                        int iReturn = saProduct.getLastRow();
                        saProduct.close();
                        // Example: baseline 120, tick two reads 135, so the list reloads and the
                        // baseline becomes 135. Later ticks reload only if the count grows past
                        // 135.
                        if (iReturn > iLastRowID) {
                            // A fresh empty adapter is attached before the reload, so rows from
                            // before the download are not left on screen.
                            mXSactHeadList = new ArrayList<>();

                            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                            StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                            mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                            mRecyclerView.setAdapter(mDataAdapter);
                            mRecyclerView.setHasFixedSize(true);

                            GetDataFromLocalStorage();
                            iLastRowID = iReturn;
                        }
                        // iReload runs 1 to 5. Ticks 1 to 4 repost; tick 5 ends the loop and
                        // clears autoDownload, so a later refresh can start a new poll.
                        if (iReload < 5) {
                            handler.postDelayed(this, 2500);
                        }
                        else
                        {
                            autoDownload = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * super.onBackPressed() finishes the activity first. After that, the poll is stopped and the
     * keyboard is hidden.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        autoDownload =false;
        ClearFocus();

    }

    /**
     * Appends the rows of the product or service table, as chosen by isProd, to the current
     * adapter. The argument is passed as is, not multiplied by intLimit, and boolLoadingInProgress
     * is true while the rows are read.
     */
    public void GetDataFromLocalStorage(int intStartOffset)
    {
        Cursor dbCursor = null;
        dbCursor = null;
        dbProduct saProduct = new dbProduct(this);
        boolLoadingInProgress = true;

        if (isProd) {
            dbCursor = saProduct.getProductItemProduct(String.valueOf(intStartOffset));
        }
        else
        {
            dbCursor = saProduct.getProductItemService(String.valueOf(intStartOffset));
        }


        // moveToFirst places the cursor on the first row, which the loop below reads before each
        // moveToNext.
        if(null != dbCursor) {
            iHeadRowCount = dbCursor.getCount();
            dbCursor.moveToFirst();
        }

        // An empty result only sets boolGetDataFromCloud; the adapter is left as it was.
        if (iHeadRowCount == 0)
        {
            boolGetDataFromCloud = true;
            if(dbCursor != null) dbCursor.close();
        }
        else
        {
            if(dbCursor != null)
            {
                CsgProviderHelper dbHelper = new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dUnitPrice = 0;

                    // Prices are read as doubles and turned into display text by
                    // CsgProviderHelper.Format.
                    dUnitPrice = dbCursor.getDouble(dbCursor.getColumnIndex("s_gprod_price"));

                    String strBaecode = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_barcode"));
                    String strProductName = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_name"));

                    String strProductPrice  = CsgProviderHelper.Format(1,dUnitPrice);
                    String s = dbCursor.getString(dbCursor.getColumnIndex("s_main_image"));

                    // Rows without a barcode are skipped. moveToNext has to run before continue,
                    // or the cursor would fall one row behind the loop counter i.
                    if (strBaecode == null)
                    {
                        dbCursor.moveToNext();
                        continue;
                    }


                    modelProductXSact model = new modelProductXSact();
                    model.setBarcode(strBaecode);
                    model.setProductName(strProductName);
                    model.setPrice(strProductPrice);
                    // The image is left null so onBindViewHolder looks it up in the image table by
                    // the s_main_image key each time the row is bound.
                    model.setImage(null);
                    model.setDownload(false);
                    model.setStrGID(s);
                    model.setStrCode(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_code")));
                    model.setsProdType(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_type")));

                    // Send status, confirm flag and upload time decide whether onBindViewHolder
                    // shows the resend button for this row.
                    String send_status = dbCursor.getString(dbCursor.getColumnIndex("send_status"));
                    int _id = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                    String need_Condirm = dbCursor.getString(dbCursor.getColumnIndex("need_confirm_sending"));
                    String s_save_timestamp_upd_edit = dbCursor.getString(dbCursor.getColumnIndex("s_save_timestamp_upd_edit"));

                    model.setiRowID(_id);
                    model.setStrNeedConf(need_Condirm);
                    model.setStrSendStatus(send_status);
                    model.setsTimeUpload(s_save_timestamp_upd_edit);

                    // Added straight to the adapter's list; the notifyDataSetChanged call after
                    // the loop redraws every row at once.
                    mDataAdapter.items.add(model);
                    dbCursor.moveToNext();
                }
                dbCursor.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }

        boolLoadingInProgress = false;
    }

   /**
    * Full reload on the default path: resets isSale to 0 (sale price and sold unit) and runs a
    * type search with an empty keyword. That search builds its own adapter and loads page 0.
    */
   public void GetDataFromLocalStorage()
    {
        dbProduct saProduct = new dbProduct(this);


        // Sets the list background to colorBroken on each reload.
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
        isSale = 0;
        findProductType("");

    }

    /**
     * Reloads for hash-tag mode. The update2 adapter built here is replaced again inside
     * findProduct, which chooses the layout from the intent extras.
     */
    public void GetDataFromLocalStorageHashTag(String sKey, boolean bLoad)
    {
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct saProduct = new dbProduct(this);

        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
        // Raised before the search; this method does not lower it.
        boolLoadingInProgress = true;

        findProduct(sKey);

    }

    /**
     * Shrinks the bitmap to 80% per pass while both width and height exceed resize. The loop stops
     * as soon as either side is at most resize, so the other side may stay larger. Example with
     * resize 100: 400x300 goes to 320x240, 256x192, 204x153, 163x122, 130x97, and stops at 130x97.
     * A bitmap with a side of 100 or less is returned unchanged.
     */
    private Bitmap resizePic(Bitmap bm, int resize) {
        while (bm.getWidth() > resize && bm.getHeight() > resize)
        {
            double ratio = 0.8;
            int width = (int) (bm.getWidth() * ratio);
            int high = (int) (bm.getHeight() * ratio);

            bm = Bitmap.createScaledBitmap(bm, width, high, true);
        }
        return bm;
    }

    /**
     * Starts the image-refresh timer each time the activity becomes visible; onPause stops it.
     */
    @Override
    protected void  onStart() {
        super.onStart();
        TimerRefresh();
    }



    /**
     * Guards TimerRefresh so a second onStart cannot post a second loop while one is running.
     */
    boolean isRefresh = false;
    /**
     * Created while the activity object is built, so it posts to the main thread's looper.
     */
    final Handler timerHandler = new Handler();

    /**
     * Schedules the first image-refresh tick 3 seconds after start.
     */
    private void TimerRefresh()
    {
        if(!isRefresh)
        {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }

    }

    /**
     * Every 10 seconds, if the global CrystalPosConstants.downloadImage flag is set, it clears the
     * flag and redraws all rows. Rows whose image was missing are then bound again and look it up
     * once more in the image table. The loop stops once isRefresh is false.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            if(isRefresh) {
                if (mDataAdapter != null) {
                    if (CrystalPosConstants.downloadImage) {
                        CrystalPosConstants.downloadImage = false;
                        mDataAdapter.notifyDataSetChanged();
                    }
                }
               timerHandler.postDelayed(this, 10000);
            }
        }
    };

    /**
     * Stops the image timer. isRefresh is cleared as well as the callback removed, so a tick
     * already running does not repost.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Sets up the search field for type searches. The input filter rejects unwanted characters,
     * and every accepted edit reruns findProductType from page 0 with the trimmed text.
     */
    public void genAutoCompleteGroupType() {
        EditText warehousesFilter = (EditText)findViewById(R.id.btSearch);
        warehousesFilter.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        // bcs starts as the inserted text, and once a character sets it to an
                        // empty value nothing resets it. So one rejected character rejects the
                        // whole insertion; for example, pasting "ab-c" leaves the field unchanged.
                        CharSequence bcs = source;
                        for (int i = start; i < end; i ++) {
                            char currentChar = source.charAt(i);
                            // Accepts letters and digits, char codes strictly between 128 and
                            // 10000, and the space.
                            if (Character.isLetterOrDigit(currentChar) || (currentChar > 128  && currentChar < 10000 ) || currentChar == ' ') {
                                if (source.charAt(i) == ' ') {
                                    // (dest + " ").lastIndexOf(" ") is dest.length(), so this is 0
                                    // only when the field is empty. That rejects a space typed
                                    // into an empty field but accepts one after "tea". Because it
                                    // tests the whole field, not the cursor position, a space
                                    // inserted before existing text is accepted.
                                    if ((dest.toString() + " ").lastIndexOf(" ") == 0) {
                                        bcs = "";
                                    }
                                }
                            } else {
                                // An empty subsequence, which makes the filter drop the inserted
                                // text.
                                bcs = source.subSequence(i,i);
                            }
                        }
                        return bcs;
                    }
                }});
        warehousesFilter.addTextChangedListener(new TextWatcher() {
            // This method is called to notify you that, within s, the count characters beginning at start have
            // just replaced old text that had length before
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This method is called to notify you that, within s, the count characters beginning at start are
            // about to be replaced by new text with length after.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // This method is called to notify you that, somewhere within s,
            // the text has been changed.
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String sKeyword = s.toString();
                    sKeyword = sKeyword.trim();
                    // Reset here, but findProductType sets iCountItem to 1 again, so paging is
                    // re-enabled for the new keyword.
                    iCountItem = 0;

                    findProductType(sKeyword);


                }
            }
        });
    }

    /**
     * Sets up the same character filter as genAutoCompleteGroupType, but each edit reruns the
     * keyword search findProduct from page 0, which does not filter by product or service type.
     */
    public void genAutoCompleteGroup() {
        EditText warehousesFilter = (EditText)findViewById(R.id.btSearch);
        warehousesFilter.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        CharSequence bcs = source;
                        for (int i = start; i < end; i ++) {
                            char currentChar = source.charAt(i);
                            if (Character.isLetterOrDigit(currentChar) || (currentChar > 128  && currentChar < 10000 ) || currentChar == ' ') {
                                if (source.charAt(i) == ' ') {
                                    if ((dest.toString() + " ").lastIndexOf(" ") == 0) {
                                        bcs = "";
                                    }
                                }
                            } else {
                                bcs = source.subSequence(i,i);
                            }
                        }
                        return bcs;
                    }
                }});
        warehousesFilter.addTextChangedListener(new TextWatcher() {

            // This method is called to notify you that, within s, the count characters beginning at start have
            // just replaced old text that had length before
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This method is called to notify you that, within s, the count characters beginning at start are
            // about to be replaced by new text with length after.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // This method is called to notify you that, somewhere within s,
            // the text has been changed.
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String sKeyword = s.toString();
                    sKeyword = sKeyword.trim();
                    iCountItem = 0;
                    findProduct(sKeyword);
                }
            }
        });
    }

    /**
     * Called before the screen closes (done and back) so the search field loses focus and the
     * keyboard is dismissed.
     */
    public void ClearFocus() {
        EditText warehousesFilter = (EditText)findViewById(R.id.btSearch);
        warehousesFilter.clearFocus();
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard() {
        // hideSoftInputFromWindow needs a window token from a focused view; with nothing focused,
        // the keyboard is left alone.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Fresh page-0 search by keyword. It rebuilds the adapter and layout manager for the current
     * mode and queries intLimit rows starting at row 0. In master mode it also filters by isProd,
     * which is how the radio buttons take effect. It sets iCountItem to 1 so scroll paging can
     * follow.
     */
    private void findProductType(String strKeyword)
    {


        boolean isRadio = false;
        StaggeredGridLayoutManager mStaggeredGridLayoutManager;

        mXSactHeadList = new ArrayList<>();
        // Picker mode hides the radio group and the hash-tag bar again, because onResume made the
        // bar visible before calling this method.
        if (getIntent().getStringExtra("SelectProduct") != null)
        {
            RelativeLayout rlHashTag = findViewById(R.id.rlHashTag);
            RadioGroup rdGroupProd = findViewById(R.id.rdGroupProd);
            rdGroupProd.setVisibility(View.GONE);
            rlHashTag.setVisibility(View.GONE);


            // "ListProduct" uses one column. Otherwise the picker grid has 2 columns in portrait
            // and 3 in landscape; both picker paths use the update_select row layout.
            if (getIntent().getStringExtra("ListProduct") != null)
            {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update_select);
                mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
            }
            else
            {

                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update_select);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager2 = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager2);
                }
                else
                {
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager2 = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager2);
                }
            }

        }
        else
        {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
            // Only master mode passes isProd to the query; picker mode uses the overload without
            // the type filter.
            isRadio = true;
        }

        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);


        // Page 0, so the offset string is "0" and the limit string is "10".
        intStartOffset = 0;
        dbProduct saProduct = new dbProduct(this);
        Cursor dbCursor = null;

        iCountItem = 1;

        if (isRadio) {
            dbCursor = saProduct.getProductItem(strKeyword, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);
        }
        else
        {
            dbCursor = saProduct.getProductItem(strKeyword, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        }


        if(null != dbCursor) {
            iHeadRowCount = dbCursor.getCount();
            dbCursor.moveToFirst();
        }

        if (iHeadRowCount == 0)
        {
            boolGetDataFromCloud = true;
            if(dbCursor != null) dbCursor.close();
        }
        else
        {
            if(dbCursor != null)
            {
                CsgProviderHelper dbHelper = new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dUnitPrice = 0;
                    String s_gprod_umpurch = "", strUnit = "";
                    // isSale == 2 shows cost price with the purchase unit; any other value shows
                    // sale price with the sold unit.
                    if (isSale == 2) {

                        s_gprod_umpurch = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_umpurch"));
                        dUnitPrice = dbCursor.getDouble(dbCursor.getColumnIndex("s_gprod_cost_price"));
                        strUnit = s_gprod_umpurch;
                    }
                    else
                    {
                        dUnitPrice = dbCursor.getDouble(dbCursor.getColumnIndex("s_gprod_price"));
                        s_gprod_umpurch = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_umsold"));
                        strUnit = s_gprod_umpurch;
                    }


                    String strBaecode = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_barcode"));
                    String strProductName = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_name"));

                    String strProductPrice  = CsgProviderHelper.Format(1,dUnitPrice);
                    String s = dbCursor.getString(dbCursor.getColumnIndex("s_main_image"));

                    // Rows without a barcode are skipped, and moveToNext keeps the cursor in step
                    // with i. Such rows still count toward the page size, so a page can show fewer
                    // than intLimit rows.
                    if (strBaecode == null)
                    {
                        dbCursor.moveToNext();
                        continue;
                    }


                    modelProductXSact model = new modelProductXSact();
                    model.setBarcode(strBaecode);
                    model.setProductName(strProductName);
                    model.setPrice(strProductPrice);
                    model.setImage(null);
                    model.setStrGID(s);
                    model.setStrCode(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_code")));
                    model.setsProdType(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_type")));
                    // Sets the group hash tag, objective, description and unit for this row;
                    // onBindViewHolder writes the group to textGroupName.
                    model.setsGroup(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_group_hashtag")));
                    int _id = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                    model.setiRowID(_id);
                    model.setsObjective(dbCursor.getString(dbCursor.getColumnIndex("s_objective")));
                    model.setsDescription(dbCursor.getString(dbCursor.getColumnIndex("s_more_desc1")));
                    model.setsUnit(strUnit);

                    mDataAdapter.items.add(model);
                    dbCursor.moveToNext();
                }
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fresh page-0 keyword search used by hash-tag mode. Layout choice: picker with "ListProduct"
     * uses a single column, with the hashtag layout if "HashTag" is set and update2 otherwise;
     * picker without it uses an update grid of 2 or 3 columns by orientation; master mode uses the
     * master layout. It never filters by isProd.
     */
    private void findProduct(String strKeyword) {
        Cursor dbCursor = null;
        StaggeredGridLayoutManager mStaggeredGridLayoutManager;
        intStartOffset = 0;
        mXSactHeadList = new ArrayList<>();

        if (getIntent().getStringExtra("SelectProduct") != null)
        {

            if (getIntent().getStringExtra("ListProduct") != null)
            {
                if (getIntent().getStringExtra("HashTag") != null)
                {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag);
                }
                else
                {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                }


                mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
            }
            else
            {

                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager2 = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager2);
                }
                else
                {
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager2 = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager2);
                }
            }
        }
        else
        {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        }

        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);


        dbProduct saProduct = new dbProduct(this);


        // Re-enables scroll paging for this keyword, even if an earlier keyword had run out of
        // pages.
        iCountItem = 1;

        // With intStartOffset just reset to 0, this requests rows from "0" with limit "10".
        dbCursor = saProduct.getProductItem(strKeyword, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));

        if(null != dbCursor) {
            iHeadRowCount = dbCursor.getCount();
            dbCursor.moveToFirst();
        }

        if (iHeadRowCount == 0)
        {
            boolGetDataFromCloud = true;
            if(dbCursor != null) dbCursor.close();
        }
        else
        {
            if(dbCursor != null)
            {
                CsgProviderHelper dbHelper = new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dUnitPrice = 0;
                    String s_gprod_umpurch = "", strUnit = "";
                    // Same price and unit rule as findProductType: isSale == 2 uses cost price and
                    // the purchase unit.
                    if (isSale == 2) {

                        s_gprod_umpurch = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_umpurch"));
                        dUnitPrice = dbCursor.getDouble(dbCursor.getColumnIndex("s_gprod_cost_price"));
                        strUnit = s_gprod_umpurch;
                    }
                    else
                    {
                        dUnitPrice = dbCursor.getDouble(dbCursor.getColumnIndex("s_gprod_price"));
                        s_gprod_umpurch = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_umsold"));
                        strUnit = s_gprod_umpurch;
                    }


                    String strBaecode = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_barcode"));
                    String strProductName = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_name"));

                    String strProductPrice  = CsgProviderHelper.Format(1,dUnitPrice);
                    String s = dbCursor.getString(dbCursor.getColumnIndex("s_main_image"));

                    // Null-barcode rows are skipped. Advancing the cursor first keeps each loop
                    // pass on its own row.
                    if (strBaecode == null)
                    {
                        dbCursor.moveToNext();
                        continue;
                    }


                    modelProductXSact model = new modelProductXSact();
                    model.setBarcode(strBaecode);
                    model.setProductName(strProductName);
                    model.setPrice(strProductPrice);
                    model.setImage(null);
                    model.setStrGID(s);
                    model.setStrCode(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_code")));
                    model.setsProdType(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_type")));
                    model.setsGroup(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_group_hashtag")));
                    int _id = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                    model.setiRowID(_id);
                    model.setsObjective(dbCursor.getString(dbCursor.getColumnIndex("s_objective")));
                    model.setsDescription(dbCursor.getString(dbCursor.getColumnIndex("s_more_desc1")));
                    model.setsUnit(strUnit);

                    mDataAdapter.items.add(model);
                    dbCursor.moveToNext();
                }
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the next page for the scroll listener and appends it to the current adapter. The page
     * index goes up before the stop check, so after a fresh search the first call reads rows "10"
     * to "19". The boolean argument is not read.
     */
    private void findProduct(String strKeyword, boolean bKey) {
        Cursor dbCursor = null;


        intStartOffset += 1;
        // iCountItem is -1 once a page has come back empty. Further scrolls return here without
        // querying, until a fresh search sets it back to 1.
        if (iCountItem == -1) {
            return;
        }

        dbProduct saProduct = new dbProduct(this);
        // No isProd argument, so pages beyond the first are not filtered by type, even in master
        // mode.
        dbCursor = saProduct.getProductItem(strKeyword, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));

        if(null != dbCursor) {
            iHeadRowCount = dbCursor.getCount();
            dbCursor.moveToFirst();
        }

        if (iHeadRowCount == 0)
        {
            // An empty page marks the end of the results for this keyword.
            iCountItem = -1;
            boolGetDataFromCloud = true;
            if(dbCursor != null) dbCursor.close();
        }
        else
        {
            if(dbCursor != null)
            {
                CsgProviderHelper dbHelper = new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dUnitPrice = 0;

                    // Price follows isSale as in the first-page loaders, but this loader does not
                    // set the unit on the model.
                    if (isSale == 2) {
                        dUnitPrice = dbCursor.getDouble(dbCursor.getColumnIndex("s_gprod_cost_price"));
                    }
                    else
                    {
                        dUnitPrice = dbCursor.getDouble(dbCursor.getColumnIndex("s_gprod_price"));
                    }


                    String strBaecode = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_barcode"));
                    String strProductName = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_name"));

                    String strProductPrice  = CsgProviderHelper.Format(1,dUnitPrice);
                    String s = dbCursor.getString(dbCursor.getColumnIndex("s_main_image"));

                    if (strBaecode == null)
                    {
                        dbCursor.moveToNext();
                        continue;
                    }


                    modelProductXSact model = new modelProductXSact();
                    model.setBarcode(strBaecode);
                    model.setProductName(strProductName);
                    model.setPrice(strProductPrice);
                    model.setImage(null);
                    model.setDownload(false);
                    model.setStrGID(s);
                    model.setStrCode(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_code")));
                    model.setsProdType(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_type")));

                    // Unlike the first-page loaders, this loader also sets send status, the
                    // confirm flag and the upload time. Those three fields are what
                    // onBindViewHolder's resend check reads.
                    String send_status = dbCursor.getString(dbCursor.getColumnIndex("send_status"));
                    String need_Condirm = dbCursor.getString(dbCursor.getColumnIndex("need_confirm_sending"));
                    String s_save_timestamp_upd_edit = dbCursor.getString(dbCursor.getColumnIndex("s_save_timestamp_upd_edit"));

                    int _id = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                    model.setiRowID(_id);
                    model.setStrNeedConf(need_Condirm);
                    model.setStrSendStatus(send_status);
                    model.setsTimeUpload(s_save_timestamp_upd_edit);

                    model.setsGroup(dbCursor.getString(dbCursor.getColumnIndex("s_gprod_group_hashtag")));
                    model.setsObjective(dbCursor.getString(dbCursor.getColumnIndex("s_objective")));
                    model.setsDescription(dbCursor.getString(dbCursor.getColumnIndex("s_more_desc1")));

                    // Appended to the adapter that is current now, which is the one the last fresh
                    // search attached.
                    mDataAdapter.items.add(model);
                    dbCursor.moveToNext();
                }
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Inner adapter, so it reaches the activity's intent, result methods and fields directly. One
     * adapter instance is the click listener for every row it inflates.
     */
    public class DataProductAdapter extends
            RecyclerView.Adapter<DataProductAdapter.ViewHolder>
            implements android.view.View.OnClickListener
    {

        /**
         * The same list object the activity passed in. Loaders add to it directly and then call
         * notifyDataSetChanged.
         */
        public ArrayList<modelProductXSact> items;
        /**
         * Layout resource inflated for every row; it is fixed when the adapter is built.
         */
        private int itemLayout;

        DataProductAdapter(ArrayList<modelProductXSact> items, int layout) {
            this.items = items;
            this.itemLayout = layout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            // Row clicks go to this adapter's onClick, which ends the screen with the selected
            // row.
            v.setOnClickListener(this);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        /**
         * Clears this adapter's rows and runs the default reload. That reload attaches a new
         * adapter, so this one is no longer shown afterwards.
         */
        void refreshAllProduct() {
            items.clear();
            GetDataFromLocalStorage();
        }

        @Override
        public void onClick(final View view) {

            // Turns the tapped view into its adapter position, which indexes items.
            int iPosition = mRecyclerView.getChildLayoutPosition(view);
            // The local row id is returned as a string under "_id" with RESULT_OK, then the
            // activity finishes so the caller receives it.
            String itemid = String.valueOf(items.get(iPosition).getiRowID());

            Intent returnIntent = new Intent();
            returnIntent.putExtra("_id",itemid);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }


        /**
         * Fills the text fields, resolves the image, and decides whether to show the resend
         * button. name, textGroupName, price and image are used without null checks, so every row
         * layout used here must contain those views.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int iRownum) {



            modelProductXSact item = items.get(iRownum);
            holder.name.setText(item.getProductName());
            holder.textGroupName.setText(item.getsGroup());
            holder.price.setText(item.getPrice());

            if (holder.txtUnit != null)
            {
                holder.txtUnit.setText(item.getsUnit());
            }

            // In "ListProduct" mode the barcode view must exist, because it is written here before
            // the null check below.
            if (getIntent().getStringExtra("ListProduct") != null)
            {
                holder.barcode.setText(item.getBarcode());
            }
            if (holder.barcode != null)
            {
                holder.barcode.setText(item.getBarcode());
            }

            String sPicURL =   item.getStrGID();

            // Loaders store a null image, so each bind looks the image up again. The order is:
            // base64 text from the image table, then the placeholder bytes if the row has a
            // non-empty image key, otherwise no image.
            byte[] decodedString = item.getImage();
            if (decodedString == null) {
                String strImage = null;
                boolean bImage = false;
                if (sPicURL != null) {
                    dbImage saImage = new dbImage(getApplicationContext());
                    strImage = saImage.getImage(sPicURL);
                    saImage.close();
                }
                if (strImage != null) {
                    try {
                        // Base64.decode throws IllegalArgumentException on bad input. The catch
                        // turns that into the default picture below.
                        decodedString = Base64.decode(strImage, Base64.DEFAULT);
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        decodedString = null;
                    }
                } else if (sPicURL != null && !sPicURL.isEmpty()) {
                    // Image key known but not stored locally, so the placeholder bytes from
                    // onCreate are shown.
                    bImage = true;
                    decodedString = stream.toByteArray();
                } else {
                    decodedString = null;
                }

                if (bImage) {
                    if (holder.progressBar != null) {
                        dbImageRequest saImageReq = new dbImageRequest(ctx);
                        // The progress bar is shown only while the image-request table has an
                        // entry for this image key.
                        int iCount = saImageReq.checlImage(item.getStrGID());
                        if (iCount > 0) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            if (decodedString == null)
            {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                // Rows with no image key, or with stored text that failed to decode, show the
                // change_picture drawable.
                holder.image.setImageResource(R.drawable.change_picture);
            }
            else
            {
                DecodeTask decodeTask ;
                // Decodes the bytes in a DecodeTask and keeps the task in the image view's tag
                // under R.id.imageView4.
                decodeTask = new DecodeTask(ctx, holder.image, decodedString);
                decodeTask.execute();
                holder.image.setTag(R.id.imageView4, decodeTask);
            }





            if (holder.imgResend != null)
            {
                // Hidden first because views are recycled; it is shown again only if every check
                // below passes.
                holder.imgResend.setVisibility(View.GONE);
                // Final copies for the click listener, which runs after this bind has returned.
                final int iRowID = item.getiRowID();
                final String sNeedConfirmSending = item.getStrNeedConf();

                String sResendTime = item.getsTimeUpload();
                // The resend button appears only when the last upload time is over 30 seconds
                // before now and send status is 30 or 40. Both times must parse with this pattern;
                // on a parse failure the button stays hidden.
                if (sResendTime != null) {
                    // The current time comes from _Global.CurrentDbDate, so both strings must use
                    // the pattern below.
                    String sNowTime = _Global.CurrentDbDate(0,0,0);


                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date  resendTime  = null;
                    Date  nowTime  = null;


                    try {
                        resendTime = sdf.parse(sResendTime);
                        nowTime = sdf.parse(sNowTime);

                        Calendar calendar = Calendar.getInstance();

                        //Setting the Calendar date and time to the given date and time
                        calendar.setTime(nowTime);


                        // 30 seconds before now
                        calendar.add(Calendar.SECOND, -30);
                        Date dateTime = calendar.getTime();


                        // Example: a row uploaded 45 s ago falls before the cutoff (now minus 30
                        // s) and may be resent; one uploaded 20 s ago stays hidden.
                        if (resendTime.getTime() < dateTime.getTime())
                        {

                            if (item.getStrSendStatus().equalsIgnoreCase("40") || item.getStrSendStatus().equalsIgnoreCase("30"))
                            {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbProduct saSaleHead = new dbProduct(getApplicationContext());
                                        // Sets the row back to send status "30" through
                                        // MyServiceMarkStatus2, passing the row's confirm flag.
                                        saSaleHead.MyServiceMarkStatus2(false,iRowID, "30",sNeedConfirmSending, "" );

                                        saSaleHead.close();
                                        // Raises the global flag that marks new data waiting to be
                                        // posted, then hides the button so one tap marks the row
                                        // once.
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
                        // A parse failure is only logged; the button stays hidden from the reset
                        // above.
                        e.printStackTrace();
                    }


                }

            }


        }

        @Override
        public int getItemCount() {
            // The row count is the size of the shared list, so rows added by the loaders appear
            // after notifyDataSetChanged.
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView mRecyclerView){
            super.onAttachedToRecyclerView(mRecyclerView);
        }

        /**
         * Loads the bounce_interpolator animation resource and attaches it to the row view with
         * setAnimation.
         */
        public void animate(final RecyclerView.ViewHolder holder)
        {
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);


            holder.itemView.setAnimation(animation);
        }

        /**
         * Looks up every view a row layout might contain. Views a layout lacks stay null, and
         * onBindViewHolder null-checks txtUnit, barcode, progressBar and imgResend.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView price;
            public TextView count;
            public TextView barcode;
            public TextView textGroupName;
            public TextView txtUnit;

            public ImageView image;
            public ImageView imageDel;
            public ImageView imagecart;
            public TextView txtDownload;
            public ProgressBar progressBar;
            public LinearLayout rlCart;
            public Button btbom;
            public ImageView imageRefresh, imgResend;
            public LinearLayout rlProdDetail;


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
                imageRefresh  = (ImageView) itemView.findViewById(R.id.imgRefresh);
                // Reads any DecodeTask stored on the image under the R.id.imageProduct tag key, so
                // it can be cancelled below. The image view must exist in every row layout.
                DecodeTask decodeTask = (DecodeTask) image.getTag(R.id.imageProduct);


                txtDownload = (TextView) itemView.findViewById(R.id.txtDownload);
                imgResend = (ImageView) itemView.findViewById(R.id.imgResend);



                // rlCart is used without a null check, so every row layout must contain it; the
                // cart area is hidden but keeps its space.
                rlCart.setVisibility(View.INVISIBLE);
                barcode = (TextView) itemView.findViewById(R.id.barcode);
                btbom = (Button)itemView.findViewById(R.id.btBom);
                textGroupName =  (TextView) itemView.findViewById(R.id.textGroupName);

                if (decodeTask != null)
                {
                    decodeTask.cancel(true);
                }

                txtUnit = (TextView) itemView.findViewById(R.id.txtUnit);
            }
        }
    }

}
