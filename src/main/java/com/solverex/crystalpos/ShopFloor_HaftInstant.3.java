package com.solverex.crystalpos;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShopFloor_HaftInstant extends AppCompatActivity {

    private Menu menu0;

    private static Uri fileUri = null;
    String strToday;
    ImageView image1;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 7; //Default value
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0; //VAT Rate of Deposit
    double dDiscountNumber = 0;
    boolean boolInclude = true;
    static int iSCAN = 2;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    int DEPOSIT_LIST = 15;
    Bitmap tmpBill;

    private Runnable SaveLoopRunnable;
    byte[] img1 = null;

    /**
     * The reference number is shown only when a header row exists; with no row the text and the
     * cursor are left as they are.
     */
    private void RefreshHeader(){
        dbSemiFinishTemp db = new dbSemiFinishTemp(this);
        Cursor cHead = db.getPosHead();
        if(cHead.getCount()>0){
            cHead.moveToFirst();
            TextView refMoNumber = (TextView) findViewById(R.id.refMoNumber);
            refMoNumber.setText(cHead.getString(cHead.getColumnIndex("s_semi_head_mo_ref_number")));
            cHead.close();

        }
    }
    /**
     * Any existing fragment tagged "dialog" is removed in the same transaction, so only one
     * customer detail dialog is shown at a time.
     */
    private void getCustomerDetailsDialog(Bundle argBundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,
                argBundle).show(ft, "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A result from the ZXing integrator takes priority; requestCode 2 is handled only when
        // the integrator does not recognise the result.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // iSCAN is static and starts at 2, so only a value of 3 set before the scan leads
                // to the production order QR branch; any other value treats the scan as a product
                // barcode.
                switch (iSCAN) {
                    case 3:
                        if (resultCode == RESULT_OK) {
                            final String contents = result.getContents();
                            final String format = result.getFormatName();
                            if(format.equalsIgnoreCase("QR_CODE")){
                                if(format.equalsIgnoreCase("QR_CODE")){
                                    // The item table and the temporary item store are cleared
                                    // before the dialog is shown, so cancelling the dialog still
                                    // leaves the list empty.
                                    TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                                    tlInvItems.removeAllViews();
                                    final dbSemiFinishTemp tempdb = new dbSemiFinishTemp(this);
                                    tempdb.resetItem();
                                    // Contents must be longer than 20 characters: the first 19
                                    // become the reference number, and characters 19 to 20 form a
                                    // two-character type code, where "01" is refused for this
                                    // menu.
                                    if(contents.length()>20){
                                        final String ContFor20 = contents.substring(0,19);
                                        String str20 = contents.substring(19,21);

                                        View vx = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
                                        final AlertWarningDialog builder = new AlertWarningDialog(this,"ALERT_DOC_SAVE", vx);
                                        String strHead;
                                        String strline1;
                                        if(str20.equalsIgnoreCase("01")){
                                            builder.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            strHead = "Warning";
                                            strline1 = "เมนูนี้ไม่รองรับรายการสินค้าสำเร็จรูป (Type:1)";
                                        } else {
                                            builder.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Each pass inserts one line priced at 20 with
                                                    // quantities 10, 20 and 30 and codes "11", "12" and
                                                    // "13"; the ContentValues built here are not
                                                    // written, and only addItems records the line.
                                                    for(int i=0;i<3;i++){
                                                        ContentValues cv = new ContentValues();
                                                        String bcode = "123456789" + String.valueOf(i);
                                                        String pdname = "test" + String.valueOf(i+1);
                                                        int qty = (i+1)*10;
                                                        cv.put("s_semi_item_head_internal_number", ContFor20);
                                                        cv.put("s_semi_item_barcode", bcode);
                                                        cv.put("s_semi_item_name", pdname);
                                                        cv.put("s_semi_item_qty", String.valueOf(qty));
                                                        cv.put("s_semi_item_price", "20");
                                                        cv.put("s_semi_item_currency", "thb");
                                                        cv.put("s_semi_item_amt", "2");
                                                        cv.put("my_semi_new_or_view", "");
                                                        cv.put("s_cuacc", _Global.getUserEmail());
                                                        cv.put("s_orgcode", _Global.getOrgCode());
                                                        cv.put("s_docdate", strToday);
                                                        cv.put("s_unitm_name", "unit1");
                                                        cv.put("s_gprod_type", "1");
                                                        String strCode = "1" + String.valueOf(i+1);
                                                        cv.put("s_semi_item_code", strCode);
                                                        addItems(bcode,pdname,qty,20.00,strCode,"1","unit1");
                                                    }
                                                    // The header takes the 19-character reference so
                                                    // RefreshHeader can show it after the items are
                                                    // added.
                                                    ContentValues cHead = new ContentValues();
                                                    cHead.put("s_semi_head_mo_ref_number",ContFor20);
                                                    tempdb.updatePosHead(cHead);
                                                    RefreshHeader();
                                                    RefreshAllItems();
                                                    dialog.cancel();
                                                }
                                            });
                                            builder.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            strHead = "ยืนยัน";
                                            strline1 = "ต้องการ copy รายการจากใบสั่งผลิตหรือไม่";
                                        }
                                        builder.setsDetail1(strline1);
                                        builder.setsHeader(strHead);
                                        builder.setShowImage(false);
                                        builder.setTextFromDb();
                                        builder.show();
                                    } else {
                                        Toast.makeText(this, "format not correct", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        if (CrystalPosConstants.isBarcodeFormat(result.getContents(), getApplicationContext()) == 1) {
                            dbProduct adb = new dbProduct(this);
                            String barcode = result.getContents();
                            Cursor c = adb.getProdDetail(barcode, "Barcode");
                            // A barcode that is known but not marked for sale ("1") is rejected;
                            // an unknown barcode opens the detail entry form with price 0 and
                            // quantity 1, positioned after the current item rows.
                            if (c != null && c.moveToFirst()) {
                                if(c.getString(c.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")){
                                    double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                    String pdcode = c.getString(c.getColumnIndex("s_gprod_code"));
                                    String pdname = c.getString(c.getColumnIndex("s_gprod_name"));
                                    String unit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                                    String type = c.getString(c.getColumnIndex("s_gprod_type"));
                                    addItems(barcode,pdname,1.00,price,pdcode,type,unit);
                                }else{
                                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Bundle b = new Bundle();
                                b.putString("barcode", barcode);
                                b.putString("pdname", "");
                                b.putString("price", CsgProviderHelper.Format(2, 0.00));
                                b.putString("qty", CsgProviderHelper.Format(2, 1.00));
                                b.putString("unit", "");
                                b.putString("code", "");
                                GetItemDetails(new dbSemiFinishTemp(this).getPosItemRowCount(), b);
                            }
                            // The scanned toast is shown for every valid barcode, including ones
                            // rejected as not for sale.
                            Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        } else {
            switch (requestCode) {
                case 2:
                    if (resultCode == RESULT_OK) {
                        String contents = intent.getStringExtra("SCAN_RESULT");
                        intent.getStringExtra("SCAN_RESULT_FORMAT");
                        if(CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1){
                            dbProduct adb = new dbProduct(this);
                            Cursor c = adb.getProdDetail(contents, "Barcode");
                            if (c != null && c.moveToFirst()) {
                                if(c.getString(c.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
                                    double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                    String pdcode = c.getString(c.getColumnIndex("s_gprod_code"));
                                    String pdname = c.getString(c.getColumnIndex("s_gprod_name"));
                                    String unit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                                    String type = c.getString(c.getColumnIndex("s_gprod_type"));
                                    addItems(contents, pdname, 1.00, price, pdcode, type, unit);
                                }else{
                                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Bundle b = new Bundle();
                                b.putString("barcode", contents);
                                b.putString("pdname", "");
                                b.putString("price", CsgProviderHelper.Format(2, 0.00));
                                b.putString("qty", CsgProviderHelper.Format(2, 1.00));
                                b.putString("unit", "");
                                b.putString("code", "");
                                GetItemDetails(new dbSemiFinishTemp(this).getPosItemRowCount(), b);
                            }
                        }
                    }
            }
        }

        // This second switch runs for every result, including scans already handled above.
        switch (requestCode) {
            case 4:
                RefreshAllItems();
                break;
            case 12: //SELECT_FILE
                // check whether the result is ok
                if (resultCode == RESULT_OK) {
                    Uri mImageCaptureUri = intent.getData();
                    if (mImageCaptureUri != null) {
                        Log.i("TAG", "Start Crop!!");
                        CropImage(mImageCaptureUri);
                    }
                }
                break;
            case 14: //REQ_CODE_PICK_IMAGE
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        Uri selectedImageUri = intent.getData();

                        // Set when the content resolver query of the image succeeds
                        boolean gotData = false;

                        //Get Image Path
                        if (selectedImageUri == null) {
                            // When the picker returns no URI, the URI of the last camera capture
                            // is used instead.
                            selectedImageUri = fileUri;
                        }
                        String[] projection = {MediaStore.MediaColumns.DATA};
                        try {
                            // gotData is set only when the media query does not throw; otherwise
                            // the code falls back to decoding the URI directly, and then to the
                            // temporary file thumbnail.
                            Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                            cursor.moveToFirst();
                            gotData = true;
                        } catch (Exception e) {
                        }

                        getTempFile();
                        String fileName = "temporary_holder.jpg";
                        String path = Environment.getExternalStorageDirectory() +"/"+fileName;
                        System.out.println("path "+path);

                        Bitmap bmImg = null; //from gallery
                        Bitmap bmTemp = null; //from tempFile

                        try {
                            CsgProviderHelper p = new CsgProviderHelper();
                            bmTemp = p.getThumbNailByPath(path,3);
                            //Start: get Bitmap from Selected Image
                            if(gotData){
                                ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                                tmpBill = obj.checkRotate(selectedImageUri,decodeUri(this, selectedImageUri, 350));
                                // The image is decoded at 350, checked for rotation, then fitted
                                // to 700 before display.
                                Bitmap map = upsizePic(resizePic(tmpBill, 700), 700);
                                image1.setImageBitmap(map);
                            } else {
                                if (selectedImageUri != null) {
                                    bmImg = decodeUri(this, selectedImageUri, 350);
                                    bmImg = resizePic(bmImg, 700);
                                    Bitmap map = upsizePic(bmImg, 700);
                                    image1.setImageBitmap(map);
                                } else if (bmTemp != null) {
                                    image1.setImageBitmap(upsizePic(resizePic(bmTemp, 700), 700));
                                }
                            }
                            //End: get Bitmap from Selected Image
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 13: //CROPED_IMAGE_OK
                if (resultCode == RESULT_OK) {
                    Uri uri = intent.getData();
                    if (uri == null) {
                        uri = fileUri;
                    }
                    Log.i("TAG", "Start Crop!!");
                    intent.getExtras();
                    try // Retrieve the File from the URI and create the Drawable Object
                    {
                        ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                        tmpBill = obj.checkRotate(uri,decodeUri(this, uri, 350));
                        Bitmap map = upsizePic(resizePic(tmpBill, 700), 700);
                        image1.setImageBitmap(map);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The JPEG bytes are taken from whatever image1 shows, so if decoding failed
                    // above, the previous image is the one stored in img1.
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                }
                break;
            case 11: //CAMERA_CAPTURE
                // user is returning from capturing an image using the camera
                if(resultCode == RESULT_OK){
                    // The camera writes to the URI held by CameraAndGallery, which is copied into
                    // the static fileUri so later gallery and crop fallbacks can reuse it.
                    fileUri = CameraAndGallery.fileUri1;
                    try {
                        ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                        tmpBill = obj.checkRotate(fileUri,decodeUri(this, fileUri, 350));
                        Bitmap map = upsizePic(resizePic(tmpBill, 700), 700);
                        image1.setImageBitmap(map);
                    } catch (Exception e) {
                    }
                }
                break;
            case 15: //DEPOSIT_LIST
                if (resultCode == RESULT_OK) {
                    TextView textDoc = (TextView) findViewById(R.id.textDepositDoc);
                    TextView textBalance = (TextView) findViewById(R.id.textDepositฺBalance);

                    String strDocNumber = intent.getStringExtra("s_deposit_head_inumber");
                    double dBalance = intent.getDoubleExtra("s_deposit_head_balance", 0.00);
                    ImageView imageDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    // Only a positive balance selects a deposit; its VAT rate and balance are
                    // stored before setDeposit so the cap there uses the new balance. A zero or
                    // negative balance clears the deposit.
                    if(dBalance > 0){
                        dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.00);
                        dDepositBalance = dBalance;
                        textDoc.setText(strDocNumber);
                        String strTextBalance = "คงเหลือ :" + CsgProviderHelper.Format(1, dBalance);
                        textBalance.setText(strTextBalance);
                        setDeposit(dBalance);
                        EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
                        textDepositNum.requestFocus();
                        RefreshAllItems();
                        showBigChange();
                    } else {
                        clearDeposit();
                    }
                    RefreshAllItems();
                    showBigChange();
                }
                break;
        }
    }

    /**
     * The applied deposit is capped by the bill total dTotalPaidAmt, so dDeposit never exceeds the
     * amount being paid. Nothing is applied in view-only mode.
     */
    public void setDeposit(double dd) {
        if(!_Global.boolPageViewOnly){
            EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
            if(dd<=dDepositBalance){
                if(dTotalPaidAmt >=dd){
                    textDepositNum.setText(CsgProviderHelper.Format(1, dd));
                    dDeposit = dd;
                    reCalculate();
                } else if(dTotalPaidAmt < dd){
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if(dTotalPaidAmt >=dd){
                    textDepositNum.setText(CsgProviderHelper.Format(1, dd));
                    dDeposit = dd;
                    reCalculate();
                } else if(dTotalPaidAmt < dd){
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Every amount is derived again from the current fields each time, so setDeposit, discount
     * changes and the deposit result path all call this to keep the display consistent.
     */
    public void reCalculate() {
        if(!_Global.boolPageViewOnly){
            // The deposit is subtracted first and then the discount; a result below zero is
            // clamped to 0, so VAT and earned amount never go negative when the deposit and
            // discount exceed the bill.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            dTotalDiffDeposit = dTotalDiffDeposit - dDiscountNumber;
            if(dTotalDiffDeposit<=0)
                dTotalDiffDeposit=0;
            if(boolInclude){//ราคารวม vat
                // Inclusive VAT extracts the tax already inside the total: with a net of 107 and a
                // rate of 7, VAT is (107 * 7 / 100) / (107 / 100) = 7, leaving 100 earned.
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // Exclusive VAT adds the tax on top: a net of 100 at a rate of 7 gives VAT 7 and
                // an earned total of 107.
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            // Change is measured against the VAT-adjusted amount, so a changed dReceivedAmt only
            // shows up after reCalculate runs again.
            dChangeAmt = dReceivedAmt-dTempAmt;


            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            if(boolInclude){
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText(("QTY : ") + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if(boolInclude){
                textTotalEarnedAmt.setText("" + CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText("" + CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(textNetAmt.getText());
            showBigChange();
        }
    }
    /**
     * Saving is deferred by 100 ms on the current looper, and the button is hidden so it cannot be
     * pressed again while the save is pending.
     */
    public void onClickOK(View view) {
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(SaveLoopRunnable, 100);
        view.setVisibility(View.GONE);
    }
    /**
     * The stored flag is the reverse of the current one: 0 turns tips off and stores 1, and any
     * other value turns them back on and stores 0.
     */
    private void SwitchHelpTip(){
        dbCookie db = new dbCookie(this);
        MenuItem i1 = menu0.findItem(R.id.action_helptip);
        if(_Global.getHelpTip() == 0 ){
            db.setHelpTip(_Global.getUserEmail(),1);
            i1.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(),R.string.helptips_off,Toast.LENGTH_LONG).show();
        } else {
            db.setHelpTip(_Global.getUserEmail(),0);
            i1.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(),R.string.helptips_on,Toast.LENGTH_LONG).show();
        }
    }

}
