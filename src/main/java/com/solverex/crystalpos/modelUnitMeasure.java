/*
 * Pairs a barcode string and a unit name with a selectable flag, all set and read through
 * accessors that pass values through unchanged.
 */
package com.solverex.crystalpos;

public class modelUnitMeasure {

    String strBarcode = null;
    String strUnitName = null;

    /**
     * Unlike the two package-access strings, this flag is private, so it can only be reached
     * through setSelectable and getSelectable; it starts false.
     */
    private boolean bSelectable = false;

    public String getBarcode() {
        return strBarcode;
    }

    /**
     * getName returns strUnitName, the field that setName writes.
     */
    public String getName() {
        return strUnitName;
    }

    public void setSelectable(boolean bSel) {
        bSelectable = bSel;
    }

    public void setBarcode(String strBarcode) {
        this.strBarcode = strBarcode;
    }

    public void setName(String strName) {
        this.strUnitName = strName;
    }

    public boolean getSelectable() {
        return bSelectable;
    }
}
