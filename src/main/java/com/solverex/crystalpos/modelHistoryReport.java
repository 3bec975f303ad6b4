/*
 * Holds a date string and a gid string, both private and starting empty, reached only through
 * their accessors.
 */
package com.solverex.crystalpos;

public class modelHistoryReport {

    private String sDate="";
    private String sGid="";

    public String getsGid() {
        return sGid;
    }

    public void setsGid(String sGid) {
        this.sGid = sGid;
    }

    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }
}
