/*
 * Builds and saves a sales voucher from the pending item rows and on-screen header fields, and
 * offers the dialogs and entry points around that save. SaveTransaction reads the rows from
 * dbVoucherTemp and writes each one through dbVoucher.AddItemsInDb under one bill number. It then
 * writes one head row through InsertPosHead, and on success resets the screen and finishes the
 * activity. CheckChangeAmt sets dChangeAmt, which the cash branch of the save writes out.
 * warrningDialog defers the save to SaveLoopRunnable, and warrningDate leads into
 * SaveTransactionWithTip. The item-add entry points install the static handlers before opening the
 * item details dialog.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

// This file is an excerpt of the VoucherActivity class. It covers the voucher save flow,
// the change-amount checks, warning dialogs and the item-add entry points.
// Members used here but declared elsewhere in the class:
//   private Runnable SaveLoopRunnable
//   public void clearChangeAmt()
//   public void showBigChange()
//   public void ScanProdBarcode()
//   private void ResetXSactRunning()
//   private void setupHelpTip()
//   private void RunByHelpTip(String s, String s1, String s2, String s3)
//   private void getItemDetailsDialog(Bundle bundle)
//   private void deleteItem(int i)
//   private void ResetItems()
//   public void showButtonOK(boolean z)
//   private void RefreshAllItems()
public class VoucherActivity extends AppCompatActivity {
    /**
     * Static context used by the help-tip dialog's click listener to open dbCookie, so it must be
     * set before that dialog can be answered.
     */
    static Context ctx;
    /**
     * Recreated by both item entry points; any message it receives triggers RefreshAllItems.
     * Handler() binds to the looper of the thread that creates it, here the UI thread.
     */
    static Handler mHandlerItemDetails;
	/**
	 * Public and static so that code holding no activity reference can post to it; any message it
	 * receives runs ScanProdBarcode.
	 */
	public static Handler mHandlerScanMore;
    /**
     * Running amounts used by the save. dChangeAmt is received minus dTempAmt as last computed in
     * CheckChangeAmt, and dVATRate is written as "%.2f", so the default 7 is saved as "7.00".
     */
    double dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0,
            dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
    /**
     * Position of the item last opened through GetItemDetails.
     */
    int intSelectedItem = 0;
    /**
     * Holds help-tip parameters; Clear1Item reads the item position from its "PARAM1" key.
     */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * When true, the head takes the company book's VAT-included flag and dTotalEarnedAmt; when
     * false it takes "N" and dTempAmt.
     */
    boolean boolInclude = true;
    /**
     * Document type values indexed by radioIndex; the chosen entry is saved as
     * s_voucher_head_doc_type.
     */
    static String[] radioValue = {"send", "receive", "pay", "adjust"};
    /**
     * Defaults to 1, so a voucher saved without changing it gets doc type "receive".
     */
    int radioIndex = 1;
    /**
     * Raw bytes of the main image, used only while boolChangeImg1 is true.
     */
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    String s = "";

    private void Clear1Item(){
        String barcode = bundleHelpTipSet.getString("PARAM1");
        // PARAM1 is used as an item position, not a barcode, so a missing or non-numeric value
        // makes parseInt throw NumberFormatException before any item is deleted.
        int pos = Integer.parseInt(barcode);
        deleteItem(pos);
        Toast.makeText(getApplicationContext(),"Delete item "+barcode,Toast.LENGTH_LONG).show();
    }
	
    private void ClearAllItemWithTip(){
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null);
    }

    /**
     * Resets the item list and then the change display, in that order, and re-enables the OK
     * button.
     */
    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * Shows the save help tip. On the very first run it asks once whether warnings should be
     * shown, and in that case the help tip starts only after a button is pressed.
     */
    private void SaveTransactionWithTip() {
        final SharedPreferences SP = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor spEdit=SP.edit();
        // An absent "firstTime" key reads as -1, meaning the preference has never been written on
        // this install.
        if(SP.getInt("firstTime",-1)==-1){
            DialogInterface.OnClickListener myClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie db = new dbCookie(ctx); //HelpTips
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Positive stores 0 and negative stores 1, both per user email and in
                            // _Global. Either way the same save help tip follows.
                            db.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            db.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break;
                    }
                    // Runs after either button, so the help-tip setup sees the value just stored.
                    setupHelpTip();
                }
            };
            // show() returns at once, so the flag below is committed before the user answers.
            // Dismissing the dialog with back therefore skips the help tip and never shows this
            // question again.
            new AlertDialog.Builder(this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", myClick)
                    .setNegativeButton("ไม่เตือน", myClick)
                    .show();
        }else{
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp),
                    null);
        }
        // commit() writes synchronously, so the flag is on disk before this method returns.
        spEdit.putInt("firstTime",1);
        spEdit.commit();
    }

    /**
     * Computes change as received minus due and refuses when it is negative. For example, 100
     * received against 85.50 gives 14.50 and true, while 50 received gives -35.50, a toast and
     * false.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt = dReceivedAmt - dTempAmt;
        if(dChangeAmt < 0){
            Toast.makeText(this,"ยังไม่ได้ชำระเงิน",Toast.LENGTH_SHORT).show();
            return false;
        }else{
            return true;
        }
    }

    /**
     * Warns that the document date is earlier than the system start date. Yes continues to the
     * save help tip, no closes, and "edit" opens Company2Activity.
     */
    private void warrningDate() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        String ALERT_DIALOG="ALERT_DOC_START_DATE";
        // The key passed here, "ALERT_DOC_START_DATE", differs from the save warning's key, so the
        // two dialogs are created with separate identifiers.
        final AlertWarningDialog warning = new AlertWarningDialog(this, ALERT_DIALOG, dialoglayout);
        warning.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        warning.setsHeader("Warrning");
        warning.setShowImage(false);
        warning.setTextFromDb();
        warning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                SaveTransactionWithTip();
            }
        });
        warning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.cancel();
            }
        });
        // The neutral button starts the company screen before it cancels the dialog, so the user
        // comes back to this voucher unchanged.
        warning.setNeutralButton("edit", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        warning.show();
    }

    /**
     * Asks whether to save although the payment entered is less than the goods value. Only yes
     * leads to a save.
     */
    private void warrningDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        String ALERT_DIALOG="ALERT_DOC_SAVE";
        final AlertWarningDialog warning = new AlertWarningDialog(this, ALERT_DIALOG, dialoglayout);
        warning.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        warning.setsHeader("Warning");
        warning.setShowImage(false);
        warning.setTextFromDb();
        warning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                // Click callbacks run on the UI thread, so this handler posts to the main looper.
                // The 100 ms delay lets SaveLoopRunnable run after this click handler returns and
                // the dialog has been cancelled.
                Handler SaveWait = new Handler(Looper.myLooper());
                SaveWait.postDelayed(SaveLoopRunnable,100);
                dialog.cancel();
            }
        });
        warning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.cancel();
            }
        });
        warning.show();
    }

    /**
     * Returns the last insert result: 0 when nothing was saved or the total is not positive, and a
     * positive value when the head row was inserted. On success it clears the screen and calls
     * finish().
     */
    private int SaveTransaction(){
        ContentValues contentValues;
        int added=0;

        // In view-only mode nothing is read or written, and 0 is returned after a toast.
        if(!_Global.boolPageViewOnly) {
            dbVoucherTemp db = new dbVoucherTemp(this);
            Cursor cursor = db.getPOSItems();
            int xCount = 0, i = 0;
            // A null cursor leaves xCount at 0, which takes the no-items branch instead of reading
            // rows.
            if (cursor != null) {
                xCount = cursor.getCount();
                cursor.moveToFirst();
            }

            if (xCount > 0) {
                // A zero or negative total aborts before the bill number is built or any table is
                // touched.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }
                //Create Bill No.
                TextView textRefType = findViewById(R.id.textRefType);
                TextView textXSactBook = findViewById(R.id.textXSactBook);
                TextView textXSactRunning = findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = findViewById(R.id.textXSactSuffix);
                EditText textCusTID = findViewById(R.id.textCusTid);
                String sCusTID = textCusTID.getText().toString().trim();
                String RefTypeCode = textRefType.getText().toString().trim();
                String BookNumber = textXSactBook.getText().toString().trim();
                String Running = textXSactRunning.getText().toString().trim();
                String Suffix = textXSactSuffix.getText().toString().trim();

                // Bill number layout is ref type + book + "/" + running; for example "IV", "01"
                // and "A-0012" give "IV01/A-0012". It keys every item row and the head.
                String BILL_NO = RefTypeCode + BookNumber + "/" + Running;
                // Keeps the text after the first '-': "A-0012" becomes "0012". With no '-',
                // indexOf returns -1, so the whole running string is kept.
                String RunningStardard = Running.substring(Running.indexOf("-") + 1);


                TextView textDate = (TextView) findViewById(R.id.textXSactDate);
                // The month and year below are cut from fixed offsets of this value: characters
                // 5–6 and 0–3.
                String sDocDate = _Global.toDbDateFormat(textDate.getText().toString().trim(), null, null);
                String date_m = "", date_y = "";
                if (sDocDate != null) {
                    date_m = sDocDate.substring(5, 7);
                    date_y = sDocDate.substring(0, 4);
                }

                new dbProduct(this);

                //Remove old Bill
                dbVoucher dbVoucher = new dbVoucher(this);
                // Called with the bill number before any item row is inserted under it.
                dbVoucher.resetItemTables(BILL_NO);

                //Insert Items
                for (i = 0; i < xCount; i++) {
                    // A fresh ContentValues per row, so that columns from one row never carry into
                    // the next.
                    contentValues = new ContentValues();
                    // Copies every column of the current temp row, including _id, which is removed
                    // before the insert.
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    //***********--------- Bill ----------**************//
                    contentValues.put("s_voucher_item_head_internal_number", BILL_NO);
                    contentValues.put("s_voucher_item_seq", i);
                    contentValues.put("my_voucher_new_or_view", "V");
                    // Only the first 10 characters of the document date go into the report date
                    // field.
                    contentValues.put("voucher_item_date_report", sDocDate.substring(0, 10));
                    //**********--------- Server ----------**************//
                    contentValues.put("s_docdate", sDocDate);
                    contentValues.put("s_cuacc", _Global.getUserEmail());
                    contentValues.put("s_orgcode", _Global.getOrgCode());
                    String sBarcode = cursor.getString(cursor.getColumnIndex("s_voucher_item_barcode"));
                    double dQty = cursor.getDouble(cursor.getColumnIndex("s_voucher_item_qty"));

                    double dPrice = cursor.getDouble(cursor.getColumnIndex("s_voucher_item_price"));
                    // Price is stored as text with 2 decimals and quantity with 4; for example
                    // 12.5 and 3 become "12.50" and "3.0000".
                    contentValues.put("s_voucher_item_price", String.format("%.2f", dPrice));
                    contentValues.put("s_voucher_item_qty", String.format("%.4f", dQty));
                    // Dropping the copied _id lets each voucher row get its own key on insert.
                    contentValues.remove("_id");
                    //Add items to DB
                    added = (int) dbVoucher.AddItemsInDb(BILL_NO, contentValues);
                    if (added > 0) {
                        // The cursor advances only after a successful insert, so row i and
                        // sequence i stay aligned.
                        cursor.moveToNext();
                    } else {
                        break;
                    }
                }

                if (added > 0) {
                    // The head starts from the temp head row's columns, and the fields written
                    // below override them.
                    Cursor headCursor = db.getPosHead();

                    String cPersonCode = ""; //Person ID Code
                    String cPersonName = ""; //Person Name
                    String cPersonTaxID = ""; //Person Personal ID No.
                    String cPersonBranch = "";
                    String cPersonBranchName = "";

                    TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView textCusName = (TextView) findViewById(R.id.textCusName);
                    TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);
                    TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

                    String cMemID = textCusContactID.getText().toString().trim();
                    String cQrcode = textCusQrcode.getText().toString().trim();
                    cPersonCode = textCusCode.getText().toString().trim();
                    cPersonName = textCusName.getText().toString().trim();
                    cPersonTaxID = textCusTaxID.getText().toString().trim();
                    cPersonBranch = textCusBranch.getText().toString().trim();
                    cPersonBranchName = textCusBranchName.getText().toString().trim();


                    //********** Payment ***********//
                    TextView payType = findViewById(R.id.payType);
                    TextView DetailPay = findViewById(R.id.Detailpay);
                    TextView DetailPay2 = findViewById(R.id.Detailpay2);
                    String PayType = payType.getText().toString().trim();
                    String IdCard = DetailPay.getText().toString().trim();
                    String OTP = DetailPay2.getText().toString().trim();

                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(headCursor, values);

                    //*********-------- Server ----------**************//
                    values.put("s_ref_type", "FTM");
                    values.put("s_hasret", "Y");
                    values.put("s_voucher_head_gperson_code", cPersonCode);
                    values.put("s_voucher_head_gperson_name", cPersonName);
                    values.put("s_voucher_head_gperson_taxid", cPersonTaxID);
                    values.put("s_voucher_head_gperson_branch", cPersonBranch);
                    values.put("s_voucher_head_gperson_branch_name", cPersonBranchName);
                    values.put("s_voucher_head_gperson_qrcode", cQrcode);
                    values.put("s_book", "@" + BookNumber);
                    values.put("s_voucher_head_running", RunningStardard);
                    values.put("voucher_head_get_running", RunningStardard);

                    values.put("s_voucher_head_vat_rate", String.format("%.2f", dVATRate));
                    values.put("s_voucher_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                    values.put("s_voucher_head_currency", _Global.getXSactBookCurrencyCode());

                    // The VAT-included flag and the earned amount are chosen by the same
                    // boolInclude test, so they always agree.
                    if (boolInclude) {
                        values.put("s_voucher_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        values.put("s_voucher_head_vat_included", "N");
                    }

                    if (boolInclude) {
                        values.put("s_voucher_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    } else {
                        values.put("s_voucher_head_total_earned_amt", String.format("%.2f", dTempAmt));
                    }

                    values.put("s_voucher_head_vat_amt", String.format("%.2f", dVATAmt));
                    values.put("s_voucher_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));

                    values.put("s_voucher_head_disc_amt", "0.0");
                    //PaymentType
                    values.put("s_voucher_head_payment_type", PayType);
                    // Card and PromptPay record the full paid total under their own column and a
                    // change of "0". Any other pay type is treated as cash.
                    if (PayType.equalsIgnoreCase("CreditCard")) {
                        values.put("s_voucher_head_credit_card", IdCard);
                        values.put("s_voucher_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
                        values.put("s_voucher_head_change_amt", "0");
                    } else if (PayType.equalsIgnoreCase("PromptPay")) {
                        values.put("s_voucher_head_id_card", IdCard);
                        values.put("s_voucher_head_otp_promptpay", OTP);
                        values.put("s_voucher_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));
                        values.put("s_voucher_head_change_amt", "0");
                    } else {
                        // No received amount means exact payment: cash equals the amount due and
                        // change is "0.00".
                        if (dReceivedAmt == 0) {
                            if (boolInclude) {
                                values.put("s_voucher_head_payment_cash", String.format("%.2f", dTotalEarnedAmt));
                            } else {
                                values.put("s_voucher_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            values.put("s_voucher_head_change_amt", "0.00");
                        } else {
                            // Otherwise cash is what was received, and change is dChangeAmt as
                            // last set by CheckChangeAmt, for example "100.00" and "14.50".
                            values.put("s_voucher_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            values.put("s_voucher_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }

                    //*********-------- Bill ----------**************//
                    values.put("voucher_head_month", date_m);
                    values.put("voucher_head_year", date_y);
                    values.put("voucher_head_tid", sCusTID);
                    values.put("my_voucher_new_or_view", "V");
                    values.put("s_addchgdelcancel", "");
                    //** for View doc
                    values.put("s_voucher_head_inumber", BILL_NO);
                    values.put("s_code_inumber", BILL_NO);
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_activity_name", this.getClass().getSimpleName());
                    values.put("s_docdate", sDocDate);
                    values.put("voucher_head_date_report", sDocDate.substring(0, 10));

                    EditText refno = (EditText) findViewById(R.id.editRefNo);
                    String sRefno = refno.getText().toString().trim();

                    values.put("s_ref_number", sRefno);

                    // The doc type comes from the selected index into radioValue.
                    values.put("s_voucher_head_doc_type", radioValue[radioIndex]);
                    // The image is saved only when it has been changed. Its Base64 text goes to
                    // dbImage, and the returned ID is stored as s_main_image.
                    if (boolChangeImg1) {
                        byte[] img1 = this.img1;
                        String base64MainImage = Base64.encodeToString(img1, Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String imageID = dbImage.saveImage(base64MainImage);
                        values.put("s_main_image", imageID);
                    }
                    // Removes the copied _id and the image data column so that neither is written
                    // into the new head row.
                    values.remove("_id");
                    values.remove("voucher_head_main_image_data");
                    added = (int) dbVoucher.InsertPosHead(BILL_NO, values);

                    // After a successful head insert, UseVOCRuning is set in the "DocRuning"
                    // preferences.
                    if (added > 0) {
                        SharedPreferences spDR = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor spEdit = spDR.edit();
                        spEdit.putBoolean("UseVOCRuning", true);
                        spEdit.commit();

                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
            // The same check covers both branches, so the no-items path and any failed insert
            // leave the screen and items as they are.
            if (added > 0) {
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                finish();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        return added;
    }
	
	
    /**
     * Opens an empty item details dialog to add an item. The handlers are installed first so that
     * the dialog can trigger a refresh or another scan.
     */
    public void onClickAddItemFromBar(View view) {
        if(!_Global.boolPageViewOnly) {
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
			
			VoucherActivity.mHandlerScanMore = new Handler(){
             @Override
             public void handleMessage(Message msg) { 
               ScanProdBarcode();
             }
            };
			
            // All fields are empty strings, so the dialog opens blank rather than with a previous
            // item's values.
            Bundle bundle = new Bundle();
            bundle.putString("barcode","");
            bundle.putString("pdname", "");
            bundle.putString("price", "");
            bundle.putString("qty", "");
            bundle.putString("unit", "");
            bundle.putString("code", "");
            getItemDetailsDialog(bundle);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the item details dialog for an existing row. The position is recorded first, and the
     * refresh handler is replaced so that a later message reloads the list.
     */
    public void GetItemDetails(int position, Bundle bundle){
        intSelectedItem=position;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }
}
