/*
 * Groups a set of string fields and two boolean flags into one mutable object with a getter and
 * setter for each. Every string starts empty rather than null, so reads are null-free unless a
 * caller stores null through a setter. The setters do not check values, and no field is derived
 * from another: the start and end dates, the year fields and the status are stored independently.
 * Dates stay strings, so callers compare or parse them.
 */
package com.solverex.crystalpos;

public class modelStatement {
    String sFileData = "";
    String sGid = "";
    String sFileType = "";
    String sStartDate = "";
    String sEndDate = "";
    String sStatus = "";
    String sYear = "";
    String sDateReq = "";
    /**
     * sIsYear and sBeforYear are kept as strings even though hasFile and isDel are real booleans,
     * so how their text is read is left to callers.
     */
    String sIsYear = "", sBeforYear = "";
    String sDateStamp = "";
    /**
     * Both flags start false.
     */
    boolean hasFile = false, isDel = false;
    String sSource = "";

    public String getsDateStamp() {
        return sDateStamp;
    }

    public void setsDateStamp(String sDateStamp) {
        this.sDateStamp = sDateStamp;
    }

    public String getsIsYear() {
        return sIsYear;
    }

    public void setsIsYear(String sIsYear) {
        this.sIsYear = sIsYear;
    }

    public String getsBeforYear() {
        return sBeforYear;
    }

    public void setsBeforYear(String sBeforYear) {
        this.sBeforYear = sBeforYear;
    }

    public String getsSource() {
        return sSource;
    }

    public void setsSource(String sSource) {
        this.sSource = sSource;
    }

    /**
     * The boolean accessors use the is/set pattern: isDel and setDel for the field isDel, and
     * isHasFile and setHasFile for hasFile.
     */
    public boolean isDel() {
        return isDel;
    }

    /**
     * The parameter is named del, so the assignment needs no this prefix to reach the field isDel.
     */
    public void setDel(boolean del) {
        isDel = del;
    }

    public String getsDateReq() {
        return sDateReq;
    }

    public void setsDateReq(String sDateReq) {
        this.sDateReq = sDateReq;
    }

    public String getsYear() {
        return sYear;
    }

    public void setsYear(String sYear) {
        this.sYear = sYear;
    }

    public String getsFileData() {
        return sFileData;
    }

    public void setsFileData(String sFileData) {
        this.sFileData = sFileData;
    }

    public String getsGid() {
        return sGid;
    }

    public void setsGid(String sGid) {
        this.sGid = sGid;
    }

    public String getsFileType() {
        return sFileType;
    }

    public void setsFileType(String sFileType) {
        this.sFileType = sFileType;
    }

    public String getsStartDate() {
        return sStartDate;
    }

    public void setsStartDate(String sStartDate) {
        this.sStartDate = sStartDate;
    }

    public String getsEndDate() {
        return sEndDate;
    }

    public void setsEndDate(String sEndDate) {
        this.sEndDate = sEndDate;
    }

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public boolean isHasFile() {
        return hasFile;
    }

    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
    }
}
