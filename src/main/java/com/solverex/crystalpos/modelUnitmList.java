/*
 * Holds a barcode and a unit name, as in modelUnitMeasure but without the selectable flag; both
 * start null, and the accessors return them as set.
 */
package com.solverex.crystalpos;

public class modelUnitmList {

    String strBarcode = null;
    String strUnitName = null;

    public String getBarcode() {
        return strBarcode;
    }

    public String getName() {
        return strUnitName;
    }

    public void setBarcode(String strBarcode) {
        this.strBarcode = strBarcode;
    }

    public void setName(String strName) {
        this.strUnitName = strName;
    }
}
