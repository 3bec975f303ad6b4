/*
 * Holds one row of values as mutable fields with a getter and setter for each, storing and
 * returning values unchanged. It extends the core fields of modelSalesXSact2 with four separate
 * status strings, a mode and a destination string. No setter checks its input or updates another
 * field, so the four status strings can hold any combination of values, and keeping them
 * consistent is left to callers. Package access lets same-package code set the fields directly.
 */
package com.solverex.crystalpos;

public class modelTrm {
    /**
     * The str fields default to null, while the fields from strNeedConf on default to empty
     * strings, so both null and empty must be handled when reading.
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
     * Defaults to -1 until setiRowID is called, so -1 marks an unassigned row id.
     */
    int iRowID = -1;
    String sTimeUpload = "";
    String invRef = "";
    /**
     * sCancel and sClose start as the string "0" and sGID starts empty; compare them as strings.
     */
    String sCancel = "0", sClose = "0", sGID = "";
    /**
     * The four status strings all start empty and are independent fields; setting sDestSale does
     * not touch sStatusDestSale, nor the reverse.
     */
    String sStatusSale = "", sStatusWh = "", sStatusLogistic = "", sStatusDestSale = "";
    /**
     * sMode is free text; no value set is enforced here.
     */
    String sMode = "";
    String sDestSale = "";

    /**
     * Accessors for s-prefixed fields keep the lowercase s (getsDestSale), while str fields drop
     * their prefix (getDate for strDate).
     */
    public String getsDestSale() {
        return sDestSale;
    }

    public void setsDestSale(String sDestSale) {
        this.sDestSale = sDestSale;
    }

    public String getsStatusDestSale() {
        return sStatusDestSale;
    }

    public void setsStatusDestSale(String sStatusDestSale) {
        this.sStatusDestSale = sStatusDestSale;
    }

    public String getsMode() {
        return sMode;
    }

    public void setsMode(String sMode) {
        this.sMode = sMode;
    }

    public String getsStatusLogistic() {
        return sStatusLogistic;
    }

    public void setsStatusLogistic(String sStatusLogistic) {
        this.sStatusLogistic = sStatusLogistic;
    }

    public String getsStatusSale() {
        return sStatusSale;
    }

    public void setsStatusSale(String sStatusSale) {
        this.sStatusSale = sStatusSale;
    }

    public String getsStatusWh() {
        return sStatusWh;
    }

    public void setsStatusWh(String sStatusWh) {
        this.sStatusWh = sStatusWh;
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
