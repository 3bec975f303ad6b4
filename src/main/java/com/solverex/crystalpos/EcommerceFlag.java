/*
 * Fragment that inflates the rl_ecommerce layout and prepares a helper layout; most other
 * lifecycle overrides only call the superclass, and onClick does nothing. onCreateView inflates
 * the root view first and then runs pmethInit1, which needs that root view to be set.
 * getTranslateFromDb loads default texts into the shared cvText, reads the user's language and
 * fetches translation rows for MASTER_MENU_ACTIVITY through dbTranslate. It regenerates those rows
 * when too few exist, then passes each row whose id name matches a view id to dbTrans.genView.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public class EcommerceFlag extends Fragment implements View.OnClickListener {

    //layout
    protected RelativeLayout rl_FirstLevelLayout, pp_InputAreaInEditPage;
    //reference
    protected View thisFragView;
    protected LayoutInflater pp_propInflater;
    //state
    protected String TABS_TITLE;
    protected String PACKAGE_NAME;
    protected boolean pp_bEditMode = false;
    protected boolean pp_bItemAutoInsert = false;
    private View vLastEditViewFocused;
    private View vLastTextViewClicked;
    private View vNextTextViewClicked;
    private Drawable drawEditViewEnabled;
    private Drawable drawEditViewDisabled;
    private Drawable drawEditViewFocused;
    private Drawable drawTextViewEnabled;
    private Drawable drawTextViewDisabled;
    private Drawable drawTextViewClicked;
    // contentProvider
    private static final String AUTHORITY = "com.solverex.csgaccount.contentprovider";
    private static final String PRODUCTS_TABLE = "inboxs";
    //var manage screen text
    static ContentValues cvText;

    public EcommerceFlag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisFragView = inflater.inflate(R.layout.rl_ecommerce, container, false);
        //init reference variables
        pmethInit1();
        return thisFragView;
    }


    /**
     * cvText is static, so all instances share it; each call replaces it with seven default labels
     * keyed by view id name, which are passed to genView as fallback text.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtProduct", "สินค้า");
        cvText.put("textProductBring", "ยอดยกมา");
        cvText.put("txtListProduct", "รายการสินค้า");
        cvText.put("textContact", "Contact\nลูกค้า/ผู้จำหน่าย");
        cvText.put("txtListContact", "รายการ\nContact");
        cvText.put("txtOther", "เมนูอื่นๆ");
        cvText.put("TextService", "บริการ");
    }

    private void getTranslateFromDb(View v){
        setCvTextDefault();
        String s_lang = new dbUserProfile(getContext()).getMyLanguage();
        dbTranslate dbTrans = new dbTranslate(getContext());
        Cursor csrList = dbTrans.getAllItemFromActivity("MASTER_MENU_ACTIVITY", s_lang);
        if (csrList != null){
            csrList.moveToFirst();
            int listSize = csrList.getCount();
            if (listSize > 0){
                // A result that is not empty but has fewer than 7 rows (the same count as the
                // defaults in cvText) is regenerated and queried again before use.
                if (listSize < 7){
                    dbTrans.genTextFromActivityMaster(null);
                    dbTrans.genEmptyTextActivityMaster(s_lang);
                    csrList.close();
                    csrList = dbTrans.getAllItemFromActivity("MASTER_MENU_ACTIVITY", s_lang);
                    csrList.moveToFirst();
                    listSize = csrList.getCount();
                }
                // Rows are read in cursor order; the moveToNext at the end of each pass keeps the
                // cursor in step with i.
                for (int i = 0; i < listSize; i++) {
                    String sIdName = csrList.getString(csrList.getColumnIndex("s_translate_item_r_id"));
                    String sTextView = csrList.getString(csrList.getColumnIndex("s_translate_item_text"));
                    String sItemType = csrList.getString(csrList.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has this name, so rows with unknown
                    // names are skipped.
                    int resId = this.getResources().getIdentifier(sIdName, "id", getContext().getPackageName());
                    if (resId > 0){
                        // cvText.getAsString gives null for a name that has no default entry.
                        dbTrans.genView(getContext(), v, resId, sTextView, sItemType, sIdName, s_lang, "MASTER_MENU_ACTIVITY", cvText.getAsString(sIdName));
                    }

                    csrList.moveToNext();
                }
            }else{
                // With no rows at all, the texts are generated first and the cursor is reopened,
                // then the same per-row handling runs.
                dbTrans.genTextFromActivityMaster(null);
                dbTrans.genEmptyTextActivityMaster(s_lang);
                csrList.close();
                csrList = dbTrans.getAllItemFromActivity("MASTER_MENU_ACTIVITY", s_lang);
                if (csrList != null){
                    csrList.moveToFirst();
                    listSize = csrList.getCount();
                    for (int i = 0; i < listSize; i++) {
                        String sIdName = csrList.getString(csrList.getColumnIndex("s_translate_item_r_id"));
                        String sTextView = csrList.getString(csrList.getColumnIndex("s_translate_item_text"));
                        String sItemType = csrList.getString(csrList.getColumnIndex("s_translate_item_type"));
                        int resId = this.getResources().getIdentifier(sIdName, "id", getContext().getPackageName());
                        if (resId > 0){
                            dbTrans.genView(getContext(), v, resId, sTextView, sItemType, sIdName, s_lang, "MASTER_MENU_ACTIVITY", cvText.getAsString(sIdName));
                        }

                        csrList.moveToNext();
                    }
                }
            }
            // Closes the last cursor; a cursor replaced by a re-query was closed before it.
            csrList.close();
        }
        dbTrans.close();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activityParent) {
        super.onAttach(activityParent);

    }

    /**
     * Tags the root view with this fragment, so code holding only the view can reach the instance;
     * it must run after onCreateView has set thisFragView.
     */
    protected void pmethInit1() {
        // Reference variables
        thisFragView.setTag(this);
        // getActivity must be non-null here, so the fragment must already be attached.
        pp_propInflater = getActivity().getLayoutInflater();
        // additional variables
        pp_InputAreaInEditPage = new RelativeLayout(getActivity());
        // Full width and content height, pinned to the bottom of its parent once it is added to
        // one.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // An alpha of 24 out of 255 on black gives a faint dark tint.
        pp_InputAreaInEditPage.setBackgroundColor(Color.argb(24, 0, 0, 0));
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(rllp);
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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {

    }

}
