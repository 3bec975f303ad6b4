package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(AndroidNumberFormatRunner.class)
public class SyncTest {

    private ServiceController<_MyService> sync;

    /** The app's sync service, as the host starts it when the app asks (one per phone). */
    private void startSync() {
        sync = Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
    }

    @After
    public void stopSync() {
        if (sync != null)
            sync.destroy();
    }

    /** A saved sale goes up through the app's sync service; the account app confirms it. */
    @Test
    public void savedSaleIsUploadedAndConfirmed() throws Exception {
        TestSession.signIn();
        saveSale("SR0001");
        // the app's sync service uploads it (dbKlass.PleaseUploadToCloud asks for the service)
        startSync();
        for (int i = 0; i < 60 && !"50".equals(sendStatus("SR0001")); i++) run(1);
        assertEquals("the account app confirmed the upload", "50", sendStatus("SR0001"));
    }

    /** The second device: a sale saved and uploaded in one session comes down into another session's pos tables. */
    @Test
    public void uploadedSaleArrivesInAnotherSession() throws Exception {
        TestSession.signIn();
        saveSale("SR0002");
        startSync();
        for (int i = 0; i < 60 && !"50".equals(sendStatus("SR0002")); i++) run(1);
        assertEquals("50", sendStatus("SR0002"));
        // another phone of the org: its tables don't hold the sale; the owner signs in there
        dbPOS pos = new dbPOS(RuntimeEnvironment.getApplication());
        pos.getWritableDatabase().delete("pos_item", null, null);
        pos.getWritableDatabase().delete("pos_head", null, null);
        TestSession.signIn();
        String sItems = "SELECT COUNT(*) FROM pos_item WHERE s_pos_item_head_internal_number = 'SR0002'";
        for (int i = 0; i < 60 && !"2".equals(value(sItems)); i++) run(1);
        assertEquals("the sale came down", "75.00",
                value("SELECT s_pos_head_total_paid_amt FROM pos_head WHERE s_code_inumber = 'SR0002'"));
        assertEquals("with its items", "2", value(sItems));
    }

    /** A product saved on the product form (Master File tile) goes up and comes down to another phone of the org. */
    @Test
    public void productFromTheFormArrivesInAnotherSession() throws Exception {
        TestSession.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSession.idle(1);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.onClick_txtProduct(null);
        ProductMetro metro = Robolectric.buildActivity(ProductMetro.class, shadowOf(main).getNextStartedActivity()).setup().get();
        metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        ProductActivity form = Robolectric.buildActivity(ProductActivity.class, shadowOf(metro).getNextStartedActivity()).setup().get();
        TestSession.type(form, R.id.editBarcode, "8850077");
        TestSession.type(form, R.id.editName, "Jasmine rice");
        TestSession.type(form, R.id.editPrice, "55");
        form.onClickSave(null);
        assertTrue(form.isFinishing());
        String sStatus = "SELECT send_status FROM local_product WHERE s_gprod_barcode = '8850077'";
        startSync();
        for (int i = 0; i < 60 && !"50".equals(product(sStatus)); i++) run(1);
        assertEquals("the account app confirmed the upload", "50", product(sStatus));
        // another phone of the org: no products; the owner signs in there
        new dbProduct(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("local_product", null, null);
        TestSession.signIn();
        String sName = "SELECT s_gprod_name FROM local_product WHERE s_gprod_barcode = '8850077'";
        for (int i = 0; i < 60 && product(sName) == null; i++) run(1);
        assertEquals("Jasmine rice", product(sName));
    }

    /** The HTTPS download service: the owner's uploaded sale comes down to a cashier's phone through /Download, acknowledged once. */
    @Test
    public void uploadedSaleArrivesThroughTheDownloadService() throws Exception {
        TestSession.signIn();
        SignupStaffActivity staff = Robolectric.buildActivity(SignupStaffActivity.class).setup().get();
        TestSession.type(staff, R.id.editEmail, "cashier@shop.test");
        TestSession.type(staff, R.id.editPassword, "staff123");
        TestSession.type(staff, R.id.editCPass, "staff123");
        ((TextView) staff.findViewById(R.id.txtRole)).setText("Cashier");
        ((CheckBox) staff.findViewById(R.id.ckAccess)).setChecked(true);    // may sign in
        staff.onClickConfirm(null);
        TestSession.idle(3);
        saveSale("SR0003");
        startSync();
        for (int i = 0; i < 60 && !"50".equals(sendStatus("SR0003")); i++) run(1);
        assertEquals("50", sendStatus("SR0003"));
        sync.destroy();
        // the cashier's phone (the service names its reader by e-mail and org alone, so another member):
        // its sync service asks /Download as soon as it starts, as it always does
        dbPOS pos = new dbPOS(RuntimeEnvironment.getApplication());
        pos.getWritableDatabase().delete("pos_item", null, null);
        pos.getWritableDatabase().delete("pos_head", null, null);
        TestSession.signIn("cashier@shop.test", TestSession.ORG, "staff123");
        startSync();
        String sItems = "SELECT COUNT(*) FROM pos_item WHERE s_pos_item_head_internal_number = 'SR0003'";
        for (int i = 0; i < 60 && !"2".equals(value(sItems)); i++) run(1);
        assertEquals("75.00", value("SELECT s_pos_head_total_paid_amt FROM pos_head WHERE s_code_inumber = 'SR0003'"));
        assertEquals("2", value(sItems));
        // the service acknowledged it at /dc/: the download service holds nothing more for the cashier
        Bundle next = new SendDataToWs(RuntimeEnvironment.getApplication())
                .getDefaultDownload("https://www.download-one.example:8081/Download");
        assertEquals(next.getString("s_common_tabname"), 8, next.getInt("iResult"));
    }

    /** Document numbers: the sale screen asks the account app, so a new phone continues the org's uploaded sales. */
    @Test
    public void saleNumberContinuesFromTheOrgsUploads() throws Exception {
        TestSession.signIn();
        // the sync service is running, as on a phone; it fetches the user's document suffix
        startSync();
        run(3);
        POS1Activity sale = saleScreen();
        String sPrefix = text(sale, R.id.textRefType) + text(sale, R.id.textXSactBook) + "/";
        String sFirst = text(sale, R.id.textXSactRunning);
        assertTrue(sFirst, sFirst.startsWith("100001-"));
        String sTail = sFirst.substring(sFirst.indexOf('-'));
        String sCode = sPrefix + "100007" + sTail;
        saveSale(sCode);
        for (int i = 0; i < 60 && !"50".equals(sendStatus(sCode)); i++) run(1);
        assertEquals("50", sendStatus(sCode));
        // another phone of the org: no sales and no stored running numbers
        dbPOS pos = new dbPOS(RuntimeEnvironment.getApplication());
        pos.getWritableDatabase().delete("pos_item", null, null);
        pos.getWritableDatabase().delete("pos_head", null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("DocRuning", 0).edit().clear().commit();
        TestSession.signIn();
        assertEquals("100008" + sTail, text(saleScreen(), R.id.textXSactRunning));
        assertEquals("the account app's last number", 100007,
                RuntimeEnvironment.getApplication().getSharedPreferences("DocRuning", 0).getInt("POSRuning", -1));
    }

    /** Daily sales summary: the account app's answer carries the cash and credit totals and one row per sale. */
    @Test
    public void dailySummaryShowsCashCreditAndEachSale() throws Exception {
        TestSession.signIn("owner@shop3.test", "shop3", TestSession.PASSWORD);
        saveSale("SS0001", "Cash", "75.00");
        saveSale("SS0002", "CreditCard", "40.00");
        startSync();
        for (int i = 0; i < 60 && !"50".equals(value("SELECT MIN(send_status) FROM pos_head")); i++) run(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSession.idle(1);
        shadowOf(main).getNextStartedActivity();
        main.onClick_txtReportSale(null);
        ExecutiveTechnoReportActivity menu = Robolectric.buildActivity(ExecutiveTechnoReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        menu.onClickTotalSale(null);
        ReportDailyTotalSummaryActivity report = Robolectric.buildActivity(ReportDailyTotalSummaryActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        report.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        for (int i = 0; i < 60 && !reported(new dbDailySummary(report)); i++) run(1);
        run(4);
        menu.onClickTotalSale(null);
        report = Robolectric.buildActivity(ReportDailyTotalSummaryActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // the owner has the own and the whole-org report: the whole business
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSession.idle(1);
        TableLayout rows = report.findViewById(R.id.tbReport);
        assertEquals("header and a row per sale", 3, rows.getChildCount());
        assertEquals("115.00", summary(rows, R.id.txtNet));
        assertEquals("75.00", summary(rows, R.id.txtCash));
        assertEquals("40.00", summary(rows, R.id.txtCredit));
        assertEquals("SS0001", ((TextView) rows.getChildAt(1).findViewById(R.id.txtDocNo)).getText().toString());
    }

    /** The Sales tile: the product grid, then Done opens the sale screen, which settles its document number. */
    private static POS1Activity saleScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSession.idle(1);
        shadowOf(main).getNextStartedActivity();
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = Robolectric.buildActivity(ProductMetro.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pm.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        POS1Activity sale = Robolectric.buildActivity(POS1Activity.class, shadowOf(pm).getNextStartedActivity()).setup().get();
        TestSession.idle(5);
        return sale;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void saveSale(String code) {
        saveSale(code, "Cash", "75.00");
    }

    private static void saveSale(String code, String sPayType, String sAmount) {
        dbPOS pos = new dbPOS(RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        cv.put("s_docdate", _Global.CurrentDbDate(0, 0, 0));
        cv.put("s_pos_head_payment_type", sPayType);
        cv.put("s_pos_head_total_paid_amt", sAmount);
        cv.put(sPayType.equals("Cash") ? "s_pos_head_payment_cash" : "s_pos_head_payment_credit", sAmount);
        cv.put("s_pos_head_gperson_name", "Walk-in");
        assertTrue(TestSession.insertPosHead(pos, code, cv) > 0);
        String sHeadGid = value("SELECT s_gid FROM pos_head WHERE s_code_inumber = '" + code + "'");
        String[][] items = {{"8850001", "Coffee", "25.00"}, {"8850002", "Tea", "50.00"}};
        for (String[] it : items) {
            ContentValues ci = new ContentValues();
            ci.put("s_pos_item_barcode", it[0]);
            ci.put("s_pos_item_name", it[1]);
            ci.put("s_pos_item_qty", "1");
            ci.put("s_pos_item_price", it[2]);
            ci.put("s_cuacc", _Global.getUserEmail());
            ci.put("s_orgcode", _Global.getOrgCode());
            ci.put("s_gid", code + it[0]);
            ci.put("s_head_gid", sHeadGid);
            assertTrue(pos.AddItemsInDb(code, ci) > 0);
        }
    }

    /** A total of the report page (the table rows carry views of the same ids). */
    private static String summary(TableLayout rows, int id) {
        android.view.ViewGroup page = (android.view.ViewGroup) rows.getParent();
        for (int i = 0; i < page.getChildCount(); i++)
            if (page.getChildAt(i).getId() == id)
                return ((TextView) page.getChildAt(i)).getText().toString();
        return null;
    }

    private static boolean reported(dbKlass store) {
        try (Cursor c = store.getReadableDatabase().rawQuery(
                "SELECT * FROM report_head WHERE s_report_code = 's_get_report_salesummary'", null)) {
            return c.getCount() > 0;
        }
    }

    private static String value(String sql) {
        try (Cursor c = new dbPOS(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String product(String sql) {
        try (Cursor c = new dbProduct(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String sendStatus(String code) {
        return value("SELECT send_status FROM pos_head WHERE s_code_inumber = '" + code + "'");
    }

    /** Runs the main looper while the service's threads work in real time. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }
}
