/*
 * Runs a voucher payment screen where cash is counted by tapping banknote buttons, and works out
 * the change to return. Each note handler adds to the received amount and count, then redraws the
 * change and count labels, so all handlers share the running totals held in the fields.
 * ResetXSactRunning builds the document number from values in the local cookie store, the voucher
 * database and a stored running counter in shared preferences. If no counter is stored yet, it
 * asks the server for the last document numbers and polls until the reply comes back. Customer
 * details are edited in a dialog, and the customer header is redrawn from the temporary voucher
 * table whenever mHandlerCustomer receives a message.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherActivity extends AppCompatActivity {

    /**
     * Request code handed to the barcode scanner: ScanProdBarcode sets it to 2 and
     * ScanCustomerBarcode sets it to 3. It is static, so the last scan started decides its value
     * for every instance.
     */
    static int iSCAN = 2;

    // Get the Handler to handle the thread work
    static Handler mHandlerCustomer;

    static String sCode; // customer code
    String strToday;
    String strXSactSuffix;
    String strXSactBook;
    String strMobilePosRefType;

    int CROPED_IMAGE_OK = 13;

     /**
      * Money state for the cash screen: dReceivedAmt only grows as notes are tapped, and
      * showBigChange derives dChangeAmt from it and from either dTotalPaidAmt or dTempAmt.
      */
     double dTotalPaidAmt=0, dReceivedAmt=0, dChangeAmt=0,dTempAmt=0;
    /**
     * Per-denomination tap counts, shown next to each note button by showBigChange; a count of
     * zero shows as blank.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 =0, iReceived20 = 0;
    /**
     * Chooses the amount that change is measured against in showBigChange: dTotalPaidAmt when
     * true, dTempAmt when false.
     */
    boolean boolInclude = true;
    static DecimalFormat dfRunning;
    String s = "";

    /**
     * Adds one 500 note and refreshes the screen; the other note handlers follow the same steps
     * with their own value. In page-view-only mode nothing is counted and only a toast is shown.
     */
    public void onClick500(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived500 += 1;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived100 += 1;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived50 += 1;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived20 += 1;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * With boolInclude true, dTotalPaidAmt 1200 and two 500 taps, dReceivedAmt is 1000 and
     * dChangeAmt is -200, so the big change label shows 0.00. A third tap gives 1500 and shows 300
     * formatted.
     */
    public void showBigChange() {
        if (boolInclude)
            dChangeAmt = dReceivedAmt - dTotalPaidAmt;
        else
            dChangeAmt = dReceivedAmt - dTempAmt;

        EditText myeditMoney = (EditText) findViewById(R.id.editMoney);
        CsgProviderHelper myTVValue = new CsgProviderHelper();
        myeditMoney.setText(myTVValue.Format(1, dReceivedAmt));

        TextView tvBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        // Only positive change is formatted; zero or a shortfall is shown as a plain 0.00 rather
        // than a negative amount.
        if (dChangeAmt > 0) {
            myTVValue = new CsgProviderHelper();
            tvBigChangeAmt.setText(myTVValue.Format(1, dChangeAmt));
        } else {
            tvBigChangeAmt.setText("0.00");
        }

        TextView tv1000cnt = (TextView) findViewById(R.id.text1000cnt);
        // A zero count clears the label instead of showing 0, so untouched denominations stay
        // blank.
        if (iReceived1000 > 0) {
            tv1000cnt.setText(Integer.toString(iReceived1000));
        } else {
            tv1000cnt.setText("");
        }

        TextView tv500cnt = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            tv500cnt.setText(Integer.toString(iReceived500));
        } else {
            tv500cnt.setText("");
        }

        TextView tv100cnt = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            tv100cnt.setText(Integer.toString(iReceived100));
        } else {
            tv100cnt.setText("");
        }

        TextView tv50cnt = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            tv50cnt.setText(Integer.toString(iReceived50));
        } else {
            tv50cnt.setText("");
        }

        TextView tv20cnt = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            tv20cnt.setText(Integer.toString(iReceived20));
        } else {
            tv20cnt.setText("");
        }
    }


    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the scanner with request code 2. The scan result comes back to the activity through
     * that code, so iSCAN must be set before onScan is called.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickTotal(View view) {
        ImageView imv = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout myLayoutTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        // Toggles the totals panel: a hidden panel (INVISIBLE or GONE) becomes visible with the
        // reduce icon, and a visible one becomes GONE with the expand icon, so it no longer takes
        // up layout space.
        if (myLayoutTotal.getVisibility() == View.INVISIBLE || myLayoutTotal.getVisibility() == View.GONE) {
            myLayoutTotal.setVisibility(View.VISIBLE);
            imv.setImageResource(R.drawable.reduce);
        } else {
            myLayoutTotal.setVisibility(View.GONE);
            imv.setImageResource(R.drawable.expand);
        }
        myLayoutTotal.requestLayout();
    }


    // member detail --------------------------------------------

    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // Passes null as the view argument, so the called method must not rely on its view
            // parameter.
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickMemberDetailsQR(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    // customer
    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same scanner call as ScanProdBarcode but with request code 3, which separates a customer
     * scan from a product scan.
     */
    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // Any message delivered to this handler, whatever its contents, re-reads the voucher
            // header. It must be created before the dialog opens so the dialog has a live handler
            // to signal.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textContactID = (TextView) findViewById(R.id.textCusContactID);

            // The current values are read back from the header labels, some of which RefreshHeader
            // hides, so these hidden views also act as storage for the customer record.
            String sCodeMemBarcode = textMemBarcode.getText().toString().trim();
            String sCodeCusCode = textCusCode.getText().toString().trim();
            String sCodeTaxId = textTaxId.getText().toString().trim();
            String sCusName = textCusName.getText().toString().trim();
            String sCusBranch = textCusBranch.getText().toString().trim();
            String sCusBranchName = textCusBranchName.getText().toString().trim();
            String sContactID = textContactID.getText().toString().trim();


            Bundle newBundle = new Bundle();
            newBundle.putString("mem_barcode", sCodeMemBarcode);
            // The customer code is stored under the cus_barcode key, not under a key named after
            // the code.
            newBundle.putString("cus_barcode", sCodeCusCode);
            newBundle.putString("cus_name", sCusName);
            newBundle.putString("cus_tax_id", sCodeTaxId);
            newBundle.putString("cus_branch", sCusBranch);
            newBundle.putString("cus_branch_name", sCusBranchName);
            newBundle.putString("cus_contact_id", sContactID);

            getCustomerDetailsDialog(newBundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sets two-decimal amount formatting first, then builds the reference type, book and suffix
     * that make up the displayed document number.
     */
    private void ResetXSactRunning() {
        dbCookie myCookie = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = myCookie.getMobileRefType("VOC");
        strXSactBook = myCookie.getXSactBook(strMobilePosRefType);

        // look for running
        dbVoucher dbVoucher = new dbVoucher(this);
        String sHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of -- is treated as device 1, so the key and running number always
        // hold a digit.
        if (sHardwareNumber.equalsIgnoreCase("--")) {
            sHardwareNumber = "1";
        }
        // The lookup key is reference type, then book, then slash, then suffix and hardware
        // number; for type A, book B, suffix S and device 1 it reads AB/S1.
        String sMyXSCode = strMobilePosRefType + strXSactBook + "/" + strXSactSuffix + sHardwareNumber;
        int iRunningNo = dbVoucher.getXsactRunning(sMyXSCode, strXSactBook);

        SharedPreferences mySharedRun = getSharedPreferences("DocRuning", MODE_PRIVATE);

        // A stored value of -1, meaning none is stored, triggers a server request. This call still
        // goes on to display the database running number, and requestData calls this method again
        // once the reply has been stored.
        if(mySharedRun.getInt("VOCRuning", -1) == -1){
            // no stored running yet: ask the server for the last document numbers
            String sXSactPrefix = strXSactSuffix + sHardwareNumber;
            String prType = myCookie.getMobileRefType("POS");
            // In this branch strXSactBook is replaced with the POS book, so the book label set
            // below shows the POS book, not the VOC one.
            strXSactBook = myCookie.getXSactBook(prType);
            String[] sRefTypes = _gb.sRefTypes;
            String jsonTxt = "";
            // Builds a comma-separated prefix list with one entry per reference type in
            // _gb.sRefTypes, each in the form type plus book plus slash plus prefix.
            for (int i = 0; i < sRefTypes.length; i++) {
                String sXSactBook = myCookie.getXSactBook(prType);
                if (i == 0)
                    jsonTxt = sRefTypes[i] + sXSactBook + "/" + sXSactPrefix;
                else
                    jsonTxt = jsonTxt + "," + sRefTypes[i] + sXSactBook + "/" + sXSactPrefix;
            }
            requestData(jsonTxt);
        } else if(!mySharedRun.getBoolean("UseVOCRuning", false)){
            int useDb = mySharedRun.getInt("VOCRuning", -1) + 1;
            if(iRunningNo <= useDb){
                iRunningNo = useDb;
            }
        }
        // The visible running number is the suffix, then the hardware number, then a dash and the
        // number formatted by dfRunning, so dfRunning must be set before this method runs.
        String sRunNo = strXSactSuffix + sHardwareNumber+"-"+ dfRunning.format(iRunningNo);

        TextView meX = (TextView) findViewById(R.id.textXSactDate);
        meX.setText(strToday);
        TextView meXR = (TextView) findViewById(R.id.textRefType);
        TextView meXB = (TextView) findViewById(R.id.textXSactBook);
        TextView meXN = (TextView) findViewById(R.id.textXSactRunning);
        TextView meXS = (TextView) findViewById(R.id.textXSactSuffix);

        meXR.setText(strMobilePosRefType);
        meXB.setText(strXSactBook);
        meXN.setText(sRunNo);
    }


    /**
     * Sends the s_get_last_doc_number function call with the user email and org code as JSON and
     * the prefix list from ResetXSactRunning. It then waits for the result on the main thread.
     */
    public void requestData(String sPrefix) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("s_cuacc", _Global.getUserEmail());
            jsonRequest.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String jsonTxt = jsonRequest.toString();

        Bundle pBundle = new Bundle();
        pBundle.putString("s_prefix", sPrefix);
        pBundle.putString("s_company", _Global.getCompanyCode());
        pBundle.putString("s_function", "s_get_last_doc_number");
        pBundle.putString("s_get_last_doc_number", jsonTxt);

        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, pBundle, "รอค้นเลขที่เอกสาร", 15);

        // poll every 300 ms until the request completes or fails
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    // The result is saved through setRunning before ResetXSactRunning runs again,
                    // so the second pass can find a stored running value.
                    rr.setRunning(jResult,getApplicationContext());
                    ResetXSactRunning();
                } else {
                    // On an error the polling stops; the activity is closed only when the request
                    // reports it should close, otherwise the screen stays open with the database
                    // running number.
                    if (rr.isError()) {
                        if (rr.isClose()) {
                            finish();
                        }
                    } else {
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }

    private void RefreshHeader() {
        dbVoucherTemp dbHead = new dbVoucherTemp(this);
        // Only the first row of the head cursor is used; when the cursor is empty, the labels,
        // sCode and the image are left unchanged.
        Cursor cr = dbHead.getPosHead();
        if (cr.getCount() > 0) {
            cr.moveToFirst();
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textContactID = (TextView) findViewById(R.id.textCusContactID);
            String sMemCode = cr.getString(cr.getColumnIndex("s_voucher_head_member_barcode"));
            // Updates the static customer code shared by the class, in addition to the label
            // below.
            sCode = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_code"));
            String sCustomerName  = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_name"));
            String sCusTaxId  = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_taxid"));
            String sCusBranch  = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_branch"));
            String sCusBranchName  = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_branch_name"));
            String scontactID  = cr.getString(cr.getColumnIndex("s_contact_id"));

            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            textCusQrcode.setText(cr.getString(cr.getColumnIndex("s_voucher_head_gperson_qrcode")));
            // The QR code, customer code, tax id, branch, branch name and contact id are written
            // to hidden views so onClickCustomerDetails can read them back.
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(sCustomerName);

            textMemBarcode.setText(sMemCode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);

            textTaxId.setText(sCusTaxId);
            textTaxId.setVisibility(View.GONE);

            textCusBranch.setText(sCusBranch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(sCusBranchName);
            textCusBranchName.setVisibility(View.GONE);

            textContactID.setText(scontactID);
            textContactID.setVisibility(View.GONE);


            setImgBillFromData(cr.getString(cr.getColumnIndex("voucher_head_main_image_data")), 0);
        }
    }

    /**
     * Decodes Base64 image data from the header into img1 and sets boolChangeImg1. Null or empty
     * data leaves both unchanged, and the type argument does not affect the result. Base64.decode
     * throws IllegalArgumentException on malformed input.
     */
    private void setImgBillFromData(String dataImg, int type) {
        if (dataImg != null) {
            if (!dataImg.isEmpty()) {
                if (dataImg != null) {
                    img1 = Base64.decode(dataImg, Base64.DEFAULT);
                    boolChangeImg1 = true;
                }
            }
        }
    }



    /**
     * Removes any fragment already tagged dialog so only one customer dialog is shown. Adding the
     * transaction to the back stack lets Back dismiss it.
     */
    private void getCustomerDetailsDialog(Bundle pBundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog cusDetailsDialog = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,pBundle);
        cusDetailsDialog.show(ft, "dialog");
    }

    // for crop ----------------------------------------------------------------------------
    private void CropImage(Uri uri) {
        // call the standard crop action intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        // type of the data - images
        intent.setDataAndType(uri, "image/*");
        // The result comes back to the activity with request code CROPED_IMAGE_OK (13) through a
        // system chooser of crop apps.
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }
    /**
     * Holds decoded header image bytes; boolChangeImg1 turns true once setImgBillFromData has
     * replaced them.
     */
    byte[] img1 = null;
    boolean boolChangeImg1=false;
}
