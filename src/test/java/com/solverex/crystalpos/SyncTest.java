package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(AndroidNumberFormatRunner.class)
public class SyncTest {

    /** A saved sale goes up through the app's sync service; the account app confirms it. */
    @Test
    public void savedSaleIsUploadedAndConfirmed() throws Exception {
        TestSession.signIn();
        saveSale("SR0001");
        // the app's sync service uploads it (dbKlass.PleaseUploadToCloud asks for the service)
        Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        for (int i = 0; i < 60 && !"50".equals(sendStatus()); i++) run(1);
        assertEquals("the account app confirmed the upload", "50", sendStatus());
    }

    /** The second device: a sale saved and uploaded in one session comes down into another session's pos tables. */
    @Test
    public void uploadedSaleArrivesInAnotherSession() throws Exception {
        TestSession.signIn();
        saveSale("SR0002");
        Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        for (int i = 0; i < 60 && !"50".equals(sendStatus()); i++) run(1);
        assertEquals("50", sendStatus());
        // another phone of the org: its tables don't hold the sale; the owner signs in there
        dbPOS pos = new dbPOS(RuntimeEnvironment.getApplication());
        pos.getWritableDatabase().delete("pos_item", null, null);
        pos.getWritableDatabase().delete("pos_head", null, null);
        TestSession.signIn();
        for (int i = 0; i < 60 && count("pos_item") < 2; i++) run(1);
        assertEquals("the sale came down", "75.00", value("SELECT s_pos_head_total_paid_amt FROM pos_head"));
        assertEquals("with its items", 2, count("pos_item"));
    }

    /** Document numbers: the sale screen asks the account app, so a new phone continues the org's uploaded sales. */
    @Test
    public void saleNumberContinuesFromTheOrgsUploads() throws Exception {
        TestSession.signIn();
        // the sync service is running, as on a phone; it fetches the user's document suffix
        Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        run(3);
        POS1Activity sale = saleScreen();
        String sPrefix = text(sale, R.id.textRefType) + text(sale, R.id.textXSactBook) + "/";
        String sFirst = text(sale, R.id.textXSactRunning);
        assertTrue(sFirst, sFirst.startsWith("100001-"));
        String sTail = sFirst.substring(sFirst.indexOf('-'));
        saveSale(sPrefix + "100007" + sTail);
        for (int i = 0; i < 60 && !"50".equals(sendStatus()); i++) run(1);
        assertEquals("50", sendStatus());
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
        dbPOS pos = new dbPOS(RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        cv.put("s_docdate", _Global.CurrentDbDate(0, 0, 0));
        cv.put("s_pos_head_payment_type", "Cash");
        cv.put("s_pos_head_total_paid_amt", "75.00");
        cv.put("s_pos_head_gperson_name", "Walk-in");
        assertTrue(pos.InsertPosHead(code, cv) > 0);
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

    private static int count(String table) {
        return Integer.parseInt(value("SELECT COUNT(*) FROM " + table));
    }

    private static String value(String sql) {
        try (Cursor c = new dbPOS(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String sendStatus() {
        return value("SELECT send_status FROM pos_head");
    }

    /** Runs the main looper while the service's threads work in real time. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }
}
