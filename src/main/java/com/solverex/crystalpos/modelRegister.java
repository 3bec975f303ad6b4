/*
 * Holds registration state in two boolean flags, isOrg and isRegister, which start false, and four
 * strings, sTargetOrg, sName, sNameTh and sStatus, which start as "". Each setter overwrites one
 * field without any checks.
 */
package com.solverex.crystalpos;

public class modelRegister {
    boolean isOrg = false;
    boolean isRegister = false;
    String sTargetOrg="";
    String sName="";
    String sNameTh="";
    String sStatus="";

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public String getsNameTh() {
        return sNameTh;
    }

    public void setsNameTh(String sNameTh) {
        this.sNameTh = sNameTh;
    }

    public boolean isRegister() {
        return isRegister;
    }

    /**
     * The parameter is named register, not isRegister, so the bare assignment needs no this
     * prefix; setOrg works the same way.
     */
    public void setRegister(boolean register) {
        isRegister = register;
    }

    public boolean isOrg() {
        return isOrg;
    }

    public void setOrg(boolean org) {
        isOrg = org;
    }

    public String getsTargetOrg() {
        return sTargetOrg;
    }

    public void setsTargetOrg(String sTargetOrg) {
        this.sTargetOrg = sTargetOrg;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }
}
