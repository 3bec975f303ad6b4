/*
 * Static helpers for a point-of-sale app that talk to the account manager's content provider
 * through ContentResolver.call, format numbers and dates, and convert between cursors,
 * ContentValues, Bundles and JSON. The provider calls share one static secure key: getCUACC (or
 * setSecureKey) installs it, and RequestFromCloud, openUserEncKey, SignOut and GeneralCallProvider
 * read it, the first three returning early when it is empty. A failed cloud request is checked
 * through getCallPvError, whose non-null answer allows one more attempt, while getCUACC and
 * SignOut retry in loops timed by the shared static Time fields and intToRetry. Format reads the
 * decimal formats built by setDecimalDigit, which should run first when the digit counts differ
 * from the default of two. The JSON converters keep only columns whose names start with the s_ or
 * a_ prefixes and can merge in an extra_tag JSON column.
 */
package com.solverex.crystalpos;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are static, so every instance shares them; the non-static methods need an object only
 * to be called and keep no state of their own.
 */
public class CsgProviderHelper {

    /**
     * Starts true; only Reinit clears it, and Reinit also stamps timeLastTimerSetting with the
     * current time.
     */
    private static boolean boolPleaseInit = true;
    private static void  Reinit()
    {
        boolPleaseInit = false;
        timeLastTimerSetting.setToNow();
    }


    /**
     * Twelve fixed chart colours, handed out cyclically by getChartColor.
     */
    private static int[]  COLORS = new int[]{
            Color.rgb(255,5,0), Color.rgb(255,136,0), Color.rgb(99,255,0),Color.rgb(203,0,192),Color.rgb(74,176,24),Color.rgb(166,245,255)
            ,Color.rgb(3,77,230),Color.rgb(255,224,0), Color.rgb(255,205,253),Color.rgb(255,0,228),Color.rgb(252,255,0),Color.rgb(0,255,255)
    };

    static int getChartColor(int position)
    {
        // The index wraps with modulo, so position 13 picks COLORS[1]; a negative position gives a
        // negative remainder, so callers pass 0 or more.
        return (COLORS[position % COLORS.length]);
    }


    private static String CSG_SUPPORTER_MAIL_ADDRESS = "support@mail.example";
    private static String strSupportMailAddress = "support@mail.example";

    static boolean sendFeedBack(Context context, String subject, String text)
    {
        // Always writes to strSupportMailAddress; the result only says whether the mail chooser
        // opened.
        return sendEmail(context,strSupportMailAddress,subject,text);
    }

    static final String ALLOWED = "Allowed_";
    static final String UPLOAD_SERVER_COLUMN = "s_";
    static final String UPLOAD_SERVER_COLUMNA = "a_";
    private static int PROVIDER_VERSION_CODE_VAL = 1;
    /**
     * Returns true as soon as the chooser activity starts, not when a mail is actually sent; with
     * no handler, a short toast is shown and false comes back.
     */
    private static boolean sendEmail(Context context,String address, String subject, String text) {

        boolean sentEmail = false;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and the subject and
        // body travel in the standard extras.
        intent.setData(Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        try {
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.sending_mail_with)));
            sentEmail = true;
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
        return sentEmail;
    }


    //CSG_OUTBOX
    static int genDbGID(SQLiteOpenHelper v_dbOutbox, String v_strOutboxSchemaVersion)
    {
        // Walks the outbox rows that still lack a GID, gives a fresh GID to each row that has a
        // code number, and returns how many matched rows had no code number.
        String strTobeGID = "", strCodeINumber = "";
        int i = 0;
        SQLiteDatabase dbOutbox = v_dbOutbox.getWritableDatabase();
        // The selection matches s_gid equal to the empty string, send_status "10" and mark "C"; a
        // row whose s_gid is NULL does not match "=?" with "", so it is left alone.
        Cursor cursorREq = dbOutbox.query(v_strOutboxSchemaVersion, null,
                "s_gid" + " =? AND " + "send_status" + " =? AND "
                         +  "mark" + " =? ",
                new String[]{"", "10", "C"}, null, null, null, null);
        if (cursorREq.moveToFirst()) {
            for (; ; ) {
                strTobeGID = cursorREq.getString(cursorREq.getColumnIndex("_id"));
                strCodeINumber = cursorREq.getString(cursorREq.getColumnIndex("s_code_inumber"));
                String strGID = cursorREq.getString(cursorREq.getColumnIndex("s_gid"));
                // Rows with a code number get _Global.getGID("db") written back by _id; rows
                // without one are only counted, and that count is the return value.
                if (((strCodeINumber!=null) && !(strCodeINumber.isEmpty())))
                {
                    if ((strGID == null) || strGID.isEmpty())
                    {
                        ContentValues cv = new ContentValues();
                        cv.put("s_gid", _Global.getGID("db"));
                        dbOutbox.update(v_strOutboxSchemaVersion, cv, "_id" + " =?", new String[]{strTobeGID});
                    }
                }
                else
                {
                    i += 1;
                }
                try {
                    // A half-second pause per row, so 20 matching rows hold the calling thread for
                    // about 10 seconds.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(!cursorREq.moveToNext())
                    break;
            }
        }
        // Only the cursor is closed; the database obtained from the helper stays open for the
        // helper's owner.
        cursorREq.close();

        return i;
    }


/* Retrieve one cuacc get user_secure_key */

    Bundle getCUACC(Context context) {

        // Reads the signed-in account from the cookie store, installs the stored key, then asks
        // the provider for the account data until it answers or the retry time runs out, and saves
        // or clears the profile according to iResult.
        Bundle bdReceive = new Bundle();

        Uri uriCP_GET_CUACC = Uri.parse("content://com.solverex.csgaccount.contentprovider/GET_CUACC");
        ContentResolver cr = context.getContentResolver();

        Bundle bdSend = new Bundle();
        bdSend.putString("pv_case_number", _Global.getGID("case"));
        bdSend.putString("package_name", _Global.getPackageName());

        // The cookie values are read and the cookie database is closed before any provider call,
        // so the long retry loop below holds no database handle.
        dbCookies db = new dbCookies(context);
        String strCuacc = db.getString("s_cuacc", "");
        String strOrgcode = db.getString("s_orgcode", "");
        String strPreGetUserSecureKey = db.getString("secure_key", "");
        db.close();

        // The stored key is installed first, so other helpers can use it while the lookup runs; it
        // is then cleared for an empty account or set to "N/A" on a -3 outcome.
        setSecureKey(strPreGetUserSecureKey);
        // With no stored account the provider is not called at all; the profile is marked iResult
        // 4 and saved, and that bundle is returned.
        if (strCuacc.isEmpty()) //Force Sign out
        {
            setSecureKey("");
            bdReceive = _Global.getUserProfile();
            bdReceive.putInt("iResult", 4);
            _Global.SaveUserProfile(context, bdReceive);
        } else {
            bdSend.putString("s_cuacc", strCuacc);
            bdSend.putString("s_orgcode", strOrgcode);
            bdSend.putInt("provider_version_code",PROVIDER_VERSION_CODE_VAL);  //check version
            boolean boolNeedFirstGetUserSecureKey;

            // The retry clock starts once here; intToRetry is compared against seconds, so the
            // limit is 3000 seconds, 50 minutes, and since each failed round sleeps 500 ms there
            // are at most about 6000 rounds.
            timeToRetryCalling.setToNow();
            try {
                while (true) {
                    bdReceive = cr.call(uriCP_GET_CUACC, "GET_CUACC", strPreGetUserSecureKey, bdSend);
                    // A null reply and iResult -3 both count as not ready; then the provider is
                    // asked to restart its handler and the thread pauses before the next round.
                    boolNeedFirstGetUserSecureKey = (bdReceive == null) || (bdReceive.getInt("iResult") == -3);
                    if (boolNeedFirstGetUserSecureKey) {
                        cr.call(uriCP_GET_CUACC, "RESTART_HANDLER", "", bdSend);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    timeCurrent.setToNow();

                    // Elapsed time is measured from timeToRetryCalling, which is set once before
                    // the loop; after intToRetry seconds a restart request is sent and a reply
                    // that is still not ready ends the loop as -3.
                    long diff = timeCurrent.toMillis(true) - timeToRetryCalling.toMillis(true);
                    int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(diff);
                    if (seconds >= intToRetry) {
                        // Once the limit has passed, a restart request goes out on that round
                        // whatever the reply; only a still-unready reply is turned into -3 here.
                        cr.call(uriCP_GET_CUACC, "RESTART_HANDLER", "", bdSend);
                        if (boolNeedFirstGetUserSecureKey) {
                            bdReceive = new Bundle();
                            bdReceive.putInt("iResult", -3);
                            break;
                        }
                    }

                    // The loop exits on a non-null reply that is not -3 or when the retry time is
                    // used up; a thrown exception is the other way out, handled by the catch below.
                    if ((bdReceive != null) && (!boolNeedFirstGetUserSecureKey))
                        break;
                }
            } catch (Exception ex) {
                //server not found
                bdReceive = new Bundle();
                bdReceive.putInt("iResult", -3);
            }
            // Worked cases: iResult 0 saves the reply as the profile; -3 sets the key to "N/A"; -2
            // only shows a toast and keeps the stored key; any other code, such as 1, marks the
            // profile signed out.
            int intResult = bdReceive.getInt("iResult");
            // The whole reply is logged at error level on every call.
            Log.e("getcuacc", bdReceive.toString());
            switch (intResult) {
                case -3:
                    setSecureKey("N/A");
                    break;

                case 0:
                    _Global.SaveUserProfile(context, bdReceive);
                    break;
                case -2:
                    //Provider version not matched
                    Toast.makeText(context, "Provider too old.", Toast.LENGTH_LONG).show();
                    break;
                //for not linked
                default:
                    // For two fixed account names the reply is logged a second time; this only
                    // affects logging.
                    if ((strCuacc.equalsIgnoreCase("sample.user@mail.example")) || (strCuacc.equalsIgnoreCase("trial.user@mail.example")))
                        Log.e("getcuacc", bdReceive.toString());
                    // A copy of the current profile marked iResult 4 is saved and replaces the
                    // provider's reply as the return value.
                    bdReceive = _Global.getUserProfile();
                    bdReceive.putInt("iResult", 4);
                    _Global.SaveUserProfile(context, bdReceive);
                    break;
            }
        }
        return bdReceive;
    }


    /**
     * Shows an update prompt whose UPDATE button opens insAppOnMarket with ACTION_VIEW; when
     * boolForceUpdate is true there is no REMIND LATER button.
     */
    private static void NewUpdateFound(final Context inCtx, final String insAppOnMarket, boolean boolForceUpdate)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(inCtx);
        builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(insAppOnMarket));
                inCtx.startActivity(myIntent);
            }});

        // Without the neutral button, a forced prompt offers only UPDATE.
        if (!boolForceUpdate) {
            builder.setNeutralButton("REMIND LATER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }});
        }


        // The listener returns true for every key, so no key reaches the default dialog handling;
        // BACK still dismisses, even a forced prompt.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {


                if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                    dialog.dismiss();
                }
                return true;
            }
        });


        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setMessage("New version available. Please update.");

        // The dialog is built and shown right away, so inCtx must be a context that can host a
        // window, such as an activity.
        builder.show();
    }


    /**
     * Asks the provider, under the same case number as the failed call, for that call's result,
     * then reacts to it: it queues a toast, shows an update prompt or opens the sign-in screen.
     */
    static Bundle getCallPvError(String v_strTag,Context inCtx, String v_strUserSecureKey, String v_strCaseNumber)
    {

        // Return contract: the provider's answer (non-null) means the caller may retry its call,
        // null means it should not.
        Bundle bdSend = new Bundle();
        bdSend.putString("pv_case_number", v_strCaseNumber);
        bdSend.putString("package_name", _Global.getPackageName());

        Uri uriProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_CALL_METHOD_RESULT");
        Bundle bdReceive = inCtx.getContentResolver().call(uriProvider, "GET_CALL_METHOD_RESULT", v_strUserSecureKey, bdSend);

        // A null answer means the provider did not reply; a toast message is queued and the method
        // falls through to return null, so the caller does not retry.
        if (bdReceive == null)
        {
            _Global.setStrToastMsg( v_strTag + " Waiting for Account Manager");
        }
        else
        {
            if (bdReceive.size() == 0)
            {
                _Global.setStrToastMsg(v_strTag + " Provider result error.");
                // An empty bundle is returned, so the caller retries once.
                return bdReceive;
            }
            // Worked case: iResult 11 with sResult "a.b" shows a prompt for the store page of a.b
            // with REMIND LATER; 12 shows the same prompt without it; a missing sResult uses this
            // app's own package name.
            switch (bdReceive.getInt("iResult")) {
                case -3:
                    return bdReceive;

                case 11:    //sug update
                {
                    String strTemp = bdReceive.getString("sResult");
                    if (strTemp == null)
                        strTemp = inCtx.getApplicationContext().getPackageName();
                    final String insPackageName = strTemp;

                    NewUpdateFound(inCtx, "market://details?id=" + insPackageName, false);

                    break;
                }
                case 12:    //force update
                {
                    String strTemp = bdReceive.getString("sResult");
                    if (strTemp == null)
                        strTemp = inCtx.getApplicationContext().getPackageName();
                    final String insPackageName = strTemp;

                    NewUpdateFound(inCtx, "market://details?id=" + insPackageName, true);

                    break;
                }
                // boolOpenMainApp is cleared before the sign-in screen starts, so a series of code
                // 4 answers opens it only once; NEW_TASK lets a non-activity context start it.
                case 4:	//force sign out
                    if (_Global.boolOpenMainApp) {
                        _Global.boolOpenMainApp = false;
                        Intent mainHomeIntent = new Intent(inCtx, SignInActivity.class);
                        mainHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        inCtx.startActivity(mainHomeIntent);
                    }
                    break;

                default:
                    // Unknown result codes return the answer so the caller retries instead of stopping.
                    return bdReceive;//if I don't know, don't freeze
            }
        }
        // Codes 11, 12 and 4, and a null reply, end here, so the caller does not repeat its call.
        return null;//freeze
    }

    private static final int intServiceDefaultBaseTimer = 15;   //change here.
    /**
     * Shared by getCUACC and SignOut, which each reset timeToRetryCalling on entry and refresh
     * timeCurrent on every round.
     */
    private static Time timeCurrent = new Time();
    private static Time timeLastTimerSetting = new Time();
    private static Time timeToRetryCalling = new Time();
    /**
     * Counted in seconds by both retry loops, so 3000 means 50 minutes.
     */
    private static int intToRetry = 3000;
    private static int intServiceBaseTimer = 15;


    static Bundle bdReqDataDetail = new Bundle();

    private static boolean boolHasReqDataQueue = false;
    private static int intCurrentReqGet_DataKey = 0;

    public static Bundle bd_PostMoreData = new Bundle();
    private static boolean boolHasReq_PostDataQueue = false;
    private static int intCurrentReq_PostDataKey = 0;

    private static int iDefaUsePopupInput = 1;
    private static int iDefaUseActivity = 1;

    static ArrayList<String> sLoadOnCloudViewID = new ArrayList<>();
    static ArrayList<Integer> iLoadOnCloudViewID = new ArrayList<>();


    private static int iResult = 0;

    /**
     * Never null, because setSecureKey turns null into ""; an empty value makes the key-dependent
     * helpers return early.
     */
    private static String strSecureKey = "";
    private static Uri uriOrgLogo = null;
    private static Cursor cursorReqQueue = null;
    private static String strOutboxSchemaVersion = "";
    /**
     * Decimal suffixes appended to the format patterns; setDecimalDigit rebuilds them, for example
     * 2 digits give ".00" and 0 digits give "".
     */
    private static String strAmtDigit = ".00";
    private static String strPriceDigit = ".00";
    private static String strQtyDigit = "";
    private static int intAmtDigit = 2;
    private static int intPriceDigit = 2;
    private static int intQtyDigit = 0;
    /**
     * setDecimalDigit leaves these bases unchanged; Format uses them only to test whether a value
     * is whole.
     */
    private static int intAmtBase = 100;    //10^intAmtDigit
    private static int intPriceBase = 100; //10^intPriceDigit
    private static int intQtyBase = 0;  //10^intQtyDigit

    /**
     * Built by setDecimalDigit; Format lazily creates the amount, quantity-full and price-full
     * formats if they are still null, using the current suffixes.
     */
    static DecimalFormat dfAmtBase;
    static DecimalFormat dfAmtFull;
    static DecimalFormat dfQtyBase;
    static DecimalFormat dfQtyFull;
    static DecimalFormat dfPriceBase;
    static DecimalFormat dfPriceFull;
    /**
     * Passing true lets amount formatting start from the whole-value state again after Format has
     * switched the flag off.
     */
    static void resetAmtToSmartFormat(boolean inb)
    {
        boolUseAmtSmartFormat = inb;
    }

    /**
     * Format switches this off the first time an amount with a fraction is formatted, and it stays
     * off until resetAmtToSmartFormat(true).
     */
    private static boolean boolUseAmtSmartFormat = true;

    /**
     * Example: setDecimalDigit(3, 2, 0) makes strAmtDigit ".000", so dfAmtFull is
     * "###,###,##0.000", dfPriceFull is "##,##0.00" and dfQtyFull is "##0"; a char array of n NUL
     * characters turned into zeros gives the n-zero suffix, and all six formats are rebuilt on
     * each call.
     */
    static void setDecimalDigit(int inAmtDigit, int inPriceDigit, int inQtyDigit)
    {

        intAmtDigit = inAmtDigit;
        intPriceDigit = inPriceDigit;
        intQtyDigit = inQtyDigit;
        if (intAmtDigit > 0)
            strAmtDigit = "." + new String(new char[intAmtDigit]).replace("\0", "0");
        else
            strAmtDigit = "";

        if (intPriceDigit > 0)
            strPriceDigit = "." + new String(new char[intPriceDigit]).replace("\0", "0");
        else
            strPriceDigit = "";

        if (intQtyDigit > 0)
            strQtyDigit = "." + new String(new char[intQtyDigit]).replace("\0", "0");
        else
            strQtyDigit = "";

        dfAmtBase = new DecimalFormat("###,###,##0");
        dfAmtFull = new DecimalFormat("###,###,##0" +  strAmtDigit);
        dfQtyBase = new DecimalFormat("##0");
        dfQtyFull = new DecimalFormat("##0" + strQtyDigit);
        dfPriceBase = new DecimalFormat("##,##0");
        dfPriceFull = new DecimalFormat("##,##0" + strPriceDigit);

    }

    // inType codes of Format: 1 amount, 2 price (cost), 3 quantity.
    static final int iNumberType_Amt = 1;
    static final int iNumberType_Cost = 2;

    /**
     * Chooses the format by inType, 1 for amount, 2 for price and 3 for quantity; any other type
     * returns "".
     */
    public static String Format(int inType, double value)
    {

        // Only four formats are created lazily here; dfAmtBase is also made, but dfQtyBase and
        // dfPriceBase come only from setDecimalDigit.
        if (dfAmtBase == null)
            dfAmtBase = new DecimalFormat("###,###,##0");
        if (dfAmtFull == null)
            dfAmtFull = new DecimalFormat("###,###,##0" +  strAmtDigit);
        if (dfQtyFull == null)
            dfQtyFull = new DecimalFormat("##0" + strQtyDigit);
        if (dfPriceFull == null)
            dfPriceFull = new DecimalFormat("##,##0" + strPriceDigit);

        String returnValue = "";
        switch (inType) {
            case 1:
                if (boolUseAmtSmartFormat) {
                    // With intAmtBase at 100, 12.5 gives 1250 % 100 = 50, which is not whole, so
                    // the flag goes false; 12.0 gives 0 and keeps it; both paths print with
                    // dfAmtFull, for example "12.50".
                    if (value * intAmtBase % intAmtBase == 0) {
                        returnValue = dfAmtFull.format(value);
                        boolUseAmtSmartFormat = true;
                        break;
                    }
                }
                returnValue = dfAmtFull.format(value);
                boolUseAmtSmartFormat = false;

                break;
            case 2:
                // Both branches use dfPriceFull, so with two digits 1234.5 prints "1,234.50".
                if (value * intPriceBase % intPriceBase == 0)
                    returnValue = dfPriceFull.format(value);
                else
                    returnValue = dfPriceFull.format(value);
                break;

            case 3:
                // Because intQtyBase is 0, value * 0 % 0 is NaN, the test is false and dfQtyFull
                // is the format chosen.
                if (value * intQtyBase % intQtyBase == 0)
                    returnValue = dfQtyBase.format(value);
                else
                    returnValue = dfQtyFull.format(value);
                break;
        }

        return returnValue;
    }

    /**
     * Finds the static field of that name in R.layout by reflection and returns its int value,
     * with the argument to getInt ignored for a static field; an unknown name throws a
     * RuntimeException that carries the name.
     */
    public static int getInputID(String id) {   // need R from all project name // called: entry id
        try {
            Field idField = R.layout.class.getDeclaredField(id);
            return idField.getInt(idField);
        } catch (Exception e) {
            throw new RuntimeException("No resource ID found for: "
                    + id + " / " + R.layout.class, e);
        }
    }


    /**
     * Parses sTime with pattern strF and reprints it with strT, both in Locale.US; for example
     * "2024-03-05" from "yyyy-MM-dd" to "dd/MM/yyyy" gives "05/03/2024", and unparsable input
     * prints the current date instead of failing.
     */
    public static String myConvertDateFormat(String sTime, String strF, String strT)
    {

        SimpleDateFormat sdfT = new SimpleDateFormat(strF, Locale.US);
        Date date;
        try {
            date = sdfT.parse(sTime);
        } catch (ParseException ex) {
            ex.printStackTrace();
            date = new Date();
        }
        sdfT = new SimpleDateFormat(strT, Locale.US) ;
        return sdfT.format(date);
    }

    /**
     * Same conversion, then when _Global.isBE_USED() is on the four-digit year text is replaced by
     * the year plus 543; for example "2024-03-05" to "dd/MM/yyyy" gives "05/03/2567".
     */
    public static String myConvertDateFormatBECEx(String sTime, String strF, String strT)
    {

        SimpleDateFormat sdfT = new SimpleDateFormat(strF, Locale.US);
        Date date;
        try {
            date = sdfT.parse(sTime);
        } catch (ParseException ex) {
            ex.printStackTrace();
            date = new Date();
        }
        sdfT = new SimpleDateFormat(strT, Locale.US) ;
        String strResult = sdfT.format(date);
        if (_Global.isBE_USED())
        {
            sdfT = new SimpleDateFormat("yyyy-MM-dd", Locale.US) ;
            String strYear = sdfT.format(date).substring(0,4);
            // String.replace changes every place where that four-digit year text appears, and a
            // strT without a four-digit year, such as "yy", is left as it is.
            strResult = strResult.replace(strYear, String.valueOf((Integer.valueOf(strYear) + 543)));
        }
        return strResult;
    }

    /**
     * Fixed at 1; this class has no setter for it.
     */
    public static int getDefaUsePopupInput()
    {
        return iDefaUsePopupInput;
    }

    public static int getDefaUseActivity()
    {
        return iDefaUseActivity;
    }

    /**
     * Stores the caller's Bundle reference itself, with no copy, so later changes by the caller
     * show through getCusInfo; the return value is always -1.
     */
    public static int putCusInfo(Bundle bdInfo)
    {
        bdCusInfo = bdInfo;
        return -1;
    }

    private static Bundle  bdCusInfo;

    /**
     * Created on first use with an empty cus_code, so callers always get a Bundle holding that
     * key.
     */
    public static Bundle getCusInfo()
    {
        if (bdCusInfo == null)
        {
            bdCusInfo = new Bundle();
            bdCusInfo.putString("cus_code","");
        }
        return bdCusInfo;
    }


    /**
     * Turns null into "", so the isEmpty checks in the other helpers never see null.
     */
    static void setSecureKey(String inStr)
    {
        if (inStr == null)
            strSecureKey = "";
        else
            strSecureKey = inStr;
    }

    static String getSecureKey()
    {
        return strSecureKey;
    }


    /**
     * Sends the current key to the provider's user_set_enc_key method and returns its reply; it
     * returns null when there is no key or the call throws.
     */
    Bundle openUserEncKey(Context v_ctx)
    {
        String strUserSecureKey = getSecureKey();
        if (strUserSecureKey.isEmpty())
            return null;

        Bundle bdSend = new Bundle();
        bdSend.putString("package_name", v_ctx.getPackageName());

        Uri uriProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "user_set_enc_key");
        try {
            return v_ctx.getContentResolver().call(uriProvider, "user_set_enc_key", strUserSecureKey, bdSend);
        } catch (Exception ex) {
            return null;
        }
    }

    // the secure key travels in the sortOrder argument of the provider query
    public static Cursor getDataFromProvider(Context v_ctx, String v_strQuestNum)
    {
        // Queries the provider's inbox URI, optionally filtered by quest number, passing the
        // secure key where the sort order goes.
        ContentResolver cr = v_ctx.getContentResolver();
        Cursor cursor;
        // An empty quest number returns every inbox row; v_strQuestNum must not be null, since
        // isEmpty is called on it.
        if (v_strQuestNum.isEmpty())
            cursor = cr.query(ProviderContract.pv_path.INBOXS_CONTENT_URI, null, null, null, getSecureKey());
        else
            cursor = cr.query(ProviderContract.pv_path.INBOXS_CONTENT_URI, null, "s_quest_num =? ",
                    new String[]{v_strQuestNum}, getSecureKey());

        // A non-empty cursor comes back already on its first row; the result can be null or empty,
        // and the caller is responsible for closing it.
        if ((cursor != null) && (cursor.getCount() > 0))
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Copies eleven columns of the cursor's current row as strings; the cursor must already sit on
     * a row.
     */
    static Bundle toCSGSchemeBundle(Cursor c)
    {
        Bundle bd = new Bundle();
        c.getColumnCount();
        bd.putString("_s_jdata", c.getString(c.getColumnIndex("_s_jdata")));
        bd.putString("s_gid", c.getString(c.getColumnIndex("s_gid")));
        bd.putString("s_save_timestamp_upd_edit", c.getString(c.getColumnIndex("s_save_timestamp_upd_edit")));
        bd.putString("s_priority", c.getString(c.getColumnIndex("s_priority")));
        bd.putString("s_db_name", c.getString(c.getColumnIndex("s_db_name")));
        bd.putString("s_table_type", c.getString(c.getColumnIndex("s_table_type")));
        bd.putString("s_common_tabname", c.getString(c.getColumnIndex("s_common_tabname")));
        bd.putString("s_doctype", c.getString(c.getColumnIndex("s_doctype")));
        bd.putString("s_cuacc", c.getString(c.getColumnIndex("s_cuacc")));
        bd.putString("s_orgcode", c.getString(c.getColumnIndex("s_orgcode")));
        bd.putString("_plain_app_upload_field", c.getString(c.getColumnIndex("_plain_app_upload_field")));
        return bd;
    }

    /**
     * Copies a fixed list of 29 keys as strings; a key absent from cv is stored as null.
     */
    static Bundle toCSGSchemeBundle(ContentValues cv)
    {
        Bundle bd = new Bundle();
        bd.putString("_s_jdata", cv.getAsString("_s_jdata"));
        bd.putString("s_gid", cv.getAsString("s_gid"));
        bd.putString("s_save_timestamp_upd_edit", cv.getAsString("s_save_timestamp_upd_edit"));
        bd.putString("s_priority", cv.getAsString("s_priority"));
        bd.putString("s_db_name", cv.getAsString("s_db_name"));
        bd.putString("s_table_type", cv.getAsString("s_table_type"));
        bd.putString("s_common_tabname", cv.getAsString("s_common_tabname"));
        bd.putString("s_doctype", cv.getAsString("s_doctype"));
        bd.putString("s_cuacc", cv.getAsString("s_cuacc"));
        bd.putString("s_orgcode", cv.getAsString("s_orgcode"));
        bd.putString("_plain_app_upload_field", cv.getAsString("_plain_app_upload_field"));
        bd.putString("s_code_inumber", cv.getAsString("s_code_inumber"));
        bd.putString("s_ref_type", cv.getAsString("s_ref_type"));
        bd.putString("s_company", cv.getAsString("s_company"));
        bd.putString("s_branch", cv.getAsString("s_branch"));
        bd.putString("s_book", cv.getAsString("s_book"));
        bd.putString("s_dest_role", cv.getAsString("s_dest_role"));
        bd.putString("s_dest_cuacc", cv.getAsString("s_dest_cuacc"));
        bd.putString("s_dest_orgcode", cv.getAsString("s_dest_orgcode"));
        bd.putString("s_dest_gid", cv.getAsString("s_dest_gid"));
        bd.putString("s_dest_package_name", cv.getAsString("s_dest_package_name"));
        bd.putString("s_source_role", cv.getAsString("s_source_role"));
        bd.putString("s_source_cuacc", cv.getAsString("s_source_cuacc"));
        bd.putString("s_source_orgcode", cv.getAsString("s_source_orgcode"));
        bd.putString("s_source_gid", cv.getAsString("s_source_gid"));
        bd.putString("s_source_package_name", cv.getAsString("s_source_package_name"));
        bd.putString("s_quest_num", cv.getAsString("s_quest_num"));
        bd.putString("s_function", cv.getAsString("s_function"));
        bd.putString("auto_gen", cv.getAsString("auto_gen"));
        return bd;
    }



    /**
     * Posts an auto-cancelling notification under mId, so a second call with the same mId replaces
     * it; tapping it opens the activity named by sClass inside _Global's package.
     */
    public static void addNotification(Context v_ctx, int mId,String sTitle, String sDesc, String sTicker, String sClass){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(v_ctx)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(sTicker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(sTitle)
                .setContentText(sDesc);

        Intent activity = new Intent();
        // For example, sClass "MainActivity" targets the class named by the package name followed
        // by ".MainActivity".
        activity.setClassName(_Global.getPackageName(), _Global.getPackageName() + "." + sClass);
        mBuilder.setContentIntent(PendingIntent.getActivity(v_ctx, 0, activity, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager mNotifyMgr =
                (NotificationManager) v_ctx.getSystemService(v_ctx.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mId, mBuilder.build());

    }

/**
 * Cancels the notification posted under mId; an id with no notification changes nothing.
 */
public static void removeNotification(Context v_ctx, int mId)
{
    NotificationManager notificationManager = (NotificationManager) v_ctx
            .getSystemService(v_ctx.NOTIFICATION_SERVICE);
    notificationManager
            .cancel(mId);
}


    /**
     * Returns null when there is no key or the call throws, "" when no usable reply arrives or the
     * reply has no quest number, and otherwise the quest number the provider sends back.
     */
    static String RequestFromCloud(Context inCtx, String v_strIdInbox, String v_strQuestNum, String v_strPriority, String v_strCommonTabName, String v_sM2mCuaccD, String v_sM2mSink, int v_iM2mLoop, boolean v_boolTestIsPlain) {

        String strResult = "";
        String strUserSecureKey = getSecureKey();
        if (strUserSecureKey.isEmpty())
            return null;

        Bundle bdSend = new Bundle();
        String strCaseNumber = _Global.getGID("case");
        bdSend.putString("pv_case_number", strCaseNumber);
        bdSend.putString("package_name", _Global.getPackageName());

        // Security Level
        if (v_boolTestIsPlain)
            bdSend.putString("s_testing", "1");

        // Every request is sent with send_status "40" and the current database date as its edit
        // timestamp.
        bdSend.putString("send_status",  "40");
        bdSend.putString("s_gid",  v_strIdInbox);
        bdSend.putString("s_save_timestamp_upd_edit",  _Global.CurrentDbDate(0,0,0));
        bdSend.putString("s_quest_num",  v_strQuestNum);
        bdSend.putString("s_priority",  v_strPriority);
        bdSend.putString("s_common_tabname", v_strCommonTabName);


        Uri uriCP_REQ_DATA_FROM_CLOUD = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_DATA_FROM_CLOUD");
        Log.d("table download", bdSend.toString());
        Bundle bdReceive;
        try {
            ContentResolver cr = inCtx.getContentResolver();
            // When the first call returns null, getCallPvError decides about exactly one more
            // attempt under the same case number.
            bdReceive = cr.call(uriCP_REQ_DATA_FROM_CLOUD, "REQ_DATA_FROM_CLOUD", strUserSecureKey, bdSend);
            if (bdReceive==null)
            {
                Bundle boolNeedCall = getCallPvError("REQ_DATA_FROM_CLOUD",inCtx, strUserSecureKey, strCaseNumber);
                if (boolNeedCall != null)
                    bdReceive = cr.call(uriCP_REQ_DATA_FROM_CLOUD, "REQ_DATA_FROM_CLOUD", strUserSecureKey, bdSend);
            }

            // The retry toast appears only while the main app is marked open.
            if (bdReceive == null) {
                if (_Global.boolOpenMainApp)
                {
                    Toast.makeText(inCtx, "Request error...please retry...", Toast.LENGTH_LONG).show();
                }
            } else {
                String strQuestNum = bdReceive.getString("s_quest_num");
                if ((strQuestNum!=null) && (!strQuestNum.isEmpty()))
                    strResult = strQuestNum;
            }
        } catch (Exception ex) {
            return null;
        }
        return strResult;

    }
    /**
     * Unlike the other overload, this one refuses a null or empty table name and fills missing
     * arguments; for example a null priority becomes "555".
     */
    static String RequestFromCloud(Context inCtx, String v_strIdInbox, String v_strQuestNum, String v_strPriority, String v_strCommonTabName, boolean v_boolTestIsPlain) {

        String strUserSecureKey = getSecureKey();
        if (strUserSecureKey.isEmpty())
            return null;

        if ((v_strCommonTabName == null)
                || (v_strCommonTabName.isEmpty()))
            return null;

        String strResult = "";

		Bundle bdSend = new Bundle();
		// The quest number and the inbox id are each made by their own getGID("request") call, so
		// they need not match.
		if (v_strQuestNum == null)
			v_strQuestNum = _Global.getGID("request");
		if (v_strIdInbox == null)
			v_strIdInbox = _Global.getGID("request");
        if (v_strPriority == null)
            v_strPriority = "555";

        String strCaseNumber = _Global.getGID("case");
        bdSend.putString("pv_case_number", strCaseNumber);
		bdSend.putString("package_name", _Global.getPackageName());

        // Security Level
        if (v_boolTestIsPlain)
            bdSend.putString("s_testing", "1");

        bdSend.putString("send_status",  "40");
        bdSend.putString("s_gid",  v_strIdInbox);
        bdSend.putString("s_save_timestamp_upd_edit",  _Global.CurrentDbDate(0,0,0));
        bdSend.putString("s_quest_num",  v_strQuestNum);
        bdSend.putString("s_priority",  v_strPriority);
        bdSend.putString("s_common_tabname", v_strCommonTabName);


        Uri uriCP_REQ_DATA_FROM_CLOUD = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_DATA_FROM_CLOUD");
        Bundle bdReceive;
        try {
            ContentResolver cr = inCtx.getContentResolver();
            bdReceive = cr.call(uriCP_REQ_DATA_FROM_CLOUD, "REQ_DATA_FROM_CLOUD", strUserSecureKey, bdSend);
            if (bdReceive==null)
            {
                Bundle boolNeedCall = getCallPvError("REQ_DATA_FROM_CLOUD",inCtx, strUserSecureKey, strCaseNumber);
                if (boolNeedCall != null)
                    bdReceive = cr.call(uriCP_REQ_DATA_FROM_CLOUD, "REQ_DATA_FROM_CLOUD", strUserSecureKey, bdSend);
            }

            if (bdReceive == null) {
                if (_Global.boolOpenMainApp)
                {
                    Toast.makeText(inCtx, "Request error...please retry...", Toast.LENGTH_LONG).show();
                }
            } else {
                String strQuestNum = bdReceive.getString("s_quest_num");
                if ((strQuestNum!=null) && (!strQuestNum.isEmpty()))
                    strResult = strQuestNum;
            }
        } catch (Exception ex) {
            return null;
        }
        return strResult;
	}


    /**
     * Floors the ratio and keeps its highest power of two, so 18.9 gives 16; a ratio below 1 gives
     * 0, which becomes 1.
     */
    private int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit( (int)Math.floor(ratio) );
        if(k==0) return 1;
        else return k;
    }
    /**
     * Decodes twice: first only the bounds, to find the longer side, then the pixels with a
     * power-of-two sample size, so large images never load at full size.
     */
    Bitmap getThumbNailByPath(String path, int targetWidth) throws FileNotFoundException, IOException
    {
        BitmapFactory.Options originalSizeOptions = new BitmapFactory.Options();
        originalSizeOptions.inJustDecodeBounds =  true;
        originalSizeOptions.inDither = true;
        originalSizeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, originalSizeOptions);

        // A failed bounds decode leaves -1 in the size fields, which happens when the file is not
        // a readable image, and then null is returned.
        if ((originalSizeOptions.outWidth == -1) || (originalSizeOptions.outHeight == -1))
            return null;

        int origSize;
        if (originalSizeOptions.outHeight > originalSizeOptions.outWidth)
            origSize = originalSizeOptions.outHeight;
        else
            origSize = originalSizeOptions.outWidth;

        double  ratio;
        switch (targetWidth) {
            case 1:
                // Integer division happens before the value is widened: a 1000-pixel side gives
                // 1000 / 55 = 18, a sample size of 16, about 62 pixels; with targetWidth 2 it
                // gives 1000 / 256 = 3, a sample size of 2, about 500 pixels; other values decode
                // at full size.
                ratio = (origSize > 55) ? origSize / 55 : 1.0;
                break;
            case 2:
                ratio = (origSize > 256) ? origSize / 256 : 1.0;
                break;
            default:
                ratio = 1.0;
                break;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, bitmapOptions);
    }

    /**
     * Same two-pass decode on bytes, with only targetWidth 1 shrinking; the result is re-encoded
     * as JPEG at quality 100, so any transparency in the source is not kept.
     */
    byte[] getThumbNailByByte(byte[] originalSizeData, int targetWidth) throws FileNotFoundException, IOException
    {
        BitmapFactory.Options originalSizeOptions = new BitmapFactory.Options();
        originalSizeOptions.inJustDecodeBounds =  true;
        originalSizeOptions.inDither = true;
        originalSizeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeByteArray(originalSizeData, 0,  originalSizeData.length, originalSizeOptions);

        if ((originalSizeOptions.outWidth == -1) || (originalSizeOptions.outHeight == -1))
            return null;

        int origSize;
        if (originalSizeOptions.outHeight > originalSizeOptions.outWidth)
            origSize = originalSizeOptions.outHeight;
        else
            origSize = originalSizeOptions.outWidth;

        double  ratio;
        switch (targetWidth) {
            case 1:
                ratio = (origSize > 55) ? origSize / 55 : 1.0;
                break;
            default:
                ratio = 1.0;
                break;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(originalSizeData, 0,  originalSizeData.length, bitmapOptions);


        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        return stream.toByteArray();
    }

    /**
     * Edits a date being typed, with inInt as the edit position, then parses it, clamps day, month
     * and year to valid ranges, and returns it zero-padded in the layout chosen by
     * _Global.isYearInHead().
     */
    static String getFormatDate(String inStrDate, int inInt)
    {
        String strResult = inStrDate;
        // Empty input becomes today's date from CurrentInputDate(0), which then goes through the
        // same clamping.
        if (inStrDate.trim().isEmpty())
            inStrDate = _Global.CurrentInputDate(0);
        else if (inStrDate.length() < 10) {
            // Under 10 characters: near the end a "0" is appended; otherwise "-" is inserted at a
            // separator position (4 or 7 with the year first, 2 or 5 with the day first) or "0"
            // elsewhere, and at most one leading "0" is added; for example "0102-2024" at inInt 2
            // becomes "01-02-2024".
            if ((inInt + 2) >= inStrDate.length())
                inStrDate = inStrDate + "0";
            else if (inInt > 0) {
                String sT = "0";
                if (_Global.isYearInHead()) {
                    if ((inInt == 4) || (inInt == 7))
                        sT = "-";
                } else {
                    if ((inInt == 2) || (inInt == 5))
                        sT = "-";
                }
                inStrDate = inStrDate.substring(0, inInt ) + sT + inStrDate.substring(inInt);
            }

            if (inStrDate.length() < 10)
                inStrDate = "0" + inStrDate;

        }
        else
        {

            // At 10 or more characters this acts as overtyping: when the next character is "-",
            // the one before the position is dropped, otherwise the one after it; for example
            // "501-02-2024" at inInt 0 becomes "51-02-2024", which clamps to "29-02-2024".
            if ((inInt + 2) >= inStrDate.length())
                inStrDate = inStrDate + "0";
            else
            {
                String str = inStrDate.substring(inInt + 1, inInt + 2);
                if (str.equalsIgnoreCase("-"))
                    inStrDate = inStrDate.substring(0, inInt - 1) + inStrDate.substring(inInt, inInt + 1) + inStrDate.substring(inInt + 1);
                else
                    inStrDate = inStrDate.substring(0, inInt + 1) + inStrDate.substring(inInt + 2);
            }
        }


        String strDay;
        String strMonth;
        String strYear;
        if (_Global.isYearInHead())
        {
            strYear = inStrDate.substring(0, 4);
            strMonth = inStrDate.substring(5,7);
            strDay = inStrDate.substring(8, 10);
        }
        else
        {
            strYear = inStrDate.substring(6, 10);
            strMonth = inStrDate.substring(3,5);
            strDay = inStrDate.substring(0, 2);
        }

        // A part that is not all digits makes Integer.valueOf throw NumberFormatException.
        int iDay = Integer.valueOf(strDay);
        int iMonth = Integer.valueOf(strMonth) - 1;
        int iYear = Integer.valueOf(strYear);

        if (iMonth < 0)
            iMonth = 0;
        if (iMonth > 11)
            iMonth = 11;

        // The 543 offset is removed before the year is clamped and added back when printing, so
        // the min and max limits apply to the unshifted year.
        if (_Global.isBE_USED())
            iYear -= 543;

        if (iYear > _Global.getMaxYear())
            iYear = _Global.getMaxYear();
        if (iYear < _Global.getMinYear())
            iYear = _Global.getMinYear();

        if (iDay < 1)
            iDay = 1;
        if (iDay > 31)
            iDay = 31;

        // February is capped at 29 when the year is divisible by 4 and at 28 otherwise.
        if (iDay > 28)	//31, 30, 31, 30, 31, 31, 30, 31, 30, 31
        {
            if (iMonth == 1)
            {
                if (iYear % 4 == 0)
                {
                    if (iDay > 29)
                        iDay = 29;
                }
                else
                {
                    if (iDay > 28)
                        iDay = 28;
                }
            }
            else if (iDay == 31)
                if ((iMonth == 3) || (iMonth == 5) || (iMonth == 8) || (iMonth == 10))
                    iDay = 30;
        }

        strYear = String.valueOf(_Global.isBE_USED() ? iYear + 543 : iYear);
        strMonth = String.valueOf(iMonth + 1);
        strDay = String.valueOf(iDay);

        if (strDay.length() < 2)
            strDay = "0" + strDay;
        if (strMonth.length() < 2)
            strMonth = "0" + strMonth;


        if (_Global.isYearInHead())
            strResult = strYear + "-" + strMonth + "-" + strDay;
        else
            strResult = strDay + "-" + strMonth + "-" + strYear;

        return strResult;
    }

   private static boolean boolBeep = true;
   private static ToneGenerator toneGPrev;
    /**
     * Each call releases the previous generator and starts a new 100 ms tone, so a quick second
     * beep cuts off the first; boolBeep is set false and back to true within the same call.
     */
    static  void beepx(int inInt) {
        if (boolBeep) {
            boolBeep = false;
            if (toneGPrev != null) {
                toneGPrev.release();
                toneGPrev = null;
            }
            // The tone plays on the alarm stream at volume 50 on the 0 to 100 scale; an inInt of 1
            // selects one tone type, and any other value selects the other.
            ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 50);//50
            toneGPrev = toneG;
            if (inInt == 1)
                toneG.startTone(93, 100);
            else
                toneG.startTone(91, 100);
            boolBeep = true;
        }
    }


    /**
     * Adds up the left offsets while walking up the parents, stopping at the root or at topView;
     * for example a view at left 10 inside a parent at left 20 whose parent is topView gives 30.
     */
    static int getRelativeLeft(View topView, View myView) {
        int left = myView.getLeft();
        if (myView.getParent() == myView.getRootView())
            return left;
        else if (myView.getParent() == topView)
            return left;
        else
            return myView.getLeft() + getRelativeLeft(topView, (View) myView.getParent());
    }

    /**
     * Same walk for top offsets, but it always runs up to the root view; every parent on the way
     * must be a View.
     */
    static int getRelativeTop(View myView) {

        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }


    /**
     * Behaves exactly like addMsgReceiver: it appends one recipient object to ja.
     */
    static void addMsgSender(JSONArray ja, String inTopic, String inCuacc, String inisOrgcode, String inCompany) { //1-1
        addMsgReceiver(ja, inTopic, inCuacc,inisOrgcode,inCompany);
    }



    /**
     * A null account adds nothing; topic, orgcode and company are added only when non-null, and
     * the object is appended even after a JSONException.
     */
    private static void addMsgReceiver(JSONArray ja, String inTopic, String inCuacc, String inisOrgcode, String inCompany) { //1-n
        if (inCuacc == null)
            return;

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("s_cuacc", inCuacc);

            if (inTopic != null)
                jObj.put("s_topic", inTopic);

            if (inisOrgcode != null)
                jObj.put("s_orgcode", inisOrgcode);

            if (inCompany != null)
                jObj.put("s_company", inCompany);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        ja.put(jObj);
    }
    /**
     * Returns the lowercase 40-digit SHA-1 hex of the text's bytes in the platform default
     * charset, or null for null input or when SHA-1 is unavailable.
     */
    String SHA1(String text) {
        String strSHA1 = null;
        if (text == null)
            return strSHA1;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException ex) {
            return strSHA1;
        }

        if( text.length() <= 8192) {
            byte[] bytes = text.getBytes();
            md.update(bytes, 0, bytes.length );
        }
        else {
            // Rounds up: 20000 characters give (20000 + 8191) / 8192 = 3 chunks of 8192, 8192 and
            // 3616 characters, fed into the digest in order.
            int chunks = (text.length() + 8191) / 8192;

            for (int i=0; i<chunks; i++)    {
                String chunk = text.substring(8192 *i, Math.min(8192 *(i + 1), text.length()));
                byte[] chunkBytes = chunk.getBytes();
                md.update(chunkBytes, 0, chunkBytes.length );
            }
        }

        byte[] arr = md.digest();
        // Signum 1 keeps the number positive, but leading zero bytes vanish from the hex, which
        // the padding below restores.
        strSHA1 =  new BigInteger(1, arr).toString(16);

        // Pads with leading zeros to at least 40 hex digits.
        strSHA1 = String.format("%40s", strSHA1).replace(' ', '0');
        return strSHA1;
    }

    /**
     * Hashes the text's default-charset bytes with the algorithm named by hashType and returns
     * Base64 without its final newline; for example SHA-256 gives 44 characters, and an unknown
     * algorithm is logged and yields null.
     */
    String getHash(String txt, String hashType) {
        if (txt == null)
            return null;
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance(hashType);
            byte[] array = md.digest(txt.getBytes());
            String strKey = bytesToHex(array);
            strKey =  new BigInteger(1, array).toString(16);
            strKey = Base64.encodeToString(array, Base64.DEFAULT);
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline; only the last
            // newline is removed, so an 88-character SHA-512 result keeps one inner line break.
            strKey = new StringBuilder(strKey).replace(strKey.lastIndexOf("\n"), strKey.lastIndexOf("\n")+1,"").toString();

            return strKey;
        } catch (java.security.NoSuchAlgorithmException e) {
            Log.e("SHA", "Exception while getting digest " + hashType, e);
        }

        return null;
    }

    /**
     * Writes two uppercase hex digits per byte; masking with 0xFF maps negative bytes to 128 to
     * 255, so {0x0F, 0xA0} gives "0FA0".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Malformed JSON gives an empty array, so callers always receive an array.
     */
    JSONArray genAttachments(String strAttachments)
    {

        JSONArray ja = null;
        try {
            ja = new JSONArray(strAttachments);
        } catch (JSONException ex) {
            ex.printStackTrace();
            ja = new JSONArray();
        }
        return ja;
    }

    /**
     * Returns the stored image for the first entry whose field_name and db match, ignoring case;
     * only db "dbImage" loads data, and a malformed entry ends the search with null.
     */
    String getAttachmentData(Context ctx, String fieldName, String db, JSONArray ja)
    {
        int i = 0;
        while (i < ja.length())
        {
            try {
                JSONObject detailForm = (JSONObject)ja.get(i);
                if (fieldName.equalsIgnoreCase(detailForm.getString("field_name"))
                        && db.equalsIgnoreCase(detailForm.getString("db")))
                {
                    String strImageID = detailForm.getString("pk");
                    if (db.equalsIgnoreCase("dbImage"))
                    {
                        dbImage dbImagePic = new dbImage(ctx);
                        return dbImagePic.getImage(strImageID);
                    }
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                return null;
            }
            i++;
        }
        return null;
    }

    /**
     * Updates db and pk of the first entry with that field name, or appends a new entry; true
     * means an entry was updated, while false means one was added or a JSONException occurred.
     */
    boolean addToAttachments(String fieldName, String db, String pk, JSONArray ja)
    {
        boolean boolUpdated = false;
        int i = 0;
        while (i < ja.length())
        {
            try {
                JSONObject detailForm = (JSONObject)ja.get(i);

                if (fieldName.equalsIgnoreCase(detailForm.getString("field_name"))) {
                    {

                        //J/S
                        detailForm.put("db", db);
                        detailForm.put("pk", pk);

                        //android
                        ja.remove(i);
                        // Removing the entry and appending it again moves the updated entry to the
                        // end of the array.
                        ja.put(detailForm);
                        boolUpdated = true;
                        break;
                    }
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                return false;
            }
            i++;
        }

        if (!boolUpdated)
        {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("field_name", fieldName);
                jObj.put("db", db);
                jObj.put("pk", pk);

                ja.put(jObj);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return boolUpdated;
    }

    /**
     * Matches by field_name only, ignoring case, and removes the first hit; true means an entry
     * was removed.
     */
    boolean removeFromAttachments(String fieldName, String db, JSONArray ja)
    {
        boolean boolUpdated = false;
        int i = 0;
        while (i < ja.length())
        {
            try {
                JSONObject detailForm = (JSONObject)ja.get(i);

                if (fieldName.equalsIgnoreCase(detailForm.getString("field_name"))) {
                    {

                        ja.remove(i);
                        boolUpdated = true;
                        break;
                    }
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                break;
            }
            i++;
        }
        return boolUpdated;
    }


    /**
     * Builds one JSON object from the current row's s_ and a_ columns plus the keys in its
     * extra_tag JSON; for example column s_name "A" with extra {"s_name":"B","note":"x"} gives
     * {"s_name":"A","note":"x"}.
     */
    static JSONObject toJsonCSGSchemePlainJSON(Cursor c)// from UI , system.filed(S_), app upload field(A_)
    {
        JSONObject jObjT = new JSONObject();
        JSONObject jObj = null;
        try {
            int iTemp;
            String strExtraTag = c.getString(c.getColumnIndex("extra_tag"));
            if (!isNullString(strExtraTag))
                jObj = new JSONObject(strExtraTag);
            else
                jObj = new JSONObject();
            for    (iTemp=0; iTemp < c.getColumnCount(); iTemp++) {
                String strColumnName = c.getColumnName(iTemp);
                if ((strColumnName.substring(0, 2).equalsIgnoreCase(UPLOAD_SERVER_COLUMN))|| strColumnName.substring(0, 2).equalsIgnoreCase(UPLOAD_SERVER_COLUMNA))
                {
                    String strValue = c.getString(iTemp);
                    if (strValue!=null)
                    {
                        // At level enc_l1, columns in the hidden list are skipped and the rest
                        // fall through to be stored; at any other level every non-null value is
                        // stored.
                        switch (_Global.strEncUserDataLevel) {
                            case "enc_l1":
                                if (Arrays.asList(_Global.strHiddenLevel_1_FieldList).contains(strColumnName))
                                    break;
                            default:
                                jObjT.put(c.getColumnName(iTemp), strValue);
                                break;
                        }
                    }
                }

                // Every column name is removed from the extra_tag object, so row values win over
                // extras with the same key.
                jObj.remove(c.getColumnName(iTemp));
            }
            Iterator<?> keys = jObj.keys();

            while( keys.hasNext() ){
                String tempKey = (String)keys.next();
                jObjT.put(tempKey, jObj.getString(tempKey));
            }

        } catch (JSONException ex) {
            jObjT = new JSONObject();
            ex.printStackTrace();
        }

        return jObjT;
    }

    // columns between s_gid and _s_jdata
    public static JSONObject CSGSchemeJSON0(Cursor c)
    {
        // Copies the columns that lie strictly between s_gid and _s_jdata; for columns [_id,
        // s_gid, s_a, a_b, _s_jdata] this gives s_a and a_b, and with no s_gid column the result
        // is empty.
        JSONObject jObjT = new JSONObject();
        try {
            int iTemp;
            String strColumnName;
            for    (iTemp=0; iTemp < c.getColumnCount(); iTemp++) {
                strColumnName = c.getColumnName(iTemp);
                if (strColumnName.equalsIgnoreCase("s_gid"))
                    break;
            }
            iTemp++;
            for    (; iTemp < c.getColumnCount(); iTemp++) {
                strColumnName = c.getColumnName(iTemp);
                if (strColumnName.equalsIgnoreCase("_s_jdata"))
                    break;
                jObjT.put(strColumnName, c.getString(iTemp));
            }

        } catch (JSONException ex) {
            jObjT = new JSONObject();
            ex.printStackTrace();
        }
        return jObjT;
    }

    /**
     * Keeps only non-null s_ and a_ columns of the current row, with no extra_tag merge and no
     * hidden-field filter.
     */
    static JSONObject toJsonCSGSchemeJSON(Cursor c) // from UI , system.filed(S_), app upload field(A_)
    {
        JSONObject jObjT = new JSONObject();
        try {
            String strValue;
            int iTemp;
            String strColumnName;
            for    (iTemp=0; iTemp < c.getColumnCount(); iTemp++) {
                strColumnName = c.getColumnName(iTemp);
                if (((strColumnName.substring(0, 2).equalsIgnoreCase(UPLOAD_SERVER_COLUMN))||
                        strColumnName.substring(0, 2).equalsIgnoreCase(UPLOAD_SERVER_COLUMNA))) {
                    strValue = c.getString(iTemp);
                    if (strValue!=null)
                        jObjT.put(strColumnName, strValue);
                }
            }

        } catch (JSONException ex) {
            jObjT = new JSONObject();
            ex.printStackTrace();
        }
        return jObjT;
    }

    /**
     * Copies integer, float and string columns of the current row under their column names; NULL
     * and BLOB values are left out.
     */
    public static Bundle toBundle(Cursor c)
    {
        int iTemp;
        Bundle bd = new Bundle();
        int colCount = c.getColumnCount();

        for    (iTemp=0; iTemp < colCount; iTemp++) {
            switch (c.getType(iTemp)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    bd.putInt(c.getColumnName(iTemp), c.getInt(iTemp));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:

                    bd.putFloat(c.getColumnName(iTemp), c.getFloat(iTemp));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    bd.putString(c.getColumnName(iTemp), c.getString(iTemp));
                    break;

            }
        }

        return bd;
    }

    /**
     * True for null and for "null" in any letter case.
     */
    static private boolean isNullString(String strS)
    {

        boolean bool = true;
        if (strS == null)
            ;
        else if (strS.equalsIgnoreCase("null"))
            ;
        else if (strS.equalsIgnoreCase("Null"))
            ;
        else bool = false;

        return bool;
    }

    /**
     * Parses the named column as a JSON object; a null or malformed value gives an empty object.
     */
    public static JSONObject toJson(Cursor c, String strColumnName)
    {

        JSONObject jObj = null;
        try {
            String strValue = c.getString(c.getColumnIndex(strColumnName));
            if (strValue!=null)
                jObj = new JSONObject(strValue);
            else
                jObj = new JSONObject();
        } catch (JSONException ex) {
            jObj = new JSONObject();
            ex.printStackTrace();
        }

        return jObj;
    }

    /**
     * Uses do-while, so the cursor must already be on its first row and have at least one; one
     * object per row, from s_ columns only, and the cursor ends past the last row.
     */
    static JSONArray toJaCSGSchemePlainJSONArray(Cursor cursor)// CSGScheme plain json array
    {
        JSONArray ja = new JSONArray();
        try {
            int iTemp;
            do {
                JSONObject jObjT = new JSONObject();

                for (iTemp = 0; iTemp < cursor.getColumnCount(); iTemp++) {
                    String strColumnName = cursor.getColumnName(iTemp);
                    if ((strColumnName.substring(0, 2).equalsIgnoreCase(UPLOAD_SERVER_COLUMN)))
                    {
                        String strValue = cursor.getString(iTemp);
                        if (strValue!=null)
                        {
                            switch (_Global.strEncUserDataLevel) {
                                case "enc_l1":
                                    // Here continue skips to the next column, so hidden fields are
                                    // left out at level enc_l1.
                                    if (Arrays.asList(_Global.strHiddenLevel_1_FieldList).contains(strColumnName))
                                        continue;
                                default:
                                    jObjT.put(cursor.getColumnName(iTemp), strValue);
                                    break;
                            }
                        }
                    }
                }
                ja.put(jObjT);

            } while (cursor.moveToNext());
        } catch (JSONException ex) {
            ja = new JSONArray();
            ex.printStackTrace();
        }
        return ja;
    }

    /**
     * Per row it takes the non-null s_ columns and then merges extra_tag; unlike the plain
     * variant, extra keys are applied last and override column values.
     */
    static JSONArray toJaCSGSchemeJSONArray(Cursor cursor){	// CSGScheme json array

        JSONArray ja = new JSONArray();
        try {
            int iTemp;

            do {
                JSONObject jObj;
                JSONObject jObjT = new JSONObject();

                String strExtraTag = cursor.getString(cursor.getColumnIndex("extra_tag"));
                if (!isNullString(strExtraTag))
                    jObj = new JSONObject(strExtraTag);
                else
                    jObj = new JSONObject();

                for (iTemp = 0; iTemp < cursor.getColumnCount(); iTemp++) {
                    if ((cursor.getColumnName(iTemp).substring(0, 2).equalsIgnoreCase(UPLOAD_SERVER_COLUMN)))
                    {
                        String strValue = cursor.getString(iTemp);
                        if (strValue!=null)
                            jObjT.put(cursor.getColumnName(iTemp), strValue);
                    }

                }

                Iterator<?> keys = jObj.keys();

                while( keys.hasNext() ){
                    String tempKey = (String)keys.next();
                    jObjT.put(tempKey, jObj.getString(tempKey));
                }

                ja.put(jObjT);
            } while (cursor.moveToNext());
        } catch (JSONException ex) {
            ja = new JSONArray();
            ex.printStackTrace();
        }
        return ja;
    }

    /**
     * With preferences present, the table flag "Allowed_<table>" and each key flag
     * "Allowed_<table>-<key>" default to true; for example "Allowed_orders-s_price" set false
     * leaves s_price out, and null preferences allow everything.
     */
    public static JSONObject toJsonAllowedPlainJSON(SharedPreferences v_sharedPref, String inStrTableName, ContentValues cv)
    {
        JSONObject jObj = new JSONObject();
        if (v_sharedPref == null ? true : v_sharedPref.getBoolean(ALLOWED + inStrTableName, true)) {
            Set<String> allValueSet = cv.keySet();
            Iterator<String> itr = allValueSet.iterator();
            while (itr.hasNext()) {
                String strKey = itr.next();
                if ((v_sharedPref == null ? true : v_sharedPref.getBoolean(ALLOWED + inStrTableName + "-" + strKey, true))) {
                    try {
                        String strValue = cv.getAsString(strKey);
                        if (strValue != null)
                            jObj.put(strKey, strValue);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return jObj;
    }

    /**
     * Every value is stored as a string; null input or JSON that fails to parse gives an empty
     * result.
     */
    public ContentValues toContentValues(String inJSON) {
        ContentValues mCv = new ContentValues();
        if (inJSON != null) {
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(inJSON);
                Iterator<?> keys = jObj.keys();
                String strKey;
                while (keys.hasNext()) {
                    strKey = (String) keys.next();
                    mCv.put(strKey, jObj.getString(strKey));
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return mCv;
    }

    /**
     * Clears cvList first; it returns false for an empty array, or as soon as an object with no
     * keys is met, leaving the earlier rows in the list, and true when every object converted or
     * after a JSONException.
     */
    static boolean toContentValuesList(JSONArray ja, ArrayList<ContentValues> cvList)
    {
        cvList.clear();
        if (ja.length() > 0) {
            try {
                for (int i = 0; i < ja.length(); i++) {
                    ContentValues cv = new ContentValues();
                    JSONObject jObj = ja.getJSONObject(i);
                    Iterator<String> keys = jObj.keys();
                    while (keys.hasNext()) {
                        String strKey = keys.next();
                        cv.put(strKey, jObj.getString(strKey));
                    }
                    if (cv.size() <= 0)
                        return false;
                    cvList.add(cv);
                }
                return true;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the account manager's store page when it has no launch intent; otherwise it starts its
     * phone-activation activity with this package name as an extra.
     */
    void PhoneActivate(Context v_ctx)
    {
        String strActivity = "com.solverex.csgaccount" + "/.PhoneActivateActivity";
        if (v_ctx.getPackageManager().getLaunchIntentForPackage("com.solverex.csgaccount") == null) {
            // account manager not installed, open its store page
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + "com.solverex.csgaccount"));
            v_ctx.startActivity(intent);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(ComponentName.unflattenFromString(strActivity));
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.putExtra("package_name", v_ctx.getPackageName());
                v_ctx.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                _Global.setStrToastMsg2("Not found Phone activate");
            }
        }
    }

    /**
     * Asks the provider to sign out, retrying for up to intToRetry seconds, then marks the local
     * profile signed out whatever happened; with no key it returns before calling.
     */
    public void SignOut(Context v_ctx)
    {
        Uri uriCP_SIGN_OUT = Uri.parse("content://com.solverex.csgaccount.contentprovider/SIGN_OUT");
        ContentResolver cr = v_ctx.getContentResolver();

        Bundle bdSend = new Bundle();
        bdSend.putString("pv_case_number", _Global.getGID("case"));
        bdSend.putString("package_name", _Global.getPackageName());
        bdSend.putString("s_orgcode", _Global.getOrgCode());

        String strUserSecureKey = getSecureKey();
        if (strUserSecureKey.isEmpty())
            return;

        timeToRetryCalling.setToNow();
        Bundle bdReceive = null;
        boolean boolNeedRetry;
        // An exception here is swallowed and the loop goes on until a reply arrives or the retry
        // time is used up.
        do {
            boolNeedRetry = true;
            try {
                bdReceive = cr.call(uriCP_SIGN_OUT, "SIGN_OUT", strUserSecureKey, bdSend);
                boolean boolFailed = (bdReceive == null) || (bdReceive.getInt("iResult") == -3);
                if (boolFailed) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                timeCurrent.setToNow();
                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(timeCurrent.toMillis(true)
                        - timeToRetryCalling.toMillis(true));
                // stop retrying once the retry time is used up
                if (seconds >= intToRetry)
                    boolNeedRetry = false;
                else
                    boolNeedRetry = boolFailed;
            } catch (Exception ex) {
                // retry until the retry time is used up
                timeCurrent.setToNow();
                boolNeedRetry = TimeUnit.MILLISECONDS.toSeconds(timeCurrent.toMillis(true)
                        - timeToRetryCalling.toMillis(true)) < intToRetry;
            }
        } while (boolNeedRetry);

        // The local profile is marked signed out (iResult 4) once the provider replied or the
        // retry time is used up.
        Bundle bdProfile = _Global.getUserProfile();
        bdProfile.putInt("iResult", 4);
        _Global.SaveUserProfile(v_ctx, bdProfile);
    }

    /**
     * Fills cv from the current row, then replaces its contents with the copy that removeNull
     * returns; it always returns true.
     */
    boolean DatabaseUtils_cursorRowToContentValues(Cursor c, ContentValues cv)
    {
        DatabaseUtils.cursorRowToContentValues(c, cv);
        ContentValues mCv = removeNull(cv);
        cv.clear();
        cv.putAll(mCv);
        return true;
    }

    // returns a copy without null, "null" and ".Null." values
    static ContentValues removeNull(ContentValues cv)
    {
        // Example: {a:"1", b:null, c:"NULL", d:".null."} keeps only a, since both tests ignore
        // case.
        ContentValues mCv = new ContentValues(cv);
        for (String strKey : cv.keySet()) {
            String strValue = cv.getAsString(strKey);
            if ((strValue != null) && (!strValue.equalsIgnoreCase("null")) && (!strValue.equalsIgnoreCase(".Null.")))
                continue;
            mCv.remove(strKey);
        }
        return mCv;
    }

    /**
     * Every value is stored as a string; a JSONException keeps the keys copied before it.
     */
    ContentValues toContentValues(JSONObject jObj)
    {
        ContentValues mCv = new ContentValues();
        try {
            Iterator<String> keys = jObj.keys();
            while (keys.hasNext()) {
                String strKey = keys.next();
                mCv.put(strKey, jObj.getString(strKey));
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return mCv;
    }


    /**
     * Cancels the pending alarm for the chosen service intent, then either repeats it every timer
     * ms starting now or fires it once timer ms from now; for example 15000 repeats every 15
     * seconds.
     */
    static void restartService(boolean inbool, Context currentCtx, Intent v_intentService2, Intent v_intentService, int timer)
    {
        Context v_ctx = new MyApplication().getMyApplicationContext();

        AlarmManager mgr = (AlarmManager)v_ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pintent;
        // The two request codes keep the alarms for the two service intents apart, and
        // v_intentService2 takes precedence whenever it is non-null.
        if (v_intentService2 == null)
            pintent = PendingIntent.getService(v_ctx, 123456, v_intentService, PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pintent = PendingIntent.getService(v_ctx, 1234567, v_intentService2, PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.cancel(pintent);

        if (inbool)
            mgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), timer, pintent);
        else
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + timer, pintent);



    }


    /**
     * Copies the current row without null-like values; _id is dropped only when v_boolRemoveId is
     * false, so passing true keeps it.
     */
    static ContentValues myDumpCursor(Cursor v_c, boolean v_boolRemoveId)
    {
        ContentValues mCv = new ContentValues();

        DatabaseUtils.cursorRowToContentValues(v_c, mCv);
        mCv = removeNull(mCv);
        if (!v_boolRemoveId)
            mCv.remove("_id");

        return mCv;
    }

    // Loads the signed-in user from the cookies into the profile and returns the user's email.
    static String getDefaultUser(Context v_ctx)
    {
        // The cookie store is read and closed before the profile is saved, and orgcode_list is set
        // to the single stored orgcode.
        dbCookies db = new dbCookies(v_ctx);
        String strCuacc = db.getString("s_cuacc", "");
        String strOrgcode = db.getString("s_orgcode", "");
        String strSuffix = db.getString("xsact_suffix", "");
        String strHardwareNumber = db.getString("hardware_number", "");
        db.close();

        Bundle bd = new Bundle();
        bd.putString("s_cuacc", strCuacc);
        bd.putString("s_orgcode", strOrgcode);
        bd.putString("orgcode_list", strOrgcode);
        bd.putString("xsact_suffix", strSuffix);
        bd.putString("hardware_number", strHardwareNumber);
        _Global.SaveUserProfile(v_ctx, bd);

        // The cookie check, creation and help-tip lookup run in this order for the same account.
        dbCookie db1 = new dbCookie(v_ctx);
        db1.CheckCookie(strCuacc);
        db1.CreateCookie(strCuacc, strOrgcode, "@01");
        db1.getHelpTip(strCuacc);
        String strPackageName = _Global.getPackageName();
        if (strPackageName == null)
            strPackageName = "";
        // An empty or null package name falls back to _Global's Java package name.
        if (strPackageName.isEmpty())
            _Global.setPackageName(_Global.class.getPackage().getName());
        Log.e("getDefault", _Global.getPackageName());
        return strCuacc;
    }

    /**
     * Always returns true; cr is not consulted.
     */
    static boolean checkProviderVersion(ContentResolver cr)
    {
        return true;
    }

    private static int getMinProviderVersion() {
        return PROVIDER_VERSION_CODE_VAL;
    }

    /**
     * Asks the provider to restart its handler and then for its version, sending the minimum
     * version this side accepts; it returns null if either call throws.
     */
    private static Bundle getProviderVersion(ContentResolver cr) {

        Bundle bdSend = new Bundle();
        bdSend.putInt("provider_version_code",  getMinProviderVersion());
        String strCaseNumber = _Global.getGID("case");
        bdSend.putString("pv_case_number", strCaseNumber);
        bdSend.putString("package_name", _Global.getPackageName());

        Uri uriProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_PROVIDER_VERSION");
        try {
            cr.call(uriProvider, "RESTART_HANDLER",  "", bdSend);
            return cr.call(uriProvider, "GET_PROVIDER_VERSION",  "", bdSend);
        } catch (Exception ex) {
            return null;
        }

    }


    /**
     * v_strPath serves as both the URI suffix and the method name; the case number, package, path
     * and version are written into the caller's Bundle itself, or into a new one when it is null,
     * and null is returned when the call throws.
     */
    static Bundle GeneralCallProvider(Context v_ctx, String v_strPath, Bundle bdSend)
    {
        String strSecureKey = getSecureKey();
        Uri uriProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + v_strPath);
        ContentResolver cr;

        cr = v_ctx.getContentResolver();
        if (bdSend == null)
            bdSend = new Bundle();
        bdSend.putString("pv_case_number", _Global.getGID("case"));
        bdSend.putString("package_name", _Global.getPackageName());
        bdSend.putString("v_path", v_strPath);
        bdSend.putInt("provider_version_code",  PROVIDER_VERSION_CODE_VAL);

        try {
            return cr.call(uriProvider, v_strPath, strSecureKey, bdSend);
        }catch (Exception ex) {
            return null;
        }
    }

}
