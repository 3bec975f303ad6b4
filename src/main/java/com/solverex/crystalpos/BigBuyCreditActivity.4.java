/*
 * Runs a purchase-credit entry screen. Scan results either pick the partner (when iSCAN is 3) or
 * add a product line, and image-picker, crop and camera results set the bill photo in image1. A
 * deposit result caps the deposit by the paid total. reCalculate turns the shared amount fields
 * into VAT, net and change values and writes them to the screen. Actions go through a help-tip
 * dialog when tips are on, or run at once; the dialog reports back through mHandlerHelpTip, and
 * menu0 must already be set before the help-tip methods touch the menu.
 */
package com.solverex.crystalpos;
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

public class BigBuyCreditActivity extends AppCompatActivity {

    /**
     * Static fallback URI used when a pick or crop result carries no data; the camera branch
     * overwrites it with CameraAndGallery.fileUri1.
     */
    private static Uri fileUri = null;
    /**
     * Static partner code that the CustomerMetro handler stores against a scanned QR code; the
     * locals named sCode in the scan branches shadow it and never change it.
     */
    static String sCode;
    String strXSactBook;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT percentage used by reCalculate, both when pulling VAT out of an inclusive total and when
     * adding it to an exclusive one.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0;
    /**
     * Paid total minus deposit minus discount, floored at 0 by reCalculate; the save checks also
     * compare against it.
     */
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    /**
     * Received amount minus dTempAmt. A negative value blocks saving unless its size equals
     * dTotalDiffDeposit.
     */
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    /**
     * Balance of the chosen deposit document, set from the DEPOSIT_LIST result; setDeposit
     * compares each requested amount against it.
     */
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    double dDiscountNumber = 0;
    /**
     * Scan mode: 3 treats scans as partner barcodes or QR codes, and any other value treats them
     * as product barcodes.
     */
    static int iSCAN = 2;
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * Created in setupHelpTip and handed to each HelpTipDialog, so the dialog can report which
     * action to run.
     */
    static Handler mHandlerHelpTip;
    /**
     * Set only after CustomerMetro is started for an unknown QR code; any message it gets
     * refreshes the header and links that QR code to sCode.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * True means amounts already include VAT, so VAT is taken out of them; false means VAT is
     * added on top.
     */
    boolean boolInclude = true;

    /**
     * Request codes 11 to 15 tell the image and deposit results apart in onActivityResult; codes 2
     * and 4 are written there as literals.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;

    ImageView image1;

    /**
     * JPEG bytes of image1's current bitmap, filled only by the crop-result branch.
     */
    byte[] img1 = null;
    int DEPOSIT_LIST = 15;
    /**
     * Posted 100 ms later by onClickOK and by the save_trans action to carry out the save.
     */
    private Runnable SaveLoopRunnable;
    Bitmap tmpBill;
    /**
     * Options menu that setupHelpTip and SwitchHelpTip read the help-tip item from; it must not be
     * null when they run.
     */
    private Menu menu0;

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {

        // The ZXing parser returns non-null only for its own scan request, so every other request
        // code falls through to the later branches.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanningResult != null) {
            // Null contents means the user left the scanner without reading a code.
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                if (iSCAN == 3) {
                    if (resultCode == RESULT_OK) {
                        String scanContent = scanningResult.getContents();
                        String scanFormat = scanningResult.getFormatName();
                        int checkBarcode = CrystalPosConstants.isBarcodeFormat(scanContent, this.getApplicationContext());
                        // A partner is accepted from a barcode that CrystalPosConstants rates as 1, or
                        // from any QR code whatever its content.
                        if (checkBarcode == 1 || scanFormat.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(this);
                            if (scanFormat.equalsIgnoreCase("QR_CODE")) {
                                // Looks up the QR code in the partner mapping for the current
                                // book, strXSactBook; a null cursor counts as zero rows.
                                Cursor qrCode = dbcus.getQrode(scanContent,strXSactBook);
                                int row = 0;
                                if (qrCode != null) {
                                    row = qrCode.getCount();
                                } else {
                                    row = 0;
                                }
                                // Unknown QR code: the user picks a partner in CustomerMetro.
                                // startActivity returns before that screen runs on this main
                                // thread, so the handler below is already in place when
                                // CustomerMetro posts to it.
                                if (row == 0) {
                                    Intent intent1 = new Intent(getApplicationContext(), CustomerMetro.class);
                                    intent1.putExtra("SelectCustomer","SelectMetroBigBuyCredit");
                                    intent1.putExtra("SecondSupplier", "Second");
                                    intent1.putExtra("Qrcode",scanContent);
                                    startActivity(intent1);
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message inputMessage) {
                                            RefreshHeader();
                                            dbcus.insertQrode(scanContent,sCode,strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this,"เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Known QR code: the mapped partner code is looked up in the
                                    // same way as a scanned partner barcode.
                                    Cursor cusDetail = dbcus.getCusDetail(qrCode.getString(qrCode.getColumnIndex("partner_qrcode_partner_code")),"Barcode");
                                    if (cusDetail == null) {
                                        //Partner not found
                                        Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {

                                        String sCode = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                        String sName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                        String sTaxID = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                        String sBranch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                        String sBranchName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                        String sContactID = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                        //Update partner
                                        new dbBigBuyCredit(this).updatePosHead(null,scanContent,sCode,sName,sTaxID,sBranch,sBranchName,null,sContactID,scanContent);
                                        RefreshHeader();
                                    }
                                }
                            } else {
                                Cursor cusDetail = dbcus.getCusDetail(scanContent,"Barcode");
                                if (cusDetail == null) {
                                    //Partner not found
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String sCode = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                    String sName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                    String sTaxID = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                    String sBranch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                    String sBranchName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                    String sContactID = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                    //Update partner
                                    new dbBigBuyCredit(this).updatePosHead(null,scanContent,sCode,sName,sTaxID,sBranch,sBranchName,null,sContactID);
                                    RefreshHeader();
                                }
                            }
                        }
                    }
                } else {
                    // Product mode: a valid barcode is looked up as a product instead of a
                    // partner.
                    String scanContent = scanningResult.getContents();
                    int checkBarcode = CrystalPosConstants.isBarcodeFormat(scanContent, this.getApplicationContext());
                    //If Barcode pass then search Barcode
                    if (checkBarcode == 1) {
                        dbProduct dbC = new dbProduct(this);
                        Cursor curP;
                        curP = dbC.getProdDetail(scanContent, "Barcode");
                        String dProduct = "";
                        String dUnit = "";
                        String dCode = "";
                        double dPrice = 0;
                        double dQty = 0;
                        String sProdFlag = "";

                        // Only a product whose s_prod_for_purch is "1" is added, with quantity 1
                        // at its cost price; other products only show a toast.
                        if (curP != null && curP.moveToFirst()) {
                            String s_prod_for_purch = curP.getString(curP.getColumnIndex("s_prod_for_purch"));
                            if (s_prod_for_purch.equalsIgnoreCase("1")) {
                                dPrice = curP.getDouble(curP.getColumnIndex("s_gprod_cost_price"));
                                dCode = curP.getString(curP.getColumnIndex("s_gprod_code"));
                                dProduct = curP.getString(curP.getColumnIndex("s_gprod_name"));
                                dUnit = curP.getString(curP.getColumnIndex("s_gprod_unitm"));
                                dQty = 1;
                                sProdFlag = curP.getString(curP.getColumnIndex("s_gprod_type"));
                                addItems(scanContent, dProduct, dQty, dPrice, dCode, sProdFlag);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Unknown barcode: the item-detail entry opens with the barcode filled
                            // in, price 0.00 and quantity 1.00, along with the current item row
                            // count.
                            Bundle bundleUsrDetail = new Bundle();
                            bundleUsrDetail.putString("barcode", scanContent);
                            bundleUsrDetail.putString("pdname", "");
                            bundleUsrDetail.putString("price", CsgProviderHelper.Format(2, 0));
                            bundleUsrDetail.putString("qty", CsgProviderHelper.Format(2, 1));
                            bundleUsrDetail.putString("unit", "");
                            bundleUsrDetail.putString("code", "");
                            dbBigBuyCredit dbHelp = new dbBigBuyCredit(this);
                            int iItemCount = dbHelp.getPosItemRowCount();
                            GetItemDetails(iItemCount, bundleUsrDetail);
                        }
                        // Shown for every valid barcode, whether or not a product was found.
                        Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            //we need to get the result from the scanner
            String sContent = intent.getStringExtra("SCAN_RESULT");
            String sFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");

            // Request code 2 reads the scanner's SCAN_RESULT extra directly and follows the same
            // product lookup as above.
            int checkBarcode = CrystalPosConstants.isBarcodeFormat(sContent, this.getApplicationContext());
            //If Barcode pass then search Barcode
            if (checkBarcode == 1) {
                dbProduct dbC = new dbProduct(this);
                Cursor curP;
                curP = dbC.getProdDetail(sContent, "Barcode");
                String dProduct = "";
                String dUnit = "";
                String dCode = "";
                double dPrice = 0;
                double dQty = 0;
                String sProdFlag = "";
                if (curP != null && curP.moveToFirst()) {
                    // Unlike the ZXing path, this path checks s_prod_for_sale rather than
                    // s_prod_for_purch, though it still uses the cost price.
                    String s_prod_for_sale = curP.getString(curP.getColumnIndex("s_prod_for_sale"));
                    if (s_prod_for_sale.equalsIgnoreCase("1")) {
                        dPrice = curP.getDouble(curP.getColumnIndex("s_gprod_cost_price"));
                        dCode = curP.getString(curP.getColumnIndex("s_gprod_code"));
                        dProduct = curP.getString(curP.getColumnIndex("s_gprod_name"));
                        dUnit = curP.getString(curP.getColumnIndex("s_gprod_unitm"));
                        dQty = 1;
                        sProdFlag = curP.getString(curP.getColumnIndex("s_gprod_type"));
                        addItems(sContent, dProduct, dQty, dPrice, dCode, sProdFlag);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Bundle bundleUsrDetail = new Bundle();
                    bundleUsrDetail.putString("barcode", sContent);
                    bundleUsrDetail.putString("pdname", "");
                    bundleUsrDetail.putString("price", CsgProviderHelper.Format(2, 0));
                    bundleUsrDetail.putString("qty", CsgProviderHelper.Format(2, 1));
                    bundleUsrDetail.putString("unit", "");
                    bundleUsrDetail.putString("code", "");
                    dbBigBuyCredit dbHelp = new dbBigBuyCredit(this);
                    int iItemCount = dbHelp.getPosItemRowCount();
                    GetItemDetails(iItemCount, bundleUsrDetail);
                }
            }
        }

        // Runs whatever the result code, so the item list is reloaded even after a cancel.
        if (requestCode == 4) {
            RefreshAllItems();
        }

        // The image and deposit branches below run only on RESULT_OK; a picked gallery file is
        // first sent to CropImage and comes back as CROPED_IMAGE_OK.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {

                Uri uri = intent.getData();
                if (uri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    // Some pickers return no data URI, so the one saved in fileUri is used
                    // instead.
                    if (uri == null) {
                        uri = fileUri;
                    }
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    boolean bHaveUri = false;
                    // bHaveUri becomes true only if the content query and moveToFirst do not
                    // throw; this decides below whether the URI can be decoded and rotated.
                    try {
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        cursor.moveToFirst();
                        bHaveUri = true;
                    } catch (Exception e) {

                    }
                    // A thumbnail at a scale of 3 is also read from the fixed temporary_holder.jpg
                    // path, as a last fallback image.
                    getTempFile();
                    String myFilePath_temp = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + myFilePath_temp);
                    try {

                        CsgProviderHelper cHelper = new CsgProviderHelper();
                        Bitmap mPic = null;
                        //Use when get Thumnail
                        mPic =  cHelper.getThumbNailByPath(myFilePath_temp,3);
                        // Order of choice: a resolvable URI is decoded and rotated, any other
                        // non-null URI is decoded without rotation, and otherwise the thumbnail is
                        // used. Every choice goes through resizePic and then upsizePic at 700.
                        if (bHaveUri) {
                            ImageBeforeCropActivity iCrop = new ImageBeforeCropActivity();
                            tmpBill = iCrop.checkRotate(uri,decodeUri(this,uri,350));
                            Bitmap lastBill = upsizePic(resizePic(tmpBill,700),700);
                            image1.setImageBitmap(lastBill);
                        } else if (uri != null) {
                            Bitmap resize = decodeUri(this,uri,350);
                            image1.setImageBitmap(upsizePic(resizePic(resize,700),700));
                        } else if (mPic != null) {
                            image1.setImageBitmap(upsizePic(resizePic(mPic,700),700));
                        }
                    } catch (IOException e) {

                        e.printStackTrace();

                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // Crop result: the image comes from the returned URI, or from fileUri when none is
                // returned, and is rotated and scaled as in the pick branch.
                Uri uri2 = intent.getData();
                if (uri2 == null) {
                    uri2 = fileUri;
                }

                Log.i("TAG", "Start Crop!!");

                Bundle extras = intent.getExtras();

                try {
                    ImageBeforeCropActivity iCrop = new ImageBeforeCropActivity();
                    tmpBill = iCrop.checkRotate(uri2,decodeUri(this,uri2,350));
                    Bitmap lastBill = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(lastBill);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Reads whatever bitmap image1 shows now, the new crop if decoding worked or the
                // earlier image otherwise, and stores it in img1 as JPEG at quality 100.
                Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                // Save the bitmap to a byte array
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();

            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera writes to the URI kept by CameraAndGallery; any failure is ignored
                // and image1 keeps its old image.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    ImageBeforeCropActivity iCrop = new ImageBeforeCropActivity();
                    tmpBill = iCrop.checkRotate(fileUri,decodeUri(this,fileUri,350));
                    Bitmap lastBill = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(lastBill);
                } catch (Exception e) {
                }
            } else if (requestCode == DEPOSIT_LIST) {
                //Get TextView
                TextView textDepositDoc = (TextView) findViewById (R.id.textDepositDoc);
                TextView textDepositBalance = (TextView) findViewById (R.id.textDepositฺBalance);
                //Get value from intent bundle
                String sDepositNumber = intent.getStringExtra("s_deposit_head_inumber");
                double dDepBalance = intent.getDoubleExtra("s_deposit_head_balance", 0);
                ImageView mImageView = (ImageView) findViewById (R.id.imgPhotoDeposit);

                // A positive balance stores the deposit's VAT rate and balance, shows them and
                // applies them through setDeposit. A missing balance reads as 0 and clears the
                // deposit.
                if (dDepBalance > 0) {
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0);
                    dDepositBalance = dDepBalance;
                    textDepositDoc.setText(sDepositNumber);
                    textDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1,dDepBalance));
                    setDeposit(dDepBalance);
                    EditText txtDepositNum = (EditText)findViewById(R.id.textDepositNum);
                    txtDepositNum.requestFocus();
                    RefreshAllItems();
                    showBigChange();
                } else {
                    clearDeposit();
                }

                // Runs for both branches, so a chosen deposit refreshes the items and change
                // twice.
                RefreshAllItems();
                showBigChange();
            }
        }

    }

    /**
     * Applies a deposit of at most the paid total, and does nothing in view-only mode. Example:
     * paid 500 and dDepBal 800 (within dDepositBalance) gives a deposit of 500, while dDepBal 300
     * gives 300. When dDepBal is above dDepositBalance, the same cap by the paid total still
     * decides the amount and a toast is also shown.
     */
    public void setDeposit(double dDepBal) {
        if (! _Global.boolPageViewOnly) {
            EditText txtDepositNum = (EditText) findViewById(R.id.textDepositNum);
            double dAllTotalPaid = dTotalPaidAmt;

            if (dDepBal <= dDepositBalance) {
                if (dAllTotalPaid >= dDepBal) {
                    txtDepositNum.setText(CsgProviderHelper.Format(1, dDepBal));
                    dDeposit = dDepBal;
                    reCalculate();
                } else if (dAllTotalPaid < dDepBal) {
                    txtDepositNum.setText(CsgProviderHelper.Format(1, dAllTotalPaid));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                txtDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dAllTotalPaid >= dDepBal) {
                    txtDepositNum.setText(CsgProviderHelper.Format(1, dDepBal));
                    dDeposit = dDepBal;
                    reCalculate();
                } else if (dAllTotalPaid < dDepBal) {
                    txtDepositNum.setText(CsgProviderHelper.Format(1, dAllTotalPaid));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this,"เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds every derived amount from the paid total, deposit, discount and received fields,
     * then refreshes the labels, change display, OK button and withholding check. It does nothing
     * in view-only mode.
     */
    public void reCalculate() {
        if (! _Global.boolPageViewOnly) {
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            if (boolInclude) {
                // Inclusive example: a total of 107 at 7% gives 7 × 107 / 100 / 1.07 = 7 VAT and
                // 100 earned. Exclusive example: 100 gives 7 VAT and 107 earned.
                dVATAmt = dVATRate * dTotalDiffDeposit / 100.00 / ((dVATRate + 100.00) / 100.00);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            } else {
                dVATAmt = dVATRate * dTotalDiffDeposit / 100.00;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            }
            dTempAmt = dTotalEarnedAmt;

            // The change is measured against dTempAmt, the earned amount, so in inclusive mode it
            // is compared with the amount before VAT.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // The net label always shows the VAT-inclusive figure: the diff total in inclusive
            // mode, or diff plus VAT in exclusive mode.
            if (boolInclude) {
                textNetAmt.setText(String.valueOf(CsgProviderHelper.Format(1, dTotalDiffDeposit)));
            } else {
                textNetAmt.setText(String.valueOf(CsgProviderHelper.Format(1, dTempAmt)));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            // The big total label copies the net label, so the two always show the same figure.
            textBigTotalAmt.setText(textNetAmt.getText());
            showBigChange();
            // Each recalculation calls showButtonOK with false.
            showButtonOK(false);
            checkWht();
        }
    }

    public void onClickOK(View view) {
        // Saving is allowed when the change is zero or more, or when the shortfall's size equals
        // dTotalDiffDeposit; save_trans in runAction applies the same test.
        if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) { // 0 or Ok
            Handler mHandler = new Handler(Looper.myLooper());
            long SAVE_DIS = 100;
            // The save runs 100 ms later on this thread's looper, and the tapped view is hidden so
            // it cannot be tapped again in the meantime.
            mHandler.postDelayed(SaveLoopRunnable, SAVE_DIS);
            view.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
    }

    /**
     * Flips the help-tip setting for the current user. The old value comes from _Global, where 0
     * means tips are on. Turning tips off stores 1 and shows the info_no icon, and turning them on
     * stores 0 and shows the info icon.
     */
    private void SwitchHelpTip() {
        String sEmail = _Global.getUserEmail();
        dbCookie dbC = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);

        int oldValue = _Global.getHelpTip();

        if (oldValue == 0) {
            dbC.setHelpTip(sEmail, 1);
            item.setIcon(this.getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            dbC.setHelpTip(sEmail, 0);
            item.setIcon(this.getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user's saved help-tip setting, copies it into _Global and sets the menu icon to
     * match. It also creates the handler that runs the chosen action when the dialog is confirmed.
     */
    private void setupHelpTip() {
        String sEmail = _Global.getUserEmail();
        dbCookie dbC = new dbCookie(this);
        int iHelpTip = dbC.getHelpTip(sEmail);

        //Get menu item object of the help tip
        MenuItem item = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip);

        if (iHelpTip == 0) {
            item.setIcon(this.getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(this.getResources().getDrawable(R.drawable.info_no_96));
        }

        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                Bundle data = new Bundle();
                // The dialog sends a Bundle as the message object. CLICK 2 also switches the icon
                // to the off state and is then treated like 0, while any other value runs nothing.
                data = (Bundle) inputMessage.obj;
                int state = data.getInt("CLICK");
                String sActionCode = "";
                if (state == 2) {
                    state = 0 ;
                    menu0.findItem(R.id.action_helptip).setIcon(BigBuyCreditActivity.this.getResources().getDrawable(R.drawable.info_no_96));
                }
                if (state == 0) {
                    sActionCode = data.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }

    /**
     * With tips on (0), the shared bundleHelpTipSet is filled, with defaults for any null
     * argument, and the dialog is shown; the action then runs only through mHandlerHelpTip. With
     * tips off, the action runs at once. The bundle is reused, so each call overwrites its keys.
     */
    private void RunByHelpTip(String sActionCode, String sTitle, String sDescription, String sConfirmation) {
        if (_Global.getHelpTip() == 0) {
            sActionCode = sActionCode == null ? "None" : sActionCode;
            sTitle = sTitle == null ? "Clicked on : ??" : sTitle;
            sDescription = sDescription == null ? "That mean..." : sDescription;
            sConfirmation = sConfirmation == null ? getString(R.string.helptips_confirm) : sConfirmation;
            bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", sTitle);
            bundleHelpTipSet.putString("EXPLAINATION", sDescription);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirmation);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sActionCode);
        }
    }

    /**
     * Runs the action named by the code; an unknown code does nothing.
     */
    private void runAction(String sActionCode) {
        switch (sActionCode) {
            case "clear_1_item" : {
                Clear1Item();
                break;
            }

            case "clear_all_item" : {
                ClearAllItem();
                break;
            }

            case "save_trans" : {
                // Same save test as onClickOK, but no view is hidden here.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) { // 0 or Ok
                    Handler mHandler = new Handler(Looper.myLooper());
                    mHandler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;
            }
        }
    }

    /**
     * Shows one help-tip dialog at a time under the "dialog" tag. Any earlier one is removed, and
     * the transaction is added to the back stack. mHandlerHelpTip must already be set by
     * setupHelpTip, or the dialog gets a null handler.
     */
    private void openHelpTip(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Remove any help tip dialog that is still shown
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle)
                .show(ft, "dialog");

    }
}
