/*
 * Plain holder for one row of an approval list: document date, transaction number, customer,
 * currency, amount, send and confirmation state, upload time, reference and a set of flags. Fields
 * are package-visible and also exposed through getters and setters, so callers in the package may
 * read or write them either way. Date and amount are kept as strings, and the flags hold text such
 * as 0 rather than booleans.
 */
package com.solverex.crystalpos;

public class modelApproveAll {
    /**
     * Date, number, customer, currency and amount start as null, so readers must handle null until
     * the setters run; the other text fields start empty or at 0.
     */
    String strDate = null;
    String strXSactNumber = null;
    String strCustName = null;
    String strCurrency = null;
    String strAmt = null;
    String strNeedConf = "";
    String strSendStatus = "";
    String strACDC = "";
    /**
     * Starts at -1 until a row id is set.
     */
    int iRowID = -1 ;
    String sTimeUpload = "";
    String invRef = "";
    /**
     * The cancel, close, warehouse, PO, PR and approve flags default to the string 0, and their
     * getters return it unparsed.
     */
    String sCancel = "0";
    String sClose = "0";
    String sIsWareHouse = "0";
    String sIsPO = "0";
    String sIsPR = "0";
    String sGID = "";
    String sIsApprove = "0";
    String sHeaderName = "";

    public String getsHeaderName() {
        return sHeaderName;
    }

    public void setsHeaderName(String sHeaderName) {
        this.sHeaderName = sHeaderName;
    }

    public String getsIsApprove() {
        return sIsApprove;
    }

    public void setsIsApprove(String sIsApprove) {
        this.sIsApprove = sIsApprove;
    }



    public String getsGID() {
        return sGID;
    }

    public void setsGID(String sGID) {
        this.sGID = sGID;
    }

    public String getsIsWareHouse() {
        return sIsWareHouse;
    }

    public void setsIsWareHouse(String sIsWareHouse) {
        this.sIsWareHouse = sIsWareHouse;
    }

    public String getsIsPO() {
        return sIsPO;
    }

    public void setsIsPO(String sIsPO) {
        this.sIsPO = sIsPO;
    }

    public String getsIsPR() {
        return sIsPR;
    }

    public void setsIsPR(String sIsPR) {
        this.sIsPR = sIsPR;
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
     * These accessor names drop the field's str prefix; getDate reads strDate.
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

    /**
     * ACDC starts as an empty string here, not null.
     */
    public String getACDC() {
        return strACDC;
    }

    public void setACDC(String strACDC) {
        this.strACDC = strACDC;
    }
}
