/*
 * Holds one sales document row: date, document date, number, customer name, currency, amount and
 * strACDC, plus confirmation and send status, a row id, an invoice reference, cancel, close and
 * approve flags, a GID and an upload time. The date, number, name, currency, amount and strACDC
 * strings start as null, the status, reference and upload strings start as "", the flags start as
 * "0", and the row id starts as -1. Every accessor reads or writes exactly one field with no
 * checks.
 */
package com.solverex.crystalpos;

public class modelSalesXSact {
    String strDate = null;
    String strXSactNumber = null;
    String strCustName = null;
    String strCurrency = null;
    String strAmt = null;
    String strACDC = null;

    String strNeedConf = "";
    String strSendStatus = "";
    int iRowID = -1;
    String invRef = "";
    String sCancel = "0";
    String sClose = "0";
    String sGID = "";
    /**
     * The approval flag is named sApprove here, while modelSalesReserv uses sIsApprove and
     * modelSalesApproveTransfer uses sIsAcpprove, so the accessor names differ across the three
     * classes as well.
     */
    String sApprove="0";
    /**
     * strDateDoc is separate from strDate, and setDateDoc and setDate each change only their own
     * field.
     */
    String strDateDoc=null;

    public String getDateDoc() {
        return strDateDoc;
    }

    public void setDateDoc(String strDateDoc) {
        this.strDateDoc = strDateDoc;
    }

    public String getsApprove() {
        return sApprove;
    }

    public void setsApprove(String sApprove) {
        this.sApprove = sApprove;
    }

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

    /**
     * This field is declared below the accessors that use it. Java runs field initializers before
     * any constructor body, so getsTimeUpload returns "" on a fresh instance even though the
     * getter appears first.
     */
    String sTimeUpload = "";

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
