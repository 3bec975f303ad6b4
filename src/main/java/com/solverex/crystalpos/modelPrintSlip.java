/*
 * Collects everything printed on one sale slip: a logo bitmap, company header and details, phone,
 * VAT and tax details, date, receipt number, the item lines, totals, payments, change and footer.
 * Callers fill it through the setters before printing, and every amount is kept as preformatted
 * text, not as a number. The only logic is getsPayType, which returns "CASH" when no pay type has
 * been set.
 */
package com.solverex.crystalpos;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class modelPrintSlip {

    /**
     * The logo starts as null, and nothing here supplies a default image, so readers must handle a
     * slip without a logo.
     */
    private Bitmap Logo = null;
    private String sComHeader = "";
    /**
     * sComDetial is spelt as it stands, and its getter and setter follow that spelling.
     */
    private String sComDetial = "";
    private String sTel = "";
    private String sVatType = "";
    private String sTaxID = "";
    private String sPOSPermit = "";
    private String sDateTime = "";
    private String sReceipt = "";
    /**
     * The item list starts as null, not empty, so iterating it before setmItemDetail is called
     * throws a NullPointerException. The setter keeps the caller's list reference, so later
     * changes to that list show up here.
     */
    private ArrayList<modelItemSlip> mItemDetail = null;
    /**
     * Total, VAT table, VAT rate, net, change, cash, deposit, discount and credit are all strings.
     * No sum is computed here; for example, sNet is whatever the caller set and is never derived
     * from sTotal and sDiscount.
     */
    private String sTotal = "";
    private String sVatTable = "";
    private String sVatRate = "";
    private String sNet = "";
    private String sChange = "";
    private String sCash = "";
    private String sDepositAmt = "";
    private String sFooter = "";
    private String sPayType = "";
    private String sDiscount = "";
    private String sGID = "";
    private String sCredit = "";

    public String getsCredit() {
        return sCredit;
    }

    public void setsCredit(String sCredit) {
        this.sCredit = sCredit;
    }

    public String getsGID() {
        return sGID;
    }

    public void setsGID(String sGID) {
        this.sGID = sGID;
    }

    public String getsDiscount() {
        return sDiscount;
    }

    public void setsDiscount(String sDiscount) {
        this.sDiscount = sDiscount;
    }

    public String getsChange() {
        return sChange;
    }

    public void setsChange(String sChange) {
        this.sChange = sChange;
    }

    public String getsCash() {
        return sCash;
    }

    public void setsCash(String sCash) {
        this.sCash = sCash;
    }

    /**
     * An empty pay type falls back to "CASH", so a slip with no explicit pay type prints as a cash
     * sale. If setsPayType was given null, isEmpty() throws a NullPointerException here instead.
     */
    public String getsPayType() {
        if(sPayType.isEmpty()) return "CASH";
        return sPayType;
    }

    /**
     * The setter stores the value raw; the "CASH" fallback happens only on read, so the field
     * itself stays "" until a caller sets it.
     */
    public void setsPayType(String sPayType) {
        this.sPayType = sPayType;
    }

    public String getsFooter() {
        return sFooter;
    }

    public void setsFooter(String sFooter) {
        this.sFooter = sFooter;
    }

    public String getsTel() {
        return sTel;
    }

    public void setsTel(String sTel) {
        this.sTel = sTel;
    }

    public String getsVatType() {
        return sVatType;
    }

    public void setsVatType(String sVatType) {
        this.sVatType = sVatType;
    }

    public String getsTaxID() {
        return sTaxID;
    }

    public void setsTaxID(String sTaxID) {
        this.sTaxID = sTaxID;
    }

    public String getsPOSPermit() {
        return sPOSPermit;
    }

    public void setsPOSPermit(String sPOSPermit) {
        this.sPOSPermit = sPOSPermit;
    }

    public String getsDateTime() {
        return sDateTime;
    }

    public void setsDateTime(String sDateTime) {
        this.sDateTime = sDateTime;
    }

    public String getsReceipt() {
        return sReceipt;
    }

    public void setsReceipt(String sReceipt) {
        this.sReceipt = sReceipt;
    }

    public Bitmap getLogo() {
        return Logo;
    }

    public void setLogo(Bitmap logo) {
        Logo = logo;
    }

    public String getsComHeader() {
        return sComHeader;
    }

    public void setsComHeader(String sComHeader) {
        this.sComHeader = sComHeader;
    }

    public String getsComDetial() {
        return sComDetial;
    }

    public void setsComDetial(String sComDetial) {
        this.sComDetial = sComDetial;
    }

    public ArrayList<modelItemSlip> getmItemDetail() {
        return mItemDetail;
    }

    public void setmItemDetail(ArrayList<modelItemSlip> mItemDetail) {
        this.mItemDetail = mItemDetail;
    }

    public String getsTotal() {
        return sTotal;
    }

    public void setsTotal(String sTotal) {
        this.sTotal = sTotal;
    }

    public String getsVatTable() {
        return sVatTable;
    }

    public void setsVatTable(String sVatTable) {
        this.sVatTable = sVatTable;
    }

    public String getsVatRate() {
        return sVatRate;
    }

    public void setsVatRate(String sVatRate) {
        this.sVatRate = sVatRate;
    }

    public String getsNet() {
        return sNet;
    }

    public void setsNet(String sNet) {
        this.sNet = sNet;
    }

    public String getsDepositAmt() {
        return sDepositAmt;
    }

    public void setsDepositAmt(String sDepositAmt) {
        this.sDepositAmt = sDepositAmt;
    }
}
