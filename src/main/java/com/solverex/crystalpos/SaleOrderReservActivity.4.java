package com.solverex.crystalpos;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderReservActivity extends AppCompatActivity {

    static int iSCAN = 2;
    static String sCode;
    String gidReferenceOld;
    String sInvSelect;
    String strToday;
    String strXSactSuffix;
    String strXSactBook;
    String strMobilePosRefType;
    static DecimalFormat dfRunning;

    double dReceivedCreditAmt, dReceivedCashAmt;
    double dDiscountPercent = 0;
    double dDiscountNumber = 0;
    double dTotalDiffDeposit = 0;
    // function Received dialog
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0; // for not change
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    boolean boolInclude = true;

    boolean[] boolChangeImg;
    ArrayList<byte[]> img = new ArrayList<>();

    public void showBigChange() {
        double dValue = dReceivedCashAmt + dReceivedCreditAmt;
        dReceivedAmt = dValue;
        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            CheckBox cbCash = (CheckBox) findViewById(R.id.radioCash);
            CheckBox cbCredit = (CheckBox) findViewById(R.id.radioCredit);
            boolean boolCash = cbCash.isChecked();
            boolean boolCredit = cbCredit.isChecked();
            EditText editCredit = (EditText) findViewById(R.id.editMoneyCredit);
            // With both cash and credit ticked, credit covers only what cash leaves unpaid; once
            // cash alone exceeds the amount due, credit drops to 0. Example: due 1000, cash 300
            // gives credit 700 and change 0.
            if (boolCash && boolCredit) {
                if (dReceivedCashAmt <= dTotalDiffDeposit) {
                    dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
                } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                    dReceivedCreditAmt = 0;
                }
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
                editCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
            } else if (boolCredit && (dChangeAmt > 0)) { // credit card
                dReceivedCreditAmt = dTotalDiffDeposit;
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = 0;
                editCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
            }
        } else { // for not change
            // With boolInclude off, change is measured against dTempAmt instead of the amount due.
            dChangeAmt = dReceivedAmt - dTempAmt;
        }
        TextView textChange = (TextView) findViewById(R.id.textBigChangeAmt);
        // Negative change (underpaid) is shown as "0.00" rather than as a minus amount.
        if (dChangeAmt > 0) {
            textChange.setText(new CsgProviderHelper().Format(1, dChangeAmt));
        } else {
            textChange.setText("0.00");
        }
        // 1000
        TextView text1000 = (TextView) findViewById(R.id.text1000cnt);
        // A note count of zero shows an empty label instead of "0".
        if (iReceived1000 > 0) {
            text1000.setText(Integer.toString(iReceived1000));
        } else {
            text1000.setText("");
        }
        // 500
        TextView text500 = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            text500.setText(Integer.toString(iReceived500));
        } else {
            text500.setText("");
        }
        // 100
        TextView text100 = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            text100.setText(Integer.toString(iReceived100));
        } else {
            text100.setText("");
        }
        // 50
        TextView text50 = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            text50.setText(Integer.toString(iReceived50));
        } else {
            text50.setText("");
        }
        // 20
        TextView text20 = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            text20.setText(Integer.toString(iReceived20));
        } else {
            text20.setText("");
        }
    }

    public void ClickProductLookup(View v){
        Toast.makeText(getApplicationContext(),"product lookup",Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View v){
        Toast.makeText(getApplicationContext(),"payment lookup",Toast.LENGTH_LONG).show();
    }


    public void onClickScanProdBarcode(View v){
        // In view-only mode every editing action only shows a toast.
        if(!(_Global.boolPageViewOnly)) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }
    public void ScanProdBarcode(){
        // iSCAN records which scan was started (2 for product, 3 for customer) so the scan result
        // can be routed; the same code is passed to the scanner.
        iSCAN = 2;
        boolean bViewImage = false;
        BarcodeLibZxing.onScan(this, 2, bViewImage);
    }

    public void onClickMemberDetails(View v){
        if(!(_Global.boolPageViewOnly)) {
            OnclickCusMetro(null);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }
    public void onClickScanCustomerBarcode(View v){
        if(!(_Global.boolPageViewOnly)) {
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }
    public void ScanCustomerBarcode(){
        iSCAN = 3;
        boolean bViewImage = false;
        BarcodeLibZxing.onScan(this, 3, bViewImage);
    }
    public void onClickCustomer(View v){
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llCus);
        if (linearLayout.getVisibility() == View.GONE) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails (View v){
        if(!(_Global.boolPageViewOnly)) {
            // The handler is static so the customer dialog can reach it; any message it gets
            // reloads the header from the temporary SO table.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView htextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView htextCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView htextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView htextCusName = (TextView) findViewById(R.id.textCusName);
            TextView htextCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView htextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView htextCusContactID = (TextView) findViewById(R.id.textCusContactID);

            String mem_barcode = htextMemBarcode.getText().toString().trim();
            String cus_barcode = htextCusCode.getText().toString().trim();
            String cus_tax_id = htextCusTaxID.getText().toString().trim();
            String cus_name = htextCusName.getText().toString().trim();
            String cus_branch = htextCusBranch.getText().toString().trim();
            String cus_branch_name = htextCusBranchName.getText().toString().trim();
            String cus_contact_id = htextCusContactID.getText().toString().trim();

            Bundle data = new Bundle();
            data.putString("mem_barcode", mem_barcode);
            data.putString("cus_barcode", cus_barcode);
            data.putString("cus_name", cus_name);
            data.putString("cus_tax_id", cus_tax_id);
            data.putString("cus_branch", cus_branch);
            data.putString("cus_branch_name", cus_branch_name);
            data.putString("cus_contact_id", cus_contact_id);

            getCustomerDetailsDialog(data);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }


    private void ResetXSactRunning() {
        dbCookie cookie = new dbCookie(this);

        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookie.getMobileRefType("SO");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);

        dbSO db = new dbSO(this);
        String strRunValue,strRunPrefix, strRunSuffix;
        String strHarwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" so the running suffix always ends with a
        // digit.
        if(strHarwareNumber.equals("--")) strHarwareNumber = "1";
        // The lookup key always ends in "/1", whatever the hardware number is.
        int iXSactRunning = db.getXsactRunning(strMobilePosRefType + strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);

        SharedPreferences prefsDocRuning;
        prefsDocRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // No local running numbers stored yet: ask the server for the last document numbers
        if(prefsDocRuning.getInt("ResRuning", -1)  == -1 || prefsDocRuning.getInt("SORuning", -1)  == -1) {
            strRunSuffix = strXSactSuffix + strHarwareNumber;
            String temp = cookie.getMobileRefType("BUY");
            // This overwrites strXSactBook with the "BUY" book, and that value is what ends up in
            // textXSactBook below.
            strXSactBook = cookie.getXSactBook(temp);
            int i = 0;
            String strTemp = "";
            // Builds a comma-separated list of "prefix + book/suffix" entries, one per reference
            // type, all using the book of the "BUY" reference type; the first entry has no leading
            // comma.
            for (String strPrefix : _gb.sRefTypes) {
                String strBook = cookie.getXSactBook(temp);
                if (i == 0) {
                    strTemp = strPrefix + strBook + "/" + strXSactSuffix;
                } else {
                    strTemp += "," + strPrefix + strBook + "/" + strXSactSuffix;
                }
                i += 1;
            }
            requestData(strTemp, strRunSuffix);
        }else{
            if(!prefsDocRuning.getBoolean("UseSORuning", false)){
                int iTemp =  prefsDocRuning.getInt("SORuning", -1);
                // Takes the larger of the stored SO running plus one and the local database
                // running, so a number already used on either side is not issued again.
                iXSactRunning = (iTemp + 1 >= iXSactRunning) ?  iTemp + 1: iXSactRunning;
            }
        }

        // A running number from 0 to 99999 is lifted to 100001, so every document number starts at
        // six digits; negative values pass through unchanged.
        if ((iXSactRunning >= 0) && (iXSactRunning < 100000)) { //Check after Compare Local and Server
            iXSactRunning = 100001;
        }
        // Formatting needs dfRunning to be set before this method runs; it is a static field and
        // is not assigned in this class body.
        strRunValue = dfRunning.format(iXSactRunning);
        strRunSuffix = strXSactSuffix + strHarwareNumber;
        String strRunning = strRunValue + "-" + strRunSuffix;

        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);

        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(strRunning);
    }

    public void requestData(String prefix, String numberCheck){
        // With no secure key the server is not contacted and the running number stays as computed
        // locally.
        if (CsgProviderHelper.getSecureKey().isEmpty())
            return;

        String paramsDeleteCookie ;
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("s_cuacc", _Global.getUserEmail());
            jsonParams.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException ignored) { }
        paramsDeleteCookie = jsonParams.toString();

        Bundle data = new Bundle();
        data.putString("s_prefix", prefix);
        data.putString("xsact_suffix", numberCheck);
        data.putString("s_function", "s_get_last_doc_number_v2");
        data.putString("s_get_last_doc_number", paramsDeleteCookie);

        //Call Webservice
        final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        request.DownloadingContinue(this,data,"รอค้นเลขที่เอกสาร",15);
        // Poll the request result on the main thread
        final Handler handlerPostExec = new Handler(Looper.getMainLooper());
        // The runnable checks the request every 300 ms until it completes or fails; on success the
        // result is stored and ResetXSactRunning runs again, which then reads the stored numbers.
        handlerPostExec.post(new Runnable() {
            @Override
            public void run() {
                if(request.isComplete ) {
                    JSONObject result = request.jResult;
                    request.setRunning(result,getApplicationContext());
                    ResetXSactRunning();
                }else if(request.isError()){
                    // On error the activity closes only when the request reports it should close;
                    // otherwise polling stops and the screen stays open.
                    if(request.isClose())
                        finish();//close window..
                }else
                    handlerPostExec.postDelayed(this,300);
            }
        });
    }

    @SuppressLint("Range")
    private void RefreshHeader() {
        dbSOTemp temp = new dbSOTemp(this);
        Cursor cursor = temp.getPosHead();
        // With no head row nothing on screen is changed.
        if (cursor.getCount()>0) {
            cursor.moveToFirst();

            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView htextCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView htextCusName = (TextView) findViewById(R.id.textCusName);
            TextView htextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView htextCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView htextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView htextCusContactID = (TextView) findViewById(R.id.textCusContactID);
            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

            EditText editInv = (EditText) findViewById(R.id.editInv);
            EditText editDelivery = (EditText) findViewById(R.id.editDelivery);

            String gperson_barcode= cursor.getString(cursor.getColumnIndex("s_so_head_member_barcode"));

            sCode = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_code"));
            String gperson_name= cursor.getString(cursor.getColumnIndex("s_so_head_gperson_name"));
            String gperson_taxid= cursor.getString(cursor.getColumnIndex("s_so_head_gperson_taxid"));
            String gperson_branch= cursor.getString(cursor.getColumnIndex("s_so_head_gperson_branch"));
            String gperson_branch_name= cursor.getString(cursor.getColumnIndex("s_so_head_gperson_branch_name"));
            String gperson_contact_id= cursor.getString(cursor.getColumnIndex("s_contact_id"));
            String gperson_qrcode = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_qrcode"));

            RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
            TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
            String member_contact_id= cursor.getString(cursor.getColumnIndex("s_member_contact_id"));
            String member_name= cursor.getString(cursor.getColumnIndex("s_member_name"));

            // A null member contact id is treated as empty, which hides the member panel.
            if (member_contact_id == null) member_contact_id ="";
            if (!member_contact_id.isEmpty())
            {
                txtMemberDetail.setText(member_contact_id + " " + member_name);
                rlMember.setVisibility(View.VISIBLE);
            }
            else rlMember.setVisibility(View.GONE);

            String sTempInv = cursor.getString(cursor.getColumnIndex("s_so_head_inv_ref"));
            String gidReference = cursor.getString(cursor.getColumnIndex("s_so_head_inv_gid"));
            String sDelivery = cursor.getString(cursor.getColumnIndex("s_so_head_delivery"));

            // The current invoice reference and its gid are kept in fields so later steps can
            // compare against the value loaded here.
            gidReferenceOld = gidReference;
            sInvSelect = sTempInv;
            editDelivery.setText(sDelivery);
            editInv.setText(sInvSelect);

            textCusQrcode.setText(gperson_qrcode);
            textCusQrcode.setVisibility(View.GONE);

            htextCusName.setText(gperson_name);
            textMemBarcode.setText(gperson_barcode);
            htextCusCode.setText(sCode);
            htextCusCode.setVisibility(View.GONE);
            htextCusTaxID.setText(gperson_taxid);
            htextCusTaxID.setVisibility(View.GONE);
            htextCusBranch.setText(gperson_branch);
            htextCusBranch.setVisibility(View.GONE);
            htextCusBranchName.setText(gperson_branch_name);
            htextCusBranchName.setVisibility(View.GONE);
            htextCusContactID.setText(gperson_contact_id);
            htextCusContactID.setVisibility(View.GONE);

            String imgMain = cursor.getString(cursor.getColumnIndex("so_head_main_image_data"));
            String imgCustomer = cursor.getString(cursor.getColumnIndex("so_head_customer_image_data"));
            String imgTransfer = cursor.getString(cursor.getColumnIndex("so_head_transfer_image_data"));
            // Slots 0, 1 and 2 hold the main, customer and transfer images; img and boolChangeImg
            // must already have at least three entries.
            setImgBillFromData(imgMain, 0);
            setImgBillFromData(imgCustomer, 1);
            setImgBillFromData(imgTransfer, 2);

            dDiscountPercent = cursor.getDouble(cursor.getColumnIndex("s_so_head_discount_percent"));
            dDiscountNumber = cursor.getDouble(cursor.getColumnIndex("s_so_head_discount_number"));
            EditText editDiscount = (EditText) findViewById(R.id.edtNumber);
            String sTemp = CsgProviderHelper.Format(2, dDiscountNumber);
            editDiscount.setText(sTemp);

            boolean boolReserv = temp.hasReservItem();

            TextView textEndDate = (TextView) findViewById(R.id.textEndDate);
            LinearLayout ll = (LinearLayout) findViewById(R.id.llEndDate);

            if (boolReserv) {
                String gidReservation = cursor.getString(cursor.getColumnIndex("s_so_head_end_reserv_date"));
                ll.setVisibility(View.VISIBLE);
                // With no stored end date for a reservation, the default shown is today plus 45
                // days in dd-MM-yyyy.
                if (gidReservation == null) gidReservation = "";
                if (gidReservation.isEmpty()) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 45);//minus number would decrement the days
                    Date date = cal.getTime();
                    sTemp = new SimpleDateFormat("dd-MM-yyyy").format(date);
                } else {
                    sTemp = _Global.toInputDateFormat(gidReservation, null, null);
                }
                textEndDate.setText(sTemp);
            } else {
                ll.setVisibility(View.GONE);
            }
        }
    }

    private void setImgBillFromData(String src, int type) {
        // A null or empty image string leaves the slot and its change flag untouched.
        if (src == null) return;
        if (src.isEmpty()) return;
        if (src != null) {
            byte[] decodedString = Base64.decode(src, Base64.DEFAULT);
            img.set(type, decodedString);
            // Marks the slot as loaded so it is treated as holding an image.
            boolChangeImg[type] = true;
        }
    }


    static Handler mHandlerCustomer;
    private void getCustomerDetailsDialog(Bundle data) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already shown under the "dialog" tag is removed first so only one stays open;
        // the transaction goes on the back stack so Back dismisses it.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        //static create new instance
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog  , data).show(ft, "dialog");
    }

}
