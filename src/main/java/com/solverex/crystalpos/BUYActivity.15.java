package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

// Handlers for withholding-tax running numbers and documents, VAT selection,
// discount totals and product search.
public class  BUYActivity extends AppCompatActivity {
    static Context ctx;

    static DecimalFormat dfRunning;


    double dVATRate = 7;

    double dDiscountPercent = 0;

    double dTotalWht = 0;
    boolean boolInclude = true;
    double dWhtNumber = 0;  //จำนวน ภาษีหัก ณ ที่จ่าย
    double dWhtPercent = 0;

    boolean boolInVat = false;

    String strXSactSuffix,strToday, strXSactBook, strMobilePosRefType;
    double dAllWht =0;
    double dDcWht  =0;
    double dWhtAfDc =0;

    private String getWhtNormalRunning(final String inGid, final String inDocno){   //เอาเลขที่เอกสาร ภาษี หัก ณ ที่จ่าย ธรรมดา
        dbCookie Cookie = new dbCookie(this);
        String strRunning = "";
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();

        strMobilePosRefType = Cookie.getMobileRefType("WHTNormal");
        strXSactBook = Cookie.getXSactBook(strMobilePosRefType);

        dbWhtNormal dWhtNormal = new dbWhtNormal(this);
        String strStation = _Global.getHardwareNumber();
        // "--" means there is no hardware number, so station 1 is used in the running suffix.
        if(strStation.equalsIgnoreCase("--")){
            strStation = "1";
        }

        String strPrefixIn = strMobilePosRefType + strXSactBook + "/1";
        int intLastRunningMain = dWhtNormal.getXsactRunning(strPrefixIn, strXSactBook, strXSactSuffix);

        int intLastRumBrmPos;
        SharedPreferences PEuncrypt = getSharedPreferences("DocRuning", MODE_PRIVATE);
        intLastRumBrmPos = PEuncrypt.getInt("XPMRuning", -1);
        // -1 means no running has been stored for this device yet. In that case the last document
        // numbers are requested from the server and an empty string is returned, so the caller
        // must stop and not insert a row. Work continues later in requestDataWht.
        if(intLastRumBrmPos == -1){
            // No stored running yet: fetch the last document numbers, then continue in requestDataWht
            String strKey = strXSactSuffix + strStation;
            String MRTType = Cookie.getMobileRefType("POS");
            // strXSactBook is overwritten here with the POS book. This path returns before the
            // field is used to build a number.
            strXSactBook = Cookie.getXSactBook(MRTType);
            String strRefType = "";
            int in = 0;
            for (String item :  _gb.sRefTypes) {
                String strBook = Cookie.getXSactBook(MRTType);
                // This builds a comma-separated list with one prefix + book + "/" + suffix per ref
                // type, with no leading comma.
                if (in == 0) strRefType = item + strBook + "/" + strXSactSuffix;
                else strRefType += "," + item + strBook + "/" + strXSactSuffix;
                in++;
            }
            requestDataWht(strRefType, strKey, inGid, inDocno);
            return "";
        }else{
            boolean boolUseCloud = PEuncrypt.getBoolean("UseXPMRuning", false);
            if(!boolUseCloud) {
                // When the cloud running is not used, the stored value is the last number issued,
                // so the next one is stored + 1. The larger of this and the local table's last
                // running is taken, so the number never steps backwards.
                intLastRumBrmPos = intLastRumBrmPos + 1;    //เพิ่มข้อมูล ระบบ running ของ ตารางภาษี หัก ณ ที่จ่าย ระบบธรรมดา 1 จำนวน
                if (intLastRunningMain <= intLastRumBrmPos) intLastRunningMain = intLastRumBrmPos;
            }
        }

        // Any running number from 0 to 99999 is raised to 100001, so a fresh book starts at
        // 100001. A negative value from the lookup passes through unchanged.
        if(intLastRunningMain >=0 && intLastRunningMain < 100000) intLastRunningMain = 100001;
        // The result has the form type + book + "/" + formatted running + "-" + suffix + station.
        // saveWht depends on exactly one "/" before the running number and a "-" after it.
        strRunning = strMobilePosRefType + strXSactBook + "/" + dfRunning.format(intLastRunningMain) + "-" + strXSactSuffix + strStation;

        return strRunning;
    }

    private String getWhtCorpRunning(final String inGid, final String inDocno){   //เลขที่เอกสาร ภาษี หัก ณ บริษัท
        dbCookie Cookie = new dbCookie(this);
        String strRunning = "";
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();

        strMobilePosRefType = Cookie.getMobileRefType("WHTCorp");
        strXSactBook = Cookie.getXSactBook(strMobilePosRefType);

        dbWhtCorporate dWhtCorporate = new dbWhtCorporate(this);
        String strStation = _Global.getHardwareNumber();
        // "--" means there is no hardware number, so station 1 is used in the running suffix.
        if(strStation.equalsIgnoreCase("--")){
            strStation = "1";
        }

        String strPrefixIn = strMobilePosRefType + strXSactBook + "/1";
        int intLastRunningMain = dWhtCorporate.getXsactRunning(strPrefixIn, strXSactBook, strXSactSuffix);

        int intLastRumBrmPos;
        SharedPreferences PEuncrypt = getSharedPreferences("DocRuning", MODE_PRIVATE);
        intLastRumBrmPos = PEuncrypt.getInt("XLMRuning", -1);
        // -1 means no corporate running has been stored yet. The last numbers are fetched from the
        // server and an empty string is returned. saveWht then returns 0, and the document is
        // built again once the request completes.
        if(intLastRumBrmPos == -1){
            // No stored running yet: fetch the last document numbers, then continue in requestDataWht
            String strKey = strXSactSuffix + strStation;
            String MRTType = Cookie.getMobileRefType("POS");
            // strXSactBook is overwritten here with the POS book. This path returns before the
            // field is used to build a number.
            strXSactBook = Cookie.getXSactBook(MRTType);
            String strRefType="";
            int in =0;
            for (String item :  _gb.sRefTypes) {
                String strBook = Cookie.getXSactBook(MRTType);
                if (in == 0) strRefType = item + strBook + "/" + strXSactSuffix;
                else strRefType += "," + item + strBook + "/" + strXSactSuffix;
                in++;
            }
            requestDataWht(strRefType, strKey, inGid, inDocno);
            return "";
        }else{
            boolean boolUseCloud = PEuncrypt.getBoolean("UseXLMRuning", false);
            if(!boolUseCloud){
                // When the cloud running is not used, the stored value is the last number issued,
                // so the next one is stored + 1. The larger of this and the local table's last
                // running wins.
                intLastRumBrmPos = intLastRumBrmPos + 1;    //เพิ่มข้อมูล ระบบ running ของ ตารางภาษี หัก ณ ที่จ่าย ระบบบริษัท 1 จำนวน
                if(intLastRunningMain <= intLastRumBrmPos) intLastRunningMain = intLastRumBrmPos;
            }
        }

        if(intLastRunningMain >=0 && intLastRunningMain < 100000) intLastRunningMain = 100001;
        strRunning = strMobilePosRefType + strXSactBook + "/" + dfRunning.format(intLastRunningMain) + "-" + strXSactSuffix + strStation;

        return strRunning;
    }

    /**
     * strRunning is sent as xsact_suffix, which is the suffix + station key built by the caller,
     * not a full document number.
     */
    public void requestDataWht(final String strRefType, final String strRunning, final String strGid, final String strDocno){
        JSONObject arrMyProduct = new JSONObject();

        try {
            arrMyProduct.put("s_cuacc", _Global.getUserEmail());
            arrMyProduct.put("s_orgcode", _Global.getOrgCode());
        }catch (JSONException e){

        }

        String strData = arrMyProduct.toString();

        Bundle data = new Bundle();
        data.putString("s_prefix", strRefType);
        data.putString("s_company", _Global.getCompanyCode());
        data.putString("xsact_suffix", strRunning);
        data.putString("s_function", "s_get_last_doc_number_v2");
        data.putString("s_get_last_doc_number", strData);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this,data,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);

        // Poll until the request completes, then store the running and build the invoice image
        final Handler handler = new Handler(Looper.getMainLooper());
        // The request runs in the background. This runnable checks it every 300 ms on the main
        // thread until it completes or fails. On completion the returned running is stored first
        // and then genInvJPG runs, so the retry finds a stored running. On error the screen closes
        // only if the request asks for it; otherwise polling simply stops.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject json = rr.jResult;
                    rr.setRunning(json, getApplicationContext());
                    genInvJPG(strGid,strDocno);
                } else if (rr.isError()) {
                    if (rr.isClose()) finish();
                } else handler.postDelayed(this, 300);
            }
        });
    }



    /**
     * Creates the withholding-tax document for one invoice, at most once per invoice GID.
     * Customers with s_personty "Y" get a corporate document (XLM); all others get a normal one
     * (XPM). Returns the insert result, 1 if a document already exists, or 0 if the customer is
     * not found or the running must first be fetched.
     */
    private long saveWht(final String cusGID, final String inGid, final String inDocno, final String docDate){
        dbPartner db = new dbPartner(ctx);
        Cursor dbC = db.getCustomer(cusGID,0);
        // If the customer is not found locally, the customer list is loaded and the lookup is
        // tried again.
        if (dbC == null) {
            dbPartner dbLoad = new dbPartner(this);
            dbLoad.getCustomer(); dbLoad.close();

            dbC =  db.getCustomer(cusGID,0);
        }
        long lngIns = 0;
        if (dbC != null) {
            dbC.moveToFirst();
            if (dbC.getCount() > 0) {
                String stPerson =  dbC.getString(dbC.getColumnIndex("s_personty")); stPerson = (stPerson==null)?"":stPerson;
                if(stPerson.equalsIgnoreCase("Y")){ //ภาษีหัก ณ ที่จ่ายของบริษัท
                    dbWhtCorporate dbWhtCorp = new dbWhtCorporate(this);
                    String strRun = dbWhtCorp.getRunningByInvGID(inGid);
                    // An empty result means no document has been made from this invoice yet. This
                    // prevents a second document for the same invoice.
                    if(strRun.isEmpty()){       //ยังไม่เคยสร้างจาก inv นี้
                        String strWhtRun = getWhtCorpRunning(inGid, inDocno);
                        // An empty running means a server fetch has started. Nothing is inserted
                        // now; the retry comes after the fetch.
                        if(strWhtRun.isEmpty()) return 0;

                        ContentValues values = new ContentValues();
                        values.put("s_wht_head_inumber",strWhtRun);
                        String[] strRuning   = strWhtRun.split("/");    //real running number
                        // This takes the running number from between the first "/" and the first
                        // "-" after it. With type XLM, book B, running 100001, suffix S and
                        // station 1, the text "XLMB/100001-S1" gives "100001".
                        String strClearRuning = strRuning[1].substring(0, strRuning[1].indexOf("-"));
                        values.put("xsact_suffix",strXSactSuffix);
                        values.put("s_wht_head_running",strClearRuning);
                        values.put("wht_head_get_running",strClearRuning);
                        values.put("s_wht_head_inv_number",inDocno);
                        values.put("s_wht_head_inv_gid",inGid);
                        values.put("s_wht_head_amt",dWhtNumber);
                        values.put("s_wht_head_percent",dWhtPercent);
                        // The earned amount is stored as text with two decimals, for example
                        // 934.58.
                        values.put("s_wht_head_total_earned_amt",String.format("%.2f",dTotalWht));
                        values.put("s_ref_type","XLM");
                        values.put("s_book","@"+strXSactBook);
                        values.put("s_addchgdelcancel","");
                        values.put("s_code_inumber",strWhtRun);

                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company",_Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_docdate",docDate);

                        lngIns = dbWhtCorp.InsertData(strWhtRun, values);
                    }else lngIns = 1;

                    dbWhtCorp.close();
                }else{  //ภาษีหัก ณ ที่จ่ายธรรมดา
                    dbWhtNormal dbWhtNor = new dbWhtNormal(this);
                    String strRun = dbWhtNor.getRunningByInvGID(inGid);
                    if(strRun.isEmpty()){       //ยังไม่เคยสร้างจาก inv นี้
                        String strWhtRun = getWhtNormalRunning(inGid, inDocno);
                        // An empty running means a server fetch has started. Nothing is inserted
                        // now; the retry comes after the fetch.
                        if(strWhtRun.isEmpty()) return 0;

                        ContentValues values = new ContentValues();
                        values.put("s_wht_head_inumber",strWhtRun);
                        String[] strRuning   = strWhtRun.split("/");    //real running number
                        // This takes the running number from between the first "/" and the first
                        // "-" after it. With type XPM, book B, running 100001, suffix S and
                        // station 1, the text "XPMB/100001-S1" gives "100001".
                        String strClearRuning = strRuning[1].substring(0, strRuning[1].indexOf("-"));
                        values.put("xsact_suffix",strXSactSuffix);
                        values.put("s_wht_head_running",strClearRuning);
                        values.put("wht_head_get_running",strClearRuning);
                        values.put("s_wht_head_inv_number",inDocno);
                        values.put("s_wht_head_inv_gid",inGid);
                        values.put("s_wht_head_amt",dWhtNumber);
                        values.put("s_wht_head_percent",dWhtPercent);
                        values.put("s_wht_head_total_earned_amt",String.format("%.2f",dTotalWht));
                        values.put("s_book","@"+strXSactBook);
                        values.put("s_ref_type","XPM");
                        values.put("s_addchgdelcancel","");
                        values.put("s_code_inumber",strWhtRun);
                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company",_Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_docdate",docDate);
                        lngIns = dbWhtNor.InsertData(strWhtRun, values);
                    }else lngIns = 1;

                    dbWhtNor.close();
                }
                if(lngIns <= 0) Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
            }


            dbC.close();
        }


        return lngIns;
    }


    public void onClickSetVat(View view) {  //เลือกประเภท VAT
        if(!_Global.boolPageViewOnly) {
            dbOptionCookie Cookie = new dbOptionCookie(this);

            int id = view.getId();
            if (id == R.id.rdVatIN) {
                Cookie.setString("buy_vat_is_out", "0"); //0 รวม  1 นอก
                Cookie.setString("brm_in_vat", "1");
                boolInclude = true;
                boolInVat = true;
            } else if (id == R.id.rdVatOut) {
                Cookie.setString("buy_vat_is_out", "1"); //0 รวม  1 นอก
                Cookie.setString("brm_in_vat", "1");
                boolInclude = false;
                boolInVat = true;
            } else if (id == R.id.rdOutVat) {
                Cookie.setString("brm_in_vat", "0");
                boolInclude = false;
                boolInVat = false;
            }

            // For goods with no VAT, the rate is set to 0 and both VAT rows are hidden, so totals
            // are computed with no VAT.
            if (!boolInVat) {
                dVATRate = 0;

                TableRow rowRate = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rowr = (TableRow) findViewById(R.id.rwVatRate);

                rowRate.setVisibility(View.GONE);
                rowr.setVisibility(View.GONE);
            } else {
                dbCompany company = new dbCompany(this);
                ContentValues contentValues = company.getVatByCompany2();
                TextView rate = (TextView) findViewById(R.id.textVATRate);

                // The VAT rate comes from the company record, and the label shows it with no
                // decimals, for example "VAT 7%".
                dVATRate = contentValues.getAsDouble("s_company_vat_rate");
                rate.setText(String.format("VAT %.0f", dVATRate) + "%");
                TableRow rowRate = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rowr = (TableRow) findViewById(R.id.rwVatRate);

                rowRate.setVisibility(View.VISIBLE);
                rowr.setVisibility(View.VISIBLE);
            }

            // Items are recalculated after the VAT mode changes, because the rate and the
            // included/excluded setting affect every line.
            RefreshAllItems();
            Cookie.close();
        }
    }

    public void onClickAccList(View view) { //ผังบัญชี  กำหนดบัญชี
        Intent intent = new Intent(this, BankMetroPOS.class);
        intent.putExtra("Select", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 51);
    }

    public void onClickNumber(View view) {  //เชอข้ง/แก้ไข เลขที่เอกสาร
        if(!_Global.boolPageViewOnly) {
                Toast.makeText(this, "Pre-print number",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works out the withholding base after a percentage discount. For a VAT-included price the VAT
     * is removed from the discounted amount. Example: all = 1000, discount 0%, VAT 7: vat =
     * 1000*7/100/1.07 = 65.42, base = 934.58. Nothing is recalculated when dAllWht is 0 or less.
     */
    public void onDiscountChange() {    //ลดเป็นเปอร์เซ็น
        if (dAllWht>0){
            dDcWht = (dAllWht * dDiscountPercent) /100;
            dWhtAfDc = dAllWht - dDcWht;

            if(boolInclude){
                // rate/100 divided by (100+rate)/100 gives the VAT share of a VAT-included amount:
                // 7/107 for a 7% rate.
                double dVatInc = dWhtAfDc * dVATRate /100 / ((100 + dVATRate) / 100); //vat ของ ยอดหลังลด
                dTotalWht = dWhtAfDc - dVatInc; //ยอดก่อน vat
            }
            else dTotalWht = dWhtAfDc;

            TextView txtAllIncome = (TextView) findViewById(R.id.txtTotalWht);
            txtAllIncome.setText(CsgProviderHelper.Format(1, dTotalWht));
            checkWht();
        }


    }




    private void getProdSearch(){

        ImageView imgButtonP = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences shard_Show = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);

        RelativeLayout rlSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        // The search panel is shown by default until the user hides it, and the choice is kept
        // across screens.
        if(shard_Show.getBoolean("isSearch",true)){
            imgButtonP.setImageResource(R.drawable.reduce);
            rlSearch.setVisibility(View.VISIBLE);
        }else{
            imgButtonP.setImageResource(R.drawable.expand);
            rlSearch.setVisibility(View.GONE);
        }
    }

    public void onClickShowSearch(View view) {

        ImageView imgButtonP = (ImageView) findViewById(R.id.MetroProduct);
        RelativeLayout rlSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        SharedPreferences shard_Show = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        SharedPreferences.Editor editor = shard_Show.edit();

        if(rlSearch.getVisibility() == View.VISIBLE){

            rlSearch.setVisibility(View.GONE);
            imgButtonP.setImageResource(R.drawable.expand);
            editor.putBoolean("isSearch",false);
        }else{
            rlSearch.setVisibility(View.VISIBLE);
            imgButtonP.setImageResource(R.drawable.reduce);
            editor.putBoolean("isSearch",true);

        }
        // commit writes synchronously, so the next screen reads the new value.
        editor.commit();
    }

    public void onClickProdSearch(View view) {
        EditText edtSearch = (EditText) findViewById(R.id.edtProdSearch);
        String srcStr = edtSearch.getText().toString().trim();
        int intBarcode = 0;
        if(_Global.boolPageViewOnly){
            Toast.makeText(BUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }else {
            if (srcStr.isEmpty()) return;
            //ค้นหาสินค้า หา Barcode ตรงๆ ก่อน
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            dbProduct brmProd = new dbProduct(ctx);
            // The search matches up to 10 products. Exactly one match is added directly. With
            // several, an exact barcode match is tried first, then an exact product code. Only
            // products flagged for purchase ("1") qualify.
            Cursor dbCheck = brmProd.getProductItem(srcStr, 0, "0", "10");
            if (dbCheck != null) {
                int c = dbCheck.getCount();
                if (c == 1) {
                    dbCheck.moveToFirst();
                    String strForPurch = dbCheck.getString(dbCheck.getColumnIndex("s_prod_for_purch")); //ใช้สำหรับ เอกสาร ซื้อ หรือไม่
                    if (strForPurch.equalsIgnoreCase("1")) {

                        String strBarcode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_barcode"));
                        double dPrice = dbCheck.getDouble(dbCheck.getColumnIndex("s_gprod_cost_price"));
                        String strPCode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_code"));
                        String strPName = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_name"));
                        String strUnit = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_unitm"));
                        String strDes = dbCheck.getString(dbCheck.getColumnIndex("s_more_desc1"));
                        String strProType = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_type"));
                        String strCusObj = dbCheck.getString(dbCheck.getColumnIndex("s_objective"));
                        addItems(strBarcode, strPName, 1, dPrice, strPCode, strProType, strCusObj);
                        edtSearch.setText("");
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }
                } else if (c > 1) {
//                ค้นหาแบบกึ่งๆ ไป Select หน้าใหม่
                    dbCheck.moveToFirst();
                    for (int i = 0; i < c; i++) { //ค้นหา รายการ Brm ที่ตรงกัน 100%
                        String strForPurch = dbCheck.getString(dbCheck.getColumnIndex("s_prod_for_purch")); //ใช้สำหรับ เอกสาร ซื้อ หรือไม่
                        if (strForPurch.equalsIgnoreCase("1")) {
                            intBarcode = 0;
                            String strBarcode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_barcode"));
                            strBarcode = (strBarcode == null) ? "" : strBarcode;
                            if (strBarcode.equalsIgnoreCase(srcStr)) {

                                double dPrice = dbCheck.getDouble(dbCheck.getColumnIndex("s_gprod_cost_price"));
                                String strPCode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_code"));
                                String strPName = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_name"));
                                String strUnit = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_unitm"));
                                String strDes = dbCheck.getString(dbCheck.getColumnIndex("s_more_desc1"));
                                String strProType = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_type"));
                                String strCusObj = dbCheck.getString(dbCheck.getColumnIndex("s_objective"));
                                addItems(strBarcode, strPName, 1, dPrice, strPCode, strProType, strCusObj);
                                edtSearch.setText("");
                                intBarcode = 1;
                                break;
                            }
                        }
                        dbCheck.moveToNext();
                    }
                    if (intBarcode == 0) { //ถ้าไม่ตรง Barcode 100%
                        dbCheck.moveToFirst();
                        for (int i = 0; i < c; i++) { //ค้นหา รหัสสินค้า ที่ตรงกัน 100%
                            String strForPurch = dbCheck.getString(dbCheck.getColumnIndex("s_prod_for_purch")); //ใช้สำหรับ เอกสาร ซื้อ หรือไม่
                            if (strForPurch.equalsIgnoreCase("1")) {
                                intBarcode = 0;
                                String strPCode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_code"));
                                strPCode = (strPCode == null) ? "" : strPCode;
                                if (strPCode.equalsIgnoreCase(srcStr)) {
                                    String strBarcode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_barcode"));
                                    double dPrice = dbCheck.getDouble(dbCheck.getColumnIndex("s_gprod_cost_price"));
                                    String strPName = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_name"));
                                    String strUnit = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_unitm"));
                                    String strDes = dbCheck.getString(dbCheck.getColumnIndex("s_more_desc1"));
                                    String strProType = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_type"));
                                    String strCusObj = dbCheck.getString(dbCheck.getColumnIndex("s_objective"));
                                    addItems(strBarcode, strPName, 1, dPrice, strPCode, strProType, strCusObj);
                                    edtSearch.setText("");
                                    intBarcode = 1;
                                    break;
                                }
                            }
                            dbCheck.moveToNext();
                        }
                    }
                    // With no exact match, the product list opens filtered by the search text. The
                    // price-entry variant is used when open POS price is on.
                    if (intBarcode == 0) {  //ELSE auto search in PRODUCTPOS
                        Intent intent = new Intent(this, ProductMetro.class);
                        if(new dbOndemand(this).isOpenPOSPrice()) intent = new Intent(this, ProductMetroAddActivity.class);
                        intent.putExtra("SelectProduct", "ProductMetro");
                        intent.putExtra("ListProduct", "ProductList");

                        intent.putExtra("HashTag", srcStr);
                        intent.putExtra("SecondProduct", "Product");

                        startActivityForResult(intent, 4);

                        // The product list is reset to its first page before it shows the search
                        // result.
                        _Global.boolPageProduct = false;
                        CrystalPosConstants.intPageProduct = 1;
                    }
                } else {
                    Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
                }

                dbCheck.close();
            }
        }

    }



}
