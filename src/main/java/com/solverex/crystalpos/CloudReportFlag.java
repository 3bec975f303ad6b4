/*
 * Fragment that builds a report screen and then replaces its labels with texts from the
 * translation database. Each build runs three steps in order, in onCreateView and again in
 * onConfigurationChanged: loadFlagment inflates the layout into thisFragView, pmethInit1 tags that
 * view and prepares a helper panel, and getTranslateFromDb reads the SALE_MENU_ACTIVITY rows for
 * the user's language. Each row whose name matches a view id is handed to dbTranslate.genView.
 * When the row set is missing or short, it is regenerated before it is read. The Thai defaults in
 * cvText go along with each row as a fallback argument.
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

public class CloudReportFlag extends Fragment  {

    /**
     * Root of the layout inflated most recently. Every later step of a build works on this view,
     * so loadFlagment must run before pmethInit1 and getTranslateFromDb.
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
     * Set only at the end of onCreateView. The first inflation in loadFlagment sees null here and
     * inflates without a parent; a later configuration change inflates against the container saved
     * here.
     */
    ViewGroup container;
    LayoutInflater inflater;
    /**
     * Fallback labels keyed by view resource name. setCvTextDefault rebuilds them at the start of
     * every translation pass.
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
        // A new view is inflated for the new configuration and swapped into the existing parent.
        // The replaced view is tagged and passed through getTranslateFromDb, so it shows the
        // translated texts.
        loadFlagment();

        pmethInit1();

        getTranslateFromDb(thisFragView);

        // getView() still returns the root that onCreateView returned. The new layout therefore
        // becomes that old root's only child instead of replacing it, and the cast needs the
        // layout's root element to be a ViewGroup.
        ViewGroup parent = (ViewGroup) getView();
        parent.removeAllViews();
        parent.addView(thisFragView);

    }


    private void loadFlagment(){

        // With attachToRoot false, inflate returns the inflated root itself, which is kept
        // unattached in thisFragView.
        LayoutInflater propInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // technopos2 has its own report layout, every other package uses the e-commerce layout
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
            thisFragView = propInflater.inflate(R.layout.rl_techo_report, container, false);
        } else {
            thisFragView = propInflater.inflate(R.layout.rl_cloud_ecommerce, container, false);
        }

    }

    /**
     * Keys are view resource names that match the r_id values read from translation rows. For a
     * name missing here, getAsString gives null in the translation loop. Values containing \n
     * split the label over two or three lines.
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
        // This language code picks which rows are read and is also passed when empty rows are
        // generated.
        String currentLangUsed = dbu.getMyLanguage();

        // translate --------------------------------------------------------
        dbTranslate dbt = new dbTranslate(getContext());
        Cursor crsActivity = dbt.getAllItemFromActivity("SALE_MENU_ACTIVITY",currentLangUsed);

        // A null cursor from the first query ends the pass and leaves the texts as inflated.
        if (crsActivity != null) {
            crsActivity.moveToFirst();
        }else {
            dbt.close();
            return;
        }

        int tempSize = crsActivity.getCount();

        // There are three outcomes. A non-empty set with fewer than 47 rows is regenerated and
        // read again, a set of 47 or more is walked as is, and an empty set is regenerated in the
        // else branch. For example, 30 rows trigger regeneration, and tempSize becomes the fresh
        // cursor's count.
        if (tempSize > 0) {

            // ถ้ามี Item น้อยกว่าที่กำหนด ให้สั่ง generate item ตาม layout
            if (tempSize < 47) {

                // The old cursor is closed before the two generation calls, and the query is
                // repeated afterwards so the loop reads the rows as they stand after generation.
                crsActivity.close();
                dbt.genTextFromActivitySaleMenu(null);
                dbt.genEmptyTextActivitySaleMenu(currentLangUsed);
                crsActivity = dbt.getAllItemFromActivity("SALE_MENU_ACTIVITY",currentLangUsed);
                crsActivity.moveToFirst();
                tempSize = crsActivity.getCount();
            }

            // get each item from current table
            for (int i = 0; i < tempSize; i++) {

                // Each row supplies a view resource name, its stored text and a type string, all
                // passed unchanged to genView.
                String r_id = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_r_id"));
                String item_text = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_text"));
                String text_type = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_type"));
                String memo = "SALE_MENU_ACTIVITY";

                // getIdentifier returns 0 when no id resource of that name exists in this package,
                // and the check below skips such rows. A valid id that is absent from the current
                // layout still passes.
                int r_id_int = getResources().getIdentifier(r_id, "id", getContext().getPackageName());

                if (r_id_int > 0) {

                    dbt.genView(getContext(), v, r_id_int, item_text, text_type, r_id, currentLangUsed, memo, cvText.getAsString(r_id));
                }

                // The cursor advances on every iteration, skipped rows included, so the loop
                // counter and the cursor position stay in step.
                crsActivity.moveToNext();
            }

        }else{


            // ถ้าไม่มีข้อมูลแปลในตาราง ให้สั่ง generate ข้อมูลตาม layout
            crsActivity.close();
            // Same regeneration as the short-set case, but here the fresh cursor is checked for
            // null before use.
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

        // Reached after either branch. The early exit for a null cursor closes only dbt.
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
        // Tagging the root with this fragment lets code that holds only the view reach the
        // fragment instance.
        thisFragView.setTag(this);

        //propInflater
        pp_propInflater = getActivity().getLayoutInflater();

        // The panel gets full width, content height and bottom alignment but is not added to any
        // parent in this method.
        pp_InputAreaInEditPage = new RelativeLayout(getActivity());

        //PLS IMPORTANT pp_InputAreaInEditPage to set layout params
        RelativeLayout.LayoutParams multiLayerParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        multiLayerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // ARGB black with alpha 0x18 (24 of 255, about 9%), a faint dark tint.
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(multiLayerParam);
    }

}
