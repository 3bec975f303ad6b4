package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

public class BuyCreditActivity extends AppCompatActivity  {
	

			
	static Handler mHandlerPaymentDetails;
	static Handler mHandlerPaymentDetailSave;

	/**
	 * Any existing "dialog" fragment is removed before showing, so only one payment dialog exists;
	 * the back stack entry lets Back dismiss it.
	 */
	private void getPaymentDetailsDialog(Bundle args) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
			ft.remove(prev); 
		ft.addToBackStack(null);
		
		PaymentDetailsDialog  newFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args);
		newFragment.show(ft, "dialog");

	}

	private void setMoney() {
		final EditText editMoney = (EditText) findViewById(R.id.editMoney);
				final EditText editDeposit = (EditText) findViewById(R.id.textDepositNum);

		// The watcher gets the digit limits from _Global and 11, presumably a length cap on the
		// amount field.
		editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 11, BuyCreditActivity.this));

			
	}




	//******************************* START  Camera
	private static Uri fileUri = null;
	ContentValues cvText;
	View.OnClickListener onClickFunctionPhoto;
	byte[] img1 = null;
	ArrayList<byte[]> img = new ArrayList<byte[]>();
	Bitmap tmpBill;
	boolean[] boolChangeImg;
	int Image1;
	ImageView image1;
	int CAMERA_CAPTURE = 11;
	int CROPED_IMAGE_OK = 13;
	int REQ_CODE_PICK_IMAGE = 14;
	boolean boolCemareOrGallery = false;
	public void setPicTemp() {

		// Image1 is 1-based (1 bill, 2 customer, 3 payment), so the slot is Image1 - 1; img must
		// already hold at least Image1 entries, null where nothing is attached.
		img1 = null;
		img1 = img.get(Image1 - 1);
		if (img1 != null) {
			Bitmap bm = BitmapFactory.decodeByteArray(img1, 0, img1.length);
			image1.setImageBitmap(upsizePic(bm, 700));
		}

	}

	/**
	 * Shrinks until the pixel count is at most 180000, or, in the gentlest band, until the JPEG at
	 * quality 100 is under about 150 KB. Above 1000000 pixels each pass halves both sides, above
	 * 600000 it scales by 0.7, otherwise by 0.9. Example: 2000x1500 (3000000 px) goes to 1000x750
	 * (750000), then 700x525 (367500), then 0.9 steps. The size argument is not read.
	 */
	private Bitmap resizePic(Bitmap bitmap, int size) {
		boolean boolInloop = true;
		Bitmap bb = bitmap;
		while (boolInloop) {
			if ((bb.getWidth() * bb.getHeight()) > 180000) {
				int res = (bb.getWidth() * bb.getHeight());
				if (res > 2 * 500000) {
					bb = Bitmap.createScaledBitmap(bb, (int) (bb.getWidth() * 0.5), (int) (bb.getHeight() * 0.5), true);
				} else if (res > 600000) {
					bb = Bitmap.createScaledBitmap(bb, (int) (bb.getWidth() * 0.7), (int) (bb.getHeight() * 0.7), true);
				} else {
					bb = Bitmap.createScaledBitmap(bb, (int) (bb.getWidth() * 0.9), (int) (bb.getHeight() * 0.9), true);
					ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
					bb.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
					// Side effect: the last 0.9 pass leaves its JPEG bytes in img1, so callers
					// that read img1 afterwards see the resized image, not the original.
					img1 = bytearroutstream.toByteArray();
					// Kilobytes rounded up by one: 153600 bytes gives 151, so the loop keeps going
					// at exactly 150 KB.
					int kb = img1.length / 1024;
					kb++;
					if (kb < 150) {
						boolInloop = false;
					}
				}

			} else {
				boolInloop = false;
			}
		}

		// tmpBill is what the confirm button compresses and saves, so resizing here decides what
		// gets stored.
		tmpBill = bb;
		return bb;
	}

	/**
	 * Grows by 1.2 per pass until the width reaches size. Example: 300 wide becomes 360, 432, 518,
	 * 622, 746. A zero-width bitmap never grows, so this loop would not end on it.
	 */
	private Bitmap upsizePic(Bitmap bitmap, int size) {
		Bitmap bb = bitmap;
		while (bb.getWidth() < size) {
			bb = Bitmap.createScaledBitmap(bb, (int) (bb.getWidth() * 1.2), (int) (bb.getHeight() * 1.2), true);
		}
		return bb;
	}

	/**
	 * Builds the attach dialog for whichever photo view was tapped. The switch sets Image1 before
	 * setPicTemp and the translation lookup, both of which depend on it; an unmatched id leaves
	 * Image1 as it was.
	 */
	public void OnclickTakePhoto(View view) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
				int resid = com.solverex.crystalpos.R.layout.alert_image_view_function;
		
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(resid, null);
		builder.setView(v);
		image1 = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imageAlert);
		image1.setImageResource(com.solverex.crystalpos.R.drawable.change_attach);
		TextView txtHeader = (TextView) v.findViewById(com.solverex.crystalpos.R.id.txtHeader);
		
				switch (view.getId()) {
				case com.solverex.crystalpos.R.id.imgPhoto:
					txtHeader.setText("แนบรูปบิลซื้อของผู้จำหน่าย");
					Image1 = 1;
					break;
				case com.solverex.crystalpos.R.id.imgPhotoCus:
					txtHeader.setText("แนบรูปลูกค้า");
					Image1 = 2;
					break;
				case com.solverex.crystalpos.R.id.imgPhotoDeposit:
					txtHeader.setText("แนบรูปการชำระเงิน");
					Image1 = 3;
					break;
				case com.solverex.crystalpos.R.id.photoImage:
					txtHeader.setText("แนบรูปการชำระเงิน");
					Image1 = 3;
					break;
		}
		
		ImageView imgTakePhoto = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imgTakePhoto);
		ImageView imgSelectPhoto = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imgSelectPhoto);
		ImageView imgRotate = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imgRotate);
		ImageView imgClear = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imgClear);
		imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
		imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
		imgRotate.setOnClickListener(onClickFunctionPhoto);
		imgClear.setOnClickListener(onClickFunctionPhoto);
		
		String strLang = new dbUserProfile(this).getMyLanguage();
		// Translation keys are txtHeader1..txtHeader3, one per image slot.
		String pTranslateItemCodeHeader = "txtHeader" + String.valueOf(Image1);
		Cursor curLangTmp;
		dbTranslate dbTranslate = new dbTranslate(this.getApplicationContext());
		curLangTmp = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY", pTranslateItemCodeHeader, strLang);

		if (curLangTmp != null) {
			int rowCount = curLangTmp.getCount();
			if (rowCount > 0) {
				curLangTmp.moveToFirst();
				for (int i = 0; i < rowCount; i++) {
					// Reads cvText, which must be set before this dialog opens or this line fails.
					// The cursor is not advanced, so every pass applies the first row.
					dbTranslate.genView(BuyCreditActivity.this, v, com.solverex.crystalpos.R.id.txtHeader, curLangTmp.getString(curLangTmp.getColumnIndex("s_translate_item_text")), "1", pTranslateItemCodeHeader, strLang, "CREDIT_ACTIVITY", cvText.getAsString(pTranslateItemCodeHeader));
				}

			} else {
				// No translation row yet: generate defaults and empty entries for this language,
				// then query once more.
				dbTranslate.genTextFromActivityCredit(null); //action Gennew เป็น null เพื่อ default
				dbTranslate.genEmptyTextActivityCredit(strLang);
				curLangTmp = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY", pTranslateItemCodeHeader, strLang);
				if (curLangTmp != null) {
					rowCount = curLangTmp.getCount();
					if (rowCount > 0) {
						curLangTmp.moveToFirst();
						for (int i = 0; i < rowCount; i++) {
							dbTranslate.genView(BuyCreditActivity.this, v, com.solverex.crystalpos.R.id.txtHeader, curLangTmp.getString(curLangTmp.getColumnIndex("s_translate_item_text")), "1", pTranslateItemCodeHeader, strLang, "CREDIT_ACTIVITY");
						}
					}
				}
			}
			curLangTmp.close();
			dbTranslate.close();

		}
		
		setPicTemp();
				
		// In view-only mode there is no confirm button; the dialog only shows the stored image and
		// its size.
		if (_Global.boolPageViewOnly) {
			if (img1 == null) {
				Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Relies on image1 holding a BitmapDrawable, which setPicTemp has just set whenever
			// img1 is non-null.
			Bitmap bm1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
			image1.setImageBitmap(upsizePic(bm1, 700));
			int kb = img1.length / 1024;
			kb++;
			Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
			builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			
		} else {
		
		image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		
		builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)

			{
				// tmpBill non-null means a new or edited image is pending; null means it was
				// removed, so the slot's column is saved as an empty string and its flags cleared.
				if (tmpBill != null) {
					Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
					ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
					tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
					img1 = bytearroutstream.toByteArray();
					int kb = img1.length / 1024;
					kb++;
					Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
					boolChangeImg[Image1 - 1] = true;
					// img, boolChangeImg and the temp table must agree; slot 0, 1 and 2 map to the
					// main, customer and transfer image columns.
					img.set(Image1 - 1, img1);
					String encodedString = "";
					int i = Image1 - 1;
					encodedString = Base64.encodeToString(img.get(i), Base64.DEFAULT);
					
					ContentValues cv = new ContentValues();
					if (i == 0) {
						cv.put("buy_credit_head_main_image_data", encodedString);						
					}
					if (i == 1) {
						cv.put("buy_credit_head_customer_image_data", encodedString);						
					}
					if (i == 2) {
						cv.put("buy_credit_head_transfer_image_data", encodedString);						
					}
					
					dbBuyCreditTemp dbBuyCreditTemp = new dbBuyCreditTemp(getApplicationContext());
					dbBuyCreditTemp.updatePosImage(cv);
					dbBuyCreditTemp.close();
					// Resetting Image1 to 0 only on save; a later setPicTemp before another tap
					// would index -1.
					Image1 = 0;
					
				} else {
					int i = Image1 - 1;
					
					ContentValues cv = new ContentValues();
					if (i == 0) {
						cv.put("buy_credit_head_main_image_data", "");						
					}
					if (i == 1) {
						cv.put("buy_credit_head_customer_image_data", "");						
					}
					if (i == 2) {
						cv.put("buy_credit_head_transfer_image_data", "");						
					}
					
					dbBuyCreditTemp dbBuyCreditTemp = new dbBuyCreditTemp(getApplicationContext());
					dbBuyCreditTemp.updatePosImage(cv);
					dbBuyCreditTemp.close();
					
					img1 = null;
					img.set(Image1 - 1, img1);
					boolChangeImg[Image1 - 1] = false;

					
				}
				dialog.cancel();
			}
		});
		
		builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
				});
		}
		
		builder.setView(v);
		builder.show();
	}

	/**
	 * Rotates the view by 90 degrees and rebuilds the bitmap with the view's matrix. resizePic
	 * runs after compression and overwrites img1 on its 0.9 branch, but img1 is then set again
	 * from the unresized stream, so the stored bytes are full size while tmpBill holds the resized
	 * bitmap.
	 */
	public void onClickRotate() {
		if (image1 != null) {
			image1.setRotation(image1.getRotation() + 90);
			Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();
			Matrix matrix = image1.getMatrix();
			Bitmap bmRotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
			bmRotated.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
			resizePic(bmRotated, 700);
			img1 = bytearroutstream.toByteArray();
			img.set(Image1 - 1, img1);
			boolChangeImg[Image1 - 1] = true;
		}
	}

	public void onClickAddPhoto(View view) {
		final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				Integer requestCode = 1;
				if (items[item].toString().equalsIgnoreCase("Take photo")) {
					if (Build.VERSION.SDK_INT >= 23) {
						// A result of 0 is PERMISSION_GRANTED. The flag records which action to
						// resume once permission comes back.
						if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
							cameraIntent();
						} else {
							boolCemareOrGallery = false;
							askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
						}
					} else {
						cameraIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
					if (Build.VERSION.SDK_INT >= 23) {
						if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
							galleryIntent();
						} else {
							boolCemareOrGallery = true;
							askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
						}
					} else {
						galleryIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Rotate")) {
					onClickRotate();
				} else if (items[item].toString().equalsIgnoreCase("Remove")) {
					// Remove swaps in the placeholder drawable and clears tmpBill, so a later
					// confirm takes the clearing branch even though img1 holds the placeholder's
					// bytes.
					image1.setImageResource(R.drawable.change_attach);
					Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();
					ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
					img1 = bytearroutstream.toByteArray();
					tmpBill = null;
				} else if (items[item].toString().equalsIgnoreCase("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Both branches make the same request; the return value is always false and only tells callers
	 * nothing was granted here.
	 */
	private boolean askForPermission(String permission, Integer requestCode) {
		if (ContextCompat.checkSelfPermission(this, permission) != 0) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
			} else {
				ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
			}
		}
		return false;
	}

	private void galleryIntent() {
		// Extras ask the picker to crop and write JPEG output to fileUri; fileUri is static so it
		// survives until the result arrives. If the folder cannot be made, getOutputMediaFile
		// returns null and Uri.fromFile will throw.
		Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		fileUri = getOutputMediaFileUri();
		intent.putExtra("output", fileUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
	}

	private void cameraIntent() {
		CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
	}

	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	private static File getOutputMediaFile() {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("MyCameraApp", "failed to create directory");
			return null;
		}
		// Second-resolution timestamp: two picks in the same second reuse the same file name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
	}

	/**
	 * The first decode reads only the bounds and opens a second stream for the real decode; the
	 * bounds and requiredSize are not used, since inSampleSize stays 1 and the image is decoded at
	 * full size. Neither stream is closed here.
	 */
	public Bitmap decodeUri(Context c, Uri uri, int requiredSize) throws FileNotFoundException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);
		int widthTmp = o.outWidth;
		int heightTmp = o.outHeight;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = 1;
		tmpBill = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
		return tmpBill;
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Returns null when external storage is not mounted; a file that already exists is reused, and
	 * a creation failure only sets a toast message and still returns the file.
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
		}
		return null;
	}

	private boolean isSDCARDMounted() {
		if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
			return true;
		}
		return false;
	}

	private void CropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
	}

	/**
	 * Leaves img1 unchanged when the id is empty or no image is stored for it.
	 */
	private void setImgBill(String strImageId) {
		if (strImageId != null && !strImageId.isEmpty()) {
			dbImage dbImage = new dbImage(this);
			String strImage = dbImage.getImage(strImageId);
			if (strImage != null) {
				img1 = Base64.decode(strImage, Base64.DEFAULT);
			}
			dbImage.close();
		}
	}

	
	/**
	 * The handlers are static and recreated on every tap, so the dialog always reaches the current
	 * activity; they refresh the payment view and save the transaction.
	 */
	public void onClickPayment(View view) {

			if (_Global.boolPageViewOnly == false) {
	
		mHandlerPaymentDetails = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				RefreshPayment();
			}

		};
		
		
		mHandlerPaymentDetailSave = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				SaveTransaction();
			}
		};
	
	
		String strPayType = "";
		
		TextView tvDetailpay = (TextView) findViewById(R.id.Detailpay);
		TextView tvDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
		strPayType = ((TextView) (findViewById(R.id.payType))).getText().toString();
		
		Bundle args = new Bundle();
		
		
			// Each payment type fills a different field from Detailpay: PromptPay takes id card
			// and OTP, CreditCard the card number; every other type sends all three empty. All
			// four keys are always present.
			switch (strPayType) {
			case "PromptPay":
				args.putString("payment_type", strPayType);
				args.putString("credit_number", "");//credit number
				args.putString("id_card", tvDetailpay.getText().toString());//id card
				args.putString("otp", tvDetailpay2.getText().toString());//otp
				
				break;
			case "CreditCard":
				args.putString("payment_type", strPayType);
				args.putString("credit_number", tvDetailpay.getText().toString());//credit number
				args.putString("id_card", "");//id card
				args.putString("otp", "" );//otp
				
				break;
			default:
				
				args.putString("payment_type", strPayType);
				args.putString("credit_number", "");//credit number
				args.putString("id_card", "");//id card
				args.putString("otp", "");//otp 
				
				break;
			}	

		
		getPaymentDetailsDialog(args);
			}else{
			 			
				Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			}
	}
	
	
}
