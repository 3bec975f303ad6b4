/*
 * Fragment that inflates the cloud accounting screen and then labels its views from the
 * translation database. onCreateView and onConfigurationChanged run the same three steps in the
 * same order: inflate into thisFragView, prepare an edit-area layout in pmethInit1, then apply
 * texts with getTranslateFromDb. On a configuration change, the new view replaces the children of
 * the fragment's current root. Sale-menu translation rows are regenerated when too few exist, and
 * the default texts in cvText are passed along with each matched view id.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public class CloudAccountingFlag extends Fragment {
    protected String PACKAGE_NAME, TABS_TITLE;
    protected View thisFragView;
    protected RelativeLayout rl_FirstLevelLayout;
    protected LayoutInflater pp_propInflater;//hold inflater from the main screen
    protected boolean pp_bEditMode = false, pp_bItemAutoInsert = false;
    protected RelativeLayout pp_InputAreaInEditPage;

    /**
     * Set in onCreateView only after the first loadFlagment call, so the first inflate gets a null
     * parent. Later inflates, on a configuration change, use the stored container.
     */
    ViewGroup container;
    LayoutInflater inflater;
    /**
     * Rebuilt on every getTranslateFromDb call. Maps view id names to the default texts handed to
     * genView.
     */
    ContentValues cvText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        loadFlagment();

        // pmethInit1 needs the view that loadFlagment just inflated, since it tags it.
        // getTranslateFromDb then looks up ids inside that same view.
        pmethInit1();
        getTranslateFromDb(thisFragView);
        this.inflater = inflater;
        this.container = container;
        return thisFragView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        loadFlagment();
        pmethInit1();
        getTranslateFromDb(thisFragView);
        // getView still returns the first view that onCreateView returned, so the new layout goes
        // in as that root's only child. This relies on the root being a non-null ViewGroup.
        ViewGroup dummyContainer = (ViewGroup) getView();
        dummyContainer.removeAllViews();
        dummyContainer.addView(thisFragView);
    }

    private void loadFlagment() {
        LayoutInflater localInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        String pkgname = _Global.getPackageName();
        // All three branches inflate rl_cloud_accounting, so the package name does not change the
        // result here.
        if (pkgname.equalsIgnoreCase("com.solverex.cbs_online")) {
            thisFragView = localInflater.inflate(R.layout.rl_cloud_accounting, container, false);
        } else if (pkgname.equalsIgnoreCase("com.solverex.eaccditor")) {
            thisFragView = localInflater.inflate(R.layout.rl_cloud_accounting, container, false);
        } else {
            thisFragView = localInflater.inflate(R.layout.rl_cloud_accounting, container, false);
        }
    }

    /**
     * ContentValues.getAsString returns null for a key that is not put here, so rows whose r_id
     * has no entry reach genView with a null default.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("TextMoneyIn", "ขายสด");
        cvText.put("txtSaleCredit", "ขายเชื่อ");
        cvText.put("txtDeposit", "มัดจำ");
        cvText.put("txtBuy", "ซื้อ");
        cvText.put("txtListMoney", "รายการ\nรับเงินสด");
        cvText.put("txtListCredit", "รายการ\nรับเงินเชื่อ");
        cvText.put("txtListDeposit", "รายการ \nมัดจำ");
        cvText.put("txtListBuy", "รายการ\nจ่ายเงิน");
        cvText.put("txtExpenses", "ค่าใช้จ่าย");
        cvText.put("txtExpensesReport", "รายงาน\nค่าใช้จ่าย");
        cvText.put("txtSCN", "รับคิน\nลดหนี้");
        cvText.put("txtListSCN", "รายการ\nรับคิน\nลดหนี้");
    }

    private void getTranslateFromDb(View fragLayout) {
        Cursor cursor;

        setCvTextDefault();
        // The user's profile language picks which translation rows are read and regenerated.
        String lang = new dbUserProfile(getContext()).getMyLanguage();
        dbTranslate dbTrans = new dbTranslate(getContext());
        cursor = dbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
        if (cursor != null) {
            cursor.moveToFirst();
            // Zero rows take the else branch. For example, 30 rows trigger regeneration because 30
            // is below 47, while 47 or more are used as read.
            int maxRecord = cursor.getCount();
            if (maxRecord > 0) {
                if (maxRecord < 47) { // incomplete translation set: regenerate it
                    dbTrans.genTextFromActivitySaleMenu(null);
                    dbTrans.genEmptyTextActivitySaleMenu(lang);
                    // This replacement cursor is not null-checked; the first cursor is closed
                    // before it.
                    cursor.close();
                    cursor = dbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
                    cursor.moveToFirst();
                    maxRecord = cursor.getCount();
                }

                // Rows are read in cursor order from the first. Each r_id is resolved to a view id
                // in this app's package, and getIdentifier returns 0 when no such id exists, so
                // that row is skipped.
                for (int i = 0; i < maxRecord; i++) {
                    String r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    int rsid = getResources().getIdentifier(r_id, "id", getContext().getPackageName());
                    if (rsid > 0) {
                        dbTrans.genView(getContext(), fragLayout, rsid, text, type, r_id, lang, "SALE_MENU_ACTIVITY", cvText.getAsString(r_id));
                    }
                    cursor.moveToNext();
                }
            } else {
                // The empty cursor is closed before the rows are generated and read again, and the
                // new cursor is checked for null before use.
                cursor.close();
                dbTrans.genTextFromActivitySaleMenu(null);
                dbTrans.genEmptyTextActivitySaleMenu(lang);
                cursor = dbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
                if (cursor != null) {
                    cursor.moveToFirst();
                    maxRecord = cursor.getCount();
                    for (int i = 0; i < maxRecord; i++) {
                        String r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int rsid = getResources().getIdentifier(r_id, "id", getContext().getPackageName());
                        if (rsid > 0) {
                            dbTrans.genView(getContext(), fragLayout, rsid, text, type, r_id, lang, "SALE_MENU_ACTIVITY", cvText.getAsString(r_id));
                        }
                        cursor.moveToNext();
                    }

                }
            }
            // Closes the last cursor; earlier ones were closed before their re-query.
            cursor.close();
        }
        // Closed after the cursors, whether or not any cursor came back.
        dbTrans.close();
    }

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Tags the root view with this fragment instance, then builds a full-width, wrap-height
     * RelativeLayout aligned to its parent's bottom. Its ARGB background is black with alpha 0x18.
     * The layout is only stored in pp_InputAreaInEditPage and is not added to any view here.
     */
    protected void pmethInit1() {
        thisFragView.setTag(this);
        pp_propInflater = getActivity().getLayoutInflater();
        pp_InputAreaInEditPage = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams mslayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mslayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(mslayoutParams);
    }
}
