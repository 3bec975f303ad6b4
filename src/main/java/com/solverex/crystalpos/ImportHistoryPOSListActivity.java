/*
 * Lists point-of-sale sale headers stored in the local database as a scrolling list that loads
 * four rows at a time. The boolean Intent extra boolAllSales picks between the dbPOS getPosHead
 * and getPosHeadImport queries. Each row shows the date, number, customer, amount and currency, a
 * marker for cancelled or closed sales, and a resend icon for older uploads whose send status is
 * 30 or 40. Tapping a row copies that sale's items, payments and head into the dbPOSTemp and
 * dbGenPrint tables and opens POS1Activity or POSCloseActivity for a result. The status returned
 * is written back into the row stored in the static iLastPosition. Screen labels are first filled
 * from dbTranslate rows for LIST_POS_ACTIVITY.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ImportHistoryPOSListActivity extends AppCompatActivity
{
    private CallBackService callBackService;
    /**
     * The list that backs mDataAdapter. The adapter keeps a reference to this same instance, so
     * rows that GetDataFromLocalStorage adds through the adapter are the rows onActivityResult
     * reads and replaces by index.
     */
    ArrayList<modelSalesXSact> mXSactHeadList;
    ArrayList<modelSalesXSact> mXSactItemList;
    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;

    Handler handlerProduct = new Handler();
    /**
     * The adapter over mXSactHeadList. Its add appends without notifying the list view, so callers
     * must call notifyDataSetChanged after a batch.
     */
    iXSactAdapter mDataAdapter = null;
    /**
     * The number of header rows read so far, passed as the query offset. It grows by one for each
     * row actually read, so after a page of 4 and a page of 3 it is 7.
     */
    int intStartOffset = 0;
    /**
     * The page size handed to the header queries. At most this many rows are added per
     * scroll-triggered load.
     */
    int intLimit = 4;
    /**
     * Becomes true once a page query returns no rows, and the scroll listener then stops loading.
     * Nothing in this class sets it back to false, so an empty page ends paging for the life of
     * the activity.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * Set while GetDataFromLocalStorage runs, so onScroll callbacks raised during a load do not
     * start a second one.
     */
    boolean boolLoadingInProgress = false;
    /**
     * The request code used for both POS1Activity and POSCloseActivity. onActivityResult acts only
     * on results carrying this code.
     */
    final int RESULT_STATUS = 5;
    /**
     * A footer added to the list and kept hidden. The ListView still counts it in totalItemCount,
     * which the onScroll check relies on.
     */
    View loadMoreView;
    /**
     * The adapter index of the row last tapped, or -1 before any tap. Because it is static it
     * survives recreation of the activity and is shared by every instance.
     */
    static int iLastPosition = -1;
    /**
     * Default label texts keyed by resource ID name. getTranslateFromDb passes the entry for each
     * resource to dbTranslate.genView.
     */
    ContentValues cvText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters here. cvText must exist before getTranslateFromDb reads it, and the footer
        // is attached before setAdapter, which ListView required on older platform versions.
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_pos_xsact_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setCvTextDefault must run first, because getTranslateFromDb calls cvText.getAsString for
        // every translated resource.
        setCvTextDefault();
        getTranslateFromDb();

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because addFooterView attaches it. It is hidden right after
        // being added, so it takes no visible space.
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        ListView ListHeadView = findViewById(R.id.listViewPos);
        ListHeadView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList = new ArrayList<modelSalesXSact>();
        // The adapter is built on mXSactHeadList itself rather than on a copy, so items added
        // later through the adapter land in the activity's list.
        mDataAdapter = new iXSactAdapter(this, R.layout.lv_pos_xsact_list, mXSactHeadList);

        ListHeadView.setAdapter(mDataAdapter);

        ListHeadView.setTextFilterEnabled(true);

        ListHeadView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                modelSalesXSact itemPosition = (modelSalesXSact) parent.getItemAtPosition(position);
            }
        });

        ListHeadView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            // This is true when the last visible position reaches the total count, and the total
            // includes the hidden footer. For example, 4 rows plus the footer give a total of 5,
            // so a first position of 0 with 5 visible triggers a load. If all loaded rows fit on
            // screen, the condition can hold right after layout, so pages may keep loading until
            // one comes back empty.
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                if ((firstVisibleItem + visibleItemCount == totalItemCount))
                {
                    // Both guards are needed because onScroll fires repeatedly while scrolling.
                    // Without them, the same end position would request further pages after the
                    // data is exhausted.
                    if (!boolLoadingInProgress && !boolGetDataFromCloud)
                    {
                        GetDataFromLocalStorage();
                    }
                }
            }
        });

        // Loads the first page. Later pages are requested only by the scroll listener.
        GetDataFromLocalStorage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == RESULT_STATUS))
        {
            String statusFromClosePage = data.getStringExtra("status");
            // A missing status becomes an empty string. getView compares ACDC with
            // equalsIgnoreCase, and an empty value gives the normal row style.
            if(statusFromClosePage == null)
            {
                statusFromClosePage = "";
            }
            // iLastPosition is static and set only in the row click handler. The result is applied
            // only when it still indexes mXSactHeadList.
            if (iLastPosition < 0 || iLastPosition >= mXSactHeadList.size()) return;
            modelSalesXSact foundXactData = mXSactHeadList.get(iLastPosition);
            // getView treats "cancel" and "close" case-insensitively as greyed-out states. Any
            // other string restores the normal style on the next redraw.
            foundXactData.setACDC(statusFromClosePage);
            mXSactHeadList.set(iLastPosition, foundXactData);
            // Needed because the model was changed in place, and the list redraws only when told
            // its data changed.
            mDataAdapter.notifyDataSetChanged();
        }
    }

    private void setCvTextDefault()
    {
        cvText = new ContentValues();
        cvText.put("txtHeader", "รายการรับเงิน");
    }

    private void getTranslateFromDb()
    {
        dbUserProfile dbUser = new dbUserProfile(this);
        String languageCode = dbUser.getMyLanguage();

        dbTranslate db = new dbTranslate(this);

        Cursor mData = db.getAllItemFromActivity("LIST_POS_ACTIVITY", languageCode);
        if (mData != null)
        {
            // On an empty cursor moveToFirst returns false, but the loops below are bounded by
            // getCount, so no column is read then.
            mData.moveToFirst();
            int mCount = mData.getCount();

            int i;
            if (mCount > 0)
            {
                if (mCount < 1)
                {
                    db.genTextFromListPOS(null);
                    db.genEmptyTextListPOS(languageCode);

                    mData = db.getAllItemFromActivity("LIST_POS_ACTIVITY", languageCode);
                    mData.moveToFirst();
                    mCount = mData.getCount();
                }

                for (i = 0; i < mCount; i++)
                {
                    String resourceID = mData.getString(mData.getColumnIndex("s_translate_item_r_id"));
                    String textTh = mData.getString(mData.getColumnIndex("s_translate_item_text"));
                    String textType = mData.getString(mData.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when no view ID with that name exists in this
                    // package. Those rows are skipped by the check that follows.
                    int widgetID = getResources().getIdentifier(resourceID, "id", getPackageName());

                    if (widgetID > 0)
                    {
                        db.genView(this, getWindow().getDecorView(), widgetID, textTh, textType, resourceID, languageCode, "LIST_POS_ACTIVITY", cvText.getAsString(resourceID));
                    }

                    mData.moveToNext();
                }
            } else
            {
                // Closed before seeding, because mData is about to be reassigned to the new query
                // and this cursor would otherwise stay open.
                mData.close();
                db.genTextFromListPOS(null);
                db.genEmptyTextListPOS(languageCode);

                // Re-queried after seeding so the freshly generated rows are applied in this same
                // call. A null result skips them, and the outer close then targets the null
                // variable.
                mData = db.getAllItemFromActivity("LIST_POS_ACTIVITY", languageCode);
                if (mData != null)
                {
                    mData.moveToFirst();
                    mCount = mData.getCount();

                    for (i = 0; i < mCount; i++)
                    {
                        String resourceID = mData.getString(mData.getColumnIndex("s_translate_item_r_id"));
                        String textTh = mData.getString(mData.getColumnIndex("s_translate_item_text"));
                        String textType = mData.getString(mData.getColumnIndex("s_translate_item_type"));

                        int widgetID = getResources().getIdentifier(resourceID, "id", getPackageName());

                        if (widgetID > 0)
                        {
                            db.genView(this, getWindow().getDecorView(), widgetID, textTh, textType, resourceID, languageCode, "LIST_POS_ACTIVITY", cvText.getAsString(resourceID));
                        }

                        mData.moveToNext();
                    }
                }
            }

            // Closes whichever cursor mData refers to last, either the first query or the
            // re-query.
            mData.close();
        }
        db.close();
    }


    public void onClickReport1(View view)
    {
        Intent intent6 = new Intent(this, PosPaperViewActivity2.class);
        this.startActivity(intent6);
    }

    public void onClickReport2(View view)
    {
        Intent intent7 = new Intent(this, PosItemsViewActivity.class);
        this.startActivity(intent7);
    }

    private void GetDataFromLocalStorage()
    {
        // Set before any database work so a scroll callback raised during this load is ignored.
        boolLoadingInProgress = true;
        int i, mCount = 0;

        dbPOS dbPos = new dbPOS(this);

        // Without the boolAllSales extra, getBooleanExtra returns false, so the import query is
        // used. Only getPosHead takes a third argument, and it is passed null here.
        Cursor items_data = getIntent().getBooleanExtra("boolAllSales", false)
                ? dbPos.getPosHead(intLimit, intStartOffset, null) : dbPos.getPosHeadImport(intLimit, intStartOffset);

        if (items_data != null)
        {
            mCount = items_data.getCount();
            items_data.moveToFirst();
        }

        // A null cursor also leaves mCount at 0, so it is treated like an empty page and ends
        // paging.
        if (mCount == 0)
        {
            if (items_data != null) items_data.close();
            boolGetDataFromCloud = true;
        } else
        {
            for (i = 0; i < mCount; i++)
            {
                // The offset advances per row read rather than per page. A short page of 3 read
                // from offset 4 leaves 7, so the next query starts just after the last row shown.
                intStartOffset = intStartOffset + 1;


                double paid_amt = items_data.getDouble(items_data.getColumnIndex("s_pos_head_total_paid_amt"));
                String strAddChgDelCancle = items_data.getString(items_data.getColumnIndex("s_addchgdelcancel"));

                String sDate = items_data.getString(items_data.getColumnIndex("s_docdate"));
                sDate = _Global.toInputDateFormat(sDate, null, null);

                String trnsctnNumber = items_data.getString(items_data.getColumnIndex("s_code_inumber"));
                String strCusCode = items_data.getString(items_data.getColumnIndex("s_pos_head_gperson_name"));
                // The default amount is the head's total paid amount. Shift rows replace it below.
                String perUnitAmt = CsgProviderHelper.Format(1, paid_amt);
                String strCurrency = items_data.getString(items_data.getColumnIndex("s_pos_head_currency"));

                modelSalesXSact xSactObj = new modelSalesXSact();
                xSactObj.setDate(sDate);
                xSactObj.setXSactNumber(trnsctnNumber);
                xSactObj.setCustName(strCusCode);
                xSactObj.setAmt(perUnitAmt);
                xSactObj.setCurrency(strCurrency);
                xSactObj.setACDC(strAddChgDelCancle);

                // The row ID, confirm flag, send status and upload timestamp are kept on the
                // model. getView uses them to decide whether to show the resend icon and what to
                // mark when it is tapped.
                String strSendStatus = items_data.getString(items_data.getColumnIndex("send_status"));
                final int iRowID = items_data.getInt(items_data.getColumnIndex("_id"));
                final String sNeedConfirmSending = items_data.getString(items_data.getColumnIndex("need_confirm_sending"));
                final String sTimeUpload = items_data.getString(items_data.getColumnIndex("s_save_timestamp_upd_edit"));
                String sServerConfirmed = items_data.getString(items_data.getColumnIndex("server_confirmed"));

                xSactObj.setiRowID(iRowID);
                xSactObj.setStrNeedConf(sNeedConfirmSending);
                xSactObj.setStrSendStatus(strSendStatus);
                xSactObj.setsTimeUpload(sTimeUpload);

                String sRefByList = items_data.getString(items_data.getColumnIndex("s_ref_by_list"));
                // A null reference list is stored as an empty string so the model never holds null
                // for it.
                if (sRefByList == null)
                {
                    sRefByList = "";
                }
                xSactObj.setInvRef(sRefByList);

                String sReqCancel = items_data.getString(items_data.getColumnIndex("s_req_cancel"));
                String sReqClose = items_data.getString(items_data.getColumnIndex("s_req_closed"));

                // Missing cancel and close request flags default to "0".
                if (sReqCancel == null) sReqCancel = "0";
                if (sReqClose == null) sReqClose = "0";
                xSactObj.setsCancel(sReqCancel);
                xSactObj.setsClose(sReqClose);

                String strOpenShift =  items_data.getString(items_data.getColumnIndex("s_pos_head_open_shift"));
                String strOffShift = items_data.getString(items_data.getColumnIndex("s_pos_head_off_shift"));

                // Null shift flags become empty strings so the equalsIgnoreCase checks below
                // cannot throw.
                if(strOpenShift == null)
                {
                    strOpenShift = "";
                }
                if(strOffShift == null)
                {
                    strOffShift = "";
                }
                // Open-shift and off-shift records show their own paid-amount columns instead of
                // the total. If both flags are "1", the off-shift amount is set last and is the
                // one displayed.
                if(strOpenShift.equalsIgnoreCase("1"))
                {
                    perUnitAmt = CsgProviderHelper.Format(1, items_data.getDouble(items_data.getColumnIndex("s_pos_head_open_shift_paid_amt")));
                    xSactObj.setAmt(perUnitAmt);
                }
                if(strOffShift.equalsIgnoreCase("1"))
                {
                    perUnitAmt = CsgProviderHelper.Format(1, items_data.getDouble(items_data.getColumnIndex("s_pos_head_off_shift_paid_amt")));
                    xSactObj.setAmt(perUnitAmt);
                }

                // The overridden add only appends to the list. The single notifyDataSetChanged
                // after the loop redraws the whole page at once.
                mDataAdapter.add(xSactObj);

                items_data.moveToNext();
            }
            items_data.close();
            mDataAdapter.notifyDataSetChanged();
        }
        dbPos.close();
        // Cleared only after the cursor and database are closed, so the next scroll-triggered load
        // cannot begin while this one still holds them.
        boolLoadingInProgress = false;

        dbPOSTemp dbPosTemp = new dbPOSTemp(this);
        // Runs after every page load, including an empty one.
        dbPosTemp.resetView();
        dbPosTemp.close();
    }

    modelSalesXSact findXSactByNumber(String xSactNumberIn)
    {
        boolean isFound = false;

        if (!mXSactHeadList.isEmpty())
        {
            int iIndex = 0;
            for (iIndex = 0; iIndex < mXSactHeadList.size(); iIndex++)
            {
                if (mXSactHeadList.get(iIndex).getXSactNumber().equalsIgnoreCase(xSactNumberIn))
                {
                    isFound = true;
                    break;
                }
            }

            if (isFound)
            {
                return mXSactHeadList.get(iIndex);
            }
            else
            {
                return null;
            }
        } else
        {
            return null;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_settings)
        {
            return true;
        } else if (id == android.R.id.home)
        {
            // Treats the Up arrow like the Back key, returning to whatever screen is below this
            // one on the stack rather than to a fixed parent.
            super.onBackPressed();
            return true;
        } else if (id == R.id.action_about)
        {
            About();
            return true;
        } else if (id == R.id.action_report)
        {
            Intent intent6 = new Intent(this, PosPaperViewActivity.class);
            this.startActivity(intent6);
            return true;
        } else if (id == R.id.action_report1)
        {
            Intent intent6 = new Intent(this, PosPaperViewActivity2.class);
            this.startActivity(intent6);
            return true;
        } else if (id == R.id.action_report2)
        {
            Intent intent7 = new Intent(this, PosItemsViewActivity.class);
            this.startActivity(intent7);
            return true;
        } else if (id == R.id.action_print)
        {
            return true;
        }

        // Unmatched IDs go to the superclass so the default handling still applies.
        return super.onOptionsItemSelected(item);
    }

    private void SignIn()
    {
        Intent signinActivity = new Intent(ImportHistoryPOSListActivity.this, SignInActivity.class);
        startActivity(signinActivity);
    }

    private void SignUp()
    {
        Intent signinActivity = new Intent(ImportHistoryPOSListActivity.this, SignUpActivity.class);
        startActivity(signinActivity);
    }

    private void SignOut()
    {
        CsgProviderHelper cHelper = new CsgProviderHelper();
        cHelper.SignOut(this);

        Intent mainActivity = new Intent(ImportHistoryPOSListActivity.this, MainActivity.class);
        startActivity(mainActivity);
    }

    private void About()
    {
        Intent aboutActivity = new Intent(ImportHistoryPOSListActivity.this, AboutActivity.class);
        startActivity(aboutActivity);
    }


    public void RefreshMenu()
    {
        Intent intent7 = new Intent(this, PosItemsViewActivity.class);
        this.startActivity(intent7);
    }


    /**
     * An ArrayAdapter over the activity's header list that binds each row to the lv_pos_xsact_list
     * layout. It keeps its own reference to the same list, so adapter reads and the activity's
     * index-based updates refer to the same models. getView also attaches the row click handler
     * that prepares the temporary and print tables before opening the detail screens.
     */
    private class iXSactAdapter extends ArrayAdapter<modelSalesXSact>
    {
        Context ctx;

        int layoutResourceId;

        private ArrayList<modelSalesXSact> pXSactHeadList = null;

        public iXSactAdapter(Context context, int layoutResourceId, ArrayList<modelSalesXSact> xSactList)
        {
            super(context, layoutResourceId, xSactList);
            // Kept for the inflater and for the database helpers opened in the row click handler.
            ctx = context;
            pXSactHeadList = xSactList;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(modelSalesXSact pXSactObj)
        {
            Log.v("AddView", pXSactObj.getXSactNumber());
            pXSactHeadList.add(pXSactObj);
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            Log.v("ConvertView", String.valueOf(position));
            View row = convertView;
            HeadViewHolder holder = null;

            if (row == null)
            {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated against the parent for correct layout parameters, without attaching,
                // because the ListView attaches the returned row itself.
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();
                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) row.findViewById(R.id.textTransNumber1);
                holder.txtCusName = (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
                holder.rlrowPos = (RelativeLayout) row.findViewById(R.id.rlrowPosx);

                holder.imgResend = (ImageView) row.findViewById(R.id.imgResend);
                holder.textCancel = (TextView) row.findViewById(R.id.textCancel);

                // Storing the holder as the tag lets recycled rows skip repeated findViewById
                // lookups.
                row.setTag(holder);
            } else
            {
                holder = (HeadViewHolder) row.getTag();
            }

            // Indexed by adapter position. The footer is not part of the adapter's data, so the
            // position always refers to a loaded header.
            final modelSalesXSact saleXSact = pXSactHeadList.get(position);
            String sCancelClose = saleXSact.getACDC();

            holder.txtDate.setText(saleXSact.getDate());
            holder.txtTransNumber.setText(saleXSact.getXSactNumber());
            holder.txtCusName.setText(saleXSact.getCustName());
            holder.txtAmt.setText(saleXSact.getAmt());
            holder.txtCurrency.setText(saleXSact.getCurrency());

            String sCancel, sClose;
            sCancel = saleXSact.getsCancel();
            sClose = saleXSact.getsClose();
            // Every branch sets both the background and the visibility of textCancel, so a
            // recycled row never keeps a previous row's style. The comparison ignores case, so
            // "CANCEL" matches as well.
            if (sCancelClose.equalsIgnoreCase("cancel"))
            {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                holder.textCancel.setVisibility(View.VISIBLE);
            } else if (sCancelClose.equalsIgnoreCase("close"))
            {
                holder.rlrowPos.setBackgroundResource(R.drawable.csg_disabled_input_border);
                // The close state empties the label's text but still shows the label.
                holder.textCancel.setText("");
                holder.textCancel.setVisibility(View.VISIBLE);
            } else
            {
                holder.rlrowPos.setBackgroundResource(R.drawable.effect_click_item_list);
                holder.textCancel.setVisibility(View.GONE);
            }

            // findViewById returns null when the inflated layout has no view with that ID, and
            // then the resend logic is skipped.
            if (holder.imgResend != null)
            {
                final int iRowID = saleXSact.getiRowID();
                final String sNeedConfirmSending = saleXSact.getStrNeedConf();
                String sTimeUpload = saleXSact.getsTimeUpload();

                // The resend icon is considered only when an upload time is stored. It is hidden
                // first, so a recycled row never keeps an old state.
                holder.imgResend.setVisibility(View.GONE);
                if (sTimeUpload != null)
                {
                    String strServerDate = "", strClientDate = "";
                    // Both timestamps are parsed with the same pattern, whose trailing Z expects a
                    // numeric zone offset such as +0700. A string in any other shape throws
                    // ParseException and leaves the icon hidden, as set just above.
                    strServerDate = _Global.CurrentDbDate(0, 0, 0);
                    strClientDate = sTimeUpload;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                    try
                    {
                        Date mClientDate = format.parse(strClientDate);
                        Date mServerDate = format.parse(strServerDate);

                        // The cutoff is the current database time minus 30 seconds. With a current
                        // time of 10:00:40 the cutoff is 10:00:10, so an upload stamped 10:00:05
                        // qualifies and one stamped 10:00:20 does not.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(mServerDate);
                        calendar.add(Calendar.SECOND, -30);

                        // uploads older than 30 seconds with send status 30 or 40 can be resent
                        if (mClientDate.getTime() < calendar.getTime().getTime())
                        {
                            if (saleXSact.getStrSendStatus().equalsIgnoreCase("40") || saleXSact.getStrSendStatus().equalsIgnoreCase("30"))
                            {
                                holder.imgResend.setVisibility(View.VISIBLE);

                                // Tapping the icon marks the stored row with send status "30"
                                // through MyServiceMarkStatus2, passing its confirm flag. It then
                                // raises the global boolHasNewDataToBePost flag and hides the
                                // icon.
                                holder.imgResend.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(final View view)
                                    {
                                        // The application context is used here, so the helper does
                                        // not depend on the row's own context.
                                        dbPOS dbPos = new dbPOS(getApplicationContext());
                                        dbPos.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        dbPos.close();

                                        _Global.boolHasNewDataToBePost = true;
                                        view.setVisibility(View.GONE);
                                    }
                                });
                            } else
                            {
                                holder.imgResend.setVisibility(View.GONE);
                            }
                        }
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Recorded before anything else so onActivityResult can find this row when the
                    // opened screen returns.
                    iLastPosition = position;

                    final String xSactNumber = saleXSact.getXSactNumber();

                    dbPOS dbPos = new dbPOS(ctx);
                    Cursor posViewItems = dbPos.getPosViewItems(xSactNumber);
                    dbPOSTemp dbPosTemp = new dbPOSTemp(ctx);

                    // The temporary and print tables are emptied first, so the screens opened
                    // afterwards see only this transaction's rows.
                    dbPosTemp.resetView();
                    dbPosTemp.resetTables();
                    dbPosTemp.close();

                    dbGenPrint printData = new dbGenPrint(ctx);
                    printData.resetTables();

                    int i = 0;
                    int iTotalCountItems = 0;
                    String barcode = "";
                    String itemName = "";
                    String qty = "";
                    String price = "";
                    String amt = "";
                    String docdate = "";
                    String newOrView = "";
                    String strUnitName = "";
                    String strProductType = "";
                    // strIsService starts at "1" and is later passed to the print head as
                    // s_print_is_service. It stays "1" when there are no items or every item has
                    // product type "3". Any other type, including null, sets it to "0", so types
                    // "3" and "1" give "0".
                    String strIsService = "1";

                    if (posViewItems != null)
                    {
                        iTotalCountItems = posViewItems.getCount();
                        posViewItems.moveToFirst();
                    }

                    if (iTotalCountItems > 0)
                    {
                        strIsService = "1";
                    } else
                    {
                        strIsService = "1";
                    }

                    for (i = 0; i < iTotalCountItems; i++)
                    {
                        String barcodetemp = posViewItems.getString(posViewItems.getColumnIndex("s_pos_item_head_internal_number"));
                        barcode = posViewItems.getString(posViewItems.getColumnIndex("s_pos_item_barcode"));
                        itemName = posViewItems.getString(posViewItems.getColumnIndex("s_pos_item_name"));
                        qty = posViewItems.getString(posViewItems.getColumnIndex("s_pos_item_qty"));
                        price = posViewItems.getString(posViewItems.getColumnIndex("s_pos_item_price"));
                        String item_currency = posViewItems.getString(posViewItems.getColumnIndex("s_pos_item_currency"));
                        amt = posViewItems.getString(posViewItems.getColumnIndex("s_pos_item_amt"));
                        docdate = posViewItems.getString(posViewItems.getColumnIndex("s_docdate"));
                        newOrView = posViewItems.getString(posViewItems.getColumnIndex("my_pos_new_or_view"));
                        strUnitName = posViewItems.getString(posViewItems.getColumnIndex("s_unitm_name"));

                        // An item with no head internal number is keyed by the transaction number
                        // instead.
                        if (barcodetemp == null) barcodetemp = xSactNumber;

                        // A separate dbPOSTemp helper is opened and closed around each item
                        // insert.
                        dbPOSTemp dbPosTemp00 = new dbPOSTemp(ctx);
                        ContentValues cv = new ContentValues();
                        cv.put("s_pos_item_head_internal_number", barcodetemp);
                        cv.put("s_pos_item_barcode", barcode);
                        cv.put("s_pos_item_name", itemName);
                        cv.put("s_pos_item_qty", qty);
                        cv.put("s_pos_item_price", price);
                        cv.put("s_pos_item_currency", item_currency);
                        cv.put("s_pos_item_amt", amt);
                        // Always written as "V", whatever the source row's my_pos_new_or_view
                        // value read into newOrView.
                        cv.put("my_pos_new_or_view", "V");

                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_docdate", docdate);
                        cv.put("s_unitm_name", strUnitName);

                        String strItemCode = posViewItems.getString(posViewItems.getColumnIndex("s_pos_item_code"));
                        cv.put("s_pos_item_code", strItemCode);

                        strProductType = posViewItems.getString(posViewItems.getColumnIndex("s_gprod_type"));
                        cv.put("s_gprod_type", strProductType);

                        // The print copy mirrors the item fields under s_print_ names, apart from
                        // the item code and product type, which go only into the temporary row.
                        ContentValues cValuePrint = new ContentValues();
                        cValuePrint.put("s_print_item_head_internal_number", barcodetemp);
                        cValuePrint.put("s_print_item_barcode", barcode);
                        cValuePrint.put("s_print_item_name", itemName);
                        cValuePrint.put("s_print_item_qty", qty);
                        cValuePrint.put("s_print_item_price", price);
                        cValuePrint.put("s_print_item_currency", item_currency);
                        cValuePrint.put("s_print_item_amt", amt);
                        cValuePrint.put("s_cuacc", _Global.getUserEmail());
                        cValuePrint.put("s_orgcode", _Global.getOrgCode());
                        cValuePrint.put("s_docdate", docdate);
                        cValuePrint.put("s_unitm_name", strUnitName);

                        printData.insertViewItems(cValuePrint);

                        dbPosTemp00.getViewItemsPos(cv);
                        dbPosTemp00.close();

                        // A null type counts as "" and so marks the sale as not service-only.
                        if (strProductType == null) strProductType = "";

                        if (!strProductType.equalsIgnoreCase("3")) strIsService = "0";
                        posViewItems.moveToNext();
                    }

                    if (posViewItems != null) posViewItems.close();
                    // Each payment row is copied twice, once into the temporary POS tables and
                    // once into the print tables, both keyed by the transaction number.
                    Cursor posPayment = dbPos.getPosPayment(xSactNumber);
                    if (posPayment != null)
                    {
                        iTotalCountItems = posPayment.getCount();
                        if (iTotalCountItems > 0)
                        {
                            posPayment.moveToFirst();

                            for (i = 0; i < iTotalCountItems; i++)
                            {
                                ContentValues cvPayment = new ContentValues();
                                ContentValues cvPrintPayment = new ContentValues();
                                newOrView = posPayment.getString(posPayment.getColumnIndex("my_pos_new_or_view"));
                                cvPayment.put("s_pos_payment_type", posPayment.getString(posPayment.getColumnIndex("s_pos_payment_type")));
                                cvPayment.put("s_pos_payment_card_number", posPayment.getString(posPayment.getColumnIndex("s_pos_payment_card_number")));
                                cvPayment.put("s_pos_payment_amt", posPayment.getString(posPayment.getColumnIndex("s_pos_payment_amt")));
                                cvPayment.put("my_pos_new_or_view", "V");
                                cvPayment.put("s_cuacc", _Global.getUserEmail());
                                cvPayment.put("s_orgcode", _Global.getOrgCode());

                                cvPrintPayment.put("s_print_payment_type", posPayment.getString(posPayment.getColumnIndex("s_pos_payment_type")));
                                cvPrintPayment.put("s_print_payment_card_number", posPayment.getString(posPayment.getColumnIndex("s_pos_payment_card_number")));
                                cvPrintPayment.put("s_print_payment_amt", posPayment.getString(posPayment.getColumnIndex("s_pos_payment_amt")));
                                cvPrintPayment.put("s_cuacc", _Global.getUserEmail());
                                cvPrintPayment.put("s_orgcode", _Global.getOrgCode());
                                dbPosTemp.AddPaymentsInDb(xSactNumber, cvPayment);
                                printData.AddPaymentsInDb(xSactNumber, cvPrintPayment);
                                posPayment.moveToNext();
                            }
                        }
                        posPayment.close();
                    }

                    Cursor posViewHead = dbPos.getPosViewHead(xSactNumber);
                    if (posViewItems != null)
                    {
                        iTotalCountItems = posViewHead.getCount();
                        posViewHead.moveToFirst();
                    } else
                    {
                        iTotalCountItems = 0;
                    }

                    String suffix = "", custCode = "", custName = "", custBranch = "", custBranchName = "", custTaxId = "", s_gid = "";
                    String sShiftGid = "";
                    // These record whether any head row is an off-shift or open-shift record. They
                    // decide which screen is opened after the copy.
                    boolean boolIsOffShift = false;
                    boolean boolIsOpenShift = false;

                    if (iTotalCountItems > 0)
                    {
                        // For each head row, a full head record is written to dbPOSTemp through
                        // getViewHeadPos and a print head is written to dbGenPrint through
                        // insertViewHead.
                        for (i = 0; i < iTotalCountItems; i++)
                        {
                            suffix = posViewHead.getString(posViewHead.getColumnIndex("xsact_suffix"));
                            custCode = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_gperson_code"));
                            custName = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_gperson_name"));
                            custBranch = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_gperson_branch"));
                            custBranchName = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_gperson_branch_name"));
                            custTaxId = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_gperson_taxid"));
                            String strTid = posViewHead.getString(posViewHead.getColumnIndex("pos_head_tid"));
                            newOrView = posViewHead.getString(posViewHead.getColumnIndex("my_pos_new_or_view"));
                            String strVatIncl = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_vat_included"));

                            String strPaymentType = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_payment_type"));
                            String strCreditCard = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_credit_card"));
                            String strIDCard = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_id_card"));
                            String strOTPPromptPay = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_otp_promptpay"));
                            String book = posViewHead.getString(posViewHead.getColumnIndex("s_book"));
                            s_gid = posViewHead.getString(posViewHead.getColumnIndex("s_gid"));
                            double fChangedAmount = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_change_amt"));
                            String vatRate = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_vat_rate"));
                            String strvatType = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_vat_type"));

                            String sDepositDoc = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_deposit_doc"));
                            double dDepositTotalPaidAmt = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_deposit_total_paid_amt"));
                            double dDepositBalance = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_deposit_balance"));
                            double dDepositVAT = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_deposit_vat_rate"));

                            dbPOSTemp dbPosTemp01 = new dbPOSTemp(ctx);
                            ContentValues cv = new ContentValues();
                            cv.put("pos_head_tid", strTid);
                            cv.put("s_pos_head_gperson_code", custCode);
                            cv.put("my_pos_new_or_view", "V");
                            cv.put("s_pos_head_gperson_branch", custBranch);
                            cv.put("s_pos_head_gperson_branch_name", custBranchName);
                            cv.put("s_pos_head_gperson_name", custName);
                            cv.put("s_pos_head_gperson_taxid", custTaxId);
                            cv.put("s_pos_head_vat_included", strVatIncl);
                            cv.put("s_pos_head_vat_type", strvatType);

                            cv.put("s_pos_head_payment_type", strPaymentType);
                            cv.put("s_pos_head_credit_card", strCreditCard);
                            cv.put("s_pos_head_id_card", strIDCard);
                            cv.put("s_pos_head_otp_promptpay", strOTPPromptPay);
                            cv.put("s_pos_head_change_amt", fChangedAmount);
                            cv.put("s_cuacc", _Global.getUserEmail());
                            cv.put("s_orgcode", _Global.getOrgCode());
                            cv.put("s_gid", s_gid);
                            cv.put("s_book", book);
                            cv.put("s_ref_type", posViewHead.getString(posViewHead.getColumnIndex("s_ref_type")));
                            cv.put("s_pos_head_vat_rate", vatRate);
                            cv.put("s_pos_head_deposit_doc", sDepositDoc);
                            cv.put("s_pos_head_deposit_total_paid_amt", dDepositTotalPaidAmt);
                            cv.put("s_pos_head_deposit_balance", dDepositBalance);
                            cv.put("s_pos_head_deposit_vat_rate", dDepositVAT);

                            Double fWhtRate = posViewHead.getDouble(posViewHead.getColumnIndex("s_wht_rate"));
                            Double fWhtAmt = posViewHead.getDouble(posViewHead.getColumnIndex("s_wht_amt"));
                            // A NULL value reads back as 0.0 from getDouble, so the withholding
                            // rate and amount are copied only when a positive amount is stored.
                            if (fWhtAmt > 0)
                            {
                                cv.put("s_wht_rate", fWhtRate);
                                cv.put("s_wht_amt", fWhtAmt);
                            }

                            cv.put("s_wht_doc", posViewHead.getString(posViewHead.getColumnIndex("s_wht_doc")));

                            String sMainImage = "", sCustImage = "", sTransferImage = "";
                            sMainImage = posViewHead.getString(posViewHead.getColumnIndex("s_main_image"));
                            sCustImage = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_customer_image"));
                            sTransferImage = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_transfer_image"));
                            s_gid = posViewHead.getString(posViewHead.getColumnIndex("s_gid"));


                            cv.put("s_main_image", sMainImage);
                            cv.put("s_pos_head_customer_image", sCustImage);
                            cv.put("s_pos_head_transfer_image", sTransferImage);
                            cv.put("inv_print_status", posViewHead.getString(posViewHead.getColumnIndex("inv_print_status")));
                            cv.put("s_gid", s_gid);

                            Double paymentCash = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_payment_cash"));
                            String strInumberView = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_inumber"));
                            String strReqCancel = posViewHead.getString(posViewHead.getColumnIndex("s_req_cancel"));
                            String strReqClose = posViewHead.getString(posViewHead.getColumnIndex("s_req_closed"));
                            String strRefByList = posViewHead.getString(posViewHead.getColumnIndex("s_ref_by_list"));

                            cv.put("s_addchgdelcancel", posViewHead.getString(posViewHead.getColumnIndex("s_addchgdelcancel")));
                            cv.put("s_req_cancel", strReqCancel);
                            cv.put("s_req_closed", strReqClose);
                            cv.put("s_ref_by_list", strRefByList);
                            cv.put("s_pos_head_inumber", strInumberView);
                            String strQuotationReference = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_so_ref_num"));
                            cv.put("s_pos_head_so_ref_num", strQuotationReference);
                            cv.put("s_pos_head_so_ref_gid", posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_so_ref_gid")));
                            cv.put("s_pos_head_so_ref_num", strQuotationReference);
                            cv.put("s_pos_head_qs_ref_gid", posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_qs_ref_gid")));
                            cv.put("s_pos_head_payment_cash", paymentCash);
                            cv.put("s_pos_head_deposit_gid", posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_deposit_gid")));

                            String strQsNumber = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_qs_ref_num"));
                            String strSMemberID = posViewHead.getString(posViewHead.getColumnIndex("s_member_contact_id"));
                            String strSMemberName = posViewHead.getString(posViewHead.getColumnIndex("s_member_name"));

                            cv.put("s_pos_head_qs_ref_num", strQsNumber);
                            cv.put("s_member_contact_id", strSMemberID);
                            cv.put("s_member_name", strSMemberName);

                            String strContactBranch = posViewHead.getString(posViewHead.getColumnIndex("s_contact_branch"));
                            String strContactRemark = posViewHead.getString(posViewHead.getColumnIndex("s_contact_remark"));

                            cv.put("s_contact_branch", strContactBranch);
                            cv.put("s_contact_remark", strContactRemark);

                            // An off-shift or open-shift flag of "1" saves that row's s_gid as
                            // sShiftGid for POSCloseActivity. With several flagged rows, the last
                            // one read provides the gid.
                            String strIsOffShift = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_off_shift"));
                            if(strIsOffShift == null)
                            {
                                strIsOffShift = "";
                            }
                            if(strIsOffShift.equalsIgnoreCase("1"))
                            {
                                sShiftGid = s_gid;
                                boolIsOffShift = true;
                            }

                            String strIsOpenShift = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_open_shift"));
                            if(strIsOpenShift == null)
                            {
                                strIsOpenShift = "";
                            }
                            if(strIsOpenShift.equalsIgnoreCase("1"))
                            {
                                sShiftGid = s_gid;
                                boolIsOpenShift = true;
                            }

                            String strDiscountNumber = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_discount_number"));
                            String strDiscountPercentage = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_discount_percent"));
                            cv.put("s_pos_head_discount_number", strDiscountNumber);
                            cv.put("s_pos_head_discount_percent", strDiscountPercentage);
                            cv.put("printer_slip", posViewHead.getString(posViewHead.getColumnIndex("printer_slip")));


                            // The temporary head is written and its helper closed before the print
                            // head is built from the same cursor row.
                            dbPosTemp01.getViewHeadPos(cv);
                            dbPosTemp01.close();

                            double fPrintPaymentCash = 0.0, fDiscountAmount = 0.0, fTotalEarnedAmount = 0.0, fVatAmount = 0.0, fTotalPaidAmount = 0.0;
                            ContentValues cvPrint = new ContentValues();

                            fPrintPaymentCash = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_payment_cash"));
                            fDiscountAmount = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_discount_number"));
                            fTotalEarnedAmount = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_total_earned_amt"));
                            fVatAmount = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_vat_amt"));
                            fTotalPaidAmount = posViewHead.getDouble(posViewHead.getColumnIndex("s_pos_head_total_paid_amt"));
                            String strDocDate = posViewHead.getString(posViewHead.getColumnIndex("s_docdate"));
                            cvPrint.put("s_print_head_inumber", strInumberView);
                            cvPrint.put("s_print_head_gperson_code", custCode);
                            cvPrint.put("s_print_head_gperson_branch", custBranch);
                            cvPrint.put("s_print_head_gperson_branch_name", custBranchName);
                            cvPrint.put("s_print_head_gperson_name", custName);
                            cvPrint.put("s_print_head_gperson_taxid", custTaxId);
                            // ContentValues.put replaces an earlier value under the same key, so
                            // the print row keeps the value from the second put, which reads the
                            // same cash column.
                            cvPrint.put("s_print_head_payment_cash", paymentCash);
                            cvPrint.put("s_print_head_payment_cash", fPrintPaymentCash);
                            cvPrint.put("s_print_discount_number", fDiscountAmount);
                            cvPrint.put("s_print_head_total_earned_amt", fTotalEarnedAmount);
                            cvPrint.put("s_print_head_vat_amt", fVatAmount);
                            cvPrint.put("s_print_head_total_paid_amt", fTotalPaidAmount);
                            cvPrint.put("s_print_head_deposit_balance", dDepositBalance);
                            cvPrint.put("s_gid", s_gid);
                            cvPrint.put("s_docdate", strDocDate);

                            String strPrintWhtAmount, strPrintWhtRate, strPrintInvRefNumber1 = "", strPrintInvRefNumber2 = "";
                            strPrintWhtAmount = posViewHead.getString(posViewHead.getColumnIndex("s_wht_amt"));
                            strPrintWhtRate = posViewHead.getString(posViewHead.getColumnIndex("s_wht_rate"));
                            // The qs and so reference numbers become the two invoice reference
                            // fields of the print head.
                            strPrintInvRefNumber1 = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_qs_ref_num"));
                            strPrintInvRefNumber2 = posViewHead.getString(posViewHead.getColumnIndex("s_pos_head_so_ref_num"));


                            cvPrint.put("s_print_inv_ref_number1", strPrintInvRefNumber1);
                            cvPrint.put("s_print_inv_ref_number2", strPrintInvRefNumber2);
                            cvPrint.put("s_wht_amt", strPrintWhtAmount);
                            cvPrint.put("s_wht_rate", strPrintWhtRate);
                            // Uses the value derived from the whole item loop above.
                            cvPrint.put("s_print_is_service", strIsService);

                            printData.insertViewHead(cvPrint);

                            posViewHead.moveToNext();
                        }
                    }
                    // All cursors and helpers opened by this handler are closed before the next
                    // screen starts.
                    if (posViewHead != null) posViewHead.close();
                    printData.close();
                    dbPos.close();

                    // Ordinary sales open POS1Activity. Shift records open POSCloseActivity with
                    // the shift's s_gid, and s_pos_head_off_shift is "1" for an off-shift record
                    // or "0" for an open-shift one; off-shift wins when both flags are set. Both
                    // paths set _Global.boolPageViewOnly and use RESULT_STATUS, so the returned
                    // status reaches onActivityResult.
                    if((boolIsOffShift == false) && (boolIsOpenShift == false))
                    {
                        Intent goToPosSetting = new Intent(ctx, POS1Activity.class);

                        _Global.boolPageViewOnly = true;

                       startActivityForResult(goToPosSetting, RESULT_STATUS);
                    }
                    else
                    {
                        Intent goToPosClose = new Intent(ctx, POSCloseActivity.class);
                        goToPosClose.putExtra("s_gid",sShiftGid);
                        if(boolIsOffShift == true)
                        {
                            goToPosClose.putExtra("s_pos_head_off_shift", "1");
                        }
                        else if(boolIsOpenShift == true)
                        {
                            goToPosClose.putExtra("s_pos_head_off_shift", "0");
                        }
                        _Global.boolPageViewOnly = true;
                        startActivityForResult(goToPosClose, RESULT_STATUS);
                    }
                }
            });

            final String sTest = saleXSact.getStrSendStatus();

            return row;
        }

        private class HeadViewHolder
        {
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtCurrency;
            TextView textCancel;
            RelativeLayout rlrowPos;
            TableLayout tablayoutItem;
            ImageView imgResend;
        }
    }
}
