/*
 * Adapter for a spinner of modelQuotation items, where each row shows a quotation number, company
 * name and two dates. getView and getDropDownView both go through getCustomView, which inflates a
 * new row on every call and gives it an enabled or disabled border from getSelectable. isEnabled
 * uses the same flag, so rows that cannot be selected look different and cannot be picked.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The list is typed as String but holds modelQuotation objects, which are cast back on each
 * access.
 */
public class QuotationAdapter extends ArrayAdapter<String> {

    /**
     * Scratch field that isEnabled and getCustomView overwrite on every call; it holds no state
     * between calls.
     */
    modelQuotation tempValues = null;
    LayoutInflater inflater;
    /**
     * Both border drawables are loaded once in the constructor and shared by every row.
     */
    Drawable drawDisable, drawEnable;

    /*************  CustomAdapter Constructor *****************/
    public QuotationAdapter(
            Context activitySpinner,
            int comTextView,
            ArrayList arrayOfData,
            Resources local_resources) {

        // The same list is passed to ArrayAdapter for its count and kept in data for the casts
        // below.
        super(activitySpinner, comTextView, arrayOfData);

        /********** Take passed values **********/
        data       = arrayOfData;
        res        = local_resources;
        inflater   = ( LayoutInflater )activitySpinner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        drawDisable = activitySpinner.getResources().getDrawable(R.drawable.csg_disabled_input_border);
        drawEnable  = activitySpinner.getResources().getDrawable(R.drawable.csg_enabled_input_border);
    }

    /********* What data to show in spinner *******/
    private ArrayList data;
    /**
     * Stored from the constructor argument; nothing in this class reads it.
     */
    public Resources res;

    //---------------------------------
    //
    //         制御とレイアウト
    //
    //---------------------------------

    //
    //---- 選択可能
    //
    @Override
    public boolean isEnabled(int position) {

        //オブジェクトを取得
        tempValues = (modelQuotation) data.get(position);

        //選択可能状態を取得
        if (tempValues.getSelectable()) {
            // A row is selectable only when its modelQuotation says so.
            return true;
        } else {
            return false;
        }

    }

    //
    //---- レイアウトを取得
    //
    //未選択
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        // The dropdown and the closed spinner share one layout.
        return getCustomView(position, cnvtView, prnt);
    }
    //選択後
    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    //
    //---- 要素に値を設定
    //
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        //レイアウト開始
        View row = inflater.inflate(R.layout.spn_quotation_row, parent, false);

        //ユーザーデータを取得
        tempValues = null;
        // position indexes the same list given to the constructor, so it must be below its size.
        tempValues = (modelQuotation) data.get(position);

        //
        //部品取得
        //
        RelativeLayout rlQuotation1 = (RelativeLayout) row.findViewById(R.id.rlQuotation1);
        TextView textQsCode      = (TextView) row.findViewById(R.id.textQsCode);
        TextView textCompanyName = (TextView) row.findViewById(R.id.textQsCompanyName);
        TextView textQsDate      = (TextView) row.findViewById(R.id.textQsDate);
        TextView textQsDateEx    = (TextView) row.findViewById(R.id.textQsDateEx);

        //
        //部品に値を設定
        //
        textQsCode.setText(tempValues.getQsNumber());
        // Each text view is filled from one getter, with no formatting here.
        textCompanyName.setText(tempValues.getCompanyName());
        textQsDate.setText(tempValues.getQsDate());
        textQsDateEx.setText(tempValues.getQsDateEx());

        //
        //Styleを変更
        //
        //選択可能
        if(tempValues.getSelectable()) {

            // The border is chosen by the same flag isEnabled uses, so looks and behaviour stay in
            // step.
            rlQuotation1.setBackground(drawEnable);

        //選択不可
        } else {

            rlQuotation1.setBackground(drawDisable);

        }

        // convertView is never reused, so each call returns a newly inflated row.
        return row;
    }


}
