package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class SaleCreditNoteActivity extends AppCompatActivity {

    static Context ctx;
    public static Handler mHandlerScanMore;
    static Handler mHandlerItemDetails;
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    double dTotalDiffDeposit=0.0;

    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt=0.0;

    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    int intSelectedItem=0;
    String s;

    /**
     * The deposit reference is written against the s_gid of the first POS head row for scnGid.
     * When that head is missing or empty, nothing is written.
     */
    public void updateDepositRef(String depositRef, String scnGid) {
        dbSCN ntscn = new dbSCN(this);
        dbSCN depos = new dbSCN(this);
        Cursor cursorposhead=depos.getPosHead(scnGid);

        if(cursorposhead!=null) {
            if(cursorposhead.getCount()>0) {
                cursorposhead.moveToFirst();
                String gid= cursorposhead.getString(cursorposhead.getColumnIndex("s_gid"));
                ntscn.UpdateDocRef(depositRef,gid, scnGid);
            }
            cursorposhead.close();
        }
        depos.close();
        ntscn.close();
    }


    /**
     * A null docRef is treated as "". The first three letters choose the table: "SRM" updates POS
     * and "SIM" updates POS credit, in either case. References of three characters or fewer, or
     * with any other prefix, change nothing.
     */
    public void updateDocRef(String docRef, String scnGid, boolean isClosed) {

        // This lets the length check below run without a null test.
        if (docRef==null) { docRef = "";}
        dbPOS pos = new dbPOS(this);
        dbPOSCredit posCrd = new dbPOSCredit(this);
        dbSCN scn = new dbSCN(this);
        Cursor cursorPosHead = scn.getPosHead(scnGid);
        if(cursorPosHead!=null) {
            if (cursorPosHead.getCount()>0) {
                cursorPosHead.moveToFirst();
                String gid= cursorPosHead.getString(cursorPosHead.getColumnIndex("s_gid"));
                // The check is >3, so the reference must have something after its 3-letter prefix.
                if (docRef.length()>3) {
                    String docCode = docRef.substring(0,3);

                    if (docCode.equalsIgnoreCase("SRM")) {
                        // POS
                        if (isClosed) pos.UpdateDocRefAndClose(docRef, gid, scnGid);
                        else pos.UpdateDocRef(docRef, gid, scnGid);
                    }
                    else if (docCode.equalsIgnoreCase("SIM")) {
                        // Pos Credit
                        if (isClosed) posCrd.UpdateDocRefAndClose(docRef, gid, scnGid);
                        else posCrd.UpdateDocRef(docRef,gid ,scnGid );
                    }
                }
            }
            cursorPosHead.close();
        }

        // All three helpers are closed even when no update ran.
        posCrd.close(); pos.close();   scn.close();
    }

    public void onClickAddItemFromBar(View v) {
        // In view-only mode nothing is added and the user only gets a toast.
        if (!_Global.boolPageViewOnly) {

            // The handlers are recreated before each dialog opens. The dialog can then trigger a
            // list refresh, or another scan through mHandlerScanMore, on this activity's current
            // instance.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };
            // Every field is empty, so the dialog opens blank for a new item.
            Bundle bundle = new Bundle();
            bundle.putString("barcode", "");
            bundle.putString("pdname", "");
            bundle.putString("price", "");
            bundle.putString("qty", "");
            bundle.putString("unit", "");
            bundle.putString("code", "");
            getItemDetailsDialog(bundle);
        }
        else        {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int item, Bundle bundle) {
        // The selected item is stored so later handling knows which row the dialog edits.
        this.intSelectedItem = item;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }

    public void onClickItemDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            String txtBarcode;
            String txtPrice;
            String txtQty;
            String txtPdName;
            String txtUnit;
            String pdCode;
            // The clicked view must sit exactly two levels below the TableRow, or this cast fails.
            TableRow rowHeader = (TableRow) v.getParent().getParent();
            // The tag on the row two levels above the clicked view holds the item number. A tag
            // that is not an integer makes parseInt throw.
            intSelectedItem = Integer.parseInt(rowHeader.getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            // Same 1-based to 0-based shift as in deleteItem. It assumes every child of tlInvItems
            // is an item row in tag order.
            int iSelectedRow = intSelectedItem - 1;
            TableRow tablerow = (TableRow) ((TableLayout) this.findViewById(R.id.tlInvItems)).getChildAt(iSelectedRow);

            final TextView titleBarcode = (TextView) tablerow.findViewById(R.id.textItemBarcode);
            final TextView titleName = (TextView) tablerow.findViewById(R.id.textItemName);
            final TextView titleQtyPrc = (TextView) tablerow.findViewById(R.id.textItemQtyAndPrice);
            final TextView titleUnitName = (TextView) tablerow.findViewById(R.id.textUnitname);
            final TextView valueBarcode = (TextView) tablerow.findViewById(R.id.textValBarcode);
            final TextView valueCode = (TextView) tablerow.findViewById(R.id.textValCode);

            txtBarcode = valueBarcode.getText().toString().trim();
            pdCode = valueCode.getText().toString().trim();
            txtPdName = titleName.getText().toString().trim();
            txtUnit = titleUnitName.getText().toString().trim();
            txtPrice = String.valueOf(titleQtyPrc.getText());
            // the row shows "qty @ price"
            int loc1 = txtPrice.indexOf("@");
            // Price is everything after "@", trimmed, so "2.00 @ 35.00" gives "35.00". With no "@"
            // the whole text is taken, since indexOf -1 plus 1 is 0.
            txtPrice = txtPrice.substring(loc1 + 1).trim();
            txtQty = String.valueOf(titleQtyPrc.getText());
            loc1 = txtQty.indexOf("@");
            // Qty is the text before the "@" minus one more character, the space in "qty @ price".
            // With "2.00 @ 35.00", "@" is at 5 and the qty is substring(0,4) = "2.00". If the row
            // text has no "@", indexOf gives -1 and the end index -2 throws.
            txtQty = txtQty.substring(0, loc1 - 1).trim();
            // This uses the static ctx rather than this, so ctx must be set before any row is
            // clicked.
            dbProduct product = new dbProduct(ctx);
            String pdUnitStock = "";
            double pdStockOrgQty = 0.0;
            double pdStockShopQty = 0.0;
            double pdStockUserQty = 0.0;
            String pdStockOrgStatus = "";
            String pdStockShopStatus = "";
            String pdStockUserStatus = "";
            String pdTypeProd = "";
            Cursor cursorPd = product.getProductByCode(pdCode);
            if (cursorPd != null) {
                // The cursor is moved before the count is checked. For an empty result no columns
                // are read, and the stock fields keep their zero and empty defaults.
                cursorPd.moveToFirst();
                if (cursorPd.getCount() > 0) {
                    pdUnitStock = cursorPd.getString(cursorPd.getColumnIndex("s_gprod_unitm"));
                    pdStockOrgQty = cursorPd.getDouble(cursorPd.getColumnIndex("gprod_qty_by_org"));
                    pdStockShopQty = cursorPd.getDouble(cursorPd.getColumnIndex("gprod_qty_by_shop"));
                    pdStockUserQty = cursorPd.getDouble(cursorPd.getColumnIndex("gprod_qty_by_cuacc"));
                    pdStockOrgStatus = cursorPd.getString(cursorPd.getColumnIndex("gprod_qty_org_status"));
                    pdStockShopStatus = cursorPd.getString(cursorPd.getColumnIndex("gprod_qty_shop_status"));
                    pdStockUserStatus = cursorPd.getString(cursorPd.getColumnIndex("gprod_qty_cuacc_status"));
                    pdTypeProd = cursorPd.getString(cursorPd.getColumnIndex("s_gprod_type"));
                    // Status columns may be null, and they are normalised to "" so the dialog
                    // receives a string for every stock key.
                    if (pdStockOrgStatus==null) {pdStockOrgStatus = ""; }
                    if (pdStockShopStatus==null) {pdStockShopStatus = "";}
                    if (pdStockUserStatus==null) {pdStockUserStatus =""; }
                }
                cursorPd.close();
            }
            product.close();
            Bundle bundle = new Bundle();
            bundle.putString("barcode", txtBarcode);
            bundle.putString("pdname", txtPdName);
            bundle.putString("price", txtPrice);
            bundle.putString("qty", txtQty);
            bundle.putString("unit", txtUnit);
            bundle.putString("code", pdCode);
            bundle.putString("stock_unit",pdUnitStock);
            bundle.putString("stock_org_qty", CsgProviderHelper.Format(1,pdStockOrgQty));
            bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1,pdStockShopQty));
            bundle.putString("stock_user_qty", CsgProviderHelper.Format(1,pdStockUserQty));
            bundle.putString("stock_org_status", pdStockOrgStatus);
            bundle.putString("stock_shop_status", pdStockShopStatus);
            bundle.putString("stock_user_status", pdStockUserStatus);
            bundle.putString("type_prod", pdTypeProd);

            getItemDetailsDialog(bundle);
        }
        else        {
            String txtBarcode;
            String txtPrice;
            String txtQty;
            String txtPdName;
            String txtUnit;
            String pdCode;
            TableRow rowHeader = (TableRow) v.getParent().getParent();
            intSelectedItem = Integer.parseInt(rowHeader.getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            int iSelectedRow = intSelectedItem - 1;
            TableRow tablerow = (TableRow)((TableLayout) this.findViewById(R.id.tlInvItems)).getChildAt(iSelectedRow);

            final TextView titleBarcode = (TextView) tablerow.findViewById(R.id.textItemBarcode);
            final TextView titleName = (TextView) tablerow.findViewById(R.id.textItemName);
            final TextView titleQtyPrc = (TextView) tablerow.findViewById(R.id.textItemQtyAndPrice);
            final TextView titleUnitName = (TextView) tablerow.findViewById(R.id.textUnitname);
            final TextView valueBarcode = (TextView) tablerow.findViewById(R.id.textValBarcode);
            final TextView valueCode = (TextView) tablerow.findViewById(R.id.textValCode);
            txtBarcode = valueBarcode.getText().toString().trim();
            pdCode = valueCode.getText().toString().trim();
            txtPdName = titleName.getText().toString().trim();
            txtUnit = titleUnitName.getText().toString().trim();
            txtPrice = String.valueOf(titleQtyPrc.getText());
            int loc1 = txtPrice.indexOf("@");
            txtPrice = txtPrice.substring(loc1 + 1).trim();
            txtQty = String.valueOf(titleQtyPrc.getText());
            loc1 = txtQty.indexOf("@");
            txtQty = txtQty.substring(0,loc1-1 ).trim();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", txtBarcode);
            bundle.putString("pdname", txtPdName);
            bundle.putString("price", txtPrice);
            bundle.putString("qty", txtQty);
            bundle.putString("unit", txtUnit);
            bundle.putString("code", pdCode);

            ViewItemDetails(bundle);
        }
    }

    private void ViewItemDetails(Bundle bundle) {
        String barcodeValue = bundle.getString("barcode");
        String codeValue = bundle.getString("code");
        String pdNameValue = bundle.getString("pdname");
        String priceValue= bundle.getString("price");
        String qtyValue = bundle.getString("qty");
        String unitValue = bundle.getString("unit");

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Item Detail");
        alert.setMessage("Barcode : " +barcodeValue
                + "\nCode : "+ codeValue
                + "\nProduct : " +pdNameValue
                + "\nPrice : "+priceValue
                + "\nQTY : " +qtyValue
                + "\nUNIT : " +unitValue);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Any fragment already shown under the "dialog" tag is removed first, so only one item dialog
     * exists at a time. The transaction goes on the back stack so Back closes the dialog.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog,bundle);
        newFragment.show(ft, "dialog");
    }

    /**
     * If a row already shows this barcode, its unit text is refreshed before the temp-table write.
     * In both branches the row set is then rebuilt from the temp table.
     */
    private void addItems(String barcode, String code, double sum_qty, double sale_price, String pdName,String pd_code) {

        getLayoutInflater();
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        boolean res = false;
        dbSCNTemp scnTemp = new dbSCNTemp(this);
        // Only TableRow children are inspected, and the barcode match ignores case. The first
        // matching row wins.
        for (int barcodeCount = 0; barcodeCount < tableLayout.getChildCount(); barcodeCount++) {
            View curTableRow =  tableLayout.getChildAt(barcodeCount);
            if (curTableRow instanceof TableRow) {
                TableRow tablerow = (TableRow)curTableRow;
                final TextView title = (TextView) tablerow.findViewById(R.id.textItemBarcode);
                String textup1 =  title.getText().toString();
                if (textup1.equalsIgnoreCase(barcode)) {
                    res = true;

                    String fixUnit = "";
                    dbProduct product = new dbProduct(this);
                    fixUnit = product.getUnitSale(barcode);
                    TextView unitname = (TextView) tablerow.findViewById(R.id.textUnitname);

                    unitname.setText(fixUnit);

                    // The same AddPosItem call is used as for a new barcode, so merging duplicate
                    // lines is left to dbSCNTemp.
                    scnTemp.AddPosItem(barcode, code, 1, sum_qty, sale_price, fixUnit, fixUnit, null, pdName, pd_code);

                    break;
                }
            }
        }

        if (!res) {
            // get default unit from product
            String fixUnit = "";
            dbProduct product = new dbProduct(this);
            fixUnit = product.getUnitSale(barcode);

            scnTemp.AddPosItem(barcode, code, 1, sum_qty, sale_price, fixUnit, fixUnit, null, pdName, pd_code);
        }
        RefreshAllItems();
    }

    public void onClickTotal(View view) {
        ImageView imgSign = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
        int visible = rlTotal.getVisibility();
        // INVISIBLE and GONE both count as hidden. Showing swaps the icon to "reduce" and hiding
        // swaps it to "expand".
        if (visible == View.INVISIBLE || visible == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgSign.setImageResource(R.drawable.reduce);
        }
        else {
            rlTotal.setVisibility(View.GONE);
            imgSign.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }

    private void deleteItem(final int position) {
        getLayoutInflater();
        // .. find TableLayout for items
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

        dbSCNTemp scnTemp = new dbSCNTemp(this);

        // Row tags and positions are 1-based while TableLayout children are 0-based, so position 1
        // is child 0. A position past the last row gives null, fails the instanceof check, and
        // only the refresh runs.
        View curTableRow =  tableLayout.getChildAt(position - 1);
        if (curTableRow instanceof TableRow) {
            TableRow tablerow = (TableRow)curTableRow;
            final TextView titleBarcode = (TextView) tablerow.findViewById(R.id.textItemBarcode);
            final TextView titleQtyPrc = (TextView) tablerow.findViewById(R.id.textItemQtyAndPrice);

            final TextView valueBarcode = (TextView) tablerow.findViewById(R.id.textValBarcode);
            final TextView valueCode = (TextView) tablerow.findViewById(R.id.textValCode);

            String txtBarcode="";
            String txtPdName = "";
            String txtPrice = "0.00";
            String txtQty = "1.00";
            Double dAmount = 0.0;
            String pdCode = "";
            int iAmt = 0;

            txtBarcode = valueBarcode.getText().toString();
            pdCode = valueCode.getText().toString();

            // items without a barcode are deleted by product code
            if (txtBarcode.isEmpty()) {
                // The flag 3 tells deleteItem that the key passed is a product code, not a
                // barcode.
                iAmt=3;
                txtBarcode = pdCode;
            }

            txtPdName = titleBarcode.getText().toString().trim();
            txtPrice = String.valueOf(titleQtyPrc.getText());

            int loc1 = txtPrice.indexOf("@");
            txtPrice = txtPrice.substring(loc1+1).trim();
            txtQty = String.valueOf(titleQtyPrc.getText());
            txtQty = txtQty.replace(",","");
            loc1=txtQty.indexOf("@");
            // Unlike the detail dialog, this cut ends at "@" itself and relies on trim to drop the
            // space. Commas are stripped first so "1,200.00 @ 5.00" parses as 1200.00.
            txtQty = txtQty.substring(0,loc1).trim();
            // This qty value is overwritten by the price parse below, so only the price reaches
            // deleteItem. A qty that Double.parseDouble rejects still throws before that.
            dAmount = Double.parseDouble(txtQty);
            // Price is parsed with the device locale, so the grouping separators shown in the row
            // are accepted. If parsing fails the amount falls back to 0.0 rather than aborting the
            // delete.
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
            Number number_txtPrice = null;
            try {
                number_txtPrice = nf.parse(txtPrice);
                dAmount = Double.parseDouble(number_txtPrice.toString());
            } catch (ParseException e) {
                e.printStackTrace();
                dAmount=0.0;
            }
            scnTemp.deleteItem(txtBarcode, iAmt, dAmount);

            tableLayout.removeView(curTableRow);

        }

        RefreshAllItems();
    }

    /**
     * Clears the on-screen rows, all running totals, the received cash counts and the payment
     * labels, then empties the temp tables. iMemRowCount is zeroed here, so the next onResume
     * reloads everything.
     */
    private void ResetItems() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        tableLayout.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0.0;
        dTotalPaidAmt = 0.0;
        dTempAmt=0.0;
        dTotalEarnedAmt = 0.0;
        dTotalDiffDeposit=0.0;

        // point views
        TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView txtTotalVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView txtOverallTotalPrice = (TextView) findViewById(R.id.textBigTotalAmt);

        txtSumQty.setText("QTY : "+ CsgProviderHelper.Format(1,dSumQty));
        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        txtTotalVATAmt.setText(CsgProviderHelper.Format(1, 0.00));
        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);
        // Net and big total copy the already formatted paid-amount text, so all three show the
        // same string.
        txtNetAmt.setText(txtTotalPaidAmt.getText());

        txtOverallTotalPrice.setText(txtTotalPaidAmt.getText());

        iMemRowCount=0;
        dReceivedAmt=0.0;
        dChangeAmt=0.0;
        iReceived1000=0;
        iReceived500=0;
        iReceived100=0;
        iReceived50=0;
        iReceived20=0;

        TextView payType = (TextView)findViewById(R.id.payType);
        TextView txtcredit= (TextView)findViewById(R.id.txtcredit);
        TextView Detailpay   = (TextView)findViewById(R.id.Detailpay);
        TextView txtotp   = (TextView)findViewById(R.id.txtotp);
        TextView Detailpay2   = (TextView)findViewById(R.id.Detailpay2);
        payType.setText("");
        payType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");


       new dbSCNTemp(this).resetTables();
    }


    /**
     * The parameter is ignored, and the OK button is always hidden.
     */
    public void showButtonOK(boolean isOK) {
        ((TextView) findViewById(R.id.textButtonOK)).setVisibility(View.GONE);
    }

    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    @Override
    protected void onResume()  {
        super.onResume();

        // View-only pages always refresh from stored items. Editable pages reload only while
        // iMemRowCount is 0, so a resume does not rebuild a list that is already in progress.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment3();
        }
        else {
            if (iMemRowCount==0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }
        // Bluetooth barcode detection is re-armed on every resume, whatever the mode.
        new ScanbarcodeBluetooth().DetectScanBarcodeBluetooth();
    }

    /**
     * Copies the view's string tag into its number label with a trailing ".", so tag "3" shows
     * "3.".
     */
    public void AddItemNumber(View v) {
        String txtNumb = (String) v.getTag();
        TextView barcodeRow = (TextView) v.findViewById(R.id.textItemNum);
        barcodeRow.setText(txtNumb+".");
    }

    /**
     * Existing rows are removed before the reload, so rows are not duplicated.
     */
    private void RefreshAllItems() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        tableLayout.removeAllViews();
        ReloadAllItems();
    }

}
