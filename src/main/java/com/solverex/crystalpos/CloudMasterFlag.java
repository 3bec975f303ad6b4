/*
 * Creates a fragment screen for master data whose layout depends on the running package name, and
 * applies the user's language texts from a translation table to its views. Both onCreateView and
 * onConfigurationChanged call loadFlagment, then pmethInit1, then getTranslateFromDb. The view
 * they share is thisFragView, which the first call creates and the other two modify. A
 * configuration change swaps the new view in as the only child of the fragment's existing root.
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

public class CloudMasterFlag extends Fragment {
    protected RelativeLayout pp_InputAreaInEditPage;
    protected LayoutInflater pp_propInflater;
    protected RelativeLayout rl_FirstLevelLayout;
    protected boolean pp_bEditMode = false;
    protected boolean pp_bItemAutoInsert = false;
    protected String TABS_TITLE;
    protected String PACKAGE_NAME;
    protected View thisFragView;
    /**
     * Default texts, one per view id name, recreated before each translation pass. Names missing
     * from the map yield null when looked up.
     */
    ContentValues cvText;
    LayoutInflater inflater;
    /**
     * Stored so that loadFlagment, when called again on a configuration change, has a parent to
     * inflate against.
     */
    ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the next two calls use thisFragView and would fail if it were not yet
        // inflated.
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
        // The re-inflated layout gets the same tag and translated texts as in onCreateView.
        loadFlagment();
        pmethInit1();
        getTranslateFromDb(thisFragView);
        // The fragment's view stays the root first returned from onCreateView. Its children are
        // cleared and the fresh layout is placed inside it, which needs that root to be a
        // ViewGroup.
        ViewGroup rootView = (ViewGroup) getView(); // Get current view
        rootView.removeAllViews(); // Remove all exists views
        rootView.addView(thisFragView); // Add the newly inflated view
    }
    /**
     * Each of the four known package names, compared without case, has its own master layout. Any
     * other name gets the same layout as the first name. Inflating with attachToRoot false leaves
     * the view unattached to container.
     */
    private void loadFlagment() {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String packName = _Global.getPackageName();

        if(packName.equalsIgnoreCase("com.solverex.eaccditor")) {
            thisFragView = inflater.inflate(R.layout.rl_cloud_masterfile, container, false);
        }else if(packName.equalsIgnoreCase("com.solverex.cbs_online")) {
            thisFragView = inflater.inflate(R.layout.rl_eaccount_masterfile, container, false);
        }else if (packName.equalsIgnoreCase("com.solverex.crystalpos")) {
            thisFragView = inflater.inflate(R.layout.rl_pos_masterfile, container, false);
        }else if (packName.equalsIgnoreCase("com.solverex.goldshop")) {
            thisFragView = inflater.inflate(R.layout.rl_gold_masterfile, container, false);
        } else {
            thisFragView = inflater.inflate(R.layout.rl_cloud_masterfile, container, false);
        }
    }
    /**
     * Fresh map of twelve default texts keyed by view id names. Each translation row passes the
     * entry for its own id to genView.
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
     * Reads the language from the user profile and queries every sale-menu row in that language. A
     * count from 0 to 46 runs both generators, closes the cursor and queries again. A count of 47
     * or above uses the rows directly. For example, 50 rows are applied with no regeneration. If
     * the first query returns null, nothing is applied, and the helper is closed anyway.
     */
    private void getTranslateFromDb(View _view) {
        setCvTextDefault();
        dbUserProfile dbUserPro = new dbUserProfile(getContext());
        String lang = dbUserPro.getMyLanguage();
        dbTranslate dbTran = new dbTranslate(getContext());
        Cursor cur = dbTran.getAllItemFromActivity("SALE_MENU_ACTIVITY", lang);
        if (cur != null) {
            // The loops advance a fixed number of times from the first row, so the cursor is
            // placed there before reading.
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

                        // Turns the row's name into a view id of this package. A name that matches
                        // nothing yields 0 and is skipped, so rows with no matching view are
                        // ignored.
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
            // The cursor held last is closed here. After regeneration the first one was already
            // closed before the second query.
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
     * Sets this fragment as the root's tag, so getTag on the view returns it. It also creates an
     * unattached, full-width panel aligned to the bottom, with background 0x18000000, which is
     * ARGB alpha 24 of 255, about 9% black. The bottom rule only applies under a RelativeLayout
     * parent.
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
