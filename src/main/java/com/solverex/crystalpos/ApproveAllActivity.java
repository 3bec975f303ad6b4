/*
 * Shows one approval document from local temporary tables and lets the user set an approved
 * quantity for each item. onCreate loads the default user and sets up the action bar, then
 * RefreshAllItems clears the item table and ReloadAllItems fills the header views plus one
 * inflated row per item cursor row. savetransaction reads those rendered rows back, writes each
 * edited quantity to its item by the id kept in the row, and then marks the head approved by its
 * gid. The item table's rows are the state shared between loading and saving, so saving depends on
 * rows already built by ReloadAllItems.
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

public class ApproveAllActivity extends AppCompatActivity {
    public static Handler mHandlerScanMore;
    public static Handler mHandlerCustomerMetro;
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int METROSTYLE = 4;
    static DecimalFormat dfRunning;
    static final String BD_NUM_ID = "id_card";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "code";
    static final String BD_QTY = "qty";
    static final String BD_PDNAME = "pdname";
    static final String BD_UNIT = "unit";
    static final String BD_PRICE = "price";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_OTP = "otp";
    static final String BD_CUS_TAX_ID="cus_tax_id";
    static final String BD_CUS_BRANCH_NAME="cus_branch_name";
    static final String BD_CUS_CONTACT_ID="cus_contact_id";
    public static Handler mHandlerDel = new Handler();
    /**
     * Static reference to the most recently created instance, assigned in onCreate together with
     * thisapp; onDestroy does not clear it.
     */
    static Context ctx;
    private Menu menu;
    static String sCode;
    static String sCredit;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;


    double dVATRate = 7;
    double dVATAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    /**
     * Row count of the item cursor from the last load; it bounds the row-building loop in
     * ReloadAllItems.
     */
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    private TextView txtCusName;
    private TextView txtCusBarcode;
    static ContentValues cvTextItem;
    ContentValues cvText;
    int intSelectedItem = 0;
    static int iSCAN = SCAN_BARCODE;
    Bundle bundleHelpTipSet = new Bundle();
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static Handler mHandlerHelpTip;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerItemDetails;
    static AppCompatActivity thisapp;

    static Handler mHandlerCustomer;
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    Handler handlerReport = new Handler();
    String strMobilePosRefType;
    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    EditText edtCUACC1;
    ImageView Metro;
    int mDay;
    int mMonth;
    int mYear;

    /**
     * Starts true and is set to false when the head's s_addchgdelcancel is close or cancel; no
     * shown code sets it back to true on a later reload.
     */
    boolean isShowDone =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_approve_reserv);
        setTitle("อนุมัติ");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        thisapp = this;
        RefreshAllItems();
    }
    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * Removes existing rows before reloading so rows are not appended twice and the tags assigned
     * from the child count restart at 1.
     */
    private void RefreshAllItems(){
        TableLayout tlTable = (TableLayout) findViewById(R.id.tlInvItems);
        tlTable.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Builds the screen from two cursors: the head cursor gates everything, so if it is null or
     * empty no header, rows or empty hint are shown. Both cursors are closed at the end whether or
     * not rows were built.
     */
    private void ReloadAllItems(){
        dbApproveAll dbItemDetail = new dbApproveAll(this);
        @SuppressLint("Recycle") Cursor itemTemp = dbItemDetail.getPOSItemsTemp();
        Cursor headTemp = dbItemDetail.getPOSHeadTemp();
        int numrowhead = 0;
        if(headTemp !=null){
            numrowhead = headTemp.getCount();
            headTemp.moveToFirst();
        }
        if ( numrowhead> 0) {
            // The document number and date are read from the item cursor, not the head cursor,
            // after moving itemTemp to its first row but without a null check; this relies on the item
            // query also returning head columns and holding at least one row.
            itemTemp.moveToFirst();
            String docno = itemTemp.getString(itemTemp.getColumnIndex("s_approve_head_doc_no"));
            String docDate = itemTemp.getString(itemTemp.getColumnIndex("s_docdate"));

            docDate = _Global.toInputDateFormat(docDate, null,null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            TextView textHeader = (TextView) findViewById(R.id.textHeader);

            textHeader.setText(headTemp.getString(headTemp.getColumnIndex("s_approve_head_doc_no")));
            textXSactDate.setText(docDate);
            headTemp.getString(headTemp.getColumnIndex("s_ref_type"));
            TextView textDocNo = (TextView) findViewById(R.id.textDocNo);
            textDocNo.setText(docno);
            TextView textRefNo = findViewById(R.id.editRefNo);
            textRefNo.setText(headTemp.getString(headTemp.getColumnIndex("s_approve_head_ref_doc_no")));

            // A null status is treated as "0", so only a value equal to "1" (ignoring case) shows
            // the document as approved.
            String approveStatus=headTemp.getString(headTemp.getColumnIndex("s_approve_head_approve_status"));
            TextView textApprove = (TextView) findViewById(R.id.textApprove);
            if (approveStatus ==null)
                approveStatus ="0";
            if (approveStatus.equalsIgnoreCase("1"))
                textApprove.setText("อนุมัติแล้ว");
            else
                textApprove.setText("รออนุมัติ");

            // A null value becomes an empty string so the equalsIgnoreCase checks cannot throw;
            // only close or cancel hide the done state.
            String addchgdelcancel=headTemp.getString(headTemp.getColumnIndex("s_addchgdelcancel"));
            if (addchgdelcancel==null) addchgdelcancel="";
            if (addchgdelcancel.equalsIgnoreCase("close")||addchgdelcancel.equalsIgnoreCase("cancel")) isShowDone=false;

            int numrow = 0;
            // Rewinds the item cursor to its first row, since the header read above has already
            // moved it, so the loop starts at item one.
            if(itemTemp!=null){
                numrow = itemTemp.getCount();
                itemTemp.moveToFirst();
            }
            if ( numrow > 0) {

                iMemRowCount = numrow;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tlTable = (TableLayout) findViewById(R.id.tlInvItems);

                // Totals are reset on each load so they do not add onto a previous load's values.
                dSumQty = 0;
                dTotalPaidAmt = 0;
                for(int x = 0; x < iMemRowCount; x++) {
                    LinearLayout itemRow = (LinearLayout) inflater.inflate(R.layout.tablerow_approve_all_item, tlTable, false);

                    // The tag is the row's 1-based position: the table was emptied first, so when
                    // the third row is built the child count is 2 and the tag is "3".
                    itemRow.setTag(Integer.toString(tlTable.getChildCount()+1));

                    itemTemp.getString(itemTemp.getColumnIndex("s_approve_item_barcode"));
                    String code=itemTemp.getString(itemTemp.getColumnIndex("s_approve_item_code"));
                    String pdname=itemTemp.getString(itemTemp.getColumnIndex("s_approve_item_name"));
                    double qty=itemTemp.getDouble(itemTemp.getColumnIndex("s_approve_item_qty"));


                    // The row's _id goes into txtBaseId so savetransaction can map the edited
                    // quantity back to its database row.
                    String baseId=itemTemp.getString(itemTemp.getColumnIndex("_id"));

                    TextView txtOrder = (TextView) itemRow.findViewById(R.id.txtNo);
                    txtOrder.setText(String.valueOf(x+1)+".");

                    TextView txtCode = (TextView) itemRow.findViewById(R.id.txtProdCode);
                    TextView txtqty = (TextView) itemRow.findViewById(R.id.txtQty);
                    TextView txtPdName = (TextView) itemRow.findViewById(R.id.txtProdName);
                    TextView txtBaseId = (TextView) itemRow.findViewById(R.id.txtBaseId);

                    txtCode.setText(code);
                    txtqty.setText(CsgProviderHelper.Format(3, qty));

                    txtPdName.setText(pdname);
                    txtBaseId.setText(baseId);

                    // If the document is already approved, the stored approved quantity is shown;
                    // otherwise the requested quantity is pre-filled. For example, with qty 5 and
                    // approve_qty 3, the field shows 3 when the status is "1" and 5 otherwise.
                    double approveQty=itemTemp.getDouble(itemTemp.getColumnIndex("s_approve_item_approve_qty"));

                    EditText edtAppQty = (EditText)itemRow.findViewById(R.id.edtAppQty);
                    if (approveStatus ==null)
                        approveStatus ="0";
                    if (approveStatus.equalsIgnoreCase("1")) {
                        edtAppQty.setText(CsgProviderHelper.Format(3, approveQty));

                    }
                    else {
                        edtAppQty.setText(CsgProviderHelper.Format(3, qty));
                    }


                    tlTable.addView(itemRow);
                    // Advances to the next item so the next pass reads the next row; the loop runs
                    // exactly iMemRowCount times.
                    itemTemp.moveToNext();
                }

            } else {
                //content will be blank
                RelativeLayout itemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                // The hint appears only when a head exists but has no items.
                itemHint.setVisibility(View.VISIBLE);
            }

        }
        // Both cursors are closed here after every load, including when the head was empty.
        if (headTemp != null) headTemp.close();
        if (itemTemp != null) itemTemp.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the global boolPageViewOnly flag when this screen is destroyed, so the flag does
        // not stay set after it closes.
        _Global.boolPageViewOnly = false;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action, and the home button acts as back; other
        // items go to the superclass.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Writes each row's approved quantity to its item, then sets the head status to "1". It
     * returns a negative value from the first failing update, 0 when the head was not updated, and
     * otherwise the head update's result.
     */
    private int savetransaction(){

        dbApproveAll dbItemDetail = new dbApproveAll(this);

        Cursor head = dbItemDetail.getPOSHeadTemp();
        // Stays empty when the head cursor has no rows, and the head update then runs with an
        // empty gid.
        String headgid="";
        if (head.getCount()>0){
            head.moveToFirst();
            headgid=head.getString(head.getColumnIndex("s_gid"));
            head.close();
        }

        int updateItem=0;
        TableLayout tlTable = (TableLayout) this.findViewById(R.id.tlInvItems);
        for(int i = 0, l = tlTable.getChildCount(); i < l; i++){
            View row = tlTable.getChildAt(i);

            TextView txtBaseId=row.findViewById(R.id.txtBaseId);
            EditText  edtAppQty=row.findViewById(R.id.edtAppQty);
            String appQty=edtAppQty.getText().toString();
            // Whitespace and grouping commas are stripped, so "1,250.000" is stored as the string
            // "1250.000".
            appQty=appQty.trim();
            appQty=appQty.replaceAll(",","");

            String baseid=txtBaseId.getText().toString().trim();



            ContentValues cvItem = new ContentValues();
            cvItem.put("s_approve_item_approve_qty", appQty);
            updateItem = dbItemDetail.updateItemByID(baseid,cvItem);
            // On the first negative result the method returns at once, without updating later rows
            // or the head.
            if(updateItem < 0){
                return updateItem;
            }
        }


        int updateHead = 0;
        // updateItem holds only the last row's result, so the head is marked approved only when
        // that last update returned more than 0. With an empty table it stays 0, and the method
        // returns 0 without touching the head.
        if (updateItem > 0) {
            ContentValues cvItem = new ContentValues();
            cvItem.put("s_approve_head_approve_status", "1");

            updateHead = (int) dbItemDetail.UpdatePosHeadByGid(headgid, cvItem);
            if (updateHead < 0) {
                return updateHead;
            }

        }

        return updateHead;
    }





}
