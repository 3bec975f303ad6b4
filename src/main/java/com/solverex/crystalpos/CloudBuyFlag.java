/*
 * Fragment that inflates a buy screen, choosing the layout by the app's package name, then labels
 * its views from the same sale-menu translation rows. onCreateView and onConfigurationChanged both
 * inflate, run pmethInit1, then apply texts with getTranslateFromDb, in that order. On a
 * configuration change the fresh view is placed inside the fragment's current root. When the
 * translation rows are missing or fewer than 47, they are regenerated, and cvText supplies a
 * default text per view id.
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

public class CloudBuyFlag extends Fragment {
    protected String PACKAGE_NAME, TABS_TITLE;
    protected View thisFragView;
    protected RelativeLayout rl_FirstLevelLayout;
    protected LayoutInflater pp_propInflater;//hold inflater from the main screen
    protected boolean pp_bEditMode = false, pp_bItemAutoInsert = false;
    protected RelativeLayout pp_InputAreaInEditPage;

    /**
     * Assigned in onCreateView after the first inflate, so that inflate uses a null parent and
     * only later ones use this container.
     */
    ViewGroup container;
    LayoutInflater inflater;
    /**
     * Recreated by setCvTextDefault on each getTranslateFromDb call. Keys are view id names,
     * values are the default texts passed to genView.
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

        // pmethInit1 tags thisFragView, so it must run after loadFlagment. getTranslateFromDb then
        // finds ids within that view.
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
        // getView returns the root first returned by onCreateView. Its children are cleared and
        // the newly inflated layout is added, so the cast needs that root to be a ViewGroup.
        ViewGroup dummyContainer = (ViewGroup) getView();
        dummyContainer.removeAllViews();
        dummyContainer.addView(thisFragView);
    }

    private void loadFlagment() {
        LayoutInflater localInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        String pkgname = _Global.getPackageName();
        // The name is compared ignoring case. Three names map to rl_pos_buy, one to rl_techo_buy,
        // and any other, including an empty name, falls to rl_cloud_buy.
        if (pkgname.equalsIgnoreCase("com.solverex.cbs_online")) {
            thisFragView = localInflater.inflate(R.layout.rl_pos_buy, container, false);
        } else if (pkgname.equalsIgnoreCase("com.solverex.eaccditor")) {
            thisFragView = localInflater.inflate(R.layout.rl_pos_buy, container, false);
        } else if (pkgname.equalsIgnoreCase("com.solverex.crystalpos")) {
            thisFragView = localInflater.inflate(R.layout.rl_pos_buy, container, false);
        } else if (pkgname.equalsIgnoreCase("com.solverex.technopos2")) {
            thisFragView = localInflater.inflate(R.layout.rl_techo_buy, container, false);
        } else {
            thisFragView = localInflater.inflate(R.layout.rl_cloud_buy, container, false);
        }
    }

    /**
     * A key with no entry here makes getAsString return null, so views without a default get null
     * as their last genView argument.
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
        // The language from the user profile selects the rows read and the rows that are
        // regenerated.
        String lang = new dbUserProfile(getContext()).getMyLanguage();
        dbTranslate dbTrans = new dbTranslate(getContext());
        cursor = dbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
        if (cursor != null) {
            cursor.moveToFirst();
            // With a count of 0 the else branch regenerates. For example, a count of 20 is below
            // 47 and regenerates, while 47 or more uses the rows as read.
            int maxRecord = cursor.getCount();
            if (maxRecord > 0) {
                if (maxRecord < 47) { // incomplete translation set: regenerate it
                    dbTrans.genTextFromActivitySaleMenu(null);
                    dbTrans.genEmptyTextActivitySaleMenu(lang);
                    // The new cursor is used without a null check.
                    cursor.close();
                    cursor = dbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
                    cursor.moveToFirst();
                    maxRecord = cursor.getCount();
                }

                // Reads the rows in cursor order. Each r_id is looked up as a view id in this
                // package, and a result of 0 means no such id exists, so that row is skipped.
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
                // Generation runs while the empty first cursor is still open. The cursor is closed
                // just before the re-query, whose result is null-checked.
                dbTrans.genTextFromActivitySaleMenu(null);
                dbTrans.genEmptyTextActivitySaleMenu(lang);
                cursor.close();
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
            // Only reached when the first cursor is non-null.
            cursor.close();
        }
        // Runs whether or not any cursor was returned, after the cursors are closed.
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
     * Tags the root view with this fragment, then builds a bottom-aligned, full-width
     * RelativeLayout whose ARGB background is black with alpha 0x18. It is kept in
     * pp_InputAreaInEditPage and is not attached to any parent here.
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
