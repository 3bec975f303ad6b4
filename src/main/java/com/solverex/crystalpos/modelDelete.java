package com.solverex.crystalpos;

/**
 * One delete-request row of DeleteDataActivity's history: the cutoff date, the all-apps flag ("1"
 * = every app) and the time the request was saved, all as display text.
 */
public class modelDelete {

    private String sDate = "";
    private String sAllApp = "";
    private String sTimeStamp = "";

    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String getsAllApp() {
        return sAllApp;
    }

    public void setsAllApp(String sAllApp) {
        this.sAllApp = sAllApp;
    }

    public String getsTimeStamp() {
        return sTimeStamp;
    }

    public void setsTimeStamp(String sTimeStamp) {
        this.sTimeStamp = sTimeStamp;
    }
}
