/*
 * Shows a stored transfer request and lets the user enter how much to take from each warehouse lot
 * and from the sale PO, keeping a running total checked against the requested quantity.
 * RefreshHeader reads the head row from dbApproveTransfer, fills the header views and builds one
 * row per lot from a JSON array. A single shared TextWatcher recomputes the total whenever any lot
 * or PO field changes. Opening the customer dialog installs the static mHandlerCustomer, and any
 * message it receives triggers RefreshHeader again. A separate cash panel counts note presses and
 * has showBigChange work out change from the cash and credit amounts, and scan buttons go through
 * BarcodeLibZxing with the request code kept in iSCAN.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTransferActivity extends AppCompatActivity {

    /**
     * Static context that the lot-total watcher in RefreshHeader uses to show its over-quantity
     * toast.
     */
    static Context ctx;
    /**
     * Replaced each time the customer dialog is opened; whatever message it receives, it reloads
     * the header from the database instead of reading the message data.
     */
    static Handler mHandlerCustomer;
    /**
     * Static value that RefreshHeader writes into textCusCode in place of a cursor column.
     */
    static String sCode;
    /**
     * Request code passed to BarcodeLibZxing.onScan: 2 for a product scan, 3 for a customer scan.
     * Being static, it holds the last scan type started.
     */
    static int iSCAN = 2;
    /**
     * Runs parallel to img; a position becomes true once setImgBillFromData has stored decoded
     * bytes there.
     */
    boolean[] boolChangeImg;
    /**
     * Amount due when boolInclude is true; showBigChange subtracts it from the received amount to
     * get the change.
     */
    double dTotalPaidAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * Alternative amount due, used instead of dTotalPaidAmt when boolInclude is false.
     */
    double dTempAmt = 0;
    int iMemRowCount = 0;
    /**
     * Count of each note pressed; calBank multiplies these by their face values and showBigChange
     * shows each count, blank when zero.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * Selects which amount due showBigChange uses, and only when true does it balance the cash and
     * credit checkboxes.
     */
    boolean boolInclude = true;
    /**
     * The s_gid of the head row, set by RefreshHeader.
     */
    String sHeadGID = "";
    /**
     * Request code for the crop chooser that CropImage starts.
     */
    int CROPED_IMAGE_OK = 13;
    /**
     * Image bytes by position; setImgBillFromData uses ArrayList.set, which throws
     * IndexOutOfBoundsException unless the position is already below img.size().
     */
    ArrayList<byte[]> img = new ArrayList<>();
    String s = "";
    /**
     * showBigChange always rebuilds dReceivedAmt as the sum of this cash amount and
     * dReceivedCreditAmt.
     */
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;

    /**
     * Opens the store page of the ZXing scanner app through a market URI, which needs an installed
     * app that handles that scheme.
     */
    private void InstallZXingFromPlayStore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
    }

    /**
     * Only shows a toast; no lookup runs.
     */
    public void ClickCustomerLookup(View view) {

        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();

    }


    /**
     * Only forwards to the superclass; no views are rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

    }


    /**
     * Acts only once something has been received; it zeroes the note counts, empties the cash
     * field and redraws the change, then calls showButtonOK with true, where the note buttons pass
     * false.
     */
    public void onClickBigChangeAmt(View view) {

        if (dReceivedAmt != 0) {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    /**
     * Resets the note counts and dReceivedAmt but leaves dReceivedCashAmt and dReceivedCreditAmt,
     * so the next showBigChange recomputes the received amount from those.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    /**
     * Clears the cash field only when it has text, and also zeroes dReceivedAmt in that case.
     */
    private void clearEditCash() {
        final EditText editTearsheet = (EditText) findViewById(R.id.editMoney);
        String test = editTearsheet.getText().toString();
        if (!test.isEmpty()) {
            editTearsheet.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Rebuilds the received amount from the counts alone; for example two 100 notes and one 50
     * give 2*100 + 1*50 = 250.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
    }

    /**
     * Each note button follows the same steps: bump its count, add its face value, recompute from
     * all counts with calBank, then redraw change and totals. In page-view-only mode nothing
     * changes and a toast is shown.
     */
    public void onClick1000(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived500++;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived100++;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived50++;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived20++;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out change as received minus the amount due, adjusts credit against cash when both or
     * only credit are ticked, then writes the change and each note count to the screen.
     */
    public void showBigChange() {

        // Change-----------------------------------
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        // boolInclude picks the amount due: dTotalPaidAmt when true, dTempAmt when false.
        if (boolInclude) {
            dChangeAmt = (dReceivedAmt) - dTotalPaidAmt;
        }
        else {
            dChangeAmt = (dReceivedAmt) - dTempAmt;
        }
        if (boolInclude) {
            CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
            CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
            boolean bCash = radioCash.isChecked();
            boolean bCredit = radioCredit.isChecked();
            EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
            // With both boxes ticked, credit fills whatever cash leaves unpaid: total 1000 and
            // cash 300 give credit 700, received 1000 and change 0.
            if (bCash && bCredit) {
                if (!(dReceivedCashAmt > dTotalPaidAmt)) {
                    dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;
                } else if (dReceivedCashAmt > dTotalPaidAmt) {
                    dReceivedCreditAmt = 0;
                }
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = (dReceivedAmt) - dTotalPaidAmt;
                editMoneyCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
            } else if (bCredit) {
                if (dChangeAmt > 0) {
                    dReceivedCreditAmt = dTotalPaidAmt;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0f;
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
                }
            }
        }
        TextView textBigCash = (TextView) findViewById(R.id.textBigChangeAmt);
        // A negative change, meaning money is still owed, is shown as 0.00 rather than a minus
        // amount.
        if (dChangeAmt > 0) {
            textBigCash.setText(new CsgProviderHelper().Format(1, dChangeAmt));
        } else {
            textBigCash.setText("0.00");
        }

        // 20 cash-----------------------------------
        TextView text20 = (TextView) findViewById(R.id.text20cnt);
        // Counts of zero are shown as an empty label, not "0"; the same applies to every note
        // below.
        if (iReceived20 > 0)
            text20.setText(Integer.toString(iReceived20));
        else
            text20.setText("");

        // 50 cash-----------------------------------
        TextView text50 = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0)
            text50.setText(Integer.toString(iReceived50));
        else
            text50.setText("");

        // 100 button-----------------------------------
        TextView text100 = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0)
            text100.setText(Integer.toString(iReceived100));
        else
            text100.setText("");

        // 500 button-----------------------------------
        TextView text500 = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0)
            text500.setText(Integer.toString(iReceived500));
        else
            text500.setText("");

        // 1000 button-----------------------------------
        TextView text1000 = (TextView) findViewById(R.id.text1000cnt);
        if (iReceived1000 > 0)
            text1000.setText(Integer.toString(iReceived1000));
        else
            text1000.setText("");
    }

    /**
     * Only shows a toast, like ClickCustomerLookup and ClickPaymentLookup.
     */
    public void ClickProductLookup(View view) {

        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();

    }

    public void ClickPaymentLookup(View view) {

        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();

    }

    /**
     * Product scanning is blocked in page-view-only mode.
     */
    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Stores scan type 2 in iSCAN and passes it to the scanner library as the request code.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(ApproveTransferActivity.this, iSCAN, false);
    }

    /**
     * Toggles the totals panel; INVISIBLE and GONE both count as hidden, and collapsing uses GONE
     * so the panel gives up its space, with the icon switched to match.
     */
    public void onClickTotal(View view) {
        ImageView imgTotal = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        if ((rlTotal.getVisibility() == View.INVISIBLE) || (rlTotal.getVisibility() == View.GONE)) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotal.setImageResource(R.drawable.reduce);

        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotal.setImageResource(R.drawable.expand);
        }

        rlTotal.requestLayout();
    }

    /**
     * The QR button and the scan button both start the same customer scan.
     */
    public void onClickMemberDetailsQR(View view) {

        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as ScanProdBarcode but with request code 3 for a customer.
     */
    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(ApproveTransferActivity.this, iSCAN, false);
    }


    /**
     * Creates the result handler before showing the dialog so it is in place before the dialog can
     * send to it, then passes the header's current values, including the hidden ones, in the
     * bundle.
     */
    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // create handler for result from CustomerDetailDialog
            mHandlerCustomer = new Handler() {  // create handler to process customer selection from the dialog
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();  // bundle data is not used, header is reloaded from the database
                }
            };

            TextView textMemBarcode = (TextView)findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView textCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView)findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView)findViewById(R.id.textCusContactID);
            String sMemBarcode = textMemBarcode.getText().toString().trim();
            String sCusCode = textCusCode.getText().toString().trim();
            String sCusTaxID = textCusTaxID.getText().toString().trim();
            String sCusName = textCusName.getText().toString().trim();
            String sCusBranch = textCusBranch.getText().toString().trim();
            String sCusBranchName = textCusBranchName.getText().toString().trim();
            String sCusContactID = textCusContactID.getText().toString().trim();

            // The customer code travels under the key "cus_barcode", not a code key.
            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", sMemBarcode);
            bundle.putString("cus_barcode", sCusCode);
            bundle.putString("cus_name", sCusName);
            bundle.putString("cus_tax_id", sCusTaxID);
            bundle.putString("cus_branch", sCusBranch);
            bundle.putString("cus_branch_name", sCusBranchName);
            bundle.putString("cus_contact_id", sCusContactID);
            getCustomerDetailsDialog(bundle);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fills the header and the lot rows from the first head row; an empty cursor leaves the screen
     * unchanged.
     */
    private void RefreshHeader() {
        String sMemBarcode, sCusName, sCusTaxID, sCusBranch, sCusBranchName, sCusContactID, sCusQrcode;
        dbApproveTransfer db = new dbApproveTransfer(this);

        Cursor mCursor = db.getCuaccHead();

        EditText editTearsheet;
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            sMemBarcode =  mCursor.getString(mCursor.getColumnIndex("s_transfer_head_member_barcode"));
            sCusName = mCursor.getString (mCursor.getColumnIndex("s_transfer_head_gperson_name"));
            sCusTaxID = mCursor.getString (mCursor.getColumnIndex("s_transfer_head_gperson_taxid"));
            sCusBranch = mCursor.getString (mCursor.getColumnIndex("s_transfer_head_gperson_branch"));
            sCusBranchName = mCursor.getString (mCursor.getColumnIndex("s_transfer_head_gperson_branch_name"));
            sCusContactID = mCursor.getString(mCursor.getColumnIndex("s_contact_id"));

            // The QR code, tax ID, branch and contact fields are filled but hidden; they hold
            // values that onClickCustomerDetails reads back into the dialog bundle.
            TextView textQrcode = (TextView) findViewById(R.id.textCusQrcode);
            sCusQrcode = mCursor.getString(mCursor.getColumnIndex("s_transfer_head_gperson_qrcode"));
            textQrcode.setText(sCusQrcode);
            textQrcode.setVisibility(View.GONE);

            // A null name is turned into an empty string first so isEmpty cannot fail, then
            // replaced by a prompt text.
            if (sCusName == null)
                sCusName = "";

            if (sCusName.isEmpty())
                sCusName = "เลือก Sale ที่จะขอโอน";

            textCusName.setText(sCusName);
            textMemBarcode.setText(sMemBarcode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(sCusTaxID);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(sCusBranch);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(sCusBranchName);
            textCusBranchName.setVisibility(View.GONE);
            textCusContactID.setText(sCusContactID);
            textCusContactID.setVisibility(View.GONE);

            String sSactDate = mCursor.getString(mCursor.getColumnIndex("s_docdate"));
            sSactDate = _Global.toInputDateFormat(sSactDate, null, null);

            TextView textSactDate = (TextView) findViewById(R.id.textXSactDate);
            textSactDate.setText(sSactDate);

            String sTransferBook = mCursor.getString(mCursor.getColumnIndex("s_book"));
            // Every "@" in the book code is removed before display.
            sTransferBook = sTransferBook.replace("@", "");
            String sTransferRefType = mCursor.getString(mCursor.getColumnIndex("s_ref_type"));
            String sTransferRefNo = mCursor.getString(mCursor.getColumnIndex("s_ref_number"));

            editTearsheet = (EditText) findViewById(R.id.editRefNo);
            editTearsheet.setText(sTransferRefNo);

            EditMoneyIsDisable();

            TextView textRefType = (TextView) findViewById(R.id.textRefType);
            textRefType.setText(sTransferRefType);

            TextView textXsactBook = (TextView) findViewById(R.id.textXSactBook);
            textXsactBook.setText(sTransferBook);

            TextView textXsactNumber = (TextView) findViewById(R.id.textXSactRunning);
            String sInumber = mCursor.getString(mCursor.getColumnIndex("s_transfer_head_inumber"));
            // Kept final so the watcher below can compare the entered total against this requested
            // quantity.
            final double dTranNo = mCursor.getDouble(mCursor.getColumnIndex("s_transfer_head_req_qty"));

            // Shows only the part after the first "/": "AB/123" becomes "123". With no "/",
            // indexOf gives -1 and substring(0) keeps the whole string.
            int iUpdatePos = sInumber.indexOf("/");
            textXsactNumber.setText(sInumber.substring(iUpdatePos + 1));

            TextView textTranNo = (TextView) findViewById(R.id.editTranNo);
            String sVal = CsgProviderHelper.Format(2, dTranNo);
            textTranNo.setText(sVal);

            sHeadGID = mCursor.getString(mCursor.getColumnIndex("s_gid"));

            LayoutInflater inflater;
            int iSize;
            double dPOQty = mCursor.getDouble(mCursor.getColumnIndex("s_transfer_head_sale_po_qty"));
            String jaLotSale = mCursor.getString(mCursor.getColumnIndex("s_transfer_head_sale_ja_lot"));
            String poList = mCursor.getString(mCursor.getColumnIndex("s_transfer_head_sale_po_list"));

            // A null lot list becomes an empty JSON array, so no lot rows are built.
            if (jaLotSale == null)
                jaLotSale = "[]";

            LinearLayout llLot = (LinearLayout)findViewById(R.id.llLot);
            // Old rows are removed so a refresh does not add duplicates.
            llLot.removeAllViews();
            inflater = getLayoutInflater();

            EditText editPOQty = (EditText) findViewById(R.id.editPOQty);
            TextView txtPOQty = (TextView) findViewById(R.id.txtPOQty);
            TextView editSaleTranNo = (TextView) findViewById(R.id.editSaleTranNo);

            TextView txtPOList = (TextView) findViewById(R.id.txtPOList);

            txtPOList.setText(poList);
            txtPOQty.setText(CsgProviderHelper.Format(1, dPOQty));

            // The PO field's input filter gets 0.0 and the sale PO quantity from the head row as
            // its bounds.
            editPOQty.setFilters(new InputFilter[] { new InputFilterMinMax(0.0, dPOQty)});

            TextWatcher txtWatcher;

            // calculate qty Total on screen
            txtWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editBarcode) {
                    int i, iChild;
                    String sCurrent;
                    double dTotal = 0.0;

                    // Adds up every lot row's entry plus the PO entry; for example lots 3 and 2
                    // with PO 5 give 10.
                    iChild = llLot.getChildCount();
                    for (i = 0; i < iChild; i++) {

                        LinearLayout linearLayoutProd = (LinearLayout)llLot.getChildAt(i);

                        TextView _EditTearsheet = (TextView) linearLayoutProd.findViewById(R.id.edtWhNumber);
                        // Thousands separators are stripped and an empty field counts as zero.
                        sCurrent = _EditTearsheet.getText().toString().trim().replaceAll(",", "");
                        if (sCurrent.isEmpty())
                            sCurrent = "0";

                        dTotal += Double.valueOf(sCurrent);
                    }

                    sCurrent = editPOQty.getText().toString().trim().replaceAll(",", "");
                    if (sCurrent.isEmpty())
                        sCurrent = "0";

                    dTotal += Double.valueOf(sCurrent);

                    // Going over the requested quantity only shows a warning; the total is still
                    // displayed and nothing is clamped. With the example above and a request of 8,
                    // 10 shows with the toast.
                    if (dTotal > dTranNo) Toast.makeText(ctx, "เกินจำนวนที่ขอจอง", Toast.LENGTH_LONG).show();

                    editSaleTranNo.setText(CsgProviderHelper.Format(1, dTotal));
                }
            };
            editPOQty.addTextChangedListener(txtWatcher);

            // Each row is added to llLot as it is built, so a JSONException, including one from a
            // missing key, keeps the rows already added and stops the rest.
            try {
                JSONArray jaLot = new JSONArray(jaLotSale);
                iSize = jaLot.length();
                if(iSize > 0) {
                    for (int i = 0; i < iSize; i++) {
                        JSONObject jLot =(JSONObject) jaLot.get(i);

                        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.ll_item_transfer_item, llLot, false);

                        TextView _EditName = (TextView) linearLayout.findViewById(R.id.txtName);
                        TextView _EditNumber = (TextView) linearLayout.findViewById(R.id.txtNumber);
                        TextView _EditTearsheet = (TextView) linearLayout.findViewById(R.id.edtWhNumber);

                        String sWhName = jLot.getString("s_whouse_name");
                        String sWhCode = jLot.getString("s_whouse_code");
                        String sLot = jLot.getString("s_lot");
                        String sQty = jLot.getString("s_qty");
                        Integer iVal = 0;
                        double dVal = 0;

                        try {
                            // Commas are removed before the default-locale parse, so "1,250.5"
                            // becomes 1250.5; a ParseException leaves dVal at 0.
                            dVal = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty.replaceAll(",","")).toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Negative stock is treated as zero so the filter's upper bound is never
                        // below its lower bound.
                        if (dVal < 0) dVal = 0;

                        _EditTearsheet.setFilters(new InputFilter[] { new InputFilterMinMax(0.0, dVal)});

                        TextView textViewName = (TextView) linearLayout.findViewById(R.id.valName);
                        TextView textViewLot = (TextView) linearLayout.findViewById(R.id.valLot);
                        TextView textViewCode = (TextView) linearLayout.findViewById(R.id.valCode);

                        textViewName.setText(sWhName);
                        textViewLot.setText(sLot);
                        textViewCode.setText(sWhCode);

                        // The fallback warehouse label is used only in the combined row title;
                        // valName above already got the raw name.
                        if (sWhName == null)
                            sWhName = "";

                        if (sWhName.equalsIgnoreCase(""))
                            sWhName = "คลัง POS";

                        _EditName.setText(sWhName + " " + sLot);
                        _EditNumber.setText(CsgProviderHelper.Format(1, dVal));
                        // Attaches the shared watcher so edits to this lot update the total.
                        _EditTearsheet.addTextChangedListener(txtWatcher);


                        llLot.addView(linearLayout);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Decodes Base64 data into the img slot at position and flags that slot as changed; null or
     * empty data leaves both untouched.
     */
    private void setImgBillFromData(String data, int position) {
        // decode base64 string to bytes
        if ((data != null) && !(data.isEmpty())) {
            if (data != null) {
                byte[] b = Base64.decode(data, Base64.DEFAULT);
                img.set(position, b);
                boolChangeImg[position] = true;
            }
        }
    }


    /**
     * Removes any fragment already tagged "dialog" so only one customer dialog exists, then shows
     * a new one in the same transaction.
     */
    private void getCustomerDetailsDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets Back dismiss the dialog by popping it.
        ft.addToBackStack(null);

        int dialogType = 0;
        int theme = android.R.style.Theme_Holo_Light_Dialog;

        CustomerDetailDialog.newInstance(dialogType, theme, bundle).show(ft, "dialog");  // create and show Dialog
    }

    /**
     * Offers the generic crop action for the image through a chooser; the result comes back with
     * request code CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }
}
