/*
 * Holds one line of a slip as text: name, quantity, price, and a discount name and amount. Each
 * has a getter and setter that pass the value through unchanged.
 */
package com.solverex.crystalpos;

public class modelItemSlip {

    /**
     * All five fields start as "" and stay strings, so a caller must parse quantity, price and
     * discount amount to compute with them.
     */
    String sName="";
    String sQty = "";
    String sPrice = "";
    String sDiscountName = "";
    String sDiscountAmt = "";

    public String getsName() {
        return sName;
    }
    public void setsName(String sName) {
        this.sName = sName;
    }
    public String getsQty() {
        return sQty;
    }
    public void setsQty(String sQty) {
        this.sQty = sQty;
    }
    public String getsPrice() {
        return sPrice;
    }
    public void setsPrice(String sPrice) {
        this.sPrice = sPrice;
    }
    public String getsDiscountName() {
        return sDiscountName;
    }
    public void setsDiscountName(String sDiscountName) {
        this.sDiscountName = sDiscountName;
    }
    public String getsDiscountAmt() {
        return sDiscountAmt;
    }
    public void setsDiscountAmt(String sDiscountAmt) {
        this.sDiscountAmt = sDiscountAmt;
    }
}
