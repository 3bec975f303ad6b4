/*
 * Drives a sale-order screen: product lookup by typed text, a warehouse picker, a VAT mode switch,
 * a collapsible search panel, and saving a free-gift promotion document tied to the sale.
 * savePromotionFreeDoc first checks for gift balance still owed. If some remains, it sends the
 * user to PromotionDocumentActivity. Otherwise it builds a running number with getXSactFRMRunning
 * and copies the item and head rows keyed by this activity's class name into a new document.
 * getXSactFRMRunning fills the book, suffix, ref type and today fields that later steps read.
 * onClickSetVat sets dVATRate, boolInclude and boolInVat, and the spinner keeps sApWhCode,
 * sApWhName and iSpWH aligned.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;

public class SaleOrderActivity extends AppCompatActivity {
    /**
     * Member Variables
     */

    static Context ctx;
    /**
     * Formats the numeric part of the promotion running number built in getXSactFRMRunning.
     */
    static DecimalFormat dfRunning;

    /**
     * These four are assigned by getXSactFRMRunning, so they hold whatever its last call produced;
     * savePromotionFreeDoc reads strXSactSuffix after that call.
     */
    String strMobilePosRefType;
    String strToday;
    String strXSactBook;
    String strXSactSuffix;

    /**
     * VAT percent used when VAT applies; onClickSetVat replaces it with the company rate, or with
     * 0 when no VAT is chosen.
     */
    double dVATRate = 7;
    /**
     * True when prices include VAT (rdVatIN); false for VAT added on top or for no VAT.
     */
    boolean boolInclude = true;
    boolean boolInVat;

    /**
     * Index of the selected warehouse; it points into both sApWhCode and sApWhName, which always
     * share the same length and order.
     */
    int iSpWH;
    String[] sApWhCode;
    String[] sApWhName;

    // Save the promotion free-gift document linked to this sale
    private int savePromotionFreeDoc(String sPromotionFreeDocNumber, String sPromotionFreeDocGroupID){
        // The full class name of ctx is the key for balance, item and head lookups, and it is
        // passed to PromotionDocumentActivity so that screen picks the same rows.
        String sFromDoc = ctx.getClass().getName();
        dbPromotionDoc dbPromotionFreeDoc = new dbPromotionDoc(this);
        Cursor crsPromotionFreeDocItem = null;
        // Result: -1 when gift balance remains or the running number has no '/', 0 when there is
        // no balance cursor or no items, else the last AddItemsInDb result or the InsertPosHead
        // result.
        int iPromotionFreeDocStatus = 0;

        // Check Promotion Document Balance
        crsPromotionFreeDocItem = dbPromotionFreeDoc.getBalanceByActivity(sFromDoc);

        if( crsPromotionFreeDocItem!=null) {
            // Any balance row means gifts are still unchosen, so the sale cannot close its
            // promotion document yet.
            if(crsPromotionFreeDocItem.getCount() > 0){

                // Only the first balance row is shown in the message, even if several items have
                // balance left.
                crsPromotionFreeDocItem.moveToFirst();

                String sPromotionItemName = crsPromotionFreeDocItem.getString(crsPromotionFreeDocItem.getColumnIndex("s_pro_doc_item_name"));
                Double dPromotionItemBalance = crsPromotionFreeDocItem.getDouble(crsPromotionFreeDocItem.getColumnIndex("s_pro_doc_item_balance"));
                String sPromotionItemUnitm = crsPromotionFreeDocItem.getString(crsPromotionFreeDocItem.getColumnIndex("s_unitm_code"));

                // Message is item name, remaining quantity formatted by CsgProviderHelper with 1 as
                // its first argument, and the unit code.
                String msgPromotionItemWidthdraw = sPromotionItemName +" สามารถเลือกของแถมได้อีก "+ CsgProviderHelper.Format(1,dPromotionItemBalance) + " " +sPromotionItemUnitm;
                String msgButtonYes = ctx.getString(android.R.string.yes);

                // Move to Promotion Document
                {
                    View viewDoc = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertDialogDoc = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", viewDoc);
                    alertDialogDoc.setsDetail1(msgPromotionItemWidthdraw);
                    alertDialogDoc.setShowImage(false);
                    alertDialogDoc.setTextFromDb();
                    alertDialogDoc.setPositiveButton(msgButtonYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(ctx, PromotionDocumentActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("s_pro_doc_head_from_document", sFromDoc);
                            // CLEAR_TOP reuses an existing PromotionDocumentActivity in the task
                            // instead of stacking another, and it receives the activity key to
                            // load this sale's gifts.
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    alertDialogDoc.show();
                }

                // The dialog is non-blocking, so the method returns -1 at once; callers must treat
                // -1 as "not saved yet".
                iPromotionFreeDocStatus = -1;
            }else {

                final TextView mPromotionFreeDocRefType = (TextView) findViewById(R.id.textRefType);
                final TextView mPromotionFreeDocBook = (TextView) findViewById(R.id.textXSactBook);
                final TextView mPromotionFreeDocRunning = (TextView) findViewById(R.id.textXSactRunning);
                final TextView mPromotionDocXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                String sPromotionFreeDocRefType = mPromotionFreeDocRefType.getText().toString().trim();
                String sPromotionFreeDocBook = mPromotionFreeDocBook.getText().toString().trim();
                String sPromotionFreeDocStDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                // The displayed date is converted to database format; its first ten characters
                // later serve as the report date, so the converted string must be at least that
                // long.
                sPromotionFreeDocStDate = _Global.toDbDateFormat(sPromotionFreeDocStDate,null,null);
                // This call also sets strXSactSuffix, which the head uses below, so it must run
                // before the head is built.
                String sPromotionFreeDocRunning = getXSactFRMRunning();

                String[] sAccCodeSelect = sPromotionFreeDocRunning.split("/");
                // The running always has the form ref+book/number-suffix+host, so a normal result
                // splits into two parts; fewer parts stops the save with -1.
                if (sAccCodeSelect.length > 1) {

                    // Clear existing Promotion Document items
                    String sTxnDocNo = (sPromotionFreeDocRunning);
                    // Existing items under this document number are cleared first so a repeated
                    // save does not duplicate lines.
                    dbPromotionFreeDoc.resetItemTables(sTxnDocNo);

                    // Save Promotion Document Item
                    int iRowCount = 0;
                    Cursor cursorTxaSJDitem = dbPromotionFreeDoc.getItemByActivity(sFromDoc);
                    // With zero rows the loop never runs and the status stays 0, so no head is
                    // inserted and 0 is returned.
                    iRowCount = cursorTxaSJDitem.getCount();
                    for (int iRow = 0; iRow < iRowCount; iRow++) {
                        ContentValues itemValue = new ContentValues();

                        // Each pending row is copied whole, then the keys that tie it to this
                        // document are overwritten.
                        DatabaseUtils.cursorRowToContentValues(cursorTxaSJDitem, itemValue);
                        itemValue.put("s_pro_doc_item_head_internal_number", sTxnDocNo);
                        // Sequence numbers restart at 0 in cursor order for each save.
                        itemValue.put("s_pro_doc_item_seq", iRow);
                        itemValue.put("my_pro_doc_new_or_view", "V");
                        // For example, a database date of "2020-01-31 10:15:00" gives "2020-01-31"
                        // here.
                        itemValue.put("pro_doc_item_date_report", sPromotionFreeDocStDate.substring(0, 10));
                        itemValue.put("s_docdate", sPromotionFreeDocStDate);

                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());

                        //Get Current Pro Item
                        String sPromotionItemBarcode =  cursorTxaSJDitem.getString(cursorTxaSJDitem.getColumnIndex("s_pro_doc_item_barcode"));
                        Double d_pro_doc_item_amtNet = cursorTxaSJDitem.getDouble(cursorTxaSJDitem.getColumnIndex("s_pro_doc_item_qty"));

                        Double d_pro_doc_item_cost = cursorTxaSJDitem.getDouble(cursorTxaSJDitem.getColumnIndex("s_pro_doc_item_price"));
                        // Price and quantity are stored as text with 2 and 4 decimals; for
                        // example, price 12.5 becomes "12.50" and quantity 3 becomes "3.0000".
                        itemValue.put("s_pro_doc_item_price", String.format("%.2f", d_pro_doc_item_cost));
                        itemValue.put("s_pro_doc_item_qty", String.format("%.4f", d_pro_doc_item_amtNet));

                        //Save Promotion Document Item
                        int iRet = dbPromotionFreeDoc.AddItemsInDb(sTxnDocNo, itemValue);
                        // A positive result moves to the next row; the first non-positive result
                        // stops the loop and keeps that value, so the head is skipped.
                        if (iRet > 0) {

                            cursorTxaSJDitem.moveToNext();
                            iPromotionFreeDocStatus = iRet;
                        } else {
                            iPromotionFreeDocStatus = iRet;
                            break;
                        }
                    }


                    // Save Promotion Document Head
                    if (iPromotionFreeDocStatus > 0) {
                        cursorTxaSJDitem.close();
                        Cursor cursorTxaSJDHead = dbPromotionFreeDoc.getHeadByActivity(sFromDoc);


                        TextView mTextCusCode = (TextView) findViewById(R.id.textCusCode);
                        String sGpCode = mTextCusCode.getText().toString().trim();

                        TextView mTextCusName = (TextView) findViewById(R.id.textCusName);
                        String sGpName = mTextCusName.getText().toString().trim();

                        TextView mTextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        String sGpTaxID = mTextCusTaxID.getText().toString().trim();

                        TextView mTextCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        String sGpBranch = mTextCusBranch.getText().toString().trim();

                        TextView mTextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        String sGpBranchName = mTextCusBranchName.getText().toString().trim();

                        ContentValues headValue = new ContentValues();

                        // Head fields start as a copy of the pending head row for this activity,
                        // then the values below override them.
                        DatabaseUtils.cursorRowToContentValues(cursorTxaSJDHead, headValue);

                        String pZrefNum = headValue.getAsString("s_ref_number");
                        // A ref number already on the pending head is kept; a blank or missing one
                        // falls back to the new document number.
                        if (pZrefNum == null || pZrefNum.isEmpty()) {
                            headValue.put("s_ref_number", sTxnDocNo);
                        }
                        String ref_type = "PRM";

                        headValue.put("s_ref_type", ref_type);
                        headValue.put("s_pro_doc_head_gperson_code", sGpCode);
                        headValue.put("s_pro_doc_head_gperson_name", sGpName);
                        headValue.put("s_pro_doc_head_gperson_taxid", sGpTaxID);
                        headValue.put("s_pro_doc_head_gperson_branch", sGpBranch);
                        headValue.put("s_pro_doc_head_gperson_branch_name", sGpBranchName);

                        // These link the free-gift document back to the invoice number and group
                        // id passed in by the caller.
                        headValue.put("s_pro_doc_head_inv_doc_no", sPromotionFreeDocNumber);
                        headValue.put("s_pro_doc_head_inv_doc_gid", sPromotionFreeDocGroupID);
                        headValue.put("s_pro_doc_head_from_type", "SRM");
                        String sNumberTxa = sAccCodeSelect[1];
                        // Keeps only the numeric part between '/' and '-': for example
                        // "PRMAB/100001-X1" splits into "PRMAB" and "100001-X1", giving "100001".
                        sNumberTxa = sNumberTxa.substring(0, sNumberTxa.indexOf("-"));
                        headValue.put("xsact_suffix", strXSactSuffix);
                        // The book is stored with a leading '@' added to the book text shown on
                        // screen.
                        headValue.put("s_book", "@" + sPromotionFreeDocBook);

                        headValue.put("s_pro_doc_head_running", sNumberTxa);
                        headValue.put("pro_doc_head_get_running", sNumberTxa);
                        headValue.put("my_pro_doc_new_or_view", "V");
                        headValue.put("s_addchgdelcancel", "");
                        headValue.put("s_pro_doc_head_inumber", sTxnDocNo);
                        headValue.put("s_code_inumber", sTxnDocNo);
                        headValue.put("s_orgcode", _Global.getOrgCode());
                        headValue.put("s_company", _Global.getCompanyCode());
                        headValue.put("s_cuacc", _Global.getUserEmail());
                        headValue.put("s_activity_name", getClass().getSimpleName());
                        headValue.put("s_docdate", sPromotionFreeDocStDate);

                        // _id is dropped so the insert creates a new row instead of colliding with
                        // the copied row's key, and a fresh gid is generated.
                        headValue.remove("_id");
                        headValue.put("s_gid", dbPromotionFreeDoc.genTableGID(null));

                        //Save Promotion Free Document Head
                        iPromotionFreeDocStatus = (int) dbPromotionFreeDoc.InsertPosHead(sTxnDocNo, headValue);

                        cursorTxaSJDHead.close();
                    }
                } else {
                    return -1;
                }
            }
            crsPromotionFreeDocItem.close();
        }
        return iPromotionFreeDocStatus;
    }

    // Build the next promotion document running number
    private String getXSactFRMRunning() {
        dbCookie dbCookie = new dbCookie(this);

        // Side effect: resets the shared CsgProviderHelper digits and smart format before any
        // amounts are formatted.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType =  "PRM";

        strXSactBook = dbCookie.getXSactBook(strMobilePosRefType);


        dbPromotionDoc dbInvDoc = new dbPromotionDoc(this);

        String strXscBook = strXSactBook;

        String strHostId = _Global.getHardwareNumber();

        // A hardware number of "--" is replaced by "1", so the host part of the running is never
        // that placeholder.
        if (strHostId.equalsIgnoreCase("--")) {
            strHostId = "1";
        }


        int iNewNum;
        int iCurNum;
        // The lookup key is ref type + book + "/1", which is the same pattern used for each entry
        // in the request list below.
        String sMaxRunning = strMobilePosRefType + strXSactBook + "/1";
        iCurNum = dbInvDoc.getXsactRunning(sMaxRunning, strXSactBook, strXSactSuffix);
        SharedPreferences myPref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        // -1 means no stored promotion running yet; that case asks for the runnings by requestData
        // instead of adjusting the database value.
        int iDocRuning = myPref.getInt("ProRuning", -1);
        if (iDocRuning == -1) {
            final String[] sActArr;
            String listdoc = "";

            String sRef = "";

            sActArr = _gb.sRefTypes;

            // Builds a comma-separated key list; for example, ref types {"A","B"} with book "X"
            // give "AX/1,BX/1".
            for (int i = 0; i < sActArr.length; i++) {
                if (i == 0) {
                    sRef = sActArr[i] + strXscBook + "/1";
                    listdoc = sRef;
                } else {
                    sRef = sActArr[i] + strXscBook + "/1";
                    listdoc = listdoc + "," + sRef;
                }
            }
            requestData(listdoc, strXSactSuffix);

        } else {
            // When UseProRuning is false, the number becomes the larger of the database value and
            // the stored value plus one. For example, database 100005 with stored 100009 gives
            // 100010, while database 100020 stays 100020. When it is true, the database value is
            // used as is.
            boolean boolIsUseRunning = myPref.getBoolean("UseProRuning", false);
            if (boolIsUseRunning == false) {
                iNewNum = iDocRuning + 1;
                if (iCurNum <= iNewNum) {
                    iCurNum = iNewNum;
                }
            }
        }

        // Values from 0 to 99999 are lifted to 100001, so the numbering starts above 100000; a
        // negative value or 100000 and up passes unchanged.
        if (iCurNum >= 0 && iCurNum < 100000) {
            iCurNum = 100000 + 1;
        }

        // For example, ref "PRM", book "AB", running 100001, suffix "X" and host "1" give "PRMAB/"
        // + the dfRunning form of 100001 + "-X1".
        return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(iCurNum) + "-" + strXSactSuffix + strHostId;
    }




    /**
     * Opens BankMetroPOS with an empty Select extra and waits for a result under request code 51.
     */
    public void onClickAccList(View v) {
        final Intent intent = new Intent(this, BankMetroPOS.class);
        intent.putExtra("Select", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 51);
    }

    /**
     * Only shows a toast when the page is editable; nothing is changed.
     */
    public  void  onClickNumber(View view){
        if( !_Global.boolPageViewOnly ){
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    // Select Inline VAT
    public void onClickSetVat(View view) {
        // In view-only mode the VAT choice is ignored entirely, with no option write and no
        // refresh.
        if( !_Global.boolPageViewOnly ) {
            dbOptionCookie dbOption = new dbOptionCookie(this);

            int iViewId = view.getId();
            // rdVatIN stores VAT as included, rdVatOut stores VAT added on top, and rdOutVat turns
            // VAT off. rdOutVat does not touch so_vat_is_out, so its earlier value stays stored.
            if (iViewId == R.id.rdVatIN) {
                dbOption.setString("so_vat_is_out", "0");
                dbOption.setString("so_in_vat", "1");
                boolInclude = true;
                boolInVat = true;
            } else if (iViewId == R.id.rdVatOut) {
                dbOption.setString("so_vat_is_out", "1");
                dbOption.setString("so_in_vat", "1");
                boolInclude = false;
                boolInVat = true;
            } else if (iViewId == R.id.rdOutVat) {
                dbOption.setString("so_in_vat", "0");
                boolInclude = false;
                boolInVat = false;
            }

            // boolInVat keeps its previous value if the clicked view matches none of the three
            // ids, so that case repeats the last mode.
            if (boolInVat == false) {
                dVATRate = 0;
                TableRow mTxtVAT = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                mTxtVAT.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            } else {
                ContentValues com2 = new dbCompany(this).getVatByCompany2();
                final TextView textVatRate = (TextView) findViewById(R.id.textVATRate);
                // The rate comes from the company record, and the label rounds it to whole
                // percent; for example, 7 shows "VAT 7%".
                dVATRate = com2.getAsDouble("s_company_vat_rate");
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                TableRow mTxtVAT = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                mTxtVAT.setVisibility(View.VISIBLE);
                rwVatRate.setVisibility(View.VISIBLE);
            }

            // Called after the flags and rate change so the items are refreshed against the new
            // VAT settings.
            RefreshAllItems();
            dbOption.close();
        }
    }

    // Toggle button for product search
    private void getProdSearch() {
        final ImageView imageProductMetro = (ImageView) findViewById(R.id.MetroProduct);

        //Show or Hide for Product Metro
        SharedPreferences sharedProductViewer = this.getSharedPreferences("ShowProdSearch", Context.MODE_PRIVATE);
        final RelativeLayout rlProdSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);

        boolean boolIsSearch = sharedProductViewer.getBoolean("isSearch",true);
        if( boolIsSearch == true )
        {
            imageProductMetro.setImageResource(R.drawable.reduce);
            rlProdSearch.setVisibility(View.VISIBLE);
        }else{
            imageProductMetro.setImageResource(R.drawable.expand);
            rlProdSearch.setVisibility(View.GONE);
        }
    }

    public void onClickShowSearch(View view) {
        final ImageView imageProductMetro = (ImageView) findViewById(R.id.MetroProduct);

        //Show or Hide for Product Metro
        final RelativeLayout rlProdSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        SharedPreferences sharedProductViewer = this.getSharedPreferences("ShowProdSearch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedProductViewer.edit();

        // The current visibility decides the new state, which is saved with commit so it is
        // written before the method returns and is read back by getProdSearch.
        if( rlProdSearch.getVisibility() == View.VISIBLE )
        {
            rlProdSearch.setVisibility(View.GONE);
            imageProductMetro.setImageResource(R.drawable.expand);
            editor.putBoolean("isSearch",false);
        }else{
            rlProdSearch.setVisibility(View.VISIBLE);
            imageProductMetro.setImageResource(R.drawable.reduce);
            editor.putBoolean("isSearch",true);
        }
        editor.commit();
    }

    // Search Product when key in
    public void onClickProdSearch(View v) {
        double dPrice = 0;
        String strBCode = "", strCode = "";
        String strName = "";
        String strUnitM = "";
        String strDesc = "";
        String strSProdType = "";


        final EditText textSearch = (EditText) findViewById(R.id.edtProdSearch);
        String strSearchx = textSearch.getText().toString().trim();

        if( _Global.boolPageViewOnly ){
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return;
        }

        // Blank input does nothing, and the keyboard stays up.
        if( strSearchx.isEmpty() ){
            return;
        }
        //to hide keyboard
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);


        dbProduct dbProd = new dbProduct(ctx);
        Cursor c2 = dbProd.getProductItem(strSearchx, 0, "0", "10");

        if (c2 != null) {

            int iCount = c2.getCount();
            // A single hit is added with quantity 1 only if s_prod_for_sale is "1"; otherwise the
            // user is told it is not a sale product.
            if (iCount == 1) {
                c2.moveToFirst();
                //check sale
                String s_prod_for_sale = c2.getString(c2.getColumnIndex("s_prod_for_sale"));

                if( s_prod_for_sale.equalsIgnoreCase("1") ) {
                    strBCode = c2.getString(c2.getColumnIndex("s_gprod_barcode"));
                    dPrice = c2.getDouble(c2.getColumnIndex("s_gprod_price"));
                    strCode = c2.getString(c2.getColumnIndex("s_gprod_code"));
                    strName = c2.getString(c2.getColumnIndex("s_gprod_name"));
                    strUnitM = c2.getString(c2.getColumnIndex("s_gprod_unitm"));
                    strDesc = c2.getString(c2.getColumnIndex("s_more_desc1"));
                    strSProdType = c2.getString(c2.getColumnIndex("s_gprod_type"));

                    //Add Product
                    addItems(strBCode, strName, 1, dPrice, strCode, strSProdType);

                    // The search box is cleared only after a product is added, so a rejected
                    // search keeps its text.
                    textSearch.setText("");
                }else{
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
            } else if (iCount > 1) {

                String sPManualSearchTxt = strSearchx;
                c2.moveToFirst();
                //scan by Barcode
                boolean boolBarcode = false;
                // The first pass adds the first for-sale row whose barcode equals the text,
                // ignoring case. For example, "885123" matching one row's barcode adds that row
                // and skips the code pass.
                for (int i = 0; i < iCount; i++) {
                    //check sale
                    String s_prod_for_sale = c2.getString(c2.getColumnIndex("s_prod_for_sale"));

                    if( s_prod_for_sale.equalsIgnoreCase("1") ) {

                        String sPrBar = c2.getString(c2.getColumnIndex("s_gprod_barcode"));
                        // A null barcode becomes empty so equalsIgnoreCase can be called on it;
                        // the code pass does the same.
                        if (sPrBar == null) {
                            sPrBar = "";
                        }
                        if (sPrBar.equalsIgnoreCase(sPManualSearchTxt)) {
                            strBCode = sPrBar;
                            dPrice = c2.getDouble(c2.getColumnIndex("s_gprod_price"));
                            strCode = c2.getString(c2.getColumnIndex("s_gprod_code"));
                            strName = c2.getString(c2.getColumnIndex("s_gprod_name"));
                            strUnitM = c2.getString(c2.getColumnIndex("s_gprod_unitm"));
                            strDesc = c2.getString(c2.getColumnIndex("s_more_desc1"));
                            strSProdType = c2.getString(c2.getColumnIndex("s_gprod_type"));

                            //Add Product
                            addItems(strBCode, strName, 1, dPrice, strCode, strSProdType);

                            textSearch.setText("");


                            boolBarcode = true;

                            break;
                        }
                    }


                    c2.moveToNext();
                }

                //scan Code
                if( boolBarcode == false ) {
                    c2.moveToFirst();
                    for (int i = 0; i < iCount; i++) {
                        //check sale
                        String s_prod_for_sale = c2.getString(c2.getColumnIndex("s_prod_for_sale"));

                        if( s_prod_for_sale.equalsIgnoreCase("1") ) {
                            String sPrCode = c2.getString(c2.getColumnIndex("s_gprod_code"));
                            if (sPrCode == null) {
                                sPrCode = "";
                            }
                            if (sPrCode.equalsIgnoreCase(sPManualSearchTxt)) {
                                strBCode = c2.getString(c2.getColumnIndex("s_gprod_barcode"));
                                dPrice = c2.getDouble(c2.getColumnIndex("s_gprod_price"));
                                strCode = c2.getString(c2.getColumnIndex("s_gprod_code"));
                                strName = c2.getString(c2.getColumnIndex("s_gprod_name"));
                                strUnitM = c2.getString(c2.getColumnIndex("s_gprod_unitm"));
                                strDesc = c2.getString(c2.getColumnIndex("s_more_desc1"));
                                strSProdType = c2.getString(c2.getColumnIndex("s_gprod_type"));

                                //Add Product
                                addItems(strBCode, strName, 1, dPrice, strCode, strSProdType);

                                textSearch.setText("");


                                boolBarcode = true;

                                break;
                            }
                        }

                        c2.moveToNext();
                    }
                }

                //No exact match: open the product list
                if( boolBarcode == false ) {
                    Intent intent = new Intent(this, ProductMetro.class);
                    if ( new dbOndemand(this).isOpenPOSPrice() ) {
                        intent = new Intent(this, ProductMetroAddActivity.class);
                    }
                    intent.putExtra("SelectProduct", "ProductMetro");
                    intent.putExtra("ListProduct", "ProductList");
                    intent.putExtra("HashTag", sPManualSearchTxt);
                    intent.putExtra("FirstProduct", "Product");

                    // The result comes back under request code 4, and the page flags are set right
                    // after launching.
                    startActivityForResult(intent, 4);
                    _Global.boolPageProduct = false;
                    CrystalPosConstants.intPageProduct = 7;
                }
            }else {
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
            }
            c2.close();
        }
    }

    // Spinner Warehouse and Auto complete begin
    private void setSpinnerWHAndAutoComplete(String StrWH) {
        final Spinner sIdWH = (Spinner) findViewById(R.id.spWh);

        final TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
        txtDeliveryDate.setText(strToday);

        int iWHCount = 0;
        // In view-only mode the list holds just the given name with an empty code, so only that
        // name can be shown.
        if (_Global.boolPageViewOnly) {

            sApWhCode = new String[1];
            sApWhName = new String[1];

            sApWhCode[0] = "";
            sApWhName[0] = StrWH;



        } else {

            // This single-entry placeholder stays the whole list when the cursor is null or empty.
            sApWhCode = new String[1];
            sApWhName = new String[1];

            sApWhCode[0] = "";
            sApWhName[0] = "-------ไม่ระบุ--------";


            dbWarehouse dbWh = new dbWarehouse(this);
            Cursor curWH = dbWh.getAllData();

            String sCode = "";
            String sName = "";
            if (curWH != null) {

                iWHCount = curWH.getCount();
                if (iWHCount > 0) {
                    // One extra slot keeps the placeholder at index 0, so warehouse i goes to
                    // index i+1; for example, 3 warehouses give arrays of length 4.
                    sApWhCode = new String[iWHCount + 1];
                    sApWhName = new String[iWHCount + 1];

                    sApWhCode[0] = "";
                    sApWhName[0] = "-------ไม่ระบุ--------";

                    curWH.moveToFirst();
                    for (int i = 0; i < iWHCount; i++) {
                        sCode = curWH.getString(curWH.getColumnIndex("s_warehouse_branch_code"));
                        sName = curWH.getString(curWH.getColumnIndex("s_warehouse_branch_name"));

                        sApWhCode[i + 1] = sCode;
                        sApWhName[i + 1] = sName;
                        curWH.moveToNext();
                    }
                }
                curWH.close();
            }

        }

        ArrayAdapter<String> spinnerWHAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sApWhName);
        sIdWH.setAdapter(spinnerWHAdapter);
        // A new adapter starts at position 0, so iSpWH begins at the placeholder unless a name
        // matches below.
        iSpWH =  sIdWH.getSelectedItemPosition(); // default always at position 0

        if (StrWH != null) {
            if (!StrWH.isEmpty()) {
                for (int i = 0; i < sApWhName.length; i++) {
                    // The first name match wins; a name that appears more than once always selects
                    // the earlier index.
                    if (sApWhName[i].equalsIgnoreCase(StrWH) ) {
                        sIdWH.setSelection(i);
                        iSpWH = i;
                        break;
                    }
                }
            }
        }

        sIdWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                int iID = iSpWH;
                // iSpWH follows every user selection, including the placeholder at 0, which maps
                // to the empty code in sApWhCode.
                iSpWH = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }



}
