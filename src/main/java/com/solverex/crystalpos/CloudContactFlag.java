/*
 * Shows a contact screen whose layout depends on the app's package name, then replaces its texts
 * with sale menu translations stored for the user's language. onCreateView and
 * onConfigurationChanged run the same steps in order: loadFlagment inflates thisFragView,
 * pmethInit1 tags it and builds a bottom panel, and getTranslateFromDb walks the translation rows.
 * Each row that names an id resource goes to dbTranslate.genView together with its fallback text
 * from cvText.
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

public class CloudContactFlag extends Fragment {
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
        // Inflation must come first, because pmethInit1 and getTranslateFromDb both work on
        // thisFragView, which is null until loadFlagment sets it.
        loadFlagment();
        pmethInit1();

        getTranslateFromDb(thisFragView);

        // These fields are assigned only after the view is built, so loadFlagment in this call
        // still reads the container field as it stood before.
        this.inflater = inflater;
        this.container = container;

        return thisFragView;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Inflating again gives a fresh view for the new configuration. It then gets the same tag
        // setup and translated texts as the view made in onCreateView.
        loadFlagment();
        pmethInit1();
        getTranslateFromDb(thisFragView);

        // getView still returns the root handed back by onCreateView, so that root stays as the
        // ViewGroup and the fresh view becomes its only child.
        ViewGroup vg = ((ViewGroup)getView());
        vg.removeAllViews();
        vg.addView(thisFragView);
    }

    private void loadFlagment(){
        // The inflater comes from the host activity, so this needs the fragment attached;
        // attachToRoot false leaves adding the view to the caller.
        LayoutInflater inflate_X = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Matched ignoring case: only this one package name gets rl_techo_contact, and every other
        // name gets rl_cloud_ecommerce.
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
            thisFragView = inflate_X.inflate(R.layout.rl_techo_contact, container, false);
        }else{
            thisFragView = inflate_X.inflate(R.layout.rl_cloud_ecommerce, container, false);
        }
    }

    /**
     * Fallback texts keyed by view id name, rebuilt on each pass; the embedded newlines split a
     * label over lines. Any r_id outside these twelve keys gives null from getAsString.
     */
    private void setCvTextDefault(){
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
        String lang = myDbUP.getMyLanguage();
        dbTranslate myDbTrans = new dbTranslate(getContext());

        // If the cursor is null, nothing is translated.
        Cursor header = myDbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
        if (header != null) {
            header.moveToFirst();
            int itemRowCount = header.getCount();

            // ถ้ามีข้อมูลของหน้านี้ใน table แล้ว ให้ดึงมาใช้ตามค่าที่เก็บไว้
            if (itemRowCount > 0 ) {

                // ถ้าจำนวนไม่ครบ 47 ตามภาษานั้น ๆ
                if (itemRowCount < 47){
                    // Example: 30 stored rows is above 0 but under 47, so both dbTranslate
                    // generators run, the second for lang, and the rows are read again; 47 or more
                    // rows are used as they are.
                    myDbTrans.genTextFromActivitySaleMenu(null);
                    myDbTrans.genEmptyTextActivitySaleMenu(lang);

                    // The first cursor is closed before it is replaced, and this new one is
                    // closed further down.
                    header.close();
                    header = myDbTrans.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);  //  โหลดข้อมูลเมนูด้านข้าง
                    header.moveToFirst();
                    itemRowCount = header.getCount();
                }

                // moveToFirst came before the count, so each pass reads the current row and
                // moveToNext steps on; itemRowCount passes cover every row once.
                for (int i = 0; i < itemRowCount; i++) {
                    String r_id = header.getString(header.getColumnIndex("s_translate_item_r_id"));
                    String text = header.getString(header.getColumnIndex("s_translate_item_text"));
                    String type = header.getString(header.getColumnIndex("s_translate_item_type"));
                    // r_id is looked up as an id resource name in this app's package;
                    // getIdentifier gives 0 when none exists, so such rows never reach genView.
                    int rid = getResources().getIdentifier(r_id, "id", getContext().getPackageName());
                    if (rid > 0) {
                        myDbTrans.genView(getContext(), v, rid, text, type, r_id, lang, "SALE_MENU_ACTIVITY", cvText.getAsString(r_id));
                    }

                    header.moveToNext();
                }
            }
            else {
                // With zero rows for lang, the same two generators run as in the short case before
                // the rows are read again and applied the same way.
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

            // Closes whichever cursor is current, the first or its replacement; the helper close
            // below runs whether or not a cursor came back.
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
     * Tagging the view with this fragment lets code that holds only the view reach the fragment
     * through getTag; thisFragView must already be inflated.
     */
    protected void pmethInit1() {
        thisFragView.setTag(this);  //  For get uplevel function to do.
        this.pp_propInflater = this.getActivity().getLayoutInflater();

        pp_InputAreaInEditPage = new RelativeLayout(this.getActivity());
        RelativeLayout.LayoutParams rl_alignParent_bottom = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        rl_alignParent_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 0x18000000 is ARGB black at alpha 0x18 of 0xFF, a faint shade. The panel spans the
        // parent's width, wraps its height and aligns to the bottom of a RelativeLayout parent.
        // This method only builds it.
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(rl_alignParent_bottom);
    }

}
