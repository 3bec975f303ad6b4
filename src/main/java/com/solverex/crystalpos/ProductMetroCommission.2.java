package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import java.util.ArrayList;

public class ProductMetroCommission extends AppCompatActivity {

    public static DataProductAdapter mDataAdapter;
    static Context ctx;
    private RecyclerView mRecyclerView;


    static ArrayList<modelProductXSact> mXSactHeadList;
    int iCountItem = 0;

    int iHeadRowCount = 0;
    boolean isProd = true;
    boolean isAll = false;
    int isSale = 0;

    int iLastRowID = 0;

    boolean isRefresh = false;

    final android.os.Handler timerHandler = new android.os.Handler();

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    private void TimerRefresh(){
        // isRefresh guards against stacking a second delayed post when onStart runs again; onPause
        // clears it and removes the pending callback, so each visible period holds at most one.
        if (!isRefresh) {
            timerHandler.postDelayed(timerRunnable, 3000);
            isRefresh = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    boolean boolGetDataFromCloud = false;

    boolean boolLoadingInProgress = false;
    /**
     * isProd and isAll choose the query: all items, products only, or services when isProd is
     * false.
     */
    public void GetDataFromLocalStorage(int GroupType) {

        Cursor localCursor;

        dbProduct dbLocal = new dbProduct(ProductMetroCommission.this);
        boolLoadingInProgress = true;

        // GroupType is passed to dbProduct as its string form.
        if(isProd){
            if(isAll){
                localCursor = dbLocal.getProductItemAll(String.valueOf(GroupType));
            }else{
                localCursor = dbLocal.getProductItemProduct(String.valueOf(GroupType));
            }
        }else{
            localCursor = dbLocal.getProductItemService(String.valueOf(GroupType));
        }


        if (localCursor != null) {
            int rowcount = localCursor.getCount();

            iHeadRowCount = rowcount;

            localCursor.moveToFirst();
        }

        // iHeadRowCount keeps the previous load's count when the query returns a null cursor, so a
        // null cursor after a non-empty load skips this branch and adds nothing, because the loop
        // below needs a cursor.
        if (iHeadRowCount == 0) {
            // nothing stored locally, the data has to come from the cloud
            boolGetDataFromCloud = true;

        } else {

            if (localCursor != null) {

                new CsgProviderHelper();
                // The loop runs exactly iHeadRowCount times and must call moveToNext on every
                // path, including the skip for a null barcode, or the same row would be read
                // again.
                for (int j = 0; j < iHeadRowCount; j++) {

                    double dItemPrice = localCursor.getDouble(localCursor.getColumnIndex("s_gprod_price"));
                    String sItemBC = localCursor.getString(localCursor.getColumnIndex("s_gprod_barcode"));
                    String sItemNA = localCursor.getString(localCursor.getColumnIndex("s_gprod_name"));
                    String sItemPR = CsgProviderHelper.Format(1, dItemPrice);
                    String sItemMI = localCursor.getString(localCursor.getColumnIndex("s_main_image"));
                    Bitmap currBitImage = null;
                    // Rows without a barcode are left out of the list.
                    if (sItemBC == null){
                        localCursor.moveToNext();
                        continue;
                    }

                    boolean bItemDo = false;
                    modelProductXSact modProdXSact = new modelProductXSact();
                    modProdXSact.setBarcode(sItemBC);
                    modProdXSact.setProductName(sItemNA);
                    modProdXSact.setPrice(sItemPR);
                    modProdXSact.setImage(currBitImage);
                    modProdXSact.setDownload(bItemDo);
                    modProdXSact.setStrGID(sItemMI);

                    String sItemCO = localCursor.getString(localCursor.getColumnIndex("s_gprod_code"));
                    String sItemPT = localCursor.getString(localCursor.getColumnIndex("s_gprod_type"));
                    modProdXSact.setStrCode(sItemCO);
                    modProdXSact.setsProdType(sItemPT);

                    String stat = localCursor.getString(localCursor.getColumnIndex("send_status"));
                    int iSaveId = localCursor.getInt((localCursor.getColumnIndex("_id")));
                    String iNeedConf = localCursor.getString(localCursor.getColumnIndex("need_confirm_sending"));
                    String iTimeStampUp = localCursor.getString(localCursor.getColumnIndex("s_save_timestamp_upd_edit"));
                    modProdXSact.setiRowID(iSaveId);
                    modProdXSact.setStrNeedConf(iNeedConf);
                    modProdXSact.setStrSendStatus(stat);
                    modProdXSact.setsTimeUpload(iTimeStampUp);

                    // Items go onto the existing static adapter's list, so callers reset
                    // mDataAdapter first when they want a fresh list rather than an appended one.
                    mDataAdapter.items.add(modProdXSact);
                    localCursor.moveToNext();

                }
                localCursor.close();

                mDataAdapter.notifyDataSetChanged();
            }
        }

        boolLoadingInProgress = false;
    }

    public void GetDataFromLocalStorage() {
        Context ctx = ProductMetroCommission.this;
        dbProduct dbProd = new dbProduct(ctx);

        // isSale starts at 2 and is set to 1 for some intent extras and to 0 when none match; the
        // first extra that is present decides the colour, so the order of these checks matters.
        isSale = 2;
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
        } else {
            isSale = 0;
        }

        EditText mEditText = (EditText) findViewById(R.id.btSearch);
        // The current search text is reapplied, so a reload keeps the user's filter.
        String search = mEditText.getText().toString().trim();
        findProductType(search);

    }

    public void GetDataFromLocalStorageHashTag(String sGroupName, boolean boolProgenid) {

        String wordtoSearch = sGroupName;
        // A fresh list and adapter with the update layout replace any earlier one on every hashtag
        // search.
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_update2);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        Context ctx = ProductMetroCommission.this;
        dbProduct dbProd = new dbProduct(ctx);

        // Same extra-to-colour mapping as GetDataFromLocalStorage(), except FTRProduct and
        // DOProduct get different colours here.
        isSale = 2;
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
            mRecyclerView.setBackgroundColor(Color.parseColor("#3322aa"));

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
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPO));
            isSale = 1;

        } else if (getIntent().getStringExtra("GRNProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorFTM));

        } else if (getIntent().getStringExtra("BcnProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorBCN));
        } else if (getIntent().getStringExtra("PRProduct") != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPR));
        } else {
            isSale = 0;
        }


        // findProduct runs for isSale 1 and 2; only isSale 1 sets boolLoadingInProgress around the
        // call, and isSale 0 loads nothing.
        if (isSale == 1) {
            boolLoadingInProgress = true;
            findProduct(wordtoSearch);
            boolLoadingInProgress = false;
        } else if (isSale == 2) {
            findProduct(wordtoSearch);
        }

    }

    private void getDataFromDB() {

        if (autoDownload){
            return;
        }
        else {
            autoDownload = true;
            iReload = 0;
            final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    // onBackPressed clears autoDownload, which stops the chain at its next tick
                    // because no further post is made.
                    if (!autoDownload) {
                        return;
                    }

                    iReload++;

                    // This reads the static ctx, not the activity itself, so ctx must be set
                    // before polling starts.
                    Context ctx = ProductMetroCommission.ctx;
                    dbProduct dbProd = new dbProduct(ctx);

                    final int rowID = dbProd.getLastRow();
                    dbProd.close();
                    // The list is rebuilt only when the newest stored row id grows; iLastRowID
                    // starts at 0, so the first tick reloads whenever any row exists.
                    if (rowID > iLastRowID) {

                        // A new list and adapter replace the static mDataAdapter before
                        // GetDataFromLocalStorage refills it, so rows from the earlier load are
                        // not shown twice.
                        mXSactHeadList = new ArrayList<>();
                        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_product_list_for_master);
                        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                        mRecyclerView.setAdapter(mDataAdapter);
                        mRecyclerView.setHasFixedSize(true);

                        GetDataFromLocalStorage();

                        iLastRowID = rowID;
                    }

                    // The runnable polls at most five times, 2500 ms apart, and then clears
                    // autoDownload, so a later getDataFromDB call can start a fresh round of
                    // polling.
                    if (iReload < 5) {
                        handler.postDelayed(this, 2500);
                    } else {
                        autoDownload = false;
                    }
                }
            };
            handler.post(runnable);
        }
    }
    boolean autoDownload = false;
    int iReload = 0;

    @Override
    public void onBackPressed() {
        // The super call finishes or pops first; the flag and focus are cleared afterwards.
        super.onBackPressed();

        autoDownload = false;
        ClearFocus();
    }

    private Bitmap resizePic(Bitmap source, int maxLength) {
        // shrink by 20% steps until one side fits within maxLength
        while (source.getWidth() > maxLength && source.getHeight() > maxLength) {
            source = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * 0.8), (int) (source.getHeight() * 0.8), true);
        }
        return source;
    }

    private void getItemDetailsDialog(Bundle args) {
        Fragment currentFragment;
        // Any open dialog with the "dialog" tag is removed in the same transaction, so only one
        // details dialog is shown, and Back returns to the list.
        FragmentTransaction ftransaction = getFragmentManager().beginTransaction();
        currentFragment = getFragmentManager().findFragmentByTag("dialog");
        if (currentFragment != null) {
            ftransaction.remove(currentFragment);
        }
        ftransaction.addToBackStack(null);
        // Mode 1 and the Holo light dialog theme are passed to newInstance together with the
        // caller's args.
        ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, args).show(ftransaction, "dialog");
    }

    public void genAutoCompleteGroupType() {
        EditText editTextGroup = (EditText) findViewById(R.id.btSearch);
        // Setting filters this way replaces any filters already on the field.
        editTextGroup.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start0, int end0, Spanned dest, int dstart, int dend) {
                CharSequence res = src;
                for (int i = start0; i < end0; i++) {
                    // letters, digits, spaces and characters between 0x80 and 0x2710 pass
                    if (!Character.isLetterOrDigit(src.charAt(i)) &&
                            !(src.charAt(i) > 0x80 && src.charAt(i) < 0x2710) &&
                            (src.charAt(i) != ' ')) {
                        res = src.subSequence(start0, start0);
                    } else if (src.charAt(i) == ' ') {
                        // no leading space in an empty field
                        if ((dest.toString() + " ").lastIndexOf(" ") == 0) {
                            res = "";
                        }
                    }
                }
                return res;
            }
        }

        });
        editTextGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String sFind = s.toString().trim();
                    // iCountItem is reset before each new search so counting starts from zero for
                    // the new term.
                    iCountItem = 0;
                    findProductType(sFind);
                }
            }
        });
    }

    public void genAutoCompleteGroup() {
        EditText editTextGroup = (EditText) findViewById(R.id.btSearch);
        // Same character filter as genAutoCompleteGroupType; the only difference is that typing
        // calls findProduct instead of findProductType.
        editTextGroup.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start0, int end0, Spanned dest, int dstart, int dend) {
                CharSequence res = src;
                for (int i = start0; i < end0; i++) {
                    // letters, digits, spaces and characters between 0x80 and 0x2710 pass
                    if (!Character.isLetterOrDigit(src.charAt(i)) &&
                            !(src.charAt(i) > 0x80 && src.charAt(i) < 0x2710) &&
                            (src.charAt(i) != ' ')) {
                        res = src.subSequence(start0, start0);
                    } else if (src.charAt(i) == ' ') {
                        // no leading space in an empty field
                        if ((dest.toString() + " ").lastIndexOf(" ") == 0) {
                            res = "";
                        }
                    }
                }
                return res;
            }
        }

        });
        editTextGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String sFind = s.toString().trim();
                    iCountItem = 0;
                    findProduct(sFind);
                }
            }
        });
    }

    public void ClearFocus() {
        // clear focus on the search field and hide the keyboard
        EditText mEditTextSearch = (EditText) findViewById(R.id.btSearch);
        mEditTextSearch.clearFocus();
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard() {

        // clear virtual keyboard focus
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }

}
