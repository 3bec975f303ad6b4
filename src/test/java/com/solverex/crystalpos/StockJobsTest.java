/*
 * Drives stock, warehouse, delivery and shop-floor screens as a user would: it builds each screen
 * from a MainActivity tile or the Other menu, fills views, taps menu items, and then checks the
 * app's SQLite tables. Screens are chained by reading the next started intent and building that
 * activity with start(), which records its controller in lastCtl. openFromMenu and openShopFloor
 * copy that controller to screenCtl so resumeScreen() can bring the document screen back after a
 * picker closes. Helpers such as tapProduct, confirmSave and the TestSession calls make the main
 * looper run posted work, dialogs and sync in a fixed order. Several tests reach the network
 * printer and the download service through TestSession.syncUntil and NetworkPrinter.
 */
package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** Stock and warehouse, delivery and shop-floor jobs, each started from the main menu. */
@RunWith(AndroidNumberFormatRunner.class)
public class StockJobsTest {

    /**
     * lastCtl is overwritten by every start() call, pickers included. screenCtl keeps the
     * controller of the screen opened from the menu, which resumeScreen() pauses and resumes.
     */
    private ActivityController<? extends Activity> screenCtl, lastCtl;

    /**
     * Resets the view-only flag and signs in again before every test, because the app's statics
     * keep their values from one test to the next.
     */
    @Before
    public void setUp() {
        _Global.boolPageViewOnly = false; // app statics outlive a test: each starts as a fresh process
        TestSession.signIn();
    }

    /**
     * Runs every task due on the paused main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds two products through the product form, as the user does. */
    private void addProducts() {
        // Each row holds a barcode, name, price and cost. The barcode goes into the intent extra,
        // and the other three are typed into the form.
        String[][] aProd = {{"8850001", "Rice 5kg", "120", "100"}, {"8850002", "Fish sauce", "25", "18"}};
        for (String[] p : aProd) {
            Intent intent = new Intent(TestSession.deviceReady(), ProductActivity.class);
            intent.putExtra("s_gprod_barcode", p[0]);
            ProductActivity form = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
            ((EditText) form.findViewById(R.id.editName)).setText(p[1]);
            ((EditText) form.findViewById(R.id.editPrice)).setText(p[2]);
            ((EditText) form.findViewById(R.id.editCost)).setText(p[3]);
            // A null view is passed because the save handler is called directly rather than
            // through a click.
            form.onClickSave(null);
            // The latest toast becomes the failure message, so a refused save shows the app's
            // reason.
            assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), form.isFinishing());
        }
    }

    /** Adds a customer through the contact form. */
    private void addContact() {
        // The intent gets its context from TestSession.deviceReady(), so the form opens with the
        // signed-in device state.
        Customer2Activity form = Robolectric.buildActivity(Customer2Activity.class,
                new Intent(TestSession.deviceReady(), Customer2Activity.class)).setup().get();
        ((EditText) form.findViewById(R.id.editCusCode)).setText("C001");
        ((EditText) form.findViewById(R.id.editCusName)).setText("Som Shop");
        // A RoboMenuItem carrying the action_done id goes straight to the screen's menu handler,
        // as a tap on Done would.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), form.isFinishing());
    }

    /** Taps a main-menu tile and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromMenu(Consumer<MainActivity> tile) {
        // Builds a fresh MainActivity for each call. Idling and clearing its start queue discards
        // the sign-in or other screens it started on its own, so only the intent started by the
        // tile is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).clearNextStartedActivities();
        tile.accept(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        T screen = (T) start(next);
        // start() has just set lastCtl to this screen's controller. Copying it here keeps it after
        // later start() calls for pickers overwrite lastCtl.
        screenCtl = lastCtl;
        return screen;
    }

    /** Brings the screen opened from the menu back to the front, as when a picker closes. */
    private void resumeScreen() {
        // Pausing and resuming runs onPause and onResume, which the tests expect to reload the
        // lines chosen in the picker.
        screenCtl.pause().resume();
        idle();
    }

    /**
     * Builds whatever activity class the intent names, so callers get a typed screen from a start
     * request. A missing class becomes an AssertionError, which fails the test instead of forcing
     * a checked exception on every caller.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            lastCtl = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return (T) lastCtl.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static int count(Cursor c) {
        // A null cursor counts as 0. The cursor is always closed, so callers pass a fresh query
        // and cannot read it afterwards.
        int n = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        return n;
    }

    /** Clicks the i-th tile of a product picker's list. */
    private static void tapProduct(Activity picker, int id, int i) {
        // A RecyclerView binds no view holders until it is laid out, so it is measured and laid
        // out at a fixed 480x1600 first. findViewHolderForAdapterPosition returns null for a
        // position outside that area, and the click would then throw NullPointerException.
        RecyclerView rv = picker.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    @Test
    public void openingStockIsSavedFromPickedProducts() {
        addProducts();
        // The first test builds an opening-stock document: Done with nothing picked, then three
        // picks, then a save.
        ProductBringListActivity bring = openFromMenu(m -> m.onClick_textProductBring(null));

        // nothing picked yet: Done refuses
        bring.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Done with no lines must write no head row.
        assertEquals(0, count(new dbAdjust(bring).getHead()));

        bring.OnclickSell(null);
        Activity picker = start(shadowOf(bring).getNextStartedActivity());
        // Picks product 0 once and product 1 twice. The test expects two table rows, with
        // quantities 1 and 2.
        tapProduct(picker, R.id.RecyclerViewProduct, 0);
        tapProduct(picker, R.id.RecyclerViewProduct, 1);
        tapProduct(picker, R.id.RecyclerViewProduct, 1);
        picker.finish();
        // The picker is finished, not returned from, so window focus is called by hand to make the
        // screen rebuild its line table from the picks.
        bring.onWindowFocusChanged(true);
        assertEquals(2, ((TableLayout) bring.findViewById(R.id.tlInvItems)).getChildCount());

        ((EditText) bring.findViewById(R.id.editRemark)).setText("first count");
        bring.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // One head and two item rows, whose quantities add up to 1 + 2 = 3.0.
        assertEquals(1, count(new dbAdjust(bring).getHead()));
        Cursor c = new dbAdjust(bring).getItem();
        assertEquals(2, c.getCount());
        double dQty = 0;
        while (c.moveToNext()) dQty += c.getDouble(c.getColumnIndex("s_adj_item_qty"));
        c.close();
        assertEquals(3.0, dQty, 0.001);

        // opened again: a product scanned twice counts 2
        addSugarInBags();
        // The screen is opened a second time. Each pass scans "8850003" and confirms the item
        // dialog found under the fragment tag "dialog".
        bring = openFromMenu(m -> m.onClick_textProductBring(null));
        for (int i = 0; i < 2; i++) {
            bring.onClickScanProdBarcode(null);
            TestSession.scan(bring, "8850003");
            ((android.app.DialogFragment) bring.getFragmentManager().findFragmentByTag("dialog")).getDialog()
                    .findViewById(R.id.textDialogButtonYes).performClick();
            idle();
        }
        // The quantity is read from the temporary adjustment table, which holds the open
        // document's lines. Two scans of the same barcode must give one line of 2, not two lines.
        assertEquals(2.0, Double.parseDouble(TestSession.value(new dbAdjustTemp(bring),
                "SELECT s_adj_item_qty FROM adj_item WHERE s_adj_item_barcode = '8850003'")), 0.001);
    }

    /** A stock transfer note of the two products to a second sales person, as its tile makes it. */
    private TransferStockActivity saveTransferNote() {
        addProducts();
        TransferStockActivity tra = openFromMenu(m -> m.onClick_txtTRM(null));

        // no quantity yet: Done refuses
        tra.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // With no quantity, Done must show this refusal toast and save nothing.
        assertEquals("จำนวนขอโอนต้องมากกว่า 0", ShadowToast.getTextOfLatestToast());

        tra.OnclickSell(null);
        Activity picker = start(shadowOf(tra).getNextStartedActivity());
        tapProduct(picker, R.id.RecyclerViewProduct, 0);
        tapProduct(picker, R.id.RecyclerViewProduct, 1);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        resumeScreen();
        // Clears the start requests left from the picker, so the next read returns the member
        // picker's intent.
        shadowOf(tra).clearNextStartedActivities();

        tra.onClickMemberDetailsIN(null);
        Intent pick = shadowOf(tra).getNextStartedActivity();
        // receiveResult feeds onActivityResult as if the member picker had closed with RESULT_OK
        // and the chosen account in s_user_role_cuacc.
        shadowOf(tra).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("s_user_role_cuacc", "sale2@shop.test"));
        resumeScreen();

        tra.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that shows a neutral button is answered with its positive button, and any other
        // dialog with its negative button, the same rule confirmSave uses.
        ask.getButton(ask.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE
                ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), tra.isFinishing());
        return tra;
    }

    /**
     * Depth first in child order, it returns the first EditText found in the view or its
     * descendants, or null if there is none. The dialog's input is reached this way because it has
     * no known id.
     */
    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** The company profile with its logo, as the company screen keeps it (a slip prints the logo). */
    private static void addCompanyWithLogo() {
        // A 60x30 black PNG is Base64-encoded and stored through dbImage. The value saveImage
        // returns becomes the company's s_main_image.
        android.graphics.Bitmap logo = android.graphics.Bitmap.createBitmap(60, 30, android.graphics.Bitmap.Config.ARGB_8888);
        logo.eraseColor(android.graphics.Color.BLACK);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        logo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("s_company_code", _Global.getCompanyCode());
        cv.put("s_company_name", "Shop One");
        cv.put("s_company_cal_date", "2020-01-01");
        cv.put("s_main_image", new dbImage(TestSession.deviceReady()).saveImage(
                android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT)));
        new dbCompany(TestSession.deviceReady()).InsertCompany(_Global.getCompanyCode(), cv, -1, null);
    }

    /**
     * Saves a transfer note and a company with a logo, and sets up a WiFi printer at
     * NetworkPrinter.host(). It then reopens the note from its list and prints it through the slip
     * screen. It finally checks the bytes that reached NetworkPrinter.
     */
    @Test
    public void transferSlipIsPrinted() throws Exception {
        saveTransferNote();
        addCompanyWithLogo();
        // Master File: the WiFi printer at this machine's printer stand-in
        PrintSettingActivity setting = openFromMenu(m -> m.onClick_setupPrinter(null));
        ((EditText) setting.findViewById(R.id.editPrinterWidth)).setText("384");
        setting.findViewById(R.id.btAddWifi).performClick();
        androidx.appcompat.app.AlertDialog ip = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        firstEdit(ip.getWindow().getDecorView()).setText(standin.NetworkPrinter.host());
        ip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Activity list = openFromMenu(m -> m.onClick_txtListTRM(null));
        android.widget.ListView lv = list.findViewById(R.id.listViewPos);
        // measure(0, 0) is an UNSPECIFIED spec of size 0. The explicit layout to 1000x4000 is what
        // makes the ListView create row 0, so getChildAt(0) is not null.
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 4000);
        lv.getChildAt(0).performClick();
        idle();
        TransferStockActivity view = start(shadowOf(list).getNextStartedActivity());
        view.onOptionsItemSelected(new RoboMenuItem(R.id.action_print));
        PrintSlipTranStockActivity print = start(shadowOf(view).getNextStartedActivity());
        // Advances the looper clock 200 ms so that work the print screen posts with a delay runs
        // before the printer rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        android.widget.LinearLayout printers = print.findViewById(R.id.llChoose);
        // Exactly one printer row is expected, the WiFi printer added above.
        assertEquals(1, printers.getChildCount());
        ((android.widget.CheckBox) printers.getChildAt(0).findViewById(R.id.ckSelect)).setChecked(true);
        // Empties the captured bytes, so the check below measures only this slip.
        standin.NetworkPrinter.clear();
        print.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Waits up to 200 rounds of 100 ms, about 20 s. Each round sleeps in real time and then
        // advances the looper, so work on other threads and the follow-up on the main thread can
        // both progress until the screen finishes.
        for (int i = 0; i < 200 && !print.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // Only a length above 1000 bytes is checked; the content of the slip is not parsed.
        assertTrue("slip bytes reached the printer", standin.NetworkPrinter.received().length > 1000);
    }

    @Test
    public void stockTransferNoteWritesTransferAndReceipt() {
        TransferStockActivity tra = saveTransferNote();

        // Reads the stored note directly: one transfer_head row of ref type TRM, whose linked
        // number starts with "TRI", addressed to the chosen receiver.
        dbTransferStock trm = new dbTransferStock(tra);
        Cursor c = trm.getReadableDatabase().query("transfer_head", null, "s_ref_type=?", new String[]{"TRM"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String sTri = c.getString(c.getColumnIndex("s_transfer_head_tri_number"));
        assertEquals("sale2@shop.test", c.getString(c.getColumnIndex("s_transfer_head_cuacc_in")));
        c.close();
        assertTrue(sTri.startsWith("TRI"));
        // Both picked products are expected as item rows whose head internal number starts with
        // "TRM".
        assertEquals(2, count(trm.getReadableDatabase().query("transfer_item", null,
                "s_transfer_item_head_internal_number like 'TRM%'", null, null, null, null)));
    }

    /** The sales-person picker's refresh, tapped twice, still lists the team-sale staff it asked for. */
    @Test
    public void salesPersonPickerRefreshedTwiceListsTheTeam() {
        // Adds one staff member with the role "team sale", then opens the sales-person picker from
        // the transfer screen.
        TestSession.addStaff("sale2@shop.test", "team sale");
        TransferStockActivity tra = openFromMenu(m -> m.onClick_txtTRM(null));
        tra.onClickMemberDetailsIN(null);
        UserSelectActivity pick = start(shadowOf(tra).getNextStartedActivity());
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        // The second tap comes while the first download is still pending, since no idle runs
        // between the taps. The toast check expects that tap to report the download in progress.
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertEquals("กำลัง Download", ShadowToast.getTextOfLatestToast());
        idle();
        android.widget.ListView lv = pick.findViewById(R.id.listViewPos);
        // Footer views are counted by the adapter a ListView wraps around its own, so they are
        // subtracted. Exactly one staff row must remain.
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals("sale2@shop.test", ((modelUserNoRole) lv.getAdapter().getItem(0)).getsCuacc());
    }

    /** The note waits for the Sale manager: on the manager's own phone the list shows it and the manager approves it. */
    @Test
    public void saleManagerApprovesATransferNote() throws Exception {
        // The manager staff member exists before the note is saved, so the note is expected to
        // wait on that manager.
        TestSession.addStaff("manager@shop.test", "Sale manager");
        saveTransferNote();
        dbTransferStock trm = new dbTransferStock(TestSession.deviceReady());
        String sStatus = "SELECT send_status FROM transfer_head WHERE s_ref_type = 'TRM'";
        // Syncs until the note's send_status reads "50", then deletes every transfer_head row to
        // give the manager's phone an empty table.
        TestSession.syncUntil(() -> "50".equals(TestSession.value(trm, sStatus)));
        // the manager's phone holds no notes of its own; the manager signs in there
        trm.getWritableDatabase().delete("transfer_head", null, null);
        TestSession.signIn("manager@shop.test", TestSession.ORG, "staff123");
        dbCookies cookie = new dbCookies(TestSession.deviceReady());
        // Waits until a sync brings the note back and the role cookie reads "Sale manager". Both
        // must hold before the list is opened.
        TestSession.syncUntil(() -> TestSession.value(trm, sStatus) != null && cookie.getString("s_user_role_role", "").equals("Sale manager"));

        TransferStockListActivity list = openFromMenu(m -> m.onClick_txtListTRM(null));
        assertEquals(1, list.mXSactHeadList.size());
        // getView builds row 0 with its click listener, so clicking it starts the note screen
        // without laying out the ListView.
        list.mDataAdapter.getView(0, null, list.findViewById(R.id.listViewPos)).performClick();
        idle();
        TransferStockActivity note = start(shadowOf(list).getNextStartedActivity());
        // The approve control must be visible for the manager, and tapping it must finish the
        // screen.
        assertEquals(View.VISIBLE, note.findViewById(R.id.llApprove).getVisibility());
        note.findViewById(R.id.llApprove).performClick();
        assertTrue(note.isFinishing());
        assertEquals("approve", TestSession.value(trm, "SELECT s_transfer_head_approve_status_sale FROM transfer_head WHERE s_ref_type = 'TRM'"));
        // After approval, the note's destination account is expected to move to the receiving
        // sales person.
        assertEquals("the receiving sales person is next", "sale2@shop.test",
                TestSession.value(trm, "SELECT s_dest_cuacc FROM transfer_head WHERE s_ref_type = 'TRM'"));
    }

    /** The account app's stock on hand counts the opening stock and the transfer note that moved some of it to a colleague. */
    @Test
    public void stockOnHandCountsOpeningStockAndTransferNotes() throws Exception {
        // Signs in as a different owner in org "stock24" before saving. The note then goes out
        // from that account, followed by an opening stock of 1 and 2 built from picks 0, 1 and 1.
        TestSession.signIn("owner@stock24.test", "stock24", TestSession.PASSWORD);
        saveTransferNote();
        ProductBringListActivity bring = openFromMenu(m -> m.onClick_textProductBring(null));
        bring.OnclickSell(null);
        Activity picker = start(shadowOf(bring).getNextStartedActivity());
        for (int i : new int[]{0, 1, 1})
            tapProduct(picker, R.id.RecyclerViewProduct, i);
        picker.finish();
        bring.onWindowFocusChanged(true);
        bring.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        SQLiteOpenHelper adj = new dbAdjust(bring), trm = new dbTransferStock(bring);
        String sent = "select count(*) from %s where send_status = '50'";
        // String.format fills the table name, for example "select count(*) from adj_head where
        // send_status = '50'". Sync repeats until both counts are non-zero.
        TestSession.syncUntil(() -> !"0".equals(TestSession.value(adj, String.format(sent, "adj_head")))
                && !"0".equals(TestSession.value(trm, String.format(sent, "transfer_head"))));

        ProductMetro pm = openFromMenu(m -> m.onClick_TextMoneyIn(null));
        pm.onClickStockOnHand(null);
        SQLiteOpenHelper stock = new dbStockOnHandBalance(pm);
        // Polls for at most 20 seconds of looper time, stopping once local_stock_on_hand holds at
        // least two rows.
        for (int i = 0; i < 20 && count(stock.getReadableDatabase().rawQuery("select * from local_stock_on_hand", null)) < 2; i++)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Cursor c = stock.getReadableDatabase().rawQuery(
                "select s_prod_code, s_bal_qty_org, s_bal_qty_cuacc from local_stock_on_hand order by s_prod_code", null);
        StringBuilder got = new StringBuilder();
        while (c.moveToNext())
            got.append(c.getString(0)).append(' ').append(c.getDouble(1)).append(' ').append(c.getDouble(2)).append(';');
        c.close();
        // Worked example: the organisation's totals keep the brought-forward 1 and 2. The owner's
        // own totals lose one of each to sale2, so 1-1=0 and 2-1=1.
        assertEquals("org / own: 1 and 2 brought forward, 1 of each moved to sale2", "8850001 1.0 0.0;8850002 2.0 1.0;", got.toString());
    }

    /** Fills the warehouse form and taps Done; returns the result the list receives. */
    private WarehouseActivity saveWarehouse(Intent form, String sCode, String sName) {
        // Despite its doc line, it returns the form activity. Callers read isFinishing and its
        // result themselves.
        WarehouseActivity w = start(form);
        ((EditText) w.findViewById(R.id.editCode)).setText(sCode);
        ((EditText) w.findViewById(R.id.editName)).setText(sName);
        ((EditText) w.findViewById(R.id.editCity)).setText("Bangkok");
        w.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        return w;
    }

    @Test
    public void warehousesAreAddedAndListed() {
        WarehouseListActivity list = openFromMenu(m -> m.onClick_branchconfig(null));
        String[][] aWh = {{"WH01", "Main store"}, {"WH02", "Branch Chiang Mai"}};
        for (String[] wh : aWh) {
            list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
            Intent form = shadowOf(list).getNextStartedActivity();
            WarehouseActivity w = saveWarehouse(form, wh[0], wh[1]);
            assertTrue(w.isFinishing());
            // Hands the form's result code and intent to the list, as closing the form would.
            shadowOf(list).receiveResult(form, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        }
        // an empty name and a code already used are refused
        WarehouseActivity bad = saveWarehouse(new Intent(list, WarehouseActivity.class), "WH03", "");
        assertEquals("กรุณากรอกชื่อคลัง/สาขา", ShadowToast.getTextOfLatestToast());
        // "wh01" is expected to be refused as a duplicate of "WH01" even though only the case
        // differs. The form must stay open.
        bad = saveWarehouse(new Intent(list, WarehouseActivity.class), "wh01", "Copy");
        assertEquals("รหัสซ้ำ", ShadowToast.getTextOfLatestToast());
        assertTrue(!bad.isFinishing());

        // Only the two valid warehouses are stored and listed.
        assertEquals(2, count(new dbWarehouse(list).getAllData()));
        assertEquals(2, list.mXSactHeadList.size());
    }

    /**
     * Answers the save dialogs: the date and help-tip dialogs (with a third button) save on their
     * positive button, the stock-check question saves on "no".
     */
    private static void confirmSave() {
        // Answers at most three dialogs in a row, advancing two seconds of looper time before each
        // so delayed dialogs appear. It stops early when no dialog is showing, and it idles once
        // more after a third answer.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            if (ask == null || !ask.isShowing()) return;
            ask.getButton(ask.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE
                    ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Opens a shop-floor screen through the Other menu. */
    private <T extends Activity> T openShopFloor(Consumer<OtherMenuActivity> button) {
        // openFromMenu has set screenCtl to the Other menu. It is reset here to the shop-floor
        // screen, so resumeScreen() brings that screen back.
        OtherMenuActivity other = openFromMenu(m -> m.onClick_txtOther(null));
        button.accept(other);
        T screen = start(shadowOf(other).getNextStartedActivity());
        screenCtl = lastCtl;
        return screen;
    }

    @Test
    public void defectiveGoodsReceiptNeedsAnMoAndIsSaved() {
        addProducts();
        // Opens the defective-goods receipt and picks products 0 and 1.
        ShopFloor_BrokenIn broken = openShopFloor(o -> o.onClickReceiptBroke(null));
        broken.OnclickSell(null);
        Activity picker = start(shadowOf(broken).getNextStartedActivity());
        tapProduct(picker, R.id.RecyclerViewProduct, 0);
        tapProduct(picker, R.id.RecyclerViewProduct, 1);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        resumeScreen();

        // no MO reference scanned: nothing is saved
        broken.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        confirmSave();
        // Done without a scanned MO reference must show this toast and leave broken_head empty.
        assertEquals("ไม่มี MO อ้างอิง กรุณาแสกน QRCode", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(new dbBroken(broken).getPosHead()));

        // The scanner result comes back through the SCAN_RESULT and SCAN_RESULT_FORMAT extras of
        // the returned intent.
        broken.ScanMoBarcode();
        shadowOf(broken).receiveResult(shadowOf(broken).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "MO20261218000000001A1").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
        broken.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        confirmSave();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), broken.isFinishing());
        Cursor c = new dbBroken(broken).getPosHead();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The stored reference is expected to be the scanned text without its last two characters,
        // "A1".
        assertEquals("MO20261218000000001", c.getString(c.getColumnIndex("s_broken_head_mo_ref_number")));
        c.close();
        // Only the two picked products become item rows.
        assertEquals("the picked lines alone", 2, count(new dbBroken(broken).getReadableDatabase().query("broken_item", null, null, null, null, null, null)));

        ShopFloor_BrokenInList list = openShopFloor(o -> o.onClickReceiptBrokeList(null));
        assertEquals(1, list.mXSactHeadList.size());
    }

    /**
     * On a shop-floor receipt screen a product scanned twice makes one line of 2, and a line typed
     * in the item dialog (its fields open, its price field hidden) is added.
     */
    private <T extends Activity> void shopFloorLines(Consumer<OtherMenuActivity> open, Consumer<T> scan,
            Consumer<T> typeItem, SQLiteOpenHelper tmp, String sTable, String sCode) {
        // Opens the shop-floor screen, scans "8850001" twice, then adds a typed line through the
        // item dialog. Both results are checked in the temporary database tmp.
        T doc = openShopFloor(open);
        for (int i = 0; i < 2; i++) {
            scan.accept(doc);
            TestSession.scan(doc, "8850001");
        }
        // With sTable "broken" this builds "SELECT s_broken_item_qty FROM broken_item WHERE
        // s_broken_item_barcode = ", and a quoted barcode is appended to it.
        String sQty = "SELECT s_" + sTable + "_item_qty FROM " + sTable + "_item WHERE s_" + sTable + "_item_barcode = ";
        // Two scans of the same barcode must give one row, with quantity 2.0.
        assertEquals(1, ((TableLayout) doc.findViewById(R.id.tlInvItems)).getChildCount());
        assertEquals(2.0, Double.parseDouble(TestSession.value(tmp, sQty + "'8850001'")), 0.001);

        typeItem.accept(doc);
        idle();
        android.app.Dialog dialog = ((android.app.DialogFragment) doc.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        int[] aId = {R.id.editBarcode, R.id.editName, R.id.editQty, R.id.editTextUnitM, R.id.editCode};
        // With sCode "7001" the dialog gets barcode "8857001", name "Crate 7001", quantity 3, unit
        // "PCS" and code "7001".
        String[] aText = {"885" + sCode, "Crate " + sCode, "3", "PCS", sCode};
        for (int i = 0; i < aId.length; i++) {
            EditText edt = dialog.findViewById(aId[i]);
            // Each field must be enabled, or the test fails before any text is typed.
            assertTrue("a user can type in " + aText[i], edt.isEnabled());
            edt.setText(aText[i]);
        }
        dialog.findViewById(R.id.textDialogButtonYes).performClick();
        idle();
        // The typed line's barcode, "885" + sCode, must hold quantity 3.
        assertEquals(3.0, Double.parseDouble(String.valueOf(TestSession.value(tmp, sQty + "'885" + sCode + "'"))), 0.001);
    }

    @Test
    public void shopFloorReceiptsTakeRescannedAndTypedLines() {
        addProducts();
        // Runs the same check on the defective-goods screen with code 7001 and on the
        // semi-finished screen with code 7002. Each uses its own temporary database and table
        // prefix.
        shopFloorLines(o -> o.onClickReceiptBroke(null), (ShopFloor_BrokenIn d) -> d.onClickScanProdBarcode(null),
                d -> d.onClickAddItemFromBar(null), new dbBrokenTemp(TestSession.deviceReady()), "broken", "7001");
        shopFloorLines(o -> o.onClickHalfInstant(null), (ShopFloor_HaftInstant d) -> d.onClickScanProdBarcode(null),
                d -> d.onClickAddItemFromBar(null), new dbSemiFinishTemp(TestSession.deviceReady()), "semi", "7002");
    }

    @Test
    public void deliveryOrderIsSavedAndListed() {
        addProducts();
        DeliveryOrderMActivity doa = openFromMenu(m -> m.onClick_txtDO(null));
        // Saving with no items must show the no-item string and keep the screen open.
        doa.onClickSave(null);
        assertEquals(doa.getString(R.string.scr_doc_no_item), ShadowToast.getTextOfLatestToast());

        // The contact is added after the screen is open. The contact picker still lists it because
        // that picker is built only when tapped.
        addContact();
        doa.onClickCustomer(null);
        Activity contacts = start(shadowOf(doa).getNextStartedActivity());
        // tapProduct works on any RecyclerView id. Here it chooses the first customer.
        tapProduct(contacts, R.id.RecyclerViewCustomer, 0);
        doa.onClickAddProduct(null);
        Activity picker = start(shadowOf(doa).getNextStartedActivity());
        tapProduct(picker, R.id.RecyclerViewProduct, 0);
        tapProduct(picker, R.id.RecyclerViewProduct, 1);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        resumeScreen();
        doa.onClickSave(null);
        assertTrue(doa.isFinishing());
        // The toast after a save is taken as the new document number. It must start with "DOA" and
        // is then used as the items' head number.
        String sNumber = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(sNumber, sNumber.startsWith("DOA"));

        dbDeliveryOrderM db = new dbDeliveryOrderM(doa);
        assertEquals(2, count(db.getReadableDatabase().query("delivery_order_item", null,
                "s_doa_item_head_internal_number=?", new String[]{sNumber}, null, null, null)));
        DeliveryOrderMListActivity list = openFromMenu(m -> m.onClick_txtListDO(null));
        assertEquals(1, list.mXSactHeadList.size());

        // reopen it read-only and print the delivery note
        list.mDataAdapter.getView(0, null, list.findViewById(R.id.listViewPos)).performClick();
        idle();
        // The list row reopens the document. Its reference-document action must open
        // PrinterDoLayoutActivity.
        DeliveryOrderMActivity view = start(shadowOf(list).getNextStartedActivity());
        view.onClickRefDoc(null);
        Activity print = start(shadowOf(view).getNextStartedActivity());
        assertTrue(print instanceof PrinterDoLayoutActivity);
        // Two seconds of looper time let the print screen write temp.jpg under CSG_DATA/pdf in the
        // external cache. The file must not be empty.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        java.io.File jpg = new java.io.File(print.getExternalCacheDir(), "CSG_DATA/pdf/temp.jpg");
        assertTrue(jpg.length() > 0);
    }

    /**
     * A shop-floor document: Done without an MO is refused; two products are picked, the MO QR scan
     * sets its reference and keeps them, Done saves head and lines; the list shows the document.
     */
    private <T extends Activity> void shopFloorJob(Consumer<OtherMenuActivity> open, Consumer<T> sell,
            Consumer<T> scanMo, Consumer<OtherMenuActivity> openList, SQLiteOpenHelper db, String sTable, String sMoType) {
        // Covers one shop-floor job end to end. sMoType is appended to the MO number in the QR
        // text, and sTable chooses the head and item tables in db.
        addProducts();
        T doc = openShopFloor(open);
        doc.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Done before an MO is scanned must leave the screen open after every dialog is answered.
        confirmSave();
        assertTrue(!doc.isFinishing());

        sell.accept(doc);
        Activity picker = start(shadowOf(doc).getNextStartedActivity());
        tapProduct(picker, R.id.RecyclerViewProduct, 0);
        tapProduct(picker, R.id.RecyclerViewProduct, 1);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        resumeScreen();
        scanMo.accept(doc);
        shadowOf(doc).receiveResult(shadowOf(doc).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "MO20261218000000001" + sMoType).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // A confirmation may appear after the scan. If one is showing, its positive button is
        // tapped so the picked lines are kept.
        if (ask != null && ask.isShowing()) ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        doc.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        confirmSave();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), doc.isFinishing());

        // Table names keep the spelling "materail", but columns use "material". For example,
        // sTable "materail" queries materail_head on s_material_head_mo_ref_number, while other
        // prefixes pass through unchanged.
        assertEquals(1, count(db.getReadableDatabase().query(sTable + "_head", null, "s_" + sTable.replace("materail", "material")
                + "_head_mo_ref_number=?", new String[]{"MO20261218000000001"}, null, null, null)));
        assertEquals(2, count(db.getReadableDatabase().query(sTable + "_item", null, null, null, null, null, null)));
        // Exactly one item row must carry barcode 8850002, the second picked product.
        assertEquals(1, count(db.getReadableDatabase().query(sTable + "_item", null, "s_" + sTable.replace("materail", "material")
                + "_item_barcode=?", new String[]{"8850002"}, null, null, null)));
        Activity list = openShopFloor(openList);
        // The report list is only checked to have a content view.
        assertTrue(list.findViewById(android.R.id.content) != null);
    }

    @Test
    public void rawMaterialIssueIsSaved() {
        // Raw-material issue, with MO suffix "02", checked in dbMaterailOut.
        shopFloorJob(o -> o.onClickMaterial(null), (ShopFloor_MaterialOut d) -> d.OnclickSell(null),
                ShopFloor_MaterialOut::ScanMoBarcode, o -> o.onClickReportMaterial(null),
                new dbMaterailOut(TestSession.deviceReady()), "materail", "02");
    }

    /** A product scanned twice adds to its row; an item typed in through add-item is taken with its quantity. */
    @Test
    public void rawMaterialIssueTakesARescannedAndATypedInItem() {
        addProducts();
        ShopFloor_MaterialOut mo = openShopFloor(o -> o.onClickMaterial(null));
        for (int i = 0; i < 2; i++) {
            mo.onClickScanProdBarcode(null);
            TestSession.scan(mo, "8850001");
        }
        TableLayout tl = mo.findViewById(R.id.tlInvItems);
        assertEquals(1, tl.getChildCount());
        // The part of the row's quantity-and-price text before "@" is read as the quantity, which
        // must be 2.0 after two scans of 8850001.
        assertEquals(2.0, Double.parseDouble(((android.widget.TextView) tl.getChildAt(0).findViewById(R.id.textItemQtyAndPrice))
                .getText().toString().split("@")[0].trim()), 0.001);

        mo.onClickAddItemFromBar(null);
        idle();
        android.app.Dialog item = ((android.app.DialogFragment) mo.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        EditText code = item.findViewById(R.id.editCode);
        // The code field must be open for typing. The typed item must then appear as a second row,
        // and the toast becomes the failure message.
        assertTrue(code.isEnabled());
        code.setText("GL01");
        ((EditText) item.findViewById(R.id.editName)).setText("Glue");
        ((EditText) item.findViewById(R.id.editQty)).setText("3");
        ((EditText) item.findViewById(R.id.editTextUnitM)).setText("can");
        item.findViewById(R.id.textDialogButtonYes).performClick();
        idle();
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), 2, tl.getChildCount());
    }

    @Test
    public void semiFinishedGoodsReceiptIsSaved() {
        // Semi-finished goods receipt, with suffix "02", checked in dbSemiFinish.
        shopFloorJob(o -> o.onClickHalfInstant(null), (ShopFloor_HaftInstant d) -> d.OnclickSell(null),
                ShopFloor_HaftInstant::ScanMoBarcode, o -> o.onClickReportHalfInstant(null),
                new dbSemiFinish(TestSession.deviceReady()), "semi", "02");
    }

    @Test
    public void finishedGoodsReceiptIsSaved() {
        // Finished goods receipt, with suffix "01", checked in dbFinish.
        shopFloorJob(o -> o.onClickInstant(null), (ShopFloor_Instant d) -> d.OnclickSell(null),
                ShopFloor_Instant::ScanMoBarcode, o -> o.onClickReportInstant(null),
                new dbFinish(TestSession.deviceReady()), "finish", "01");
    }

    /** A product scanned twice adds to its row; deleting the last row clears the quantity total. */
    @Test
    public void finishedGoodsReceiptRescanAndDeleteOfTheLastRow() {
        addProducts();
        ShopFloor_Instant fin = openShopFloor(o -> o.onClickInstant(null));
        for (int i = 0; i < 2; i++) {
            fin.onClickScanProdBarcode(null);
            TestSession.scan(fin, "8850001");
        }
        TableLayout tl = fin.findViewById(R.id.tlInvItems);
        android.widget.TextView sumQty = fin.findViewById(R.id.textSumQty);
        assertEquals(1, tl.getChildCount());
        // The sum label is compared with text built by CsgProviderHelper.Format, using 2 before
        // the delete and 0 after it.
        assertEquals("QTY : " + CsgProviderHelper.Format(1, 2), sumQty.getText().toString());
        fin.onClickDeleteItem(tl.getChildAt(0).findViewById(R.id.imageDeleteItem));
        // The delete is expected to ask for confirmation. confirmSave answers it, after which no
        // rows remain.
        confirmSave();
        assertEquals(0, tl.getChildCount());
        assertEquals("QTY : " + CsgProviderHelper.Format(1, 0), sumQty.getText().toString());
    }

    @Test
    public void deliveryChannelsAreAddedFromTheSalesOrder() {
        SaleOrderActivity so = openFromMenu(m -> m.onClick_txtSaleOrder(null));
        so.onClickDelivery(null);
        How2DeliveryListActivity list = start(shadowOf(so).getNextStartedActivity());
        // Enters four codes. The empty code and "kerry", a duplicate of "Kerry" apart from case,
        // are expected to be refused, so two channels are stored and the last toast is the
        // duplicate message.
        for (String sCode : new String[]{"", "Kerry", "Post EMS", "kerry"}) {
            list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
            Intent form = shadowOf(list).getNextStartedActivity();
            How2DeliveryActivity h = start(form);
            ((EditText) h.findViewById(R.id.editCode)).setText(sCode);
            h.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
            // The result is forwarded only from a form that finished with RESULT_OK, so refused
            // entries never reach the list.
            if (h.isFinishing() && shadowOf(h).getResultCode() == Activity.RESULT_OK)
                shadowOf(list).receiveResult(form, Activity.RESULT_OK, shadowOf(h).getResultIntent());
        }
        assertEquals("ช่องทางจัดส่งซ้ำ", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(new dbHow2Delivery(list).getAllData()));
        assertEquals(2, list.mXSactHeadList.size());
    }

    @Test
    public void stockCountIsSavedFromPickedProducts() {
        addProducts();
        // The local variable named count does not hide the count(Cursor) method, because Java
        // looks up method names apart from variables.
        ProductCountStockListActivity count = openFromMenu(m -> m.onClick_txtCountStock(null));
        count.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Done with no lines must show the no_item_to_save string.
        assertEquals(count.getString(R.string.no_item_to_save), ShadowToast.getTextOfLatestToast());

        count.OnclickSell(null);
        Activity picker = start(shadowOf(count).getNextStartedActivity());
        tapProduct(picker, R.id.RecyclerViewProduct, 0);
        tapProduct(picker, R.id.RecyclerViewProduct, 1);
        // the picker's Done reopens the count screen with the picked lines
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // The picker's Done starts a new count screen instead of returning, so count is replaced
        // by the screen built from that intent.
        count = start(shadowOf(picker).getNextStartedActivity());
        assertEquals(2, ((TableLayout) count.findViewById(R.id.tlInvItems)).getChildCount());
        count.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(count.isFinishing());
        dbCountStock db = new dbCountStock(count);
        // One head row and two item rows are expected, one for each picked product.
        assertEquals(1, count(db.getReadableDatabase().query("count_stock_head", null, null, null, null, null, null)));
        assertEquals(2, count(db.getReadableDatabase().query("count_stock_item", null, null, null, null, null, null)));
    }

    /** Scans the product and confirms the item dialog of the stock count screen. */
    private static void scanIntoCount(ProductCountStockListActivity count, String sBarcode) {
        // Scans the barcode, then confirms the item dialog found under the fragment tag "dialog",
        // idling so the line is added.
        count.onClickScanProdBarcode(null);
        TestSession.scan(count, sBarcode);
        ((android.app.DialogFragment) count.getFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.textDialogButtonYes).performClick();
        idle();
    }

    /** Product 8850003 "Sugar 1kg" with a new unit BAG, saved on the product screen. */
    private void addSugarInBags() {
        // Opens the product form for barcode 8850003, creates unit BAG through UnitMActivity,
        // names the product and saves it. No result is checked here.
        ProductActivity form = Robolectric.buildActivity(ProductActivity.class, new Intent(TestSession.deviceReady(),
                ProductActivity.class).putExtra("s_gprod_barcode", "8850003")).setup().get();
        form.onClickAddUnit(null);
        UnitMActivity unit = start(shadowOf(form).getNextStartedActivity());
        ((EditText) unit.findViewById(R.id.editUnitmCode)).setText("BAG");
        ((EditText) unit.findViewById(R.id.editUnitmName)).setText("Bag");
        unit.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        idle();
        ((EditText) form.findViewById(R.id.editName)).setText("Sugar 1kg");
        form.onClickSave(null);
    }

    /** Picks tomorrow in the stock count screen's date picker. */
    private static void pickTomorrow(ProductCountStockListActivity count) {
        // Opens the date picker from the date field. It sets the date one day ahead of the local
        // calendar and confirms it. Calendar months run from 0, the same as updateDate expects.
        count.onClickDate(count.findViewById(R.id.editDate));
        android.app.DatePickerDialog pick = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        pick.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        pick.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void stockCountOfARescannedProductOnTwoDays() {
        // Uses product 8850003, which has its BAG unit.
        addSugarInBags();

        // tomorrow's count: a product scanned twice counts 2
        ProductCountStockListActivity count = openFromMenu(m -> m.onClick_txtCountStock(null));
        pickTomorrow(count);
        scanIntoCount(count, "8850003");
        scanIntoCount(count, "8850003");
        // Two scans on tomorrow's count must give one temporary line with quantity 2.
        assertEquals(2.0, Double.parseDouble(TestSession.value(new dbCountStockTemp(count),
                "SELECT s_count_stock_item_qty FROM count_stock_item WHERE s_count_stock_item_barcode = '8850003'")), 0.001);
        count.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(count.isFinishing());

        // today's count takes the product's saved line, so tomorrow's count keeps its head alone
        count = openFromMenu(m -> m.onClick_txtCountStock(null));
        scanIntoCount(count, "8850003");
        count.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(count.isFinishing());

        // tomorrow's count opens again, with no lines left
        count = openFromMenu(m -> m.onClick_txtCountStock(null));
        pickTomorrow(count);
        // Tomorrow's count, opened again, must show no lines.
        assertEquals(0, ((TableLayout) count.findViewById(R.id.tlInvItems)).getChildCount());
    }

    @Test
    public void stockSalePointIsSaved() {
        StockProductActivity sp = openFromMenu(m -> m.onClick_txtStockProduct(null));
        // Done with no sale-point number must show this toast and keep the screen open.
        sp.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals("กรุณาระบุเลขที่จุดขาย", ShadowToast.getTextOfLatestToast());
        ((EditText) sp.findViewById(R.id.editNumber)).setText("SP01");
        ((EditText) sp.findViewById(R.id.editStockForBuy)).setText("WH01");
        ((EditText) sp.findViewById(R.id.editStockForSale)).setText("WH02");
        sp.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(sp.isFinishing());
        // The saved row must keep the sale-point number and the sale warehouse as typed.
        Cursor c = new dbAuthorSetting(sp).getStockProd();
        assertTrue(c.moveToFirst());
        assertEquals("SP01", c.getString(c.getColumnIndex("s_stock_sale_point")));
        assertEquals("WH02", c.getString(c.getColumnIndex("s_stock_prod_for_sale")));
        c.close();
    }
}
