/*
 * Shows a second sale menu built the same way as SaleMenuFlag but with its own layouts for some
 * packages. Labels are filled from stored translation rows for the user's language. onCreateView
 * inflates the package's layout, tags it in pmethInit1 and applies translations.
 * onConfigurationChanged repeats the inflation and translation inside the existing root view.
 * getTranslateFromDb resets cvText, the default texts keyed by view id name, on every call and
 * regenerates the stored rows when too few are present.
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

public class SaleMenuFlag2 extends Fragment implements View.OnClickListener {

    /**
     * Default texts per view id name; recreated by setCvTextDefault on each translation pass, so
     * ids missing from it yield null on lookup.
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
     * The inflated menu root; once the configuration changes it refers to the new child placed
     * inside the view from getView.
     */
    protected View thisFragView;

    private static final String AUTHORITY = "com.solverex.csgaccount.contentprovider";
    private static final String PRODUCTS_TABLE = "inboxs";
    LayoutInflater inflater;
    /**
     * Kept from onCreateView and reused as the inflate parent in onConfigurationChanged, where it
     * supplies layout params only.
     */
    ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The framework attaches the returned view to container, so it is not attached here.
        thisFragView = inflater.inflate(menuLayout(), container, false);

        // Depends on thisFragView already being set, because pmethInit1 tags it.
        pmethInit1();
        getTranslateFromDb(thisFragView);

        this.inflater = inflater;
        this.container = container;
        return thisFragView;
    }

    /** The layout for the running package, used by onCreateView and onConfigurationChanged. */
    private int menuLayout() {
        // Matching ignores case; a package matching none of the branches gets
        // R.layout.rl_sale_menu_2, and the first branch uses R.layout.rl_sale_menu2_eaccditor.
        String packageName = _Global.getPackageName();
        if (packageName.equalsIgnoreCase("com.solverex.cbs_online")
                || packageName.equalsIgnoreCase("com.solverex.eaccditor")
        ) {
            return R.layout.rl_sale_menu2_eaccditor;
        } else if (packageName.equalsIgnoreCase("com.solverex.watthai")) {
            return R.layout.rl_sale_menu_watthai;
        } else if (packageName.equalsIgnoreCase("com.solverex.jaiboon")) {
            return R.layout.rl_sale_menu_jaiboon;
        } else {
            return R.layout.rl_sale_menu_2;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The same layouts as in onCreateView are chosen here.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated unattached; it joins the hierarchy only through the addView call below.
        thisFragView = inflater.inflate(menuLayout(), container, false);

        // This swaps the children of the current root view for the new layout, which is then
        // translated; the new view is not tagged.
        ViewGroup rootView = (ViewGroup) getView();
        // The old menu is removed first so only the new layout remains inside the root.
        rootView.removeAllViews();
        rootView.addView(thisFragView);
        getTranslateFromDb(thisFragView);
    }

    private void setCvTextDefault() {

        // Starts from an empty map each time, so repeated calls do not carry over entries.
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

        // The defaults are needed before rows are applied, as each genView call is given the
        // default for its id.
        setCvTextDefault();

        dbUserProfile cDb = new dbUserProfile(getContext());
        // This language id chooses the rows queried and is passed both to the empty-text
        // generation and to genView.
        String idLang = cDb.getMyLanguage();

        dbTranslate cDbt = new dbTranslate(getContext());
        Cursor c1 = cDbt.getAllItemFromActivity("SALE_MENU_ACTIVITY", idLang);

        // A null first cursor skips all translation.
        if(c1 != null) {

            // Positioning on the first row is required before reading columns; the loop advances
            // by count, not by the boolean from moveToNext.
            c1.moveToFirst();
            int countRow = c1.getCount();
            if(countRow > 0) {
                // regenerate the texts when the stored set is incomplete
                if(countRow < 47) {
                    // Rows are generated, then empty texts are generated for the language, and
                    // only afterwards is the query repeated.
                    cDbt.genTextFromActivitySaleMenu(null);
                    cDbt.genEmptyTextActivitySaleMenu(idLang);

                    // The previous cursor is closed before it is overwritten, and this result is
                    // used without a null check.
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
                    // Each row's view id name, text and type are read through column indexes
                    // looked up by name.
                    s_translate_item_r_id = c1.getString(c1.getColumnIndex("s_translate_item_r_id"));
                    s_translate_item_text = c1.getString(c1.getColumnIndex("s_translate_item_text"));
                    s_translate_item_type = c1.getString(c1.getColumnIndex("s_translate_item_type"));
                    // An id name unknown to this package resolves to 0, and the check below skips
                    // that row.
                    resID = getResources().getIdentifier(s_translate_item_r_id, "id", getContext().getPackageName());
                    // The cvText default for the row's id is null when the map has no such key,
                    // and genView receives it as is.
                    if(resID > 0) cDbt.genView(getContext(), thisFragView, resID, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, idLang, "SALE_MENU_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
                    c1.moveToNext();
                }

            } else {

                // When the first query returns no rows, the texts are generated and queried again;
                // an empty second result leaves the loop with nothing to do.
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

            // Closes the final cursor. Any cursor replaced above was closed before.
            if (c1 != null) c1.close();
        }
        // Closed on every path, including when the first cursor was null.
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

        // The root view carries this fragment as its tag, reachable from the view through getTag.
        thisFragView.setTag(this);
        pp_propInflater = getActivity().getLayoutInflater();
        pp_InputAreaInEditPage = new RelativeLayout(getActivity());
        // A bottom-aligned RelativeLayout spanning the parent's width and wrapping its height,
        // with left gravity and a faint black background (alpha 0x18 of 0xFF).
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
