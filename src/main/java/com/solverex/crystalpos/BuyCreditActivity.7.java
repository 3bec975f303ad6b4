package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class BuyCreditActivity  extends AppCompatActivity {
    public static Handler mHandlerScanMore;
    static Handler mHandlerItemDetails;
    static Context ctx;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    int iMemRowCount = 0;

    int iReceived1000 = 0; //cash received in term of 1,000 bill(s)
    int iReceived500 = 0; //cash received in term of 500 bill(s)
    int iReceived100 = 0; //cash received in term of 100 bill(s)
    int iReceived50 = 0; //cash received in term of 50 bill(s)
    int iReceived20 = 0; //cash received in term of 20 bill(s)

    int intSelectedItem = 0;

    public void updateDocRef(final String sDocRefNo, final String sDocRefId){
        final dbPO dbpo = new dbPO(BuyCreditActivity.this);
        dbBuyCredit dbsale1 = new dbBuyCredit(BuyCreditActivity.this);
        // The head record is looked up by document id, and its s_gid is written together with the
        // reference number. Both helpers are closed even when no head row exists.
        Cursor csr = dbsale1.getPosHead(sDocRefId);

        if (csr != null) {
            if (csr.getCount() > 0) {
                csr.moveToFirst();
                dbpo.UpdateDocRefAndClose(
                        sDocRefNo
                        , csr.getString(csr.getColumnIndex("s_gid"))
                        , sDocRefId
                );
            }
            csr.close();
        }
        dbpo.close();
        dbsale1.close();
    }

    private void getDataSaveReportSaleByCus(){
        String cuacc_name="";
        double dYTD, dLY_YTD, dTOTAL_LY;
        double dGrowth;
        dbBuyCredit dbsale = new dbBuyCredit(BuyCreditActivity.this);
        Cursor csr = dbsale.getPosReport();

        if (csr != null) {
            int csrCnt = csr.getCount();
            // The cursor moves forward once per row while its count is positive, and each source
            // row inserts one report row. An empty result inserts nothing.
            csr.moveToFirst();

            if (csrCnt > 0) {
                for (int i = 0; i < csrCnt; i++) {
                    cuacc_name = (csr.getString(csr.getColumnIndex("s_buy_credit_head_gperson_name")));
                    dYTD = csr.getDouble(csr.getColumnIndex("SaveYTD"));
                    dLY_YTD = csr.getDouble(csr.getColumnIndex("SaveLY_YTD"));
                    dTOTAL_LY = csr.getDouble(csr.getColumnIndex("SaveTOTAL_LY"));
                    dGrowth = 0.0;

                    if (dLY_YTD > 0){
                        // Growth is the change against last year's year-to-date as a fraction. For
                        // example, 150 this year against 100 last year gives 0.5, because the *100
                        // and /100 cancel. It is left at 0 when last year's value is zero or
                        // negative, which avoids dividing by zero.
                        dGrowth = ((dYTD - dLY_YTD) / dLY_YTD) *100 / 100;
                    }

                    dbsale.InsertPosReport(cuacc_name, dYTD, dLY_YTD, dTOTAL_LY, dGrowth );
                    csr.moveToNext();
                }
            }
        }
    }


    public void onClickAddItemFromBar(View v) {
        if (_Global.boolPageViewOnly == false) {
            // Both handlers are static and are replaced on every open. The dialog posts to them so
            // the list is rebuilt after an edit, or a new scan starts for "scan more".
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
            Bundle args = new Bundle();

            String sBarcode = "";

            // Empty values open the dialog as a new item with no preset barcode or row id.
            args.putString("barcode", sBarcode);
            args.putString("pdname", "");
            args.putString("price", "");
            args.putString("qty", "");
            args.putString("unit", "");
            args.putString("code", "");
            args.putString("prod_row", "");

            getItemDetailsDialog(args);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int i, Bundle args) {
        //remember the selected item and show the item details dialog
        intSelectedItem = i;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(args);
    }


    //A method to view the selected item details
    public void onClickItemDetails(View v) {
        if (_Global.boolPageViewOnly == false) {
            // The row tag is its 1-based position, set when the row is created in addItems, so it
            // is reduced by one further down to index the table. The view clicked must sit two
            // levels inside the TableRow, or the cast fails.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int iRow = intSelectedItem - 1;

            double dStockOrgQty = 0;
            double dStockShopQty = 0;
            double dStockUserQty = 0;
            String sStockOrgStatus = "";
            String sStockShopStatus = "";
            String sStockUserStatus = "";
            String sTypeProd = "";
            String sStockUnit = "";

            //get the data that selected
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(iRow);
            TextView tvItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tvProdName = (TextView) tr.findViewById(R.id.textItemName);
            TextView tvUnitPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnitName = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvtextValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvtextValCode = (TextView) tr.findViewById(R.id.textValCode);
            String sBarcode = tvtextValBarcode.getText().toString().trim();
            String sCode = tvtextValCode.getText().toString().trim();
            String sProdName = tvProdName.getText().toString().trim();
            String sUnitName = tvUnitName.getText().toString().trim();
            String sQtyAndPrice = String.valueOf(tvUnitPrice.getText());
            String sUnitPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
            // The row text has the form "<qty> @<price>", so the price is everything after "@" and
            // the quantity ends one character before it, dropping the separating space. For "2.00
            // @15.50" this gives price "15.50" and qty "2.00". A row with no "@" makes indexOf
            // return -1 and the substring call throws.
            String sUnitQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@") - 1).trim();

            //read the stock info of the product to display on product dialog
            dbProduct acp = new dbProduct(ctx);
            Cursor acpCsrOrg = acp.getProductByCode(sCode);

            if (acpCsrOrg != null) {
                // Stock fields keep their zero or empty defaults when the product code is not
                // found. Status strings come back null for NULL columns and are turned into ""
                // before they go into the bundle.
                acpCsrOrg.moveToFirst();
                if (acpCsrOrg.getCount() > 0) {
                    sStockUnit = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("s_gprod_unitm")); // Unit
                    dStockOrgQty = acpCsrOrg.getDouble(acpCsrOrg.getColumnIndex("gprod_qty_by_org"));
                    dStockShopQty = acpCsrOrg.getDouble(acpCsrOrg.getColumnIndex("gprod_qty_by_shop"));
                    dStockUserQty = acpCsrOrg.getDouble(acpCsrOrg.getColumnIndex("gprod_qty_by_cuacc"));

                    sStockOrgStatus = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("gprod_qty_org_status"));
                    sStockShopStatus = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("gprod_qty_shop_status"));
                    sStockUserStatus = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("gprod_qty_cuacc_status"));

                    sTypeProd = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("s_gprod_type"));
                    if(sStockOrgStatus==null)
                        sStockOrgStatus="";
                    if(sStockShopStatus==null)
                        sStockShopStatus="";
                    if(sStockUserStatus==null)
                        sStockUserStatus="";
                }
                acpCsrOrg.close();
            }
            acp.close();


            Bundle args = new Bundle();

            args.putString("barcode", sBarcode);
            args.putString("pdname", sProdName);
            args.putString("price", sUnitPrice);
            args.putString("qty", sUnitQty);
            args.putString("unit", sUnitName);
            args.putString("code", sCode);
            args.putString("stock_unit", sStockUnit);
            args.putString("stock_org_qty", CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt,dStockOrgQty));
            args.putString("stock_shop_qty", CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt,dStockShopQty));
            args.putString("stock_user_qty", CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt,dStockUserQty));
            args.putString("stock_org_status", sStockOrgStatus);
            args.putString("stock_shop_status", sStockShopStatus);
            args.putString("stock_user_status", sStockUserStatus);
            args.putString("type_prod", sTypeProd);
            args.putString("prod_row", ((TextView) tr.findViewById(R.id.txtRowID)).getText().toString().trim());

            getItemDetailsDialog(args);
        }
        else
        {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    RefreshAllItems();
                }
            };

            int iRow = intSelectedItem - 1;

            //get the data that selected
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(iRow);
            TextView tvItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tvProdName = (TextView) tr.findViewById(R.id.textItemName);
            TextView tvUnitPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnitName = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvtextValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvtextValCode = (TextView) tr.findViewById(R.id.textValCode);
            String sBarcode = tvtextValBarcode.getText().toString().trim();
            String sCode = tvtextValCode.getText().toString().trim();
            String sProdName = tvProdName.getText().toString().trim();
            String sUnitName = tvUnitName.getText().toString().trim();
            String sQtyAndPrice = String.valueOf(tvUnitPrice.getText());
            String sUnitPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
            String sUnitQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@") - 1).trim();

            //generate bundle to display on the item detail view
            Bundle args = new Bundle();

            args.putString("barcode", sBarcode);
            args.putString("pdname", sProdName);
            args.putString("price", sUnitPrice);
            args.putString("qty", sUnitQty);
            args.putString("unit", sUnitName);
            args.putString("code", sCode);
            args.putString("prod_row", "");

           // In view-only mode a read-only alert is shown in place of the editable dialog, and no
           // stock lookup is made.
           ViewItemDetails(args);

        }
    }

    private void ViewItemDetails(Bundle args) {
        String Barcode;
        String sCode;
        String sProdName;
        String sUnitPrice;
        String sUnitQty;
        String sUnitName;


        Barcode = args.getString("barcode");
        sCode = args.getString("code");
        sProdName = args.getString("pdname");
        sUnitPrice = args.getString("price");
        sUnitQty = args.getString("qty");
        sUnitName = args.getString("unit");


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Item Detail");
        StringBuilder strMessage = new StringBuilder();
        strMessage.append("Barcode : " + Barcode);
        strMessage.append("\nCode : "+sCode);
        strMessage.append("\nProduct : "+sProdName);
        strMessage.append("\nPrice : "+sUnitPrice);
        strMessage.append("\nQTY : "+sUnitQty);
        strMessage.append("\nUNIT : "+sUnitName);

        builder.setMessage(strMessage);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    private void getItemDetailsDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already shown under the "dialog" tag is removed in the same transaction, so
        // only one item dialog is open at a time. Adding it to the back stack lets Back undo the
        // show.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Holo_Light_Dialog;
        ItemDetailsDialog newFragment = BuyCreditActivity.ItemDetailsDialog.newInstance(style, theme, args);
        newFragment.show(ft, "dialog");
    }

    //add the sold item into use style table layout
    private void addItems(String sbarcode, String sunitName, double dqty, double dprice, String sCode, String sWHT) {
        boolean boolFound = false;
        TableRow BarcodeItems;

        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        // A value of "1" switches on the withholding display. Any other value leaves it unchanged.
        if (sWHT.equalsIgnoreCase("1")){
            ShowWht();
        }

        //para cal qty & Amt of temp item list
        dbBuyCreditTemp dbSaleTemp = new dbBuyCreditTemp(BuyCreditActivity.this);
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {

            View v = tlInvItems.getChildAt(i);
            if (v instanceof TableRow) {
                TableRow row = (TableRow) v;
                TextView tvItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
                String itemBarcode = tvItemBarcode.getText().toString();
                if (itemBarcode.equalsIgnoreCase(sbarcode)) {
                    boolFound = true;

                    //set item quantity and price
                    TextView tvItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String sQtyAndPrice = String.valueOf(tvItemQtyAndPrice.getText()).replace(",", "");
                    // Commas are stripped before parsing because formatted amounts may carry
                    // thousands separators. The new quantity is the old quantity plus the one
                    // being added, so scanning the same barcode twice gives a single row showing
                    // the summed quantity.
                    double dQty = dqty + Double.parseDouble(sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim());
                    tvItemQtyAndPrice.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dQty) + " @" +
                            CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Cost, dprice));

                    //set amount of sold item
                    TextView tvItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
                    tvItemAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dQty * dprice));

                    TextView tvCurrency = (TextView) row.findViewById(R.id.textCurrency);

                    //set item barcode
                    TextView tvtextValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                    TextView tvtextValCode = (TextView) row.findViewById(R.id.textValCode);
                    tvtextValBarcode.setText(sbarcode);
                    tvtextValCode.setText(sCode);

                    // set Currency
                    tvCurrency.setText(_Global.getXSactBookCurrencyCode());

                    // set unit name
                    dbProduct products = new dbProduct(this);
                    String sunitNames = products.getUnitSale(sbarcode);
                    TextView tvUnitName = (TextView) row.findViewById(R.id.textUnitname);
                    tvUnitName.setText(sunitNames);

                    //save the sold item into po item list
                    dbSaleTemp.AddPosItem(sbarcode, sunitName, 1, dqty, dprice, sunitNames, sunitNames, null, sCode, sWHT);
                    // Only the first row with a matching barcode is updated, and the barcode match
                    // ignores case.
                    break;
                }
            }
        }

        //create the item row at run time if it has not
        if (!boolFound) {
            BarcodeItems = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // The tag is the 1-based row number taken before addView, so the first row gets "1".
            // deleteItem and onClickItemDetails subtract one from it to reach the child index.
            BarcodeItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemBarcode = (TextView) BarcodeItems.findViewById(R.id.textItemBarcode);
            tvItemBarcode.setText(sbarcode);
            tvItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemName = (TextView) BarcodeItems.findViewById(R.id.textItemName);
            tvItemName.setText(sunitName);
            tvItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemQtyAndPrice = (TextView) BarcodeItems.findViewById(R.id.textItemQtyAndPrice);
            TextView tvItemAmt = (TextView) BarcodeItems.findViewById(R.id.textItemAmt);
            tvItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            // set Currency
            TextView tvCurrency = (TextView) BarcodeItems.findViewById(R.id.textCurrency);
            tvCurrency.setText(_Global.getXSactBookCurrencyCode());

            ImageView tvImageDetails = (ImageView) BarcodeItems.findViewById(R.id.imageItemsDetails);
            tvImageDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            ImageView tvImageDelete = (ImageView) BarcodeItems.findViewById(R.id.imageDeleteItem);
            tvImageDelete.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            //set the sold item qty and price
            tvItemQtyAndPrice.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dqty) + " @" +
                    CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dprice));
            tvItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            //set the item amount
            tvItemAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dqty * dprice));

            //set item barcode
            TextView tvtextValBarcode = (TextView) BarcodeItems.findViewById(R.id.textValBarcode);
            TextView tvtextValCode = (TextView) BarcodeItems.findViewById(R.id.textValCode);
            tvtextValBarcode.setText(sbarcode);
            tvtextValCode.setText(sCode);

            AddItemNumber(BarcodeItems);
            tlInvItems.addView(BarcodeItems);

            //save the sold item into po items list
            dbProduct products = new dbProduct(this);
            String sunitNames = products.getUnitSale(sbarcode);
            TextView tvUnitName = (TextView) BarcodeItems.findViewById(R.id.textUnitname);
            // This runs after addView, so the unit name tag is one higher than the other tags on
            // the same row.
            tvUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            tvUnitName.setText(sunitNames);
            dbSaleTemp.AddPosItem(sbarcode, sunitName, 1, dqty, dprice, sunitNames, sunitNames, null, sCode, sWHT);
        }
        // The table is rebuilt from the temp tables after every add. The rows drawn above are
        // replaced by the reloaded ones, and the temp tables remain the source of the list.
        RefreshAllItems();
    } //end addItems();

    // set On Click (Default) Section /////////////////////////////////////////////////////////////

    public void onClickTotal(View v) {
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        // The totals panel toggles on each click. It counts as hidden when either INVISIBLE or
        // GONE, and after a click it is only ever VISIBLE or GONE.
        if (!(rlTotal.getVisibility() == View.INVISIBLE) && !(rlTotal.getVisibility() == View.GONE)) {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        } else {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        }
        rlTotal.requestLayout();
    }

    //delete the selected item from the list
    private void deleteItem(int iRow) {
        TableRow tr;
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        dbBuyCreditTemp dbSaleTemp = new dbBuyCreditTemp(BuyCreditActivity.this);

        // iRow is 1-based like the row tags. The record is removed from the temp table by its row
        // id, and the table is then rebuilt from the database rather than by removing the view.
        View v = tlInvItems.getChildAt(iRow - 1);
        if (v instanceof TableRow) {
            tr = (TableRow) v;
            TextView tvRowID = (TextView) tr.findViewById(R.id.txtRowID);
            String sRowID = tvRowID.getText().toString().trim();
            dbSaleTemp.deleteItemByID(sRowID);
        }
        RefreshAllItems();
    }

    //Reset the all values and items list
    private void ResetItems() {
        boolean isSmartFormat=true;
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        // Views, running totals, the count of received bills and the payment labels are cleared
        // before the temp tables, so the screen and the data both start from zero.
        tlInvItems.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(isSmartFormat);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView)findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dSumQty));
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dTotalPaidAmt));
        tvVATAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, 0.0));
        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dTotalEarnedAmt));
        ((TextView)findViewById(R.id.textNetAmt)).setText(tvTotalPaidAmt.getText());
        tvBigTotalAmt.setText(tvTotalPaidAmt.getText());

        iMemRowCount = 0;
        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0; //cash received in term of 1,000 bill(s)
        iReceived500 = 0; //cash received in term of 500 bill(s)
        iReceived100 = 0; //cash received in term of 100 bill(s)
        iReceived50 = 0; //cash received in term of 50 bill(s)
        iReceived20 = 0; //cash received in term of 20 bill(s)

        TextView paytype = (TextView) findViewById(R.id.payType);
        TextView tvcredit = (TextView) findViewById(R.id.txtcredit);
        TextView DetailPay = (TextView) findViewById(R.id.Detailpay);
        TextView otp = (TextView) findViewById(R.id.txtotp);
        TextView DetailPay2 = (TextView) findViewById(R.id.Detailpay2);
        paytype.setText("");
        paytype.setVisibility(View.GONE);
        tvcredit.setVisibility(View.GONE);
        otp.setVisibility(View.GONE);
        DetailPay.setText("");
        DetailPay2.setText("");


        dbBuyCreditTemp dbSaleTemp = new dbBuyCreditTemp(BuyCreditActivity.this);
        dbSaleTemp.resetTables();
    }

    public void showButtonOK(boolean param) {
        TextView tvOK = (TextView) findViewById(R.id.textButtonOK);
        // The parameter is ignored, and the OK button is always hidden.
        tvOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (_Global.boolPageViewOnly) { // LookUp Mode
            RefreshAllItems();
            RefreshPayment();
        } else {
            // In edit mode the data reloads only while iMemRowCount is 0, so returning to the
            // screen keeps the current state once that count is set. View-only mode always
            // refreshes the items and the payment.
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        }

        ScanbarcodeBluetooth scanbarcodebluetooth = new ScanbarcodeBluetooth();
        scanbarcodebluetooth.DetectScanBarcodeBluetooth();
    }

    //A method to add the number to selected item
    public void AddItemNumber(View itemRow){
        String sItemNumber = (String)itemRow.getTag();
        TextView tvItemNum =  (TextView)itemRow.findViewById(R.id.textItemNum);
        // The row number shown is the row tag followed by a dot, for example "3.".
        tvItemNum.setText(sItemNumber + ".");
    }

    //A method to refresh all the sale items list for any change of its elements
    private void RefreshAllItems() {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        // The views are cleared before the reload, because ReloadAllItems adds rows and a second
        // load would otherwise duplicate them.
        tlInvItems.removeAllViews();
        ReloadAllItems();
    } //end RefreshAllItems();

    private void EditMoneyIsDisable() {
        EditText etMoney = (EditText) findViewById(R.id.editMoney);
        etMoney.setEnabled(false);
    }
}
