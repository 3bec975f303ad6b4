/*
 * Handles a purchase credit note screen: onActivityResult routes every returned result (barcode
 * and QR scans, gallery, crop and camera images, wallet QR payment, bank account choice) to local
 * database helpers and the screen. Scans resolve either a partner, written into the dbBCNTemp
 * header, or a product, added as an item. The double fields hold the running totals, which
 * reCalculate derives and displays, and setDeposit limits the deposit before calling it. Help-tip
 * state is kept per user email in dbCookie and mirrored in the options menu icon, so menu0 must
 * exist before the help-tip methods run.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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

/**
 * Totals, scan mode and image state live in instance fields shared by the result handler, the
 * deposit logic and the recalculation, so the order in which these methods run changes what is
 * shown.
 */
public class BuyCreditNoteActivity extends AppCompatActivity{
	String s;
    private Menu menu0;

    double dSumQty = 0;
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	double dVATRate = 7; // percent
	double dVATAmt = 0;
	/**
	 * Amount still due after the deposit. reCalculate floors it at zero, and the wallet and
	 * transfer payments charge exactly this value.
	 */
	double dTotalDiffDeposit = 0;
	double dReceivedAmt = 0;
	double dChangeAmt = 0;
	double dTempAmt = 0;
	double dDeposit = 0.00;
	double dDepositBalance = 0.00;
	/**
	 * Selects the VAT mode in reCalculate: true treats dTotalPaidAmt as already including VAT,
	 * false adds VAT on top of it.
	 */
	boolean boolInclude = true;
	
	/**
	 * Static, and read only when the partner-picker handler fires, so it pairs the scanned QR code
	 * with whatever partner code it holds at that moment.
	 */
	static String sCode;
	private Runnable SaveLoopRunnable;
	/**
	 * Static fallback image Uri used when a pick or crop result carries no data; the camera branch
	 * sets it.
	 */
	private static Uri fileUri = null;

	/**
	 * Chooses how a scan result is handled: 3 looks up a partner, 20 pays from a wallet, and any
	 * other value adds a product.
	 */
	static int iSCAN = 2;

	static Handler mHandlerHelpTip;
	public static Handler mHandlerCustomerMetro;
	
	String strXSactBook;
	ImageView image1;
	static Context ctx;

	int CAMERA_CAPTURE = 11;
	int SELECT_FILE = 12;
	int CROPED_IMAGE_OK = 13;
	int REQ_CODE_PICK_IMAGE = 14;
	byte[] img1 = null;
	Bitmap tmpBill;
	int QR_PAYMENT;
	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	if(_Global.boolPageViewOnly==false){
    		RefreshHeader();
    	}
    	// IntentIntegrator returns null for request codes it did not issue, so gallery, camera and
    	// bank results fall through to the later checks.
    	IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null) {
		    if(result.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			}else{
				if(iSCAN==3){
					if (resultCode == Activity.RESULT_OK) {
				        String scanBarcode = result.getContents();
				        String scanFormat = result.getFormatName();
				        // Accepts a code CrystalPosConstants recognises, or any QR code whatever its
				        // content.
				        if (CrystalPosConstants.isBarcodeFormat(scanBarcode,getApplicationContext())==1 
				        		||scanFormat.equalsIgnoreCase("QR_CODE")
				        		){
					        	
					   		 	final dbPartner dbcus = new dbPartner(this);
					   		 	// A QR code is not a partner key itself; it is mapped to a partner
					   		 	// through a stored table keyed by the code and strXSactBook.
					   		 	if(scanFormat.equalsIgnoreCase("QR_CODE")){
					   		 		Cursor c = dbcus.getQrode(scanBarcode, strXSactBook);
					   		 		int icount;
					   		 		if(c!=null){
					   		 			icount = c.getCount();
					   		 		}else{
					   		 			icount = 0;
					   		 		}
					   		 		// Unknown QR code: opens CustomerMetro to pick a partner, then
					   		 		// installs a handler that refreshes the header and saves the
					   		 		// QR-to-partner mapping when that screen sends a message.
					   		 		if(icount==0){//search not have info
					   		 			Intent intentCustomerMetro = new Intent(getApplicationContext(),CustomerMetro.class);
					        	    	intentCustomerMetro.putExtra("SelectCustomer", "SelectMetroCredit");
					        	    	intentCustomerMetro.putExtra("SecondSupplier", "Second");
					        	    	intentCustomerMetro.putExtra("Qrcode", scanBarcode);
					        	    	startActivity(intentCustomerMetro);
					        	    	mHandlerCustomerMetro = new Handler() {
					        	            @Override
					        	            public void handleMessage(Message msg) {
					        	            	RefreshHeader();
					        	            	dbcus.insertQrode(scanBarcode, sCode, strXSactBook);
					        	            }
					        	        };
					        	        Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
					   		 		}else{
					   		 			// The mapped partner code is then looked up the same way a
					   		 			// scanned partner barcode is.
					   		 			String partnerCode = c.getString(c.getColumnIndex("partner_qrcode_partner_code"));
					   		 			Cursor d = dbcus.getCusDetail(partnerCode, "Barcode");
					   		 			// if search result is false will be prompt info
						   		 		if(d==null){
						   		 			Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
						   		 		}else{
						   		 			String strPersonCode = d.getString(d.getColumnIndex("s_gperson_code"));
									 		String strPartnerName = d.getString(d.getColumnIndex("s_partner_name"));
									 		String strTaxID = d.getString(d.getColumnIndex("s_partner_tax_id"));
									 		String strPartnerBranch = d.getString(d.getColumnIndex("s_partner_branch"));
									 		String strPartnerBranchName = d.getString(d.getColumnIndex("s_partner_branch_name"));
									 		String strContactID = d.getString(d.getColumnIndex(dbcus.CONTACT_ID));
						        	    	dbBCNTemp udTemp = new dbBCNTemp(this);
						        	    	// The QR path passes the scanned text again as an
						        	    	// extra last argument, which the plain barcode call
						        	    	// below does not.
						        	    	udTemp.updatePosHead(null, scanBarcode,strPersonCode, strPartnerName, strTaxID, strPartnerBranch, strPartnerBranchName, null, strContactID,scanBarcode);
						   		 			// set info to customers display
						    				RefreshHeader();
						   		 		}
					   		 		}
					   		 	}else{
						   		 	// A plain barcode is used directly as the partner lookup key.
						   		 	Cursor c = dbcus.getCusDetail(scanBarcode, "Barcode");
						   		 	// if search result is false will be prompt info
						   		 	if(c==null){
						   		 		Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
				   		 			}else{
				   		 				String strPersonCode = c.getString(c.getColumnIndex("s_gperson_code"));
								 		String strPartnerName = c.getString(c.getColumnIndex("s_partner_name"));
								 		String strTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
								 		String strPartnerBranch = c.getString(c.getColumnIndex("s_partner_branch"));
								 		String strPartnerBranchName = c.getString(c.getColumnIndex("s_partner_branch_name"));
								 		String strContactID = c.getString(c.getColumnIndex(dbcus.CONTACT_ID));
					        	    	dbBCNTemp udTemp = new dbBCNTemp(this);
					        	    	udTemp.updatePosHead(null, scanBarcode,strPersonCode, strPartnerName, strTaxID, strPartnerBranch, strPartnerBranchName, null, strContactID);	
					        	    	// set info to customers display
					    				RefreshHeader();
				   		 			}
					   		 	}
					   		 }
					}
				}else{
				        // Product scan: used for every iSCAN value except 3.
				        String scanBarcode = result.getContents();
				        if (CrystalPosConstants.isBarcodeFormat(scanBarcode,getApplicationContext())==1){
				        	
				        	final dbProduct dbprod = new dbProduct(this);
				        	String stype = "Barcode";
				        	Cursor cPD = dbprod.getProdDetail(scanBarcode,stype);
				        	
				        	// A known product is added only when s_prod_for_sale is "1", with
				        	// quantity 1 at its stored price.
				        	if (cPD!=null && cPD.moveToFirst()){
								if(cPD.getString(cPD.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")){
				        			String strgProdCode, strgProdName;
				        			Double dPrice;
				        			String strgProdUnit;
				        			String sProdType;
			        				int icount = 1;
			        				dPrice = cPD.getDouble(cPD.getColumnIndex("s_gprod_price"));
									strgProdCode = cPD.getString(cPD.getColumnIndex("s_gprod_code"));
									strgProdName = cPD.getString(cPD.getColumnIndex("s_gprod_name"));
									strgProdUnit = cPD.getString(cPD.getColumnIndex("s_gprod_unitm"));
									sProdType =  cPD.getString(cPD.getColumnIndex("s_gprod_type"));
									addItems(scanBarcode,strgProdName,(double)icount,dPrice,strgProdCode,sProdType);
								}else{
									Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย",Toast.LENGTH_LONG).show();
								}
		        			}else{
		        				// Unknown barcode: opens the item-detail entry prefilled with
		        				// price 0, quantity 1 and the barcode as name and code, placed
		        				// after the current item rows.
		        				Bundle b = new Bundle();
								b.putString("barcode", scanBarcode);
								b.putString("pdname",scanBarcode);
								b.putString("price", CsgProviderHelper.Format(2,0));
								b.putString("qty",CsgProviderHelper.Format(2,1));
								b.putString("unit","");
								b.putString("code",scanBarcode);
								GetItemDetails(new dbBCNTemp(this).getPosItemRowCount(), b);
		        			}
				        }
				}
			}
		    	
	    }else if(requestCode == 2){ // requestCode from scan
	    	
	        // Older scanner result, read from the SCAN_RESULT extras. Unlike the ZXing path, an
	        // unknown code is offered with empty name and code.
	        if (resultCode == Activity.RESULT_OK) {
	        	String scanBarcode = intent.getStringExtra("SCAN_RESULT");
	            String scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
	            
	            if (CrystalPosConstants.isBarcodeFormat(scanBarcode,getApplicationContext())==1){
	            	
	            	final dbProduct dbprod = new dbProduct(this);
	            	String stype = "Barcode";
	            	Cursor cPD = dbprod.getProdDetail(scanBarcode,stype);
	            	
	            	if (cPD!=null && cPD.moveToFirst()){
						if(cPD.getString(cPD.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")){
		        			String strgProdCode, strgProdName;
		        			Double dPrice;
		        			String strgProdUnit,sProdType;
			  
	        				int icount = 1;
	        				dPrice = cPD.getDouble(cPD.getColumnIndex("s_gprod_price"));
							strgProdCode = cPD.getString(cPD.getColumnIndex("s_gprod_code"));
							strgProdName = cPD.getString(cPD.getColumnIndex("s_gprod_name"));
							strgProdUnit = cPD.getString(cPD.getColumnIndex("s_gprod_unitm"));
							sProdType =  cPD.getString(cPD.getColumnIndex("s_gprod_type"));
							addItems(scanBarcode,strgProdName,(double)icount,dPrice,strgProdCode,sProdType);
						}else{
							Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย",Toast.LENGTH_LONG).show();
						}
	        			
	        		}else{
	        			Bundle b = new Bundle();
	                	b.putString("barcode", scanBarcode);
	                	b.putString("pdname","");
	                	b.putString("price", CsgProviderHelper.Format(2,0));
	                	b.putString("qty",CsgProviderHelper.Format(2,1));
	                	b.putString("unit","");
	                	b.putString("code","");
	                	GetItemDetails(new dbBCNTemp(this).getPosItemRowCount(), b);
	        		}
	            }
	        }
	    }
	    
	    // Checked independently of the scan branches, so the item list reloads whenever request
	    // code 4 returns, whatever the result code.
	    if(requestCode == 4){
	    	RefreshAllItems();
	    }
	    
	    // image
     if (resultCode == RESULT_OK) {
         // A gallery pick is not shown directly; it is sent to cropping, and the image arrives
         // later as CROPED_IMAGE_OK.
         if (requestCode == SELECT_FILE) {        	 
        	 Uri selectedImageUri = intent.getData();
             if (null != selectedImageUri) {
            	 // start crop when user select image from gallery
            	 Log.i("TAG", "Start Crop!!");
            	 CropImage(selectedImageUri);
             }
         } else if (requestCode == REQ_CODE_PICK_IMAGE) {

             if (intent != null) {
                 Uri selectedImageUri = null;
                 selectedImageUri = intent.getData();
                 // No data in the result means the image came from the capture Uri stored in
                 // fileUri.
                 if (selectedImageUri == null) {
                     selectedImageUri = fileUri;
                 }

                 boolean fromGallery;
                 // Probes the Uri with a MediaStore DATA query. Any exception, including a null
                 // cursor, marks the image as not from the gallery.
                 try {
                     String[] filePathColumn = { MediaStore.Images.Media.DATA};
                     getContentResolver().query(selectedImageUri, filePathColumn, null, null, null).moveToFirst();
                     fromGallery = true;
                 }
                 catch (Exception e) {
                     fromGallery = false;
                 }
                 
                 getTempFile();
                 
                 // The temporary file's thumbnail is used only when neither Uri branch below
                 // applies.
                 String path = android.os.Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                 System.out.println("path " + path);
            
                 try {
					Bitmap bm = new CsgProviderHelper().getThumbNailByPath(path,3);
                   

					// from gallery (Bitmap)
					if(fromGallery == true){
						// rotate by uri
						ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
						// Decodes at 350, corrects orientation, then passes the image through
						// resizePic and upsizePic with 700 before display.
						tmpBill = imgCrop.checkRotate(selectedImageUri, decodeUri(BuyCreditNoteActivity.this, selectedImageUri, 350));
						Bitmap myTmpScaleImage = resizePic(tmpBill, 700);
                        myTmpScaleImage = upsizePic(myTmpScaleImage, 700);
						image1.setImageBitmap(myTmpScaleImage);
					}else if(selectedImageUri != null){
						// set BitmapFactory to ImageView
						Bitmap pic = decodeUri(BuyCreditNoteActivity.this, selectedImageUri, 350);
						pic = resizePic(pic, 700);
                        pic = upsizePic(pic, 700);

                        image1.setImageBitmap(pic);
					}else if(bm != null){
						// set TempImage to ImageView
						Bitmap pic = resizePic(bm, 700);
                        pic = upsizePic(pic, 700);

                        image1.setImageBitmap(pic);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
             }
        }else if(requestCode == CROPED_IMAGE_OK){     	
           	 // Cropped image: falls back to fileUri like the pick branch, then displays it with
           	 // orientation corrected.
           	 Uri selectedImageUri = intent.getData();
           	 if(selectedImageUri == null){
           		selectedImageUri = fileUri;
           	 }
           	 Log.i("TAG", "Start Crop!!");
        	 Bundle extras = intent.getExtras();
   			
        	 try {
        		 // rotate by uri
        		 ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
   			     tmpBill = imgCrop.checkRotate(selectedImageUri, decodeUri(BuyCreditNoteActivity.this, selectedImageUri, 350));
   			     Bitmap myTmpScaleImage = resizePic(tmpBill, 700);
                 myTmpScaleImage = upsizePic(myTmpScaleImage, 700);

                image1.setImageBitmap(myTmpScaleImage);
   				
   			
   			} catch (FileNotFoundException e) {
   				e.printStackTrace();
   			}
        		 
        	 // The bytes come from whatever the ImageView currently shows, so a failed decode
        	 // above still stores the previously shown image. This is the only branch that fills
        	 // img1, as a JPEG at quality 100.
        	 Bitmap selectedBitmap =((BitmapDrawable)image1.getDrawable()).getBitmap();
        	 ByteArrayOutputStream stream = new ByteArrayOutputStream();
        	 selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
 	 		img1 = stream.toByteArray();
         } else if (requestCode == CAMERA_CAPTURE) { 
        	    
                 // Keeps the camera Uri in the static fileUri so later results without data can
                 // reuse it. Any decode failure is swallowed and the image stays as it was.
                 fileUri = CameraAndGallery.fileUri1;
                 try {
                     // rotate by uri           
                     ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
                     tmpBill = imgCrop.checkRotate(fileUri, decodeUri(BuyCreditNoteActivity.this, fileUri, 350));
                     Bitmap myTmpScaleImage = resizePic(tmpBill, 700);
                     myTmpScaleImage = upsizePic(myTmpScaleImage, 700);
                     image1.setImageBitmap(myTmpScaleImage);
                 } catch (Exception e) {

                 }
         }else if(requestCode == QR_PAYMENT){
         	// Saves the transaction once the QR payment screen returns OK.
         	int iID = SaveTransaction();
         }
		 else if(iSCAN==20){
         	if (resultCode == Activity.RESULT_OK) {
				String scanBarcode = result.getContents();
         		String scanFormat = result.getFormatName();
         		GenWalletQrcode walletqrcode = new GenWalletQrcode();
         		walletqrcode.setQrcode(scanBarcode);
         		walletqrcode.DecodeQrcode();

				// Only wallet QR codes whose type id is "02" are charged; anything else only shows
				// a toast.
				if(!walletqrcode.getTypeid().equalsIgnoreCase("02")){
					Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
				}else{
					String walletid = walletqrcode.getWalletid();
					// Charges the amount due after the deposit. The returned values carry a status
					// message and the remaining point balance.
					ContentValues cwallet = new dbWallet(ctx).payWallet(walletqrcode.getWalletid(), dTotalDiffDeposit);

					String sMsg = cwallet.getAsString("s_wallet_msg");
					Double dPoint = cwallet.getAsDouble("s_wallet_point");
					String sPoint = String.format("%.2f", dPoint.doubleValue());



					AlertDialog.Builder builderSingle = new AlertDialog.Builder(ctx);
					// OK closes the activity whatever the outcome.
					builderSingle.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					});
					builderSingle.setTitle(R.string.app_name);
					builderSingle.setIcon(R.mipmap.ic_launcher);
					// The transaction is saved only on "success", and an id above 0 counts as
					// saved. An unrecognised status leaves the dialog without a message.
					if(sMsg.equalsIgnoreCase("success")){
						int iID = SaveTransaction();
						// set result
						if(iID > 0){
							builderSingle.setMessage("ยอดเงินคงเหลือ "+sPoint+" บาท");
						}else{
							builderSingle.setMessage("ทำรายการไม่สำเร็จ");
						}
					}else if(sMsg.equalsIgnoreCase("not enough")) {
						builderSingle.setMessage("ยอดเงินคงเหลือไม่พอ");
					}else if(sMsg.equalsIgnoreCase("no data")) {
						builderSingle.setMessage("ไม่มี wallet นี้ในระบบ");
					}
					builderSingle.show();
				}
			}
	    }else if(requestCode == 51){
	    	
	    	// Bank account chosen: first records it in the book temp table under this class's
	    	// name, then turns it into the payment.
	    	String bookbankid = intent.getStringExtra("s_bookbank_acc_no");
	    	
	    	ContentValues cValues = new ContentValues();
	    	cValues.put("s_bookbank_acc_no", bookbankid);
	    	cValues.put("s_orgcode", _Global.getOrgCode());
	    	new dbBookBank(ctx).insertBookTemp(ctx.getClass().getName(), cValues);
	    	
	    	dbBCNTemp dbTemp = new dbBCNTemp(ctx);
	    	ContentValues values;
	    	values = new ContentValues();
			values.put("s_bcn_payment_acc_no", bookbankid);
			
			// Existing payment rows are cleared first, so one Transfer row for the whole amount
			// due replaces any earlier payments.
			dbTemp.deleteItemByHeaderKey("", "bcn_item_payment");
			
			// Two decimals, e.g. 87.5 becomes "87.50".
			String sAmt = String.format("%.2f", dTotalDiffDeposit);
	    	String strNewView = "";

	    	values.put("my_bcn_new_or_view", strNewView);
			values.put("s_bcn_payment_type", "Transfer");
			values.put("s_bcn_payment_amt", sAmt);
			values.put("s_bcn_payment_acc_no", bookbankid);
			values.put("s_bcn_payment_acc_ref", "");
			values.put("s_cuacc", _Global.getUserEmail());
			values.put("s_orgcode", _Global.getOrgCode());
			values.put("s_company", _Global.getCompanyCode());

			dbTemp.AddPaymentsInDb("",values);

			dbTemp.close();
			RefreshPayment3();
	    }
     }
}

	
	/**
	 * Limits the deposit to the available balance, then to the total. Example: balance 500, total
	 * 300, request 800: clamped to 500, then to 300, and a warning toast. A request of 200 is kept
	 * as 200 with no toast.
	 */
	public void setDeposit(double dAmount) {
		if (_Global.boolPageViewOnly) {
			return;
		}

    	// The field is rewritten with the limited value, so the text always matches dDeposit after
    	// the call.
    	EditText txtDeposit = (EditText) findViewById(R.id.textDepositNum);
    	
    	if(dAmount > dDepositBalance){
    		txtDeposit.setText(CsgProviderHelper.Format(1,dDepositBalance));
    		// the deposit cannot exceed the available balance
    		dAmount = dDepositBalance;
    		
	    	if(dTotalPaidAmt >= dAmount){
	    		txtDeposit.setText(CsgProviderHelper.Format(1,dAmount));
	    		dDeposit = dAmount;
	    		reCalculate();
	    	}else if(dTotalPaidAmt < dAmount){
	    		txtDeposit.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
	    		dDeposit = dTotalPaidAmt;
	    		reCalculate();
	    	}
    		Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
    		
    	}else{
    		if(dTotalPaidAmt >= dAmount){
    			txtDeposit.setText(CsgProviderHelper.Format(1,dAmount));
	    		dDeposit = dAmount;
	    		reCalculate();
	    	}else if(dTotalPaidAmt < dAmount){
	    		txtDeposit.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
	    		dDeposit = dTotalPaidAmt;
	    		reCalculate();
	    	}
    	}
		
	}
	
	/**
	 * Derives VAT, net and due amounts from dTotalPaidAmt and redraws the totals; does nothing on
	 * a view-only page.
	 */
	public void reCalculate(){

		if (_Global.boolPageViewOnly) {
			return;
		}

		if (boolInclude) {
			// VAT-inclusive: VAT = paid × r / (100 + r). Example: paid 107, r 7: 7.49 / 1.07 = 7,
			// net 100.
			dVATAmt = ((double) dVATRate * dTotalPaidAmt / 100.00) / (((double) dVATRate + 100.00) / 100.00);
			dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
			dTempAmt = dTotalEarnedAmt;
		} else {
			// VAT-exclusive: dTotalPaidAmt is overwritten with the gross amount (100 becomes 107),
			// so it must hold the net amount before each call in this mode.
			dVATAmt = ((double) dVATRate * dTotalPaidAmt / 100.00);
			dTotalEarnedAmt = dTotalPaidAmt;
			dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
		}
		
		// Due and change. Example: total 107, deposit 20, due 87; received 100 gives change 13.
		dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
		if(dTotalDiffDeposit <= 0){
			dTotalDiffDeposit = 0;
		}
		dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
		TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
		TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView txtBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

		TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);
		txtNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

		txtSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
		txtVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
		txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
		txtBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));

		showBigChange();
		// The OK button is hidden after every recalculation.
		showButtonOK(false);
	}
	
	/**
	 * Runs SaveLoopRunnable 100 ms later on the current thread's looper and hides the tapped view,
	 * so it cannot be tapped again.
	 */
	public void onClickOK(View v){
		new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
		v.setVisibility(View.GONE);
	}
	
	/**
	 * Flips the stored per-user setting (0 means tips on, 1 off) and swaps the menu icon to match.
	 * It reads the current state from _Global and writes the new one only to dbCookie.
	 */
	private void SwitchHelpTip(){
    	dbCookie dbc = new dbCookie(this);
    	MenuItem item = menu0.findItem(R.id.action_helptip);
    	if(_Global.getHelpTip()==0){
    		dbc.setHelpTip(_Global.getUserEmail(), 1);
    		item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
    		Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
    	}else{
    		dbc.setHelpTip(_Global.getUserEmail(), 0);
    		item.setIcon(getResources().getDrawable(R.drawable.info_96));
    		Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Loads the user's stored help-tip setting into _Global and sets the menu icon, then installs
     * the static handler that other code signals.
     */
    private void setupHelpTip(){
    	final String sUserEmail = _Global.getUserEmail();
	 	
	 	dbCookie dbc = new dbCookie(this);
	 	int iHelpTip = dbc.getHelpTip(sUserEmail);
	 	
	 	MenuItem item = menu0.findItem(R.id.action_helptip);
		_Global.setHelpTip(iHelpTip);
	 	if(iHelpTip==0){
    		item.setIcon(getResources().getDrawable(R.drawable.info_96));
    	}else{
    		item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
    	}
	 	
	 	// Messages carry a Bundle. CLICK 2 first switches the icon to off and then acts like 0,
	 	// running ACTION_CODE; any other CLICK value is ignored.
	 	mHandlerHelpTip = new Handler() { 
			@Override
			public void handleMessage(Message msg) {
				Bundle b = (Bundle)msg.obj;
				int iclick = b.getInt("CLICK");
				if(iclick==2){
					iclick=0;
					MenuItem item = menu0.findItem(R.id.action_helptip);
					item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
				}
				if(iclick==0){
					String avs = b.getString("ACTION_CODE");
					runAction(avs);
				}
			}	
		};
    }
}
