/*
 * Plain holder for one credit transaction row: date, transaction number, customer, currency,
 * amount and ACDC as text, plus send, confirmation, document and print status, row id, upload
 * time, reference and cancel and close flags. Fields are package-visible and also exposed through
 * getters and setters.
 */
package com.solverex.crystalpos;

public class modelCreditXSact {
    /**
     * The six main text fields, ACDC included, start as null, so display code must handle null
     * before the setters run; the status fields start empty.
     */
    String strDate = null;
    String strXSactNumber = null;
    String strCustName = null;
    String strCurrency = null;
    String strAmt = null;
    String strACDC = null;
    String strNeedConf = "";
    String strSendStatus = "";
    String sDocStatus = "";
    String sPrintStatus = "";
    /**
     * Starts at -1 until a row id is set.
     */
    int iRowID = -1 ;
    String sTimeUpload = "";
    String invRef = "";
    /**
     * The cancel and close flags are strings that default to 0 and are returned unparsed.
     */
    String sCancel = "0";
    String sClose = "0";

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

    /**
     * Print and document status start empty, and this class places no limit on their values.
     */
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
     * getDate, getXSactNumber and the other short-named accessors read the str-prefixed fields.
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
