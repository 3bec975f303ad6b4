package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductMetro extends AppCompatActivity {
    static Context ctx ;
    boolean boolGetDataFromCloud = false;
    int iHeadRowCount = 0;
    boolean isProd = true;
    boolean isAll = false;
    int intStartOffset = 0;
    int intLimit = 10;
    int iCountItem = 0;
    int isSale = 0;
    public static DataProductAdapter mDataAdapter;

    boolean isRefreshStock = false;
    long lStartTimeReq=0;
    ProgressDialog mProgressDialog;
    int iLastRowID=0;
    boolean reqLiteCallStockonhand = false;
    String sReqSource ="";

    /**
     * Loads the next page of local products into the shared adapter. Paging stops for good once
     * iCountItem is set to -1 by an empty page.
     */
    private void findProduct( String s, boolean isScan ) {
        // The offset is advanced before the query, so the first call after a reset to 0 skips one
        // page. With intLimit 10, offset 0 becomes 1 and the query skips 10 rows and reads the
        // next 10.
        intStartOffset = intStartOffset + 1;
        // -1 marks that an earlier page came back empty, so there is nothing more to read locally.
        if (iCountItem == -1) {
            return;
        }
        dbProduct db = new dbProduct( this );

        Cursor cursor;
        // When isAll is set, the overload without isProd is used, so the product and non-product
        // filter is not applied.
        if (isAll) {
            cursor = db.getProductItem(  s, isSale, String.valueOf( intStartOffset * intLimit ), String.valueOf( intLimit ));
        } else {
            cursor = db.getProductItem(  s, isSale, String.valueOf( intStartOffset * intLimit ), String.valueOf( intLimit ), isProd);
        }

        if (cursor != null) {
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        boolean isValid = false;
        // An empty page ends paging and flags that data should come from the cloud instead.
        if (iHeadRowCount == 0) {
            iCountItem = -1;
            boolGetDataFromCloud = true;
        } else if (cursor!=null) {
            String barcode="";
            String strPrice ="";
            String strImageURL = "";
            double nProdPrice=0, qtyByOrg=0, qtyByShop=0, qtyByCuacc=0;
            String strUnitStock ="";
            String statusByCuacc = "", statusByShop = "", statusByOrg = "";
            String strUnitPurchase = "";
            CsgProviderHelper db2 = new CsgProviderHelper();

            // Each pass moves the cursor forward exactly once, either in the skip branch or after
            // the row is added. Adding a move elsewhere would skip rows.
            for (int i = 0; i < iHeadRowCount; i++) {
                // isSale 2 shows the cost price and purchase unit. Every other value shows the
                // selling price and sold unit.
                if (isSale == 2) {
                    nProdPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    strUnitPurchase = cursor.getString( cursor.getColumnIndex("s_gprod_umpurch"));
                } else {
                    nProdPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                    strUnitPurchase = cursor.getString( cursor.getColumnIndex("s_gprod_umsold"));
                }
                strUnitStock = cursor.getString( cursor.getColumnIndex("s_gprod_unitm"));

                qtyByOrg = cursor.getDouble( cursor.getColumnIndex("gprod_qty_by_org"));
                qtyByShop = cursor.getDouble( cursor.getColumnIndex("gprod_qty_by_shop"));
                qtyByCuacc = cursor.getDouble( cursor.getColumnIndex("gprod_qty_by_cuacc"));
                statusByOrg = cursor.getString( cursor.getColumnIndex("gprod_qty_org_status"));
                statusByShop = cursor.getString( cursor.getColumnIndex("gprod_qty_shop_status"));
                statusByCuacc = cursor.getString( cursor.getColumnIndex("gprod_qty_cuacc_status"));

                // Null stock statuses become empty strings, so the adapter never receives null for
                // these three fields.
                if (statusByOrg == null) statusByOrg = "";
                if (statusByShop == null) statusByShop = "";
                if (statusByCuacc == null) statusByCuacc = "";

                barcode = cursor.getString( cursor.getColumnIndex("s_gprod_barcode"));
                String strName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                strPrice = db2.Format( 1, nProdPrice);
                strImageURL = cursor.getString( cursor.getColumnIndex("s_main_image"));
                // A row without a barcode is skipped and never reaches the adapter.
                if (barcode == null) {
                    cursor.moveToNext();
                    isValid = false;
                } else {
                    isValid = true;

                }
                if (isValid) {
                    modelProductXSact dataObj = new modelProductXSact();
                    dataObj.setBarcode(barcode);
                    dataObj.setProductName(strName);
                    dataObj.setPrice(strPrice);
                    dataObj.setImage(null);
                    dataObj.setDownload(false);
                    dataObj.setStrGID(strImageURL);
                    dataObj.setStrCode(cursor.getString(cursor.getColumnIndex("s_gprod_code")));
                    dataObj.setsProdType(cursor.getString(cursor.getColumnIndex("s_gprod_type")));
                    String strSendStatus = cursor.getString(cursor.getColumnIndex("send_status"));
                    String strNeedConfirm = cursor.getString(cursor.getColumnIndex("need_confirm_sending"));
                    String strTimeUpload = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));
                    int iRowID = cursor.getInt(cursor.getColumnIndex("_id"));

                    dataObj.setiRowID(iRowID);
                    dataObj.setStrNeedConf(strNeedConfirm);
                    dataObj.setStrSendStatus(strSendStatus);
                    dataObj.setsTimeUpload(strTimeUpload);
                    dataObj.setsGroup(cursor.getString(cursor.getColumnIndex("s_gprod_group_hashtag")));
                    dataObj.setsObjective(cursor.getString(cursor.getColumnIndex("s_objective")));
                    dataObj.setsDescription(cursor.getString(cursor.getColumnIndex("s_more_desc1")));

                    dataObj.setsUnit(strUnitPurchase);
                    dataObj.setUnitStock(strUnitStock);

                    dataObj.setOrgStockQty( db2.Format( 1, qtyByOrg) );
                    dataObj.setShopStockQty( db2.Format( 1, qtyByShop) );
                    dataObj.setUserStockQty( db2.Format( 1, qtyByCuacc) );
                    dataObj.setUserStockStatus( statusByCuacc );
                    dataObj.setShopStockStatus( statusByShop );
                    dataObj.setOrgStockStatus( statusByOrg );

                    // Rows are appended to the static adapter, so pages accumulate across calls
                    // until the list is cleared elsewhere.
                    mDataAdapter.items.add(dataObj);

                    cursor.moveToNext();
                }
            }

            cursor.close();
            mDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the shop code from the first config row. Returns an empty string when there is no
     * row or the value is null.
     */
    private String getShopCode () {
        String shopCode = "";
        dbConfigShop db = new dbConfigShop(ProductMetro.ctx);
        Cursor cursor = db.getAllItem();
        int rowCount = 0;
        if (cursor != null) {
            rowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        if (rowCount > 0) {
            shopCode = cursor.getString(cursor.getColumnIndex("s_shop_item_shop_code" ));
        }
        cursor.close();

        if (shopCode == null) shopCode = "";
        return shopCode;
    }

    /**
     * Builds one JSON object per local product, keyed s_gprod_code. A null code is sent as an
     * empty string rather than dropped.
     */
    private JSONArray getProdCodeFromLocal () {
        dbProduct db = new dbProduct(ProductMetro.ctx);
        Cursor cursor = db.getProductItem();

        int rowCount = 0;
        if (cursor != null) {
            rowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        JSONArray arrayProdCode = new JSONArray();
        String prodCode="";
        if (rowCount > 0) {
            for (int i = 0; i < rowCount; i++) {
                prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code" ));
                if (prodCode == null) prodCode = "";
                JSONObject ObjProdItem = new JSONObject();
                try {
                    ObjProdItem.put( "s_gprod_code", prodCode );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arrayProdCode.put( ObjProdItem );
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayProdCode;
    }

    /**
     * True only when the first stock row has all three timestamps (org, shop and cuacc) non-empty.
     * With no rows it returns false.
     */
    private boolean isStockUpdated() {
        boolean isUpdate = false;
        dbStockOnHandBalance db = new dbStockOnHandBalance(ProductMetro.ctx);
        Cursor cursor = db.getItemStockOnHand();
        int rowCount = 0;
        if (cursor != null) {
            rowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        String orgUpdate="";
        String shopUpdate="";
        String cuaccUpdate="";
        if (rowCount > 0) {
            orgUpdate = cursor.getString(cursor.getColumnIndex("s_stock_on_hand_org_updated" ));
            shopUpdate = cursor.getString(cursor.getColumnIndex("s_stock_on_hand_shop_updated" ));
            cuaccUpdate = cursor.getString(cursor.getColumnIndex("s_stock_on_hand_cuacc_updated" ));

            if (orgUpdate == null) orgUpdate = "";
            if (shopUpdate == null) shopUpdate = "";
            if (cuaccUpdate == null) cuaccUpdate = "";
        }
        if (!orgUpdate.isEmpty() && !shopUpdate.isEmpty() && !cuaccUpdate.isEmpty()) isUpdate = true;

        cursor.close();
        return isUpdate;
    }

    private void dialogStockUpdated () {
        AlertDialog.Builder dialog = new AlertDialog.Builder( ctx );
        dialog.setMessage("สต็อกสินค้าอัพเดตแล้ว");
        dialog.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    public void onClickQtyStatus ( View v) {
        Toast.makeText(ctx,"ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends one stock-on-hand request and polls for the reply on the main thread.
     * reqLiteCallStockonhand keeps a second request from starting while one is in flight.
     */
    private void requestStockOnHand (JSONArray arrayProdCode, String shopCode) {
        mProgressDialog = new ProgressDialog( ProductMetro.this);
        mProgressDialog.setTitle("Request Stock");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing the flag here also stops the polling loop, because the runnable returns
                // on its next tick when the flag is false.
                reqLiteCallStockonhand = false;
                mProgressDialog.dismiss();
            }
        });

        if (reqLiteCallStockonhand == false) {
            reqLiteCallStockonhand = true;
            final String questNum = _Global.getGID("request");

            ContentValues cv = new ContentValues();
            cv.put("s_function", "s_get_stock_on_hand");
            cv.put("s_shop", shopCode);
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());

            JSONArray arrayReqProdCode = new JSONArray();
            JSONObject ObjProdItem = new JSONObject();
            int rowCount = arrayProdCode.length();
            for (int i=0; i<rowCount; i++) {
                ObjProdItem = new JSONObject();
                try {
                    // The local key s_gprod_code is renamed to s_prod_code for the request. An
                    // entry that fails to parse is left out rather than sent empty.
                    ObjProdItem.put( "s_prod_code", arrayProdCode.getJSONObject(i).getString( "s_gprod_code" ) );
                    arrayReqProdCode.put( ObjProdItem );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cv.put("s_prod_code", arrayReqProdCode.toString());


            dbRequest db = new dbRequest(ctx );
            // Older queued requests for this function are removed first, so only the newest one is
            // pending.
            db.deleteByFunction( "s_get_stock_on_hand" );
            Bundle res = db.ReqData(questNum, cv);
            db.close();
            // Any nonzero result from queuing ends the attempt at once and clears the flag.
            int iReqRes = res.getInt( "sResult" );
            if (iReqRes == 0) {

                Toast.makeText(ctx, "Request Stock level....", Toast.LENGTH_LONG).show();
                final long lStartTimeLoop = System.currentTimeMillis();

                final Handler mHandler = new Handler( Looper.getMainLooper() );
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {

                        // Stops polling after Cancel or after an earlier tick has finished the
                        // request.
                        if (reqLiteCallStockonhand == false) return;

                        String token = CsgProviderHelper.getSecureKey();
                        Bundle data = new Bundle();
                        data.putString("s_quest_num", questNum );
                        data.putString("s_cuacc", _Global.getUserEmail());
                        data.putString("s_orgcode", _Global.getOrgCode());
                        final String CONT_AUTHOR = "com.solverex.csgaccount.contentprovider";
                        final String uriPath = "content://" + CONT_AUTHOR + "/" + "GET_DOWNLOADING_DATA";
                        Uri uri = Uri.parse(uriPath);
                        Bundle bundle = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", token, data);

                        // With no reply from the provider, polling ends immediately with no retry.
                        if (bundle == null) {
                           mProgressDialog.dismiss();
                           reqLiteCallStockonhand = false;
                           return;
                        }

                        String sTemp2 = "";
                        // A result of 0 means data arrived. A null list or an empty "[]" list ends
                        // polling without saving anything.
                        if (bundle.getInt("iResult") == 0) {
                            String arrayTemp = bundle.getString("ja_list_data");
                            if (arrayTemp == null) {
                                reqLiteCallStockonhand = false;
                                mProgressDialog.dismiss();
                                return;
                            } else if (arrayTemp.equalsIgnoreCase("[]")) {
                                reqLiteCallStockonhand = false;
                                mProgressDialog.dismiss();
                                return;
                            }

                            try {
                                JSONArray listData = new JSONArray(arrayTemp);

                                // Only the first element of the list is used. Its
                                // _plain_app_upload_field must be a JSON object, because the cast
                                // fails on any other type.
                                JSONObject objRow = listData.getJSONObject(0);
                                if (listData.length()>0) {
                                    Object obj = objRow.get( "_plain_app_upload_field");
                                    JSONObject process = (JSONObject) obj;
                                    Bundle per = new Bundle();
                                    per.putString("_plain_app_upload_field", process.toString());
                                    dbStockOnHandBalance db = new dbStockOnHandBalance(ctx);
                                    db.MyServiceSaveToDb(per);
                                    // Saving marks the stock for refresh. On a parse error nothing
                                    // is saved, but the dialog still closes and the flag is
                                    // cleared.
                                    isRefreshStock = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mProgressDialog.dismiss();
                            reqLiteCallStockonhand = false;
                        } else {
                            // For any nonzero result, polling continues until the timeout,
                            // whatever the error code is.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;
                            final int nErrNo = bundle.getInt( "iResult" );

                            // -3 means the data is still waiting
                            boolean isWait = false;

                            if (nErrNo != -3) {
                                sTemp2 = bundle.getString( "sResult" );
                                if (sTemp2 != null) {
                                    sTemp2 = sTemp2.replace( "-1", "" );
                                    sTemp2 = sTemp2.replace( "lost pw call fail", "" );
                                    if (sTemp2.equalsIgnoreCase( "Waiting" )) {
                                        isWait = true;
                                    }
                                }
                            } else {
                                isWait = true;
                            }

                            int iSecLeft = 0;

                            // The timeout is counted in seconds from the first tick. With
                            // intGCM_Timeout 60 and 12500 ms elapsed, integer division gives 12,
                            // so 48 seconds are shown as left.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                iSecLeft = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop)/ 1000);
                                String sMask = "";
                                dbRequest db = new dbRequest(ctx);
                                // The message changes once the request is confirmed as received,
                                // but the countdown continues either way.
                                boolean isData = db.getDataConfirm(questNum);
                                if (isData) {
                                    sMask = "ร้องขอแล้ว กรุณารอสักครู่";
                                } else {
                                    sMask = "กำลังร้องขอ กรุณารอสักครู่...";
                                }

                                mProgressDialog.setMessage(sMask + String.valueOf( iSecLeft ));
                                // Polls again in one second on the main looper.
                                mHandler.postDelayed( this, 1000 );
                            } else {
                                mProgressDialog.dismiss();
                                reqLiteCallStockonhand = false;
                            }
                        }
                    }
                };
                mHandler.post( mRunnable );
            } else {
                mProgressDialog.dismiss();
                reqLiteCallStockonhand = false;
            }
        } else {
            Toast.makeText(ctx, "Wait Stock level update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lets the user pick the product source. The list positions 0 to 3 must stay in the same order
     * as prodGroupList and the string cases below.
     */
    private void dialogProdGroup () {

        int iSrc =0;
        SharedPreferences srcProdPref = getSharedPreferences("SOURCE_PROD", 0);
        final SharedPreferences.Editor editorProdPref = srcProdPref.edit();
        sReqSource = srcProdPref.getString("SOURCE_PROD_TYPE", "");
        // An unknown stored value leaves the preselected position at 0.
        switch (sReqSource) {
            case "":
                iSrc = 0;
                break;
            case "demo":
                iSrc = 1;
                break;
            case "dbd":
                iSrc = 2;
                break;
            case "makro":
                iSrc = 3;
                break;
        }

        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(ctx);
        singleChoiceDialog.setTitle("เลือกฐานข้อมูลสินค้า");
        singleChoiceDialog.setSingleChoiceItems(prodGroupList, iSrc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The choice is committed as soon as it is tapped, so pressing No afterwards does
                // not restore the previous source.
                switch (i) {
                    case 0: //my product
                        editorProdPref.putString("SOURCE_PROD_TYPE", "");
                        editorProdPref.commit();
                        break;
                    case 1: //demo
                        editorProdPref.putString("SOURCE_PROD_TYPE", "demo");
                        editorProdPref.commit();
                        break;
                    case 2: //dbd
                        editorProdPref.putString("SOURCE_PROD_TYPE", "dbd");
                        editorProdPref.commit();
                        break;
                    case 3: //makro
                        editorProdPref.putString("SOURCE_PROD_TYPE", "makro");
                        editorProdPref.commit();
                        break;
                }
            }
        });

        singleChoiceDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reads the source back from preferences, so the request uses whatever was last
                // tapped.
                SharedPreferences scanPref2 = getSharedPreferences("SOURCE_PROD", 0);
                String strSrc = scanPref2.getString("SOURCE_PROD_TYPE", "");
                loadProductFromCloud2(strSrc);

                int iWhich = 0;
                String srcLabel = strSrc;
                switch (srcLabel) {
                    case "":
                        iWhich = 0;
                        break;
                    case "demo":
                        iWhich = 1;
                        break;
                    case "dbd":
                        iWhich = 2;
                        break;
                    case "makro":
                        iWhich = 3;
                        break;
                    // An unknown source gets -1, which shows no toast, but the download request
                    // has already been made.
                    default:
                        iWhich = -1;
                        break;
                }

                switch (iWhich) {
                    case 0: //my product
                        Toast.makeText(ctx, "Request product Org from server....", Toast.LENGTH_LONG).show();
                        break;
                    case 1: //demo
                        Toast.makeText(ctx, "Request product Demo from server....", Toast.LENGTH_LONG).show();
                        break;
                    case 2: //dbd
                        Toast.makeText(ctx, "Request product DBD from server....", Toast.LENGTH_LONG).show();
                        break;
                    case 3: //makro
                        Toast.makeText(ctx, "Request product Makro from server....", Toast.LENGTH_LONG).show();
                        break;
                }
                lStartTimeReq= System.currentTimeMillis();
                dialogInterface.dismiss();
            }
        });

        singleChoiceDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = singleChoiceDialog.create();
        dialog.show();
    }

    //running download from cloud
    private boolean loadProductFromCloud2 (String product_type) {

        dbProduct dbp = new dbProduct( this );
        // Records the last local row before downloading, so rows added afterwards can be told
        // apart.
        iLastRowID = dbp.getLastRow();
        dbp.close();

        final String questNum = _Global.getGID("request");
        String function_name = "";
        ContentValues cv = new ContentValues();
        if (product_type.isEmpty()) {
            function_name = "s_get_my_product";
        } else {
            function_name = "s_get_gprod_by_source";
            cv.put( "s_source", product_type );
        }
        cv.put("s_function", function_name);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        dbRequest dbr = new dbRequest( ctx );

        // Clears earlier queued requests for the same function, so only this request stays
        // pending.
        if (product_type.isEmpty()) {
            dbr.deleteByFunction( "s_get_my_product" );
        } else {
            dbr.deleteByFunction( "s_get_gprod_by_source" );
        }
        Bundle res = dbr.ReqData(questNum, cv);

        // afterSignin is cleared whether or not the request succeeds.
        _gb.afterSignin = false;
        int iReqRes = res.getInt("sResult");
        if (iReqRes == 0) { //request new download completed
            Log.d( "table download", "Request product OK" );
            getDataFromDB();
        }else {
            Log.d( "table download", "Request product fail" );
        }
        return true;
    }

    /**
     * Clears the stock update markers before requesting, so isStockUpdated reads false until new
     * data is saved.
     */
    public void onClickStockOnHand(View view) {
        dbStockOnHandBalance dbStk = new dbStockOnHandBalance(ctx);
        dbStk.resetUpdated();
        final String shopCode = getShopCode();
        final JSONArray arrayProdCode = getProdCodeFromLocal();
        requestStockOnHand(arrayProdCode, shopCode);
    }

}
