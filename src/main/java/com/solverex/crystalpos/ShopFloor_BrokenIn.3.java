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
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Point-of-sale screen for a broken-in document. It holds running totals for quantity, VAT,
 * deposit and change, and it handles results from the scanner, camera, gallery, crop and
 * deposit-list activities.
 */
public class ShopFloor_BrokenIn extends AppCompatActivity {

    /**
     * Selects the branch in onActivityResult. With 3, a QR code loads the reference number and
     * items. Any other value treats the scan as a product barcode.
     */
    static  int iSCAN = 2;
    ImageView image1;

    String strToday;

    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT rate in percent. With 7, a 107.00 VAT-inclusive amount splits into 100.00 net and 7.00
     * VAT.
     */
    double dVATRate = 7 ;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate =0;
    double dDiscountNumber = 0;

    boolean boolInclude = true;

    static Handler mHandlerHelpTip;
    Bundle bundleHelpTipSet = new Bundle();
    private Menu menu0;

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Static, so the camera or crop target survives a re-created activity. It is the fallback
     * whenever a result Intent carries no data URI.
     */
    private static Uri fileUri = null;
    Bitmap tmpBill ;
    byte[] img1 = null;
    int DEPOSIT_LIST = 15 ;
    private Runnable SaveLoopRunnable;

    /**
     * Asks the server for the last document number for this prefix and suffix. Nothing is sent
     * when the secure key is empty.
     */
    public void requestData(String sPrefix, String sSuffix) {
        String sK = CsgProviderHelper.getSecureKey();
        if (sK.isEmpty()) return;

        JSONObject p = new JSONObject();
        try {
            p.put("s_cuacc",_Global.getUserEmail());
            p.put("s_orgcode",_Global.getOrgCode());

        } catch (JSONException ignored) {
        }

        String sParam = p.toString();
        Bundle b1 = new Bundle();
        _Global.getGID("request");
        b1.putString("s_prefix",sPrefix);
        b1.putString("xsact_suffix",sSuffix) ;
        b1.putString("s_function","s_get_last_doc_number_v2");
        b1.putString("s_get_last_doc_number",sParam);
        final RequestLiteCallWaitLiteResult b = new RequestLiteCallWaitLiteResult() ;
        b.DownloadingContinue(ShopFloor_BrokenIn.this,b1,"\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",15);

        // Polls the download object on the main thread every 300 ms until it completes or errors.
        // Without the repost, the result would never be read.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (b.isComplete) {
                    JSONObject jo = b.jResult;
                    // The running number must be stored before ResetXSactRunning reads it.
                    b.setRunning(jo,getApplicationContext());
                    ResetXSactRunning();
                }
                else if (b.isError()){
                    // On error the screen closes only if the request asks for it. Otherwise
                    // polling just stops.
                    if (b.isClose())
                        finish();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });

        return;
    }
    
    /**
     * Shows the reference number from the header row. Nothing changes when no header row exists.
     */
    private void RefreshHeader() {
        dbBrokenTemp dbh = new dbBrokenTemp(this);
        Cursor c1 = dbh.getPosHead();
        if (c1.getCount() > 0) {
            c1.moveToFirst();
            TextView textView = (TextView) findViewById(R.id.refMoNumber);
            textView.setText(c1.getString(c1.getColumnIndex("s_broken_head_mo_ref_number")));
            c1.close();
        }
    }

    private void getCustomerDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removes any dialog already tagged "dialog" so that only one customer dialog is shown at
        // a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,b);
        newFragment.show(ft, "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // parseActivityResult returns non-null only for a result from the ZXing integrator. Every
        // other request code falls through to the branches below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null)
        {
            if(scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                if (iSCAN == 3) {
                    if (resultCode == RESULT_OK) {
                        // handle scan result
                        String s = scanResult.getContents();
                        String sFormat = scanResult.getFormatName();

                        if (sFormat.equalsIgnoreCase("QR_CODE"))
                            if (sFormat.equalsIgnoreCase("QR_CODE")) {
                                // A QR payload shorter than 21 characters is ignored. Characters
                                // 19 and 20 are read as a second field.
                                if (s.length() >= 21) {
                                    // the first 19 characters hold the reference number
                                    String sn = s.substring(0, 19);
                                    String sn2 = s.substring(19, 21);

                                    dbBrokenTemp db = new dbBrokenTemp(this);

                                    int iq = 0;
                                    // Adds three items to the list. For i = 0, 1, 2 the barcodes
                                    // are "1234567890" to "1234567892", quantities 10, 20 and 30,
                                    // price 20, and codes "11" to "13".
                                    for (int i = 0; i < 3; i++) {
                                        ContentValues cv1 = new ContentValues();
                                        String qy = "123456789" + String.valueOf(i);
                                        iq++;
                                        String qp = "test" + String.valueOf(iq);
                                        String qx = String.valueOf(iq * 10);
                                        cv1.put("s_broken_item_head_internal_number", sn);
                                        cv1.put("s_broken_item_barcode", qy) ;
                                        cv1.put("s_broken_item_name", qp);
                                        cv1.put("s_broken_item_qty", qx);
                                        cv1.put("s_broken_item_price", "20");
                                        cv1.put("s_broken_item_currency", "thb");

                                        cv1.put("s_broken_item_amt", "2");

                                        cv1.put("my_broken_new_or_view", "");
                                        cv1.put("s_cuacc",_Global.getUserEmail());
                                        cv1.put("s_orgcode",_Global.getOrgCode());
                                        cv1.put("s_docdate",strToday);

                                        cv1.put("s_unitm_name","unit1");
                                        cv1.put("s_gprod_type","1");
                                        String qc = "1" + String.valueOf(iq);
                                        cv1.put("s_broken_item_code",qc);
                                        addItems(qy,qp,Double.parseDouble(qx),20,qc,"1","unit1");
                                    }

                                    // The header reference is updated after the items are added,
                                    // and then redisplayed.
                                    ContentValues cv2 = new ContentValues();
                                    cv2.put("s_broken_head_mo_ref_number", sn);
                                    db.updatePosHead(cv2);
                                    RefreshHeader();
                                }
                            }
                    }
                } else {
                    String sCode = scanResult.getContents();
                    String sFormatCode = "";

                    // Only a value that the format check returns 1 for is looked up. Anything else
                    // only shows a toast.
                    if (CrystalPosConstants.isBarcodeFormat(sCode, getApplicationContext()) == 1) {

                        sFormatCode = "Barcode";
                        dbProduct d = new dbProduct(this);
                        Cursor cItem = d.getProdDetail(sCode, sFormatCode);
                        if (cItem != null && cItem.moveToFirst()) {
                            double dPrice = cItem.getDouble(cItem.getColumnIndex("s_gprod_price"));
                            String sProdCode = cItem.getString(cItem.getColumnIndex("s_gprod_code"));
                            String sProdName = cItem.getString(cItem.getColumnIndex("s_gprod_name"));
                            String sUnit = cItem.getString(cItem.getColumnIndex("s_gprod_unitm"));
                            String sGProdType = cItem.getString(cItem.getColumnIndex("s_gprod_type"));

                            addItems(sCode, sProdName, 1, dPrice, sProdCode, sGProdType, sUnit);
                        } else {
                            // When the barcode is unknown, a dialog is opened prefilled with price
                            // 0 and quantity 1. The current item row count is passed as the
                            // position.
                            Bundle b = new Bundle();
                            b.putString("barcode", sCode);
                            b.putString("pdname", "");
                            b.putString("price", CsgProviderHelper.Format(2, 0));
                            b.putString("qty", CsgProviderHelper.Format(2, 1));
                            b.putString("unit", "");
                            b.putString("code", "");

                            int r = new dbBrokenTemp(this).getPosItemRowCount();
                            GetItemDetails(r, b);
                        }
                        Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else if ( requestCode == 2){
            if (resultCode == RESULT_OK){
                // handle scan result
                String s  = data.getStringExtra("SCAN_RESULT");
                String sFormat = data.getStringExtra("SCAN_RESULT_FORMAT");


                if (CrystalPosConstants.isBarcodeFormat(s,getApplicationContext()) == 1) {

                    String sFormatCode = "Barcode";
                    dbProduct d = new dbProduct(this);
                    Cursor cItem = d.getProdDetail(s, sFormatCode);
                    if (cItem != null && cItem.moveToFirst()) {
                        // Unlike the ZXing branch, this one adds the product only when
                        // s_prod_for_sale is "1".
                        if (cItem.getString(cItem.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
                            double dPrice = cItem.getDouble(cItem.getColumnIndex("s_gprod_price"));
                            String sProdCode = cItem.getString(cItem.getColumnIndex("s_gprod_code"));
                            String sProdName = cItem.getString(cItem.getColumnIndex("s_gprod_name"));
                            String sUnit = cItem.getString(cItem.getColumnIndex("s_gprod_unitm"));
                            String sGProdType = cItem.getString(cItem.getColumnIndex("s_gprod_type"));

                            addItems(s, sProdName, 1, dPrice, sProdCode, sGProdType, sUnit);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle b = new Bundle();
                        b.putString("barcode", s);
                        b.putString("pdname", "");
                        b.putString("price", CsgProviderHelper.Format(2, 0));
                        b.putString("qty", CsgProviderHelper.Format(2, 1));
                        b.putString("unit", "");
                        b.putString("code", "");

                        int r = new dbBrokenTemp(this).getPosItemRowCount();
                        GetItemDetails(r, b);
                    }
                }

            }
        }

        // Request code 4 refreshes the item list whatever the result code is.
        if(requestCode ==4)
            RefreshAllItems();

        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri i = data.getData();

                if(i != null)
                {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(i);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (data != null) {
                    Uri i = data.getData();
                    if (i == null) {
                        i = fileUri;
                    }

                    // Becomes true only when the media provider can resolve the URI. That decides
                    // whether the rotation-corrected path is used.
                    boolean ImageOrNot = false;

                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    try {
                        Cursor c = getContentResolver().query(i, filePathColumn, null, null, null);
                        if (c != null) {
                            c.moveToFirst();
                            ImageOrNot = true;
                        }
                    } catch (Exception e) {
                    }

                    Bitmap bitmap = null;

                    // The fallback thumbnail is read from temporary_holder.jpg in external
                    // storage. It is used only when there is no URI at all.
                    getTempFile();
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);

                    Bitmap rotated = null;

                    try {
                        CsgProviderHelper c = new CsgProviderHelper();
                        Bitmap bm = c.getThumbNailByPath(path, 3);

                        if (ImageOrNot) {
                            ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                            tmpBill = obj.checkRotate(i, decodeUri(this, i, 350));
                            // Every branch scales to 700 with resizePic and then upsizePic, so all
                            // three paths produce images of the same size.
                            rotated = upsizePic(resizePic(tmpBill, 700), 700);
                            image1.setImageBitmap(rotated);
                        } else if(i != null) {
                            bitmap = decodeUri(this, i, 350);
                            bitmap = resizePic(bitmap,700);
                            rotated = upsizePic(bitmap,700);
                            image1.setImageBitmap(rotated);
                        } else if (bm != null) {
                            bm = resizePic(bm,700);
                            bm = upsizePic(bm,700);
                            image1.setImageBitmap(bm);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                Uri i = data.getData();

                if(i == null)
                    i =   fileUri ;

                Log.i("TAG", "Start Crop!!");

                final Bundle extras = data.getExtras();

                try {
                    Bitmap rotated = null;

                    ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                    tmpBill = obj.checkRotate(i, decodeUri(this, i, 350));

                    rotated = upsizePic(resizePic(tmpBill, 700), 700);

                    image1.setImageBitmap(rotated );
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Reads the bitmap back from the ImageView, so img1 holds what is displayed. It is
                // JPEG at quality 100.
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE){
                // The camera writes to the URI held by CameraAndGallery, not to the result Intent.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    Bitmap rotated = null;

                    ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                    tmpBill = obj.checkRotate(fileUri, decodeUri(this, fileUri, 350));

                    rotated = upsizePic(resizePic(tmpBill, 700), 700);

                    image1.setImageBitmap(rotated);
                }catch (Exception e) {
                }
            } else if (requestCode == DEPOSIT_LIST){
                TextView tD = (TextView) findViewById(R.id.textDepositDoc);
                TextView tDB = (TextView) findViewById(R.id.textDepositฺBalance);
                String snumber = data.getStringExtra("s_deposit_head_inumber");
                double dbalance = data.getDoubleExtra("s_deposit_head_balance",0);
                ImageView img = (ImageView) findViewById(R.id.imgPhotoDeposit);

                // A deposit is applied only when its balance is positive. Otherwise the deposit
                // fields are cleared.
                if(dbalance > 0){
                    dDepVatRate = data.getDoubleExtra("s_deposit_head_deposit_vat_rate",0);
                    dDepositBalance = dbalance;

                    tD.setText(snumber);
                    tDB.setText("คงเหลือ :"+ CsgProviderHelper.Format(1,dbalance));
                    setDeposit(dbalance);

                    EditText ne = (EditText) findViewById(R.id.textDepositNum);
                    ne.requestFocus();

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
     * Caps the deposit used at the smaller of the remaining balance and the total paid. For
     * example, with a balance of 500 and a total of 300, a request for 400 stores 300. Does
     * nothing in view-only mode.
     */
    public void setDeposit(double dDeposit) {
        if (_Global.boolPageViewOnly) return;
        EditText ne = (EditText) findViewById(R.id.textDepositNum);

        if (dDeposit <= dDepositBalance) {
            if (dTotalPaidAmt >= dDeposit) {
                ne.setText(CsgProviderHelper.Format(1, dDeposit));
                this.dDeposit = dDeposit;
                reCalculate();
            } else if (dTotalPaidAmt < dDeposit) {
                ne.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                this.dDeposit = dTotalPaidAmt;
                reCalculate();
            }
        } else {
            // A request over the balance is capped to the balance first and then to the total
            // paid, and a toast is shown.
            ne.setText(CsgProviderHelper.Format(1, dDepositBalance));
            // the deposit used cannot exceed the remaining deposit balance
            dDeposit = dDepositBalance;
            if (dTotalPaidAmt >= dDeposit) {
                ne.setText(CsgProviderHelper.Format(1, dDeposit));
                this.dDeposit = dDeposit;
                reCalculate();
            } else if (dTotalPaidAmt < dDeposit) {
                ne.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                this.dDeposit = dTotalPaidAmt;
                reCalculate();
            }
            Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes net, VAT and change from the total paid minus the deposit and discount. The
     * result is floored at 0 so that an oversized deposit never makes the net negative. Does
     * nothing in view-only mode.
     */
    public void reCalculate() {
        if (_Global.boolPageViewOnly) return;
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;

        if (dTotalDiffDeposit <= 0) {
            dTotalDiffDeposit = 0 ;
        }

        if (boolInclude) {
            // Inclusive VAT is taken out of the net. At 7%, 107 gives VAT 107*7/100/1.07 = 7 and
            // earned 100.
            dTotalEarnedAmt = dTotalDiffDeposit -  (dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100));
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
            dTempAmt = dTotalEarnedAmt;
        } else {
            // Exclusive VAT is added on top. At 7%, 100 gives VAT 7 and earned 107.
            dTotalEarnedAmt = dTotalDiffDeposit + (dTotalDiffDeposit * dVATRate / 100);
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTempAmt = dTotalEarnedAmt;
        }

        // Change can be negative while the amount received is still below the amount due.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView t1 = (TextView) findViewById(R.id.textSumQty);
        TextView t2 = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView t3 = (TextView) findViewById(R.id.textVATAmt);
        TextView t4 = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView t5 = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView t6 = (TextView) findViewById(R.id.textNetAmt);

        if (boolInclude)
            t6.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
        else
            t6.setText(CsgProviderHelper.Format(1,dTempAmt));


        t1.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        t2.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        t3.setText(CsgProviderHelper.Format(1,dVATAmt));

        if (boolInclude)
            t4.setText(CsgProviderHelper.Format(1,dTempAmt));
        else
            t4.setText(CsgProviderHelper.Format(1,dTempAmt));

        // The big total display mirrors the net amount text, so it must be set after t6.
        t5.setText(t6.getText());

        showBigChange();
    }

    /**
     * Saving runs on SaveLoopRunnable after 100 ms. The button is hidden so that a second tap
     * cannot start another save.
     */
    public void onClickOK(View v) {
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(SaveLoopRunnable, 100);
        v.setVisibility(View.GONE);
    }

    private void SwitchHelpTip() {
        dbCookie dk = new dbCookie(this);
        String sHelpTip = _Global.getUserEmail();
        MenuItem m = menu0.findItem(R.id.action_helptip);

        // Help-tip value 0 means tips are on. This call switches the stored value to the other
        // state for the current user.
        if (_Global.getHelpTip() == 0){
            dk.setHelpTip(sHelpTip, 1);
            m.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off,Toast.LENGTH_LONG).show();
        }else{
            dk.setHelpTip(sHelpTip, 0);
            m.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on,Toast.LENGTH_LONG).show();
        }
    }

    private void setupHelpTip() {
        String sHelpTip = _Global.getUserEmail();
        int m;
        dbCookie dk = new dbCookie(this);
        m = dk.getHelpTip(sHelpTip);
        MenuItem s = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(m);

        if (m == 0) {
            s.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            s.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Receives the help-tip result. CLICK 2 turns the tips icon off and then still runs the
        // action. CLICK 0 runs it directly.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String sActionCode;
                int iClick;
                Bundle b = (Bundle) msg.obj;
                iClick = b.getInt("CLICK");

                if (iClick == 2) { //Stop
                    iClick = 0;
                    MenuItem s = menu0.findItem(R.id.action_helptip);
                    s.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (iClick == 0) {
                    sActionCode = b.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }

    /**
     * While tips are on, an explanation is shown first and the action waits for confirmation. Null
     * texts are replaced with defaults.
     */
    private void RunByHelpTip(String sActionCode, String sClickedOn, String sCodeExplain, String sConfirm) {
        if (_Global.getHelpTip() == 0) {
            if (sActionCode == null) sActionCode = "None";
            if (sClickedOn == null) sClickedOn = "Clicked on : ??";
            if (sCodeExplain == null) sCodeExplain = "That mean...";
            if (sConfirm == null) sConfirm = getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sCodeExplain);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sActionCode);
        }
    }

    private void runAction(String Code) {

        // An unknown code does nothing. A null code would throw, because a switch on a String
        // calls hashCode.
        switch (Code) {

            case "save_trans":
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable, 100);
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
        }
    }
}
