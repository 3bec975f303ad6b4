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
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class SaleCreditNoteActivity extends AppCompatActivity {
    public static Handler mHandlerDel = new Handler(), mHandlerInvList;

    boolean isSave;
    static Context ctx;

    double dSumQty = 0.0, dTotalPaidAmt = 0.0;
    int iMemRowCount = 0;
    String gidReferenceNew;
    int CROPED_IMAGE_OK = 13;
    boolean[] boolChangeImg;
    ImageView image1;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    int maxImage = 3;
    int DEPOSIT_LIST = 15;

    boolean isRefresh;
    final Handler timerHandler;
    Runnable timerRunnable;
    String s;
    long timereceive;


    private File getTempFile() {
        // Returns null when external storage is not mounted. When createNewFile fails, a toast is
        // shown but the File is still returned.
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) return true;
        else return false;
    }

    private void CropImage(Uri uri) {
        Intent crop_intent = new Intent("com.android.camera.action.CROP");
        crop_intent.setDataAndType(uri, "image/*");
        Intent i = Intent.createChooser(crop_intent, "Crop a picture with");
        startActivityForResult(i, CROPED_IMAGE_OK);
    }

    private void setImgBill(String s) {
        if (s != null && !s.isEmpty()) {
            dbImage dbBill = new dbImage(SaleCreditNoteActivity.this);
            String img = dbBill.getImage(s);
            // img1 is left as it was when no image is stored under this key.
            if (img != null)
                img1 = Base64.decode(img, Base64.DEFAULT);
            dbBill.close();
        }
    }

    public void onClickDepositList(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent it = new Intent(this, DepositListActivity.class);
            String gpersonCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            it.putExtra("get_deposit", "");
            it.putExtra("s_gperson_code", gpersonCode);
            startActivityForResult(it, DEPOSIT_LIST);
        }
    }



    private void setImgBill(String s, int i) {
        if (s != null && !s.isEmpty()) {
            dbImage dbBill = new dbImage(SaleCreditNoteActivity.this);
            String imgString = dbBill.getImage(s);
            if (imgString != null) {
                // The slot is marked changed only when the stored image was found and decoded.
                img.set(i, Base64.decode(imgString, Base64.DEFAULT));
                boolChangeImg[i] = true;
            }
            dbBill.close();
        }
    }

    private void setImageDefault() {
        // The list is filled only once, with maxImage null slots and cleared flags, so
        // setImgBill(s, i) can call set(i, ...) without going out of bounds.
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    public void onClickReturn(View v) {
        CheckBox ckWithReturn = (CheckBox) findViewById(R.id.ckReturn);
        CheckBox ckNoReturn = (CheckBox) findViewById(R.id.ckNoReturn);
        boolean isWRtn = ckWithReturn.isChecked();
        boolean isNoRtn = ckNoReturn.isChecked();

        int id = v.getId();

        String strWrtn = "0";
        // Same pairing as cash or credit: the clicked box wins, and the stored flag is "1" when
        // goods are returned. Any other view stores "1".
        if (id == R.id.ckReturn) {
            ckWithReturn.setChecked(isWRtn);
            ckNoReturn.setChecked(!isWRtn);
            strWrtn = (isWRtn) ? "1" : "0";
        } else if (id == R.id.ckNoReturn) {
            ckWithReturn.setChecked(!isNoRtn);
            ckNoReturn.setChecked(isNoRtn);
            strWrtn = (!isNoRtn) ? "1" : "0";
        } else {
            strWrtn = "1";
        }

        ContentValues cvWrtn = new ContentValues();
        cvWrtn.put("s_scn_head_is_return_prod", strWrtn);
        dbSCNTemp posImage = new dbSCNTemp(SaleCreditNoteActivity.this);
        posImage.updateColumnHead(cvWrtn);
        posImage.close();
    }

    public void setVisableRemark(boolean bolWRemark){
        RelativeLayout rlRemark = (RelativeLayout)findViewById(R.id.rlReturnRemark);
        if(bolWRemark){
            rlRemark.setVisibility(View.VISIBLE);
        }else{
            rlRemark.setVisibility(View.GONE);
        }
    }

    public void onClickCashCredit(View v) {
        CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
        CheckBox ckCredit = (CheckBox) findViewById(R.id.ckCredit);
        boolean isCash = ckCash.isChecked();
        boolean isCredit = ckCredit.isChecked();
        dbSCNTemp cashOrCreditHead = new dbSCNTemp(SaleCreditNoteActivity.this);

        // The cash or credit choice can change only while gidReferenceNew is empty. Otherwise the
        // checkboxes are reset from the stored head row, where a null value counts as cash ("1").
        if (gidReferenceNew.isEmpty()) {
            int id = v.getId();

            String strCashOrCredit = "1";
            // The clicked box keeps its new state and the other is set to its opposite, so exactly
            // one of cash or credit stays checked.
            if (id == R.id.ckCash) {
                ckCash.setChecked(isCash);
                ckCredit.setChecked(!isCash);
                strCashOrCredit = (isCash) ? "1" : "0";
            } else if (id == R.id.ckCredit) {
                ckCash.setChecked(!isCredit);
                ckCredit.setChecked(isCredit);
                // The stored code is inverted for credit: "0" means credit and "1" means cash.
                strCashOrCredit = (isCredit) ? "0" : "1";
            }

            ContentValues cvCashOrCredit = new ContentValues();
            cvCashOrCredit.put("s_scn_head_cash_or_credit", strCashOrCredit);
            cashOrCreditHead.updateColumnHead(cvCashOrCredit);
            cashOrCreditHead.close();
        } else {
            Cursor cur = cashOrCreditHead.getPosHead();
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                String strCashOrCredit = cur.getString(cur.getColumnIndex("s_scn_head_cash_or_credit"));
                strCashOrCredit = (strCashOrCredit == null) ? "1" : strCashOrCredit;
                if (strCashOrCredit.equalsIgnoreCase("1")) {
                    ckCash.setChecked(true);
                    ckCredit.setChecked(false);
                } else {
                    ckCash.setChecked(false);
                    ckCredit.setChecked(true);
                }
            }
            cur.close();
        }
    }

    public void onClickInvList(View v) {
        Intent it = new Intent(this, InvoiceListActivity.class);
        it.putExtra("scn_head", "");
        CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
        boolean isCash = ckCash.isChecked();
        CheckBox ckIsBill = (CheckBox) findViewById(R.id.ckIsBill);
        boolean boolIsBill = ckIsBill.isChecked();
        it.putExtra("s_scn_head_is_bill", (boolIsBill) ? "1" : "0");
        if (isCash) {
            it.putExtra("point_of_sale0001", "");
        } else {
            it.putExtra("pos_credit_head", "");
        }
        it.putExtra("s_scn_head_gperson_code", ((TextView) findViewById(R.id.textCusCode)).getText().toString());

        startActivity(it);

        // The handler is created after startActivity, so a message sent by the invoice list before
        // this assignment goes to the previous handler.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };
    }

    public void onClickQtyStatus(View v) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    public void OnclickGroupProd(View v) {
        if (!_Global.boolPageViewOnly) {
            EditText edNo = (EditText) findViewById(R.id.editInv);
            String strCheckNo = edNo.getText().toString().trim();
            if (strCheckNo.isEmpty()) {
                Intent it = new Intent(this, ProductMetro.class);
                it.putExtra("SelectProduct", "ProductMetro");
                it.putExtra("ListProduct", "ProductList");
                it.putExtra("SixProduct", "Product");
                it.putExtra("HashTag","");
                startActivityForResult(it, 4);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 5;
            } else {
                Toast.makeText(SaleCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // The handler is replaced on every click, even when the page is view-only or the product
        // picker is refused, so later delete messages use this activity's state.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only the row at iMemRowCount - 1 is removed. If that child is not a TableRow,
                // nothing is removed and vQty and vPrice stay 0, so the totals are unchanged.
                int positiong = iMemRowCount - 1;
                double vPrice = 0.0;
                double vQty = 0.0;
                String strQtyPrice = "";
                getLayoutInflater();
                TableLayout tlInvoiceItems = (TableLayout) findViewById(R.id.tlInvItems);
                dbSCNTemp dbPosPayment = new dbSCNTemp(ctx);
                View view = tlInvoiceItems.getChildAt(positiong);
                if (view instanceof TableRow) {
                    TableRow crow = (TableRow) view;
                    TextView textViewItemQtyAndPrice = (TextView) crow.findViewById(R.id.textItemQtyAndPrice);
                    strQtyPrice = String.valueOf(textViewItemQtyAndPrice.getText());
                    // text is "qty @ price"; the price part keeps its locale grouping for NumberFormat
                    String strPrice = strQtyPrice.substring(strQtyPrice.indexOf("@") + 1).trim();
                    // Commas are stripped only for the quantity; the price was already taken with
                    // its grouping for NumberFormat to parse in the device locale.
                    strQtyPrice = strQtyPrice.replace(",", "");
                    // The text must contain "@". Without it indexOf gives -1 and substring throws.
                    vQty = Double.parseDouble(strQtyPrice.substring(0, strQtyPrice.indexOf("@")).trim());
                    try {
                        // On a parse failure vPrice stays 0.0, so the totals below lose only the
                        // quantity and not the amount.
                        vPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tlInvoiceItems.removeView(crow);
                    // The remaining rows are renumbered from 1 so the detail and delete icon tags
                    // match their new positions after the removal.
                    for (int i = 0; i < tlInvoiceItems.getChildCount(); i++) {
                        TableRow row = (TableRow) tlInvoiceItems.getChildAt(i);
                        ImageView imageViewInvoiceItems = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        imageViewInvoiceItems.setTag(Integer.toString(i + 1));
                        ImageView imageViewDeleteItem = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        imageViewDeleteItem.setTag(Integer.toString(i + 1));
                    }
                }
                // For example, with dSumQty 5 and dTotalPaidAmt 500, removing a row "2 @ 100"
                // leaves 3 and 300.
                double dSumQty1 = dSumQty - vQty;
                double dTotalPaidAmt1 = dTotalPaidAmt - (vPrice * vQty);
                dSumQty = dSumQty1;
                dTotalPaidAmt = dTotalPaidAmt1;
                RefreshAllItems();
            }
        };
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));
            int pressedKey = event.getKeyCode();
            char pressedKeyChar;
            long time = System.currentTimeMillis();
            // Keys more than one second apart start a new buffer, so characters typed by hand do
            // not join a scanner burst. With timereceive at 0, the first key always resets the
            // buffer.
            if ((time - timereceive) > 1000) {
                timereceive = time;
                s = "";
            }
            //check if the key Pressed is enter or other
            if (pressedKey == KeyEvent.KEYCODE_ENTER) {
                // An Enter arriving after more than six buffered characters is treated as the end
                // of a scanner burst, so the scanner is reset; shorter bursts are discarded. Enter
                // is always consumed here and never reaches the focused view.
                if (s.length() > 6) {
                    new ScanbarcodeBluetooth().ResetScanner();
                }
                s = "";
                return true;
            } else {
                // concatenate every new character to old characters
                // getUnicodeChar() gives the character typed by the key
                pressedKeyChar = (char) event.getUnicodeChar();
                // Keys with no printable character, such as Shift, return 0 and are left out of
                // the buffer.
                if (pressedKeyChar != 0){
                    s += pressedKeyChar;
                }

            }
        }
        // so that device operates as a normal device
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }
    private void TimerRefresh(){
        // isRefresh keeps repeated onStart calls from posting more than one timer. The last
        // barcode is cleared so an old scan is not handled again.
        if (!isRefresh){
            _gb.lastBarcode = "";
            isRefresh = true;
            // The first refresh runs 3000 ms after start.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    private void SetNewItem(String strBarcode) {
        EditText edNo = (EditText) findViewById(R.id.editInv);
        String strCheckNo = edNo.getText().toString().trim();
        // Items can be added only while the invoice number field is empty, both here and from the
        // product picker.
        if (strCheckNo.isEmpty()) {
            String gprodCode="", gunitm="",gprodName = "";

            // A code with barcode format 1 that is not found goes to the item detail dialog with
            // price 0 and quantity 1. A found product is added only when s_prod_for_sale is "1".
            if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
                dbProduct db = new dbProduct(this);
                Cursor cur = db.getProdDetail(strBarcode,"Barcode");
                if ((cur != null) && (cur.moveToFirst())) {
                    String gProdSell = cur.getString(cur.getColumnIndex("s_prod_for_sale"));
                    if (gProdSell.equalsIgnoreCase("1")) {
                        double gprodPrice = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                        gprodCode = cur.getString(cur.getColumnIndex("s_gprod_code"));
                        gprodName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                        gunitm = cur.getString(cur.getColumnIndex("s_gprod_unitm"));
                        String gprodType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                        addItems(strBarcode, gprodName, 1, gprodPrice, gprodCode, gprodType);
                    } else {
                        Toast.makeText(SaleCreditNoteActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }
                } else {
                    gprodCode = strBarcode;
                    gprodName = strBarcode;
                    Bundle b = new Bundle();
                    b.putString("barcode", gprodCode);
                    b.putString("pdname", gprodName);
                    b.putString("price", CsgProviderHelper.Format(2, ((double) 0)));
                    b.putString("qty", CsgProviderHelper.Format(2, ((double) 1)));
                    b.putString("unit", gunitm);
                    b.putString("code", gprodCode);

                    dbSCNTemp posItem = new dbSCNTemp(SaleCreditNoteActivity.this);
                    int rowCount = posItem.getPosItemRowCount();
                    GetItemDetails(rowCount, b);
                }
            }
            // The scanned code is shown even when no item was added.
            Toast.makeText(SaleCreditNoteActivity.this, strBarcode, Toast.LENGTH_LONG).show();
            EditText ed = (EditText) findViewById(R.id.editMoney);
            ed.clearFocus();
        } else {
            Toast.makeText(SaleCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        // Unsaved work is written through SavePaymentItem when the screen is destroyed, except in
        // view-only mode. The view-only flag is then cleared for the next screen.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                TextView rtOri = (TextView) findViewById(R.id.textRefType);
                TextView rtYearBook = (TextView) findViewById(R.id.textXSactBook);
                TextView rtRunning = (TextView) findViewById(R.id.textXSactRunning);

                // The reference has the form type + year/book + "/" + running number, built from
                // the header fields.
                String scnHeadGRef = rtOri.getText().toString().trim()
                        + rtYearBook.getText().toString().trim() + "/"
                        + rtRunning.getText().toString().trim();
                SavePaymentItem(scnHeadGRef, false);
            }
        }
        _Global.boolPageViewOnly = false;
        // Stops the refresh timer so timerRunnable does not fire after the activity is gone.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause stores the return flag and remark in the temp head, so they survive leaving
        // the screen without saving.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                CheckBox ckReturn = (CheckBox) findViewById(R.id.ckReturn);
                String returnRemark = ((EditText) findViewById(R.id.editReturnRemark)).getText().toString().trim();
                String withReturn = (ckReturn.isChecked()) ? "1" : "0";

                ContentValues updateValue = new ContentValues();
                updateValue.put("s_scn_head_is_return_prod", withReturn);
                updateValue.put("s_scn_head_return_remark", returnRemark);

                dbSCNTemp updatePOSTemp = new dbSCNTemp(SaleCreditNoteActivity.this);
                updatePOSTemp.updatePosImage(updateValue);
            }
        }
    }

    public void onClickClearMember(View v) {
        if (!_Global.boolPageViewOnly) {
            // Clearing the member blanks both the id and the name in the temp head, and the header
            // is then refreshed to show it.
            dbSCNTemp clearMember = new dbSCNTemp(SaleCreditNoteActivity.this);
            ContentValues cvMember = new ContentValues();
            cvMember.put("s_member_contact_id", "");
            cvMember.put("s_member_name", "");
            clearMember.updatePosImage(cvMember);

            RefreshHeader();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

}
