package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class ImportPOSFromExelActivity extends AppCompatActivity {
    Context ctx;

    String strXSactSuffix;
    String strXSactBook;

    int iLastRow;

    String sLazadaSvName;

    String sDocName;
    String sDocTime;
    int iDocNum;
    int iScnNum;

    double dTotalAmtAllDoc;
    double dTotalExpenseAllDoc;
    String sStartDoc,sEndDoc;
    double dShiping;
    int iDelayPerInv;

    ContentValues cvQty;

    // Writes the imported sales documents (items, payment, head) and then the credit notes
    private class ImportThreadSme extends AsyncTask<String, Integer, String> {
        int iMax = 0;
        @Override
        protected String doInBackground(String... strings) {
            // Parameters arrive in a fixed order: the document key for checkProdFromMyDB and
            // checkScn, then the date text, then the text stored as the description of each sales
            // head.
            String strPaymentCode = strings[0],strDocDbOrExel = strings[1];
            String strCN = strings[2];
            return savetransaction(strPaymentCode,strDocDbOrExel,strCN);
        }



        /**
         * Writes every sales document for one key first, then every credit note for it. The first
         * failed insert returns an error message, and nothing already written is undone. "Success"
         * is returned only when both loops finish.
         */
        private String  savetransaction (String strDocNum,String strDocDate,String strCN){
            // iMax holds the size of cvQty as read when the save starts.
            iMax = cvQty.size();

            ArrayList<ArrayList<modelImportPOS>> mInv = checkProdFromMyDB(strDocNum);
            int iMaxInv = mInv.size();

            try {

                Thread.sleep(100);

                dbCompany dbCompany = new dbCompany(ctx);
                String vat_included = "";
                double vat_rate = 0.0;
                boolean isExcludeVat = dbCompany.getVatTypeByCompany();
                if (isExcludeVat) {
                    vat_included = "0";
                } else {
                    vat_rate = dbCompany.getVatByCompany();
                    vat_included = "1";
                }

                //Head
                String s_docdate = "";
                String pos_head_month = "";
                String pos_head_year = "";

                if(strDocDate.length()>=10){
                    String sDocDate = strDocDate.substring(0,10);
                    s_docdate = sDocDate;
                    s_docdate = _Global.toDbDateFormat(s_docdate, 2, null);
                }

                dbPOS dbPOS = new dbPOS(ctx);
                //items
                dbProduct dbProduct = new dbProduct(ctx);

                int imax_items = iMaxInv;

                // a document with no items still gets one head for the shipping line
                if (iMaxInv == 0 && dShiping>0) {
                    iMaxInv =1;
                }
                int iReturn =0;
                int iItemsReturn=0;
                for (int i = 0; i < iMaxInv; i++) {
                    String strXSactRunning = ResetXSactRunning();
                    //head
                    //1.check your docdate
                    if(s_docdate==null){
                        Log.e("exel date ",strDocDate);
                        return "Date is NUll Row=" + String.valueOf(iLastRow);

                    }
                    //2. month and year of the document date
                    pos_head_month = s_docdate.substring(5,7);
                    pos_head_year = s_docdate.substring(0,4);



                    // When the count was forced to 1 above, mInv is empty, so an empty item list
                    // stands in and only the shipping line is written.
                    ArrayList<modelImportPOS> m = i < mInv.size() ? mInv.get(i) : new ArrayList<modelImportPOS>();
                    imax_items = m.size();
                    //TableNumberFromImport
                    String sNumber = String.valueOf(iDocNum);
                    // If this name, time and number were imported before, the stored running
                    // number and gid are reused. The document is rewritten in place instead of
                    // being added again.
                    ContentValues cv = dbPOS.checkDuplicateDoc(sDocName,sDocTime,sNumber);
                    String s_gid = dbPOS.genTableGID(null);
                    if(!cv.getAsString("s_pos_head_inumber").isEmpty()){
                        strXSactRunning = cv.getAsString("s_pos_head_inumber");
                        s_gid = cv.getAsString("s_gid");
                    }
                    // Existing items for this running number are cleared first, so re-importing
                    // replaces the lines instead of adding to them.
                    dbPOS.resetItemTablesImport(strXSactRunning);
                    //items
                    double _total_amt = 0.0;
                    for (int j = 0; j < imax_items; j++) {
                        modelImportPOS mdlImportpos = m.get(j);

                        String s_prodname = mdlImportpos.getsProdName();
                        double d_prodprice = mdlImportpos.getsProdPrice();
                        double d_prodqty = mdlImportpos.getsProdQty();
                        String sProdCode = mdlImportpos.getsProdCode();


                        // The product is looked up by code in mode 3. If there is no match, the
                        // barcode stays blank and the unit defaults to "sku".
                        Cursor cccc = dbProduct.getProd(sProdCode,3);
                        String sBarcode ="";
                        String sUnitName= "sku";
                        if(cccc!=null){
                            sBarcode = cccc.getString(cccc.getColumnIndex("s_gprod_barcode"));
                            sUnitName = cccc.getString(cccc.getColumnIndex("s_unitm_code"));
                            cccc.close();
                        }

                        // Takes the VAT out of a VAT-inclusive price. At a rate of 7 and a price
                        // of 107, this is 7.49 / 1.07 = 7.00. When VAT is excluded, the rate stays
                        // 0 and the amount is 0.
                        double vat_amt = ((vat_rate * d_prodprice) / 100) / ((vat_rate + 100) / 100);

                        ContentValues cvItems = new ContentValues();

                        cvItems.put("s_pos_item_head_internal_number", strXSactRunning);
                        cvItems.put("s_pos_item_barcode", sBarcode);
                        cvItems.put("s_pos_item_name", s_prodname);
                        cvItems.put("s_pos_item_code", sProdCode);
                        cvItems.put("s_unitm_code", sUnitName);
                        cvItems.put("s_unitm_name", sUnitName);
                        cvItems.put("s_pos_item_seq", j);
                        cvItems.put("my_pos_new_or_view", "V");
                        cvItems.put("pos_item_date_report", s_docdate.substring(0, 10));
                        cvItems.put("s_docdate", s_docdate);
                        cvItems.put("s_cuacc", _Global.getUserEmail());
                        cvItems.put("s_orgcode", _Global.getOrgCode());
                        cvItems.put("s_company", _Global.getCompanyCode());
                        cvItems.put("s_pos_item_price", String.format("%.2f", d_prodprice));
                        cvItems.put("s_pos_item_qty", String.format("%.4f", d_prodqty));
                        cvItems.put("s_pos_item_vat_included", vat_included);
                        cvItems.put("s_pos_item_vat_rate", String.format("%.2f", vat_rate));
                        cvItems.put("s_pos_item_vat_amt", String.format("%.2f", vat_amt));

                        cvItems.put("import_doc_name", sDocName);
                        cvItems.put("import_doc_number", sNumber);
                        cvItems.put("import_doc_time", sDocTime);
                        cvItems.put("import_order_number", "");
                        cvItems.put("s_gprod_type", "1");
                        cvItems.put("s_head_gid", s_gid);
                        cvItems.remove("_id");



                        iReturn = dbPOS.AddItemsInDb(strXSactRunning, cvItems);
                        if (iReturn <= 0 ) {
                            return "Insert item error";

                        }

                        iItemsReturn  =1;
                        _total_amt += (d_prodqty * d_prodprice);

                    }




                    // Shipping is added once per key, and only to the last document of the loop.
                    if (i ==iMaxInv - 1 && dShiping > 0) {
                        String sShipingCode = "";
                        String sShipingUnit = "";
                        // The shipping product is found by its name rather than by code. Its
                        // barcode, unit and code fill the shipping line.
                        Cursor cc = dbProduct.getBarcodeByProdName(sLazadaSvName);
                        sShipingCode = cc.getString(cc.getColumnIndex("s_gprod_barcode"));
                        sShipingUnit = cc.getString(cc.getColumnIndex("s_unitm_code"));
                        String sProdCode = cc.getString(cc.getColumnIndex("s_gprod_code"));
                        cc.close();

                        //Items
                        double vat_amt = ((vat_rate * dShiping) / 100) / ((vat_rate + 100) / 100);

                        ContentValues cvItems = new ContentValues();

                        cvItems.put("s_pos_item_head_internal_number", strXSactRunning);
                        cvItems.put("s_pos_item_barcode", sShipingCode);
                        cvItems.put("s_pos_item_name", sLazadaSvName);
                        cvItems.put("s_pos_item_code", sProdCode);
                        cvItems.put("s_unitm_code", sShipingUnit);
                        cvItems.put("s_unitm_name", sShipingUnit);
                        // The shipping line always takes sequence 16, whatever the number of item
                        // lines.
                        cvItems.put("s_pos_item_seq", 16);
                        cvItems.put("my_pos_new_or_view", "V");
                        cvItems.put("pos_item_date_report", s_docdate.substring(0, 10));
                        cvItems.put("s_gprod_type", "3");
                        cvItems.put("s_docdate", s_docdate);
                        cvItems.put("s_orgcode", _Global.getOrgCode());
                        cvItems.put("s_company", _Global.getCompanyCode());
                        cvItems.put("s_cuacc", _Global.getUserEmail());
                        cvItems.put("s_pos_item_price", String.format("%.2f", dShiping));
                        cvItems.put("s_pos_item_qty", String.format("%.4f", 1.0));
                        cvItems.put("s_pos_item_vat_included", vat_included);
                        cvItems.put("s_pos_item_vat_rate", String.format("%.2f", vat_rate));
                        cvItems.put("s_pos_item_vat_amt", String.format("%.2f", vat_amt));
                        cvItems.put("import_doc_name", sDocName);
                        cvItems.put("import_doc_number", sNumber);
                        cvItems.put("import_doc_time", sDocTime);
                        cvItems.put("s_head_gid", s_gid);
                        cvItems.remove("_id");


                        iReturn = dbPOS.AddItemsInDb(strXSactRunning, cvItems);
                        if (iReturn <= 0) {
                            return "Insert item error";

                        }
                        iItemsReturn = 1;
                        _total_amt += (dShiping * 1.0);


                    }



                    // A head is written only after at least one item or shipping line was
                    // inserted. iItemsReturn is never reset, so after the first document it stays
                    // 1.
                    if(iReturn>0 && iItemsReturn>0) {

                        double my_change_amt = 0.00;
                        double _cash = _total_amt - my_change_amt;
                        // A negative or zero total is stored as zero cash.
                        if(_cash<=0) {
                            _cash = 0;
                        }

                        // This is the same inclusive-VAT split applied to the whole document. A
                        // total of 107 at a rate of 7 gives 7.00 VAT and 100.00 net, which is
                        // stored as the earned amount.
                        double _vat_amt =  ( (vat_rate * _cash)/ 100) / ((100 + vat_rate) / 100);
                        double _line_discount_total = _cash - _vat_amt;


                        ContentValues cvRef = new ContentValues();
                        cvRef.put("s_ref_number", strXSactRunning);
                        cvRef.put("s_ref_type","SRM");
                        cvRef.put("s_hasret","Y");
                        cvRef.put("s_pos_head_gperson_code","0000000000000");
                        cvRef.put("s_pos_head_gperson_name","สด");
                        cvRef.put("s_pos_head_gperson_taxid","");
                        cvRef.put("s_pos_head_gperson_branch","");
                        cvRef.put("s_pos_head_gperson_branch_name","");
                        cvRef.put("s_pos_head_gperson_qrcode","");
                        cvRef.put("s_pos_head_gperson_description",strCN);
                        // The running number is the text after the first "/" and before the first
                        // "-" of that part. "A/00012-B" gives "00012". Both separators must be
                        // present.
                        String[] aXsactRunning = strXSactRunning.split("/");
                        String sXSactRunning = aXsactRunning[1];
                        int x = sXSactRunning.indexOf("-");
                        String strGetOnlyRunning = sXSactRunning.substring(0,x);
                        cvRef.put("xsact_suffix", strXSactSuffix);
                        cvRef.put("s_book", "@" + strXSactBook);
                        cvRef.put("s_pos_head_running", strGetOnlyRunning);
                        cvRef.put("pos_head_get_running", strGetOnlyRunning);

                        cvRef.put("s_pos_head_vat_rate", String.format("%.2f", vat_rate));
                        cvRef.put("s_pos_head_vat_type", AppHelper.mapVatCode(vat_rate, "อยู่ในระบบภาษีมูลค่าเพิ่ม" ,ctx));
                        cvRef.put("s_pos_head_currency", _Global.getXSactBookCurrencyCode());
                        cvRef.put("s_pos_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        cvRef.put("s_pos_head_total_earned_amt", String.format("%.2f", _line_discount_total));
                        cvRef.put("s_pos_head_vat_amt", String.format("%.2f", _vat_amt));
                        cvRef.put("s_pos_head_total_paid_amt", String.format("%.2f", _total_amt));
                        cvRef.put("s_pos_head_payment_type", "Cash");
                        cvRef.put("s_pos_head_payment_cash", String.format("%.2f", _cash));
                        cvRef.put("s_pos_head_change_amt", "0.00");
                        cvRef.put("pos_head_month", pos_head_month);
                        cvRef.put("pos_head_year",pos_head_year);
                        cvRef.put("my_pos_new_or_view", "V");
                        cvRef.put("s_addchgdelcancel", "");
                        String s_pos_head_inumber = strXSactRunning;
                        cvRef.put("s_pos_head_inumber", s_pos_head_inumber);
                        cvRef.put("s_code_inumber", s_pos_head_inumber);
                        cvRef.put("s_orgcode", _Global.getOrgCode());
                        cvRef.put("s_company", _Global.getCompanyCode());
                        cvRef.put("s_cuacc",_Global.getUserEmail());
                        String s_activity_name = this.getClass().getSimpleName();
                        cvRef.put("s_activity_name", s_activity_name);
                        cvRef.put("s_docdate", s_docdate);
                        cvRef.put("pos_head_date_report", s_docdate.substring(0,10));

                        cvRef.put("s_receive_by", _Global.getUserEmail());
                        cvRef.put("s_pos_head_disc_amt", String.format("%.2f", my_change_amt));


                        cvRef.put("s_pos_head_discount_percent", String.format("%.2f", 0.0));
                        cvRef.put("s_pos_head_discount_number", String.format("%.2f", 0.0));
                        cvRef.put("s_wht_amt", String.format("%.2f", 0.0));
                        cvRef.put("s_wht_rate", String.format("%.2f", 0.0));
                        //payment
                        ContentValues cvPayment = new ContentValues();
                        cvPayment.put("my_pos_new_or_view", "V");
                        String payment_type = "Cash";
                        cvPayment.put("s_pos_payment_type", payment_type);
                        cvPayment.put("s_pos_payment_amt", _cash);
                        cvPayment.put("s_head_gid", s_gid);
                        cvPayment.put("s_cuacc",_Global.getUserEmail());
                        cvPayment.put("s_orgcode",_Global.getOrgCode());
                        cvPayment.put("s_company",_Global.getCompanyCode());


                        // The payment row is written before the head, and both are linked through
                        // the same s_gid.
                        dbPOS.AddPaymentsInDb(s_pos_head_inumber, cvPayment);

                        cvRef.put("s_gid",s_gid);
                        cvRef.put("import_doc_name", sDocName);
                        cvRef.put("import_doc_number", sNumber);
                        cvRef.put("import_doc_time", sDocTime);
                        cvRef.put("import_order_number", "");
                        // The head insert comes last, so a head only ever exists after its items
                        // and payment have been written.
                        iReturn = (int) dbPOS.InsertPosHeadServic(strXSactRunning, cvRef);
                        if (iReturn <= 0) {
                            return  "error insert head";
                        }

                        // Batch totals cover every import call. sStartDoc is set only while no
                        // document has been counted yet, and sEndDoc always holds the latest
                        // document.
                        dTotalAmtAllDoc +=_total_amt;
                        if(iDocNum==0) sStartDoc = strXSactRunning;
                        sEndDoc = strXSactRunning;
                        iDocNum++;
                        // This flag marks that the POS running sequence has been used by an
                        // import.
                        SharedPreferences pref = ImportPOSFromExelActivity.this.getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UsePOSRuning", true);
                        editor.commit();
                        // The pause spaces out consecutive documents by the configured delay in
                        // milliseconds.
                        Thread.sleep(iDelayPerInv);
                    }

                }

                // Credit notes are written only after all sales documents for the key have
                // succeeded.
                dbSCN dbSCN = new dbSCN(ctx);
                ArrayList<ArrayList<modelImportPOS>> mScnInv = checkScn(strDocNum);
                int iMaxScnInv = mScnInv.size();


                for (int i = 0; i < iMaxScnInv; i++) {
                    // Credit notes draw from their own running sequence, separate from the sales
                    // documents.
                    String strXSactScnRunning = ResetXSactScnRunning();
                    //head
                    //1.check your docdate
                    if (s_docdate == null) {
                        Log.e("exel date ", strDocDate);
                        return "Date is NUll Row=" + String.valueOf(iLastRow);

                    }
                    //2. month and year of the document date
                    pos_head_month = s_docdate.substring(5, 7);
                    pos_head_year = s_docdate.substring(0, 4);

                    double _total_amt = 0.0;


                    ArrayList<modelImportPOS> mItems = mScnInv.get(i);
                    imax_items = mItems.size();

                    //TableNumberFromImport
                    String sNumber = String.valueOf(iScnNum);
                    // Duplicate detection works as for sales: a matching name, time and number
                    // reuses the stored running number and gid.
                    ContentValues cv = dbSCN.checkDuplicateDoc(sDocName,sDocTime,sNumber);
            //NEWgid
            String docgid = dbSCN.genTableGID(null);
            if(!cv.getAsString("s_scn_head_inumber").isEmpty()){
                strXSactScnRunning = cv.getAsString("s_scn_head_inumber");
                docgid = cv.getAsString("s_gid");
            }
            // The credit note's old items are cleared before its lines are written again.
            dbSCN.resetItemTablesImport(strXSactScnRunning);
            //items

            for (int j = 0; j < imax_items; j++) {
                modelImportPOS mdlImportScnpos = mItems.get(j);

                String s_prodname = mdlImportScnpos.getsProdName();
                double d_prodprice = mdlImportScnpos.getsProdPrice();
                double d_prodqty = mdlImportScnpos.getsProdQty();
                String sProdCode = mdlImportScnpos.getsProdCode();


                //Items
                Cursor prod = dbProduct.getProd(sProdCode,3);
                String sBarcode = "";
                String sUnitName = "sku";
                if (prod != null) {
                    sBarcode = prod.getString(prod.getColumnIndex("s_gprod_barcode"));
                    sUnitName = prod.getString(prod.getColumnIndex("s_unitm_code"));
                    prod.close();
                }



                ContentValues cvSCNItems = new ContentValues();

                cvSCNItems.put("s_scn_item_head_internal_number", strXSactScnRunning);
                cvSCNItems.put("s_scn_item_barcode", sBarcode);
                cvSCNItems.put("s_scn_item_name", s_prodname);
                cvSCNItems.put("s_scn_item_code", sProdCode);
                cvSCNItems.put("s_unitm_code", sUnitName);
                cvSCNItems.put("s_unitm_name", sUnitName);
                cvSCNItems.put("s_scn_item_seq", j);
                cvSCNItems.put("my_scn_new_or_view", "V");
                cvSCNItems.put("scn_item_date_report", s_docdate.substring(0,10));
                cvSCNItems.put("s_docdate", s_docdate);
                cvSCNItems.put("s_cuacc",_Global.getUserEmail());
                cvSCNItems.put("s_orgcode",_Global.getOrgCode());
                cvSCNItems.put("s_company", _Global.getCompanyCode());
                cvSCNItems.put("s_scn_item_price", String.format("%.2f", d_prodprice));
                cvSCNItems.put("s_scn_item_qty", String.format("%.4f", d_prodqty));
                cvSCNItems.put("import_doc_name", sDocName);
                cvSCNItems.put("import_doc_number",sNumber);
                cvSCNItems.put("import_doc_time", sDocTime);
                cvSCNItems.put("import_order_number", "");
                cvSCNItems.put("s_gprod_type", "1");
                cvSCNItems.put("s_head_gid",docgid);
                cvSCNItems.remove("_id");
                iReturn = dbSCN.AddItemsInDb(strXSactScnRunning, cvSCNItems);
                if (iReturn <= 0) {
                    return  "Insert item error";

                }


                // The total is forced non-negative after each line. A single line of quantity -2
                // at 50 gives 100.
                _total_amt = Math.abs(_total_amt + d_prodqty * d_prodprice);



            }

                    // iReturn here holds the result of the last item insert, so a head is written
                    // whenever that insert succeeded.
                    if (iReturn > 0) {
                        double my_change_amt = 0.00;
                        double _cash = _total_amt - my_change_amt;
                        if(_cash<=0) {
                            _cash = 0;
                        }

                        double _vat_amt =  ( (vat_rate * _cash)/ 100) / ((100 + vat_rate) / 100);
                        double _line_discount_total = _cash - _vat_amt;


                        ContentValues cvRef = new ContentValues();
                        cvRef.put("s_ref_number", strXSactScnRunning);
                        cvRef.put("s_ref_type","SCN");
                        cvRef.put("s_hasret","Y");
                        cvRef.put("s_scn_head_gperson_code","0000000000000");
                        cvRef.put("s_scn_head_gperson_name","สด");
                        cvRef.put("s_scn_head_gperson_taxid","");
                        cvRef.put("s_scn_head_gperson_branch","");
                        cvRef.put("s_scn_head_gperson_branch_name","");
                        cvRef.put("s_scn_head_gperson_qrcode","");

                        String[] aXsactRunning = strXSactScnRunning.split("/");
                        String sXSactRunning = aXsactRunning[1];
                        int x = sXSactRunning.indexOf("-");
                        String strGetOnlyRunning = sXSactRunning.substring(0,x);
                        cvRef.put("xsact_suffix", strXSactSuffix);
                        cvRef.put("s_book", "@" + strXSactBook);
                        cvRef.put("s_scn_head_running", strGetOnlyRunning);
                        cvRef.put("scn_head_get_running", strGetOnlyRunning);

                        cvRef.put("s_scn_head_vat_rate", String.format("%.2f", vat_rate));
                        cvRef.put("s_scn_head_vat_type", AppHelper.mapVatCode(vat_rate,"อยู่ในระบบภาษีมูลค่าเพิ่ม",ctx));
                        cvRef.put("s_scn_head_currency", _Global.getXSactBookCurrencyCode());
                        cvRef.put("s_scn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        cvRef.put("s_scn_head_total_earned_amt", String.format("%.2f", _line_discount_total));
                        cvRef.put("s_scn_head_vat_amt", String.format("%.2f", _vat_amt));
                        cvRef.put("s_scn_head_total_paid_amt", String.format("%.2f", _total_amt));
                        cvRef.put("s_scn_head_payment_type", "Cash");
                        cvRef.put("s_scn_head_payment_cash", String.format("%.2f", _cash));
                        cvRef.put("s_scn_head_change_amt", "0.00");
                        cvRef.put("scn_head_month", pos_head_month);
                        cvRef.put("scn_head_year",pos_head_year);
                        cvRef.put("my_scn_new_or_view", "V");
                        cvRef.put("s_addchgdelcancel", "");
                        String s_scn_head_inumber = strXSactScnRunning;
                        cvRef.put("s_scn_head_inumber", s_scn_head_inumber);
                        cvRef.put("s_code_inumber", s_scn_head_inumber);
                        cvRef.put("s_orgcode", _Global.getOrgCode());
                        cvRef.put("s_company", _Global.getCompanyCode());
                        cvRef.put("s_cuacc",_Global.getUserEmail());
                        String s_activity_name = this.getClass().getSimpleName();
                        cvRef.put("s_activity_name", s_activity_name);
                        cvRef.put("s_docdate", s_docdate);
                        cvRef.put("scn_head_date_report", s_docdate.substring(0,10));
                        cvRef.put("s_receive_by", _Global.getUserEmail());
                        cvRef.put("s_scn_head_disc_amt", String.format("%.2f", my_change_amt));
                        // The credit-note amount is the same total that is stored as paid.
                        cvRef.put("s_scn_head_credit_note", String.format("%.2f", _total_amt));
                        cvRef.put("s_scn_head_is_return_prod", "1");
                        cvRef.put("s_scn_head_is_convert_to_deposit", "0");
                        cvRef.put("s_scn_head_is_bill", "1");
                        cvRef.put("s_scn_head_cash_or_credit", "1");

                        //payment
                        ContentValues cvPayment = new ContentValues();
                        cvPayment.put("my_scn_new_or_view", "V");
                        String payment_type = "Cash";
                        cvPayment.put("s_scn_payment_type", payment_type);
                        cvPayment.put("s_scn_payment_amt", _cash);
                        cvPayment.put("s_head_gid",docgid);
                        cvPayment.put("s_cuacc", _Global.getUserEmail());
                        cvPayment.put("s_orgcode", _Global.getOrgCode());
                        cvPayment.put("s_company",_Global.getCompanyCode());

                        // As with sales, the payment goes in before the head and shares docgid
                        // with it.
                        dbSCN.AddPaymentsInDb(s_scn_head_inumber, cvPayment);


                        cvRef.put("s_gid",docgid);
                        cvRef.put("import_doc_name", sDocName);
                        cvRef.put("import_doc_number", sNumber);
                        cvRef.put("import_doc_time", sDocTime);
                        cvRef.put("import_order_number", "");

                        iReturn = (int ) dbSCN.InsertPosHeadServic(s_scn_head_inumber, cvRef);
                        if (iReturn <= 0) {
                            return "error insert head";
                        }

                        // The credit-note number advances only after its head insert succeeds, and
                        // dTotalExpenseAllDoc adds up the credited totals.
                        iScnNum++;
                        dTotalExpenseAllDoc+=(_total_amt);
                        // This flag marks that the credit-note running sequence has been used by
                        // an import.
                        SharedPreferences pref = ImportPOSFromExelActivity.this.getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UseSCNRuning", true);
                        editor.commit();
                        Thread.sleep(iDelayPerInv);



                    }


                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted sleep ends the save with this message, and documents already
                // written remain in place.
                return "error insert head" + e.getMessage();
            }
            return "Success";
        }


    }

}
