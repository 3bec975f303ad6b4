/*
 * Plain holder for one list row: barcode, product name, price as text, a downloaded flag, raw
 * image bytes, GID, send and confirmation state, row id, upload time and sWat. Some accessor names
 * differ from their fields: getProductName reads strProduct and getPrice reads strProductPrice.
 */
package com.solverex.crystalpos;

public class modelBookBankWat {
    String strBarcode = null;
    String strProduct = null;
    String strProductPrice = null;
    boolean isDownload = false;
    /**
     * setImage and getImage pass the same array reference through, so later changes to the bytes
     * show on both sides.
     */
    byte[] byteProductImage = null;
    String strGID = null;
    String strNeedConf = "";
    String strSendStatus = "";
    /**
     * Starts at -1 until a row id is set.
     */
    int iRowID = -1 ;
    String sTimeUpload = "";
    /**
     * sWat starts as an empty string, while the product text fields start as null.
     */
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

    public String getBarcode() {
        return strBarcode;
    }

    public void setBarcode(String strBarcode) {
        this.strBarcode = strBarcode;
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

    public void setPrice(String strProductPrice) {
        this.strProductPrice = strProductPrice;
    }

    public byte[] getImage() {
        return byteProductImage;
    }

    public void setImage(byte[] byteImage) {
        this.byteProductImage = byteImage;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
}
