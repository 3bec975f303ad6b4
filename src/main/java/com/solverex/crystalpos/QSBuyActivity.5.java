/*
 * Handles the results this purchase screen gets back from other activities and keeps its payment
 * totals in step. Scans either set the partner on the document head (through a stored QR mapping
 * or a barcode lookup) or add a product line. Picked, cropped or camera images go into image1, and
 * a chosen deposit is applied against the amount due. reCalculate derives VAT, net and change from
 * the shared double fields and writes them to the views. onClickOK reads the change it leaves
 * behind. The static handlers let other screens signal this activity after they finish.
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

public class QSBuyActivity extends AppCompatActivity {


    /**
     * Static, so any screen can post to it; setupHelpTip replaces it each time it runs.
     */
    static Handler mHandlerHelpTip;
    /**
     * Static partner code. The QR handler reads it when its message arrives and passes it to
     * insertQrode.
     */
    static String sCode;
    /**
     * Fallback image Uri, used when a returned intent carries no data Uri; it is also the only
     * source for CAMERA_CAPTURE.
     */
    private static Uri fileUri = null;
    /**
     * Replaced with a new handler each time a QR code has no stored mapping. Whoever sends to it
     * triggers a header refresh and the insert of that mapping.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Chooses what a ZXing scan means in onActivityResult: 3 treats the result as a partner code,
     * any other value (default 2) as a product barcode.
     */
    static int iSCAN = 2;

    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0; // โดยรวม
    /**
     * Percentage rate: 7 means 7%, used by reCalculate both to add VAT and to extract it.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    double dDiscountNumber = 0;
    double dTotalNet = 0;
    ImageView image1;
    /**
     * Selects the reCalculate branch. When true, dTotalDiffDeposit already contains VAT and it is
     * taken out; when false, VAT is added on top.
     */
    boolean boolInclude = true;  //true is include vat
    /**
     * Request codes 11 to 15 handled in the image and deposit part of onActivityResult. They
     * differ from the 3 and 4 tested earlier in the same method.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * JPEG bytes of the cropped image, filled only by the CROPED_IMAGE_OK branch.
     */
    byte[] img1 = null;
    int DEPOSIT_LIST = 15;


    private Menu menu0;
    String strXSactBook;

    private Runnable SaveLoopRunnable;


    /**
     * Shows CustomerDetailDialog with the given bundle as arguments, using the framework
     * (android.app) fragment manager.
     */
    private void getCustomerDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any fragment already tagged "dialog" is removed in the same transaction, so only one
        // such dialog is shown at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // Adding to the back stack lets the back key undo this transaction, closing the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        // show() commits the transaction and tags the new fragment "dialog", the tag the removal
        // above looks for on the next call.
        newFragment.show(ft, "dialog");

    }


    /**
     * Dispatches every returned result. ZXing scans come first (partner or product by iSCAN), then
     * raw scan request 3 (partner), then 4 (refresh items). After that, the RESULT_OK image and
     * deposit codes are checked independently of the earlier branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String barcode;
        if (!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        // parseActivityResult returns null for request codes that are not the ZXing integrator's,
        // so the other request codes fall through to the else-if chain below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {

            if (result.getContents() == null)
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            else {
                if (iSCAN == 3) {
                    if (resultCode == RESULT_OK) {
                        String contact = "";
                        String customerName = "";
                        String customerCode = "";
                        String customertax = "";
                        String customerbranch = "";
                        String customerbranchname = "";
                        int db_qrcode = 0;

                        barcode = result.getContents();
                        String scanFormat = result.getFormatName();

                        // Only QR_CODE results are acted on in the partner mode; other formats
                        // fall through with no effect.
                        if (scanFormat.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(this);
                            if (!scanFormat.equalsIgnoreCase("QR_CODE")) {
                                Cursor customer = dbcus.getCusDetail(barcode, "Barcode");
                                if (customer == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    customerCode = customer.getString(customer.getColumnIndex("s_gperson_code"));
                                    customerName = customer.getString(customer.getColumnIndex("s_partner_name"));
                                    customertax = customer.getString(customer.getColumnIndex("s_partner_tax_id"));
                                    customerbranch = customer.getString(customer.getColumnIndex("s_partner_branch"));
                                    customerbranchname = customer.getString(customer.getColumnIndex("s_partner_branch_name"));
                                    contact = customer.getString(customer.getColumnIndex(dbcus.CONTACT_ID));
                                    dbQSBuyTemp db = new dbQSBuyTemp(this);
                                    db.updatePosHead(null, barcode, customerCode, customerName, customertax, customerbranch, customerbranchname, null, contact);
                                    RefreshHeader();
                                }
                            } else {
                                // Looks up whether this QR code is already mapped for the book in
                                // strXSactBook. A null cursor leaves the count at 0, which is
                                // treated as no mapping.
                                Cursor cs_qrcode = dbcus.getQrode(barcode, strXSactBook);
                                String qrcode = barcode;
                                if (cs_qrcode != null) {
                                    db_qrcode = cs_qrcode.getCount();
                                }

                                // Unmapped code: open CustomerMetro so a partner can be picked. If
                                // a mapping already exists, nothing further happens here.
                                if (db_qrcode == 0) {
                                    Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
                                    i.putExtra("SelectCustomer", "SelectMetroQS");
                                    i.putExtra("SecondSupplier", "Second");
                                    i.putExtra("Qrcode", qrcode);
                                    startActivity(i);
                                    // The handler captures this qrcode. When CustomerMetro (or
                                    // anyone) messages it, the header is refreshed and the code is
                                    // stored against the current sCode and book, so the next scan
                                    // of it finds a mapping.
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();
                                            dbcus.insertQrode(qrcode, sCode, strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } else {//Product

                    if (resultCode == RESULT_OK) {
                        barcode = result.getContents();
                        String scanFormat = result.getFormatName();
                        // Only strings that CrystalPosConstants reports as format 1 are looked up;
                        // anything else is dropped silently.
                        if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                            dbProduct db = new dbProduct(this);
                            String productName = "";
                            String unitMeasureCode = "";
                            String productCode = "";
                            String productTypeCode = "";
                            double productPrice = 0;
                            // A product row exists only if the cursor is non-null and moveToFirst
                            // succeeds.
                            Cursor prod = db.getProdDetail(barcode, "Barcode");
                            if (prod != null && prod.moveToFirst()) {
                                String ForSale = prod
                                        .getString(prod.getColumnIndex("s_prod_for_sale"));
                                // Only products whose s_prod_for_sale is the string "1" are added;
                                // any other value shows a toast instead.
                                if (ForSale.equalsIgnoreCase("1")) {
                                    productPrice = prod.getDouble(prod.getColumnIndex("s_gprod_price"));
                                    productCode = prod.getString(prod.getColumnIndex("s_gprod_code"));
                                    productName = prod.getString(prod.getColumnIndex("s_gprod_name"));
                                    productTypeCode = prod.getString(prod.getColumnIndex("s_gprod_type"));
                                    unitMeasureCode = prod.getString(prod.getColumnIndex("s_gprod_unitm"));
                                    // Adds one unit at the stored price s_gprod_price.
                                    addItems(barcode, productName, 1, productPrice, productCode, productTypeCode);
                                } else {
                                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG)
                                            .show();
                                }

                            } else {
                                // Unknown barcode: the barcode is used as both name and code, with
                                // price 0.00 and qty 1.00, and the dialog decides the rest.
                                Bundle bundle = new Bundle();
                                bundle.putString("barcode", barcode);
                                bundle.putString("pdname", barcode);
                                bundle.putString("price", CsgProviderHelper.Format(2, 0));
                                bundle.putString("qty", CsgProviderHelper.Format(2, 1));
                                bundle.putString("unit", "");
                                bundle.putString("code", barcode);

                                dbQSBuyTemp dbTmp = new dbQSBuyTemp(this);
                                // The current item row count is passed as the reference for the
                                // new line; for example, with 3 rows the new item gets 3.
                                int iRef = dbTmp.getPosItemRowCount();
                                GetItemDetails(iRef, bundle);
                            }

                        }
                    }
                }
            }
        } else if (requestCode == 3) {
            // Raw scan result for request 3, read from the SCAN_RESULT and SCAN_RESULT_FORMAT
            // extras rather than through IntentResult.
            if (resultCode == RESULT_OK) {
                String contact = "";
                String customerName = "";
                String customerCode = "";
                String customertax = "";
                String customerbranch = "";
                String customerbranchname = "";
                int db_qrcode = 0;
                String scanFormat = "";
                barcode = intent.getStringExtra("SCAN_RESULT");
                scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
                // QR codes are accepted even when CrystalPosConstants does not report format 1, because
                // the QR path below handles them by mapping.
                if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1 || scanFormat.equalsIgnoreCase("QR_CODE")) {
                    dbPartner dbcus = new dbPartner(this);

                    // Same mapping flow as the ZXing partner scan, but CustomerMetro gets
                    // SelectMetroCredit instead of SelectMetroQS.
                    if (scanFormat.equalsIgnoreCase("QR_CODE")) {
                        Cursor cs_qrcode = dbcus.getQrode(barcode, strXSactBook);
                        String qrcode = barcode;
                        if (cs_qrcode != null) {
                            db_qrcode = cs_qrcode.getCount();
                        }

                        if (db_qrcode == 0) {
                            Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
                            i.putExtra("SelectCustomer", "SelectMetroCredit");
                            i.putExtra("SecondSupplier", "Second");
                            i.putExtra("Qrcode", qrcode);
                            startActivity(i);
                            mHandlerCustomerMetro = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    RefreshHeader();
                                    dbcus.insertQrode(qrcode, sCode, strXSactBook);
                                }
                            };
                            Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other barcode is treated as a partner barcode. Its code, name, tax
                        // id, branch, branch name and contact go into the document head.
                        Cursor customer = dbcus.getCusDetail(barcode, "Barcode");
                        if (customer == null) {
                            Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                        } else {
                            customerCode = customer.getString(customer.getColumnIndex("s_gperson_code"));
                            customerName = customer.getString(customer.getColumnIndex("s_partner_name"));
                            customertax = customer.getString(customer.getColumnIndex("s_partner_tax_id"));
                            customerbranch = customer.getString(customer.getColumnIndex("s_partner_branch"));
                            customerbranchname = customer.getString(customer.getColumnIndex("s_partner_branch_name"));
                            contact = customer.getString(customer.getColumnIndex(dbcus.CONTACT_ID));
                            dbQSBuyTemp db = new dbQSBuyTemp(this);
                            db.updatePosHead(null, barcode, customerCode, customerName, customertax, customerbranch, customerbranchname, null, contact);
                            RefreshHeader();
                        }
                    }
                }

            }
        } else if (requestCode == 4) {
            // Request 4 only triggers a full item refresh, whatever the result code.
            RefreshAllItems();
        }


        // Image and deposit results need RESULT_OK. Cancelled picks or crops leave image1 and the
        // deposit unchanged.
        if (resultCode == RESULT_OK) {

            // Check to see if we got the image from the gallery, or snapped a new one.
            if (requestCode == SELECT_FILE) { // Picture from the gallery
                // A gallery pick goes to CropImage only when it returns a Uri; the crop result
                // comes back later as CROPED_IMAGE_OK.
                Uri imageUri = intent.getData();
                if (imageUri != null) {
                    // image path is not null indicating we got an image

                    //Crop!!!
                    Log.i("TAG", "Start Crop!!");
                    CropImage(imageUri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {// Picture from one of the apps
                if (intent != null) {
                    // Some pickers return no data Uri, so the stored fileUri is used instead.
                    Uri uri = intent.getData();
                    if (uri == null) {
                        // when doesn't picture from google photo. then -> fileUri
                        uri = fileUri;
                    }


                    // iResult becomes true only if the MediaStore DATA query succeeds and
                    // moveToFirst does not throw. A null cursor throws in moveToFirst, which the
                    // catch turns into false.
                    boolean iResult = false;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cs;
                    try {
                        cs = getContentResolver().query(uri, filePathColumn, null, null, null);
                        cs.moveToFirst();
                        iResult = true;
                    } catch (Exception e) {
                    }


                    // A thumbnail of temporary_holder.jpg at external storage is loaded, but only
                    // used when there is no Uri at all.
                    getTempFile();
                    String imgPath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + imgPath);
                    try {
                        CsgProviderHelper a = new CsgProviderHelper();
                        Bitmap bitmap = a.getThumbNailByPath(imgPath, 3);
                        // When a Uri exists (whether or not the query worked) it is decoded at 350
                        // and scaled to 700. Otherwise the thumbnail is scaled to 700. With
                        // neither, image1 is left unchanged.
                        if (iResult == true) {
                            image1.setImageBitmap(upsizePic(
                                    resizePic(decodeUri(this, uri, 350), 700), 700));
                        } else {
                            if (uri != null) {
                                image1.setImageBitmap(upsizePic(
                                        resizePic(decodeUri(this, uri, 350), 700), 700));
                            } else if (bitmap != null) {
                                image1.setImageBitmap(upsizePic(
                                        resizePic(bitmap, 700), 700));
                            }
                        }

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // back Crop image from std. croop tools form android. in the phone;
                Uri imageUri = intent.getData();
                if (imageUri == null) {
                    // when doesn't picture from google photo. then -> fileUri
                    imageUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");

                // Cropped image: decoded and scaled at 100 rather than the 700 used for the other
                // sources.
                Bundle extras = intent.getExtras();

                // If decoding throws FileNotFoundException, image1 keeps its previous drawable,
                // and that drawable is what gets encoded below.
                try {
                    image1.setImageBitmap(upsizePic(
                            resizePic(decodeUri(this, imageUri, 100), 100), 100));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Convert Bitmap Into Byte Array
                Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                // Encodes whatever image1 now shows as JPEG at quality 100 into img1. The cast
                // needs image1's drawable to be a BitmapDrawable.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE) {
                // Camera capture decodes from fileUri; any exception is ignored and leaves image1
                // as it was.
                try {
                    image1.setImageBitmap(upsizePic(
                            resizePic(decodeUri(this, fileUri, 700), 700), 700));
                } catch (Exception ignored) {}

            } else if (requestCode == DEPOSIT_LIST) {
                // Deposit chosen from the list: the document number, remaining balance and VAT
                // rate come from the returned extras, and the balance defaults to 0 when absent.
                TextView textDeposit = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                String depositNo = intent.getStringExtra("s_deposit_head_inumber");
                double dBalance = intent.getDoubleExtra("s_deposit_head_balance", 0);
                ImageView imgDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                // A positive balance becomes the cap stored in dDepositBalance. setDeposit then
                // applies it, limited to the amount due. A zero or negative balance clears the
                // deposit.
                if (dBalance > 0) {
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0);
                    dDepositBalance = dBalance;
                    textDeposit.setText(depositNo);
                    textDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dBalance));

                    setDeposit(dBalance);
                    EditText t = (EditText) findViewById(R.id.textDepositNum);
                    t.requestFocus();
                    RefreshAllItems();

                    showBigChange();

                } else {
                    clearDeposit();
                }
                // Both cases end with a refresh and redisplay of the change. The positive branch
                // has already done this once.
                RefreshAllItems();
                showBigChange();
            }

        }
    }

    /**
     * Applies a deposit of dVal, capped by the amount due dTotalPaidAmt, then recalculates.
     * Example: balance 500, due 300, dVal 400 gives 400 <= 500 and 300 < 400, so dDeposit is 300.
     * When dVal is above dDepositBalance a warning toast is shown as well. Does nothing in
     * view-only mode.
     */
    public void setDeposit(double dVal) {
        if (!_Global.boolPageViewOnly) {
            EditText t = (EditText) findViewById(R.id.textDepositNum);
            if (dVal <= dDepositBalance) {
                if (dTotalPaidAmt >= dVal) {
                    t.setText(CsgProviderHelper.Format(1, dVal));
                    dDeposit = dVal;
                    reCalculate();
                } else if (dTotalPaidAmt < dVal) {
                    t.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                // This text is overwritten by one of the two setText calls just after it.
                t.setText(CsgProviderHelper.Format(1, dDepositBalance));

                if (dTotalPaidAmt >= dVal) {
                    t.setText(CsgProviderHelper.Format(1, dVal));
                    dDeposit = dVal;
                    reCalculate();
                } else if (dTotalPaidAmt < dVal) {
                    t.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }

                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * Derives every payment figure from dTotalNet, dDiscountNumber, dDeposit, dReceivedAmt and the
     * VAT settings, then writes them to the views. Callers must set those inputs first. onClickOK
     * relies on the dChangeAmt this leaves.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // Amount due after discount, e.g. net 120 minus discount 13 gives 107.
            dTotalPaidAmt = dTotalNet - dDiscountNumber;
            // The deposit is taken off the amount due and the result is floored at 0, so a deposit
            // bigger than the bill never yields a negative base.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            if (boolInclude) {
                // VAT is already inside the amount: take it out
                dVATAmt = (dVATRate * dTotalDiffDeposit / 100) / ((dVATRate + 100) / 100);
                // Included case, e.g. base 107 at 7%: VAT is (7*107/100)/(107/100) = 7, so
                // dTempAmt is 100. Excluded case, base 100: VAT 7 and dTempAmt 107.
                dTempAmt = dTotalDiffDeposit - dVATAmt;
                dTotalEarnedAmt = dTempAmt;


            } else {

                dVATAmt = (dVATRate * dTotalDiffDeposit / 100);
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalDiffDeposit + dVATAmt;

            }

            // Change is measured against dTempAmt. In the included case that is the amount without
            // VAT: received 120 against 100 gives 20.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            // Net shown is the base with VAT inside (included case) or the base plus VAT (excluded
            // case). The big total copies this text.
            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            // The paid-amount view shows dTotalNet, before discount and deposit, not
            // dTotalPaidAmt.
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalNet));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(textNetAmt.getText());
            showBigChange();
            // Every recalculation passes false to showButtonOK.
            showButtonOK(false);
        }
    }

    /**
     * Saves only when the change is not negative, or when its size equals dTotalDiffDeposit's. For
     * example, with nothing received and a 0% rate, the change is exactly minus the base.
     * Otherwise warrningDialog is shown.
     */
    public void onClickOK(View view) {
        if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
            // SaveLoopRunnable runs 100 ms later on the calling thread's looper, and the clicked
            // view is hidden right after scheduling.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            view.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }


    }

    /**
     * Toggles the stored help-tip setting for the current user: 0 becomes 1 with the crossed icon,
     * anything else becomes 0. menu0 must already be set, or findItem throws a
     * NullPointerException.
     */
    private void SwitchHelpTip() {

        dbCookie db = new dbCookie(this);
        int iHelpTip = 0;

        MenuItem item = menu0.findItem(R.id.action_helptip);

        if (_Global.getHelpTip() == 0) {
            iHelpTip = 1;
            db.setHelpTip(_Global.getUserEmail(), iHelpTip);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            iHelpTip = 0;
            db.setHelpTip(_Global.getUserEmail(), iHelpTip);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads the user's help-tip setting into _Global, sets the menu icon to match, and installs
     * mHandlerHelpTip. Like SwitchHelpTip, it needs menu0 to be set.
     */
    private void setupHelpTip() {

        final String mUserEmail = _Global.getUserEmail();

        dbCookie db = new dbCookie(this);
        int xHelpTip = db.getHelpTip(mUserEmail);
        MenuItem item = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(xHelpTip);
        if (xHelpTip == 0) {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Messages must carry a Bundle in obj, otherwise the cast or getInt fails.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle mBundle = (Bundle) msg.obj;
                int iClickBtn = 0;

                // Bundle.getInt returns 0 when "CLICK" is missing, so such messages run the
                // action.
                iClickBtn = mBundle.getInt("CLICK");

                // A click of 2 switches the icon to the crossed one and is then handled like 0, so
                // only values 0 and 2 reach runAction; any other value is ignored.
                if (iClickBtn == 2) {
                    iClickBtn = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (iClickBtn == 0) {

                    String sAction = mBundle.getString("ACTION_CODE");

                    runAction(sAction);
                }

            }
        };
    }


}
