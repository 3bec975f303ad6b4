/*
 * Fragment for the sale screen that picks a layout per app package, inflates it and overwrites its
 * labels with texts from the translation database. A build runs loadFlagment, then pmethInit1,
 * then getTranslateFromDb, all on the shared thisFragView. This happens once in onCreateView and
 * again on each configuration change. The translation step reads the SALE_MENU_ACTIVITY rows for
 * the user's language and regenerates them when they are absent or fewer than 47. It then passes
 * each row that names a known view id to dbTranslate.genView, together with a Thai default from
 * cvText.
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

public class CloudSaleFlag extends Fragment  {

    /**
     * Holds the root of the latest inflation. pmethInit1 and getTranslateFromDb both depend on
     * loadFlagment having set it first.
     */
    protected View thisFragView;

    protected LayoutInflater pp_propInflater = null;
    protected RelativeLayout pp_InputAreaInEditPage = null;
    protected boolean pp_bEditMode = false;
    protected boolean pp_bItemAutoInsert = false;
    protected RelativeLayout rl_FirstLevelLayout;
    protected String PACKAGE_NAME;
    protected String TABS_TITLE;
    /**
     * Assigned after loadFlagment in onCreateView, so the first inflation uses a null parent.
     * Later re-inflations on configuration change use the container stored here.
     */
    ViewGroup container;
    LayoutInflater inflater;
    /**
     * Rebuilt at the start of every translation pass and looked up by the resource name of each
     * row.
     */
    ContentValues cvText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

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
        // Rotation or another configuration change re-inflates the package's layout and swaps it
        // in under the same parent. The replacement view is then tagged and translated.
        loadFlagment();

        pmethInit1();

        getTranslateFromDb(thisFragView);

        // getView() keeps returning the view created in onCreateView. The re-inflated layout is
        // nested inside that root as its only child, and the root must be a ViewGroup for the
        // cast.
        ViewGroup parent = (ViewGroup) getView();
        parent.removeAllViews();
        parent.addView(thisFragView);

    }


    private void loadFlagment(){

        LayoutInflater propInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // pick the sale layout for the current app package
        String packageName = _Global.getPackageName();
        // The package name is matched ignoring case. For example, com.solverex.cbs_online and
        // com.solverex.goldshop both get rl_eaccount_sale, and any name not listed, like
        // eaccditor, gets rl_cloud_sale.
        if (packageName.equalsIgnoreCase("com.solverex.eaccditor")) {
            // attachToRoot is false, so the returned view is the layout root, not the container.
            thisFragView = propInflater.inflate(R.layout.rl_cloud_sale, container, false);
        } else if (packageName.equalsIgnoreCase("com.solverex.cbs_online")) {
            thisFragView = propInflater.inflate(R.layout.rl_eaccount_sale, container, false);
        } else if (packageName.equalsIgnoreCase("com.solverex.crystalpos")) {
            thisFragView = propInflater.inflate(R.layout.rl_pos_sale, container, false);
        } else if (packageName.equalsIgnoreCase("com.solverex.technopos2")) {
            thisFragView = propInflater.inflate(R.layout.rl_techo_sale, container, false);
        } else if (packageName.equalsIgnoreCase("com.solverex.goldshop")) {
            thisFragView = propInflater.inflate(R.layout.rl_eaccount_sale, container, false);
        } else {
            thisFragView = propInflater.inflate(R.layout.rl_cloud_sale, container, false);
        }

    }

    /**
     * Maps view resource names to Thai fallback labels. There are twelve keys, and an r_id outside
     * them gives null from getAsString.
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

    /****************************************************************
     ** Get current translate Language from table Translate
     ** If not exist text from Layout resource ID
     ***************************************************************/
    private void getTranslateFromDb(View v) {

        //..ContentValues cvText --------------------------------------------------------
        setCvTextDefault();

        // user profile --------------------------------------------------------
        dbUserProfile dbu = new dbUserProfile(getContext());
        // The same language code is used to query the rows and to generate empty rows for that
        // language.
        String currentLangUsed = dbu.getMyLanguage();

        // translate --------------------------------------------------------
        dbTranslate dbt = new dbTranslate(getContext());
        Cursor crsActivity = dbt.getAllItemFromActivity("SALE_MENU_ACTIVITY",currentLangUsed);

        // If the first query yields no cursor, only dbt is closed and the views keep their layout
        // texts.
        if (crsActivity != null) {
            crsActivity.moveToFirst();
        }else {
            dbt.close();
            return;
        }

        int tempSize = crsActivity.getCount();

        // A count of 1 to 46 triggers regeneration and a re-query before the walk, 47 or more is
        // walked directly, and 0 goes to the else branch. For instance, a count of 10 is replaced
        // by the fresh cursor's count.
        if (tempSize > 0) {

            // ถ้ามี Item น้อยกว่าที่กำหนด ให้สั่ง generate item ตาม layout
            if (tempSize < 47) {

                // The cursor is closed before generation, then text rows are generated, then empty
                // rows for the language, and the final query picks up the result.
                crsActivity.close();
                dbt.genTextFromActivitySaleMenu(null);
                dbt.genEmptyTextActivitySaleMenu(currentLangUsed);
                crsActivity = dbt.getAllItemFromActivity("SALE_MENU_ACTIVITY",currentLangUsed);
                crsActivity.moveToFirst();
                tempSize = crsActivity.getCount();
            }

            // get each item from current table
            for (int i = 0; i < tempSize; i++) {

                // The three columns are read by name. The row's resource name doubles as the
                // cvText key.
                String r_id = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_r_id"));
                String item_text = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_text"));
                String text_type = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_type"));
                String memo = "SALE_MENU_ACTIVITY";

                // A name with no matching id resource in this package resolves to 0 and is skipped
                // below.
                int r_id_int = getResources().getIdentifier(r_id, "id", getContext().getPackageName());

                if (r_id_int > 0) {

                    // genView gets the context, the root view, the resolved id, the row's text and
                    // type, the raw name, the language, the memo tag and the cvText fallback for
                    // that name.
                    dbt.genView(getContext(), v, r_id_int, item_text, text_type, r_id, currentLangUsed, memo, cvText.getAsString(r_id));
                }

                // The cursor moves on even when a row is skipped, so exactly tempSize rows are
                // visited.
                crsActivity.moveToNext();
            }

        }else{


            // ถ้าไม่มีข้อมูลแปลในตาราง ให้สั่ง generate ข้อมูลตาม layout
            crsActivity.close();
            // Regeneration for an empty set uses the same call order as the short case. The cursor
            // that follows is null-checked.
            dbt.genTextFromActivitySaleMenu(null);
            dbt.genEmptyTextActivitySaleMenu(currentLangUsed);
            crsActivity = dbt.getAllItemFromActivity("SALE_MENU_ACTIVITY",currentLangUsed);

            if (crsActivity != null) {

                crsActivity.moveToFirst();
                tempSize = crsActivity.getCount();

                // get each item from new generate table
                for (int i = 0; i < tempSize; i++) {

                    String r_id = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_r_id"));
                    String item_text = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_text"));
                    String text_type = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_type"));
                    String memo = "SALE_MENU_ACTIVITY";

                    int r_id_int = getResources().getIdentifier(r_id, "id", getContext().getPackageName());

                    if (r_id_int > 0) {

                        dbt.genView(getContext(), v, r_id_int, item_text, text_type, r_id, currentLangUsed, memo, cvText.getAsString(r_id));
                    }

                    crsActivity.moveToNext();
                }

            }
        }

        // Both branches end here, closing the cursor and then the database helper.
        crsActivity.close();
        dbt.close();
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
        // Storing the fragment as the view's tag lets holders of the view get back to this
        // fragment.
        thisFragView.setTag(this);

        //propInflater
        pp_propInflater = getActivity().getLayoutInflater();

        // The panel receives bottom-aligned, full-width, wrap-height params but is not attached to
        // a parent here.
        pp_InputAreaInEditPage = new RelativeLayout(getActivity());

        //PLS IMPORTANT pp_InputAreaInEditPage to set layout params
        RelativeLayout.LayoutParams multiLayerParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        multiLayerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The ARGB alpha byte 0x18 gives black at about 9% opacity.
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(multiLayerParam);
    }

}
