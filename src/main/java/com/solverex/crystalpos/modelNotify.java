/*
 * Holds one notification entry as six text fields, each behind a getter and setter that store and
 * return values unchanged.
 */
package com.solverex.crystalpos;

public class modelNotify {

    String sCuacc="";
    String sProject="";
    String sStatus="";
    String sFunction="";
    /**
     * sBaseID starts as the text "0", while the other five fields start as "".
     */
    String sBaseID="0";
    String sNotiGID="";

    public String getsNotiGID() {
        return sNotiGID;
    }

    public void setsNotiGID(String sNotiGID) {
        this.sNotiGID = sNotiGID;
    }

    public String getsBaseID() {
        return sBaseID;
    }

    public void setsBaseID(String sBaseID) {
        this.sBaseID = sBaseID;
    }

    public String getsCuacc() {
        return sCuacc;
    }

    public void setsCuacc(String sCuacc) {
        this.sCuacc = sCuacc;
    }

    public String getsProject() {
        return sProject;
    }

    public void setsProject(String sProject) {
        this.sProject = sProject;
    }

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public String getsFunction() {
        return sFunction;
    }

    public void setsFunction(String sFunction) {
        this.sFunction = sFunction;
    }
}
