package com.solverex.crystalpos;

import android.app.AlertDialog;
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
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class SaleCreditNoteActivity  extends AppCompatActivity {
    static Context ctx;
    String strXSactBook;
    public static Handler mHandlerCustomerMetro ;
    static String sCode;
    String sInvSelect;
    String gidReferenceOld;
    String gidReferenceNew;
    private static Uri fileUri = null;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE=14;
    Bitmap tmpBill;
    ImageView image1;
    byte[] img1=null;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean[] boolChangeImg;
    double dTotalDiffDeposit = 0.0;
    static int iSCAN=2;
    int QR_PAYMENT;
    String s;
    private void RefreshHeader()
    {
        dbSCNTemp db = new dbSCNTemp(SaleCreditNoteActivity.this);
        Cursor csData = db.getPosHead();
        if (csData.getCount() > 0) {
            csData.moveToFirst();
            TextView textMemBarcode = (TextView)findViewById(R.id.textMemBarcode);

            TextView textCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView textCusName = (TextView)findViewById(R.id.textCusName);
            TextView textCusTaxId = (TextView)findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView textCusContactId = (TextView)findViewById(R.id.textCusContactID);

            CheckBox c_kReturn =(CheckBox)findViewById(R.id.ckReturn);
            CheckBox c_kNoReturn=(CheckBox)findViewById(R.id.ckNoReturn);
            CheckBox c_kCash=(CheckBox)findViewById(R.id.ckCash);
            CheckBox c_kCredit=(CheckBox)findViewById(R.id.ckCredit);
            TextView  textCusQrcode=(TextView)findViewById(R.id.textCusQrcode);

            EditText editInv=(EditText)findViewById(R.id.editInv);
            EditText editReturnRemark =(EditText)findViewById(R.id.editReturnRemark);

            RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
            TextView txtMemberDetail = (TextView)findViewById(R.id.txtMemberDetail);

            String member_contact_id =csData.getString(csData.getColumnIndex("s_member_contact_id"));
            String member_name =csData.getString(csData.getColumnIndex("s_member_name"));
            if(member_contact_id==null)
            {
                member_contact_id="";
            }
            if(!member_contact_id.isEmpty())
            {
                txtMemberDetail.setText(member_contact_id+" "+ member_name);
                rlMember.setVisibility(View.VISIBLE);
            }
            else
            {
                rlMember.setVisibility(View.GONE);
            }
            String tmp =csData.getString(csData.getColumnIndex("s_scn_head_member_barcode"));
            textMemBarcode.setText(tmp);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_code"));
            sCode = tmp;
            textCusCode.setText(tmp);
            textCusCode.setVisibility(View.GONE);

            tmp = csData.getString(csData.getColumnIndex("s_scn_head_gperson_name"));
            textCusName.setText(tmp);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_taxid"));
            textCusTaxId.setText(tmp);
            textCusTaxId.setVisibility(View.GONE);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_branch"));
            textCusBranch.setText(tmp);
            textCusBranch.setVisibility(View.GONE);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_branch_name"));
            textCusBranchName.setText(tmp);
            textCusBranchName.setVisibility(View.GONE);

            tmp =csData.getString(csData.getColumnIndex("s_contact_id"));
            textCusContactId.setText(tmp);
            textCusContactId.setVisibility(View.GONE);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_qrcode"));
            textCusQrcode.setText(tmp);
            textCusQrcode.setVisibility(View.GONE);

            String returnRemark =csData.getString(csData.getColumnIndex("s_scn_head_return_remark"));
            if(returnRemark == null) { returnRemark = ""; }

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_is_return_prod"));
            if(tmp == null){ tmp = "1"; }
            if(tmp.equalsIgnoreCase("0"))
            {
                c_kReturn.setChecked(false);
                c_kNoReturn.setChecked(true);
                if(!returnRemark.isEmpty())
                {
                    editReturnRemark.setText(returnRemark);
                }

            }
            else
            {
                c_kReturn.setChecked(true);
                c_kNoReturn.setChecked(false);
                if(!returnRemark.isEmpty())
                {
                    editReturnRemark.setText(returnRemark);
                }
            }

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_cash_or_credit"));
            if(tmp == null){ tmp = "1"; }
            if(tmp.equalsIgnoreCase("1")) {  c_kCash.setChecked(true); c_kCredit.setChecked(false); }
            else { c_kCash.setChecked(false); c_kCredit.setChecked(true);  }

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_inv_gid"));
            if(tmp == null) { tmp = "";    }
            gidReferenceOld =tmp;
            gidReferenceNew =tmp;

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_inv_ref"));
            if(tmp == null) { tmp = "";    }
            sInvSelect = tmp;
            editInv.setText(tmp);

            String txtImg1=csData.getString(csData.getColumnIndex("scn_head_main_image_data"));
            String txtImg2=csData.getString(csData.getColumnIndex("scn_head_customer_image_data"));
            String txtImg3=csData.getString(csData.getColumnIndex("scn_head_transfer_image_data"));

            setImgBillFromData(txtImg1, 0);
            setImgBillFromData(txtImg2, 1);
            setImgBillFromData(txtImg3, 2);

        }

    }

    // Decodes Base64 image data into the given bill image slot
    private void setImgBillFromData(String imageData, int index)
    {
        if(imageData != null && !imageData.isEmpty())
        {
            byte[] decodedString = Base64.decode(imageData, Base64.DEFAULT);
            img.set(index,decodedString);

            boolChangeImg[index]=true;
        }
    }

    private void getCustomerDetailsDialog(Bundle bundle)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null){ ft.remove(prev); }
        ft.addToBackStack(null);
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!_Global.boolPageViewOnly){RefreshHeader();}

        // parseActivityResult returns non-null only for the zxing scan request code, so every
        // branch below it handles scans started through IntentIntegrator; other request codes fall
        // through to the checks further down.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // iSCAN selects what a scan means: 3 looks up a partner by barcode or QR code, any
                // other value is treated as a product barcode to add as an item.
                if(iSCAN == 3) {
                    if (resultCode == RESULT_OK) {
                        String sBarcode  = result.getContents();
                        String strFormat = result.getFormatName();
                        int iRes = CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext());
                        // A QR code is accepted even when isBarcodeFormat does not return 1, so QR
                        // content is never rejected by the barcode format check.
                        if (iRes == 1 || strFormat.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(SaleCreditNoteActivity.this);
                            if(strFormat.equalsIgnoreCase("QR_CODE")){
                                Cursor mCsQr = dbcus.getQrode(sBarcode,strXSactBook);
                                int  iRow =0;
                                if(mCsQr!=null){
                                    iRow = mCsQr.getCount();
                                }
                                // An unknown QR code opens CustomerMetro to pick a partner; the
                                // handler set next runs when that screen sends a message,
                                // refreshes the header and stores the QR code against the newly
                                // chosen sCode.
                                if( iRow == 0){
                                    Intent NewTransaction = new Intent(getApplicationContext(), CustomerMetro.class);
                                    NewTransaction.putExtra("SelectCustomer", "SelectMetroCredit");
                                    NewTransaction.putExtra("SecondSupplier", "Second");
                                    NewTransaction.putExtra("Qrcode",sBarcode);
                                    startActivity(NewTransaction);
                                    // The handler is assigned after startActivity, so it must be
                                    // in place before CustomerMetro posts to
                                    // mHandlerCustomerMetro; it captures sBarcode, strXSactBook
                                    // and dbcus from this scan.
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();

                                            // sCode is read here only after RefreshHeader has
                                            // reloaded it from the header row, so the QR code is
                                            // linked to the partner just selected rather than the
                                            // previous one.
                                            dbcus.insertQrode(sBarcode,sCode,strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    // The cursor is read at its current position without
                                    // moveToFirst, so the column read relies on getQrode returning
                                    // a cursor already positioned on a row.
                                    Cursor mCsPartner = dbcus.getCusDetail(mCsQr.getString(mCsQr.getColumnIndex("partner_qrcode_partner_code")),"Barcode");
                                    if (mCsPartner == null) {
                                        Toast.makeText(SaleCreditNoteActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        String gperson_code = mCsPartner.getString(mCsPartner.getColumnIndex("s_gperson_code"));
                                        String partner_name = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_name"));
                                        String taxid = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_tax_id"));
                                        String branch = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_branch"));
                                        String branch_nm = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_branch_name"));

                                        String contact_id = mCsPartner.getString(mCsPartner.getColumnIndex(dbcus.CONTACT_ID));

                                        dbSCNTemp dbBt = new dbSCNTemp(SaleCreditNoteActivity.this);
                                        //dynamic qrcode from partner
                                        dbBt.updatePosHead(null, sBarcode, gperson_code, partner_name, taxid, branch, branch_nm, null, contact_id, sBarcode);

                                        RefreshHeader();
                                    }

                                }
                            }
                            else
                            {
                                Cursor mCsPartner = dbcus.getCusDetail(sBarcode, "Barcode");

                                if (mCsPartner == null) {
                                    Toast.makeText(SaleCreditNoteActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String gperson_code = mCsPartner.getString(mCsPartner.getColumnIndex("s_gperson_code"));
                                    String partner_name = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_name"));
                                    String taxid = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_tax_id"));
                                    String branch = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_branch"));
                                    String branch_nm = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_branch_name"));

                                    String contact_id = mCsPartner.getString(mCsPartner.getColumnIndex(dbcus.CONTACT_ID));

                                    dbSCNTemp dbBt = new dbSCNTemp(SaleCreditNoteActivity.this);
                                    // Same header update as the QR path but without the trailing
                                    // QR code argument, since a plain barcode is not stored as a
                                    // partner QR code.
                                    dbBt.updatePosHead(null, sBarcode, gperson_code, partner_name, taxid, branch, branch_nm, null, contact_id);

                                    RefreshHeader();
                                }
                            }
                        }
                    }
                }
                else {
                    String s = result.getContents();
                    int iRes = CrystalPosConstants.isBarcodeFormat(s,getApplicationContext());
                    if(iRes == 1)
                    {
                        //check is barcode in prod ?
                        dbProduct dbProdDb = new dbProduct(SaleCreditNoteActivity.this);
                        Cursor c = dbProdDb.getProdDetail(s, "Barcode");
                        int  iRow =0;
                        if(c!=null){
                            if(c.moveToFirst()){
                                iRow = 1;
                            }
                        }
                        // Only a barcode found in the product table with s_prod_for_sale equal to
                        // "1" is added directly with quantity 1 at the stored price; others show a
                        // message.
                        if (iRow==1){
                            {
                                String for_sale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                                if (for_sale.equalsIgnoreCase("1"))
                                {
                                    double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                    String code = c.getString(c.getColumnIndex("s_gprod_code"));
                                    String name = c.getString(c.getColumnIndex("s_gprod_name"));
                                    c.getString(c.getColumnIndex("s_gprod_unitm"));
                                    String gtype=  c.getString(c.getColumnIndex("s_gprod_type"));
                                    //check exist in transact temp
                                    addItems(s, name, 1, price, code,gtype);
                                }
                                else {  Toast.makeText(SaleCreditNoteActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();}
                            }
                        }
                        else {
                            // An unknown barcode opens the item detail dialog prefilled with the
                            // barcode as name and code, price 0.00 and quantity 1.00, so the user
                            // can enter the rest.
                            Bundle bB = new Bundle();
                            bB.putString("barcode", s);
                            bB.putString("pdname", s);
                            bB.putString("price", CsgProviderHelper.Format(2, 0.0));
                            bB.putString("qty", CsgProviderHelper.Format(2, 1.0));
                            bB.putString("unit","");
                            bB.putString("code",s);

                            dbSCNTemp dbBt = new dbSCNTemp(SaleCreditNoteActivity.this);
                            // The current item row count is passed as the position for the new
                            // item.
                            int iItem = (int) dbBt.getPosItemRowCount();
                            GetItemDetails(iItem,bB);
                        }
                    }
                }

            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                int iRes = CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext());
                if(iRes == 1)
                {
                    //check is barcode in prod ?
                    dbProduct dbProdDb = new dbProduct(SaleCreditNoteActivity.this);
                    Cursor c = dbProdDb.getProdDetail(contents, "Barcode");

                    int  iRow =0;
                    if(c!=null){
                        if(c.moveToFirst()){
                            iRow = 1;
                        }
                    }

                    if (iRow==1){
                        {
                            String for_sale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                            if (for_sale.equalsIgnoreCase("1"))
                            {
                                double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                String code = c.getString(c.getColumnIndex("s_gprod_code"));
                                String name = c.getString(c.getColumnIndex("s_gprod_name"));
                                c.getString(c.getColumnIndex("s_gprod_unitm"));
                                String gtype=  c.getString(c.getColumnIndex("s_gprod_type"));
                                //check exist in transact temp
                                addItems(contents, name, 1, price, code,gtype);
                            }
                            else {  Toast.makeText(SaleCreditNoteActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();}

                        }
                    }
                    else {
                        // Unlike the zxing path, name and code are left empty here so the user
                        // must fill them in.
                        Bundle bB = new Bundle();
                        bB.putString("barcode", contents);
                        bB.putString("pdname", "");
                        bB.putString("price", CsgProviderHelper.Format(2, 0.0));
                        bB.putString("qty", CsgProviderHelper.Format(2, 1.0));
                        bB.putString("unit","");
                        bB.putString("code","");

                        dbSCNTemp dbBt = new dbSCNTemp(SaleCreditNoteActivity.this);
                        int iItem = (int) dbBt.getPosItemRowCount();
                        GetItemDetails(iItem,bB);
                    }

                }

            }
        }

        // Checked independently of resultCode, so the item list refreshes after request 4 even
        // when that screen was cancelled.
        if(requestCode ==4){
            RefreshAllItems();
        }


        // All image, payment and wallet handling below runs only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE){
                Uri selectedImageUri = data.getData();
                if (null!= selectedImageUri){
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }
            }
            else if(requestCode==REQ_CODE_PICK_IMAGE)
            {
                if (data != null)
                {
                    Uri selectedImageUri = data.getData();

                    if (null == selectedImageUri) {
                        // Some camera or gallery apps return no data URI; the shared fileUri from
                        // the last capture is used instead.
                        selectedImageUri = fileUri;
                    }

                    // file_exist becomes 1 only when the content resolver query succeeds and
                    // returns a cursor; any exception leaves it 0 and the later branches fall back
                    // to decoding the URI directly or the temp file on external storage.
                    int file_exist = 0;
                    try
                    {
                        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        file_exist = 1;

                    }
                    catch (Exception ex){}


                    getTempFile();

                    String fileName = "temporary_holder.jpg";
                    String folderPath1 = Environment.getExternalStorageDirectory() + "/";
                    String pictureSavePath = folderPath1 + fileName;

                    System.out.println("path " + pictureSavePath);
                    Bitmap b = null;

                    try {
                        b = new CsgProviderHelper().getThumbNailByPath(pictureSavePath,3);

                        if (file_exist==1)
                        {
                            new ImageBeforeCropActivity();
                            // Images are decoded at 350, corrected for rotation, then resized and
                            // upsized to 700 so the preview has a consistent size whatever the
                            // source.
                            tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri,decodeUri(SaleCreditNoteActivity.this,selectedImageUri,350));
                            Bitmap bTMP = resizePic(tmpBill, 700);
                            bTMP = upsizePic(bTMP, 700);
                            image1.setImageBitmap(bTMP);
                        }
                        else if (selectedImageUri!=null)
                        {
                            Bitmap bitmap =decodeUri(SaleCreditNoteActivity.this, selectedImageUri,350);
                            Bitmap bTMP =resizePic(bitmap, 700);
                            bTMP = upsizePic(bTMP, 700);
                            image1.setImageBitmap(bTMP);
                        }
                        else if (b!=null)
                        {
                            Bitmap bTMP =resizePic(b, 700);
                            bTMP = upsizePic(bTMP, 700);
                            image1.setImageBitmap(bTMP);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            else if (requestCode == CROPED_IMAGE_OK){

                Uri selectedImageUri = data.getData();
                if (null== selectedImageUri ){
                    selectedImageUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                data.getExtras();
                try {
                    new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri, decodeUri(SaleCreditNoteActivity.this, selectedImageUri, 350));
                    Bitmap bTMP = resizePic(tmpBill, 700);
                    bTMP = upsizePic(bTMP, 700);
                    image1.setImageBitmap(bTMP);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The bitmap is taken from the ImageView after the decode, so if decoding failed
                // above, img1 is built from whatever image was already shown.
                Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the JPEG as close as possible to the displayed bitmap; img1
                // holds the stored bytes for this bill image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
            }
            else if (requestCode == CAMERA_CAPTURE)
            {
                // The camera writes to a URI owned by CameraAndGallery, copied here so later
                // requests can fall back to it.
                fileUri = CameraAndGallery.fileUri1;

                try {
                    new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri,decodeUri(SaleCreditNoteActivity.this,fileUri,350));
                    Bitmap bTMP = resizePic(tmpBill, 700);
                    bTMP = upsizePic(bTMP, 700);
                    image1.setImageBitmap(bTMP);
                } catch (Exception e){}
            }
            else if(requestCode==QR_PAYMENT)
            {
                SaveTransaction();
            }

            else if(iSCAN ==20)
            {
                String contents = result.getContents();

                String format = result.getFormatName();
                GenWalletQrcode temp=new GenWalletQrcode();
                temp.setQrcode(contents);
                temp.DecodeQrcode();

                // Only wallet QR codes with type id "02" are accepted for payment; other types are
                // rejected before any wallet is charged.
                if(!temp.getTypeid().equalsIgnoreCase("02"))
                {
                    Toast.makeText(this,"Type incorrect", Toast.LENGTH_LONG).show();
                }
                else {
                    String walletid = temp.getWalletid();
                    dbWallet ddd = new dbWallet(ctx);
                    // payWallet is asked to deduct dTotalDiffDeposit, the outstanding difference,
                    // from the wallet; its result carries a status message and the remaining point
                    // balance.
                    ContentValues cv = ddd.payWallet(temp.getWalletid(), dTotalDiffDeposit);

                    String cash_desc = cv.getAsString("s_wallet_msg");
                    // The remaining balance is formatted to two decimals, e.g. 125.5 is shown as
                    // "125.50".
                    String cash_point = String.format("%.2f",cv.getAsDouble("s_wallet_point").doubleValue());

                    androidx.appcompat.app.AlertDialog.Builder msg = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                    msg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK closes this screen whatever the outcome shown in the message.
                            finish();
                            dialog.dismiss();
                        }
                    });
                    msg.setTitle(R.string.app_name);
                    msg.setIcon(R.mipmap.ic_launcher);

                    // The transaction is saved only after the wallet reports success; a
                    // non-positive id from SaveTransaction is reported as a failure even though
                    // the wallet call already succeeded.
                    if (cash_desc .equalsIgnoreCase("success")){
                        long lid = SaveTransaction();
                        if (lid > 0){
                            msg.setMessage("ยอดเงินคงเหลือ "+cash_point+" บาท");
                        } else { msg.setMessage("ทำรายการไม่สำเร็จ"); }
                    } else if  (cash_desc .equalsIgnoreCase("not enough")){
                        msg.setMessage("ยอดเงินคงเหลือไม่พอ");
                    } else if  (cash_desc .equalsIgnoreCase("no data")){
                        msg.setMessage("ไม่มี wallet นี้ในระบบ");
                    }
                    msg.show();
                }
            }
            else if(requestCode==51)
            {
                String bnk_card = data.getStringExtra("s_bookbank_acc_no");

                ContentValues cvTmp = new ContentValues();
                cvTmp.put("s_bookbank_acc_no",bnk_card);
                cvTmp.put("s_orgcode",_Global.getOrgCode());
                dbBookBank dbN = new dbBookBank(ctx);
                // The chosen bank account is remembered per screen class so it can be offered
                // again next time.
                dbN.insertBookTemp(ctx.getClass().getName(), cvTmp);

                dbSCNTemp temp = new dbSCNTemp(ctx);
                ContentValues i = new ContentValues();
                i.put("s_scn_payment_acc_no",bnk_card);

                // Existing payment rows are deleted first so the credit note holds a single
                // transfer payment instead of accumulating duplicates.
                temp.deleteItemByHeaderKey("","scn_item_payment");
                // The transfer amount is the outstanding difference formatted to two decimals,
                // e.g. 80 becomes "80.00".
                String dA =  String.format("%.2f", dTotalDiffDeposit);
                i.put("my_scn_new_or_view","");
                i.put("s_scn_payment_type","Transfer");
                i.put("s_scn_payment_amt",dA);
                i.put("s_scn_payment_acc_no",bnk_card);
                i.put("s_scn_payment_acc_ref","");
                i.put("s_cuacc",_Global.getUserEmail());
                i.put("s_orgcode",_Global.getOrgCode());
                i.put("s_company",_Global.getCompanyCode());

                temp.AddPaymentsInDb("", i);
                temp.close();

                RefreshPayment3();
            }
        }
    }


}
