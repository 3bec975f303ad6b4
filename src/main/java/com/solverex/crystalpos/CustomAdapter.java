/*
 * Supplies spinner rows from three parallel arrays: a drawable resource ID, a display name and a
 * value string for each index. getView builds each row from the flag and name at that index.
 * getPosition maps a value back to its index, so a caller can select a row from a stored value.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends BaseAdapter {

    Context context;
    int[] flags;
    String[] countryNames, countryVal;
    LayoutInflater inflter;

    public CustomAdapter(Context applicationContext, int[] flags, String[] countryNames, String[] countryVal) {
        this.context = applicationContext;
        this.flags = flags;
        this.countryNames = countryNames;
        this.countryVal = countryVal;
        inflter = (LayoutInflater.from(applicationContext));
    }

    /**
     * The search ignores case and stops at the first match. It returns 0 when no entry matches or
     * countryVal is null, so an unknown value selects the first row. For example, with
     * {"TH","US"}, "us" gives 1 and "JP" gives 0.
     */
    public int getPosition(String param) {
        int index = 0;
        if (countryVal != null) {
            for (int i = 0; i < countryVal.length; i++) {
                if (countryVal[i].equalsIgnoreCase(param)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public int getCount() {
        // The row count comes from flags, so countryNames must be at least that long or getView
        // goes out of bounds.
        return flags.length;
    }

    @Override
    public Object getItem(int i) {
        // Callers cannot get row data from getItem or getItemId and have to use the arrays by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored. The null parent
        // means layout params from the row's root are not applied.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = (ImageView) view.findViewById(R.id.imageView);
        TextView names = (TextView) view.findViewById(R.id.textView);
        // A flag of -1 marks a row with no icon. GONE removes the icon from the layout, so the
        // name takes its space.
        if (flags[i] == -1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(flags[i]);

        }
        names.setText(countryNames[i]);


        return view;
    }
}
