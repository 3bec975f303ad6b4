/*
 * Checkout screen of the point-of-sale flow, where onActivityResult sends every returning screen's
 * result to the right handler. ZXing scans, read according to iSCAN, add products or attach a
 * member or wallet; images come back from the camera, gallery or crop; other results set a
 * deposit, a bank transfer or a promotion. Totals live in the shared double fields: setDeposit
 * caps the deposit and calls reCalculate, which derives VAT, the amount still owed and change,
 * then redraws the summary views. onClickOK posts SaveLoopRunnable only when the received money
 * covers what is owed.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class POS1Activity extends AppCompatActivity {

    /**
     * Shared static context, used to open dbPOSTemp, dbWallet and dbBookBank and to build the
     * wallet result dialog.
     */
    static Context ctx;

    private Menu menu0;
    /**
     * Set from a decoded wallet QR code of type "02" just before that wallet is charged.
     */
    static String sWalletID = "";
    /**
     * Running totals shared by reCalculate, setDeposit and the payment branches; dVATRate is a
     * percentage (7 means 7%), dTotalDiffDeposit is what is still owed after deposit and
     * withholding, and dChangeAmt is received money minus that.
     */
    double dSumQty = 0.0, dTotalPaidAmt = 0.0, dTotalEarnedAmt = 0.0, dVATRate = 7, dVATAmt=0.0, dTotalDiffDeposit = 0.0, dReceivedAmt = 0.0, dChangeAmt = 0.0, dTempAmt = 0.0, dDeposit = 0.0, dDepositBalance = 0.0 , dDepVatRate = 0.0 , dWhtNumber = 0.0, dDiscountNumber = 0.0, dTotalNet = 0.0;
    /**
     * When true, prices are taken to include VAT and VAT is extracted from the total; when false,
     * VAT is added on top.
     */
    boolean boolInclude = true;
    /**
     * Request codes that send image results to their branches in onActivityResult.
     */
    int CAMERA_CAPTURE = 11, SELECT_FILE = 12, CROPED_IMAGE_OK = 13, REQ_CODE_PICK_IMAGE = 14;
    /**
     * Static scan mode that decides how a ZXing result is read: 21 member with discount code, 20
     * wallet payment, 3 member, anything else a product barcode.
     */
    static int iSCAN = 2, PROMOTION_SELECT = 31;
    ImageView image1;
    byte[] img1 = null;
    /**
     * Fallback image location, used when a result intent carries no data URI.
     */
    static private Uri fileUri = null;
    /**
     * Default label put back into textDepositDoc when the deposit is cleared.
     */
    String sDepositDoc = "เอกสารมัดจำ";
    /**
     * Posted by onClickOK with a 100 ms delay once payment is accepted.
     */
    private Runnable SaveLoopRunnable;
    /**
     * Request code of the deposit picker; its result supplies document number, balance and deposit
     * VAT rate.
     */
    int DEPOSIT_LIST = 15;
    int QR_PAYMENT, QR_COMMAND;
    /**
     * Set just before SaveTransaction when a QR payment or QR command screen returns RESULT_OK.
     */
    boolean isQrPay,isQrCmd;
    /**
     * Rotated bitmap kept before resizing, so the full picture is held apart from the one shown in
     * image1.
     */
    Bitmap tmpBill;
    String s;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap = null;
        // Header is refreshed first for every returning result, except in view-only mode.
        if(!_Global.boolPageViewOnly) {
            RefreshHeader();
        }

        // ZXing returns null here for request codes that are not its own, so camera, deposit and
        // other results fall through to the later checks.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null ) {
            // No contents means the scanner was backed out of; nothing is changed.
            if(scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // received member QR code
                if (iSCAN == 21) {
                    String scanContent = scanResult.getContents();
                    GenMemberQrcode member = new GenMemberQrcode(scanContent);
                    member.DecodeQrcode();

                    String qMasterKey = member.getsKey();
                    String userId = member.getContactid();
                    String userName = member.getsName();

                    // Member data is written only when the decoded key matches the expected QR
                    // format; a null contact id is treated as empty, so no row is written but the
                    // header still refreshes.
                    if (qMasterKey.equalsIgnoreCase(member.getQRFormat())) {
                        if (userId == null) userId = "";
                        if (!userId.isEmpty()) {
                            // The discount code stored here is the same value as the member name
                            // from getsName.
                            String discountCode = member.getsName();
                            ContentValues values = new ContentValues();
                            values.put("s_member_contact_id", userId);
                            values.put("s_member_name", userName);
                            values.put("s_member_card", "crystal_member");
                            values.put("s_member_discount_code",discountCode);
                            // Member fields are written into the temporary POS record through
                            // updatePosImage.
                            new dbPOSTemp(ctx).updatePosImage(values);
                        }
                        RefreshHeader();
                    }
                } else if (iSCAN == 20) {    // wallet
                    if (resultCode == RESULT_OK) {
                        String scanContent = scanResult.getContents();                      // get result string
                        String scanFormat = scanResult.getFormatName();
                        GenWalletQrcode wallet = new GenWalletQrcode();
                        wallet.setQrcode(scanContent); // QR Code
                        wallet.DecodeQrcode();
                        // Only type "02" codes are accepted as wallets; any other type shows a
                        // toast and charges nothing.
                        if (!wallet.getTypeid().equalsIgnoreCase("02")) {
                            Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                        } else {
                            sWalletID = wallet.getWalletid();
                            dbWallet dbw = new dbWallet(ctx);
                            // The wallet is charged the outstanding amount after deposit and
                            // withholding, not the gross total; the returned values carry a
                            // message and the remaining point balance.
                            ContentValues values = dbw.payWallet(wallet.getWalletid(), dTotalDiffDeposit);

                            String result = values.getAsString("s_wallet_msg");
                            double dWalletPoint = values.getAsDouble("s_wallet_point");
                            String sPoint = String.format("%.2f",dWalletPoint);
                            // show the result; OK closes this screen
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(ctx);
                            // Whatever the outcome, pressing OK closes this screen.
                            builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            builderSingle.setTitle(R.string.app_name);
                            builderSingle.setIcon(R.mipmap.ic_launcher);
                            // The sale is saved only after a "success" reply; a positive
                            // SaveTransaction result shows the remaining balance to two decimals,
                            // otherwise a failure message. "not enough" and "no data" only set a
                            // message and save nothing.
                            if (result.equalsIgnoreCase("success")) {
                                int FlagStatus = SaveTransaction();
                                if (FlagStatus > 0)
                                    builderSingle.setMessage("ยอดเงินคงเหลือ " + sPoint + " บาท");
                                else
                                    builderSingle.setMessage("ทำรายการไม่สำเร็จ");
                            } else if (result.equalsIgnoreCase("not enough")) {
                                builderSingle.setMessage("ยอดเงินคงเหลือไม่พอ");
                            } else if (result.equalsIgnoreCase("no data")) {
                                builderSingle.setMessage("ไม่มี wallet นี้ในระบบ");
                            }
                            builderSingle.show();
                        }
                    }
                } else if (iSCAN == 3) {
                    // Same member decoding as mode 21, but no discount code is stored.
                    if (resultCode == RESULT_OK) {
                        String scanContent = scanResult.getContents();     // get result string
                        String scanFormat = scanResult.getFormatName();

                        GenMemberQrcode member = new GenMemberQrcode(scanContent);
                        member.DecodeQrcode();

                        String qMasterKey = member.getsKey();
                        String userId = member.getContactid();
                        String userName = member.getsName();

                        if (qMasterKey.equalsIgnoreCase(member.getQRFormat())) {
                            if (userId == null) userId = "";
                            if (!userId.isEmpty()) {
                                ContentValues values = new ContentValues();
                                values.put("s_member_contact_id", userId);
                                values.put("s_member_name", userName);
                                values.put("s_member_card", "crystal_member");
                                new dbPOSTemp(ctx).updatePosImage(values);
                            }
                            RefreshHeader();
                        }
                    }
                } else {    // product barcode
                    String scanContent = scanResult.getContents();
                    // isBarcodeFormat returning 1 means the text is accepted as a product barcode.
                    boolean boolIsBarcode = CrystalPosConstants.isBarcodeFormat(scanContent, getApplicationContext()) == 1;
                    if (boolIsBarcode) {
                        dbProduct dbp = new dbProduct(this);
                        Cursor cR = dbp.getProdDetail(scanContent, "Barcode");
                        // A known barcode adds one unit at the catalogue price, but only if
                        // s_prod_for_sale is "1".
                        if ((cR != null) && (cR.moveToFirst())) {

                            String canSale = cR.getString(cR.getColumnIndex("s_prod_for_sale"));
                            if (canSale.equalsIgnoreCase("1")) {
                                double prodPrice = cR.getDouble(cR.getColumnIndex("s_gprod_price"));
                                String prodCode = cR.getString(cR.getColumnIndex("s_gprod_code"));
                                String prodName = cR.getString(cR.getColumnIndex("s_gprod_name"));
                                String prodUnit = cR.getString(cR.getColumnIndex("s_gprod_unitm"));
                                String prodNameStock = cR.getString(cR.getColumnIndex("s_more_desc1"));
                                addItems(scanContent, prodName, 1, prodPrice, prodCode, cR.getString(cR.getColumnIndex("s_gprod_type")), prodNameStock);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // An unknown barcode opens the item form prefilled with the scanned
                            // text as barcode, name and code, price 0.00 and quantity 1.00; the
                            // current row count serves as the new row's key.
                            dbPOSTemp dbt = new dbPOSTemp(this);
                            int lastRowKey = dbt.getPosItemRowCount();  //get last row key for label form
                            Bundle item  = new Bundle();
                            item.putString("barcode", scanContent);
                            item.putString("pdname", scanContent);
                            item.putString("price", CsgProviderHelper.Format(2,0.00));
                            item.putString("qty", CsgProviderHelper.Format(2,1.00));
                            item.putString("unit", "");
                            item.putString("code", scanContent);
                            item.putString("description", "");
                            item.putString("prod_row", "");
                            GetItemDetails(lastRowKey, item);
                        }
                        Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if(requestCode ==  2 ){
            if(resultCode == RESULT_OK){
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                boolean boolIsBarcode = CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1;
                if (boolIsBarcode) {
                    dbProduct dbp = new dbProduct(this);
                    Cursor cR = dbp.getProdDetail(contents,"Barcode");
                    if ((cR != null) &&(cR.moveToFirst())){
                        String canSale = cR.getString(cR.getColumnIndex("s_prod_for_sale"));
                        if(canSale.equalsIgnoreCase("1")) {
                            double prodPrice = cR.getDouble(cR.getColumnIndex("s_gprod_price"));
                            String prodCode = cR.getString(cR.getColumnIndex("s_gprod_code"));
                            String prodName = cR.getString(cR.getColumnIndex("s_gprod_name"));
                            String prodUnit = cR.getString(cR.getColumnIndex("s_gprod_unitm"));
                            String prodNameStock = cR.getString(cR.getColumnIndex("s_more_desc1"));
                            addItems(contents, prodName, 1, prodPrice, prodCode,cR.getString(cR.getColumnIndex("s_gprod_type")),prodNameStock);
                        }else{
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {                        // no item code
                        dbPOSTemp dbt = new dbPOSTemp(this);
                        int lastRowKey = dbt.getPosItemRowCount();  //get last row key for label form
                        Bundle item = new Bundle();
                        item.putString("barcode", contents);
                        item.putString("pdname", "");
                        item.putString("price", CsgProviderHelper.Format(2,0.00));
                        item.putString("qty", CsgProviderHelper.Format(2,1.00));
                        item.putString("unit", "");
                        item.putString("code", "");
                        item.putString("description", "");
                        item.putString("prod_row", "");
                        GetItemDetails(lastRowKey, item);
                    }
                }
            }
        }
        // Request 4 reloads the item list whatever the result code.
        if(requestCode == 4 ){
            RefreshAllItems();
        } else if( requestCode == 15 || requestCode == 16) {
            if(resultCode == RESULT_OK){
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
            }
        }

        // Everything below runs only for RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri selectedImageUri = intent.getData();
                if (null != selectedImageUri) {
                    //here we need to call the crop activity
                    Log.i("TAG", "Start Crop!!");
                    // A gallery pick goes to cropping first; the picture is loaded when
                    // CROPED_IMAGE_OK returns.
                    CropImage(selectedImageUri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                // camera becomes true only if the MediaStore query on the URI succeeds; any
                // exception, including a null cursor, leaves it false.
                boolean camera = false;
                if (intent != null) {
                    Uri uri = intent.getData();

                    if (uri == null) {
                        uri = fileUri;
                    }

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(
                                uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        camera = true;
                    } catch (Exception e) {
                        camera = false;
                    }

                    // A thumbnail is read from a fixed file in external storage and used when
                    // there is neither a camera image nor a URI.
                    getTempFile();
                    String mPhotoPath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + mPhotoPath);

                    try {
                        CsgProviderHelper pv = new CsgProviderHelper();
                        Bitmap thumbnail = pv.getThumbNailByPath(mPhotoPath, 3);

                        // Only the camera path runs checkRotate and fills tmpBill; the other paths
                        // show the picture without rotation.
                        if (camera) {
                            new ImageBeforeCropActivity();
                            bitmap = decodeUri(this, uri, 350);
                            bitmap = ImageBeforeCropActivity.checkRotate(uri, bitmap);
                            tmpBill = bitmap;
                            bitmap = resizePic(bitmap, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);
                        } else {
                            if (uri != null) {
                                bitmap = decodeUri(this, uri, 350);
                                bitmap = resizePic(bitmap, 700);
                                bitmap = upsizePic(bitmap, 700);
                                image1.setImageBitmap(bitmap);
                            } else if (thumbnail != null) {
                                bitmap = thumbnail;
                                bitmap = resizePic(bitmap, 700);
                                bitmap = upsizePic(bitmap, 700);
                                image1.setImageBitmap(bitmap);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else if (requestCode == CROPED_IMAGE_OK) {
                // Crop result; a missing data URI falls back to fileUri.
                Uri uri = intent.getData();

                if (uri == null) {
                    uri = fileUri;
                }

                Log.i("TAG", "Start Crop!!");
                intent.getExtras();
                try {
                    new ImageBeforeCropActivity();
                    bitmap = decodeUri(this, uri, 350);
                    bitmap = ImageBeforeCropActivity.checkRotate(uri, bitmap);
                    tmpBill = bitmap;
                    bitmap = resizePic(bitmap, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The bytes come from whatever image1 shows, so if decoding failed above, the
                // earlier image is encoded instead. img1 receives a quality-100 JPEG.
                bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();


            } else if (requestCode == CAMERA_CAPTURE) {
                // The captured photo's URI is taken from CameraAndGallery and kept in fileUri; any
                // failure while decoding is swallowed and image1 keeps its old picture.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    new ImageBeforeCropActivity();
                    bitmap = decodeUri(this, fileUri, 350);
                    bitmap = ImageBeforeCropActivity.checkRotate(fileUri, bitmap);
                    tmpBill = bitmap;
                    bitmap = resizePic(bitmap, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);


                } catch (Exception e) {

                }

            } else if (requestCode == DEPOSIT_LIST) {
                TextView textDepositDoc = (TextView)findViewById(R.id.textDepositDoc);
                ImageView imgDeposit = (ImageView)findViewById(R.id.imgPhotoDeposit);
                String sDepNum = intent.getStringExtra("s_deposit_head_inumber");
                double dAmt = intent.getDoubleExtra("s_deposit_head_balance", 0.0);
                // A positive balance stores the deposit VAT rate and balance, then offers the
                // whole balance, which setDeposit caps; zero or a missing extra resets the
                // deposit.
                if (dAmt > 0){
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.0);
                    dDepositBalance = dAmt;
                    textDepositDoc.setText(sDepNum);
                    setDeposit(dAmt);
                    ((EditText)findViewById(R.id.textDepositNum)).requestFocus();
                } else {
                    clearDeposit();
                }
                // Items are reloaded and the change display redrawn after any deposit choice.
                RefreshAllItems();
                showBigChange();
            }else if(requestCode == this.QR_PAYMENT){
                isQrPay = true;
                this.SaveTransaction();
            }else if(requestCode == this.QR_COMMAND){
                isQrCmd = true;
                this.SaveTransaction();
            }

            // Request 51 brings back a chosen bank account and records a single transfer payment
            // for it.
            if(requestCode == 51){
                String AccNo = intent.getStringExtra("s_bookbank_acc_no");
                //*** add temp account table

                ContentValues values = new ContentValues();
                values.put("s_bookbank_acc_no",AccNo);
                values.put("s_orgcode", _Global.getOrgCode());

                dbBookBank db = new dbBookBank(ctx);
                // The temporary bank record is keyed by the class name of ctx.
                db.insertBookTemp(ctx.getClass().getName(), values);

                dbPOSTemp db1 = new dbPOSTemp(ctx);
                //*** add temp payment
                ContentValues posPayment = new ContentValues();
                // The transfer amount is the outstanding amount, dTotalDiffDeposit, formatted to
                // two decimals.
                String postPaidAmt = String.format("%.2f",dTotalDiffDeposit);

                posPayment.put("my_pos_new_or_view", "");
                posPayment.put("s_pos_payment_type", "Transfer");
                posPayment.put("s_pos_payment_amt", postPaidAmt);
                posPayment.put("s_pos_payment_acc_no", AccNo);
                posPayment.put("s_pos_payment_acc_ref", "");
                posPayment.put("s_cuacc", _Global.getUserEmail());
                posPayment.put("s_orgcode", _Global.getOrgCode());
                posPayment.put("s_company", _Global.getCompanyCode());

                // Existing payment rows are deleted before the insert, so the transfer replaces
                // earlier payments instead of adding to them.
                db1.deleteItemByHeaderKey("", "pos_item_payment");
                db1.AddPaymentsInDb("",posPayment);
                db1.close();
                RefreshPayment3();
            }
        }


        // Promotions are recalculated after the promotion screen returns, whatever its result
        // code.
        if (requestCode == PROMOTION_SELECT){
            calPromotion2();
        }
    }

    /**
     * Resets the deposit rate, balance and label; setDeposit(0.0) then recalculates the totals
     * without a deposit.
     */
    public void clearDeposit(){
        TextView textDepositDoc = (TextView)findViewById(R.id.textDepositDoc);
        dDepVatRate = 0.0;
        dDepositBalance = 0.0;
        textDepositDoc.setText(sDepositDoc);
        setDeposit(0.0);
    }

    /**
     * Sets the deposit to the smallest of the requested amount, dDepositBalance and dTotalPaidAmt,
     * then recalculates. With balance 500 and total 300, a request of 400 gives 300; a request of
     * 600 exceeds the balance, shows a toast and also gives 300. Does nothing in view-only mode.
     */
    public void setDeposit(double dAmt){
        if(!_Global.boolPageViewOnly) {
            EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
            if (dAmt <= dDepositBalance) {
                if (dTotalPaidAmt >= dAmt) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dAmt));
                    dDeposit = dAmt;
                    reCalculate();
                } else if (dTotalPaidAmt < dAmt) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {

                // This text is overwritten by one of the branches below; the toast fires whichever
                // cap applies.
                textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= dDepositBalance) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                    dDeposit = dDepositBalance;
                    reCalculate();
                } else if (dTotalPaidAmt < dDepositBalance) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Derives all totals from dTotalNet, the discount, deposit, withholding and received amount,
     * then updates the summary views. Inclusive example: total 107 at 7% gives VAT 7*107/100/1.07
     * = 7 and earned 100. Exclusive: net 100 gives VAT 7 and total paid 107.
     */
    public void reCalculate(){
        if(!_Global.boolPageViewOnly) {
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

            // The discount comes off before VAT, so in exclusive mode VAT is charged on the
            // discounted amount.
            dTotalPaidAmt = dTotalNet - dDiscountNumber;


            //***reCalc VAT
            if (boolInclude) {
                dVATAmt = dVATRate * dTotalPaidAmt / 100.0 / ((dVATRate + 100.0) / 100.0);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                // dTempAmt is set only on the VAT-inclusive path.
                dTempAmt = dTotalPaidAmt - dVATAmt;
            } else {
                dVATAmt = dVATRate * dTotalPaidAmt / 100.0;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            //***reCalc Diff.Deposit
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dWhtNumber;
            // Owed is floored at zero, so a deposit larger than the bill never yields a negative
            // amount to pay.
            if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0.0;
            //***reCalc Change Amount
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            //***DISPLAY
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            // Example: received 200 with 107 owed gives change 93.
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            showBigChange();
            // The OK button is hidden after every recalculation.
            showButtonOK(false);

            // Withholding is checked after the views are updated.
            checkWht();
        }
    }

    public void onClickOK(View v){
        // Payment goes ahead when change is not negative, or when its size equals the amount owed,
        // which holds when nothing has been received. With 50 owed and 0 received, change is -50
        // and the sale goes through; received 20 gives -30 and a warning.
        if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)){    //***change or no balance
            // The button is hidden right after posting, so it cannot be tapped again while the
            // save is pending.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            v.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
    }

    /**
     * Toggles the help-tip setting stored for the current user between 0 and 1 and swaps the menu
     * icon to match. menu0 must already hold the options menu, since findItem is called on it.
     */
    private void SwitchHelpTip(){
        dbCookie dbc = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        // A stored 0 becomes 1, shown with the "off" icon and message; any other value becomes 0
        // with the "on" icon and message.
        if (_Global.getHelpTip() == 0) {
            dbc.setHelpTip(_Global.getUserEmail(),1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            dbc.setHelpTip(_Global.getUserEmail(),0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }
}
