/*
 * Shows the locally stored products in a ListView. onCreate attaches a hidden load-more footer and
 * a ProductAdapter over mXSactHeadList, then GetDataFromLocalStorage reads every product row,
 * formats its price, pulls image data out of the row's attachment JSON and adds one model per row,
 * with a single notifyDataSetChanged at the end. ProductAdapter binds rows through a view holder
 * and hands non-null image bytes to a DecodeTask that it keeps as an ImageView tag, so a later
 * bind of the same view can cancel it. The options menu opens the sign-in, sign-up, sign-out and
 * about screens, or goes back for the home button.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductListActivity extends AppCompatActivity {

    View loadMoreView;
    Handler handlerProduct = new Handler();
    int intStartOffset=0, intLimit=4;
    /**
     * boolGetDataFromCloud becomes true only when the local product table yields no rows;
     * boolLoadingInProgress is true only while GetDataFromLocalStorage runs, which happens
     * synchronously on the calling thread.
     */
    boolean boolGetDataFromCloud =false, boolLoadingInProgress=false;

    private final int         REQ_PRODUCT = 1;
    private final int         REQ_CUSTOMER = 2;

    private boolean           boolBounded = false;
    private Bundle            bundleSearchProduct = null;
    private CallBackService   callBackService;

    /**
     * Static; every onCreate replaces it with a new one and onDestroy clears it, so it does not
     * keep a closed activity's context.
     */
    public static ProductAdapter mDataAdapter3;
    ArrayList<modelProductXSact> mXSactHeadList, mXSactItemList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_product_xsact_list);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        //Getting a reference to footer and attaching it to our listview
        LayoutInflater inflater = (LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and attachToRoot false, so the footer is a detached view until
        // the ListView takes it in below.
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        ListView lv = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter, which older Android releases require for ListView
        // footers.
        lv.addFooterView(loadMoreView);

        //Hiding our footer
        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList = new ArrayList<modelProductXSact>();
        // The adapter is built over the same list instance, so anything added through its add
        // override lands in mXSactHeadList.
        mDataAdapter3 = new ProductAdapter(this, R.layout.lv_product_xsact_list, mXSactHeadList);
        lv.setAdapter(mDataAdapter3);
        lv.setTextFilterEnabled(true);
        // Product rows are read on the main thread before onCreate returns, so the list is filled
        // by the time it is first drawn.
        GetDataFromLocalStorage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still holds this instance's adapter. If a newer
        // instance has already replaced it in its own onCreate, an older instance being destroyed
        // afterwards leaves the newer one's adapter in place.
        if (mDataAdapter3 != null && mDataAdapter3.ctx == this) {
            mDataAdapter3 = null;
        }
    }

    /**
     * ArrayAdapter for product rows. It reads positions straight from the list it was given, and
     * it loads images off the bind path through DecodeTask.
     */
    public class ProductAdapter extends ArrayAdapter<modelProductXSact> {
        Context ctx;
        int layoutResourceId;
        private ArrayList<modelProductXSact> pXSactHeadList = null;

        private class HeadViewHolder {
            TextView  txtBarcode, txtProductName, txtPrice;
            ImageView imgpic;
        }
        private ProductAdapter(Context context, int layoutResourceId, ArrayList<modelProductXSact> XSactHeads) {
            super(context, layoutResourceId, XSactHeads);
            this.ctx = context;
            this.pXSactHeadList = XSactHeads;
            this.layoutResourceId = layoutResourceId;
        }

        /**
         * Appends to the backing list directly instead of calling ArrayAdapter.add, so no change
         * notification is sent. GetDataFromLocalStorage therefore calls notifyDataSetChanged once
         * after its loop. Because ArrayAdapter holds the same list, getCount reflects the
         * additions.
         */
        @Override
        public void add(modelProductXSact productXSact) {
            Log.v("AddView", productXSact.getBarcode());
            pXSactHeadList.add(productXSact);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            Log.v("ConvertView", String.valueOf(position));

            HeadViewHolder xSactHeadholder;
            // A fresh row gets its views looked up once and cached in a holder tag; a recycled row
            // reuses that holder, so findViewById runs only once per inflated row.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);

                xSactHeadholder = new HeadViewHolder();
                xSactHeadholder.txtBarcode = (TextView) row.findViewById(R.id.barcode);
                xSactHeadholder.txtProductName = (TextView) row.findViewById(R.id.textProductName);
                xSactHeadholder.txtPrice = (TextView) row.findViewById(R.id.textAmt);
                xSactHeadholder.imgpic = (ImageView) row.findViewById(R.id.imageView4);

                row.setTag(xSactHeadholder);
            } else {
                xSactHeadholder = (HeadViewHolder) row.getTag();
            }
            // Any decode task still running for this ImageView's previous product is cancelled,
            // recycled rows included.
            DecodeTask oldTask = (DecodeTask) xSactHeadholder.imgpic.getTag(R.id.imageView4);
            if (oldTask != null) {
                oldTask.cancel(true);
                xSactHeadholder.imgpic.setTag(R.id.imageView4, null);
            }
            modelProductXSact productXSact = pXSactHeadList.get(position);
            xSactHeadholder.txtBarcode.setText(productXSact.getBarcode());
            xSactHeadholder.txtProductName.setText(productXSact.getProductName());
            xSactHeadholder.txtPrice.setText(productXSact.getPrice());
            byte[] b = productXSact.getImage();
            // A product without image bytes shows the bundled placeholder drawable at once, and no
            // task is started.
            if(b == null) {
                xSactHeadholder.imgpic.setImageResource(R.drawable.iv_image);
            }
            else {
                // The previous bitmap is cleared first, so a recycled row does not show the prior
                // product's image while the new decode is still pending.
                xSactHeadholder.imgpic.setImageBitmap(null);
                DecodeTask task = new DecodeTask(getContext(), xSactHeadholder.imgpic, b);
                task.execute(new String[0]);
                // Tagged under the R.id.imageView4 key, which is where the next bind of this
                // ImageView looks for a task to cancel.
                xSactHeadholder.imgpic.setTag(R.id.imageView4, task);
            }
            return row;
        }
    }






    //Return data from select table.
    private void GetDataFromLocalStorage() {
        // Builds one model per product row. limit comes from the cursor count, and the loop
        // advances the cursor by hand from moveToFirst; a null cursor is treated as zero rows.
        int limit;
        String strImages;
        JSONArray JsonImages;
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
            // With no local rows, only the flag is set; nothing is fetched or added here, and the
            // list stays empty.
            boolGetDataFromCloud =true;
        }
        else {
            CsgProviderHelper helper = new CsgProviderHelper();
            double dPrice;
            String strPrice, strBarcode, strProductName, strImagesPath;
            for (int i = 0; i < limit; i++) {
                dPrice = productItemCursor.getDouble(productItemCursor.getColumnIndex("s_gprod_price"));
                strBarcode = productItemCursor.getString(productItemCursor.getColumnIndex("s_gprod_barcode"));
                strProductName = productItemCursor.getString(productItemCursor.getColumnIndex("s_gprod_name"));
                strPrice = CsgProviderHelper.Format(1, dPrice);
                strImages = productItemCursor.getString(productItemCursor.getColumnIndex("s_file_attachments"));

                try {
                    // An unparsable or empty image column leaves JsonImages empty and the product
                    // is still listed, without an image.
                    JsonImages = new JSONArray(strImages);
                } catch (JSONException e) {
                    JsonImages=new JSONArray();
                    e.printStackTrace();
                }
                // getAttachmentData resolves the image entry from the parsed attachment array. A
                // null result leaves decodedByte null, so the row later falls back to the
                // placeholder drawable.
                strImagesPath = "s_Prod_Image" + new DecimalFormat("*0###0").format(0);
                strImagesPath = helper.getAttachmentData(this, strImagesPath, "dbImage", JsonImages);
                byte[] decodedByte=null;
                if(strImagesPath != null) {
                    // Flag 0 is Base64.DEFAULT.
                    decodedByte = Base64.decode(strImagesPath,
                            0);
                }
                modelProductXSact productXSactItem = new modelProductXSact();
                productXSactItem.setBarcode(strBarcode);
                productXSactItem.setProductName(strProductName);
                productXSactItem.setPrice(strPrice);
                productXSactItem.setImage(decodedByte);
                // Goes through the overridden add, so there is no per-item refresh; the single
                // notify after the loop redraws all rows at once.
                mDataAdapter3.add(productXSactItem);
                productItemCursor.moveToNext();
            }
            mDataAdapter3.notifyDataSetChanged();
        }
        // The cursor is closed on both the empty and the filled path, and the database helper is
        // closed after it.
        if (productItemCursor != null) {
            productItemCursor.close();
        }
        productStorage.close();
        boolLoadingInProgress = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Settings is consumed with no action. Home calls onBackPressed, and any id not matched
        // here falls through to the superclass.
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

    /**
     * Signs out through the helper, then starts MainActivity; this activity is left on the back
     * stack rather than finished.
     */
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


    public void RefreshMenu() {
    }
}
