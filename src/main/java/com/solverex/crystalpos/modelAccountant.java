/*
 * Holds one accountant entry: org code, name, contact person, telephone and fax, all set by the
 * constructor, plus a priority kept as text.
 */
package com.solverex.crystalpos;

public class modelAccountant {

    String sOrgCode = "";
    String sName = "";
    String sContact = "";
    String sTel = "";
    String sFax = "";
    /**
     * Priority is not a constructor argument, so every new instance starts at 5 until setsPriority
     * is called.
     */
    String sPriority = "5";

    public modelAccountant(String sOrgCode, String sName, String sContact, String sTel, String sFax ){
        this.sOrgCode = sOrgCode;
        this.sName = sName;
        this.sContact = sContact;
        this.sTel = sTel;
        this.sFax = sFax ;
    }

    public String getsPriority() {
        return sPriority;
    }

    public void setsPriority(String sPriority) {
        this.sPriority = sPriority;
    }

    public String getsContact() {
        return sContact;
    }

    public void setsContact(String sContact) {
        this.sContact = sContact;
    }

    public String getsTel() {
        return sTel;
    }

    public void setsTel(String sTel) {
        this.sTel = sTel;
    }

    public String getsFax() {
        return sFax;
    }

    public void setsFax(String sFax) {
        this.sFax = sFax;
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
