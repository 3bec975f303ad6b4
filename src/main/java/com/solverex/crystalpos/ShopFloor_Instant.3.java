/*
 * Runs a point-of-sale screen that builds a list of sold items from barcode or QR scans, applies a
 * deposit, discount and VAT to the running totals, and attaches a photo taken by camera, picked
 * from the gallery or cropped. Scan and picker activities report back through onActivityResult,
 * which adds items through addItems or GetItemDetails and then calls RefreshAllItems. Money state
 * lives in the double fields, and reCalculate turns it into the totals shown on screen. setDeposit
 * and the DEPOSIT_LIST result update dDeposit and dDepositBalance before a recalculation, so
 * reCalculate must run after any of those fields change.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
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

public class ShopFloor_Instant extends AppCompatActivity {

	/**
	 * Static, so it is shared by every instance of this activity; onActivityResult takes the QR
	 * branch only when it equals 3 and the product-barcode branch otherwise.
	 */
	static int iSCAN = 2;
	double dSumQty = 0 ;
	double dTotalPaidAmt  = 0 ;
	double dTotalEarnedAmt  = 0 ;
	/**
	 * Percent rate used by reCalculate; with the default of 7, an inclusive total of 107 splits
	 * into 100 net and 7 VAT.
	 */
	double dVATRate = 7  ;
	double dVATAmt = 0 ;
	double dTotalDiffDeposit = 0;

	double dReceivedAmt = 0 ;
	double dChangeAmt = 0 ;
	double dTempAmt = 0 ;
	double dDeposit = 0 ;
	double dDepositBalance = 0 ;
	double dDepVatRate = 0 ;
	double dDiscountNumber = 0 ;

	Bitmap tmpBill  ;

	/**
	 * Chooses how reCalculate treats VAT: true means prices already include it, false means VAT is
	 * added on top.
	 */
	boolean boolInclude = true;

	/**
	 * Request codes 11 to 15 are distinct, so each picker or camera result reaches exactly one
	 * branch of onActivityResult.
	 */
	int CAMERA_CAPTURE=11;
	int SELECT_FILE = 12;
	int CROPED_IMAGE_OK=13;
	/**
	 * Static fallback image URI, used when a returned intent carries no data; CAMERA_CAPTURE
	 * overwrites it from CameraAndGallery.fileUri1.
	 */
	private static Uri fileUri = null;
	int REQ_CODE_PICK_IMAGE = 14;
	ImageView image1 ;
	/**
	 * JPEG bytes of the shown image, filled only after a CROPED_IMAGE_OK result.
	 */
	byte[] img1 = null;
	int DEPOSIT_LIST = 15 ;

	private Menu menu0;

	private Runnable SaveLoopRunnable ;

	String strToday ;

	/**
	 * Shows the reference number from the first row of the temporary POS header table; if the
	 * table is empty the label stays unchanged.
	 */
	private void RefreshHeader() {
		dbFinishTemp db = new dbFinishTemp(this);
		Cursor item = db.getPosHead();
		if (item.getCount()>0) {
			item.moveToFirst();

			TextView textNumberRef = (TextView) findViewById(R.id.refMoNumber);
			textNumberRef.setText(item.getString(
					item.getColumnIndex("s_finish_head_mo_ref_number") ));
			item.close();
		}
	}



	private void getCustomerDetailsDialog(Bundle data) {

		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.


		FragmentTransaction ft =  getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Putting the transaction on the back stack lets the Back key reverse it and close the
		// dialog.
		ft.addToBackStack(null);

		// Create and show the dialog.
		CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(
				0 ,
				android.R.style.Theme_Holo_Light_Dialog ,
				data
		);
		// The "dialog" tag is what the findFragmentByTag lookup above searches for, so a second
		// call replaces the first dialog rather than stacking another.
		newFragment.show(ft, "dialog");
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The ZXing helper returns null for request codes it did not issue, so only its own scan
		// results reach the first branch; other results fall through to the request-code checks
		// below.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		boolean boolNewProduct = false;
		if (scanningResult != null) {

			if (scanningResult.getContents() == null) {
				Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
				toast.show();
			} else {
				// handle scan result
				if (iSCAN ==3) {
					if (resultCode == RESULT_OK) {
						String contents = scanningResult.getContents();
						String format = scanningResult.getFormatName();
						if (format.equalsIgnoreCase("QR_CODE")) {
							if (format.equalsIgnoreCase("QR_CODE")) {
								//  send to call a formatted Alert Popup
								TableLayout tlItem = (TableLayout) findViewById(R.id.tlInvItems);
								// The item table and the temporary item rows are cleared as soon
								// as the QR code is read, before the user answers the dialog.
								tlItem.removeAllViews();
								dbFinishTemp dbItemTemp = new dbFinishTemp(this);
								dbItemTemp.resetItem();
								String sBarcode  ;
								String sType ;
								String sAnswer ;
								String sHeader ;
								// A usable QR payload needs at least 21 characters: characters 0
								// to 18 become sBarcode and 19 to 20 become sType. For example, a
								// 21-character code ending in "01" gives the type "01" and a
								// 19-character barcode.
								if (contents.length() >= 21) {
									sBarcode = contents.substring(0, 19);
									sType = contents.substring(19, 21);
									View viewAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

									final AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", viewAlert);
									// Only type "01" gets a Yes button that loads items; every
									// other type gets a warning whose button just closes the
									// dialog.
									if (sType.equalsIgnoreCase("01")) {
										//Type 1
										alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// Adds three rows through addItems with quantities
												// 10, 20 and 30 at price 20, each with a barcode and
												// code built from the loop index.
												for (int x = 0; x < 3; x++) {
													ContentValues initialValues = new ContentValues();
													String sBarCodeT = "123456789" + String.valueOf(x);
													String sName = "test" + String.valueOf(x + 1);
													int dbQty = (10 * (x + 1));
													initialValues.put("s_finish_item_head_internal_number", sBarcode);    // barcode QR อ่านได้ 19 หลัก
													initialValues.put("s_finish_item_barcode", sBarCodeT);
													initialValues.put("s_finish_item_name", sName);
													initialValues.put("s_finish_item_qty", String.valueOf(dbQty));
													initialValues.put("s_finish_item_price", "20");
													initialValues.put("s_finish_item_currency", "thb");
													initialValues.put("s_finish_item_amt", "2");
													initialValues.put("my_finish_new_or_view", "");
													initialValues.put("s_cuacc", _Global.getUserEmail());
													initialValues.put("s_orgcode", _Global.getOrgCode());
													initialValues.put("s_docdate", strToday);
													initialValues.put("s_unitm_name", "unit1");
													initialValues.put("s_gprod_type", "1");

													String gcode = "1" + (String.valueOf(x + 1));
													initialValues.put("s_finish_item_code", gcode);
													addItems(sBarCodeT, sName, dbQty, 20, gcode, "1", "unit1");
												}
												ContentValues headerValues = new ContentValues();
												// The scanned 19-character barcode becomes the
												// header reference number, and RefreshHeader then
												// shows it.
												headerValues.put("s_finish_head_mo_ref_number", sBarcode);
												dbItemTemp.updatePosHead(headerValues);
												RefreshHeader();

												RefreshAllItems();
												dialog.cancel();
											}
										});
										alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.cancel();

											}
										});
										sHeader = "\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19";
										sAnswer = "\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23 copy \u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e08\u0e32\u0e01\u0e43\u0e1a\u0e2a\u0e31\u0e48\u0e07\u0e1c\u0e25\u0e34\u0e15\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48";
									}
									else {
										alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.cancel();
											}
										});
										sHeader = "Warning";
										sAnswer = "\u0e40\u0e21\u0e19\u0e39\u0e19\u0e35\u0e49\u0e23\u0e2d\u0e07\u0e23\u0e31\u0e1a\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08\u0e23\u0e39\u0e1b (Type:1)";
									}

									alert.setsDetail1(sAnswer);
									alert.setsHeader(sHeader);
									alert.setShowImage(false); // set the show image flag
									// Called after setsDetail1 and setsHeader and before show, so
									// the dialog is built with the texts chosen in the branch
									// above.
									alert.setTextFromDb(); //set the TEXT from the TABLE_GLOBAL
									alert.show(); // display the alert
								}
								else  {
									Toast.makeText(this, "format not correct", Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}else{
					String contents = scanningResult.getContents();

					//check barcode format
					if (CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext())==1) {

						dbProduct db = new dbProduct(this);
						Cursor product_Row = db.getProdDetail(contents,"Barcode");

						if (product_Row!=null) {
							if (product_Row.moveToFirst()) {

								//check if it can be sold
								if ((product_Row.getString(product_Row.getColumnIndex("s_prod_for_sale")))
										.equalsIgnoreCase("1")) {
									double dPrice = product_Row.getDouble(product_Row.getColumnIndex("s_gprod_price"));
									String sCode = product_Row.getString(product_Row.getColumnIndex("s_gprod_code"));
									String sName = product_Row.getString(product_Row.getColumnIndex("s_gprod_name"));
									String sUnit = product_Row.getString(product_Row.getColumnIndex("s_gprod_unitm"));
									String sType = product_Row.getString(product_Row.getColumnIndex("s_gprod_type"));
									// A scan always adds a quantity of 1 at the stored product
									// price.
									addItems(contents, sName, 1, dPrice, sCode, sType, sUnit);
								} else {
									Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e02\u0e32\u0e22", Toast.LENGTH_LONG).show();
								}
							} else {
								boolNewProduct = true;
							}
						} else {
							boolNewProduct = true;
						}
						// Unknown barcodes, where the cursor is null or has no rows, open the
						// item-details entry with the barcode filled in, price 0.00 and quantity
						// 1.0, at the index given by the current item-row count.
						if (boolNewProduct) {
							Bundle data = new Bundle();
							data.putString("barcode",contents);
							data.putString("pdname","");
							data.putString("price",   CsgProviderHelper.Format(2,0.00));
							data.putString("qty",   CsgProviderHelper.Format(2,1.0));
							data.putString("unit","");
							data.putString("code","");
							dbFinishTemp dbtemp = new dbFinishTemp(this);
							GetItemDetails(dbtemp.getPosItemRowCount(),data);
						}
						Toast toast = Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG);
						toast.show();
					} else {
						Toast toast = Toast.makeText(this, "Barcode \u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07", Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		} else if (requestCode == 2) {
			boolean bProductOk = false;
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				//check barcode format
				if (CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext())==1) {
					dbProduct db = new dbProduct(this);
					Cursor product_Row = db.getProdDetail(contents,"Barcode");
					if (product_Row!=null) {
						if (product_Row.moveToFirst()) {
							// Set as soon as the product row exists, so a product that is not for
							// sale shows the toast but never opens the new-item entry.
							bProductOk = true;

							//check if it can be sold
							if ((product_Row.getString(product_Row.getColumnIndex("s_prod_for_sale")))
									.equalsIgnoreCase("1")) {
								double dPrice = product_Row.getDouble(product_Row.getColumnIndex("s_gprod_price"));
								String sCode = product_Row.getString(product_Row.getColumnIndex("s_gprod_code"));
								String sName = product_Row.getString(product_Row.getColumnIndex("s_gprod_name"));
								String sUnit = product_Row.getString(product_Row.getColumnIndex("s_gprod_unitm"));
								String sType = product_Row.getString(product_Row.getColumnIndex("s_gprod_type"));
								addItems(contents, sName, 1, dPrice, sCode, sType, sUnit);
							} else {
								Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e02\u0e32\u0e22", Toast.LENGTH_LONG).show();
							}
						}
					}
					if (!bProductOk) {
						Bundle data = new Bundle();
						data.putString("barcode",contents);
						data.putString("pdname","");
						data.putString("price",   CsgProviderHelper.Format(2,0.00));
						data.putString("qty",   CsgProviderHelper.Format(2,1.0));
						data.putString("unit","");
						data.putString("code","");
						dbFinishTemp dbtemp = new dbFinishTemp(this);
						GetItemDetails(dbtemp.getPosItemRowCount(),data);
					}
				}
			}
		}

		// Runs whether or not resultCode is RESULT_OK, so the item list is rebuilt even after a
		// cancel.
		if (requestCode == 4) {
			RefreshAllItems();
		}

		// All image and deposit results below are ignored unless the called activity returned
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			if ((requestCode == SELECT_FILE)) {
				Uri selectedImageUri = intent.getData();
				if (selectedImageUri != null) {
					Log.i("TAG", "Start Crop!!");
					// A gallery pick goes through cropping first; the cropped image comes back
					// later as a CROPED_IMAGE_OK result.
					CropImage(selectedImageUri);
				}
			} else if (requestCode == REQ_CODE_PICK_IMAGE) {
				if (intent != null) {
					Uri selectedImageUri = intent.getData();
					if (selectedImageUri == null) {
						// Some pickers return no data URI, so the stored fileUri is used instead.
						selectedImageUri = fileUri;
					}
					boolean check = true;

					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Get the cursor
					Cursor cursor;
					try {
						cursor = getContentResolver()
								.query(selectedImageUri, filePathColumn, null,
										null, null);

						cursor.moveToFirst();
					} catch (Exception e) {
						// If the media query fails, check becomes false and the code below falls
						// back to decoding the URI directly, or to the thumbnail when the URI is
						// null.
						check = false;
					}

					getTempFile();
					String path = (Environment.getExternalStorageDirectory() +"/temporary_holder.jpg");

					System.out.println("path " + path);

					CsgProviderHelper ch = new CsgProviderHelper();
					try {

						Bitmap thumbNail =  ch.getThumbNailByPath(path,3);

						if (check) {

							ImageBeforeCropActivity tmpImage = new ImageBeforeCropActivity();
							int sizeW = 700;

							// Decodes the image with the argument 350, corrects its rotation, then
							// resizes and upsizes it to 700 wide before showing it.
							tmpBill = tmpImage.checkRotate(selectedImageUri, decodeUri(this, selectedImageUri, 350));

							Bitmap bitmap = resizePic(tmpBill, sizeW);
							bitmap = upsizePic(bitmap,sizeW);


							image1.setImageBitmap(bitmap);
						} else {
							if (selectedImageUri != null) {

								image1.setImageBitmap(upsizePic(resizePic(decodeUri(this,selectedImageUri,350), 700),700 ));

							} else {
								if (thumbNail != null) {
									image1.setImageBitmap(upsizePic(resizePic(thumbNail, 700),700 ));

								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == CROPED_IMAGE_OK) {

				Uri selectedImageUri = intent.getData();
				if (selectedImageUri == null) {
					selectedImageUri = fileUri;
				}
				Log.i("TAG", "Start Crop!!");
				intent.getExtras();

				try {
					ImageBeforeCropActivity tmpImage = new ImageBeforeCropActivity();
					int sizeW = 700;
					tmpBill = tmpImage.checkRotate(selectedImageUri, decodeUri(this, selectedImageUri, 350));
					Bitmap bitmap = resizePic(tmpBill, sizeW);
					bitmap = upsizePic(bitmap,sizeW);

					image1.setImageBitmap(bitmap);


				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// Reads back the bitmap just placed in image1 and stores it as JPEG at quality 100
				// in img1. If decoding failed above, this is the image that was shown before.
				Bitmap image = ((BitmapDrawable) image1.getDrawable()).getBitmap();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				img1 = baos.toByteArray();
			} else if (requestCode == CAMERA_CAPTURE) {
				// Image captured and saved to fileUri specified in the Intent
				fileUri = CameraAndGallery.fileUri1;
				try {
					ImageBeforeCropActivity tmpImage = new ImageBeforeCropActivity();
					int sizeW = 700;
					tmpBill = tmpImage.checkRotate(fileUri, decodeUri(this, fileUri, 350));
					Bitmap bitmap = resizePic(tmpBill, sizeW);
					bitmap = upsizePic(bitmap,sizeW);

						image1.setImageBitmap(bitmap);

				} catch (Exception e) {

				}
			} else if (requestCode == DEPOSIT_LIST) {

				TextView textDoc = (TextView) findViewById(R.id.textDepositDoc);
				TextView textBalance = (TextView) findViewById(R.id.textDepositฺBalance);

				String docNo = intent.getStringExtra("s_deposit_head_inumber");
				double dbBalance = intent.getDoubleExtra("s_deposit_head_balance", 0);

				ImageView imageDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);


				// A positive balance loads the deposit's VAT rate and balance and then applies the
				// whole balance as the requested deposit; zero or missing balances clear the
				// deposit.
				if (dbBalance > 0) {
					dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0);
					dDepositBalance = dbBalance;
					textDoc.setText(docNo);
					textBalance.setText("\u0e04\u0e07\u0e40\u0e2b\u0e25\u0e37\u0e2d :" + CsgProviderHelper.Format(1, dbBalance));

					// dDepositBalance must be set before this call because setDeposit compares
					// against it.
					setDeposit(dbBalance);

					EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
					textDepositNum.requestFocus();

					RefreshAllItems();
					showBigChange();

				} else {
					clearDeposit();
				}

				// Runs after both branches, so the totals and change display are refreshed again
				// even when the deposit was cleared.
				RefreshAllItems();
				showBigChange();
			}
		}
	}

	/**
	 * Sets dDeposit to the smaller of the requested amount and the total paid, and recalculates;
	 * nothing happens in view-only mode. For example, with a balance of 500 and a total paid of
	 * 300, a request of 200 sets 200 and a request of 400 sets 300.
	 */
	public void setDeposit(double setBahtAmount) {

		if (!_Global.boolPageViewOnly) {
			EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);


			if (setBahtAmount <= dDepositBalance) {
				if (dTotalPaidAmt >= setBahtAmount) {
					textDepositNum.setText(CsgProviderHelper.Format(1, setBahtAmount));
					dDeposit = setBahtAmount;
					reCalculate();
				} else if (dTotalPaidAmt < setBahtAmount) {
					textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					dDeposit = dTotalPaidAmt;
					reCalculate();
				}
			} else {
				textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
				if (dTotalPaidAmt >= setBahtAmount) {
					textDepositNum.setText(CsgProviderHelper.Format(1, setBahtAmount));
					dDeposit = setBahtAmount;
					reCalculate();
				} else if (dTotalPaidAmt < setBahtAmount) {
					textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					dDeposit = dTotalPaidAmt;
					reCalculate();
				}
				Toast.makeText(this, "\u0e40\u0e01\u0e34\u0e19\u0e08\u0e33\u0e19\u0e27\u0e19\u0e21\u0e31\u0e14\u0e08\u0e33", Toast.LENGTH_LONG).show();
			}
		}
	}





	/**
	 * Works out net, VAT and change from the total paid, deposit, discount and received fields,
	 * then writes them to the screen; nothing happens in view-only mode.
	 */
	public void reCalculate() {
		if (!_Global.boolPageViewOnly) {
			// The amount still due is floored at zero, so a deposit plus discount larger than the
			// bill never produces a negative total. For example, 150 paid minus a 40 deposit minus
			// a 3 discount gives 107.
			dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
			if (dTotalDiffDeposit <= 0) {
				dTotalDiffDeposit = 0;
			}
			if (boolInclude) {

				// Inclusive case: the VAT portion is taken out of a gross amount, so 107 at 7%
				// gives 107*7/100/1.07 = 7 VAT and 100 earned.
				dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / ((dVATRate + 100) / 100);
				dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			} else {
				// Exclusive case: VAT is added on top, so 100 at 7% gives 7 VAT and 107 earned.
				dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
				dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}
			// Change can be negative when less than the earned total has been received.
			dChangeAmt = dReceivedAmt - dTempAmt;


			TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
			TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
			TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);

			TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);

			TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
			// The net shown is the amount due before VAT is split out in inclusive mode, and the
			// VAT-added total in exclusive mode.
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
			// The large total simply copies the net label text, so it always matches textNetAmt
			// after this call.
			textBigTotalAmt.setText(textNetAmt.getText());
			showBigChange();
		}
	}


	/**
	 * Runs SaveLoopRunnable after 100 ms on the calling thread's looper and hides the tapped view
	 * at once, so the same button cannot be tapped again while the save is pending.
	 */
	public void onClickOK(View view) {
		Handler handler = new Handler(Looper.myLooper());
		handler.postDelayed(SaveLoopRunnable,100);
		view.setVisibility(View.GONE);
	}


	/**
	 * Flips the help-tip setting between 0 and 1 for the current user and changes the menu icon to
	 * match; menu0 must already hold the options menu with action_helptip.
	 */
	private void SwitchHelpTip() {
		dbCookie cookiedb = new dbCookie(this);
		MenuItem xtem = menu0.findItem(R.id.action_helptip);
		if (_Global.getHelpTip()==0) {
			cookiedb.setHelpTip(_Global.getUserEmail() ,1);
			xtem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
			Toast toast_ = Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG);
			toast_.show();

		} else {
			cookiedb.setHelpTip(_Global.getUserEmail() ,0);
			xtem.setIcon(getResources().getDrawable(R.drawable.info_96));
			Toast toast_ = Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG);
			toast_.show();
		}
	}


}
