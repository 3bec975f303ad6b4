package com.solverex.crystalpos;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import java.util.ArrayList;

public class ProductMetroCommission extends AppCompatActivity {

    static Context ctx;
    public static DataProductAdapter mDataAdapter;
    private RecyclerView mRecyclerView;
    static ArrayList<modelProductXSact> mXSactHeadList;
    boolean boolGetDataFromCloud = false;

    int iHeadRowCount = 0;
    boolean isProd = true;
    boolean isAll = false;
    int intStartOffset = 0;
    int intLimit = 10;
    int iCountItem = 0;
    int isSale = 0;

    private void findProductType(String strText) {
        // Each search builds a new list and adapter, so results from earlier searches or pages are
        // dropped rather than merged.
        mXSactHeadList = new ArrayList<>();

        // The SelectProduct extra switches to the selection layouts and shows the hashtag bar.
        // Without it, the master list layout is used.
        if (getIntent().getStringExtra("SelectProduct") != null) {
            RelativeLayout rlHashTag = (RelativeLayout) findViewById(R.id.rlHashTag);
            RadioGroup rgProd = (RadioGroup) findViewById(R.id.rdGroupProd);

            rlHashTag.setVisibility(View.VISIBLE);

            // ListProduct chooses a one-column list, and the switchLanguage preference picks the
            // layout variant: 0 gives the default layout, any other value gives the _en layout.
            if (getIntent().getStringExtra("ListProduct") != null) {
                SharedPreferences pref;
                pref = getSharedPreferences("LanguageChange", 0);
                int isLanguageSwitch = pref.getInt("switchLanguage", 0);

                if (isLanguageSwitch == 0) {

                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2_en);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                }
            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                // The grid layout uses 2 columns in portrait and 3 columns in landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }

        } else {
            // The master list always uses one column. Only the row layout follows the language
            // preference.
            SharedPreferences pref;
            pref = getSharedPreferences("LanguageChange", 0);
            int isLanguageSwitch = pref.getInt("switchLanguage", 0);

            if (isLanguageSwitch == 0) {

                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        // The size of the RecyclerView does not depend on its contents, so item changes do not
        // trigger a relayout of the view itself.
        mRecyclerView.setHasFixedSize(true);
        // The page index is reset after the adapter is attached but before the query, so the first
        // query always reads from row 0.
        intStartOffset = 0;

        dbProduct product = new dbProduct(this);
        Cursor cursor;
        // Resetting to 1 clears the -1 end-of-list marker, so a new search can page again with
        // findProduct(String, boolean).
        iCountItem = 1;
        if(isAll) {
            // The offset passed is a row offset built from the page index: page 0 gives "0", page
            // 3 with intLimit 10 gives "30". When isAll is set, the overload without isProd is
            // used, so the product/non-product filter is not applied.
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        }else{
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit),isProd);
        }

        if (cursor != null) {
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        // No local rows for this search sets boolGetDataFromCloud. The new, empty adapter is
        // already attached, so the list shows empty.
        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
        } else {
            if (cursor != null) {
                new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dPrice = 0.0;
                    double dOrgStock = 0.0, dShopStock = 0.0, dUserStock = 0.0;
                    String sBarcode = "", sProdName = "", sPrice = "";
                    String sImage = "";

                    String unitSale="";
                    String unitStock="";
                    String orgStockAlert = "";
                    String shopStockAlert = "";
                    String userStockAlert = "";

                    // purchase mode shows the purchase unit and cost price instead of the sale ones
                    if (isSale == 2) {
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    } else {
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                    }

                    unitStock = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                    dOrgStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
                    dShopStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
                    dUserStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));

                    orgStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
                    shopStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
                    userStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
                    // Status columns may be null in the database. They are turned into empty
                    // strings so the item never carries null for a stock status.
                    if(orgStockAlert==null){orgStockAlert="";}
                    if(shopStockAlert==null){shopStockAlert="";}
                    if(userStockAlert==null){userStockAlert="";}

                    sBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
                    sProdName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

                    // Prices and stock quantities all go through CsgProviderHelper.Format with the same
                    // first argument, 1, so they share one display format.
                    sPrice = CsgProviderHelper.Format(1, dPrice);
                    sImage = cursor.getString(cursor.getColumnIndex("s_main_image"));

                    // Rows without a barcode are skipped, but the cursor still moves on. Both
                    // branches must call moveToNext so that loop index i stays in step with the
                    // cursor row.
                    if (sBarcode == null) {
                        cursor.moveToNext();
                    } else {
                        modelProductXSact itemHead = new modelProductXSact();
                        itemHead.setBarcode(sBarcode);
                        itemHead.setProductName(sProdName);
                        itemHead.setPrice(sPrice);
                        // The image itself starts out null. Only the image id from s_main_image is
                        // stored, in StrGID.
                        itemHead.setImage(null);
                        itemHead.setStrGID(sImage);
                        itemHead.setStrCode(cursor.getString(cursor.getColumnIndex("s_gprod_code")));
                        itemHead.setsProdType(cursor.getString(cursor.getColumnIndex("s_gprod_type")));
                        itemHead.setsGroup(cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag")));
                        itemHead.setiRowID(cursor.getInt(cursor.getColumnIndex("_id")));
                        itemHead.setsObjective(cursor.getString(cursor.getColumnIndex("s_objective")));
                        itemHead.setsDescription(cursor.getString(cursor.getColumnIndex("s_more_desc1")));
                        itemHead.setsUnit(unitSale);
                        itemHead.setUnitStock(unitStock);
                        itemHead.setOrgStockQty(CsgProviderHelper.Format(1, dOrgStock));
                        itemHead.setShopStockQty(CsgProviderHelper.Format(1, dShopStock));
                        itemHead.setUserStockQty(CsgProviderHelper.Format(1, dUserStock));
                        itemHead.setUserStockStatus(userStockAlert);
                        itemHead.setShopStockStatus(shopStockAlert);
                        itemHead.setOrgStockStatus(orgStockAlert);
                        mDataAdapter.items.add(itemHead);

                        cursor.moveToNext();
                    }
                }
                cursor.close();
                // The adapter is notified only once, after the whole page is added, instead of
                // once per row.
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    private void findProduct(String strText) {
        // Start again from page 0. Paging calls then continue from here.
        intStartOffset = 0;
        // Each search builds a new list and adapter, so results from earlier searches or pages are
        // dropped rather than merged.
        mXSactHeadList = new ArrayList<>();

        if (getIntent().getStringExtra("SelectProduct") != null) {
            if (getIntent().getStringExtra("ListProduct") != null) {
                // The HashTag extra, checked only inside ListProduct, picks the hashtag row
                // layout. Both branches then share the one-column manager set after this block.
                if (getIntent().getStringExtra("HashTag") != null) {
                    SharedPreferences pref;
                    pref = getSharedPreferences("LanguageChange", 0);
                    int isLanguageSwitch = pref.getInt("switchLanguage", 0);

                    if (isLanguageSwitch == 0) {

                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag);

                    } else {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_hashtag_en);

                    }
                } else {
                    SharedPreferences pref;
                    pref = getSharedPreferences("LanguageChange", 0);
                    int isLanguageSwitch = pref.getInt("switchLanguage", 0);

                    if (isLanguageSwitch == 0) {

                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);

                    } else {
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2_en);

                    }
                }

                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update);
                // The grid layout uses 2 columns in portrait and 3 columns in landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                } else {
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
            }

        } else {
            // The master list always uses one column. Only the row layout follows the language
            // preference.
            SharedPreferences pref;
            pref = getSharedPreferences("LanguageChange", 0);
            int isLanguageSwitch = pref.getInt("switchLanguage", 0);

            if (isLanguageSwitch == 0) {

                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

            } else {
                mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master_en);
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            }
        }
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct product = new dbProduct(this);
        Cursor cursor;

        // Resetting to 1 clears the -1 end-of-list marker left by paging, so scrolling works again
        // for this new search.
        iCountItem = 1;
        if(isAll) {
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        }else{
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit),isProd);
        }

        if (cursor != null) {
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        // No local rows for this search sets boolGetDataFromCloud. The new, empty adapter is
        // already attached, so the list shows empty.
        if (iHeadRowCount == 0) {
            boolGetDataFromCloud = true;
        } else {
            if (cursor != null) {
                new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dPrice = 0.0;
                    double dOrgStock = 0.0, dShopStock = 0.0, dUserStock = 0.0;
                    String sBarcode = "", sProdName = "", sPrice = "";
                    String sImage = "";

                    String unitSale="";
                    String unitStock="";
                    String orgStockAlert = "";
                    String shopStockAlert = "";
                    String userStockAlert = "";
                    // purchase mode shows the purchase unit and cost price instead of the sale ones
                    if (isSale == 2) {
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    } else {
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                    }
                    unitStock = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                    dOrgStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
                    dShopStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
                    dUserStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));
                    orgStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
                    shopStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
                    userStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
                    // Status columns may be null. They are stored as empty strings so the item
                    // never carries null for a stock status.
                    if(orgStockAlert==null){orgStockAlert="";}
                    if(shopStockAlert==null){shopStockAlert="";}
                    if(userStockAlert==null){userStockAlert="";}

                    sBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
                    sProdName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

                    sPrice = CsgProviderHelper.Format(1, dPrice);
                    sImage = cursor.getString(cursor.getColumnIndex("s_main_image"));

                    // Rows without a barcode are skipped, but the cursor still moves on in both
                    // branches, so i and the cursor row stay aligned.
                    if (sBarcode == null) {
                        cursor.moveToNext();
                    } else {
                        modelProductXSact itemHead = new modelProductXSact();
                        itemHead.setBarcode(sBarcode);
                        itemHead.setProductName(sProdName);
                        itemHead.setPrice(sPrice);
                        itemHead.setImage(null);
                        itemHead.setStrGID(sImage);
                        itemHead.setStrCode(cursor.getString(cursor.getColumnIndex("s_gprod_code")));
                        itemHead.setsProdType(cursor.getString(cursor.getColumnIndex("s_gprod_type")));
                        itemHead.setsGroup(cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag")));
                        itemHead.setiRowID(cursor.getInt(cursor.getColumnIndex("_id")));
                        itemHead.setsObjective(cursor.getString(cursor.getColumnIndex("s_objective")));
                        itemHead.setsDescription(cursor.getString(cursor.getColumnIndex("s_more_desc1")));
                        itemHead.setsUnit(unitSale);
                        itemHead.setUnitStock(unitStock);
                        itemHead.setOrgStockQty(CsgProviderHelper.Format(1, dOrgStock));
                        itemHead.setShopStockQty(CsgProviderHelper.Format(1, dShopStock));
                        itemHead.setUserStockQty(CsgProviderHelper.Format(1, dUserStock));
                        itemHead.setUserStockStatus(userStockAlert);
                        itemHead.setShopStockStatus(shopStockAlert);
                        itemHead.setOrgStockStatus(orgStockAlert);
                        mDataAdapter.items.add(itemHead);

                        cursor.moveToNext();
                    }
                }
                cursor.close();
                // The adapter is notified only once, after the whole page is added, instead of
                // once per row.
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    // Loads the next page of products and appends it to the current adapter.
    private void findProduct(String strText, boolean isScrollToEnd) {
        // intStartOffset counts pages, not rows, and is advanced before the query, so the first
        // call after a fresh load asks for page 1 (rows 10 to 19 with intLimit 10) rather than
        // repeating page 0.
        intStartOffset = intStartOffset + 1;

        // -1 in iCountItem marks that an earlier page came back empty; once set, later scroll
        // calls stop querying until findProduct or findProductType resets it to 1.
        if (iCountItem == -1) return;

        dbProduct product = new dbProduct(this);
        Cursor cursor;

        if(isAll) {
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit));
        }else{
            cursor = product.getProductItem(strText, isSale, String.valueOf(intStartOffset * intLimit), String.valueOf(intLimit),isProd);
        }

        if (cursor != null) {
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        // An empty page both ends paging (iCountItem = -1) and sets boolGetDataFromCloud. Appended
        // items already shown are kept.
        if (iHeadRowCount == 0) {
            iCountItem = -1;
            boolGetDataFromCloud = true;
        } else {
            if (cursor != null) {
                new CsgProviderHelper();
                for (int i = 0; i < iHeadRowCount; i++) {
                    double dPrice = 0;
                    double dOrgStock = 0.0, dShopStock = 0.0, dUserStock = 0.0;

                    String sBarcode = "", sProdName = "", sPrice = "";
                    String sImage = "";
                    String sMessageGid = "", sMessageNeed = "";
                    String sTimeUpload = "";
                    String unitSale="";
                    String unitStock="";
                    String orgStockAlert = "";
                    String shopStockAlert = "";
                    String userStockAlert = "";

                    // purchase mode shows the purchase unit and cost price instead of the sale ones
                    if (isSale == 2) {
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                    } else {
                        dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                        unitSale = cursor.getString(cursor.getColumnIndex("s_gprod_umsold"));
                    }
                    unitStock = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                    dOrgStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
                    dShopStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
                    dUserStock = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));

                    orgStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
                    shopStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
                    userStockAlert = cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
                    // Null status columns become empty strings, the same as in the first-page
                    // loaders.
                    if(orgStockAlert==null){orgStockAlert="";}
                    if(shopStockAlert==null){shopStockAlert="";}
                    if(userStockAlert==null){userStockAlert="";}

                    sBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
                    sProdName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

                    sPrice = CsgProviderHelper.Format(1, dPrice);
                    sImage = cursor.getString(cursor.getColumnIndex("s_main_image"));

                    // Rows without a barcode are skipped, but the cursor still advances. Without
                    // this, the same row would be read again on every remaining pass.
                    if (sBarcode == null) {
                        cursor.moveToNext();

                    } else {
                        modelProductXSact itemHead = new modelProductXSact();
                        itemHead.setBarcode(sBarcode);
                        itemHead.setProductName(sProdName);
                        itemHead.setPrice(sPrice);
                        itemHead.setImage(null);
                        // Only paged items reset the download flag and carry send status,
                        // confirmation and upload timestamp. First-page items built by the other
                        // loaders leave these unset.
                        itemHead.setDownload(false);
                        itemHead.setStrGID(sImage);
                        itemHead.setStrCode(cursor.getString(cursor.getColumnIndex("s_gprod_code")));
                        itemHead.setsProdType(cursor.getString(cursor.getColumnIndex("s_gprod_type")));

                        // send_status and need_confirm_sending are read only here, so rows loaded
                        // on page 0 have no send state on their items.
                        sMessageGid = cursor.getString(cursor.getColumnIndex("send_status"));
                        sMessageNeed = cursor.getString(cursor.getColumnIndex("need_confirm_sending"));

                        sTimeUpload = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));

                        itemHead.setiRowID(cursor.getInt(cursor.getColumnIndex("_id")));
                        itemHead.setStrNeedConf(sMessageNeed);
                        itemHead.setStrSendStatus(sMessageGid);
                        itemHead.setsTimeUpload(sTimeUpload);

                        itemHead.setsGroup(cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag")));
                        itemHead.setsObjective(cursor.getString(cursor.getColumnIndex("s_objective")));
                        itemHead.setsDescription(cursor.getString(cursor.getColumnIndex("s_more_desc1")));

                        itemHead.setsUnit(unitSale);
                        itemHead.setUnitStock(unitStock);

                        itemHead.setOrgStockQty(CsgProviderHelper.Format(1, dOrgStock));
                        itemHead.setShopStockQty(CsgProviderHelper.Format(1, dShopStock));
                        itemHead.setUserStockQty(CsgProviderHelper.Format(1, dUserStock));
                        itemHead.setUserStockStatus(userStockAlert);
                        itemHead.setShopStockStatus(shopStockAlert);
                        itemHead.setOrgStockStatus(orgStockAlert);

                        mDataAdapter.items.add(itemHead);
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                // Appended rows land at the end of the same adapter list, and the whole set is
                // refreshed once.
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the code of the first shop row from dbConfigShop, or an empty string when that
     * column is null.
     */
    private String getShopCode() {
        dbConfigShop myDb = new dbConfigShop(ctx);

        Cursor results = myDb.getAllItem();
        int iResults = 0;
        if (results != null) {
            iResults = results.getCount();
            results.moveToFirst();
        }

        String sCodeString = "";

        // only the first configured shop is used
        for (int i = 0; i < iResults; i++) {
            sCodeString = results.getString(results.getColumnIndex("s_shop_item_shop_code"));
            break;
        }
        results.close();
        // A null column value becomes an empty string, so callers get a non-null code.
        if (sCodeString == null)
            sCodeString = "";

        return sCodeString;
    }
}
