package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase entry screen: copies the buffered lines and header from dbBUYTemp into dbBUY under one
 * internal number, then closes.
 */
public class BUYActivity extends AppCompatActivity {


    public static Handler mHandlerScanMore;
    static Handler mHandlerItemDetails;
    double dTotalPaidAmt = 0,dTotalEarnedAmt = 0 ;
    int intSelectedItem = 0;
    String strXSactSuffix ;

    double dVATRate = 7.00;
    double dVATAmt = 0,dDiscountNumber = 0,dDiscountPercent = 0;
    double dTotalWht = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    boolean boolInclude = true;
    double dWhtNumber = 0;
    double dWhtPercent = 0;
    boolean boolInVat = false;
    double dDcWht = 0;
    double dWhtAfDc = 0;
    int iCurrentSelection = 0;
    String[] sProdFor = {"1","2","3","4"};
    boolean boolChangeImg[];

    String gidReferenceNew = "";

    ArrayList<byte[]> img = new ArrayList<byte[]>();

    boolean isSave = false;
    String s = "";

    /**
     * Returns a value above 0 only when every item row, any withholding row and the header were
     * inserted; 0 or less means nothing further was done on this screen.
     */
    private int SaveTransaction() {
        Cursor c;
        int iRecCount = 0;
        int iResult = 0;

        // View-only mode blocks saving and returns 0 before any database object is created.
        if (_Global.boolPageViewOnly) {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

            return iResult;
        }

        dbBUYTemp dbBUYTempObj = new dbBUYTemp(BUYActivity.this);


        c = dbBUYTempObj.getPOSItems();
        if (c != null) {
            iRecCount = c.getCount();
            c.moveToFirst();
        }

        if (iRecCount > 0) {
            // A document with items but a total of 0 or less is rejected, so no head or item rows
            // are written.
            if (dTotalPaidAmt <= 0) {
                Toast.makeText(BUYActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                return iResult = 0;
            } else {
                String sGID;
                sGID = _Global.getGID("xsact");

                TextView textRefType     = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook   = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning   = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);


                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);// customer tax id

                String strCusTid = textCusTid.getText().toString().trim();
                String strRefType = textRefType.getText().toString().trim();
                String strXSactBook = textXSactBook.getText().toString().trim();
                String strXSactRunning = textXSactRunning.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();

                // Internal number is type + book + "/" + running, e.g. "BRM" + "A1" + "/" +
                // "0005-1" gives "BRMA1/0005-1"; item rows, head row and reference update are all
                // keyed by it.
                String s_buy_item_head_internal_number = strRefType + strXSactBook + "/" + strXSactRunning;

                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                String strXSactDate = textXSactDate.getText().toString().trim();
                String strXSactDateToDB = _Global.toDbDateFormat(strXSactDate, null, null);// Convert date to database format

                String sMonth = "";
                String sYear = "";
                // Month and year are cut from a date that begins "yyyy-MM"; later lines still call
                // substring on this value without a null check.
                if (strXSactDateToDB != null) {
                    sMonth = strXSactDateToDB.substring(5, 7);
                    sYear = strXSactDateToDB.substring(0, 4);
                }
                new dbProduct(BUYActivity.this);

                dbBUY db = new dbBUY(BUYActivity.this);

                // Existing item rows for this number are reset first, so saving the same document
                // again replaces its lines rather than adding to them.
                db.resetItemTables(s_buy_item_head_internal_number);

                String acc = "";
                ContentValues cv_Item;

                // The cursor walks in step with i; s_buy_item_seq takes i, so line order follows
                // the temp table order starting at 0.
                for (int i = 0; i < iRecCount; ++i) {
                    String acc_temp = "";
                    cv_Item = new ContentValues();

                    // Copy a row from Cursor and store it in ContentValues
                    DatabaseUtils.cursorRowToContentValues(c, cv_Item);
                    cv_Item.put("s_buy_item_head_internal_number", s_buy_item_head_internal_number);//เลขใบซื้อ
                    cv_Item.put("s_buy_item_seq", i);//ลำดับ
                    cv_Item.put("buy_new_or_view", "V");
                    cv_Item.put("buy_item_date_report", strXSactDateToDB.substring(0, 10));
                    cv_Item.put("s_docdate", strXSactDateToDB);
                    cv_Item.put("s_cuacc", _Global.getUserEmail());
                    cv_Item.put("s_orgcode", _Global.getOrgCode());

                    String strBuyItemBarcode = c.getString(c.getColumnIndex("s_buy_item_barcode"));

                    double dBuyItemQty = c.getDouble(c.getColumnIndex("s_buy_item_qty"));
                    double dBuyItemUnitPrice = c.getDouble(c.getColumnIndex("s_buy_item_price"));

                    cv_Item.put("s_head_gid", sGID);

                    // Price is stored with 2 decimals and quantity with 4, e.g. 12.5 becomes
                    // "12.50" and 3 becomes "3.0000".
                    String strBuyItemPrice = String.format("%.2f", dBuyItemUnitPrice);
                    cv_Item.put("s_buy_item_price", strBuyItemPrice);//ราคา

                    String strBuyItemQty = String.format("%.4f", dBuyItemQty);
                    cv_Item.put("s_buy_item_qty", strBuyItemQty);//จำนวน

                    // _id is dropped so the target table gives its own key; s_objective is dropped
                    // from the row but read from the cursor below for the account list.
                    cv_Item.remove("_id");

                    cv_Item.remove("s_objective");
                    iResult = (int) db.AddItemsInDb(s_buy_item_head_internal_number, cv_Item);


                    // Any failed item insert stops the loop, and since iResult stays 0 or less the
                    // head row is never written.
                    if (iResult > 0) {

                        // Each line's s_objective is JSON; its "acc" values are joined with
                        // commas, and a row whose JSON fails to parse is skipped without stopping
                        // the save.
                        String objective = c.getString(c.getColumnIndex("s_objective"));
                        if(objective == null)objective="";
                        if (!objective.isEmpty()) {
                            try {
                                JSONObject body;
                                body = new JSONObject(objective);
                                acc_temp = body.getString("acc");
                                if(acc_temp == null)acc_temp = "";
                                if (!acc_temp.isEmpty()) {
                                    if (acc.isEmpty()) {
                                        acc = acc_temp;
                                    } else {
                                        acc = acc + "," + acc_temp;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // error break
                        break;
                    }

                    // Advance only after reading s_objective, which still points at the current
                    // row.
                    c.moveToNext();
                }




                if (iResult > 0) {

                    c = dbBUYTempObj.getPosHead();
                    //คนจ่าย
                    TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    //ผู้รับเงิน
                    TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView textCusName = (TextView) findViewById(R.id.textCusName);
                    TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

                    TextView textQrcodeCus = (TextView) findViewById(R.id.textCusQrcode);

                    String strCusCode = textCusCode.getText().toString().trim();
                    String strCusName = textCusName.getText().toString().trim();
                    String strCusTaxID = textCusTaxID.getText().toString().trim();
                    String strCusBranch = textCusBranch.getText().toString().trim();
                    String strCusBranchName = textCusBranchName.getText().toString().trim();
                    String strCusContactID = textCusContactID.getText().toString().trim();
                    String strCusQrcode = textQrcodeCus.getText().toString().trim();
                    TextView payType = (TextView) this.findViewById(R.id.payType);
                    TextView Detailpay = (TextView) this.findViewById(R.id.Detailpay);
                    TextView Detailpay2 = (TextView) this.findViewById(R.id.Detailpay2);
                    String strPayType = payType.getText().toString().trim();
                    String strDetailpay = Detailpay.getText().toString().trim();
                    String strDetailpay2 = Detailpay2.getText().toString().trim();

                    // Head values start as a copy of the temp header row, and the puts below
                    // override them.
                    cv_Item = new ContentValues();
                    // Copy a row from Cursor and store it in ContentValues
                    DatabaseUtils.cursorRowToContentValues(c, cv_Item);


                    cv_Item.put("s_ref_type", "BRM");
                    cv_Item.put("s_hasret", "Y");

                    cv_Item.put("s_buy_head_gperson_code", strCusCode);//ผู้รับเงิน
                    cv_Item.put("s_buy_head_gperson_name", strCusName);
                    cv_Item.put("s_buy_head_gperson_taxid", strCusTaxID);
                    cv_Item.put("s_buy_head_gperson_branch", strCusBranch);
                    cv_Item.put("s_buy_head_gperson_branch_name", strCusBranchName);
                    cv_Item.put("s_buy_head_gperson_qrcode", strCusQrcode);

                    // Keeps only the part before the first "-", e.g. "0005-1" becomes "0005"; a
                    // running number without "-" makes indexOf return -1 and substring throw.
                    strXSactRunning = strXSactRunning.substring(0,strXSactRunning.indexOf("-"));
                    cv_Item.put("xsact_suffix", strXSactSuffix);
                    cv_Item.put("s_book", "@"+strXSactBook);
                    cv_Item.put("s_buy_head_running", strXSactRunning);
                    cv_Item.put("buy_head_get_running", strXSactRunning );


                    String strVatRate = String.format("%.2f", dVATRate);
                    cv_Item.put("s_buy_head_vat_rate", strVatRate);


                    String sVatCode = AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this);
                    cv_Item.put("s_buy_head_vat_type", sVatCode);

                    String s_vat_code = _Global.getXSactBookCurrencyCode();
                    cv_Item.put("s_buy_head_currency", s_vat_code);

                    // The VAT type set just above is overwritten here in both branches, so
                    // boolInVat decides the final value.
                    if (boolInVat) {
                        String strXSactBookVatRate = String.format("%.2f", dVATRate);
                        cv_Item.put("s_buy_head_vat_rate", strXSactBookVatRate);
                        s_vat_code = AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this);
                        cv_Item.put("s_buy_head_vat_type", s_vat_code);
                    }else{
                        s_vat_code = AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this);
                        cv_Item.put("s_buy_head_vat_type", s_vat_code);
                    }

                    if (boolInclude) {
                        String XSactBook_vat_included = _Global.getCompanyXSactBookVatIncluded();
                        cv_Item.put("s_buy_head_vat_included", XSactBook_vat_included);
                    }else {
                        cv_Item.put("s_buy_head_vat_included", "N");
                    }
                    // With VAT included the earned total is dTotalEarnedAmt; otherwise dTempAmt is
                    // stored in the same column.
                    if(boolInclude) {
                        String strxsact_net = String.format("%.2f", dTotalEarnedAmt);
                        cv_Item.put("s_buy_head_total_earned_amt", strxsact_net );
                    }else{
                        String strxsact_net = String.format("%.2f", dTempAmt);
                        cv_Item.put("s_buy_head_total_earned_amt", strxsact_net );
                    }
                    String strXsactVatAmt = String.format("%.2f", dVATAmt);
                    cv_Item.put("s_buy_head_vat_amt", strXsactVatAmt );

                    cv_Item.put("s_buy_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    String strDiscounNumber = String.format("%.2f", dDiscountNumber);
                    cv_Item.put("s_buy_head_disc_amt", strDiscounNumber );
                    String strDiscounPercent = String.format("%.2f", dDiscountPercent);
                    cv_Item.put("s_buy_head_discount_percent", strDiscounPercent );
                    cv_Item.put("s_buy_head_discount_number", strDiscounNumber );


                    cv_Item.put("s_buy_head_payment_type", strPayType );


                    // Card and PromptPay store the full paid total against that method and zero
                    // change; other types fall back to cash fields.
                    if (strPayType.equalsIgnoreCase("CreditCard")) {
                        cv_Item.put("buy_head_credit_card", strDetailpay );
                        cv_Item.put("s_buy_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
                        cv_Item.put("s_buy_head_change", "0");
                    }else if(strPayType.equalsIgnoreCase("PromptPay")){
                        cv_Item.put("s_buy_head_id_card", strDetailpay);
                        cv_Item.put("s_buy_head_otp_promptpay", strDetailpay2);
                        cv_Item.put("s_buy_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));
                        cv_Item.put("s_buy_head_change", "0");
                    }else {
                        //Regular payment
                        if(dReceivedAmt==0) {
                            String strDiffDeposit = String.format("%.2f", dTotalDiffDeposit);
                            cv_Item.put("s_buy_head_payment", strDiffDeposit);
                            cv_Item.put("s_buy_head_payment_cash", strDiffDeposit);
                            cv_Item.put("s_buy_head_change", "0.00");
                        } else {
                            String strReceivedAmt = String.format("%.2f", dReceivedAmt);
                            cv_Item.put("s_buy_head_payment", strReceivedAmt);
                            cv_Item.put("s_buy_head_payment_cash", strReceivedAmt);

                            String strXsactChangeAmt = String.format("%.2f", dChangeAmt);
                            cv_Item.put("s_buy_head_change", strXsactChangeAmt );
                        }

                    }


                    cv_Item.put("buy_head_month", sMonth);
                    cv_Item.put("buy_head_year", sYear);
                    cv_Item.put("buy_head_tid", strCusTid);

                    cv_Item.put("buy_new_or_view", "V");
                    cv_Item.put("s_addchgdelcancel", "");
                    cv_Item.put("s_buy_head_inumber", s_buy_item_head_internal_number);
                    cv_Item.put("s_code_inumber", s_buy_item_head_internal_number);
                    cv_Item.put("s_orgcode", _Global.getOrgCode() );
                    cv_Item.put("s_company", _Global.getCompanyCode() );  //Company Code
                    cv_Item.put("s_cuacc", _Global.getUserEmail());
                    cv_Item.put("s_activity_name", getClass().getSimpleName());
                    cv_Item.put("s_docdate", strXSactDateToDB );     //Transaction Date
                    cv_Item.put("s_buy_head_date_report", strXSactDateToDB.substring(0, 10));

                    EditText editRefNo = (EditText) findViewById(R.id.editRefNo);
                    String strRef = editRefNo.getText().toString().trim();
                    EditText editInv = (EditText) findViewById(R.id.editInv);

                    String strInv = editInv.getText().toString().trim();
                    if (!strInv.isEmpty()) {
                        cv_Item.put("s_buy_head_po_ref_number", strInv);
                        cv_Item.put("s_buy_head_po_ref_gid", gidReferenceNew);
                    }

                    cv_Item.put("s_ref_number", strRef);

                    //main
                    if(boolChangeImg[0]) {
                        String strImg = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        dbImage dbimage = new dbImage(this);
                        String gid = dbimage.saveImage(strImg);
                        cv_Item.put("s_main_image", gid);
                    }
                    //customer
                    if(boolChangeImg[1]) {
                        String strImg1 = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        dbImage dbimage1 = new dbImage(this);
                        String gid1 = dbimage1.saveImage(strImg1);
                        cv_Item.put("s_pos_head_customer_image", gid1);
                    }
                    //transfer
                    if(boolChangeImg[2]) {
                        String strImg2 = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        dbImage dbimage2 = new dbImage(this);
                        String gid2 = dbimage2.saveImage(strImg2);
                        cv_Item.put("s_pos_head_transfer_image", gid2);
                    }

                    cv_Item.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    cv_Item.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                    cv_Item.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));

                    cv_Item.put("s_wht_dc_number", String.format("%.2f", dDcWht));
                    cv_Item.put("s_wht_dc_percent", String.format("%.2f", dDiscountPercent));
                    cv_Item.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));


                    // Image data columns and _id from the copied temp row are removed so only
                    // image gids go into the head table.
                    cv_Item.remove("_id");
                    cv_Item.remove("pos_head_main_image_data");

                    cv_Item.remove("pos_head_customer_image_data");

                    cv_Item.remove("pos_head_transfer_image_data");
                    cv_Item.put("s_gid", sGID);


                    // Withholding is saved before the head; if it fails the method returns early
                    // with no head row and no screen reset.
                    if(dWhtNumber>0){
                        iResult =  (int)saveWht(strCusCode,sGID,s_buy_item_head_internal_number,strXSactDateToDB);
                        if(iResult <= 0)return iResult;
                    }
                    // Only the first account of the joined list is stored, together with the
                    // selected purpose code from sProdFor.
                    acc = checkAcc(acc);
                    JSONObject tempObj = new JSONObject();
                    try {
                        tempObj.put("op",sProdFor[iCurrentSelection]);
                        tempObj.put("acc",acc);
                        cv_Item.put("s_objective",tempObj+"");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Payment items are written before the head insert and are not rolled back if
                    // that insert fails.
                    SavePaymentItem(s_buy_item_head_internal_number, true,sGID);


                    cv_Item.remove("s_contact_id");

                    iResult = (int) db.InsertPosHead(s_buy_item_head_internal_number, cv_Item);
                    if(iResult >0){
                        // Marks in preferences that the purchase running number was used, so the
                        // next document number can move on.
                        SharedPreferences.Editor myEditor = this.getSharedPreferences("DocRuning", MODE_PRIVATE).edit();
                        myEditor.putBoolean("UseBuyRuning", true);
                        myEditor.commit();
                        isSave = true;
                        // The referenced document is linked only once the head exists, since
                        // updateDocRef reads its s_gid back.
                        if(!strInv.isEmpty()){
                            updateDocRef(strInv,s_buy_item_head_internal_number);
                        }
                    }

                } // end if iResult

            }//end else
        } else {

            Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
        }

        // Success resets totals, items and running number, then closes the screen; on failure the
        // entered data stays for a retry.
        if (iResult > 0) {
            clearChangeAmt();
            ResetItems();
            ResetXSactRunning();
            showBigChange();
            showButtonOK(true);
            Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
            BUYActivity.this.finish();
        }

        return iResult;
    }

    /**
     * Links document sInv to the saved purchase via its s_gid; nothing is updated if no head row
     * with intNumber exists.
     */
    public void updateDocRef(String sInv,String intNumber){
        dbPO db = new dbPO(this);
        dbBUY dbBUY = new dbBUY(this);
        String gidRef = "";
        Cursor mCursor = dbBUY.getPosHead(intNumber);
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                gidRef = mCursor.getString(mCursor.getColumnIndex("s_gid"));
                db.UpdateDocRefAndClose(sInv,gidRef,intNumber);
            }
            mCursor.close();
        }
        db.close();
        dbBUY.close();
    }

    // Returns the first account of the comma-separated list
    private String checkAcc(String acc){
        String[] accs = acc.split(",");
        ArrayList<String> used = new ArrayList<>();
        String temp = "";
        int length = accs.length;
        for(int i=0;i<length;i++){
            for(int j=i+1;j<length;j++){
                if(i!=j && accs[i].equalsIgnoreCase(accs[j])){
                    temp =  accs[i];
                }
            }
        }

        if(length>0){
            return accs[0];
        }
        return temp;
    }

    /**
     * Opens a blank item dialog; the handlers refresh the list after an item is saved and reopen
     * the barcode scan for the next item.
     */
    public void onClickAddItemFromBar(View v) {
        if (_Global.boolPageViewOnly) {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

        }else {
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

            Bundle bMap = new Bundle();
            bMap.putString("barcode", "");
            bMap.putString("pdname", "");
            bMap.putString("price", "");
            bMap.putString("qty", "");
            bMap.putString("unit", "");
            bMap.putString("code", "");
            bMap.putString("prod_row", "");

            getItemDetailsDialog(bMap);

        }
    }

    /**
     * Remembers which row is being edited so the dialog's refresh acts on it, then opens the
     * dialog with that row's values.
     */
    public void GetItemDetails(int iSelectedItemID, Bundle bundle) {

        intSelectedItem = iSelectedItemID;

        mHandlerItemDetails = new Handler() {

            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };


        getItemDetailsDialog(bundle);
    }

}
