/*
 * Lists product or service rows from the local dbProduct store in a RecyclerView, filters them by
 * the search box, and pages in more rows as the user scrolls down. When the intent carries a
 * SelectProduct extra (selection mode), tapping a row records its product code in the static
 * cvSelectProduct, and on back each recorded product is looked up and, on POS pages, written to
 * the POS temp table. The activity, its adapter and the static ItemDetailsDialog share the static
 * ctx, cvSelectProduct, mDataAdapter and mHandlerItemDetails. Each reload rebuilds the adapter
 * with a fresh list before rows are appended, and page loads continue from intStartOffset. A
 * refresh menu item asks a content provider for products and then polls the local row count to
 * reload the list when new rows arrive.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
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

public class ProductMetroAddActivity extends AppCompatActivity {
    /**
     * Bundle keys that the row click handler in onBindViewHolder fills and
     * ItemDetailsDialog.onCreateView reads back, so both sides must use these same constants.
     */
    static final String BD_BARCODE = "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_CODE = "code";
    static final String BD_DESCRIPTION = "description";
    /**
     * Replaced on every row-detail tap in selection mode. The dialog's Yes button sends a message
     * to it, and its handler records the product captured at that tap. It is static so the static
     * dialog class can reach it.
     */
    static Handler mHandlerItemDetails;
    /**
     * Set to the activity in onCreate. The static dialog, the adapter and AutoSaveOnback use it
     * for database helpers and resources.
     */
    static Context ctx;
    /**
     * Maps a product code (s_gprod_code) to that product's _id as a string. A present key makes
     * the row count show 1. Selecting the same product again only overwrites the key, so the count
     * never goes above 1. AutoSaveOnback reads it on back.
     */
    static ContentValues cvSelectProduct;
    /**
     * Every reload replaces this with a new empty list and hands it to a new adapter, so the
     * adapter's items and this field are the same list right after a rebuild.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;
    /**
     * Rebuilt by each first-page load, radio change and polling pass. Page loads append straight
     * into its items and then call notifyDataSetChanged.
     */
    public static DataProductAdapter mDataAdapter;
    private static int firstVisibleInListview;
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;
    int iHeadRowCount = 0;
    /**
     * Holds the JPEG bytes of the scaled placeholder drawable made in onCreate. onBindViewHolder
     * shows these bytes for rows that have an image id but no stored image yet.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    ImageView addprod;
    /**
     * Chooses between the product and service queries, and which editor the add menu item opens.
     * The rdProd and rdService radio buttons switch it.
     */
    boolean isProd = true;
    int iLastPosition = 0;
    /**
     * Page index for scrolling. The query offset is intStartOffset * intLimit, and it is reset to
     * 0 by each first-page load.
     */
    int intStartOffset = 0;
    int intLimit = 10;
    /**
     * Set to 1 by a first-page load and to -1 once a scroll page comes back empty. While it is -1,
     * findProduct(String, boolean) returns early and loads no more pages.
     */
    int iCountItem = 0;
    /**
     * 0, 1 or 2, chosen from intent extras in GetDataFromLocalStorage and
     * GetDataFromLocalStorageHashTag and passed to every query. Value 2 shows the purchase unit
     * and cost price instead of the sold unit and sale price.
     */
    int isSale = 0;
    /**
     * Counts drag gestures that started. Each downward scroll event with a positive count loads
     * one page and uses one count, so one drag loads about one page.
     */
    int iLoadCount = 0;
    /**
     * Time of the last cloud request in milliseconds. It starts at 0, so the first refresh is
     * always allowed.
     */
    long lStartTimeReq = 0;
    SearchView mSearchView;
    String x;
    /**
     * Created once per activity instance on the first refresh, then reused as s_quest_num for
     * every later request.
     */
    String strQuestForProduct = null;
    /**
     * Timer refresh
     */
    boolean autoDownload = false;
    /**
     * Counts polling passes in getDataFromDB, which stops after the fifth pass. autoDownload is
     * true while that polling loop is active.
     */
    int iReload = 0;
    /**
     * Highest row value from dbProduct.getLastRow seen so far. Polling reloads the list only when
     * the stored value grows past it.
     */
    int iLastRowID = 0;
    /**
     * True between TimerRefresh and onPause. timerRunnable reschedules itself only while this is
     * set.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();
    /**
     * Every 10 seconds while isRefresh holds, checks the global downloadImage flag. If the flag is
     * set, it clears the flag and rebinds all rows, so images that reached the image store since
     * the last bind get shown.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                if (ProductMetroAddActivity.mDataAdapter != null && CrystalPosConstants.downloadImage) {
                    // The flag is cleared before the rebind, so one download signal causes only
                    // one full rebind.
                    CrystalPosConstants.downloadImage = false;
                    ProductMetroAddActivity.mDataAdapter.notifyDataSetChanged();
                }
                timerHandler.postDelayed(this, 10000);
            }
        }
    };
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_posproduct2);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.setTitle("สินค้า บริการ");

        // A new map per onCreate, so selections made in an earlier instance of this activity are
        // dropped. The field is static, so this also clears the map for anything else still
        // holding the class.
        cvSelectProduct = new ContentValues();
        ctx = this;
        // The placeholder is built once: decoded, shrunk by resizePic until one side is at most
        // 100 px, and compressed at JPEG quality 100 into stream.
        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
        Bitmap bz = resizePic(bg, 100);
        bz.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        mRecyclerView = findViewById(R.id.RecyclerViewProduct);
        mXSactHeadList = new ArrayList<>();

        // In selection mode the hashtag bar is hidden. ListProduct then picks a one-column list
        // layout; otherwise a grid is used with 2 columns in portrait and 3 in landscape. Outside
        // selection mode the master layout is used in one column.
        if (getIntent().getStringExtra("SelectProduct") != null) {
            RelativeLayout rl = findViewById(R.id.rlHashTag);
            RadioGroup rg = findViewById(R.id.rdGroupProd);
            rl.setVisibility(RelativeLayout.GONE);

            if (getIntent().getStringExtra("ListProduct") != null) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }
        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        }

        // findProductType and findProduct repeat this adapter and layout choice on each reload, so
        // a change here needs the same change there.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        // MyItemAnimator returns false from every animate method, so inserts and changes appear at
        // once without animation.
        mRecyclerView.setItemAnimator(new MyItemAnimator());

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new drag gives one load credit. The scroll listener below spends it on the
                // next downward movement.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    iLoadCount++;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward movement with a credit loads a page, using the current search text
                // so the next page matches the filtered list. Any upward or zero vertical movement
                // drops all credits. For example, drag down once and one page of 10 rows is
                // appended; drag up and nothing more loads until the next downward drag.
                if (dy > 0) { // Recycle view scrolling downwards...
                    if (iLoadCount > 0) {
                        EditText btSearch = findViewById(R.id.btSearch);
                        String strFilter = btSearch.getText().toString();
                        findProduct(strFilter, true);
                        iLoadCount--;
                    }
                } else {
                    iLoadCount = 0;
                }
            }
        });

        // Keeps the keyboard closed when the screen opens, even though the search box is in the
        // layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so rows added in the product or service editor show up on
        // return. With HashTag the search watcher calls findProduct; otherwise it calls
        // findProductType. findProductType hides the hashtag bar again in selection mode.
        if (getIntent().getStringExtra("HashTag") != null) {
            RelativeLayout rl = findViewById(R.id.rlHashTag);
            rl.setVisibility(RelativeLayout.VISIBLE);

            genAutoCompleteGroup();
            GetDataFromLocalStorageHashTag("", true);

        } else {
            RelativeLayout rl = findViewById(R.id.rlHashTag);
            rl.setVisibility(RelativeLayout.VISIBLE);

            genAutoCompleteGroupType();
            GetDataFromLocalStorage();
        }
    }

    /**
     * Called for the product and service radio buttons. Only the button that is now checked acts:
     * it sets isProd, installs a fresh master-layout adapter in one column and reloads the first
     * page.
     */
    public void onRadioClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rdProd:
                if (checked) {
                    isProd = true;
                    mXSactHeadList = new ArrayList<>();
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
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
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);
                    GetDataFromLocalStorage();
                }
                break;
        }
    }

    /**
     * In selection mode only the done item is shown, with a receipt icon. Otherwise only refresh
     * is shown. Returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);

        if (getIntent().getStringExtra("SelectProduct") != null) {
            MenuItem done = menu.findItem(R.id.action_done);
            done.setVisible(true);
            done.setIcon(R.drawable.ic_receipt);
        } else {
            MenuItem refresh = menu.findItem(R.id.refresh);
            refresh.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        } else if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else if (id == R.id.action_add) {
            // Stops any polling loop from getDataFromDB before another screen opens. Its next pass
            // then ends without rescheduling.
            autoDownload = false;
            if (isProd) {
                Intent intAddProd = new Intent(getApplicationContext(), GoldProductActivity.class);
                startActivity(intAddProd);
            } else {
                Intent intAddServ = new Intent(getApplicationContext(), ServiceActivity2.class);
                startActivity(intAddServ);
            }
            return true;
        } else if (id == R.id.action_done) {
            this.onBackPressed();
            return true;
        } else if (id == R.id.refresh) {
            // Allows one cloud request per 10 seconds. Example: the last request was at t and the
            // item is pressed at t + 4200 ms. The elapsed 4200 ms is not above 10000, so lWaitSec
            // = 10 - 4200 / 1000 = 10 - 4 = 6, and the toast asks the user to wait 6 seconds.
            if ((System.currentTimeMillis() - lStartTimeReq) > 10000) {
                lStartTimeReq = System.currentTimeMillis();
                loadProductFromCloud();
                Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();
            } else {
                long lWaitSec = 10 - ((System.currentTimeMillis() - lStartTimeReq) / 1000);
                String strMsg = "Wait for request " + String.valueOf((int) lWaitSec) + " sec";
                Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
            }
        }

        // Refresh and any unmatched items fall through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a product request to a content provider and returns true once the call comes back
     * without an exception, even when its result is null. It returns false if the JSON condition
     * cannot be built or the call throws. A non-null result starts the polling in getDataFromDB.
     */
    private boolean loadProductFromCloud() {
        JSONObject json_Condition = null;
        String strGetMyProduct = null;
        /**
         * get last row id
         */
        dbProduct dbPrd = new dbProduct(this);
        // The last row value is taken before the request, so polling can tell when new rows have
        // arrived afterwards.
        iLastRowID = dbPrd.getLastRow();
        dbPrd.close();

        Bundle args = new Bundle();
        // The request number is made lazily and reused, so repeated refreshes from this screen
        // share one s_quest_num.
        if (strQuestForProduct == null) {
            strQuestForProduct = _Global.getGID("request");
        }
        // The condition carries the user email and org code. It is sent as a JSON string under
        // s_get_my_product, alongside the same two values as plain bundle entries.
        json_Condition = new JSONObject();
        try {
            json_Condition.put("s_cuacc", _Global.getUserEmail());
            json_Condition.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
            return false;
        }
        strGetMyProduct = json_Condition.toString();

        String userkey = CsgProviderHelper.getSecureKey();
        String Function = "s_get_my_product";

        String strAppFrom = _Global.getPackageName();

        args.putString("package_name", strAppFrom);
        args.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        args.putString("s_quest_num", strQuestForProduct);
        args.putString("s_priority", "000");
        args.putString("s_cuacc", _Global.getUserEmail());
        args.putString("s_orgcode", _Global.getOrgCode());
        args.putString("s_function", Function);
        args.putString("s_get_my_product", strGetMyProduct);

        _gb.afterSignin = false;
        try {
            // ContentResolver.call sends the method name, the secure key as the string argument
            // and the args bundle. A null bundle only logs the failure and starts no polling.
            Uri uriLite = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            Bundle bdRt = getContentResolver().call(uriLite, "REQ_LOOKUP_LITE_CALL", userkey, args);
            if (bdRt == null) {
                Log.d("table download", "Request product fail");
            } else {
                Log.d("table download", "Request product OK");
                getDataFromDB();
            }
        } catch (Exception ex) {
            // Any exception from the provider call is passed to AppHelper.errWaitCsgaccount, and
            // the method returns false.
            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Polls the local store on the main looper: once at once, then every 2.5 seconds, for at most
     * 5 passes (at 0, 2.5, 5, 7.5 and 10 seconds). The autoDownload guard keeps a second loop from
     * starting while one runs, and clearing it ends the loop at its next pass.
     */
    private void getDataFromDB() {

        if (!autoDownload) {
            Handler postShowPrintResult;
            iReload = 0;
            autoDownload = true;
            postShowPrintResult = new Handler(Looper.getMainLooper());
            postShowPrintResult.post(new Runnable() {
                @Override
                public void run() {
                    if (autoDownload) {
                        iReload++;
                        // check ith has a new product
                        dbProduct dbPrd = new dbProduct(ctx);
                        int iCount = dbPrd.getLastRow();
                        dbPrd.close();
                        // New rows rebuild a master-layout adapter and reload the first page.
                        // iLastRowID is then raised to the new value, so the same rows do not
                        // trigger another reload.
                        if (iCount > iLastRowID) {
                            // refresh list view
                            mXSactHeadList = new ArrayList<>();
                            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                            mRecyclerView.setAdapter(mDataAdapter);
                            mRecyclerView.setHasFixedSize(true);
                            GetDataFromLocalStorage();
                            iLastRowID = iCount;
                        }
                        // The fifth pass does not reschedule, and it clears autoDownload so a
                        // later refresh can start a new loop.
                        if (iReload < 5) {
                            postShowPrintResult.postDelayed(this, 2500);
                        } else {
                            autoDownload = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * The superclass finishes the activity first. After that, polling stops, the search box loses
     * focus and the selections are written out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        autoDownload = false;
        ClearFocus();

        AutoSaveOnback();
    }

    /**
     * Each value in cvSelectProduct is a product _id, and it is looked up with dbProduct.getProd.
     * Only when CrystalPosConstants.intPageProduct is 0 is a row written, via AddPosItemOnly,
     * using the sale price and the sold unit in both unit arguments. Products whose lookup returns
     * no rows are passed over.
     */
    private void AutoSaveOnback() {
        new dbBUYTemp(ctx);
        dbPOSTemp dbPOST = new dbPOSTemp(ctx);
        dbDeliveryOrderMTemp dbDO = new dbDeliveryOrderMTemp(ctx);
        dbGoodReceivedNoteTemp dbGRN = new dbGoodReceivedNoteTemp(ctx);

        for (String key : cvSelectProduct.keySet()) {
            String cvVal = cvSelectProduct.getAsString(key);
            dbProduct dbPrd = new dbProduct(this);
            Cursor cProd = dbPrd.getProd(cvVal);
            if (cProd != null && cProd.getCount() > 0) {
                cProd.moveToFirst();
                String strBarcode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                String strUnit = cProd.getString(cProd.getColumnIndex("s_gprod_umpurch"));
                double dCostPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_cost_price"));
                String strSaleName = cProd.getString(cProd.getColumnIndex("s_gprod_name"));

                String productCode = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                String productType = cProd.getString(cProd.getColumnIndex("s_gprod_type"));

                String gold_type = cProd.getString(cProd.getColumnIndex("s_prod_gold_type"));
                String group_hashtag = cProd.getString(cProd.getColumnIndex("s_gprod_group_hashtag"));

                String vatRate = cProd.getString(cProd.getColumnIndex("s_prod_gold_vat_rate"));
                String vatType = cProd.getString(cProd.getColumnIndex("s_prod_gold_vat_type"));

                if (CrystalPosConstants.intPageProduct == 0) { // POS
                    String strUmsold = cProd.getString(cProd.getColumnIndex("s_gprod_umsold"));
                    double dSalePrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));// selling unit price
                    String priceGroup = "";
                    dbPOST.AddPosItemOnly(strBarcode, strSaleName, dSalePrice, strUmsold, strUmsold, productCode, productType, priceGroup);
                }
            }
        }
    }

    /**
     * Loads the product or service rows at the given offset and appends them to the current
     * adapter without rebuilding it. The rows get their send status, upload time and confirm flag,
     * which onBindViewHolder uses for the resend icon.
     */
    public void GetDataFromLocalStorage(int iOffSet) {

        dbProduct dbPrd = new dbProduct(this);
        Cursor cProd = null;
        boolean cursorIsDelete = false;

        boolLoadingInProgress = true;
        if (isProd) {
            cProd = dbPrd.getProductItemProduct(String.valueOf(iOffSet));
        } else {
            cProd = dbPrd.getProductItemService(String.valueOf(iOffSet));
        }

        if (cProd != null) {
            iHeadRowCount = cProd.getCount();
            cProd.moveToFirst();
            cursorIsDelete = true;
        }

        // When the page is empty, the list is left as it is, boolGetDataFromCloud is set and the
        // cursor is closed.
        if (iHeadRowCount == 0) { // server
            boolGetDataFromCloud = true;
            if (cProd != null) cProd.close();
        } else {

            if (cProd != null) {

                CsgProviderHelper cspHelper = new CsgProviderHelper();

                for (int j = 0; j < iHeadRowCount; j++) {

                    double dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                    String strProductCode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                    String strProductName = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                    String strPrice = cspHelper.Format(1, dPrice);
                    String strGID = cProd.getString(cProd.getColumnIndex("s_main_image"));

                    // Rows without a barcode are skipped, but the cursor still advances, so the
                    // loop still covers every cursor row. Ten rows with two null barcodes yield
                    // eight list items.
                    if (strProductCode == null) {
                        cProd.moveToNext();
                        continue;
                    }
                    modelProductXSact mProd = new modelProductXSact();
                    mProd.setBarcode(strProductCode);
                    mProd.setProductName(strProductName);
                    mProd.setPrice(strPrice);
                    mProd.setImage(null);
                    mProd.setDownload(false);

                    mProd.setStrGID(strGID);
                    mProd.setStrCode(cProd.getString(cProd.getColumnIndex("s_gprod_code")));
                    mProd.setsProdType(cProd.getString(cProd.getColumnIndex("s_gprod_type")));

                   /* Marked status */
                    String strSendStatus = cProd.getString(cProd.getColumnIndex("send_status"));
                    int iRowID = cProd.getInt(cProd.getColumnIndex("_id"));
                    String sNeedConfirmSending = cProd.getString(cProd.getColumnIndex("need_confirm_sending"));
                    String sTimeUpload = cProd.getString(cProd.getColumnIndex("s_save_timestamp_upd_edit"));
                    mProd.setiRowID(iRowID);
                    mProd.setStrNeedConf(sNeedConfirmSending);
                    mProd.setStrSendStatus(strSendStatus);
                    mProd.setsTimeUpload(sTimeUpload);


                    // items is the same list object as mXSactHeadList only when both were created
                    // together in the last rebuild.
                    mDataAdapter.items.add(mProd);

                    cProd.moveToNext();
                }
                // cursorIsDelete is set whenever the cursor is non-null, so inside this branch the
                // cursor is always closed.
                if (cursorIsDelete) {
                    cProd.close();
                }
                mDataAdapter.notifyDataSetChanged();
            }
        }

        boolLoadingInProgress = false;

    }

    /**
     * Picks isSale from intent extras and then loads the unfiltered first page. Any of FirstPOS,
     * FirstProduct, DOProduct, GRNProduct or SOCProduct gives 1 with the primary background color.
     * Otherwise SecondBUY or SecondProduct gives 2 with the accent color. If both groups are
     * present, the first group wins.
     */
    public void GetDataFromLocalStorage() {
        dbProduct dbPrd = new dbProduct(this);

        if (getIntent().getStringExtra("FirstPOS") != null ||
                getIntent().getStringExtra("FirstProduct") != null ||
                getIntent().getStringExtra("DOProduct") != null ||
                getIntent().getStringExtra("GRNProduct") != null ||
                getIntent().getStringExtra("SOCProduct") != null) {
            isSale = 1;
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (getIntent().getStringExtra("SecondBUY") != null ||
                getIntent().getStringExtra("SecondProduct") != null) {
            isSale = 2;
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        } else {
            isSale = 0;
        }

        findProductType("");
    }

    /**
     * Installs a fresh one-column update2 adapter, picks isSale as GetDataFromLocalStorage does,
     * and loads the filtered first page through findProduct, which builds its own adapter again.
     * When isSale is 0 no query runs, and the list stays empty.
     */
    public void GetDataFromLocalStorageHashTag(String strFilter, boolean boolType) {
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct dbPrd = new dbProduct(this);


        if (getIntent().getStringExtra("FirstPOS") != null ||
                getIntent().getStringExtra("FirstProduct") != null ||
                getIntent().getStringExtra("DOProduct") != null ||
                getIntent().getStringExtra("GRNProduct") != null ||
                getIntent().getStringExtra("SOCProduct") != null) {
            isSale = 1;
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (getIntent().getStringExtra("SecondBUY") != null ||
                getIntent().getStringExtra("SecondProduct") != null) {
            isSale = 2;
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        } else {
            isSale = 0;
        }

        if (isSale == 1) {
            boolLoadingInProgress = true;
            findProduct(strFilter);
            boolLoadingInProgress = false;
        } else if (isSale == 2) {
            findProduct(strFilter);
        }
    }

    /**
     * Shrinks the bitmap by 20% per pass while both sides exceed edge, so it stops once either
     * side is at most edge. Example with edge 100 and a 300x200 input: 240x160, 192x128, 153x102,
     * 122x81, and it stops because 81 is at most 100. An input with a side already at or below
     * edge comes back unchanged.
     */
    private Bitmap resizePic(Bitmap bm, int edge) {
        while (bm.getWidth() > edge && bm.getHeight() > edge) {
            int iWidh = (int) (bm.getWidth() * 0.8);
            int iHeight = (int) (bm.getHeight() * 0.8);
            bm = Bitmap.createScaledBitmap(bm, iWidh, iHeight, true);
        }
        return bm;
    }

    /**
     * Any dialog already shown under the tag "dialog" is removed in the same transaction. The
     * transaction is added to the back stack before showing, so back dismisses the new dialog.
     */
    private void getItemDetailsDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment fF = getFragmentManager().findFragmentByTag("dialog");
        if (fF != null) ft.remove(fF);
        ft.addToBackStack(null);
        ItemDetailsDialog dialogF;
        dialogF = ItemDetailsDialog
                .newInstance(0,
                        android.R.style.Theme_Holo_Light_Dialog,
                        args);

        dialogF.show(ft, "dialog");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The image refresh timer starts on every onStart. TimerRefresh ignores the call if the
        // timer is already running.
        TimerRefresh();
    }

    private void TimerRefresh() {
        // The guard keeps a second copy of timerRunnable from being posted. The first run comes 3
        // seconds after start, and later runs every 10 seconds.
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isRefresh and removing the callback stops the timer. Only onStart calls
        // TimerRefresh again.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Installs the search input filter and a watcher that reloads the first page through
     * findProductType on every text change.
     */
    public void genAutoCompleteGroupType() {
        final EditText btSearch = findViewById(R.id.btSearch);

        btSearch.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        CharSequence result = source;
                        // The filter checks every character being inserted. One character that is
                        // not a letter, not a digit, not a space and not between 0x0081 and 0x270F
                        // makes the result an empty sequence, which drops the whole insert, and
                        // later characters never restore it. Example: pasting "ab#c" inserts
                        // nothing, because '#' is 0x23.
                        for (int i = start; i < end; i++) {
                            if (!Character.isLetterOrDigit(source.charAt(i)) &&
                                    !((source.charAt(i) > 0x0080) && (source.charAt(i) < 0x2710)) &&
                                    (source.charAt(i) != ' ')) {
                                result = source.subSequence(i, i);
                            } else if (source.charAt(i) == ' ') {
                                String check = dest.toString();
                                check += " ";
                                int position = check.lastIndexOf(" ");
                                if (position == 0) {
                                    result = "";
                                }
                            }
                        }
                        // Returning the unchanged source accepts the insert as typed.
                        return result;
                    }
                }
        });

        btSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s == null)
                    return;

                String strFilter;
                strFilter = s.toString().trim();

                // iCountItem is reset before the reload, and findProductType sets it to 1, so
                // paging works again after a search even if an earlier scroll hit the end.
                iCountItem = 0;
                findProductType(strFilter);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Uses the same input filter as genAutoCompleteGroupType, but its watcher calls findProduct,
     * the hashtag variant that can pick the hashtag row layout.
     */
    public void genAutoCompleteGroup() {

        final EditText btSearch = findViewById(R.id.btSearch);
        btSearch.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        CharSequence result = source;
                        for (int i = start; i < end; i++) {
                            if (!Character.isLetterOrDigit(source.charAt(i)) &&
                                    !((source.charAt(i) > 0x0080) && (source.charAt(i) < 0x2710)) &&
                                    (source.charAt(i) != ' ')) {
                                result = source.subSequence(i, i);
                            } else if (source.charAt(i) == ' ') {
                                String check = dest.toString();
                                check += " ";
                                int position = check.lastIndexOf(" ");
                                if (position == 0) {
                                    result = "";
                                }
                            }
                        }
                        return result;
                    }
                }
        });

        btSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s == null)
                    return;

                String strFilter;
                strFilter = s.toString().trim();

                iCountItem = 0;
                findProduct(strFilter);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    public void ClearFocus() {
        final EditText edtSearch = findViewById(R.id.btSearch);
        edtSearch.clearFocus();
        hideSoftKeyboard();
    }

    /**
     * Does nothing when no view in the window currently has focus. Otherwise it hides the keyboard
     * using that view's window token.
     */
    public void hideSoftKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the adapter with the same layout choice as onCreate, resets paging to the first
     * page and loads up to intLimit matching rows. An empty result leaves the new adapter empty.
     * These rows get group, objective, description and unit, but not the send status fields.
     */
    private void findProductType(String strFilter) {
        mXSactHeadList = new ArrayList<>();
        if (getIntent().getStringExtra("SelectProduct") != null) {
            RelativeLayout rl = findViewById(R.id.rlHashTag);
            RadioGroup rg = findViewById(R.id.rdGroupProd);
            rl.setVisibility(RelativeLayout.GONE);

            if (getIntent().getStringExtra("ListProduct") != null) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }
        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        }

        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        intStartOffset = 0;

        Cursor cProd = null;
        dbProduct dbPrd = new dbProduct(this);
        // Setting iCountItem to 1 clears the end-of-data marker, so scroll paging can continue
        // from this new first page.
        iCountItem = 1;
        // The first page starts at offset 0 and asks for intLimit rows, so 10 rows when intLimit
        // is 10. Scrolling down then continues from offset 10 through findProduct(String,
        // boolean).
        cProd = dbPrd.getProductItem(strFilter, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);
        if (cProd != null) {
            iHeadRowCount = cProd.getCount();
            cProd.moveToFirst();
        }

        if (iHeadRowCount == 0) { // server
            boolGetDataFromCloud = true;
            if (cProd != null) cProd.close();
        } else {

            if (cProd != null) {

                CsgProviderHelper cspHelper = new CsgProviderHelper();

                for (int j = 0; j < iHeadRowCount; j++) {

                    double dPrice;
                    String strUnit;
                    // isSale 2 shows the purchase unit and cost price. Other values show the sold
                    // unit and sale price.
                    if (isSale == 2) {
                        strUnit = cProd.getString(cProd.getColumnIndex("s_gprod_umpurch"));
                        dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_cost_price"));
                    } else {
                        strUnit = cProd.getString(cProd.getColumnIndex("s_gprod_umsold"));
                        dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                    }
                    String strProductCode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                    String strProductName = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                    String strPrice = cspHelper.Format(1, dPrice);
                    String strGID = cProd.getString(cProd.getColumnIndex("s_main_image"));

                    if (strProductCode == null) {
                        cProd.moveToNext();
                        continue;
                    }
                    modelProductXSact mProd = new modelProductXSact();
                    mProd.setBarcode(strProductCode);
                    mProd.setProductName(strProductName);
                    mProd.setPrice(strPrice);
                    mProd.setImage(null);

                    mProd.setStrGID(strGID);
                    mProd.setStrCode(cProd.getString(cProd.getColumnIndex("s_gprod_code")));
                    mProd.setsProdType(cProd.getString(cProd.getColumnIndex("s_gprod_type")));
                    mProd.setsGroup(cProd.getString(cProd.getColumnIndex("s_gprod_group_hashtag")));

                    int iRowID = cProd.getInt(cProd.getColumnIndex("_id"));
                    mProd.setiRowID(iRowID);

                    mProd.setsObjective(cProd.getString(cProd.getColumnIndex("s_objective")));
                    mProd.setsDescription(cProd.getString(cProd.getColumnIndex("s_more_desc1")));
                    mProd.setsUnit(strUnit);

                    mDataAdapter.items.add(mProd);

                    cProd.moveToNext();
                }
                cProd.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The first-page load used by the hashtag screen and its search box. It matches
     * findProductType except that a ListProduct screen with a HashTag extra gets the hashtag row
     * layout, and it does not touch the hashtag bar.
     */
    private void findProduct(String strFilter) {
        intStartOffset = 0;

        mXSactHeadList = new ArrayList<>();

        if (getIntent().getStringExtra("SelectProduct") != null) {
            if (getIntent().getStringExtra("ListProduct") != null) {
                if (getIntent().getStringExtra("HashTag") != null) {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag);
                } else {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                }
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }
        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        }

        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        Cursor cProd = null;
        dbProduct dbPrd = new dbProduct(this);
        iCountItem = 1;
        // Like findProductType, this first page asks for the full intLimit rows. With intLimit
        // 10 that means offset 0 and 10 rows.
        cProd = dbPrd.getProductItem(strFilter, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);
        if (cProd != null) {
            iHeadRowCount = cProd.getCount();
            cProd.moveToFirst();
        }

        if (iHeadRowCount == 0) { // server
            boolGetDataFromCloud = true;
            if (cProd != null) cProd.close();
        } else {

            if (cProd != null) {

                CsgProviderHelper cspHelper = new CsgProviderHelper();

                for (int j = 0; j < iHeadRowCount; j++) {

                    double dPrice;
                    String strUnit;
                    if (isSale == 2) {
                        strUnit = cProd.getString(cProd.getColumnIndex("s_gprod_umpurch"));
                        dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_cost_price"));
                    } else {
                        strUnit = cProd.getString(cProd.getColumnIndex("s_gprod_umsold"));
                        dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                    }
                    String strProductCode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                    String strProductName = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                    String strPrice = cspHelper.Format(1, dPrice);
                    String strGID = cProd.getString(cProd.getColumnIndex("s_main_image"));

                    if (strProductCode == null) {
                        cProd.moveToNext();
                        continue;
                    }
                    modelProductXSact mProd = new modelProductXSact();
                    mProd.setBarcode(strProductCode);
                    mProd.setProductName(strProductName);
                    mProd.setPrice(strPrice);
                    mProd.setImage(null);

                    mProd.setStrGID(strGID);
                    mProd.setStrCode(cProd.getString(cProd.getColumnIndex("s_gprod_code")));
                    mProd.setsProdType(cProd.getString(cProd.getColumnIndex("s_gprod_type")));
                    mProd.setsGroup(cProd.getString(cProd.getColumnIndex("s_gprod_group_hashtag")));

                    int iRowID = cProd.getInt(cProd.getColumnIndex("_id"));
                    mProd.setiRowID(iRowID);

                    mProd.setsObjective(cProd.getString(cProd.getColumnIndex("s_objective")));
                    mProd.setsDescription(cProd.getString(cProd.getColumnIndex("s_more_desc1")));
                    mProd.setsUnit(strUnit);

                    mDataAdapter.items.add(mProd);

                    cProd.moveToNext();
                }
                cProd.close();
                mDataAdapter.notifyDataSetChanged();

            }
        }


    }

    /**
     * Appends the next page to the current adapter. intStartOffset is raised before the
     * end-of-data check, so the counter moves even when nothing is loaded. These rows get the send
     * status fields and group data, but no unit.
     */
    private void findProduct(String strFilter, boolean boolLoad) {
        Cursor cProd = null;

        intStartOffset++;

        // check no more data making load more again.
        if (iCountItem == -1) {
            return;
        }

        dbProduct dbPrd = new dbProduct(this);
        // This requests the next page at offset intStartOffset * intLimit with a row count of
        // intLimit. With intLimit 10, the first call after a reset asks for offset 10 and 10
        // rows, the next for offset 20 and 10 rows.
        cProd = dbPrd.getProductItem(strFilter, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);
        if (cProd != null) {
            iHeadRowCount = cProd.getCount();
            cProd.moveToFirst();
        }

        if (iHeadRowCount == 0) { // server
            // nothing more
            iCountItem = -1;
            boolGetDataFromCloud = true;
            if (cProd != null) cProd.close();
        } else {

            if (cProd != null) {

                CsgProviderHelper cspHelper = new CsgProviderHelper();

                for (int j = 0; j < iHeadRowCount; j++) {

                    double dPrice;
                    // The price column follows isSale here too, so appended rows match the first
                    // page's pricing.
                    if (isSale == 2) {
                        dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_cost_price"));
                    } else {
                        dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                    }
                    String strProductCode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                    String strProductName = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                    String strPrice = cspHelper.Format(1, dPrice);
                    String strGID = cProd.getString(cProd.getColumnIndex("s_main_image"));

                    if (strProductCode == null) {
                        cProd.moveToNext();
                        continue;
                    }
                    modelProductXSact mProd = new modelProductXSact();
                    mProd.setBarcode(strProductCode);
                    mProd.setProductName(strProductName);
                    mProd.setPrice(strPrice);
                    mProd.setImage(null);
                    mProd.setDownload(false);

                    mProd.setStrGID(strGID);
                    mProd.setStrCode(cProd.getString(cProd.getColumnIndex("s_gprod_code")));
                    mProd.setsProdType(cProd.getString(cProd.getColumnIndex("s_gprod_type")));

                   /* Marked status */
                    String strSendStatus = cProd.getString(cProd.getColumnIndex("send_status"));
                    int iRowID = cProd.getInt(cProd.getColumnIndex("_id"));
                    String sNeedConfirmSending = cProd.getString(cProd.getColumnIndex("need_confirm_sending"));
                    String sTimeUpload = cProd.getString(cProd.getColumnIndex("s_save_timestamp_upd_edit"));
                    mProd.setiRowID(iRowID);
                    mProd.setStrNeedConf(sNeedConfirmSending);
                    mProd.setStrSendStatus(strSendStatus);
                    mProd.setsTimeUpload(sTimeUpload);

                    mProd.setsGroup(cProd.getString(cProd.getColumnIndex("s_gprod_group_hashtag")));
                    mProd.setsObjective(cProd.getString(cProd.getColumnIndex("s_objective")));
                    mProd.setsDescription(cProd.getString(cProd.getColumnIndex("s_more_desc1")));

                    mDataAdapter.items.add(mProd);

                    cProd.moveToNext();
                }
                cProd.close();
                mDataAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Dialog that shows the tapped row's barcode, code, name, price, quantity, unit and
     * description, with its labels translated from the dbTranslate store. Yes sends a message to
     * ProductMetroAddActivity.mHandlerItemDetails, which records the product captured when the row
     * was tapped, and then closes the dialog. No only closes it.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtDes;
        ProgressBar gProdProgressBar;
        String sSelectUm = "";
        String sUnitCode = "";

        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        ImageView imgRefreshGProduct;
        TextView txtCountDown, txtErrorMsg;
        LinearLayout llRequestGProduct;
        String strBarcodeForSearch;
        boolean reqLitecall = false;

        /**
         * Default label texts keyed by view id name. getTranslateFromDb passes the matching entry
         * to genView as the fallback text for each translated view.
         */
        static ContentValues cvTextItem;
        EditText edtCode;
        View v;

        /**
         * The style number and theme are stored in static fields rather than on the instance, so
         * every ItemDetailsDialog shares the last values set. The Bundle goes in as fragment
         * arguments.
         */
        static ItemDetailsDialog newInstance(int num, int style, Bundle arg) {

            ItemDetailsDialog fragment = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = num;
            ItemDetailsDialog.iTheme = style;
            fragment.setArguments(arg);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the view
            super.onCreateView(inflater, container, savedInstanceState);

            // The layout follows CrystalPosConstants.intPageProduct: 5 gets the scn layout; 1, 6,
            // 8, 10, 11, 12 or 15 the generic one; 0, 2, 3 or 4 the pos one; and any other value
            // the sale layout.
            if (CrystalPosConstants.intPageProduct == 5) {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
            } else if (CrystalPosConstants.intPageProduct == 1 ||
                    CrystalPosConstants.intPageProduct == 6 ||
                    CrystalPosConstants.intPageProduct == 8 ||
                    CrystalPosConstants.intPageProduct == 10 ||
                    CrystalPosConstants.intPageProduct == 11 ||
                    CrystalPosConstants.intPageProduct == 12 ||
                    CrystalPosConstants.intPageProduct == 15
                    ) {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            } else if (CrystalPosConstants.intPageProduct == 0 ||
                    CrystalPosConstants.intPageProduct == 2 ||
                    CrystalPosConstants.intPageProduct == 3 ||
                    CrystalPosConstants.intPageProduct == 4
                    ) {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_pos, container, false);
            } else {
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            }

            boolDialogOpen = true;

            String sPrice, sQty, sProdName, sCode, sDescription;
            Bundle mArgs = getArguments();
            // Without arguments every field starts empty. With arguments, a key that is absent
            // gives null from Bundle.getString, and setText then shows nothing for it.
            if (mArgs == null) {
                strBarcodeForSearch = "";
                sProdName = "";
                sPrice = "";
                sQty = "";
                sCode = "";
                sDescription = "";
            } else {
                strBarcodeForSearch = mArgs.getString(BD_BARCODE);
                sProdName = mArgs.getString(BD_PDNAME);
                sPrice = mArgs.getString(BD_PRICE);
                sQty = mArgs.getString(BD_QTY);
                sSelectUm = mArgs.getString(BD_UNIT);
                sCode = mArgs.getString(BD_CODE);
                sDescription = mArgs.getString(BD_DESCRIPTION);
            }

            getDialog().setTitle("Item details");
            // Touching outside does not close the dialog, so the Yes and No buttons are the way to
            // close it.
            getDialog().setCanceledOnTouchOutside(false);

            // The window wraps its content and is centered horizontally.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(wmlp);

            edtBarcode = v.findViewById(R.id.editBarcode);
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);
            edtCode = v.findViewById(R.id.editCode);
            edtDes = v.findViewById(R.id.editTextDes);

            // Labels are translated before the fields are filled, so genView works on the freshly
            // inflated views.
            getTranslateFromDb(v);

            /* Lock text field but not price field */
            boolean isMaster = false;
            // isMaster is false, so barcode, code, name, quantity and unit are read-only. Price
            // stays editable, and the description field is not changed here.
            edtBarcode.setEnabled(isMaster);
            edtCode.setEnabled(isMaster);
            edtProdName.setEnabled(isMaster);
            edtPrice.setEnabled(true);
            edtQty.setEnabled(isMaster);
            edtUnit.setEnabled(isMaster);
            edtPrice.setImeOptions(EditorInfo.IME_ACTION_DONE);
            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sProdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);
            edtDes.setText(sDescription);

            /* Generate number for field price and qty */
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            // Price and quantity get number watchers whose digit limits before and after the
            // decimal point come from the global settings.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,
                    _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,
                    _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));

            TextView rdYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            rdYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    // The message carries an empty Bundle, so the edited price or quantity are not
                    // passed on. The handler acts only on the product it captured.
                    Message message = new Message();
                    message.obj = args;
                    ProductMetroAddActivity.mHandlerItemDetails.sendMessage(message);
                    dismiss();
                }
            });
            TextView rdNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            rdNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Fills the four default labels. Page 5 uses a different price label from the other pages.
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
         * Reads the translation rows for this dialog and the user's language. Fewer than 4 rows,
         * or none, makes dbTranslate generate the texts and the empty-language rows, and the query
         * is run again. Each row's item id is resolved as a view id name; a name that is not found
         * gives 0 and is skipped. Example: 3 rows found means regenerate, requery, then apply the
         * new rows.
         */
        private void getTranslateFromDb(View rootView) {

            setCvTextDefault();
            dbUserProfile dbUserProf = new dbUserProfile(ctx);
            String langCode = dbUserProf.getMyLanguage();
            String activityName;
            if (CrystalPosConstants.intPageProduct == 5) {
                activityName = "PRODUCT_ITEM_DIALOG_SCN";
            } else {
                activityName = "PRODUCT_ITEM_DIALOG";
            }

            dbTranslate dbCTM = new dbTranslate(ctx);
            Cursor cImg = dbCTM.getAllItemFromActivity(activityName, langCode);
            if (cImg != null) {
                cImg.moveToFirst();
                int iCount = cImg.getCount();
                // Holds the page number for the empty-result branch, which picks the scn
                // generators for page 5.
                int isCheckLanguage = CrystalPosConstants.intPageProduct;
                if (iCount > 0) {
                    if (iCount < 4) {
                        if (CrystalPosConstants.intPageProduct == 5) {
                            dbCTM.genTextForSCNItemDialog(null);
                            dbCTM.genEmptyTextSCNItemDialog(langCode);
                        } else {
                            dbCTM.genTextForItemDialog(null);
                            dbCTM.genEmptyTextItemDialog(langCode);
                        }
                        cImg.close();
                        cImg = dbCTM.getAllItemFromActivity(activityName, langCode);
                        cImg.moveToFirst();
                        iCount = cImg.getCount();

                    }
                    for (int i = 0; i < iCount; i++) {
                        String translate_item = cImg.getString(cImg.getColumnIndex("s_translate_item_r_id"));
                        String translate_text = cImg.getString(cImg.getColumnIndex("s_translate_item_text"));
                        String element_type = cImg.getString(cImg.getColumnIndex("s_translate_item_type"));

                        int id_element = getResources().getIdentifier(translate_item, "id", ctx.getPackageName());
                        if (id_element > 0) {
                            dbCTM.genView(ctx, rootView, id_element, translate_text, element_type, translate_item, langCode, activityName, cvTextItem.getAsString(translate_item));
                        }
                        cImg.moveToNext();
                    }
                } else {
                    // empty translate data in database
                    if (isCheckLanguage == 5) {
                        dbCTM.genTextForSCNItemDialog(null);
                        dbCTM.genEmptyTextSCNItemDialog(langCode);
                    } else {
                        dbCTM.genTextForItemDialog(null);
                        dbCTM.genEmptyTextItemDialog(langCode);
                    }

                    cImg.close();
                    cImg = dbCTM.getAllItemFromActivity(activityName, langCode);
                    if (cImg != null) {
                        cImg.moveToFirst();
                        iCount = cImg.getCount();
                        for (int i = 0; i < iCount; i++) {
                            String translate_item = cImg.getString(cImg.getColumnIndex("s_translate_item_r_id"));
                            String translate_text = cImg.getString(cImg.getColumnIndex("s_translate_item_text"));
                            String element_type = cImg.getString(cImg.getColumnIndex("s_translate_item_type"));

                            int id_element = getResources().getIdentifier(translate_item, "id", ctx.getPackageName());
                            if (id_element > 0) {
                                dbCTM.genView(ctx, rootView, id_element, translate_text, element_type, translate_item, langCode, activityName, cvTextItem.getAsString(translate_item));
                            }
                            cImg.moveToNext();
                        }
                    }
                }

                // The cursor is closed only when the first query returned a cursor.
                cImg.close();
            }
            // The translate helper is closed after all rows are applied. The profile helper opened
            // above is left open here.
            dbCTM.close();

        }

        /**
         * Blanks the name, price, quantity and unit fields of the view made in onCreateView, so it
         * needs v to be set first. Barcode, code and description keep their text.
         */
        public void clearItem(){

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

    /**
     * Inner class, so it reads the activity's intent, the placeholder stream, mRecyclerView and
     * the static selection map directly. items is the list given at construction, and page loads
     * append to it from outside.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {

        public ArrayList<modelProductXSact> items;
        private int itemLayout;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row view gets the adapter as its click listener, so tapping the row itself
            // selects it in any mode.
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            v.setOnClickListener(this);
            return new ViewHolder(v);
        }

        /**
         * Clears this adapter's rows and then calls GetDataFromLocalStorage, which installs a new
         * adapter and loads into that one instead.
         */
        void refreshAllProduct() {
            this.items.clear();
            GetDataFromLocalStorage();
        }

        DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            modelProductXSact item = items.get(position);

            holder.name.setText(item.getProductName());
            holder.textGroupName.setText(item.getsGroup());
            holder.price.setText(item.getPrice());
            // txtUnit, barcode, progressBar, imgResend and btbom exist only in some row layouts,
            // hence the null checks.
            if (holder.txtUnit != null) {
                holder.txtUnit.setText(item.getsUnit());
            }

            if (getIntent().getStringExtra("ListProduct") != null) {
                holder.barcode.setText(item.getBarcode());
            }

            if (holder.barcode != null) {
                holder.barcode.setText(item.getBarcode());
            }
            String strGID = item.getStrGID();
            byte[] imgByte = null;
            String strImgBase64 = null;
            imgByte = item.getImage();
            // The loaders always set the image to null, so the image is resolved here. A base64
            // image stored under the row's image id is decoded. With no stored image but an id,
            // the placeholder bytes are shown and a download is marked as pending. With no id,
            // imgByte stays null and the default picture is shown.
            if (imgByte == null) {
                boolean needDownload = false;
                if (strGID != null) {
                    dbImage dbImg = new dbImage(getApplicationContext());
                    strImgBase64 = dbImg.getImage(strGID);
                    dbImg.close();
                }

                if (strImgBase64 != null) {
                    try {
                        // A string that fails to decode falls back to the default picture, because
                        // imgByte is set back to null.
                        imgByte = Base64.decode(strImgBase64, Base64.DEFAULT);
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        imgByte = null;
                    }
                } else {
                    if (strGID == null || strGID.isEmpty()) { // check if gid is null not download
                        imgByte = null;
                    } else {
                        imgByte = stream.toByteArray();
                        needDownload = true;
                    }
                }

                // The spinner is shown only while dbImageRequest still holds a request row for
                // this image id. progressBar exists only outside selection mode.
                if (needDownload) {
                    if (holder.progressBar != null) {
                        dbImageRequest dbImgReq = new dbImageRequest(ctx);
                        String sDbImgReqGID = item.getStrGID();
                        int iRow = dbImgReq.checlImage(sDbImgReqGID);
                        if (iRow > 0) {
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
            if (imgByte == null) {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.image.setImageResource(R.drawable.change_picture);
            } else {
                // Decoding runs in a DecodeTask. The task is stored in the view tag so the next
                // bind of this view can cancel it.
                DecodeTask decodeTask = new DecodeTask(ctx, holder.image, imgByte);
                decodeTask.execute();
                holder.image.setTag(R.id.imageView4, decodeTask);
            }
            // The resend icon starts hidden and appears only for rows whose upload time is more
            // than 30 seconds before now and whose send status is "40" or "30". Example: uploaded
            // at 10:00:00 and now is 10:00:45, so the cutoff is 10:00:15 and the upload is older;
            // uploaded at 10:00:20 it is not older, and the icon stays hidden.
            if (holder.imgResend != null) {
                holder.imgResend.setVisibility(View.GONE);
                int iRowID = item.getiRowID();
                String sNeedConfirmSending = item.getStrNeedConf();
                String sTimeUpload = item.getsTimeUpload();
                if (sTimeUpload != null) {
                    String sDate = _Global.CurrentDbDate(0, 0, 0);
                    // Both timestamps are parsed with the same ISO pattern, including milliseconds
                    // and zone. A value that fails to parse only prints the stack trace, and the
                    // resend icon stays hidden.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                    try {
                        Date dateUpSer = sdf.parse(sTimeUpload);
                        Date dateUpDate = sdf.parse(sDate);

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dateUpDate);
                        cal.add(Calendar.SECOND, -30);
                        Date result = cal.getTime();
                        if (dateUpSer.getTime() < result.getTime()) {
                            if (item.getStrSendStatus().equalsIgnoreCase("40") || item.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        /* Not confirm sending yet */
                                        dbProduct dbProd = new dbProduct(ProductMetroAddActivity.this.getApplicationContext());
                                        // Marks the row with status "30" and raises the global
                                        // new-data flag, so the row is queued for sending again.
                                        // The icon hides at once.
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

            final String sCode = item.getStrCode();

            double dCount;
            // The count shows 1 when this row's code is in the selection map and 0 otherwise,
            // formatted by CsgProviderHelper.Format mode 3.
            String cvVal = cvSelectProduct.getAsString(sCode);
            if (cvVal != null) {
                dCount = 1;
            } else {
                dCount = 0;
            }

            holder.count.setText(CsgProviderHelper.Format(3, dCount));

            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the selection immediately. AutoSaveOnback will no longer write this
                    // product.
                    cvSelectProduct.remove(sCode);
                    holder.count.setText(CsgProviderHelper.Format(3, 0.0));
                }
            });

            // In selection mode, tapping the detail area opens the item dialog. The key for the
            // unit lookup is the barcode, or the product code with search mode 3 when the barcode
            // is null or empty.
            if (getIntent().getStringExtra("SelectProduct") != null) {
                holder.rlProdDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String currentID = String.valueOf(item.getiRowID());

                        String id_or_barcode = item.getBarcode();
                        String strCode = item.getStrCode();
                        int ivs_cloud_search = 0;
                        if (id_or_barcode == null) id_or_barcode = "";
                        if (id_or_barcode.isEmpty()) {
                            id_or_barcode = strCode;
                            ivs_cloud_search = 3;
                        }

                        /* Barcode could be empty in some product */
                        String initUnit = "";
                        dbProduct dbPrd = new dbProduct(ctx);
                        final String strProductCode = strCode; // reference code from database
                        /* Search unit from db */

                        initUnit = dbPrd.getUnitSale(id_or_barcode, ivs_cloud_search);
                        dbPrd.close();


                        // A new handler replaces the static one on every tap, so Yes in the dialog
                        // applies to the row tapped last. The no-argument Handler runs on the
                        // thread that creates it, here the main thread.
                        mHandlerItemDetails = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                cvSelectProduct.put(strProductCode, String.valueOf(item.getiRowID()));

                                holder.count.setText(CsgProviderHelper.Format(3, 1.0));
                            }
                        };

                        Bundle args = new Bundle();
                        args.putString(BD_BARCODE, items.get(position).getBarcode());
                        // Name and price are taken from the bound views, so the dialog shows the
                        // already formatted price text.
                        args.putString(BD_PDNAME, holder.name.getText().toString());
                        args.putString(BD_PRICE, holder.price.getText().toString());
                        args.putString(BD_QTY, "1");
                        args.putString(BD_CODE, items.get(position).getStrCode());

                        args.putString(BD_UNIT, initUnit);
                        args.putString(BD_DESCRIPTION, items.get(position).getsDescription());

                        getItemDetailsDialog(args);
                    }
                });

            }


            if (holder.btbom != null) {
                // The BOM button is hidden in every layout that has one.
                holder.btbom.setVisibility(View.GONE);
            }

        }

        public void animate(RecyclerView.ViewHolder viewHolder) {
            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The tapped view's layout position picks the item. Its code is mapped to its _id in
         * cvSelectProduct, and the count on that view is set to 1.
         */
        @Override
        public void onClick(View v) {
            int position = mRecyclerView.getChildLayoutPosition(v);

            final String productCode = items.get(position).getStrCode();
            int iCountItem = cvSelectProduct.size();

            cvSelectProduct.put(productCode, String.valueOf(items.get(position).getiRowID()));
            TextView count = (TextView) v.findViewById(R.id.count);
            count.setText(CsgProviderHelper.Format(3, 1.0));
        }

        /**
         * Looks up every row view by id. Views a layout does not contain stay null. The cart area
         * is visible only in selection mode, and progressBar is looked up only outside it, so it
         * stays null in selection mode.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView price;
            public TextView count;
            public TextView barcode;
            public ImageView image;
            public TextView textGroupName;
            public ImageView imagecart;
            public TextView txtDownload, txtUnit;
            public ImageView imageDel, imgResend;
            public LinearLayout rlCart, rlProdDetail;
            public Button btbom;
            public ImageView imageRefresh;
            public ProgressBar progressBar;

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
                DecodeTask dTask = (DecodeTask) image.getTag(R.id.imageProduct);

                txtDownload = view.findViewById(R.id.txtDownload);
                imgResend = view.findViewById(R.id.imgResend);

                if (getIntent().getStringExtra("SelectProduct") != null) {
                    rlCart.setVisibility(RelativeLayout.VISIBLE);
                } else {
                    rlCart.setVisibility(RelativeLayout.INVISIBLE);
                    progressBar = (ProgressBar) view.findViewById(R.id.progressWebConnect);
                }

                barcode = view.findViewById(R.id.barcode);
                btbom = view.findViewById(R.id.btBom);

                textGroupName = view.findViewById(R.id.textGroupName);

                if (dTask != null) {
                    dTask.cancel(true);
                }

                txtUnit = view.findViewById(R.id.txtUnit);

            }
        }
    }

    /**
     * Reports no running animations and starts none, so RecyclerView applies every change
     * immediately.
     */
    private class MyItemAnimator extends RecyclerView.ItemAnimator {
        @Override
        public void runPendingAnimations() {

        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
            return false;
        }

        @Override
        public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
            return false;
        }

        @Override
        public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
            return false;
        }

        @Override
        public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
            return false;
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public void endAnimation(RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void endAnimations() {

        }
    }
}
