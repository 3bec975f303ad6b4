package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.ArrayList;

public class POSWatActivity extends AppCompatActivity {

    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 0;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit= 0;
    double dDepositBalance= 0;
    double dDepVatRate = 0;
    int intSelectedItem = 0;


    Bundle bundleHelpTipSet = new Bundle();

    /**
     * The barcode is parked in the shared bundle so Clear1Item can read it after the help tip
     * step; the barcode must be a plain integer or parseInt throws there.
     */
    private void DeleteItemWithTip(String sBarcode){
        bundleHelpTipSet.putString("PARAM1", sBarcode);
        RunByHelpTip("clear_1_item",getString(R.string.helptips_click_delete_item),getString(R.string.helptips_click_delete_item_exp),null);
    }

    private void Clear1Item(){
        String sBarcode = bundleHelpTipSet.getString("PARAM1");
        deleteItem( Integer.parseInt(sBarcode) );
        Toast.makeText(getApplicationContext(), "Delete item "+sBarcode, Toast.LENGTH_LONG).show();

    }

    private void ClearAllItemWithTip(){
        RunByHelpTip("clear_all_item",getString(R.string.helptips_click_delete_all_item),getString(R.string.helptips_click_delete_all_item_exp),null);
    }


    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip(){


        // The save choice dialog is shown only the first time. "firstTime" is set to 1 afterwards
        // whichever path runs, so later calls go straight to the save tip.
        final SharedPreferences sh = getSharedPreferences("HelpTip", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sh.edit();
        int firstTime=0;

        firstTime = sh.getInt("firstTime", -1);
        if(firstTime == -1) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // The positive answer stores 0 and the negative stores 1, both in the
                            // cookie table and in the global help tip setting, before the tip
                            // runs.
                            cookie.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            cookie.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                .setNegativeButton("ไม่เตือน", dialogClickListener).show();

        }else{
            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
        }

        editor.putInt("firstTime", 1);
        editor.commit();
    }




    /**
     * Change is the received amount minus the amount due; a negative result means payment is
     * short, so the sale is blocked with a message.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt= dReceivedAmt - dTempAmt;
        if(dChangeAmt >= 0){
            return true;
        }else{
            Toast.makeText(POSWatActivity.this,
                    "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog mWarningDialog = new AlertWarningDialog(POSWatActivity.this, "ALERT_DOC_SAVE", alertLayout);
        mWarningDialog.setsDetail1("ยืนยันการทำรายการ");
        mWarningDialog.setsHeader("Warning");
        mWarningDialog.setShowImage(false);
        mWarningDialog.setTextFromDb();
        mWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The save runs 100 ms later on the same looper, after the dialog has closed.
                new android.os.Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                dialog.cancel();
            }
        });

        mWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mWarningDialog.show();


    }

    private Runnable SaveLoopRunnable;

    boolean boolInclude = true;

    private int SaveTransaction(){
          int iReturn= 0;
            if(!_Global.boolPageViewOnly) {
                dbBUYTemp mDb = new dbBUYTemp(this);
                Cursor c = mDb.getPOSItems();
                int iRowCount = 0;
                if (c != null) {
                    iRowCount = c.getCount();
                    c.moveToFirst();
                }
                if (iRowCount > 0) {
                    // A cart with items but a total of zero or less is refused before anything is
                    // written.
                    if(dTotalPaidAmt<=0) {
                        Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                        return 0;
                    }

                    TextView txtRefType = (TextView) findViewById(R.id.textRefType);
                    TextView txtXSactBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView txtXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                    final EditText editCusID = (EditText) findViewById(R.id.textCusTid);

                    String sCusID = editCusID.getText().toString().trim();

                    String sRefType = txtRefType.getText().toString().trim();
                    String sBook = txtXSactBook.getText().toString().trim();
                    String sRunning = txtXSactRunning.getText().toString().trim();
                    String sSuffix = textXSactSuffix.getText().toString().trim();
                    // Document number built from the on-screen type, book and running text, e.g.
                    // "IV" + "A" + "/" + "2024-0001" gives "IVA/2024-0001"; it keys both the item
                    // rows and the head row, so all writes below must use the same value.
                    String sInumber = sRefType + sBook + "/" + sRunning;
                    // Keeps only the part after the first "-", e.g. "2024-0001" becomes "0001"; a
                    // running value with no "-" is left whole because indexOf returns -1.
                    sRunning = sRunning.substring(sRunning.indexOf("-") + 1);
                    // sDate may come back null, but the item and head writes below call substring
                    // on it without a check, so a date the formatter rejects ends in an exception
                    // rather than a skipped field.
                    String sDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
                    String s_documment_year = "";
                    String s_documment_month = "";
                    if (sDate != null) {
                        // Assumes a "yyyy-MM-dd..." layout: characters 5–6 are the month and 0–3
                        // the year, e.g. "2024-03-15" gives "03" and "2024".
                        s_documment_month = sDate.substring(5, 7);
                        s_documment_year = sDate.substring(0, 4);
                    }
                    dbProduct mProduct = new dbProduct(this);
                    dbPOS mPos = new dbPOS(this);
                    // Existing item rows for this document number are reset first, so saving the
                    // same number again replaces its items rather than adding to them.
                    mPos.resetItemTables(sInumber);

                    iReturn = 0;
                    // Copies each temp cart row into the POS item table in cursor order; the loop
                    // index becomes the item sequence, so sequences run 0..n-1 with no gaps.
                    for (int i = 0; i < iRowCount; i++) {
                        ContentValues val = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(c, val);
                        val.put("s_pos_item_head_internal_number", sInumber);
                        val.put("s_pos_item_seq", i);
                        val.put("my_pos_new_or_view", "V");
                        // The first ten characters of the database date give the report day, e.g.
                        // "2024-03-15 10:20:00" gives "2024-03-15".
                        val.put("pos_item_date_report", sDate.substring(0, 10));
                        val.put("s_docdate", sDate);
                        val.put("s_cuacc", _Global.getUserEmail());
                        val.put("s_orgcode", _Global.getOrgCode());
                        val.put("s_company", _Global.getCompanyCode());

                        String sPdbarcode = c.getString(c.getColumnIndex("s_pos_item_barcode"));
                        double dQty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));
                        double dPrice = c.getDouble(c.getColumnIndex("s_pos_item_price"));
                        // Price is stored as text with two decimals and quantity with four, e.g.
                        // 12.5 becomes "12.50" and 3 becomes "3.0000"; the format uses the default
                        // locale.
                        val.put("s_pos_item_price", String.format("%.2f", dPrice));
                        val.put("s_pos_item_qty", String.format("%.4f", dQty));

                        // The temp row's own key is dropped so the target table assigns its own.
                        val.remove("_id");
                        iReturn = mPos.AddItemsInDb(sInumber, val);
                        // The first failed insert stops the loop and leaves iReturn at or below
                        // zero, which skips the head insert and the reset at the end; items
                        // already copied stay written.
                        if (iReturn > 0) {
                            c.moveToNext();
                        } else {
                            break;
                        }
                    }


                    if (iReturn > 0) {

                        //get Head values
                        Cursor c1 = mDb.getPosHead();

                        TextView txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                        TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                        TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView txtCusBranchNo = (TextView) findViewById(R.id.textCusBranch);
                        TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        TextView txtCusContactID = (TextView) findViewById(R.id.textCusContactID);
                        TextView txtCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

                        String sCusContactID = txtCusContactID.getText().toString().trim();
                        String sCusQrcode = txtCusQrcode.getText().toString().trim();
                        String sCusCode = txtCusCode.getText().toString().trim();
                        String sCusName = txtCusName.getText().toString().trim();
                        String sCusTaxID = txtCusTaxID.getText().toString().trim();
                        String sCusBranchNo = txtCusBranchNo.getText().toString().trim();
                        String sCusBranchName = txtCusBranchName.getText().toString().trim();


                        TextView txtPayType = (TextView) findViewById(R.id.payType);
                        TextView txtPayDetail = (TextView) findViewById(R.id.Detailpay);
                        TextView txtPayDetail2 = (TextView) findViewById(R.id.Detailpay2);
                        String sPayType = txtPayType.getText().toString().trim();
                        String sPayDetail = txtPayDetail.getText().toString().trim();
                        String sPayDetail2 = txtPayDetail2.getText().toString().trim();

                        ContentValues val1 = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(c1, val1);
                        // An existing reference number on the temp head is kept; only a missing or
                        // empty one is replaced with the new document number.
                        if(val1.getAsString("s_ref_number")==null || val1.getAsString("s_ref_number").isEmpty()){
                            val1.put("s_ref_number", sInumber);
                        }
                        val1.put("s_ref_type", "SRM");
                        val1.put("s_hasret", "Y");
                        val1.put("s_pos_head_gperson_code", sCusCode);
                        val1.put("s_pos_head_gperson_name", sCusName);
                        val1.put("s_pos_head_gperson_taxid", sCusTaxID);
                        val1.put("s_pos_head_gperson_branch", sCusBranchNo);
                        val1.put("s_pos_head_gperson_branch_name", sCusBranchName);
                        val1.put("s_pos_head_gperson_qrcode", sCusQrcode);

                        // The book code is stored with a leading "@".
                        val1.put("s_book", "@"+sBook);
                        val1.put("s_pos_head_running", sRunning);
                        val1.put("pos_head_get_running", sRunning);
                        val1.put("s_pos_head_vat_rate", String.format("%.2f", dVATRate));
                        val1.put("s_pos_head_vat_type", _Global.getCompanyVatType());
                        val1.put("s_pos_head_currency", _Global.getXSactBookCurrencyCode());

                        // With VAT included the company's included flag and the earned total are
                        // stored; otherwise "N" and dTempAmt are stored instead.
                        if (boolInclude) {
                            val1.put("s_pos_head_vat_included",  _Global.getCompanyXSactBookVatIncluded());
                        } else {
                            val1.put("s_pos_head_vat_included", "N");
                        }
                        if (boolInclude) {
                            val1.put("s_pos_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                        } else {
                            val1.put("s_pos_head_total_earned_amt", String.format("%.2f", dTempAmt));
                        }
                        val1.put("s_pos_head_vat_amt", String.format("%.2f", dVATAmt));
                        val1.put("s_pos_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));

                        // main deposit
                        val1.put("s_pos_head_disc_amt", "0.0");
                        val1.put("s_pos_head_payment_type", sPayType);
                        String sDepositDoc = ((TextView)findViewById(R.id.textDepositDoc)).getText().toString().trim();

                        // Deposit fields are written only when a deposit is applied, so heads
                        // without a deposit keep whatever the temp head held for them.
                        if(dDeposit >0){
                            val1.put("s_pos_head_deposit_doc", sDepositDoc);
                            val1.put("s_pos_head_deposit_total_paid_amt", dDeposit);
                            val1.put("s_pos_head_deposit_balance", dDepositBalance);
                            val1.put("s_pos_head_deposit_vat_rate", dDepVatRate);
                        }


                        // Card and PromptPay sales record the amount left after the deposit and
                        // never give change.
                        if (sPayType.equalsIgnoreCase("CreditCard")) {
                            val1.put("s_pos_head_credit_card", sPayDetail);
                            val1.put("s_pos_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                            val1.put("s_pos_head_change_amt", 0);
                        } else if (sPayType.equalsIgnoreCase("PromptPay")) {
                            val1.put("s_pos_head_id_card", sPayDetail);
                            val1.put("s_pos_head_otp_promptpay", sPayDetail2);
                            val1.put("s_pos_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                            val1.put("s_pos_head_change_amt", "0");
                        } else {// cash
                            // A received amount of exactly zero means no cash was entered, so the
                            // amount due is recorded as paid with zero change; otherwise the
                            // tendered cash and the change from CheckChangeAmt are stored.
                            if (dReceivedAmt == 0) {
                                if (boolInclude) {
                                    val1.put("s_pos_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                                } else {
                                    val1.put("s_pos_head_payment_cash", String.format("%.2f", dTempAmt));
                                }
                                val1.put("s_pos_head_change_amt", "0.00");
                            } else {
                                val1.put("s_pos_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                val1.put("s_pos_head_change_amt", String.format("%.2f", dChangeAmt));
                            }
                        }
                        val1.put("pos_head_month", s_documment_month);
                        val1.put("pos_head_year", s_documment_year);
                        val1.put("pos_head_tid", sCusID);

                        val1.put("my_pos_new_or_view", "V");
                        val1.put("s_addchgdelcancel", "");
                        val1.put("s_pos_head_inumber", sInumber);
                        val1.put("s_code_inumber", sInumber);
                        val1.put("s_orgcode", _Global.getOrgCode());
                        val1.put("s_company", _Global.getCompanyCode());
                        val1.put("s_cuacc", _Global.getUserEmail());
                        val1.put("s_activity_name", this.getClass().getSimpleName());

                        val1.put("s_docdate", sDate);
                        val1.put("pos_head_date_report", sDate.substring(0, 10));



                        // Each flag selects one image slot: 0 is the main image, 1 the customer
                        // image, 2 the transfer image. The flag array and the list must both be
                        // filled before saving, as a null array or a short list throws here.
                        if (boolChangeImg[0]) {
                            String imgStr = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                            dbImage db = new dbImage(POSWatActivity.this);
                            String id = db.saveImage(imgStr);
                            val1.put("s_main_image", id);
                        }
                        if (boolChangeImg[1]) {
                            String imgStr = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                            dbImage db = new dbImage(POSWatActivity.this);
                            String id = db.saveImage(imgStr);
                            val1.put("s_pos_head_customer_image", id);
                        }
                        if (boolChangeImg[2]) {
                            String imgStr = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                            dbImage db = new dbImage(POSWatActivity.this);
                            String id = db.saveImage(imgStr);
                            val1.put("s_pos_head_transfer_image", id);
                        }

                        val1.put("s_receive_by", _Global.getUserEmail());
                        // Raw image data columns are dropped from the head row; only the saved
                        // image ids set above are kept.
                        val1.remove("_id");
                        val1.remove("pos_head_main_image_data");
                        val1.remove("pos_head_customer_image_data");
                        val1.remove("pos_head_transfer_image_data");
                        iReturn = (int) mPos.InsertPosHead(sInumber, val1);
                        if(iReturn>0){

                            // The deposit document's balance is reduced by the amount used, e.g. a
                            // balance of 500 with 200 used stores 300.
                            if(dDeposit>0){
                                // update balance deposit
                                double dDiffBalance = dDepositBalance - dDeposit;

                                dbDeposit dbDeposit = new dbDeposit(this);
                                dbDeposit.updateBalance(sDepositDoc,dDiffBalance);
                            }

                            // Marks that the POS running number has been used so the document
                            // numbering can move on.
                            SharedPreferences sharedPreferencesRef = getSharedPreferences("DocRuning", MODE_PRIVATE);
                            SharedPreferences.Editor editorRef = sharedPreferencesRef.edit();
                            editorRef.putBoolean("UsePOSRuning", true);
                            editorRef.commit();


                        }

                        TextView txtItem = (TextView) findViewById(R.id.textItemBarcode);
                        TextView txtName = (TextView) findViewById(R.id.textItemName);
                        TextView txtQtyPrice = (TextView) findViewById(R.id.textItemQtyAndPrice);

                        String sBarcode = txtItem.getText().toString();
                        String sName = txtName.getText().toString();
                        String sQtyPrice = String.valueOf(txtQtyPrice.getText());
                        // The label is expected as "qty @ price", e.g. "2 @ 1,250.00" gives qty
                        // "2" and price "1250.00" once commas are removed. A label with no "@"
                        // makes indexOf return -1 and the substring throws.
                        String sQty = sQtyPrice.substring(0, sQtyPrice.indexOf("@") - 1);
                        String sPrice = sQtyPrice.substring(sQtyPrice.indexOf("@") + 1);
                        Double dFinalQty = Double.valueOf(sQty.trim());
                        sPrice = sPrice.trim();
                        sPrice = sPrice.replace(",", "");
                        Double dFinalPrice = null;
                        // A price that will not parse leaves dFinalPrice null and does not stop
                        // the save.
                        try {
                            dFinalPrice = Double.valueOf(Double.parseDouble(sPrice));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        String sDate1 = sDate.substring(0, 10);

                        // The employee record gets the amount due for the report day of this sale.
                        dbEmployee mEmp = new dbEmployee(this);
                        mEmp.InsertEMP(_Global.getUserEmail(), dTempAmt, sDate1);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
                }


                // Screen state is cleared and the activity closed only after a successful save; on
                // failure the cart stays for another try.
                if (iReturn > 0) {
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

          return iReturn;
    }

    private void getDataSaveReportSaleByCus(){

        dbPOS mPos = new dbPOS(this);
        Cursor cursor = mPos.getPosReport();

        int iCount = 0;
        if (cursor != null) {
            iCount = cursor.getCount();
            cursor.moveToFirst();
        }else{
            return;
        }

        if(iCount>0){
            for (int iIdx=0; iIdx<iCount; iIdx++ ){

                String sCusName = cursor.getString(cursor.getColumnIndex("s_pos_head_gperson_name"));
                double dYTD = cursor.getDouble(cursor.getColumnIndex("SaveYTD"));
                double dLYYTD = cursor.getDouble(cursor.getColumnIndex("SaveLY_YTD"));
                double dTOTALLY = cursor.getDouble(cursor.getColumnIndex("SaveTOTAL_LY"));
                double dGrowth = 0;

                if(dLYYTD > 0){
                    // Growth is the fraction change from last year, e.g. YTD 120 against last
                    // year's YTD 100 gives 0.2; the *100/100 cancels out. It stays 0 when last
                    // year is zero or less, to avoid dividing by zero.
                    dGrowth = (dYTD-dLYYTD)/dLYYTD*100/100;
                }
                mPos.InsertPosReport(sCusName, dYTD, dLYYTD, dTOTALLY,dGrowth);
                cursor.moveToNext();
            }

        }

    }


    public void onClickAddItemFromBar(View v2) {
        if (!_Global.boolPageViewOnly) {
            // The handlers are static fields, so the most recent dialog's callbacks replace any
            // earlier ones.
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

            Bundle bundle = new Bundle();
            bundle.putString("barcode", "");
            bundle.putString("pdname", "");
            bundle.putString("price", "");
            bundle.putString("qty", "");
            bundle.putString("unit", "");
            bundle.putString("code", "");
            getItemDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int iIndex, Bundle bsnd){

        // The selected row index is kept so the detail dialog's refresh applies to that row.
        intSelectedItem = iIndex;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bsnd);
    }

    static Handler mHandlerItemDetails;
    public static Handler mHandlerScanMore;
    static Context ctx;


    boolean[] boolChangeImg;

    ArrayList<byte[]> img = new ArrayList<byte[]>();

}
