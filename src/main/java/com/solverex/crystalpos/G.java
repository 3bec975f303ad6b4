/*
 * Holds app-wide constants and static state for the report servers, readable from anywhere in the
 * app.
 */
package com.solverex.crystalpos;

import android.os.Bundle;

import java.util.ArrayList;

public class G {
    public static final String REPORT_DATA_FOLDER = "/ReportData";
    public static final String USE_TEST_SERVER = "use_test_server";
    public static final String CURRENT_SERVER = "current_server";
    public static final String AK_2015_OCT_10="YOUR_ACCESS_KEY";
    // API URLs
    private static final String REPORT_MAIN_URL2 = "http://203.0.113.1:8083/DataService.svc";
    private static final String REPORT_MAIN_URL1 = "http://203.0.113.1:8082/DataService.svc";
    /**
     * The server list puts the test server at index 0, followed by the two main servers.
     */
    private static final String REPORT_TEST_URL1 = "http://203.0.113.1:8081/DataService.svc";
    //list server url
    public static final String[] REPORT_MAIN_URLS={REPORT_TEST_URL1,
              REPORT_MAIN_URL1, REPORT_MAIN_URL2};
    public static final String GET_REPORT_DATA = "GET_REPORT_DATA";
    /**
     * These lists and the bundle are not created here and stay null until they are assigned;
     * boolWebPost_REQ_Available is the only flag that starts true.
     */
    public static ArrayList<Boolean> bool_REPORT_PCS;
    public static ArrayList<String> str_REPORT_URLs;
    public static boolean boolPostpone_REPORT_Server;
    public static boolean boolWebPost_REQ_Available = true;
    public static Bundle bd_REPORT_URL_Status;
}
