package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(AndroidNumberFormatRunner.class)
public class SyncTest {

    /** A saved sale goes up through the app's sync service; the account app confirms it. */
    @Test
    public void savedSaleIsUploadedAndConfirmed() throws Exception {
        TestSession.signIn();
        dbPOS pos = new dbPOS(RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        cv.put("s_docdate", _Global.CurrentDbDate(0, 0, 0));
        cv.put("s_pos_head_payment_type", "Cash");
        cv.put("s_pos_head_total_paid_amt", "75.00");
        cv.put("s_pos_head_gperson_name", "Walk-in");
        assertTrue(pos.InsertPosHead("SR0001", cv) > 0);
        String[][] items = {{"8850001", "Coffee", "25.00"}, {"8850002", "Tea", "50.00"}};
        for (String[] it : items) {
            ContentValues ci = new ContentValues();
            ci.put("s_pos_item_barcode", it[0]);
            ci.put("s_pos_item_name", it[1]);
            ci.put("s_pos_item_qty", "1");
            ci.put("s_pos_item_price", it[2]);
            ci.put("s_cuacc", _Global.getUserEmail());
            ci.put("s_orgcode", _Global.getOrgCode());
            ci.put("s_gid", "SR0001" + it[0]);
            assertTrue(pos.AddItemsInDb("SR0001", ci) > 0);
        }
        // the app's sync service uploads it (dbKlass.PleaseUploadToCloud asks for the service)
        Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        for (int i = 0; i < 60 && !"50".equals(sendStatus()); i++) run(1);
        assertEquals("the account app confirmed the upload", "50", sendStatus());
    }

    private static String sendStatus() {
        try (Cursor c = new dbPOS(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT send_status FROM pos_head", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Runs the main looper while the service's threads work in real time. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }
}
