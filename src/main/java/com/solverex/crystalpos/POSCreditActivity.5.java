/*
 * Runs a credit sale screen: scan and pick results either fill the sale header with a partner or
 * add product lines, image results are decoded into image1 and, after cropping, into img1 bytes,
 * and a chosen deposit is capped and applied. The double fields are shared state: setDeposit sets
 * dDeposit, and reCalculate turns dTotalNet, dDiscountNumber, dDeposit, dWhtNumber and
 * dReceivedAmt into VAT, amount due and change. Help tips need setupHelpTip after menu0 exists; it
 * builds mHandlerHelpTip, which openHelpTip hands to HelpTipDialog and which routes confirmed
 * actions to runAction. Saving posts SaveLoopRunnable only when the change check passes.
 */
package com.solverex.crystalpos;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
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

public class POSCreditActivity extends AppCompatActivity
{

    /**
     * Shows CustomerDetailDialog built from b; any fragment already tagged dialog is removed in
     * the same transaction so only one such dialog is on screen, and the transaction goes on the
     * back stack so Back pops it.
     */
    private void getCustomerDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment =CustomerDetailDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog,
                b);
        newFragment.show(ft, "dialog");
    }

    /**
     * Set in onActivityResult when an unknown QR code starts CustomerMetro; each such scan
     * replaces it, so a later message links only the most recent scanned code.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Read by that handler as the partner code to link to a scanned QR code; the local sCode
     * variables in the product branches shadow it and never write it.
     */
    static String sCode ;
    /**
     * iSCAN decides what a zxing result means: 3 treats it as a partner lookup, any other value (2
     * at start) as a product to add. strXSactBook scopes the QR-to-partner lookups and inserts.
     */
    String strXSactBook; static int iSCAN = 2;

    /**
     * Fallback image Uri when a pick or crop result carries no data; CAMERA_CAPTURE results
     * overwrite it from CameraAndGallery.fileUri1. Being static, it outlives a single instance of
     * this activity.
     */
    private static Uri fileUri = null;
    /**
     * Request codes 11 to 15 for image and deposit results; they must stay distinct from 2 and 4,
     * which onActivityResult checks separately.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * JPEG bytes of the cropped image; in this code only the CROPED_IMAGE_OK branch fills it.
     */
    byte[] img1 = null;
    ImageView image1;
    Bitmap tmpBill;
    String s;

    /* #### Global Variable #### */
    double dSumQty = 0;
    /**
     * Amount after discount with VAT included; reCalculate rebuilds it from dTotalNet each time,
     * and setDeposit caps the deposit at it.
     */
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT percent; 7 gives the factor 1.07 used to take VAT out of prices that already include it.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    /**
     * Amount still due: paid amount minus deposit minus withholding, shown as the big total.
     */
    double dTotalDiffDeposit = 0;
    double dTotalNet = 0;
    double dReceivedAmt = 0;
    /**
     * Received minus still due; negative when too little has been received.
     */
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    /**
     * Balance of the chosen deposit document, the upper limit setDeposit applies.
     */
    double dDepositBalance = 0;
    double dDepVatRate = 0; /* ภาษีมูลค่าเพิ่มจ่ายเงินมัดจำ */
    double dDiscountNumber = 0;
    double dWhtNumber = 0;

    /* #### Deposit record constants #### */
    int DEPOSIT_LIST = 15;

    /* #### Help tips Menu Option #### */
    private Menu menu0;
    static Handler mHandlerHelpTip;
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * True means dTotalNet already includes VAT; false makes reCalculate add VAT on top.
     */
    boolean boolInclude = true;

    /**
     * Posted with a 100 ms delay by runAction and onClickOK to carry out the save.
     */
    private Runnable SaveLoopRunnable ;


    /**
     * Flips the stored help-tip setting for the current user: a current value of 0 (tips on)
     * stores 1 and shows the no-info icon, anything else stores 0 and shows the info icon. menu0
     * must already hold the options menu.
     */
    private void SwitchHelpTip()
    {
        dbCookie dbCookie = new dbCookie(POSCreditActivity.this);
        MenuItem itemHelpTip = menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user's help-tip value from dbCookie into _Global and sets the icon to match, then
     * creates the handler that HelpTipDialog messages; call it after menu0 is set, because both
     * the icon step and the handler use menu0.
     */
    private void setupHelpTip()
    {

        String email = _Global.getUserEmail();
        dbCookie dbCookie = new dbCookie(POSCreditActivity.this);
        int iHelpTip = dbCookie.getHelpTip(email);

        MenuItem itemHelpTip = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(iHelpTip);
        if (iHelpTip == 0) {
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Expects m.obj to be a Bundle with CLICK and ACTION_CODE. CLICK 0 runs the action; CLICK
        // 2 also runs it but first switches to the icon used when tips are off; any other value
        // does nothing.
        mHandlerHelpTip = new Handler()
        {
            @Override
            public void handleMessage(Message m)
            {
                Bundle b = (Bundle) m.obj;
                int gotClick = b.getInt("CLICK");
                // Turning 2 into 0 lets the following check run the action as well.
                if (gotClick == 2) {
                    gotClick = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (gotClick == 0) {
                    String strAction = b.getString("ACTION_CODE");

                    runAction(strAction);

                }
            }
        };

    }

    /**
     * With tips on (value 0) it fills null texts with defaults, stores all four in the shared
     * bundleHelpTipSet and opens the tip dialog, leaving the action to the dialog's reply;
     * otherwise it runs the action at once. The bundle is reused, so each call overwrites the
     * previous values.
     */
    private void RunByHelpTip(String actioncode, String txtClickOn, String txtExplain, String txtQClick)
    {
        String sAction = actioncode;
        String sClickOn = txtClickOn;
        String sExplain = txtExplain;
        String sQClick = txtQClick;
        if (_Global.getHelpTip() == 0) {
            if (sAction == null) sAction = "None";
            if (sClickOn == null) sClickOn = "Clicked on : ??";
            if (sExplain == null) sExplain = "That mean...";
            if (sQClick == null) sQClick = getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", sAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClickOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExplain);
            bundleHelpTipSet.putString("CONFIRMATION", sQClick);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sAction);
        }
    }

    /**
     * Maps an action code to its work; unknown codes do nothing. save_trans uses the same change
     * check as onClickOK: due 87 with received 0 gives change -87, equal in size to 87, so a sale
     * with no money taken saves; received 50 gives -37 and opens the warning dialog.
     */
    private void runAction(String strAction)
    {
        switch (strAction)
        {
            case "clear_1_item" :
                Clear1Item();
                break;

            case "clear_all_item" :
                ClearAllItem();
                break;

            case "save_trans" :
                if(dChangeAmt >= 0 || Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)) {
                    // The Runnable is posted on the current thread's Looper after 100 ms instead
                    // of being run inline.
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(SaveLoopRunnable, 100);
                }else {
                    warrningDialog();
                }
                break;
        }
    }

    /**
     * Same replace-and-show pattern as getCustomerDetailsDialog, but for HelpTipDialog, which gets
     * mHandlerHelpTip so its reply reaches the handler built in setupHelpTip.
     */
    private void openHelpTip(Bundle bArg)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment newFragment =HelpTipDialog.newInstance(POSCreditActivity.this, mHandlerHelpTip,0,
                android.R.style.Theme_Holo_Light_Dialog,
                bArg);
        newFragment.show(ft, "dialog");

    }

    /* #########################
        @ Result Management / Handling
     ############################ */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dat) {

        // Every result, whatever its request code, first refreshes the header unless the page is
        // view-only.
        if (!_Global.boolPageViewOnly) RefreshHeader();

        //การ scan barcode ของ zxing
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, dat);
        // parseActivityResult returns null unless the request code is the one IntentIntegrator
        // uses, so other results fall through to the checks below.
        if (scanningResult != null) {
            String scanContent = null;

            // Null contents means the scan was cancelled.
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                //we have a result
                if (iSCAN == 3) {
                    // Partner mode: a 1D barcode is looked up directly as a partner barcode, a QR
                    // code through the stored QR-to-partner links for strXSactBook.
                    if (resultCode == RESULT_OK) {
                        String code = scanningResult.getContents();
                        String format = scanningResult.getFormatName();
                        int isBarcode1D = CrystalPosConstants.isBarcodeFormat(code, getApplicationContext());
                        // Only isBarcodeFormat result 1 counts as an acceptable 1D code; QR codes
                        // pass on their format name alone.
                        if (isBarcode1D == 1 || format.equalsIgnoreCase("QR_CODE")) {

                            dbPartner dbcus = new dbPartner(this);
                            if (format.equalsIgnoreCase("QR_CODE")) {
                                Cursor qrCursor = dbcus.getQrode(code, strXSactBook);
                                int q = 0;
                                if (qrCursor != null) {
                                    q = qrCursor.getCount();
                                }
                                // No stored link: start CustomerMetro so the user picks a partner,
                                // and install a handler that, when messaged, refreshes the header
                                // and stores the link for this code.
                                if (q == 0) {
                                    Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
                                    i.putExtra("SelectCustomer", "SelectMetroCredit");
                                    i.putExtra("SecondSupplier","Second");
                                    i.putExtra("Qrcode", code);
                                    startActivity(i);
                                    mHandlerCustomerMetro = new Handler()
                                    {
                                        @Override
                                        public void handleMessage(Message m) {
                                            RefreshHeader();
                                            dbcus.insertQrode(code,sCode,strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A link exists: its partner code fetches the full partner
                                    // row, which is written into the sale header.
                                    String scode = qrCursor.getString(qrCursor.getColumnIndex("partner_qrcode_partner_code"));
                                    Cursor cusCursor = dbcus.getCusDetail(scode, "Barcode");
                                    if (cusCursor == null) {
                                        Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String cuscode = cusCursor.getString(cusCursor.getColumnIndex("s_gperson_code"));
                                        String strName = cusCursor.getString(cusCursor.getColumnIndex("s_partner_name"));
                                        String strTaxIden = cusCursor.getString(cusCursor.getColumnIndex("s_partner_tax_id"));
                                        String strBranch = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch"));
                                        String strBranch_name = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch_name"));
                                        String contact_id = cusCursor.getString(cusCursor.getColumnIndex(dbcus.CONTACT_ID));
                                        dbPOSCreditTemp dbPOSCreditTemp = new dbPOSCreditTemp(POSCreditActivity.this);
                                        // The scanned code is passed again as a trailing argument,
                                        // which the 1D branch's call leaves out.
                                        dbPOSCreditTemp.updatePosHead(null, code, cuscode, strName, strTaxIden, strBranch, strBranch_name, null,contact_id,code);
                                        RefreshHeader();
                                    }

                                }
                            } else {
                                Cursor cusCursor = dbcus.getCusDetail(code, "Barcode"); //เอาข้อมูลลูกค้าออกมา
                                if (cusCursor == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String cuscode = cusCursor.getString(cusCursor.getColumnIndex("s_gperson_code"));
                                    String strName = cusCursor.getString(cusCursor.getColumnIndex("s_partner_name"));
                                    String strTaxIden = cusCursor.getString(cusCursor.getColumnIndex("s_partner_tax_id"));
                                    String strBranch = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch"));
                                    String strBranch_name = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch_name"));
                                    String contact_id = cusCursor.getString(cusCursor.getColumnIndex(dbcus.CONTACT_ID));

                                    dbPOSCreditTemp dbPOSCreditTemp = new dbPOSCreditTemp(POSCreditActivity.this);
                                    dbPOSCreditTemp.updatePosHead(null, code, cuscode, strName, strTaxIden, strBranch, strBranch_name, null,contact_id);
                                    RefreshHeader();
                                }
                            }
                        }
                    }
                } else {

                    //add item
                    scanContent = scanningResult.getContents();


                    // Product mode: only a format result of 1 adds anything; other codes get an
                    // error toast.
                    int isBarcode1D = CrystalPosConstants.isBarcodeFormat(scanContent, getApplicationContext());
                    if (isBarcode1D == 1 ) {

                        dbProduct dbProd = new dbProduct(this);
                        Cursor c = dbProd.getProdDetail(scanContent, "Barcode");
                        // Unknown barcode: open the item details with the barcode prefilled, price
                        // 0, quantity 1 and empty text fields, passing the current item row count
                        // as the row argument.
                        if (c == null || !(c.moveToFirst())) {
                            //Agent ปล่อยสแกนและลงสินค้าเล่นเอง
                            Bundle b = new Bundle();
                            b.putString("barcode", scanContent );
                            b.putString("pdname", "");
                            b.putString("price", CsgProviderHelper.Format(2,Double.valueOf(0)));
                            b.putString("qty", CsgProviderHelper.Format(2,Double.valueOf(1)));
                            b.putString("unit", "");
                            b.putString("code", "");
                            b.putString("description", "");
                            b.putString("prod_row", "");

                            int r = new dbPOSCreditTemp(this).getPosItemRowCount();

                            GetItemDetails(r, b);

                        } else {
                            String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                            // Known product: only rows whose s_prod_for_sale is 1 are added, with
                            // quantity 1 at the stored price; others show a toast.
                            if (forSale.equalsIgnoreCase("1")) {
                                double dUp = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                String sCode = c.getString(c.getColumnIndex("s_gprod_code"));
                                String sName = c.getString(c.getColumnIndex("s_gprod_name"));
                                c.getString(c.getColumnIndex("s_gprod_unitm"));
                                String ProductType = c.getString(c.getColumnIndex("s_gprod_type"));
                                String mDesc = c.getString(c.getColumnIndex("s_more_desc1"));
                                addItems(scanContent, sName, 1, dUp, sCode,ProductType,mDesc);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        }
                        Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }

                }

            }

        }// end zxing result
        else if (requestCode == 2) {

            // Request code 2 reads a scanner's SCAN_RESULT extra and follows the product-mode path
            // above, but shows no Scanned toast and nothing for an invalid barcode.
            if (resultCode == RESULT_OK) {

                String barcode = dat.getStringExtra("SCAN_RESULT");
                dat.getStringExtra("SCAN_RESULT_FORMAT");

                int isBarcode1D = CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext());

                if (isBarcode1D == 1 ) {

                    dbProduct dbProd = new dbProduct(this);
                    Cursor c = dbProd.getProdDetail(barcode, "Barcode");

                    if (c == null || !(c.moveToFirst())) {
                        //Agent ปล่อยสแกนและลงสินค้าเล่นเอง
                        Bundle b = new Bundle();
                        b.putString("barcode", barcode );
                        b.putString("pdname", "");
                        b.putString("price", CsgProviderHelper.Format(2,Double.valueOf(0)));
                        b.putString("qty", CsgProviderHelper.Format(2,Double.valueOf(1)));
                        b.putString("unit", "");
                        b.putString("code", "");
                        b.putString("description", "");
                        b.putString("prod_row", "");

                        int r = new dbPOSCreditTemp(this).getPosItemRowCount();

                        GetItemDetails(r, b);

                    } else {
                        String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                        if (forSale.equalsIgnoreCase("1")) {
                            double dUp = c.getDouble(c.getColumnIndex("s_gprod_price"));
                            String sCode = c.getString(c.getColumnIndex("s_gprod_code"));
                            String sName = c.getString(c.getColumnIndex("s_gprod_name"));
                            c.getString(c.getColumnIndex("s_gprod_unitm"));
                            String ProductType = c.getString(c.getColumnIndex("s_gprod_type"));
                            String mDesc = c.getString(c.getColumnIndex("s_more_desc1"));
                            addItems(barcode, sName, 1, dUp, sCode,ProductType,mDesc);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    }

                }

            }

        }



        // Result 4 reloads the item list whatever the result code.
        if (requestCode ==4) {
            RefreshAllItems();
        }

        // Image and deposit results are handled only when the called activity returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            // A picked file is handed to CropImage; nothing is shown yet.
            if (requestCode == SELECT_FILE) {
                Uri selectedUri = dat.getData();

                if (selectedUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedUri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                // bl_img records whether the media query on the Uri succeeded; it decides which
                // source is shown below.
                boolean bl_img = false;
                if (dat != null) {
                    Uri uri = dat.getData();
                    // With no Uri in the result, the stored fileUri is used instead.
                    if (uri == null) uri = fileUri;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    ContentResolver cr = this.getContentResolver();
                    Cursor cursor = null;
                    try {
                        cursor = cr.query(uri, filePathColumn, null, null, null);
                        //moves the cursor to the first entry
                        cursor.moveToFirst();
                        bl_img = true;
                    }catch(Exception e){

                    }
                    getTempFile();
                    // A thumbnail of this temporary file, read with factor 3, is the last
                    // fallback. Order of choice: the Uri decoded at 350 and rotation-checked when
                    // the query worked, else the Uri decoded without that check, else the
                    // thumbnail; each passes through resizePic and upsizePic with 700.
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);
                    try {
                        CsgProviderHelper inst = new CsgProviderHelper();
                        Bitmap thumnail = inst.getThumbNailByPath(path, 3);

                        if (bl_img){
                            ImageBeforeCropActivity ins = new ImageBeforeCropActivity();
                            tmpBill = ins.checkRotate(uri, decodeUri(this, uri, 350));
                            Bitmap bitmap = upsizePic(resizePic(tmpBill,700),700);
                            image1.setImageBitmap(bitmap);
                        } else if (uri != null) {
                            Bitmap b = resizePic(decodeUri(this, uri, 350),700);
                            b = upsizePic(b,700);
                            image1.setImageBitmap(b);
                        } else if (thumnail != null) {
                            image1.setImageBitmap(upsizePic(resizePic(thumnail,700),700));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // Cropped result: decode and show as in the other branches, then compress whatever
                // image1 displays to JPEG at quality 100 into img1. If decoding fails, the
                // previous picture is the one compressed.
                Uri result = dat.getData();
                if (result == null) result = fileUri;
                Log.i("TAG", "Start Crop!!");
                dat.getExtras();
                try {
                    ImageBeforeCropActivity ins = new ImageBeforeCropActivity();
                    tmpBill = ins.checkRotate(result, decodeUri(this, result, 350));
                    Bitmap bitmap = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(bitmap);
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                }
                // The cast needs image1 to hold a BitmapDrawable, which an earlier setImageBitmap
                // provides.
                Bitmap bitmap1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream b1 = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, b1);
                img1 = b1.toByteArray();

            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera's output Uri comes from CameraAndGallery.fileUri1 and is kept in
                // fileUri for later fallbacks; any decode error is ignored and image1 keeps its
                // old picture.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    ImageBeforeCropActivity ins = new ImageBeforeCropActivity();
                    tmpBill = ins.checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    Bitmap bitmap = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(bitmap);
                } catch (Exception e) {
                }
            } else if (requestCode == DEPOSIT_LIST) {
                /* #####Deposit list ##### */
                TextView tvDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView tvDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                // The deposit picker returns the document number, balance and deposit VAT rate. A
                // positive balance stores the rate and balance, labels the document and applies
                // the deposit; zero or less clears the deposit.
                String sDep = dat.getStringExtra("s_deposit_head_inumber");
                double dbal = dat.getDoubleExtra("s_deposit_head_balance", 0);

                ImageView imgDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                if (dbal > 0) {
                    dDepVatRate = dat.getDoubleExtra("s_deposit_head_deposit_vat_rate",0);
                    // The field is set before setDeposit so that call takes its first branch and
                    // caps only at dTotalPaidAmt.
                    dDepositBalance = dbal ;
                    tvDepositDoc.setText(sDep);
                    tvDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1,dbal));
                    setDeposit(dbal);

                    EditText edtDepositNum = (EditText)findViewById(R.id.textDepositNum);
                    edtDepositNum.requestFocus();

                    RefreshAllItems();
                    showBigChange();
                } else {
                    clearDeposit();
                }
                RefreshAllItems();
                showBigChange();
            }

        }
    }

    /**
     * The parameter shadows the field of the same name, and this.dDepositBalance is the limit. The
     * applied deposit is the requested or limited amount, further capped at dTotalPaidAmt, written
     * to textDepositNum before reCalculate. Example: limit 50, paid 30, request 40 gives 30;
     * request 60 with limit 50 and paid 80 gives 50 plus an over-limit toast.
     */
    public void setDeposit(double dDepositBalance) {

        if (!_Global.boolPageViewOnly) {


            EditText edtDepositNum = (EditText) findViewById(R.id.textDepositNum);

            if (dDepositBalance <= this.dDepositBalance) {
                if (dTotalPaidAmt >= dDepositBalance) {
                    edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(dDepositBalance)));
                    dDeposit = dDepositBalance;
                    reCalculate();
                } else if (dTotalPaidAmt < dDepositBalance) {
                    edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(dTotalPaidAmt)));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(this.dDepositBalance)));
                if (dTotalPaidAmt >= this.dDepositBalance) {
                    edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(this.dDepositBalance)));
                    dDeposit = this.dDepositBalance;

                    reCalculate();
                } else if (dTotalPaidAmt < this.dDepositBalance) {
                    edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(dTotalPaidAmt)));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing on a view-only page. With VAT 7 included: net 107, discount 0 gives VAT
     * 107*7/100/1.07 = 7 and earned 100. With VAT excluded: net 100 gives VAT 7, earned 100, paid
     * 107. Then deposit 20, withholding 0 and received 100 give due 87 and change 13.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // The discount is taken before VAT is worked out.
            dTotalPaidAmt = dTotalNet - dDiscountNumber ;


            if (boolInclude) { //รวม VAT แล้ว
                dVATAmt = dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                // dTempAmt is updated only in the VAT-inclusive case.
                dTempAmt = dTotalEarnedAmt;
            } else { //ยังไม่รวม vat
                dVATAmt = dTotalPaidAmt * dVATRate / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }
            // Deposit and withholding both come off after VAT.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit -dWhtNumber;

            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));


            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            // The big total shows the amount still due, not dTotalPaidAmt.
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            // Every recalculation redraws the change, calls showButtonOK(false) and checkWht.
            showBigChange();
            showButtonOK(false);
            checkWht();
        }
    }

    /**
     * Same change check as save_trans in runAction; on success the save is queued 100 ms later and
     * the clicked view is hidden.
     */
    public void onClickOK(View v) {
        if(dChangeAmt >= 0 || Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)) {
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(SaveLoopRunnable, 100);
            v.setVisibility(View.GONE);
        }else {
            warrningDialog();
        }
    }

    /**
     * The view's tag holds the item row number as text. With tips on it goes through
     * DeleteItemWithTip; otherwise it is parsed to int and deleted at once with a toast. View-only
     * pages only show a toast.
     */
    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String tag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(tag);
            } else {
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
}
