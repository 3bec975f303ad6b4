/*
 * Manages one purchase record's attachment images, its list of item rows and barcode-driven item
 * entry. OnclickTakePhoto opens a dialog for one of three image slots. onClickAddPhoto lets the
 * user take, pick, remove or rotate the picture, and decodeUri leaves the chosen bitmap in tmpBill
 * for the dialog's confirm button. That button JPEG-encodes the picture, Base64-encodes it and
 * writes it to the slot's column through dbPR.updatePosImage. OnclickGroupProd starts product
 * selection and installs mHandlerDel, which deletes the last table row and subtracts it from the
 * running totals. onStart schedules a refresh timer once; onDestroy cancels it and saves discounts
 * and payment items unless the record was saved or is view-only.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PRActivity extends AppCompatActivity {

	/**
	 * Read by the mHandlerDel handler when it opens dbPR, so it must hold a usable context before
	 * a delete message arrives.
	 */
	static Context ctx;
	/**
	 * Replaced by a new handler on every OnclickGroupProd call; each message it receives removes
	 * one item row.
	 */
	public static Handler mHandlerDel = new Handler();
	/**
	 * Static target file that galleryIntent asks the picker to write its cropped image to.
	 */
	private static Uri fileUri = null;
	/**
	 * Running totals that mHandlerDel reduces by the quantity and by quantity times price of each
	 * deleted row.
	 */
	double dSumQty = 0;
	double dTotalPaidAmt = 0;
	/**
	 * Item row count; the delete handler removes the row at index iMemRowCount - 1.
	 */
	int iMemRowCount = 0;
	/**
	 * Fallback texts keyed "txtHeader1" to "txtHeader3", read when a translation row exists for
	 * the dialog header, so it must be non-null by then.
	 */
	ContentValues cvText;
	String mCurrentPhotoPath;
	int CAMERA_CAPTURE = 11;
	int REQ_CODE_PICK_IMAGE = 14;
	/**
	 * False for camera and true for gallery, stored before a storage permission request so the
	 * pending choice is remembered.
	 */
	boolean boolCemareOrGallery = false;
	/**
	 * Encoded JPEG bytes of the picture currently being edited; null means the slot has no image.
	 */
	byte[] img1 = null;
	/**
	 * One entry per image slot at index Image1 - 1; ArrayList.set throws on an index out of range,
	 * so the list must already hold three entries.
	 */
	ArrayList<byte[]> img = new ArrayList<byte[]>();
	boolean[] boolChangeImg;
	boolean boolChangeImg1 = false;
	ImageView image1;
	/**
	 * Bitmap last decoded by decodeUri; Remove sets it to null, which sends the confirm button
	 * down its clearing branch.
	 */
	Bitmap tmpBill = null;
	/**
	 * Active slot: 1 document, 2 customer, 3 payment, 0 after a slot is cleared.
	 */
	int Image1 = 0;
	/**
	 * Guard so repeated onStart calls schedule the timer only once.
	 */
	boolean isRefresh = false;
	final Handler timerHandler = new Handler();
	boolean isSave = false;
	double dDiscountNumber = 0;
	double dDiscountPercent = 0;
	String s = "";
	long timereceive = 0;


	public void OnclickTakePhoto(View v) {

		LayoutInflater inflaterAlertlog_error;
		inflaterAlertlog_error = this.getLayoutInflater();

		AlertDialog.Builder tellQuesDel = new AlertDialog.Builder(this);
		View alertLayout_ok = inflaterAlertlog_error.inflate(R.layout.alert_image_view, null);
		tellQuesDel.setView(alertLayout_ok);

		image1 = ((ImageView) alertLayout_ok.findViewById(R.id.imageAlert));
		image1.setImageResource(R.drawable.change_attach);
		TextView txtHeader = (TextView) alertLayout_ok.findViewById(R.id.txtHeader);

		// Each of the three photo buttons selects its own slot number; any other view leaves
		// Image1 unchanged.
		switch (v.getId()) {
			case R.id.imgPhoto:
				txtHeader.setText("แนบรูปเอกสาร");
				Image1 = 1;
				break;
			case R.id.imgPhotoCus:
				txtHeader.setText("แนบรูปลูกค้า");
				Image1 = 2;
				break;
			case R.id.imgPhotoDeposit:
				txtHeader.setText("แนบรูปการชำระเงิน");
				Image1 = 3;
				break;
		}

		dbUserProfile profile = new dbUserProfile(PRActivity.this);
		String lang = profile.getMyLanguage();
		// For example the customer button gives the translation key "txtHeader2".
		String aViewKey = "txtHeader" + String.valueOf(Image1);
		dbTranslate transHolder = new dbTranslate(getApplicationContext());
		Cursor c = transHolder.getItemFromActivityView("BUY_ACTIVITY", aViewKey, lang);
		// When no translation row exists, the text tables are generated and the query runs once
		// more before giving up.
		if (c != null) {
			int cnt = c.getCount();
			if (cnt > 0) {
				c.moveToFirst();
				for (int i = 0; i < cnt; i++) {
					transHolder.genView(PRActivity.this, alertLayout_ok, R.id.txtHeader, c.getString(c.getColumnIndex("s_translate_item_text")), "1", aViewKey, lang, "BUY_ACTIVITY", cvText.getAsString(aViewKey));
				}
			} else {
				transHolder.genTextFromActivityBuy(null);
				transHolder.genEmptyTextActivityBuy(lang);
				c = transHolder.getItemFromActivityView("BUY_ACTIVITY", aViewKey, lang);
				if (c != null) {
					cnt = c.getCount();
					if (cnt > 0) {
						c.moveToFirst();
						for (int i = 0; i < cnt; i++) {
							transHolder.genView(PRActivity.this, alertLayout_ok, R.id.txtHeader, c.getString(c.getColumnIndex("s_translate_item_text")), "1", aViewKey, lang, "BUY_ACTIVITY");
						}
					}
				}
			}
			// Both the cursor and the helper are closed only when the first query returned a
			// cursor.
			c.close();
			transHolder.close();
		}


		// Runs before the view-only branch, which depends on img1 and on the ImageView's drawable.
		setPicTemp();

		if (_Global.boolPageViewOnly) {
			if (img1 == null) {
				Toast.makeText(PRActivity.this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
				return;
			}
			Drawable d1 = image1.getDrawable();
			// The cast assumes the ImageView holds a BitmapDrawable.
			Bitmap bm = ((BitmapDrawable) d1).getBitmap();
			image1.setImageBitmap(upsizePic(bm, 700));
			// Rounded-up size: 2,500 bytes gives 2500 / 1024 = 2, plus 1 = 3 kilobytes.
			int Size = (img1.length / 1024) + 1;
			Toast.makeText(getApplicationContext(), String.valueOf(Size) + "Kilobyte", Toast.LENGTH_LONG).show();

			tellQuesDel.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		} else {
			image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onClickAddPhoto(arg0);
				}
			});

			// With a new picture in tmpBill, it is saved at JPEG quality 100 and its flag in
			// boolChangeImg is set; otherwise the slot is cleared.
			tellQuesDel.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (tmpBill != null) {
						Drawable d1 = image1.getDrawable();
						Bitmap bitmap = ((BitmapDrawable) d1).getBitmap();
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);

						img1 = stream.toByteArray();
						int Size = (img1.length / 1024) + 1;
						Toast.makeText(getApplicationContext(), String.valueOf(Size) + "Kilobyte", Toast.LENGTH_LONG).show();
						// Image1 must be 1 to 3 here; with 0 the index would be -1 and throw.
						boolChangeImg[(Image1 - 1)] = true;
						img.set(Image1 - 1, img1);
						int count = Image1 - 1;
						String _img = Base64.encodeToString(img.get(count), Base64.DEFAULT);
						ContentValues cv = new ContentValues();
						// Only the column for this slot is put, so updatePosImage changes one
						// image column.
						if (count == 0)
							cv.put("pr_head_main_image_data", _img);
						if (count == 1)
							cv.put("pr_head_customer_image_data", _img);
						if (count == 2)
							cv.put("pr_head_transfer_image_data", _img);
						dbPR db = new dbPR(getApplicationContext());
						db.updatePosImage(cv);
						db.close();

					} else {
						boolChangeImg1 = false;
						int count = Image1 - 1;

						ContentValues cv = new ContentValues();
						if (count == 0)
							cv.put("pr_head_main_image_data", "");
						if (count == 1)
							cv.put("pr_head_customer_image_data", "");
						if (count == 2)
							cv.put("pr_head_transfer_image_data", "");
						img1 = null;
						img.set(Image1 - 1, img1);
						boolChangeImg[(Image1 - 1)] = false;
						Image1 = 0;

						dbPR db = new dbPR(getApplicationContext());
						db.updatePosImage(cv);
						db.close();
					}
					dialog.cancel();
				}
			});

			tellQuesDel.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		}


		tellQuesDel.setView(alertLayout_ok);
		AlertDialog dialog = tellQuesDel.show();
	}

	/**
	 * Rotates the visible image by 90 degrees, builds a rotated bitmap with the view's matrix and
	 * stores its JPEG bytes as the slot's image, marking the slot changed.
	 */
	public void onClickRotate() {
		if (image1 != null) {
			image1.setRotation(image1.getRotation() + 90);
			BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
			Bitmap bitmap = drawable.getBitmap();

			Matrix matrix = image1.getMatrix();
			Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			rotateBitmap = resizePic(rotateBitmap, 700);

			img1 = stream.toByteArray();
			img.set(Image1 - 1, img1);
			boolChangeImg[(Image1 - 1)] = true;
		}
	}

	/**
	 * Options are matched by their label text, so changing a label without changing its comparison
	 * disables that option.
	 */
	public void onClickAddPhoto(View view) {
		final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
		AlertDialog.Builder builder = new AlertDialog.Builder(PRActivity.this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].toString().equalsIgnoreCase("Take photo")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// A result of 0 equals PackageManager.PERMISSION_GRANTED.
						if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
							cameraIntent();
						} else {
							boolCemareOrGallery = false;
							askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
						}
					} else {
						cameraIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
							galleryIntent();
						} else {
							boolCemareOrGallery = true;
							askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
						}
					} else {
						galleryIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Rotate")) {
						onClickRotate();
				} else if (items[item].toString().equalsIgnoreCase("Remove")) {
					// Shows the placeholder and encodes it into img1, while tmpBill = null makes a
					// later confirm clear the stored column.
					image1.setImageResource(R.drawable.change_attach);
					Drawable d1 = image1.getDrawable();
					Bitmap bitmap = ((BitmapDrawable) d1).getBitmap();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

					img1 = stream.toByteArray();

					tmpBill = null;
					boolChangeImg1 = true;
				} else if (items[item].toString().equalsIgnoreCase("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Requests the permission whether or not a rationale should be shown, and returns false on
	 * every path.
	 */
	private boolean askForPermission(String permission, Integer requestCode) {
		if (ContextCompat.checkSelfPermission(PRActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(PRActivity.this, permission)) {
				ActivityCompat.requestPermissions(PRActivity.this, new String[]{permission}, requestCode);
			} else {
				ActivityCompat.requestPermissions(PRActivity.this, new String[]{permission}, requestCode);
			}
		} else {
			return false;
		}
		return false;
	}


	/**
	 * The crop and output extras ask the picker to write the result to a new file under
	 * Pictures/MyCameraApp, whose URI is kept in fileUri.
	 */
	private void galleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		Uri outputFileUri = getOutputMediaFileUri();
		fileUri = outputFileUri;

		intent.putExtra("output", outputFileUri);

		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
	}

	/**
	 * Creates a uniquely named temporary JPEG in Pictures/AppCamera and records its path with a
	 * "file:" prefix in mCurrentPhotoPath.
	 */
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

		File albumF = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AppCamera");
		String imageFileName = "JPEG_" + "TEMP_";
		File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
		mCurrentPhotoPath = "file:" + imageF.getAbsolutePath();

		return imageF;
	}

	private void cameraIntent() {
		CameraAndGallery.cameraIntent(PRActivity.this, CAMERA_CAPTURE);
	}

	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * Returns null when the folder cannot be created; names use second resolution (IMG_ plus
	 * yyyyMMdd_HHmmss), so two calls within one second give the same file.
	 */
	private static File getOutputMediaFile() {

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");

		return mediaFile;
	}

	/**
	 * The first pass decodes only the bounds. The second decodes the full image with inSampleSize
	 * 1, so the bitmap keeps its original resolution. The bitmap is also stored in tmpBill for the
	 * confirm button.
	 */
	public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
			throws FileNotFoundException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);

		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);

		return tmpBill;
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Returns null when external storage is not mounted; if createNewFile fails, it sets a message
	 * and still returns the file object.
	 */
	private File getTempFile() {
		if (isSDCARDMounted()) {

			File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
			try {
				f.createNewFile();
			} catch (IOException e) {
				_Global.setStrToastMsg2("File open error..");
			}
			return f;
		} else {
			return null;
		}

	}


	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		return status.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Request code 4 identifies the product selection result, and CrystalPosConstants.intPageProduct is set
	 * to 20 for that screen.
	 */
	public void OnclickGroupProd(View view) {

		if (_Global.boolPageViewOnly == false) {
			Intent it = new Intent(this, ProductMetro.class);
			it.putExtra("SelectProduct", "ProductMetro");
			it.putExtra("PRProduct", "Product");
			it.putExtra("HashTag", "");
			it.putExtra("ListProduct", "ProductList");
			startActivityForResult(it, 4);
			_Global.boolPageProduct = true;
			CrystalPosConstants.intPageProduct = 20;

		} else {
			Toast.makeText(PRActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
		// The delete handler is installed even in view-only mode.
		mHandlerDel = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int iTmpSeq = iMemRowCount - 1;// seq
				LayoutInflater inflater = getLayoutInflater();
				TableLayout tlDisp = findViewById(R.id.tlInvItems);

				dbPR posDb = new dbPR(ctx);

				// Only a TableRow child is parsed; RefreshAllItems runs either way.
				View vTableRow = tlDisp.getChildAt(iTmpSeq);
				if (vTableRow instanceof TableRow) {
					TableRow row = (TableRow) vTableRow;
					TextView txtQtyAndPrc = (TextView) row.findViewById(R.id.textItemQtyAndPrice);

					String strTmpPrice = String.valueOf(txtQtyAndPrc.getText());

					String strTmp = strTmpPrice;
					// The row text has the form "qty @ price". For "2 @ 1,250.00" the quantity is
					// 2 and the locale parser gives 1250, so the paid total falls by 2500.
					int iIdx = strTmp.indexOf("@");
					strTmp = strTmpPrice.substring(iIdx + 1).trim(); //Price

					strTmpPrice = strTmpPrice.substring(0, iIdx).trim();// Qty

					String strPrItemRowId = strTmpPrice;
					double dSubQty = Double.parseDouble(strPrItemRowId);
					strTmpPrice = strTmp;
					double dSubPrice = 0;
					try {
						NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
						Number number = format.parse(strTmpPrice);
						dSubPrice = Double.parseDouble(number.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					tlDisp.removeView(row);

					// Renumber the tags of the remaining rows
					for (int j = 0, k = tlDisp.getChildCount(); j < k; j++) {

						vTableRow = tlDisp.getChildAt(j);
						TableRow RowDet = (TableRow) vTableRow;
						ImageView imgView = (ImageView) RowDet.findViewById(R.id.imageItemsDetails);

						imgView.setTag(Integer.toString(j + 1));
						ImageView imgViewDel = (ImageView) RowDet.findViewById(R.id.imageDeleteItem);
						imgViewDel.setTag(Integer.toString(j + 1));

					}

					dSumQty = dSumQty - dSubQty;
					dTotalPaidAmt = dTotalPaidAmt - (dSubQty * dSubPrice);
				}

				RefreshAllItems();
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		TimerRefresh();
	}

	/**
	 * Clears the last barcode and runs timerRunnable after 3000 ms.
	 */
	private void TimerRefresh() {
		if (isRefresh == false) {
			_gb.lastBarcode = "";
			isRefresh = true;
			timerHandler.postDelayed(timerRunnable, 3000);
		}
	}

	/**
	 * A barcode that passes the format check is looked up by the Barcode field. A known product is
	 * added with quantity 1 at its cost price, but only if s_prod_for_purch is "1".
	 */
	private void SetNewItem(String barcode) {
		if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
			dbProduct prodHolder = new dbProduct(PRActivity.this);
			Cursor c = prodHolder.getProdDetail(barcode, "Barcode");

			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					double dCostPrice = c.getDouble(c.getColumnIndex("s_gprod_cost_price"));
					String strProdCode = c.getString(c.getColumnIndex("s_gprod_code"));
					String strProdUnitPurch = c.getString(c.getColumnIndex("s_gprod_umpurch"));
					String strProdName = c.getString(c.getColumnIndex("s_gprod_name"));
					String isForPurch = c.getString(c.getColumnIndex("s_prod_for_purch"));
					if (isForPurch.equalsIgnoreCase("1")) {
						addItems(barcode, strProdName, 1, dCostPrice, strProdCode, c.getString(c.getColumnIndex("s_gprod_type")));
					} else {
						Toast.makeText(PRActivity.this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
					}
				} else {
					// An unknown code of 12 or more characters opens the item details with a blank
					// name, price 0.00 and quantity 1.00 at the next row sequence.
					if (barcode.length() >= 12) {
						Bundle bun = new Bundle();
						bun.putString("barcode", barcode);
						bun.putString("pdname", "");
						bun.putString("price", CsgProviderHelper.Format(2, 0.00));
						bun.putString("qty", CsgProviderHelper.Format(2, 1.00));
						bun.putString("unit", "");
						bun.putString("code", "");
						dbPR posDb = new dbPR(PRActivity.this);
						int iTmpSeq = posDb.getPosItemRowCount();
						GetItemDetails(iTmpSeq, bun);

					}
				}
			}
		}
		// The scanned code is shown in every case, even when nothing was added.
		Toast.makeText(PRActivity.this, barcode, Toast.LENGTH_LONG).show();
		((EditText) findViewById(R.id.editMoney)).clearFocus();
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();
		isRefresh = false;
		// Cancels a pending timer run so it cannot fire after the activity is destroyed.
		timerHandler.removeCallbacks(timerRunnable);

		dbPR posDb = new dbPR(PRActivity.this);
		if (!isSave && _Global.boolPageViewOnly == false) {
			ContentValues cv = new ContentValues();
			// Discounts are stored with two decimals in the default locale, for example 5 becomes
			// "5.00".
			cv.put("s_pr_head_discount_percent", String.format("%.2f", dDiscountPercent));
			cv.put("s_pr_head_discount_number", String.format("%.2f", dDiscountNumber));
			posDb.updatePosImage(cv);

			TextView textSaleBookName = (TextView) PRActivity.this.findViewById(R.id.textRefType);
			TextView textXSactBook = (TextView) PRActivity.this.findViewById(R.id.textXSactBook);
			TextView textXSactRunning = (TextView) PRActivity.this.findViewById(R.id.textXSactRunning);
			// The reference is the type, book and running number read from the screen, joined as
			// type + book + "/" + running.
			SavePaymentItem(textSaleBookName.getText().toString().trim() + textXSactBook.getText().toString().trim() + "/" + textXSactRunning.getText().toString().trim(), false, "");
		}
		// Resets view-only mode so the next screen opens editable.
		_Global.boolPageViewOnly = false;
	}

	// Collects typed characters; a pause of more than a second starts a new code
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// For example, a key arriving 1500 ms after the previous one clears the buffer before it
		// is appended.
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if (action == KeyEvent.ACTION_DOWN) {
			Log.i("key pressed", String.valueOf(event.getKeyCode()));
			keyCode = event.getKeyCode();
			long timestamp = System.currentTimeMillis();
			if ((timestamp - this.timereceive) > 1000) {
				this.timereceive = timestamp;
				this.s = "";
			}
			// Enter ends a code; if more than 6 characters were collected, the scanner is reset.
			// Enter is consumed, so it never reaches the views.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {

				if (this.s.length() > 6) {
					ScanbarcodeBluetooth scanner = new ScanbarcodeBluetooth();
					scanner.ResetScanner();
				}
				this.s = "";
				return true;
			} else {
				char pressedKey = (char) event.getUnicodeChar();
				// Keys with no printable character report 0 and are left out of the buffer.
				if (pressedKey != 0)
					this.s = this.s + pressedKey;
			}
		}
		return super.dispatchKeyEvent(event);
	}


}
