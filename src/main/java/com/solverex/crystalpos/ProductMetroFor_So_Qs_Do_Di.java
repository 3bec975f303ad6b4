/*
 * Shows the products held in the local database as a RecyclerView list and runs in one of two
 * modes, chosen by intent extras. In master mode, a tap opens product editing and unsent rows can
 * be queued again. In selection mode, taps add, decrease, reprice or edit the product's line in a
 * temporary document table, and CrystalPosConstants.intPageProduct picks which table. onCreate
 * picks the row layout and column count, then GetDataFromLocalStorage fills the adapter's list
 * from dbProduct. Item edits go through ItemDetailsDialog, which reports back through the static
 * mHandlerItemDetails, so the tapped row sets that handler before the dialog opens.
 */
package com.solverex.crystalpos;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class ProductMetroFor_So_Qs_Do_Di extends AppCompatActivity {
    /**
     * Bundle keys shared by the rows and ItemDetailsDialog. A row sends its barcode, name, price,
     * quantity, code and unit under these keys, and the dialog sends the edited values back under
     * the same keys.
     */
    static final String BD_BARCODE= "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_CODE = "code";

    /**
     * Replaced on every onCreate. Its items list is the same object as mXSactHeadList, so rows
     * added through mDataAdapter.items also appear there.
     */
    public static DataProductAdapter mDataAdapter;
    /**
     * Holds the handler of the most recently tapped row detail. It is set just before
     * ItemDetailsDialog opens, and the dialog's Yes button sends to whatever it holds at that
     * moment.
     */
    static Handler mHandlerItemDetails;
    private RecyclerView mRecyclerView;
    SearchView mSearchView;
    /**
     * Created empty in onCreate and passed to the adapter by reference; GetDataFromLocalStorage
     * fills it through the adapter.
     */
    static ArrayList<modelProductXSact> mXSactHeadList;
    /**
     * Set to true only when a local product query returns no rows.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * Set to true at the start of each local load and back to false when that load ends.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Row count of the last product cursor. When a query returns a null cursor, the count from the
     * previous load is kept, and no rows are read because the loops also need a non-null cursor.
     */
    int iHeadRowCount = 0;
    /**
     * The current activity instance, kept static so the adapter callbacks and the static
     * ItemDetailsDialog can create database helpers and toasts.
     */
    static Context ctx;
    ImageView addprod;
    /**
     * Filled once in onCreate with the JPEG bytes of the shrunken cloud_downloading drawable. Rows
     * whose image has an ID but is not yet stored locally decode these bytes as a placeholder.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /**
     * Time of the last refresh request that was sent, used for the 10-second throttle. Its start
     * value of 0 lets the first request through at once.
     */
    long lStartTimeReq = 0;
    /**
     * Request ID made on the first cloud request and reused by every later request from this
     * activity instance.
     */
    String strQuestForProduct = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_posproduct2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must be set before the adapter, its listeners or the dialog use ctx, and all of them run
        // after this point.
        ctx = this;

        // Builds the placeholder image. The drawable is decoded, scaled down by resizePic until
        // one side is at most 100 pixels, and written into stream as a JPEG at quality 100.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
        bitmap = resizePic(bitmap, 100);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        mRecyclerView = findViewById(R.id.RecyclerViewProduct);
        mXSactHeadList = new ArrayList<>();

        // Picks the row layout. SelectProduct together with ListProduct gives a one-column list.
        // SelectProduct alone gives a grid with 2 columns in portrait or 3 in landscape. Without
        // SelectProduct the master layout is used in one column.
        if(getIntent().getStringExtra("SelectProduct") != null){
            if(getIntent().getStringExtra("ListProduct") != null){
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }


        } else {
            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        }

        // The adapter is attached before the first load, so rows added during onCreate appear at
        // the first layout pass even without a change notice.
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        // MyItemAnimator refuses every animation, so inserts, removals and changes take effect at
        // once.
        mRecyclerView.setItemAnimator(new MyItemAnimator());

        // getting offline data for first initialize data
        GetDataFromLocalStorage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);
        // Selection mode makes the done item visible with a receipt icon; master mode makes the
        // refresh item visible instead.
        if(getIntent().getStringExtra("SelectProduct") != null){
            MenuItem aDn = menu.findItem(R.id.action_done);
            aDn.setVisible(true).setIcon(R.drawable.ic_receipt);
        } else {
            MenuItem refresh = menu.findItem(R.id.refresh);
            refresh.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        switch (item.getItemId()) {
            // Settings is consumed without doing anything.
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            // Opens ProductActivity with no extras, unlike a master-mode row tap, which passes the
            // barcode and code.
            case R.id.action_add:
                Intent i = new Intent(getApplicationContext(), ProductActivity.class);
                startActivity(i);
                return true;
            // The page number picks the document screen. When the matching extra is present
            // (FirstSO, FirstDO, FirstSI, FourthDeposit for page 3, FiveDeposit for page 4), that
            // screen is started before this activity finishes. Otherwise the activity just
            // finishes and returns to the screen that opened it. Any other page value does
            // nothing, but the item still counts as handled.
            case R.id.action_done:
                if(CrystalPosConstants.intPageProduct == 0) {
                    if (getIntent().getStringExtra("FirstSO") != null) {
                        Intent intent = new Intent(this, SaleOrderActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                } else if(CrystalPosConstants.intPageProduct == 1){
                    if (getIntent().getStringExtra("FirstDO") != null) {
                        Intent intent = new Intent(this, DeliveryOrderActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }

                } else if(CrystalPosConstants.intPageProduct == 2){
                    if (getIntent().getStringExtra("FirstSI") != null) {
                        Intent intent = new Intent(this, SalesInvoiceActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }

                } else if(CrystalPosConstants.intPageProduct == 3){
                    if (getIntent().getStringExtra("FourthDeposit") != null) {
                        Intent intent = new Intent(this, DepositActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }

                } else if(CrystalPosConstants.intPageProduct == 4){
                    if (getIntent().getStringExtra("FiveDeposit") != null) {
                        Intent intent = new Intent(this, QSActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                return true;
            case R.id.refresh:

                // Sends at most one request every 10 seconds. The toast is shown after
                // loadProductFromCloud returns, and its boolean result is not checked.
                if (System.currentTimeMillis() - lStartTimeReq > 10000) {
                    lStartTimeReq = System.currentTimeMillis();
                    loadProductFromCloud();
                    Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();
                } else {
                    // Whole seconds left, using integer division. Example: 4500 ms after the last
                    // request gives 10 - 4500/1000 = 10 - 4 = 6, so the toast reads "Wait for
                    // request 6 sec".
                    int iDiff = (int) (10 - (System.currentTimeMillis() - lStartTimeReq) / 1000);
                    String sError = "Wait for request " + String.valueOf(iDiff) + " sec";
                    Toast.makeText(this, sError, Toast.LENGTH_LONG).show();

                }
                // Unlike the other cases, this one breaks and falls through to the superclass call
                // instead of returning true.
                break;
        }



        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the content provider, through ContentResolver.call, to fetch this account's products.
     * The arguments are a JSON string with account and org code, a function name and the secure
     * key. It returns false when the JSON cannot be built or the call throws, and true otherwise,
     * even when the provider returns a null Bundle.
     */
    private boolean loadProductFromCloud() {
        //get last upd_edit date from db
        dbProduct dbp = new dbProduct(this);
        String sMinDate = "";
        String sMaxDate = "";
        Cursor minDate = dbp.getMinDate();
        Cursor maxDate = dbp.getMaxDate();

        // An empty cursor leaves the date as an empty string.
        if (minDate.getCount() > 0) {
            minDate.moveToFirst();
            sMinDate = minDate.getString(minDate.getColumnIndex("s_save_timestamp_upd_edit"));
        }
        if (maxDate.getCount() > 0) {
            maxDate.moveToFirst();
            sMaxDate = maxDate.getString(maxDate.getColumnIndex("s_save_timestamp_upd_edit"));
        }

        minDate.close();
        maxDate.close();

        dbp.close();


        // The oldest and newest upd_edit timestamps go only to the debug log; they are not part of
        // the request.
        String sDebugTxt = sMaxDate + "|" + sMinDate;
        Log.d("table download", sDebugTxt);

        Bundle bndl = new Bundle();
        Boolean bolStatus = true;

        String packageName = _Global.getPackageName();
        String sCUacc = _Global.getUserEmail();
        String sOrgCode = _Global.getOrgCode();

        // Made lazily once, so repeated refreshes from the same screen send the same request
        // number.
        if (strQuestForProduct == null) {
            strQuestForProduct = _Global.getGID("request");
        }

        String sGID = strQuestForProduct;

        JSONObject json = new JSONObject();
        try {
            // The same account and org code go both into this JSON parameter and, separately, into
            // the Bundle below.
            json.put("s_cuacc", sCUacc);
            json.put("s_orgcode", sOrgCode);
        } catch (JSONException e) {
            return false;

        }

        String sParam = json.toString();

        String sToken = CsgProviderHelper.getSecureKey();
        bndl.putString("package_name", packageName);
        bndl.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bndl.putString("s_quest_num", sGID);


        bndl.putString("s_priority", "000");
        bndl.putString("s_cuacc", sCUacc);
        bndl.putString("s_orgcode", sOrgCode);
        // s_function names the entry to run, and the Bundle key of the same name carries that
        // function's JSON argument.
        bndl.putString("s_function", "s_get_my_product");
        bndl.putString("s_get_my_product", sParam);
        // The provider is chosen by the URI authority, and the same name serves as both the path
        // and the call method.
        Uri csgUri = Uri.parse("content://provider.example/" + "REQ_LOOKUP_LITE_CALL");

        Bundle b = null;
        try {
            // The secure key is passed as the call's string argument and the Bundle as its extras.
            // A null result is only logged.
            b = getContentResolver().call(csgUri, "REQ_LOOKUP_LITE_CALL", sToken, bndl);
            if (b == null) {
                Log.d("table download", "Request product fail");
            } else {
                Log.d("table download", "Request product OK");
            }
        } catch (Exception ex) {

            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            bolStatus = false;
        }

        return bolStatus;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Chooses the data set by the first pair of extras that matches, in the order SO, DO, SI,
     * deposit, QS; each pair tints the list background and loads sale items. With no match, the
     * master list is loaded with each row's send state. Rows are appended without clearing first,
     * so callers that reload must clear the list beforehand, as refreshAllProduct does.
     */
    public void GetDataFromLocalStorage() {
        dbProduct product = new dbProduct(this);
        new dbImage(this);
        if (getIntent().getStringExtra("FirstSO") != null || getIntent().getStringExtra("FirstProduct_so") != null) {
            boolLoadingInProgress = true;
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorSaturday));
            loadProductItemsForSale(product);
        } else if (getIntent().getStringExtra("FirstDO") != null || getIntent().getStringExtra("SecondProduct_Do") != null) {
            boolLoadingInProgress = true;
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorMonday));
            loadProductItemsForSale(product);
        } else if (getIntent().getStringExtra("FirstSI") != null || getIntent().getStringExtra("FirstProduct_si") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
            boolLoadingInProgress = true;
            loadProductItemsForSale(product);
        } else if (getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
            boolLoadingInProgress = true;
            loadProductItemsForSale(product);
        } else if (getIntent().getStringExtra("FiveDeposit") != null || getIntent().getStringExtra("FiveProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
            boolLoadingInProgress = true;
            loadProductItemsForSale(product);
        } else {
            // product master list, with the sending state of each item
            boolLoadingInProgress = true;
            // Master query: unlike the sale query, it also reads send status, row ID, need-confirm
            // flag and save timestamp for each row.
            Cursor prodCursor = product.getProductItem();
            if (prodCursor != null) {
                iHeadRowCount = prodCursor.getCount();
                prodCursor.moveToFirst();
            }

            // When the local table is empty, boolGetDataFromCloud is set and the cursor closed.
            // Nothing in this file starts a download because of it.
            if (iHeadRowCount == 0) {
                boolGetDataFromCloud = true;
                if (prodCursor != null) prodCursor.close();
            } else if (prodCursor != null) {
                new CsgProviderHelper();
                // Runs once per cursor row. Both branches call moveToNext, so a row with a null
                // barcode is skipped without the cursor getting out of step with the counter.
                for (int i = 0; i < iHeadRowCount; i++) {
                    double itemPrice = prodCursor.getDouble(prodCursor.getColumnIndex("s_gprod_price"));
                    String itemBarcode = prodCursor.getString(prodCursor.getColumnIndex("s_gprod_barcode"));
                    String itemProductName = prodCursor.getString(prodCursor.getColumnIndex("s_gprod_name"));
                    // The price is stored in the list as display text from Format(1, ...). Later
                    // code parses it back with NumberFormat in the default locale.
                    String showItemPrice = CsgProviderHelper.Format(1, itemPrice);
                    String picGID = prodCursor.getString(prodCursor.getColumnIndex("s_main_image"));

                    // Only rows with a barcode are listed. This is why later code can call isEmpty
                    // on an item's barcode without a null check.
                    if (itemBarcode == null) {
                        prodCursor.moveToNext();
                    } else {
                        modelProductXSact newXSactHead = new modelProductXSact();

                        newXSactHead.setBarcode(itemBarcode);
                        newXSactHead.setProductName(itemProductName);
                        newXSactHead.setPrice(showItemPrice);
                        newXSactHead.setImage(null);    // set to null before query from db
                        // Marks the image as not downloaded yet.
                        newXSactHead.setDownload(false);
                        newXSactHead.setStrGID(picGID);
                        newXSactHead.setStrCode(prodCursor.getString(prodCursor.getColumnIndex("s_gprod_code")));
                        // These four values feed the resend button in onBindViewHolder, which
                        // compares the save time with now and checks the send status.
                        String sSendStatus = prodCursor.getString(prodCursor.getColumnIndex("send_status"));
                        int iRowID = prodCursor.getInt(prodCursor.getColumnIndex("_id"));
                        String sNeedConfirm = prodCursor.getString(prodCursor.getColumnIndex("need_confirm_sending"));
                        String sTimeUpload = prodCursor.getString(prodCursor.getColumnIndex("s_save_timestamp_upd_edit"));
                        newXSactHead.setiRowID(iRowID);
                        newXSactHead.setStrNeedConf(sNeedConfirm);
                        newXSactHead.setStrSendStatus(sSendStatus);
                        newXSactHead.setsTimeUpload(sTimeUpload);

                        mDataAdapter.items.add(newXSactHead);
                        prodCursor.moveToNext();
                    }
                }
            }
            boolLoadingInProgress = false;
        }
    }

    // fills the list with the products for sale and refreshes the adapter
    private void loadProductItemsForSale(dbProduct product) {
        // Sale-mode query. Rows carry no send-state fields, so the resend button never shows for
        // them.
        Cursor prodCursor = product.getProductItemForSale();
        if (prodCursor != null) {
            iHeadRowCount = prodCursor.getCount();
            prodCursor.moveToFirst();
        }

        // An empty result loads nothing. The cursor is closed here because the closing call below
        // runs only after the row loop.
        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
            if (prodCursor != null) prodCursor.close();
        } else if (prodCursor != null) {
            new CsgProviderHelper();
            // Same row walk as the master load: a null barcode skips the row but still advances
            // the cursor.
            for (int i = 0; i < iHeadRowCount; i++) {
                double itemPrice = prodCursor.getDouble(prodCursor.getColumnIndex("s_gprod_price"));
                String itemBarcode = prodCursor.getString(prodCursor.getColumnIndex("s_gprod_barcode"));
                String itemProductName = prodCursor.getString(prodCursor.getColumnIndex("s_gprod_name"));
                String showItemPrice = CsgProviderHelper.Format(1, itemPrice);
                String picGID = prodCursor.getString(prodCursor.getColumnIndex("s_main_image"));

                if (itemBarcode == null) {
                    prodCursor.moveToNext();
                } else {
                    modelProductXSact newXSactHead = new modelProductXSact();

                    newXSactHead.setBarcode(itemBarcode);
                    newXSactHead.setProductName(itemProductName);
                    newXSactHead.setPrice(showItemPrice);
                    newXSactHead.setImage(null);    // set to null before query from db
                    newXSactHead.setStrGID(picGID);
                    newXSactHead.setStrCode(prodCursor.getString(prodCursor.getColumnIndex("s_gprod_code")));

                    mDataAdapter.items.add(newXSactHead);
                    prodCursor.moveToNext();
                }
            }
            // The adapter is notified once after all rows are added, so the whole list redraws in
            // one pass.
            prodCursor.close();
            mDataAdapter.notifyDataSetChanged();
        }
        boolLoadingInProgress = false;
    }

    /**
     * Binds product rows and handles every tap on them. It is an inner class, so it reads the
     * activity's intent, mRecyclerView and placeholder stream directly. Every row in selection
     * mode works against the temporary table picked by CrystalPosConstants.intPageProduct.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener{
        public ArrayList<modelProductXSact> items;
        private int itemLayout;


        /**
         * Keeps the list by reference, so outside additions to it show up after the next change
         * notice.
         */
        DataProductAdapter(ArrayList<modelProductXSact> items, int itemLayout) {
            this.items  = items;
            this.itemLayout = itemLayout;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

            // One adapter instance listens for clicks on every row, and onClick works out which
            // item was tapped from the row's layout position.
            v.setOnClickListener(this);
            return new ViewHolder(v);
        }

        /**
         * Reloads using the same mode choice as onCreate. Clearing first is needed because
         * GetDataFromLocalStorage only appends.
         */
        void refreshAllProduct() {
            items.clear();
            GetDataFromLocalStorage();
        }



        @Override
        public void onClick(View v) {
            // Maps the tapped view back to its item through the RecyclerView's layout position.
            int itemPosition = mRecyclerView.getChildLayoutPosition(v);
            String sBarcode = items.get(itemPosition).getBarcode();
            String sCode = items.get(itemPosition).getStrCode();
            String sName = items.get(itemPosition).getProductName();
            String sPrice = items.get(itemPosition).getPrice();

            String sUnit = "";
            dbProduct product = new dbProduct(ctx);
            String sBrcd_Code = "";
            int iTextLen = 0;
            // The key rule used throughout the adapter: a product with an empty barcode is looked
            // up by its code, with text-length argument 3; otherwise by its barcode, with 0.
            if(sBarcode.isEmpty()) {
                sBrcd_Code = sCode;
                iTextLen = 3;
            } else {
                sBrcd_Code = sBarcode;
                iTextLen = 0;
            }
            // Delivery order pages take the buy unit; the other document pages take the sale unit;
            // master mode uses no unit.
            if(getIntent().getStringExtra("FirstSO") != null || getIntent().getStringExtra("FirstProduct_so") != null){
                sUnit = product.getUnitSale(sBrcd_Code, iTextLen);
            } else if(getIntent().getStringExtra("FirstDO") != null || getIntent().getStringExtra("SecondProduct_Do") != null){
                sUnit = product.getUnitBuy(sBrcd_Code, iTextLen);
            } else if (getIntent().getStringExtra("FirstSI") != null || getIntent().getStringExtra("FirstProduct_si") != null){
                sUnit = product.getUnitSale(sBrcd_Code, iTextLen);
            } else if(getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null){
                sUnit = product.getUnitSale(sBrcd_Code, iTextLen);
            } else if(getIntent().getStringExtra("FiveDeposit") != null || getIntent().getStringExtra("FiveProduct") != null){
                sUnit = product.getUnitSale(sBrcd_Code, iTextLen);
            } else {
                sUnit = "";
            }


            if(getIntent().getStringExtra("SelectProduct") != null){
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

                editPrice.setText(sPrice);
                editBarcode.setText(sBarcode);
                editName.setText(sName);
                editQty.setText("1");

                // A value that cannot be parsed leaves the default 0. Example: in an English
                // locale, "1,250.00" parses to the Long 1250, whose text "1250" becomes 1250.0.
                Number parse_numQty = 0;
                Number parse_numPrice = 0;

                try {
                    parse_numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                    parse_numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(editQty.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                double price = Double.parseDouble(parse_numPrice.toString());
                double qty = Double.parseDouble(parse_numQty.toString());

                dbSOTemp dbTemp = new dbSOTemp(ctx);
                dbDOTemp dbdoTemp = new dbDOTemp(ctx);
                dbSITemp dbsiTemp = new dbSITemp(ctx);
                dbDepositTemp dbBuyTemp = new dbDepositTemp(ctx);
                dbQSTemp dbQsTemp = new dbQSTemp(ctx);

                // Each page adds one unit of the product to its own temporary table, passing the
                // unit for both unit arguments. It then reads the line back so the tapped row's
                // count shows the stored total.
                if(CrystalPosConstants.intPageProduct == 0){
                    dbTemp.AddPosItem(sBarcode, sName, 1, qty, price, sUnit, sUnit, null, sCode);

                    Cursor dbso= dbTemp.getPOSItemsQty(sBrcd_Code, iTextLen);
                    // Updates the count on the tapped view directly, without notifying the
                    // adapter, so the list does not rebind.
                    final TextView imageCount = (TextView) v.findViewById(R.id.count);
                    if (dbso.getCount() != 0) {
                        dbso.moveToFirst();
                        final double updqty = dbso.getDouble(dbso.getColumnIndex("s_so_item_qty"));
                        imageCount.setText(CsgProviderHelper.Format(3, updqty));
                    }
                } else if(CrystalPosConstants.intPageProduct == 1){
                    dbdoTemp.AddPosItem(sBarcode, sName, 1, qty, price, sUnit, sUnit, null, sCode);

                    Cursor dbDO= dbdoTemp.getPOSItemsQty(sBrcd_Code, iTextLen);
                    final TextView imageCount = (TextView) v.findViewById(R.id.count);
                    if (dbDO.getCount() != 0) {
                        dbDO.moveToFirst();
                        final double updqty = dbDO.getDouble(dbDO.getColumnIndex("s_do_item_qty"));
                        imageCount.setText(CsgProviderHelper.Format(3, updqty));
                    }
                } else if(CrystalPosConstants.intPageProduct == 2){
                    dbsiTemp.AddPosItem(sBarcode, sName, 1, qty, price, sUnit, sUnit, null, sCode);

                    Cursor dbSI = dbsiTemp.getPOSItemsQty(sBrcd_Code, iTextLen);
                    final TextView imageCount = (TextView) v.findViewById(R.id.count);
                    if (dbSI.getCount() != 0) {
                        dbSI.moveToFirst();
                        final double updqty = dbSI.getDouble(dbSI.getColumnIndex("si_item_qty"));
                        imageCount.setText(CsgProviderHelper.Format(3, updqty));
                    }
                } else if(CrystalPosConstants.intPageProduct == 4){
                    dbQsTemp.AddPosItem(sBarcode, sName, 1, qty, price, sUnit, sUnit, null, sCode, "");

                    Cursor dbQS= dbQsTemp.getPOSItemsQty(sBrcd_Code, iTextLen);
                    final TextView imageCount = (TextView) v.findViewById(R.id.count);
                    if (dbQS.getCount() != 0) {
                        dbQS.moveToFirst();
                        final double updqty = dbQS.getDouble(dbQS.getColumnIndex("s_qs_item_qty"));
                        imageCount.setText(CsgProviderHelper.Format(3, updqty));
                    }
                }
            } else {
                // Master mode opens the product editor for this product by barcode and code.
                Intent i = new Intent(ctx,ProductActivity.class);
                i.putExtra("s_gprod_barcode",sBarcode);
                i.putExtra("s_gprod_code", sCode);
                startActivity(i);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Binding order: text, image, resend button, quantity and price from the document
            // table, then the row's tap listeners.
            final modelProductXSact item = items.get(position);

            holder.name.setText(item.getProductName());
            holder.price.setText(item.getPrice());

            if(getIntent().getStringExtra("ListProduct") != null){
                holder.barcode.setText(item.getBarcode());
            }

            // The barcode view exists only in some row layouts, so it is set only when found.
            if(holder.barcode != null) {
                holder.barcode.setText(item.getBarcode());
            }

            // Image bytes are cached on the item. On a miss, the base64 text is fetched from
            // dbImage by image ID, decoded and cached, so later binds of the same item skip the
            // database.
            String strPicSelectedGID = items.get(position).getStrGID();
            byte[] byPicDetail = items.get(position).getImage();
            boolean boolDownload = false;
            if (byPicDetail == null) {
                //if not then query image from db
                String sEnc = null;
                if (strPicSelectedGID != null) {
                    dbImage pic = new dbImage(getApplicationContext());
                    sEnc = pic.getImage(strPicSelectedGID);
                    pic.close();
                }

                if (sEnc != null) {
                    try {
                        // A malformed string is caught, and the row then shows the stock image.
                        byPicDetail = Base64.decode(sEnc, Base64.DEFAULT);
                        items.get(position).setImage(byPicDetail);
                        sEnc = null;
                    }catch (Exception ex){
                        byPicDetail = null;
                    }
                } else{
                    if ((strPicSelectedGID != null) && (!strPicSelectedGID.isEmpty())) {
                        // The placeholder is not cached on the item, so every later bind queries
                        // dbImage again and picks up the real image once it has been stored.
                        byPicDetail = stream.toByteArray();
                        boolDownload = true;
                    } else {
                        byPicDetail = null;
                    }
                }

                // The progress bar exists only in master mode. It shows while dbImageRequest still
                // counts a pending request for this image ID.
                if((boolDownload) && (holder.progressBar != null)){
                    dbImageRequest dbif = new dbImageRequest(ctx);
                    int iCount = dbif.checlImage(items.get(position).getStrGID());
                    if(iCount > 0){
                        holder.progressBar.setVisibility(View.VISIBLE);

                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }

            }

            // A recycled view may still have a DecodeTask running for the item it showed before.
            // It is cancelled before a new task is started for this view.
            DecodeTask oldDecode = (DecodeTask) holder.image.getTag(R.id.imageView4);
            if (oldDecode != null) {
                oldDecode.cancel(true);
            }
            // Nothing to decode: the progress bar is hidden and the stock image is shown.
            if (byPicDetail == null) {
                if(holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.image.setImageResource(R.drawable.iv_image);
            } else {
                // Clears the recycled bitmap first so the previous item's picture is not shown
                // while DecodeTask works.
                holder.image.setImageBitmap(null);
                DecodeTask decode = new DecodeTask(ctx, holder.image, byPicDetail);
                decode.execute();
                // Storing the task as a tag under the imageView4 key lets the next bind of this
                // view find and cancel it.
                holder.image.setTag(R.id.imageView4, decode);
            }

            // The resend button exists only in master layouts. It is hidden first because a
            // recycled view may still show it from another item.
            if((holder.imgResend != null)) {
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = items.get(position).getiRowID();
                final String sNeedConfirmSending = items.get(position).getStrNeedConf();
                String sTimeUpload = items.get(position).getsTimeUpload();
                if (sTimeUpload != null) {
                    // The current time comes from _Global.CurrentDbDate and is parsed with the
                    // same pattern as the row's save time.
                    String sTimeStampNow = _Global.CurrentDbDate(0, 0, 0);
                    // Both timestamps are parsed with this pattern, including milliseconds and an
                    // RFC 822 zone offset. If either does not match, the resend button stays
                    // hidden.
                    SimpleDateFormat serviceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    java.util.Date createDate;
                    java.util.Date nowDate;
                    try {
                        createDate = serviceDateFormat.parse(sTimeUpload);
                        nowDate = serviceDateFormat.parse(sTimeStampNow);
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(nowDate);
                        // Offers resend only for rows last saved more than 30 seconds ago, which
                        // gives a normal send time to finish. When the row is newer than that,
                        // imgResend stays hidden.
                        calendar.add(Calendar.SECOND, -30);
                        java.util.Date nowminus5;
                        nowminus5 = calendar.getTime();
                        // Example: if now is 12:00:40, the cutoff is 12:00:10, so a row saved at
                        // 12:00:05 qualifies and one saved at 12:00:20 does not. A row that
                        // qualifies gets the button only when its send status is "40" or "30".
                        if (createDate.getTime() < nowminus5.getTime()) {

                            if ((items.get(position).getStrSendStatus().equals("40")) ||
                                    (items.get(position).getStrSendStatus().equals("30"))) {

                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbProduct product = new dbProduct(getApplicationContext());
                                        // Resend marks the database row with status "30", passing
                                        // its need-confirm value, and raises
                                        // _Global.boolHasNewDataToBePost. Only the tapped button
                                        // is hidden; the item in the list keeps its old status.
                                        product.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        product.close();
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

            // Page 0 (and likewise each page below with its own table and columns): when the
            // temporary table has a line for this product, its quantity is shown and its price
            // replaces the item's price, both on screen and in the list. Without a line, the count
            // shows 0 and the catalogue price stays.
            if(CrystalPosConstants.intPageProduct == 0){
                dbSOTemp dbTemp2 = new dbSOTemp(ctx); //so
                dbDOTemp dbdoTemp2 = new dbDOTemp(ctx); //do
                dbSITemp dbsiTemp2 = new dbSITemp(ctx);//si
                dbDepositTemp dbBuyTemp2 = new dbDepositTemp(ctx);//deposit
                dbQSTemp dbQsTemp2 = new dbQSTemp(ctx); //QS

                double prodqty =0;
                String sBrcd_code = ""; // get brcd and code
                int iTextLen = 0;
                String sBrcd_code1 = "";
                sBrcd_code = item.getBarcode();
                sBrcd_code1 = item.getStrCode();
                // Same key choice as in onClick: code with 3 when the barcode is empty, otherwise
                // barcode with 0.
                if(sBrcd_code.isEmpty()) { //check brcd and code
                    sBrcd_code = sBrcd_code1;
                    iTextLen = 3;
                } else {
                    iTextLen = 0;
                }

                Cursor dbso= dbTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                if (dbso.getCount() != 0) {
                    dbso.moveToFirst();
                    prodqty = dbso.getDouble(dbso.getColumnIndex("s_so_item_qty"));
                    items.get(position).setPrice(CsgProviderHelper.Format(1, dbso.getDouble(dbso.getColumnIndex("s_so_item_price"))));
                    holder.price.setText(items.get(position).getPrice());
                }
                dbso.close();
                holder.count.setText(CsgProviderHelper.Format(3, prodqty));
            } else if (CrystalPosConstants.intPageProduct == 1){
                dbDOTemp dbdoTemp2 = new dbDOTemp(ctx); //do
                double prodqty =0;
                String sBrcd_code = "";
                int iTextLen = 0;
                String sBrcd_code1= "";
                sBrcd_code = item.getBarcode();
                sBrcd_code1 = item.getStrCode();
                if(sBrcd_code.isEmpty()){
                    sBrcd_code = sBrcd_code1;
                    iTextLen = 3;
                } else {
                    iTextLen = 0;
                }

                Cursor dbDO= dbdoTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                if (dbDO.getCount() != 0) {
                    dbDO.moveToFirst();
                    prodqty = dbDO.getDouble(dbDO.getColumnIndex("s_do_item_qty"));
                    items.get(position).setPrice(CsgProviderHelper.Format(1, dbDO.getDouble(dbDO.getColumnIndex("s_do_item_price"))));
                    holder.price.setText(items.get(position).getPrice());
                }
                dbDO.close();
                holder.count.setText(CsgProviderHelper.Format(3, prodqty));
            } else if (CrystalPosConstants.intPageProduct == 2){
                dbSITemp dbsiTemp2 = new dbSITemp(ctx); //si
                double prodqty =0;
                String sBrcd_code = "";
                int iTextLen = 0;
                String sBrcd_code1= "";
                sBrcd_code = item.getBarcode();
                sBrcd_code1 = item.getStrCode();
                if(sBrcd_code.isEmpty()){
                    sBrcd_code = sBrcd_code1;
                    iTextLen = 3;
                } else {
                    iTextLen = 0;
                }

                Cursor dbSI= dbsiTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                if (dbSI.getCount() != 0) {
                    dbSI.moveToFirst();
                    prodqty = dbSI.getDouble(dbSI.getColumnIndex("si_item_qty"));
                    items.get(position).setPrice(CsgProviderHelper.Format(1, dbSI.getDouble(dbSI.getColumnIndex("si_item_price"))));
                    holder.price.setText(items.get(position).getPrice());
                }
                dbSI.close();
                holder.count.setText(CsgProviderHelper.Format(3, prodqty));
            } else if (CrystalPosConstants.intPageProduct == 3){
                dbDepositTemp dbBuyTemp2 = new dbDepositTemp(ctx);//deposit
                double prodqty =0;
                String sBrcd_code = "";
                int iTextLen = 0;
                String sBrcd_code1 = "";
                sBrcd_code = item.getBarcode();
                sBrcd_code1 = item.getStrCode();
                if(sBrcd_code.isEmpty()) {
                    sBrcd_code = sBrcd_code1;
                    iTextLen = 3;
                } else {
                    iTextLen = 0;
                }

                Cursor dbBuy= dbBuyTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                if (dbBuy.getCount() != 0) {
                    dbBuy.moveToFirst();
                    prodqty = dbBuy.getDouble(dbBuy.getColumnIndex("s_deposit_item_qty"));
                    items.get(position).setPrice(CsgProviderHelper.Format(1, dbBuy.getDouble(dbBuy.getColumnIndex("s_deposit_item_price"))));
                    holder.price.setText(items.get(position).getPrice());
                }
                dbBuy.close();
                holder.count.setText(CsgProviderHelper.Format(3, prodqty));
            } else if (CrystalPosConstants.intPageProduct == 4) {
                dbQSTemp dbQsTemp2 = new dbQSTemp(ctx); // QS

                double prodqty = 0;
                String sBrcd_code = "";
                int iTextLen = 0;
                String sBrcd_code1 = "";
                sBrcd_code = item.getBarcode();
                sBrcd_code1 = item.getStrCode();
                if (sBrcd_code.isEmpty()) {
                    sBrcd_code = sBrcd_code1;
                    iTextLen = 3;
                } else {
                    iTextLen = 0;
                }
                Cursor dbQS = dbQsTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                if (dbQS.getCount() != 0) {
                    dbQS.moveToFirst();
                    prodqty = dbQS.getDouble(dbQS.getColumnIndex("s_qs_item_qty"));
                    items.get(position).setPrice(CsgProviderHelper.Format(1, dbQS.getDouble(dbQS.getColumnIndex("s_qs_item_price"))));
                    holder.price.setText(items.get(position).getPrice());
                }
                dbQS.close();
                holder.count.setText(CsgProviderHelper.Format(3, prodqty));
            }


            // Decrease button. On the current page's table, a line with a positive quantity gets
            // updateQty and is then read back. When the new quantity cut to an int is 0, the line
            // is deleted and an empty Message goes to that page's mHandlerDel. Example: a quantity
            // read back as 0.5 becomes 0, so the line is removed.
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBrcd_code = item.getBarcode();
                    int iTextLen = 0;
                    if(sBrcd_code.isEmpty()) {
                        sBrcd_code = item.getStrCode();
                        iTextLen = 3;
                    } else {
                        iTextLen = 0;
                    }

                if(CrystalPosConstants.intPageProduct == 0){
                    dbSOTemp dbTemp2 = new dbSOTemp(ctx);

                    final Cursor dbSO = dbTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                    double prodqty = dbSO.getCount() > 0 ? dbSO.getDouble(dbSO.getColumnIndex("s_so_item_qty")) : 0;
                    double updqty =0;
                    // A missing line or a zero quantity skips the update. updqty stays 0, so the
                    // count shows 0.
                    if (prodqty > 0) {
                        dbTemp2.updateQty(sBrcd_code, iTextLen);
                        Cursor dbSO2 = dbTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                        if (dbSO2.getCount() != 0) {
                            dbSO.moveToFirst();
                            updqty = dbSO2.getDouble(dbSO.getColumnIndex("s_so_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, updqty));
                        }
                        int iUpdQty = (int) updqty;
                        if (iUpdQty == 0) {
                            dbTemp2.deleteItem(sBrcd_code, iTextLen);
                            Message msg = new Message();
                            // Tells the sale order screen that a line was removed.
                            SaleOrderActivity.mHandlerDel.sendMessage(msg);
                        }
                    }
                    holder.count.setText(CsgProviderHelper.Format(3, updqty));
                } else if(CrystalPosConstants.intPageProduct == 1) {
                    dbDOTemp dbdoTemp2 = new dbDOTemp(ctx); //do

                    final Cursor dbdo = dbdoTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                    double prodqty = dbdo.getCount()>0?dbdo.getDouble(dbdo.getColumnIndex("s_do_item_qty")):0;
                    double updqty = 0;
                    if (prodqty > 0) {
                        dbdoTemp2.updateQty(sBrcd_code, iTextLen);
                        Cursor dbdo2 = dbdoTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                        if (dbdo2.getCount() != 0) {
                            dbdo.moveToFirst();
                            updqty = dbdo2.getDouble(dbdo.getColumnIndex("s_do_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, updqty));
                        }
                        dbdo2.close();
                        int iUpdQty = (int) updqty;
                        if (iUpdQty == 0) {
                            dbdoTemp2.deleteItem(sBrcd_code, iTextLen);
                            Message msg = new Message();
                            // Tells the delivery order screen that a line was removed.
                            DeliveryOrderActivity.mHandlerDel.sendMessage(msg);
                        }
                    }
                    holder.count.setText(CsgProviderHelper.Format(3, updqty));
                    dbdo.close();
                } else if(CrystalPosConstants.intPageProduct == 2) {
                    dbSITemp dbsiTemp2 = new dbSITemp(ctx); //si

                    final Cursor dbsi = dbsiTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                    double prodqty = dbsi.getCount()>0?dbsi.getDouble(dbsi.getColumnIndex("si_item_qty")):0;
                    double updqty = 0;
                    if (prodqty > 0) {
                        dbsiTemp2.updateQty(sBrcd_code, iTextLen);
                        Cursor dbsi2 = dbsiTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                        if (dbsi2.getCount() != 0) {
                            dbsi.moveToFirst();
                            updqty = dbsi2.getDouble(dbsi.getColumnIndex("si_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, updqty));
                        }
                        dbsi2.close();
                        int iUpdQty = (int) updqty;
                        if (iUpdQty == 0) {
                            dbsiTemp2.deleteItem(sBrcd_code, iTextLen);
                            Message msg = new Message();
                            // Tells the sales invoice screen that a line was removed.
                            SalesInvoiceActivity.mHandlerDel.sendMessage(msg);
                        }
                    }
                    holder.count.setText(CsgProviderHelper.Format(3, updqty));
                    dbsi.close();
                } else if (CrystalPosConstants.intPageProduct == 3){
                    dbDepositTemp dbBuyTemp2 = new dbDepositTemp(ctx); //deposit

                    final Cursor dbBuy = dbBuyTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                    double prodqty = dbBuy.getCount()>0?dbBuy.getDouble(dbBuy.getColumnIndex("s_deposit_item_qty")):0;
                    double updqty = 0;
                    if (prodqty > 0) {
                        dbBuyTemp2.updateQty(sBrcd_code, iTextLen);
                        Cursor dbBuy2 = dbBuyTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                        if (dbBuy2.getCount() != 0) {
                            dbBuy.moveToFirst();
                            updqty = dbBuy2.getDouble(dbBuy.getColumnIndex("s_deposit_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, updqty));
                        }
                        int iUpdQty = (int) updqty;
                        if (iUpdQty == 0) {
                            dbBuyTemp2.deleteItem(sBrcd_code, iTextLen);
                            Message msg = new Message();
                            // On page 3 the removal notice goes to BUYActivity's handler.
                            BUYActivity.mHandlerDel.sendMessage(msg);
                        }
                    }
                    holder.count.setText(CsgProviderHelper.Format(3, updqty));
                } else if (CrystalPosConstants.intPageProduct == 4){
                    dbQSTemp dbQsTemp2 = new dbQSTemp(ctx);//qs

                    final Cursor dbQS = dbQsTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                    double prodqty = dbQS.getCount()>0?dbQS.getDouble(dbQS.getColumnIndex("s_qs_item_qty")):0;
                    double updqty = 0;
                    if (prodqty > 0) {
                        dbQsTemp2.updateQty(sBrcd_code, iTextLen);
                        Cursor dbBuy2 = dbQsTemp2.getPOSItemsQty(sBrcd_code, iTextLen);
                        if (dbBuy2.getCount() != 0) {
                            dbQS.moveToFirst();
                            updqty = dbBuy2.getDouble(dbQS.getColumnIndex("s_qs_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, updqty));
                        }
                        int iUpdQty = (int) updqty;
                        if (iUpdQty == 0) {
                            dbQsTemp2.deleteItem(sBrcd_code, iTextLen);
                            Message msg = new Message();
                            // Tells the QS screen that a line was removed.
                            QSActivity.mHandlerDel.sendMessage(msg);
                        }
                    }
                    holder.count.setText(CsgProviderHelper.Format(3, updqty));
                    }
                }
            });


            // The detail editor is wired only in selection mode.
            if(getIntent().getStringExtra("SelectProduct") != null){
                holder.rlProdDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String sBarcd_code = items.get(position).getBarcode();
                        final String sBarcd_code1 = items.get(position).getStrCode();
                        final String sProdName = items.get(position).getProductName();

                        final dbDOTemp dbdoTemp2 = new dbDOTemp(ctx);
                        final dbSOTemp dbTemp2 = new dbSOTemp(ctx); //SO
                        final dbSITemp dbsiTemp2 = new dbSITemp(ctx); //SI
                        final dbDepositTemp dbBuyTemp2 = new dbDepositTemp(ctx);//Deposit
                        final dbQSTemp dbQSTemp2 = new dbQSTemp(ctx); //QS

                        String sUnit2 = "";
                        int iTextLen = 0;
                        final dbProduct product2 = new dbProduct(ctx);//Product
                        // Looked up by barcode alone. It is used as the unit only when no page
                        // extra matches.
                        String sUnitM = product2.getUnitM(sBarcd_code);
                        String sBrcd_Code;
                        if(sBarcd_code.isEmpty()) {
                            sBrcd_Code = sBarcd_code1;
                            iTextLen = 3;
                        } else {
                            sBrcd_Code = sBarcd_code;
                            iTextLen = 0;
                        }
                        if (getIntent().getStringExtra("FirstSO") != null || getIntent().getStringExtra("FirstProduct_so") != null) {
                            sUnit2 = product2.getUnitSale(sBrcd_Code, iTextLen);
                        } else if (getIntent().getStringExtra("FirstDO") != null || getIntent().getStringExtra("SecondProduct_Do") != null) {
                            sUnit2 = product2.getUnitBuy(sBrcd_Code, iTextLen);
                        } else if(getIntent().getStringExtra("FirstSI") != null || getIntent().getStringExtra("FirstProduct_si") != null){
                            sUnit2 = product2.getUnitSale(sBrcd_Code, iTextLen);
                        } else if(getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null){
                            sUnit2 = product2.getUnitSale(sBrcd_Code, iTextLen);
                        } else if(getIntent().getStringExtra("FiveDeposit") != null || getIntent().getStringExtra("FiveProduct") != null){
                            sUnit2 = product2.getUnitSale(sBrcd_Code, iTextLen);
                        } else {
                            sUnit2 = sUnitM;
                        }

                        final String sUnit = sUnit2;
                        product2.close();

                        // A new handler is built for each tap and replaces the static one,
                        // capturing this row's holder, position, table helpers, unit and original
                        // barcode and code. When the dialog confirms, the row text and the item
                        // price are updated. The old line is then deleted and, if the new quantity
                        // is above 0, added back with the new price and quantity, so a quantity of
                        // 0 removes the line.
                        mHandlerItemDetails = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Bundle bndl = (Bundle) msg.obj;
                                String sPrice = bndl.getString(BD_PRICE);
                                String sQty = bndl.getString(BD_QTY);
                                holder.price.setText(sPrice);
                                holder.count.setText(sQty);
                                items.get(position).setPrice(sPrice);

                                Number parse_numQty = 0;
                                Number parse_numPrice = 0;

                                try {
                                    parse_numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                                    parse_numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double price = Double.parseDouble(parse_numPrice.toString());
                                double qty = Double.parseDouble(parse_numQty.toString());

                                // The delete key comes from the dialog's barcode and code fields,
                                // while the line added back uses the barcode, code and unit
                                // captured at tap time.
                                String sBrcd_code = bndl.getString(BD_BARCODE);
                                int iTextLen = 0;
                                if (sBrcd_code.isEmpty()) {
                                    sBrcd_code = bndl.getString(BD_CODE);
                                    iTextLen = 3;
                                }

                                if (CrystalPosConstants.intPageProduct == 0) {
                                    dbTemp2.deleteItem(sBrcd_code, iTextLen);
                                    if (qty > 0) {
                                        dbTemp2.AddPosItem(sBarcd_code, sProdName, 1, qty, price, sUnit, sUnit, null, sBarcd_code1);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 1) {
                                    dbdoTemp2.deleteItem(sBrcd_code, iTextLen);
                                    if (qty > 0) {
                                        dbdoTemp2.AddPosItem(sBarcd_code, sProdName, 1, qty, price, sUnit, sUnit, null, sBarcd_code1);
                                    }
                                } else if (CrystalPosConstants.intPageProduct == 2) {
                                    dbsiTemp2.deleteItem(sBrcd_code, iTextLen);
                                    if (qty > 0) {
                                        dbsiTemp2.AddPosItem(sBarcd_code, sProdName, 1, qty, price, sUnit, sUnit, null, sBarcd_code1);
                                    }
                                } else if(CrystalPosConstants.intPageProduct == 4){
                                    dbQSTemp2.deleteItem(sBrcd_code, iTextLen);
                                    if (qty > 0) {
                                        dbQSTemp2.AddPosItem(sBarcd_code, sProdName, 1, qty, price, sUnit, sUnit, null, sBarcd_code1, "");
                                    }
                                }
                            }
                        };

                        // The dialog opens with the row's displayed name, price and count, so a
                        // price taken from the document table is what the user edits.
                        Bundle args = new Bundle();

                        args.putString(BD_BARCODE, items.get(position).getBarcode());
                        args.putString(BD_PDNAME, holder.name.getText().toString());
                        args.putString(BD_PRICE, holder.price.getText().toString());
                        args.putString(BD_QTY, holder.count.getText().toString());
                        args.putString(BD_CODE, items.get(position).getStrCode());
                        args.putString(BD_UNIT, sUnit);

                        // Must come after mHandlerItemDetails has been set above, because the
                        // dialog's Yes button sends to it.
                        getItemDetailsDialog(args);
                    }
                });
            }


            // Resets the price of this product's line in the current page's table from the product
            // master: cost price on page 1, selling price on the other pages. The price is
            // formatted and then parsed back, so the stored number matches the text shown in the
            // row.
            holder.imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dbProduct cProd = new dbProduct(ctx);
                    String sBrcd_Code ="";
                    int iTextLen =0;
                    String sbrcd = items.get(position).getBarcode();
                    if(sbrcd.isEmpty()){
                        sBrcd_Code = items.get(position).getStrCode();
                        iTextLen = 3;
                    } else {
                        sBrcd_Code = sbrcd;
                        iTextLen = 0;
                    }

                    Cursor prodCursor = cProd.getProd(sBrcd_Code, iTextLen);
                    // A null or empty product cursor leaves the price untouched.
                    int iRows = prodCursor != null ? prodCursor.getCount() : 0;
                    if (iRows > 0) {
                        if (CrystalPosConstants.intPageProduct == 0) {
                            double prodPrice = 0.0;
                            prodPrice = prodCursor.getDouble(prodCursor.getColumnIndex("s_gprod_price"));
                            String sPrice = CsgProviderHelper.Format(1, prodPrice);

                            Number parse_numPrice = 0;
                            try {
                                parse_numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            double price = Double.parseDouble(parse_numPrice.toString());

                            dbSOTemp dbSOTemp = new dbSOTemp(ctx);
                            dbSOTemp.updatePrice(sBrcd_Code, price, iTextLen);
                            dbSOTemp.close();

                            holder.price.setText(sPrice);
                        } else if (CrystalPosConstants.intPageProduct == 1) {
                            double prodPrice = 0.0;
                            prodPrice = prodCursor.getDouble(prodCursor.getColumnIndex("s_gprod_cost_price"));
                            String sPrice = CsgProviderHelper.Format(1, prodPrice);

                            Number parse_numPrice = 0;

                            try {
                                parse_numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            double price = Double.parseDouble(parse_numPrice.toString());

                            dbDOTemp dbDOTemp = new dbDOTemp(ctx);
                            dbDOTemp.updatePrice(sBrcd_Code, price, iTextLen);
                            dbDOTemp.close();

                            holder.price.setText(sPrice);
                        } else if (CrystalPosConstants.intPageProduct == 2) {
                            double prodPrice = 0.0;
                            prodPrice = prodCursor.getDouble(prodCursor.getColumnIndex("s_gprod_price"));
                            String sPrice = CsgProviderHelper.Format(1, prodPrice);

                            Number parse_numPrice = 0;

                            try {
                                parse_numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            double price = Double.parseDouble(parse_numPrice.toString());

                            dbSITemp dbsiTemp = new dbSITemp(ctx);
                            dbsiTemp.updatePrice(sBrcd_Code, price, iTextLen);
                            dbsiTemp.close();

                            holder.price.setText(sPrice);
                        } else if (CrystalPosConstants.intPageProduct == 3) {
                            double prodPrice = 0.0;
                            prodPrice = prodCursor.getDouble(prodCursor.getColumnIndex("s_gprod_price"));
                            String sPrice = CsgProviderHelper.Format(1, prodPrice);

                            Number parse_numPrice = 0;

                            try {
                                parse_numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            double price = Double.parseDouble(parse_numPrice.toString());

                            dbDepositTemp dbBuyTemp = new dbDepositTemp(ctx);
                            dbBuyTemp.updatePrice(sBrcd_Code, price, iTextLen);
                            dbBuyTemp.close();

                            holder.price.setText(sPrice);
                        } else if (CrystalPosConstants.intPageProduct == 4) {
                            double prodPrice = 0.0;
                            prodPrice = prodCursor.getDouble(prodCursor.getColumnIndex("s_gprod_price"));
                            String sPrice = CsgProviderHelper.Format(1, prodPrice);

                            Number parse_numPrice = 0;

                            try {
                                parse_numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            double price = Double.parseDouble(parse_numPrice.toString());

                            dbQSTemp dbQsTemp = new dbQSTemp(ctx);
                            dbQsTemp.updatePrice(sBrcd_Code, price, iTextLen);
                            dbQsTemp.close();

                            holder.price.setText(sPrice);
                        }
                    }
                }
            });


            // The BOM button exists only in some layouts. It is shown when dbBOM's isMaterial
            // check for this code (with argument 3) is false. Tapping it rebuilds the temporary
            // BOM and opens the BOM screen.
            if(holder.btbom != null){
                dbBOM mMclass = new dbBOM(ctx);
                boolean isMaterials = mMclass.isMaterial(items.get(position).getStrCode(), 3);
                if(!isMaterials) {
                    holder.btbom.setVisibility(View.VISIBLE);
                    holder.btbom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The temporary BOM must be refilled before ProductBOMActivity starts
                            // so that it opens with this product's components.
                            ReloadItemFromBom(items.get(position).getStrCode());

                            Intent intent = new Intent(ctx, ProductBOMActivity.class);
                            intent.putExtra("s_gprod_barcode", items.get(position).getBarcode());
                            intent.putExtra("s_gprod_code", items.get(position).getStrCode());


                            startActivity(intent);
                        }
                    });
                } else {
                    holder.btbom.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Called with the product code. It empties the temporary BOM tables and copies each
         * component of that product into dbBOMTemp. Cost is written as text with 2 decimals and
         * quantity with 4: 3.5 becomes "3.50" and 2 becomes "2.0000". Components with a null item
         * barcode are skipped, but the cursor still moves on.
         */
        public void ReloadItemFromBom(String s_head_barcode) {
            dbBOMTemp bmtemp = new dbBOMTemp(ctx);
            bmtemp.resetTables();
            bmtemp.close();
            dbBOM bmclass = new dbBOM(ctx);
            Cursor bomcur = bmclass.getAllItemInBOM(s_head_barcode);
            if(bomcur != null){
                bomcur.moveToFirst();
                for (int i = 0; i < bomcur.getCount(); i++) {
                    String s_itemCode = bomcur.getString(bomcur.getColumnIndex("s_bom_item_barcode"));
                    if(s_itemCode != null) {
                        String s_itemName = bomcur.getString(bomcur.getColumnIndex("s_bom_item_name"));
                        double d_itempcost = bomcur.getDouble(bomcur.getColumnIndex("s_bom_item_cost"));
                        double d_itemcqty = bomcur.getDouble(bomcur.getColumnIndex("s_bom_item_qty"));
                        String s_itemUm = bomcur.getString(bomcur.getColumnIndex("s_prod_unit"));
                        String strcode = bomcur.getString(bomcur.getColumnIndex("s_bom_item_code"));

                        ContentValues vl = new ContentValues();
                        vl.put("s_bom_head_barcode", s_head_barcode);
                        vl.put("s_bom_item_barcode", s_itemCode);
                        vl.put("s_bom_item_name", s_itemName);
                        vl.put("s_bom_item_cost", String.format("%.2f", d_itempcost));
                        vl.put("s_bom_item_qty", String.format("%.4f", d_itemcqty));
                        vl.put("s_prod_unit", s_itemUm);
                        vl.put("s_bom_item_code", strcode);
                        bmtemp.addItem(s_head_barcode, vl);
                    }
                    bomcur.moveToNext();
                }
                bomcur.close();
            }
            bmclass.close();
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list directly, so it changes as soon as items are
            // added or cleared.
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Views missing from the inflated layout stay null. progressBar is looked up only in
         * master mode, so it is null in selection mode even if the layout has one.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            public TextView name;
            public TextView price;
            public TextView count;

            public ImageView image;
            public ImageView imageDel;
            public LinearLayout rlCart;
            public ImageView imagecart;
            public ImageView imageRefresh;
            public ProgressBar progressBar;
            public TextView txtDownload;
            public LinearLayout rlProdDetail;
            public TextView barcode;
            public ImageView imgResend;
            public Button btbom;

            public ViewHolder(View v) {
                super(v);

                name = (TextView) v.findViewById(R.id.textProductName);
                price = (TextView) v.findViewById(R.id.textAmt);
                image = (ImageView) v.findViewById(R.id.imageProduct);
                count = (TextView) v.findViewById(R.id.count);
                imageDel = (ImageView) v.findViewById(R.id.delcart);
                rlCart = (LinearLayout) v.findViewById(R.id.rlCart);
                imagecart = (ImageView) v.findViewById(R.id.cart);
                rlProdDetail = (LinearLayout) v.findViewById(R.id.rlProdDetail);
                imageRefresh = (ImageView) v.findViewById(R.id.imgRefresh);
                DecodeTask decode = (DecodeTask) image.getTag(R.id.imageProduct);

                txtDownload = (TextView) v.findViewById(R.id.txtDownload);
                imgResend = (ImageView) v.findViewById(R.id.imgResend);


                // The cart controls show only in selection mode. In master mode they stay
                // invisible but keep their space.
                if (getIntent().getStringExtra("SelectProduct") != null) {
                    rlCart.setVisibility(View.VISIBLE);
                } else {
                    rlCart.setVisibility(View.INVISIBLE);
                    progressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
                }

                barcode = (TextView) v.findViewById(R.id.barcode);
                btbom = (Button) v.findViewById(R.id.btBom);

                if (decode != null) {
                    decode.cancel(true);
                }
            }
        }

        /**
         * Sets the bounce animation on a row's view when called.
         */
        public void animate(RecyclerView.ViewHolder viewHolder) {
            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }
    }

    /**
     * Lets the user edit the price and quantity of one selected line. The barcode, code, name and
     * unit fields are read-only. On confirm, the values go back as a Bundle to mHandlerItemDetails
     * and the dialog closes.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View v;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;
        EditText edtCode;

        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtCountDown;
        TextView txtErrorMsg;
        LinearLayout llRequestGProduct;

        /**
         * Fallback label texts keyed by view ID name. The map is static and rebuilt each time the
         * dialog looks up its translations.
         */
        static ContentValues cvTextItem;

        String strBarcodeForSearch;
        String sSelectUm = "";
        String sUnitCode="";

        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * iStyle and iTheme are assigned through the class, so each new instance also changes them
         * for all other instances.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bld) {
            ItemDetailsDialog frag = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            frag.setArguments(bld);
            return frag;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;

            Bundle bndl = getArguments();
            String sCode = "";
            String sProdName;
            String sPrice;
            String sQty;
            // With no arguments, every field starts empty, and the unit and code keep their field
            // defaults.
            if (bndl == null) {
                strBarcodeForSearch = "";
                sProdName = "";
                sPrice = "";
                sQty = "";
            } else {
                strBarcodeForSearch = bndl.getString(BD_BARCODE);
                sProdName = bndl.getString(BD_PDNAME);
                sPrice = bndl.getString(BD_PRICE);
                sQty = bndl.getString(BD_QTY);
                sSelectUm = bndl.getString(BD_UNIT);
                sCode = bndl.getString(BD_CODE);
            }

            getDialog().setTitle("Item details");
            // Outside touches do not close the dialog, so it ends only through Yes or No.
            this.getDialog().setCanceledOnTouchOutside(false);

            // The window wraps its content and is centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);
            // Labels are translated before the field values are set.
            getTranslateFromDb(v);

            edtBarcode.setEnabled(false);
            edtCode.setEnabled(false);
            edtProdName.setEnabled(false);

            edtPrice.setEnabled(true);
            edtQty.setEnabled(true);
            edtUnit.setEnabled(false);

            //----request local layout
            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(sCode);
            // set default unit
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sProdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));

            // Digit limits for price and quantity input come from _Global settings.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));

            TextView tvYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Both values are parsed in the default locale, and text that cannot be parsed counts
            // as 0. A price of 0 or below only shows a toast and keeps the dialog open. Otherwise
            // the raw strings, not the parsed numbers, are sent, and the row's handler parses them
            // again.
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();

                    String strCode = edtCode.getText().toString();

                    sSelectUm = edtUnit.getText().toString();
                    Number parse_numQty = 0;
                    Number parse_numPrice = 0;

                    try {
                        parse_numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        parse_numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double price = Double.parseDouble(parse_numPrice.toString());
                    double qty = Double.parseDouble(parse_numQty.toString());

                    if(price <= 0){
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle bndl = new Bundle();
                        bndl.putString(BD_BARCODE, strBarcode);
                        bndl.putString(BD_CODE, strCode);

                        bndl.putString(BD_PDNAME, strName);
                        bndl.putString(BD_PRICE, strPrice);
                        bndl.putString(BD_QTY, strQty);
                        bndl.putString(BD_UNIT,sSelectUm);
                        Message msg = new Message();
                        msg.obj = bndl;

                        // Needs mHandlerItemDetails to be set; the row detail tap sets it just
                        // before opening this dialog.
                        mHandlerItemDetails.sendMessage(msg);
                        dismiss();
                    }


                }
            });


            TextView tvNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without sending a message, so the temporary table stays as it was.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Sets default label texts for the name, price, quantity and unit views.
         */
        private void setCvTextDefault(){
            cvTextItem = new ContentValues();
            cvTextItem.put("editInName", "ชื่อสินค้า");
            cvTextItem.put("editInPrice", "ราคาสินค้า");
            cvTextItem.put("editInQty", "จำนวนสินค้า");
            cvTextItem.put("editInUnitM", "หน่วยนับ");
        }

        /**
         * Loads this dialog's translated labels for the user's language. When fewer than 4 rows
         * exist, or none at all, the default rows are generated and the query is repeated. Each
         * row's view ID name is resolved to a resource ID. Names with no resource (ID 0) are
         * skipped, and the rest are applied through genView with the matching default text.
         */
        private void getTranslateFromDb(View v){
            setCvTextDefault();
            String sMyLanguage = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbT = new dbTranslate(ctx);
            Cursor allItemT = dbT.getAllItemFromActivity("PRODUCT_ITEM_DIALOG", sMyLanguage);
            if(allItemT != null){
                allItemT.moveToFirst();
                int iRow = allItemT.getCount();

                if(iRow > 0){
                    // Example: if only 2 rows exist, the texts are generated again and the count
                    // is re-read before the loop.
                    if(iRow < 4){
                        dbT.genTextForItemDialog(null);
                        dbT.genEmptyTextItemDialog(sMyLanguage);
                        allItemT.close();
                        allItemT = dbT.getAllItemFromActivity("PRODUCT_ITEM_DIALOG", sMyLanguage);
                        allItemT.moveToFirst();
                        iRow = allItemT.getCount();
                    }

                    for(int i=0;i<iRow;i++){
                        String sRID = allItemT.getString(allItemT.getColumnIndex("s_translate_item_r_id"));
                        String sTxt = allItemT.getString(allItemT.getColumnIndex("s_translate_item_text"));
                        String sType = allItemT.getString(allItemT.getColumnIndex("s_translate_item_type"));
                        int id = getResources().getIdentifier(sRID, "id", ctx.getPackageName());
                        if (id > 0) {
                            dbT.genView(ctx, v, id, sTxt, sType, sRID, sMyLanguage, "PRODUCT_ITEM_DIALOG", cvTextItem.getAsString(sRID));
                        }
                        allItemT.moveToNext();
                    }
                } else {
                    dbT.genTextForItemDialog(null);
                    dbT.genEmptyTextItemDialog(sMyLanguage);
                    allItemT.close();
                    allItemT = dbT.getAllItemFromActivity("PRODUCT_ITEM_DIALOG", sMyLanguage);

                    if(allItemT != null) {
                        allItemT.moveToFirst();
                        iRow = allItemT.getCount();
                        for (int i = 0; i < iRow; i++) {
                            String sRID = allItemT.getString(allItemT.getColumnIndex("s_translate_item_r_id"));
                            String sTxt = allItemT.getString(allItemT.getColumnIndex("s_translate_item_text"));
                            String sType = allItemT.getString(allItemT.getColumnIndex("s_translate_item_type"));
                            int id = getResources().getIdentifier(sRID, "id", ctx.getPackageName());
                            if (id > 0) {
                                dbT.genView(ctx, v, id, sTxt, sType, sRID, sMyLanguage, "PRODUCT_ITEM_DIALOG", cvTextItem.getAsString(sRID));
                            }
                            allItemT.moveToNext();
                        }
                    }
                }
                allItemT.close();

            }
            dbT.close();
        }

        /**
         * Finds the four editable fields again and empties them; the barcode and code are left as
         * they are.
         */
        public void clearItem () {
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
     * Shrinks by 80% per pass, truncating each side, until either side is at most iWidth; a bitmap
     * that is already small enough is returned as it is. Example with a limit of 100: 400×300
     * becomes 320×240, 256×192, 204×153, 163×122 and then 130×97, where the loop stops because 97
     * ≤ 100.
     */
    private Bitmap resizePic(Bitmap bitmap, int iWidth) {
        while ((bitmap.getWidth() > iWidth) && (bitmap.getHeight() > iWidth)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
        }
        return bitmap;
    }

    /**
     * Every animate method returns false, so RecyclerView never waits for runPendingAnimations.
     * With isRunning always false, item changes are drawn at once.
     */
    private class MyItemAnimator extends RecyclerView.ItemAnimator {
        @Override
        public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
            return false;
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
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
     * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
     * one, so at most one detail dialog is open. The transaction goes on the back stack, so Back
     * closes the dialog.
     */
    private void getItemDetailsDialog(Bundle bld) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bld).show(ft, "dialog");
    }




}
