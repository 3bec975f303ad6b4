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

public class SaleOrderReservActivity extends AppCompatActivity  {
    static Context ctx;
    ImageView image1 ;
    private Menu menu0;
    String strXSactBook;
    double dSumQty=0.00,dTotalPaidAmt=0.00,dTotalEarnedAmt=0.00,dVATRate=7.00,dVATAmt=0.00;
    double dTotalDiffDeposit =0.00,dDiscountNumber=0.00,dTotalNet=0.00;
    double dReceivedAmt =0.00,dChangeAmt=0.00,dTempAmt=0.00,dDeposit=0.00,dDepositBalance=0.00;
    boolean boolInclude= true;
    public static Handler mHandlerCustomerMetro;
    static String sCode;
    int QR_PAYMENT;

    static int iSCAN = 2, PROMOTION_SELECT = 0x1f;
    private static Uri fileUri = null;
    int CAMERA_CAPTURE = 11, SELECT_FILE = 12, CROPED_IMAGE_OK = 13, REQ_CODE_PICK_IMAGE = 14;
    Bitmap tmpBill;
    byte[] img1 = null;
    private Runnable SaveLoopRunnable;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The header is refreshed before any result is processed, except in view-only mode.
        if(!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // parseActivityResult gives null when the result is not a ZXing scan. The partner, image
        // and payment branches further down depend on that.
        if (scanningResult != null) {

            if (scanningResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {
                // iSCAN 3 links a member to the order. The decoded key must match the QR format,
                // and an empty contact id leaves the order unchanged.
                if(iSCAN == 3){
                    if (resultCode == RESULT_OK) {

                        String scanContent = scanningResult.getContents();
                        scanningResult.getFormatName();
                        GenMemberQrcode gtClass = new GenMemberQrcode(scanContent);
                        gtClass.DecodeQrcode();

                        String match = gtClass.getsKey();
                        String sContactid = gtClass.getContactid();
                        String sName = gtClass.getsName();

                        if(match.equalsIgnoreCase(gtClass.getQRFormat())){

                            sContactid = sContactid != null ? sContactid : "";
                            if(!sContactid.isEmpty()){
                                ContentValues cv = new ContentValues();
                                cv.put("s_member_contact_id", sContactid);
                                cv.put("s_member_name", sName);
                                cv.put("s_member_card", "crystal_member");


                                dbSOTemp sotemp = new dbSOTemp(ctx);
                                sotemp.updatePosImage(cv);
                            }
                            RefreshHeader();

                        }
                    }
                }else if(iSCAN == 21){
                    String scanContent = scanningResult.getContents();
                    GenMemberQrcode gtClass = new GenMemberQrcode(scanContent);
                    gtClass.DecodeQrcode();

                    String match = gtClass.getsKey();
                    String sContactid = gtClass.getContactid();
                    String sName = gtClass.getsName();


                    if(match.equalsIgnoreCase(gtClass.getQRFormat())) {

                        sContactid = sContactid != null ? sContactid : "";

                        if(!sContactid.isEmpty()){

                            // The discount code is read from the same getter as the member name,
                            // so both columns get the same value.
                            String sDisCount = gtClass.getsName();

                            ContentValues cv = new ContentValues();
                            cv.put("s_member_contact_id", sContactid);
                            cv.put("s_member_name", sName);
                            cv.put("s_member_card", "crystal_member");
                            cv.put("s_member_discount_code", sDisCount);

                            dbSOTemp sotemp = new dbSOTemp(ctx);
                            sotemp.updatePosImage(cv);
                        }

                        RefreshHeader();

                    }

                }
                else {

                    if (resultCode == RESULT_OK) {

                        String scanContent = scanningResult.getContents();
                        scanningResult.getFormatName();

                        // Product barcode scan. Only a barcode for a product marked for sale ("1")
                        // adds one unit at the stored price.
                        if (CrystalPosConstants.isBarcodeFormat(scanContent, getApplicationContext()) == 1) {

                            dbProduct db = new dbProduct(this);
                            Cursor p = db.getProdDetail(scanContent, "Barcode");

                            if (p != null && p.moveToFirst()) {
                                String sForSale = p.getString(p.getColumnIndex("s_prod_for_sale"));

                                if (sForSale.equals("1")) {
                                    double dPrice = p.getDouble(p.getColumnIndex("s_gprod_price"));
                                    String sCode = p.getString(p.getColumnIndex("s_gprod_code"));
                                    String sName = p.getString(p.getColumnIndex("s_gprod_name"));
                                    p.getString(p.getColumnIndex("s_gprod_unitm"));
                                    String sType = p.getString(p.getColumnIndex("s_gprod_type"));

                                    addItems(scanContent, sName, 1.00, dPrice, sCode, sType);
                                } else {
                                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG
                                    ).show();
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("barcode", scanContent);
                                bundle.putString("pdname", scanContent);
                                bundle.putString("price", CsgProviderHelper.Format(2, 0.00));
                                bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
                                bundle.putString("unit", "");
                                bundle.putString("code", scanContent);
                                int iRow = new dbSOTemp(this).getPosItemRowCount();
                                GetItemDetails(iRow, bundle);
                            }


                        }
                    }
                }
            }
        } else if (requestCode == 3) {//actual partner qrode     >>>costomer result<<<<
            if (resultCode == RESULT_OK) {

                String sBarcode = intent.getStringExtra("SCAN_RESULT");
                String scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");

                if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1 || scanFormat.equals("QR_CODE")) {


                    dbPartner dbcus = new dbPartner(this);

                    // A QR code not yet mapped to a partner sends the user to choose one. The
                    // handler stores the mapping once the choice comes back through
                    // mHandlerCustomerMetro.
                    if (scanFormat.equals("QR_CODE")) {

                        Cursor CusquotQrcode = dbcus.getQrode(sBarcode, strXSactBook);
                        int count = CusquotQrcode != null ? CusquotQrcode.getCount() : 0;

                        if (count == 0) {

                            Intent open = new Intent(getApplicationContext(), CustomerMetro.class);
                            open.putExtra("SelectCustomer", "SelectMetroCredit");
                            //for return metro customer qrcode
                            open.putExtra("SecondSupplier", "Second");
                            open.putExtra("Qrcode", sBarcode);
                            startActivity(open);

                            // The handler reads the static sCode when the message arrives, so the
                            // partner code has to be set before the message is sent.
                            mHandlerCustomerMetro = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    RefreshHeader();
                                    dbcus.insertQrode(sBarcode, sCode, strXSactBook);
                                }
                            };

                            Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();

                        } else {


                            // Reads the first row of the mapping cursor without moving to it
                            // first.
                            String getCode = CusquotQrcode.getString(CusquotQrcode.getColumnIndex("partner_qrcode_partner_code"));

                            Cursor c = dbcus.getCusDetail(getCode, "Barcode");

                            if (c == null)
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            else {


                                String scode = c.getString(c.getColumnIndex("s_gperson_code"));
                                String sname = c.getString(c.getColumnIndex("s_partner_name"));
                                String staxid = c.getString(c.getColumnIndex("s_partner_tax_id"));
                                String sbranch = c.getString(c.getColumnIndex("s_partner_branch"));
                                String sbranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                                String cont_num = c.getString(c.getColumnIndex(dbcus.CONTACT_ID));

                                String qrcode = sBarcode;
                                dbSOTemp opt = new dbSOTemp(this);
                                // For the QR path the raw scanned value is passed as an extra last
                                // argument, which the plain barcode path below does not pass.
                                opt.updatePosHead(null, qrcode, scode, sname, staxid, sbranch, sbranchname, null, cont_num, sBarcode);
                                //update data
                                RefreshHeader();
                            }
                        }

                    } else {

                        Cursor c = dbcus.getCusDetail(sBarcode, "Barcode");

                        if (c == null)
                            Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                        else {

                            String scode = c.getString(c.getColumnIndex("s_gperson_code"));
                            String sname = c.getString(c.getColumnIndex("s_partner_name"));
                            String staxid = c.getString(c.getColumnIndex("s_partner_tax_id"));
                            String sbranch = c.getString(c.getColumnIndex("s_partner_branch"));
                            String sbranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                            String cont_num = c.getString(c.getColumnIndex(dbcus.CONTACT_ID));

                            String qrcode = sBarcode;
                            dbSOTemp opt = new dbSOTemp(this);
                            opt.updatePosHead(null, qrcode, scode, sname, staxid, sbranch, sbranchname, null, cont_num);
                            RefreshHeader();

                        }

                    }
                }




            }
        }else if (requestCode == 4){
            RefreshAllItems();
        }

        if (resultCode == RESULT_OK) {

            // Image results are only handled on RESULT_OK. A file pick goes to cropping first, and
            // the crop returns with CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) // from file
            {
                Uri selectedImageUri = intent.getData();
                if (!(selectedImageUri == null)) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (intent != null) {
                    boolean resized = false;
                    Uri yourDatas = intent.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};

                    // Falls back to the stored fileUri when the picker returns no data Uri.
                    Uri imageUri = yourDatas != null ? yourDatas : fileUri;
                    try {
                        // A successful query marks the image as coming from a resolvable Uri. If
                        // the query throws, the code falls back to the temporary file thumbnail.
                        getContentResolver().query(imageUri, filePath, null, null, null).moveToFirst();
                        resized = true;
                    } catch (Exception e) {
                    }

                    getTempFile();
                    String imagePath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + imagePath);
                    try {
                        CsgProviderHelper cs = new CsgProviderHelper();
                        Bitmap bitmap = cs.getThumbNailByPath(imagePath, 3);
                        if (resized) {
                            // decodeUri, resizePic and upsizePic are chained to bring the image to
                            // a 700 size target.
                            Bitmap bitmapPic = decodeUri(this, imageUri, 350);
                            bitmapPic = resizePic(bitmapPic, 700);
                            bitmapPic = upsizePic(bitmapPic, 700);
                            image1.setImageBitmap(bitmapPic);
                        } else if (!(imageUri == null)) {
                            Bitmap bitmapPic = decodeUri(this, imageUri, 350);
                            bitmapPic = resizePic(bitmapPic, 700);
                            bitmapPic = upsizePic(bitmapPic, 700);
                            image1.setImageBitmap(bitmapPic);
                        } else if (!(bitmap == null)) {
                            bitmap = resizePic(bitmap, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) // image crop
            {
                Uri selectedImageUri = intent.getData();
                Uri yourDatas = selectedImageUri != null ? selectedImageUri : fileUri;
                Log.i("TAG", "Start Crop!!");
                intent.getExtras();

                try {
                    Bitmap bitmapPic = decodeUri(this, yourDatas, 100);
                    bitmapPic = resizePic(bitmapPic, 100);
                    bitmapPic = upsizePic(bitmapPic, 100);
                    image1.setImageBitmap(bitmapPic);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The cropped image is read back from the ImageView and stored as a JPEG at
                // quality 100 in img1. This runs even if the decode above failed, in which case
                // the view keeps its previous drawable.
                BitmapDrawable uu = (BitmapDrawable) image1.getDrawable();
                Bitmap bb = uu.getBitmap();

                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                bb.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                img1 = blob.toByteArray();

            } else if (requestCode == CAMERA_CAPTURE) {
                try {

                    // A camera capture uses the Uri set by CameraAndGallery and corrects the
                    // rotation before scaling. Any failure leaves the image unchanged.
                    fileUri = CameraAndGallery.fileUri1;
                    tmpBill = new ImageBeforeCropActivity().checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    Bitmap bitmapPic = resizePic(tmpBill, 700);
                    bitmapPic = upsizePic(bitmapPic, 700);
                    image1.setImageBitmap(bitmapPic);
                } catch (Exception e) {
                }

            }
        }


        // A QR payment result saves the transaction without checking resultCode.
        if(requestCode == QR_PAYMENT){
            SaveTransaction();
        }else {
            // iSCAN 20 pays the remaining amount after the deposit from a wallet. It reads
            // scanningResult, which is only non-null for ZXing results.
            if (iSCAN == 20) {//scan

                if (resultCode == RESULT_OK) {

                    String scanContent = scanningResult.getContents();
                    scanningResult.getFormatName();

                    GenWalletQrcode gtClass = new GenWalletQrcode();
                    gtClass.setQrcode(scanContent);
                    gtClass.DecodeQrcode();

                    String t_type = gtClass.getTypeid();

                    // Only wallet QR type "02" is accepted.
                    if (!t_type.equalsIgnoreCase("02")) {

                        Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();

                    } else {

                        gtClass.getWalletid();
                        ContentValues paywallet = new dbWallet(ctx).payWallet(gtClass.getWalletid(), dTotalDiffDeposit);

                        String msg = paywallet.getAsString("s_wallet_msg");
                        String point_change = String.format("%.2f", paywallet.getAsDouble("s_wallet_point"));
                        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(ctx);

                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK on the result dialog closes the activity whatever
                                // the outcome was.
                                finish();
                                dialog.dismiss();
                            }

                        });

                        alert.setTitle(R.string.app_name);
                        alert.setIcon(R.mipmap.ic_launcher);
                        if (msg.equalsIgnoreCase("success")) {

                            // The transaction is saved only after the wallet reports "success",
                            // and a returned id of 0 or less counts as a failure.
                            int id = SaveTransaction();
                            if (id > 0) {
                                alert.setMessage("ยอดเงินคงเหลือ " + point_change + " บาท");
                                //complete
                            } else
                                alert.setMessage("ทำรายการไม่สำเร็จ");

                        } else if (msg.equalsIgnoreCase("not enough"))
                            alert.setMessage("ยอดเงินคงเหลือไม่พอ");
                        else if (msg.equalsIgnoreCase("no data"))
                            alert.setMessage("ไม่มี wallet นี้ในระบบ");

                        alert.show();

                    }
                }

            }else if(requestCode == PROMOTION_SELECT){
            calPromotion();
            moveFreeToProDoc();
        }
        }

    }
    /**
     * Applies a deposit amount but never more than the paid amount. In view-only mode the call is
     * ignored.
     */
    public void setDeposit(double deposit){
        if(!_Global.boolPageViewOnly) {
            EditText tvDepositNum = (EditText) findViewById(R.id.textDepositNum);
            // When the deposit is within the remaining deposit balance, it is still capped at
            // dTotalPaidAmt, so the deposit can never exceed the bill.
            if (deposit <= dDepositBalance) {
                if (dTotalPaidAmt >= deposit) {
                    tvDepositNum.setText(CsgProviderHelper.Format(1, deposit));
                    dDeposit = deposit;
                    reCalculate();
                } else if (dTotalPaidAmt < deposit) {
                    tvDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                // The balance written here is overwritten straight after by the same capping as
                // the branch above. The only outcome that differs from that branch is the warning
                // toast.
                tvDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= deposit) {
                    tvDepositNum.setText(CsgProviderHelper.Format(1, deposit));
                    dDeposit = deposit;
                    reCalculate();
                } else if (dTotalPaidAmt < deposit) {
                    tvDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Recomputes every total from dTotalNet, dDiscountNumber, dDeposit and dReceivedAmt and writes
     * them to the screen. It does nothing in view-only mode.
     */
    public void reCalculate(){
        if(!_Global.boolPageViewOnly) {
            // The order matters: the discount comes off the net first, then the deposit comes off
            // the paid amount. The result is clamped at zero, so a deposit larger than the bill
            // never gives a negative amount due or negative VAT.
            dTotalPaidAmt = dTotalNet - dDiscountNumber;
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0.00;
            if (boolInclude) {
                // Inclusive VAT takes the tax share out of a gross amount: amt*rate/100 /
                // ((rate+100)/100). With 107.00 due and a 7% rate, VAT is 7.49/1.07 = 7.00 and the
                // earned amount is 100.00.
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = (dTotalDiffDeposit - dVATAmt);
                dTempAmt = dTotalEarnedAmt;
            } else {
                // Exclusive VAT adds the tax on top of the amount due, so 100.00 at 7% gives a VAT
                // of 7.00 and a total of 107.00.
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100);
                dTotalEarnedAmt = (dTotalDiffDeposit + dVATAmt);
                dTempAmt = dTotalEarnedAmt;
            }
            // Change is worked out against dTempAmt, which is the pre-VAT amount in inclusive mode
            // and the VAT-added amount in exclusive mode. It goes negative while the received
            // amount is still short.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView tvTotalEarned = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView tvBigTotal = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);
            if (boolInclude) {
                tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                tvNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            tvTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalNet));
            tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude)
                tvTotalEarned.setText(CsgProviderHelper.Format(1, dTempAmt));
            else tvTotalEarned.setText(CsgProviderHelper.Format(1, dTempAmt));
            // The big total copies the net field's text, so it shows whatever was written there
            // just above for the current VAT mode.
            tvBigTotal.setText(tvNetAmt.getText());
            showBigChange();
            // Any change to the totals hides the OK button again, so an amount that has been
            // recalculated has to be confirmed again before saving.
            showButtonOK(false);
        }
    }
    /**
     * Saving is deferred by 100 ms through SaveLoopRunnable, and the button is hidden at once. A
     * second tap cannot start another save while that one is pending.
     */
    public void onClickOK(View v){

        Handler h = new Handler(Looper.myLooper());
        h.postDelayed(SaveLoopRunnable, 100);
        v.setVisibility(View.GONE);
    }
    /**
     * Toggles help tips for the current user. A stored value of 0 is switched to 1 with the "off"
     * icon and message, and any other value is switched to 0 with the "on" icon.
     */
    private void SwitchHelpTip(){
        dbCookie cookieDb = new dbCookie(this);
        MenuItem helpTips = menu0.findItem(R.id.action_helptip);

        if(_Global.getHelpTip()==0){
            cookieDb.setHelpTip(_Global.getUserEmail(),1);
            helpTips.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        }else{
            cookieDb.setHelpTip(_Global.getUserEmail(),0);
            helpTips.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }

    }
}
