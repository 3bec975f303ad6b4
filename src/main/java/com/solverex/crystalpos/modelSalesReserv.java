/*
 * Holds one sales reservation row: the date, number, customer, currency and amount fields also
 * found in the other sales models, plus confirmation, send and upload strings, an invoice
 * reference, a GID, a row id, and six flag strings. The first five fields start as null, the
 * status and reference strings start as "", and every flag starts as "0". Accessors are one-field
 * reads and writes with no validation, so callers can set fields in any order.
 */
package com.solverex.crystalpos;

public class modelSalesReserv {
    String strDate = null;
    String strXSactNumber = null;
    String strCustName = null;
    String strCurrency = null;
    String strAmt = null;
    String strNeedConf = "";
    String strSendStatus = "";
    /**
     * strACDC starts as "" here, while modelSalesXSact and modelSalesApproveTransfer start theirs
     * at null. So getACDC on a fresh instance returns "" rather than null.
     */
    String strACDC = "";
    /**
     * getiRowID returns -1 before setiRowID runs.
     */
    int iRowID = -1;
    String sTimeUpload = "";
    String invRef = "";
    /**
     * The six flag strings (sCancel, sClose, sIsWareHouse, sIsPO, sIsPR and sIsApprove) all
     * default to "0". Their setters accept any string, so any value other than "0" is whatever a
     * caller stored.
     */
    String sCancel = "0";
    String sClose = "0";
    String sIsWareHouse = "0";
    String sIsPO = "0";
    String sIsPR = "0";
    /**
     * sGID starts as "", unlike strGID in modelProductXSact, which starts as null.
     */
    String sGID = "";
    String sIsApprove="0";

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

    public String getDate() {
        return strDate;
    }

    public void setDate(String date) {
        this.strDate = date;
    }

    public String getXSactNumber() {
        return strXSactNumber;
    }

    public void setXSactNumber(String XSactNumber) {
        this.strXSactNumber = XSactNumber;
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
