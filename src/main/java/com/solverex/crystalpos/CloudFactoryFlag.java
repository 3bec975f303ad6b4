/*
 * Shows a factory screen, then applies sale menu translations for the user's language to it.
 * onCreateView and onConfigurationChanged both inflate the layout into thisFragView, tag it with
 * this fragment while building a bottom panel, and then run getTranslateFromDb over it. That
 * method reads translation rows, regenerates and re-reads them when fewer than 47 exist, and hands
 * each row that names a known id resource to genView with a fallback from cvText.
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

public class CloudFactoryFlag extends Fragment {
    protected String                PACKAGE_NAME;
    protected String                TABS_TITLE;

    // Declare class var
    protected View                  thisFragView;
    protected RelativeLayout        pp_InputAreaInEditPage;
    protected RelativeLayout        rl_FirstLevelLayout;
    protected boolean               pp_bEditMode = false;       //  Mean it's in Edit Mode
    protected boolean               pp_bItemAutoInsert = false; //  Mean it's allow to auto insert item.
    protected LayoutInflater        pp_propInflater;

    LayoutInflater inflater;
    ViewGroup container;
    ContentValues cvText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Order matters: pmethInit1 calls setTag on thisFragView, which is null until loadFlagment
        // has run.
        loadFlagment();
        pmethInit1();

        getTranslateFromDb(thisFragView);

        this.inflater = inflater;
        this.container = container;

        // getView returns this same object later, and onConfigurationChanged uses it as its
        // container.
        return thisFragView;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout is rebuilt, then the tag and translations are applied again after a
        // configuration change.
        loadFlagment();
        pmethInit1();
        getTranslateFromDb(thisFragView);

        // The root from onCreateView is kept; its children are cleared and the new layout is added
        // as its only child.
        ViewGroup vg = ((ViewGroup)getView());
        vg.removeAllViews();
        vg.addView(thisFragView);
    }

    private void loadFlagment(){
        // Needs an attached fragment, since the inflater comes from getActivity; the view is not
        // attached to container here.
        LayoutInflater inflate_X = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String _PACKAGE_NAME = _Global.getPackageName();

        // Whatever the package name, every branch inflates rl_cloud_factory, so the layout does
        // not depend on it.
        if (_PACKAGE_NAME.equalsIgnoreCase("com.solverex.cbs_online")){

            thisFragView = inflate_X.inflate(R.layout.rl_cloud_factory, container, false);
        } else if (_PACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor")) {

            thisFragView = inflate_X.inflate(R.layout.rl_cloud_factory, container, false);
        } else {

            thisFragView = inflate_X.inflate(R.layout.rl_cloud_factory, container, false);
        }
    }

    private void setCvTextDefault(){
        // Rebuilt on each pass; keys are view id names and values use newlines to break labels.
        // genView gets null as fallback for any r_id outside these twelve keys.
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

    private void getTranslateFromDb(View v) {
        setCvTextDefault();
        dbUserProfile myDbUP = new dbUserProfile(getContext());
        // The user's language chooses the translation rows read here and is passed to the second
        // generator.
        String lang = myDbUP.getMyLanguage();
        dbTranslate myDbTrans = new dbTranslate(getContext());

        // A null cursor skips everything below but the helper's close.
        Cursor header = myDbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
        if (header != null) {
            header.moveToFirst();
            int itemRowCount = header.getCount();

            // ถ้ามีข้อมูลของหน้านี้ใน table แล้ว ให้ดึงมาใช้ตามค่าที่เก็บไว้
            if (itemRowCount > 0 ) {

                // ถ้าจำนวนไม่ครบ 47 ตามภาษานั้น ๆ
                if (itemRowCount < 47){
                    // Example: 40 rows is above 0 and below 47, so both generators run, the second
                    // with lang, and the count is taken from the fresh cursor; a set of 47 or more
                    // is used unchanged.
                    myDbTrans.genTextFromActivitySaleMenu(null);
                    myDbTrans.genEmptyTextActivitySaleMenu(lang);

                    // The earlier cursor is closed before it is replaced by the re-query.
                    header.close();
                    header = myDbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);  //  โหลดข้อมูลเมนูด้านข้าง
                    header.moveToFirst();
                    itemRowCount = header.getCount();
                }

                // The cursor sits on its first row, and each pass reads one row then moves on,
                // visiting every row once.
                for (int i = 0; i < itemRowCount; i++) {
                    String r_id = header.getString(header.getColumnIndex("s_translate_item_r_id"));
                    String text = header.getString(header.getColumnIndex("s_translate_item_text"));
                    String type = header.getString(header.getColumnIndex("s_translate_item_type"));
                    // Resolves r_id as an id name in this app's package; 0 means no such resource,
                    // and that row is skipped.
                    int rid = getResources().getIdentifier(r_id, "id", getContext().getPackageName());
                    if (rid > 0) {
                        myDbTrans.genView(getContext(), v, rid, text, type, r_id, lang, "SALE_MENU_ACTIVITY", cvText.getAsString(r_id));
                    }

                    header.moveToNext();
                }
            }
            else {
                // Zero rows: regenerate just as in the short case, then re-query and apply the
                // rows if a cursor comes back.
                myDbTrans.genTextFromActivitySaleMenu(null);
                myDbTrans.genEmptyTextActivitySaleMenu(lang);

                header.close();
                header = myDbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);  //  โหลดข้อมูลเมนูด้านข้าง

                if (header != null) {
                    header.moveToFirst();
                    int itemRowCount2 = header.getCount();

                    for (int i = 0; i < itemRowCount2; i++) {
                        String r_id = header.getString(header.getColumnIndex("s_translate_item_r_id"));
                        String text = header.getString(header.getColumnIndex("s_translate_item_text"));
                        String type = header.getString(header.getColumnIndex("s_translate_item_type"));
                        int rid = getResources().getIdentifier(r_id, "id", getContext().getPackageName());
                        if (rid > 0) {
                            myDbTrans.genView(getContext(), v, rid, text, type, r_id, lang,  "SALE_MENU_ACTIVITY", cvText.getAsString(r_id));
                        }

                        header.moveToNext();
                    }
                }
            }

            // Closes the current cursor, original or replacement; the helper close after it runs
            // even when no cursor came back.
            header.close();
        }
        myDbTrans.close();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    public void onDetach() {

        super.onDetach();

    }


    /**
     * Tags thisFragView so code holding the view can reach this fragment through getTag; call it
     * only after loadFlagment.
     */
    protected void pmethInit1() {
        thisFragView.setTag(this);  //  For get uplevel function to do.
        this.pp_propInflater = this.getActivity().getLayoutInflater();

        pp_InputAreaInEditPage = new RelativeLayout(this.getActivity());
        RelativeLayout.LayoutParams rl_alignParent_bottom = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        rl_alignParent_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 0x18000000 is ARGB black at alpha 0x18, a light shade. With the width, height and bottom
        // rule, this panel fills the width at the foot of a RelativeLayout parent; this method
        // does not add it to any view.
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(rl_alignParent_bottom);
    }

}
