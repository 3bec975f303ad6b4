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
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductMetroCommission extends AppCompatActivity {

    static Context ctx;

    String sReqSource = "";
    ProgressDialog mProgressDialog;
    boolean isRefreshStock = false;
    boolean reqLiteCallStockonhand = false;
    long lStartTimeReq = 0;
    int iLastRowID = 0;

    /**
     * Returns one {"s_gprod_code": code} object per local product row, with a null code stored as
     * "". Returns an empty array when there are no rows.
     */
    private JSONArray getProdCodeFromLocal() {
        JSONArray jaListProd = new JSONArray();

        int count = 0;
        dbProduct local = new dbProduct(ctx);
        Cursor cs = local.getProductItem();
        if (cs != null) {
            count = cs.getCount();
            cs.moveToFirst();
        }
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String sProdCode = cs.getString(cs.getColumnIndex("s_gprod_code"));
                sProdCode = (sProdCode == null) ? "" : sProdCode;

                JSONObject jsonProd = new JSONObject();
                try {
                    jsonProd.put("s_gprod_code", sProdCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jaListProd.put(jsonProd);

                cs.moveToNext();
            }
        }
        // If getProductItem returns null, this close throws, because only count is guarded.
        cs.close();

        return jaListProd;
    }

    /**
     * Stock counts as updated only when the org, shop and cuacc update stamps on the first row are
     * all non-empty. With no rows all three stay "", so the result is false.
     */
    private boolean isStockUpdated() {
        boolean boolUpdated = false;
        String sShopUpdated = "";
        String sOrgUpdated = "";
        String sCuaccUpdated = "";
        int count = 0;
        dbStockOnHandBalance local = new dbStockOnHandBalance(ctx);
        Cursor cs = local.getItemStockOnHand();
        if (cs != null) {
            count = cs.getCount();
            cs.moveToFirst();
        }
        if (count > 0) {
            sOrgUpdated = cs.getString(cs.getColumnIndex("s_stock_on_hand_org_updated"));
            sShopUpdated = cs.getString(cs.getColumnIndex("s_stock_on_hand_shop_updated"));
            sCuaccUpdated = cs.getString(cs.getColumnIndex("s_stock_on_hand_cuacc_updated"));

            sOrgUpdated = (sOrgUpdated == null) ? "" : sOrgUpdated;
            sShopUpdated = (sShopUpdated == null) ? "" : sShopUpdated;
            sCuaccUpdated = (sCuaccUpdated == null) ? "" : sCuaccUpdated;
        }

        // All three stamps must be set; a single empty stamp means not updated.
        if (!sOrgUpdated.isEmpty() && !sShopUpdated.isEmpty() && !sCuaccUpdated.isEmpty()) {
            boolUpdated = true;
        } else {
            boolUpdated = false;
        }

        cs.close();

        return boolUpdated;
    }

    private void dialogStockUpdated() {
        AlertDialog.Builder myAlert = new AlertDialog.Builder(ctx);
        myAlert.setMessage("สต็อกสินค้าอัพเดตแล้ว");
        myAlert.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        myAlert.show();
    }

    public void onClickQtyStatus(View view) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    private void requestStockOnHand(JSONArray jaProd, String sShop) {

        // A new dialog is built on every call, but it is never shown in this method; the poll only
        // dismisses it and updates its message.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Stock");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLiteCallStockonhand = false;
                mProgressDialog.dismiss();
            }
        });

        // reqLiteCallStockonhand guards against a second request while one is polling; it is
        // cleared on every exit path of the poll and by the Cancel button, so a path that forgets
        // to clear it blocks all later stock requests with the "Wait" toast.
        if (!reqLiteCallStockonhand) {
            reqLiteCallStockonhand = true;
            final String strQuest = _Global.getGID("request");
            ContentValues cv = new ContentValues();
            cv.put("s_function", "s_get_stock_on_hand");
            cv.put("s_shop", sShop);
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());

            JSONArray jArr = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            int len = jaProd.length();
            for (int i = 0; i < len; i++) {
                jsonObject = new JSONObject();
                try {
                    // Renames the local key s_gprod_code to s_prod_code for the request payload.
                    // An entry that fails is skipped rather than sent.
                    jsonObject.put("s_prod_code", jaProd.getJSONObject(i).getString("s_gprod_code"));
                    jArr.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            cv.put("s_prod_code", jArr.toString());

            dbRequest request = new dbRequest(ctx);
            // Earlier queued requests with the same function name are removed first, so only this
            // request stays pending.
            request.deleteByFunction("s_get_stock_on_hand");
            Bundle reqData = request.ReqData(strQuest, cv);
            request.close();
            // The key is named "sResult" but is read as an int; 0 means the request was queued.
            int iResult = reqData.getInt("sResult");
            if (iResult == 0) {
                Toast.makeText(ctx, "Request Stock level....", Toast.LENGTH_LONG).show();
                final long lStartTimeLoop = System.currentTimeMillis();

                // Poll the account provider every second until the stock data arrives or the timeout passes
                final Handler handler = new Handler(Looper.getMainLooper());
                // Runs on the main looper and re-posts itself every second while the response is
                // pending. Setting reqLiteCallStockonhand to false (Cancel button, timeout, or any
                // finished path) makes the next run return without posting again, which is what
                // ends the loop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reqLiteCallStockonhand) {
                            String privateKey = CsgProviderHelper.getSecureKey();
                            Bundle callData = new Bundle();
                            callData.putString("s_quest_num", strQuest);
                            callData.putString("s_cuacc", _Global.getUserEmail());
                            callData.putString("s_orgcode", _Global.getOrgCode());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

                            // A null Bundle from the provider ends polling at once rather than
                            // retrying.
                            Bundle resultData = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", privateKey, callData);


                            if (resultData == null) {
                                mProgressDialog.dismiss();
                                reqLiteCallStockonhand = false;
                                return;
                            }

                            int iResult = resultData.getInt("iResult");
                            // iResult 0 means the data is ready; any other value means still
                            // pending or failed, and the loop keeps retrying until the timeout.
                            if (iResult == 0) {
                                String sData = resultData.getString("ja_list_data");

                                if (sData == null) {
                                    reqLiteCallStockonhand = false;
                                    mProgressDialog.dismiss();
                                    return;
                                } else if (sData.equalsIgnoreCase("[]")){
                                    reqLiteCallStockonhand = false;
                                    mProgressDialog.dismiss();
                                    return;
                                }

                                try {
                                    JSONArray ja = new JSONArray(sData);
                                    // Only the first element of the array is read; its
                                    // "_plain_app_upload_field" object is saved as the
                                    // stock-on-hand data.
                                    JSONObject data = ja.getJSONObject(0);

                                    if (ja.length() > 0) {
                                        JSONObject jAppUpload = (JSONObject) data.get("_plain_app_upload_field");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("_plain_app_upload_field", jAppUpload.toString());

                                        dbStockOnHandBalance stockOnHand = new dbStockOnHandBalance(ctx);
                                        stockOnHand.MyServiceSaveToDb(bundle);
                                        isRefreshStock = true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                mProgressDialog.dismiss();
                                reqLiteCallStockonhand = false;

                            } else {
                                _Global.boolHasDownload = true;
                                _Global.boolSendCompleted = true;
                                String sResult = "";
                                // For -3, sResult is not read from the result.
                                if (iResult != -3) {
                                    sResult = resultData.getString("sResult");
                                    if (sResult != null) {
                                        sResult = sResult.replace("-1", "");
                                        sResult = sResult.replace("lost pw call fail", "");
                                        if (sResult.equalsIgnoreCase("Waiting")) {

                                        }
                                    }
                                }

                                // Elapsed milliseconds since the first poll. With intGCM_Timeout =
                                // 30 and 12,400 ms elapsed, 12,400 < 30,000, so polling continues
                                // and the countdown shows 30 - 12 = 18.
                                long lTimeLoop = (System.currentTimeMillis() - lStartTimeLoop);
                                if (lTimeLoop < (_Global.intGCM_Timeout) * 1000) {
                                    int loop = (int) (_Global.intGCM_Timeout - (lTimeLoop / 1000));
                                    String sMsg = (new dbRequest(ctx).getDataConfirm(strQuest)) ? "ร้องขอแล้ว กรุณารอสักครู่" : "กำลังร้องขอ กรุณารอสักครู่...";
                                    mProgressDialog.setMessage(sMsg + String.valueOf(loop));
                                    handler.postDelayed(this, (1000));
                                } else {
                                    mProgressDialog.dismiss();
                                    reqLiteCallStockonhand = false;
                                }
                            }
                        } else {
                            return;
                        }
                    }
                });
            } else {
                mProgressDialog.dismiss();
                reqLiteCallStockonhand = false;
            }
        } else {
            Toast.makeText(ctx, "Wait Stock level update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers a choice between the org catalogue and the demo, dbd or makro sources. The saved
     * SOURCE_PROD_TYPE picks the preselected row, and the indexes below must match the order of
     * prodGroupList.
     */
    private void dialogProdGroup() {

        int singleItemSelected = 0;
        SharedPreferences prodKey = getSharedPreferences("SOURCE_PROD", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prodKey.edit();
        String sKey = prodKey.getString("SOURCE_PROD_TYPE", "");
        // An unknown stored value leaves row 0 (org) preselected.
        switch (sKey) {
            case "":
                singleItemSelected = 0;
                break;
            case "makro":
                singleItemSelected = 3;
                break;
            case "dbd":
                singleItemSelected = 2;
                break;
            case "demo":
                singleItemSelected = 1;
                break;
        }
        sReqSource = sKey;
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle("เลือกฐานข้อมูลสินค้า");

        //list of items
        dialog.setSingleChoiceItems(prodGroupList, singleItemSelected,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        // Each pick is committed at once, so the choice is saved even if the
                        // dialog is then cancelled.
                        switch (selectedIndex) {
                            case 0: //org
                                editor.putString("SOURCE_PROD_TYPE", "");
                                editor.commit();
                                break;
                            case 1: //Demo
                                editor.putString("SOURCE_PROD_TYPE", "demo");
                                editor.commit();
                                break;
                            case 2: //DBD
                                editor.putString("SOURCE_PROD_TYPE", "dbd");
                                editor.commit();
                                break;
                            case 3: //Makro
                                editor.putString("SOURCE_PROD_TYPE", "makro");
                                editor.commit();
                                break;
                        }
                    }
                }
        );

        dialog.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the source again from preferences, because the single-choice
                        // listener may have changed it since the dialog opened.
                        SharedPreferences prodKey = getSharedPreferences("SOURCE_PROD", MODE_PRIVATE);
                        String sReqSource = prodKey.getString("SOURCE_PROD_TYPE", "");
                        loadProductFromCloud2(sReqSource);
                        switch (sReqSource) {
                            case "":
                                Toast.makeText(ctx, "Request product Org from server....", Toast.LENGTH_LONG).show();
                                break;
                            case "makro":
                                Toast.makeText(ctx, "Request product Makro from server....", Toast.LENGTH_LONG).show();
                                break;
                            case "dbd":
                                Toast.makeText(ctx, "Request product DBD from server....", Toast.LENGTH_LONG).show();
                                break;
                            case "demo":
                                Toast.makeText(ctx, "Request product Demo from server....", Toast.LENGTH_LONG).show();
                                break;
                        }

                        lStartTimeReq = System.currentTimeMillis();
                        dialog.dismiss();
                    }
                });

        dialog.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * An empty source requests the org's own products (s_get_my_product); any other value requests
     * s_get_gprod_by_source for that source. Always returns true, whether or not the request was
     * queued.
     */
    private boolean loadProductFromCloud2(String sReqSource) {

        dbProduct local = new dbProduct(this);
        // Records the last product row before the download so later rows can be told apart as
        // newly arrived.
        iLastRowID = local.getLastRow();
        local.close();
        final String strQuest = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        if (sReqSource.isEmpty()) {
            cv.put("s_function", "s_get_my_product");
        } else {
            cv.put("s_function", "s_get_gprod_by_source");
            cv.put("s_source", sReqSource);
        }
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        dbRequest request = new dbRequest(ctx);
        if (sReqSource.isEmpty()) {
            request.deleteByFunction("s_get_my_product");
        } else {
            request.deleteByFunction("s_get_gprod_by_source");
        }
        Bundle reqData = request.ReqData(strQuest, cv);
        _gb.afterSignin = false;

        int iResult = reqData.getInt("sResult");
        if (iResult == 0) {
            Log.d("table download", "Request product OK");
            getDataFromDB();
        } else {
            Log.d("table download", "Request product fail");
        }

        return true;
    }


    /**
     * Clears the update stamps before requesting, so isStockUpdated reports false until new data
     * is saved.
     */
    public void onClickStockOnHand(View view) {

        dbStockOnHandBalance local = new dbStockOnHandBalance(ctx);
        local.resetUpdated();
        String sShopCode = getShopCode();
        requestStockOnHand(getProdCodeFromLocal(), sShopCode);
    }

    /**
     * Every animate* returns false and there are no pending animations, so RecyclerView changes
     * show instantly without animation.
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
}
