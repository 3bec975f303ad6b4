/*
 * An activity that saves a deposit document and lets the user add, edit or view its items.
 * SaveTransaction copies every row of the temporary deposit item table into the deposit item table
 * under a document number built from on-screen fields. It then builds one head record from the
 * temporary head row, the customer and payment fields on screen, and the amount fields held by the
 * activity, and inserts it. The item handlers open an ItemDetailsDialog fragment and install
 * static Handlers that call RefreshAllItems or ScanProdBarcode when they get a message. When
 * _Global.boolPageViewOnly is set, saving and adding are refused, and tapping an item shows a
 * read-only AlertDialog instead.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class DepositActivity extends AppCompatActivity {
    /**
     * Static context that onClickItemDetails uses to open the product database.
     */
    static Context ctx;

    /**
     * Static, so it can be reached without an instance of the activity; only onClickAddItemFromBar
     * installs it, and its handler calls ScanProdBarcode on any message.
     */
    public static Handler mHandlerScanMore;

    /**
     * Amount fields that SaveTransaction reads and writes into the head record as two-decimal
     * strings. dVATRate starts at 7 and is also passed to AppHelper.mapVatCode to pick the VAT
     * type code.
     */
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 7;
    double dVATAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;

    /**
     * Deposit amounts for the head record: dDeposit must be above zero for SaveTransaction to
     * write anything, and it is stored as the balance, the before-balance and the deposit paid
     * total.
     */
    double dDeposit = 0;
    double dDepVatAmt=0;
    double dDepVatRate=0;
    double dDepEarnedAmt = 0;

    /**
     * Replaced by each item entry point with a Handler whose only action is RefreshAllItems, so
     * the latest installer decides nothing else happens on a message.
     */
    static Handler mHandlerItemDetails;

    // Asks whether to go on saving when the paid amount is below the goods' value
    private void warrningDialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(DepositActivity.this, "ALERT_DOC_SAVE", view);
        dialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // SaveLoopRunnable is posted on the looper of the thread running this click, 100
                // ms later, so it runs only after this handler has cancelled the dialog.
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                dialogInterface.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns the last id from the database, which is above zero only when the head record was
     * inserted, or 0. It returns 0 when the deposit is zero or less, in view-only mode, and when
     * any item insert fails. On success it resets the screen and calls finish.
     */
    private int SaveTransaction() {
        int item_inserted_id=0;

        if (!_Global.boolPageViewOnly) {
            dbDepositTemp dbDepositTemp = new dbDepositTemp(DepositActivity.this);
            Cursor cursor_pos_items = dbDepositTemp.getPOSItems();
            int item_count = 0;
            // With a null cursor item_count stays 0, the copy loop is skipped, and the head is
            // still saved because the condition below accepts zero items.
            if (cursor_pos_items != null) {
                item_count = cursor_pos_items.getCount();
                cursor_pos_items.moveToFirst();
            }

            if (item_count >= 0) {
                // This check runs before any table is touched, so a rejected deposit leaves both
                // the temporary and the saved tables unchanged.
                if (dDeposit <= 0) {
                    Toast.makeText(DepositActivity.this, "จำนวนเงินมัดจำต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView textRefType = findViewById(R.id.textRefType);
                TextView textBook = findViewById(R.id.textXSactBook);
                TextView textRunning = findViewById(R.id.textXSactRunning);
                TextView textSuffix = findViewById(R.id.textXSactSuffix);
                String tid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();

                String refType = textRefType.getText().toString().trim();
                String book = textBook.getText().toString().trim();
                String running = textRunning.getText().toString().trim();
                String suffix = textSuffix.getText().toString().trim();

                // The document number joins refType and book, then a slash and running. For
                // example, refType "DP", book "01" and running "0005-1" give "DP01/0005-1". The
                // same number keys every item row and the head.
                String docnumber = refType + book + "/" + running;
                String docdate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                String docDateSave = _Global.toDbDateFormat(docdate, null, null);
                String month = "";
                String year = "";
                // Month is taken from characters 5–6 and year from characters 0–3, which fits a
                // yyyy-MM-dd prefix; if the date cannot be converted both stay empty.
                if (docDateSave != null) {
                    month = docDateSave.substring(5, 7);
                    year = docDateSave.substring(0, 4);
                }
                dbProduct dbProduct = new dbProduct(DepositActivity.this);

                dbDeposit dbDIT = new dbDeposit(DepositActivity.this);
                // The reset for docnumber runs before the copy loop, so the items below are added
                // after it.
                dbDIT.resetItemTables(docnumber);

                // Each pass copies the current temporary row into fresh ContentValues, sets the
                // document keys on it, then advances the cursor. The loop stops at the first
                // insert that returns an id of zero or less. That value is left in
                // item_inserted_id and blocks the head insert below.
                for (int i = 0; i < item_count; i++) {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor_pos_items, cv);

                    cv.put("s_deposit_item_head_internal_number", docnumber);
                    // The sequence is the zero-based loop index, so the first item gets 0.
                    cv.put("s_deposit_item_seq",i);
                    cv.put("my_desposit_new_or_view","V");
                    cv.put("desposit_item_date_report", docDateSave.substring(0, 10));
                    cv.put("s_docdate", docDateSave);
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());
                    String barcodee=cursor_pos_items.getString(cursor_pos_items.getColumnIndex("s_deposit_item_barcode"));
                    double qtyy=cursor_pos_items.getDouble(cursor_pos_items.getColumnIndex("s_deposit_item_qty"));
                    double unitt=cursor_pos_items.getDouble(cursor_pos_items.getColumnIndex("s_deposit_item_price"));
                    // Price is rewritten with two decimals and quantity with four. For example, a
                    // quantity of 2 and a price of 15.5 become "2.0000" and "15.50".
                    cv.put("s_deposit_item_price",String.format("%.2f", unitt));
                    cv.put("s_deposit_item_qty", String.format("%.4f", qtyy));
                    // The temporary row's _id came in with cursorRowToContentValues; removing it
                    // keeps that id from being written into the deposit item table.
                    cv.remove("_id");

                    item_inserted_id = dbDIT.AddItemsInDb(docnumber, cv);
                    if (item_inserted_id <= 0) {
                        break;
                    }

                    cursor_pos_items.moveToNext();
                }

                // The head is written only when the last item insert succeeded, or when there were
                // no items. For example, with three items and a failed second insert, the loop
                // breaks with an id of 0, this test fails, and the method returns 0.
                if ((item_inserted_id > 0 && item_count > 0) || item_count == 0) {

                    Cursor c1 = dbDepositTemp.getPosHead();
                    TextView t1 = findViewById(R.id.textMemBarcode);
                    TextView t2 = findViewById(R.id.textCusCode);
                    TextView t3 = findViewById(R.id.textCusName);
                    TextView t4 = findViewById(R.id.textCusTaxID);
                    TextView t5 = findViewById(R.id.textCusBranch);
                    TextView t6 = findViewById(R.id.textCusBranchName);
                    TextView t7 = findViewById(R.id.textCusContactID);
                    TextView t8 = findViewById(R.id.textCusQrcode);

                    String membarcode = t1.getText().toString().trim();
                    String cuscode = t2.getText().toString().trim();
                    String cusname = t3.getText().toString().trim();
                    String custaxid = t4.getText().toString().trim();
                    String cusbranch = t5.getText().toString().trim();
                    String cusbranchname = t6.getText().toString().trim();
                    String cusqrcodeid = t8.getText().toString().trim();

                    TextView PayType = findViewById(R.id.payType);
                    TextView D1 = findViewById(R.id.Detailpay);
                    TextView D2 = findViewById(R.id.Detailpay2);

                    String sPayType = PayType.getText().toString().trim();
                    String sD1 = D1.getText().toString().trim();
                    String sD2 = D2.getText().toString().trim();

                    ContentValues cv = new ContentValues();
                    // Head values start from the temporary head row; every put below overrides or
                    // adds to them.
                    DatabaseUtils.cursorRowToContentValues(c1, cv);

                    // An existing reference number is kept; docnumber is used only when the stored
                    // one is null or empty.
                    if (cv.getAsString("s_ref_number") == null || cv.getAsString("s_ref_number").isEmpty())
                        cv.put("s_ref_number", docnumber);

                    cv.put("s_ref_type", "SDP");
                    cv.put("s_hasret", "Y");
                    cv.put("s_deposit_head_gperson_code", cuscode);
                    cv.put("s_deposit_head_gperson_name", cusname);
                    cv.put("s_deposit_head_gperson_taxid", custaxid);
                    cv.put("s_deposit_head_gperson_branch", cusbranch);
                    cv.put("s_deposit_head_gperson_branch_name", cusbranchname);
                    cv.put("s_deposit_head_gperson_qrcode", cusqrcodeid);


                    // num is the part of running before the first hyphen, so "0005-1" gives
                    // "0005"; it fills both running columns.
                    String num = running.substring(0,running.indexOf("-"));
                    cv.put("xsact_suffix", strXSactSuffix);
                    cv.put("s_book", "@" + book);
                    cv.put("s_deposit_head_running", num);
                    cv.put("pos_credit_head_get_running", num);

                    cv.put("s_deposit_head_vat_rate", String.format("%.2f",dVATRate));
                    cv.put("s_deposit_head_vat_type", AppHelper.mapVatCode(dVATRate,"อยู่ในระบบภาษีมูลค่าเพิ่ม", DepositActivity.this));
                    cv.put("s_deposit_head_currency", _Global.getXSactBookCurrencyCode());
                    // With boolInclude the VAT-included flag comes from the company book setting
                    // and the earned amount from dTotalEarnedAmt; otherwise the flag is "N" and
                    // the earned amount is dTempAmt.
                    if (boolInclude == true) {
                        cv.put("s_deposit_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        cv.put("s_deposit_head_vat_included", "N");
                    }

                    if (boolInclude == true) {
                        cv.put("s_deposit_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
                    } else {
                        cv.put("s_deposit_head_total_earned_amt", String.format("%.2f",dTempAmt));
                    }
                    cv.put("s_deposit_head_vat_amt", String.format("%.2f",dVATAmt));
                    cv.put("s_deposit_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));

                    cv.put("s_deposit_head_balance", String.format("%.2f",dDeposit));
                    cv.put("s_deposit_head_before_balance", String.format("%.2f",dDeposit));
                    cv.put("s_deposit_head_disc_amt", "0.0");
                    cv.put("s_deposit_head_payment_type", sPayType);

                    cv.put("s_deposit_head_deposit_vat_rate", String.format("%.2f",dDepVatRate));
                    cv.put("s_deposit_head_deposit_vat_amt", String.format("%.2f",dDepVatAmt));
                    cv.put("s_deposit_head_deposit_total_paid_amt", String.format("%.2f",dDeposit));
                    cv.put("s_deposit_head_deposit_total_earned_amt", String.format("%.2f",dDepEarnedAmt));


                    //The credit card type
                    if (sPayType.equalsIgnoreCase("CreditCard")) {
                        // For card payments, the first detail field is stored as the card and the
                        // full paid amount as the credit payment, with no change.
                        cv.put("s_deposit_head_credit_card", sD1);
                        cv.put("s_deposit_head_payment_credit", String.format("%.2f",dTotalPaidAmt));
                        cv.put("s_deposit_head_change_amt", 0);

                    } else if (sPayType.equalsIgnoreCase("PromptPay")) {


                        //id number
                        cv.put("s_deposit_head_id_card", sD1);
                        // For PromptPay, the first detail field is stored as the id card and the
                        // second as the OTP, with the full paid amount and zero change.
                        cv.put("s_deposit_head_otp_promptpay", sD2);
                        cv.put("s_deposit_head_payment_promptpay", String.format("%.2f",dTotalPaidAmt));


                        cv.put("s_deposit_head_change_amt", "0");
                    } else {
                        // In the cash branch, a received amount of 0 means the deposit itself is
                        // recorded as cash with zero change. Otherwise the received amount and
                        // dChangeAmt are stored. For example, 500 received against a 300 deposit
                        // stores 500 and whatever change was computed elsewhere.
                        if (dReceivedAmt == 0) {
                            if (boolInclude == true) {
                                cv.put("s_deposit_head_payment_cash", String.format("%.2f",dDeposit));
                            } else {
                                cv.put("s_deposit_head_payment_cash",String.format("%.2f",dDeposit));
                            }
                            cv.put("s_deposit_head_change_amt", "0.00");
                        } else {
                            cv.put("s_deposit_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            cv.put("s_deposit_head_change_amt",  String.format("%.2f",dChangeAmt));
                        }
                    }

                    cv.put("pos_credit_head_month", month);
                    cv.put("pos_credit_head_year", year);
                    cv.put("pos_credit_head_tid", tid);


                    cv.put("my_desposit_new_or_view", "V");

                    cv.put("s_addchgdelcancel", "");

                    cv.put("s_deposit_head_inumber", docnumber);
                    cv.put("s_code_inumber", docnumber);

                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_activity_name", this.getClass().getSimpleName());

                    cv.put("s_docdate", docDateSave);
                    cv.put("pos_credit_head_date_report", docDateSave.substring(0, 10));

                    //save picture from byte
                    if (boolChangeImg[0]) {
                        // Each flagged slot's bytes are Base64-encoded, stored through dbImage,
                        // and only the returned id goes into the head. Slot 0 is the main image, 1
                        // the customer image and 2 the transfer image. boolChangeImg must hold at
                        // least three flags, and img must have an entry at every flagged index.
                        String encodedImage = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        dbImage db = new dbImage(this);
                        long idImg = db.saveImage(encodedImage);

                        cv.put("s_main_image", idImg);

                    }
                    if (boolChangeImg[1]) {
                        String encodedImage = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        dbImage db = new dbImage(this);
                        long idImg = db.saveImage(encodedImage);

                        cv.put("s_pos_head_customer_image", idImg);

                    }
                    if (boolChangeImg[2]) {
                        String encodedImage = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        dbImage db = new dbImage(this);
                        long idImg = db.saveImage(encodedImage);

                        cv.put("s_pos_head_transfer_image", idImg);

                    }


                    cv.put("s_receive_by", _Global.getUserEmail());


                    // Removing _id and the raw image data columns means the head insert does not
                    // reuse the temporary row id or copy the image bytes; only the image ids set
                    // above are stored.
                    cv.remove("_id");
                    cv.remove("pos_head_main_image_data");
                    cv.remove("pos_head_customer_image_data");
                    cv.remove("pos_head_transfer_image_data");

                    //save payment
                    SavePaymentItem(docnumber, true);
                    // The payment items above are written before the head insert and whether or
                    // not it succeeds; s_contact_id is left out of the head.
                    cv.remove("s_contact_id");

                    // A positive id sets isSave and stores UseDepositRuning as true in the
                    // DocRuning preferences. commit writes synchronously, so the flag is stored
                    // before the screen is reset.
                    item_inserted_id = (int)dbDIT.InsertPosHead(docnumber, cv);
                    if (item_inserted_id > 0) {
                        isSave = true;
                        SharedPreferences sharedPref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("UseDepositRuning", true);
                        editor.commit();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }


            // The reset steps and finish run only after a successful head insert; on failure the
            // activity stays open with its data. finish does not end this method, so the id is
            // still returned.
            if (item_inserted_id > 0) {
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

        return item_inserted_id;
    }


    /**
     * Opens the details dialog with every field empty, for a new item, after installing both
     * handlers so a message from the dialog can refresh the list or start another barcode scan.
     */
    public void onClickAddItemFromBar(View v) {

        if (!_Global.boolPageViewOnly) {


            // A Handler created without a Looper binds to the looper of the current thread, here
            // the UI thread that delivered the click.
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

    /**
     * One-based number of the item row being handled; the table child index is this value minus
     * one.
     */
    int intSelectedItem = 0;


    /**
     * Entry point for code that already holds an item's index and a prepared bundle. It installs
     * only the refresh handler, so mHandlerScanMore keeps whatever was set last.
     */
    public void GetItemDetails(int intListItemIndex, Bundle bundle) {
        intSelectedItem = intListItemIndex;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bundle);
    }


    /**
     * The tapped view's grandparent must be a TableRow whose tag holds the one-based item number.
     * In edit mode the row's text and the product's stock data go to the details dialog. In
     * view-only mode only the row's text is shown in a plain AlertDialog.
     */
    public void onClickItemDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            String code = "";
            String barcode = "";
            String name = "";
            String qty = "";
            String price = "";
            String sUnitName = "";

            int listItemIndex = intSelectedItem - 1; //index from 0 base,list 1 base

            TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) table.getChildAt(listItemIndex);

            TextView tv = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tname = (TextView) tr.findViewById(R.id.textItemName);
            TextView tq = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tunit = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvvv = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvvv2 = (TextView) tr.findViewById(R.id.textValCode);

            barcode = tvvv.getText().toString().trim();
            code = tvvv2.getText().toString().trim();
            name = tname.getText().toString().trim();
            sUnitName = tunit.getText().toString().trim();
            // The row text is expected as quantity, a space, "@" and price. For example, "2 @
            // 15.00" gives price "15.00" from after the "@", and quantity "2" from before the
            // character preceding it.
            String sss = String.valueOf(tq.getText());
            price = sss.substring(sss.indexOf("@") + 1).trim();
            qty = sss.substring(0, sss.indexOf("@") - 1).trim();


            dbProduct dbProduct = new dbProduct(DepositActivity.ctx);
            Cursor cursor = dbProduct.getProductByCode(code);

            double dStockQtyOrg = 0;
            double dStockQtyShop = 0;
            double dStockQtyUser = 0;
            String sStockStatusOrg = "";
            String sStockStatusShop = "";
            String sStockStatusUser = "";
            String sGenProdType = "";
            String sStockUnit = "";

            // Stock data is read only when a product row is found for the code; otherwise the
            // quantities stay 0 and the strings stay empty. Null statuses are turned into empty
            // strings, so the bundle never holds null for them.
            if (cursor != null) {
                cursor.moveToFirst();
                int cItems = cursor.getCount();
                if (cItems > 0) {

                    sStockUnit = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));

                    dStockQtyOrg = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
                    dStockQtyShop = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
                    dStockQtyUser = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));

                    sStockStatusOrg = cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
                    sStockStatusShop = cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
                    sStockStatusUser = cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
                    sGenProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));

                    if (sStockStatusOrg == null) sStockStatusOrg = "";
                    if (sStockStatusShop == null) sStockStatusShop = "";
                    if (sStockStatusUser == null) sStockStatusUser = "";

                }

                // The cursor and the product database are closed before the dialog opens, so the
                // dialog gets only the copied values.
                cursor.close();
            }

            dbProduct.close();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", name);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", sUnitName);
            bundle.putString("code", code);
            bundle.putString("stock_unit", sStockUnit);
            bundle.putString("stock_org_qty", CsgProviderHelper.Format(1, dStockQtyOrg));
            bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, dStockQtyShop));
            bundle.putString("stock_user_qty", CsgProviderHelper.Format(1, dStockQtyUser));
            bundle.putString("stock_org_status", sStockStatusOrg);
            bundle.putString("stock_shop_status", sStockStatusShop);
            bundle.putString("stock_user_status", sStockStatusUser);
            bundle.putString("type_prod", sGenProdType);

            getItemDetailsDialog(bundle);
        } else {
            // The view-only branch parses the row in the same way but skips the stock lookup.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            String code = "";
            String barcode = "";
            String name = "";
            String qty = "";
            String price = "";
            String sUnitName = "";

            int listItemIndex = intSelectedItem - 1; //index from 0 base,list 1 base

            TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) table.getChildAt(listItemIndex);

            TextView tv = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tname = (TextView) tr.findViewById(R.id.textItemName);
            TextView tq = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tunit = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvvv = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvvv2 = (TextView) tr.findViewById(R.id.textValCode);

            barcode = tvvv.getText().toString().trim();
            code = tvvv2.getText().toString().trim();
            name = tname.getText().toString().trim();
            sUnitName = tunit.getText().toString().trim();
            String sss = String.valueOf(tq.getText());
            price = sss.substring(sss.indexOf("@") + 1).trim();
            qty = sss.substring(0, sss.indexOf("@") - 1).trim();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", name);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", sUnitName);
            bundle.putString("code", code);
            ViewItemDetails(bundle);
        }
    }

    /**
     * Builds a read-only AlertDialog with six labelled lines. A key missing from the bundle comes
     * back as null from getString and shows as the text "null".
     */
    private void ViewItemDetails(Bundle bundle) {

        String sBarcode = bundle.getString("barcode");
        String sCode = bundle.getString("code");
        String sPdName = bundle.getString("pdname");
        String sPrice = bundle.getString("price");
        String sQty = bundle.getString("qty");
        String sUnit = bundle.getString("unit");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Item Detail")
                .setMessage("Barcode : " + sBarcode + "\n" +
                        "Code : " + sCode + "\n" +
                        "Product : " + sPdName + "\n" +
                        "Price : " + sPrice + "\n" +
                        "QTY : " + sQty + "\n" +
                        "UNIT : " + sUnit
                )
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * boolChangeImg flags which of the three image slots changed and img holds their bytes by the
     * same index. strXSactSuffix is stored as the head suffix. isSave becomes true after a
     * successful head insert.
     */
    boolean boolChangeImg[];
    String strXSactSuffix;
    boolean boolInclude = true;
    ArrayList<byte[]> img = new ArrayList<>();
    boolean isSave = false;

    /**
     * Any fragment tagged "dialog" is removed in the same transaction that shows the new one, so
     * only one details dialog is present. Adding to the back stack lets Back undo the transaction.
     * show commits the transaction with the tag "dialog".
     */
    private void getItemDetailsDialog(Bundle bundle) {
        ItemDetailsDialog fDetail;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        //Remove previous fragment
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        //Create and show the Dialog.
        fDetail = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, bundle);
        fDetail.show(ft, "dialog");
    }
}
