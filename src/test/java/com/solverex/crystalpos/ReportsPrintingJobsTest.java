/*
 * Robolectric tests that drive the point-of-sale app screen by screen, as a user would: they enter
 * a company, products and a customer, ring up sales, open the sales, item, executive, statement
 * and stock reports, and send slips and report pictures to Android printing, a Bluetooth socket
 * and a network printer. Most tests build on one chain of helpers: shop seeds the master data,
 * ringUp and twoSales record two sales of 105.00, and next follows each started intent into a
 * freshly built activity. Tests that need data from the account app call startSync and then
 * uploaded before opening a report. They then poll with run, which mixes real sleeps for the
 * service's threads with simulated looper time. Some state outlives a test in static fields (flags
 * in _Global, the recording shadow's adapter, FileProvider's root cache), so setUp and tearDown
 * reset what a later test would otherwise inherit.
 */
package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import standin.NetworkPrinter;

/**
 * The tests reach Android through shadowOf, Robolectric controllers and the main looper's shadow,
 * so AndroidNumberFormatRunner has to provide a Robolectric environment for every method.
 */
@RunWith(AndroidNumberFormatRunner.class)
public class ReportsPrintingJobsTest {

    /**
     * Each test starts signed in with TestSession's default account; tests that call ownOrg sign
     * in again, to an org of their own, before entering any data.
     */
    @Before
    public void setUp() {
        // app statics outlive a test: each starts as a fresh process, with no view-only screen
        _Global.boolPageViewOnly = false;
        TestSession.signIn();
    }

    /**
     * Controller of the sync service; it stays null in tests that never call startSync, which is
     * how tearDown tells whether a service has to be destroyed. JUnit makes a new test instance
     * for each method, so the field does not carry over from one test to the next.
     */
    private org.robolectric.android.controller.ServiceController<_MyService> sync;

    /** The sync service, as the app asks for it (PleaseUploadToCloud); stopped after the test. */
    private void startSync() {
        // create runs the service's onCreate, and startCommand(0, 1) delivers one start with no
        // flags and start id 1, as a single start request from the app would; in most tests it
        // comes after twoSales, so the sales are already saved when the service begins.
        sync = Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that called startSync have a controller to destroy.
        if (sync != null) {
            sync.destroy();
            // destroy returns at once while the service's threads keep working in real time; the
            // 2.5-second pause gives them room to stop before the next test begins.
            Thread.sleep(2500);
        }
        // FileProvider keeps the storage roots it first saw for the JVM; the next test has others
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is opened by reflection and read with a null
        // receiver; emptying it makes the next getUriForFile rebuild the provider's roots from the
        // current test's directories, which salesPaperReportPrinted depends on.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Signs in to an org of its own, so that the account app's copy holds this test's sales only. */
    private static void ownOrg(String org) {
        // The org code also forms the domain of the login, and the password is
        // TestSession.PASSWORD; each test that uses this calls it first, before any data is
        // entered.
        TestSession.signIn("owner@" + org + ".test", org, TestSession.PASSWORD);
    }

    private void idle() {
        // Runs every main-looper task that is due now without moving the simulated clock, so
        // delayed posts stay queued; steps that need those use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh main menu on each call rather than reusing one, so the menu reads whatever
     * earlier steps have saved.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Takes away the intent the main menu starts on its own at launch, if any, so that a later
        // next(main, ...) sees only the intent caused by the test's own click.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /**
     * Follows one navigation step: it drains the looper so that a click's posted work has started
     * its activity, checks that the next started intent names cls, and builds that activity from
     * the same intent so its extras and data arrive as on a device. It fails when nothing was
     * started, for example when a screen refused a click.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible; the idle after it lets work
        // the new screen posts during those calls finish before the caller reads its views.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree
     * holds none; it reaches a dialog's input field without knowing the id of the layout the
     * dialog inflates.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** Master File · Add printer: a WiFi printer at this machine's printer stand-in. */
    private void addWifiPrinter(String sIp) {
        // Goes from the main menu to printer setup, fills in the width, opens the WiFi add dialog
        // and confirms the typed address; the caller checks the outcome with printerRows.
        MainActivity main = main();
        main.onClick_setupPrinter(null);
        PrintSettingActivity setting = next(main, PrintSettingActivity.class);
        ((EditText) setting.findViewById(R.id.editPrinterWidth)).setText("384");
        // The width field is filled before this click, so 384 is on screen when the address dialog
        // is confirmed.
        setting.findViewById(R.id.btAddWifi).performClick();
        // The latest dialog is the address prompt btAddWifi just opened; it is an androidx
        // AlertDialog, unlike the framework dialogs that other screens here show.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // sIp may be empty: thermalSlipOverWifi passes an empty address first to check that no row
        // is saved for it.
        findEdit(dialog.getWindow().getDecorView()).setText(sIp);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirm handler's posted work run before the caller reads printerRows.
        idle();
    }

    /**
     * Counts the rows that dbPrintSetting.getAll returns, so a rejected add or a second row shows
     * up directly in the number; the cursor is closed before returning.
     */
    private int printerRows() {
        Cursor c = new dbPrintSetting(RuntimeEnvironment.getApplication()).getAll();
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Builds a receipt model by hand, with no sale in the database behind it: two item lines, the
     * shop header fields, the payment figures and a logo bitmap.
     */
    private static modelPrintSlip slip() {
        modelPrintSlip slip = new modelPrintSlip();
        ArrayList<modelItemSlip> items = new ArrayList<>();
        // Each row holds quantity, name and line price. The figures agree with the totals set
        // below: 90.00 + 30.00 gives the total 120.00, and cash 200.00 less 120.00 gives the
        // change 80.00.
        String[][] rows = {{"2", "Coffee", "90.00"}, {"1", "Green tea with milk and extra large ice cubes", "30.00"}};
        for (String[] r : rows) {
            modelItemSlip it = new modelItemSlip();
            it.setsQty(r[0]);
            it.setsName(r[1]);
            it.setsPrice(r[2]);
            items.add(it);
        }
        slip.setmItemDetail(items);
        slip.setsComHeader("Shop One");
        slip.setsTel("020000000");
        slip.setsTaxID("0100000000001");
        slip.setsPOSPermit("P-1");
        slip.setsDateTime("2026-12-18 10:00");
        slip.setsReceipt("SR001");
        slip.setsGID("gid-1");
        slip.setsPayType("CASH");
        slip.setsCash("200.00");
        slip.setsChange("80.00");
        slip.setsTotal("120.00");
        slip.setsDiscount("0.00");
        slip.setsNet("120.00");
        slip.setsDepositAmt("0.00");
        slip.setsFooter("Thank you");
        // A 60 by 30 ARGB bitmap filled with black serves as the slip's logo.
        Bitmap logo = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        slip.setLogo(logo);
        return slip;
    }

    /**
     * The shop's company (VAT included), Coffee 45 and Tea 30 entered on the product form and the
     * customer C0001 on the contact form; the main menu.
     */
    private MainActivity shop() {
        // Writes the company row straight through dbCompany instead of the company form; the VAT
        // rate is 7, and the two VAT text values are kept exactly as written.
        ContentValues cv = new ContentValues();
        cv.put("s_company_code", _Global.getCompanyCode());
        cv.put("s_company_name", "Shop One");
        cv.put("s_company_vat_rate", "7");
        cv.put("s_company_in_vat_system", "อยู่ในระบบภาษีมูลค่าเพิ่ม");
        cv.put("s_company_vat_is_out", "ภาษีรวมใน");
        cv.put("s_company_cal_date", "2020-01-01");
        // All eleven address columns are put into the values, each as an empty string.
        for (String sPart : new String[]{"address_number", "building", "floor", "room", "village_no", "lane", "road",
                "sub_district", "district", "province", "zip_code"})
            cv.put("s_company_" + sPart, "");
        // The session's company code serves both as the key and as s_company_code inside the
        // values.
        new dbCompany(RuntimeEnvironment.getApplication()).InsertCompany(_Global.getCompanyCode(), cv, 0, new String[]{""});
        // Each row holds barcode, name and price; the barcodes come back in the item and stock
        // report checks, for example 8850001 is Coffee at 45.
        String[][] prods = {{"8850001", "Coffee", "45"}, {"8850002", "Tea", "30"}};
        for (String[] p : prods) {
            // A fresh form is built for each product and opened with an empty intent, so nothing
            // from the previous product's form is reused.
            ProductActivity form = Robolectric.buildActivity(ProductActivity.class, new Intent()).setup().get();
            ((EditText) form.findViewById(R.id.editBarcode)).setText(p[0]);
            ((EditText) form.findViewById(R.id.editName)).setText(p[1]);
            ((EditText) form.findViewById(R.id.editPrice)).setText(p[2]);
            // The save handler is called directly with a null view, as a layout onClick would call
            // it, but without a button.
            form.onClickSave(null);
        }
        // The contact form saves C0001 under the name Walk-in with the customer box ticked;
        // pickWalkIn later looks for exactly that name.
        Customer2Activity contact = Robolectric.buildActivity(Customer2Activity.class).setup().get();
        ((EditText) contact.findViewById(R.id.editCusCode)).setText("C0001");
        ((EditText) contact.findViewById(R.id.editCusName)).setText("Walk-in");
        ((CheckBox) contact.findViewById(R.id.checkBoxforCustomer)).setChecked(true);
        // Saving goes through the done menu item, and the idle lets the save's posted work finish
        // before the main menu is rebuilt.
        contact.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        idle();
        // The main menu returned here is built after every save, so it starts from the entered
        // data.
        return main();
    }

    /** Two counter sales rung up from the Sales tile, each 105.00, paid in cash with 120 and 200 (change 15 and 95). */
    private void twoSales() {
        // Sets up the shop first, so a test that calls twoSales also gets the company, both
        // products and the customer.
        MainActivity main = shop();
        // Each sale is one Coffee at 45 plus two Tea at 30, that is 105.00; with 120 handed over
        // the change is 15 and with 200 it is 95, so the cash kept over both sales is 210.00.
        for (String money : new String[]{"120", "200"}) {
            // ringUp leaves the print prompt open; the next line closes it with its negative
            // button before the next sale. That prompt is a framework android.app.AlertDialog, not
            // the androidx one.
            ringUp(main, money);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }
    }

    /** Rings up Coffee x1 and Tea x2 for C0001 from the Sales tile, cash handed over; leaves the print prompt open. */
    private POS1Activity ringUp(MainActivity main, String money) {
        // The Sales tile on the main menu opens the product grid.
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        androidx.recyclerview.widget.RecyclerView rv = pm.findViewById(R.id.RecyclerViewProduct);
        // A RecyclerView creates its rows only when it is measured and laid out, and no window
        // does that here; a 1000 by 2000 box is large enough for the rows at positions 0 and 1 to
        // exist.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Adapter positions 0, 1, 1 add the first product once and the second twice, which gives
        // Coffee x1 and Tea x2 when the grid lists the products in the order shop saved them.
        for (int i : new int[]{0, 1, 1})
            rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.addcart).performClick();
        // Done on the product grid carries the cart over to the sale screen.
        pm.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        POS1Activity pos = next(pm, POS1Activity.class);
        // Opens the customer picker from the sale screen; pickWalkIn answers it.
        pos.OnclickCusMetro(null);
        pickWalkIn(next(pos, CustomerMetro.class));
        ((EditText) pos.findViewById(R.id.editMoney)).setText(money);
        // The money is typed into editMoney before saveSale, so the saved sale carries the amount
        // handed over.
        TestSession.saveSale(pos);
        return pos;
    }

    /** Picks C0001 on the contact list a screen opened. */
    private void pickWalkIn(CustomerMetro cm) {
        // Lays out the customer list, clicks each laid-out row that shows the text Walk-in, and
        // then checks that the pick closed the picker.
        androidx.recyclerview.widget.RecyclerView crv = cm.findViewById(R.id.RecyclerViewCustomer);
        crv.measure(0, 0);
        crv.layout(0, 0, 1000, 2000);
        // Only children that exist after layout are searched, so the customer has to be among the
        // rows that fit in the 2000-pixel-high box.
        for (int i = 0; i < crv.getChildCount(); i++)
            if (hasText(crv.getChildAt(i), "Walk-in"))
                crv.getChildAt(i).performClick();
        idle();
        assertTrue(cm.isFinishing());
    }

    /** Records the document adapter that the app hands to Android printing. */
    @org.robolectric.annotation.Implements(android.print.PrintManager.class)
    public static class ShadowRecordingPrintManager {
        /**
         * Static, so the adapter recorded during a print call can be read by the test after the
         * activity returns; it is also left over between tests, and only periodSalesReportPrinted,
         * which installs this shadow, reads it.
         */
        static android.print.PrintDocumentAdapter adapter;

        @org.robolectric.annotation.Implementation
        protected android.print.PrintJob print(String name, android.print.PrintDocumentAdapter a, android.print.PrintAttributes attrs) {
            // Keeping the adapter lets the test inspect which kind of document the app asked to
            // print.
            adapter = a;
            // No print job is started and none is returned, so nothing more happens after the
            // app's print call.
            return null;
        }
    }

    /**
     * Period sales report: two sales, the bill list and its totals, a redraw by date, a JPEG
     * snapshot of the report, that picture picked in a chooser, and the print screen passing it to
     * PrintManager as a picture.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = ShadowRecordingPrintManager.class)
    public void periodSalesReportPrinted() {
        twoSales();
        MainActivity main = main();
        // The credit-list tile leads to the period report menu.
        main.onClick_txtListCredit(null);
        POSCreditListActivity list = next(main, POSCreditListActivity.class);
        list.onClickReport1(null);
        PosPaperViewActivity2 report = next(list, PosPaperViewActivity2.class);
        TableLayout table = report.findViewById(R.id.tlReport);
        // twoSales made two bills and the table holds two rows; row 1's receipt number starts with
        // SR and its total is 105.00.
        assertEquals("one row a bill", 2, table.getChildCount());
        assertTrue(((TextView) table.getChildAt(1).findViewById(R.id.textid)).getText().toString().startsWith("SR"));
        assertEquals("105.00", ((TextView) table.getChildAt(1).findViewById(R.id.textTotal)).getText().toString());
        // a date picked again redraws the tables: still one row a bill, one day row and one grand-total row
        pickDatesAgain(report);
        assertEquals(2, table.getChildCount());
        assertEquals(2, ((TableLayout) report.findViewById(R.id.tlReportTotal)).getChildCount());

        // The pictures folder is made up front, so the snapshot has a place in this test's
        // external storage.
        File pics = new File(Environment.getExternalStorageDirectory(), "CSG_DATA/PICS");
        pics.mkdirs();
        // Print first writes the report as posprint.jpg and then starts a chooser for result to
        // pick the file to print.
        report.onOptionsItemSelected(new RoboMenuItem(R.id.action_print));
        File jpg = new File(pics, "posprint.jpg");
        assertTrue("the report was snapshotted", jpg.length() > 0);
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The chooser is answered with the snapshot's file URI, as if the user had picked the
        // JPEG.
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // On that result the report starts PrintDialogActivity with the picked URI as its data.
        Intent print = shadowOf(report).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(Uri.fromFile(jpg), print.getData());
        // Building the print screen is what calls PrintManager.print, which the recording shadow
        // intercepts.
        Robolectric.buildActivity(PrintDialogActivity.class, print).setup();
        idle();
        // the report's picture (application/jpg) prints as a picture, not as a PDF document
        assertTrue(ShadowRecordingPrintManager.adapter.getClass().getName(),
                ShadowRecordingPrintManager.adapter.getClass().getName().startsWith("androidx.print.PrintHelper"));
    }

    /** Customer service's Report menu: the sales report is snapshotted into a pictures folder it makes, and a picked PDF prints as a PDF. */
    @Test
    public void salesPaperReportPrinted() throws Exception {
        // Unlike periodSalesReportPrinted, this test makes no pictures folder itself: the report
        // makes it before it writes posprint.jpg.
        MainActivity main = main();
        main.onClick_txtCustomerService(null);
        CustomerServiceActivity cs = next(main, CustomerServiceActivity.class);
        cs.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        PosPaperViewActivity report = next(cs, PosPaperViewActivity.class);
        report.onOptionsItemSelected(new RoboMenuItem(R.id.action_print));
        assertTrue("the report was snapshotted", new File(Environment.getExternalStorageDirectory(), "CSG_DATA/PICS/posprint.jpg").length() > 0);
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        // A file in the cache dir that starts with a PDF header is the document picked in the
        // chooser; its contents need not be a full PDF.
        File pdf = new File(report.getCacheDir(), "statement.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes());
        // The URI is served through the app's FileProvider authority; the provider builds its
        // roots fresh for this test because tearDown empties its cache.
        Uri doc = androidx.core.content.FileProvider.getUriForFile(report, "com.solverex.crystalpos.provider", pdf);
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(doc));
        // The intent started for the picked document carries the type application/pdf, so the PDF
        // goes out as a PDF and not as a picture.
        assertEquals("application/pdf", shadowOf(report).getNextStartedActivity().getType());
    }

    /** A sale voided from the Sales tile's list counts as void on the period sales report, and its bill row is marked X. */
    @Test
    public void voidedSaleCountedOnSalesPaperReport() throws Exception {
        // The void is made on a sale the account app has already confirmed: twoSales, the sync
        // service, then uploaded waiting until both sales reach send status 50.
        twoSales();
        startSync();
        uploaded();
        MainActivity main = main();
        main.onClick_txtListMoney(null);
        ImportHistoryPOSListActivity sales = next(main, ImportHistoryPOSListActivity.class);
        ListView lv = sales.findViewById(R.id.listViewPos);
        // getView builds list row 0, and clicking it runs that row's own listener, which opens the
        // sale for result.
        lv.getAdapter().getView(0, null, lv).performClick();
        idle();
        // The sale screen is built from the intent the list started for result, so it opens that
        // same sale.
        POS1Activity pos = Robolectric.buildActivity(POS1Activity.class, shadowOf(sales).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // Cancel on a saved sale asks twice: first a framework AlertDialog, then an androidx
        // AlertDialog; both are confirmed with the positive button.
        pos.onOptionsItemSelected(new RoboMenuItem(R.id.action_cancel));
        idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Voiding finishes the sale screen.
        assertTrue("the sale was voided", pos.isFinishing());

        // The main menu built before the void still opens the period report, which now reads the
        // voided sale.
        main.onClick_txtListCredit(null);
        POSCreditListActivity list = next(main, POSCreditListActivity.class);
        list.onClickReport1(null);
        PosPaperViewActivity2 report = next(list, PosPaperViewActivity2.class);
        TableLayout totals = report.findViewById(R.id.tlReportTotal);
        // Rows 0 and 1 of the totals table are the day row and the grand-total row; with two bills
        // of 105.00 and one of them voided, each shows count 1, void count 1 and a void amount of
        // 105.00.
        for (int i = 0; i < 2; i++) {
            View row = totals.getChildAt(i);
            assertEquals("one live bill", "1", ((TextView) row.findViewById(R.id.textcount)).getText().toString());
            assertEquals("one void bill", "1", ((TextView) row.findViewById(R.id.textcountVoid)).getText().toString());
            assertEquals("105.00", ((TextView) row.findViewById(R.id.textPayVoid)).getText().toString());
        }
        TableLayout table = report.findViewById(R.id.tlReport);
        // Joining textVoid over all bill rows makes the check exact: one X with empty text
        // elsewhere gives X, while a second mark would give XX.
        String sMarks = "";
        for (int i = 0; i < table.getChildCount(); i++)
            sMarks += ((TextView) table.getChildAt(i).findViewById(R.id.textVoid)).getText().toString();
        assertEquals("the voided bill's row is marked", "X", sMarks);
    }

    /**
     * Period items report after two sales: the Coffee line, a redraw by date, and a snapshot the
     * same size as the print area.
     */
    @Test
    public void periodItemsReport() {
        twoSales();
        MainActivity main = main();
        main.onClick_txtListCredit(null);
        POSCreditListActivity list = next(main, POSCreditListActivity.class);
        // Report 2 on the credit list is the items report; onClickReport1 opens the bill report
        // instead.
        list.onClickReport2(null);
        PosItemsViewActivity report = next(list, PosItemsViewActivity.class);
        TableLayout table = report.findViewById(R.id.tlReport);
        // With two children the second-to-last is index 0, the first item row, here Coffee with
        // barcode 8850001.
        View coffee = table.getChildAt(table.getChildCount() - 2);
        assertEquals("8850001", ((TextView) coffee.findViewById(R.id.textItemBarcode)).getText().toString());
        // Two bills each sold one Coffee at 45.00: 2 x 1 x 45.00 = 90.00.
        assertEquals("two bills of 1 x 45.00", "90.00", ((TextView) coffee.findViewById(R.id.textItemAmt)).getText().toString());
        assertEquals("the VAT is inside the price: none is added", "90.00", ((TextView) coffee.findViewById(R.id.textTotal)).getText().toString());
        // a date picked again redraws the tables: still one row an item, one day row and one grand-total row
        pickDatesAgain(report);
        assertEquals(2, table.getChildCount());
        assertEquals(2, ((TableLayout) report.findViewById(R.id.tlReportTotal)).getChildCount());

        // the print area is the laid-out report itself: its tables and totals inside, drawn at its size
        View area = report.findViewById(R.id.llPrint);
        // Both tables must sit directly inside llPrint, so a snapshot of llPrint carries the rows
        // and the totals.
        assertTrue(table.getParent() == area && report.findViewById(R.id.tlReportTotal).getParent() == area);
        // The print area has been laid out and reaches at least to the bottom of the item table,
        // so no row is cut from the picture.
        assertTrue(area.getWidth() > 0 && area.getHeight() >= table.getBottom());
        File pics = new File(Environment.getExternalStorageDirectory(), "CSG_DATA/PICS");
        pics.mkdirs();
        report.onOptionsItemSelected(new RoboMenuItem(R.id.action_print));
        File jpg = new File(pics, "posprint.jpg");
        // The saved JPEG is decoded back so its pixel size can be compared with the view it was
        // taken from.
        Bitmap shot = android.graphics.BitmapFactory.decodeFile(jpg.getPath());
        // Comparing the two "width x height" strings makes a failure show both sizes at once.
        assertEquals(area.getWidth() + "x" + area.getHeight(), shot.getWidth() + "x" + shot.getHeight());
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The picked JPEG leads to PrintDialogActivity as in periodSalesReportPrinted; this test
        // stops before that screen is built.
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        Intent print = shadowOf(report).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(Uri.fromFile(jpg), print.getData());
    }

    /**
     * Opens a saved sale from the Sales list and renders it as a picture twice, once to save it
     * and once to share it.
     */
    @Test
    public void saleRenderedSavedAndShared() {
        twoSales();
        MainActivity main = main();
        main.onClick_txtListMoney(null);
        ImportHistoryPOSListActivity list = next(main, ImportHistoryPOSListActivity.class);
        ListView lv = list.findViewById(R.id.listViewPos);
        // getCount includes the trailing load-more row: 2 sales + 1 = 3.
        assertEquals("two sales and the load-more row", 3, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).performClick();
        idle();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(POS1Activity.class.getName(), open.intent.getComponent().getClassName());
        POS1Activity pos = Robolectric.buildActivity(POS1Activity.class, open.intent).setup().get();
        idle();
        // In the print dialog rdPicture picks the picture form; the loop then picks rdSave on its
        // first turn and rdShare on its second.
        for (int iChoice : new int[]{R.id.rdSave, R.id.rdShare}) {
            // Print on a saved sale opens a framework AlertDialog holding the output choices.
            pos.onOptionsItemSelected(new RoboMenuItem(R.id.action_print));
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((RadioButton) dialog.findViewById(R.id.rdPicture)).setChecked(true);
            ((RadioButton) dialog.findViewById(iChoice)).setChecked(true);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Both choices lead to the receipt layout screen, which renders the page.
            PrinterPosLayoutActivity layout = next(pos, PrinterPosLayoutActivity.class);
            // 600 ms of simulated time let the layout screen's delayed render and its save or
            // share step run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals("one receipt page laid out", 1, ((LinearLayout) layout.findViewById(R.id.llMainAll)).getChildCount());
            if (iChoice == R.id.rdSave) {
                // The output lands in the external cache under CSG_DATA/pdf; names starting with
                // temp are skipped, so exactly one other file must be there, a non-empty .jpg.
                File[] saved = new File(layout.getExternalCacheDir(), "CSG_DATA/pdf").listFiles((d, n) -> !n.startsWith("temp"));
                assertTrue("the laid-out sale was saved as JPEG", saved.length == 1 && saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
            } else {
                Intent share = shadowOf(layout).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, share.getAction());
                // The chooser wraps the real send intent in EXTRA_INTENT, and that intent carries
                // the file in EXTRA_STREAM; a content URI means the file goes out through a
                // provider and not as a raw file path.
                Uri shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals("content", shared.getScheme());
            }
        }
    }

    /** Runs the sync service until the account app has confirmed both sales (send_status 50). */
    /** Picks the report's start date and its footer date again, as a user does to redraw it. */
    private void pickDatesAgain(Activity report) {
        // Clicks the start-date field and then the footer-date field and confirms each picker on
        // its preset date, so the dates stay the same and only the redraw is tested.
        for (int id : new int[]{R.id.txtDateStart, R.id.txtDateFoot}) {
            report.findViewById(id).performClick();
            ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Each redraw runs on the looper before the next date is picked.
            idle();
        }
    }

    /**
     * Waits for the account app to confirm the two sales: it counts pos_head rows whose
     * send_status is '50' and returns once the count is exactly 2.
     */
    private static void uploaded() throws InterruptedException {
        // At most 60 rounds of run(1), that is 60 looper seconds and about 15 seconds of real
        // sleep; after the last round it returns without failing, and the test's own checks then
        // fail on the missing data.
        for (int i = 0; i < 60; i++) {
            // A new dbPOS helper is made each round, and its cursor is closed before the next
            // round.
            Cursor c = new dbPOS(RuntimeEnvironment.getApplication()).getReadableDatabase()
                    .rawQuery("select * from pos_head where send_status = '50'", null);
            int n = c.getCount();
            c.close();
            if (n == 2)
                return;
            run(1);
        }
    }

    /** Runs the main looper for the given app seconds while the service's threads work in real time. */
    private static void run(int seconds) throws InterruptedException {
        // Each app second is 250 ms of real sleep for the service's threads, then 1000 ms of
        // simulated looper time for the callbacks they post; for example run(5) takes about 1.25 s
        // of real time and moves the clock 5 s.
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    /**
     * True when dbDailyReport holds a report head for the code and source; a null cursor counts as
     * not downloaded and is not closed.
     */
    private static boolean downloaded(Activity a, String sCode, String sSource) {
        Cursor c = new dbDailyReport(a).getReportHeadByCode(sCode, sSource);
        boolean b = c != null && c.getCount() > 0;
        if (c != null) c.close();
        return b;
    }

    /**
     * Daily sales summary through the account app: the sales confirmed, a refresh request, the
     * download, then the net and cash on the reopened report.
     */
    @Test
    public void dailySalesSummary() throws Exception {
        twoSales();
        // the app asks for its sync service (PleaseUploadToCloud); the host starts it
        startSync();
        uploaded();
        MainActivity main = main();
        main.onClick_txtReportSale(null);
        ExecutiveTechnoReportActivity menu = next(main, ExecutiveTechnoReportActivity.class);
        menu.onClickTotalSale(null);
        ReportDailyTotalSummaryActivity report = next(menu, ReportDailyTotalSummaryActivity.class);
        // Refresh sends the request through the running sync service; run(5) gives it time to
        // answer, and the answer shows up as a tag on txtData.
        report.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        run(5);
        assertNotNull("the account app answered the request", report.findViewById(R.id.txtData).getTag());
        // the report reaches the phone with the background download
        for (int i = 0; i < 60 && !downloaded(report, "s_get_report_salesummary", "storage"); i++)
            run(1);
        // The report is opened again so that it draws from the downloaded data instead of the
        // screen that made the request.
        menu.onClickTotalSale(null);
        report = next(menu, ReportDailyTotalSummaryActivity.class);
        TableLayout rows = report.findViewById(R.id.tbReport);
        // txtNet and txtCash are siblings of the table inside its parent, so they are found by id
        // among the parent's direct children.
        android.view.ViewGroup page = (android.view.ViewGroup) rows.getParent();
        String sNet = null, sCash = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.txtNet)
                sNet = ((TextView) page.getChildAt(i)).getText().toString();
            if (page.getChildAt(i).getId() == R.id.txtCash)
                sCash = ((TextView) page.getChildAt(i)).getText().toString();
        }
        // Net is the two sales added together: 105.00 + 105.00 = 210.00.
        assertEquals("210.00", sNet);
        assertEquals("the cash kept: 120 + 200 handed over, 15 + 95 given back", "210.00", sCash);
        // One header row plus one row for each of the two sales.
        assertEquals("header and a row per sale", 3, rows.getChildCount());
    }

    /** The customer card's refresh asks for the source chosen on its spinner, and that report reaches the phone. */
    @Test
    public void customerCardOfChosenSource() throws Exception {
        // No sales are made: the test only checks that the request carries the spinner's source,
        // counted in report_head rows of s_get_sale_tx.
        startSync();
        MainActivity main = main();
        main.onClick_txtReportSale(null);
        ExecutiveTechnoReportActivity menu = next(main, ExecutiveTechnoReportActivity.class);
        menu.onClickStockEaccditorCardCustomer(null);
        ReportDailyEaccditorCardCustomerActivity card = next(menu, ReportDailyEaccditorCardCustomerActivity.class);
        ((android.widget.Spinner) card.findViewById(R.id.spSource)).setSelection(1);
        // The idle lets the spinner's selection callback run before refresh reads it; position 1
        // is the source the counts below expect, backenderp.
        idle();
        card.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        // Polls for up to 60 app seconds until a head for the chosen source appears.
        for (int i = 0; i < 60 && saleTxHeads("backenderp") == 0; i++)
            run(1);
        assertEquals("the second source's report", 1, saleTxHeads("backenderp"));
        // storage, the source at position 0, gets no head.
        assertEquals(0, saleTxHeads("storage"));
    }

    /**
     * The source is bound as a query argument, while the report code is part of the SQL text.
     */
    private static int saleTxHeads(String sSource) {
        Cursor c = new dbCuaccTrx(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select * from report_head where s_report_code = 's_get_sale_tx' and s_report_source = ?", new String[]{sSource});
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Daily sale report for the source picked in the spinner: the download for that source, then
     * the reopened screen showing it.
     */
    @Test
    public void dailySaleReportOfTheChosenSource() throws Exception {
        twoSales();
        startSync();
        uploaded();
        MainActivity main = main();
        main.onClick_txtReportSale(null);
        ExecutiveTechnoReportActivity menu = next(main, ExecutiveTechnoReportActivity.class);
        menu.onClicDailySale(null);
        ReportDailySaleTechnoActivity report = next(menu, ReportDailySaleTechnoActivity.class);
        // the second source, picked in the spinner, is the one asked for and then shown
        ((android.widget.Spinner) report.findViewById(R.id.spSource)).setSelection(1);
        // The idle lets the spinner's selection callback run before refresh reads the choice.
        idle();
        report.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        // Waits for the head of s_get_report_salebyprodbetweendate under backenderp; a head under
        // any other source does not end the loop.
        for (int i = 0; i < 60 && !downloaded(report, "s_get_report_salebyprodbetweendate", "backenderp"); i++)
            run(1);
        assertTrue("the report of the chosen source reached the phone", downloaded(report, "s_get_report_salebyprodbetweendate", "backenderp"));
        // Four more app seconds run before the screen is opened again, so that work the download
        // posts after the head row has time to finish.
        run(4);
        menu.onClicDailySale(null);
        report = next(menu, ReportDailySaleTechnoActivity.class);
        // Reopening may raise a question dialog; it is accepted only when it is a showing
        // framework AlertDialog and not a ProgressDialog, which is itself an AlertDialog subclass.
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        if (ask instanceof android.app.AlertDialog && !(ask instanceof android.app.ProgressDialog) && ask.isShowing()) {
            ((android.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // The screen shows the display name that AppHelper.checkNameSource gives for the key, not
        // the key itself.
        assertEquals(AppHelper.checkNameSource("backenderp"), ((TextView) report.findViewById(R.id.txtSource)).getText().toString());
        assertTrue("the sales of the chosen source", ((TableLayout) report.findViewById(R.id.tbReport)).getChildCount() > 1);
    }

    /** The sales total by account that refresh fetched is shown when the report opens again. */
    @Test
    public void dailySaleByAccountShowsItsDownload() throws Exception {
        // Sales by account: the same flow as the daily sale report, for the source at position 0.
        twoSales();
        startSync();
        uploaded();
        MainActivity main = main();
        main.onClick_txtReportSale(null);
        ExecutiveTechnoReportActivity menu = next(main, ExecutiveTechnoReportActivity.class);
        menu.onClickTotalByCuacc(null);
        ReportDailyTotalSaleActivity report = next(menu, ReportDailyTotalSaleActivity.class);
        ((android.widget.Spinner) report.findViewById(R.id.spSource)).setSelection(0);
        // Position 0 is selected explicitly so that the request and the checks below both use
        // storage.
        idle();
        report.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        // Up to 120 app seconds here, twice the wait of the other report polls.
        for (int i = 0; i < 120 && !downloaded(report, "s_get_report_sale_by_cuacc", "storage"); i++)
            run(1);
        assertTrue("the report reached the phone", downloaded(report, "s_get_report_sale_by_cuacc", "storage"));
        run(4);
        menu.onClickTotalByCuacc(null);
        report = next(menu, ReportDailyTotalSaleActivity.class);
        assertEquals(AppHelper.checkNameSource("storage"), ((TextView) report.findViewById(R.id.txtSource)).getText().toString());
        assertTrue("the sales", ((TableLayout) report.findViewById(R.id.tbReport)).getChildCount() > 0);
    }

    /** The executive tables (dbCloudReport) of the default source have reached the phone. */
    private static boolean chartsDownloaded(Activity a, String sSource) {
        // checkData answers for the given source only, so callers pass either backenderp or
        // accounting_firm.
        return new dbCloudReport(a).checkData(sSource);
    }

    /**
     * Executive menu reports from the account app: month totals, sales by customer, the product
     * and customer screens, a search, best sellers, receivables, the inventory overview and a
     * second source.
     */
    @Test
    public void executiveChartReports() throws Exception {
        // A fresh org is why each total below comes out at exactly 210.00.
        ownOrg("charts16");
        twoSales();
        startSync();
        uploaded();
        MainActivity main = main();
        main.onClick_txtExecutiveReport(null);
        ExecutiveReportActivity menu = next(main, ExecutiveReportActivity.class);
        // the screen takes requests once the clock (epoch time on a phone) is past its 30-second window
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(_Global.intGCM_Timeout + 1));
        // Refresh is sent only after the clock has moved past the window; the loop then waits for
        // the default source's tables.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        for (int i = 0; i < 60 && !chartsDownloaded(menu, "backenderp"); i++)
            run(1);
        ListView rows = menu.findViewById(R.id.listReport);
        // performItemClick takes a view, a position and an id; position 1 is the months report,
        // and each list position used below picks one report.
        rows.performItemClick(null, 1, 1);
        ReportOverallActivity3 months = next(menu, ReportOverallActivity3.class);
        // Calendar.MONTH counts from 0, so the current month's label id is textmonth followed by
        // MONTH + 1, looked up by name at run time.
        int m = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
        TextView month = months.findViewById(months.getResources().getIdentifier("textmonth" + m, "id", months.getPackageName()));
        // Both sales fall in the current month, so its cell and the year total are each 210.00.
        assertEquals("this month: the two sales", "210.00", month.getText().toString());
        assertEquals("210.00", ((TextView) months.findViewById(R.id.textTotalSummary)).getText().toString());

        // Position 2 is sales by customer; child 1 of its table, the row after child 0, is C0001
        // with 210.00 for the year.
        rows.performItemClick(null, 2, 2);
        ReportSalesByCustomer customers = next(menu, ReportSalesByCustomer.class);
        View walkIn = ((TableLayout) customers.findViewById(R.id.tlReport)).getChildAt(1);
        assertEquals("C0001", ((TextView) walkIn.findViewById(R.id.textCode1)).getText().toString());
        assertEquals("210.00", ((TextView) walkIn.findViewById(R.id.textVolYTD1)).getText().toString());

        // best sellers, inventory overview and turnover, product and customer lists show what was sold
        Class<?>[] byProduct = {ReportProduct2.class, OverallinventoryActivity2.class, ReportInventory.class,
                ReportProductDetailActivity.class, ReportCustomerDetailActivity.class};
        // List positions, matched by index with the screen classes above and with the text each
        // screen must show.
        int[] rowOf = {3, 5, 6, 8, 14};
        String[] shows = {"Coffee", "Coffee", "Coffee", "Coffee", "Walk-in"};
        for (int k = 0; k < rowOf.length; k++) {
            rows.performItemClick(null, rowOf[k], rowOf[k]);
            // asSubclass turns the Class<?> into a Class<? extends Activity> that next accepts; a
            // class that is not an activity fails at this point.
            Activity screen = next(menu, byProduct[k].asSubclass(Activity.class));
            // hasText needs an exact TextView match, so Coffee or Walk-in must appear as a whole
            // label.
            assertTrue(byProduct[k].getSimpleName(), hasText(screen.getWindow().getDecorView(), shows[k]));
        }
        // the customer list finds a customer by the start of the name typed in its search
        rows.performItemClick(null, 14, 14);
        ReportCustomerDetailActivity customerList = next(menu, ReportCustomerDetailActivity.class);
        ((android.widget.SearchView) customerList.findViewById(R.id.searchCustomer)).setQuery("Walk", true);
        assertTrue("searched Walk", hasText(customerList.findViewById(R.id.tbReport), "Walk-in"));
        // best sellers: each product's amount, its quantity times its price
        rows.performItemClick(null, 3, 3);
        // Row 1 of best sellers is Coffee: two sales with one each at 45.00, 2 x 1 x 45.00 =
        // 90.00.
        TableLayout best = next(menu, ReportProduct2.class).findViewById(R.id.tlReport);
        assertEquals("Coffee", ((TextView) best.getChildAt(1).findViewById(R.id.textName)).getText().toString());
        assertEquals("two sales of 1 x 45.00", "90.00", ((TextView) best.getChildAt(1).findViewById(R.id.YTD)).getText().toString());

        // the receivables report, with no source chosen yet, shows the source whose data it loads
        rows.performItemClick(null, 11, 11);
        ReportAccountReceivableActivity receivables = next(menu, ReportAccountReceivableActivity.class);
        // sExecAdapterVal maps spinner positions to source keys; with no source chosen, the
        // selected key is backenderp, the source the menu loaded.
        assertEquals("backenderp", receivables.sExecAdapterVal[((android.widget.Spinner) receivables.findViewById(R.id.spExecreport)).getSelectedItemPosition()]);

        // the inventory overview, with no source chosen yet, reloads for the first source picked in it
        rows.performItemClick(null, 5, 5);
        OverallinventoryActivity2 stock = next(menu, OverallinventoryActivity2.class);
        ((android.widget.Spinner) stock.findViewById(R.id.spExecreport)).setSelection(1);
        idle();
        assertEquals("no accounting-firm report yet", View.VISIBLE, stock.findViewById(R.id.llNodata).getVisibility());

        // another source picked in the spinner is the one asked for, and its report is shown
        ((android.widget.Spinner) menu.findViewById(R.id.spExecreport)).setSelection(1);
        // The window is waited out again before the second refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(_Global.intGCM_Timeout + 1));
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        for (int i = 0; i < 60 && !chartsDownloaded(menu, "accounting_firm"); i++)
            run(1);
        rows.performItemClick(null, 1, 1);
        months = next(menu, ReportOverallActivity3.class);
        // accounting_firm holds the same two sales, so its year total is also 210.00.
        assertEquals("accounting_firm: the two sales", "210.00", ((TextView) months.findViewById(R.id.textTotalSummary)).getText().toString());
    }

    /**
     * Two customer lists reach the database through MyServiceSaveToDb, one for this org and one
     * for other17, both holding a customer named Walk-in; the search must return only this org's
     * customer and keep the header's NextUpdate on that row.
     */
    @Test
    public void downloadedCustomerListIsSearchedInItsOwnOrgAndKeepsItsNextUpdate() throws Exception {
        // the download service hands the phone a customer list of this org and one of another org
        dbCloudReport db = new dbCloudReport(RuntimeEnvironment.getApplication());
        // The first pass uses the session's org code and the second a different one; company and
        // branch are the same in both, so only s_orgcode tells the rows apart.
        for (String sOrg : new String[]{_Global.getOrgCode(), "other17"}) {
            // REPORT_HEADER and DATA1 travel as JSON arrays turned into strings inside the report
            // object, so each is built first and then stringified with toString.
            org.json.JSONObject head = new org.json.JSONObject().put("LastUpdate", "2026-01-05 08:00:00")
                    .put("NextUpdate", "2026-01-06 08:00:00").put("s_report_source", "backenderp");
            org.json.JSONObject customer = new org.json.JSONObject().put("Customer_Code", sOrg + "-C1")
                    .put("Customer_Name", "Walk-in").put("Telephone", "021234567");
            org.json.JSONObject report = new org.json.JSONObject().put("REPORT_NAME", "CUSTOMER_DETAIL")
                    .put("REPORT_HEADER", new org.json.JSONArray().put(head).toString()).put("s_orgcode", sOrg)
                    .put("s_company", _Global.getCompanyCode()).put("s_branch", _Global.getBranch())
                    .put("DATA1", new org.json.JSONArray().put(customer).toString());
            android.os.Bundle b = new android.os.Bundle();
            // The bundle carries, under the key MyServiceSaveToDb reads, a JSON array holding one
            // report.
            b.putString("_plain_app_upload_field", new org.json.JSONArray().put(report).toString());
            db.MyServiceSaveToDb(b);
        }
        // a search by name finds this org's customer only
        Cursor c = db.SearchCustomerDetail("Walk-in");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(_Global.getOrgCode() + "-C1", c.getString(c.getColumnIndex("Customer_Code")));
        // NextUpdate is copied from the report header onto the customer row.
        assertEquals("2026-01-06 08:00:00", c.getString(c.getColumnIndex("NextUpdate")));
        c.close();
    }

    /**
     * The dead-stock table of the inventory turnover report must keep the same rows after a switch
     * to another source and back.
     */
    @Test
    public void inventoryTurnoverListsDeadStockOnceAfterASourceChange() throws Exception {
        ownOrg("turnover16");
        twoSales();
        startSync();
        uploaded();
        MainActivity main = main();
        main.onClick_txtExecutiveReport(null);
        ExecutiveReportActivity menu = next(main, ExecutiveReportActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(_Global.intGCM_Timeout + 1));
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        // Waits for the INVENTORY_TURNOVER table of the default source; checkDataTb checks by
        // table and source.
        for (int i = 0; i < 60 && !new dbCloudReport(menu).checkDataTb("INVENTORY_TURNOVER", "backenderp"); i++)
            run(1);
        ((ListView) menu.findViewById(R.id.listReport)).performItemClick(null, 6, 6);
        ReportInventory inventory = next(menu, ReportInventory.class);
        TableLayout dead = inventory.findViewById(R.id.tlReportDead);
        // The row count of the first draw is the reference for the check after the switches.
        int shown = dead.getChildCount();
        assertTrue("header and the products sold", shown > 1);
        // a source with no report yet, then back to the one that has it
        android.widget.Spinner source = inventory.findViewById(R.id.spExecreport);
        // Switches to the other of the first two positions and then back: from 0 through 1 back to
        // 0, or from any other position through 0 back to it.
        int at = source.getSelectedItemPosition();
        source.setSelection(at == 0 ? 1 : 0);
        idle();
        source.setSelection(at);
        idle();
        // An equal count means the reload replaced the rows instead of adding a second copy.
        assertEquals("one header and one row a product, as before", shown, dead.getChildCount());
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; it stops at the first match
     * and returns false when nothing in the tree matches.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Financial statement through the account app: the request, the sync and the download, then
     * the PDF written to external storage and offered in a chooser.
     */
    @Test
    public void financialStatementPdf() throws Exception {
        ownOrg("books16");
        twoSales();
        startSync();
        uploaded();
        MainActivity main = main();
        main.onClick_txtStatement(null);
        StatementListActivity list = next(main, StatementListActivity.class);
        list.onClickStatement(null);
        // Each requested statement adds one child to llItem.
        LinearLayout items = list.findViewById(R.id.llItem);
        assertEquals("the asked statement is listed", 1, items.getChildCount());
        // the request goes up with the sync; the rendered statement waits in the account app's inbox,
        // which the sync service reads again on its periodic recheck (about a minute): done at once here
        run(5);
        _Global.boolHasDownload = true;
        // imgData becoming visible marks the statement as ready; up to 60 app seconds are allowed
        // for it.
        for (int i = 0; i < 60 && items.getChildAt(0).findViewById(R.id.imgData).getVisibility() != View.VISIBLE; i++)
            run(1);
        // Clicking the ready statement writes its PDF under CSG_DATA/pdf and opens a chooser.
        items.getChildAt(0).findViewById(R.id.imgData).performClick();
        File[] pdfs = new File(Environment.getExternalStorageDirectory(), "CSG_DATA/pdf").listFiles();
        assertEquals(1, pdfs.length);
        // ISO-8859-1 maps each byte to one char, so the PDF's binary parts cannot break the string
        // and its text operators read literally.
        String text = new String(java.nio.file.Files.readAllBytes(pdfs[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        // In a PDF string, parentheses are escaped with a backslash, so the line reads Sales (2
        // documents) 210.00: two sales adding up to 210.00.
        assertTrue(text, text.startsWith("%PDF") && text.contains("(Sales \\(2 documents\\)   210.00)"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
    }

    /**
     * The source picked on the statement list is stored on the request row.
     */
    @Test
    public void statementRequestKeepsTheChosenSource() throws Exception {
        ownOrg("books17");
        MainActivity main = main();
        main.onClick_txtStatement(null);
        StatementListActivity list = next(main, StatementListActivity.class);
        ((android.widget.Spinner) list.findViewById(R.id.spSource)).setSelection(1);
        // The idle lets the selection callback take position 1 before the request is made.
        idle();
        list.onClickStatement(null);
        // stringForQuery returns the first column of the first row of the statement table.
        assertEquals("accounting_firm", android.database.DatabaseUtils.stringForQuery(
                new dbStatement(list).getReadableDatabase(), "select s_report_source from statement", null));
    }

    /** A second tap on the request button while the first request is out leaves that request to finish. */
    @Test
    public void managerStatementTappedTwiceListsTheFirstRequest() throws Exception {
        // No sales and no sync: only the local handling of two taps is checked.
        ownOrg("boss18");
        MainActivity main = main();
        // textView6 on the main menu opens the management report screen.
        main.onClick_textView6(null);
        ExecutiveTechnoReportActivity stmt = next(main, ExecutiveTechnoReportActivity.class);
        stmt.onClickStatement(null);
        stmt.onClickStatement(null);   // still asking: refused
        idle();
        // After two taps, llItem holds one item.
        assertEquals(1, ((LinearLayout) stmt.findViewById(R.id.llItem)).getChildCount());
    }

    /** The management screen asks the account app directly (REQ_LOOKUP_LITE_CALL) and lists the statement. */
    @Test
    public void managerStatementPdf() throws Exception {
        // The management screen's statement, from the request to a stored PDF.
        ownOrg("boss16");
        twoSales();
        startSync();
        uploaded();
        MainActivity main = main();
        main.onClick_textView6(null);
        ExecutiveTechnoReportActivity stmt = next(main, ExecutiveTechnoReportActivity.class);
        stmt.onClickStatement(null);
        idle();
        LinearLayout items = stmt.findViewById(R.id.llItem);
        assertEquals("the confirmed request is listed", 1, items.getChildCount());
        run(5);
        _Global.boolHasDownload = true;
        Cursor c = null;
        // Up to 60 rounds: each runs one app second, then reads the row of type TM01_REPPPL8 and
        // stops once its status is complete; otherwise the cursor is closed and read again in the
        // next round.
        for (int i = 0; i < 60; i++) {
            run(1);
            c = new dbStatement(stmt).getDataFromType("TM01_REPPPL8");
            if (c.moveToFirst() && "complete".equals(c.getString(c.getColumnIndex("s_statement_status"))))
                break;
            c.close();
        }
        // A data field longer than 100 characters shows that the PDF came back on the row.
        assertTrue("the profit-and-loss statement came back with its PDF",
                c.getString(c.getColumnIndex("s_file_data")).length() > 100);
        c.close();
    }

    /**
     * Counts the lines of the downloaded stock report in s_report_data.
     */
    private static int stockReportLines(Activity a) {
        Cursor d = new dbReportControlStock(a).getWritableDatabase().rawQuery("SELECT * FROM s_report_data", null);
        int n = d.getCount();
        d.close();
        return n;
    }

    /**
     * Counts the saved report heads, the entries the history screen pages through.
     */
    private static int savedReports(Activity a) {
        Cursor d = new dbReportControlStock(a).getWritableDatabase().rawQuery("SELECT * FROM report_head", null);
        int n = d.getCount();
        d.close();
        return n;
    }

    /**
     * Stock control report: a customer is picked for the request, the report lines download, and
     * then the history is paged and one report is deleted.
     */
    @Test
    public void stockControlReport() throws Exception {
        ownOrg("stock16");
        twoSales();
        startSync();
        uploaded();
        MainActivity main = main();
        main.onClick_txtReportAdvanced(null);
        ReportAdvancedList menu = next(main, ReportAdvancedList.class);
        menu.onClickControlStock(null);
        ReportControlStockActivity report = next(menu, ReportControlStockActivity.class);
        // no customer chosen yet: the request first asks for one
        report.onClickRequest(null);
        // The request opened the customer picker for result; the picker is built from that intent,
        // so its result belongs to the report.
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        CustomerMetro cm = Robolectric.buildActivity(CustomerMetro.class, pick.intent).setup().get();
        idle();
        pickWalkIn(cm);
        // The picker's own result code and intent are passed back to the report, as Android would
        // pass them when the picker closes.
        shadowOf(report).receiveResult(pick.intent, shadowOf(cm).getResultCode(), shadowOf(cm).getResultIntent());
        // With a customer chosen, the second tap sends the request.
        report.onClickRequest(null);
        for (int i = 0; i < 60 && stockReportLines(report) == 0; i++)
            run(1);
        // The report is opened again so that it draws the downloaded lines.
        menu.onClickControlStock(null);
        report = next(menu, ReportControlStockActivity.class);
        LinearLayout lines = report.findViewById(R.id.llReportItems);
        assertEquals("two products and the two deliveries", 4, lines.getChildCount());
        String coffee = ((TextView) lines.getChildAt(0)).getText().toString();
        // The Coffee line starts with its barcode and name on the first line and ends with 2, the
        // units sold over the two sales.
        assertTrue(coffee, coffee.startsWith("8850001  Coffee\n") && coffee.endsWith(" 2"));
        String delivery = ((TextView) lines.getChildAt(2)).getText().toString();
        // Row 2 is a delivery: 3 units (one Coffee and two Tea) and 45.00 + 2 x 30.00 = 105.00.
        assertTrue("the delivery's amount, from its lines' quantities and prices: " + delivery, delivery.endsWith("  3  105.00"));

        // more reports asked: the history shows them a page of four at a time, and after one is
        // deleted, scrolling down still brings every other one
        report.onClickRequest(null);
        pick = shadowOf(report).getNextStartedActivityForResult();
        cm = Robolectric.buildActivity(CustomerMetro.class, pick.intent).setup().get();
        idle();
        pickWalkIn(cm);
        shadowOf(report).receiveResult(pick.intent, shadowOf(cm).getResultCode(), shadowOf(cm).getResultIntent());
        // Four more requests, one app second apart.
        for (int i = 0; i < 4; i++) {
            report.onClickRequest(null);
            run(1);
        }
        report.onClickHistory(null);
        // The history screen is built from the intent the report started for result.
        ReportControlStockHistory history = Robolectric.buildActivity(ReportControlStockHistory.class,
                shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
        idle();
        ListView saved = history.findViewById(R.id.listViewPos);
        // The first page holds four reports.
        assertEquals("the first page", 4, history.mXSactHeadList.size());
        // Deletes the first listed report through its row's delete icon.
        saved.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // Scrolling to the last row asks for the next page.
        saved.setSelection(saved.getCount() - 1);
        idle();
        // The list then holds as many reports as report_head has rows, so none was skipped after
        // the delete shifted the paging.
        assertEquals("every report left is listed", savedReports(history), history.mXSactHeadList.size());
    }

    /**
     * Thermal slip over Bluetooth: a bonded device added as a printer, a slip sent over the RFCOMM
     * socket and read at the other end, then a second slip on the saved choice that cannot
     * connect.
     */
    @Test
    public void thermalSlipOverBluetooth() throws Exception {
        // The Bluetooth screens need BLUETOOTH_CONNECT granted before they can list bonded
        // devices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice dev = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // There is one bonded device, so the add dialog lists it at position 0.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dev));
        MainActivity main = main();
        main.onClick_setupPrinter(null);
        PrintSettingActivity setting = next(main, PrintSettingActivity.class);
        setting.findViewById(R.id.btAddBluetooth).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        idle();
        // The picked device saved one printer row.
        assertEquals(1, printerRows());

        // printPopup hands the slip model to the printer choice screen.
        AppHelper.printPopup(main, slip());
        PrintSlipPosActivity print = next(main, PrintSlipPosActivity.class);
        // 200 ms of simulated time let the choice screen fill llChoose with the saved printers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        LinearLayout llChoose = print.findViewById(R.id.llChoose);
        ((CheckBox) llChoose.getChildAt(0).findViewById(R.id.ckSelect)).setChecked(true);
        // Done starts the print run on the ticked printer.
        print.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        idle();
        // the printer end of the RFCOMM socket: read what the app writes
        java.lang.reflect.Field f = PrintMultiActivity.class.getDeclaredField("mBluetoothSocket");
        f.setAccessible(true);
        // the connection is made off the main thread
        for (int i = 0; i < 50 && f.get(print) == null; i++)
            Thread.sleep(100);
        // getOutputStreamSink gives the reading end of what the app writes into the socket.
        final java.io.InputStream sink = ((ShadowBluetoothSocket) org.robolectric.shadow.api.Shadow.extract(f.get(print))).getOutputStreamSink();
        final java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        // A background thread copies the sink into got until a read returns 0 or -1 or throws,
        // while the looper is driven below.
        Thread drain = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                for (int n; (n = sink.read(b)) > 0; ) got.write(b, 0, n);
            } catch (java.io.IOException e) {
                // closed by the app
            }
        });
        // A daemon thread cannot keep the JVM running if the socket is never closed.
        drain.setDaemon(true);
        drain.start();
        // Up to 20 simulated seconds for the run to finish the screen.
        for (int i = 0; i < 20 && !print.isFinishing(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue("the print run finished", print.isFinishing());
        // The raster slip has to arrive as more than 1000 bytes.
        assertTrue("raster slip went over the socket: " + got.size(), got.size() > 1000);

        // the next slip prints at once on the saved choice, but the printer is out of reach now (the
        // stand-in's socket stays closed): the run ends, and the screen stays for another try
        AppHelper.printPopup(main, slip());
        PrintSlipPosActivity again = next(main, PrintSlipPosActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After the automatic start, the latest dialog is the run's progress dialog.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        // Up to 20 rounds of 100 ms real time and 500 ms of looper time while the connection
        // attempt fails.
        for (int i = 0; i < 20 && progress.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The progress dialog gone while the screen is still open means the failed run ended and
        // the screen is waiting for another try.
        assertTrue("the failed connection ended the run", !progress.isShowing() && !again.isFinishing());
    }

    /**
     * No printer is saved, so the slip screen asks whether to set one up.
     */
    @Test
    public void slipWithoutPrinterLeadsToPrinterSetup() {
        MainActivity main = main();
        AppHelper.printPopup(main, slip());
        PrintSlipPosActivity print = next(main, PrintSlipPosActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the prompt opens printer setup; next fails if anything else was started.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(print, PrintSettingActivity.class);
    }

    /**
     * Thermal slip over WiFi to NetworkPrinter on this machine: an empty address first, then
     * NetworkPrinter's host, a print run and a check of the received bytes.
     */
    @Test
    public void thermalSlipOverWifi() throws Exception {
        addWifiPrinter("");
        // Nothing is saved for an empty address.
        assertEquals("an empty address adds no printer", 0, printerRows());
        addWifiPrinter(NetworkPrinter.host());
        assertEquals(1, printerRows());

        MainActivity main = main();
        // Clears what NetworkPrinter has received so far, so the checks below see this run's bytes
        // only.
        NetworkPrinter.clear();
        AppHelper.printPopup(main, slip());
        PrintSlipPosActivity print = next(main, PrintSlipPosActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        LinearLayout llChoose = print.findViewById(R.id.llChoose);
        // The choice list holds exactly one saved printer.
        assertEquals(1, llChoose.getChildCount());
        ((CheckBox) llChoose.getChildAt(0).findViewById(R.id.ckSelect)).setChecked(true);
        print.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Up to 200 rounds of 100 ms real time; once bytes start arriving the clock moves 100 ms a
        // round for delayed steps, and before that only due tasks run.
        for (int i = 0; i < 200 && !print.isFinishing(); i++) {
            Thread.sleep(100);
            if (NetworkPrinter.received().length > 0)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            else
                idle();
        }
        assertTrue("the print run finished", print.isFinishing());
        byte[] got = NetworkPrinter.received();
        assertTrue("slip bytes reached the printer: " + got.length, got.length > 1000);
        // The last ten bytes, one char per byte in ISO-8859-1.
        String tail = new String(got, got.length - 10, 10, java.nio.charset.StandardCharsets.ISO_8859_1);
        // The tail must contain ESC m followed by ESC p, the sequences the message names as the
        // paper cut and the drawer opening after the slip.
        assertTrue("paper cut and drawer opened after the slip", tail.contains("\u001bm\u001bp"));
        // The saved choice is keyed by the calling screen's class name, here MainActivity, and
        // there is one row for it.
        Cursor c = new dbPrintSetting(print).getItemHasVal(MainActivity.class.getName());
        assertEquals("the choice is kept for the calling screen", 1, c.getCount());
        c.close();
    }

    /** The FIFO stock movement report, from the management screen: zoom in and out move the zoom bar. */
    @Test
    public void stockMovementFifoZoomButtons() {
        // Zoom buttons of the FIFO stock movement report: one zoom in moves the bar to 5, and one
        // zoom out takes it back to 0.
        MainActivity main = main();
        main.onClick_textView6(null);
        ExecutiveTechnoReportActivity reports = next(main, ExecutiveTechnoReportActivity.class);
        reports.onClickStockMovementFifo(null);
        ReportStockMoveMentFiFoActivity fifo = next(reports, ReportStockMoveMentFiFoActivity.class);
        fifo.onClickZoomIn(null);
        android.widget.SeekBar zoom = fifo.findViewById(R.id.sbZoom);
        assertEquals(5, zoom.getProgress());
        fifo.onClickZoomOut(null);
        assertEquals(0, zoom.getProgress());
    }

    /** The FIFO stock movement report's image item saves the report as a picture and opens it in a viewer. */
    @Test
    public void stockMovementFifoImageOpensInAViewer() {
        // The FIFO report's image item saves the report and starts a viewer for it.
        MainActivity main = main();
        main.onClick_textView6(null);
        ExecutiveTechnoReportActivity reports = next(main, ExecutiveTechnoReportActivity.class);
        reports.onClickStockMovementFifo(null);
        ReportStockMoveMentFiFoActivity fifo = next(reports, ReportStockMoveMentFiFoActivity.class);
        // as on a phone, the public Pictures folder lies in external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // imgView is the menu item that saves the picture and opens it.
        fifo.onOptionsItemSelected(new RoboMenuItem(R.id.imgView));
        Intent view = shadowOf(fifo).getNextStartedActivity();
        assertNotNull("the report picture was opened", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
    }
}
