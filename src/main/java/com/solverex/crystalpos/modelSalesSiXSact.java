/*
 * Holds one document row as five strings: date, number, company name, currency and amount. Each
 * starts as null, and its setter stores the argument unchecked. The fields and accessors mirror
 * modelSalesQsXSact exactly, yet as unrelated classes neither can be passed where the other is
 * expected.
 */
package com.solverex.crystalpos;

public class modelSalesSiXSact {
    String strDate = null;
    String strXSactNumber = null;
    String strCompanyName = null;
    String strCurrency = null;
    String strAmt = null;

    public String getDate() {
        return strDate;
    }

    public void setDate(String date) {
        this.strDate = date;
    }

    public String getXSactNumber() {
        return strXSactNumber;
    }

    public void setXSactNumber(String XSactNumber) {
        this.strXSactNumber = XSactNumber;
    }

    public String getCompanyName() {
        return strCompanyName;
    }

    public void setCompanyName(String strCompanyName) {
        this.strCompanyName = strCompanyName;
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
