/*
 * Holds one product entry with barcode, name, price, image bytes, a download flag and an
 * identifier. It also tracks upload state: a confirmation flag, a send status, a row id, an upload
 * time and an extra text field. Each accessor only stores or returns a field.
 */
package com.solverex.crystalpos;

public class modelProductDonate {

    /**
     * These first String fields start as null, while the later status and time fields start as "".
     * Readers must null-check the first group but not the second.
     */
    String strBarcode=null;
    String strProduct=null;
    String strProductPrice=null;
    boolean isDownload = false;
    byte[] byteProductImage = null;
    String strGID=null;
    String strNeedConf = "";
    String strSendStatus = "";
    /**
     * The row id starts at -1 and keeps that value until setiRowID is called, so -1 marks an
     * instance that has not been given a row id.
     */
    int iRowID = -1;

    String sTimeUpload = "";
    String sWat = "";

    public String getsWat() {
        return sWat;
    }

    public void setsWat(String sWat) {
        this.sWat = sWat;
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

    public String getStrGID() {
        return strGID;
    }

    public void setStrGID(String strGID) {
        this.strGID = strGID;
    }

    /**
     * Several accessors are named differently from their fields: getBarcode uses strBarcode,
     * getProductName uses strProduct, getPrice uses strProductPrice and getImage uses
     * byteProductImage.
     */
    public String getBarcode() {
        return strBarcode;
    }

    public void setBarcode(String barcode) {
        strBarcode = barcode;
    }

    public String getProductName() {
        return strProduct;
    }

    public void setProductName(String strProduct) {
        this.strProduct = strProduct;
    }

    public String getPrice() {
        return strProductPrice;
    }

    public void setPrice(String price) {
        this.strProductPrice = price;
    }

    public byte[] getImage() {
        return byteProductImage;
    }

    /**
     * The caller's array is stored as is, not copied, so later changes to it show through
     * getImage.
     */
    public void setImage(byte[] image) {
        this.byteProductImage = image;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }
}
