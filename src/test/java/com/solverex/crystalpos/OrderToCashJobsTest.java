package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(AndroidNumberFormatRunner.class)
public class OrderToCashJobsTest {

    MainActivity main;
    final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    @Before
    public void setUp() {
        _Global.boolPageViewOnly = false; // app statics outlive a test: each starts as a fresh process
        TestSession.signIn();
        StandIns.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        addCompany();
        addProduct("8850001", "Soap", "25.00");
        addProduct("8850002", "Towel", "120.00");
        addCustomer("C001", "Somchai Shop");
    }

    @Test
    public void quotation() {
        main.onClick_TextQS(null);
        QSActivity qs = (QSActivity) pickProductsAndDone();
        qs.OnclickCusMetro(null);
        pickCustomer(qs);
        shadowOf(qs).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        assertTrue(qs.isFinishing());
        ContentValues head = onlyRow(new dbQS(main), "qs_head");
        assertEquals("C001", head.getAsString("s_qs_head_gperson_code"));
        assertEquals("145.00", head.getAsString("s_qs_head_total_paid_amt"));
        assertEquals("20", head.getAsString("send_status"));
        assertEquals(2, count(new dbQS(main), "qs_item"));

        main.onClick_txtQS(null);
        QSActivity view = (QSActivity) openFirstRow(next(main));
        String sDoc = head.getAsString("s_code_inumber");
        printJpg(view, sDoc);

        // revise: the dialog names the new number; yes opens it as a new quotation, saved beside the first
        view.findViewById(R.id.txtReviseGen).performClick();
        android.app.AlertDialog ad = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((android.widget.TextView) ad.findViewById(R.id.txtDetail1)).getText().toString().contains(sDoc + "/1"));
        confirm();
        QSActivity rev = (QSActivity) next(view);
        shadowOf(rev).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(new dbQS(main).getReadableDatabase(), "qs_head",
                "s_code_inumber = ?", new String[]{sDoc + "/1"}));
    }

    /** Scan Customer Barcode with the customer's code as an ordinary barcode: the header takes the customer. */
    @Test
    public void quotationScannedCustomerCode() {
        main.onClick_TextQS(null);
        QSActivity qs = (QSActivity) pickProductsAndDone();
        qs.onClickScanCustomerBarcode(null);
        TestSession.scan(qs, "C001", "CODE_128");
        idle();
        assertEquals("Somchai Shop", ((android.widget.TextView) qs.findViewById(R.id.textCusName)).getText().toString());
    }

    /** Remove in the picture dialog, then the dialog's confirm: the slot is cleared. */
    @Test
    public void quotationPictureRemoved() {
        main.onClick_TextQS(null);
        QSActivity qs = (QSActivity) pickProductsAndDone();
        qs.OnclickTakePhoto(qs.findViewById(R.id.imgPhotoDeposit));
        android.app.AlertDialog attach = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        attach.findViewById(R.id.imageAlert).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // Remove
        attach.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", android.database.DatabaseUtils.stringForQuery(new dbQSTemp(main).getReadableDatabase(),
                "select qs_head_transfer_image_data from qs_head", null));
    }

    @Test
    public void creditSale() {
        ContentValues head = saveCreditSale();
        assertEquals("C001", head.getAsString("s_pos_credit_head_gperson_code"));
        assertEquals("145.00", head.getAsString("s_pos_credit_head_total_paid_amt"));
        assertEquals("20", head.getAsString("send_status"));
        assertEquals(2, count(new dbPOSCredit(main), "pos_credit_item"));

        main.onClick_txtListCredit(null);
        Activity view = openFirstRow(next(main));
        assertEquals(POSCreditActivity.class, view.getClass());
        printJpg(view, head.getAsString("s_code_inumber"));
    }

    /** Paid with a 1000 note: the change kept is what is handed back. */
    @Test
    public void creditSaleCashChange() {
        main.onClick_txtSaleCredit(null);
        POSCreditActivity si = (POSCreditActivity) pickProductsAndDone();
        si.OnclickCusMetro(null);
        pickCustomer(si);
        si.onClick1000(null);
        shadowOf(si).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        ContentValues head = onlyRow(new dbPOSCredit(main), "pos_credit_head");
        assertEquals("1000.00", head.getAsString("s_pos_credit_head_payment_cash"));
        assertEquals("855.00", head.getAsString("s_pos_credit_head_change_amt"));
    }

    @Test
    public void salesOrder() {
        main.onClick_txtSaleOrder(null);
        SaleOrderActivity so = (SaleOrderActivity) next(main);
        so.OnclickSell(null);
        Activity pm = next(so);
        addFirstTwoProducts(pm);
        shadowOf(pm).clickMenuItem(R.id.action_done);
        controllers.get(so).pause().resume();
        idle();
        so.OnclickCusMetro(null);
        pickCustomer(so);

        // credit card ticked without its number: the order is not saved
        ((android.widget.CheckBox) so.findViewById(R.id.radioCredit)).setChecked(true);
        shadowOf(so).clickMenuItem(R.id.action_done);
        idle();
        assertEquals(0, count(new dbSO(main), "so_item"));
        ((android.widget.CheckBox) so.findViewById(R.id.radioCredit)).setChecked(false);

        shadowOf(so).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        ContentValues head = onlyRow(new dbSO(main), "so_head");
        assertEquals("C001", head.getAsString("s_so_head_gperson_code"));
        assertEquals("145.00", head.getAsString("s_so_head_total_paid_amt"));
        assertEquals("20", head.getAsString("send_status"));
        assertEquals(2, count(new dbSO(main), "so_item"));

        main.onClick_txtListSaleOrder(null);
        Activity view = openFirstRow(next(main));
        assertEquals(SaleOrderActivity.class, view.getClass());
        printJpg(view, head.getAsString("s_code_inumber"));
    }

    @Test
    public void salesOrderCashClearedShowsNoChange() {
        main.onClick_txtSaleOrder(null);
        SaleOrderActivity so = (SaleOrderActivity) next(main);
        so.OnclickSell(null);
        Activity pm = next(so);
        addFirstTwoProducts(pm);
        shadowOf(pm).clickMenuItem(R.id.action_done);
        controllers.get(so).pause().resume();
        idle();
        android.widget.EditText cash = so.findViewById(R.id.editMoney);
        android.widget.TextView change = so.findViewById(R.id.textBigChangeAmt);
        cash.setText("500");
        assertEquals("355.00", change.getText().toString());
        cash.setText("");
        assertEquals("0.00", change.getText().toString());
    }

    @Test
    public void receiptAgainstInvoice() {
        ContentValues inv = saveCreditSale();
        main.onClick_txtRV1(null);
        ReceiptSaleActivity ri = (ReceiptSaleActivity) next(main);
        ri.onClickInvList(null);
        Activity list = next(ri);
        tapFirstRow(list);
        assertTrue(list.isFinishing());
        shadowOf(ri).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        ContentValues head = onlyRow(new dbRI(main), "ri_head");
        assertEquals(inv.getAsString("s_code_inumber"), head.getAsString("s_ri_head_inv_ref_number"));
        assertEquals(inv.getAsString("s_gid"), head.getAsString("s_ri_head_inv_ref_gid"));
        assertEquals("C001", head.getAsString("s_ri_head_gperson_code"));
        assertEquals("145.00", head.getAsString("s_ri_head_total_paid_amt"));
        assertEquals("20", head.getAsString("send_status"));

        main.onClick_txtRV1List(null);
        Activity view = openFirstRow(next(main));
        assertEquals(ReceiptSaleActivity.class, view.getClass());
        printJpg(view, head.getAsString("s_code_inumber"));
    }

    @Test
    public void creditNoteForInvoice() {
        ContentValues inv = saveCreditSale();
        main.onClick_txtSCN(null);
        SaleCreditNoteActivity scn = (SaleCreditNoteActivity) next(main);
        scn.OnclickCusMetro(null);
        pickCustomer(scn);
        ((android.widget.CheckBox) scn.findViewById(R.id.ckCash)).setChecked(false); // against a credit invoice
        ((android.widget.CheckBox) scn.findViewById(R.id.ckIsBill)).setChecked(true); // which is a tax invoice
        scn.onClickInvList(null);
        Activity list = next(scn);
        assertEquals("the customer's invoice and the list footer", 2, tapFirstRow(list));
        assertTrue(list.isFinishing());
        shadowOf(scn).clickMenuItem(R.id.action_done);
        idle();
        confirm(); // first save: keep the help tips
        confirm(); // the save tip
        ContentValues head = onlyRow(new dbSCN(main), "scn_head");
        assertEquals(inv.getAsString("s_code_inumber"), head.getAsString("s_scn_head_inv_ref"));
        assertEquals("C001", head.getAsString("s_scn_head_gperson_code"));
        assertEquals("145.00", head.getAsString("s_scn_head_total_paid_amt"));
        assertEquals("20", head.getAsString("send_status"));
        assertEquals(2, count(new dbSCN(main), "scn_item"));

        main.onClick_txtListSCN(null);
        Activity view = openFirstRow(next(main));
        assertEquals(SaleCreditNoteActivity.class, view.getClass());
        printJpg(view, head.getAsString("s_code_inumber"));

        // once uploaded, the account app answers the invoice's credit notes (Tester · download credit notes)
        org.robolectric.android.controller.ServiceController<_MyService> sync =
                Robolectric.buildService(_MyService.class).create().startCommand(0, 1);
        for (int i = 0; i < 60 && !"50".equals(onlyRow(new dbSCN(main), "scn_head").getAsString("send_status")); i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(250_000_000L);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        sync.destroy();
        main.onClick_txtDownloadScn(null);
        DownloadScnActivity download = (DownloadScnActivity) next(main);
        ((android.widget.EditText) download.findViewById(R.id.editInv)).setText(inv.getAsString("s_code_inumber"));
        shadowOf(download).clickMenuItem(R.id.action_refresh);
        idle();
        String got = ((android.widget.EditText) download.findViewById(R.id.editResult)).getText().toString();
        assertTrue(got, got.contains("\"s_code_inumber\":\"" + head.getAsString("s_code_inumber").replace("/", "\\/") + "\""));
    }

    @Test
    public void salesOrderWithReservation() {
        saveReservedOrder("0", "8850001");
        ContentValues head = onlyRow(new dbSO(main), "so_head");
        assertEquals("C001", head.getAsString("s_so_head_gperson_code"));
        assertEquals("145.00", head.getAsString("s_so_head_total_paid_amt"));
        assertEquals(2, count(new dbSO(main), "so_item"));
        assertEquals(2, count(new dbSO(main), "so_item_reserv"));
        assertEquals("the used lot alone", "L02 1.00", TestSession.value(new dbSO(main),
                "SELECT group_concat(s_item_reserv_lot || ' ' || s_item_reserv_warehouse_qty) FROM so_item_reserv_lot"));
        // reopened from the Sales order list, read-only with its warehouse and lines
        main.onClick_txtListSaleOrder(null);
        Activity view = openFirstRow(next(main));
        assertEquals(SaleOrderActivity.class, view.getClass());
        assertEquals(2, ((android.widget.TableLayout) view.findViewById(R.id.tlInvItems)).getChildCount());
    }

    /** A quotation taken into a sales order: the order's branch name is the quotation's, not its branch code. */
    @Test
    public void salesOrderFromQuotation() {
        main.onClick_TextQS(null);
        QSActivity qs = (QSActivity) pickProductsAndDone();
        qs.OnclickCusMetro(null);
        pickCustomer(qs);
        shadowOf(qs).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        ContentValues quote = onlyRow(new dbQS(main), "qs_head");
        main.onClick_txtSaleOrder(null);
        SaleOrderActivity so = (SaleOrderActivity) next(main);
        so.onClickInvList(null);
        tapFirstRow(next(so));
        assertEquals("C001", ((android.widget.TextView) so.findViewById(R.id.textCusCode)).getText().toString());
        assertEquals(quote.getAsString("s_qs_head_gperson_branch_name"),
                ((android.widget.TextView) so.findViewById(R.id.textCusBranchName)).getText().toString());
    }

    /** A revised quotation is cancelled: the Other menu's SO button lists the revision alone to take into an order. */
    @Test
    public void revisedQuotationLeftOutOfSalesOrderPicker() {
        main.onClick_TextQS(null);
        QSActivity qs = (QSActivity) pickProductsAndDone();
        qs.OnclickCusMetro(null);
        pickCustomer(qs);
        shadowOf(qs).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        String sDoc = onlyRow(new dbQS(main), "qs_head").getAsString("s_code_inumber");
        main.onClick_txtQS(null);
        QSActivity view = (QSActivity) openFirstRow(next(main));
        view.findViewById(R.id.txtReviseGen).performClick();
        confirm();
        QSActivity rev = (QSActivity) next(view);
        shadowOf(rev).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        main.onClick_txtOther(null);
        Activity other = next(main);
        ((OtherMenuActivity) other).onClickSO(null);
        android.widget.ListView lv = next(other).findViewById(R.id.listViewPos);
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 4000);
        assertEquals("one quotation and the footer", 2, lv.getAdapter().getCount());
        assertEquals(sDoc + "/1", ((android.widget.TextView) lv.getChildAt(0).findViewById(R.id.textTransNumber1)).getText().toString());
    }

    /** A delivery date and a warehouse set on a sales order stay when the screen comes back to the front. */
    @Test
    public void salesOrderKeepsDeliveryDate() {
        main.onClick_branchconfig(null); // a warehouse, added on the warehouse screen
        Activity whList = next(main);
        shadowOf(whList).clickMenuItem(R.id.action_add);
        Activity wh = next(whList);
        ((android.widget.EditText) wh.findViewById(R.id.editCode)).setText("WH01");
        ((android.widget.EditText) wh.findViewById(R.id.editName)).setText("Main store");
        ((android.widget.EditText) wh.findViewById(R.id.editCity)).setText("Bangkok");
        shadowOf(wh).clickMenuItem(R.id.action_done);
        main.onClick_txtSaleOrder(null);
        SaleOrderActivity so = (SaleOrderActivity) next(main);
        android.widget.TextView date = so.findViewById(R.id.txtDeliveryDate);
        String sPicked = _Global.CurrentInputDate(30); // a month ahead, as the date picker writes it
        date.setText(sPicked);
        android.widget.Spinner spWh = so.findViewById(R.id.spWh);
        spWh.setSelection(1);
        idle();
        controllers.get(so).pause().resume();
        idle();
        assertEquals(sPicked, date.getText().toString());
        assertEquals("Main store", spWh.getSelectedItem());
    }

    /**
     * An order with reservation to the customer, picked first, of the two products; sPOQty of each to buy for it.
     * The first line, when sLotsOf names its product, has two warehouse lots and is taken from the second alone.
     */
    private void saveReservedOrder(String sPOQty, String... sLotsOf) {
        main.onClick_txtSaleOrderReserv(null);
        SaleOrderReservActivity so = (SaleOrderReservActivity) next(main);
        so.OnclickCusMetro(null);
        pickCustomer(so);
        so.OnclickSell(null);
        Intent pick = shadowOf(so).peekNextStartedActivity();
        Activity pm = next(so);
        addFirstTwoProducts(pm);
        shadowOf(pm).clickMenuItem(R.id.action_done);
        shadowOf(so).receiveResult(pick, Activity.RESULT_OK, new Intent());
        idle();
        // saved before the stock is known: not saved, the user is asked to save again
        shadowOf(so).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        idle();
        assertEquals(so.getString(R.string.please_retry_save_again), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(new dbSO(main), "so_head"));
        // the stand-in lists no warehouse lots: these get two, as the org sends them
        for (String sProd : sLotsOf) {
            for (String[] lot : new String[][]{{"WH1", "L01", "4"}, {"WH2", "L02", "6"}}) {
                new dbStockLot(main).getWritableDatabase().execSQL("INSERT INTO s_get_reserv_wh_lot"
                        + " (s_whouse_code, s_lot, s_qty, s_gprod_code, s_orgcode) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{lot[0], lot[1], lot[2], sProd, _Global.getOrgCode()});
            }
        }
        // the stock to reserve, from the account app
        shadowOf(so).clickMenuItem(R.id.action_refresh);
        idle();
        Cursor lot = new dbStockLot(main).getReadableDatabase().query("s_get_reserv_prod_qty", null, null, null, null, null, null);
        assertEquals(2, lot.getCount());
        lot.close();
        // each line: nothing to buy or to request for it (to purchase order / requisition)
        android.widget.TableLayout lines = so.findViewById(R.id.tlInvItems);
        assertEquals(2, lines.getChildCount());
        if (sLotsOf.length > 0) { // the first lot's Use box unticked: its quantity moves to the second
            ((android.widget.LinearLayout) lines.getChildAt(0).findViewById(R.id.llItemReserv)).getChildAt(0).findViewById(R.id.ckUse).performClick();
            idle();
        }
        for (int i = 0; i < 2; i++) {
            ((android.widget.TextView) lines.getChildAt(i).findViewById(R.id.editPOQty)).setText(sPOQty);
            ((android.widget.TextView) lines.getChildAt(i).findViewById(R.id.editPRQty)).setText("0");
        }
        shadowOf(so).clickMenuItem(R.id.action_done);
        idle();
        confirm();
    }

    @Test
    public void reservationToTransferRequest() {
        saveReservedOrder("1"); // one of each to buy: a reservation (SRV) of the two
        assertEquals(1, count(new dbReserv(main), "reserv_head"));
        assertEquals("each line holds its quantity", "2",
                TestSession.value(new dbReserv(main), "SELECT COUNT(*) FROM reserv_item WHERE s_reserv_item_qty = '1.00'"));
        requestTransfer();
        ContentValues req = onlyRow(new dbTransfer(main), "transfer_head");
        assertEquals("1", req.getAsString("s_transfer_head_req_qty"));
        assertEquals(1, count(new dbTransfer(main), "transfer_item"));
        // reopened: the second line, not transferred, keeps its whole quantity as balance
        main.onClick_txtReservList(null);
        Activity list = next(main);
        tapFirstRow(list);
        android.widget.TableLayout lines = next(list).findViewById(R.id.tlInvItems);
        assertEquals("1.00", ((android.widget.TextView) lines.getChildAt(1).findViewById(R.id.txtBalance)).getText().toString());
    }

    /** From the reservation list: the first line of the reservation asked for by transfer, one piece. */
    private void requestTransfer() {
        main.onClick_txtReservList(null);
        Activity list = next(main);
        tapFirstRow(list);
        ReservActivity reserv = (ReservActivity) next(list);
        android.widget.TableLayout lines = reserv.findViewById(R.id.tlInvItems);
        assertEquals(2, lines.getChildCount());
        // the first item's reserved stock is asked for by transfer
        lines.getChildAt(0).findViewById(R.id.btTransfer).performClick();
        idle();
        Activity tra = next(reserv);
        // no quantity asked for yet: refused
        shadowOf(tra).clickMenuItem(R.id.action_done);
        idle();
        assertEquals("จำนวนขอโอนต้องมากกว่า 0", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) tra.findViewById(R.id.editTranNo)).setText("1");
        shadowOf(tra).clickMenuItem(R.id.action_done);
        idle();
        confirm(); // first save: keep the help tips
        confirm(); // the save tip
    }

    /**
     * The Sale manager signs in on a phone of their own, where the sync service brings down what
     * they approve (until arrived holds) and their role; the approval tile's list opens its first
     * document.
     */
    private Activity openAsManager(java.util.function.BooleanSupplier arrived, java.util.function.Consumer<MainActivity> tile) throws Exception {
        TestSession.signIn("manager@shop.test", TestSession.ORG, "staff123");
        dbCookies cookie = new dbCookies(main);
        TestSession.syncUntil(() -> arrived.getAsBoolean() && cookie.getString("s_user_role_role", "").equals("Sale manager"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) ; // a notice the menu opens on start
        tile.accept(main);
        Activity list = next(main);
        tapFirstRow(list);
        return next(list);
    }

    /** The approval goes up; on the requester's phone (its approval store emptied) it comes down. */
    private void approvalReachesRequester(android.database.sqlite.SQLiteOpenHelper apprv, String sHead, String sApproved, String... sTables) throws Exception {
        assertEquals("1", TestSession.value(apprv, sApproved));
        TestSession.syncUntil(() -> "50".equals(TestSession.value(apprv, "SELECT send_status FROM " + sHead)));
        for (String sTable : sTables) apprv.getWritableDatabase().delete(sTable, null, null);
        TestSession.signIn();
        TestSession.syncUntil(() -> "1".equals(TestSession.value(apprv, sApproved)));
        assertEquals("1", TestSession.value(apprv, sApproved));
    }

    /**
     * A transfer request waits for the Sale manager, who approves it from one of its two warehouse
     * lots, the other lot left as it is and the PO quantity cleared; the approval reaches the requester.
     */
    @Test
    public void saleManagerApprovesATransferRequest() throws Exception {
        TestSession.addStaff("manager@shop.test", "Sale manager");
        saveReservedOrder("1"); // one of each to buy: the reservation's stock comes by purchase order
        TestSession.syncUntil(() -> "50".equals(TestSession.value(new dbReserv(main), "SELECT send_status FROM reserv_head")));
        requestTransfer();
        TestSession.syncUntil(() -> "50".equals(TestSession.value(new dbTransfer(main), "SELECT send_status FROM transfer_head")));
        dbApproveTransfer apprv = new dbApproveTransfer(main);
        ApproveTransferActivity approve = (ApproveTransferActivity) openAsManager(
                () -> "1".equals(TestSession.value(apprv, "SELECT COUNT(*) FROM transfer_item")), m -> {
                    // the stand-in holds no warehouse lots: the request gets a lot list as the org sends one
                    apprv.getWritableDatabase().execSQL("UPDATE transfer_head SET s_transfer_head_sale_ja_lot = ?", new Object[]{
                            "[{\"s_whouse_code\":\"WH1\",\"s_whouse_name\":\"Main\",\"s_lot\":\"L01\",\"s_qty\":\"5.00\"},"
                            + "{\"s_whouse_code\":\"WH2\",\"s_whouse_name\":\"Store\",\"s_lot\":\"L02\",\"s_qty\":\"3.00\"}]"});
                    m.onClick_txtApproveTransferList(null);
                });
        assertEquals("the reservation's quantity to come by purchase order", "1.00",
                ((android.widget.TextView) approve.findViewById(R.id.txtPOQty)).getText().toString());
        android.widget.LinearLayout lots = approve.findViewById(R.id.llLot);
        assertEquals(2, lots.getChildCount());
        // one lot used, the other left as it is
        ((android.widget.EditText) lots.getChildAt(0).findViewById(R.id.edtWhNumber)).setText("1");
        // an empty PO quantity is saved as none
        ((android.widget.EditText) approve.findViewById(R.id.editPOQty)).setText("");
        shadowOf(approve).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        assertTrue(approve.isFinishing());
        // a row for each lot of the request, the unused one at 0
        assertEquals("WH1 L01 1.00,WH2 L02 0.00", TestSession.value(apprv, "SELECT group_concat(s_whouse_code || ' ' || s_lot"
                + " || ' ' || s_transfer_sale_qty) FROM (SELECT * FROM transfer_item_sale ORDER BY s_lot)"));
        assertEquals("0.0000", TestSession.value(apprv, "SELECT s_transfer_head_sale_approve_po_qty FROM transfer_head"));
        approvalReachesRequester(apprv, "transfer_head", "SELECT COUNT(*) FROM transfer_head WHERE s_transfer_head_is_approve = '1'", "transfer_head");
    }

    /** A reservation waits for the Sale manager, who approves a quantity of a line; the approval reaches the requester. */
    @Test
    public void saleManagerApprovesAReservation() throws Exception {
        TestSession.addStaff("manager@shop.test", "Sale manager");
        saveReservedOrder("1");
        TestSession.syncUntil(() -> "50".equals(TestSession.value(new dbReserv(main), "SELECT send_status FROM reserv_head")));
        dbApproveReserv apprv = new dbApproveReserv(main);
        ApproveReservActivity approve = (ApproveReservActivity) openAsManager(
                () -> "2".equals(TestSession.value(apprv, "SELECT COUNT(*) FROM reserv_item")), m -> m.onClick_txtApproveReservList(null));
        android.widget.TableLayout lines = approve.findViewById(R.id.tlInvItems);
        assertEquals(2, lines.getChildCount());
        approve = (ApproveReservActivity) controllers.get(approve).recreate().get(); // the phone turns
        lines = approve.findViewById(R.id.tlInvItems);
        assertEquals(2, lines.getChildCount());
        ((android.widget.EditText) lines.getChildAt(0).findViewById(R.id.edtAppQty)).setText("0.50");
        shadowOf(approve).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        assertTrue(approve.isFinishing());
        approvalReachesRequester(apprv, "reserv_head", "SELECT COUNT(*) FROM reserv_item WHERE s_reserv_item_approve_qty = '0.50'",
                "reserv_item", "reserv_head");
    }

    @Test
    public void salesInvoiceFromDeliveryOrder() {
        main.onClick_txtDOSI(null);
        Activity pm = next(main);
        RecyclerView rv = pm.findViewById(R.id.RecyclerViewProduct);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        for (int i = 0; i < 2; i++) {
            rv.getLayoutManager().findViewByPosition(i).performClick();
        }
        shadowOf(pm).clickMenuItem(R.id.action_done);
        idle();
        DeliveryOrderActivity doa = (DeliveryOrderActivity) next(pm);
        doa.onClickCustomer(null);
        Intent pick = shadowOf(doa).peekNextStartedActivity();
        pickCustomer(doa);
        shadowOf(doa).receiveResult(pick, Activity.RESULT_OK, shadowOf(controllers.keySet().stream()
                .filter(a -> a instanceof CustomerMetro).findFirst().get()).getResultIntent());
        doa.onClickSave(null);
        assertTrue(doa.isFinishing());
        ContentValues dOrder = onlyRow(new dbDO(main), "do_head");
        // the company's VAT, 7% on top of the prices
        assertEquals("10.15", dOrder.getAsString("s_do_head_vat_amt"));
        assertEquals("155.15", dOrder.getAsString("s_do_head_total_paid_amt"));

        main.onClick_txtSI(null);
        Activity list = next(main);
        tapFirstRow(list);
        SalesInvoiceActivity si = (SalesInvoiceActivity) next(list);
        si.onClickSave(null);
        assertTrue(si.isFinishing());
        ContentValues head = onlyRow(new dbSI(main), "si_head");
        assertEquals("C001", head.getAsString("s_si_head_gperson_code"));
        assertEquals("10.15", head.getAsString("si_head_vat_amt"));
        assertEquals("155.15", head.getAsString("si_head_total_paid_amt"));
        assertEquals(2, count(new dbSI(main), "si_item"));
    }

    @Test
    public void billingNote() {
        saveCreditSale();
        main.onClick_txtBill(null);
        POSBillActivity bill = (POSBillActivity) next(main);
        // no invoice picked yet: nothing is saved
        shadowOf(bill).clickMenuItem(R.id.action_done);
        idle();
        assertEquals(0, count(new dbPOSBill(main), "pos_lay_head"));
        bill.OnclickCusMetro(null);
        pickCustomer(bill);
        bill.onClickInvList(null);
        Activity list = next(bill);
        tapFirstRow(list);
        assertTrue(list.isFinishing());
        bill.onClick1000(null); // paid with a 1000 note
        shadowOf(bill).clickMenuItem(R.id.action_done);
        idle();
        assertTrue(bill.isFinishing());
        ContentValues head = onlyRow(new dbPOSBill(main), "pos_lay_head");
        assertEquals("C001", head.getAsString("s_pos_lay_head_gperson_code"));
        assertEquals("145.00", head.getAsString("s_pos_lay_head_total_paid_amt"));
        assertEquals("1000.00", head.getAsString("s_pos_lay_head_payment_cash"));
        assertEquals("855.00", head.getAsString("s_pos_lay_head_change_amt"));

        main.onClick_txtListBill(null);
        Activity view = openFirstRow(next(main));
        assertEquals(POSBillActivity.class, view.getClass());
        printJpg(view, head.getAsString("s_code_inumber"));
    }

    /**
     * A delivery order is begun with the product of a saved one and left; after the saved one is
     * looked at from the list, the product picked again for the draft makes two.
     */
    @Test
    public void deliveryOrderDraftTakesItsProductAgainAfterAnOrderIsViewed() {
        saveDeliveryOrder();
        main.onClick_txtDO(null);
        addProductAndDone((DeliveryOrderMActivity) next(main)); // left as it is
        viewDeliveryOrder();
        main.onClick_txtDO(null);
        DeliveryOrderMActivity doa = (DeliveryOrderMActivity) next(main);
        addProductAndDone(doa);
        doa.onClickSave(null);
        assertEquals(3.0, Double.parseDouble(TestSession.value(new dbDeliveryOrderM(main),
                "SELECT SUM(s_doa_item_qty) FROM delivery_order_item")), 0.001);
    }

    /**
     * After a saved delivery order is looked at from the list, the next one, with a customer picked,
     * is saved as an order of its own.
     */
    @Test
    public void deliveryOrderAfterViewingOneIsANewOrder() {
        saveDeliveryOrder();
        viewDeliveryOrder();
        main.onClick_txtDO(null);
        DeliveryOrderMActivity doa = (DeliveryOrderMActivity) next(main);
        doa.onClickCustomer(null);
        pickCustomer(doa);
        addProductAndDone(doa);
        doa.onClickSave(null);
        assertEquals("2", TestSession.value(new dbDeliveryOrderM(main), "SELECT COUNT(DISTINCT s_gid) FROM delivery_order_head"));
    }

    /**
     * After a saved delivery order of one product is looked at from the list, the next one picks
     * the product twice and presses its minus once in the picker, and is saved with one of it.
     */
    @Test
    public void deliveryOrderMinusAfterViewingOneTakesTheDraftsLine() {
        saveDeliveryOrder();
        viewDeliveryOrder();
        main.onClick_txtDO(null);
        DeliveryOrderMActivity doa = (DeliveryOrderMActivity) next(main);
        doa.onClickAddProduct(null);
        Activity pm = next(doa);
        RecyclerView rv = pm.findViewById(R.id.RecyclerViewProduct);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        View row = rv.getLayoutManager().findViewByPosition(0);
        row.performClick();
        row.performClick();
        row.findViewById(R.id.delcart).performClick();
        shadowOf(pm).clickMenuItem(R.id.action_done);
        controllers.get(doa).pause().resume();
        idle();
        doa.onClickSave(null);
        assertEquals(2.0, Double.parseDouble(TestSession.value(new dbDeliveryOrderM(main),
                "SELECT SUM(s_doa_item_qty) FROM delivery_order_item")), 0.001);
    }

    /** A delivery order of the first product, from the delivery order tile. */
    private void saveDeliveryOrder() {
        main.onClick_txtDO(null);
        DeliveryOrderMActivity doa = (DeliveryOrderMActivity) next(main);
        addProductAndDone(doa);
        doa.onClickSave(null);
        assertTrue(doa.isFinishing());
    }

    /** The delivery order list: the first order opens read-only, then back to the menu. */
    private void viewDeliveryOrder() {
        main.onClick_txtListDO(null);
        Activity list = next(main);
        Activity view = openFirstRow(list);
        view.onBackPressed();
        controllers.get(view).pause().stop().destroy();
        list.onBackPressed();
    }

    /** The picker of a delivery order: the first product, then Done. */
    private void addProductAndDone(DeliveryOrderMActivity doa) {
        doa.onClickAddProduct(null);
        Activity pm = next(doa);
        RecyclerView rv = pm.findViewById(R.id.RecyclerViewProduct);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.getLayoutManager().findViewByPosition(0).performClick();
        shadowOf(pm).clickMenuItem(R.id.action_done);
        controllers.get(doa).pause().resume();
        idle();
    }

    /** The Sale manager opens the transfer of a reserved line; the transfer refers to the sales order by its number. */
    @Test
    public void saleManagerTransfersAReservedItem() throws Exception {
        TestSession.addStaff("manager@shop.test", "Sale manager");
        saveReservedOrder("1");
        TestSession.syncUntil(() -> "50".equals(TestSession.value(new dbReserv(main), "SELECT send_status FROM reserv_head")));
        dbApproveReserv apprv = new dbApproveReserv(main);
        ApproveReservActivity approve = (ApproveReservActivity) openAsManager(
                () -> "2".equals(TestSession.value(apprv, "SELECT COUNT(*) FROM reserv_item")), m -> m.onClick_txtApproveReservList(null));
        ((android.widget.TableLayout) approve.findViewById(R.id.tlInvItems)).getChildAt(0).findViewById(R.id.btTransfer).performClick();
        idle();
        assertEquals(TransferProdActivity.class.getName(), shadowOf(approve).getNextStartedActivity().getComponent().getClassName());
        assertEquals(onlyRow(new dbSO(main), "so_head").getAsString("s_code_inumber"),
                TestSession.value(new dbTransfer(main), "SELECT s_transfer_head_so_ref_number FROM transfer_head_temp"));
        assertEquals("the line's balance caps the transfer", "1.00",
                TestSession.value(new dbTransfer(main), "SELECT s_transfer_head_reserv_max_qty FROM transfer_head_temp"));
    }

    /** A credit sale of the two products to the customer, as the credit-sale tile makes it. */
    private ContentValues saveCreditSale() {
        main.onClick_txtSaleCredit(null);
        POSCreditActivity si = (POSCreditActivity) pickProductsAndDone();
        si.OnclickCusMetro(null);
        pickCustomer(si);
        shadowOf(si).clickMenuItem(R.id.action_done);
        idle();
        confirm();
        return onlyRow(new dbPOSCredit(main), "pos_credit_head");
    }

    /** Yes on the dialog in front (help tip or warning). */
    private void confirm() {
        android.app.AlertDialog ad = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("dialog", ad);
        ad.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Customer picker: the first row. */
    private void pickCustomer(Activity from) {
        Activity cm = next(from);
        RecyclerView rv = cm.findViewById(R.id.RecyclerViewCustomer);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        View row = rv.getLayoutManager().findViewByPosition(0);
        assertNotNull("customer row", row);
        row.performClick();
        idle();
    }

    // --- helpers ---

    private ContentValues onlyRow(android.database.sqlite.SQLiteOpenHelper h, String sTable) {
        Cursor c = h.getReadableDatabase().query(sTable, null, "s_code_inumber <> ''", null, null, null, null);
        assertEquals(sTable, 1, c.getCount());
        c.moveToFirst();
        ContentValues cv = new ContentValues();
        android.database.DatabaseUtils.cursorRowToContentValues(c, cv);
        c.close();
        return cv;
    }

    private int count(android.database.sqlite.SQLiteOpenHelper h, String sTable) {
        return (int) android.database.DatabaseUtils.queryNumEntries(h.getReadableDatabase(), sTable);
    }

    /** A list screen: tap its first document, which opens read-only. */
    private Activity openFirstRow(Activity list) {
        tapFirstRow(list);
        return next(list);
    }

    /** Taps the first row of a document list; returns how many rows (with a footer) it holds. */
    private int tapFirstRow(Activity list) {
        android.widget.ListView lv = list.findViewById(R.id.listViewPos);
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 4000);
        assertTrue("list rows", lv.getChildCount() > 0);
        lv.getChildAt(0).performClick();
        idle();
        return lv.getAdapter().getCount();
    }

    /** Print as picture: the Printer*Activity lays the document out and writes the JPEG. */
    private void printJpg(Activity doc, String sDocNo) {
        shadowOf(doc).clickMenuItem(R.id.action_print);
        android.app.AlertDialog ad = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioButton) ad.findViewById(R.id.rdPicture)).setChecked(true);
        ((android.widget.RadioButton) ad.findViewById(R.id.rdSave)).setChecked(true);
        ad.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Activity printer = next(doc);
        idle();
        java.io.File jpg = new java.io.File(printer.getExternalCacheDir() + "/CSG_DATA/pdf/" + sDocNo.replace("/", "") + ".jpg");
        assertTrue(jpg + " written", jpg.length() > 1000);
    }

    private void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
    }

    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent).setup();
            Activity a = ctl.get();
            controllers.put(a, ctl);
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Product picker: the plus of the first two rows, then Done. */
    private Activity pickProductsAndDone() {
        Activity pm = next(main);
        addFirstTwoProducts(pm);
        shadowOf(pm).clickMenuItem(R.id.action_done);
        idle();
        return next(pm);
    }

    private void addFirstTwoProducts(Activity pm) {
        RecyclerView rv = pm.findViewById(R.id.RecyclerViewProduct);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        for (int i = 0; i < 2; i++) {
            View row = rv.getLayoutManager().findViewByPosition(i);
            assertNotNull("product row " + i, row);
            row.findViewById(R.id.addcart).performClick();
        }
    }

    /** Company profile as Company2Activity saves it: the system starts on 2020-01-01. */
    private void addCompany() {
        ContentValues cv = new ContentValues();
        cv.put("s_company_code", "SHOP1");
        cv.put("s_company_name", "Shop One");
        cv.put("s_company_tax_id", "0105559999999");
        cv.put("s_company_in_vat_system", "อยู่ในระบบภาษีมูลค่าเพิ่ม");
        cv.put("s_company_vat_is_out", "ภาษีแยกนอก");
        cv.put("s_company_vat_rate", "7");
        cv.put("s_company_cal_date", "2020-01-01");
        dbCompany db = new dbCompany(main);
        db.InsertCompany("SHOP1", cv, -1, null);
        db.close();
    }

    private void addProduct(String sBarcode, String sName, String sPrice) {
        ContentValues cv = new ContentValues();
        cv.put("s_gprod_barcode", sBarcode);
        cv.put("s_gprod_code", sBarcode);
        cv.put("s_gprod_name", sName);
        cv.put("s_gprod_price", sPrice);
        cv.put("s_gprod_cost_price", "10.00");
        cv.put("s_gprod_type", "P");
        cv.put("s_prod_for_sale", "1");
        cv.put("s_prod_for_purch", "1");
        cv.put("s_gprod_is_active", "1");
        cv.put("s_gprod_unitm", "pcs");
        cv.put("s_gprod_umsold", "pcs");
        cv.put("s_gprod_umpurch", "pcs");
        dbProduct db = new dbProduct(main);
        db.InsertProd(cv);
        db.close();
    }

    private void addCustomer(String sCode, String sName) {
        ContentValues cv = new ContentValues();
        cv.put("s_gperson_code", sCode);
        cv.put("s_gperson_member_barcode", sCode);
        cv.put("s_partner_name", sName);
        cv.put("s_partner_as_customer", "1");
        cv.put("s_partner_as_supplier", "0");
        cv.put("s_partner_tax_id", "0105551234567");
        cv.put("s_partner_branch", "00000");
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_contact_id", "");
        dbPartner db = new dbPartner(main);
        db.InsertCustomer(sCode, cv, -1, null);
        db.close();
    }
}
