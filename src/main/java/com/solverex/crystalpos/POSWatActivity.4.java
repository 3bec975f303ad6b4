package com.solverex.crystalpos;
import android.app.Activity;
import android.app.DialogFragment;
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

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class POSWatActivity extends AppCompatActivity {

    double dSumQty = 0d;
    double dTotalPaidAmt = 0d;
    double dTotalEarnedAmt = 0d;
    double dVATRate = 0d;
    double dVATAmt = 0d;
    double dTotalDiffDeposit = 0d;
    double dReceivedAmt = 0d;
    double dChangeAmt = 0d;
    double dTempAmt = 0d;
    /**
     * dDeposit is the deposit actually applied to this sale. It is never more than dDepositBalance
     * or dTotalPaidAmt.
     */
    double dDeposit = 0d;    // มัดจำ
    double dDepositBalance = 0d; // คงเหลือยอดมัดจำ
    double dDepVatRate = 0d; // VAT rate ของ deposit

    static Handler mHandlerHelpTip;
    public static Handler mHandlerCustomerMetro;
    private Menu menu0;
    Bundle bundleHelpTipSet = new Bundle();
    static String sCode;
    /**
     * This flag decides whether prices include VAT (true) or have VAT added on top (false). It
     * changes both the reCalculate formulas and which figure is displayed.
     */
    boolean boolInclude = true; // ** Vat Include

    String strXSactBook;
    private Runnable SaveLoopRunnable;

    // Crop  Image
    private static Uri fileUri = null ;
    ImageView image1;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    byte[] img1 = null;
    Bitmap tmpBill;

    String sDepositDoc = "เอกสารมัดจำ";
    int DEPOSIT_LIST = 15;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String contents="";
        String format="";

        // Request 2 is a product barcode scan. A known product that is for sale is added with
        // quantity 1, and then the scanner is started again so the next item can be scanned. An
        // unknown barcode opens the item-detail entry with the barcode filled in, a price of 0 and
        // a quantity of 1.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                if (CrystalPosConstants.isBarcodeFormat(contents, this.getApplicationContext())==1 ) {
                    dbProduct db = new dbProduct(this);
                    Cursor prodDetail = db.getProdDetail(contents,"Barcode");
                    if (prodDetail!=null && prodDetail.moveToFirst()) {
                        String sprod_for_sale = prodDetail.getString(prodDetail.getColumnIndex("s_prod_for_sale"));
                        // Only products flagged "1" for sale may be added. Any other value only
                        // shows a message.
                        if (sprod_for_sale.equalsIgnoreCase("1")){
                            double dPrice = prodDetail.getDouble(prodDetail.getColumnIndex("s_gprod_price"));
                            String c_gprod_code = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_code"));
                            String g_prod_code = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_name"));
                            String g_prod_unit = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_unitm"));

                            addItems(contents, g_prod_code, 1,dPrice, c_gprod_code);
                            ScanProdBarcode();
                        } else {
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("barcode", contents);
                        mBundle.putString("pdname", "");
                        mBundle.putString("price", CsgProviderHelper.Format(2,0.00d));
                        mBundle.putString("qty", CsgProviderHelper.Format(2,1.000d));
                        mBundle.putString("unit", "");
                        mBundle.putString("code", "");
                        dbBUYTemp db2 = new dbBUYTemp(this);
                        int intEmptyItem = db2.getPosItemRowCount();
                        GetItemDetails(intEmptyItem, mBundle);
                    }
                }
            }
        } else if (requestCode==3) {
            if (resultCode == Activity.RESULT_OK) {
                contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                final boolean bBarcodeOK =
                        (CrystalPosConstants.isBarcodeFormat(contents, this.getApplicationContext()) ==1 );

                if (bBarcodeOK || format.equalsIgnoreCase("QR_CODE")) {
                    final dbPartner dbcus = new dbPartner(this);

                    if ( format.equalsIgnoreCase("QR_CODE") ) {
                        final Cursor myQrcode = dbcus.getQrode(contents,strXSactBook);
                        int intQrcode_Count = 0;

                        if (myQrcode != null) {
                            intQrcode_Count = myQrcode.getCount();
                        }

                        // This QR code is not yet linked to a partner in this book, so the partner
                        // picker is opened. Once a partner has been chosen, the handler is sent a
                        // message from there, and it refreshes the header and saves the QR code
                        // against sCode, the selected partner.
                        if ( intQrcode_Count==0 ) {
                            // Not found - Add new Qrcode
                            Intent i = new Intent(getApplicationContext(),
                                    CustomerMetro.class);
                            i.putExtra("SelectCustomer", "SelectMetroPos");
                            i.putExtra("SecondSupplier", "Second");
                            i.putExtra("Qrcode", contents);
                            startActivity(i);
                            final String sScannedQrcode = contents;
                            // The handler is replaced on every unknown scan. It keeps the scanned
                            // value in a final copy because contents is not effectively final.
                            mHandlerCustomerMetro = new Handler() {
                                public void handleMessage(Message mMessage) {
                                    RefreshHeader();
                                    dbcus.insertQrode(sScannedQrcode, sCode,
                                            strXSactBook);
                                }
                            };
                            Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();

                        } else {
                            // The cursor is read at its current position without moveToFirst.
                            String sQrcode_partner_code = myQrcode.getString(myQrcode.getColumnIndex("partner_qrcode_partner_code"));
                            Cursor cusDetail = dbcus.getCusDetail(sQrcode_partner_code,"Barcode");

                            if (cusDetail == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String p_ppperson_code = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                String p_partner_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                String p_partner_tax_id = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                String p_partner_branch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                String p_partner_branch_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                String s_Contact_Id = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));

                                dbBUYTemp db = new dbBUYTemp(this);
                                // The QR code path passes the scanned value once more as an extra
                                // argument, unlike the barcode path below.
                                db.updatePosHead(null, contents, p_ppperson_code,
                                        p_partner_name, p_partner_tax_id, p_partner_branch,
                                        p_partner_branch_name, null,s_Contact_Id,contents);
                                RefreshHeader();
                            }
                        }

                    } else {
                        Cursor cusDetail = dbcus.getCusDetail(contents,"Barcode");
                        if (cusDetail == null) {
                            Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                        } else {
                            String p_ppperson_code = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                            String p_partner_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                            String p_partner_tax_id = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                            String p_partner_branch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                            String p_partner_branch_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                            String s_Contact_Id = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));

                            dbBUYTemp db = new dbBUYTemp(this);
                            db.updatePosHead(null, contents, p_ppperson_code,
                                    p_partner_name, p_partner_tax_id, p_partner_branch,
                                    p_partner_branch_name, null,s_Contact_Id);
                            RefreshHeader();
                        }
                    }
                }
            }
        } else if (requestCode==4) {
            RefreshAllItems();
        } else if (requestCode==15 ||
                requestCode==16 ) {
            if (resultCode == Activity.RESULT_OK) {
                contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");
            }
        }

        // The image and deposit results are handled separately from the scan results above, and
        // only when the result is OK.
        if (resultCode==RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri targetUri = intent.getData();
                if (targetUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(targetUri);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                boolean flag = false;
                if (intent != null) {

                    Uri photoUri = intent.getData();
                    Bitmap bitmap = null;

                    // Some camera or gallery apps return no data URI. In that case the URI stored
                    // when the capture was started is used.
                    if (photoUri == null) {
                        photoUri = fileUri;
                    }

                    String[] filePath = {MediaStore.Images.Media.DATA};
                    try {
                        Cursor cursor_my = getContentResolver().query(photoUri, filePath, null, null, null);
                        cursor_my.moveToFirst();
                        // flag is true only when the media store query succeeded. It decides
                        // whether the rotation is corrected, or whether the image is decoded
                        // directly or taken from the temporary file.
                        flag = true;
                    } catch (Exception e) {
                    }
                    getTempFile();
                    String pathtemp = Environment.getExternalStorageDirectory()+"/temporary_holder.jpg";
                    System.out.println("path " + pathtemp);
                    try {
                        CsgProviderHelper helper = new CsgProviderHelper();
                        Bitmap pic = helper.getThumbNailByPath(pathtemp, 3);

                        if (flag) {
                            tmpBill = new ImageBeforeCropActivity().checkRotate(photoUri,
                                    decodeUri(this, photoUri, 350));

                            // The image is first scaled down and then scaled up, both to 700, so
                            // every source ends at the same display size.
                            bitmap = resizePic(tmpBill, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);
                        } else {
                            if (photoUri != null) {
                                bitmap = decodeUri(this, photoUri, 350);

                                bitmap = resizePic(bitmap, 700);
                                bitmap = upsizePic(bitmap, 700);
                                image1.setImageBitmap(bitmap);
                            } else {
                                if (pic != null) {
                                    pic = resizePic(pic, 700);
                                    pic = upsizePic(pic, 700);
                                    image1.setImageBitmap(pic);
                                }
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            } else if (requestCode == CROPED_IMAGE_OK) {
                Uri photoUri = intent.getData();
                if (photoUri == null) {
                    photoUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                Bundle extras = intent.getExtras();
                // croped bitmap
                try {
                    tmpBill = new ImageBeforeCropActivity().checkRotate(photoUri,
                            decodeUri(this, photoUri, 350));

                    Bitmap bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap,700);
                    image1.setImageBitmap(bitmap);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The cropped image is stored as a JPEG at quality 100, read back from the
                // ImageView. This assumes the view currently holds a BitmapDrawable.
                Bitmap photo = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bOutput);
                img1 = bOutput.toByteArray();

            } else if (requestCode == CAMERA_CAPTURE) {
                try {
                    tmpBill = new ImageBeforeCropActivity().checkRotate(fileUri,
                            decodeUri(this, fileUri, 350));

                    Bitmap bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap,700);
                    image1.setImageBitmap(bitmap);
                } catch (Exception e) {
                }
            } else if (requestCode == this.DEPOSIT_LIST) {
                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                String sDocNum = intent.getStringExtra("s_deposit_head_inumber");
                double dBalance = intent.getDoubleExtra("s_deposit_head_balance",0d);

                // A document with no balance left is handled as if no deposit had been chosen.
                if (dBalance>0.00d) {

                    // The deposit VAT rate and balance are stored before setDeposit runs, because
                    // setDeposit caps against dDepositBalance.
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate",0d);
                    dDepositBalance = dBalance;

                    textDepositDoc.setText(sDocNum);

                    textDepositBalance.setText("คงเหลือ :" +
                            CsgProviderHelper.Format(1, dBalance));

                    setDeposit(dBalance);

                    EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
                    textDepositNum.requestFocus();

                } else clearDeposit();

                RefreshAllItems();
                showBigChange();
            }
        }
    }


    /**
     * This resets the deposit to none. The balance is zeroed before setDeposit(0) runs, so the cap
     * check passes and the totals are recalculated without a deposit.
     */
    public void clearDeposit() {
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);

        dDepVatRate = 0d;
        dDepositBalance = 0d;
        textDepositDoc.setText(sDepositDoc);
        textDepositBalance.setText("");
        setDeposit(0d);
    }


    public void setDeposit(double dInputDeposit) {
        if (!_Global.boolPageViewOnly) {
            EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum) ;

            // The deposit applied is the smaller of the requested amount, the remaining deposit
            // balance and the amount paid. This way the deposit can never use more than is
            // available or push the amount due below zero.
            if (dInputDeposit<=dDepositBalance) {
                if ( dTotalPaidAmt>=dInputDeposit ) {
                    textDepositNum.setText(CsgProviderHelper.Format(1,dInputDeposit));
                    dDeposit = dInputDeposit;
                    reCalculate();
                } else if (dTotalPaidAmt<dInputDeposit) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                // The requested amount is above the remaining balance. After capping, the same
                // paid-amount limit still applies, and the user is told that the request exceeded
                // the deposit.
                textDepositNum.setText(CsgProviderHelper.Format(1,dDepositBalance));
                // cap the deposit at the remaining balance
                dInputDeposit = dDepositBalance;
                if ( dTotalPaidAmt>=dInputDeposit ) {
                    textDepositNum.setText(CsgProviderHelper.Format(1,dInputDeposit));
                    dDeposit = dInputDeposit;
                    reCalculate();
                } else if (dTotalPaidAmt<dInputDeposit) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this,"เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }


    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // The deposit is taken off before VAT is worked out, so VAT is charged only on the
            // part still owed. It is floored at zero, so a deposit at or above the paid amount
            // never gives a negative base.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0d) dTotalDiffDeposit = 0d;

            // ** VatIncludeExclude:
            if (boolInclude) {
                // Inclusive mode: the VAT is already inside dTotalDiffDeposit, so it is extracted
                // as rate/(100+rate) of the gross. Example: 107.00 at 7% gives 7 × 107 / 100 /
                // 1.07 = 7.00 VAT and 100.00 net.
                dVATAmt = ((dVATRate * dTotalDiffDeposit) / 100d)
                        / ((100d + dVATRate) / 100d);

                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;

                dTempAmt = dTotalEarnedAmt;

            } else {
                // Exclusive mode: VAT is added on top of the net. Example: 100.00 at 7% gives 7.00
                // VAT and a total of 107.00.
                dVATAmt = (dVATRate * dTotalDiffDeposit / 100d);
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;

                dTempAmt = dTotalEarnedAmt;
            }

            // A negative value means the customer has not yet handed over enough. onClickOK and
            // runAction read the sign of this field to decide whether saving may go ahead.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // In inclusive mode the net shown is the gross after the deposit. In exclusive mode it
            // is the figure with VAT added, so the big total always shows what the customer must
            // pay.
            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            // The big display copies the formatted net text, so it always matches textNetAmt
            // exactly.
            textBigTotalAmt.setText(textNetAmt.getText());
            showBigChange();

            // Any recalculation hides the OK button until the totals are confirmed again.
            showButtonOK(false);
        }
    }


    public void onClickOK(final View view) {
        // Saving is allowed when the change is not negative. It is also allowed when the shortfall
        // equals the whole amount due, which is the case where nothing was received (dReceivedAmt
        // is 0). Any partial underpayment goes to the warning dialog.
        if (dChangeAmt >= 0d || Math.abs(dChangeAmt)
                == Math.abs(dTotalDiffDeposit) ) {
            Handler mHandler = new Handler(Looper.myLooper());
            // The save runs on the next pass of the current looper, 100 ms later, not inline.
            // Hiding the button stops a second tap from queueing the save twice.
            mHandler.postDelayed(SaveLoopRunnable, 100);
            view.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
    }


    private void SwitchHelpTip() {
        dbCookie db = new dbCookie(this);

        MenuItem mHelpTipItem = menu0.findItem(R.id.action_helptip);

        // The stored help-tip value is 0 for on and 1 for off. This method turns it over: it saves
        // the opposite value and sets the icon to match.
        if (_Global.getHelpTip()==0) {
            db.setHelpTip(_Global.getUserEmail(), 1); // ** mode On:0 Off:1
            mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off,Toast.LENGTH_LONG).show();
        } else {
            db.setHelpTip(_Global.getUserEmail(), 0); // ** mode On:0 Off:1
            mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on,Toast.LENGTH_LONG).show();
        }

    }


    private void setupHelpTip() {
        String sUserName = _Global.getUserEmail();
        dbCookie mcookieDB = new dbCookie(this);
        int iHelpTip = mcookieDB.getHelpTip(sUserName);
        MenuItem mHelpTipItem = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip); // ** mode On:0 Off:1
        if (iHelpTip==0) {
            mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_96));

        } else {
            mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Prepare Handler
        mHandlerHelpTip = new Handler() {
            public void handleMessage(Message mMessage) {
                Bundle mBundle1 = (Bundle) mMessage.obj;
                // A value of 2 runs the action as 0 does, and also shows the tips-off icon.
                int iResult = mBundle1.getInt("CLICK"); // 0=Run, 2=Run with the tips-off icon
                if (iResult == 2) {
                    iResult = 0;
                    MenuItem mHelpTipItem = menu0
                            .findItem(R.id.action_helptip);
                    mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iResult == 0) {
                    String sActionCode = mBundle1.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }


    private void RunByHelpTip(String actionCode, String clickedOn, String explanation, String confirmation) {
        String sActionCode, sClickedOn, sExplanation, sConfirmation;

        int iHelpTipMode = _Global.getHelpTip();  // 0=On
        // When tips are on, the action runs only after the dialog confirms it through
        // mHandlerHelpTip. Null arguments are replaced with placeholder text.
        if (iHelpTipMode==0) {
            if (actionCode != null)
                sActionCode = actionCode;
            else
                sActionCode = "None";

            if (clickedOn != null)
                sClickedOn = clickedOn;
            else
                sClickedOn = "Clicked on : ??";

            if (explanation != null)
                sExplanation = explanation;
            else
                sExplanation = "That mean...";

            if (confirmation != null)
                sConfirmation = confirmation;
            else
                sConfirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExplanation);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirmation);

            openHelpTip(bundleHelpTipSet);
        } else {
            // When tips are off, the action runs at once with actionCode as given. A null value
            // here would make the string switch in runAction throw.
            runAction(actionCode);
        }
    }


    private void runAction(String sActionCode) {
        switch (sActionCode) {
            case "clear_all_item":
                ClearAllItem();
                break;
            case "clear_1_item":
                Clear1Item();
                break;
                case "save_trans":
                    // This is the same rule as onClickOK, for saves confirmed through the help-tip
                    // dialog. Keep the two conditions in step.
                    if (dChangeAmt >= 0d || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit) ) {
                        Handler mHandler = new Handler(Looper.myLooper());
                        mHandler.postDelayed(SaveLoopRunnable, 100);
                    } else {
                        warrningDialog();
                    }
                break;
            default:
                break;
        }
    }


    private void openHelpTip(Bundle b) {
        FragmentTransaction ft = getFragmentManager()
                .beginTransaction();
        // Any dialog already open under the "dialog" tag is removed first, so that only one help
        // tip is shown at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        HelpTipDialog hDalog = HelpTipDialog.newInstance(POSWatActivity.this, mHandlerHelpTip,
                DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog, b);
        hDalog.show(ft, "dialog");
    }


    public void onClickDeleteItem(View view) {
        if (!_Global.boolPageViewOnly) {
            String sTag = (String) view.getTag();
            if (_Global.getHelpTip()==0) {
                DeleteItemWithTip(sTag);
            } else {
                // The view tag has to be a numeric string holding the item index. A non-numeric
                // tag makes parseInt throw.
                deleteItem(Integer.parseInt(sTag));
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

        }
    }

} // POSWatActivity Class
