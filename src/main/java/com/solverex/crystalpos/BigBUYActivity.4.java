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
import android.util.Base64;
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

public class BigBUYActivity extends AppCompatActivity {
	public static Handler mHandlerCustomerMetro;
	public static Handler mHandlerScanMore;
	static int iSCAN = 2;
	private Menu menu0;
	double dChangeAmt = 0;
	
    boolean isLock = false;
    
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    
    
    Bitmap tmpBill = null;
    ImageView image1;
    
	private static Uri fileUri = null;
	static String sCode;
	String strXSactBook;
	String s = "";
	
	private void RefreshHeader() {
		dbBigBUY dbPos = new dbBigBUY(this);
		Cursor csrPosHead = dbPos.getPosHead();
		// With no header row, the fields and the static sCode keep their earlier values.
		if (csrPosHead.getCount() > 0) {
			csrPosHead.moveToFirst();
			TextView Num = (TextView) findViewById(R.id.textMemBarcode);
			TextView StartDate = (TextView) findViewById(R.id.textCusCode);
			TextView Customer = (TextView) findViewById(R.id.textCusName);
			TextView PriceList = (TextView) findViewById(R.id.textCusTaxID);
			TextView DefaultTax = (TextView) findViewById(R.id.textCusBranch);
			TextView DefaultTaxName = (TextView) findViewById(R.id.textCusBranchName);
			TextView ContactID = (TextView) findViewById(R.id.textCusContactID);

			String sNum = csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_member_barcode"));
            sCode = csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_code"));
            String sName = csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_name"));
            String taxid = csrPosHead.getString(csrPosHead.getColumnIndex("s_big_buystore_head_gperson_taxid"));
            String brh =csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_branch"));
            String brhN =csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_branch_name"));
            String contId = csrPosHead.getString(csrPosHead.getColumnIndex("s_big_contact_id"));
			
			TextView qrCode = (TextView) findViewById(R.id.textCusQrcode);
			String sqrCode = csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_qrcode"));
            qrCode.setText(sqrCode);			
			qrCode.setVisibility(View.GONE);
			
			Customer.setText(sName);
			Num.setText(sNum);
			
			StartDate.setText(sCode);
			StartDate.setVisibility(View.GONE);
										
			PriceList.setText(taxid);
			PriceList.setVisibility(View.GONE);
			
			DefaultTax.setText(brh);
			DefaultTax.setVisibility(View.GONE);
			
			DefaultTaxName.setText(brhN);
			DefaultTaxName.setVisibility(View.GONE);
			
			ContactID.setText(contId);
			ContactID.setVisibility(View.GONE);
						
            String sImageData = csrPosHead.getString(csrPosHead.getColumnIndex("bigstore_pos_head_main_image_data"));
    		// The header image is decoded into img1 and marked as changed on every refresh, not
    		// only when it was edited.
    		setImgBillFromData(sImageData, 0);
		}
	}
	
	 private void setImgBillFromData(String sImageData, int ImageType) {
			
		 // Only a non-empty Base64 string replaces img1. Null or empty data leaves the previous
		 // image and the change flag unchanged.
		 if(sImageData != null ){
		 if (!sImageData.isEmpty() && sImageData!=null) {
				byte[] bytesImg1 = Base64.decode(sImageData, Base64.DEFAULT);
				img1 = bytesImg1;
				boolChangeImg1 = true;		
		    }
		}
	 }
	private void getCustomerDetailsDialog(Bundle args) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
	    // Any dialog tagged "dialog" is removed first so only one is shown at a time. The
	    // transaction is added to the back stack so Back dismisses it.
	    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);

	    CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args);
	    
	    newFragment.show(ft, "dialog");
	}

	
	private void CropImage(Uri $img_uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType($img_uri, "image/*");
		
		startActivityForResult(
				Intent.createChooser(intent, "Crop a picture with"),
				CROPED_IMAGE_OK);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Tried first for every request code. A non-null result means the zxing integration
		// recognized this as its own scan result, and the requestCode branches below are then
		// skipped.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (scanResult != null) {

			// handle scan result
			if ( null == scanResult.getContents() ) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
				
			} else {
				// 3: the scan looks up a customer by member barcode or QR code
				if (iSCAN == 3 ) {
					if (resultCode == RESULT_OK) {
						String sBarcode = scanResult.getContents();
						String BarcodeType = scanResult.getFormatName();
						boolean isBarcode = false;
						// A QR code is accepted even when the content is not in the configured
						// barcode format.
						if ( CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1) {
							isBarcode = true;
						} else if (BarcodeType.equalsIgnoreCase("QR_CODE")){
							isBarcode = true;
						}
						if ( isBarcode ) {
							final dbPartner dbcus = new dbPartner(this);
							Cursor csr=null;
						    if (BarcodeType.equalsIgnoreCase("QR_CODE")) {
						    	csr = dbcus.getQrode(sBarcode,strXSactBook);
						    	int iCnt = 0;
								if (csr != null) { iCnt = csr.getCount(); }
								// When no partner is linked to this QR code, the user picks one in
								// CustomerMetro. The handler below then links the code to
								// whichever customer the refreshed header holds.
								if (iCnt==0) {
									// unknown QR code: let the user pick the partner, then link the code to it
									Intent intent1 = new Intent(getApplicationContext(), CustomerMetro.class);
									intent1.putExtra("SelectCustomer", "SelectMetroBigBuy");
									intent1.putExtra("SecondSupplier", "Second");
									intent1.putExtra("Qrcode", sBarcode);
									startActivity(intent1);																		
									 final String sqrcode = sBarcode;
									// The handler reads sCode only after RefreshHeader has loaded
									// it from the header, so those two steps must stay in this
									// order. This is a static field that is replaced on every
									// unknown scan.
									mHandlerCustomerMetro = new Handler() {

												@Override
												public void handleMessage(Message msg) {
													RefreshHeader();
													dbcus.insertQrode(sqrcode,sCode,strXSactBook);
												}
											};
									Toast.makeText(this, "\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e04\u0e39\u0e48\u0e04\u0e49\u0e32", Toast.LENGTH_SHORT).show();
								} else {
												// This local sCode hides the static field, so the
												// static header code is not changed here.
												String sCode =csr.getString(csr.getColumnIndex("partner_qrcode_partner_code"));
												
												Cursor cCus = dbcus.getCusDetail(sCode,"Barcode");					
												if (cCus == null) {
													Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
												} else {				
													String sCusCode = "";
													String sCusName = ""; 
													String sTaxID 	= "";
													String sTaxBrn 	= "";
													String sTaxBrnN=""; 
													String sContId  = "";
														sCusCode 	= cCus.getString(cCus.getColumnIndex("s_gperson_code"));
														sCusName 	= cCus.getString(cCus.getColumnIndex("s_partner_name"));
														sTaxID 		= cCus.getString(cCus.getColumnIndex("s_partner_tax_id"));
														sTaxBrn 	= cCus.getString(cCus.getColumnIndex("s_partner_branch"));
														sTaxBrnN	= cCus.getString(cCus.getColumnIndex("s_partner_branch_name"));
														sContId		= cCus.getString(cCus.getColumnIndex(dbcus.CONTACT_ID));						
																								
														dbBigBUY dbBigBuy = new dbBigBUY(this);
														// The QR path passes sBarcode as an extra final
														// argument, which the barcode path below does not
														// pass.
														dbBigBuy.updatePosHead(null, sBarcode, sCusCode, sCusName,sTaxID, sTaxBrn,sTaxBrnN, null, sContId,sBarcode);
														RefreshHeader();
											}							
								}			
						}else {
							Cursor cCus = dbcus.getCusDetail(sBarcode,"Barcode");					
							if (cCus == null) {
								Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
							} else {				
								String sCusCode = "";
								String sCusName = ""; 
								String sTaxID 	= "";
								String sTaxBrn 	= "";
								String sTaxBrnN=""; 
								String sContId  = "";
									sCusCode 	= cCus.getString(cCus.getColumnIndex("s_gperson_code"));
									sCusName 	= cCus.getString(cCus.getColumnIndex("s_partner_name"));
									sTaxID 		= cCus.getString(cCus.getColumnIndex("s_partner_tax_id"));
									sTaxBrn 	= cCus.getString(cCus.getColumnIndex("s_partner_branch"));
									sTaxBrnN	= cCus.getString(cCus.getColumnIndex("s_partner_branch_name"));
									sContId	= cCus.getString(cCus.getColumnIndex(dbcus.CONTACT_ID));										
								
									dbBigBUY dbBigBuy = new dbBigBUY(this);
									dbBigBuy.updatePosHead(null, sBarcode, sCusCode, sCusName,sTaxID, sTaxBrn,sTaxBrnN, null, sContId);
									RefreshHeader();
							}									}
						dbcus.close();
							
						}
					}
				} else {
				
					String sBarcode = scanResult.getContents();
					boolean isBarcode = false;
					if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1) {
						isBarcode = true;
					}
		
					if ( isBarcode ) {
			
						dbProduct dbProd = new dbProduct(this);
						String sProdCode = "";
						String sProdName = "";
						String sProdUnit = "";
						double dCntSpc = 0;
						double dQty = 1;
						double dPrice = 0;
	
						Cursor cProd = dbProd.getProdDetail(sBarcode,"Barcode");
						if (cProd != null) {
							// The row count is held in a double. Only the first row is read, even
							// when several products share the barcode.
							dCntSpc = cProd.getCount();
							cProd.moveToFirst();
							dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_cost_price"));
							sProdCode = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
							sProdUnit = cProd.getString(cProd.getColumnIndex("s_gprod_umpurch"));
			
							sProdName = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
						}
			
						if (dCntSpc > 0) {
							String isforSale=cProd.getString(cProd.getColumnIndex("s_prod_for_purch"));
							// Only products flagged "1" for purchase are added, always with
							// quantity 1 at the cost price. Others only get a warning toast.
							if(isforSale.equalsIgnoreCase("1")){
							String	sd_gprod_type=cProd.getString(cProd.getColumnIndex("s_gprod_type")); addItems(sBarcode,sProdName, 1, dPrice, sProdCode,sd_gprod_type);
							}else{Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e0b\u0e37\u0e49\u0e2d", Toast.LENGTH_LONG).show();}						
						} else {
							// When no product matches, the details dialog opens with empty name,
							// code and unit and a price of 0.
							Bundle args = new Bundle();
							args.putString("barcode", sBarcode);
							args.putString("pdname", sProdName);
							args.putString("price", CsgProviderHelper.Format(2, dPrice));
							args.putString("qty", CsgProviderHelper.Format(2, dQty));
							args.putString("unit", sProdUnit);
							args.putString("code", sProdCode);
			
							int iPosItem = 0;
							// The current item row count is passed on, most likely as the position
							// for the new line.
							iPosItem = new dbBigBUY(this).getPosItemRowCount();
							GetItemDetails(iPosItem, args);
						}
			
						Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "Barcode fail: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		// 2: product barcode from the external scanner app
		else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
	            // This path reads the result extras that the scanner app puts in the intent. The
	            // format extra is read but not used.
	            String contents = data.getStringExtra("SCAN_RESULT");
	            data.getStringExtra("SCAN_RESULT_FORMAT");
			
	            boolean isBarcode = false;
	            if ( CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1) {
				isBarcode = true;
	            }
			
	            if ( isBarcode ) {

	            	dbProduct dbProd = new dbProduct(this);
				String sProdCode = "";
				String sProdName = "";
				String sProdUnit = "";
				double dCntSpc = 0;
				double dQty = 1;
				double dPrice = 0;
			
				Cursor cProd = dbProd.getProdDetail(contents,"Barcode");
				if (cProd != null) { 
					dCntSpc = cProd.getCount();
					cProd.moveToFirst();
					dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_cost_price"));
					sProdCode = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
					sProdUnit = cProd.getString(cProd.getColumnIndex("s_gprod_umpurch"));
				
					sProdName = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
				}

				if (dCntSpc > 0) {
					String isforSale=cProd.getString(cProd.getColumnIndex("s_prod_for_purch"));
					if(isforSale.equalsIgnoreCase("1")){					
						String	sd_gprod_type=cProd.getString(cProd.getColumnIndex("s_gprod_type")); addItems(contents,sProdName, 1, dPrice, sProdCode,sd_gprod_type);
					}else{Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e0b\u0e37\u0e49\u0e2d", Toast.LENGTH_LONG).show();}

					
				}
				else {
					Bundle args = new Bundle();
					args.putString("barcode", contents);
					args.putString("pdname", sProdName);
					args.putString("price", CsgProviderHelper.Format(2, dPrice));
					args.putString("qty", CsgProviderHelper.Format(2, dQty));
					args.putString("unit", sProdUnit);
					args.putString("code", sProdCode);
				
					int iPosItem = 0;
					iPosItem = new dbBigBUY(this).getPosItemRowCount();
					GetItemDetails(iPosItem, args);
				}
			}
				
				// Set on every return for request code 2, even cancelled ones, so another scan can
				// be started through this handler.
				mHandlerScanMore = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								ScanProdBarcode();
							}
						};
				
			}
		}

		// Checked for every return, including after the scan branches above, and whatever the
		// result code.
		if (requestCode == 4) {
			RefreshAllItems();
		}	
		
		if (resultCode == RESULT_OK) {			
			if(requestCode == SELECT_FILE){
				
				Uri $img_uri = data.getData();
				if ($img_uri != null) {
					Log.i("TAG", "Start Crop!!");
					CropImage($img_uri);
				}
				
			}
			else if (requestCode == REQ_CODE_PICK_IMAGE) {
				if (data != null) {
					Uri $img_uri = data.getData();
					// Falls back to the camera's saved file URI when the picker gives no data URI.
					if ($img_uri == null){$img_uri=fileUri;}
					String[] filePathColumn = new String[] { MediaStore.Images.Media.DATA };
					
        			boolean isGet = false;
					try {
						// isGet is true only when the media query returns a cursor without
						// throwing. It then chooses the rotate-and-resize path below.
						Cursor cursor = getContentResolver().query(
						$img_uri, filePathColumn, null, null,
						null);
						cursor.moveToFirst();
						isGet = true;
					} catch (Exception e) { 
						}
					
					getTempFile();			
					String path = Environment.getExternalStorageDirectory()
							+ "/temporary_holder.jpg";
					System.out.println("path " + path);
					try {
						CsgProviderHelper hPos = new CsgProviderHelper();
						// The thumbnail of the temporary file is only used when there is neither a
						// query result nor a URI.
						Bitmap filePath = hPos.getThumbNailByPath(path, 3);
						if (isGet){
				
						new ImageBeforeCropActivity();
						Bitmap btmap = resizePic(tmpBill = ImageBeforeCropActivity.checkRotate($img_uri,decodeUri(BigBUYActivity.this, $img_uri, 350)),700);
						Bitmap finalBitmap = upsizePic(btmap,700);
						image1.setImageBitmap(finalBitmap);
					
						}else if ($img_uri != null) {
							Bitmap btmap = resizePic(decodeUri(BigBUYActivity.this,$img_uri, 350),700);
							Bitmap finalBitmap = upsizePic(btmap,700);
							image1.setImageBitmap(finalBitmap);

						} else if (filePath != null) {
							Bitmap btmap = resizePic(filePath,700);
							Bitmap finalBitmap = upsizePic(btmap,700);
							image1.setImageBitmap(finalBitmap);
							
						}
					} catch (IOException e) {

						e.printStackTrace();
					}

				}
			}	
			else if (requestCode == CROPED_IMAGE_OK) {
				// Cropping may return no URI, so this falls back to fileUri. The image view's
				// bitmap is then re-encoded as a full-quality JPEG and stored in img1.
				Uri $img_uri = data.getData();
				if ($img_uri == null){$img_uri=fileUri;}

				Log.i("TAG", "Start Crop!!");
				data.getExtras();
			
				try {					
					new ImageBeforeCropActivity();
					Bitmap btmap = resizePic(tmpBill = ImageBeforeCropActivity.checkRotate($img_uri,decodeUri(BigBUYActivity.this, $img_uri, 350)),700);
					Bitmap finalBitmap = upsizePic(btmap,700);
					image1.setImageBitmap(finalBitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				// This reads whatever the image view shows. If decoding failed above, that is the
				// previous image, or it throws when the view has no bitmap drawable.
				Bitmap bmp= ((BitmapDrawable)image1.getDrawable()).getBitmap(); 
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] imgByte=stream.toByteArray();		
				 img1 = imgByte;
				 boolChangeImg1 = true;	
				 
				
			}
	         else if (requestCode == CAMERA_CAPTURE) {
					try {

						// The camera writes to a URI kept in CameraAndGallery, and that URI is
						// stored so later crop or pick results can fall back to it.
						fileUri = CameraAndGallery.fileUri1;
					
						new ImageBeforeCropActivity();
						Bitmap btmap = resizePic(tmpBill = ImageBeforeCropActivity.checkRotate(fileUri,decodeUri(BigBUYActivity.this, fileUri, 350)),700);
						Bitmap finalBitmap = upsizePic(btmap,700); 
						image1.setImageBitmap(finalBitmap);
					
						} catch (Exception e) {
							}
			 }
			
		}
		
	}

	public void onClickOK(View v) {	
			TextView printCompInfo = (TextView) findViewById(R.id.textBigChangeAmt);
			String ChngamT = printCompInfo.getText().toString().trim();
		   // Saving goes ahead when the change is not negative or the change field is empty. A
		   // negative change shows a warning and stops.
		   if(dChangeAmt >= 0 || ChngamT.isEmpty()) {
		   }else {warrningDialog();return;}
		   	final Handler handler = new Handler(Looper.myLooper());
		   	// The save runs 100 ms later on this looper. The button is hidden right away so it
		   	// cannot be tapped twice.
		   	handler.postDelayed(SaveLoopRunnable, 100);		   	
		   	v.setVisibility(View.GONE);
	}
	
	/**
	 * maxSize is not read here; the only limits are the fixed area and byte thresholds in the
	 * loop.
	 */
	private Bitmap resizePic(Bitmap selectedImage,int maxSize){
		
		 // Shrinks until the pixel area is at most 180000. Larger images take bigger steps: over
		 // 1000000 pixels halve each side, over 600000 scale by 0.7, otherwise 0.9. Example:
		 // 2000x1500 (3000000) goes to 1000x750 (750000), then 700x525 (367500), then repeated 0.9
		 // steps.
		 while(selectedImage.getWidth()*selectedImage.getHeight() >  180000){
			 int areaImg = selectedImage.getWidth()*selectedImage.getHeight() ;
		       if(areaImg > 1000000 ){
		    	   selectedImage = Bitmap.createScaledBitmap(selectedImage,(int)(selectedImage.getWidth()*0.5), (int)(selectedImage.getHeight()*0.5), true);
		       }else if(areaImg >  600000){
		    	   selectedImage = Bitmap.createScaledBitmap(selectedImage,(int)(selectedImage.getWidth()*0.7), (int)(selectedImage.getHeight()*0.7), true);
		       }else{
		    	   // Only the 0.9 branch re-encodes and stores the JPEG in img1, so img1 can hold
		    	   // a version that is later scaled further if the loop keeps going.
		    	   selectedImage = Bitmap.createScaledBitmap(selectedImage,(int)(selectedImage.getWidth()*0.9), (int)(selectedImage.getHeight()*0.9), true);
			    ByteArrayOutputStream stream = new ByteArrayOutputStream();
				selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] imgByte=stream.toByteArray();	
				this.img1 = imgByte;	
				// stop once the JPEG is under about 150 KB
				if((imgByte.length/1024)+1 < 150 ){break;}
		       }
		}
		// tmpBill is set to the shrunken image, replacing the rotated bitmap callers just assigned
		// to it.
		this.tmpBill = selectedImage;	
		
		return selectedImage;
	}
	
	/**
	 * Draws the bitmap into a new newWidth x newHeight canvas, scaling each axis independently
	 * about the center, so the aspect ratio is not kept.
	 */
	public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
	Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

	float ratioX = newWidth / (float) bitmap.getWidth();
	float ratioY =  newHeight/ (float) bitmap.getHeight();
	float middleX = newWidth / 2.0f;
	float middleY = newHeight / 2.0f;

	Matrix scaleMatrix = new Matrix();
	scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

	Canvas canvas = new Canvas(scaledBitmap);
	canvas.setMatrix(scaleMatrix);
	// The offset centers the source on the canvas before scaling. The integer halves of the width
	// and height can shift odd sizes by half a pixel.
	canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


	return scaledBitmap;
}
	
	private Bitmap upsizePic(Bitmap selectedImage,int maxSize){
		// Grows by 1.2 per step until the width reaches maxSize, so the result can overshoot.
		// Example: 400 goes to 480, 576, 691, then 829. A bitmap of width 0 would never grow and
		// would loop forever.
		while(selectedImage.getWidth() < maxSize){
			selectedImage = Bitmap.createScaledBitmap(selectedImage,(int)(selectedImage.getWidth()*1.2), (int)(selectedImage.getHeight()*1.2), true);
		}
		return selectedImage;
		
	}
	
	private void SwitchHelpTip() {
		dbCookie dbHelp = new dbCookie(this);
		MenuItem item;
		item = (MenuItem)menu0.findItem(R.id.action_helptip);
		// A help-tip state of 0 is stored as 1 with the "off" icon and toast, and the reverse for
		// 1. This flips the stored setting for the current user's email.
		if (_Global.getHelpTip() == 0) {
		    	dbHelp.setHelpTip(_Global.getUserEmail(),1);
		    	item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
		    	Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();   		
		} else {
		    	dbHelp.setHelpTip(_Global.getUserEmail(),0);
		    	item.setIcon(getResources().getDrawable(R.drawable.info_96));
		    	Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
		}
    	
	}
	
	private void setupEncrypt() {
		dbCookies sCook = new dbCookies(this);
		sCook.getLockTrx();
		sCook.close();
		// A stored "1" maps to isLock false. SwitchEncrypt then keeps the stored value and flips
		// isLock, so after setup isLock matches the stored state.
		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}
		
		SwitchEncrypt();
	}
	
	private void SwitchEncrypt() {
		dbCookies sCook=new dbCookies(this);
		MenuItem item;
		item = (MenuItem)menu0.findItem(R.id.action_lock);
		// The stored flag is written from isLock before isLock is flipped. Each call both saves
		// and toggles, so calling it twice returns to the original state.
		if (isLock == false) {
			item.setIcon(getResources().getDrawable(R.drawable.lock));
			sCook.setString("is_encrypt", "1");
			_gb.iEncryptTrx = "1";
		} else {
			item.setIcon(getResources().getDrawable(R.drawable.unlock));
			sCook.setString("is_encrypt", "0");
			_gb.iEncryptTrx = "0";
		}
		 sCook.close();

		
		isLock = !isLock;
	}
}
