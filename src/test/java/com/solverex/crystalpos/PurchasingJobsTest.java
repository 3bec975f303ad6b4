/*
 * Drives the purchasing side of the app end to end under Robolectric. Each test builds a shop with
 * mainMenu, opens a document screen through a main-menu handler, fills it with the product and
 * supplier pickers, saves it through the Done menu, and reads the app's SQLite tables back to
 * check what was stored. Robolectric records the activities a screen starts but does not launch
 * them, so next takes the queued intent and builds the target itself, and the steps must follow
 * the order the app starts its screens. idle advances the main looper with short real sleeps
 * between rounds. A few tests call the database helpers directly to check line and reference
 * bookkeeping without any screen.
 */
package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Purchasing, expenses and vouchers, each run from the main menu. */
@RunWith(AndroidNumberFormatRunner.class)
public class PurchasingJobsTest {

    /**
     * Runs before every test. Both static flags live as long as the JVM, so each is reset before
     * any screen reads it. After that, TestSession.signIn gives the test a signed-in session
     * before mainMenu writes any rows.
     */
    @Before
    public void setUp() {
        // a fresh process: no screen left in view-only mode by an earlier test in this JVM
        _Global.boolPageViewOnly = false;
        RequestDocumentCloudPrint.iStatus = 0;   // nor a save or share choice that an earlier picture print left
        TestSession.signIn();
    }

    /**
     * A cash purchase starts from the main menu's buy handler. Here the product picker opens first
     * and the purchase screen appears only after the picker's Done. The other document tests
     * instead open their picker from the document's OnclickSell.
     */
    @Test
    public void cashPurchase() throws Exception {
        MainActivity main = mainMenu();
        main.onClick_txtBuy(null);
        ProductMetro metro = next(main, ProductMetro.class).get();
        // Adds the first two catalogue rows, which are the two items mainMenu created (costs 60
        // and 120).
        addProductRows(metro, 2);
        shadowOf(metro).clickMenuItem(R.id.action_done);
        BUYActivity buy = next(metro, BUYActivity.class).get();
        // OnclickCusMetro starts the supplier picker. pickSupplier has to come straight after,
        // because it takes the next started intent as the picker.
        buy.OnclickCusMetro(null);
        pickSupplier(buy);
        // a card payment without the card number is refused
        CheckBox card = buy.findViewById(R.id.radioCredit);
        card.setChecked(true);
        // The save is tried with the card box ticked and no card number typed. The zero count that
        // follows shows that no head reached buy_head.
        save(buy);
        assertEquals(0, count(new dbBUY(buy), "buy_head"));
        // Back to cash, with 1000 typed as the amount paid, well above the 60 + 120 of the two
        // lines, so this second save goes through.
        card.setChecked(false);
        ((EditText) buy.findViewById(R.id.editMoney)).setText("1000");
        save(buy);
        assertEquals("Supplier One", first(new dbBUY(buy), "buy_head", "s_buy_head_gperson_name"));
        // buy_item holds one row per picked product, so the count is 2.
        assertEquals(2, count(new dbBUY(buy), "buy_item"));

        // the list reopens it read-only with its two lines; its print head is laid up
        main.onClick_txtListBuy(null);
        BuyXSactListActivity list = next(main, BuyXSactListActivity.class).get();
        ListView lv = list.findViewById(R.id.listViewPos);
        // getView builds the first row outside the list's own layout. performClick on it reaches
        // only a listener set on the row view itself, which must be what starts the saved
        // purchase, since next then expects a BUYActivity intent.
        lv.getAdapter().getView(0, null, lv).performClick();
        BUYActivity view = next(list, BUYActivity.class).get();
        // The reopened screen's item table has one child per saved line.
        assertEquals(2, ((android.widget.TableLayout) view.findViewById(R.id.tlInvItems)).getChildCount());
        // print_head is read through dbGenPrint on the menu's context, so the check covers the
        // shared print tables that opening the purchase filled.
        assertEquals("Supplier One", first(new dbGenPrint(main), "print_head", "s_print_head_gperson_name"));

        // once uploaded, Print fetches it from the account app as a PDF and hands it to Android printing
        ServiceController<_MyService> sync = Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        // The sync service was started above with flags 0 and start id 1. This loop polls at most
        // 60 times, each round being a 250 ms real sleep plus one second of main-looper time,
        // until the purchase head's send_status reads "50". If that never happens the loop just
        // ends and the test moves on to Print.
        for (int i = 0; i < 60 && !"50".equals(first(new dbBUY(buy), "buy_head", "send_status")); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        }
        // The service controller is destroyed before the print step, so its lifecycle ends before
        // Print runs.
        sync.destroy();
        shadowOf(view).clickMenuItem(R.id.action_print);
        idle();
        // Each getNextStartedActivity call removes the intent it returns. The loop therefore drops
        // anything queued ahead of the print dialog and stops on the first PrintDialogActivity
        // intent, or on null when the queue empties.
        Intent print;   // the sync service's payment notice may come first
        do print = shadowOf(view).getNextStartedActivity();
        while (print != null && !PrintDialogActivity.class.getName().equals(print.getComponent().getClassName()));
        assertNotNull("nothing handed to Android printing", print);
        assertEquals("application/pdf", print.getType());
        // The PDF bytes are decoded as ISO-8859-1, which maps every byte to one char unchanged.
        // The text operators in the file can then be matched as plain strings.
        String pdf = new String(java.nio.file.Files.readAllBytes(new java.io.File(
                android.os.Environment.getExternalStorageDirectory(), "CSG_DATA/pdf/temp.pdf").toPath()), "ISO-8859-1");
        // The expected line is Item 2 at quantity 1 and price 120.00. That is its cost from
        // mainMenu (60 × 2), not its sale price of 200.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Item 2   1.0000 x 120.00 = 120.00)"));

        // a long press on the sent purchase asks to cancel it and does not open it as well:
        // Android follows a long press with the row's click unless the long press is consumed
        main.onClick_txtListBuy(null);
        BuyXSactListActivity sent = next(main, BuyXSactListActivity.class).get();
        lv = sent.findViewById(R.id.listViewPos);
        // Takes the list's own laid-out child rather than a fresh getView row, so the long press
        // acts on the row the list is showing.
        View row = lv.getChildAt(0);
        // The dialog that was latest before the press is kept, so the check below proves that a
        // new dialog appeared rather than one left over from an earlier save.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        if (!row.performLongClick()) row.performClick();
        idle();
        assertNotEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Drains every queued start. None of them may be the purchase screen, which would mean the
        // long press also opened the purchase.
        for (Intent i; (i = shadowOf(sent).getNextStartedActivity()) != null; ) {   // the payment notice may come
            assertNotEquals(BUYActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    /** The product picker's minus on a cash purchase takes one off the bought line and leaves the free line of that product. */
    @Test
    public void cashPurchaseMinusKeepsFreeLine() {
        MainActivity main = mainMenu();
        // The scratch helper is used directly, with no screen involved.
        dbBUYTemp temp = new dbBUYTemp(main);
        // as the purchase's item dialog adds a bought and a free line of one product, then the picker's minus button
        temp.AddPosItem("8850001", "Coffee", 2, 3.0, 45.0, "PCS", "PCS", null, "P01", "1");
        // The two AddPosItem calls share one barcode and differ only in quantity (3, then 1) and
        // price (45.0, then 0.0), so this second row is the free line.
        temp.AddPosItem("8850001", "Coffee", 2, 1.0, 0.0, "PCS", "PCS", null, "P01", "1");
        // updateQty gets the shared barcode and 1. The expected result below is the bought line
        // going from 3 to 2 while the free line stays at 1.
        temp.updateQty("8850001", 1);
        // Rows are read in _id order, so the first row is the bought line added first.
        Cursor c = temp.getReadableDatabase().query("buy_item", new String[]{"s_buy_item_qty"}, null, null, null, null, "_id");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(2.0, c.getDouble(0), 0.001);
        c.moveToNext();
        assertEquals(1.0, c.getDouble(0), 0.001);
        c.close();
    }

    @Test
    public void purchaseOrder() {
        MainActivity main = mainMenu();
        main.onClick_branchconfig(null); // a warehouse, added on the warehouse screen
        WarehouseListActivity whList = next(main, WarehouseListActivity.class).get();
        // The warehouse list's add action opens the warehouse form, and its Done saves the
        // warehouse before the order screen reads the list of warehouses.
        shadowOf(whList).clickMenuItem(R.id.action_add);
        WarehouseActivity wh = next(whList, WarehouseActivity.class).get();
        ((EditText) wh.findViewById(R.id.editCode)).setText("WH01");
        ((EditText) wh.findViewById(R.id.editName)).setText("Main store");
        ((EditText) wh.findViewById(R.id.editCity)).setText("Bangkok");
        shadowOf(wh).clickMenuItem(R.id.action_done);
        main.onClick_txtPO(null);
        // next returns the controller rather than the activity, because pickProducts needs it to
        // pause and resume the order screen.
        ActivityController<POActivity> po = next(main, POActivity.class);
        ((android.widget.Spinner) po.get().findViewById(R.id.spWh)).setSelection(1);
        // OnclickSell starts the product picker, and pickProducts takes that intent.
        po.get().OnclickSell(null);
        pickProducts(po);
        po.get().OnclickCusMetro(null);
        pickSupplier(po.get());
        // The same string is kept for the later comparison with the reopened label, so it must
        // match that label's format exactly.
        String sDelivery = _Global.CurrentInputDate(3); // three days ahead, as the date picker writes it
        ((TextView) po.get().findViewById(R.id.txtDeliveryDate)).setText(sDelivery);
        // The head row is saved with the supplier, the two lines, the typed delivery date and
        // spinner position 1. The reopen check expects position 1 to be the warehouse added above.
        save(po.get());
        assertEquals("Supplier One", first(new dbPO(main), "po_head", "s_po_head_gperson_name"));
        assertEquals(2, count(new dbPO(main), "po_item"));

        // reopened from the list with its delivery date and warehouse, and printed as a picture, saved
        main.onClick_txtListPO(null);
        POListActivity list = next(main, POListActivity.class).get();
        ListView lv = list.findViewById(R.id.listViewPos);
        lv.getAdapter().getView(0, null, lv).performClick();
        POActivity reopened = next(list, POActivity.class).get();
        assertEquals(sDelivery, ((TextView) reopened.findViewById(R.id.txtDeliveryDate)).getText().toString());
        // assertEquals passes only if the selected spinner item is a String equal to the warehouse
        // name, so the spinner's items are plain names.
        assertEquals("Main store", ((android.widget.Spinner) reopened.findViewById(R.id.spWh)).getSelectedItem());
        // printToJpeg also checks that the layout screen wrote a non-empty JPEG.
        printToJpeg(reopened, PrinterPOActivity.class);
    }

    @Test
    public void purchaseRequisition() {
        // The same picker, supplier and save flow as the other document tests; only the helper and
        // its tables change.
        MainActivity main = mainMenu();
        main.onClick_txtPR(null);
        ActivityController<PRActivity> pr = next(main, PRActivity.class);
        pr.get().OnclickSell(null);
        pickProducts(pr);
        pr.get().OnclickCusMetro(null);
        pickSupplier(pr.get());
        save(pr.get());
        assertEquals("Supplier One", first(new dbPR(main), "pr_head", "s_pr_head_gperson_name"));
        assertEquals(2, count(new dbPR(main), "pr_item"));
    }

    @Test
    public void creditPurchase() {
        // buyOnCredit covers the whole screen flow, so this test only checks the stored head and
        // its two lines.
        MainActivity main = mainMenu();
        buyOnCredit(main);
        assertEquals("Supplier One", first(new dbBuyCredit(main), "buy_credit_head", "s_buy_credit_head_gperson_name"));
        assertEquals(2, count(new dbBuyCredit(main), "buy_credit_item"));
    }

    /** The product picker's minus on a credit purchase takes one off the bought line and leaves the free line of that product. */
    @Test
    public void creditPurchaseMinusKeepsFreeLine() {
        MainActivity main = mainMenu();
        // Same shape as the cash case, but on the credit scratch helper. AddPosItem gets 1 as its
        // third argument and updateQty gets 0, and the expected quantities are the same: 2 for the
        // bought line and 1 for the free line.
        dbBuyCreditTemp temp = new dbBuyCreditTemp(main);
        // as ProductMetro adds a bought and a free line of one product, then its minus button
        temp.AddPosItem("8850001", "Coffee", 1, 3.0, 45.0, "PCS", "PCS", null, "P01", "1");
        temp.AddPosItem("8850001", "Coffee", 1, 1.0, 0.0, "PCS", "PCS", null, "P01", "1");
        temp.updateQty("8850001", 0);
        // The rows are again read in _id order, so the bought line comes first.
        Cursor c = temp.getReadableDatabase().query("buy_credit_item", new String[]{"s_buy_credit_item_qty"}, null, null, null, null, "_id");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(2.0, c.getDouble(0), 0.001);
        c.moveToNext();
        assertEquals(1.0, c.getDouble(0), 0.001);
        c.close();
    }

    @Test
    public void paySupplier() {
        MainActivity main = mainMenu();
        // A credit invoice has to exist before there is anything for a supplier payment to pay.
        buyOnCredit(main);
        payFirstInvoice(main);

        // reopened read-only from the payments list
        main.onClick_txtPIList(null);
        ReceiptBuyListActivity list = next(main, ReceiptBuyListActivity.class).get();
        ListView lv = list.findViewById(R.id.listViewPos);
        lv.getAdapter().getView(0, null, lv).performClick();
        ReceiptBuyActivity view = next(list, ReceiptBuyActivity.class).get();
        // The scratch helper's pi_head carries the same number as the saved pi_head. Opening a
        // payment from the list therefore loaded the saved payment into the scratch table the
        // screen shows.
        assertEquals(first(new dbPI(main), "pi_head", "s_pi_head_inumber"),
                first(new dbPITemp(main), "pi_head", "s_pi_head_inumber"));
        // The reopened payment shows two rows in its item table.
        assertEquals(2, ((android.widget.TableLayout) view.findViewById(R.id.tlInvItems)).getChildCount());
    }

    /** Pay suppliers: the first invoice its picker offers, paid in cash. */
    private void payFirstInvoice(MainActivity main) {
        // The invoice number is read before paying, so the payment's stored reference can be
        // compared with it afterwards.
        String sInvoice = first(new dbBuyCredit(main), "buy_credit_head", "s_buy_credit_head_inumber");
        // The main-menu handler that opens the supplier payment screen; next confirms the class.
        main.onClick_txt\u0e3aPI(null);
        ReceiptBuyActivity pi = next(main, ReceiptBuyActivity.class).get();
        pi.OnclickCusMetro(null);
        pickSupplier(pi);
        // The header has to show the supplier before the invoice list is opened from this screen.
        assertEquals("Supplier One", ((TextView) pi.findViewById(R.id.textCusName)).getText().toString());
        pi.onClickInvList(null);
        BuyCreditListActivity list = next(pi, BuyCreditListActivity.class).get();
        ListView lv = list.findViewById(R.id.listViewPos);
        // Clicks the first invoice row. The idle after it runs whatever that click posted back to
        // the payment screen before the amount is typed.
        lv.getAdapter().getView(0, null, lv).performClick();
        idle();
        ((EditText) pi.findViewById(R.id.editMoney)).setText("1000");
        save(pi);
        // The payment's inv_ref_number must equal the invoice number taken before paying.
        assertEquals(sInvoice, first(new dbPI(main), "pi_head", "s_pi_head_inv_ref_number"));
        assertEquals("Supplier One", first(new dbPI(main), "pi_head", "s_pi_head_gperson_name"));
    }

    @Test
    public void goodsReceivedNote() {
        MainActivity main = mainMenu();
        main.onClick_txtGRN(null);
        // A controller is kept for pickProducts, which pauses and resumes the document after the
        // picker.
        ActivityController<GoodReceivedNoteActivity> doc = next(main, GoodReceivedNoteActivity.class);
        doc.get().OnclickSell(null);
        pickProducts(doc);
        doc.get().OnclickCusMetro(null);
        pickSupplier(doc.get());
        save(doc.get());
        assertEquals("Supplier One", first(new dbGoodReceivedNote(main), "good_received_note_head", "s_grn_head_gperson_name"));
        assertEquals(2, count(new dbGoodReceivedNote(main), "good_received_note_item"));
    }

    @Test
    public void paymentVoucher() {
        MainActivity main = mainMenu();
        main.onClick_txtVoucher(null);
        // The voucher follows the same flow as the goods received note, against the voucher
        // tables.
        ActivityController<VoucherActivity> doc = next(main, VoucherActivity.class);
        doc.get().OnclickSell(null);
        pickProducts(doc);
        doc.get().OnclickCusMetro(null);
        pickSupplier(doc.get());
        save(doc.get());
        assertEquals("Supplier One", first(new dbVoucher(main), "voucher_head", "s_voucher_head_gperson_name"));
        assertEquals(2, count(new dbVoucher(main), "voucher_item"));

        // reopened read-only from its list, with its two lines
        main.onClick_txtListVoucher(null);
        VoucherListActivity list = next(main, VoucherListActivity.class).get();
        ListView lv = list.findViewById(R.id.listViewPos);
        lv.getAdapter().getView(0, null, lv).performClick();
        // The reopened voucher shows its two saved lines as rows of the item table.
        VoucherActivity view = next(list, VoucherActivity.class).get();
        assertEquals(2, ((android.widget.TableLayout) view.findViewById(R.id.tlInvItems)).getChildCount());
    }

    @Test
    public void paymentVoucherBackToCash() {
        MainActivity main = mainMenu();
        main.onClick_txtVoucher(null);
        ActivityController<VoucherActivity> doc = next(main, VoucherActivity.class);
        doc.get().OnclickSell(null);
        pickProducts(doc);
        // card chosen in the payment dialog, then cash after all
        doc.get().onClickPayment(null);
        // onClickPayment shows the payment dialog as a DialogFragment tagged "dialog". Its view is
        // read only after idle, because the fragment manager adds a shown dialog fragment in a
        // transaction that runs on the main looper.
        idle();
        View dv = ((android.app.DialogFragment) doc.get().getFragmentManager().findFragmentByTag("dialog")).getView();
        // Both radios are clicked rather than set, so their click handlers run in the same order a
        // user would trigger them: card first, then cash.
        dv.findViewById(R.id.radioCredit).performClick();
        dv.findViewById(R.id.radioCash).performClick();
        idle();
        // The voucher's scratch head must end on Cash, not on the card choice made just before.
        assertEquals("Cash", first(new dbVoucherTemp(main), "voucher_head", "s_voucher_head_payment_type"));
        // the counter sale's open bill is left alone
        assertEquals(0, count(new dbPOSTemp(main), "pos_head"));
    }

    @Test
    public void centralStorePurchase() {
        MainActivity main = mainMenu();
        main.onClick_txtBigBuy(null);
        ActivityController<BigBUYActivity> doc = next(main, BigBUYActivity.class);
        doc.get().OnclickSell(null);
        pickProducts(doc);
        doc.get().OnclickCusMetro(null);
        pickSupplier(doc.get());
        save(doc.get());
        assertEquals("Supplier One", first(new dbBigBUY(main), "bigstore_buy_head", "s_bigstore_buy_head_gperson_name"));
        assertEquals(2, count(new dbBigBUY(main), "bigstore_buy_item"));
    }

    @Test
    public void centralStorePurchaseKeepsTheScannedSupplierContact() {
        MainActivity main = mainMenu();
        main.onClick_txtBigBuy(null);
        ActivityController<BigBUYActivity> doc = next(main, BigBUYActivity.class);
        doc.get().OnclickSell(null);
        pickProducts(doc);
        // The supplier's code and contact id are read from the partner table through
        // TestSession.value, so the test compares with whatever values the supplier got when it
        // was saved.
        String sCode = TestSession.value(new dbPartner(main), "SELECT s_gperson_code FROM partner WHERE s_partner_name = 'Supplier One'");
        String sContact = TestSession.value(new dbPartner(main), "SELECT s_contact_id FROM partner WHERE s_partner_name = 'Supplier One'");
        // the supplier's code scanned as a plain barcode, not a QR code
        java.util.ArrayList<View> button = new java.util.ArrayList<>();
        // The button is found by its visible text, so the label must be exactly "Scan Customer
        // Barcode" for this lookup to succeed.
        doc.get().getWindow().getDecorView().findViewsWithText(button, "Scan Customer Barcode", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // The scan result carries the CODE_128 format, so it arrives as a plain barcode holding
        // the supplier's code.
        TestSession.scan(doc.get(), sCode, "CODE_128");
        idle();
        assertEquals("Supplier One", ((TextView) doc.get().findViewById(R.id.textCusName)).getText().toString());
        save(doc.get());
        // The saved head's s_big_contact_id must equal the contact id stored for that supplier.
        assertEquals(sContact, first(new dbBigBUY(main), "bigstore_buy_head", "s_big_contact_id"));
    }

    @Test
    public void centralStoreCreditPurchase() {
        MainActivity main = mainMenu();
        main.onClick_txtBigBuyCredit(null);
        ActivityController<BigBuyCreditActivity> doc = next(main, BigBuyCreditActivity.class);
        doc.get().OnclickSell(null);
        pickProducts(doc);
        doc.get().OnclickCusMetro(null);
        pickSupplier(doc.get());
        // a discount stays in the amount due when the product picker is opened and left again
        ((EditText) doc.get().findViewById(R.id.edtNumber)).setText("10");
        // The discount of 10 has already been typed into edtNumber. idle lets the screen recompute
        // the amount due before it is read.
        idle();
        // The commas are stripped so Double.parseDouble accepts a grouped figure, such as 1,234.50
        // becoming 1234.50.
        double dEarned = Double.parseDouble(((TextView) doc.get().findViewById(R.id.textTotalEarnedAmt)).getText().toString().replace(",", ""));
        doc.get().OnclickSell(null);
        // The picker that OnclickSell started is answered with RESULT_CANCELED and no data, as
        // when the user backs out. receiveResult passes that result to the screen's
        // onActivityResult.
        shadowOf(doc.get()).receiveResult(shadowOf(doc.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        save(doc.get());
        assertEquals("Supplier One", first(new dbBigBuyCredit(main), "bigstore_buy_credit_head", "s_bigstore_buy_credit_head_gperson_name"));
        assertEquals(2, count(new dbBigBuyCredit(main), "bigstore_buy_credit_item"));
        // The saved total earned amount must equal the figure read on screen before the picker
        // round trip, within 0.001.
        assertEquals(dEarned, Double.parseDouble(first(new dbBigBuyCredit(main), "bigstore_buy_credit_head", "s_bigstore_buy_credit_head_total_earned_amt")), 0.001);
    }

    @Test
    public void centralStoreVoucher() {
        MainActivity main = mainMenu();
        main.onClick_txtBigVoucher(null);
        ActivityController<BigVoucherActivity> doc = next(main, BigVoucherActivity.class);
        doc.get().OnclickSell(null);
        pickProducts(doc);
        doc.get().OnclickCusMetro(null);
        pickSupplier(doc.get());
        save(doc.get());
        assertEquals("Supplier One", first(new dbBigVoucher(main), "bigstore_voucher_head", "s_bigstore_voucher_head_gperson_name"));
        assertEquals(2, count(new dbBigVoucher(main), "bigstore_voucher_item"));
    }

    @Test
    public void acceptSupplierBill() {
        MainActivity main = mainMenu();
        buyOnCredit(main);
        // The invoice number is kept so the bill's inv_ref_number can be compared with it.
        String sInvoice = first(new dbBuyCredit(main), "buy_credit_head", "s_buy_credit_head_inumber");
        main.onClick_txtBuyBill(null);
        BUYBillActivity bill = next(main, BUYBillActivity.class).get();
        bill.OnclickCusMetro(null);
        pickSupplier(bill);
        assertEquals("Supplier One", ((TextView) bill.findViewById(R.id.textCusName)).getText().toString());
        bill.onClickInvList(null);
        BuyCreditListActivity list = next(bill, BuyCreditListActivity.class).get();
        ListView lv = list.findViewById(R.id.listViewPos);
        // The first invoice row is clicked, and idle lets the bill screen take in that invoice
        // before the save.
        lv.getAdapter().getView(0, null, lv).performClick();
        idle();
        save(bill);
        assertEquals("Supplier One", first(new dbBUYBill(main), "buy_lay_head", "s_buy_lay_head_gperson_name"));
        // The bill is stored in buy_lay_head, with the credit invoice's number as its reference.
        assertEquals(sInvoice, first(new dbBUYBill(main), "buy_lay_head", "s_buy_lay_head_inv_ref_number"));
        // the billed invoice is still offered to pay the supplier
        payFirstInvoice(main);
    }

    @Test
    public void supplierQuotation() {
        MainActivity main = mainMenu();
        main.onClick_txtQSBuy(null);
        ActivityController<QSBuyActivity> qs = next(main, QSBuyActivity.class);
        // nothing picked yet: nothing to save
        save(qs.get());
        // No head row is written while the quotation has no lines.
        assertEquals(0, count(new dbQSBuy(main), "qs_head"));
        qs.get().OnclickSell(null);
        pickProducts(qs);
        qs.get().OnclickCusMetro(null);
        pickSupplier(qs.get());
        save(qs.get());
        assertEquals("Supplier One", first(new dbQSBuy(main), "qs_head", "s_qs_head_gperson_name"));
        assertEquals("quotation_buy", first(new dbQSBuy(main), "qs_head", "s_common_tabname"));
        // The first qs_item by _id is Item 1. It is checked below at price 60, which is its cost
        // of 60 × 1 from mainMenu and not its sale price of 100.
        assertEquals(2, count(new dbQSBuy(main), "qs_item"));
        // priced at the cost price, as a purchase is
        assertEquals(60, Double.parseDouble(first(new dbQSBuy(main), "qs_item", "s_qs_item_price")), 0.001);
        // the sales quotation's scratch tables were left alone
        assertEquals(0, count(new dbQSTemp(main), "qs_item"));
    }

    /** Scan Customer Barcode with an ordinary barcode: the supplier with that code fills the header. */
    @Test
    public void supplierQuotationScannedSupplierCode() {
        MainActivity main = mainMenu();
        main.onClick_txtQSBuy(null);
        // Only the activity is needed here, since no picker is used.
        QSBuyActivity qs = next(main, QSBuyActivity.class).get();
        qs.onClickScanCustomerBarcode(null);
        // SUP01 is the code mainMenu gave the supplier. It is sent with the CODE_128 format, so
        // the screen gets it as a plain barcode.
        TestSession.scan(qs, "SUP01", "CODE_128");
        idle();
        assertEquals("Supplier One", ((TextView) qs.findViewById(R.id.textCusName)).getText().toString());
    }

    /** A product scanned after the discount is typed: the saved total still takes the discount off. */
    @Test
    public void supplierQuotationScannedAfterDiscount() {
        MainActivity main = mainMenu();
        main.onClick_txtQSBuy(null);
        ActivityController<QSBuyActivity> qs = next(main, QSBuyActivity.class);
        qs.get().OnclickSell(null);
        pickProducts(qs);
        qs.get().OnclickCusMetro(null);
        pickSupplier(qs.get());
        ((EditText) qs.get().findViewById(R.id.edtNumber)).setText("18");
        // The discount of 18 is already in edtNumber when the product scan starts.
        qs.get().onClickScanProdBarcode(null);
        qs.pause();   // the scanner comes in front
        TestSession.scan(qs.get(), "885000001", "EAN_13");
        // Resuming brings the quotation back in front, after TestSession.scan has handed over the
        // code of Item 1 (885000001 from mainMenu).
        qs.resume();
        idle();
        // the lines' sum, before the discount
        double dLines = Double.parseDouble(((TextView) qs.get().findViewById(R.id.textTotalPaidAmt)).getText().toString().replace(",", ""));
        save(qs.get());
        // Worked example: if the lines on textTotalPaidAmt sum to L, the saved head must hold L −
        // 18. A line sum of 480.00, for instance, must be saved as 462.00.
        assertEquals(dLines - 18, Double.parseDouble(first(new dbQSBuy(main), "qs_head", "s_qs_head_total_paid_amt")), 0.001);
    }

    @Test
    public void purchaseCreditNote() {
        MainActivity main = mainMenu();
        buyOnCredit(main);
        String sInvoice = first(new dbBuyCredit(main), "buy_credit_head", "s_buy_credit_head_inumber");
        main.onClick_txtBCN(null);
        BuyCreditNoteActivity bcn = next(main, BuyCreditNoteActivity.class).get();
        // ckCredit is clicked rather than set, so its listener runs.
        bcn.findViewById(R.id.ckCredit).performClick();
        bcn.OnclickCusMetro(null);
        pickSupplier(bcn);
        // without "is bill" only invoices with a service line are offered: this one has goods only
        bcn.onClickInvList(null);
        // This first list is built only to count its rows. getCount minus the footer views is the
        // number of invoices offered, and it must be 0 here.
        ListView lv = next(bcn, BCNInvoiceListActivity.class).get().findViewById(R.id.listViewPos);
        assertEquals(0, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        ((CheckBox) bcn.findViewById(R.id.ckIsBill)).setChecked(true);
        bcn.onClickInvList(null);
        // A second list is started with the bill box ticked, and next takes that newer intent.
        BCNInvoiceListActivity list = next(bcn, BCNInvoiceListActivity.class).get();
        lv = list.findViewById(R.id.listViewPos);
        lv.getAdapter().getView(0, null, lv).performClick();
        idle();
        save(bcn);
        // The note's inv_ref must be the credit invoice's number.
        assertEquals(sInvoice, first(new dbBCN(main), "bcn_head", "s_bcn_head_inv_ref"));
        assertEquals("Supplier One", first(new dbBCN(main), "bcn_head", "s_bcn_head_gperson_name"));
        assertEquals(2, count(new dbBCN(main), "bcn_item"));

        // reopened from its list and printed as a picture against the invoice's price
        main.onClick_txtListBCN(null);
        BuyCreditNoteListActivity notes = next(main, BuyCreditNoteListActivity.class).get();
        lv = notes.findViewById(R.id.listViewPos);
        lv.getAdapter().getView(0, null, lv).performClick();
        // Reopens the saved note and prints it as a picture. printToJpeg returns the layout
        // screen, whose txtInvPrice must show the credit invoice's total earned amount, with
        // commas stripped before comparing.
        Activity printer = printToJpeg(next(notes, BuyCreditNoteActivity.class).get(), PrinterBCNLayoutActivity.class);
        assertEquals(Double.parseDouble(first(new dbBuyCredit(main), "buy_credit_head", "s_buy_credit_head_total_earned_amt")),
                Double.parseDouble(((TextView) printer.findViewById(R.id.txtInvPrice)).getText().toString().replace(",", "")), 0.001);
    }

    /** The product picker's minus on a credit note lowers the line it read, not a free line of the same barcode too. */
    @Test
    public void purchaseCreditNoteMinusLowersOneLine() {
        MainActivity main = mainMenu();
        main.onClick_txtBCN(null);
        // The scratch helper is built on the credit note screen's context; only its table is used
        // afterwards.
        dbBCNTemp temp = new dbBCNTemp(next(main, BuyCreditNoteActivity.class).get());
        // The bought line is added at quantity 3 and price 50.0.
        temp.AddPosItem("8850001", "Rice", 1, 3.0, 50.0, "EA", "EA", null, "R1", "1");
        // The free line shares the barcode, at quantity 5 and price 0.0.
        temp.AddPosItem("8850001", "Rice", 1, 5.0, 0.0, "EA", "EA", null, "R1", "1");
        // updateQty with 0 must lower only the bought line, from 3 to 2, and leave the free line
        // at 5.
        temp.updateQty("8850001", 0);
        // There is no moveToFirst call: the first assertion reads the cursor where getPOSItems
        // leaves it.
        Cursor c = temp.getPOSItems();
        assertEquals(2, c.getCount());
        assertEquals(2.0, c.getDouble(c.getColumnIndex("s_bcn_item_qty")), 0.001);
        c.moveToNext();
        assertEquals(5.0, c.getDouble(c.getColumnIndex("s_bcn_item_qty")), 0.001);
        c.close();
    }

    /** Two credit notes on one cash purchase, the first cancelled: the purchase keeps the other's pair alone. */
    @Test
    public void cancelledCreditNoteLeavesTheOtherReference() {
        MainActivity main = mainMenu();
        main.onClick_txtBuy(null);
        ProductMetro metro = next(main, ProductMetro.class).get();
        // One product row is enough, since only the head's reference list is checked.
        addProductRows(metro, 1);
        shadowOf(metro).clickMenuItem(R.id.action_done);
        BUYActivity buy = next(metro, BUYActivity.class).get();
        buy.OnclickCusMetro(null);
        pickSupplier(buy);
        ((EditText) buy.findViewById(R.id.editMoney)).setText("1000");
        save(buy);
        dbBUY db = new dbBUY(main);
        // The invoice number goes to UpdateDocRef, while clearINVRef below is keyed by the head's
        // s_gid.
        String sInvoice = first(db, "buy_head", "s_buy_head_inumber");
        // as the credit note screen links its notes to the purchase and cancels the first
        db.UpdateDocRef(sInvoice, "gid-1", "BCN01");
        // Each UpdateDocRef call takes the invoice number, the note's gid and the note's code,
        // once per note.
        db.UpdateDocRef(sInvoice, "gid-2", "BCN02");
        // Clears only the pair for BCN01 on the purchase found by its s_gid.
        db.clearINVRef(first(db, "buy_head", "s_gid"), "BCN01");
        // Worked example: after both links the list holds the pairs for BCN01 and BCN02. Clearing
        // BCN01 must leave exactly "BCN02,gid-2", code before gid, with nothing else in the
        // string.
        assertEquals("BCN02,gid-2", first(new dbBUY(main), "buy_head", "s_ref_by_list"));
    }

    /** Cancelling the first of two credit notes against an invoice keeps the other note's reference whole. */
    @Test
    public void cancelledCreditNoteKeepsOtherReference() {
        MainActivity main = mainMenu();
        buyOnCredit(main);
        dbBuyCredit db = new dbBuyCredit(main);
        String sInvoice = first(db, "buy_credit_head", "s_buy_credit_head_inumber");
        // as BuyCreditNoteActivity links two notes to the invoice on save and unlinks the first on cancel
        db.UpdateDocRef(sInvoice, "GID-1", "BCN-1");
        // The same bookkeeping is checked on the credit invoice's head, with upper-case gids and
        // note codes.
        db.UpdateDocRef(sInvoice, "GID-2", "BCN-2");
        db.clearINVRef(first(db, "buy_credit_head", "s_gid"), "BCN-1");
        assertEquals("BCN-2,GID-2", first(new dbBuyCredit(main), "buy_credit_head", "s_ref_by_list"));
    }

    /** Scan Customer Barcode with a QR code not linked yet: the picker fills the header and links the code. */
    @Test
    public void partnerQrCodeOnFiveScreens() {
        MainActivity main = mainMenu();
        // Each entry pairs the screen class expected with the main-menu handler that starts that
        // screen; next checks the started intent against the class.
        Object[][] screens = {
                {SaleCreditNoteActivity.class, (Runnable) () -> main.onClick_txtSCN(null)},
                {BuyCreditNoteActivity.class, (Runnable) () -> main.onClick_txtBCN(null)},
                {GoodReceivedNoteActivity.class, (Runnable) () -> main.onClick_txtGRN(null)},
                {PRActivity.class, (Runnable) () -> main.onClick_txtPR(null)},
                {ReceiptSaleActivity.class, (Runnable) () -> main.onClick_txtRV1(null)}};
        for (Object[] screen : screens) {
            ((Runnable) screen[1]).run();
            Activity doc = next(main, ((Class<?>) screen[0]).asSubclass(Activity.class)).get();
            // The QR text is built from the screen's class name, so each pass scans a code that no
            // earlier pass has linked.
            String sQr = "QR-" + doc.getClass().getSimpleName();
            // scanQrCode takes the scanner's intent itself. The unknown code then starts the
            // supplier picker, which pickSupplier answers.
            scanQrCode(doc, sQr);
            pickSupplier(doc);
            TextView name = doc.findViewById(R.id.textCusName);
            assertEquals(sQr, "Supplier One", name.getText().toString());
            // The join shows that partner_qrcode now maps this code to the supplier's
            // s_gperson_code.
            assertEquals(sQr, "Supplier One", android.database.DatabaseUtils.stringForQuery(
                    new dbPartner(main).getReadableDatabase(), "select s_partner_name from partner join partner_qrcode"
                    + " on s_gperson_code = partner_qrcode_partner_code where partner_qrcode_code = ?", new String[]{sQr}));
            // the code is known now: the next scan fills the header without the picker
            while (shadowOf(doc).getNextStartedActivity() != null) ;
            // Clearing the name means the check below proves that the second scan filled it again.
            name.setText("");
            scanQrCode(doc, sQr);
            // Every start queued after the second scan is checked, and none of them may be the
            // supplier picker.
            for (Intent started; (started = shadowOf(doc).getNextStartedActivity()) != null; ) {
                assertNotEquals(sQr, CustomerMetro.class.getName(), started.getComponent().getClassName());
            }
            assertEquals(sQr, "Supplier One", name.getText().toString());
        }
    }

    @Test
    public void recordExpense() throws Exception {
        MainActivity main = mainMenu();
        // Two expense types on an earlier day, uploaded by the sync service; the rows asserted
        // below expect them listed in today's screen.
        earlierExpensesUploaded(main);
        main.onClick_txtExpenses(null);
        ExpensesActivity exp = next(main, ExpensesActivity.class).get();
        // The window-focus callback is called directly. The loop then idles up to 20 times until
        // the table holds two rows.
        exp.onWindowFocusChanged(true);
        android.widget.TableLayout rows = exp.findViewById(R.id.tlInvItems);
        for (int i = 0; i < 20 && rows.getChildCount() < 2; i++) idle();
        assertEquals("Rent", ((TextView) rows.getChildAt(0).findViewById(R.id.textItemName)).getText().toString());
        assertEquals("Electricity", ((TextView) rows.getChildAt(1).findViewById(R.id.textItemName)).getText().toString());
        View row = rows.getChildAt(0);
        // the tax invoice of a type with no amount yet is not opened
        while (shadowOf(exp).getNextStartedActivity() != null) ; // the unpaid-service warning stays as it came
        // The invoice button on the Rent row is pressed while no amount has been typed, and no
        // activity may start.
        row.findViewById(R.id.buttonInv).performClick();
        idle();
        assertEquals(null, shadowOf(exp).getNextStartedActivity());
        EditText amount = row.findViewById(R.id.edit_vat);
        amount.requestFocus();
        amount.setText("107");
        // Focus moves to the next field, so any focus-change handling on the amount runs before
        // the invoice button is pressed.
        row.findViewById(R.id.edit_wht).requestFocus();
        row.findViewById(R.id.buttonInv).performClick();
        TaxDocActivity tax = next(exp, TaxDocActivity.class).get();
        TestSession.type(tax, R.id.editName, "Landlord Co");
        TestSession.type(tax, R.id.editTaxid, "0105550000001");
        TestSession.type(tax, R.id.editDetailTax, "TI-001");
        TestSession.type(tax, R.id.editBranchCode, "00000");
        TestSession.type(tax, R.id.editBranchName, "Head office");
        // the tax invoice's photo, picked from the gallery and confirmed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // OnclickTakePhoto shows the photo dialog, which is kept so it can be confirmed once a
        // picture is chosen.
        tax.OnclickTakePhoto(null);
        AlertDialog photo = ShadowAlertDialog.getLatestAlertDialog();
        // onClickAddPhoto shows a second dialog of choices. Item 1 of it starts an activity for a
        // result, and that intent is read next.
        tax.onClickAddPhoto(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(tax).getNextStartedActivityForResult().intent;
        // A 200 × 300 JPEG at quality 90 is written to the cache, and its file Uri is returned as
        // the picked image.
        java.io.File jpg = new java.io.File(tax.getCacheDir(), "bill.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            android.graphics.Bitmap.createBitmap(200, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(tax).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(jpg)));
        photo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The tax invoice is saved first and then the expense screen, which stores the row queried
        // below.
        save(tax);
        save(exp);
        // Today's date in database form, cut to its first 10 characters. Expense rows for a day
        // are found by that string in s_code_inumber.
        String today = _Global.toDbDateFormat(_Global.CurrentInputDate(0), null, null).substring(0, 10);
        Cursor c = new dbExpenses(main).getReadableDatabase().rawQuery("select s_expenses_name, s_expenses_total_amt,"
                + " s_expenses_vat_amt, s_expenses_supplier_name, s_main_image from expenses_item where s_code_inumber = ?",
                new String[]{today});
        assertTrue(c.moveToFirst());
        assertEquals("Rent", c.getString(0));
        assertEquals(107, c.getDouble(1), 0.001);
        // 7.00 is the tax part of 107 at the VAT rate of 7 that mainMenu stores: 107 − 107 / 1.07
        // = 107 − 100 = 7.
        assertEquals("7.00", c.getString(2));
        assertEquals("Landlord Co", c.getString(3));
        // s_main_image is a key into the image helper, whose stored data must be non-empty.
        assertTrue(new dbImage(main).getImage(c.getString(4)).length() > 0);
        c.close();
        // There is one expense document for today.
        assertEquals(1, new dbExpenses(main).CheckExpenses(today));

        // the expenses list: a row a day with its total; the earlier day opens on its date
        main.onClick_txtExpensesReport(null);
        ExpensesReportActivity list = next(main, ExpensesReportActivity.class).get();
        ListView lv = list.findViewById(R.id.listViewPos);
        // Row 0 is today's document with its total of 107.00; the next row is the earlier uploaded
        // day.
        assertEquals("107.00", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textAmt)).getText().toString());
        lv.getAdapter().getView(1, null, lv).performClick();
        // The earlier day's screen must open on that day's date, shown in the input format.
        ExpensesActivity day = next(list, ExpensesActivity.class).get();
        assertEquals(_Global.toInputDateFormat("2026-01-05", null, null),
                ((TextView) day.findViewById(R.id.textXSactDate)).getText().toString());
    }

    @Test
    public void expenseTaxInvoiceSavedAfterItsPhotoIsRemoved() throws Exception {
        MainActivity main = mainMenu();
        // an expense type used on an earlier day, uploaded by a sync service that then stops
        dbExpenses db = new dbExpenses(main);
        ContentValues rent = new ContentValues();
        rent.put("s_barcode", "EXP01");
        rent.put("s_expenses_name", "Rent");
        // One expense type on an earlier day, with no amount set.
        assertTrue(db.AddItemsInDb("2026-01-05", rent) > 0);
        ContentValues head = new ContentValues();
        head.put("s_docdate", "2026-01-05");
        assertTrue(db.InsertExpenseHead("2026-01-05", head) > 0);
        // TestSession.syncUntil runs the sync until the head's send_status reads "50".
        TestSession.syncUntil(() -> "50".equals(first(db, "expenses_head", "send_status")));
        main.onClick_txtExpenses(null);
        ExpensesActivity exp = next(main, ExpensesActivity.class).get();
        exp.onWindowFocusChanged(true);
        android.widget.TableLayout rows = exp.findViewById(R.id.tlInvItems);
        // Idles up to 20 times until the single row appears.
        for (int i = 0; i < 20 && rows.getChildCount() < 1; i++) idle();
        View row = rows.getChildAt(0);
        EditText amount = row.findViewById(R.id.edit_vat);
        amount.requestFocus();
        amount.setText("107");
        row.findViewById(R.id.edit_wht).requestFocus();
        while (shadowOf(exp).getNextStartedActivity() != null) ;
        row.findViewById(R.id.buttonInv).performClick();
        TaxDocActivity tax = next(exp, TaxDocActivity.class).get();
        TestSession.type(tax, R.id.editName, "Landlord Co");
        TestSession.type(tax, R.id.editTaxid, "0105550000001");
        TestSession.type(tax, R.id.editBranchCode, "00000");
        TestSession.type(tax, R.id.editBranchName, "Head office");
        // the photo menu's Remove, then confirm: the placeholder is saved as the picture
        tax.OnclickTakePhoto(null);
        AlertDialog photo = ShadowAlertDialog.getLatestAlertDialog();
        tax.onClickAddPhoto(null);
        // Item 2 of the photo choices is chosen before the photo dialog is confirmed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        photo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        save(tax);
        // isFinishing right after the save shows that the tax screen accepted the save and closed.
        assertTrue(tax.isFinishing());
        save(exp);
        String today = _Global.toDbDateFormat(_Global.CurrentInputDate(0), null, null).substring(0, 10);
        String image = android.database.DatabaseUtils.stringForQuery(new dbExpenses(main).getReadableDatabase(),
                "select s_main_image from expenses_item where s_code_inumber = ?", new String[]{today});
        // The image key saved on today's row still resolves to non-empty data.
        assertTrue(new dbImage(main).getImage(image).length() > 0);
    }

    @Test
    public void expenseOfTheDayLeavesAnotherOrgsDocumentOfThatDay() throws Exception {
        MainActivity main = mainMenu();
        earlierExpensesUploaded(main);
        // today's expense document of another org the user works in, numbered by the same date
        String today = _Global.toDbDateFormat(_Global.CurrentInputDate(0), null, null).substring(0, 10);
        // Written straight into expenses_head with only the number, org and gid set; no helper is
        // used.
        ContentValues other = new ContentValues();
        other.put("s_code_inumber", today);
        other.put("s_orgcode", "other17");
        other.put("s_gid", "exp-other17");
        new dbExpenses(main).getWritableDatabase().insert("expenses_head", null, other);
        main.onClick_txtExpenses(null);
        ExpensesActivity exp = next(main, ExpensesActivity.class).get();
        exp.onWindowFocusChanged(true);
        android.widget.TableLayout rows = exp.findViewById(R.id.tlInvItems);
        for (int i = 0; i < 20 && rows.getChildCount() < 1; i++) idle();
        EditText amount = rows.getChildAt(0).findViewById(R.id.edit_vat);
        amount.requestFocus();
        amount.setText("50");
        // Focus moves off the amount so it is taken in before the save.
        rows.getChildAt(0).findViewById(R.id.edit_wht).requestFocus();
        save(exp);
        // CheckExpenses for today still answers 1 while the other org's head for the same day
        // exists.
        assertEquals(1, new dbExpenses(main).CheckExpenses(today));
        // The other org's head keeps its s_orgcode after this org's save.
        assertEquals("other17", android.database.DatabaseUtils.stringForQuery(new dbExpenses(main).getReadableDatabase(),
                "select s_orgcode from expenses_head where s_gid = ?", new String[]{"exp-other17"}));
    }

    @Test
    public void withholdingTaxCertificate() {
        MainActivity main = mainMenu();
        // ServiceActivity2 is built directly to save a service with price and cost 1000. The
        // picker's service tab then lists it.
        ServiceActivity2 svc = Robolectric.buildActivity(ServiceActivity2.class).setup().get();
        ((EditText) svc.findViewById(R.id.editBarcode)).setText("885000009");
        ((EditText) svc.findViewById(R.id.editName)).setText("Repair");
        ((EditText) svc.findViewById(R.id.editPrice)).setText("1000");
        ((EditText) svc.findViewById(R.id.editCost)).setText("1000");
        svc.onClickSave(null);
        main.onClick_txtBuy(null);
        ProductMetro metro = next(main, ProductMetro.class).get();
        addProductRows(metro, 2);
        // Switching to the service tab, with an idle so its list is in place before layout runs
        // again.
        metro.findViewById(R.id.rdService).performClick();
        idle();
        // Takes the service, the first row of the service tab.
        addProductRows(metro, 1);
        shadowOf(metro).clickMenuItem(R.id.action_done);
        BUYActivity buy = next(metro, BUYActivity.class).get();
        buy.OnclickCusMetro(null);
        pickSupplier(buy);
        // The withholding amount already shows 28.04 once the supplier is set, before any payment
        // is typed.
        assertEquals("28.04", ((EditText) buy.findViewById(R.id.edtWHTNumber)).getText().toString());
        ((EditText) buy.findViewById(R.id.editMoney)).setText("2000");
        // The payment of 2000 covers 60 + 120 + 1000 for the two goods lines and the service line.
        save(buy);
        main.onClick_txtListBuy(null);
        BuyXSactListActivity list = next(main, BuyXSactListActivity.class).get();
        ListView lv = list.findViewById(R.id.listViewPos);
        lv.getAdapter().getView(0, null, lv).performClick();
        BUYActivity view = next(list, BUYActivity.class).get();
        // onclickPrintWht shows the same picture-or-print dialog as the Print menu.
        view.onclickPrintWht(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioButton) d.findViewById(R.id.rdPicture)).setChecked(true);
        ((android.widget.RadioButton) d.findViewById(R.id.rdSave)).setChecked(true);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so next can still take it; up to 10
        // idles are allowed for it to appear.
        for (int i = 0; i < 10 && shadowOf(view).peekNextStartedActivity() == null; i++) idle();
        Activity printer = next(view, PrintWHTLayoutActivity.class).get();
        // the certificate, numbered in the normal-person series, laid out and saved as a picture
        String sWht = first(new dbWhtNormal(main), "wht_head", "s_wht_head_inumber");
        // The layout screen gets the certificate's number as an extra, and it must match the
        // normal-person series head.
        assertEquals(sWht, printer.getIntent().getStringExtra("s_wht_head_inumber"));
        assertEquals(28.04, Double.parseDouble(first(new dbWhtNormal(main), "wht_head", "s_wht_head_amt")), 0.001);
        // The picture is named after the s_file_display_name extra and written under CSG_DATA/pdf
        // in external storage, unlike the fixed temp.jpg that printToJpeg checks.
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/CSG_DATA/pdf/"
                + printer.getIntent().getStringExtra("s_file_display_name") + ".jpg").length() > 0);
    }

    // ---- helpers

    /** A credit purchase of the two products from the supplier, from its Purchase tile. */
    private void buyOnCredit(MainActivity main) {
        // The main-menu handler that starts BuyCreditActivity; next checks the class.
        main.onClick_txt\u0e3aBuyCredit(null);
        // A controller is kept so pickProducts can pause and resume the credit purchase screen.
        ActivityController<BuyCreditActivity> bi = next(main, BuyCreditActivity.class);
        bi.get().OnclickSell(null);
        pickProducts(bi);
        bi.get().OnclickCusMetro(null);
        pickSupplier(bi.get());
        save(bi.get());
    }

    /** Two expense types the org used on an earlier day, in an expense document its sync service uploaded. */
    private void earlierExpensesUploaded(Activity a) throws InterruptedException {
        dbExpenses db = new dbExpenses(a);
        // Each type is stored on the same earlier day with a total of 100.00.
        String[][] types = {{"EXP01", "Rent"}, {"EXP02", "Electricity"}};
        for (String[] t : types) {
            ContentValues cv = new ContentValues();
            cv.put("s_barcode", t[0]);
            cv.put("s_expenses_name", t[1]);
            cv.put("s_expenses_total_amt", "100.00");
            assertTrue(db.AddItemsInDb("2026-01-05", cv) > 0);
        }
        ContentValues head = new ContentValues();
        head.put("s_docdate", "2026-01-05");
        assertTrue(db.InsertExpenseHead("2026-01-05", head) > 0);
        // Starts the sync service with flags 0 and start id 1, then polls as cashPurchase does,
        // for at most about 15 s of real sleep.
        Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        for (int i = 0; i < 60 && !"50".equals(first(db, "expenses_head", "send_status")); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        }
        // Unlike the loop in cashPurchase, the upload is asserted here, so a caller never
        // continues with an unsent document.
        assertEquals("50", first(db, "expenses_head", "send_status"));
    }

    // ---- helpers

    /** The main menu of a shop with a company, two products and a supplier. */
    private MainActivity mainMenu() {
        // the company row Company2Activity saves once its contact id is verified: name, VAT
        // rate and the system start date that documents are checked against
        ContentValues cv = new ContentValues();
        // The company code from _Global keys both the row and the InsertCompany call.
        cv.put("s_company_code", _Global.getCompanyCode());
        cv.put("s_company_name", "Shop One");
        // This VAT rate of 7 is what the expense test's 7.00 is computed from.
        cv.put("s_company_vat_rate", "7");
        cv.put("s_company_in_vat_system", "อยู่ในระบบภาษีมูลค่าเพิ่ม");
        cv.put("s_company_vat_is_out", "ภาษีแยกนอก");
        cv.put("s_company_tax_id", "0105551234567");
        cv.put("s_company_cal_date", "2020-01-01");
        // Every address and contact column is written as an empty string rather than left out of
        // the row.
        for (String sKey : new String[]{"name2", "branch", "tel", "fax", "address_number", "floor", "room",
                "building", "lane", "village_no", "road", "sub_district", "district", "province", "zip_code"}) {
            cv.put("s_company_" + sKey, "");
        }
        dbCompany dbc = new dbCompany(RuntimeEnvironment.getApplication());
        // Stores the row with 0 and a one-element array holding an empty string as the last two
        // arguments.
        dbc.InsertCompany(_Global.getCompanyCode(), cv, 0, new String[]{""});
        dbc.close();
        // Item i gets barcode 88500000i, price 100 × i and cost 60 × i. That gives 885000001 at
        // price 100 and cost 60, and 885000002 at price 200 and cost 120.
        for (int i = 1; i <= 2; i++) {
            ProductActivity p = Robolectric.buildActivity(ProductActivity.class).setup().get();
            ((EditText) p.findViewById(R.id.editBarcode)).setText("88500000" + i);
            ((EditText) p.findViewById(R.id.editName)).setText("Item " + i);
            ((EditText) p.findViewById(R.id.editPrice)).setText(String.valueOf(100 * i));
            ((EditText) p.findViewById(R.id.editCost)).setText(String.valueOf(60 * i));
            // Each ProductActivity is built and saved on its own; none is started from the menu.
            p.onClickSave(null);
        }
        // The supplier has code SUP01, with the supplier box ticked and the customer box cleared.
        Customer2Activity c = Robolectric.buildActivity(Customer2Activity.class).setup().get();
        ((EditText) c.findViewById(R.id.editCusCode)).setText("SUP01");
        ((EditText) c.findViewById(R.id.editCusName)).setText("Supplier One");
        ((CheckBox) c.findViewById(R.id.checkBoxforSupplier)).setChecked(true);
        ((CheckBox) c.findViewById(R.id.checkBoxforCustomer)).setChecked(false); // only a supplier
        // Done saves the partner, and idle lets the save finish before the menu is built.
        shadowOf(c).clickMenuItem(R.id.action_done);
        idle();
        // setup runs create, start and resume, so the returned menu is ready for its click
        // handlers.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The product picker a document opened: two products added, Done, back to the document. */
    private void pickProducts(ActivityController<? extends Activity> doc) {
        // Takes the picker that the document's OnclickSell queued.
        ProductMetro metro = next(doc.get(), ProductMetro.class).get();
        addProductRows(metro, 2);
        shadowOf(metro).clickMenuItem(R.id.action_done);
        // The picker was built on its own, so the document is paused and resumed by hand, as it
        // would be when a picker in front of it closes.
        doc.pause().resume();
        idle();
    }

    /** The supplier picker a document opened: the supplier's row. */
    private void pickSupplier(Activity doc) {
        // layout measures the supplier list so its view holders exist. Each row's name is then
        // checked for the supplier.
        RecyclerView rv = layout(next(doc, CustomerMetro.class).get(), R.id.RecyclerViewCustomer);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Only rows laid out within the 4000-pixel height that layout gives have a view
            // holder.
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.txtName)).getText().toString().contains("Supplier One")) {
                row.performClick();
                idle();
                return;
            }
        }
        // Reached only when no row's name contains the supplier's name.
        throw new AssertionError("supplier not offered");
    }

    /** The screen's Scan Customer Barcode button, and the scan it started answered with a QR code. */
    private void scanQrCode(Activity doc, String sQr) {
        java.util.ArrayList<View> button = new java.util.ArrayList<>();
        // Looks the button up by its visible label in the window's view tree.
        doc.getWindow().getDecorView().findViewsWithText(button, "Scan Customer Barcode", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        assertNotNull(sQr, shadowOf(doc).getNextStartedActivity());   // the scanner, started for its result
        // The QR_CODE format string marks the result as a QR code.
        TestSession.scan(doc, sQr, "QR_CODE");
        idle();
    }

    /** Done in the document's menu; the tip dialogs before the save (show tips? the tip) confirmed. */
    private void save(Activity doc) {
        // Done in the document's menu, with an idle so any dialog it opens is showing.
        shadowOf(doc).clickMenuItem(R.id.action_done);
        idle();
        // Three rounds, each confirming the latest dialog if it is still showing and then idling
        // so the next dialog can appear. If there are fewer dialogs, the remaining rounds only
        // idle.
        for (int i = 0; i < 3; i++) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // getLatestAlertDialog may return a dialog that is already dismissed, so isShowing
            // guards the click.
            if (d != null && d.isShowing()) {
                d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            idle();
        }
    }

    /** Print in a document's menu, as a picture, saved: its layout screen writes the JPEG. */
    private Activity printToJpeg(Activity doc, Class<? extends Activity> layout) {
        // Print in the document's menu opens the print-choice dialog, which is read back as the
        // latest dialog.
        shadowOf(doc).clickMenuItem(R.id.action_print);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioButton) d.findViewById(R.id.rdPicture)).setChecked(true);
        ((android.widget.RadioButton) d.findViewById(R.id.rdSave)).setChecked(true);
        // Confirms picture and save, which starts the layout screen that next builds.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity printer = next(doc, layout).get();
        // File.length is 0 when the file is absent, so this checks both that the JPEG exists and
        // that it has content.
        assertTrue(new java.io.File(printer.getExternalCacheDir() + "/CSG_DATA/pdf/temp.jpg").length() > 0);
        return printer;
    }

    /**
     * Idles, then removes one queued start and asserts that it targets cls. The target is built
     * with that exact intent, so it sees the extras the source put in, and setup takes it through
     * create, start and resume.
     */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The idle after setup lets anything the new screen posts while starting run before the
        // caller uses it.
        ActivityController<T> a = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return a;
    }

    /**
     * A RecyclerView creates view holders only when it is laid out. Measuring exactly 1080 × 4000
     * and laying out at that size makes the rows within that height findable by position without a
     * real window.
     */
    private RecyclerView layout(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Clicks the add-to-cart view on each of the first n rows, idling after each click so every
     * add is handled before the next one.
     */
    private void addProductRows(Activity a, int n) {
        RecyclerView rv = layout(a, R.id.RecyclerViewProduct);
        for (int i = 0; i < n; i++) {
            rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.addcart).performClick();
            idle();
        }
    }

    /**
     * Five rounds, each giving one second of main-looper time followed by a 20 ms real sleep, then
     * a full idle. The sleeps give other threads time to post back to the main looper, and the
     * final idle runs whatever they posted.
     */
    private void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every row of the table. The table name is put into the SQL text exactly as given.
     */
    private int count(android.database.sqlite.SQLiteOpenHelper h, String table) {
        SQLiteDatabase db = h.getReadableDatabase();
        Cursor c = db.rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Reads one column from the lowest-_id row of the table, which is the earliest inserted row.
     * The value comes back as a string whatever its stored type, and null is returned for an empty
     * table.
     */
    private String first(android.database.sqlite.SQLiteOpenHelper h, String table, String col) {
        Cursor c = h.getReadableDatabase().query(table, new String[]{col}, null, null, null, null, "_id");
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }
}
