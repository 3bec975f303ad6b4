/*
 * Shows a sale menu whose layout is chosen from the running package name and whose labels are
 * filled from stored translation rows. onCreateView inflates the chosen layout, tags it through
 * pmethInit1 and then translates it. onConfigurationChanged inflates the layout again, swaps it
 * into the existing root view and translates it again. Each getTranslateFromDb call rebuilds
 * cvText, the default texts keyed by view id name. When too few rows are found, it regenerates the
 * stored rows for the user's language before applying them.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public class SaleMenuFlag extends Fragment implements View.OnClickListener{
    /**
     * Default label texts keyed by view id name, rebuilt at the start of every getTranslateFromDb
     * call; an id with no entry here looks up as null.
     */
    ContentValues cvText;
    protected String PACKAGE_NAME, TABS_TITLE;
    protected RelativeLayout rl_FirstLevelLayout;
    protected RelativeLayout pp_InputAreaInEditPage;
    protected LayoutInflater pp_propInflater;
    protected boolean pp_bEditMode = false;
    protected boolean pp_bItemAutoInsert = false;
    private View vLastTextViewClicked;
    private View vLastEditViewFocused;
    private View vNextTextViewClicked;
    private Drawable drawTextViewClicked, drawTextViewEnabled, drawTextViewDisabled, drawEditViewEnabled, drawEditViewFocused, drawEditViewDisabled;
    /**
     * Root of the inflated menu; after a configuration change it holds the newly inflated child of
     * the view returned by getView, not that root itself.
     */
    protected View thisFragView;

    private static final String AUTHORITY = "com.solverex.csgaccount.contentprovider";
    private static final String PRODUCTS_TABLE = "inboxs";
    LayoutInflater inflater;
    /**
     * Saved in onCreateView so onConfigurationChanged can pass the same parent to inflate, which
     * takes layout params from it without attaching the view.
     */
    ViewGroup container;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached here, because the fragment framework adds the returned view to the
        // container itself.
        thisFragView = inflater.inflate(menuLayout(), container, false);

        // pmethInit1 must run after thisFragView is assigned, since it tags that view and reads
        // getActivity.
        pmethInit1();
        getTranslateFromDb(thisFragView);

        this.inflater = inflater;
        this.container = container;

        return thisFragView;
    }
    /** The layout for the running package, used by onCreateView and onConfigurationChanged. */
    private int menuLayout() {
        // Names are compared ignoring case, and any name matching none of the branches falls
        // through to R.layout.rl_sale_menu.
        String packageName = _Global.getPackageName();
        if (packageName.equalsIgnoreCase("com.solverex.cbs_online")
                || packageName.equalsIgnoreCase("com.solverex.eaccditor")
        ) {
            return R.layout.rl_sale_menu_cbs;
        } else if (packageName.equalsIgnoreCase("com.solverex.watthai")) {
            return R.layout.rl_sale_menu_watthai;
        } else if (packageName.equalsIgnoreCase("com.solverex.jaiboon")) {
            return R.layout.rl_sale_menu_jaiboon;
        } else {
            return R.layout.rl_sale_menu;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This picks the same layout as onCreateView, so each package keeps its own layout after
        // a configuration change.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false, so the new view is placed by hand below rather than added to
        // container.
        thisFragView = inflater.inflate(menuLayout(), container, false);

        // The new layout replaces the children of the view returned by getView. Views inside it
        // are translated again here, but pmethInit1 is not run again, so the new view carries no
        // tag.
        ViewGroup rootView = (ViewGroup) getView();
        // Clearing first keeps the old and new menus from both showing inside the same root.
        rootView.removeAllViews();
        rootView.addView(thisFragView);
        getTranslateFromDb(thisFragView);
    }

    private void setCvTextDefault() {

        // A fresh map on each call, so entries never pile up across repeated translations.
        cvText = new ContentValues();
        // money 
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

    private void getTranslateFromDb(View thisFragView) {

        // Defaults must exist before the loop, since each genView call receives the default text
        // for its row's id.
        setCvTextDefault();

        dbUserProfile cDb = new dbUserProfile(getContext());
        // The language id picks which translation rows are read and is handed to the empty-text
        // generation and to every genView call.
        String idLang = cDb.getMyLanguage();

        dbTranslate cDbt = new dbTranslate(getContext());
        Cursor c1 = cDbt.getAllItemFromActivity("SALE_MENU_ACTIVITY", idLang);

        // When the first query returns null, nothing is translated.
        if(c1 != null) {

            // The cursor has to sit on the first row before columns are read; the loop then walks
            // rows by count rather than checking the result of moveToNext.
            c1.moveToFirst();
            int countRow = c1.getCount();
            if(countRow > 0) {
                // regenerate the texts when the stored set is incomplete
                if(countRow < 47) {
                    // Generation runs before the empty-text step for the language, and the query
                    // is repeated afterwards so the loop sees the regenerated rows.
                    cDbt.genTextFromActivitySaleMenu(null);
                    cDbt.genEmptyTextActivitySaleMenu(idLang);

                    // The earlier cursor is closed before it is replaced. Unlike the else
                    // branch, this re-query has no null check.
                    c1.close();
                    c1 = cDbt.getAllItemFromActivity("SALE_MENU_ACTIVITY", idLang);
                    c1.moveToFirst();
                    countRow = c1.getCount();
                }

                String s_translate_item_r_id = "";
                String s_translate_item_text = "";
                String s_translate_item_type = "";
                int resID = 0;
                for (int i = 0; i <countRow; i++) {
                    // Columns are found by name on every row; each row gives a view id name, its
                    // text and its type.
                    s_translate_item_r_id = c1.getString(c1.getColumnIndex("s_translate_item_r_id"));
                    s_translate_item_text = c1.getString(c1.getColumnIndex("s_translate_item_text"));
                    s_translate_item_type = c1.getString(c1.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when this package has no id of that name, so such
                    // rows are skipped by the check below.
                    resID = getResources().getIdentifier(s_translate_item_r_id, "id", getContext().getPackageName());
                    // The default text comes from cvText by the same id name, and is null for the
                    // many ids that have no default entry.
                    if(resID > 0) cDbt.genView(getContext(), thisFragView, resID, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, idLang, "SALE_MENU_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
                    c1.moveToNext();
                }

            } else {

                // With no rows at all, texts are generated and the query repeated; if that query
                // again returns no rows the loop does not run.
                cDbt.genTextFromActivitySaleMenu(null);
                cDbt.genEmptyTextActivitySaleMenu(idLang);

                c1.close();
                c1 = cDbt.getAllItemFromActivity("SALE_MENU_ACTIVITY", idLang);
                if(c1 != null) {
                    c1.moveToFirst();
                    countRow = c1.getCount();
                    String s_translate_item_r_id = "";
                    String s_translate_item_text = "";
                    String s_translate_item_type = "";
                    int resID = 0;
                    for (int i = 0; i < countRow; i++) {
                        s_translate_item_r_id = c1.getString(c1.getColumnIndex("s_translate_item_r_id"));
                        s_translate_item_text = c1.getString(c1.getColumnIndex("s_translate_item_text"));
                        s_translate_item_type = c1.getString(c1.getColumnIndex("s_translate_item_type"));
                        resID = getResources().getIdentifier(s_translate_item_r_id, "id", getContext().getPackageName());
                        if (resID > 0) cDbt.genView(getContext(), thisFragView, resID, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, idLang, "SALE_MENU_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
                        c1.moveToNext();
                    }
                }
            }

            // Closes the last cursor. A cursor replaced earlier was closed before.
            if (c1 != null) c1.close();
        }
        // The translation helper is closed whether or not any cursor came back.
        cDbt.close();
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

    protected void pmethInit1() {

        // Tagging the root with this fragment lets code holding the view reach the fragment
        // through getTag.
        thisFragView.setTag(this);
        pp_propInflater = getActivity().getLayoutInflater();
        pp_InputAreaInEditPage = new RelativeLayout(getActivity());
        // Builds a full-width, content-height layout aligned to its parent's bottom, with a faint
        // black background (alpha 0x18 out of 0xFF) and left gravity.
        RelativeLayout.LayoutParams propRelLayoutInputAreaInEditPage = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        propRelLayoutInputAreaInEditPage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(propRelLayoutInputAreaInEditPage);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

}
