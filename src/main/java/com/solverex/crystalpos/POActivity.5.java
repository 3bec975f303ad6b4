/*
 * Runs the purchase-order screen's handling of results from other screens: barcode and QR scans,
 * picked, cropped or camera images, wallet QR payment, bank-transfer selection and delivery-method
 * choice. It also holds the bitmap helpers that shrink or enlarge a picture before it is shown,
 * and the menu toggles for help tips and transaction encryption. onActivityResult routes each
 * result by request code and by the static iSCAN mode, then writes to the dbPO temp tables and
 * refreshes the header, items or payments. Static handlers let other screens post back into this
 * activity after they finish. Shared fields such as fileUri, tmpBill, img1 and dTotalPaidAmt carry
 * state between these callbacks.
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

public class POActivity extends AppCompatActivity
{
    /**
     * Static, so code without an activity reference can use it; the wallet and bank-account
     * branches build their db helpers and dialog from it, so it must be set before those results
     * arrive.
     */
    static Context ctx;
    /**
     * Scan mode read by onActivityResult: 3 routes a scan to supplier lookup, 20 to wallet
     * payment, and any other value to product lookup.
     */
    static int iSCAN = 2;
    /**
     * Partner code stored by the new QR link once the partner chooser signals
     * mHandlerCustomerMetro, so it must hold the chosen code by the time that message arrives.
     */
    static String sCode;

    /**
     * Static so the camera URI survives between launching a capture and receiving its result;
     * gallery and crop results fall back to it when their intent carries no data URI.
     */
    private static Uri fileUri = null;

    ImageView image1;

    /**
     * Replaced with a new handler on each request-code-2 scan result; a message posted to it
     * starts the next product scan.
     */
    public static Handler mHandlerScanMore;
    /**
     * Replaced on each unknown supplier QR scan; a message posted to it links the scanned QR code
     * to the chosen partner.
     */
    public static Handler mHandlerCustomerMetro;

    /**
     * Amount charged by the wallet payment and recorded as the single transfer payment in the
     * bank-account branch.
     */
    double dTotalPaidAmt=0;
    double dChangeAmt=0;
    /**
     * Book key passed with every QR lookup and insert, so the same QR code can map to different
     * partners in different books.
     */
    String strXSactBook;

    boolean isLock = false;

    private Menu menu0;

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    int QR_PAYMENT = 16;
    /**
     * Holds 0 unless assigned, so as it stands the delivery branch also handles results for
     * request code 0.
     */
    int SELECT_DELIVERY;
    /**
     * JPEG bytes of the current picture; resizePic overwrites it on each fine-step pass and the
     * crop branch replaces it with the final full-quality image.
     */
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    /**
     * Latest processed bitmap; resizePic always stores its final result here as well as returning
     * it.
     */
    Bitmap tmpBill = null;
    String s = "";

    /**
     * Tries the scan integrator first: parseActivityResult returns null for request codes other
     * than its own, so a null result means the intent came from another screen. The later
     * request-code checks are separate ifs, not an else-chain, so one result can pass through more
     * than one branch, for example the request-code-4 refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent2)
    {
        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent2);

        // A non-null result with null contents means the scanner was backed out of, so only a
        // toast is shown.
        if (scanningResult != null) {
            //we have a result
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else if (iSCAN == 3) { // supplier barcode or QR code
                if (resultCode == RESULT_OK) {
                    String scanContent = scanningResult.getContents();
                    String scanFormat = scanningResult.getFormatName();
                    // A supplier code is accepted when the format check returns 1 or the scanner
                    // reports a QR code; anything else is silently ignored.
                    if (    (CrystalPosConstants.isBarcodeFormat(scanContent,getApplicationContext())==1) ||
                            (scanFormat.equalsIgnoreCase("QR_CODE"))
                       ) {
                        final dbPartner dbcus = new dbPartner(this);
                        if (scanFormat.equalsIgnoreCase("QR_CODE")) {
                            final String sQrcode = scanContent;
                            // Looks up whether this QR code is already linked to a partner in the
                            // current book; a null cursor is treated the same as zero rows.
                            Cursor odrowqrac = dbcus.getQrode(sQrcode, strXSactBook);
                            int iQrcode = 0;
                            if (odrowqrac != null) {
                                iQrcode = odrowqrac.getCount();
                            }
                            // With no link yet, the partner chooser is opened with extras telling
                            // it to select for a second supplier and to carry the QR code along.
                            if (iQrcode == 0) {
                                // unknown QR code: let the user pick the partner, then link the code to it
                                Intent intentCusM = new Intent(getApplicationContext(), CustomerMetro.class);
                                intentCusM.putExtra("SelectCustomer", "SelectMetroPO");
                                intentCusM.putExtra("SecondSupplier", "Second");
                                intentCusM.putExtra("Qrcode", sQrcode);
                                startActivity(intentCusM);
                                // The chooser's message triggers the header refresh and then the
                                // insert that links sQrcode to sCode in strXSactBook, so the next
                                // scan of this code takes the known-partner path.
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(sQrcode, sCode, strXSactBook);
                                    }
                                };
                                Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                            } else {
                                Cursor row = odrowqrac;
                                // The partner code stored in the QR link is looked up as a barcode
                                // to fetch the partner's name, tax id, branch and contact.
                                String sAC = row.getString(row.getColumnIndex("partner_qrcode_partner_code"));
                                Cursor rowcus = dbcus.getCusDetail(sAC,"Barcode");
                                if (rowcus == null) { Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show(); }
                                else {
                                    String sCusCode = rowcus.getString(rowcus.getColumnIndex("s_gperson_code"));
                                    String sCusName = rowcus.getString(rowcus.getColumnIndex("s_partner_name"));
                                    String sTax = rowcus.getString(rowcus.getColumnIndex("s_partner_tax_id"));
                                    String sBranch = rowcus.getString(rowcus.getColumnIndex("s_partner_branch"));
                                    String sBranchName = rowcus.getString(rowcus.getColumnIndex("s_partner_branch_name"));
                                    String sContact = rowcus.getString(rowcus.getColumnIndex(dbcus.CONTACT_ID));
                                    dbPO dbPO = new dbPO(this);
                                    // Unlike the plain-barcode path below, this call passes the
                                    // scanned QR text as an extra last argument.
                                    dbPO.updatePosHead(null, scanContent, sCusCode, sCusName, sTax, sBranch, sBranchName, null, sContact, scanContent);
                                    RefreshHeader();
                                }
                            }
                        } // not a QR code
                        else {
                            Cursor rowcus = dbcus.getCusDetail(scanContent,"Barcode");
                            if (rowcus == null) { Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show(); }
                            else {
                                String sCusCode = rowcus.getString(rowcus.getColumnIndex("s_gperson_code"));
                                String sCusName = rowcus.getString(rowcus.getColumnIndex("s_partner_name"));
                                String sTax = rowcus.getString(rowcus.getColumnIndex("s_partner_tax_id"));
                                String sBranch = rowcus.getString(rowcus.getColumnIndex("s_partner_branch"));
                                String sBranchName = rowcus.getString(rowcus.getColumnIndex("s_partner_branch_name"));
                                String sContact = rowcus.getString(rowcus.getColumnIndex(dbcus.CONTACT_ID));
                                dbPO dbPO = new dbPO(this);
                                dbPO.updatePosHead(null, scanContent, sCusCode, sCusName, sTax, sBranch, sBranchName, null, sContact);
                                RefreshHeader();
                            }
                        }
                        // Closed after both the QR and plain-barcode paths.
                        dbcus.close();
                    }
                }
            } else {
                // Product path, used for every scan not in supplier or wallet mode.
                String scanContent = scanningResult.getContents();
                if (CrystalPosConstants.isBarcodeFormat(scanContent,getApplicationContext())==1) {
                    dbProduct dbPdt = new dbProduct(this);
                    String result = scanContent;
                    Cursor cursor2 = dbPdt.getProdDetail(result, "Barcode");
                    int IntProduct = 0;
                    if (cursor2 != null) {
                        IntProduct = cursor2.getCount();
                        // Moves to the first row before the column reads below; when the cursor is
                        // null IntProduct stays 0 and the not-found path runs.
                        cursor2.moveToFirst();
                    }
                    Cursor cursor3 = cursor2;
                    if (IntProduct > 0) {
                        double d2 = cursor3.getDouble(cursor3.getColumnIndex("s_gprod_cost_price"));
                        String saction = cursor3.getString(cursor3.getColumnIndex("s_gprod_code"));
                        cursor3.getString(cursor3.getColumnIndex("s_gprod_umpurch"));
                        String sProdName = cursor3.getString(cursor3.getColumnIndex("s_gprod_name"));
                        String iForPurc = cursor3.getString(cursor3.getColumnIndex("s_prod_for_purch"));
                        // Only products flagged "1" for purchase are added, at quantity 1 and the
                        // product's cost price; others get a warning toast and are not added.
                        if (iForPurc.equalsIgnoreCase("1")) {
                            String ic = saction;
                            String typ = cursor3.getString(cursor3.getColumnIndex("s_gprod_type"));
                            cursor3.getString(cursor3.getColumnIndex("s_objective"));
                            addItems(result,sProdName,1,d2,ic,typ);
                        }
                        else{
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // product not found: open the item details with the scanned barcode
                        String c = result;
                        String ic = "";
                        String ums = "";
                        String sPrNam = "";
                        double d3 = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", c);
                        bundle.putString("pdname", sPrNam);
                        bundle.putString("price", CsgProviderHelper.Format(2, d3));
                        bundle.putString("qty", CsgProviderHelper.Format(2, 1));
                        bundle.putString("unit", ums);
                        bundle.putString("code", ic);
                        // The current item row count goes to GetItemDetails along with the bundle,
                        // which carries the scanned barcode, an empty name and code, price "0.00"
                        // style formatting of zero, and quantity 1.
                        int intItem = new dbPO(this).getPosItemRowCount();
                        GetItemDetails(intItem, bundle);
                    }

                    // Shown after both the found and not-found cases.
                    Toast.makeText(this, "Scanned: " + scanningResult.getContents(),
                            Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(this, "Barcode fail: " + scanningResult.getContents(),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            String sBC = intent2.getStringExtra("SCAN_RESULT");
            String sFormat = intent2.getStringExtra("SCAN_RESULT_FORMAT");
            if (CrystalPosConstants.isBarcodeFormat(sBC,getApplicationContext())==1) {
                // Quantity multiplier for the prefilled price; at 1 the bundle price equals the
                // cost price, e.g. 25.0 × 1 gives 25.0 before formatting.
                final int con=1;
                dbProduct dbPdt = new dbProduct(this);
                Cursor cursor2 = dbPdt.getProdDetail(sBC, "Barcode");

                String saction="";
                String sProdName = "";
                String sum = "";
                double pProdPrice = 0.00;
                int IntProduct = 0;
                if (cursor2 != null) {
                    IntProduct = cursor2.getCount();
                    cursor2.moveToFirst();
                    // Fields are read before the row count is checked; if the cursor is null the
                    // empty and zero defaults above are what reach the bundle.
                    pProdPrice = cursor2.getDouble(cursor2.getColumnIndex("s_gprod_cost_price"));
                    saction = cursor2.getString(cursor2.getColumnIndex("s_gprod_code"));
                    sum = cursor2.getString(cursor2.getColumnIndex("s_gprod_umpurch"));
                    sProdName = cursor2.getString(cursor2.getColumnIndex("s_gprod_name"));
                }

                // check if found product
                if (IntProduct > 0) {
                    String iForPurc = cursor2.getString(cursor2.getColumnIndex("s_prod_for_purch"));
                    if(iForPurc.equalsIgnoreCase("1")) {
                        String ic = saction;
                        String typ = cursor2.getString(cursor2.getColumnIndex("s_gprod_type"));
                        addItems(sBC,sProdName,1,pProdPrice,ic,typ);
                    }
                    else{
                        Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    String sBarcode2 = sBC;
                    String sPrNam = sProdName;
                    double d3 = pProdPrice * con;
                    Bundle bundle = new Bundle();
                    bundle.putString("barcode", sBarcode2);
                    bundle.putString("pdname", sPrNam);
                    bundle.putString("price", CsgProviderHelper.Format(2, d3));
                    bundle.putString("qty", CsgProviderHelper.Format(2, 1));
                    bundle.putString("unit", sum);
                    bundle.putString("code", saction);
                    int intItem = new dbPO(this).getPosItemRowCount();
                    GetItemDetails(intItem, bundle);
                }
            }

            // scan the next product when signalled
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };
        }


        // Request code 4 only reloads the item list and does not depend on resultCode.
        if(requestCode==4) {
            RefreshAllItems();
        }

        if (resultCode == RESULT_OK)
        {
            // A gallery pick goes to cropping first; the cropped result comes back under
            // CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE)
            {

                Uri selectedImageUri = intent2.getData();

                if (selectedImageUri != null)
                {
                    // start cropping activity for pre-acquired image saved on the device
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }

            }else if (requestCode == REQ_CODE_PICK_IMAGE){
                if (intent2 != null)
                {
                    Uri sourceUri = intent2.getData();

                    // When the picker returns no data URI, the stored camera URI is used instead.
                    if (sourceUri == null) {
                        sourceUri = fileUri;
                    }
                    boolean isPath = true;
                    Cursor cursor;
                    // isPath stays true only if the MediaStore DATA query runs; a null cursor
                    // throws on moveToFirst and that, like any other exception, sets it false.
                    try{
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        cursor = getContentResolver().query(sourceUri,  filePathColumn, null, null, null);
                        cursor.moveToFirst();
                    }catch(Exception e){
                        isPath = false;
                    }


                    String filePath2 = null;
                    getTempFile();

                    // The thumbnail from this fixed temp path is displayed only when the query
                    // failed and there is no source URI at all.
                    filePath2 = Environment.getExternalStorageDirectory() + "/"+ "temporary_holder.jpg";
                    System.out.println("path "+filePath2);

                    try {
                        Bitmap bs = new CsgProviderHelper().getThumbNailByPath(filePath2,3);

                        if(isPath) {
                            ImageBeforeCropActivity im = new ImageBeforeCropActivity();
                            // Each source is rotated to its EXIF orientation, decoded at size 350,
                            // shrunk by resizePic and then enlarged by upsizePic to at least 700
                            // pixels wide before display.
                            tmpBill = im.checkRotate(sourceUri, decodeUri(POActivity.this,sourceUri, 350));
                            tmpBill = resizePic(tmpBill, 700);
                            Bitmap bmp = upsizePic(tmpBill, 700);
                            image1.setImageBitmap(bmp);
                        }else{
                            if(sourceUri!=null){

                                Bitmap bmp = decodeUri(POActivity.this,sourceUri, 350);
                                bmp = resizePic(bmp, 700);
                                bmp = upsizePic(bmp, 700);
                                image1.setImageBitmap(bmp);
                            }else if(bs!=null){
                                bs = resizePic(bs, 700);
                                bs = upsizePic(bs, 700);
                                image1.setImageBitmap(bs);
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                if (requestCode == CROPED_IMAGE_OK) {
                    Uri sourceUri2 = intent2.getData();

                    if (sourceUri2 == null) {
                        sourceUri2 = fileUri;
                    }
                    // get the cropped bitmap
                    Log.i("TAG", "Start Crop!!");
                    // extras is read here but the cropped image is decoded from the URI, not from
                    // it.
                    Bundle extras = intent2.getExtras();
                    try {
                        ImageBeforeCropActivity im = new ImageBeforeCropActivity();
                        tmpBill = im.checkRotate(sourceUri2, decodeUri(POActivity.this,sourceUri2, 350));
                        tmpBill = resizePic(tmpBill, 700);
                        Bitmap cropped = upsizePic(tmpBill, 700);
                        image1.setImageBitmap(cropped);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Compresses whatever image1 now shows; if decoding failed above, the earlier
                    // picture is saved. Quality 100 keeps full JPEG quality, and boolChangeImg1
                    // marks img1 as replaced.
                    BitmapDrawable drawable = (BitmapDrawable)  image1.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
                    byte[] pic = stream2.toByteArray();

                    img1 = pic;
                    boolChangeImg1 = true;


                } else if (requestCode == CAMERA_CAPTURE) {
                    try{

                        // The capture URI is copied into the static fileUri so later picker or
                        // crop results without a data URI fall back to this photo.
                        fileUri = CameraAndGallery.fileUri1;
                        Uri sourceUri3 = fileUri;

                        ImageBeforeCropActivity im = new ImageBeforeCropActivity();
                        tmpBill = im.checkRotate(sourceUri3, decodeUri(POActivity.this,sourceUri3, 350));
                        tmpBill = resizePic(tmpBill, 700);
                        Bitmap bmp = upsizePic(tmpBill, 700);
                        image1.setImageBitmap(bmp);


                    }catch(Exception ex){

                    }
                } else if (requestCode == QR_PAYMENT) {
                    // A QR-payment result just saves the transaction; its return value is not
                    // checked here.
                    SaveTransaction();
                } else if (iSCAN == 20) { // wallet QR code payment
                    if (resultCode == RESULT_OK) {
                        String scanContent = scanningResult.getContents();
                        String scanFormat = scanningResult.getFormatName();

                        GenWalletQrcode wallet = new GenWalletQrcode();
                        wallet.setQrcode(scanContent);
                        wallet.DecodeQrcode();

                        if(!wallet.getTypeid().equalsIgnoreCase("02")) {
                            Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                        }else{

                            String wallet_id = wallet.getWalletid();
                            dbWallet db = new dbWallet(ctx);
                            ContentValues res = db.payWallet(wallet.getWalletid(),dTotalPaidAmt);
                            String sMsg = res.getAsString("s_wallet_msg");
                            String sPoint = String.format("%.2f",(double) res.getAsDouble("s_wallet_point"));

                            androidx.appcompat.app.AlertDialog.Builder aBuilder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                            aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Whatever the outcome, pressing OK closes the activity.
                                    finish();
                                    dialog.dismiss();

                                }
                            });
                            aBuilder.setTitle(R.string.app_name);
                            aBuilder.setIcon(R.mipmap.ic_launcher);

                            // Only "success" saves the transaction; a return above 0 counts as
                            // saved and shows the remaining balance. Any status other than the
                            // three handled leaves the dialog without a message.
                            if(sMsg.equalsIgnoreCase("success")){
                                int isPaid = 0;
                                isPaid = SaveTransaction();

                                if(isPaid>0){
                                    aBuilder.setMessage("ยอดเงินคงเหลือ "+sPoint + " บาท" );
                                }else{
                                    aBuilder.setMessage("ทำรายการไม่สำเร็จ" );
                                }

                            }else if(sMsg.equalsIgnoreCase("not enough")){
                                aBuilder.setMessage("ยอดเงินคงเหลือไม่พอ");
                            }else if(sMsg.equalsIgnoreCase("no data")){
                                aBuilder.setMessage("ไม่มี wallet นี้ในระบบ");
                            }

                            aBuilder.show();
                        }

                    }
                } else if(requestCode == 51) { // bank account chosen for a transfer payment
                    // Bank account chosen for transfer: the account is stored as a temp book keyed
                    // by this class name.
                    String sAccountNo = intent2.getStringExtra("s_bookbank_acc_no");

                    ContentValues ctvBook = new ContentValues();
                    ctvBook.put("s_bookbank_acc_no", sAccountNo);
                    ctvBook.put("s_orgcode", _Global.getOrgCode());
                    new dbBookBank(ctx).insertBookTemp(ctx.getClass().getName(), ctvBook);


                    dbPO db = new dbPO(ctx);
                    ContentValues ctv = new ContentValues();
                    ctv.put("s_po_payment_acc_no", sAccountNo);

                    // Clears all temp payment rows first, so exactly one transfer payment remains
                    // afterwards.
                    db.deleteItemByHeaderKey("", "po_item_payment_temp");


                    // The whole paid amount becomes the transfer amount, e.g. 1234.5 is stored as
                    // "1234.50".
                    String sFormatAmounCash = String.format("%.2f", dTotalPaidAmt);

                    ctv.put("my_po_new_or_view", "");
                    ctv.put("s_po_payment_type", "Transfer");
                    ctv.put("s_po_payment_amt", sFormatAmounCash);
                    ctv.put("s_po_payment_acc_no", sAccountNo);
                    ctv.put("s_po_payment_acc_ref", "");
                    ctv.put("s_cuacc", _Global.getUserEmail());
                    ctv.put("s_orgcode", _Global.getOrgCode());
                    ctv.put("s_company", _Global.getCompanyCode());
                    db.AddPaymentsInDbTemp("", ctv);
                    db.close();

                    RefreshPayment3();
                }
            }
        }

        // A delivery choice is read by id and its name and price are copied both into the edit
        // fields and into the head record through updatePosImage; null or empty cursors change
        // nothing.
        if(requestCode==SELECT_DELIVERY) {
            if (resultCode == RESULT_OK) {
                String id = intent2.getStringExtra("_id");
                dbHow2Delivery dbHow2Delivery = new dbHow2Delivery(this);
                Cursor row = dbHow2Delivery.getByID(id);
                if(row!=null) {
                    if (row.getCount() > 0) {
                        row.moveToFirst();

                        double iprice = row.getDouble(row.getColumnIndex("s_how2delivery_price"));
                        String code = row.getString(row.getColumnIndex("s_how2delivery_code"));

                        String name = row.getString(row.getColumnIndex("s_how2delivery_name"));
                        EditText DeliveryName = (EditText) this.findViewById(R.id.edtDeliveryName);
                        EditText DeliveryPrice = (EditText) this.findViewById(R.id.edtDeliveryPrice);

                        DeliveryName.setText(name);
                        // The field shows the price through Format(1, …) while the stored value
                        // always uses two decimals, e.g. 50 is stored as "50.00".
                        DeliveryPrice.setText(CsgProviderHelper.Format(1,iprice));

                        ContentValues ctv = new ContentValues();

                        ctv.put("s_po_head_delivery_name", name);
                        ctv.put("s_po_head_delivery_price", String.format("%.2f", iprice));
                        dbPO dbPO = new dbPO(this);
                        dbPO.updatePosImage(ctv);
                        dbPO.close();
                    }
                }
            }
        }
    }

    /**
     * Saves only when the change is zero or positive, or when the change field is empty; otherwise
     * a warning dialog is shown and nothing is saved.
     */
    public void onClickOK(View v){
        String findChange = ((TextView)findViewById(R.id.textBigChangeAmt)).getText().toString().trim();
        if(dChangeAmt>=0 || findChange.isEmpty()){
            Handler handler = new Handler(Looper.myLooper());
            // The save runs through SaveLoopRunnable about 100 ms later on this thread's looper,
            // and the button is hidden at once so it cannot be pressed twice.
            handler.postDelayed(SaveLoopRunnable, 100);
            v.setVisibility(View.GONE);
        }else warrningDialog();
    }

    // shrinks the picture until it is at most 180000 pixels or its JPEG is under 150 KB
    private Bitmap resizePic(Bitmap bmp, int iMaxSize){
        // Shrinks in steps sized to the pixel count: halves above 1,000,000 pixels, uses 0.7 above
        // 600,000, and 0.9 below that. Example: 2000×1500 goes to 1000×750, then 700×525, then
        // 630×472 and further 0.9 steps until it fits. iMaxSize is not used in the calculation.
        while(true){
            int i = bmp.getWidth()*bmp.getHeight();
            if(i<=180000){
                break;
            }else{
                if(i>1000000){
                    bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*0.5),(int)(bmp.getHeight()*0.5), true);
                }else if(i>600000){
                    bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*0.7),(int)(bmp.getHeight()*0.7), true);
                }else{
                    // Only the 0.9 step checks file size: it re-encodes the picture, stores the
                    // bytes in img1, and stops once the estimate drops below 150 KB even if still
                    // over 180,000 pixels.
                    bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*0.9),(int)(bmp.getHeight()*0.9), true);
                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
                    byte[] pic = stream2.toByteArray();
                    img1=pic;
                    // Integer division rounds down before the +1, so 153,600 bytes gives 150 + 1 =
                    // 151, which does not stop the loop.
                    double inKb=(pic.length/1024)+1;
                    if(inKb<150){
                        break;
                    }
                }


            }
        }

        tmpBill = bmp;

        return bmp;
    }

    /**
     * Draws the bitmap centred in a new ARGB canvas of the target size, scaling each axis
     * separately around the centre. Example: 200×100 into 100×100 has x scale 0.5 and y scale 1;
     * the bitmap is drawn from x = −50 to 150, which the scale about x = 50 maps onto 0 to 100.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ration = (float)newHeight/(float)bitmap.getHeight();
        float ration2 = (float)newWidth/(float)bitmap.getWidth();
        float middleX = 0;
        middleX = (float)newWidth/2;
        float middleY = 0;
        middleY = (float)newHeight/2;

        Matrix scaleMatrix  = new Matrix();
        scaleMatrix.setScale(ration2, ration, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth()/2, middleY - bitmap.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    // enlarges the picture by 20% steps until it is at least iMinSize wide
    private Bitmap upsizePic(Bitmap bmp, int iMinSize){

        // Grows the picture in 1.2× steps while its width is below iMinSize, so a picture can end
        // up wider than the minimum. Example: 459 wide becomes 550, then 660, then 792 and stops
        // at 700.
        while(true){

            if(bmp.getWidth()>=iMinSize){
                break;
            }else{

                bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*1.2),(int)(bmp.getHeight()*1.2), true);

            }
        }
        return bmp;
    }

    /**
     * Toggles help tips by the current global value: 0 stores 1 for this user with the tips-off
     * icon and toast, and any other value stores 0 with the tips-on icon. menu0 must already be
     * set, or findItem fails.
     */
    private void SwitchHelpTip() {
        dbCookie cs = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if(_Global.getHelpTip()==0) {
            cs.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            cs.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets isLock to the opposite of the stored state so that the following SwitchEncrypt call
     * applies that state rather than flipping it. A stored "1" stays on; any other value is
     * written back as "0".
     */
    private void setupEncrypt(){
        dbCookies db = new dbCookies(this);
        db.getLockTrx();
        db.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Applies the state implied by isLock to the menu icon, the stored is_encrypt value and
     * _gb, then inverts isLock. Afterwards isLock is true exactly when encryption is on, so
     * each later call flips the setting.
     */
    private void SwitchEncrypt() {

        dbCookies db = new dbCookies(this);
        MenuItem item = menu0.findItem(R.id.action_lock);
        if(!isLock) {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        db.close();

        isLock = !isLock;
    }
}
