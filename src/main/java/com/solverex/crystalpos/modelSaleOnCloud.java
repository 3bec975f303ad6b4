/*
 * Holds one product listing as sixteen fields: barcode, name, several price and amount strings, an
 * expiry string, four delivery strings, an image byte array, a GID, and sComName, sComPhone and
 * sOrgCode. Every field starts as null, so each getter returns null until its setter runs, and
 * every setter stores its argument as given. Nothing here parses the price or amount strings.
 */
package com.solverex.crystalpos;

public class modelSaleOnCloud {
    /**
     * Unlike modelProductXSact, this class has no row id or status fields, and it starts every
     * field at null rather than "".
     */
    String strBarcode = null;
    String strName = null;
    String strProductPrice = null;
    String strExpDate = null;
    /**
     * strProductPrice, strPrice and strPrice1 are separate fields with no link between them, so
     * setting one leaves the others unchanged.
     */
    String strPrice = null;
    String strPrice1 = null;
    String strAmt1 = null;
    /**
     * strDeli, strDeliArea, strDeli1 and strDeliCost are independent strings, and nothing here
     * ties a cost to an area.
     */
    String strDeli = null;
    String strDeliArea = null;
    String strDeli1 = null;
    String strDeliCost = null;
    byte[] byteProductImage = null;
    String strGID = null;
    String sComName=null;
    String sComPhone=null;
    String sOrgCode=null;

    public String getsComName() {
        return sComName;
    }

    public void setsComName(String sComName) {
        this.sComName = sComName;
    }

    public String getsOrgCode() {
        return sOrgCode;
    }

    public void setsOrgCode(String sOrgCode) {
        this.sOrgCode = sOrgCode;
    }

    public String getsComPhone() {
        return sComPhone;
    }

    public void setsComPhone(String sComPhone) {
        this.sComPhone = sComPhone;
    }

    /**
     * Returns the stored array, not a copy. setByteProductImage likewise keeps the caller's array,
     * so both sides share its bytes.
     */
    public byte[] getByteProductImage() {
        return byteProductImage;
    }

    public void setByteProductImage(byte[] byteProductImage) {
        this.byteProductImage = byteProductImage;
    }

    public String getStrGID() {
        return strGID;
    }

    public void setStrGID(String strGID) {
        this.strGID = strGID;
    }

    public String getStrBarcode() {
        return strBarcode;
    }

    public void setStrBarcode(String strBarcode) {
        this.strBarcode = strBarcode;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrProductPrice() {
        return strProductPrice;
    }

    public void setStrProductPrice(String strProductPrice) {
        this.strProductPrice = strProductPrice;
    }

    public String getStrExpDate() {
        return strExpDate;
    }

    public void setStrExpDate(String strExpDate) {
        this.strExpDate = strExpDate;
    }

    public String getStrPrice() {
        return strPrice;
    }

    public void setStrPrice(String strPrice) {
        this.strPrice = strPrice;
    }

    public String getStrPrice1() {
        return strPrice1;
    }

    public void setStrPrice1(String strPrice1) {
        this.strPrice1 = strPrice1;
    }

    public String getStrAmt1() {
        return strAmt1;
    }

    public void setStrAmt1(String strAmt1) {
        this.strAmt1 = strAmt1;
    }

    public String getStrDeli() {
        return strDeli;
    }

    public void setStrDeli(String strDeli) {
        this.strDeli = strDeli;
    }

    public String getStrDeliArea() {
        return strDeliArea;
    }

    public void setStrDeliArea(String strDeliArea) {
        this.strDeliArea = strDeliArea;
    }

    public String getStrDeli1() {
        return strDeli1;
    }

    public void setStrDeli1(String strDeli1) {
        this.strDeli1 = strDeli1;
    }

    public String getStrDeliCost() {
        return strDeliCost;
    }

    public void setStrDeliCost(String strDeliCost) {
        this.strDeliCost = strDeliCost;
    }
}
