/*
 * Pairs an org code with a name. The only constructor takes both, and its arguments replace the ""
 * defaults even when they are null.
 */
package com.solverex.crystalpos;

public class modelProject {
    String sOrgCode = "";
    String sName="";
    public modelProject(String orgCode,String name) {
        this.sOrgCode = orgCode;
        this.sName = name;
    }

    public String getsOrgCode() {
        return sOrgCode;
    }

    public void setsOrgCode(String sOrgCode) {
        this.sOrgCode = sOrgCode;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }
}
