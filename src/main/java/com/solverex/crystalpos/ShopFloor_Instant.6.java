/*
 * Manages up to three photo attachments for a sale, plus links out to deposit and product screens.
 * OnclickTakePhoto sets the 1-based slot in Image1, builds a dialog with a translated header and
 * shows the slot's stored image through setPicTemp. In edit mode, tapping the image opens the
 * onClickAddPhoto menu, which launches camera or gallery intents or rotates or removes the image.
 * Confirming turns tmpBill into JPEG bytes, stores them in the img list and writes them
 * Base64-encoded to one dbFinishTemp column chosen by slot. img, boolChangeImg, Image1, img1 and
 * tmpBill are shared by all of these, and setImageDefault must fill img before any slot is read.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopFloor_Instant extends AppCompatActivity {
	/**
	 * Source of the override header text passed to genView; when translation rows are found it
	 * must be non-null, or getAsString throws.
	 */
	ContentValues cvText;
	double dDepositBalance = 0;
	double dDepVatRate = 0;
	//Photo
	ImageView image1;
	/**
	 * Working JPEG bytes for the slot being viewed or edited; several methods overwrite it as a
	 * side effect.
	 */
	byte[] img1 = null;
	/**
	 * One byte array per slot, indexed by Image1 - 1; entries stay null until an image is set.
	 */
	ArrayList<byte[]> img = new ArrayList<byte[]>();
	/**
	 * Current slot, 1 to 3 as set by OnclickTakePhoto; the confirm button resets it to 0.
	 */
	int Image1;
	int maxImage = 3;
	/**
	 * Per-slot flag, same indexing as img, set when a slot's bytes are replaced.
	 */
	boolean[] boolChangeImg;
	/**
	 * Request codes passed to startActivityForResult so each result can be told apart.
	 */
	int CAMERA_CAPTURE = 11;
	int CROPED_IMAGE_OK = 13;
	int REQ_CODE_PICK_IMAGE = 14;
	int DEPOSIT_LIST = 15;
	/**
	 * Records which action waited on the storage permission: false for camera, true for gallery.
	 */
	boolean boolCemareOrGallery = false;
	private static Uri fileUri = null;
	/**
	 * Latest bitmap from resizePic or decodeUri; confirm saves it when non-null, and Remove sets
	 * it to null so confirm clears the slot instead.
	 */
	Bitmap tmpBill;

	/**
	 * Removes any fragment already tagged "dialog" and adds the transaction to the back stack, so
	 * only one payment dialog is shown and Back dismisses it.
	 */
	private void getPaymentDetailsDialog(Bundle args) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) ft.remove(prev);
		ft.addToBackStack(null);
		// Create and show the dialog
		PaymentDetailsDialog dialog = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args);
		dialog.show(ft, "dialog");
	}

	private void setMoney() {
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		EditText editDepositNum = (EditText) findViewById(R.id.textDepositNum);
	}


	/**
	 * Requires img to be filled and Image1 to be 1 to 3; with Image1 at 0, get(-1) throws. The
	 * decoded image is enlarged to at least 700 pixels wide.
	 */
	public void setPicTemp() {
		// Load image
		img1 = img.get(Image1 - 1);
		if (img1 != null) {
			Bitmap bmp = BitmapFactory.decodeByteArray(img1, 0, img1.length);
			bmp = upsizePic(bmp, 700);
			image1.setImageBitmap(bmp);
		}
	}

	/**
	 * Shrinks in steps sized to the pixel count until it is at most 180000 pixels. Example:
	 * 2000x1500 becomes 1000x750 (x0.5), then 700x525 (x0.7), then 630x472 (x0.9). Also updates
	 * img1 and tmpBill.
	 */
	private Bitmap resizePic(Bitmap bmp, int maxSize) {
		int sc = 100;
		while ((bmp.getWidth() * bmp.getHeight()) > 180000) {
			int currentSize = bmp.getWidth() * bmp.getHeight();
			if (currentSize > 1000000) {
				// Scaling down the image
				bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.5), (int) (bmp.getHeight() * 0.5), true);
			} else if (currentSize > 600000) {
				// Scaling down the image
				bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.7), (int) (bmp.getHeight() * 0.7), true);
			} else {
				// Scaling down the image
				bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.9), (int) (bmp.getHeight() * 0.9), true);
				// Only the x0.9 band also checks JPEG size; the loop stops early once the encoded
				// image is under szKB.
				int len1 = 0;
				int szKB = 150;
				// Resize bitmap
				ByteArrayOutputStream blob = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, sc, blob);
				img1 = blob.toByteArray();
				// Integer kilobytes plus one, so 153600 bytes gives 151, which does not pass the
				// under-150 check.
				len1 = img1.length / 1024 + 1;
				if (len1 < szKB) {
					break;
				}
			}
		}
		tmpBill = bmp;
		return bmp;
	}

	/**
	 * Scales by 1.2 until the width reaches maxSize; a 300-pixel width goes 360, 432, 518, 621,
	 * 745.
	 */
	private Bitmap upsizePic(Bitmap bmp, int maxSize) {
		int currentSize = bmp.getWidth();
		while (currentSize < maxSize) {
			// Scaling up the image
			bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 1.2), (int) (bmp.getHeight() * 1.2), true);
			currentSize = bmp.getWidth();
		}
		return bmp;
	}

	public void OnclickTakePhoto(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater li = getLayoutInflater();
		dbTranslate mTranslate;

		View layout = li.inflate(R.layout.alert_image_view, null);
		builder.setView(layout);

		image1 = (ImageView) layout.findViewById(R.id.imageAlert);
		image1.setImageResource(R.drawable.change_attach);
		TextView header1 = (TextView) layout.findViewById(R.id.txtHeader);

		// If the view id matches no case, Image1 keeps its earlier value.
		switch (v.getId()) {
			case R.id.imgPhoto:
				header1.setText("แนบรูปเอกสารขายเชื่อ");
				Image1 = 1;
				break;
			case R.id.imgPhotoCus:
				header1.setText("แนบรูปลูกค้า");
				Image1 = 2;
				break;
			case R.id.imgPhotoDeposit:
				header1.setText("แนบรูปการชำระเงิน");
				Image1 = 3;
				break;
		}
		String language = new dbUserProfile(this).getMyLanguage();
		// Translation key per slot, such as "txtHeader2" for the customer photo.
		String id = "txtHeader" + String.valueOf(Image1);

		mTranslate = new dbTranslate(getApplicationContext());
		String page = "CREDIT_ACTIVITY";

		Cursor cGenView = mTranslate.getItemFromActivityView(page, id, language);
		if (cGenView != null) {
			int rowsNum = cGenView.getCount();
			if (rowsNum > 0) {
				cGenView.moveToFirst();
				for (int i = 0; i < rowsNum; i++) {
					mTranslate.genView(this, layout, R.id.txtHeader, cGenView.getString(cGenView.getColumnIndex("s_translate_item_text")), "1", id, language, page, cvText.getAsString(id));
				}
			} else {
				// When no translation rows exist, generates the defaults for this language and
				// then queries again.
				mTranslate.genTextFromActivityCredit(null);
				mTranslate.genEmptyTextActivityCredit(language);
				cGenView = mTranslate.getItemFromActivityView(page, id, language);
				if (cGenView != null) {
					rowsNum = cGenView.getCount();
					if (rowsNum > 0) {
						cGenView.moveToFirst();
						for (int i = 0; i < rowsNum; i++) {
							mTranslate.genView(this, layout, R.id.txtHeader, cGenView.getString(cGenView.getColumnIndex("s_translate_item_text")), "1", id, language, page);
						}
					}
				}
			}
			// Cursor and helper are closed only on the non-null cursor path.
			cGenView.close();
			mTranslate.close();
		}
		// Loads this slot's bytes into img1, so the null check below reflects the chosen slot.
		setPicTemp();
		if (_Global.boolPageViewOnly) {
			if (img1 == null) {
				Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
				return;
			}
			Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
			bmp = upsizePic(bmp, 700);
			image1.setImageBitmap(bmp);
			// Size shown as integer kilobytes plus one, for example 51200 bytes gives 51.
			int length = img1.length / 1024 + 1;
			Toast.makeText(getApplicationContext(), String.valueOf(length) + "Kilobyte", Toast.LENGTH_LONG).show();
			builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		} else {
			image1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClickAddPhoto(v);
				}
			});

			// With a new bitmap, saves it at JPEG quality 100 into the slot and the matching
			// column. Without one, for example after Remove, writes an empty string to that column
			// and sets the slot to null.
			builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (tmpBill != null) {
						((BitmapDrawable) image1.getDrawable()).getBitmap();
						ByteArrayOutputStream blob = new ByteArrayOutputStream();

						int sc = 100;
						tmpBill.compress(Bitmap.CompressFormat.JPEG, sc, blob);
						img1 = blob.toByteArray();

						int length = img1.length / 1024 + 1;
						Toast.makeText(getApplicationContext(), String.valueOf(length) + "Kilobyte", Toast.LENGTH_LONG).show();
						boolChangeImg[Image1 - 1] = true;
						img.set(Image1 - 1, img1);

						int ImgNo = Image1 - 1;
						String strHex;
						strHex = Base64.encodeToString(img.get(ImgNo), 0);

						ContentValues values = new ContentValues();
						// Slot index picks the column: 0 main, 1 customer, 2 transfer. Any other
						// index leaves values empty.
						if (ImgNo == 0) {
							values.put("finish_head_main_image_data", strHex);
						}
						if (ImgNo == 1) {
							values.put("finish_head_customer_image_data", strHex);
						}
						if (ImgNo == 2) {
							values.put("finish_head_transfer_image_data", strHex);
						}

						dbFinishTemp db = new dbFinishTemp(getApplicationContext());
						db.updatePosImage(values);
						db.close();
						// Resets the slot so that later rotate or preview calls need
						// OnclickTakePhoto to run again.
						Image1 = 0;
					} else {
						int ImgNo = Image1 - 1;
						ContentValues values = new ContentValues();
						if (ImgNo == 0) {
							values.put("finish_head_main_image_data", "");
						}
						if (ImgNo == 1) {
							values.put("finish_head_customer_image_data", "");
						}
						if (ImgNo == 2) {
							values.put("finish_head_transfer_image_data", "");
						}

						dbFinishTemp db = new dbFinishTemp(getApplicationContext());
						db.updatePosImage(values);
						db.close();

						img1 = null;
						img.set(Image1 - 1, img1);
						boolChangeImg[Image1 - 1] = false;
					}
					dialog.cancel();
				}
			});

			builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		} // if else
		builder.setView(layout);
		builder.show();
	}

	// ======================================================================
	// def onClickRotate function !!
	// ======================================================================
	public void onClickRotate() {
		// Each call adds 90 degrees to the view's rotation. The bitmap is redrawn with the view's
		// matrix and stored as the slot's bytes, marked as changed.
		if (image1 != null) {
			image1.setRotation(image1.getRotation() + 90);
			Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
			Matrix m = image1.getMatrix();
			Bitmap rotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

			ByteArrayOutputStream blob = new ByteArrayOutputStream();
			rotate.compress(Bitmap.CompressFormat.JPEG, 100, blob);
			// Called for its side effect on tmpBill, so a later confirm saves the rotated and
			// reduced bitmap.
			rotate = resizePic(rotate, 700);
			img1 = blob.toByteArray();
			img.set(Image1 - 1, img1);
			boolChangeImg[Image1 - 1] = true;
		}
	}

	/**
	 * Menu choices are matched by label text, so renaming an item also means changing the
	 * comparison below. On API 23 and up, camera and gallery first need READ_EXTERNAL_STORAGE; if
	 * it is missing, the choice is recorded and permission is requested with code 1.
	 */
	public void onClickAddPhoto(View view) {
		final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].toString().equalsIgnoreCase("Take photo")) {
					if (Build.VERSION.SDK_INT >= 23) {
						if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							cameraIntent();
						} else {
							//Ask for permission
							boolCemareOrGallery = false;
							askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
						}
					} else {
						//below API 23
						cameraIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
					if (Build.VERSION.SDK_INT >= 23) {
						if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							galleryIntent();
						} else {
							//Ask for permission
							boolCemareOrGallery = true;
							askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
						}
					} else {
						//below API 23
						galleryIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Rotate")) {
					onClickRotate();
				} else if (items[item].toString().equalsIgnoreCase("Remove")) {
					// Reset image, img1
					image1.setImageResource(R.drawable.change_attach);
					Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
					ByteArrayOutputStream blob = new ByteArrayOutputStream();
					b.compress(Bitmap.CompressFormat.JPEG, 100, blob);
					img1 = blob.toByteArray();
					tmpBill = null;
				} else if (items[item].toString().equalsIgnoreCase("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	// ======================================================================
	// def askForPermission function !!
	// ======================================================================
	private boolean askForPermission(String permission, Integer requestCode) {
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				// Should we show an explanation?
				ActivityCompat.requestPermissions(this,
						new String[]{permission},
						requestCode);
			} else {
				ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
			}
		} else {
			return false;
		}
		return false;
	}

	// ======================================================================
	// def galleryIntent function !!
	// ======================================================================
	private void galleryIntent() {
		// Pick an image from storage and ask for a crop
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("crop", "true");

		fileUri = getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
	}

	// ======================================================================
	// def cameraIntent function !!
	// ======================================================================
	private void cameraIntent() {
		CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
	}

	// ======================================================================
	// def getOutputMediaFileUri function !!
	// ======================================================================
	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	// ======================================================================
	// def getOutputMediaFile function !!
	// ======================================================================
	private static File getOutputMediaFile() {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "MyCameraApp");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile;
		String mImageName = "IMG_" + timeStamp + ".jpg";
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

		return mediaFile;
	}

	// ======================================================================
	// def decodeUri function !!
	// ======================================================================
	public Bitmap decodeUri(Context ctx, Uri uri, final int requiredSize) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(uri), null, options);

		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		// decode with inSampleSize
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = 1;
		Bitmap bmp2 = BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(uri), null, options2);

		tmpBill = bmp2;
		return bmp2;
	}


	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Fixed name at the external storage root; createNewFile does nothing if the file exists. An
	 * IO error only sets a global message and the file is still returned. Returns null when
	 * storage is not mounted.
	 */
	private File getTempFile() {
		if (isSDCARDMounted()) {
			File f = new File(Environment.getExternalStorageDirectory(),
					"temporary_holder.jpg");
			try {
				f.createNewFile();
			} catch (IOException e) {
				_Global.setStrToastMsg2("File open error..");
			}
			return f;
		} else
			return null;
	}

	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();

		if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	/**
	 * Sends the image to any app handling the crop action, through a chooser; the result returns
	 * with CROPED_IMAGE_OK.
	 */
	private void CropImage(Uri picUri) {
		// call the standard crop action intent
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(picUri, "image/*");
		Intent intent = Intent.createChooser(cropIntent, "Crop a picture with");
		startActivityForResult(intent, CROPED_IMAGE_OK);

	}

	// ======================================================================
	// def setImgBill function !!
	// ======================================================================
	private void setImgBill(String t_doc_no) {
		if (t_doc_no == null || t_doc_no.isEmpty()) {
			return;
		}

		dbImage dbo = new dbImage(this);
		String strImage = dbo.getImage(t_doc_no);
		if (strImage != null) {
			img1 = Base64.decode(strImage, 0);
		}
		dbo.close();
	}

	// ======================================================================
	// def onClickDepositList function !!
	// ======================================================================
	public void onClickDepositList(View view) {
		// Only in edit mode; passes the customer code so the list can show that customer's
		// deposits, with the result on DEPOSIT_LIST.
		if (!_Global.boolPageViewOnly) {
			String customer_code = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
			Intent intent = new Intent(this, DepositListActivity.class);
			intent.putExtra("get_deposit", "");
			intent.putExtra("s_gperson_code", customer_code);
			startActivityForResult(intent, DEPOSIT_LIST);
		}
	}

	public void clearDeposit() {
		TextView docDeposit = (TextView) findViewById(R.id.textDepositDoc);
		TextView docDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
		// Zeroes the balance and VAT rate together before the labels are reset and setDeposit is
		// called with 0.
		dDepositBalance = dDepVatRate = 0;
		docDeposit.setText("เอกสารมัดจำ");
		docDepositBalance.setText("");
		setDeposit(0);
	}

	// ======================================================================
	// def setImgBill function !!
	// ======================================================================
	private void setImgBill(String t_doc_no, int ImgNo) {
		if (t_doc_no == null || t_doc_no.isEmpty()) {
			return;
		}

		dbImage dbo = new dbImage(this);
		String strImage = dbo.getImage(t_doc_no);
		if (strImage != null) {
			img.set(ImgNo, Base64.decode(strImage, 0));
			boolChangeImg[ImgNo] = true;
		}
		dbo.close();
	}

	// ======================================================================
	// def setImageDefault function !!
	// ======================================================================
	private void setImageDefault() {
		// Runs only while img is empty, so repeated calls keep loaded images. Fills maxImage null
		// slots and false flags.
		if (img.size() == 0) {
			boolChangeImg = new boolean[maxImage];
			img.clear();
			for (int i = 0; i < maxImage; i++) {
				img.add(i, null);
				boolChangeImg[i] = false;
			}
		}
	}

	// ======================================================================
	// def OnclickGroupProd function !!
	// ======================================================================
	public void OnclickGroupProd(View v) {
		if (!_Global.boolPageViewOnly) {
			Intent i = new Intent(this, ProductMetro.class);
			i.putExtra("SelectProduct", "ProductMetro");
			i.putExtra("ListProduct", "ProductList");
			i.putExtra("ThirdProduct", "Product");
			i.putExtra("HashTag", "");
			// Request code 4 with the three product-level extras; the globals are set after the
			// launch.
			startActivityForResult(i, 4);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 2;
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	private void setCamera() {
	}


	public class DecimalDigitsInputFilter implements InputFilter {
		Pattern mPattern;

		// input as 5,2  for 99999.99
		public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
			// For (5,2) the pattern is [0-9]{0,4}+ followed by an optional dot and up to 1 digit.
			// The "||" also adds an empty alternative, and a lone dot matches too.
			mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// Tests the existing text dest, not the incoming source. Returning "" rejects the
			// edit; null keeps it unchanged.
			Matcher matcher = mPattern.matcher(dest);
			if (!matcher.matches()) return "";
			return null;
		}
	}

	public void ClickCustomerDetail(View view) {

	}

	public void showBigChange() {
	}

	private void RefreshPayment() {
	}

	public void showTotal() {
	}
}
