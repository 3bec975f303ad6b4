package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SaleCreditNoteActivity extends AppCompatActivity {

    boolean[] boolChangeImg;
    String gidReferenceNew;
    String strXSactSuffix;
    double dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0 ;
    double dTotalDiffDeposit = 0, dReceivedAmt = 0;
    double dChangeAmt=0;
    double dTempAmt=0;
    double dDeposit=0;
    double dDepositBalance=0;
    boolean boolInclude = true;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    String sDepositDoc;
    boolean boolInVat;
    String s;
    boolean isSave;


    /**
     * Writes the credit note on screen as one head row plus one item row per line in the temp
     * table, and optionally converts it into a deposit document with its own head and items.
     * Returns the last insert count: above zero on success, zero or less otherwise.
     */
    private int SaveTransaction() {

        int inCnt = 0;
        String docNo;
        String docDate;

        // In view-only mode nothing is written and the method returns 0 after a toast.
        if (!_Global.boolPageViewOnly)
        {
            dbSCNTemp dbTemp = new dbSCNTemp(this);
            Cursor itemTemp = dbTemp.getPOSItems();
            int inCountTemp = 0;
            if (itemTemp != null) {
                inCountTemp = itemTemp.getCount();
                itemTemp.moveToFirst();
            }

            // getCount never returns below zero, so this test is always true and the branch with
            // the no-item toast is never reached. An empty temp table still goes on to write a
            // head with no items.
            if (inCountTemp >= 0) {

                // The payment branch decides the write: with neither a paid amount nor a received
                // amount above zero, nothing is saved and the method returns 0 before the reset
                // block runs.
                if (dTotalPaidAmt > 0 || dReceivedAmt > 0) {

                    String headInternalRefBook;

                    TextView textRefType = (TextView) findViewById(R.id.textRefType);
                    TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView textSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                    String  strCusTaxID, sRefType, sBook, sRun;
                    EditText textCusTaxID = (EditText) findViewById(R.id.textCusTid);
                    strCusTaxID = textCusTaxID.getText().toString().trim();

                    sRefType = textRefType.getText().toString().trim();

                    sBook = textBook.getText().toString().trim();
                    headInternalRefBook = sBook;
                    sRun = textRunning.getText().toString().trim();
                    textSuffix.getText().toString().trim();

                    // The document number is the ref type, the book, a slash and the running text
                    // as shown on screen. With ref type "SCN", book "01" and running "0005-1" it
                    // becomes "SCN01/0005-1".
                    docNo = sRefType + sBook + "/" + sRun;
                    TextView txt;

                    txt = (TextView) findViewById(R.id.textXSactDate);
                    docDate = txt.getText().toString().trim();
                    // The stored date is later cut with substring(0, 10), substring(0, 4) and
                    // substring(5, 7). Those offsets expect a form that starts like yyyy-MM-dd.
                    docDate = _Global.toDbDateFormat(docDate, null, null);
                    String docYearPeriod ="";
                    String docMonthPeriod = "";

                    // Part of Deposit
                    boolean boolConvDeposit;
                    CheckBox ckToDep = (CheckBox) findViewById(R.id.ckToDep);
                    boolConvDeposit = ckToDep.isChecked();


                    String depositNewRunning  = "";
                    String newDepositDoc = "";
                    dbDeposit dbdp = new dbDeposit(this);

                    if (boolConvDeposit)
                    {
                        dbCookie dbCK = new dbCookie(this);
                        String sSuffix;
                        sSuffix = _Global.getXSactSuffix();

                        // Get Deposit RefType
                        String refType = dbCK.getMobileRefType("DEPOSIT");
                        String book = dbCK.getXSactBook(refType);
                        String runningNo;

                        String sComp = _Global.getHardwareNumber();
                        // A hardware number of "--" is replaced by "1", so the deposit prefix
                        // always carries a terminal part.
                        if (sComp.equalsIgnoreCase("--")) {
                            sComp = "1";
                        }

                        String prefingNo = refType + book + "/" + sSuffix + (sComp);
                        // The pattern is applied to every running value, both the one stored in
                        // the database and the preference value, and the result becomes part of
                        // the deposit document number.
                        DecimalFormat runningFmt = new DecimalFormat("*0####0");
                        runningNo = String.valueOf(dbdp.getXsactRunning(prefingNo, book));
                        int intRunning = Integer.parseInt(runningNo);
                        SharedPreferences dataRuning = getSharedPreferences("DocRuning", 0);
                        // Until a converted deposit has been saved once, the preference
                        // "UseDepositRuning" is false. Until then the preference counter plus one
                        // competes with the database running, and the higher of the two wins.
                        // Example: database 3, preference 7 gives 8.
                        boolean scnRuning = dataRuning.getBoolean("UseDepositRuning", false);
                        if (!scnRuning){
                            int intGetDepositRunning;
                            // When the key is absent, the default of -1 plus one gives 0, so the
                            // database running is taken unless it is below zero.
                            intGetDepositRunning = dataRuning.getInt("DepositRuning", -1) + 1;

                            // Take the higher of the stored running and the saved preference running
                            if (intRunning > intGetDepositRunning) {
                                runningNo = String.valueOf(runningFmt.format(intRunning));
                            } else {
                                runningNo = String.valueOf(runningFmt.format(intGetDepositRunning));
                            }

                        }else{
                            runningNo = String.valueOf(runningFmt.format(intRunning));
                        }

                        newDepositDoc = prefingNo + "-" + runningNo;

                        // This re-parses the formatted running and formats it again for the
                        // running fields of the deposit head. Double.valueOf can throw if the
                        // formatted text does not parse as a plain number.
                        depositNewRunning  = String.valueOf(runningFmt.format(Double.valueOf(runningNo)));
                    }


                    // The period fields stay empty when the date conversion returned null. The
                    // substring(0, 10) calls further down are not guarded the same way.
                    if (docDate != null) {
                        docMonthPeriod = docDate.substring(5, 7);
                        docYearPeriod = docDate.substring(0, 4);
                    }


                    new dbProduct(this);


                    dbSCN db = new dbSCN(this);
                    // Item rows already stored under this document number are cleared first, so
                    // saving the same number again does not duplicate items.
                    db.resetItemTables(docNo);
                    EditText editInv;

                    editInv = (EditText) findViewById(R.id.editInv);
                    String strInvREf = editInv.getText().toString().trim();
                    boolean boolStkComp = true;

                    dbSCNTemp dbTemp1 = new dbSCNTemp(this);
                    Cursor itemTemp1 = dbTemp1.getItemsTemp();
                    int inCntTemp = itemTemp1.getCount();
                    itemTemp1.close();
                    dbTemp1.close();

                    // The stock-complete flag is cleared when getItemsTemp returns more rows than
                    // getPOSItems. In that case not every line of the referenced invoice is part
                    // of this note.
                    if (inCntTemp > inCountTemp)
                    {
                        boolStkComp = false;
                    }


                    String stBarcode;
                    ContentValues cv;


                    for (int inLp = 0; inLp < inCountTemp; inLp++) {
                        cv = new ContentValues();

                        // The temp row is copied as a whole. The keys set next override the copied
                        // ones, and _id is removed so the insert creates a new row id.
                        DatabaseUtils.cursorRowToContentValues(itemTemp, cv);
                        cv.put("s_scn_item_head_internal_number", docNo);
                        cv.put("s_scn_item_seq", inLp);
                        cv.put("my_scn_new_or_view", "V");


                        String dbNameDate = docDate.substring(0, 10);
                        cv.put("scn_item_date_report", dbNameDate );
                        cv.put("s_docdate", docDate);


                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());


                        stBarcode = itemTemp.getString(itemTemp.getColumnIndex("s_scn_item_barcode"));
                        double dQty = itemTemp.getDouble(itemTemp.getColumnIndex("s_scn_item_qty"));
                        double dPrice = itemTemp.getDouble(itemTemp.getColumnIndex("s_scn_item_price"));


                        // Price is stored with 2 decimals and quantity with 4. Example: 12.5 and 3
                        // become "12.50" and "3.0000".
                        cv.put("s_scn_item_price", String.format("%.2f", dPrice));
                        cv.put("s_scn_item_qty", String.format("%.4f", dQty));

                        cv.remove("_id");

                        inCnt = db.AddItemsInDb(docNo, cv);

                        // The first failed item insert stops the loop. The remaining items, and
                        // the deposit item for this line, are not written.
                        if (inCnt <= 0) {
                            break;
                        }


                        // Check whether the referenced invoice still has quantity left for this item
                        if (!strInvREf.isEmpty())
                        {
                            String stCodeU;
                            stCodeU = itemTemp.getString(itemTemp.getColumnIndex("s_scn_item_code"));

                            dbSCNTemp dbTemp2 = new dbSCNTemp(this);
                            // The lookup key is the barcode joined to the code. Any quantity left
                            // after this line's quantity marks the invoice as only partly
                            // credited.
                            double dRestQty = dbTemp2.getItemsQtyTemp(stBarcode + stCodeU) - dQty;
                            if (dRestQty > 0)
                            {
                                boolStkComp = false;
                            }
                        }


                        // Part of Deposit
                        if (boolConvDeposit) {

                            String newStBarcode,newStCode, newStName,newStUnitCode,newStUnitMName, newStProdtype;
                            newStBarcode   = cv.getAsString("s_scn_item_barcode");
                            newStCode      = cv.getAsString("s_scn_item_code");
                            newStName      = cv.getAsString("s_scn_item_name");
                            newStProdtype  = cv.getAsString("s_gprod_type");
                            newStUnitCode  = cv.getAsString("s_unitm_code");
                            newStUnitMName = cv.getAsString("s_unitm_name");

                            ContentValues cd = new ContentValues();

                            cd.put("s_deposit_item_head_internal_number", newDepositDoc);
                            cd.put("s_deposit_item_seq", inLp);
                            cd.put("my_desposit_new_or_view", "V");

                            cd.put("desposit_item_date_report", dbNameDate );
                            cd.put("s_docdate", docDate);


                            cd.put("s_cuacc", _Global.getUserEmail());
                            cd.put("s_orgcode", _Global.getOrgCode());
                            cd.put("s_company", _Global.getCompanyCode());

                            cd.put("s_deposit_item_price", String.format("%.2f", dPrice));
                            cd.put("s_deposit_item_qty", String.format("%.4f", dQty));

                            cd.put("s_deposit_item_barcode", newStBarcode);
                            cd.put("s_deposit_item_code", newStCode);
                            cd.put("s_deposit_item_name", newStName);

                            cd.put("s_gprod_type", newStProdtype);

                            cd.put("s_unitm_code", newStUnitCode);
                            cd.put("s_unitm_name", newStUnitMName);


                            // When the note converts to a deposit, inCnt holds the deposit item
                            // result. That value, not the credit note item result, is what the
                            // head branch below tests.
                            inCnt = dbdp.AddItemsInDb(newDepositDoc, cd);
                        }


                        itemTemp.moveToNext();
                    }


                    // This test also passes when the loop never ran, because inCnt is still 0. The
                    // head is then written without any items.
                    if (inCnt >= 0) {

                        Cursor crsHead = dbTemp.getPosHead();
                        String stCusCode, stCusName, stCusTaxID, stCusBranch, stCusBranchName;

                        findViewById(R.id.textMemBarcode);
                        TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                        TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);

                        TextView txtCusAddrID = (TextView) findViewById(R.id.textCusContactID);
                        TextView txtQR = (TextView) findViewById(R.id.textCusQrcode);
                        String stQR;
                        txtCusAddrID.getText().toString().trim();
                        stQR = txtQR.getText().toString().trim();


                        stCusCode = txtCusCode.getText().toString().trim();
                        stCusName = txtCusName.getText().toString().trim();
                        stCusTaxID = txtCusTaxID.getText().toString().trim();
                        stCusBranch = txtCusBranch.getText().toString().trim();
                        stCusBranchName = txtCusBranchName.getText().toString().trim();

                        TextView txtType = (TextView) findViewById(R.id.payType);
                        TextView txtDet = (TextView) findViewById(R.id.Detailpay);
                        TextView txtDet2 = (TextView) findViewById(R.id.Detailpay2);
                        String strPayType, strPayDet1, strPayDet2;

                        strPayType = txtType.getText().toString().trim();
                        strPayDet1 = txtDet.getText().toString().trim();
                        strPayDet2 = txtDet2.getText().toString().trim();

                        CheckBox ckReturn = (CheckBox) findViewById(R.id.ckReturn);
                        EditText editReason = (EditText) findViewById(R.id.editReturnRemark);
                        CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
                        String strReason, strRetrun, strIsCash;
                        strReason = editReason.getText().toString().trim();
                        if (!ckReturn.isChecked()) {
                            strRetrun = "0";
                        } else {
                            strRetrun = "1";
                        }

                        if (!ckCash.isChecked()) {
                            strIsCash = "0";
                        } else {
                            strIsCash = "1";
                        }

                        cv = new ContentValues();

                        // The head starts as a copy of the current temp head row. The fields set
                        // next replace the copied values.
                        DatabaseUtils.cursorRowToContentValues(crsHead, cv);

                        String sInn = cv.getAsString("s_ref_number");
                        // An empty or missing external reference falls back to the document
                        // number.
                        if (sInn == null || sInn.isEmpty()) {
                            cv.put("s_ref_number", docNo);
                        }


                        cv.put("s_ref_type", "SCN");
                        cv.put("s_hasret", "Y");
                        cv.put("s_scn_head_inv_ref", strInvREf);


                        cv.put("s_scn_head_cash_or_credit", strIsCash);

                        cv.put("s_scn_head_is_return_prod", strRetrun);
                        cv.put("s_scn_head_return_remark", strReason);
                        cv.put("s_scn_head_gperson_code", stCusCode);
                        cv.put("s_scn_head_gperson_name", stCusName);
                        cv.put("s_scn_head_gperson_taxid", stCusTaxID);
                        cv.put("s_scn_head_gperson_branch", stCusBranch);
                        cv.put("s_scn_head_gperson_branch_name", stCusBranchName);
                        cv.put("s_scn_head_gperson_qrcode", stQR);  // Customer Referance = QR Code


                        // running number without the part from "-" on
                        String strRunning = sRun.substring(0, sRun.indexOf("-"));
                        cv.put("xsact_suffix", strXSactSuffix);
                        cv.put("s_book", "@" + headInternalRefBook);
                        cv.put("s_scn_head_running", strRunning);
                        cv.put("scn_head_get_running", strRunning);
                        cv.put("s_scn_head_currency",  _Global.getXSactBookCurrencyCode());

                        // The label passed to mapVatCode selects the VAT type. The rate is stored
                        // only when boolInVat is true.
                        if (boolInVat)
                        {
                            cv.put("s_scn_head_vat_rate", String.format("%.2f", dVATRate));
                            cv.put("s_scn_head_vat_type",
                                    AppHelper.mapVatCode(dVATRate, "\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21", this));
                        }else{
                            cv.put("s_scn_head_vat_type",
                                    AppHelper.mapVatCode(dVATRate, "\u0e44\u0e21\u0e48\u0e16\u0e36\u0e07\u0e40\u0e01\u0e13\u0e11\u0e4c\u0e08\u0e14\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21", this));
                        }

                        // When VAT is included the earned amount is dTotalEarnedAmt and the
                        // included flag comes from the company book. Otherwise the amount is
                        // dTempAmt and the flag is "N".
                        if (boolInclude)
                        {
                            cv.put("s_scn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        }else{
                            cv.put("s_scn_head_vat_included", "N");
                        }

                        if (boolInclude)
                            cv.put("s_scn_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                        else
                            cv.put("s_scn_head_total_earned_amt", String.format("%.2f", dTempAmt));

                        cv.put("s_scn_head_vat_amt", String.format("%.2f", dVATAmt));
                        cv.put("s_scn_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                        cv.put("s_scn_head_disc_amt", "0.0");
                        cv.put("s_scn_head_payment_type", strPayType);

                        if (strPayType.equalsIgnoreCase("CreditCard"))
                        {
                            cv.put("s_scn_head_credit_card", strPayDet1);
                            // Every payment type follows the same rule: when no received amount
                            // was entered, the amount paid is the difference to the deposit,
                            // dTotalDiffDeposit. Only cash with a received amount stores a change
                            // value.
                            if (dReceivedAmt==0)
                                cv.put("s_scn_head_payment_credit", String.format("%.2f", dTotalDiffDeposit) );
                            else{
                                cv.put("s_scn_head_payment_credit", String.format("%.2f", dReceivedAmt) );
                            }
                            cv.put("s_scn_head_change_amt", 0);
                        }else if (strPayType.equalsIgnoreCase("PromptPay"))
                        {
                            cv.put("s_scn_head_id_card", strPayDet1);
                            cv.put("s_scn_head_otp_promptpay", strPayDet2);
                            if (dReceivedAmt==0)
                                cv.put("s_scn_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit) );
                            else{
                                cv.put("s_scn_head_payment_promptpay", String.format("%.2f", dReceivedAmt) );
                            }
                            cv.put("s_scn_head_change_amt", "0");
                        }else{
                            if (dReceivedAmt==0) {
                                cv.put("s_scn_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                                cv.put("s_scn_head_change_amt", "0.00");
                            }else{
                                cv.put("s_scn_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                cv.put("s_scn_head_change_amt", String.format("%.2f", dChangeAmt));
                            }
                        }

                        if (dReceivedAmt==0) {
                            cv.put("s_scn_head_credit_note", String.format("%.2f", dTotalDiffDeposit));
                        }else{
                            cv.put("s_scn_head_credit_note", String.format("%.2f", dReceivedAmt));
                        }

                        cv.put("s_scn_head_inv_gid", gidReferenceNew);

                        cv.put("scn_head_month", docMonthPeriod);
                        cv.put("scn_head_year", docYearPeriod);
                        cv.put("scn_head_tid", strCusTaxID);

                        cv.put("my_scn_new_or_view", "V");
                        cv.put("s_addchgdelcancel", "");
                        cv.put("s_scn_head_inumber", docNo);
                        cv.put("s_code_inumber", docNo);
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());
                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_activity_name", this.getClass().getSimpleName());

                        cv.put("s_docdate", docDate);
                        String dbNameDate = docDate.substring(0, 10);
                        cv.put("scn_head_date_report", dbNameDate );

                        // Each flag means its image was changed. That image is Base64-encoded and
                        // stored through dbImage, and the head keeps the returned reference. img
                        // has to hold an entry at each flagged index.
                        if (boolChangeImg[0]) {
                            String imgDB0 = Base64.encodeToString(img.get(0), Base64.DEFAULT);


                            dbImage dbI0 = new dbImage(this);
                            String result = dbI0.saveImage(imgDB0);
                            cv.put("s_main_image", result);
                        }
                        if (boolChangeImg[1]) {
                            String imgDB1 = Base64.encodeToString(img.get(1), Base64.DEFAULT);


                            dbImage dbI1 = new dbImage(this);
                            String result = dbI1.saveImage(imgDB1);
                            cv.put("s_scn_head_customer_image", result);
                        }
                        if (boolChangeImg[2]) {
                            String imgDB2 = Base64.encodeToString(img.get(2), Base64.DEFAULT);


                            dbImage dbI2 = new dbImage(this);
                            String result = dbI2.saveImage(imgDB2);
                            cv.put("s_scn_head_transfer_image", result);
                        }

                        String strIsBill;
                        CheckBox ckIsBill = (CheckBox) findViewById(R.id.ckIsBill);
                        if (!ckIsBill.isChecked()) {
                            strIsBill = "0";
                        }else{
                            strIsBill = "1";
                        }
                        cv.put("s_receive_by", _Global.getUserEmail());
                        cv.put("s_scn_head_is_bill", strIsBill);
                        if(boolConvDeposit) {
                            cv.put("s_scn_head_is_convert_to_deposit", "1");
                        }
                        // The row id and the raw image data columns copied from the temp head are
                        // removed so they are not written into the head row.
                        cv.remove("_id");
                        cv.remove("scn_head_main_image_data");
                        cv.remove("scn_head_customer_image_data");
                        cv.remove("scn_head_transfer_image_data");

                        // The GID is generated from the finished values, before the deposit head
                        // refers to it through s_deposit_head_deposit_from_doc_gid.
                        String docGID = db.genTableGID(cv);         // generate GID
                        cv.put("s_gid", docGID);

                        //save payment type
                        SavePaymentItem(docNo, true);


                        if(boolConvDeposit) {
                            // Create Deposit Head
                            ContentValues cd = new ContentValues();

                            // cd is still new here, so the reference is always missing and always
                            // set to the deposit number.
                            sInn = cd.getAsString("s_ref_number");
                            if (sInn == null || sInn.isEmpty()) {
                                cd.put("s_ref_number", newDepositDoc);
                            }


                            cd.put("s_ref_type", "SDP");
                            cd.put("s_hasret", "Y");

                            cd.put("s_deposit_head_gperson_code", stCusCode);
                            cd.put("s_deposit_head_gperson_name", stCusName);
                            cd.put("s_deposit_head_gperson_taxid", stCusTaxID);
                            cd.put("s_deposit_head_gperson_branch", stCusBranch);
                            cd.put("s_deposit_head_gperson_branch_name", stCusBranchName);
                            cd.put("s_deposit_head_gperson_qrcode", stQR);  // Customer Referance = QR Code


                            cd.put("s_book", "@" + headInternalRefBook);
                            cd.put("s_deposit_head_running", depositNewRunning);
                            cd.put("pos_credit_head_get_running", depositNewRunning);


                            cd.put("s_deposit_head_vat_rate", String.format("%.2f", dVATRate));
                            cd.put("s_deposit_head_vat_type",
                                    AppHelper.mapVatCode(dVATRate, "\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21", this));

                            cd.put("s_deposit_head_currency",  _Global.getXSactBookCurrencyCode());
                            if (boolInclude)
                            {
                                cd.put("s_deposit_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                            }else{
                                cd.put("s_deposit_head_vat_included", "N");
                            }

                            if (boolInclude)
                                cd.put("s_deposit_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                            else
                                cd.put("s_deposit_head_total_earned_amt", String.format("%.2f", dTempAmt));

                            cd.put("s_deposit_head_vat_amt", String.format("%.2f", dVATAmt));
                            cd.put("s_deposit_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                            // A new deposit opens with its balance, and its balance before, equal
                            // to the total paid amount.
                            cd.put("s_deposit_head_balance", String.format("%.2f", dTotalPaidAmt));
                            cd.put("s_deposit_head_before_balance", String.format("%.2f", dTotalPaidAmt));
                            cd.put("s_deposit_head_disc_amt", "0.0");
                            cd.put("s_deposit_head_payment_type", strPayType);

                            cd.put("s_deposit_head_deposit_vat_rate", String.format("%.2f", dVATRate));
                            cd.put("s_deposit_head_deposit_vat_amt", String.format("%.2f", dVATAmt));
                            cd.put("s_deposit_head_deposit_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                            cd.put("s_deposit_head_deposit_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));

                            if (dReceivedAmt==0) {
                                cd.put("s_deposit_head_payment_cash", String.format("%.2f", dDeposit));
                                cd.put("s_deposit_head_change_amt", "0.00");
                            }else{
                                cd.put("s_deposit_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                cd.put("s_deposit_head_change_amt", String.format("%.2f", dChangeAmt));
                            }

                            cd.put("pos_credit_head_month", docMonthPeriod);
                            cd.put("pos_credit_head_year", docYearPeriod);
                            cd.put("pos_credit_head_tid", strCusTaxID);

                            cd.put("my_desposit_new_or_view", "V");
                            cd.put("s_addchgdelcancel", "");
                            cd.put("s_deposit_head_inumber", newDepositDoc);
                            cd.put("s_code_inumber", newDepositDoc);
                            cd.put("s_orgcode", _Global.getOrgCode());
                            cd.put("s_company", _Global.getCompanyCode());
                            cd.put("s_cuacc", _Global.getUserEmail());
                            cd.put("s_activity_name", this.getClass().getSimpleName());


                            cd.put("s_docdate", docDate);

                            cd.put("pos_credit_head_date_report", dbNameDate);


                            cd.put("s_receive_by", _Global.getUserEmail());


                            // Ref to Original Document

                            cd.put("s_deposit_head_deposit_from_doc_num", docNo);
                            cd.put("s_deposit_head_deposit_from_doc_gid", docGID);

                            cv.remove("s_contact_id");
                            cd.remove("s_contact_id");

                            // The deposit head is inserted first. The credit note head is inserted
                            // only if that succeeds, and if the note insert then fails the deposit
                            // head is removed. The deposit items written in the loop are not
                            // removed.
                            inCnt = (int) dbdp.InsertPosHead(newDepositDoc, cd);

                            if (inCnt > 0) {
                                inCnt = (int) db.InsertPosHead(docNo, cv);

                                if (inCnt > 0)
                                {
                                    updateDepositRef(docNo, newDepositDoc);

                                    SharedPreferences dataRunning = getSharedPreferences("DocRuning", 0);
                                    SharedPreferences.Editor valueRunning = dataRunning.edit();
                                    valueRunning.putBoolean("UseDepositRuning", true);
                                    // Once this is set, the deposit running comes only from the
                                    // database, and the preference counter is ignored from then
                                    // on.
                                    valueRunning.commit();
                                }else{
                                    dbdp.resetHeaderTables(newDepositDoc);
                                }
                            }
                        }else {

                            cv.remove("s_contact_id");
                            inCnt = (int) db.InsertPosHead(docNo, cv);
                        }


                        if (inCnt > 0)
                        {

                            isSave = true;

                            // Update Deposit
                            if (dDeposit > 0)
                            {
                                double dNewBalance = dDepositBalance - dDeposit;
                                dbdp.updateBalance(sDepositDoc, dNewBalance);
                            }

                            SharedPreferences dataRuning = getSharedPreferences("DocRuning", 0);
                            SharedPreferences.Editor valueRunning = dataRuning.edit();
                            // Marks that a credit note has been saved under the book running.
                            valueRunning.putBoolean("UseSCNRuning", true);
                            valueRunning.commit();

                            // The referenced invoice is updated with this note and with whether
                            // its items were fully credited.
                            updateDocRef(strInvREf, docNo, boolStkComp);
                        }

                    }
                } else {
                    Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e25\u0e14\u0e2b\u0e19\u0e35\u0e49\u0e2b\u0e23\u0e37\u0e2d\u0e43\u0e2a\u0e48\u0e23\u0e32\u0e04\u0e32\u0e25\u0e14\u0e2b\u0e19\u0e35\u0e49", Toast.LENGTH_LONG).show();
                    return 0;
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }



            // reset POS after save
            if (inCnt > 0) {


                clearChangeAmt();           // clear total change amount

                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);

                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();

                finish();
            }
        }else{

            inCnt = 0;
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }



        return inCnt;

    }
}
