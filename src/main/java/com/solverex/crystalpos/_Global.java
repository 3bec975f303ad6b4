package com.solverex.crystalpos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide state shared by every screen, db helper and service as statics: the signed-in profile,
 * date helpers, ids, the common table columns, service flags and the toast queue.
 */
public class _Global {

    /**
     * Dates are kept in two layouts: the database layout of CurrentDbDate, which every stored
     * timestamp uses, and the input layout shown in date fields, day first.
     */
    private static final String DB_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String DB_DATE = "yyyy-MM-dd";
    private static final String INPUT_DATE = "dd-MM-yyyy";
    private static final String INPUT_DATE_TIME = "dd-MM-yyyy HH:mm:ss";

    //==================== profile of the signed-in user ====================

    /**
     * The profile Bundle saved by CsgProviderHelper.getDefaultUser (from the dbCookies row) and by
     * getCUACC (the account provider's answer). Each save is merged into a new Bundle, so readers
     * never see a half-written one.
     */
    private static volatile Bundle bdUserProfile = new Bundle();
    private static Context ctxApp = null;
    // The package getDefaultUser fills in, set from the start so services that never call it
    // send and match the same name.
    private static String strPackageName = _Global.class.getPackage().getName();

    static void SaveUserProfile(Context v_ctx, Bundle bdProfile) {
        Bundle bd = new Bundle(bdUserProfile);
        if (bdProfile != null)
            bd.putAll(bdProfile);
        if (v_ctx != null) {
            ctxApp = v_ctx.getApplicationContext();
            // The provider's answer has no user or org code; they are taken from the cookie row
            // that the sign-in wrote.
            if (isEmpty(bd.getString("s_cuacc"))) {
                dbCookies db = new dbCookies(v_ctx);
                bd.putString("s_cuacc", db.getString("s_cuacc", ""));
                bd.putString("s_orgcode", db.getString("s_orgcode", ""));
                db.close();
            }
        }
        bdUserProfile = bd;
    }

    static Bundle getUserProfile() {
        return new Bundle(bdUserProfile);
    }

    static boolean hasUserProfile() {
        return !getUserEmail().isEmpty();
    }

    private static String getProfileString(String strKey, String strDefault) {
        String strValue = bdUserProfile.getString(strKey);
        return isEmpty(strValue) ? strDefault : strValue;
    }

    private static boolean isEmpty(String str) {
        return (str == null) || str.isEmpty();
    }

    public static String getOrgCode() {
        return getProfileString("s_orgcode", "");
    }

    public static String getUserEmail() {
        return getProfileString("s_cuacc", "");
    }

    /**
     * "@01" is the company every user starts with, as dbCookie.getCompanyCode and getDefaultUser
     * use it.
     */
    public static String getCompanyCode() {
        return getProfileString("current_company", "@01");
    }

    public static String getTeamCode() {
        return getProfileString("s_teamcode", "");
    }

    public static String getBranch() {
        return getProfileString("s_branch", "");
    }

    public static List<String> getOrgCodeList() {
        List<String> listOrgCode = new ArrayList<>();
        for (String s : getProfileString("orgcode_list", getOrgCode()).split(",")) {
            if (!s.trim().isEmpty())
                listOrgCode.add(s.trim());
        }
        return listOrgCode;
    }

    public static String getXSactSuffix() {
        return getProfileString("xsact_suffix", "");
    }

    /**
     * "--" stands for a device without a number; the document screens turn it into "1".
     */
    public static String getHardwareNumber() {
        return getProfileString("hardware_number", "--");
    }

    static void setHardwareNumber(String strHardwareNumber) {
        Bundle bd = new Bundle(bdUserProfile);
        bd.putString("hardware_number", strHardwareNumber);
        bdUserProfile = bd;
    }

    public static String getXSactBookCurrencyCode() {
        return getProfileString("currency_code", "THB");
    }

    /**
     * "Y" when prices include VAT, "N" when VAT is added on top (PosColumnNames.YES_ENABLED /
     * NO_DISABLED).
     */
    public static String getCompanyXSactBookVatIncluded() {
        return getProfileString("vat_included", PosColumnNames.YES_ENABLED);
    }

    /**
     * A VAT code as AppHelper.mapVatCode gives it: "1" for the standard rate, "4" outside VAT.
     */
    public static String getCompanyVatType() {
        return getProfileString("vat_type", "1");
    }

    public static String getPackageName() {
        return strPackageName;
    }

    static void setPackageName(String v_strPackageName) {
        strPackageName = (v_strPackageName == null) ? "" : v_strPackageName;
    }

    public static String getPackageVersionName() {
        PackageInfo info = getPackageInfo();
        return (info == null || info.versionName == null) ? "" : info.versionName;
    }

    public static String getPackageVersionCodeString() {
        PackageInfo info = getPackageInfo();
        return (info == null) ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo() {
        if (ctxApp == null)
            return null;
        try {
            return ctxApp.getPackageManager().getPackageInfo(ctxApp.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAndroidID() {
        if (ctxApp == null)
            return "";
        String strId = Settings.Secure.getString(ctxApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (strId == null) ? "" : strId;
    }

    /**
     * Asks the account provider whether it is alive; an answer marks it as running.
     */
    static void CallCsgAcc(Context v_ctx) {
        boolCsgAccRunning = (CsgProviderHelper.GeneralCallProvider(v_ctx, "CLIENT_ACTIVE", null) != null);
    }

    //==================== number input digits ====================

    /**
     * Digit limits handed to TextWatcher_Number / TextWatcher_Bath: digits before the point and
     * decimals, matching CsgProviderHelper.setDecimalDigit(2, 2, 0).
     */
    public static int getPriceFrontDigit() {
        return 9;
    }

    public static int getPriceDecimalDigit() {
        return 2;
    }

    public static int getQtyFrontDigit() {
        return 7;
    }

    public static int getQtyDecimalDigit() {
        return 0;
    }

    //==================== help tips ====================

    /**
     * 0 shows the help tips. dbCookie.getHelpTip/setHelpTip store the value per user and push it
     * here.
     */
    private static int iHelpTip = 0;

    public static void setHelpTip(int inHelpTip) {
        iHelpTip = inHelpTip;
    }

    public static int getHelpTip() {
        return iHelpTip;
    }

    //==================== dates ====================

    public static boolean isBE_USED() {
        return false;
    }

    public static boolean isYearInHead() {
        return false;
    }

    public static int getMinYear() {
        return 1900;
    }

    public static int getMaxYear() {
        return 2100;
    }

    /**
     * Now moved by the given days, months and years, in the database layout, e.g.
     * "2024-03-05T14:30:00.000+0700".
     */
    public static String CurrentDbDate(int inDay, int inMonth, int inYear) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, inDay);
        c.add(Calendar.MONTH, inMonth);
        c.add(Calendar.YEAR, inYear);
        return new SimpleDateFormat(DB_DATE_TIME, Locale.US).format(c.getTime());
    }

    /**
     * Today moved by inDay days in the input layout, e.g. "05-03-2024".
     */
    public static String CurrentInputDate(int inDay) {
        return CurrentInputDate(inDay, false);
    }

    public static String CurrentInputDate(int inDay, boolean boolWithTime) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, inDay);
        return new SimpleDateFormat(boolWithTime ? INPUT_DATE_TIME : INPUT_DATE, Locale.US).format(c.getTime());
    }

    /**
     * Layout of a format code: null or 1 is the input date, 2 the database date,
     * PosColumnNames.YMDHMS (6) the input date with the time.
     */
    private static String getPattern(Integer iFormat) {
        if (iFormat == null)
            return INPUT_DATE;
        switch (iFormat) {
            case 2:
                return DB_DATE;
            case 6:
                return INPUT_DATE_TIME;
            default:
                return INPUT_DATE;
        }
    }

    /**
     * Reads a date written in the given layout, or in either database layout; a layout that reads
     * the whole text wins over one that reads only its start. Null when none fits.
     */
    private static Date parseDate(String strDate, Integer iFormat) {
        if (strDate == null)
            return null;
        String strText = strDate.trim();
        Date dateStart = null;
        for (String strPattern : new String[]{DB_DATE_TIME, getPattern(iFormat), DB_DATE, INPUT_DATE}) {
            SimpleDateFormat sdf = new SimpleDateFormat(strPattern, Locale.US);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(strText, pos);
            if (date != null && pos.getIndex() == strText.length())
                return date;
            if (dateStart == null)
                dateStart = date;
        }
        return dateStart;
    }

    /**
     * A stored date (either database layout) in the layout of iOutFormat; text that is no date is
     * returned as it is.
     */
    public static String toInputDateFormat(String strDbDate, Integer iOutFormat, Object oUnused) {
        Date date = parseDate(strDbDate, 2);
        if (date == null)
            return (strDbDate == null) ? "" : strDbDate;
        return toInputDateFormat(date, iOutFormat, oUnused);
    }

    public static String toInputDateFormat(Date date, Integer iOutFormat, Object oUnused) {
        return new SimpleDateFormat(getPattern(iOutFormat), Locale.US).format(date);
    }

    /**
     * Same as toInputDateFormat; the time is shown in the device's time zone.
     */
    public static String toInputDateFormatLocal(Date date, Integer iOutFormat, Object oUnused) {
        return toInputDateFormat(date, iOutFormat, oUnused);
    }

    /**
     * A date typed in the layout of iInFormat (null: input layout) in the database layout, at the
     * start of that day, so the same day always gives the same text. Text that is no date gives
     * now, as CsgProviderHelper.myConvertDateFormat does.
     */
    public static String toDbDateFormat(String strInputDate, Integer iInFormat, Object oUnused) {
        Date date = parseDate(strInputDate, iInFormat);
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return new SimpleDateFormat(DB_DATE_TIME, Locale.US).format(c.getTime());
    }

    /**
     * A day-month-year text as a Date; text that is no date gives now.
     */
    public static Date ToDate1(String strInputDate, Integer iInFormat, Object oUnused) {
        Date date = parseDate(strInputDate, iInFormat);
        return (date == null) ? new Date() : date;
    }

    /**
     * Report bounds. A start is the plain day "yyyy-MM-dd" and an end is the last millisecond of
     * its day in the database layout, so a BETWEEN holds both stored timestamps and the
     * ten-character *_date_report values of those days; the first ten characters are the day.
     */
    private static Calendar getDay(int inYear, int inMonth, int inDay) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, inYear);
        if (inMonth >= 0)
            c.set(c.get(Calendar.YEAR), inMonth, inDay);
        return c;
    }

    private static String getDayStart(int inYear, int inMonth, int inDay) {
        return new SimpleDateFormat(DB_DATE, Locale.US).format(getDay(inYear, inMonth, inDay).getTime());
    }

    private static String getDayEnd(int inYear, int inMonth, int inDay) {
        Calendar c = getDay(inYear, inMonth, inDay);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return new SimpleDateFormat(DB_DATE_TIME, Locale.US).format(c.getTime());
    }

    /** Today moved by inYear years; the first four characters are the year. */
    public static String getYear(int inYear) {
        return getDayStart(inYear, -1, 0);
    }

    public static String getDateStart() {
        return getDayStart(0, -1, 0);
    }

    public static String getDateEnd() {
        return getDayEnd(0, -1, 0);
    }

    public static String getToday() {
        return getDayEnd(0, -1, 0);
    }

    /** First day of this year. */
    public static String getFirstDayOfYear() {
        return getDayStart(0, Calendar.JANUARY, 1);
    }

    public static String getDateFirstYear() {
        return getDayStart(0, Calendar.JANUARY, 1);
    }

    /** End of the year-to-date window: today. */
    public static String getDateEndYTD() {
        return getDayEnd(0, -1, 0);
    }

    /** First day of last year. */
    public static String getDayFromPast() {
        return getDayStart(-1, Calendar.JANUARY, 1);
    }

    public static String getFirstDayYearFromPast() {
        return getDayStart(-1, Calendar.JANUARY, 1);
    }

    /** The same day last year, end of last year's year-to-date window. */
    public static String getYearFromPast() {
        return getDayEnd(-1, -1, 0);
    }

    /** Last day of last year. */
    public static String getFirstDayToLastDayFromPreviousYear() {
        return getDayEnd(-1, Calendar.DECEMBER, 31);
    }

    public static String getDateLYEnd() {
        return getDayEnd(-1, Calendar.DECEMBER, 31);
    }

    /** First day of the year before last. */
    public static String getDayFromPast2() {
        return getDayStart(-2, Calendar.JANUARY, 1);
    }

    public static String getPast2YearAgo() {
        return getDayStart(-2, Calendar.JANUARY, 1);
    }

    /** The same day two years ago. */
    public static String getYearFromPast2() {
        return getDayEnd(-2, -1, 0);
    }

    /** Last day of the year before last. */
    public static String getFirstDayToLastDayFrom2YAGO() {
        return getDayEnd(-2, Calendar.DECEMBER, 31);
    }

    //==================== ids ====================

    /**
     * A new id for the kind ("request", "case", "xsact", "db", "chat" ...): the kind, the time to
     * the millisecond and random letters, e.g. "request-20240305143000123-7Q2XK0".
     */
    public static String getGID(String strKind) {
        return strKind + "-" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + "-" + new RandomString(6).nextString();
    }

    //==================== common table columns ====================

    /**
     * Opens "CREATE TABLE name(" with the columns every head table shares; the caller's columns
     * follow, so the text ends with a separator. The table type and common name are the defaults
     * of s_table_type and s_common_tabname, which travel with each row to the provider.
     */
    public static String GenCreateDbCommonString(String strTableName, String strTableType, String strCommonTableName) {
        return "CREATE TABLE " + strTableName + "(" +
                "s_jdata_version TEXT DEFAULT '" + PosColumnNames.JDATA_VERSION2 + "'," +
                "s_db_name TEXT DEFAULT ''," +
                "s_table_type TEXT DEFAULT " + DatabaseUtils.sqlEscapeString(String.valueOf(strTableType)) + "," +
                "s_common_tabname TEXT DEFAULT " + DatabaseUtils.sqlEscapeString(String.valueOf(strCommonTableName)) + "," +
                "s_priority TEXT DEFAULT ''," +
                "s_addchgdelcancel TEXT DEFAULT ''," +
                "s_cuacc TEXT DEFAULT ''," +
                "s_orgcode TEXT DEFAULT ''," +
                "s_company TEXT DEFAULT ''," +
                "s_branch TEXT DEFAULT ''," +
                "s_teamcode TEXT DEFAULT ''," +
                "s_shop TEXT DEFAULT ''," +
                "s_book TEXT DEFAULT ''," +
                "s_doctype TEXT DEFAULT ''," +
                "s_code_inumber TEXT DEFAULT ''," +
                "s_ref_number TEXT DEFAULT ''," +
                "s_ref_type TEXT DEFAULT ''," +
                "s_ref_by_list TEXT DEFAULT ''," +
                "s_docdate TEXT DEFAULT ''," +
                "s_doctime TEXT DEFAULT ''," +
                "s_activity_name TEXT DEFAULT ''," +
                "s_save_timestamp_upd_edit TEXT DEFAULT ''," +
                "s_quest_num TEXT DEFAULT ''," +
                "s_gid TEXT DEFAULT ''," +
                "s_req_cancel TEXT DEFAULT ''," +
                "s_req_closed TEXT DEFAULT ''," +
                "s_cancel_time_stamp TEXT DEFAULT ''," +
                "s_close_time_stamp TEXT DEFAULT ''," +
                "s_inv_process_status TEXT DEFAULT ''," +
                "s_main_image TEXT DEFAULT ''," +
                "s_file_attachments TEXT DEFAULT ''," +
                "s_mark_deleted TEXT DEFAULT ''," +
                "s_source_role TEXT DEFAULT ''," +
                "s_source_cuacc TEXT DEFAULT ''," +
                "s_source_orgcode TEXT DEFAULT ''," +
                "s_source_contact_id TEXT DEFAULT ''," +
                "s_source_package_name TEXT DEFAULT ''," +
                "s_source_gid TEXT DEFAULT ''," +
                "s_dest_cuacc TEXT DEFAULT ''," +
                "s_dest_orgcode TEXT DEFAULT ''," +
                "s_dest_contact_id TEXT DEFAULT ''," +
                "s_dest_package_name TEXT DEFAULT ''," +
                "s_dest_gid TEXT DEFAULT ''," +
                "s_dest_role TEXT DEFAULT ''," +
                "s_responsible_to TEXT DEFAULT ''," +
                "_plain_app_upload_field TEXT DEFAULT ''," ;
    }

    /**
     * The upload state columns of head and item tables alike; "_id ... )" follows, so the text
     * ends with a separator. send_status 10 / mark O is a row not yet queued for upload.
     */
    public static String GenCreateDbTailColumn() {
        return "_s_jdata TEXT DEFAULT ''," +
                "extra_tag TEXT," +
                "mark TEXT DEFAULT 'O'," +
                "send_status TEXT DEFAULT '10'," +
                "need_confirm_sending TEXT DEFAULT ''," +
                "server_confirmed TEXT DEFAULT ''," +
                "inv_print_status TEXT DEFAULT ''," +
                "printer_slip TEXT DEFAULT ''," +
                "s_save_milisec TEXT DEFAULT ''," ;
    }

    //==================== service and screen state ====================

    /** Seconds a screen waits for a provider answer; each timeout adds intGCM_UP up to the max. */
    public static int intGCM_Timeout = 30;
    public static int intGCM_UP = 10;
    public static int intGCM_MaxTimeout = 60;

    /** Boot-up timer of the services in seconds; 0 is off (AboutActivity toggles 0 / 10). */
    public static int intBootUpTimer = 0;

    public static boolean boolPageViewOnly = false;
    public static boolean boolPageProduct = false;
    public static String strPicFileName = "";
    public static int checklineitem = 0;

    public static boolean boolMyServiceEnable = true;
    public static boolean boolMyServiceStarted = false;
    public static boolean boolMyService_in_Q = false;
    public static boolean boolMyBackground_in_Q = false;
    public static boolean boolHasNewDataUpdate = false;
    public static boolean boolHasNewDataToBePost = false;
    public static boolean boolHasDownload = false;
    public static boolean boolHasDownloadOneTime = true;
    public static boolean boolSendCompleted = false;
    public static boolean boolAutoResend = true;
    public static boolean boolHasNotify = false;
    public static boolean boolHasImage = false;
    public static boolean boolAwakeChat = false;
    public static boolean boolCheckDocControl = false;
    public static boolean boolCsgAccRunning = false;
    public static boolean boolOpenMainApp = true;
    public static boolean boolScreenOnNow = true;
    public static boolean boolScreenOnBefore = true;
    public static boolean boolResetListener = false;
    public static long longLastPost = 0;
    public static RecNotifyFromServer mNotifyReceiver = null;

    /** Spin-lock flags of dbConversation and dbBookBank. */
    public static boolean boolConversationBusy = false;
    public static boolean boolUmBusy = false;

    /**
     * "no_enc" or the level the provider names ("enc_l1" ...); under "enc_l1" the plain upload
     * JSON leaves out the columns of strHiddenLevel_1_FieldList.
     */
    public static String strEncUserDataLevel = "no_enc";
    public static String[] strHiddenLevel_1_FieldList = {"s_partner_phone", "s_partner_email", "s_partner_tax_id"};

    /** Menu lists loaded by dbMenuList.PopulateMenuAttr, read by position. */
    public static ArrayList<String> MenuURL = new ArrayList<>();
    public static ArrayList<String> MenuTitle = new ArrayList<>();
    public static ArrayList<String> MenuSubTitle = new ArrayList<>();
    public static ArrayList<String> MenuLevel = new ArrayList<>();
    public static ArrayList<String> MenuIconType = new ArrayList<>();
    public static boolean bMenuIsReady = false;

    //==================== toast queue ====================

    /**
     * Messages the service shows while the screen is on; setStrToastMsg queues when
     * boolShowToast1 is set, setStrToastMsg2 when boolShowToast2 is set.
     */
    public static List<String> strToastMsg = Collections.synchronizedList(new ArrayList<String>());
    public static boolean boolShowToast1 = false;
    public static boolean boolShowToast2 = false;

    public static void setStrToastMsg(String strMsg) {
        Log.d("_Global", String.valueOf(strMsg));
        if (boolShowToast1)
            strToastMsg.add(strMsg);
    }

    public static void setStrToastMsg2(String strMsg) {
        Log.d("_Global", String.valueOf(strMsg));
        if (boolShowToast2)
            strToastMsg.add(strMsg);
    }
}
