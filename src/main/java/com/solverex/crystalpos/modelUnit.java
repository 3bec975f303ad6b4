package com.solverex.crystalpos;

/**
 * Unit (or product group) row for the code lists of UnitListActivity and ProductGroupList: a code
 * and a name, set once by the constructor.
 */
public class modelUnit {

    private String sUnitCode;
    private String sUnitName;

    public modelUnit(String sUnitCode, String sUnitName) {
        this.sUnitCode = sUnitCode;
        this.sUnitName = sUnitName;
    }

    public String getUnitCode() {
        return sUnitCode;
    }
}
