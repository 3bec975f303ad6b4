/*
 * Records a credit purchase document. Item rows read through getPOSItems and a header built from
 * the screen's text fields and the activity's amount fields are written into the buy-credit tables
 * under one running document number. Deleting items and saving can run at once or first go through
 * a help-tip prompt via RunByHelpTip, and bundleHelpTipSet carries the chosen item tag from the
 * request to Clear1Item. SaveTransaction reads the amount fields (paid, earned, VAT, deposit,
 * received, change) as they stand, so they must be set before it runs. Static handlers let code
 * outside the activity ask it to refresh the item list or start another barcode scan.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class BigBuyCreditActivity extends AppCompatActivity {
    /**
     * Static, so other classes can message it without a reference to this activity; every call
     * that assigns it replaces the previous handler.
     */
    static Handler mHandlerItemDetails;
    public static Handler mHandlerScanMore;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Starts at 7 and is written to the header formatted with two decimals, for example "7.00".
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * Amount due that CheckChangeAmt subtracts from the received amount; SaveTransaction also
     * records it as the earned and cash amounts when boolInclude is false.
     */
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dWhtNumber = 0;
    /**
     * Starts at 3 and is stored in the header as s_wht_rate.
     */
    double dWhtPercent = 3;
    int intSelectedItem = 0;
    /**
     * Holds PARAM1, the item tag that DeleteItemWithTip saves and Clear1Item reads back later.
     */
    Bundle bundleHelpTipSet = new Bundle();
    private Runnable SaveLoopRunnable;
    /**
     * Chooses which VAT-included flag, earned amount and cash amount SaveTransaction writes to the
     * header.
     */
    boolean boolInclude = true;
    /**
     * Indexes match boolChangeImg: 0 is the main image, 1 the customer image and 2 the transfer
     * image. SaveTransaction reads an entry only when its flag is set.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean[] boolChangeImg;
    /**
     * The view's tag must hold the item number as text, because Integer.parseInt throws on
     * anything else. When getHelpTip returns 0 the delete goes through the help-tip prompt; any
     * other value deletes at once.
     */
    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String sTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sTag);
            } else {
                //delete single item
                deleteItem(Integer.parseInt(sTag));
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Saves the tag before RunByHelpTip runs, because the key "clear_1_item" carries no item and
     * Clear1Item reads the tag back from the bundle.
     */
    private void DeleteItemWithTip(String sTag) {
        bundleHelpTipSet.putString("PARAM1", sTag);
        String question = getString(R.string.helptips_click_delete_item);
        String description = getString(R.string.helptips_click_delete_item_exp);
        String otherFunction = "clear_1_item";
        RunByHelpTip(otherFunction, question, description, null);
    }
    /**
     * Works only after DeleteItemWithTip has stored PARAM1. If the key is missing, getString
     * returns null and Integer.parseInt(null) throws NumberFormatException.
     */
    private void Clear1Item() {
        String sTag = bundleHelpTipSet.getString("PARAM1");
        //delete single item
        deleteItem(Integer.parseInt(sTag));
        Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
    }
    private void ClearAllItemWithTip() {
        String question = getString(R.string.helptips_click_delete_all_item);
        String description = getString(R.string.helptips_click_delete_all_item_exp);
        String otherFunction = "clear_all_item";
        RunByHelpTip(otherFunction, question, description, null);
    }
    /**
     * Clears the items and the change amount, then updates the change display and shows the OK
     * button so the screen starts again from empty.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }
    private void SaveTransactionWithTip() {
        String question = getString(R.string.helptips_click_save_transaction);
        String description = getString(R.string.helptips_click_save_transaction_exp);
        String otherFunction = "save_trans";
        RunByHelpTip(otherFunction, question, description, null);
    }
    /**
     * Also saves the result in dChangeAmt, which SaveTransaction later writes for cash payments.
     * For example, received 500 and due 480 gives 20 and returns true; received 0 and due 480
     * gives -480, shows a toast and returns false. An exact payment (0) passes.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            return true;
        } else {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    /**
     * Confirmation prompt before saving. Yes posts SaveLoopRunnable 100 ms later on the current
     * thread's looper and then cancels the dialog, so the runnable runs after the dialog has
     * closed. No only closes it.
     */
    private void warrningDialog() {
        View alertDialogWarning = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(BigBuyCreditActivity.this, "ALERT_DOC_SAVE", alertDialogWarning);
        alertWarningDialog.setsDetail1("ยืนยันการทำรายการ");
        alertWarningDialog.setsHeader("Warning");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();
        alertWarningDialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                dialog.cancel();

            }});
        alertWarningDialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        alertWarningDialog.show();

    }
    /**
     * Returns the last insert result, so 0 or less means nothing was fully saved. It is 0 in
     * view-only mode, with no items, or with a total of 0 or less. On success the screen is reset
     * and the activity finishes.
     */
    private int SaveTransaction() {
        int result = 0;
        if (!_Global.boolPageViewOnly) {
            dbBigBuyCredit db = new dbBigBuyCredit(this);
            Cursor cRead = db.getPOSItems();
            int rows = 0;
            if (cRead != null) {
                rows = cRead.getCount();
                cRead.moveToFirst();
            }
            if (rows > 0) {
                // Every item row is checked for an amount of more than zero before anything is
                // written, so a zero-total document is never stored.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }
                TextView vRefType = findViewById(R.id.textRefType);
                TextView vRunningBook = findViewById(R.id.textXSactBook);
                TextView vRunning = findViewById(R.id.textXSactRunning);
                TextView vSuffix = findViewById(R.id.textXSactSuffix);
                String sCusTaxid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
                String sRefType = vRefType.getText().toString().trim();
                String sRunningBook = vRunningBook.getText().toString().trim();
                String sRunningCode = vRunning.getText().toString().trim();
                String sRunningSuffix = vSuffix.getText().toString().trim();

                // Document number: reference type and book joined, then "/" and the running code.
                // It becomes the key for every item row and for the header.
                String sRunningNumber = sRefType + sRunningBook + "/" + sRunningCode;

                // running code without the prefix before "-"
                String runningCode = sRunningCode;
                int s = runningCode.indexOf("-");
                // When there is no "-", indexOf returns -1 and substring(0) keeps the whole code.
                // "A-0012" becomes "0012".
                runningCode = runningCode.substring(s + 1);

                String docDateApp = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                String docDate = _Global.toDbDateFormat(docDateApp, null, null);
                String month = "", year = "";
                if (docDate != null) {
                    // Takes the year from the first four characters and the month from characters
                    // six and seven of the database-format date, so toDbDateFormat must return
                    // that layout.
                    month = docDate.substring(5, 7);
                    year = docDate.substring(0, 4);
                }

                dbProduct dbPro = new dbProduct(this);
                dbBigBuyCredit dbpos = new dbBigBuyCredit(this);
                // Runs once before the loop, so the item rows for this document number are reset
                // before the new rows are added.
                dbpos.resetItemTables(sRunningNumber);

                for (int i = 0; i < rows; i++) {
                    ContentValues values = new ContentValues();
                    // Copies every column of the current item row first, then overwrites the
                    // document-specific columns below.
                    DatabaseUtils.cursorRowToContentValues(cRead, values);
                    values.put("s_bigstore_buy_credit_item_head_internal_number", sRunningNumber);
                    // The loop index becomes the sequence number, so items are numbered 0, 1, 2 in
                    // cursor order.
                    values.put("s_bigstore_buy_credit_item_seq", i);
                    values.put("my_bigstore_buy_credit_new_or_view", "V");
                    values.put("bigstore_buy_credit_item_date_report", docDate.substring(0, 10));
                    values.put("s_docdate", docDate);
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());
                    String pbarcode = cRead.getString(cRead.getColumnIndex("s_bigstore_buy_credit_item_barcode"));

                    double pqty = cRead.getDouble(cRead.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                    double pprice = cRead.getDouble(cRead.getColumnIndex("s_bigstore_buy_credit_item_price"));

                    values.put("s_bigstore_buy_credit_item_price", String.format("%.2f", pprice));
                    // Price is stored with two decimals and quantity with four, both as strings.
                    // For example 12.5 becomes "12.50" and 3 becomes "3.0000".
                    values.put("s_bigstore_buy_credit_item_qty", String.format("%.4f", pqty));

                    // The copied row id is dropped so that the insert does not reuse the source
                    // row's id.
                    values.remove("_id");
                    result = dbpos.AddItemsInDb(sRunningNumber, values);

                    if (result > 0) {
                        cRead.moveToNext();
                    } else {
                        // Stops at the first failed insert. The result stays 0 or less, so no
                        // header is written and the later success steps are skipped.
                        break;
                    }
                }
                if (result > 0) {
                    Cursor cPos = db.getPosHeadT();
                    TextView vMemBarcode = findViewById(R.id.textMemBarcode);
                    String sgpersonBranchName = ((TextView) findViewById(R.id.textCusBranchName)).getText().toString().trim();
                    String sLicenseId = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
                    String QRCode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();
                    String CusCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString().trim();
                    String CusName = ((TextView) findViewById(R.id.textCusName)).getText().toString().trim();
                    String Cybertax = ((TextView) findViewById(R.id.textCusTaxID)).getText().toString().trim();
                    String CusBranch = ((TextView) findViewById(R.id.textCusBranch)).getText().toString().trim();
                    TextView payType = findViewById(R.id.payType);
                    TextView DetailPay = findViewById(R.id.Detailpay);
                    TextView DetailPay2 = findViewById(R.id.Detailpay2);
                    String payTypes = payType.getText().toString().trim();
                    String check = DetailPay.getText().toString().trim();
                    String otp = DetailPay2.getText().toString().trim();

                    ContentValues values = new ContentValues();
                    // The header starts from the row returned by getPosHeadT. Fixed values and
                    // values from the screen then replace its columns.
                    DatabaseUtils.cursorRowToContentValues(cPos, values);
                    values.put("s_ref_type", "BIN");
                    values.put("s_bigstore_hasret", "Y");
                    values.put("s_bigstore_buy_credit_head_gperson_code", CusCode);
                    values.put("s_bigstore_buy_credit_head_gperson_name", CusName);
                    values.put("s_bigstore_buy_credit_head_gperson_taxid", Cybertax);
                    values.put("s_bigstore_buy_credit_head_gperson_branch", CusBranch);
                    values.put("s_bigstore_buy_credit_head_gperson_branch_name", sgpersonBranchName);
                    values.put("s_bigstore_buy_credit_head_gperson_qrcode", QRCode);

                    // The book is stored with an "@" in front, while the document number uses the
                    // book without it.
                    values.put("s_book", "@" + sRunningBook);
                    values.put("s_bigstore_buy_credit_head_running", runningCode);
                    values.put("bigstore_buy_credit_head_get_running", runningCode);
                    values.put("s_bigstore_buy_credit_head_vat_rate", String.format("%.2f", dVATRate));
                    values.put("s_bigstore_buy_credit_head_vat_type", _Global.getCompanyVatType());
                    values.put("s_bigstore_buy_credit_head_currency", _Global.getXSactBookCurrencyCode());

                    // When boolInclude is false the VAT-included flag is forced to "N" and
                    // dTempAmt is stored as the earned amount instead of dTotalEarnedAmt.
                    if (boolInclude) {
                        values.put("s_bigstore_buy_credit_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        values.put("s_bigstore_buy_credit_head_vat_included", "N");
                    }
                    if (boolInclude) {
                        values.put("s_bigstore_buy_credit_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    } else {
                        values.put("s_bigstore_buy_credit_head_total_earned_amt", String.format("%.2f", dTempAmt));
                    }

                    values.put("s_bigstore_buy_credit_head_vat_amt", String.format("%.2f", dVATAmt));
                    values.put("s_bigstore_buy_credit_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    values.put("s_bigstore_buy_credit_head_disc_amt", "0.0");
                    values.put("s_bigstore_buy_credit_head_payment_type", payTypes);
                    // Deposit
                    String sDepositDoc = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();
                    // Deposit columns are written only when a deposit was applied; otherwise the
                    // copied header values stay as they are.
                    if (dDeposit > 0) {
                        values.put("s_bigstore_pos_head_deposit_doc", sDepositDoc);
                        values.put("s_bigstore_buy_credit_head_deposit_total_paid_amt", dDeposit);
                        values.put("s_bigstore_buy_credit_head_deposit_balance", dDepositBalance);
                        values.put("s_bigstore_buy_credit_head_deposit_vat_rate", dDepVatRate);
                    }
                    // Payment type is matched without regard to case. The Detailpay text holds the
                    // card number for CreditCard and the ID card for PromptPay. Both record
                    // dTotalDiffDeposit as the amount paid and give no change.
                    if (payTypes.equalsIgnoreCase("CreditCard")) {
                        values.put("s_bigstore_buy_credit_head_credit_card", check);
                        values.put("s_bigstore_buy_credit_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        values.put("s_bigstore_buy_credit_head_change_amt", 0);
                    } else if (payTypes.equalsIgnoreCase("PromptPay")) {
                        values.put("s_bigstore_buy_credit_head_id_card", check);
                        values.put("s_bigstore_buy_credit_head_otp_promptpay", otp);
                        values.put("s_bigstore_buy_credit_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                        values.put("s_bigstore_buy_credit_head_change_amt", "0");
                    } else {
                        // A received amount of 0 is taken to mean exact cash, so the whole amount
                        // due is recorded with change "0.00".
                        if (dReceivedAmt == 0) {
                            if (boolInclude) {
                                values.put("s_bigstore_buy_credit_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                values.put("s_bigstore_buy_credit_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            values.put("s_bigstore_buy_credit_head_change_amt", "0.00");
                        } else {
                            // dChangeAmt is not recalculated here; it holds whatever
                            // CheckChangeAmt last stored. Received 1000 against 850 due records
                            // 1000 cash and 150 change.
                            values.put("s_bigstore_buy_credit_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            values.put("s_bigstore_buy_credit_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }
                    values.put("bigstore_buy_credit_head_month", month);
                    values.put("bigstore_buy_credit_head_year", year);
                    values.put("bigstore_buy_credit_head_tid", sCusTaxid);
                    values.put("my_bigstore_buy_credit_new_or_view", "V");
                    values.put("s_addchgdelcancel", "");
                    values.put("s_bigstore_buy_credit_head_inumber", sRunningNumber);
                    values.put("s_code_inumber", sRunningNumber);
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_activity_name", this.getClass().getSimpleName());
                    values.put("s_docdate", docDate);
                    values.put("bigstore_buy_credit_head_date_report", docDate.substring(0, 10));
                    String refNo = ((EditText) findViewById(R.id.editRefNo)).getText().toString().trim();
                    values.put("s_ref_number", refNo);

                    // Each flagged image is encoded as Base64, saved through dbImage, and the
                    // returned code is stored in the header column. Unflagged images keep whatever
                    // the copied header row held.
                    if (boolChangeImg[0]) {
                        String base64Image = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        dbImage image = new dbImage(this);
                        String Code = image.saveImage(base64Image);
                        values.put("s_main_image", Code);
                    }
                    if (boolChangeImg[1]) {
                        String base64Image = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        dbImage image1 = new dbImage(this);
                        String Code = image1.saveImage(base64Image);
                        values.put("s_bigstore_buy_credit_head_customer_image", Code);
                    }
                    if (boolChangeImg[2]) {
                        String base64Image = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        dbImage image2 = new dbImage(this);
                        String Code = image2.saveImage(base64Image);
                        values.put("s_bigstore_buy_credit_head_transfer_image", Code);
                    }

                    values.put("s_bigstore_buy_credit_discount_percent", String.format("%.2f", dDiscountPercent));
                    values.put("s_bigstore_buy_credit_discount_number", String.format("%.2f", dDiscountNumber));
                    values.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    values.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                    values.put("s_bigstore_receive_by", _Global.getUserEmail());

                    // Removes the copied id and the raw image data columns so that none of them go
                    // into the header insert.
                    values.remove("_id");
                    values.remove("bigstore_buy_credit_head_main_image_data");
                    values.remove("bigstore_buy_credit_head_customer_image_data");
                    values.remove("bigstore_buy_credit_head_transfer_image_data");
                    result = (int) dbpos.InsertPosHead(sRunningNumber, values);
                    if (result > 0) {
                        if (dDeposit > 0) {
                            // The applied deposit is taken off the deposit document's balance:
                            // 1000 less 300 gives 700. This happens only after the header insert
                            // has succeeded.
                            double newBalance = dDepositBalance - dDeposit;
                            dbDeposit dbd = new dbDeposit(this);
                            dbd.updateBalance(sDepositDoc, newBalance);
                        }
                        // Marks that the buy-credit running number has been used. commit writes it
                        // at once and does not return until it is saved.
                        SharedPreferences sharedPref = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("UseBigBuyCreditRuning", true);
                        editor.commit();

                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
            // Runs only when both the items and the header were saved. The screen, the items and
            // the running number are reset and the activity closes.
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
     * Copies each report row into the report table, adding a growth value measured against last
     * year's year-to-date figure.
     */
    private void getDataSaveReportSaleByCus() {
        dbBigBuyCredit dbp = new dbBigBuyCredit(this);
        Cursor cRead = dbp.getPosReport();
        if (cRead != null) {
            int rows = cRead.getCount();
            cRead.moveToFirst();
            if (rows > 0) {
                for (int i = 0; i < rows; i++) {
                    String name = cRead.getString(cRead.getColumnIndex("s_bigstore_buy_credit_head_gperson_name"));
                    double SaveYTD = cRead.getDouble(cRead.getColumnIndex("SaveYTD"));
                    double SaveLY_YTD = cRead.getDouble(cRead.getColumnIndex("SaveLY_YTD"));
                    double SaveTOTAL_LY = cRead.getDouble(cRead.getColumnIndex("SaveTOTAL_LY"));
                    double gp_p = 0;
                    // Guards against dividing by zero; when there is no figure for last year,
                    // growth stays 0.
                    if (SaveLY_YTD > 0) {
                        double saveYTD = SaveYTD;
                        double saveLY_YTD = SaveLY_YTD;
                        // Multiplying by 100 and then dividing by 100 cancel each other, so the
                        // stored value is a ratio. A year-to-date figure of 1200 against 1000 last
                        // year gives 0.2.
                        gp_p = (((saveYTD - saveLY_YTD) / saveLY_YTD) * 100) / 100;
                    }
                    dbp.InsertPosReport(name, SaveYTD, SaveLY_YTD, SaveTOTAL_LY, gp_p);
                    cRead.moveToNext();
                }
            }
        }
    }

    /**
     * Sets up both callbacks before opening the dialog. One refreshes the item list and the other
     * starts another barcode scan. The handlers use the looper of the calling thread.
     */
    public void onClickAddItemFromBar(View v) {
        if (!_Global.boolPageViewOnly) {
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    RefreshAllItems();
                }
            };
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    ScanProdBarcode();
                }
            };
            // Every field is empty, so the dialog opens for a new item rather than an existing
            // one.
            Bundle paramBundle = new Bundle();
            paramBundle.putString("barcode", "");
            paramBundle.putString("pdname", "");
            paramBundle.putString("price", "");
            paramBundle.putString("qty", "");
            paramBundle.putString("unit", "");
            paramBundle.putString("code", "");
            getItemDetailsDialog(paramBundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens an existing item. The id is stored in intSelectedItem for later use, and only the
     * refresh handler is replaced, so mHandlerScanMore keeps the one set by the last
     * onClickAddItemFromBar.
     */
    public void GetItemDetails(int id, Bundle bundle) {
        intSelectedItem = id;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message message) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }

}
