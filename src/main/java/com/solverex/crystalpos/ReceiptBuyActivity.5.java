/*
 * Handles everything that comes back to a purchase-receipt screen: scanner results, image pickers
 * and the camera, the deposit list, QR and wallet payments, and bank-account selection. Each
 * result either changes the temporary purchase document through dbPITemp or changes the totals
 * shown on screen. The money figures live in shared double fields. reCalculate derives VAT, net
 * and the amount still due from them, and setDeposit caps a deposit before calling it. The partner
 * QR flow depends on the static mHandlerCustomerMetro and sCode, so sCode must be set before that
 * handler receives its message. onClickOK checks the change amount before posting
 * SaveLoopRunnable.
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
import android.util.Log;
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

public class ReceiptBuyActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this instance. It is the fallback when a returned intent carries no
     * data URI, and the CAMERA_CAPTURE branch overwrites it with CameraAndGallery.fileUri1.
     */
    private static Uri fileUri = null;

    ImageView image1;
    String strXSactBook;
    /**
     * dVATRate is a percentage (7 means 7%) and reCalculate applies it in both its inclusive and
     * exclusive branches.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7 ,dVATAmt = 0, dTotalDiffDeposit = 0;
    /**
     * These amounts are the shared state that reCalculate reads and rewrites. dDeposit is the
     * deposit currently applied, and dDepositBalance is the most the chosen deposit document
     * allows.
     */
    double dDiscountInvNumber = 0, dTotalNet = 0, dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0, dDeposit = 0, dDepositBalance = 0 ,dDepVatRate=0
            ,dDiscountNumber=0,dWhtNumber=0;
    /**
     * When true, prices are treated as already including VAT; when false, VAT is added on top in
     * reCalculate.
     */
    boolean boolInclude = true;
    /**
     * Chooses how a scanner result is read: 3 looks up a partner, 20 reads a wallet payment code,
     * and any other value treats the code as a product barcode.
     */
    static int iSCAN = 2;
    static String sCode;
    static Context ctx;
    /**
     * Public and static, and a new handler replaces it each time an unknown partner QR code is
     * scanned.
     */
    public static Handler mHandlerCustomerMetro;


    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    byte[] img1 = null;

    Bitmap tmpBill;
    /**
     * QR_PAYMENT has no initializer, so it holds the int default 0 and its branch matches request
     * code 0.
     */
    int DEPOSIT_LIST = 15, QR_PAYMENT;
    /**
     * onClickOK posts this with a 100 ms delay on the current looper.
     */
    private Runnable SaveLoopRunnable;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {

        // Returns non-null only for the scanner's own request code, so every other request code
        // skips to the later branches.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, i);
        if (result != null) {
            // Null contents means the scan was cancelled, so nothing else happens for this result.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else if (iSCAN == 3) {//SCAN Partner
                if (resultCode == RESULT_OK) {
                    String contents = result.getContents();
                    String format = result.getFormatName();
                    // A partner code is accepted if either the barcode format check returns 1 or
                    // the scanner reports QR_CODE.
                    if ((CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1) || (format.equalsIgnoreCase("QR_CODE"))) {
                        dbPartner dbcus = new dbPartner(this);
                        if (format.equalsIgnoreCase("QR_CODE")) {//QR Code

                            // Looks up an existing link from this QR code to a partner within the
                            // current book, strXSactBook. A null cursor counts as zero rows.
                            Cursor curQ = dbcus.getQrode(contents,strXSactBook);
                            int numrow;
                            if (curQ == null) {
                                numrow = 0;
                            } else {
                                numrow = curQ.getCount();
                            }
                            if (numrow == 0) {
                                // unknown QR code: let the user pick the partner, then link the code to it
                                Intent a = new Intent(getApplicationContext(), CustomerMetro.class);
                                a.putExtra("SelectCustomer", "SelectMetroCredit");
                                a.putExtra("SecondSupplier", "Second");
                                a.putExtra("Qrcode",contents);
                                startActivity(a);
                                final String finalContents = contents;
                                // When CustomerMetro signals, the header is redrawn and the
                                // scanned code is stored against sCode. The next scan of the same
                                // code then takes the known-partner path below.
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(finalContents,sCode,strXSactBook);
                                    }
                                };
                                Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();

                            } else {

                                // The partner code read from the QR mapping row is then resolved
                                // to full partner details through the barcode lookup.
                                String strPartCode = curQ.getString(curQ.getColumnIndex("partner_qrcode_partner_code"));
                                Cursor cur = dbcus.getCusDetail(strPartCode, "Barcode");
                                if (cur == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {

                                    String strGcoCode = cur.getString(cur.getColumnIndex("s_gperson_code"));
                                    String strBname = cur.getString(cur.getColumnIndex("s_partner_name"));
                                    String sTaxid = cur.getString(cur.getColumnIndex("s_partner_tax_id"));

                                    String strBranch = cur.getString(cur.getColumnIndex("s_partner_branch"));
                                    String strBranch_name = cur.getString(cur.getColumnIndex("s_partner_branch_name"));
                                    String sconID = cur.getString(cur.getColumnIndex(dbcus.CONTACT_ID));
                                    dbPITemp dbTemp = new dbPITemp(this);
                                    // Writes the partner fields into the temporary header. The
                                    // scanned contents go into both the second and the last
                                    // argument.
                                    dbTemp.updatePosHead(null, contents, strGcoCode, strBname, sTaxid
                                            , strBranch, strBranch_name, null, sconID,contents);

                                    RefreshHeader();

                                }
                            }


                        } else {//barcode

                            // A plain barcode is used directly as the partner key, with no mapping
                            // table in between.
                            Cursor cur = dbcus.getCusDetail(contents, "Barcode");
                            if (cur == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String strGcoCode = cur.getString(cur.getColumnIndex("s_gperson_code"));
                                String strBname = cur.getString(cur.getColumnIndex("s_partner_name"));
                                String sTaxid = cur.getString(cur.getColumnIndex("s_partner_tax_id"));

                                String strBranch = cur.getString(cur.getColumnIndex("s_partner_branch"));
                                String strBranch_name = cur.getString(cur.getColumnIndex("s_partner_branch_name"));
                                String sconID = cur.getString(cur.getColumnIndex(dbcus.CONTACT_ID));
                                dbPITemp dbTemp = new dbPITemp(this);
                                dbTemp.updatePosHead( null, contents, strGcoCode, strBname, sTaxid
                                      , strBranch, strBranch_name, null, sconID);
                                RefreshHeader();
                            }
                        }
                    }
                }
            } else {
                // Any other iSCAN value treats the scan as a product barcode.
                String strBarcode = result.getContents();
                if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
                    dbProduct db = new dbProduct(ReceiptBuyActivity.this);
                    Cursor cur = db.getProdDetail(strBarcode, "Barcode");
                    // Only the first matching product row is used.
                    if ((cur != null) && (cur.moveToFirst())) {
                        String strCanForSale = cur.getString(cur.getColumnIndex("s_prod_for_sale"));
                        // Only products whose s_prod_for_sale is "1" are added; others show a
                        // toast and add nothing.
                        if (strCanForSale.equalsIgnoreCase("1")) {
                            double dPrice = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                            String sCode = cur.getString(cur.getColumnIndex("s_gprod_code"));
                            String sName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                            cur.getString(cur.getColumnIndex("s_gprod_unitm"));
                            String sProdType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                            // Adds one unit at the catalogue price.
                            addItems(strBarcode, sName, 1, dPrice, sCode, sProdType);
                        }
                        else{
                            Toast.makeText(ReceiptBuyActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // For an unknown barcode, an item-details entry is prefilled with price
                        // 0.00 and quantity 1.00 and positioned at the current item row count, so
                        // the user can describe the new item.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", strBarcode);
                        bundle.putString("pdname", "");
                        bundle.putString("price", CsgProviderHelper.Format(2, (double) 0));
                        bundle.putString("qty",  CsgProviderHelper.Format(2, (double) 1));
                        bundle.putString("unit", "");
                        bundle.putString("code", "");
                        GetItemDetails(new dbPITemp(this).getPosItemRowCount(), bundle);
                    }
                    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Despite its name, scanFormat holds the scanned text (SCAN_RESULT). This
            // request-code-2 path repeats the product logic above.
            String scanFormat = i.getStringExtra("SCAN_RESULT");
            i.getStringExtra("SCAN_RESULT_FORMAT");
            if (CrystalPosConstants.isBarcodeFormat(scanFormat, getApplicationContext()) == 1) {
                dbProduct db = new dbProduct(ReceiptBuyActivity.this);
                Cursor cur = db.getProdDetail(scanFormat, "Barcode");
                if ((cur != null) && (cur.moveToFirst())) {
                    String strCanForSale = cur.getString(cur.getColumnIndex("s_prod_for_sale"));
                    if (strCanForSale.equalsIgnoreCase("1")) {
                        double dPrice = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                        String sCode = cur.getString(cur.getColumnIndex("s_gprod_code"));
                        String sName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                        cur.getString(cur.getColumnIndex("s_gprod_unitm"));
                        String sProdType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                        addItems(scanFormat, sName, 1, dPrice, sCode, sProdType);
                    }
                    else{
                        Toast.makeText(ReceiptBuyActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("barcode", scanFormat);
                    bundle.putString("pdname", "");
                    bundle.putString("price", CsgProviderHelper.Format(2, (double) 0));
                    bundle.putString("qty",  CsgProviderHelper.Format(2, (double) 1));
                    bundle.putString("unit", "");
                    bundle.putString("code", "");
                    GetItemDetails(new dbPITemp(this).getPosItemRowCount(), bundle);
                }
            }
        }
        // Request 4 refreshes the item list whatever the result code was.
        if (requestCode == 4 ) {
            RefreshAllItems();
        }
        // Everything below runs only when the returned screen reported RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri uri = i.getData();
                if (uri != null) {
                    Log.i("TAG", "Start Crop!!");
                    // A gallery pick goes to cropping first. The cropped image comes back later
                    // under CROPED_IMAGE_OK.
                    CropImage(uri);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (i != null) {
                    boolean boolPicFile = false;
                    Uri uri = i.getData();
                    if (uri == null) {
                        uri = ReceiptBuyActivity.fileUri;
                    }

                    // boolPicFile ends up true only if the query on the "_data" column returns
                    // without throwing.
                    String filePathColumn[] = {"_data"};
                    try {
                        // succeeds only when the picked image can be queried
                        Cursor c = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                        c.moveToFirst();
                        boolPicFile = true;
                    } catch (Exception ignored) {
                    }

                    // The thumbnail read from the temporary holder path is shown only when the URI
                    // is null and the picked file could not be queried.
                    getTempFile();
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);
                    CsgProviderHelper cs = new CsgProviderHelper();
                    try {
                        Bitmap bitmap = cs.getThumbNailByPath(path, 3);
                        if (boolPicFile) {
                            new ImageBeforeCropActivity();
                            // The image is decoded at 350, corrected for rotation, then passed
                            // through resizePic and upsizePic, both with 700, before it is
                            // displayed.
                            tmpBill = ImageBeforeCropActivity.checkRotate(uri, decodeUri(ReceiptBuyActivity.this, uri, 350));

                            bitmap = resizePic(tmpBill, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);
                        } else if (uri != null) {// from gallery
                            bitmap = decodeUri(ReceiptBuyActivity.this, uri, 350);
                            bitmap = resizePic(bitmap, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);
                        } else {
                            if (bitmap != null) {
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
                Uri uri = i.getData();
                if (uri == null) {
                    uri = ReceiptBuyActivity.fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                i.getExtras();
                Bitmap bitmap = null;

                try {
                    new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(uri, decodeUri(ReceiptBuyActivity.this, uri, 350));
                    bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Whatever image1 currently shows is encoded as JPEG at quality 100 into img1. If
                // decoding above failed, the previously displayed image is what gets stored.
                Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                img1 = out.toByteArray();

            }
            else if (requestCode == CAMERA_CAPTURE) {
                Bitmap bitmap = null;
                // The camera writes to CameraAndGallery.fileUri1, which also becomes the static
                // fallback URI. Any decoding failure is swallowed and the old image stays.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(ReceiptBuyActivity.this, fileUri, 350));
                    bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);
                } catch (Exception ignore) {
                }
            }
            else if ((requestCode == DEPOSIT_LIST) ) {
                TextView textDepositDoc =  (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositBalance =  (TextView) findViewById(R.id.textDepositฺBalance);
                String sDoc = i.getStringExtra("s_deposit_head_inumber");
                double dBalance = i.getDoubleExtra("s_deposit_head_balance",0);
                ImageView pic1 = (ImageView) findViewById(R.id.imgPhotoDeposit);

                // A positive balance records the deposit's VAT rate and balance, shows the
                // document and balance, and applies the balance through setDeposit. A zero or
                // negative balance clears the deposit.
                if (dBalance > 0 ) {
                    dDepVatRate =i.getDoubleExtra("s_deposit_head_deposit_vat_rate",0);
                    dDepositBalance = dBalance;

                    textDepositDoc.setText(sDoc);
                    textDepositBalance.setText("คงเหลือ :" +CsgProviderHelper.Format(1,dBalance));
                    setDeposit(dBalance);
                    EditText textDepositnum = (EditText) findViewById(R.id.textDepositNum);
                    textDepositnum.requestFocus();
                    RefreshAllItems();
                    showBigChange();

                } else {
                    clearDeposit();
                }
                // Items and the big change figure are refreshed again on both paths, so the
                // deposit case refreshes twice.
                RefreshAllItems();
                showBigChange();
            }
            else if ((requestCode == QR_PAYMENT) ){
                // A successful QR payment saves the transaction directly.
                SaveTransaction();
            }

            else if (iSCAN==20 && resultCode == RESULT_OK){
                // wallet payment QR code
                String contents = result.getContents();
                result.getFormatName();
                // Decodes the wallet code, and only type id "02" is accepted for payment.
                GenWalletQrcode qrcode = new GenWalletQrcode();
                qrcode.setQrcode(contents);
                qrcode.DecodeQrcode();
                if (!qrcode.getTypeid().equalsIgnoreCase("02")) {
                    Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                } else {
                    qrcode.getWalletid();
                    dbWallet wistance = new dbWallet(ctx);
                    // Charges dTotalDiffDeposit, the amount still due after deposit, discount and
                    // withholding, and reads back a status message and the remaining point
                    // balance.
                    ContentValues walletData = wistance.payWallet(qrcode.getWalletid(), dTotalDiffDeposit);
                    String msg1 = walletData.getAsString("s_wallet_msg");
                    double point = walletData.getAsDouble("s_wallet_point");
                    String amtPoint = String.format("%.2f", point);
                    AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                    // Pressing OK closes this activity, whatever message the dialog shows.
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();

                        }
                    });
                    alert.setTitle(R.string.app_name);
                    alert.setIcon(R.mipmap.ic_launcher);

                    // Only "success" saves the transaction, and a return above 0 from
                    // SaveTransaction is taken as saved. A status other than the three checked
                    // here shows the dialog with no message.
                    if (msg1.equalsIgnoreCase("success")) {
                        int sum = SaveTransaction();
                        if (sum > 0) {
                            alert.setMessage("ยอดเงินคงเหลือ " + amtPoint + " บาท");
                        } else {
                            alert.setMessage("ทำรายการไม่สำเร็จ");
                        }

                    } else if (msg1.equalsIgnoreCase("not enough")) {
                        alert.setMessage("ยอดเงินคงเหลือไม่พอ");
                    } else if (msg1.equalsIgnoreCase("no data")) {
                        alert.setMessage("ไม่มี wallet นี้ในระบบ");
                    }
                    alert.show();
                }

            }
            // Request 51 returns a chosen bank account. The account is remembered in the book temp
            // table under this context's class name, then a single Transfer payment for the amount
            // due is written.
            if (requestCode == 51) {
                String srollAcc = i.getStringExtra("s_bookbank_acc_no");
                ContentValues accno = new ContentValues();
                accno.put("s_bookbank_acc_no", srollAcc);
                accno.put("s_orgcode", _Global.getOrgCode());

                dbBookBank dbBAcc = new dbBookBank(ctx);
                dbBAcc.insertBookTemp(ctx.getClass().getName(), accno);
                dbPITemp dbTemp = new dbPITemp(ctx);

                ContentValues payments2 = new ContentValues();
                payments2.put("s_pi_payment_acc_no", srollAcc);
                // The existing payment rows are deleted first, so the temporary document ends up
                // with exactly one payment line.
                dbTemp.deleteItemByHeaderKey("", "pi_item_payment");
                // The amount due is stored as text with two decimals, for example 1070.5 becomes
                // "1070.50".
                String sTot = String.format("%.2f", dTotalDiffDeposit);
                payments2.put("my_pi_new_or_view", "");
                payments2.put("s_pi_payment_type", "Transfer");
                payments2.put("s_pi_payment_amt", sTot);
                payments2.put("s_pi_payment_acc_no", srollAcc);
                payments2.put("s_pi_payment_acc_ref", "");
                payments2.put("s_cuacc", _Global.getUserEmail());
                payments2.put("s_orgcode", _Global.getOrgCode());
                payments2.put("s_company", _Global.getCompanyCode());
                dbTemp.AddPaymentsInDb("", payments2);
                dbTemp.close();
                RefreshPayment3();

            }


        }

    }
    /**
     * Applies a requested deposit, never more than the current total payable. For example, with a
     * balance of 500 and a total of 300, a request of 400 shows and applies 300. A request above
     * the balance also shows a warning toast, and the amount applied then follows the same cap on
     * the total payable.
     */
    public void setDeposit(double dDeposit2) {
        // In view-only mode deposits cannot be changed, and reCalculate skips its work too.
        if (!_Global.boolPageViewOnly) {
            EditText textDepositnum;
            textDepositnum = (EditText) findViewById(R.id.textDepositNum);
            if (dDeposit2 <= dDepositBalance) {
                if (dTotalPaidAmt >= dDeposit2) {
                    textDepositnum.setText(CsgProviderHelper.Format(1, dDeposit2));
                    dDeposit = dDeposit2;
                    reCalculate();
                } else if (dTotalPaidAmt < dDeposit2) {
                    textDepositnum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                textDepositnum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= dDeposit2) {
                    textDepositnum.setText(CsgProviderHelper.Format(1, dDeposit2));
                    dDeposit = dDeposit2;
                    reCalculate();
                } else if (dTotalPaidAmt < dDeposit2) {
                    textDepositnum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds all totals from dTotalNet and the discounts, then redraws them. Inclusive example
     * with a rate of 7: net 107 gives VAT 107*7/100 = 7.49, divided by 1.07 gives 7.00, leaving
     * earned 100. Exclusive example: 100 gives VAT 7, earned 100, and a payable total of 107.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // The invoice discount is removed before VAT, while dDiscountNumber and withholding
            // are subtracted only from the amount due.
            dTotalPaidAmt = dTotalNet - dDiscountInvNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            if (boolInclude){
                // VAT included in the price
                dTotalEarnedAmt = dTotalPaidAmt;
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100.00;
                dVATAmt = dVATAmt / ((double) (100 + dVATRate) / 100.00);
                dTotalEarnedAmt = dTotalEarnedAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            else {
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100.00;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }
            // The amount due is the payable total minus the applied deposit, the other discount
            // and withholding, so it can go negative when those exceed the total.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber - dWhtNumber;
            // Change is measured against dTempAmt, the amount before VAT in both branches, not
            // against the amount due.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            showBigChange();
            // Every recalculation passes false to showButtonOK.
            showButtonOK(false);
        }
    }




    public void onClickOK(View view) {
        // Saving proceeds when change is not negative, or when its size equals the amount due.
        // With nothing received, the change is minus dTempAmt, so the second test passes only when
        // dTempAmt equals dTotalDiffDeposit. Otherwise a warning dialog appears.
        if ((dChangeAmt >= 0) || (Math.abs(dChangeAmt)  == Math.abs(dTotalDiffDeposit))) {
            // The save runs 100 ms later on the current looper, and the button is hidden so it
            // cannot be pressed again meanwhile.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            view.setVisibility(View.GONE);
        }   else {
            warrningDialog();
        }
    }





}
