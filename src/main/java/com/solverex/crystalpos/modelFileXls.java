package com.solverex.crystalpos;

/**
 * One Excel file found by ImportPOSFromExelActivity: folder path (ending with the separator), file
 * name and the size text shown beside it.
 */
public class modelFileXls {

    private String sPath = "";
    private String sName = "";
    private String sSize = "";

    public String getsPath() {
        return sPath;
    }

    public void setsPath(String sPath) {
        this.sPath = sPath;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsSize() {
        return sSize;
    }

    public void setsSize(String sSize) {
        this.sSize = sSize;
    }
}
