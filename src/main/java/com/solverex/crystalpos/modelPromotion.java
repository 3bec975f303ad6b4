/*
 * Holds one promotion row as eight private string fields, each with a getter and a setter and
 * nothing else. Every field starts as the empty string, so getters return "" rather than null
 * until set, and setters store whatever they are given, including null. Dates are plain strings
 * with no parsing, so nothing here checks that the start date comes before the end date.
 */
package com.solverex.crystalpos;

public class modelPromotion {
    private String sDocDate="";
    private String sStartDate="";
    private String sEndDate="";
    private String sProdCode="";
    private String sProdName="";
    private String sID="";
    private String sLaunch="";

    private String sCode="";

    public String getsCode() {
        return sCode;
    }

    public void setsCode(String sCode) {
        this.sCode = sCode;
    }

    public String getsProdCode() {
        return sProdCode;
    }

    public void setsProdCode(String sProdCode) {
        this.sProdCode = sProdCode;
    }

    public String getsProdName() {
        return sProdName;
    }

    public void setsProdName(String sProdName) {
        this.sProdName = sProdName;
    }

    public String getsID() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID = sID;
    }

    public String getsDocDate() {
        return sDocDate;
    }

    public void setsDocDate(String sDocDate) {
        this.sDocDate = sDocDate;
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

    public String getsLaunch() {
        return sLaunch;
    }

    public void setsLaunch(String sLaunch) {
        this.sLaunch = sLaunch;
    }
}
