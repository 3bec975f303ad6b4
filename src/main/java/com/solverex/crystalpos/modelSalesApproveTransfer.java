/*
 * Holds one sales document row: date, number, customer name, currency and amount, plus strACDC,
 * confirmation and send status strings, a row id, an upload time, an invoice reference, cancel,
 * close and approval flags, and a GID. The first five fields and strACDC start as null, while the
 * rest start as "", "0" or -1, so a fresh instance mixes null and non-null defaults. Each accessor
 * reads or writes one field with no checks or conversions.
 */
package com.solverex.crystalpos;

public class modelSalesApproveTransfer {
    String strDate = null;
    String strXSactNumber = null;
    String strCustName = null;
    String strCurrency = null;
    String strAmt = null;
    String strNeedConf = "";
    String strSendStatus = "";
    String strACDC = null;
    /**
     * getiRowID returns -1 until setiRowID runs.
     */
    int iRowID = -1;
    /**
     * The upload time is kept as a string with no format check.
     */
    String sTimeUpload = "";
    String invRef = "";
    /**
     * sCancel, sClose and sIsAcpprove are string flags that start as "0". Their setters take any
     * string, so nothing limits them to "0" or any other value.
     */
    String sCancel = "0";
    String sClose = "0";
    String sIsAcpprove = "0";
    String sGID = "";

    public String getsGID() {
        return sGID;
    }

    public void setsGID(String sGID) {
        this.sGID = sGID;
    }

    public String getsIsAcpprove() {
        return sIsAcpprove;
    }

    public void setsIsAcpprove(String sIsAcpprove) {
        this.sIsAcpprove = sIsAcpprove;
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

    /**
     * strACDC starts as null here, whereas modelSalesReserv starts its field of the same name at
     * "".
     */
    public String getACDC() {
        return strACDC;
    }

    public void setACDC(String strACDC) {
        this.strACDC = strACDC;
    }
}
