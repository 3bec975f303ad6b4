/*
 * Shows a scrollable list of procurement entries read from a local table, each with barcode, name,
 * low and high price, amount, expiry date, delivery labels and a Base64-decoded product image.
 * onCreate reads an optional organisation code from the launching intent, builds the adapter
 * around a list it owns, and getProductFromDb fills that list with either that organisation's rows
 * or the unfiltered set. Tapping a row opens ProductCureOnCloudActivity with the barcode and row
 * position. On an OK result, an edit re-reads that one row by barcode and replaces it in place,
 * while an add clears the list and reloads everything.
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

/**
 * State lives in the adapter's list, and the lifecycle order matters: onCreate fills the list,
 * onActivityResult updates it on return from the edit or add screen, and onResume then adjusts the
 * empty-state hint.
 */
public class ProductListForProcureOnCloud extends AppCompatActivity
{
    //region Fields
    Context ctx;
    /**
     * Static, so it outlives this instance; its items list is the same object as mXSactHeadList,
     * which is how onDestroy tells whether the adapter still belongs to this instance.
     */
    public static DataAdapter mDataAdapter;
    private RecyclerView mRecyclerView;

    private CallBackService callBackService;
    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    /**
     * Backing list for the adapter; getProductFromDb appends to it through mDataAdapter.items, and
     * onActivityResult replaces or clears entries in it.
     */
    ArrayList<modelProcureOnCloud> mXSactHeadList;

    Handler handlerProduct = new Handler();

    int intStartOffset = 0;
    int intLimit = 4;
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;
    View loadMoreView;

    /**
     * Request code for editing an existing row; its result is expected to carry the row position
     * under INDEXITEM and the barcode, which together select which list entry to rebuild.
     */
    private final int    EDITBYBARCODE   =10;
    /**
     * Request code for adding a new entry; its OK result triggers a full reload rather than an
     * in-place update, since the new row's position is not known.
     */
    private final int    ADDBARCODE      =11;
    /**
     * Extra key used both to send a row position to the edit screen and to read it back from the
     * result.
     */
    private final String INDEXITEM       ="iItem";

    /**
     * Overwritten in onCreate with the intent extra, so afterwards it is null when no organisation
     * code was passed; null selects the unfiltered query, the default title, the add menu item and
     * no forwarded code on row taps.
     */
    String sOrgSource = "";
    //endregion

    //region ":: onCreate .."
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);


        setContentView(R.layout.activity_product_cure_list);

        String sTitleHead = "ประกาศซื้อ";
        setTitle(sTitleHead);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Up navigation is enabled here and handled in onOptionsItemSelected through
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = ProductListForProcureOnCloud.this;

        // The adapter is built before getProductFromDb runs, because the loader appends straight
        // into mDataAdapter.items and needs a non-null adapter.
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewPos);
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new DataAdapter(mXSactHeadList, R.layout.lv_product_list_for_procure_on_cloud);
        mRecyclerView.setAdapter(mDataAdapter);

        // Tells RecyclerView that content changes do not alter its own size, so it can skip
        // re-measuring itself when items change.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Add and remove animations each run for 1000 ms.
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);

        Intent intent2 = getIntent();
        String sOrgCode = intent2.getStringExtra("s_source_orgcode");
        // Must be stored before getProductFromDb, which reads this field to choose its query.
        sOrgSource = sOrgCode;


        // A present code switches the title; the same null test later drives the menu items and
        // the extra forwarded on row taps.
        if (sOrgCode != null)
        {
            sTitleHead = "รายการขอใบเสนอราคา";
            setTitle(sTitleHead);
        }

        getProductFromDb();
    }
    //endregion

    //region getProductFromDb
    private void getProductFromDb()
    {
        // Reads every matching row, turns each into a modelProcureOnCloud with formatted prices, a
        // display expiry date, delivery labels and decoded image bytes, and appends it in cursor
        // order. It never clears the list first, so a caller that reloads must clear it itself, as
        // the add-result branch does. With no rows it shows the empty-state hint, and the cursor
        // and database helper are closed before returning.
        dbProcureOnCloud cProdCure = new dbProcureOnCloud(this);

        Cursor cur = null;
        int numrows = 0;

        String sOrgcode = this.sOrgSource;

        // A non-null organisation code restricts the query to that organisation; otherwise the
        // no-argument overload is used.
        if (sOrgcode != null)
            cur = cProdCure.getProductFromOrgcode(sOrgcode);
        else
            cur = cProdCure.getProductFromOrgcode();

        // A null cursor is treated the same as zero rows, so the hint branch runs and nothing is
        // added.
        if (cur != null)
        {
            cur.moveToFirst();
            numrows = cur.getCount();
        } else
            numrows = 0;

        // Declared once and reassigned on every row; the loop resets each delivery label before
        // use, so one row's values do not carry into the next.
        byte[] baImg = null;
        String sMainImage = "";
        String sExpDate = "";

        String sDeli = "";
        String sDeliArea = "";
        String sDeli1 = "";
        String sDeliCost = "";

        Double dPriceLow = 0.0;
        Double dPriceHight = 0.0;
        Double dAmt1 = 0.0;

        String sPriceLow = "";
        String sAmt1 = "";
        String sPriceHight = "";

        if (numrows > 0)
        {
            //loop through recordset
            for(int ix=0 ; ix<numrows ; ix++)
            {
                //get the values in each column
                sMainImage = cur.getString(cur.getColumnIndex("s_main_image"));

                // Reset per row so a row without an image, or with one that fails to decode, gets
                // null and the adapter shows the placeholder drawable.
                baImg = null;
                if (sMainImage != null)
                {
                    // The image table is looked up by the key in s_main_image and returns Base64
                    // text; the helper is closed right after this single lookup.
                    dbImage  cImage = new dbImage(this);

                    String s_Img = cImage.getImage(sMainImage);
                    cImage.close();

                    if (s_Img!=null)
                    {
                        // Base64.decode throws IllegalArgumentException on malformed input;
                        // catching it leaves baImg null so one bad image does not stop the rest of
                        // the list from loading.
                        try
                        {
                            baImg = Base64.decode(s_Img, Base64.DEFAULT); // convert image from base64 to byte[]
                        } catch (Exception e)
                        {
                            baImg = null;
                        }
                    }

                }

                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                sExpDate = cur.getString(cur.getColumnIndex("s_procure_expire_date"));


                String sFormatDate = "";
                int iOutFormat = 1;
                // A value exactly ten characters long is taken as yyyy-MM-dd, parsed to a Date and
                // reformatted with output format 1; any other length goes as text to the string
                // overload. If parsing fails, the entry keeps an empty expiry string.
                if (sExpDate.length() == 10)
                {
                    try
                    {
                        sFormatDate = _Global.toInputDateFormat(formatDate.parse(sExpDate), iOutFormat, null);
                    } catch (ParseException e)
                    {
                    }
                } else
                {
                    sFormatDate = _Global.toInputDateFormat(sExpDate, null, null);
                }

                String sDeli_free = cur.getString(cur.getColumnIndex("s_procure_deli_free"));

                String sDeli_far = cur.getString(cur.getColumnIndex("s_procure_deli_far"));
                String sDeli_post = cur.getString(cur.getColumnIndex("s_procure_deli_post"));
                String sDeli_get_myself = cur.getString(cur.getColumnIndex("s_procure_deli_get_myself"));

                sDeli_free = CrystalPosConstants.stringNullToEmpty(sDeli_free);
                sDeli_far = CrystalPosConstants.stringNullToEmpty(sDeli_far);
                sDeli_post = CrystalPosConstants.stringNullToEmpty(sDeli_post);
                sDeli_get_myself = CrystalPosConstants.stringNullToEmpty(sDeli_get_myself);

                sDeli = "";
                sDeliArea = "";

                // Both labels start as "-" and the cost note as empty, so a row with no flags set
                // shows "-" for each label.
                sDeli = "-";
                sDeli1 = "-";
                sDeliCost = "";

                // These flag columns were normalised above, so a null flag reads as not set.
                if (sDeli_free.equalsIgnoreCase("1"))
                {
                    // The free-area column is wrapped in parentheses, so an area value A is shown
                    // as "(A)".
                    sDeliArea = "(" + cur.getString(cur.getColumnIndex("s_procure_deli_free_area")) + ")";
                    sDeli = "ส่งฟรี";
                }

                // The post and get-myself flags are only consulted when s_procure_deli_far is "1".
                // Example: far=1, post=1, get-myself=1 gives the post label, "/", then the
                // get-myself label, plus the post cost note; far=1, post=0, get-myself=1 gives the
                // get-myself label alone; far=0 leaves "-" whatever the other two hold.
                if (sDeli_far.equalsIgnoreCase("1"))
                {
                    sDeli1 = "-";

                    if (sDeli_post.equalsIgnoreCase("1"))
                    {
                        sDeli1 = "ไปรษณีย์";
                        sDeliCost = "(ราคาขึ้นกับ ปณ.)";
                    }
                    if (sDeli_get_myself.equalsIgnoreCase("1"))
                        if (sDeli1.equalsIgnoreCase("-"))
                            sDeli1 = "รับเอง";
                        else
                            sDeli1+="/รับเอง";
                }

                // Prices and amount are read as doubles and turned into text with
                // CsgProviderHelper.Format mode 1 before being stored, so the adapter only ever
                // sets strings.
                dPriceLow = cur.getDouble(cur.getColumnIndex("s_procure_price_low"));
                dPriceHight = cur.getDouble(cur.getColumnIndex("s_procure_price_hight"));
                dAmt1 = cur.getDouble(cur.getColumnIndex("s_procure_amt1"));

                sPriceLow = CsgProviderHelper.Format(1,dPriceLow);
                sPriceHight = CsgProviderHelper.Format(1,dPriceHight);
                sAmt1 = CsgProviderHelper.Format(1,dAmt1);

                modelProcureOnCloud xEntity = new modelProcureOnCloud();

                xEntity.setStrBarcode(cur.getString(cur.getColumnIndex("s_procure_barcode")));
                xEntity.setStrName(cur.getString(cur.getColumnIndex("s_procure_name")));

                xEntity.setStrPriceLow(sPriceLow);
                xEntity.setStrPriceHight(sPriceHight);
                xEntity.setStrAmt1(sAmt1);

                xEntity.setStrDeli(sDeli);
                xEntity.setStrDeliArea(sDeliArea);
                xEntity.setStrDeli1(sDeli1);
                xEntity.setStrDeliCost(sDeliCost);


                xEntity.setStrExpDate(sFormatDate);
                xEntity.setByteProductImage(baImg);

                // Appending here also appends to mXSactHeadList, since both names refer to one
                // list; no notify call is made, so callers reloading after the first layout notify
                // the adapter themselves.
                mDataAdapter.items.add(xEntity);

                //move to next row
                cur.moveToNext();
            }

        }else
        {
            // The empty-state hint is shown from here. onResume keeps it visible while the list
            // is empty and hides it otherwise.
            final RelativeLayout rlHintItem = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlHintItem.setVisibility(View.VISIBLE);
        }

        if (cur != null)
            cur.close();
        cProdCure.close();
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results are handled; a cancelled edit or add leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == EDITBYBARCODE)
            {
                Intent xIntent = data;
                // The position defaults to 0 when the result lacks INDEXITEM, which would replace
                // the first entry.
                int                 iPos     = xIntent.getIntExtra(this.INDEXITEM, 0);
                String    sBarcode =         xIntent.getStringExtra("s_gprod_barcode");
                // A result with no barcode is ignored; otherwise the row is re-read by barcode and
                // rebuilt with the same steps getProductFromDb uses, so a change to one mapping
                // should be mirrored in the other.
                if(sBarcode!=null)
                {
                    dbSaleOnCloud cSale = new dbSaleOnCloud(this);
                    // The lookup goes through dbSaleOnCloud, but the columns read afterwards are
                    // the same s_procure_ columns the list loader reads.
                    Cursor cur = cSale.getProductFromBarcode(sBarcode);

                    byte[] baImg = null;
                    String sMainImage = "";
                    String sExpDate = "";

                    String sDeli = "";
                    String sDeliArea = "";
                    String sDeli1 = "-";
                    String sDeliCost = "";

                    Double dPriceLow = 0.0;
                    Double dPriceHight = 0.0;
                    Double dAmt1 = 0.0;

                    String sPriceLow = "";
                    String sAmt1 = "";
                    String sPriceHight = "";

                    int numrows=0;

                    if (cur != null)
                    {
                        cur.moveToFirst();
                        numrows = cur.getCount();
                    } else
                        numrows = 0;

                    // Only the first returned row is used; with no rows the entry at iPos is left
                    // unchanged.
                    if (numrows > 0)
                    {
                        sMainImage = cur.getString(cur.getColumnIndex("s_main_image"));

                        if (sMainImage != null)
                        {
                            dbImage cImage = new dbImage(this);

                            baImg = null;
                            String s_Img = cImage.getImage(sMainImage);
                            cImage.close();

                            if (s_Img != null)
                            {
                                try
                                {
                                    baImg = Base64.decode(s_Img, Base64.DEFAULT); // convert image from base64 to byte[]
                                } catch (Exception e)
                                {
                                    baImg = null;
                                }
                            }

                        }

                        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                        sExpDate = cur.getString(cur.getColumnIndex("s_procure_expire_date"));


                        String sFormatDate = "";
                        int iOutFormat = 1;
                        if (sExpDate.length() == 10)
                        {
                            try
                            {
                                sFormatDate = _Global.toInputDateFormat(formatDate.parse(sExpDate), iOutFormat, null);
                            } catch (ParseException e)
                            {
                            }
                        } else
                        {
                            sFormatDate = _Global.toInputDateFormat(sExpDate, null, null);
                        }

                        String sDeli_free      = cur.getString(cur.getColumnIndex("s_procure_deli_free"));
                        String sDeli_far       = cur.getString(cur.getColumnIndex("s_procure_deli_far"));
                        String sDeli_post      = cur.getString(cur.getColumnIndex("s_procure_deli_post"));
                        String sDeli_get_myself= cur.getString(cur.getColumnIndex("s_procure_deli_get_myself"));

                        // Null flags become "" so the equalsIgnoreCase checks below do not throw.
                        sDeli_free = CrystalPosConstants.stringNullToEmpty(sDeli_free);
                        sDeli_post = CrystalPosConstants.stringNullToEmpty(sDeli_post);
                        sDeli_far = CrystalPosConstants.stringNullToEmpty(sDeli_far);
                        sDeli_get_myself = CrystalPosConstants.stringNullToEmpty(sDeli_get_myself);

                        sDeli = "";
                        sDeliArea = "";

                        sDeli = "-";

                        if (sDeli_free.equalsIgnoreCase("1"))
                        {
                            sDeliArea = "(" + cur.getString(cur.getColumnIndex("s_procure_deli_free_area")) + ")";
                            sDeli = "ส่งฟรี";
                        }

                        if (sDeli_far.equalsIgnoreCase("1"))
                        {
                            sDeli1 = "-";

                            if(sDeli_post.equalsIgnoreCase("1"))
                            {
                                sDeli1 = "ไปรษณีย์";
                                sDeliCost = "(ราคาขึ้นกับ ปณ.)";
                            }

                            if(sDeli_get_myself.equalsIgnoreCase("1"))
                                if(sDeli1.equalsIgnoreCase("-"))
                                    sDeli1 = "รับเอง";
                                else
                                    sDeli1+="/รับเอง";
                        }

                        dPriceLow   = cur.getDouble(cur.getColumnIndex("s_procure_price_low"  ));
                        dPriceHight = cur.getDouble(cur.getColumnIndex("s_procure_price_hight"));
                        dAmt1       = cur.getDouble(cur.getColumnIndex("s_procure_amt1"       ));

                        sPriceLow = CsgProviderHelper.Format(1, dPriceLow);
                        sPriceHight = CsgProviderHelper.Format(1, dPriceHight);
                        sAmt1 = CsgProviderHelper.Format(1, dAmt1);

                        modelProcureOnCloud xEntity = new modelProcureOnCloud();

                        xEntity.setStrBarcode(cur.getString(cur.getColumnIndex("s_procure_barcode")));
                        xEntity.setStrName(   cur.getString(cur.getColumnIndex("s_procure_name"   )));

                        xEntity.setStrPriceLow(sPriceLow);
                        xEntity.setStrPriceHight(sPriceHight);
                        xEntity.setStrAmt1(sAmt1);

                        xEntity.setStrDeli(sDeli);
                        xEntity.setStrDeliArea(sDeliArea);
                        xEntity.setStrDeli1(sDeli1);
                        xEntity.setStrDeliCost(sDeliCost);

                        xEntity.setStrExpDate(sFormatDate);
                        xEntity.setByteProductImage(baImg);

                        // Replaces the entry at the position that was sent to the edit screen, so
                        // that position must still be a valid index; the full notify redraws every
                        // row.
                        mDataAdapter.items.set(iPos,xEntity);
                        mDataAdapter.notifyDataSetChanged();
                    }

                    if (cur != null)
                        cur.close();
                    cSale.close();


                }
            }

            // A new entry's position is unknown, so the whole list is cleared and reloaded from
            // the table, then the adapter is notified once.
            if(requestCode == ADDBARCODE)
            {
                // Clearing first matters because getProductFromDb only appends; without it every
                // entry would appear twice.
                mDataAdapter.items.clear();
                getProductFromDb();
                mDataAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onResume()
    {

        super.onResume();

        final RelativeLayout rlHintItem = (RelativeLayout) findViewById(R.id.rlitemHint);
        // Android delivers onActivityResult before onResume, so a reload that just filled an empty
        // list is already counted here when the hint is hidden.
        if (mDataAdapter.getItemCount() > 0)
            rlHintItem.setVisibility(View.GONE);


    }

    @Override
    protected void onDestroy()
    {
        // mDataAdapter is static, so a newer instance of this screen may already have replaced it;
        // comparing its list with this instance's list clears the field only when it still belongs
        // to this instance.
        if (mDataAdapter != null && mDataAdapter.items == mXSactHeadList)
            mDataAdapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inv_cloud, menu);

        MenuItem bal = menu.findItem(R.id.action_add);
        MenuItem balInv = menu.findItem(R.id.action_inv);


        // The add item is made visible once the list has entries; otherwise its visibility is
        // whatever the menu resource sets.
        int iCount = mDataAdapter.getItemCount();

        if(iCount>0)
            bal.setVisible(true);


        // With an organisation code, add is hidden and the invoice item shown, whatever the item
        // count.
        if(sOrgSource != null)
        {
            bal.setVisible(false);
            balInv.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add)
        {
            Intent xIntent = new Intent(this, ProductCureOnCloudActivity.class);
            startActivityForResult(xIntent, ADDBARCODE);
            return true;
        }
        else if (id == R.id.action_inv)
        {
            genInv();
            return true;
        }
        else if (id == R.id.action_settings)
        {

            return true;
        }

        // The home button behaves like back, closing this screen without setting a result.
        if (id == android.R.id.home) {
             super.onBackPressed();

            return true;
        }

        if (id == R.id.action_about)
        {
            About();
            return true;
        }

        if (id == R.id.action_sign_in)
        {
            SignIn();
            return true;
        }

        if (id == R.id.action_sign_up)
        {
            SignUp();
            return true;
        }

        if (id == R.id.action_sign_out)
        {
            SignOut();
            return true;
        }
        if (id == R.id.action_refresh_menu)
        {
            RefreshMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void SignIn()
    {
        Intent xIntent = new Intent(this, SignInActivity.class);
        startActivity(xIntent);
    }

    private void SignUp()
    {
        Intent xIntent = new Intent(this, SignUpActivity.class);
        startActivity(xIntent);
    }

    private void SignOut()
    {
        // Sign-out goes through the helper and then starts MainActivity; this screen does not call
        // finish, so it stays in the back stack.
        CsgProviderHelper mCsgProviderHelper = new CsgProviderHelper();
        mCsgProviderHelper.SignOut(this);



        Intent xIntent = new Intent(this, MainActivity.class);
        startActivity(xIntent);
    }

    private void About()
    {
        Intent xIntent = new Intent(this, AboutActivity.class);
        startActivity(xIntent);
    }


        public void RefreshMenu()
    {

    }

    public void genInv()
    {

    }

    /**
     * Binds each modelProcureOnCloud to a row inflated from the layout id passed in. Binding only
     * copies the entity's prepared strings and image, so all formatting happens before items are
     * added. As an inner class it reaches the activity's fields and startActivityForResult.
     */
    public class DataAdapter
            extends RecyclerView.Adapter<DataAdapter.ViewHolder> implements View.OnClickListener{

        /**
         * The list passed to the constructor is stored by reference, so changes made through items
         * change the activity's list too.
         */
        private ArrayList<modelProcureOnCloud> items;
        private int itemLayout;

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }


        public DataAdapter(ArrayList<modelProcureOnCloud> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int IPOSITION)
        {
            // The position is captured as final for the click listener; it matches the list index
            // as long as rows are replaced in place and reloads use a full notify.
            modelProcureOnCloud xProCure = items.get(IPOSITION);
            holder.txtBarcode.setText(xProCure.getStrBarcode());
            holder.txtName.setText(xProCure.getStrName());
            holder.txtPriceLow.setText(xProCure.getStrPriceLow());
            holder.txtPriceHight.setText(xProCure.getStrPriceHight());
            holder.txtAmt1.setText(xProCure.getStrAmt1());
            holder.txtExpDate.setText(xProCure.getStrExpDate());

            holder.txtDeli.setText( xProCure.getStrDeli());
            holder.txtDeliArea.setText(xProCure.getStrDeliArea());
            holder.txtDeli1.setText(xProCure.getStrDeli1());
            holder.txtDeliCost.setText(xProCure.getStrDeliCost());


            byte[] baImage = xProCure.getByteProductImage();

            // Null bytes, from a missing or undecodable image, show the iv_image placeholder;
            // otherwise the bytes are decoded to a Bitmap during binding on the main thread.
            if(baImage==null)
            {
                holder.imgProduct
                        .setImageResource(R.drawable.iv_image);
            }
            else
            {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(baImage);
                Bitmap image = BitmapFactory.decodeStream(imageStream);
                holder.imgProduct.setImageBitmap(image);


            }

            final String sBarcode       = xProCure.getStrBarcode();
            // A new listener is set on every bind, replacing the one from the holder's previous
            // row, so a recycled view opens the entry it currently shows.
            holder.rlMain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent xIntent = new Intent(getApplicationContext(), ProductCureOnCloudActivity.class);

                    xIntent.putExtra("s_gprod_barcode", sBarcode);

                    xIntent.putExtra(INDEXITEM, IPOSITION);

                    // The organisation code is forwarded only when this screen was opened with
                    // one.
                    if(sOrgSource !=null)
                        xIntent.putExtra("s_source_orgcode", sOrgSource);

                    startActivityForResult(xIntent, EDITBYBARCODE);

                }
            });

        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onClick(View v)
        {
            // Recovers the position from the view's layout position and the barcode from the row's
            // barcode text, then opens the edit screen like the per-row listener, but without
            // forwarding the organisation code.
            int iItemPosition = 0;

            iItemPosition = mRecyclerView.getChildLayoutPosition(v);

            final TextView tvBarcode = (TextView) v.findViewById(R.id.barcode);
            final String sBarcode = tvBarcode.getText().toString();

            Intent xIntent = new Intent(getApplicationContext(), ProductCureOnCloudActivity.class);

            xIntent.putExtra("s_gprod_barcode", sBarcode);

            xIntent.putExtra(INDEXITEM, iItemPosition);

            startActivityForResult(xIntent, EDITBYBARCODE);
        }

        public void animate(RecyclerView.ViewHolder viewHolder)
        {
            // Loads the bounce_interpolator animation and attaches it to the row's view, where it
            // plays when the view is next drawn.
            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }



        /**
         * Looks up each child view once when a row is inflated, so binding only sets text, images
         * and the click listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView txtBarcode;
            public TextView txtName;
            public TextView txtPriceLow;
            public TextView txtPriceHight;
            public TextView txtAmt1;
            public TextView txtExpDate;

            public TextView txtDeli;
            public TextView txtDeliArea;
            public TextView txtDeli1;
            public TextView txtDeliCost;

            public ImageView imgProduct;
            public RelativeLayout rlMain;



            public ViewHolder(View v)
            {
                super(v);

                txtBarcode = (TextView) v.findViewById(R.id.barcode);
                txtName = (TextView) v.findViewById(R.id.textProductName);

                txtExpDate = (TextView) v.findViewById(R.id.textExpireDate);
                txtPriceLow = (TextView) v.findViewById(R.id.textProductPriceLow);
                txtPriceHight = (TextView) v.findViewById(R.id.textProductPriceHight);

                txtAmt1 = (TextView) v.findViewById(R.id.textAmt1);

                txtDeli     = (TextView) v.findViewById(R.id.textDeli);
                txtDeliArea = (TextView) v.findViewById(R.id.textDeliArea);
                txtDeli1    = (TextView) v.findViewById(R.id.textDeli1);
                txtDeliCost = (TextView) v.findViewById(R.id.textDeliCost);

                imgProduct = (ImageView) v.findViewById(R.id.imageProduct);
                rlMain = (RelativeLayout) v.findViewById(R.id.rlMain);
            }
        }
    }
}
