package com.solverex.crystalpos;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.util.Base64;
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
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Purchase-on-credit document screen: builds the item list, works out VAT, deposit and change, and
 * attaches a bill image.
 */
public class BuyCreditActivity extends AppCompatActivity {

    // Options menu, used for the help tip icon.
    private Menu menu0;

    // Totals and amounts for the current document.
    double dSumQty = 0.00;
    double dTotalPaidAmt = 0.00;
    double dTotalEarnedAmt = 0.00;
    /**
     * VAT rate as a percentage, so 7.00 means 7%.
     */
    double dVATRate = 7.00;
    double dVATAmt = 0.00;
    double dTotalDiffDeposit = 0.00;
    double dTotalNet = 0.00;
    double dReceivedAmt = 0.00;
    double dChangeAmt = 0.00;
    double dTempAmt = 0.00;
    double dDeposit = 0.00;
    double dDepositBalance = 0.00;
    double dDepVatRate = 0.00;
    double dDiscountNumber = 0.00;
    /**
     * One flag per slot in img; a slot's flag is set when its image has been replaced.
     */
    boolean[] boolChangeImg;
    ImageView image1;
    Bitmap tmpBill;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    private Runnable SaveLoopRunnable;

    // Receives the result of choosing a partner in CustomerMetro.
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerHelpTip;

    String strXSactBook;

    /**
     * Selects how a scan result is handled in onActivityResult: 3 looks up a partner, any other
     * value looks up a product.
     */
    static int iSCAN = 2; // 2 = item scan, 3 used for barcode/QR partner

    /**
     * Partner code stored against a newly scanned QR code when the partner chooser reports back.
     */
    static String sCode;

    // Image capture flow: choose photo, open camera, or crop the captured picture.
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    private static Uri fileUri = null;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    int DEPOSIT_LIST = 15;

    // Whether the prices already include VAT.
    boolean boolInclude = true;

    // Updates state when the user chooses or uses a saved deposit.
    public void setDeposit(double D) {


        // In view-only mode the deposit and totals are left as loaded.
        if (_Global.boolPageViewOnly) {

            return;
        }

        EditText textDepositNum = (EditText)findViewById(R.id.textDepositNum);

        // A deposit within the chosen document's balance is accepted, but never more than
        // dTotalPaidAmt; for example, a balance of 500 against a bill of 300 keeps the deposit at
        // 300.
        if (D <= dDepositBalance) {

            if (dTotalPaidAmt >= D) {
                textDepositNum.setText(CsgProviderHelper.Format(1,D));
                dDeposit = D;
                reCalculate();

            } else if (dTotalPaidAmt < D) {
                textDepositNum.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                dDeposit = dTotalPaidAmt;
                reCalculate();
            }

        } else {
            // The field shows the balance first and is then overwritten by one of the branches
            // below.
            textDepositNum.setText(CsgProviderHelper.Format(1,dDepositBalance));

            if (dTotalPaidAmt >= D) {
                textDepositNum.setText(CsgProviderHelper.Format(1,D));
                dDeposit = D;
                reCalculate();

            } else if (dTotalPaidAmt < D) {
                textDepositNum.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                dDeposit = dTotalPaidAmt;
                reCalculate();
            }
            // The warning is shown after the value is applied, so the toast follows the field
            // update.
            Toast.makeText(this,"เกินจำนวนมัดจำ",Toast.LENGTH_LONG).show();
        }
    }

    // Stores a bill image decoded from Base64 data.
    private void setImgBillFromData(String blob, int i) {

        // Null or empty data leaves the slot and its change flag untouched.
        if (blob == null || blob.isEmpty()){
            return;
        }

        if (blob != null && !blob.equals("")) {
            byte[] decode = Base64.decode(blob, Base64.DEFAULT);
            // i must be a valid index in both img and boolChangeImg, or this throws.
            img.set(i, decode);
            boolChangeImg[i] = true;
        }
    }

    // Opens the dialog that asks for customer details.
    private void getCustomerDetailsDialog(Bundle bundle) {

        // Opens a popup so the user can choose, enter, or verify information without leaving this page.
        FragmentTransaction t = getFragmentManager().beginTransaction();
        // An existing "dialog" fragment is removed first so that only one popup is ever open.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null)
            t.remove(prev);

        // On the back stack, Back closes the popup rather than the whole screen.
        t.addToBackStack(null);

        CustomerDetailDialog newDialog = CustomerDetailDialog.newInstance(
                0,
                android.R.style.Theme_Holo_Light_Dialog,
                bundle);

        newDialog.show(t, "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The header is reloaded on every return, because a child screen may have changed the head
        // record.
        if (!_Global.boolPageViewOnly) RefreshHeader();

        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);

        // parseActivityResult returns null for results that are not from the scanner, so those
        // fall through to the request-code checks below.
        if (scanningResult != null) {
            // Null contents means the scan was cancelled.
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();

            } else {

                if (iSCAN == 3) {
                    // -1 is Activity.RESULT_OK.
                    if (resultCode == -1) {
                        //retrieve scan result
                        String sData = scanningResult.getContents();
                        String sForm = scanningResult.getFormatName();
                        int numCodes = 0;

                        // Only a valid barcode or any QR code is treated as a partner code.
                        if (CrystalPosConstants.isBarcodeFormat(sData, getApplicationContext()) == 1 || sForm.equalsIgnoreCase("QR_CODE")) {
                            final dbPartner dbcus = new dbPartner(this);

                            if (sForm.equalsIgnoreCase("QR_CODE")) {

                                Cursor qCus = dbcus.getQrode(sData, strXSactBook);
                                if (qCus != null) {
                                    numCodes = qCus.getCount();
                                } else {
                                    numCodes = 0;
                                }

                                // An unknown QR code opens the partner chooser, and the code is
                                // linked to the chosen partner afterwards.
                                if (numCodes == 0) {
                                    Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
                                    Bundle b = new Bundle();
                                    final String qrbarcode = sData;
                                    b.putString("SelectCustomer", "SelectMetroBuyCredit");
                                    b.putString("SecondSupplier","Second");
                                    b.putString("Qrcode", sData);
                                    i.putExtras(b);
                                    this.startActivity(i);

                                    // Runs when CustomerMetro reports a choice; it stores the QR
                                    // code against sCode, so sCode must be set before the message
                                    // is sent.
                                    mHandlerCustomerMetro = new Handler() {
                                        public void handleMessage(android.os.Message msg) {
                                            RefreshHeader();
                                            dbcus.insertQrode(qrbarcode, sCode, strXSactBook);
                                        }
                                    };
                                    Toast.makeText(BuyCreditActivity.this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The QR code is known, so the partner is loaded through its
                                    // mapped partner code.
                                    Cursor qData = dbcus.getCusDetail(qCus.getString(qCus.getColumnIndex("partner_qrcode_partner_code")), "Barcode");
                                    if (qData == null) {
                                        Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {

                                        String cusCode = qData.getString(qData.getColumnIndex("s_gperson_code"));
                                        String cusName = qData.getString(qData.getColumnIndex("s_partner_name"));
                                        String taxID = qData.getString(qData.getColumnIndex("s_partner_tax_id"));
                                        String taxBranch = qData.getString(qData.getColumnIndex("s_partner_branch"));
                                        String taxBranchName = qData.getString(qData.getColumnIndex("s_partner_branch_name"));
                                        String cusCont = qData.getString(qData.getColumnIndex(dbcus.CONTACT_ID));

                                        //update customer code ,customer name and barcode scan
                                        new dbBuyCreditTemp(this).updatePosHead(null, sData, cusCode, cusName, taxID, taxBranch, taxBranchName, null, cusCont, sData);


                                        RefreshHeader();
                                    }
                                }

                            } else {
                                Cursor cData = dbcus.getCusDetail(sData, "Barcode");
                                if (cData == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String cusCode = cData.getString(cData.getColumnIndex("s_gperson_code"));
                                    String cusName = cData.getString(cData.getColumnIndex("s_partner_name"));
                                    String taxID = cData.getString(cData.getColumnIndex("s_partner_tax_id"));
                                    String taxBranch = cData.getString(cData.getColumnIndex("s_partner_branch"));
                                    String taxBranchName = cData.getString(cData.getColumnIndex("s_partner_branch_name"));
                                    String cusCont = cData.getString(cData.getColumnIndex(dbcus.CONTACT_ID));

                                    //update customer code ,customer name and barcode scan
                                    new dbBuyCreditTemp(this).updatePosHead(null, sData, cusCode, cusName, taxID, taxBranch, taxBranchName, null, cusCont);

                                    RefreshHeader();
                                }
                            }
                        }

                    }

                } else {

                    //retrieve scanning result

                    final String sContents = scanningResult.getContents();
                    //check validations
                    if (CrystalPosConstants.isBarcodeFormat(sContents, getApplicationContext()) == 1) {

                        Cursor cs = new dbProduct(this).getProdDetail(sContents, "Barcode");

                        // A matching product is added directly with quantity 1 at its cost price.
                        if (cs != null && cs.moveToFirst()) {

                            String isPurch = cs.getString(cs.getColumnIndex("s_prod_for_purch"));

                            // Only products flagged as purchasable, with the value "1", can be
                            // added here.
                            if (isPurch.equalsIgnoreCase("1")) {

                                double dPrice = cs.getDouble(cs.getColumnIndex("s_gprod_cost_price"));
                                String prodCode = cs.getString(cs.getColumnIndex("s_gprod_code"));
                                String pdName = cs.getString(cs.getColumnIndex("s_gprod_name"));
                                String unit = cs.getString(cs.getColumnIndex("s_gprod_unitm"));
                                String sItem = cs.getString(cs.getColumnIndex("s_gprod_type"));

                                double qty = 1.00d;

                                addItems(sContents, pdName, qty, dPrice, prodCode, sItem);

                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }


                        } else {

                            // An unknown barcode opens the item detail form, prefilled with the
                            // code, price 0 and quantity 1.
                            Bundle bItem = new Bundle();
                            //find new item on details
                            bItem.putString("barcode", sContents);
                            bItem.putString("pdname", sContents);
                            bItem.putString("price", CsgProviderHelper.Format(2, 0.00D));
                            bItem.putString("qty", CsgProviderHelper.Format(2, 1.00D));
                            bItem.putString("unit", "");
                            bItem.putString("code", sContents);
                            bItem.putString("prod_row", "");

                            // The current row count becomes the position of the new row.
                            int rowCount = new dbBuyCreditTemp(this).getPosItemRowCount();

                            GetItemDetails(rowCount, bItem);

                        }

                        Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }


            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                //barcode data
                String barcode = intent.getStringExtra("SCAN_RESULT");

                //barcode format
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                //check validations
                if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {

                    Cursor cs = new dbProduct(this).getProdDetail(barcode, "Barcode");

                    if (cs != null && cs.moveToFirst()) {

                        String isSale = cs.getString(cs.getColumnIndex("s_prod_for_sale"));

                        // This path checks the for-sale flag, while the scanner path above checks
                        // the for-purchase flag.
                        if (isSale.equalsIgnoreCase("1")) {

                            double dPrice = cs.getDouble(cs.getColumnIndex("s_gprod_cost_price"));
                            String prodCode = cs.getString(cs.getColumnIndex("s_gprod_code"));
                            String pdName = cs.getString(cs.getColumnIndex("s_gprod_name"));
                            String unit = cs.getString(cs.getColumnIndex("s_gprod_unitm"));
                            String sItem = cs.getString(cs.getColumnIndex("s_gprod_type"));

                            double qty = 1.00d;

                            addItems(barcode, pdName, qty, dPrice, prodCode, sItem);

                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }


                    } else {

                        Bundle bItem = new Bundle();
                        //find new item on details
                        bItem.putString("barcode", barcode);
                        bItem.putString("pdname", "");
                        bItem.putString("price", CsgProviderHelper.Format(2, 0.00D));
                        bItem.putString("qty", CsgProviderHelper.Format(2, 1.00D));
                        bItem.putString("unit", "");
                        bItem.putString("code", "");
                        bItem.putString("prod_row", "");

                        int rowCount = new dbBuyCreditTemp(this).getPosItemRowCount();

                        GetItemDetails(rowCount, bItem);

                    }
                }
            }


        }

        // Request 4 returns from item editing, so the list is reloaded whatever the result code
        // is.
        if (requestCode == 4) {
            RefreshAllItems();
        }

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == SELECT_FILE) {

                Uri u = intent.getData();
                if (u != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(u);
                }

            // picked up from Gallery
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                // An intent is required; when the picker gives no URI, the camera output URI is
                // used instead.
                if (intent != null) {
                    boolean bSetImg = false;
                    Uri u;
                    u = intent.getData();
                    if (u == null) {
                        u = fileUri;
                    }
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // A failed query leaves bSetImg false, and the image is then decoded straight
                    // from the URI or from the temporary file's thumbnail.
                    try {
                        Cursor cursor = getContentResolver()
                                .query(u, projection, null, null, null);
                        cursor.moveToFirst();
                        bSetImg = true;
                    } catch (Exception e) {
                        bSetImg = false;
                    }

                    //ใช้กับการ Load รูป
                    File file = getTempFile();
                    String url1 = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

                    System.out.println("path " + url1);

                    try {

                        Bitmap thumbnail;
                        CsgProviderHelper hp = new CsgProviderHelper();
                        thumbnail = hp.getThumbNailByPath(url1, 3);

                        if (bSetImg == true) {

                            ImageBeforeCropActivity x = new ImageBeforeCropActivity();
                            // The rotation is corrected before resizing, so width and height come
                            // out the right way round.
                            tmpBill = ImageBeforeCropActivity.checkRotate(u,
                                    decodeUri(this, u, 350));
                            // resizePic followed by upsizePic with the same 700 limit brings the
                            // preview to a standard size whether the source was larger or smaller.
                            Bitmap bitmap = resizePic(tmpBill, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);

                        } else {


                            if (u != null) {
                                Bitmap bitmap = decodeUri(this, u, 350);
                                bitmap = resizePic(bitmap, 700);
                                bitmap = upsizePic(bitmap, 700);
                                image1.setImageBitmap(bitmap);

                            } else if (thumbnail != null) {

                                thumbnail = resizePic(thumbnail, 700);
                                thumbnail = upsizePic(thumbnail, 700);
                                image1.setImageBitmap(thumbnail);

                            }

                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } else if (requestCode == CROPED_IMAGE_OK) {

                Uri u;
                u = intent.getData();
                // Croppers that return no data fall back to the URI saved when the photo was
                // taken.
                if (u == null) {
                    u = fileUri;
                }

                Log.i("TAG", "Start Crop!!");
                Bundle extras = intent.getExtras();

                try {

                    // กรณีที่เลือกไฟล์จาก Gallery จะทำ Cropped DONE ส่งข้อมูล URI มา
                    ImageBeforeCropActivity x = new ImageBeforeCropActivity();

                    tmpBill = x.checkRotate(u, decodeUri(this, u, 350));
                    Bitmap bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The bitmap is read back from the ImageView, so this uses whatever image it last
                // showed, even if decoding above failed.
                Bitmap bitmapOrg = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream bao = new ByteArrayOutputStream();

                // Quality 100 keeps the JPEG as close to the shown bitmap as possible; img1 holds
                // the stored bytes.
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                img1 = bao.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE) {

                // The camera screen keeps the output location in a static field, which is copied
                // here before decoding.
                fileUri = CameraAndGallery.fileUri1;

                try {

                    ImageBeforeCropActivity x = new ImageBeforeCropActivity();

                    tmpBill = x.checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    Bitmap bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);

                } catch (Exception e) {
                }


            } else if (requestCode == DEPOSIT_LIST) {

                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);

                String docNo = intent.getStringExtra("s_deposit_head_inumber");
                double balance = intent.getDoubleExtra("s_deposit_head_balance", 0.00);
                ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                // A document with no remaining balance clears the deposit instead of applying it.
                if (balance > 0.00) {
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.00);
                    dDepositBalance = balance;
                    textDepositDoc.setText(docNo);
                    textDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, balance));

                    //ขอมัดจำเท่ากับยอดคงเหลือ
                    setDeposit(balance);

                    //document no. -> go next ll be num
                    EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
                    textDepositNum.requestFocus();

                    RefreshAllItems();
                    showBigChange();

                } else {
                    // Both branches end by refreshing the items and the change shown on screen.
                    clearDeposit();
                }


                RefreshAllItems();
                showBigChange();
            }
        }
    }

    // Recalculates totals after quantity, discount, deposit, payment, or VAT changes.
    public void reCalculate() {


        // View-only documents keep their stored totals.
        if (_Global.boolPageViewOnly) {

            return;
        }

        // This uses the paid total from the previous calculation, because dTotalPaidAmt is
        // reassigned below; a negative result is held at 0.
        dTotalDiffDeposit = (dTotalPaidAmt - dDeposit) - dDiscountNumber;
        if (dTotalDiffDeposit <= 0.00D)
            dTotalDiffDeposit = 0.00D;


        dTotalPaidAmt = dTotalNet - dDiscountNumber; //totalnet
        if (boolInclude) {
            //VAT included
            dVATAmt = (dVATRate * dTotalPaidAmt / 100) / ((100 + dVATRate) / 100);
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;


        } else {
            //un-VAT included or separate VAT
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
            dTotalEarnedAmt = dTotalPaidAmt;
            dTempAmt = dTotalPaidAmt;
            dTotalPaidAmt += dVATAmt;

        }
        // Change is measured against the amount before VAT, dTempAmt, not against the displayed
        // total.
        dChangeAmt = dReceivedAmt - dTempAmt; // change invoice ,net total

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        // textTotalPaidAmt shows dTotalNet, while textNetAmt shows the total after discount and
        // VAT.
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalNet));
        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        textBigTotalAmt.setText(textNetAmt.getText()); // must be textNetAmt same textBigTotal
        showBigChange();
        // Any change to the totals hides OK until it is allowed again.
        showButtonOK(false);

        // Withholding tax is checked last so that it sees the updated totals.
        checkWht();

    }

    // Starts the save loop shortly after and hides the button, or shows a warning.
    public void onClickOK(View view) {

        // Saving is allowed only when the amount left after deposit and discount is not negative.
        if (dTotalDiffDeposit >= 0) {

            Handler handler = new Handler(Looper.myLooper());
            // Saving starts 100 ms later on the current thread's looper, after this click has been
            // handled.
            handler.postDelayed(SaveLoopRunnable, 100);

            // The button is hidden at once so that a second tap cannot start another save.
            view.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }

    }

    // Switches help tips on or off for the current user.
    private void SwitchHelpTip() {
        dbCookie db = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);

        // A stored value of 0 means tips are on, so this turns them off by storing 1; the icons
        // and toasts follow the same mapping.
        if (_Global.getHelpTip() == 0) {
            db.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            db.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    // Loads the user's help tip setting and handles clicks on help tips.
    private void setupHelpTip() {
        String cEmail = _Global.getUserEmail();
        dbCookie db = new dbCookie(this);
        // The stored setting is copied into _Global so that other screens read the same state.
        int onHelpTip = db.getHelpTip(cEmail);

        MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(onHelpTip);

        if (onHelpTip == 0) {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        mHandlerHelpTip = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b = (Bundle) msg.obj;
                int iClick = b.getInt("CLICK");
                // CLICK 2 switches the icon to tips-off and then carries on as a normal click, 0,
                // so the action still runs.
                if (iClick == 2) {
                    iClick = 0;
                    MenuItem item = menu0.findItem(R.id.action_helptip);
                    item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iClick == 0) {
                    String sAction = b.getString("ACTION_CODE");
                    runAction(sAction);
                }
            }
        };
    }

}
