/*
 * Shows a scrolling list of stored model page profiles read from a local database, four rows per
 * page, and translates the screen's labels from a translation table. onCreate applies the
 * translations, attaches a hidden footer and an adapter bound to mXSactHeadList, and loads the
 * first page. The scroll listener loads the next page whenever the last row comes into view,
 * unless a load is running or an earlier page came back empty. GetDataFromLocalStorage advances
 * intStartOffset by one per row read, so each query starts after the rows already shown. Tapping a
 * row copies that profile's rows into a temp table marked "V", sets _Global.boolPageViewOnly and
 * opens CreateModelPageProfile; leaving this list with back clears the flag again.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;


public class CreateModelPageProfileListActivity extends AppCompatActivity {

    private CallBackService callBackService;
    /**
     * Footer inflated from ll_load_more; onCreate attaches it below the list and sets it to GONE
     * right away.
     */
    View loadMoreView;

    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;

    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();

    /**
     * Backing list shared with mDataAdapter: the adapter's add appends to this same object, and
     * findXSactByNumber searches it, so both see exactly the rows loaded so far.
     */
    ArrayList<modelPageProfile> mXSactHeadList;
    iXSactAdapter2 mDataAdapter = null;

    /**
     * Offset of the next page passed to getPosHead. It grows by one per row read, so two full
     * pages of four leave it at 8, and the third query starts at row 8.
     */
    int intStartOffset = 0;
    /**
     * Page size passed as the limit to getPosHead; each scroll-triggered load adds at most this
     * many rows.
     */
    int intLimit = 4;
    /**
     * Set once a page returns no rows; the scroll listener then stops asking for more pages.
     * Nothing in this class sets it back to false.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True while GetDataFromLocalStorage runs, so the scroll listener does not start a second load
     * before the first has finished.
     */
    boolean boolLoadingInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String sUserEmail = CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_create_model_page_profile_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run after setContentView, because translations are applied to views found by id in
        // the decor view, and those views exist only once the layout is inflated.
        getTranslateFromDb();

        //get the listview
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = layoutInflater.inflate(R.layout.ll_load_more, null, false);

        ListView listView = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter, which older Android versions require; from here
        // on the list's item count includes this footer.
        listView.addFooterView(loadMoreView);

        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList = new ArrayList<modelPageProfile>();

        // The adapter receives the same list object as mXSactHeadList rather than a copy, which is
        // what lets GetDataFromLocalStorage grow the list through the adapter.
        mDataAdapter = new iXSactAdapter2(this, R.layout.lv_ads_modelpage_list, mXSactHeadList);

        listView.setAdapter(mDataAdapter);

        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {

                modelPageProfile modelItem = (modelPageProfile) (myAdapter.getItemAtPosition(myItemInt));


            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position is the last position, footer included. With
                // four rows plus the footer, totalItemCount is 5, so firstVisibleItem 0 with 5
                // visible items gives 0 + 5 = 5 and requests the next page.
                if (firstVisibleItem + visibleItemCount == totalItemCount && boolLoadingInProgress == false && boolGetDataFromCloud == false) {
                    //load more list items:
                    GetDataFromLocalStorage();

                }
            }
        });

        // Loads the first page at offset 0; later pages come only from the scroll listener.
        GetDataFromLocalStorage();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Clears the view-only flag that a row tap sets before opening CreateModelPageProfile, so
        // screens opened later do not start in view-only mode.
        _Global.boolPageViewOnly = false;


    }

    /**
     * Reads the translation rows stored for "LIST_BUY_ACTIVITY" in the user's language and applies
     * each one through genView to the view whose resource id name matches s_translate_item_r_id.
     * If the first query returns no rows, the texts are generated with genTextFromListBuy and
     * genEmptyTextListBuy, queried again and then applied.
     */
    private void getTranslateFromDb() {
        //OPEN TRANSLATE FROM DB

        dbUserProfile dbuserprofile = new dbUserProfile(CreateModelPageProfileListActivity.this);
        String sLanguage = dbuserprofile.getMyLanguage();

        dbTranslate dbtranslate = new dbTranslate(CreateModelPageProfileListActivity.this);

        // The same activity key, "LIST_BUY_ACTIVITY", is passed to every query and genView call in
        // this method; the rows found and applied depend on it matching in all of them.
        Cursor c = dbtranslate.getAllItemFromActivity("LIST_BUY_ACTIVITY", sLanguage);

        // A null cursor skips all translation work; the database helper is still closed.
        if (c == null) {
            dbtranslate.close();
        } else {

            // The cursor must be placed on its first row before the loop reads columns; each pass
            // then advances it with moveToNext.
            c.moveToFirst();
            int iRow = c.getCount();

            if (iRow > 0) {

                if (iRow < 1) {
                    dbtranslate.genTextFromListBuy(null);
                    dbtranslate.genEmptyTextListBuy(sLanguage);
                    c = dbtranslate.getAllItemFromActivity("LIST_BUY_ACTIVITY", sLanguage);
                    c.moveToFirst();
                    iRow = c.getCount();
                }


                for (int i = 0; i < iRow; i++) {
                    String sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id resource has that name, so rows naming
                    // views that are not in this layout are skipped by the check below.
                    int iId = getResources().getIdentifier(sRId, "id", getPackageName());

                    if (iId > 0) {
                        dbtranslate.genView(CreateModelPageProfileListActivity.this, getWindow().getDecorView(), iId, sText, sType, sRId, sLanguage, "LIST_BUY_ACTIVITY");
                    }

                    c.moveToNext();
                }
            } else {
                // The empty cursor is closed here because c is about to be replaced by a fresh
                // query over the rows just generated.
                c.close();
                dbtranslate.genTextFromListBuy(null);
                dbtranslate.genEmptyTextListBuy(sLanguage);
                // Second query after generation; its rows go through the same id lookup and
                // genView call as the first branch.
                c = dbtranslate.getAllItemFromActivity("LIST_BUY_ACTIVITY", sLanguage);

                if (c == null) {

                } else {

                    c.moveToFirst();
                    iRow = c.getCount();

                    for (int i = 0; i < iRow; i++) {
                        String sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String sType = c.getString(c.getColumnIndex("s_translate_item_type"));

                        // Same lookup as in the first branch: a name that does not resolve gives 0
                        // and the row is left unapplied.
                        int iId = getResources().getIdentifier(sRId, "id", getPackageName());

                        if (iId > 0) {
                            dbtranslate.genView(CreateModelPageProfileListActivity.this, getWindow().getDecorView(), iId, sText, sType, sRId, sLanguage, "LIST_BUY_ACTIVITY");
                        }

                        c.moveToNext();
                    }
                }
            }

            // Closes whichever cursor c refers to last, the original or the re-queried one, and
            // then the translation helper.
            c.close();
            dbtranslate.close();
        }
        //CLOSE TRANSLATE FROM DB

    }



    /**
     * Reads up to intLimit profile rows starting at intStartOffset, turns each into a
     * modelPageProfile and appends it through the adapter, then refreshes the list once per page.
     * A null or empty result marks the end of the data and stops any further loads.
     */
    private void GetDataFromLocalStorage(){


        // Set first so that onScroll calls made while this page is being built do not start
        // another load.
        boolLoadingInProgress =true;

        dbModelPageProfile dbproduct = new dbModelPageProfile(CreateModelPageProfileListActivity.this);

        int iRows = 0;
        Cursor c = dbproduct.getPosHead(intLimit, intStartOffset,null);

        // A null cursor is treated exactly like an empty one: iRows stays 0.
        if (c != null) {
            iRows = c.getCount();
            c.moveToFirst();
        }

        // No rows means the offset has passed the last stored profile, for example offset 8
        // against 8 stored rows; the flag then stops the scroll listener from querying again.
        if (iRows == 0){
            boolGetDataFromCloud = true;
            if (c != null) c.close();
        }else {

            for (int i = 0; i < iRows; i++) {

                // Counted per row actually read, so a short last page moves the offset only by its
                // own size: from 4, a page of 3 rows leaves it at 7.
                intStartOffset++;


                String s_modelpageprofile_product_barcode = c.getString(c.getColumnIndex("s_modelpageprofile_product_barcode"));

                String s_modelpageprofile_product_code = c.getString(c.getColumnIndex("s_modelpageprofile_product_code"));
                String s_modelpageprofile_product_name = c.getString(c.getColumnIndex("s_modelpageprofile_product_name"));
                String s_modelpageprofile_product_gid = c.getString(c.getColumnIndex("s_modelpageprofile_product_gid"));
                String s_modelpageprofile_image1 = c.getString(c.getColumnIndex("s_modelpageprofile_image1"));
                String s_modelpageprofile_image2 = c.getString(c.getColumnIndex("s_modelpageprofile_image2"));
                String s_modelpageprofile_image3 = c.getString(c.getColumnIndex("s_modelpageprofile_image3"));
                String s_modelpageprofile_image4 = c.getString(c.getColumnIndex("s_modelpageprofile_image4"));
                String s_modelpageprofile_image5 = c.getString(c.getColumnIndex("s_modelpageprofile_image5"));
                String s_modelpageprofile_text = c.getString(c.getColumnIndex("s_modelpageprofile_text"));
                String s_modelpageprofile_text_size_type = c.getString(c.getColumnIndex("s_modelpageprofile_text_size_type"));
                String s_modelpageprofile_text_Alignment = c.getString(c.getColumnIndex("s_modelpageprofile_text_Alignment"));
                String s_modelpageprofile_text_colorA = c.getString(c.getColumnIndex("s_modelpageprofile_text_colorA"));
                String s_modelpageprofile_text_colorR = c.getString(c.getColumnIndex("s_modelpageprofile_text_colorR"));
                String s_modelpageprofile_text_colorG = c.getString(c.getColumnIndex("s_modelpageprofile_text_colorG"));
                String s_modelpageprofile_text_colorB = c.getString(c.getColumnIndex("s_modelpageprofile_text_colorB"));
                // The footer columns read from here on are stored below through the _line setters.
                String s_modelpageprofile_text_footer = c.getString(c.getColumnIndex("s_modelpageprofile_text_footer"));
                String s_modelpageprofile_text_size_type_footer = c.getString(c.getColumnIndex("s_modelpageprofile_text_size_type_footer"));
                String s_modelpageprofile_text_Alignment_footer = c.getString(c.getColumnIndex("s_modelpageprofile_text_Alignment_footer"));
                String s_modelpageprofile_text_colorA_footer = c.getString(c.getColumnIndex("s_modelpageprofile_text_colorA_footer"));
                String s_modelpageprofile_text_colorR_footer = c.getString(c.getColumnIndex("s_modelpageprofile_text_colorR_footer"));
                String s_modelpageprofile_text_colorG_footer = c.getString(c.getColumnIndex("s_modelpageprofile_text_colorG_footer"));
                String s_modelpageprofile_text_colorB_footer = c.getString(c.getColumnIndex("s_modelpageprofile_text_colorB_footer"));
                
                // These locals hold the tab colour columns, main and footer, and feed the
                // TAB_COLOR setters.
                String packaging_factors_colorA = c.getString(c.getColumnIndex("s_modelpageprofile_tab_colorA"));
                String packaging_factors_colorR = c.getString(c.getColumnIndex("s_modelpageprofile_tab_colorR"));
                String packaging_factors_colorG = c.getString(c.getColumnIndex("s_modelpageprofile_tab_colorG"));
                String packaging_factors_colorB = c.getString(c.getColumnIndex("s_modelpageprofile_tab_colorB"));
                String packaging_factors_colorA_footer = c.getString(c.getColumnIndex("s_modelpageprofile_tab_colorA_footer"));
                String packaging_factors_colorR_footer = c.getString(c.getColumnIndex("s_modelpageprofile_tab_colorR_footer"));
                String packaging_factors_colorG_footer = c.getString(c.getColumnIndex("s_modelpageprofile_tab_colorG_footer"));
                String packaging_factors_colorB_footer = c.getString(c.getColumnIndex("s_modelpageprofile_tab_colorB_footer"));


                modelPageProfile modelPageProfile = new modelPageProfile();

                modelPageProfile.setsProductBarcode(s_modelpageprofile_product_barcode);
                modelPageProfile.setsProductGID(s_modelpageprofile_product_gid);
                modelPageProfile.setsProductCode(s_modelpageprofile_product_code);
                modelPageProfile.setsProductName(s_modelpageprofile_product_name);
                modelPageProfile.setsImg1(s_modelpageprofile_image1);
                modelPageProfile.setsImg2(s_modelpageprofile_image2);
                modelPageProfile.setsImg3(s_modelpageprofile_image3);
                modelPageProfile.setsImg4(s_modelpageprofile_image4);
                modelPageProfile.setsImg5(s_modelpageprofile_image5);
                modelPageProfile.setsText(s_modelpageprofile_text);
                modelPageProfile.setsTextSize(s_modelpageprofile_text_size_type);
                modelPageProfile.setsTextAlignment(s_modelpageprofile_text_Alignment);
                modelPageProfile.setsText_colorA(s_modelpageprofile_text_colorA);
                modelPageProfile.setsText_colorR(s_modelpageprofile_text_colorR);
                modelPageProfile.setsText_colorG(s_modelpageprofile_text_colorG);
                modelPageProfile.setsText_colorB(s_modelpageprofile_text_colorB);
                modelPageProfile.setsText_line(s_modelpageprofile_text_footer);
                modelPageProfile.setsTextSize_line(s_modelpageprofile_text_size_type_footer);
                modelPageProfile.setsTextAlignment_line(s_modelpageprofile_text_Alignment_footer);
                modelPageProfile.setsText_colorA_line(s_modelpageprofile_text_colorA_footer);
                modelPageProfile.setsText_colorR_line(s_modelpageprofile_text_colorR_footer);
                modelPageProfile.setsText_colorG_line(s_modelpageprofile_text_colorG_footer);
                modelPageProfile.setsText_colorB_line(s_modelpageprofile_text_colorB_footer);


                // Tab colours go to the TAB_COLOR setters; the _line variants receive the footer
                // tab colours.
                modelPageProfile.setTAB_COLOR_a(packaging_factors_colorA);
                modelPageProfile.setTAB_COLOR_r(packaging_factors_colorR);
                modelPageProfile.setTAB_COLOR_g(packaging_factors_colorG);
                modelPageProfile.setTAB_COLOR_b(packaging_factors_colorB);
                modelPageProfile.setTAB_COLOR_a_line(packaging_factors_colorA_footer);
                modelPageProfile.setTAB_COLOR_r_line(packaging_factors_colorR_footer);
                modelPageProfile.setTAB_COLOR_g_line(packaging_factors_colorG_footer);
                modelPageProfile.setTAB_COLOR_b_line(packaging_factors_colorB_footer);



                // This is the overridden add, which appends to the shared list without notifying,
                // so the list on screen changes only when notifyDataSetChanged runs after the
                // loop.
                mDataAdapter.add(modelPageProfile);

                c.moveToNext();


            }

            // Closed here when rows were found; an empty cursor is closed above.
            c.close();

            // One refresh per page rather than per row; the new rows appear together with the ones
            // already shown.
            mDataAdapter.notifyDataSetChanged();
        }

        dbproduct.close();

        // Cleared only after the page is added, so the next time the last row scrolls into view
        // the following page can load.
        boolLoadingInProgress = false;


    }

    /**
     * Linear search of the rows loaded so far for a barcode, ignoring case; it returns the first
     * match, or null when the list is empty or holds no match. Rows on pages that have not been
     * loaded yet are not found.
     */
    modelPageProfile findXSactByNumber(String sBarcode) {
        if (mXSactHeadList.isEmpty()) {
            return null;
        }

        int index = 0;
        boolean itemFound = false;

        for (index = 0; index < mXSactHeadList.size(); index++) {
            if (mXSactHeadList.get(index).getsProductBarcode().equalsIgnoreCase(sBarcode) ) {
                itemFound = true;
                break;
            }
        }

        // The loop breaks on a hit, so index still points at the matching row.
        if (itemFound) {
            return mXSactHeadList.get(index);
        }

        return null;
    }

    /**
     * Each handled id returns true to consume the click; action_settings is consumed without any
     * action, and any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // The Up button takes the same path as back, so it also clears the view-only flag.
        if (id == android.R.id.home) {
            onBackPressed();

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

        // Print opens BuyPaperViewActivity with an empty intent.
        if (id == R.id.action_print) {
            startActivity(new Intent(this, BuyPaperViewActivity.class));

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

    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    /**
     * Signs the user out through CsgProviderHelper, then opens MainActivity.
     */
    private void SignOut() {

        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();

        csgProviderHelper.SignOut(this);

        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {

        Intent i = new Intent(this,AboutActivity.class);
        startActivity(i);
    }

    public void RefreshMenu() {
    }

    /**
     * Returns true without inflating any menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * ArrayAdapter that keeps the activity's list as its storage, so rows appended to
     * pXSactHeadList are counted by getCount after notifyDataSetChanged. Each row shows the
     * barcode and product name, and a tap on it opens the profile read-only.
     */
    private class iXSactAdapter2 extends ArrayAdapter<modelPageProfile> {

        int layoutResourceId;
        Context ctx;
        private ArrayList<modelPageProfile> pXSactHeadList = null;

        /**
         * The list goes to the superclass and is also kept here, so both work on the same object:
         * super for getCount and getItem, this field for add and getView.
         */
        public iXSactAdapter2(Context context, int layoutResourceId, ArrayList<modelPageProfile> pXSactHeadList) {
            super(context, layoutResourceId, pXSactHeadList);
            this.ctx = context;
            this.pXSactHeadList = pXSactHeadList;
            this.layoutResourceId = layoutResourceId;
        }


        /**
         * Replaces ArrayAdapter.add, so the adapter does not notify on its own; callers must call
         * notifyDataSetChanged after adding, as GetDataFromLocalStorage does once per page.
         */
        @Override
        public void add(modelPageProfile modelPageProfile) {
            // The barcode is logged through String.valueOf, so a profile without a barcode is accepted.
            Log.v("AddView", String.valueOf(modelPageProfile.getsProductBarcode()));
            pXSactHeadList.add(modelPageProfile);
        }

        /**
         * Reuses convertView when the list offers one, and keeps the row's two TextViews in a
         * HeadViewHolder tag, so findViewById runs only when a row view is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            HeadViewHolder holder = null;
            Log.v("ConvertView", String.valueOf(position));


            if (view == null) {

                LayoutInflater inflater = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                // Inflated with the parent for layout parameters but not attached, as the list
                // adds the view itself.
                view = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();

                holder.barcode = (TextView) view.findViewById(R.id.barcode);
                holder.textProductName = (TextView) view.findViewById(R.id.textProductName);

                view.setTag(holder);

            } else {
                // A recycled view already carries its holder from the branch above; only the texts
                // and the click listener are replaced below.
                holder = (HeadViewHolder) view.getTag();
            }

            // final so the click listener below can capture the profile bound to this position.
            final modelPageProfile XSactHead = pXSactHeadList.get(position);

            holder.barcode.setText(XSactHead.getsProductBarcode());
            holder.textProductName.setText(XSactHead.getsProductName());

            // copy the selected profile into the temp table and open it in view-only mode
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String sBarcode = XSactHead.getsProductBarcode();
                    String sItemId = XSactHead.getsProductCode();

                    // Without a barcode the product code is used as the key, both for the toast
                    // and for the getAdsViewHead lookup.
                    if (sBarcode == null) sBarcode = sItemId;

                    Toast.makeText(getApplicationContext(), (sBarcode), Toast.LENGTH_LONG).show();

                    dbModelPageProfile dbmodelpageprofile = new dbModelPageProfile(ctx);
                    dbModelPageProfileTemp dbmodelpageprofiletemp = new dbModelPageProfileTemp(ctx);

                    // The temp helper's resetView runs, and that helper is closed, before any row
                    // of the selected profile is handed to the temp table.
                    dbmodelpageprofiletemp.resetView();
                    dbmodelpageprofiletemp.close();

                    // Looks up the profile by the barcode or code chosen above; every row returned
                    // is copied, not just the first.
                    Cursor modelPageCurser = dbmodelpageprofile.getAdsViewHead(sBarcode);

                    if (modelPageCurser != null) {

                        int iRow = modelPageCurser.getCount();
                        modelPageCurser.moveToFirst();

                        if (iRow > 0) {
                            for (int i = 0; i < iRow; i++) {

                                String s_modelpageprofile_product_barcode = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_product_barcode"));
                                String s_modelpageprofile_product_code = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_product_code"));
                                String s_modelpageprofile_product_name = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_product_name"));
                                String s_modelpageprofile_product_gid = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_product_gid"));
                                String s_modelpageprofile_image1 = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_image1"));
                                String s_modelpageprofile_image2 = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_image2"));
                                String s_modelpageprofile_image3 = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_image3"));
                                String s_modelpageprofile_image4 = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_image4"));
                                String s_modelpageprofile_image5 = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_image5"));
                                String s_modelpageprofile_text = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text"));
                                String s_modelpageprofile_text_size_type = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_size_type"));
                                String s_modelpageprofile_text_Alignment = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_Alignment"));
                                String s_modelpageprofile_text_colorA = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_colorA"));
                                String s_modelpageprofile_text_colorR = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_colorR"));
                                String s_modelpageprofile_text_colorG = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_colorG"));
                                String s_modelpageprofile_text_colorB = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_colorB"));
                                String s_modelpageprofile_text_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_footer"));
                                String s_modelpageprofile_text_size_type_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_size_type_footer"));
                                String s_modelpageprofile_text_Alignment_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_Alignment_footer"));
                                String s_modelpageprofile_text_colorA_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_colorA_footer"));
                                String s_modelpageprofile_text_colorR_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_colorR_footer"));
                                String s_modelpageprofile_text_colorG_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_colorG_footer"));
                                String s_modelpageprofile_text_colorB_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_text_colorB_footer"));
                                
                                String packaging_factors_colorA = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_tab_colorA"));
                                String packaging_factors_colorR = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_tab_colorR"));
                                String packaging_factors_colorG = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_tab_colorG"));
                                String packaging_factors_colorB = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_tab_colorB"));
                                String packaging_factors_colorA_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_tab_colorA_footer"));
                                String packaging_factors_colorR_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_tab_colorR_footer"));
                                String packaging_factors_colorG_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_tab_colorG_footer"));
                                String packaging_factors_colorB_footer = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_tab_colorB_footer"));

                                String s_modelpageprofile_new_or_view = modelPageCurser.getString(modelPageCurser.getColumnIndex("s_modelpageprofile_new_or_view"));

                                // A new temp helper is opened for each copied row and closed right
                                // after its row is passed on.
                                dbModelPageProfileTemp dbmodelpagetemp = new dbModelPageProfileTemp(ctx);

                                ContentValues cnt = new ContentValues();
                                cnt.put("s_modelpageprofile_product_barcode", s_modelpageprofile_product_barcode);
                                cnt.put("s_modelpageprofile_product_code", s_modelpageprofile_product_code);
                                cnt.put("s_modelpageprofile_product_name", s_modelpageprofile_product_name);
                                cnt.put("s_modelpageprofile_product_gid", s_modelpageprofile_product_gid);
                                cnt.put("s_modelpageprofile_image1", s_modelpageprofile_image1);
                                cnt.put("s_modelpageprofile_image2", s_modelpageprofile_image2);
                                cnt.put("s_modelpageprofile_image3", s_modelpageprofile_image3);
                                cnt.put("s_modelpageprofile_image4", s_modelpageprofile_image4);
                                cnt.put("s_modelpageprofile_image5", s_modelpageprofile_image5);
                                cnt.put("s_modelpageprofile_text", s_modelpageprofile_text);
                                cnt.put("s_modelpageprofile_text_size_type", s_modelpageprofile_text_size_type);
                                cnt.put("s_modelpageprofile_text_Alignment", s_modelpageprofile_text_Alignment);
                                cnt.put("s_modelpageprofile_text_colorA", s_modelpageprofile_text_colorA);
                                cnt.put("s_modelpageprofile_text_colorR", s_modelpageprofile_text_colorR);
                                cnt.put("s_modelpageprofile_text_colorG", s_modelpageprofile_text_colorG);
                                cnt.put("s_modelpageprofile_text_colorB", s_modelpageprofile_text_colorB);
                                cnt.put("s_modelpageprofile_text_footer", s_modelpageprofile_text_footer);
                                cnt.put("s_modelpageprofile_text_size_type_footer", s_modelpageprofile_text_size_type_footer);
                                cnt.put("s_modelpageprofile_text_Alignment_footer", s_modelpageprofile_text_Alignment_footer);
                                cnt.put("s_modelpageprofile_text_colorA_footer", s_modelpageprofile_text_colorA_footer);
                                cnt.put("s_modelpageprofile_text_colorR_footer", s_modelpageprofile_text_colorR_footer);
                                cnt.put("s_modelpageprofile_text_colorG_footer", s_modelpageprofile_text_colorG_footer);
                                cnt.put("s_modelpageprofile_text_colorB_footer", s_modelpageprofile_text_colorB_footer);
                                cnt.put("s_modelpageprofile_tab_colorA", packaging_factors_colorA);
                                cnt.put("s_modelpageprofile_tab_colorR", packaging_factors_colorR);
                                cnt.put("s_modelpageprofile_tab_colorG", packaging_factors_colorG);
                                cnt.put("s_modelpageprofile_tab_colorB", packaging_factors_colorB);
                                cnt.put("s_modelpageprofile_tab_colorA_footer", packaging_factors_colorA_footer);
                                cnt.put("s_modelpageprofile_tab_colorR_footer", packaging_factors_colorR_footer);
                                cnt.put("s_modelpageprofile_tab_colorG_footer", packaging_factors_colorG_footer);
                                cnt.put("s_modelpageprofile_tab_colorB_footer", packaging_factors_colorB_footer);

                                // Besides the profile columns, each copy carries the current user
                                // email and org code from _Global, and the product gid as s_gid.
                                cnt.put("s_cuacc", _Global.getUserEmail());
                                cnt.put("s_orgcode", _Global.getOrgCode());
                                cnt.put("s_gid", s_modelpageprofile_product_gid);


                                // The copy is marked "V" whatever new_or_view value the source row
                                // holds.
                                cnt.put("s_modelpageprofile_new_or_view", "V");

                                // The full set of values for this row goes to the temp helper
                                // through getViewHeadPos.
                                dbmodelpagetemp.getViewHeadPos(cnt);
                                dbmodelpagetemp.close();

                                modelPageCurser.moveToNext();
                            }
                        }
                        // Closed only when the lookup returned a cursor; a null result skips the
                        // copy and still opens the page below.
                        modelPageCurser.close();

                    }
                    dbmodelpageprofile.close();


                    Intent intent = new Intent(ctx, CreateModelPageProfile.class);

                    // Set before startActivity, so CreateModelPageProfile starts in view-only
                    // mode; onBackPressed in this activity clears the flag again.
                    _Global.boolPageViewOnly = true;

                    startActivity(intent);


                }
            });


            return view;
        }

        /**
         * Holds the two TextViews of a row view so they are looked up once per inflated view.
         */
        private class HeadViewHolder {
            TextView barcode;
            TextView textProductName;
        }
    }
}
