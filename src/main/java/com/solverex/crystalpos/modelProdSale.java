/*
 * A three-field holder with the same layout as modelProdFree: product code, name and id, each
 * starting as "", with plain getters and setters.
 */
package com.solverex.crystalpos;

public class modelProdSale {

    /**
     * The fields are private and are reached only through the accessors below.
     */
    private String sProdCode="";
    private String sProdName="";
    private String sID="";

    public String getsProdCode() {
        return sProdCode;
    }

    public void setsProdCode(String sProdCode) {
        this.sProdCode = sProdCode;
    }

    public String getsProdName() {
        return sProdName;
    }

    public void setsProdName(String sProdName) {
        this.sProdName = sProdName;
    }

    public String getsID() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID = sID;
    }
}
