/*
 * Lists delivery-order heads from the local database and lets the user open, copy, re-send, cancel
 * or close them. GetDataFromLocalStorage pages heads into mXSactHeadList through the adapter, four
 * rows per call, with the offset advanced per row; scrolling to the end, a search or the copy-mode
 * checkbox trigger the next call, and the last two first replace the list, the adapter and the
 * offset together. Tapping a row copies that document's items, payments and head into temporary
 * tables and print tables, then either hands off to POS1Activity, finishes in copy mode, or opens
 * DeliveryOrderMActivity read-only. The static iLastPosition links that tap to onActivityResult,
 * which writes the returned status back onto the same row.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DeliveryOrderMListActivity extends AppCompatActivity {

    Context ctx;

    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private Bundle bundleSearchProduct = null;
    private boolean boolBounded = false;
    private CallBackService callBackService;

    /**
     * Default texts keyed by view resource name; getTranslateFromDb passes the value stored for
     * each translated id to genView, so any id not put here is passed as null.
     */
    ContentValues cvText;

    /**
     * This is the very list object handed to each new adapter, so rows added through the adapter
     * appear here and onActivityResult and findXSactByNumber read them; every reset replaces this
     * list and the adapter together to keep them the same object.
     */
    ArrayList<modelSalesXSact2> mXSactHeadList;
    ArrayList<modelSalesXSact2> mXSactItemList;
    Handler handlerProduct = new Handler();
    iXSactAdapter2 mDataAdapter = null;

    View loadMoreView;
    /**
     * Offset of the next head row to query; it is raised by one for each row read, not by
     * intLimit, and reset to 0 whenever the list is rebuilt.
     */
    int intStartOffset = 0;
    /**
     * Batch size per query: with offset 0 the first call reads rows 0 to 3 and leaves the offset
     * at 4 for the next call.
     */
    int intLimit = 4;
    /**
     * Set to true when a query returns no rows, marking that the local store had nothing more at
     * the current offset.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * Keeps onScroll from starting another load while one is running; because
     * GetDataFromLocalStorage runs to completion on the calling thread, the flag is set and
     * cleared within a single call.
     */
    boolean boolLoadingInProgress = false;
    /**
     * Set once when the starting intent carries a "delivery_order" extra; it changes what a row
     * tap does and how the copied rows are marked.
     */
    boolean isCopy = false;
    /**
     * Selects the copy query in GetDataFromLocalStorage and hides the search bar; in copy mode it
     * starts true and the checkbox flips it.
     */
    boolean isReCopy = false;
    String sTextSearch = "";

    /**
     * Request code for DeliveryOrderMActivity; onActivityResult acts only on this code.
     */
    final int RESULT_STATUS = 5;
    /**
     * Static, so the value survives across instances of this activity; -1 means no row has been
     * tapped yet, and onActivityResult ignores any index outside the current list.
     */
    static int iLastPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_product_payment_list);

        // Setup to have back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Set default set ContentValues
        setCvTextDefault();

        // SET TRANSLATED TEXT
        getTranslateFromDb();

        setTitle("DO-Delivery order");
        ctx = this;

        // Inflate the load-more footer view
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and added before setAdapter is called, the order
        // older ListView versions require for footers.
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        ListView listView = (ListView) findViewById(R.id.listViewPos);
        // Add footer view
        listView.addFooterView(loadMoreView);
        // The footer stays hidden here, but it still counts as one item in the totalItemCount that
        // onScroll receives.
        loadMoreView.setVisibility(View.GONE);

        // Assign adapter
        mXSactHeadList = new ArrayList<modelSalesXSact2>();
        // Assiging Data to adapter
        mDataAdapter = new iXSactAdapter2(this, R.layout.lv_pos_xsact_list, mXSactHeadList);
        // The adapter and mXSactHeadList share one list object, so later loads only append and
        // then notify.
        listView.setAdapter(mDataAdapter);

        listView.setTextFilterEnabled(true);

        // Each row view gets its own click listener in getView, and a row with its own click
        // listener takes the tap before this list-level listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modelSalesXSact2 po = (modelSalesXSact2) parent.getItemAtPosition(position);
            }
        });

        // Load more rows when the end of the list is reached
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last item is visible, footer included: with four rows plus the
                // footer, totalItemCount is 5, so first item 0 with 5 visible gives 0 + 5 == 5 and
                // loads the next batch from offset 4. A batch with no rows adds nothing, so the
                // condition can stay true and later scroll callbacks query again at the same
                // offset.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (boolLoadingInProgress == false) {
                        GetDataFromLocalStorage();
                    }
                }


            }
        });

        // A non-null "delivery_order" extra switches the screen into copy mode, changes the title,
        // and shows the checkbox that selects between the copy query and the full list.
        if (this.getIntent().getStringExtra("delivery_order") != null) {
            setTitle("Copy");
            isCopy = true;
            isReCopy = true;

            final CheckBox ckAll = (CheckBox) findViewById(R.id.ckAll);
            ckAll.setVisibility(View.VISIBLE);
            ckAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset variables
                    intStartOffset = 0;
                    // Unchecked keeps isReCopy true and uses getPosHeadCopy; checked sets it
                    // false, so GetDataFromLocalStorage uses getPosHead, or getPosHeadForSearch
                    // when search text is set.
                    isReCopy = !ckAll.isChecked();

                    // Reset the arraylist
                    mXSactHeadList = new ArrayList<modelSalesXSact2>();

                    // Reset adapter
                    mDataAdapter = new iXSactAdapter2(ctx, R.layout.lv_pos_xsact_list, mXSactHeadList);
                    listView.setAdapter(mDataAdapter);

                    GetDataFromLocalStorage();
                }
            });
        }


        final RelativeLayout rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
        // Evaluated only once during creation, so toggling the checkbox later does not show or
        // hide the search bar.
        if (isReCopy) {
            rlSearch.setVisibility(View.GONE);
        } else {
            rlSearch.setVisibility(View.VISIBLE);
        }


        // First batch; further batches come from onScroll, the checkbox or a search.
        GetDataFromLocalStorage();
    }

    // Set default set ContentValues
    private void setCvTextDefault() {
        cvText = new ContentValues();
        // Only "txtHeader" gets a default, so it is the only view id for which genView receives a
        // non-null fallback.
        cvText.put("txtHeader", "รายการจ่ายเงิน");
    }

    /**
     * Reads the translation rows for LIST_DO_ACTIVITY in the user's language and applies each row
     * to the view whose id resource has the name the row stores. When the first query returns no
     * rows, the texts are regenerated with genTextFromListDO and genEmptyTextListDO, and the query
     * runs once more.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUserProfile = new dbUserProfile(this);
        String langCode = dbUserProfile.getMyLanguage();
        dbTranslate dbTranslate = new dbTranslate(this);
        Cursor cItemLang = dbTranslate.getAllItemFromActivity("LIST_DO_ACTIVITY", langCode);

        if (cItemLang != null) {
            cItemLang.moveToFirst();
            int iRecord = cItemLang.getCount();
            if (iRecord > 0) {
                if (iRecord < 1) {
                    // Reset Text then get DB translate again
                    dbTranslate.genTextFromListDO(null);
                    dbTranslate.genEmptyTextListDO(langCode);
                    // Get DB translate again
                    cItemLang = dbTranslate.getAllItemFromActivity("LIST_DO_ACTIVITY", langCode);
                    cItemLang.moveToFirst();
                    iRecord = cItemLang.getCount();
                }

                // SET TRANSLATED TEXT FROM DB
                for (int i = 0; i < iRecord; i++) {
                    String sRId = cItemLang.getString(cItemLang.getColumnIndex("s_translate_item_r_id"));
                    String sText = cItemLang.getString(cItemLang.getColumnIndex("s_translate_item_text"));
                    String sType = cItemLang.getString(cItemLang.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no id resource in this package, so
                    // those rows are skipped instead of passed to genView.
                    int iTemp = this.getResources().getIdentifier(sRId, "id", this.getPackageName());
                    if (iTemp > 0) {
                        dbTranslate.genView(this, getWindow().getDecorView(), iTemp, sText, sType,
                                sRId, langCode, "LIST_DO_ACTIVITY", cvText.getAsString(sRId));
                    }
                    cItemLang.moveToNext();
                }

            } else {
                // Reset Text then get DB translate again
                dbTranslate.genTextFromListDO(null);
                dbTranslate.genEmptyTextListDO(langCode);
                // Get DB translate again
                cItemLang.close();
                cItemLang = dbTranslate.getAllItemFromActivity("LIST_DO_ACTIVITY", langCode);

                if (cItemLang != null) {
                    cItemLang.moveToFirst();
                    iRecord = cItemLang.getCount();
                    // SET TRANSLATED TEXT FROM DB
                    for (int i = 0; i < iRecord; i++) {
                        String sRId = cItemLang.getString(cItemLang.getColumnIndex("s_translate_item_r_id"));
                        String sText = cItemLang.getString(cItemLang.getColumnIndex("s_translate_item_text"));
                        String sType = cItemLang.getString(cItemLang.getColumnIndex("s_translate_item_type"));

                        int iTemp = this.getResources().getIdentifier(sRId, "id", this.getPackageName());
                        if (iTemp > 0) {
                            dbTranslate.genView(this, getWindow().getDecorView(), iTemp, sText, sType,
                                    sRId, langCode, "LIST_DO_ACTIVITY", cvText.getAsString(sRId));
                        }
                        cItemLang.moveToNext();
                    }
                }
            }

            // This closes only the last cursor fetched.
            cItemLang.close();
        }
        dbTranslate.close();
    }

    /**
     * Picks one of three queries: the copy list when isReCopy is true, otherwise the plain list
     * for empty search text or the search query for non-empty text. Each query takes intLimit and
     * the current intStartOffset, and every row read becomes one modelSalesXSact2 appended to the
     * adapter.
     */
    private void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;
        int iDataCount = 0;

        dbDeliveryOrderM mDbPos = new dbDeliveryOrderM(this);
        Cursor cPos = null;

        if (isReCopy) {
            cPos = mDbPos.getPosHeadCopy(intLimit, intStartOffset, null);
        } else {
            if (sTextSearch.isEmpty()) {
                cPos = mDbPos.getPosHead(intLimit, intStartOffset, null);
            } else {
                cPos = mDbPos.getPosHeadForSearch(intLimit, intStartOffset, sTextSearch);
            }
        }

        if (cPos != null) {
            iDataCount = cPos.getCount();
            cPos.moveToFirst();
        }
        // An empty or null result adds nothing and skips notifyDataSetChanged, leaving the rows
        // already shown unchanged.
        if (iDataCount == 0) {
            boolGetDataFromCloud = true;
            if (cPos != null) cPos.close();
        } else {
            // Loop add data to arraylist
            for (int i = 0; i < iDataCount; i++) {
                // Advancing per row means a short final batch moves the offset only by the rows
                // actually read: three rows at offset 8 leave it at 11.
                intStartOffset += 1;
                // The total paid amount is read as a number, then formatted by
                // CsgProviderHelper.Format for display.
                double dAmount = cPos.getDouble(cPos.getColumnIndex("s_doa_head_total_paid_amt"));
                String sTransDate = _Global.toInputDateFormat(cPos.getString(cPos.getColumnIndex("s_docdate")), null, null);
                String sTransNumber = cPos.getString(cPos.getColumnIndex("s_code_inumber"));
                String sCustName = cPos.getString(cPos.getColumnIndex("s_doa_head_gperson_name"));
                String sAmount = CsgProviderHelper.Format(1, dAmount);
                String sCurrency = cPos.getString(cPos.getColumnIndex("s_doa_head_currency"));

                // Create object
                modelSalesXSact2 posX = new modelSalesXSact2();
                posX.setDate(sTransDate);
                posX.setXSactNumber(sTransNumber);
                posX.setCustName(sCustName);
                posX.setAmt(sAmount);
                posX.setCurrency(sCurrency);
                posX.setACDC(cPos.getString(cPos.getColumnIndex("s_addchgdelcancel")));

                // Send status, row id, confirm flag and upload timestamp feed the re-send icon
                // logic in getView.
                String sSendStatus = cPos.getString(cPos.getColumnIndex("send_status"));
                int iRowID = cPos.getInt(cPos.getColumnIndex("_id"));
                String sNeedConfirm = cPos.getString(cPos.getColumnIndex("need_confirm_sending"));
                String sTimeUpload = cPos.getString(cPos.getColumnIndex("s_save_timestamp_upd_edit"));

                posX.setiRowID(iRowID);
                posX.setStrNeedConf(sNeedConfirm);
                posX.setStrSendStatus(sSendStatus);
                posX.setsTimeUpload(sTimeUpload);

                String sInvRef = cPos.getString(cPos.getColumnIndex("s_ref_by_list"));
                // Null becomes "", so the long-press code can call isEmpty on getInvRef without a
                // null check; a non-empty value means other documents reference this one.
                if (sInvRef == null) {
                    sInvRef = "";
                }
                posX.setInvRef(sInvRef);

                // Show cancel & close to user
                String sCancel = cPos.getString(cPos.getColumnIndex("s_req_cancel"));
                String sClose = cPos.getString(cPos.getColumnIndex("s_req_closed"));

                // Null flags become "0", so the long-press checks against "1" read them as not
                // cancelled and not closed.
                if (sCancel == null) {
                    sCancel = "0";
                }
                if (sClose == null) {
                    sClose = "0";
                }
                posX.setsCancel(sCancel);
                posX.setsClose(sClose);
                posX.setsGID(cPos.getString(cPos.getColumnIndex("s_gid")));
                // Add data
                mDataAdapter.add(posX);

                cPos.moveToNext();
            }

            cPos.close();
            mDataAdapter.notifyDataSetChanged();
        }

        boolLoadingInProgress = false;

        // The temporary view data is reset after every load, including loads that return no rows.
        dbDeliveryOrderMTemp mDbPosTemp = new dbDeliveryOrderMTemp(this);
        mDbPosTemp.resetView();
        mDbPosTemp.close();
    }

    /**
     * Linear, case-insensitive search by document number; it returns the first match, or null for
     * an empty list or when nothing matches.
     */
    modelSalesXSact2 findXSactByNumber(String number) {
        boolean boolFound = false;
        int i = 0;

        // If list is empty quit
        if (mXSactHeadList.isEmpty()) {
            return null;
        }

        for (i = 0; i < mXSactHeadList.size(); i++) {
            if (mXSactHeadList.get(i).getXSactNumber().equalsIgnoreCase(number)) {
                boolFound = true;
                break;
            }
        }

        if (boolFound) {
            return mXSactHeadList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the overflow holds no items from this activity; the up arrow
        // still reaches onOptionsItemSelected as android.R.id.home.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        /* ARROW BACK */
        if (id == android.R.id.home) {
            // The up arrow behaves like the back key and returns to the previous screen.
            super.onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }

        if (id == R.id.action_print) {
            // Opens the print view screen; it works from whatever the print tables hold, which a
            // row tap refills.
            Intent intent = new Intent(this, BuyPaperViewActivity.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        if (id == R.id.action_refresh_menu) {
            RefreshMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void RefreshMenu() {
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
     * Signs the user out through CsgProviderHelper, then starts MainActivity; this activity is not
     * finished here.
     */
    private void SignOut() {
        CsgProviderHelper objCsgProviderHelper = new CsgProviderHelper();
        objCsgProviderHelper.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        // Intent is what you use to start another activity
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    // Called when a launched Activity ends; updates the status of the opened row.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        String statusText = "";

        // Only a RESULT_OK reply is applied; any other result code leaves the list unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                // iLastPosition is static and is set by the row click just before the detail
                // screen opens, so the returned status goes to that row. If the list has been
                // rebuilt since then, the index can point at a different head; one past the end
                // is not applied.
                case RESULT_STATUS:
                    // A missing "status" extra becomes "", which getView treats as neither cancel
                    // nor close, so the row shows the normal background.
                    statusText = returnedIntent.getStringExtra("status");
                    if (statusText == null) {
                        statusText = "";
                    }

                    modelSalesXSact2 posX = null;
                    if (iLastPosition < 0 || iLastPosition >= mXSactHeadList.size()) return;
                    posX = mXSactHeadList.get(iLastPosition);
                    // The object is changed in place, so the set call writes back the same
                    // reference and notifyDataSetChanged redraws the row with its new status.
                    posX.setACDC(statusText);
                    mXSactHeadList.set(iLastPosition, posX);
                    mDataAdapter.notifyDataSetChanged();

                    break;
            }
        }
    }

    public void onClickSearch(View v) {
        // The offset is reset first, so the search query starts at the first matching row.
        intStartOffset = 0;

        final EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
        ListView listView = (ListView) findViewById(R.id.listViewPos);

        // Reset the arraylist
        mXSactHeadList = new ArrayList<modelSalesXSact2>();

        // Reset adapter
        mDataAdapter = new iXSactAdapter2(ctx, R.layout.lv_pos_xsact_list, mXSactHeadList);
        listView.setAdapter(mDataAdapter);

        // GET THE TEXT TO SEARCH
        sTextSearch = edtSearch.getText().toString().trim();

        // GET DB FROM SEARCH
        GetDataFromLocalStorage();
    }

    /**
     * Binds each modelSalesXSact2 to a row and attaches that row's tap, long-press and re-send
     * handlers. The list it holds is the activity's mXSactHeadList, the same object passed to
     * ArrayAdapter, so getCount and getView see every row added here.
     */
    class iXSactAdapter2 extends ArrayAdapter<modelSalesXSact2> {

        DeliveryOrderMListActivity activity = DeliveryOrderMListActivity.this;
        Context ctx;
        int layoutResourceId;
        private ArrayList<modelSalesXSact2> pXSactHeadList = null;

        public iXSactAdapter2(Context context, int layout, ArrayList<modelSalesXSact2> pListHead) {
            super(context, layout, pListHead);
            ctx = context;
            pXSactHeadList = pListHead;
            layoutResourceId = layout;
        }

        /**
         * Unlike ArrayAdapter.add, this appends straight to the list and does not notify; callers
         * must call notifyDataSetChanged afterwards.
         */
        public void add(modelSalesXSact2 obj) {
            Log.v("AddView", obj.getXSactNumber());
            this.pXSactHeadList.add(obj);
        }

        /**
         * Caches one row's child views so recycled rows skip findViewById. sCancelText keeps the
         * cancel label text from the inflated layout, because the "close" branch overwrites that
         * label and a recycled row needs the original text back.
         */
        private class HeadViewHolder {
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            ImageView imgResend;
            RelativeLayout rlrowPos;
            TextView textCancel;
            CharSequence sCancelText;

            TableLayout tablayoutItem;
        }

        public View getView(final int position, final View convertView, ViewGroup parent) {
            View row = convertView;
            final HeadViewHolder holder;

            Log.v("ConvertView", String.valueOf(position));

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();

                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) row.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
                holder.imgResend = (ImageView) row.findViewById(R.id.imgResend);
                holder.rlrowPos = (RelativeLayout) row.findViewById(R.id.rlrowPosx);
                holder.textCancel = (TextView) row.findViewById(R.id.textCancel);
                // Captured only when a row is first inflated, before any "close" text can replace
                // it.
                holder.sCancelText = holder.textCancel.getText();

                row.setTag(holder);
            } else {
                // Reuse the view holder
                holder = (HeadViewHolder) row.getTag();

            }

            final modelSalesXSact2 saleXSact = pXSactHeadList.get(position);

            holder.txtDate.setText(saleXSact.getDate());
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText(saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());


            // Each status branch sets both the background and the label visibility, so a recycled
            // row never keeps the look of the item it showed before: "cancel" shows the layout's
            // cancel text, "close" shows the Thai close label, and any other value shows the
            // normal clickable background with no label.
            String sACDC = saleXSact.getACDC();

            String sCancel = saleXSact.getsCancel();
            String sClose = saleXSact.getsClose();

            if (sACDC.equalsIgnoreCase("cancel")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText(holder.sCancelText);
                holder.textCancel.setVisibility(View.VISIBLE);

            } else if (sACDC.equalsIgnoreCase("close")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText("ปิด");
                holder.textCancel.setVisibility(View.VISIBLE);

            } else {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                holder.textCancel.setVisibility(View.GONE);
            }


            // Re-send button
            if (holder.imgResend != null) {
                // Hidden first so a recycled row does not keep an icon from an earlier item; it is
                // shown again only when every check below passes.
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String sTimeUpload = saleXSact.getsTimeUpload();

                if (sTimeUpload != null) {
                    // Current time as a database timestamp string; it must parse with the same
                    // pattern as the stored upload time for the comparison to run.
                    String curTimeStampUTC2 = _Global.CurrentDbDate(0, 0, 0);
                    // Both timestamps have to match this pattern, including milliseconds and a
                    // zone offset, or the parse fails, the exception is printed and the icon
                    // stays hidden.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                    try {
                        Date xSactDate = df.parse(sTimeUpload);
                        Date curDate = df.parse(curTimeStampUTC2);

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(curDate);
                        // The cut-off is 30 seconds before now: with now at 12:00:40 the cut-off
                        // is 12:00:10, so an upload at 12:00:20 keeps the icon hidden, while one
                        // at 11:59:00 can show it.
                        cal.add(Calendar.SECOND, -30);

                        Date DateCompare = cal.getTime();

                        if (xSactDate.getTime() >= DateCompare.getTime()) {
                            // Uploaded less than 30 seconds ago
                        } else {
                            // Allow a re-send for status 40 or 30
                            if (saleXSact.getStrSendStatus().equalsIgnoreCase("40") || saleXSact.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);

                                // Set listen
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The re-send marks the database row with status "30" and
                                        // raises the global boolHasNewDataToBePost flag, then
                                        // hides only the tapped icon; the in-memory item keeps its
                                        // old send status until the list is loaded again.
                                        dbDeliveryOrderM mDbPos = new dbDeliveryOrderM(getApplicationContext());
                                        mDbPos.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        mDbPos.close();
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

            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Stored before any database work so onActivityResult can find this row when
                    // the detail screen returns.
                    iLastPosition = position;
                    String sPostHeadInternalNumber = "";
                    sPostHeadInternalNumber = saleXSact.getXSactNumber();
                    String sGID = saleXSact.getsGID();
                    Toast.makeText(getApplicationContext(), sPostHeadInternalNumber, Toast.LENGTH_LONG).show();

                    Cursor pos = null;
                    dbDeliveryOrderM mDbPos = new dbDeliveryOrderM(ctx);
                    // Items are looked up by GID first; only when that finds nothing is the
                    // internal document number used.
                    pos = mDbPos.getPosViewItemsByGID(sGID);

                    if (pos.getCount() == 0) {
                        pos = mDbPos.getPosViewItems(sPostHeadInternalNumber);
                    }

                    dbDeliveryOrderMTemp mDbDeliveryOrderTemp = new dbDeliveryOrderMTemp(ctx);

                    // Reset view
                    mDbDeliveryOrderTemp.resetView();

                    if (isCopy) {
                        mDbDeliveryOrderTemp.resetTables();
                    }

                    mDbDeliveryOrderTemp.close();

                    ContentValues cvPrint = new ContentValues();
                    dbGenPrint mDbPrint = new dbGenPrint(ctx);
                    // Print tables are emptied so the print view holds only the document being
                    // opened.
                    mDbPrint.resetTables();

                    // Stays true only if every item is a service (type 3)
                    boolean boolIsService = true;


                    // A non-null "pos_head" extra means this list was opened from the quick POS
                    // screen, so the document is loaded into the POS temporary tables instead.
                    if (getIntent().getStringExtra("pos_head") != null) {
                        dbPOSTemp mDbPosTemp = new dbPOSTemp(ctx);
                        mDbPosTemp.resetTables();
                        mDbPosTemp.close();
                    }


                    int iPosItemCursor = 0;
                    if (pos != null) {
                        iPosItemCursor = pos.getCount();
                        pos.moveToFirst();
                    }
                    if (iPosItemCursor > 0) {
                        // ITEMS
                        for (int i = 0; i < iPosItemCursor; i++) {
                            String sSelectedProdCode = pos.getString(pos.getColumnIndex("s_doa_item_head_internal_number"));
                            String sSelectedBarcode = pos.getString(pos.getColumnIndex("s_doa_item_barcode"));
                            String sSelectedProdName = pos.getString(pos.getColumnIndex("s_doa_item_name"));
                            String sSelectedQty = pos.getString(pos.getColumnIndex("s_doa_item_qty"));
                            String sPrice = pos.getString(pos.getColumnIndex("s_doa_item_price"));
                            String sCurrency = pos.getString(pos.getColumnIndex("s_doa_item_currency"));
                            String sAmt = pos.getString(pos.getColumnIndex("s_doa_item_amt"));
                            String sDocDate = pos.getString(pos.getColumnIndex("s_docdate"));
                            String sNewOrView = pos.getString(pos.getColumnIndex("my_doa_new_or_view"));
                            String sUnitMName = pos.getString(pos.getColumnIndex("s_unitm_name"));
                            String sCode = pos.getString(pos.getColumnIndex("s_doa_item_code"));
                            String sProdType = pos.getString(pos.getColumnIndex("s_gprod_type"));

                            // QUICK POS
                            if (getIntent().getStringExtra("pos_head") != null) {
                                dbPOSTemp mDbPosTemp = new dbPOSTemp(ctx);
                                // The POS item table is cleared only on the first item, so later
                                // items of the same document are added after it.
                                if (i == 0) {
                                    mDbPosTemp.resetTablesItem();
                                }
                                ContentValues cvPosItemsTemp = new ContentValues();
                                cvPosItemsTemp.put("s_pos_item_head_internal_number", sSelectedProdCode);
                                cvPosItemsTemp.put("s_pos_item_barcode", sSelectedBarcode);
                                cvPosItemsTemp.put("s_pos_item_name", sSelectedProdName);
                                // Quantity is reformatted to four decimals, so "2" is stored as
                                // "2.0000" in a locale whose decimal separator is a period.
                                cvPosItemsTemp.put("s_pos_item_qty", String.format("%.4f",
                                        sSelectedQty == null ? null : Double.valueOf(sSelectedQty)));
                                cvPosItemsTemp.put("s_pos_item_price", sPrice);
                                cvPosItemsTemp.put("s_pos_item_currency", sCurrency);
                                cvPosItemsTemp.put("s_pos_item_amt", sAmt);
                                cvPosItemsTemp.put("my_pos_new_or_view", "");
                                cvPosItemsTemp.put("s_cuacc", _Global.getUserEmail());
                                cvPosItemsTemp.put("s_orgcode", _Global.getOrgCode());
                                cvPosItemsTemp.put("s_docdate", sDocDate);
                                cvPosItemsTemp.put("s_unitm_name", sUnitMName);
                                cvPosItemsTemp.put("s_pos_item_code", sCode);
                                cvPosItemsTemp.put("s_gprod_type", sProdType);
                                mDbPosTemp.getViewItemsPos(cvPosItemsTemp);
                            } else {
                                // Items go into the delivery-order temporary table marked "V" for
                                // viewing, or "" in copy mode so the copy is treated as a new
                                // entry, and the same values also go into the print item table.
                                dbDeliveryOrderMTemp mDbDeliveryOrderTemp2 = new dbDeliveryOrderMTemp(ctx);
                                ContentValues cvPosItemsTemp = new ContentValues();
                                cvPosItemsTemp.put("s_doa_item_head_internal_number", sSelectedProdCode);
                                cvPosItemsTemp.put("s_doa_item_barcode", sSelectedBarcode);
                                cvPosItemsTemp.put("s_doa_item_name", sSelectedProdName);
                                cvPosItemsTemp.put("s_doa_item_qty", sSelectedQty);
                                cvPosItemsTemp.put("s_doa_item_price", sPrice);
                                cvPosItemsTemp.put("s_doa_item_currency", sCurrency);
                                cvPosItemsTemp.put("s_doa_item_amt", sAmt);
                                cvPosItemsTemp.put("my_doa_new_or_view", "V");
                                if (isCopy) {
                                    cvPosItemsTemp.put("my_doa_new_or_view", "");
                                }
                                cvPosItemsTemp.put("s_cuacc", _Global.getUserEmail());
                                cvPosItemsTemp.put("s_orgcode", _Global.getOrgCode());
                                cvPosItemsTemp.put("s_docdate", sDocDate);
                                cvPosItemsTemp.put("s_unitm_name", sUnitMName);
                                cvPosItemsTemp.put("s_doa_item_code", sCode);
                                mDbDeliveryOrderTemp2.getViewItemsPos(cvPosItemsTemp);

                                cvPrint = new ContentValues();
                                cvPrint.put("s_print_item_head_internal_number", sSelectedProdCode);
                                cvPrint.put("s_print_item_barcode", sSelectedBarcode);
                                cvPrint.put("s_print_item_code", sCode);
                                cvPrint.put("s_print_item_name", sSelectedProdName);
                                cvPrint.put("s_print_item_qty", sSelectedQty);
                                cvPrint.put("s_print_item_price", sPrice);
                                cvPrint.put("s_print_item_currency", sCurrency);
                                cvPrint.put("s_print_item_amt", sAmt);
                                cvPrint.put("s_cuacc", _Global.getUserEmail());
                                cvPrint.put("s_orgcode", _Global.getOrgCode());
                                cvPrint.put("s_docdate", sDocDate);
                                cvPrint.put("s_unitm_name", sUnitMName);

                                dbGenPrint mDbPrint2 = new dbGenPrint(ctx);
                                mDbPrint2.insertViewItems(cvPrint);

                                // Any non-service item marks the document as non-service
                                if (sProdType == null) {
                                    sProdType = "";
                                }
                                if (!sProdType.equalsIgnoreCase("3")) {
                                    boolIsService = false;
                                }
                            }

                            pos.moveToNext();
                        }
                    }
                    // Keeps the item cursor reference before pos is reused; it is used only in the
                    // null check before the head is read.
                    Cursor posItems = pos;

                    // Payments follow the same lookup order: by GID, then by document number when
                    // the GID finds none.
                    pos = mDbPos.getPosPaymentByGid(sGID);
                    if (pos.getCount() == 0) {
                        pos = mDbPos.getPosPayment(sPostHeadInternalNumber);
                    }
                    if (pos != null) {
                        iPosItemCursor = pos.getCount();
                        if (iPosItemCursor > 0) {
                            // PAYMENTS
                            dbDeliveryOrderMTemp mDbDeliveryOrderTemp2 = new dbDeliveryOrderMTemp(ctx);
                            ContentValues cvPayments;
                            cvPrint = new ContentValues();
                            pos.moveToFirst();
                            // One ContentValues for print is reused across payments; each row's
                            // puts replace the previous row's values before AddPaymentsInDb stores
                            // them.
                            for (int i = 0; i < iPosItemCursor; i++) {
                                cvPayments = new ContentValues();
                                String sNewOrView = pos.getString(pos.getColumnIndex("my_doa_new_or_view"));
                                // HARDCODED INTO V
                                cvPayments.put("s_doa_payment_type", pos.getString(pos.getColumnIndex("s_doa_payment_type")));
                                cvPayments.put("s_doa_payment_card_number", pos.getString(pos.getColumnIndex("s_doa_payment_card_number")));
                                cvPayments.put("s_doa_payment_amt", pos.getString(pos.getColumnIndex("s_doa_payment_amt")));
                                cvPayments.put("my_doa_new_or_view", "V");
                                cvPayments.put("s_cuacc", _Global.getUserEmail());
                                cvPayments.put("s_orgcode", _Global.getOrgCode());
                                mDbDeliveryOrderTemp2.AddPaymentsInDb(sPostHeadInternalNumber, cvPayments);

                                cvPrint.put("s_print_payment_type", pos.getString(pos.getColumnIndex("s_doa_payment_type")));
                                cvPrint.put("s_print_payment_card_number", pos.getString(pos.getColumnIndex("s_doa_payment_card_number")));
                                cvPrint.put("s_print_payment_amt", pos.getString(pos.getColumnIndex("s_doa_payment_amt")));
                                cvPrint.put("s_cuacc", _Global.getUserEmail());
                                cvPrint.put("s_orgcode", _Global.getOrgCode());
                                dbGenPrint mDbPrint2 = new dbGenPrint(ctx);
                                mDbPrint2.AddPaymentsInDb(sPostHeadInternalNumber, cvPrint);

                                pos.moveToNext();
                            }
                        }
                        pos.close();

                    }

                    // HEAD
                    pos = mDbPos.getPosViewHeadByGID(sGID);
                    iPosItemCursor = 0;
                    if (posItems != null) {
                        if (pos.getCount() == 0) {
                            pos = mDbPos.getPosViewHead(sPostHeadInternalNumber);
                        }
                        iPosItemCursor = pos.getCount();
                        pos.moveToFirst();
                    }
                    if (iPosItemCursor > 0) {
                        for (int i = 0; i < iPosItemCursor; i++) {
                            String sSelectedProdCode = pos.getString(pos.getColumnIndex("s_doa_head_gperson_code"));
                            String sProdName = pos.getString(pos.getColumnIndex("s_doa_head_gperson_name"));
                            String sBranch = pos.getString(pos.getColumnIndex("s_doa_head_gperson_branch"));
                            String sBranchName = pos.getString(pos.getColumnIndex("s_doa_head_gperson_branch_name"));
                            String sTaxID = pos.getString(pos.getColumnIndex("s_doa_head_gperson_taxid"));
                            String sTableID = pos.getString(pos.getColumnIndex("doa_head_tid"));
                            String sVatInclude = pos.getString(pos.getColumnIndex("s_doa_head_vat_included"));
                            String sNewOrView = pos.getString(pos.getColumnIndex("my_doa_new_or_view"));
                            String sPayments = pos.getString(pos.getColumnIndex("s_doa_head_payment_type"));
                            String sCreditCard = pos.getString(pos.getColumnIndex("s_doa_head_credit_card"));
                            String sIDCard = pos.getString(pos.getColumnIndex("s_doa_head_id_card"));
                            String sOTP = pos.getString(pos.getColumnIndex("s_doa_head_otp_promptpay"));
                            String sInumber = pos.getString(pos.getColumnIndex("s_doa_head_inumber"));
                            String sChangeAmt = pos.getString(pos.getColumnIndex("s_doa_head_change_amt"));
                            String sBook = pos.getString(pos.getColumnIndex("s_book"));

                            String sGid = pos.getString(pos.getColumnIndex("s_gid"));

                            double dblChangeAmount = pos.getDouble(pos.getColumnIndex("s_doa_head_change_amt"));

                            String sVatRate = pos.getString(pos.getColumnIndex("s_doa_head_vat_rate"));
                            String sVatType = pos.getString(pos.getColumnIndex("s_doa_head_vat_type"));

                            String sRefNumber = pos.getString(pos.getColumnIndex("s_ref_number"));

                            String sDocType = pos.getString(pos.getColumnIndex("s_doa_head_doc_type"));

                            double dblPaymentCash = pos.getDouble(pos.getColumnIndex("s_doa_head_payment_cash"));
                            // QUICK POS
                            if (getIntent().getStringExtra("pos_head") != null) {
                                dbPOSTemp mDbPosTemp = new dbPOSTemp(ctx);
                                ContentValues cvHeadTemp = new ContentValues();
                                cvHeadTemp.put("pos_head_tid", sTableID);
                                cvHeadTemp.put("s_pos_head_gperson_code", sSelectedProdCode);
                                cvHeadTemp.put("s_pos_head_member_barcode", sSelectedProdCode);
                                cvHeadTemp.put("my_pos_new_or_view", "");
                                cvHeadTemp.put("s_pos_head_gperson_branch", sBranch);
                                cvHeadTemp.put("s_contact_branch", sBranch);
                                cvHeadTemp.put("s_pos_head_gperson_branch_name", sBranchName);
                                cvHeadTemp.put("s_pos_head_gperson_name", sProdName);
                                cvHeadTemp.put("s_pos_head_gperson_taxid", sTaxID);

                                cvHeadTemp.put("s_pos_head_vat_included", sVatInclude);
                                cvHeadTemp.put("s_pos_head_payment_type", sPayments);
                                cvHeadTemp.put("s_pos_head_vat_type", sVatType);
                                cvHeadTemp.put("s_pos_head_vat_rate", sVatRate);
                                cvHeadTemp.put("s_pos_head_vat_included", sVatInclude);
                                cvHeadTemp.put("s_pos_head_credit_card", sCreditCard);
                                cvHeadTemp.put("s_pos_head_id_card", sIDCard);
                                cvHeadTemp.put("s_pos_head_otp_promptpay", sOTP);
                                cvHeadTemp.put("s_pos_head_change_amt", dblChangeAmount);

                                cvHeadTemp.put("s_pos_head_product_playment_ref_num", sInumber);
                                cvHeadTemp.put("s_pos_head_product_playment_ref_gid", sGid);
                                cvHeadTemp.put("s_pos_head_payment_cash", dblPaymentCash);

                                mDbPosTemp.updatePosHead(cvHeadTemp);
                            } else {
                                // Builds the temporary delivery-order head in view mode, carrying
                                // the customer, VAT, payment, book, reference and status columns
                                // of the source document.
                                dbDeliveryOrderMTemp mDbDeliveryOrderTemp3 = new dbDeliveryOrderMTemp(ctx);
                                ContentValues cvHeadTemp = new ContentValues();
                                cvHeadTemp.put("doa_head_tid", sTableID);
                                cvHeadTemp.put("my_doa_new_or_view", "V");
                                cvHeadTemp.put("s_doa_head_gperson_code", sSelectedProdCode);
                                cvHeadTemp.put("s_doa_head_gperson_name", sProdName);
                                cvHeadTemp.put("s_doa_head_gperson_taxid", sTaxID);
                                cvHeadTemp.put("s_doa_head_vat_included", sVatInclude);
                                cvHeadTemp.put("s_doa_head_payment_type", sPayments);
                                cvHeadTemp.put("s_doa_head_credit_card", sCreditCard);
                                cvHeadTemp.put("s_doa_head_id_card", sIDCard);
                                cvHeadTemp.put("s_doa_head_otp_promptpay", sOTP);
                                cvHeadTemp.put("s_doa_head_vat_type", sVatType);
                                cvHeadTemp.put("s_doa_head_vat_rate", sVatRate);
                                cvHeadTemp.put("s_doa_head_vat_included", sVatInclude);
                                cvHeadTemp.put("s_doa_head_change_amt", sChangeAmt);
                                cvHeadTemp.put("s_cuacc", _Global.getUserEmail());
                                cvHeadTemp.put("s_orgcode", _Global.getOrgCode());
                                cvHeadTemp.put("s_main_image", pos.getString(pos.getColumnIndex("s_main_image")));

                                cvHeadTemp.put("s_gid", sGid);
                                cvHeadTemp.put("s_book", sBook);
                                cvHeadTemp.put("s_ref_type", pos.getString(pos.getColumnIndex("s_ref_type")));

                                cvHeadTemp.put("s_doa_head_vat_rate", sVatRate);

                                cvHeadTemp.put("s_ref_number", sRefNumber);
                                cvHeadTemp.put("s_doa_head_doc_type", sDocType);
                                // In copy mode the head is marked "" instead of "V" and loses
                                // s_gid, so the temporary head does not keep the source document's
                                // id, and the source row is updated by GID through
                                // UpdateCopyByGID.
                                if (isCopy) {
                                    cvHeadTemp.put("my_doa_new_or_view", "");
                                    cvHeadTemp.remove("s_gid");

                                    // Update copy
                                    dbDeliveryOrderM mDb2 = new dbDeliveryOrderM(ctx);
                                    mDb2.UpdateCopyByGID(sGid);
                                    mDb2.close();
                                }

                                String sReqCancel = pos.getString(pos.getColumnIndex("s_req_cancel"));
                                String sReqClosed = pos.getString(pos.getColumnIndex("s_req_closed"));
                                String sRefByList = pos.getString(pos.getColumnIndex("s_ref_by_list"));
                                String sACDC = pos.getString(pos.getColumnIndex("s_addchgdelcancel"));
                                sInumber = pos.getString(pos.getColumnIndex("s_doa_head_inumber"));
                                cvHeadTemp.put("s_addchgdelcancel", sACDC);
                                cvHeadTemp.put("s_req_cancel", sReqCancel);
                                cvHeadTemp.put("s_req_closed", sReqClosed);
                                cvHeadTemp.put("s_ref_by_list", sRefByList);
                                cvHeadTemp.put("s_doa_head_inumber", sInumber);

                                cvHeadTemp.put("s_doa_head_gperson_branch", sBranch);
                                cvHeadTemp.put("s_doa_head_gperson_branch_name", sBranchName);

                                mDbDeliveryOrderTemp3.getViewHeadPos(cvHeadTemp);

                                //HEAD PRINT
                                dblPaymentCash = pos.getDouble(pos.getColumnIndex("s_doa_head_payment_cash"));
                                cvPrint = new ContentValues();
                                // The print head takes its totals, VAT and document date from the
                                // same head row, so the print view matches the document just
                                // loaded.
                                cvPrint.put("s_print_head_inumber", sInumber);
                                cvPrint.put("s_print_head_gperson_code", sSelectedProdCode);
                                cvPrint.put("s_print_head_gperson_branch", sBranch);
                                cvPrint.put("s_print_head_gperson_branch_name", sBranchName);
                                cvPrint.put("s_print_head_gperson_name", sProdName);
                                cvPrint.put("s_print_head_gperson_taxid", sTaxID);
                                cvPrint.put("s_print_head_payment_cash", dblPaymentCash);
                                cvPrint.put("s_print_head_payment_cash", pos.getDouble(pos.getColumnIndex("s_doa_head_total_paid_amt")));
                                // No discount is printed here
                                cvPrint.put("s_print_discount_number", 0.0);
                                cvPrint.put("s_print_head_total_earned_amt", pos.getDouble(pos.getColumnIndex("s_doa_head_total_earned_amt")));
                                cvPrint.put("s_print_head_vat_amt", pos.getDouble(pos.getColumnIndex("s_doa_head_vat_amt")));
                                cvPrint.put("s_print_head_total_paid_amt", pos.getDouble(pos.getColumnIndex("s_doa_head_total_paid_amt")));
                                cvPrint.put("s_docdate", pos.getString(pos.getColumnIndex("s_docdate")));

                                // Stored as the text "1" or "0" from the flag built while the
                                // items were copied.
                                cvPrint.put("s_print_is_service", boolIsService ? "1" : "0");

                                dbGenPrint mDbPrint2 = new dbGenPrint(ctx);
                                mDbPrint2.insertViewHead(cvPrint);
                            }


                            pos.moveToNext();
                        }
                    }

                    // The exit depends on how the screen was opened: quick POS sends an empty
                    // message to POS1Activity's handler and finishes, copy mode finishes, and
                    // otherwise DeliveryOrderMActivity opens read-only and returns a status
                    // through RESULT_STATUS.
                    if (getIntent().getStringExtra("pos_head") != null) {
                        Message msg = new Message();
                        POS1Activity.mHandlerInvList.sendMessage(msg);
                        finish();
                    } else {
                        if (isCopy) {
                            finish();
                        } else {
                            Intent intent = new Intent(ctx, DeliveryOrderMActivity.class);

                            // Open in view-only mode
                            _Global.boolPageViewOnly = true;

                            iLastPosition = position;
                            startActivityForResult(intent, RESULT_STATUS);
                        }
                    }
                }
            });

            String sSendStatus = saleXSact.getStrSendStatus();

            if (sSendStatus == null) {
                sSendStatus = "";
            }
            sSendStatus.equalsIgnoreCase("50");

            // Long press offers cancel or close only when the device uses automatic time. The
            // message depends on the flags: an already cancelled or closed document gets a notice,
            // a referenced document can only be closed, so the positive button reads the Thai
            // close label, and any other document asks for confirmation to cancel.
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Validate automatic time
                    if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                        return true;
                    }
                    String sDetail1 = "", sPos = ctx.getString(android.R.string.yes);

                    // sCancel and sClose are the values captured when the row was bound; after a
                    // cancel or close, notifyDataSetChanged rebinds the row, so the next long
                    // press sees the new values.
                    if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                        sDetail1 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                    } else {

                        if (!saleXSact.getInvRef().isEmpty()) {
                            sDetail1 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sPos = "ปิด";
                        } else {
                            sDetail1 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }
                    }

                    LayoutInflater inflater =
                            (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layoutView = inflater.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertwarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", layoutView);
                    alertwarningDialog.setsDetail1(sDetail1);
                    alertwarningDialog.setShowImage(false);
                    alertwarningDialog.setTextFromDb();
                    alertwarningDialog.setPositiveButton(sPos, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A closed document is left unchanged; the dialog then closes without
                            // touching the database.
                            if (sClose.equalsIgnoreCase("1")) {
                                return;
                            }
                            String sPostHeadInternalNumber = saleXSact.getXSactNumber();
                            dbDeliveryOrderM mDbPos = new dbDeliveryOrderM(ctx);
                            // A document referenced elsewhere is closed, not cancelled; either way
                            // the in-memory item is updated along with the database, so the redraw
                            // shows the new status without reloading the list.
                            if (!saleXSact.getInvRef().isEmpty()) {
                                // Referenced documents can only be closed
                                saleXSact.setACDC("close");
                                saleXSact.setsClose("1");
                                mDbPos.ClosePos(sPostHeadInternalNumber);
                            } else {
                                saleXSact.setACDC("cancel");
                                saleXSact.setsCancel("1");
                                mDbPos.CancelPos(sPostHeadInternalNumber);
                            }


                            mDataAdapter.notifyDataSetChanged();

                        }//end onClick
                    });

                    alertwarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertwarningDialog.show();


                    // Returning true consumes the long press, so the row's click does not follow.
                    return true;
                }
            });

            return row;
        }//end getView
    }

// End of adapter
}
