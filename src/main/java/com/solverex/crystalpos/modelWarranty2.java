/*
 * Holds ten string values as mutable fields, each with a getter and setter that pass the value
 * through unchanged. Every field defaults to null, so each getter returns null until its setter
 * runs, and callers must null-check before use. The accessors keep the Str prefix (getStrDate,
 * setStrBarcode), unlike the prefix-dropping names in other models such as getDate. Amounts, dates
 * and indexes all stay strings.
 */
package com.solverex.crystalpos;

public class modelWarranty2 {
    String strDate              = null;
    String strXSactNumber = null;
    String strCustName = null;
    String strCurrency = null;
    String strPosName = null;
    String strProductName = null;
    String strAmt = null;
    String strBarcode = null;
    /**
     * strIndex is a string, so ordering by it needs parsing first; compared as text, "10" comes
     * before "9".
     */
    String strIndex = null;
    /**
     * strServiceCode, like the other fields, starts null and is never filled in automatically.
     */
    String strServiceCode = null;

    public String getStrServiceCode() {
        return strServiceCode;
    }

    public void setStrServiceCode(String strServiceCode) {
        this.strServiceCode = strServiceCode;
    }

    public String getStrIndex() {
        return strIndex;
    }

    public void setStrIndex(String strIndex) {
        this.strIndex = strIndex;
    }

    public String getStrProductName() {
        return strProductName;
    }

    public void setStrProductName(String strProductName) {
        this.strProductName = strProductName;
    }

    public String getStrDate() {
        return strDate;
    }

    public String getStrPosName() {
        return strPosName;
    }

    public void setStrPosName(String strPosName) {
        this.strPosName = strPosName;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrXSactNumber() {
        return strXSactNumber;
    }

    public void setStrXSactNumber(String strXSactNumber) {
        this.strXSactNumber = strXSactNumber;
    }

    public String getStrCustName() {
        return strCustName;
    }

    public void setStrCustName(String strCustName) {
        this.strCustName = strCustName;
    }

    public String getStrCurrency() {
        return strCurrency;
    }

    public void setStrCurrency(String strCurrency) {
        this.strCurrency = strCurrency;
    }

    public String getStrAmt() {
        return strAmt;
    }

    public void setStrAmt(String strAmt) {
        this.strAmt = strAmt;
    }

    public String getStrBarcode() {
        return strBarcode;
    }

    public void setStrBarcode(String strBarcode) {
        this.strBarcode = strBarcode;
    }

}
