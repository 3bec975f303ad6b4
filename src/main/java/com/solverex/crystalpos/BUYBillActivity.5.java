/*
 * Runs a purchase-bill screen where scanner, image-picker, crop, camera and payment screens all
 * report back through onActivityResult, which picks a branch by request code, the static scan mode
 * iSCAN and the result code. Scanned product codes are looked up in the product tables and either
 * added to the bill or handed to an item-details form. Scanned partner codes fill the bill header,
 * and wallet QR codes pay the total and save the transaction. Picked or captured bill photos are
 * shrunk by resizePic and then enlarged by upsizePic for display, with JPEG bytes kept in img1.
 * Help-tip and encryption menu toggles keep their state in cookie tables and read menu0, so it
 * must hold the options menu before setupHelpTip or setupEncrypt runs.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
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

public class BUYBillActivity extends AppCompatActivity {


    /**
     * After setupEncrypt or SwitchEncrypt has run, this is true while the stored encryption flag
     * is "1" and false while it is "0".
     */
    boolean isLock;


    /**
     * JPEG bytes of the bill picture: resizePic writes a compressed copy while shrinking, and the
     * crop-result branch later overwrites it with the bitmap shown in image1.
     */
    byte[] img1;
    /**
     * Set to true only by the crop-result branch, after img1 has been rebuilt from the displayed
     * picture.
     */
    boolean boolChangeImg1;
    /**
     * Last rotated or shrunk bill bitmap; resizePic always leaves its final result here.
     */
    Bitmap tmpBill;
    int CAMERA_CAPTURE;
    /**
     * Static, so it is shared by every instance; the camera branch stores
     * CameraAndGallery.fileUri1 here, and the pick and crop branches fall back to it when the
     * returned intent has no data URI.
     */
    static private Uri fileUri = null;
    int SELECT_FILE;
    String strXSactBook;


    private Menu menu0;
    int CROPED_IMAGE_OK;
    /**
     * Total paid for the bill; the wallet branch charges exactly this amount.
     */
    double dTotalPaidAmt = 0;
    /**
     * Change owed; a negative value means too little was paid, and the save paths then show a
     * warning instead of saving.
     */
    double dChangeAmt = 0;
    /**
     * Deposit difference that runAction compares with the change amount, so a shortfall of exactly
     * this size may still be saved.
     */
    double dTotalDiffDeposit;
    /**
     * One bundle reused for every help tip; RunByHelpTip overwrites all four keys before each use.
     */
    Bundle bundleHelpTipSet = new Bundle();

    ImageView image1;
    String s;

    /**
     * Public static, so code outside this activity can post to it; it is replaced each time an
     * unknown QR code sends the user to choose a partner.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Replaced after every successful scan result with request code 2; any message sent to it
     * starts the next product scan.
     */
    public static Handler mHandlerScanMore;
    static Handler mHandlerHelpTip;
    private Runnable SaveLoopRunnable;
    static Context ctx;
    int QR_PAYMENT;
    /**
     * Scan mode read when a scan result arrives: 3 scans a partner code, 20 pays from a wallet,
     * and any other value scans a product.
     */
    static int iSCAN = 2;
    /**
     * Partner code used when linking a new QR code; it is read when the partner-choice message
     * arrives, not when the handler is created.
     */
    static String sCode;



    int REQ_CODE_PICK_IMAGE;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // ZXing returns a non-null result only for its own request code, so the later requestCode
        // == 2 branch runs only for other callers.
        IntentResult codeScanner = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (codeScanner != null) {
            // Null contents means the user left the scanner without reading a code.
            if (codeScanner.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                if (iSCAN == 3) {
                if(resultCode == RESULT_OK){
                    String barcode = codeScanner.getContents();
                    String type = codeScanner.getFormatName();
                    // Accepts either a code that CrystalPosConstants recognises or any QR code; anything
                    // else is silently ignored in partner mode.
                    if(CrystalPosConstants.isBarcodeFormat(barcode,getApplicationContext())==1|| type.equalsIgnoreCase("QR_CODE")){
                        final dbPartner dbcus = new dbPartner(this);
                        if(type.equalsIgnoreCase("QR_CODE")){
                            // Looks up a stored link between this QR code and a partner for the
                            // current strXSactBook.
                            Cursor cQrcode = dbcus.getQrode(barcode,strXSactBook);
                            int cQrcode_count=0;
                            if(cQrcode != null)
                            {
                                cQrcode_count=cQrcode.getCount();
                            }
                            if(cQrcode_count==0){
                                // unknown QR code: let the user pick the partner, then link the code to it
                                Intent intent2 = new Intent(getApplicationContext(), CustomerMetro.class);
                                intent2.putExtra("SelectCustomer", "SelectMetroPOSBill");
                                intent2.putExtra("FirstCustomer", "Second");
                                intent2.putExtra("Qrcode", barcode);
                                startActivity(intent2);
                                // Handler() with no looper binds to the current (UI) thread, so
                                // the header refresh and the new QR-to-partner link happen only
                                // when the partner screen sends a message back.
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(barcode,sCode,strXSactBook);

                                    }
                                };
                                Toast.makeText(BUYBillActivity.this,"เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                            }else{
                                // The linked partner code from the QR table is used as the key for
                                // the partner detail lookup.
                                Cursor mCustDetail = dbcus.getCusDetail(cQrcode.getString(cQrcode.getColumnIndex("partner_qrcode_partner_code")),"Barcode");
                                if(mCustDetail == null){
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                }else{
                                    String s_gperson_code = mCustDetail.getString(mCustDetail.getColumnIndex("s_gperson_code"));
                                    String s_partner_name = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_name"));
                                    String s_partner_tax_id = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_tax_id"));
                                    String s_partner_branch = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_branch"));
                                    String s_partner_branch_name = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_branch_name"));
                                    String contact_id = mCustDetail.getString(mCustDetail.getColumnIndex(dbcus.CONTACT_ID));
                                    dbBUYBill dPB = new dbBUYBill(this);
                                    // The QR path passes the scanned code once more as an extra
                                    // trailing argument, which the plain barcode path below does
                                    // not do.
                                    dPB.updatePosHead(null,barcode, s_gperson_code, s_partner_name,
                                            s_partner_tax_id, s_partner_branch, s_partner_branch_name,
                                            null, contact_id,barcode);
                                    RefreshHeader();
                                }
                            }

                        }else{
                            Cursor mCustDetail = dbcus.getCusDetail(barcode,"Barcode");
                            if(mCustDetail == null){
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            }else{
                                String s_gperson_code = mCustDetail.getString(mCustDetail.getColumnIndex("s_gperson_code"));
                                String s_partner_name = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_name"));
                                String s_partner_tax_id = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_tax_id"));
                                String s_partner_branch = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_branch"));
                                String s_partner_branch_name = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_branch_name"));
                                String contact_id = mCustDetail.getString(mCustDetail.getColumnIndex(dbcus.CONTACT_ID));
                                dbBUYBill dPB = new dbBUYBill(this);
                                dPB.updatePosHead(null,barcode, s_gperson_code, s_partner_name, s_partner_tax_id, s_partner_branch, s_partner_branch_name, null, contact_id);
                                RefreshHeader();
                            }
                        }
                        // Closes the partner database after either the QR or the barcode path has
                        // finished.
                        dbcus.close();
                    }
                }
                } else {
                    // handle scan result
                    String sku = codeScanner.getContents();
                    // Product mode: only codes that CrystalPosConstants accepts are looked up; others
                    // just show the raw content.
                    if (CrystalPosConstants.isBarcodeFormat(sku, getApplicationContext()) == 1) {
                        dbProduct dbp = new dbProduct(this);
                        Cursor mProdDetail = dbp.getProdDetail(sku, "Barcode");
                        // A scanned item always starts with quantity 1 and the cost price, since
                        // this is a purchase bill.
                        double xPrice = 0.0, dMainQTY = 1.0, xQTY = 1.0;
                        int iResult = 0;
                        String xPdcode = "", xPdname = "", xUnit = "", ProdType = "";

                        if (mProdDetail != null) {
                            iResult = mProdDetail.getCount();
                            mProdDetail.moveToFirst();
                            xPrice = mProdDetail.getDouble(mProdDetail.getColumnIndex("s_gprod_cost_price"));
                            xPdcode = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_code"));
                            xUnit = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_umpurch"));
                            xPdname = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_name"));
                        }
                        if (iResult > 0) {

                            String prod_for_sale = mProdDetail.getString(mProdDetail.getColumnIndex("s_prod_for_sale"));
                            // Only products whose s_prod_for_sale equals "1" are added; other
                            // known products only show a message.
                            if (prod_for_sale.equalsIgnoreCase("1")) {
                                ProdType = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_type"));
                                // item is avaliable in POS database
                                addItems(sku, xPdname, dMainQTY, xPrice, xPdcode, ProdType);
                            } else {
                                Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // don't have this item in POS database
                            Bundle parms = new Bundle();
                            parms.putString("barcode", sku);
                            parms.putString("pdname", xPdname);
                            parms.putString("price", CsgProviderHelper.Format(2, xPrice));
                            parms.putString("qty", CsgProviderHelper.Format(2, xQTY));
                            parms.putString("unit", xUnit);
                            parms.putString("code", xPdcode);
                            // Unknown code: the item form gets the current bill row count and a
                            // bundle with the code, empty name and unit, a price of 0 and a
                            // quantity of 1, both formatted by CsgProviderHelper.Format.
                            GetItemDetails(new dbBUYBill(this).getPosItemRowCount(), parms);
                        }
                        // Shown for both known and unknown codes once the format check passes.
                        Toast.makeText(this, "Scanned: " + codeScanner.getContents(), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(this, "Barcode fail: " + codeScanner.getContents(), Toast.LENGTH_LONG).show();
                    }

                }

            }
        } else if (requestCode == 2) {

            // Handles results from scanners that return SCAN_RESULT extras in the intent rather
            // than through the ZXing parser.
            if (resultCode == RESULT_OK) {

                String sku = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");

                if (CrystalPosConstants.isBarcodeFormat(sku, getApplicationContext()) == 1) {

                    dbProduct dbp = new dbProduct(this);
                    Cursor mProdDetail = dbp.getProdDetail(sku, "Barcode");
                    double xPrice =0.0, dMainQTY = 1.0, xQTY = 1.0;

                    int iResult = 0;
                    String xPdcode = "", xPdname = "", xUnit = "", ProdType = "";
                    if (mProdDetail != null) {
                        iResult = mProdDetail.getCount();
                        mProdDetail.moveToFirst();
                        xPrice = mProdDetail.getDouble(mProdDetail.getColumnIndex("s_gprod_cost_price"));
                        xPdcode = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_code"));
                        xUnit = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_umpurch"));
                        xPdname=mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_name"));
                    }
                    if (iResult > 0) {

                        String prod_for_sale = mProdDetail.getString(mProdDetail.getColumnIndex("s_prod_for_sale"));
                        if (prod_for_sale.equalsIgnoreCase("1")) {
                            ProdType = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_type"));
                            // item is avaliable in POS database
                            addItems(sku, xPdname, dMainQTY, xPrice, xPdcode, ProdType);
                        } else {
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }


                    } else {
                        // don't have this item in POS database
                        Bundle parms = new Bundle();
                        parms.putString("barcode", sku);
                        parms.putString("pdname", xPdname);
                        parms.putString("price", CsgProviderHelper.Format(2, xPrice));
                        parms.putString("qty", CsgProviderHelper.Format(2, xQTY));
                        parms.putString("unit", xUnit);
                        parms.putString("code", xPdcode);
                        GetItemDetails(new dbBUYBill(this).getPosItemRowCount(), parms);

                    }
                }
                // Installed whenever the result is OK, even when the barcode failed the format
                // check, so the caller can keep scanning.
                mHandlerScanMore = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ScanProdBarcode();
                    }
                };
            }
        }
        // A plain if, not part of the chain above, so the item list is reloaded for request code 4
        // whatever the result code.
        if ( requestCode ==  4) {
            RefreshAllItems();
        }
        // Image and payment results are chosen in this order; if two request-code fields hold the
        // same value, only the earlier branch runs.
        if (resultCode == RESULT_OK)  {
            if (requestCode == SELECT_FILE) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uri);
                }
            }else if(requestCode == REQ_CODE_PICK_IMAGE){
                // A null intent skips the pick branch entirely, so the fileUri fallback only helps
                // when an intent came back without data.
                if(intent != null){
                    Uri uri = intent.getData();
                    if(uri == null){
                        uri = fileUri;
                    }
                    boolean iPath = true;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor;
                    try {
                        // If the MediaStore query throws, or returns null so that moveToFirst
                        // fails, iPath becomes false and the picture is decoded without the
                        // rotation check.
                        cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();

                    } catch (Exception e) {
                        iPath = false;
                    }

                    getTempFile();
                    // The thumbnail of this temporary file is used only when the URI is null and
                    // iPath is false.
                    String sfn = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

                    System.out.println("path "+sfn);
                    Bitmap photoBitmap = null;
                    try {
                        photoBitmap = (new CsgProviderHelper()).getThumbNailByPath(sfn, 3);
                        if(iPath){
                            ImageBeforeCropActivity ib = new ImageBeforeCropActivity();
                            tmpBill = ib.checkRotate(uri,decodeUri(this,uri,350));
                            // The picture is shrunk, then grown in 1.2 steps until it is at least
                            // 700 pixels wide, so the view always gets a bitmap of usable width.
                            photoBitmap = upsizePic(resizePic(tmpBill,700),700);
                            image1.setImageBitmap(photoBitmap);
                        }else{
                            if(uri != null){
                                Bitmap bitmap = decodeUri(this,uri,350);
                                photoBitmap = upsizePic(resizePic(bitmap,700),700);
                                image1.setImageBitmap(photoBitmap);
                            }else if(photoBitmap != null){
                                photoBitmap = upsizePic(resizePic(photoBitmap,700),700);
                                image1.setImageBitmap(photoBitmap);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }



                }
            }else if (requestCode == CROPED_IMAGE_OK) {
                Uri uri = intent.getData();
                if(uri == null){
                    uri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                intent.getExtras();
                Bitmap photoBitmap;


                try {
                    ImageBeforeCropActivity ib = new ImageBeforeCropActivity();
                    tmpBill = ib.checkRotate(uri,decodeUri(this,uri,350));
                    photoBitmap = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(photoBitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Encodes whatever image1 currently shows, so if decoding failed above, the
                // previous picture is stored in img1 instead of the cropped one.
                BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 on the enlarged display bitmap, which replaces the smaller JPEG that
                // resizePic had put into img1.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                img1 = baos.toByteArray();
                boolChangeImg1 = true;

            } else if (requestCode == CAMERA_CAPTURE) {
                try {
                    // The camera URI is kept in the shared static fileUri so that later crop or
                    // pick results without a data URI fall back to this photo.
                    fileUri = CameraAndGallery.fileUri1;
                    ImageBeforeCropActivity ib = new ImageBeforeCropActivity();
                    Bitmap eBitmap = decodeUri(this, fileUri, 350);
                    tmpBill = ib.checkRotate(fileUri,eBitmap);
                    eBitmap = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(eBitmap);
                } catch (Exception e) {

                }
            }else if (requestCode == QR_PAYMENT) {
                SaveTransaction();
            }else if ( iSCAN == 20 ) {
                if(resultCode == RESULT_OK){
                    String sku = codeScanner.getContents();
                    codeScanner.getFormatName();

                    GenWalletQrcode gwq = new GenWalletQrcode();
                    gwq.setQrcode(sku);
                    gwq.DecodeQrcode();

                    // Only wallet codes whose type id is "02" are accepted for payment.
                    if(!gwq.getTypeid().equalsIgnoreCase("02")){
                        Toast.makeText(this,"Type incorrect", Toast.LENGTH_LONG).show();
                    }else{
                        gwq.getWalletid();
                        String str = "";
                        dbWallet dW = new dbWallet(ctx);
                        // payWallet returns a status text in s_wallet_msg and the remaining
                        // balance in s_wallet_point.
                        ContentValues cv = dW.payWallet(gwq.getWalletid(),dTotalPaidAmt);
                        str = cv.getAsString("s_wallet_msg");
                        // The balance is shown with two decimals, for example 125.5 becomes
                        // "125.50".
                        String point = String.format("%.2f",cv.getAsDouble("s_wallet_point").doubleValue());
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                        // Pressing OK closes the whole bill screen, whatever message was shown.
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setTitle(R.string.app_name);
                        alertDialog.setIcon(R.mipmap.ic_launcher);
                        // The transaction is saved only after a "success" status, and the balance
                        // message appears only if SaveTransaction returns more than 0; an unknown
                        // status shows a dialog with a title but no message.
                        if(str.equalsIgnoreCase("success")){
                            int iSave = SaveTransaction();
                            if(iSave > 0){
                                alertDialog.setMessage("ยอดเงินคงเหลือ "+point+" บาท");
                            }else{
                                alertDialog.setMessage("ทำรายการไม่สำเร็จ");
                            }

                        }else if(str.equalsIgnoreCase("not enough")){
                            alertDialog.setMessage("ยอดเงินคงเหลือไม่พอ");
                        }else if(str.equalsIgnoreCase("no data")){
                            alertDialog.setMessage("ไม่มี wallet นี้ในระบบ");
                        }
                        alertDialog.show();
                    }

                }
            }
        }
    }



    /**
     * Called from the layout's OK view; saves when no change is owed or when the change field is
     * blank, otherwise warns (for example, a dChangeAmt of -20 with text in the field shows the
     * warning).
     */
    public void onClickOK(View view) {
        TextView tChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        String s = tChangeAmt.getText().toString().trim();

        if (dChangeAmt >= 0 || s.isEmpty()) {
            final Handler handler = new Handler(Looper.myLooper());
            // The save runs after a 100 ms delay on the current thread's looper, not inside the
            // click callback itself.
            handler.postDelayed(SaveLoopRunnable, 100);
            // Hides the tapped view so it cannot start a second save while the first is pending.
            view.setVisibility(view.GONE);
        } else {
            warrningDialog();
        }

    }

    // shrinks the picture step by step until it is small enough; also keeps the JPEG bytes in img1
    private  Bitmap resizePic(Bitmap bitmap, int limit){
        // Repeats until the picture is at most 180,000 pixels; for example 2000x1500 is halved to
        // 1000x750, cut by 0.7 to 700x525, then by 0.9 to 630x472, and so on until 459x342.
        while (bitmap.getWidth() * bitmap.getHeight() > 180000) {
            int size = bitmap.getWidth() * bitmap.getHeight();
            if (size > 1000000) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.5),
                        (int) (bitmap.getHeight() * 0.5), true);
            } else if (size > 600000) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.7),
                        (int) (bitmap.getHeight() * 0.7), true);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.9),
                        (int) (bitmap.getHeight() * 0.9), true);
                ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
                img1 = baos1.toByteArray();
                // Size in whole kilobytes plus 1: 150,000 bytes gives 146 + 1 = 147, which ends
                // the loop, while 153,600 bytes gives 151 and the loop continues.
                double imgSize = (img1.length / 1024 + 1);
                // The JPEG size check exists only in the 0.9 branch, so larger pictures are always
                // scaled at least down to 600,000 pixels before this early exit can happen.
                if (imgSize < 150) break;
            }
        }
        tmpBill = bitmap;
        return bitmap;
    }

    /**
     * Stretches the bitmap to exactly newWidth x newHeight without keeping its aspect ratio: a
     * 200x100 source drawn at (100,150) on a 400x400 canvas, scaled by 2 and 4 about (200,200),
     * fills 0..400 on both axes.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);


        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The offsets use integer halves of the source size, so an odd width or height shifts the
        // picture by half a source pixel before scaling.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


        return scaledBitmap;
    }

    private Bitmap upsizePic(Bitmap bitmap,int limit){
        // Grows the bitmap by 1.2 until it reaches the width limit; for example 459 becomes 550,
        // then 660, then 792, which ends the loop.
        while (bitmap.getWidth() < limit) {
            double factor = 1.2;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factor),
                    (int) (bitmap.getHeight() * factor), true);
        }
        return bitmap;
    }

    /**
     * A help-tip value of 0 means tips are on; this writes the opposite value for the current
     * user's email and swaps the menu icon to match.
     */
    private void SwitchHelpTip() {

        dbCookie dc = new dbCookie(this);

        int iHelpTip = 0;
        MenuItem menuItem = menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            iHelpTip = 1;
            dc.setHelpTip(_Global.getUserEmail(), iHelpTip);

            menuItem.setIcon(this.getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();

        } else {
            iHelpTip = 0;
            dc.setHelpTip(_Global.getUserEmail(), iHelpTip);

            menuItem.setIcon(this.getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }

    }

    private void setupEncrypt(){

        dbCookies dc = new dbCookies(this);

        dc.getLockTrx();
        dc.close();

        // isLock is set to the opposite of the stored flag because SwitchEncrypt writes the state
        // opposite to isLock and then flips it, so the stored "1" or "0" is written back
        // unchanged.
        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }
        SwitchEncrypt();

    }


    /**
     * A toggle: when isLock is false it stores "1" and shows the lock icon, otherwise it stores
     * "0" and shows the unlock icon, then it inverts isLock for the next tap.
     */
    private void SwitchEncrypt() {

        dbCookies dc = new dbCookies(this);
        MenuItem menuItem = menu0.findItem(R.id.action_lock);
        if (!isLock) {
            menuItem.setIcon(this.getResources().getDrawable(R.drawable.lock));
            dc.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        } else {
            menuItem.setIcon(this.getResources().getDrawable(R.drawable.unlock));
            dc.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        dc.close();
        isLock = !isLock;

    }



    /**
     * Loads the user's stored help-tip setting into _Global and the menu icon, then installs the
     * handler that receives the user's answer from the help-tip screen.
     */
    private void setupHelpTip() {

        String ueid;
        ueid = _Global.getUserEmail();

        dbCookie dc = new dbCookie(this);
        int iHelpTip = dc.getHelpTip(ueid);
        MenuItem menuItem = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip);

        if (iHelpTip == 0) {
            menuItem.setIcon(this.getResources().getDrawable(R.drawable.info_96));

        } else {
            menuItem.setIcon(this.getResources().getDrawable(R.drawable.info_no_96));
        }
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message object must be a Bundle holding CLICK and, for the action to run,
                // ACTION_CODE.
                Bundle parm = (Bundle) msg.obj;
                int click = parm.getInt("CLICK");

                // A click value of 2 turns the tip icon off and is then treated like 0, so the
                // requested action still runs.
                if (click == 2) {
                    click = 0;
                    MenuItem menuItem = menu0.findItem(R.id.action_helptip);
                    menuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));

                }
                if (click == 0) {

                    String actionCode = parm.getString("ACTION_CODE");
                    runAction(actionCode);
                }

            }
        };
    }


    /**
     * When tips are on, the action is only described, and it runs later through mHandlerHelpTip;
     * when tips are off, it runs at once.
     */
    private void RunByHelpTip(String _action, String clk, String exp, String cnf) {

        if (_Global.getHelpTip() == 0) {

            // helptip is OPEN
            if (_action == null) _action = "None";
            // Null texts are replaced by placeholder strings so that the help-tip screen always
            // receives all four keys.
            if (clk == null) clk = "Clicked on : ??";
            if (exp == null) exp = "That mean...";
            if (cnf == null) cnf = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", _action);
            bundleHelpTipSet.putString("CLICKED_ON", clk);
            bundleHelpTipSet.putString("EXPLAINATION", exp);
            bundleHelpTipSet.putString("CONFIRMATION", cnf);

            openHelpTip(bundleHelpTipSet);

        } else {

            // helptip not open
            runAction(_action);

        }

    }


    /**
     * Dispatches on the action code string; codes not listed here do nothing.
     */
    private void runAction(String _action) {

        switch (_action) {

            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;

            case "save_trans":
                // Saving is allowed when no change is owed, or when the shortfall equals the
                // deposit difference, for example a change of -50 with a deposit difference of 50.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
                    final Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;

        }

    }



}
