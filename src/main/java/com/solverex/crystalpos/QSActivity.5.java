/*
 * Runs a point-of-sale quick-sale screen. It turns scan, image, camera and deposit-list results
 * into sale items, customer header data, a picture and an applied deposit. reCalculate derives
 * every total from shared double fields (net, discount, VAT rate, deposit, received amount) and
 * shows them, and the save path reads the resulting change. When help tips are on, user actions go
 * through RunByHelpTip to openHelpTip, and the tip answer comes back through mHandlerHelpTip into
 * runAction. setupHelpTip needs menu0 to be set first. Saving always posts SaveLoopRunnable with a
 * 100 ms delay on the current looper.
 */
package com.solverex.crystalpos;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class QSActivity extends AppCompatActivity  {

	/**
	 * Created in setupHelpTip, so it is null until that runs. Its messages must carry a Bundle in
	 * msg.obj with a CLICK int and an ACTION_CODE string.
	 */
	static Handler mHandlerHelpTip;	
	/**
	 * Stays null until a QR code with no stored link starts CustomerMetro. Messaging it then
	 * refreshes the header and links the QR code to sCode.
	 */
	public static Handler mHandlerCustomerMetro=null;	
	/**
	 * Running money totals for the open sale; reCalculate derives them from dTotalNet,
	 * dDiscountNumber, dVATRate, dDeposit and dReceivedAmt.
	 */
	double dSumQty = 0.0000;
	double dTotalPaidAmt = 0.0000;
	double dTotalEarnedAmt = 0.0000;
	/**
	 * A percentage: 7.00 means 7 percent.
	 */
	double dVATRate = 7.00;
	double dVATAmt = 0.0000;
	/**
	 * The amount still owed after the deposit, floored at zero by reCalculate.
	 */
	double dTotalDiffDeposit = 0.0000;
	double dReceivedAmt = 0.0000;
	/**
	 * dReceivedAmt minus dTempAmt; a negative value means the received money is short, which the
	 * save guards check.
	 */
	double dChangeAmt = 0.0000;
	/**
	 * Set only in the VAT-included branch of reCalculate, so with boolInclude false it keeps its
	 * earlier value.
	 */
	double dTempAmt = 0.0000;
	/**
	 * The deposit applied to this sale; setDeposit caps it at dTotalPaidAmt.
	 */
	double dDeposit = 0.0000;
	/**
	 * The remaining balance of the deposit document picked from the deposit list; it is the upper
	 * limit setDeposit checks first.
	 */
	double dDepositBalance = 0.0000;
	double dDepVatRate = 0.0000;
	double dDiscountNumber = 0.0000;
	double dTotalNet = 0.0000;
	private Menu menu0;
	/**
	 * True means item prices already include VAT, which switches the formula in reCalculate.
	 */
	boolean boolInclude = true;
	private Runnable SaveLoopRunnable;
	/**
	 * One bundle reused for every tip, so each call of RunByHelpTip overwrites the same four keys.
	 */
	Bundle bundleHelpTipSet = new Bundle();

	/**
	 * Request code for the deposit picker; it must differ from the image request codes 11 to 14
	 * because onActivityResult tells them apart only by this number.
	 */
	int DEPOSIT_LIST = 15;

	/**
	 * Removes any fragment already tagged "dialog" in the same transaction, so only one customer
	 * dialog is shown. addToBackStack lets Back undo the transaction, and show commits it.
	 */
	private void getCustomerDetailsDialog(Bundle bundle0) {
		FragmentTransaction crystalTransection0 = getFragmentManager().beginTransaction();
		Fragment fragmentDialog = getFragmentManager().findFragmentByTag("dialog");
		if (fragmentDialog != null) {
			crystalTransection0.remove(fragmentDialog);
		}

		crystalTransection0.addToBackStack(null);
		CustomerDetailDialog cuDialog = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle0);
		cuDialog.show(crystalTransection0, "dialog");
	}
	
	/**
	 * A stored value of 0 means tips are on and 1 means off. The method flips the value saved for
	 * the current user email and swaps the menu icon to match.
	 */
	private void SwitchHelpTip () {
        dbCookie myCookie = new dbCookie(this);
		MenuItem mu = menu0.findItem(R.id.action_helptip);
		if (_Global.getHelpTip()==0) {
			myCookie.setHelpTip(_Global.getUserEmail(), 1);
			mu.setIcon(getResources().getDrawable(R.drawable.info_no_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
		} else {
			myCookie.setHelpTip(_Global.getUserEmail(), 0);
			mu.setIcon(getResources().getDrawable(R.drawable.info_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Reads menu0, so it must run after the options menu exists. It copies the per-user flag into
	 * _Global before choosing the icon, and RunByHelpTip later reads that flag.
	 */
	private void setupHelpTip () {
		String email00 = _Global.getUserEmail();
		dbCookie myCookie = new dbCookie(this);
		int CLICK=myCookie.getHelpTip(email00);			
		MenuItem mu = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(CLICK);
		if (CLICK==0) {
			mu.setIcon(getResources().getDrawable(R.drawable.info_96));   //sign show
        } else  {
			mu.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

		// CLICK 2 switches the icon to tips-off and is then treated as 0, so the action still
		// runs. CLICK 0 runs the action, and any other value does nothing.
		mHandlerHelpTip = new Handler() {	
        	public void handleMessage(Message msg) {    
        		Bundle bundle001 = (Bundle) msg.obj;
        		int CLICK = bundle001.getInt("CLICK");
				if (CLICK==2) {
					CLICK=0; //clear helptip
					MenuItem mu = menu0.findItem(R.id.action_helptip);
			        mu.setIcon(getResources().getDrawable(R.drawable.info_no_96));
				}
				
				if (CLICK==0) {
					String ACTION_CODE_MAIN = bundle001.getString("ACTION_CODE");
                    runAction(ACTION_CODE_MAIN);
				}		
        	}
        };		
	}
	
	/**
	 * With tips on (flag 0), null arguments get default texts and the tip is shown; the action
	 * then runs only when the tip posts back to mHandlerHelpTip. With tips off, the action runs at
	 * once.
	 */
	private void RunByHelpTip(String ACTION_CODE, String CLICKED_ON, String EXPLANATION, String CONFIRMATION) {
		String CLICKED_ON00;
		String EXPLANATION00;
		String CONFIRMATION00;
		String ACTION_CODE00;
		
		if (_Global.getHelpTip()==0) {			
			if (ACTION_CODE==null) {
				ACTION_CODE00="None";
			} else {
				ACTION_CODE00=ACTION_CODE;
			}
            if (CLICKED_ON==null) {
                CLICKED_ON00="Clicked on : ??";
            } else {
                CLICKED_ON00=CLICKED_ON;
            }
			if (EXPLANATION==null) {
				EXPLANATION00="That mean...";
			} else {
				EXPLANATION00=EXPLANATION;
			}
			if (CONFIRMATION==null) {
				CONFIRMATION00=getString(R.string.helptips_confirm);
			} else {
				CONFIRMATION00=CONFIRMATION;
			}

			
            // The reader of this bundle must use these exact keys, including the "EXPLAINATION"
            // spelling.
            bundleHelpTipSet.putString("ACTION_CODE",ACTION_CODE00);
            bundleHelpTipSet.putString("CLICKED_ON",CLICKED_ON00);
            bundleHelpTipSet.putString("EXPLAINATION",EXPLANATION00);
            bundleHelpTipSet.putString("CONFIRMATION",CONFIRMATION00);

			openHelpTip(bundleHelpTipSet);
		} else {
                runAction(ACTION_CODE);
			}
	}

    /**
     * A switch on a null String throws NullPointerException in Java; unknown codes match no case
     * and do nothing.
     */
    private void runAction(String ACTION_CODE) {
        switch (ACTION_CODE) {
            case "save_trans":
                // Saving goes ahead when change is zero or more, or when the shortfall equals the
                // balance after deposit. For example, change -50 with dTotalDiffDeposit 50 saves,
                // while -30 against 50 shows the warning.
                if (!(this.dChangeAmt >= 0.0)) {
                    if (!(Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit))) {
                        warrningDialog();
                        break;
                    }
                }
                // The post runs SaveLoopRunnable on this same thread after the current event
                // finishes.
                Handler h = new Handler(Looper.myLooper());
				h.postDelayed(this.SaveLoopRunnable, 100);
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
        }
    }

	int CAMERA_CAPTURE=11, SELECT_FILE=12, CROPED_IMAGE_OK=13, REQ_CODE_PICK_IMAGE=14;
	ImageView image1;
	byte[] img1=null;
	/**
	 * Static so it survives while the camera or picker activity runs. It is the fallback source
	 * when a result intent carries no data Uri.
	 */
	private static Uri fileUri=null;
	String strXSactBook;

	/**
	 * Partner code that the CustomerMetro handler stores against a scanned QR code.
	 */
	static String sCode;
	/**
	 * Value 3 sends IntentIntegrator scan results to customer lookup; any other value treats them
	 * as product barcodes.
	 */
	static int iSCAN = 2;
	/**
	 * Result handling runs in two stages: first scan results, then, on RESULT_OK, image and
	 * deposit results. The header is refreshed first unless the page is view-only.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {

		if (!_Global.boolPageViewOnly) {
			RefreshHeader();
		}
        boolean isIntentFile = false;

		// IntentIntegrator returns null for request codes that are not its own, which sends codes
		// 3 and 4 to the else branch.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, result);
		if (scanResult != null) {
			String contents= "Cancelled";
			// Null contents mean the scan was cancelled, so only a toast is shown.
			if (scanResult.getContents() == null) {
				Toast toast = Toast.makeText(this, contents, Toast.LENGTH_LONG);
				toast.show();
			} else {
				if(iSCAN == 3) {
                    if (resultCode == RESULT_OK) { // Handle successful scan
                        String contents00 = scanResult.getContents();
                        String format = scanResult.getFormatName(); // Format name of the scan ex : EAN_8,QR_CODE
                        if (format.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(this);
                            if (format.equalsIgnoreCase("QR_CODE")) {
                                //Check Qrcode Not NULL
                                Cursor cusqrcode = dbcus.getQrode(contents00, strXSactBook);
                                // A count of 0 means the QR code has no stored link for
                                // strXSactBook. CustomerMetro is opened, and the handler installed
                                // next writes the link once a message arrives. A known code
                                // changes nothing here.
                                int icheck = cusqrcode != null ? cusqrcode.getCount() : 0;
                                if (icheck == 0) {
                                    Intent Intent = new Intent(getApplicationContext(), CustomerMetro.class);
                                    Intent.putExtra("SelectCustomer", "SelectMetroQS");
                                    Intent.putExtra("SecondSupplier", "Second");
                                    Intent.putExtra("Qrcode", contents00);
                                    startActivity(Intent);
                                    mHandlerCustomerMetro = new Handler() {
                                        @SuppressWarnings("deprecation")
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();
                                            dbcus.insertQrode(contents00, sCode, strXSactBook);

                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (!format.equalsIgnoreCase("QR_CODE")) {
                                Cursor cusDetail = dbcus.getCusDetail(contents00, "Barcode");
                                //check Qrcode is null in customer
                                if (cusDetail == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();

                                }else {
                                // These partner columns are copied into the sale header by
                                // updatePosHead, with the scanned value passed as its second
                                // argument.
                                String CusGroup = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                String CusName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                String CusTax = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                String CusBranch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                String CusBranchName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                String cuscode = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                dbQSTemp addhead = new dbQSTemp(this);
                                addhead.updatePosHead(null,contents00,CusGroup,CusName,CusTax,CusBranch,CusBranchName,null,cuscode);
                                RefreshHeader();

                                }
                            }
                        }

                    }
                }else {
                if (resultCode == RESULT_OK) { // Handle successful scan
					String contents00 = scanResult.getContents();
					String format = scanResult.getFormatName(); // Format name of the scan ex : EAN_8,QR_CODE
					// Only a result of 1 from isBarcodeFormat is handled; other values ignore the
					// scan.
					int iFormat = CrystalPosConstants.isBarcodeFormat(contents00,getApplicationContext());
					if (iFormat == 1) {
						dbProduct myProduct=new dbProduct(this);
						Cursor row0=myProduct.getProdDetail(contents00,"Barcode");
						// A found product is added only when s_prod_for_sale is "1", as one unit
						// at its stored price.
						if (row0!=null&&row0.moveToFirst()) {
							String stats = row0.getString(row0.getColumnIndex("s_prod_for_sale"));
							if (!stats.equalsIgnoreCase("1")) {
								Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
							} else {
								double PdPrice = row0.getDouble(row0.getColumnIndex("s_gprod_price"));
								String PdCode = row0.getString(row0.getColumnIndex("s_gprod_code"));
								String PdName = row0.getString(row0.getColumnIndex("s_gprod_name"));
								String PdType = row0.getString(row0.getColumnIndex("s_gprod_type"));
								String PdUnit = row0.getString(row0.getColumnIndex("s_gprod_unitm"));
								addItems(contents00, PdName, 1.0000, PdPrice, PdCode, PdType);
							}
						} else {
							// For an unknown barcode, the item dialog is pre-filled with the
							// barcode as both name and code, price 0.00 and quantity 1.00. It is
							// given the current item row count.
							Bundle bundlePD = new Bundle();
							bundlePD.putString("barcode", contents00);
							bundlePD.putString("pdname", contents00);
							bundlePD.putString("price", CsgProviderHelper.Format(2, 0.0));
							bundlePD.putString("qty", CsgProviderHelper.Format(2, 1.0));
							bundlePD.putString("unit", "");
							bundlePD.putString("code", contents00);
							dbQSTemp addItems = new dbQSTemp(this);
							int lastItem = addItems.getPosItemRowCount();
							GetItemDetails(lastItem, bundlePD);
						}
					}
				}
			}
			}
		} else {
			// Results from request code 3 arrive as SCAN_RESULT extras. They use the same customer
			// lookup, but CustomerMetro is opened with "SelectMetroCredit".
			if (requestCode == 3) { // Check if the result in response from the correct scan activity
				if (resultCode == RESULT_OK) { // Handle successful scan
					String contents00 = result.getStringExtra("SCAN_RESULT");
					String format = result.getStringExtra("SCAN_RESULT_FORMAT"); // Format name of the scan ex : EAN_8,QR_CODE
					int iFormat = CrystalPosConstants.isBarcodeFormat(contents00,getApplicationContext());
					// The scan is accepted if it is a product-style barcode or a QR code; QR codes
					// go to lookup by QR code, others to lookup by barcode.
					if (iFormat==1 || format.equalsIgnoreCase("QR_CODE")) {

						dbPartner dbcus = new dbPartner(this);
						if (format.equalsIgnoreCase("QR_CODE")) {
							//Check Qrcode Not NULL
							Cursor cusqrcode = dbcus.getQrode(contents00,strXSactBook);
							int icheck = cusqrcode != null ? cusqrcode.getCount() : 0;
							if (icheck == 0) {
								Intent Intent = new Intent(getApplicationContext(), CustomerMetro.class);
								Intent.putExtra("SelectCustomer","SelectMetroCredit");
								Intent.putExtra("SecondSupplier", "Second");
								Intent.putExtra("Qrcode", contents00);
								startActivity(Intent);
								mHandlerCustomerMetro = new Handler() {
									@SuppressWarnings("deprecation")
									public void handleMessage(Message msg) {
										RefreshHeader();
										dbcus.insertQrode(contents00,sCode,strXSactBook);

									}
								};
								Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
							}

						}
						if (!format.equalsIgnoreCase("QR_CODE")) {
							Cursor cusDetail = dbcus.getCusDetail(contents00, "Barcode");
							//check Qrcode is null in customer
							if (cusDetail == null) {
								Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();

							}else {
								String CusGroup = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
								String CusName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
								String CusTax = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
								String CusBranch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
								String CusBranchName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
								String cuscode = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
								dbQSTemp addhead = new dbQSTemp(this);
								addhead.updatePosHead(null, contents00, CusGroup, CusName, CusTax, CusBranch, CusBranchName, null, cuscode);
								RefreshHeader();

							}
						}
					}
				}
			} else if (requestCode == 4) {
				// Request code 4 only reloads the item list.
				RefreshAllItems();
			}
		}
				
		//Image Select
		if(resultCode==RESULT_OK){
		    // A picked file goes to cropping; its result comes back as CROPED_IMAGE_OK.
		    if(requestCode == SELECT_FILE){
		    	Uri selectedImageUri = result.getData();
		    	if (selectedImageUri!=null) {
		            Log.i("TAG", "Start Crop!!");
		            CropImage(selectedImageUri);
	            }
		    } 
		    //Image Select
		  	else if(requestCode == REQ_CODE_PICK_IMAGE&& result != null) {
		    	Uri Selectedimage = result.getData();
		    	if (Selectedimage==null) {
		    		Selectedimage = fileUri;
		    }
		    	
		    	String[] filePathColumn = { MediaStore.Images.Media.DATA };
		    	Cursor cur;
				// A successful query sets isIntentFile. Any exception is swallowed and leaves it
				// false, so the later branches fall back to the Uri or the thumbnail.
				try {
			    	cur = this.getContentResolver().query(Selectedimage, filePathColumn, null, null, null);
			    	cur.moveToFirst();
			    	isIntentFile = true;
				} catch (Exception e) {
				}

				File root = getTempFile();
				final String mImageLocationStr =Environment.getExternalStorageDirectory()+ "/temporary_holder.jpg";
				System.out.println("path " + mImageLocationStr);

				CsgProviderHelper myHelper = new CsgProviderHelper();
				Bitmap bm;
				try {
					
					// The thumbnail from the fixed temporary path is shown only when there is no
					// Uri.
					bm = myHelper.getThumbNailByPath(mImageLocationStr,3);
					if (isIntentFile) {
						// Decodes at 350, then resizes and upsizes to 700 for display.
						Bitmap bmp = decodeUri(this, Selectedimage, 350);
						image1.setImageBitmap(upsizePic(resizePic(bmp, 700),700));
					} else if (Selectedimage!=null) {
						Bitmap bmp = decodeUri(this, Selectedimage, 350);
						image1.setImageBitmap(upsizePic(resizePic(bmp, 700),700));
					} else if (bm !=null) {
						image1.setImageBitmap(upsizePic(resizePic(bm, 700),700));
					}	
					
					
				} catch (IOException ex) {
					ex.printStackTrace();
				}			
		    }
			else if (requestCode == CROPED_IMAGE_OK){
		    		Uri Selectedimage = result.getData();
		    		Uri fileUri00;
		    		if (Selectedimage!=null) {
		    			fileUri00 = Selectedimage;
		    		} else {
		    			fileUri00 = fileUri;
		    			}
		    	    Log.i("TAG", "Start Crop!!");
		            Bundle extras = result.getExtras();
		            Bitmap bmp;
					try {
						bmp = decodeUri(this, fileUri00, 100);
						image1.setImageBitmap(upsizePic(resizePic(bmp, 100),100));

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
		            // Reads the bitmap back from image1, so img1 always holds whatever image is
		            // showing, even if decoding failed.
		            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
		            Bitmap bbicon = drawable.getBitmap();
		            ByteArrayOutputStream bs = new ByteArrayOutputStream();
		            bbicon.compress(Bitmap.CompressFormat.JPEG, 100, bs);
		            img1 =bs.toByteArray();
		            
		        }
			else if (requestCode == CAMERA_CAPTURE){
					try {
						Bitmap bmp = decodeUri(this, fileUri, 700);
						Bitmap bsize=resizePic(bmp,700);
						image1.setImageBitmap(upsizePic(bsize,700));
						
						} catch (Exception e) {
						}
				
		        }
          else if (requestCode == DEPOSIT_LIST) {
				TextView textDoc = (TextView) findViewById(R.id.textDepositDoc);
				TextView textBalance = (TextView) findViewById(R.id.textDepositฺBalance);
				double dBalance = 0.00;
				String sDoc = result.getStringExtra("s_deposit_head_inumber");
				dBalance = result.getDoubleExtra("s_deposit_head_balance", 0.00);
				ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

				if (dBalance > 0) {
					dDepVatRate = result.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.00);
					// Must be set before setDeposit, because setDeposit caps the new deposit
					// against dDepositBalance.
					dDepositBalance =dBalance;
					textDoc.setText(sDoc);
					textBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dBalance));
					setDeposit(dBalance);

					EditText textDeposit = (EditText) findViewById(R.id.textDepositNum);
					textDeposit.requestFocus();
					this.RefreshAllItems();
					this.showBigChange();
				} else {
					this.clearDeposit();
				}
				// Runs in both branches, so after an applied deposit the list and change are
				// refreshed twice.
				this.RefreshAllItems();
				this.showBigChange();
			}

		}

	}
	
	/**
	 * Caps the deposit by the document balance and then by the amount due. For example, with a
	 * balance of 500, a due amount of 300 and a request of 600, the field first shows 500, then
	 * 300. dDeposit becomes 300 and the over-limit toast appears. A request of 200 within the
	 * balance simply sets 200.
	 */
	public void setDeposit(double dNewDep) {
        if (!_Global.boolPageViewOnly) {
		EditText edtDeposit = (EditText) findViewById(R.id.textDepositNum);
		if (dNewDep > this.dDepositBalance) {
			edtDeposit.setText(CsgProviderHelper.Format(1, this.dDepositBalance));
			if (this.dTotalPaidAmt >= dNewDep) {
				edtDeposit.setText(CsgProviderHelper.Format(1, dNewDep));
				this.dDeposit = dNewDep;
				this.reCalculate();
			} else if (this.dTotalPaidAmt < dNewDep) {
				edtDeposit.setText(CsgProviderHelper.Format(1, this.dTotalPaidAmt));
				this.dDeposit = this.dTotalPaidAmt;
				this.reCalculate();
			}
			Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
		} else {
			if (this.dTotalPaidAmt >= dNewDep) {
				edtDeposit.setText(CsgProviderHelper.Format(1, dNewDep));
				this.dDeposit = dNewDep;
				this.reCalculate();
			} else if (this.dTotalPaidAmt < dNewDep) {
				edtDeposit.setText(CsgProviderHelper.Format(1, this.dTotalPaidAmt));
				this.dDeposit = this.dTotalPaidAmt;
				this.reCalculate();
			}
		}
        }
	}
	
	/**
	 * With VAT included, rate 7 and 107 due, VAT is 107*7/100/1.07 = 7 and the earned amount is
	 * 100. With VAT excluded and a 100 base, VAT is 7, the amount due becomes 107 and the earned
	 * amount stays 100.
	 */
	public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            this.dTotalPaidAmt = this.dTotalNet - this.dDiscountNumber;
            if (boolInclude) {
                // VAT already included in the price
                this.dVATAmt = (this.dTotalPaidAmt * this.dVATRate / 100 / ((this.dVATRate + 100) / 100));
                this.dTotalEarnedAmt = (this.dTotalPaidAmt - this.dVATAmt);
                this.dTempAmt = this.dTotalEarnedAmt;
            } else {
                this.dVATAmt = (this.dTotalPaidAmt * this.dVATRate / 100);
                this.dTotalEarnedAmt = this.dTotalPaidAmt;
                this.dTotalPaidAmt = this.dTotalPaidAmt + this.dVATAmt;

            }

            // A deposit of 30 against 107 leaves 77; a deposit above the amount due gives zero,
            // not a negative value.
            this.dTotalDiffDeposit = (this.dTotalPaidAmt - this.dDeposit);
            if (dTotalDiffDeposit <= 0) {
                this.dTotalDiffDeposit = 0;
            }
            // In the VAT-included case change is measured against the earned amount: 120 received
            // minus 100 gives 20.
            this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textDiffAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // textNetAmt shows the amount due after VAT and discount, while textTotalPaidAmt shows
            // dTotalNet before the discount.
            textNetAmt.setText(CsgProviderHelper.Format(1, this.dTotalPaidAmt));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, this.dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, this.dTotalNet));
            textVATAmt.setText(CsgProviderHelper.Format(1, this.dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, this.dTotalEarnedAmt));
            textDiffAmt.setText(CsgProviderHelper.Format(1, this.dTotalDiffDeposit));

            this.showBigChange();

            // Every recalculation hides the OK button by passing false.
            this.showButtonOK(false);
        }
	}

	/**
	 * Uses the same save condition as the save_trans action, and hides the button once saving is
	 * posted so it cannot be posted twice.
	 */
	public void onClickOK(View viewOK) {
        if (this.dChangeAmt >= 0) {
            Handler h = new Handler(Looper.myLooper());
            h.postDelayed(this.SaveLoopRunnable, 100);
            viewOK.setVisibility(View.GONE);
        } else if(Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)) {
            Handler h = new Handler(Looper.myLooper());
            h.postDelayed(this.SaveLoopRunnable, 100);
            viewOK.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
	}

}
