/*
 * Builds a fragment screen from the rl_cloud_warehouse layout: it inflates the layout, tags the
 * root with the fragment, prepares a spare bottom-aligned RelativeLayout, and fills texts from the
 * SALE_MENU_ACTIVITY translate table in the user's language. onCreateView and
 * onConfigurationChanged share the order inflate, init, translate. Translation goes last because
 * it writes into the newly inflated thisFragView. If the first query returns fewer than 47 rows,
 * rows are generated through dbTranslate and read again before any text is applied.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.app.Service;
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

public class CloudWarehouseFlag extends Fragment {

    protected LayoutInflater pp_propInflater;
    protected boolean pp_bEditMode = false;
    protected String TABS_TITLE;
    protected String PACKAGE_NAME;
    protected boolean pp_bItemAutoInsert = false;
    protected RelativeLayout pp_InputAreaInEditPage;
    protected RelativeLayout rl_FirstLevelLayout;
    protected View thisFragView;
    ViewGroup container;
    LayoutInflater inflater;
    /**
     * Holds default texts keyed by view id name, matching the s_translate_item_r_id values of
     * translate rows. It is rebuilt by setCvTextDefault on every translation pass.
     */
    ContentValues cvText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //	LOAD FRAGMENT FROM XML LAYOUT
        loadFlagment();

        pmethInit1();
        getTranslateFromDb(thisFragView);
        // These fields are set only after loadFlagment has already read the container field for
        // its inflate call.
        this.inflater = inflater;
        this.container = container;

        return thisFragView;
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Builds a brand-new view tree, so the tag and texts are applied to it again.
        loadFlagment();
        pmethInit1();
        getTranslateFromDb(thisFragView);

        // getView returns the root from the first onCreateView, so each new tree is swapped in as
        // that root's only child after its old children are removed. The cast assumes the layout's
        // root is a ViewGroup.
        ViewGroup d = (ViewGroup) getView();
        d.removeAllViews();
        d.addView(thisFragView);
    }

    private void loadFlagment() {
        //	LOAD FRAGMENT FROM XML LAYOUT
        LayoutInflater inflater;
        // Asks the activity for the inflater service instead of relying on the onCreateView
        // argument, so onConfigurationChanged can call this method too.
        inflater = (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        String _packageName = _Global.getPackageName();
        // All three branches inflate the same layout, so the package name reported by _Global does
        // not change the resulting view; equalsIgnoreCase matches regardless of letter case.
        if (_packageName.equalsIgnoreCase("com.solverex.cbs_online")) {
            thisFragView = inflater.inflate(R.layout.rl_cloud_warehouse, container, false);
        } else if (_packageName.equalsIgnoreCase("com.solverex.eaccditor")) {
            thisFragView = inflater.inflate(R.layout.rl_cloud_warehouse, container, false);
        } else {
            thisFragView = inflater.inflate(R.layout.rl_cloud_warehouse, container, false);
        }
    }


    /**
     * Creates a new map on each call, so no values survive from an earlier pass. A translate row
     * whose name has no key here gets null as its default.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();

        cvText.put("TextMoneyIn", "\u0e02\u0e32\u0e22\u0e2a\u0e14");
        cvText.put("txtSaleCredit", "\u0e02\u0e32\u0e22\u0e40\u0e0a\u0e37\u0e48\u0e2d");
        cvText.put("txtDeposit", "\u0e21\u0e31\u0e14\u0e08\u0e33");
        cvText.put("txtBuy", "\u0e0b\u0e37\u0e49\u0e2d");

        cvText.put("txtListMoney", "\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\n\u0e23\u0e31\u0e1a\u0e40\u0e07\u0e34\u0e19\u0e2a\u0e14");
        cvText.put("txtListCredit", "\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\n\u0e23\u0e31\u0e1a\u0e40\u0e07\u0e34\u0e19\u0e40\u0e0a\u0e37\u0e48\u0e2d");
        cvText.put("txtListDeposit", "\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23 \n\u0e21\u0e31\u0e14\u0e08\u0e33");
        cvText.put("txtListBuy", "\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\n\u0e08\u0e48\u0e32\u0e22\u0e40\u0e07\u0e34\u0e19");

        cvText.put("txtExpenses", "\u0e04\u0e48\u0e32\u0e43\u0e0a\u0e49\u0e08\u0e48\u0e32\u0e22");
        cvText.put("txtExpensesReport", "\u0e23\u0e32\u0e22\u0e07\u0e32\u0e19\n\u0e04\u0e48\u0e32\u0e43\u0e0a\u0e49\u0e08\u0e48\u0e32\u0e22");
        cvText.put("txtSCN", "\u0e23\u0e31\u0e1a\u0e04\u0e34\u0e19\n\u0e25\u0e14\u0e2b\u0e19\u0e35\u0e49");
        cvText.put("txtListSCN", "\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\n\u0e23\u0e31\u0e1a\u0e04\u0e34\u0e19\n\u0e25\u0e14\u0e2b\u0e19\u0e35\u0e49");
    }

    /**
     * Loads the user's language code and all SALE_MENU_ACTIVITY rows for it. Each row whose name
     * maps to an id resource is sent to dbTranslate.genView with thisFrag, the row's text and
     * type, and the cvText default for that name. If the first result has 0 to 46 rows, both gen
     * methods run and the query repeats; with 47 or more rows the first result is used directly.
     * If the first cursor is null, no text is applied.
     */
    private void getTranslateFromDb(View thisFrag) {
        setCvTextDefault();
        String mySelectedLanguageCode;
        String tableName = "SALE_MENU_ACTIVITY";
        dbUserProfile userProfile = new dbUserProfile(getContext());
        mySelectedLanguageCode = userProfile.getMyLanguage();

        dbTranslate dbTranslate = new dbTranslate(getContext());
        Cursor cursor = dbTranslate.getAllItemFromActivity(tableName, mySelectedLanguageCode);
        if (cursor != null) {
            cursor.moveToFirst();
            int cntRows = cursor.getCount();
            if (cntRows > 0) {
                // Example: a first result of 12 rows triggers generation, and the loop then runs
                // over the count of the new cursor rather than 12.
                if (cntRows < 47) {
                    dbTranslate.genTextFromActivitySaleMenu(null);
                    dbTranslate.genEmptyTextActivitySaleMenu(mySelectedLanguageCode);
                    cursor.close();
                    //re-Select translate from db
                    cursor = dbTranslate.getAllItemFromActivity(tableName, mySelectedLanguageCode);
                    cursor.moveToFirst();
                    cntRows = cursor.getCount();
                }

                // Each pass reads the current row and then advances, which is why moveToFirst must
                // run before the loop starts.
                for (int i = 0; i < cntRows; i++) {
                    String nameId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String nameText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String nameType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // getIdentifier looks across all id resources of the package and returns 0 for
                    // an unknown name, and those rows are skipped. For example, a row named
                    // txtDeposit is applied only if some layout declares that id.
                    int resId = getResources().getIdentifier(nameId, "id", getContext().getPackageName());
                    if (resId > 0) {
                        dbTranslate.genView(getContext(), thisFrag, resId, nameText, nameType, nameId, mySelectedLanguageCode, tableName, cvText.getAsString(nameId));
                    }
                    cursor.moveToNext();
                }
            } else {
                dbTranslate.genTextFromActivitySaleMenu(null);
                dbTranslate.genEmptyTextActivitySaleMenu(mySelectedLanguageCode);
                cursor.close();
                //re-Select translate from db
                cursor = dbTranslate.getAllItemFromActivity(tableName, mySelectedLanguageCode);

                if (cursor != null) {
                    cursor.moveToFirst();
                    cntRows = cursor.getCount();
                    for (int i = 0; i < cntRows; i++) {
                        String nameId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String nameText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String nameType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int resId = getResources().getIdentifier(nameId, "id", getContext().getPackageName());
                        if (resId > 0) {
                            dbTranslate.genView(getContext(), thisFrag, resId, nameText, nameType, nameId, mySelectedLanguageCode, tableName, cvText.getAsString(nameId));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // Only the last cursor is closed here; any earlier cursor is closed before its re-query.
            cursor.close();
        }
        // This close runs on every path, including when the first query returned a null cursor.
        dbTranslate.close();
    }


    /**
     * Must follow loadFlagment because it tags thisFragView; code holding the root view can get
     * this fragment back through the tag. The RelativeLayout created here is configured but not
     * added to any view by this method.
     */
    protected void pmethInit1() {
        thisFragView.setTag(this);
        pp_propInflater = getActivity().getLayoutInflater();

        //=====================================
//		Init the relative layout
        //=====================================
        pp_InputAreaInEditPage = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams recsParams;
        recsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        recsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // An alpha of 0x18 is 24 out of 255.
        pp_InputAreaInEditPage.setBackgroundColor(0x18000000); //Transparent black ~9%
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);


        // These params apply only once the layout has a RelativeLayout parent, where
        // ALIGN_PARENT_BOTTOM keeps it at the bottom edge with full width.
        pp_InputAreaInEditPage.setLayoutParams(recsParams);
    }


}
