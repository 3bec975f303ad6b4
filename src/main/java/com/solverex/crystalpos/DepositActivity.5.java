/*
 * Runs the deposit screen: it reads the results of other activities and turns them into changes to
 * the deposit record. A scanner result is read according to the static iSCAN mode: a partner
 * lookup, a wallet payment or a product line. Image results (gallery, crop, camera) end up as a
 * scaled bitmap in image1. A chosen bank account becomes a single transfer payment row. Deleting
 * and saving can go through a help-tip dialog first: RunByHelpTip opens HelpTipDialog, and the
 * dialog's reply reaches mHandlerHelpTip, which calls runAction. bundleHelpTipSet carries the
 * action code and row index between those steps.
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
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DepositActivity extends AppCompatActivity {

    /**
     * Static context used by the wallet and bank-account branches of onActivityResult for
     * dbWallet, dbBookBank, dbDepositTemp and the alert dialog, so it must be set before those
     * results arrive.
     */
    static Context ctx;
    /**
     * Options menu kept so SwitchHelpTip and setupHelpTip can find action_helptip; both need it
     * non-null, so they can only run once the menu exists.
     */
    private Menu menu0;
    /**
     * Partner code that mHandlerCustomerMetro stores against a newly scanned QR code when its
     * message arrives.
     */
    static String sCode;
    /**
     * Static so another screen can post to it; it is replaced each time an unknown QR code sends
     * the user to CustomerMetro.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Handler handed to HelpTipDialog; created in setupHelpTip, so the dialog must not open before
     * that runs.
     */
    static Handler mHandlerHelpTip;
    /**
     * Passed to every QR lookup and insert, so QR-to-partner mappings are read and written under
     * this value.
     */
    String strXSactBook;
    
    /**
     * dChangeAmt is dReceivedAmt minus dTempAmt (see CheckChangeAmt) and, with dDeposit, decides
     * whether saving is allowed. dTotalPaidAmt is the amount charged to a wallet or recorded as a
     * transfer.
     */
    double dTotalPaidAmt = 0.00,dReceivedAmt = 0.00,dChangeAmt = 0.00
            ,dTempAmt = 0.00,dDeposit = 0.00;
    /**
     * Reused on every help-tip call, so keys such as PARAM1 outlive the call that set them until
     * they are overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * Request codes matched in onActivityResult; together with SELECT_FILE and QR_PAYMENT they
     * must stay distinct from each other and from the literal codes 2, 4 and 51.
     */
    int CAMERA_CAPTURE = 11,CROPED_IMAGE_OK = 13,REQ_CODE_PICK_IMAGE = 14
            ;
    /**
     * Preview of the bill image; the crop branch reads its current drawable back to build img1.
     */
    ImageView image1;
    /**
     * Last rotation-corrected bitmap produced from a gallery, crop or camera result.
     */
    Bitmap tmpBill = null;
    /**
     * JPEG bytes of the cropped image, with boolChangeImg1 marking that they were replaced.
     */
    byte[] img1=null;

    /**
     * Static URI used as a fallback when a result intent carries no data; the camera branch
     * overwrites it from CameraAndGallery.fileUri1.
     */
    private static Uri fileUri = null;
    int SELECT_FILE = 12,QR_PAYMENT=16;
    boolean boolChangeImg1 = false;

    /**
     * Selects how a scanner result is read: 3 looks up a partner, 20 pays from a wallet, any other
     * value adds a product.
     */
    static int iSCAN  = 2;

    /**
     * Handles every returned activity result in two passes. First, any scanner result is parsed
     * (or the legacy requestCode 2 extras are read). Then requestCode 4 and, when resultCode is
     * RESULT_OK, the image, payment and bank-account codes are checked on their own. Because of
     * this, a single call can trigger both a scan action and a later branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The header is not refreshed in view-only mode.
        if(!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        // parseActivityResult returns null for request codes that do not belong to the integrator,
        // so non-scan results skip the first block.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // Empty contents means the user left the scanner without a read.
            if(result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else
            if (iSCAN == 3) {
                if (resultCode == RESULT_OK) {
                    String sBarcode = result.getContents();
                    String formatName = result.getFormatName();
                    // Accepted when CrystalPosConstants reports a valid barcode (value 1) or when the
                    // scan is any QR code.
                    if (CrystalPosConstants.isBarcodeFormat(sBarcode,getApplicationContext())==1
                        ||  formatName.equalsIgnoreCase("QR_CODE")){
                        dbPartner dbcus=new dbPartner(this);
                        if(formatName.equalsIgnoreCase("QR_CODE")){
                            Cursor qrode = dbcus.getQrode(sBarcode,strXSactBook);
                            // A null cursor counts as zero rows. An unknown QR code opens
                            // CustomerMetro to pick a partner; the handler installed afterwards
                            // refreshes the header and saves the QR-to-sCode mapping, so the next
                            // scan of the same code resolves directly.
                            if((qrode!=null?qrode.getCount():0)==0){
                                Intent intent_cust = new Intent(getApplicationContext(),CustomerMetro.class);
                                intent_cust.putExtra("SelectCustomer","SelectMetroDeposit");
                                intent_cust.putExtra("SecondSupplier","Second");
                                intent_cust.putExtra("Qrcode",sBarcode);
                                startActivity(intent_cust);
                                mHandlerCustomerMetro = new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(sBarcode,sCode,strXSactBook);
                                    }
                                };
                                Toast.makeText(this , "เลือกคู่ค้า",Toast.LENGTH_SHORT).show();
                            }else{
                                // Known QR code: the stored partner code is loaded through
                                // getCusDetail in "Barcode" mode, and the partner fields are
                                // copied into the deposit head.
                                Cursor cusDetail = dbcus.getCusDetail(qrode.getString(qrode.getColumnIndex("partner_qrcode_partner_code")), "Barcode");
                                if (cusDetail == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String s_gperson_code = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                    String s_partner_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                    String s_partner_tax_id = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                    String s_partner_branch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                    String s_partner_branch_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                    String CONTACT_ID = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                    // This call passes sBarcode a second time as a trailing
                                    // argument, unlike the plain-barcode call below.
                                    new dbDepositTemp(this).updatePosHead(null,sBarcode, s_gperson_code, s_partner_name, s_partner_tax_id, s_partner_branch, s_partner_branch_name, null, CONTACT_ID,sBarcode);
                                    RefreshHeader();
                                }
                            }
                        }else {
                            // A plain barcode is looked up directly as a partner barcode.
                            Cursor cusDetail = dbcus.getCusDetail(sBarcode, "Barcode");
                            if (cusDetail == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String s_gperson_code = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                String s_partner_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                String s_partner_tax_id = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                String s_partner_branch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                String s_partner_branch_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                String CONTACT_ID = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                new dbDepositTemp(this).updatePosHead(null, sBarcode, s_gperson_code, s_partner_name, s_partner_tax_id, s_partner_branch, s_partner_branch_name, null, CONTACT_ID);
                                RefreshHeader();
                            }
                        }
                    }
                }
            }else {
                // Product mode: a known product whose s_prod_for_sale is "1" is added as one unit
                // at its catalogue price; a known product not for sale only shows a message.
                String contents = result.getContents();
                if (CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext())==1) {
                    Cursor prodDetail = new dbProduct(this).getProdDetail(contents, "Barcode");
                    if (prodDetail != null && prodDetail.moveToFirst()) {
                        String s_prod_for_sale = prodDetail.getString(prodDetail.getColumnIndex("s_prod_for_sale"));
                        if(s_prod_for_sale.equalsIgnoreCase("1")) {
                            double d_gprod_price = prodDetail.getDouble(prodDetail.getColumnIndex("s_gprod_price"));
                            String s_gprod_code = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_code"));
                            String s_gprod_name = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_name"));
                            String s_gprod_unitm = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_unitm"));
                            String s_gprod_type = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_type"));

                            addItems(contents, s_gprod_name, 1, d_gprod_price, s_gprod_code, s_gprod_type);
                        }else{
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Unknown barcode: the item form is pre-filled with the barcode as name
                        // and code, price "0.00" and quantity "1.00". The current row count is
                        // passed as the item index.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", contents);
                        bundle.putString("pdname", contents);
                        bundle.putString("price", CsgProviderHelper.Format(2,0.00));
                        bundle.putString("qty", CsgProviderHelper.Format(2,1.0));
                        bundle.putString("unit", "");
                        bundle.putString("code", contents);
                        GetItemDetails(new dbDepositTemp(this).getPosItemRowCount(), bundle);
                    }
                    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                }
            }
        } else
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                if (CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext())==1) {
                    Cursor prodDetail = new dbProduct(this).getProdDetail(contents,"Barcode");
                    if (prodDetail != null && prodDetail.moveToFirst()) {
                        String s_prod_for_sale = prodDetail.getString(prodDetail.getColumnIndex("s_prod_for_sale"));
                        if(s_prod_for_sale.equalsIgnoreCase("1")) {
                            double d_gprod_price = prodDetail.getDouble(prodDetail.getColumnIndex("s_gprod_price"));
                            String s_gprod_code = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_code"));
                            String s_gprod_name = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_name"));
                            String s_gprod_unitm = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_unitm"));
                            String s_gprod_type = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_type"));

                            addItems(contents, s_gprod_name, 1, d_gprod_price, s_gprod_code, s_gprod_type);
                        }else{
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", contents);
                        bundle.putString("pdname", "");
                        bundle.putString("price", CsgProviderHelper.Format(2,0.00));
                        bundle.putString("qty", CsgProviderHelper.Format(2,1.0));
                        bundle.putString("unit", "");
                        bundle.putString("code", "");
                        GetItemDetails(new dbDepositTemp(this).getPosItemRowCount(), bundle);
                    }
                }
            }
        }
        // Item list is reloaded whatever the result code.
        if (requestCode == 4) {
            RefreshAllItems();
        }
        if (resultCode == RESULT_OK) {
            // Gallery selection is handed to CropImage rather than shown directly.
            if (requestCode == SELECT_FILE) {
                Uri selectedImageUri = intent.getData();
                if (null != selectedImageUri) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }
            }else
            if(requestCode == REQ_CODE_PICK_IMAGE) {
                if (null != intent) {
                    Uri selectedImageUri = intent.getData();
                    if(selectedImageUri==null){
                        selectedImageUri = fileUri;
                    }

                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = null;
                    boolean isphotofromGallery=false;
                    try {
                        cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        isphotofromGallery=true;
                    }catch (Exception e){
                    }
                    File tempFile = getTempFile();
                    String str_imagepath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + str_imagepath);
                    try {
                        Bitmap thumbnail = new CsgProviderHelper().getThumbNailByPath(str_imagepath, 3);
                        if (isphotofromGallery){
                            new ImageBeforeCropActivity();
                            // Each image path uses the same pipeline: decode bounded by 350, fix
                            // rotation, resizePic to 700, upsizePic to 700, then display.
                            Bitmap scaledBitmap = decodeUri(this,selectedImageUri,350);
                            tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri,scaledBitmap);
                            Bitmap resize = resizePic(tmpBill,700);
                            Bitmap upsizeBitmap = upsizePic(resize,700);
                            image1.setImageBitmap(upsizeBitmap);
                        }else
                        if (selectedImageUri != null) {
                            Bitmap scaledBitmap = decodeUri(this,selectedImageUri,350);
                            Bitmap resize = resizePic(scaledBitmap,700);
                            Bitmap upsizeBitmap = upsizePic(resize,700);
                            image1.setImageBitmap(upsizeBitmap);
                        }else
                            if (thumbnail != null) {
                                Bitmap resize = resizePic(thumbnail,700);
                                Bitmap upsizeBitmap = upsizePic(resize,700);
                                image1.setImageBitmap(upsizeBitmap);
                            }

                    }catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            else if (requestCode == CROPED_IMAGE_OK) {
                // After cropping, the displayed bitmap is compressed as JPEG at quality 100 into
                // img1. If decoding failed, image1 still holds its previous drawable, and img1 is
                // built from that.
                Uri selectedImageUri = intent.getData();
                if(selectedImageUri==null){
                    selectedImageUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                Bundle extras = intent.getExtras();

                try {
                    new ImageBeforeCropActivity();
                    Bitmap scaledBitmap = decodeUri(this,selectedImageUri,350);
                    tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri,scaledBitmap);
                    Bitmap resize = resizePic(tmpBill,700);
                    Bitmap upsizeBitmap = upsizePic(resize,700);
                    image1.setImageBitmap(upsizeBitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                boolChangeImg1 = true;
            }
            else if (requestCode == CAMERA_CAPTURE) {

                // The camera URI is copied into fileUri so later fallbacks use it. Any failure is
                // swallowed, which leaves the preview unchanged.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    new ImageBeforeCropActivity();
                    Bitmap scaledBitmap = decodeUri(this,fileUri,350);
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri,scaledBitmap);
                    Bitmap resize = resizePic(tmpBill,700);
                    Bitmap upsizeBitmap = upsizePic(resize,700);
                    image1.setImageBitmap(upsizeBitmap);

                } catch (Exception e) {
                }
            }
            else
            if (requestCode == QR_PAYMENT) {
                // The transaction is saved once the QR payment screen returns OK.
                SaveTransaction();
            }
            else
            if (iSCAN == 20) {
                String sBarcode;
                String strWalletType = "02";
                if (resultCode == RESULT_OK) {
                    sBarcode = result.getContents();
                    String formatName = result.getFormatName();
                    GenWalletQrcode GenWalletQrcode = new GenWalletQrcode();
                    GenWalletQrcode.setQrcode(sBarcode);
                    String strWalletId ="";
                    GenWalletQrcode.DecodeQrcode();
                    if(!GenWalletQrcode.getTypeid().equalsIgnoreCase(strWalletType)){
                        Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                    }
                    else {
                        strWalletId = GenWalletQrcode.getWalletid();
                        ContentValues contentValues = new dbWallet(ctx).payWallet(GenWalletQrcode.getWalletid(),dTotalPaidAmt);
                        String strStatus = contentValues.getAsString("s_wallet_msg");
                        String format = "%.2f";

                        String strPoint;
                        strPoint = String.format(format,contentValues.getAsDouble("s_wallet_point").doubleValue());

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Pressing OK closes the whole screen, not just the dialog.
                                finish();
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.mipmap.ic_launcher);
                        if(strStatus.equalsIgnoreCase("success")){
                            if(SaveTransaction()>0) {
                                builder.setMessage("ยอดเงินคงเหลือ " + strPoint + " บาท");
                            }else
                                builder.setMessage("ทำรายการไม่สำเร็จ");
                        }
                        else if(strStatus.equalsIgnoreCase("not enough")){
                            builder.setMessage("ยอดเงินคงเหลือไม่พอ");
                        }
                        else
                        if(strStatus.equalsIgnoreCase("no data")){
                            builder.setMessage("ไม่มี wallet นี้ในระบบ");
                        }
                        builder.show();
                    }
                }
            }
            else
            if (requestCode == 51) {
                // The chosen account is stored in the book temp table, keyed by the context's
                // class name. The deposit then gets exactly one Transfer payment for
                // dTotalPaidAmt, e.g. 1500 becomes "1500.00".
                String strBookBankAccNo=intent.getStringExtra("s_bookbank_acc_no");
                ContentValues contentValues = new ContentValues();
                contentValues.put("s_bookbank_acc_no", strBookBankAccNo);
                contentValues.put("s_orgcode", _Global.getOrgCode());
                new dbBookBank(ctx).insertBookTemp(ctx.getClass().getName(), contentValues);
                dbDepositTemp deposit = new dbDepositTemp(ctx);
                ContentValues values = new ContentValues();
                values.put("s_deposit_payment_acc_no",strBookBankAccNo);

                // Existing payment rows are deleted first, so a repeated selection replaces the
                // payment instead of adding another.
                deposit.deleteItemByHeaderKey("", "deposit_item_payment");
                String format = "%.2f";
                String strDepositPaymentAmt = String.format(format, dTotalPaidAmt);
                values.put("my_desposit_new_or_view", "");
                values.put("s_deposit_payment_type", "Transfer");
                values.put("s_deposit_payment_amt", strDepositPaymentAmt);
                values.put("s_deposit_payment_acc_no",strBookBankAccNo);
                values.put("s_deposit_payment_acc_ref", "");
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                deposit.AddPaymentsInDb("",values);
                deposit.close();
                RefreshPayment3();

            }
        }
    }

    /**
     * Saving is blocked when the change is negative and its size differs from dDeposit: -200
     * against a 200 deposit passes, -150 against 200 shows the warning. Otherwise the save loop is
     * posted 100 ms later and the button is hidden so it cannot be tapped again.
     */
    public void onClickOK(View v){
        if(!(dChangeAmt >= 0) && Math.abs(dChangeAmt) != Math.abs(dDeposit)){
            warrningDialog();
            return;
        }
        new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
        v.setVisibility(View.GONE);
    }

    /**
     * Help tips are on when the value is 0. This flips the stored value in dbCookie for the
     * current user and swaps the icon; _Global.getHelpTip() is not changed in this method.
     */
    private void SwitchHelpTip(){
        dbCookie cookie = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if(_Global.getHelpTip()==0) {
            cookie.setHelpTip(_Global.getUserEmail(),1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(),R.string.helptips_off,Toast.LENGTH_LONG).show();
        }else{
            cookie.setHelpTip(_Global.getUserEmail(),0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(),R.string.helptips_on,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user's help-tip setting into _Global and sets the icon to match. It also builds
     * the handler that receives HelpTipDialog replies: CLICK 2 switches the icon to tips-off and
     * then runs the action like CLICK 0, and other values do nothing.
     */
    private void setupHelpTip(){
        String email = _Global.getUserEmail();
        int getHelpTip = new dbCookie(this).getHelpTip(email);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(getHelpTip);

        if(getHelpTip==0){
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        }else{
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        mHandlerHelpTip = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle)msg.obj;
                int click = bundle.getInt("CLICK");
                if(click==2){
                    click=0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if(click==0) {
                    String sActionCode = bundle.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }

    /**
     * With tips on, null texts get defaults and the dialog opens, so the action runs only after
     * the handler receives a confirming click. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String sActionCode,String sClickedOn,String sExplaination,String sConfirmation){

        if(_Global.getHelpTip()==0){
            if(sActionCode==null)
                sActionCode = "None";

            if(sClickedOn==null)
                sClickedOn = "Clicked on : ??";

            if(sExplaination==null)
                sExplaination = "That mean...";

            if(sConfirmation==null)
                sConfirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE",sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON",sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION",sExplaination);
            bundleHelpTipSet.putString("CONFIRMATION",sConfirmation);
            openHelpTip(bundleHelpTipSet);
        }else{
            runAction(sActionCode);
        }
    }

    /**
     * Dispatches on the action code string; codes not listed here are ignored.
     */
    private void runAction(String sActionCode){
        switch (sActionCode){
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // Same guard as onClickOK, but the OK button stays visible here.
                if(!(dChangeAmt >= 0) && Math.abs(dChangeAmt) != Math.abs(dDeposit)) {
                    warrningDialog();
                }else
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                break;
        }

    }

    /**
     * An existing "dialog" fragment is removed first, so only one help tip shows. Adding to the
     * back stack lets Back undo the transaction.
     */
    private void openHelpTip(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this,mHandlerHelpTip,0,android.R.style.Theme_Holo_Light_Dialog,bundle)
                .show(ft,"dialog");
    }

    /**
     * The view's tag holds the row index as a string that parseInt must accept. On the tip path
     * the index is kept in PARAM1 until Clear1Item reads it back.
     */
    public void onClickDeleteItem(View v){
        if(!_Global.boolPageViewOnly) {
            String nIndex = (String) v.getTag();
            if(_Global.getHelpTip()==0) {
                DeleteItemWithTip(nIndex);
            }
            else {
                deleteItem(Integer.parseInt(nIndex));
                Toast.makeText(getApplicationContext(), "Delete item " + nIndex, Toast.LENGTH_LONG).show();
            }
        }
        else Toast.makeText(getApplicationContext(),"Page View Only" , Toast.LENGTH_LONG).show();
    }

    private void DeleteItemWithTip(String nIndex){
        bundleHelpTipSet.putString("PARAM1",nIndex);
        RunByHelpTip("clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp)
                ,null);
    }

    /**
     * Relies on DeleteItemWithTip having set PARAM1 on the shared bundle before the dialog
     * confirmed.
     */
    private void Clear1Item(){
        String nIndex = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(nIndex));
        Toast.makeText(getApplicationContext(),"Delete item "+nIndex,Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip(){
        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp)
                ,null);
    }

    /**
     * Clears items and change, updates the change display and shows the OK button again, since
     * onClickOK hides it.
     */
    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip(){
        RunByHelpTip("save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp)
                ,null);
    }

    /**
     * Recomputes dChangeAmt, which the save guards use later. For example, received 500 against
     * 420 gives 80 and true; received 300 gives -120, a toast and false.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt = dReceivedAmt - dTempAmt;
        if(dChangeAmt>=0){
            return true;
        }else{
            Toast.makeText(this,"ยังไม่ได้ชำระเงิน",Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
