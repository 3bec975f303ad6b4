/*
 * Handles everything that comes back to the voucher screen and the menu actions around it. Scan
 * results either set the voucher header's partner or add product lines, and picked, cropped or
 * captured images are rotated, scaled and shown in image1, with JPEG bytes kept in img1. The
 * static handlers are created here and messaged from other screens: mHandlerCustomerMetro after a
 * partner is chosen, mHandlerScanMore to scan again, and mHandlerHelpTip from HelpTipDialog to run
 * a confirmed action. menu0 must be set before the help-tip and encrypt setup methods run, and
 * setupHelpTip must run before openHelpTip because it creates the handler the dialog receives.
 */
package com.solverex.crystalpos;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoucherActivity extends AppCompatActivity {
    /**
     * Created in setupHelpTip and handed to HelpTipDialog; each message carries a Bundle with a
     * CLICK int and the ACTION_CODE to run.
     */
    static Handler mHandlerHelpTip;
    /**
     * Reassigned each time an unmapped QR code is scanned; when messaged it refreshes the header
     * and stores the scanned QR against sCode for the current book.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Re-armed after every requestCode 2 scan result, so a message to it starts ScanProdBarcode
     * again and scanning can continue item after item.
     */
    public static Handler mHandlerScanMore;
    /**
     * When 3, IntentIntegrator results go down the partner path in onActivityResult; any other
     * value sends them down the product path.
     */
    static int iSCAN = 2;
    /**
     * Partner code that mHandlerCustomerMetro saves against the pending QR code; it is static, so
     * code outside this class writes it before the handler is messaged.
     */
    static String sCode;
    /**
     * Fallback image URI used when a result Intent carries no data URI; the camera branch
     * overwrites it from CameraAndGallery.fileUri1.
     */
    private static Uri fileUri = null;
    String strXSactBook;
    private Menu menu0;
    double dTotalPaidAmt = 0.0d;
    /**
     * A negative value blocks saving in onClickOK and in the save_trans action unless the other
     * conditions there hold; the warning dialog is shown instead.
     */
    double dChangeAmt = 0.0d;
    Bundle bundleHelpTipSet = new Bundle();
    boolean isLock = false;
    /**
     * Request codes 11 to 14 are matched against requestCode in onActivityResult and are only
     * handled when resultCode is RESULT_OK.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    ImageView image1;
    /**
     * JPEG bytes of the current image: written at quality 100 both inside resizePic's finest step
     * and after a crop result.
     */
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    /**
     * Holds the rotated bitmap of the latest image until resizePic replaces it with its own scaled
     * result.
     */
    Bitmap tmpBill = null;
    String s = "";

    /**
     * The scan checks and the image checks are independent: a parsed IntentIntegrator result, or
     * else a requestCode 2 result, is handled first; then requestCode 4 and the image request
     * codes are tested separately, so one call may fall into both groups.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The header is redrawn before any result is handled, except on a view-only page.
        if (!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        // parseActivityResult returns null for request codes that IntentIntegrator did not start,
        // which lets those results fall through to the later branches.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // Null contents means the scan was backed out of, so only the cancel toast is shown
            // (duration 1 is the long toast).
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", 1).show();
            } else if (iSCAN == 3) {
                if (resultCode == -1) {
                    String tmpBarcode = scanResult.getContents();
                    String tmpFormat = scanResult.getFormatName();
                    // A QR_CODE result is accepted even if isBarcodeFormat does not return 1;
                    // other formats must pass that check.
                    if (CrystalPosConstants.isBarcodeFormat(tmpBarcode, getApplicationContext()) == 1 || tmpFormat.equalsIgnoreCase("QR_CODE")) {
                        dbPartner dbcus = new dbPartner(this);
                        if (tmpFormat.equalsIgnoreCase("QR_CODE")) {
                            // Looks up a stored link between this QR text and a partner, limited
                            // to the current book strXSactBook.
                            Cursor c = dbcus.getQrode(tmpBarcode, this.strXSactBook);
                            // A null cursor is treated the same as zero rows, meaning no partner
                            // is linked yet.
                            if ((c != null ? c.getCount() : 0) == 0) {
                                // With no link, the partner picker opens with the QR text; the
                                // handler set up next finishes the link once a partner is chosen.
                                Intent go2Cus = new Intent(getApplicationContext(), CustomerMetro.class);
                                go2Cus.putExtra("SelectCustomer", "SelectMetroVoucher");
                                go2Cus.putExtra("SecondSupplier", "Second");
                                go2Cus.putExtra("Qrcode", tmpBarcode);
                                startActivity(go2Cus);
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        VoucherActivity.this.RefreshHeader();
                                        dbcus.insertQrode(tmpBarcode, VoucherActivity.sCode, VoucherActivity.this.strXSactBook);
                                    }
                                };
                                Toast.makeText(this, "เลือกคู่ค้า", 0).show();
                            } else {
                                // When a link exists, its partner_qrcode_partner_code column is
                                // used as the partner lookup key.
                                Cursor partner = dbcus.getCusDetail(c.getString(c.getColumnIndex("partner_qrcode_partner_code")), "Barcode");
                                if (partner == null) {
                                    Toast.makeText(this, "Not Result", 0).show();
                                } else {
                                    String cuscode = partner.getString(partner.getColumnIndex("s_gperson_code"));
                                    String cusname = partner.getString(partner.getColumnIndex("s_partner_name"));
                                    String cartn_id = partner.getString(partner.getColumnIndex("s_partner_tax_id"));
                                    String cussubperson_code = partner.getString(partner.getColumnIndex("s_partner_branch"));
                                    String cussubperson_name = partner.getString(partner.getColumnIndex("s_partner_branch_name"));
                                    String cuscontact_id = partner.getString(partner.getColumnIndex(dbcus.CONTACT_ID));
                                    dbVoucherTemp ic = new dbVoucherTemp(this);
                                    // The QR branch passes the scanned text twice, including as a
                                    // trailing argument; the plain-barcode call at 116 omits that
                                    // last argument.
                                    ic.updatePosHead(null, tmpBarcode, cuscode, cusname, cartn_id, cussubperson_code, cussubperson_name, null, cuscontact_id, tmpBarcode);
                                    RefreshHeader();
                                }
                            }
                        } else {
                            // For a non-QR code, the scanned barcode itself is the partner lookup
                            // key.
                            Cursor cv = dbcus.getCusDetail(tmpBarcode, "Barcode");
                            if (cv == null) {
                                Toast.makeText(this, "Not Result", 0).show();
                            } else {
                                String cuscode2 = cv.getString(cv.getColumnIndex("s_gperson_code"));
                                String cusname2 = cv.getString(cv.getColumnIndex("s_partner_name"));
                                String cartn_id2 = cv.getString(cv.getColumnIndex("s_partner_tax_id"));
                                String cussubperson_code2 = cv.getString(cv.getColumnIndex("s_partner_branch"));
                                String cussubperson_name2 = cv.getString(cv.getColumnIndex("s_partner_branch_name"));
                                String cuscontact_id2 = cv.getString(cv.getColumnIndex(dbcus.CONTACT_ID));
                                dbVoucherTemp ic2 = new dbVoucherTemp(this);
                                ic2.updatePosHead(null, tmpBarcode, cuscode2, cusname2, cartn_id2, cussubperson_code2, cussubperson_name2, null, cuscontact_id2);
                                RefreshHeader();
                            }
                        }
                        // The partner database helper is closed on every accepted scan, whichever
                        // lookup was used.
                        dbcus.close();
                    }
                }
            } else {
                // Product path: the barcode is checked with isBarcodeFormat and then looked up as
                // a product.
                String tmpBarcode2 = scanResult.getContents();
                if (CrystalPosConstants.isBarcodeFormat(tmpBarcode2, getApplicationContext()) == 1) {
                    String proddes = "";
                    String prodcode = "";
                    String prodselect = "";
                    int prodrow = 0;
                    double selectprice = 0.0d;
                    dbProduct dbprod = new dbProduct(this);
                    Cursor pd = dbprod.getProdDetail(tmpBarcode2, "Barcode");
                    if (pd != null) {
                        // Row count stays 0 when the cursor is null, which sends the scan to the
                        // manual-entry branch below.
                        prodrow = pd.getCount();
                        pd.moveToFirst();
                        if (prodrow > 0) {
                            selectprice = pd.getDouble(pd.getColumnIndex("s_gprod_cost_price"));
                            prodcode = pd.getString(pd.getColumnIndex("s_gprod_code"));
                            prodselect = pd.getString(pd.getColumnIndex("s_gprod_umpurch"));
                            proddes = pd.getString(pd.getColumnIndex("s_gprod_name"));
                        }
                    }
                    if (prodrow > 0) {
                        String prodForPur = pd.getString(pd.getColumnIndex("s_prod_for_purch"));
                        // A found product is added only when s_prod_for_purch is "1", with
                        // quantity 1 at its cost price and its product type; otherwise a toast
                        // refuses it.
                        if (prodForPur.equalsIgnoreCase("1")) {
                            String ProdType = pd.getString(pd.getColumnIndex("s_gprod_type"));
                            addItems(tmpBarcode2, proddes, 1.0d, selectprice, prodcode, ProdType);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", 1).show();
                        }
                    } else {
                        // For an unknown barcode, a bundle is prefilled with the barcode, quantity
                        // 1 and the default fields, and passed to GetItemDetails together with the
                        // current temp item row count.
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("barcode", tmpBarcode2);
                        dataBundle.putString("pdname", proddes);
                        dataBundle.putString("price", CsgProviderHelper.Format(2, selectprice));
                        dataBundle.putString("qty", CsgProviderHelper.Format(2, 1.0d));
                        dataBundle.putString("unit", prodselect);
                        dataBundle.putString("code", prodcode);
                        dbVoucherTemp ic3 = new dbVoucherTemp(this);
                        int rw = ic3.getPosItemRowCount();
                        GetItemDetails(rw, dataBundle);
                    }
                    // Shown for both found and unknown products once the format check passes.
                    Toast.makeText(this, "Scanned: " + scanResult.getContents(), 1).show();
                } else {
                    Toast.makeText(this, "Barcode fail: " + scanResult.getContents(), 1).show();
                }
            }
        } else if (requestCode == 2 && resultCode == -1) {
            String tmpBarcode3 = data.getStringExtra("SCAN_RESULT");
            // The format extra is read, but its value is not used.
            data.getStringExtra("SCAN_RESULT_FORMAT");
            if (CrystalPosConstants.isBarcodeFormat(tmpBarcode3, getApplicationContext()) == 1) {
                String proddes2 = "";
                String prodcode2 = "";
                String prodselect2 = "";
                int prodrow2 = 0;
                double selectprice2 = 0.00d;
                dbProduct dbprod2 = new dbProduct(this);
                Cursor pd2 = dbprod2.getProdDetail(tmpBarcode3, "Barcode");
                if (pd2 != null) {
                    prodrow2 = pd2.getCount();
                    pd2.moveToFirst();
                    selectprice2 = pd2.getDouble(pd2.getColumnIndex("s_gprod_cost_price"));
                    prodcode2 = pd2.getString(pd2.getColumnIndex("s_gprod_code"));
                    prodselect2 = pd2.getString(pd2.getColumnIndex("s_gprod_umpurch"));
                    proddes2 = pd2.getString(pd2.getColumnIndex("s_gprod_name"));
                }
                if (prodrow2 > 0) {
                    String prodForPur2 = pd2.getString(pd2.getColumnIndex("s_prod_for_purch"));
                    if (prodForPur2.equalsIgnoreCase("1")) {
                        String ProdType2 = pd2.getString(pd2.getColumnIndex("s_gprod_type"));
                        addItems(tmpBarcode3, proddes2, 1.0d, selectprice2, prodcode2, ProdType2);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", 1).show();
                    }
                } else {
                    Bundle dataBundle2 = new Bundle();
                    dataBundle2.putString("barcode", tmpBarcode3);
                    dataBundle2.putString("pdname", proddes2);
                    dataBundle2.putString("price", CsgProviderHelper.Format(2, selectprice2));
                    dataBundle2.putString("qty", CsgProviderHelper.Format(2, 1.0d));
                    dataBundle2.putString("unit", prodselect2);
                    dataBundle2.putString("code", prodcode2);
                    dbVoucherTemp ic4 = new dbVoucherTemp(this);
                    int rw2 = ic4.getPosItemRowCount();
                    GetItemDetails(rw2, dataBundle2);
                }
            }
            // Re-armed after every requestCode 2 result whatever the format check gave, so the
            // next message always reopens the scanner.
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    VoucherActivity.this.ScanProdBarcode();
                }
            };
        }
        // requestCode 4 reloads the item list whatever resultCode came back.
        if (requestCode == 4) {
            RefreshAllItems();
        }
        if (resultCode == -1) {
            // A gallery pick is not displayed directly; its URI goes to CropImage first.
            if (requestCode == this.SELECT_FILE) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(imageUri);
                }
            } else if (requestCode == this.REQ_CODE_PICK_IMAGE) {
                if (data != null) {
                    Uri mImageCaptureUri = data.getData();
                    if (mImageCaptureUri == null) {
                        mImageCaptureUri = fileUri;
                    }
                    // Stays false unless a content query for the _data column succeeds; any
                    // exception, including a null cursor, is swallowed and leaves it false.
                    boolean pickFromGallery = false;
                    try {
                        String[] strArr = {"_data"};
                        ContentResolver contentResolver = getContentResolver();
                        Cursor cursorQuery = contentResolver.query(mImageCaptureUri, strArr, null, null, null);
                        cursorQuery.moveToFirst();
                        pickFromGallery = true;
                    } catch (Exception e) {
                    }
                    getTempFile();
                    // A thumbnail of the external-storage temporary_holder.jpg is prepared at
                    // scale 3 but is only displayed when neither URI path applies.
                    String absolutePathTmpFile = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + absolutePathTmpFile);
                    try {
                        CsgProviderHelper resizer = new CsgProviderHelper();
                        Bitmap bitmap = resizer.getThumbNailByPath(absolutePathTmpFile, 3);
                        // Display pipeline: fix rotation, shrink with resizePic to at most 180000
                        // pixels, then enlarge with upsizePic until the width reaches 700.
                        if (pickFromGallery) {
                            new ImageBeforeCropActivity();
                            Bitmap image = ImageBeforeCropActivity.checkRotate(mImageCaptureUri, decodeUri(this, mImageCaptureUri, 350));
                            this.tmpBill = image;
                            Bitmap image2 = resizePic(image, 700);
                            Bitmap decoded = upsizePic(image2, 700);
                            this.image1.setImageBitmap(decoded);
                        } else if (mImageCaptureUri != null) {
                            Bitmap image3 = decodeUri(this, mImageCaptureUri, 350);
                            Bitmap image21 = resizePic(image3, 700);
                            Bitmap decoded2 = upsizePic(image21, 700);
                            this.image1.setImageBitmap(decoded2);
                        } else if (bitmap != null) {
                            Bitmap image4 = resizePic(bitmap, 700);
                            Bitmap decoded3 = upsizePic(image4, 700);
                            this.image1.setImageBitmap(decoded3);
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } else if (requestCode == this.CROPED_IMAGE_OK) {
                // Crop results use the returned URI, or fileUri if none came back.
                Uri imageUri2 = data.getData();
                if (imageUri2 == null) {
                    imageUri2 = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                data.getExtras();
                try {
                    new ImageBeforeCropActivity();
                    Bitmap bitmap2 = ImageBeforeCropActivity.checkRotate(imageUri2, decodeUri(this, imageUri2, 350));
                    this.tmpBill = bitmap2;
                    Bitmap image5 = resizePic(bitmap2, 700);
                    Bitmap decoded4 = upsizePic(image5, 700);
                    this.image1.setImageBitmap(decoded4);
                } catch (FileNotFoundException e3) {
                    e3.printStackTrace();
                }
                // The bitmap is read back from the ImageView and re-encoded at JPEG quality 100,
                // replacing any bytes resizePic wrote; boolChangeImg1 then marks a new image.
                Bitmap mPhoto = ((BitmapDrawable) this.image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                this.img1 = stream.toByteArray();
                this.boolChangeImg1 = true;
            } else if (requestCode == this.CAMERA_CAPTURE) {
                try {
                    // The camera writes to CameraAndGallery.fileUri1; it is copied into the static
                    // fileUri so that later crop results can fall back to it. Any failure is
                    // swallowed and the shown image stays as it was.
                    fileUri = CameraAndGallery.fileUri1;
                    new ImageBeforeCropActivity();
                    Bitmap image6 = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    this.tmpBill = image6;
                    Bitmap image7 = resizePic(image6, 700);
                    Bitmap decoded5 = upsizePic(image7, 700);
                    this.image1.setImageBitmap(decoded5);
                } catch (Exception e4) {
                }
            }
        }
    }

    /**
     * Saves when the change is not negative or the big change text is empty; SaveLoopRunnable is
     * posted 100 ms later on the current looper and the button is hidden (8 is GONE) so it cannot
     * be tapped twice.
     */
    public void onClickOK(View v) {
        TextView textChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        String strBigChangeAmt = textChangeAmt.getText().toString().trim();
        if (this.dChangeAmt >= 0.0d || strBigChangeAmt.isEmpty()) {
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100L);
            v.setVisibility(8);
            return;
        }
        warrningDialog();
    }

    // Scales the bitmap down step by step until it has at most 180000 pixels; in the finest
    // step it stops early once the JPEG is under 150 KB.
    private Bitmap resizePic(Bitmap yourBitmap, int width) {
        Bitmap scaledBitmap = yourBitmap;
        // Example, 2000x1500 (3,000,000 px): halved to 1000x750 (750,000), times 0.7 to 700x525
        // (367,500), then 0.9 steps to 630x472, 567x424, 510x381 and 459x342 (156,978 px), where
        // the loop ends unless the size check broke out earlier.
        while (scaledBitmap.getWidth() * scaledBitmap.getHeight() > 180000) {
            int max = scaledBitmap.getWidth() * scaledBitmap.getHeight();
            if (max > 1000000) {
                Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * 0.5d), (int) (scaledBitmap.getHeight() * 0.5d), true);
                scaledBitmap = scaledBitmap2;
            } else if (max > 600000) {
                Bitmap scaledBitmap3 = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * 0.7d), (int) (scaledBitmap.getHeight() * 0.7d), true);
                scaledBitmap = scaledBitmap3;
            } else {
                Bitmap scaledBitmap4 = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * 0.9d), (int) (scaledBitmap.getHeight() * 0.9d), true);
                scaledBitmap = scaledBitmap4;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                scaledBitmap4.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                this.img1 = byteArray;
                int so = byteArray.length;
                int sofileKb = so / 1024;
                // With integer division, the break needs at most 148 whole KB, i.e. fewer than
                // 152,576 bytes. An image that starts at 180000 pixels or fewer never enters the
                // loop and leaves img1 unchanged.
                if (sofileKb + 1 < 150) {
                    break;
                }
            }
        }
        this.tmpBill = scaledBitmap;
        return scaledBitmap;
    }

    /**
     * Stretches the source to exactly newWidth x newHeight without keeping the aspect ratio: it is
     * drawn centred, then scaled about the centre. Example, 200x100 into 100x100: ratioX 0.5 and
     * ratioY 1, drawn at x -50, and x from -50 to 150 maps to 0 to 100. Paint flag 2 turns on
     * bitmap filtering.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = (float) newWidth / bitmap.getWidth();
        float ratioY = (float) newHeight / bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - (bitmap.getWidth() / 2), middleY - (bitmap.getHeight() / 2), new Paint(2));
        return scaledBitmap;
    }

    private Bitmap upsizePic(Bitmap yourBitmap, int width) {
        Bitmap scaledBitmap = yourBitmap;
        // Grows by 1.2 per pass until the width is at least the target. Example with 700: 459 to
        // 550, then 660, then 792, where it stops; the height scales by the same factor.
        while (scaledBitmap.getWidth() < width) {
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * 1.2d), (int) (scaledBitmap.getHeight() * 1.2d), true);
        }
        return scaledBitmap;
    }

    /**
     * A help-tip value of 0 means tips are on; this writes the opposite value for the current
     * user's email and swaps the icon to match.
     */
    private void SwitchHelpTip() {
        dbCookie db = new dbCookie(this);
        MenuItem helptip = this.menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            db.setHelpTip(_Global.getUserEmail(), 1);
            helptip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, 1).show();
        } else {
            db.setHelpTip(_Global.getUserEmail(), 0);
            helptip.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, 1).show();
        }
    }

    /**
     * getLockTrx is called before _gb.iEncryptTrx is read. isLock is set to the opposite of
     * the wanted state because SwitchEncrypt applies the state for !isLock and then flips it. With
     * "1", isLock becomes false, the lock icon and "1" are written again, and isLock ends as true.
     */
    private void setupEncrypt() {
        dbCookies c = new dbCookies(this);
        c.getLockTrx();
        c.close();
        if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            this.isLock = false;
        } else {
            this.isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Each call applies the state opposite to isLock (icon, is_encrypt cookie, global), then flips
     * isLock, so repeated calls alternate between locked and unlocked.
     */
    private void SwitchEncrypt() {
        dbCookies db = new dbCookies(this);
        MenuItem encrypt = this.menu0.findItem(R.id.action_lock);
        if (!this.isLock) {
            encrypt.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            encrypt.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        db.close();
        this.isLock = !this.isLock;
    }

    private void setupHelpTip() {
        String email = _Global.getUserEmail();
        dbCookie db = new dbCookie(this);
        int helpTip = db.getHelpTip(email);
        MenuItem helptip = this.menu0.findItem(R.id.action_helptip);
        // The stored per-user value is copied into _Global, which RunByHelpTip and
        // onClickDeleteItem read to decide whether a tip dialog comes first.
        _Global.setHelpTip(helpTip);
        if (helpTip == 0) {
            helptip.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            helptip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle ret = (Bundle) msg.obj;
                int iClick = ret.getInt("CLICK");
                // CLICK 2 switches the menu icon to the tips-off icon and is then treated like 0,
                // so the action still runs; any other value runs nothing.
                if (iClick == 2) {
                    iClick = 0;
                    VoucherActivity.this.menu0.findItem(R.id.action_helptip).setIcon(VoucherActivity.this.getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iClick == 0) {
                    String actionCode = ret.getString("ACTION_CODE");
                    VoucherActivity.this.runAction(actionCode);
                }
            }
        };
    }

    /**
     * With tips on, null arguments get default text, everything is put into the shared
     * bundleHelpTipSet (keeping any PARAM1 already stored) and the dialog opens; the action runs
     * later through mHandlerHelpTip. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String nextAction, String clickedMsg, String explainMsg, String confirmText) {
        if (_Global.getHelpTip() == 0) {
            if (nextAction == null) {
                nextAction = "None";
            }
            if (clickedMsg == null) {
                clickedMsg = "Clicked on : ??";
            }
            if (explainMsg == null) {
                explainMsg = "That mean...";
            }
            if (confirmText == null) {
                confirmText = getString(R.string.helptips_confirm);
            }
            this.bundleHelpTipSet.putString("ACTION_CODE", nextAction);
            this.bundleHelpTipSet.putString("CLICKED_ON", clickedMsg);
            this.bundleHelpTipSet.putString("EXPLAINATION", explainMsg);
            this.bundleHelpTipSet.putString("CONFIRMATION", confirmText);
            openHelpTip(this.bundleHelpTipSet);
            return;
        }
        runAction(nextAction);
    }

    private void runAction(String nextAction) {
        switch (nextAction) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // Saving is also allowed when the negative change equals the paid total in size,
                // e.g. paid 50 with change -50; otherwise the warning dialog is shown. Unknown
                // codes do nothing.
                if (this.dChangeAmt >= 0.0d || Math.abs(this.dChangeAmt) == Math.abs(this.dTotalPaidAmt)) {
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100L);
                } else {
                    warrningDialog();
                }
                break;
            default:
                break;
        }
    }

    private void openHelpTip(Bundle params) {
        // Any dialog already tagged "dialog" is removed first so only one tip shows at a time;
        // adding to the back stack lets Back dismiss it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, params).show(ft, "dialog");
    }

    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            // The view's tag holds the item index as a string; it is parsed with Integer.parseInt
            // only on the direct-delete path.
            String intTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(intTag);
            } else {
                deleteItem(Integer.parseInt(intTag));
                Toast.makeText(getApplicationContext(), "Delete item " + intTag, 1).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }

    /**
     * PARAM1 is stored in the shared bundle before RunByHelpTip adds the other keys, so the
     * clear_1_item action reaches Clear1Item only after the dialog is confirmed.
     */
    private void DeleteItemWithTip(String intTag) {
        this.bundleHelpTipSet.putString("PARAM1", intTag);
        String fullActionCode = "clear_1_item";
        String fullClickedMsg = getString(R.string.helptips_click_delete_item);
        String fullExplainMsg = getString(R.string.helptips_click_delete_item_exp);
        RunByHelpTip(fullActionCode, fullClickedMsg, fullExplainMsg, null);
    }
}
