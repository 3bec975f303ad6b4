/*
 * Builds a fragment screen whose layout depends on the running package name, then fills its views
 * with texts from a translation table in the user's language. onCreateView and
 * onConfigurationChanged run the same three steps in the same order. loadFlagment inflates
 * thisFragView, pmethInit1 tags it and prepares a bottom panel, and getTranslateFromDb writes the
 * texts into it. All three steps share thisFragView, so inflation has to come first.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public class CloudManagerFlag extends Fragment {
    protected RelativeLayout pp_InputAreaInEditPage;
    protected LayoutInflater pp_propInflater;
    protected RelativeLayout rl_FirstLevelLayout;
    protected boolean pp_bEditMode = false;
    protected boolean pp_bItemAutoInsert = false;
    protected String TABS_TITLE;
    protected String PACKAGE_NAME;
    protected View thisFragView;
    /**
     * Fallback texts keyed by view id name. It is rebuilt on every translation pass and looked up
     * once per row, which gives null for names it does not hold.
     */
    ContentValues cvText;

    /**
     * Kept from onCreateView so that a later loadFlagment call, made during a configuration
     * change, inflates against the same parent.
     */
    ViewGroup container;
    LayoutInflater inflater;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation must run first, because pmethInit1 and getTranslateFromDb both dereference
        // thisFragView.
        loadFlagment();
        pmethInit1();
        getTranslateFromDb(thisFragView);
        this.inflater = inflater;
        this.container = container;

        return thisFragView;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // A configuration change inflates a fresh layout, so the setup and the texts from
        // getTranslateFromDb are applied again to the new view.
        loadFlagment();
        pmethInit1();
        getTranslateFromDb(thisFragView);
        // getView still returns the root that onCreateView returned, not the new thisFragView, so
        // the new layout is nested inside that old root. The cast requires the layout's root
        // element to be a ViewGroup.
        ViewGroup rootView = (ViewGroup) getView(); // Get current view
        rootView.removeAllViews(); // Remove all exists views
        rootView.addView(thisFragView); // Add the newly inflated view
    }
    /**
     * Compares the global package name, ignoring case, with four fixed names. Three of them share
     * one layout, one has its own, and any other name falls back to a default. With attachToRoot
     * false, the view is not added to container here.
     */
    private void loadFlagment() {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String packName = _Global.getPackageName();

        if(packName.equalsIgnoreCase("com.solverex.eaccditor")) {
            thisFragView = inflater.inflate(R.layout.rl_eaccount_manager, container, false);
        }else if(packName.equalsIgnoreCase("com.solverex.cbs_online")) {
            thisFragView = inflater.inflate(R.layout.rl_eaccount_manager, container, false);
        }else if (packName.equalsIgnoreCase("com.solverex.crystalpos")) {
            thisFragView = inflater.inflate(R.layout.rl_pos_manager, container, false);
        }else if (packName.equalsIgnoreCase("com.solverex.goldshop")) {
            thisFragView = inflater.inflate(R.layout.rl_eaccount_manager, container, false);
        } else {
            thisFragView = inflater.inflate(R.layout.rl_cloud_manager, container, false);
        }

    }
    /**
     * Builds a fresh map of twelve default texts keyed by view id names. Each row's entry is
     * handed to genView, so ids without an entry pass null.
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
    /**
     * Takes the language from the user profile and loads every sale-menu translation row for it.
     * If there are fewer than 47 rows, including none, both generators run and the query is
     * repeated before the rows are applied. 47 or more rows are applied as they are. For example,
     * 30 rows trigger regeneration and the second query's rows are used. If the first cursor is
     * null, no view changes, but the helper is still closed.
     */
    private void getTranslateFromDb(View _view) {
        setCvTextDefault();
        dbUserProfile dbUserPro = new dbUserProfile(getContext());
        String lang = dbUserPro.getMyLanguage();
        dbTranslate dbTran = new dbTranslate(getContext());
        Cursor cur = dbTran.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
        if (cur != null) {
            // The loops step by count rather than by the result of moveToNext, so the cursor must
            // start on the first row.
            cur.moveToFirst();
            int size = cur.getCount();
            if (size == 0) {
                dbTran.genTextFromActivitySaleMenu(null);
                dbTran.genEmptyTextActivitySaleMenu(lang);
                cur.close();
                cur = dbTran.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
                if (cur != null) {
                    cur.moveToFirst();
                    size = cur.getCount();
                    for (int i = 0; i < size; i++) {
                        String rId = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String type = cur.getString(cur.getColumnIndex("s_translate_item_type"));

                        // Maps the stored name to a view id in this package. getIdentifier returns
                        // 0 for an unknown name, so rows naming no id are skipped.
                        int resID = getResources().getIdentifier(rId, "id", getContext().getPackageName());
                        if (resID > 0) {
                            dbTran.genView(getContext(), _view, resID, text, type, rId, lang, "SALE_MENU_ACTIVITY", cvText.getAsString(rId));
                        }
                        cur.moveToNext();
                    }
                }
            } else if (size < 47) {
                dbTran.genTextFromActivitySaleMenu(null);
                dbTran.genEmptyTextActivitySaleMenu(lang);
                cur.close();
                cur = dbTran.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
                cur.moveToFirst();
                size = cur.getCount();
                for (int i = 0; i < size; i++) {
                    String rId = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                    String text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                    String type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                    int resID = getResources().getIdentifier(rId, "id", getContext().getPackageName());
                    if (resID > 0) {
                        dbTran.genView(getContext(), _view, resID, text, type, rId, lang, "SALE_MENU_ACTIVITY", cvText.getAsString(rId));
                    }
                    cur.moveToNext();
                }
            } else {
                for (int i = 0; i < size; i++) {
                    String rId = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                    String text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                    String type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                    int resID = getResources().getIdentifier(rId, "id", getContext().getPackageName());
                    if (resID > 0) {
                        dbTran.genView(getContext(), _view, resID, text, type, rId, lang, "SALE_MENU_ACTIVITY", cvText.getAsString(rId));
                    }
                    cur.moveToNext();
                }
            }
            // The last cursor is closed here. In the regenerate paths the first cursor was closed
            // before being replaced.
            cur.close();
        }
        dbTran.close();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
     * Tags the root with this fragment, so getTag on that view returns it. It also builds a
     * full-width panel aligned to the bottom and not attached to any parent. The colour 0x18000000
     * is ARGB with alpha 0x18 = 24 of 255, about 9% opaque black. The bottom rule only takes
     * effect under a RelativeLayout parent.
     */
    protected void pmethInit1() {
        thisFragView.setTag(this);

        pp_propInflater = getActivity().getLayoutInflater();

        pp_InputAreaInEditPage = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams paramsPage = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsPage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(paramsPage);

    }
}// END CLASS
