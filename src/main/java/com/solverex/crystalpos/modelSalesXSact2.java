/*
 * Holds one row of values as plain mutable fields, each read and written through a matching getter
 * and setter that pass the value through unchanged. Amounts, dates and status flags are all kept
 * as strings, so any parsing or arithmetic is up to the caller. The fields have package access, so
 * code in the same package can also read or write them directly, without the accessors.
 */
package com.solverex.crystalpos;

public class modelSalesXSact2 {
    /**
     * The str-prefixed fields start as null while the later string fields start empty, so a caller
     * reading an unset value must handle both null and an empty string.
     */
    String strDate              = null;
    String strXSactNumber      = null;
    String strCustName          = null;
    String strCurrency          = null;
    String strAmt               = null;
    String strNeedConf = "";
    String strSendStatus = "";
    String strACDC              = null;
    /**
     * Starts at -1 until setiRowID is called, so -1 marks an object whose row id was never
     * assigned.
     */
    int iRowID = -1;
    String sTimeUpload = "";
    String invRef = "";
    /**
     * sCancel and sClose start as the string "0", not as null or empty; compare them with equals,
     * since they are strings and not numbers.
     */
    String sCancel = "0", sClose = "0", sGID = "";

    public String getsGID() {
        return sGID;
    }

    public void setsGID(String sGID) {
        this.sGID = sGID;
    }

    public String getInvRef() {
        return invRef;
    }

    public void setInvRef(String invRef) {
        this.invRef = invRef;
    }

    public String getsCancel() {
        return sCancel;
    }

    public void setsCancel(String sCancel) {
        this.sCancel = sCancel;
    }

    public String getsClose() {
        return sClose;
    }

    public void setsClose(String sClose) {
        this.sClose = sClose;
    }

    public String getsTimeUpload() {
        return sTimeUpload;
    }

    public void setsTimeUpload(String sTimeUpload) {
        this.sTimeUpload = sTimeUpload;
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

    public int getiRowID() {
        return iRowID;
    }

    public void setiRowID(int iRowID) {
        this.iRowID = iRowID;
    }

    /**
     * The accessor names drop the str prefix, so getDate and setDate work on strDate, and the same
     * holds for the other str fields below.
     */
    public String getDate() {
        return strDate;
    }

    public void setDate(String strDate) {
        this.strDate = strDate;
    }

    public String getXSactNumber() {
        return strXSactNumber;
    }

    public void setXSactNumber(String strXSactNumber) {
        this.strXSactNumber = strXSactNumber;
    }

    public String getCustName() {
        return strCustName;
    }

    public void setCustName(String strCustName) {
        this.strCustName = strCustName;
    }

    public String getCurrency() {
        return strCurrency;
    }

    public void setCurrency(String strCurrency) {
        this.strCurrency = strCurrency;
    }

    public String getAmt() {
        return strAmt;
    }

    public void setAmt(String strAmt) {
        this.strAmt = strAmt;
    }

    public String getACDC() {
        return strACDC;
    }

    public void setACDC(String strACDC) {
        this.strACDC = strACDC;
    }
}
