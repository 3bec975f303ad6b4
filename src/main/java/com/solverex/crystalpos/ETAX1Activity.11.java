package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

public class ETAX1Activity extends AppCompatActivity {
    static Context ctx;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    double dVATRate = 7.0;
    double dVATAmt = 0.0;

    double dTotalDiffDeposit = 0.0;
    double dTotalNetpoint = 0.0, dTempServiceAmtIncludeVat = 0.0;
    double dReceivedAmt = 0.0, dChangeAmt = 0.0, dTempAmt;
    double dDeposit = 0, dDepositBalance = 0, dDepVatRate = 0;
    double dWhtNumber = 0, dWhtPercent = 3;
    boolean[] boolChangeImg;
    ArrayList<byte[]> img = new ArrayList<>();
    static String sCode;
    boolean boolInclude = true;
    boolean isSave;
    private Runnable SaveLoopRunnable;
    String s;
    String gidReferenceNew;

    /**
     * Copies the staged items and head into the e-tax tables as one view-mode document and returns
     * a positive value on success, 0 otherwise. Nothing runs unless _Global.boolPageViewOnly is
     * set; in that case 0 is returned without any message.
     */
    private int SaveTransactioneTax() {

        int okSave = 0;
        if (_Global.boolPageViewOnly) {
            dbEtaxTemp dbTempesale = new dbEtaxTemp(this);

            Cursor itemsCursor = dbTempesale.getPOSItemsView();
            int items = 0;
            // A null cursor leaves items at 0, so the method falls through to the "no item" toast
            // instead of reading rows.
            if (itemsCursor != null) {
                items = itemsCursor.getCount();
                itemsCursor.moveToFirst();
            }

            if (items > 0) {
                // A document whose paid total is zero or negative is refused before any table is
                // touched.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView textXSactCode = findViewById(R.id.textRefType);
                TextView textXSactBook = findViewById(R.id.textXSactBook);
                TextView textXSactRunning = findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = findViewById(R.id.textXSactSuffix);
                EditText edtCusTid = findViewById(R.id.textCusTid);

                String sCusTid = edtCusTid.getText().toString().trim();
                String sXSactCode = textXSactCode.getText().toString().trim();
                String sXSactBook = textXSactBook.getText().toString().trim();
                String sXSactRunning = textXSactRunning.getText().toString().trim();
                String sXSactSuffix = textXSactSuffix.getText().toString().trim();
                // The document number joins code, book and running, e.g. code "SRM", book "01" and
                // running "2024-0005" give "SRM01/2024-0005".
                String sInumber = sXSactCode + sXSactBook + "/" + sXSactRunning;
                // Keeps only the part after the first dash, so "2024-0005" becomes "0005"; with no
                // dash, indexOf gives -1 and the whole running is kept.
                String sRunning = sXSactRunning.substring(sXSactRunning.indexOf("-") + 1);

                TextView textXSactDate = findViewById(R.id.textXSactDate);
                String sDocDate = _Global.toDbDateFormat(textXSactDate.getText().toString().trim(), null, null);
                String yearDateReport = "";
                String monthDateReport = "";
                // The date is read as yyyy-MM-dd..., so characters 5 to 7 are the month and 0 to 4
                // the year. The later substring(0, 10) calls run even when sDocDate is null, so a
                // date that fails to convert stops the save with an exception.
                if (sDocDate != null) {
                    monthDateReport = sDocDate.substring(5, 7);
                    yearDateReport = sDocDate.substring(0, 4);
                }
                dbEtax dbsale = new dbEtax(this);
                // Existing item rows for this document number are cleared first, so saving the
                // same number again replaces its lines instead of adding to them.
                dbsale.resetItemTables(sInumber);
                // The cursor is advanced by hand at the end of each pass, so the sequence number i
                // follows the order of the staged rows.
                for (int i = 0; i < items; i++) {
                    ContentValues values = new ContentValues();
                    // Every staged column is copied as it stands; only the keys put below are
                    // overridden.
                    DatabaseUtils.cursorRowToContentValues(itemsCursor, values);
                    values.put("s_etax_item_head_internal_number", sInumber);     //order id = head internal number
                    values.put("s_etax_item_seq", i);
                    values.put("s_payment_new_or_view", "V");
                    values.put("etax_item_date_report", sDocDate.substring(0, 10));
                    values.put("s_docdate", sDocDate);

                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());

                    String sItemCode = itemsCursor.getString(itemsCursor.getColumnIndex("s_etax_item_barcode"));

                    double dQty = itemsCursor.getDouble(itemsCursor.getColumnIndex("s_etax_item_qty"));


                    double dPrice = itemsCursor.getDouble(itemsCursor.getColumnIndex("s_etax_item_price"));
                    String sPricenoVat;
                    // The price and quantity are stored as text, with 2 and 4 decimals, e.g. 12.5
                    // becomes "12.50" and 3 becomes "3.0000". String.format uses the default
                    // locale, so the decimal separator follows the device setting.
                    sPricenoVat = String.format("%.2f", dPrice);

                    values.put("s_etax_item_price", sPricenoVat);
                    values.put("s_etax_item_qty", String.format("%.4f", dQty));

                    // The staging row's _id is dropped so the target table assigns its own key.
                    values.remove("_id");
                    okSave = dbsale.AddItemsInDb(sInumber, values);
                    // The first failed item insert stops the loop, and the head is then never
                    // written. Rows already inserted stay in place.
                    if (okSave <= 0) {
                        break;
                    }
                    itemsCursor.moveToNext();
                }

                // The head is written only when the last item insert succeeded, and so only when
                // every item went in.
                if (okSave > 0) {
                    Cursor headCursor = dbTempesale.getPOSHead();

                    TextView textMemBarcode = findViewById(R.id.textMemBarcode);
                    TextView textCusCode = findViewById(R.id.textCusCode);
                    TextView textCusName = findViewById(R.id.textCusName);
                    TextView textCusTaxID = findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = findViewById(R.id.textCusContactID);
                    TextView textCusQrcode = findViewById(R.id.textCusQrcode);

                    String sContactID = textCusContactID.getText().toString().trim();
                    String sCusCode = textCusQrcode.getText().toString().trim();
                    String sMemBarcode = textMemBarcode.getText().toString().trim();
                    String sCusName = textCusName.getText().toString().trim();
                    String sCusTaxID = textCusTaxID.getText().toString().trim();
                    String sCusBranch = textCusBranch.getText().toString().trim();
                    String sCusBranchName = textCusBranchName.getText().toString().trim();

                    TextView sPayType = findViewById(R.id.payType);
                    TextView sDetailpay = findViewById(R.id.Detailpay);
                    TextView sDetailpay2 = findViewById(R.id.Detailpay2);
                    EditText sCreditCard = findViewById(R.id.edtCredit);
                    String sPayTypeText = sPayType.getText().toString().trim();
                    String sCreditCardText = sCreditCard.getText().toString().trim();
                    String sIdCardText = sDetailpay2.getText().toString().trim();

                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(headCursor, values);
                    // An existing reference number from the staged head is kept; only a missing or
                    // empty one is filled with this document number.
                    if (values.getAsString("s_ref_number") == null || values.getAsString("s_ref_number").isEmpty()) {
                        values.put("s_ref_number", sInumber);
                    }
                    values.put("s_ref_type", "SRM");
                    values.put("s_hasret", "Y");

                    values.put("s_etax_head_gperson_code", sMemBarcode);
                    values.put("s_etax_head_gperson_name", sCusName);
                    values.put("s_etax_head_gperson_taxid", sCusTaxID);
                    values.put("s_etax_head_gperson_branch", sCusBranch);
                    values.put("s_etax_head_gperson_branch_name", sCusBranchName);
                    values.put("s_etax_head_gperson_qrcode", sCusCode);

                    values.put("s_book", "@" + sXSactBook);

                    values.put("s_etax_head_running", sRunning);
                    values.put("etax_head_get_running", sRunning);
                    values.put("s_etax_head_vat_rate", String.format("%.2f", dVATRate));
                    values.put("s_etax_head_vat_type", _Global.getCompanyVatType());
                    values.put("s_etax_head_currency", _Global.getXSactBookCurrencyCode());
                    // When VAT is included, the company setting for the book decides the flag and
                    // the earned total comes from dTotalEarnedAmt. Otherwise the flag is forced to
                    // "N" and dTempAmt is used.
                    if (boolInclude) {
                        values.put("s_etax_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        values.put("s_etax_head_vat_included", "N");
                    }

                    if (boolInclude) {
                        values.put("s_etax_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    } else {
                        values.put("s_etax_head_total_earned_amt", String.format("%.2f", dTempAmt));
                    }

                    values.put("s_etax_head_vat_amt", String.format("%.2f", dVATAmt));
                    // The stored paid total adds the service amount (VAT included) to
                    // dTotalPaidAmt, e.g. 100.00 + 10.70 gives "110.70".
                    values.put("s_etax_head_total_paid_amt", String.format("%.2f", (dTotalPaidAmt + dTempServiceAmtIncludeVat)));
                    values.put("s_etax_head_service_total_paid_amt", String.format("%.2f", (dTempServiceAmtIncludeVat)));
                    values.put("s_etax_head_total_net_amt", String.format("%.2f", dTotalNetpoint));
                    values.put("s_etax_head_disc_amt", "0.0");
                    values.put("s_etax_head_payment_type", sPayTypeText);

                    String sDepositDoc = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();

                    // Deposit fields are written only when a deposit was applied, and their values
                    // are stored as numbers, not formatted text.
                    if (dDeposit > 0) {
                        values.put("s_etax_head_deposit_doc", sDepositDoc);
                        values.put("s_etax_head_deposit_total_paid_amt", dDeposit);
                        values.put("s_etax_head_deposit_balance", dDepositBalance);
                        values.put("s_etax_head_deposit_vat_rate", dDepVatRate);
                    }
                    // The payment type is matched without regard to case. Card and PromptPay
                    // record the amount remaining after the deposit with no change. Any other type
                    // is treated as cash.
                    if (sPayTypeText.equalsIgnoreCase("CreditCard")) {
                        values.put("etax_head_credit_card", sCreditCardText);
                        values.put("s_etax_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        values.put("s_etax_head_change_amt", 0);
                    } else if (sPayTypeText.equalsIgnoreCase("PromptPay")) {
                        values.put("s_etax_head_id_card", "");
                        values.put("s_etax_head_otp_promptpay", "");
                        values.put("s_etax_head_payment_promptpay", String.format("%.2f", (dTotalDiffDeposit)));
                        values.put("s_etax_head_change_amt", "0");
                    } else {
                        // When no cash amount was entered, the payment is taken as the exact
                        // amount due with zero change.
                        if (dReceivedAmt == 0) {
                            if (boolInclude) {
                                values.put("s_etax_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                values.put("s_etax_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            values.put("s_etax_head_change_amt", "0.00");
                        } else {
                            values.put("s_etax_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            values.put("s_etax_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }

                    values.put("etax_head_month", monthDateReport);
                    values.put("etax_head_year", yearDateReport);
                    values.put("etax_head_tid", sCusTid);
                    values.put("s_payment_new_or_view", "V");
                    values.put("s_addchgdelcancel", "");
                    values.put("s_etax_head_inumber", sInumber);
                    values.put("s_code_inumber", sInumber);
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_activity_name", getClass().getSimpleName());

                    values.put("s_docdate", sDocDate);
                    values.put("etax_head_date_report", sDocDate.substring(0, 10));
                    values.put("s_etax_head_status_approve", "Approve");

                    // The flags and the img list are read by position: 0 is the main image, 1 the
                    // customer image and 2 the transfer image. Each flag must have a matching
                    // entry in img.
                    if (boolChangeImg[0]) {
                        String encodeImg = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String idImage = dbImage.saveImage(encodeImg);
                        values.put("s_main_image", idImage);
                    }
                    if (boolChangeImg[1]) {
                        String encodeImg = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String idImage = dbImage.saveImage(encodeImg);
                        values.put("s_etax_head_customer_image", idImage);
                    }
                    if (boolChangeImg[2]) {
                        String encodeImg = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String idImage = dbImage.saveImage(encodeImg);
                        values.put("s_etax_head_transfer_image", idImage);
                    }
                    values.put("s_etax_receive_by", _Global.getUserEmail());
                    values.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    values.put("s_wht_rate", String.format("%.2f", dWhtPercent));

                    String sWHTDoc = ((EditText) findViewById(R.id.edtWHTDoc)).getText().toString().trim();
                    values.put("s_wht_doc", sWHTDoc);

                    EditText editInv = findViewById(R.id.editInv);
                    TextView txtInvGID = findViewById(R.id.txtInvGID);
                    String sInv = editInv.getText().toString().trim();
                    String sInvGid = txtInvGID.getText().toString().trim();

                    // The sales order reference is set only when an invoice number was typed. Its
                    // gid comes from the gidReferenceNew field, not from txtInvGID.
                    if (!sInv.isEmpty()) {
                        values.put("s_etax_head_so_ref_num", sInv);
                        values.put("s_etax_head_so_ref_gid", gidReferenceNew);
                    }

                    // The _id key and the raw image data columns are removed, so only the image
                    // ids saved above reach the head row.
                    values.remove("_id");
                    values.remove("etax_head_main_image_data");
                    values.remove("etax_head_customer_image_data");
                    values.remove("etax_head_transfer_image_data");
                    // A new gid is generated for the head on every save. The same gid is passed to
                    // the deposit update so the two records stay linked.
                    String sGidTmp = dbsale.genTableGID(null);
                    values.put("s_gid", sGidTmp);
                    values.remove("s_contact_id");

                    okSave = (int) dbsale.InsertPosHead(sInumber, values);
                    if (okSave > 0) {
                        isSave = true;
                        // The deposit balance is reduced only after the head insert has succeeded.
                        if (dDeposit > 0) {
                            dbDeposit dbDeposit = new dbDeposit(this);
                            dbDeposit.updateBalanceByContact(sCode, dDeposit, sInumber, sGidTmp);
                        }
                        // This flag tells other screens that the POS running number has been used;
                        // commit() writes it at once.
                        SharedPreferences sp = getSharedPreferences("DocRuning", 0);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("UsePOSRuning", true);
                        editor.commit();

                        updateDocRef(sInv, sInumber);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // This also covers the no-items case, where okSave is still 0 and nothing is reset.
            if (okSave > 0) {
                // The payment type is read before the reset calls, which may clear the screen. A
                // Wallet payment keeps the activity open; every other type closes it.
                String sPayType = ((TextView) findViewById(R.id.payType)).getText().toString().trim();
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                if (sPayType.equalsIgnoreCase("Wallet")) {
                } else {
                    finish();
                }


            }
        }

        return okSave;
    }


    /**
     * Asks the user to confirm approval before saving. It uses the static ctx, which must already
     * be set to a live context when this is called.
     */
    public void AlertApprove() {
        String positiveButtonText = ctx.getString(android.R.string.yes);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", layout);
        alertWarningDialog.setsDetail1("แจ้งเตือนการอนุมัติ");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();
        alertWarningDialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving goes ahead when the change is not negative, or when the shortfall equals
                // the whole remaining amount. Any other negative change shows the warning instead.
                if ((dChangeAmt >= 0) || (Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit))) {
                    // The save runnable is posted with a 100 ms delay on the current thread's
                    // looper, so it runs after the dialog click has been handled.
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
            }
        });
        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertWarningDialog.show();
    }

}
