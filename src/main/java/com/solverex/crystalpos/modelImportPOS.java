/*
 * Holds one imported product, with its name and code as text and its price and quantity as
 * doubles, each behind a getter and setter pair that store and return values unchanged.
 */
package com.solverex.crystalpos;

public class modelImportPOS {

    String sProdName="";
    String sProdCode="";
    /**
     * Price and quantity are doubles starting at 0.0, so the usual binary rounding applies; for
     * example, adding 0.1 ten times does not give exactly 1.0.
     */
    double sProdPrice=0.0;
    double sProdQty=0.0;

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

    public double getsProdPrice() {
        return sProdPrice;
    }

    public void setsProdPrice(double sProdPrice) {
        this.sProdPrice = sProdPrice;
    }

    public double getsProdQty() {
        return sProdQty;
    }

    public void setsProdQty(double sProdQty) {
        this.sProdQty = sProdQty;
    }
}
