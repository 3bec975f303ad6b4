package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Point-of-sale screen for an e-tax invoice. It keeps running totals in fields, shows item rows in
 * tlInvItems and mirrors each item into dbEtaxTemp. The static handlers let the item and payment
 * dialogs call back into the screen.
 */
public class ETAX1Activity extends AppCompatActivity {
    static Handler mHandlerItemDetails, mHandlerPaymentDetails, mHandlerPaymentDetailSave;
    static String sCode;
    /**
     * dVATRate is a percentage, so 7 means 7%. The totals are recomputed from dTotalPaidAmt and
     * dDeposit whenever an item is added or deleted.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dTotalDiffDeposit = 0, dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0, dDeposit = 0;
    /**
     * iMemRowCount counts rows added in this session. While it is non-zero, onResume skips
     * reloading so the rows on screen are kept.
     */
    int iMemRowCount = 0, iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    int intSelectedItem = 0;
    /**
     * When true, prices already include VAT and VAT is taken out of the total. When false, VAT is
     * added on top.
     */
    boolean boolInclude = true;
    String s;

    public void onClickItemDetails(View v) {
        if(!_Global.boolPageViewOnly){
            TableRow trItem = (TableRow) v.getParent().getParent();
            // Row tags are 1-based positions set when rows are built and renumbered after a
            // delete, so they can be parsed as an int.
            intSelectedItem = Integer.parseInt(trItem.getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            // The tag is 1-based while getChildAt is 0-based, hence the minus one.
            TableRow trItem1 = (TableRow) tlInvItems.getChildAt(intSelectedItem - 1);
            TextView tvBarcode           = (TextView) trItem1.findViewById(R.id.textItemBarcode);
            TextView tvItemName          = (TextView) trItem1.findViewById(R.id.textItemName);
            TextView tvItemQtyAndPrice   = (TextView) trItem1.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnitName          = (TextView) trItem1.findViewById(R.id.textUnitname);
            TextView tvBarcodePosWrapper = (TextView) trItem1.findViewById(R.id.textValBarcode);
            TextView tvCodeVal           = (TextView) trItem1.findViewById(R.id.textValCode);
            String sBarcode = tvBarcodePosWrapper.getText().toString().trim();
            String xsBcode = tvCodeVal.getText().toString().trim();

            String sItemName = tvItemName.getText().toString().trim();
            String sUnitName = tvUnitName.getText().toString().trim();
            String sItemQtyAndPrice = String.valueOf(tvItemQtyAndPrice.getText());

            // The qty/price text has the form "<qty> @<price>". The price is everything after '@'.
            // If '@' is absent, indexOf returns -1, so the price becomes the whole text.
            String sPrice = sItemQtyAndPrice.substring(sItemQtyAndPrice.indexOf("@") + 1).trim();
            // This stops one character before '@' to drop the space in " @". If '@' is missing,
            // the end index is -2 and substring throws.
            String sQty = sItemQtyAndPrice.substring(0, sItemQtyAndPrice.indexOf("@") - 1).trim();

            Bundle bl = new Bundle();
            bl.putString("barcode", sBarcode);
            bl.putString("code", xsBcode);
            bl.putString("pdname", sItemName);
            bl.putString("price", sPrice);
            bl.putString("qty", sQty);
            bl.putString("unit", sUnitName);

            getItemDetailsDialog(bl);
        }else{
            TableRow trItem = (TableRow) v.getParent().getParent();
            intSelectedItem = Integer.parseInt(trItem.getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trItem1 = (TableRow) tlInvItems.getChildAt(intSelectedItem - 1);
            TextView tvBarcode = (TextView) trItem1.findViewById(R.id.textItemBarcode);
            TextView tvItemName = (TextView) trItem1.findViewById(R.id.textItemName);
            TextView tvItemQtyAndPrice = (TextView) trItem1.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnitName = (TextView) trItem1.findViewById(R.id.textUnitname);
            TextView tvBarcodePosWrapper = (TextView) trItem1.findViewById(R.id.textValBarcode);
            TextView tvCodeVal = (TextView) trItem1.findViewById(R.id.textValCode);
            String sBarcode = tvBarcodePosWrapper.getText().toString().trim();
            // This local hides the static sCode field, so the field is left unchanged in view-only
            // mode.
            String sCode = tvCodeVal.getText().toString().trim();

            String sItemName = tvItemName.getText().toString().trim();
            String sUnitName = tvUnitName.getText().toString().trim();
            String sItemQtyAndPrice = String.valueOf(tvItemQtyAndPrice.getText());

            String sPrice = sItemQtyAndPrice.substring(sItemQtyAndPrice.indexOf("@") + 1).trim();
            String sQty = sItemQtyAndPrice.substring(0, sItemQtyAndPrice.indexOf("@") - 1).trim();

            Bundle bl = new Bundle();
            bl.putString("barcode", sBarcode);
            bl.putString("pdname", sItemName);
            bl.putString("price", sPrice);
            bl.putString("qty", sQty);
            bl.putString("unit", sUnitName);
            bl.putString("code", sCode);

            // In view-only mode an alert that cannot be edited is shown instead of the editing
            // dialog.
            ViewItemDetails(bl);
        }

    }

    private void ViewItemDetails(Bundle bl) {
        String sBarcode = bl.getString("barcode");
        String xxCode = bl.getString("code");
        String sItemName = bl.getString("pdname");
        String sPrice = bl.getString("price");
        String sQty = bl.getString("qty");
        String sUnitName = bl.getString("unit");

        AlertDialog.Builder viewDetailBuilder = new AlertDialog.Builder(this);
        viewDetailBuilder.setTitle("Item Detail");
        viewDetailBuilder.setMessage("Barcode : " + sBarcode + "\nCode : "+xxCode+"\nProduct : " +
                sItemName + "\nPrice : " + sPrice + "\nQTY : " + sQty + "\nUNIT : " + sUnitName);

        viewDetailBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        viewDetailBuilder.show();
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one dialog
     * is shown at a time. Adding to the back stack lets Back undo the transaction.
     */
    private void getItemDetailsDialog(Bundle bl) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, bl);
        newFragment.show(ft, "dialog");
    }

    /**
     * An item whose barcode already has a row is merged into that row by adding its quantity.
     * Otherwise a new row is appended. In both cases the item is stored in dbEtaxTemp and the
     * totals are updated by dQty * dPrice.
     */
    private void addItems(String sBarcode, String sItemName, double dQty, double dPrice, String xcode, String taxtype) {
        LayoutInflater inflater = getLayoutInflater();
        boolean boolAlreadyAdded = false;

        final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        // Tax type "3" items trigger the withholding-tax display before the item is added.
        if(taxtype.equalsIgnoreCase("3")){
            ShowWht();
        }

        dbEtaxTemp dbETax = new dbEtaxTemp(this);//add to temp sqlite

        TableRow trItem;

        for (int i = 0; i < tlInvItems.getChildCount(); i++) {
            View vChild = tlInvItems.getChildAt(i);
            if (vChild instanceof TableRow) {
                trItem = (TableRow) vChild;
                TextView tvBarcode = (TextView) trItem.findViewById(R.id.textItemBarcode);
                // The match ignores case and compares against the untrimmed barcode text.
                if (tvBarcode.getText().toString().equalsIgnoreCase(sBarcode)) {

                    TextView tvQty = (TextView) trItem.findViewById(R.id.textItemQtyAndPrice);
                    String sQtyAndAmt = String.valueOf(tvQty.getText());

                    double dQtyToUpdate;
                    // Here the quantity is cut just before '@', not one character earlier, and
                    // trimmed. The trailing space is removed by trim instead.
                    dQtyToUpdate = Double.parseDouble(sQtyAndAmt.substring(0, sQtyAndAmt.indexOf("@")).trim());
                    dQtyToUpdate += dQty;
                    // A merged row is rewritten with the newly passed price. An existing quantity
                    // of 2 plus 1 at price 10 shows "3 @10" with an amount of 30, even if the row
                    // held a different price.
                    tvQty.setText(CsgProviderHelper.Format(1, dQtyToUpdate) + " @" + CsgProviderHelper.Format(2, dPrice));

                    TextView tvItemAmt = (TextView) trItem.findViewById(R.id.textItemAmt);
                    tvItemAmt.setText(CsgProviderHelper.Format(1, dQtyToUpdate * dPrice));
                    TextView tvCurrency = (TextView) trItem.findViewById(R.id.textCurrency);
                    tvCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dbProduct dbPdu = new dbProduct(this);
                    String sUnit = dbPdu.getUnitSale(sBarcode);
                    TextView tvUnit = (TextView) trItem.findViewById(R.id.textUnitname);
                    TextView tvBarcode0         = (TextView) trItem.findViewById(R.id.textValBarcode);
                    TextView tvCodeVal0           = (TextView) trItem.findViewById(R.id.textValCode);
                    tvBarcode0.setText(sBarcode);
                    tvCodeVal0.setText(xcode);

                    tvUnit.setText(sUnit);
                    // The merge stores another record with only the added dQty, not the merged
                    // total.
                    dbETax.AddPosItem(sBarcode, sItemName, 1, dQty, dPrice, sUnit, sUnit, null,xcode,taxtype);
                    boolAlreadyAdded = true;
                    break;
                }
            }
        }

        if (boolAlreadyAdded == false) { // เพิ่มสินค้าเป็นรายการใหม่
            trItem = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // The new row's number is the current child count plus one, taken before addView. With
            // 2 rows present, the tag is "3".
            trItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            TextView tvBarcode = (TextView) trItem.findViewById(R.id.textItemBarcode);
            tvBarcode.setText(sBarcode);
            tvBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemName = (TextView) trItem.findViewById(R.id.textItemName);
            tvItemName.setText(sItemName);
            tvItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemQty = (TextView) trItem.findViewById(R.id.textItemQtyAndPrice);
            TextView tvItemAmt = (TextView) trItem.findViewById(R.id.textItemAmt);
            tvItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvCurrency = (TextView) trItem.findViewById(R.id.textCurrency);
            tvCurrency.setText(_Global.getXSactBookCurrencyCode());

            ImageView imgItemDetail = (ImageView) trItem.findViewById(R.id.imageItemsDetails);
            imgItemDetail.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            ImageView imgDeleteItem = (ImageView) trItem.findViewById(R.id.imageDeleteItem);
            imgDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            // A new row formats the price with style 1, while a merged row uses style 2.
            tvItemQty.setText(CsgProviderHelper.Format(1, dQty) + " @" + CsgProviderHelper.Format(1, dPrice));
            tvItemQty.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            tvItemAmt.setText(CsgProviderHelper.Format(1, dQty * dPrice));

            TextView tvBarcode2         = (TextView) trItem.findViewById(R.id.textValBarcode);
            TextView tvCodeVal2           = (TextView) trItem.findViewById(R.id.textValCode);
            tvBarcode2.setText(sBarcode);
            tvCodeVal2.setText(xcode);
            // This must run after the row tag is set, because the number label is read from that
            // tag.
            AddItemNumber(trItem);

            tlInvItems.addView(trItem);

            dbProduct dbPdu = new dbProduct(this);
            String sUnit = dbPdu.getUnitSale(sBarcode);
            TextView tvUnit = (TextView) trItem.findViewById(R.id.textUnitname);
            // This tag is read after addView, so it is one higher than the other tags on this row.
            tvUnit.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            tvUnit.setText(sUnit);
            dbETax.AddPosItem(sBarcode, sItemName, 1, dQty, dPrice, sUnit, sUnit, null, xcode,taxtype);

            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);

            iMemRowCount++;
        }
        // Sum qty and amt
        dSumQty += dQty;
        dTotalPaidAmt += dQty * dPrice;
        // Totals are based on the amount left after the deposit, and can be negative if the
        // deposit exceeds the items.
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if (boolInclude) {
            // Inclusive VAT is extracted from a gross total. With 107 and a rate of 7: 107 * 7 /
            // 100 / 1.07 = 7 VAT, and the earned amount is 100.
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
            dTempAmt = dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
        } else {
            // Exclusive VAT is added on top. With 100 and a rate of 7: VAT is 7 and the total is
            // 107.
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTempAmt = dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
        }

        // A change amount below zero means the amount received does not yet cover the total.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);

        if (boolInclude) {
            // For inclusive pricing the net shown is the total after deposit, which already
            // contains VAT. For exclusive pricing it is the total with VAT added.
            tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
        } else {
            tvNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }
        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        if (boolInclude) {
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        tvBigTotalAmt.setText(tvNetAmt.getText());

        TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
        txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
        txtTotalNet.setText(tvNetAmt.getText());

        showBigChange();
        showButtonOK(false);
        checkWht();
        setDepositFromContact(sCode);
    }

    public void onClickTotal(View v) {
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }

        rlTotal.requestLayout();
    }

    /**
     * iRow is the 1-based row tag. The row's quantity times its parsed price is subtracted from
     * the totals, its dbEtaxTemp record is deleted, and the rest of the list is rebuilt.
     */
    private void deleteItem(int iRow) {
        LayoutInflater inflater = getLayoutInflater();
        double dQtyToDel = 0;
        final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbEtaxTemp dbETax = new dbEtaxTemp(this);
        String sPrice;
        double deductQty = 0;

        // A position outside the table returns null. The instanceof check then skips the removal,
        // but the totals below still run with a quantity of 0.
        View vChild = tlInvItems.getChildAt(iRow - 1);
        if (vChild instanceof TableRow) {
            TableRow trItem = (TableRow) vChild;
            TextView tvBarcode = (TextView) trItem.findViewById(R.id.textItemBarcode);
            TextView tvQty = (TextView) trItem.findViewById(R.id.textItemQtyAndPrice);
            String sBarcode = tvBarcode.getText().toString().trim();
            String sQtyAndAmt = String.valueOf(tvQty.getText());
            sPrice = sQtyAndAmt.substring(sQtyAndAmt.indexOf("@") + 1).trim();
            dQtyToDel = Double.parseDouble(sQtyAndAmt.substring(0, sQtyAndAmt.indexOf("@")).trim());
            try {
                // The price text may contain grouping separators from formatting, so it is parsed
                // with the default locale. If parsing fails, deductQty stays 0 and no amount is
                // subtracted.
                deductQty = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            TextView tvBarcode2         = (TextView) trItem.findViewById(R.id.textValBarcode);
            TextView tvCodeVal2           = (TextView) trItem.findViewById(R.id.textValCode);
            String strBar = tvBarcode2.getText().toString();
            String strCon = tvCodeVal2.getText().toString();
            int rtnBar = 0 ;
            // Items without a barcode are stored by code with type 3
            if(strBar.isEmpty()){
                strBar = strCon;
                rtnBar = 3;
            }
            dbETax.deleteItem(strBar,rtnBar);
            tlInvItems.removeView(trItem);
            // Only the detail and delete icon tags are renumbered here, so later clicks hit the
            // right row. RefreshAllItems below rebuilds the rows anyway.
            for (int i = 0; i < tlInvItems.getChildCount(); i++) {
                TableRow trItem1 = (TableRow) tlInvItems.getChildAt(i);
                ImageView imgItemDetail = (ImageView) trItem1.findViewById(R.id.imageItemsDetails);
                imgItemDetail.setTag(Integer.toString(i + 1));
                ImageView imgDeleteItem = (ImageView) trItem1.findViewById(R.id.imageDeleteItem);
                imgDeleteItem.setTag(Integer.toString(i + 1));
            }
        }

        // Minus qty and amt
        dSumQty -= dQtyToDel;
        dTotalPaidAmt -= dQtyToDel * deductQty;
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;


        if (boolInclude) {
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
            dTempAmt = dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
        } else {
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTempAmt = dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
        }

        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);

        if (boolInclude) {
            tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
        } else {
            tvNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }
        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        if (boolInclude) {
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        tvBigTotalAmt.setText(tvNetAmt.getText());
        showBigChange();
        showButtonOK(false);

        // If this drops to 0, the next onResume reloads the items from storage.
        iMemRowCount--;
        RefreshAllItems();
    }

    /**
     * This clears the screen, the running totals, the cash counts, the alternative payment fields
     * and the dbEtaxTemp tables. dVATAmt and dDeposit are not reset here.
     */
    private void ResetItems() {
        final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        tvVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);
        // The net and big total are copied from the already formatted paid amount so all three
        // show the same text.
        tvNetAmt.setText(tvTotalPaidAmt.getText());
        tvBigTotalAmt.setText(tvTotalPaidAmt.getText());

        iMemRowCount = 0;

        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;


        //Clear Alternative Payment
        TextView payType = (TextView) findViewById(R.id.payType);
        TextView payTypecredit = (TextView) findViewById(R.id.txtcredit);
        TextView payTypedetail = (TextView)findViewById(R.id.Detailpay);
        TextView payTypedetailotp = (TextView)findViewById(R.id.txtotp);
        TextView payTypedetail2 = (TextView)findViewById(R.id.Detailpay2);

        payType.setText("");
        payType.setVisibility(View.GONE);
        payTypecredit.setVisibility(View.GONE);
        payTypedetailotp.setVisibility(View.GONE);
        payTypedetail.setText("");
        payTypedetail2.setText("");


        dbEtaxTemp dbETax = new dbEtaxTemp(this);
        dbETax.resetTables();

    }

    /**
     * The OK button is always hidden. The boolShow argument has no effect.
     */
    public void showButtonOK(boolean boolShow) {
        TextView tvBtnOK = (TextView) findViewById(R.id.textButtonOK);
        tvBtnOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // View-only pages always rebuild from storage. Editable pages rebuild only when no rows
        // were added in this session, so items added in memory are kept.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment2();
        } else {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment2();
            }
        }
    }

    public void AddItemNumber(View trItem) {
        // The tag must be a String, or this cast throws. Rows built here always get a String tag.
        final String sItemNumber = (String) trItem.getTag();

        TextView tvItemNumber = (TextView) trItem.findViewById(R.id.textItemNum);
        tvItemNumber.setText(sItemNumber + ".");
    }

    private void RefreshAllItems() {
        final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        // Rows are cleared first so that ReloadAllItems does not add duplicates of rows already
        // shown.
        tlInvItems.removeAllViews();

        ReloadAllItems();
    }

    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    public void onClickPayment(View v) {
        if (!_Global.boolPageViewOnly) {

            // These handlers are static. A newer activity instance replaces them, so dialogs
            // report back to the screen that opened them most recently.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransactioneTax();
                }
            };
            TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
            TextView txtpaytype = (TextView) findViewById(R.id.payType);
            String paytype = txtpaytype.getText().toString();

            Bundle bls = new Bundle();

            // Each payment type fills the details it uses and leaves the other keys empty, so the
            // dialog always finds all four keys.
            switch (paytype){
                case  "PromptPay":
                    bls.putString("payment_type", paytype);
                    bls.putString("credit_number", "");
                    bls.putString("id_card", txtDetailPay.getText().toString());
                    bls.putString("otp", txtDetailPay2.getText().toString());
                    break;
                case  "CreditCard":
                    bls.putString("payment_type", paytype);
                    bls.putString("credit_number", txtDetailPay.getText().toString());
                    bls.putString("id_card", "");
                    bls.putString("otp", "");
                    break;
                default:
                    bls.putString("payment_type", paytype);
                    bls.putString("credit_number", "");
                    bls.putString("id_card", "");
                    bls.putString("otp", "");
            }
            getPaymentDetailsDialog(bls);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void getPaymentDetailsDialog(Bundle bls) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, bls).show(ft, "dialog");
    }

}
