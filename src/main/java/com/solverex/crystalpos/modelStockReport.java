/*
 * Bundles six string values, each starting empty, with a plain getter and setter for each, so a
 * reader never sees null unless a caller stores null.
 */
package com.solverex.crystalpos;

public class modelStockReport {

    /**
     * sRowID is a string here, unlike the int iRowID used by the other models, so numeric
     * comparison requires parsing by the caller; for example, "10" sorts before "9" as text.
     */
    String sCusName = "", sCusCode = "", sStartDate = "", sEndDate = "", sGID = "", sRowID = "";

    public String getsCusName() {
        return sCusName;
    }

    public void setsCusName(String sCusName) {
        this.sCusName = sCusName;
    }

    public String getsCusCode() {
        return sCusCode;
    }

    public void setsCusCode(String sCusCode) {
        this.sCusCode = sCusCode;
    }

    public String getsStartDate() {
        return sStartDate;
    }

    public void setsStartDate(String sStartDate) {
        this.sStartDate = sStartDate;
    }

    public String getsEndDate() {
        return sEndDate;
    }

    public void setsEndDate(String sEndDate) {
        this.sEndDate = sEndDate;
    }

    public String getsGID() {
        return sGID;
    }

    public void setsGID(String sGID) {
        this.sGID = sGID;
    }

    public String getsRowID() {
        return sRowID;
    }

    public void setsRowID(String sRowID) {
        this.sRowID = sRowID;
    }
}
