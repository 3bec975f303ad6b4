/*
 * Runs a point-of-sale receipt screen. It takes results from barcode and QR scans, image pickers,
 * deposit and bank-account pickers and a wallet payment, writes them as item, header and payment
 * rows in the temporary receipt store (dbRITemp), then refreshes the views. onActivityResult is
 * the hub: the request code, the result code and the static iSCAN mode choose the branch. Money
 * sits in double fields shared across methods. setDeposit clamps the deposit and calls
 * reCalculate, which derives VAT, totals, the amount due and the change and shows them. onClickOK
 * starts saving only when the change allows it.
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
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ReceiptSaleActivity extends AppCompatActivity {

    /**
     * Partner code that the handler in onActivityResult reads when it links a new QR code; the
     * value is read when the message arrives, not when the handler is created.
     */
    static String sCode;
    /**
     * Handler created each time an unknown QR code sends the user to CustomerMetro; a message
     * posted to it refreshes the header and stores the QR-to-partner link.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Book key passed along with every QR code lookup and insert, so links are kept per book.
     */
    String strXSactBook;
    /**
     * Running amounts shared by setDeposit, reCalculate, onClickOK and the payment branches.
     * dVATRate starts at 7 percent. dTotalDiffDeposit is the amount still due after deposit,
     * discount and withholding; dTempAmt is the base that change is measured against.
     */
    double dSumQty = 0.00, dTotalPaidAmt = 0.00, dTotalEarnedAmt = 0.00, dVATRate = 7.00, dVATAmt = 0.00, dTotalDiffDeposit = 0.00, dTotalNet = 0.00, dBalance = 0.00
            , dReceivedAmt = 0.00, dChangeAmt = 0.00, dTempAmt = 0.00, dDeposit = 0.00, dDepositBalance = 0.00, dDepVatRate = 0.00, dDiscountNumber = 0.00,
            dDiscountInvNumber = 0.00, dWhtNumber = 0.00;
    /**
     * True means dTotalPaidAmt already includes VAT and reCalculate extracts it; false means
     * reCalculate adds VAT on top.
     */
    boolean boolInclude = true;
    /**
     * Static context used to build the wallet dialog and the bank-account and payment stores.
     */
    static Context ctx;
    /**
     * Request codes that onActivityResult compares against once the result is RESULT_OK; they are
     * distinct from 2, 4 and 51, which are tested as literals.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * JPEG bytes of the cropped picture, filled only by the CROPED_IMAGE_OK branch.
     */
    byte[] img1 = null;
    /**
     * Scan mode: 3 routes a scan to partner lookup, 20 routes a result to wallet payment, and any
     * other value treats scanned contents as a product barcode.
     */
    static int iSCAN = 2;
    /**
     * Fallback image URI, used when a picker or cropper returns an intent with no data URI.
     */
    private static Uri fileUri = null;
    private Menu menu0;
    private Runnable SaveLoopRunnable;
    ImageView image1;
    /**
     * Rotation-corrected bitmap kept before it is resized for display.
     */
    Bitmap tmpBill;
    int DEPOSIT_LIST = 15;
    /**
     * Has no initializer, so it starts at 0, and a RESULT_OK result with request code 0 reaches
     * its branch.
     */
    int QR_PAYMENT;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The ZXing integration returns null here unless the request code is its own scan request
        // code, so the other request codes fall through to the else-if chain below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // A non-null result with null contents means the scan was cancelled, which the final else
        // of this block reports.
        if (scanResult != null) {
            if (scanResult.getContents() != null) {

                // Partner scan mode: the code identifies a customer, not a product.
                if (iSCAN == 3) {

                    if (resultCode == RESULT_OK) {
                        String sBarcode = scanResult.getContents();
                        String sFormat = scanResult.getFormatName();

                        // QR codes go through even when isBarcodeFormat rejects them; plain
                        // barcodes must pass that check and return 1.
                        if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1 || sFormat.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(this);

                            if (sFormat.equalsIgnoreCase("QR_CODE")) {
                                // Looks up a stored link from this QR code to a partner within the
                                // current book; an empty or null cursor means the code is new.
                                Cursor qrcode = dbcus.getQrode(sBarcode, strXSactBook);
                                if ((qrcode != null ? qrcode.getCount() : 0) == 0) {
                                    // The partner is chosen on CustomerMetro; the QR code travels
                                    // along as the "Qrcode" extra so that screen has it.
                                    Intent iMetroCust = new Intent(getApplicationContext(), CustomerMetro.class);
                                    iMetroCust.putExtra("SelectCustomer", "SelectMetroCredit");
                                    iMetroCust.putExtra("SecondSupplier", "Second");
                                    iMetroCust.putExtra("Qrcode", sBarcode);
                                    startActivity(iMetroCust);

                                    // Links the scanned QR code to the partner once one has been chosen
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();

                                            dbcus.insertQrode(sBarcode, sCode, strXSactBook);

                                        }
                                    };
                                    Toast.makeText(ReceiptSaleActivity.this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The known link gives the partner code, and the partner's
                                    // details are then fetched with the same "Barcode" lookup as
                                    // in the plain-barcode branch.
                                    String par_code = qrcode.getString(qrcode.getColumnIndex("partner_qrcode_partner_code"));
                                    Cursor cprod = dbcus.getCusDetail(par_code, "Barcode");

                                    if (cprod == null) {
                                        Toast.makeText(ReceiptSaleActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String scode = cprod.getString(cprod.getColumnIndex("s_gperson_code"));
                                        String sname = cprod.getString(cprod.getColumnIndex("s_partner_name"));
                                        String staxid = cprod.getString(cprod.getColumnIndex("s_partner_tax_id"));
                                        String sbranch = cprod.getString(cprod.getColumnIndex("s_partner_branch"));
                                        String sbranch_name = cprod.getString(cprod.getColumnIndex("s_partner_branch_name"));
                                        String sContact = cprod.getString(cprod.getColumnIndex(dbcus.CONTACT_ID));
                                        // Writes the partner's code, name, tax id, branch and
                                        // contact into the receipt header, with the scanned code
                                        // passed both as the second argument and as an extra last
                                        // argument that the plain-barcode call does not pass.
                                        new dbRITemp(ReceiptSaleActivity.this).updatePosHead(null, sBarcode, scode, sname, staxid, sbranch, sbranch_name, null, sContact, sBarcode);

                                        RefreshHeader();
                                    }
                                }
                            } else {
                                // Plain barcode: the scanned text itself is the partner lookup
                                // key.
                                Cursor cprod = dbcus.getCusDetail(sBarcode, "Barcode");

                                if (cprod == null) {
                                    Toast.makeText(ReceiptSaleActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String scode = cprod.getString(cprod.getColumnIndex("s_gperson_code"));
                                    String sname = cprod.getString(cprod.getColumnIndex("s_partner_name"));
                                    String staxid = cprod.getString(cprod.getColumnIndex("s_partner_tax_id"));
                                    String sbranch = cprod.getString(cprod.getColumnIndex("s_partner_branch"));
                                    String sbranch_name = cprod.getString(cprod.getColumnIndex("s_partner_branch_name"));
                                    String sContact = cprod.getString(cprod.getColumnIndex(dbcus.CONTACT_ID));
                                    new dbRITemp(ReceiptSaleActivity.this).updatePosHead(null, sBarcode, scode,
                                            sname, staxid, sbranch, sbranch_name, null, sContact);
                                    RefreshHeader();

                                }
                            }
                        }
                    }
                } else {
                    // Product scan mode: a known, saleable product is added at once; an unknown
                    // barcode opens the item editor.
                    String barcode = scanResult.getContents();
                    if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                        dbProduct dbprod = new dbProduct(ReceiptSaleActivity.this);
                        Cursor cprod = dbprod.getProdDetail(barcode, "Barcode");
                        // The cursor must be moved to its first row before any column is read; a
                        // null or empty cursor counts as an unknown product.
                        if (cprod != null && cprod.moveToFirst()) {
                            String spd_sale = cprod.getString(cprod.getColumnIndex("s_prod_for_sale"));
                            // Only products whose sale flag is the string "1" may be sold; any
                            // other value shows a warning toast and adds nothing.
                            if (spd_sale.equalsIgnoreCase("1")) {
                                double dPrice = cprod.getDouble(cprod.getColumnIndex("s_gprod_price"));
                                String scode = cprod.getString(cprod.getColumnIndex("s_gprod_code"));
                                String sname = cprod.getString(cprod.getColumnIndex("s_gprod_name"));
                                String sunit = cprod.getString(cprod.getColumnIndex("s_gprod_unitm"));
                                // Each scan adds exactly one unit at the product's stored price;
                                // the unit read just above is not passed to addItems.
                                double dQty = 1.00;
                                String stype = cprod.getString(cprod.getColumnIndex("s_gprod_type"));
                                addItems(barcode, sname, dQty, dPrice, scode, stype);
                            } else {
                                Toast.makeText(ReceiptSaleActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Unknown barcode: open the item details for a new row
                            Bundle rowdata = new Bundle();
                            dbRITemp db = new dbRITemp(ReceiptSaleActivity.this);
                            int irowId = 0;
                            rowdata.putString("barcode", barcode);
                            rowdata.putString("pdname", "");
                            rowdata.putString("price", CsgProviderHelper.Format(2, 0.00));
                            rowdata.putString("qty", CsgProviderHelper.Format(2, 1.00));
                            rowdata.putString("unit", "");
                            rowdata.putString("code", "");
                            // The new row's id is the current row count, so with three item rows
                            // the editor opens for row id 3.
                            irowId = db.getPosItemRowCount();
                            GetItemDetails(irowId, rowdata);
                        }

                        // Shown after both the found and the not-found cases, including the
                        // not-for-sale warning.
                        Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                if (CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1) {
                    dbProduct dbprod = new dbProduct(ReceiptSaleActivity.this);
                    Cursor cprod = dbprod.getProdDetail(contents, "Barcode");
                    if (cprod != null && cprod.moveToFirst()) {
                        String spd_sale = cprod.getString(cprod.getColumnIndex("s_prod_for_sale"));
                        if (spd_sale.equalsIgnoreCase("1")) {
                            double dPrice = cprod.getDouble(cprod.getColumnIndex("s_gprod_price"));
                            String scode = cprod.getString(cprod.getColumnIndex("s_gprod_code"));
                            String sname = cprod.getString(cprod.getColumnIndex("s_gprod_name"));
                            String sunit = cprod.getString(cprod.getColumnIndex("s_gprod_unitm"));
                            double dQty = 1.00;
                            String stype = cprod.getString(cprod.getColumnIndex("s_gprod_type"));
                            addItems(contents, sname, dQty, dPrice, scode, stype);
                        } else {
                            Toast.makeText(ReceiptSaleActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle rowdata = new Bundle();

                        dbRITemp db = new dbRITemp(ReceiptSaleActivity.this);
                        int irowId = 0;

                        rowdata.putString("barcode", contents);
                        rowdata.putString("pdname", "");
                        rowdata.putString("price", CsgProviderHelper.Format(2, 0.00));
                        rowdata.putString("qty", CsgProviderHelper.Format(2, 1.00));
                        rowdata.putString("unit", "");
                        rowdata.putString("code", "");

                        irowId = db.getPosItemRowCount();
                        GetItemDetails(irowId, rowdata);

                    }

                }
            }
        }

        // Checked whatever the result code is, so the item list is reloaded even when that screen
        // was cancelled.
        if (requestCode == 4) {
            RefreshAllItems();
        }


        // Everything below needs RESULT_OK; each branch uses the returned intent except the camera
        // and QR_PAYMENT branches.
        if (resultCode == RESULT_OK) {
            // A gallery pick is passed on to cropping; the crop result comes back later as
            // CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) {
                Uri uriImage = intent.getData();
                if (uriImage != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uriImage);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (null != intent) {
                    Uri selectedImageUri = intent.getData();
                    if (selectedImageUri == null) {
                        selectedImageUri = fileUri;
                    }
                    // Querying the URI for the media data column decides the source: if the query
                    // and moveToFirst throw, the image is not treated as coming from the gallery.
                    boolean isFromGallery = false;
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    try {
                        Cursor c = getContentResolver().query(selectedImageUri, filePath, null, null, null);
                        c.moveToFirst();
                        isFromGallery = true;
                    } catch (Exception e) {
                        isFromGallery = false;
                    }
                    getTempFile();
                    // Path of a temporary holder file in external storage; it is only used for the
                    // thumbnail fallback when there is no URI.
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);
                    try {
                        Bitmap bm = new CsgProviderHelper().getThumbNailByPath(path, 3);
                        // Branch order: a gallery image is rotation-corrected first, any other URI
                        // is just decoded, and the holder-file thumbnail is used only when there
                        // is no URI at all.
                        if (isFromGallery) {
                            ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
                            tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri, decodeUri(ReceiptSaleActivity.this, selectedImageUri, 350));
                            // Every display path resizes to 700 and then upsizes to 700 before
                            // showing the picture in image1.
                            Bitmap resized = resizePic(tmpBill, 700);
                            resized = upsizePic(resized, 700);
                            image1.setImageBitmap(resized);
                        } else if (selectedImageUri != null) {
                            Bitmap resized = decodeUri(ReceiptSaleActivity.this, selectedImageUri, 350);
                            resized = resizePic(resized, 700);
                            resized = upsizePic(resized, 700);
                            image1.setImageBitmap(resized);
                        } else if (bm != null) {
                            bm = resizePic(bm, 700);
                            bm = upsizePic(bm, 700);
                            image1.setImageBitmap(bm);
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // The cropper may return no data URI, in which case the stored fileUri is used.
                Uri u = intent.getData();
                if (u == null) {
                    u = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                Bundle extras = intent.getExtras();

                try {
                    ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(u, decodeUri(ReceiptSaleActivity.this, u, 350));
                    Bitmap resized = resizePic(tmpBill, 700);
                    resized = upsizePic(resized, 700);
                    image1.setImageBitmap(resized);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Reads the bitmap back from image1 rather than tmpBill, so img1 holds exactly
                // what is shown, saved as JPEG at quality 100.
                Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera writes to a URI held by CameraAndGallery, which is copied into
                // fileUri so later crop results can fall back to it.
                fileUri = CameraAndGallery.fileUri1;

                try {
                    ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(ReceiptSaleActivity.this, fileUri, 350));
                    Bitmap resized = resizePic(tmpBill, 700);
                    resized = upsizePic(resized, 700);
                    image1.setImageBitmap(resized);
                } catch (Exception e) {
                }

            } else if (requestCode == DEPOSIT_LIST) {
                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositฺBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                final String strDeposit = intent.getStringExtra("s_deposit_head_inumber");
                final double dDepAmt = intent.getDoubleExtra("s_deposit_head_balance", 0.00);
                ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                // A deposit with a positive balance is applied: its VAT rate and balance are kept,
                // its number is shown, and setDeposit clamps the amount; a zero or negative
                // balance clears any deposit.
                if (dDepAmt > 0.00) {
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.00);
                    dDepositBalance = dDepAmt;
                    textDepositDoc.setText(strDeposit);
                    setDeposit(dDepAmt);
                    EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
                    textDepositNum.requestFocus();
                    RefreshAllItems();
                    showBigChange();
                } else {
                    clearDeposit();
                }
                // Runs for both outcomes, so totals and change are redrawn after a clear too.
                RefreshAllItems();
                showBigChange();
            } else if (requestCode == QR_PAYMENT) {
                // QR_PAYMENT has no initializer, so a RESULT_OK result with request code 0 saves
                // the transaction directly.
                SaveTransaction();
            } else if (iSCAN == 20) {

                if (resultCode == RESULT_OK) {
                    String contents = scanResult.getContents();
                    String format = scanResult.getFormatName();

                    GenWalletQrcode WalletQrcodeClass = new GenWalletQrcode();
                    WalletQrcodeClass.setQrcode(contents);
                    WalletQrcodeClass.DecodeQrcode();

                    // Only wallet QR codes whose decoded type id is "02" are paid; any other type
                    // just shows a toast.
                    if (!WalletQrcodeClass.getTypeid().equalsIgnoreCase("02")) {
                        Toast.makeText(ReceiptSaleActivity.this, "Type incorrect", Toast.LENGTH_LONG).show();
                    } else {
                        String WalletId = WalletQrcodeClass.getWalletid();
                        String msg = "";
                        // The wallet is charged the amount still due after deposit, discount and
                        // withholding, as last computed by reCalculate.
                        double dAmt = dTotalDiffDeposit;
                        String strPoint = "";

                        dbWallet dbWallet = new dbWallet(ctx);
                        ContentValues cvTmp = dbWallet.payWallet(WalletQrcodeClass.getWalletid(), dAmt);
                        msg = cvTmp.getAsString("s_wallet_msg");
                        // Wallet balance left after the payment, formatted with two decimals for
                        // the dialog.
                        strPoint = String.format("%.2f", cvTmp.getAsDouble("s_wallet_point").doubleValue());

                        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK closes the whole screen, whatever message the dialog
                                // showed.
                                finish();
                                dialog.dismiss();
                            }
                        });

                        alertDialog.setTitle(R.string.app_name);
                        alertDialog.setIcon(R.mipmap.ic_launcher);

                        // The sale is saved only after the wallet reports success; a save count of
                        // 0 or less shows a failure message although the wallet was charged.
                        if (msg.equalsIgnoreCase("success")) {
                            if (SaveTransaction() > 0) {
                                alertDialog.setMessage("ยอดเงินคงเหลือ " + strPoint + " บาท");
                            } else {
                                alertDialog.setMessage("ทำรายการไม่สำเร็จ");
                            }

                        } else if (msg.equalsIgnoreCase("not enough")) {
                            alertDialog.setMessage("ยอดเงินคงเหลือไม่พอ");
                        } else if (msg.equalsIgnoreCase("no data")) {
                            alertDialog.setMessage("ไม่มี wallet นี้ในระบบ");
                        }

                        alertDialog.show();
                    }

                }
            }

            // A separate if, not part of the else-if chain, so it runs for request code 51
            // whenever the result is RESULT_OK.
            if (requestCode == 51) {
                String strAccNo = intent.getStringExtra("s_bookbank_acc_no");
                ContentValues cvTmp = new ContentValues();
                cvTmp.put("s_bookbank_acc_no", strAccNo);
                cvTmp.put("s_orgcode", _Global.getOrgCode());
                dbBookBank dbaccno = new dbBookBank(ctx);
                // Keeps the chosen account in a temporary table keyed by this context's class
                // name.
                dbaccno.insertBookTemp(ctx.getClass().getName(), cvTmp);
                dbRITemp theTemp = new dbRITemp(ctx);
                ContentValues cvValue = new ContentValues();

                cvValue.put("s_ri_payment_acc_no", strAccNo);
                //Payment
                theTemp.deleteItemByHeaderKey("", "ri_item_payment");

                // The transfer covers the full amount still due, for example 79.5 becomes "79.50".
                String strNet = String.format("%.2f", dTotalDiffDeposit);
                cvValue.put("my_ri_new_or_view", "");
                cvValue.put("s_ri_payment_type", "Transfer");
                cvValue.put("s_ri_payment_amt", strNet);
                cvValue.put("s_ri_payment_acc_no", strAccNo);
                cvValue.put("s_ri_payment_acc_ref", "");
                cvValue.put("s_cuacc", _Global.getUserEmail());
                cvValue.put("s_orgcode", _Global.getOrgCode());
                cvValue.put("s_company", _Global.getCompanyCode());
                theTemp.AddPaymentsInDb("", cvValue);
                theTemp.close();

                RefreshPayment3();
            }
        }

    }

    /**
     * Clamps the requested deposit to the paid total. With balance 500 and paid total 300, a
     * request of 400 applies 300; a request of 250 applies 250. Does nothing in view-only mode.
     */
    public void setDeposit(double dDeposit) {
        if (!_Global.boolPageViewOnly) {
            EditText depositNumber = (EditText) findViewById(R.id.textDepositNum);

            // Within the deposit balance, the applied value is the smaller of the request and
            // dTotalPaidAmt, which is the total from the previous reCalculate.
            if (dDeposit <= dDepositBalance) {
                if (dTotalPaidAmt >= dDeposit) {
                    depositNumber.setText(CsgProviderHelper.Format(1, dDeposit));
                    this.dDeposit = dDeposit;
                    reCalculate();
                } else if (dTotalPaidAmt < dDeposit) {
                    depositNumber.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    this.dDeposit = dTotalPaidAmt;
                    reCalculate();
                }

            } else {

                // The balance is written first but is replaced at once by the same
                // request-or-paid-total clamp, and a warning toast follows.
                depositNumber.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= dDeposit) {
                    depositNumber.setText(CsgProviderHelper.Format(1, dDeposit));
                    this.dDeposit = dDeposit;
                    reCalculate();
                } else if (dTotalPaidAmt < dDeposit) {
                    depositNumber.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    this.dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(ReceiptSaleActivity.this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Rebuilds every total from dTotalNet and the discount, deposit and withholding fields, then
     * writes them to the views; skipped in view-only mode.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // Starts from the net less the invoice discount, so repeated calls do not pile VAT
            // onto an earlier total.
            dTotalPaidAmt = dTotalNet - dDiscountInvNumber;

            if (dTotalDiffDeposit <= 0.00)
                dTotalDiffDeposit = 0.00;

            if (boolInclude) {
                // Extracts VAT from an inclusive total: paid times rate over (100 + rate). With
                // 107.00 paid at 7 percent, VAT is 7.00 and earned is 100.00.
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // Adds VAT on top: 100.00 at 7 percent gives VAT 7.00, earned 100.00 and a paid
                // total of 107.00.
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalPaidAmt;
                dTotalPaidAmt += dVATAmt;
            }

            // Amount still due: with dBalance 107, deposit 20, discount 5 and withholding 3 it is
            // 79. This value is what the large total shows.
            dTotalDiffDeposit = dBalance - dDeposit - dDiscountNumber - dWhtNumber;
            // Change is measured against dTempAmt, the amount without VAT in both modes; 120
            // received against 100 gives 20.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " +  CsgProviderHelper.Format(1,dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            // Change and withholding displays are refreshed last, after all the amounts above are
            // set.
            showBigChange();
            checkWht();
        }
    }

    /**
     * Saving goes ahead when the change is zero or more, or when the shortfall has the same size
     * as the amount due, for example change -79 with 79 due; otherwise a warning dialog shows.
     */
    public void onClickOK(View v){
        if (dChangeAmt >= 0.00 || Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)) {

            // Runs SaveLoopRunnable 100 ms later on the current thread's looper, and the button is
            // hidden so it cannot be pressed twice.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            v.setVisibility(View.GONE);



        } else {
            warrningDialog();
        }

    }

    /**
     * Toggles the user's stored help-tip setting between 0 and 1 and updates the menu icon to
     * match; menu0 must already hold the options menu.
     */
    private void SwitchHelpTip() {

        dbCookie dbCurrentCookie = new dbCookie(ReceiptSaleActivity.this);

        MenuItem item = menu0.findItem(R.id.action_helptip);
        // The stored value is written as the opposite of the current one: 0 stores 1 with the
        // "off" icon and toast, and any other value stores 0 with the "on" icon and toast.
        if (_Global.getHelpTip() == 0) {
            dbCurrentCookie.setHelpTip(_Global.getUserEmail(), 1);

            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            dbCurrentCookie.setHelpTip(_Global.getUserEmail(), 0);

            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG
            ).show();

        }
    }



}
