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

public class BigVoucherActivity extends AppCompatActivity {

    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerHelpTip;
    public static Handler mHandlerScanMore; 
	static String sCode;
    static int iSCAN = 2;
    private static Uri fileUri = null;
    ImageView image1;
    private Menu menu0;
    String strXSactBook;
    double dTotalPaidAmt = 0;
    double dChangeAmt = 0;
    Bundle bundleHelpTipSet = new Bundle();
    boolean isLock = false;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    Bitmap tmpBill = null;
    String s = "";

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {   
    	// convert intent to a scan result
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null)
			{
	         // null contents mean the scan was canceled
	         if(result.getContents() == null)
	          {
	          Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
	          }
	         else
	          {
	          // iSCAN selects the meaning of a scan: 3 is a partner lookup for the voucher header,
	          // any other value is a product scan.
	          if (iSCAN==3)
	          {

   	    		 //**** Barcode Scanner
   	    		 if(resultCode == RESULT_OK){
   	    			 String sBarcode = result.getContents();
   	    			 String sBarcodeFormat = result.getFormatName();
		    		    // QR codes are accepted even when the barcode format check fails.
		    		    if(CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext())==1 || sBarcodeFormat.equalsIgnoreCase("QR_CODE"))
		    		    {
			    		     dbPartner dbcus = new dbPartner(this);
			    		     if(sBarcodeFormat.equalsIgnoreCase("QR_CODE")){
			    		    	 Cursor qrode = dbcus.getQrode(sBarcode, this.strXSactBook);
			    		 		 int numrowqrode = (qrode != null) ? qrode.getCount() : 0;
			    		 		 // An unknown QR code opens the partner picker; the handler set
			    		 		 // below links the QR code to the chosen partner once that screen
			    		 		 // reports back.
			    		 		 if(numrowqrode == 0){
									 Intent intent1 = new Intent(getApplicationContext(),
											 CustomerMetro.class);
									 intent1.putExtra("SelectCustomer",
											 "SelectMetroBigVoucher");
									 intent1.putExtra("SecondSupplier",
											 "Second");
									 intent1.putExtra("Qrcode", sBarcode);
			    		    	         	 startActivity(intent1);

			    		    	 // This handler reads sCode when the message arrives, so the
			    		    	 // picker must set sCode before sending its message.
			    		    	 mHandlerCustomerMetro = new Handler() {
									 @Override
									 public void handleMessage(
											 Message msg) {

										 RefreshHeader();									 
										 // The insert runs after RefreshHeader, so the QR mapping
										 // is stored only once the partner choice has come back.
										 dbcus.insertQrode(sBarcode,
												 BigVoucherActivity.sCode, strXSactBook);
									 }
									 
								 };
									 Toast.makeText(this,"เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
			    		 		 }else{

			    		    	 // Reads the cursor without moving it first, so getQrode must
			    		    	 // return it already positioned on a row.
			    		    	 String sPartnerCode =  qrode.getString(qrode.getColumnIndex("partner_qrcode_partner_code"));
                                 
			    		    	 Cursor res = dbcus.getCusDetail(sPartnerCode,
											 "Barcode");
			    		 		 if (res==null) {
						 	          Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
			    		 		 }else{
					    		 	 String strperson_code = res.getString(res.getColumnIndex("s_gperson_code"));
					    		 	 String strpartner_name = res.getString(res.getColumnIndex("s_partner_name"));
					    		 	 String strpartner_tax_id = res.getString(res.getColumnIndex("s_partner_tax_id"));
					    		 	 String strpartner_branch = res.getString(res.getColumnIndex("s_partner_branch"));
					    		 	 String strpartner_branch_name = res.getString(res.getColumnIndex("s_partner_branch_name"));
					    		 	 String strcontact_id = res.getString(res.getColumnIndex(dbcus.CONTACT_ID));
					    		 
					    		 	 dbBigVoucher dbbvc = new dbBigVoucher(this);
					    		 
					    		 	 // The QR path passes the scanned code as an extra final
					    		 	 // argument, unlike the barcode path below.
					    		 	 dbbvc.updatePosHead(null, sBarcode,strperson_code,strpartner_name,
					    		 			 strpartner_tax_id,strpartner_branch,strpartner_branch_name,
											null,strcontact_id,sBarcode);
					    			 RefreshHeader();
			    		 		 }
			    		 		 			    		     
			    		     }
			    		     }
			    		     else
			    		     {
					    		 Cursor res = dbcus.getCusDetail(sBarcode, "Barcode");
					    		 if (res==null) {
				 	          Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
					    		 }else{
					    			 String strperson_code = res.getString(res.getColumnIndex("s_gperson_code"));
					    		 	 String strpartner_name = res.getString(res.getColumnIndex("s_partner_name"));
					    		 	 String strpartner_tax_id = res.getString(res.getColumnIndex("s_partner_tax_id"));
					    		 	 String strpartner_branch = res.getString(res.getColumnIndex("s_partner_branch"));
					    		 	 String strpartner_branch_name = res.getString(res.getColumnIndex("s_partner_branch_name"));
					    		 	 String strcontact_id = res.getString(res.getColumnIndex(dbcus.CONTACT_ID));
					    		 
					    		 	 dbBigVoucher dbbvc = new dbBigVoucher(this);
					    		 
					    		 	 dbbvc.updatePosHead(null, sBarcode,strperson_code,strpartner_name,
					    		 			 strpartner_tax_id,strpartner_branch,strpartner_branch_name,null,strcontact_id);
									RefreshHeader();
					    			 
					    		 }

			    		     }
			    		     dbcus.close();
		    		    	 
		    		    }
	              }	    	 		
	          }
	          else
	            {
	        	 String Barcode = result.getContents();   
	    	         //****  Barcode Scanner    	    		   
     			 if(CrystalPosConstants.isBarcodeFormat(Barcode, getApplicationContext())==1) 
     			 {
     				 dbProduct db = new dbProduct(this);
     				 Cursor cur = db.getProdDetail(Barcode, "Barcode");
     				 String pdcode = "";
     				 String pdname = "";
     				 double price = 0.00d;
     				 String unit = "";

     				 int numrow=	0;
     				 if (cur!=null)
     				 {	
     					numrow = cur.getCount();	
     					cur.moveToFirst();
     				
     					price = cur.getDouble(cur.getColumnIndex("s_gprod_cost_price")); 
     					pdcode =  cur.getString(cur.getColumnIndex("s_gprod_code"));
     					unit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
     					pdname = cur.getString(cur.getColumnIndex("s_gprod_name"));
     					
     				}
     				 
     				 int iItemRow = 0;
					 String stockType = "";
     				 // Only products marked 1 in s_prod_for_purch may be added to a voucher;
     				 // others show a warning.
     				 if (numrow>0)
     				 {
     					String bulkBill = cur.getString(cur.getColumnIndex("s_prod_for_purch"));
     					if(bulkBill.equalsIgnoreCase("1")){
							stockType = cur.getString(cur.getColumnIndex("s_gprod_type"));
							addItems(Barcode,pdname,1,price,pdcode,stockType);
     					}else{
     						Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย",Toast.LENGTH_LONG).show();
     					}
						 
     				 }
     				 else
     				 {
     					 // When no product matches, the item detail screen opens with empty name
     					 // and zero price, placed after the existing rows.
     					 Bundle args = new Bundle();
     					 iItemRow = new dbBigVoucher(this).getPosItemRowCount();
     					args.putString("barcode",Barcode); //Barcode
     					args.putString("pdname",pdname);
     					args.putString("price",CsgProviderHelper.Format(2, price));
     					args.putString("qty",CsgProviderHelper.Format(2, 1.0));
     					args.putString("unit", unit);
     					args.putString("code",pdcode);//Product Barcode Code
     					GetItemDetails(iItemRow,args);	
     				 }
     				
     				    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
     			 }	    		   
	     		else{
     			 
            	    Toast.makeText(this, "Barcode fail: " + result.getContents(), Toast.LENGTH_LONG).show();
	    		 }
	          }
			}
			}
		else if (requestCode == 2) 
		   {
	           if (resultCode == RESULT_OK) 
	           {
	             // get String data from Intent
	           		String Barcode = intent.getStringExtra("SCAN_RESULT"); 
	           		// The format is read and ignored.
	           		intent.getStringExtra("SCAN_RESULT_FORMAT");
	           		
					 if(CrystalPosConstants.isBarcodeFormat(Barcode, getApplicationContext())==1) 
					 {
						 dbProduct db = new dbProduct(this);
						 Cursor cur = db.getProdDetail(Barcode, "Barcode");
						 String pdcode = "";
						 String pdname = "";
						 double price = 0.00d;
						 String unit = "";

						 int numrow = 0 ;
						 if (cur!=null)
						 {	
							numrow = cur.getCount();	
							cur.moveToFirst();
						
							price = cur.getDouble(cur.getColumnIndex("s_gprod_cost_price")); 
							pdcode =  cur.getString(cur.getColumnIndex("s_gprod_code"));
							unit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
							pdname = cur.getString(cur.getColumnIndex("s_gprod_name"));
							
						 }
						 
						 int iItemRow = 0;
						 String stockType = "";
						 if (numrow>0)
						 {
							String bulkBill = cur.getString(cur.getColumnIndex("s_prod_for_purch"));
	     					if(bulkBill.equalsIgnoreCase("1")){
								stockType = cur.getString(cur.getColumnIndex("s_gprod_type"));
								addItems(Barcode,pdname,1,price,pdcode,stockType);
	     					}else{
	     						Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย",Toast.LENGTH_LONG).show();
	     					}
						 }
						 else
						 {
							 Bundle args = new Bundle();
							 iItemRow = new dbBigVoucher(this).getPosItemRowCount();
							args.putString("barcode",Barcode); //Barcode
							args.putString("pdname",pdname);
							args.putString("price",CsgProviderHelper.Format(2, price));
							args.putString("qty",CsgProviderHelper.Format(2, 1.0));
							args.putString("unit", unit);
							args.putString("code",pdcode);//Product Barcode Code
							GetItemDetails(iItemRow,args);
						 }
						 
					 }
	           		
	       			// Set only after a successful scan on request 2, so a later message starts
	       			// another product scan.
	       			mHandlerScanMore = new Handler() {
	   	         	 @Override
	   	                public void handleMessage(Message msg) {
	   	 	    		 
	   	    				ScanProdBarcode(); 
	   		         		
	   	                }//Handle Message
	   		     	};           		
	           }
	       }
		
		 // Runs whether or not a scan result was parsed above, so returning from request 4 always
		 // reloads the item list before the image branches are checked.
		 if (requestCode == 4) {
				RefreshAllItems();
		 }  
				// Every image branch below requires RESULT_OK; a cancelled pick, crop or capture
				// leaves image1, img1 and tmpBill unchanged.
				if (resultCode == RESULT_OK) {

				if (requestCode == SELECT_FILE) {
					Uri selectedImageUri = intent.getData();

					if (selectedImageUri != null) {
						Log.i("TAG", "Start Crop!!");
						CropImage(selectedImageUri);

					}
				} else if (requestCode == REQ_CODE_PICK_IMAGE) {
					
					if (intent != null){
						Uri selectedImageUri = intent.getData();
						if ( selectedImageUri == null ) {
							/*
							 * no data in the intent, so use the file the camera wrote
							 */
							selectedImageUri = fileUri;
						}
						
						String imagePath = null;

						// The image is then read from a fixed temporary file on external storage,
						// not from the returned URI.
						getTempFile();

						imagePath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

						// a successful query marks the image as readable through the content resolver
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						boolean hasCursor = false;
						try{
							
						 // Success here only marks the URI as readable through the content
						 // resolver; any exception leaves hasCursor false.
						 getContentResolver().query(selectedImageUri,filePathColumn, null, null, null).moveToFirst();
						 hasCursor = true;
						}catch(Exception ex){
							
						}
						
						System.out.println("path " + imagePath);
				        
				        CsgProviderHelper CSGP = new CsgProviderHelper();
				        Bitmap bitmap = null;
				        try {
				        	
				        	bitmap = CSGP.getThumbNailByPath(imagePath,  3);
				        	
				        	if (hasCursor){
				        		ImageBeforeCropActivity imgcrop = new ImageBeforeCropActivity();
				        	// Decodes at 350, rotates, shrinks and then enlarges to width 700, so
				        	// gallery, crop and camera images share one display size.
				        	this.tmpBill  = imgcrop.checkRotate(selectedImageUri , this.decodeUri(this,selectedImageUri, 350));
				        	bitmap= resizePic(this.tmpBill, 700);
				        	bitmap = upsizePic(bitmap, 700);
				        	//from gallery
				        	image1
				        	.setImageBitmap(bitmap);
					        
						} else if (  selectedImageUri != null ) {
				        	bitmap= resizePic(  this.decodeUri(this,selectedImageUri, 350) , 700);
				        	bitmap = upsizePic(bitmap, 700);
				        	
				        	image1
							.setImageBitmap(bitmap);
						}else if (bitmap != null){
				        	bitmap = resizePic(bitmap, 700);
				        	bitmap = upsizePic(bitmap, 700);
				        	
				        	image1
				        	.setImageBitmap(bitmap);
						}
					
						} catch (IOException e) {
							e.printStackTrace();
						}
				        
					}
				} else if (requestCode == CROPED_IMAGE_OK) {
					Uri selectedImageUri = intent.getData();
					if (selectedImageUri == null)
						selectedImageUri = fileUri;
					// Crop Complete
					Log.i("TAG", "Start Crop!!");
					intent.getExtras();

					try {
						ImageBeforeCropActivity imgcrop = new ImageBeforeCropActivity();
						this.tmpBill  = imgcrop.checkRotate(selectedImageUri , this.decodeUri(this,selectedImageUri, 350));
						Bitmap bitmap = resizePic(this.tmpBill, 700);
						bitmap = upsizePic(bitmap, 700);
						image1
						.setImageBitmap(bitmap);
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// Reads the bitmap back from the view rather than the local one, so if
					// decoding failed above, this encodes whatever image1 showed before.
					BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
					Bitmap bitmapt = drawable.getBitmap();

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
		             // Compress image to JPEG at quality 100
		             bitmapt.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		             img1 = bos.toByteArray();
					
					boolChangeImg1=true;

				} else  if (requestCode == CAMERA_CAPTURE) {

						try {  
		    		    	// Camera output is read from the URI CameraAndGallery stored, since
		    		    	// the capture intent returns no data; failures are ignored.
		    		    	fileUri = CameraAndGallery.fileUri1;
			    			ImageBeforeCropActivity imgcrop = new ImageBeforeCropActivity();
			    			this.tmpBill  = imgcrop.checkRotate(fileUri , this.decodeUri(this,fileUri,350));
			    			Bitmap bitmap = resizePic(this.tmpBill,700);
			    			bitmap = upsizePic(bitmap, 700);
			    			

		    				image1
			    			.setImageBitmap(bitmap);
		    			
						} catch (Exception e) { }
					
					}
         }
	}
	    
	 public void onClickOK(View view) {
		 // Saving goes ahead when change is zero or positive, or when no change amount is shown at
		 // all; a negative change opens the warning instead.
		 TextView text_change = (TextView) findViewById(R.id.textBigChangeAmt);
		 String str_change = text_change.getText().toString().trim();
		 if(dChangeAmt>= 0 || str_change.isEmpty() )
		 {
	     // The save is posted with a 100 ms delay on the current looper, and the button is hidden
	     // so it cannot be pressed twice.
	     new Handler(Looper.myLooper()).postDelayed(this.SaveLoopRunnable, 100);
		 view.setVisibility(View.GONE);
		 }
		 else
		 warrningDialog();
	 }
	//"image1" resize picture
	    private Bitmap resizePic(Bitmap bmBill,int resize){
	    	Bitmap bitmap = bmBill;
	    	int size;
	    	// Shrinks in steps until the pixel count is at most 180000. Above 1000000 pixels each
	    	// side is halved, above 600000 it is scaled by 0.7, otherwise by 0.9. Example:
	    	// 2000x1500 (3000000) becomes 1000x750 (750000), then 700x525 (367500), then repeated
	    	// 0.9 steps.
	    	while(bitmap.getWidth()*bitmap.getHeight()>180000)
	    	{
	    		size=bitmap.getWidth()*bitmap.getHeight();
	    		if(size>1000000)
	    		{
	    			bitmap=Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*0.5),(int)(bitmap.getHeight()*0.5),true);
	    		}
	    		else if(size<=1000000 && size>600000)
	    		{
	    			bitmap=Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*0.7),(int)(bitmap.getHeight()*0.7),true);
	    		}
	    		else
	    		{
	    			bitmap=Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*0.9),(int)(bitmap.getHeight()*0.9),true);
					// Only in the 0.9 step is the JPEG re-encoded, and the loop stops early once
					// the encoded size is under 150 KB, so the result can still be above 180000
					// pixels. This also overwrites img1 as a side effect.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
		            // Compress image to JPEG at quality 100
		            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		            img1 = bos.toByteArray();
	    			// Rounds the byte count up to whole kilobytes: 153599 bytes gives 149 + 1 =
	    			// 150, which does not stop the loop.
	    			if(img1.length/1024+1<150)
	    				break;
	    		}
	    	}

	    	// Callers pass tmpBill in and get it replaced by the shrunk copy, so tmpBill always
	    	// holds the last resized bitmap.
	    	this.tmpBill=bitmap;

	    	return bitmap;
	    	
	    }
	    
	    // Scale a bitmap into a new bitmap of the given size
		public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
		    // The output always has exactly the requested size; the source is drawn centred and
		    // stretched on each axis separately, so the aspect ratio may change.
		    Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

		    float ratioX = newWidth / (float) bitmap.getWidth();
		    float ratioY = newHeight / (float) bitmap.getHeight();
		    float middleX = newWidth / 2.0f;
		    float middleY = newHeight / 2.0f;

		    Matrix scaleMatrix = new Matrix();
		    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		    Canvas canvas = new Canvas(scaledBitmap);
		    canvas.setMatrix(scaleMatrix);
		    canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		    return scaledBitmap;
		}

        // Enlarge the picture until it is at least the given width
	    private Bitmap upsizePic(Bitmap bitmap,int height){

	    	// Grows by 1.2 per step until the width reaches the target; the parameter is compared
	    	// against width despite its name. A width of 0 never grows, so this loop needs a
	    	// non-empty bitmap. Example: width 500 goes to 600, then 720.
	    	while(bitmap.getWidth()<height)
	    	{
	    		bitmap=Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*1.2),(int)(bitmap.getHeight()*1.2),true);
	    	}

	    	return bitmap;
	    }
	    
	  //Helptip	  	   
		private void SwitchHelpTip() {
			dbCookie db = new dbCookie(this);
			
			MenuItem item = menu0.findItem(R.id.action_helptip);
			
			int iHelpTip = _Global.getHelpTip();
			// The stored flag is the reverse of the current one: 0 means tips are on, so it is
			// switched to 1 (off).
			if (iHelpTip == 0) {
				db.setHelpTip(_Global.getUserEmail(), 1);
				item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
				Toast.makeText(getApplicationContext(), R.string.helptips_off,
						Toast.LENGTH_LONG).show();

			} else {
				db.setHelpTip(_Global.getUserEmail(), 0);
				item.setIcon(getResources().getDrawable(R.drawable.info_96));
				Toast.makeText(getApplicationContext(), R.string.helptips_on,
						Toast.LENGTH_LONG).show();
			}

		}
		
		//ENCRYPT
  	  private void setupEncrypt() {
  	    	dbCookies db = new dbCookies(this);
			db.getLockTrx();
			db.close();
	  		// isLock is set to the opposite of the stored state because SwitchEncrypt flips it
	  		// again; the net result re-applies the stored setting and updates the icon.
	  		if (_gb.iEncryptTrx.equalsIgnoreCase("1"))
	  			isLock = false;
	  		else
	  			isLock = true;
	  		
	        SwitchEncrypt();
	    }
	    
	    private void SwitchEncrypt() {
	    	dbCookies db = new dbCookies(this);
	    	
	    	MenuItem item = menu0.findItem(R.id.action_lock);
	    	if (!isLock) {
	    		item.setIcon(getResources().getDrawable(R.drawable.lock));
	    		db.setString("is_encrypt", "1");
         		_gb.iEncryptTrx = "1";
	    	    
  	    	
	    	} else {
	    		item.setIcon(getResources().getDrawable(R.drawable.unlock));
	    		db.setString("is_encrypt", "0");
         		_gb.iEncryptTrx = "0";
	    	    
  			
	    	}
	    	db.close();
	    	// Flipped after saving, so isLock ends up true when encryption is on.
	    	isLock = !isLock;
	    }
	    
	    private void setupHelpTip() {
			String sEmail = _Global.getUserEmail();
			dbCookie db = new dbCookie(this);  			
  			int iHelpTip = db.getHelpTip(sEmail);
  			
  			MenuItem item = menu0.findItem(R.id.action_helptip);
  			_Global.setHelpTip(iHelpTip);
  			if (iHelpTip == 0) {
  				item.setIcon(getResources().getDrawable(R.drawable.info_96));
  			} else {
  				item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
  				
  			}
  			
			mHandlerHelpTip = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {

					Bundle bundle = (Bundle) msg.obj;

					String sActionCode;
					int nClicked = bundle.getInt("CLICK");
					// Cancel also turns tip icons off and then is treated as OK, so the chosen
					// action still runs.
					if (nClicked == 2) { //Cancel
						nClicked = 0;
						menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
					}
					if (nClicked == 0) { //OK
						sActionCode = bundle.getString("ACTION_CODE");
						runAction(sActionCode);
					}
					

				}
			};
	    	  
		}
	    
	  
	    
		private void RunByHelpTip(String sActionCode, String sClickedOn,
				String sExplanation, String sConfirmation) {
			// With tips on, the action runs only after the dialog is confirmed through
			// mHandlerHelpTip; otherwise it runs at once.
			if (_Global.getHelpTip() == 0) {

				if (sActionCode == null) sActionCode = "None";
				if (sClickedOn == null) sClickedOn = "Clicked on : ??";
				if (sExplanation == null) sExplanation = "That mean...";
				if (sConfirmation == null) sConfirmation = getString(R.string.helptips_confirm);
				
				bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
				bundleHelpTipSet.putString("CLICKED_ON",
						sClickedOn);
				bundleHelpTipSet.putString("EXPLAINATION",
						sExplanation);
				bundleHelpTipSet.putString("CONFIRMATION", sConfirmation);

				openHelpTip(bundleHelpTipSet);

			} else {
				runAction(sActionCode);
				
			}
		}
		
		private void runAction(String sActionCode) {
			// A null action code throws here; unknown codes do nothing.
			switch (sActionCode) {
				case "clear_all_item": ClearAllItem();
					break;
				case "clear_1_item": Clear1Item();
					break;
				case "save_trans":
					// Unlike onClickOK, a negative change is still saved when its magnitude equals
					// the total paid amount.
					if (!(dChangeAmt >= 0) && Math.abs(dChangeAmt) != Math.abs(dTotalPaidAmt)) 
					 warrningDialog();
				   else
					 new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
					break;
			}
		}
		
		private void openHelpTip(Bundle bundle) {
	       
	        FragmentTransaction ft = getFragmentManager().beginTransaction();
	        // Any open tip dialog is removed first, so at most one is shown.
	        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
	        ft.addToBackStack(null);

	        // Create and show the dialog.
	        HelpTipDialog.newInstance(this, mHandlerHelpTip,0, 
	        		android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
	    }

}
