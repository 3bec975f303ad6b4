/*
 * Holds one donation transaction as text fields, together with a row id, upload time and item
 * name, each behind a getter and setter pair. The accessors only copy references in and out, with
 * no checking or conversion.
 */
package com.solverex.crystalpos;

public class modelDonate {

    //จำนวนเงินที่ลูกค้าบริจาค
    String strDate = null;
    /**
     * These fields, together with strDate above them, start as null, so their getters return null
     * until they are set. The bookkeeping fields below instead start as "".
     */
    String strXSactNumber = null;
    String strCustName = null;
    String strCurrency = null;
    String strAmt = null;

    String strNeedConf = "";
    String strSendStatus = "";
    /**
     * The row id is -1 until setiRowID assigns one.
     */
    int iRowID = -1;
    String sTimeUpload = "";
    /**
     * The item name starts empty and can be changed through setStrItemName.
     */
    String strItemName="";


    public String getStrItemName() {
        return strItemName;
    }

    public void setStrItemName(String strItemName) {
        this.strItemName = strItemName;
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
     * The accessor names drop the str prefix; for example, getDate and setDate work on strDate.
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

}
