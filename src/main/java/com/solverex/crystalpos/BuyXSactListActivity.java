/*
 * Lists purchase transactions stored on the device, loading them into a ListView in pages of
 * intLimit rows as the user scrolls, and lets the user open, cancel, close or resend each one.
 * GetDataFromLocalStorage reads head rows from dbBUY, turns each into a modelSalesXSact2 and
 * appends it to mXSactHeadList, which is the same list the adapter draws from. Tapping a row
 * copies its items, payments and head into dbBUYTemp and dbGenPrint, then opens BUYActivity in
 * view-only mode. The status that screen returns is written back to the tapped row through
 * iLastPosition. Long-pressing a row offers cancel or close, but only when its send status is
 * "50".
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class BuyXSactListActivity extends AppCompatActivity {

    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    /**
     * Position of the last tapped row, read back in onActivityResult. It is static, so every
     * instance of this activity in the process shares it. The value -1 means no row has been
     * tapped yet.
     */
    static int iLastPosition = -1;
    /**
     * Backing list of loaded rows. The adapter holds this same list object, so rows appended
     * through mDataAdapter.add appear here, and findXSactByNumber and onActivityResult see them.
     */
    ArrayList<modelSalesXSact2> mXSactHeadList;
    ArrayList<modelSalesXSact2> mXSactItemList;
    ContentValues cvText;
    View loadMoreView;
    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();
    private CallBackService callBackService;
    iXSactAdapter2 mDataAdapter = null;
    /**
     * Paging state: intStartOffset counts the rows already loaded and is the offset for the next
     * query, and intLimit is the page size. For example, the first load reads rows 0 to 3 and
     * leaves the offset at 4, so the next load starts at row 4.
     */
    int intStartOffset = 0, intLimit = 4;
    /**
     * boolGetDataFromCloud becomes true once a page comes back empty, and from then on onScroll
     * stops asking for more. boolLoadingInProgress is true only while GetDataFromLocalStorage
     * runs, and onScroll skips loading while it is set.
     */
    boolean boolGetDataFromCloud = false, boolLoadingInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(BuyXSactListActivity.this);

        setContentView(R.layout.activity_buy_xsact_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // cvText must exist before getTranslateFromDb runs, because that method reads a default
        // text from it for each resource name. Both calls come after setContentView, since the
        // texts are applied to views found in this window.
        setCvTextDefault();
        getTranslateFromDb();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        // Footer row shown below the list. It is hidden straight away, but it still counts in the
        // list's total item count that onScroll compares against.
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        // The footer is added before setAdapter. On Android versions before 4.4, addFooterView
        // throws if an adapter is already set.
        ListView lvXSact = (ListView) findViewById(R.id.listViewPos);
        lvXSact.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList = new ArrayList<>();

        // The adapter draws from mXSactHeadList itself, so the list starts empty and is filled by
        // GetDataFromLocalStorage.
        mDataAdapter = new iXSactAdapter2(BuyXSactListActivity.this, R.layout.lv_pos_xsact_list, mXSactHeadList);
        lvXSact.setAdapter(mDataAdapter);

        lvXSact.setTextFilterEnabled(true);
        lvXSact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                modelSalesXSact2 salesXSact = (modelSalesXSact2) parent.getItemAtPosition(position);
            }
        });

        lvXSact.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Loads the next page when the first visible position plus the visible count
                // reaches the total count, and that total includes the footer. With 4 rows and the
                // footer, first visible 0 plus 5 visible equals a total of 5, so another page is
                // requested.
                if (i + i1 == i2) {
                    if (!boolLoadingInProgress && !boolGetDataFromCloud) {
                        GetDataFromLocalStorage();
                    }
                }
            }
        });

        // Loads the first page. Later pages are loaded from onScroll.
        GetDataFromLocalStorage();
    }

    /**
     * Default texts keyed by view resource name. Each one is passed to dbTranslate.genView along
     * with the stored text for the view whose resource name matches the key.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtHeader", "รายการจ่ายเงิน");
    }

    /**
     * Applies the stored texts for LIST_BUY_ACTIVITY, in the user's language, to the views of this
     * window. Each row names a view by its resource-id name. When the query returns no rows, the
     * texts are generated with genTextFromListBuy and genEmptyTextListBuy, queried again and
     * applied the same way.
     */
    private void getTranslateFromDb() {
        dbUserProfile udb = new dbUserProfile(this);
        String strMyLanguage = udb.getMyLanguage();

        dbTranslate tdb = new dbTranslate(this);
        Cursor cTranslate = tdb.getAllItemFromActivity("LIST_BUY_ACTIVITY", strMyLanguage);
        if (cTranslate != null) {
            cTranslate.moveToFirst();

            int intRecord = cTranslate.getCount();
            if (intRecord > 0) {
                if (intRecord < 1) {
                    tdb.genTextFromListBuy(null);
                    tdb.genEmptyTextListBuy(strMyLanguage);
                    cTranslate = tdb.getAllItemFromActivity("LIST_BUY_ACTIVITY", strMyLanguage);
                    cTranslate.moveToFirst();
                    intRecord = cTranslate.getCount();
                }

                // Walks the cursor row by row from the first position. The branch below repeats
                // the same loop for the regenerated texts.
                for (int i = 0; i < intRecord; i++) {
                    String strRID = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                    String strText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                    String strType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no ID with this name exists in the package, so
                    // only names that match a view ID reach genView.
                    int iResID = this.getResources().getIdentifier(strRID, "id", this.getPackageName());
                    if (iResID > 0) {
                        View view = getWindow().getDecorView();
                        tdb.genView(this, view, iResID, strText, strType, strRID, strMyLanguage, "LIST_BUY_ACTIVITY", cvText.getAsString(strRID));
                    }
                    cTranslate.moveToNext();
                }
            } else {
                // The empty cursor is closed here before the variable is reused for the query that
                // follows the generation step.
                cTranslate.close();
                tdb.genTextFromListBuy(null);
                tdb.genEmptyTextListBuy(strMyLanguage);
                cTranslate = tdb.getAllItemFromActivity("LIST_BUY_ACTIVITY", strMyLanguage);
                if (cTranslate != null) {
                    cTranslate.moveToFirst();
                    intRecord = cTranslate.getCount();
                    for (int i = 0; i < intRecord; i++) {
                        String strRID = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                        String strText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                        String strType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                        int iResID = this.getResources().getIdentifier(strRID, "id", this.getPackageName());
                        if (iResID > 0) {
                            View view = getWindow().getDecorView();
                            tdb.genView(this, view, iResID, strText, strType, strRID, strMyLanguage, "LIST_BUY_ACTIVITY", cvText.getAsString(strRID));
                        }
                        cTranslate.moveToNext();
                    }
                }
            }
            // Closes whichever cursor the branch above left in cTranslate.
            cTranslate.close();
        }
        tdb.close();
    }

    /**
     * Reads the next page of up to intLimit head rows, starting at intStartOffset, and appends
     * them to the adapter. A null or empty result sets boolGetDataFromCloud, which stops onScroll
     * from asking for more. The adapter's add is overridden and sends no notification, so
     * notifyDataSetChanged is called once after the loop.
     */
    private void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;
        dbBUY d = new dbBUY(BuyXSactListActivity.this);
        Cursor cData = d.getPosHead(intLimit, intStartOffset, null);
        int intRecord = 0;
        if (cData != null) {
            intRecord = cData.getCount();
            cData.moveToFirst();
        }
        if (intRecord == 0) {
            boolGetDataFromCloud = true;
        } else {
            for (int i = 0; i < intRecord; i++) {
                // The offset grows by one for each row read, not by intLimit, so a short last page
                // still leaves it at the real number of rows loaded. For example, a page of 3 rows
                // after offset 4 leaves it at 7.
                intStartOffset++;
                // The total paid amount is read as a double and turned into display text by
                // CsgProviderHelper.Format(1, ...). The adapter shows that text as it is.
                double dnettot = cData.getDouble(cData.getColumnIndex("s_buy_head_total_paid_amt"));
                String strXSactDate = cData.getString(cData.getColumnIndex("s_docdate"));
                strXSactDate = _Global.toInputDateFormat(strXSactDate, null, null);
                String strXSactNumber = cData.getString(cData.getColumnIndex("s_code_inumber"));
                String strCusName = cData.getString(cData.getColumnIndex("s_buy_head_gperson_name"));
                String dnettotf = CsgProviderHelper.Format(1, dnettot);
                String strCurrency = cData.getString(cData.getColumnIndex("s_buy_head_currency"));
                String strHeadGID = cData.getString(cData.getColumnIndex("s_gid"));
                modelSalesXSact2 saleXSact = new modelSalesXSact2();
                saleXSact.setDate(strXSactDate);
                saleXSact.setXSactNumber(strXSactNumber);
                saleXSact.setCustName(strCusName);
                saleXSact.setAmt(dnettotf);
                saleXSact.setCurrency(strCurrency);
                saleXSact.setsGID(strHeadGID);

                // Send status, row ID, need-confirm flag and upload timestamp drive the resend
                // icon and the long-press choice in the adapter.
                String sendStatus = cData.getString(cData.getColumnIndex("send_status"));
                int id = cData.getInt(cData.getColumnIndex("_id"));
                String needConfirmSending = cData.getString(cData.getColumnIndex("need_confirm_sending"));
                String strUploadDate = cData.getString(cData.getColumnIndex("s_save_timestamp_upd_edit"));

                saleXSact.setiRowID(id);
                saleXSact.setStrNeedConf(needConfirmSending);
                saleXSact.setStrSendStatus(sendStatus);
                saleXSact.setsTimeUpload(strUploadDate);
                saleXSact.setACDC(cData.getString(cData.getColumnIndex("s_addchgdelcancel")));
                String strInvRef = cData.getString(cData.getColumnIndex("s_ref_by_list"));
                // Null reference, cancel and close values are set to "" and "0" here, because the
                // adapter's long-press handlers call isEmpty and equalsIgnoreCase on them.
                if (strInvRef == null) strInvRef = "";
                saleXSact.setInvRef(strInvRef);
                String strCancel = cData.getString(cData.getColumnIndex("s_req_cancel"));
                String strClose = cData.getString(cData.getColumnIndex("s_req_closed"));
                if (strCancel == null) strCancel = "0";
                if (strClose == null) strClose = "0";
                saleXSact.setsCancel(strCancel);
                saleXSact.setsClose(strClose);

                mDataAdapter.add(saleXSact);

                cData.moveToNext();
            }
            mDataAdapter.notifyDataSetChanged();
        }
        if (cData != null) cData.close();
        d.close();
        dbBUYTemp e = new dbBUYTemp(BuyXSactListActivity.this);
        e.resetView();
        e.close();
        boolLoadingInProgress = false;
    }

    /**
     * Case-insensitive linear search of the loaded rows by transaction number. It returns the
     * first match, or null when the list is empty or nothing matches. It searches only rows that
     * have already been paged in.
     */
    modelSalesXSact2 findXSactByNumber(String xsactnumber) {
        boolean found = false;
        if (mXSactHeadList.isEmpty()) return null;
        int index = 0;
        for (index = 0; index < mXSactHeadList.size(); index++) {
            if (mXSactHeadList.get(index).getXSactNumber().equalsIgnoreCase(xsactnumber)) {
                found = true;
                break;
            }
        }
        if (found) {
            return mXSactHeadList.get(index);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Each handled item returns true to mark the event as consumed. Home goes back through
        // super.onBackPressed. Any other ID falls through to the base class.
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
        } else if (id == R.id.action_print) {
            Intent i = new Intent(this, BuyPaperViewActivity.class);
            startActivity(i);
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
     * Signs out through a new CsgProviderHelper instance first, and only then opens MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper c = new CsgProviderHelper();
        c.SignOut(this);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case RESULT_STATUS:
                        String status = data.getStringExtra("status");
                        if (status == null) status = "";
                        // iLastPosition is set by the row click handler before the view activity
                        // starts. The result is applied only when it still indexes mXSactHeadList.
                        if (iLastPosition < 0 || iLastPosition >= mXSactHeadList.size()) return;
                        modelSalesXSact2 saleXSact = mXSactHeadList.get(iLastPosition);
                        saleXSact.setACDC(status);
                        mXSactHeadList.set(iLastPosition, saleXSact);
                        mDataAdapter.notifyDataSetChanged();
                }
                break;
            }
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    /**
     * Request code for BUYActivity. It is a final int with a constant initialiser, so it can serve
     * as a case label even though it is declared after its use.
     */
    final int RESULT_STATUS = 5;

    /**
     * Draws one row for each modelSalesXSact2 and uses a view holder, so recycled rows skip the
     * findViewById calls. The tap, long-press and resend handlers are attached again each time a
     * row is bound.
     */
    private class iXSactAdapter2 extends ArrayAdapter<modelSalesXSact2> {

        Context ctx;
        int layoutResourceId;
        private class HeadViewHolder {
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            ImageView imgResend;
            RelativeLayout rlrowPos;
            TableLayout tablayoutItem;
            TextView textCancel;
            /**
             * Set once for each inflated row in getView, before any branch changes textCancel.
             */
            CharSequence strCancelText;
        }

        /**
         * Same list object as mXSactHeadList, passed in by the activity.
         */
        private ArrayList<modelSalesXSact2> pXSactHeadList = null;

        public iXSactAdapter2(Context context, int textViewResourceId, ArrayList<modelSalesXSact2> list) {
            super(context, textViewResourceId, list);
            ctx = context;
            pXSactHeadList = list;
            layoutResourceId = textViewResourceId;
        }

        @Override
        public void add(modelSalesXSact2 object) {
            Log.v("AddView", object.getXSactNumber());
            pXSactHeadList.add(object);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            View row = null;
            final HeadViewHolder holder;
            // A new row is inflated and its views are looked up once. A recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = vi.inflate(layoutResourceId, parent, false);
                holder = new HeadViewHolder();
                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) row.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
                holder.imgResend = (ImageView) row.findViewById(R.id.imgResend);
                holder.rlrowPos = (RelativeLayout) row.findViewById(R.id.rlrowPosx);
                holder.textCancel = (TextView) row.findViewById(R.id.textCancel);
                holder.strCancelText = holder.textCancel.getText();

                row.setTag(holder);
            } else {
                holder = (HeadViewHolder) convertView.getTag();
                row = convertView;
            }

            final modelSalesXSact2 saleXSact = pXSactHeadList.get(position);
            holder.txtDate.setText((saleXSact.getDate()));
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText(saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());

            // These values are captured at bind time for the listeners below, so each listener
            // sees the row's state as of this bind. notifyDataSetChanged rebinds visible rows,
            // which replaces the listeners with fresh values.
            final String acdc = saleXSact.getACDC();
            final String sHeadGID = saleXSact.getsGID();
            final String sCancel = saleXSact.getsCancel();
            final String sClose = saleXSact.getsClose();
            // ACDC picks the look: "cancel" or "close", in any case, draw a disabled border and
            // show the label. Any other value restores the clickable background and hides the
            // label. Recycled rows need this reset because they may still carry a previous row's
            // state.
            if (acdc.equalsIgnoreCase("cancel")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setText(holder.strCancelText);
                holder.textCancel.setVisibility(View.VISIBLE);
            } else if (acdc.equalsIgnoreCase("close")) {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                // The close branch changes the label text, and the cancel branch sets it back to
                // the text from the layout.
                holder.textCancel.setText("ปิด");
                holder.textCancel.setVisibility(View.VISIBLE);
            } else {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                holder.textCancel.setVisibility(View.GONE);
            }

            if (holder.imgResend != null) {
                // Hidden first because a recycled row may still show the icon from the row it
                // displayed before. It is shown again only when the checks below pass.
                holder.imgResend.setVisibility(View.GONE);
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String strUploadDate = saleXSact.getsTimeUpload();
                if (strUploadDate != null) {
                    // Compares the upload timestamp with the current database time minus 30
                    // seconds. Both strings must match the format below, or parsing throws and the
                    // resend icon stays hidden.
                    String s2MinAgo = _Global.CurrentDbDate(0, 0, 0);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date dUploadDate;
                    Date dBackDate;
                    try {
                        dUploadDate = formatter.parse(strUploadDate);
                        dBackDate = formatter.parse(s2MinAgo);
                        Calendar c = Calendar.getInstance();
                        c.setTime(dBackDate);
                        // Example: if the database time is 10:00:45, the cutoff is 10:00:15, so an
                        // upload stamped 10:00:00 can get the icon and one stamped 10:00:20
                        // cannot.
                        c.add(Calendar.SECOND, -30);
                        long l1 = dUploadDate.getTime();
                        // Both values are milliseconds since the epoch, so the comparison does not
                        // depend on time zones once each string's offset has been parsed.
                        long l2 = c.getTime().getTime();
                        // The resend icon is shown only for rows uploaded more than 30 seconds ago
                        // whose send status is "40" or "30". When the upload is more recent, the
                        // icon stays hidden.
                        if (l1 < l2) {
                            if (saleXSact.getStrSendStatus().equalsIgnoreCase("40") || saleXSact.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbBUY e = new dbBUY(getApplicationContext());
                                        e.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        e.close();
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

            // Tapping a row opens it read-only. It records the position for onActivityResult,
            // resets the temp and print tables and copies the transaction's items, payments and
            // head rows into them. It then starts BUYActivity for a result with
            // _Global.boolPageViewOnly set.
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    iLastPosition = position;
                    String strXSactNumber = saleXSact.getXSactNumber();
                    Toast.makeText(getApplicationContext(), strXSactNumber, Toast.LENGTH_LONG).show();

                    dbBUY h = new dbBUY(ctx);
                    dbBUYTemp e = new dbBUYTemp(ctx);
                    // Both resets run before any copy below, so whatever they clear cannot include
                    // the rows written for this tap.
                    e.resetView();
                    e.close();
                    dbGenPrint g = new dbGenPrint(ctx);
                    g.resetTables();
                    g.close();

                    // Items
                    Cursor cItems = h.getPosViewByGID(sHeadGID);
                    int intCItems = 0;
                    if (cItems != null) {
                        intCItems = cItems.getCount();
                        // Items are looked up by head GID first. If that query returns a cursor
                        // with no rows, it is closed and replaced by a lookup by transaction
                        // number. A null cursor from the GID query gets no fallback and counts as
                        // zero items.
                        if (intCItems <= 0) {
                            cItems.close();
                            cItems = h.getPosViewItems(strXSactNumber);
                        }
                    }

                    if (cItems != null) {
                        intCItems = cItems.getCount();
                        cItems.moveToFirst();
                    }
                    if (intCItems > 0) {
                        for (int i = 0; i < intCItems; i++) {
                            String strBIHItmNo = cItems.getString(cItems.getColumnIndex("s_buy_item_head_internal_number"));
                            String strBarcode = cItems.getString(cItems.getColumnIndex("s_buy_item_barcode"));
                            String strItemName = cItems.getString(cItems.getColumnIndex("s_buy_item_name"));
                            String strQTY = cItems.getString(cItems.getColumnIndex("s_buy_item_qty"));
                            String strItemPrice = cItems.getString(cItems.getColumnIndex("s_buy_item_price"));
                            String strCurrency = cItems.getString(cItems.getColumnIndex("s_buy_item_currency"));
                            String strItemAmt = cItems.getString(cItems.getColumnIndex("s_buy_item_amt"));
                            String strDocdate = cItems.getString(cItems.getColumnIndex("s_docdate"));
                            String strBuyNewOrView = cItems.getString(cItems.getColumnIndex("buy_new_or_view"));
                            String sUnitMName = cItems.getString(cItems.getColumnIndex("s_unitm_name"));
                            String sGProdType = cItems.getString(cItems.getColumnIndex("s_gprod_type"));

                            // A dbBUYTemp is opened and closed for each item row. buy_new_or_view
                            // is written as "V" whatever the source row holds, and the account and
                            // organisation codes come from _Global rather than from the source
                            // row.
                            dbBUYTemp u = new dbBUYTemp(ctx);
                            ContentValues cv = new ContentValues();
                            cv.put("s_buy_item_head_internal_number", strBIHItmNo);
                            cv.put("s_buy_item_barcode", strBarcode);
                            cv.put("s_buy_item_name", strItemName);
                            cv.put("s_buy_item_qty", strQTY);
                            cv.put("s_buy_item_price", strItemPrice);
                            cv.put("s_buy_item_currency", strCurrency);
                            cv.put("s_buy_item_amt", strItemAmt);
                            cv.put("buy_new_or_view", "V");
                            cv.put("s_gprod_type", sGProdType);
                            cv.put("s_cuacc", _Global.getUserEmail());
                            cv.put("s_orgcode", _Global.getOrgCode());
                            cv.put("s_docdate", strDocdate);
                            cv.put("s_unitm_name", sUnitMName);
                            cv.put("s_buy_item_code", cItems.getString(cItems.getColumnIndex("s_buy_item_code")));
                            u.getViewItemsPos(cv);
                            u.close();

                            cItems.moveToNext();
                        }
                    }
                    if (cItems != null) cItems.close();

                    //// Payment
                    Cursor cPayment = h.getPosPaymentByGID(sHeadGID);
                    if (cPayment != null) {
                        // Same fallback as for the items: an empty GID result is replaced by a
                        // lookup by transaction number.
                        if (cPayment.getCount() <= 0) {
                            cPayment.close();
                            cPayment = h.getPosPayment(strXSactNumber);
                        }
                    }
                    if (cPayment != null) {
                        int iPayment = cPayment.getCount();
                        // One dbBUYTemp serves every payment row and is closed even when there are
                        // none. Each row is stored under the transaction number with
                        // buy_new_or_view set to "V".
                        dbBUYTemp pTemp = new dbBUYTemp(ctx);
                        if (iPayment > 0) {
                            cPayment.moveToFirst();
                            for (int i = 0; i < iPayment; i++) {
                                ContentValues cvPayment = new ContentValues();
                                String strPayNewOrView = cPayment.getString(cPayment.getColumnIndex("buy_new_or_view"));
                                cvPayment.put("s_buy_payment_type", cPayment.getString(cPayment.getColumnIndex("s_buy_payment_type")));
                                cvPayment.put("s_buy_payment_card_number", cPayment.getString(cPayment.getColumnIndex("s_buy_payment_card_number")));
                                cvPayment.put("s_buy_payment_amt", cPayment.getString(cPayment.getColumnIndex("s_buy_payment_amt")));
                                cvPayment.put("s_buy_payment_acc_no", cPayment.getString(cPayment.getColumnIndex("s_buy_payment_acc_no")));
                                cvPayment.put("s_buy_payment_acc_ref", cPayment.getString(cPayment.getColumnIndex("s_buy_payment_acc_ref")));
                                cvPayment.put("buy_new_or_view", "V");
                                cvPayment.put("s_cuacc", _Global.getUserEmail());
                                cvPayment.put("s_orgcode", _Global.getOrgCode());

                                pTemp.AddPaymentsInDb(strXSactNumber, cvPayment);
                                cPayment.moveToNext();
                            }
                        }
                        pTemp.close();
                        cPayment.close();
                    }

                    //////// Head //////////
                    Cursor cFriend = h.getPosViewHead(strXSactNumber);
                    int intCFriend = 0;
                    if (cFriend != null) {
                        intCFriend = cFriend.getCount();
                        cFriend.moveToFirst();
                    }
                    // Head rows are found by transaction number only, with no GID lookup. Each
                    // head row writes one temp head through getViewHeadPos and one print head
                    // through dbGenPrint.insertViewHead.
                    if (intCFriend > 0) {
                        for (int i = 0; i < intCFriend; i++) {
                            String strFriendCode = cFriend.getString(cFriend.getColumnIndex("s_buy_head_gperson_code"));
                            String strFriendName = cFriend.getString(cFriend.getColumnIndex("s_buy_head_gperson_name"));
                            String strFriendTaxID = cFriend.getString(cFriend.getColumnIndex("s_buy_head_gperson_taxid"));
                            String strTID = cFriend.getString(cFriend.getColumnIndex("buy_head_tid"));
                            String strVatIncluded = cFriend.getString(cFriend.getColumnIndex("s_buy_head_vat_included"));
                            String strBuyNewOrView = cFriend.getString(cFriend.getColumnIndex("buy_new_or_view"));
                            String strPaymentType = cFriend.getString(cFriend.getColumnIndex("s_buy_head_payment_type"));
                            String strCreditCard = cFriend.getString(cFriend.getColumnIndex("buy_head_credit_card"));
                            String strIDCard = cFriend.getString(cFriend.getColumnIndex("s_buy_head_id_card"));
                            String strOTPPromptpay = cFriend.getString(cFriend.getColumnIndex("s_buy_head_otp_promptpay"));
                            String strChange = cFriend.getString(cFriend.getColumnIndex("s_buy_head_change"));
                            final String strBook = cFriend.getString(cFriend.getColumnIndex("s_book"));
                            final String strHeadGID = cFriend.getString(cFriend.getColumnIndex("s_gid"));
                            final String sVatRate = cFriend.getString(cFriend.getColumnIndex("s_buy_head_vat_rate"));
                            final String refnumber = cFriend.getString(cFriend.getColumnIndex("s_ref_number"));

                            dbBUYTemp u = new dbBUYTemp(ctx);
                            ContentValues cv = new ContentValues();
                            cv.put("buy_head_tid", strTID);
                            cv.put("buy_new_or_view", "V");
                            cv.put("s_buy_head_gperson_code", strFriendCode);
                            cv.put("s_buy_head_gperson_name", strFriendName);
                            cv.put("s_buy_head_gperson_taxid", strFriendTaxID);
                            cv.put("s_buy_head_vat_included", strVatIncluded);
                            cv.put("s_buy_head_payment_type", strPaymentType);
                            cv.put("buy_head_credit_card", strCreditCard);
                            cv.put("s_buy_head_id_card", strIDCard);
                            cv.put("s_buy_head_otp_promptpay", strOTPPromptpay);
                            cv.put("s_buy_head_change", strChange);
                            final String sVat = cFriend.getString(cFriend.getColumnIndex("s_buy_head_vat_type"));
                            String sOut = cFriend.getString(cFriend.getColumnIndex("buy_vat_is_out"));
                            cv.put("s_buy_head_vat_type", sVat);
                            cv.put("buy_vat_is_out", sOut);
                            cv.put("s_cuacc", _Global.getUserEmail());
                            cv.put("s_orgcode", _Global.getOrgCode());


                            //Buy Head
                            String strImage = cFriend.getString(cFriend.getColumnIndex("s_main_image"));
                            String strCustomerImage = cFriend.getString(cFriend.getColumnIndex("s_pos_head_customer_image"));
                            String strTransImage = cFriend.getString(cFriend.getColumnIndex("s_pos_head_transfer_image"));
                            final String strAcc = cFriend.getString(cFriend.getColumnIndex("s_gid"));
                            cv.put("s_main_image", strImage);
                            cv.put("s_pos_head_customer_image", strCustomerImage);
                            cv.put("s_pos_head_transfer_image", strTransImage);
                            cv.put("s_gid", strHeadGID);
                            cv.put("s_book", strBook);
                            cv.put("s_ref_type", cFriend.getString(cFriend.getColumnIndex("s_ref_type")));
                            cv.put("s_buy_head_vat_rate", sVatRate);
                            cv.put("s_ref_number", refnumber);

                            // s_buy_head_payment is read here as a boxed Double for the temp head,
                            // and read again below as a primitive double for the print head.
                            final Double dVat = cFriend.getDouble(cFriend.getColumnIndex("s_buy_head_payment"));
                            cv.put("s_buy_head_payment", dVat);

                            String sCancel = cFriend.getString(cFriend.getColumnIndex("s_req_cancel"));
                            String sClose = cFriend.getString(cFriend.getColumnIndex("s_req_closed"));
                            String strInvRef = cFriend.getString(cFriend.getColumnIndex("s_ref_by_list"));
                            String sACDC = cFriend.getString(cFriend.getColumnIndex("s_addchgdelcancel"));
                            final String strInvNumber = cFriend.getString(cFriend.getColumnIndex("s_buy_head_inumber"));

                            cv.put("s_addchgdelcancel", sACDC);
                            cv.put("s_req_cancel", sCancel);
                            cv.put("s_req_closed", sClose);
                            cv.put("s_ref_by_list", strInvRef);
                            cv.put("s_buy_head_inumber", strInvNumber);

                            final String strObjective = cFriend.getString(cFriend.getColumnIndex("s_objective"));
                            cv.put("s_objective", strObjective);

                            final String strDiscNo = cFriend.getString(cFriend.getColumnIndex("s_buy_head_discount_number"));
                            final String strDiscPercent = cFriend.getString(cFriend.getColumnIndex("s_buy_head_discount_percent"));
                            cv.put("s_buy_head_discount_number", strDiscNo);
                            cv.put("s_buy_head_discount_percent", strDiscPercent);

                            String sPORefNumber = cFriend.getString(cFriend.getColumnIndex("s_buy_head_po_ref_number"));
                            String sPORefGID = cFriend.getString(cFriend.getColumnIndex("s_buy_head_po_ref_gid"));
                            cv.put("s_buy_head_po_ref_number", sPORefNumber);
                            cv.put("s_buy_head_po_ref_gid", sPORefGID);

                            final String sWht = cFriend.getString(cFriend.getColumnIndex("s_wht_amt"));
                            final String sWhtRate = cFriend.getString(cFriend.getColumnIndex("s_wht_rate"));
                            cv.put("s_wht_amt", sWht);
                            cv.put("s_wht_rate", sWhtRate);

                            u.getViewHeadPos(cv);

                            //// Gen Print Head ---------------------------------------------
                            double dTotalPayment = cFriend.getDouble(cFriend.getColumnIndex("s_buy_head_payment"));
                            double dNetTot = cFriend.getDouble(cFriend.getColumnIndex("s_buy_head_total_earned_amt"));
                            double dVatAmt = cFriend.getDouble(cFriend.getColumnIndex("s_buy_head_vat_amt"));
                            double dNetTotIncVat = cFriend.getDouble(cFriend.getColumnIndex("s_buy_head_total_paid_amt"));
                            String sDocDate = cFriend.getString(cFriend.getColumnIndex("s_docdate"));

                            // The print head copies the document number, counterparty and totals
                            // straight from the source columns under s_print_head_ keys. The
                            // withholding and date fields keep their own names.
                            ContentValues cvGenPrintHead = new ContentValues();
                            cvGenPrintHead.put("s_print_head_inumber", strInvNumber);
                            cvGenPrintHead.put("s_print_head_gperson_code", strFriendCode);
                            cvGenPrintHead.put("s_print_head_gperson_name", strFriendName);
                            cvGenPrintHead.put("s_print_head_gperson_taxid", strFriendTaxID);
                            cvGenPrintHead.put("s_print_head_payment_cash", dVat);
                            cvGenPrintHead.put("s_print_head_payment_cash", dTotalPayment);
                            cvGenPrintHead.put("s_print_head_total_earned_amt", dNetTot);
                            cvGenPrintHead.put("s_print_head_vat_amt", dVatAmt);
                            cvGenPrintHead.put("s_print_head_total_paid_amt", dNetTotIncVat);
                            cvGenPrintHead.put("s_print_head_vat_rate", sVatRate);
                            cvGenPrintHead.put("s_wht_amt", sWht);

                            double dWhtTotalEarnedAmt = cFriend.getDouble(cFriend.getColumnIndex("s_wht_total_earned_amt"));
                            cvGenPrintHead.put("s_wht_total_earned_amt", dWhtTotalEarnedAmt);
                            cvGenPrintHead.put("s_docdate", sDocDate);

                            // A dbGenPrint is opened and closed for each head row.
                            dbGenPrint w = new dbGenPrint(ctx);
                            w.insertViewHead(cvGenPrintHead);
                            w.close();
                            /////////// - Gen Print Head --------------------------------------


                            cFriend.moveToNext();
                        }
                    }
                    if (cFriend != null) cFriend.close();
                    h.close();
                    ///////// Head //////////
                    Intent bintent = new Intent(ctx, BUYActivity.class);
                    // Global flag set just before BUYActivity starts. Nothing in this file clears
                    // it.
                    _Global.boolPageViewOnly = true;
                    // The result comes back to onActivityResult under RESULT_STATUS, which relies
                    // on iLastPosition having been set at the start of this handler.
                    startActivityForResult(bintent, RESULT_STATUS);

                }
            });

            String strSendStatus = saleXSact.getStrSendStatus();
            // A null status counts as empty, which sends the row to the in-progress branch below.
            if (strSendStatus == null) strSendStatus = "";

            // Only status "50" gets the cancel/close long press. Every other status gets a dialog
            // whose button re-reads the status instead.
            if (strSendStatus.equalsIgnoreCase("50")) {
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        // When checkAutomaticTime returns false, the press is consumed and no
                        // dialog is shown.
                        if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                            return true;
                        }
                        String _Yes = ctx.getString(android.R.string.yes);
                        String strDetail = "";
                        // Three cases pick the dialog text. If the row is already cancelled or
                        // closed, the dialog only informs and Yes does nothing. If another
                        // document references it through InvRef, Yes is relabelled and closes it.
                        // Otherwise Yes cancels it.
                        if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                            strDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else if (!saleXSact.getInvRef().isEmpty()) {
                            strDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            _Yes = "ปิด";
                        } else {
                            strDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }
                        LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        int layout = R.layout.alert_dialog_warning;
                        View vLayoutDialog = vi.inflate(layout, null);
                        AlertWarningDialog alertDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", vLayoutDialog);
                        alertDialog.setsDetail1(strDetail);
                        alertDialog.setShowImage(false);
                        alertDialog.setTextFromDb();
                        alertDialog.setPositiveButton(_Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // sCancel and sClose are the values captured at bind time. After a
                                // cancel or close, the notify below rebinds the row, so the next
                                // long press sees "1" and does nothing.
                                if (sCancel.equalsIgnoreCase("1") || sClose.equalsIgnoreCase("1")) {
                                    return;
                                }
                                String strNE = saleXSact.getXSactNumber();
                                dbBUY e = new dbBUY(ctx);
                                // A row with a non-empty InvRef is closed with ClosePos, and one
                                // without is cancelled with CancelPos. The model is updated here
                                // as well, so the row redraws in its new state without reloading
                                // the list.
                                if (!saleXSact.getInvRef().isEmpty()) {
                                    saleXSact.setACDC("close");
                                    saleXSact.setsClose("1");
                                    e.ClosePos(strNE);
                                } else {
                                    saleXSact.setACDC("cancel");
                                    saleXSact.setsCancel("1");
                                    e.CancelPos(strNE);
                                }
                                e.close();

                                mDataAdapter.notifyDataSetChanged();
                            }
                        });
                        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        // Returning true consumes the long press, so the normal click handling
                        // does not run.
                        return true;
                    }
                });
            } else {
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        // Shown for any status other than "50", with a fixed message.
                        String _Yes = ctx.getString(android.R.string.yes);
                        String strDetail = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                        LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        int layout = R.layout.alert_dialog_warning;
                        View vLayoutDialog = vi.inflate(layout, null);
                        AlertWarningDialog alertDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", vLayoutDialog);
                        alertDialog.setsDetail1(strDetail);
                        alertDialog.setShowImage(false);
                        alertDialog.setTextFromDb();
                        alertDialog.setPositiveButton(_Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // This instance is closed after the status lookup.
                                dbBUY b = new dbBUY(ctx);
                                // Re-reads the send status by row ID. If it has become "50", the
                                // rebind triggered below installs the cancel/close long press for
                                // this row.
                                String strStatus = b.getPosByID(String.valueOf(saleXSact.getiRowID()));
                                b.close();
                                saleXSact.setStrSendStatus(strStatus);
                                mDataAdapter.notifyDataSetChanged();

                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        return true;
                    }
                });
            }
            return row;
        }
    }
}
