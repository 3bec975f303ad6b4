/*
 * Robolectric tests that drive the app's own screens the way a user would: type into their views,
 * press their handlers and menu items, then check SQLite tables, dialogs, toasts and
 * notifications. Before every test the default owner is signed in. Most tests build MainActivity,
 * press a tile through openFromMenu, and follow the intent that tile started through start.
 * Background work is awaited by waitFor, which advances the main looper's clock while real time
 * passes, and by runSyncService, which runs _MyService until a condition holds. Several tests call
 * TestSession.signIn again to act as another person's phone. Those "phones" share one application
 * and its databases, so rows written as one user are still there for the next.
 */
package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Users and the organisation (sign-up, staff, roles, settings, accountants), marketplace imports and cloud
 * offers, data tools, notifications, chat and the Tester tab, each run from the main menu.
 */
@RunWith(AndroidNumberFormatRunner.class)
public class UsersOrgToolsJobsTest {

    /**
     * Runs before each test, so every test starts as the default owner with a completed sign-in.
     * Tests that need another account sign in again later through TestSession.signIn.
     */
    @Before
    public void setUp() {
        // TestSession.signIn goes through the sign-up and sign-in screens and throws
        // IllegalStateException unless the sign-in status cookie ends up "1". A test therefore
        // fails here, before its own steps, when sign-in breaks.
        TestSession.signIn();
    }

    /** Builds the main menu, presses a tile and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromMenu(Consumer<MainActivity> tile, Class<T> cls) {
        // setup() runs the full create-start-resume lifecycle, so the tile handlers find their
        // views already inflated.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work MainActivity posted while starting up before the tile is pressed, so the
        // press does not race that work.
        idle();
        tile.accept(main);
        // The tile only records a started intent on the shadow; start turns that intent into a
        // live activity of the expected class.
        return start(main, cls);
    }

    /** The next activity of class cls that a started, built with its intent. */
    private <T extends Activity> T start(Activity a, Class<T> cls) {
        // Started intents are taken in the order they were recorded. Each call consumes one, so
        // intents of other classes that come before the wanted one are dropped for good.
        Intent next;
        do {
            next = shadowOf(a).getNextStartedActivity();
            // Running out of recorded intents fails with the missing class's simple name, rather
            // than with a null dereference further down.
            assertNotNull("no " + cls.getSimpleName() + " started", next);
        } while (!cls.getName().equals(next.getComponent().getClassName()));
        // Building with the recorded intent passes its extras to the new activity, as a real
        // launch would.
        T t = Robolectric.buildActivity(cls, next).setup().get();
        // Runs what the new screen posted while it was being set up, so callers can read its views
        // at once.
        idle();
        return t;
    }

    /**
     * Runs only the main-looper tasks that are due now. It never advances the looper clock, so
     * delayed posts stay pending; waitFor is the helper that advances it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too) while background work goes on, until cond holds. */
    private static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        // The deadline is in wall-clock milliseconds, because background threads (network calls,
        // the sync service) run in real time, not on the looper clock.
        long end = System.currentTimeMillis() + ms;
        // Returns quietly when the deadline passes, so the caller's assertion reports the failure.
        // With a condition of false it just runs time forward: waitFor(() -> false, 3000) makes
        // about 30 rounds of at least 100 ms of real time each, and advances the looper up to
        // about 9 s.
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round moves the looper clock by 300 ms, so postDelayed work and timeouts inside
            // the app fire while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(100);
        }
        // One last pass runs anything the final round's background results posted.
        idle();
    }

    /**
     * Presses one button, by DialogInterface constant, on the most recent dialog, whether it is a
     * platform or an appcompat AlertDialog. Any other dialog type fails the cast.
     */
    private static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        // The platform class is checked first. Anything else is cast to the appcompat AlertDialog,
        // whose getButton takes the same constants.
        if (d instanceof AlertDialog)
            ((AlertDialog) d).getButton(which).performClick();
        else
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        // Runs the handlers the click posted, such as a follow-up dialog or a started activity.
        idle();
    }

    /**
     * Reads the first column of the first row as an int, with args bound to the query's ? marks in
     * order. It is meant for count(*) queries, which always return exactly one row.
     */
    private static int count(SQLiteDatabase db, String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        // An aggregate query always yields a row, so the moveToFirst result is not checked.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Depth-first, pre-order search of the view tree. It returns the first view of the given type
     * (including v itself), or null when none matches.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The first match found in a child's subtree wins, and the later siblings are not
                // searched.
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null)
                    return f;
            }
        return null;
    }

    // ---------------------------------------------------------------- Excel import

    /** Writes the marketplace's .xls to Download and imports it through both stages; returns the screen. */
    private ImportPOSFromExelActivity importXls(String file, String[] head, String[][] rows, boolean lazada)
            throws Exception {
        // Writes under the Download folder of Robolectric's external storage, which is where the
        // import screen's file picker lists files.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        // mkdirs is needed because the folder may not exist yet in a fresh test sandbox. Its
        // result is ignored when the folder is already there.
        dir.mkdirs();
        // jxl's Workbook writes the legacy .xls format, which the import screen reads.
        WritableWorkbook w = Workbook.createWorkbook(new File(dir, file));
        WritableSheet sh = w.createSheet("orders", 0);
        // Row 0 holds the column headers, and data row r is written to sheet row r + 1. Each data
        // row needs at least head.length cells, or an ArrayIndexOutOfBoundsException is thrown
        // here.
        for (int c = 0; c < head.length; c++)
            sh.addCell(new Label(c, 0, head[c]));
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < head.length; c++)
                sh.addCell(new Label(c, r + 1, rows[r][c]));
        // write() must come before close(); the sheet content reaches the file only then.
        w.write();
        w.close();

        // The flag ticks the second marketplace's radio button; false leaves the screen on the
        // first format.
        ImportPOSFromExelActivity imp = openFromMenu(m -> m.onClick_importshoping(null), ImportPOSFromExelActivity.class);
        ((android.widget.RadioButton) imp.findViewById(R.id.rdLazada)).setChecked(lazada);
        // reading before a file is chosen is refused
        imp.onClickRead(null);
        // The refusal dialog is shown synchronously by onClickRead, so one idle is enough before
        // its message is read.
        idle();
        assertEquals("กรุณาเลือก File", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The refusal is confirmed so that the later dialog checks see newer dialogs, not this
        // one.
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // The file-choice dialog lists files as checkboxes. The test ticks the first CheckBox
        // found in the dialog's view tree, so it relies on the written file being the first (or
        // only) one listed.
        imp.onClickChooseFile(null);
        idle();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) find(pick.getWindow().getDecorView(), CheckBox.class)).performClick();
        // Confirming the dialog stores the ticked file as the screen's choice for the next read.
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Reading runs in the background. Reading it also shows a dialog at once, so the dialog
        // shown right after the call is kept in order to wait for a newer AlertDialog.
        imp.onClickRead(null);
        // A one-element array lets the lambda capture the dialog, because a lambda may only
        // capture effectively final locals.
        final Dialog[] first = {ShadowDialog.getLatestDialog()};
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != first[0], 60000);
        // The first stage ends with an AlertDialog whose positive button starts the second stage,
        // the save.
        Dialog stage1 = ShadowDialog.getLatestDialog();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The second stage may show a ProgressDialog while it saves, so the wait is for a newer
        // dialog that is not one. It allows up to two minutes of real time.
        waitFor(() -> ShadowDialog.getLatestDialog() != stage1
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog), 120000);
        // The import is complete only when the final message reads "Success"; the returned screen
        // is the context the callers use to open the databases.
        assertEquals("Success", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        return imp;
    }

    @Test
    public void importShopeeOrdersFromXls() throws Exception {
        // These column headers are the ones the import reads for the first format: order number,
        // product name, payment time, price, buyer, SKU reference and quantity.
        String[] head = {"หมายเลขคำสั่งซื้อ", "ชื่อสินค้า", "เวลาการชำระสินค้า", "ราคาขาย",
                "ชื่อผู้ใช้ (ผู้ซื้อ)", "เลขอ้างอิง SKU (SKU Reference No.)", "จำนวน"};
        // Three orders on two days: the first two share a date and the third falls on the next
        // day. The import groups them by day into two sale heads holding three item rows in all.
        String[][] rows = {{"SP001", "Green tea", "2026-12-16 09:10", "45.00", "anna", "TEA01", "2"},
                {"SP002", "Coffee beans", "2026-12-16 11:30", "120.00", "ben", "COF01", "1"},
                {"SP003", "Green tea", "2026-12-17 14:00", "45.00", "carl", "TEA01", "3"}};
        ImportPOSFromExelActivity imp = importXls("shopee_orders.xls", head, rows, false);
        dbPOS pos = new dbPOS(imp);
        SQLiteDatabase db = pos.getReadableDatabase();
        assertEquals(2, count(db, "select count(*) from pos_head"));
        // The first entry of pos.strItemList names the table whose rows are counted as the
        // imported sale items.
        assertEquals(3, count(db, "select count(*) from " + pos.strItemList[0]));
        // Only the first day's head should mention the first order's buyer, which shows that
        // buyers are kept per day rather than copied onto every head.
        assertEquals("each day's sale names that day's buyers only", 1,
                count(db, "select count(*) from pos_head where s_pos_head_gperson_description like '%anna%'"));
    }

    @Test
    public void importLazadaSkipsFeesAddsShippingAndCreditsRefunds() throws Exception {
        // The second format is a transaction report: a date, a type, details, seller SKU, amount
        // and order number per line.
        String[] head = {"Transaction Date", "Transaction Type", "Details", "Seller SKU", "Amount", "Order No."};
        // Of the four lines, the fee line is skipped. The item charge (90.00) and the shipping
        // credit (30.00) of the first day become one head with two items, and the refund of the
        // next day goes to the scn table instead of pos_head.
        String[][] rows = {{"2026-12-16", "Orders-Item Charges", "Green tea", "TEA01", "90.00", "LZ1"},
                {"2026-12-16", "Orders-Lazada Fees", "Commission", "TEA01", "-5.00", "LZ1"},
                {"2026-12-16", "Orders-Other Credit", "Shipping", "TEA01", "30.00", "LZ1"},
                {"2026-12-17", "Refunds-Item Charges", "Green tea", "TEA01", "-45.00", "LZ2"}};
        ImportPOSFromExelActivity imp = importXls("lazada_orders.xls", head, rows, true);
        dbPOS pos = new dbPOS(imp);
        SQLiteDatabase db = pos.getReadableDatabase();
        assertEquals(1, count(db, "select count(*) from pos_head"));
        assertEquals(2, count(db, "select count(*) from pos_item"));
        // The shipping credit is stored as an item of product type '3' with its amount unchanged,
        // here '30.00'.
        assertEquals(1, count(db, "select count(*) from pos_item where s_pos_item_price = '30.00' and s_gprod_type = '3'"));
        // A refund line becomes one head in dbSCN's scn_head table, apart from the sales.
        SQLiteDatabase scn = new dbSCN(imp).getReadableDatabase();
        assertEquals(1, count(scn, "select count(*) from scn_head"));
        // a last day that holds only a shipping credit is saved too
        importXls("lazada_orders.xls", head, new String[][]{{"2026-12-18", "Orders-Other Credit", "Shipping", "TEA01", "20.00", "LZ3"}}, true);
        // The database handle from the first import still sees the new row, because both imports
        // write the same SQLite file.
        assertEquals(1, count(db, "select count(*) from pos_item where s_pos_item_price = '20.00' and s_gprod_type = '3'"));
    }

    // ---------------------------------------------------------------- data tools

    private static void addProduct(dbProduct db, String code, String name) {
        // Inserts a product row directly through dbProduct.insertItem, without any screen. Its ids
        // are derived from the code: "TEA01" gives s_gid "gid-TEA01" and barcode "885TEA01".
        ContentValues cv = new ContentValues();
        cv.put("s_gid", "gid-" + code);
        cv.put("s_code_inumber", code);
        cv.put("s_gprod_code", code);
        cv.put("s_gprod_barcode", "885" + code);
        cv.put("s_gprod_name", name);
        // Owner e-mail and org code come from _Global and reflect the sign-in made in setUp, so
        // the row belongs to the signed-in account.
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        // The upload column is written as an empty string rather than left absent; the export test
        // later finds this column's header in the sheet.
        cv.put("_plain_app_upload_field", "");
        db.insertItem(db.strTableName, cv);
    }

    @Test
    public void exportProductsToXls() throws Exception {
        // Products are added through a context taken from the opened menu screen, so they sit in
        // the same database the export reads.
        OtherMenuActivity other = openFromMenu(m -> m.onClick_txtOther(null), OtherMenuActivity.class);
        dbProduct prod = new dbProduct(other);
        addProduct(prod, "TEA01", "Green tea");
        addProduct(prod, "COF01", "Coffee beans");
        other.onClickExport(null);
        // The export button only starts ExportXls; the file is written after its own export button
        // is pressed.
        ExportXls exp = start(other, ExportXls.class);
        exp.onClickExportXls(null);
        // The export writes to a fixed path under external storage:
        // CSG_DATA/backup/xls/product/product-001.xls.
        File xls = new File(Environment.getExternalStorageDirectory(), "CSG_DATA/backup/xls/product/product-001.xls");
        // The check is on a non-zero length rather than on existence, because the file can exist
        // before its content has been written.
        waitFor(() -> xls.length() > 0, 20000);
        Workbook wb = Workbook.getWorkbook(xls);
        // Three rows: one header row plus the two products added above.
        assertEquals(3, wb.getSheet(0).getRows());
        // The header of column 3 is the upload column's name, which ties the sheet's column order
        // to the table's column order.
        assertEquals("_plain_app_upload_field", wb.getSheet(0).getCell(3, 0).getContents());
        // The test only needs the first data row's column 3 to contain the first product's name,
        // not to equal it.
        assertTrue(wb.getSheet(0).getCell(3, 1).getContents().contains("Green tea"));
    }

    /**
     * Inserts a bare sale head. s_save_milisec carries the save time as a decimal string of epoch
     * milliseconds, and that column is what the delete screen compares against.
     */
    private static void addSale(dbPOS db, String inum, long millis) {
        ContentValues cv = new ContentValues();
        cv.put("s_gid", "gid-" + inum);
        cv.put("s_code_inumber", inum);
        cv.put("s_pos_head_inumber", inum);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_save_milisec", String.valueOf(millis));
        db.insertItem(db.strTableName, cv);
    }

    @Test
    public void deleteTransactionsUpToToday() throws Exception {
        DeleteDataActivity del = openFromMenu(m -> m.onClick_cleardata(null), DeleteDataActivity.class);
        dbPOS pos = new dbPOS(del);
        // The times are one day before now, one hour before now, and three days after now. Only
        // the two past sales fall in the "up to today" range, so only the future one should
        // survive.
        long now = System.currentTimeMillis();
        addSale(pos, "SR1/100001-T1", now - 86400000L);
        addSale(pos, "SR1/100002-T1", now - 3600000L);
        addSale(pos, "SR1/100003-T1", now + 3 * 86400000L);
        ((CheckBox) del.findViewById(R.id.ckDelAll)).setChecked(true);

        // The delete asks for two confirmations in turn, and each clickDialog presses the latest
        // dialog's positive button.
        del.onClickDelete(null);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        SQLiteDatabase db = pos.getReadableDatabase();
        // Deleting runs off the main thread, so the test waits up to 20 s for the table to shrink
        // to one row.
        waitFor(() -> count(db, "select count(*) from pos_head") == 1, 20000);
        assertEquals(1, count(db, "select count(*) from pos_head where s_code_inumber = 'SR1/100003-T1'"));
        SQLiteDatabase clear = new dbClear(del).getReadableDatabase();
        // Every delete-all is also logged as one row in clear_data, with the function name and the
        // all-app flag.
        assertEquals(1, count(clear, "select count(*) from clear_data where s_function = 'delete_xsact' and s_delete_all_app = '1'"));
        // The screen's list is rebuilt after the delete and shows one row.
        assertEquals(1, ((android.widget.LinearLayout) del.findViewById(R.id.llItem)).getChildCount());
    }

    // ---------------------------------------------------------------- sign-up, sign-in

    private static View page(androidx.fragment.app.FragmentActivity a, Class<?> frag) {
        // Returns the root view of the first attached fragment of the given class, and fails if
        // the wizard has not attached such a page.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (frag.isInstance(f))
                return f.getView();
        throw new AssertionError("no page " + frag.getSimpleName());
    }

    /**
     * Same as TestSession.type, but it searches from any root view, such as a fragment page or a
     * window's decor view.
     */
    private static void type(View root, int id, String text) {
        ((android.widget.EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void signUpABusinessThenSignInToIt() throws Exception {
        // Opens the sign-in screen from the change-org tile. It stays alive under the wizard and
        // is reused for signing in afterwards.
        SigninOrgActivity signin = openFromMenu(m -> m.onClick_textChangeOrg(null), SigninOrgActivity.class);
        // A new TextView is passed as the clicked view, since the handler is given a real view.
        signin.onClickSignUp(new android.widget.TextView(signin));
        SignupSlideActivity wiz = start(signin, SignupSlideActivity.class);

        // The wizard keeps its pages as fragments of a pager; page reads them from the fragment
        // manager.
        View email = page(wiz, SignupSlideActivity.EmailFrag.class);
        type(email, R.id.editEmail, "mali@tea.test");
        email.findViewById(R.id.txtNext).performClick();
        View pw = page(wiz, SignupPasswordFrag.class);
        type(pw, R.id.editPassword, "secret7");
        // The confirmation differs from the password, so Next must not move on.
        type(pw, R.id.editConPassword, "secret8");
        pw.findViewById(R.id.txtNext).performClick();
        // mPager is static on SignupSlideActivity. Index 1 is the password page, so the wizard
        // stayed where it was.
        assertEquals(1, SignupSlideActivity.mPager.getCurrentItem());
        type(pw, R.id.editConPassword, "secret7");
        pw.findViewById(R.id.txtNext).performClick();
        // With matching passwords, Next sends them in the background; the pager moves to the
        // org-code page, index 2, only once the account app answers.
        waitFor(() -> SignupSlideActivity.mPager.getCurrentItem() == 2, 10000);
        View org = page(wiz, SignupOrgCodeFrag.class);
        type(org, R.id.editOrgCode, "teahouse");
        org.findViewById(R.id.txtNext).performClick();
        // The wizard either finishes or shows a dialog after the org code is sent. Either way, the
        // result message is then read from the org page.
        waitFor(() -> wiz.isFinishing() || ShadowDialog.getLatestDialog() != null, 10000);
        assertEquals("ลงทะเบียนสำเร็จ", ((android.widget.TextView) org.findViewById(R.id.textErrorMsg1)).getText().toString());

        // The sign-in screen opened earlier is still live, so its fields are filled through its
        // decor view.
        type(signin.getWindow().getDecorView(), R.id.editEmail, "mali@tea.test");
        type(signin.getWindow().getDecorView(), R.id.editOrgCodePrefix, "@");
        type(signin.getWindow().getDecorView(), R.id.editOrgCode, "teahouse");
        type(signin.getWindow().getDecorView(), R.id.Password1, "wrong77");
        signin.onClickSignIn(null);
        // A false condition just runs about 3 s, giving the background sign-in time to answer.
        waitFor(() -> false, 3000);
        assertEquals("Email and password don't matched.",
                ((android.widget.TextView) signin.findViewById(R.id.textErrorMsg)).getText().toString());
        type(signin.getWindow().getDecorView(), R.id.Password1, "secret7");
        signin.onClickSignIn(null);
        dbCookies ck = new dbCookies(signin);
        // A completed sign-in stores the org code with the "@" prefix in the cookie store; the
        // wait polls that value.
        waitFor(() -> ck.getString("s_orgcode", "").equals("@teahouse"), 10000);
        assertEquals("@teahouse", ck.getString("s_orgcode", ""));
        assertEquals("mali@tea.test", ck.getString("s_cuacc", ""));
        // A successful sign-in finishes the sign-in screen.
        assertTrue(signin.isFinishing());
    }

    @Test
    public void staffJoinsTheOrgWithItsSignUpKey() throws Exception {
        // The owner reads the org's sign-up key first, because staff who join an existing org must
        // type it in.
        OrgcodeActivity own = openFromMenu(m -> m.onClick_contactaccfirm(null), OrgcodeActivity.class);
        android.widget.EditText keyView = own.findViewById(R.id.editSignupKey);
        own.onClickSignupKey(null);
        // The key is fetched in the background and shown in the field, so the wait ends once the
        // field is non-empty.
        waitFor(() -> !keyView.getText().toString().isEmpty(), 5000);
        String key = keyView.getText().toString();

        SigninOrgActivity signin = openFromMenu(m -> m.onClick_textChangeOrg(null), SigninOrgActivity.class);
        signin.onClickSignUp(new android.widget.TextView(signin));
        SignupSlideActivity wiz = start(signin, SignupSlideActivity.class);
        View email = page(wiz, SignupSlideActivity.EmailFrag.class);
        type(email, R.id.editEmail, "som@shop.test");
        email.findViewById(R.id.txtNext).performClick();
        View pw = page(wiz, SignupPasswordFrag.class);
        type(pw, R.id.editPassword, "staff77");
        type(pw, R.id.editConPassword, "staff77");
        pw.findViewById(R.id.txtNext).performClick();
        waitFor(() -> SignupSlideActivity.mPager.getCurrentItem() == 2, 10000);
        View org = page(wiz, SignupOrgCodeFrag.class);
        android.widget.TextView orgMsg = org.findViewById(R.id.textErrorMsg1);
        // As an owner, the default org's code is already taken, so this first Next must be
        // refused.
        type(org, R.id.editOrgCode, TestSession.ORG);
        // as owner, an org code in use is refused
        org.findViewById(R.id.txtNext).performClick();
        // The wait is on the message's prefix, because the message only changes once the
        // background check answers.
        waitFor(() -> orgMsg.getText().toString().startsWith("Organization code"), 10000);
        assertEquals("Organization code นี้มีผู้อื่นใช้แล้ว", orgMsg.getText().toString());
        ((android.widget.RadioButton) org.findViewById(R.id.rdStaff)).performClick();
        assertTrue(!((android.widget.RadioButton) org.findViewById(R.id.rdOwner)).isChecked());
        org.findViewById(R.id.txtNext).performClick();
        waitFor(() -> SignupSlideActivity.mPager.getCurrentItem() == 3, 10000);
        assertEquals(3, SignupSlideActivity.mPager.getCurrentItem());

        View keyPage = page(wiz, SignupSignUpKeyFrag.class);
        android.widget.TextView keyMsg = keyPage.findViewById(R.id.textErrorMsg1);
        // A wrong key is refused without any wait, so the check against the key is made on the
        // spot, before anything is sent.
        type(keyPage, R.id.editSignupKey, key + "X");
        keyPage.findViewById(R.id.txtNext).performClick();
        assertEquals("Signup Key ไม่ถูกต้อง", keyMsg.getText().toString());
        // With the right key, the sign-up is sent and the success message comes back
        // asynchronously.
        type(keyPage, R.id.editSignupKey, key);
        keyPage.findViewById(R.id.txtNext).performClick();
        waitFor(() -> keyMsg.getText().toString().equals("ลงทะเบียนสำเร็จ"), 10000);
        assertEquals("ลงทะเบียนสำเร็จ", keyMsg.getText().toString());

        // the new staff member signs in to the org
        View root = signin.getWindow().getDecorView();
        type(root, R.id.editEmail, "som@shop.test");
        type(root, R.id.editOrgCodePrefix, "@");
        type(root, R.id.editOrgCode, TestSession.ORG);
        type(root, R.id.Password1, "staff77");
        signin.onClickSignIn(null);
        dbCookies ck = new dbCookies(signin);
        waitFor(() -> ck.getString("s_cuacc", "").equals("som@shop.test"), 10000);
        assertEquals("som@shop.test", ck.getString("s_cuacc", ""));
        assertEquals("@" + TestSession.ORG, ck.getString("s_orgcode", ""));
    }

    /**
     * Going back a page and pressing Next again must send the new password and move forward again,
     * rather than leaving the wizard stuck on the password page.
     */
    @Test
    public void passwordPageSendsAgainAfterGoingBackFromTheOrgPage() throws Exception {
        SigninOrgActivity signin = openFromMenu(m -> m.onClick_textChangeOrg(null), SigninOrgActivity.class);
        signin.onClickSignUp(new android.widget.TextView(signin));
        SignupSlideActivity wiz = start(signin, SignupSlideActivity.class);
        View email = page(wiz, SignupSlideActivity.EmailFrag.class);
        type(email, R.id.editEmail, "ploy@tea.test");
        email.findViewById(R.id.txtNext).performClick();
        View pw = page(wiz, SignupPasswordFrag.class);
        type(pw, R.id.editPassword, "secret7");
        type(pw, R.id.editConPassword, "secret7");
        pw.findViewById(R.id.txtNext).performClick();
        waitFor(() -> SignupSlideActivity.mPager.getCurrentItem() == 2, 10000);
        // back to the password page, a new password is sent again
        SignupSlideActivity.mPager.setCurrentItem(1);
        type(pw, R.id.editPassword, "secret9");
        type(pw, R.id.editConPassword, "secret9");
        pw.findViewById(R.id.txtNext).performClick();
        waitFor(() -> SignupSlideActivity.mPager.getCurrentItem() == 2, 10000);
        assertEquals(2, SignupSlideActivity.mPager.getCurrentItem());
    }

    @Test
    public void addStaffAfterAMismatchedPasswordIsCorrected() throws Exception {
        // Opens the role list from its menu tile. The 3 s wait lets the list's background fetch
        // finish before Add is pressed.
        UserRoleActivity roles = openFromMenu(m -> m.onClick_textView7(null), UserRoleActivity.class);
        waitFor(() -> false, 3000);
        roles.onClickAddStaff(null);
        // Adding staff first shows a tutorial screen; its Next then starts the staff sign-up
        // screen.
        TutorialSignUpActivity tut = start(roles, TutorialSignUpActivity.class);
        tut.onClickNext(null);
        SignupStaffActivity staff = start(tut, SignupStaffActivity.class);
        View root = staff.getWindow().getDecorView();
        type(root, R.id.editEmail, "kaew@shop.test");
        type(root, R.id.editPassword, "staff123");
        // The two passwords differ in their last digit, which must be refused with the mismatch
        // message.
        type(root, R.id.editCPass, "staff124");
        staff.onClickConfirm(null);
        assertEquals("Password not match.", ((android.widget.TextView) staff.findViewById(R.id.textErrorMsg)).getText().toString());
        type(root, R.id.editCPass, "staff123");
        staff.onClickConfirm(null);
        // The confirmation dialog appears only after the background sign-up answers.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming that dialog finishes the staff sign-up screen.
        assertTrue(staff.isFinishing());
    }

    // ---------------------------------------------------------------- chat

    /** Nothing in the app opens the chat screen (no tile, menu or notification names it), so it is built here. */
    @Test
    public void chatSendAddsTheMessageToTheConversation() {
        // Built without any intent, so the screen is tested in the state its own setup leaves it
        // in.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ViewGroup area = chat.findViewById(R.id.llConversationArea);
        int before = area.getChildCount();
        // With an empty input, Send must add no row to the conversation area.
        chat.findViewById(R.id.textSend).performClick();
        assertEquals("an empty message is not sent", before, area.getChildCount());
        type(chat.getWindow().getDecorView(), R.id.editChatText, "Stock arrives at 10:00");
        chat.findViewById(R.id.textSend).performClick();
        assertEquals(before + 1, area.getChildCount());
        // The sent message is appended after the rows that were there before, at index before.
        View sent = area.getChildAt(before);
        assertEquals("Stock arrives at 10:00", ((android.widget.TextView) sent.findViewById(R.id.textChattedText)).getText().toString());
        // The sent row's inner llToInternal group holds exactly one child.
        assertEquals(1, ((ViewGroup) sent.findViewById(R.id.llToInternal)).getChildCount());
        // Sending clears the input field.
        assertEquals("", ((android.widget.EditText) chat.findViewById(R.id.editChatText)).getText().toString());
    }

    @Test
    public void userProfileIsVerifiedAndSaved() throws Exception {
        // The profile screen must verify the contact id before a save is accepted. The 3 s wait
        // lets the verify request answer.
        UserProfileActivity prof = openFromMenu(m -> m.onClick_textView5(null), UserProfileActivity.class);
        View root = prof.getWindow().getDecorView();
        type(root, R.id.edit_contact, "owner01");
        prof.onClickVerify(null);
        waitFor(() -> false, 3000);
        type(root, R.id.edit_displayname, "Somchai Owner");
        type(root, R.id.edit_phone, "0812345678");
        // A five-digit tax id is refused: the screen stays open.
        type(root, R.id.editCusTaxId, "12345");
        shadowOf(prof).clickMenuItem(R.id.action_done);
        idle();
        assertTrue(!prof.isFinishing());
        // A thirteen-digit tax id is accepted, and the save finishes the screen.
        type(root, R.id.editCusTaxId, "1234567890123");
        shadowOf(prof).clickMenuItem(R.id.action_done);
        idle();
        assertTrue(prof.isFinishing());
        SQLiteDatabase db = new dbUserProfile(prof).getReadableDatabase();
        // The saved row holds both the display name and the accepted tax id.
        assertEquals(1, count(db, "select count(*) from local_userprofile where s_user_name = ? and s_user_tax_id = ?",
                "Somchai Owner", "1234567890123"));
    }

    @Test
    public void userProfileRefusesAnIdChangedAfterVerify() throws Exception {
        UserProfileActivity prof = openFromMenu(m -> m.onClick_textView5(null), UserProfileActivity.class);
        View root = prof.getWindow().getDecorView();
        type(root, R.id.edit_contact, "owner01");
        prof.onClickVerify(null);
        waitFor(() -> false, 3000);
        // The contact id is changed after it was verified, so the save must be refused.
        type(root, R.id.edit_contact, "owner02");
        type(root, R.id.edit_displayname, "Somchai Owner");
        shadowOf(prof).clickMenuItem(R.id.action_done);
        idle();
        assertTrue(!prof.isFinishing());
        SQLiteDatabase db = new dbUserProfile(prof).getReadableDatabase();
        // No profile row may carry the unverified id.
        assertEquals(0, count(db, "select count(*) from local_userprofile where s_contact_id = ?", "owner02"));
    }

    // ---------------------------------------------------------------- organisation settings

    @Test
    public void orgSignupKeyIsReadAndChanged() throws Exception {
        // Reads, changes and reads back the org's sign-up key, all through the organisation
        // screen.
        OrgcodeActivity org = openFromMenu(m -> m.onClick_contactaccfirm(null), OrgcodeActivity.class);
        android.widget.EditText key = org.findViewById(R.id.editSignupKey);
        org.onClickSignupKey(null);
        waitFor(() -> !key.getText().toString().isEmpty(), 5000);
        String old = key.getText().toString();
        // The key field is read-only until the edit handler is called.
        org.onclickEditSignup(null);
        key.setText("TEA-2026");
        org.onClickChange(null);
        waitFor(() -> false, 4000);
        // The field is cleared so that the wait below ends only when a fresh read fills it, not
        // because the text typed earlier is still there.
        key.setText("");
        org.onClickSignupKey(null);
        waitFor(() -> !key.getText().toString().isEmpty(), 5000);
        // The value read back is the one that was changed, so the change reached the store that
        // the read queries.
        assertEquals("TEA-2026", key.getText().toString());
    }

    // ---------------------------------------------------------------- staff and roles

    private UserRoleActivity addStaff(String email) throws Exception {
        // Unlike TestSession.addStaff, this goes through the role list, the tutorial and the staff
        // screen. It also checks the empty-e-mail refusal, and returns the role list after asking
        // it to fetch its members again.
        UserRoleActivity roles = openFromMenu(m -> m.onClick_textView7(null), UserRoleActivity.class);
        waitFor(() -> false, 3000);
        roles.onClickAddStaff(null);
        TutorialSignUpActivity tut = start(roles, TutorialSignUpActivity.class);
        tut.onClickNext(null);
        SignupStaffActivity staff = start(tut, SignupStaffActivity.class);
        // Confirming with every field empty must give the missing-e-mail message first.
        staff.onClickConfirm(null);
        assertEquals("Please specify Email.", ((android.widget.TextView) staff.findViewById(R.id.textErrorMsg)).getText().toString());
        View root = staff.getWindow().getDecorView();
        type(root, R.id.editEmail, email);
        type(root, R.id.editPassword, "staff123");
        type(root, R.id.editCPass, "staff123");
        ((android.widget.TextView) staff.findViewById(R.id.txtRole)).setText("Cashier");
        ((CheckBox) staff.findViewById(R.id.ckAccess)).setChecked(true);
        staff.onClickConfirm(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(staff.isFinishing());
        // Asks the role list to fetch its members again; the 5 s wait lets the fetch fill
        // user_role.
        roles.onClickRequesListCuacc(null);
        waitFor(() -> false, 5000);
        return roles;
    }

    @Test
    public void addStaffWithARoleThenListThem() throws Exception {
        UserRoleActivity roles = addStaff("nok@shop.test");
        SQLiteDatabase db = new dbUserRole(roles).getReadableDatabase();
        // After the add, user_role holds two rows, one of them the new member's Cashier row.
        assertEquals(2, count(db, "select count(*) from user_role"));
        assertEquals(1, count(db, "select count(*) from user_role where s_user_role_cuacc = ? and s_user_role_role = ?",
                "nok@shop.test", "Cashier"));
    }

    @Test
    public void assignARoleToStaff() throws Exception {
        UserRoleActivity roles = addStaff("dao@shop.test");
        // Recreating the role list rebuilds its rows from the data just fetched, so the new
        // member's row can be found.
        roles.recreate();
        idle();
        // A role may hold several comma-separated parts; the whole string is stored as it was
        // typed.
        UserRole2Activity edit = editRole(roles, "dao@shop.test", "Cashier,team sale");
        SQLiteDatabase db = new dbUserRole(edit).getReadableDatabase();
        String role = "select count(*) from user_role where s_user_role_cuacc = ? and s_user_role_role = ?";
        assertEquals(1, count(db, role, "dao@shop.test", "Cashier,team sale"));
        // send_status '50' marks a row the sync service has uploaded and the account app has
        // taken.
        runSyncService(() -> count(db, role + " and send_status = '50'", "dao@shop.test", "Cashier,team sale") == 1);
        assertEquals("the account app took the assignment", 1,
                count(db, role + " and send_status = '50'", "dao@shop.test", "Cashier,team sale"));

        // the staff member signs in on a phone of their own: the sync service brings the role down
        TestSession.signIn("dao@shop.test", TestSession.ORG, "staff123");
        db.execSQL("delete from user_role");
        SQLiteDatabase notify = new dbNotify(edit).getWritableDatabase();
        // Old notifications are cleared as well, so the count below sees only the one this
        // download writes.
        notify.execSQL("delete from notify");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        _Global.boolHasDownload = true;   // the inbox recheck the sync service makes about once a minute, at once
        // The sync service should bring the role row down again and write a notify row about the
        // update.
        runSyncService(() -> count(db, role, "dao@shop.test", "Cashier,team sale") == 1);
        assertEquals(1, count(db, role, "dao@shop.test", "Cashier,team sale"));
        assertEquals(1, count(notify, "select count(*) from notify where s_code_inumber = ? and s_function = 'noti_do'"
                + " and s_notify_text = ?", "dao@shop.test", "อัพเดทตำแหน่งของ dao@shop.test เรียบร้อย"));
        // and the role opens the team-sale tiles to them
        main.onClick_txtSaleOrder(null);
        // With a team-sale role, the sale order tile starts SaleOrderActivity.
        assertEquals(SaleOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The role list's edit of one member's row, saved with the given role. */
    private UserRole2Activity editRole(UserRoleActivity roles, String cuacc, String role) {
        // Opens the member's edit screen, saves it through the done menu item and checks that the
        // save finished it.
        UserRole2Activity edit = openRoleEdit(roles, cuacc, role);
        shadowOf(edit).clickMenuItem(R.id.action_done);
        idle();
        assertTrue(edit.isFinishing());
        return edit;
    }

    /** The role list's edit screen of one member's row, the role typed in, not yet saved. */
    private UserRole2Activity openRoleEdit(UserRoleActivity roles, String cuacc, String role) {
        // Walks the role table's rows and keeps the last row whose txtCuacc matches. Rows without
        // that view are skipped.
        ViewGroup table = roles.findViewById(R.id.tlInvItems);
        View row = null;
        for (int i = 0; i < table.getChildCount(); i++) {
            android.widget.TextView c = table.getChildAt(i).findViewById(R.id.txtCuacc);
            if (c != null && c.getText().toString().equals(cuacc))
                row = table.getChildAt(i);
        }
        assertNotNull(row);
        // The row's edit button starts UserRole2Activity for that member.
        row.findViewById(R.id.btnEdit).performClick();
        UserRole2Activity edit = start(roles, UserRole2Activity.class);
        ((android.widget.TextView) edit.findViewById(R.id.txtRole)).setText(role);
        return edit;
    }

    /**
     * An administrator's role change, saved from a screen opened before the owner took that role
     * away, is refused by the account app, and the refusal comes back to their phone.
     */
    @Test
    public void roleChangeByAFormerAdministratorIsRefused() throws Exception {
        // A separate org keeps these roles apart from the default org's rows used by the other
        // tests.
        TestSession.signIn("boss@roles24.test", "roles24", "boss1234");
        addStaff("dao@roles24.test");
        UserRoleActivity roles = addStaff("kim@roles24.test");
        roles.recreate();
        idle();
        // The second staff member is made administrator, which lets her edit other members' roles.
        editRole(roles, "kim@roles24.test", "administrator");
        SQLiteDatabase db = new dbUserRole(roles).getReadableDatabase();
        String sent = "select count(*) from user_role where s_user_role_cuacc = ? and s_user_role_role = ? and send_status = '50'";
        runSyncService(() -> count(db, sent, "kim@roles24.test", "administrator") == 1);
        // Kim, administrator, opens Dao's role on her phone
        TestSession.signIn("kim@roles24.test", "roles24", "staff123");
        UserRole2Activity stale = openRoleEdit(openFromMenu(m -> m.onClick_textView7(null), UserRoleActivity.class),
                "dao@roles24.test", "Cashier,team sale");
        // meanwhile the owner makes her a cashier
        TestSession.signIn("boss@roles24.test", "roles24", "boss1234");
        editRole(openFromMenu(m -> m.onClick_textView7(null), UserRoleActivity.class), "kim@roles24.test", "Cashier");
        runSyncService(() -> count(db, sent, "kim@roles24.test", "Cashier") == 1);
        // back on Kim's phone, the open screen is saved
        TestSession.signIn("kim@roles24.test", "roles24", "staff123");
        // The screen opened before the demotion is now saved. The account app is expected to
        // refuse it.
        shadowOf(stale).clickMenuItem(R.id.action_done);
        idle();
        SQLiteDatabase notify = new dbNotify(roles).getReadableDatabase();
        String refused = "select count(*) from notify where s_notify_text = ?";
        // Sets the flag for the sync service's inbox recheck, so the refusal is fetched now
        // instead of on the service's roughly once-a-minute recheck.
        _Global.boolHasDownload = true;   // the inbox recheck the sync service makes about once a minute, at once
        runSyncService(() -> count(notify, refused, "ปฏิเสธอัพเดทตำแหน่งของ dao@roles24.test") == 1);
        assertEquals(1, count(notify, refused, "ปฏิเสธอัพเดทตำแหน่งของ dao@roles24.test"));
        // The refused change must not stay on the phone: the member keeps the Cashier role from
        // addStaff.
        assertEquals("her phone shows Dao's role as it stands", 1, count(db,
                "select count(*) from user_role where s_user_role_cuacc = ? and s_user_role_role = ?", "dao@roles24.test", "Cashier"));
    }

    @Test
    public void changePasswordThenSignInWithIt() throws Exception {
        // A new account with its own org and a known old password, so changing the password does
        // not touch the default owner.
        TestSession.signIn("pim@cafe.test", "cafe1", "oldpass1");
        SigninOrgActivity signin = openFromMenu(m -> m.onClick_textChangeOrg(null), SigninOrgActivity.class);
        View root = signin.getWindow().getDecorView();
        type(root, R.id.editEmail, "pim@cafe.test");
        signin.onClickChangePass(null);
        ChangPasswordActivity chg = start(signin, ChangPasswordActivity.class);
        View c = chg.getWindow().getDecorView();
        type(c, R.id.editPassword, "oldpass1");
        type(c, R.id.editNewPass, "newpass2");
        // The new password and its confirmation differ, which must be refused before anything is
        // sent.
        type(c, R.id.editCNewPass, "newpass3");
        chg.onClickConfirm(null);
        assertEquals("Password not match.", ((android.widget.TextView) chg.findViewById(R.id.textErrorMsg)).getText().toString());
        type(c, R.id.editCNewPass, "newpass2");
        chg.onClickConfirm(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(chg.isFinishing());

        dbCookies ck = new dbCookies(signin);
        // secure_key is cleared so the wait below ends only when the new sign-in stores a key
        // again.
        ck.setString("secure_key", "");
        type(root, R.id.editOrgCodePrefix, "@");
        type(root, R.id.editOrgCode, "cafe1");
        type(root, R.id.Password1, "newpass2");
        signin.onClickSignIn(null);
        waitFor(() -> !ck.getString("secure_key", "").isEmpty(), 10000);
        // The stored account shows the sign-in with the changed password went through.
        assertEquals("pim@cafe.test", ck.getString("s_cuacc", ""));
    }

    // ---------------------------------------------------------------- service-fee notice

    @Test
    public void serviceFeeNoticeStaysUnpaid() throws Exception {
        PaymentWarrningActivity pay = openFromMenu(m -> m.onClick_AccNotice(null), PaymentWarrningActivity.class);
        // The refresh menu item fetches the notice; the list fills asynchronously.
        shadowOf(pay).clickMenuItem(R.id.refresh);
        waitFor(() -> ((ViewGroup) pay.findViewById(R.id.llItem)).getChildCount() > 0, 10000);
        String notice = ((android.widget.TextView) pay.findViewById(R.id.textDetail1)).getText().toString();
        // The notice text shows the fee; the test only checks that it contains 300.
        assertTrue(notice.contains("300"));
        SQLiteDatabase db = new dbOrgProfile(pay).getReadableDatabase();
        // Reading the notice must not mark the org as paid.
        assertEquals(0, count(db, "select count(*) from org_profile where s_org_payment_status = 'paid'"));
    }

    // ---------------------------------------------------------------- about and language

    @Test
    public void aboutSwitchesTheLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The About screen is reached from the options menu, not from a tile.
        shadowOf(main).clickMenuItem(R.id.action_about);
        AboutActivity about = start(main, AboutActivity.class);
        // Choosing English stores 1 under switchLanguage in the LanguageChange preferences and
        // finishes the screen.
        about.findViewById(R.id.ENLanguage).performClick();
        assertTrue(about.isFinishing());
        assertEquals(1, about.getSharedPreferences("LanguageChange", 0).getInt("switchLanguage", 0));
        // Switching language starts a new About screen, which is then used to switch back.
        AboutActivity again = start(about, AboutActivity.class);
        again.findViewById(R.id.THLanguage).performClick();
        // The read's default is 1 here, so reading 0 shows the value was actually written back.
        assertEquals(0, about.getSharedPreferences("LanguageChange", 0).getInt("switchLanguage", 1));
    }

    // ---------------------------------------------------------------- cloud offers, delivery services

    /** Hands the result a finished screen set back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        // Hands the finished screen's result code and data to the screen that started it, using
        // the finished screen's own intent as the request.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Adds one delivery service through DeliveryAddActivity, started from the delivery picker's Add. */
    private void addDeliveryService(DeliveryActivity pick, String code, String name, String price) {
        // Add on the picker starts DeliveryAddActivity.
        shadowOf(pick).clickMenuItem(R.id.action_add);
        DeliveryAddActivity add = start(pick, DeliveryAddActivity.class);
        View root = add.getWindow().getDecorView();
        type(root, R.id.editCode, code);
        type(root, R.id.editName, name);
        type(root, R.id.editDescription, name + " to the door");
        // Saving without a price is refused with a toast, and the screen stays open.
        shadowOf(add).clickMenuItem(R.id.action_done);
        assertEquals("กรณากรอกราคา", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        type(root, R.id.editPrice, price);
        shadowOf(add).clickMenuItem(R.id.action_done);
        assertTrue(add.isFinishing());
        // Passing the result back makes the picker show the new service in its table.
        returnResult(add, pick);
    }

    @Test
    public void offerAProductOnTheCloudWithTwoNewDeliveryServices() throws Exception {
        offerWithTwoNewDeliveryServices();
    }

    /** Offers green tea through the list's Add, with two delivery services added on the way; returns the list. */
    private ProductListForSaleOnCloud offerWithTwoNewDeliveryServices() throws Exception {
        // Runs the whole offer flow and returns the list, so the edit test can start from a saved
        // offer.
        ProductListForSaleOnCloud list = openFromMenu(m -> m.onClick_txtSaleOnCloud(null), ProductListForSaleOnCloud.class);
        shadowOf(list).clickMenuItem(R.id.action_add);
        ProductSaleOnCloudActivity offer = start(list, ProductSaleOnCloudActivity.class);
        View root = offer.getWindow().getDecorView();
        // An empty form is refused first, for its missing barcode.
        shadowOf(offer).clickMenuItem(R.id.action_done);
        assertEquals("กรุณากรอก barcode", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        offer.onClickDeliOther(null);
        DeliveryActivity pick = start(offer, DeliveryActivity.class);
        addDeliveryService(pick, "KX", "Kerry Express", "50");
        ViewGroup table = pick.findViewById(R.id.tlInvItems);
        ((CheckBox) table.getChildAt(table.getChildCount() - 1).findViewById(R.id.checkDeli)).setChecked(true);
        addDeliveryService(pick, "FL", "Flash", "35");
        // the tick on Kerry Express, given before Flash was added, is still there
        assertTrue(((CheckBox) table.getChildAt(table.getChildCount() - 2).findViewById(R.id.checkDeli)).isChecked());
        // Index 0 is skipped as the table's first row; both new services are then ticked by name.
        for (int i = 1; i < table.getChildCount(); i++) {
            String name = ((android.widget.TextView) table.getChildAt(i).findViewById(R.id.txtName)).getText().toString();
            if (name.equals("Kerry Express") || name.equals("Flash"))
                ((CheckBox) table.getChildAt(i).findViewById(R.id.checkDeli)).setChecked(true);
        }
        shadowOf(pick).clickMenuItem(R.id.action_done);
        // The picker's done result gives the ticked services back to the offer screen.
        returnResult(pick, offer);

        type(root, R.id.editBarcodeProduct, "885TEA01");
        type(root, R.id.editNameProduct, "Green tea 500 g");
        type(root, R.id.editPrice, "120");
        type(root, R.id.editPrice1, "1200");
        type(root, R.id.editAmt1, "10");
        ((CheckBox) offer.findViewById(R.id.checkPost)).setChecked(true);
        ((CheckBox) offer.findViewById(R.id.checkPost2)).setChecked(true);
        shadowOf(offer).clickMenuItem(R.id.action_done);
        assertTrue(offer.isFinishing());

        SQLiteDatabase deli = new dbDelivery(offer).getReadableDatabase();
        // The delivery table ends with five rows: the two services added here and three others
        // already there.
        assertEquals(5, count(deli, "select count(*) from delivery"));
        SQLiteDatabase db = new dbSaleOnCloud(offer).getReadableDatabase();
        Cursor c = db.rawQuery("select s_sale_cloud_name, s_sale_deli_other, s_sale_deli_post, send_status from prosale", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Green tea 500 g", c.getString(0));
        // The other-delivery column holds a JSON array with one object per ticked service, in
        // table order, so the first service added is first.
        org.json.JSONArray other = new org.json.JSONArray(c.getString(1));
        assertEquals(2, other.length());
        assertEquals("Kerry Express", other.getJSONObject(0).getString("deli_name"));
        assertEquals("1", c.getString(2));
        c.close();
        returnResult(offer, list);
        // Returning the result to the list makes its RecyclerView show the one saved offer.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.RecyclerViewPos)).getAdapter().getItemCount());
        return list;
    }

    @Test
    public void editingAnOfferKeepsItsDeliveryServicesAndRefusesADuplicateService() throws Exception {
        ProductListForSaleOnCloud list = offerWithTwoNewDeliveryServices();
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.RecyclerViewPos);
        // A RecyclerView creates its child views only when it is measured and laid out, so this is
        // needed before getChildAt can return a row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Tapping the row's rlMain opens the offer again in the edit screen, filled from the saved
        // row.
        rv.getChildAt(0).findViewById(R.id.rlMain).performClick();
        ProductSaleOnCloudActivity edit = start(list, ProductSaleOnCloudActivity.class);
        assertEquals("Green tea 500 g", ((android.widget.EditText) edit.findViewById(R.id.editNameProduct)).getText().toString());
        edit.onClickDeliOther(null);
        DeliveryActivity pick = start(edit, DeliveryActivity.class);
        shadowOf(pick).clickMenuItem(R.id.action_add);
        DeliveryAddActivity add = start(pick, DeliveryAddActivity.class);
        View root = add.getWindow().getDecorView();
        // A service whose code is already used must be refused with a toast, and the add screen
        // stays open.
        type(root, R.id.editCode, "KX");
        type(root, R.id.editName, "Kerry again");
        type(root, R.id.editDescription, "same code");
        type(root, R.id.editPrice, "40");
        shadowOf(add).clickMenuItem(R.id.action_done);
        assertEquals("รหัาบริการซ้ำ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        // The picker is closed without any change; the offer must keep its two services.
        shadowOf(pick).clickMenuItem(R.id.action_done);
        returnResult(pick, edit);

        type(edit.getWindow().getDecorView(), R.id.editPrice, "110");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertTrue(edit.isFinishing());
        SQLiteDatabase db = new dbSaleOnCloud(edit).getReadableDatabase();
        Cursor c = db.rawQuery("select s_sale_cloud_price, s_sale_deli_other from prosale", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The price is updated and the delivery list is still two entries long, so editing the
        // offer kept it.
        assertEquals("110", c.getString(0));
        assertEquals(2, new org.json.JSONArray(c.getString(1)).length());
        c.close();
        // The refused duplicate added no delivery row.
        assertEquals(5, count(new dbDelivery(edit).getReadableDatabase(), "select count(*) from delivery"));
    }

    @Test
    public void anOfferWhosePictureIsRemovedIsSavedWithoutOne() throws Exception {
        ProductListForSaleOnCloud list = openFromMenu(m -> m.onClick_txtSaleOnCloud(null), ProductListForSaleOnCloud.class);
        shadowOf(list).clickMenuItem(R.id.action_add);
        ProductSaleOnCloudActivity offer = start(list, ProductSaleOnCloudActivity.class);
        View root = offer.getWindow().getDecorView();
        // Tapping the picture opens a list dialog; per the item's position, choice 2 is Remove.
        offer.findViewById(R.id.proimg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);   // Remove
        type(root, R.id.editBarcodeProduct, "885TEA02");
        type(root, R.id.editNameProduct, "Oolong tea 250 g");
        type(root, R.id.editPrice, "90");
        shadowOf(offer).clickMenuItem(R.id.action_done);
        assertTrue(offer.isFinishing());
        Cursor c = new dbSaleOnCloud(offer).getReadableDatabase().rawQuery("select s_main_image from prosale", null);
        assertTrue(c.moveToFirst());
        // After Remove, the offer is stored with a null main image.
        assertEquals(null, c.getString(0));
        c.close();
    }

    @Test
    public void postAPurchaseRequestOnTheCloud() throws Exception {
        // The procure flow mirrors the offer flow, with a price range instead of one price.
        ContactListProcureOnCloud contacts = openFromMenu(m -> m.onClick_txtProcureOnCloud(null), ContactListProcureOnCloud.class);
        shadowOf(contacts).clickMenuItem(R.id.action_add);
        ProductCureOnCloudActivity req = start(contacts, ProductCureOnCloudActivity.class);
        View root = req.getWindow().getDecorView();
        type(root, R.id.editBarcodeProduct, "885COF01");
        // A request without a name is refused with a toast.
        shadowOf(req).clickMenuItem(R.id.action_done);
        assertEquals("กรุณากรอกชื่อ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        req.onClickDeliOther(null);
        DeliveryActivity pick = start(req, DeliveryActivity.class);
        ViewGroup table = pick.findViewById(R.id.tlInvItems);
        ((CheckBox) table.getChildAt(1).findViewById(R.id.checkDeli)).setChecked(true);
        ((CheckBox) table.getChildAt(3).findViewById(R.id.checkDeli)).setChecked(true);
        shadowOf(pick).clickMenuItem(R.id.action_done);
        returnResult(pick, req);

        type(root, R.id.editNameProduct, "Coffee beans 1 kg");
        type(root, R.id.editPriceLow, "300");
        type(root, R.id.editPriceHight, "350");
        type(root, R.id.editAmt1, "20");
        shadowOf(req).clickMenuItem(R.id.action_done);
        assertTrue(req.isFinishing());
        SQLiteDatabase db = new dbProcureOnCloud(req).getReadableDatabase();
        Cursor c = db.rawQuery("select s_procure_name, s_procure_price_hight, s_procure_deli_other, s_orgcode from procure", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Coffee beans 1 kg", c.getString(0));
        assertEquals("350", c.getString(1));
        org.json.JSONArray other = new org.json.JSONArray(c.getString(2));
        assertEquals(2, other.length());
        // The second chosen entry, from table row 3, carries deli_code "003".
        assertEquals("003", other.getJSONObject(1).getString("deli_code"));
        // The request is stored under the signed-in org's code, with its "@" prefix.
        assertEquals("@" + TestSession.ORG, c.getString(3));
        c.close();
    }

    // ---------------------------------------------------------------- on-demand data

    private static void runSyncService(BooleanSupplier done) throws InterruptedException {
        // Runs the app's sync service as on a phone. startCommand(0, 1) delivers one start with
        // start id 1.
        org.robolectric.android.controller.ServiceController<_MyService> sync =
                Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        // Each round sleeps 250 ms of real time and advances the looper by 1 s. 60 rounds give at
        // most about 15 s of real time and 60 s of service time before it stops without failing.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        }
        sync.destroy();   // its threads end: a later test's downloads don't go into this test's files
    }

    @Test
    public void requestTwoDataSetsOnDemand() throws Exception {
        OndemandActivity ond = openFromMenu(m -> m.onClick_txtOndemand(null), OndemandActivity.class);
        // The branch option starts disabled.
        assertTrue(!((CheckBox) ond.findViewById(R.id.chkOpenBranch)).isEnabled());
        ((CheckBox) ond.findViewById(R.id.chkOpenPOSPrice)).setChecked(true);
        ((CheckBox) ond.findViewById(R.id.chkOpenTestRuning)).setChecked(true);
        shadowOf(ond).clickMenuItem(R.id.action_done);
        assertTrue(ond.isFinishing());
        java.util.function.Function<String, Integer> rows = w -> count(new dbOndemand(ond).getReadableDatabase(),
                "select count(*) from local_on_demand where " + w);
        // The saved request has the POS-price option on, the running option waiting, and branch
        // inactive.
        assertEquals(1, (int) rows.apply("s_on_demand_open_pos_price = '1'"
                + " and s_on_demand_status_running = 'wait' and s_on_demand_status_branch = 'inactive'"));
        // dbOndemand reports the POS-price option as on straight from the local row.
        assertTrue(new dbOndemand(ond).isOpenPOSPrice());

        runSyncService(() -> rows.apply("send_status = '50'") == 1);
        assertEquals("the account app confirmed the upload", 1, (int) rows.apply("send_status = '50'"));
        // on a fresh install the request comes back from the account app
        new dbOndemand(ond).getWritableDatabase().execSQL("delete from local_on_demand");
        OndemandActivity again = openFromMenu(m -> m.onClick_txtOndemand(null), OndemandActivity.class);
        assertTrue(!((CheckBox) again.findViewById(R.id.chkOpenPOSPrice)).isChecked());
        // Refresh fetches the request back from the account app into local_on_demand.
        shadowOf(again).clickMenuItem(R.id.refresh);
        // The row brought back carries the running-code flag, which the request sent as 'wait'
        // locally.
        String back = "s_on_demand_open_pos_price = '1' and s_on_demand_open_running_code = '1'";
        waitFor(() -> rows.apply(back) == 1, 20000);
        assertEquals(1, (int) rows.apply(back));
    }

    // ---------------------------------------------------------------- tester tools

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void imageMarkTestExportsAMarkedImage() throws Exception {
        TestImageMarkActivity mark = openFromMenu(m -> m.onClick_txtImageMark(null), TestImageMarkActivity.class);
        mark.onClickExport(null);
        // Export before any mark is refused with a toast.
        assertEquals("กรุณา Mark ก่อน", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        mark.findViewById(R.id.imgtest).performClick();
        idle();
        // Picks item 2 of the picture dialog, which loads a picture the mark can be drawn on.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        idle();
        type(mark.getWindow().getDecorView(), R.id.editText, "COPY ONLY");
        mark.onClickMark(null);
        mark.onClickExport(null);
        // The export writes to CSG_DATA/copy under external storage; one file is expected.
        File[] out = new File(Environment.getExternalStorageDirectory(), "CSG_DATA/copy").listFiles();
        assertEquals(1, out.length);
        byte[] jpg = java.nio.file.Files.readAllBytes(out[0].toPath());
        // A real JPEG starts with the bytes 0xFF 0xD8; the length check rules out an empty or stub
        // file.
        assertTrue(jpg.length > 1000 && (jpg[0] & 0xff) == 0xFF && (jpg[1] & 0xff) == 0xD8);
    }

    // ---------------------------------------------------------------- accountant

    @Test
    public void askAnAccountingFirmToKeepTheBooks() throws Exception {
        // the owner hands the org's sign-up key to the firm
        OrgcodeActivity own = openFromMenu(m -> m.onClick_contactaccfirm(null), OrgcodeActivity.class);
        // The owner's sign-up key is read first; the firm must type it to register.
        android.widget.EditText keyView = own.findViewById(R.id.editSignupKey);
        own.onClickSignupKey(null);
        waitFor(() -> !keyView.getText().toString().isEmpty(), 5000);
        String key = keyView.getText().toString();
        // the firm signs up on its own device, publishes its company profile and registers with the org
        TestSession.signIn("books@firm.test", "acctfirm", "firm1234");
        ContentValues firm = new ContentValues();
        firm.put("s_company_name", "Ledger & Co.");
        firm.put("s_company_holder", "Wanna Ledger");
        firm.put("s_company_tel", "021234567");
        firm.put("s_company_tax_id", "0105559876543");
        dbCompany company = new dbCompany(org.robolectric.RuntimeEnvironment.getApplication());
        // The firm's profile is stored under its company code, so that the sync service can
        // publish it.
        company.InsertCompany(_Global.getCompanyCode(), firm, 0, new String[]{""});
        SQLiteDatabase comp = new dbCompany(org.robolectric.RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Waits until at least one company row is marked uploaded, so the owner's list can find
        // the firm.
        runSyncService(() -> count(comp, "select count(*) from local_company where send_status = '50'") > 0);
        // The register screen for the default org is reached through the org list flow in
        // registerScreenFor.
        RegisterOrgActivity reg = registerScreenFor("@" + TestSession.ORG);
        reg.onClickRegister(null);
        waitFor(() -> false, 3000);
        type(reg.getWindow().getDecorView(), R.id.editSignupKey, key);
        reg.onClickConfirm(null);
        waitFor(() -> false, 3000);
        // Back as the default owner, who looks for firms to keep the books.
        TestSession.signIn();

        OrgcodeActivity org = openFromMenu(m -> m.onClick_contactaccfirm(null), OrgcodeActivity.class);
        // Recruit starts the accountant list; the wait lets its fetch begin.
        org.onClickRecruit(null);
        waitFor(() -> false, 3000);
        AccountantListActivity list = start(org, AccountantListActivity.class);
        android.widget.ListView firms = list.findViewById(R.id.listViewProject);
        // The list fills asynchronously; exactly one firm is expected.
        waitFor(() -> firms.getAdapter() != null && firms.getAdapter().getCount() > 0, 15000);
        assertEquals(1, firms.getAdapter().getCount());
        // the refresh image looks the firms up again; the list then shows the firm once
        android.widget.ListAdapter shown = firms.getAdapter();
        list.findViewById(R.id.imageRefreshGProduct).performClick();
        // The refresh replaces the adapter, so the wait ends on a new adapter instance.
        waitFor(() -> firms.getAdapter() != shown, 15000);
        assertTrue("the refresh fetched again", firms.getAdapter() != shown);
        // After the refresh the firm appears once, not twice.
        assertEquals(1, firms.getAdapter().getCount());
        firms.performItemClick(null, 0, 0);
        CompanyAccountantActivity ask = start(list, CompanyAccountantActivity.class);
        // The confirm button shows once the firm's details have loaded into the screen.
        waitFor(() -> ask.findViewById(R.id.btConfirm).getVisibility() == View.VISIBLE, 15000);
        assertEquals("Ledger & Co.", ((android.widget.EditText) ask.findViewById(R.id.edit_companyname)).getText().toString());
        ask.onClickConfirm(null);
        assertTrue(ask.isFinishing());
        SQLiteDatabase db = new dbRecruit(ask).getReadableDatabase();
        // The request row holds the firm's org code, its name, and the owner's org, with status
        // 'request'.
        assertEquals(1, count(db, "select count(*) from recruit where s_recruit_orgcode = ? and s_recruit_status = 'request'"
                + " and s_recruit_company_name_th = ? and s_orgcode = ?", "@acctfirm", "Ledger & Co.", "@" + TestSession.ORG));
        // The sync service uploads the request; send_status '50' marks it taken.
        runSyncService(() -> count(db, "select count(*) from recruit where send_status = '50'") == 1);
        assertEquals("the request reached the account app", 1, count(db, "select count(*) from recruit where send_status = '50'"));
    }


    // ---------------------------------------------------------------- advertising page

    @Test
    public void buildAnAdvertisingPageWithAPicture() throws Exception {
        // The products are added before the screen opens, so the product picker lists them.
        dbProduct prod = new dbProduct(org.robolectric.RuntimeEnvironment.getApplication());
        addProduct(prod, "TEA01", "Green tea");
        addProduct(prod, "COF01", "Coffee beans");
        CreateModelPageProfile page = openFromMenu(m -> m.onClick_txtAdsNew(null), CreateModelPageProfile.class);
        shadowOf(page).clickMenuItem(R.id.action_done);
        // Saving without a product is refused with a toast, and the page stays open.
        assertEquals("กรุณาเลือกรายการสินค้าก่อน save", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());

        page.OnclickCusMetro(null);
        ProductMetroForAd pick = start(page, ProductMetroForAd.class);
        androidx.recyclerview.widget.RecyclerView rv = pick.findViewById(R.id.RecyclerViewProduct);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Tapping the first laid-out row picks that product and finishes the picker.
        rv.getChildAt(0).performClick();
        idle();
        assertTrue(pick.isFinishing());

        File png = new File(Environment.getExternalStorageDirectory(), "shelf.png");
        // A 640 × 480 solid green PNG is written for the image picker. The quality 100 has no
        // effect on lossless PNG output.
        android.graphics.Bitmap shelf = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        shelf.eraseColor(android.graphics.Color.GREEN);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            shelf.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reading the picked file needs READ_EXTERNAL_STORAGE, which the test grants ahead of
        // time.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // a picked picture that can no longer be opened leaves the slot empty, the screen stays
        page.findViewById(R.id.imageModel1).performClick();
        idle();
        // Picture item 1 starts an activity for result that picks a file.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        // The result points at a file that does not exist; the screen must keep the slot empty and
        // stay open.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png"))));
        idle();
        assertTrue(!page.isFinishing());
        page.findViewById(R.id.imageModel1).performClick();
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // The second pick returns the real PNG; the screen loads it into the first image slot.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        idle();
        shadowOf(page).clickMenuItem(R.id.action_done);
        assertTrue(page.isFinishing());

        SQLiteDatabase db = new dbModelPageProfile(page).getReadableDatabase();
        Cursor c = db.rawQuery("select s_modelpageprofile_product_name, s_modelpageprofile_image1 from advertising", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String name = c.getString(0);
        // Either product may be the first row of the picker, so both names are accepted.
        assertTrue(name.equals("Green tea") || name.equals("Coffee beans"));
        // The image column holds a key that dbImage resolves to the stored picture.
        assertNotNull(new dbImage(page).getImage(c.getString(1)));
        c.close();
        android.widget.ListView pages = openFromMenu(m -> m.onClick_txtAds(null), CreateModelPageProfileListActivity.class)
                .findViewById(R.id.listViewPos);
        // The list adds header views, so the count is read from the wrapped adapter to leave them
        // out.
        assertEquals(1, ((android.widget.HeaderViewListAdapter) pages.getAdapter()).getWrappedAdapter().getCount());
    }

    // ---------------------------------------------------------------- notifications

    /**
     * Menu · contact an accounting firm · register with an org: the org list the account app
     * answers (the target not yet registered), then its full list, whose target row opens the
     * register screen.
     */
    private RegisterOrgActivity registerScreenFor(String target) throws InterruptedException {
        // Builds the flow from the organisation screen. The registration list must first show the
        // target as not yet registered; the full org list then opens the register screen for it.
        OrgcodeActivity org = openFromMenu(m -> m.onClick_contactaccfirm(null), OrgcodeActivity.class);
        org.onClickRegisterOrg(null);
        RegisterOrgListActivity regs = start(org, RegisterOrgListActivity.class);
        assertEquals("ยังไม่ลงทะเบียน", statusOf(regs.findViewById(R.id.listViewRegOrg), target));
        regs.onClickRegOrg(null);
        // start on pickTarget's list activity takes the RegisterOrgActivity that the tapped row
        // started.
        return start(pickTarget(start(regs, OrgListActivity.class), target), RegisterOrgActivity.class);
    }

    /** The status a register list shows for the target, once the account app has answered. */
    private static String statusOf(android.widget.ListView listed, String target) throws InterruptedException {
        // Waits up to 5 s for the account app's answer; the adapter may still be empty when the
        // wait ends.
        waitFor(() -> listed.getAdapter().getCount() > 0, 5000);
        listed.measure(0, 0);
        // A 4000-pixel-tall layout lets more rows get child views, because only laid-out rows are
        // scanned.
        listed.layout(0, 0, 1080, 4000);
        for (int i = 0; i < listed.getChildCount(); i++)
            if (target.contentEquals(((android.widget.TextView) listed.getChildAt(i).findViewById(R.id.txtTarget)).getText()))
                return ((android.widget.TextView) listed.getChildAt(i).findViewById(R.id.txtStatus)).getText().toString();
        // null when no laid-out row names the target, which fails the caller's equality check.
        return null;
    }

    /** Taps the target's row of an org or project list, once the account app has answered. */
    private static Activity pickTarget(Activity list, String target) throws InterruptedException {
        android.widget.ListView orgs = list.findViewById(R.id.listViewProject);
        // Waits only for an adapter to be set. Every row whose modelProject org code equals the
        // target is clicked.
        waitFor(() -> orgs.getAdapter() != null, 5000);
        for (int i = 0; i < orgs.getAdapter().getCount(); i++)
            if (target.equals(((modelProject) orgs.getAdapter().getItem(i)).getsOrgCode()))
                orgs.performItemClick(null, i, i);
        // Returns the list itself so that the caller can take the activity the tap started.
        return list;
    }

    /** An SME registers with a business project that another org runs, from the project list the account app answers. */
    @Test
    public void registerWithABusinessProject() throws Exception {
        // A second org that runs the project signs up, and its own sign-up key is read.
        TestSession.signIn("run@project.test", "project24", "proj1234");
        OrgcodeActivity own = openFromMenu(m -> m.onClick_contactaccfirm(null), OrgcodeActivity.class);
        android.widget.EditText keyView = own.findViewById(R.id.editSignupKey);
        own.onClickSignupKey(null);
        waitFor(() -> !keyView.getText().toString().isEmpty(), 5000);
        String key = keyView.getText().toString();
        // Back as the default owner, who registers with that project.
        TestSession.signIn();
        OrgcodeActivity org = openFromMenu(m -> m.onClick_contactaccfirm(null), OrgcodeActivity.class);
        org.onClickRegisterCuacc(null);
        RegisterCuaccListActivity regs = start(org, RegisterCuaccListActivity.class);
        // Before registering, the project shows as not yet registered.
        assertEquals("ยังไม่ลงทะเบียน", statusOf(regs.findViewById(R.id.listViewRegiater), "@project24"));
        regs.onClickRegister(null);
        RegisterProjectActivity reg = start(pickTarget(start(regs, ProjectCompListActivity.class), "@project24"),
                RegisterProjectActivity.class);
        // Register first opens the key entry; the key is then typed and confirmed, with time given
        // for each request.
        reg.onClickRegister(null);
        waitFor(() -> false, 3000);
        type(reg.getWindow().getDecorView(), R.id.editSignupKey, key);
        reg.onClickConfirm(null);
        waitFor(() -> false, 3000);
        org.onClickRegisterCuacc(null);
        regs = start(org, RegisterCuaccListActivity.class);
        // Reopening the list shows the project as registered.
        assertEquals("ลงทะเบียนแล้ว", statusOf(regs.findViewById(R.id.listViewRegiater), "@project24"));
    }

    /** A firm signs up and in on its own device and registers with the org, with the owner's sign-up key. */
    private void registerWithShop(String email, String firm, String key) throws InterruptedException {
        // Each firm signs up and in as its own org, then registers with the default org through
        // the register screen.
        TestSession.signIn(email, firm, "firm1234");
        RegisterOrgActivity reg = registerScreenFor("@" + TestSession.ORG);
        reg.onClickRegister(null);
        waitFor(() -> false, 3000);
        type(reg.getWindow().getDecorView(), R.id.editSignupKey, key);
        reg.onClickConfirm(null);
        waitFor(() -> false, 3000);
    }

    @Test
    public void registerRequestsArriveAsNotifications() throws Exception {
        OrgcodeActivity own = openFromMenu(m -> m.onClick_contactaccfirm(null), OrgcodeActivity.class);
        android.widget.EditText keyView = own.findViewById(R.id.editSignupKey);
        own.onClickSignupKey(null);
        waitFor(() -> !keyView.getText().toString().isEmpty(), 5000);
        String key = keyView.getText().toString();
        // Two firms with distinct orgs register, so two requests must arrive.
        registerWithShop("a@audit1.test", "auditone", key);
        registerWithShop("b@audit2.test", "audittwo", key);
        TestSession.signIn();

        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new dbNotify(app).getReadableDatabase();
        String requests = "select count(*) from notify where s_function = 'request_register'"
                + " and s_notify_status_client = ? and target_org_code like '@audit%'";
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The wait needs both the two notify rows and at least two posted system notifications.
        runSyncService(() -> count(db, requests, "request") == 2 && shadowOf(nm).size() >= 2);
        assertEquals("the sync service brought both requests down", 2, count(db, requests, "request"));
        // each is posted on the phone; tapping either one opens the screen its s_activity_name names
        int tapped = 0;
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            // Only notifications whose text asks to register with the default org are tapped.
            if (!shadowOf(n).getContentText().toString().contains("asks to register with @" + TestSession.ORG))
                continue;
            // Sending the content intent makes Robolectric record the started activity on the
            // application's shadow.
            n.contentIntent.send();
            assertEquals(NotifyListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            tapped++;
        }
        // At least two, because other notifications with the same text may also be posted.
        assertTrue("both requests can be tapped", tapped >= 2);

        NotifyListActivity list = openFromMenu(m -> m.onClick_Notification(null), NotifyListActivity.class);
        android.widget.ListView lv = list.findViewById(R.id.lvNotify);
        // The list view must be measured and laid out before its rows exist as children.
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 1920);
        java.util.Set<String> from = new java.util.HashSet<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            String firm = ((android.widget.TextView) row.findViewById(R.id.txtProject)).getText().toString();
            // Rows from other orgs are skipped; only the two firms' rows are checked.
            if (!firm.startsWith("@audit"))
                continue;
            from.add(firm + " " + ((android.widget.TextView) row.findViewById(R.id.txtCuacc)).getText());
            assertEquals("request", ((android.widget.TextView) row.findViewById(R.id.txtStatus)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.btAccept).getVisibility());
        }
        // Each firm's row pairs its org code with the e-mail that sent the request.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("@auditone a@audit1.test", "@audittwo b@audit2.test")), from);
        // the owner accepts one firm: the answer goes to the account app and the row shows it
        for (int i = 0; i < lv.getChildCount(); i++)
            if ("@auditone".contentEquals(((android.widget.TextView) lv.getChildAt(i).findViewById(R.id.txtProject)).getText()))
                lv.getChildAt(i).findViewById(R.id.btAccept).performClick();
        // TestSession.idle advances the looper by 3 s in 500 ms steps, so the accept's posted work
        // runs.
        TestSession.idle(3);
        // Accepting one firm changes only its row, to 'accept'; the other stays 'request'.
        assertEquals(1, count(db, requests, "accept"));
        assertEquals(1, count(db, requests, "request"));
    }

    /** The Drive app share option hands the file over as a content URI, which a current Android accepts. */
    @Test
    public void driveAppShareSendsTheFileAsAContentUri() {
        OtherMenuActivity other = openFromMenu(m -> m.onClick_txtOther(null), OtherMenuActivity.class);
        other.onClickGoogleDrive(null);
        idle();
        // Item 0 of the share dialog starts the Drive app share intent.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        Intent share = shadowOf(other).getNextStartedActivity();
        // EXTRA_STREAM must be a content URI, not a file URI.
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // with no Drive app on the phone it tells so instead of crashing
        shadowOf(other.getApplication()).checkActivities(true);
        other.onClickGoogleDrive(null);
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        // The screen catches the failure and shows a toast instead.
        assertEquals("ไม่พบ Google drive App", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The key page's Next after a sign-up the account app refused sends the sign-up again, not closing the wizard. */
    @Test
    public void signUpKeyPageSendsAgainAfterARefusedSignUp() throws Exception {
        // The default org's key is loaded so the staff sign-up can type it.
        OrgcodeActivity own = openFromMenu(m -> m.onClick_contactaccfirm(null), OrgcodeActivity.class);
        android.widget.EditText keyView = own.findViewById(R.id.editSignupKey);
        own.onClickSignupKey(null);
        waitFor(() -> !keyView.getText().toString().isEmpty(), 5000);
        SigninOrgActivity signin = openFromMenu(m -> m.onClick_textChangeOrg(null), SigninOrgActivity.class);
        signin.onClickSignUp(new android.widget.TextView(signin));
        SignupSlideActivity wiz = start(signin, SignupSlideActivity.class);
        View email = page(wiz, SignupSlideActivity.EmailFrag.class);
        // The default owner's own e-mail signs up as staff of their own org, which the account app
        // refuses.
        type(email, R.id.editEmail, TestSession.EMAIL);
        email.findViewById(R.id.txtNext).performClick();
        View pw = page(wiz, SignupPasswordFrag.class);
        type(pw, R.id.editPassword, TestSession.PASSWORD);
        type(pw, R.id.editConPassword, TestSession.PASSWORD);
        pw.findViewById(R.id.txtNext).performClick();
        waitFor(() -> SignupSlideActivity.mPager.getCurrentItem() == 2, 10000);
        View org = page(wiz, SignupOrgCodeFrag.class);
        type(org, R.id.editOrgCode, TestSession.ORG);
        ((android.widget.RadioButton) org.findViewById(R.id.rdStaff)).performClick();
        org.findViewById(R.id.txtNext).performClick();
        waitFor(() -> SignupSlideActivity.mPager.getCurrentItem() == 3, 10000);

        // the owner's own e-mail is already a member: the account app refuses the sign-up
        View keyPage = page(wiz, SignupSignUpKeyFrag.class);
        android.widget.TextView keyMsg = keyPage.findViewById(R.id.textErrorMsg1);
        type(keyPage, R.id.editSignupKey, keyView.getText().toString());
        keyPage.findViewById(R.id.txtNext).performClick();
        // The refusal message starts with "Already"; the wait reads the key page's message.
        waitFor(() -> keyMsg.getText().toString().startsWith("Already"), 10000);
        assertEquals("Already a member of this organization.", keyMsg.getText().toString());
        // Clearing the message makes the second wait end only on a fresh answer, after Next sends
        // again.
        keyMsg.setText("");
        keyPage.findViewById(R.id.txtNext).performClick();
        waitFor(() -> keyMsg.getText().toString().startsWith("Already"), 10000);
        // The wizard stays open after the second refusal, with the same message shown.
        assertTrue(!wiz.isFinishing());
        assertEquals("Already a member of this organization.", keyMsg.getText().toString());
    }
}
