/*
 * Lists products or services from the local dbProduct table and lets the user open one for editing
 * or add it to a pending transaction. Without the "SelectProduct" extra it is a master list whose
 * row taps open an editor; with it, row taps and a detail dialog write into the temp table chosen
 * by CrystalPosConstants.intPageProduct. findProductType or findProduct loads a first page of
 * intLimit rows, and findProduct(filter, true) appends each later page while scrolling, with
 * isSale choosing sale or purchase price and unit. The static fields ctx, mDataAdapter and
 * mHandlerItemDetails are shared with the nested ItemDetailsDialog, which reports its result
 * through that handler.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields ctx, mXSactHeadList, mDataAdapter and mHandlerItemDetails are static, so whichever
 * instance assigns them last owns them. The nested static dialog and the row listeners reach them
 * through the class, not through an instance.
 */
public class GoldProductMetro extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Backing list of the current adapter. Each loader assigns a fresh ArrayList here and hands it
     * to a new DataProductAdapter, which keeps the same reference as its items, so rows appended
     * through mDataAdapter.items land in this list too.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;
    /**
     * Replaced on every full reload rather than refilled. The image timer and the scroll paging
     * loader both go through this field, so they always act on the adapter most recently attached
     * to mRecyclerView.
     */
    public static DataProductAdapter mDataAdapter;
    /**
     * Assigned by a row's detail tap just before ItemDetailsDialog opens; the dialog's OK button
     * sends the edited Bundle here. Only one handler exists at a time, so the result always goes
     * to the row that was tapped last.
     */
    static Handler mHandlerItemDetails;
    /**
     * Set in onCreate and used as the Context for database helpers in the adapter, its listeners
     * and the static nested dialog, which has no other path back to the activity.
     */
    static Context ctx;
    private static int firstVisibleInListview;

    ImageView addprod;
    SearchView mSearchView;

    String x;

    /**
     * Bundle keys for item data. The same strings appear literally where the row detail Bundle is
     * built and where ItemDetailsDialog reads and returns it, so changing a constant here alone
     * does not change those keys.
     */
    static final String BD_BARCODE = "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_QTY = "qty";
    static final String BD_PRICE = "price";
    static final String BD_UNIT = "unit";
    static final String BD_CODE = "code";
    static final String BD_DESCRIPTION = "description";
    /**
     * Raised whenever a load returns no rows; the loaders in this class only set it.
     */
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;
    /**
     * Row count of the last cursor read by any loader. Each loader overwrites it only when its
     * cursor is non-null, then loops exactly that many times over the cursor.
     */
    int iHeadRowCount = 0;
    /**
     * JPEG bytes of the placeholder drawable, written once in onCreate. onBindViewHolder hands
     * these bytes to DecodeTask for rows whose image id is known but whose picture is not stored
     * yet.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /**
     * true lists products, false lists services. It picks the query in master-mode loads and which
     * editor opens on add or on a row tap; onRadioClicked switches it.
     */
    boolean isProd = true;
    int iLastPosition = 0;
    /**
     * Page index for paged queries: the row offset passed to the database is intStartOffset *
     * intLimit. First-page loaders reset it to 0 and every scroll load raises it, so page index 2
     * skips 20 rows and reads the next 10.
     */
    int intStartOffset = 0;
    int intLimit = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_posproduct2);
        // The home-as-up button set here is mapped to onBackPressed in onOptionsItemSelected
        // through android.R.id.home.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        setTitle("สินค้า บริการ");

        ctx = this;

        // Builds the placeholder image: the drawable is shrunk by resizePic until one side is at
        // most 100 pixels, then compressed at quality 100 into stream. Doing it once here lets
        // every bind reuse the same bytes without decoding the resource again.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cloud_downloading);
        bitmap = resizePic(bitmap, 100);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewProduct);
        // An empty list exists before any load, so the adapter built below has something to hold
        // even before onResume loads data.
        mXSactHeadList = new ArrayList<>();


        // Selection mode. The hash-tag row and the product/service radio group are hidden because
        // this list only feeds a transaction. "ListProduct" gives a one-column list row; without
        // it rows are grid cards, two columns in portrait and three in landscape.
        if (getIntent().getStringExtra("SelectProduct") != null) {
            RelativeLayout rlHash = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup rdGroup = (RadioGroup) findViewById(R.id.rdGroupProd);
            rdGroup.setVisibility(View.GONE);
            rlHash.setVisibility(View.GONE);
            if (getIntent().getStringExtra("ListProduct") != null) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList,R.layout.lv_product_list_for_update2);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
                else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }

        } else {
            // Master mode: one column of master rows, where a tap opens the product or service
            // editor.
            mDataAdapter = new DataProductAdapter(mXSactHeadList,R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        }

        // This first adapter is normally replaced when onResume loads data, because every loader
        // builds its own adapter and layout manager.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        // MyItemAnimator reports no animations, so inserted and changed rows are redrawn in place.
        mRecyclerView.setItemAnimator(new MyItemAnimator());
        // Paging trigger. Starting a drag adds one to iLoadCount; the next downward scroll step
        // with a positive count loads one more page and spends the count, and any step with dy of
        // zero or less clears it. Example: a drag that scrolls down over 40 steps raises the count
        // to 1, loads a page on the first step, and resets the count on the other 39.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    iLoadCount ++ ;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                {
                    if(dy>0)
                    {
                        if (iLoadCount > 0)
                        {
                            // The filter is read from the search field at each load so the
                            // appended page matches the rows already shown. This local EditText
                            // shadows the SearchView field of the same name.
                            EditText mSearchView = (EditText)findViewById(R.id.btSearch);
                            String FilterData = mSearchView.getText().toString();
                            findProduct(FilterData, true);
                            iLoadCount--;
                        }
                        else
                        {
                            iLoadCount = 0;
                        }
                    }
                    else
                    {
                        iLoadCount = 0;
                    }
                }
            }
        });
        // Hide keyboard
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Time of the last cloud request in milliseconds; the refresh item refuses a new request
     * within 10 seconds of it. It starts at 0, so the first request passes the check.
     */
    long lStartTimeReq = 0;

    /**
     * Each resume restarts the image timer and reloads the list from scratch. With the "HashTag"
     * extra, search changes reload through findProduct and the first load goes through
     * GetDataFromLocalStorageHashTag; otherwise search changes reload through findProductType. The
     * hash-tag row is made visible in both branches, including selection mode where onCreate hid
     * it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TimerRefresh();

        if (getIntent().getStringExtra("HashTag") != null) {
            RelativeLayout rlHash = (RelativeLayout) findViewById(R.id.rlHashTag);
            rlHash.setVisibility(View.VISIBLE);
            genAutoCompleteGroup();
            // An empty filter asks for every row of the first page.
            String strFilter = "";
            GetDataFromLocalStorageHashTag(strFilter, true);

        } else {
            RelativeLayout rlHash = (RelativeLayout) findViewById(R.id.rlHashTag);
            rlHash.setVisibility(View.VISIBLE);
            genAutoCompleteGroupType();
            GetDataFromLocalStorage();
        }
    }


    /**
     * Switches between products and services. Only the button that became checked acts; the list
     * is rebuilt in the one-column master layout with a fresh empty list before the reload, so
     * rows of the other kind are not mixed into it.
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
     * Selection mode shows the done item with a receipt icon; master mode shows the refresh item
     * instead. Both come from the same menu resource and are made visible here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);


        if (getIntent().getStringExtra("SelectProduct") != null) {
            MenuItem item = menu.findItem(R.id.action_done);
            item.setVisible(true);
            item.setIcon(R.drawable.ic_receipt);

        } else {

            MenuItem item2 = menu.findItem(R.id.refresh);
            item2.setVisible(true);
        }

        return true;
    }


    /**
     * Home goes back, add opens an editor, done leaves the selection screen and refresh requests a
     * cloud download. action_settings is consumed with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }

        // Adding stops any running download poll so it does not rebuild the list behind the
        // editor; isProd then chooses the product or the service editor.
        if (id == R.id.action_add) {
            autoDownload =false;
            // ADD PRODUCT BUTTON

            if(isProd) {
                Intent i = new Intent(getApplicationContext(), GoldProductActivity.class);
                startActivity(i);
            }else
            {
                Intent i = new Intent(getApplicationContext(), ServiceActivity2.class);
                startActivity(i);

            }

            return true;
        }
        // Done: the search field loses focus and the keyboard hides before the screen closes. For
        // pages 0 to 4 the matching transaction activity opens only when the intent carried that
        // page's start extra, then the screen finishes; pages 5 to 12 and 15 only finish, and any
        // other page value leaves the screen open.
        if (id == R.id.action_done) {// DONE BUTTON

            ClearFocus();

            // Example: page 0 with "FirstPOS" present opens POS1Activity and finishes; page 0
            // without it just finishes, returning to whatever started this screen.
            if (CrystalPosConstants.intPageProduct == 0) {
                if (getIntent().getStringExtra("FirstPOS") != null) {
                    Intent i = new Intent(this, com.solverex.crystalpos.POS1Activity.class);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }

            } else if (CrystalPosConstants.intPageProduct == 1) {
                if (getIntent().getStringExtra("SecondBUY") != null) {
                    Intent i = new Intent(this, com.solverex.crystalpos.BUYActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
            } else if (CrystalPosConstants.intPageProduct == 2) {

                if (getIntent().getStringExtra("ThirdCredit") != null) {
                    Intent i = new Intent(this, com.solverex.crystalpos.POSCreditActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
            } else if (CrystalPosConstants.intPageProduct == 3) {

                if (getIntent().getStringExtra("FourthDeposit") != null) {
                    Intent i = new Intent(this, com.solverex.crystalpos.DepositActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
            } else if (CrystalPosConstants.intPageProduct == 4) {

                if (getIntent().getStringExtra("FiveDeposit") != null) {
                    Intent i = new Intent(this, com.solverex.crystalpos.QSActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
            } else if (CrystalPosConstants.intPageProduct == 5) {
                finish();

            } else if (CrystalPosConstants.intPageProduct == 6) {
                finish();

            } else if (CrystalPosConstants.intPageProduct == 7) {
                finish();

            } else if (CrystalPosConstants.intPageProduct == 8) {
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

            }


            return true;
        }
        // Refresh is limited to one request per 10 seconds. Example: pressing again 3.4 s after a
        // request gives 3400 / 1000 = 3 whole seconds, so the toast asks to wait 10 - 3 = 7 sec.
        // This branch does not return, so the item also reaches super.onOptionsItemSelected.
        if (id == R.id.refresh) {
            if (System.currentTimeMillis() - lStartTimeReq > 10000) {
                lStartTimeReq = System.currentTimeMillis();
                loadProductFromCloud();
                Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(this, "Wait for request " + String.valueOf((int) (10 - ((System.currentTimeMillis() - lStartTimeReq) / 1000))) + " sec", Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Request id created at the first cloud request and reused by every later request from this
     * screen instance.
     */
    String strQuestForProduct = null;

    /**
     * Asks the account content provider to fetch this user's products. The current highest local
     * row id is saved first so getDataFromDB can tell when downloaded rows arrive. Returns false
     * when the JSON cannot be built or the provider call throws, and true otherwise, including
     * when the provider returns null, which is only logged.
     */
    private boolean loadProductFromCloud(){

        dbProduct productData = new dbProduct(this);
        iLastRowID = productData.getLastRow();
        productData.close();

        Bundle mIncomingParams = new Bundle();


        if (strQuestForProduct == null)
            strQuestForProduct = _Global.getGID("request");
        // Build the JSON request data
        JSONObject JSONreqSellerData = new JSONObject();
        // The same account and organisation values go into the JSON body and also as separate
        // Bundle entries.
        try {
            JSONreqSellerData.put("s_cuacc", _Global.getUserEmail());
            JSONreqSellerData.put("s_orgcode", _Global.getOrgCode());

        } catch (JSONException e) {
            return false;
        }
        String strJSONdataRequested = JSONreqSellerData.toString();
        // The secure key travels as the string argument of the provider call, the rest of the
        // request in the Bundle.
        String strSecureKey = CsgProviderHelper.getSecureKey();
        mIncomingParams.putString("package_name", _Global.getPackageName());
        mIncomingParams.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        mIncomingParams.putString("s_quest_num", strQuestForProduct);
        mIncomingParams.putString("s_priority", "000");
        mIncomingParams.putString("s_cuacc", _Global.getUserEmail());
        mIncomingParams.putString("s_orgcode", _Global.getOrgCode());
        // s_function names the requested function, and the Bundle entry under that same name
        // carries its JSON payload.
        mIncomingParams.putString("s_function", "s_get_my_product");
        mIncomingParams.putString("s_get_my_product", strJSONdataRequested);
        _gb.afterSignin = false;
        String accountContentProvider = "content://com.solverex.csgaccount.contentprovider/";
        // The method name and the URI path are the same string. ContentResolver.call runs
        // synchronously, so the menu handler waits for the provider's reply.
        Uri uriServReqCall = Uri.parse(accountContentProvider + "REQ_LOOKUP_LITE_CALL");
        Bundle mReqOut = null;
        try {
            mReqOut = this.getContentResolver().call(uriServReqCall, "REQ_LOOKUP_LITE_CALL", strSecureKey, mIncomingParams);

            if (mReqOut == null) {
                Log.d("table download", "Request product fail");

            } else {
                Log.d("table download", "Request product OK");
                // Only a non-null reply starts the polling loop that watches the product table for
                // new rows.
                getDataFromDB();
            }

        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, GoldProductMetro.this,e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * true while the polling loop in getDataFromDB runs; clearing it from onBackPressed or the add
     * item stops the loop at its next run.
     */
    boolean autoDownload = false;
    /**
     * Number of polls made by the current loop.
     */
    int iReload = 0;
    /**
     * Highest product row id seen so far; a larger id in the table means new rows were stored.
     */
    int iLastRowID = 0;
    /**
     * Polls the product table on the main thread for rows downloaded after the cloud request. The
     * first check runs as soon as the main looper reaches it and four more follow at 2500 ms
     * intervals, so five checks cover about 10 seconds before autoDownload is cleared. A call
     * while a loop is running does nothing because of the autoDownload guard.
     */
    private void getDataFromDB(){
        if (autoDownload == false) {
            iReload = 0;
            autoDownload = true;
            Handler osHandler = new Handler(Looper.getMainLooper());
            osHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (autoDownload) {
                        iReload++;
                        dbProduct productData = new dbProduct(ctx);
                        int iRowID = productData.getLastRow();
                        productData.close();
                        // New rows found: the list is rebuilt from scratch in the master layout
                        // and the new high id is remembered, so the same rows do not cause another
                        // rebuild on the next poll.
                        if (iRowID > iLastRowID) {
                            mXSactHeadList = new ArrayList<>();
                            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                            mRecyclerView.setAdapter(mDataAdapter);
                            mRecyclerView.setHasFixedSize(true);

                            GetDataFromLocalStorage();
                            iLastRowID = iRowID;
                        }

                        // Example: iReload is 1 after the first check; each check posts another
                        // while iReload is below 5, so checks 1 to 4 reschedule and check 5 ends
                        // the loop.
                        if (iReload < 5)
                            osHandler.postDelayed(this, 2500);
                        else
                            autoDownload = false;
                    }
                }
            });


        }
    }

    /**
     * Going back also stops the download poll and hides the keyboard.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        autoDownload = false;
        ClearFocus();
    }


    /**
     * Loads every product or service row of one type into the current adapter without paging.
     * isProd picks the product or the service query. Rows are appended to mDataAdapter.items
     * without clearing it, so a caller wanting a fresh list must build a new adapter first. Rows
     * with a null barcode are passed over, and each cursor row is visited once because the cursor
     * advances on both branches.
     */
    public void GetDataFromLocalStorage(int iProdType) {

        dbProduct dbProductData = new dbProduct(this);

        boolLoadingInProgress = true;
        Cursor cur = null;
        if(isProd) {
            cur = dbProductData.getProductItemProduct(String.valueOf(iProdType));
        }else

        {
            cur = dbProductData.getProductItemService(String.valueOf(iProdType));

        }
        if (cur != null) {
            iHeadRowCount = cur.getCount();
            cur.moveToFirst();
        }
        // No rows only raises boolGetDataFromCloud and closes the cursor. Nothing here starts a
        // download.
        if (iHeadRowCount == 0) {

            boolGetDataFromCloud = true;
            if (cur != null) cur.close();
        } else if (cur != null) {
            CsgProviderHelper aProviderHelper = new CsgProviderHelper();
            for (int i = 0; i < iHeadRowCount; i++) {
                // Only the selling price column is read here, turned into display text by
                // CsgProviderHelper.Format.
                double cost = cur.getDouble(cur.getColumnIndex("s_gprod_price"));

                String barcode = cur.getString(cur.getColumnIndex("s_gprod_barcode"));
                String pdname = cur.getString(cur.getColumnIndex("s_gprod_name"));

                String scost = CsgProviderHelper.Format(1, cost);
                String strGid = cur.getString(cur.getColumnIndex("s_main_image"));
                if (barcode == null) {
                    cur.moveToNext();
                } else {

                    modelProductXSact sactHeadRow = new modelProductXSact();
                    sactHeadRow.setBarcode(barcode);
                    sactHeadRow.setProductName(pdname);
                    sactHeadRow.setPrice(scost);
                    sactHeadRow.setImage(null);
                    // Send status, need-confirm flag and upload time are copied so
                    // onBindViewHolder can decide whether to show the resend icon.
                    sactHeadRow.setDownload(false);
                    sactHeadRow.setStrGID(strGid);
                    sactHeadRow.setStrCode(cur.getString(cur.getColumnIndex("s_gprod_code")));
                    sactHeadRow.setsProdType(cur.getString(cur.getColumnIndex("s_gprod_type")));
                    String strStatus = cur.getString(cur.getColumnIndex("send_status"));
                    int iRowID = cur.getInt(cur.getColumnIndex("_id"));
                    String strNeedConfirm = cur.getString(cur.getColumnIndex("need_confirm_sending"));
                    String strTimeUpload = cur.getString(cur.getColumnIndex("s_save_timestamp_upd_edit"));

                    sactHeadRow.setiRowID(iRowID);
                    sactHeadRow.setStrNeedConf(strNeedConfirm);
                    sactHeadRow.setStrSendStatus(strStatus);
                    sactHeadRow.setsTimeUpload(strTimeUpload);

                    mDataAdapter.items.add(sactHeadRow);
                    cur.moveToNext();
                }

            }
            cur.close();
            // One full-set change notification after the loop instead of one per row.
            mDataAdapter.notifyDataSetChanged();
        }
        boolLoadingInProgress = false;
    }

    /**
     * Chooses the list background and isSale from the intent extras, then loads the first page
     * through findProductType with an empty filter. The extras are tested in a fixed order and the
     * first match wins, so an intent carrying both "FirstPOS" and "SecondBUY" is treated as the
     * first. isSale 2 makes the loaders read cost price and purchase unit, while 1 and 0 read
     * selling price and selling unit; the value also goes into the product query.
     */
    public void GetDataFromLocalStorage() {

        dbProduct dbProductData = new dbProduct(this);
        // Each level tests one numbered page's pair of extras, and either extra of the pair
        // selects that page.
        if (getIntent().getStringExtra("FirstPOS") == null && getIntent().getStringExtra("FirstProduct") == null) {
            if (getIntent().getStringExtra("SecondBUY") == null && getIntent().getStringExtra("SecondProduct") == null) {
                if (getIntent().getStringExtra("ThirdCredit") == null && getIntent().getStringExtra("ThirdProduct") == null) {
                    if (getIntent().getStringExtra("FourthDeposit") == null && getIntent().getStringExtra("FourthProduct") == null) {
                        if (getIntent().getStringExtra("FiveQS") == null && getIntent().getStringExtra("FiveProduct") == null) {
                            if (getIntent().getStringExtra("SixSCN") == null && getIntent().getStringExtra("SixProduct") == null) {


                                // None of the six numbered page extras is present: the
                                // single-purpose extras decide, and with none of them isSale
                                // becomes 0 and the background is left as it was.
                                if (getIntent().getStringExtra("FTRProduct") != null) {
                                    mRecyclerView.setBackgroundColor(Color.parseColor("#565fe6"));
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

                                } else {
                                    isSale = 0;
                                }

                            } else {
                                mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
                                isSale = 1;

                            }
                        } else {
                            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
                            isSale = 1;
                        }

                    } else {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
                        isSale = 1;
                    }

                } else {
                    mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
                    isSale = 1;
                }
            } else {
                // SecondBUY or SecondProduct is the only numbered pair that sets isSale 2, so only
                // that page lists purchase prices.
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                isSale = 2;


            }

        }
        else
        {
            // FirstPOS or FirstProduct, the first test, wins over every other extra.
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isSale = 1;

        }
        String strFilter = "";

        findProductType(strFilter);

    }

    /**
     * Hash-tag variant of the loader. It starts with a one-column update2 list, sets background
     * and isSale with the same extra order as GetDataFromLocalStorage, and then loads the first
     * page through findProduct, which builds its own adapter again. With isSale 0 no load runs and
     * the list stays empty.
     */
    public void GetDataFromLocalStorageHashTag(String strFilter, boolean boolHashTag) {

        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new DataProductAdapter(mXSactHeadList,R.layout.lv_product_list_for_update2);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct dbProductData = new dbProduct(this);
        if (getIntent().getStringExtra("FirstPOS") == null && getIntent().getStringExtra("FirstProduct") == null) {
            if (getIntent().getStringExtra("SecondBUY") == null && getIntent().getStringExtra("SecondProduct") == null) {
                if (getIntent().getStringExtra("ThirdCredit") == null && getIntent().getStringExtra("ThirdProduct") == null) {
                    if (getIntent().getStringExtra("FourthDeposit") == null && getIntent().getStringExtra("FourthProduct") == null) {
                        if (getIntent().getStringExtra("FiveQS") == null && getIntent().getStringExtra("FiveProduct") == null) {
                            if (getIntent().getStringExtra("SixSCN") == null && getIntent().getStringExtra("SixProduct") == null) {

                                if (getIntent().getStringExtra("FTRProduct") != null) {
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
                                } else {
                                    isSale = 0;
                                }

                            } else {
                                mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
                                isSale = 1;
                            }
                        } else {
                            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
                            isSale = 1;
                        }
                    } else {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
                        isSale = 1;
                    }
                } else {
                    mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
                    isSale = 1;
                }
            } else {
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                isSale = 2;
            }
        }
        else
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isSale = 1;

        }

        // Only isSale 1 and 2 trigger a load; the loading flag is raised only around the isSale 1
        // load.
        if (isSale == 1) {
            boolLoadingInProgress = true;
            findProduct(strFilter);
            boolLoadingInProgress = false;
        } else if (isSale == 2) {
            findProduct(strFilter);
        }


    }

    /**
     * Shrinks a bitmap to 80% per step while both sides exceed intOrigin, so it stops once either
     * side is at most intOrigin. Example with 100: 500x300 becomes 400x240, 320x192, 256x153,
     * 204x122 and then 163x97, where the height is no longer above 100. A bitmap with a side
     * already at or below the limit comes back unchanged.
     */
    private Bitmap resizePic(Bitmap bitmap, int intOrigin) {
        boolean b = true;
        while (b) {
            if (bitmap.getWidth() > intOrigin && bitmap.getHeight() > intOrigin) {
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8),
                        true);

            } else {
                b = false;
            }
        }
        return bitmap;
    }

    /**
     * Shows ItemDetailsDialog with the row Bundle as its arguments. A dialog fragment already
     * tagged "dialog" is removed in the same transaction, so a new one takes its place, and the
     * transaction is put on the back stack.
     */
    private void getItemDetailsDialog(Bundle bd) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bd);
        newFragment.show(ft, "dialog");
    }

    /**
     * Paging state: set to 1 by each first-page load, to 0 while the search text changes, and to
     * -1 when a scroll load finds an empty page; -1 makes later scroll loads return at once until
     * a first-page load sets it back to 1.
     */
    int iCountItem = 0;

    /* Item animator that runs no animations */
    private class MyItemAnimator extends RecyclerView.ItemAnimator {

        /**
         * Returning false from each animate method tells RecyclerView that nothing was queued, so
         * views appear, move and disappear at once and the empty run and end methods below are
         * enough.
         */
        @Override
        public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public void runPendingAnimations() {
        }

        @Override
        public void endAnimation(RecyclerView.ViewHolder viewHolder) {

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
     * onStart and onResume both call TimerRefresh; the isRefresh guard keeps them to a single
     * timer chain.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    boolean isRefresh = false;

    /**
     * Starts the refresh chain once: the first run is 3 seconds out, and each run then reposts
     * itself 10 seconds later while isRefresh holds.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Pausing clears isRefresh and drops the queued run, so no list refresh happens while the
     * screen is paused; onStart or onResume restart the chain.
     */
    @Override
    public void onPause() {
        super.onPause();

        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);

    }


    /**
     * Created while the activity is constructed on the main thread, so its runs execute on the
     * main thread and may touch views.
     */
    final Handler timerHandler = new Handler();
    /**
     * Runs every 10 seconds while the screen is active and refreshes the list when new images were downloaded.
     * The timer runnable exists until onPause was called.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            // The flag is checked again inside the run so a chain posted before onPause ends
            // without reposting itself.
            if (isRefresh == true) {
                if (mDataAdapter != null) {
                    // CrystalPosConstants.downloadImage is set elsewhere when an image arrives. It is
                    // consumed here so one download triggers one redraw.
                    if (CrystalPosConstants.downloadImage == true) {
                        CrystalPosConstants.downloadImage = false;
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                timerHandler.postDelayed(this, 10000);
            }
        }
    };

    /**
     * Adapter over a list of modelProductXSact rows. itemLayout decides which row layout is
     * inflated, and because layouts differ, several ViewHolder fields can be null, which is why
     * bind code checks them. The adapter also acts as the click listener for whole rows.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener {

        public ArrayList<modelProductXSact> items;
        private int itemLayout;

        /**
         * Keeps the caller's list by reference; rows added to the list later show up in this
         * adapter.
         */
        DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public DataProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(itemLayout, parent, false);
            // Whole-row taps go to onClick below, which finds the row by its layout position.
            view.setOnClickListener(this);
            return new ViewHolder(view);


        }

        /**
         * Empties this adapter's list and then reloads, which attaches a new adapter rather than
         * refilling this one.
         */
        void refreshAllProduct() {
            items.clear();
            GetDataFromLocalStorage();

        }


        /**
         * Handles a tap on a row. The search value is the barcode, or the product code with search
         * mode 3 when the barcode is null or empty. A unit is looked up for the transaction: the
         * buying unit on the buy, FTR, BI and PO pages, the selling unit on the others, and an
         * empty unit when no recognised extra is present. In master mode the tap opens the editor;
         * in selection mode it passes a quantity to the current page's temp table.
         */
        @Override
        public void onClick(View view) {

            // getChildLayoutPosition maps the tapped view back to its index in items.
            int itemPosition = mRecyclerView.getChildLayoutPosition(view);

            String strVal = items.get(itemPosition).getBarcode();
            String strCode = items.get(itemPosition).getStrCode();
            String strName = items.get(itemPosition).getProductName();
            String strPrice = items.get(itemPosition).getPrice();
            String strProdType = items.get(itemPosition).getsProdType();
            String strObjective = items.get(itemPosition).getsObjective();
            String strRowID = String.valueOf(items.get(itemPosition).getiRowID());
            String strDes = String.valueOf(items.get(itemPosition).getsDescription());


            dbProduct dbProduct = new dbProduct(ctx);
            String sUnit = "";
            int iSearchBy = 0;
            // Search by code when the product has no barcode
            String strSearchValue = strVal;
            if(strSearchValue==null)
                strSearchValue ="";
            if (strSearchValue.isEmpty() == true) {
                strSearchValue = strCode;
                iSearchBy =3;
            }

            // Same extra chain as the loaders, except that the buying test also accepts the FTR,
            // BI and PO extras.
            if (getIntent().getStringExtra("FirstPOS") == null && getIntent().getStringExtra("FirstProduct") == null) {

                if (getIntent().getStringExtra("SecondBUY") == null && getIntent().getStringExtra("SecondProduct") == null && getIntent().getStringExtra("FTRProduct") == null && getIntent().getStringExtra("BIProduct") == null &&
                        getIntent().getStringExtra("POProduct") == null) {
                    if (getIntent().getStringExtra("ThirdCredit") == null && getIntent().getStringExtra("ThirdProduct") == null) {
                        if (getIntent().getStringExtra("FourthDeposit") == null && getIntent().getStringExtra("FourthProduct") == null) {
                            if (getIntent().getStringExtra("FiveQS") == null && getIntent().getStringExtra("FiveProduct") == null) {
                                if (getIntent().getStringExtra("SixSCN") == null && getIntent().getStringExtra("SixProduct") == null) {


                                    if (getIntent().getStringExtra("FirstProduct_so") != null) {

                                        sUnit = dbProduct.getUnitSale(strSearchValue, iSearchBy);

                                    } else if (getIntent().getStringExtra("BrokenProduct") != null) {
                                        sUnit = dbProduct.getUnitSale(strSearchValue, iSearchBy);

                                    }
                                } else {
                                    sUnit = dbProduct.getUnitSale(strSearchValue, iSearchBy);

                                }
                            } else {
                                sUnit = dbProduct.getUnitSale(strSearchValue, iSearchBy);

                            }
                        } else {
                            sUnit = dbProduct.getUnitSale(strSearchValue, iSearchBy);

                        }

                    } else {
                        sUnit = dbProduct.getUnitSale(strSearchValue, iSearchBy);

                    }
                } else {
                    sUnit = dbProduct.getUnitBuy(strSearchValue, iSearchBy);

                }

            }
            else {

                sUnit = dbProduct.getUnitSale(strSearchValue, iSearchBy);
            }



            // Master mode: the editor receives barcode, code and row id as string extras, and
            // isProd picks the product or the service editor.
            if (getIntent().getStringExtra("SelectProduct") == null) {
                if (isProd) {
                    Intent i = new Intent(ctx, GoldProductActivity.class);

                    i.putExtra("s_gprod_barcode", strVal);
                    i.putExtra("s_gprod_code", strCode);
                    i.putExtra("_id", strRowID);

                    startActivity(i);

                } else {
                    Intent i = new Intent(ctx, ServiceActivity2.class);

                    i.putExtra("s_gprod_barcode", strVal);
                    i.putExtra("s_gprod_code", strCode);
                    i.putExtra("_id", strRowID);

                    startActivity(i);

                }

            }

            else {

                final Dialog dialog;

                dialog = new Dialog(ctx);

                dialog.setContentView(R.layout.frag_dialog_itemmetro);
                dialog.setTitle("Item Detail");

                EditText edtBarcode = (EditText) dialog.findViewById(R.id.editBarcode);
                EditText edtName = (EditText) dialog.findViewById(R.id.editName);
                EditText edtPrice = (EditText) dialog.findViewById(R.id.editPrice);
                EditText edtQty = (EditText) dialog.findViewById(R.id.editQty);

                edtBarcode.setKeyListener(null);
                edtName.setKeyListener(null);
                edtPrice.setKeyListener(null);

                edtBarcode.setEnabled(false);
                edtName.setEnabled(false);
                edtPrice.setEnabled(false);


                edtPrice.setText(strPrice);
                edtBarcode.setText(strVal);
                edtName.setText(strName);
                edtQty.setText("1");

                Number formattedPrice = 0;
                Number formattedQty = 0;

                // Price and quantity are parsed with the default-locale NumberFormat, so grouped
                // text such as "1,250.50" in an English locale becomes 1250.5. The quantity text
                // was just set to "1", so the parsed quantity is 1. A value whose parse throws, or
                // is skipped after an earlier throw, stays 0.
                try {
                    formattedPrice =
                            NumberFormat.getNumberInstance(Locale.getDefault())
                                    .parse(strPrice);

                    formattedQty =
                            NumberFormat.getNumberInstance(Locale.getDefault())
                                    .parse(edtQty.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Number.toString followed by Double.parseDouble turns a Long such as 1250 or a
                // Double such as 12.5 into a double.
                double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                double dblQtyValue = Double.parseDouble(formattedQty.toString());



                // A helper for every temp table is opened although only the current page's one is
                // used; all are closed together after the page branch.
                dbBUYTemp dbBuyTemp = new dbBUYTemp(ctx);
                dbPOSTemp dbPosTemp = new dbPOSTemp(ctx);
                dbPOSCreditTemp dbPOSCreditTemp = new dbPOSCreditTemp(ctx);
                dbDepositTemp dbDepositTemp = new dbDepositTemp(ctx);
                dbQSTemp dbQSTemp = new dbQSTemp(ctx);
                dbSCNTemp dbSCNTemp = new dbSCNTemp(ctx);
                dbVoucherTemp dbVoucherTemp = new dbVoucherTemp(ctx);
                dbSOTemp dbSoTemp = new dbSOTemp(ctx);
                dbSITemp dbSiTemp = new dbSITemp(ctx);
                dbBuyCreditTemp dbBuyCreditTemp = new dbBuyCreditTemp(ctx);
                dbBrokenTemp dbBrokenTemp = new dbBrokenTemp(ctx);

                dbBigBUY dbBigBUY = new dbBigBUY(ctx);
                dbBigBuyCredit dbBigBuyCredit = new dbBigBuyCredit(ctx);
                dbBigVoucher dbBigVoucher = new dbBigVoucher(ctx);
                dbPO dbPO = new dbPO(ctx);


                    // The page number picks the temp table. Each branch passes the item with
                    // quantity dblQtyValue, re-reads that item's stored quantity, and writes it
                    // into this row's count view through CsgProviderHelper.Format. Page values
                    // without a branch, such as 13 or 14, write nothing.
                    if (CrystalPosConstants.intPageProduct == 0) {
                        // Pages 0 and 2 pass the description as the last argument, page 1 passes
                        // the objective, and the remaining pages pass neither.
                        dbPosTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType, strDes);
                        Cursor cur = dbPosTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);
                        double iQty1 = 0;
                        // An empty cursor leaves the count view as it was.
                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_pos_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();

                    } else if (CrystalPosConstants.intPageProduct == 1) {
                        dbBuyTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType,strObjective);
                        Cursor cur = dbBuyTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);
                        double iQty1 = 0;
                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_buy_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 2) {
                        dbPOSCreditTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType, strDes);
                        Cursor cur = dbPOSCreditTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);
                        double iQty1 = 0;
                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_pos_credit_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 3) {
                        dbDepositTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbDepositTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_deposit_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 4) {
                        dbQSTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbQSTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_qs_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 5) {
                        dbSCNTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbSCNTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_scn_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 6) {
                        dbVoucherTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbVoucherTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_voucher_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 7) {
                        dbSoTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbSoTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_so_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 8) {
                        dbBuyCreditTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbBuyCreditTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_buy_credit_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 9) {
                        dbBrokenTemp.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbBrokenTemp.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_broken_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    }else if (CrystalPosConstants.intPageProduct == 10) {
                        dbBigBUY.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbBigBUY.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 11) {
                        dbBigBuyCredit.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbBigBuyCredit.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));

                        }
                        cur.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 12) {
                        dbBigVoucher.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbBigVoucher.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_bigstore_voucher_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    }  else if (CrystalPosConstants.intPageProduct == 15) {
                        dbPO.AddPosItem(strVal, strName, 1, dblQtyValue, dblPriceValue, sUnit, sUnit, null, strCode, strProdType);
                        Cursor cur = dbPO.getPOSItemsQty(strSearchValue,iSearchBy);
                        TextView txtView = (TextView) view.findViewById(R.id.count);

                        double iQty1 = 0;

                        if (cur.getCount() != 0) {
                            cur.moveToFirst();
                            iQty1 = cur.getDouble(cur.getColumnIndex("s_po_item_qty"));
                            txtView.setText(CsgProviderHelper.Format(3, iQty1));
                        }
                        cur.close();
                    }
                    dbBuyTemp.close(); dbPosTemp.close(); dbPOSCreditTemp.close(); dbDepositTemp.close(); dbQSTemp.close();
                    dbSCNTemp.close(); dbVoucherTemp.close(); dbSoTemp.close(); dbSiTemp.close(); dbBuyCreditTemp.close();
                    dbBrokenTemp.close(); dbBigBUY.close(); dbBigBuyCredit.close(); dbBigVoucher.close(); dbPO.close();


            }

        }

        /**
         * Fills one row and wires its buttons, in a fixed order: text fields, image, resend icon,
         * then the quantity and price stored in the current page's temp table, which override the
         * product price set above, and finally the listeners for remove, detail, price refresh and
         * BOM.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            modelProductXSact sactHeadRow = items.get(position);

            holder.name.setText(sactHeadRow.getProductName());
            holder.textGroupName.setText(sactHeadRow.getsGroup());
            holder.price.setText(sactHeadRow.getPrice());
            if(holder.txtUnit != null)
                holder.txtUnit.setText(sactHeadRow.getsUnit());
            // With "ListProduct" the barcode view is set directly; otherwise only when the
            // inflated layout has one.
            if (getIntent().getStringExtra("ListProduct") != null) {

                        holder.barcode.setText(sactHeadRow.getBarcode());

            }else
            {
                if(holder.barcode!=null)
                    holder.barcode.setText(sactHeadRow.getBarcode());

            }


            // Image lookup: the row's own bytes come first. Rows built by this activity's loaders
            // carry none, so the stored base64 text for the row's image id is read from dbImage
            // and decoded with flag 0, Base64.DEFAULT.
            byte[] barr = null;
            String strGID = sactHeadRow.getStrGID();
            barr = sactHeadRow.getImage();
            String strBase = null;
            boolean boolChkPicDownload = false;
            String strBase64 = null;
            if (barr == null) {
                dbImage dbImageData = null;
                if (strGID != null) {
                    dbImageData = new dbImage(getApplicationContext());
                    strBase64 = dbImageData.getImage(strGID);
                    dbImageData.close();
                }
                if (strBase64 != null) {
                    try {
                        strBase = strBase64;

                        barr = Base64.decode(strBase, 0);

                        // A stored image means nothing is pending for this row, so the progress
                        // bar is hidden.
                        if (holder.progressBar != null)
                            holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                         /* intentionally do nothing */

                    }
                } else {
                    // Show the placeholder picture while the image is still downloading
                    if (strGID != null && !strGID.isEmpty()) {
                        // Placeholder bytes from onCreate stand in until the picture arrives; the
                        // timer redraws the list once CrystalPosConstants.downloadImage is raised.
                        barr = stream.toByteArray();
                        boolChkPicDownload = true;
                    }
                }

                // The spinner shows only while dbImageRequest still holds a request record for
                // this image id; with no record the placeholder stays without a spinner. In
                // selection mode progressBar is null and nothing changes.
                if (boolChkPicDownload)
                {
                    if (holder.progressBar != null) {
                        dbImageRequest dbRequestImageData = new dbImageRequest(ctx);
                        int checkRec = dbRequestImageData.checlImage(sactHeadRow.getStrGID());
                        dbRequestImageData.close();
                        if (checkRec > 0) {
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
            // No bytes at all, because the row has no image id or decoding threw: the
            // change_picture drawable is shown and no task starts.
            if (barr == null) {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.image.setImageResource(R.drawable.change_picture);
            } else {


                // Decoding runs in DecodeTask, and the task is stored on the ImageView under the
                // imageView4 key so the next bind of this recycled view can cancel it.
                DecodeTask task = new DecodeTask(ctx, holder.image, barr);

                task.execute();
                holder.image.setTag(R.id.imageView4, task);
            }

            // Resend icon: hidden first, then shown only when the row's last save time is more
            // than 30 seconds before now and its send status is "40" or "30", compared ignoring
            // case. Example: saved at 10:00:00 and bound at 10:00:45, the cutoff is 10:00:15, so
            // the save is older and the status decides.
            if (holder.imgResend != null) {
                holder.imgResend.setVisibility(View.GONE);

                final int iRowID = sactHeadRow.getiRowID();
                final String sNeedConfirmSending = sactHeadRow.getStrNeedConf();
                String sTimeUpload = sactHeadRow.getsTimeUpload();
                if (sTimeUpload != null) {
                    boolean boolRec = false;
                    String fromDate = _Global.CurrentDbDate(0, 0, 0);
                    // The pattern must match the format of both s_save_timestamp_upd_edit and
                    // _Global.CurrentDbDate. If either fails to parse, boolRec stays false and the
                    // icon stays hidden.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                    try {

                        Date oDateToBeTested = sdf.parse(sTimeUpload);

                        Date oDateCurrent = sdf.parse(fromDate);
                        Calendar c = Calendar.getInstance();
                        c.setTime(oDateCurrent);
                        c.add(Calendar.SECOND, -30);
                        Date oDateCurrentbefore = c.getTime();
                        // true only when the save time is strictly earlier than now minus 30
                        // seconds.
                        boolRec = (oDateToBeTested.getTime() < oDateCurrentbefore.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (boolRec) {
                        if (sactHeadRow.getStrSendStatus().equalsIgnoreCase("40") || sactHeadRow.getStrSendStatus().equalsIgnoreCase("30")) {
                            // ALLOW
                            holder.imgResend.setVisibility(View.VISIBLE);

                            // A tap marks the row with status "30" through MyServiceMarkStatus2,
                            // raises _Global.boolHasNewDataToBePost and hides the icon until the
                            // next bind.
                            holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    dbProduct dbProductData = new dbProduct(getApplicationContext());
                                    dbProductData.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                    dbProductData.close();
                                    _Global.boolHasNewDataToBePost = true;

                                    view.setVisibility(View.GONE);
                                }
                            });


                        } else {
                            // NOT ALLOW
                            holder.imgResend.setVisibility(View.GONE);
                        }

                    }

                }
            }

            // Helpers for every page's temp table are opened per bind and kept open, because the
            // remove and detail listeners created below capture them and use them on later taps.
            dbPOSTemp dbPosTemp = new dbPOSTemp(ctx);
            dbBUYTemp dbBuyTemp = new dbBUYTemp(ctx);
            dbPOSCreditTemp dbPosCredit = new dbPOSCreditTemp(ctx);
            dbDepositTemp dbDeposit = new dbDepositTemp(ctx);
            dbQSTemp dbQS = new dbQSTemp(ctx);
            dbSCNTemp dbSCN = new dbSCNTemp(ctx);
            dbVoucherTemp dbVoucher = new dbVoucherTemp(ctx);
            dbSOTemp dbSo = new dbSOTemp(ctx);
            dbBuyCreditTemp dbBuyCredit = new dbBuyCreditTemp(ctx);
            dbBrokenTemp dbBroken = new dbBrokenTemp(ctx);
            dbBigBUY dbBigBUY = new dbBigBUY(ctx);
            dbBigBuyCredit dbBigBuyCredit = new dbBigBuyCredit(ctx);
            dbBigVoucher dbBigVoucher = new dbBigVoucher(ctx);
            dbPO dbPO = new dbPO(ctx);
            // Same search rule as the row tap: the barcode, or the product code with mode 3 when
            // the barcode is null or empty.
            String strValue = sactHeadRow.getBarcode();

            if(strValue == null)
                strValue="";
            int iSearchBy = 0;
            if (strValue.isEmpty() == true) {
                strValue = sactHeadRow.getStrCode();
                iSearchBy =3;
            }
            // Overlay from the current page's temp table: when the item is already in it, its
            // stored quantity and price replace the displayed values and the model price;
            // otherwise the count shows a formatted 0. Example: an item stored on page 0 at price
            // 95 with quantity 2 shows 2 and 95 even if the product's list price is 100.
            double iQty = 0.0;
            if (CrystalPosConstants.intPageProduct == 0) {
                Cursor cur = dbPosTemp.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_pos_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_pos_item_price"));
                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));
                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();

            } else if (CrystalPosConstants.intPageProduct == 1) {
                Cursor cur = dbBuyTemp.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_buy_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_buy_item_price"));

                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));
                    holder.price.setText(sactHeadRow.getPrice());

                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            } else if (CrystalPosConstants.intPageProduct == 2) {
                Cursor cur = dbPosCredit.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_pos_credit_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_pos_credit_item_price"));
                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));
                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            } else if (CrystalPosConstants.intPageProduct == 3) {
                Cursor cur = dbDeposit.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_deposit_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_deposit_item_price"));
                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));
                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            } else if (CrystalPosConstants.intPageProduct == 4) {
                Cursor cur = dbQS.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_qs_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_qs_item_price"));
                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));
                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            } else if (CrystalPosConstants.intPageProduct == 5) {
                Cursor cur = dbSCN.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_scn_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_scn_item_price"));
                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));
                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            } else if (CrystalPosConstants.intPageProduct == 6) {
                Cursor cur = dbVoucher.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_voucher_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_voucher_item_price"));
                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));

                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            } else if (CrystalPosConstants.intPageProduct == 7) {
                Cursor cur = dbSo.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_so_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_so_item_price"));
                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));

                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            } else if (CrystalPosConstants.intPageProduct == 8) {
                Cursor cur = dbBuyCredit.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_buy_credit_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_buy_credit_item_price"));

                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));

                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            } else if (CrystalPosConstants.intPageProduct == 9) {
                Cursor cur = dbBroken.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_broken_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_broken_item_price"));

                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));

                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            }
            else if (CrystalPosConstants.intPageProduct == 10) {
                Cursor cur = dbBigBUY.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_item_price"));

                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));

                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            }
            else if (CrystalPosConstants.intPageProduct == 11) {
                Cursor cur = dbBigBuyCredit.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_price"));

                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));

                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            }
            else if (CrystalPosConstants.intPageProduct == 12) {
                Cursor cur = dbBigVoucher.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_bigstore_voucher_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_bigstore_voucher_item_price"));

                   sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));

                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            }
            else if (CrystalPosConstants.intPageProduct == 15) {
                Cursor cur = dbPO.getPOSItemsQty(strValue,iSearchBy);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    iQty = cur.getDouble(cur.getColumnIndex("s_po_item_qty"));
                    double price = cur.getDouble(cur.getColumnIndex("s_po_item_price"));

                    sactHeadRow.setPrice(CsgProviderHelper.Format(1, price));

                    holder.price.setText(sactHeadRow.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                cur.close();
            }


            // Remove button: for the current page it reads the item's stored quantity, calls
            // updateQty when that is above 0, reads the quantity again and shows it. When the new
            // quantity truncates to 0 as an int the item is deleted and, on every page except 0,
            // an empty Message goes to that page's activity through its static mHandlerDel.
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The search value is worked out again at tap time from the model captured by
                    // this listener.
                    String strValue = sactHeadRow.getBarcode();

                    if(strValue == null)
                        strValue="";
                    int iSearchBy = 0;
                    if (strValue.isEmpty() == true) {
                        strValue = sactHeadRow.getStrCode();
                        iSearchBy =3;
                    }

                    double iQty = 0.0;
                    if (CrystalPosConstants.intPageProduct == 0) {
                        Cursor cur = dbPosTemp.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_pos_item_qty"));
                        }
                        if (iTempQty > 0) {
                            // updateQty receives only the search value and mode; no amount is
                            // passed from here.
                            dbPosTemp.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbPosTemp.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_pos_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            // The int cast truncates, so a remaining quantity of 0.5 also counts
                            // as 0 and deletes the item.
                            if ((int) iQty == 0) {
                                dbPosTemp.deleteItem(strValue,iSearchBy);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();

                    } else if (CrystalPosConstants.intPageProduct == 1) {
                        Cursor cur = dbBuyTemp.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_buy_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbBuyTemp.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbBuyTemp.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_buy_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbBuyTemp.deleteItem(strValue,iSearchBy);

                                // The message carries no data; it only signals BUYActivity that an
                                // item left the temp table.
                                Message msg = new Message();

                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 2) {
                        Cursor cur = dbPosCredit.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_pos_credit_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbPosCredit.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbPosCredit.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_pos_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbPosCredit.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();


                                POSCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 3) {
                        Cursor cur = dbDeposit.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_deposit_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbDeposit.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbDeposit.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_deposit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbDeposit.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();

                                // Page 3 signals BUYActivity as well, as pages 1 and 10 do.
                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 4) {
                        Cursor cur = dbQS.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_qs_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbQS.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbQS.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_qs_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbQS.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();

                                QSActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 5) {
                        Cursor cur = dbSCN.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_scn_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbSCN.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbSCN.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_scn_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbSCN.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();


                                // Pages 5, 6 and 12 all signal SaleCreditNoteActivity.
                                SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 6) {
                        Cursor cur = dbVoucher.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_voucher_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbVoucher.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbVoucher.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_voucher_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbVoucher.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();


                                SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 7) {
                        Cursor cur = dbSo.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_so_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbSo.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbSo.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_so_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbSo.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();


                                SaleOrderActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 8) {
                        Cursor cur = dbBuyCredit.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_buy_credit_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbBuyCredit.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbBuyCredit.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_buy_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbBuyCredit.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();


                                // Pages 8 and 11 both signal BuyCreditActivity.
                                BuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    } else if (CrystalPosConstants.intPageProduct == 9) {
                        Cursor cur = dbBroken.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_broken_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbBroken.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbBroken.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_broken_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbBroken.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();


                                ShopFloor_BrokenIn.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    }else if (CrystalPosConstants.intPageProduct == 10) {
                        Cursor cur = dbBigBUY.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_bigstore_buy_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbBigBUY.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbBigBUY.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_bigstore_buy_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbBigBUY.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();

                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    }else if (CrystalPosConstants.intPageProduct == 11) {
                        Cursor cur = dbBigBuyCredit.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbBigBuyCredit.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbBigBuyCredit.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbBigBuyCredit.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();


                                BuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    }else if (CrystalPosConstants.intPageProduct == 12) {
                        Cursor cur = dbBigVoucher.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_bigstore_voucher_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbBigVoucher.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbBigVoucher.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_bigstore_voucher_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbBigVoucher.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();


                                SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 15) {
                        Cursor cur = dbPO.getPOSItemsQty(strValue,iSearchBy);
                        double iTempQty = 0.0;
                        if (cur.getCount() > 0) {

                            iTempQty = cur.getInt(cur.getColumnIndex("s_po_item_qty"));
                        }
                        if (iTempQty > 0) {
                            dbPO.updateQty(strValue,iSearchBy);
                            Cursor cur2 = dbPO.getPOSItemsQty(strValue,iSearchBy);
                            if (cur2.getCount() != 0) {
                                cur.moveToFirst();
                                iQty = cur2.getDouble(cur.getColumnIndex("s_po_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, iQty));
                            }
                            cur2.close();
                            if ((int) iQty == 0) {
                                dbPO.deleteItem(strValue,iSearchBy);

                                Message msg = new Message();

                                // Page 15 signals POActivity.
                                POActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, iQty));
                        cur.close();
                    }

                }
            });


            // Detail editing exists only in selection mode. A tap on the detail area works out the
            // unit, installs mHandlerItemDetails for this row, and opens ItemDetailsDialog with
            // the name, price and count the row shows now.
            if (getIntent().getStringExtra("SelectProduct") != null) {
                holder.rlProdDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Values are read from items at the position captured when this row was
                        // bound.
                        final String sBarcode = items.get(position).getBarcode();
                        final String sCode = items.get(position).getStrCode();
                        final String sName = items.get(position).getProductName();
                        final String sProdType = items.get(position).getsProdType();
                        final String sObjective = items.get(position).getsObjective();
                        final dbBUYTemp dbBuyTempItem = new dbBUYTemp(ctx);
                        final dbPOSTemp dbPosTempItem = new dbPOSTemp(ctx);
                        final dbPOSCreditTemp dbPosCreditItem = new dbPOSCreditTemp(ctx);
                        final dbDepositTemp dbDepositItem = new dbDepositTemp(ctx);
                        final dbQSTemp dbQSItem = new dbQSTemp(ctx);
                        new dbVoucherTemp(ctx);
                        final dbBigBUY dbBigBuyItem = new dbBigBUY(ctx);
                        final dbBigBuyCredit dbBigBuyCreditItem = new dbBigBuyCredit(ctx);
                        final dbBigVoucher dbBigVoucherItem = new dbBigVoucher(ctx);
                        final dbPO dbPOItem = new dbPO(ctx);
                        dbProduct dbProductData = new dbProduct(ctx);
                        // getUnitM by barcode gives the starting unit; the extra checks below
                        // overwrite it with the buying or selling unit, and it is kept only when
                        // no recognised extra is present.
                        String sUnit = dbProductData.getUnitM(sBarcode);

                        String strSearchValue = sBarcode;
                        if (strSearchValue == null)
                            strSearchValue = "";
                        int iSearchBy = 0;
                        if (strSearchValue.isEmpty() == true) {
                            strSearchValue = sCode;
                            iSearchBy = 3;
                        }

                        if (getIntent().getStringExtra("FirstPOS") == null && getIntent().getStringExtra("FirstProduct") == null) {

                            // Same extra chain as the row tap, so the detail dialog and a plain
                            // tap choose the same unit.
                            if (getIntent().getStringExtra("SecondBUY") == null && getIntent().getStringExtra("SecondProduct") == null && getIntent().getStringExtra("FTRProduct") == null && getIntent().getStringExtra("BIProduct") == null &&
                                    getIntent().getStringExtra("POProduct") == null) {
                                if (getIntent().getStringExtra("ThirdCredit") == null && getIntent().getStringExtra("ThirdProduct") == null) {
                                    if (getIntent().getStringExtra("FourthDeposit") == null && getIntent().getStringExtra("FourthProduct") == null) {
                                        if (getIntent().getStringExtra("FiveQS") == null && getIntent().getStringExtra("FiveProduct") == null) {
                                            if (getIntent().getStringExtra("SixSCN") == null && getIntent().getStringExtra("SixProduct") == null) {

                                                if (getIntent().getStringExtra("FirstProduct_so") != null) {
                                                    sUnit = dbProductData.getUnitSale(strSearchValue, iSearchBy);
                                                } else if (getIntent().getStringExtra("BrokenProduct") != null) {
                                                    sUnit = dbProductData.getUnitSale(strSearchValue, iSearchBy);
                                                }
                                            } else {
                                                sUnit = dbProductData.getUnitSale(strSearchValue, iSearchBy);
                                            }
                                        } else {
                                            sUnit = dbProductData.getUnitSale(strSearchValue, iSearchBy);
                                        }
                                    } else {
                                        sUnit = dbProductData.getUnitSale(strSearchValue, iSearchBy);
                                    }
                                } else {
                                    sUnit = dbProductData.getUnitSale(strSearchValue, iSearchBy);
                                }
                            } else {
                                sUnit = dbProductData.getUnitBuy(strSearchValue, iSearchBy);
                            }
                        } else {
                            sUnit = dbProductData.getUnitSale(strSearchValue, iSearchBy);
                        }
                        dbProductData.close();

                        // Final copy so the handler below can use the unit chosen at tap time.
                        final String sUnitSelected = sUnit;

                        // Receives the edited item from the detail dialog and replaces it in the temp table
                        mHandlerItemDetails = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // The dialog sends a Bundle with price, qty, description, barcode
                                // and code. The row's views and model price are updated first,
                                // from the raw text, before the values are parsed.
                                Bundle bd = (Bundle) msg.obj;
                                String strPrice = bd.getString("price");
                                String strQty = bd.getString("qty");
                                String strDes = bd.getString("description");
                                holder.price.setText(strPrice);
                                holder.count.setText(strQty);
                                sactHeadRow.setPrice(strPrice);

                                // Parsed the same way as on a row tap; a failed parse leaves 0,
                                // and a quantity of 0 removes the item without adding it back.
                                int iItemSearchBy = 0;
                                Number formattedPrice = 0;
                                Number formattedQty = 0;
                                try {
                                    formattedPrice =
                                            NumberFormat.getNumberInstance(Locale.getDefault())
                                                    .parse(strPrice);

                                    formattedQty =
                                            NumberFormat.getNumberInstance(Locale.getDefault())
                                                    .parse(strQty);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                                double dblQtyValue = Double.parseDouble(formattedQty.toString());

                                // The stored item is found by the barcode from the dialog, or by
                                // its code with mode 3 when the barcode is empty.
                                String strItemValue = bd.getString("barcode");
                                if (strItemValue == null)
                                    strItemValue = "";
                                if (strItemValue.isEmpty() == true) {
                                    strItemValue = bd.getString("code");
                                    iItemSearchBy = 3;
                                }

                                // Replace rather than add: the stored item is deleted first and
                                // re-added with the edited price and quantity only when the
                                // quantity is above 0. Pages 0 and 2 also pass the price to
                                // deleteItem; the other pages delete by search value alone.
                                // Example: changing quantity 3 to 5 on page 7 deletes the item and
                                // adds it back with 5.
                                if (CrystalPosConstants.intPageProduct == 0) {
                                    dbPosTempItem.deleteItem(strItemValue, iItemSearchBy, dblPriceValue);
                                    if (dblQtyValue > 0) {
                                        dbPosTempItem.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType, strDes);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 1) {
                                    dbBuyTempItem.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbBuyTempItem.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType, sObjective);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 2) {
                                    dbPosCreditItem.deleteItem(strItemValue, iItemSearchBy, dblPriceValue);
                                    if (dblQtyValue > 0) {
                                        dbPosCreditItem.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType, strDes);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 3) {
                                    dbDepositItem.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbDepositItem.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 4) {
                                    dbQSItem.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbQSItem.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 5) {
                                    dbSCN.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbSCN.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 6) {
                                    dbVoucher.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbVoucher.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 7) {
                                    dbSo.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbSo.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 8) {
                                    dbBuyCredit.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbBuyCredit.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 9) {
                                    dbBroken.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbBroken.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 10) {
                                    dbBigBuyItem.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbBigBuyItem.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 11) {
                                    dbBigBuyCreditItem.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbBigBuyCreditItem.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 12) {
                                    dbBigVoucherItem.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbBigVoucherItem.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 15) {
                                    dbPOItem.deleteItem(strItemValue, iItemSearchBy);
                                    if (dblQtyValue > 0) {
                                        dbPOItem.AddPosItem(sBarcode, sName, 1, dblQtyValue, dblPriceValue, sUnitSelected, sUnitSelected, null, sCode, sProdType);
                                    }
                                }
                            }
                        };

                        // The dialog starts from what the row shows now, so a price or count
                        // changed by an earlier edit or refresh is what the user sees.
                        Bundle bd = new Bundle();
                        bd.putString("barcode", items.get(position).getBarcode());
                        bd.putString("pdname", holder.name.getText().toString());
                        bd.putString("price", holder.price.getText().toString());
                        bd.putString("qty", holder.count.getText().toString());
                        bd.putString("code", items.get(position).getStrCode());
                        bd.putString("unit", sUnit);
                        bd.putString("description", items.get(position).getsDescription());
                        getItemDetailsDialog(bd);
                    }
                });
            }


            // Price refresh button: reloads the product by barcode or code and writes its master
            // price into the current page's temp item. Pages 1 and 10 take the cost price and
            // every other listed page takes the selling price. Nothing happens when the product is
            // not found or the page has no branch.
            holder.imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Perform action on click


                    dbProduct dbProductData = new dbProduct(ctx);
                    String strValue = sactHeadRow.getBarcode();

                    if(strValue == null)
                        strValue="";
                    int iSearchBy = 0;
                    if (strValue.isEmpty() == true) {
                        strValue = sactHeadRow.getStrCode();
                        iSearchBy =3;
                    }
                    Cursor cur = dbProductData.getProd(strValue, iSearchBy);
                    int iProdFound = 0;
                    if (cur != null) {
                        iProdFound = cur.getCount();
                    }
                    if (iProdFound > 0) {
                        if (CrystalPosConstants.intPageProduct == 0) {
                            // The price is formatted and then parsed back with the default-locale
                            // NumberFormat, so the stored value comes from the same text that is
                            // displayed; a failed parse stores 0.
                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());

                            dbPOSTemp dbPosTemp = new dbPOSTemp(ctx);
                            dbPosTemp.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbPosTemp.close();

                            holder.price.setText(strPrice);


                        } else if (CrystalPosConstants.intPageProduct == 1) {

                            // The buying page takes the cost price.
                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_cost_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());

                            dbBUYTemp dbBuyTemp = new dbBUYTemp(ctx);
                            dbBuyTemp.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbBuyTemp.close();


                            holder.price.setText(strPrice);

                        } else if (CrystalPosConstants.intPageProduct == 2) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());

                            dbPOSCreditTemp dbPosCredit = new dbPOSCreditTemp(ctx);
                            dbPosCredit.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbPosCredit.close();


                            holder.price.setText(strPrice);

                        } else if (CrystalPosConstants.intPageProduct == 3) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());

                            dbDepositTemp dbDeposit = new dbDepositTemp(ctx);
                            dbDeposit.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbDeposit.close();


                            holder.price.setText(strPrice);

                        } else if (CrystalPosConstants.intPageProduct == 4) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());

                            dbQSTemp dbQS = new dbQSTemp(ctx);
                            dbQS.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbQS.close();


                            holder.price.setText(strPrice);

                        } else if (CrystalPosConstants.intPageProduct == 5) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());

                            dbSCNTemp dbSCN = new dbSCNTemp(ctx);
                            dbSCN.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbSCN.close();


                            holder.price.setText(strPrice);

                        } else if (CrystalPosConstants.intPageProduct == 6) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                            dbVoucherTemp dbVoucher = new dbVoucherTemp(ctx);
                            dbVoucher.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbVoucher.close();


                            holder.price.setText(strPrice);

                        } else if (CrystalPosConstants.intPageProduct == 7) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;


                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                            dbSOTemp dbSO = new dbSOTemp(ctx);
                            dbSO.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbSO.close();


                            holder.price.setText(strPrice);

                        } else if (CrystalPosConstants.intPageProduct == 8) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                            dbBuyCreditTemp dbBuyCredit = new dbBuyCreditTemp(ctx);
                            dbBuyCredit.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbBuyCredit.close();


                            holder.price.setText(strPrice);

                        } else if (CrystalPosConstants.intPageProduct == 9) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                            dbBrokenTemp dbBroken = new dbBrokenTemp(ctx);
                            dbBroken.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbBroken.close();


                            holder.price.setText(strPrice);

                        }
                        else if (CrystalPosConstants.intPageProduct == 10) {

                            // Page 10 also takes the cost price.
                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_cost_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                            dbBigBUY dBigBUY = new dbBigBUY(ctx);
                            dBigBUY.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dBigBUY.close();


                            holder.price.setText(strPrice);

                        } else if (CrystalPosConstants.intPageProduct == 11) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                            dbBigBuyCredit dbBigBuyCredit = new dbBigBuyCredit(ctx);
                            dbBigBuyCredit.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dbBigBuyCredit.close();


                            holder.price.setText(strPrice);

                        }
                        else if (CrystalPosConstants.intPageProduct == 12) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                            dbBigVoucher dBigVoucher = new dbBigVoucher(ctx);
                            dBigVoucher.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dBigVoucher.close();


                            holder.price.setText(strPrice);

                        }else if (CrystalPosConstants.intPageProduct == 15) {

                            String strPrice = CsgProviderHelper.Format(1, cur.getDouble(cur.getColumnIndex("s_gprod_price")));

                            Number formattedPrice = 0 ;

                            try {
                                formattedPrice =
                                        NumberFormat.getNumberInstance(Locale.getDefault())
                                                .parse(strPrice);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                            dbPO dePO = new dbPO(ctx);
                            dePO.updatePrice(strValue, dblPriceValue,iSearchBy);
                            dePO.close();


                            holder.price.setText(strPrice);

                        }
                        cur.close();

                    }
                }
            });



            // BOM button, only in layouts that have it. If the product's code appears as a
            // material in some BOM, found through getMaterial with mode 3, the button turns red
            // and a tap shows a warning naming that BOM's product. Otherwise the text colour shows
            // whether the product has its own BOM, and a tap copies that BOM into the temp tables
            // and opens ProductBOMActivity.
            if (holder.btbom != null)
            {
                String strBarcodeHead ="";
                dbBOM dbBOM = new dbBOM(ctx);
                int iStatusItem =0;
                Cursor cur1 = dbBOM.getMaterial(sactHeadRow.getStrCode(), 3);
                if (cur1 != null) {
                    if (cur1.getCount() > 0) {
                        cur1.moveToFirst();
                        // The head barcode of the first matching BOM is kept for the warning
                        // lookup.
                        strBarcodeHead = cur1.getString(cur1.getColumnIndex("s_bom_head_barcode"));
                        iStatusItem =1;
                    }
                    cur1.close();
                }


                if (iStatusItem == 0) {
                    // isBom is asked only when the product is not used as a material.
                    boolean boolHasBom = dbBOM.isBom(sactHeadRow.getStrCode(), 3);
                    holder.btbom.setVisibility(View.VISIBLE);
                    if (boolHasBom) {
                        holder.btbom.setTextColor(Color.parseColor("#ff4ab218"));
                    } else {
                        holder.btbom.setTextColor(Color.parseColor("#3970e1"));
                    }

                    holder.btbom.setOnClickListener(new View.OnClickListener()

                    {

                        @Override
                        public void onClick (View v){
                        // Perform action on click



                        ReloadItemFromBom(sactHeadRow.getStrCode());

                        // ReloadItemFromBom runs before the BOM screen starts, so the temp copy is
                        // filled by the time it opens.
                        Intent i = new Intent(ctx, ProductBOMActivity.class);

                        i.putExtra("s_gprod_barcode", sactHeadRow.getBarcode());
                        i.putExtra("s_gprod_code", sactHeadRow.getStrCode());
                        startActivity(i);
                    }
                    }

                    );
                } else {

                    // Materials get a red button whose tap only warns and never opens the BOM
                    // screen.
                    holder.btbom.setTextColor(Color.RED);
                    holder.btbom.setVisibility(View.VISIBLE);
                    final String sBomCode = strBarcodeHead;
                    holder.btbom.setOnClickListener(new View.OnClickListener()

                    {

                        @Override
                        public void onClick (View v){
                        // Perform action on click

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                            // The positive button adds no action of its own; the dialog closes on
                            // it.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:


                                        break;


                                }
                            }
                        };


                        dbBOM dbBOM = new dbBOM(ctx);

                        // A null cursor shows no warning at all.
                        Cursor cur1 = dbBOM.getBomByBarcode(sBomCode, 3);
                        if (cur1 != null) {
                            if (cur1.getCount() > 0) {


                                cur1.moveToFirst();
                                String strProdName = cur1.getString(cur1.getColumnIndex("s_prod_name"));

                                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                builder.setTitle("Warning");
                                // The warning message includes the parent product's name read from
                                // the BOM row.
                                builder.setMessage(" ตัวนี้เป็น ส่วนประกอบของสินค้า " + strProdName + " อยู่ \nไม่อนุญาตให้สร้าง bom ย่อยอีกชั้น")
                                        .setPositiveButton("ตกลง", dialogClickListener)
                                        .show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                builder.setTitle("Warning");
                                builder.setMessage(" ตัวนี้เป็น ส่วนประกอบของสินค้าอยู่ \nไม่อนุญาตให้สร้าง bom ย่อยอีกชั้น")
                                        .setPositiveButton("ตกลง", dialogClickListener)
                                        .show();
                            }

                            cur1.close();
                        }

                        }
                    }

                    );
                }
            }

        }

        /**
         * Replaces the temp BOM with the stored items of one BOM. The caller passes the product
         * code, which is also written as s_bom_head_barcode of each temp row. Items with a null
         * barcode are skipped, and each cursor row is visited once because the cursor advances on
         * both paths.
         */
        public void ReloadItemFromBom(String strBarcodeHead) {

            dbBOMTemp dbBOMTemp = new dbBOMTemp(ctx);
            dbBOMTemp.resetTables();
            dbBOMTemp.close();

            dbBOM dbBOM = new dbBOM(ctx);
            Cursor cur = dbBOM.getAllItemInBOM(strBarcodeHead);
            ContentValues cv = null;
            if (cur != null) {
                cur.moveToFirst();
                int iCount = cur.getCount();

                for (int i = 0; i < iCount; i++) {
                    String strBarcodeItem = cur.getString(cur.getColumnIndex("s_bom_item_barcode"));
                    if (strBarcodeItem != null) {


                        String strName = cur.getString(cur.getColumnIndex("s_bom_item_name"));
                        double durCost = cur.getDouble(cur.getColumnIndex("s_bom_item_cost"));
                        double durAmt = cur.getDouble(cur.getColumnIndex("s_bom_item_qty"));
                        String strUnit = cur.getString(cur.getColumnIndex("s_prod_unit"));
                        String strItemCode = cur.getString(cur.getColumnIndex("s_bom_item_code"));


                        cv = new ContentValues();
                        cv.put("s_bom_head_barcode", strBarcodeHead);
                        cv.put("s_bom_item_barcode", strBarcodeItem);
                        cv.put("s_bom_item_name", strName);
                        // Cost keeps two decimals and quantity four, formatted as text in the
                        // default locale: a cost of 12.5 becomes "12.50" and a quantity of 0.125
                        // becomes "0.1250", and some locales write a decimal comma instead.
                        cv.put("s_bom_item_cost", String.format("%.2f", durCost));
                        cv.put("s_bom_item_qty", String.format("%.4f", durAmt));
                        cv.put("s_prod_unit", strUnit);
                        cv.put("s_bom_item_code", strItemCode);
                        dbBOMTemp.addItem(strBarcodeHead, cv);
                    }
                    cur.moveToNext();
                }
                cur.close();
            }
            dbBOM.close();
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
         * Attaches the bounce animation resource to the row view.
         */
        public void animate(RecyclerView.ViewHolder viewHolder) {
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }

        /**
         * Looks up every view a row layout may contain; findViewById returns null for views the
         * inflated layout lacks, so later code checks fields such as barcode, progressBar,
         * imgResend, txtUnit and btbom before use.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView price;
            public ImageView image;
            public TextView count;
            public ImageView imageDel;
            public LinearLayout rlCart;
            public ImageView imagecart;
            public TextView barcode;
            public LinearLayout rlProdDetail;
            public ImageView imageRefresh;
            public TextView txtDownload;
            public ProgressBar progressBar;
            public ImageView imgResend;
            public Button btbom;

            public TextView textGroupName;
            public TextView txtUnit;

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
                DecodeTask anotherTask = (DecodeTask) image.getTag(R.id.imageProduct);
                txtDownload = (TextView) itemView.findViewById(R.id.txtDownload);
                imgResend = (ImageView) itemView.findViewById(R.id.imgResend);


                // Selection mode shows the cart controls; master mode hides them while keeping
                // their space, and only master mode looks up the progress bar, so progressBar
                // stays null in selection mode.
                if (getIntent().getStringExtra("SelectProduct") != null) {
                    rlCart.setVisibility(View.VISIBLE);

                } else {

                    rlCart.setVisibility(View.INVISIBLE);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressWebConnect);
                }


                barcode = (TextView) itemView.findViewById(R.id.barcode);
                btbom = (Button) itemView.findViewById(R.id.btBom);

                textGroupName =(TextView)itemView.findViewById(R.id.textGroupName);
                if (anotherTask != null) {
                    anotherTask.cancel(true);

                }
                txtUnit = (TextView)itemView.findViewById(R.id.txtUnit);

            }

        }


    }

    /**
     * Dialog for editing one selected item's price, quantity and description. Its layout depends
     * on the page and its labels come from the translation table; OK saves the item to the product
     * table and passes the edited values to mHandlerItemDetails before dismissing.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;
        EditText edtCode;
        EditText edtDes;

        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        TextView txtCountDown;
        TextView txtErrorMsg;
        String strBarcodeForSearch;
        View rootView;

        String sSelectUm = "";
        String sUnitCode = "";

        /**
         * Set when the view is created and cleared by Cancel.
         */
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        /**
         * Default label texts keyed by view id name, rebuilt for each dialog and passed to
         * dbTranslate.genView as fallbacks. Being static, it holds the labels of the dialog built
         * last.
         */
        static ContentValues cvTextItem;

        /**
         * iStyle and iTheme are assigned without a qualifier inside a static method, so they are
         * static fields from myDialogFragment shared by every instance; the Bundle becomes the
         * fragment's arguments.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle bd) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(bd);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            // Layout by page: 5 has its own layout; 1, 6, 8, 10, 11, 12 and 15 share
            // frag_dialog_itemdetail; 0 and 2 use the POS layout; every other page uses the sale
            // layout.
            if (CrystalPosConstants.intPageProduct == 5) {
                rootView = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container,
                        false);

            } else if (CrystalPosConstants.intPageProduct == 1 || CrystalPosConstants.intPageProduct == 6 ||
                    CrystalPosConstants.intPageProduct == 8 ||
                    CrystalPosConstants.intPageProduct == 10 ||
                    CrystalPosConstants.intPageProduct == 11 ||
                    CrystalPosConstants.intPageProduct == 12 ||
                    CrystalPosConstants.intPageProduct == 15) {
                rootView = inflater.inflate(R.layout.frag_dialog_itemdetail, container,
                        false);
            } else if (CrystalPosConstants.intPageProduct == 0 ||
                    CrystalPosConstants.intPageProduct == 2) {
                rootView = inflater.inflate(R.layout.frag_dialog_itemdetail_pos, container,
                        false);
            } else {
                rootView = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container,
                        false);
            }

            boolDialogOpen = true;

            Bundle args = getArguments();

            String strProdName;
            String strPrice;
            String strQty;
            String strCode = "";
            String strDes;
            // Without arguments every field starts empty and the unit keeps its empty default.
            if (args == null) {
                strBarcodeForSearch = "";
                strProdName = "";
                strPrice = "";
                strQty = "";
                strDes = "";
            } else {

                strBarcodeForSearch = args.getString("barcode");
                strProdName = args.getString("pdname");
                strPrice = args.getString("price");
                strQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                strCode = args.getString("code");
                strDes = args.getString("description");
            }


            // Set the title
            getDialog().setTitle("Item details");
            // Touches outside the dialog do not close it, so an edit ends through OK, Cancel or
            // Back.
            getDialog().setCanceledOnTouchOutside(false);

            // Set the dialog layout parameter

            WindowManager.LayoutParams lp = getDialog().getWindow()
                    .getAttributes();

            // The window wraps its content and is centred horizontally.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            // Initialise layout
            edtBarcode = (EditText) rootView.findViewById(R.id.editBarcode);
            edtProdName = (EditText) rootView
                    .findViewById(R.id.editName);
            edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
            edtQty = (EditText) rootView.findViewById(R.id.editQty);
            edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) rootView.findViewById(R.id.editCode);
            edtDes = (EditText) rootView.findViewById(R.id.editTextDes);

            // Labels are translated before the fields are filled; the translation pass works on
            // label views found by id in rootView.
            getTranslateFromDb(rootView);

            // Barcode, code, name and unit are read-only; price, quantity and description stay
            // editable.
            edtBarcode.setEnabled(false);
            edtCode.setEnabled(false);


            edtProdName.setEnabled(false);
            edtPrice.setEnabled(true);
            edtQty.setEnabled(true);

            edtUnit.setEnabled(false);
            edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            llRequestGProduct = (LinearLayout) rootView.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) rootView
                    .findViewById(R.id.imageRefreshGProduct);
            txtCountDown = (TextView) rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) rootView.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strProdName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);
            edtDes.setText(strDes);

            // Input limits: the barcode watcher gets 14 and false as arguments, and the price and
            // quantity watchers take their integer and decimal digit counts from _Global.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));
            // Initialise button
            final TextView onOkButton = (TextView) rootView
                    .findViewById(R.id.textDialogButtonYes);
            // OK reads every field back, parses price and quantity with the default-locale
            // NumberFormat, where a failed parse leaves 0, and saves the item to the product
            // table: pages 1, 6 and 15 through insertFromBuy, all other pages through
            // insertFromSale, each with 0d as the last argument. The raw price and quantity text,
            // not the parsed numbers, go back in the Bundle.
            onOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On OK pressed
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    String strCode = edtCode.getText().toString();
                    String strDes = edtDes.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    Number formattedPrice = 0;
                    Number formattedQty = 0;
                    try {
                        formattedPrice =
                                NumberFormat.getNumberInstance(Locale.getDefault())
                                        .parse(strPrice);

                        formattedQty =
                                NumberFormat.getNumberInstance(Locale.getDefault())
                                        .parse(strQty);

                    } catch (ParseException e) {

                        e.printStackTrace();

                    }

                    double dblPriceValue = Double.parseDouble(formattedPrice.toString());
                    double dblQtyValue = Double.parseDouble(formattedQty.toString());
                    // Save the item to the product table
                    dbProduct dbProductData = new dbProduct(ctx);
                    if (CrystalPosConstants.intPageProduct == 1 || CrystalPosConstants.intPageProduct == 6 || CrystalPosConstants.intPageProduct == 15) {
                        dbProductData.insertFromBuy(strBarcode, strCode, sSelectUm, sSelectUm, strName, dblPriceValue, 0d);
                    } else
                        dbProductData.insertFromSale(strBarcode, strCode, sSelectUm, sSelectUm, strName, dblPriceValue, 0d);

                    dbProductData.close();

                    Bundle bd = new Bundle();
                    bd.putString("barcode", strBarcode);
                    bd.putString("code", strCode);
                    bd.putString("pdname", strName);
                    bd.putString("price", strPrice);
                    bd.putString("qty", strQty);
                    bd.putString("unit", sSelectUm);
                    bd.putString("description", strDes);

                    // Pass the edited item back to the list row handler
                    Message nMsg = new Message();
                    nMsg.obj = bd;
                    // The handler was installed by the row tap that opened this dialog; its
                    // message is handled later on the main thread, after dismiss has run.
                    mHandlerItemDetails.sendMessage(nMsg);
                    // Close the Dialog
                    dismiss();

                }
            });

            final TextView onCanceLButton = (TextView) rootView
                    .findViewById(R.id.textDialogButtonNo);
            // Cancel closes without saving or sending a message, so the row keeps its values.
            onCanceLButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;

                    dismiss();
                }
            });
            return rootView;
        }


        /**
         * Fallback label texts in Thai, keyed by view id name; page 5 differs only in the price
         * label.
         */
        private void setCvTextDefault() {
            cvTextItem =  new ContentValues();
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
         * Applies translated labels to the dialog view. It reads the user's language, picks the
         * activity key for page 5 or for the rest, and fetches that key's translation rows. Fewer
         * than 4 rows, or none, regenerates the default and empty entries and queries again. Each
         * row names a view id by resource name; getIdentifier returns 0 for unknown names, and
         * those rows are skipped.
         */
        private void getTranslateFromDb(View v){
            setCvTextDefault();
            String strLanguageThis = new dbUserProfile(ctx).getMyLanguage();
            String strActivityName="";
            if (CrystalPosConstants.intPageProduct == 5) {
                strActivityName = "PRODUCT_ITEM_DIALOG_SCN";
            }else{
                strActivityName = "PRODUCT_ITEM_DIALOG";
            }
            dbTranslate dbTran = new dbTranslate(ctx);
            Cursor cur = dbTran.getAllItemFromActivity(strActivityName,strLanguageThis);

            int iCount=0;
            if(cur != null){
                cur.moveToFirst();
                iCount = cur.getCount();
                int activityID = CrystalPosConstants.intPageProduct;
                if(iCount>0){
                    // Example: with 3 rows found, the text sets are generated again, the cursor is
                    // reopened and its new count drives the loop.
                    if(iCount<4){
                        if (CrystalPosConstants.intPageProduct == 5) {
                            dbTran.genTextForSCNItemDialog(null);
                            dbTran.genEmptyTextSCNItemDialog(strLanguageThis);
                        }else{
                            dbTran.genTextForItemDialog(null);
                            dbTran.genEmptyTextItemDialog(strLanguageThis);
                        }


                        cur.close();
                        cur = dbTran.getAllItemFromActivity(strActivityName,strLanguageThis);
                        cur.moveToFirst();
                        iCount = cur.getCount();
                    }
                    // Each row gives the view id name, stored text and view type; genView also
                    // receives the fallback from cvTextItem for that id name, or null when none is
                    // defined there.
                    for(int i=0; i < iCount; i++){
                        String strTextID = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String strTextDefault = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String strViewType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        int id =  getResources().getIdentifier(strTextID, "id",ctx.getPackageName());

                        if(id>0){
                            dbTran.genView(ctx,v,id,strTextDefault,strViewType,strTextID,strLanguageThis,strActivityName,cvTextItem.getAsString(strTextID));
                        }
                        cur.moveToNext();
                    }

                }else{
                    // Page 5 generates the SCN text set and its empty entries, other pages the item-dialog ones.
                    if (CrystalPosConstants.intPageProduct == 5) {
                        dbTran.genTextForSCNItemDialog(null);
                        dbTran.genEmptyTextSCNItemDialog(strLanguageThis);
                    }else{
                        dbTran.genTextForItemDialog(null);
                        dbTran.genEmptyTextItemDialog(strLanguageThis);
                    }

                    cur.close();
                    cur = dbTran.getAllItemFromActivity(strActivityName,strLanguageThis);
                    if(cur != null){
                        cur.moveToFirst();
                        iCount = cur.getCount();
                        for(int i=0; i < iCount; i++){
                            String strTextID = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                            String strTextDefault = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                            String strViewType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                            int id =  getResources().getIdentifier(strTextID, "id",ctx.getPackageName());

                            if(id>0){
                                dbTran.genView(ctx,v,id,strTextDefault,strViewType,strTextID,strLanguageThis,strActivityName,cvTextItem.getAsString(strTextID));
                            }
                            cur.moveToNext();
                        }
                    }

                }

                cur.close();

            }
            dbTran.close();
        }


        /**
         * Finds and blanks name, price, quantity and unit again; barcode, code and description
         * keep their text. rootView must already exist, so this works only after onCreateView.
         */
        public void clearItem() {
            edtProdName = (EditText) rootView
                    .findViewById(R.id.editName);
            edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
            edtQty = (EditText) rootView.findViewById(R.id.editQty);
            edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");

        }

    }


    /**
     * Price mode chosen from the intent extras: 2 reads cost price and purchase unit, 1 and 0 read
     * selling price and selling unit, and the value goes into every product query.
     */
    int isSale = 0;
    /**
     * Drag counter for the scroll paging listener: raised at each drag start, spent by a downward
     * step that loads a page, cleared by any other scroll step.
     */
    int iLoadCount = 0;

    /**
     * Sets up the search field for the normal list: an input filter limits what can be typed, and
     * every text change reloads the first page through findProductType with the trimmed text.
     */
    public void genAutoCompleteGroupType() {
        final EditText mSearchView = (EditText) findViewById(R.id.btSearch);

        // A character passes if it is a letter or digit, a space, or a code from 0x81 to 0x270F.
        // Any other character makes the whole inserted chunk empty, so pasting "ab-c" inserts
        // nothing. A space is refused while the field is empty, because after appending a space to
        // dest the last space sits at index 0 only when dest was empty.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                CharSequence result = source;
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))
                            && (source.charAt(i)<=0x0080 || source.charAt(i)>=0x2710)
                            && source.charAt(i) != ' ') {
                        result = source.subSequence(i, i);
                    }else if(source.charAt(i) ==' '){
                        // Reject a leading space
                        if((dest.toString()+" ").lastIndexOf(" ") == 0){
                            result = "";
                        }
                    }
                }
                return result;
            }
        };


        mSearchView.setFilters(new InputFilter[] { filter });
        mSearchView.addTextChangedListener(new TextWatcher() {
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
                // iCountItem is cleared before the reload, which sets it to 1, so paging resumes
                // for the new filter even after an earlier empty page.
                if (s != null) {
                    String strFilter = s.toString().trim();
                    iCountItem = 0;
                    findProductType(strFilter);

                }

            }
        });


    }


    /**
     * Same input filter as genAutoCompleteGroupType, but text changes reload through findProduct,
     * the hash-tag loader.
     */
    public void genAutoCompleteGroup() {

        final EditText mSearchView = (EditText) findViewById(R.id.btSearch);

        // Same character rule as the filter in genAutoCompleteGroupType.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                CharSequence result = source;
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))
                            && (source.charAt(i)<=0x0080 || source.charAt(i)>=0x2710)
                            && source.charAt(i) != ' ') {
                        result = source.subSequence(i, i);
                    }else if(source.charAt(i) ==' '){
                        // Reject a leading space
                        if((dest.toString()+" ").lastIndexOf(" ") == 0){
                            result = "";
                        }
                    }
                }
                return result;
            }
        };


        mSearchView.setFilters(new InputFilter[] { filter });
        mSearchView.addTextChangedListener(new TextWatcher() {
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
                if (s != null) {
                    String strFilter = s.toString().trim();
                    iCountItem = 0;
                    findProduct(strFilter);

                }

            }
        });


    }

    /**
     * Drops focus from the search field and hides the keyboard; the done item and onBackPressed
     * call it before the screen closes.
     */
    public void ClearFocus() {
        EditText mSearchView = (EditText) findViewById(R.id.btSearch);
        mSearchView.clearFocus();

        hideSoftKeyboard();
    }

    /**
     * hideSoftInputFromWindow needs a window token, so nothing happens when no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }

    }
    /**
     * First-page loader for the normal search. It rebuilds the adapter and layout for the current
     * mode, resets paging to offset 0 and iCountItem to 1, and reads up to intLimit rows matching
     * strFilter. Master mode passes isProd so the query separates products and services; selection
     * mode leaves it out. Rows with a null barcode are skipped, and each kept row gets price and
     * unit according to isSale.
     */
    private void findProductType(String strFilter) {


        mXSactHeadList = new ArrayList<>();

        boolean boolMaster = true;

        // The layout choice repeats onCreate, so every reload uses the same row layout and column
        // count for the mode.
        if (getIntent().getStringExtra("SelectProduct") != null) {
            RelativeLayout rlHash = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup rdGroup = (RadioGroup) findViewById(R.id.rdGroupProd);
            rdGroup.setVisibility(View.GONE);
            rlHash.setVisibility(View.GONE);

            boolMaster = false;
            if (getIntent().getStringExtra("ListProduct") != null) {
                mDataAdapter = new DataProductAdapter(mXSactHeadList,R.layout.lv_product_list_for_update2);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
                else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }

        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList,R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);


        intStartOffset = 0;


        dbProduct dbProductData = new dbProduct(this);

        iCountItem = 1;
        Cursor cur = null;

        // Offset and limit go in as strings: for the first page, 0 * 10 gives "0" and the limit is
        // "10".
        if (boolMaster == true)
            cur = dbProductData.getProductItem(strFilter, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);
        else
            cur = dbProductData.getProductItem(strFilter, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));

        if (cur != null) {
            iHeadRowCount = cur.getCount();
            cur.moveToFirst();
        }
        // No rows: the new adapter was already attached empty, so the list shows nothing.
        if (iHeadRowCount == 0) {

            boolGetDataFromCloud = true;

        } else if (cur != null) {
            CsgProviderHelper aProviderHelper = new CsgProviderHelper();
            for (int i = 0; i < iHeadRowCount; i++) {
                double cost = 0;
                String strUnit ="";
                // isSale 2 takes purchase unit and cost price; any other value takes selling unit
                // and selling price.
                if (isSale == 2) {
                    strUnit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
                    cost = cur.getDouble(cur.getColumnIndex("s_gprod_cost_price"));
                } else {
                    strUnit = cur.getString(cur.getColumnIndex("s_gprod_umsold"));
                    cost = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                }

                String barcode = cur.getString(cur.getColumnIndex("s_gprod_barcode"));
                String pdname = cur.getString(cur.getColumnIndex("s_gprod_name"));

                String scost = CsgProviderHelper.Format(1, cost);
                String strGid = cur.getString(cur.getColumnIndex("s_main_image"));
                if (barcode == null) {
                    cur.moveToNext();
                } else {

                    modelProductXSact sactHeadRow = new modelProductXSact();
                    sactHeadRow.setBarcode(barcode);
                    sactHeadRow.setProductName(pdname);
                    sactHeadRow.setPrice(scost);
                    sactHeadRow.setImage(null);

                    sactHeadRow.setStrGID(strGid);
                    sactHeadRow.setStrCode(cur.getString(cur.getColumnIndex("s_gprod_code")));
                    sactHeadRow.setsProdType(cur.getString(cur.getColumnIndex("s_gprod_type")));
                    sactHeadRow.setsGroup(cur.getString(cur.getColumnIndex("s_gprod_group_hashtag")));
                    sactHeadRow.setiRowID(cur.getInt(cur.getColumnIndex("_id")));
                    sactHeadRow.setsObjective(cur.getString(cur.getColumnIndex("s_objective")));
                    sactHeadRow.setsDescription(cur.getString(cur.getColumnIndex("s_more_desc1")));
                    sactHeadRow.setsUnit(strUnit);


                    mDataAdapter.items.add(sactHeadRow);
                    cur.moveToNext();
                }

            }

            mDataAdapter.notifyDataSetChanged();
        }
        if (cur != null)
            cur.close();
        dbProductData.close();


    }

    /**
     * First-page loader used in hash-tag mode. Like findProductType it starts a new adapter and
     * resets paging, but a "HashTag" extra inside a "ListProduct" selection gets the hash-tag row
     * layout, and it always uses the four-argument query without isProd.
     */
    private void findProduct(String strFilter) {

        intStartOffset = 0;

        mXSactHeadList = new ArrayList<>();
        if (getIntent().getStringExtra("SelectProduct") != null) {
            if (getIntent().getStringExtra("ListProduct") != null) {
                if (getIntent().getStringExtra("HashTag") != null) {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList,R.layout.lv_product_list_for_hashtag);
                }else {

                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                }
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
                else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }

        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList,R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);


        dbProduct dbProductData = new dbProduct(this);

        iCountItem = 1;
        Cursor cur = null;

        cur = dbProductData.getProductItem(strFilter, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));

        if (cur != null) {
            iHeadRowCount = cur.getCount();
            cur.moveToFirst();
        }
        if (iHeadRowCount == 0) {

            boolGetDataFromCloud = true;

        } else if (cur != null) {
            CsgProviderHelper aProviderHelper = new CsgProviderHelper();
            for (int i = 0; i < iHeadRowCount; i++) {
                double cost = 0;
                String strUnit ="";
                if (isSale == 2) {
                    strUnit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
                    cost = cur.getDouble(cur.getColumnIndex("s_gprod_cost_price"));
                } else {
                    strUnit = cur.getString(cur.getColumnIndex("s_gprod_umsold"));
                    cost = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                }

                String barcode = cur.getString(cur.getColumnIndex("s_gprod_barcode"));
                String pdname = cur.getString(cur.getColumnIndex("s_gprod_name"));

                String scost = CsgProviderHelper.Format(1, cost);
                String strGid = cur.getString(cur.getColumnIndex("s_main_image"));
                if (barcode == null) {
                    cur.moveToNext();
                } else {

                    modelProductXSact sactHeadRow = new modelProductXSact();
                    sactHeadRow.setBarcode(barcode);
                    sactHeadRow.setProductName(pdname);
                    sactHeadRow.setPrice(scost);
                    sactHeadRow.setImage(null);

                    sactHeadRow.setStrGID(strGid);
                    sactHeadRow.setStrCode(cur.getString(cur.getColumnIndex("s_gprod_code")));
                    sactHeadRow.setsProdType(cur.getString(cur.getColumnIndex("s_gprod_type")));
                    sactHeadRow.setsGroup(cur.getString(cur.getColumnIndex("s_gprod_group_hashtag")));
                    sactHeadRow.setiRowID(cur.getInt(cur.getColumnIndex("_id")));
                    sactHeadRow.setsObjective(cur.getString(cur.getColumnIndex("s_objective")));
                    sactHeadRow.setsDescription(cur.getString(cur.getColumnIndex("s_more_desc1")));
                    sactHeadRow.setsUnit(strUnit);


                    mDataAdapter.items.add(sactHeadRow);
                    cur.moveToNext();
                }

            }

            mDataAdapter.notifyDataSetChanged();
        }
        if (cur != null)
            cur.close();
        dbProductData.close();


    }

    /**
     * Appends the next page to the current adapter. The page index is raised before the stop
     * check, and the query then skips intStartOffset * intLimit rows: the first scroll after a
     * first-page load reads rows 10 to 19, the next one rows 20 to 29. An empty page sets
     * iCountItem to -1, and later calls return without querying until a first-page loader resets
     * paging.
     */
    private void findProduct(String strFilter, boolean boolScroll) {
        // Load the next page while scrolling
        intStartOffset++;
        if (iCountItem == -1) {
            return;
        }
        dbProduct dbProductData = new dbProduct(this);

        Cursor cur;
        // isProd is passed only for the plain master list, matching the query findProductType used
        // for the first page there.
        if (getIntent().getStringExtra("SelectProduct") == null && getIntent().getStringExtra("HashTag") == null)
            cur = dbProductData.getProductItem(strFilter, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit), isProd);
        else
            cur = dbProductData.getProductItem(strFilter, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        if (cur != null) {
            iHeadRowCount = cur.getCount();
            cur.moveToFirst();
        }
        // An empty page stops paging; the rows already shown stay.
        if (iHeadRowCount == 0) {
            iCountItem = -1;
            boolGetDataFromCloud = true;

        } else if (cur != null) {
            CsgProviderHelper aProviderHelper = new CsgProviderHelper();
            // Unlike the first-page loaders, rows added here also get send status, need-confirm
            // flag and upload time for the resend icon, but no unit.
            for (int i = 0; i < iHeadRowCount; i++) {
                double cost;
                if (isSale == 2) {
                    cost = cur.getDouble(cur.getColumnIndex("s_gprod_cost_price"));
                } else {
                    cost = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                }
                String barcode = cur.getString(cur.getColumnIndex("s_gprod_barcode"));
                String pdname = cur.getString(cur.getColumnIndex("s_gprod_name"));

                String scost = CsgProviderHelper.Format(1, cost);
                String strGid = cur.getString(cur.getColumnIndex("s_main_image"));
                if (barcode == null) {
                    cur.moveToNext();
                } else {

                    modelProductXSact sactHeadRow = new modelProductXSact();
                    sactHeadRow.setBarcode(barcode);
                    sactHeadRow.setProductName(pdname);
                    sactHeadRow.setPrice(scost);
                    sactHeadRow.setImage(null);
                    sactHeadRow.setDownload(false);
                    sactHeadRow.setStrGID(strGid);
                    sactHeadRow.setStrCode(cur.getString(cur.getColumnIndex("s_gprod_code")));
                    sactHeadRow.setsProdType(cur.getString(cur.getColumnIndex("s_gprod_type")));
                    String strStatus = cur.getString(cur.getColumnIndex("send_status"));
                    String strNeedConfirm = cur.getString(cur.getColumnIndex("need_confirm_sending"));
                    String strTimeUpload = cur.getString(cur.getColumnIndex("s_save_timestamp_upd_edit"));
                    int iRowID = cur.getInt(cur.getColumnIndex("_id"));
                    sactHeadRow.setiRowID(iRowID);
                    sactHeadRow.setStrNeedConf(strNeedConfirm);
                    sactHeadRow.setStrSendStatus(strStatus);
                    sactHeadRow.setsTimeUpload(strTimeUpload);
                    sactHeadRow.setsGroup(cur.getString(cur.getColumnIndex("s_gprod_group_hashtag")));
                    sactHeadRow.setsObjective(cur.getString(cur.getColumnIndex("s_objective")));
                    sactHeadRow.setsDescription(cur.getString(cur.getColumnIndex("s_more_desc1")));
                    mDataAdapter.items.add(sactHeadRow);
                    cur.moveToNext();
                }

            }

            // The whole set is re-notified, so every row, not only the new page, is bound again.
            mDataAdapter.notifyDataSetChanged();
        }
        if (cur != null)
            cur.close();
        dbProductData.close();

    }
}
