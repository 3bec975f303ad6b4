/*
 * Handles the results that come back to the approve-transfer screen from the barcode scanner, the
 * gallery, the cropper, the camera, the QR payment screen and the product picker. Scanner results
 * are routed by the static scan mode iSCAN: mode 3 looks up a partner and writes it to the
 * dbApproveTransfer head, and mode 20 charges a wallet. Any other mode looks up a product and adds
 * it as an item or asks for its details. Image results are decoded, rotated, shrunk and regrown
 * into image1, with tmpBill and img1 holding the last bitmap and JPEG bytes. Menu helpers flip the
 * help-tip and encryption settings, and they need menu0 to be populated before they run.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentResolver;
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
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Keeps its state in fields and static members shared with other screens, so the order in which
 * results arrive decides what gets written.
 */
public class ApproveTransferActivity extends AppCompatActivity {
    /**
     * dbWallet and the wallet result dialog are built with this context, so it must refer to a
     * live activity before a wallet scan returns.
     */
    static Context ctx;
    /**
     * Created only after CustomerMetro is started for an unknown QR code; delivering a message
     * refreshes the header and stores the QR link. It is public and static so it can be reached
     * without a reference to this activity.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Set up after a request-code-2 scan; any message delivered to it reopens the product barcode
     * scanner.
     */
    public static Handler mHandlerScanMore;
    /**
     * The static partner code read by mHandlerCustomerMetro when it saves a QR link, so it must be
     * set before that handler gets a message; the local sCode declared inside the mode-3 branches
     * shadows it.
     */
    static String sCode;
    /**
     * Scan mode: 3 means a partner scan, 20 means wallet payment, and any other value (default 2)
     * means a product scan.
     */
    static int iSCAN=2;
    /**
     * Fallback image Uri used when a returned Intent has no data Uri; a camera capture overwrites
     * it.
     */
    private static Uri fileUri;
    ImageView image1;
    private Menu menu0;
    /**
     * Passed with every QR lookup and insert, so stored QR-to-partner links are looked up and
     * saved per this value.
     */
    String strXSactBook;
    /**
     * The amount charged to the wallet in mode 20.
     */
    double dTotalPaidAmt = 0;
    /**
     * onClickOK goes ahead only when this is zero or more, or when the remaining-amount label is
     * blank.
     */
    double dChangeAmt=0;
    /**
     * Holds the state that the next SwitchEncrypt call will apply the opposite of, because
     * SwitchEncrypt inverts it after applying.
     */
    boolean isLock = false;
    /**
     * Request codes for the image and payment flows; requests 2 and 4 use bare literals instead.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK =13;
    int REQ_CODE_PICK_IMAGE=14;
    int QR_PAYMENT=16;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The ZXing integrator returns null for request codes it did not start, which sends those
        // results to the requestCode checks further down.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the user left the scanner without a reading.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else if (iSCAN == 3) {
                if (resultCode == Activity.RESULT_OK) {
                    String sBarcode = result.getContents();
                    String sFormat = result.getFormatName();
                    // A scan is accepted if the helper reports format 1 or if ZXing reports
                    // QR_CODE; anything else is silently ignored in this mode.
                    if (CrystalPosConstants.isBarcodeFormat(sBarcode,getApplicationContext())==1 || sFormat.equalsIgnoreCase("QR_CODE")) {
                        final dbPartner dbcus = new dbPartner(this);
                        if (sFormat.equalsIgnoreCase("QR_CODE")) {
                            // A QR code with no stored link yet (zero rows) sends the user to
                            // choose a partner, and a known one goes straight to the header
                            // update.
                            Cursor cur = dbcus.getQrode(sBarcode, strXSactBook);
                            int Count = 0;
                            if (cur != null) Count = cur.getCount();
                            if (Count <= 0) {
                                // The chooser gets the QR text, and the handler is registered
                                // after startActivity, so the link is only saved when a message
                                // reaches the handler later.
                                Intent intn = new Intent(getApplicationContext(), CustomerMetro.class);
                                intn.putExtra("SelectCustomer", "SelectMetroPO");
                                intn.putExtra("SecondSupplier", "Second");
                                intn.putExtra("Qrcode", sBarcode);
                                startActivity(intn);
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(final android.os.Message msg) {
                                        RefreshHeader();
                                        //บันทึก Qrcode
                                        dbcus.insertQrode(sBarcode, sCode, strXSactBook);
                                    }
                                };
                                Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                            } else {
                                // Uses the partner code stored against the QR code to load the
                                // full partner record.
                                String sCustCode = cur.getString(cur.getColumnIndex("partner_qrcode_partner_code"));
                                Cursor c = dbcus.getCusDetail(sCustCode, "Barcode");
                                if (c == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String sCode, sName, sTax, sBranch, sBranchName, sRef,id;
                                    sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                                    sName = c.getString(c.getColumnIndex("s_partner_name"));
                                    sTax = c.getString(c.getColumnIndex("s_partner_tax_id"));
                                    sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                                    sBranchName = c.getString(c.getColumnIndex("s_partner_branch_name"));
                                    id = c.getString(c.getColumnIndex(dbPartner.CONTACT_ID));
                                    dbApproveTransfer db = new dbApproveTransfer(this);
                                    sRef = sBarcode;
                                    // The QR path uses the ten-argument head update and passes the
                                    // QR text as the reference; the plain barcode path at 120 uses
                                    // the nine-argument form without one.
                                    db.updatePosHead(null, sBarcode,sCode, sName, sTax, sBranch, sBranchName, null,id,sRef);
                                    RefreshHeader();
                                }
                            }
                        } else {
                            // A non-QR barcode is treated as the partner's own barcode and looked
                            // up directly.
                            Cursor c = dbcus.getCusDetail(sBarcode, "Barcode");
                            if (c == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String sCode, sName, sTax, sBranch, sBranchName, id;
                                sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                                sName = c.getString(c.getColumnIndex("s_partner_name"));
                                sTax = c.getString(c.getColumnIndex("s_partner_tax_id"));
                                sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                                sBranchName = c.getString(c.getColumnIndex("s_partner_branch_name"));
                                id = c.getString(c.getColumnIndex(dbPartner.CONTACT_ID));
                                dbApproveTransfer db = new dbApproveTransfer(this);
                                db.updatePosHead(null, sBarcode,sCode, sName, sTax, sBranch, sBranchName, null,id);
                                RefreshHeader();
                            }
                        }
                        // Closes the partner database after either branch.
                        dbcus.close();
                    }
                }
            }else{
                // Any scan mode other than 3 treats the reading as a product barcode.
                String sBarcode = result.getContents();
                if (CrystalPosConstants.isBarcodeFormat(sBarcode,getApplicationContext())==1){
                    String pdname="";
                    String unit="";
                    String code="";
                    int Count = 0;
                    double dPrice=0;
                    dbProduct db = new dbProduct(this);
                    // Values come from the first row; pdname receives the product code and code
                    // receives the name, and addItems gets them in that order (name second, code
                    // fifth).
                    Cursor c = db.getProdDetail(sBarcode, "Barcode");
                    if (c != null) {
                        Count = c.getCount();
                        c.moveToFirst();
                        dPrice=c.getDouble(c.getColumnIndex("s_gprod_cost_price"));
                        pdname=c.getString(c.getColumnIndex("s_gprod_code"));
                        unit=c.getString(c.getColumnIndex("s_gprod_umpurch"));
                        code=c.getString(c.getColumnIndex("s_gprod_name"));
                    }
                    // A matching product is added with quantity 1 at cost price only when
                    // s_prod_for_purch is "1"; otherwise a toast refuses it.
                    if (Count>0){
                        String forPurch = c.getString(c.getColumnIndex("s_prod_for_purch"));
                        if (forPurch.equalsIgnoreCase("1")){
                            addItems(sBarcode,code, 1,dPrice,  pdname,c.getString(c.getColumnIndex("s_gprod_type")),unit);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // For an unknown barcode, a bundle with the barcode, price 0 formatted to
                        // two decimals ("0.00"), quantity "1.00" and blank name and unit goes to
                        // GetItemDetails together with the current item row count.
                        Bundle b = new Bundle();
                        b.putString("barcode", sBarcode);
                        b.putString("pdname",code);
                        b.putString("price",CsgProviderHelper.Format(2,dPrice));
                        b.putString("qty", CsgProviderHelper.Format(2,1));
                        b.putString("unit",unit);
                        b.putString("code",pdname);
                        dbApproveTransfer db1 = new dbApproveTransfer(this);
                        GetItemDetails(db1.getPosItemRowCount(), b);
                    }
                    // Shown whether or not the product was found.
                    Toast.makeText(this, "Scanned: " + result.getContents(),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(this, "Barcode fail: " +result.getContents(),Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                data.getStringExtra("SCAN_RESULT_FORMAT");
                String sBarcode = contents;
                if (CrystalPosConstants.isBarcodeFormat(sBarcode,getApplicationContext())==1){
                    String pdname="";
                    String unit="";
                    String code="";
                    int Count = 0;
                    double dPrice=0;
                    Cursor c;
                    dbProduct db = new dbProduct(this);
                    c = db.getProdDetail(sBarcode, "Barcode");
                    if (c != null) {
                        Count = c.getCount();
                        c.moveToFirst();
                        dPrice=c.getDouble(c.getColumnIndex("s_gprod_cost_price"));
                        pdname=c.getString(c.getColumnIndex("s_gprod_code"));
                        unit=c.getString(c.getColumnIndex("s_gprod_umpurch"));
                        code=c.getString(c.getColumnIndex("s_gprod_name"));
                    }
                    if (Count>0){
                        String forPurch = c.getString(c.getColumnIndex("s_prod_for_purch"));
                        if (forPurch.equalsIgnoreCase("1")){
                            addItems(sBarcode,code, 1,dPrice,  pdname,c.getString(c.getColumnIndex("s_gprod_type")),unit);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Bundle b = new Bundle();
                        b.putString("barcode", sBarcode);
                        b.putString("pdname",code);
                        b.putString("price",CsgProviderHelper.Format(2,dPrice));
                        b.putString("qty", CsgProviderHelper.Format(2,1));
                        b.putString("unit",unit);
                        b.putString("code",pdname);
                        dbApproveTransfer db1 = new dbApproveTransfer(this);
                        GetItemDetails(db1.getPosItemRowCount(), b);
                    }
                }
                // Registered after every successful code-2 scan, so each scan can lead into the
                // next one.
                mHandlerScanMore = new Handler() {
                    @Override
                    public void handleMessage(final Message msg) {
                        ScanProdBarcode();
                    }
                };
            }
        }
        // Runs as a separate chain after the scanner handling above; every image, payment, wallet
        // and picker branch needs RESULT_OK.
        if (resultCode == Activity.RESULT_OK) { 
            // A gallery pick is sent to cropping; its result comes back under CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE){ 
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) { 
                	Log.i("TAG", "Start Crop!!");
                	CropImage(selectedImageUri); 
	             }
            }else if(requestCode == REQ_CODE_PICK_IMAGE){
				if (data != null) {
					Uri pickedImg=data.getData();
					// Falls back to the camera Uri when the Intent carries no data Uri.
					if (pickedImg == null)
						pickedImg = fileUri;
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					boolean havePickedImg=false;
					try {
						ContentResolver cr = getContentResolver();
						// havePickedImg becomes true only if the MediaStore query and moveToFirst
						// complete without throwing; any exception leaves it false.
						Cursor cursor = cr.query(pickedImg, filePathColumn, null, null, null);
						cursor.moveToFirst();
						havePickedImg=true;
					}catch (Exception e){
					}
					// The thumbnail from the fixed external path is used only when neither a
					// resolvable nor a raw picked Uri is available.
					getTempFile();
					final String externalPath= Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
					System.out.println("path "+externalPath);
					try {
						Bitmap bitmap = new CsgProviderHelper().getThumbNailByPath(externalPath,3);
						if (havePickedImg) {
							new ImageBeforeCropActivity();
							// checkRotate is called statically on the image decoded with 350, and
							// the result is kept in tmpBill.
							tmpBill = ImageBeforeCropActivity.checkRotate(pickedImg, decodeUri(this, pickedImg, 350));
							// Shrinking and then regrowing leaves the displayed width at 700 or
							// more, whatever the source size.
							bitmap = resizePic(tmpBill, 700);
                            bitmap=upsizePic(bitmap,700);
							image1.setImageBitmap(bitmap);
						} else {
							if(pickedImg!=null) {
								bitmap = decodeUri(this, pickedImg, 350);
								bitmap=upsizePic(resizePic(bitmap, 700),700);
								image1.setImageBitmap(bitmap);
							}else if(bitmap!=null){
                                bitmap=upsizePic(resizePic(bitmap, 700),700);
				            	image1.setImageBitmap(bitmap);
                            }
                        }
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else if(requestCode == CROPED_IMAGE_OK){
				Uri selectedImageUri = data.getData();
				if (selectedImageUri == null)
					selectedImageUri = fileUri;
				Log.i("TAG", "Start Crop!!");
				//Get result Cropped!!!
				data.getExtras();
				Bitmap bitmap;
				try {
					new ImageBeforeCropActivity();
					tmpBill=ImageBeforeCropActivity.checkRotate(selectedImageUri,decodeUri(this, selectedImageUri, 350));
					bitmap = resizePic(tmpBill,700);
                    bitmap=upsizePic(bitmap,700);
					image1.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Compresses whatever image1 now shows, which is the previous drawable if decoding
				// failed, so the drawable must be a BitmapDrawable. img1 is overwritten with these
				// quality-100 bytes, replacing any bytes resizePic left there, and boolChangeImg1
				// is set.
				Bitmap bm=((BitmapDrawable) image1.getDrawable()).getBitmap();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				img1 = stream.toByteArray();
				boolChangeImg1=true;
			}else if(requestCode == CAMERA_CAPTURE){
				try {
					// The capture Uri is read from CameraAndGallery and kept in fileUri for later
					// fallbacks; any exception is swallowed and leaves image1 unchanged.
					fileUri = CameraAndGallery.fileUri1;
					//Get Image by URI
					new ImageBeforeCropActivity();
					tmpBill=ImageBeforeCropActivity.checkRotate(fileUri,decodeUri(this, fileUri, 350));
					Bitmap bitmap = resizePic(tmpBill,700);
                    bitmap=upsizePic(bitmap,700);
					image1.setImageBitmap(bitmap);
				} catch (Exception e) {}
			}else if (requestCode == this.QR_PAYMENT) {
                // A returned QR payment is saved without looking at the returned Intent.
                SaveTransaction();
            } else if (iSCAN == 20) {
                if (resultCode == Activity.RESULT_OK) {
                    String contents = result.getContents();
                    result.getFormatName();
                    // Mode 20 reuses the integrator result; only a decoded type id of "02" is
                    // accepted, and any other type stops with a toast.
                    GenWalletQrcode qrcode=new GenWalletQrcode();
                    qrcode.setQrcode(contents);
                    qrcode.DecodeQrcode();
                    //Check QR Type ไม่เป็นกระเป๋าเงิน
                    if (!qrcode.getTypeid().equalsIgnoreCase("02")){
                        Toast.makeText(this, "Type incorrect",Toast.LENGTH_LONG).show();
                        return;
                    }
                    qrcode.getWalletid();
                    dbWallet dbW=new dbWallet(ctx);
                    // payWallet returns a message and the remaining points; the points are shown
                    // to two decimals, so 125.5 becomes "125.50".
                    ContentValues cv=dbW.payWallet(qrcode.getWalletid(),dTotalPaidAmt);
                    String wmsg=cv.getAsString("s_wallet_msg");
                    String wp=String.format("%.2f",cv.getAsDouble("s_wallet_point"));
                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                    // Every outcome's OK button closes this activity.
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            finish();
                            dialog.dismiss();
                        }
                    });
                    alert.setTitle(R.string.app_name);
                    alert.setIcon(R.mipmap.ic_launcher);

                    // SaveTransaction runs only on "success", and the balance is shown only if it
                    // returns more than zero. A message other than the three handled values shows
                    // a dialog with no message.
                    if (wmsg.equalsIgnoreCase("success")){
                        if (SaveTransaction()>0) {
                            alert.setMessage("ยอดเงินคงเหลือ "+ wp+" บาท");
                        }else{
                            alert.setMessage("ทำรายการไม่สำเร็จ");
                        }
                    }else if (wmsg.equalsIgnoreCase("not enough")){
                        alert.setMessage("ยอดเงินคงเหลือไม่พอ");
                    }else if (wmsg.equalsIgnoreCase("no data")){
                        alert.setMessage("ไม่มี wallet นี้ในระบบ");
                    }
                    alert.show();
                }
            } else if (requestCode == 4) {
                // The product picker returns a row _id, which is added with quantity 1 at cost
                // price, with the barcode column passed as the first argument.
                String id = data.getStringExtra("_id");
                dbProduct dbp=new dbProduct(this);
                Cursor c=dbp.getProd(id);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    String pdname="";
                    String unit="";
                    String code="";
                    double dPrice=0;
                    pdname=c.getString(c.getColumnIndex("s_gprod_code"));
                    dPrice=c.getDouble(c.getColumnIndex("s_gprod_cost_price"));
                    code=c.getString(c.getColumnIndex("s_gprod_barcode"));
                    unit=c.getString(c.getColumnIndex("s_gprod_umpurch"));
                    addItems(code,c.getString(c.getColumnIndex("s_gprod_name")), 1,dPrice,  pdname,c.getString(c.getColumnIndex("s_gprod_type")),unit);
                }

            }
        }
    }

	/**
	 * Saving starts when the change is zero or more, or when the remaining-amount label is blank;
	 * otherwise a warning dialog is shown.
	 */
	public void onClickOK(final View view) {
		String sLeftToPaid = ((TextView) findViewById(R.id.textBigChangeAmt)).getText().toString().trim();
		   if ( dChangeAmt>=0 || sLeftToPaid.isEmpty()) {
			   Handler h = new Handler(Looper.myLooper());
			   // The save runs 100 ms later on the current looper, and the button is hidden so it
			   // cannot be tapped again while the save is pending.
			   h.postDelayed(SaveLoopRunnable, 100);
			   view.setVisibility(View.GONE);
		    }else {
		    	//Incomplete Trace
		    	warrningDialog();
		 }
	}

	/**
	 * The last processed bitmap; resizePic also sets it.
	 */
	Bitmap tmpBill=null;
	/**
	 * JPEG bytes of the current image, rewritten by resizePic and by the crop branch.
	 */
	byte[] img1=null;
	boolean boolChangeImg1 = false;

    /**
     * Shrinks until the area is at most 180,000 pixels, using larger steps for larger images. For
     * 2000x1500 (3,000,000 pixels) the first step halves it to 1000x750, then 0.7 gives 700x525
     * (367,500), and then 0.9 steps give 630x472 and so on. finalMax is not read.
     */
    private Bitmap resizePic(Bitmap bm, final int finalMax){
        while(bm.getWidth()*bm.getHeight()>180000) {
            if(bm.getWidth()*bm.getHeight()>1000000) {
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.5), (int) (bm.getHeight() * 0.5), true);
            }else if(bm.getWidth()*bm.getHeight()>600000){
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.7), (int) (bm.getHeight() * 0.7), true);
            }else{
                // Only the 0.9 step measures the JPEG size, and it stops early once the estimate
                // is small enough, even if the area is still above 180,000.
                bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*0.9),(int)(bm.getHeight()*0.9),true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Integer kilobytes plus one must be under 150; for 150,000 bytes, 146+1=147
                // passes, while 153,600 bytes gives 151 and the loop continues.
                if((img1.length/1024)+1<150){
                    break;
                }
            }
        }
        tmpBill=bm;
        return bm;
    }

    /**
     * Stretches to exactly newWidth x newHeight without keeping the aspect ratio: 400x200 into
     * 200x200 gives ratioX 0.5 and ratioY 1.0.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // The scale pivots on the centre of the new bitmap, and the source is drawn centred on
        // that point, so after scaling it covers the whole canvas.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Grows by 1.2 until the width reaches finalMax, truncating each time: 567 gives 680, then
     * 816.
     */
    private Bitmap upsizePic(Bitmap bm,final int finalMax){
        while (bm.getWidth()<finalMax) {
            bm=Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*1.2),(int)(bm.getHeight()*1.2),true);
        }
        return bm;
    }
    
    /**
     * Reads the global help-tip flag and writes the opposite value to the cookie for the current
     * user email. Icon and toast follow the new value, and _Global itself is not changed here.
     */
    private void SwitchHelpTip() {
    	dbCookie cookie = new dbCookie(this);
    	MenuItem item = menu0.findItem(R.id.action_helptip);
		int iHelpTip = _Global.getHelpTip();
    	if (iHelpTip==0){
        	cookie.setHelpTip(_Global.getUserEmail(), 1);
        	item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        	Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
    	}else{
        	cookie.setHelpTip(_Global.getUserEmail(), 0);
        	item.setIcon(getResources().getDrawable(R.drawable.info_96));
        	Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
    	}
    }

	/**
	 * Reads the stored lock setting through getLockTrx and then checks _gb.iEncryptTrx.
	 * isLock is set to the opposite of that value, so that SwitchEncrypt reapplies the stored
	 * state instead of flipping it: "1" gives isLock false, and SwitchEncrypt then writes "1"
	 * again.
	 */
	private void setupEncrypt(){
	    	dbCookies cookies = new dbCookies(this);
	    	cookies.getLockTrx();
	    	cookies.close();
	    	if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
	    		isLock=false;
			}else {
	    		isLock = true;
			}
	    	SwitchEncrypt();
	    }

	    /**
	     * Applies the state opposite to isLock: when isLock is false it sets the lock icon, stores
	     * "1" in the cookie and sets the global to "1"; when it is true it stores "0".
	     */
	    private void SwitchEncrypt() {
	    	dbCookies cookies = new dbCookies(this);
	    	MenuItem item = menu0.findItem(R.id.action_lock);
	    	if (isLock==false){
	    		item.setIcon(getResources().getDrawable(R.drawable.lock));
	    		cookies.setString("is_encrypt", "1");
				_gb.iEncryptTrx="1";
	    	}else{
	    		item.setIcon(getResources().getDrawable(R.drawable.unlock));
	    		cookies.setString("is_encrypt", "0");
				_gb.iEncryptTrx="0";
	    	}
	    	cookies.close();
	    	// Inverting after applying makes the next call a real toggle.
	    	isLock=!isLock;
	    }
}
