/*
 * Holds six text fields, each starting as an empty string and each reached through a getter and
 * setter that store and return the value as given. No method checks, combines or converts the
 * fields.
 */
package com.solverex.crystalpos;

public class modelListAlltab {

    /**
     * The fields are package-private, so classes in the same package can set them without the
     * setters.
     */
    String sRealOrg="";
    String sRealCuacc="";
    String sRealCommontab="";
    String sRealPackaename="";
    String sRealTime="";
    /**
     * sCodeINUM has accessors of the same name and, like the other fields, starts as "".
     */
    String sCodeINUM="";

    public String getsRealOrg() {
        return sRealOrg;
    }

    public void setsRealOrg(String sRealOrg) {
        this.sRealOrg = sRealOrg;
    }

    public String getsRealCuacc() {
        return sRealCuacc;
    }

    public void setsRealCuacc(String sRealCuacc) {
        this.sRealCuacc = sRealCuacc;
    }

    public String getsRealCommontab() {
        return sRealCommontab;
    }

    public void setsRealCommontab(String sRealCommontab) {
        this.sRealCommontab = sRealCommontab;
    }

    public String getsRealPackaename() {
        return sRealPackaename;
    }

    public void setsRealPackaename(String sRealPackaename) {
        this.sRealPackaename = sRealPackaename;
    }

    public String getsRealTime() {
        return sRealTime;
    }

    public void setsRealTime(String sRealTime) {
        this.sRealTime = sRealTime;
    }

    public String getsCodeINUM() {
        return sCodeINUM;
    }

    public void setsCodeINUM(String sCodeINUM) {
        this.sCodeINUM = sCodeINUM;
    }
}
