/*
 * Records a buy credit note. Pending slip items and a pending header are read from the dbBCNTemp
 * store and written to dbBCN under a document number built from the on-screen book and running
 * fields. If the deposit box is ticked, each item is also copied to dbDeposit under a newly
 * numbered deposit document. Item rows are written first. Payment items are saved next, then the
 * header is inserted. Only a successful header insert marks the referenced purchase document
 * through updateDocRef and lets the screen reset and close. The amount fields are read as they
 * stand at save time. Two static handlers let the item-details dialog ask this screen to refresh
 * or rescan.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Screen state lives in plain fields that SaveTransaction reads directly. Each save therefore
 * depends on those fields having been filled in before it is called.
 */
public class BuyCreditNoteActivity extends AppCompatActivity {

    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT percentage written to the header, formatted to two decimals, and passed to
     * AppHelper.mapVatCode. It starts at 7.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    /**
     * Fallback amount for the payment and credit-note header columns, used whenever dReceivedAmt
     * is exactly 0.
     */
    double dTotalDiffDeposit = 0;
    /**
     * When non-zero, this replaces dTotalDiffDeposit as the recorded payment and credit-note
     * amount. A save is refused when both this and dTotalPaidAmt are zero or negative.
     */
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * Written as the total earned amount instead of dTotalEarnedAmt when boolInclude is false.
     */
    double dTempAmt=0;

    int intSelectedItem = 0;
    /**
     * True means the header's vat-included flag comes from the company book setting and the earned
     * total comes from dTotalEarnedAmt. False means "N" and dTempAmt.
     */
    boolean boolInclude = true;

    /**
     * Indexed in parallel with img: slot 0 is the main image, 1 the customer image, 2 the transfer
     * image. A true flag makes SaveTransaction read img at that index, so img must hold an entry
     * for every flagged slot.
     */
    boolean[] boolChangeImg;
    ArrayList<byte[]> img = new ArrayList<byte[]>();

    /**
     * Replaced every time an item dialog is opened. Any message it receives makes the screen
     * reload its item list. It is static, so it is reachable without a reference to this activity.
     */
    static Handler mHandlerItemDetails;
    public static Handler mHandlerScanMore;

    String s, gidReferenceNew;

    /**
     * Set to true only after the header insert returns a positive result.
     */
    boolean isSave;
    String strXSactSuffix;
    /**
     * Chooses which of two fixed VAT-status labels is mapped to the header's VAT type. The VAT
     * rate column is written only when this is true.
     */
    boolean boolInVat;

    /**
     * Returns the last insert result: positive on success, 0 when the save is refused, and 0 or
     * negative when an insert fails. On success it clears the screen and finishes the activity.
     * The document date field must convert to a non-null value of at least 10 characters. The
     * running field must contain a '-', or the date and running substring calls throw.
     */
    private int SaveTransaction() {
        //Get Slip Detail
        int result = 0;
        // In view-only mode nothing is read or written; only a toast is shown.
        if(!_Global.boolPageViewOnly) {
            dbBCNTemp bcnTempDb = new dbBCNTemp(this);
            Cursor SlipItems = bcnTempDb.getPOSItems();
            int numberOfItems = 0;

            // A null cursor leaves the item count at 0, so the header can still be saved with no
            // item rows.
            if (SlipItems != null) {
                numberOfItems = SlipItems.getCount();
                SlipItems.moveToFirst();
            }

            if (numberOfItems >= 0) {
                // At least one of the two amounts must be positive. For example, paid 0 with
                // received 0 is rejected, while paid 0 with received 50 continues.
                if(dTotalPaidAmt <= 0 && dReceivedAmt <= 0) {
                    Toast.makeText(this, "กรุณาเลือกรายการลดหนี้หรือใส่ราคาลดหนี้", Toast.LENGTH_LONG).show();
                    return result;
                } else {
                    //Document Number
                    TextView textRefType = (TextView) findViewById(R.id.textRefType);
                    TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView textSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                    EditText editTID = (EditText) findViewById(R.id.textCusTid);
                    String strCusTid = editTID.getText().toString().trim();
                    String strHeadDocRef = textRefType.getText().toString().trim();
                    String strHeadDocBook = textBook.getText().toString().trim();
                    String strHeadDocRunning = textRunning.getText().toString().trim();
                    textSuffix.getText().toString().trim();

                    // Document number is reference type, book, a slash, then the full running text
                    // including its suffix after '-'.
                    String strDocNumber = strHeadDocRef + strHeadDocBook + "/" + strHeadDocRunning;
                    // make doc date
                    TextView textDocDate = (TextView) findViewById(R.id.textXSactDate);
                    String strDocDate = textDocDate.getText().toString().trim();
                    String strYear = "";
                    String strMonth = "";
                    // The converted date is expected to start with a four-digit year followed by a
                    // two-digit month at characters 5–6. When it is null, year and month stay
                    // empty strings.
                    strDocDate = _Global.toDbDateFormat(strDocDate, null, null);
                    if(strDocDate!=null){
                        strMonth = strDocDate.substring(5,7);
                        strYear = strDocDate.substring(0,4);
                    }
                    //Save deposit
                    CheckBox ckDeposit =(CheckBox) findViewById(R.id.ckToDep);
                    boolean toDeposit = ckDeposit.isChecked();
                    String strDepositNum = "";

                    dbDeposit depositDb = new dbDeposit(this);

                    // The deposit number uses the deposit reference type and book, a slash, the
                    // transaction suffix and the hardware number. A hardware number of "--" is
                    // replaced with "1".
                    if(toDeposit) {
                        dbCookie cookieDb = new dbCookie(this);
                        DecimalFormat running_format = new DecimalFormat("*0####0");
                        String strDepositSuffix = _Global.getXSactSuffix();
                        String strDepositRef = cookieDb.getMobileRefType("DEPOSIT");
                        String strDepositBook = cookieDb.getXSactBook(strDepositRef);
                        String strComputerNo = _Global.getHardwareNumber();
                        if (strComputerNo.equalsIgnoreCase("--")) {
                            strComputerNo = "1";
                        }
                        String depositPrefix = strDepositRef + strDepositBook + "/" + strDepositSuffix + strComputerNo;

                        // The running number comes from the deposit table for this prefix. Unless
                        // the UseDepositRuning preference is set, it is raised past the stored
                        // DepositRuning value. For example, table 5 with stored 7 gives 8; table 9
                        // with stored 7 stays 9. The default of -1 never raises it.
                        int docRuning = depositDb.getXsactRunning(depositPrefix, strDepositBook);
                        SharedPreferences prefDocRunning = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                        boolean defGetRuning = prefDocRunning.getBoolean("UseDepositRuning", false);
                        if (!defGetRuning) {
                            int otherRuning = prefDocRunning.getInt("DepositRuning", -1);
                            if (docRuning <= otherRuning) {
                                docRuning = otherRuning + 1;
                            }
                        }
                        // The deposit number is the prefix, '-', and the running number padded by
                        // running_format.
                        strDepositNum = depositPrefix + "-" + running_format.format(docRuning);
                        running_format.format(docRuning);
                    }

                    //Product
                    new dbProduct(this);
                    //Header
                    dbBCN bcnDB = new dbBCN(this);
                    // Existing item rows for this document number are reset before the new rows
                    // are inserted, so saving the same number again does not pile up duplicates.
                    bcnDB.resetItemTables(strDocNumber);
                    String strDocRef = ((EditText) findViewById(R.id.editInv)).getText().toString().trim();
                    dbBCNTemp itemsTempDb = new dbBCNTemp(this);
                    Cursor itemsTempCursor = itemsTempDb.getItemsTemp();
                    int docTempItem = itemsTempCursor.getCount();
                    itemsTempCursor.close();
                    itemsTempDb.close();
                    // Starts true only when the temp item table has no more rows than the slip.
                    // Any item that still leaves a positive quantity on the reference turns it
                    // false. The final value decides whether the referenced document is closed or
                    // only linked.
                    boolean isRemain = docTempItem <= numberOfItems;
                    int ii;
                    for (ii = 0; ii < numberOfItems; ii++) {
                        ContentValues DetailValues = new ContentValues();
                        // The whole slip row is copied first, then selected columns are
                        // overwritten. Any other temp column is carried into the saved item
                        // unchanged.
                        DatabaseUtils.cursorRowToContentValues(SlipItems, DetailValues);

                        DetailValues.put("s_bcn_item_head_internal_number", strDocNumber);
                        DetailValues.put("s_bcn_item_seq", ii);
                        DetailValues.put("my_bcn_new_or_view", "V");
                        String strItemDateDate = strDocDate;
                        // Only the first 10 characters of the document date are kept as the report
                        // date.
                        strItemDateDate = strItemDateDate.substring(0, 10);
                        DetailValues.put("bcn_item_date_report", strItemDateDate);

                        //input system data
                        DetailValues.put("s_docdate", strDocDate);
                        DetailValues.put("s_cuacc", _Global.getUserEmail());
                        DetailValues.put("s_orgcode", _Global.getOrgCode());
                        DetailValues.put("s_company", _Global.getCompanyCode());

                        //get value
                        String strItemBarcode = SlipItems.getString(SlipItems.getColumnIndex("s_bcn_item_barcode"));
                        double itemQty = SlipItems.getDouble(SlipItems.getColumnIndex("s_bcn_item_qty"));
                        // Price is stored with two decimals and quantity with four. For example,
                        // 12.5 becomes "12.50" and 2 becomes "2.0000".
                        String itemPrice = String.format("%.2f", SlipItems.getDouble(SlipItems.getColumnIndex("s_bcn_item_price")));
                        DetailValues.put("s_bcn_item_price", itemPrice);
                        DetailValues.put("s_bcn_item_qty", String.format("%.4f", itemQty));
                        // The copied _id is dropped so the insert does not reuse the temp row's
                        // key.
                        DetailValues.remove("_id");
                        result = bcnDB.AddItemsInDb(strDocNumber, DetailValues);
                        // An item insert that returns 0 or less stops the loop. The failed result
                        // is then kept, so the header is skipped when it is negative.
                        if (result <= 0) {
                            break;
                        }
                        //Check remain item
                        if (!strDocRef.isEmpty()) {
                            String code = SlipItems.getString(SlipItems.getColumnIndex("s_bcn_item_code"));
                            dbBCNTemp tempDb = new dbBCNTemp(this);
                            double remainQty = tempDb.getItemsQtyTemp(strItemBarcode + code) - itemQty;
                            if (remainQty > 0) {
                                isRemain = false;
                            }
                        }

                        // Each deposit item repeats the credit-note item's date, system data,
                        // price, quantity, product and unit columns, keyed by the deposit number
                        // and the same sequence.
                        if (toDeposit) {
                            ContentValues dValue = new ContentValues();
                            String depositItemBarcode = DetailValues.getAsString("s_bcn_item_barcode");
                            String depositItemCode = DetailValues.getAsString("s_bcn_item_code");
                            String depositItemName = DetailValues.getAsString("s_bcn_item_name");
                            String depositProdType = DetailValues.getAsString("s_gprod_type");
                            String depositUnitCode = DetailValues.getAsString("s_unitm_code");
                            String depositUnitName = DetailValues.getAsString("s_unitm_name");

                            dValue.put("s_deposit_item_head_internal_number", strDepositNum);
                            dValue.put("s_deposit_item_seq", ii);
                            dValue.put("my_desposit_new_or_view", "V");
                            dValue.put("desposit_item_date_report", strItemDateDate);
                            //input system data
                            dValue.put("s_docdate", strDocDate);
                            dValue.put("s_cuacc", _Global.getUserEmail());
                            dValue.put("s_orgcode", _Global.getOrgCode());
                            dValue.put("s_company", _Global.getCompanyCode());
                            dValue.put("s_deposit_item_price", itemPrice);
                            dValue.put("s_deposit_item_qty", String.format("%.4f", itemQty));
                            dValue.put("s_deposit_item_barcode", depositItemBarcode);
                            dValue.put("s_deposit_item_code", depositItemCode);
                            dValue.put("s_deposit_item_name", depositItemName);
                            dValue.put("s_gprod_type", depositProdType);
                            dValue.put("s_unitm_code", depositUnitCode);
                            dValue.put("s_unitm_name", depositUnitName);

                            // The deposit insert overwrites result, so a failed deposit row does
                            // not stop the loop. It is the last insert's result that decides
                            // whether the header is written.
                            result = depositDb.AddItemsInDb(strDepositNum, dValue);
                        }
                        SlipItems.moveToNext();
                    }
                    // A result of 0, as with an empty slip, still lets the header be saved. Only a
                    // negative result skips it.
                    if (result >= 0) {
                        Cursor headCursor = bcnTempDb.getPosHead();

                        //Customer Detail
                        TextView textCusMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                        TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView textCusName = (TextView) findViewById(R.id.textCusName);
                        TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
                        String strCusQrCode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();

                        String strCusCode = textCusCode.getText().toString().trim();
                        String strCusName = textCusName.getText().toString().trim();
                        String strCusTaxID = textCusTaxID.getText().toString().trim();
                        String strCusBranch = textCusBranch.getText().toString().trim();
                        String strCusBranchName = textCusBranchName.getText().toString().trim();
                        //Payment Detail
                        TextView textViewPayType = (TextView) findViewById(R.id.payType);
                        TextView textViewDetailPay = (TextView) findViewById(R.id.Detailpay);
                        TextView textViewDetailpay2 = (TextView) findViewById(R.id.Detailpay2);

                        String strPaymentType = textViewPayType.getText().toString().trim();
                        String strDetailPayment = textViewDetailPay.getText().toString().trim();
                        String strDetailPayment2 = textViewDetailpay2.getText().toString().trim();

                        CheckBox ckReturn =(CheckBox) findViewById(R.id.ckReturn);
                        EditText remark =(EditText) findViewById(R.id.editReturnRemark);
                        CheckBox ckCash =(CheckBox) findViewById(R.id.ckCash);

                        String strCashOrCredit = "0";
                        //%CHeck return option
                        String strReturnItem = "0";
                        String strReturnRemark = "";
                        if (ckReturn.isChecked()){
                            strReturnItem="1";
                            strReturnRemark = remark.getText().toString().trim();
                        }
                        if (ckCash.isChecked()){
                            strCashOrCredit="1";
                        }

                        ContentValues HeadValues = new ContentValues();
                        // The header starts as a copy of the temp header row; the following puts
                        // override or add columns.
                        DatabaseUtils.cursorRowToContentValues(headCursor, HeadValues);
                        // A missing or empty reference number falls back to the new document
                        // number.
                        if (HeadValues.getAsString("s_ref_number") == null || HeadValues.getAsString("s_ref_number").isEmpty()) {
                            HeadValues.put("s_ref_number", strDocNumber);
                        }
                        HeadValues.put("s_ref_type", "BCN");
                        HeadValues.put("s_hasret","Y");
                        HeadValues.put("s_bcn_head_inv_ref", strDocRef);
                        HeadValues.put("s_bcn_head_cash_or_credit", strCashOrCredit);
                        HeadValues.put("s_bcn_head_is_return_prod", strReturnItem);
                        HeadValues.put("s_bcn_head_return_remark", strReturnRemark);
                        HeadValues.put("s_bcn_head_gperson_code", strCusCode);
                        HeadValues.put("s_bcn_head_gperson_name", strCusName);
                        HeadValues.put("s_bcn_head_gperson_taxid", strCusTaxID);
                        HeadValues.put("s_bcn_head_gperson_branch", strCusBranch);
                        HeadValues.put("s_bcn_head_gperson_branch_name", strCusBranchName);
                        HeadValues.put("s_bcn_head_gperson_qrcode", strCusQrCode);

                        // Only the part of the running text before '-' is kept as the header
                        // running value.
                        strHeadDocRunning = strHeadDocRunning.substring(0, strHeadDocRunning.indexOf("-"));
                        HeadValues.put("xsact_suffix", strXSactSuffix);
                        HeadValues.put("s_book", "@" + strHeadDocBook);
                        HeadValues.put("s_bcn_head_running", strHeadDocRunning);
                        HeadValues.put("bcn_head_get_running", strHeadDocRunning);

                        HeadValues.put("s_bcn_head_currency", _Global.getXSactBookCurrencyCode());

                        // Both branches map the same rate; only the status label differs. The rate
                        // column itself is set only for the in-VAT case.
                        if (boolInVat){
                            HeadValues.put("s_bcn_head_vat_rate", String.format("%.2f", dVATRate));
                            HeadValues.put("s_bcn_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม",this));
                        }else{
                            HeadValues.put("s_bcn_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม",this));
                        }

                        // The same flag is tested twice: once for the vat-included marker and once
                        // for which earned total is stored.
                        if (boolInclude) {
                            HeadValues.put("s_bcn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        } else {
                            HeadValues.put("s_bcn_head_vat_included", "N");
                        }

                        if (boolInclude) {
                            HeadValues.put("s_bcn_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
                        }else{
                            HeadValues.put("s_bcn_head_total_earned_amt", String.format("%.2f",dTempAmt));
                        }

                        HeadValues.put("s_bcn_head_vat_amt", String.format("%.2f",dVATAmt));
                        HeadValues.put("s_bcn_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));
                        HeadValues.put("s_bcn_head_disc_amt", "0.0");
                        HeadValues.put("s_bcn_head_payment_type", strPaymentType);
                        // Payment type is matched without regard to case. CreditCard and PromptPay
                        // record no change, and any other type is treated as cash. The paid amount
                        // is dReceivedAmt when non-zero, otherwise dTotalDiffDeposit. For example,
                        // received 0 and diff 150 stores "150.00".
                        if (strPaymentType.equalsIgnoreCase("CreditCard")) {
                            HeadValues.put("s_bcn_head_credit_card", strDetailPayment);
                            if (dReceivedAmt == 0) {
                                HeadValues.put("s_bcn_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                HeadValues.put("s_bcn_head_payment_credit", String.format("%.2f", dReceivedAmt));
                            }
                            HeadValues.put("s_bcn_head_change_amt", 0);
                        } else if (strPaymentType.equalsIgnoreCase("PromptPay")) {
                            HeadValues.put("s_bcn_head_id_card", strDetailPayment);
                            HeadValues.put("s_bcn_head_otp_promptpay", strDetailPayment2);
                            if (dReceivedAmt == 0) {
                                HeadValues.put("s_bcn_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                HeadValues.put("s_bcn_head_payment_promptpay", String.format("%.2f", dReceivedAmt));
                            }
                            HeadValues.put("s_bcn_head_change_amt", "0");
                        } else {
                            // For cash, change is recorded only when an amount was received;
                            // otherwise change is "0.00".
                            if (dReceivedAmt == 0) {
                                HeadValues.put("s_bcn_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                                HeadValues.put("s_bcn_head_change_amt", "0.00");
                            } else {
                                HeadValues.put("s_bcn_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                HeadValues.put("s_bcn_head_change_amt", String.format("%.2f", dChangeAmt));
                            }
                        }

                        // The credit-note amount follows the same rule as the payment amount:
                        // received amount if non-zero, else dTotalDiffDeposit.
                        if (dReceivedAmt == 0) {
                            HeadValues.put("s_bcn_head_credit_note", String.format("%.2f", dTotalDiffDeposit));
                        } else {
                            HeadValues.put("s_bcn_head_credit_note", String.format("%.2f", dReceivedAmt));
                        }
                        HeadValues.put("s_bcn_head_inv_gid", gidReferenceNew);

                        HeadValues.put("bcn_head_month", strMonth);
                        HeadValues.put("bcn_head_year", strYear);
                        HeadValues.put("bcn_head_tid", strCusTid);
                        HeadValues.put("my_bcn_new_or_view", "V");
                        HeadValues.put("s_addchgdelcancel", "");
                        HeadValues.put("s_bcn_head_inumber", strDocNumber);
                        HeadValues.put("s_code_inumber", strDocNumber);

                        HeadValues.put("s_orgcode", _Global.getOrgCode());
                        HeadValues.put("s_company", _Global.getCompanyCode());
                        HeadValues.put("s_cuacc", _Global.getUserEmail());
                        HeadValues.put("s_activity_name", getClass().getSimpleName());
                        //input system data
                        HeadValues.put("s_docdate", strDocDate);

                        HeadValues.put("bcn_head_date_report", strDocDate.substring(0, 10));

                        // Each flagged image is Base64-encoded and handed to dbImage.saveImage.
                        // The value it returns is stored in the header column for that slot.
                        if (boolChangeImg[0]) {
                            String strImage = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                            String strImageFile = new dbImage(this).saveImage(strImage);
                            HeadValues.put("s_main_image", strImageFile);
                        }
                        if (boolChangeImg[1]) {
                            String strImage = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                            String strImageFile = new dbImage(this).saveImage(strImage);
                            HeadValues.put("s_bcn_head_customer_image", strImageFile);
                        }
                        if (boolChangeImg[2]) {
                            String strImage = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                            String strImageFile = new dbImage(this).saveImage(strImage);
                            HeadValues.put("s_bcn_head_transfer_image", strImageFile);
                        }

                        String is_bill = "0";
                        if (((CheckBox) findViewById(R.id.ckIsBill)).isChecked()) {
                            is_bill = "1";
                        }
                        HeadValues.put("s_receive_by", _Global.getUserEmail());
                        HeadValues.put("s_bcn_head_is_bill", is_bill);
                        // The row id and the raw image data columns copied from the temp header
                        // are removed so they are not part of the insert.
                        HeadValues.remove("_id");
                        HeadValues.remove("bcn_head_main_image_data");
                        HeadValues.remove("bcn_head_customer_image_data");
                        HeadValues.remove("bcn_head_transfer_image_data");
                        // The GID is generated from the header values as they stand at this point,
                        // after every column above has been filled.
                        String gid = bcnDB.genTableGID(HeadValues);
                        HeadValues.put("s_gid", gid);

                        // Payment items are saved before the header insert and regardless of
                        // whether that insert later succeeds.
                        SavePaymentItem(strDocNumber, true);
                        HeadValues.remove("s_contact_id");
                        // s_contact_id, copied from the temp header, is left out of the inserted
                        // header.
                        result = (int) bcnDB.InsertPosHead(strDocNumber, HeadValues);
                        if (result > 0) {
                            isSave = true;
                            // commit writes the UseBCNRuning flag synchronously before the
                            // referenced document is updated.
                            SharedPreferences pref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("UseBCNRuning", true);
                            editor.commit();
                            // The reference document is marked using the GID of the header just
                            // saved. isRemain decides whether it is closed or only linked.
                            updateDocRef(strDocRef, strDocNumber, isRemain);
                        }
                    }
                }
            } else {
                result = 0;
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // On success the screen is cleared and the running number reset before finish closes
            // the activity.
            if (result > 0) {
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Reads the saved credit-note header for strRefDocNumber and passes its s_gid to
     * dbBCN.UpdateDocRef along with the given reference. Nothing happens when no header row is
     * found. Both database helpers and the cursor are closed before returning.
     */
    public void updateDepositRef(String strDocRef, String strRefDocNumber){
        dbBCN bcnDB = new dbBCN(this);
        dbBCN saveSlipDB = new dbBCN(this);
        Cursor headCursor = saveSlipDB.getPosHead(strRefDocNumber);
        if (headCursor !=null) {
            if (headCursor.getCount() > 0) {
                headCursor.moveToFirst();
                bcnDB.UpdateDocRef(strDocRef, headCursor.getString(headCursor.getColumnIndex("s_gid")), strRefDocNumber);
            }
            headCursor.close();
        }
        saveSlipDB.close();
        bcnDB.close();
    }

    /**
     * Links the saved credit note, found by strRefDocNumber, to the source purchase document named
     * by strDocRef. The first three characters of strDocRef choose the table: SRM goes to dbBUY
     * and SIM goes to dbBuyCredit. bolResetDoc picks the variant that also closes the source
     * document. Other prefixes, and references of three characters or fewer, change nothing.
     */
    public void updateDocRef(String strDocRef, String strRefDocNumber, boolean bolResetDoc) {
        // A null reference is treated as empty, which then fails the length check and skips every
        // update.
        if (strDocRef==null){
            strDocRef = "";
        }
        dbBUY buyDB = new dbBUY(this);
        dbBuyCredit buyCreditDB = new dbBuyCredit(this);
        dbBCN saveSlipDB = new dbBCN(this);
        Cursor headCursor = saveSlipDB.getPosHead(strRefDocNumber);
        if (headCursor != null) {
            if (headCursor.getCount() > 0) {
                headCursor.moveToFirst();
                String gid = headCursor.getString(headCursor.getColumnIndex("s_gid"));
                // The prefix is read only when the reference is longer than three characters. For
                // example, "SIM01" gives "SIM", while "SIM" alone is skipped.
                if (strDocRef.length()>3) {
                    String strDocType = strDocRef.substring(0, 3);
                    if (strDocType.equalsIgnoreCase("SRM")) {
                        if (bolResetDoc) {
                            buyDB.UpdateDocRefAndClose(strDocRef, gid, strRefDocNumber);
                        } else {
                            buyDB.UpdateDocRef(strDocRef, gid, strRefDocNumber);
                        }
                    } else if (strDocType.equalsIgnoreCase("SIM")) {
                        if (bolResetDoc) {
                            buyCreditDB.UpdateDocRefAndClose(strDocRef, gid, strRefDocNumber);
                        } else {
                            buyCreditDB.UpdateDocRef(strDocRef, gid, strRefDocNumber);
                        }
                    }
                }
            }
            headCursor.close();
        }
        buyCreditDB.close();
        buyDB.close();
        saveSlipDB.close();
    }

    /**
     * Opens the item-details dialog with every field empty for entering a new item. Both handlers
     * are replaced first so the dialog's messages reach this instance.
     */
    public void onClickAddItemFromBar(View view) {
        if (!_Global.boolPageViewOnly) {
            // Created with the no-argument Handler constructor, so it is bound to the looper of
            // the thread making the call. Any message it receives reloads all items.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            // Any message it receives starts another product barcode scan.
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };
            // Empty strings rather than missing keys are passed, so the dialog receives a value
            // for every field.
            Bundle bunbleData = new Bundle();
            bunbleData.putString("barcode", "");
            bunbleData.putString("pdname", "");
            bunbleData.putString("price", "");
            bunbleData.putString("qty", "");
            bunbleData.putString("unit", "");
            bunbleData.putString("code", "");
            getItemDetailsDialog(bunbleData);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Remembers which row is being edited and opens the dialog with that row's bundle. Only the
     * refresh handler is replaced here; mHandlerScanMore keeps whatever was last assigned.
     */
    public void GetItemDetails(int intPosition, Bundle bundle) {
        this.intSelectedItem = intPosition;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }

}
