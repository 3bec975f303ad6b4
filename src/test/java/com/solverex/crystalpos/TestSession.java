package com.solverex.crystalpos;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: puts the device in the state a correctly set-up phone is in (automatic date and
 * time zone on; Robolectric's network is connected) and signs a user in.
 */
public final class TestSession {

    private TestSession() {
    }

    public static Context deviceReady() {
        Context ctx = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        return ctx;
    }

    /** Signs in an owner of a fresh org (provisional: writes what SigninOrgActivity writes on success). */
    public static void signIn() {
        Context ctx = deviceReady();
        dbCookies cookie = new dbCookies(ctx);
        cookie.setString("s_cuacc", "owner@shop.test");
        cookie.setString("s_orgcode", "@shop1");
        cookie.setString("s_user_role_role", "Owner");
        cookie.setString("cookie_signin_status", "1");
        cookie.setString("secure_key", "provisional");
        cookie.close();
        CsgProviderHelper.getDefaultUser(ctx);
    }
}
