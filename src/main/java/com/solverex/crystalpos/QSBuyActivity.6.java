/*
 * Runs a quick-sale buy screen. It deletes or clears cart items, checks payment against the amount
 * due, and saves the sale from temporary tables into the permanent item and head tables. When help
 * tips are on, delete and save actions first open a tip dialog and carry their action code and
 * parameters in the shared bundleHelpTipSet. When tips are off, runAction executes the action at
 * once. Saving copies every temporary item row, then builds one head row from the temporary head,
 * the screen fields and the amount fields. After a successful save it updates any deposit balance,
 * resets the screen and finishes the activity.
 */
package com.solverex.crystalpos;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class QSBuyActivity extends AppCompatActivity {
    /**
     * Static handler handed to every HelpTipDialog. Because it is static, all instances of this
     * activity share it.
     */
    static Handler mHandlerHelpTip;
    /**
     * One flag per image slot, read by SaveTransaction: index 0 is the main image, 1 the customer
     * image and 2 the transfer image. A slot's image is stored only when its flag is true, and
     * then img must hold bytes at that same index.
     */
    boolean[] boolChangeImg;
    String strXSactSuffix;
    /**
     * Money fields shared by the payment checks and SaveTransaction. dVATRate starts at 7.00 and
     * is written to the head formatted as "7.00". dChangeAmt goes negative when less was received
     * than was due.
     */
    double dTotalPaidAmt = 0.00, dTotalEarnedAmt = 0.00, dVATRate = 7.00, dVATAmt = 0.00,
            dTotalDiffDeposit = 0.00, dReceivedAmt = 0.00, dChangeAmt = 0.00, dTempAmt = 0.00, dDeposit = 0.00, dDepositBalance = 0.00, dDiscountNumber = 0.00, dDiscountPercent = 0.00;
    /**
     * Reused for every help tip, so keys such as PARAM1 stay in it from earlier actions until they
     * are overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * Chooses which amounts SaveTransaction records. When true it uses the company's VAT-included
     * setting and dTotalEarnedAmt. When false it writes "N" and uses dTempAmt as both the earned
     * amount and the zero-received cash amount.
     */
    boolean boolInclude = true;

    ArrayList<byte[]> img = new ArrayList<>();
    private Runnable SaveLoopRunnable;
    boolean isSave;

    /**
     * A help-tip setting of 0 means tips are shown. Null texts are replaced with placeholders so
     * the dialog always gets four strings. Any other setting skips the dialog and runs the action
     * straight away.
     */
    private void RunByHelpTip(String actionCode, String clickedOnText, String explain, String confirmText) {
        if (_Global.getHelpTip() == 0) {
            if (actionCode == null) actionCode = "None";
            if (clickedOnText == null) clickedOnText = "Clicked on : ??";
            if (explain == null) explain = "That mean...";
            if (confirmText == null) confirmText = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", actionCode);
            bundleHelpTipSet.putString("CLICKED_ON", clickedOnText);
            bundleHelpTipSet.putString("EXPLAINATION", explain);
            bundleHelpTipSet.putString("CONFIRMATION", confirmText);

            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(actionCode);
        }
    }

    /**
     * Dispatches the action codes used by the help-tip flow. Unknown codes do nothing.
     */
    private void runAction(String actionCode) {
        switch (actionCode) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // The sale is saved without a prompt when no money is owed back, or when the
                // negative change equals the whole remaining amount. For example, with
                // dTotalDiffDeposit 100, receiving 0 gives change -100, which matches, so the save
                // is posted. Receiving 60 gives -40, which does not match, so the warning dialog
                // asks first.
                if (dChangeAmt >= 0.00 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit) )
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                else
                    warrningDialog();
                break;
        }
    }

    /**
     * Removes any fragment already tagged "dialog" before showing the new tip, so only one tip is
     * open at a time. Adding to the back stack lets Back close the tip.
     */
    private void openHelpTip(Bundle bundleHelpTipSet) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) ft.remove(prev);
        ft.addToBackStack(null);
        HelpTipDialog newHelpTip = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundleHelpTipSet);
        newHelpTip.show(ft, "dialog");
    }

    /**
     * The view's tag holds the item index as a decimal string, which deleteItem receives after
     * Integer.parseInt. In page-view-only mode nothing is deleted and only a toast is shown.
     */
    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String sTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sTag);
            } else {
                deleteItem(Integer.parseInt(sTag));
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * PARAM1 must be stored before RunByHelpTip, because Clear1Item reads it back from the same
     * bundle. This holds whether the action runs at once or only after the tip is confirmed.
     */
    private void DeleteItemWithTip(String sTag) {
        bundleHelpTipSet.putString("PARAM1", sTag);
        RunByHelpTip("clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null);
    }

    private void Clear1Item() {
        String sTag = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sTag));
        Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null);
    }

    /**
     * Resets the items, the change amount, the big change display and the OK button together, so
     * the totals shown match the emptied cart.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        RunByHelpTip("save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp),
                null);
    }

    /**
     * Recomputes dChangeAmt as received minus dTempAmt. For example, received 500 and due 380
     * gives 120 and returns true. Any negative result shows a toast and returns false.
     */
    private boolean CheckChangeAmt() {
            /*
            dReceivedAmt : amount received from customer
            dChangeAmt   : change amount, received amount minus dTempAmt
             */
        dChangeAmt = dReceivedAmt - dTempAmt ;
        if (!(dChangeAmt >= 0)) {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shown when the payment is below the amount due. Yes posts the save runnable after the same
     * 100 ms delay used by runAction, and No only closes the dialog.
     */
    private void warrningDialog() {
        LayoutInflater dialogView = getLayoutInflater();
        View mView = dialogView.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", mView);

        String docSaveheader = "ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่";
        dialog.setsDetail1(docSaveheader);
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });

        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns the last database result, and a positive value means the whole sale was stored. It
     * returns 0 in page-view-only mode, when there are no temporary items, or when the paid total
     * is zero or less. It also returns a non-positive value when an item or head insert fails.
     */
    private int SaveTransaction() {
        int rst = 0;

        if (!_Global.boolPageViewOnly) {

            dbQSBuyTemp dbTemp = new dbQSBuyTemp(QSBuyActivity.this);

            Cursor curItems = dbTemp.getPOSItems();

            int nItem = 0;
            if (curItems != null) {
                // The cursor is placed on its first row here, and the item loop below advances it
                // once per saved item.
                nItem = curItems.getCount();
                curItems.moveToFirst();
            }

            if (nItem > 0) {
                // Blocks a zero or negative total before anything is written, so no item rows are
                // added for it.
                if (dTotalPaidAmt <= 0.00) {
                    Toast.makeText(QSBuyActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView txtRefType = (TextView) findViewById(R.id.textRefType);
                TextView tXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView tXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView tXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                String sXSactTid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
                String sXSactRefType = txtRefType.getText().toString().trim();
                String sXSactBook = tXSactBook.getText().toString().trim();
                String sXSactRunning = tXSactRunning.getText().toString().trim();
                String sXSactSuffix = tXSactSuffix.getText().toString().trim();
                // Builds the key shared by items and head from type, book and running. For
                // example, type "QS", book "B1" and running "7-1" give "QSB1/7-1".
                String sXSactRefNumber = sXSactRefType + sXSactBook + "/" + sXSactRunning;

                String sXSactDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);

                String sComputeMonth = "", sComputeYear = "";
                // The stored date is read as yyyy-MM-dd followed by more text: characters 0 to 4
                // are the year, 5 to 7 the month, and the first 10 characters serve as the report
                // date.
                if (null != sXSactDate) {
                    sComputeMonth = sXSactDate.substring(5, 7);
                    sComputeYear = sXSactDate.substring(0, 4);
                }

                String sCusCuacc = ((EditText) findViewById(R.id.edtCusCuacc)).getText().toString().trim();
                String sCusOrgcode = ((EditText) findViewById(R.id.txtCusOrgcode)).getText().toString().trim();
                String sCusContactID = ((TextView) findViewById(R.id.txtCusContactID)).getText().toString().trim();

                dbProduct dbProduct = new dbProduct(this);
                dbQSBuy dbPOS = new dbQSBuy(this);
                dbPOS.resetItemTables(sXSactRefNumber);

                boolean bRet = true;
                int m = 0;
                // Stops at the first failed insert, so rst keeps that non-positive result and the
                // head step is skipped.
                while (m < nItem && bRet) {
                    ContentValues product = new ContentValues();

                    // Starts from a copy of the temporary row, then overwrites the ref number,
                    // sequence, date, user, org and company keys for the permanent table.
                    DatabaseUtils.cursorRowToContentValues(curItems, product);
                    product.put("s_qs_item_head_internal_number", sXSactRefNumber);
                    product.put("s_qs_item_seq", m);
                    product.put("my_qs_new_or_view", "V");
                    product.put("qs_item_date_report", sXSactDate.substring(0, 10));
                    product.put("s_docdate", sXSactDate);
                    product.put("s_cuacc", _Global.getUserEmail());
                    product.put("s_orgcode", _Global.getOrgCode());
                    product.put("s_company", _Global.getCompanyCode());

                    String sProductBarcode = curItems.getString(curItems.getColumnIndex("s_qs_item_barcode"));

                    double nProductQty = curItems.getDouble(curItems.getColumnIndex("s_qs_item_qty"));

                    double dAmt = curItems.getDouble(curItems.getColumnIndex("s_qs_item_price"));

                    // Price and quantity are stored as text with 2 and 4 decimals. For example,
                    // quantity 1.5 becomes "1.5000" and price 12.5 becomes "12.50".
                    product.put("s_qs_item_price", String.format("%.2f", dAmt));
                    product.put("s_qs_item_qty", String.format("%.4f", nProductQty));
                    // The temporary row's _id is dropped so it is not copied into the permanent
                    // table.
                    product.remove("_id");
                    rst = dbPOS.AddItemsInDb(sXSactRefNumber, product);
                    if (rst <= 0) {
                        bRet = false;
                    }
                    curItems.moveToNext();
                    m++;
                }

                if (rst > 0) {
                    //Set Head
                    Cursor curHead = dbTemp.getPosHead();

                    String sCode, sName, sTaxID, sBranchCode, sBranchName, sPayType = "", sQrCode = "",sDelivery="",sOTP = "",sIDCard= "";
                TextView MemBarcode=(TextView)findViewById(R.id.textMemBarcode);
                  TextView txtCode = (TextView) findViewById(R.id.textCusCode);
                  TextView txtName = (TextView) findViewById(R.id.textCusName);
                  TextView txtTaxID = (TextView) findViewById(R.id.textCusTaxID);
                  TextView txtBranchCode = (TextView) findViewById(R.id.textCusBranch);
                  TextView txtBranchName = (TextView) findViewById(R.id.textCusBranchName);
                  TextView txtDelivery = (EditText) findViewById(R.id.editDelivery);
                  TextView txtQrCode = (TextView) findViewById(R.id.textCusQrcode);
                      sDelivery = txtDelivery.getText().toString().trim();
                      sQrCode = txtQrCode.getText().toString().trim();
                      sCode = txtCode.getText().toString().trim();
                      sName = txtName.getText().toString().trim();
                      sTaxID = txtTaxID.getText().toString().trim();
                      sBranchCode = txtBranchCode.getText().toString().trim();
                      sBranchName = txtBranchName.getText().toString().trim();


                    TextView pay_type=(TextView)findViewById(R.id.payType);
                    TextView DetailPay=(TextView)findViewById(R.id.Detailpay);
                    TextView DetailPay2=(TextView)findViewById(R.id.Detailpay2);
                    sPayType=pay_type.getText().toString().trim();
                    sIDCard=DetailPay.getText().toString().trim();
                    sOTP=DetailPay2.getText().toString().trim();
                    ContentValues poshead = new ContentValues();

                    DatabaseUtils.cursorRowToContentValues(curHead, poshead);
                    // An existing ref number from the temporary head is kept. The screen-built
                    // number is used only when that value is null or empty.
                    if ((poshead.getAsString("s_ref_number") == null) || (poshead.getAsString("s_ref_number").isEmpty())) {
                        poshead.put("s_ref_number", sXSactRefNumber);
                    }
                    poshead.put("s_ref_type", "QSM");
                    poshead.put("s_hasret", "Y");
                    poshead.put("s_qs_head_gperson_code", sCode);
                    poshead.put("s_qs_head_gperson_name", sName);
                    poshead.put("s_qs_head_gperson_taxid", sTaxID);
                    poshead.put("s_qs_head_gperson_branch", sBranchCode);
                    poshead.put("s_qs_head_gperson_branch_name", sBranchName);
                    poshead.put("s_qs_head_gperson_qrcode", sQrCode);

                    // Keeps only the part of the running number before its first "-". For example,
                    // "7-1" becomes "7" for both running columns, while the ref number above keeps
                    // the full "7-1".
                    sXSactRunning = sXSactRunning.substring(0, sXSactRunning.indexOf("-"));
                    poshead.put("xsact_suffix", strXSactSuffix);
                    poshead.put("s_book", "@" + sXSactBook);
                    poshead.put("s_qs_head_running", sXSactRunning);
                    poshead.put("qs_head_get_running", sXSactRunning);

                    poshead.put("s_qs_head_vat_rate", String.format("%.2f", dVATRate));

                    poshead.put("s_qs_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));      // Reset s_qs_head_vat_type based on dVatRate

                    poshead.put("s_qs_head_currency", _Global.getXSactBookCurrencyCode());
                    // The VAT-included flag and the earned amount both follow boolInclude, so the
                    // head records either the company's setting with dTotalEarnedAmt or "N" with
                    // dTempAmt.
                    if (boolInclude)
                        poshead.put("s_qs_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    else
                        poshead.put("s_qs_head_vat_included", "N");

                    if (boolInclude) {
                        poshead.put("s_qs_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    } else {
                        poshead.put("s_qs_head_total_earned_amt", String.format("%.2f", dTempAmt));
                    }
                    poshead.put("s_qs_head_vat_amt", String.format("%.2f", dVATAmt));
                    poshead.put("s_qs_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    poshead.put("s_qs_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    poshead.put("s_qs_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    poshead.put("s_qs_head_discount_number", String.format("%.2f", dDiscountNumber));
                    poshead.put("s_qs_head_payment_type",sPayType);


                    TextView tDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                    String sDepositDoc = tDepositDoc.getText().toString().trim();

                   // Card and PromptPay payments record the remaining amount under their own
                   // column with zero change. Cash with nothing received records the full amount
                   // due and zero change. Otherwise cash records the amount received and the
                   // computed change, so received 500 with change 120 stores "500.00" and
                   // "120.00".
                   if (sPayType.equalsIgnoreCase("CreditCard")) {
                        poshead.put("s_qs_head_credit_card",DetailPay.getText().toString().trim());
                        poshead.put("s_qs_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        poshead.put("s_qs_head_change_amt", 0);

                    } else if (sPayType.equalsIgnoreCase("PromptPay")) {
                        poshead.put("s_qs_head_id_card",DetailPay.getText().toString().trim());
                        poshead.put("s_qs_head_otp_promptpay",DetailPay2.getText().toString().trim());
                        poshead.put("s_qs_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                        poshead.put("s_qs_head_change_amt", "0");
                    } else {
                        if (dReceivedAmt == 0.00) {
                            if (boolInclude) {
                                poshead.put("s_qs_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                poshead.put("s_qs_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            poshead.put("s_qs_head_change_amt", "0.00");
                        } else {
                           poshead.put("s_qs_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            poshead.put("s_qs_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }

                    poshead.put("qs_head_month", sComputeMonth);
                    poshead.put("qs_head_year", sComputeYear);
                    poshead.put("qs_head_tid", sXSactTid);
                    poshead.put("my_qs_new_or_view", "V");

                    poshead.put("s_addchgdelcancel", "");
                    poshead.put("s_qs_head_inumber", sXSactRefNumber);
                    poshead.put("s_code_inumber", sXSactRefNumber);
                    poshead.put("s_orgcode", _Global.getOrgCode());
                    poshead.put("s_company", _Global.getCompanyCode());
                    poshead.put("s_cuacc", _Global.getUserEmail());
                    poshead.put("s_activity_name", getClass().getSimpleName());
                    poshead.put("s_docdate", sXSactDate);
                    poshead.put("qs_head_date_report", sXSactDate.substring(0, 10));

                     // Each flagged image is Base64-encoded and saved through dbImage, and only
                     // the returned id goes into the head. The raw image-data columns are removed
                     // below so they are not copied.
                     if (boolChangeImg[0]) {
                    String encoded = Base64.encodeToString(img.get(0) , 0);
                   int mainImageId= new dbImage(this).saveImage(encoded);
                     poshead.put("s_main_image", mainImageId);
                                 }
                     if (boolChangeImg[1]) {
                    String encoded = Base64.encodeToString(img.get(1) , 0);
                    int faceImageid= new dbImage(this).saveImage(encoded);
                     poshead.put("s_qs_head_customer_image", faceImageid);
                            }
                        if (boolChangeImg[2]) {
                    String encoded = Base64.encodeToString(img.get(2) , 0);
                    int slipImageid= new dbImage(this).saveImage(encoded);
                     poshead.put("s_qs_head_transfer_image", slipImageid);
                      }
                    poshead.put("s_receive_by",_Global.getUserEmail());

                    poshead.put("s_qs_head_delivery",sDelivery);

                    poshead.remove("_id");
                    poshead.remove("qs_head_main_image_data");
                    poshead.remove("qs_head_customer_image_data");
                    poshead.remove("qs_head_transfer_image_data");

                    // A customer org code turns the head into a document sent to that org. The
                    // destination fields and supplier name fields are filled in only then. sCode,
                    // sName and sTaxID are reused here after their customer values were already
                    // stored.
                    if (!sCusOrgcode.isEmpty()) {
                        poshead.put("s_dest_orgcode", sCusOrgcode);
                        poshead.put("s_dest_cuacc", sCusCuacc);
                        poshead.put("s_dest_package_name", _Global.getPackageName());
                        poshead.put("s_dest_role", "Purchasing manager");
                        poshead.put("s_dest_gid", "");
                        poshead.put("s_dest_contact_id", sCusContactID);

                        TextView txtSupplierName = (TextView) findViewById(R.id.txtSupplierName);
                        TextView txtSupplierName2 = (TextView) findViewById(R.id.txtSupplierName2);
                        TextView txtSupplierTaxID = (TextView) findViewById(R.id.txtSupplierTaxID);

                        sCode = txtSupplierName.getText().toString().trim();        // Temp use s_code
                        sName = txtSupplierName2.getText().toString().trim();       // Temp use s_name
                        sTaxID = txtSupplierTaxID.getText().toString().trim();      // Temp use s_tax_id

                        poshead.put("s_qs_head_supplier_name", sCode);
                        poshead.put("s_qs_head_supplier_name2", sName);
                        poshead.put("s_qs_head_tax_id", sTaxID);
                    }
                    poshead.remove("s_contact_id");
                    rst = (int) dbPOS.InsertPosHead(sXSactRefNumber, poshead);
                    // Runs only when the head insert succeeded. A used deposit reduces the stored
                    // balance, so balance 1000 with deposit 300 writes 700 for that deposit
                    // document.
                    if (rst > 0) {
                        if (dDeposit > 0.00) {
                            double b = dDepositBalance - dDeposit;
                            dbDeposit mDeposit = new dbDeposit(this);
                            mDeposit.updateBalance(sDepositDoc, b);
                        }

                        // Mark that the POS credit running is in use
                        SharedPreferences sharedPreferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("UsePOSCreditRuning", true);
                        // commit writes the flag synchronously before the activity can finish.
                        editor.commit();
                    }
                }

            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // After a successful save the payment state, items and running number are reset before
            // finish(), so the next sale starts empty.
            if (rst > 0) {
                isSave = true;
                // Reset Payment and Change amount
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

        return rst;
    }

}
