/*
 * Holds the record of one import: document name, time, status, row counts, document number, start
 * and end times, destination, and totals. Everything is kept as text. Each private field has a
 * getter and setter that only store or return it, with no parsing, validation or cross-checks.
 */
package com.solverex.crystalpos;

public class modelLogImport {

    /**
     * The fields are private, so the getter and setter pairs are the only way to reach them.
     */
    private String sDocName="";
    private String sDocTime ="";
    private String sDocStatus="";
    /**
     * The total and last row counts are strings, so comparing them needs parsing first; compared
     * as text, "9" sorts after "10".
     */
    private String sTotalRow="";
    private String sLastRow="";

    private String sDocNum="";
    /**
     * The start and end times are free text, and nothing checks that the start comes before the
     * end.
     */
    private String sStartTime="";
    private String sEndTime="";

    private String sDocTo="";
    /**
     * The amount, expense and overall totals are separate strings; no code here works out
     * sTotalAll from the others or checks it against them.
     */
    private String sTotalAmt="";
    private String sTotalExpense="";
    private String sTotalAll = "";

    public String getsTotalAll() {
        return sTotalAll;
    }

    public void setsTotalAll(String sTotalAll) {
        this.sTotalAll = sTotalAll;
    }

    public String getsDocTo() {
        return sDocTo;
    }

    public void setsDocTo(String sDocTo) {
        this.sDocTo = sDocTo;
    }

    public String getsTotalAmt() {
        return sTotalAmt;
    }

    public void setsTotalAmt(String sTotalAmt) {
        this.sTotalAmt = sTotalAmt;
    }

    public String getsTotalExpense() {
        return sTotalExpense;
    }

    public void setsTotalExpense(String sTotalExpense) {
        this.sTotalExpense = sTotalExpense;
    }

    public String getsStartTime() {
        return sStartTime;
    }

    public void setsStartTime(String sStartTime) {
        this.sStartTime = sStartTime;
    }

    public String getsEndTime() {
        return sEndTime;
    }

    public void setsEndTime(String sEndTime) {
        this.sEndTime = sEndTime;
    }

    public String getsDocNum() {
        return sDocNum;
    }

    public void setsDocNum(String sDocNum) {
        this.sDocNum = sDocNum;
    }

    public String getsDocName() {
        return sDocName;
    }

    public void setsDocName(String sDocName) {
        this.sDocName = sDocName;
    }

    public String getsDocTime() {
        return sDocTime;
    }

    public void setsDocTime(String sDocTime) {
        this.sDocTime = sDocTime;
    }

    public String getsDocStatus() {
        return sDocStatus;
    }

    public void setsDocStatus(String sDocStatus) {
        this.sDocStatus = sDocStatus;
    }

    public String getsTotalRow() {
        return sTotalRow;
    }

    public void setsTotalRow(String sTotalRow) {
        this.sTotalRow = sTotalRow;
    }

    public String getsLastRow() {
        return sLastRow;
    }

    public void setsLastRow(String sLastRow) {
        this.sLastRow = sLastRow;
    }
}
