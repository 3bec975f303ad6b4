/*
 * Spinner adapter over a fixed string array that draws the first entry in the platform's plain
 * one-line dropdown style and every later entry in a bordered layout. Item lookups are unused and
 * return null or 0.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AdapterSpinnerBasic extends BaseAdapter {
    LayoutInflater inflator;

    String[] mCounting;

    public AdapterSpinnerBasic(Context mContext, String[] iGetData) {

        inflator = LayoutInflater.from(mContext);

        mCounting = iGetData;
    }

    @Override
    public int getCount() {
        // total item count
        return mCounting.length;
    }

    @Override
    public Object getItem(int i) {
        // not in use
        return null;
    }

    @Override
    public long getItemId(int i) { //not in use
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;

        if (position == 0) {
            v = inflator.inflate(android.R.layout.simple_dropdown_item_1line, null);

            TextView mlbl = (TextView) v.findViewById(android.R.id.text1);
            mlbl.setText(mCounting[position]);
        } else {
            v = inflator.inflate(R.layout.simple_dropdown_item_border, null);

            TextView mlbl = (TextView) v.findViewById(R.id.txtSp);
            mlbl.setText(mCounting[position]);
        }
        return v;
    }
}
