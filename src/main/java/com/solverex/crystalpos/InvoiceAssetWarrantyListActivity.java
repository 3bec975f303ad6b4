/*
 * Builds a warranty list from sales stored on the device and opens a warranty screen for a chosen
 * entry. GetDataFromLocalStorage walks every sale head and reads that sale's items. It looks up
 * each item's barcode in the product table and adds one modelWarranty2 per whole unit of any
 * product with a non-empty service code to the list the DataAdapter shows. Tapping a row reloads
 * the sale head and the customer record to fill a Bundle for WarrantyActivity2. The refresh menu
 * item sends a warranty request, polls it on the main thread every 300 ms, stores the result
 * through dbCompany and restarts this activity so the list is rebuilt.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class InvoiceAssetWarrantyListActivity extends AppCompatActivity {
    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;

    RecyclerView mRecyclerView;
    View loadMoreView;
    /**
     * Same list object that DataAdapter receives as items in onCreate, so entries added through
     * mDataAdapter.items show up here too.
     */
    ArrayList<modelWarranty2> mXSactHeadList;
    ArrayList<modelSalesXSact2> mXSactItemList;

    private boolean boolBounded = false;
    private CallBackService callBackService;
    static final String BD_BARCODE = "barcode";
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();
    Context ctx;

    /**
     * Keys of the Bundle that a row tap sends to WarrantyActivity2 under the "assetWarranty"
     * extra; BD_BARCODE is used in the same bundle.
     */
    final String BD_NUMBER = "number";
    final String BD_INDEX = "index";
    final String BD_CUS = "cus";
    final String BD_EMAIL = "email";
    final String BD_DATE = "date";
    final String BD_PRONAME = "proname";
    final String BD_WARRANRY = "warranty";
    final String BD_SERVICECODE = "servicecode";
    final String BD_ORGANIZE = "organize";
    final String BD_CUSCODE = "cuscode";
    final String BD_POSCODE = "poscode";

    DataAdapter mDataAdapter = null;
    int intStartOffset = 0;
    int intLimit = 4;

    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_invoice_asset_warranty_list);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        ctx = this;

        mRecyclerView = findViewById(R.id.RecyclerViewInvoice);
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new DataAdapter(mXSactHeadList, R.layout.lv_invoice_xsact_list);
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row add and remove animations run for 1000 ms each.
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(animator);

        // The list is filled once here, synchronously on the main thread; the refresh action
        // reloads it by restarting the activity.
        GetDataFromLocalStorage();
    }

    /**
     * Scans every stored sale and turns each unit of a service-coded product into one list entry,
     * then notifies the adapter once. The loops rely on moveToFirst before them and moveToNext at
     * the end of each pass instead of checking move results, so exactly getCount rows are read
     * from each cursor.
     */
    private void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;

        dbPOS mDb = new dbPOS(this);
        Cursor myCursor = mDb.getPosHead();
        int intXSactTotal = 0;

        if (myCursor != null) {
            intXSactTotal = myCursor.getCount();
            // Positions the cursor on the first sale so the first loop pass reads it.
            myCursor.moveToFirst();
        }

        // With no sales stored, the list stays empty; the flag is recorded and the cursor closed.
        if (intXSactTotal == 0) {
            boolGetDataFromCloud = true;
            if (myCursor != null) myCursor.close();
        } else {
            String strDate = "";
            String strXSactNumber = "";
            String strCustName = "";
            String strItemName = "";

            for (int k = 0; k < intXSactTotal; k++) {
                strDate = myCursor.getString(myCursor.getColumnIndex("s_docdate"));
                strDate = _Global.toInputDateFormat(strDate, null, null);

                strXSactNumber = myCursor.getString(myCursor.getColumnIndex("s_code_inumber"));
                strCustName = myCursor.getString(myCursor.getColumnIndex("s_pos_head_gperson_name"));

                // Fetch the items of this sale; one warranty entry per unit of a product with a service code
                int m = 0;
                Cursor myCursorI = mDb.getPosViewItems(strXSactNumber);
                int intXSactItems = myCursorI.getCount();

                String strBarcode = "";
                for (int j = 0; j < intXSactItems; j++) {
                    strBarcode = myCursorI.getString(myCursorI.getColumnIndex("s_pos_item_barcode"));
                    strItemName = myCursorI.getString(myCursorI.getColumnIndex("s_pos_item_name"));
                    Double Qty = myCursorI.getDouble(myCursorI.getColumnIndex("s_pos_item_qty"));
                    dbProduct mDbProduct = new dbProduct(this);
                    // A barcode missing from the product table gives no service code, so that
                    // item adds no entry.
                    Cursor c_product = mDbProduct.getProduct(strBarcode);
                    String strServiceCode = c_product.moveToFirst() ? c_product.getString(c_product.getColumnIndex("s_gprod_service_code")) : null;
                    // intValue truncates toward zero, so a quantity of 2.7 gives two entries and
                    // any quantity below 1, such as 0.5 or a negative one, gives none.
                    int iQty = Qty.intValue();
                    if (strServiceCode != null) {
                        // An empty service code is handled like a missing one and adds no entry.
                        if (!strServiceCode.isEmpty()) {
                            for (int n = 0; n < iQty; n++) {
                                m++;
                                // m counts entries across all items of one sale and is not reset
                                // per item, so the suffix stays unique within the sale. Example:
                                // service code SC on sale INV1 with two items of quantity 2 and 1
                                // gives SC-INV1-1, SC-INV1-2 and SC-INV1-3, while setStrIndex
                                // below gives 1, 2 and then 1 again.
                                String s = strServiceCode + "-" + strXSactNumber + "-" + Integer.toString(m);
                                modelWarranty2 model = new modelWarranty2();
                                model.setStrDate(strDate);
                                model.setStrXSactNumber(s);
                                model.setStrCustName(strCustName);
                                model.setStrProductName(strItemName);
                                model.setStrBarcode(strBarcode);
                                model.setStrPosName(strXSactNumber);
                                // The index is the unit's position within this item, 1 to iQty;
                                // setStrPosName above keeps the plain sale number that onClick
                                // later uses to reload the sale head.
                                model.setStrIndex(Integer.toString(n + 1));
                                model.setStrServiceCode(strServiceCode);
                                // Adds straight to the adapter's backing list without a per-item
                                // notification; the single notifyDataSetChanged after all sales
                                // redraws the list.
                                mDataAdapter.items.add(model);
                            }
                        }
                    }
                    // Advancing the item cursor only after its columns are read keeps each pass on
                    // its own row; the product helper and cursor are opened and closed once per
                    // item.
                    myCursorI.moveToNext();
                    mDbProduct.close();
                    c_product.close();


                }
                myCursorI.close();

                // Moves to the next sale only after all of this sale's items are processed.
                myCursor.moveToNext();
            }

            // The item cursors are closed per sale; the dbPOS helper is closed below.
            myCursor.close();
            mDataAdapter.notifyDataSetChanged();
        }
        mDb.close();
    }


    /**
     * Shows the AssetDialog from InvoiceAssetListActivity with the given bundle. Any fragment
     * already tagged "dialog" is removed in the same transaction so only one stays shown, and
     * adding the transaction to the back stack lets Back dismiss it.
     */
    private void getAssetDialog(Bundle bundle) {

        //Create an Dialog
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        // Create and show the dialog.

        InvoiceAssetListActivity.AssetDialog dialog = InvoiceAssetListActivity.AssetDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);

        dialog.show(ft, "dialog");
    }

    public void RefreshMenu() {
    }

    /**
     * Reuses the company menu: the done and clear actions are hidden and only refresh stays
     * visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_company, menu);
        final MenuItem actionMenuItemClear = menu.findItem(R.id.action_clear);
        final MenuItem actionMenuItemRefresh = menu.findItem(R.id.refresh);
        menu.findItem(com.solverex.crystalpos.R.id.action_done).setVisible(false);
        actionMenuItemRefresh.setVisible(true);
        actionMenuItemClear.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();

            return true;
        } else if (id == R.id.refresh) {
            // Refresh does not reload local data here; requestData restarts the activity once the
            // reply arrives.
            requestData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a request whose s_function is "s_get_waranty", built from the current user,
     * organisation, branch and company, through RequestLiteCallWaitLiteResult.Downloading with the
     * title "Sync warranty". Returns without sending anything when getSecureKey gives an empty
     * value.
     */
    public void requestData() {
        String uuid = CsgProviderHelper.getSecureKey();
        if (uuid.isEmpty()) {
            return;
        }
        final Bundle args = new Bundle();

        // The same request number goes both into the arguments and to Downloading.
        final String s_quest_num = _Global.getGID("request");
        args.putString("package_name", _Global.getPackageName());
        args.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        args.putString("s_quest_num", s_quest_num);
        args.putString("s_priority", "000");
        args.putString("s_cuacc", _Global.getUserEmail());
        args.putString("s_orgcode", _Global.getOrgCode());
        args.putString("s_branch", _Global.getBranch());
        args.putString("s_company", _Global.getCompanyCode());
        args.putString("s_function", "s_get_waranty");
        args.putString("s_get_waranty", "s_orgcode");
        final String dlgTitle = "Sync warranty";
        final RequestLiteCallWaitLiteResult waiter = new RequestLiteCallWaitLiteResult();
        waiter.Downloading(this, uuid, args, s_quest_num, dlgTitle);

        // Poll until the response has arrived or failed
        final Handler handlerWaitRespone = new Handler(Looper.getMainLooper());
        // The first check runs as soon as the main looper reaches this post; while the waiter is
        // neither complete nor in error, the runnable reposts itself every 300 ms. On error
        // polling simply stops and the list is left unchanged.
        handlerWaitRespone.post(new Runnable() {
            @Override
            public void run() {
                if (waiter.isComplete) {
                    ContentValues cv = waiter.getCvResult();

                    // The reply's fields go to dbCompany.InsertCompany keyed by its s_gid, with
                    // s_main_image passed as the only entry of the image array.
                    String s_gid = cv.getAsString("s_gid");

                    String s_main_image = cv.getAsString("s_main_image");

                    dbCompany mDatabase = new dbCompany(getApplicationContext());
                    mDatabase.InsertCompany(s_gid, cv, 0, new String[]{s_main_image});
                    mDatabase.close();

                    // Finishing and restarting with the same intent runs onCreate again, which
                    // rebuilds the warranty list from local storage.
                    InvoiceAssetWarrantyListActivity.this.finish();
                    startActivity(InvoiceAssetWarrantyListActivity.this.getIntent());

                } else if (!waiter.isError()) {
                    handlerWaitRespone.postDelayed(this, 300);
                }
            }
        });
    }

    private void SignIn() {
        Intent toSignInActivity = new Intent(this, SignInActivity.class);
        startActivity(toSignInActivity);

    }

    private void SignUp() {
        Intent toSignInActivity = new Intent(this, SignUpActivity.class);
        startActivity(toSignInActivity);
    }

    /**
     * Signs the user out through CsgProviderHelper before opening MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper mProviderHelper = new CsgProviderHelper();
        mProviderHelper.SignOut(this);
        Intent toMainActivity = new Intent(this, MainActivity.class);
        startActivity(toMainActivity);
    }

    private void About() {
        Intent toAboutActivity = new Intent(this, AboutActivity.class);
        startActivity(toAboutActivity);
    }

    /**
     * Adapter for warranty entries; it is the click listener of every row it inflates, so one
     * onClick handles all rows by looking up the tapped row's position.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> implements View.OnClickListener {

        private ArrayList<modelWarranty2> items;
        private int itemLayout;

        public DataAdapter(ArrayList<modelWarranty2> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            view.setOnClickListener(this);

            return new ViewHolder(view);
        }

        @Override
        public void onClick(View v) {
            // getChildLayoutPosition maps the tapped row view back to its index in items.
            int itemPosition = mRecyclerView.getChildLayoutPosition(v);
            String strPosName = items.get(itemPosition).getStrPosName();
            String strProductName = items.get(itemPosition).getStrProductName();
            String strBarcode = items.get(itemPosition).getStrBarcode();
            String strXSactNumber = items.get(itemPosition).getStrXSactNumber();
            String strDate = items.get(itemPosition).getStrDate();
            String strIndex = items.get(itemPosition).getStrIndex();
            String strServiceCode = items.get(itemPosition).getStrServiceCode();
            dbPOS sb = new dbPOS(ctx);
            // Reloads the sale head by the plain sale number stored in the entry to get the
            // customer code and name, reading the first row after moveToFirst.
            Cursor c_partner = sb.getPosHead(strPosName);
            String strPersonCode = "";
            String strPersonName = "";
            Bundle bundle;

            c_partner.moveToFirst();
            strPersonCode = c_partner.getString(c_partner.getColumnIndex("s_pos_head_gperson_code"));
            strPersonName = c_partner.getString(c_partner.getColumnIndex("s_pos_head_gperson_name"));
            c_partner.close();
            sb.close();
            dbPartner mDb = new dbPartner(ctx);
            // If dbPartner returns no cursor, email and organisation stay empty strings and the
            // warranty screen still opens.
            Cursor c_Partner = mDb.getCustomer(strPersonCode, 0);
            String strEmail = "", strOrganize = "";

            if (c_Partner != null) {
                c_Partner.moveToFirst();

                strEmail = c_Partner.getString(c_Partner.getColumnIndex("s_partner_email"));
                strOrganize = c_Partner.getString(c_Partner.getColumnIndex("s_partner_organize"));
                c_Partner.close();
            }
            mDb.close();
            bundle = new Bundle();
            // BD_NUMBER carries the sale number, while BD_WARRANRY carries the composite entry
            // number shown in the row.
            bundle.putString(BD_NUMBER, strPosName);
            bundle.putString(BD_INDEX, strIndex);
            bundle.putString(BD_CUS, strPersonName);
            bundle.putString(BD_EMAIL, strEmail);
            bundle.putString(BD_DATE, strDate);
            bundle.putString(BD_BARCODE, strBarcode);
            bundle.putString(BD_PRONAME, strProductName);
            bundle.putString(BD_WARRANRY, strXSactNumber);
            bundle.putString(BD_SERVICECODE, strServiceCode);
            bundle.putString(BD_ORGANIZE, strOrganize);
            bundle.putString(BD_CUSCODE, strPersonCode);
            bundle.putString(BD_POSCODE, strPersonCode);

            // The whole bundle travels as one extra named "assetWarranty".
            Intent warranty = new Intent(getApplicationContext(), WarrantyActivity2.class);
            warranty.putExtra("assetWarranty", bundle);
            startActivity(warranty);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

            final modelWarranty2 item = items.get(i);
            viewHolder.txtDate.setText(item.getStrDate());
            viewHolder.txtTransNumber.setText(item.getStrXSactNumber());
            viewHolder.txtCusName.setText(item.getStrCustName());
            // The product name is shown in the amount view, and the currency view is made
            // INVISIBLE so it keeps its space in the row layout.
            viewHolder.txtAmt.setText(item.getStrProductName());
            viewHolder.txtCurrency.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        // Holds the text views of one row layout
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;

            public ViewHolder(View itemView) {
                super(itemView);
                txtDate = (TextView) itemView.findViewById(R.id.textDate);
                txtTransNumber = (TextView) itemView.findViewById(R.id.textTransNumber1);
                txtCusName = (TextView) itemView.findViewById(R.id.textCusName);
                txtAmt = (TextView) itemView.findViewById(R.id.textAmt);
                txtCurrency = (TextView) itemView.findViewById(R.id.textCurrency);

            }
        }

    }


}
