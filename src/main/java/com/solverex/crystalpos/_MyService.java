/*
 * Runs as a sticky Android background service that keeps local tables in step with an external
 * content provider. It posts waiting outbox rows, polls their sent status, pulls downloaded rows
 * and hands them to table classes found by name through reflection, and asks for missing images.
 * onStartCommand starts five worker threads once; each loops while isServiceStart is true and
 * waits on its own monitor between passes, while main-thread handlers drive toasts and clear
 * postpone flags. Work is coordinated through static flags in _Global and _gb and the static
 * dbKlass.boolDbBusy, which callers set around table writes. The provider wrappers here return
 * null when the secure key is empty, so the loops keep waiting until the user is signed in.
 */
package com.solverex.crystalpos;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class _MyService extends Service {
    /**
     * Counts myThread passes that found no new data; at 30 the thread resets the upload counters
     * and raises every work flag to force a full recheck.
     */
    static int countReCheck = 0;
    /**
     * Guard for RequestMyPosition: 1 while a role lookup is in flight, -1 when none is running.
     * Each end path of the lookup sets it back to -1.
     */
    static int iReqRunning = -1;
    /**
     * Set in onCreate and cleared in onDestroy; isInstanceCreated reports it to other components.
     */
    private static boolean boolIsInstantiated;
    static int countReq = 0;
    /**
     * Earliest wall-clock time at which requestRedemptionTB may send another lookup; a successful
     * call moves it one minute ahead.
     */
    static long iLastTime = 0;
    Context ctx;
    dbConversation dbconversation;
    dbNotify dbnotify;
    String sOrgcodeList;
    BroadcastReceiver receiver1 = null;
    private boolean boolScreenOn = true;
    /**
     * Base request timeout in seconds; requestRuning passes three times this, 90 s.
     */
    private final int REQUEST_TIME_OUT_SEC = 30;
    private Handler NormalHandler = new Handler();
    private Handler NtfHandler = new Handler();
    private Handler ListenerHandler = new Handler();
    private Handler ListenerToat = new Handler();
    private Handler HKHandler = new Handler();
    private Handler GetDownloadedHandler = new Handler();
    private Handler GetNotifyHandler = new Handler();
    private Handler GetChatInHandler = new Handler();
    private static Context singleton;
    /**
     * Active timer periods in seconds. setTimerWhenScrOn and setTimerWhen_ScrOff copy the
     * screen-on or screen-off values declared below into these three.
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
    int intNormalTimerWhenScrOn = 15;
    int intNtfTimerWhenScrOn = 15;
    int intHKTimerWhenScrOn = 30;
    /**
     * Wall-clock time two seconds after the first post of a batch, or 0 when unset. myThread
     * compares it with the current time to decide when to flag a status check.
     */
    long intAfterpos = 0;
    /**
     * Counts myThread passes without a fresh post; every 30 passes it forces boolSendCompleted so
     * posted rows still get checked.
     */
    int intCheckpos = 0;
    private boolean boolHKMore = false;
    boolean boolHasDataDownloaded = false;
    int intLastNormalTimerSec = 15;

    boolean boolHasNotifyDownloaded = false;
    int intLastNtfTimerSec = 15;
    private boolean boolFirstLoop=true;
    private String strCompanyCode;
    private String strEmail;
    private String strOrgCode;
    private String strSecureKey;
    boolean isServiceStart = false;
    boolean isUserToast = false;
    /**
     * Seconds between housekeeping passes. It starts at 3 so the first HK_allDb runs within
     * seconds of start, then becomes 600; a code 0 status reply in CheckPostedStatusUtil3 sets it
     * back to 3.
     */
    int intTimeLapForHK = 3;
    long longLastHKTime = 0;
    int intTimeLapForChat = 3;
    long longLastChatTime = 0;
    int intTimeLapForUpload = 3;
    long longLastUploadTime = 0;
    int intTimeLapForDownload = 3;
    long longLastDownloadTime = 0;
    boolean bHasRun = true;
    /**
     * Start time of a run of busy (-3) replies from the inbox call; 0 means no busy run is being
     * timed.
     */
    long longLastGetDownloadBusyTime = 0;
    String strLastMsg = "";
    /**
     * Rows still pending in the current CheckAllPostedStatus pass; CheckPostedStatusUtil3 adds to
     * it and a non-zero total keeps boolSendCompleted true.
     */
    int checkStatus = 0;
    boolean boolBounded = false;
    int intLoop1 = 0;
    /**
     * Set at the end of every CheckPostedStatusUtil3 pass that found rows; wsPostponeRunnable
     * clears it together with intPvPostponeTime.
     */
    boolean boolWsPostpone = false;
    Handler WsPostponeHandler;
    /**
     * Postpone time in seconds taken from a result 10 reply of the inbox call.
     */
    int intPostponeTime = 3;

    /**
     * True while the provider has asked to delay outbox status checks. A handler clears it after
     * the requested delay, and a GET_TIMER reply with a zero post-checking postpone time also
     * clears it.
     */
    boolean boolPvOutboxPostponeChecking = false;
    int intPvPostponeTime = 0;
    /**
     * True while chat-out checks are postponed; GetChatInRunnable does nothing while it is set.
     */
    boolean boolPvChatOutPostponeChecking = false;

    private final int GET_UPDATED_LOCATION = 1;
    private String strOrgLogoPath = "";
    /**
     * Consecutive account-check failures in checkCuaccOK. Two missing secure keys in a row sign
     * the user out; 30 failed calls clear the sign-in cookies.
     */
    int iCuaccFail = 0;

    private CallBackService callBackService;
    private Object lock = new Object();
    /**
     * Built in onCreate; requestRuning reads and writes it, so that method must not run before
     * onCreate.
     */
    RequestLiteCallWaitLiteResult rr = null;
    /**
     * Whether the last DownloadDefault pass got data from the first host (and, for
     * boolHasDefault2, from the second). When both are false the thread waits five minutes instead
     * of one second.
     */
    boolean boolHasDefault = false;
    boolean boolHasDefault2 = false;


    /**
     * Reschedules itself on ListenerToat. For accounts listed in userToast it shows all queued
     * toast messages every 2 s while the screen is on; for other accounts it checks membership
     * again every 10 s. Both branches raise boolHasDownload when dbImageRequest reports pending
     * image requests, which wakes GetDownloaded in the worker loop.
     */
    private Runnable EventToastRunnable = new Runnable() {
        @Override
        public void run() {
            int n = _Global.strToastMsg.size();
            // Caps the shared queue by dropping only the oldest entry per pass, so a queue of 25
            // messages shrinks to 24 on this run, not to 20.
            if (n > 20) {
                _Global.strToastMsg.remove(0);
            }
            if(isUserToast) {
                if (_Global.boolScreenOnNow) {
                    if (_Global.strToastMsg.size() > 0) {
                        if (_Global.boolShowToast1 || _Global.boolShowToast2) {

                            for (int i = 0; i < _Global.strToastMsg.size(); i++) {
                                String sMsg = _Global.strToastMsg.get(i);
                                Toast toast = Toast.makeText(ctx, sMsg, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                toast.show();
                            }
                        }
                        // The queue is cleared even when neither toast flag is on, so messages are
                        // dropped rather than piling up while toasts are off.
                        _Global.strToastMsg.clear();
                    }
                }
                dbImageRequest request = new dbImageRequest(getApplicationContext());
                int has = request.checkAllImage();
                if (has > 0) {
                    _Global.boolHasDownload = true;
                }
                ListenerToat.postDelayed(EventToastRunnable, 2000);
            }else{
                dbImageRequest request = new dbImageRequest(getApplicationContext());
                int has = request.checkAllImage();
                if (has > 0) {
                    _Global.boolHasDownload = true;
                }
                // Case-insensitive match of the current user against the fixed list. Once
                // isUserToast is true this branch is not entered again, so later passes use the 2
                // s path.
                for(int i=0; i < CrystalPosConstants.userToast.length; i++) {
                    if (_Global.getUserEmail().equalsIgnoreCase(CrystalPosConstants.userToast[i])) {
                        isUserToast = true;
                    }
                }
                ListenerToat.postDelayed(EventToastRunnable, 10000);
            }
        }
    };

    /**
     * Main-thread version of one myThread pass: refresh pending data, post it, pull downloads,
     * check posted status, run housekeeping on its own timer and flush toasts. It reposts itself
     * after 300 ms while downloads are pending and a secure key exists, otherwise after 2 s.
     */
    private Runnable EventListenerRunnable = new Runnable() {
        @Override
        public void run() {
            if (_Global.boolMyServiceEnable && _Global.boolHasNewDataUpdate) {
                _Global.boolHasNewDataUpdate = false;
                // Samples the screen state first, so the toast flush below sees whether the device
                // is interactive right now.
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                _Global.boolScreenOnNow = powerManager.isInteractive();
                CsgProviderHelper.GeneralCallProvider(ctx, "CLIENT_ACTIVE", null);
                PrepareDataToBePost();
                _Global.boolHasNewDataToBePost = true;
            }
            // boolMyBackground_in_Q stops the loop from queuing another restart on every 2 s pass
            // while MyBackground has not yet been created.
            if (!MyBackground.isInstanceCreated() && !_Global.boolMyBackground_in_Q) {
                _Global.boolMyBackground_in_Q = true;
                Intent serviceIntent = new Intent(ctx, MyBackground.class);
                new CsgProviderHelper();
                CsgProviderHelper.restartService(false, ctx, null, serviceIntent, 2000);
            }
            long currentTime = System.currentTimeMillis();
            // Posting, downloading and status checks all go through the provider, which needs the
            // secure key, so they are skipped until one exists.
            boolean boolHasKey = !CsgProviderHelper.getSecureKey().isEmpty();
            if (boolHasKey) {
                if (_Global.boolHasNewDataToBePost) {
                    PostAllData();
                    _Global.boolSendCompleted = true;
                }
                if (_Global.boolHasDownload) {
                    GetDownloaded();
                }
                if (_Global.boolSendCompleted) {
                    CheckAllPostedStatus();
                }
            }
            // Housekeeping runs when more than intTimeLapForHK seconds have passed. The first
            // check uses 3 s, then the gap is raised to 600 s, so HK_allDb runs roughly every ten
            // minutes.
            if (currentTime - longLastHKTime > intTimeLapForHK * 1000) {
                intTimeLapForHK = 600;
                longLastHKTime = System.currentTimeMillis();
                HK_allDb();
            }
            if (_Global.strToastMsg.size() > 20) {
                _Global.strToastMsg.remove(0);
            }
            if (_Global.boolScreenOnNow && _Global.strToastMsg.size() > 0) {
                if (_Global.boolShowToast1 || _Global.boolShowToast2) {
                    for (int i = 0; i < _Global.strToastMsg.size(); i++) {
                        String sMsg = _Global.strToastMsg.get(i);
                        Toast toast = Toast.makeText(ctx, sMsg, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                    }
                }
                _Global.strToastMsg.clear();
            }
            if (_Global.boolAwakeChat) {
                _Global.boolAwakeChat = false;
            }
            int waitTime = 2000;
            if (_Global.boolHasDownload && boolHasKey) {
                waitTime = 300;
            }
            ListenerHandler.postDelayed(EventListenerRunnable, waitTime);
        }
    };

    /**
     * Fetches the notify list once. success means a reply arrived and iResult is neither 8 nor -3,
     * but only result 0 is handed to DispatchNotifyToDb. The first failure after a success resets
     * intLastNtfTimerSec to the current notify period.
     */
    private Runnable GetNotifyDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (_Global.boolMyServiceEnable) {
                Bundle bundle = GetNotifyListFromProvider(getApplicationContext());
                boolean success = bundle != null && bundle.getInt("iResult") != 8 && bundle.getInt("iResult") != -3;
                if (success) {
                    if (bundle.getInt("iResult") == 0) {
                        DispatchNotifyToDb(bundle);
                    }
                    boolHasNotifyDownloaded = true;
                    _Global.setStrToastMsg("Notify2000");
                } else if (boolHasNotifyDownloaded) {
                    boolHasNotifyDownloaded = false;
                    intLastNtfTimerSec = intNtfTimerSec;
                }
            }
        }
    };

    /**
     * Fetches incoming chat once, unless chat-out checks are postponed. Unlike the notify
     * runnable, only result 0 counts as success. It shares boolHasNotifyDownloaded and
     * intLastNtfTimerSec with GetNotifyDataRunnable.
     */
    private Runnable GetChatInRunnable = new Runnable() {
        @Override
        public void run() {
            if (!boolPvChatOutPostponeChecking && _Global.boolMyServiceEnable) {
                Bundle bundle = GetChatFromProvider(getApplicationContext());
                boolean success = bundle != null && bundle.getInt("iResult") == 0;
                if (success) {
                    if (bundle.getInt("iResult") == 0) {
                        DispatchChatInToDb(bundle);
                    }
                    _Global.setStrToastMsg2("Chat2000");
                    boolHasNotifyDownloaded = true;
                } else if (boolHasNotifyDownloaded) {
                    boolHasNotifyDownloaded = false;
                    intLastNtfTimerSec = intNtfTimerSec;
                }
            }
        }
    };

    /**
     * Ends a web-service postpone window by clearing both the flag and the stored delay.
     */
    private Runnable wsPostponeRunnable = new Runnable() {
        @Override
        public void run() {
            intPvPostponeTime = 0;
            boolWsPostpone = false;
        }
    };

    /**
     * Posted with a delay by the outbox status wrappers; when it runs, outbox status checks are
     * allowed again.
     */
    private Runnable PvOutboxPostponeCheckingRunnable = new Runnable() {
        @Override
        public void run() {
            boolPvOutboxPostponeChecking = false;
        }
    };

    /**
     * Posted with a delay by GetChatOutSentStatusInProvider; when it runs, GetChatInRunnable can
     * fetch chat again.
     */
    private Runnable PvChatOutPostponeCheckingRunnable = new Runnable() {
        @Override
        public void run() {
            boolPvChatOutPostponeChecking = false;
        }
    };

    /**
     * Without a secure key both timer setters fall back to the screen-off periods. With a key,
     * this one first refreshes all periods from the provider, then uses the screen-off values. A
     * positive _Global.intBootUpTimer overrides the notify period in either setter.
     */
    private void setTimerWhen_ScrOff() {
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            intNormalTimerSec = intNormalTimerWhen_ScrOff;
            intNtfTimerSec = intNtfTimerWhen_ScrOff;
            intHKTimerSec = intHKTimerWhen_ScrOff;
        } else {
            getProviderTimer();
            intNormalTimerSec = intNormalTimerWhen_ScrOff;
            if (_Global.intBootUpTimer > 0) {
                intNtfTimerSec = _Global.intBootUpTimer;
            } else {
                intNtfTimerSec = intNtfTimerWhen_ScrOff;
            }
            intHKTimerSec = intHKTimerWhen_ScrOff;
        }
    }

    /**
     * Reads the GET_TIMER reply. Each timer key falls back to the field's current value, so a
     * missing key keeps the old period. The postpone keys default to -1, so only an explicit 0
     * clears a postpone flag. A null reply changes nothing.
     */
    private void getProviderTimer() {
        String schemaName = "GET_TIMER";
        Bundle bundle = CsgProviderHelper.GeneralCallProvider(this, schemaName, null);
        if (bundle != null) {
            int postpone_checking_postpone_time = bundle.getInt("iPost_checking_postpone_time", -1);
            if (postpone_checking_postpone_time == 0) {
                boolPvOutboxPostponeChecking = false;
            }
            int chat_checking_postpone_time = bundle.getInt("iChat_checking_postpone_time", -1);
            if (chat_checking_postpone_time == 0) {
                boolPvChatOutPostponeChecking = false;
            }
            intNormalTimerWhenScrOn = bundle.getInt("iNormalActiveTimer", intNormalTimerWhenScrOn);
            intNormalTimerWhen_ScrOff = bundle.getInt("iNormalSleepTimer", intNormalTimerWhen_ScrOff);
            intNtfTimerWhenScrOn = bundle.getInt("iNotifyActiveTimer", intNtfTimerWhenScrOn);
            intNtfTimerWhen_ScrOff = bundle.getInt("iNotifySleepTimer", intNtfTimerWhen_ScrOff);
            intHKTimerWhenScrOn = bundle.getInt("iHkActiveTimer", intHKTimerWhenScrOn);
            intHKTimerWhen_ScrOff = bundle.getInt("iHkSleepTimer", intHKTimerWhen_ScrOff);
            // Sets the global encryption level, using "no_enc" when the reply has no value for it.
            _Global.strEncUserDataLevel = bundle.getString("enc_level", "no_enc");
        }
    }

    /**
     * Screen-on counterpart of setTimerWhen_ScrOff. It does not refresh from the provider and uses
     * the active periods when a secure key exists.
     */
    private void setTimerWhenScrOn() {
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            intNormalTimerSec = intNormalTimerWhen_ScrOff;
            intNtfTimerSec = intNtfTimerWhen_ScrOff;
            intHKTimerSec = intHKTimerWhen_ScrOff;
        } else {
            intNormalTimerSec = intNormalTimerWhenScrOn;
            if (_Global.intBootUpTimer > 0) {
                intNtfTimerSec = _Global.intBootUpTimer;
            } else {
                intNtfTimerSec = intNtfTimerWhenScrOn;
            }
            intHKTimerSec = intHKTimerWhenScrOn;
        }
    }

    /**
     * Starts MyBackground when no running service has its class name. The instance is created only
     * to get its Class. The static singleton supplies the context, so this does nothing but log
     * before onCreate has run.
     */
    private void restart_My_Back() {
        //start service MyBackground service
        MyBackground mBackground = new MyBackground();
        if (!isMyServiceRunning(mBackground.getClass())) {
            Context context = getInstance();
            if (context == null) {
                Log.e("MyService", "service null");
            } else {
                Intent serviceIntent = new Intent(context, mBackground.getClass());
                CsgProviderHelper.restartService(true, context, serviceIntent, null, 1000);
                Log.e("MyService", "service start back");
            }
        }
    }

    /**
     * Compares class names against ActivityManager.getRunningServices and logs the answer each
     * time. The Integer.MAX_VALUE limit asks for every running service entry the system will
     * return.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.e("isMyServiceRunning?", String.valueOf(true));
                return true;
            }
        }
        Log.e("isMyServiceRunning?", String.valueOf(false));
        return false;
    }

    /**
     * Sets the global started flags, creates the table helpers and publishes this instance as ctx
     * and singleton before any worker uses them. Then it arms the watchdog and toast loop, loads
     * provider timers, and creates rr for later document-number requests.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        WsPostponeHandler = new Handler();
        boolIsInstantiated = true;
        _Global.boolMyServiceStarted = true;
        _Global.boolMyService_in_Q = false;
        dbconversation = new dbConversation(this);
        dbnotify = new dbNotify(this);
        ctx = this;
        singleton = this;
        Handler mHandler1 = new Handler();
        // Watchdog: the first run comes five minutes after creation and later runs every three
        // minutes. Each run restarts MyBackground if it is gone. If isServiceStart is false when
        // it fires, it returns without reposting, and the chain ends for good.
        mHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isServiceStart) return;
                restart_My_Back();
                Handler mHandler = new Handler();
                mHandler.postDelayed(this, 1000 * 60 * 3);
            }
        }, 1000 * 60 * 5);
        for(int i=0; i < CrystalPosConstants.userToast.length; i++) {
            if (_Global.getUserEmail().equalsIgnoreCase(CrystalPosConstants.userToast[i])) {
                isUserToast = true;
            }
        }
        // Starts the toast loop 2 s after creation; from then on it keeps itself going through
        // ListenerToat.
        ListenerToat.postDelayed(EventToastRunnable, 2000);
        getProviderTimer();
        // One specific account always gets the second toast channel turned on.
        if ("qa.user@example.com".equalsIgnoreCase(_Global.getUserEmail())) {
            _Global.boolShowToast2 = true;
        }

        rr = new RequestLiteCallWaitLiteResult();
    }

    /**
     * Returns ctx once onCreate has set it, and the application context before that.
     */
    private Context getThisContext(){
        Context mContext=this.ctx;
        if (mContext!=null){
            return mContext;
        }else{
            return getApplicationContext();
        }
    }

    /**
     * Treats Java null and the literal text "null" (in any letter case) as empty.
     */
    private boolean isNullString(String sStream){
        if (sStream==null){return true;}
        if (sStream.equalsIgnoreCase("null")||sStream.equalsIgnoreCase("Null")){return true;}
        return false;
    }

    public static boolean isInstanceCreated() {
        return boolIsInstantiated;
    }

    /**
     * Binding is not supported; the service works only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Only the first start does any work: it enables the service, restarts MyBackground, registers
     * the notify receiver once, and starts the five worker threads. Later start commands only
     * return START_STICKY, which asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isServiceStart) {
            isServiceStart = true;
            _Global.boolMyServiceEnable = true;
            restart_My_Back();
            if (_Global.mNotifyReceiver == null) {
                _Global.mNotifyReceiver = new RecNotifyFromServer();
                IntentFilter intentFilter = new IntentFilter();
                registerReceiver(_Global.mNotifyReceiver, intentFilter);
            }
            Thread _myThread = new Thread(new myThread(startId));
            Thread _myThread1 = new Thread(new myImageThread(startId));
            Thread _myThread2 = new Thread(new myNotifyThread(startId));
            Thread downloadTh = new Thread(new DownloadAllData(startId));
            Thread downloadDf = new Thread(new DownloadDefault(startId));
            _myThread.start();
            _myThread1.start();
            _myThread2.start();
            downloadTh.start();
            downloadDf.start();
        }
        return START_STICKY;
    }

    /**
     * Main sync loop. It synchronizes on itself so wait(ms) works as a timed sleep; nothing in the
     * code shown notifies it. Each pass checks sign-in and the account, prepares new data, posts
     * it, pulls downloads, checks posted status and doc control, and runs housekeeping on its
     * timer. It then waits 1 s while downloads are pending for a signed-in user, otherwise 2 s.
     */
    final class myThread implements Runnable {
        int service_id;

        public myThread(int service_id) {
            this.service_id = service_id;
        }

        @Override
        public void run() {
            synchronized (this) {
                while (isServiceStart) {
                    try {
                        //start checking signin
                        boolean boolResume = checkNoSignin();
                        if (!boolResume) {
                            if (MainActivity.bResume) {
                                if (MainActivity.bResume) {
                                    MainActivity.bResume = false;
                                    // bResume stays true while checkCuaccOK fails, so the account
                                    // check runs again on the next pass. Once it succeeds the flag
                                    // drops and checkRole runs a single time.
                                    MainActivity.bResume = !checkCuaccOK();
                                    if (!MainActivity.bResume) {
                                        checkRole();
                                    }
                                }
                            }
                        }
                        //end checking sign in
                        if (_Global.boolMyServiceEnable) {
                            if (_Global.boolHasNewDataUpdate) {
                                // CLIENT_ACTIVE is sent only on the first prepare after the
                                // counter was reset, not on every pass that still has new data.
                                if (_gb.countNewData == 0) {
                                    CsgProviderHelper.GeneralCallProvider(ctx, "CLIENT_ACTIVE", null);
                                }
                                PrepareDataToBePost();
                                _Global.boolHasNewDataToBePost = true;
                                countReCheck = 0;
                            } else {
                                // After 30 idle passes (about a minute at 2 s waits) every counter
                                // and work flag is reset. continue skips the wait, so the forced
                                // recheck starts at once.
                                if (countReCheck >= 30) {
                                    Log.e("MyService", "ReCheck All Data");
                                    countReCheck = 0;
                                    _gb.countUpload = 0;
                                    _gb.countNewData = 0;
                                    _Global.boolHasNewDataUpdate = true;
                                    _Global.boolHasNewDataToBePost = true;
                                    _Global.boolHasDownload = true;
                                    continue;
                                } else {
                                    countReCheck++;
                                }
                            }
                        }

                        long currentTime = System.currentTimeMillis();
                        if (!boolResume) {
                            // True only while intAfterpos is still ahead of the clock, that is,
                            // within two seconds of the first post. In that case it is cleared and
                            // a status check is flagged. With intAfterpos at 0 the else branch
                            // counts idle passes instead.
                            if (intAfterpos - System.currentTimeMillis() > 0) {
                                intAfterpos = 0;
                                _Global.boolSendCompleted = true;
                            } else {
                                intCheckpos++;
                                if (intCheckpos >= 30) {
                                    _Global.boolSendCompleted = true;
                                    intCheckpos = 0;
                                }
                            }

                            if (_Global.boolHasNewDataToBePost) {
                                Log.e("MyService", "Post All Data");
                                PostAllData();
                                _Global.boolSendCompleted = true;
                                // Only the first post of a batch sets the deadline, so repeated
                                // posts do not keep pushing it forward.
                                if (intAfterpos == 0) {
                                    intAfterpos = System.currentTimeMillis() + 2000;
                                }
                            }
                            if (_Global.boolHasDownload) {
                                GetDownloaded();
                            }

                            // check all send by status and file type
                            if (_Global.boolSendCompleted) {

                                CheckAllPostedStatus();
                            }

                            // Document-control checks run only when another component has set
                            // boolCheckDocControl.
                            if (_Global.boolCheckDocControl) {
                                dbDocControl controll = new dbDocControl(ctx);
                                controll.checkAllDoccontrl();
                            }
                        }

                        if (currentTime - longLastHKTime > intTimeLapForHK*1000){
                            intTimeLapForHK=600;
                            longLastHKTime = System.currentTimeMillis();
                            HK_allDb();
                        }

                        if (_Global.boolAwakeChat) {
                            _Global.boolAwakeChat = false;
                        }

                        int waitTime = 2000;
                        if (_Global.boolHasDownload && !boolResume) {
                            waitTime = 1000;
                        }
                        Log.d("serviceRun", "r");
                        this.wait(waitTime);
                        // end of loop
                    } catch (InterruptedException e) {
                        Log.e("MyService", e.getMessage());
                        AppHelper.sendError(ctx, e.getMessage(), "_MyService", "_MyService");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Image request loop, run every 5 s. Rows whose image already exists are reset. Each other
     * row's gid is marked and collected, and checkReqImageByDB sends a batch once five are
     * gathered, then waits 2 s. Leftovers are sent at the end of the pass. For example, 12 rows
     * with no image go out as 5, 5 and then 2.
     */
    final class myImageThread implements Runnable {
        int service_id;

        public myImageThread(int service_id) {
            this.service_id = service_id;
        }

        @Override
        public void run() {
            synchronized (this) {
                while (isServiceStart) {
                    try {
                        dbImageRequest request = new dbImageRequest(getApplicationContext());
                        Cursor cursor = request.getAllByMillis();
                        int count = 0;
                        if (cursor != null) {
                            count = cursor.getCount();
                            cursor.moveToFirst();
                        }
                        if (count > 0) {
                            JSONArray jsonArray = new JSONArray();
                            int i = 0;
                            while (i < count) {
                                String gid = "";
                                boolean next = false;
                                dbImage image = new dbImage(getApplicationContext());
                                // dbImage is opened and closed for each row, so no image handle is
                                // held across the 2 s batch waits.
                                gid = cursor.getString(cursor.getColumnIndex("s_gid"));
                                int has = image.checlImage(gid);
                                image.close();
                                if (has > 0) { // have image success create
                                    request.resetTables(gid);
                                    next = true;
                                } else { // no image check request limit size
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("s_gid", gid);
                                        jsonArray.put(json);
                                    } catch (JSONException e) {
                                        // skip this row without moving the cursor
                                        i++;
                                        continue;
                                    }
                                }
                                if (!next) {
                                    request.UpdateTables(gid);
                                    // With boolLast false, the batch goes out only once it holds
                                    // five or more gids. A failed request leaves the array as it
                                    // is, so those gids are sent again with later ones.
                                    boolean ok = checkReqImageByDB(jsonArray, false);
                                    if (ok) {
                                        jsonArray = new JSONArray();
                                        this.wait(2000);
                                    }
                                }
                                cursor.moveToNext();
                                i++;
                            }
                            // Final flush: any non-empty remainder is sent, however small.
                            boolean ok = checkReqImageByDB(jsonArray, true);
                            if (ok) {
                                jsonArray = new JSONArray();
                            }
                            cursor.close();
                        } else {
                            cursor.close();
                        }
                        // Any pending rows raise boolHasDownload so the other loops pull the
                        // results. An empty table clears boolHasImage and countReq. The request
                        // helper is reset by millis and closed after the 5 s wait, and a new one
                        // is opened on the next pass.
                        if (count > 3) {
                            _Global.boolHasDownload = true;
                        } else if (count == 0) {
                            countReq = 0;
                            _Global.boolHasImage = false;
                        } else {
                            _Global.boolHasDownload = true;
                        }
                        this.wait(5 * 1000);
                        Log.d("serviceRun", "i");
                        request.resetByMillis();
                        request.close();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Polls for notifications. While boolHasNotify is set it checks every 200 ms and clears the
     * flag once the counter passes 2 on a hit. When idle, the wait grows by 100 ms per pass, from
     * 1.1 s up to a cap of 5 s (count 40). The same countNotify serves both branches, so right
     * after a long idle stretch the first hit already exceeds 2 and clears the flag.
     */
    final class myNotifyThread implements Runnable {
        int service_id;
        int countNotify=0;

        public myNotifyThread(int service_id) {
            this.service_id = service_id;
        }
        @Override
        public void run() {
            synchronized (this) {
                while (isServiceStart) {
                    try {
                        if (_Global.boolHasNotify) {
                            int n=new dbNotify(getThisContext()).checkNotify();
                            if (n>0 ){
                                countNotify++;
                                if (countNotify>2){
                                    countNotify=0;
                                    _Global.boolHasNotify=false;
                                }
                            }
                            this.wait(200);
                        }else {
                            countNotify++;
                            if (countNotify>40){
                                countNotify=40;
                            }
                            int wt=(countNotify*100)+1000;
                            this.wait(wt);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * While boolHasDownloadOneTime is set, it asks the web-service helper for waiting downloads
     * once per second and stores each result 0 reply through DispatchDataToDb.
     */
    final class DownloadAllData implements Runnable {
        int service_id;

        public DownloadAllData(int service_id) {
            this.service_id = service_id;
        }

        @Override
        public void run() {
            synchronized (this) {
                while (isServiceStart) {
                    try {
                        if (_Global.boolHasDownloadOneTime) {
                            SendDataToWs wsSST = new SendDataToWs(ctx);
                            Bundle result = wsSST.getWaitDownload();
                            if(result.getInt("iResult") == 0){
                                Log.d("table download", "Download");
                                DispatchDataToDb(result);
                            }
                            Log.d("serviceRun", "dowload");
                        }
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        Log.e("MyService", e.getMessage());
                        AppHelper.sendError(ctx, e.getMessage(), "_MyService", "_MyService");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Polls two fixed download hosts in turn. Result 8 means no data and clears that host's flag.
     * Result 0 is stored, and the host's flag is set. Any other code leaves the flag as it was. If
     * neither host had data, the thread waits five minutes before polling again, otherwise one
     * second.
     */
    final class DownloadDefault implements Runnable {
        int service_id;

        public DownloadDefault(int service_id) {
            this.service_id = service_id;
        }

        @Override
        public void run() {
            synchronized (this) {
                while (isServiceStart) {
                    try {
                        SendDataToWs wsSST = new SendDataToWs(ctx);
                        String defaultHost = "https://www.download-one.example:8081/Download";
                        Bundle result = wsSST.getDefaultDownload(defaultHost);
                        if(result.getInt("iResult") == 8){
                            boolHasDefault = false;
                        }else if(result.getInt("iResult") == 0){
                            Log.d("table download", "Download");
                            // already acknowledged (SendDC): wait while another DB job runs rather than drop it
                            while (DispatchDataToDb(result) != 0 && dbKlass.boolDbBusy) this.wait(100);
                            boolHasDefault = true;
                        }

                        defaultHost = "https://www.download-two.example:8081/Download";
                        result = wsSST.getDefaultDownload(defaultHost);
                        if(result.getInt("iResult") == 8){
                            boolHasDefault2 = false;
                        }else if(result.getInt("iResult") == 0){
                            Log.d("table download", "Download");
                            // already acknowledged (SendDC): wait while another DB job runs rather than drop it
                            while (DispatchDataToDb(result) != 0 && dbKlass.boolDbBusy) this.wait(100);
                            boolHasDefault2 = true;
                        }
                        this.wait((boolHasDefault==false&&boolHasDefault2==false)?300000:1000);
                    } catch (InterruptedException e) {
                        Log.e("MyService", e.getMessage());
                        AppHelper.sendError(ctx, e.getMessage(), "_MyService", "_MyService");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * On API 20 and above the screen counts as on if any display is not STATE_OFF. If every
     * display is off, both global flags are left unchanged. Older devices use
     * PowerManager.isScreenOn.
     */
    private void setScreenStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    _Global.boolScreenOnNow = true;
                    _Global.boolScreenOnBefore = true;
                    return;
                }
            }
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            _Global.boolScreenOnNow = powerManager.isScreenOn();
            _Global.boolScreenOnBefore = _Global.boolScreenOnNow;
        }
    }

    /**
     * Pulls one inbox reply and stores it. Result 8 means no data and clears boolHasDownload.
     * Result -3 means busy: if busy replies keep coming for more than 2 s, boolHasDownload is
     * cleared too. Example: busy at 0 s starts the timer, busy at 1.5 s keeps the flag, busy at
     * 2.1 s clears it. Any other code counts as success, but only 0 is stored.
     */
    private void GetDownloaded() {
        if (longLastGetDownloadBusyTime==0){
            longLastGetDownloadBusyTime = System.currentTimeMillis();
        }
        Bundle bundle = GetInboundFromProvider(getApplicationContext());
        // Any reply other than busy, including a null one, ends the timed busy run.
        if (bundle == null || bundle.getInt("iResult") != -3){
            longLastGetDownloadBusyTime = 0;
        }
        boolean success = false,busy=false,nodata=false;
        if (bundle == null) {
            success = false;
        } else {
            if (bundle.getInt("iResult") == 8) {
                _Global.boolHasDownload = false;
                nodata=true;
                success = false;
                Log.d("table download", "no data");
            }else if (bundle.getInt("iResult") == -3) {
                if ((System.currentTimeMillis()-longLastGetDownloadBusyTime)>2000){
                    longLastGetDownloadBusyTime=0;
                    _Global.boolHasDownload = false;
                    busy=true;
                }
                success = false;
                if (_Global.boolShowToast1){
                    _Global.setStrToastMsg("B");
                }
            } else {
                success = true;
            }
        }
        if (success) {
            if (bundle.getInt("iResult") == 0) {
                Log.d("table download", "Download");
                DispatchDataToDb(bundle);
            }
            boolHasDataDownloaded = true;
        } else {
            // Logs only when moving from success to failure, and records the normal timer period
            // at that moment.
            if (boolHasDataDownloaded) {
                boolHasDataDownloaded = false;
                intLastNormalTimerSec = intNormalTimerSec;
                if (nodata){
                    Log.d("getDownload", "Download no data");
                }else if (busy){
                    Log.d("getDownload", "Download busy");
                }else{
                    Log.d("getDownload", "Download fail");
                }
            }
        }
    }

    /**
     * Builds an instance from a class name by joining the application's package name and the given
     * name, then calling its public constructor that takes a Context. Any reflection failure is
     * printed and gives null, so callers must check for null.
     */
    Object newObject(String myClassName) {
        Object _object = null;
        try {
            Class<?> myClass;
            Constructor<?> mParamsConstructor;
            myClass = Class.forName(getPackageName() + "." + myClassName);
            mParamsConstructor = myClass.getConstructor(new Class[]{Context.class});
            _object = mParamsConstructor.newInstance(new Object[]{this});
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return _object;
    }

    /**
     * Runs the two housekeeping steps on every upload table class; names that cannot be built are
     * skipped. Always returns 0.
     */
    private int HK_allDb() {
        String[] strUploadDbKlass = PosColumnNames.strUploadDbKlass;
        dbKlass posKlass = null;
        for (String s : strUploadDbKlass) {
            posKlass = (dbKlass) newObject(s);
            if (posKlass != null) {
                posKlass.HK_Clear_MarkDelete();
                posKlass.HK_CleanDb();
            }
        }
        return 0;
    }



    /**
     * Makes every upload table generate its GIDs and JSON data. The flag stays raised for the
     * first five calls after _gb.countNewData is reset and is cleared on the sixth: with the
     * counter at 4 it becomes 5 and stays true; at 5 it turns false.
     */
    private int PrepareDataToBePost() {
        String[] strUploadDbKlass = PosColumnNames.strUploadDbKlass;
        dbKlass posKlass = null;
        for (String s : strUploadDbKlass) {
            posKlass = (dbKlass) newObject(s);
            if (posKlass != null) {
                posKlass.HK_GenGID();
                posKlass.HK_GenJDataAndComplete();
            }
        }
        if (_gb.countNewData < 5) {
            _gb.countNewData++;
            _Global.boolHasNewDataUpdate = true;
        } else {
            _Global.boolHasNewDataUpdate = false;
        }
        return 0;
    }

    /**
     * Posts waiting rows for every upload table class, skipping a class while dbKlass.boolDbBusy
     * is set. For the first five calls after _gb.countUpload is reset the post flag stays raised.
     * After that it stays raised only if some class was skipped as busy.
     */
    private int PostAllData() {
        dbKlass posKlass = null;
        boolean boolNewData = true;
        String[] strUploadDbKlass = PosColumnNames.strUploadDbKlass;
        for (String s : strUploadDbKlass) {
            posKlass = (dbKlass) newObject(s);
            if (posKlass != null) {
                if (dbKlass.boolDbBusy) {
                    boolNewData = false;
                } else {
                    PostDataUtil3(posKlass, s);
                    dbKlass.boolDbBusy = false;
                }
            }
        }
        if (_gb.countUpload < 5) {
            _gb.countUpload++;
            _Global.boolHasNewDataToBePost = true;
        } else {
            _Global.boolHasNewDataToBePost = !boolNewData;
        }
        return 0;
    }

    /**
     * Checks the sent status of posted rows for every upload class. checkStatus is reset here and
     * counted up by CheckPostedStatusUtil3.
     */
    private int CheckAllPostedStatus() {
        String[] strUploadDbKlass;
        dbKlass posKlass;
        checkStatus = 0;
        strUploadDbKlass = PosColumnNames.strUploadDbKlass;
        for (String s : strUploadDbKlass) {
            posKlass = (dbKlass) newObject(s);
            if (posKlass != null) {
                if (dbKlass.boolDbBusy) {
                    _Global.boolSendCompleted = true;
                } else {
                    CheckPostedStatusUtil3(posKlass, s);
                    dbKlass.boolDbBusy = false;
                }
            }
        }

        // The final boolSendCompleted depends only on checkStatus: any row still pending keeps the
        // status checks running on later passes.
        if (checkStatus > 0) {
            _Global.boolSendCompleted = true;
        } else {
            _Global.boolSendCompleted = false;
        }
        return 0;
    }

    /**
     * Fixed-table version of the dispatch: five known table names go to their classes, and any
     * other name only queues a toast. It returns -1 only when the bundle has no table name.
     */
    private int DispatchDataToDb0(Bundle bundle) {
        String tableName = bundle.getString("s_common_tabname");
        if (tableName == null) {
            return -1;
        }
        switch (tableName) {
            case "point_of_sale0001":
                new dbPOS(this).MyService_SaveToDb_Loop(bundle);
                break;
            case "buy_0001":
                new dbBUY(this).MyService_SaveToDb_Loop(bundle);
                break;
            case "product":
                new dbProduct(this).MyService_SaveToDb_Loop(bundle);
                break;
            case "partner":
                new dbPartner(this).MyService_SaveToDb_Loop(bundle);
                break;
            case "local_cloudreport":
                new dbCloudReport(this).MyService_SaveToDb_Loop(bundle);
                break;

            default:
                String strErrorMsg = tableName + " downloaded but not saved.";
                _Global.setStrToastMsg2(strErrorMsg);
        }
        return 0;
    }

    /**
     * Maps s_common_tabname to a class name through the download list that InitDownloadList fills,
     * builds that class, and lets it store the bundle. It returns 0 only when the store ran. It
     * returns -1 for a missing table name, a class that cannot be built, or a busy database;
     * DownloadDefault uses that result to retry.
     */
    private int DispatchDataToDb(Bundle bundle) {
        String tableName = bundle.getString("s_common_tabname");
        Log.d("table download", String.valueOf(tableName));
        if (tableName == null) {
            AppHelper.sendError(ctx,"Dev _myservice boolPvOutboxPostponeChecking = True" , "1" , "2");
            return -1;
        }
        Log.d("table download", "innnnnnnnnnnnnn");
        PosColumnNames columnNames = new PosColumnNames();
        columnNames.InitDownloadList();
        String klasName = PosColumnNames.cvDownloadTableName.getAsString(tableName);
        dbKlass posKlass = (dbKlass) newObject(klasName);
        int result = -1;
        if (posKlass == null) {
            String strErrorMsg = klasName + " Myservice Klass not found.";
            _Global.setStrToastMsg2(strErrorMsg);
        } else {
            if (!dbKlass.boolDbBusy) {
                posKlass.MyService_SaveToDb_Loop(bundle);
                dbKlass.boolDbBusy = false;
                result = 0;
            }
        }
        return result;
    }
    /**
     * On every fourth call (intLoop1 at 0, 4, 8, ...) sends one cloud request with a random table
     * and value. Draws 0 to 5 pick named tables and 6 to 9 the last one. A third draw decides both
     * the callback gid (set for 5 or more) and batching (true for 4, 5 or 6). For example, a draw
     * of 5 sets the gid and batches, while 7 sets the gid without batching.
     */
    private void testReq() {
        if (intLoop1++ % 4 == 0) {
            String tableName, value;
            int random = (int) (Math.random() * 10);
            switch (random) {
                case 0:
                    tableName = "customer";
                    break;
                case 1:
                    tableName = "person_entity";
                    break;
                case 2:
                    tableName = "product";
                    break;
                case 3:
                    tableName = "g_product";
                    break;
                case 4:
                    tableName = "point_of_sale0001";
                    break;
                case 5:
                    tableName = "sale_order0001";
                    break;
                default:
                    tableName = "sale_quotation0001";
                    break;
            }
            random = (int) (Math.random() * 10);
            switch (random) {
                case 0:
                    value = "000";
                    break;
                case 1:
                    value = "222";
                    break;
                case 2:
                    value = "555";
                    break;
                case 3:
                    value = "666";
                    break;
                case 4:
                    value = "777";
                    break;
                default:
                    value = "888";
                    break;
            }
            random = (int) (Math.random() * 10);
            String s_call_back_gid;
            if (random >= 5) {
                s_call_back_gid = _Global.getGID("request");
            } else {
                s_call_back_gid = "";
            }
            String s_call_back_function = _Global.getGID("request");
            boolean as_batch = (random > 3) && (random < 7);
            CsgProviderHelper.RequestFromCloud(ctx, s_call_back_function, s_call_back_gid, value, tableName, "*", "", 30, as_batch);

        }
    }

    /**
     * Posts one table's waiting rows one at a time, one second apart. It fetches the next row
     * after the last _id each time. It stops when a row comes back twice, no rows remain, 10 rows
     * are done, the provider gives no reply, or an error other than -1 arrives. Result -1 is
     * reported and skipped. Result 0 marks the row status "40" under the busy flag.
     */
    private int PostDataUtil3(dbKlass posKlass, String tableName) {
        int loop = 0;
        ContentValues contentValues = posKlass.MyServiceGetWaitForPost3();
        int n = contentValues.size();
        if (n > 0) {
            int bid, preBid = -1;
            while (true) {
                bid = contentValues.getAsInteger("_id");
                // A lookup that returns the same _id again ends the loop, so a row whose status
                // did not change is not posted over and over.
                if (preBid == bid) {
                    break;
                }
                preBid = bid;
                loop++;
                Bundle bundle = Post1RowToProvider(this, contentValues);
                if (bundle != null) {
                    int code = bundle.getInt("iResult");
                    if ((code == 0)) {
                        intTimeLapForUpload = 3;
                        String need_confirm_sending = bundle.getString("need_confirm_sending");
                        dbKlass.boolDbBusy = true;
                        posKlass.MyServiceMarkStatus2(true, bid, "40", need_confirm_sending, null);
                        dbKlass.boolDbBusy = false;
                        _Global.longLastPost = System.currentTimeMillis();
                    } else {
                        String strProgress;
                        if (code == -1) {
                            // report and go on with the next row
                            strProgress = bundle.getString("sResult");
                            String strErrorMsg = "Post " + tableName + " error ..." + strProgress;
                            _Global.setStrToastMsg2(strErrorMsg);
                            AppHelper.sendError(ctx, strProgress, "_MyService", "_MyService");
                        } else if (code == -3) {
                            strProgress = bundle.getString("sResult");
                            String strErrorMsg = "Post " + tableName + " error ..." + strProgress;
                            _Global.setStrToastMsg2(strErrorMsg);
                            AppHelper.sendError(ctx, strProgress, "_MyService", "_MyService");
                            break;
                        } else {
                            strProgress = bundle.getString("sResult");
                            String strErrorMsg = "Post " + tableName + " error ..." + strProgress;
                            _Global.setStrToastMsg2(strErrorMsg);
                            AppHelper.sendError(ctx, strProgress, "_MyService", "_MyService");
                            break;
                        }
                    }
                } else {
                    break;
                }
                contentValues = posKlass.MyServiceGetWaitForPost3(bid);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (contentValues.size() <= 0 || loop >= 10) {
                    break;
                }
            } // end while
        }
        // Ten posts in one call may mean more rows are waiting, so _gb.countUpload is reset and
        // PostAllData keeps its post flag raised for five more rounds.
        if (loop >= 10) {
            _gb.countUpload = 0;
        }
        if (loop > 0) {
            // For example, three rows posted for a table queue the toast "Post 3" followed by the
            // table name.
            String sMsg = "Post " + String.valueOf(loop).trim() + " " + tableName;
            _Global.setStrToastMsg(sMsg);
        }
        return 0;
    }

    /**
     * Asks the provider for the sent status of each posted row. Codes 8, 10 and -3 count the row
     * as pending and move straight to the next row, with no sleep and no check of the 20-pass cap.
     * Code 0 reads send_status: "40" pending, "50" marked final, none or other counted for later
     * toasts. Code -1 and other codes may set the row back for resending. Other replies wait 500
     * ms, and the loop stops after 20 such passes.
     */
    private int CheckPostedStatusUtil3(dbKlass posKlass, String tableName) {
        int loop, bid, preBid = -1;
        ContentValues contentValues;
        contentValues = posKlass.MyServiceGetPostedRows3();
        int n = contentValues.size();
        if (n > 0) {
            loop = 0;
            int failLoop = 0;
            int waitLoop = 0;
            int ztwoLoop = 0;
            boolean boolOK = false;
            while (true) {
                loop++;
                Bundle bundle = GetOutboxSentStatusInProvider3(this, contentValues);
                int code;
                String sMsg, sResult, strNeedConfirm;
                if (bundle == null) {
                    checkStatus++;
                    break;
                } else {
                    code = bundle.getInt("iResult");
                    sResult = bundle.getString("sResult");
                    sMsg = (sResult == null) ? "" : sResult;
                    // need_confirm_sending is read from the current row before contentValues is
                    // replaced by the next one.
                    strNeedConfirm = contentValues.getAsString("need_confirm_sending");
                    bid = contentValues.getAsInteger("_id");
                    if (preBid == bid) {
                        break;
                    }
                    preBid = bid;
                }
                if ((code == 8) || (code == 10) || (code == -3)) { // sending
                    checkStatus++;
                    contentValues = posKlass.MyServiceGetPostedFromBID(bid);
                    if (contentValues.size() <= 0) {
                        break;
                    } else {
                        boolOK = true;
                    }
                } else {
                    if (code == 0) { // get send status
                        intTimeLapForHK = 3;
                        String strProgress = bundle.getString("send_status");
                        dbKlass.boolDbBusy = true;
                        if (strProgress == null) {
                            ztwoLoop++;
                        } else {
                            switch (strProgress) {
                                case "40": {
                                    checkStatus++;
                                    break;
                                }
                                case "50": {
                                    String server_confirmed = bundle.getString("server_confirmed");
                                    // When the row asked for confirmation, null is passed for the
                                    // confirm field; otherwise "0" is passed. server_confirmed
                                    // comes from the reply.
                                    if ("1".equalsIgnoreCase(strNeedConfirm)) {
                                        posKlass.MyServiceMarkStatus2(false, bid, strProgress,
                                                null, server_confirmed);
                                    } else {
                                        posKlass.MyServiceMarkStatus2(false, bid, strProgress,
                                                "0", server_confirmed);
                                    }
                                    break;
                                }
                                default:
                                    waitLoop++;
                                    break;
                            }
                        }
                        dbKlass.boolDbBusy = false;
                        boolOK = true;
                    } else if (code == -1) {
                        sResult = bundle.getString("sResult");
                        String strErrorMsg = "Result " + String.valueOf(code).trim()
                                        + " " + tableName;
                        _Global.setStrToastMsg(strErrorMsg);
                        boolOK = true;
                        failLoop++;
                        dbKlass.boolDbBusy = true;
                        // pv_not_found: request tables are closed as status "50". Other tables are
                        // marked "30" (with posting raised again) when auto-resend is on, or "25"
                        // otherwise. This happens only if the last post was more than 60 s ago,
                        // which gives a fresh post time to reach the provider.
                        if ("pv_not_found".equalsIgnoreCase(sResult)) {
                            if (posKlass.strTableType.equalsIgnoreCase("request")) {
                                posKlass.MyServiceMarkStatus2(false, bid, "50",
                                        "0", null);
                            } else {
                                long currentTime = System.currentTimeMillis();
                                if ((currentTime - _Global.longLastPost) > 60 * 1000) {
                                    String strProgress;
                                    if (_Global.boolAutoResend) {
                                        _Global.boolHasNewDataToBePost = true;
                                        strProgress = "30";
                                    } else {

                                        strProgress = "25";
                                    }
                                    posKlass.MyServiceMarkStatus2(false, bid, strProgress,
                                            strNeedConfirm, "");
                                }
                            }
                        } else if ("pv_maybe_not_found".equalsIgnoreCase(sResult)) {
                            posKlass.MyServiceMarkStatus2(false, bid, "30",
                                    strNeedConfirm, "");
                        }
                        dbKlass.boolDbBusy = false;
                    } else {
                        // For codes other than 0 and -1 the reply text is still checked for
                        // pv_maybe_not_found, which marks the row "30" just as in the -1 branch.
                        if ("pv_maybe_not_found".equalsIgnoreCase(sMsg)) {
                            dbKlass.boolDbBusy = true;
                            posKlass.MyServiceMarkStatus2(false, bid, "30",
                                    strNeedConfirm, "");
                            dbKlass.boolDbBusy = false;
                        } else {
                            String strErrorMsg = "Result " + String.valueOf(code).trim()
                                    + " " + tableName;
                            _Global.setStrToastMsg(strErrorMsg);
                        }
                    }

                    contentValues = posKlass.MyServiceGetPostedFromBID(bid);
                    if (loop > 19) {
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (!boolOK || contentValues.size() <= 0) {
                    break;
                }
            }// end while
            // Summary toasts: rows with no send_status, and rows in a status other than 40 or 50,
            // each reported with their count and table.
            if (ztwoLoop > 0) {
                String sMsg = String.valueOf(ztwoLoop) + " System error check " + tableName;
                _Global.setStrToastMsg2(sMsg);
            }

            if (waitLoop > 0) {
                String sMsg = String.valueOf(waitLoop) + " Queued " + tableName;
                _Global.setStrToastMsg2(sMsg);
            }
            if (failLoop > 0) {
                long currentTime = System.currentTimeMillis();
                long lastPost = _Global.longLastPost;
            }
            boolWsPostpone = true;
        }
        return 0;
    }

    // post one outbox row to the provider
    private Bundle Post1RowToProvider(Context context, ContentValues contentValues) {
        // Turns the outbox row into a provider bundle, adds a new case number and the package
        // name, and calls INSERT_UPDATE_OUTBOX. If the reply is null and getCallPvError returns a
        // bundle, the same request is sent once more. An exception is reported and gives null.
        Bundle bundle;
        String function = "INSERT_UPDATE_OUTBOX";
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            return null;
        }

        bundle = CsgProviderHelper.toCSGSchemeBundle(contentValues);
        String s_case_number = _Global.getGID("case");
        bundle.putString("pv_case_number", s_case_number);

        bundle.putString("package_name", getPackageName());

        Bundle pvBundle;
        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
        ContentResolver resolver;
        try {
            resolver = context.getContentResolver();
            pvBundle = resolver.call(mUri, function, secure_key, bundle);
            if (pvBundle == null) {
                Bundle bundle2 = CsgProviderHelper.getCallPvError(function, context, secure_key, s_case_number);
                if (bundle2 != null) {
                    pvBundle = resolver.call(mUri, function, secure_key, bundle);
                }
            }

        } catch (Exception e) {
            AppHelper.sendError(ctx, e.getMessage(), "_MyService", "_MyService");
            return null;
        }
        return pvBundle;
    }

    // service call provider status sent of LocalPvBox
    private Bundle GetOutboxSentStatusInProvider(Context context, Cursor cursor) {
        // Cursor-based status call: the row's s_gid and edit timestamp come from the cursor's
        // current position, so the caller must have moved it onto a row.
        Bundle bundle;
        String function = "CHECK_OUTBOX_STATUS";
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            return null;
        }
        bundle = CsgProviderHelper.toCSGSchemeBundle(cursor);
        String s_case_number = _Global.getGID("case");
        bundle.putString("pv_case_number", s_case_number);

        bundle.putString("package_name", getPackageName());
        bundle.putString("s_gid", cursor.getString(cursor.getColumnIndex("s_gid")));
        bundle.putString("s_save_timestamp_upd_edit",
                cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"))
        );

        Bundle pvBundle = null;
        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
        ContentResolver resolver;
        try {
            resolver = context.getContentResolver();
            pvBundle = resolver.call(mUri, function, secure_key, bundle);

            if (pvBundle==null){
                Bundle bundle2=CsgProviderHelper.getCallPvError(function,context,secure_key,s_case_number);
                if (bundle2!=null){
                    pvBundle = resolver.call(mUri, function, secure_key, bundle);
                    if (pvBundle!=null){
                        int iResult = pvBundle.getInt("iResult");
                        // A postpone time is read only from a result 10 reply on the retry path; a
                        // first reply never sets it.
                        if (iResult==10){
                            intPvPostponeTime = pvBundle.getInt("iResult_postpone_time", 0);
                        }
                    }
                }
            }

        } catch (Exception e) {
            return null;
        }
        // A positive postpone time, for example 15, sets the outbox postpone flag and schedules it
        // to clear after 15 000 ms. The stored value is then zeroed so the next call starts fresh.
        if (intPvPostponeTime > 0) {
            boolPvOutboxPostponeChecking = true;
            WsPostponeHandler.postDelayed(PvOutboxPostponeCheckingRunnable, intPvPostponeTime * 1000);
            intPvPostponeTime = 0;
        }
        return pvBundle;
    }

    // service call provider status sent of LocalPvBox
    private Bundle GetOutboxSentStatusInProvider3(Context context, ContentValues contentValues) {
        // ContentValues version of the outbox status call, used by CheckPostedStatusUtil3. It
        // builds the same request and handles postpone the same way.
        Bundle bundle;
        String function = "CHECK_OUTBOX_STATUS";
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            return null;
        }
        bundle = CsgProviderHelper.toCSGSchemeBundle(contentValues);
        String s_case_number = _Global.getGID("case");
        bundle.putString("pv_case_number", s_case_number);

        bundle.putString("package_name", getPackageName());
        bundle.putString("s_gid", contentValues.getAsString("s_gid"));
        bundle.putString("s_save_timestamp_upd_edit",
                contentValues.getAsString("s_save_timestamp_upd_edit")
        );

        Bundle pvBundle = null;
        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
        ContentResolver resolver;
        try {
            resolver = context.getContentResolver();
            pvBundle = resolver.call(mUri, function, secure_key, bundle);

            if (pvBundle==null){
                Bundle bundle2=CsgProviderHelper.getCallPvError(function,context,secure_key,s_case_number);
                if (bundle2!=null){
                    pvBundle = resolver.call(mUri, function, secure_key, bundle);
                    if (pvBundle!=null){
                        int iResult = pvBundle.getInt("iResult");
                        if (iResult==10){
                            intPvPostponeTime = pvBundle.getInt("iResult_postpone_time", 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (intPvPostponeTime > 0) {
            boolPvOutboxPostponeChecking = true;
            WsPostponeHandler.postDelayed(PvOutboxPostponeCheckingRunnable, intPvPostponeTime * 1000);
            intPvPostponeTime = 0;
        }
        return pvBundle;
    }

    // service call provider status chatout of LocalPvBox
    private Bundle GetChatOutSentStatusInProvider(Context context, Cursor cursor) {
        // Chat-out status call. A postpone reply here sets the chat postpone flag, which pauses
        // GetChatInRunnable until its clear runnable fires.
        Bundle bundle;
        String function = "CHECK_CHAT_OUT_STATUS";
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            return null;
        }
        bundle = CsgProviderHelper.toCSGSchemeBundle(cursor);
        String s_case_number = _Global.getGID("case");
        bundle.putString("pv_case_number", s_case_number);

        bundle.putString("package_name", getPackageName());
        bundle.putString("s_gid", cursor.getString(cursor.getColumnIndex("s_gid")));
        bundle.putString("s_save_timestamp_upd_edit",
                cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"))
        );

        Bundle pvBundle = null;
        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
        ContentResolver resolver;
        try {
            resolver = context.getContentResolver();
            pvBundle = resolver.call(mUri, function, secure_key, bundle);

            if (pvBundle==null){
                Bundle bundle2=CsgProviderHelper.getCallPvError(function,context,secure_key,s_case_number);
                if (bundle2!=null){
                    pvBundle = resolver.call(mUri, function, secure_key, bundle);
                    if (pvBundle!=null){
                        int iResult = pvBundle.getInt("iResult");
                        if (iResult==10){
                            intPvPostponeTime = pvBundle.getInt("iResult_postpone_time", 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (intPvPostponeTime > 0) {
            boolPvChatOutPostponeChecking = true;
            WsPostponeHandler.postDelayed(PvChatOutPostponeCheckingRunnable, intPvPostponeTime * 1000);
            intPvPostponeTime = 0;
        }
        return pvBundle;
    }

    // service call provider data of LocalPvBox
    private Bundle GetInboundFromProvider(Context context) {
        // Requests the inbox list for the current package and user. A postpone time from a retry
        // reply is kept in intPostponeTime, but no clear is scheduled here.
        Bundle bundle = null;
        String function = "GET_INBOX_LIST";
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            return null;
        }
        bundle = new Bundle();
        bundle.putString("package_name", getPackageName());
        bundle.putString("s_cuacc", _Global.getUserEmail());
        Log.e("x1x2x3x4", "get inbox list");
        Bundle pvBundle;
        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
        ContentResolver resolver;
        try {
            resolver = context.getContentResolver();
            pvBundle = resolver.call(mUri, function, secure_key, bundle);

            if (pvBundle==null){
                Bundle bundle2=CsgProviderHelper.getCallPvError(function,context,secure_key,null);
                if (bundle2!=null){
                    pvBundle = resolver.call(mUri, function, secure_key, bundle);
                    if (pvBundle!=null){
                        int iResult = pvBundle.getInt("iResult");
                        if (iResult==10){
                            intPostponeTime = pvBundle.getInt("iResult_postpone_time", 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return pvBundle;
    }

    // service call provider notify of LocalPvBox
    public Bundle GetNotifyListFromProvider(Context context) {
        // Requests the notify list for the current package and user. It retries once when the
        // first reply is null and getCallPvError returns a bundle; exceptions give null.
        Bundle bundle = null;
        String function = "GET_NOTIFY_LIST";
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            return null;
        }
        bundle = new Bundle();
        bundle.putString("package_name", getPackageName());
        bundle.putString("s_cuacc", _Global.getUserEmail());

        Bundle pvBundle;
        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
        ContentResolver resolver;
        try {
            resolver = context.getContentResolver();
            pvBundle = resolver.call(mUri, function, secure_key, bundle);

            if ((pvBundle==null)){
                Bundle bundle2=CsgProviderHelper.getCallPvError(function,context,secure_key,null);
                if (bundle2!=null){
                    pvBundle = resolver.call(mUri, function, secure_key, bundle);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return pvBundle;
    }

    // service call provider data chat in all case for condition
    public Bundle GetChatFromProvider(Context context) {
        // Requests chat for the current package only; it sends no user field, unlike the inbox and
        // notify calls.
        Bundle bundle = null;
        String function = "GET_CHAT";
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            return null;
        }
        bundle = new Bundle();
        bundle.putString("package_name", getPackageName());

        Bundle pvBundle;
        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
        ContentResolver resolver;
        try {
            resolver = context.getContentResolver();
            pvBundle = resolver.call(mUri, function, secure_key, bundle);

            if ((pvBundle==null)){
                Bundle bundle2=CsgProviderHelper.getCallPvError(function,context,secure_key,null);
                if (bundle2!=null){
                    pvBundle = resolver.call(mUri, function, secure_key, bundle);
                    if (pvBundle!=null){
                        pvBundle.getInt("iResult");
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return pvBundle;
    }

    @Override
    public void onDestroy() {
        // Clearing isServiceStart makes every worker loop leave at its next wake-up, which can
        // take up to five minutes for DownloadDefault. It restarts MyBackground. When the receiver
        // was registered, it unregisters it, asks MyBackground's context to start this service
        // again after 1 s, and clears boolMyServiceStarted.
        super.onDestroy();
        boolIsInstantiated = false;
        isServiceStart = false;
        ListenerToat.removeCallbacks(EventToastRunnable);
        restart_My_Back();
        if (_Global.mNotifyReceiver != null) {
            unregisterReceiver(_Global.mNotifyReceiver);
            _Global.mNotifyReceiver = null;
            Context context = MyBackground.getInstance();
            if (context != null) {
                Class mClass = _MyService.class;
                Intent serviceIntent = new Intent(context, mClass);
                CsgProviderHelper.restartService(false, context, null, serviceIntent, 1000);
            }
            _Global.boolMyServiceStarted = false;
        }
        Log.e("MyService", "myservice onDestroy");
    }

    /**
     * Returns true when the user is not signed in: the sign-in cookie is "0" or no secure key is
     * stored.
     */
    private boolean checkNoSignin() {
        dbCookies coo = new dbCookies(this);
        String state = coo.getString("cookie_signin_status", "0");
        String mKey = coo.getString("secure_key", "");
        String mEmail = coo.getString("s_cuacc", "");
        if (state.equalsIgnoreCase("0")) {
            return true;
        } else {
            if (mKey.isEmpty()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Last instance created by onCreate; null until the service has been created once.
     */
    public static Context getInstance() {
        return singleton;
    }

    /**
     * Reads the account from the provider. It returns true only for result 0 with a non-empty
     * secure key, after saving the hardware number, suffix and cookies. Result -3 does nothing,
     * and -2 shows a toast. Results 1 and others count failures and clear document state; at 30
     * failures in a row the sign-in cookies are cleared.
     */
    private boolean checkCuaccOK() {
        Bundle mCuacc;
        dbCookie cookie;
        CsgProviderHelper p = new CsgProviderHelper();
        mCuacc = p.getCUACC(this);
        String mKey;
        int code = mCuacc.getInt("iResult");

        switch (code) {
            case -3:
                break;
            case -2: // CUACC OLD VERSION compatibility
                Toast.makeText(this, "Provider too old.", Toast.LENGTH_LONG).show();
                break;
            case 0: // normal operation
                strEmail = _Global.getUserEmail();
                strOrgCode = _Global.getOrgCode();
                strCompanyCode = mCuacc.getString("current_company");
                sOrgcodeList = mCuacc.getString("orgcode_list");
                _Global.setHardwareNumber(mCuacc.getString("hardware_number"));
                //**** zone cookie ****
                dbCookies coo1 = new dbCookies(this);
                coo1.setString("hardware_number", mCuacc.getString("hardware_number"));
                coo1.setString("xsact_suffix", mCuacc.getString("xsact_suffix"));
                cookie = new dbCookie(this);
                cookie.CheckCookie(strEmail);
                cookie.CreateCookie(strEmail, strOrgCode, strCompanyCode);

                cookie.getHelpTip(strEmail);
                //**** zone cookie ****

                mKey = mCuacc.getString("secure_key");
                boolean noCode = (mKey == null) || (mKey.isEmpty());
                if (noCode) {
                    // Pre-increment: the second missing key in a row signs the user out, resets
                    // the document numbering state and clears the stored sign-in cookies.
                    if ((++iCuaccFail) >= 2) {
                        iCuaccFail = 0;
                        PosColumnNames.DocPOSRuning = -1;
                        PosColumnNames.DocBuyRuning = -1;
                        PosColumnNames.isDownloadRunning = false;
                        new CsgProviderHelper().SignOut(this);
                        CrystalPosConstants.intIndexPage = 0;
                        dbCookies cookies = new dbCookies(this);
                        cookies.setString("cookie_signin_status", "0");
                        cookies.setString("secure_key", "");
                        sendError("Success NoSecureKey 3 time signin again", "", "");
                    }
                } else {
                    iCuaccFail = 0;
                    return true;
                }
                break;
            case 1:
            default:
                Log.e("error_getcuacc ", "Code Fail time signin again");
                iCuaccFail++;
                strEmail = "";
                strOrgCode = "";
                strCompanyCode = "";
                PosColumnNames.DocPOSRuning = -1;
                PosColumnNames.DocBuyRuning = -1;
                PosColumnNames.isDownloadRunning = false;
                // At the usual 2 s pass this takes about a minute of failed checks before the
                // sign-in cookies are cleared.
                if (iCuaccFail >= 30) {
                    sendError("Code " + String.valueOf(code) + "Fail getcuacc 15 sec signin again", "", "");
                    iCuaccFail = 0;
                    dbCookies cookies = new dbCookies(this);
                    cookies.setString("cookie_signin_status", "0");
                    cookies.setString("secure_key", "");
                }
                break;
        }
        return false;
    }

    /**
     * Needs strEmail from a successful checkCuaccOK. It starts the document number request once
     * per isDownloadRunning cycle. The role is looked up again when role_last_time_update is older
     * than one hour before the current DB time. A date that cannot be parsed skips the role
     * refresh without any message.
     */
    private void checkRole() {
        if (strEmail == null || strEmail.isEmpty()) return;
        dbUserProfile dbProfile = new dbUserProfile(this);
        dbProfile.getEncrypt();
        dbProfile.close();
        if (!PosColumnNames.isDownloadRunning && !strEmail.isEmpty()) {
            PosColumnNames.isDownloadRunning = true;
            requestRuning();
        }
        dbCookies cookies = new dbCookies(this);
        long last_time_update = cookies.getNumber("role_last_time_update", 0L);
        String CurrentDbDate = _Global.CurrentDbDate(0, 0, 0);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date date = null;
        try {
            date = inputFormat.parse(CurrentDbDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            long mills = cal.getTime().getTime();
            // refresh the role when the last update is older than one hour
            cal.add(Calendar.SECOND, -3600);
            mills = cal.getTime().getTime();
            if (last_time_update < cal.getTime().getTime()) {
                RequestMyPosition();
            }
        } catch (ParseException e) {
        }
        // The redemption lookup applies only to one specific application package.
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.goldshop")) {
            requestRedemptionTB();
        }
    }

    // request the user's role from the provider
    private boolean RequestMyPosition() {
        // Only one lookup at a time. The flag is set before the key check so a second caller
        // cannot start a lookup meanwhile.
        if (iReqRunning > 0) return false;
        iReqRunning = 1;
        String secure_key = CsgProviderHelper.getSecureKey();
        if (secure_key.isEmpty()) {
            iReqRunning = -1;
            return false;
        }

        Bundle bundle = new Bundle();
        String function = "REQ_LOOKUP_LITE_CALL";
        String strQuestForCuacc = _Global.getGID("request");
        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bundle.putString("s_quest_num", strQuestForCuacc);
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_get_my_role");

        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
        try {
            ContentResolver resolver = getContentResolver();
            bundle = resolver.call(mUri, function, secure_key, bundle);
            if (bundle == null) iReqRunning = -1;
            if (bundle != null) {
                // Start time of the polling window, used to time out the wait for
                // REQ_LOOKUP_LITE_RESULT.
                long lStartTimeLoop = System.currentTimeMillis();
                Looper looper = Looper.getMainLooper();
                Handler h = new Handler(looper);
                // Polls for the result on the main looper every second. Result 8 ends the lookup
                // with a toast. Result 0 stores the role and the update time in cookies. Any other
                // result polls again until intGCM_Timeout seconds pass, then raises the timeout by
                // intGCM_UP (up to intGCM_MaxTimeout) and submits a new request. For example, a 30
                // s timeout gives about 30 polls before resubmitting.
                h.post(new Runnable() {
                    public void run() {
                        dbCookies coo = new dbCookies(getApplicationContext());
                        String state = coo.getString("cookie_signin_status", "0");
                        // Stops polling if the user signed out while the lookup was pending.
                        if (state.equalsIgnoreCase("0")) {
                            iReqRunning = -1;
                            return;
                        }
                        String secure_key = CsgProviderHelper.getSecureKey();
                        Bundle bundle = new Bundle();
                        String function = "REQ_LOOKUP_LITE_RESULT";
                        bundle.putString("s_quest_num", strQuestForCuacc);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
                        bundle = getContentResolver().call(mUri, function, secure_key, bundle);
                        if (bundle == null) iReqRunning = -1;
                        if (bundle != null) {
                            if (bundle.getInt("iResult") == 8) {
                                Toast.makeText(getApplicationContext(), "Lookup Position not found...", Toast.LENGTH_LONG).show();
                                iReqRunning = -1;
                            } else {
                                if (bundle.getInt("iResult") == 0) { // result exist
                                    iReqRunning = -1;
                                    String strListData = bundle.getString("ja_list_data");
                                    if (strListData == null) {
                                        iReqRunning = -1;
                                        return;
                                    }
                                    if (strListData.equalsIgnoreCase("[]")) {
                                        iReqRunning = -1;
                                        return;
                                    }

                                    ContentValues values = new ContentValues();
                                    try {
                                        JSONArray jsonArray = new JSONArray(strListData);
                                        JSONObject object1 = jsonArray.getJSONObject(0);
                                        if (jsonArray.length() > 0) {
                                            // The role row sits in the first element's
                                            // _plain_app_upload_field object. A parse failure
                                            // leaves values empty, which the size check below
                                            // turns into an ended lookup.
                                            JSONObject jObj = (JSONObject) object1.get("_plain_app_upload_field");
                                            values = new CsgProviderHelper().toContentValues(jObj);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (values.size() == 0) {
                                        iReqRunning = -1;
                                        return;
                                    }
                                    String strCusNum = values.getAsString("role");
                                    dbCookies cookies = new dbCookies(getApplicationContext());
                                    cookies.setString("s_user_role_role", strCusNum);
                                    String CurrentDbDate = _Global.CurrentDbDate(0, 0, 0);
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                    Date date = null;
                                    try {
                                        date = inputFormat.parse(CurrentDbDate);
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(date);
                                        long mills = cal.getTime().getTime();
                                        // The time stored is the parsed DB time, the same clock
                                        // checkRole compares against for its one-hour refresh.
                                        cookies.setNumber("role_last_time_update", mills);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    cookies.close();

                                } else { // result no exist
                                    long lTimeSpan = System.currentTimeMillis() - lStartTimeLoop;
                                    if (lTimeSpan < _Global.intGCM_Timeout * 1000) {
                                        h.postDelayed(this, 1000);
                                    } else {
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        iReqRunning = -1;
                                        RequestMyPosition();
                                    }
                                }
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            iReqRunning = -1;
            return false;
        }

        return true;
    }

    /**
     * Asks for the last document numbers unless a request is already downloading or both POSRuning
     * and BuyRuning are already stored in the DocRuning preferences. The prefix list joins each
     * reference type, its book number, "/" and the suffix with commas. For example, types A and B
     * with books 01 and 02 and suffix X give "A01/X,B02/X".
     */
    private void requestRuning() {

        int POSRuning, BuyRuning;
        SharedPreferences pref = getSharedPreferences("DocRuning", MODE_PRIVATE);
        boolean downloading = rr.isDownloading();
        if (downloading) {
            return;
        }
        POSRuning = pref.getInt("POSRuning", -1);
        BuyRuning = pref.getInt("BuyRuning", -1);
        if (!(POSRuning == -1 || BuyRuning == -1)) {
            return;
        }

        dbCookie dbCoo = new dbCookie(this);
        String xSact = _Global.getXSactSuffix();
        String hdNo=_Global.getHardwareNumber();
        String sPrefix="";
        String[] sRefTypes = _gb.sRefTypes;
        for (int i = 0; i < sRefTypes.length; i++) {
            String s = sRefTypes[i];
            String sHdNo = dbCoo.getXSactBook(s);
            if (i == 0) {
                sPrefix = s + sHdNo + "/" + xSact;
            } else {
                sPrefix = sPrefix + "," + s + sHdNo + "/" + xSact;
            }
        }

        JSONObject json=new JSONObject();
        try {
            json.put("s_cuacc",_Global.getUserEmail());
            json.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException e) {
        }
        String sGet_last_doc_number=json.toString();

        Bundle bundle = new Bundle();
        bundle.putString("s_prefix", sPrefix);
        bundle.putString("s_company", _Global.getCompanyCode());
        bundle.putString("xsact_suffix", xSact);
        bundle.putString("s_function", "s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number", sGet_last_doc_number);
        // isComplete is reset before the new request so callers see the previous result as stale;
        // the request may take up to 90 s.
        rr.isComplete = false;
        rr.requestRuning(this,bundle, REQUEST_TIME_OUT_SEC*3);
    }

    /**
     * Sends one lookup, with the same s_get_my_role parameters as RequestMyPosition, when the
     * local redemption header table is empty and iLastTime has passed. A successful call blocks
     * the next one for one minute. The cursor is closed on every path once it has been opened.
     */
    private void requestRedemptionTB() {
        String packageName = getPackageName();
        if (packageName == null) {
            packageName = "";
        }
        if (packageName.equalsIgnoreCase("com.solverex.goldshop")) {
            long currentTime = System.currentTimeMillis();
            dbGoldRedemption redemption = new dbGoldRedemption(this);
            Cursor cursor = redemption.getHeader();
            if (cursor == null) {
                return;
            }
            int n = cursor.getCount();
            if ((iLastTime < currentTime) && (n <= 0)) {
                String secure_key = CsgProviderHelper.getSecureKey();
                if (secure_key.isEmpty()) {
                    cursor.close();
                    return;
                }
                Bundle bundle = new Bundle();
                String function = "REQ_LOOKUP_LITE_CALL";
                String strQuestForCuacc = _Global.getGID("request");
                bundle.putString("package_name", _Global.getPackageName());
                bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                bundle.putString("s_quest_num", strQuestForCuacc);
                bundle.putString("s_priority", "000");
                bundle.putString("s_cuacc", _Global.getUserEmail());
                bundle.putString("s_orgcode", _Global.getOrgCode());
                bundle.putString("s_function", "s_get_my_role");

                Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
                try {
                    ContentResolver resolver = getContentResolver();
                    bundle = resolver.call(mUri, function, secure_key, bundle);
                    if (bundle == null) {
                        Log.d("table download", "Request gold fail");
                    } else {
                        Log.d("table download", "Request gold success");
                        iLastTime = currentTime + (1 * 60 * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();
        }
    }

    /**
     * Reports an error to the provider's SEND_ERROR function, marked as serious. The message is
     * "Dev " plus the package name plus s1, and the details join all three strings. Failures are
     * only logged or swallowed. It uses ctx, so it needs onCreate to have run.
     */
    public void sendError(String s1, String s2, String s3) {
        Log.e("error_getcuacc ", s1);
        Bundle mParams;
        mParams = new Bundle();
        String secure_key = CsgProviderHelper.getSecureKey();
        mParams.putString("error_message", "Dev " + _Global.getPackageName() + s1);
        mParams.putString("error_more_detail", s1 + s2 + s3);
        mParams.putString("error_message_receiver", "msg_team_1");
        mParams.putString("serious_error", "1");
        mParams.putString("package_name", _Global.getPackageName());
        mParams.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        mParams.putString("s_priority", "000");
        String function = "SEND_ERROR";
        Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + function);
        try {
            ContentResolver resolver = ctx.getContentResolver();
            Bundle bundle = resolver.call(mUri, function, secure_key, mParams);
            if (bundle == null) {
                Log.d("table download", "send error fail");
            } else {
                Log.d("table download", "send error OK");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decides whether the collected gids are sent. A non-final batch needs at least five, and the
     * final one needs at least one. A non-zero request result returns false so the caller keeps
     * the gids for a later batch.
     */
    private boolean checkReqImageByDB(JSONArray jsonArray, boolean boolLast) {
        boolean mOk = false;
        int len = jsonArray.length();
        ContentValues values = new ContentValues();
        if (boolLast) { // Is last list
            if (len <= 0) {
                mOk = false;
            } else {
                values.put("s_file_attachments", jsonArray.toString());
                mOk = true;
            }
        } else {
            if (len <= 4) {
                mOk = false;
            } else {
                values.put("s_file_attachments", jsonArray.toString());
                mOk = true;
            }
        }
        if (mOk) { // request
            dbRequest request = new dbRequest(this);
            Bundle bundle = request.RequestFunction("s_get_image_list", values);
            int code = bundle.getInt("iResult");
            if (code != 0) {
                mOk = false;
                return mOk;
            }
            Log.e("image_req", jsonArray.toString());
            // Overwrites iResult only in the local reply bundle after logging; the value returned
            // here does not depend on it.
            bundle.putInt("iResult", -1);
            Log.e("image_req", bundle.getString("sResult"));
        }

        return mOk;
    }

    private int DispatchChatInToDb(Bundle bundle) {
        return -1;
    }

    private int DispatchNotifyToDb(Bundle bundle) {
        return -1;
    }
}
