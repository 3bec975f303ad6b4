/*
 * Extends the product form with a gold-type spinner. onCreate loads every dbGoldType row into
 * lGold and builds a matching list of "code name" labels, so one spinner position indexes both
 * lists. When an existing product is edited, the entry whose code equals its stored
 * s_prod_gold_type is preselected. getValues adds the selected entry's code, VAT rate and VAT type
 * to the values the parent form builds.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Gold-product form (GoldProductMetro, ProductMetroAddActivity): ProductActivity plus the gold
 * type from dbGoldType, whose VAT rate and type are stored with the product (s_prod_gold_*).
 */
public class GoldProductActivity extends ProductActivity {

    /**
     * Gold-type rows in spinner order: the entry at index i is the row shown at spinner position
     * i.
     */
    ArrayList<ContentValues> lGold = new ArrayList<>();
    Spinner spinGold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_gold_product));
        // Filled in the same loop as lGold, so both lists always have the same length and order.
        ArrayList<String> lNames = new ArrayList<>();
        dbGoldType db = new dbGoldType(this);
        Cursor c = db.getAll();
        // getAll leaves the cursor on its first row
        if (c != null && c.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                lGold.add(cv);
                lNames.add(XSactListActivity.getStr(c, "s_gold_type_code") + " " + XSactListActivity.getStr(c, "s_gold_type_name"));
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        db.close();
        spinGold = (Spinner) findViewById(R.id.spinGoldType);
        spinGold.setVisibility(View.VISIBLE);
        spinGold.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lNames));
        // Only an existing product (sRowID set) gets a preselection; a new one keeps the first
        // entry. The loop does not stop at a match, so if two types share a code, the later one is
        // selected.
        if (sRowID != null) {
            dbProduct dbP = new dbProduct(this);
            Cursor cp = dbP.getProd(sRowID);
            if (cp != null) {
                String sType = XSactListActivity.getStr(cp, "s_prod_gold_type");
                for (int i = 0; i < lGold.size(); i++) {
                    if (SimpleDocActivity.str(lGold.get(i), "s_gold_type_code").equals(sType)) spinGold.setSelection(i);
                }
                cp.close();
            }
            dbP.close();
        }
    }

    @Override
    ContentValues getValues() {
        ContentValues cv = super.getValues();
        // A spinner with no entries reports a negative position. The range check then leaves out
        // all three gold fields, and the product is saved without them.
        int i = spinGold.getSelectedItemPosition();
        if (i >= 0 && i < lGold.size()) {
            ContentValues g = lGold.get(i);
            cv.put("s_prod_gold_type", SimpleDocActivity.str(g, "s_gold_type_code"));
            cv.put("s_prod_gold_vat_rate", SimpleDocActivity.str(g, "s_gold_type_vat_rate"));
            cv.put("s_prod_gold_vat_type", SimpleDocActivity.str(g, "s_gold_type_vat_type"));
        }
        return cv;
    }
}
