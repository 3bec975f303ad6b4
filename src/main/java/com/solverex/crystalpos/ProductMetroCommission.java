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

public class ProductMetroCommission extends AppCompatActivity {

    private RecyclerView mRecyclerView;

    static ArrayList<modelProductXSact> mXSactHeadList;
    public static DataProductAdapter mDataAdapter;
    static Context ctx;
    static Handler mHandlerItemDetails;
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;
    int iHeadRowCount = 0;
    ProgressDialog mProgressDialog;

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    boolean isProd = true;
    boolean isAll = false;
    private static int firstVisibleInListview;
    int iLastPosition = 0;
    int intStartOffset = 0;
    int intLimit = 10;

    int iCountItem = 0;
    int isSale = 0;

    int iLoadCount = 0;

    SearchView mSearchView;


    String x;
    boolean isRefreshStock = false;

    // Timing of last request
    long lStartTimeReq = 0;
    long lStartTimeReqStock = 0;

    // Quest number, generated once for this session
    String strQuestForProduct = null;

    boolean autoDownload = false;

    int iReload = 0;
    ImageView addprod;

    // Latest row ID of the local product database
    int iLastRowID = 0;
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

    boolean isRefresh = false;
    // Periodically refreshes downloaded images and checks for updated stock
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                // downloadImage is a shared flag; it is cleared before redrawing so each finished
                // download causes only one notifyDataSetChanged.
                if (mDataAdapter != null && CrystalPosConstants.downloadImage) {
                    CrystalPosConstants.downloadImage = false;
                    mDataAdapter.notifyDataSetChanged();
                }
                // Stock is checked only after a request set isRefreshStock; it is cleared only
                // when an update is found, so checking goes on until then.
                if (isRefreshStock) {
                    isUpdated = isStockUpdated();
                    if (isUpdated) {
                        // An empty search text reloads the whole list so updated stock values
                        // appear before the dialog opens.
                        findProduct("");
                        dialogStockUpdated();
                        isRefreshStock = false;
                    }
                }
                // The timer re-posts itself every 10 seconds only while isRefresh is true; once it
                // is false the chain stops after this run.
                timerHandler.postDelayed(this, 10000);
            }
        }
    };
    boolean isUpdated = false;
    final Handler timerHandler = new Handler();

    boolean reqLiteCallStockonhand = false;
    String sReqSource = "";
    String[] prodGroupList = {"ฐานข้อมูลสินค้า กิจการ","ฐานข้อมูลสินค้า ตัวอย่าง"};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        //Feature Change theme blue or green.
        updateTheme();

        // This first layout is replaced straight away by the one the language setting picks.
        setContentView(R.layout.activity_posproduct2);
        // Language 0 picks the default layout and any other value picks the English layout; the
        // same check is repeated for the list row layouts below.
        SharedPreferences sharedPref = getSharedPreferences(
                "LanguageChange", Context.MODE_PRIVATE);
        int iLanguage = sharedPref.getInt("switchLanguage", 0);
        if(iLanguage == 0) {
            setContentView(R.layout.activity_posproduct2);
        }else{
            setContentView(R.layout.activity_posproduct2_en);
        }
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        String sHashFilter = getIntent().getStringExtra("HashTag");
        if (sHashFilter != null) {
            EditText edSearch = ((EditText) findViewById(R.id.btSearch));
            edSearch.setText(sHashFilter);
        }

        dbProduct _dbProduct = new dbProduct(this);
        // Removes products whose name is not complete before the list is built.
        _dbProduct.deleteByNameNotComplete();
        ctx = this;
        // Pre-cached placeholder image for loading
        Bitmap bmapHeader = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.cloud_downloading);
        bmapHeader = ProductMetroCommission.this.resizePic(bmapHeader, 100);
        // The placeholder is kept as JPEG bytes in stream for the life of the activity.
        bmapHeader.compress(Bitmap.CompressFormat.JPEG, 100, stream);


        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewProduct);
        mXSactHeadList = new ArrayList<modelProductXSact>();

        //For Select Product
        if (getIntent().getStringExtra("SelectProduct") != null) {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup rdGr = (RadioGroup) findViewById(R.id.rdGroupProd);
            rlHashTag.setVisibility(View.GONE);

            //For Select for import
            if(getIntent().getStringExtra("ListProduct") != null){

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

                // The update grid shows 2 columns in portrait and 3 in landscape.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
                else
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));

            }
            // For Master List Only.
        }else{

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

        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new MyItemAnimator());

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Counts user drags so that flings and scrolls set off by code do not load
                    // more pages.
                    iLoadCount++;
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Loading more happens only when scrolling down and only after a drag; each load
                // uses up one drag count, and any other scroll resets the count to 0.
                if (dy > 0 && iLoadCount > 0) {

                    // Load more items for the current search text

                    EditText edSearch = ((EditText) findViewById(R.id.btSearch));
                    // The current search text is passed so the next page continues the same
                    // filter.
                    findProduct(edSearch.getText().toString(), true);
                    iLoadCount--;
                } else {
                    iLoadCount = 0;
                }
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }
    public void updateTheme(){

        //Feature Change theme blue or green.
        if (Utility.getTheme(getApplicationContext()) <= 1) {
            super.setTheme(R.style.AppTheme_Blue);

            // Status bar colour can be set only from API 21 onward.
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

    @Override
    protected void onResume() {
        super.onResume();

        // Load list
        if (getIntent().getStringExtra("HashTag") != null) {
            String sHashFilter = getIntent().getStringExtra("HashTag");
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            rlHashTag.setVisibility(View.VISIBLE);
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
            // Each radio choice makes a new list and adapter, so rows from the earlier filter are
            // not kept.
            case R.id.rdAll:
                if (checked) {
                    // isAll with isProd shows every item; isProd alone shows products and neither
                    // shows services.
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
            autoDownload = false;
            // isProd picks between the product form and the service form.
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

                String dataGetIntent = getIntent().getStringExtra("FirstPOS");

                // Without the extra this activity was opened on top of the caller, so finishing
                // goes back to it.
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
        if (id == R.id.refresh) {
            // Check time, if stil waiting time
            if ((System.currentTimeMillis() - lStartTimeReq) > 10000) {
                dialogProdGroup();

            } else {
                // Remaining whole seconds before another refresh is allowed, counted down from 10;
                // e.g. 3400 ms elapsed gives 10 - 3 = 7.
                int iDiff = (int) (10 - ((System.currentTimeMillis() - lStartTimeReq) / 1000));
                String sDiff = String.valueOf(iDiff);

                Toast.makeText(ProductMetroCommission.this, "Wait for request " + sDiff + " sec", Toast.LENGTH_LONG).show();
            }
        }
        if (id == R.id.reqStock) {
            // Check time, if stil waiting time
            if ((System.currentTimeMillis() - lStartTimeReqStock) > 10000) {

                // The timestamp is set before the request goes out, so a second press within 10
                // seconds is refused even if this request fails or is slow.
                lStartTimeReqStock = System.currentTimeMillis();
                Toast.makeText(ctx, "Request Stock ", Toast.LENGTH_SHORT).show();
                dbStockOnHandBalance dbStock = new dbStockOnHandBalance(ctx);
                // Clears the updated state of local stock before asking for new stock on hand.
                dbStock.resetUpdated();
                String shopId = getShopCode();
                requestStockOnHand(this.getProdCodeFromLocal(), shopId);
            } else {
                // Same countdown as the refresh branch, based on the last stock request time; e.g.
                // 9500 ms elapsed gives 10 - 9 = 1.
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

        dbProduct _dbProduct = new dbProduct(this);
        // The last local row ID is recorded before the request so rows that come back from the
        // cloud can be told apart.
        iLastRowID = _dbProduct.getLastRow();
        _dbProduct.close();
        Bundle extras = new Bundle();

        // To prevent generating quest twice.
        if (strQuestForProduct == null) {
            strQuestForProduct = _Global.getGID("request");
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("s_cuacc", _Global.getUserEmail());
            jsonReq.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
            return false;
        }
        String param =  jsonReq.toString();

        String auth = CsgProviderHelper.getSecureKey();
        extras.putString("package_name", _Global.getPackageName());
        // The three zero arguments are passed unchanged to CurrentDbDate.
        extras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        extras.putString("s_quest_num", strQuestForProduct);
        // Priority and function name are sent as fixed values; s_get_my_product carries the JSON
        // body built above.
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
            // A null Bundle from the provider counts as failure and the local list is not
            // reloaded.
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

}
