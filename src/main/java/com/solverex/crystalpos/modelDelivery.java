/*
 * Holds one delivery item row as plain text fields plus an integer row id, with a getter and a
 * setter for each. The methods do no checking or conversion: a setter stores exactly what it is
 * given, including null, and the matching getter returns that value unchanged. Nothing links the
 * fields to each other, so they can be set in any order.
 */
package com.solverex.crystalpos;

public class modelDelivery {

    /**
     * The row id starts at 0, whereas modelDepositXSact, modelInvXSact and modelDonate start
     * theirs at -1.
     */
    int iRowID=0;

    /**
     * Every text field starts as an empty string, so a getter returns "" rather than null until
     * its setter is called with null.
     */
    String sCode="";
    String sName="";
    /**
     * Price and price per unit are kept as text, so a caller must parse them before doing any
     * arithmetic.
     */
    String sPrice="";
    String sPricePerUnit="";
    /**
     * These two flags are strings, not booleans, and the class puts no limit on the values they
     * may hold.
     */
    String sIsSale="";
    String sIsBuy="";
    /**
     * The fields are package-private, so code in the same package can read or change them directly
     * without going through the accessors.
     */
    String strNeedConf="";
    String strSendStatus="";
    String sTimeUpload="";



    public int getiRowID() {
        return iRowID;
    }

    public void setiRowID(int iRowID) {
        this.iRowID = iRowID;
    }

    public String getsCode() {
        return sCode;
    }

    public void setsCode(String sCode) {
        this.sCode = sCode;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsPrice() {
        return sPrice;
    }

    public void setsPrice(String sPrice) {
        this.sPrice = sPrice;
    }

    public String getsPricePerUnit() {
        return sPricePerUnit;
    }

    public void setsPricePerUnit(String sPricePerUnit) {
        this.sPricePerUnit = sPricePerUnit;
    }

    public String getsIsSale() {
        return sIsSale;
    }

    public void setsIsSale(String sIsSale) {
        this.sIsSale = sIsSale;
    }

    public String getsIsBuy() {
        return sIsBuy;
    }

    public void setsIsBuy(String sIsBuy) {
        this.sIsBuy = sIsBuy;
    }

    public String getStrNeedConf() {
        return strNeedConf;
    }

    public void setStrNeedConf(String strNeedConf) {
        this.strNeedConf = strNeedConf;
    }

    public String getStrSendStatus() {
        return strSendStatus;
    }

    public void setStrSendStatus(String strSendStatus) {
        this.strSendStatus = strSendStatus;
    }

    public String getsTimeUpload() {
        return sTimeUpload;
    }

    public void setsTimeUpload(String sTimeUpload) {
        this.sTimeUpload = sTimeUpload;
    }
}
