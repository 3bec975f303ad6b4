/*
 * Holds a date, a number string, a currency and three deposit strings as mutable fields with plain
 * accessors. No value is computed here; the balance, total and item detail are stored exactly as
 * passed to their setters.
 */
package com.solverex.crystalpos;

public class modelViewDeposit {

    /**
     * strDate, strXSactNumber and strCurrency default to null, while the three deposit fields
     * default to empty strings, so readers must handle both.
     */
    String strDate              = null;
    String strXSactNumber       = null;
    /**
     * Balance and total are independent strings; setting the total does not change the balance, so
     * callers keep them consistent.
     */
    String sDepositBalance = "";
    String sItemDetail = "";
    String sDepositTotal = "";
    String strCurrency          = null;

    public String getsDepositTotal() {
        return sDepositTotal;
    }

    public void setsDepositTotal(String sDepositTotal) {
        this.sDepositTotal = sDepositTotal;
    }

    public String getsDepositBalance() {
        return sDepositBalance;
    }

    public void setsDepositBalance(String sDepositBalance) {
        this.sDepositBalance = sDepositBalance;
    }

    public String getsItemDetail() {
        return sItemDetail;
    }

    public void setsItemDetail(String sItemDetail) {
        this.sItemDetail = sItemDetail;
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

    public String getCurrency() {
        return strCurrency;
    }

    public void setCurrency(String strCurrency) {
        this.strCurrency = strCurrency;
    }

}
