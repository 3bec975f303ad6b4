/*
 * Drives the side flows of a point-of-sale bill screen. It toggles transaction encryption and help
 * tips from the menu, and sends guarded actions such as clearing items and saving through an
 * optional help-tip dialog. It also handles every result that comes back from other activities.
 * onActivityResult is the hub: scanner results either set the bill's customer or add a product
 * line; image results are decoded, rotated, shrunk and regrown, then shown in image1 and kept as
 * JPEG bytes in img1; wallet QR results pay the bill and then save it. menu0 must be set before
 * setupEncrypt, setupHelpTip or SwitchHelpTip run.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class POSBillActivity extends AppCompatActivity {
	private Menu menu0;

	/**
	 * Uri of the captured or picked image, used when a returning Intent carries no data Uri; the
	 * camera branch copies it from CameraAndGallery.fileUri1.
	 */
	private static Uri fileUri = null;

	/**
	 * Static so the wallet branch and other static-scope code can build databases and dialogs
	 * without an activity reference.
	 */
	static Context ctx;
	/**
	 * Static partner code that the customer-selection handler stores against a scanned QR code
	 * once a customer has been chosen elsewhere.
	 */
	static String sCode;
	/**
	 * Passed with every QR lookup and insert, so QR-to-partner mappings are kept separately for
	 * each value of this field.
	 */
	String strXSactBook;

	/**
	 * Amount charged to the customer's wallet in the wallet-payment branch.
	 */
	double dTotalPaidAmt = 0;
	/**
	 * A negative value means the paid amount falls short, and saving is then refused unless one of
	 * the exceptions below applies.
	 */
	double dChangeAmt = 0;

  /**
   * Scan mode read in onActivityResult: 3 means a customer scan, 20 means a wallet payment, and
   * any other value means a product scan.
   */
  static int iSCAN = 2;
  int CAMERA_CAPTURE;

  /**
   * A single bundle reused for every help-tip dialog; each call to RunByHelpTip overwrites all
   * four keys.
   */
  Bundle bundleHelpTipSet = new Bundle();

	/**
	 * After each call to SwitchEncrypt this is true when encryption is on, because the method
	 * flips it after writing the new state.
	 */
	boolean isLock;

	/**
	 * The save routine; it is always posted to a Handler with a 100 ms delay and is never run
	 * inline.
	 */
	private Runnable SaveLoopRunnable;

  int SELECT_FILE;
  int CROPED_IMAGE_OK;
	int REQ_CODE_PICK_IMAGE;
	/**
	 * Latest JPEG bytes of the bill image, written by both resizePic and the crop branch.
	 */
	byte[] img1;
  boolean boolChangeImg1 = false;
  Bitmap tmpBill;
	/**
	 * Used in the save_trans check: a negative change whose size equals this value's size is still
	 * allowed.
	 */
	double dTotalDiffDeposit;

  ImageView image1;
	String s;

	int QR_PAYMENT;

	/**
	 * Reapplies the stored encryption state by setting isLock to the opposite of the stored flag,
	 * then calling SwitchEncrypt. Example: a stored "1" gives isLock false, so SwitchEncrypt
	 * writes "1", shows the lock icon and leaves isLock true.
	 */
	private void setupEncrypt() {
		dbCookies dbCookies = new dbCookies(this);
		dbCookies.getLockTrx();
		dbCookies.close();

		// The stored flag is read from _gb.iEncryptTrx after the call to getLockTrx.
		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}

		SwitchEncrypt();
	}

	/**
	 * Flips encryption and keeps three things in step: the menu icon, the "is_encrypt" cookie, and
	 * _gb.iEncryptTrx. isLock is flipped last, so it always names the state that was just written.
	 */
	private void SwitchEncrypt() {
		dbCookies dbCookies = new dbCookies(this);
    MenuItem lockItem = menu0.findItem(R.id.action_lock);
    if (!isLock) {
      lockItem.setIcon(getResources().getDrawable(R.drawable.lock));
      dbCookies.setString("is_encrypt", "1");
      _gb.iEncryptTrx = "1";
    } else {
      lockItem.setIcon(getResources().getDrawable(R.drawable.unlock));
      dbCookies.setString("is_encrypt", "0");
      _gb.iEncryptTrx ="0";
    }

    dbCookies.close();
    isLock = !isLock;
  }

	/**
	 * Posts the save when the change is not negative, or when the large change field is empty. The
	 * button is hidden at the same moment, so it cannot be tapped again while the delayed save is
	 * pending.
	 */
	public void onClickOK(View button) 
	{
		TextView edtBigChangeAmt = (TextView)findViewById(R.id.textBigChangeAmt);
		String strBigChangeAmt = edtBigChangeAmt.getText().toString().trim();
		if (dChangeAmt >= 0 || strBigChangeAmt.isEmpty()) {
			Handler loopHandler = new Handler(Looper.myLooper()); 
			loopHandler.postDelayed(SaveLoopRunnable, 100);
			button.setVisibility(View.GONE);
		} else {
			warrningDialog();
		}
	}
  ////////////////////Resize for picture big

  private Bitmap resizePic(Bitmap bit, int maxSize) {
    while (true) {
      if ((bit.getWidth() * bit.getHeight()) > 180000) {
      } else {
        break;
      }
      int bFile = (bit.getWidth() * bit.getHeight());
      if (bFile > 1000000) {
        bit = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 0.5), (int) (bit.getHeight() * 0.5), true);
        // A 0.5 or 0.7 step skips the encoding, so img1 is only refreshed after a 0.9 step.
        continue;
      } else if (bFile > 600000) {
        bit = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 0.7), (int) (bit.getHeight() * 0.7), true);
        continue;
      } else {
        bit = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 0.9), (int) (bit.getHeight() * 0.9), true);
      }

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
      // this will now hold the compressed image.
      img1 = baos.toByteArray();
      // Integer division happens before the widening to double, so the size is whole kilobytes
      // rounded down; adding 1 makes the test roughly "under 149 KB".
      double kbs = img1.length / 1024;
      if ((kbs + 1) < 150) {
        break;
      }
    }
    tmpBill = bit;
    return bit;
  }

  /**
   * Stretches the bitmap to exactly newWidth x newHeight and ignores its aspect ratio. The bitmap
   * is drawn centred on the target and then scaled about the target's centre. Example: a 200x100
   * source into 100x100 gives ratioX 0.5; it is drawn at x -50, and scaling about x 50 maps the
   * range -50..150 onto 0..100.
   */
  public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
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

	/**
	 * Grows the bitmap by 1.2 per side until its width reaches maxSize. Example: 630 becomes 756.
	 * The width must be at least 5, because truncation keeps smaller widths from growing (4 × 1.2
	 * = 4.8, which becomes 4).
	 */
	private Bitmap upsizePic(Bitmap bit, int maxSize) {
		while (bit.getWidth() < maxSize) {
			bit = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 1.2), (int) (bit.getHeight() * 1.2), true);
		}
		return bit;
	}

  static Handler mHandlerHelpTip;

  /**
   * Loads this user's help-tip setting into _Global, where 0 means tips are on, and sets the icon
   * to match. It then installs the handler that the help-tip dialog reports clicks to.
   */
  private void setupHelpTip() {
    String userEmail = _Global.getUserEmail();
    int helpTip = new dbCookie(this).getHelpTip(userEmail);
    MenuItem helpItem = menu0.findItem(R.id.action_helptip);
    _Global.setHelpTip(helpTip);
    if (helpTip == 0) {
      helpItem.setIcon(getResources().getDrawable(R.drawable.info_96));
    } else {
      helpItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
    }
    // The dialog sends a Bundle holding CLICK and ACTION_CODE; any CLICK other than 0 or 2 drops
    // the action.
    mHandlerHelpTip = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        Bundle clickData = (Bundle) msg.obj;
        int click = clickData.getInt("CLICK");
        // A click of 2 switches the help tips off and then runs the action
        if (click == 2) {
          click = 0;
          menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        if (click == 0) {
          String actionCode = clickData.getString("ACTION_CODE");
          runAction(actionCode);
        }
      }
    };
  }

  /**
   * With tips on, the action waits for the dialog and runs only when the handler receives a
   * confirming click. With tips off, it runs at once. A null action becomes "None", which
   * runAction ignores.
   */
  private void RunByHelpTip(String action, String clickedOn, String explain, String confirmation) {
    if (_Global.getHelpTip() == 0) {
      if (action == null) action = "None";
      if (clickedOn == null) clickedOn = "Clicked on : ??";
      if (explain == null) explain = "That mean...";
      if (confirmation == null) confirmation = getString(R.string.helptips_confirm);
      bundleHelpTipSet.putString("ACTION_CODE", action);
      bundleHelpTipSet.putString("CLICKED_ON", clickedOn);
      bundleHelpTipSet.putString("EXPLAINATION", explain);
      bundleHelpTipSet.putString("CONFIRMATION", confirmation);
      openHelpTip(bundleHelpTipSet);
    } else {
      runAction(action);
    }
  }


  /**
   * Action codes that are not listed here do nothing.
   */
  private void runAction(String action) {
    switch (action) {
      case "clear_1_item":
        Clear1Item();
        break;
      case "clear_all_item":
        ClearAllItem();
        break;
      case "save_trans":
        // Saving is allowed when the change is not negative, or when its size equals the deposit
        // difference. Example: a change of -50 with dTotalDiffDeposit 50 passes.
        if (!(dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit))) {
          warrningDialog();
        } else {
          Handler loopHandler = new Handler(Looper.myLooper());
          loopHandler.postDelayed(SaveLoopRunnable, 100);
        }
        break;
    }
  }

  /**
   * Removes any dialog already shown under the tag "dialog" so only one exists. It adds the
   * transaction to the back stack so Back dismisses the dialog.
   */
  private void openHelpTip(Bundle bundle) {
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);
    HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle)
        .show(ft, "dialog");
  }

  /**
   * Reverses the stored help-tip setting for the current user, updates the icon and shows a toast.
   */
  private void SwitchHelpTip(){
    dbCookie dbCookie = new dbCookie(this);
    String user= _Global.getUserEmail();
    MenuItem helpItem = menu0.findItem(R.id.action_helptip);

    if(_Global.getHelpTip()==0){
      dbCookie.setHelpTip(user,1);
      helpItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
      (Toast.makeText(this.getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG)).show();
    }else{
      dbCookie.setHelpTip(user,0);
      helpItem.setIcon(getResources().getDrawable(R.drawable.info_96));
      (Toast.makeText(this.getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG)).show();
    }
  }


  /**
   * Static so other screens can post to these handlers: the customer screen sends a message to
   * mHandlerCustomerMetro once a customer is chosen, and a message to mHandlerScanMore starts
   * another product scan.
   */
  public static Handler mHandlerCustomerMetro;
  public static Handler mHandlerScanMore;

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  // A non-null result means the result came from an IntentIntegrator scan; other request codes
  // fall through to the branches below.
  IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
  if (scanResult != null) {
    if (scanResult.getContents() == null){
      Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();// handle cancel
    } else {
      if( iSCAN == 3) {
        // -1 is the value of RESULT_OK.
        if (resultCode == -1) {
          String contents = scanResult.getContents();
          String format = scanResult.getFormatName();
          int len = CrystalPosConstants.isBarcodeFormat(contents,this.getApplicationContext());
          // Only a valid barcode or a QR code is used to pick the customer; anything else is
          // ignored without a message.
          if (len == 1 || format.equalsIgnoreCase("QR_CODE")) {
            dbPartner  dbcus = new dbPartner(this);
            String sCustCode = "",sCustName="",sCustTax="",sCustBranchName="",sCustBranch="",sCustContactId="";
            if ( format.equalsIgnoreCase("QR_CODE")) {
              Cursor cusQrcode = dbcus.getQrode(contents,strXSactBook);
              int rcount = (cusQrcode != null ? cusQrcode.getCount() : 0  );
              // An unknown QR code opens the customer picker. The handler installed here refreshes
              // the header and saves the mapping from this QR code to sCode, so the same code
              // resolves directly next time.
              if (rcount == 0) {
                Intent i = new Intent(this.getApplicationContext(), com.solverex.crystalpos.CustomerMetro.class);
                i.putExtra("SelectCustomer", "SelectMetroPOSBill");
                i.putExtra("FirstCustomer", "Second");
                i.putExtra("Qrcode", contents);
                this.startActivity(i);
                mHandlerCustomerMetro= new Handler() {
                  @Override
                  public void handleMessage( Message msg) {
                    RefreshHeader();
                    dbcus.insertQrode(contents, sCode,strXSactBook);
                  }
                };
                Toast.makeText(this,"เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
              } else {
                // A known QR code resolves to a partner code first; the customer details are then
                // loaded by that code.
                String sCode = cusQrcode.getString(cusQrcode.getColumnIndex("partner_qrcode_partner_code"));
                Cursor cusDetails = dbcus.getCusDetail(sCode, "Barcode");
                if ( cusDetails == null) {
                  Toast.makeText(this, "Not Result" , Toast.LENGTH_SHORT).show();
                } else {
                  sCustCode = cusDetails.getString(cusDetails.getColumnIndex("s_gperson_code"));
                  sCustName = cusDetails.getString(cusDetails.getColumnIndex("s_partner_name"));
                  sCustTax = cusDetails.getString(cusDetails.getColumnIndex("s_partner_tax_id"));
                  sCustBranch = cusDetails.getString(cusDetails.getColumnIndex("s_partner_branch"));
                  sCustBranchName = cusDetails.getString(cusDetails.getColumnIndex("s_partner_branch_name"));
                  sCustContactId = cusDetails.getString(cusDetails.getColumnIndex(dbcus.CONTACT_ID));
                  dbPOSBill objdata =new dbPOSBill(this);
                  // The QR path passes the QR text as a tenth argument, which the plain barcode
                  // path below leaves out.
                  objdata.updatePosHead(null, contents, sCustCode, sCustName, sCustTax, sCustBranch, sCustBranchName, null, sCustContactId, contents);
                  RefreshHeader();
                }
              }
            } else {
              Cursor cusDetails = dbcus.getCusDetail(contents, "Barcode");
              if (cusDetails == null) {
                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
              } else {
                sCustCode = cusDetails.getString(cusDetails.getColumnIndex("s_gperson_code"));
                sCustName = cusDetails.getString(cusDetails.getColumnIndex("s_partner_name"));
                sCustTax = cusDetails.getString(cusDetails.getColumnIndex("s_partner_tax_id"));
                sCustBranch = cusDetails.getString(cusDetails.getColumnIndex("s_partner_branch"));
                sCustBranchName = cusDetails.getString(cusDetails.getColumnIndex("s_partner_branch_name"));
                sCustContactId = cusDetails.getString(cusDetails.getColumnIndex(dbcus.CONTACT_ID));
                dbPOSBill objdata =new dbPOSBill(this);
                objdata.updatePosHead(null, contents, sCustCode, sCustName, sCustTax, sCustBranch, sCustBranchName, null, sCustContactId);
                RefreshHeader();
              }
            }
            dbcus.close();
          }
        }
      } else {
        // handle scan result
        String barcode = scanResult.getContents();
        int len = CrystalPosConstants.isBarcodeFormat(barcode,getApplicationContext());
        // Product scan: a product that is found and marked for sale is added as one unit at its
        // cost price. A product that is not found opens the item-detail form with whatever was
        // read and a quantity of 1.
        if (len == 1) {
          int RowCount = 0;
          double dPrice = 0;
          String sCode ="",sUnit ="",sTypeProd="",sName = "";
          dbProduct objdata = new dbProduct(this);
          Cursor cusDetails = objdata.getProdDetail(barcode, "Barcode");

          if (cusDetails != null) {
            RowCount = cusDetails.getCount();
            cusDetails.moveToFirst();
            dPrice = cusDetails.getDouble(cusDetails.getColumnIndex("s_gprod_cost_price"));
            sCode = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_code"));
            sUnit = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_umpurch"));
            sName = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_name"));
          }
          if (RowCount > 0) {
            String sProdForSale = cusDetails.getString(cusDetails.getColumnIndex("s_prod_for_sale"));
            if (sProdForSale.equalsIgnoreCase("1")) {
              sTypeProd = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_type"));
              addItems(barcode, sName, 1, dPrice, sCode, sTypeProd);
            } else {
              Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
            }
          } else {
            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", sName);
            bundle.putString("price", CsgProviderHelper.Format(2, dPrice));
            bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
            bundle.putString("unit", sUnit);
            bundle.putString("code", sCode);
            // Receives the bill's current item row count together with the prefilled values.
            GetItemDetails(new dbPOSBill(this).getPosItemRowCount(), bundle);
          }
          // Display a toast
          Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(this, "Barcode fail: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
        }
      }
    }
  } else if (requestCode == 2) {
    if (resultCode == RESULT_OK) {
      String contents = data.getStringExtra("SCAN_RESULT");
      data.getStringExtra("SCAN_RESULT_FORMAT");

      int len = CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext());
      if (len == 1) {
        int RowCount = 0;
        double dPrice = 0;
        String sCode ="",sUnit ="",sTypeProd="",sName = "";
        dbProduct objdata = new dbProduct(this);
        Cursor cusDetails = objdata.getProdDetail(contents, "Barcode");

        if (cusDetails != null) {
          RowCount = cusDetails.getCount();
          cusDetails.moveToFirst();
          dPrice = cusDetails.getDouble(cusDetails.getColumnIndex("s_gprod_cost_price"));
          sCode = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_code"));
          sUnit = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_umpurch"));
          sName = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_name"));
        }
        if (RowCount > 0) {
          String sProdForSale = cusDetails.getString(cusDetails.getColumnIndex("s_prod_for_sale"));
          if (sProdForSale.equalsIgnoreCase("1")) {
            sTypeProd = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_type"));
            addItems(contents, sName, 1, dPrice, sCode, sTypeProd);
          } else {
            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
          }
        } else {
          Bundle bundle = new Bundle();
          bundle.putString("barcode", contents);
          bundle.putString("pdname", sName);
          bundle.putString("price", CsgProviderHelper.Format(2, dPrice));
          bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
          bundle.putString("unit", sUnit);
          bundle.putString("code", sCode);
          GetItemDetails(new dbPOSBill(this).getPosItemRowCount(), bundle);
        }
      }
      // Installed after every successful scan of this kind, so a message sent to it starts the
      // next product scan.
      mHandlerScanMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          ScanProdBarcode();
        }};
    }
  }

  // Checked separately from the chains above, so the item list is refreshed for request 4 whatever
  // else matched.
  if (requestCode == 4)
    RefreshAllItems();

  if (resultCode == RESULT_OK) {
    // All image and payment results below need RESULT_OK and are tried in this order, so the first
    // matching request code wins.
    if (requestCode == SELECT_FILE) {
      Uri uri = data.getData();
      if (uri != null) {
        Log.i("TAG", "Start Crop!!");
        CropImage(uri);
      }
    } else if (requestCode == REQ_CODE_PICK_IMAGE) {
      if (data != null) {
        boolean isFromGallery = false;
        Uri imageUri = data.getData();
        if (imageUri == null) {
          imageUri = fileUri;
        }
        // Defaults to false; it becomes true only if the query below returns without throwing.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        try {
          // The image counts as coming from the gallery when the content resolver can find it
          this.getContentResolver().query(imageUri, filePathColumn, null, null, null).moveToFirst();
          isFromGallery = true;
        } catch (Exception e) {
        }

        getTempFile();

        // Read as a fallback thumbnail, which is used only when there is no image Uri.
        String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
        System.out.println("path " + path);

        CsgProviderHelper posUtils = new CsgProviderHelper();
        Bitmap imgResult = null;
        try {
          imgResult = posUtils.getThumbNailByPath(path, 3);

          if (isFromGallery) {
            new ImageBeforeCropActivity();
            Bitmap bitmap = ImageBeforeCropActivity.checkRotate(imageUri, decodeUri(this, imageUri, 350));
            tmpBill = bitmap;
            // Every image path decodes at 350, shrinks through resizePic and then grows back to a
            // width of at least 700.
            bitmap = resizePic(bitmap, 700 );
            bitmap = upsizePic(bitmap, 700 );

            image1.setImageBitmap(bitmap);
          } else if (imageUri != null) {
            Bitmap bit = decodeUri(this, imageUri, 350);
            bit = resizePic(bit, 700 );
            bit = upsizePic(bit, 700 );
            image1.setImageBitmap(bit);
          } else {
            if (imgResult != null) {
              imgResult = resizePic(imgResult, 700 );
              imgResult = upsizePic(imgResult, 700 );
              image1.setImageBitmap(imgResult);
            }
          }

        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    } else if (requestCode == CROPED_IMAGE_OK) {
      Uri imageUri = data.getData();
      if (imageUri == null) {
        imageUri = fileUri;
      }
      Log.i("TAG", "Start Crop!!");

      data.getExtras();
      try {
        new ImageBeforeCropActivity();
        Bitmap bitmap;
        bitmap = ImageBeforeCropActivity.checkRotate(imageUri, decodeUri(this, imageUri, 350));
          tmpBill = bitmap;
        bitmap = resizePic(bitmap, 700 );
        bitmap = upsizePic(bitmap, 700 );
        image1.setImageBitmap(bitmap);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      // Reads back whatever image1 now shows, even if decoding above failed, and encodes it as a
      // full-quality JPEG for saving.
      Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

      img1 = stream.toByteArray();
      // Set only in this crop branch, so this flag marks a cropped image as changed.
      boolChangeImg1 = true;

    } else if (requestCode == CAMERA_CAPTURE) {
        Uri imageUri = null;
        try {
          fileUri = CameraAndGallery.fileUri1;
          new ImageBeforeCropActivity();
          imageUri = fileUri;
          Bitmap bitmap = ImageBeforeCropActivity.checkRotate(imageUri, decodeUri(this, imageUri, 350));
          tmpBill = bitmap;
            bitmap = resizePic(bitmap,700);
            bitmap = upsizePic(bitmap, 700);
            image1.setImageBitmap(bitmap);
          } catch (Exception e) {
          }
      } else if (requestCode == QR_PAYMENT) {
      SaveTransaction();
     } else if (iSCAN == 20 && resultCode == RESULT_OK) {
    String contents = scanResult.getContents();
    scanResult.getFormatName();

      GenWalletQrcode objwlqrcode = new GenWalletQrcode();
      objwlqrcode.setQrcode(contents);
      objwlqrcode.DecodeQrcode();
      if ( !objwlqrcode.getTypeid().equalsIgnoreCase("02") ) {
        Toast.makeText(this,"Type incorrect", Toast.LENGTH_LONG).show();
            return;
      }
      objwlqrcode.getWalletid();
      dbWallet dbwl = new dbWallet(ctx);
      ContentValues returnV = dbwl.payWallet(objwlqrcode.getWalletid(), dTotalPaidAmt );
      String dbMsgReturn = returnV.getAsString("s_wallet_msg");
      double dbPointReturn = returnV.getAsDouble("s_wallet_point");

      String sTranPoint= String.format("%.2f", dbPointReturn);
      AlertDialog.Builder adb = new AlertDialog.Builder(ctx);

      // Pressing OK finishes the activity whatever the payment outcome was.
      adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
          dialog.dismiss();
        }});

      adb.setTitle(R.string.app_name);
      adb.setIcon(R.mipmap.ic_launcher);
      if (dbMsgReturn.equalsIgnoreCase("success")) {
        // The transaction is saved only after the wallet reports success. The remaining balance,
        // formatted to two decimals, is shown only when SaveTransaction returns a positive value.
        int rcv = SaveTransaction();
        if (rcv > 0) {
          adb.setMessage("ยอดเงินคงเหลือ " + sTranPoint + " บาท" );
        } else {
          adb.setMessage("ทำรายการไม่สำเร็จ");
        }

      } else if ( dbMsgReturn.equalsIgnoreCase("not enough")) {
        adb.setMessage("ยอดเงินคงเหลือไม่พอ");
      } else if ( dbMsgReturn.equalsIgnoreCase("no data")) {
        adb.setMessage("ไม่มี wallet นี้ในระบบ");
      }

      adb.show();
   }
  }
}
}
