/*
 * Inflates a settings screen whose layout depends on the running package name, then relabels its
 * views from stored translation rows. onCreateView and onConfigurationChanged run the same three
 * steps in the same order. First loadFlagment sets thisFragView, then pmethInit1 tags that tree
 * and prepares a bottom-aligned RelativeLayout in pp_InputAreaInEditPage. Last, getTranslateFromDb
 * reads the SALE_MENU_ACTIVITY rows for the user's language and passes each row with a matching
 * view id to dbTranslate.genView. cvText is rebuilt on every translation pass and is passed along
 * with each row.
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

public class CloudSettingFlag extends Fragment {

    protected String PACKAGE_NAME;
    protected String TABS_TITLE;
    LayoutInflater inflater;
    /**
     * Passed as the parent to inflate with attachToRoot false, so it only supplies layout
     * parameters and the inflated tree is not added to it.
     */
    ViewGroup container;
    /**
     * Texts keyed by view id name, refilled by setCvTextDefault at the start of every translation
     * pass.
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

    /**
     * Each step depends on the one before it: pmethInit1 and getTranslateFromDb both work on the
     * thisFragView that loadFlagment has just assigned, and that same tree is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadFlagment();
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
        // getView is still the root returned from onCreateView, so that root stays attached and
        // the newly inflated, translated tree becomes its only child; the cast requires the root
        // to be a ViewGroup.
        ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViews();
        viewGroup.addView(thisFragView);
    }

    private void loadFlagment() {
        // Uses the activity's system inflater rather than the one handed to onCreateView;
        // thisFragView is replaced on each call.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        String packagename = _Global.getPackageName();
        // Only this package name, compared ignoring case, gets rl_techo_setting; every other name
        // gets rl_cloud_ecommerce.
        if (packagename.equalsIgnoreCase("com.solverex.technopos2")) {
            thisFragView = inflater.inflate(R.layout.rl_techo_setting, container, false);
        } else {
            thisFragView = inflater.inflate(R.layout.rl_cloud_ecommerce, container, false);
        }
    }
    private void setCvTextDefault(){
        // A fresh object on each call holding exactly these twelve keys; for any other name,
        // getAsString returns null.
        cvText = new ContentValues();
        cvText.put("TextMoneyIn","ขายสด");
        cvText.put("txtSaleCredit","ขายเชื่อ");
        cvText.put("txtDeposit","มัดจำ");
        cvText.put("txtBuy","ซื้อ");
        cvText.put("txtListMoney","รายการ\nรับเงินสด");
        cvText.put("txtListCredit","รายการ\nรับเงินเชื่อ");
        cvText.put("txtListDeposit","รายการ \nมัดจำ");
        cvText.put("txtListBuy","รายการ\nจ่ายเงิน");
        cvText.put("txtExpenses","ค่าใช้จ่าย");
        cvText.put("txtExpensesReport","รายงาน\nค่าใช้จ่าย");
        cvText.put("txtSCN","รับคิน\nลดหนี้");
        cvText.put("txtListSCN","รายการ\nรับคิน\nลดหนี้");
    }
    /**
     * Rows are read in one pass over the cursor. When the first result is empty or short, the two
     * dbTranslate gen methods run and the query is repeated before the loop.
     */
    private void getTranslateFromDb(View vView){
        setCvTextDefault();
        dbUserProfile db = new dbUserProfile(getContext());
        String curLanguage = db.getMyLanguage();
        dbTranslate translate = new dbTranslate(getContext());
        Cursor params = translate.getAllItemFromActivity("SALE_MENU_ACTIVITY",curLanguage);
        if(params!=null){
            params.moveToFirst();
            int rowCount = params.getCount();
            if(rowCount > 0) {
                // Example: 30 rows trigger the gen calls and a re-query, and the loop then uses
                // the new row count; 47 or more rows are used as returned.
                if(rowCount < 47) {
                    params.close();
                    translate.genTextFromActivitySaleMenu(null);
                    translate.genEmptyTextActivitySaleMenu(curLanguage);
                    params = translate.getAllItemFromActivity("SALE_MENU_ACTIVITY",curLanguage);
                    params.moveToFirst();
                    rowCount = params.getCount();
                }
                String r_id,text,type;
                int ids;
                for (int i = 0; i < rowCount; i++) {
                    r_id = params.getString(params.getColumnIndex("s_translate_item_r_id"));
                    text = params.getString(params.getColumnIndex("s_translate_item_text"));
                    type = params.getString(params.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no R.id entry in this app has the row's name,
                    // so those rows are skipped without touching the view tree.
                    ids = getResources().getIdentifier(r_id, "id", getContext().getPackageName());
                    if(ids > 0){
                        // The last argument is the cvText entry for the same name, or null when
                        // the name is not one of the twelve keys.
                        translate.genView(getContext(),vView,ids,text,type,r_id,curLanguage,"SALE_MENU_ACTIVITY", cvText.getAsString(r_id));
                    }
                    params.moveToNext();
                }
            }else{
                // No rows at all: this runs the same gen calls as the short case, but here the
                // re-query result is null-checked before it is used.
                params.close();
                translate.genTextFromActivitySaleMenu(null);
                translate.genEmptyTextActivitySaleMenu(curLanguage);
                params = translate.getAllItemFromActivity("SALE_MENU_ACTIVITY",curLanguage);
                if(params!=null) {
                    params.moveToFirst();
                    rowCount = params.getCount();
                    String r_id,text,type;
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
            // Reached only when the first query returned a cursor. The translate helper is
            // released below on every path.
            params.close();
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
        // Stores the fragment on its root view so code holding only the view can reach this
        // instance; repeated for each re-inflated tree.
        thisFragView.setTag(this);
        pp_propInflater = this.getActivity().getLayoutInflater();
        pp_InputAreaInEditPage = new RelativeLayout(this.getActivity());
        // Full width and content height, pinned to the bottom once the panel sits inside a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // ARGB colour: black with alpha 0x18, a faint translucent shade.
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(params);

    }
}
