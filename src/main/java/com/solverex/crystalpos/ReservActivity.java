/*
 * Shows one reservation document from the local database through dbReserv: header fields at the
 * top, then one row per reserved item with its quantities, end date, up to two refill dates and a
 * received checkbox. onResume rebuilds the whole table, so balances are recomputed each time the
 * screen returns. A row's balance is its quantity minus the requested quantities of the transfers
 * that dbTransfer links to that row's base id. Each row carries its 1-based position as a tag,
 * which the click handlers use to find the row again. The menu either cancels the document through
 * a return-goods dialog, or saves the received flags and refill dates back by base id and then
 * updates the header's receive-all flag.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReservActivity extends AppCompatActivity {

    public static Handler mHandlerDel = new Handler();

    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    static AppCompatActivity thisapp;

    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    /**
     * Static context set to this activity in onCreate; the dialog builders and their callbacks use
     * it to inflate layouts, open dbReserv and show toasts.
     */
    static Context ctx;
    static DecimalFormat dfRunning;

    static ContentValues cvTextItem;

    /**
     * Running totals for the item table; ReloadAllItems resets the quantity and paid totals before
     * it builds the rows.
     */
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;

    /**
     * Set by ReloadAllItems to the number of item rows read from the items cursor.
     */
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * 1-based row position read from a clicked row's tag; subtract one to get the index into the
     * item table.
     */
    int intSelectedItem = 0;


    Bundle bundleHelpTipSet = new Bundle();

    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;

    boolean boolJustNewLine = true;
    boolean boolInclude = true;

    Handler handlerReport = new Handler();

    static Handler mHandlerPaymentDetails;
    static Handler mHandlerCustomer;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerHelpTip;
    static Handler mHandlerItemDetails;

    private Menu menu;



    String strToday;
    String strMobilePosRefType;
    String strXSactBook;
    String strXSactSuffix;
    EditText edtCUACC1;

    private TextView txtCusName;
    private TextView txtCusBarcode;

    int mYear;
    int mMonth;
    int mDay;
    ContentValues cvText;


    /**
     * Request codes and Bundle keys kept as class constants, so callers and result handlers share
     * the same values.
     */
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;

    static final int METROSTYLE = 4;

    public static Handler mHandlerCustomerMetro;

    ImageView Metro;

    static final String BD_PAYTYPE = "payment_type";

    static final String BD_CODE = "code";
    static final String BD_PDNAME = "pdname";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_PRICE = "price";

    static final String BD_BARCODE = "barcode";

    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";

    static final String BD_OTP = "otp";

    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_DEBIT = "cus_debit";

    static final String BD_MEMBER_BARCODE = "mem_barcode";

    /**
     * Raw s_ref_by_list value of the header, kept by ReloadAllItems so that onClickPR can pass the
     * full list on.
     */
    String sPRRefs = "";


    static String sCode;
    static String sCredit;


    public static Handler mHandlerScanMore;

    static int iSCAN = SCAN_BARCODE;

    /**
     * Starts true; ReloadAllItems sets it false when the header is already fully received or is
     * closed or cancelled.
     */
    boolean isShowDone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the default user through CsgProviderHelper before the layout is set.
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_reserv);
        this.setTitle("ใบจอง");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Both statics point at this instance so that code outside the activity's own methods,
        // such as dialog listeners, can reach it.
        ctx = this;
        thisapp = this;


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds on every resume, not only on create, so transfers made on TransferProdActivity
        // show up in the balances when the user comes back.
        RefreshAllItems();
    }

    /**
     * Empties the table before reloading because ReloadAllItems only appends rows and tags each
     * one from the current child count; without the clear, rows would be duplicated and tags would
     * start past 1.
     */
    private void RefreshAllItems() {
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        tl.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Reads the items view and the header, fills the header views, then inflates one
     * tablerow_reserv_items row per item cursor row. For each row it sums linked transfers to get
     * the balance and sets the visibility of the refill controls. When the header has no rows,
     * only the document date is filled in.
     */
    private void ReloadAllItems() {

        dbReserv dbSource = new dbReserv(this);
        int iCount = 0;

        // The items view carries header columns too; its current row supplies the internal number
        // and the document date.
        Cursor head_cursor = dbSource.getPOSItemsView();
        int rIndex = head_cursor.getColumnIndex("s_reserv_item_head_internal_number");

        // The internal number has the form book/running; only the part after the first slash is
        // shown, e.g. "AB/00012" gives "00012", and a value with no slash is shown whole because
        // indexOf returns -1 and the substring starts at 0.
        String sface = head_cursor.getString(rIndex);

        String date = head_cursor.getString(head_cursor.getColumnIndex("s_docdate"));
        String doc_date = _Global.toInputDateFormat(date, null, null);

        ((TextView) findViewById(R.id.textXSactDate)).setText(doc_date);

        // iCount stays 0 when the header cursor is null, which skips all of the header and row
        // building below.
        Cursor csHead = dbSource.getPOSHead();
        if (csHead != null) {
            iCount = csHead.getCount();
            csHead.moveToFirst();
        }
        if (iCount > 0) {
            String book = csHead.getString(csHead.getColumnIndex("s_book"));
            // Strips every "@" from the book code before it is displayed.
            book = book.replace("@", "");

            String ref_type = csHead.getString(csHead.getColumnIndex("s_ref_type"));

            ((TextView) findViewById(R.id.textRefType)).setText(ref_type);
            ((TextView) findViewById(R.id.textXSactBook)).setText(book);
            ((TextView) findViewById(R.id.textXSactRunning)).setText(sface.substring(sface.indexOf("/") + 1));


            ((TextView) findViewById(R.id.editRefNo)).setText(csHead.getString(csHead.getColumnIndex("s_reserv_head_so_ref_number")));


            String strInvoices = csHead.getString(csHead.getColumnIndex("s_ref_by_list"));
            ((TextView) findViewById(R.id.txtPRList)).setText(getInvNum(strInvoices));

            CheckBox ckAll = (CheckBox) findViewById(R.id.ckAll);

            // Only the value "1" (case-insensitive) counts as fully received and checks the master
            // box.
            boolean isCheckAll = (csHead.getString(csHead.getColumnIndex("s_reserv_head_receive_all")).equalsIgnoreCase("1"));
            ckAll.setChecked(isCheckAll);






            TextView textApprove = (TextView) findViewById(R.id.textApprove);

            String strApprove = csHead.getString(csHead.getColumnIndex("s_reserv_head_is_approve"));
            // A null approval flag is treated as "0", which shows the pending label.
            strApprove = (strApprove == null ? "0" : strApprove);

            if (strApprove.equalsIgnoreCase("1")) {
                textApprove.setText("อนุมัติแล้ว");
            } else {
                textApprove.setText("รออนุมัติ");
            }

            // A fully received document locks the master checkbox; each row checkbox is locked the
            // same way further down.
            if (isCheckAll) {
                ckAll.setEnabled(false);
                isShowDone = false;
            }

            String addchgdelcancel = csHead.getString(csHead.getColumnIndex("s_addchgdelcancel"));
            addchgdelcancel = (addchgdelcancel == null ? "" : addchgdelcancel);
            // A header in the close or cancel state also clears isShowDone; any other value,
            // including null, leaves it unchanged.
            if (addchgdelcancel.equalsIgnoreCase("close") || addchgdelcancel.equalsIgnoreCase("cancel")) {
                isShowDone = false;
            }

            String strIsWarehouse = csHead.getString(csHead.getColumnIndex("s_reserv_head_is_wh"));
            // A null warehouse flag counts as "0". A value of "1" shows each row's warehouse and
            // lot line and hides its reserve control.
            strIsWarehouse = (strIsWarehouse == null ? "0" : strIsWarehouse);

            // Kept unfiltered; onClickPR sends this raw list rather than the PRM-only text shown
            // on screen.
            this.sPRRefs = strInvoices;

            int irowCount = 0;
            if (head_cursor != null) {
                irowCount = head_cursor.getCount();
                head_cursor.moveToFirst();
            }

            // An empty items cursor shows the hint panel instead of rows.
            if (irowCount > 0) {
                iMemRowCount = irowCount;
                int icount = 0;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0.0;
                dTotalPaidAmt = 0.0;

                while (icount < irowCount) {

                    LinearLayout newRow = (LinearLayout) inflater.inflate(R.layout.tablerow_reserv_items, tl, false);
                    // The tag is the child count plus one, taken before addView, so it equals the
                    // row's 1-based position because the table was cleared first: the first row
                    // gets "1" and the third gets "3".
                    newRow.setTag(Integer.toString(tl.getChildCount() + 1));

                    String strBarcode = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_barcode"));
                    String strProdCode = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_code"));
                    String strCUACC = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_sale_cuacc"));
                    String strName = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_name"));
                    Double dQty = head_cursor.getDouble(head_cursor.getColumnIndex("s_reserv_item_sale_qty"));
                    String strReFill1 = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_end_reserv_date1"));
                    String strReFill2 = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_end_reserv_date2"));
                    String strReFill3 = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_end_reserv_date3"));
                    String strBaseID = head_cursor.getString(head_cursor.getColumnIndex("reserv_item_base_id"));

                    String strReceived = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_received"));


                    String strLot = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_lot"));
                    String strWHName = head_cursor.getString(head_cursor.getColumnIndex("s_reserv_item_wh_name"));

                    // A null end date becomes an empty string before it is formatted for display.
                    strReFill1 = (strReFill1 == null ? "" : strReFill1);
                    strReFill1 = _Global.toInputDateFormat(strReFill1,null,null);

                    TextView txtEndDate =  (TextView)newRow.findViewById(R.id.txtEndDate);
                    txtEndDate.setText(strReFill1);





                    LinearLayout llLot =  (LinearLayout)newRow.findViewById(R.id.llLot);
                    TextView txtLot =  (TextView)newRow.findViewById(R.id.txtLot);

                    // The warehouse name and the lot are joined with a single space, e.g. "Main"
                    // and "L01" give "Main L01".
                    if(strIsWarehouse.equalsIgnoreCase("1")){
                        llLot.setVisibility(View.VISIBLE);
                        txtLot.setText(strWHName + " " + strLot);
                    }else{
                        llLot.setVisibility(View.GONE);
                    }



                    TextView txtNO = (TextView) newRow.findViewById(R.id.txtNo);

                    // The counter goes up before it is used, so row labels start at "1." rather
                    // than "0.".
                    icount++;
                    String sNo = String.valueOf(icount);
                    txtNO.setText(sNo + '.');


                    boolean boolnotISBN = false;
                    if (strBarcode.isEmpty()) {
                        boolnotISBN = true;
                    }


                    TextView txtProdCode = (TextView) newRow.findViewById(R.id.txtProdCode);
                    TextView txtCuacc = (TextView) newRow.findViewById(R.id.txtCuacc);
                    TextView txtQty = (TextView) newRow.findViewById(R.id.txtQty);
                    TextView txtProdName = (TextView) newRow.findViewById(R.id.txtProdName);
                    TextView txtBaseId = (TextView) newRow.findViewById(R.id.txtBaseId);

                    txtProdCode.setText(strProdCode);
                    txtCuacc.setText(strCUACC);
                    // Quantities go through CsgProviderHelper.Format with 3 as its first argument,
                    // both here and for the approved quantity below.
                    txtQty.setText(CsgProviderHelper.Format(3, dQty));
                    txtProdName.setText(strName);


                    CheckBox ckReceive = (CheckBox) newRow.findViewById(R.id.ckReceive);
                    ckReceive.setChecked(false);
                    // Only a stored value of "1" (case-insensitive) checks the row; any other
                    // value leaves it unchecked.
                    if (strReceived.equalsIgnoreCase("1")) {
                        ckReceive.setChecked(true);
                    }

                    if (isCheckAll) {
                        ckReceive.setEnabled(false);
                    }

                    // The base id stored here is how savetransaction and onClickItemTransfer find
                    // the database row for this table row.
                    txtBaseId.setText(strBaseID);




                    // Any click on a row checkbox recomputes the master checkbox from all rows.
                    ckReceive.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            checkAllReceive();
                        }

                    });


                    // The transfer query uses the document header's gid; each row subtracts only
                    // the requested quantity of the transfers made for its own item.
                    String gid = csHead.getString(csHead.getColumnIndex("s_gid"));
                    // A new dbTransfer is opened for each row and closed after the balance is
                    // computed.
                    dbTransfer dbTransfer  = new dbTransfer(this);
                    Cursor csReserv = dbTransfer.getAllByReserv(gid);

                    double dTotalReserv =0;


                    if(csReserv != null){
                        int iReService = csReserv.getCount();
                        if(iReService > 0){

                            csReserv.moveToFirst();
                            // Sums the requested quantity over every transfer linked to this
                            // row's item, e.g. two transfers of 2 and 3 give 5.
                            for(int i =0; i< iReService; i++){
                                if(strBaseID.equals(csReserv.getString(csReserv.getColumnIndex("s_transfer_head_reserv_row_prod")))){
                                    dTotalReserv = dTotalReserv + csReserv.getDouble(csReserv.getColumnIndex("s_transfer_head_req_qty"));
                                }
                                csReserv.moveToNext();
                            }
                        }
                        csReserv.close();
                    }

                    // Balance = reserved quantity minus transferred requests, e.g. 10 reserved
                    // with transfers of 2 and 3 gives 5, shown as "5.00"; if the transfers exceed
                    // the quantity, the result is negative.
                    Double dTotal = dQty - dTotalReserv;

                    // The reserve control is hidden when no balance remains or when the document
                    // is a warehouse document.
                    if(dTotal <= 0 || strIsWarehouse.equalsIgnoreCase("1")){
                        TextView txtReserv = (TextView)newRow.findViewById(R.id.txtReserv);
                        txtReserv.setVisibility(View.GONE);
                    }

                    TextView txtBalance = (TextView)newRow.findViewById(R.id.txtBalance);
                    // Two decimals in the default locale; onClickItemTransfer passes this exact
                    // text on as the maximum transfer quantity.
                    txtBalance.setText(String.format("%.2f", dTotal));



                    dbTransfer.close();

                    LinearLayout lReFillDate1 = (LinearLayout)newRow.findViewById(R.id.llReFillDate1);
                    LinearLayout lReFillDate2 = (LinearLayout)newRow.findViewById(R.id.llReFillDate2);

                    TextView txtRefill1 = (TextView)newRow.findViewById(R.id.txtRefill1);
                    TextView txtRefill2 = (TextView)newRow.findViewById(R.id.txtRefill2);

                    LinearLayout llRefill = (LinearLayout) newRow.findViewById(R.id.llReFill);
                    // Gives the refill block the same 1-based position, so a click handler that
                    // meets this block as its nearest LinearLayout ancestor still resolves the
                    // correct row.
                    llRefill.setTag(Integer.toString(tl.getChildCount() + 1));


                    strReFill2 = (strReFill2 == null ? "" : strReFill2);
                    strReFill3 = (strReFill3 == null ? "" : strReFill3);

                    // Stored end date 2 fills the first refill slot and end date 3 fills the
                    // second; an empty value hides its slot, and savetransaction writes back only
                    // visible slots.
                    if (strReFill2.isEmpty()) {
                        lReFillDate1.setVisibility(View.GONE);
                    } else {
                        lReFillDate1.setVisibility(View.VISIBLE);
                        txtRefill1.setText(_Global.toInputDateFormat(strReFill2,null,null));
                    }

                    if (strReFill3.isEmpty()) {
                        lReFillDate2.setVisibility(View.GONE);
                    } else {
                        lReFillDate2.setVisibility(View.VISIBLE);
                        txtRefill2.setText(_Global.toInputDateFormat(strReFill3,null,null));
                    }

                    // The refill button stays visible while either slot is empty, e.g. with only
                    // date 2 set it shows so that date 3 can be added; with both set it is hidden.
                    if (strReFill2.isEmpty() || strReFill3.isEmpty()) {
                        llRefill.setVisibility(View.VISIBLE);
                    } else {
                        llRefill.setVisibility(View.GONE);
                    }


                    Double dApprQty = head_cursor.getDouble(head_cursor.getColumnIndex("s_reserv_item_approve_qty"));

                    String strAppQty = CsgProviderHelper.Format(3, dApprQty);



                    TextView txtAppr_Qty = (TextView) newRow.findViewById(R.id.txtApproveQty);




                    txtAppr_Qty.setText(strAppQty);

                    // Added only after the tags are computed from the pre-add child count, which
                    // keeps the row tags and the llRefill tags equal.
                    tl.addView(newRow);







                    // Moves to the next item row; the loop ends after irowCount rows.
                    head_cursor.moveToNext();
                }


            } else {
                RelativeLayout rlHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlHint.setVisibility(View.VISIBLE);
            }



        }


    }

    /**
     * Splits the comma list and keeps only entries at even positions that contain "PRM", each
     * followed by a newline. For example, "PRM1,a,INV2,b,PRM3,c" gives "PRM1\nPRM3\n". A null list
     * is treated as empty, and the PR block is hidden when nothing matches.
     */
    private String getInvNum(String strInv) {
        LinearLayout llPR = (LinearLayout) findViewById(R.id.llPR);
        String sResult = "";
        boolean existPR = false;

        strInv = (strInv == null ? "" : strInv);
        String[] strings = strInv.split(",");
        for (int i = 0; i < strings.length; i++) {
            if (i % 2 == 0) {
                if (strings[i].indexOf("PRM") != -1) {
                    sResult = sResult + strings[i] + "\n";
                    existPR = true;
                }
            }
        }
        if (!existPR) {
            llPR.setVisibility(View.GONE);
        } else {
            llPR.setVisibility(View.VISIBLE);
        }

        return sResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Resets the shared view-only flag when this screen is destroyed; the cancel action only
        // acts while that flag is true.
        _Global.boolPageViewOnly = false;
    }


    public void onClickPR(View view) {

        // Opens the PR list only when the header had a non-empty reference list, passing it under
        // "pr_head".
        String strPRRef = (this.sPRRefs==null?"":this.sPRRefs);
        if(!strPRRef.isEmpty()){
            Intent intent = new Intent(this, PRListActivity.class);
            intent.putExtra("pr_head",strPRRef);
            startActivity(intent);
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Consumes the settings action without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }else if(id == android.R.id.home){

            // The action bar home button behaves like the back button.
            super.onBackPressed();
            return true;

        }
        else if(id == R.id.action_cancel){
            // Cancelling is offered only while the global view-only flag is set; otherwise the
            // item falls through to the super call.
            if(_Global.boolPageViewOnly){
                dbReserv dbSource = new dbReserv(this);

                Cursor csHead = dbSource.getPOSHead();
                int iCount = csHead.getCount();
                if (iCount > 0) {
                    csHead.moveToFirst();

                    final String sInumber = csHead.getString(csHead.getColumnIndex("s_reserv_head_inumber"));
                    String sReqCancel = csHead.getString(csHead.getColumnIndex("s_req_cancel"));
                    String sReqPayPrice = csHead.getString(csHead.getColumnIndex("s_req_closed"));
                    String sListRef = csHead.getString(csHead.getColumnIndex("s_ref_by_list"));

                    String sACDC = csHead.getString(csHead.getColumnIndex("s_addchgdelcancel"));
                    sACDC = (sACDC == null ? "" : sACDC);

                    // The header gid identifies the document for the borrow check and for
                    // CancelPos.
                    String sHeadGID = csHead.getString(csHead.getColumnIndex("s_gid"));

                    String sPOSGid = csHead.getString(csHead.getColumnIndex("s_gid"));
                    dbSource.getPosByGID(sPOSGid);


                    csHead.close();

                    final String sYes = ctx.getString(android.R.string.yes);

                    String sDetail = "";
                    // The dialog text depends on the header state: a closed or cancelled document
                    // gets the already-returned message, and any other state gets the confirmation
                    // question.
                    if(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")){
                        sDetail = "คุณได้ทำการคืนของไปแล้ว";

                    }else{
                        sDetail = "คุณต้องการคืนของใช่ไหม";
                    }
                    LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View vAlert = li.inflate(R.layout.alert_return_prod_trx, null);
                    final AlertWarningDialog areaDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", vAlert);
                    areaDialog.setsDetail1(sDetail);
                    areaDialog.setShowImage(false);
                    areaDialog.setTextFromDb();



                    final RadioButton rdIsWareHouse = (RadioButton)vAlert.findViewById(R.id.rdIsWarehouse);
                    final RadioButton rdIsSale = (RadioButton)vAlert.findViewById(R.id.rdIsSale);


                    // The sale option is hidden unless dbReserv reports a borrow for this header
                    // gid.
                    boolean hasBorrow = dbSource.hasBorrow(sHeadGID);

                    if(!hasBorrow){
                        rdIsSale.setVisibility(View.GONE);
                    }


                    final String finalSPOSGid = sHeadGID;
                    // Copies the status into a final local so the listener can check it.
                    final String sACDC1 = sACDC;
                    areaDialog.setPositiveButton(sYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming a document that is already closed or cancelled does
                            // nothing.
                            if(!sACDC1.equalsIgnoreCase("close") && !sACDC1.equalsIgnoreCase("cancel")){
                                dbReserv dbSource = new dbReserv(ctx);

                                // Each radio button becomes "1" when checked and "0" when not;
                                // both flags go to CancelPos together with the header gid.
                                String strIsSale = rdIsSale.isChecked()?"1":"0";
                                String strIsWarehouse = rdIsWareHouse.isChecked()?"1":"0";
                                dbSource.CancelPos(finalSPOSGid, strIsWarehouse, strIsSale);
                                // Returns the launching intent with status "cancel" and RESULT_OK,
                                // so the caller can tell the document was cancelled.
                                getIntent().putExtra("status", "cancel");
                                ReservActivity.this.setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        }
                    });

                    areaDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                        }
                    });




                    areaDialog.show();


                }



            }
        }else if(id == R.id.action_done){


            LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vAlert = li.inflate(R.layout.alert_dialog_warning, null);
            final AlertWarningDialog areaDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", vAlert);
            areaDialog.setsDetail1("ต้องการบันทึกใช่หรือไม่");
            areaDialog.setShowImage(false);
            areaDialog.setTextFromDb();



            areaDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {



                    // savetransaction returns the header update count; a positive value closes the
                    // screen, and zero or a negative value keeps it open with a retry toast.
                    int iCount = savetransaction();

                    if(iCount > 0){
                        finish();
                    }else{
                        Toast.makeText(ctx,"Save again...",Toast.LENGTH_LONG).show();
                    }

                }
            });

            areaDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            areaDialog.show();
        }

        // The cancel and done branches also end here after showing their dialogs.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu reference in a field.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print, menu);

        // Reuses the print menu layout with print hidden and the cancel and done actions shown.
        MenuItem mPrint = menu.findItem(R.id.action_print);
        mPrint.setVisible(false);

        MenuItem mCancel = menu.findItem(R.id.action_cancel);
        mCancel.setVisible(true);

        MenuItem mDone = menu.findItem(R.id.action_done);
        mDone.setVisible(true);

        return true;
    }


    /**
     * Writes each row's received flag and visible refill dates by base id, then writes the master
     * receive-all flag to the header found by gid. The return value is a negative update result as
     * soon as one occurs, the header update result when the last row update returned more than
     * zero, and otherwise that last row result, which is 0 for an empty table.
     */
    private int savetransaction(){
        dbReserv dbSource = new dbReserv(this);

        Cursor posCursor = dbSource.getPOSHead();
        String strGID;
        if (posCursor.getCount() > 0) {
            posCursor.moveToFirst();

            strGID = posCursor.getString(posCursor.getColumnIndex("s_gid"));
            posCursor.close();
        }else{
            // With no header row the gid is empty, and the header update below uses that empty
            // gid.
            strGID = "";
        }

        int row_count = 0;


        TableLayout tlInvItem = (TableLayout)findViewById(R.id.tlInvItems);
        int iCount = tlInvItem.getChildCount();

        for(int i=0; i <iCount; i++){
            View vChild = tlInvItem.getChildAt(i);
            CheckBox ckRecive = (CheckBox)vChild.findViewById(R.id.ckReceive);
            TextView txtBaseID = (TextView)vChild.findViewById(R.id.txtBaseId);

            LinearLayout lReFillDate1 = (LinearLayout)vChild.findViewById(R.id.llReFillDate1);
            LinearLayout lReFillDate2 = (LinearLayout)vChild.findViewById(R.id.llReFillDate2);

            ContentValues cvText = new ContentValues();

            // A visible slot means it holds a date, either loaded from the database or added
            // through onClickItemRefill; hidden slots are left out of the update.
            if(lReFillDate1.getVisibility() == View.VISIBLE){
                TextView txtRefill1 = (TextView)vChild.findViewById(R.id.txtRefill1);
                String strReFill = txtRefill1.getText().toString().trim();

                // Converts the on-screen date back to the database format before storing it.
                strReFill = _Global.toDbDateFormat(strReFill,null,null);

                cvText.put("s_reserv_item_end_reserv_date2",strReFill);
            }

            if(lReFillDate2.getVisibility() == View.VISIBLE){
                TextView txtRefill2 = (TextView)vChild.findViewById(R.id.txtRefill2);
                String strReFill = txtRefill2.getText().toString().trim();

                strReFill = _Global.toDbDateFormat(strReFill,null,null);

                cvText.put("s_reserv_item_end_reserv_date3",strReFill);
            }



            String strBaseID = txtBaseID.getText().toString().trim();

            String sCheck = (ckRecive.isChecked()?"1" : "0");
            cvText.put("s_reserv_item_received",sCheck);

            // row_count keeps only the latest row's result, so the header update below depends on
            // the last row's update.
            row_count = dbSource.updateItemByID(strBaseID,cvText);
            // A negative result stops the loop, so later rows and the header are not written.
            if(row_count < 0){
                return row_count;
            }



        }

        String strAll = ((CheckBox)findViewById(R.id.ckAll)).isChecked()?"1" : "0";

        // For example, with three rows and a last update of 1, the header is updated and its
        // result, say 1, lets the caller finish.
        if(row_count > 0){
            ContentValues cvHead = new ContentValues();
            cvHead.put("s_reserv_head_receive_all",strAll);
            long lRet = dbSource.UpdatePosHeadByGid(strGID, cvHead);
            row_count = (int) lRet;
        }

        return row_count;

    }


    /**
     * Copies the master checkbox state to every row checkbox; setChecked does not fire the rows'
     * click listeners, so checkAllReceive does not run here.
     */
    public void onCliclCheckAll(View view){

        boolean boolCheck = ((CheckBox)view).isChecked();

        TableLayout tlInvItem = (TableLayout)findViewById(R.id.tlInvItems);
        int iCount = tlInvItem.getChildCount();

        for(int i=0; i<iCount; i++){
            View vChild = tlInvItem.getChildAt(i);
            CheckBox ckRecive = (CheckBox)vChild.findViewById(R.id.ckReceive);

            ckRecive.setChecked(boolCheck);
        }

    }

    /**
     * The master checkbox ends up checked only when every row is checked; an empty table counts as
     * all checked.
     */
    private void checkAllReceive(){

        TableLayout tlInvItem = (TableLayout)findViewById(R.id.tlInvItems);
        int iCount = tlInvItem.getChildCount();
        boolean boolCheckAll = true;

        for(int i=0; i<iCount; i++){
            View vChild = tlInvItem.getChildAt(i);
            CheckBox ckRecive = (CheckBox)vChild.findViewById(R.id.ckReceive);
            if(!ckRecive.isChecked()){
                boolCheckAll = false;
            }
        }

        CheckBox ckAll = (CheckBox)findViewById(R.id.ckAll);
        ckAll.setChecked(boolCheckAll);
    }





    /**
     * Stages the clicked row's item and a transfer header in dbTransfer's tables, then opens
     * TransferProdActivity. Nothing happens when the reservation header is missing.
     */
    public void onClickItemTransfer(View view) {

        dbReserv dbSource = new dbReserv(this);
        Cursor posCursor = dbSource.getPOSHead();

        if (posCursor != null)  {
            int row_count = posCursor.getCount();

            if (row_count > 0) {
                posCursor.moveToFirst();

                // find parent linear layout
                View vParent = (View)view.getParent();

                // Walks up from the clicked view to the nearest LinearLayout, whose tag holds the
                // 1-based row position.
                while (!(vParent instanceof LinearLayout)) {
                    vParent = (View)vParent.getParent();
                }

                intSelectedItem = Integer.parseInt(((LinearLayout)vParent).getTag().toString());

                TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);
                // Converts the 1-based tag to the 0-based child index, e.g. tag "3" gives child 2.
                int iSelect = intSelectedItem - 1;
                View vRow = tl.getChildAt(iSelect);

                TextView txtBaseID = (TextView)vRow.findViewById(R.id.txtBaseId);
                TextView txtBalanceQty = (TextView)vRow.findViewById(R.id.txtBalance);

                String strBalanceQty = txtBalanceQty.getText().toString().trim();
                String strBaseID = txtBaseID.getText().toString();



                String gid = posCursor.getString(posCursor.getColumnIndex("s_gid"));
                String sInumber = posCursor.getString(posCursor.getColumnIndex("s_reserv_head_inumber"));
                String sRefGID = posCursor.getString(posCursor.getColumnIndex("s_reserv_head_so_ref_gid"));
                String sRefInumber = posCursor.getString(posCursor.getColumnIndex("s_reserv_head_so_ref_number"));


                dbTransfer dbTransfer = new dbTransfer(this);
                // Called before the new item and header are handed to dbTransfer, so the staging
                // starts from this single row.
                dbTransfer.resetTablesT();

                Cursor csItem = dbSource.getItemByID(strBaseID);
                if(csItem != null){
                    if(csItem.getCount() > 0){
                        csItem.moveToFirst();

                        String sBarcode = csItem.getString(csItem.getColumnIndex("s_reserv_item_barcode"));
                        String sCode = csItem.getString(csItem.getColumnIndex("s_reserv_item_code"));
                        String sName = csItem.getString(csItem.getColumnIndex("s_reserv_item_name"));
                        String sQty = csItem.getString(csItem.getColumnIndex("s_reserv_item_sale_qty"));
                        String sPrice = csItem.getString(csItem.getColumnIndex("s_reserv_item_price"));
                        String sCur = csItem.getString(csItem.getColumnIndex("s_reserv_item_currency"));
                        String sAmt = csItem.getString(csItem.getColumnIndex("s_reserv_item_amt"));
                        String sUNIT = csItem.getString(csItem.getColumnIndex("s_unitm_name"));

                        // Reads the sale quantity as a double; the item and header values below
                        // use the string form.
                        Double sTQty = csItem.getDouble(csItem.getColumnIndex("s_reserv_item_sale_qty"));

                        ContentValues cvChild = new ContentValues();

                        cvChild.put("s_transfer_item_barcode", sBarcode);
                        cvChild.put("s_transfer_item_name", sName);
                        cvChild.put("s_transfer_item_qty", sQty);
                        cvChild.put("s_transfer_item_price", sPrice);
                        cvChild.put("s_transfer_item_currency", sCur);
                        cvChild.put("s_transfer_item_amt", sAmt);
                        cvChild.put("my_transfer_new_or_view", "");
                        cvChild.put("s_cuacc", _Global.getUserEmail());
                        cvChild.put("s_orgcode", _Global.getOrgCode());
                        cvChild.put("s_unitm_name", sUNIT);
                        cvChild.put("s_transfer_item_code", sCode);


                        // Passes the item values to dbTransfer, stamped with the current user
                        // email and organisation code.
                        dbTransfer.getViewItemsPos(cvChild);



                        ContentValues cvHead = new ContentValues();
                        cvChild.put("my_transfer_new_or_view", "");
                        cvHead.put("s_transfer_head_reserv_qty", sQty);

                        // The maximum is the balance text shown in the row, e.g. "5.00", so a
                        // transfer is bounded by what is still reserved.
                        cvHead.put("s_transfer_head_reserv_max_qty", strBalanceQty);
                        cvHead.put("s_transfer_head_so_ref_gid", sRefGID);
                        cvHead.put("s_transfer_head_so_ref_number", sRefInumber);

                        cvHead.put("s_transfer_head_reserv_ref_gid", gid);
                        cvHead.put("s_transfer_head_reserv_ref_number", sInumber);


                        cvHead.put("s_transfer_head_gperson_name", _Global.getUserEmail());
                        // Links the transfer to this row's base id; ReloadAllItems matches this
                        // column to subtract the transfer's requested quantity from the row's
                        // balance.
                        cvHead.put("s_transfer_head_reserv_row_prod", strBaseID);


                        cvChild.put("my_transfer_new_or_view", "");
                        cvHead.put("s_cuacc", _Global.getUserEmail());
                        cvHead.put("s_orgcode", _Global.getOrgCode());

                        dbTransfer.getViewHeadPos(cvHead);




                    }
                }



                // Clears view-only mode before opening the transfer screen, with CLEAR_TOP on the
                // intent.
                _Global.boolPageViewOnly = false;
                Intent intent = new Intent(this, TransferProdActivity.class );
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;

            }
        }

    }



    /**
     * Fills the next empty refill slot: the first slot gets the end date plus seven days, and the
     * second gets the first refill plus seven days. Calendar rolls over month and year ends, so
     * seven days after the 28th lands in the next month. The dates exist only on screen until
     * savetransaction writes them.
     */
    public void onClickItemRefill(View view) {

        // find parent linear layout
        View vParent = (View)view.getParent();

        while (!(vParent instanceof LinearLayout)) {
            vParent = (View)vParent.getParent();
        }

        // Same lookup as the transfer click: the tag of the nearest LinearLayout ancestor, minus
        // one, gives the child index.
        intSelectedItem = Integer.parseInt(((LinearLayout)vParent).getTag().toString());

        TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);
        int iSelect = intSelectedItem - 1;
        View vRow = tl.getChildAt(iSelect);

        LinearLayout llRefill = (LinearLayout)vRow.findViewById(R.id.llReFill);
        LinearLayout llRefillDate1 = (LinearLayout)vRow.findViewById(R.id.llReFillDate1);
        LinearLayout llRefillDate2 = (LinearLayout)vRow.findViewById(R.id.llReFillDate2);

        TextView txtDocDate = (TextView)vRow.findViewById(R.id.txtEndDate);

        TextView txtRefill1 = (TextView)vRow.findViewById(R.id.txtRefill1);
        TextView txtRefill2 = (TextView)vRow.findViewById(R.id.txtRefill2);

        String strRefill1 = txtRefill1.getText().toString().trim();
        String strRefill2 = txtRefill2.getText().toString().trim();
        String strDocDate = txtDocDate.getText().toString().trim();



        if(strRefill1.isEmpty()){


            // The pattern has to match the dd-MM-yyyy text produced by toInputDateFormat; a date
            // in any other form raises ParseException and the slot stays empty.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date d = null;
            try {
                d = format.parse(strDocDate);

                Calendar c = Calendar.getInstance();
                c.setTime(d);
                c.add(Calendar.DATE, 7);


                txtRefill1.setText(format.format(c.getTime()));
                llRefillDate1.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                // an unparsable date leaves the refill date unset
            }
        }else if(strRefill2.isEmpty()){
            // Reached only when the first slot has a value; the second date is counted from the
            // first refill, not from the end date.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date d = null;
            try {
                d = format.parse(strRefill1);

                Calendar c = Calendar.getInstance();
                c.setTime(d);
                c.add(Calendar.DATE, 7);


                txtRefill2.setText(format.format(c.getTime()));
                llRefillDate2.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                // an unparsable date leaves the refill date unset
            }
        }



        // The refill button is hidden after every click, whichever branch ran; the next reload
        // shows it again while a slot is still empty.
        llRefill.setVisibility(View.GONE);

    }



}
