/*
 * Runs the goods-received-note screen: it shows the next document number, the supplier header, and
 * a cash panel where note buttons add up the amount received and show the change.
 * ResetXSactRunning builds the document number from the local table and stored preferences, and
 * when no stored counter exists yet it calls requestData, which polls a server request and then
 * calls ResetXSactRunning again. The note buttons share the count fields and dReceivedAmt, and
 * after every change they redraw through showBigChange. Most actions first check
 * _Global.boolPageViewOnly and only show a toast while it is set.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cash fields are plain instance fields, so they start at zero whenever a new activity
 * instance is created.
 */
public class GoodReceivedNoteActivity extends AppCompatActivity  {

    /**
     * showBigChange subtracts dTotalPaidAmt or dTempAmt from dReceivedAmt, depending on
     * boolInclude, to get dChangeAmt.
     */
    double dTotalPaidAmt = 0.0, dReceivedAmt=0.0, dChangeAmt=0.0,dTempAmt=0.0;
    /**
     * One counter per note value, used by calBank and displayed by showBigChange;
     * onClickBigChangeAmt reads iMemRowCount only when nothing has been received.
     */
    int iMemRowCount=0,iReceived1000=0,iReceived500=0,iReceived100=0,iReceived50=0,iReceived20=0;

    /**
     * ResetXSactRunning fills these and they make up the displayed document number: reference
     * type, book, date and suffix.
     */
    String strMobilePosRefType, strToday, strXSactBook, strXSactSuffix;
    String s = "";

    /**
     * ResetXSactRunning formats the running number with it, so it must be set before that method
     * runs or the call fails.
     */
    static DecimalFormat dfRunning;
    /**
     * Static, so it is shared by every instance; RefreshHeader sets it from the head row's gperson
     * code column.
     */
    static String sCode;
    /**
     * Chooses the base for the change: true subtracts dTotalPaidAmt, false subtracts dTempAmt.
     */
    boolean boolInclude = true;

    /**
     * Reads the stream line by line and adds "\n" after each line, so "a\nb" with no final newline
     * comes back as "a\nb\n". An empty stream gives "". Closing the reader also closes the stream
     * it wraps.
     */
    public static String convertStreamToString(InputStream is) throws Exception{
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * The caller gets the whole file as one string, in the same line format as
     * convertStreamToString; a missing file throws from the FileInputStream constructor.
     */
    public static String getStringFromFile (String filePath) throws Exception{
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and after it the view-only flag is cleared so the
        // next screen opened starts out editable.
        super.onBackPressed();

        _Global.boolPageViewOnly = false;

        //--------clear data
        dbGoodReceivedNoteTemp dbTemp =new dbGoodReceivedNoteTemp(this);
        // Clears the temporary GRN view data, so this draft is not kept after leaving by Back.
        dbTemp.resetView();
    }


    private void SignIn() {
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    /**
     * Signs out through CsgProviderHelper first and then opens MainActivity; the current activity
     * is not finished here.
     */
    private void SignOut() {
        CsgProviderHelper acq = new CsgProviderHelper();
        acq.SignOut(this);

        //---back to main page.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        return;
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * Opens the store listing of the barcode scanner app through a market URI; a device with
     * nothing to handle that URI throws from startActivity.
     */
    private void InstallZXingFromPlayStore() {
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(in);
    }

    public void ClickCustomerLookup(View view) { Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing when no cash has been received, whatever iMemRowCount holds. Otherwise it
     * resets the counts and the typed cash, redraws the change (now received 0 minus the base, so
     * "0.00") and passes true to showButtonOK.
     */
    public void onClickBigChangeAmt(View view){
        //-------------------------
        if(dReceivedAmt==0.0){
            if(iMemRowCount==0){
                return;
            }
        }else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    /**
     * Resets only the fields; the count labels keep their text until showBigChange runs.
     */
    public void clearChangeAmt(){
        iReceived1000=0;
        iReceived500=0;
        iReceived100=0;
        iReceived50=0;
        iReceived20=0;
        dReceivedAmt=0;
    }

    /**
     * dReceivedAmt is zeroed only if the field held text, so an empty field leaves the current
     * total as it is.
     */
    private void clearEditCash(){
        EditText editText = (EditText) findViewById(R.id.editMoney);
        String  strCash = editText.getText().toString();
        if((!strCash.isEmpty())){
            editText.setText("");
            dReceivedAmt=0.0;
        }
    }


    /**
     * Rebuilds the received total from the counts alone, so it replaces the += done just before in
     * each note handler. For example, two 1000s and one 50 give 2050.
     */
    private void calBank(){
        dReceivedAmt=(iReceived20*20)+
                (iReceived50*50)+
                (iReceived100*100)+
                (iReceived500*500)+
                (iReceived1000*1000);
    }

    /**
     * Order matters here: the count is raised before calBank and showBigChange, so the total and
     * the count label include this note. showButtonOK(false) runs on every press.
     */
    public void onClick1000(View view){
        if(!_Global.boolPageViewOnly){
            iReceived1000++;
            double dAmount=1000;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }
    /**
     * Same steps as onClick1000 for a 500 note.
     */
    public void onClick500(View view){
        if(!_Global.boolPageViewOnly){
            iReceived500++;
            double dAmount=500;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}


    }
    /**
     * Same steps as onClick1000 for a 100 note.
     */
    public void onClick100(View view){
        if(!_Global.boolPageViewOnly){
            iReceived100++;
            double dAmount=100;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }
    /**
     * Same steps as onClick1000 for a 50 note.
     */
    public void onClick50(View view){
        if(!_Global.boolPageViewOnly){
            iReceived50++;
            double dAmount=50;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }
    /**
     * Same steps as onClick1000 for a 20 note.
     */
    public void onClick20(View view){
        if(!_Global.boolPageViewOnly){
            iReceived20++;
            double dAmount=20;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }

    /**
     * Change equals received minus the chosen base, and only a positive result is formatted
     * through Csg.Format(1, ...). With 1000 received against 750 paid, 250 is shown, and a short
     * payment shows "0.00". A count label stays blank while its count is zero.
     */
    public void showBigChange(){
        if(boolInclude){
            dChangeAmt=0.0;
            dChangeAmt=dReceivedAmt-dTotalPaidAmt;
        }else{
            dChangeAmt=0.0;
            dChangeAmt=dReceivedAmt-dTempAmt;
        }
        TextView textView = (TextView) findViewById(R.id.textBigChangeAmt);
        if(dChangeAmt>0.0){
            CsgProviderHelper Csg= new CsgProviderHelper();
            textView.setText(Csg.Format(1, dChangeAmt));
        }else{
            textView.setText("0.00");
        }

        textView = (TextView) findViewById(R.id.text1000cnt);
        if(iReceived1000>0){
            textView.setText(Integer.toString(iReceived1000));
        }else{
            textView.setText("");
        }
        textView = (TextView) findViewById(R.id.text500cnt);
        if(iReceived500>0){
            textView.setText(Integer.toString(iReceived500));
        }else{
            textView.setText("");
        }
        textView = (TextView) findViewById(R.id.text100cnt);
        if(iReceived100>0){
            textView.setText(Integer.toString(iReceived100));
        }else{
            textView.setText("");
        }
        textView = (TextView) findViewById(R.id.text50cnt);
        if(iReceived50>0){
            textView.setText(Integer.toString(iReceived50));
        }else{
            textView.setText("");
        }
        textView = (TextView) findViewById(R.id.text20cnt);
        if(iReceived20>0){
            textView.setText(Integer.toString(iReceived20));
        }else{
            textView.setText("");
        }

    }


    //====================================================================================== Product ==========================================================================================================
    static int iSCAN = 2;
    /**
     * Only shows a toast with the text "product lookup".
     */
    public void ClickProductLookup(View view) { Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();}

    public void ClickPaymentLookup(View view) { Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();}

    /**
     * Starts the product scan only when the page is editable.
     */
    public void onClickScanProdBarcode(View view){
        if(!_Global.boolPageViewOnly){
            ScanProdBarcode();
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }

    /**
     * Records 2 in iSCAN, the same code passed to BarcodeLibZxing.onScan, so the scan last started
     * can be told apart from the customer scan, which uses 3.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, 2, false);
    }


    //====================================================================================== Total ==========================================================================================================
    public void onClickTotal(View view){
        ImageView image = (ImageView) findViewById(R.id.imgTotalLookup);
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal);

        if (rl.getVisibility() == View.INVISIBLE || rl.getVisibility() == View.GONE) {
            rl.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.reduce);
        }else{
            rl.setVisibility(View.GONE);
            image.setImageResource(R.drawable.expand);
        }
        rl.requestLayout();
    }

    //====================================================================================== Member =========================================================================================================
    public void onClickMemberDetails(View view) {
        if(!_Global.boolPageViewOnly){
            OnclickCusMetro(null);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}
    }

    public void onClickMemberDetailsQR(View view) {
        if(!_Global.boolPageViewOnly){
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {

        if(!_Global.boolPageViewOnly){
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sets iSCAN to 3, matching the request code given to the scanner.
     */
    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, 3, false);
    }
    /**
     * Installs mHandlerCustomer before the dialog opens, so a message posted to it afterwards
     * reloads the header from the temporary table. The current header values are trimmed and
     * passed to the dialog in a Bundle.
     */
    public void  onClickCustomerDetails(View view){

        if(!_Global.boolPageViewOnly){

            String mem_barcode;
            String cus_barcode;
            String cus_name;
            String cus_tax_id;
            String cus_branch;
            String cus_branch_name;
            String cus_contact_id;

            // The handler is bound to the looper of the calling thread, here the UI thread, so
            // RefreshHeader runs there and may update views.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textView;
            textView = (TextView) findViewById(R.id.textMemBarcode);
            TextView textViewCode = (TextView) findViewById(R.id.textCusCode);
            TextView textViewTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textViewCusName = (TextView) findViewById(R.id.textCusName);
            TextView textViewCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textViewCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textViewCusContactId = (TextView) findViewById(R.id.textCusContactID);

            mem_barcode = textView.getText().toString().trim();
            cus_barcode = textViewCode.getText().toString().trim();
            cus_tax_id = textViewTaxID.getText().toString().trim();
            cus_name = textViewCusName.getText().toString().trim();
            cus_branch = textViewCusBranch.getText().toString().trim();
            cus_branch_name = textViewCusBranchName.getText().toString().trim();
            cus_contact_id = textViewCusContactId.getText().toString().trim();

            // These key names are the contract with CustomerDetailDialog; renaming one here means
            // changing where it is read as well.
            Bundle bundle =  new Bundle();
            bundle.putString("mem_barcode",mem_barcode);
            bundle.putString("cus_barcode",cus_barcode);
            bundle.putString("cus_name",cus_name);
            bundle.putString("cus_tax_id",cus_tax_id);
            bundle.putString("cus_branch",cus_branch);
            bundle.putString("cus_branch_name",cus_branch_name);
            bundle.putString("cus_contact_id",cus_contact_id);

            getCustomerDetailsDialog(bundle);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    //------------------------------------------------------------------------------------------------- START : Set running file -------------------------------------------------------------------------
    private void ResetXSactRunning(){
        //-------------------------
        int start=0;
        //-------------------------
        dbCookie cookie = new dbCookie(this);
        //-------------------------
        CsgProviderHelper.setDecimalDigit(2,2, 0);
        // The decimal settings are applied before anything else in the method formats an amount.
        CsgProviderHelper.resetAmtToSmartFormat(true);
        //-------------------------
        strToday = _Global.CurrentInputDate(0);

        // The same suffix is used for the local lookup, for the server prefixes and for the
        // displayed number.
        strXSactSuffix=_Global.getXSactSuffix();


        // The book comes from the GRN reference type here, but the -1 branch below replaces it
        // with the POS book.
        strMobilePosRefType = cookie.getMobileRefType("GRN");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);
        //-------------------------
        dbGoodReceivedNote db = new dbGoodReceivedNote(this);
        // Fallback start value; each branch below replaces it before the range check.
        start = 1;
        //-------------------------
        String s_get_Hard_num = _Global.getHardwareNumber();

        // A hardware number of "--" is replaced by "1", so the number always ends in a value.
        if(s_get_Hard_num.equalsIgnoreCase("--")){
            s_get_Hard_num = "1";
        }

        // Local counter from the GRN table for the key reference type + book + "/1".
        int iCountGetLast = db.getXsactRunning((strMobilePosRefType+strXSactBook+"/"+start),strXSactBook,strXSactSuffix);
        //------------------------- From Online
        SharedPreferences RuningFile = getSharedPreferences("DocRuning", 0);
        int iFileRun = 0,iGenRun = 0;
        // -1 means no GRNRuning value has been stored in DocRuning yet.
        iFileRun = RuningFile.getInt("GRNRuning",-1);
        String sPosRuning = "";


        // With no stored counter, a comma-separated list is built with one entry per
        // _gb.sRefTypes name, each as name + POS book + "/" + suffix, and sent to the
        // server. The local count is used for now. After the request completes this method runs
        // again, and if GRNRuning is still -1 it sends another request.
        if (iFileRun == -1){
            String strMobilePosRefTypePos = cookie.getMobileRefType("POS");
            strXSactBook = cookie.getXSactBook(strMobilePosRefTypePos);

            String sTriggerID = "";

            for (String RefName : _gb.sRefTypes) {
                //-----------------
                sTriggerID =cookie.getXSactBook(strMobilePosRefTypePos)+"/";

                if (sPosRuning.equals("")) {
                    sPosRuning = RefName +sTriggerID+ strXSactSuffix;
                } else {
                    sPosRuning += ("," + RefName + sTriggerID + strXSactSuffix);
                }
            }

            requestData(sPosRuning,strXSactSuffix);
            start = iCountGetLast;

        }else{

            // When UseGRNRuning is false, the higher of the local count and the stored counter
            // plus one is used: local 100005 and stored 100010 give 100011. When it is true, only
            // the local count is used.
            Boolean IsStaffSite = RuningFile.getBoolean("UseGRNRuning", false);
            if(!IsStaffSite){

                iGenRun = RuningFile.getInt("GRNRuning",-1);
                iGenRun++;

                if(iCountGetLast<=iGenRun){
                    start = iGenRun;
                }else {start = iCountGetLast;}
            }else{
                start = iCountGetLast;
            }

        }


        //-------------------------
        if(start>=0 && start<100000){
            // Any start from 0 to 99999 becomes 100001, so a fresh book begins at 100001, while
            // negative values are left unchanged.
            start=100001;
        }
        //-------------------------
        String sXSactRuning=dfRunning.format(start)+"-"+strXSactSuffix+s_get_Hard_num;

        //-------------------------
        TextView text;
        // The shown date is _Global.CurrentInputDate(0), the value saved in strToday above.
        text = (TextView) findViewById(R.id.textXSactDate);
        text.setText(strToday);

        //-------------------------
        text = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView text1 = (TextView) findViewById(R.id.textXSactRunning);
        TextView text2 = (TextView) findViewById(R.id.textXSactSuffix);

        // These are the values worked out above, so after a server refresh the book shown may be
        // the POS book.
        text.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        text1.setText(sXSactRuning);

    }

    /**
     * If putting a value throws a JSONException, it is dropped and the JSON is sent with whatever
     * was put before it.
     */
    public void requestData(String sPrefix, String sSuffix) {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("s_cuacc", _Global.getUserEmail());
            jObj.put("s_orgcode", _Global.getOrgCode());

        } catch (JSONException e) { }

        String sValue = jObj.toString();

        Bundle payLoad = new Bundle();
        payLoad.putString("s_prefix", sPrefix);
        payLoad.putString("xsact_suffix", sSuffix);
        payLoad.putString("s_function", "s_get_last_doc_number_v2");
        // The JSON string goes under its own key, next to the function name and the prefix and
        // suffix.
        payLoad.putString("s_get_last_doc_number", sValue);

        final  RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();

        // The string and the 15 are passed through as given; the result is read from rr by the
        // poll below.
        rr.DownloadingContinue(this, payLoad,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);
        // The Runnable checks rr every 300 ms on the main looper.
        final Handler h = new Handler(Looper.getMainLooper());

        // poll until the request finishes
        h.post(new Runnable() {
            @Override
            public void run() {

                // On success the result goes to setRunning and then ResetXSactRunning runs again
                // to redraw the number with the new data.
                if (rr.isComplete) {
                    JSONObject jObj = rr.jResult;
                    rr.setRunning(jObj,getApplicationContext());
                    ResetXSactRunning();

                } else if (rr.isError()) {
                    if (rr.isClose()) {
                        finish();
                    }

                } else {
                    h.postDelayed(this, 300);
                }
            }
        });
    }
    //------------------------------------------------------------------------------------------------- END : Set running file -------------------------------------------------------------------------

    private void RefreshHeader(){
        // Reads the first head row of the temporary GRN table; with no rows the header views are
        // left unchanged.
        dbGoodReceivedNoteTemp dbTemp =new dbGoodReceivedNoteTemp(this);

        Cursor c = dbTemp.getPosHead();
        if(c.getCount()>0){
            c.moveToFirst();

            TextView textView;
            textView = (TextView) findViewById(R.id.textMemBarcode);
            TextView textViewCode = (TextView) findViewById(R.id.textCusCode);
            TextView textViewCusName = (TextView) findViewById(R.id.textCusName);
            TextView textViewTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textViewCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textViewCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textViewCusContactId = (TextView) findViewById(R.id.textCusContactID);

            // Columns are looked up by name, so a renamed column in the table makes getColumnIndex
            // return -1 and the read fail.
            String mem_barcode =  c.getString(c.getColumnIndex("s_grn_head_member_barcode"));
            sCode =  c.getString(c.getColumnIndex("s_grn_head_gperson_code"));
            String cus_name =  c.getString(c.getColumnIndex("s_grn_head_gperson_name"));
            String cus_tax_id =  c.getString(c.getColumnIndex("s_grn_head_gperson_taxid"));
            String cus_branch =  c.getString(c.getColumnIndex("s_grn_head_gperson_branch"));
            String cus_branch_name =  c.getString(c.getColumnIndex("s_grn_head_gperson_branch_name"));
            String cus_contact_id =  c.getString(c.getColumnIndex("s_contact_id"));

            TextView textViewCusQrcode  = (TextView) findViewById(R.id.textCusQrcode);
            textViewCusQrcode.setText(c.getString(c.getColumnIndex("s_grn_head_gperson_qrcode")));
            // Only the member barcode and the supplier name stay visible; the QR code, code, tax
            // ID, branch, branch name and contact ID are stored in hidden views, and
            // onClickCustomerDetails reads them back from there.
            textViewCusQrcode.setVisibility(View.GONE);
            textViewCusName.setText(cus_name);
            textView.setText(mem_barcode);
            textViewCode.setText(sCode);
            textViewCode.setVisibility(View.GONE);
            textViewTaxID.setText(cus_tax_id);
            textViewTaxID.setVisibility(View.GONE);
            textViewCusBranch.setText(cus_branch);
            textViewCusBranch.setVisibility(View.GONE);
            textViewCusBranchName.setText(cus_branch_name);
            textViewCusBranchName.setVisibility(View.GONE);
            textViewCusContactId.setText(cus_contact_id);
            textViewCusContactId.setVisibility(View.GONE);

            // The head image is passed in as Base64 text and decoded into img1.
            setImgBillFromData(c.getString(c.getColumnIndex("grn_head_main_image_data")),0);

        }

    }

    /**
     * Set together with img1 when a non-empty image string is decoded.
     */
    boolean boolChangeImg1 = false;
    byte[] img1=null;
    /**
     * A null or empty string leaves img1 and the flag as they were. The decode uses
     * Base64.DEFAULT, which throws IllegalArgumentException on bad Base64 text.
     */
    private void setImgBillFromData(String sImg,int iID){
        if(sImg != null){
            if(sImg.isEmpty()==false){
                if(sImg != null){
                    img1 = Base64.decode(sImg, Base64.DEFAULT);
                    boolChangeImg1=true;
                }
            }
        }


    }


    /**
     * Static, so it is shared by every instance; onClickCustomerDetails sets it before each dialog
     * opens.
     */
    static Handler mHandlerCustomer;
    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one
     * customer dialog exists. Adding the transaction to the back stack lets Back close the dialog.
     */
    private void getCustomerDetailsDialog(android.os.Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
    }

    //******crop image.
    int CROPED_IMAGE_OK=13;
    /**
     * The result comes back to onActivityResult with request code CROPED_IMAGE_OK (13).
     */
    private void CropImage(Uri uri){
        //call croping image intent.
        Intent intent=new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        // A chooser is shown, so the user picks which installed app handles the crop action.
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }
}
