/*
 * Plain holder for one contact row's values. Each setter stores its argument as given, and each
 * getter returns the stored value, with no check, conversion or copy on the way. Every String
 * field starts null, the row id 0 and the download flag false, and they keep those values until a
 * caller sets them. A reader must therefore be ready for null from any String getter and from
 * getImage.
 */
package com.solverex.crystalpos;

/**
 * Contact row of CustomerMetro's list (filled from dbPartner by CustomerMetro, Customer2Activity and
 * CustomerFlutterActivity): codes, name, contact details, the picture bytes (null until decoded
 * from the GID in s_main_image), and the upload state shown by the resend button.
 */
public class modelCustomer2 {

    private String strCode = null;
    private String strCustomer = null;
    private String strTel = null;
    private String strEmail = null;
    private String strTaxID = null;
    private String strBranch = null;
    private String strContactID = null;
    /**
     * The array is held by reference: setImage keeps the caller's array and getImage returns that
     * same array. A change made through either one shows up in the other. It stays null until a
     * caller passes decoded bytes.
     */
    private byte[] image = null;
    private String strGID = null;
    private String strNeedConf = null;
    private String strSendStatus = null;
    /**
     * Starts at 0 and keeps that value until setiRowID is called. Nothing here distinguishes an
     * unset id from a stored id of 0.
     */
    private int iRowID = 0;
    private String sTimeUpload = null;
    /**
     * Written only through setDownload. No getter for it is defined here.
     */
    private boolean boolDownload = false;

    public String getCode() {
        return strCode;
    }

    public void setCode(String strCode) {
        this.strCode = strCode;
    }

    public String getCustomer() {
        return strCustomer;
    }

    public void setCustomer(String strCustomer) {
        this.strCustomer = strCustomer;
    }

    public String getTel() {
        return strTel;
    }

    public void setTel(String strTel) {
        this.strTel = strTel;
    }

    public void setEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public String getTaxID() {
        return strTaxID;
    }

    public void setTaxID(String strTaxID) {
        this.strTaxID = strTaxID;
    }

    public void setBranch(String strBranch) {
        this.strBranch = strBranch;
    }

    public String getContactID() {
        return strContactID;
    }

    public void setContactID(String strContactID) {
        this.strContactID = strContactID;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getStrGID() {
        return strGID;
    }

    public void setStrGID(String strGID) {
        this.strGID = strGID;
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

    public String getsTimeUpload() {
        return sTimeUpload;
    }

    public void setsTimeUpload(String sTimeUpload) {
        this.sTimeUpload = sTimeUpload;
    }

    public void setDownload(boolean boolDownload) {
        this.boolDownload = boolDownload;
    }
}
