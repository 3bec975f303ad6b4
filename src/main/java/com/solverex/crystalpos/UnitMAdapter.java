/*
 * Backs a unit-of-measure spinner. Its list elements are modelUnitMeasure objects even though the
 * declared element type is String. Each visible row and drop-down row is built by getCustomView.
 * It shows the unit name and the value stored as its barcode. The background drawable depends on
 * whether the unit is selectable. isEnabled uses the same selectable flag to decide whether a
 * drop-down row can be chosen.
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

public class UnitMAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;
    /**
     * Scratch reference reused by isEnabled and getCustomView; it holds only the last element
     * read.
     */
    modelUnitMeasure tempValues = null;
    /**
     * Raw list that must contain modelUnitMeasure objects, or the casts below throw
     * ClassCastException.
     */
    private  ArrayList data;
    public Resources res;
    private static final int SPINNER_ENABLED = android.R.layout.simple_spinner_item;
    Drawable drawDisable;
    Drawable drawEnable;

    public  UnitMAdapter(Context context, int id ,ArrayList obj){
        // The id is used only by ArrayAdapter's own view creation, which getView and
        // getDropDownView both replace here.
        super(context, id, obj);
        this.data=obj;
        getContext();
        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        drawDisable  =    context.getResources().getDrawable(R.drawable.csg_disabled_input_border);
        drawEnable   =    context.getResources().getDrawable(R.drawable.csg_enabled_input_border);


    }

    @Override
    public boolean isEnabled(int position) {
        tempValues = null;
        tempValues = (modelUnitMeasure) data.get(position);

        if(tempValues.getSelectable()) {
            return true;
        }else {
            return false;
        }

    }

    /**
     * Returns the unit's name, not its code, for the given position.
     */
    public String  getItemUnit (int position){
        return ((modelUnitMeasure) data.get(position)).getName();
    }

    @Override
    public View getDropDownView(int  position , View convertView,ViewGroup parent){
        return getCustomView(position,convertView, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {



        // A fresh row is inflated on each call and convertView is not reused.
        View rowView = inflater.inflate(R.layout.spn_unitm_row, parent, false);
        tempValues=null;
        tempValues = (modelUnitMeasure) data.get(position);



        RelativeLayout rlUnitM = (RelativeLayout) rowView.findViewById(R.id.rlUnitM);
        TextView textUmName    = (TextView) rowView.findViewById(R.id.textUmName);
        TextView textUMcode    = (TextView) rowView.findViewById(R.id.textUmCode);

        textUmName.setText(tempValues.getName());
        textUMcode.setText(tempValues.getBarcode());

        // Selectable units get the enabled border, and all others get the disabled one, matching
        // isEnabled.
        if(tempValues.getSelectable()){
            rlUnitM.setBackground(drawEnable);
        }else {
            rlUnitM.setBackground(drawDisable);
        }


return rowView;
    }
}
