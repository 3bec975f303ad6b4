/*
 * Shows the product mappings stored locally for one partner code, which arrives as an intent
 * extra, in a single-column RecyclerView backed by the inner adapter. getAlldata appends one page
 * of up to intLimit rows starting at intStartOffset, so the first load and each downward drag both
 * fetch the next page. The refresh menu item is limited to once per 10 seconds. It queues a cloud
 * request through dbRequest and then polls the local table every 2.5 seconds, up to 10 times,
 * rebuilding the list from offset zero once the last row id grows. The reqLiteCallPartnerBranch
 * and autoDownload flags stop a second request or poll loop from starting.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public class PartnerPDMapActivity extends AppCompatActivity {

    String sCusCode = "";
    String sCusName = "";
    /**
     * Counts the rows loaded so far. It is the offset for the next page, the running number shown
     * on each row, and zero means the empty hint is shown.
     */
    int intStartOffset = 0;
    /**
     * Page size passed to each query.
     */
    int intLimit = 100;

    private RecyclerView mRecyclerView;
    /**
     * Static adapter whose items list getAlldata appends to directly; onDestroy clears it.
     */
    public static DataProductAdapter mDataAdapter;
    static ArrayList<modelPartnerPDMap> mXSactHeadList;
    /**
     * Raised once at the start of each drag and used up by the first downward scroll that follows,
     * so one drag gesture loads at most one page.
     */
    int iLoadCount = 0;
    /**
     * Time in milliseconds of the last accepted refresh; starting at 0 lets the first tap through.
     */
    long lStartTimeReq = 0;

    Context ctx;
    /**
     * Set while a cloud request is in use; cleared only when the request result is non-zero, so
     * after a successful request later refresh taps send nothing for the life of this activity.
     */
    boolean reqLiteCallPartnerBranch = false;

    /**
     * True while the poll runnable keeps rescheduling; also stops getDataFromDB from starting a
     * second loop.
     */
    boolean autoDownload = false;
    /**
     * Number of polls made in the current loop.
     */
    int iReload = 0;
    /**
     * Last row id seen for this partner code; a larger value means new rows have arrived.
     */
    int iLastRowID = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_partner_pd_map);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.setTitle("Map สินค้า");

        // The partner code filters every query below, both the page reads and the last-row checks.
        sCusCode = getIntent().getStringExtra("s_gperson_code");
        sCusName = getIntent().getStringExtra("s_gperson_name");

        TextView txtCusCode = (TextView) findViewById(R.id.txtCusCode);
        TextView txtCusName = (TextView) findViewById(R.id.txtCusName);

        txtCusCode.setText(sCusCode);
        txtCusName.setText(sCusName);

        ctx = this;
        mRecyclerView = (RecyclerView) this.findViewById(R.id.RecyclerViewProduct);
        mXSactHeadList = new ArrayList<>();

        // The adapter keeps the same list object as mXSactHeadList, so rows added through
        // mDataAdapter.items also show up in that list.
        mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_partner_map_product);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag counts, so a fling that keeps scrolling after release
                // adds nothing.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    iLoadCount++;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling up or not moving cancels any pending load, so a drag that ends by
                // scrolling back up fetches nothing.
                if (dy <= 0) {
                    iLoadCount = 0;
                } else {
                    if (iLoadCount <= 0) {
                        iLoadCount = 0;
                        return;
                    }
                    getAlldata();
                    iLoadCount--;
                }
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Loads the first page; intStartOffset is still 0 here.
        getAlldata();
    }

    private void getAlldata() {
        dbPartnerPDMap data = new dbPartnerPDMap(this);
        // Reads at most intLimit rows for the current partner code, skipping intStartOffset rows.
        Cursor cursor = data.getItemFromCode(sCusCode, "", intStartOffset, intLimit);

        modelPartnerPDMap modelPartnerPDMap;

        if (cursor != null) {
            final int rowCount = cursor.getCount();
            if (rowCount > 0) {

                cursor.moveToFirst();

                String sItemCode;
                String sItemName;
                String sItemPartnerCode;
                String sItemPartnerName;
                String sItemUnitCode;
                String sItemUnitName;
                String sItemPartnerUnitCode;
                String sItemPartnerUnitName;
                double dd_price;
                String d_price;
                double dd_discamt;
                String d_discamt;

                // The offset is raised before each row is built, so numbering starts at 1. With
                // intLimit 100 the first call numbers rows 1 to 100, and the next call queries
                // from offset 100 and numbers from 101.
                for (int i = 0; i < rowCount; i++) {
                    intStartOffset++;
                    sItemCode = cursor.getString(cursor.getColumnIndex("s_partner_pdmap_item_code"));
                    sItemName = cursor.getString(cursor.getColumnIndex("s_partner_pdmap_item_name"));
                    sItemPartnerCode = cursor.getString(cursor.getColumnIndex("s_partner_pdmap_item_partner_code"));
                    sItemPartnerName = cursor.getString(cursor.getColumnIndex("s_partner_pdmap_item_partner_name"));
                    sItemUnitCode = cursor.getString(cursor.getColumnIndex("s_unitm_code"));
                    sItemUnitName = cursor.getString(cursor.getColumnIndex("s_unitm_name"));
                    sItemPartnerUnitCode = cursor.getString(cursor.getColumnIndex("s_partner_unitm_qty"));
                    sItemPartnerUnitName = cursor.getString(cursor.getColumnIndex("s_partner_unitm_name"));
                    dd_price = cursor.getDouble(cursor.getColumnIndex("s_price"));
                    dd_discamt = cursor.getDouble(cursor.getColumnIndex("s_discamt"));

                    // Price and discount are turned into display strings with
                    // CsgProviderHelper.Format before they are stored on the model.
                    d_price = CsgProviderHelper.Format(1, dd_price);
                    d_discamt = CsgProviderHelper.Format(1, dd_discamt);

                    modelPartnerPDMap = new modelPartnerPDMap();
                    modelPartnerPDMap.setsItemCode(sItemCode);
                    modelPartnerPDMap.setsItemName(sItemName);

                    modelPartnerPDMap.setsItemPartnerCode(sItemPartnerCode);
                    modelPartnerPDMap.setsItemPartnerName(sItemPartnerName);

                    modelPartnerPDMap.setsItemUnitCode(sItemUnitCode);
                    modelPartnerPDMap.setsItemUnitName(sItemUnitName);

                    modelPartnerPDMap.setsItemPartnerUnitCode(sItemPartnerUnitCode);
                    modelPartnerPDMap.setsItemPartnerUnitName(sItemPartnerUnitName);

                    modelPartnerPDMap.setsIndex(String.valueOf(intStartOffset));

                    modelPartnerPDMap.setsProdDisAmt(d_discamt);
                    modelPartnerPDMap.setsProdPrice(d_price);

                    mDataAdapter.items.add(modelPartnerPDMap);
                    cursor.moveToNext();
                }
            }

            // Runs even when the page is empty, so the view always matches the list.
            mDataAdapter.notifyDataSetChanged();
            cursor.close();
        }
        data.close();

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);

        // The hint shows only when nothing has been loaded at all. An empty second page, with the
        // offset still at 100, keeps it hidden.
        if (intStartOffset > 0) {
            rl.setVisibility(View.GONE);
        } else {
            rl.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_company, menu);

        MenuItem action_refresh = menu.findItem(R.id.refresh);
        MenuItem action_done = menu.findItem(R.id.action_done);
        MenuItem action_clear = menu.findItem(R.id.action_clear);

        // Only the refresh action is shown.
        action_done.setVisible(false);
        action_refresh.setVisible(true);
        action_clear.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        // The up arrow acts as the back button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }


        if (id == R.id.refresh) {
            // Accepts a tap only after more than 10 seconds. A tap 3.4 s after the last accepted
            // one gives 3400 / 1000 = 3 in integer division, so the toast says to wait 7 sec.
            if ((System.currentTimeMillis() - lStartTimeReq) > (10 * 1000)) {
                lStartTimeReq = System.currentTimeMillis();
                loadPartnerBranchFromCloud();
                Toast.makeText(this, "Request map product", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Wait for request " + String.valueOf((int) (10 - ((System.currentTimeMillis() - lStartTimeReq) / 1000))) + " sec", Toast.LENGTH_LONG).show();
            }
        }

        // Refresh taps also fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void loadPartnerBranchFromCloud() {
        if (!reqLiteCallPartnerBranch) {
            reqLiteCallPartnerBranch = true;

            // A new id is made for each request.
            String reqID = _Global.getGID("request");

            ContentValues pair = new ContentValues();
            pair.put("s_function", "s_get_partner_pd_map");
            pair.put("s_cuacc", _Global.getUserEmail());
            pair.put("s_orgcode", _Global.getOrgCode());

            dbRequest cP = new dbRequest(ctx);
            // Drops earlier queued requests for the same function so only the new one remains.
            cP.deleteByFunction("s_get_partner_pd_map");
            Bundle respon = cP.ReqData(reqID, pair);
            cP.close();

            // A result of 0 counts as success and starts polling the local table for the rows the
            // request writes.
            if (respon.getInt("sResult") == 0) {
                iReload = 0;
                getDataFromDB();
            } else {
                reqLiteCallPartnerBranch = false;
            }
        }
    }

    private void getDataFromDB() {
        if (!autoDownload) {
            iReload = 0;
            autoDownload = true;

            dbPartnerPDMap dbPartnerPDMap = new dbPartnerPDMap(ctx);
            // Records the current last row id as the baseline that later polls compare against.
            iLastRowID = dbPartnerPDMap.getLastRow(sCusCode);
            dbPartnerPDMap.close();

            // The handler runs on the main looper, so the runnable can touch views and the flags
            // without other threads.
            final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            final int delay = 2500; //milliseconds

            // The first check runs at once, and the rest come 2.5 s apart. Ten checks cover about
            // 9 × 2.5 = 22.5 s before the loop gives up.
            handler.post(new Runnable() {
                public void run() {
                    // onDestroy clears this flag, so a pending run after the screen closes does
                    // nothing.
                    if (autoDownload) {
                        iReload++;

                        dbPartnerPDMap dbPartnerPDMap = new dbPartnerPDMap(ctx);
                        int maxRow = dbPartnerPDMap.getLastRow(sCusCode);
                        dbPartnerPDMap.close();

                        // When new rows are found, the list is rebuilt and no further poll is
                        // posted. autoDownload stays true, so a later getDataFromDB call does
                        // nothing.
                        if (maxRow > iLastRowID) {

                            // A fresh list and adapter replace the static ones so earlier rows are
                            // dropped, not shown twice.
                            mXSactHeadList = new ArrayList<>();
                            mDataAdapter = new DataProductAdapter(mXSactHeadList, R.layout.lv_partner_map_product);
                            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                            mRecyclerView.setAdapter(mDataAdapter);
                            mRecyclerView.setHasFixedSize(true);

                            // Resetting the offset makes getAlldata read from the first row again
                            // and restart the numbering at 1.
                            intStartOffset = 0;
                            getAlldata();
                            iLastRowID = maxRow;
                        } else if (iReload < 10) {
                            handler.postDelayed(this, delay);
                        } else {
                            // After the tenth check with no new rows the loop stops and the flag
                            // is cleared, so a later refresh can poll again.
                            autoDownload = false;
                        }
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll runnable at its next run.
        autoDownload = false;
        mDataAdapter = null;
    }

    /**
     * Binds modelPartnerPDMap rows into itemLayout; the public items list is the one getAlldata
     * appends to.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder>
            implements View.OnClickListener {

        public ArrayList<modelPartnerPDMap> items;

        private int itemLayout;

        DataProductAdapter(ArrayList<modelPartnerPDMap> items, int itemLayout) {
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(itemLayout, parent, false);
            // Every inflated row uses this adapter as its click listener.
            v.setOnClickListener(this);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Writes the codes, names, units, running number and price of the model into the row;
            // the discount is not shown.
            modelPartnerPDMap item = items.get(position);
            holder.code.setText(item.getsItemCode());
            holder.partnerCode.setText(item.getsItemPartnerCode());
            holder.name.setText(item.getsItemName());
            holder.partnerName.setText(item.getsItemPartnerName());
            holder.unitCode.setText(item.getsItemUnitCode());
            holder.partnerUnitCode.setText(item.getsItemPartnerUnitCode());
            holder.unitName.setText(item.getsItemUnitName());
            holder.partnerUnitName.setText(item.getsItemPartnerUnitName());
            holder.index.setText(item.getsIndex());
            holder.txtPartnerPrice.setText(item.getsProdPrice());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onClick(final View v) {
        }

        /**
         * Loads the bounce animation with the activity context and sets it on the row view.
         */
        public void animate(RecyclerView.ViewHolder viewHolder) {
            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }

        /**
         * Looks up the ten text views once for each inflated row so binding skips view lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView code;
            public TextView name;
            public TextView partnerCode;
            public TextView partnerName;
            public TextView unitCode;
            public TextView unitName;
            public TextView partnerUnitCode;
            public TextView partnerUnitName;
            public TextView index;
            public TextView txtPartnerPrice;

            public ViewHolder(View itemView) {
                super(itemView);
                code = (TextView) itemView.findViewById(R.id.code);
                name = (TextView) itemView.findViewById(R.id.name);
                partnerCode = (TextView) itemView.findViewById(R.id.partnerCode);
                partnerName = (TextView) itemView.findViewById(R.id.partnerName);
                unitCode = (TextView) itemView.findViewById(R.id.unitCode);
                unitName = (TextView) itemView.findViewById(R.id.unitName);
                partnerUnitCode = (TextView) itemView.findViewById(R.id.partnerUnitCode);
                partnerUnitName = (TextView) itemView.findViewById(R.id.partnerUnitName);
                // The running number goes into the view with id running.
                index = (TextView) itemView.findViewById(R.id.running);
                txtPartnerPrice = (TextView) itemView.findViewById(R.id.txtPartnerPrice);
            }
        }
    }
}
