/*
 * Array adapter that renders modelCompany entries in a spinner with a custom row layout for both
 * the closed view and the dropdown. Each row shows the company code, name, details and a drawable
 * found by name, and entries not marked selectable are disabled and drawn with the disabled
 * border.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CompanyAdapter extends ArrayAdapter<String> {

    private static final int SPINNER_ENABLED = android.R.layout.simple_spinner_item;
    LayoutInflater inflater;
    /**
     * The same list handed to super, read here as modelCompany items by position.
     */
    private ArrayList data;

    public Resources res;
    /**
     * Scratch reference overwritten by both isEnabled and getCustomView.
     */
    modelCompany tempValues = null;
    Drawable drawDisable ;
    Drawable drawEnable ;

    public CompanyAdapter(Activity activitySpinner, int textViewResourceId, ArrayList objects, Resources resLocal)
    {
        // The layout id given to super is unused for drawing, since both view methods build rows
        // from spn_company_row.
        super(activitySpinner, textViewResourceId, objects);

        /********** Take passed values **********/
        data = objects;
        res = resLocal;

        /***********  Layout inflater used to inflate the row layout **********************/
        inflater = ( LayoutInflater )activitySpinner.getSystemService(activitySpinner.LAYOUT_INFLATER_SERVICE);

        // Both borders are loaded once per adapter and copied for each row.
        drawDisable = activitySpinner.getResources().getDrawable(R.drawable.csg_disabled_input_border);
        drawEnable = activitySpinner.getResources().getDrawable(R.drawable.csg_enabled_input_border);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only selectable companies can be picked
        tempValues = (modelCompany) data.get(position);
        if(tempValues.getSelectable()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row ( $position has no of rows ) of our custom spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        return getCustomView(position, convertView, parent);
    }


    // This funtion called for each row
    public View getCustomView(int position, View convertView, ViewGroup parent)
    {

        /********** Inflate spn_company_row for each row ************/
        View row = inflater.inflate(R.layout.spn_company_row, parent, false);

        /***** Get each Model object from Arraylist ********/
        tempValues=null;
        tempValues = (modelCompany) data.get(position);

        RelativeLayout rl = (RelativeLayout) row.findViewById(R.id.rlCompany1);
        TextView sCompanyCode = (TextView) row.findViewById(R.id.textCompanyCode);
        TextView sCompanyName = (TextView) row.findViewById(R.id.textCompanyName);
        TextView sMoreDetails = (TextView) row.findViewById(R.id.textMoreDetails);
        ImageView imgPic = (ImageView)row.findViewById(R.id.imageCompany);

        // Set values for spinner each row
        sCompanyCode.setText(tempValues.getCompanyCode());
        sCompanyName.setText(tempValues.getCompanyName());
        sMoreDetails.setText(tempValues.getCompanyDetails());

        // The image is found by its file name among the app's drawables; getIdentifier returns 0
        // for an unknown name.
        imgPic.setImageResource(
                res.getIdentifier(tempValues.getImageFileName()
                        ,"drawable",getContext().getPackageName()));

        if(tempValues.getSelectable()==true) {
            // newDrawable from the constant state gives each row its own drawable instance instead
            // of sharing one object between views.
            rl.setBackground(drawEnable.getConstantState().newDrawable());
        } else {
            rl.setBackground(drawDisable.getConstantState().newDrawable());
        }

        return row;
    }
}
