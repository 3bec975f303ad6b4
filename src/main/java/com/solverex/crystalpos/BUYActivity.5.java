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
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Purchase screen. onActivityResult routes every returned result (product scan, partner QR, image
 * pick, crop, camera, payment, book bank) and always ends by calling checkWht().
 */
public class BUYActivity extends AppCompatActivity {
	static Context ctx;

	/**
	 * Decides how a returned zxing result is read. 3 means partner lookup, 20 means wallet QR
	 * payment, and any other value means product barcode.
	 */
	static int iSCAN = 2;  //Scan Barcode  == 20 Scan QR
	static String sCode;
	/**
	 * Both handlers are static and are created again on each matching result, so a later scan
	 * replaces the earlier callback.
	 */
	public static Handler mHandlerScanMore;
	public static Handler mHandlerCustomerMetro;
	ImageView image1;
	private Menu menu0;
	String strXSactBook;
	double dTotalPaidAmt = 0;
	int CAMERA_CAPTURE = 0x0B;
	int SELECT_FILE = 0x0C;
	int CROPED_IMAGE_OK = 0x0D;
	int REQ_CODE_PICK_IMAGE = 0x0E;
	static private Uri fileUri = null;
	byte[] img1 = null;
	boolean boolChangeImg1 = false;
	Bitmap tmpBill = null;
	String s = "";
	int QR_PAYMENT = 16;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if(!_Global.boolPageViewOnly) {
			RefreshHeader();
		}

		// parseActivityResult returns null for request codes that did not come from
		// IntentIntegrator. That is why the later else-if chains on requestCode are only reached
		// for other launches.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

		if (result != null) {
			if (result.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {
				// Any iSCAN other than 3 treats the contents as a product barcode.
				if (iSCAN != 3) {
					String sBarcode = result.getContents();

					int iBarCodeType = CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext());
					if (iBarCodeType == 1) {
						Double price = 0d;
						int prodCount = 0;
						String prod_code = "";
						String pdName = "";
						Bundle bundle = new Bundle();
						Cursor prodData = new dbProduct(BUYActivity.this).getProdDetail(sBarcode, "Barcode");
						// prodCount stays 0 when the cursor is null, so the unknown-barcode path
						// opens the item detail form and nothing is read from a null cursor.
						if (prodData != null) {
							prodCount = prodData.getCount();
							prodData.moveToFirst();
						}
						if (prodCount > 0) {
							price = prodData.getDouble(prodData.getColumnIndex("s_gprod_cost_price"));
							prod_code = prodData.getString(prodData.getColumnIndex("s_gprod_code"));
							prodData.getString(prodData.getColumnIndex("s_gprod_umpurch"));
							pdName = prodData.getString(prodData.getColumnIndex("s_gprod_name"));
							String sProd_type, sObjectiv, sProd_for_purch;
							sProd_for_purch = prodData.getString(prodData.getColumnIndex("s_prod_for_purch"));
							// Only products whose purchase flag is the string "1" can be added.
							// Any other value only shows a toast.
							if (sProd_for_purch.equalsIgnoreCase("1")) {
								sProd_type = prodData.getString(prodData.getColumnIndex("s_gprod_type"));
								sObjectiv = prodData.getString(prodData.getColumnIndex("s_objective"));
								addItems(sBarcode, pdName, 1, price, prod_code, sProd_type, sObjectiv);
							} else {
								Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
							}
						} else {
							// An unknown barcode fills the form with the barcode as both name and
							// code, price 0.00 and qty 1.00. This lets the user enter the item by
							// hand.
							bundle.putString("barcode", sBarcode);
							bundle.putString("pdname", sBarcode);
							bundle.putString("price", CsgProviderHelper.Format(2, 0.00));
							bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
							bundle.putString("unit", "");
							bundle.putString("code", sBarcode);
							bundle.putString("prod_row", "");
							GetItemDetails(new dbBUYTemp(BUYActivity.this).getPosItemRowCount(), bundle);
						}

						Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(this, "Barcode fail: " + result.getContents(), Toast.LENGTH_LONG).show();
				} else {
					if (resultCode == RESULT_OK) {
						String barcodeValue = result.getContents();
						String sBarcodeFormat = result.getFormatName();
						// A code is accepted if it is a valid barcode type or if zxing reports it
						// as QR_CODE. QR codes go through the stored QR-to-partner mapping.
						if (CrystalPosConstants.isBarcodeFormat(barcodeValue, getApplicationContext()) == 1 || sBarcodeFormat.equalsIgnoreCase("QR_CODE")) {
							final dbPartner dbcus = new dbPartner(BUYActivity.this);
							if (sBarcodeFormat.equalsIgnoreCase("QR_CODE")) {
								final String sBarcode = barcodeValue;
								Cursor qrode = dbcus.getQrode(barcodeValue, strXSactBook);
								int rc = qrode != null ? qrode.getCount() : 0;
								// When a QR code is not mapped yet, the user picks a partner. The
								// handler then saves the mapping using the static sCode, which the
								// partner screen is expected to set before it sends a message.
								if (rc == 0) {
									Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
									i.putExtra("SelectCustomer", "SelectMetroBuy");
									i.putExtra("SecondSupplier", "Second");
									i.putExtra("Qrcode", barcodeValue);
									startActivity(i);
									mHandlerCustomerMetro = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											RefreshHeader();
											dbcus.insertQrode(sBarcode, sCode, strXSactBook);
										}
									};
									Toast.makeText(BUYActivity.this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
								} else {
									// The QR lookup cursor is read without moveToFirst. This
									// branch relies on getQrode returning a cursor that is already
									// positioned.
									String partner_code = qrode.getString(qrode.getColumnIndex("partner_qrcode_partner_code"));
									Cursor cus = dbcus.getCusDetail(partner_code, "Barcode");
									if (cus == null) {
										Toast.makeText(BUYActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
									} else {
										String code = cus.getString(cus.getColumnIndex("s_gperson_code"));
										String name = cus.getString(cus.getColumnIndex("s_partner_name"));
										String taxid = cus.getString(cus.getColumnIndex("s_partner_tax_id"));
										String branch = cus.getString(cus.getColumnIndex("s_partner_branch"));
										String branchname = cus.getString(cus.getColumnIndex("s_partner_branch_name"));
										String face = cus.getString(cus.getColumnIndex(dbcus.CONTACT_ID));
										dbBUYTemp dbigrTemp = new dbBUYTemp(BUYActivity.this);
										// The QR path passes sBarcode as an extra trailing
										// argument, while the plain-barcode path below calls the
										// shorter overload.
										dbigrTemp.updatePosHead(null, sBarcode, code, name, taxid, branch, branchname, null, face, sBarcode);
										RefreshHeader();
									}
								}
							} else {
								Cursor cus = dbcus.getCusDetail(barcodeValue, "Barcode");
								if (cus == null) {
									Toast.makeText(BUYActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
								} else {
									String code = cus.getString(cus.getColumnIndex("s_gperson_code"));
									String name = cus.getString(cus.getColumnIndex("s_partner_name"));
									String taxid = cus.getString(cus.getColumnIndex("s_partner_tax_id"));
									String branch = cus.getString(cus.getColumnIndex("s_partner_branch"));
									String branchname = cus.getString(cus.getColumnIndex("s_partner_branch_name"));
									String face = cus.getString(cus.getColumnIndex(dbcus.CONTACT_ID));
									dbBUYTemp dbigrTemp = new dbBUYTemp(BUYActivity.this);
									dbigrTemp.updatePosHead(null, barcodeValue, code, name, taxid, branch, branchname, null, face);
									RefreshHeader();
								}
							}
							dbcus.close();
						}
					}
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				String sBarcode = data.getStringExtra("SCAN_RESULT");
				String sBarcodeFormat = data.getStringExtra("SCAN_RESULT_FORMAT");

				int iBarCodeType = CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext());

				if (iBarCodeType == 1) {
					Double price = 0d;
					int prodCount = 0;
					String prod_code = "";
					String unit = "";
					String pdName = "";
					Bundle bundle = new Bundle();
					Cursor prodData = new dbProduct(BUYActivity.this).getProdDetail(sBarcode, "Barcode");
					// In this path the price, code and unit are read before the count is checked,
					// so an empty cursor would be read after moveToFirst fails.
					if (prodData != null) {
						prodCount = prodData.getCount();
						prodData.moveToFirst();
						price = prodData.getDouble(prodData.getColumnIndex("s_gprod_cost_price"));
						prod_code = prodData.getString(prodData.getColumnIndex("s_gprod_code"));
						unit = prodData.getString(prodData.getColumnIndex("s_gprod_umpurch"));
						pdName = prodData.getString(prodData.getColumnIndex("s_gprod_name"));
					}
					if (prodCount > 0) {
						String sProd_type, sObjectiv, sProd_for_purch;
						sProd_for_purch = prodData.getString(prodData.getColumnIndex("s_prod_for_purch"));
						if (sProd_for_purch.equalsIgnoreCase("1")) {
							sProd_type = prodData.getString(prodData.getColumnIndex("s_gprod_type"));
							sObjectiv = prodData.getString(prodData.getColumnIndex("s_objective"));
							addItems(sBarcode, pdName, 1, price, prod_code, sProd_type, sObjectiv);
						} else {
							Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
						}
					} else {
						bundle.putString("barcode", sBarcode);
						bundle.putString("pdname", sBarcode);
						bundle.putString("price", CsgProviderHelper.Format(2, price));
						bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
						bundle.putString("unit", unit);
						bundle.putString("code", sBarcode);
						bundle.putString("prod_row", "");
						GetItemDetails(new dbBUYTemp(BUYActivity.this).getPosItemRowCount(), bundle);
					}


				}

				// Scanning more items is chained. A message on this handler starts the next
				// product scan.
				mHandlerScanMore = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ScanProdBarcode();
					}
				};

			}


		}

		// Request code 4 returns from item editing, and the item list is reloaded whatever the
		// resultCode is.
		if (requestCode == 4) {
			RefreshAllItems();
		}

		if (resultCode == RESULT_OK) {

			if (requestCode == REQ_CODE_PICK_IMAGE) {

				if (data != null) {
					boolean boolErr = false;
					Uri selectedImage = data.getData();
					// Some pickers return no data URI. In that case it falls back to the URI
					// prepared before launch.
					if(selectedImage == null){
						selectedImage = fileUri;
					}

					String[] filePath = {MediaStore.Images.Media.DATA};

					try {
						// This query only checks whether the URI can be resolved. If it throws,
						// boolErr switches to the decode-without-rotation fallback.
						Cursor c = getContentResolver()
								.query(selectedImage, filePath, null, null, null);
						c.moveToFirst();
					} catch (Exception e) {
						boolErr = true;
					}

					File tempFile = getTempFile();
					String path = android.os.Environment.getExternalStorageDirectory() + "/" + "temporary_holder.jpg";

					System.out.println("path " + path);

					try {
						// The thumbnail from the fixed temp path is only used when both the query
						// failed and there is no URI.
						Bitmap bm = new CsgProviderHelper().getThumbNailByPath(path, 3);

						if (!boolErr) {

							final ImageBeforeCropActivity t_old = new ImageBeforeCropActivity();
							Bitmap bm_new = null;
							// The image is decoded at 350, rotation is corrected, and the result
							// is stored in tmpBill before resizing. resizePic then overwrites
							// tmpBill with the downscaled copy.
							bm_new = ImageBeforeCropActivity.checkRotate(selectedImage, decodeUri(this, selectedImage, 350));
							tmpBill = bm_new;
							bm_new = resizePic(bm_new, 700);
							bm_new = upsizePic(bm_new, 700);
							image1.setImageBitmap(bm_new);
						} else {
							if (selectedImage != null) {
								Bitmap b = decodeUri(this, selectedImage, 350);
								b = resizePic(b, 700);
								b = upsizePic(b, 700);
								image1.setImageBitmap(b);
							} else if (bm != null) {
								Bitmap b = bm;
								b = resizePic(b, 700);
								b = upsizePic(b, 700);
								image1.setImageBitmap(b);
							}

						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			} else if (requestCode == SELECT_FILE) {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					Log.i("TAG", "Start Crop!!");
					CropImage(selectedImageUri);
				}

			} else if (requestCode == CROPED_IMAGE_OK) {
				Uri selectedImageUri = data.getData();
				if(selectedImageUri == null){
					selectedImageUri = fileUri;
				}
				Log.i("TAG", "Start Crop!!");
				Bundle extras = data.getExtras();
				try {
					final ImageBeforeCropActivity t_old = new ImageBeforeCropActivity();
					Bitmap bm_new = ImageBeforeCropActivity.checkRotate(selectedImageUri, decodeUri(this, selectedImageUri, 350));
					tmpBill = bm_new;
					bm_new = resizePic(bm_new, 700);
					bm_new = upsizePic(bm_new, 700);
					image1.setImageBitmap(bm_new);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// The crop branch encodes whatever image1 shows as JPEG quality 100 into img1 and
				// sets boolChangeImg1. If the decode above failed, this is the previous image.
				Bitmap bmp = ((BitmapDrawable) image1.getDrawable())
						.getBitmap();

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				img1 = stream.toByteArray();
				boolChangeImg1 = true;

			} else if (requestCode == CAMERA_CAPTURE) {
				try {
					// The camera result URI is taken from CameraAndGallery, not from the intent.
					fileUri = CameraAndGallery.fileUri1;
					final ImageBeforeCropActivity t_old = new ImageBeforeCropActivity();
					Bitmap bm_new = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(this, fileUri, 350));
					tmpBill = bm_new;
					bm_new = resizePic(bm_new, 700);
					bm_new = upsizePic(bm_new, 700);
					image1.setImageBitmap(bm_new);
				} catch (Exception e) {
					// keep the current image if the photo cannot be loaded
				}

			} else if (requestCode == QR_PAYMENT) {
				SaveTransaction();
			} else if (iSCAN == 20) {
				if (resultCode == RESULT_OK) {
					String barcodeValue = result.getContents();
					String sBarcodeFormat = result.getFormatName();

					GenWalletQrcode walletqrcode = new GenWalletQrcode();
					walletqrcode.setQrcode(barcodeValue);
					walletqrcode.DecodeQrcode();
					// Only wallet QR type "02" is accepted for payment.
					if (!walletqrcode.getTypeid().equalsIgnoreCase("02")) {
						Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
					} else {
						walletqrcode.getWalletid();
						ContentValues wallet;
						wallet = new dbWallet(ctx).payWallet(walletqrcode.getWalletid(), dTotalPaidAmt);
						String st = wallet.getAsString("s_wallet_msg");
						String point = "";
						double iPoint = wallet.getAsDouble("s_wallet_point");
						point = String.format("%.2f", iPoint);
						androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(ctx);
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								dialog.dismiss();
							}
						});
						dialog.setTitle(R.string.app_name);
						dialog.setIcon(R.mipmap.ic_launcher);
						// The transaction is saved only after the wallet reports "success". Any
						// status other than the three listed shows a dialog with no message.
						if (st.equalsIgnoreCase("success")) {

							if (SaveTransaction() > 0) {
								dialog.setMessage("ยอดเงินคงเหลือ " + point + " บาท");
							} else {
								dialog.setMessage("ทำรายการไม่สำเร็จ");
							}
						} else if (st.equalsIgnoreCase("not enough")) {
							dialog.setMessage("ยอดเงินคงเหลือไม่พอ");
						} else if (st.equalsIgnoreCase("no data")) {
							dialog.setMessage("ไม่มี wallet นี้ในระบบ");
						}

						dialog.show();
					}
				}
			} else if (requestCode == 51) {
				String bookId = data.getStringExtra("s_bookbank_acc_no");
				ContentValues bookInsert = new ContentValues();
				bookInsert.put("s_bookbank_acc_no", bookId);
				bookInsert.put("s_orgcode", _Global.getOrgCode());

				new dbBookBank(ctx).insertBookTemp(ctx.getClass().getName(),bookInsert);

				ContentValues cvItemData = new ContentValues();

				dbBUYTemp dbigrTemp = new dbBUYTemp(ctx);
				cvItemData.put("s_buy_payment_acc_no", bookId);

				dbigrTemp.deleteItemByHeaderKey("", "buy_item_payment");//clear old data
				// The amount is formatted to two decimals, for example 1234.5 becomes "1234.50".
				// String.format uses the default locale, so the decimal separator can differ.
				String total_paid_amt = String.format("%.2f", dTotalPaidAmt);

				cvItemData.put("buy_new_or_view", "");
				cvItemData.put("s_buy_payment_type", "Transfer");
				cvItemData.put("s_buy_payment_amt", total_paid_amt);
				cvItemData.put("s_buy_payment_acc_no", bookId);
				cvItemData.put("s_buy_payment_acc_ref", "");
				cvItemData.put("s_cuacc", _Global.getUserEmail());
				cvItemData.put("s_orgcode", _Global.getOrgCode());
				cvItemData.put("s_company", _Global.getCompanyCode());

				dbigrTemp.AddPaymentsInDb("", cvItemData);
				dbigrTemp.close();


				RefreshPayment3();

			}
		}

		checkWht();
	}
	/**
	 * Shrinks the image until it is at most 600*300 = 180000 pixels. Large images (over 1,000,000
	 * px) are halved, mid-size ones (over 600,000 px) go to 0.7, and the rest go to 0.9. For
	 * example, 2000x1500 becomes 1000x750 and then 700x525. The 0.9 step stops early once the JPEG
	 * is under 150 KB, and it leaves those bytes in img1. max is not used.
	 */
	private Bitmap resizePic(Bitmap pic, int max) {
		while ((pic.getWidth() * pic.getHeight()) > (600 * 300)) {
			if ((pic.getWidth() * pic.getHeight()) > (1000 * 1000)) {
				pic = Bitmap.createScaledBitmap(pic,
						(int) (pic.getWidth() * 0.5),
						(int) (pic.getHeight() * 0.5), true);
			} else if ((pic.getWidth() * pic.getHeight()) > (1000 * 600)) {
				pic = Bitmap.createScaledBitmap(pic,
						(int) (pic.getWidth() * 0.7),
						(int) (pic.getHeight() * 0.7), true);
			} else {
				pic = Bitmap.createScaledBitmap(pic,
						(int) (pic.getWidth() * 0.9),
						(int) (pic.getHeight() * 0.9), true);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				pic.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				img1 = stream.toByteArray();
				int imgSize = img1.length / 1024 + 1;
				if (imgSize < 150) break;
			}
		}
		// The shrunk bitmap becomes tmpBill, replacing the larger copy that the caller stored.
		tmpBill = pic;
		return pic;
	}

	/**
	 * Draws the bitmap scaled about its centre into a new ARGB_8888 bitmap of exactly newWidth x
	 * newHeight. The aspect ratio is not kept.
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
		// The draw position uses integer division of the bitmap width and height, so odd sizes are
		// offset by half a pixel.
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}
	/**
	 * Enlarges by 1.2 per pass until the width reaches min. For example, width 500 goes to 600 and
	 * then 720. A bitmap of width 0 would never grow, so this loop would never end.
	 */
	private Bitmap upsizePic(Bitmap pic, int min) {
		while (pic.getWidth() < min) {
			pic = Bitmap.createScaledBitmap(pic,
					(int) (pic.getWidth() * 1.2),
					(int) (pic.getHeight() * 1.2), true);
		}
		return pic;
	}
	/**
	 * Toggles help tips for the current user. The stored value is the opposite of the current
	 * _Global value, and menu0 must already be set by the options menu.
	 */
	private void SwitchHelpTip() {
		dbCookie cu = new dbCookie(this);
		MenuItem _menuItem = menu0.findItem(R.id.action_helptip);

		if (_Global.getHelpTip() == 0) {
			cu.setHelpTip(_Global.getUserEmail(), 1);
			_menuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
		} else {
			cu.setHelpTip(_Global.getUserEmail(), 0);
			_menuItem.setIcon(getResources().getDrawable(R.drawable.info_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
		}
	}


}
