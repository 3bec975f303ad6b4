package com.solverex.crystalpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Test helper: puts the device in the state a correctly set-up phone is in (automatic date and
 * time zone on; Robolectric's network is connected), sets the stand-ins going, and signs the owner
 * of a business up and in through the app's own sign-up and sign-in screens.
 */
public final class TestSession {

    public static final String EMAIL = "owner@shop.test";
    public static final String ORG = "shop1";
    public static final String PASSWORD = "secret12";

    private TestSession() {
    }

    public static Context deviceReady() {
        StandIns.start();
        Context ctx = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        return ctx;
    }

    /** Signs the owner of ORG up (once per JVM; the stand-in keeps the account) and in. */
    public static void signIn() {
        signIn(EMAIL, ORG, PASSWORD);
    }

    public static void signIn(String email, String org, String password) {
        Context ctx = deviceReady();
        SignupNewUserActivity signUp = Robolectric.buildActivity(SignupNewUserActivity.class).setup().get();
        type(signUp, R.id.editEmail, email);
        type(signUp, R.id.editOrgCode, org);
        type(signUp, R.id.Password1, password);
        type(signUp, R.id.ConfirmPassword, password);
        signUp.onClickSignup(null);
        idle(5);

        SigninOrgActivity signIn = Robolectric.buildActivity(SigninOrgActivity.class).setup().get();
        type(signIn, R.id.editEmail, email);
        type(signIn, R.id.editOrgCodePrefix, "@");
        type(signIn, R.id.editOrgCode, org);
        type(signIn, R.id.Password1, password);
        signIn.onClickSignIn(null);
        idle(5);
        dbCookies cookies = new dbCookies(ctx);
        String status = cookies.getString("cookie_signin_status", "0");
        cookies.close();
        if (!"1".equals(status)) {
            throw new IllegalStateException("sign-in did not complete");
        }
        CsgProviderHelper.getDefaultUser(ctx);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Answers the barcode scanner the screen started with the given code. */
    static void scan(Activity a, String sCode) {
        scan(a, sCode, null);
    }

    /** Answers the barcode scanner the screen started with the given code and format. */
    static void scan(Activity a, String sCode, String sFormat) {
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        org.junit.Assert.assertNotNull(req);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK,
                new android.content.Intent().putExtra("SCAN_RESULT", sCode).putExtra("SCAN_RESULT_FORMAT", sFormat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's posted work for the given number of seconds of app time. */
    public static void idle(int seconds) {
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Saves a sale head through dbPOS.InsertPosHead. A save made while a sync service's thread holds
     * the shared dbKlass.boolDbBusy flag does nothing and returns 0, so it is made again after a
     * step of real time and of the main looper, as the service itself retries.
     */
    static long insertPosHead(dbPOS pos, String code, android.content.ContentValues cv) {
        long id = 0;
        for (int i = 0; i < 30 && (id = pos.InsertPosHead(code, cv)) == 0; i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(250_000_000L);
            idle(1);
        }
        return id;
    }

    /**
     * Taps the sale screen's Done until one more sale head is stored. The head's insert does
     * nothing while a sync thread holds the shared dbKlass.boolDbBusy flag, and the screen then
     * asks for the save to be made again, so it is made again here, as a user does.
     */
    static void saveSale(POS1Activity pos) {
        int before = saleCount();
        for (int i = 0; i < 20 && saleCount() == before; i++) {
            if (i > 0) java.util.concurrent.locks.LockSupport.parkNanos(250_000_000L);
            pos.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_done));
            answerTipAndWait();
        }
        org.junit.Assert.assertEquals("the sale was saved", before + 1, saleCount());
    }

    /**
     * Saving asks first, depending on the help-tip state: the one-time choice whether to show tips
     * ("no") or, with tips on, the save tip ("Got it"). The save itself runs 100 ms later.
     */
    static void answerTipAndWait() {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog && d.isShowing()) {
            android.widget.Button no = ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
            android.widget.Button yes = ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
            if (no != null && "ไม่เตือน".contentEquals(no.getText()))
                no.performClick();
            else if (yes != null && yes.getText().toString().equals(RuntimeEnvironment.getApplication().getString(R.string.helptips_confirm)))
                yes.performClick();
        }
        idle(2);
    }

    private static int saleCount() {
        Cursor c = new dbPOS(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("select * from pos_head", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The owner adds a staff member with a role who may sign in (the account app's signup_staff). */
    static void addStaff(String sEmail, String sRole) {
        SignupStaffActivity staff = Robolectric.buildActivity(SignupStaffActivity.class).setup().get();
        type(staff, R.id.editEmail, sEmail);
        type(staff, R.id.editPassword, "staff123");
        type(staff, R.id.editCPass, "staff123");
        ((android.widget.TextView) staff.findViewById(R.id.txtRole)).setText(sRole);
        ((android.widget.CheckBox) staff.findViewById(R.id.ckAccess)).setChecked(true);
        staff.onClickConfirm(null);
        idle(3);
    }

    /** Runs the app's sync service, as on a phone, until cond holds (a minute at most). */
    static void syncUntil(java.util.function.BooleanSupplier cond) throws InterruptedException {
        org.robolectric.android.controller.ServiceController<_MyService> sync =
                Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        for (int i = 0; i < 120 && !cond.getAsBoolean(); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        }
        sync.destroy();
    }

    static String value(SQLiteOpenHelper db, String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
