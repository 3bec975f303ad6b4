/*
 * Shows the locally stored products in a RecyclerView and resolves each product's image only when
 * its row is bound. onCreate applies translated texts to this screen's views, compresses a
 * downscaled placeholder into a shared byte stream and sets up DataAdapter over mXSactHeadList.
 * GetDataFromLocalStorage then adds one model per product row, carrying barcode, name, formatted
 * price and an image id. On bind, the adapter looks the image up by that id, caches the decoded
 * bytes on the model, and shows a BOM button for one signed-in account that opens
 * ProductBOMActivity. The options menu routes the same way as ProductListActivity's.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ProductListActivity2 extends AppCompatActivity {

    /**
     * Set to this in onCreate before the adapter exists; the BOM click listener and animate use
     * it.
     */
    Context ctx;

    View loadMoreView;
    Handler handlerProduct = new Handler();
    int intStartOffset=0, intLimit=4;
    /**
     * boolGetDataFromCloud is set only when the local product table is empty;
     * boolLoadingInProgress brackets the synchronous load in GetDataFromLocalStorage.
     */
    boolean boolGetDataFromCloud =false, boolLoadingInProgress=false;

    private final int         REQ_PRODUCT = 1;
    private final int         REQ_CUSTOMER = 2;

    private boolean           boolBounded = false;
    private Bundle            bundleSearchProduct = null;
    private CallBackService   callBackService;

    private RecyclerView mRecyclerView;
    public static DataAdapter mDataAdapter3;
    ArrayList<modelProductXSact> mXSactHeadList, mXSactItemList;
    /**
     * Receives the JPEG placeholder once in onCreate. Each bind that needs a placeholder takes its
     * own copy through toByteArray, so the stream itself is never consumed.
     */
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_product_xsact_list2);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

        ctx=this;
        // Runs after setContentView because genView is given the decor view together with ids
        // resolved from resource names, and those views must already be inflated.
        getTranslateFromDb();

        // Placeholder image bytes shown while a product image is not available yet
        Bitmap resized;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_downloading);
        // Scales the placeholder down by steps of 0.8 until at least one side is 100 pixels or
        // less; see resizePic for a worked size.
        resized = resizePic(bitmap, 100);
        // Quality 100 keeps the placeholder as close to the scaled bitmap as JPEG allows; the
        // bytes are written only here, once per instance.
        resized.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewPos);

        mXSactHeadList = new ArrayList<modelProductXSact>();
        mDataAdapter3 = new DataAdapter(mXSactHeadList, R.layout.lv_product_xsact_list2);
        mRecyclerView.setAdapter(mDataAdapter3);
        // Fixed size tells RecyclerView that content changes do not resize the view itself, so
        // item inserts do not trigger a full relayout of it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerView.ItemAnimator ia = new DefaultItemAnimator();
        // Item add and remove animations last 1000 ms each, which is slower than the default
        // animator's timing.
        ia.setAddDuration(1000);
        ia.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(ia);

        // Rows are read synchronously on the main thread, so the first layout already has every
        // product.
        GetDataFromLocalStorage();

    }

    /**
     * Applies this screen's stored texts in the user's language. When no stored texts exist yet,
     * it generates them first and queries again.
     */
    private void getTranslateFromDb() {
        dbUserProfile udb = new dbUserProfile(this);
        String strMyLanguage = udb.getMyLanguage();

        dbTranslate translateDb = new dbTranslate(this);
        Cursor c = translateDb.getAllItemFromActivity("LIST_PRODUCT_ACTIVITY", strMyLanguage);
        if (c != null) {
            c.moveToFirst();
            int limit = c.getCount();
            if (limit > 0) {
                if(limit < 1) {
                    translateDb.genTextFromListProduct(null);
                    translateDb.genEmptyTextListProduct(strMyLanguage);
                    c = translateDb.getAllItemFromActivity("LIST_PRODUCT_ACTIVITY", strMyLanguage);
                    c.moveToFirst();
                    limit = c.getCount();
                }

                String sR_id, sValue, sType;
                for (int i = 0; i < limit; i++) {
                    sR_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    sValue = c.getString(c.getColumnIndex("s_translate_item_text"));
                    sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id resource has that name, so the id > 0
                    // check skips stored entries that match no view in this layout.
                    int id = getResources().getIdentifier(sR_id, "id", getPackageName());
                    if (id > 0) {
                        translateDb.genView(this, getWindow().getDecorView(), id, sValue, sType, sR_id, strMyLanguage,
                                "LIST_PRODUCT_ACTIVITY");
                    }
                    c.moveToNext();
                }
            }
            else {
                // First run for this language: default texts are generated, and the empty cursor
                // is closed before the query is repeated.
                translateDb.genTextFromListProduct(null);
                translateDb.genEmptyTextListProduct(strMyLanguage);
                c.close();
                c = translateDb.getAllItemFromActivity("LIST_PRODUCT_ACTIVITY", strMyLanguage);
                // The repeated query can come back null, and in that case no texts are applied.
                if(c!=null) {
                    c.moveToFirst();
                    limit = c.getCount();

                    String sR_id, sValue, sType;
                    for (int i = 0; i < limit; i++) {
                        sR_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        sValue = c.getString(c.getColumnIndex("s_translate_item_text"));
                        sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                        int id = getResources().getIdentifier(sR_id, "id", getPackageName());
                        if (id > 0) {
                            translateDb.genView(this, getWindow().getDecorView(), id, sValue, sType, sR_id, strMyLanguage,
                                    "LIST_PRODUCT_ACTIVITY");
                        }
                        c.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current, the original or the requeried one; the original
            // is closed before it is replaced.
            c.close();
        }
        translateDb.close();
    }

    /**
     * RecyclerView adapter whose items list is the activity's mXSactHeadList;
     * GetDataFromLocalStorage appends to it directly through mDataAdapter3.items.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        private ArrayList<modelProductXSact> items;
        private int itemLayout;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView code;
            public TextView name;
            public TextView price;
            public ImageView image;
            public Button btbom;

            /**
             * Looks up the row's views once per inflated row, so rebinding a recycled holder only
             * sets values.
             */
            public ViewHolder(View v) {
                super(v);
                code = (TextView) v.findViewById(R.id.barcode);
                name = (TextView) v.findViewById(R.id.ProductName);
                price = (TextView) v.findViewById(R.id.textAmt);
                image = (ImageView) v.findViewById(R.id.imageView4);
                btbom = (Button)v.findViewById(R.id.btBom);
            }
        }

        public DataAdapter(ArrayList<modelProductXSact> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves attaching to RecyclerView.
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DataAdapter.ViewHolder holder, int position) {
            // The image is chosen in this order: bytes already cached on the model, then the
            // dbImage entry for the model's id, then the shared placeholder if the id is
            // non-empty, and finally the bundled drawable. For example, a product whose id has no
            // dbImage entry shows the placeholder, and because nothing is cached, the lookup
            // repeats on every later bind.
            modelProductXSact item = items.get(position);

            holder.code.setText(item.getBarcode());
            holder.name.setText(item.getProductName());
            holder.price.setText(item.getPrice());

            final String sBarcode = item.getBarcode();
            String strGID = item.getStrGID();
            byte[] b=null;
            b = item.getImage();
            if (b == null) {
                String strImage;
                if(strGID!=null) {
                    // A dbImage helper is opened and closed for each bind that lacks cached bytes,
                    // so this database read happens on the main thread during scrolling.
                    dbImage imagedb = new dbImage(getApplicationContext());
                    strImage = imagedb.getImage(strGID);
                    imagedb.close();
                }
                else {
                    strImage=null;
                }

                if (strImage != null) {
                    try {
                        b = Base64.decode(strImage,
                                0);
                        // Caching the decoded bytes on the model means later binds of this product
                        // skip the database entirely.
                        item.setImage(b);
                    } catch (Exception e) {
                        // Undecodable stored text falls back to the bundled drawable and is not
                        // cached, so it is decoded again on the next bind.
                        b=null;
                    }
                }
                else {
                    // A null or empty id means the product has no image to wait for, so the
                    // bundled drawable is used instead of the placeholder.
                    if (strGID != null && !strGID.isEmpty()) {
                        b = stream.toByteArray();
                    }
                    else {
                        b=null;
                    }
                }
            }
            if(b == null) {
                holder.image.setImageResource(R.drawable.iv_image);
            }
            else {
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                // BitmapFactory.decodeStream returns null for bytes that are not an image, which
                // leaves the ImageView empty.
                Bitmap bitmap = BitmapFactory.decodeStream(bais);
                holder.image.setImageBitmap(bitmap);
            }

            // The button is made visible only when the signed-in email matches one fixed account,
            // ignoring case.
            if(_Global.getUserEmail().equalsIgnoreCase("bom.admin@shop.example")) {
                holder.btbom.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind and captures this row's final barcode, so a
            // recycled holder always opens the product it is currently showing.
            holder.btbom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dbBOMTemp's tables are reset and the helper is closed before
                    // ProductBOMActivity starts with the barcode under the s_gprod_barcode extra.
                    dbBOMTemp dbtemp = new dbBOMTemp(ctx);
                    dbtemp.resetTables();
                    dbtemp.close();

                    Intent intent = new Intent(ctx, ProductBOMActivity.class);
                    intent.putExtra("s_gprod_barcode", sBarcode);

                    startActivity(intent);
                }
            });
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
         * Loads the bounce animation with ctx and sets it on the holder's item view.
         */
        public void animate(RecyclerView.ViewHolder holder) {
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            holder.itemView.setAnimation(animAnticipateOvershoot);
        }
    }

    //Return data from select table.
    private void GetDataFromLocalStorage() {
        // Unlike the ListView version, it stores only the s_main_image id on each model and leaves
        // the image lookup to onBindViewHolder.
        int limit;
        String strImages, strImagesGID;
        boolLoadingInProgress = true;

        dbProduct productStorage = new dbProduct(this);
        Cursor productItemCursor = productStorage.getProductItem();
        if(productItemCursor != null) {
            limit = productItemCursor.getCount();
            productItemCursor.moveToFirst();
        }
        else {
            limit = 0;
        }

        if(limit ==0) {
            boolGetDataFromCloud =true;
            // The empty path closes the cursor here because only the filled path reaches the close
            // after the loop.
            if(productItemCursor != null) productItemCursor.close();
        }
        else {
            CsgProviderHelper helper = new CsgProviderHelper();
            double dPrice;
            String strPrice, strBarcode, strProductName;
            for (int i = 0; i < limit; i++) {
                dPrice = productItemCursor.getDouble(productItemCursor.getColumnIndex("s_gprod_price"));
                strBarcode = productItemCursor.getString(productItemCursor.getColumnIndex("s_gprod_barcode"));
                strProductName = productItemCursor.getString(productItemCursor.getColumnIndex("s_gprod_name"));
                strPrice = CsgProviderHelper.Format(1, dPrice);
                strImages=null;
                strImagesGID = productItemCursor.getString(productItemCursor.getColumnIndex("s_main_image"));
                if(strImagesGID != null) {
                    // A dbImage helper is opened and closed per row that has an image id.
                    dbImage imagedb = new dbImage(this);
                    strImages = imagedb.getImage(strImagesGID);
                    imagedb.close();
                }
                byte[] decodedByte=null;
                if(strImages!=null) {
                    // The decoded bytes are not stored on the model, so this decode affects
                    // nothing; malformed input is ignored here.
                    try {
                        decodedByte = Base64.decode(strImages, 0);
                    } catch (IllegalArgumentException e) {
                        decodedByte = null;
                    }
                }
                modelProductXSact productXSactItem = new modelProductXSact();
                productXSactItem.setBarcode(strBarcode);
                productXSactItem.setProductName(strProductName);
                productXSactItem.setPrice(strPrice);
                // The id stored here is what onBindViewHolder later uses to fetch and cache the
                // image.
                productXSactItem.setStrGID(strImagesGID);
                // Appended directly to the adapter's list with no per-item notification; the
                // single notifyDataSetChanged after the loop refreshes all rows.
                mDataAdapter3.items.add(productXSactItem);
                productItemCursor.moveToNext();
            }
            mDataAdapter3.notifyDataSetChanged();
            productItemCursor.close();
        }
        productStorage.close();
        boolLoadingInProgress = false;
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only while this instance's RecyclerView still holds it, so a newer
        // instance's adapter survives an older instance being destroyed. This check runs before
        // super.onDestroy.
        if (mRecyclerView != null && mRecyclerView.getAdapter() == mDataAdapter3) {
            mDataAdapter3 = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        } else if (id == R.id.action_refresh_menu) {
            RefreshMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {

        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        CsgProviderHelper helper = new CsgProviderHelper();
        helper.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {

        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
    /**
     * Shrinks by 0.8 per pass, truncating to int, while both sides exceed maxWidth, and stops as
     * soon as either side is at or below it. For example, 300x200 with max 100 goes to 240x160,
     * 192x128, 153x102, then 122x81 and stops, leaving the width above the maximum. An image with
     * either side already at or below maxWidth is returned unchanged.
     */
    private Bitmap resizePic(Bitmap image, int maxWidth) {
        while(image.getWidth() > maxWidth && image.getHeight() > maxWidth) {
            int width = (int)(image.getWidth() * 0.8);
            int height = (int)(image.getHeight() * 0.8);

            image = Bitmap.createScaledBitmap(image, width, height, true);
        }

        return image;
    }

    public void RefreshMenu() {
    }
}
