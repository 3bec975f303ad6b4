/*
 * Runs a point-of-sale screen whose working sale is kept in the temporary POS tables of dbPOSTemp.
 * Scanned barcodes are looked up in the product table and added as items. A customer's deposits
 * can be summed into a balance, and their items either appended to or replacing the current item
 * list. A sales-order or quotation reference is linked through two text fields that clear each
 * other. RefreshHeader, RefreshAllItems and RefreshPayment3 redraw the screen after changes.
 * onDestroy either writes unsaved screen values back to the temporary tables or clears them, and
 * setPrinter fills receipt header data from the company and user-profile tables.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class POS1Activity extends AppCompatActivity {

    /**
     * Request code passed to BarcodeLibZxing.onScan; it is static, so a value set by scanWallet
     * stays for every instance afterwards.
     */
    static int iSCAN = 2;

    /**
     * The Old/sInvSelect fields hold the gid and number of the selected sales order, and the QS
     * variants hold the quotation; the New gids are what onDestroy saves, and setSORef keeps them
     * equal to the Old gids only while the field text still matches the selected number.
     */
    String gidReferenceOld, gidReferenceNew, sInvSelect, gidReferenceOldQS, gidReferenceNewQS, sInvSelectQS; // gidreferece
    /**
     * isSave picks the onDestroy branch: true resets the temporary tables, false writes the
     * current field values into them.
     */
    boolean isRefresh, isSave;
    boolean reqLitecall;
    /**
     * Customer contact code used for the deposit lookups and passed to the deposit view; static,
     * so shared by all instances.
     */
    static String sCode;

    /**
     * onDestroy removes pending posts of timerRunnable from this handler so it cannot run after
     * the screen is gone.
     */
    final Handler timerHandler;
    Runnable timerRunnable;
    /**
     * Buffer for scanned text; SetNewItem empties it after each scan, whatever the outcome.
     */
    String s;


    /**
     * Replaced each time a sales-order or quotation list is opened; any message it handles redraws
     * items, header and payment.
     */
    public static Handler mHandlerInvList;

    /**
     * Wallet payment is refused unless this total is above zero.
     */
    double dTotalPaidAmt = 0.00;
    /**
     * Sum of the positive deposit head balances for sCode, computed in setLoadItem, stored in the
     * POS head and shown on screen.
     */
    double dDepositBalance = 0.00;
    /**
     * Written as text with two decimals in onDestroy, so 5 is stored as "5.00".
     */
    double dDiscountPercent = 0.00;

    /**
     * Rebuilds a dbPOSTemp helper and reads the views after the base teardown, then closes the
     * helper on every path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        reqLitecall = false;
        timerHandler.removeCallbacks(timerRunnable);

        dbPOSTemp temp = new dbPOSTemp(POS1Activity.this);
        // A sale not yet saved keeps its references, branch, remark, discount and payment in the
        // temporary head; a saved sale has its temporary tables reset.
        if (!isSave) {
            // View-only pages write nothing; the view-only flag is cleared below whichever branch
            // runs.
            if (!_Global.boolPageViewOnly) {
                TextView txtPayType = (TextView) findViewById(R.id.payType);
                EditText editCredit = (EditText) findViewById(R.id.edtCredit);
                TextView textPay = (TextView) findViewById(R.id.Detailpay);
                TextView textPay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editInvno = (EditText) findViewById(R.id.editInv);
                EditText editQEno = (EditText) findViewById(R.id.editQS);

                String sPayType = txtPayType.getText().toString().trim();
                String sCredit = editCredit.getText().toString().trim();
                String sPayCash = textPay.getText().toString().trim();
                String sPayCard = textPay2.getText().toString().trim();
                String sRefSoNo = editInvno.getText().toString().trim();
                String sRefQsNo = editQEno.getText().toString().trim();
                ContentValues value = new ContentValues();
                value.put("my_pos_new_or_view", "");
                value.put("s_pos_head_so_ref_num", sRefSoNo);
                // gidReferenceNew is empty when the typed sales-order number no longer matches the
                // selected one, so a hand-edited number is stored without a gid.
                value.put("s_pos_head_so_ref_gid", gidReferenceNew);
                value.put("s_pos_head_qs_ref_num", sRefQsNo);
                value.put("s_pos_head_qs_ref_gid", gidReferenceNewQS);
                EditText editRemark = (EditText) findViewById(R.id.editRemark);
                EditText editBranchCode = (EditText) findViewById(R.id.txtBranchCode);
                String sRemark = editRemark.getText().toString().trim();
                String sBranchCode = editBranchCode.getText().toString().trim();
                value.put("s_contact_branch", sBranchCode);
                value.put("s_contact_remark", sRemark);
                // String.format uses the default locale, so in a comma-decimal locale 12.5 is
                // stored as "12,50".
                value.put("s_pos_head_discount_percent", String.format("%.2f", dDiscountPercent)); //discount
                temp.updatePosImage(value);

                //update payment
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                // The document reference is type + book + "/" + running number; type "A", book
                // "01" and running "15" give "A01/15".
                String refDoc = textRefType.getText().toString().trim() + textXSactBook.getText().toString().trim() + "/" + textXSactRunning.getText().toString().trim();
                // The payment rows are saved against that document reference.
                SavePaymentItem(refDoc, false, "");
            }
        } else {
            temp.resetTables();
        }
        _Global.boolPageViewOnly = false;
        temp.close();

    }


    /**
     * Input is handled only when isBarcodeFormat returns 1. A known barcode adds one unit at the
     * product price, but only when s_prod_for_sale is "1". An unknown barcode opens GetItemDetails
     * with the barcode as name and code, price 0.00, quantity 1.00 and unit "sku".
     */
    private void SetNewItem(String s) {
        if (CrystalPosConstants.isBarcodeFormat(s, (getApplicationContext())) == 1) {
            dbProduct db = new dbProduct(POS1Activity.this);
            Cursor c_prod = db.getProdDetail(s, "Barcode");
            // No cursor or no row means the barcode is not in the product table and goes to the
            // new-item branch.
            if ((c_prod != null) && (c_prod.moveToFirst())) {
                String sPForSale = c_prod.getString(c_prod.getColumnIndex("s_prod_for_sale"));
                // Products not marked for sale are not added; a toast is shown instead and the
                // cursor is still closed.
                if (sPForSale.equalsIgnoreCase("1")) {
                    double dPrice = c_prod.getDouble(c_prod.getColumnIndex("s_gprod_price"));
                    String sProd_Code = c_prod.getString(c_prod.getColumnIndex("s_gprod_code"));
                    String sProd_Name = c_prod.getString(c_prod.getColumnIndex("s_gprod_name"));
                    String sProdType = c_prod.getString(c_prod.getColumnIndex("s_gprod_type"));
                    String sUnitCode = c_prod.getString(c_prod.getColumnIndex("s_gprod_unitm"));
                    String sDescription = c_prod.getString(c_prod.getColumnIndex("s_more_desc1"));
                    addItems(s, sProd_Name, 1, dPrice, sProd_Code, sProdType, sDescription);

                } else
                    Toast.makeText(POS1Activity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                c_prod.close();
            } else {

                Bundle bundleNew = new Bundle();
                bundleNew.putString("barcode", s);
                bundleNew.putString("pdname", s);
                String sroundPD = CsgProviderHelper.Format(2, 0.00);
                bundleNew.putString("price", sroundPD);
                String sQty = CsgProviderHelper.Format(2, 1.00);
                bundleNew.putString("qty", sQty);
                bundleNew.putString("unit", "sku");
                bundleNew.putString("code", s);
                bundleNew.putString("description", "");
                bundleNew.putString("prod_row", "");

                dbPOSTemp db_pos = new dbPOSTemp(POS1Activity.this);
                // The current item count is passed as the new row, so with three items in the sale
                // the new item is given row 3.
                int iRow = db_pos.getPosItemRowCount();

                GetItemDetails(iRow, bundleNew);
            }
        }
        // These last steps always run, even when the input was not in barcode format: the scanned
        // text is toasted, the buffer is emptied and the money field loses focus.
        Toast.makeText(POS1Activity.this, s, Toast.LENGTH_LONG).show();
        this.s = "";
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.clearFocus();
    }


    /**
     * Checks run in order: the wallet box must be ticked, the temporary sale must hold at least
     * one item, the paid total must be above zero, and the user must be in the fixed allow list.
     * Each failed check shows its own toast, and only when all pass does scanWallet start.
     */
    public void onClickWallet(View view) {
        CheckBox chk = (CheckBox) findViewById(R.id.radioWallet);
        if (chk.isChecked()) {

            dbPOSTemp posTemp = new dbPOSTemp(this);
            Cursor cursor = posTemp.getPOSItems();

            int iCount = 0;
            if (cursor != null) {
                iCount = cursor.getCount();
                cursor.moveToFirst();
            }
            if(iCount>0){
                if (dTotalPaidAmt > 0) {
                    // The allowed users are two fixed email addresses and two fixed org codes;
                    // everyone else gets a toast and no scan.
                    if (_Global.getUserEmail().equalsIgnoreCase("cashier.one@mail.example") ||
                            _Global.getUserEmail().equalsIgnoreCase("cashier.two@mail.example") ||
                            _Global.getOrgCode().equalsIgnoreCase("@demo")  ||
                            _Global.getOrgCode().equalsIgnoreCase("@akk6")){
                        scanWallet();
                    }else{
                        Toast.makeText(POS1Activity.this,"ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(POS1Activity.this,"ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(POS1Activity.this,"ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(POS1Activity.this,"กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    private void scanWallet() {
        // The wallet scan is started with request code 20, which then stays in the static field.
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }


    /**
     * The parameter is not read; the stored balance is applied only when it is above zero, so a
     * zero or negative balance changes nothing.
     */
    private void setDepositFromContact(String sContact) {
        if(dDepositBalance>0){
            setDeposit(dDepositBalance);
        }
    }

    /**
     * Reads every deposit head of sCode, sums the positive balances into dDepositBalance, stores
     * that in the POS head and redraws the header. It collects every head id, then asks whether
     * the deposit items should be appended to the sale or replace it.
     */
    private void setLoadItem() {
        dbDeposit db = new dbDeposit(POS1Activity.this);
        dbPOSTemp posTemp = new dbPOSTemp(this);

        ArrayList<String> sTempSPD = new ArrayList<>();
        double dAlBalance = 0.0;

        // The customer comes from the static sCode, not from a parameter.
        Cursor c_head = db.getHeadDepositByContact(sCode);
        if (c_head != null) {
            int iCount = c_head.getCount();
            if (iCount > 0) { //ต้องมี head ก่อน
                c_head.moveToFirst();

                for (int i = 0; i < iCount; i++) {
                    String sHeadID = c_head.getString(c_head.getColumnIndex("s_deposit_head_inumber"));
                    String sBalanceAmt = c_head.getString(c_head.getColumnIndex("s_deposit_head_balance"));
                    double douCurrBalance = 0.0;
                    // Balances are stored as locale-formatted text, so "1,250.50" in an English
                    // locale parses to 1250.5; a parse failure is only logged and leaves 0.0 for
                    // that head.
                    try {
                        douCurrBalance = Double.parseDouble(
                                NumberFormat.getNumberInstance(Locale.getDefault()).parse(sBalanceAmt).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Zero or negative balances are not summed, but their head id is still
                    // collected below, so their items still load; balances 100, -20 and 50 give
                    // 150.
                    if (douCurrBalance > 0.00) {
                        dAlBalance += douCurrBalance;
                    }
                    sTempSPD.add(sHeadID);
                    c_head.moveToNext();
                }
                dDepositBalance = dAlBalance;
                ContentValues value = new ContentValues();
                value.put("s_pos_head_deposit_balance", dDepositBalance);
                posTemp.updatePosHead(value);
                RefreshHeader();

            } else {
                Toast.makeText(POS1Activity.this, "ไม่มีรายการมัดจำ", Toast.LENGTH_LONG).show();
            }
            c_head.close();
        }
        // With no heads found the id list is empty, and checkItemFromListSDP decides whether the
        // dialog appears at all.
        boolean boolCheckHas = db.checkItemFromListSDP(sTempSPD);
        if (boolCheckHas) {
            final DialogInterface.OnClickListener dialogClickListenerRDT = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // The positive button appends the deposit items to the items already in
                        // the sale.
                        case DialogInterface.BUTTON_POSITIVE:

                            int iList = sTempSPD.size();
                            for (int i = 0; i < iList; i++) {
                                String sHeadID = sTempSPD.get(i);
                                Cursor cd = db.getItemDepositByHeadID(sHeadID); // ใช้ header id มาอ่าน
                                if (cd != null) {
                                    int iDCount = cd.getCount();
                                    if (iDCount > 0) {
                                        cd.moveToFirst();
                                        for (int j = 0; j < iDCount; j++) {
                                            String sBarcode = cd.getString(cd.getColumnIndex("s_deposit_item_barcode"));
                                            String sProd_Name = cd.getString(cd.getColumnIndex("s_deposit_item_name"));
                                            String sProd_Code = cd.getString(cd.getColumnIndex("s_deposit_item_code"));
                                            String sProdType = cd.getString(cd.getColumnIndex("s_gprod_type"));
                                            String sUnitCode = cd.getString(cd.getColumnIndex("s_unitm_code"));
                                            String sQty = cd.getString(cd.getColumnIndex("s_deposit_item_qty"));
                                            String sPrice = cd.getString(cd.getColumnIndex("s_deposit_item_price"));
                                            String sDescription = cd.getString(cd.getColumnIndex("s_more_desc1"));
                                            // The quantity and price strings read above are not
                                            // used; the double values are what AddPosItem stores.
                                            double dQty = cd.getDouble(cd.getColumnIndex("s_deposit_item_qty"));
                                            double dPrice = cd.getDouble(cd.getColumnIndex("s_deposit_item_price"));

                                            // The unit code fills both unit arguments, and each
                                            // deposit item keeps its own quantity and price.
                                            posTemp.AddPosItem(sBarcode, sProd_Name, 1, dQty,
                                                    dPrice, sUnitCode, sUnitCode, null, sProd_Code,
                                                    sProdType, sDescription);
                                            cd.moveToNext();
                                        }
                                    }
                                    cd.close();
                                }
                                // The item list is redrawn once per deposit head, after that
                                // head's items are added.
                                RefreshAllItems();
                            }

                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // The negative button first clears the existing items, so the sale
                            // ends up holding only the deposit items.
                            posTemp.resetTablesItem(); //ล้าง รายการเดิม
                            int iList2 = sTempSPD.size();
                            for (int i = 0; i < iList2; i++) {
                                String sHeadID = sTempSPD.get(i);
                                Cursor cd = db.getItemDepositByHeadID(sHeadID); // ใช้ header id มาอ่าน
                                if (cd != null) {
                                    int iDCount2 = cd.getCount();
                                    if (iDCount2 > 0) {
                                        cd.moveToFirst();
                                        for (int j = 0; j < iDCount2; j++) {
                                            String sBarcode = cd.getString(cd.getColumnIndex("s_deposit_item_barcode"));
                                            String sProd_Name = cd.getString(cd.getColumnIndex("s_deposit_item_name"));
                                            String sProd_Code = cd.getString(cd.getColumnIndex("s_deposit_item_code"));
                                            String sProdType = cd.getString(cd.getColumnIndex("s_gprod_type"));
                                            String sUnitCode = cd.getString(cd.getColumnIndex("s_unitm_code"));
                                            String sQty = cd.getString(cd.getColumnIndex("s_deposit_item_qty"));
                                            String sPrice = cd.getString(cd.getColumnIndex("s_deposit_item_price"));
                                            String sDescription = cd.getString(cd.getColumnIndex("s_more_desc1"));
                                            double dQty = cd.getDouble(cd.getColumnIndex("s_deposit_item_qty"));
                                            double dPrice = cd.getDouble(cd.getColumnIndex("s_deposit_item_price"));

                                            posTemp.AddPosItem(sBarcode, sProd_Name, 1, dQty,
                                                    dPrice, sUnitCode, sUnitCode, null, sProd_Code,
                                                    sProdType, sDescription);
                                            cd.moveToNext();
                                        }
                                    }
                                    cd.close();
                                }
                                RefreshAllItems();
                            }
                            break;
                    }
                }
            };

            LayoutInflater li = getLayoutInflater();
            View alertLayout = li.inflate(R.layout.alert_dialog_warning, null); // null is your view group

            // Shows the merge-or-replace question in the warning layout, without an image; both
            // buttons share one listener that switches on the button pressed.
            AlertWarningDialog builder = new AlertWarningDialog(POS1Activity.this, "ALERT_HAS_COMPANY", alertLayout);
            builder.setsDetail1("ต้องการเอาสินค้าในรายการมัดจำมา รวมหรือทับ");

            builder.setShowImage(false);
            builder.setTextFromDb();

            builder.setPositiveButton("รวม", dialogClickListenerRDT)
                    .setNegativeButton("ทับ", dialogClickListenerRDT)
                    .show();
        }
        posTemp.close();
        db.close();

    }
    /**
     * The parameter is ignored; setLoadItem reads the static sCode itself.
     */
    private void getItemDepositDefault(String sCode) {
        setLoadItem();
    }
    /**
     * Opens the sales-order or quotation list with an empty pos_head extra. Other view ids return
     * before mHandlerInvList is replaced, so the previous handler stays in place.
     */
    public void onClickInvList(View v) {
        int id = v.getId();
        if (id == R.id.imgInv) {
            startActivity(new Intent(this, SOListActivity.class)
                    .putExtra("pos_head",""));
        } else if (id == R.id.imgQS) { //QS
            startActivity(new Intent(this, QSListActivity.class)
                    .putExtra("pos_head",""));
        } else {
            return;
        }

        mHandlerInvList = new Handler() {

            @Override
            public void handleMessage(Message msg) {
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment3();
            }
        };
    }
    /**
     * Links the sales-order and quotation fields so only one reference is filled at a time. Text
     * matching the selected number, ignoring case, restores that field's gid. Any other text
     * clears both new gids, and typing into one field clears the other when both are filled.
     */
    private void setSORef(){
        final EditText editInv = (EditText) findViewById(R.id.editInv);
        final EditText editQS = (EditText) findViewById(R.id.editQS);
        editInv.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if(s.toString().equalsIgnoreCase(sInvSelect)){
                    gidReferenceNew = gidReferenceOld;
                }else{
                    gidReferenceNew = "";
                    gidReferenceNewQS = "";
                }

                if(!editInv.getText().toString().isEmpty() &&  !editQS.getText().toString().isEmpty()){
                    // setText fires the quotation watcher at once with empty text, and its rules
                    // run before this watcher returns; the emptiness check there stops it from
                    // clearing this field in turn.
                    editQS.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editQS.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if(s.toString().equalsIgnoreCase(sInvSelectQS)){
                    gidReferenceNewQS = gidReferenceOldQS;
                }else{
                    gidReferenceNewQS = "";
                    gidReferenceNew = "";
                }

                if(!editQS.getText().toString().isEmpty() &&  !editInv.getText().toString().isEmpty()){
                    // As above, clearing the sales-order field runs its watcher straight away, and
                    // the non-empty check there ends the exchange.
                    editInv.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
    /**
     * setLoadItem only shows the merge-or-replace dialog without waiting for it, so the balance
     * label and deposit are set before the user picks a button.
     */
    public void onClickDownloadDeposit(View view) {
        if (!_Global.boolPageViewOnly) {
            getItemDepositDefault(sCode);
            TextView txtDepBalance = (TextView) findViewById(R.id.txtDepBalance);
            // The balance is formatted through CsgProviderHelper.Format with its first argument
            // set to 1.
            txtDepBalance.setText(CsgProviderHelper.Format(1, dDepositBalance));
            setDepositFromContact(sCode);
        } else {
            Toast.makeText(POS1Activity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Passes the customer code and the trimmed name shown on screen to the deposit view.
     */
    public void onClickViewDeposit(View view) {
        if (!_Global.boolPageViewOnly) {
            TextView title = findViewById(R.id.textCusName);
            String sCusName = title.getText().toString().trim();
            Intent intent = new Intent(this, POSViewDepositActivity.class);
            intent.putExtra("CustomerCode", sCode);
            intent.putExtra("CustomerName", sCusName);
            startActivity(intent);
        } else {
            Toast.makeText(POS1Activity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * The tapped view must be a TextView; its text is used as the URL for an ACTION_VIEW intent.
     */
    public void goToPP(View view) {
        TextView textView = (TextView) view;
        goToUrl(textView.getText().toString());
    }
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }


    /**
     * Blanks the member id and name in the temporary head, then redraws the header so the member
     * disappears from the screen.
     */
    public void onClickClearMember(View view) {
        if (!_Global.boolPageViewOnly) {

            dbPOSTemp posTemp = new dbPOSTemp(POS1Activity.this);

            ContentValues values = new ContentValues();

            values.put("s_member_contact_id", "");
            values.put("s_member_name", "");

            //update
            posTemp.updatePosImage(values);

            RefreshHeader();

        } else {
            Toast.makeText(
                    getApplicationContext(),
                    "Page View Only", Toast.LENGTH_LONG)
                    .show();
        }
    }




    /**
     * Fills the slip header only when a company row exists; otherwise printSlip is left unchanged.
     * The date and time use the default locale's date-time format, and the permit serial is set
     * only when a user row is also found.
     */
    public void setPrinter(modelPrintSlip printSlip) {


        String sComHeader = "";
        String sTel = "";
        String sTax = "";
        String sVat = "";
        String sDate_Time = "";

        dbCompany company = new dbCompany(POS1Activity.this);
        Cursor c_company = company.getCompany();

        if ((c_company != null) && (c_company.getCount() > 0)) {
            c_company.moveToFirst();
            sComHeader = c_company.getString(c_company.getColumnIndex("s_company_name"));
            sTel = c_company.getString(c_company.getColumnIndex("s_company_tel"));
            sTax = c_company.getString(c_company.getColumnIndex("s_company_tax_id"));
            sVat = c_company.getString(c_company.getColumnIndex("s_company_vat_is_out"));


            c_company.close();
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            sDate_Time = dateFormat.format(new Date());
            printSlip.setsComHeader(sComHeader);
            printSlip.setsTaxID(sTax);
            printSlip.setsTel(sTel);
            printSlip.setsVatType(sVat);
            printSlip.setsDateTime(sDate_Time);
            dbUserProfile usr_Profile = new dbUserProfile(POS1Activity.this);
            Cursor cUser = usr_Profile.getUserByCuacc();
            if ((cUser != null) && (cUser.getCount() > 0)) {
                cUser.moveToFirst();
                String sRegisterSerial = cUser.getString(cUser.getColumnIndex("s_user_register_serial"));
                printSlip.setsPOSPermit(sRegisterSerial);
                cUser.close();
            }
        }
    }
}
