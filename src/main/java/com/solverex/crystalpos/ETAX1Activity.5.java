package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class ETAX1Activity extends AppCompatActivity {

	static String sCode;
	static Context ctx;
	public static Handler mHandlerCustomerMetro;
	ImageView image1;
	String strXSactBook;
	double dTotalDiffDeposit =0;
	double dDepositBalance =0;
	double dDepVatRate =0;
	byte[] img1 = null;
	String sDepositDoc = "เอกสารมัดจำ";
	int DEPOSIT_LIST = 15;
	int QR_PAYMENT;
	Bitmap tmpBill;
	String s;
	String sInvSelect;
	String gidReferenceOld;
	String gidReferenceNew;


	private void RefreshHeader() {
		Cursor curs = new dbEtaxTemp(ETAX1Activity.this).getPosHead();
		if (curs.getCount() > 0) {
			curs.moveToFirst();
			TextView tv = (TextView) findViewById(R.id.textMemBarcode);
			TextView tv2 = (TextView) findViewById(R.id.textCusCode);
			TextView tv3 = (TextView) findViewById(R.id.textCusName);
			TextView tv4 = (TextView) findViewById(R.id.textCusTaxID);
			TextView tv5 = (TextView) findViewById(R.id.textCusBranch);
			TextView tv6 = (TextView) findViewById(R.id.textCusBranchName);
			TextView tv7 = (TextView) findViewById(R.id.textCusContactID);

			TextView tv8 = (TextView) findViewById(R.id.textCusQrcode);


			String sMemberbarcode = curs.getString(curs
					.getColumnIndex("s_etax_head_member_barcode"));
			sCode = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_code"));
			String sName = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_name"));
			String sTaxId = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_taxid"));
			String sBranch = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_branch"));
			String sBranchName = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_branch_name"));
			String sContactId = curs.getString(curs
					.getColumnIndex("s_contact_id"));
			String sQrcode = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_qrcode"));

			tv8.setText(sQrcode);
			tv3.setText(sName);

			tv.setText(sMemberbarcode);

			tv2.setText(sCode);
			tv2.setVisibility(View.GONE);

			tv4.setText(sTaxId);
			tv4.setVisibility(View.GONE);

			tv5.setText(sBranch);
			tv5.setVisibility(View.GONE);

			tv6.setText(sBranchName);
			tv6.setVisibility(View.GONE);

			tv7.setText(sContactId);
			tv7.setVisibility(View.GONE);

			String BillImage1 = curs.getString(curs
					.getColumnIndex("etax_head_main_image_data"));
			String BillImage2 = curs.getString(curs
					.getColumnIndex("etax_head_customer_image_data"));
			String BillImage3 = curs.getString(curs
					.getColumnIndex("etax_head_transfer_image_data"));
			setImgBillFromData(BillImage1, 0);
			setImgBillFromData(BillImage2, 1);
			setImgBillFromData(BillImage3, 2);

			String sInvoice = curs.getString(curs
					.getColumnIndex("s_etax_head_so_ref_num"));
			String sInvGid = curs.getString(curs
					.getColumnIndex("s_etax_head_so_ref_gid"));
			// A missing invoice number or gid becomes an empty string, so the text fields and
			// later comparisons never get null.
			if(sInvGid==null){
				sInvGid = "";
			}
			if(sInvoice==null){
				sInvoice = "";
			}
			sInvSelect = sInvoice;
			// The old and new gid start out equal, so a later difference between them shows that
			// the user picked another invoice.
			gidReferenceNew = sInvGid;
			gidReferenceOld = sInvGid;
			EditText editTextInv = (EditText)findViewById(R.id.editInv);
			TextView txtInvGID = (TextView)findViewById(R.id.txtInvGID);

			editTextInv.setText(sInvoice);
			txtInvGID.setText(sInvGid);

			// Clearing first resets the deposit rate and UI. The balance is then set again from
			// the header row.
			clearDeposit();
			dDepositBalance = curs.getDouble(curs
					.getColumnIndex("s_etax_head_deposit_balance"));

			TextView txtDepBalance = (TextView)findViewById(R.id.txtDepBalance);
			txtDepBalance.setText(CsgProviderHelper.Format(1,dDepositBalance));

			// Deposit data for the contact loads only after sCode has been set from this header
			// row.
			setDepositFromContact(sCode);
			// The cursor is closed only when the header has a row; an empty cursor is left open.
			curs.close();
			checkWht();
		}

	}

	int CAMERA_CAPTURE = 11;
	private static Uri fileUri = null;
	int SELECT_FILE = 12;
	int CROPED_IMAGE_OK = 13;
	int REQ_CODE_PICK_IMAGE = 14;
	private void getCustomerDetailsDialog(final Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(
				"dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0,
				android.R.style.Theme_Holo_Light_Dialog, bundle);
		newFragment.show(ft, "dialog");
	}

	static String sWalletID="";
	static int iSCAN =2;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode,resultCode, data);
		if (scanningResult != null) {
			// ////// for scan barcode with zxing.integration
			if (scanningResult.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {
				// Scan results are routed by the static iSCAN mode: 20 pays from a wallet QR code,
				// 3 selects a customer, and any other value looks up a product.
				if(iSCAN==20){
					if (resultCode == RESULT_OK) {
						String contents = scanningResult.getContents();
						String scanFormat = scanningResult.getFormatName();
						GenMemberQrcode genMemberQrcode = new GenMemberQrcode();
						genMemberQrcode.setQrcode(contents);
						genMemberQrcode.DecodeQrcode();

						// Only a decoded type id of "02" is accepted as a wallet code; any other
						// type stops here and nothing is charged.
						if(!genMemberQrcode.getTypeid().equalsIgnoreCase("02")) {
							Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
						}else{

							sWalletID = genMemberQrcode.getWalletid();



							dbWallet dbWallet = new dbWallet(ctx);
							// The wallet is charged the amount in dTotalDiffDeposit, so that
							// amount must already be final before the scan starts.
							ContentValues contentValues = dbWallet.payWallet(genMemberQrcode.getWalletid(),dTotalDiffDeposit);
							String sWalletMsg = contentValues.getAsString("s_wallet_msg");
							String sBalance = String.format("%.2f",contentValues.getAsDouble("s_wallet_point").doubleValue());
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

							alertDialog.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// Pressing OK closes the whole activity, whatever message the
									// dialog shows.
									finish();
									dialog.dismiss();
								}
							});


							AlertDialog.Builder builder = alertDialog;
							builder.setTitle(R.string.app_name);
							builder.setIcon(R.mipmap.ic_launcher);
							// The sale is saved only after the wallet reports "success". A result
							// of zero or less from SaveTransactioneTax still leaves the wallet
							// charged, and the dialog then shows a failure message.
							if(sWalletMsg.equalsIgnoreCase("success")){

								int i = SaveTransactioneTax();
								if(i>0){

									builder.setMessage("ยอดเงินคงเหลือ "+sBalance+" บาท");
								}else{
									builder.setMessage("ทำรายการไม่สำเร็จ");
								}
							}else if(sWalletMsg.equalsIgnoreCase("not enough")){
								builder.setMessage("ยอดเงินคงเหลือไม่พอ");
							}else if(sWalletMsg.equalsIgnoreCase("no data")){
								builder.setMessage("ไม่มี wallet นี้ในระบบ");
							}


							builder.show();
						}
					}
				}
				else if (iSCAN == 3) {
					if (resultCode == RESULT_OK) {
						String contents = scanningResult.getContents();
						String scanFormat = scanningResult.getFormatName();
						if (CrystalPosConstants.isBarcodeFormat(contents,
								getApplicationContext()) == 1
								|| scanFormat.equalsIgnoreCase("QR_CODE")) {
							final dbPartner dbcus = new dbPartner(ETAX1Activity.this);
							if (scanFormat.equalsIgnoreCase("QR_CODE")) {
								Cursor cu = dbcus.getQrode(contents, strXSactBook);
								// A null cursor counts the same as an empty one, so an unknown QR
								// code opens the customer picker.
								if ((cu != null ? cu.getCount() : 0) == 0) {
									final String sBarcode = contents;
									Intent cmetro = new Intent(
											getApplicationContext(),
											CustomerMetro.class);
									cmetro.putExtra("SelectCustomer",
											"SelectMetroPos");
									cmetro.putExtra("SecondSupplier",
											"Second");
									cmetro.putExtra("Qrcode", contents);
									startActivity(cmetro);
									// CustomerMetro signals through this static handler when a
									// customer is chosen. The handler rereads the header to get
									// the new sCode, then links the scanned QR code to that
									// customer, so later scans resolve directly.
									mHandlerCustomerMetro = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											RefreshHeader();
											String sCusCode = sCode;
											dbcus.insertQrode(sBarcode, sCusCode, strXSactBook);
										}
									};
									Toast.makeText(ETAX1Activity.this,
											"เลือกคู่ค้า", Toast.LENGTH_SHORT)
											.show();
								} else {
									// This reads the cursor returned by getQrode without calling
									// moveToFirst here.
									Cursor cus2 = dbcus.getCusDetail(cu.getString(cu.getColumnIndex("partner_qrcode_partner_code")),
											"Barcode");
									if(cus2==null){
										Toast.makeText(ETAX1Activity.this, "Not Result",
												Toast.LENGTH_SHORT).show();
									}else {
										String sCode = cus2.getString(cus2
												.getColumnIndex("s_gperson_code"));
										String sName = cus2
												.getString(cus2
														.getColumnIndex("s_partner_name"));
										String sTaxId = cus2
												.getString(cus2
														.getColumnIndex("s_partner_tax_id"));
										String sBranch = cus2
												.getString(cus2
														.getColumnIndex("s_partner_branch"));
										String sBranchName = cus2.getString(cus2
												.getColumnIndex("s_partner_branch_name"));
										String sContactId = cus2.getString(cus2
												.getColumnIndex(dbcus.CONTACT_ID));
										dbEtaxTemp dbpos = new dbEtaxTemp(ETAX1Activity.this);
										String sBarcode = contents;
										// Unlike the plain barcode branch below, this call passes
										// the QR contents as an extra last argument.
										dbpos.updatePosHead(null, sBarcode, sCode, sName, sTaxId, sBranch, sBranchName, null, sContactId, sBarcode);

										RefreshHeader();
									}
								}
							} else {
								Cursor cus2 = dbcus.getCusDetail(contents,
										"Barcode");

								if(cus2==null){
									Toast.makeText(ETAX1Activity.this, "Not Result",
											Toast.LENGTH_SHORT).show();
								}else {
									String sCode = cus2.getString(cus2
											.getColumnIndex("s_gperson_code"));
									String sName = cus2
											.getString(cus2
													.getColumnIndex("s_partner_name"));
									String sTaxId = cus2
											.getString(cus2
													.getColumnIndex("s_partner_tax_id"));
									String sBranch = cus2
											.getString(cus2
													.getColumnIndex("s_partner_branch"));
									String sBranchName = cus2.getString(cus2
											.getColumnIndex("s_partner_branch_name"));
									String sContactId = cus2.getString(cus2
											.getColumnIndex(dbcus.CONTACT_ID));
									dbEtaxTemp dbpos = new dbEtaxTemp(ETAX1Activity.this);
									String sBarcode = contents;

									dbpos.updatePosHead(null, sBarcode, sCode, sName, sTaxId, sBranch, sBranchName, null, sContactId);
									RefreshHeader();
								}
							}
						}
					}
				} else {
					String contents = scanningResult.getContents();
					if (CrystalPosConstants.isBarcodeFormat(contents,
							getApplicationContext()) == 1) {

						Cursor cusor = new dbProduct(ETAX1Activity.this).getProdDetail(contents,
								"Barcode");
						// An unknown barcode opens the item dialog with price 0 and quantity 1.
						// The current item row count is passed as the index for the new row.
						if (cusor == null || !cusor.moveToFirst() ) {
							String sKey = "barcode";
							Bundle mBundle = new Bundle();
							mBundle.putString(sKey, contents);
							mBundle.putString("pdname", "");
							mBundle.putString("price", CsgProviderHelper.Format(2,0));
							mBundle.putString("qty", CsgProviderHelper.Format(2,1));
							mBundle.putString("unit", "");
							mBundle.putString("code", "");
							dbEtaxTemp dbEtaxTemp = new dbEtaxTemp(ETAX1Activity.this);
							GetItemDetails(dbEtaxTemp.getPosItemRowCount(),mBundle);

						} else if (cusor.getString(cusor
								.getColumnIndex("s_prod_for_sale"))
								.equalsIgnoreCase("1")) {
							double sprice = cusor.getDouble(cusor
									.getColumnIndex("s_gprod_price"));
							String scode = cusor.getString(cusor
									.getColumnIndex("s_gprod_code"));
							String sname = cusor.getString(cusor
									.getColumnIndex("s_gprod_name"));
							String sunit = cusor.getString(cusor
									.getColumnIndex("s_gprod_unitm"));
							String stype = cusor.getString(cusor
									.getColumnIndex("s_gprod_type"));
							addItems(contents, sname, 1, sprice, scode, stype);

						} else {
							Toast.makeText(ETAX1Activity.this,
									"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG)
									.show();
						}

						Toast.makeText(this, "Scanned: " + scanningResult.getContents(),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "Barcode ไม่ถูกต้อง",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");

				if (CrystalPosConstants.isBarcodeFormat(contents,
						getApplicationContext()) == 1) {

					Cursor cusor = new dbProduct(ETAX1Activity.this).getProdDetail(contents,
							"Barcode");
					if (cusor == null || !cusor.moveToFirst() ) {
						String sKey = "barcode";
						Bundle mBundle = new Bundle();
						mBundle.putString(sKey, contents);
						mBundle.putString("pdname", "");
						mBundle.putString("price", CsgProviderHelper.Format(2,0));
						mBundle.putString("qty", CsgProviderHelper.Format(2,1));
						mBundle.putString("unit", "");
						mBundle.putString("code", "");
						dbEtaxTemp dbEtaxTemp = new dbEtaxTemp(ETAX1Activity.this);
						GetItemDetails(dbEtaxTemp.getPosItemRowCount(),mBundle);

					} else if (cusor.getString(cusor
							.getColumnIndex("s_prod_for_sale"))
							.equalsIgnoreCase("1")) {
						double sprice = cusor.getDouble(cusor
								.getColumnIndex("s_gprod_price"));
						String scode = cusor.getString(cusor
								.getColumnIndex("s_gprod_code"));
						String sname = cusor.getString(cusor
								.getColumnIndex("s_gprod_name"));
						String sunit = cusor.getString(cusor
								.getColumnIndex("s_gprod_unitm"));
						String stype = cusor.getString(cusor
								.getColumnIndex("s_gprod_type"));
						addItems(contents, sname, 1, sprice, scode, stype);

					} else {
						Toast.makeText(ETAX1Activity.this,
								"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
					}
				}
			}

		}
		// Request code 4 reloads the item list whatever the result code is, including on cancel.
		if (requestCode == 4) {
			RefreshAllItems();
		}
		else if(requestCode==15||requestCode==16){

			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
			}
		}



		// The image and deposit results below are handled only when the result is OK.
		if(resultCode==RESULT_OK){
			if(requestCode==SELECT_FILE){

				Uri selectedImageUri = data.getData();
				if (null != selectedImageUri) {

					Log.i("TAG", "Start Crop!!");
					CropImage(selectedImageUri);
				}



			}
			else if(requestCode==REQ_CODE_PICK_IMAGE){
				Boolean fromgallery = false;
				if (data != null) {
					Uri selectedImage = data.getData();
					if (null == selectedImage) {
						// Some camera and gallery apps return no data URI, so fall back to the
						// shared fileUri.
						selectedImage = fileUri;
					}
					// the picture is rotated only when the content resolver can query it
					try {
						getContentResolver()
								.query(selectedImage, new String[] { MediaStore.Images.Media.DATA }, null, null,
										null).moveToFirst();
						fromgallery = true;
					} catch (Exception e) {
					}
					getTempFile();
					String picturePath = Environment.getExternalStorageDirectory()
							+ "/temporary_holder.jpg";
					System.out.println("path " + picturePath);
					try {
						Bitmap pic = new CsgProviderHelper()
								.getThumbNailByPath(picturePath,
										3);
						if (fromgallery) {
							ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
							tmpBill = imageBeforeCropActivity
									.checkRotate(selectedImage,
											decodeUri(this,
													selectedImage,
													350));

							// Each image is scaled down to 700 and then back up to 700, so the
							// preview always has the same size whatever the source size.
							image1.setImageBitmap(upsizePic(resizePic(tmpBill, 700), 700));
						} else if(selectedImage != null) {

							image1.setImageBitmap(upsizePic(resizePic(decodeUri(this,
									selectedImage, 350), 700), 700));
						}else if(pic != null) {
							image1.setImageBitmap(upsizePic(resizePic(pic, 700), 700));
						}
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}
			else if(requestCode==CROPED_IMAGE_OK) {

				Uri selectedImage = data.getData();
				if (null == selectedImage) {
					selectedImage = fileUri;
				}
				Log.i("TAG", "Start Crop!!");


				Bundle Extras = data.getExtras();

				try {
					ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
					Bitmap changeImg = null;
					changeImg = decodeUri(this,
							selectedImage, 350);

					changeImg = imageBeforeCropActivity.checkRotate(selectedImage, changeImg);
					tmpBill = changeImg;
					image1.setImageBitmap(upsizePic(resizePic(tmpBill, 700), 700));

				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}

				// img1 is taken from the ImageView, not from tmpBill. If decoding failed above,
				// this stores the previous drawable instead, and it fails if the view has no
				// BitmapDrawable.
				BitmapDrawable bitmapDrawable = (BitmapDrawable)image1.getDrawable();
				Bitmap bitmap = bitmapDrawable.getBitmap();

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Quality 100 keeps the JPEG as close to lossless as possible, so img1 can be
				// large.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				img1 = stream.toByteArray();
			}
			else if(requestCode == CAMERA_CAPTURE){
				// The camera writes to the URI kept in CameraAndGallery, so it is copied into
				// fileUri before decoding.
				fileUri = CameraAndGallery.fileUri1;
				try {
					ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
					Bitmap changeImg = null;
					changeImg = decodeUri(this,
							fileUri, 350);

					changeImg = imageBeforeCropActivity.checkRotate(fileUri, changeImg);
					tmpBill = changeImg;

					image1.setImageBitmap(upsizePic(resizePic(tmpBill, 700), 700));
				} catch (Exception e) {

				}
			}else if(requestCode == DEPOSIT_LIST){
				TextView tvDeposDoc = (TextView)findViewById(R.id.textDepositDoc);
				ImageView imgDeposit = (ImageView)findViewById(R.id.imgPhotoDeposit);
				String  sDocNo = data.getStringExtra("s_deposit_head_inumber");
				double dBalance = data.getDoubleExtra("s_deposit_head_balance",0);
				// A deposit applies only when its balance is positive. Zero or a missing extra,
				// which defaults to 0, clears any deposit already chosen.
				if (dBalance > 0){
					dDepVatRate = data.getDoubleExtra("s_deposit_head_deposit_vat_rate",0);
					dDepositBalance = dBalance;
					tvDeposDoc.setText(sDocNo);
					setDeposit(dDepositBalance);
					EditText editText = (EditText)findViewById(R.id.textDepositNum);
					// Focus moves to the deposit amount field so the user can enter the amount to
					// apply next.
					editText.requestFocus();
				}else{
					clearDeposit();
				}

				// The items are refreshed after the deposit changes, so the totals and the change
				// shown afterwards use the new deposit.
				RefreshAllItems();

				showBigChange();
			}else if (requestCode == QR_PAYMENT){
				SaveTransactioneTax();
			}
		}
	}

	/**
	 * Resets the deposit rate, balance, label and amount to "no deposit". RefreshHeader calls this
	 * before it reads the stored balance, so a balance from an earlier session is not carried
	 * over.
	 */
	public void clearDeposit(){
		TextView tvDeposDoc = (TextView)findViewById(R.id.textDepositDoc);

		dDepVatRate = 0;
		dDepositBalance =0;
		tvDeposDoc.setText(sDepositDoc);
		setDeposit(0);
	}

}
