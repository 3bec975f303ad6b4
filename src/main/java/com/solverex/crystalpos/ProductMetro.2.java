package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductMetro extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    static Context ctx;
    public static ProductMetro.DataProductAdapter mDataAdapter;
    static ArrayList<modelProductXSact> mXSactHeadList;
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;
    int iHeadRowCount = 0;

    boolean isProd = true;
    boolean isAll = false;
    int isSale = 0;

    long lStartTimeReq = 0L;
    long lStartTimeReqStock = 0L;


    String strQuestForProduct = null;

    boolean autoDownload = false;
    int iReload = 0;
    int iLastRowID = 0;

    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_add) {
            // Polling stops before opening the add screen, so the list is not rebuilt behind it.
            autoDownload = false;
            if (isProd)
                startActivity(new Intent(getApplicationContext(), ProductActivity.class));
            else
                startActivity(new Intent(getApplicationContext(), ServiceActivity2.class));
            return true;
        }


        if (id == R.id.action_done) {
            ClearFocus();
            // intPageProduct decides where done returns to. Only pages 0 to 4 open another
            // activity, and only when the matching extra is present. Every other listed page just
            // finishes.
            if (CrystalPosConstants.intPageProduct == 0) {
                if (getIntent().getStringExtra("FirstPOS") != null) {
                    Intent intent = new Intent(this, POS1Activity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 1) {
                if (getIntent().getStringExtra("SecondBUY") != null) {
                    Intent intent = new Intent(this, BUYActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 2) {
                if (getIntent().getStringExtra("ThirdCredit") != null) {
                    Intent intent = new Intent(this, POSCreditActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 3) {
                if (getIntent().getStringExtra("FourthDeposit") != null) {
                    Intent intent = new Intent(this, DepositActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 4) {
                if (getIntent().getStringExtra("FiveDeposit") != null) {
                    Intent intent = new Intent(this, QSActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            } else if (CrystalPosConstants.intPageProduct == 5)
                finish();
            else if (CrystalPosConstants.intPageProduct == 6)
                finish();
            else if (CrystalPosConstants.intPageProduct == 7)
                finish();
            else if (CrystalPosConstants.intPageProduct == 8)
                finish();
            else if (CrystalPosConstants.intPageProduct == 9)
                finish();
            else if (CrystalPosConstants.intPageProduct == 10)
                finish();
            else if (CrystalPosConstants.intPageProduct == 11)
                finish();
            else if (CrystalPosConstants.intPageProduct == 12)
                finish();
            else if (CrystalPosConstants.intPageProduct == 15)
                finish();
            else if (CrystalPosConstants.intPageProduct == 16)
                finish();
            else if (CrystalPosConstants.intPageProduct == 17)
                finish();
            else if (CrystalPosConstants.intPageProduct == 18)
                finish();
            else if (CrystalPosConstants.intPageProduct == 19)
                finish();
            else if (CrystalPosConstants.intPageProduct == 20)
                finish();
            else if (CrystalPosConstants.intPageProduct == 21)
                finish();
            return true;
        } else if (id == R.id.refresh) {
            // Requests are throttled to one per 10 seconds. The wait shown uses integer division,
            // so 3400 ms elapsed gives 10 - 3 = 7 sec.
            if ((System.currentTimeMillis() - lStartTimeReq) > 10 * 1000)
                dialogProdGroup(); // load product
            else
                Toast.makeText(this, "Wait for request " + String.valueOf((int) (10 - (System.currentTimeMillis() - lStartTimeReq) / 1000)) + " sec", Toast.LENGTH_LONG).show();

        } else if (id == R.id.reqStock) {
            // The timestamp is set before the request is sent, so a second tap within 10 seconds
            // shows the wait message even if the first request is still running or has failed.
            if ((System.currentTimeMillis() - lStartTimeReqStock) > 10 * 1000) {
                lStartTimeReqStock = System.currentTimeMillis();

                Toast.makeText(ctx, "Request Stock ", Toast.LENGTH_SHORT).show();

                dbStockOnHandBalance dbST = new dbStockOnHandBalance(ctx);
                // Updated flags are reset before asking for new stock figures, so rows can be
                // marked again as the reply arrives.
                dbST.resetUpdated();

                String shopCode = getShopCode();
                JSONArray jsonArray;
                jsonArray = getProdCodeFromLocal();

                requestStockOnHand(jsonArray, shopCode);
            } else
                Toast.makeText(this, "Wait for request " + String.valueOf((int) (10 - (System.currentTimeMillis() - lStartTimeReqStock) / 1000)) + " sec", Toast.LENGTH_LONG).show();
        }
        // Refresh and reqStock do not return early, so they also pass through to the superclass.
        return super.onOptionsItemSelected(item);
    }


    private boolean loadProductFromCloud() {
        dbProduct dbP = new dbProduct(this);
        // The last local row id is captured before the request is sent. The polling in
        // getDataFromDB compares against it to detect newly arrived products.
        iLastRowID = dbP.getLastRow();
        dbP.close();

        Bundle bundle = new Bundle();

        // The request number is created once and then reused for every later refresh from this
        // activity.
        if (strQuestForProduct == null)
            strQuestForProduct = _Global.getGID("request");

        JSONObject elementData = new JSONObject();
        try {
            elementData.put("s_cuacc", _Global.getUserEmail());
            elementData.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
            return false;
        }

        String strJsonOfData = elementData.toString();

        String verifyToken = CsgProviderHelper.getSecureKey();

        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bundle.putString("s_quest_num", strQuestForProduct);
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_get_my_product");
        bundle.putString("s_get_my_product", strJsonOfData);

        // The after-signin flag is cleared before calling the account provider.
        _gb.afterSignin = false;

        String csgAccountURI = "content://com.solverex.csgaccount.contentprovider/";
        Uri customUri = Uri.parse(csgAccountURI + "REQ_LOOKUP_LITE_CALL");

        try {
            // A null result bundle only logs a failure and does not start polling. Any exception
            // is reported through errWaitCsgaccount and makes this method return false.
            Bundle resBundle = getContentResolver().call(customUri, "REQ_LOOKUP_LITE_CALL", verifyToken, bundle);
            if (resBundle == null) {
                Log.d("table download", "Request product fail");
            } else {
                Log.d("table download", "Request product OK");
                getDataFromDB();

            }
        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            return false;
        }

        return true;
    }


    private void getDataFromDB() {
        // This guard stops a second poller from being stacked while one is already running.
        // iReload is reset so each new request gets a full set of checks.
        if (!autoDownload) {
            iReload = 0;
            autoDownload = true;
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @SuppressLint("Range")
                @Override
                public void run() {
                    // Clearing autoDownload (on back, or on the add action) stops the loop at the
                    // next tick without removing the posted callback.
                    if (autoDownload) {
                        iReload++;

                        dbProduct dbP = new dbProduct(ctx);
                        int iCount = dbP.getLastRow();
                        dbP.close();

                        // The list is rebuilt only when the highest row id has grown. A new list
                        // and adapter replace the old ones rather than appending to them.
                        if (iCount > iLastRowID) {
                            // REFRESH PRODUCT
                            // initialize the RecyclerView
                            mXSactHeadList = new ArrayList<>();
                            mDataAdapter = new ProductMetro.DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);

                            // single-column staggered grid layout manager
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

                            // adapter - is bridge between ArrayList and RecyclerView
                            mRecyclerView.setAdapter(mDataAdapter);
                            mRecyclerView.setHasFixedSize(true);

                            GetDataFromLocalStorage();
                            // This is updated after loading, so the next tick only reacts to rows
                            // added since this load.
                            iLastRowID = iCount;
                        }
                        // The check runs at most 5 times, 2500 ms apart: at about 0, 2.5, 5, 7.5
                        // and 10 seconds after the first post. After that, autoDownload is
                        // cleared.
                        if (iReload < 5) {
                            handler.postDelayed(this, 2500);
                        } else
                            autoDownload = false;
                    }
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Setting autoDownload to false here also ends any product polling still scheduled.
        autoDownload = false;

        ClearFocus();
    }


    @SuppressLint("Range")
    public void GetDataFromLocalStorage(int iAll) {
        dbProduct dbP = new dbProduct(this);

        Cursor cursor = null;
        boolLoadingInProgress = true;

        if (isProd) {
            // ALL
            if (isAll) cursor = dbP.getProductItemAll(String.valueOf(iAll));
            else    // PRODUCT
                cursor = dbP.getProductItemProduct(String.valueOf(iAll));
        } else
            cursor = dbP.getProductItemService(String.valueOf(iAll));

        if (cursor != null) {
            // iHeadRowCount changes only when a cursor is returned. A null cursor leaves the
            // previous count in place.
            iHeadRowCount = cursor.getCount();
            cursor.moveToFirst();
        }

        // A count of zero only sets the cloud flag. Nothing is added to the adapter in that case.
        if (iHeadRowCount == 0) {
            // NO DATA FOR PRODUCT
            boolGetDataFromCloud = true;
        } else if (cursor != null) {
            double xPrice;
            String xBarcode, xProductName;
            int iRowID = 0;
            String xImage, xProdType, xCode;
            String sSendStatus;
            String _SaveTime;
            String sNeedSendConf;

            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();

            for (int ii = 0; ii < iHeadRowCount; ii++) {

                xPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));

                xBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
                xProductName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));

                String formattedPrice = csgProviderHelper.Format(1, xPrice);
                xImage = cursor.getString(cursor.getColumnIndex("s_main_image"));

                // Rows without a barcode are skipped. The cursor must still be advanced before
                // continuing, or the same row would be read again.
                if (xBarcode == null) {
                    cursor.moveToNext();
                    continue;
                }

                modelProductXSact pxs = new modelProductXSact();
                pxs.setBarcode(xBarcode);
                pxs.setProductName(xProductName);
                pxs.setPrice(formattedPrice);
                // No image is loaded here. The image id is stored through setStrGID and the
                // download flag starts false.
                pxs.setImage(null);
                pxs.setDownload(false);
                pxs.setStrGID(xImage);

                xCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                pxs.setStrCode(xCode);

                xProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                pxs.setsProdType(xProdType);

                sSendStatus = cursor.getString(cursor.getColumnIndex("send_status"));
                iRowID = cursor.getInt(cursor.getColumnIndex("_id"));
                sNeedSendConf = cursor.getString(cursor.getColumnIndex("need_confirm_sending"));

                _SaveTime = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));
                pxs.setiRowID(iRowID);

                pxs.setStrNeedConf(sNeedSendConf);

                pxs.setStrSendStatus(sSendStatus);
                pxs.setsTimeUpload(_SaveTime);
                // Rows are appended to the adapter that already exists. The caller must create
                // mDataAdapter and its list before this is called.
                mDataAdapter.items.add(pxs);

                cursor.moveToNext();
            }

            cursor.close();

            // The adapter is notified once after all rows are added, not once per row.
            mDataAdapter.notifyDataSetChanged();
        }
        boolLoadingInProgress = false;
    }


    public void GetDataFromLocalStorage() {
        // This local value shadows the field. Branches that do not set it keep 2, and the final
        // else sets 0. Here only 0 and 1 are assigned explicitly.
        int isSale = 2;
        dbProduct todayDB = new dbProduct(this);

        if (getIntent().getStringExtra("FirstPOS") != null || getIntent().getStringExtra("FirstProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isSale = 1;
        } else if (getIntent().getStringExtra("SecondBUY") != null || getIntent().getStringExtra("SecondProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        } else if (getIntent().getStringExtra("ThirdCredit") != null || getIntent().getStringExtra("ThirdProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
            isSale = 1;
        } else if (getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
            isSale = 1;
        } else if (getIntent().getStringExtra("FiveQS") != null || getIntent().getStringExtra("FiveProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
            isSale = 1;
        } else if (getIntent().getStringExtra("SixSCN") != null || getIntent().getStringExtra("SixProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
            isSale = 1;
        } else if (getIntent().getStringExtra("FTRProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#565fe6"));
        } else if (getIntent().getStringExtra("FirstProduct_so") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorSO));
            isSale = 1;
        } else if (getIntent().getStringExtra("BIProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBuyCredit));
        } else if (getIntent().getStringExtra("BrokenProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            isSale = 1;
        } else if (getIntent().getStringExtra("POProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
        } else if (getIntent().getStringExtra("DOProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));
            isSale = 1;
        } else if (getIntent().getStringExtra("GRNProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));
        } else if (getIntent().getStringExtra("BcnProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBCN));
        } else if (getIntent().getStringExtra("PRProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPR));
        } else

            isSale = 0;

        // The field is copied once at the end, after the branch chain has decided the value.
        this.isSale = isSale;

        // ============ PRODUCT TYPE ===============
        View view = findViewById(R.id.btSearch);
        // The current search text decides which product types findProductType lists.
        String strSearch = ((EditText) view).getText().toString().trim();
        findProductType(strSearch);
    }

    public void GetDataFromLocalStorageHashTag(String strSearch, boolean isSearch) {

        // This starts at 0, so when no known extra is present no search runs and the list stays
        // empty.
        int isSale = 0;
        mXSactHeadList = new ArrayList<>();
        // A new list and adapter are created for every search, so earlier results are discarded.
        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);

        // single-column staggered grid layout manager
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // adapter - is bridge between ArrayList and RecyclerView
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        dbProduct ctSale = new dbProduct(this);



        if (getIntent().getStringExtra("FirstPOS") != null || getIntent().getStringExtra("FirstProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isSale = 1;
        } else if (getIntent().getStringExtra("SecondBUY") != null || getIntent().getStringExtra("SecondProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            isSale = 2;
        } else if (getIntent().getStringExtra("ThirdCredit") != null || getIntent().getStringExtra("ThirdProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#FFB74D"));
            isSale = 1;
        } else if (getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#BA68C8"));
            isSale = 1;
        } else if (getIntent().getStringExtra("FiveQS") != null || getIntent().getStringExtra("FiveProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#00BFFF"));
            isSale = 1;
        } else if (getIntent().getStringExtra("SixSCN") != null || getIntent().getStringExtra("SixProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#2bccc6"));
            isSale = 1;
        } else if (getIntent().getStringExtra("FTRProduct") != null) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#3322aa"));
            isSale = 2;
        } else if (getIntent().getStringExtra("FirstProduct_so") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorSO));
            isSale = 1;
        } else if (getIntent().getStringExtra("BIProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBuyCredit));
            isSale = 2;
        } else if (getIntent().getStringExtra("BrokenProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBroken));
            isSale = 1;
        } else if (getIntent().getStringExtra("POProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
            isSale = 2;
        } else if (getIntent().getStringExtra("DOProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
            isSale = 1;
        } else if (getIntent().getStringExtra("GRNProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));
            isSale = 2;
        } else if (getIntent().getStringExtra("BcnProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBCN));
            isSale = 2;
        } else if (getIntent().getStringExtra("PRProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPR));
            isSale = 2;
        }

        this.isSale = isSale;

        // With value 1, the loading flag is held for the duration of the search. With value 2, the
        // same search runs without the flag.
        if (isSale == 1) {
            boolLoadingInProgress = true;
            findProduct(strSearch);
            boolLoadingInProgress = false;
        } else if (isSale == 2) {
            findProduct(strSearch);
        }
    }

    // shrink by 20% steps until width or height is no longer above newSize
    private Bitmap resizePic(Bitmap bitmap, int newSize) {
        // The loop runs only while both sides exceed newSize. For example, 1000x500 with newSize
        // 400 becomes 800x400 and stops, leaving the width above 400.
        while (bitmap.getWidth() > newSize && bitmap.getHeight() > newSize) {
            double newWidth = bitmap.getWidth() * 0.8;
            double newHeight = bitmap.getHeight() * 0.8;

            bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
        }
        return bitmap;
    }


    private void getItemDetailsDialog(Bundle args) {
        // Any dialog already tagged "dialog" is removed in the same transaction, so only one
        // details dialog is shown at a time.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the back key close the dialog.
        ft.addToBackStack(null);

        DialogFragment newFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, args);

        newFragment.show(ft, "dialog");
    }


    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    private void TimerRefresh() {
        // The isRefresh flag prevents onStart from posting the timer again each time the activity
        // becomes visible.
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

}
