/*
 * Turns the items staged in a temporary point-of-sale table into a saved sale. Each staged row is
 * copied into the permanent item store, then a document head is built from on-screen fields and
 * from the amounts held in the activity's fields, and that head is inserted last. When sending by
 * app or email is ticked, every item and the head are also copied into a purchase-side document
 * for the destination organisation. Payment items, deposit balance, a promotion-free document,
 * withholding tax and links to referenced sales and quotation documents are written around the
 * head insert. A receipt slip is then built and passed to printer selection. The totals, VAT,
 * discount, withholding and payment fields must already be filled before SaveTransaction runs,
 * because it reads them without recomputing anything.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the sale being rung up; its fields carry amounts and flags from the screen
 * handlers to SaveTransaction.
 */
public class POS1Activity extends AppCompatActivity {
    //region Var
    static Context ctx;
    /**
     * Contact code used to reduce the deposit balance when a deposit is applied to the sale.
     */
    static String sCode;

    //region Camera
    boolean[] boolChangeImg;
    //end region

    String strXSactSuffix;

    /**
     * Grand total the customer owes; SaveTransaction refuses to save when it is zero or less.
     */
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT percent, 7 by default, applied to each item and written to the head when the sale is in
     * the VAT system.
     */
    double dVATRate = 7;
    double dVATAmt = 0;

    /**
     * Amount still due after the deposit. It is recorded as the payment when nothing was tendered,
     * and it is subtracted from the tendered amount to get the printed change.
     */
    double dTotalDiffDeposit = 0;
    /**
     * Total tendered. Zero means nothing was keyed, and after saving it is replaced by the amount
     * due.
     */
    double dReceivedAmt = 0;
    /**
     * Cash and credit parts of the tender; they are printed separately only when both cash and
     * credit are ticked.
     */
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;
    double dChangeAmt = 0;

    /**
     * Deposit applied to this sale. A value above zero updates the contact's deposit balance and
     * adds deposit fields to the head.
     */
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;

    /**
     * Withholding tax amount; a value above zero makes saveWht write a separate withholding
     * record.
     */
    double dWhtNumber = 0;
    /**
     * Withholding percent, 3 by default, stored on the head as s_wht_rate.
     */
    double dWhtPercent = 3;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dTotalNet = 0;
    double dTotalWht = 0;
    /**
     * True when item prices already include VAT. It chooses both the per-item VAT formula and the
     * head's vat-included value.
     */
    boolean boolInclude = true;

    /**
     * Captured image bytes, matched by index to boolChangeImg.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean isSave;
    /**
     * Chooses which VAT type text is mapped into the head, and whether the head gets a VAT rate at
     * all.
     */
    boolean boolInVat;
    /**
     * When true and sGIDCommand is non-empty, that GID is used as the sale head GID instead of a
     * newly generated one.
     */
    boolean isQrCmd;

    double dDcWht;
    double dWhtAfDc;
    String sGIDCommand;

    /**
     * Set to 20 when the promotion-free document fails to save.
     */
    int intTrySavingCount;
    String s;
    String sInvSelect;
    /**
     * GID of the referenced sales document. It must not be null because SaveTransaction calls
     * isEmpty on it, and a non-empty value turns on the payment check against that document.
     */
    String gidReferenceNew;
    /**
     * GID of the referenced quotation, stored on the head when a quotation number is entered.
     */
    String gidReferenceNewQS;
    //end var

    //region Save as transaction

    private int SaveTransaction() {
        // Holds the result of the latest insert. A positive value means the last write succeeded,
        // and this value is what the method returns.
        int save;

        // In view-only mode nothing is written and 0 is returned.
        if(!_Global.boolPageViewOnly) {
            EditText editDestOrgCode = (EditText) findViewById(R.id.txtCusOrgcode);
            EditText editDestCusacc = (EditText) findViewById(R.id.edtCusCuacc);
            boolean boolSendByApp,boolSendByEmail;
            String destOrgCode = editDestOrgCode.getText().toString().trim();
            String destCuacc = editDestCusacc.getText().toString().trim();
            CheckBox ckSendByApp = (CheckBox) findViewById(R.id.ckApp);
            CheckBox ckSendByEmail = (CheckBox) findViewById(R.id.ckEmail);
             boolSendByApp = ckSendByApp.isChecked();
             boolSendByEmail = ckSendByEmail.isChecked();
            // Email sending needs a destination account, so an empty account turns email off even
            // when it is ticked. App sending stays as ticked.
            if(destCuacc.isEmpty()){
                boolSendByEmail = false;
            }
            // The flags are stored as text in the destination record: "1" for on and "0" for off.
            String byApp = "";
            String byEmail = "";
            if (boolSendByApp == false) {
                byApp = "0";
            } else {
                byApp = "1";
            }
            if (boolSendByEmail == false) {
                byEmail = "0";
            } else {
                byEmail = "1";
            }

            dbPOSTemp dbPOST = new dbPOSTemp(POS1Activity.this);
            dbPOS dbpos = new dbPOS(POS1Activity.this);

            // Staged items come from the temporary table. A null cursor counts as zero items,
            // which leads to the no-item toast and a result of 0.
            Cursor c = dbPOST.getPOSItems();
            int count;
            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            } else {
                count = 0;
            }
            if (count > 0) {
                // A sale whose total is not positive is rejected before anything is written, and 0
                // is returned.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }
                // When a sales document is referenced, its recorded payment, looked up by
                // sInvSelect and the GID, must not exceed the amount tendered. Otherwise a toast
                // is shown and the method stops before any write.
                if (!gidReferenceNew.isEmpty()) {
                    dbSO dbS = new dbSO(POS1Activity.this);
                    double dSalePayment = dbS.getPaymentByGID(sInvSelect, gidReferenceNew);
                    if (dSalePayment > dReceivedAmt) {
                        Toast.makeText(this, "\u0e08\u0e48\u0e32\u0e22\u0e40\u0e07\u0e34\u0e19\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32\u0e21\u0e31\u0e14\u0e08\u0e33\u0e44\u0e27\u0e49\u0e43\u0e19 SO", Toast.LENGTH_LONG).show();
                        return 1;
                    }
                }

                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                EditText textCusCode = (EditText) findViewById(R.id.textCusTid);

                String strRef_Type = textRefType.getText().toString().trim();
                String strBook = textXSactBook.getText().toString().trim();
                String strRunning = textXSactRunning.getText().toString().trim();
                String strSuffix = textXSactSuffix.getText().toString().trim();

                String cusCode = textCusCode.getText().toString().trim();

                // The sale number joins ref type, book and running text. For example, type AB,
                // book 01 and running 0005-A give AB01/0005-A.
                String docRefPOS = strRef_Type + strBook + "/" + strRunning ;
                // The purchase-side number uses a fixed BRM prefix and a trailing dot on the same
                // book and running text, so the same example gives BRM01/0005-A.
                String docRefBuy = "BRM" + strBook + "/" + strRunning+".";

                dbForwardBuy dbBuy = new dbForwardBuy(POS1Activity.this);
                if (boolSendByApp || boolSendByEmail) {
                    dbBuy.resetItemTables(docRefBuy);
                }
                //Create GID
                String gidBuyHead = dbBuy.genTableGID(null);
                // Each document gets its own new head GID, and every item row written below
                // carries the head GID of its document.
                String gidPosHead = dbpos.genTableGID(null);
                if (isQrCmd && !sGIDCommand.isEmpty()) {
                    gidPosHead = sGIDCommand;
                }


                // Converts the on-screen date to the database format. The substrings below expect
                // a year-first layout such as yyyy-MM-dd that is at least ten characters long.
                String strDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);


                String getMonth = "";
                String getYear = "";
                // The year is taken from characters 0 to 3 and the month from characters 5 and 6.
                if (strDate != null) {
                    getMonth = strDate.substring(5, 7);
                    getYear = strDate.substring(0, 4);
                }

                // Both item stores are reset for their document numbers before the loop writes
                // rows under them.
                dbpos.resetItemTables(docRefPOS);
                dbBuy.resetItemTables(docRefBuy);
                dbCompany dbCom = new dbCompany(POS1Activity.this);

                // The item-level flag is "1" or "0", while the head uses a different value chosen
                // further down.
                String pos_head_vat_inclued = "0";

                if (boolInclude == false) {
                    pos_head_vat_inclued = "0";
                } else {
                    pos_head_vat_inclued = "1";
                }
                double movevat = 0.00;
                // Collects one printable line per saved item for the receipt slip.
                ArrayList<modelItemSlip> lprint = new ArrayList<>();
                modelItemSlip itemSlip;

                // Starts at 0 so that a loop which writes nothing leaves the head unsaved.
                save = 0;
                for (int x = 0; x < count; x++) {
                    ContentValues cv = new ContentValues();
                    // Each staged row is copied whole, and then the document-level fields are
                    // overwritten so that the row belongs to docRefPOS.
                    DatabaseUtils.cursorRowToContentValues(c, cv);

                    cv.put("s_pos_item_head_internal_number", docRefPOS);
                    // The sequence number is the cursor position, starting at 0.
                    cv.put("s_pos_item_seq", x);
                    // "V" marks the row as saved for viewing, and the head gets the same mark.
                    cv.put("my_pos_new_or_view", "V");//view
                    cv.put("pos_item_date_report", strDate.substring(0, 10));
                    cv.put("s_docdate", strDate);
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());
                    String pos_item_barcode = c.getString(c.getColumnIndex("s_pos_item_barcode"));
                    double pos_item_qty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));
                    double pos_item_price = c.getDouble(c.getColumnIndex("s_pos_item_price"));
                    cv.put("s_pos_item_price", String.format("%.2f",pos_item_price));
                    cv.put("s_pos_item_qty", String.format("%.4f",pos_item_qty));
                    // VAT share of the price; taken out of the price when VAT is included
                    if (boolInclude) {
                        // VAT is computed from the unit price. When VAT is inside the price, the
                        // share is price × rate / (100 + rate): a price of 107 at 7% gives 7.49 /
                        // 1.07 = 7.00. When VAT is added on top, a price of 100 at 7% gives 7.00.
                        movevat = (dVATRate * pos_item_price / 100) / ((dVATRate + 100) / 100);
                    } else {
                        movevat = dVATRate * pos_item_price / 100;
                    }
                    cv.put("s_pos_item_vat_included", pos_head_vat_inclued);
                    cv.put("s_pos_item_vat_rate", String.format("%.2f",(double) dVATRate));
                    cv.put("s_pos_item_vat_amt", String.format("%.2f",movevat));

                    cv.put("s_head_gid", gidPosHead);
                    // _id is dropped so the store assigns its own key instead of reusing the key
                    // of the temporary row.
                    cv.remove("_id");
                    // A result of 0 or less ends the loop, and then the head is never written.
                    save = dbpos.AddItemsInDb(docRefPOS, cv);

                    if (save > 0) {
                        itemSlip = new modelItemSlip();
                        // Whole quantities print without decimals: 2.0 becomes "2.0000" and is
                        // shown as "2", while 2.5 stays "2.5000".
                        String sQty = String.format("%.4f", pos_item_qty);
                        String[] spli = sQty.split("\\.");
                        if(spli.length> 1){
                            String decimal = spli[1];
                            String integer = spli[0];
                            // Integer.valueOf of the fraction digits is 0 only for whole
                            // quantities. If the default locale writes a comma as the decimal
                            // separator, the split finds no dot and the full text is kept.
                            int sInt = Integer.valueOf(decimal);
                            if(sInt ==0){
                                itemSlip.setsQty(integer);
                            }else{
                                itemSlip.setsQty(sQty);
                            }
                        }else {
                            itemSlip.setsQty(sQty);
                        }

                        CsgProviderHelper cHelper = new CsgProviderHelper();

                        // The slip line shows the line total, price × quantity, through the
                        // helper's format.
                        itemSlip.setsPrice(cHelper.Format(1, (pos_item_price * pos_item_qty)));
                        itemSlip.setsName(cv.getAsString("s_pos_item_name"));
                        lprint.add(itemSlip);
                        // Each saved sale line is copied into the purchase-side document with the
                        // same values and the purchase head GID. Its result replaces save, so a
                        // failed copy also ends the loop.
                        if (boolSendByApp || boolSendByEmail) {
                            ContentValues cvb = new ContentValues();
                            cvb.put("s_buy_item_head_internal_number", docRefBuy);
                            cvb.put("s_buy_item_seq", x);
                            cvb.put("buy_new_or_view", "V");//view
                            cvb.put("buy_item_date_report", cv.getAsString("pos_item_date_report"));
                            cvb.put("s_docdate", strDate);
                            cvb.put("s_orgcode", _Global.getOrgCode());
                            cvb.put("s_cuacc", _Global.getUserEmail());
                            cvb.put("s_company", _Global.getCompanyCode());
                            cvb.put("s_buy_item_price", cv.getAsString("s_pos_item_price"));
                            cvb.put("s_buy_item_qty", cv.getAsString("s_pos_item_qty"));
                            cvb.put("s_buy_item_code", cv.getAsString("s_pos_item_code"));
                            cvb.put("s_buy_item_barcode", cv.getAsString("s_pos_item_barcode"));
                            cvb.put("s_unitm_name", cv.getAsString("s_unitm_name"));
                            cvb.put("s_buy_item_name", cv.getAsString("s_pos_item_name"));
                            cvb.put("s_gprod_type", cv.getAsString("s_gprod_type"));
                            cvb.put("s_head_gid", gidBuyHead);
                            save = dbBuy.AddItemsInDb(docRefBuy, cvb);
                        }
                        if (save <= 0) {
                            break;
                        }
                        // The cursor moves to the next row only after every write for the current
                        // row has succeeded.
                        c.moveToNext();
                    } else {
                        break;
                    }
                }
                // The head is built only when every item row was written.
                if (save > 0) {
                    Cursor cursor = dbPOST.getPosHead();
                    //region  get cuscode, customer name, total amount, payment amount
                    TextView txtMemBarcode1 = (TextView) findViewById(R.id.textMemBarcode);
                    TextView txtCusCode1 = (TextView) findViewById(R.id.textCusCode);
                    TextView txtcusName = (TextView) findViewById(R.id.textCusName);
                    TextView txtcusTaxId = (TextView) findViewById(R.id.textCusTaxID);
                    TextView txtcusBranch = (TextView) findViewById(R.id.textCusBranch);

                    TextView txtBILLADDRESS = (TextView) findViewById(R.id.textCusBranchName);
                    String strcusContactId = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();


                    TextView txtQrcode = (TextView) findViewById(R.id.textCusQrcode);

                    String strcusQrCode = txtQrcode.getText().toString().trim();
                    String strCusCode = txtCusCode1.getText().toString().trim();
                    String strcusName = txtcusName.getText().toString().trim();
                    String strcusTaxid = txtcusTaxId.getText().toString().trim();
                    String strcusBranch = txtcusBranch.getText().toString().trim();
                    String strBillAddress = txtBILLADDRESS.getText().toString().trim();
                    TextView txtPayType_1 = (TextView) findViewById(R.id.payType);
                    TextView txtDetailPay_1 = (TextView) findViewById(R.id.Detailpay);
                    TextView txtDetailPay2_1 = (TextView) findViewById(R.id.Detailpay2);
                    EditText editCredit_1 = (EditText)findViewById(R.id.edtCredit);

                    String spayCon, sdemand;
                    spayCon = txtPayType_1.getText().toString().trim();
                    sdemand = editCredit_1.getText().toString().trim();
                    String sDetailpay2 = txtDetailPay2_1.getText().toString().trim();
                    //endregion

                    ContentValues values = new ContentValues();
                    // The staged head row supplies the base values, and the fields below overwrite
                    // or add to them.
                    DatabaseUtils.cursorRowToContentValues(cursor, values);

                    // A reference number already on the staged head is kept; only a missing or
                    // empty one is replaced by docRefPOS.
                    if (values.getAsString("s_ref_number") == null || values.getAsString("s_ref_number").isEmpty()) {
                        values.put("s_ref_number", docRefPOS);
                    }
                    values.put("s_ref_type", "SRM");
                    values.put("s_hasret", "Y");
                    values.put("s_pos_head_gperson_code", strCusCode);
                    values.put("s_pos_head_gperson_name", strcusName);
                    values.put("s_pos_head_gperson_taxid", strcusTaxid);
                    values.put("s_pos_head_gperson_branch", strcusBranch);
                    values.put("s_pos_head_gperson_branch_name", strBillAddress);
                    values.put("s_pos_head_gperson_qrcode", strcusQrCode);

                    // The running number is the part before the first '-', so 0005-A gives 0005.
                    // The running text must contain '-': otherwise indexOf returns -1 and
                    // substring throws StringIndexOutOfBoundsException.
                    String intRunning = strRunning.substring(0, strRunning.indexOf("-"));
                    values.put("xsact_suffix", strXSactSuffix);
                    // The book is stored with an @ prefix, so book 01 is saved as @01.
                    values.put("s_book", "@"+strBook);
                    values.put("s_pos_head_running", intRunning);
                    values.put("pos_head_get_running", intRunning);
                    values.put("s_pos_head_currency", _Global.getXSactBookCurrencyCode());

                    // Inside the VAT system the rate is written and mapped with one text; outside
                    // it, only the VAT type is mapped, with another text.
                    if(boolInVat){
                        values.put("s_pos_head_vat_rate", String.format("%.2f",(double) dVATRate));
                        values.put("s_pos_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม",POS1Activity.this));
                    }else {
                        values.put("s_pos_head_vat_type", AppHelper.mapVatCode(dVATRate, "\u0e44\u0e21\u0e48\u0e16\u0e36\u0e07\u0e40\u0e01\u0e13\u0e11\u0e4c\u0e08\u0e14\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21",POS1Activity.this));
                    }


                    // When prices include VAT, the head takes the book's own included value;
                    // otherwise it gets "N".
                    if (boolInclude) {
                        values.put("s_pos_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        values.put("s_pos_head_vat_included", "N");
                    }
                    values.put("s_pos_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
                    values.put("s_pos_head_vat_amt", String.format("%.2f",dVATAmt));
                    values.put("s_pos_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));

                    values.put("s_pos_head_payment_type",spayCon);
                    // A PromptPay sale records the amount due as the PromptPay payment with zero
                    // change. Every other payment type records cash.
                    if(spayCon.equalsIgnoreCase("PromptPay")) {
                        values.put("s_pos_head_id_card", "");
                        values.put("s_pos_head_otp_promptpay", "");
                        values.put("s_pos_head_payment_promptpay",String.format("%.2f",dTotalDiffDeposit));
                        values.put("s_pos_head_change_amt","0");
                    }else {
                        // Nothing tendered means exact payment, so the amount due is recorded as
                        // cash and the change as 0.00.
                        if (dReceivedAmt == 0) {
                            values.put("s_pos_head_payment_cash",String.format("%.2f",dTotalDiffDeposit));
                            values.put("s_pos_head_change_amt","0.00");
                        } else {

                            values.put("s_pos_head_payment_cash", String.format("%.2f",dReceivedAmt));
                            values.put("s_pos_head_change_amt", String.format("%.2f",dChangeAmt));
                        }
                    }

                    values.put("pos_head_month", getMonth);
                    values.put("pos_head_year", getYear);
                    values.put("pos_head_tid", cusCode);


                    values.put("my_pos_new_or_view", "V");
                    values.put("s_addchgdelcancel", "");
                    values.put("s_pos_head_inumber",docRefPOS );
                    values.put("s_code_inumber", docRefPOS);
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company",_Global.getCompanyCode());
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_activity_name", this.getClass().getSimpleName());
                    values.put("s_docdate", strDate);
                    String dateReport = strDate.substring(0, 10);
                    values.put("pos_head_date_report", dateReport);
                    // Each flagged image is Base64-encoded and saved through dbImage, and the head
                    // stores the name that saveImage returns.
                    if (boolChangeImg[0]) {
                        String imageString = Base64.encodeToString(img.get(0), Base64.DEFAULT);

                        dbImage dbi = new dbImage(POS1Activity.this);
                        String strImageName = dbi.saveImage(imageString);

                        values.put("s_main_image", strImageName);
                    }
                    if (boolChangeImg[1]) {
                        String imageString = Base64.encodeToString(img.get(1), Base64.DEFAULT);

                        dbImage dbi = new dbImage(POS1Activity.this);
                        String strImageName = dbi.saveImage(imageString);

                        values.put("s_pos_head_customer_image", strImageName);
                    }
                    if (boolChangeImg[2]) {
                        String imageString = Base64.encodeToString(img.get(2), Base64.DEFAULT);

                        dbImage dbi = new dbImage(POS1Activity.this);
                        String strImageName = dbi.saveImage(imageString);

                        values.put("s_pos_head_transfer_image", strImageName);
                    }

                    values.put("s_receive_by", _Global.getUserEmail());
                    values.put("s_pos_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    values.put("s_pos_head_discount_percent", String.format("%.2f", dDiscountPercent));

                    values.put("s_pos_head_discount_number", String.format("%.2f", dDiscountNumber));
                    values.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    values.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                    values.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));

                    values.put("s_wht_dc_number", String.format("%.2f", dDcWht));
                    values.put("s_wht_dc_percent", String.format("%.2f", dDiscountPercent));
                    values.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));

                    EditText editInv = (EditText) findViewById(R.id.editInv);
                    TextView txtInvGid = (TextView) findViewById(R.id.txtInvGID);
                    String strInvNumber = editInv.getText().toString().trim();
                    String strInvGid = txtInvGid.getText().toString().trim();
                    // Reference fields are added only when the sales-document or quotation number
                    // box is filled. The GID stored comes from gidReferenceNew or
                    // gidReferenceNewQS.
                    if (!strInvNumber.isEmpty()) {
                        values.put("s_pos_head_so_ref_num", strInvNumber);
                        values.put("s_pos_head_so_ref_gid", gidReferenceNew);
                    }
                    String strQSNumber = ((EditText) findViewById(R.id.editQS)).getText().toString().trim();
                    if (!strQSNumber.isEmpty()) {
                        values.put("s_pos_head_qs_ref_num", strQSNumber);
                        values.put("s_pos_head_qs_ref_gid", gidReferenceNewQS);
                    }

                    // Payment items are written under the same document number and head GID before
                    // the head itself is inserted.
                    SavePaymentItem(docRefPOS,true,gidPosHead);

                    EditText editRemark = (EditText) findViewById(R.id.editRemark);
                    EditText txtBranchCode = (EditText) findViewById(R.id.txtBranchCode);
                    String strRemark = editRemark.getText().toString().trim();
                    values.put("s_contact_branch",txtBranchCode.getText().toString().trim());
                    values.put("s_contact_remark",strRemark);

                    // The temporary key and the image-data columns are removed, so images are kept
                    // on the head only by the names stored above.
                    values.remove("_id");
                    values.remove("pos_head_main_image_data");
                    values.remove("pos_head_customer_image_data");
                    values.remove("pos_head_transfer_image_data");

                    values.put("s_gid", gidPosHead);
                    // updateBalanceByContact returns the deposit document number and GID. These
                    // are linked into the head together with the deposit, the remaining balance
                    // and the deposit VAT rate.
                    if (dDeposit > 0) {
                        dbDeposit dbDepo = new dbDeposit(POS1Activity.this);

                        ContentValues cvDepo = dbDepo.updateBalanceByContact(sCode, dDeposit, docRefPOS, gidPosHead);
                        values.put("s_pos_head_deposit_doc", cvDepo.getAsString("s_pos_head_deposit_doc"));
                        values.put("s_pos_head_deposit_gid", cvDepo.getAsString("s_pos_head_deposit_gid"));
                        values.put("s_pos_head_deposit_total_paid_amt", dDeposit);
                        values.put("s_pos_head_deposit_balance", dDepositBalance);
                        values.put("s_pos_head_deposit_vat_rate", dDepVatRate);
                    }


                    TextView edtProFree = (TextView) findViewById(R.id.txtProFree);
                    String strProFree = edtProFree.getText().toString().trim();
                    // A filled free-promotion box writes a promotion-free document. A result of 0
                    // or less is returned at once, and the head is not inserted.
                    if (!strProFree.isEmpty()) {
                        int reSaveDocFree = savePromotionFreeDoc(docRefPOS,gidPosHead);
                        if (reSaveDocFree <= 0) {
                            intTrySavingCount = 20;
                            return reSaveDocFree;
                        }
                    }
                    // The withholding record is written only for a positive amount. Its result is
                    // cast to int, and a value of 0 or less is returned before the head insert.
                    if (dWhtNumber > 0) {
                        int reSaveWHTDoc = (int) saveWht(strCusCode,gidPosHead,docRefPOS,strDate);
                        if (reSaveWHTDoc <= 0) {
                            return reSaveWHTDoc;
                        }
                    }

                    // A single "create" entry holding the user, organisation, package and the
                    // current time in milliseconds is stored as JSON on both the destination
                    // record and the head.
                    JSONArray responsibleAry = new JSONArray();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("resp_code", "create");
                        object.put("s_cuacc", _Global.getUserEmail());
                        object.put("s_orgcode", _Global.getOrgCode());
                        object.put("s_package_name", _Global.getPackageName());
                        object.put("s_save_milisec", System.currentTimeMillis());
                        responsibleAry.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (boolSendByApp || boolSendByEmail) {
                        // The purchase-side document is written only when a destination
                        // organisation is given. If it fails, its result is returned and the sale
                        // head is not inserted.
                        if(!destOrgCode.isEmpty()) {
                            ContentValues cvdest = new ContentValues();

                            cvdest.put("s_dest_orgcode", destOrgCode);
                            cvdest.put("s_dest_cuacc", destCuacc);
                            cvdest.put("s_dest_package_name", _Global.getPackageName());
                            cvdest.put("s_dest_role", "Purchasing manager");
                            cvdest.put("s_dest_gid", "");
                            cvdest.put("s_dest_contact_id", "");
                            cvdest.put("s_deat_send_by_app", byApp);
                            cvdest.put("s_deat_send_by_email", byEmail);
                            cvdest.put("s_orgcode", _Global.getOrgCode());
                            cvdest.put("s_cuacc", _Global.getUserEmail());
                            cvdest.put("s_responsible_to", responsibleAry.toString());

                            int reSaveBuy = insertBuyDest(values,cvdest,docRefBuy,dateReport,strDate,intRunning,gidBuyHead);

                            if (reSaveBuy <= 0) {
                                return reSaveBuy;
                            }
                        }
                    }


                    values.put("s_responsible_to", responsibleAry.toString());
                    // The destination and contact keys are removed from the head values just
                    // before the insert.
                    values.remove("s_dest_orgcode");
                    values.remove("s_dest_cuacc");
                    values.remove("s_contact_id");

                    //region Add Value
                    save = (int) dbpos.InsertPosHead(docRefPOS, values);
                    //end region

                    if (save > 0) {
                        // Set only after the head insert succeeds.
                        isSave = true;
                        // Records in the DocRuning preferences that the POS running number has
                        // been used; commit writes it synchronously.
                        SharedPreferences dPref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = dPref.edit();
                        ed.putBoolean("UsePOSRuning", true);
                        ed.commit();

                        // Referenced documents are linked back to this sale only after its head
                        // has been saved.
                        if (!strInvNumber.isEmpty()) {
                            updateDocRef(strInvNumber,docRefPOS);
                        }
                        if (!strQSNumber.isEmpty()) {
                            updateDocRefQS(strQSNumber,docRefPOS);
                        }
                        modelPrintSlip printSlip = new modelPrintSlip();
                        printSlip.setmItemDetail(lprint);
                        CheckBox cash = (CheckBox) findViewById(R.id.radioCash);
                        CheckBox credit = (CheckBox) findViewById(R.id.radioCredit);
                        CheckBox promptpay = (CheckBox) findViewById(R.id.radioPrompt);
                        CheckBox wallet = (CheckBox) findViewById(R.id.radioWallet);

                        boolean cash1 = cash.isChecked();

                        boolean credit1 = credit.isChecked();

                        boolean promptpay1 = promptpay.isChecked();

                        boolean wallet1 = wallet.isChecked();

                        printSlip.setsPayType(spayCon);
                        // A sale with nothing tendered is treated as paid exactly, so the printed
                        // change is 0.
                        if(dReceivedAmt==0){
                            dReceivedAmt = dTotalDiffDeposit;
                        }
                        printSlip.setsCash(new CsgProviderHelper().Format(1,dReceivedAmt));
                        // With both cash and credit ticked, the slip type becomes BOTH and the two
                        // parts are shown separately.
                        if (cash1 && credit1) {
                            printSlip.setsPayType("BOTH");
                            printSlip.setsCash(new CsgProviderHelper().Format(1,dReceivedCashAmt));
                            printSlip.setsCredit(new CsgProviderHelper().Format(1,dReceivedCreditAmt));
                        }
                        // Change is the amount tendered minus the amount due: 500 tendered against
                        // 430 due prints 70.
                        printSlip.setsChange(new CsgProviderHelper().Format(1,dReceivedAmt - dTotalDiffDeposit));
                        printSlip.setsTotal(new CsgProviderHelper().Format(1,dTotalNet));
                        printSlip.setsFooter("ขอบคุณและขอให้โชคดี");
                        printSlip.setsVatRate(new CsgProviderHelper().Format(1,dVATRate));
                        printSlip.setsVatTable(new CsgProviderHelper().Format(1,dVATAmt));
                        printSlip.setsReceipt(docRefPOS);
                        printSlip.setsDiscount(new CsgProviderHelper().Format(1,dDiscountNumber));
                        printSlip.setsNet(new CsgProviderHelper().Format(1,dTotalPaidAmt));
                        printSlip.setsDepositAmt(new CsgProviderHelper().Format(1,dDeposit));

                        printSlip.setsGID(gidPosHead);
                        // The slip is given to setPrinter, and then printer selection is opened
                        // with the class name and the static ctx.
                        setPrinter(printSlip);
                        AlertSelectPrinter(ctx.getClass().getName(),ctx,printSlip);

                    }
                }
            } else {
                // No staged items: a short toast is shown and the result is 0.
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
                save = 0;
            }
            // After a successful save the screen is reset through clearChangeAmt, ResetItems,
            // ResetXSactRunning, showBigChange and showButtonOK, in that order.
            if (save > 0) {
                String chack = ((TextView) findViewById(R.id.payType)).getText().toString().trim();
                //region set View of Saving
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                //endregion


                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                chack.equalsIgnoreCase("Wallet");
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            save = 0;
        }
        // Returns a positive value only when the head was inserted. Otherwise it returns 0, the
        // failing result of a side document, or the last failed item write.
        return save;
    }

    //endregion
}
