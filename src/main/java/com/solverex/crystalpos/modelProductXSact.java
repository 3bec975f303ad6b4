/*
 * Holds one product record as plain mutable state: barcode, name, price, an image byte array, a
 * download flag, a GID, a row id, confirmation, send and upload strings, descriptive strings, and
 * three pairs of stock quantity and stock status strings. Each method reads or writes exactly one
 * field, so callers can fill the fields in any order. Prices and quantities are kept as strings,
 * and nothing here parses or range-checks them.
 */
package com.solverex.crystalpos;

public class modelProductXSact {
    /**
     * This field starts as null, as do strProduct, strProductPrice and strGID, while most other
     * string fields start as "". So getBarcode, getProductName, getPrice and getStrGID return null
     * until they are set.
     */
    String strBarcode = null;
    String strProduct = null;
    String strProductPrice = null;
    boolean isDownload = false;
    byte[] byteProductImage = null;
    String strGID = null;
    String strNeedConf = "";
    String strSendStatus = "";
    /**
     * getiRowID returns -1 until setiRowID runs.
     */
    int iRowID = -1;
    String sTimeUpload = "";
    String strCode = "";
    String sProdType = "";
    String sGroup = "";
    String sObjective = "";
    String sDescription = "";
    String sUnit = "";
    String sUnitStock = "";
    String sOrgStockQty = "";
    String sOrgStockStatus = "";
    String sUserStockQty = "";
    String sUserStockStatus = "";
    String sShopStockQty = "";
    String sShopStockStatus = "";

    public String getsUnit() {
        return sUnit;
    }

    public void setsUnit(String sUnit) {
        this.sUnit = sUnit;
    }

    public String getsDescription() {
        return sDescription;
    }

    /**
     * A null argument is mapped to "", so getsDescription returns "" rather than null after this
     * call.
     */
    public void setsDescription(String _sDescription) {
        this.sDescription = _sDescription == null ? "" : _sDescription;
    }

    public String getsObjective() {
        return sObjective;
    }

    /**
     * This setter follows the same null-to-empty rule as setsDescription, while setsGroup,
     * setsUnit and the remaining setters store null as given.
     */
    public void setsObjective(String sObjective) {
        if (sObjective == null) {
            this.sObjective = "";
        } else {
            this.sObjective = sObjective;
        }

    }

    public String getsGroup() {
        return sGroup;
    }

    public void setsGroup(String sGroup) {
        this.sGroup = sGroup;
    }

    public String getsProdType() {
        return sProdType;
    }

    public void setsProdType(String sProdType) {
        this.sProdType = sProdType;
    }

    public String getStrCode() {
        return strCode;
    }

    public void setStrCode(String strCode) {
        this.strCode = strCode;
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

    public void setBarcode(String barcode) {
        this.strBarcode = barcode;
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

    /**
     * Returns the stored array itself, so changes a caller makes to its bytes show up in this
     * record.
     */
    public byte[] getImage() {
        return byteProductImage;
    }

    /**
     * Keeps a reference to the caller's array rather than a copy. Null is accepted and clears the
     * image.
     */
    public void setImage(byte[] byteProductImage) {
        this.byteProductImage = byteProductImage;
    }

    /**
     * The getter and the field share the name isDownload, and the field defaults to false.
     */
    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * The org, user and shop groups each pair a quantity with a status string, and all six start
     * as "". Each of the six is set on its own, so nothing here keeps a quantity and its status in
     * step.
     */
    public String getOrgStockQty() {
        return sOrgStockQty;
    }

    public void setOrgStockQty(String orgStockQty) {
        this.sOrgStockQty = orgStockQty;
    }

    public String getUnitStock() {
        return sUnitStock;
    }

    public void setUnitStock(String unitStock) {
        this.sUnitStock = unitStock;
    }

    public String getOrgStockStatus() {
        return sOrgStockStatus;
    }

    public void setOrgStockStatus(String orgStockStatus) {
        this.sOrgStockStatus = orgStockStatus;
    }

    public String getUserStockQty() {
        return sUserStockQty;
    }

    public void setUserStockQty(String userStockQty) {
        this.sUserStockQty = userStockQty;
    }

    public String getUserStockStatus() {
        return sUserStockStatus;
    }

    public void setUserStockStatus(String userStockStatus) {
        this.sUserStockStatus = userStockStatus;
    }

    public String getShopStockQty() {
        return sShopStockQty;
    }

    public void setShopStockQty(String shopStockQty) {
        this.sShopStockQty = shopStockQty;
    }

    public String getShopStockStatus() {
        return sShopStockStatus;
    }

    public void setShopStockStatus(String shopStockStatus) {
        this.sShopStockStatus = shopStockStatus;
    }
}
