/*
 * Shows partners from the local dbPartner store in a RecyclerView and filters them by name or tax
 * ID as the user types. A tapped row is handled according to the launching intent's extras. In
 * pick mode ("SelectCustomer") the partner's fields are copied into the head of the calling flow's
 * temporary document store, the code is posted to that screen's static handler, and this screen
 * finishes. Otherwise the tap opens a branch, product-map or edit screen, or returns the code as a
 * result. Every reload builds a fresh list and adapter, picks the row layout from the language
 * preference and the list/grid toggle, and has a loader append rows. A refresh queues a download,
 * after which getDataFromDB polls the partner table's last row id and reloads while new rows
 * arrive.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mDataAdapter and mXSactHeadList are static, so they always hold the adapter and list built by
 * the most recent rebuild, whichever instance made it. The rebuild sequence is repeated in
 * onCreate, OnclickChange, onResume, onClickFilter and getDataFromDB. It creates a new list, wraps
 * it in a new adapter with the chosen row layout, sets a layout manager and then calls a loader
 * that appends to that list.
 */
public class CustomerMetro extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    public static DataCustomerAdapter mDataAdapter;
    /**
     * This is the same object the newest adapter keeps as its items. The loaders append to it
     * through mDataAdapter.items, and the filter clears and refills it in place.
     */
    static ArrayList<modelCustomer2> mXSactHeadList;
    /**
     * Raised by the loaders when the chosen local query returns no rows or a null cursor. In that
     * case the list is left empty.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True only while a loader runs. The loaders work synchronously on the caller's thread, so the
     * flag is false again before they return.
     */
    boolean boolLoadingInProgress = false;
    /**
     * True selects the one-column list layouts; false selects the grid layout, with 2 columns in
     * portrait and 3 in landscape. ViewHolder and onBindViewHolder also read it to decide whether
     * the code and phone views exist. OnclickChange flips it.
     */
    boolean isList = true;
    /**
     * The partner-type filter: "all", "customer" or "sale". onClickFilter sets it, and onResume
     * and the reload loop read it to pick which loader to run.
     */
    private String sChoose = "all";
    ImageView addprod;
    SearchView mSearchView;
    /**
     * Set to this activity in onCreate. The adapter, handlers and dialogs use it wherever they
     * need a Context.
     */
    Context ctx;
    /**
     * Holds the JPEG bytes of the resized download placeholder. onCreate writes them once, and
     * onBindViewHolder copies them out for rows whose image has been requested but not yet cached.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    /**
     * Time of the last confirmed contact download. The refresh item allows a new request only once
     * 10 seconds have passed since this value. Because it starts at 0, the first refresh always
     * passes.
     */
    long lStartTimeReq = 0;

    /**
     * Request id used by loadPartnerFromCloud. It is created on the first call and reused by every
     * later call for the life of the activity.
     */
    String strQuestForPartner = null;

    /**
     * Guards the reload loop in getDataFromDB. The loop sets it on start and clears it after five
     * passes; back and the add item also clear it. Once it is cleared, the next pass does nothing
     * and does not repost.
     */
    boolean autoDownload = false;
    /**
     * Counts passes of the current reload loop. It is reset to 0 each time getDataFromDB starts a
     * new loop.
     */
    int iReload = 0;
    /**
     * Highest partner row id known so far. When dbPartner.getLastRow returns a larger value, the
     * reload loop treats it as new rows having arrived.
     */
    int iLastRowID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);


        setContentView(R.layout.activity_cus_metro);

        // Language preference: 0 selects the default layouts and any other value selects the _en
        // variants. The same check is repeated wherever the adapter is rebuilt.
        SharedPreferences sp1 = this.getSharedPreferences("LanguageChange",
                Context.MODE_PRIVATE);
        if(sp1.getInt("switchLanguage", 0) == 0 ) {
            setContentView(R.layout.activity_cus_metro);
        }else{
            setContentView(R.layout.activity_cus_metro_en);
        }


        // getSupportActionBar is used without a null check, so the activity's theme has to provide
        // an action bar.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        //reset partner tables
        dbPartner db = new dbPartner(this);
        // Runs before any loader, so the first GetDataFromLocalStorage call reads the partner
        // tables as they stand after resetTablesNoCode.
        db.resetTablesNoCode();

        db.close();

        // The placeholder is built once: the resource is decoded, shrunk by resizePic to roughly
        // 100 pixels on its shorter side, and compressed at quality 100 into stream. stream is
        // never reset, so compressing into it a second time would append a second image after the
        // first.
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
        Bitmap resized = resizePic(original, 100);
        resized.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        ctx= this;
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewCustomer);
        // A new empty list. The adapter below keeps this exact object, and GetDataFromLocalStorage
        // fills it at the end of onCreate.
        mXSactHeadList = new ArrayList<>();

        // isList is initialised to true, so a new activity always opens in list mode. Only the
        // language preference then chooses between the two list layouts.
        if(isList){
            SharedPreferences sp = this.getSharedPreferences("LanguageChange",
                    Context.MODE_PRIVATE);
            if(sp.getInt("switchLanguage", 0) == 0 ){
                mDataAdapter = new DataCustomerAdapter(mXSactHeadList,R.layout.list_customer);
                // A StaggeredGridLayoutManager with a span count of 1 lays rows out as a single
                // column. The LinearLayoutManager.VERTICAL constant has the same value as the
                // staggered manager's own VERTICAL.
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));

            }else {
                mDataAdapter = new DataCustomerAdapter(mXSactHeadList,R.layout.list_customer_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));

            }
        } else{
            mDataAdapter = new DataCustomerAdapter(mXSactHeadList,R.layout.metro_cus_list);
            // Grid mode: 2 columns in portrait and 3 in landscape. The orientation is read once
            // here and is not rechecked until the next rebuild.
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL));
            }else{
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
            }
        }

        mRecyclerView.setAdapter(mDataAdapter);
        // Tells RecyclerView that changes to the adapter's content do not change the
        // RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);

        // onResume gives rootView focus, which takes it away from the search field.
        rootView = findViewById(R.id.layout_root);
        sv = (SearchView) findViewById(R.id.btSearch);
        // The hint describes what CusFilter actually matches: the partner name or the tax ID.
        sv.setQueryHint("Name or Tax ID");
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus, because filtering already ran on every keystroke.
                // Returning false leaves the SearchView's default submit handling in place.
                sv.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Reads mDataAdapter on each keystroke, so the text always reaches the filter of
                // the newest adapter, even after a rebuild.
                mDataAdapter.getFilter().filter(newText);
                return false;
            }
        });


        // When the screen is launched for customers only or suppliers only, the type radio group
        // is hidden so onClickFilter cannot switch to another partner type.
        if (getIntent().getStringExtra("FirstCustomer") != null || getIntent().getStringExtra("SecondSupplier") != null) {
            RadioGroup rgp = (RadioGroup) findViewById(R.id.rdGroupType);
            rgp.setVisibility(View.GONE);

        }

        // Initial fill of the list. onResume, which the framework calls right after onCreate,
        // rebuilds the adapter and loads again.
        GetDataFromLocalStorage();

    }

    /**
     * Toggles between the list and grid layouts. A new list and adapter are needed because the
     * loaders only append and the row layout is fixed per adapter. Unlike onResume, this method
     * does not reapply the search text after reloading.
     */
    public void OnclickChange(View view) {
        mXSactHeadList = new ArrayList<>();
        isList = !isList;
        if(isList) {
            SharedPreferences sp = this.getSharedPreferences("LanguageChange",
                    Context.MODE_PRIVATE);
            if(sp.getInt("switchLanguage", 0) == 0) {
                mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.list_customer);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));
            }else{
                mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.list_customer_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));
            }

        }else{
            mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.metro_cus_list);
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL));
            }else{
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);


        // Even when sChoose is "all", this calls the one-argument loader. Its fallback branch
        // reads every partner and does not look at the FirstCustomer or SecondSupplier extras.
        GetDataFromLocalStorage(sChoose);

    }

    /**
     * Restarts the image timer and rebuilds the list on every resume. This means partner edits
     * made in screens opened from here appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Has no effect if onStart already started the timer, because TimerRefresh checks
        // isRefresh first.
        TimerRefresh();
        // Takes focus away from the search field by giving it to the root layout.
        rootView.requestFocus();
        mXSactHeadList = new ArrayList<>();

        if(isList) {
            SharedPreferences sp = this.getSharedPreferences("LanguageChange",
                    Context.MODE_PRIVATE);
            if(sp.getInt("switchLanguage", 0) == 0) {
                mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.list_customer);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));
            }else{
                mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.list_customer_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));
            }

        }else{
            mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.metro_cus_list);
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL));
            }else{
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        // For "all", the no-argument loader is used so the FirstCustomer and SecondSupplier launch
        // extras still restrict the list. Any other choice goes through the one-argument loader.
        if (sChoose.equalsIgnoreCase("all")) {
            GetDataFromLocalStorage();
        } else {
            GetDataFromLocalStorage(sChoose);
        }

        // Both branches reapply the current search text to the new adapter. This is the first
        // getFilter call on that adapter, so its filter takes its snapshot from the rows just
        // loaded.
        if (getIntent().getStringExtra("partner_branch_head") == null && getIntent().getStringExtra("partner_pdmap") == null) {
            mDataAdapter.getFilter().filter(sv.getQuery());
        } else {
            mDataAdapter.getFilter().filter(sv.getQuery());
        }
    }

    /**
     * The search field bound in onCreate. ClearFocus looks the same view up again by id instead of
     * using this field.
     */
    private SearchView sv;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro, menu);

        // The refresh item is made visible whether or not the screen is in pick mode.
        if (getIntent().getStringExtra("SelectCustomer") != null) {
            MenuItem refresh_pro = menu.findItem(R.id.refresh);
            refresh_pro.setVisible(true);
        } else {
            MenuItem refresh_pro = menu.findItem(R.id.refresh);
            refresh_pro.setVisible(true);
        }

        return true;
    }

    /**
     * Created with no Looper argument while the activity is constructed, so it posts to the main
     * thread. It drives timerRunnable.
     */
    final Handler timerHandler = new Handler();
    /**
     * True while the image timer chain should continue. TimerRefresh sets it and onPause clears
     * it.
     */
    boolean isRefresh = false;

    /**
     * Runs every 10 seconds while isRefresh is true. It checks the shared
     * CrystalPosConstants.downloadImage flag; if the flag is raised, it lowers it and rebinds all
     * rows so onBindViewHolder can find newly cached images. Clearing isRefresh ends the chain
     * because the runnable reposts itself only while the flag is true.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if(isRefresh) {
                if(mDataAdapter != null) {
                    if(CrystalPosConstants.downloadImage){
                        // The flag is lowered before the rebind, so one raise triggers exactly one
                        // notifyDataSetChanged.
                        CrystalPosConstants.downloadImage = false;
                        mDataAdapter.notifyDataSetChanged();
                    }
                }
                timerHandler.postDelayed(this, 10 * 1000);
            }
        }
    };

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
        }
        if (id == android.R.id.home) {
            // Up/home behaves like the back key, which also clears autoDownload and ends any
            // reload loop.
            onBackPressed();
            return true;
        }
        if (id == R.id.action_add) {
            // Stops a running reload loop before opening Customer2Activity without a partner code.
            autoDownload = false;
            Intent i = new Intent(this, Customer2Activity.class);
            startActivity(i);
            return true;
        }
        if (id == R.id.refresh) {
            // A new request is allowed only 10 seconds after lStartTimeReq, which is set when a
            // download is confirmed in the dialog. For example, 4500 ms after the last request,
            // 4500/1000 is 4 by long division, so the toast reads "Wait for request 6 sec".
            if ((System.currentTimeMillis() - lStartTimeReq) > 10 * 1000) {
                dialogContactGroup();
                // For branch-head and product-map launches, the matching partner function download
                // starts at once, whatever the answer to the dialog that just opened.
                if (getIntent().getStringExtra("partner_branch_head") != null) {
                    loadPartnerFunctionFromCloud("s_get_partner_branch_head");
                } else if (getIntent().getStringExtra("partner_pdmap") != null) {
                    loadPartnerFunctionFromCloud("s_get_partner_pd_map");
                }
            } else
                Toast.makeText(this, "Wait for request " + (int) (10 - (System.currentTimeMillis() - lStartTimeReq) / 1000) + " sec", Toast.LENGTH_LONG).show();


        }

        // Items not handled above, including refresh after its work, fall through to the
        // superclass result.
        return super.onOptionsItemSelected(item);
    }

    private View rootView;

    /**
     * Adapter over a list it keeps by reference. Appends by the loaders and the filter's
     * clear-and-refill therefore act on the same list the activity holds in mXSactHeadList. It is
     * the click listener for every row and reads the activity's intent, isList, stream and
     * mRecyclerView directly.
     */
    public class DataCustomerAdapter extends RecyclerView.Adapter<DataCustomerAdapter.ViewHolder> implements View.OnClickListener {

        /**
         * The rows on screen. The field is public so the activity's loaders can append to it and
         * CusFilter can replace its contents.
         */
        public ArrayList<modelCustomer2> items;
        /**
         * Layout resource inflated for every row. It is fixed for the adapter's lifetime, which is
         * why a layout change builds a new adapter.
         */
        private int itemLayout;
        /**
         * Built on the first getFilter call and kept for the rest of the adapter's life.
         */
        CusFilter userFilter;

        DataCustomerAdapter(ArrayList<modelCustomer2> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The adapter itself handles clicks on every row, and onClick finds the row from the
            // tapped view.
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            v.setOnClickListener(this);
            return new ViewHolder(v);
        }

        @Override
        public void onClick(View v) {
            // The position is taken from the tapped view at click time, so it indexes the current,
            // possibly filtered, contents of items.
            final int selectedPosition = mRecyclerView.getChildLayoutPosition(v);
            // _id is the partner code used to look the full row up again. _contactCode is passed
            // only to the editor in the default branch.
            final String _id = items.get(selectedPosition).getCode();
            String _contactCode = items.get(selectedPosition).getContactID();
            // Pick mode. Each recognised SelectCustomer value reads the partner row by code and
            // writes the customer fields into the head of that flow's temporary store. It then
            // posts the code, or a Bundle for suppliers, to the caller's static
            // mHandlerCustomerMetro and finishes. If the cursor is null, or the value matches no
            // branch, the tap does nothing and the screen stays open.
            if (getIntent().getStringExtra("SelectCustomer") != null) {
                if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroPos")) {

                    dbPartner xDB = new dbPartner(ctx);
                    // getCustomer(_id, 0) returns the partner's full row. The columns read below
                    // are the ones each flow's head needs.
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex("s_contact_id"));
                        String sCustomerEmail = c.getString(c.getColumnIndex("s_partner_email"));
                        String sCustomerOrgName = c.getString(c.getColumnIndex("s_partner_organize"));

                        dbPOSTemp db = new dbPOSTemp(ctx);
                        // The Qrcode extra, if present, is stored as the head's delivery data. A
                        // missing extra becomes an empty string, so updatePosHead never receives
                        // null for it.
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        // The POS head also receives the e-mail and organisation name, which most
                        // other flows omit. The first and eighth arguments are null in every flow
                        // in this method.
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data, sCustomerEmail, sCustomerOrgName);
                        Message m = new Message();
                        m.obj = sCode;
                        // The code goes to POS1Activity's static handler, so that handler must
                        // already exist before this screen is opened in this mode.
                        POS1Activity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        // finish returns to the caller, which has already been handed the code
                        // through the message posted above.
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroPosAdd")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex("s_contact_id"));
                        String sCustomerEmail = c.getString(c.getColumnIndex("s_partner_email"));
                        String sCustomerOrgName = c.getString(c.getColumnIndex("s_partner_organize"));

                        dbPOSTemp db = new dbPOSTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data, sCustomerEmail, sCustomerOrgName);
                        Message m = new Message();
                        m.obj = sCode;
                        // Same fields and store as the POS flow, but the code is posted to
                        // POSAddActivity's handler.
                        POSAddActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroBuy")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        // The buy flow reads the contact id through the dbPartner.CONTACT_ID key
                        // instead of the literal column name used in the two POS branches.
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // Purchase flow: the head fields go to dbBUYTemp with ten arguments,
                        // without e-mail or organisation.
                        dbBUYTemp db = new dbBUYTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }

                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        BUYActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroSupplier")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {

                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));

                        // The supplier pick writes no temporary store. Instead it sends five
                        // supplier fields in a Bundle as the message object, so TaxDocActivity's
                        // handler receives a Bundle rather than a code string.
                        Message m = new Message();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("s_expenses_supplier_name", strCus);
                        mBundle.putString("s_expenses_supplier_tax_id", sTaxID);
                        mBundle.putString("s_expenses_supplier_branch", sBranch);
                        mBundle.putString("s_expenses_supplier_branch_name", sBranchname);
                        mBundle.putString("s_expenses_supplier_code", sCode);
                        m.obj = mBundle;
                        TaxDocActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroCredit")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // Credit-sale flow: same ten-argument head update, written to
                        // dbPOSCreditTemp and posted to POSCreditActivity.
                        dbPOSCreditTemp db = new dbPOSCreditTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        POSCreditActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroDeposit")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // Deposit flow: written to dbDepositTemp and posted to DepositActivity.
                        dbDepositTemp db = new dbDepositTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        DepositActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroSCN")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // SCN flow: written to dbSCNTemp and posted to SaleCreditNoteActivity.
                        dbSCNTemp db = new dbSCNTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        SaleCreditNoteActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroQS")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));
                        String sCustomerOrgName = c.getString(c.getColumnIndex("s_partner_organize"));

                        // The QS flow passes the organisation name as an eleventh argument after
                        // the delivery data.
                        dbQSTemp db = new dbQSTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data, sCustomerOrgName);
                        Message m = new Message();
                        m.obj = sCode;
                        QSActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroQSBuy")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        // QSBuy builds the same eleven-argument call as QS in a single expression.
                        // It reads each column inline and turns a null Qrcode extra into an empty
                        // string with the conditional operator.
                        new dbQSBuyTemp(ctx).updatePosHead(null, c.getString(c.getColumnIndex("s_gperson_member_barcode")), sCode,
                                c.getString(c.getColumnIndex("s_partner_name")), c.getString(c.getColumnIndex("s_partner_tax_id")),
                                c.getString(c.getColumnIndex("s_partner_branch")), c.getString(c.getColumnIndex("s_partner_branch_name")), null,
                                c.getString(c.getColumnIndex(xDB.CONTACT_ID)), s_delivery_data == null ? "" : s_delivery_data,
                                c.getString(c.getColumnIndex("s_partner_organize")));
                        Message m = new Message();
                        m.obj = sCode;
                        QSBuyActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroSO")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        dbSOTemp db = new dbSOTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        // The SO flow chooses its receiver by the reserv extra:
                        // SaleOrderReservActivity if the extra is present, otherwise
                        // SaleOrderActivity. Both share the head in dbSOTemp.
                        if (CustomerMetro.this.getIntent().getStringExtra("reserv") != null) {
                            SaleOrderReservActivity.mHandlerCustomerMetro.sendMessage(m);
                        } else {
                            SaleOrderActivity.mHandlerCustomerMetro.sendMessage(m);
                        }
                        c.close();
                        xDB.close();

                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroBuyCredit")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // Buy-credit flow: same ten-argument head update, written to
                        // dbBuyCreditTemp and posted to BuyCreditActivity.
                        dbBuyCreditTemp db = new dbBuyCreditTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        BuyCreditActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroVoucher")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // Voucher flow: written to dbVoucherTemp and posted to VoucherActivity.
                        dbVoucherTemp db = new dbVoucherTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        VoucherActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroBigBuy")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // Written to dbBigBUY and posted to BigBUYActivity.
                        dbBigBUY db = new dbBigBUY(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        BigBUYActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroBigBuyCredit")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // Written to dbBigBuyCredit and posted to BigBuyCreditActivity.
                        dbBigBuyCredit db = new dbBigBuyCredit(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        BigBuyCreditActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroBigVoucher")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // Written to dbBigVoucher and posted to BigVoucherActivity.
                        dbBigVoucher db = new dbBigVoucher(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        BigVoucherActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroPO")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // PO flow: written to dbPO and posted to POActivity.
                        dbPO db = new dbPO(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        POActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroPOSBill")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // Written to dbPOSBill and posted to POSBillActivity.
                        dbPOSBill db = new dbPOSBill(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        POSBillActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroBUYBill")
                        || getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroPI")
                        || getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroRI")) {

                    // One branch serves three SelectCustomer values. They share the column reads
                    // and the message, and only the store and receiving handler are chosen below.
                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        // The supplier bill, the supplier payment and the sales receipt differ only in their temp head and screen.
                        Handler hScreen;
                        // SelectMetroBUYBill and SelectMetroRI are tested explicitly. The only
                        // other value that can reach here is SelectMetroPI, which takes the final
                        // else.
                        if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroBUYBill")) {
                            new dbBUYBill(ctx).updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                            hScreen = BUYBillActivity.mHandlerCustomerMetro;
                        } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroRI")) {
                            new dbRITemp(ctx).updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                            hScreen = ReceiptSaleActivity.mHandlerCustomerMetro;
                        } else {
                            new dbPITemp(ctx).updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                            hScreen = ReceiptBuyActivity.mHandlerCustomerMetro;
                        }
                        Message m = new Message();
                        m.obj = sCode;
                        // hScreen is assigned in each of the three branches above, so it is always
                        // set before this send.
                        hScreen.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroPayment")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));
                        String sEmail = c.getString(c.getColumnIndex("s_partner_email"));
                        String sTel = c.getString(c.getColumnIndex("s_partner_phone"));

                        // The payment flow also reads the e-mail and phone and passes them to
                        // dbDeliveryOrderMTemp as its last two arguments. The code then goes to
                        // DeliveryOrderMActivity.
                        dbDeliveryOrderMTemp db = new dbDeliveryOrderMTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data, sEmail, sTel);
                        Message m = new Message();
                        m.obj = sCode;
                        DeliveryOrderMActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroGRN")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // GRN flow: written to dbGoodReceivedNoteTemp and posted to
                        // GoodReceivedNoteActivity.
                        dbGoodReceivedNoteTemp db = new dbGoodReceivedNoteTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        GoodReceivedNoteActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroBCN")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // BCN flow: written to dbBCNTemp and posted to BuyCreditNoteActivity.
                        dbBCNTemp db = new dbBCNTemp(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        BuyCreditNoteActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroPR")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        // PR flow: written to dbPR and posted to PRActivity.
                        dbPR db = new dbPR(ctx);
                        String s_delivery_data = CustomerMetro.this.getIntent().getStringExtra("Qrcode");
                        if (s_delivery_data == null) {
                            s_delivery_data = "";
                        }
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, s_delivery_data);
                        Message m = new Message();
                        m.obj = sCode;
                        PRActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                } else if (getIntent().getStringExtra("SelectCustomer").equalsIgnoreCase("SelectMetroStock")) {

                    dbPartner xDB = new dbPartner(ctx);
                    Cursor c = xDB.getCustomer(_id, 0);
                    if (c != null) {
                        String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                        String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                        String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                        String sBranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                        String strMember = c.getString(c.getColumnIndex("s_gperson_member_barcode"));
                        String sContact = c.getString(c.getColumnIndex(xDB.CONTACT_ID));

                        dbTransferStock db = new dbTransferStock(ctx);
                        // Stock transfer ignores the Qrcode extra and always stores an empty
                        // delivery value.
                        db.updatePosHead(null, strMember, sCode, strCus, sTaxID, sBranch, sBranchname, null, sContact, "");
                        Message m = new Message();
                        m.obj = sCode;
                        TransferStockActivity.mHandlerCustomerMetro.sendMessage(m);
                        c.close();
                        xDB.close();
                        finish();
                    }
                }
            } else if (getIntent().getStringExtra("partner_branch_head") != null) {
                // Outside pick mode the first matching extra wins, in this order: branch head,
                // product map, stock report, and otherwise the editor.
                Intent i = new Intent(ctx, CustomerBranchActivity.class);
                i.putExtra("s_gperson_code", _id);
                // The name is passed under s_partner_name here, but under s_gperson_name for the
                // product-map screen.
                i.putExtra("s_partner_name", items.get(selectedPosition).getCustomer());
                CustomerMetro.this.startActivity(i);
            } else if (getIntent().getStringExtra("partner_pdmap") != null) {
                Intent i = new Intent(ctx, PartnerPDMapActivity.class);
                i.putExtra("s_gperson_code", _id);
                i.putExtra("s_gperson_name", items.get(selectedPosition).getCustomer());
                CustomerMetro.this.startActivity(i);
            } else if (getIntent().getStringExtra("report_control_stock") != null) {
                // Stock-report mode returns the code and name as the activity result instead of
                // starting a screen. The caller only receives them if it started this activity for
                // a result.
                Intent i = new Intent();
                i.putExtra("s_gperson_code", _id);
                i.putExtra("s_partner_name", items.get(selectedPosition).getCustomer());
                setResult(Activity.RESULT_OK, i);
                finish();
            } else {
                // Default: opens the editor for the tapped partner, passing its contact id under
                // the key held in dbPartner.CONTACT_ID.
                dbPartner xDB = new dbPartner(ctx);
                Intent i = new Intent(ctx, Customer2Activity.class);
                i.putExtra("s_gperson_code", _id);
                i.putExtra(xDB.CONTACT_ID, _contactCode);

                CustomerMetro.this.startActivity(i);
            }
        }

        /**
         * Binds the name, plus code and phone in list mode. It then resolves the row image, sets
         * up the resend button from the row's upload state and, in pick mode, wires the edit icon.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            modelCustomer2 item = items.get(position);
            holder.name.setText(item.getCustomer());
            // isList is read at bind time. This matches the ViewHolder's lookups because a toggle
            // always builds a new adapter and therefore new holders.
            if (isList) {
                holder.code.setText(item.getCode());
                holder.tel.setText(item.getTel());
            }
            String GID = item.getStrGID();
            byte[] CusImage = item.getImage();

            // Images are resolved in this order: bytes already on the model; then the dbImage
            // cache by GID, decoded from Base64 and stored on the model so later binds skip the
            // lookup; then the placeholder plus a queued download request. A row with no GID and
            // no cached bytes ends up with null and gets a drawable below.
            boolean boolDownload = false;
            if (CusImage == null) {
                String gid_image = null;
                if (GID != null) {
                    dbImage xdb = new dbImage(getApplicationContext());
                    gid_image = xdb.getImage(GID);
                    xdb.close();
                }
                if (gid_image != null) {
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input. The
                        // catch then leaves the bytes null, so the default drawable is shown
                        // instead.
                        CusImage = Base64.decode(gid_image, Base64.DEFAULT);
                        item.setImage(CusImage);
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CusImage = null;
                    }
                } else {
                    if ((GID != null) && (!GID.isEmpty())) {
                        // show the placeholder and queue an image download
                        CusImage = stream.toByteArray();
                        boolDownload = true;

                        // The placeholder bytes are not stored on the model. Each bind of this row
                        // therefore repeats the cache lookup and saves the request again until the
                        // image is cached, at which point a timer rebind picks it up from dbImage.
                        dbImageRequest xdb = new dbImageRequest(ctx);
                        xdb.saveReq(GID);

                        xdb.close();

                    }
                }

                if (boolDownload) {
                    if (holder.progressBar != null) {

                        dbImageRequest xdb = new dbImageRequest(ctx);
                        // The spinner shows only while dbImageRequest counts at least one entry
                        // for this GID. A count of zero hides it.
                        boolean check_image = xdb.checlImage(item.getStrGID()) > 0;
                        xdb.close();
                        if (check_image) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                    }
                }
            }

            // Holders are recycled, so a decode started for a previous row is cancelled before the
            // new image is set. The running DecodeTask is kept as a view tag under R.id.imageView4
            // for exactly this lookup.
            DecodeTask oldTask = (DecodeTask) holder.image.getTag(R.id.imageView4);
            if (oldTask != null)
                oldTask.cancel(true);
            if (CusImage == null) {
                // Without image bytes, a row whose code is the all-zero literal gets the
                // money_cash drawable. Every other row gets change_person and has its spinner
                // hidden.
                if (item.getCode().equalsIgnoreCase("0000000000000")) {
                    holder.image.setImageResource(R.drawable.money_cash);
                } else {
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    holder.image.setImageResource(R.drawable.change_person);
                }
            } else {
                // Clears the old bitmap so a recycled view does not show the previous row's
                // picture until the new DecodeTask sets one.
                holder.image.setImageBitmap(null);
                DecodeTask dTask = new DecodeTask(ctx, holder.image, CusImage);
                dTask.execute();
                holder.image.setTag(R.id.imageView4, dTask);
            }
            if (holder.imgResend != null) {
                // Hidden first because holders are reused. It is shown again only when every
                // condition below holds for this row.
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = item.getiRowID();
                final String sNeedConfirmSending = item.getStrNeedConf();
                String time_upload = item.getsTimeUpload();

                // The current time in the database date format. It is parsed with the same pattern
                // as the upload time so the two can be compared.
                String nowDate = _Global.CurrentDbDate(0, 0, 0);
                time_upload = time_upload == null ? "" : time_upload;
                if (!time_upload.isEmpty()) {
                    // The pattern must match both the stored upload time and the value returned by
                    // _Global.CurrentDbDate. A ParseException only logs and leaves the resend
                    // button hidden.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date date = df.parse(time_upload);
                        Date serverDate = df.parse(nowDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(serverDate);
                        // The cutoff is now minus 30 seconds. For example, an upload at 10:00:00
                        // with the time now 10:00:45 gives a cutoff of 10:00:15; the upload is
                        // earlier, so the status check below decides.
                        cal.add(Calendar.SECOND, -30);

                        // offer a resend when the upload is older than 30 seconds and still pending
                        if (date.getTime() < cal.getTime().getTime()) {
                            // Only the send statuses "40" and "30" offer a resend. Any other
                            // status keeps the button hidden.
                            if (item.getStrSendStatus().equalsIgnoreCase("40") || item.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dbPartner xdb = new dbPartner(getApplicationContext());
                                        // Marks this row's send status as "30" by its row id,
                                        // keeping its need-confirm value. It then raises the
                                        // global new-data flag and hides the button, so one bind
                                        // cannot queue the row twice.
                                        xdb.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        xdb.close();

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

            // In pick mode every row shows an edit icon that opens the editor for that partner
            // without picking it. Outside pick mode the icon's visibility is left as the layout
            // defines it.
            if (getIntent().getStringExtra("SelectCustomer") != null) {
                holder.imgEdit.setVisibility(View.VISIBLE);

                holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ctx, Customer2Activity.class);
                        i.putExtra("s_gperson_code", item.getCode());
                        CustomerMetro.this.startActivity(i);
                    }
                });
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
        public void animate(RecyclerView.ViewHolder viewHolder) {
            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }

        /**
         * The filter is built on the first call and copies items at that moment. Rows appended to
         * items later are not part of its source. onResume calls this right after loading, so the
         * copy holds the loaded rows.
         */
        public Filter getFilter() {
            if (userFilter == null) {
                userFilter = new CusFilter(this, items);
            }
            return userFilter;
        }

        /**
         * Filters a private copy of the rows and writes the matches back into the adapter's live
         * list. As with any android.widget.Filter, performFiltering runs on a worker thread and
         * publishResults on the UI thread.
         */
        private class CusFilter extends Filter {

            private final DataCustomerAdapter adapter;

            private final List<modelCustomer2> originalList;

            private final List<modelCustomer2> filteredList;


            private CusFilter(DataCustomerAdapter adapter, List<modelCustomer2> originalList) {
                this.adapter = adapter;
                // A LinkedList copy, so clearing adapter.items in publishResults never loses the
                // source rows.
                this.originalList = new LinkedList<>(originalList);
                // Reused on every pass. The results receive their own ArrayList copy, so the next
                // pass can clear this one without affecting what was published.
                this.filteredList = new ArrayList<>();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                filteredList.clear();
                final FilterResults results = new FilterResults();

                // An empty query restores every source row.
                if (constraint.length() == 0) {
                    filteredList.addAll(originalList);
                } else {
                    // Lower-cased and trimmed, so a query of " AB " becomes "ab".
                    final String filterPattern = constraint.toString().toLowerCase().trim();

                    // match on name or tax id
                    for (final modelCustomer2 mWarehouse : originalList) {
                        // A row is skipped only when both its name and tax ID are null. If just
                        // one is missing, it is treated as an empty string.
                        if ((mWarehouse.getCustomer() != null) || (mWarehouse.getTaxID() != null)) {
                            String name = mWarehouse.getTaxID();
                            String title = mWarehouse.getCustomer();
                            if (name == null) {
                                name = "";
                            }
                            if (title == null) {
                                title = "";
                            }
                            // The name is compared lower-cased, while the tax ID is compared as
                            // stored. For example, "ab" matches the name "ABC Shop", and "0105"
                            // matches any tax ID containing 0105.
                            if (title.toLowerCase().indexOf(filterPattern) != -1 || name.contains(filterPattern)) {
                                filteredList.add(mWarehouse);
                            }
                        }

                    }

                }
                results.values = new ArrayList<>(filteredList);
                results.count = filteredList.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                // Replaces the live list's contents in place, so it stays the same object as
                // mXSactHeadList. A null results.values leaves the list empty.
                adapter.items.clear();
                if (results.values != null) {
                    adapter.items.addAll((ArrayList<modelCustomer2>) results.values);
                }
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Looks each row view up once per holder. onBindViewHolder null-checks progressBar and
         * imgResend, so a row layout may omit them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public ImageView image;
            public ProgressBar progressBar;
            public ImageView imgResend;
            public ImageView imgEdit;
            public TextView code;
            public TextView tel;

            ViewHolder(final View itemView) {
                super(itemView);


                name = (TextView) itemView.findViewById(R.id.txtName);
                image = (ImageView) itemView.findViewById(R.id.imageCustomer);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressWebConnect);
                imgResend = (ImageView) itemView.findViewById(R.id.imgResend);
                imgEdit = (ImageView) itemView.findViewById(R.id.imgEdit);
                // code and tel exist only in the list layouts. In grid mode they stay null, and
                // onBindViewHolder skips them because it checks the same isList flag.
                if (isList) {
                    code = (TextView) itemView.findViewById(R.id.txtCode);
                    tel = (TextView) itemView.findViewById(R.id.txttel);
                }

                DecodeTask dTask = null;
                dTask = (DecodeTask) image.getTag(R.id.imageCustomer);
                if (dTask != null)
                    dTask.cancel(true);

            }
        }

    }



    /**
     * super runs first and normally finishes the activity. Clearing autoDownload afterwards makes
     * any pending reload pass return without reposting.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        autoDownload = false;
        ClearFocus();


    }

    /**
     * Appends partner rows from dbPartner to the current adapter's items and notifies it.
     * FirstCustomer reads customers only, SecondSupplier reads suppliers only, and otherwise all
     * partners are read along with their upload status. It never clears items, so callers build a
     * new list and adapter first. An empty or null cursor adds nothing and raises
     * boolGetDataFromCloud.
     */
    public void GetDataFromLocalStorage() {

        if (getIntent().getStringExtra("FirstCustomer") != null) {

            //load customer from local table
            boolLoadingInProgress = true;

            dbPartner xdb = new dbPartner(this);
            Cursor c = xdb.getCustomerOnly();

            int inum_of_rows = 0;

            if (c != null) {
                inum_of_rows = c.getCount();
                // moveToFirst followed by a loop bounded by the count, with moveToNext each time,
                // visits every row exactly once.
                c.moveToFirst();
            } else {
                inum_of_rows = 0;
            }

            if (inum_of_rows == 0) {
                //need load from cloud
                boolGetDataFromCloud = true;
            } else {
                for (int i = 0; i < inum_of_rows; i++) {
                    String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                    String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                    String sTel = c.getString(c.getColumnIndex("s_partner_phone"));
                    String sEmail = c.getString(c.getColumnIndex("s_partner_email"));
                    String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                    String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                    c.getString(c.getColumnIndex("partner_pic"));
                    String strGPID = c.getString(c.getColumnIndex("s_main_image"));
                    String strContact = c.getString(c.getColumnIndex(xdb.CONTACT_ID));

                    // A row with the all-zero code always shows the fixed name literal given as
                    // Unicode escapes. If the stored name differs, updateNameSod rewrites that row
                    // by _id and the in-memory name is replaced as well.
                    if (sCode.equalsIgnoreCase("0000000000000")) {
                        final String _id = c.getString(c.getColumnIndex("_id"));

                        if (!strCus.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38")) {
                            xdb.updateNameSod(_id);
                            strCus = "\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38";
                        }
                    }

                    modelCustomer2 modelX = new modelCustomer2();
                    modelX.setCode(sCode);
                    modelX.setCustomer(strCus);
                    modelX.setTel(sTel);
                    modelX.setEmail(sEmail);
                    modelX.setTaxID(sTaxID);
                    modelX.setBranch(sBranch);
                    // Image bytes start as null. onBindViewHolder fills them from the image cache
                    // using the s_main_image id stored just below.
                    modelX.setImage(null);
                    modelX.setContactID(strContact);

                    modelX.setStrGID(strGPID);

                    // Appended to the adapter's list, which is the same object as mXSactHeadList.
                    mDataAdapter.items.add(modelX);

                    c.moveToNext();
                }

                //notify display
                mDataAdapter.notifyDataSetChanged();
            }
            // The cursor and the database are closed on both the empty and the filled paths.
            if (c != null)
                c.close();
            xdb.close();

            boolLoadingInProgress = false;
        } else if (getIntent().getStringExtra("SecondSupplier") != null) {

            //load supplier from local table
            boolLoadingInProgress = true;

            dbPartner xdb = new dbPartner(this);
            // The supplier query fills the same model fields as the customer-only query. The
            // upload-status fields used by the resend button are not set here.
            Cursor c = xdb.getSupplierOnly();

            int inum_of_rows = 0;

            if (c != null) {
                inum_of_rows = c.getCount();
                c.moveToFirst();
            } else {
                inum_of_rows = 0;
            }

            if (inum_of_rows == 0) {
                //need load from cloud
                boolGetDataFromCloud = true;
            } else {
                for (int i = 0; i < inum_of_rows; i++) {
                    String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                    String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                    String sTel = c.getString(c.getColumnIndex("s_partner_phone"));
                    String sEmail = c.getString(c.getColumnIndex("s_partner_email"));
                    String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                    String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                    c.getString(c.getColumnIndex("partner_pic"));
                    String strGPID = c.getString(c.getColumnIndex("s_main_image"));
                    String strContact = c.getString(c.getColumnIndex(xdb.CONTACT_ID));

                    if (sCode.equalsIgnoreCase("0000000000000")) {
                        final String _id = c.getString(c.getColumnIndex("_id"));

                        if (!strCus.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38")) {
                            xdb.updateNameSod(_id);
                            strCus = "\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38";
                        }
                    }

                    modelCustomer2 modelX = new modelCustomer2();
                    modelX.setCode(sCode);
                    modelX.setCustomer(strCus);
                    modelX.setTel(sTel);
                    modelX.setEmail(sEmail);
                    modelX.setTaxID(sTaxID);
                    modelX.setBranch(sBranch);
                    modelX.setImage(null);
                    modelX.setContactID(strContact);

                    modelX.setStrGID(strGPID);

                    mDataAdapter.items.add(modelX);

                    c.moveToNext();
                }

                //notify display
                mDataAdapter.notifyDataSetChanged();
            }
            if (c != null)
                c.close();
            xdb.close();

            boolLoadingInProgress = false;
        } else {
            //load customer from local table
            boolLoadingInProgress = true;

            dbPartner xdb = new dbPartner(this);
            // The all-partners query also supplies send status, row id, need-confirm flag and
            // upload timestamp. These are what drive the resend button in onBindViewHolder.
            Cursor c = xdb.getCustomer();

            int inum_of_rows = 0;

            if (c != null) {
                inum_of_rows = c.getCount();
                c.moveToFirst();
            } else {
                inum_of_rows = 0;
            }

            if (inum_of_rows == 0) {
                //need load from cloud
                boolGetDataFromCloud = true;
            } else {
                for (int i = 0; i < inum_of_rows; i++) {
                    String sPcode = c.getString(c.getColumnIndex("s_gperson_code"));
                    String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                    String sTel = c.getString(c.getColumnIndex("s_partner_phone"));
                    String sEmail = c.getString(c.getColumnIndex("s_partner_email"));
                    String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                    String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                    c.getString(c.getColumnIndex("partner_pic"));
                    String strGPID = c.getString(c.getColumnIndex("s_main_image"));
                    String strContact = c.getString(c.getColumnIndex(xdb.CONTACT_ID));

                    if (sPcode.equalsIgnoreCase("0000000000000")) {
                        final String _id = c.getString(c.getColumnIndex("_id"));

                        if (!strCus.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38")) {
                            xdb.updateNameSod(_id);
                            strCus = "\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38";
                        }
                    }

                    modelCustomer2 modelX = new modelCustomer2();
                    modelX.setCode(sPcode);
                    modelX.setCustomer(strCus);
                    modelX.setTel(sTel);
                    modelX.setEmail(sEmail);
                    modelX.setTaxID(sTaxID);
                    modelX.setBranch(sBranch);
                    modelX.setImage(null);
                    modelX.setContactID(strContact);
                    // Only the all-partners branches call setDownload(false) on the model.
                    modelX.setDownload(false);

                    modelX.setStrGID(strGPID);

                    String sSend_Status = c.getString(c.getColumnIndex("send_status"));

                    int iRowID = c.getInt(c.getColumnIndex("_id"));
                    String strNeedConf = c.getString(c.getColumnIndex("need_confirm_sending"));
                    // This timestamp is parsed in onBindViewHolder with the
                    // yyyy-MM-dd'T'HH:mm:ss.SSSZ pattern.
                    String strTimeUpload = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));
                    modelX.setiRowID(iRowID);
                    modelX.setStrNeedConf(strNeedConf);
                    modelX.setStrSendStatus(sSend_Status);
                    modelX.setsTimeUpload(strTimeUpload);

                    mDataAdapter.items.add(modelX);

                    c.moveToNext();
                }

                //notify display
                mDataAdapter.notifyDataSetChanged();
            }
            if (c != null)
                c.close();
            xdb.close();

            boolLoadingInProgress = false;
        }

    }

    /**
     * Shrinks the bitmap by 20% per step while both sides exceed iMaxPixelSize, truncating each
     * side to an int. With a limit of 100, 300x200 becomes 240x160, then 192x128, then 153x102,
     * then 122x81. There the height is no longer above 100, so the loop stops with the width still
     * at 122. A bitmap with either side already at or below the limit is returned unchanged.
     */
    private Bitmap resizePic(Bitmap bm, int iMaxPixelSize) {
        while ((bm.getWidth() > iMaxPixelSize) && (bm.getHeight() > iMaxPixelSize)) {
            bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.8), (int) (bm.getHeight() * 0.8), true);
        }
        return bm;
    }

    /**
     * Starts the image timer. onResume calls TimerRefresh again, which does nothing while the
     * timer is already running.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * Checking isRefresh first keeps a second call from posting a second chain. The first tick
     * comes 3 seconds after the start, and later ticks every 10 seconds from timerRunnable itself.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Stops the image timer by clearing isRefresh and removing the pending callback. Clearing
     * reqLiteCallPartnerBranch makes the next poll in loadPartnerFunctionFromCloud return without
     * reposting.
     */
    @Override
    public void onPause() {
        super.onPause();
        isRefresh = false;

        reqLiteCallPartnerBranch = false;

        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Looks the search field up again by id; it is the same R.id.btSearch view held in sv.
     */
    public void ClearFocus() {
        SearchView sv = (SearchView) findViewById(R.id.btSearch);
        sv.clearFocus();
    }

    /**
     * Handles the three type radio buttons. Tapping the choice already active returns at once
     * without reloading. Otherwise the other two buttons are unchecked by hand, sChoose is
     * updated, and the list is rebuilt and reloaded through the one-argument loader.
     */
    public void onClickFilter(View view) {
        int vId = view.getId();

        RadioButton rdbAll = (RadioButton) findViewById(R.id.rdAll);
        RadioButton rdbCustomer = (RadioButton) findViewById(R.id.rdCustomer);
        RadioButton rdbSale = (RadioButton) findViewById(R.id.rdSale);

        if (vId == R.id.rdAll) {
            if (sChoose.equalsIgnoreCase("all"))
                return;
            rdbSale.setChecked(false);
            rdbCustomer.setChecked(false);
            sChoose = "all";
        } else if (vId == R.id.rdCustomer) {
            if (sChoose.equalsIgnoreCase("customer"))
                return;
            rdbSale.setChecked(false);
            rdbAll.setChecked(false);
            sChoose = "customer";
        } else if (vId == R.id.rdSale) {
            if (sChoose.equalsIgnoreCase("sale"))
                return;
            rdbAll.setChecked(false);
            rdbCustomer.setChecked(false);
            sChoose = "sale";
        }

        // A new list and adapter, as in the other rebuilds, because the loaders only append.
        mXSactHeadList = new ArrayList<>();

        if (isList) {
            SharedPreferences sp = this.getSharedPreferences("LanguageChange",
                    Context.MODE_PRIVATE);
            if (sp.getInt("switchLanguage", 0) == 0) {
                mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.list_customer);
                // GridLayoutManager.VERTICAL has the same value as the LinearLayoutManager
                // constant used in the other rebuilds, so the orientation is the same vertical
                // one.
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, GridLayoutManager.VERTICAL));
            } else {
                mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.list_customer_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, GridLayoutManager.VERTICAL));
            }

        } else {
            mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.metro_cus_list);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, GridLayoutManager.VERTICAL));
            } else {
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, GridLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        // The search text is not reapplied after this reload, so the whole new list is shown.
        GetDataFromLocalStorage(sChoose);

    }

    /**
     * The same append-and-notify loader as the no-argument version, but chosen by the type filter,
     * ignoring case. "customer" reads customers only, "sale" reads the supplier query, and
     * anything else, including "all", reads all partners with upload status. The parameter hides
     * the field of the same name, and launch extras are not consulted.
     */
    public void GetDataFromLocalStorage(String sChoose) {

        if (sChoose.equalsIgnoreCase("customer")) {

            //load customer from local table
            boolLoadingInProgress = true;

            dbPartner xdb = new dbPartner(this);
            Cursor c = xdb.getCustomerOnly();

            int inum_of_rows = 0;

            if (c != null) {
                inum_of_rows = c.getCount();
                c.moveToFirst();
            } else {
                inum_of_rows = 0;
            }

            if (inum_of_rows == 0) {
                //need load from cloud
                boolGetDataFromCloud = true;
            } else {
                for (int i = 0; i < inum_of_rows; i++) {
                    String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                    String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                    String sTel = c.getString(c.getColumnIndex("s_partner_phone"));
                    String sEmail = c.getString(c.getColumnIndex("s_partner_email"));
                    String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                    String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                    c.getString(c.getColumnIndex("partner_pic"));
                    String strGPID = c.getString(c.getColumnIndex("s_main_image"));
                    String strContact = c.getString(c.getColumnIndex(xdb.CONTACT_ID));

                    if (sCode.equalsIgnoreCase("0000000000000")) {
                        final String _id = c.getString(c.getColumnIndex("_id"));

                        if (!strCus.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38")) {
                            xdb.updateNameSod(_id);
                            strCus = "\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38";
                        }
                    }

                    modelCustomer2 modelX = new modelCustomer2();
                    modelX.setCode(sCode);
                    modelX.setCustomer(strCus);
                    modelX.setTel(sTel);
                    modelX.setEmail(sEmail);
                    modelX.setTaxID(sTaxID);
                    modelX.setBranch(sBranch);
                    modelX.setImage(null);
                    modelX.setContactID(strContact);

                    modelX.setStrGID(strGPID);

                    mDataAdapter.items.add(modelX);

                    c.moveToNext();
                }

                //notify display
                mDataAdapter.notifyDataSetChanged();
            }
            if (c != null)
                c.close();
            xdb.close();

            boolLoadingInProgress = false;
        } else if (sChoose.equalsIgnoreCase("sale")) {
            //load supplier from local table
            boolLoadingInProgress = true;

            dbPartner xdb = new dbPartner(this);
            // The "sale" choice is served by getSupplierOnly, the same query the SecondSupplier
            // launch uses.
            Cursor c = xdb.getSupplierOnly();

            int inum_of_rows = 0;

            if (c != null) {
                inum_of_rows = c.getCount();
                c.moveToFirst();
            } else {
                inum_of_rows = 0;
            }

            if (inum_of_rows == 0) {
                //need load from cloud
                boolGetDataFromCloud = true;
            } else {
                for (int i = 0; i < inum_of_rows; i++) {
                    String sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                    String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                    String sTel = c.getString(c.getColumnIndex("s_partner_phone"));
                    String sEmail = c.getString(c.getColumnIndex("s_partner_email"));
                    String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                    String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                    c.getString(c.getColumnIndex("partner_pic"));
                    String strGPID = c.getString(c.getColumnIndex("s_main_image"));
                    String strContact = c.getString(c.getColumnIndex(xdb.CONTACT_ID));

                    if (sCode.equalsIgnoreCase("0000000000000")) {
                        final String _id = c.getString(c.getColumnIndex("_id"));

                        if (!strCus.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38")) {
                            xdb.updateNameSod(_id);
                            strCus = "\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38";
                        }
                    }

                    modelCustomer2 modelX = new modelCustomer2();
                    modelX.setCode(sCode);
                    modelX.setCustomer(strCus);
                    modelX.setTel(sTel);
                    modelX.setEmail(sEmail);
                    modelX.setTaxID(sTaxID);
                    modelX.setBranch(sBranch);
                    modelX.setImage(null);
                    modelX.setContactID(strContact);

                    modelX.setStrGID(strGPID);

                    mDataAdapter.items.add(modelX);

                    c.moveToNext();
                }

                //notify display
                mDataAdapter.notifyDataSetChanged();
            }
            if (c != null)
                c.close();
            xdb.close();

            boolLoadingInProgress = false;
        } else {

            //load customer from local table
            boolLoadingInProgress = true;

            dbPartner xdb = new dbPartner(this);
            Cursor c = xdb.getCustomer();

            int inum_of_rows = 0;

            if (c != null) {
                inum_of_rows = c.getCount();
                c.moveToFirst();
            } else {
                inum_of_rows = 0;
            }

            if (inum_of_rows == 0) {
                //need load from cloud
                boolGetDataFromCloud = true;
            } else {
                for (int i = 0; i < inum_of_rows; i++) {
                    String sPcode = c.getString(c.getColumnIndex("s_gperson_code"));
                    String strCus = c.getString(c.getColumnIndex("s_partner_name"));
                    String sTel = c.getString(c.getColumnIndex("s_partner_phone"));
                    String sEmail = c.getString(c.getColumnIndex("s_partner_email"));
                    String sTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
                    String sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                    c.getString(c.getColumnIndex("partner_pic"));
                    String strGPID = c.getString(c.getColumnIndex("s_main_image"));
                    String strContact = c.getString(c.getColumnIndex(xdb.CONTACT_ID));

                    if (sPcode.equalsIgnoreCase("0000000000000")) {
                        final String _id = c.getString(c.getColumnIndex("_id"));

                        if (!strCus.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38")) {
                            xdb.updateNameSod(_id);
                            strCus = "\u0e44\u0e21\u0e48\u0e23\u0e30\u0e1a\u0e38";
                        }
                    }

                    modelCustomer2 modelX = new modelCustomer2();
                    modelX.setCode(sPcode);
                    modelX.setCustomer(strCus);
                    modelX.setTel(sTel);
                    modelX.setEmail(sEmail);
                    modelX.setTaxID(sTaxID);
                    modelX.setBranch(sBranch);
                    modelX.setImage(null);
                    modelX.setContactID(strContact);
                    modelX.setDownload(false);

                    modelX.setStrGID(strGPID);

                    String sSend_Status = c.getString(c.getColumnIndex("send_status"));

                    int iRowID = c.getInt(c.getColumnIndex("_id"));
                    String strNeedConf = c.getString(c.getColumnIndex("need_confirm_sending"));
                    String strTimeUpload = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));
                    modelX.setiRowID(iRowID);
                    modelX.setStrNeedConf(strNeedConf);
                    modelX.setStrSendStatus(sSend_Status);
                    modelX.setsTimeUpload(strTimeUpload);

                    mDataAdapter.items.add(modelX);

                    c.moveToNext();
                }

                //notify display
                mDataAdapter.notifyDataSetChanged();
            }
            if (c != null)
                c.close();
            xdb.close();

            boolLoadingInProgress = false;
        }

    }

    /**
     * Allows only one request-and-poll chain in loadPartnerFunctionFromCloud at a time. Every end
     * of the chain clears it, and onPause clears it to stop polling early.
     */
    boolean reqLiteCallPartnerBranch = false;

    /**
     * Queues a request for the given partner function in dbRequest. If it was stored with sResult
     * 0, the method polls the GET_DOWNLOADING_DATA service of the account content provider on the
     * main looper. An iResult other than 0 raises the global download flags and polls again each
     * second until _Global.intGCM_Timeout seconds have passed since the first poll. A null reply,
     * any iResult 0 reply or the timeout ends the chain.
     */
    private void loadPartnerFunctionFromCloud(final String fun) {
        if (reqLiteCallPartnerBranch) {
            return;
        }

        reqLiteCallPartnerBranch = true;

        // A new request id on every call. It links the stored request to the later polls through
        // s_quest_num.
        String strQuest = _Global.getGID("request");

        ContentValues values = new ContentValues();
        values.put("s_function", fun);
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());

        dbRequest xdb2 = new dbRequest(ctx);

        // Removes any earlier stored requests for this function before the new one is added.
        xdb2.deleteByFunction(fun);

        final Bundle mResult2 = xdb2.ReqData(strQuest, values);

        xdb2.close();

        // Polling starts only when the request was stored with sResult 0. Any other result clears
        // the guard at once.
        if (mResult2.getInt("sResult") == 0) {
            final String strQuest2 = strQuest;

            final long lStartTimeLoop = System.currentTimeMillis();//save start time

            final Handler h = new Handler(Looper.getMainLooper());
            // post runs the first poll on a later turn of the main loop rather than inline. After
            // that, the runnable reposts itself as needed.
            h.post(new Runnable() {
                @Override
                public void run() {
                    // Ends the chain once the guard has been cleared, for example by onPause.
                    if (!reqLiteCallPartnerBranch) {
                        return;
                    }

                    // The secure key goes as the call's argument string. The request id, account
                    // and organisation go in the extras.
                    String sSecKey = CsgProviderHelper.getSecureKey();
                    Bundle extraBundle = new Bundle();

                    String sServiceName = "GET_DOWNLOADING_DATA";

                    extraBundle.putString("s_quest_num", strQuest2);
                    extraBundle.putString("s_cuacc", _Global.getUserEmail());
                    extraBundle.putString("s_orgcode", _Global.getOrgCode());
                    Uri mSecondBackupUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" +
                            sServiceName);


                    Bundle mResult = CustomerMetro.this.ctx.getContentResolver().
                            call(mSecondBackupUri, sServiceName, sSecKey, extraBundle);
                    // A null reply from the provider ends the chain without retrying.
                    if (mResult == null) {
                        reqLiteCallPartnerBranch = false;
                    } else {

                        int iResult = mResult.getInt("iResult");
                        // iResult 0 ends the chain whatever ja_list_data holds: null, an empty
                        // JSON array or data.
                        if (iResult == 0) {

                            String strDownloadResult = mResult.getString("ja_list_data");
                            if (strDownloadResult == null) {
                                reqLiteCallPartnerBranch = false;
                            } else if (strDownloadResult.equalsIgnoreCase("[]")) {
                                // no data after all
                                reqLiteCallPartnerBranch = false;
                            } else {
                                reqLiteCallPartnerBranch = false;
                            }


                        } else {

                            // A non-zero iResult raises both global flags on every poll before the
                            // retry decision below.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;

                            // run again after 1 sec until the timeout
                            if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                // For example, with a 30-second timeout the polls run about once a
                                // second until 30 000 ms after lStartTimeLoop.
                                h.postDelayed(this, 1000);
                            } else {
                                reqLiteCallPartnerBranch = false;
                            }

                        }


                    }
                }
            });

        } else {
            reqLiteCallPartnerBranch = false;
        }
    }

    /**
     * Sends a direct REQ_LOOKUP_LITE_CALL to the account content provider. The request carries
     * account, organisation, package name, a timestamp, priority "000" and a JSON copy of account
     * and organisation. A non-null reply starts the getDataFromDB reload loop. The last row id is
     * recorded first so that loop can tell new rows from old ones.
     */
    private boolean loadPartnerFromCloud() {
        //Get database of last row
        dbPartner xDB = new dbPartner(this);
        iLastRowID = xDB.getLastRow();
        xDB.close();

        final Bundle mBundle = new Bundle();

        // The id is created once and reused for every later call of this method.
        if (strQuestForPartner == null) {
            strQuestForPartner = _Global.getGID("request");
        }

        JSONObject mSentData = new JSONObject();
        try {
            mSentData.put("s_cuacc", _Global.getUserEmail());
            mSentData.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
            return false;
        }
        // A JSONException from put returns false before any provider call is made.
        String strValue = mSentData.toString();

        //get secure key
        String sSecKey = CsgProviderHelper.getSecureKey();

        mBundle.putString("s_cuacc", _Global.getUserEmail());
        mBundle.putString("s_orgcode", _Global.getOrgCode());
        mBundle.putString("package_name", _Global.getPackageName());
        mBundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        mBundle.putString("s_quest_num", strQuestForPartner);
        mBundle.putString("s_priority", "000");
        mBundle.putString("s_get_my_partner", strValue);
        mBundle.putString("s_function", "s_get_my_partner");

        Uri mServiceUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // The provider call runs synchronously on the calling thread.
            Bundle mResult = getContentResolver().call(mServiceUri, "REQ_LOOKUP_LITE_CALL", sSecKey, mBundle);

            if (mResult == null) {
                Log.d("table download", "Request partner Fail");

            } else {
                Log.d("table download", "Request partner OK");

                getDataFromDB();
            }
            // Returns true after any completed call, even one with a null reply. It returns false
            // only when the call throws, and only after AppHelper shows the error message.
            return true;
        } catch (final Exception e) {
            AppHelper.errWaitCsgaccount(ctx, CustomerMetro.this, e.getMessage());

            return false;
        }
    }

    //queue a partner download request, optionally for another contact source
    private boolean loadCustomerFromCloud2(String src) {
        //Get database of last row
        dbPartner xDB = new dbPartner(this);
        // Records the last row id before the request so getDataFromDB reloads only when rows
        // beyond it appear. The method returns true whatever the request's outcome.
        iLastRowID = xDB.getLastRow();
        xDB.close();

        String strQuestKey = _Global.getGID("request");

        ContentValues values = new ContentValues();
        // Both branches request s_get_my_partner. A non-empty src adds s_source; an empty src
        // sends no s_source at all.
        if (src.isEmpty()) {
            values.put("s_function", "s_get_my_partner");
        } else {
            values.put("s_function", "s_get_my_partner");
            values.put("s_source", src);
        }
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());

        dbRequest xdb2 = new dbRequest(ctx);
        // Removes any earlier stored s_get_my_partner requests before the new one is added.
        xdb2.deleteByFunction("s_get_my_partner");
        Bundle mResult = xdb2.ReqData(strQuestKey, values);
        xdb2.close();

        // This clears _gb.afterSignin whether or not the request was stored.
        _gb.afterSignin = false;

        // Only an sResult of 0 starts the reload loop. Any other result writes a log line and
        // nothing more.
        if (mResult.getInt("sResult") == 0) {
            Log.d("table download", "Request product OK");

            getDataFromDB();
        } else {
            Log.d("table download", "Request product fail");
        }
        return true;
    }

    /**
     * Starts a reload loop on the main looper unless one is already running. Each pass compares
     * dbPartner's last row id with iLastRowID; if it grew, the list and adapter are rebuilt and
     * reloaded with the current sChoose. Passes run every 2.5 seconds, at 0, 2.5, 5, 7.5 and 10
     * seconds. After the fifth pass autoDownload is cleared.
     */
    private void getDataFromDB() {
        if (!autoDownload) {

            iReload = 0;
            autoDownload = true;

            // reload the list while new partner rows arrive, up to 5 times
            final android.os.Handler h = new Handler(Looper.getMainLooper());
            // post runs the first pass on a later turn of the main loop, and the runnable reposts
            // itself for the remaining passes.
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (autoDownload) {
                        iReload++;

                        dbPartner xDB = new dbPartner(ctx);
                        int iLastRow = xDB.getLastRow();
                        xDB.close();

                        // Only growth of the last row id triggers a reload. Changes to existing
                        // rows alone do not.
                        if (iLastRow > iLastRowID) {
                            mXSactHeadList = new ArrayList<>();

                            if (isList) {
                                SharedPreferences sp = getSharedPreferences("LanguageChange",
                                        Context.MODE_PRIVATE);
                                if (sp.getInt("switchLanguage", 0) == 0) {
                                    mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.list_customer);
                                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, GridLayoutManager.VERTICAL));
                                } else {
                                    mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.list_customer_en);
                                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, GridLayoutManager.VERTICAL));
                                }

                            } else {
                                mDataAdapter = new DataCustomerAdapter(mXSactHeadList, R.layout.metro_cus_list);
                                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, GridLayoutManager.VERTICAL));
                                } else {
                                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, GridLayoutManager.VERTICAL));
                                }
                            }
                            mRecyclerView.setAdapter(mDataAdapter);
                            mRecyclerView.setHasFixedSize(true);

                            // As in onResume, "all" goes through the no-argument loader so the
                            // launch extras still restrict the list.
                            if (sChoose.equalsIgnoreCase("all")) {
                                GetDataFromLocalStorage();
                            } else {
                                GetDataFromLocalStorage(sChoose);
                            }

                            // Remembering the new last row means the next pass reloads only if
                            // still more rows arrive.
                            iLastRowID = iLastRow;
                        }

                        // The fifth pass sees iReload equal to 5, does not repost, and clears
                        // autoDownload so a new loop can start later.
                        if (iReload < 5) {
                            h.postDelayed(this, 2500);
                        } else {
                            autoDownload = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks which contact source to download from and remembers it in the src_partner_type
     * preference. The stored value decides which item starts checked. Tapping an item commits the
     * preference immediately, so the choice remains even if the dialog is then cancelled.
     * Confirming reads the stored value back, queues the download through loadCustomerFromCloud2
     * and starts the 10-second refresh throttle.
     */
    private void dialogContactGroup() {
        String[] prodGroupType;

        prodGroupType = prodGroupList;

        SharedPreferences sh = getSharedPreferences("src_partner_type", MODE_PRIVATE);

        // We need an Editor object to make preference changes.
        final SharedPreferences.Editor editor = sh.edit();

        // An empty default means a first-time user starts with item 0 checked.
        String sHead = sh.getString("src_partner_type", "");

        int iSelect = 0;
        // Each listed stored value maps to an item index, and an unlisted value leaves index 0.
        switch (sHead) {
            case "":
                iSelect = 0;
                break;
            case "demo":
                iSelect = 1;
                break;
            case "dbd":
                iSelect = 2;
                break;
            case "makro":
                iSelect = 3;
                break;
        }
        // Records the stored source each time the dialog opens.
        sReqSource = sHead;

        final String[] contactGroup = prodGroupType;
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(ctx);

        alertbuilder.setTitle("เลือกฐานข้อมูล Contact");
        // The checked item is derived from the preference, not from sReqSource.
        alertbuilder.setSingleChoiceItems(contactGroup, iSelect, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int selectedIndex) {

                // Only indexes 0 and 1, the two entries of prodGroupList, write a value: an empty
                // string and "demo" respectively.
                switch (selectedIndex) {
                    case 0:
                        editor.putString("src_partner_type", "");
                        // commit writes synchronously, so the positive button's later read sees
                        // the new value.
                        editor.commit();

                        break;

                    case 1:
                        editor.putString("src_partner_type", "demo");
                        editor.commit();

                        break;

                }
            }

        });

        alertbuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences sh = getSharedPreferences("src_partner_type", MODE_PRIVATE);
                String sSource = sh.getString("src_partner_type", "");
                // The source is read back from preferences rather than from the checked item. If
                // no item was tapped, the previously stored source is reused.
                loadCustomerFromCloud2(sSource);

                switch (sSource) {
                    case "":
                        Toast.makeText(ctx, "Request contact Org from server....", Toast.LENGTH_LONG).show();
                        break;
                    case "demo":
                        Toast.makeText(ctx, "Request contact Demo from server....", Toast.LENGTH_LONG).show();
                        break;
                }


                // Set only on confirm, so cancelling the dialog does not start the 10-second
                // throttle.
                lStartTimeReq = System.currentTimeMillis();

                dialog.dismiss();
            }

        });
        // Cancelling only dismisses the dialog; any item tapped before it has already been saved.
        alertbuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        AlertDialog alert = alertbuilder.create();
        alert.show();
    }

    /**
     * Updated from the stored preference each time dialogContactGroup opens.
     */
    String sReqSource = "";

    /**
     * Item labels for the source dialog. Index 0 writes the empty source and index 1 writes
     * "demo".
     */
    String[] prodGroupList = new String[]{"Contact กิจการ", "Contact ตัวอย่าง"};


}
