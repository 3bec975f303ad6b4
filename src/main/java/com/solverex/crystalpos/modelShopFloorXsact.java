/*
 * Carries one row of values as plain mutable fields, each exposed through a getter and setter that
 * store and return exactly what is passed in. It has the same core fields as modelSalesXSact2,
 * drops sGID, and adds document, print and unit strings. Nothing is validated, and amounts and
 * dates stay strings, so callers do all parsing. Package access lets same-package code bypass the
 * accessors and touch the fields directly.
 */
package com.solverex.crystalpos;

public class modelShopFloorXsact {
    /**
     * These six str fields default to null, while strNeedConf and the fields after it default to
     * an empty string, so readers must allow for both.
     */
    String strDate              = null;
    String strXSactNumber       = null;
    String strCustName          = null;
    String strCurrency          = null;
    String strAmt               = null;
    String strACDC              = null;
    String strNeedConf = "";
    String strSendStatus = "";
    /**
     * sDocStatus and sPrintStatus start empty; no code here restricts or checks the text they
     * hold.
     */
    String sDocStatus = "";
    String sPrintStatus = "";
    /**
     * Defaults to -1 until setiRowID assigns a row id, which separates an unassigned object from
     * row 0.
     */
    int iRowID = -1;
    String sTimeUpload = "";
    String invRef = "";
    /**
     * sCancel and sClose start as the string "0" and sUnit starts empty; all three are compared as
     * strings, not parsed.
     */
    String sCancel = "0", sClose = "0", sUnit = "";

    public String getsUnit() {
        return sUnit;
    }

    public void setsUnit(String sUnit) {
        this.sUnit = sUnit;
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

    public String getInvRef() {
        return invRef;
    }

    public void setInvRef(String invRef) {
        this.invRef = invRef;
    }

    public String getsPrintStatus() {
        return sPrintStatus;
    }

    public void setsPrintStatus(String sPrintStatus) {
        this.sPrintStatus = sPrintStatus;
    }

    public String getsDocStatus() {
        return sDocStatus;
    }

    public void setsDocStatus(String sDocStatus) {
        this.sDocStatus = sDocStatus;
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
     * getDate and setDate map to strDate; the other str fields follow the same pattern with the
     * prefix dropped from the accessor name.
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
