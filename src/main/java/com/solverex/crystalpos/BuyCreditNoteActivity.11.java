/*
 * Drives the buy-credit-note screen by reading its checkboxes and text fields and writing header
 * flags and payment rows into the temporary dbBCNTemp store, or into dbBCN when editing. It
 * launches the product, invoice and deposit pickers. Running totals and received amounts are kept
 * in instance fields that the payment saver and the row-delete handler both read and change. The
 * static handlers mHandlerInvList and mHandlerDel are replaced each time their launching click
 * runs, so another screen can post a message to trigger a refresh or the removal of the last item
 * row. Lifecycle order matters: onStart schedules the timer once, onPause keeps the return flag
 * and remark, and onDestroy saves payment rows and cancels the timer.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class BuyCreditNoteActivity extends AppCompatActivity {
    /**
     * Static context read by the row-delete handler when it builds a dbBCNTemp.
     */
    static Context ctx;
    /**
     * The delete handler lowers dSumQty and dTotalPaidAmt by the removed row's quantity and
     * amount. dTotalPaidAmt is also the amount saved for Transfer and Wallet rows, and
     * dTotalDiffDeposit is the fallback amount in edit mode when a received amount is zero.
     */
    double dSumQty=0,dTotalPaidAmt=0,dTotalDiffDeposit=0;
    /**
     * Item row count; the delete handler removes the child at index iMemRowCount - 1, the last
     * row.
     */
    int iMemRowCount =0;
    /**
     * An empty value lets the user change cash or credit; any other value makes onClickCashCredit
     * restore the stored choice. It must be non-null before that click, because isEmpty is called
     * on it.
     */
    String gidReferenceNew;
    public static Handler mHandlerInvList;
    /**
     * Request codes for startActivityForResult: 13 for the crop chooser and 15 for the deposit
     * list.
     */
    int CROPED_IMAGE_OK = 13, DEPOSIT_LIST = 15;
    /**
     * Replaced by a row-deleting handler every time OnclickGroupProd runs.
     */
    public static Handler mHandlerDel = new Handler();
    byte[] img1 = null;
    /**
     * One slot per image, maxImage in total; boolChangeImg marks which slots were filled from
     * dbImage.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    boolean[] boolChangeImg;
    int maxImage = 3;
    ImageView image1;
    /**
     * When true, onPause and onDestroy skip writing the screen state back to the store.
     */
    boolean isSave;
    /**
     * Received cash and credit amounts; SavePaymentItem in edit mode uses them, and falls back to
     * dTotalDiffDeposit when they are zero.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;

    /**
     * Compares the external storage state to MEDIA_MOUNTED, ignoring case.
     */
    private boolean isSDCARDMounted() {
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? true : false;
    }

    /**
     * Sends the generic crop action through a chooser; the result comes back under CROPED_IMAGE_OK
     * (13).
     */
    private void CropImage(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), this.CROPED_IMAGE_OK);
    }


    /**
     * Looks up a Base64 string in dbImage by path and decodes it with flags 0 (Base64.DEFAULT). A
     * null or empty path, or no stored string, leaves img1 unchanged.
     */
    private void setImgBill(String filePath) {
        if (filePath != null && !filePath.isEmpty()) {
            dbImage db = new dbImage(this);

            String img_data = db.getImage(filePath);
            if (img_data != null)
                img1 = Base64.decode(img_data, 0);
            db.close();
        }


    }

    /**
     * Does nothing in view-only mode; otherwise passes the shown customer code so the deposit list
     * can filter by that person.
     */
    public void onClickDepositList(View view) {
        if (!_Global.boolPageViewOnly) {
            String code = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", code);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Needs setImageDefault to have run first: img must already hold the slot at index, and
     * boolChangeImg must be allocated, or img.set and the array write throw.
     */
    private void setImgBill(String filePath, int index) {
        if (filePath != null && !filePath.isEmpty()) {
            dbImage db = new dbImage(this);
            String img_data = db.getImage(filePath);
            if (img_data != null) {

                byte[] byteArray = Base64.decode(img_data, 0);
                img.set(index, byteArray);
                boolChangeImg[index] = true;
            }
            db.close();
        }
    }

    /**
     * Works only on an empty list, so calling it again keeps images already loaded; it fills
     * maxImage (3) null slots with their flags set to false.
     */
    private void setImageDefault() {
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    /**
     * Makes the two return checkboxes a mutually exclusive pair: the clicked box keeps its new
     * state and its partner gets the opposite. Status ends as "1" exactly when ckReturn ends
     * checked; for example, checking ckNoReturn clears ckReturn and stores "0". A click from any
     * other view stores "1".
     */
    public void onClickReturn(View view) {
        CheckBox ck = (CheckBox) findViewById(R.id.ckReturn);
        CheckBox ckNoReturn = (CheckBox) findViewById(R.id.ckNoReturn);

        boolean isChk = ck.isChecked();
        boolean isChkNoReturn = ckNoReturn.isChecked();
        String status = "0";
        int id = view.getId();
        if (id == R.id.ckReturn) {

            ck.setChecked(isChk);
            ckNoReturn.setChecked(!isChk);
            if (!isChk) {
                setVisableRemark(false);
                status = "0";
            } else {
                setVisableRemark(true);
                status = "1";

            }
        } else if (id == R.id.ckNoReturn) {
            ck.setChecked(!isChkNoReturn);
            ckNoReturn.setChecked(isChkNoReturn);
            if (isChkNoReturn) {
                setVisableRemark(false);
                status = "0";
            } else {
                setVisableRemark(true);
                status = "1";
            }
        } else {
            status = "1";
        }
        // Writes the flag straight into the temporary header so it survives a restart of the
        // screen.
        dbBCNTemp db = new dbBCNTemp(this);
        ContentValues val = new ContentValues();
        val.put("s_bcn_head_is_return_prod", status);
        db.updateColumnHead(val);
        db.close();

    }

    /**
     * GONE, not INVISIBLE, so a hidden remark block takes no layout space.
     */
    public void setVisableRemark(boolean status) {
        RelativeLayout rlRemark = (RelativeLayout) findViewById(R.id.rlReturnRemark);
        if (status) {
            rlRemark.setVisibility(View.VISIBLE);
        } else {
            rlRemark.setVisibility(View.GONE);
        }
    }

    /**
     * While gidReferenceNew is empty, the clicked box wins and the flag is saved, with "1" for
     * cash and "0" for credit. Otherwise the click is undone by reloading the stored flag into
     * both boxes.
     */
    public void onClickCashCredit(View view) {
        CheckBox ck = (CheckBox) findViewById(R.id.ckCash);
        CheckBox ckCredit = (CheckBox) findViewById(R.id.ckCredit);

        boolean isChk = ck.isChecked();
        boolean isChkCredit = ckCredit.isChecked();


        dbBCNTemp db = new dbBCNTemp(this);
        if (gidReferenceNew.isEmpty()) {
            String status = "1";
            int id = view.getId();
            if (id == R.id.ckCash) {

                ck.setChecked(isChk);
                ckCredit.setChecked(!isChk);
                if (!isChk) {
                    status = "0";
                } else {
                    status = "1";
                }
            } else if (id == R.id.ckCredit) {
                ck.setChecked(!isChkCredit);
                ckCredit.setChecked(isChkCredit);
                if (isChkCredit) {
                    status = "0";
                } else {
                    status = "1";
                }
            }

            ContentValues val = new ContentValues();
            val.put("s_bcn_head_cash_or_credit", status);
            db.updateColumnHead(val);
            db.close();
        } else {
            // If there is no header row, the boxes keep the clicked state and nothing is stored.
            String status = "1";
            Cursor cusHead = db.getPosHead();
            int countHead = cusHead.getCount();
            if (countHead > 0) {
                cusHead.moveToFirst();
                status = cusHead.getString(cusHead.getColumnIndex("s_bcn_head_cash_or_credit"));
                // A null stored flag is treated as cash ("1").
                if (status == null) {
                    status = "1";
                }

                if (status.equalsIgnoreCase("1")) {
                    status = "1";

                    ck.setChecked(true);
                    ckCredit.setChecked(false);
                } else {
                    status = "0";
                    ck.setChecked(false);
                    ckCredit.setChecked(true);
                }

            }
            cusHead.close();
        }


    }

    /**
     * Marks cash or credit only by which extra key is present ("buy_0001" or "buy_credit"), and
     * sends the is-bill flag as "1" or "0".
     */
    public void onClickInvList(View view) {

        Intent intent = new Intent(this, BCNInvoiceListActivity.class);
        intent.putExtra("bcn_head", "");
        CheckBox ck = (CheckBox) findViewById(R.id.ckCash);
        boolean isCash = ck.isChecked();
        CheckBox ckBill = (CheckBox) findViewById(R.id.ckIsBill);
        String isBill = "0";
        if (ckBill.isChecked()) {
            isBill = "1";
        } else {
            isBill = "0";
        }

        intent.putExtra("s_bcn_head_is_bill", isBill);

        if (isCash) {
            intent.putExtra("buy_0001", "");
        } else {
            intent.putExtra("buy_credit", "");
        }
        TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
        String cusCode = textCusCode.getText().toString();
        intent.putExtra("s_bcn_head_gperson_code", cusCode);
        startActivity(intent);
        // Assigned right after startActivity returns; the new screen is created later on the main
        // thread, so the handler exists before it can post. Any message, whatever its content,
        // reloads items, header and payments.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };// end mHandler
    }

    /**
     * Opens the product picker (request code 4) only when the invoice field is empty and the page
     * is editable. It also sets the global page flags, boolPageProduct false and intPageProduct
     * 18.
     */
    public void OnclickGroupProd(View view) {

        if (!_Global.boolPageViewOnly) {
            EditText edtInv = (EditText) findViewById(R.id.editInv);
            if (edtInv.getText().toString().trim().isEmpty()) {
                Intent intent = new Intent(BuyCreditNoteActivity.this, ProductMetro.class);
                intent.putExtra("SelectProduct", "ProductMetro");
                intent.putExtra("ListProduct", "ProductList");
                intent.putExtra("BcnProduct", "Product");
                intent.putExtra("HashTag", "");
                startActivityForResult(intent, 4);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 18;
            } else {
                Toast.makeText(BuyCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BuyCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is replaced even when the picker was blocked, so a later delete message
        // always runs this version.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                double totalPay = 0, dPrice = 0, Qty = 0;


                // The row to remove is taken as the last one, from the remembered count rather
                // than the table's own child count.
                int iItemCount = iMemRowCount; //Current Table Row Count
                int i = iItemCount - 1; // Table row no = tab count -1

                getLayoutInflater();
                TableLayout tabItems = (TableLayout) findViewById(R.id.tlInvItems);
                new dbBCNTemp(ctx);

                View tabChild1 = tabItems.getChildAt(i);
                if (tabChild1 instanceof TableRow) {
                    TableRow rows1 = (TableRow) tabChild1;

                    TextView textItemQtyAndPrice = (TextView) rows1.findViewById(R.id.textItemQtyAndPrice);
                    // Price is taken from the text after "@" with commas kept, and parsed with the
                    // default-locale NumberFormat, which accepts grouping separators. Quantity is
                    // taken from the text before "@" after commas are removed. Example: "1,200 @
                    // 1,500.00" gives Qty 1200 and dPrice 1500, so totalPay is 1,800,000.
                    String Temp = String.valueOf(textItemQtyAndPrice.getText()); // e.g. "8 @ 2.00"
                    String strPrice = Temp.substring(Temp.indexOf("@") + 1).trim();
                    Temp = Temp.replace(",", "");
                    Qty = Double.parseDouble(Temp.substring(0, Temp.indexOf("@")).trim());
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    totalPay = Qty * dPrice;

                    // After removal, the loop gives every remaining row 1-based string tags on its
                    // detail and delete images, so tags keep matching row positions.
                    tabItems.removeView(rows1);

                    // renumber the tags of the remaining rows
                    int count = tabItems.getChildCount();

                    for (int j = 0; j < count; j++) {
                        TableRow row = (TableRow) tabItems.getChildAt(j);
                        ImageView preImage = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        preImage.setTag(Integer.toString(j + 1));
                        ImageView deleteImage = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        deleteImage.setTag(Integer.toString(j + 1));
                    }


                }//end if TableRow

                // If the child was not a TableRow, Qty and totalPay are still 0 and the totals do
                // not change.
                dSumQty -= Qty;
                dTotalPaidAmt -= totalPay;

                RefreshAllItems();

            }//end mHandler handleMessage
        };

    }

    /**
     * Start time of the current key-capture window and the characters buffered since then.
     */
    long timereceive;
    String s;

    /**
     * Only key-down events are buffered. A window opens when more than 1000 ms have passed since
     * the previous window started, not since the last key, and that clears the buffer. Example: a
     * scanner sends "8850999" then Enter within one second; the length is 7, which is more than 6,
     * so ResetScanner is called.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));
            int keyCode = event.getKeyCode();
            long now = System.currentTimeMillis();

            if (now - timereceive > 1000) {
                timereceive = now;
                s = "";
            }
            // Enter ends a scan; a long code resets the Bluetooth scanner
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (s.length() > 6)
                    new ScanbarcodeBluetooth().ResetScanner();

                s = "";

                // Enter is consumed and never reaches views. Other keys fall through to super
                // after buffering.
                return true;
            } else {
                char pressedKey = (char) event.getUnicodeChar();

                // getUnicodeChar returns 0 for non-printing keys such as Shift, and these are not
                // buffered.
                if (pressedKey != (char) 0) {
                    s += pressedKey;
                }
            }


        }
        return super.dispatchKeyEvent(event);
    } // end dispatchKeyEvent

    @Override
    protected void onStart() {
        super.onStart();
        // TimerRefresh guards itself, so repeated onStart calls post at most one pending run.
        TimerRefresh();

    }

    /**
     * timerRunnable is posted on timerHandler with a 3000 ms delay and removed in onDestroy.
     */
    final Handler timerHandler;
    boolean isRefresh = false;
    Runnable timerRunnable;

    private void TimerRefresh() {
        // isRefresh blocks a second post until onDestroy resets it. _gb.lastBarcode is
        // cleared before the first run.
        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000L);
        }

    }

    /**
     * Adds a scanned item only while the invoice field is empty and the barcode passes
     * isBarcodeFormat with result 1. On a failed format nothing is added, but the barcode toast
     * still shows.
     */
    private void SetNewItem(String barcode) {
        EditText edtInv = (EditText) findViewById(R.id.editInv);
        if (edtInv.getText().toString().trim().isEmpty()) {


            if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                dbProduct db = new dbProduct(this);
                Cursor cursor = db.getProdDetail(barcode, "Barcode");


                if (cursor != null && cursor.moveToFirst()) {

                    // A product is added only if it is marked for sale ("1"); it gets quantity
                    // 1.00 and its stored price.
                    if (cursor.getString(cursor.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
                        double dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                        String prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                        String disPrd = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                        String unit = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                        String prdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                        addItems(barcode, disPrd, 1.00, dPrice, prodCode, prdType);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // For an unknown barcode the barcode is used as name and code, with price
                    // "0.00" and quantity "1.00" formatted to two places. The next row index is
                    // the temporary store's current row count.
                    Bundle bundle = new Bundle();
                    bundle.putString("barcode", barcode);
                    bundle.putString("pdname", barcode);
                    bundle.putString("price", CsgProviderHelper.Format(2, 0.00));
                    bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
                    bundle.putString("unit", "");
                    bundle.putString("code", barcode);
                    int iItemCount = new dbBCNTemp(this).getPosItemRowCount();
                    GetItemDetails(iItemCount, bundle);
                }
            }

            Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();

            ((EditText) findViewById(R.id.editMoney)).clearFocus();
        } else {
            Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {

        // Views are still reachable after super.onDestroy, so the key can be rebuilt from the
        // header fields. Example: ref type "R", book "01" and running "0005" give "R01/0005".
        super.onDestroy();
        isRefresh = false;
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                TextView RefType = (TextView) findViewById(R.id.textRefType);
                TextView XSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView XSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                String pay_key = RefType.getText().toString().trim() + XSactBook.getText().toString().trim() + "/" + XSactRunning.getText().toString().trim();
                // false sends the rows to the temporary store, not to dbBCN.
                SavePaymentItem(pay_key, false);
            }

        } // end if !isSave

        // Resets the global view-only flag so the next screen starts editable, and removes the
        // pending timer run so it cannot fire after the screen is gone.
        _Global.boolPageViewOnly = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the return flag from ckReturn and the trimmed remark into the temporary header
        // whenever the screen leaves the foreground.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {

                CheckBox ckReturn = (CheckBox) findViewById(R.id.ckReturn);
                EditText returnRemark = (EditText) findViewById(R.id.editReturnRemark);
                String comment = returnRemark.getText().toString().trim();
                String status = "" + (ckReturn.isChecked() ? "1" : "0");
                ContentValues values = new ContentValues();
                values.put("s_bcn_head_is_return_prod", status);
                values.put("s_bcn_head_return_remark", comment);
                dbBCNTemp db = new dbBCNTemp(this);
                db.updatePosImage(values);
            }

        }
    }

    /**
     * Blanks the member id and name in the temporary header, then redraws the header from the
     * store.
     */
    public void onClickClearMember(View view) {
        if (!_Global.boolPageViewOnly) {
            dbBCNTemp db = new dbBCNTemp(this);
            ContentValues values = new ContentValues();
            values.put("s_member_contact_id", "");
            values.put("s_member_name", "");
            db.updatePosImage(values);
            RefreshHeader();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * isEdit chooses the store: dbBCN with my_bcn_new_or_view "V", or dbBCNTemp with "". Both
     * first delete this key's payment rows, so a second save replaces them instead of duplicating.
     * Each checked method then adds one row, and several methods may be checked together.
     */
    private void SavePaymentItem(String pay_key, boolean isEdit) {
        EditText edCash = (EditText) findViewById(R.id.editMoney);
        CheckBox ckCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox ckCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox ckTransfer = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox ckWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText credit = (EditText) findViewById(R.id.edtCredit);
        EditText edCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean CashStatus = ckCash.isChecked();
        boolean CreditStatus = ckCredit.isChecked();
        boolean TransferStatus = ckTransfer.isChecked();
        boolean WalletStatus = ckWallet.isChecked();

        EditText edAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edAccRef = (EditText) findViewById(R.id.edtAccRef);

        String accNo = edAccNo.getText().toString().trim();
        String accRef = edAccRef.getText().toString().trim();

        String payTypeCash = "Cash";
        String payTypeCredit = "CreditCard";
        String payTypeTransfer = "Transfer";
        String payTypeWallet = "Wallet";


        double total = 0;

        if (isEdit) {

            //Data for payment add to db
            dbBCN db = new dbBCN(this);
            ContentValues values = null;
            db.deleteItemByHeaderKey(pay_key, "bcn_item_payment");


            // In edit mode the typed cash text is always overwritten. With cash only, the amount
            // is dReceivedCashAmt, or dTotalDiffDeposit if that is 0. With cash and credit, it is
            // dReceivedCashAmt, with the same fallback when dReceivedCreditAmt is 0. Example: cash
            // only, received 0, difference 350 gives "350.00".
            if (CashStatus) {
                String paidCash = edCash.getText().toString().trim();
                paidCash = paidCash.replace(",", "");

                if (!CreditStatus) {
                    if (dReceivedCashAmt == 0) {
                        // %.2f follows the default locale, so the decimal separator can be a comma
                        // in some locales.
                        paidCash = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        paidCash = String.format("%.2f", dReceivedCashAmt);
                    }

                } else {
                    paidCash = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0.00) {
                        if (dReceivedCashAmt == 0) {
                            paidCash = String.format("%.2f", dTotalDiffDeposit);
                        } else {
                            paidCash = String.format("%.2f", dReceivedCashAmt);
                        }
                    }
                }


                values = new ContentValues();
                values.put("my_bcn_new_or_view", "V");
                values.put("s_bcn_payment_type", payTypeCash);

                values.put("s_bcn_payment_amt", paidCash);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (CreditStatus) {
                String payCredit = edCredit.getText().toString().trim();
                payCredit = payCredit.replace(",", "");

                // Credit mirrors cash. Example: cash and credit with received 200 and 150 give a
                // credit row of "150.00"; if received cash is 0, the credit row falls back to
                // dTotalDiffDeposit.
                if (!CashStatus) {
                    if (dReceivedCreditAmt == 0) {
                        payCredit = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        payCredit = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    payCredit = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0.00) {
                        payCredit = String.format("%.2f", dTotalDiffDeposit);
                    }
                }


                String cardNumber = credit.getText().toString().trim();
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "V");
                values.put("s_bcn_payment_type", payTypeCredit);
                values.put("s_bcn_payment_amt", payCredit);
                values.put("s_bcn_payment_card_number", cardNumber);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (TransferStatus) {

                // Transfer and Wallet rows always carry the full dTotalPaidAmt; only Transfer
                // stores the account number and reference.
                total = (dTotalPaidAmt);

                String payTransfer = String.format("%.2f", total);

                values = new ContentValues();
                values.put("my_bcn_new_or_view", "V");
                values.put("s_bcn_payment_type", payTypeTransfer);
                values.put("s_bcn_payment_amt", payTransfer);
                values.put("s_bcn_payment_acc_no", accNo);
                values.put("s_bcn_payment_acc_ref", accRef);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (WalletStatus) {


                total = (dTotalPaidAmt);

                String payWallet = String.format("%.2f", total);
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "V");
                values.put("s_bcn_payment_type", payTypeWallet);
                values.put("s_bcn_payment_amt", payWallet);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }
            db.close();
        } else {
            //Data for payment add to temp db
            dbBCNTemp db = new dbBCNTemp(this);
            ContentValues values = null;
            db.deleteItemByHeaderKey(pay_key, "bcn_item_payment");


            if (CashStatus) {

                // In the temporary store the cash amount is saved exactly as typed, commas
                // included.
                String paidCash = edCash.getText().toString().trim();
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "");
                values.put("s_bcn_payment_type", payTypeCash);
                values.put("s_bcn_payment_amt", paidCash);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (CreditStatus) {
                String payCredit = edCredit.getText().toString().trim();
                // Credit takes the typed amount only when cash is also checked; otherwise it takes
                // dTotalPaidAmt, so a total of 1234.5 is saved as "1234.50".
                if (!CashStatus) {
                    total = (dTotalPaidAmt);

                    payCredit = String.format("%.2f", total);
                }
                String cardNumber = credit.getText().toString().trim();
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "");
                values.put("s_bcn_payment_type", payTypeCredit);
                values.put("s_bcn_payment_amt", payCredit);
                values.put("s_bcn_payment_card_number", cardNumber);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (TransferStatus) {


                total = (dTotalPaidAmt);

                String payTransfer = String.format("%.2f", total);

                values = new ContentValues();
                values.put("my_bcn_new_or_view", "");
                values.put("s_bcn_payment_type", payTypeTransfer);
                values.put("s_bcn_payment_amt", payTransfer);
                values.put("s_bcn_payment_acc_no", accNo);
                values.put("s_bcn_payment_acc_ref", accRef);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (WalletStatus) {


                total = (dTotalPaidAmt);

                String payWallet = String.format("%.2f", total);
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "");
                values.put("s_bcn_payment_type", payTypeWallet);
                values.put("s_bcn_payment_amt", payWallet);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }
            db.close();
        }


    }

}
