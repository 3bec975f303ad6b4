/*
 * End-to-end Robolectric tests that drive the app from MainActivity as a user would. They check
 * both the views and the SQLite rows the app writes. Each screen after the first is built from the
 * very intent its caller recorded, through next(). Products are saved through the real product
 * form, while the customer and the company profile are written straight to their tables. setUp
 * clears app-wide statics and seeds Coffee at 45, Tea at 30 and customer CUS01, so most money
 * checks trace back to 45 + 2 × 30 = 105. Tests that need the sync service start _MyService
 * themselves, wait on it with waitFor in real time, and destroy it in a finally.
 */
package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Counter sales, payments and QR jobs, each from the main menu: cash sale to the
 * printed receipt, the sales reports, the cashier shift, the customer deposit, the PromptPay
 * request, the QR command, wallet top-up / spend and member top-up.
 */
@RunWith(AndroidNumberFormatRunner.class)
public class CounterSalesJobsTest {

    /**
     * Runs before each test in a fixed order: statics are cleared, then sign-in, then the seed
     * data. addCompany and addCustomer read _Global's org, user and company code, so they must
     * follow sign-in.
     */
    @Before
    public void setUp() throws Exception {
        // app statics outlive a test: each starts as a fresh process (no view-only screen, no
        // device suffix that a sync wrote into the settings cache)
        _Global.boolPageViewOnly = false;
        // cvDump is a private static of dbCookies, so it is reached by reflection. Setting it to
        // null drops the whole cached value set at once.
        java.lang.reflect.Field cookies = dbCookies.class.getDeclaredField("cvDump");
        cookies.setAccessible(true);
        cookies.set(null, null);
        // FileProvider keeps the storage roots it first saw for the JVM; each test has others
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The no-argument signIn uses TestSession's default account. ownOrg signs in again under a
        // separate org for the tests that need one.
        TestSession.signIn();
        addCompany("0");
        addCustomer();
        // pickCoffeeAndTea asserts the product grid holds exactly these two products, so setUp
        // must add no others.
        addProduct("8850001", "Coffee", "45");
        addProduct("8850002", "Tea", "30");
    }

    /**
     * Runs everything already due on the main looper without moving its clock.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity intent that from recorded, checks that it targets cls, and builds
     * that screen with setup(). Started intents are consumed in order, so an intent left unread
     * would be returned to a later call for the same caller. The first idle runs posted work that
     * may be what starts the screen.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The screen gets the intent its caller built, so its extras are exactly as the app passes
        // them.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** Products are entered through the product form, as ProductMetro's add action opens it. */
    private void addProduct(String sBarcode, String sName, String sPrice) {
        // An empty Intent carries no product to edit. onClickSave(null) then saves the three typed
        // fields as a new product.
        ProductActivity form = Robolectric.buildActivity(ProductActivity.class, new Intent()).setup().get();
        ((EditText) form.findViewById(R.id.editBarcode)).setText(sBarcode);
        ((EditText) form.findViewById(R.id.editName)).setText(sName);
        ((EditText) form.findViewById(R.id.editPrice)).setText(sPrice);
        form.onClickSave(null);
        // The form finishing is the sign that the save passed. On failure the message carries the
        // latest toast, so the reason shows in the report.
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), form.isFinishing());
    }

    /** Saves the shop's company profile with what Company2Activity writes; sJoinBaac is its bank-project box. */
    private void addCompany(String sJoinBaac) {
        // qrCommandConfirmsTheSale calls this a second time with "1", after setUp has stored the
        // profile with "0".
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("s_company_code", _Global.getCompanyCode());
        cv.put("s_company_name", "Test Shop");
        cv.put("s_company_name2", "");
        cv.put("s_company_tax_id", "0105551234567");
        cv.put("s_company_branch", "00000");
        cv.put("s_company_vat_rate", "7");
        cv.put("s_company_in_vat_system", "อยู่ในระบบภาษีมูลค่าเพิ่ม");
        cv.put("s_company_vat_is_out", "ภาษีรวมใน");
        cv.put("s_company_cal_date", "2024-01-01");
        cv.put("s_company_join_baac", sJoinBaac);
        // The loop blanks seven address parts. address_number is then overwritten with "99", and
        // the remaining parts are set just below, so every address column gets a value.
        for (String sPart : new String[]{"address_number", "building", "floor", "room", "village_no", "lane", "road"})
            cv.put("s_company_" + sPart, "");
        cv.put("s_company_address_number", "99");
        cv.put("s_company_sub_district", "Silom");
        cv.put("s_company_district", "Bang Rak");
        cv.put("s_company_province", "Bangkok");
        cv.put("s_company_zip_code", "10500");
        // the logo, stored as Company2Activity stores the picked photo
        android.graphics.Bitmap logo = android.graphics.Bitmap.createBitmap(120, 60, android.graphics.Bitmap.Config.ARGB_8888);
        logo.eraseColor(android.graphics.Color.BLUE);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        logo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The logo goes through dbImage first, and InsertCompany receives only the key that
        // saveImage returns.
        String sLogo = new dbImage(pos()).saveImage(android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT));
        dbCompany company = new dbCompany(org.robolectric.RuntimeEnvironment.getApplication());
        company.InsertCompany(_Global.getCompanyCode(), cv, 0, new String[]{sLogo});
        company.close();
    }

    /** One customer, as dbPartner stores a contact. */
    private void addCustomer() {
        // CUS01 is both the code and the member barcode. The flags mark the contact as a customer
        // and not a supplier, and it carries the signed-in org, user and company.
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("s_gperson_code", "CUS01");
        cv.put("s_gperson_member_barcode", "CUS01");
        cv.put("s_partner_name", "Somchai Shop");
        cv.put("s_partner_as_customer", "1");
        cv.put("s_partner_as_supplier", "0");
        cv.put("s_partner_tax_id", "3100500123456");
        cv.put("s_partner_branch", "00000");
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_contact_id", "");
        dbPartner partner = new dbPartner(org.robolectric.RuntimeEnvironment.getApplication());
        // Keyed by CUS01, the code that the sale assertions and pickCustomer rely on.
        partner.InsertCustomer("CUS01", cv, -1, null);
        partner.close();
    }

    /**
     * MainActivity starts a screen of its own at launch. That intent is read and dropped here, so
     * the next call to next() sees only what the test's tap started.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** Rings up Coffee x1 and Tea x2 for customer CUS01 from the Sales tile, cash 120; leaves the print prompt open. */
    private POS1Activity sellCoffeeAndTea(MainActivity main) {
        // The Sales tile opens ProductMetro. Confirming the picked lines there opens POS1Activity.
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos = next(pm, POS1Activity.class);
        // OnclickCusMetro opens CustomerMetro, and pickCustomer chooses CUS01 there and waits for
        // the list to close.
        pos.OnclickCusMetro(null);
        pickCustomer(pos);
        assertEquals("Somchai Shop", ((android.widget.TextView) pos.findViewById(R.id.textCusName)).getText().toString());
        // promotions are open only to the orgs and users the app lists; this shop is not one
        pos.onClickPromotion(null);
        assertEquals("ยังไม่เปิดใช้งาน", ShadowToast.getTextOfLatestToast());
        // Clears the dialogs recorded so far, so ShadowAlertDialog.getLatestAlertDialog() in
        // callers returns the print prompt that follows the save.
        org.robolectric.shadows.ShadowDialog.reset();
        // a harmless mistake first: credit ticked without a card number is refused
        ((android.widget.CheckBox) pos.findViewById(R.id.radioCredit)).setChecked(true);
        // action_done with credit ticked and no card number stops at the toast checked next, and
        // no sale is written.
        pos.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals("กรุณาใส่เลขบัตรเครดิต", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) pos.findViewById(R.id.radioCredit)).setChecked(false);

        ((EditText) pos.findViewById(R.id.editMoney)).setText("120");
        // 120 in against a total of 105.
        TestSession.saveSale(pos);

        // The lookup is by customer code, so this row exists only if CUS01 was picked above.
        Cursor head = query(new dbPOS(pos), "select * from pos_head where s_pos_head_gperson_code = ?", "CUS01");
        assertEquals(1, head.getCount());
        head.moveToFirst();
        String sInumber = head.getString(head.getColumnIndex("s_pos_head_inumber"));
        assertEquals("SRM02A/100001-1", sInumber);
        // Coffee 45 + Tea 2 × 30 = 105.00.
        assertEquals("105.00", head.getString(head.getColumnIndex("s_pos_head_total_paid_amt")));
        // VAT of 7 % inside the price: 105 × 7 / 107 = 6.869…, stored as 6.87.
        assertEquals("6.87", head.getString(head.getColumnIndex("s_pos_head_vat_amt")));
        // 120 − 105 = 15.00 change.
        assertEquals("15.00", head.getString(head.getColumnIndex("s_pos_head_change_amt")));
        Cursor items = query(new dbPOS(pos), "select s_pos_item_name, s_pos_item_qty from pos_item where s_pos_item_head_internal_number = ?", sInumber);
        // Two lines, not three: Tea's two taps make one line with quantity 2.
        assertEquals(2, items.getCount());

        // Returns with the print prompt still open. Callers press positive to print or negative to
        // skip printing.
        return pos;
    }

    @Test
    public void cashSale() {
        // The print prompt from the save is answered below with the document print instead of the
        // slip.
        POS1Activity pos = sellCoffeeAndTea(main());
        // the receipt: print through the document layout
        AlertDialog print = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioButton) print.findViewById(R.id.rdSlip)).setChecked(false);
        ((android.widget.RadioButton) print.findViewById(R.id.rdPrint)).setChecked(true);
        print.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The sale screen finishes as soon as printing is chosen.
        assertTrue(pos.isFinishing());
        PrinterPosLayoutActivity layout = next(pos, PrinterPosLayoutActivity.class);
        // Laying out the receipt is posted work on the main looper, and one second of looper time
        // lets it run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Cursor printed = query(new dbGenPrint(pos), "select * from print_item");
        // One print_item row for each sale line, Coffee and Tea.
        assertEquals(2, printed.getCount());
        // the receipt laid out as a JPEG and handed to Android printing
        java.io.File jpg = new java.io.File(layout.getExternalCacheDir(), "CSG_DATA/pdf/temp.jpg");
        // More than 1000 bytes shows that a real image was written, not an empty file.
        assertTrue(jpg.length() > 1000);
        Intent toPrint = shadowOf(layout).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), toPrint.getComponent().getClassName());
        assertEquals("image/jpeg", toPrint.getType());

        // a receipt of exactly 16 lines is laid out on one page, with no blank page after it
        MainActivity main = main();
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos16 = next(pm, POS1Activity.class);
        for (int i = 3; i <= 16; i++) {
            // Each product is saved before it is scanned, so the scan finds it in the product
            // table.
            addProduct("88500" + (10 + i), "Item " + i, "10");
            pos16.onClickScanProdBarcode(null);
            TestSession.scan(pos16, "88500" + (10 + i));
        }
        ((EditText) pos16.findViewById(R.id.editMoney)).setText("1000");
        TestSession.saveSale(pos16);
        print = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioButton) print.findViewById(R.id.rdSlip)).setChecked(false);
        ((android.widget.RadioButton) print.findViewById(R.id.rdPrint)).setChecked(true);
        print.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout = next(pos16, PrinterPosLayoutActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The count is 16, not 18, so print_item holds only this print's lines and none from the
        // first sale.
        assertEquals(16, query(new dbGenPrint(pos16), "select * from print_item").getCount());
        // One child of llMainAll means one page. With a blank page after the receipt the count
        // would be 2.
        assertEquals(1, ((android.widget.LinearLayout) layout.findViewById(R.id.llMainAll)).getChildCount());
    }

    /** A sale taking a sales order paid in advance, with nothing handed over now, is refused and the screen asks for the save again. */
    @Test
    public void saleOfAPrepaidOrderIsNotTakenAsSaved() {
        MainActivity main = main();
        // The sales-order screen is built through a controller rather than next(), so the test can
        // pause and resume it after products are picked.
        main.onClick_txtSaleOrder(null);
        idle();
        org.robolectric.android.controller.ActivityController<SaleOrderActivity> so =
                Robolectric.buildActivity(SaleOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // OnclickSell opens ProductMetro over the order. The picked lines show once the order
        // screen has paused and resumed.
        so.get().OnclickSell(null);
        pickCoffeeAndTea(next(so.get(), ProductMetro.class));
        so.pause().resume();
        idle();
        so.get().OnclickCusMetro(null);
        pickCustomer(so.get());
        ((EditText) so.get().findViewById(R.id.editMoney)).setText("105");
        so.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        TestSession.answerTipAndWait();
        // group_concat would list several amounts separated by commas, so a single "105.00" means
        // exactly one payment row.
        assertEquals("105.00", TestSession.value(new dbSO(main), "select group_concat(s_so_payment_amt) from so_item_payment"));

        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos = next(pm, POS1Activity.class);
        // imgInv opens SOListActivity, where the paid order is picked as the document this sale
        // takes.
        pos.findViewById(R.id.imgInv).performClick();
        android.widget.ListView lv = next(pos, SOListActivity.class).findViewById(R.id.listViewPos);
        // A ListView creates no child rows until it is measured and laid out. 4000 px of height
        // leaves room for every row.
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 4000);
        lv.getChildAt(0).performClick();
        idle();
        pos.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        TestSession.answerTipAndWait();
        // Extra looper time so the save can finish its attempts before the toast is read.
        TestSession.idle(3);
        assertEquals(pos.getString(R.string.please_retry_save_again), ShadowToast.getTextOfLatestToast());
        // No pos_head row at all: the refused sale wrote nothing.
        assertEquals(0, query(new dbPOS(pos), "select * from pos_head").getCount());
    }

    /** The product picker's minus on a sale lowers the priced line it read, not a free line of the same barcode too. */
    @Test
    public void saleMinusLowersOnlyThePricedLine() {
        MainActivity main = main();
        main.onClick_TextMoneyIn(null);
        // The temp table is opened on the ProductMetro screen that the Sales tile started, the
        // screen whose minus is under test.
        dbPOSTemp temp = new dbPOSTemp(next(main, ProductMetro.class));
        // The priced line: quantity 3 at 50.
        temp.AddPosItem("8850001", "Rice", 1, 3.0, 50.0, "EA", "EA", null, "R1", "1", "");
        // A free line with the same barcode: quantity 5 at price 0.
        temp.AddPosItem("8850001", "Rice", 1, 5.0, 0.0, "EA", "EA", null, "R1", "1", "");
        // The call under test. The asserts below show it took the priced line from 3 to 2 and left
        // the free line at 5.
        temp.updateQty("8850001", 0);
        Cursor c = temp.getPOSItems();
        assertEquals(2, c.getCount());
        // The cursor is read with no moveToFirst, so getPOSItems must hand it back already on its
        // first row, the priced line.
        assertEquals(2.0, c.getDouble(c.getColumnIndex("s_pos_item_qty")), 0.001);
        c.moveToNext();
        assertEquals(5.0, c.getDouble(c.getColumnIndex("s_pos_item_qty")), 0.001);
        c.close();
    }

    @Test
    public void saveTipShowsAgainAfterThePhoneTurns() {
        MainActivity main = main();
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos = next(pm, POS1Activity.class);
        ((EditText) pos.findViewById(R.id.editMoney)).setText("120");
        // The first action_done asks the one-time question about tips. Answering positive keeps
        // them on, and the save tip opens.
        pos.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        idle();
        // the one-time question: keep the tips on, so the save tip opens
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // recreate() rebuilds the activity the way a rotation does. The tip must be shown again on
        // the new instance.
        pos.recreate();
        idle();
        // The latest dialog after the rebuild, which must be the tip with its confirm button.
        AlertDialog tip = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(pos.getString(R.string.helptips_confirm), tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void reviewCashSales() {
        MainActivity main = main();
        sellCoffeeAndTea(main);
        // Negative on the print prompt skips printing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        main.onClick_txtListMoney(null);
        ImportHistoryPOSListActivity list = next(main, ImportHistoryPOSListActivity.class);
        android.widget.ListView lv = list.findViewById(R.id.listViewPos);
        // Footer rows are not sales, so they are subtracted from the adapter count.
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());

        // the period reports over the saved sales
        list.onClickReport2(null);
        PosItemsViewActivity items = next(list, PosItemsViewActivity.class);
        android.widget.TableLayout lines = items.findViewById(R.id.tlReport);
        // Two rows: Coffee first, then Tea at index 1.
        assertEquals(2, lines.getChildCount());
        assertEquals("Tea", ((android.widget.TextView) lines.getChildAt(1).findViewById(R.id.textItemName)).getText().toString());
        assertEquals("2", ((android.widget.TextView) lines.getChildAt(1).findViewById(R.id.textItemQty)).getText().toString());
        // the VAT as the sale stored it (7 % inside the prices), not 7 % more on top
        assertEquals("3.93", ((android.widget.TextView) lines.getChildAt(1).findViewById(R.id.textAmtV)).getText().toString());
        assertEquals("60.00", ((android.widget.TextView) lines.getChildAt(1).findViewById(R.id.textTotal)).getText().toString());
        View day = ((android.widget.TableLayout) items.findViewById(R.id.tlReportTotal)).getChildAt(0);
        // Coffee's 45 × 7 / 107 = 2.94 plus Tea's 3.93 gives 6.87. Adding 7 % on top of 105 would
        // give 7.35.
        assertEquals("6.87", ((android.widget.TextView) day.findViewById(R.id.textAmtV)).getText().toString());
        assertEquals("105.00", ((android.widget.TextView) day.findViewById(R.id.textTotal)).getText().toString());
        list.onClickReport1(null);
        PosPaperViewActivity2 paper = next(list, PosPaperViewActivity2.class);
        View line = ((android.widget.TableLayout) paper.findViewById(R.id.tlReport)).getChildAt(0);
        // Report 1 lists the sale by its document number with its paid total.
        assertEquals("SRM02A/100001-1", ((android.widget.TextView) line.findViewById(R.id.textid)).getText().toString());
        assertEquals("105.00", ((android.widget.TextView) line.findViewById(R.id.textTotal)).getText().toString());
    }

    /** The sales review's day total counts a line whose barcode starts with letters, as its item rows do. */
    @Test
    public void dayTotalCountsALetteredBarcode() {
        MainActivity main = main();
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos = next(pm, POS1Activity.class);
        // A barcode that begins with letters, the case under test. It is saved before the scan so
        // the lookup finds it.
        addProduct("CK01", "Cake", "20");
        pos.onClickScanProdBarcode(null);
        TestSession.scan(pos, "CK01");
        ((EditText) pos.findViewById(R.id.editMoney)).setText("200");
        TestSession.saveSale(pos);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        main.onClick_txtListMoney(null);
        ImportHistoryPOSListActivity list = next(main, ImportHistoryPOSListActivity.class);
        list.onClickReport2(null);
        PosItemsViewActivity items = next(list, PosItemsViewActivity.class);
        assertEquals(3, ((android.widget.TableLayout) items.findViewById(R.id.tlReport)).getChildCount());
        View day = ((android.widget.TableLayout) items.findViewById(R.id.tlReportTotal)).getChildAt(0);
        // Three lines counted, Cake among them, and 45 + 60 + 20 = 125.00.
        assertEquals("3", ((android.widget.TextView) day.findViewById(R.id.textcount)).getText().toString());
        assertEquals("125.00", ((android.widget.TextView) day.findViewById(R.id.textTotal)).getText().toString());
    }

    /**
     * Depth-first search of a view tree that returns the first EditText it meets, or null if there
     * is none. It reaches the printer dialog's address box without knowing its id.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** The company screen saves the profile without its logo (Remove); the sale's slip still reaches the printer. */
    @Test
    public void slipWithoutLogo() throws Exception {
        MainActivity main = main();
        // textView3 is the tile that opens Company2Activity.
        main.onClick_textView3(null);
        Company2Activity company = next(main, Company2Activity.class);
        company.findViewById(R.id.LogoCompanyImage).performClick();
        AlertDialog photo = ShadowAlertDialog.getLatestAlertDialog();
        // Position and id 2 of the photo menu, the Remove choice this test relies on.
        photo.getListView().performItemClick(null, 2, 2);
        ((EditText) company.findViewById(R.id.edit_conid)).setText("CTSHOP1");
        // Verify runs on the contact id typed above, before the save is attempted.
        company.onClickVerify(null);
        idle();
        ((EditText) company.findViewById(R.id.textDateStart)).setText("1");
        ((EditText) company.findViewById(R.id.textMonthDate)).setText("1");
        // Done opens a confirm dialog, and its positive button saves the profile and closes the
        // screen.
        company.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(company.isFinishing());
        Cursor c = new dbCompany(pos()).getCompany();
        // getString is read with no moveToFirst, so getCompany must return the cursor already on
        // its row. An empty s_main_image shows the logo was dropped.
        assertEquals("", c.getString(c.getColumnIndex("s_main_image")));

        // a WiFi printer at this machine's printer stand-in (Master File · Add printer)
        main.onClick_setupPrinter(null);
        PrintSettingActivity setting = next(main, PrintSettingActivity.class);
        ((EditText) setting.findViewById(R.id.editPrinterWidth)).setText("384");
        setting.findViewById(R.id.btAddWifi).performClick();
        androidx.appcompat.app.AlertDialog ip = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // findEdit fills the first text box in the dialog with the host of the test printer
        // listener.
        findEdit(ip.getWindow().getDecorView()).setText(standin.NetworkPrinter.host());
        ip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        POS1Activity pos = sellCoffeeAndTea(main);
        // Cleared just before printing, so received() counts only this slip's bytes.
        standin.NetworkPrinter.clear();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PrintSlipPosActivity print = next(pos, PrintSlipPosActivity.class);
        // 200 ms of looper time lets the print screen fill llChoose with its printer rows.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        android.widget.LinearLayout llChoose = print.findViewById(R.id.llChoose);
        ((android.widget.CheckBox) llChoose.getChildAt(0).findViewById(R.id.ckSelect)).setChecked(true);
        print.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Sending runs off the main thread. waitFor turns the looper in real time, for up to 20 s,
        // until the screen finishes.
        waitFor(() -> print.isFinishing(), 20000);
        assertTrue("slip bytes reached the printer: " + standin.NetworkPrinter.received().length,
                standin.NetworkPrinter.received().length > 1000);
    }

    /**
     * The application context is enough to open the db helpers without holding an activity.
     */
    private android.content.Context pos() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void openAndCloseCashierShift() {
        MainActivity main = main();
        main.onClick_txtPosClose(null);
        POSCloseActivity open = next(main, POSCloseActivity.class);
        // a negative opening cash is refused
        ((EditText) open.findViewById(R.id.edtAmt)).setText("-5");
        open.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        TestSession.answerTipAndWait();
        assertEquals("ใส่จำนวนเงินเปิดกะ", ShadowToast.getTextOfLatestToast());
        ((EditText) open.findViewById(R.id.edtAmt)).setText("1,000");
        open.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        TestSession.answerTipAndWait();
        assertTrue(open.isFinishing());
        // The open shift is the one pos_head row flagged s_pos_head_open_shift = '1'.
        Cursor shift = query(new dbPOS(open), "select s_pos_head_open_shift_paid_amt from pos_head where s_pos_head_open_shift = '1'");
        assertEquals(1, shift.getCount());
        shift.moveToFirst();
        assertEquals("1000.00", shift.getString(0));

        sellCoffeeAndTea(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        main.onClick_txtPosClose(null);
        POSCloseActivity close = next(main, POSCloseActivity.class);
        // Closing cash is the one sale's 105.00. The opening 1000 is not added in.
        assertEquals("105.00", ((android.widget.TextView) close.findViewById(R.id.txtCloseCash)).getText().toString());
        close.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        TestSession.answerTipAndWait();
        assertTrue(close.isFinishing());
        // The close is its own pos_head row flagged s_pos_head_off_shift = '1'. It holds the
        // shift's paid amount, VAT and cash.
        shift = query(new dbPOS(close), "select s_pos_head_off_shift_paid_amt, s_pos_head_off_shift_vat_amt, s_pos_head_off_shift_cash from pos_head where s_pos_head_off_shift = '1'");
        assertEquals(1, shift.getCount());
        shift.moveToFirst();
        assertEquals("105.00", shift.getString(0));
        // 6.87 is the VAT of the single sale in the shift.
        assertEquals("6.87", shift.getString(1));
        assertEquals("105.00", shift.getString(2));
    }

    /** Adds Coffee once and Tea twice on the product grid and presses Done. */
    private void pickCoffeeAndTea(ProductMetro pm) {
        RecyclerView rv = pm.findViewById(R.id.RecyclerViewProduct);
        // RecyclerView binds no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Position 0 is tapped once and position 1 twice. The sale asserts read these as Coffee ×
        // 1 and Tea × 2.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addcart).performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.addcart).performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.addcart).performClick();
        pm.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
    }

    /** Picks CUS01 on the contact list the document screen opened. */
    private void pickCustomer(Activity doc) {
        CustomerMetro cm = next(doc, CustomerMetro.class);
        RecyclerView crv = cm.findViewById(R.id.RecyclerViewCustomer);
        crv.measure(0, 0);
        crv.layout(0, 0, 1000, 2000);
        // Row 0 is taken as CUS01, the one contact setUp stores. A test that adds more contacts
        // picks by code instead.
        crv.getChildAt(0).performClick();
        idle();
        // The list closes once a contact is chosen, which returns the choice to the document
        // screen.
        assertTrue(cm.isFinishing());
    }

    @Test
    public void customerDeposit() {
        MainActivity main = main();
        main.onClick_txtDeposit(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        DepositActivity dep = next(pm, DepositActivity.class);
        dep.OnclickCusMetro(null);
        pickCustomer(dep);
        // no deposit amount: refused (the save loop retries twice, a second apart, then gives up)
        ((EditText) dep.findViewById(R.id.editMoney)).setText("50");
        dep.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        TestSession.answerTipAndWait();
        assertEquals("จำนวนเงินมัดจำต้องมากกว่า 0", ShadowToast.getTextOfLatestToast());
        // Three seconds of looper time let the refused save's retries end before the next save.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ((EditText) dep.findViewById(R.id.editDepositPrice)).setText("50");
        ((EditText) dep.findViewById(R.id.editMoney)).setText("50");
        dep.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        TestSession.answerTipAndWait();
        // One deposit head, for 50.00 and customer CUS01.
        Cursor head = query(new dbDeposit(dep), "select s_deposit_head_inumber, s_deposit_head_deposit_total_paid_amt, s_deposit_head_gperson_code from pos_deposit_head");
        assertEquals(1, head.getCount());
        head.moveToFirst();
        assertEquals("50.00", head.getString(1));
        assertEquals("CUS01", head.getString(2));
        // Two item rows, one for each picked product, found by the head's document number.
        assertEquals(2, query(new dbDeposit(dep), "select * from pos_deposit_item where s_deposit_item_head_internal_number = ?", head.getString(0)).getCount());

        // the customer's deposits seen from a cash sale
        main.onClick_TextMoneyIn(null);
        ProductMetro pm2 = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm2);
        POS1Activity pos = next(pm2, POS1Activity.class);
        pos.OnclickCusMetro(null);
        pickCustomer(pos);
        // Loads the customer's deposits into the sale. The balance then shows the 50.00 paid.
        pos.onClickDownloadDeposit(null);
        assertEquals("50.00", ((android.widget.TextView) pos.findViewById(R.id.txtDepBalance)).getText().toString());
        pos.onClickViewDeposit(null);
        POSViewDepositActivity view = next(pos, POSViewDepositActivity.class);
        android.widget.ListView lv = view.findViewById(R.id.listViewPos);
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 2000);
        // POSViewDepositActivity lists the same deposit, with 50.00 still open.
        assertEquals("50.00", ((android.widget.TextView) lv.getChildAt(0).findViewById(R.id.txtBalance)).getText().toString());
    }

    /** Taking a line's last unit off on the deposit's product list drops it from the deposit. */
    @Test
    public void depositDropsLineTakenOffItsProductList() {
        MainActivity main = main();
        main.onClick_txtDeposit(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        DepositActivity dep = next(pm, DepositActivity.class);
        // OnclickSell reopens ProductMetro over the deposit's lines.
        dep.OnclickSell(null);
        RecyclerView rv = next(dep, ProductMetro.class).findViewById(R.id.RecyclerViewProduct);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // delcart on position 0, the line with one unit, takes off its last unit.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delcart).performClick();
        idle();
        // One row left: the line that still had units.
        assertEquals(1, ((android.widget.TableLayout) dep.findViewById(R.id.tlInvItems)).getChildCount());
    }

    /** What the barcode scanner hands back after reading a code. */
    private static Intent scanned(String sCode) {
        // The scanner's result intent carries the read text under zxing's RESULT extra, which the
        // screens' onActivityResult reads.
        return new Intent().putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, sCode);
    }

    @Test
    public void walletAndMemberTopUp() {
        MainActivity main = main();
        main.onClick_txtOther(null);
        OtherMenuActivity other = next(main, OtherMenuActivity.class);
        // the member asks for a top-up: a QR with its wallet and the amount
        other.onClickWalletIn(null);
        WalletINActivity in = next(other, WalletINActivity.class);
        ((EditText) in.findViewById(R.id.edtPrice)).setText("100");
        // no user profile yet: refused
        in.GenerateClick(null);
        assertEquals("กรุณาสร้าง User Profile", ShadowToast.getTextOfLatestToast());
        // A profile for the signed-in user with contact id CT0001. The QR checks below expect this
        // id.
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("s_user_accout", _Global.getUserEmail());
        cv.put("s_contact_id", "CT0001");
        cv.put("s_user_name", "Member One");
        new dbUserProfile(in).InsertUserProfile(_Global.getUserEmail(), cv, -1, null);
        in.GenerateClick(null);
        idle();
        // The QR text must start with a fixed part that contains CT0001 from the profile.
        assertTrue(in.qrCodeData.startsWith("4001" + "0506CT0001"));
        assertTrue(((android.widget.ImageView) in.findViewById(R.id.imageViewBitmap)).getDrawable() != null);
        // the shop scans it and credits the wallet
        other.onClickTopup(null);
        TopupActivity topup = next(other, TopupActivity.class);
        // onActivityResult is called directly with zxing's request code and the member's QR, as if
        // the shop had scanned it.
        topup.onActivityResult(com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned(in.qrCodeData));
        assertEquals("100.00", ((android.widget.TextView) topup.findViewById(R.id.txtShowPrice)).getText().toString());
        assertEquals("CT0001", ((android.widget.TextView) topup.findViewById(R.id.txtShowContact)).getText().toString());
        topup.ConfirmClick(null);
        idle();
        // One wallet row, for CT0001, holding 100.00.
        Cursor wallet = query(new dbWallet(topup), "select s_wallet_point, s_wallet_contact_id from wallet");
        assertEquals(1, wallet.getCount());
        wallet.moveToFirst();
        assertEquals("100.00", wallet.getString(0));
        assertEquals("CT0001", wallet.getString(1));

        // spending: the member shows a pay QR; the top-up screen refuses it as the wrong type
        other.onClickWalletOut(null);
        WalletOutActivity out = next(other, WalletOutActivity.class);
        ((EditText) out.findViewById(R.id.edtPrice)).setText("30");
        out.GenerateClick(null);
        // The pay QR carries the contact id and the amount 30.00.
        assertTrue(out.qrCodeData.startsWith("4002" + "0506CT0001" + "0600" + "070530.00"));
        other.onClickTopup(null);
        TopupActivity topup2 = next(other, TopupActivity.class);
        topup2.onActivityResult(com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned(out.qrCodeData));
        assertEquals("Type incorrect", ShadowToast.getTextOfLatestToast());
        // the member's top-up QR is no payment: the receive screen refuses it and takes nothing
        other.onClickReceive(null);
        next(other, TopupReceiveActivity.class).onActivityResult(com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned(in.qrCodeData));
        assertEquals("Type incorrect", ShadowToast.getTextOfLatestToast());
        // receiving: the shop reads who pays and how much from the member's QR and takes it from the wallet
        other.onClickReceive(null);
        TopupReceiveActivity receive = next(other, TopupReceiveActivity.class);
        receive.onActivityResult(com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned(out.qrCodeData));
        assertEquals("CT0001", ((android.widget.TextView) receive.findViewById(R.id.txtShowContact)).getText().toString());
        assertEquals("30.00", ((android.widget.TextView) receive.findViewById(R.id.txtShowPrice)).getText().toString());
        // The receive screen shows "success" once it has taken the amount.
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        wallet = query(new dbWallet(receive), "select s_wallet_point from wallet");
        wallet.moveToFirst();
        // 100 − 30 = 70.00 left in the wallet.
        assertEquals("70.00", wallet.getString(0));
    }

    /** A discount coupon read by the scanner at the counter is no payment: the sale stays open and unsaved. */
    @Test
    public void couponScanSavesNoSale() {
        MainActivity main = main();
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos = next(pm, POS1Activity.class);
        ((EditText) pos.findViewById(R.id.editMoney)).setText("120");
        pos.onClickCouponDisCount(null);
        // The scan is answered with the coupon code CP0001. The asserts show that no sale is
        // written and the screen stays open.
        TestSession.scan(pos, "CP0001");
        // Time for any save the scan might start, so the check below is not run too early.
        TestSession.idle(2);
        assertEquals(0, query(new dbPOS(pos), "select * from pos_head").getCount());
        assertFalse(pos.isFinishing());
    }

    /** Detail on a sale line opens that line's item dialog. */
    @Test
    public void saleLineDetailOpensItsDialog() {
        MainActivity main = main();
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos = next(pm, POS1Activity.class);
        View row = ((android.widget.TableLayout) pos.findViewById(R.id.tlInvItems)).getChildAt(0);
        row.findViewById(R.id.textDetail).performClick();
        idle();
        // The item dialog is a framework DialogFragment tagged "dialog" on getFragmentManager(),
        // not on the support manager.
        android.app.Dialog dialog = ((android.app.DialogFragment) pos.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(dialog.isShowing());
        // trim drops the spaces around the row's barcode text, since the dialog's field holds the
        // bare barcode.
        assertEquals(((android.widget.TextView) row.findViewById(R.id.textValBarcode)).getText().toString().trim(),
                ((EditText) dialog.findViewById(R.id.editBarcode)).getText().toString());
    }

    @Test
    public void promptPayQrAtTheCounter() {
        MainActivity main = main();
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos = next(pm, POS1Activity.class);
        pos.onClickQRPrompt(null);
        // Without PromptPay ticked, the QR button only shows a toast.
        assertEquals("กรุณาเลือกชำระเงินด้วย promtpay", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) pos.findViewById(R.id.radioPrompt)).setChecked(true);
        pos.onClickQRPrompt(null);
        // Turns the looper in one-second steps, up to 20 times, until the sale screen has started
        // another screen.
        for (int i = 0; i < 20 && shadowOf(pos).peekNextStartedActivity() == null; i++)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the payment request for the sale total, handed to the account app
        Cursor pay = query(new dbCsgsysPayment(pos), "select s_total_price, send_status from csgsys_payment");
        assertEquals(1, pay.getCount());
        pay.moveToFirst();
        assertEquals("105.00", pay.getString(0));
        assertEquals("40", pay.getString(1));
    }

    @Test
    public void qrCommandConfirmsTheSale() {
        // the shop takes part in the bank project (Company2Activity's ckProJectBaac)
        addCompany("1");
        MainActivity main = main();
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos = next(pm, POS1Activity.class);
        ((EditText) pos.findViewById(R.id.editMoney)).setText("120");
        // With the bank project on, done asks whether the customer should confirm by QR instead of
        // saving at once.
        pos.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("คุณต้องการให้ลูกค้ายืนยันด้วย Qrcode ใช่หรือไม่", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GenQrcommandActivity cmd = next(pos, GenQrcommandActivity.class);
        // A qr_command row of type wait_scan is written for this sale's document number when the
        // QR screen opens.
        Cursor c = query(new dbQRCmd(pos), "select s_qr_command_type, s_qr_command_doc_number from qr_command");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("wait_scan", c.getString(0));
        assertEquals("SRM02A/100001-1", c.getString(1));
        // the QR for the customer to scan, and the screen waiting for the confirmation
        assertTrue(((android.widget.ImageView) cmd.findViewById(R.id.imageViewBitmap)).getDrawable() != null);
        assertEquals("รอลูกค้า Scan...", ((android.widget.TextView) cmd.findViewById(R.id.textErrorMsg)).getText().toString());
    }

    /** Types a barcode into a group screen's search box and runs its search. */
    private void search(Activity group, String sBarcode) {
        // The search handlers take the EditText itself as their view argument.
        EditText edt = group.findViewById(R.id.edtProdSearch);
        edt.setText(sBarcode);
        if (group instanceof PromotionProdSaleActivity) ((PromotionProdSaleActivity) group).onClickProdSearch(edt);
        else ((PromotionProdFreeActivity) group).onClickProdSearch(edt);
    }

    @Test
    public void definePromotion() {
        MainActivity main = main();
        main.onClick_txtPromotion(null);
        PromotionListActivity list = next(main, PromotionListActivity.class);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        idle();
        Intent toSet = shadowOf(list).getNextStartedActivity();
        // Kept as a controller, so the settings screen can be paused while a child screen runs and
        // resumed when it returns.
        org.robolectric.android.controller.ActivityController<PromotionSettingActivity> set =
                Robolectric.buildActivity(PromotionSettingActivity.class, toSet).setup();
        set.get().onClickAddPromotion(null);
        android.widget.TableLayout tb = set.get().findViewById(R.id.tbLayout);
        // onClickAddPromotion leaves tbLayout with two children, and the new promotion row is
        // child 1.
        assertEquals(2, tb.getChildCount());

        // the sale group: Coffee and Tea, 10 % off from 2 pieces
        android.widget.TableRow row = (android.widget.TableRow) tb.getChildAt(1);
        // Tapping the sale name opens the sale-group list.
        row.findViewById(R.id.txtSaleName).performClick();
        set.pause();
        PromotionProdSaleListActivity saleList = next(set.get(), PromotionProdSaleListActivity.class);
        saleList.onClickAdd(null);
        PromotionProdSaleActivity sale = next(saleList, PromotionProdSaleActivity.class);
        search(sale, "8850001");
        search(sale, "8850002");
        // Both barcodes are found among setUp's products, so they make two rows.
        assertEquals(2, ((android.widget.TableLayout) sale.findViewById(R.id.tlInvItems)).getChildCount());
        // no group name: refused
        sale.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals("กรุณากรอกชื่อกลุ่มของขาย", ShadowToast.getTextOfLatestToast());
        ((EditText) sale.findViewById(R.id.editName)).setText("Drinks");
        ((EditText) sale.findViewById(R.id.edtQty1)).setText("2");
        ((EditText) sale.findViewById(R.id.edtDiscount1)).setText("10");
        sale.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(sale.isFinishing());
        // Robolectric does not pass a finished screen's result back on its own, so the child's
        // result is handed to the list here.
        shadowOf(saleList).receiveResult(sale.getIntent(), shadowOf(sale).getResultCode(), shadowOf(sale).getResultIntent());
        // The list closes on that result, back to the paused settings screen.
        assertTrue(saleList.isFinishing());
        // The resume makes row 1 show the chosen group's name, read just below.
        set.resume();

        // the free group: one Tea
        row = (android.widget.TableRow) tb.getChildAt(1);
        assertEquals("Drinks", ((android.widget.TextView) row.findViewById(R.id.txtSaleName)).getText().toString());
        row.findViewById(R.id.txtFreeName).performClick();
        set.pause();
        PromotionProdFreeListActivity freeList = next(set.get(), PromotionProdFreeListActivity.class);
        freeList.onClickAdd(null);
        PromotionProdFreeActivity free = next(freeList, PromotionProdFreeActivity.class);
        search(free, "8850002");
        ((EditText) free.findViewById(R.id.editName)).setText("Free tea");
        free.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(free.isFinishing());
        shadowOf(freeList).receiveResult(free.getIntent(), shadowOf(free).getResultCode(), shadowOf(free).getResultIntent());
        assertTrue(freeList.isFinishing());
        set.resume();

        row = (android.widget.TableRow) tb.getChildAt(1);
        assertEquals("Free tea", ((android.widget.TextView) row.findViewById(R.id.txtFreeName)).getText().toString());
        ((EditText) row.findViewById(R.id.edtNumFree)).setText("1");
        ((EditText) set.get().findViewById(R.id.editName)).setText("PROMO1");
        ((android.widget.CheckBox) set.get().findViewById(R.id.ckLaunch)).setChecked(true);
        set.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(set.get().isFinishing());

        // The head is found by its code, and its s_gid is the key the item rows carry.
        Cursor head = query(new dbPromotion(pos()), "select s_gid, s_promotion_head_is_luanch from promotion_head where s_promotion_head_code = ?", "PROMO1");
        assertEquals(1, head.getCount());
        head.moveToFirst();
        // Sorted by sale product name, so the first row is Coffee.
        Cursor items = query(new dbPromotion(pos()), "select s_promotion_item_prod_sale_name, s_promotion_item_m_prod_free_name, s_promotion_item_prod_free_qty, s_promotion_item_prod_sale_value_1 from promotion_item where s_promotion_item_head_gid = ? order by s_promotion_item_prod_sale_name", head.getString(0));
        // One item row for each product in the sale group: 2.
        assertEquals(2, items.getCount());
        items.moveToFirst();
        assertEquals("Coffee", items.getString(0));
        assertEquals("Free tea", items.getString(1));
        // The free quantity is stored with two decimals as 1.00, while the tier value keeps the
        // typed 10.
        assertEquals("1.00", items.getString(2));
        assertEquals("10", items.getString(3));
        // The groups are saved too: two products in the sale group and one in the free group.
        assertEquals(2, query(new dbMProductSale(pos()), "select * from m_product_sale_item").getCount());
        assertEquals(1, query(new dbMProductFree(pos()), "select * from m_product_free_item").getCount());
        // the promotion list shows it
        list.onActivityResult(10, Activity.RESULT_OK, null);
        // One promotion plus one extra adapter row, which is subtracted here.
        assertEquals(1, ((android.widget.ListView) list.findViewById(R.id.listViewPos)).getAdapter().getCount() - 1);
    }

    /** Scans a product the shop lacks into a group screen; the look-up finds nothing, so it is typed into the item dialog. */
    private void scanUnknownProduct(Activity group, String sBarcode, String sCode, String sName) {
        if (group instanceof PromotionProdSaleActivity) ((PromotionProdSaleActivity) group).onClickScanProdBarcode(null);
        else ((PromotionProdFreeActivity) group).onClickScanProdBarcode(null);
        // The scanned barcode is not a product of the shop. After the lookup the item dialog opens
        // for typing.
        TestSession.scan(group, sBarcode);
        TestSession.idle(3);
        // The dialog's fields sit in the view of the DialogFragment tagged "dialog".
        View dv = ((android.app.DialogFragment) group.getFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) dv.findViewById(R.id.editCode)).setText(sCode);
        ((EditText) dv.findViewById(R.id.editName)).setText(sName);
        ((EditText) dv.findViewById(R.id.editPrice)).setText("20");
        ((EditText) dv.findViewById(R.id.editTextUnitM)).setText("pc");
        // Yes adds the typed product as the group's only row.
        dv.findViewById(R.id.textDialogButtonYes).performClick();
        idle();
        android.widget.TableLayout items = group.findViewById(R.id.tlInvItems);
        assertEquals(1, items.getChildCount());
        assertEquals(sName, ((android.widget.TextView) items.getChildAt(0).findViewById(R.id.textItemName)).getText().toString());
    }

    @Test
    public void promotionGroupsTakeScannedProductsTheShopLacks() {
        MainActivity main = main();
        main.onClick_txtPromotion(null);
        PromotionListActivity list = next(main, PromotionListActivity.class);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        PromotionSettingActivity set = next(list, PromotionSettingActivity.class);
        set.onClickAddPromotion(null);
        View row = ((android.widget.TableLayout) set.findViewById(R.id.tbLayout)).getChildAt(1);
        row.findViewById(R.id.txtSaleName).performClick();
        PromotionProdSaleListActivity saleList = next(set, PromotionProdSaleListActivity.class);
        saleList.onClickAdd(null);
        // 8850099 and 8850098 are not among setUp's products, so both scans go through the dialog
        // path.
        scanUnknownProduct(next(saleList, PromotionProdSaleActivity.class), "8850099", "P99", "Cake");
        // row is the settings row found before the sale group was added, and its free-name cell
        // opens the free-group list.
        row.findViewById(R.id.txtFreeName).performClick();
        PromotionProdFreeListActivity freeList = next(set, PromotionProdFreeListActivity.class);
        freeList.onClickAdd(null);
        scanUnknownProduct(next(freeList, PromotionProdFreeActivity.class), "8850098", "P98", "Cookie");
    }

    @Test
    public void promotionThatSavesNothingKeepsItsDraft() {
        MainActivity main = main();
        main.onClick_txtPromotion(null);
        PromotionListActivity list = next(main, PromotionListActivity.class);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        idle();
        org.robolectric.android.controller.ActivityController<PromotionSettingActivity> set =
                Robolectric.buildActivity(PromotionSettingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        set.get().onClickAddPromotion(null);
        ((EditText) set.get().findViewById(R.id.editName)).setText("PROMO2");
        // the row has no sale group yet: nothing is saved, and the screen stays open with its row
        set.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertFalse(set.get().isFinishing());
        // Pausing and resuming checks that the row and the typed name survive the screen coming
        // back.
        set.pause().resume();
        android.widget.TableLayout tb = set.get().findViewById(R.id.tbLayout);
        // Still two children: the draft row was not dropped.
        assertEquals(2, tb.getChildCount());
        assertEquals("PROMO2", ((EditText) set.get().findViewById(R.id.editName)).getText().toString());
    }

    /** Opening a saved promotion and leaving it keeps an unsaved new promotion's draft as typed. */
    @Test
    public void promotionEditLeavesTheNewDraftAlone() {
        // definePromotion runs first, so PROMO1 is saved and listed.
        definePromotion();
        MainActivity main = main();
        main.onClick_txtPromotion(null);
        PromotionListActivity list = next(main, PromotionListActivity.class);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        idle();
        org.robolectric.android.controller.ActivityController<PromotionSettingActivity> set =
                Robolectric.buildActivity(PromotionSettingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        ((EditText) set.get().findViewById(R.id.editName)).setText("PROMO2");
        // The new draft is left by destroying the screen, not by saving it.
        set.pause().stop().destroy();
        // PROMO1 opened from the list, then left
        android.widget.ListView lv = list.findViewById(R.id.listViewPos);
        // getView builds row 0 outside layout. Clicking it opens PROMO1 for editing.
        lv.getAdapter().getView(0, null, lv).performClick();
        set = Robolectric.buildActivity(PromotionSettingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        assertEquals("PROMO1", ((EditText) set.get().findViewById(R.id.editName)).getText().toString());
        set.pause().stop().destroy();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        idle();
        set = Robolectric.buildActivity(PromotionSettingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // The add screen still shows the PROMO2 draft after PROMO1 was opened and left.
        assertEquals("PROMO2", ((EditText) set.get().findViewById(R.id.editName)).getText().toString());
    }

    @Test
    public void promptPayFormAndReadingItsQr() {
        MainActivity main = main();
        main.onClick_txtPromptPayForm(null);
        idle();
        // The form is a support fragment placed in android.R.id.content, not a separate activity.
        View form = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        ((EditText) form.findViewById(R.id.txtAID)).setText("A000000677010111");
        ((EditText) form.findViewById(R.id.txtPhone)).setText("0066812345678");
        ((EditText) form.findViewById(R.id.txtPersonID)).setText("");
        ((EditText) form.findViewById(R.id.txtPrice)).setText("105.50");
        ((EditText) form.findViewById(R.id.txtCountry)).setText("TH");
        ((EditText) form.findViewById(R.id.txtCurrency)).setText("764");
        ((android.widget.CheckBox) form.findViewById(R.id.ckTypeUse)).setChecked(true);
        // Generating the QR opens ReadQRCodeActivity, which parses the code back into its fields.
        form.findViewById(R.id.txtGenQrcode).performClick();
        ReadQRCodeActivity read = next(main, ReadQRCodeActivity.class);
        String sQr = ((android.widget.TextView) read.findViewById(R.id.txtQRCode)).getText().toString();
        assertTrue(sQr.startsWith("000201010212"));
        assertEquals("105.50", ((android.widget.TextView) read.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("764", ((android.widget.TextView) read.findViewById(R.id.txtCurrency)).getText().toString());
        assertEquals("ข้อมูลถูกต้อง", ((android.widget.TextView) read.findViewById(R.id.txtChecksum)).getText().toString());
        assertEquals("ใช้งานครั้งเดียว", ((android.widget.TextView) read.findViewById(R.id.txtTypeUse)).getText().toString());
        // a code changed on the way (another amount, same checksum) is refused
        String sForged = sQr.replace("5406105.50", "5406905.50");
        // Built straight from the sQRCode extra, the way the reader takes its input.
        read = Robolectric.buildActivity(ReadQRCodeActivity.class, new Intent().putExtra("sQRCode", sForged)).setup().get();
        assertEquals("905.50", ((android.widget.TextView) read.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("ข้อมูลไม่ถูกต้อง", ((android.widget.TextView) read.findViewById(R.id.txtChecksum)).getText().toString());
    }

    /** On a device whose locale writes a decimal comma the QR still carries a dot amount, and reads back as typed. */
    @Test
    public void promptPayQrOnACommaDecimalDevice() {
        MainActivity main = main();
        // The default locale is switched to one that writes a decimal comma. It is restored in
        // finally, so later tests keep theirs.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            main.onClick_txtPromptPayForm(null);
            idle();
            View form = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
            ((EditText) form.findViewById(R.id.txtAID)).setText("A000000677010111");
            ((EditText) form.findViewById(R.id.txtPhone)).setText("0066812345678");
            ((EditText) form.findViewById(R.id.txtPrice)).setText("105,50");
            ((EditText) form.findViewById(R.id.txtCountry)).setText("TH");
            ((EditText) form.findViewById(R.id.txtCurrency)).setText("764");
            form.findViewById(R.id.txtGenQrcode).performClick();
            ReadQRCodeActivity read = next(main, ReadQRCodeActivity.class);
            String sQr = ((android.widget.TextView) read.findViewById(R.id.txtQRCode)).getText().toString();
            // The assert message is the QR text itself, so it shows on failure.
            assertTrue(sQr, sQr.contains("5406105.50"));
            // The reader shows the amount in the device's comma format again.
            assertEquals("105,50", ((android.widget.TextView) read.findViewById(R.id.txtPrice)).getText().toString());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void templeDonation() {
        MainActivity main = main();
        main.onClick_txtPosWat(null);
        POSWatActivity wat = next(main, POSWatActivity.class);
        // Scan Prod Barcode; a known product is added and the screen starts the next scan itself
        wat.onClickScanProdBarcode(null);
        TestSession.scan(wat, "8850001");
        TestSession.scan(wat, "8850002");
        idle();
        // Two rows, one for each scanned product.
        assertEquals(2, ((android.widget.TableLayout) wat.findViewById(R.id.tlInvItems)).getChildCount());
        ((EditText) wat.findViewById(R.id.editMoney)).setText("100");
        wat.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        TestSession.answerTipAndWait();
        Cursor head = query(new dbPOS(wat), "select s_pos_head_inumber, s_pos_head_total_paid_amt from pos_head");
        assertEquals(1, head.getCount());
        head.moveToFirst();
        // 45 + 30 = 75.00.
        assertEquals("75.00", head.getString(1));
        assertEquals(2, query(new dbPOS(wat), "select * from pos_item where s_pos_item_head_internal_number = ?", head.getString(0)).getCount());

        // the donation list shows it
        main.onClick_txtListWat(null);
        PosWatXSactListActivity list = next(main, PosWatXSactListActivity.class);
        android.widget.ListView lv = list.findViewById(R.id.listViewPos);
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        // a row opens the donation again, read-only, with its lines
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 2000);
        // The list is measured and laid out first, so row 0 exists to be clicked.
        lv.getChildAt(0).performClick();
        POSWatActivity view = next(list, POSWatActivity.class);
        try {
            assertEquals(2, ((android.widget.TableLayout) view.findViewById(R.id.tlInvItems)).getChildCount());
        } finally {
            // Back is pressed in finally, so the read-only screen is left even if the assert
            // fails.
            view.onBackPressed();
        }
    }

    /** A donation voided from the donation list by a long press is still void when the list is opened again. */
    @Test
    public void templeDonationVoidedStaysVoided() {
        MainActivity main = main();
        main.onClick_txtPosWat(null);
        POSWatActivity wat = next(main, POSWatActivity.class);
        wat.onClickScanProdBarcode(null);
        TestSession.scan(wat, "8850001");
        idle();
        ((EditText) wat.findViewById(R.id.editMoney)).setText("100");
        wat.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        TestSession.answerTipAndWait();
        // Two passes: the first long press voids the donation, and the second must find it voided
        // already.
        for (int i = 0; i < 2; i++) {
            main.onClick_txtListWat(null);
            PosWatXSactListActivity list = next(main, PosWatXSactListActivity.class);
            android.widget.ListView lv = list.findViewById(R.id.listViewPos);
            lv.measure(0, 0);
            lv.layout(0, 0, 1000, 2000);
            lv.getChildAt(0).performLongClick();
            idle();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            // first the cancel confirm, then only the notice that it is cancelled already
            assertEquals(i == 0 ? "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่" : "รายการนี้ถูกยกเลิกแล้วไม่สามารถยกเลิกได้อีก",
                    ((android.widget.TextView) ask.findViewById(R.id.txtDetail1)).getText().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // After both passes the head's s_addchgdelcancel still reads cancel.
        assertEquals("cancel", headValue("s_addchgdelcancel"));
    }

    /** Runs the main looper in real time until cond holds or ms pass (the import and the sync work on threads). */
    private void waitFor(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException {
        // Wall-clock deadline, since the work waited on runs on real threads.
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock 300 ms, and the sleep gives other threads 100 ms of
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(100);
        }
        // A last idle runs what is still posted, also when the deadline passed with cond false.
        idle();
    }

    /**
     * Value of the column in pos_head's first row, or null if the table is empty. Callers use it
     * with a single sale in the table.
     */
    private String headValue(String sColumn) {
        Cursor c = query(new dbPOS(pos()), "select " + sColumn + " from pos_head");
        return c.moveToFirst() ? c.getString(0) : null;
    }

    /** Signs in to an org of its own (the account app keeps an org's uploaded numbers for the JVM's later sales), set up as setUp does. */
    private void ownOrg(String sOrg) {
        // Signs in with an account and org built from sOrg and the session password, then seeds
        // the same data as setUp for that org.
        TestSession.signIn("owner@" + sOrg + ".test", sOrg, TestSession.PASSWORD);
        addCompany("0");
        addCustomer();
        addProduct("8850001", "Coffee", "45");
        addProduct("8850002", "Tea", "30");
    }

    /** A counter sale is reopened from the Sales list (the tile's list pages every sale of the org), reprinted and voided. */
    @Test
    public void voidAndReprintSale() throws Exception {
        // Runs under its own org, shop21, instead of setUp's default org.
        ownOrg("shop21");
        MainActivity main = main();
        sellCoffeeAndTea(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        main.onClick_txtListMoney(null);
        ImportHistoryPOSListActivity list = next(main, ImportHistoryPOSListActivity.class);
        android.widget.ListView lv = list.findViewById(R.id.listViewPos);
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 2000);
        lv.getChildAt(0).performClick();
        POS1Activity view = next(list, POS1Activity.class);
        assertEquals(2, ((android.widget.TableLayout) view.findViewById(R.id.tlInvItems)).getChildCount());
        // not yet confirmed by the account app: void does nothing
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // action_cancel before the sync has run shows no dialog. The latest dialog is still the
        // one held in before.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.action_cancel));
        idle();
        assertTrue(before == org.robolectric.shadows.ShadowDialog.getLatestDialog());

        org.robolectric.android.controller.ServiceController<_MyService> sync =
                Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        try {
            // Up to 60 s for the sale's send_status to reach "50".
            waitFor(() -> "50".equals(headValue("send_status")), 60000);
            assertEquals("50", headValue("send_status"));

            // reprint: the picture choice lays the receipt out again
            view.onOptionsItemSelected(new RoboMenuItem(R.id.action_print));
            AlertDialog print = ShadowAlertDialog.getLatestAlertDialog();
            ((android.widget.RadioButton) print.findViewById(R.id.rdPicture)).setChecked(true);
            ((android.widget.RadioButton) print.findViewById(R.id.rdPrint)).setChecked(true);
            // The picture and print choices send the reprint to PrinterPosLayoutActivity.
            print.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            PrinterPosLayoutActivity layout = next(view, PrinterPosLayoutActivity.class);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The reprint lays out the same two lines again.
            assertEquals(2, query(new dbGenPrint(pos()), "select * from print_item").getCount());
            assertTrue(new java.io.File(layout.getExternalCacheDir(), "CSG_DATA/pdf/temp.jpg").length() > 1000);

            // void: confirm, give the remark; the row is marked cancelled and goes up again
            view.onOptionsItemSelected(new RoboMenuItem(R.id.action_cancel));
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            androidx.appcompat.app.AlertDialog remark = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((EditText) remark.findViewById(R.id.editRemark)).setText(" wrong order ");
            remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(view.isFinishing());
            assertEquals("cancel", headValue("s_addchgdelcancel"));
            assertEquals("wrong order", headValue("s_cancel_remark"));
            // the list redraws the row as cancelled
            shadowOf(list).receiveResult(view.getIntent(), shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
            lv.measure(0, 0);
            lv.layout(0, 0, 1000, 2000);
            // textCancel shows on the row once the sale is cancelled.
            assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.textCancel).getVisibility());
            // The cancelled sale goes up again, and send_status reaches "50" once more.
            waitFor(() -> "50".equals(headValue("send_status")), 60000);
            assertEquals("50", headValue("send_status"));
        } finally {
            sync.destroy();
        }
    }

    /**
     * e-Tax invoice: a counter sale goes up with the sync; the e-Tax tile's settings ask for approval
     * before saving, their list brings the org's sale receipts down, and a receipt opens read-only and
     * is saved, once approved, as the org's e-Tax document.
     */
    @Test
    public void eTaxInvoiceForASale() throws Exception {
        ownOrg("shop21etax");
        MainActivity main = main();
        sellCoffeeAndTea(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        main.onClick_txtEtax(null);
        eTaxControllerActivity settings = next(main, eTaxControllerActivity.class);
        ((android.widget.CheckBox) settings.findViewById(R.id.radioChashier)).setChecked(true);
        ((android.widget.CheckBox) settings.findViewById(R.id.ckAuto1)).setChecked(true);
        ((EditText) settings.findViewById(R.id.textDateStart)).setText("5");
        // Saving the settings closes the screen. The list is opened from a fresh settings screen
        // later, after the sale has been uploaded.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(settings.isFinishing());

        org.robolectric.android.controller.ServiceController<_MyService> sync =
                Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        org.robolectric.android.controller.ActivityController<eTaxListActivity> list;
        try {
            // Waits until the sale itself has been uploaded, then opens the list.
            waitFor(() -> "50".equals(headValue("send_status")), 60000);
            main.onClick_txtEtax(null);
            settings = next(main, eTaxControllerActivity.class);
            // onClickListView opens eTaxListActivity. Its onCreate drops any earlier GET_SALE
            // request and queues a new one for this org and user.
            settings.onClickListView(null);
            list = Robolectric.buildActivity(eTaxListActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
            _Global.boolHasDownload = true;
            // Waits until both receipt lines have come down into etax_item.
            waitFor(() -> query(new dbEtax1(pos()), "select * from etax_item").getCount() == 2, 60000);
        } finally {
            // The service is destroyed before the list is read. The sleep then leaves 2.5 s of
            // real time.
            sync.destroy();
            Thread.sleep(2500);
        }
        // The pause and resume let the list show the receipt now held in dbEtax1.
        list.pause().resume();
        android.widget.ListView lv = list.get().findViewById(R.id.scrListView);
        assertEquals(1, lv.getAdapter().getCount());
        // The row's click opens ETAX1Activity, which onRowClick does after copying the receipt and
        // its lines into dbEtaxTemp.
        lv.performItemClick(null, 0, 0);
        ETAX1Activity etax = next(list.get(), ETAX1Activity.class);
        assertEquals(2, ((android.widget.TableLayout) etax.findViewById(R.id.tlInvItems)).getChildCount());
        assertEquals("105.00", ((android.widget.TextView) etax.findViewById(R.id.textNetAmt)).getText().toString());
        // action_help_alert, then the dialog's positive button, saves the document and closes the
        // screen.
        etax.onOptionsItemSelected(new RoboMenuItem(R.id.action_help_alert));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(etax.isFinishing());
        Cursor doc = query(new dbEtax1(pos()), "select s_etax_head_status_approve, s_etax_head_total_paid_amt, s_etax_head_gperson_name from etax_head where s_code_inumber = ?", "SRM02A/100001-1");
        assertEquals(1, doc.getCount());
        doc.moveToFirst();
        // The saved document reads Approve, with the sale's total 105.00.
        assertEquals("Approve", doc.getString(0));
        assertEquals("105.00", doc.getString(1));
        assertEquals("Somchai Shop", doc.getString(2));
        // Two item rows stored under the sale's document number.
        assertEquals(2, query(new dbEtax1(pos()), "select * from etax_item where s_etax_item_head_internal_number = ?", "SRM02A/100001-1").getCount());
    }

    /** A sale forwarded to the customer's org stores its payment rows under this shop's org and account. */
    @Test
    public void saleForwardedToTheCustomersOrgKeepsItsPaymentOrg() {
        MainActivity main = main();
        main.onClick_textContact(null);
        CustomerMetro metro = next(main, CustomerMetro.class);
        metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Customer2Activity form = next(metro, Customer2Activity.class);
        TestSession.type(form, R.id.editCusCode, "CUS02");
        TestSession.type(form, R.id.editCusName, "Malee Cafe");
        TestSession.type(form, R.id.editCusTel, "021234567");
        TestSession.type(form, R.id.editCusAddr1, "1 Main Road");
        TestSession.type(form, R.id.editCusEmail, "buyer@cafe.test");
        // The contact gets an org code. Picking it on a sale ticks ckApp, which is checked below.
        TestSession.type(form, R.id.editCusOrganize, "cafe1");
        ((android.widget.CheckBox) form.findViewById(R.id.checkBoxforCustomer)).setChecked(true);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(form.isFinishing());

        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        pickCoffeeAndTea(pm);
        POS1Activity pos = next(pm, POS1Activity.class);
        pos.OnclickCusMetro(null);
        CustomerMetro cm = next(pos, CustomerMetro.class);
        RecyclerView crv = cm.findViewById(R.id.RecyclerViewCustomer);
        crv.measure(0, 0);
        crv.layout(0, 0, 1000, 2000);
        // The adapter's list gives CUS02's index, and the child view at that index is clicked.
        java.util.List<modelCustomer2> items = ((CustomerMetro.DataCustomerAdapter) crv.getAdapter()).items;
        for (int i = 0; i < items.size(); i++)
            if ("CUS02".equals(items.get(i).getCode())) crv.getChildAt(i).performClick();
        idle();
        // ckApp ticked shows the sale will be forwarded to the contact's org.
        assertTrue(((android.widget.CheckBox) pos.findViewById(R.id.ckApp)).isChecked());
        ((EditText) pos.findViewById(R.id.editMoney)).setText("120");
        TestSession.saveSale(pos);

        // The payment rows carry this shop's org and user from _Global, not the contact's org
        // cafe1.
        assertEquals(_Global.getOrgCode() + "|" + _Global.getUserEmail(),
                TestSession.value(new dbForwardBuy(pos), "select s_orgcode || '|' || s_cuacc from buy_item_payment"));
    }

    /**
     * Each call opens the helper's readable database and returns a raw-query cursor placed before
     * its first row.
     */
    private Cursor query(android.database.sqlite.SQLiteOpenHelper db, String sql, String... args) {
        return db.getReadableDatabase().rawQuery(sql, args);
    }
}
