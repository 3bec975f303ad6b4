/*
 * Runs a product transfer request screen. It shows the transfer header from dbTransfer, uses
 * scanner results to set the partner or add product lines, and loads a bill picture from the
 * gallery, a crop app or the camera. onActivityResult is the hub. It first tries to parse a zxing
 * result, then, for every RESULT_OK return, walks a chain of request-code checks for images, QR
 * payment, wallet payment and product picking. The static fields and the two public static
 * handlers live outside any one instance, so other code can set sCode or ctx, or post to a handler
 * to trigger a rescan or header refresh. resizePic also writes the shared tmpBill and img1 fields
 * as side effects, so their values change whenever a picture is processed.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.util.Base64;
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
import java.util.ArrayList;

/**
 * Fields are split between the top and bottom of the class. The request codes 11 to 16 that
 * onActivityResult tests are declared below onClickOK.
 */
public class TransferProdActivity extends AppCompatActivity {

    /**
     * sCode is never assigned in this class. It is shown in the hidden customer-code view and
     * stored as the partner code for an unknown QR code, so it holds whatever was set elsewhere.
     */
    static String sCode;
    /**
     * ctx is used, not this, to open dbWallet and to build the wallet result dialog. It must be
     * set before a wallet scan is handled.
     */
    static Context ctx;
    /**
     * Chooses how a parsed zxing result is used. A value of 3 treats it as a partner barcode or QR
     * code, any other value as a product barcode, and 20 also enables the wallet payment branch
     * further down.
     */
    static int iSCAN = 2;
    /**
     * Fallback image URI for when a result intent carries no data. The camera case first copies it
     * from CameraAndGallery.fileUri1.
     */
    private static Uri fileUri = null;
    /**
     * setImgBillFromData sets these flags by index alongside img, so the array must be allocated
     * with at least index+1 entries before that call.
     */
    boolean[] boolChangeImg;

    /**
     * Shows the latest processed bill picture. The crop branch reads its drawable back to fill
     * img1.
     */
    ImageView image1;
    /**
     * Amount charged to the scanned wallet by payWallet in the iSCAN 20 branch.
     */
    double dTotalPaidAmt = 0.0;
    /**
     * onClickOK saves only when this is zero or more, or when the big change text is empty.
     */
    double dChangeAmt = 0;
    /**
     * Passed with the QR contents to getQrode and insertQrode, so QR-to-partner links are stored
     * and looked up per this value.
     */
    String strXSactBook;

    /**
     * Reads the first row of getCuaccHead into the header views and does nothing when the cursor
     * is empty. Most values go into views that are then hidden, so they are still held on screen
     * where other code can read them.
     */
    private void RefreshHeader(){
        dbTransfer dbPOS = new dbTransfer(this);
        Cursor CuaccHead = dbPOS.getCuaccHead();
        if(CuaccHead.getCount() > 0){
            CuaccHead.moveToFirst();
            TextView cus = (TextView) findViewById(R.id.textMemBarcode);
            TextView cusCode = (TextView) findViewById(R.id.textCusCode);
            TextView cusName = (TextView) findViewById(R.id.textCusName);
            TextView cusTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView cusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView cusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView cusContactId = (TextView) findViewById(R.id.textCusContactID);

            /*Get from cuacc_head */
            String memberBarcode = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_member_barcode"));
            String dbCusName = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_name"));
            String dbTaxId = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_taxid"));
            String dbBranch = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_branch"));
            String dbBranchName = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_branch_name"));
            String dbContactId = CuaccHead.getString(CuaccHead.getColumnIndex("s_contact_id"));

            /*Get Qrcode */
            TextView cusQrcode = findViewById(R.id.textCusQrcode);
            // The partner QR code is kept in a hidden view rather than a field.
            String qrcode = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_qrcode"));
            cusQrcode.setText(qrcode);
            cusQrcode.setVisibility(View.GONE);

            // A null name is turned into an empty string so that the next line shows a fixed
            // prompt instead of a blank label.
            if(dbCusName == null){
                dbCusName = "";
            }
            cusName.setText(dbCusName.isEmpty()?"เลือก Sale ที่จะขอโอน":dbCusName);
            cus.setText(memberBarcode);
            // The code view takes the static sCode, not a column of the head row, so it matches
            // the header only once sCode has been set.
            cusCode.setText(sCode);
            cusCode.setVisibility(View.GONE);
            cusTaxId.setText(dbTaxId);
            cusTaxId.setVisibility(View.GONE);
            cusBranch.setText(dbBranch);
            cusBranch.setVisibility(View.GONE);
            cusBranchName.setText(dbBranchName);
            cusBranchName.setVisibility(View.GONE);
            cusContactId.setText(dbContactId);
            cusContactId.setVisibility(View.GONE);

            // The reserve max quantity column is shown as the balance, formatted by
            // CsgProviderHelper.Format with mode 1.
            double dbPaidAmt = CuaccHead.getDouble(CuaccHead.getColumnIndex("s_transfer_head_reserv_max_qty"));
            TextView paidamt = (TextView)findViewById(R.id.editTranBalance);
            paidamt.setText(CsgProviderHelper.Format(1, dbPaidAmt));
            EditText editTranNo = (EditText) findViewById(R.id.editTranNo);
            // Limits what can be typed into the transfer quantity field, using the global front
            // and decimal digit counts for prices.
            TextWatcher_Number myNum = new TextWatcher_Number(editTranNo, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null);
            editTranNo.addTextChangedListener(myNum);
            CuaccHead.close();

        }
    }

    /**
     * Decodes a Base64 string into slot index of img and raises that slot's flag. A null or empty
     * string leaves both untouched. img.set needs the list to already hold an element at index, or
     * it throws IndexOutOfBoundsException.
     */
    private void setImgBillFromData(String path, int index ){
        if(path != null && !path.isEmpty()){
            if(path != null){
                img.set(index, Base64.decode(path, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
        }
    }

    /**
     * Removes any fragment already tagged "dialog" so only one is shown, and adds the transaction
     * to the back stack so Back closes the dialog. It then shows a CustomerDetailDialog built from
     * bundleData.
     */
    private void getCustomerDetailsDialog(Bundle bundleData) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog, bundleData).show(ft, "dialog");
    }

    /**
     * Sends the picked image through a chooser to any app that handles the crop action. The result
     * comes back under CROPED_IMAGE_OK (13).
     */
    private void CropImage(Uri picUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");

        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not zxing's. Other results
        // then fall to the request code 2 check.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(scanResult != null){
            // Null contents means the scan was backed out of, so only a toast is shown.
            if (scanResult.getContents() == null) {
                Toast toast = Toast.makeText(TransferProdActivity.this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {
                if(iSCAN == 3){
                    if(resultCode == RESULT_OK) {
                        String contents = scanResult.getContents();
                        String format = scanResult.getFormatName();
                        // isBarcodeFormat must return 1 to accept a barcode. A QR code is accepted
                        // by its format name even when that check fails.
                        int checkBarcodeQrcode = CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext());

                        if(checkBarcodeQrcode == 1 || format.equalsIgnoreCase("QR_CODE")){
                            dbPartner dbCus = new dbPartner(TransferProdActivity.this);

                            if(format.equalsIgnoreCase("QR_CODE")) {

                                // A QR code is first looked up as a stored link from this code to
                                // a partner code, under strXSactBook.
                                Cursor partnerQR = dbCus.getQrode(contents, strXSactBook);
                                int countRow = partnerQR != null?partnerQR.getCount(): 0;
                                // For an unknown QR code, CustomerMetro is opened to pick a
                                // partner and a handler is installed. Any message later posted to
                                // mHandlerCustomerMetro refreshes the header and stores the QR
                                // code against sCode, so sCode must hold the chosen partner code
                                // by then.
                                if(countRow == 0){
                                    Intent customerIntent = new Intent(getApplicationContext(), CustomerMetro.class);
                                    customerIntent.putExtra("SelectCustomer", "SelectMetroPO");
                                    customerIntent.putExtra("SecondSupplier", "Second");
                                    customerIntent.putExtra("Qrcode", contents);
                                    startActivity(customerIntent);
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();
                                            dbCus.insertQrode(contents, sCode, strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // For a known QR code, the linked partner code is used to
                                    // fetch the full partner row, which is then written to the
                                    // head.
                                    String cuscode = partnerQR.getString(partnerQR.getColumnIndex("partner_qrcode_partner_code"));
                                    Cursor cusCursor = dbCus.getCusDetail(cuscode, "Barcode");
                                    if (cusCursor == null) {
                                        Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String code = cusCursor.getString(cusCursor.getColumnIndex("s_gperson_code"));
                                        String name = cusCursor.getString(cusCursor.getColumnIndex("s_partner_name"));
                                        String taxId = cusCursor.getString(cusCursor.getColumnIndex("s_partner_tax_id"));
                                        String branch = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch"));
                                        String branchName = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch_name"));
                                        String contactId = cusCursor.getString(cusCursor.getColumnIndex(dbCus.CONTACT_ID));
                                        dbTransfer dbTransfer = new dbTransfer(TransferProdActivity.this);
                                        // This call passes the QR contents as an extra last
                                        // argument, unlike the plain barcode path below. That
                                        // keeps the QR code on the head row that RefreshHeader
                                        // reads back.
                                        dbTransfer.updatePosHead(null, contents, code, name, taxId, branch, branchName, null, contactId, contents);
                                        RefreshHeader();
                                    }
                                }
                            }else{
                                // A plain barcode is looked up directly as a partner barcode.
                                Cursor partnerCursor = dbCus.getCusDetail(contents, "Barcode");
                                if (partnerCursor == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String code = partnerCursor.getString(partnerCursor.getColumnIndex("s_gperson_code"));
                                    String name = partnerCursor.getString(partnerCursor.getColumnIndex("s_partner_name"));
                                    String taxId = partnerCursor.getString(partnerCursor.getColumnIndex("s_partner_tax_id"));
                                    String branch = partnerCursor.getString(partnerCursor.getColumnIndex("s_partner_branch"));
                                    String branchName = partnerCursor.getString(partnerCursor.getColumnIndex("s_partner_branch_name"));
                                    String contactId = partnerCursor.getString(partnerCursor.getColumnIndex(dbCus.CONTACT_ID));
                                    dbTransfer dbTransfer = new dbTransfer(TransferProdActivity.this);
                                    dbTransfer.updatePosHead(null, contents, code, name, taxId, branch, branchName, null, contactId);
                                    RefreshHeader();
                                }
                            }
                            dbCus.close();
                        }
                    }
                } else{
                    // For any iSCAN other than 3, the scan is treated as a product barcode.
                    String contents = scanResult.getContents();
                    int checkBarcodeQrcode = CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext());
                    if(checkBarcodeQrcode == 1){
                        dbProduct dbProd = new dbProduct(this);
                        Cursor ProdDetail = dbProd.getProdDetail(contents, "Barcode");
                        double price =  0 ;
                        int rowcount = 0;
                        String prodCode = "", umpurch = "", prodName = "";
                        if(ProdDetail != null){
                            rowcount = ProdDetail.getCount();
                            ProdDetail.moveToFirst();
                            price = ProdDetail.getDouble(ProdDetail.getColumnIndex("s_gprod_cost_price"));
                            prodCode = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_code"));
                            umpurch = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_umpurch"));
                            prodName = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_name"));
                        }
                        // A product is added only when s_prod_for_purch is "1". It is added with
                        // quantity 1 at its cost price, using the purchase unit.
                        if(rowcount > 0){
                            String Type = ProdDetail.getString(ProdDetail.getColumnIndex("s_prod_for_purch"));
                            if(Type.equalsIgnoreCase("1")){
                                String type = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_type"));
                                addItems(contents, prodName, 1, price, prodCode, type, umpurch);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // When no product matches, a bundle is prefilled with the barcode, a
                            // price of 0, quantity 1 and empty fields. It is passed to
                            // GetItemDetails with the current item count from getPosItemRowCount.
                            Bundle bundleData = new Bundle();
                            bundleData.putString("barcode", contents);
                            bundleData.putString("pdname", prodName);
                            bundleData.putString("price", CsgProviderHelper.Format(2, price));
                            bundleData.putString("qty", CsgProviderHelper.Format(2,1));
                            bundleData.putString("unit", umpurch);
                            bundleData.putString("code", prodCode);
                            dbTransfer e2engine = new dbTransfer(this);
                            int selectedItem = e2engine.getPosItemRowCount();
                            GetItemDetails(selectedItem, bundleData);
                        }
                        // Shown for every accepted barcode, whether the item was added, refused or
                        // sent to the detail dialog.
                        Toast toast = Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG);
                        toast.show();
                    }else{
                        Toast toast = Toast.makeText(this, "Barcode fail: " + scanResult.getContents(),Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }else if (requestCode == 2 && resultCode == RESULT_OK) {
                String resultBarcode = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                int checkBarcodeQrcode = CrystalPosConstants.isBarcodeFormat(resultBarcode, getApplicationContext());
                if(checkBarcodeQrcode == 1){
                    dbProduct dbProd = new dbProduct(this);
                    Cursor ProdDetail = dbProd.getProdDetail(resultBarcode, "Barcode");
                    double price =  0 ;
                    int rowcount = 0;
                    String prodCode = "", umpurch = "", prodName = "";
                    if(ProdDetail != null){
                        rowcount = ProdDetail.getCount();
                        ProdDetail.moveToFirst();
                        price = ProdDetail.getDouble(ProdDetail.getColumnIndex("s_gprod_cost_price"));
                        prodCode = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_code"));
                        umpurch = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_umpurch"));
                        prodName = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_name"));
                    }
                    if(rowcount > 0){
                        String Type = ProdDetail.getString(ProdDetail.getColumnIndex("s_prod_for_purch"));
                        if(Type.equalsIgnoreCase("1")){
                            String type = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_type"));
                            addItems(resultBarcode, prodName, 1, price, prodCode, type, umpurch);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle bundleData = new Bundle();
                        bundleData.putString("barcode", resultBarcode);
                        bundleData.putString("pdname", prodName);
                        bundleData.putString("price", CsgProviderHelper.Format(2, price));
                        bundleData.putString("qty", CsgProviderHelper.Format(2,1));
                        bundleData.putString("unit", umpurch);
                        bundleData.putString("code", prodCode);
                        dbTransfer e2engine = new dbTransfer(this);
                        int selectedItem = e2engine.getPosItemRowCount();
                        GetItemDetails(selectedItem, bundleData);
                    }

                }
                // Reinstalled after every such result, even a rejected barcode. Posting to
                // mHandlerScanMore starts ScanProdBarcode again, which allows continuous scanning.
                mHandlerScanMore = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ScanProdBarcode();
                    }
                };
            }
        // This chain runs for every RESULT_OK result, including zxing results already handled
        // above. A zxing request code matches none of the image codes, so with iSCAN 20 it reaches
        // the wallet branch.
        if (resultCode == RESULT_OK) {
            // A gallery pick is sent to be cropped first. The crop result then returns under
            // CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(imageUri);
                }
            }else if(requestCode == REQ_CODE_PICK_IMAGE) {
                if(data!=null){
                    Uri selectedImage = data.getData();

                    // When the intent has no data URI, fileUri is used instead.
                    if (selectedImage == null){
                        selectedImage = fileUri;
                    }

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    boolean isMediaUri = false;

                    // If querying the DATA column succeeds, the URI is marked as a media-store
                    // URI. Any exception leaves the flag false.
                    try {
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        isMediaUri = true;
                    } catch (Exception ignorable){}

                    // The thumbnail from the fixed temp file path is used only when selectedImage
                    // is null.
                    getTempFile();
                    final String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);
                    Bitmap yourSelectedImage;
                    try {
                        yourSelectedImage = new CsgProviderHelper().getThumbNailByPath(path, 3);
                        // Every branch uses the same pipeline: decode at 350, shrink with
                        // resizePic, then grow with upsizePic to at least 700 px wide. Only media
                        // URIs get checkRotate first.
                        if (isMediaUri) {
                            ImageBeforeCropActivity hr = new ImageBeforeCropActivity();
                            yourSelectedImage = decodeUri(this, selectedImage, 350);
                            yourSelectedImage = hr.checkRotate(selectedImage, yourSelectedImage);
                            tmpBill = yourSelectedImage;
                            yourSelectedImage = resizePic(yourSelectedImage,700);
                            yourSelectedImage = upsizePic(yourSelectedImage,700);

                            image1.setImageBitmap(yourSelectedImage);
                        } else if (selectedImage != null) {
                            yourSelectedImage = decodeUri(this, selectedImage, 350);
                            yourSelectedImage = resizePic(yourSelectedImage,700);
                            yourSelectedImage = upsizePic(yourSelectedImage,700);
                            image1.setImageBitmap(yourSelectedImage);
                        } else if (yourSelectedImage != null) {
                            yourSelectedImage = resizePic(yourSelectedImage,700);
                            yourSelectedImage = upsizePic(yourSelectedImage,700);
                            image1.setImageBitmap(yourSelectedImage);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }else if (requestCode == CROPED_IMAGE_OK) {

                Uri imageUri = data.getData();
                if (imageUri == null) {
                    imageUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");

                data.getExtras();
                try {
                    ImageBeforeCropActivity hr = new ImageBeforeCropActivity();
                    Bitmap yourSelectedImage = decodeUri(this, imageUri, 350);
                    yourSelectedImage = hr.checkRotate(imageUri, yourSelectedImage);
                    tmpBill = yourSelectedImage;
                    yourSelectedImage = resizePic(yourSelectedImage,700);
                    yourSelectedImage = upsizePic(yourSelectedImage,700);

                    image1.setImageBitmap(yourSelectedImage);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                boolChangeImg1 = true;
            } else if (requestCode == CAMERA_CAPTURE) {
                try {
                    TransferProdActivity.fileUri = CameraAndGallery.fileUri1;

                    ImageBeforeCropActivity hr = new ImageBeforeCropActivity();
                    Bitmap photo = decodeUri(this, fileUri, 350);
                    photo = hr.checkRotate(fileUri, photo);
                    tmpBill = photo;

                    photo = resizePic(photo, 700);
                    photo = upsizePic(photo, 700);
                    image1.setImageBitmap(photo);
                }catch (Exception e){

                }
            } else if (requestCode == QR_PAYMENT) {
                SaveTransaction();

            }else if(iSCAN == 20){
                if(resultCode == RESULT_OK) {
                    String contents = scanResult.getContents();
                    String format = scanResult.getFormatName();
                    GenWalletQrcode GenWalletQrcode = new GenWalletQrcode();
                    GenWalletQrcode.setQrcode(contents);
                    // DecodeQrcode parses the text set by setQrcode. Only a type id of "02" goes
                    // on to charge the wallet; any other shows a toast.
                    GenWalletQrcode.DecodeQrcode();
                    String typeid = GenWalletQrcode.getTypeid();
                    if(typeid.equalsIgnoreCase("02")){

                        String qrWalletID = GenWalletQrcode.getWalletid();
                        dbWallet dbWallet = new dbWallet(ctx);
                        // payWallet returns a reply message and the remaining points. The points
                        // are shown to two decimals, so 125.5 becomes "125.50".
                        ContentValues cvData = dbWallet.payWallet(GenWalletQrcode.getWalletid(), dTotalPaidAmt);
                        String Msg = cvData.getAsString("s_wallet_msg");
                        double dWalletPoint = cvData.getAsDouble("s_wallet_point");

                        String strWalletPoint = String.format("%.2f", dWalletPoint);

                        // Stays null (no message) when the wallet reply is not recognised
                        String strMsg = null;

                        AlertDialog.Builder AlertMsg = new AlertDialog.Builder(ctx);
                        // The OK button finishes the activity in every case, whatever message was
                        // shown.
                        AlertMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();

                            }
                        });
                        AlertMsg.setTitle(R.string.app_name);
                        AlertMsg.setIcon(R.mipmap.ic_launcher);
                        // The transaction is saved only after the wallet reports success. A
                        // SaveTransaction result above 0 picks the message showing strWalletPoint.
                        if(Msg.equalsIgnoreCase("success")){
                            int result = SaveTransaction();
                            if(result > 0){
                                strMsg = "ยอดเงินคงเหลือ "+strWalletPoint +" บาท";
                            }else{
                                strMsg = "ทำรายการไม่สำเร็จ";
                            }

                        }else if(Msg.equalsIgnoreCase("not enough")){
                            strMsg = "ยอดเงินคงเหลือไม่พอ";

                        }else if(Msg.equalsIgnoreCase("no data")){
                            strMsg = "ไม่มี wallet นี้ในระบบ";

                        }
                        AlertMsg.setMessage(strMsg);
                        AlertMsg.show();
                    } else {
                        Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                    }
                }
            } else if(requestCode==4){
                    String id = data.getStringExtra("_id");
                    dbProduct dbProd = new dbProduct(this);
                    int timeInterval  = 1;
                    double price = 0;
                    String code = "", type = "", barcode = "", name = "", umpurch;

                    Cursor ProdDetail = dbProd.getProd(id);
                    if( ProdDetail != null && ProdDetail.getCount() > 0) {
                        ProdDetail.moveToFirst();
                        price = ProdDetail.getDouble(ProdDetail.getColumnIndex("s_gprod_cost_price"));
                        code = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_code"));
                        barcode = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_barcode"));
                        umpurch = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_umpurch"));
                        name = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_name"));
                        type = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_type"));
                        addItems(barcode, name, timeInterval, price, code, type, umpurch);
                    }

            }
        }
    }


    /**
     * Schedules SaveLoopRunnable 100 ms later on the current looper and hides the button so it
     * cannot be tapped again. For example, dChangeAmt -5 with the text "5.00" shows warrningDialog
     * instead.
     */
    public void onClickOK (View v){
                        TextView textView = (TextView )findViewById(R.id.textBigChangeAmt);
                        String sbigChangeAmt = textView.getText().toString().trim();

                        if(dChangeAmt >= 0 || sbigChangeAmt.isEmpty()) {
                            Handler h = new Handler(Looper.myLooper());
                            h.postDelayed(SaveLoopRunnable, 100);

                            v.setVisibility(View.GONE);
                        } else {
                            warrningDialog();
                        }
    }

    /**
     * Replaced on each matching result in onActivityResult. Code elsewhere posts a message to them
     * to run the stored action.
     */
    public static Handler mHandlerScanMore = null;
    public static Handler mHandlerCustomerMetro = null;
    /**
     * Request codes for onActivityResult. They must differ from each other and from 2, 4 and the
     * zxing code, or the wrong branch handles the result.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE  = 14;
    /**
     * Holds the last JPEG bytes. Both resizePic's size check and the crop branch overwrite it.
     */
    byte[] img1 = null;
    /**
     * Per-slot bill images, filled by index in setImgBillFromData.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    /**
     * Last processed bitmap. resizePic overwrites it with its own result.
     */
    Bitmap tmpBill = null;
    int QR_PAYMENT = 16;

    /**
     * Shrinks in steps until the image is at most 180000 pixels, or until a 0.9 step encodes under
     * 150 KB. Example: 1000x800 (800000) takes a 0.7 step to 700x560, then 0.9 steps to 630x504,
     * 567x453, 510x407 and 459x366 (167994), where the loop ends unless a JPEG size check stops it
     * sooner.
     */
    private Bitmap resizePic(Bitmap bm, int targetKB ) {
        //Compress
        while( (bm.getWidth()* bm.getHeight()) > 360000/2) {
            int imgSize = bm.getWidth()* bm.getHeight();
            // Large images take coarse steps: 0.5 above 1000000 pixels, 0.7 above 600000, and 0.9
            // below that. Only the 0.9 step pays the cost of a JPEG size check.
            if(imgSize > 2000000/2 ) {
                bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 0.5), (int)(bm.getHeight() * 0.5), true);
            }else if(imgSize > 1200000/2  ){
                bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 0.7), (int)(bm.getHeight() * 0.7), true);
            }else{
                bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 0.9), (int)(bm.getHeight() * 0.9), true);
                // Stop once the JPEG is under 150 KB
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                img1 = stream.toByteArray();
                // The size is rounded up in KB, so 153600 bytes gives 151, which is not under 150,
                // and the loop continues.
                int realSize = img1.length / 1024 + 1;

                if(realSize < 150)
                    break;
            }

        }
        tmpBill = bm;
        return bm;
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight without keeping its aspect ratio,
     * scaling about the centre. Example: 400x200 to 200x200 gives ratios 0.5 and 1.0 with the
     * centre at (100,100). The source is drawn at (-100,0), and the scale maps its edges to x 0
     * and 200.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }
    /**
     * Grows by 1.2 per step until the width reaches targetW, and returns an image that is already
     * wide enough unchanged. Example: 459x366 becomes 550x439, then 660x526, then 792x631,
     * truncating at each step.
     */
    private Bitmap upsizePic(Bitmap bm, int targetW){
        while(bm.getWidth() < targetW){
            bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 1.2), (int)(bm.getHeight() * 1.2), true);
        }
        return bm;
    }
}
