/*
 * Holds a code, a name, a price string, a row id and upload-related strings as mutable fields,
 * each exposed through a getter and setter that store and return values unchanged. All strings
 * start empty, and no field is derived from another.
 */
package com.solverex.crystalpos;

public class modelWarehouse {

    String sCode = "";
    String sName = "";
    /**
     * The accessors use the field name as it is spelled (getsToalPrice); the value is a string and
     * is never parsed here.
     */
    String sToalPrice = "";
    /**
     * Defaults to 0, not the -1 used by the other models, so a fresh object cannot be told apart
     * from one assigned row 0.
     */
    int    iRowID = 0;
    String strNeedConf = "";
    String strSendStatus = "";
    String sTimeUpload = "";
    /**
     * sLastUpdate and sTimeUpload are separate free-form strings; neither is set from the other.
     */
    String sLastUpdate = "";

    public String getsLastUpdate() {
        return sLastUpdate;
    }

    public void setsLastUpdate(String sLastUpdate) {
        this.sLastUpdate = sLastUpdate;
    }

    public String getsCode() {
        return sCode;
    }

    public void setsCode(String sCode) {
        this.sCode = sCode;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsToalPrice() {
        return sToalPrice;
    }

    public void setsToalPrice(String sToalPrice) {
        this.sToalPrice = sToalPrice;
    }

    public int getiRowID() {
        return iRowID;
    }

    public void setiRowID(int iRowID) {
        this.iRowID = iRowID;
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

    public String getsTimeUpload() {
        return sTimeUpload;
    }

    public void setsTimeUpload(String sTimeUpload) {
        this.sTimeUpload = sTimeUpload;
    }
}
