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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class BigVoucherActivity extends AppCompatActivity {

    static Context ctx;
    static Handler mHandlerItemDetails;
    public static Handler mHandlerScanMore;
    double dTotalPaidAmt = 0D;
    double dTotalEarnedAmt = 0D;
    double dVATRate = 7.0;
    double dVATAmt = 0D;
    double dReceivedAmt = 0D;
    double dChangeAmt = 0D;
    double dTempAmt = 0D;
    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();
    boolean boolInclude = true;
    int radioIndex = 0 ;
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    String s = "";

    public void onClickDeleteItem(View view) {
        if (! _Global.boolPageViewOnly) {
            String item = (String)view.getTag();
            // A help tip value of 0 sends the delete through the help tip flow. Any other value
            // deletes at once. The view tag must hold the item number as text, or parseInt throws.
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(item);
            }
            else {
                deleteItem(Integer.parseInt(item));
                Toast.makeText(getApplicationContext(), "Delete item " + item, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String ITagDelete) {
        // The item tag is kept in the bundle because the help tip flow later calls Clear1Item,
        // which reads it back from "PARAM1".
        bundleHelpTipSet.putString("PARAM1", ITagDelete);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item() {
        String strDelITag = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(strDelITag));
        Toast.makeText(getApplicationContext(), "Delete item " + strDelITag, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        SharedPreferences checkfirstTime = getSharedPreferences("HelpTip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = checkfirstTime.edit();
        // -1 means the key has never been set, so the remind or don't-remind choice is shown only
        // on the first save. The key is set to 1 afterwards whatever branch ran, but the commit
        // happens before the dialog is answered.
        if(checkfirstTime.getInt("firstTime", -1) == -1){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie db  = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            db.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            db.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // Runs after either button is pressed, so the help tip setting is applied
                    // again with the value just saved.
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        }else{
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }
        editor.putInt("firstTime",1);
        editor.commit();
    }

    private boolean CheckChangeAmt() {
        // Change is the received amount minus dTempAmt. A negative result means too little was
        // paid; the amount is kept in the field, but the method returns false.
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt < 0D) {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private void warrningDate(){
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog noticeDialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",alertLayout);
        noticeDialog.setsDetail1("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e34\u0e48\u0e21\u0e23\u0e30\u0e1a\u0e1a");
        noticeDialog.setsHeader("Warrning");
        noticeDialog.setShowImage(false);
        noticeDialog.setTextFromDb();
        noticeDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                SaveTransactionWithTip();
            }
        });
        noticeDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }

        });
        noticeDialog.setNeutralButton("edit", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                Intent i = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(i);
                dialog.cancel();
            }
        });
        noticeDialog.show();
    }

    private void warrningDialog(){
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog noticeDialog = new AlertWarningDialog(this,"ALERT_DOC_SAVE",alertLayout);
        noticeDialog.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
        noticeDialog.setsHeader("Warning");
        noticeDialog.setShowImage(false);
        noticeDialog.setTextFromDb();
        noticeDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The save is posted with a short delay on the current looper instead of running
                // inside the click callback, so the dialog can be cancelled first.
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable, 100);
                arg0.cancel();
            }
        });
        noticeDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }

        });

        noticeDialog.show();
    }

    private int SaveTransaction() {

        int iSaveSuccess = 0;
        if (! _Global.boolPageViewOnly) {

            dbBigVoucher db = new dbBigVoucher(this);
            Cursor cIAll = db.getPOSItems();
            int cIAll_count = 0;
            if (cIAll != null) {
                cIAll_count = cIAll.getCount();
                cIAll.moveToFirst();
            }

            if (cIAll_count > 0) {

                // A total of zero or below is rejected before anything is written. The early
                // return leaves the tables and the screen unchanged.
                if (dTotalPaidAmt <= 0D) { // Check for Not allow to zero
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return iSaveSuccess; // No Changes
                }

                // Compile Head ID
                TextView textRefType = findViewById(R.id.textRefType);
                TextView textXSactBook = findViewById(R.id.textXSactBook);
                TextView textXSactRunning = findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = findViewById(R.id.textXSactSuffix);
                final EditText textCusTid = findViewById(R.id.textCusTid);
                String strCusTid = textCusTid.getText().toString().trim();
                String strRefType = textRefType.getText().toString().trim();
                String strXSactBook = textXSactBook.getText().toString().trim();
                String strXSactRunning = textXSactRunning.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();
                // The head ID is the ref type, then the book, a slash and the running text. With
                // "FTN", "A1" and "0012" it becomes "FTNA1/0012". Every item row and the head row
                // are keyed by this value.
                String strXSactHeadID = strRefType + strXSactBook + "/" + strXSactRunning;
                // Keeps only the text after the first "-", for example "BV-0012" gives "0012".
                // With no "-", indexOf returns -1, so the whole running text is kept.
                String strRuning = strXSactRunning.substring(strXSactRunning.indexOf("-") + 1);
                TextView text = findViewById(R.id.textXSactDate);
                String strXSactDate = text.getText().toString().trim();
                strXSactDate = _Global.toDbDateFormat(strXSactDate, null, null); //DateForDb
                String tempMonth = "";
                String tempYear = "";
                // Assumes the database date begins "yyyy-MM-dd", so characters 0-4 give the year
                // and 5-7 give the month, for example "2024-03-15 ..." gives "2024" and "03". If
                // the conversion returns null, month and year stay empty, but the substring(0,10)
                // calls further down would then throw.
                if (strXSactDate != null) {
                    tempMonth = strXSactDate.substring(5,7);
                    tempYear = strXSactDate.substring(0,4);
                }

                new dbProduct(this);

                int iItemSeq = 0;
                dbBigVoucher dbSave = new dbBigVoucher(this);
                // Clears any rows already stored under this head ID before they are inserted
                // again. This lets a save that is run a second time for the same document replace
                // its items instead of adding duplicates.
                dbSave.resetItemTables(strXSactHeadID);

                // Walks the cursor in step with iItemSeq, so sequence numbers run from 0 to
                // count-1 in cursor order. The first failed insert stops the loop, and
                // iSaveSuccess stays at or below 0, so no head row is written.
                while (iItemSeq < cIAll_count) {

                    ContentValues cv = new ContentValues();
                    // Copies every column of the current row, then overwrites the keys that
                    // follow. Price is stored as text with 2 decimals and qty with 4. The copied
                    // "_id" is removed so the target table assigns its own.
                    DatabaseUtils.cursorRowToContentValues(cIAll, cv);
                    cv.put("s_bigstore_voucher_item_head_internal_number",strXSactHeadID);
                    cv.put("s_bigstore_voucher_item_seq",iItemSeq);
                    cv.put("bigstore_my_voucher_new_or_view","V");
                    cv.put("bigstore_voucher_item_date_report",strXSactDate.substring(0,10));
                    cv.put("s_docdate",strXSactDate);
                    cv.put("s_cuacc",_Global.getUserEmail());
                    cv.put("s_orgcode",_Global.getOrgCode());
                    cIAll.getString(cIAll.getColumnIndex("s_bigstore_voucher_item_barcode"));
                    double dItemQty = cIAll.getDouble(cIAll.getColumnIndex("s_bigstore_voucher_item_qty"));
                    double dItemPrice = cIAll.getDouble(cIAll.getColumnIndex("s_bigstore_voucher_item_price"));
                    cv.put("s_bigstore_voucher_item_price",String.format("%.2f",dItemPrice));
                    cv.put("s_bigstore_voucher_item_qty",String.format("%.4f",dItemQty));
                    cv.remove("_id");

                    iSaveSuccess = dbSave.AddItemsInDb(strXSactHeadID,cv);
                    if (iSaveSuccess <= 0) break;

                    cIAll.moveToNext();
                    iItemSeq++;
                }

                // The head row is written only when every item insert reported success. cHAll is
                // passed straight to cursorRowToContentValues with no null check and no
                // moveToFirst, so it relies on getPosHead returning a cursor that is already
                // positioned.
                if (iSaveSuccess > 0) {

                    Cursor cHAll = db.getPosHead();

                    // Update bigstore_voucher_head
                    ContentValues cvHead = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cHAll, cvHead);
                    TextView textMemBarcode = findViewById(R.id.textMemBarcode);

                    TextView textCusCode = findViewById(R.id.textCusCode);
                    TextView textCusName = findViewById(R.id.textCusName);
                    TextView textCusTaxID = findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = findViewById(R.id.textCusContactID);
                    TextView textCusQrcode = findViewById(R.id.textCusQrcode);
                    textCusContactID.getText().toString().trim();
                    String strCusQrcode = textCusQrcode.getText().toString().trim();
                    String strCusCode = textCusCode.getText().toString().trim();
                    String strCusName = textCusName.getText().toString().trim();
                    String strCusTaxID = textCusTaxID.getText().toString().trim();
                    String strCusBranch = textCusBranch.getText().toString().trim();
                    String strCusBranchName = textCusBranchName.getText().toString().trim();
                    TextView textPayType = findViewById(R.id.payType);
                    TextView textPayDetail = findViewById(R.id.Detailpay);
                    TextView textPayDetail2 = findViewById(R.id.Detailpay2);
                    String strPayType = textPayType.getText().toString().trim();
                    String strPayDetail = textPayDetail.getText().toString().trim();
                    String strPayDetail2 = textPayDetail2.getText().toString().trim();

                    cvHead.put("s_ref_type","FTN");
                    cvHead.put("s_bigstore_hasret","Y");
                    cvHead.put("s_bigstore_voucher_head_gperson_code", strCusCode);
                    cvHead.put("s_bigstore_voucher_head_gperson_name", strCusName);
                    cvHead.put("s_bigstore_voucher_head_gperson_taxid", strCusTaxID);
                    cvHead.put("s_bigstore_voucher_head_gperson_branch", strCusBranch);
                    cvHead.put("s_bigstore_voucher_head_gperson_branch_name", strCusBranchName);
                    cvHead.put("s_bigstore_voucher_head_gperson_qrcode", strCusQrcode);
                    cvHead.put("s_book","@" + strXSactBook);
                    cvHead.put("s_bigstore_voucher_head_running", strRuning);
                    cvHead.put("bigstore_voucher_head_get_running",strRuning);
                    cvHead.put("s_bigstore_voucher_head_vat_rate", String.format("%.2f",dVATRate));
                    cvHead.put("s_bigstore_voucher_head_vat_type", _Global.getCompanyVatType());
                    cvHead.put("s_bigstore_voucher_head_currency", _Global.getXSactBookCurrencyCode());

                    // When boolInclude is set, the earned amount and the company's VAT-included
                    // flag are stored. Otherwise VAT is stored as "N" and dTempAmt is used as the
                    // earned amount.
                    if (boolInclude) {
                        cvHead.put("s_bigstore_voucher_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        cvHead.put("s_bigstore_voucher_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
                    } else {
                        cvHead.put("s_bigstore_voucher_head_vat_included", "N");
                        cvHead.put("s_bigstore_voucher_head_total_earned_amt", String.format("%.2f",dTempAmt));
                    }
                    cvHead.put("s_bigstore_voucher_head_vat_amt", String.format("%.2f",dVATAmt));
                    cvHead.put("s_bigstore_voucher_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));
                    cvHead.put("s_bigstore_voucher_head_disc_amt","0.0");
                    cvHead.put("s_bigstore_voucher_head_payment_type", strPayType);
                    // Card and PromptPay are taken as paid in full, so change is always "0". For
                    // any other payment type, a received amount of exactly 0 means no cash was
                    // keyed in. The sale total is then stored as cash paid with 0.00 change.
                    if(strPayType.equalsIgnoreCase("CreditCard")){
                        cvHead.put("s_bigstore_voucher_head_credit_card", strPayDetail);
                        cvHead.put("s_bigstore_voucher_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
                        cvHead.put("s_bigstore_voucher_head_change_amt", "0");
                    }else if(strPayType.equalsIgnoreCase("PromptPay")){
                        cvHead.put("s_bigstore_voucher_head_id_card", strPayDetail);
                        cvHead.put("s_bigstore_voucher_head_otp_promptpay", strPayDetail2);
                        cvHead.put("s_bigstore_voucher_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));
                        cvHead.put("s_bigstore_voucher_head_change_amt", "0");
                    }else{
                        if (dReceivedAmt == 0D) {
                            if (boolInclude) {
                                cvHead.put("s_bigstore_voucher_head_payment_cash", String.format("%.2f",dTotalEarnedAmt));
                            } else {
                                cvHead.put("s_bigstore_voucher_head_payment_cash", String.format("%.2f",dTempAmt));
                            }
                            cvHead.put("s_bigstore_voucher_head_change_amt", "0.00");
                        } else {
                            cvHead.put("s_bigstore_voucher_head_payment_cash", String.format("%.2f",dReceivedAmt));
                            cvHead.put("s_bigstore_voucher_head_change_amt", String.format("%.2f",dChangeAmt));
                        }
                    }
                    cvHead.put("bigstore_voucher_head_month", tempMonth);
                    cvHead.put("bigstore_voucher_head_year", tempYear);
                    cvHead.put("bigstore_voucher_head_tid", strCusTid);
                    cvHead.put("bigstore_my_voucher_new_or_view","V");
                    cvHead.put("s_addchgdelcancel","");
                    cvHead.put("s_bigstore_voucher_head_inumber",strXSactHeadID);
                    cvHead.put("s_code_inumber",strXSactHeadID);
                    cvHead.put("s_orgcode",_Global.getOrgCode());
                    cvHead.put("s_company",_Global.getCompanyCode());
                    cvHead.put("s_cuacc",_Global.getUserEmail());
                    cvHead.put("s_activity_name",this.getClass().getSimpleName());
                    cvHead.put("s_docdate",strXSactDate);
                    cvHead.put("bigstore_voucher_head_date_report",strXSactDate.substring(0,10));
                    EditText EditRefNo = findViewById(R.id.editRefNo);
                    cvHead.put("s_ref_number", EditRefNo.getText().toString().trim());
                    // radioIndex must stay within 0-3 to match radioValue, or this lookup throws.
                    cvHead.put("s_bigstore_voucher_head_doc_type", radioValue[radioIndex]);
                    // The image is stored separately as Base64 and only its key is placed on the
                    // head. This happens only when the image was changed in this session.
                    if(boolChangeImg1){
                        String base64 = Base64.encodeToString(img1, Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String imgKey = dbImage.saveImage(base64);
                        cvHead.put("s_main_image",imgKey);
                    }

                    cvHead.remove("_id");
                    // Removes the copied "_id" and the inline image data column so neither is
                    // written into the new head row.
                    cvHead.remove("bigstore_voucher_head_main_image_data");

                    iSaveSuccess = (int)dbSave.InsertPosHead(strXSactHeadID, cvHead);

                    // This flag records that a big-voucher document has used the running number.
                    // It is written only after the head insert succeeds.
                    if (iSaveSuccess > 0) {
                        SharedPreferences prefs = getSharedPreferences("DocRuning",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("UseBigVOCRuning",true);
                        editor.commit();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // The screen is reset and closed only on success. After a failure the entered items
            // stay so the user can try again.
            if (iSaveSuccess > 0) {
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

        return iSaveSuccess;

    }

    public void onClickAddItemFromBar(View view){
        if (! _Global.boolPageViewOnly) {
            // New handlers are created on every click and replace any earlier ones held in the
            // static fields. Other screens post to these to refresh the item list or scan another
            // barcode.
            mHandlerItemDetails 	= new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    RefreshAllItems();
                }
            };

            mHandlerScanMore 	= new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    ScanProdBarcode();
                }
            };
            // Empty fields open the item details dialog as a blank new item.
            Bundle bundle = new Bundle();
            bundle.putString("barcode","");
            bundle.putString("pdname","");
            bundle.putString("price","");
            bundle.putString("qty","");
            bundle.putString("unit","");
            bundle.putString("code","");

            getItemDetailsDialog(bundle);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int iSelIndex, Bundle bundle) {
        // Remembers which row is being edited before the dialog opens, so the refresh after
        // editing can act on that row.
        intSelectedItem = iSelIndex;

        mHandlerItemDetails = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }

    /**
     * The order here must match the radio button index used for the document type.
     */
    static String[] radioValue = {"send","receive","pay","adjust"};

}
