/*
 * Inflates a stock screen whose layout depends on the running package name, then relabels its
 * views from stored translation rows. Creation and configuration changes share one sequence.
 * loadFlagment assigns thisFragView, pmethInit1 tags it and builds pp_InputAreaInEditPage, and
 * getTranslateFromDb applies the rows for the user's language through dbTranslate.genView. The
 * translation pass reads the SALE_MENU_ACTIVITY rows, not a stock-specific set, and rebuilds
 * cvText on every pass. On a configuration change, the rebuilt tree is swapped into the existing
 * root view rather than the fragment being recreated.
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

public class CloudStockFlag extends Fragment {

    protected String PACKAGE_NAME;
    protected String TABS_TITLE;
    LayoutInflater inflater;
    ViewGroup container;
    /**
     * Holds the per-name texts handed to genView; replaced at the start of each translation pass.
     */
    ContentValues cvText;
    /**
     * Member variable for first level layout of every flag.
     */
    protected RelativeLayout rl_FirstLevelLayout;

    /**
     * Member variable to distinguish Add/Edit mode of input area in  every flag.
     */
    protected boolean pp_bEditMode = false;

    /**
     * Member variable to distinguish whether item is automatically added in  every flag.
     */
    protected boolean pp_bItemAutoInsert = false;


    /**
     * Member variable to hold for inflater.
     */
    protected LayoutInflater pp_propInflater;

    /***
     * Member variable for input area in every flag
     */
    protected RelativeLayout pp_InputAreaInEditPage;


    /***
     * Member variable for the root view of this fragment
     */
    protected View thisFragView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadFlagment must run first, because pmethInit1 and the translation pass both
        // dereference the thisFragView it sets.
        loadFlagment();
        pmethInit1();
        // Translation runs on the newly inflated tree, and again on a tree inflated on a
        // configuration change.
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
        // The earlier root stays in place: its children are cleared and the new tree is added as
        // its single child. A root that is not a ViewGroup fails this cast.
        ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViews();
        viewGroup.addView(thisFragView);
    }

    private void loadFlagment() {
        // The activity's system inflater is used here, and each call discards the previous
        // thisFragView.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        String packagename = _Global.getPackageName();
        // Case-insensitive match on the package name: these two names and crystalpos all share
        // rl_pos_stock, technopos2 gets rl_techo_stock, and any other name falls to
        // rl_cloud_stock.
        if (packagename.equalsIgnoreCase("com.solverex.cbs_online") || packagename.equalsIgnoreCase("com.solverex.eaccditor")) {
            thisFragView = inflater.inflate(R.layout.rl_pos_stock, container, false);
        } else if (packagename.equalsIgnoreCase("com.solverex.crystalpos")) {
            thisFragView = inflater.inflate(R.layout.rl_pos_stock, container, false);
        } else if (packagename.equalsIgnoreCase("com.solverex.technopos2")) {
            thisFragView = inflater.inflate(R.layout.rl_techo_stock, container, false);
        } else {
            thisFragView = inflater.inflate(R.layout.rl_cloud_stock, container, false);
        }
    }

    private void setCvTextDefault() {
        // A new map of twelve fixed keys per call; any name outside them reads back as null.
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
     * Loads the language from the user profile, then the SALE_MENU_ACTIVITY rows for it. An empty
     * result or one under 47 rows runs genTextFromActivitySaleMenu and
     * genEmptyTextActivitySaleMenu and re-queries before the rows are applied.
     */
    private void getTranslateFromDb(View vView) {
        setCvTextDefault();
        dbUserProfile db = new dbUserProfile(getContext());
        String curLanguage = db.getMyLanguage();
        dbTranslate translate = new dbTranslate(getContext());
        Cursor params = translate.getAllItemFromActivity("SALE_MENU_ACTIVITY", curLanguage);
        if (params != null) {
            params.moveToFirst();
            int rowCount = params.getCount();
            if (rowCount > 0) {
                // Example: a language with 12 rows is regenerated and re-read, and the loop count
                // comes from the new cursor; a language with 50 rows skips this block.
                if (rowCount < 47) {
                    params.close();
                    translate.genTextFromActivitySaleMenu(null);
                    translate.genEmptyTextActivitySaleMenu(curLanguage);
                    params = translate.getAllItemFromActivity("SALE_MENU_ACTIVITY", curLanguage);
                    params.moveToFirst();
                    rowCount = params.getCount();
                }
                String r_id, text, type;
                int ids;
                for (int i = 0; i < rowCount; i++) {
                    r_id = params.getString(params.getColumnIndex("s_translate_item_r_id"));
                    text = params.getString(params.getColumnIndex("s_translate_item_text"));
                    type = params.getString(params.getColumnIndex("s_translate_item_type"));
                    // Turns the stored name into an R.id value in this app's package; 0 means no
                    // such id, so genView is not called for that row.
                    ids = getResources().getIdentifier(r_id, "id", getContext().getPackageName());
                    if (ids > 0) {
                        // Passes the cvText text for the same name as the last argument; it is
                        // null for names beyond the twelve keys.
                        translate.genView(getContext(), vView, ids, text, type, r_id, curLanguage, "SALE_MENU_ACTIVITY", cvText.getAsString(r_id));
                    }
                    params.moveToNext();
                }
            } else {
                // Empty result: the same gen calls as the short case, with the re-query
                // null-checked before the loop.
                params.close();
                translate.genTextFromActivitySaleMenu(null);
                translate.genEmptyTextActivitySaleMenu(curLanguage);
                params = translate.getAllItemFromActivity("SALE_MENU_ACTIVITY", curLanguage);
                if (params != null) {
                    params.moveToFirst();
                    rowCount = params.getCount();
                    String r_id, text, type;
                    int ids;
                    for (int i = 0; i < rowCount; i++) {
                        r_id = params.getString(params.getColumnIndex("s_translate_item_r_id"));
                        text = params.getString(params.getColumnIndex("s_translate_item_text"));
                        type = params.getString(params.getColumnIndex("s_translate_item_type"));
                        ids = getResources().getIdentifier(r_id, "id", getContext().getPackageName());
                        if (ids > 0) {
                            translate.genView(getContext(), vView, ids, text, type, r_id, curLanguage, "SALE_MENU_ACTIVITY", cvText.getAsString(r_id));
                        }
                        params.moveToNext();
                    }
                }
            }
            // Runs only when the first query returned non-null. It closes whichever cursor params
            // refers to at this point; the helper is closed on every path.
            if (params != null) {
                params.close();
            }
        }
        translate.close();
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
     * The method to initiate the flag UI. It is called from onCreateView method of every flag.
     * Initialize member variables and set instance to thisFragView.
     */
    protected void pmethInit1() {
        // Lets code that only holds the root view find this fragment through its tag; runs again
        // for each new tree.
        thisFragView.setTag(this);
        pp_propInflater = this.getActivity().getLayoutInflater();
        pp_InputAreaInEditPage = new RelativeLayout(this.getActivity());
        // Width matches the parent and height wraps content, aligned to the parent's bottom when
        // placed in a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // ARGB value: black at alpha 0x18, a light translucent overlay.
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(params);

    }
}
