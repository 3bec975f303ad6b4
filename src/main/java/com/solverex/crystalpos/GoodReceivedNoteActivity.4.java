/*
 * Runs the goods received note screen. onActivityResult is the hub: scanner results either look up
 * a partner (when iSCAN is 3) and write it into the note header, or look up a product and add it
 * as an item. Camera, gallery and crop results are scaled by resizePic and upsizePic and shown in
 * image1. The menu's help-tip and lock switches and the item delete and save actions go through
 * RunByHelpTip: when tips are on, a HelpTipDialog asks first and mHandlerHelpTip later calls
 * runAction. bundleHelpTipSet is shared state that carries the dialog text and the item id between
 * these calls, and menu0 must be set before any switch method runs.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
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

public class GoodReceivedNoteActivity extends AppCompatActivity {

	/**
	 * Chooses the scan branch in onActivityResult: 3 looks up a partner for the header, and any
	 * other value looks up a product.
	 */
	static int iSCAN = 2;
	String strXSactBook;

	private Menu menu0;
	double dTotalPaidAmt = 0.00;
	double dChangeAmt = 0.0;
	/**
	 * Read by mHandlerCustomerMetro as the partner code to store with an unknown QR code once a
	 * partner has been picked.
	 */
	static String sCode;
	static Handler mHandlerHelpTip;

	Bundle bundleHelpTipSet = new Bundle();
	boolean isLock = false;

	/**
	 * Public and static so another screen can send a message here; each is replaced when its
	 * branch in onActivityResult runs again.
	 */
	public static Handler mHandlerScanMore;
	public static Handler mHandlerCustomerMetro;


	/**
	 * Fallback image address for pick and crop results whose intent carries no data; the camera
	 * branch overwrites it with CameraAndGallery.fileUri1.
	 */
	private static Uri fileUri = null;
	ImageView image1;
	/**
	 * Request codes that onActivityResult uses to tell the image results apart; they only apply
	 * when the result is RESULT_OK.
	 */
	int CAMERA_CAPTURE = 11;
	int SELECT_FILE = 12;
	int CROPED_IMAGE_OK = 13;
	int REQ_CODE_PICK_IMAGE = 14;

	/**
	 * JPEG bytes of the image. They are written both by resizePic and by the crop branch, so the
	 * last of these to run wins.
	 */
	byte[] img1 = null;

	boolean boolChangeImg1 = false;
	Bitmap tmpBill = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {

		// Returns null for results that did not come from IntentIntegrator, and those fall through
		// to the requestCode 2 branch.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

		if (result != null) {

			if (result.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {

				if(iSCAN== 3){

					if (resultCode == RESULT_OK)
					{
						String code = result.getContents();
						String cformat = result.getFormatName();


						// Accepts the scan when the barcode format check returns 1 or the scanner
						// reports a QR code.
						if(CrystalPosConstants.isBarcodeFormat(code, getApplicationContext()) == 1||cformat.equalsIgnoreCase("QR_CODE") ) {

							final dbPartner dbcus = new dbPartner(GoodReceivedNoteActivity.this);

							String dCode = "";
							String dName = "";
							String dTaxId = "";
							String dBranch = "";
							String dBranchName = "";
							String dContactId = "";

							if(cformat.equalsIgnoreCase("QR_CODE") ){


								// Looks for a stored mapping from this QR code to a partner within
								// strXSactBook; a null cursor counts as zero rows.
								Cursor cueQrcode=	dbcus.getQrode(code,strXSactBook);

								int iCount=cueQrcode!=null?cueQrcode.getCount() : 0;


								// Unknown QR code: opens the partner picker and installs a
								// handler. When the picker signals back, the handler refreshes the
								// header and stores code against sCode, so the next scan of this
								// code takes the else branch.
								if(iCount==0) {


									Intent it = new Intent(getApplicationContext(), CustomerMetro.class);
									it.putExtra("SelectCustomer", "SelectMetroVoucher");

									it.putExtra("SecondSupplier", "Second");
									it.putExtra("Qrcode", code);
									startActivity(it);

									mHandlerCustomerMetro = new Handler() {
										// Create handleMessage function
										public void handleMessage(Message msg) {


											RefreshHeader();

											dbcus.insertQrode(code,GoodReceivedNoteActivity.sCode,strXSactBook);


										}
									};


									Toast.makeText(GoodReceivedNoteActivity.this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();


								}else{

									Cursor crsPartner = null;

									// Search partner detail

									crsPartner = dbcus.getCusDetail(cueQrcode.getString(cueQrcode.getColumnIndex("partner_qrcode_partner_code")), "Barcode");

									// A null cursor means the partner is missing, so the header is
									// left unchanged.
									if (crsPartner == null) {

										Toast.makeText(GoodReceivedNoteActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
									} else {
										dCode = crsPartner.getString(crsPartner.getColumnIndex("s_gperson_code"));
										dName = crsPartner.getString(crsPartner.getColumnIndex("s_partner_name"));
										dTaxId = crsPartner.getString(crsPartner.getColumnIndex("s_partner_tax_id"));

										dBranch = crsPartner.getString(crsPartner.getColumnIndex("s_partner_branch"));
										dBranchName = crsPartner.getString(crsPartner.getColumnIndex("s_partner_branch_name"));
										dContactId = crsPartner.getString(crsPartner.getColumnIndex(dbcus.CONTACT_ID));


										// Update bill header with the partner
										dbGoodReceivedNoteTemp dBillTmp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
										// The QR path passes code a second time as an extra last
										// argument, which the plain barcode path below does not.
										dBillTmp.updatePosHead(null, code, dCode, dName, dTaxId, dBranch,
												dBranchName, null, dContactId,code);

										// Refresh billing header
										RefreshHeader();


									}


								}

							}else{

								Cursor crsPartner = null;

								// Search partner detail

								crsPartner = dbcus.getCusDetail(code, "Barcode");

								if (crsPartner == null) {

									Toast.makeText(GoodReceivedNoteActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
								} else {
									dCode = crsPartner.getString(crsPartner.getColumnIndex("s_gperson_code"));
									dName = crsPartner.getString(crsPartner.getColumnIndex("s_partner_name"));
									dTaxId = crsPartner.getString(crsPartner.getColumnIndex("s_partner_tax_id"));

									dBranch = crsPartner.getString(crsPartner.getColumnIndex("s_partner_branch"));
									dBranchName = crsPartner.getString(crsPartner.getColumnIndex("s_partner_branch_name"));
									dContactId = crsPartner.getString(crsPartner.getColumnIndex(dbcus.CONTACT_ID));


									// Update bill header with the partner
									dbGoodReceivedNoteTemp dBillTmp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
									dBillTmp.updatePosHead(null, code, dCode, dName, dTaxId, dBranch,
											dBranchName, null, dContactId);

									// Refresh billing header
									RefreshHeader();


								}


							}
							dbcus.close();

						}
					}

				}else{
					// Product scan: a known barcode adds one unit of the item, and an unknown one
					// opens the item detail form.
					String code = result.getContents();



					if(CrystalPosConstants.isBarcodeFormat(code, getApplicationContext()) == 1) {

						// Query database to get data
						dbProduct dbProd = new dbProduct(GoodReceivedNoteActivity.this);
						Cursor crsProd = dbProd.getProdDetail(code, "Barcode");

						// Use the first matching product
						if (crsProd != null && crsProd.moveToFirst()) {
							String pdName, pdUnit, pdCode, pdType, pdAbrv, pdBarcode;
							double dQty = 1.00;
							// Uses the selling price column, while the requestCode 2 branch below
							// uses the cost price.
							double dPrice = crsProd.getDouble(crsProd.getColumnIndex("s_gprod_price"));
							pdCode = crsProd.getString(crsProd.getColumnIndex("s_gprod_code"));
							pdUnit = crsProd.getString(crsProd.getColumnIndex("s_gprod_umpurch"));
							pdType = crsProd.getString(crsProd.getColumnIndex("s_gprod_type"));
							pdAbrv = crsProd.getString(crsProd.getColumnIndex("s_more_desc1"));
							pdName = crsProd.getString(crsProd.getColumnIndex("s_gprod_name"));
							pdBarcode = code;

							addItems(pdBarcode, pdName, dQty, dPrice, pdCode, pdType);
						} else {

							// No product matches, so the form is prefilled with the barcode as
							// both barcode and code, price 0.00 and qty 1.00. The current row
							// count is used as the index, so the new row goes at the end.
							Bundle bd = new Bundle();
							bd.putString("barcode", code);
							bd.putString("pdname", "");
							bd.putString("price",CsgProviderHelper.Format(2, 0.00));
							bd.putString("qty", CsgProviderHelper.Format(2, 1.00));
							bd.putString("unit", "");
							bd.putString("code", code);
							dbGoodReceivedNoteTemp dBillTmp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
							int iIdx = dBillTmp.getPosItemRowCount();
							GetItemDetails(iIdx, bd);
						}

						Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(this, "Barcode fail: " + result.getContents(), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if(requestCode == 2) {

			if(resultCode == RESULT_OK){

				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				if(CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1) {

					dbProduct dbProd = new dbProduct(GoodReceivedNoteActivity.this);
					Cursor crsProd = dbProd.getProdDetail(contents, "Barcode");


					String pdName = "", pdUnit = "", pdCode = "";
					String pdType;
					double dPrice = 0.00;
					double dQty = 1.00;
					int iCount = 0;



					if(crsProd != null){

						iCount = crsProd.getCount();

						crsProd.moveToFirst();

						dPrice = crsProd.getDouble(crsProd.getColumnIndex("s_gprod_cost_price"));
						pdCode = crsProd.getString(crsProd.getColumnIndex("s_gprod_code"));
						pdUnit = crsProd.getString(crsProd.getColumnIndex("s_gprod_umpurch"));
						pdName = crsProd.getString(crsProd.getColumnIndex("s_gprod_name"));
					}
					// iCount stays 0 when the cursor is null, so the else branch also covers a
					// failed query.
					if (iCount > 0) {

						String sForPurchQry=	crsProd.getString(crsProd.getColumnIndex("s_prod_for_purch"));

						// Only products whose s_prod_for_purch is "1" are added; any other product
						// gets a warning toast and no item.
						if(sForPurchQry.equalsIgnoreCase("1")){

							pdType = crsProd.getString(crsProd.getColumnIndex("s_gprod_type"));
							addItems(contents, pdName, dQty, dPrice, pdCode, pdType);
						}
						else
						{
							Toast.makeText(GoodReceivedNoteActivity.this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
						}

					} else {
						// Unknown barcode: the name, unit and code stay empty strings and the
						// price stays 0.00.
						Bundle bd = new Bundle();
						bd.putString("barcode", contents);
						bd.putString("pdname", pdName);
						bd.putString("price", CsgProviderHelper.Format(2, dPrice));
						bd.putString("qty", CsgProviderHelper.Format(2, 1.00));
						bd.putString("unit", pdUnit);
						bd.putString("code", pdCode);

						dbGoodReceivedNoteTemp dBillTmp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
						int iIdx = dBillTmp.getPosItemRowCount();

						GetItemDetails(iIdx, bd);


					}

				}

				// Set only after a RESULT_OK scan, so another screen can ask for the next scan by
				// sending a message.
				mHandlerScanMore = new Handler() {
					// Create handleMessage function
					public void handleMessage(Message msg) {

						ScanProdBarcode();
					}};

			}


		}

		// Reloads the item list for request 4 whatever the result code is.
		if(requestCode == 4){
			RefreshAllItems();
		}

		// From here on only image results are handled, and only when the user did not cancel.
		if (resultCode == RESULT_OK) {

			if (requestCode == SELECT_FILE) {

				Uri uri = intent.getData();
				if (uri != null) {
					Log.i("TAG", "Start Crop!!");
					// A gallery pick is sent to cropping first, and its image arrives later as
					// CROPED_IMAGE_OK.
					CropImage(uri);
				}
			} else if (requestCode == REQ_CODE_PICK_IMAGE) {
				if (intent != null) {
					Uri chosenImageUri = intent.getData();
					if (null == chosenImageUri) {
						chosenImageUri = fileUri;
					}
					boolean isBitmap = false;
					String[] projection = {MediaStore.Images.Media.DATA};
					// isBitmap becomes true only if the media query and moveToFirst succeed; a
					// null cursor or any other exception leaves it false.
					try {
						Cursor cursor = getContentResolver()
								.query(chosenImageUri, projection, null, null, null);
						cursor.moveToFirst();
						isBitmap = true;
					} catch (Exception e) {
					}
					getTempFile();
					String f = Environment.getExternalStorageDirectory()
							+ "/temporary_holder.jpg";
					System.out.println("path " + f);
					try {
						// Thumbnail read from the temporary file path; it is only shown when
						// neither URI branch above applies.
						Bitmap chosenPhotoBitmap = new CsgProviderHelper().getThumbNailByPath(f, 3);

						if (isBitmap) {

							ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();

							tmpBill = imgCrop.checkRotate(chosenImageUri,
									decodeUri(this, chosenImageUri, 350));


							// Every image path shrinks with resizePic and then grows with
							// upsizePic to 700, so the displayed bitmap ends at least 700 pixels
							// wide.
							Bitmap tmpctrue = resizePic(tmpBill, 700);
							tmpctrue = upsizePic(tmpctrue, 700);


							image1.setImageBitmap(tmpctrue);

						} else if (chosenImageUri != null) {
							Bitmap tmpctrue = decodeUri(this,
									chosenImageUri, 350);

							tmpctrue = resizePic(tmpctrue, 700);
							tmpctrue = upsizePic(tmpctrue, 700);
							image1.setImageBitmap(tmpctrue);
						} else if (chosenPhotoBitmap != null) {
							Bitmap tmpctrue = resizePic(chosenPhotoBitmap, 700);

							tmpctrue = upsizePic(tmpctrue, 700);
							image1.setImageBitmap(tmpctrue);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == CROPED_IMAGE_OK) {

				// A crop result without data falls back to the stored fileUri.
				Uri chosenImageUri = intent.getData();
				if (null == chosenImageUri) {
					chosenImageUri = fileUri;

				}

				Log.i("TAG", "Start Crop!!");
				Bundle extras = intent.getExtras();
				try {


					ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
					tmpBill = imgCrop.checkRotate(chosenImageUri,
							decodeUri(this, chosenImageUri, 350));


					Bitmap tmpctrue = resizePic(tmpBill, 700);

					tmpctrue = upsizePic(tmpctrue, 700);


					image1.setImageBitmap(tmpctrue);

				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}

				// Reads back whatever image1 now shows and stores it as full-quality JPEG in img1.
				// If decoding failed above, that is the image shown before.
				BitmapDrawable drawable = (BitmapDrawable) image1
						.getDrawable();
				Bitmap bitmap = drawable.getBitmap();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				img1 = baos.toByteArray();

				boolChangeImg1 = true;
			} else if (requestCode == CAMERA_CAPTURE) {

				try {


					// The camera writes its photo to the URI that CameraAndGallery stored before
					// it was launched; any failure here is swallowed and the view is left
					// unchanged.
					fileUri = CameraAndGallery.fileUri1;

					ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
					tmpBill = imgCrop.checkRotate(fileUri,
							decodeUri(this, fileUri, 350));

					Bitmap tmpctrue = resizePic(tmpBill, 700);

					tmpctrue = upsizePic(tmpctrue, 700);


					image1.setImageBitmap(tmpctrue);
				} catch (Exception cap) {
				}

			}
		}

	}

	public void onClickOK(View v){
		TextView tvChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
		String sChangeAmt = tvChangeAmt.getText().toString().trim();
		// Saving goes ahead when the change is not negative or no change is displayed. The button
		// is hidden so it cannot be tapped again while SaveLoopRunnable waits its 100 ms.
		if(dChangeAmt >= 0 || sChangeAmt.isEmpty()) {
			Handler mHandler = new Handler(Looper.myLooper());
			mHandler.postDelayed(SaveLoopRunnable, 100);
			v.setVisibility(View.GONE);
		} else {
			warrningDialog();
		}
	}



	/**
	 * Shrinks until width times height is at most 180000 pixels: by 0.5 above 1000000 pixels, by
	 * 0.7 above 600000, and otherwise by 0.9. In the 0.9 step it stops early once the JPEG is
	 * under 150 KB. For example, 2000x1500 becomes 1000x750, then 700x525, then 630x472, 567x424,
	 * 510x381 and finally 459x342 (156978 pixels). The result is also kept in this.tmpBill.
	 */
	private Bitmap resizePic(Bitmap tmpBill,int iResize) {

		int iLimit = 180000;
		int iResizeWidth = 0;
		int iResizeHeight = 0;
		// Shrink step by step until the pixel count is small enough
		while (tmpBill.getWidth() * tmpBill.getHeight() > iLimit) {
			if (tmpBill.getWidth() * tmpBill.getHeight() > 1000000) {
				iResizeWidth = (int) (tmpBill.getWidth() * 0.5);
				iResizeHeight = (int) (tmpBill.getHeight() * 0.5);
				tmpBill = Bitmap.createScaledBitmap(tmpBill, iResizeWidth,
						iResizeHeight, true);

			} else if (tmpBill.getWidth() * tmpBill.getHeight() > 600000) {
				iResizeWidth = (int) (tmpBill.getWidth() * 0.7);
				iResizeHeight = (int) (tmpBill.getHeight() * 0.7);
				tmpBill = Bitmap.createScaledBitmap(tmpBill, iResizeWidth,
						iResizeHeight, true);

			} else {
				iResizeWidth = (int) (tmpBill.getWidth() * 0.9);
				iResizeHeight = (int) (tmpBill.getHeight() * 0.9);
				tmpBill = Bitmap.createScaledBitmap(tmpBill, iResizeWidth,
						iResizeHeight, true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				img1 = baos.toByteArray();
				int iBytes2KB = img1.length; // bytes
				// Rounds up, so 153600 bytes gives 151 KB, which does not stop the loop.
				iBytes2KB = (iBytes2KB / 1024) + 1; // kilobytes
				if (iBytes2KB < 150) { // stop once the JPEG is under 150 KB
					break;
				}
			}
		}


		this.tmpBill = tmpBill;
		return tmpBill;

	}

	/**
	 * Stretches the bitmap to exactly newWidth x newHeight. It scales around the target centre and
	 * draws the source centred on it, so the aspect ratio is not kept. For example, 400x200 into
	 * 200x200 gives ratioX 0.5 and ratioY 1.0.
	 */
	public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.ARGB_8888);

		float ratioX = newWidth / (float) bitmap.getWidth();
		float ratioY = newHeight / (float) bitmap.getHeight();
		float middleX = newWidth / 2.0f;
		float middleY = newHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
				middleY - bitmap.getHeight() / 2, new Paint(
						Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}

	/**
	 * Grows both sides by 1.2 until the width reaches iLimit, with the height scaled by the same
	 * factor. For example, a width of 459 becomes 550, then 660, then 792.
	 */
	private Bitmap upsizePic(Bitmap tmpBill, int iLimit) {

		int iResizeWidth = 0;
		int iResizeHeight = 0;

		while (tmpBill.getWidth() < iLimit) {

			iResizeWidth = (int) (tmpBill.getWidth() * 1.2);
			iResizeHeight = (int) (tmpBill.getHeight() * 1.2);
			tmpBill = Bitmap.createScaledBitmap(tmpBill, iResizeWidth,
					iResizeHeight, true);

		}


		return tmpBill;
	}

	/**
	 * Flips the stored help-tip value for the current user, where 0 means on, and sets the
	 * matching icon; menu0 must already be set.
	 */
	private void SwitchHelpTip(){

		MenuItem miSwitch;
		dbCookie dbCook = new dbCookie(this);
		miSwitch = menu0.findItem(R.id.action_helptip);

		if(_Global.getHelpTip() == 0) {
			dbCook.setHelpTip(_Global.getUserEmail(), 1);
			miSwitch.setIcon(getResources().getDrawable(R.drawable.info_no_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
		}else {
			dbCook.setHelpTip(_Global.getUserEmail(), 0);
			miSwitch.setIcon(getResources().getDrawable(R.drawable.info_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * getLockTrx loads the saved value into _gb.iEncryptTrx. isLock is set to the opposite on
	 * purpose, because SwitchEncrypt flips it: a stored "1" gives isLock false, then SwitchEncrypt
	 * writes "1", shows the lock icon and leaves isLock true.
	 */
	private void setupEncrypt() {

		dbCookies dbCook = new dbCookies(this);

		dbCook.getLockTrx();
		dbCook.close();

		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}
		SwitchEncrypt ();
	}

	private void SwitchEncrypt(){

		MenuItem miSwitch;
		dbCookies dbCook = new dbCookies(this);
		miSwitch = menu0.findItem(R.id.action_lock);

		if(!isLock) {
			miSwitch.setIcon(getResources().getDrawable(R.drawable.lock));

			dbCook.setString("is_encrypt", "1");

			_gb.iEncryptTrx = "1";
		}else {
			miSwitch.setIcon(getResources().getDrawable(R.drawable.unlock));
			dbCook.setString("is_encrypt", "0");

			_gb.iEncryptTrx = "0";
		}

		dbCook.close();

		// After the flip, isLock matches the state just written, so true means locked.
		isLock = !isLock;
	}

	/**
	 * Loads the user's help-tip setting into _Global and the menu icon. It then creates the
	 * handler that HelpTipDialog calls back with the user's choice.
	 */
	private void setupHelpTip() {

		dbCookie dbCook = new dbCookie(this);
		int iHelpTipType = 0; // 0 = on ; 1 = off

		String sEmail = _Global.getUserEmail();

		iHelpTipType = dbCook.getHelpTip(sEmail);

		// Set help tip state
		MenuItem miSwitch = menu0.findItem(R.id.action_helptip);
		_Global.setHelpTip(iHelpTipType);
		if(iHelpTipType == 0) {
			// ON
			miSwitch.setIcon(getResources().getDrawable(R.drawable.info_96));
		} else {
			// OFF
			miSwitch.setIcon(getResources().getDrawable(R.drawable.info_no_96));
		}

		// Create a handler when fragment send help tip back
		mHandlerHelpTip = new Handler() {
			// Create handleMessage function
			public void handleMessage(Message msg) {
				Bundle bd;

				bd = (Bundle) msg.obj;
				// CLICK 0 runs the action; 2 shows the tips-off icon and still runs it; any other
				// value does nothing.
				int iType = bd.getInt("CLICK");

				// 2 = help tips switched off, the action still runs
				if(iType == 2) {
					iType = 0;

					MenuItem miSwitch = menu0.findItem(R.id.action_helptip);
					miSwitch.setIcon(getResources().getDrawable(R.drawable.info_no_96));
				}

				if(iType == 0 ) {

					String sActionCode = bd.getString("ACTION_CODE");
					runAction(sActionCode);

				}

			}
		};
	}

	/**
	 * When tips are on, fills any null text with a default and shows the dialog, and the action
	 * runs later through mHandlerHelpTip. When tips are off, the action runs at once.
	 */
	private void RunByHelpTip(String sActionCode, String sMsg, String sMsgExp, String sBTN1) {

		if(_Global.getHelpTip() == 0) {

			if(sActionCode == null) {
				sActionCode = "None";
			}

			if(sMsg == null) {
				sMsg = "Clicked on : ??";
			}

			if(sMsgExp == null) {
				sMsgExp = "That mean...";
			}

			if(sBTN1 == null) {
				sBTN1 = getString(R.string.helptips_confirm);
			}

			// The bundle is reused rather than recreated, so PARAM1 put in by DeleteItemWithTip is
			// still there when Clear1Item reads it.
			bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
			bundleHelpTipSet.putString("CLICKED_ON", sMsg);
			bundleHelpTipSet.putString("EXPLAINATION", sMsgExp);
			bundleHelpTipSet.putString("CONFIRMATION", sBTN1);

			openHelpTip(bundleHelpTipSet);
		} else {
			runAction(sActionCode);
		}

	}

	private void runAction(String sActionCode) {

		switch (sActionCode) {
			case "save_trans" :
				// Also allows saving when the change has the same size as the amount paid, a case
				// that onClickOK does not allow.
				if(dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt)) {
					Handler mHandler = new Handler(Looper.myLooper());
					mHandler.postDelayed(SaveLoopRunnable, 100);
				} else {
					warrningDialog();
				}
				break;
			case "clear_all_item" :
				ClearAllItem();
				break;
			case "clear_1_item" :
				Clear1Item();
				break;
			default :
				break;
		}
	}

	/**
	 * Removes any open "dialog" fragment first so only one help tip shows, and adds the
	 * transaction to the back stack so Back closes it.
	 */
	private void openHelpTip(Bundle _bundle) {
		android.app.FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		HelpTipDialog helpTipDialog = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, _bundle);
		helpTipDialog.show(ft, "dialog");
	}

	/**
	 * The view's tag holds the item id as a string; in view-only mode nothing is deleted.
	 */
	public void onClickDeleteItem(View v){
		if(!_Global.boolPageViewOnly) {
			String sItemID = (String) v.getTag();

			if (_Global.getHelpTip() == 0) {
				DeleteItemWithTip(sItemID);
			} else {
				deleteItem(Integer.parseInt(sItemID));
				Toast.makeText(getApplicationContext(), "Delete item " + sItemID, Toast.LENGTH_LONG).show();
			}


		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	private void DeleteItemWithTip(String sItemID) {


		// Stores the id in the shared bundle, because the dialog round trip sends back only
		// ACTION_CODE.
		bundleHelpTipSet.putString("PARAM1", sItemID);
		RunByHelpTip("clear_1_item"
				, getString(R.string.helptips_click_delete_item)
				, getString(R.string.helptips_click_delete_item_exp)
				, null);
	}

	private void Clear1Item() {

		String sItemID = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(sItemID));
		Toast.makeText(getApplicationContext(), "Delete item " + sItemID, Toast.LENGTH_LONG).show();
	}

	private void ClearAllItemWithTip() {

		RunByHelpTip("clear_all_item"
				, getString(R.string.helptips_click_delete_all_item)
				, getString(R.string.helptips_click_delete_all_item_exp)
				, null);
	}

	/**
	 * Empties the items, then resets and redraws the change amount, and shows the OK button again.
	 */
	private void ClearAllItem() {

		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
	}




}
