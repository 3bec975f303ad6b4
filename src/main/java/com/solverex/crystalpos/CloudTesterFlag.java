/*
 * Inflates the rl_cloud_tester layout and relabels its views from stored translation rows for the
 * user's language. onCreateView and onConfigurationChanged share one sequence. loadFlagment sets
 * thisFragView, pmethInit1 tags it and prepares pp_InputAreaInEditPage, and getTranslateFromDb
 * passes each SALE_MENU_ACTIVITY row that names an existing view id to dbTranslate.genView. Unlike
 * the other screens, the layout does not vary with the package name. A configuration change
 * rebuilds the tree and puts it inside the root view already returned.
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

public class CloudTesterFlag extends Fragment {

    protected String PACKAGE_NAME;
    protected String TABS_TITLE;
    LayoutInflater inflater;
    ViewGroup container;
    /**
     * Per-name texts passed to genView, rebuilt by setCvTextDefault at the start of each
     * translation pass.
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
        // The container is stored before loadFlagment runs, so the inflate call there gets the
        // real parent for its layout parameters.
        this.inflater = inflater;
        this.container = container;
        loadFlagment();
        pmethInit1();
        getTranslateFromDb(thisFragView);
        return thisFragView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadFlagment();
        pmethInit1();
        getTranslateFromDb(thisFragView);
        // The root from onCreateView keeps its place; its children are removed and the new tree
        // becomes its only child. The cast needs that root to be a ViewGroup.
        ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViews();
        viewGroup.addView(thisFragView);
    }

    private void loadFlagment() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // One layout for every package; the inflated tree is not attached to the container and
        // replaces any earlier thisFragView.
        thisFragView = inflater.inflate(R.layout.rl_cloud_tester, container, false);
    }

    private void setCvTextDefault() {
        // Each call builds a new map with these twelve keys only; getAsString on any other name
        // gives null.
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
     * Reads the current language, then the translation rows for it. An empty result or one below
     * 47 rows calls the two gen methods and queries again; the loop then applies the rows in
     * cursor order.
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
                // Example: 20 rows lead to regeneration and a re-read, and rowCount then comes
                // from the new cursor; 47 rows are used directly.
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
                    // A result of 0 means the app defines no R.id with this name, so the row is
                    // skipped.
                    ids = getResources().getIdentifier(r_id, "id", getContext().getPackageName());
                    if (ids > 0) {
                        // The final argument is the cvText entry for the row's name, null when
                        // that name is not among the twelve keys.
                        translate.genView(getContext(), vView, ids, text, type, r_id, curLanguage, "SALE_MENU_ACTIVITY", cvText.getAsString(r_id));
                    }
                    params.moveToNext();
                }
            } else {
                // Zero rows: the same gen calls as the short case, but the second cursor is
                // null-checked before use.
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
            // The cursor is closed only on the path where the first query was non-null, if the
            // re-query returned one. The helper is closed after the cursor on every path.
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
        // Stores this fragment as the root view's tag, so holders of the view can reach it;
        // repeated for each new tree.
        thisFragView.setTag(this);
        pp_propInflater = this.getActivity().getLayoutInflater();
        pp_InputAreaInEditPage = new RelativeLayout(this.getActivity());
        // Full width and content height, bottom-aligned once the panel is placed in a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // ARGB colour: black with alpha 0x18, a faint translucent tint.
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(params);

    }
}
