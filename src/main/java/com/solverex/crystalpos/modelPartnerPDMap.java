/*
 * A plain record that pairs one item's own code, name and unit with a partner's code, name and
 * unit for the same item. It also holds an index, a price and a discount amount. Every field is a
 * package-private String that starts as "", and each getter and setter only returns or stores the
 * value without conversion or checks.
 */
package com.solverex.crystalpos;

public class modelPartnerPDMap {

    String sItemCode = "";
    String sItemName = "";
    String sItemPartnerCode = "";
    String sItemPartnerName = "";
    String sItemUnitCode = "";
    String sItemUnitName = "";
    String sItemPartnerUnitCode = "";
    String sItemPartnerUnitName = "";
    /**
     * The index is kept as text; nothing here parses it or checks that it is unique.
     */
    String sIndex = "";
    /**
     * Price and discount amount are strings, so any arithmetic must parse them elsewhere. An empty
     * default would fail a numeric parse unless the caller handles it.
     */
    String sProdPrice = "";
    String sProdDisAmt = "";

    /**
     * These accessors store and return the raw strings. Setting null replaces the "" default, and
     * later readers then get null back.
     */
    public String getsProdPrice() {
        return sProdPrice;
    }

    public void setsProdPrice(String sProdPrice) {
        this.sProdPrice = sProdPrice;
    }

    public String getsProdDisAmt() {
        return sProdDisAmt;
    }

    public void setsProdDisAmt(String sProdDisAmt) {
        this.sProdDisAmt = sProdDisAmt;
    }

    public String getsIndex() {
        return sIndex;
    }

    public void setsIndex(String sIndex) {
        this.sIndex = sIndex;
    }

    public String getsItemCode() {
        return sItemCode;
    }

    public void setsItemCode(String sItemCode) {
        this.sItemCode = sItemCode;
    }

    public String getsItemName() {
        return sItemName;
    }

    public void setsItemName(String sItemName) {
        this.sItemName = sItemName;
    }

    public String getsItemPartnerCode() {
        return sItemPartnerCode;
    }

    public void setsItemPartnerCode(String sItemPartnerCode) {
        this.sItemPartnerCode = sItemPartnerCode;
    }

    public String getsItemPartnerName() {
        return sItemPartnerName;
    }

    public void setsItemPartnerName(String sItemPartnerName) {
        this.sItemPartnerName = sItemPartnerName;
    }

    public String getsItemUnitCode() {
        return sItemUnitCode;
    }

    public void setsItemUnitCode(String sItemUnitCode) {
        this.sItemUnitCode = sItemUnitCode;
    }

    public String getsItemUnitName() {
        return sItemUnitName;
    }

    public void setsItemUnitName(String sItemUnitName) {
        this.sItemUnitName = sItemUnitName;
    }

    public String getsItemPartnerUnitCode() {
        return sItemPartnerUnitCode;
    }

    public void setsItemPartnerUnitCode(String sItemPartnerUnitCode) {
        this.sItemPartnerUnitCode = sItemPartnerUnitCode;
    }

    public String getsItemPartnerUnitName() {
        return sItemPartnerUnitName;
    }

    public void setsItemPartnerUnitName(String sItemPartnerUnitName) {
        this.sItemPartnerUnitName = sItemPartnerUnitName;
    }
}
