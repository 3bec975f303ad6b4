/*
 * Holds one product entry with barcode, name, price, expiry date, a low and high price, an amount,
 * delivery details and cost, and the company's name, phone and organisation code. It also carries
 * an identifier, an optional image byte array and a download flag. Every accessor only stores or
 * returns a field, so no field is derived from another.
 */
package com.solverex.crystalpos;

public class modelProcureOnCloud {

    /**
     * Unlike most other models here, these String fields start as null rather than "", so readers
     * must null-check before calling string methods on them.
     */
    String strBarcode=null;
    String strName=null;
    String strProductPrice=null;
    String strExpDate=null;
    String strPriceLow=null;
    /**
     * strPriceHight is spelt as it stands; its getter and setter follow that spelling.
     */
    String strPriceHight=null;
    String strAmt1=null;
    String strDeli=null;
    String strDeliArea=null;
    String strDeli1=null;
    String strDeliCost=null;
    String sComName=null;
    String sComPhone=null;
    String sOrgCode=null;
    /**
     * The download flag starts false and changes only through setDownload.
     */
    boolean isDownload = false;
    /**
     * The image bytes start as null. The setter stores the caller's array itself, so changes to
     * that array after setting are visible through the getter.
     */
    byte[] byteProductImage = null;
    String strGID=null;

    public String getsComName() {
        return sComName;
    }

    public void setsComName(String sComName) {
        this.sComName = sComName;
    }

    public String getsComPhone() {
        return sComPhone;
    }

    public void setsComPhone(String sComPhone) {
        this.sComPhone = sComPhone;
    }

    public String getsOrgCode() {
        return sOrgCode;
    }

    public void setsOrgCode(String sOrgCode) {
        this.sOrgCode = sOrgCode;
    }

    public String getStrExpDate() {
        return strExpDate;
    }

    public void setStrExpDate(String strExpDate) {
        this.strExpDate = strExpDate;
    }

    public String getStrPriceLow() {
        return strPriceLow;
    }

    public void setStrPriceLow(String strPriceLow) {
        this.strPriceLow = strPriceLow;
    }

    public String getStrPriceHight() {
        return strPriceHight;
    }

    public void setStrPriceHight(String strPriceHight) {
        this.strPriceHight = strPriceHight;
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

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrBarcode() {
        return strBarcode;
    }

    public void setStrBarcode(String strBarcode) {
        this.strBarcode = strBarcode;
    }

    public String getStrProductPrice() {
        return strProductPrice;
    }

    public void setStrProductPrice(String strProductPrice) {
        this.strProductPrice = strProductPrice;
    }

    /**
     * The getter uses the bean-style "is" form, which makes the boolean property's name
     * "download", matching setDownload.
     */
    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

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
}
