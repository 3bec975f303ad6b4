/*
 * Runs a purchase-entry screen that fills its lines and header from barcode and QR scans and takes
 * payment from a QR wallet. It also attaches a photo from the camera, the gallery or a crop step,
 * and keeps settings for the lock icon and help tips. Nearly all results come back through
 * onActivityResult, which branches on the request code and on the static scan mode iSCAN. Saving
 * always goes through the same guard on dChangeAmt and dTotalPaidAmt, in runAction and onClickOK,
 * and then posts SaveLoopRunnable. Static handlers are exposed so other screens can post back into
 * this one after a partner pick or a scan.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PRActivity extends AppCompatActivity {
    /**
     * Created only after an intent-based product scan (request code 2). Another component can post
     * to it to start the next scan with ScanProdBarcode.
     */
    public static Handler mHandlerScanMore;
    /**
     * Created only when a scanned partner QR code is unknown. A message to it refreshes the header
     * and stores the QR-to-partner link using the then-current sCode.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Rebuilt on every setupHelpTip call. Its messages carry a Bundle with CLICK and ACTION_CODE
     * keys.
     */
    static Handler mHandlerHelpTip;
    static Context ctx;
    /**
     * Request code whose RESULT_OK goes straight to SaveTransaction. It has to stay distinct from
     * the image request codes 11 to 14 and from 2 and 4.
     */
    int QR_PAYMENT = 16;

    private Menu optionsMenu;

    /**
     * Fallback image Uri, used when a gallery or crop result carries no data Uri. It is set from
     * CameraAndGallery.fileUri1 on camera capture.
     */
    private static Uri fileUri = null;
    /**
     * Both amounts feed the save guard: a save goes ahead when the change is non-negative or
     * equals the paid amount in magnitude. dTotalPaidAmt is also the amount charged on a wallet
     * payment.
     */
    double dTotalPaidAmt = 0, dChangeAmt = 0;

    /**
     * Partner code written next to a new QR code in the handler set up for unknown partner QR
     * codes. It must hold the chosen partner before that handler runs.
     */
    static String sCode;
    /**
     * One Bundle reused for every help tip, so each RunByHelpTip call overwrites the previous
     * keys.
     */
    Bundle bundleHelpTipSet = new Bundle();

    /**
     * Scan mode read in onActivityResult: 3 is a partner lookup, 20 is a wallet payment, and any
     * other value with a scanner result is a product scan.
     */
    static int iSCAN = 2;


    /**
     * Holds the state the next SwitchEncrypt call will leave behind when inverted. SwitchEncrypt
     * writes the opposite of this value and then flips it.
     */
    boolean isLock = false;

    /**
     * Needs optionsMenu to be set, because it looks up the lock item. A false isLock stores "1"
     * and shows the lock icon; a true one stores "0" and shows the unlock icon. The setting goes
     * both to the cookie table and to _gb.iEncryptTrx.
     */
    private void SwitchEncrypt() {
        dbCookies dbCo = new dbCookies(this);
        MenuItem itemLock = optionsMenu.findItem(R.id.action_lock);

        if (!isLock) {
            itemLock.setIcon(getResources().getDrawable(R.drawable.lock));

            dbCo.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            itemLock.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbCo.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }

        dbCo.close();
        // Flipping last keeps isLock equal to the state just saved, so the next call toggles it
        // back.
        isLock = !isLock;
    }

    /**
     * getLockTrx loads the stored flag into _gb.iEncryptTrx. isLock is set to the inverse
     * so that the SwitchEncrypt call reapplies the stored value. For example, a stored "1" gives
     * isLock false, then SwitchEncrypt writes "1" with the lock icon and leaves isLock true.
     */
    private void setupEncrypt() {
        dbCookies dbCo = new dbCookies(this);
        dbCo.getLockTrx();
        dbCo.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }

        SwitchEncrypt();


    }


    /**
     * Help tip value 0 means tips are shown. This writes the opposite value for the current user
     * email, swaps the icon and shows a toast. _Global is refreshed from the table by
     * setupHelpTip.
     */
    private void SwitchHelpTip() {
        dbCookie dbCo = new dbCookie(this);


        MenuItem itemHelpTip = optionsMenu.findItem(R.id.action_helptip);

        if (_Global.getHelpTip() == 0) {
            dbCo.setHelpTip(_Global.getUserEmail(), 1);

            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.helptips_off), Toast.LENGTH_LONG).show();
        } else {
            dbCo.setHelpTip(_Global.getUserEmail(), 0);
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.helptips_on), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after optionsMenu is set. It copies the stored per-user value into _Global so that
     * RunByHelpTip reads it, then matches the icon: info_96 when tips are on (0), info_no_96
     * otherwise.
     */
    private void setupHelpTip() {
        String this_user = _Global.getUserEmail();

        dbCookie dbCo = new dbCookie(this);
        int HelpTip = dbCo.getHelpTip(this_user);

        MenuItem itemHelpTip = optionsMenu.findItem(R.id.action_helptip);

        _Global.setHelpTip(HelpTip);

        if (HelpTip == 0) {
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));


        } else {
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }



        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle bResult = (Bundle) msg.obj;

                int iClick = bResult.getInt("CLICK");

                // CLICK = 2 turns the help tip icon off, then runs the action like CLICK = 0
                if (iClick == 2) {
                    iClick = 0;

                    MenuItem mItem = optionsMenu.findItem(R.id.action_helptip);
                    mItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }


                // Any CLICK other than 0 or 2 ends here without running the action, which leaves
                // the screen unchanged.
                if (iClick == 0) {
                    String mAction_Code = bResult.getString("ACTION_CODE");
                    runAction(mAction_Code);
                }
            }
        };


    }


    /**
     * With tips on, the action is deferred: null texts get default wording, the bundle is filled
     * and openHelpTip shows it. The action then runs only if mHandlerHelpTip later gets CLICK 0 or
     * 2. With tips off the action runs at once.
     */
    private void RunByHelpTip(String ActionCode,  String ClickedOn, String Explaination, String Confirmation) {
        if (_Global.getHelpTip() == 0) {

            if (ActionCode == null)
                ActionCode = "None";

            if (ClickedOn == null)
                ClickedOn = "Clicked on : ??";

            if (Explaination == null)
                Explaination = "That mean...";

            if (Confirmation == null)
                Confirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", ActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", ClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", Explaination);
            bundleHelpTipSet.putString("CONFIRMATION", Confirmation);

            openHelpTip(bundleHelpTipSet);

        } else
            runAction(ActionCode);
    }

    /**
     * Maps an action code to its operation. Unknown codes do nothing.
     */
    private void runAction(String ActionCode){
        switch (ActionCode) {
            case "save_trans":
                // Example: paid 100 with change -100 passes on the equal-magnitude test, while
                // paid 100 with change -20 fails both tests and shows the warning.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt)) {

                    // The save is posted 100 ms later on the current looper, not called directly,
                    // so it runs after the current message finishes.
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);

                } else {
                    warrningDialog();
                }

                break;
            case "clear_all_item":
                ClearAllItem();

                break;
            case "clear_1_item":
                Clear1Item();

                break;
            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult is non-null only for ZXing scanner results, so every other request
        // falls to the later branches.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else if(iSCAN == 3) {
                // -1 is the value of RESULT_OK.
                if(resultCode == -1) {

                    String barcode = result.getContents();
                    String format = result.getFormatName();

                    // A QR code is taken whatever isBarcodeFormat returns; any other format must
                    // pass that check.
                    if (CrystalPosConstants.isBarcodeFormat(barcode,getApplicationContext())==1 || format.equalsIgnoreCase("QR_CODE")) {
                        final dbPartner dbcus = new dbPartner(this);
                        if(format.equalsIgnoreCase("QR_CODE")){

                            // Looks up a stored QR-to-partner link for this code within the
                            // current strXSactBook.
                            Cursor qrcodeCursor = dbcus.getQrode(barcode,strXSactBook);

                            final int cnt = (qrcodeCursor != null) ? qrcodeCursor.getCount() : 0;

                            // With no stored link, the user picks a partner in CustomerMetro. The
                            // handler created just after that call saves the link and refreshes
                            // the header when it gets a message.
                            if(cnt==0){

                                final String mQrcode = barcode;

                                Intent intent = new Intent(getApplicationContext(),
                                        CustomerMetro.class);
                                intent.putExtra("SelectCustomer", "SelectMetroPO");
                                intent.putExtra("SecondSupplier", "Second");
                                intent.putExtra("Qrcode", barcode);
                                startActivity(intent);

                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(mQrcode,sCode,strXSactBook);
                                    }
                                };

                                Toast.makeText(this,"เลือกคู่ค้า",Toast.LENGTH_SHORT).show();


                            }else{
                                // A known QR code resolves to its stored partner code, and the
                                // partner details are then looked up by that code.
                                Cursor mCursorContacts = dbcus.getCusDetail(qrcodeCursor.getString(qrcodeCursor.getColumnIndex("partner_qrcode_partner_code")),"Barcode");

                                if (mCursorContacts == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {

                                    String mPersonCode = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_gperson_code"));
                                    String mPersonName = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_partner_name"));
                                    String mPartnerTax = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_partner_tax_id"));
                                    String mPartnerBank = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_partner_branch"));
                                    String mPartnerBankName = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_partner_branch_name"));
                                    String mContactID = mCursorContacts.getString(mCursorContacts.getColumnIndex(dbcus.CONTACT_ID));


                                    dbPR updateDb = new dbPR(this);
                                    // This call passes the barcode a second time as a trailing
                                    // argument, unlike the plain-barcode branch below.
                                    updateDb.updatePosHead(null,barcode,mPersonCode,mPersonName,mPartnerTax,mPartnerBank,mPartnerBankName,null,mContactID,barcode);

                                    RefreshHeader();
                                }
                            }
                        }else{
                            // A plain barcode is looked up as the partner's own code.
                            Cursor mCursor = dbcus.getCusDetail(barcode, "Barcode");
                            if (mCursor == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String mPersonCode = mCursor.getString(mCursor.getColumnIndex("s_gperson_code"));
                                String mPersonName = mCursor.getString(mCursor.getColumnIndex("s_partner_name"));
                                String mPartnerTax = mCursor.getString(mCursor.getColumnIndex("s_partner_tax_id"));
                                String mPartnerBank = mCursor.getString(mCursor.getColumnIndex("s_partner_branch"));
                                String mPartnerBankName = mCursor.getString(mCursor.getColumnIndex("s_partner_branch_name"));
                                String mContactID = mCursor.getString(mCursor.getColumnIndex(dbcus.CONTACT_ID));


                                dbPR updateDb = new dbPR(this);
                                updateDb.updatePosHead(null,barcode,mPersonCode,mPersonName,mPartnerTax,mPartnerBank,mPartnerBankName,null,mContactID);

                                RefreshHeader();
                            }
                        }

                        dbcus.close();

                    }
                }
            } else {
                // Product scan mode: a known product is added as one unit at its cost price, and
                // an unknown one opens the item detail entry.
                String barcode = result.getContents();
                if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                    dbProduct dbProd = new dbProduct(this);
                    Cursor mCursor = dbProd.getProdDetail(barcode,"Barcode");
                    int iCntRowProd = 0;

                    if (mCursor != null) {
                        iCntRowProd = mCursor.getCount();
                        mCursor.moveToFirst();

                    }
                    if(iCntRowProd>0) {
                        double dCostPrice = mCursor.getDouble(mCursor.getColumnIndex("s_gprod_cost_price"));
                        String sCodeP = mCursor.getString(mCursor.getColumnIndex("s_gprod_code"));
                        String StrUnit = mCursor.getString(mCursor.getColumnIndex("s_gprod_umpurch"));
                        String sNameP = mCursor.getString(mCursor.getColumnIndex("s_gprod_name"));
                        String strVat = mCursor.getString(mCursor.getColumnIndex("s_prod_for_purch"));

                        // Only products whose s_prod_for_purch is "1" can be added. Others show a
                        // toast and change nothing.
                        if (strVat.equalsIgnoreCase("1")) {
                            String stryourtype = mCursor.getString(mCursor.getColumnIndex("s_gprod_type"));
                            String s_objective = mCursor.getString(mCursor.getColumnIndex("s_objective"));

                            addItems(barcode, sNameP, 1, dCostPrice, sCodeP, stryourtype);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Unknown barcode: the entry form gets price "0.00" and quantity "1.00",
                        // formatted to two decimals, with the name, unit and code left blank.
                        Bundle bundleResult = new Bundle();
                        bundleResult.putString("barcode", barcode);
                        bundleResult.putString("pdname", "");
                        bundleResult.putString("price", CsgProviderHelper.Format(2,0.0));
                        bundleResult.putString("qty", CsgProviderHelper.Format(2,1.0));
                        bundleResult.putString("unit", "");
                        bundleResult.putString("code", "");

                        // The current row count is passed as the index for the new line.
                        int iCurrentItem = new dbPR(this).getPosItemRowCount();
                        GetItemDetails(iCurrentItem, bundleResult);
                    }

                    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Barcode fail: " + result.getContents(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Reached only for results ZXing did not parse. The result comes back in SCAN_RESULT
            // extras from an intent-based scanner.
            String barcode = data.getStringExtra("SCAN_RESULT");
            String format = data.getStringExtra("SCAN_RESULT_FORMAT");
            if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                dbProduct dbProd = new dbProduct(this);
                Cursor mCursor = dbProd.getProdDetail(barcode, "Barcode");
                int iCntRowProd = 0;
                String sNameP = "";
                String sCodeP = "";
                String StrUnit = "";
                double dCostPrice = 0;
                // Product fields are read before the count check. When the product is unknown, the
                // entry form is filled with whatever was read, otherwise with the empty defaults.
                if (mCursor != null) {
                    iCntRowProd = mCursor.getCount();
                    mCursor.moveToFirst();

                    dCostPrice = mCursor.getDouble(mCursor.getColumnIndex("s_gprod_cost_price"));
                    sCodeP = mCursor.getString(mCursor.getColumnIndex("s_gprod_code"));
                    StrUnit = mCursor.getString(mCursor.getColumnIndex("s_gprod_umpurch"));
                    sNameP = mCursor.getString(mCursor.getColumnIndex("s_gprod_name"));
                }
                if (iCntRowProd > 0) {
                    String strVat = mCursor.getString(mCursor.getColumnIndex("s_prod_for_purch"));
                    if (strVat.equalsIgnoreCase("1")) {
                        String stryourtype = mCursor.getString(mCursor.getColumnIndex("s_gprod_type"));

                        addItems(barcode, sNameP, 1, dCostPrice, sCodeP, stryourtype);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Bundle bundleResult = new Bundle();
                    bundleResult.putString("barcode", barcode);
                    bundleResult.putString("pdname", sNameP);
                    bundleResult.putString("price", CsgProviderHelper.Format(2,dCostPrice));
                    bundleResult.putString("qty", CsgProviderHelper.Format(2,1.0));
                    bundleResult.putString("unit", StrUnit );
                    bundleResult.putString("code", sCodeP);

                    int iCurrentItem = new dbPR(this).getPosItemRowCount();
                    GetItemDetails(iCurrentItem, bundleResult);

                }
            }
            // Set after any successful request-code-2 result, so a later message can start the
            // next scan.
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };
        }

        // This check is separate from the chain above, so request code 4 always refreshes the item
        // list, whatever happened before.
        if(requestCode==4) {
            RefreshAllItems();
        }

        // From here the image and payment results form one chain; a picked file goes to cropping
        // first.
        if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
            Uri pickedImage = data.getData();

            if (pickedImage != null) {
                Log.i("TAG", "Start Crop!!");
                CropImage(pickedImage);
            }

        } else if (resultCode == RESULT_OK && requestCode == REQ_CODE_PICK_IMAGE) {
            if (data != null) {

                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    selectedImage = PRActivity.fileUri;
                }

                String[] filePath = {MediaStore.Images.Media.DATA};
                // Only images the content resolver can query are rotated before display
                boolean bCrop = false;
                try {
                    getContentResolver().query(selectedImage,
                            filePath, null, null, null).moveToFirst();
                    bCrop = true;
                } catch (Exception e) {

                    bCrop = false;
                }
                // The thumbnail is read from a fixed temporary_holder.jpg in external storage. It
                // is used only when no image Uri is available.
                getTempFile();
                final String tempFileName = Environment.getExternalStorageDirectory()+"/"+"temporary_holder.jpg";
                System.out.println("path "+tempFileName);
                CsgProviderHelper ch = new CsgProviderHelper();

                try {
                    // Thumbnail read at a factor of 3.
                    Bitmap thumbNail = ch.getThumbNailByPath( tempFileName, 3);


                    if (bCrop) {

                        Bitmap tmpBitmap = null;
                        ImageBeforeCropActivity ic = new ImageBeforeCropActivity();
                        tmpBitmap = ImageBeforeCropActivity.checkRotate(selectedImage,
                                decodeUri(PRActivity.this, selectedImage, 350));
                        tmpBill = tmpBitmap;
                        tmpBitmap = resizePic(tmpBill, 700);
                        tmpBitmap = upsizePic(tmpBitmap, 700);
                        image1.setImageBitmap(tmpBitmap);


                    } else {
                        Bitmap tmpB;
                        if (selectedImage != null) {

                            tmpB = decodeUri(PRActivity.this, selectedImage, 350);
                            tmpB = resizePic(tmpB, 700);
                            tmpB = upsizePic(tmpB, 700);
                            image1.setImageBitmap(tmpB);

                        } else if (thumbNail != null) {
                            tmpB = resizePic(thumbNail, 700);
                            tmpB = upsizePic(tmpB, 700);
                            image1.setImageBitmap(tmpB);

                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else if (resultCode == RESULT_OK && requestCode == CROPED_IMAGE_OK) {

            // A cropped image takes the same decode, rotate and scale path. In addition it is
            // stored as JPEG bytes in img1 and flagged as changed.
            Uri selectedImage = data.getData();
            if (selectedImage == null) {
                selectedImage = PRActivity.fileUri;
            }
            Log.i("TAG", "Start Crop!!");

            data.getExtras();

            Bitmap tmpBitmap = null;

            try {
                ImageBeforeCropActivity ic = new ImageBeforeCropActivity();
                tmpBitmap = ImageBeforeCropActivity.checkRotate(selectedImage,
                        decodeUri(PRActivity.this, selectedImage, 350));
                tmpBill = tmpBitmap;
                tmpBitmap = resizePic(tmpBill, 700);
                tmpBitmap = upsizePic(tmpBitmap, 700);

                image1.setImageBitmap(tmpBitmap);



            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The bytes come from what image1 shows after scaling, not from tmpBill. They
            // overwrite any img1 left by resizePic.
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            // convert bitmap to byte
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            img1 = baos.toByteArray();

            boolChangeImg1 = true;
        } else if (resultCode == RESULT_OK && requestCode == CAMERA_CAPTURE) {

            try {

                // The camera writes to CameraAndGallery.fileUri1. Copying it to fileUri keeps it
                // for later branches that fall back to fileUri.
                PRActivity.fileUri = CameraAndGallery.fileUri1;

                Bitmap tmpBitmap = null;

                ImageBeforeCropActivity ic = new ImageBeforeCropActivity();
                tmpBitmap = ImageBeforeCropActivity.checkRotate(PRActivity.fileUri,
                        decodeUri(PRActivity.this, PRActivity.fileUri, 350));
                tmpBill = tmpBitmap;
                tmpBitmap = resizePic(tmpBill, 700);
                tmpBitmap = upsizePic(tmpBitmap, 700);

                image1.setImageBitmap(tmpBitmap);




            } catch (Exception e) {

            }

        } else if (resultCode == RESULT_OK && requestCode == QR_PAYMENT) {
            SaveTransaction();
        } else if(iSCAN == 20) {
            if(resultCode == RESULT_OK) {
                String barcode = result.getContents();
                String format = result.getFormatName();

                GenWalletQrcode genWallet = new GenWalletQrcode();
                genWallet.setQrcode(barcode);

                genWallet.DecodeQrcode();

                if(!genWallet.getTypeid().equalsIgnoreCase("02")) {
                    Toast.makeText(this,"Type incorrect", Toast.LENGTH_LONG).show();
                    return;
                }

                String strWalletid = genWallet.getWalletid();
                dbWallet mDbw = new dbWallet(ctx);
                double dMinus = dTotalPaidAmt;
                // Charges dTotalPaidAmt to the wallet. The returned values carry the status text
                // s_wallet_msg and the balance s_wallet_point.
                ContentValues values = mDbw.payWallet(strWalletid, dMinus);

                String msg = values.getAsString("s_wallet_msg");

                // Two decimals, so a balance of 1234.5 is shown as 1234.50.
                String money = String.format("%.2f", values.getAsDouble("s_wallet_point").doubleValue());

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every outcome, success or not, closes this screen once OK is pressed.
                        finish();
                        dialog.dismiss();
                    }
                });
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.mipmap.ic_launcher);

                // The transaction is saved only after the wallet reports success. A non-positive
                // SaveTransaction result swaps in the failure message, and an unknown status shows
                // a dialog with no message.
                if(msg.equalsIgnoreCase("success")) {
                    int iRes = SaveTransaction();
                    if(iRes > 0)
                        builder.setMessage("ยอดเงินคงเหลือ "+money+" บาท");
                    else
                        builder.setMessage("ทำรายการไม่สำเร็จ");
                } else if(msg.equalsIgnoreCase("not enough")) {
                    builder.setMessage("ยอดเงินคงเหลือไม่พอ");
                } else if (msg.equalsIgnoreCase("no data")) {
                    builder.setMessage("ไม่มี wallet นี้ในระบบ");
                }
                builder.show();

            }
        }
    }


    /**
     * Same save guard as save_trans, except that an empty change label also lets the save go
     * ahead.
     */
    public void onClickOK(View view){
        TextView lblText = findViewById(R.id.textBigChangeAmt);
        String selectionString = lblText.getText().toString().trim();


        if (dChangeAmt >= 0 || selectionString.isEmpty()) {

            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            // Hiding the button stops a second tap from posting another save while one is pending.
            view.setVisibility(View.GONE);


        } else {
            warrningDialog();
        }

    }

    /**
     * Document book key, used to scope QR-to-partner lookups and inserts.
     */
    String strXSactBook;

    /**
     * Shows the current scanned or picked image. The crop branch reads its bitmap back to build
     * img1.
     */
    ImageView image1;

    /**
     * Scales down in steps that depend on pixel count: ×0.5 above 1,000,000, ×0.7 above 600,000
     * and ×0.9 otherwise, until the count is 180,000 or less. Example: 2000×1500 becomes 1000×750,
     * then 700×525, then 630×472, 567×424, 510×381 and 459×342 (156,978), unless a ×0.9 step first
     * produces a JPEG under 150 KB. The result is stored in the tmpBill field too.
     */
    private Bitmap resizePic(Bitmap tmpBill, int Width) {

        // Shrink step by step until the pixel count is small enough or the JPEG is under 150 KB
        while (tmpBill.getWidth()*tmpBill.getHeight() > 180000){

            if (tmpBill.getWidth()*tmpBill.getHeight() > 1000000){
                tmpBill = Bitmap.createScaledBitmap(tmpBill,(int)(tmpBill.getWidth()*0.5) ,(int)(tmpBill.getHeight()*0.5), true);
            }
            else{
                if (tmpBill.getWidth()*tmpBill.getHeight() > 600000){
                    tmpBill = Bitmap.createScaledBitmap(tmpBill,(int)(tmpBill.getWidth()*0.7) ,(int)(tmpBill.getHeight()*0.7), true);
                }
                else{
                    tmpBill = Bitmap.createScaledBitmap(tmpBill,(int)(tmpBill.getWidth()*0.9) ,(int)(tmpBill.getHeight()*0.9), true);


                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    // Only the ×0.9 step encodes JPEG, and the last bytes stay in img1. For
                    // example, 152,000 bytes gives 148 + 1 = 149, which is under 150, so the loop
                    // stops.
                    if(img1.length/1024 + 1 < 150)break;

                }
            }
        }


        this.tmpBill = tmpBill;
        return tmpBill;
    }



    /**
     * Stretches to exactly newWidth×newHeight with separate x and y ratios, without keeping the
     * aspect ratio. The source is drawn centered, and the matrix scales about the canvas center.
     * Example: 200×100 into 100×100 gives ratioX 0.5 and ratioY 1.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }




    /**
     * Grows by ×1.2 per step until the width reaches Width. Example: 350 becomes 420, then 504,
     * 604 and 724, where it stops. The height is scaled by the same factor each time.
     */
    private Bitmap upsizePic(Bitmap tmpBill, int Width) {



        while (tmpBill.getWidth() < Width ){
            tmpBill = Bitmap.createScaledBitmap(tmpBill,(int)(tmpBill.getWidth()*1.2) ,(int)(tmpBill.getHeight()*1.2) , true);
        }

        return tmpBill;
    }


    /**
     * Latest full-size bitmap after rotation, replaced by the reduced image once resizePic runs.
     */
    Bitmap tmpBill = null;

    /**
     * Image request codes 11 to 14 choose the branches in onActivityResult and must stay distinct
     * from each other and from QR_PAYMENT.
     */
    int CAMERA_CAPTURE = 11;

    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;

    int REQ_CODE_PICK_IMAGE = 14;

    /**
     * JPEG bytes of the attached image, written by resizePic and by the crop branch.
     * boolChangeImg1 becomes true only in the crop branch.
     */
    byte[] img1 = null ;
    boolean boolChangeImg1 = false;

}
