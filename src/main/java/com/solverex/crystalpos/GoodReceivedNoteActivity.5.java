/*
 * Builds and saves a goods received note from items held in a temporary table and shown as rows of
 * tlInvItems. Tapping a row or the add button opens the item details dialog through
 * getItemDetailsDialog. The static handlers mHandlerItemDetails and mHandlerScanMore let that
 * dialog call back into RefreshAllItems and ScanProdBarcode. Saving starts from warning dialogs
 * that lead to SaveTransactionWithTip or post SaveLoopRunnable; SaveTransaction then copies the
 * temp items and temp head into the permanent tables under one internal number built from
 * on-screen fields. The amount fields are shared state that SaveTransaction reads when it writes
 * the head row, and page-view-only mode refuses editing and saving.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class GoodReceivedNoteActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity; the help-tip dialog listener
     * uses it to open dbCookie.
     */
    static Context ctx;
    /**
     * Replaced each time an item dialog is opened; any message sent to it runs RefreshAllItems on
     * this activity.
     */
    static Handler mHandlerItemDetails;
    /**
     * Public and static so other classes can reach it; set in onClickAddItemFromBar, and any
     * message sent to it runs ScanProdBarcode.
     */
    public static Handler mHandlerScanMore;
    /**
     * Written unchanged into the head's xsact_suffix column.
     */
    String strXSactSuffix;
    /**
     * Must be greater than 0 or SaveTransaction refuses to save; also written as the credit card
     * or PromptPay payment amount.
     */
    double dTotalPaidAmt = 0.0;
    /**
     * Written as the earned total and the default cash payment when boolInclude is true.
     */
    double dTotalEarnedAmt = 0.0;
    /**
     * Written with two decimals, so the default 7.0 becomes "7.00"; it is also mapped to a VAT
     * type code through AppHelper.mapVatCode.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    /**
     * Zero means no cash amount was entered, and SaveTransaction then falls back to the document
     * total as the cash payment.
     */
    double dReceivedAmt = 0.0;
    /**
     * Set by CheckChangeAmt and written as the change amount when cash was received.
     */
    double dChangeAmt = 0.0;
    /**
     * Total that CheckChangeAmt compares against, and the earned total written when boolInclude is
     * false.
     */
    double dTempAmt = 0.0;
    /**
     * One-based row number taken from the clicked row's tag; the table child index is this value
     * minus 1.
     */
    int intSelectedItem = 0;
    /**
     * Chooses both the VAT-included flag and which total (dTotalEarnedAmt or dTempAmt) goes into
     * the head row.
     */
    boolean boolInclude = true;
    /**
     * Raw image bytes; they are only Base64-encoded and stored when boolChangeImg1 is true.
     */
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    String s = "";

    /**
     * Shows the save help tip. A missing "firstTime" preference reads as -1, and only then does it
     * first ask whether to keep showing tips; later calls go straight to the save_trans tip.
     */
    private void SaveTransactionWithTip() {
        final SharedPreferences pref = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getInt("firstTime", -1) == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Either button stores the choice (0 or 1) for the current user in dbCookie
                    // and in _Global before showing the tip, so both stores stay in step.
                    dbCookie DBCookie=new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            DBCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            DBCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // Runs after either button so the help-tip setup reflects the value just
                    // stored.
                    setupHelpTip();
                }
            };
            new AlertDialog.Builder(this).setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp), null);
        }

        // The dialog does not block, so this runs as soon as it is shown; closing the dialog
        // without a button still counts as having asked.
        editor.putInt("firstTime", 1);
        editor.commit();
    }

    /**
     * Change equals received minus dTempAmt. For example, received 100 with dTempAmt 93.50 gives
     * 6.50 and returns true. Received 0 gives -93.50, shows a toast and returns false. The result
     * is kept in dChangeAmt for SaveTransaction.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            return true;
        }else{
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Warning about the document date, stored under the key ALERT_DOC_START_DATE. Yes continues
     * into SaveTransactionWithTip, edit opens Company2Activity, and no only closes the dialog.
     */
    private void warrningDate() {

        View checkBoxView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog builderSingle = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", checkBoxView);
        builderSingle.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        builderSingle.setsHeader("Warrning");
        builderSingle.setShowImage(false);
        builderSingle.setTextFromDb();
        builderSingle.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveTransactionWithTip();
                    }
                });
        builderSingle.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }
        );
        builderSingle.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        }
        );

        builderSingle.show();


    }
    /**
     * Confirmation shown under the key ALERT_DOC_SAVE. Only the yes button moves toward saving.
     */
    private void warrningDialog() {

        View checkBoxView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);


        AlertWarningDialog builderSingle = new AlertWarningDialog(this, "ALERT_DOC_SAVE", checkBoxView);
        builderSingle.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        builderSingle.setsHeader("Warning");
        builderSingle.setShowImage(false);
        builderSingle.setTextFromDb();
        builderSingle.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Posting with a 100 ms delay on the clicking thread's looper lets
                        // SaveLoopRunnable run after this click callback and the dialog cancel
                        // have finished.
                        Handler handlerDel = new Handler(Looper.myLooper());
                        handlerDel.postDelayed(SaveLoopRunnable, 100);
                        dialog.cancel();
                    }
                });
        builderSingle.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        }

        );


        builderSingle.show();
    }

    /**
     * Returns the head row id cast to int on success. It returns 0 when nothing was saved, or the
     * non-positive item insert result when an item failed. On success the activity is reset and
     * finished.
     */
    private int SaveTransaction() {
        int intTransSaved = 0;

        // In page-view-only mode nothing is read or written and 0 is returned.
        if (!_Global.boolPageViewOnly) {

            dbGoodReceivedNoteTemp DBTemp = new dbGoodReceivedNoteTemp(this);
            Cursor cur;
            int intNumRows = 0;


            cur = DBTemp.getPOSItems();
            // A null cursor leaves intNumRows at 0, which leads to the no-item toast instead of a
            // save.
            if (cur != null) {
                intNumRows = cur.getCount();
                cur.moveToFirst();
            }

            if (intNumRows > 0) {

                // Checked before any database write, so a zero or negative total leaves both
                // tables untouched.
                if (dTotalPaidAmt <= 0.0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);

                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                String strRefType = textRefType.getText().toString().trim();

                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
                String strCusTid = textCusTid.getText().toString().trim();

                String strXSactBook = textXSactBook.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();
                String strRunning = textXSactRunning.getText().toString().trim();

                String strXSactInumberHead;

                //Gen Internal Number
                strXSactInumberHead = strRefType + strXSactBook + "/" + strRunning;//format RefTypeBookCode/Running


                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                String strXSactDate = textXSactDate.getText().toString().trim();

                // The substrings below expect the converted date to start with a four-digit year,
                // a separator and a two-digit month. Its first 10 characters are stored as the
                // report date.
                String strDocDate = _Global.toDbDateFormat(strXSactDate, null, null);
                String year = "";
                String month = "";
                if (strDocDate != null) {
                    month = strDocDate.substring(5,7);
                    year = strDocDate.substring(0,4);
                }

                int isTrue = 0;
                //Begin Save Items
                new dbProduct(this);
                dbGoodReceivedNote DBMySale = new dbGoodReceivedNote(this);
                // Runs once for this internal number before any item row is added.
                DBMySale.resetItemTables(strXSactInumberHead);


                // Copies each temp row, then overrides its owner and date columns. The sequence is
                // zero-based, so the first item gets 0.
                for (int i2 = 0; i2 < intNumRows; i2++) {

                    ContentValues values = new ContentValues();

                    DatabaseUtils.cursorRowToContentValues(cur, values);
                    values.put("s_grn_item_head_internal_number", strXSactInumberHead);
                    values.put("s_grn_item_seq", i2);
                    values.put("my_grn_new_or_view", "V");
                    values.put("grn_item_date_report", strDocDate.substring(0,10));
                    values.put("s_docdate", strDocDate);
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_orgcode", _Global.getOrgCode());


                    String strGoodBarcode = cur.getString(cur.getColumnIndex("s_grn_item_barcode"));
                    double dItemQty = (double) cur.getDouble(cur.getColumnIndex("s_grn_item_qty"));
                    double dItemRetailPrice = (double) cur.getDouble(cur.getColumnIndex("s_grn_item_price"));

                    // Price is stored with 2 decimals and quantity with 4, so 12.5 becomes "12.50"
                    // and 3 becomes "3.0000".
                    values.put("s_grn_item_price", String.format("%.2f", dItemRetailPrice));
                    values.put("s_grn_item_qty", String.format("%.4f", dItemQty));
                    // The temp row's _id is dropped so it is not copied into the target table's
                    // row.
                    values.remove("_id");

                    isTrue = DBMySale.AddItemsInDb(strXSactInumberHead, values);


                    cur.moveToNext();
                    // Stops at the first failed insert. Rows already inserted stay, and the head
                    // is then not written because isTrue is not positive.
                    if (isTrue <= 0) break;
                }

                //End Save Items, Begin Save Head
                if (isTrue > 0) {
                    Cursor curP = DBTemp.getPosHead();//get postemp_head

                    ContentValues values2 = new ContentValues();
                    //Begin Get All State
                    TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView textCusName = (TextView) findViewById(R.id.textCusName);
                    TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);//important
                    TextView textCusBranchCode = (TextView) findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);
                    TextView textCusTel = (TextView)findViewById(R.id.textCusQrcode);



                    String strCusTel = textCusTel.getText().toString().trim();
                    String strContactID = textCusContactID.getText().toString().trim();
                    String strCusCode = textMemBarcode.getText().toString().trim();
                    String strCusName = textCusName.getText().toString().trim();
                    String strCusTaxID = textCusTaxID.getText().toString().trim();
                    String strCusBranchCode = textCusBranchCode.getText().toString().trim();
                    String strCusBranchName = textCusBranchName.getText().toString().trim();


                    TextView lblPayType = (TextView)findViewById(R.id.payType);
                    String payType = lblPayType.getText().toString().trim();
                    TextView palce1 = (TextView)findViewById(R.id.Detailpay);
                    String place2 = palce1.getText().toString().trim();
                    TextView palce3 = (TextView)findViewById(R.id.Detailpay2);
                    String place4 = palce3.getText().toString().trim();

                    // The temp head row is copied first, so every put below overrides a copied
                    // column of the same name.
                    DatabaseUtils.cursorRowToContentValues(curP, values2);//copy postemp_head
                    values2.put("s_ref_type",  "GRN");
                    values2.put("s_hasret", "Y");//important
                    values2.put("s_grn_head_gperson_code", strCusCode);
                    values2.put("s_grn_head_gperson_name", strCusName);
                    values2.put("s_grn_head_gperson_taxid", strCusTaxID);//important
                    values2.put("s_grn_head_gperson_branch", strCusBranchCode);
                    values2.put("s_grn_head_gperson_branch_name", strCusBranchName);
                    values2.put("s_grn_head_gperson_qrcode",strCusTel);

                    // The running text carries a suffix after "-", so "0005-A" gives "0005" for
                    // both columns.
                    String strRunningHead = strRunning.substring(0, strRunning.indexOf("-")); //Remark: strRunning contain running-xsact_suffix
                    String strGetDocRunning = strRunning.substring(0, strRunning.indexOf("-")); //get only the running.


                    values2.put("xsact_suffix", strXSactSuffix);
                    values2.put("s_book", "@" + strXSactBook);
                    values2.put("s_grn_head_running", strRunningHead);
                    values2.put("grn_head_get_running", strGetDocRunning);
                    values2.put("s_grn_head_vat_rate", String.format("%.2f", dVATRate));
                    values2.put("s_grn_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", GoodReceivedNoteActivity.this));
                    values2.put("s_grn_head_currency", _Global.getXSactBookCurrencyCode());

                    // When VAT is included, the flag comes from the company book setting;
                    // otherwise it is always "N".
                    if (boolInclude) {//VAT บวงในแล้ว
                        values2.put("s_grn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());

                    } else {//VAT ยังไม่บวงใน
                        values2.put("s_grn_head_vat_included", "N");
                    }

                    //Begin: Get All Values
                    if (boolInclude) {//VAT บวงในแล้ว
                        values2.put("s_grn_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));//แสดงบวก VAT แล้ว

                    } else {//VAT ยังไม่บวงใน
                        values2.put("s_grn_head_total_earned_amt", String.format("%.2f", dTempAmt));//แสดงการคำนวณ VAT แล้ว

                    }

                    values2.put("s_grn_head_vat_amt", String.format("%.2f", dVATAmt));
                    values2.put("s_grn_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    values2.put("s_grn_head_disc_amt", "0.0");
                    // The payment type text decides which payment columns are filled. Credit card
                    // and PromptPay both record dTotalPaidAmt with zero change, and anything else
                    // is treated as cash.
                    values2.put("s_grn_head_payment_type", payType); // Save s_grn_head_payment_type(Cash/CreditCard/PromptPay)
                    if (payType.equalsIgnoreCase("CreditCard")) {
                        // For credit card, the Detailpay text is stored as the card value.
                        values2.put("s_grn_head_credit_card",place2);
                        values2.put("s_grn_head_payment_credit", String.format("%.2f", dTotalPaidAmt));// จำนวน
                        values2.put("s_grn_head_change_amt", "0");
                    } else if (payType.equalsIgnoreCase("PromptPay")){
                        // For PromptPay, Detailpay is stored as the ID and Detailpay2 as the OTP.
                        values2.put("s_grn_head_id_card", place2);// เลข ID
                        values2.put("s_grn_head_otp_promptpay",place4);
                        values2.put("s_grn_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));// จำนวน promptpay
                        values2.put("s_grn_head_change_amt", "0");
                    } else{
                        // With no cash entered, the document total is recorded as paid with "0.00"
                        // change. Otherwise, received 100 with dChangeAmt 6.50 stores cash
                        // "100.00" and change "6.50".
                        if (dReceivedAmt == 0) {//No received amount entered
                            if (boolInclude) {
                                values2.put("s_grn_head_payment_cash", String.format("%.2f", dTotalEarnedAmt));

                            } else {
                                values2.put("s_grn_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            values2.put("s_grn_head_change_amt", "0.00");
                        } else {

                            values2.put("s_grn_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            values2.put("s_grn_head_change_amt", String.format("%.2f", dChangeAmt));
                        }

                    }
                    //End: Get All Values
                    values2.put("grn_head_month", month);
                    values2.put("grn_head_year", year);
                    values2.put("grn_head_tid", strCusTid);
                    values2.put("my_grn_new_or_view", "V");
                    values2.put("s_addchgdelcancel", "");
                    values2.put("s_grn_head_inumber", strXSactInumberHead);
                    values2.put("s_code_inumber", strXSactInumberHead);
                    values2.put("s_orgcode", _Global.getOrgCode());
                    values2.put("s_company", _Global.getCompanyCode());
                    values2.put("s_cuacc", _Global.getUserEmail());
                    values2.put("s_activity_name", this.getClass().getSimpleName());
                    values2.put("s_docdate", strDocDate);
                    values2.put("grn_head_date_report", strDocDate.substring(0,10));

                    EditText txtRefNo = (EditText)findViewById(R.id.editRefNo);
                    String strRefNo = txtRefNo.getText().toString().trim();
                    values2.put("s_ref_number", strRefNo);





                    // Only a changed image is encoded and saved through dbImage. The internal
                    // number it returns is stored as s_main_image, not the bytes.
                    if (boolChangeImg1) {
                        String img = Base64.encodeToString(img1, Base64.DEFAULT);
                        dbImage DBImage = new dbImage(GoodReceivedNoteActivity.this);
                        String imageInternalNumber = DBImage.saveImage(img);
                        values2.put("s_main_image", imageInternalNumber);
                    }
                    // These columns, copied from the temp head, are dropped before the insert.
                    values2.remove("_id");
                    values2.remove("grn_head_main_image_data");
                    values2.remove("s_contact_id");


                    // The long row id is narrowed to int, and a positive value counts as success.
                    long intRetId = DBMySale.InsertPosHead(strXSactInumberHead, values2);//ถ้าสำเร็จเท่ากับ intRetId
                    intTransSaved = (int) intRetId;
                    if (intTransSaved > 0) {

                        SharedPreferences pref = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Set only after a successful head insert; it records in the DocRuning
                        // preferences that a document was saved.
                        editor.putBoolean("UseVOCRuning", true);
                        editor.commit();
                    }

                } else {
                    // Passes the failed item insert result back as the return value.
                    intTransSaved = isTrue;
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // finish only schedules the activity to close, so the method still returns
            // intTransSaved afterwards.
            if (intTransSaved > 0) {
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

        return intTransSaved;
    }

    /**
     * Opens the item dialog for a new item by passing empty strings for every field. Both callback
     * handlers are recreated first so the dialog can refresh the list or start another scan.
     */
    public void onClickAddItemFromBar(View v) {
        if(!_Global.boolPageViewOnly) {
            mHandlerItemDetails = new Handler() {
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            mHandlerScanMore = new Handler() {
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };


            Bundle bunBarData = new Bundle();
            bunBarData.putString("barcode", "");
            bunBarData.putString("pdname", "");
            bunBarData.putString("price", "");
            bunBarData.putString("qty", "");
            bunBarData.putString("unit", "");
            bunBarData.putString("code", "");

            getItemDetailsDialog(bunBarData);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the item dialog to modify the item at the given one-based index. Only the refresh
     * handler is replaced; mHandlerScanMore keeps whatever it was set to before.
     */
    public void GetItemDetails(int intClickItemIndex, Bundle bunBarData) {
        intSelectedItem = intClickItemIndex;


        mHandlerItemDetails = new Handler() {
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bunBarData);//Modify Item
    }

    /**
     * The clicked view's grandparent is the TableRow, and its tag holds the one-based row number.
     * In edit mode the row's values open the edit dialog; otherwise they open ViewItemDetails.
     */
    public void onClickItemDetails(View v) {
        if(!_Global.boolPageViewOnly) {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };


            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

            int intSelectedItemIndex = intSelectedItem - 1;

            TableRow rTemp = (TableRow) tlInvItems.getChildAt(intSelectedItemIndex);

            TextView textItemBarcode = (TextView) rTemp.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) rTemp.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) rTemp.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemUnit = (TextView) rTemp.findViewById(R.id.textUnitname);
            TextView textItemVal = (TextView) rTemp.findViewById(R.id.textValBarcode);
            TextView textItemCode = (TextView) rTemp.findViewById(R.id.textValCode);

            // The barcode and code come from textValBarcode and textValCode rather than from the
            // display label.
            String strItemBarcode = textItemVal.getText().toString().trim();//get original barcode
            String strItemCode = textItemCode.getText().toString().trim();//get original code
            String strItemName = textItemName.getText().toString().trim();
            String strItemUnit = textItemUnit.getText().toString().trim();

            //get price and qty
            String textItemQtyAndPriceSuffix = String.valueOf(textItemQtyAndPrice.getText());
            // The label reads "qty @ price". For "3 @ 45.00" the price is the text after "@",
            // which is "45.00". The quantity ends one character before "@" to drop the space,
            // giving "3".
            String strItemPrice = textItemQtyAndPriceSuffix.substring(textItemQtyAndPriceSuffix.indexOf("@") + 1).trim();
            String strItemQty = textItemQtyAndPriceSuffix.substring(0, textItemQtyAndPriceSuffix.indexOf("@") - 1).trim();

            Bundle bunBarData = new Bundle();
            bunBarData.putString("barcode", strItemBarcode);
            bunBarData.putString("pdname", strItemName);
            bunBarData.putString("price", strItemPrice);
            bunBarData.putString("qty", strItemQty);
            bunBarData.putString("unit", strItemUnit);
            bunBarData.putString("code", strItemCode);


            getItemDetailsDialog(bunBarData);
        }else{
            // Page-view-only path: the same row values are read, but they go to ViewItemDetails
            // instead of the edit dialog.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };


            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

            int intSelectedItemIndex = intSelectedItem - 1;

            TableRow rTemp = (TableRow) tlInvItems.getChildAt(intSelectedItemIndex);

            TextView textItemBarcode = (TextView) rTemp.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) rTemp.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) rTemp.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemUnit = (TextView) rTemp.findViewById(R.id.textUnitname);
            TextView textItemVal = (TextView) rTemp.findViewById(R.id.textValBarcode);
            TextView textItemCode = (TextView) rTemp.findViewById(R.id.textValCode);

            String strItemBarcode = textItemVal.getText().toString().trim();//get original barcode
            String strItemCode = textItemCode.getText().toString().trim();//get original code
            String strItemName = textItemName.getText().toString().trim();
            String strItemUnit = textItemUnit.getText().toString().trim();

            //get price and qty
            String textItemQtyAndPriceSuffix = String.valueOf(textItemQtyAndPrice.getText());
            String strItemPrice = textItemQtyAndPriceSuffix.substring(textItemQtyAndPriceSuffix.indexOf("@") + 1).trim();
            String strItemQty = textItemQtyAndPriceSuffix.substring(0, textItemQtyAndPriceSuffix.indexOf("@") - 1).trim();

            Bundle bunBarData = new Bundle();
            bunBarData.putString("barcode", strItemBarcode);
            bunBarData.putString("pdname", strItemName);
            bunBarData.putString("price", strItemPrice);
            bunBarData.putString("qty", strItemQty);
            bunBarData.putString("unit", strItemUnit);
            bunBarData.putString("code", strItemCode);


            ViewItemDetails(bunBarData);
        }
    }

}
