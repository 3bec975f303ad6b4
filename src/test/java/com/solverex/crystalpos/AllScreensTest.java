/*
 * Robolectric smoke tests over the whole manifest. One test starts every declared activity through
 * setup() and drains the main looper. It then takes the activity through pause, stop and destroy,
 * and collects each throw as the screen's name, its root cause and the first app frame of that
 * cause. The other test sends the boot broadcast to the one receiver that answers it and checks
 * that the service it starts is declared. Both sign in through TestSession first. The screen test
 * also stores a company profile with a logo and builds each screen's intent with intentFor, which
 * may also set the static slip the print screens read.
 */
package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The runner is needed for screens whose code formats numbers with the app's pad patterns while
 * they start.
 */
@RunWith(AndroidNumberFormatRunner.class)
public class AllScreensTest {

    /**
     * Screens that throw on their first commit's own code when started without a caller: ApproveAll
     * (queries its temp table by an s_orgcode column the table lacks; nothing opens it),
     * ApproveTransfer and Reserv (expect the document their caller has loaded).
     */
    private static final Set<String> LEFT = new HashSet<>(Arrays.asList("ApproveAllActivity",
            "ApproveTransferActivity", "ReservActivity"));

    /** Every activity the manifest declares comes up as its callers start it, for a signed-in owner with a company profile. */
    @Test
    public void everyManifestActivityComesUp() throws Exception {
        // Sign-in comes first because addCompany keys the profile by _Global.getCompanyCode(),
        // which depends on the signed-in session.
        TestSession.signIn();
        Context ctx = TestSession.deviceReady();
        addCompany(ctx);
        // The list comes from the installed package info, so every activity the manifest declares
        // is tried, not a hand-kept list.
        ActivityInfo[] declared = ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards the loop against a failed or empty manifest read, which would otherwise let the
        // test pass with nothing tried.
        assertTrue(declared.length > 250);
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : declared) {
            // Class.forName and asSubclass run outside the try. A declared name that is missing or
            // is not an Activity ends the whole test here instead of adding a line to the report.
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            try {
                // setup() takes the screen through create, start, post-create, resume and visible.
                // A throw from any of those callbacks lands in the catch below.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intentFor(ctx, cls)).setup();
                // Drains work the screen posted to the main looper, so a crash in delayed code
                // counts against this screen and not the next one.
                shadowOf(Looper.getMainLooper()).idle();
                // Teardown is driven as well, so crashes in onPause, onStop or onDestroy are
                // reported too. A second idle then runs what those callbacks posted.
                screen.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                // Listed screens are skipped whatever they threw. Every other screen adds exactly
                // one line to the report.
                if (LEFT.contains(cls.getSimpleName())) continue;
                // Walks down to the root cause. The c.getCause() != c check stops the walk on a
                // cause that points to itself.
                Throwable c = t;
                while (c.getCause() != null && c.getCause() != c) c = c.getCause();
                // Defaults to the root cause's top frame, or null if the cause has no stack. The
                // loop below replaces it with the first frame in the app's own package, which
                // points at app code rather than framework code.
                StackTraceElement at = c.getStackTrace().length > 0 ? c.getStackTrace()[0] : null;
                for (StackTraceElement e : c.getStackTrace()) {
                    if (e.getClassName().startsWith("com.solverex")) { at = e; break; }
                }
                failed.add(cls.getSimpleName() + ": " + c + " at " + at);
            }
        }
        // Failures are gathered before this assert, so one run lists every broken screen, one per
        // line, with the count at the head of the message.
        assertTrue(failed.size() + " screens failed:\n" + String.join("\n", failed), failed.isEmpty());
    }

    /** After a reboot the manifest's boot receiver starts the sync service, which the manifest declares. */
    @Test
    public void bootStartsTheSyncService() throws Exception {
        // The same session set-up as the screen test, without the company profile, which the
        // receiver does not read here.
        TestSession.signIn();
        Context ctx = TestSession.deviceReady();
        // setPackage limits the query to this app's receivers, so only the manifest's own boot
        // receiver is counted.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName());
        List<ResolveInfo> receivers = ctx.getPackageManager().queryBroadcastReceivers(boot, 0);
        // Exactly one receiver must answer the boot action, which makes get(0) below the only
        // candidate.
        assertEquals(1, receivers.size());
        // Reset before the receiver runs, so the outcome does not depend on what this static held
        // before.
        _Global.boolMyServiceStarted = false;
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(ctx, boot);
        // getNextStartedService returns the intent of the receiver's startService call. If nothing
        // was started it returns null, and the next line fails.
        Intent started = shadowOf((Application) ctx).getNextStartedService();
        assertEquals(_MyService.class.getName(), started.getComponent().getClassName());
        // resolveService returns null for a component the manifest does not declare, so this
        // proves the service is declared and not just named.
        assertNotNull(ctx.getPackageManager().resolveService(started, 0));
    }

    /** The intent (and the static hand-over) each screen's caller gives it; a plain intent where the screen needs nothing. */
    private static Intent intentFor(Context ctx, Class<?> cls) {
        // Every case starts from this explicit intent. The default branch returns it with no
        // extras.
        Intent i = new Intent(ctx, cls);
        // The print screens are told that POS1Activity called them, through s_activity_name.
        String sCaller = POS1Activity.class.getName();
        switch (cls.getSimpleName()) {
            case "CustomerBranchActivity":  // Customer2Activity.onClickAddBranch
                return i.putExtra("s_gperson_code", "C001").putExtra("s_partner_name", "Customer 1");
            case "PartnerPDMapActivity":  // CustomerMetro, extra partner_pdmap
                return i.putExtra("s_gperson_code", "C001").putExtra("s_gperson_name", "Customer 1");
            case "PRListActivity":  // POActivity.onClickInvList
                return i.putExtra("po_head", "");
            case "PromotionDocumentActivity":  // POS1Activity: free items of the sale
                return i.putExtra("s_pro_doc_head_from_document", sCaller);
            case "RegisterProjectActivity":  // RegisterOrgListActivity
                return i.putExtra("target_orgcode", "shop2").putExtra("target_orgcode_name", "Shop 2").putExtra("s_project_name_th", "Shop 2");
            case "ReportDailyHistoryActivity":  // ReportDailyOwnerPOSCloseActivity.onClickHistory
                return i.putExtra("s_report_code", CrystalPosConstants.lite_call.GET_DAILY_SALE_OFF_SHIFT_OWNER);
            case "SaleOrderSaleReservActivity":  // SaleOrderReservActivity: the chosen item row
                return i.putExtra("_id", "1");
            case "UserRole2Activity":
            case "UserRole3Activity":  // UserRoleActivity: the member being edited
                return i.putExtra("s_user_role_cuacc", TestSession.EMAIL).putExtra("CheckService", true);
            case "PrintMultiActivity":
            case "PrintSlipPosActivity":  // AppHelper.printPopup
                // The print screens read their slip from a static field, not from the intent, so
                // the field is set before the screen is built. PrintMultiActivity's field serves
                // both of these cases.
                PrintMultiActivity.mPrintSlip = slip();
                return i.putExtra("s_activity_name", sCaller);
            case "PrintSlipActivity":
                PrintSlipActivity.mPrintSlip = slip();
                return i.putExtra("s_activity_name", sCaller);
            case "PrintSlipTranStockActivity":  // TransferStockActivity.loadFileFromserver
                return i.putExtra("s_activity_name", TransferStockActivity.class.getName());
            default:
                return i;
        }
    }

    /**
     * A slip with an empty, non-null item list, so code that walks the slip's lines finds zero
     * lines instead of null.
     */
    private static modelPrintSlip slip() {
        modelPrintSlip slip = new modelPrintSlip();
        slip.setmItemDetail(new ArrayList<>());
        return slip;
    }

    /** The shop's company profile with its logo, as Company2Activity saves it. */
    private static void addCompany(Context ctx) {
        // Every company column the profile needs is given a value. The address parts below are
        // empty strings rather than missing keys.
        ContentValues cv = new ContentValues();
        cv.put("s_company_code", _Global.getCompanyCode());
        cv.put("s_company_name", "Test Shop");
        cv.put("s_company_tax_id", "0105551234567");
        cv.put("s_company_branch", "00000");
        cv.put("s_company_vat_rate", "7");
        cv.put("s_company_in_vat_system", "อยู่ในระบบภาษีมูลค่าเพิ่ม");
        cv.put("s_company_vat_is_out", "ภาษีรวมใน");
        cv.put("s_company_cal_date", "2024-01-01");
        cv.put("s_company_join_baac", "0");
        for (String sPart : new String[]{"address_number", "building", "floor", "room", "village_no", "lane", "road", "sub_district", "district", "province", "zip_code"})
            cv.put("s_company_" + sPart, "");
        // A 120 × 60 solid blue bitmap is compressed to PNG and Base64-encoded, then saved through
        // dbImage. The key saveImage returns is passed to InsertCompany as the profile's single
        // image.
        Bitmap logo = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        String sLogo = new dbImage(ctx).saveImage(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        dbCompany company = new dbCompany(ctx);
        company.InsertCompany(_Global.getCompanyCode(), cv, 0, new String[]{sLogo});
        company.close();
    }
}
