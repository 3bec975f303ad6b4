/*
 * Runs a sale screen whose fields hold the running totals, the received and change amounts and the
 * counts of received notes for the current sale. ResetItems zeroes these fields, empties the item
 * table, resets the total labels and payment inputs, and clears the temporary tables through
 * dbPOSTemp. On each resume, view-only mode always rebuilds the item table, while normal mode
 * reloads only while no rows are held. After that, onResume may call checkOpenGa and starts
 * Bluetooth barcode detection. Each item row gets its number label from its view tag.
 */
package com.solverex.crystalpos;

import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class POS1Activity extends AppCompatActivity {

    /**
     * Running totals for the current sale; ResetItems sets every one of them back to zero.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dTotalDiffDeposit = 0;
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
    double dTotalNet = 0;
    /**
     * Held row count; onResume reloads items only while this is zero, so setting it to 0 in
     * ResetItems makes the next resume reload.
     */
    int iMemRowCount = 0;
    /**
     * Counts of received notes per denomination, cleared together with the received and change
     * amounts.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /**
     * Read in onResume, where checkOpenGa is called only while this is false.
     */
    boolean isOpenGa;

    private void ResetItems() {
        TableLayout tlayout = findViewById(R.id.tlInvItems);
        tlayout.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        dTotalNet = 0;
        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText((CsgProviderHelper.Format(1, dTotalPaidAmt)));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));

        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // The net label copies the text just written to the paid label, so both show the same
        // formatted zero after a reset.
        textNetAmt.setText(textTotalPaidAmt.getText());

        // The big total label shows dTotalDiffDeposit, which was reset to zero above.
        textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

        iMemRowCount = 0;

        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView txtPayType = (TextView) findViewById(R.id.payType);
        TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
        TextView txtdetailpay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView txtdetailpay2 = (TextView) findViewById(R.id.Detailpay2);
        txtPayType.setText("");
        txtPayType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        txtdetailpay.setText("");
        txtdetailpay2.setText("");

        EditText edt_credit = (EditText) findViewById(R.id.edtCredit);
        EditText edt_moneycradit = (EditText) findViewById(R.id.editMoneyCredit);
        EditText edt_moneycash = (EditText) findViewById(R.id.editMoney);
        // Both money fields restart at "0.00", while the credit field is left empty.
        edt_moneycradit.setText("0.00");
        edt_credit.setText("");
        edt_moneycash.setText("0.00");

        // Clear the temporary sale tables
        dbPOSTemp dbpos = new dbPOSTemp(this);
        dbpos.resetTables();

    }


    // The OK button is always hidden, whatever value is passed
    public void showButtonOK(boolean bValue) {
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View-only mode clears and rebuilds the table on every resume. Normal mode loads items
        // and header only once, while nothing is held.
        if (_Global.boolPageViewOnly != false) {
            RefreshAllItems();
            RefreshPayment3();
        } else {
            // Reload only when no rows are held yet
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }

        }

        // checkOpenGa runs only outside view-only mode, when the package name differs from this
        // literal (ignoring case), and while isOpenGa is false.
        if(!_Global.boolPageViewOnly && !_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")
                && !isOpenGa){
            checkOpenGa();
        }
        // A new scanner object is made on every resume.
        ScanbarcodeBluetooth blueScanner = new ScanbarcodeBluetooth();
        blueScanner.DetectScanBarcodeBluetooth();
    }

    /**
     * Writes the view's tag plus a period into its textItemNum label, so tag "3" shows "3.". The
     * tag must be a String, or the cast throws.
     */
    public void AddItemNumber(View v) {
        String strCount = (String) v.getTag();
        TextView tvItem = (TextView) v.findViewById(R.id.textItemNum);
        tvItem.setText(strCount + ".");
    }

    /**
     * Emptying the table first means it holds only the rows that ReloadAllItems adds.
     */
    private void RefreshAllItems() {
        TableLayout tlayout = findViewById(R.id.tlInvItems);
        tlayout.removeAllViews();
        ReloadAllItems();
    }
    /**
     * Turns off the cash amount field editMoney, the same field ResetItems sets to "0.00".
     */
    private void EditMoneyIsDisable()
    {
        EditText amountpayment = (EditText)  findViewById(R.id.editMoney);
        amountpayment.setEnabled(false);
    }

}
