/*
 * Holds one deposit transaction as text fields, together with a row id, upload time, reference and
 * cancel or close markers, each reached through a getter and setter pair. No method validates,
 * parses or links the values; every accessor just reads or writes one field.
 */
package com.solverex.crystalpos;

public class modelDepositXSact {


    /**
     * These six transaction fields start as null, unlike the fields below them, which start as "".
     * So getDate, getXSactNumber, getCustName, getCurrency, getAmt and getACDC return null until
     * they are set, and callers must check for null before calling String methods.
     */
    String strDate=null;
    String strXSactNumber=null;
    String strCustName=null;
    String strCurrency=null;
    String strAmt=null;
    String strACDC =null;

    String strNeedConf= "";
    String strSendStatus= "";
    /**
     * The row id is -1 until setiRowID is called.
     */
    int iRowID=-1;
    String sTimeUpload="";
    /**
     * The invoice reference starts empty and is stored as given.
     */
    String invRef = "";

    public String getInvRef() {
        return invRef;
    }

    public void setInvRef(String invRef) {
        this.invRef = invRef;
    }

    /**
     * The cancel and close markers both start as the text "0". They are plain strings, so any
     * value can be stored in them.
     */
    String sCancel="0";

    String sClose="0";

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
     * These accessors drop the str prefix; for example, getDate reads and writes strDate.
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
