/*
 * Stand-in for the companion account app (not the real app): the ContentProvider the app reaches
 * at content://com.solverex.csgaccount.contentprovider/<METHOD> through ContentResolver.call(uri,
 * method, secureKey, extras). It answers the methods the app calls from AccountStore, in the
 * asynchronous call/result pattern: a call queues the job and answers non-null, the result method
 * is then polled with the same s_quest_num. Register it in a test with
 * Robolectric.setupContentProvider(AccountAppProvider.class, AUTHORITY).
 */
package com.solverex.csgaccount.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AccountAppProvider extends ContentProvider {

    public static final String AUTHORITY = "com.solverex.csgaccount.contentprovider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Map<String, String> in = new HashMap<>();
        if (extras != null)
            for (String k : extras.keySet()) {
                Object v = extras.get(k);
                if (v != null)
                    in.put(k, String.valueOf(v));
            }
        return toBundle(answer(method, arg == null ? "" : arg, in));
    }

    /** One call: the method name, the secure key and the extras as text; the reply as a map. */
    static Map<String, Object> answer(String method, String key, Map<String, String> in) {
        AccountStore st = AccountStore.get();
        Map<String, Object> r;
        switch (method) {
            case "CLIENT_ACTIVE":
            case "RESTART_HANDLER":
            case "VERIFIED_PHONE":
            case "PHONE_ACTIVATE":
            case "REQ_TOKEN":
                r = AccountStore.reply(0);
                if (method.contains("PHONE"))
                    r.put("sResult", "Phone not verified");
                return r;
            case "GET_PROVIDER_VERSION":
                r = AccountStore.reply(0);
                r.put("provider_version_code", AccountStore.PROVIDER_VERSION);
                return r;
            case "GET_CALL_METHOD_RESULT":
                // every call is answered at once, so no call is ever left pending
                return AccountStore.reply(-3);
            case "GET_TIMER":
                r = AccountStore.reply(0);
                r.put("iNormalActiveTimer", 15);
                r.put("iNormalSleepTimer", 120);
                r.put("iNotifyActiveTimer", 15);
                r.put("iNotifySleepTimer", 30);
                r.put("iHkActiveTimer", 30);
                r.put("iHkSleepTimer", 60);
                r.put("iPost_checking_postpone_time", 0);
                r.put("iChat_checking_postpone_time", 0);
                r.put("enc_level", "no_enc");
                return r;
            case "GET_CUACC":
                return st.getCuacc(key);
            case "SIGN_OUT":
                st.signOut(key);
                return AccountStore.reply(0);
            case "GET_ENC_DATA":
            case "user_set_enc_key":
                // plain level only (enc_level "no_enc"): nothing is encrypted
                r = AccountStore.reply(-1);
                r.put("sResult", "Encryption is not offered; enc_level is no_enc");
                return r;
            case "SEND_ERROR":
            case "UPLOAD_SYSTEM_MSG":
                st.logError(method + " " + in);
                return AccountStore.reply(0);
            case "GET_NOTIFY_LIST":
            case "GET_CHAT":
            case "CHECK_CHAT_OUT_STATUS":
                return AccountStore.reply(8);
            case "UPLOAD_SYSTEM_REQ":
            case "SIGN_UP":
            case "REQ_SIGNUP_TOKEN":
            case "CHANGE_SIGN_UP_KEY": {
                Map<String, String> p = AccountStore.params(in);
                if (!method.equals("UPLOAD_SYSTEM_REQ"))
                    p.put("s_function", method);
                if (method.equals("CHANGE_SIGN_UP_KEY")) {
                    AccountStore.Session s = st.session(key);
                    p.put("s_cuacc", s == null ? "" : s.email);
                    p.put("s_orgcode", s == null ? "" : s.org);
                }
                if (!p.containsKey("s_quest_num") && p.containsKey("v_path"))
                    p.put("s_quest_num", AccountStore.s(p, "pv_case_number"));
                st.account(p);
                r = AccountStore.reply(0);
                r.put("need_confirm_sending", "0");
                r.put("s_quest_num", AccountStore.s(p, "s_quest_num"));
                return r;
            }
            case "REQ_LOOKUP_LITE_CALL":
            case "REQ_DATA_FROM_CLOUD": {
                Map<String, String> p = AccountStore.params(in);
                st.request(st.session(key), p);
                r = AccountStore.reply(0);
                r.put("need_confirm_sending", "0");
                r.put("s_quest_num", AccountStore.s(p, "s_quest_num").isEmpty() ? AccountStore.s(p, "s_gid")
                        : AccountStore.s(p, "s_quest_num"));
                return r;
            }
            case "INSERT_UPDATE_OUTBOX":
                return st.upload(key, in, null);
            case "CHECK_OUTBOX_STATUS":
                return st.outboxStatus(in);
            case "GET_INBOX_LIST":
                return st.inbox(key);
            case "REQ_TOKEN_RESULT":
                r = AccountStore.reply(103);
                r.put("sResult", "No sign-up token by e-mail; sign up with the org's sign-up key.");
                return r;
            case "REQ_LOOKUP_LITE_RESULT":
            case "GET_DOWNLOADING_DATA":
            case "GET_SYS_DOWNLOADING_DATA":
            case "SIGN_UP_RESULT":
            case "GET_SIGNUP_KEY":
            case "GET_VALIDATE_USER_RESULT":
            case "GET_LOST_PW_RESULT":
            case "GET_CHANGE_PW_RESULT":
            case "GET_CHANGE_SIGN_UP_KEY_RESULT":
                return st.result(method, AccountStore.s(in, "s_quest_num"));
            default:
                r = AccountStore.reply(-1);
                r.put("sResult", "Unknown method " + method);
                return r;
        }
    }

    static Bundle toBundle(Map<String, Object> r) {
        Bundle b = new Bundle();
        for (Map.Entry<String, Object> e : r.entrySet()) {
            if (e.getValue() instanceof Integer)
                b.putInt(e.getKey(), (Integer) e.getValue());
            else if (e.getValue() != null)
                b.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        return b;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
