/*
 * Shows the local product catalogue as a paged, searchable RecyclerView and lets the user open,
 * pick or adjust items for whichever transaction page started it. Intent extras choose the row
 * layout, the background colour and whether sale or cost prices are read.
 * CrystalPosConstants.intPageProduct chooses which temporary cart table (dbPOSTemp, dbBUYTemp and
 * the others) supplies row quantities and prices and receives edits. Loaders fill the list held by
 * the static adapter, scrolling appends ten-row pages, and a cloud refresh asks an external
 * content provider for products and then polls the local table for new rows while a timer rebinds
 * rows.
 */
package com.solverex.crystalpos;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ProductMetroForAd extends AppCompatActivity {
    /**
     * Static so that the static ItemDetailsDialog and the adapter's listeners can reach an
     * activity context; onCreate sets it, so it holds the most recently created instance.
     */
    static Context ctx;
    private RecyclerView mRecyclerView;
    /**
     * Public and static, and replaced by a new adapter in most loaders (findProductType,
     * findProduct with one argument, the hashtag loader, the radio handler and the polling
     * reload). The paging loader and GetDataFromLocalStorage(int) instead append to whatever
     * adapter is current. The refresh timer reads this field each time it fires, so it always
     * notifies the adapter that is currently shown.
     */
    public static  DataProductAdapter mDataAdapter;
    SearchView mSearchView;
    String x;
    private static int firstVisibleInListview;
    /**
     * Passed to every new adapter, which keeps the same reference as its items, so rows added
     * through mDataAdapter.items land in this list. Loaders assign a fresh empty list just before
     * building each new adapter.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;
    /**
     * Set to true whenever a local query returns no rows.
     */
    boolean boolGetDataFromCloud=false;
    boolean boolLoadingInProgress=false;
    /**
     * Row count of the most recent product cursor. If a query returns a null cursor this keeps the
     * previous query's count, but the loaders still skip filling because they also test the cursor
     * for null.
     */
    int iHeadRowCount=0;
    ImageView addprod;
    /**
     * After onCreate this holds the JPEG bytes of the shrunken cloud-download drawable.
     * onBindViewHolder hands a copy of these bytes to the image decoder as a placeholder for rows
     * whose image id is set but is not yet stored in dbImage.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /**
     * Bundle keys shared by the item-detail dialog's arguments and by the result Bundle it sends
     * to mHandlerItemDetails; both sides must use the same constants.
     */
    static final String BD_PDNAME = "pdname";
    static final String BD_CODE = "code";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_BARCODE = "barcode";
    /**
     * Static so that the static ItemDetailsDialog can post to it without an activity reference. It
     * is reassigned each time a row's detail area is tapped, so only the most recently tapped row
     * receives the dialog's result.
     */
    static Handler mHandlerItemDetails;
    /**
     * true lists products and false lists services. It is passed to the product query by
     * findProductType and the paging loader, picks ProductActivity or ServiceActivity2 when a row
     * or the add action is opened, and shows the stock block in bound rows.
     */
    boolean isProd=true;
    int iLastPosition=0;
    /**
     * Paging state: the query offset is intStartOffset * intLimit. With a limit of 10, page 0
     * starts at row 0, page 1 at row 10 and page 2 at row 20. The first-page loaders reset it to 0
     * and the paging loader increments it.
     */
    int intStartOffset=0;
    int intLimit=10;
    /**
     * Set to 1 when a first page is loaded and to -1 once a later page comes back empty. The
     * paging loader returns at once while it is -1, so scrolling stops querying until a new search
     * resets it. The text watchers also set it to 0 just before they search.
     */
    int iCountItem=0;
    /**
     * 1 reads sale prices from s_gprod_price, 2 reads cost prices from s_gprod_cost_price, and 0
     * means no recognised intent extra was found. The two local-storage loaders set it from the
     * intent, and it is passed into every product query.
     */
    int isSale=0;
    /**
     * Counts drag gestures not yet answered by a page load; the scroll listener increments it when
     * a drag starts and consumes it on the first downward scroll.
     */
    int iLoadCount=0;
    /**
     * Time in milliseconds of the last refresh request that was actually sent; used for the
     * 10-second throttle in the menu handler.
     */
    long lStartTimeReq=0;
    /**
     * Request number for the cloud product lookup. It is generated on the first refresh and reused
     * for every later refresh by the same activity instance.
     */
    String strQuestForProduct=null;
    /**
     * While true, the polling runnable keeps checking the local product table. It is cleared by
     * the back button, by the add action and after the fifth poll, and a queued run exits as soon
     * as it sees false.
     */
    boolean autoDownload=false;
    /**
     * Number of polls done in the current polling round; reset to 0 when a round starts.
     */
    int iReload=0;
    /**
     * Highest product row id seen so far. It is recorded just before a cloud request and raised
     * whenever a poll reloads, so only further growth triggers another reload.
     */
    int iLastRowID=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_posproduct2);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx=this;

        // Builds the placeholder image once: decode the drawable, shrink it by 80% steps until one
        // side is at most 100 px, then compress it as JPEG at quality 100 into the shared stream.
        Bitmap imgDownload = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
        Bitmap bm = resizePic(imgDownload, 100);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, this.stream);
        mRecyclerView = (RecyclerView)findViewById(R.id.RecyclerViewProduct);
        mXSactHeadList = new ArrayList<>();
        // The layout depends on the launch mode. A product picker with ListProduct uses one column
        // of update2 rows. A picker without it uses the update layout with two columns in portrait
        // (orientation value 1 is Configuration.ORIENTATION_PORTRAIT) and three otherwise. A
        // customer picker uses one column of update2 rows, and every other launch uses master
        // rows. The second StaggeredGridLayoutManager argument, 1, is VERTICAL.
        if(getIntent().getStringExtra("SelectProduct")!=null)
        {
            // In picker mode the hashtag bar and the product/service radio group are hidden;
            // onResume makes the bar visible again and findProductType hides it once more when the
            // picker loads.
            RelativeLayout rlProduct=(RelativeLayout)findViewById(R.id.rlHashTag);
            RadioGroup rdGroup=(RadioGroup)findViewById(R.id.rdGroupProd);
            rdGroup.setVisibility(View.GONE);
            rlProduct.setVisibility(View.GONE);

            if(getIntent().getStringExtra("ListProduct")!=null)
            {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
            }
            else{
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                if (getResources().getConfiguration().orientation == 1) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
                }
            }
        }
        else if(getIntent().getStringExtra("SelectCustomer")!=null)
        {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        }
        else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));

        }

        mRecyclerView.setAdapter(mDataAdapter);

        // Fixed size tells RecyclerView that item changes do not alter its own dimensions, which
        // lets it skip relayout of the parent on data changes.
        mRecyclerView.setHasFixedSize(true);

        // MyItemAnimator declines every animation, so inserted, removed and changed rows appear at
        // once.
        mRecyclerView.setItemAnimator(new MyItemAnimator());

        // Loads one more page per downward drag. A drag start adds one to iLoadCount. The first
        // onScrolled call with dy > 0 while a drag is pending loads the next page with the current
        // search text and uses up that drag. Any other callback, such as further steps of the same
        // gesture or an upward scroll, resets the count to 0. For example, one fling downward
        // triggers exactly one page load.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING)
                { iLoadCount++; }
            }
            @Override
            public void onScrolled(final RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy >0&&iLoadCount>0) {
                    EditText btSearch=(EditText)findViewById(R.id.btSearch);

                    findProduct(btSearch.getText().toString(), true);
                    iLoadCount--;
                } else {
                    iLoadCount=0;
                }
            }
        });
        // Keeps the soft keyboard closed when the screen opens even though the search box can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }




    @Override
    protected void onResume() {
        // Runs on every resume, so returning from an editor reloads the list from page 0. With the
        // HashTag extra the hashtag search is wired and an empty hashtag search runs through
        // findProduct, which does not filter by product or service. Otherwise the typed search is
        // wired and GetDataFromLocalStorage runs findProductType, which does filter by isProd.
        // Each call also adds another filter set and text watcher to the search box.
        super.onResume();
        if(getIntent().getStringExtra("HashTag")!=null) {
            RelativeLayout rlHashTag=(RelativeLayout)findViewById(R.id.rlHashTag);
            rlHashTag.setVisibility(View.VISIBLE);
            genAutoCompleteGroup();
            GetDataFromLocalStorageHashTag("",true);

        }
        else {
            RelativeLayout rlHashTag=(RelativeLayout)findViewById(R.id.rlHashTag);
            rlHashTag.setVisibility(View.VISIBLE);
            genAutoCompleteGroupType();
            GetDataFromLocalStorage();
        }
    }

    /**
     * Switches between products and services and reloads from page 0. It acts only when the tapped
     * button became checked. The adapter built here is at once replaced by the one findProductType
     * builds inside GetDataFromLocalStorage.
     */
    public void onRadioClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rdProd:
                if (checked)
                {
                    isProd=true;
                    mXSactHeadList = new ArrayList<>();
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
                    mRecyclerView.setAdapter(mDataAdapter);
                    mRecyclerView.setHasFixedSize(true);
                    GetDataFromLocalStorage();
                }
                break;
            case R.id.rdService:
                if (checked) {
                    isProd=false;
                    mXSactHeadList = new ArrayList<>();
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
        // The done action, with a receipt icon, appears only in the product and customer picker
        // modes; all other launches show the cloud refresh action instead.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);
        if(getIntent().getStringExtra("SelectProduct")!=null) {
            MenuItem itemAdd = menu.findItem(R.id.action_done);
            itemAdd.setVisible(true);
            itemAdd.setIcon(R.drawable.ic_receipt);
        }
        else if(getIntent().getStringExtra("SelectCustomer")!=null)
        {
            MenuItem itemAdd=menu.findItem(R.id.action_done);
            itemAdd.setVisible(true);
            itemAdd.setIcon(R.drawable.ic_receipt);

        }
        else {
           MenuItem itemAdd = menu.findItem(R.id.refresh);
           itemAdd.setVisible(true);

        }
        return true;
    }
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

        if (id == R.id.action_add) {
            // Stops any running cloud poll before opening an editor, so a poll cannot rebuild the
            // list while the user is away.
            autoDownload=false;
            if(isProd)
                startActivity(new Intent(getApplicationContext(), ProductActivity.class));
            else
            startActivity(new Intent(getApplicationContext(), ServiceActivity2.class));
            return true;
        }
        if (id == R.id.action_done) {
            // Closes the keyboard, then leaves according to the calling page in
            // CrystalPosConstants.intPageProduct. Pages 0 to 4 open their transaction screen
            // (POS1Activity, BUYActivity, POSCreditActivity, DepositActivity, QSActivity) only
            // when the matching extra is present (FirstPOS, SecondBUY, ThirdCredit, FourthDeposit,
            // FiveDeposit) and then finish. Otherwise they just finish, as pages 5 to 10 always
            // do. Any other page value consumes the tap and stays open.
            this.ClearFocus();
            if(CrystalPosConstants.intPageProduct==0) {
                if(getIntent().getStringExtra("FirstPOS")!=null) {
                    Intent intent = new Intent(this, POS1Activity.class);
                    startActivity(intent);
                    this.finish();
                }
                else {
                    this.finish();
                }
            }
            else if(CrystalPosConstants.intPageProduct==1) {
                if(getIntent().getStringExtra("SecondBUY")!=null) {
                    Intent intent = new Intent(this, BUYActivity.class);
                    startActivity(intent);
                    this.finish();
                }
                else{
                    this.finish();
                }
            }else if(CrystalPosConstants.intPageProduct==2)
            {
                if(getIntent().getStringExtra("ThirdCredit")!=null) {
                    Intent intent = new Intent(this, POSCreditActivity.class);
                    startActivity(intent);
                    this.finish();
                }
                else {
                    this.finish();
                }
            }else if(CrystalPosConstants.intPageProduct==3)
            {
                if(getIntent().getStringExtra("FourthDeposit")!=null) {
                    Intent intent = new Intent(this, DepositActivity.class);
                    startActivity(intent);
                    this.finish();
                }
                else {
                    this.finish();
                }
            }else if(CrystalPosConstants.intPageProduct==4)
            {
                if(getIntent().getStringExtra("FiveDeposit")!=null) {
                    Intent intent = new Intent(this, QSActivity.class);
                    startActivity(intent);
                    this.finish();
                }
                else {
                    this.finish();
                }
            }else if(CrystalPosConstants.intPageProduct==5)
            {
                    this.finish();
            }
            else if(CrystalPosConstants.intPageProduct==6)
            {
                this.finish();
            }
            else if(CrystalPosConstants.intPageProduct==7)
            {
                this.finish();
            }
            else if(CrystalPosConstants.intPageProduct==8)
            {
                this.finish();
            }
            else if(CrystalPosConstants.intPageProduct==9)
            {
                this.finish();
            }
            else if(CrystalPosConstants.intPageProduct==10)
            {
                this.finish();
            }
            return true;
        }

        if (id == R.id.refresh) {
            // Allows one cloud request per 10 seconds. When blocked, the remaining wait is 10
            // minus the whole elapsed seconds: 3,500 ms elapsed gives 3,500 / 1,000 = 3 and a wait
            // of 7 seconds. A request that is sent resets the start time.
            if (System.currentTimeMillis() - lStartTimeReq > 10000) {
                lStartTimeReq = System.currentTimeMillis();
                loadProductFromCloud();
                Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();
            }
            else {
                int iWait = (int) (10 - (System.currentTimeMillis() - lStartTimeReq) / 1000);
                Toast.makeText(this, "Wait for request " + String.valueOf(iWait) + " sec", Toast.LENGTH_LONG).show();
            }
        }
            // The refresh item falls through to the superclass handler after its own work, as does
            // any unmatched item.
            return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a product lookup to an external content provider and, on a non-null reply, starts
     * polling the local table for the rows it writes. It returns false when the JSON cannot be
     * built or the provider call throws, and true otherwise, including when the reply is null.
     */
    private boolean loadProductFromCloud() {
        dbProduct db=new dbProduct(this);
        // The last row id is recorded before the request, so the poll can tell newly written rows
        // from rows that were already there.
        iLastRowID=db.getLastRow();
        db.close();
        Bundle bundle = new Bundle();
        if(strQuestForProduct==null)
            strQuestForProduct=_Global.getGID("request");
        // The JSON command names the requesting user and organisation; the same values also travel
        // as plain Bundle fields beside it.
        JSONObject jsonRequest=new JSONObject();
        try {
            jsonRequest.put("s_cuacc", _Global.getUserEmail());                  // user who do request
            jsonRequest.put("s_orgcode", _Global.getOrgCode());  // organization's code
        } catch (JSONException e) {
            return false;
        }
        String strCmdJson=jsonRequest.toString();
        String strSecureKey=CsgProviderHelper.getSecureKey();
        // set data to send to content provider call() method
        bundle.putString("package_name", _Global.getPackageName());
        // CurrentDbDate(0,0,0) supplies the request timestamp in the app's database date format.
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

        bundle.putString("s_quest_num", strQuestForProduct);
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        // s_function names the lookup, and a Bundle key of the same name carries its JSON command.
        bundle.putString("s_function", "s_get_my_product");
        bundle.putString("s_get_my_product", strCmdJson);

        _gb.afterSignin = false;
        Uri uriCall = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // ContentResolver.call passes the secure key as the string argument and the Bundle as
            // extras. A null reply is only logged and does not start polling. Any exception, such
            // as the provider being absent, goes to AppHelper.errWaitCsgaccount and returns false.
            Bundle res = getContentResolver().call(uriCall,"REQ_LOOKUP_LITE_CALL",strSecureKey,bundle);
            if(res==null)
            {
                Log.d("table download", "Request product fail");
            }
            else {
                Log.d("table download", "Request product OK");
                getDataFromDB();
            }
            return true;
        }
        catch (Exception e){
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            return false;
        }
    }
    /**
     * Starts one polling round unless one is already active. The runnable runs at once and then
     * every 2.5 seconds while autoDownload stays true, so at most five polls run, at 0, 2.5, 5,
     * 7.5 and 10 seconds, after which autoDownload is cleared. It runs on the main looper because
     * it rebuilds the adapter and touches the RecyclerView.
     */
    private void getDataFromDB() {
        if(!autoDownload) {
           iReload=0;
            autoDownload=true;
            // poll the local table a few times and reload the list when new rows arrive
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(autoDownload) {
                        iReload++;
                        dbProduct db = new dbProduct(ctx);
                        int iLastRow = db.getLastRow();
                        db.close();
                        // The list is rebuilt only when the table's last row id has grown. Raising
                        // iLastRowID afterwards means a later poll reloads again only if still
                        // more rows arrive, for example 120 before the request, 135 on the second
                        // poll, and no reload at 135 again.
                        if(iLastRow > iLastRowID) {
                            mXSactHeadList = new ArrayList<>();
                            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
                            mRecyclerView.setAdapter(mDataAdapter);
                            mRecyclerView.setHasFixedSize(true);
                            GetDataFromLocalStorage();
                            iLastRowID = iLastRow;
                        }
                        if(iReload < 5)
                            handler.postDelayed(this, 2500);
                        else
                            autoDownload = false;
                    }
                }
            });

        }
    }
    @Override
    public void onBackPressed() {
        // The superclass call comes first and closes the screen; clearing autoDownload afterwards
        // makes any queued poll exit without touching the list.
        super.onBackPressed();
        autoDownload=false;
        this.ClearFocus();
    }

    /**
     * Appends one page of products or services, chosen by isProd, at the given row offset to the
     * current adapter without rebuilding it. Rows with a null barcode are skipped. Each row
     * carries send status, confirm mode and upload time, which the resend check in
     * onBindViewHolder needs.
     */
    public void GetDataFromLocalStorage(int offset) {
        dbProduct db=new dbProduct(this);
        boolLoadingInProgress=true;
        Cursor cursorHead;
        if(isProd)
            cursorHead = db.getProductItemProduct(String.valueOf(offset));
        else
            cursorHead = db.getProductItemService(String.valueOf(offset));

        if (cursorHead != null) {
            iHeadRowCount = cursorHead.getCount();
            cursorHead.moveToFirst();
        }
        // No rows: the cursor is closed and the current list is left as it was.
        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
            if (cursorHead != null) cursorHead.close();
        }
        else if (cursorHead != null) {
            double itemamt;
            CsgProviderHelper csgProviderHelper=new CsgProviderHelper();
            for (int i = 0; i < iHeadRowCount; i++) {
                itemamt = cursorHead.getDouble(cursorHead.getColumnIndex("s_gprod_price"));
                String barcode = cursorHead.getString(cursorHead.getColumnIndex("s_gprod_barcode"));
                String productName = cursorHead.getString(cursorHead.getColumnIndex("s_gprod_name"));
                String amount=CsgProviderHelper.Format(1,itemamt);
                String strGID = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                // moveToNext must come before continue, otherwise the next pass of the loop would
                // read the same skipped row again.
                if(barcode==null) {
                    cursorHead.moveToNext();
                    continue;
                }

                modelProductXSact xSact = new modelProductXSact();
                xSact.setBarcode(barcode);
                xSact.setProductName(productName);
                xSact.setPrice(amount);
                xSact.setImage(null);
                xSact.setDownload(false);
                xSact.setStrGID(strGID);
                xSact.setStrCode(cursorHead.getString(cursorHead.getColumnIndex("s_gprod_code")));
                xSact.setsProdType((cursorHead.getString(cursorHead.getColumnIndex("s_gprod_type"))));
                String not_send_wait_send = cursorHead.getString(cursorHead.getColumnIndex("send_status"));
                int iRowId = cursorHead.getInt(cursorHead.getColumnIndex("_id"));
                String strMode = cursorHead.getString(cursorHead.getColumnIndex("need_confirm_sending"));
                String strUploadTime = cursorHead.getString(cursorHead.getColumnIndex("s_save_timestamp_upd_edit"));
                xSact.setiRowID(iRowId);
                xSact.setStrNeedConf(strMode);
                xSact.setStrSendStatus(not_send_wait_send);
                xSact.setsTimeUpload(strUploadTime);
                // Adding through the adapter's items list changes the same list that was given to
                // it, so one notifyDataSetChanged after the loop refreshes every new row.
                mDataAdapter.items.add(xSact);
                cursorHead.moveToNext();
            }
            cursorHead.close();
            mDataAdapter.notifyDataSetChanged();
        }
        boolLoadingInProgress=false;
    }
        /**
         * Sets the list background and price kind from the first recognised intent extra, then
         * loads page 0 with an empty search. The checks run in a fixed order and only the first
         * match applies. BUY, FTR and SecondProduct launches read cost prices (2), the other
         * recognised launches read sale prices (1), and an unrecognised launch leaves isSale at 0.
         */
        public void GetDataFromLocalStorage() {
        int saleService=0; //service
        dbProduct db=new dbProduct(this);
        if(getIntent().getStringExtra("FirstPOS")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            saleService=1; //sale
        }
        else if(getIntent().getStringExtra("FirstProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            saleService=1;
        }
        else if(getIntent().getStringExtra("SecondBUY")!=null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            saleService=2; //cost
        }
        else if(getIntent().getStringExtra("SecondProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            saleService=2; //cost
        }
        else if(getIntent().getStringExtra("ThirdCredit")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
            saleService=1; //sale
        }
        else if(getIntent().getStringExtra("ThirdProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FourthDeposit")!=null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
            saleService=1; //sale
        }
        else if(getIntent().getStringExtra("FourthProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FiveQS")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FiveProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("SixSCN")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("SixProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FTRProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#565fe6"));
            saleService=2;
        }
        else if(getIntent().getStringExtra("FirstProduct_so")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorSO));
            saleService=1;
        }
        else if(getIntent().getStringExtra("BIProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBuyCredit));
            saleService=1;
        }
        else if(getIntent().getStringExtra("BrokenProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FirstCustomer")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            saleService=1;
        }
        // isSale is stored before the query because findProductType both passes it to the database
        // and uses it to choose the price column.
        isSale = saleService;
        findProductType("");
    }
    /**
     * Rebuilds the list for the hashtag screen with the given search text. The background and
     * price kind come from the same extra mapping as GetDataFromLocalStorage, except for the FTR
     * colour. When no extra matches, saleService stays 0, nothing is queried and the empty adapter
     * set up at the top remains.
     */
    public void GetDataFromLocalStorageHashTag(String strSearch,boolean isPrice) {
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        int saleService=0; //service
        dbProduct db=new dbProduct(this);
        if(getIntent().getStringExtra("FirstPOS")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            saleService=1; //sale
        }
        else if(getIntent().getStringExtra("FirstProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            saleService=1;
        }
        else if(getIntent().getStringExtra("SecondBUY")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            saleService=2; //cost
        }
        else if(getIntent().getStringExtra("SecondProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            saleService=2; //cost
        }
        else if(getIntent().getStringExtra("ThirdCredit")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
            saleService=1; //sale
        }
        else if(getIntent().getStringExtra("ThirdProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FourthDeposit")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
            saleService=1; //sale
        }
        else if(getIntent().getStringExtra("FourthProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FiveQS")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FiveProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("SixSCN")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("SixProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FTRProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(Color.parseColor("#3322aa"));
            saleService=2;
        }
        else if(getIntent().getStringExtra("FirstProduct_so")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorSO));
            saleService=1;
        }
        else if(getIntent().getStringExtra("BIProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBuyCredit));
            saleService=1;
        }
        else if(getIntent().getStringExtra("BrokenProduct")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            saleService=1;
        }
        else if(getIntent().getStringExtra("FirstCustomer")!=null)
        {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            saleService=1;
        }
        isSale = saleService;
        if(saleService==1) {//sale
            boolLoadingInProgress=true;
            // findProduct builds its own adapter and layout, replacing the update2 adapter created
            // at the top of this method.
            findProduct(strSearch);
            boolLoadingInProgress=false;
        }
        else if(saleService==2) //incost
        findProduct(strSearch);


    }
    // to shrink image
    private Bitmap resizePic(Bitmap bitmap, int maxSize) {

        // scale down to 80% per step while both sides are larger than maxSize
        while (bitmap.getWidth() > maxSize && bitmap.getHeight() > maxSize) {
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8),
                    (int) (bitmap.getHeight() * 0.8), true);
            bitmap = resized;
        }
        // Example: a 500 by 400 bitmap with maxSize 100 becomes 400x320, 320x256, 256x204,
        // 204x163, 163x130, 130x104 and 104x83, then stops because the height is no longer above
        // 100. The loop requires both sides to exceed the limit, so a 1000 by 50 bitmap is
        // returned unchanged.
        return bitmap;
    }

    /**
     * Every animate method returns false, meaning no animation was scheduled, and the pending, end
     * and running methods have nothing to do. RecyclerView therefore applies inserts, removals and
     * changes immediately without animating them.
     */
    private class MyItemAnimator extends RecyclerView.ItemAnimator {
        @Override
        public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder,
                                            RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animateAppearance(RecyclerView.ViewHolder viewHolder,
                                         RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animatePersistence(RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ItemAnimator.ItemHolderInfo preInfo,
                                          RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
            return false;
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                     RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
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
     * Binds modelProductXSact rows to the layout chosen when the adapter is built, and handles
     * taps on the row, the delete, refresh, detail, resend and BOM controls. All cart reads and
     * writes go through the temporary table picked by CrystalPosConstants.intPageProduct. An
     * item's lookup key is its barcode, or its code in mode 3 when the barcode is empty.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener  {
        public ArrayList<modelProductXSact> items;
        private int itemLayout;
        /**
         * The list is kept by reference, not copied, so the loaders add rows to it from outside
         * and then call notifyDataSetChanged.
         */
        DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            // The adapter itself listens for taps on each row's root view, and onClick maps the
            // tapped view back to a position.
            v.setOnClickListener(this);
            return new ViewHolder(v);
        }
        /**
         * Clears this adapter's rows, then reloads through GetDataFromLocalStorage, which installs
         * a new adapter in place of this one.
         */
        void refreshAllProduct() {
            items.clear();
            GetDataFromLocalStorage();
        }
        @Override
        public void onClick(View v) {
            // getChildLayoutPosition maps the tapped view to its row index. The tap then behaves
            // in one of three ways: it adds to the cart in product-picker mode, chooses a customer
            // in customer-picker mode, or opens the product or service editor otherwise.
            int position = mRecyclerView.getChildLayoutPosition(v);
            String barcode = items.get(position).getBarcode();
            String code = items.get(position).getStrCode();
            String pdName = items.get(position).getProductName();
            String strPrice = items.get(position).getPrice();
            String prodType=items.get(position).getsProdType();
            String strId=String.valueOf(items.get(position).getiRowID());
            String sUnit = "";
            dbProduct dbItem=new dbProduct(ctx);
            // look up by barcode, or by code (mode 3) when there is no barcode
            String searchKey = barcode;
            int isBarcode = 0;
            if (searchKey == null)
                searchKey = "";
            if (searchKey.isEmpty()) {
                searchKey = code;
                isBarcode = 3;
            }
            // Sale launches take the sale unit and buy, FTR and BI launches take the buy unit.
            // When no extra matches, the unit stays an empty string.
            if(getIntent().getStringExtra("FirstPOS")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("FirstProduct")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("SecondBUY")!=null)
            {
                sUnit = dbItem.getUnitBuy(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("SecondProduct")!=null)
            {
                sUnit = dbItem.getUnitBuy(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("FTRProduct")!=null)
            {
                sUnit = dbItem.getUnitBuy(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("BIProduct")!=null)
            {
                sUnit = dbItem.getUnitBuy(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("ThirdCredit")!=null) {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("ThirdProduct") != null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("FourthDeposit")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);

            }
            else if(getIntent().getStringExtra("FourthProduct")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("FiveQS")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("FiveProduct")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("SixSCN")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("SixProduct")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("FirstProduct_so")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            else if(getIntent().getStringExtra("BrokenProduct")!=null)
            {
                sUnit = dbItem.getUnitSale(searchKey, isBarcode);
            }
            final String sUnit2 = sUnit;

            // Product-picker tap. The dialog fields are filled, and the displayed price and a
            // quantity of 1 are parsed with the device locale's number format. Pages 1 and 3 to 9
            // add one line of that quantity to their temporary table, while pages 0 and 2 only
            // read back the stored quantity. The stored quantity is then written into the tapped
            // row's count view.
            if(getIntent().getStringExtra("SelectProduct")!=null) {
                    final Dialog dialog = new Dialog(ctx);
                    dialog.setContentView(R.layout.frag_dialog_itemmetro);
                    dialog.setTitle("Item Detail");
                    final EditText barcodeEditText = (EditText) dialog.findViewById(R.id.editBarcode);
                    EditText prodNameEditText = (EditText) dialog.findViewById(R.id.editName);
                    EditText priceEditText = (EditText) dialog.findViewById(R.id.editPrice);
                    EditText qtyEditText = (EditText) dialog.findViewById(R.id.editQty);

                    barcodeEditText.setKeyListener(null);
                    prodNameEditText.setKeyListener(null);
                    priceEditText.setKeyListener(null);
                    barcodeEditText.setEnabled(false);
                    prodNameEditText.setEnabled(false);
                    priceEditText.setEnabled(false);

                    priceEditText.setText(strPrice);
                    barcodeEditText.setText(barcode);
                    prodNameEditText.setText(pdName);
                    qtyEditText.setText("1");
                    Number numPrice=0, numQty=0;
                    try {
                        // If either parse fails, the value stays at its initial 0, so the later
                        // Double.parseDouble yields 0.0 rather than throwing. For example,
                        // "1,234.50" in a locale with comma grouping parses to 1234.5.
                        numPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                        numQty = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(qtyEditText.getText().toString());

                    } catch (ParseException p) {
                        p.printStackTrace();
                    }
                    double dPrice = Double.parseDouble(numPrice.toString());
                    double dInputQty = Double.parseDouble(numQty.toString());

                    dbBUYTemp buyTemp = new dbBUYTemp(ctx);
                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    dbPOSCreditTemp dbCredit = new dbPOSCreditTemp(ctx);
                    dbDepositTemp dbDeposit = new dbDepositTemp(ctx);

                    dbQSTemp dbQstemp = new dbQSTemp(ctx);
                    dbSCNTemp dbScntemp = new dbSCNTemp(ctx);
                    dbVoucherTemp dbVctemp = new dbVoucherTemp(ctx);
                    dbSOTemp sotemp = new dbSOTemp(ctx);
                    dbBuyCreditTemp bctemp = new dbBuyCreditTemp(ctx);
                    dbBrokenTemp temp9 = new dbBrokenTemp(ctx);

                    if (CrystalPosConstants.intPageProduct == 0) {
                        Cursor cursor = dbpos.getPOSItemsQty(searchKey, isBarcode);

                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_pos_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3,dQty));
                        }
                        cursor.close();
                    } else if (CrystalPosConstants.intPageProduct == 1) {
                        buyTemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                        Cursor cursor = buyTemp.getPOSItemsQty(searchKey, isBarcode);

                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_buy_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3,dQty));
                        }
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 2)
                    {
                        Cursor cursor = dbCredit.getPOSItemsQty(searchKey, isBarcode);
                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_pos_credit_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3,dQty));
                        }
                        cursor.close();
                    } else if (CrystalPosConstants.intPageProduct == 3) {
                        dbDeposit.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                        Cursor cursor = dbDeposit.getPOSItemsQty(searchKey, isBarcode);
                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_deposit_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3, dQty));
                        }
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 4) {
                        dbQstemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                        Cursor cursor = dbQstemp.getPOSItemsQty(searchKey, isBarcode);
                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_qs_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3,dQty));
                        }
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 5) {
                        dbScntemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        Cursor cursor = dbScntemp.getPOSItemsQty(searchKey, isBarcode);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_scn_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3,dQty));
                        }

                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 6) {
                        dbVctemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        Cursor cursor = dbVctemp.getPOSItemsQty(searchKey, isBarcode);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_voucher_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3,dQty));
                        }
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 7)
                    {
                        sotemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        Cursor cursor = sotemp.getPOSItemsQty(searchKey, isBarcode);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_so_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3,dQty));
                        }
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 8)
                    {
                        bctemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                        Cursor cursor = bctemp.getPOSItemsQty(searchKey, isBarcode);
                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_buy_credit_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3,dQty));
                        }
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 9) {
                        temp9.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                        Cursor cursor = temp9.getPOSItemsQty(searchKey, isBarcode);
                        TextView txtQty = (TextView) v
                                .findViewById(R.id.count);
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            double dQty = cursor.getDouble(cursor.getColumnIndex("s_broken_item_qty"));
                            txtQty.setText(CsgProviderHelper.Format(3,dQty));
                        }
                        cursor.close();
                    }
            }
            else if(getIntent().getStringExtra("SelectCustomer")!=null)
            {
                // Only the SelectMetroPos customer pick is handled. The lookup uses the barcode,
                // or the code with type 2 when the barcode is empty. On a match, the profile temp
                // table is reset and its head filled, CreateModelPageProfile's handler is told the
                // barcode, and the screen closes.
                if(getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroPos"))
                {
                    int iType = 0;
                    String strBarcode=items.get(position).getBarcode();
                    String strCode=items.get(position).getStrCode();
                    if(strBarcode==null)
                        strBarcode="";
                    if(strBarcode.isEmpty()) {
                        strBarcode = strCode;
                        iType=2;
                    }
                    dbProduct db=new dbProduct(ctx);
                    Cursor cursorItem = db.getCustomer(strBarcode,iType);
                    if(cursorItem!=null)
                    {
                        String strCustBarcode=cursorItem.getString(cursorItem.getColumnIndex("s_gprod_barcode"));
                        String strCustCode=cursorItem.getString(cursorItem.getColumnIndex("s_gprod_code"));
                        String strCustName=cursorItem.getString(cursorItem.getColumnIndex("s_gprod_name"));
                        String strGID = cursorItem.getString(cursorItem.getColumnIndex("s_gid"));
                        cursorItem.close();

                        dbModelPageProfileTemp temp = new dbModelPageProfileTemp(ctx);
                        String strQrcode = getIntent().getStringExtra("Qrcode");
                        temp.resetTemp();
                        temp.updateAdsHead(strCustBarcode, strCustCode, strCustName, strGID);
                        Message message = new Message();
                        message.obj = barcode;
                        CreateModelPageProfile.mHandlerCustomerMetro.sendMessage(message);
                        finish();
                    }
                    db.close();
                }
            }

            else {
                // Opens the editor for products or services according to isProd. The barcode, code
                // and row id (sent as a string) are passed as extras.
                if(isProd) {
                    Intent intent = new Intent(ctx, ProductActivity.class);
                    intent.putExtra("s_gprod_barcode", barcode);
                    intent.putExtra("s_gprod_code", code);
                    intent.putExtra("_id", strId);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(ctx, ServiceActivity2.class);
                    intent.putExtra("s_gprod_barcode", barcode);
                    intent.putExtra("s_gprod_code", code);
                    intent.putExtra("_id", strId);
                    startActivity(intent);

                }
            }

        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Fills a row from its model, then resolves the image, the resend button, the cart
            // quantity and price for the current page, and the click handlers. The cart lookup
            // runs on every bind, so a row always shows the temporary table's current quantity
            // and, when the item is in the cart, the cart price rather than the catalogue price.
            final modelProductXSact xSactHead = items.get(position);
            holder.name.setText(xSactHead.getProductName());
            holder.textGroupName.setText(xSactHead.getsGroup());
            holder.price.setText(xSactHead.getPrice());
            if(getIntent().getStringExtra("ListProduct")!=null) {
                holder.barcode.setText(xSactHead.getBarcode());
            }
            // Some layouts have no barcode, unit or progress view, so those holders are null and
            // each use is guarded.
            if(holder.barcode!=null) {
                holder.barcode.setText(xSactHead.getBarcode());
            }
            if(holder.txtUnit!=null) {
                holder.txtUnit.setText(xSactHead.getsUnit());
            }
            // The stock block is shown only when listing products. The organisation status icon is
            // shown when the status string is non-empty; the loaders turn a null status into "" so
            // the isEmpty call is safe.
            if(isProd) {
                holder.llStock.setVisibility(View.VISIBLE);
                holder.txtOrgStockQty.setText(xSactHead.getOrgStockQty());
                holder.txtStockUnit.setText(xSactHead.getUnitStock());
                if(!xSactHead.getOrgStockStatus().isEmpty())
                    holder.imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            // Image source order: the model's bytes, then the base64 string stored in dbImage
            // under the row's image id, then the placeholder bytes when the id is set but nothing
            // is stored. When the placeholder is used and the row has a progress bar, the bar
            // shows only if dbImageRequest reports a pending request for that id. A base64 decode
            // error is swallowed and leaves no image.
            boolean isDown=false;
            String strGID = xSactHead.getStrGID();
            byte[] byteImage = xSactHead.getImage();
            if(byteImage==null) {
                byteImage = null;
                String strImage=null;
                if(strGID!=null) {
                    dbImage IMGdb = new dbImage(getApplicationContext());
                    strImage = IMGdb.getImage(strGID);
                    IMGdb.close();
                }
                if(strImage!=null) {
                    try {
                        byteImage = Base64.decode(strImage, Base64.DEFAULT);
                        if(holder.progressBar!=null)
                            holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
                else if(strGID!=null&&!strGID.isEmpty()) { //new, not found in local database
                    isDown = true;
                    byteImage = stream.toByteArray();

                }

                if(isDown) {
                    // need to download
                    if(holder.progressBar!=null) {
                        dbImageRequest imgRequest = new dbImageRequest(ctx);
                        int checkImage = imgRequest.checlImage(xSactHead.getStrGID());
                        if (checkImage > 0)
                            holder.progressBar.setVisibility(View.VISIBLE);
                        else
                            holder.progressBar.setVisibility(View.GONE);
                    }
                }
            }
            // A recycled ImageView may still have a decode running for its previous row;
            // cancelling it stops that row's image from landing on this one.
            DecodeTask oldTask = (DecodeTask) holder.image.getTag(R.id.imageProduct);
            if (oldTask != null)
                oldTask.cancel(true);
            if(byteImage==null) {
                if(holder.progressBar!=null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                    holder.image.setImageResource(R.drawable.change_picture);
            }
            else {
                // The decode task is tagged on the ImageView so the next bind of the same view can
                // cancel it.
                DecodeTask task = new DecodeTask(ctx, holder.image,byteImage);
                task.execute();
                holder.image.setTag(R.id.imageProduct, task);
            }
            // The resend button starts hidden and stays hidden when the row has no upload time.
            // Rows loaded by the first-page loaders carry no upload time, so only rows from the
            // paging and offset loaders can show it.
            if(holder.imgResend!=null) {
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = xSactHead.getiRowID();
                final String sNeedConfirmSending = xSactHead.getStrNeedConf();
                //check if can resend again
                String strUploadTime = xSactHead.getsTimeUpload();
                if (strUploadTime != null) {
                    String strCurTime = _Global.CurrentDbDate(0, 0, 0);
                    // Both the stored upload time and the current time are parsed with this
                    // pattern, whose Z expects an offset such as +0700. A parse failure is caught
                    // and leaves the button hidden. Example: uploaded at 10:00:00 and now
                    // 10:00:45, the cutoff is 10:00:15, the upload is older, so status "30" or
                    // "40" shows the button.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date uploadDate = null;
                    try {
                        uploadDate = sdf.parse(strUploadTime);
                        Date curDate = sdf.parse(strCurTime);
                        Calendar a = Calendar.getInstance();
                        a.setTime(curDate);
                        // Resend is offered only when the last upload is more than 30 seconds old
                        // and the send status is "30" or "40". Rows uploaded more recently keep
                        // it hidden.
                        a.add(Calendar.SECOND, -30); //can resend every 30 sec
                        if (uploadDate.getTime() < a.getTime().getTime()) {
                            if (xSactHead.getStrSendStatus().equalsIgnoreCase("40") || xSactHead.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Resending marks the row's send status back to "30" and
                                        // raises _Global.boolHasNewDataToBePost. The button hides
                                        // itself at once so a second tap cannot repeat the mark.
                                        dbProduct db = new dbProduct(getApplicationContext());
                                        db.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        db.close();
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
            dbPOSTemp dbpos = new dbPOSTemp(ctx);
            dbBUYTemp dbbuy = new dbBUYTemp(ctx);
            dbPOSCreditTemp dbCredit = new dbPOSCreditTemp(ctx);
            dbDepositTemp dbDeposit = new dbDepositTemp(ctx);
            dbQSTemp dbQstemp = new dbQSTemp(ctx);

            dbSCNTemp dbScntemp = new dbSCNTemp(ctx);

            dbVoucherTemp dbVctemp = new dbVoucherTemp(ctx);
            dbSOTemp sotemp = new dbSOTemp(ctx);
            dbBuyCreditTemp bctemp = new dbBuyCreditTemp(ctx);
            dbBrokenTemp temp9 = new dbBrokenTemp(ctx);

            // The same key rule as the click handlers applies: the barcode, or the product code
            // with mode 3 when the barcode is null or empty.
            String barcode = items.get(position).getBarcode();

            if(barcode==null)
                barcode="";
            int isBarcode=0;
            if(barcode.isEmpty()) {
                barcode = items.get(position).getStrCode();
                isBarcode=3;
            }
            // Each page reads its own temporary table and column names, for example page 0 reads
            // s_pos_item_qty and s_pos_item_price. An item that is not in the cart shows a count
            // of 0 and keeps its catalogue price. Price is formatted with code 1 and quantity with
            // code 3, as elsewhere in this class.
            if (CrystalPosConstants.intPageProduct == 0) {
                Cursor cursor = dbpos.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_pos_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_pos_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            } else if (CrystalPosConstants.intPageProduct == 1) {
                Cursor cursor = dbbuy.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_buy_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_buy_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            }
            else if (CrystalPosConstants.intPageProduct == 2) {
                Cursor cursor = dbCredit.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_pos_credit_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_pos_credit_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            }else if (CrystalPosConstants.intPageProduct == 3) {
                Cursor cursor = dbDeposit.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_deposit_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_deposit_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            }else if (CrystalPosConstants.intPageProduct == 4) {
                Cursor cursor = dbQstemp.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_qs_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_qs_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            } else if (CrystalPosConstants.intPageProduct == 5) {
                Cursor cursor = dbScntemp.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_scn_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_scn_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            } else if (CrystalPosConstants.intPageProduct == 6) {
                Cursor cursor = dbVctemp.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_voucher_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_voucher_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            }
            else if (CrystalPosConstants.intPageProduct == 7)
            {
                Cursor cursor = sotemp.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_so_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_so_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            }
            else if (CrystalPosConstants.intPageProduct == 8)
            {
                Cursor cursor = bctemp.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_buy_credit_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_buy_credit_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            }
            else if (CrystalPosConstants.intPageProduct == 9) {
                Cursor cursor = temp9.getPOSItemsQty(barcode,isBarcode);
                double qty = 0;
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    qty = cursor.getDouble(cursor.getColumnIndex("s_broken_item_qty"));
                    xSactHead.setPrice(CsgProviderHelper.Format(1,cursor.getDouble(cursor.getColumnIndex("s_broken_item_price"))));
                    holder.price.setText(xSactHead.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3,qty));
                cursor.close();
            }

            // Lowers the cart quantity for the current page. The stored quantity is read as an
            // int, so 0.5 counts as 0 and nothing changes. Otherwise updateQty runs, the quantity
            // is read again, and if the new value truncated to an int is 0, for example 0.75, the
            // line is deleted and the page's screen is told through its mHandlerDel. The count
            // view ends on the re-read value, or on 0 when nothing was changed.
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String barcode  = xSactHead.getBarcode();

                    double qty = 0;
                    if(barcode==null)
                        barcode="";
                    int isBarcode=0;
                    if(barcode.isEmpty()) {
                        barcode = xSactHead.getStrCode();
                        isBarcode=3;

                    }
                    if (CrystalPosConstants.intPageProduct == 0) {
                        Cursor cursor = dbpos.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_pos_item_qty"));
                        if(qty1>0) {
                            dbpos.updateQty(barcode,isBarcode);
                            Cursor cur = dbpos.getPOSItemsQty(barcode,isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_pos_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3,qty));
                            }
                            cur.close();
                            if((int) qty==0) {
                                dbpos.deleteItem(barcode,isBarcode);
                                Message message = new Message();
                                POS1Activity.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    } else if (CrystalPosConstants.intPageProduct == 1) {
                        Cursor cursor = dbbuy.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_buy_item_qty"));
                        if(qty1>0) {
                            dbbuy.updateQty(barcode,isBarcode);
                            Cursor cur = dbbuy.getPOSItemsQty(barcode,isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_buy_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3,qty));
                            }
                            cur.close();
                            if((int) qty==0) {
                                dbbuy.deleteItem(barcode,isBarcode);
                                Message message = new Message();
                                BUYActivity.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    }

                    else if (CrystalPosConstants.intPageProduct == 2) {
                        Cursor cursor = dbCredit.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_pos_credit_item_qty"));
                        if(qty1>0) {
                            dbCredit.updateQty(barcode,isBarcode);
                            Cursor cur = dbCredit.getPOSItemsQty(barcode,isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_pos_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3,qty));
                            }
                            cur.close();
                            if((int) qty==0) {
                                dbCredit.deleteItem(barcode,isBarcode);
                                Message message = new Message();
                                POSCreditActivity.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 3) {
                        Cursor cursor = dbDeposit.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_deposit_item_qty"));
                        if(qty1>0) {
                            dbDeposit.updateQty(barcode,isBarcode);
                            Cursor cur = dbDeposit.getPOSItemsQty(barcode,isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_deposit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3,qty));
                            }
                            cur.close();
                            if((int) qty==0) {
                                dbDeposit.deleteItem(barcode,isBarcode);
                                Message message = new Message();
                                DepositActivity.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 4) {
                        Cursor cursor = dbQstemp.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_qs_item_qty"));
                        if(qty1>0) {
                            dbQstemp.updateQty(barcode,isBarcode);
                            Cursor cur = dbQstemp.getPOSItemsQty(barcode,isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_qs_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3,qty));
                            }
                            cur.close();
                            if((int) qty==0) {
                                dbQstemp.deleteItem(barcode,isBarcode);
                                Message message = new Message();
                                QSActivity.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 5) {
                        Cursor cursor = dbScntemp.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_scn_item_qty"));
                        if(qty1>0) {
                            dbScntemp.updateQty(barcode,isBarcode);
                            Cursor cur = dbScntemp.getPOSItemsQty(barcode,isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_scn_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3,qty));
                            }
                            cur.close();
                            if((int) qty==0) {
                                dbScntemp.deleteItem(barcode,isBarcode);
                                Message message = new Message();
                                SaleCreditNoteActivity.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 6) {
                        Cursor cursor = dbVctemp.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_voucher_item_qty"));
                        if(qty1>0) {
                            dbVctemp.updateQty(barcode,isBarcode);
                            Cursor cur = dbVctemp.getPOSItemsQty(barcode,isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_voucher_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3,qty));
                            }
                            cur.close();
                            if((int) qty==0) {
                                dbVctemp.deleteItem(barcode,isBarcode);
                                Message message = new Message();
                                SaleCreditNoteActivity.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 7) {
                        Cursor cursor = sotemp.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_so_item_qty"));
                        if(qty1>0) {
                            sotemp.updateQty(barcode,isBarcode);
                            Cursor cur = sotemp.getPOSItemsQty(barcode,isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_so_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3,qty));
                            }
                            cur.close();
                            if((int) qty==0) {
                                sotemp.deleteItem(barcode,isBarcode);
                                Message message = new Message();
                                SaleOrderActivity.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 8) {
                        Cursor cursor = bctemp.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_buy_credit_item_qty"));
                        if(qty1>0) {
                            bctemp.updateQty(barcode, isBarcode);
                            Cursor cur = bctemp.getPOSItemsQty(barcode, isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_buy_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            cur.close();
                            if ((int) qty == 0) {
                                bctemp.deleteItem(barcode, isBarcode);
                                Message message = new Message();
                                BuyCreditActivity.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 9) {
                        Cursor cursor = temp9.getPOSItemsQty(barcode,isBarcode);
                        int qty1=0;
                        if(cursor.getCount()>0)
                            qty1=cursor.getInt(cursor.getColumnIndex("s_broken_item_qty"));
                        if(qty1>0) {
                            temp9.updateQty(barcode, isBarcode);
                            Cursor cur = temp9.getPOSItemsQty(barcode, isBarcode);
                            if (cur.getCount() != 0) {
                                cursor.moveToFirst();
                                qty = cur.getDouble(cursor.getColumnIndex("s_broken_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            cur.close();
                            if ((int) qty == 0) {
                                temp9.deleteItem(barcode, isBarcode);
                                Message message = new Message();
                                ShopFloor_BrokenIn.mHandlerDel.sendMessage(message);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3,qty));
                        cursor.close();
                    }


                }
            });
            // Only in product-picker mode does the detail area open the item-detail dialog. Before
            // opening it, the tap installs a fresh static mHandlerItemDetails bound to this row,
            // so the dialog's result updates this row and its cart line.
            if(getIntent().getStringExtra("SelectProduct")!=null) {
                holder.rlProdDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String barcode = items.get(position).getBarcode();
                        String code = items.get(position).getStrCode();
                        String pdName = items.get(position).getProductName();
                        String prodType = items.get(position).getsProdType();
                        dbBUYTemp buyTemp = new dbBUYTemp(ctx);
                        dbPOSTemp dbpos = new dbPOSTemp(ctx);
                        dbPOSCreditTemp dbCredit = new dbPOSCreditTemp(ctx);
                        dbDepositTemp dbDeposit = new dbDepositTemp(ctx);
                        dbQSTemp dbQstemp = new dbQSTemp(ctx);
                        new dbVoucherTemp(ctx);
                        dbProduct db=new dbProduct(ctx);
                        // getUnitM is the fallback unit; it is replaced by the sale or buy unit
                        // when a recognised launch extra is present.
                        String sUnit = db.getUnitM(barcode);
                        // look up by barcode, or by code (mode 3) when there is no barcode
                        String searchKey = barcode;
                        int isBarcode = 0;
                        if (searchKey == null)
                            searchKey = "";
                        if (searchKey.isEmpty()) {
                            searchKey = code;
                            isBarcode = 3;
                        }
                        if(getIntent().getStringExtra("FirstPOS")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("FirstProduct")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("SecondBUY")!=null)
                        {
                            sUnit = db.getUnitBuy(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("SecondProduct")!=null)
                        {
                            sUnit = db.getUnitBuy(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("FTRProduct")!=null)
                        {
                            sUnit = db.getUnitBuy(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("BIProduct")!=null)
                        {
                            sUnit = db.getUnitBuy(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("ThirdCredit")!=null) {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("ThirdProduct") != null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("FourthDeposit")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("FourthProduct")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("FiveQS")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("FiveProduct")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("SixSCN")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("SixProduct")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("FirstProduct_so")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        else if(getIntent().getStringExtra("BrokenProduct")!=null)
                        {
                            sUnit = db.getUnitSale(searchKey, isBarcode);
                        }
                        final String sUnit2 = sUnit;
                        db.close();
                        // Receives the dialog's Bundle. It shows the new price and quantity on the
                        // row, parses both with the locale number format (a failed parse gives 0),
                        // and finds the cart line by barcode or by code. Pages 1 and 3 to 9 delete
                        // the line and re-add it with the new quantity when that is above 0, so a
                        // quantity of 0 just removes it. Pages 0 and 2 only delete.
                        mHandlerItemDetails=new Handler()
                        {
                            @Override
                            public void handleMessage(Message msg) {
                                Bundle bundle = (Bundle) msg.obj;
                                String strPrice = bundle.getString(BD_PRICE);
                                String strQty=bundle.getString(BD_QTY);
                                holder.price.setText(strPrice);
                                holder.count.setText(strQty);
                                xSactHead.setPrice(strPrice);
                                Number numPrice=0,numQty=0;
                                try {
                                    numPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                                    numQty = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strQty);

                                } catch (ParseException p) {
                                    p.printStackTrace();
                                }
                                double dPrice = Double.parseDouble(numPrice.toString());
                                double dInputQty = Double.parseDouble(numQty.toString());
                                String delBarcode = bundle.getString(BD_BARCODE);
                                if(delBarcode==null)
                                    delBarcode="";
                                int iMode = 0; //by barcode
                                if(delBarcode.isEmpty()) {
                                    delBarcode = bundle.getString(BD_CODE);
                                    iMode = 3; //by code
                                }
                                if (CrystalPosConstants.intPageProduct == 0) {
                                    dbpos.deleteItem(delBarcode,iMode);
                                } else if (CrystalPosConstants.intPageProduct == 1) {
                                    buyTemp.deleteItem(delBarcode,iMode);
                                    if(dInputQty>0)
                                        buyTemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                                }
                                else if (CrystalPosConstants.intPageProduct == 2) {
                                    dbCredit.deleteItem(delBarcode,iMode);
                                }
                                else if (CrystalPosConstants.intPageProduct == 3) {
                                    dbDeposit.deleteItem(delBarcode,iMode);
                                    if(dInputQty>0)
                                        dbDeposit.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                                }
                                else if (CrystalPosConstants.intPageProduct == 4) {
                                    dbQstemp.deleteItem(delBarcode,iMode);
                                    if(dInputQty>0)
                                        dbQstemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                                }
                                else if (CrystalPosConstants.intPageProduct == 5) {
                                    dbScntemp.deleteItem(delBarcode,iMode);
                                    if(dInputQty>0)
                                        dbScntemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                                }
                                else if (CrystalPosConstants.intPageProduct == 6) {
                                    dbVctemp.deleteItem(delBarcode,iMode);
                                    if(dInputQty>0)
                                        dbVctemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                                }
                                else if (CrystalPosConstants.intPageProduct == 7)
                                {
                                    sotemp.deleteItem(delBarcode, iMode);
                                    if (dInputQty > 0)
                                        sotemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                                }
                                else if (CrystalPosConstants.intPageProduct == 8)
                                {
                                    bctemp.deleteItem(delBarcode, iMode);
                                    if (dInputQty > 0)
                                        bctemp.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                                }
                                else if (CrystalPosConstants.intPageProduct == 9) {
                                    temp9.deleteItem(delBarcode, iMode);
                                    if (dInputQty > 0)
                                        temp9.AddPosItem(barcode, pdName, 1, dInputQty, dPrice, sUnit2, sUnit2, null, code, prodType);
                                }
                            }
                        };
                        // The dialog is seeded with the row's displayed price and count, so it
                        // starts from the cart values that onBindViewHolder showed rather than the
                        // catalogue price.
                        Bundle bundle = new Bundle();
                        bundle.putString(BD_BARCODE, items.get(position).getBarcode());
                        bundle.putString(BD_PDNAME, holder.name.getText().toString());
                        bundle.putString(BD_CODE, items.get(position).getStrCode());
                        bundle.putString(BD_PRICE, holder.price.getText().toString());
                        bundle.putString(BD_QTY, holder.count.getText().toString());
                        bundle.putString(BD_UNIT,sUnit2);
                        getItemDetailsDialog(bundle);

                    }
                });
            }
            // Replaces the cart line's price with the product's current price from dbProduct and
            // shows it. Page 1 takes the cost price and every other page the sale price. The
            // formatted price string is parsed back with the locale number format before
            // updatePrice, so the stored double matches what the row displays. A failed parse
            // stores 0.
            holder.imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbProduct db=new dbProduct(ctx);
                    String barcode= xSactHead.getBarcode();
                    if(barcode==null)
                        barcode="";
                    int iMode=0;
                    if(barcode.isEmpty()) {
                        barcode=xSactHead.getStrCode();
                        iMode=3;
                    }
                    Cursor cursorItem=db.getProd(barcode, iMode);
                    int iRow=0;
                    if(cursorItem!=null)
                        iRow=cursorItem.getCount();
                    if(iRow>0) {
                        if(CrystalPosConstants.intPageProduct == 0)
                        {
                            String strPrice=CsgProviderHelper.Format(1,cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_price")));
                            Number num=0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            }
                            catch(ParseException p)
                            {
                                p.printStackTrace();
                            }
                            double d=Double.parseDouble(num.toString());
                            dbPOSTemp db2=new dbPOSTemp(ctx);
                            db2.updatePrice(barcode, d, iMode);
                            db2.close();
                            holder.price.setText(strPrice);
                        }
                        else if(CrystalPosConstants.intPageProduct == 1)
                        {
                            String strPrice=CsgProviderHelper.Format(1,cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_cost_price")));
                            Number num=0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            }
                            catch(ParseException p)
                            {
                                p.printStackTrace();
                            }
                            double d=Double.parseDouble(num.toString());
                            dbBUYTemp db3=new dbBUYTemp(ctx);
                            db3.updatePrice(barcode,d,iMode);
                            db3.close();
                            holder.price.setText(strPrice);
                        }
                        else if(CrystalPosConstants.intPageProduct == 2)
                        {
                            String strPrice=CsgProviderHelper.Format(1,cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_price")));
                            Number num=0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            }
                            catch(ParseException p)
                            {
                                p.printStackTrace();
                            }
                            double d=Double.parseDouble(num.toString());
                            dbPOSCreditTemp db4=new dbPOSCreditTemp(ctx);
                            db4.updatePrice(barcode,d,iMode);
                            db4.close();
                            holder.price.setText(strPrice);
                        }
                        else if(CrystalPosConstants.intPageProduct == 3)
                        {
                            String strPrice=CsgProviderHelper.Format(1,cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_price")));
                            Number num=0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            }
                            catch(ParseException p)
                            {
                                p.printStackTrace();
                            }
                            double d=Double.parseDouble(num.toString());
                            dbDepositTemp db5=new dbDepositTemp(ctx);
                            db5.updatePrice(barcode,d,iMode);
                            db5.close();
                            holder.price.setText(strPrice);
                        }
                        else if(CrystalPosConstants.intPageProduct == 4)
                        {
                            String strPrice=CsgProviderHelper.Format(1,cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_price")));
                            Number num=0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            }
                            catch(ParseException p)
                            {
                                p.printStackTrace();
                            }
                            double d=Double.parseDouble(num.toString());
                            dbQSTemp db6=new dbQSTemp(ctx);
                            db6.updatePrice(barcode,d,iMode);
                            db6.close();
                            holder.price.setText(strPrice);
                        }
                        else if(CrystalPosConstants.intPageProduct == 5)
                        {
                            String strPrice=CsgProviderHelper.Format(1,cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_price")));
                            Number num=0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            }
                            catch(ParseException p)
                            {
                                p.printStackTrace();
                            }
                            double d=Double.parseDouble(num.toString());
                            dbSCNTemp db6=new dbSCNTemp(ctx);
                            db6.updatePrice(barcode,d,iMode);
                            db6.close();
                            holder.price.setText(strPrice);
                        }
                        else if(CrystalPosConstants.intPageProduct == 6)
                        {
                            String strPrice=CsgProviderHelper.Format(1,cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_price")));
                            Number num=0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            }
                            catch(ParseException p)
                            {
                                p.printStackTrace();
                            }
                            double d=Double.parseDouble(num.toString());
                            dbVoucherTemp dbPresent=new dbVoucherTemp(ctx);
                            dbPresent.updatePrice(barcode,d,iMode);
                            dbPresent.close();
                            holder.price.setText(strPrice);
                        }
                        else if (CrystalPosConstants.intPageProduct == 7)
                        {
                            String strPrice = CsgProviderHelper.Format(1, cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_price")));
                            Number num = 0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            } catch (ParseException p) {
                                p.printStackTrace();
                            }
                            double d = Double.parseDouble(num.toString());
                            dbSOTemp dbsotemp = new dbSOTemp(ctx);
                            dbsotemp.updatePrice(barcode, d, iMode);
                            dbsotemp.close();
                            holder.price.setText(strPrice);
                        }
                        else if (CrystalPosConstants.intPageProduct == 8)
                        {
                            String strPrice=CsgProviderHelper.Format(1,cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_price")));
                            Number num=0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            }
                            catch(ParseException p)
                            {
                                p.printStackTrace();
                            }
                            double d=Double.parseDouble(num.toString());
                            dbBuyCreditTemp dbpresenttemp=new dbBuyCreditTemp(ctx);
                            dbpresenttemp.updatePrice(barcode,d,iMode);
                            dbpresenttemp.close();
                            holder.price.setText(strPrice);
                        }
                        else if (CrystalPosConstants.intPageProduct == 9) {
                            String strPrice = CsgProviderHelper.Format(1, cursorItem.getDouble(cursorItem.getColumnIndex("s_gprod_price")));
                            Number num = 0;
                            try {
                                num = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strPrice);
                            } catch (ParseException p) {
                                p.printStackTrace();
                            }
                            double d = Double.parseDouble(num.toString());
                            dbBrokenTemp temp = new dbBrokenTemp(ctx);
                            temp.updatePrice(barcode, d, iMode);
                            temp.close();
                            holder.price.setText(strPrice);
                        }
                        cursorItem.close();
                    }
                }
            });
            // The BOM button shows only when isMaterial reports that the product's code (mode 3)
            // is not a material. Its tap copies the product's BOM lines into the BOM temp table
            // before opening ProductBOMActivity, which can then read them.
            if(holder.btbom!=null) {
                // ask if this is material
                dbBOM bom = new dbBOM(ctx);
                boolean isDel = bom.isMaterial(xSactHead.getStrCode(), 3);
                if(!isDel){
                    holder.btbom.setVisibility(View.VISIBLE);
                    holder.btbom.setOnClickListener(new View.OnClickListener() {
                    @Override
                        public void onClick(View v) {
                            ReloadItemFromBom(xSactHead.getStrCode());
                            Intent intent = new Intent(ctx, ProductBOMActivity.class);
                            intent.putExtra("s_gprod_barcode", xSactHead.getBarcode());
                            intent.putExtra("s_gprod_code", xSactHead.getStrCode());

                            startActivity(intent);
                        }
                    });
                }
                else
                    holder.btbom.setVisibility(View.GONE);
            }
        }

        /**
         * Empties the BOM temp table, then copies every BOM line of the given head code with a
         * non-null item barcode into it. Cost is stored as "%.2f" text and quantity as "%.4f"
         * text, for example 3.14159 becomes "3.14" and 2.5 becomes "2.5000". String.format uses
         * the default locale, so the decimal separator follows the device.
         */
        public void ReloadItemFromBom(String strHeadCode) {
            dbBOMTemp materialTemp = new dbBOMTemp(ctx);
            materialTemp.resetTables();
            materialTemp.close();
            dbBOM bom = new dbBOM(ctx);
            Cursor cursorItem = bom.getAllItemInBOM(strHeadCode);
            if (cursorItem != null) {
                cursorItem.moveToFirst();
                for (int i = 0; i < cursorItem.getCount(); i++) {
                    String strItemBarcode = cursorItem.getString(cursorItem.getColumnIndex("s_bom_item_barcode"));
                    if (strItemBarcode != null) {
                        String strItemName = cursorItem.getString(cursorItem.getColumnIndex("s_bom_item_name"));
                        double dbItemCost = cursorItem.getDouble(cursorItem.getColumnIndex("s_bom_item_cost"));
                        double dbItemQty = cursorItem.getDouble(cursorItem.getColumnIndex("s_bom_item_qty"));
                        String strProdUnit = cursorItem.getString(cursorItem.getColumnIndex("s_prod_unit"));
                        String strItemCode = cursorItem.getString(cursorItem.getColumnIndex("s_bom_item_code"));

                        ContentValues cvItem = new ContentValues();
                        cvItem.put("s_bom_head_barcode", strHeadCode);
                        cvItem.put("s_bom_item_barcode", strItemBarcode);
                        cvItem.put("s_bom_item_name", strItemName);
                        cvItem.put("s_bom_item_cost", String.format("%.2f", dbItemCost));
                        cvItem.put("s_bom_item_qty", String.format("%.4f", dbItemQty));
                        cvItem.put("s_prod_unit", strProdUnit);
                        cvItem.put("s_bom_item_code", strItemCode);
                        materialTemp.addItem(strHeadCode, cvItem);
                    }
                    cursorItem.moveToNext();
                }
                cursorItem.close();
            }
            bom.close();
        }
        @Override
        public int getItemCount() {
            // The count comes from the shared list, so rows added by a loader count only after the
            // loader calls notifyDataSetChanged.
            return  items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
        /**
         * Looks up every view a row layout might contain. Views missing from the chosen layout
         * stay null, which is why binding checks barcode, unit, progressBar, imgResend and btbom
         * before use.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            public TextView name;
            public TextView price;
            public ImageView image;
            public TextView barcode;
            public TextView count;
            public ImageView imageDel;
            public ImageView imageRefresh;
            public LinearLayout rlCart;
            public LinearLayout rlProdDetail;
            public ImageView imagecart;
            public TextView txtDownload;
            public ImageView imgResend;
            public  ProgressBar progressBar;
            public TextView textGroupName;
            public TextView txtStockUnit;
            public TextView txtOrgStockQty;
            public TextView txtUnit;
            public ImageView imgOrgStockStatus;
            public LinearLayout llStock;
            public Button btbom;


            public ViewHolder(View view) {
                super(view);

                name = (TextView) view.findViewById(R.id.textProductName);
                price = (TextView)view.findViewById(R.id.textAmt);
                image = (ImageView)view.findViewById(R.id.imageProduct);
                count = (TextView) view.findViewById(R.id.count);
                imageDel = (ImageView)view.findViewById(R.id.delcart);
                rlCart=(LinearLayout)view.findViewById(R.id.rlCart);
                imagecart=(ImageView)view.findViewById(R.id.cart);
                rlProdDetail=(LinearLayout)view.findViewById(R.id.rlProdDetail);
                imageRefresh=(ImageView)view.findViewById(R.id.imgRefresh);
                DecodeTask task=(DecodeTask)image.getTag(R.id.imageProduct);
                txtDownload=(TextView)view.findViewById(R.id.txtDownload);
                imgResend=(ImageView)view.findViewById(R.id.imgResend);
                txtOrgStockQty=(TextView)view.findViewById(R.id.txtOrgStockQty);
                imgOrgStockStatus=(ImageView)view.findViewById(R.id.imgQtyOrgStatus);
                txtStockUnit=(TextView)view.findViewById(R.id.txtStockUnit);
                llStock=(LinearLayout)view.findViewById(R.id.llStock);
                txtUnit=(TextView)view.findViewById(R.id.txtUnit) ;
                // In product-picker mode the cart controls are visible and progressBar is never
                // looked up, so it stays null there. In other modes the cart area is invisible but
                // still takes space.
                if(getIntent().getStringExtra("SelectProduct")!=null){
                    rlCart.setVisibility(View.VISIBLE);
                }else
                        {
                    rlCart.setVisibility(View.INVISIBLE);
                    progressBar=(ProgressBar)view.findViewById(R.id.progressWebConnect);
                }
                barcode=(TextView)view.findViewById(R.id.barcode);
                 btbom=(Button)view.findViewById(R.id.btBom) ;
                 textGroupName=(TextView)view.findViewById(R.id.textGroupName);
                if(task!=null)
                {
                    task.cancel(true);
                }
            }
        }
        public void animate(RecyclerView.ViewHolder holder) {
            // Gives the row the bounce animation from resources; setAnimation attaches it so it
            // plays when the view is next drawn.
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            holder.itemView.setAnimation(animAnticipateOvershoot);
        }
    }
    /**
     * Dialog for editing the price and quantity of a picked item. Its fields come from argument
     * keys BD_BARCODE, BD_PDNAME, BD_CODE, BD_PRICE, BD_QTY and BD_UNIT. Confirming stores the
     * price in dbProduct and sends the same keys to mHandlerItemDetails. Labels come from the
     * translation table, with built-in defaults.
     */
    public static class ItemDetailsDialog extends myDialogFragment{

       EditText edtBarcode,edtProdName,edtPrice,edtQty,edtCode,edtUnit;
       String strBarcodeForSearch;
        static ContentValues cvTextItem;
        View v;
        String sSelectUm="";
        String sUnitCode="";
        boolean boolDialogOpen=false;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown,txtErrorMsg;
        String strQuestForGProduct=null;
        boolean reqLitecall=false;
        /**
         * The style and theme values are assigned without an instance, so as names used in a
         * static method they are class-level fields shared by every dialog instance. Only the
         * Bundle belongs to the returned fragment.
         */
        static ProductMetro.ItemDetailsDialog newInstance(int iCounter, int iTitle, Bundle bundle) {
            ProductMetro.ItemDetailsDialog f = new ProductMetro.ItemDetailsDialog();
            iStyle = iCounter;
            iTheme = iTitle;
            f.setArguments(bundle);
            return f;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // Page 5 uses its own layout, pages 1 and 6 use the plain item-detail layout, and
            // every other page uses the sale layout.
            if(CrystalPosConstants.intPageProduct==5)
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
            else if(CrystalPosConstants.intPageProduct==1||CrystalPosConstants.intPageProduct==6)
                v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            else
                v = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            boolDialogOpen=true;
            Bundle mArgs = getArguments();
            String strProdName = "";
            String strPrice = "";
            String strQty = "";
            String strGProductCode = "";
            // Without arguments every field starts empty; the barcode is set to "" and the other
            // strings keep their "" defaults.
            if (mArgs == null) {
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = mArgs.getString(BD_BARCODE);
                strProdName = mArgs.getString(BD_PDNAME);
                strPrice = mArgs.getString(BD_PRICE);
                strQty = mArgs.getString(BD_QTY);
                sSelectUm = mArgs.getString(BD_UNIT);
                strGProductCode = mArgs.getString(BD_CODE);
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(params);
            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit=(EditText)v.findViewById(R.id.editTextUnitM);
            edtCode=(EditText)v.findViewById(R.id.editCode);

            // Translation runs right after inflation and before the fields are filled, so it works
            // on the fresh view.
            getTranslateFromDb(v);
            // Only price and quantity can be edited; barcode, code, name and unit are shown but
            // disabled.
            edtBarcode.setEnabled(false);
            edtCode.setEnabled(false);
            edtProdName.setEnabled(false);
            edtPrice.setEnabled(true);
            edtQty.setEnabled(true);
            edtUnit.setEnabled(false);
            edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            llRequestGProduct = (LinearLayout)v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar)v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView)v.findViewById(R.id.imageRefreshGProduct);
            txtCountDown = (TextView)v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)v.findViewById(R.id.textErrorMsg);

            // add text, listener
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strGProductCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strProdName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);
            // set text watcher
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14,false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(),null));

            TextView txtDialogBtYes=(TextView)v.findViewById(R.id.textDialogButtonYes);
            txtDialogBtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // iProdRowID holds the barcode field's text, not a row id; it is passed on as
                    // the barcode.
                    String iProdRowID = edtBarcode.getText().toString().trim();

                    String sProdName = edtProdName.getText().toString().trim();
                    String srtPrice=edtPrice.getText().toString();
                    String strQty=edtQty.getText().toString();
                    String strProdCode = edtCode.getText().toString();
                    sSelectUm=edtUnit.getText().toString();
                    String str=sSelectUm;
                    Number numPrice=0,numQty=0;
                    try {
                        numPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(srtPrice);
                        numQty = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strQty);
                    }
                    catch(ParseException p)
                    {
                        p.printStackTrace();
                    }

                    double dPrice = Double.parseDouble(numPrice.toString());
                    double dInputQty = Double.parseDouble(numQty.toString());
                    // The price is parsed with the locale number format; unparseable text stays 0
                    // and is rejected by this check, for example "abc" or "0". A quantity of 0
                    // passes, and the handler then removes the cart line without re-adding it.
                    if(dPrice<=0) {
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                    } else{
                        dbProduct db=new dbProduct(ctx);
                        // Pages 1 and 6 store the price through insertFromBuy and all others
                        // through insertFromSale. The edited unit is passed twice and the last
                        // argument is 0.
                        if(CrystalPosConstants.intPageProduct == 1||CrystalPosConstants.intPageProduct == 6)
                        db.insertFromBuy(iProdRowID,strProdCode,str,str,sProdName,dPrice,0);
                        else
                          db.insertFromSale(iProdRowID,strProdCode,str,str,sProdName,dPrice,0);
                        db.close();
                        Bundle bundle = new Bundle();
                        bundle.putString(BD_BARCODE, iProdRowID);
                        bundle.putString(BD_CODE, strProdCode);
                        bundle.putString(BD_PDNAME, sProdName);
                        bundle.putString(BD_PRICE, srtPrice);
                        bundle.putString(BD_QTY, strQty);
                        bundle.putString(BD_UNIT,sSelectUm);
                        // The Bundle goes to the static handler that the last row tap installed,
                        // before the dialog closes.
                        Message message = new Message();
                        message.obj = bundle;
                        mHandlerItemDetails.sendMessage(message);
                        dismiss();
                    }
                }
            });
            TextView txtDialogBtNo=(TextView)v.findViewById(R.id.textDialogButtonNo);
            txtDialogBtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; no handler message is sent, so the row and
                    // cart stay unchanged.
                    boolDialogOpen=false;
                    dismiss();
                }
            });
            return v;
        }
        /**
         * Default label text for each of the four translatable view ids. Page 5 uses a different
         * price label; getTranslateFromDb passes the matching default to genView for each id.
         */
        private void setCvTextDefault()
        {
            cvTextItem=new ContentValues();
            if(CrystalPosConstants.intPageProduct==5) {
                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ยอดลดหนี้");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");
            }
            else {
                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ราคาสินค้า");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");
            }
        }
        /**
         * Looks up the label texts saved for this dialog in the user's language. With fewer than 4
         * rows, or none, it first generates the default and empty entries and queries again. Each
         * row's view id name is resolved with getIdentifier, which returns 0 for an unknown name,
         * and such rows are skipped. Page 5 uses its own activity name, so its labels are stored
         * apart.
         */
        private void getTranslateFromDb(View v) {
            // activity name is used for searching inside table. it makes sure that is't the same activity
            setCvTextDefault();
            dbUserProfile user=new dbUserProfile(ctx);
            String strLanguage=user.getMyLanguage();
            String strActivityName="PRODUCT_ITEM_DIALOG";
            if(CrystalPosConstants.intPageProduct==5){
                strActivityName="PRODUCT_ITEM_DIALOG_SCN";
            }
            dbTranslate translate=new dbTranslate(ctx);
            Cursor cursorTran=translate.getAllItemFromActivity(strActivityName,strLanguage);
            int iTranCount=0;

            if(cursorTran!=null)
            {
                cursorTran.moveToFirst();
                iTranCount = cursorTran.getCount();


                if(iTranCount>0)
                {
                    // The threshold of 4 matches the four label keys set in setCvTextDefault.
                    if(iTranCount<4) { // not enough, has been added but not translate yet
                        if(CrystalPosConstants.intPageProduct==5)
                        {
                            translate.genTextForSCNItemDialog(null);
                            translate.genEmptyTextSCNItemDialog(strLanguage);
                        }
                        else {
                            translate.genTextForItemDialog(null);
                            translate.genEmptyTextItemDialog(strLanguage);
                        }
                        cursorTran.close();
                        cursorTran=translate.getAllItemFromActivity(strActivityName,strLanguage);
                        cursorTran.moveToFirst();
                        iTranCount = cursorTran.getCount();
                    }
                    // this activity has item in dbTable
                    for (int i = 0; i < iTranCount; i++) {
                        final String r_id = cursorTran.getString(cursorTran.getColumnIndex("s_translate_item_r_id"));
                        final String strText=cursorTran.getString(cursorTran.getColumnIndex("s_translate_item_text"));
                        final String strType = cursorTran.getString(cursorTran.getColumnIndex("s_translate_item_type"));
                        int id = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                        if(id>0)
                        {
                            translate.genView(ctx,v,id,strText,strType,r_id,strLanguage,strActivityName,cvTextItem.getAsString(r_id));
                        }
                        cursorTran.moveToNext();
                    }
                }
                else
                {
                    if(CrystalPosConstants.intPageProduct==5)
                    {
                        translate.genTextForSCNItemDialog(null);
                        translate.genEmptyTextSCNItemDialog(strLanguage);
                    }
                    else {
                        translate.genTextForItemDialog(null);
                        translate.genEmptyTextItemDialog(strLanguage);

                    }
                    cursorTran.close();
                    cursorTran=translate.getAllItemFromActivity(strActivityName,strLanguage);
                    if(cursorTran!=null)
                    {
                        cursorTran.moveToFirst();
                        iTranCount = cursorTran.getCount();
                        for (int i = 0; i < iTranCount; i++) {
                            final String r_id = cursorTran.getString(cursorTran.getColumnIndex("s_translate_item_r_id"));
                            final String strText=cursorTran.getString(cursorTran.getColumnIndex("s_translate_item_text"));
                            final String strType = cursorTran.getString(cursorTran.getColumnIndex("s_translate_item_type"));
                            int id = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                            if(id>0)
                            {
                                translate.genView(ctx,v,id,strText,strType,r_id,strLanguage,strActivityName,cvTextItem.getAsString(r_id));
                            }
                            cursorTran.moveToNext();
                        }
                    }
                }
                cursorTran.close();
            }
            translate.close();
        }
        /**
         * Re-finds the four editable fields in the inflated view and empties them; v must already
         * be set by onCreateView.
         */
        public void clearItem() {
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit =(EditText) v.findViewById(R.id.editTextUnitM);
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

    }
    /**
     * Replaces any fragment tagged "dialog" with a new item-detail dialog in one transaction.
     * Adding it to the back stack lets Back close it. The dialog is ProductMetro's
     * ItemDetailsDialog, created with the Holo light dialog theme and the given arguments.
     */
    private void getItemDetailsDialog(Bundle args) {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ProductMetro.ItemDetailsDialog newFragment = ProductMetro.ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,args);
        newFragment.show(ft, "dialog");
    }

    /**
     * Every 10 seconds while isRefresh is true, a set CrystalPosConstants.downloadImage flag is
     * cleared and all rows are rebound. Rebinding makes onBindViewHolder read images from dbImage
     * again. Clearing the flag first means one flag raise causes one rebind.
     */
    final Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if(isRefresh) {
                if (mDataAdapter!=null&&CrystalPosConstants.downloadImage) {
                    CrystalPosConstants.downloadImage = false;
                    mDataAdapter.notifyDataSetChanged();
                }
                timerHandler.postDelayed(this, 10000);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The timer starts 3 seconds after each start and stops in onPause.
        TimerRefresh();
    }

    boolean isRefresh=false;
    /**
     * isRefresh guards against posting the runnable twice when onStart runs again before onPause.
     */
    private void TimerRefresh() {
        if(!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first
        isRefresh = false;
        // Clearing isRefresh stops a run that is already executing from posting itself again, and
        // removeCallbacks drops the one already queued.
        timerHandler.removeCallbacks(timerRunnable);
    }
    public void genAutoCompleteGroupType()
    { // called from onResume
        // Wires the search box for the typed search. The filter limits what can be entered, and
        // every text change reloads page 0 through findProductType with the trimmed text.
        final EditText etProdWord = (EditText) findViewById(R.id.btSearch);
        // accept letters, digits, spaces and chars between 128 and 10000; reject a leading space
        etProdWord.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                CharSequence alphaBetic = source;
                for (int i = start; i < end; i++) {
                    // Each inserted character is checked. A character that is not a letter or
                    // digit, not a space and has a code of 128 or less, or 10000 or more, drops
                    // the whole insertion because an empty subsequence is returned. Once the
                    // result is empty, no later character restores it. For example, pasting "ab-c"
                    // inserts nothing because '-' is 45, while "ab c" is accepted.
                    if(!Character.isLetterOrDigit(source.charAt(i)) && (source.charAt(i) <= 128 || source.charAt(i) >= 10000) && source.charAt(i) != ' '){
                        alphaBetic = source.subSequence(i, i);
                    }
                    else if (source.charAt(i) == ' ' && (dest.toString() + " ").lastIndexOf(" ") == 0) {
                        alphaBetic = "";
                    }
                }
                return alphaBetic;
            }
        }
        });

        etProdWord.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if(s!=null) {
                    String strSearch = s.toString().trim();
                    // Setting the counter to 0 before the search makes findProductType start a
                    // fresh paging sequence, which sets it to 1 again.
                    iCountItem=0;
                    findProductType(strSearch);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });


    }
    public void genAutoCompleteGroup()
    { // called from onResume
        // Same filter as genAutoCompleteGroupType, but a text change reloads through findProduct,
        // which builds the hashtag layouts and does not filter by product or service.
        final EditText etProdWord = (EditText) findViewById(R.id.btSearch);
        // accept letters, digits, spaces and chars between 128 and 10000; reject a leading space
        etProdWord.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                CharSequence alphaBetic = source;
                for (int i = start; i < end; i++) {
                    if(!Character.isLetterOrDigit(source.charAt(i)) && (source.charAt(i) <= 128 || source.charAt(i) >= 10000) && source.charAt(i) != ' '){
                        alphaBetic = source.subSequence(i, i);
                    }
                    else if (source.charAt(i) == ' ' && (dest.toString() + " ").lastIndexOf(" ") == 0) {
                        alphaBetic = "";
                    }
                }
                return alphaBetic;
            }
        }
        });

        etProdWord.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if(s!=null) {
                    String strSearch = s.toString().trim();
                    iCountItem = 0;
                    findProduct(strSearch);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });


    }
    public void ClearFocus() {
        // Dropping focus from the search box first and then hiding the keyboard is what the done
        // and back actions rely on to close the keyboard before leaving.
        EditText etProdWord = (EditText) findViewById(R.id.btSearch);
        etProdWord.clearFocus();
        hideSoftKeyboard();

    }
    public void hideSoftKeyboard() {
        // hideSoftInputFromWindow needs a window token, which is taken from the focused view; with
        // no focused view nothing is hidden.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Rebuilds the adapter and layout for the launch mode, as onCreate does, then loads page 0 of
     * at most 10 rows matching strWord. The query uses the price kind in isSale and the product or
     * service choice in isProd. Rows with a null barcode are skipped. Paging state is reset, so
     * later scroll loads continue from row 10.
     */
    private void findProductType(String strWord)
    {

        mXSactHeadList = new ArrayList<>();
        if(getIntent().getStringExtra("SelectProduct")!=null)
        {
            RelativeLayout rlProduct=(RelativeLayout)findViewById(R.id.rlHashTag);
            RadioGroup rdGroup=(RadioGroup)findViewById(R.id.rdGroupProd);
            rdGroup.setVisibility(View.GONE);
            rlProduct.setVisibility(View.GONE);

            if(getIntent().getStringExtra("ListProduct")!=null)
            {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
            }
            else{
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                if (getResources().getConfiguration().orientation == 1) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
                }
            }
        }
        else if(getIntent().getStringExtra("SelectCustomer")!=null)
        {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        }
        else{
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));

        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        intStartOffset=0;
        dbProduct db = new dbProduct(this);
        iCountItem=1;
        // The five-argument query adds the isProd filter; the offset is intStartOffset * intLimit,
        // which is 0 here because the offset was just reset.
        Cursor cursorHead = db.getProductItem(strWord, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit),isProd);
        if (cursorHead != null) {
            iHeadRowCount = cursorHead.getCount();
            cursorHead.moveToFirst();
        }

        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
            if (cursorHead != null) cursorHead.close();
        }
        else if (cursorHead != null) {
            double itemamt;
            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            for (int i = 0; i < iHeadRowCount; i++) {
                // Cost price for buy launches (isSale 2) and sale price for all others, so the
                // price shown matches the transaction type.
                if (isSale == 2)
                    itemamt = cursorHead.getDouble(cursorHead.getColumnIndex("s_gprod_cost_price"));
                else
                    itemamt = cursorHead.getDouble(cursorHead.getColumnIndex("s_gprod_price"));
                String barcode = cursorHead.getString(cursorHead.getColumnIndex("s_gprod_barcode"));
                String productName = cursorHead.getString(cursorHead.getColumnIndex("s_gprod_name"));
                String amount = CsgProviderHelper.Format(1,itemamt);
                String strGID = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String strUnit=cursorHead.getString(cursorHead.getColumnIndex("s_gprod_unitm"));
                double orgQty=cursorHead.getDouble(cursorHead.getColumnIndex("gprod_qty_by_org"));
                double shopQty=cursorHead.getDouble(cursorHead.getColumnIndex("gprod_qty_by_shop"));
                double userQty=cursorHead.getDouble(cursorHead.getColumnIndex("gprod_qty_by_cuacc"));
                String orgStatus=cursorHead.getString(cursorHead.getColumnIndex("gprod_qty_org_status"));
                String shopStatus=cursorHead.getString(cursorHead.getColumnIndex("gprod_qty_shop_status"));
                String userStatus=cursorHead.getString(cursorHead.getColumnIndex("gprod_qty_cuacc_status"));
                String sUnit=cursorHead.getString(cursorHead.getColumnIndex("s_gprod_unitm"));
                // Stock statuses are turned from null to "" so that onBindViewHolder can call
                // isEmpty on the organisation status without a null check.
                if(orgStatus==null)
                    orgStatus="";
                if(shopStatus==null)
                    shopStatus="";
                if(userStatus==null)
                    userStatus="";
                if (barcode == null) {
                    cursorHead.moveToNext();
                    continue;
                }
                modelProductXSact xSact = new modelProductXSact();
                xSact.setBarcode(barcode);
                xSact.setProductName(productName);
                xSact.setPrice(amount);
                xSact.setImage(null);
                xSact.setStrGID(strGID);
                xSact.setStrCode(cursorHead.getString(cursorHead.getColumnIndex("s_gprod_code")));
                xSact.setsProdType(cursorHead.getString(cursorHead.getColumnIndex("s_gprod_type")));
                xSact.setsGroup(cursorHead.getString(cursorHead.getColumnIndex("s_gprod_group_hashtag")));
                xSact.setiRowID(cursorHead.getInt(cursorHead.getColumnIndex("_id")));
                xSact.setUnitStock(strUnit);
                xSact.setOrgStockQty(CsgProviderHelper.Format(1,orgQty));
                xSact.setShopStockQty(CsgProviderHelper.Format(1,shopQty));
                xSact.setUserStockQty(CsgProviderHelper.Format(1,userQty));
                xSact.setUserStockStatus(userStatus);
                xSact.setShopStockStatus(shopStatus);
                xSact.setOrgStockStatus(orgStatus);
                xSact.setsUnit(sUnit);
                mDataAdapter.items.add(xSact);
                cursorHead.moveToNext();
            }

            cursorHead.close();
            mDataAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Same first-page loader as findProductType with two differences. The four-argument query has
     * no product or service filter. In product-picker mode with ListProduct, the HashTag extra
     * selects the hashtag row layout. It also does not hide the hashtag bar.
     */
    private void findProduct(String strWord) {

        intStartOffset=0;
         mXSactHeadList = new ArrayList<>();
        if(getIntent().getStringExtra("SelectProduct")!=null)
        {
            if(getIntent().getStringExtra("ListProduct")!=null)
            {
                if(getIntent().getStringExtra("HashTag")!=null)
                {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag);
                }
                else {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                }
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
            }
            else{
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);

                if (getResources().getConfiguration().orientation == 1) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
                }
            }
        }
        else if(getIntent().getStringExtra("SelectCustomer")!=null)
        {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        }
        else{
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));

        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct db = new dbProduct(this);
        iCountItem=1;
        // The offset string is "0" here, because intStartOffset was reset at the top.
        Cursor cursorHead = db.getProductItem(strWord, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        if (cursorHead != null) {
            iHeadRowCount = cursorHead.getCount();
            cursorHead.moveToFirst();
        }

        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
            if (cursorHead != null) cursorHead.close();
        }
        else if (cursorHead != null) {
            double itemamt;
            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            for (int i = 0; i < iHeadRowCount; i++) {
                if (isSale == 2)
                    itemamt = cursorHead.getDouble(cursorHead.getColumnIndex("s_gprod_cost_price"));
                else
                    itemamt = cursorHead.getDouble(cursorHead.getColumnIndex("s_gprod_price"));
                String barcode = cursorHead.getString(cursorHead.getColumnIndex("s_gprod_barcode"));
                String productName = cursorHead.getString(cursorHead.getColumnIndex("s_gprod_name"));
                String amount = CsgProviderHelper.Format(1,itemamt);
                String strGID = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String strUnit=cursorHead.getString(cursorHead.getColumnIndex("s_gprod_unitm"));
                double orgQty=cursorHead.getDouble(cursorHead.getColumnIndex("gprod_qty_by_org"));
                double shopQty=cursorHead.getDouble(cursorHead.getColumnIndex("gprod_qty_by_shop"));
                double userQty=cursorHead.getDouble(cursorHead.getColumnIndex("gprod_qty_by_cuacc"));
                String orgStatus=cursorHead.getString(cursorHead.getColumnIndex("gprod_qty_org_status"));
                String shopStatus=cursorHead.getString(cursorHead.getColumnIndex("gprod_qty_shop_status"));
                String userStatus=cursorHead.getString(cursorHead.getColumnIndex("gprod_qty_cuacc_status"));
                String sUnit=cursorHead.getString(cursorHead.getColumnIndex("s_gprod_unitm"));
                if(orgStatus==null)
                    orgStatus="";
                if(shopStatus==null)
                    shopStatus="";
                if(userStatus==null)
                    userStatus="";
                if (barcode == null) {
                    cursorHead.moveToNext();
                    continue;
                }
                modelProductXSact xSact = new modelProductXSact();
                xSact.setBarcode(barcode);
                xSact.setProductName(productName);
                xSact.setPrice(amount);
                xSact.setImage(null);
                xSact.setStrGID(strGID);
                xSact.setStrCode(cursorHead.getString(cursorHead.getColumnIndex("s_gprod_code")));
                xSact.setsProdType(cursorHead.getString(cursorHead.getColumnIndex("s_gprod_type")));
                xSact.setsGroup(cursorHead.getString(cursorHead.getColumnIndex("s_gprod_group_hashtag")));
                xSact.setiRowID(cursorHead.getInt(cursorHead.getColumnIndex("_id")));
                xSact.setUnitStock(strUnit);
                xSact.setOrgStockQty(CsgProviderHelper.Format(1,orgQty));
                xSact.setShopStockQty(CsgProviderHelper.Format(1,shopQty));
                xSact.setUserStockQty(CsgProviderHelper.Format(1,userQty));
                xSact.setUserStockStatus(userStatus);
                xSact.setShopStockStatus(shopStatus);
                xSact.setOrgStockStatus(orgStatus);
                xSact.setsUnit(sUnit);
                mDataAdapter.items.add(xSact);
                cursorHead.moveToNext();
            }

            cursorHead.close();
            mDataAdapter.notifyDataSetChanged();
        }
    }
    // load the next page of results while scrolling
    private void findProduct(String strWord,boolean isPrice) {

        // The page counter is advanced before the stop check. After the list runs out it keeps
        // growing with each scroll while no query runs, until a first-page loader resets it.
        // Example: after page 0, the first scroll asks for rows from offset 10, the next from 20.
        intStartOffset++;
        if(iCountItem==-1)
            return;
        dbProduct db = new dbProduct(this);
        // Like the first page, only the hashtag list leaves out the product or service choice.
        Cursor cursorHead;
        // Only screens launched with the HashTag extra use the query without the isProd filter, so
        // each screen's later pages use the same filter as its first page.
        if(getIntent().getStringExtra("HashTag")==null)
            cursorHead = db.getProductItem(strWord, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit),isProd);
        else
            cursorHead = db.getProductItem(strWord, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        if (cursorHead != null) {
            iHeadRowCount = cursorHead.getCount();
            cursorHead.moveToFirst();
        }

        if (iHeadRowCount == 0) {
            // An empty page marks the end of results; iCountItem at -1 makes later scroll calls
            // return before querying.
            iCountItem=-1;
            boolGetDataFromCloud = true;
            if (cursorHead != null) cursorHead.close();
        }
        else if (cursorHead != null)
        {
            double itemamt;
            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            for (int i = 0; i < iHeadRowCount; i++) {
                if (isSale == 2)
                    itemamt = cursorHead.getDouble(cursorHead.getColumnIndex("s_gprod_cost_price"));
                else
                    itemamt = cursorHead.getDouble(cursorHead.getColumnIndex("s_gprod_price"));
                String barcode = cursorHead.getString(cursorHead.getColumnIndex("s_gprod_barcode"));
                String productName = cursorHead.getString(cursorHead.getColumnIndex("s_gprod_name"));
                String amount =CsgProviderHelper.Format(1,itemamt);
                String strGID = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String strUnit=cursorHead.getString(cursorHead.getColumnIndex("s_gprod_unitm"));
                double orgQty=cursorHead.getDouble(cursorHead.getColumnIndex("gprod_qty_by_org"));
                double shopQty=cursorHead.getDouble(cursorHead.getColumnIndex("gprod_qty_by_shop"));
                double userQty=cursorHead.getDouble(cursorHead.getColumnIndex("gprod_qty_by_cuacc"));
                String orgStatus=cursorHead.getString(cursorHead.getColumnIndex("gprod_qty_org_status"));
                String shopStatus=cursorHead.getString(cursorHead.getColumnIndex("gprod_qty_shop_status"));
                String userStatus=cursorHead.getString(cursorHead.getColumnIndex("gprod_qty_cuacc_status"));
                String sUnit=cursorHead.getString(cursorHead.getColumnIndex("s_gprod_unitm"));
                if(orgStatus==null)
                    orgStatus="";
                if(shopStatus==null)
                    shopStatus="";
                if(userStatus==null)
                    userStatus="";
                if (barcode == null) {
                    cursorHead.moveToNext();
                    continue;
                }

                modelProductXSact xSact = new modelProductXSact();
                xSact.setBarcode(barcode);
                xSact.setProductName(productName);
                xSact.setPrice(amount);
                xSact.setImage(null);
                xSact.setDownload(false);
                xSact.setStrGID(strGID);
                xSact.setStrCode(cursorHead.getString(cursorHead.getColumnIndex("s_gprod_code")));
                xSact.setsProdType((cursorHead.getString(cursorHead.getColumnIndex("s_gprod_type"))));
                // Unlike the first-page loaders, this loader also stores send status, confirm mode
                // and upload time. Only rows from later pages can therefore pass the resend check
                // in onBindViewHolder.
                String not_send_wait_send = cursorHead.getString(cursorHead.getColumnIndex("send_status"));
                String strMode = cursorHead.getString(cursorHead.getColumnIndex("need_confirm_sending"));
                String strUploadTime = cursorHead.getString(cursorHead.getColumnIndex("s_save_timestamp_upd_edit"));
                xSact.setiRowID(cursorHead.getInt(cursorHead.getColumnIndex("_id")));
                xSact.setStrNeedConf(strMode);
                xSact.setStrSendStatus(not_send_wait_send);
                xSact.setsTimeUpload(strUploadTime);
                xSact.setsGroup(cursorHead.getString(cursorHead.getColumnIndex("s_gprod_group_hashtag")));
                xSact.setUnitStock(strUnit);
                xSact.setOrgStockQty(CsgProviderHelper.Format(1,orgQty));
                xSact.setShopStockQty(CsgProviderHelper.Format(1,shopQty));
                xSact.setUserStockQty(CsgProviderHelper.Format(1,userQty));
                xSact.setUserStockStatus(userStatus);
                xSact.setShopStockStatus(shopStatus);
                xSact.setOrgStockStatus(orgStatus);
                xSact.setsUnit(sUnit);
                mDataAdapter.items.add(xSact);
                cursorHead.moveToNext();
            }
            cursorHead.close();
            // Rows are appended to the current adapter's list, so earlier pages stay in place and
            // the list grows by at most ten rows per call.
            mDataAdapter.notifyDataSetChanged();
        }
    }
}
