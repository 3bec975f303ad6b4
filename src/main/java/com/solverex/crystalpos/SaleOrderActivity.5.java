/*
 * Runs a point-of-sale sale-order screen that keeps running totals for VAT, deposit and change and
 * routes every returned activity result into the order. onActivityResult is the hub: barcode and
 * QR scans add products, pick a partner or attach a member or wallet; picked, cropped or captured
 * photos go into image1; and bank-transfer, delivery and promotion results update the temporary
 * order tables through dbSOTemp. reCalculate turns dTotalNet, dDiscountNumber, dVATRate,
 * boolInclude and dDeposit into the amounts shown on screen. Static fields such as iSCAN, sCode,
 * ctx and fileUri carry state between the code that starts an external activity and the code that
 * handles its result.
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

/**
 * Most money fields are plain doubles that reCalculate reads and overwrites. The static handlers
 * let other screens post messages back into the live instance.
 */
public class SaleOrderActivity extends AppCompatActivity {
    /**
     * Assigned only when a scanned partner QR code has no stored mapping. Its handler refreshes
     * the header and saves the QR-to-partner link once another screen sends it a message.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Partner code read by the mHandlerCustomerMetro handler when it stores a new QR mapping. It
     * is static, so whatever assigns it must do so before that handler's message arrives.
     */
    static String sCode;
    /**
     * Static context used to open database helpers and dialogs from result handlers. It must be
     * set before those handlers run.
     */
    static Context ctx;
    Bitmap tmpBill ;
    private Menu menu0;
    ImageView image1;

    /**
     * Shared with the camera flow. When a returned Intent carries no data URI, the image branches
     * fall back to this value.
     */
    private static Uri fileUri = null;

    /**
     * Request code compared in onActivityResult. A result with this code recomputes promotions and
     * then moves free items.
     */
    static int PROMOTION_SELECT =31;

    /**
     * Opens CustomerDetailDialog with getData as its arguments. Any fragment already tagged
     * "dialog" is removed first, so two copies never stack. addToBackStack lets the back key
     * dismiss the dialog as one transaction.
     */
    private void getCustomerDetailsDialog(Bundle getData) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        SaleOrderActivity.CustomerDetailDialog dialog = SaleOrderActivity.CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, getData);
        dialog.show(ft, "dialog");
    }

    static Handler mHandlerHelpTip;

    /**
     * Chooses how onActivityResult reads a scan: 3 attaches a member, 21 attaches a member plus a
     * discount code, and 20 pays from a wallet. Any other value treats the scan as a product
     * barcode.
     */
    static int iSCAN = 2;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT percentage used by reCalculate, for example 7 means 7%.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dDiscountNumber = 0;
    double dTotalNet = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    /**
     * Deposit actually applied to the order, never more than dTotalPaidAmt as set by setDeposit.
     */
    double dDeposit = 0;
    double dDepositBalance = 0;

    /**
     * True means prices already include VAT and reCalculate extracts it. False means reCalculate
     * adds VAT on top.
     */
    boolean boolInclude = true;
    int CAMERA_CAPTURE = 11, SELECT_FILE = 12, CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * JPEG bytes of the cropped image, filled in the CROPED_IMAGE_OK branch.
     */
    byte[] img1 = null;


    /**
     * Both branches cap the stored deposit at dTotalPaidAmt. For example, with a paid total of
     * 100, Price 150 stores 100 and Price 80 stores 80, and each case then calls reCalculate. When
     * Price exceeds dDepositBalance, the field briefly shows the balance, but the later setText
     * overwrites it, so only the cap and the extra toast differ.
     */
    public void setDeposit(double Price) {
        // In view-only mode the deposit and totals are left untouched.
        if (!_Global.boolPageViewOnly) {
            EditText editTextDepositNum = (EditText) findViewById(R.id.textDepositNum);
            if (Price > dDepositBalance) {
                editTextDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= Price) {
                    editTextDepositNum.setText(CsgProviderHelper.Format(1, Price));
                    this.dDeposit = Price;
                    reCalculate();
                } else if (dTotalPaidAmt < Price) {
                    editTextDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    this.dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();

            } else {
                if (dTotalPaidAmt >= Price) {
                    editTextDepositNum.setText(CsgProviderHelper.Format(1, Price));
                    this.dDeposit = Price;
                    reCalculate();
                } else if (dTotalPaidAmt < Price) {
                    editTextDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    this.dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            }
        }
    }


    /**
     * Derives every displayed total from dTotalNet, dDiscountNumber, dVATRate, boolInclude and
     * dDeposit, then refreshes the change display and the OK button. Example with net 107, no
     * discount and 7% VAT: when VAT is included, paid stays 107, VAT is 7 and earned is 100. When
     * VAT is excluded, VAT is 7.49, earned is 107 and paid becomes 114.49.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            dTotalPaidAmt = dTotalNet - dDiscountNumber;
            if (boolInclude) {
                // VAT is included in the price: extract it from the total
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalPaidAmt - dVATAmt;
            } else {
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                // Only in this branch does the payable amount grow by the VAT, so dTotalPaidAmt
                // means the gross amount in both modes afterwards.
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }
            // Remaining amount after the deposit. For example, 114.49 minus a deposit of 50 leaves
            // 64.49, while a deposit of 200 would go negative and is clamped to 0 below.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0.0f;
            }
            // dTempAmt is assigned only in the VAT-included branch, so in the other mode this uses
            // whatever value it last held.
            dChangeAmt = (dReceivedAmt - dTempAmt);
            TextView textViewSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textViewTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textViewVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textViewTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textViewNetAmt = (TextView) findViewById(R.id.textNetAmt);
            textViewNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            // The totals label shows dTotalNet before discount and VAT, while textNetAmt above
            // shows the final payable dTotalPaidAmt.
            textViewTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalNet));
            textViewVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textViewTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            // The large display shows what is still owed after the deposit, not the full order
            // total.
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            showBigChange();
            showButtonOK(false);

        }
    }

    int QR_PAYMENT;
    int SELECT_DELIVERY;
    /**
     * Saving runs through SaveLoopRunnable 100 ms later on the current thread's looper. Hiding the
     * pressed view right away means it cannot be tapped again while the save is pending.
     */
    public void onClickOK(View v) {
        new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100L);
        v.setVisibility(View.GONE);
    }

    /**
     * Toggles the stored help-tip flag for the current user, where 0 means tips are on and 1 means
     * off, and swaps the menu icon to match. It relies on menu0 already holding the inflated
     * options menu.
     */
    private void SwitchHelpTip() {
        dbCookie DbCookie = new dbCookie(this);

        MenuItem MI = menu0.findItem(R.id.action_helptip);

        // The decision reads the flag cached in _Global, not the database, so the cache must agree
        // with what setupHelpTip loaded.
        if (_Global.getHelpTip() == 0) {
            DbCookie.setHelpTip(_Global.getUserEmail(), 1);
            MI.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            DbCookie.setHelpTip(_Global.getUserEmail(), 0);
            MI.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Loads the user's help-tip flag from dbCookie into _Global, sets the icon and installs
     * mHandlerHelpTip. menu0 must be non-null before this runs.
     */
    private void setupHelpTip() {
        String s_cuacc = _Global.getUserEmail();
        dbCookie DbCookie = new dbCookie(this);
        int iHelpTip = DbCookie.getHelpTip(s_cuacc);

        MenuItem MI = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(iHelpTip);
        if (iHelpTip == 0)
            MI.setIcon(getResources().getDrawable(R.drawable.info_96));
        else
            MI.setIcon(getResources().getDrawable(R.drawable.info_no_96));

        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = (Bundle) msg.obj;
                int iClick = data.getInt("CLICK");

                if (iClick == 2) {
                    iClick = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (iClick == 0) {
                    String strTit = data.getString("ACTION_CODE");
                    runAction(strTit);
                }
            }
        };
    }

    /**
     * Started by onClickOK. It is never assigned here, so it must be set before the OK button is
     * used.
     */
    private Runnable SaveLoopRunnable;
    /**
     * Book identifier passed to the partner QR lookups and inserts.
     */
    String strXSactBook;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);

        if (scanResult != null) {
            // No contents means the scan was cancelled, whatever the mode.
            if (scanResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else if (iSCAN == 3) {
                if (resultCode == RESULT_OK) {
                    String sBarcode = scanResult.getContents();
                    String sFormat = scanResult.getFormatName();

                    // Member QR codes are decoded locally. They are accepted only when the decoded
                    // key matches the expected QR format.
                    GenMemberQrcode genMemberQrcode = new GenMemberQrcode(sBarcode);
                    genMemberQrcode.DecodeQrcode();

                    String sFormatMember = genMemberQrcode.getsKey();
                    String sContactId = genMemberQrcode.getContactid();
                    String sCustomerName = genMemberQrcode.getsName();

                    if (sFormatMember.equalsIgnoreCase(genMemberQrcode.getQRFormat())) {
                        // A null contact id is turned into an empty string so the isEmpty check
                        // below covers both cases. Either way, the header is still refreshed.
                        if (sContactId==null)
                            sContactId ="";
                        if (!sContactId.isEmpty() ) {
                            ContentValues cvs = new ContentValues();
                            cvs.put("s_member_contact_id", sContactId);
                            cvs.put("s_member_name", sCustomerName);
                            cvs.put("s_member_card", "crystal_member");
                            dbSOTemp dbtemp = new dbSOTemp(ctx);
                            // Member fields are written through updatePosImage, the same call used
                            // for the delivery fields further down.
                            dbtemp.updatePosImage(cvs);
                        }
                        RefreshHeader();
                    }

                }

            } else if (iSCAN == 21) {
                String sBarcode = scanResult.getContents();
                GenMemberQrcode genMemberQrcode = new GenMemberQrcode(sBarcode);
                genMemberQrcode.DecodeQrcode();

                String sFormatMember = genMemberQrcode.getsKey();
                String sContactId = genMemberQrcode.getContactid();
                String sCustomerName = genMemberQrcode.getsName();

                if (sFormatMember.equalsIgnoreCase(genMemberQrcode.getQRFormat())) {
                    if (sContactId==null)
                        sContactId ="";
                    if (!sContactId.isEmpty() ) {
                        String sDisc = genMemberQrcode.getsName();
                        ContentValues cvs = new ContentValues();
                        cvs.put("s_member_contact_id", sContactId);
                        cvs.put("s_member_name", sCustomerName);
                        cvs.put("s_member_card", "crystal_member");
                        cvs.put("s_member_discount_code", sDisc);
                        dbSOTemp dbtemp = new dbSOTemp(ctx);
                        dbtemp.updatePosImage(cvs);
                    }
                    RefreshHeader();
                }
            } else {
                if (resultCode == RESULT_OK) {
                    String sBarcode = scanResult.getContents();
                    String sFormat = scanResult.getFormatName();

                    // Only a value that CrystalPosConstants classifies as format 1 is looked up. Any
                    // other scan is silently ignored.
                    if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1) {

                        dbProduct dbprod = new dbProduct(this);
                        Cursor dcProdbr = dbprod.getProdDetail(sBarcode, "Barcode");
                        String sBarcodePd = sBarcode;
                        Bundle dataBarcode;

                        if (dcProdbr != null && dcProdbr.moveToFirst()) {
                            // A product found with s_prod_for_sale other than "1" is rejected with
                            // a toast and not added.
                            if (dcProdbr.getString(dcProdbr.getColumnIndex("s_prod_for_sale")).equals("1")) {
                                double pdPrice = dcProdbr.getDouble(dcProdbr.getColumnIndex("s_gprod_price"));
                                String pdCode = dcProdbr.getString(dcProdbr.getColumnIndex("s_gprod_code"));
                                String pdname = dcProdbr.getString(dcProdbr.getColumnIndex("s_gprod_name"));
                                String pdUnit = dcProdbr.getString(dcProdbr.getColumnIndex("s_gprod_unitm"));
                                String pdType = dcProdbr.getString(dcProdbr.getColumnIndex("s_gprod_type"));
                                // A known product is always added as a quantity of 1 at its stored
                                // price.
                                addItems(sBarcode, pdname, 1, pdPrice, pdCode, pdType);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // unknown barcode: let the user enter the item details
                            dataBarcode = new Bundle();
                            // Unknown barcodes prefill the item dialog with the barcode as both
                            // name and code, a price of 0 and a quantity of 1.
                            dataBarcode.putString("barcode", sBarcodePd);
                            dataBarcode.putString("pdname", sBarcodePd);
                            String sPrice = CsgProviderHelper.Format(2, 0.0);
                            String sQty = CsgProviderHelper.Format(2, 1.0);
                            dataBarcode.putString("price", sPrice);
                            dataBarcode.putString("qty", sQty);
                            dataBarcode.putString("unit", "");
                            dataBarcode.putString("code", sBarcodePd);
                            // The current row count becomes the new item's position, so the item
                            // goes after the existing rows.
                            int position = new dbSOTemp(this).getPosItemRowCount();
                            GetItemDetails(position, dataBarcode);
                        }
                    }
                }

            }

        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String sBarcode = data.getStringExtra("SCAN_RESULT");
                String sFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1 || sFormat.equals("QR_CODE")) {

                    dbPartner dbcus = new dbPartner(this);
                    String scanqrcode = "";
                    Cursor cr = null;
                    String Contact_id = "";
                    if (sFormat.equals("QR_CODE")) {
                        cr = dbcus.getQrode(sBarcode, strXSactBook);
                        int r = 0;
                        if (cr != null) {
                            r = cr.getCount();
                        }
                        // When no mapping exists, the user picks a partner on CustomerMetro. The
                        // mapping is inserted only when that screen later messages
                        // mHandlerCustomerMetro, using sCode at that moment.
                        if (r == 0) {
                            Intent mainMenu = new Intent(getApplicationContext(), CustomerMetro.class);
                            mainMenu.putExtra("SelectCustomer", "SelectMetroCredit");
                            mainMenu.putExtra("SecondSupplier", "Second");
                            mainMenu.putExtra("Qrcode", sBarcode);
                            startActivity(mainMenu);
                            mHandlerCustomerMetro = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    RefreshHeader();
                                    dbcus.insertQrode(sBarcode, sCode, strXSactBook);
                                }
                            };
                            Toast toast = Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {

                            // Reads the first mapping row. getCount was above zero, but the cursor
                            // is read without an explicit move.
                            scanqrcode = cr.getString(cr.getColumnIndex("partner_qrcode_partner_code"));
                            cr = dbcus.getCusDetail(scanqrcode, "Barcode");

                            if (cr == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String sSupplierCode = cr.getString(cr.getColumnIndex("s_gperson_code"));
                                String sSupplier_name = cr.getString(cr.getColumnIndex("s_partner_name"));

                                String sSupplierTaxId = cr.getString(cr.getColumnIndex("s_partner_tax_id"));
                                String sSupplierBranch = cr.getString(cr.getColumnIndex("s_partner_branch"));
                                String sSupplierBranchName = cr.getString(cr.getColumnIndex("s_partner_branch_name"));
                                Contact_id = cr.getString(cr.getColumnIndex(dbcus.CONTACT_ID));
                                dbSOTemp dbtemp = new dbSOTemp(this);
                                // For QR lookups the scanned value is passed again as an extra
                                // final argument. The plain barcode path below omits it.
                                dbtemp.updatePosHead(null, sBarcode, sSupplierCode, sSupplier_name, sSupplierTaxId, sSupplierBranch, sSupplierBranchName, null, Contact_id, sBarcode);
                                RefreshHeader();
                            }
                        }

                    } else {
                        cr = dbcus.getCusDetail(sBarcode, "Barcode");
                        if (cr == null) {
                            Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                        } else {
                            String sSupplierCode = cr.getString(cr.getColumnIndex("s_gperson_code"));
                            String sSupplier_name = cr.getString(cr.getColumnIndex("s_partner_name"));

                            String sSupplierTaxId = cr.getString(cr.getColumnIndex("s_partner_tax_id"));
                            String sSupplierBranch = cr.getString(cr.getColumnIndex("s_partner_branch"));
                            String sSupplierBranchName = cr.getString(cr.getColumnIndex("s_partner_branch_name"));
                            Contact_id = cr.getString(cr.getColumnIndex(dbcus.CONTACT_ID));
                            dbSOTemp dbtemp = new dbSOTemp(this);
                            dbtemp.updatePosHead(null, sBarcode, sSupplierCode, sSupplier_name, sSupplierTaxId, sSupplierBranch, sSupplierBranchName, null, Contact_id);
                            RefreshHeader();
                        }
                    }


                }
            }
        } else if (requestCode == 4) {
            // Request code 4 only reloads the item list.
            RefreshAllItems();
        }



        // The image, transfer and camera branches below run only on RESULT_OK. The QR payment,
        // wallet, promotion and delivery checks after this block run whatever the result code.
        if (resultCode == RESULT_OK) {


            if (requestCode == SELECT_FILE) {
                Uri uri = data.getData();
                if (uri != null) {

                    Log.i("TAG", "Start Crop!!");

                    // Picked files are sent to CropImage. The cropped picture comes back under
                    // CROPED_IMAGE_OK.
                    CropImage(uri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {


                if (data != null) {
                    Uri uri = data.getData();

                    boolean isContentUri = false;
                    if (uri == null) {
                        // use a shared variable that is set in "take photo" button click handler
                        uri = SaleOrderActivity.fileUri;
                    }

                    String[] projection = {MediaStore.MediaColumns.DATA};
                    // If the URI can be queried, it is treated as a content URI. Any exception
                    // from the query just leaves isContentUri false.
                    try {
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        cursor.moveToFirst();
                        isContentUri = true;
                    } catch (Exception e) {

                    }

                    getTempFile();
                    // Fallback source: a fixed temporary file on external storage, used only when
                    // there is no URI at all.
                    String Path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

                    System.out.println("path " + Path);

                    try {

                        CsgProviderHelper CPH = new CsgProviderHelper();
                        Bitmap bitmap = CPH.getThumbNailByPath(Path, 3);

                        Bitmap newBitmap;
                        // Picked and captured pictures are decoded with 350 passed to decodeUri
                        // and then resized and upsized with a width of 700 before display.
                        int width = 700;

                        if (isContentUri == true) {
                            Bitmap bitmap2 = decodeUri(this, uri, 350);
                            newBitmap = resizePic(bitmap2, width);
                            newBitmap = upsizePic(newBitmap, width);
                            image1.setImageBitmap(newBitmap);
                        } else if (uri != null) {
                            Bitmap bitmap2 = decodeUri(SaleOrderActivity.this, uri, 350);
                            newBitmap = resizePic(bitmap2, width);
                            newBitmap = upsizePic(newBitmap, width);
                            image1.setImageBitmap(newBitmap);
                        }else{
                            if (bitmap != null) {

                                newBitmap = resizePic(bitmap, width);
                                newBitmap = upsizePic(newBitmap, width);
                                image1.setImageBitmap(newBitmap);

                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }


            } else if (requestCode == CROPED_IMAGE_OK) {
                Uri uri = data.getData();
                if (uri == null) {
                    // use a shared variable that is set in "take photo" button click handler
                    uri = SaleOrderActivity.fileUri;
                }
                Log.i("TAG", "Start Crop!!");

                Bundle extras = data.getExtras();

                try {
                    // Cropped images use 100 instead of 350 and 700. If decoding throws, image1
                    // keeps its previous picture.
                    Bitmap temp = decodeUri(SaleOrderActivity.this, uri, 100);
                    temp = resizePic(temp, 100);
                    temp = upsizePic(temp, 100);
                    image1.setImageBitmap(temp);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The bytes come from whatever bitmap image1 currently shows, so a failed decode
                // stores the earlier image.
                Bitmap resizedBitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();


                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();


            } else if (requestCode == CAMERA_CAPTURE) {
                try{

                    // The captured photo's URI is taken from CameraAndGallery and also kept in
                    // fileUri for later fallbacks. It is rotated by checkRotate before resizing,
                    // and any exception leaves image1 unchanged.
                    fileUri = CameraAndGallery.fileUri1;
                    Uri uri = fileUri;
                    ImageBeforeCropActivity IBCA = new ImageBeforeCropActivity();
                    tmpBill = IBCA.checkRotate(uri, decodeUri(SaleOrderActivity.this, uri, 350));
                    Bitmap newBitmap = resizePic(tmpBill, 700);
                    newBitmap = upsizePic(newBitmap, 700);
                    image1.setImageBitmap(newBitmap);
                }catch(Exception e){

                }
            } else if (requestCode == 51) {
                String sBookAccNo = data.getStringExtra("s_bookbank_acc_no");

                //add bookbank_acc_no in to db
                ContentValues dicDataItem = new ContentValues();
                dicDataItem.put("s_bookbank_acc_no", sBookAccNo);
                dicDataItem.put("s_orgcode", _Global.getOrgCode());
                dbBookBank dbbk = new dbBookBank(ctx);
                String sLocalClassName = ctx.getClass().getName();
                dbbk.insertBookTemp(sLocalClassName, dicDataItem);

                dbSOTemp dbtemp = new dbSOTemp(ctx);

                ContentValues cv = new ContentValues();

                // The payment amount is the deposit-adjusted balance formatted to two decimals,
                // for example 64.49.
                String s_so_payment_amt = String.format("%.2f", dTotalDiffDeposit);

                cv.put("my_so_new_or_view", "");
                cv.put("s_so_payment_type", "Transfer");
                cv.put("s_so_payment_amt", s_so_payment_amt);
                cv.put("s_so_payment_acc_no", sBookAccNo);
                cv.put("s_so_payment_acc_ref", "");
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                // Existing payment rows are deleted before insertion, so only one payment line
                // remains.
                dbtemp.deleteItemByHeaderKey("", "so_item_payment");
                dbtemp.AddPaymentsInDb("", cv);
                dbtemp.close();
                RefreshPayment3();
            }


        }

        // Only one of the following branches runs: a QR payment result saves the transaction, the
        // wallet mode comes next, then promotions and delivery. Because iSCAN is tested before
        // PROMOTION_SELECT and SELECT_DELIVERY, leaving iSCAN at 20 routes every later result
        // whose code is not QR_PAYMENT into the wallet branch.
        if (requestCode == QR_PAYMENT) {


            SaveTransaction();

        } else if (iSCAN == 20) {
            if (resultCode == RESULT_OK) {
                String sBarcode = scanResult.getContents();

                String sFormat = scanResult.getFormatName();

                GenWalletQrcode genWalletQrcode = new GenWalletQrcode( );
                genWalletQrcode.setQrcode(sBarcode);
                genWalletQrcode.DecodeQrcode();

                // Only wallet QR codes whose type id is "02" are charged.
                if (!genWalletQrcode.getTypeid().equalsIgnoreCase("02")) {
                    Toast toast = Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG);
                    toast.show();
                }else{

                    String sWalletCode = genWalletQrcode.getWalletid();
                    dbWallet dbWallet1  = new dbWallet(ctx);
                    // Charges dTotalDiffDeposit to the wallet. The returned values carry a status
                    // message and the remaining point balance.
                    ContentValues  cv = dbWallet1 .payWallet(genWalletQrcode.getWalletid(), dTotalDiffDeposit);
                    String sToastShow="";

                    String sWalletmessage = cv.getAsString("s_wallet_msg");
                    double dWalletPoint = cv.getAsDouble("s_wallet_point");
                    String strMyNumber = String.format("%.2f", dWalletPoint);

                    androidx.appcompat.app.AlertDialog.Builder builder  = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK closes the whole activity, whatever message was shown.
                            finish();
                            dialog.dismiss();
                        }
                    });
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.mipmap.ic_launcher);
                    if (sWalletmessage.equalsIgnoreCase("success")){
                        // The transaction is saved only after the wallet reports success. The
                        // remaining balance is shown only when SaveTransaction returns a positive
                        // value.
                        if (SaveTransaction()>0) {
                            sToastShow = "ยอดเงินคงเหลือ " + strMyNumber + " บาท";
                            builder.setMessage(sToastShow);
                        }else{
                            sToastShow="ทำรายการไม่สำเร็จ";
                            builder.setMessage(sToastShow);
                        }
                    }else if (sWalletmessage.equalsIgnoreCase("not enough")){
                        sToastShow="ยอดเงินคงเหลือไม่พอ";
                        builder.setMessage(sToastShow);
                    }else if (sWalletmessage.equalsIgnoreCase("no data")){
                        sToastShow="ไม่มี wallet นี้ในระบบ";
                        builder.setMessage(sToastShow);
                    }
                    builder.show();



                }

            }
        }else if (requestCode == PROMOTION_SELECT) {
            // Promotions are recalculated before free items are moved, so the move acts on the new
            // promotion results.
            calPromotion();
            moveFreeToProDoc();
        } else if (requestCode == SELECT_DELIVERY) {
            if (resultCode == RESULT_OK) {

                String strCode = data.getStringExtra("_id");
                dbHow2Delivery dbHow2Delivery = new dbHow2Delivery(this);
                Cursor cr = dbHow2Delivery.getByID(strCode);
                // A delivery id with no matching row leaves the delivery fields unchanged.
                if (cr != null && cr.getCount() > 0) {
                    cr.moveToFirst();
                    double delivery_price = cr.getDouble(cr.getColumnIndex("s_how2delivery_price"));
                    String delivery_code = cr.getString(cr.getColumnIndex("s_how2delivery_code"));
                    String delivery_name = cr.getString(cr.getColumnIndex("s_how2delivery_name"));

                    EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                    EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                    edtDeliveryName.setText(delivery_name);
                    edtDeliveryPrice.setText(CsgProviderHelper.Format(1, delivery_price));
                    ContentValues cv = new ContentValues();
                    cv.put("s_so_head_delivery_name", delivery_name);
                    // The price shown on screen uses CsgProviderHelper.Format, while the stored
                    // value is a plain two-decimal string such as "50.00".
                    cv.put("s_so_head_delivery_price", String.format("%.2f", delivery_price));
                    dbSOTemp dbtemp = new dbSOTemp(this);
                    dbtemp.updatePosImage(cv);
                    dbtemp.close();
                }
            }
        }

    }


}
