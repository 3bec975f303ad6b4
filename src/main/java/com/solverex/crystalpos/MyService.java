/*
 * Runs a long-lived Android service whose repeating handler loop sends locally queued rows from a
 * fixed list of table classes to an external account content provider, pulls inbound data back
 * into local tables, polls the send status of rows already posted, and runs periodic housekeeping.
 * onCreate schedules EventListenerRunnable after 2 s, and each tick reschedules itself every 300
 * ms while a download is pending and a key exists, otherwise every 5 s. Table objects are built by
 * reflection from strUploadDbKlass, and access to them is serialized by the static busy flag on
 * dbKlass. Every provider call follows one pattern: fetch the masked key, build a Bundle, call,
 * and retry once when the first reply is null and the helper reports an error. Postpone flags set
 * from provider replies are cleared later by runnables posted on WsPostponeHandler. Screen state
 * and timer values come from the power and display services and from a GET_TIMER provider call.
 */
package com.solverex.crystalpos;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Started-only service. onStartCommand returns START_STICKY and onBind throws, so clients interact
 * with it through _Global flags and provider calls, not through a binder.
 */
public class MyService extends Service {

    /**
     * Screen on/off receiver registered in onCreate. onDestroy sets it back to null after
     * unregistering, so the same receiver is never unregistered twice.
     */
    BroadcastReceiver receiver1 = null;
    private boolean boolScreenOn = true;
    /**
     * Static so that isInstanceCreated can be read without an instance. It is true between
     * onCreate and onDestroy.
     */
    private static boolean boolIsInstantiated = false;
    private final int REQUEST_TIME_OUT_SEC = 30;
    dbNotify dbnotify;
    dbConversation dbconversation;
    private Handler NormalHandler = new Handler();
    private Handler NtfHandler = new Handler();
    /**
     * Drives EventListenerRunnable. These handlers are created during field initialization with
     * the no-argument constructor, so they bind to the Looper of the thread that constructs the
     * service. onDestroy removes only the listener callbacks from this handler.
     */
    private Handler ListenerHandler = new Handler();
    private Handler HKHandler = new Handler();
    private Handler GetDownloadedHandler = new Handler();
    private Handler GetNotifyHandler = new Handler();
    private Handler GetChatInHandler = new Handler();
    /**
     * Intervals in seconds that are currently in force. setTimerWhenScrOn and setTimerWhen_ScrOff
     * overwrite them from the on/off pairs declared below. For example, with a key present, no
     * boot-up timer and the default values, screen-off gives normal 120, notify 30 and
     * housekeeping 60.
     */
    private int intNormalTimerSec = 15;
    private int intNtfTimerSec = 15;
    private int intHKTimerSec = 10;
    private int intListenerTimerSec = 5;
    private int intListenerTimerWhenScrOn = 15;
    private int intListenerTimerWhen_ScrOff = 180;
    private int intLoopPerRunningTimer = 5;
    private int intNormalTimerWhen_ScrOff = 120;
    private int intNtfTimerWhen_ScrOff = 30;
    private int intHKTimerWhen_ScrOff = 60;

    /**
     * Screen-on counterparts of the sleep timers above. getProviderTimer replaces each one only
     * when the GET_TIMER reply contains the matching key.
     */
    int intNormalTimerWhenScrOn = 15;
    int intNtfTimerWhenScrOn = 15;
    int intHKTimerWhenScrOn = 30;

    private boolean  boolHKMore = false;

    /**
     * Set after a download that returned server data. On the first empty download after that, the
     * flag is cleared and intLastNormalTimerSec records the normal timer in force at that moment.
     */
    boolean boolHasDataDownloaded = false;
    int intLastNormalTimerSec = 15;

    /**
     * Shared by the notify poll and the chat-in poll, so data arriving on one of them and an empty
     * result on the other toggle the same flag.
     */
    boolean boolHasNotifyDownloaded = false;
    int intLastNtfTimerSec = 15;


    private boolean boolFirstLoop = true;

    /**
     * Simple class names that newObject resolves under getPackageName(). This order is the order
     * in which tables are prepared, posted, checked and cleaned. A class that cannot be found or
     * built yields null and is skipped. A class that is not a dbKlass would make the cast at the
     * call site throw.
     */
    String[] strUploadDbKlass = {
            "dbBUY",
            "dbCompany",
            "dbExpenses",
            "dbImage",
            "dbPartner",
            "dbPOS",
            "dbProduct",
            "dbAsset"
    };

    /**
     * Intervals in seconds, compared against the longLast* millisecond stamps. intTimeLapForHK
     * starts at 3 so that the first tick runs housekeeping, and CheckPostedStatusUtil3 sets it
     * back to 3 after a successful status reply.
     */
    int intTimeLapForHK = 3;
    int intTimeLapForChat = 3;
    int intTimeLapForUpload = 3;
    int intTimeLapForDownload = 3;

    /**
     * Epoch milliseconds of the last run. A starting value of zero makes the first elapsed-time
     * comparison always pass.
     */
    long longLastHKTime = 0;
    long longLastChatTime = 0;
    long longLastUploadTime = 0;
    long longLastDownloadTime = 0;

    boolean bHasRun = true;
    /**
     * One tick of the main loop. If new data is flagged, it refreshes the screen state, sends
     * CLIENT_ACTIVE, prepares rows and marks them for posting. It asks for MyBackground to be
     * restarted if it is absent. With a key, it posts, downloads and checks status in that order.
     * It then runs housekeeping when due, flushes queued toasts and reschedules itself.
     */
    private Runnable EventListenerRunnable = new Runnable() {
        @Override
        public void run() {

            // The flag is cleared before the slow prepare step, so an update flagged while that
            // step runs is picked up on a later tick rather than lost.
            if (_Global.boolMyServiceEnable && (_Global.boolHasNewDataUpdate==true)) {
                _Global.boolHasNewDataUpdate=false;
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // Refreshes the screen state that the toast block at the end of this tick relies
                // on.
                _Global.boolScreenOnNow = powerManager.isInteractive();

                CsgProviderHelper.GeneralCallProvider(getApplicationContext(), "CLIENT_ACTIVE", null);

                PrepareDataToBePost();
                // Set only after preparation, so the posting step later in this same tick sees the
                // freshly prepared rows.
                _Global.boolHasNewDataToBePost = true;
            }

            // The in-queue flag is set before the restart request, so later ticks do not issue
            // another request while MyBackground is still absent. The 2000 is passed to
            // restartService as its delay.
            if (!MyBackground.isInstanceCreated() && !(_Global.boolMyBackground_in_Q)) {
                _Global.boolMyBackground_in_Q = true;
                Intent serviceIntent2 = new Intent(getApplicationContext(), MyBackground.class);
                CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                csgProviderHelper.restartService(false, getApplicationContext(), null, serviceIntent2, 2000);
            }

            // Captured before the post, download and check work, so the housekeeping interval is
            // measured from the start of this tick.
            long longTime1 = System.currentTimeMillis();

            //POST and Download
            String strMaskedKey = CsgProviderHelper.getSecureKey();
            // An empty key skips all three provider steps below and also selects the 5 s
            // reschedule delay.
            boolean boolKeyValid = !(strMaskedKey.isEmpty());

            if (boolKeyValid) {
                // Post runs before the status check, so rows marked as sent in this tick can be
                // checked in the same tick when boolSendCompleted is set.
                if (_Global.boolHasNewDataToBePost) {
                    PostAllData();
                 }//Post New Or Updated

                if (_Global.boolHasDownload) {
                    GetDownloaded();
                }

                if (_Global.boolSendCompleted) {
                    CheckAllPostedStatus();
                }
            }

            // Worked example: at first, 3 s is 3000 ms, and because longLastHKTime is 0 the check
            // passes at once. The interval then becomes 600 s (600000 ms), so the next run is
            // about 10 minutes later unless a successful status check lowers it back to 3.
            if((longTime1 - longLastHKTime)>(intTimeLapForHK * 1000)) {
                intTimeLapForHK = 600; //10 min.

                longLastHKTime = System.currentTimeMillis();
                HK_allDb();

            }

            // Removes only the oldest entry per tick. While the screen is off nothing else trims
            // the list, so a list above 21 entries shrinks by one each tick.
            if (_Global.strToastMsg.size() > 20) {
                _Global.strToastMsg.remove(0);
            }

            // Messages are shown only while the screen is on and at least one toast switch is set.
            // The list is cleared whenever the screen is on, even with both switches off, so those
            // messages are dropped rather than kept.
            if (_Global.boolScreenOnNow && (_Global.strToastMsg.size()>0)) {
                if (_Global.boolShowToast1 || _Global.boolShowToast2) {

                    for (int intC=0; intC < _Global.strToastMsg.size(); intC++) {
                        String strMsg = _Global.strToastMsg.get(intC);
                        Toast toast = Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

                _Global.strToastMsg.clear();
            }

            if(_Global.boolAwakeChat) {
                _Global.boolAwakeChat = false;
            }

            // Key present and download pending gives 300 ms, otherwise 5000 ms. Because the
            // runnable re-posts itself, the loop only stops when onDestroy removes it.
            int intLoc = _Global.boolHasDownload && boolKeyValid ? 300 : 5000;
            ListenerHandler.postDelayed(EventListenerRunnable, intLoc);


        }
    };

    /**
     * Start of the current run of provider-busy (-3) download replies. Zero means no such run is
     * being timed.
     */
    long longLastGetDownloadBusyTime = 0;
    String strLastMsg = "";
    /**
     * Asks the provider for inbound data, passing the masked key as the argument and the package
     * name in extras. It returns null when there is no key or on any exception. Only the retry
     * path reads iResult 10 and stores its postpone seconds into intPostponeTime, which later
     * delays the clearing of boolWsPostpone.
     */
    private Bundle GetInboundFromProvider(Context context) {

        String strMaskedKey = CsgProviderHelper.getSecureKey();
        if(strMaskedKey.isEmpty()) return null;

        Bundle bundle=new Bundle();
        bundle.putString("package_name", getPackageName());
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_INBOX_LIST");
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle bundleX = contentResolver.call(uri, "GET_INBOX_LIST", strMaskedKey, bundle);
            if ((bundleX == null) && (CsgProviderHelper.getCallPvError("GET_INBOX_LIST", context, strMaskedKey, null)!=null)) {
                bundleX = contentResolver.call(uri, "GET_INBOX_LIST", strMaskedKey, bundle);
                if (bundleX != null && bundleX.getInt("iResult") == 10) {
                    intPostponeTime = bundleX.getInt("iResult_postpone_time",0);
                }
                return bundleX;
            } else {
                return bundleX;
            }
        } catch (Exception e) { return null; }

    }

    /**
     * Fires on every fourth call, counting from the first, because the post-increment compares the
     * old value (0, 4, 8 and so on). Entity indices 6 to 9 fall through to the default, so that
     * type is chosen four times in ten. Command indices 5 to 9 give the default command.
     */
    private void testReq() {
        if(intLoop1++ % 4 == 0) {
            String strEntityType;
            int intEntity = (int) (Math.random() * 10);
            switch (intEntity) {
                case 0: strEntityType = "customer"; break;
                case 1: strEntityType = "product"; break;
                case 2: strEntityType = "person_entity"; break;
                case 3: strEntityType = "g_product"; break;
                case 4: strEntityType = "point_of_sale0001"; break;
                case 5: strEntityType = "sale_order0001"; break;
                default: strEntityType = "sale_quotation0001";
            }
            int intCmd = (int) (Math.random() * 10);
            String strCmd;
            switch (intCmd) {
                case 0: strCmd = "000"; break;
                case 1: strCmd = "222"; break;
                case 2: strCmd = "555"; break;
                case 3: strCmd = "666"; break;
                case 4: strCmd = "777"; break;
                default: strCmd = "888";
            }
            // intChild from 5 to 9 attaches a parent GID. intChild from 4 to 6 sets boolSimple. So
            // 4 is simple without a parent, 5 and 6 are simple with a parent, and 7 to 9 have a
            // parent without being simple.
            int intChild = (int) (Math.random() * 10);
            String strParentGid;
            if(intChild >= 5) {
                strParentGid = _Global.getGID("request");
            } else {
                strParentGid = "";
            }
            String strGid = _Global.getGID("request");
            boolean boolSimple = (intChild > 3) && (intChild < 7);

            CsgProviderHelper.RequestFromCloud(getApplicationContext(),
                    strGid, strParentGid, strCmd, strEntityType,
                    "*", "", 30, boolSimple);
        }
    }


    /**
     * Polls the notify list. Any non-null reply other than 8 or -3 counts as data and queues the
     * notify toast, but only iResult 0 is passed to DispatchNotifyToDb.
     */
    private Runnable GetNotifyDataRunnable = new Runnable() {
        @Override
        public void run() {

            if (!_Global.boolMyServiceEnable)  return;

            Bundle bundleResult = GetNotifyListFromProvider(getApplicationContext());
            boolean boolHasServerData = (bundleResult != null && (bundleResult.getInt("iResult") != 8 && bundleResult.getInt("iResult") != -3));

            if (boolHasServerData) {
                if(bundleResult.getInt("iResult") == 0) DispatchNotifyToDb(bundleResult);
                boolHasNotifyDownloaded = true;
                _Global.setStrToastMsg("Notify2000");
            } else {//No Data Download in this time Lap

                // Only the first empty poll after a download records the notify timer, because the
                // flag is cleared here.
                if (boolHasNotifyDownloaded) {

                    boolHasNotifyDownloaded = false;
                    intLastNtfTimerSec = intNtfTimerSec;
                }

            }

        }
    };

    /**
     * Skipped while a chat-out status check is postponed or the service is disabled. Unlike the
     * notify poll, only iResult 0 counts as data here.
     */
    private Runnable GetChatInRunnable = new Runnable() {
        @Override
        public void run() {

            if (boolPvChatOutPostponeChecking || !_Global.boolMyServiceEnable)  return;

            Bundle bundleResult = GetChatFromProvider(getApplicationContext());
            int intResultCode = -999;
            if (bundleResult != null) intResultCode = bundleResult.getInt("iResult");
            boolean boolHasServerData = (bundleResult != null && intResultCode == 0);

            if (boolHasServerData) {
                if(bundleResult.getInt("iResult") == 0) DispatchChatInToDb(bundleResult);

                _Global.setStrToastMsg2("Chat2000");
                boolHasNotifyDownloaded = true;
            }
            else if (boolHasNotifyDownloaded) {
                boolHasNotifyDownloaded = false;
                intLastNtfTimerSec = intNtfTimerSec;
            }//No Data Download in this time Lap

        }
    };


    int intLoop1=0;
    /**
     * Seconds before wsPostponeRunnable clears boolWsPostpone. The default is 3, and a value of 0
     * lets the flag clear on the next handler turn.
     */
    int intPostponeTime = 3;
    /**
     * Set at the end of the posted-row status pass. While it is set, CheckPostedStatusUtil3 skips
     * its need-confirm pass.
     */
    boolean boolWsPostpone = false;
    Handler WsPostponeHandler;
    /**
     * Also zeroes intPvPostponeTime, so a leftover value cannot trigger another postpone after the
     * window ends.
     */
    private Runnable wsPostponeRunnable = new Runnable() {
        @Override
        public void run() {
            intPvPostponeTime = 0;
            boolWsPostpone = false;
        }
    };

    /**
     * Seconds read from a CHECK_* retry reply with iResult 10. Each status method resets it to 0
     * as soon as it has scheduled the matching clearing runnable.
     */
    int intPvPostponeTime = 0;
    /**
     * While true, CheckAllPostedStatus returns at once. getProviderTimer can also clear it when
     * the reply reports a zero postpone time.
     */
    boolean boolPvOutboxPostponeChecking = false;
    private Runnable PvOutboxPostponeCheckingRunnable = new Runnable() {
        @Override
        public void run() {
            boolPvOutboxPostponeChecking = false;
        }
    };

    /**
     * While true, GetChatInRunnable does nothing. It is cleared by its runnable or by a zero chat
     * postpone time from GET_TIMER.
     */
    boolean boolPvChatOutPostponeChecking = false;
    private Runnable PvChatOutPostponeCheckingRunnable = new Runnable() {
        @Override
        public void run() {
            boolPvChatOutPostponeChecking = false;
        }
    };

    /**
     * Sends one waiting row to the outbox. The row is converted to the provider's bundle scheme
     * and tagged with the package name and a new case number. The single retry reuses the same
     * bundle, so the provider sees the same case number. Returns null with no key or on any
     * exception.
     */
    private Bundle Post1RowToProvider(Context context, ContentValues contentValues) {

        String strMaskedKey = CsgProviderHelper.getSecureKey();
        if(strMaskedKey.isEmpty()) return null;

        Bundle bundle = CsgProviderHelper.toCSGSchemeBundle(contentValues);
        String strCaseNumber = _Global.getGID("case");
        bundle.putString("pv_case_number", strCaseNumber);
        bundle.putString("package_name", getPackageName());

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "INSERT_UPDATE_OUTBOX");
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle bundleX = contentResolver.call(uri, "INSERT_UPDATE_OUTBOX", strMaskedKey, bundle);
            // The case number is also passed to getCallPvError, so the error lookup refers to this
            // specific call.
            if ((bundleX == null) && (CsgProviderHelper.getCallPvError("INSERT_UPDATE_OUTBOX", context, strMaskedKey, strCaseNumber)!=null)) {
                bundleX = contentResolver.call(uri, "INSERT_UPDATE_OUTBOX", strMaskedKey, bundle);
                return bundleX;
            } else {
                return bundleX;
            }
        } catch (Exception e) { return null; }
    }

    /**
     * Posts each table in list order. The busy flag is a static on dbKlass, so it covers every
     * table at once. A table is skipped for the whole pass if the flag is already set elsewhere.
     */
    private int PostAllData() {

        for(int f1=0; f1 < strUploadDbKlass.length; f1++) {
            dbKlass dbOBKlass = (dbKlass)newObject(strUploadDbKlass[f1]);
            if(dbOBKlass != null && !(dbKlass.boolDbBusy) ) {
                dbKlass.boolDbBusy = true;
                PostDataUtil3(dbOBKlass, strUploadDbKlass[f1] );
                dbKlass.boolDbBusy = false;
            }
        }

        // Cleared after one pass regardless of per-table results. Posting happens again only when
        // the flag is set again, for example by a new update or by an auto-resend in
        // CheckPostedStatusUtil3.
        _Global.boolHasNewDataToBePost = false;
        return 0;
    }

    private int CheckAllPostedStatus() {

        // Returns without clearing boolSendCompleted, so the loop retries on each tick until the
        // postpone window ends.
        if(boolPvOutboxPostponeChecking) return 0;

        for(int f1=0; f1 < strUploadDbKlass.length; f1++) {
            dbKlass dbOBKlass = (dbKlass) newObject(strUploadDbKlass[f1]);
            if (dbOBKlass != null  && !(dbKlass.boolDbBusy) ) {
                dbKlass.boolDbBusy = true;
                CheckPostedStatusUtil3(dbOBKlass, strUploadDbKlass[f1]);
                dbKlass.boolDbBusy = false;
            }
        }

        // Cleared only after a full pass, so the check runs once for each time the flag is raised.
        _Global.boolSendCompleted = false;
        return 0;
    }

    /**
     * Builds a table object through its public constructor that takes a Context, passing this
     * service as that Context. Reflection failures print a stack trace and return null, which
     * callers skip.
     */
    Object newObject(String strClassName) {
        try {
            Class<?> myClass = Class.forName(getPackageName()+"."+strClassName);

            Constructor<?> constructor =
                    myClass.getConstructor(new Class<?>[] { Context.class });
            return constructor.newInstance(new Object[] { this });}
        catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException | NoSuchMethodException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Routes a downloaded bundle to a table by s_common_tabname. It returns -1 only when the name
     * is missing and 0 otherwise, including for names it does not know, which only queue a
     * message. The local_cloudreport target is not in the upload list.
     */
    private int DispatchDataToDb(Bundle bundleResult) {

        String strTableName = bundleResult.getString("s_common_tabname");
        if(strTableName == null) return -1;
        switch (strTableName) {
            case "buy_0001":
                new dbBUY(this).MyService_SaveToDb_Loop(bundleResult);
                break;
            case "partner":
                new dbPartner(this).MyService_SaveToDb_Loop(bundleResult);
                break;
            case "product":
                new dbProduct(this).MyService_SaveToDb_Loop(bundleResult);
                break;
            case "point_of_sale0001":
                new dbPOS(this).MyService_SaveToDb_Loop(bundleResult);
                break;
            case "local_cloudreport":
                new dbCloudReport(this).MyService_SaveToDb_Loop(bundleResult);
                break;
            default:
                _Global.setStrToastMsg2(strTableName + " downloaded but not saved.");
                break;
        }

        return 0;
    }

    private int DispatchChatInToDb(Bundle bundleResult) {
        return -1;
    }

    private int DispatchNotifyToDb(Bundle bundleResult) {
        return -1;
    }

    /**
     * Same call and retry pattern as the inbox fetch for GET_NOTIFY_LIST, but no postpone time is
     * read from the reply.
     */
    public Bundle GetNotifyListFromProvider(Context context) {

        String strMaskedKey = CsgProviderHelper.getSecureKey();
        if(strMaskedKey.isEmpty()) return null;

        Bundle bundle=new Bundle();
        bundle.putString("package_name", getPackageName());
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_NOTIFY_LIST");
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle bundleX = contentResolver.call(uri, "GET_NOTIFY_LIST", strMaskedKey, bundle);
            if ((bundleX == null) && (CsgProviderHelper.getCallPvError("GET_NOTIFY_LIST", context, strMaskedKey, null)!=null)) {
                bundleX = contentResolver.call(uri, "GET_NOTIFY_LIST", strMaskedKey, bundle);
                return bundleX;
            } else {
                return bundleX;
            }
        } catch (Exception e) { return null; }
    }

    /**
     * Chat fetch with the shared call-and-retry pattern. Returns null with no key or on any
     * exception.
     */
    public Bundle GetChatFromProvider(Context context) {

        String strMaskedKey = CsgProviderHelper.getSecureKey();
        if(strMaskedKey.isEmpty()) return null;

        Bundle bundle=new Bundle();
        bundle.putString("package_name", getPackageName());
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_CHAT");
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle bundleX = contentResolver.call(uri, "GET_CHAT", strMaskedKey, bundle);
            if ((bundleX == null) && (CsgProviderHelper.getCallPvError("GET_CHAT", context, strMaskedKey, null)!=null)) {
                bundleX = contentResolver.call(uri, "GET_CHAT", strMaskedKey, bundle);
                if (bundleX != null) bundleX.getInt("iResult");
                return bundleX;
            } else {
                return bundleX;
            }
        } catch (Exception e) { return null; }
    }

    /**
     * Cursor-based status check. s_gid and the edit timestamp are read from the current cursor
     * row, so the cursor must already be positioned on a row that has both columns.
     */
    private Bundle GetOutboxSentStatusInProvider(Context context, Cursor cursor) {

        String strMaskedKey = CsgProviderHelper.getSecureKey();
        if(strMaskedKey.isEmpty()) return null;

        Bundle bundle = CsgProviderHelper.toCSGSchemeBundle(cursor);
        String strCaseNumber = _Global.getGID("case");
        bundle.putString("pv_case_number", strCaseNumber);
        bundle.putString("package_name", getPackageName());
        bundle.putString("s_gid", cursor.getString(cursor.getColumnIndex("s_gid")));
        bundle.putString("s_save_timestamp_upd_edit", cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit")));

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "CHECK_OUTBOX_STATUS");
        Bundle bundleX;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            bundleX = contentResolver.call(uri, "CHECK_OUTBOX_STATUS", strMaskedKey, bundle);
            if ((bundleX == null) && (CsgProviderHelper.getCallPvError("CHECK_OUTBOX_STATUS", context, strMaskedKey, strCaseNumber)!=null)) {
                bundleX = contentResolver.call(uri, "CHECK_OUTBOX_STATUS", strMaskedKey, bundle);
                if ((bundleX != null) && (bundleX.getInt("iResult") == 10)) {
                    intPvPostponeTime = bundleX.getInt("iResult_postpone_time",0);
                }
            }
        } catch (Exception e) { return null; }

        // WsPostponeHandler is created in onCreate, so these status methods assume onCreate has
        // already run. Example: a retry reply of iResult 10 with 20 seconds blocks
        // CheckAllPostedStatus for 20000 ms.
        if(intPvPostponeTime > 0) { //Delay to check pending has result
            boolPvOutboxPostponeChecking = true;
            WsPostponeHandler.postDelayed(PvOutboxPostponeCheckingRunnable, (intPvPostponeTime * 1000));
            intPvPostponeTime = 0;
        }
        return bundleX;
    }

    /**
     * ContentValues form of the outbox status check, used by both passes in
     * CheckPostedStatusUtil3. The key and timestamp come from the row values, and a postpone time
     * from the retry blocks further outbox checks.
     */
    private Bundle GetOutboxSentStatusInProvider3(Context context, ContentValues contentValues) {

        String strMaskedKey = CsgProviderHelper.getSecureKey();
        if(strMaskedKey.isEmpty()) return null;

        Bundle bundle = CsgProviderHelper.toCSGSchemeBundle(contentValues);
        String strCaseNumber = _Global.getGID("case");
        bundle.putString("pv_case_number", strCaseNumber);
        bundle.putString("package_name", getPackageName());
        bundle.putString("s_gid", contentValues.getAsString("s_gid"));
        bundle.putString("s_save_timestamp_upd_edit", contentValues.getAsString("s_save_timestamp_upd_edit"));

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "CHECK_OUTBOX_STATUS");
        Bundle bundleX;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            bundleX = contentResolver.call(uri, "CHECK_OUTBOX_STATUS", strMaskedKey, bundle);
            if ((bundleX == null) && (CsgProviderHelper.getCallPvError("CHECK_OUTBOX_STATUS", context, strMaskedKey, strCaseNumber)!=null)) {
                bundleX = contentResolver.call(uri, "CHECK_OUTBOX_STATUS", strMaskedKey, bundle);
                if ((bundleX != null) && (bundleX.getInt("iResult") == 10)) {
                    intPvPostponeTime = bundleX.getInt("iResult_postpone_time",0);
                }
            }
        } catch (Exception e) { return null; }

        if(intPvPostponeTime > 0) { //Delay to check pending has result
            boolPvOutboxPostponeChecking = true;
            WsPostponeHandler.postDelayed(PvOutboxPostponeCheckingRunnable, (intPvPostponeTime * 1000));
            intPvPostponeTime = 0;
        }
        return bundleX;
    }

    /**
     * Chat-out form of the status check. Its postpone sets the chat flag, which pauses
     * GetChatInRunnable instead of the outbox check.
     */
    private Bundle GetChatOutSentStatusInProvider(Context context, Cursor cursor) {

        String strMaskedKey = CsgProviderHelper.getSecureKey();
        if(strMaskedKey.isEmpty()) return null;

        Bundle bundle = CsgProviderHelper.toCSGSchemeBundle(cursor);

        String strCaseNumber = _Global.getGID("case");
        bundle.putString("pv_case_number", strCaseNumber);
        bundle.putString("package_name", getPackageName());
        bundle.putString("s_gid", cursor.getString(cursor.getColumnIndex("s_gid")));
        bundle.putString("s_save_timestamp_upd_edit", cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit")));

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "CHECK_CHAT_OUT_STATUS");
        Bundle bundleX;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            bundleX = contentResolver.call(uri, "CHECK_CHAT_OUT_STATUS", strMaskedKey, bundle);
            if ((bundleX == null) && (CsgProviderHelper.getCallPvError("CHECK_CHAT_OUT_STATUS", context, strMaskedKey, strCaseNumber)!=null)) {
                bundleX = contentResolver.call(uri, "CHECK_CHAT_OUT_STATUS", strMaskedKey, bundle);
                if ((bundleX != null) && (bundleX.getInt("iResult") == 10)) {
                    intPvPostponeTime = bundleX.getInt("iResult_postpone_time",0);
                }
            }
        } catch (Exception e) { return null; }

        if(intPvPostponeTime > 0) { //Delay to check pending has result
            boolPvChatOutPostponeChecking = true;
            WsPostponeHandler.postDelayed(PvChatOutPostponeCheckingRunnable, (intPvPostponeTime * 1000));
            intPvPostponeTime = 0;
        }
        return bundleX;
    }

    /**
     * Posts rows one at a time, fetching the next waiting row after each reply. It stops on a null
     * reply, on -3 or any unlisted code, when no rows remain, or when the table returns the same
     * _id twice in a row. intRow counts attempts, not successes.
     */
    private int PostDataUtil3(dbKlass dbOBKlass, String strTableName) {
        ContentValues cV = dbOBKlass.MyServiceGetWaitForPost3();
        int intRow = 0;
        if(cV.size() > 0) {
            int intLastOutbox_id = -1;
            while (true) {
                int outbox_id = cV.getAsInteger("_id");
                // A row that was not re-marked, for example after -1, comes back again. Example:
                // row 7 posts with -1, the next fetch returns 7, and the loop ends here without
                // posting 7 a second time.
                if(intLastOutbox_id==outbox_id) break;
                intRow++;
                Bundle bundleX;
                bundleX = Post1RowToProvider(this, cV);
                if(bundleX == null) break;

                int intResultCode = bundleX.getInt("iResult");

                // On success the row is marked "40" with the provider's need_confirm_sending
                // value, and longLastPost starts the 2-minute window used by the pv_not_found
                // handling in the status check.
                if(intResultCode == 0) {
                    intTimeLapForUpload = 3; //reset Post Time Lap. to Active Mode
                    dbOBKlass.MyServiceMarkStatus2(true, outbox_id, "40", bundleX.getString("need_confirm_sending"), null);
                        _Global.longLastPost=System.currentTimeMillis();
                } else if(intResultCode == -1) {
                    _Global.setStrToastMsg2("Post " +strTableName + " error ..." + bundleX.getString("sResult"));
                } else if(intResultCode == -3) { //No client Key!
                    _Global.setStrToastMsg2("Post " +strTableName + " error ..." + bundleX.getString("sResult"));
                    break; //Quit loop
                } else {
                    _Global.setStrToastMsg2("Post " +strTableName + " error ..." + bundleX.getString("sResult"));
                    break; //Quit loop
                }
                cV = dbOBKlass.MyServiceGetWaitForPost3();
                if(cV.size() <= 0) break;
                intLastOutbox_id = outbox_id;

            } // end of while

        }

        // Shows a toast directly and also queues the same text, so it can appear again from the
        // loop's toast flush.
        if(intRow > 0) {
            Toast.makeText(this, "Post " + String.valueOf(intRow).trim() + " " + strTableName, Toast.LENGTH_LONG).show();
            _Global.setStrToastMsg("Post " + String.valueOf(intRow).trim() + " " + strTableName);
        }

        return 0;
    }

    /**
     * Runs in two phases. If any posted rows exist, it checks each one, then sets boolWsPostpone
     * with a timed clear and returns. Only when there are no posted rows and no postpone is active
     * does it check rows awaiting confirmation. Both loops move on only after an iResult 0 reply.
     */
    private int CheckPostedStatusUtil3(dbKlass dbOBKlass, String strTableName) {

        ContentValues cV = dbOBKlass.MyServiceGetPostedRows3();

        if(cV.size() > 0) { //Send data to server for checking status.
            int intReturnCode = 0;
            boolean boolGotResult = false;
            int intLastOutbox_id = -1, intNullStatusError=0, intQueued=0, intStructureError=0;
            Bundle bundleX;

            while (true) {
                bundleX = GetOutboxSentStatusInProvider3(this, cV);

                // A null reply ends the pass, but the postpone below is still scheduled.
                if(bundleX == null) {
                    //Bundle is null -> Connection Error, Odd Data send to Server, Package Error, etc.,.
                    Toast.makeText(this, " Null Bundle result when check " + strTableName, Toast.LENGTH_SHORT).show();
                    break;
                }

                intReturnCode = bundleX.getInt("iResult");

                // The duplicate-_id test runs after the provider call, so a row left unchanged,
                // for example one still at "40", is queried a second time before the loop stops.
                String need_confirm_sending = cV.getAsString("need_confirm_sending");
                int intId = cV.getAsInteger("_id");
                if (intLastOutbox_id==intId) break;

                // 8, 10 and -3 end the pass at once after queueing a message, so this 9999 default
                // is never reached.
                if ((intReturnCode == 8) || (intReturnCode == 10) || (intReturnCode == -3)) {
                    String strErrorCode;
                    switch(intReturnCode) {
                        case 8: strErrorCode = "8";
                            break;
                        case 10: strErrorCode = "10";
                            break;
                        case -3: strErrorCode = "-3";
                            break;
                        default: strErrorCode = "9999";
                    }
                    _Global.setStrToastMsg("Result " + strErrorCode.trim() + " " + strTableName);

                    break;
                } else if(intReturnCode == 0) {
                    intTimeLapForHK = 3; //reset Checking Time Lap. to Active Mode

                    String send_status = bundleX.getString("send_status");
                    if(send_status == null) {
                        intNullStatusError++;
                    } else {
                        switch (send_status) {
                            case "40":
                                break;
                            // On "50", a row awaiting confirmation from others ("1") keeps null in
                            // place of that field. Any other row gets "0". Both store
                            // server_confirmed.
                            case "50":
                                String server_confirmed = bundleX.getString("server_confirmed");
                                if("1".equalsIgnoreCase(need_confirm_sending)) { //1=Waiting for confirm from others
                                    dbOBKlass.MyServiceMarkStatus2(false, intId, send_status, null, server_confirmed);
                                } else {
                                    dbOBKlass.MyServiceMarkStatus2(false, intId, send_status, "0", server_confirmed);
                                }
                                break;
                            // Any status other than "40" or "50" is counted as queued and reported
                            // after the loop.
                            default:
                                intQueued++;
                        }
                    }
                    boolGotResult = true;
                } else if(intReturnCode == -1) {
                    _Global.setStrToastMsg("Result " + String.valueOf(intReturnCode).trim() + " " + strTableName);
                    intStructureError++;
                    String sResult = bundleX.getString("sResult");

                    // pv_not_found takes effect only once longLastPost is over 120000 ms old.
                    // Example: 100 s after a post nothing changes, while 150 s after it the row
                    // becomes "30", which also raises the repost flag when auto-resend is on, or
                    // "25" when it is off.
                    if("pv_not_found".equalsIgnoreCase(sResult)) {
                        //Only after 2 mins. since last post
                        if(System.currentTimeMillis() - _Global.longLastPost > 2*60*1000) {
                            String strNewStatus;
                            if(_Global.boolAutoResend) {
                                strNewStatus = "30";
                                _Global.boolHasNewDataToBePost = true;
                            } else {
                                strNewStatus = "25";
                            }
                            dbOBKlass.MyServiceMarkStatus2(false, intId, strNewStatus, need_confirm_sending, "");
                        }
                    } else if("pv_maybe_not_found".equalsIgnoreCase(sResult)) {
                        //No action
                    }
                } else { //various Non-Zero value.
                    _Global.setStrToastMsg("Result " + String.valueOf(intReturnCode).trim() + " " + strTableName);
                }

                cV = dbOBKlass.MyServiceGetPostedRows3();
                //Continue only after a successful status result
                if(!boolGotResult || cV.size() <= 0) break;
                intLastOutbox_id = intId;
                boolGotResult = false;
            } //End while
            if (intNullStatusError > 0) {
                Toast.makeText(this, String.valueOf(intNullStatusError) + " System error check " + strTableName, Toast.LENGTH_SHORT).show();
            }
            if (intQueued > 0) {
                Toast.makeText(this, String.valueOf(intQueued) + " Queued " + strTableName, Toast.LENGTH_SHORT).show();
            }
            if((intStructureError > 0) && (System.currentTimeMillis() - _Global.longLastPost > 2*60*1000)) {
                Toast.makeText(this, String.valueOf(intStructureError) + " return error when check " + strTableName, Toast.LENGTH_SHORT).show();
            }
            // Blocks the second phase for intPostponeTime seconds, 3 by default, so confirmation
            // checks do not immediately follow a status pass.
            boolWsPostpone = true;
            WsPostponeHandler.postDelayed(wsPostponeRunnable, intPostponeTime * 1000);
            return 0;

        }

        // Second phase for rows that need confirmation. Here the duplicate-_id check comes before
        // the provider call, and the counter numbers each toast.
        if(!boolWsPostpone) {
            cV = dbOBKlass.MyServiceIsNeedConfirmRows2();
            if(cV.size() > 0) { //Send data to server for checking status.

               int intLastOutbox_id = -1; int intCount = 0;
                boolean boolGotResult = false;
                String counter, send_status;
                while (true) {
                    intCount++;
                    counter = String.valueOf(intCount);
                    int intId = cV.getAsInteger("_id");
                    if(intLastOutbox_id == intId) break;
                    Bundle bundleX = GetOutboxSentStatusInProvider3(this, cV);

                    if(bundleX == null) {
                        break;
                    }

                    int intReturnCode = bundleX.getInt("iResult");

                    String need_confirm_sending = cV.getAsString("need_confirm_sending");
                    if ((intReturnCode == 8) || (intReturnCode == 10) || (intReturnCode == -3)) {
                        String strErrorCode;
                        switch(intReturnCode) {
                            case 8: strErrorCode = "8";
                                break;
                            case 10: strErrorCode = "10";
                                break;
                            case -3: strErrorCode = "-3";
                                break;
                            default: strErrorCode = "9999";
                        }
                        _Global.setStrToastMsg("Result " + strErrorCode.trim() + " " + strTableName);
                    } else if(intReturnCode == 0) {
                        intTimeLapForHK = 3;
                        send_status = bundleX.getString("send_status");
                        if(send_status == null) {
                            Toast.makeText(this, counter + " S null status " + strTableName, Toast.LENGTH_SHORT).show();
                        } else {
                            switch (send_status) {
                                case "50":
                                    String server_confirmed = bundleX.getString("server_confirmed");
                                    // Only an explicit server_confirmed of "1" updates the row.
                                    // Any other "50" reply leaves it unchanged, which ends the
                                    // loop on the next duplicate _id.
                                    if ("1".equalsIgnoreCase(server_confirmed)) {
                                        Toast.makeText(this, counter + " S confirmed " + strTableName, Toast.LENGTH_SHORT).show();
                                        dbOBKlass.MyServiceMarkStatus2(false, intId, send_status, null, server_confirmed);
                                    }
                                    break;
                                default:
                                    Toast.makeText(this, counter + " S " + send_status + " " + strTableName, Toast.LENGTH_SHORT).show();
                            }
                        }
                        boolGotResult = true;
                    } else if(intReturnCode == -1) {
                        Toast.makeText(this, counter + " S err " + strTableName, Toast.LENGTH_SHORT).show();
                        String sResult = bundleX.getString("sResult");

                        // Unlike the first phase, pv_not_found here resets the row to "30" with no
                        // 2-minute wait and without raising the repost flag.
                        if("pv_not_found".equalsIgnoreCase(sResult)) {
                            dbOBKlass.MyServiceMarkStatus2(false, intId, "30", need_confirm_sending, "");

                        } else if("pv_maybe_not_found".equalsIgnoreCase(sResult)) {
                            //No action
                        }
                    }

                    cV = dbOBKlass.MyServiceIsNeedConfirmRows2();
                    //Continue only after a successful status result
                    if(!boolGotResult || cV.size() <= 0) break;
                    intLastOutbox_id = intId;
                    boolGotResult = false;

                } //End while

            }
        }
        return 0;
    }

    /**
     * The order matters: the postpone handler is created before anything can schedule on it, and
     * the screen state is set before the receiver that tracks changes to it is registered. The
     * listener loop is queued before getProviderTimer, but it only runs after onCreate returns.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Status-check methods post their clearing runnables here, so this handler must exist
        // before the first listener tick.
        WsPostponeHandler = new Handler();
        boolIsInstantiated = true;
        _Global.boolMyServiceStarted = true;
        _Global.boolMyService_in_Q = false;

        dbconversation = new dbConversation(this);
        dbnotify = new dbNotify(this);
        setScreenStatus();
        IntentFilter screenfilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenfilter.addAction(Intent.ACTION_SCREEN_OFF);
        receiver1 = new RecScrOnOff();
        registerReceiver(receiver1, screenfilter);

        if(!(_Global.hasUserProfile())) {
            CsgProviderHelper pHelper = new CsgProviderHelper();
            pHelper.getCUACC(this);
        }

        // The first tick comes 2 s after creation, and every later tick is scheduled by the
        // runnable itself.
        ListenerHandler.postDelayed(EventListenerRunnable, 2000);

        // Loads provider timer values and clears postpone flags that the provider reports as zero.
        getProviderTimer();

        // Turns on the second toast switch only for one fixed account address.
        if("debug.user@mail.example".equalsIgnoreCase(_Global.getUserEmail())) {
            _Global.boolShowToast2 = true;
        }

        //Receiver for notifications from the server
        if (_Global.mNotifyReceiver == null) {
            // The notify receiver is kept in _Global and registered only when none exists there.
            // onDestroy unregisters it and sets it back to null, so the next creation registers a
            // new one.
            _Global.mNotifyReceiver = new RecNotifyFromServer();
            this.registerReceiver(_Global.mNotifyReceiver, new IntentFilter());
        }

    }

    /**
     * Reports whether onCreate has run without a later onDestroy, based on the static flag.
     */
    public static boolean isInstanceCreated() {
        return boolIsInstantiated;
    }

    /**
     * Before KITKAT_WATCH, it reads isScreenOn. From that level on, the screen counts as on when
     * any display is not STATE_OFF. If every display is off, the global flags are left as they
     * were rather than set to false.
     */
    private void setScreenStatus() {

        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.KITKAT_WATCH ) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            _Global.boolScreenOnNow = powerManager.isScreenOn();
            _Global.boolScreenOnBefore = _Global.boolScreenOnNow;
        } else {

            DisplayManager dm = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    _Global.boolScreenOnNow = true;
                    _Global.boolScreenOnBefore = _Global.boolScreenOnNow;
                    return;
                }
            }
        }
    }

    /**
     * For each table, calls HK_GenGID and then HK_GenJDataAndComplete. Unlike posting and
     * checking, this pass does not take the shared busy flag.
     */
    private int PrepareDataToBePost() {

        for(int f1=0; f1 < strUploadDbKlass.length; f1++) {
            dbKlass dbOBKlass = (dbKlass)newObject(strUploadDbKlass[f1]);
            if(dbOBKlass != null) {
                dbOBKlass.HK_GenGID();
                dbOBKlass.HK_GenJDataAndComplete();
            }
        }
        return 0;
    }

    /**
     * For each table, calls HK_Clear_MarkDelete and then HK_CleanDb. It is run from the loop on
     * the intTimeLapForHK interval and does not take the busy flag.
     */
    private int HK_allDb() {

        for(int f1=0; f1 < strUploadDbKlass.length; f1++) {
            dbKlass dbOBKlass = (dbKlass)newObject(strUploadDbKlass[f1]);
            if(dbOBKlass != null) {
                dbOBKlass.HK_Clear_MarkDelete();
                dbOBKlass.HK_CleanDb();
            }
        }
        return 0;
    }

    boolean boolBounded = false;
    private final int GET_UPDATED_LOCATION = 1;

    /**
     * Binding is not supported, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Fetches one batch of inbound data. 8 means nothing more is pending and clears the download
     * flag. -3 is tolerated for 15 s before the flag is cleared. A null reply keeps the flag, so
     * polling continues at 300 ms. Other codes count as data, but only 0 is stored.
     */
    private void GetDownloaded() {

        // Timestamp of the first call in a busy run. It is reset by any reply other than -3, and
        // after 15 s of -3 results.
        if(longLastGetDownloadBusyTime == 0) longLastGetDownloadBusyTime = System.currentTimeMillis();

        Bundle bundleResult = GetInboundFromProvider(getApplicationContext());
        // Any reply other than -3, including null, ends the busy run, so the 15 s is counted only
        // over consecutive -3 replies.
        if(bundleResult == null || bundleResult.getInt("iResult") != -3) longLastGetDownloadBusyTime = 0;


        boolean boolHasServerData = true;
        if(bundleResult != null) {
            if (bundleResult.getInt("iResult") == 8) {
                _Global.boolHasDownload = false;
                boolHasServerData = false;
            }
            else if (bundleResult.getInt("iResult") == -3) {
                boolHasServerData = false;
                // Example: the first -3 arrives at time t and is stored. Replies at t+10 s keep
                // waiting. A -3 at t+16 s exceeds 15000 ms, clears the download flag and resets
                // the stamp.
                if(System.currentTimeMillis() - longLastGetDownloadBusyTime > 15000) {
                    longLastGetDownloadBusyTime = 0;
                    _Global.boolHasDownload = false;
                }
                if(_Global.boolShowToast1) _Global.setStrToastMsg("B");
            }
        } else {
            boolHasServerData = false;
        }

        // Any non-null reply other than 8 or -3 reaches this branch, but only iResult 0 is
        // dispatched to a table.
        if (boolHasServerData) {
            if(bundleResult.getInt("iResult") == 0) DispatchDataToDb(bundleResult);
            boolHasDataDownloaded = true;
        } else {//No Data Download in this time Lap
            if (boolHasDataDownloaded) {
                boolHasDataDownloaded = false;
                intLastNormalTimerSec = intNormalTimerSec;
            }
        }
    }


    /**
     * With no key, it uses the sleep timers as they stand. With a key, it first refreshes them
     * from the provider. A positive boot-up timer overrides the notify interval, so 45 gives 45 s
     * whatever the screen state.
     */
    private void setTimerWhen_ScrOff() {
        String strMaskedKey = CsgProviderHelper.getSecureKey();
        if(strMaskedKey.isEmpty()) {
            intNormalTimerSec = intNormalTimerWhen_ScrOff;
            intNtfTimerSec = intNtfTimerWhen_ScrOff;
            intHKTimerSec = intHKTimerWhen_ScrOff;
        } else {
            getProviderTimer();
            intNormalTimerSec = intNormalTimerWhen_ScrOff;
            // The boot-up override applies only when a key is present, because the no-key branch
            // above always uses the sleep value.
            if(_Global.intBootUpTimer > 0) {
                intNtfTimerSec = _Global.intBootUpTimer;
            } else {
                intNtfTimerSec = intNtfTimerWhen_ScrOff;
            }
            intHKTimerSec = intHKTimerWhen_ScrOff;
        }
    }

    /**
     * A null reply leaves every value unchanged. A missing key keeps the current value through the
     * getInt default.
     */
    private void getProviderTimer() {
        Bundle bundleResult = CsgProviderHelper.GeneralCallProvider(this, "GET_TIMER", null);
        if(bundleResult != null) {
            // The -1 default means only an explicit 0 in the reply clears the postpone flag. A
            // positive value leaves the flag as it is.
            if(bundleResult.getInt("iPost_checking_postpone_time", -1)==0) {
                boolPvOutboxPostponeChecking = false;
            }
            if (bundleResult.getInt("iChat_checking_postpone_time", -1) == 0) {
                boolPvChatOutPostponeChecking = false;
            }
            // The encryption level falls back to "no_enc" when the reply omits it.
            intNormalTimerWhenScrOn = bundleResult.getInt("iNormalActiveTimer", intNormalTimerWhenScrOn);
            intNormalTimerWhen_ScrOff = bundleResult.getInt("iNormalSleepTimer", intNormalTimerWhen_ScrOff);
            intNtfTimerWhenScrOn = bundleResult.getInt("iNotifyActiveTimer", intNtfTimerWhenScrOn);
            intNtfTimerWhen_ScrOff = bundleResult.getInt("iNotifySleepTimer", intNtfTimerWhen_ScrOff);
            intHKTimerWhenScrOn = bundleResult.getInt("iHkActiveTimer", intHKTimerWhenScrOn);
            intHKTimerWhen_ScrOff = bundleResult.getInt("iHkSleepTimer", intHKTimerWhen_ScrOff);
            _Global.strEncUserDataLevel = bundleResult.getString("enc_level","no_enc");
        }
    }

    /**
     * Without a key, the screen-on state still gets the sleep timers. With a key, it uses the
     * screen-on values, with the same boot-up override for notify as in the screen-off case.
     */
    private void setTimerWhenScrOn() {
        String strMaskedKey = CsgProviderHelper.getSecureKey();
        if(strMaskedKey.isEmpty()) {
            intNormalTimerSec = intNormalTimerWhen_ScrOff;
            intNtfTimerSec = intNtfTimerWhen_ScrOff;
            intHKTimerSec = intHKTimerWhen_ScrOff;
        } else {
            intNormalTimerSec = intNormalTimerWhenScrOn;
            if(_Global.intBootUpTimer > 0) {
                intNtfTimerSec = _Global.intBootUpTimer;
            } else {
                intNtfTimerSec = intNtfTimerWhenScrOn;
            }
            intHKTimerSec = intHKTimerWhenScrOn;
        }
    }

    /**
     * Stops the listener loop and unregisters both receivers. Runnables already posted on
     * WsPostponeHandler are left queued.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        boolIsInstantiated = false;
        // Without this, the self-rescheduling runnable would keep running against a destroyed
        // service.
        ListenerHandler.removeCallbacks(EventListenerRunnable);
        if (receiver1 != null) {
            unregisterReceiver(receiver1);
            receiver1 = null;
        }
        // Setting the shared reference back to null lets the next onCreate register a fresh notify
        // receiver.
        if (_Global.mNotifyReceiver != null) {
            unregisterReceiver(_Global.mNotifyReceiver);
            _Global.mNotifyReceiver = null;
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. The start intent
     * itself is not read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

}
