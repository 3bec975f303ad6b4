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

public class ProductMetro extends AppCompatActivity
{
    boolean boolGetDataFromCloud = false;
    static Context ctx;
    private static int firstVisibleInListview;
    static Handler mHandlerItemDetails;
    ImageView addprod;
    boolean boolLoadingInProgress = false;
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
    public static DataProductAdapter mDataAdapter;
    int iHeadRowCount = 0;
    static ArrayList<modelProductXSact> mXSactHeadList;
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    boolean isProd = true;
    boolean isAll = false;

    int iLastPosition = 0;
    int intStartOffset = 0;
    int intLimit = 10;
    int iCountItem = 0;
    int isSale = 0;
    int iLoadCount = 0;
    boolean isRefreshStock = false;
    boolean isList = true;
    private RecyclerView mRecyclerView;
    ProgressDialog mProgressDialog;
    String x;
    long lStartTimeReq = 0;
    long lStartTimeReqStock = 0;

    SearchView mSearchView;
    String strQuestForProduct = null;
    boolean autoDownload = false;
    int iReload = 0;
    int iLastRowID = 0;
    boolean isRefresh = false;
    boolean isUpdated = false;
    final Handler timerHandler = new Handler();
    /**
     * Polls every 10 seconds while isRefresh is true; once it goes false the runnable stops
     * rescheduling itself, and it has to be posted again to restart.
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
                    // The flag is cleared before the refresh, so one image download produces a
                    // single notifyDataSetChanged on the next tick, not one on every tick.
                    CrystalPosConstants.downloadImage = false;
                    mDataAdapter.notifyDataSetChanged();
                }
                if(isRefreshStock)
                {
                    // isUpdated keeps the result of the last check. When an update is found,
                    // isRefreshStock is cleared so the product reload and the dialog happen once
                    // per request.
                    isUpdated = isStockUpdated();
                    if (isUpdated) {
                        // An empty query reloads the whole product list so the updated stock
                        // figures are shown.
                        findProduct("");
                        dialogStockUpdated();
                        isRefreshStock = false;
                    }
                }
                timerHandler.postDelayed(this,10000);
            }
        }
    };
    boolean reqLiteCallStockonhand = false;
    String sReqSource = "";
    /**
     * These labels are kept as Unicode escapes so the Thai text stays correct whatever the source
     * file encoding.
     */
    String[] prodGroupList = {"\u0e10\u0e32\u0e19\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e01\u0e34\u0e08\u0e01\u0e32\u0e23",
            "\u0e10\u0e32\u0e19\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e15\u0e31\u0e27\u0e2d\u0e22\u0e48\u0e32\u0e07",
            "\u0e10\u0e32\u0e19\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 DBD"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loads the default user before any view or database work that may depend on it.
        CsgProviderHelper.getDefaultUser(this);

        // The theme has to be set before setContentView; once views are inflated, a later theme
        // change does not restyle them.
        updateTheme();
        setContentView(R.layout.activity_posproduct2);
        // A switchLanguage value of 0 (also the default when nothing is stored) picks the first
        // layout; any other value picks the _en variant. The layout set on the line above is
        // replaced here.
        SharedPreferences prefs = getSharedPreferences("LanguageChange", 0);
        int iSwitchLanguage = prefs.getInt("switchLanguage", 0);
        if (iSwitchLanguage == 0){
            setContentView(R.layout.activity_posproduct2);
        }else{
            setContentView(R.layout.activity_posproduct2_en);
        }

        //menu bar title...
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // When a HashTag extra is present, the search box is pre-filled with it and the
        // MetroProduct image is hidden.
        String hashTag = getIntent().getStringExtra("HashTag");
        if (hashTag != null) {
            ImageView met = (ImageView) ProductMetro.this.findViewById(R.id.MetroProduct);
            if (met != null) {
                met.setVisibility(View.GONE);
            }
            EditText editText =(EditText) findViewById(R.id.btSearch);
            editText.setText(hashTag);
        }

        dbProduct mydb = new dbProduct(this);
        // Clears incomplete product rows before the list is built, so they never show up in it.
        mydb.deleteByNameNotComplete();

        ctx = this;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
        // JPEG at quality 100 into the shared stream. The stream is never reset here, so every
        // onCreate on this instance appends to it.
        resizePic(bitmap, 100).compress(Bitmap.CompressFormat.JPEG, 100, stream);
        ImageView imgSReq = (ImageView) findViewById(R.id.imgStockLevel);
        imgSReq.setVisibility(View.VISIBLE);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewProduct);

        // The list is static and shared with the static adapter. Each screen setup replaces it
        // with a new empty list that the adapter is then built on.
        mXSactHeadList = new ArrayList<>();


        /////////radio Group//////////
        String str_ = getIntent().getStringExtra("SelectProduct");
        // With SelectProduct, the screen uses the update layouts. With ListProduct as well, it
        // starts as a one-column list; without it, it starts as a grid with 2 columns in portrait
        // and 3 in landscape. Without SelectProduct, it uses the one-column master layout.
        if (str_ != null) {
            RelativeLayout v1 = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup v2 = (RadioGroup) findViewById(R.id.rdGroupProd);
            String strForUpadte = getIntent().getStringExtra("ListProduct");
            if (strForUpadte != null) {
                isList = true;
                SharedPreferences prefs2 = getSharedPreferences("LanguageChange", 0);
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
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    //LANDSCAPE
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }
        } else {
            SharedPreferences prefs3 = getSharedPreferences("LanguageChange", 0);
            int iSwitchLanguage3 = prefs3.getInt("switchLanguage", 0);
            if(iSwitchLanguage3 == 0) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }else{
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }
        }

        mRecyclerView.setAdapter(mDataAdapter);
        // Item changes do not resize the RecyclerView itself, which lets it skip a full relayout
        // on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new MyItemAnimator());
        // Paging by scroll. Each drag gesture adds one to iLoadCount, and each downward scroll
        // event while the count is above 0 loads the next page and uses up one credit. Scrolling
        // up or not moving resets the count, so scrolling back never triggers a load.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    iLoadCount++;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    if(iLoadCount>0) {
                        EditText edt = ((EditText) findViewById(R.id.btSearch));
                        String inputStr = edt.getText().toString();
                        // The true argument continues from the current results for the same search
                        // text rather than starting over.
                        findProduct(inputStr,true);
                        iLoadCount--;
                    }
                }else{
                    iLoadCount = 0;
                }
            }
        });

        setHasTagButton();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Switches between list and grid for the same data. It follows the same layout rules as
     * onCreate, except that the grid view always uses the update layout. A new adapter is built on
     * mXSactHeadList, so the rows already loaded are kept.
     */
    public void OnclickChange(View view)
    {
        isList = !isList;

        RelativeLayout v1 = (RelativeLayout) findViewById(R.id.rlHashTag);
        RadioGroup v2 = (RadioGroup) findViewById(R.id.rdGroupProd);

        String str_ = getIntent().getStringExtra("SelectProduct");
        if (str_ != null) {

            if (isList) {
                SharedPreferences prefs4 = getSharedPreferences("LanguageChange", 0);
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
                SharedPreferences prefs5 = getSharedPreferences("LanguageChange", 0);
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
        mRecyclerView.setAdapter(mDataAdapter);
    }

    /**
     * Builds one button per distinct hashtag found across all product groups. Clicking a button
     * copies its tag into the search box.
     */
    public void setHasTagButton()
    {
        LinearLayout llBtHasTag = (LinearLayout) findViewById(R.id.llBtHasTag);
        dbProduct mydb = new dbProduct(this);
        Cursor cursor = mydb.getProductGroup();
        int numRow = cursor.getCount();
        ContentValues hashTagGroup = new ContentValues();
        if(numRow>0) {
            cursor.moveToFirst();
            for (int i = 0; i < numRow; i++) {
                String hashTag = cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag"));
                // A null hashtag column is treated as empty, so that group adds no buttons.
                if (hashTag == null) {
                    hashTag = "";
                }
                // The text is split on "#" and blank pieces are dropped. For example, "#drink
                // #hot" gives the keys "drink" and "hot". Because the ContentValues keys are
                // unique, a tag used by several groups becomes a single button.
                String[] splitedHashTag = hashTag.split("#");
                for (String str : splitedHashTag) {
                    if (!str.isEmpty()) {
                        hashTagGroup.put(str.replace("#","").trim(), "");
                    }
                }
                cursor.moveToNext();
            }
        }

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

    public void updateTheme()
    {
        // Theme values of 1 or less map to blue and 2 maps to green. Any other value leaves the
        // manifest theme in place.
        if (Utility.getTheme(getApplicationContext()) <= 1)
        {
            super.setTheme(R.style.AppTheme_Blue);
            // Coloring the status bar needs API 21 or later; on older versions only the theme is
            // applied.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark_blue));
            }
        }
        else if(Utility.getTheme(getApplicationContext()) == 2)
        {
            super.setTheme(R.style.AppTheme_green);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark_green));
            }
        }
    }

    /**
     * Data is reloaded on every resume rather than only in onCreate, so the list reflects changes
     * made on other screens.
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
            genAutoCompleteGroupType();
            GetDataFromLocalStorage();
        }

    }

    /**
     * Each radio choice sets the filter flags: All gives isAll, Product gives isProd only, and
     * Service clears both. It then rebuilds the adapter on a new empty list with the master layout
     * and reloads. This resets any list or grid choice and ignores the language setting.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);

        // The done action appears only in the SelectProduct flow. The refresh action is always
        // visible and the stock request action is always hidden.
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

}
