/*
 * Backs a point-of-sale screen for recording purchases. SavePaymentBuyItem replaces the payment
 * rows stored under a temporary key with one row per ticked payment method. It takes the amounts
 * from the activity's cash, credit, change and deposit-difference fields rather than from the
 * typed text. Product search resolves a typed code to a single item or opens a product list, and
 * onDiscountChange recomputes the withholding base from the discount and VAT fields. Saving goes
 * through a dialog that either saves at once after date checks or stores a QR command row and
 * opens a QR screen to wait for the customer's confirmation.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class POS1Activity extends AppCompatActivity {

    /**
     * Static, so it outlives any one instance; the dialog listener and product lookup read it
     * instead of the activity reference.
     */
    static Context ctx;
    /**
     * VAT rate as a percentage (7.00 means 7%), used in onDiscountChange both as a multiplier over
     * 100 and in the (rate + 100) / 100 divisor.
     */
    double dVATRate = 7.00;
    /**
     * Amount still to be paid; written as the full payment amount for transfer and wallet rows,
     * and for cash or card when no received amount applies.
     */
    double dTotalDiffDeposit = 0;
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;
    /**
     * Change due to the customer; a positive value makes the cash row record dTotalDiffDeposit
     * instead of the larger cash handed over.
     */
    double dChangeAmt = 0;
    /**
     * Discount as a percentage of dAllWht, e.g. 10 means 10%.
     */
    double dDiscountPercent = 0;
    double dTotalWht = 0;
    double dAllWht;
    double dDcWht;
    double dWhtAfDc;
    /**
     * True when dAllWht includes VAT, so onDiscountChange strips VAT out before showing the
     * withholding base.
     */
    boolean boolInclude = true;
    /**
     * Credit-note reference list passed unchanged to SaleCreditNoteListActivity by onClickSCN.
     */
    String sSCNRefs;
    /**
     * Request code for the QR screen; it stays 0 unless assigned before the dialog's positive
     * button is pressed.
     */
    int QR_COMMAND;
    /**
     * GID of the pending QR command; the stored row key is this value plus "_cmd".
     */
    String sGIDCommand;
    String s;
    /**
     * True once loadForwardBuy finds a forward destination org code or account on the referenced
     * document.
     */
    boolean isFw;

    /**
     * Returns the result of the last AddPaymentsInDb call, or 0 when no payment method is ticked.
     * Old rows for temp_key are deleted first, so calling it again for the same key replaces the
     * payment list rather than adding to it. Methods are written in a fixed order: cash, card,
     * transfer, wallet.
     */
    private int SavePaymentBuyItem(String temp_key, String sDocGid, String s_buy_orgcode, String s_buy_cuacc) {

        // ------------------- รายการชำระเงิน -------------------------
        EditText edtAmtCash = (EditText) findViewById(R.id.editMoney); // ตัวเงินสด
        String sCashAmt = "0.00";
        double dCashAmt = 0;
        CheckBox ckCash = (CheckBox) findViewById(R.id.radioCash);

        EditText edtAmtCredit = (EditText) findViewById(R.id.editMoneyCredit); // ตัวจ่ายบัตรเครดิต
        EditText edtAmtCreditNo = (EditText) findViewById(R.id.edtCredit);
        String sCreditAmt = "0.00";
        double dCreditAmt = 0;
        CheckBox ckCreditCard = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox ckTranfer = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox ckWallet = (CheckBox) findViewById(R.id.radioWallet);

        boolean boolCash = ckCash.isChecked();
        boolean boolCredit = ckCreditCard.isChecked();
        boolean boolTranfer = ckTranfer.isChecked();
        boolean boolWallet = ckWallet.isChecked();

        EditText edtAcc = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        String sAccNo = edtAcc.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();

        int i = 0;

        dbForwardBuy dbFw = new dbForwardBuy(POS1Activity.this);
        // Clearing before inserting keeps exactly one row per ticked method under this key.
        dbFw.deleteItemByHeaderKey(temp_key, "buy_item_payment");

        ContentValues values;
        if (boolCash == true) {
            sCashAmt = edtAmtCash.getText().toString().trim();
            // ปรับตัวเลขให้ตัวลูกน้ำออกก่อน
            sCashAmt = sCashAmt.replace(",", "");

            // Cash alone: if nothing was received, the full outstanding amount is stored.
            // Otherwise the received amount is stored, unless change is due. Example: outstanding
            // 250, received 300, change 50, gives "250.00".
            if (boolCredit == false) {

                if (dReceivedCashAmt == 0) {
                    sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                } else {
                    dCashAmt = dReceivedCashAmt;
                    sCashAmt = String.format("%.2f", dCashAmt);
                    if (dChangeAmt > 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
            } else {

                // Cash and card together: the cash row takes the received cash. It falls back to
                // the outstanding total only when no card amount was received and change is due.
                // Example: cash 100, card 0, change 20, outstanding 80, gives "80.00".
                dCashAmt = dReceivedCashAmt;

                sCashAmt = String.format("%.2f", dCashAmt);

                if (dReceivedCreditAmt == 0) {
                    if (dChangeAmt > 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }

            }

            // บันทึก รายการชำระเอาตังเงิน
            values = new ContentValues();
            // Every payment row carries the same "V" flag, the document GID, the account, the org
            // code and the company code, so rows can be tied back to their header.
            values.put("buy_new_or_view", "V");
            values.put("s_buy_payment_type", "Cash");
            values.put("s_buy_payment_amt", sCashAmt);
            values.put("s_head_gid", sDocGid);
            values.put("s_cuacc", s_buy_cuacc);
            values.put("s_orgcode", s_buy_orgcode);
            values.put("s_company", _Global.getCompanyCode());

            i = dbFw.AddPaymentsInDb(temp_key, values);
        }

        if (boolCredit == true) {
            sCreditAmt = edtAmtCredit.getText().toString().trim();
            sCreditAmt = sCreditAmt.replace(",", "");

            // Card alone stores the received card amount, or the whole outstanding amount when
            // that is zero. With cash also ticked, the card row takes the full outstanding amount
            // only when no cash was received.
            if (boolCash == false) {
                dCreditAmt = dReceivedCreditAmt;

                if (dCreditAmt == 0) {
                    sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                } else {
                    sCreditAmt = String.format("%.2f", dCreditAmt);
                }
            } else {
                dCreditAmt = dReceivedCreditAmt;
                sCreditAmt = String.format("%.2f", dCreditAmt);

                if (dReceivedCashAmt == 0) {
                    sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                }

            }
            String sCardCredit = edtAmtCreditNo.getText().toString().trim();
            values = new ContentValues();
            values.put("buy_new_or_view", "V");
            values.put("s_buy_payment_type", "CreditCard");
            values.put("s_buy_payment_amt", sCreditAmt);
            values.put("s_buy_payment_card_number", sCardCredit);
            values.put("s_head_gid", sDocGid);
            values.put("s_cuacc", s_buy_cuacc);
            values.put("s_orgcode", s_buy_orgcode);
            values.put("s_company", _Global.getCompanyCode());
            i = dbFw.AddPaymentsInDb(temp_key, values);
        }

        // Transfer and wallet have no amount entry of their own and always record the full
        // outstanding amount. If several methods are ticked, each row is written independently.
        if (boolTranfer) {
            sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
            values = new ContentValues();
            values.put("buy_new_or_view", "V");
            values.put("s_buy_payment_type", "Transfer");
            values.put("s_buy_payment_amt", sCreditAmt);
            values.put("s_head_gid", sDocGid);
            values.put("s_buy_payment_acc_no", sAccNo);
            values.put("s_buy_payment_acc_ref", sAccRef);
            values.put("s_cuacc", s_buy_cuacc);
            values.put("s_orgcode", s_buy_orgcode);
            values.put("s_company", _Global.getCompanyCode());
            i = dbFw.AddPaymentsInDb(temp_key, values);
        }

        if (boolWallet) {
            sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
            values = new ContentValues();
            values.put("buy_new_or_view", "V");
            values.put("s_buy_payment_type", "Wallet");
            values.put("s_buy_payment_amt", sCreditAmt);
            values.put("s_head_gid", sDocGid);
            values.put("s_cuacc", s_buy_cuacc);
            values.put("s_orgcode", s_buy_orgcode);
            values.put("s_company", _Global.getCompanyCode());
            i = dbFw.AddPaymentsInDb(temp_key, values);
        }

        // The database helper is closed once all inserts are done; the returned i is read from the
        // last insert.
        dbFw.close();
        return i;
    }


    /**
     * Reads the first forward-buy record for the reference document. Nothing changes when there is
     * no record. The forward panel is hidden either way. When a destination exists, its org code
     * and account are filled in and the send-by-app and send-by-email boxes are set and locked.
     */
    private void loadForwardBuy(String sRefNo) {
        dbForwardBuy dbFw = new dbForwardBuy(POS1Activity.this);

        Cursor get = dbFw.getByRefDoc(sRefNo);
        if (get != null) {
            if (get != null && get.getCount() > 0) {
                get.moveToFirst();
                RelativeLayout rlFw = findViewById(R.id.rlFwOrg);
                ImageView imgSendInv = findViewById(R.id.imgSendInv);
                CheckBox ckApp = findViewById(R.id.ckApp);
                CheckBox ckEmail = findViewById(R.id.ckEmail);
                EditText edFw = findViewById(R.id.txtCusOrgcode);
                EditText edtCuacc = findViewById(R.id.edtCusCuacc);

                String sOrg = get.getString(get.getColumnIndex("s_dest_orgcode"));
                String sCuacc = get.getString(get.getColumnIndex("s_dest_cuacc"));

                String sEmail = get.getString(get.getColumnIndex("s_deat_send_by_email"));
                String sApp = get.getString(get.getColumnIndex("s_deat_send_by_app"));
                // Null send flags count as "0", and only the string "1" ticks a box.
                sApp = (sApp == null ? "0" : sApp);
                sEmail = (sEmail == null ? "0" : sEmail);

                boolean ckAppBol = sApp.equalsIgnoreCase("1");
                boolean ckEmailBol = sEmail.equalsIgnoreCase("1");

                // Both the destination org code and the account must be empty to treat the
                // document as not forwarded; either one alone sets isFw.
                if (sOrg.isEmpty() && sCuacc.isEmpty()) {
                    rlFw.setVisibility(View.GONE);
                    edFw.setText("");
                    edtCuacc.setText("");
                    isFw = false;
                    imgSendInv.clearAnimation();
                } else {
                    rlFw.setVisibility(View.GONE);
                    isFw = true;
                    edFw.setText(sOrg);
                    edtCuacc.setText(sCuacc);

                    imgSendInv.setVisibility(View.GONE);

                    ckApp.setChecked(ckAppBol);
                    ckEmail.setChecked(ckEmailBol);

                    // The boxes are disabled so the recorded sending choices shown for the
                    // forwarded document can't be changed here.
                    ckApp.setEnabled(false);
                    ckEmail.setEnabled(false);

                }

            }
            get.close();
        }

    }

    public void onClickAccList(View view) {
        Intent i = new Intent(POS1Activity.this, BankMetroPOS.class);
        i.putExtra("Select", "");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 51 identifies the bank-account picker's reply when it returns.
        startActivityForResult(i, 51);
    }


    public void onClickNumber(View view) {
        if (!_Global.boolPageViewOnly) {
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats refHeaders as a comma-separated list and looks only at the even positions 0, 2, 4 and
     * so on. It keeps those containing "SC", each followed by a newline, and shows the credit-note
     * row only if one was found. Example: "SC01,a,IV02,b,SC03,c" returns "SC01\nSC03\n". Null or
     * empty input returns "" and hides the row.
     */
    private String getInvNum(String refHeaders) {
        String result = "";
        boolean isSCN = false;
        refHeaders = (refHeaders == null ? "" : refHeaders);
        String headers[] = refHeaders.split(",");
        int l = headers.length;
        LinearLayout llSCN = findViewById(R.id.llSCN);
        for (int i = 0; i < l; i++) {
            if (i % 2 == 0) {
                if (headers[i].indexOf("SC") != -1) {
                    result += headers[i] + "\n";
                    isSCN = true;
                }
            }

        }
        if (!isSCN) {
            llSCN.setVisibility(View.GONE);
        } else {
            llSCN.setVisibility(View.VISIBLE);
        }
        return result;
    }

    /**
     * Opens the credit-note list only when sSCNRefs is non-empty; a null value counts as empty.
     */
    public void onClickSCN(View view) {
        String refs = sSCNRefs == null ? "" : sSCNRefs;
        if (!refs.isEmpty()) {
            Intent intent = new Intent(this, SaleCreditNoteListActivity.class);
            intent.putExtra("s_pos_lay_head_scn_ref", sSCNRefs);
            startActivity(intent);
        }
    }

    /**
     * Does nothing when dAllWht is zero or negative, which leaves earlier results in place. With
     * VAT included, subtracting d / dv amounts to dividing by (100 + rate) / 100. Example: dAllWht
     * 1070 with a 10% discount gives dDcWht 107 and dWhtAfDc 963. Then d is 67.41 and dv is 1.07,
     * which gives dNet 63 and dTotalWht 900.
     */
    public void onDiscountChange() {
        if (dAllWht > 0) {
            dDcWht = (dDiscountPercent * dAllWht) / 100;// ไม่รวม vat
            dWhtAfDc = dAllWht - dDcWht;
            if (boolInclude) {
                double d = dVATRate * dWhtAfDc / 100;
                double dv = (dVATRate + 100) / 100;
                double dNet = d / dv;
                dTotalWht = dWhtAfDc - dNet; // ลบ vat

            } else {
                dTotalWht = dWhtAfDc;
            }

            TextView edWht = findViewById(R.id.txtTotalWht);
            edWht.setText(CsgProviderHelper.Format(1, dTotalWht));
            // Runs only after dTotalWht has been recomputed and shown, so it always sees the new
            // value.
            checkWht();
        }
    }

    /**
     * Restores the search panel's shown or hidden state from the "ShowProdSearch" preferences. A
     * missing "isSearch" value defaults to shown.
     */
    private void getProdSearch() {
        ImageView imgDesProd = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences preferences = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        RelativeLayout rlProd = findViewById(R.id.rlProdSearch);
        boolean isSearch = preferences.getBoolean("isSearch", true);

        if (isSearch) {
            imgDesProd.setImageResource(R.drawable.reduce);
            rlProd.setVisibility(View.VISIBLE);
        } else {
            imgDesProd.setImageResource(R.drawable.expand);
            rlProd.setVisibility(View.GONE);
        }

    }

    /**
     * Flips the panel and its expand or reduce icon together and saves the new state for
     * getProdSearch. commit writes synchronously before returning.
     */
    public void onClickShowSearch(View view) {
        ImageView imgDesProd = (ImageView) findViewById(R.id.MetroProduct);
        RelativeLayout rlProd = findViewById(R.id.rlProdSearch);
        SharedPreferences preferences = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        if (rlProd.getVisibility() == View.VISIBLE) {
            rlProd.setVisibility(View.GONE);
            imgDesProd.setImageResource(R.drawable.expand);
            edit.putBoolean("isSearch", false);
        } else {
            rlProd.setVisibility(View.VISIBLE);
            imgDesProd.setImageResource(R.drawable.reduce);
            edit.putBoolean("isSearch", true);
        }
        edit.commit();
    }

    /**
     * In view-only mode it only shows a toast, and an empty search does nothing. Otherwise it
     * hides the keyboard and looks up the code. A single hit is added directly. Several hits are
     * narrowed to an exact barcode match, then an exact product-code match. No hits, or no exact
     * match, opens the product list pre-filtered with the search text under request code 4.
     */
    public void onClickProdSearch(View view) {
        EditText edtSearch = findViewById(R.id.edtProdSearch);
        String SearchCode = edtSearch.getText().toString().trim();
        if (!_Global.boolPageViewOnly) {
            if (!SearchCode.isEmpty()) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                dbProduct dbPrd = new dbProduct(ctx);
                Cursor getP = dbPrd.getProductItem(SearchCode, 0, "0", "10");
                if (getP != null) {
                    int l = getP.getCount();

                    // With exactly one hit, only the for-sale flag "1" is checked; the barcode or
                    // code need not equal the search text. The Thai toast reports that the item is
                    // not for sale.
                    if (l == 1) {
                        getP.moveToFirst();

                        String sSearchForSale = getP.getString(getP.getColumnIndex("s_prod_for_sale"));
                        if (sSearchForSale.equalsIgnoreCase("1")) {
                            String sBarcode, sProdGid, sProdName, sUnitm, sDetail, sProdType;
                            double price, qty;

                            sBarcode = getP.getString(getP.getColumnIndex("s_gprod_barcode"));
                            price = getP.getDouble(getP.getColumnIndex("s_gprod_price"));
                            sProdGid = getP.getString(getP.getColumnIndex("s_gprod_code"));
                            sProdName = getP.getString(getP.getColumnIndex("s_gprod_name"));
                            sUnitm = getP.getString(getP.getColumnIndex("s_gprod_unitm"));
                            sDetail = getP.getString(getP.getColumnIndex("s_more_desc1"));
                            qty = 1;
                            sProdType = getP.getString(getP.getColumnIndex("s_gprod_type"));

                            // Items found by search are always added with quantity 1 at the stored
                            // price.
                            addItems(sBarcode, sProdName, qty, price, sProdGid, sProdType, sDetail);
                            edtSearch.setText("");

                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }

                    } else if (l > 1) {
                        getP.moveToFirst();
                        boolean isSearch = false;

                        // look for an exact barcode match first
                        for (int i = 0; i < l; i++) {
                            String sBarcode, sProdGid, sProdName, sUnitm, sDetail, sProdType;
                            double price, qty;
                            String sSearchForSale = getP.getString(getP.getColumnIndex("s_prod_for_sale"));
                            if (sSearchForSale.equalsIgnoreCase("1")) {
                                sBarcode = getP.getString(getP.getColumnIndex("s_gprod_barcode"));
                                sBarcode = (sBarcode == null ? "" : sBarcode);

                                // isSearch also records the match, so the product-code pass and
                                // the list fallback below are skipped.
                                if (sBarcode.equalsIgnoreCase(SearchCode)) {
                                    isSearch = true;
                                    if (isSearch) {
                                        price = getP.getDouble(getP.getColumnIndex("s_gprod_price"));
                                        sProdGid = getP.getString(getP.getColumnIndex("s_gprod_code"));
                                        sProdName = getP.getString(getP.getColumnIndex("s_gprod_name"));
                                        sUnitm = getP.getString(getP.getColumnIndex("s_gprod_unitm"));
                                        sDetail = getP.getString(getP.getColumnIndex("s_more_desc1"));
                                        qty = 1;
                                        sProdType = getP.getString(getP.getColumnIndex("s_gprod_type"));
                                        addItems(sBarcode, sProdName, qty, price, sProdGid, sProdType, sDetail);
                                        edtSearch.setText("");
                                        break;
                                    }
                                }
                            }
                            getP.moveToNext();
                        }
                        // then an exact product code match
                        if (!isSearch) {
                            // The cursor must be rewound because the barcode pass left it past the
                            // last row.
                            getP.moveToFirst();

                            for (int i = 0; i < l; i++) {
                                String sBarcode, sProdGid, sProdName, sUnitm, sDetail, sProdType;
                                double price, qty;

                                String sSearchForSale = getP.getString(getP.getColumnIndex("s_prod_for_sale"));
                                if (sSearchForSale.equalsIgnoreCase("1")) {
                                    sProdGid = getP.getString(getP.getColumnIndex("s_gprod_code"));
                                    sProdGid = (sProdGid == null ? "" : sProdGid);
                                    if (sProdGid.equalsIgnoreCase(SearchCode)) {
                                        isSearch = true;
                                        if (isSearch) {
                                            sBarcode = getP.getString(getP.getColumnIndex("s_gprod_barcode"));
                                            price = getP.getDouble(getP.getColumnIndex("s_gprod_price"));
                                            sProdGid = getP.getString(getP.getColumnIndex("s_gprod_code"));
                                            sProdName = getP.getString(getP.getColumnIndex("s_gprod_name"));
                                            sUnitm = getP.getString(getP.getColumnIndex("s_gprod_unitm"));
                                            sDetail = getP.getString(getP.getColumnIndex("s_more_desc1"));
                                            qty = 1;
                                            sProdType = getP.getString(getP.getColumnIndex("s_gprod_type"));
                                            addItems(sBarcode, sProdName, qty, price, sProdGid, sProdType, sDetail);
                                            edtSearch.setText("");
                                            break;
                                        }
                                    }
                                }
                                getP.moveToNext();
                            }
                        }

                        if (!isSearch) {
                            Intent i;
                            // The list screen depends on isOpenPOSPrice: ProductMetroAddActivity
                            // when it returns true, otherwise ProductMetro. Both get the same
                            // extras.
                            dbOndemand dbOndVatSt = new dbOndemand(this);
                            if (dbOndVatSt.isOpenPOSPrice()) {
                                i = new Intent(this, ProductMetroAddActivity.class);
                            } else {
                                i = new Intent(this, ProductMetro.class);
                            }
                            i.putExtra("SelectProduct", "ProductMetro");
                            i.putExtra("ListProduct", "ProductList");
                            i.putExtra("HashTag", SearchCode);
                            i.putExtra("FirstProduct", "Product");
                            startActivityForResult(i, 4);
                            // The product page state is reset before the list opens, so it starts
                            // from its first page.
                            _Global.boolPageProduct = false;
                            CrystalPosConstants.intPageProduct = 0;
                        }

                    } else {
                        Intent i;
                        dbOndemand dbOndVatSt = new dbOndemand(this);
                        if (dbOndVatSt.isOpenPOSPrice()) {
                            i = new Intent(this, ProductMetroAddActivity.class);
                        } else {
                            i = new Intent(this, ProductMetro.class);
                        }
                        i.putExtra("SelectProduct", "ProductMetro");
                        i.putExtra("ListProduct", "ProductList");
                        i.putExtra("HashTag", SearchCode);
                        i.putExtra("FirstProduct", "Product");
                        startActivityForResult(i, 4);
                        _Global.boolPageProduct = false;
                        CrystalPosConstants.intPageProduct = 0;
                    }
                    getP.close();
                }
            }
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always returns true, whether the dialog was shown or view-only mode blocked it.
     */
    private boolean CheckQRCommand() {
        // qr command
        if (!_Global.boolPageViewOnly) {
            AlertDialogQRCmd();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * The message asks, in Thai, whether the customer should confirm with a QR code. "Yes" is the
     * positive button and starts the QR flow, "No" is the negative button and saves directly, and
     * "Back" is the neutral button and only closes the dialog.
     */
    private void AlertDialogQRCmd() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dbCookie db = new dbCookie(ctx);

                switch (which) {
                    case AlertDialog.BUTTON_NEGATIVE:
                        // save without customer QR confirmation
                        if (!ValidateAutomaticTime.checkAutomaticTimeOnly(ctx)) {
                            dialog.dismiss();
                            return;
                        }
                        if (!ValidateInput()) {
                            dialog.dismiss();
                            return;
                        }
                        dbCompany dbCom = new dbCompany(ctx);
                        String sStartDate = dbCom.getStartDateSystem();
                        dbCom.close();
                        TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);
                        String sDocDate = _Global.toDbDateFormat(txtDocDate.getText().toString(), null, null);
                        // Saves only when date1BeforDate2 returns true for the start date and the
                        // displayed document date, converted to database format. Otherwise
                        // warrningDate is shown and nothing is saved.
                        if (new ValidateFuction(ctx).date1BeforDate2(sStartDate, sDocDate)) {
                            SaveTransactionWithTip();
                            showButtonOK(true);
                        } else {
                            warrningDate();
                        }
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_POSITIVE:
                        TextView tDocType = (TextView) findViewById(R.id.textRefType);
                        TextView txtRefRuning = (TextView) findViewById(R.id.textXSactBook);
                        TextView txtRefnum = (TextView) findViewById(R.id.textXSactRunning);

                        String sDocType, sRefRuning, sRefNum, sRefNumber;
                        sDocType = tDocType.getText().toString().trim();
                        sRefRuning = txtRefRuning.getText().toString().trim();
                        sRefNum = txtRefnum.getText().toString().trim();
                        // Reference number is type, then book, a slash, then running number.
                        // Example: "IV", "01" and "0005" give "IV01/0005".
                        sRefNumber = sDocType + sRefRuning + "/" + sRefNum;

                        sGIDCommand = _Global.getGID("xsact");
                        String sNumQuest = sGIDCommand + "_cmd";
                        ContentValues values = new ContentValues();

                        // Stores a "wait_scan" command row keyed by the new GID plus "_cmd",
                        // linking it to the document number before the QR screen opens.
                        values.put("s_qr_command_type", "wait_scan");
                        values.put("s_qr_command_doc_gid", sGIDCommand);
                        values.put("s_qr_command_doc_number", sRefNumber);

                        dbQRCmd dbCMD = new dbQRCmd(ctx);
                        dbCMD.InsertData(sNumQuest, values);

                        Intent inSysPro = new Intent(ctx, GenQrcommandActivity.class);
                        inSysPro.putExtra("s_quest_num", sNumQuest);
                        // The QR payload is "CMD33", then the key length as at least two digits,
                        // then the key. Example: a 25-character key gives "CMD3325" followed by
                        // the key. A key of 100 or more characters would take three length digits.
                        sNumQuest = "CMD33" + String.format("%02d", sNumQuest.length()) + sNumQuest;
                        inSysPro.putExtra("qrCode", sNumQuest);
                        startActivityForResult(inSysPro, QR_COMMAND);

                        break;
                }
            }
        };
        ad.setMessage("คุณต้องการให้ลูกค้ายืนยันด้วย Qrcode ใช่หรือไม่")
                .setPositiveButton("ใช่", ocl)
                .setNeutralButton("กลับ", ocl)
                .setNegativeButton("ไม่", ocl)
                .show();
    }

    /**
     * Calls SaveTransaction directly, without the QR question or the date checks the dialog's "No"
     * path performs.
     */
    public void onSaveTransection(View view) {

        SaveTransaction();
    }

    /**
     * Toggles the invoice reference block and swaps the expand or reduce icon to match.
     */
    public void onClickShowInv(View view) {
        ImageView imgShowInv = findViewById(R.id.imgShowInv);
        LinearLayout llInvRef = findViewById(R.id.llInvRef);
        if (llInvRef.getVisibility() == View.GONE) {
            llInvRef.setVisibility(View.VISIBLE);
            imgShowInv.setImageResource(R.drawable.reduce);
        } else {
            llInvRef.setVisibility(View.GONE);
            imgShowInv.setImageResource(R.drawable.expand);
        }
    }

    public void onClickDepositt(View v) {

    }

    public void showTotal() {

    }

    public void CustomerDetialShow() {

    }

    /**
     * Input filter limiting how many digits an amount field may hold before and after the decimal
     * point.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        /**
         * Both arguments must be at least 1; with 0 the quantifier becomes {0,-1} and
         * Pattern.compile throws. The minus one allows for the filter testing the text before the
         * new character is added.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?||(\\n)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest
                , int dstart, int dend) {
            // Tests dest, the text before the edit, not the result, and ignores where the new
            // characters land. Example: for (5, 2), "1234" matches and a fifth digit is let in.
            // Once the text is "12345" it no longer matches, so further typed characters are
            // replaced with nothing.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches()) {
                return "";
            }
            // Returning null accepts the change as typed; returning "" drops the inserted
            // characters.
            return null;

        }
    }

    private void setCamera() {

    }

    public void ClickCustomerDetail(View view) {

    }

}
