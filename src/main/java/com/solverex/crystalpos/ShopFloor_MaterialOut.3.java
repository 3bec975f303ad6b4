/*
 * Runs a material-out screen where scanned barcodes or QR codes add item rows, a deposit is capped
 * and applied, and totals with VAT and change are recalculated and shown. onActivityResult is the
 * hub for everything returning from other screens: scanner results go through a product lookup to
 * either addItems or the manual item-details path, and image picks, crops and camera shots are
 * scaled into image1. Deposit-list results feed setDeposit, which clamps the amount and calls
 * reCalculate, which then writes every total label. Help tips route actions through a confirmation
 * dialog whose answer comes back on mHandlerHelpTip and ends in runAction; when tips are off,
 * runAction is called directly.
 */
package com.solverex.crystalpos;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

// This file shows part of the ShopFloor_MaterialOut class: scan and image result handling,
// help tip switching and running, and the deposit and total recalculation.
// Members used here and declared in other parts of the class:
//   private void DeleteItemWithTip(String tag)
//   private void Clear1Item()
//   private void ClearAllItem()
//   public void GetItemDetails(int intSelectedItem, Bundle bundle)
//   private void addItems(String barcode, String name, double qty, double price, String code, String type, String unit)
//   private void deleteItem(int index)
//   private void RefreshAllItems()
//   private Bitmap resizePic(Bitmap tmpBill, int size)
//   private Bitmap upsizePic(Bitmap bitmap, int size)
//   public Bitmap decodeUri(Context context, Uri uri, int size) throws FileNotFoundException
//   private File getTempFile()
//   private void CropImage(Uri uri)
//   public void clearDeposit()
//   public void showBigChange()
//   public static class CustomerDetailDialog extends myDialogFragment
public class ShopFloor_MaterialOut extends AppCompatActivity {

    /**
     * Running totals shared by reCalculate and setDeposit: dTotalPaidAmt is the gross item amount
     * the deposit is taken from, and dTotalEarnedAmt is rewritten on every recalculation.
     */
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;

    String strToday;

    /**
     * Selects the scan branch in onActivityResult: 3 takes the QR-code branch that fills synthetic
     * rows, and any other value takes the barcode product lookup. It starts at 2.
     */
    static int iSCAN = 2;

    /**
     * Static, so it outlives this activity instance; crop and image-pick results fall back to it
     * when the returned Intent carries no data URI, and camera capture overwrites it.
     */
    private static Uri fileUri = null;

   private Menu menu0;
    /**
     * Created in setupHelpTip and handed to HelpTipDialog, so it stays null until setupHelpTip has
     * run.
     */
    static Handler mHandlerHelpTip;

    /**
     * Reused for every help-tip request; RunByHelpTip overwrites all four keys each time before it
     * opens the dialog.
     */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * True means prices already include VAT, so reCalculate extracts VAT from the net amount
     * instead of adding it on top.
     */
    boolean boolInclude = true;

    /**
     * Posted with a 100 ms delay by onClickOK and by the save_trans action; it is assigned outside
     * this code, and until then the posts carry no runnable.
     */
    private Runnable SaveLoopRunnable;


    //---------------------------------------------------------------------

    private void RefreshHeader()
    {
        // Shows the stored reference number from the first header row; if the header table is
        // empty, the label keeps whatever it showed before.
        TextView textMoRefNumber = (TextView) findViewById(R.id.refMoNumber);

        dbMaterailOutTemp _dbMaterailOutTemp = new dbMaterailOutTemp(ShopFloor_MaterialOut.this);

        Cursor posHeadInfo = _dbMaterailOutTemp.getPosHead();
        if (posHeadInfo.getCount() > 0)
        {
            posHeadInfo.moveToFirst();
            String s_material_head_mo_ref_number = posHeadInfo.getString(posHeadInfo.getColumnIndex("s_material_head_mo_ref_number"));

            textMoRefNumber.setText( s_material_head_mo_ref_number );

            posHeadInfo.close();
        }
    }

    /**
     * Removes any fragment already tagged "dialog" before showing the new one, so only one such
     * dialog is on screen, and adds the transaction to the back stack so Back dismisses it.
     */
    private void getCustomerDetailsDialog(Bundle _bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, _bundle ).show(ft, "dialog");
    }

    /**
     * Request codes for startActivityForResult; onActivityResult matches returning results against
     * these values, so each must stay distinct from the scanner's code and from 2 and 4.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;

    Bitmap tmpBill;
    ImageView image1;
    /**
     * JPEG bytes of the displayed bill image, filled only after a crop result arrives.
     */
    byte[] img1 = null;

    /**
     * Request code for the deposit document picker, whose result carries the deposit number,
     * balance and VAT rate.
     */
    int DEPOSIT_LIST = 15;



    //---------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The zxing helper returns a non-null result only for its own request code, so every other
        // request falls through to the else-if chain and the image handling below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanResult != null) {
            //handle scan result
            if (scanResult.getContents() == null) {
                Toast.makeText(ShopFloor_MaterialOut.this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {

                // In this branch a QR code of at least 21 characters clears the table and the
                // temporary item store, then adds three generated rows. The first 19 characters
                // become the header reference number.
                if (iSCAN == 3)
                {
                    //Test Code
                    if (resultCode== RESULT_OK)
                    {
                        String contents = scanResult.getContents();
                        String format = scanResult.getFormatName();

                        if (format.equalsIgnoreCase("QR_CODE")) {
                            // handle scan result

                            if (format.equalsIgnoreCase("QR_CODE") && contents.length() >= 21)
                            {
                                // Example: for a 25-character QR payload, characters 0 to 18
                                // become str35r and are stored as the item head number and as the
                                // header reference number.
                                String str35r = contents.substring(0,19);
                                contents.substring(19,21);

                                ((TableLayout) findViewById(R.id.tlInvItems)).removeAllViews();

                                dbMaterailOutTemp _dbMaterailOutTemp = new dbMaterailOutTemp(ShopFloor_MaterialOut.this);
                                _dbMaterailOutTemp.resetItem();

                                int _iCountItem = 0;

                                // Trace: x=0 gives barcode 1234567890, name test1, qty 10, code
                                // 11; x=1 gives 1234567891, test2, 20, 12; x=2 gives 1234567892,
                                // test3, 30, 13. Every row has price 20 and unit unit1.
                                for (int x=0; x < 3 ; x++)
                                {
                                    ContentValues cv = new ContentValues();

                                    String _sbar_code = "123456789" + String.valueOf(_iCountItem);

                                    _iCountItem++;

                                    String _sName = "test" +  String.valueOf(_iCountItem);
                                    int _iQty = 10 * _iCountItem;

                                    cv.put("s_material_item_head_internal_number", str35r);

                                    cv.put("s_material_item_barcode", _sbar_code);
                                    cv.put("s_material_item_name", _sName);
                                    cv.put("s_material_item_qty", String.valueOf(_iQty));
                                    cv.put("s_material_item_price", "20");
                                    cv.put("s_material_item_currency", "thb");
                                    cv.put("s_material_item_amt", "2");
                                    cv.put("my_material_new_or_view", "");

                                    cv.put("s_cuacc", _Global.getUserEmail());
                                    cv.put("s_orgcode", _Global.getOrgCode());

                                    cv.put("s_docdate", strToday);
                                    cv.put("s_unitm_name", "unit1");

                                    cv.put("s_gprod_type", "1");

                                    String buff_s_gprod_code = "1" + String.valueOf(_iCountItem);

                                    cv.put("s_material_item_code", buff_s_gprod_code);

                                    // addItems receives the same values as cv, with the price
                                    // passed as the number 20 rather than the string.
                                    addItems(_sbar_code,_sName,_iQty,20,buff_s_gprod_code,"1","unit1");

                                }

                                ContentValues cvHead = new ContentValues();
                                cvHead.put("s_material_head_mo_ref_number", str35r);
                                _dbMaterailOutTemp.updatePosHead(cvHead);

                                // The header is refreshed only after updatePosHead, so the label
                                // reads the reference number just written.
                                RefreshHeader();

                                RefreshAllItems();

                            }
                        }
                    }

                }
                else
                {
                    String _scanResult = scanResult.getContents();

                    // Only a result of 1 from the format check goes to product lookup; anything
                    // else shows the invalid-barcode toast and adds nothing.
                    if ( CrystalPosConstants.isBarcodeFormat(_scanResult,getApplicationContext()) == 1)
                    {
                        dbProduct _dbProduct = new dbProduct(ShopFloor_MaterialOut.this);
                        Cursor _prodDetail = _dbProduct.getProdDetail(_scanResult, "Barcode");
                        if (_prodDetail != null && _prodDetail.moveToFirst())
                        {
                            // Products whose for-sale flag is not 1 are rejected with a toast; a
                            // matching product is added with quantity 1 at its stored price.
                            if (_prodDetail.getString(_prodDetail.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {

                                double _dAmt = _prodDetail.getDouble(_prodDetail.getColumnIndex("s_gprod_price"));
                                String _sProdCode = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_code"));
                                String _sProdName = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_name"));
                                String _s_gprod_unitm = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_unitm"));

                                String _s_gprod_type = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_type"));

                                addItems(_scanResult, _sProdName, 1, _dAmt, _sProdCode, _s_gprod_type, _s_gprod_unitm);
                            } else {
                                Toast.makeText(ShopFloor_MaterialOut.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // Unknown barcode: the item-details path is pre-filled with the
                            // scanned code, an empty name and unit, price 0.00 and quantity 1.00,
                            // formatted to two decimals.
                            Bundle bundleInput = new Bundle();
                            bundleInput.putString("barcode",_scanResult);
                            bundleInput.putString("pdname",	"");
                            bundleInput.putString("price", CsgProviderHelper.Format(2, 0.0));
                            bundleInput.putString("qty", CsgProviderHelper.Format(2, 1.0));
                            bundleInput.putString("unit",	"");
                            bundleInput.putString("code",	"");

                            // The current row count is passed as the selected index, so the new
                            // entry is placed after the last existing row.
                            int intSelectedItem = new dbMaterailOutTemp(ShopFloor_MaterialOut.this).getPosItemRowCount();
                            GetItemDetails(intSelectedItem, bundleInput);
                        }

                        Toast.makeText(ShopFloor_MaterialOut.this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ShopFloor_MaterialOut.this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                String _scanResult = data.getStringExtra("SCAN_RESULT");
                data.getStringExtra("SCAN_RESULT_FORMAT");

                if ( CrystalPosConstants.isBarcodeFormat(_scanResult,getApplicationContext()) == 1)
                {
                    // Search Barcode Product
                    dbProduct _dbProduct = new dbProduct(ShopFloor_MaterialOut.this);
                    Cursor _prodDetail = _dbProduct.getProdDetail(_scanResult, "Barcode");
                    if ( _prodDetail != null && _prodDetail.moveToFirst())
                    {
                        if (_prodDetail.getString(_prodDetail.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {

                            double _dAmt = _prodDetail.getDouble(_prodDetail.getColumnIndex("s_gprod_price"));
                            String _sProdCode = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_code"));
                            String _sProdName = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_name"));
                            String _s_gprod_unitm = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_unitm"));

                            String _s_gprod_type = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_type"));

                            addItems(_scanResult, _sProdName, 1, _dAmt, _sProdCode,_s_gprod_type,_s_gprod_unitm);
                        } else {
                            Toast.makeText(ShopFloor_MaterialOut.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {

                        Bundle bundleInput = new Bundle();
                        bundleInput.putString("barcode",_scanResult);
                        bundleInput.putString("pdname",	"");
                        bundleInput.putString("price", CsgProviderHelper.Format(2,0.0));
                        bundleInput.putString("qty", CsgProviderHelper.Format(2,1.0));
                        bundleInput.putString("unit","");
                        bundleInput.putString("code","");

                        int intSelectedItem = new dbMaterailOutTemp(ShopFloor_MaterialOut.this).getPosItemRowCount();
                        GetItemDetails(intSelectedItem, bundleInput);

                    }
                }
            }
        }

        // Request code 4 marks the end of item-detail entry; the rows are reloaded so the table
        // and totals show the edit.
        if ( requestCode == 4) {
            //Add Item Details Complete
            RefreshAllItems();
        }

        ////////////////////////////////////////----------------------------------------------------------------------> Capture Bill Image

        if ( resultCode == RESULT_OK) {
            // A gallery pick is not shown directly; its URI is handed to CropImage, and the
            // cropped image returns under CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) {
                Uri uriGallery = data.getData();
                if (uriGallery != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uriGallery);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE ) {

                if (data != null) {

                    Uri selectedImageUri = data.getData();

                    if (selectedImageUri == null) {
                        // With no data URI, the URI stored before the request started is used
                        // instead.
                        selectedImageUri = ShopFloor_MaterialOut.fileUri;
                    }

                    boolean isGallary = true;
                    // Any failure while querying the MediaStore DATA column, including a null
                    // cursor, marks the source as not from the gallery. That skips the rotation
                    // check below.
                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                    } catch (Exception e) {
                        isGallary = false;
                    }

                    getTempFile();
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

                    System.out.println("path " + path);

                    Bitmap bitmap;
                    try {
                        CsgProviderHelper _helper = new CsgProviderHelper();

                        // A scaled thumbnail of the temporary file on external storage, decoded
                        // with factor 3; it is shown only when neither URI branch below applies.
                        bitmap = _helper.getThumbNailByPath(path,3);

                        if (isGallary) {
                            // Preference order: a gallery URI is decoded at 350 and
                            // rotation-corrected, a non-gallery URI is decoded without rotation,
                            // and otherwise the thumbnail is used. All three are resized to 700
                            // and then upsized to 700 before display.
                            tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri, decodeUri(this, selectedImageUri, 350));
                            Bitmap shown = upsizePic(resizePic(tmpBill,700), 700);
                            image1.setImageBitmap(shown);
                        } else if (selectedImageUri != null) {
                            Bitmap shown = upsizePic(resizePic(decodeUri(this, selectedImageUri, 350),700), 700);
                            image1.setImageBitmap(shown);
                        } else if (bitmap != null) {
                            Bitmap shown = upsizePic(resizePic(bitmap,700), 700);
                            image1.setImageBitmap( shown );
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            } else if (requestCode == CROPED_IMAGE_OK) {
                Uri uri = data.getData();
                if (uri == null) {
                    uri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                data.getExtras();

                try {
                    // If decoding throws FileNotFoundException, image1 keeps its previous bitmap,
                    // and that older image is what gets encoded below.
                    tmpBill = ImageBeforeCropActivity.checkRotate(uri, decodeUri(this, uri, 350));
                    Bitmap shown = upsizePic(resizePic(tmpBill,700), 700);
                    image1.setImageBitmap(shown);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The encoded bytes come from what image1 actually displays, the 700-scaled
                // bitmap, not from tmpBill. They are JPEG at quality 100.
                Bitmap tmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                tmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera flow stores its output URI in CameraAndGallery, so it is copied here
                // for the decode and for later crop fallbacks.
                fileUri = CameraAndGallery.fileUri1;
                // display the image captured
                try {
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    Bitmap shown = upsizePic(resizePic(tmpBill,700), 700);
                    image1.setImageBitmap(shown);
                } catch (Exception ex) {
                }

            }else if (requestCode == DEPOSIT_LIST)
            {
                TextView tv_doc_number = (TextView) findViewById(R.id.textDepositDoc);

                TextView tv_balance = (TextView) findViewById(R.id.textDepositฺBalance);



                String s_deposit_head_inumber        = data.getStringExtra("s_deposit_head_inumber");
                double d_deposit_head_balance       = data.getDoubleExtra("s_deposit_head_balance", 0.0);

                ImageView image = (ImageView) findViewById(R.id.imgPhotoDeposit);


                // Only a positive balance is applied: the deposit VAT rate and balance are stored
                // first because setDeposit clamps against dDepositBalance. A zero or missing
                // balance clears the deposit.
                if ( d_deposit_head_balance > 0.00) {

                    dDepVatRate = data.getDoubleExtra("s_deposit_head_deposit_vat_rate",0.00);

                    dDepositBalance = d_deposit_head_balance;


                    tv_doc_number.setText(s_deposit_head_inumber);
                    tv_balance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, d_deposit_head_balance));

                    setDeposit(d_deposit_head_balance);

                    EditText textReceived = (EditText) findViewById(R.id.textDepositNum);
                    textReceived.requestFocus();

                    RefreshAllItems();

                    showBigChange();
                }
                else
                {
                    clearDeposit();
                }

                RefreshAllItems();
                showBigChange();
            }
        }
    }

    /**
     * Sets the deposit to the smallest of the requested amount, dDepositBalance and dTotalPaidAmt,
     * then recalculates; nothing happens in view-only mode. Example with balance 500 and paid 300:
     * a request of 400 is within the balance, but paid is less, so the deposit becomes 300. A
     * request of 600 is first cut to 500, then to 300, and the over-deposit toast is shown.
     */
    public void setDeposit(double _valDeposit)
    {
        if (  _Global.boolPageViewOnly == false)
        {
            EditText  textDepositNum = (EditText) findViewById(R.id.textDepositNum);

            if (_valDeposit <= dDepositBalance)
            {

                // The two conditions are complementary, so exactly one of them runs and the
                // deposit field always ends up showing the applied amount.
                if ( dTotalPaidAmt >= _valDeposit)
                {
                    textDepositNum.setText(CsgProviderHelper.Format(1,_valDeposit));

                    dDeposit = _valDeposit;

                    reCalculate();

                } else if (dTotalPaidAmt < _valDeposit )
                {
                    textDepositNum.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

                    dDeposit = dTotalPaidAmt;

                    reCalculate();
                }


            }
            else
            {
                // The field first shows the full balance; the clamped branches below overwrite it
                // with the amount actually applied.
                textDepositNum.setText(CsgProviderHelper.Format(1,dDepositBalance));

                // the deposit cannot exceed the remaining deposit balance
                _valDeposit = dDepositBalance;

                if ( dTotalPaidAmt >= _valDeposit)
                {
                    textDepositNum.setText(CsgProviderHelper.Format(1,_valDeposit));

                    dDeposit = _valDeposit;

                    reCalculate();

                } else if (dTotalPaidAmt < _valDeposit )
                {
                    textDepositNum.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

                    dDeposit = dTotalPaidAmt;

                    reCalculate();
                }


                Toast.makeText(ShopFloor_MaterialOut.this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();

            }

        }
    }

    /**
     * VAT rate in percent, used for both inclusive and exclusive pricing in reCalculate.
     */
    double dVATRate = 7.00;
    double dVATAmt = 0.00;
    double dTotalDiffDeposit = 0.00;
    double dReceivedAmt = 0.00;
    double dChangeAmt = 0.00;
    double dTempAmt = 0.00;
    /**
     * Applied deposit, always at most dDepositBalance and dTotalPaidAmt when it is set through
     * setDeposit.
     */
    double dDeposit = 0.00;
    double dDepositBalance =0.00;
    double dDepVatRate = 0.00;
    double dDiscountNumber = 0.00;

    /**
     * Derives the net amount, VAT, earned total and change from the shared fields, then writes
     * them to the labels; nothing happens in view-only mode. It must run after any change to the
     * paid amount, deposit, discount or received amount, or the labels go stale.
     */
    public void reCalculate() {

        if (  _Global.boolPageViewOnly == false) {


            // Net is paid minus deposit minus discount, floored at zero, so a large deposit or
            // discount never gives a negative base for VAT.
            dTotalDiffDeposit = (dTotalPaidAmt - dDeposit) - dDiscountNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }

            if (boolInclude == true) {
                // Inclusive example at 7%: a net of 107 gives VAT (107*7/100)/1.07 = 7.00, and an
                // earned amount of 100.00.
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // Exclusive example at 7%: a net of 100 gives VAT 7.00 and a total of 107.00.
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // Change is measured against dTempAmt, which is the pre-VAT amount when VAT is
            // included and the VAT-added total when it is not.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);


            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);


            // The net label shows the amount the customer pays: the floored net when VAT is
            // included, or the net plus VAT when it is added on top.
            if (boolInclude == true) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));


            if (boolInclude == true) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            // The large total copies the already formatted net label, so both labels always show
            // the same text.
            textBigTotalAmt.setText(textNetAmt.getText());

            showBigChange();

        }

    }

    /**
     * Saving is deferred by 100 ms on the current thread's looper, and the button is hidden so it
     * cannot be tapped again while the save is pending.
     */
    public void onClickOK(View view) {

        new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);

        view.setVisibility(View.GONE);
    }

    /**
     * Delete buttons carry their row index as a String tag. With help tips on (flag 0) the tag
     * goes to DeleteItemWithTip; otherwise it must parse as an integer for deleteItem.
     */
    public void onClickDeleteItem(View view)
    {
        if ( _Global.boolPageViewOnly == false) {

            String tag = (String) view.getTag();

            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(tag);
            } else {
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    //-------------------------------------Help Tip----------------------------------------------
    private void SwitchHelpTip()
    {
        dbCookie _dbCookie = new dbCookie(ShopFloor_MaterialOut.this);

        // Requires menu0 to be set already, since findItem is called on it directly.
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            _dbCookie.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            _dbCookie.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Loads the stored help-tip flag for the current user into _Global and sets the matching icon;
     * it must run after menu0 is assigned. It also creates the handler that receives the help-tip
     * dialog's answer.
     */
    private void setupHelpTip()
    {
        String userEmail = _Global.getUserEmail();

        dbCookie _dbCookie = new dbCookie(ShopFloor_MaterialOut.this);
        int intCookiesHelpTipFlag = _dbCookie.getHelpTip(userEmail);

        MenuItem item = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(intCookiesHelpTipFlag);

        if (intCookiesHelpTipFlag == 0)
        {

            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        }
        else
        {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // The no-argument Handler binds to the looper of the thread that calls setupHelpTip, so
        // handleMessage runs on that thread.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle resultHelpTip = (Bundle) message.obj;
                int intClick = resultHelpTip.getInt("CLICK");
                // CLICK 2 is treated like CLICK 0, so the action still runs, but the icon also
                // switches to the tips-off image; any other CLICK value runs nothing.
                if (intClick == 2) {
                    intClick = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (intClick == 0) {
                    String ActionCode = resultHelpTip.getString("ACTION_CODE");
                    runAction(ActionCode);
                }
            }
        };
    }


    /**
     * With help tips on (flag 0), the action is wrapped in a confirmation dialog, and null
     * arguments are replaced by placeholder texts. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String _ActionCode, String _ClickedOn, String _Explanation, String _Confirmation)
    {

        if (_Global.getHelpTip() == 0) {
            String ActionCode = "None";
            String ClickedOn = "Clicked on : ??";
            String Explanation = "That mean...";
            String Confirmation = this.getString(R.string.helptips_confirm);

            if (_ActionCode != null) {
                ActionCode = _ActionCode;
            }

            if (_ClickedOn != null) {
                ClickedOn = _ClickedOn;
            }

            if (_Explanation != null) {
                Explanation = _Explanation;
            }

            if (_Confirmation != null) {
                Confirmation = _Confirmation;
            }

            // These keys, including the EXPLAINATION spelling, are the names HelpTipDialog is
            // given, so they must match what that dialog reads.
            bundleHelpTipSet.putString("ACTION_CODE", ActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", ClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", Explanation);
            bundleHelpTipSet.putString("CONFIRMATION", Confirmation);

            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(_ActionCode);
        }
    }

    /**
     * Unknown codes, including the placeholder None, fall through the switch and do nothing; a
     * null code throws NullPointerException, because switching on a null String does.
     */
    private void runAction(String _ActionCode)
    {
        switch (_ActionCode){
            case "save_trans"	:
                // Same deferred save as onClickOK, so a confirmed help tip and a direct tap take
                // the same save path.
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                break;
            case "clear_all_item"	:
                ClearAllItem();
                break;
            case "clear_1_item"	:
                Clear1Item();
                break;
        }
    }

    /**
     * Uses the same "dialog" tag as the customer dialog, so opening a help tip removes any
     * customer dialog still showing and the reverse; mHandlerHelpTip is passed in to receive the
     * answer.
     */
    private void openHelpTip(Bundle _bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(ShopFloor_MaterialOut.this,mHandlerHelpTip,0, android.R.style.Theme_Holo_Light_Dialog,_bundle ).show(ft, "dialog");
    }


}
