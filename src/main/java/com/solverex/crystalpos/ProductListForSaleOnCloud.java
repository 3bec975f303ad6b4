/*
 * Shows a list of products offered for sale, read from the local dbSaleOnCloud database and shown
 * in a RecyclerView through the inner DataAdapter. getProductFromDb turns each cursor row into a
 * modelSaleOnCloud with formatted prices, an expiry date, delivery labels and decoded image bytes,
 * and appends it to the list that mXSactHeadList and the adapter's items share. Tapping a row
 * starts ProductSaleOnCloudActivity with EDITBYBARCODE and the row position, and an OK result
 * re-reads that barcode and replaces the row in place. The add action uses ADDBARCODE, and an OK
 * result clears and reloads the whole list. An "s_source_orgcode" extra switches the query to that
 * code, changes the title, hides the add action and is passed on to the edit screen.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ProductListForSaleOnCloud extends AppCompatActivity  {

    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;

    private RecyclerView mRecyclerView;
    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    Context ctx;

    /**
     * Static, so it outlives this instance. onDestroy clears it only while it still wraps this
     * instance's list, so an adapter built by a newer instance is left in place.
     */
    public static DataAdapter mDataAdapter;
    /**
     * The same ArrayList object is handed to DataAdapter, so rows added or replaced through
     * mDataAdapter.items change this list too.
     */
    ArrayList<modelSaleOnCloud> mXSactHeadList;
    Handler handlerProduct = new Handler();
    int intStartOffset = 0;
    int intLimit = 4;
    View loadMoreView;
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;
    private CallBackService callBackService;
    /**
     * Request codes that onActivityResult uses to tell an edit result from an add result.
     */
    private final int EDITBYBARCODE = 10;
    private final int ADDBARCODE = 11;
    /**
     * Extra key that carries a row's adapter position to the edit screen and back in its result.
     */
    private final String INDEXITEM = "iItem";
    /**
     * Replaced in onCreate by the launching intent's extra, which is null when the extra is
     * absent. Null means the query with no org code is used and the add action stays visible.
     */
    String sOrgSource = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_product_sale_list);
        String stitle = "ประกาศขาย";
        setTitle(stitle);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        mRecyclerView = (RecyclerView)findViewById(R.id.RecyclerViewPos);
        mXSactHeadList = new ArrayList<modelSaleOnCloud>();
        // The adapter is built over the empty list before loading, so getProductFromDb can append
        // straight to mDataAdapter.items.
        mDataAdapter = new DataAdapter(mXSactHeadList,R.layout.lv_product_list_for_sale_on_cloud);
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // New and removed rows animate over 1000 ms each.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);

        Intent myIntent = getIntent();
        sOrgSource = myIntent.getStringExtra("s_source_orgcode");
        if (sOrgSource != null) {
            stitle = "รายการเสนอขาย";
            setTitle(stitle);
        }
        // Rows are added synchronously here, before the list is first laid out, so no change
        // notification is sent.
        getProductFromDb();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The hint view is hidden on resume when the list has rows, and shown by getProductFromDb
        // when the query returns no rows. A list that becomes empty after onResume therefore shows
        // no hint until it is reloaded.
        RelativeLayout rlItem = (RelativeLayout) findViewById(R.id.rlitemHint);
        if (mDataAdapter.getItemCount() > 0)
            rlItem.setVisibility(View.GONE);

    }
    @Override
    protected void onDestroy() {
        // Compares by reference: the static adapter is cleared only if it was built over this
        // activity's own list.
        if (mDataAdapter != null && mDataAdapter.items == mXSactHeadList) {
            mDataAdapter = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled edit or add leaves the list as it is.
        if(resultCode == RESULT_OK){

            if(requestCode== EDITBYBARCODE){

                // Position the row had when it was tapped. getIntExtra falls back to 0 when the
                // result lacks the key, and the value becomes the index passed to items.set below.
                int iItem = intent.getIntExtra(INDEXITEM, 0);
                // With no barcode in the result, nothing is re-read and the row stays as it was.
                String barcode = intent.getStringExtra("s_gprod_barcode");
                if (barcode != null) {

                    dbSaleOnCloud db = new dbSaleOnCloud(this);
                    // Only the first row of the barcode query is used to rebuild the edited item.
                    Cursor cursor = db.getProductFromBarcode(barcode);
                    int count = 0;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        count = cursor.getCount();
                    }
                    if (count > 0) {
                        String b64Image = null;
                        byte[] decodedString = null;
                        // s_main_image holds a key, not image data. dbImage maps that key to
                        // Base64 text, and any decoding failure leaves the bytes null so the
                        // adapter shows the placeholder drawable.
                        String ImageCode = cursor.getString(cursor.getColumnIndex("s_main_image"));
                        if (ImageCode != null) {

                            dbImage dbimg = new dbImage(ProductListForSaleOnCloud.this);
                            b64Image = dbimg.getImage(ImageCode);
                            dbimg.close();
                            dbimg = null;
                        }

                        if (b64Image != null) {
                            try {

                                decodedString = Base64.decode(b64Image, Base64.DEFAULT);

                            } catch (Exception e) {
                                decodedString = null;
                            }
                        }

                        String cDateInput_s = cursor.getString(cursor.getColumnIndex("s_sale_cloud_expire_date"));
                        String expDate = "";
                        // A value of exactly 10 characters is parsed as yyyy-MM-dd and formatted
                        // from a Date. Any other length goes to the String overload, and a parse
                        // failure leaves expDate empty.
                        if (cDateInput_s.length() == 10) {
                            SimpleDateFormat sdFormatInput = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                expDate = _Global.toInputDateFormat(sdFormatInput.parse(cDateInput_s), 1, null);
                            } catch (ParseException e) {
                            }

                        } else {
                            expDate = _Global.toInputDateFormat(cDateInput_s, null, null);
                        }

                        String deliFree = cursor.getString(cursor.getColumnIndex("s_sale_deli_free"));
                        String deliFar = cursor.getString(cursor.getColumnIndex("s_sale_deli_far"));
                        String deliPost = cursor.getString(cursor.getColumnIndex("s_sale_deli_post"));
                        String deliMETRO = cursor.getString(cursor.getColumnIndex("s_sale_deli_get_myself"));

                        // Free delivery, far delivery, post and pick-up are null-guarded here.
                        // The deliPost equalsIgnoreCase call runs only when deliFar is "1".
                        deliFree = CrystalPosConstants.stringNullToEmpty(deliFree);
                        deliFar = CrystalPosConstants.stringNullToEmpty(deliFar);
                        deliPost = CrystalPosConstants.stringNullToEmpty(deliPost);
                        deliMETRO = CrystalPosConstants.stringNullToEmpty(deliMETRO);

                        // "-" and "" mean no option. Trace: free=1, far=1, post=1, pick-up=1 gives
                        // the free label, the post label and du1 = post label + "/" + pick-up
                        // label. far=1, post=0, pick-up=1 gives du1 = pick-up label alone. far
                        // other than "1" leaves du1 as "-" whatever post and pick-up hold.
                        String deliFree1 = "-";
                        String deliFar1 = "-";
                        String deliFree2 = "";
                        String deliFar2 = "";
                        String du1 = "-";

                        if (deliFree.equalsIgnoreCase("1")) {

                            deliFree1 = "ส่งฟรี";
                            // The free-delivery area is shown in parentheses next to the free
                            // label.
                            deliFree2 = "(" + cursor.getString(cursor.getColumnIndex("s_sale_deli_free_area")) + ")";

                        }
                        if (deliFar.equalsIgnoreCase("1")) {

                            deliFar1 = "-";
                            deliFar2 = "";
                            if (deliPost.equalsIgnoreCase("1")) {

                                deliFar1 = "ไปรษณีย์";
                                deliFar2 = "(ราคาขึ้นกับ ปณ.)";

                            }

                            if (deliMETRO.equalsIgnoreCase("1")) {

                                if (deliFar1.equalsIgnoreCase("-")) {
                                    du1 = "รับเอง";
                                } else {
                                    du1 = deliFar1 + "/รับเอง";
                                }

                            } else {
                                du1 = deliFar1;
                            }
                        }

                        // The three numeric columns are read as doubles and turned into display
                        // strings by the same CsgProviderHelper.Format call.
                        double x1 = cursor.getDouble(cursor.getColumnIndex("s_sale_cloud_price"));
                        double x2 = cursor.getDouble(cursor.getColumnIndex("s_sale_cloud_price_total"));
                        double x3 = cursor.getDouble(cursor.getColumnIndex("s_sale_cloud_amt1"));
                        String s1 = CsgProviderHelper.Format(1, x1);
                        String s2 = CsgProviderHelper.Format(1, x2);
                        String s3 = CsgProviderHelper.Format(1, x3);

                        modelSaleOnCloud item = new modelSaleOnCloud();
                        item.setStrBarcode(cursor.getString(cursor.getColumnIndex("s_sale_cloud_barcode")));
                        item.setStrName(cursor.getString(cursor.getColumnIndex("s_sale_cloud_name")));
                        item.setStrPrice(s1);
                        item.setStrPrice1(s2);
                        item.setStrAmt1(s3);
                        item.setStrDeli(deliFree1);
                        item.setStrDeliArea(deliFree2);
                        item.setStrDeli1(du1);
                        item.setStrDeliCost(deliFar2);
                        item.setStrExpDate(expDate);
                        item.setByteProductImage(decodedString);
                        // Replaces the row in place, so list order and size stay the same.
                        // notifyDataSetChanged then rebinds every visible row.
                        mDataAdapter.items.set(iItem, item);
                        mDataAdapter.notifyDataSetChanged();

                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The cursor is closed before the database helper that produced it.
                    db.close();
                }

            } else if(requestCode== ADDBARCODE){

                // After an add, the new product's position is not known, so the list is emptied
                // and rebuilt from the database, then redrawn once.
                mDataAdapter.items.clear();
                getProductFromDb();
                mDataAdapter.notifyDataSetChanged();

            }
        }
    }
    private void getProductFromDb() {
        dbSaleOnCloud db = new dbSaleOnCloud(this);
        Cursor cursor = null;
        // A non-null source org code selects that code's products. Otherwise the no-argument query
        // is used.
        if (sOrgSource != null) {
            cursor = db.getProductFromOrgcode(sOrgSource);
        } else {
            cursor = db.getProductFromOrgcode();
        }
        int count = 0;
        if (cursor != null) {
            // getCount does not depend on the cursor position. moveToFirst puts the cursor on the
            // first row for the first pass of the loop.
            cursor.moveToFirst();
            count = cursor.getCount();
        }
        // The loop is driven by getCount, with moveToNext at the end of each pass. The cursor is
        // closed after the loop.
        if (count > 0) {
            for (int iCount = 0; iCount < count; iCount++) {

                String b64Image = null;
                byte[] decodedString = null;
                String ImageCode = cursor.getString(cursor.getColumnIndex("s_main_image"));
                if (ImageCode != null) {

                    dbImage dbimg = new dbImage(ProductListForSaleOnCloud.this);
                    b64Image = dbimg.getImage(ImageCode);
                    dbimg.close();
                    dbimg = null;
                }

                if (b64Image != null) {
                    try {

                        decodedString = Base64.decode(b64Image, Base64.DEFAULT);

                    } catch (Exception e) {
                        decodedString = null;
                    }
                }

                String cDateInput_s = cursor.getString(cursor.getColumnIndex("s_sale_cloud_expire_date"));
                String expDate = "";
                if (cDateInput_s.length() == 10) {
                    SimpleDateFormat sdFormatInput = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        expDate = _Global.toInputDateFormat(sdFormatInput.parse(cDateInput_s), 1, null);
                    } catch (ParseException e) {
                    }

                } else {
                    expDate = _Global.toInputDateFormat(cDateInput_s, null, null);
                }

                String deliFree = cursor.getString(cursor.getColumnIndex("s_sale_deli_free"));
                String deliFar = cursor.getString(cursor.getColumnIndex("s_sale_deli_far"));
                String deliPost = cursor.getString(cursor.getColumnIndex("s_sale_deli_post"));
                String deliMETRO = cursor.getString(cursor.getColumnIndex("s_sale_deli_get_myself"));
                deliFar = CrystalPosConstants.stringNullToEmpty(deliFar);

                String deliFree1 = "-";
                String deliFar1 = "-";
                String deliFree2 = "";
                String deliFar2 = "";
                String du1 = "-";
                // Unlike the edit path, only the far flag is normalised here. The far, post
                // and pick-up checks run only when the free flag is non-null, and inside that they
                // assume the post and pick-up columns are non-null too.
                if (deliFree != null) {
                    if (deliFree.equalsIgnoreCase("1")) {

                        deliFree1 = "ส่งฟรี";
                        deliFree2 = "(" + cursor.getString(cursor.getColumnIndex("s_sale_deli_free_area")) + ")";

                    }

                    if (deliFar.equalsIgnoreCase("1")) {

                        deliFar1 = "-";
                        deliFar2 = "";
                        if (deliPost.equalsIgnoreCase("1")) {

                            deliFar1 = "ไปรษณีย์";
                            deliFar2 = "(ราคาขึ้นกับ ปณ.)";

                        }

                        if (deliMETRO.equalsIgnoreCase("1")) {

                            if (deliFar1.equalsIgnoreCase("-")) {
                                du1 = "รับเอง";
                            } else {
                                du1 = deliFar1 + "/รับเอง";
                            }

                        } else {
                            du1 = deliFar1;
                        }
                    }
                }

                double x1 = cursor.getDouble(cursor.getColumnIndex("s_sale_cloud_price"));
                double x2 = cursor.getDouble(cursor.getColumnIndex("s_sale_cloud_price_total"));
                double x3 = cursor.getDouble(cursor.getColumnIndex("s_sale_cloud_amt1"));
                String s1 = CsgProviderHelper.Format(1, x1);
                String s2 = CsgProviderHelper.Format(1, x2);
                String s3 = CsgProviderHelper.Format(1, x3);

                modelSaleOnCloud item = new modelSaleOnCloud();
                item.setStrBarcode(cursor.getString(cursor.getColumnIndex("s_sale_cloud_barcode")));
                item.setStrName(cursor.getString(cursor.getColumnIndex("s_sale_cloud_name")));
                item.setStrPrice(s1);
                item.setStrPrice1(s2);
                item.setStrAmt1(s3);
                item.setStrDeli(deliFree1);
                item.setStrDeliArea(deliFree2);
                item.setStrDeli1(du1);
                item.setStrDeliCost(deliFar2);
                item.setStrExpDate(expDate);
                item.setByteProductImage(decodedString);
                // Appends to the shared list in cursor order. This method does not notify the
                // adapter itself.
                mDataAdapter.items.add(item);
                cursor.moveToNext();

            }

        } else {
            // The empty-list hint is only ever made visible here. onResume hides it again once
            // rows exist.
            RelativeLayout rlItem = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlItem.setVisibility(View.VISIBLE);
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_metro, menu);

        // When listing another org code's products, the add action is hidden, so only existing
        // rows can be opened.
        if (sOrgSource != null) {
            MenuItem menuItem = menu.findItem(R.id.action_add);
            menuItem.setVisible(false);
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_add) {

            // Starts with no barcode or position extras. The ADDBARCODE result reloads the whole
            // list rather than updating one row.
            Intent i = new Intent(ProductListForSaleOnCloud.this, ProductSaleOnCloudActivity.class);

            startActivityForResult(i, ADDBARCODE);

            return true;
        }

        // Consumed with no further action.
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            // Up/home behaves like the back key and leaves this screen.
            super.onBackPressed();
            return true;
        }

        //About
        if (id == R.id.action_about) {
            About();
            return true;
        }

        //SignIn
        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }

        //SignUp
        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }

        //SignOut
        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }

        // Routed to RefreshMenu, and the selection is reported as handled.
        if (id == R.id.action_refresh_menu) {
            RefreshMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private void SignIn()
    {
        startActivity(new Intent(this, SignInActivity.class));
    }
    private void SignUp()
    {
        startActivity(new Intent(this, SignUpActivity.class));
    }
    private void SignOut()
    {
        // Signs out through CsgProviderHelper, then opens MainActivity.
        CsgProviderHelper ch = new CsgProviderHelper();
        ch.SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }
    private void About()
    {
        startActivity(new Intent(this, AboutActivity.class));
    }
    /**
     * A non-static inner class, so its row click handler can read sOrgSource and INDEXITEM and
     * call the activity's startActivityForResult.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        /**
         * Private, but the enclosing activity reads it directly, which Java allows for nested
         * classes. It is the same list object as mXSactHeadList.
         */
        private ArrayList<modelSaleOnCloud> items;
        private int itemLayout;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtBarcode;
            public TextView txtName;
            public TextView txtExpDate;
            public TextView txtPrice;
            public TextView txtPrice1;
            public TextView txtAmt1;
            public TextView txtDeli;
            public TextView txtDeliArea;
            public TextView txtDeli1;
            public TextView txtDeliCost;
            public ImageView imgProduct;
            public RelativeLayout rlMain;

            public ViewHolder(View v) {
                super(v);
                txtBarcode = (TextView) v.findViewById(R.id.barcode);
                txtName = (TextView) v.findViewById(R.id.textProductName);
                txtExpDate = (TextView) v.findViewById(R.id.textExpireDate);
                txtPrice = (TextView) v.findViewById(R.id.textProductPrice);
                txtPrice1 = (TextView) v.findViewById(R.id.textProductPrice1);
                txtAmt1 = (TextView) v.findViewById(R.id.textAmt1);
                txtDeli = (TextView) v.findViewById(R.id.textDeli);
                txtDeliArea = (TextView) v.findViewById(R.id.textDeliArea);
                txtDeli1 = (TextView) v.findViewById(R.id.textDeli1);
                txtDeliCost = (TextView) v.findViewById(R.id.textDeliCost);
                imgProduct = (ImageView) v.findViewById(R.id.imageProduct);
                rlMain = (RelativeLayout) v.findViewById(R.id.rlMain);
            }
        }

        public DataAdapter(ArrayList<modelSaleOnCloud> items, int itemLayout) {

            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false, because the RecyclerView attaches the row view
            // itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int IPOSITION) {
             modelSaleOnCloud item = items.get(IPOSITION);

            holder.txtBarcode.setText(item.getStrBarcode());
            holder.txtName.setText(item.getStrName());
            holder.txtPrice.setText(item.getStrPrice());
            holder.txtPrice1.setText(item.getStrPrice1());
            holder.txtAmt1.setText(item.getStrAmt1());
            holder.txtExpDate.setText(item.getStrExpDate());
            holder.txtDeli.setText(item.getStrDeli());
            holder.txtDeliArea.setText(item.getStrDeliArea());
            holder.txtDeli1.setText(item.getStrDeli1());
            holder.txtDeliCost.setText(item.getStrDeliCost());

            byte[] byteProductImage = item.getByteProductImage();
            // Rows without image bytes get the placeholder drawable. Otherwise the bytes are
            // decoded on every bind, and BitmapFactory returns null for bytes it cannot decode,
            // which clears the image.
            if (byteProductImage == null) {
                holder.imgProduct.setImageResource(R.drawable.iv_image);

            } else {

                Bitmap bmp = null;
                ByteArrayInputStream imageStream = new ByteArrayInputStream(byteProductImage);
                bmp = BitmapFactory.decodeStream(imageStream);
                holder.imgProduct.setImageBitmap(bmp);

            }

            // Open the item for editing when its row is tapped
            final String sBarcode = item.getStrBarcode();
            holder.rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(), ProductSaleOnCloudActivity.class);
                    intent.putExtra("s_gprod_barcode", sBarcode);
                    // The position is captured when the row is bound. A new listener is set on
                    // every bind, so a recycled holder sends the position of the item it now
                    // shows, and this value returns as iItem in onActivityResult.
                    intent.putExtra(INDEXITEM, IPOSITION);

                    // Forwards the source org code so the edit screen works against the same org
                    // code.
                    if (sOrgSource != null) {
                        intent.putExtra("s_source_orgcode", sOrgSource);
                    }
                    startActivityForResult(intent,EDITBYBARCODE);

                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Only defers to the base implementation.
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Loads the bounce_interpolator animation through the ctx set in onCreate and attaches it
         * to the row view.
         */
        public void animate(RecyclerView.ViewHolder viewHolder) {

            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }
    }

    /**
     * Called when action_refresh_menu is selected. The list is not touched by that selection.
     */
    public void RefreshMenu() {

    }

}
