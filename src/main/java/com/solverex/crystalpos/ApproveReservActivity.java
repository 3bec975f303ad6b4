/*
 * Shows one reservation head and its item lines as a table of inflated rows. Nothing loads unless
 * _Global.boolPageViewOnly is set. The row views are the shared state between methods. Each row
 * carries its 1-based position as a tag, the item's base id and an approved quantity field.
 * savetransaction reads the base ids and quantities back out of the rows. onClickItemTransfer
 * finds a row by its tag and copies that item and its balance into the transfer tables. The cancel
 * and done menu actions both confirm through AlertWarningDialog and hand a result intent back to
 * the caller before finishing.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

/**
 * Screen for one reservation document: lists its items with an editable approved quantity, saves
 * approval, returns items (cancel) and hands a single item over to the transfer screen. Data is
 * read only while _Global.boolPageViewOnly is set; onDestroy clears that flag once the screen
 * finishes.
 */
public class ApproveReservActivity extends AppCompatActivity {

    public static Handler mHandlerScanMore;
    static AppCompatActivity thisapp;
    static Handler mHandlerItemDetails;
    static Handler mHandlerCustomer;
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerHelpTip, mHandlerPaymentDetails, mHandlerPaymentDetailSave;
    /**
     * Set to the current activity in onCreate; the menu dialogs inflate their layouts and build
     * their alerts from it. Because it is static, it points at whichever instance was created
     * last.
     */
    static Context ctx;
    final static int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2, SCAN_MEMBER_BARCODE = 3, METROSTYLE = 4;
    static int iSCAN = SCAN_BARCODE;
    static final String BD_OTP = "otp",
            BD_NUM_ID = "id_card", BD_NUM_CREDIT = "credit_number",
            BD_PAYTYPE = "payment_type",
            BD_CUS_CODE = "cus_barcode",
            BD_CUS_TID = "cus_tid",
            BD_CUS_CONTACT_ID = "cus_contact_id",
            BD_CUS_TAX_ID = "cus_tax_id",
            BD_CUS_BRANCH = "cus_branch",
            BD_CUS_BRANCH_NAME = "cus_branch_name",
            BD_CUS_NAME = "cus_name",
            BD_CUS_DEBIT = "cus_debit",
            BD_CODE = "code",
            BD_BARCODE = "barcode",
            BD_PRICE = "price",
            BD_QTY = "qty",
            BD_PDNAME = "pdname",
            BD_MEMBER_BARCODE = "mem_barcode",
            BD_UNIT = "unit";

    static String sCredit;
    static String sCode;
    static ContentValues cvTextItem;
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item", RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item", RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    ContentValues cvText;
    String strToday, strXSactSuffix, strXSactBook;
    int mYear, mMonth, mDay;
    private Menu menu0;
    ImageView Metro;
    String strMobilePosRefType;
    static DecimalFormat dfRunning;

    private TextView txtCusName, txtCusBarcode;
    /**
     * ReloadAllItems resets dSumQty and dTotalPaidAmt to zero before it draws the item rows.
     */
    double
            dSumQty = 0,
            dTotalPaidAmt = 0, dTotalEarnedAmt = 0;
    double dVATRate = (7);
    double dVATAmt = 0;
    double dReceivedAmt = 0, dChangeAmt = 0;
    double dTempAmt = 0;
    /**
     * Set to the item cursor's row count and used as the bound of the row-building loop in
     * ReloadAllItems.
     */
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * 1-based position of the row whose transfer button was last pressed, read from that row's tag
     * in onClickItemTransfer.
     */
    int intSelectedItem = 0;

    Bundle bundleHelpTipSet = new Bundle();

    EditText edtCUACC1;
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    Handler handlerReport = new Handler();

    /**
     * Starts true. ReloadAllItems sets it to false when the head's s_addchgdelcancel is close or
     * cancel, compared without case.
     */
    boolean isShowDone = true;
    /**
     * Raw s_ref_by_list value of the loaded head, kept so onClickPR can pass it on. It stays empty
     * when no head was loaded.
     */
    String sPRRefs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_approve_reserv);
        setTitle("ใบจอง");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx = this;
        thisapp = this;
        // The rows are built once here. onResume only calls super, so the table shows the data as
        // it was when the screen was created.
        RefreshAllItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void RefreshAllItems() {
        // clear the current rows, then load them again
        TableLayout tlInvItems;
        tlInvItems = findViewById(R.id.tlInvItems);
        // Emptying the table first matters because ReloadAllItems derives each row tag from the
        // current child count, so the tags must start again at 1.
        tlInvItems.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Reads the item view cursor and the head cursor from dbApproveReserv, fills the header texts
     * from the head, then inflates one row per item cursor row. No row is added unless the head
     * cursor has at least one row.
     */
    private void ReloadAllItems() {
        String sInternalNumber = "";
        // When the flag is clear, nothing is read and no row is added; the header texts keep
        // whatever the layout defines.
        if (_Global.boolPageViewOnly) {
            dbApproveReserv db = new dbApproveReserv(this);
            Cursor curInItem = db.getPOSItemsView();
            sInternalNumber = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_head_internal_number"));
            String date = curInItem.getString(curInItem.getColumnIndex("s_docdate"));
            // The document date shown in the header comes from the item cursor, not the head, and
            // is passed through _Global.toInputDateFormat.
            date = _Global.toInputDateFormat(date, null, null);
            final TextView text = (TextView) findViewById(R.id.textXSactDate);
            text.setText(date);
            Cursor curInHead = db.getPOSHead();
            int nHead = 0;
            if (curInHead != null) {
                nHead = curInHead.getCount();
                curInHead.moveToFirst();
            }
            if (nHead > 0) {
                // Every "@" is removed from the book value before it is shown.
                String sBook = curInHead.getString(curInHead.getColumnIndex("s_book")).replace("@", "");
                String sRefType = curInHead.getString(curInHead.getColumnIndex("s_ref_type"));
                {
                    final TextView text2 = (TextView) findViewById(R.id.textRefType);
                    text2.setText(sRefType);
                }

                {
                    final TextView text2 = (TextView) findViewById(R.id.textXSactBook);
                    text2.setText(sBook);
                }
                {
                    final TextView textBook = (TextView) findViewById(R.id.textXSactRunning);
                    // Keeps the text after the first slash, e.g. "AB/0012" gives "0012". With no
                    // slash, indexOf returns -1, so substring(0) shows the whole internal number.
                    String sruning = sInternalNumber.substring(sInternalNumber.indexOf("/") + 1);
                    textBook.setText(sruning);
                }
                String sRefNo = curInHead.getString(curInHead.getColumnIndex("s_reserv_head_so_ref_number"));
                {
                    final TextView txtRefNo = (TextView) findViewById(R.id.editRefNo);
                    txtRefNo.setText(sRefNo);
                }
                String sPR = curInHead.getString(curInHead.getColumnIndex("s_ref_by_list"));
                {
                    final TextView txtPRList = (TextView) findViewById(R.id.txtPRList);
                    // getInvNum also shows or hides the llPR block as a side effect, depending on
                    // whether any reference matched.
                    txtPRList.setText(getInvNum(sPR));
                }
                String sApprove = curInHead.getString(curInHead.getColumnIndex("s_reserv_head_is_approve"));
                final TextView textApprove = (TextView) findViewById(R.id.textApprove);
                // A null approval flag counts as pending; only "1" shows the approved text.
                if (sApprove == null) sApprove = "0";
                if (sApprove.equalsIgnoreCase("1"))
                    textApprove.setText("อนุมัติแล้ว");
                else
                    textApprove.setText("รออนุมัติ");
                {
                    String sACDC = curInHead.getString(curInHead.getColumnIndex("s_addchgdelcancel"));
                    if (sACDC == null) sACDC = "";
                    // A closed or cancelled head only clears isShowDone here. The cancel menu
                    // action reads this state again on its own.
                    if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
                        isShowDone = false;
                    }
                }
                String s_reserv_head_is_wh = curInHead.getString(curInHead.getColumnIndex("s_reserv_head_is_wh"));
                if (s_reserv_head_is_wh == null) s_reserv_head_is_wh = "0";

                // Stored so onClickPR can open the list later without querying the head again.
                sPRRefs = sPR;

                // ====================================================================================== ITEM
                int nItem = 0;
                // A null item cursor leaves nItem at 0, which falls through to the empty-list hint
                // below.
                if (curInItem != null) {
                    nItem = curInItem.getCount();
                    curInItem.moveToFirst();
                }
                if (nItem > 0) {// print items
                    iMemRowCount = nItem;

                    LayoutInflater inflater;
                    inflater = this.getLayoutInflater();
                    TableLayout tlMembers;
                    tlMembers = (TableLayout) findViewById(R.id.tlInvItems);

                    dSumQty = 0.0;
                    dTotalPaidAmt = 0.0;

                    for (int i = 0; i < iMemRowCount; i++) {
                        LinearLayout llTempRow;

                        llTempRow = (LinearLayout) inflater.inflate(R.layout.tablerow_approve_reserv_item, tlMembers, false);
                        // The tag is computed before addView, so the first row gets "1", the
                        // second "2", and so on. onClickItemTransfer relies on this to find the
                        // row again with getChildAt(tag - 1).
                        llTempRow.setTag(Integer.toString(tlMembers.getChildCount() + 1));
                        String sCode = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_barcode"));
                        // sBArcode holds the s_reserv_item_code column, and that is the value the
                        // row shows as the product code.
                        String sBArcode = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_code"));
                        String sCuacc = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_sale_cuacc"));
                        String sName = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_name"));
                        Double sQTY = curInItem.getDouble(curInItem.getColumnIndex("s_reserv_item_sale_qty"));
                        String sEnd1 = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_end_reserv_date1"));
                        String sEnd2 = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_end_reserv_date2"));
                        String sEnd3 = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_end_reserv_date3"));
                        String sBaseID = curInItem.getString(curInItem.getColumnIndex("reserv_item_base_id"));
                        String sQtyReceived = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_received"));
                        String sLot = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_lot"));
                        String sWHName = curInItem.getString(curInItem.getColumnIndex("s_reserv_item_wh_name"));

                        // Only the first end date is shown; a null value becomes an empty string
                        // before formatting.
                        if (sEnd1 == null) sEnd1 = "";
                        sEnd1 = _Global.toInputDateFormat(sEnd1, null, null);

                        {
                            final TextView ppp = (TextView) llTempRow.findViewById(R.id.txtEndDate);
                            ppp.setText(sEnd1);
                        }
                        {
                            final LinearLayout ppp = (LinearLayout) llTempRow.findViewById(R.id.llLot);
                            final TextView tLot = (TextView) llTempRow.findViewById(R.id.txtLot);
                            // The warehouse name and lot line appear only when the head's
                            // s_reserv_head_is_wh is "1" (null counts as "0"); otherwise the block
                            // is removed from the layout.
                            if (s_reserv_head_is_wh.equalsIgnoreCase("1")) {
                                ppp.setVisibility(View.VISIBLE);
                                tLot.setText(sWHName + " " + sLot);
                            } else
                                ppp.setVisibility(View.GONE);
                        }
                        {
                            final TextView textNo = (TextView) llTempRow.findViewById(R.id.txtNo);
                            textNo.setText("" + String.valueOf(i + 1) + ".");
                        }
                        if (sCode.isEmpty()) {
                        } else {
                        }
                        final TextView txtProdCode = (TextView) llTempRow.findViewById(R.id.txtProdCode);
                        final TextView txtCuacc = (TextView) llTempRow.findViewById(R.id.txtCuacc);
                        final TextView txtQty = (TextView) llTempRow.findViewById(R.id.txtQty);
                        final TextView txtProdName = (TextView) llTempRow.findViewById(R.id.txtProdName);
                        final TextView txtBaseId = (TextView) llTempRow.findViewById(R.id.txtBaseId);
                        txtProdCode.setText(sBArcode);
                        txtCuacc.setText(sCuacc);
                        txtQty.setText(CsgProviderHelper.Format(3, sQTY));
                        txtProdName.setText(sName);
                        txtBaseId.setText(sBaseID);
                        // The head's gid is read again for every row and used to fetch the
                        // transfers made against this reservation.
                        String gid = curInHead.getString(curInHead.getColumnIndex("s_gid"));
                        // As on the reservation screen, the balance is the line's quantity less the
                        // quantity asked for by the transfers made for this line.
                        double dTransferred = 0;
                        Cursor curTrans = new dbTransfer(this).getAllByReserv(gid);
                        for (curTrans.moveToFirst(); !curTrans.isAfterLast(); curTrans.moveToNext()) {
                            if (sBaseID.equals(curTrans.getString(curTrans.getColumnIndex("s_transfer_head_reserv_row_prod"))))
                                dTransferred += curTrans.getDouble(curTrans.getColumnIndex("s_transfer_head_req_qty"));
                        }
                        // The transfer cursor is queried and closed once per item line. After the
                        // sum, a quantity of 10 with transfer requests of 3 and 2 shows a balance
                        // of "5.00" through %.2f, and onClickItemTransfer later passes that text
                        // on as the maximum quantity.
                        curTrans.close();
                        ((TextView) llTempRow.findViewById(R.id.txtBalance)).setText(String.format("%.2f", sQTY - dTransferred));

                        Double dAppQty = curInItem.getDouble(curInItem.getColumnIndex("s_reserv_item_approve_qty"));
                        EditText edtAppQty = (EditText) llTempRow.findViewById(R.id.edtAppQty);
                        if (sApprove == null) sApprove = "0";
                        // On an approved document the field shows the stored approved quantity.
                        // Otherwise it is pre-filled with the reserved quantity, so saving
                        // unchanged approves every line in full.
                        if (sApprove.equalsIgnoreCase("1"))
                            edtAppQty.setText(CsgProviderHelper.Format(3, dAppQty));
                        else
                            edtAppQty.setText(CsgProviderHelper.Format(3, sQTY));

                        tlMembers.addView(llTempRow);
                        // The cursor is advanced by hand because the loop counts up to
                        // iMemRowCount instead of using the cursor's own position.
                        curInItem.moveToNext();
                    }
                } else {
                    // This hint appears only when a head exists but has no item lines.
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Splits the comma-separated reference list and keeps the entries at even positions (0, 2, 4
     * …) that contain "PRM", each followed by a newline. For example, "PRM01,a,X9,b,PRM02,c" gives
     * "PRM01\nPRM02\n". It also toggles the llPR block to match.
     */
    private String getInvNum(String s) {
        LinearLayout llPR = (LinearLayout) findViewById(R.id.llPR);
        String ret = "";
        // A null list is treated as empty, which yields no match, so the block is hidden and an
        // empty string is returned.
        if (s == null) s = "";
        String[] split = s.split(",");
        boolean bFound = false;
        for (int i = 0; i < split.length; i++) {
            if (i % 2 == 0) {
                if (split[i].indexOf("PRM") != -1) {
                    ret += split[i] + "\n";
                    bFound = true;
                }
            }
        }
        // The block is hidden when nothing matched, even if the list itself was not empty.
        if (!bFound) {
            llPR.setVisibility(View.GONE);
        } else {
            llPR.setVisibility(View.VISIBLE);
        }


        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared flag stops the next screen from loading in view-only mode by
        // mistake; a screen recreated after a rotation still needs it, so it is kept then.
        if (isFinishing()) _Global.boolPageViewOnly = false;
    }

    /**
     * Opens the PR list only when the stored reference list is non-empty; otherwise the click does
     * nothing.
     */
    public void onClickPR(View view) {
        String sPRLIST = sPRRefs;
        if (sPRLIST == null) sPRLIST = "";
        if (!sPRLIST.isEmpty()) {
            Intent intent = new Intent(ApproveReservActivity.this, PRListActivity.class);
            // The whole raw s_ref_by_list string is passed on, not the filtered text shown by
            // getInvNum.
            intent.putExtra("pr_head", sPRLIST);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            // Up in the action bar behaves exactly like the back button.
            super.onBackPressed();
            return true;
        }
        if (id == R.id.action_cancel) {
            // The return dialog is offered only in view-only mode and only when a head row exists;
            // otherwise the item falls through to super.
            if (_Global.boolPageViewOnly) {
                dbApproveReserv db = new dbApproveReserv(this);
                Cursor cur = db.getPOSHead();
                int nHead = cur.getCount();
                if (nHead > 0) {
                    cur.moveToFirst();
                    String s_reserv_head_inumber = cur.getString(cur.getColumnIndex("s_reserv_head_inumber"));
                    String s_req_cancel = cur.getString(cur.getColumnIndex("s_req_cancel"));
                    String sf_req_closed = cur.getString(cur.getColumnIndex("s_req_closed"));
                    String s_ref_by_list = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                    String sACDC = cur.getString(cur.getColumnIndex("s_addchgdelcancel"));
                    String sHeadGID = cur.getString(cur.getColumnIndex("s_gid"));
                    if (sACDC == null) sACDC = "";
                    String gid = cur.getString(cur.getColumnIndex("s_gid"));
                    Cursor curPos = db.getPosViewHeadGID(gid);
                    cur.close();
                    String button1String = ctx.getString(android.R.string.yes);
                    String sDetail = "คุณต้องการคืนของใช่ไหม";
                    // For a head already closed or cancelled, the dialog still opens but tells the
                    // user the goods were already returned.
                    if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
                        sDetail = "คุณได้ทำการคืนของไปแล้ว";
                    }
                    LayoutInflater inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View dialogLayout = inflator.inflate(R.layout.alert_return_prod_trx, null);
                    AlertWarningDialog alert;
                    alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", dialogLayout);
                    alert.setsDetail1(sDetail);
                    alert.setShowImage(false);
                    alert.setTextFromDb();
                    final RadioButton rdIsWareHouse = dialogLayout.findViewById(R.id.rdIsWarehouse);
                    final RadioButton rdIsSale = dialogLayout.findViewById(R.id.rdIsSale);
                    // The sale option is removed when the head has no borrow record, leaving only
                    // the warehouse choice.
                    if (!db.hasBorrow(sHeadGID)) {
                        rdIsSale.setVisibility(View.GONE);
                    }
                    // A final copy is needed so the anonymous click listener can read the state.
                    final String sACDCFinal = sACDC;
                    alert.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A closed or cancelled head makes the positive button return without
                            // touching the database.
                            if (sACDCFinal.equalsIgnoreCase("close") || sACDCFinal.equalsIgnoreCase("cancel")) {
                                return;
                            } else {
                                dbApproveReserv db = new dbApproveReserv(ctx);

                                // Each radio button becomes a "1" or "0" flag. If neither is
                                // checked, both flags are "0".
                                String isSale = rdIsSale.isChecked() ? "1" : "0";
                                String isWH = rdIsWareHouse.isChecked() ? "1" : "0";
                                db.CancelPos(sHeadGID, isWH, isSale);
                                // The launching intent is reused as the result, with status set to
                                // "cancel", so the caller can tell a return from an approval.
                                Intent intent = getIntent();
                                intent.putExtra("status", "cancel");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
                    alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    alert.show();
                }
            }
        } else if (id == R.id.action_done) {
            // Asks for confirmation before saving the approved quantities of all rows.
            LayoutInflater inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogLayout = inflator.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alert;
            alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", dialogLayout);
            alert.setsDetail1("ต้องการบันทึกใช่หรือไม่");
            alert.setShowImage(false);
            alert.setTextFromDb();
            alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    int ret = savetransaction();
                    // A positive result returns the intent with s_reserv_head_is_approve set to
                    // "1". Zero or a negative result keeps the screen open with a toast so the
                    // user can try again.
                    if (ret > 0) {
                        Intent intent = getIntent();
                        intent.putExtra("s_reserv_head_is_approve", "1");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else Toast.makeText(ctx, "Save again...", Toast.LENGTH_LONG).show();
                }
            });
            alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            alert.show();
        }

        // Every path, including the handled cancel and done actions, ends by calling super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu0 = menu;
        // The shared print menu is reused: print is hidden, and cancel and done are shown.
        getMenuInflater().inflate(R.menu.menu_print, menu);

        MenuItem mPrint = menu.findItem(R.id.action_print);
        mPrint.setVisible(false);
        MenuItem mCancel = menu.findItem(R.id.action_cancel);
        mCancel.setVisible(true);
        MenuItem mDone = menu.findItem(R.id.action_done);
        mDone.setVisible(true);


        return true;
    }

    /**
     * Writes each row's approved quantity to its item by base id, then marks the head approved. It
     * returns the head update's result, a negative item update result, or 0 when the table has no
     * rows.
     */
    private int savetransaction() {

        int ret = 0;
        dbApproveReserv db = new dbApproveReserv(this);
        Cursor cur = db.getPOSHead();
        String gid = "";
        // With no head row, gid stays "" and the head update below is made with that empty id.
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            gid = cur.getString(cur.getColumnIndex("s_gid"));
            cur.close();
        }

        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        for (int i = 0; i < tl.getChildCount(); i++) {
            View tableRow = tl.getChildAt(i);
            final TextView txtBaseId = (TextView) tableRow.findViewById(R.id.txtBaseId);
            final EditText edtAppQty = tableRow.findViewById(R.id.edtAppQty);
            // Grouping commas are stripped, so "1,250.000" is stored as "1250.000".
            String sAppQty = edtAppQty.getText().toString().trim().replaceAll(",", "");
            String sbaseID = txtBaseId.getText().toString().trim();
            ContentValues values = new ContentValues();
            values.put("s_reserv_item_approve_qty", sAppQty);
            // ret is overwritten on each row, so only the last row's result carries on to the
            // check below.
            ret = db.updateItemByID(sbaseID, values);
            // Stops at the first negative result; rows before it have already been written.
            if (ret < 0) {
                return ret;
            }

        }
        // The head is marked approved only when the last item update returned a positive value.
        if (ret > 0) {
            ContentValues values = new ContentValues();
            values.put("s_reserv_head_is_approve", "1");
            long actRet = db.UpdatePosHeadByGid(gid, values);
            // The long result of the head update is narrowed to int and returned to the done
            // handler.
            ret = (int) actRet;

        }

        return ret;
    }

    /**
     * Copies the header box's state to the ckReceive box of every row.
     */
    public void onCliclCheckAll(View view) {
        boolean isCheck = ((CheckBox) view).isChecked();

        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        for (int i = 0; i < tl.getChildCount(); i++) {
            CheckBox ck = (CheckBox) tl.getChildAt(i).findViewById(R.id.ckReceive);
            ck.setChecked(isCheck);

        }
    }

    /**
     * The header box ends up checked only when every row box is checked; an empty table leaves it
     * checked.
     */
    private void checkAllReceive() {
        boolean checkAll = true;
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        for (int i = 0; i < tl.getChildCount(); i++) {
            CheckBox ck = (CheckBox) tl.getChildAt(i).findViewById(R.id.ckReceive);
            if (!ck.isChecked())
                checkAll = false;
        }
        CheckBox ckAll = (CheckBox) findViewById(R.id.ckAll);
        ckAll.setChecked(checkAll);
    }

    /**
     * Prepares a transfer for the clicked row's item and opens the transfer screen. Nothing
     * happens when there is no head row.
     */
    public void onClickItemTransfer(View view) {

        dbApproveReserv db = new dbApproveReserv(this);
        Cursor cur = db.getPOSHead();
        if (cur == null || cur.getCount() <= 0) {
            return;
        }
        cur.moveToFirst();
        int structid = R.id.tlInvItems;
        // walk up to the row layout that holds the clicked view
        View tempView = (View) view.getParent();
        while (!(tempView instanceof LinearLayout)) {
            tempView = (View) tempView.getParent();
        }
        // The row tag is its 1-based position, set when ReloadAllItems inflated it.
        String slId = ((LinearLayout) tempView).getTag().toString();
        int iRID = Integer.parseInt(slId);
        intSelectedItem = iRID;

        TableLayout tl;
        tl = (TableLayout) findViewById(structid);

        // Subtracting 1 turns the 1-based tag into the child index, e.g. tag "3" selects
        // getChildAt(2).
        View tr = tl.getChildAt(iRID - 1);

        final TextView txtBaseId = (TextView) tr.findViewById(R.id.txtBaseId);
        final TextView txtBalance = (TextView) tr.findViewById(R.id.txtBalance);
        // The balance text computed in ReloadAllItems is reused here, not recomputed.
        String sBalance = txtBalance.getText().toString().trim();

        String sBaseid = txtBaseId.getText().toString();

        String gid = cur.getString(cur.getColumnIndex("s_gid"));
        String inumber = cur.getString(cur.getColumnIndex("s_reserv_head_inumber"));
        String refId = cur.getString(cur.getColumnIndex("s_reserv_head_so_ref_gid"));
        String sRef = cur.getString(cur.getColumnIndex("s_reserv_head_so_ref_number"));


        dbTransfer dbTrans = new dbTransfer(this);
        // The transfer tables are reset before they are seeded, so the transfer screen starts with
        // only this one item.
        dbTrans.resetTablesT();


        // When the base id matches no item, neither the item nor the head is seeded, but the
        // transfer screen still opens.
        Cursor curItem = db.getItemByID(sBaseid);
        if (curItem != null && curItem.getCount() > 0) {
            {
                curItem.moveToFirst();
                String s_reserv_item_barcode = curItem.getString(curItem.getColumnIndex("s_reserv_item_barcode"));
                String s_reserv_item_code = curItem.getString(curItem.getColumnIndex("s_reserv_item_code"));
                String s_reserv_item_name = curItem.getString(curItem.getColumnIndex("s_reserv_item_name"));
                String s_reserv_item_sale_qty = curItem.getString(curItem.getColumnIndex("s_reserv_item_sale_qty"));
                String s_reserv_item_price = curItem.getString(curItem.getColumnIndex("s_reserv_item_price"));
                String s_reserv_item_currency = curItem.getString(curItem.getColumnIndex("s_reserv_item_currency"));
                String s_reserv_item_amt = curItem.getString(curItem.getColumnIndex("s_reserv_item_amt"));
                String s_unitm_name = curItem.getString(curItem.getColumnIndex("s_unitm_name"));
                double dItemQty = curItem.getDouble(curItem.getColumnIndex("s_reserv_item_sale_qty"));
                ContentValues values = new ContentValues();
                values.put("s_transfer_item_barcode", s_reserv_item_barcode);
                values.put("s_transfer_item_name", s_reserv_item_name);
                values.put("s_transfer_item_qty", s_reserv_item_sale_qty);
                values.put("s_transfer_item_price", s_reserv_item_price);
                values.put("s_transfer_item_currency", s_reserv_item_currency);
                values.put("s_transfer_item_amt", s_reserv_item_amt);
                values.put("my_transfer_new_or_view", "");
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_unitm_name", s_unitm_name);
                values.put("s_transfer_item_code", s_reserv_item_code);
                dbTrans.getViewItemsPos(values);

                ContentValues headValues = new ContentValues();
                values.put("my_transfer_new_or_view", "");
                headValues.put("s_transfer_head_reserv_qty", s_reserv_item_sale_qty);
                // The line's remaining balance becomes the maximum the transfer may request; the
                // full reserved quantity is stored separately.
                headValues.put("s_transfer_head_reserv_max_qty", sBalance);
                headValues.put("s_transfer_head_so_ref_gid", refId);
                headValues.put("s_transfer_head_so_ref_number", sRef);
                headValues.put("s_transfer_head_reserv_ref_gid", gid);
                headValues.put("s_transfer_head_reserv_ref_number", inumber);
                headValues.put("s_transfer_head_gperson_name", _Global.getUserEmail());
                headValues.put("s_transfer_head_reserv_row_prod", sBaseid);
                values.put("my_transfer_new_or_view", "");
                headValues.put("s_cuacc", _Global.getUserEmail());
                headValues.put("s_orgcode", _Global.getOrgCode());
                dbTrans.getViewHeadPos(headValues);

            }
        }
        // The flag is cleared here because this screen is not finishing. onDestroy would therefore
        // leave the flag set, and the transfer screen would otherwise see view-only mode.
        _Global.boolPageViewOnly = false;
        Intent intent = new Intent(ApproveReservActivity.this, TransferProdActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing transfer screen in the task come to the front
        // instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);


    }
}
