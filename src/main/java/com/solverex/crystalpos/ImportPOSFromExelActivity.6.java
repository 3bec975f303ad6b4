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
    //Context
    Context ctx;
    String strXSactBook;
    String strXSactSuffix;
    //For Lazada
    String sLazadaSvName;
    String sDocName;
    String sDocTime;
    int iDocNum;
    int iScnNum;
    int iLastRow;
    double dTotalAmtAllDoc;
    double dTotalExpenseAllDoc;
    String sStartDoc;
    String sEndDoc;
    double dShiping;
    int iDelayPerInv;
    ContentValues cvQty;

    private class ImportThreadOverSme extends AsyncTask<String, Integer, String> {
        int iMax=0;

        /**
         * Saves one imported order as sales documents, then as credit-note documents; returns
         * "Success" or an error text that stops at the first failed insert.
         */
        private String savetransaction(String docID, String date, String dueDate,String simple){
            iMax=cvQty.size();
            ArrayList<ArrayList<modelImportPOS>> dataList = checkProdFromMyDB(docID);
            int docs = dataList.size();
            try {
                Thread.sleep(100);
                dbCompany dbcompany = new dbCompany(ctx);

                boolean vat_inc = dbcompany.getVatTypeByCompany();
                String vatCode = "";
                double taxRate = 0;
                // When prices already include VAT the rate is set to 0, so every VAT amount below
                // comes out 0.
                if ( vat_inc) {
                    taxRate = 0.00;
                    vatCode="0";
                }
                else{
                    taxRate = dbcompany.getVatByCompany();
                    vatCode="1";
                }
                //date
                String docDate="";
                // Only the first 10 characters (the date part) are converted; a shorter value
                // leaves docDate empty and later substring calls will throw.
                if(date.length()>=10) {
                    docDate = _Global.toDbDateFormat(date.substring(0, 10), 2, null);
                }

                int iUpdate = 0;
                dbPOS dbpos = new dbPOS(ctx);
                dbProduct dbprod = new dbProduct(ctx);
                String strHeadInternal;
                int itemcount;
                double dTotalAmt;
                ContentValues itemValue;
                boolean bDoItem = false;
                //No product rows: one document for the Lazada fee only
                if(docs==0 && dShiping>0){
                    docs+=1;
                }
                for(int i = 0; i < docs; i++) {
                    strHeadInternal = ResetXSactRunning();
                    // docDate can be null when the conversion fails; this is checked inside the
                    // loop, so any document already saved in an earlier pass stays saved.
                    if(docDate==null){
                        Log.e("exel date ",date);
                        return "Date is NUll Row="+String.valueOf(iLastRow);
                    }
                    // Month and year are cut from fixed positions, so docDate must begin with a
                    // four-digit year and a two-digit month.
                    String month = docDate.substring(5, 7);
                    String year = docDate.substring(0, 4);
                    // The extra document added for a fee-only order has no entry in dataList, so
                    // it gets an empty item list.
                    final ArrayList<modelImportPOS> salesdetails = i < dataList.size() ? dataList.get(i) : new ArrayList<modelImportPOS>();
                    itemcount = salesdetails.size();
                    String sDocNum = String.valueOf(iDocNum);
                    ContentValues chk = dbpos.checkDuplicateDoc(sDocName,sDocTime,sDocNum);
                    String sGid = dbpos.genTableGID(null);
                    String strHeadInternal2 = chk.getAsString("s_pos_head_inumber");
                    String strGid = chk.getAsString("s_gid");
                    // checkDuplicateDoc matches on name, time and running number; an empty inumber
                    // means no earlier import, so a new head number and gid are used, otherwise
                    // the earlier ones are reused.
                    if(!strHeadInternal2.isEmpty()){
                        strHeadInternal=strHeadInternal2;
                        sGid=strGid;
                    }
                    // Clearing the items under the head number first means a re-import replaces
                    // old lines instead of adding to them.
                    dbpos.resetItemTablesImport(strHeadInternal);
                    String payment = "Cash";
                    dTotalAmt =0;
                    double dTotalPayment=0;

                    for(int k = 0; k < itemcount; k++){
                        modelImportPOS salesdetail = salesdetails.get(k);
                        final String prodName = salesdetail.getsProdName();
                        double prodPrice = salesdetail.getsProdPrice();
                        double qty = salesdetail.getsProdQty();
                        String barcode = salesdetail.getsProdCode();
                        Cursor barcodeCursor = dbprod.getProd(barcode,3);
                        String unitCode = "sku";
                        String sBarcode ="";
                        if(barcodeCursor!=null){
                            sBarcode = barcodeCursor.getString(barcodeCursor.getColumnIndex("s_gprod_barcode"));
                            unitCode = barcodeCursor.getString(barcodeCursor.getColumnIndex("s_unitm_code"));
                            barcodeCursor.close();
                        }
                        itemValue = new ContentValues();
                        itemValue.put("s_pos_item_head_internal_number",strHeadInternal);
                        itemValue.put("s_pos_item_barcode", sBarcode);
                        itemValue.put("s_pos_item_name", prodName);
                        itemValue.put("s_pos_item_code", barcode);
                        itemValue.put("s_unitm_code", unitCode);
                        itemValue.put("s_unitm_name", unitCode);
                        itemValue.put("s_pos_item_seq", k);
                        itemValue.put("my_pos_new_or_view", "V");
                        itemValue.put("pos_item_date_report",docDate.substring(0,10));
                        itemValue.put("s_docdate",docDate);
                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());

                        itemValue.put("s_pos_item_price",String.format("%.2f", prodPrice));
                        itemValue.put("s_pos_item_qty",String.format("%.4f",qty));

                        itemValue.put("s_pos_item_vat_included",vatCode);
                        itemValue.put("s_pos_item_vat_rate",String.format("%.2f", taxRate));
                        // VAT is taken out of a VAT-inclusive price: price*rate/(100+rate). At
                        // rate 7 and price 107, VAT is 7.00.
                        double prodVat = (prodPrice * taxRate / 100)/((taxRate+100)/100);
                        itemValue.put("s_pos_item_vat_amt",String.format("%.2f",prodVat));

                        itemValue.put("import_doc_name",sDocName);
                        itemValue.put("import_doc_number",sDocNum);
                        itemValue.put("import_doc_time",sDocTime);
                        itemValue.put("import_order_number",simple);
                        itemValue.put("s_gprod_type", "1");
                        itemValue.put("s_head_gid",sGid);
                        itemValue.remove("_id");
                        // Any item that fails to insert ends the whole import; documents already
                        // saved are not undone.
                        if ((iUpdate = dbpos.AddItemsInDb(strHeadInternal,itemValue)) <= 0){
                            return "Insert item error";
                        }else{
                            dTotalAmt += (qty*prodPrice);
                            bDoItem = true;
                        }
                    }

                    //Item Lazada Fee
                    if(i==docs-1 && dShiping>0){

                        // The fee product is looked up by name; the cursor is read without a null
                        // check, so that product must exist.
                        Cursor dbprodlazada = dbprod.getBarcodeByProdName(sLazadaSvName);
                        String sBarcodeLazada = dbprodlazada.getString(dbprodlazada.getColumnIndex("s_gprod_barcode"));
                        String sUnitMLazada = dbprodlazada.getString(dbprodlazada.getColumnIndex("s_unitm_code"));
                        String barcodeLazada = dbprodlazada.getString(dbprodlazada.getColumnIndex("s_gprod_code"));
                        dbprodlazada.close();
                        itemValue = new ContentValues();
                        itemValue.put("s_pos_item_head_internal_number",strHeadInternal);
                        itemValue.put("s_pos_item_barcode", sBarcodeLazada);
                        itemValue.put("s_pos_item_name", sLazadaSvName);
                        itemValue.put("s_pos_item_code", barcodeLazada);
                        itemValue.put("s_unitm_code", sUnitMLazada);
                        itemValue.put("s_unitm_name", sUnitMLazada);
                        // Sequence 16 is fixed for the fee line and does not follow the product
                        // lines' k.
                        itemValue.put("s_pos_item_seq", 16);
                        itemValue.put("my_pos_new_or_view", "V");
                        itemValue.put("pos_item_date_report",docDate.substring(0,10));
                        itemValue.put("s_gprod_type", "3");
                        itemValue.put("s_docdate",docDate);
                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());
                        itemValue.put("s_pos_item_price",String.format("%.2f", dShiping));
                        itemValue.put("s_pos_item_qty",String.format("%.4f",1.0));
                        double prodVat = (1 * dShiping *taxRate/100)/((taxRate+100)/100);
                        itemValue.put("s_pos_item_vat_included",vatCode);
                        itemValue.put("s_pos_item_vat_rate",String.format("%.2f", taxRate));

                        itemValue.put("s_pos_item_vat_amt",String.format("%.2f",prodVat));

                        itemValue.put("import_doc_name",sDocName);
                        itemValue.put("import_doc_number",sDocNum);
                        itemValue.put("import_doc_time",sDocTime);
                        itemValue.put("s_head_gid",sGid);
                        itemValue.remove("_id");
                        if ((iUpdate = dbpos.AddItemsInDb(strHeadInternal,itemValue)) <= 0){
                            return "Insert item error";
                        }else{
                            dTotalAmt += (1 * dShiping);
                            bDoItem = true;
                        }
                    }

                    // A header is written only when the last insert worked and at least one line
                    // was added; bDoItem is never reset, so it stays true for later documents.
                    if(iUpdate > 0 && bDoItem) {
                        dTotalPayment=dTotalAmt - 0;
                        // A negative total is treated as zero payment; the paid total still keeps
                        // the raw sum.
                        if(dTotalPayment<=0){
                            dTotalPayment=0;
                        }
                        //Vat
                        double dVat = (dTotalPayment * taxRate/100)/((taxRate+100)/100);
                        //Amt
                        double dNewTotalAmt = dTotalPayment - dVat;
                        ContentValues headervalue = new ContentValues();
                        headervalue.put("s_ref_number", strHeadInternal);
                        headervalue.put("s_ref_type", "SRM");
                        headervalue.put("s_hasret", "Y");
                        headervalue.put("s_pos_head_gperson_code", "0000000000000");
                        headervalue.put("s_pos_head_gperson_name", "สด");
                        headervalue.put("s_pos_head_gperson_taxid", "");
                        headervalue.put("s_pos_head_gperson_branch", "");
                        headervalue.put("s_pos_head_gperson_branch_name", "");
                        headervalue.put("s_pos_head_gperson_qrcode", "");
                        headervalue.put("s_pos_head_gperson_description", dueDate);
                        //Get Suffix
                        String[] strArr = strHeadInternal.split("/");
                        String strTemp = strArr[1];
                        String inumber = strTemp.substring(0,strTemp.indexOf("-"));
                        headervalue.put("xsact_suffix", strXSactSuffix);
                        headervalue.put("s_book", "@"+strXSactBook);
                        headervalue.put("s_pos_head_running", inumber);
                        headervalue.put("pos_head_get_running",inumber);
                        headervalue.put("s_pos_head_vat_rate", String.format("%.2f", taxRate));
                        headervalue.put("s_pos_head_vat_type", MyUtil.mapVatCode(taxRate,"อยู่ในระบบภาษีมูลค่าเพิ่ม",ctx));

                        headervalue.put("s_pos_head_currency", _Global.getXSactBookCurrencyCode());
                        headervalue.put("s_pos_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        headervalue.put("s_pos_head_total_earned_amt", String.format("%.2f", dNewTotalAmt));
                        headervalue.put("s_pos_head_vat_amt", String.format("%.2f", dVat));
                        headervalue.put("s_pos_head_total_paid_amt", String.format("%.2f", dTotalAmt));
                        payment="Cash";
                        headervalue.put("s_pos_head_payment_type", payment);
                        headervalue.put("s_pos_head_payment_cash", String.format("%.2f", dTotalPayment));
                        headervalue.put("s_pos_head_change_amt", "0.00");
                        headervalue.put("pos_head_month", month);
                        headervalue.put("pos_head_year", year);
                        headervalue.put("my_pos_new_or_view", "V");
                        headervalue.put("s_addchgdelcancel", "");
                        headervalue.put("s_pos_head_inumber", strHeadInternal);
                        headervalue.put("s_code_inumber", strHeadInternal);
                        headervalue.put("s_orgcode", _Global.getOrgCode());
                        headervalue.put("s_company", _Global.getCompanyCode());
                        headervalue.put("s_cuacc", _Global.getUserEmail());

                        headervalue.put("s_activity_name", this.getClass().getSimpleName());


                        headervalue.put("s_docdate", docDate);
                        headervalue.put("pos_head_date_report",docDate.substring(0,10));
                        headervalue.put("s_receive_by", _Global.getUserEmail());
                        headervalue.put("s_pos_head_disc_amt", String.format("%.2f", 0.00));
                        headervalue.put("s_pos_head_discount_percent", String.format("%.2f", 0.00));
                        headervalue.put("s_pos_head_discount_number", String.format("%.2f", 0.00));
                        headervalue.put("s_wht_amt", String.format("%.2f", 0.00));
                        headervalue.put("s_wht_rate", String.format("%.2f", 0.00));

                        //ช่องสำหรับ Payment
                        ContentValues paymentvalue = new ContentValues();

                        paymentvalue.put("my_pos_new_or_view", "V");
                        paymentvalue.put("s_pos_payment_type", payment);

                        paymentvalue.put("s_pos_payment_amt", dTotalPayment);
                        paymentvalue.put("s_cuacc", _Global.getUserEmail());
                        paymentvalue.put("s_orgcode", _Global.getOrgCode());
                        paymentvalue.put("s_company", _Global.getCompanyCode());
                        paymentvalue.put("s_head_gid",sGid);
                        dbpos.AddPaymentsInDb(strHeadInternal,paymentvalue);
                        headervalue.put("s_gid",sGid);
                        headervalue.put("import_doc_name",sDocName);
                        headervalue.put("import_doc_number",sDocNum);
                        headervalue.put("import_doc_time",sDocTime);
                        headervalue.put("import_order_number",simple);

                        if((iUpdate = (int)dbpos.InsertPosHeadServic(strHeadInternal, headervalue)) <= 0){
                            return "error insert head";
                        }
                        dTotalAmtAllDoc+=dTotalAmt;
                        // The first document of the run sets the start number; each saved document
                        // moves the end number forward.
                        if(iDocNum==0){
                            sStartDoc = strHeadInternal;
                        }
                        sEndDoc = strHeadInternal;
                        iDocNum +=1;

                        // Marks that the sales running number is now in use, so the next number is
                        // taken from it.
                        SharedPreferences sharedPref = getSharedPreferences("DocRuning",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("UsePOSRuning", true);
                        editor.commit();
                        // Pauses between documents; an interrupt here is caught below and reported
                        // as a head error.
                        Thread.sleep(1000);
                    }
                }
                //SCN
                dbSCN dbscn = new dbSCN(ctx);
                // Credit notes use their own running number (iScnNum) and their own duplicate
                // check.
                ArrayList<ArrayList<modelImportPOS>> scnList = checkScn(docID);
                int docs2 = scnList.size();
                for(int i = 0; i < docs2; i++) {
                    strHeadInternal = ResetXSactScnRunning();
                    if(docDate==null){
                        Log.e("exel date ",date);
                        return "Date is NUll Row="+String.valueOf(iLastRow);
                    }
                    String month = docDate.substring(5, 7);
                    String year = docDate.substring(0, 4);
                    final ArrayList<modelImportPOS> salesdetails = scnList.get(i);
                    itemcount = salesdetails.size();
                    String sDocNum = String.valueOf(iScnNum);
                    ContentValues chk = dbscn.checkDuplicateDoc(sDocName,sDocTime,sDocNum);
                    String sGid = dbscn.genTableGID(null);
                    String strHeadInternal2 = chk.getAsString("s_scn_head_inumber");
                    String strGid = chk.getAsString("s_gid");
                    if(!strHeadInternal2.isEmpty()){
                        strHeadInternal=strHeadInternal2;
                        sGid=strGid;
                    }
                    dbscn.resetItemTablesImport(strHeadInternal);
                    dTotalAmt =0;
                    for(int k = 0; k < itemcount; k++){
                        modelImportPOS salesdetail = salesdetails.get(k);
                        final String prodName = salesdetail.getsProdName();
                        double prodPrice = salesdetail.getsProdPrice();
                        double qty = salesdetail.getsProdQty();
                        String barcode = salesdetail.getsProdCode();
                        Cursor dbprod_cursor = dbprod.getProd(barcode,3);
                        String unitCode = "sku";
                        String sBarcode ="";
                        if(dbprod_cursor!=null){
                            sBarcode = dbprod_cursor.getString(dbprod_cursor.getColumnIndex("s_gprod_barcode"));
                            unitCode = dbprod_cursor.getString(dbprod_cursor.getColumnIndex("s_unitm_code"));
                            dbprod_cursor.close();
                        }
                        itemValue = new ContentValues();

                        itemValue.put("s_scn_item_head_internal_number",strHeadInternal);
                        itemValue.put("s_scn_item_barcode", sBarcode);
                        itemValue.put("s_scn_item_name", prodName);
                        itemValue.put("s_scn_item_code", barcode);
                        itemValue.put("s_unitm_code", unitCode);
                        itemValue.put("s_unitm_name", unitCode);
                        itemValue.put("s_scn_item_seq", k);
                        itemValue.put("my_scn_new_or_view", "V");
                        itemValue.put("scn_item_date_report",docDate.substring(0,10));

                        itemValue.put("s_docdate",docDate);
                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());

                        itemValue.put("s_scn_item_price",String.format("%.2f", prodPrice));
                        itemValue.put("s_scn_item_qty",String.format("%.4f", qty));


                        itemValue.put("import_doc_name",sDocName);
                        itemValue.put("import_doc_number",sDocNum);
                        itemValue.put("import_doc_time",sDocTime);
                        itemValue.put("import_order_number","");
                        itemValue.put("s_gprod_type", "1");
                        itemValue.put("s_head_gid",sGid);
                        itemValue.remove("_id");
                        if ((iUpdate = dbscn.AddItemsInDb(strHeadInternal,itemValue)) <= 0){
                            return "Insert item error";
                        }else{
                            // Abs keeps the credit total positive even when the sheet gives
                            // negative quantities or prices; this is done on each step, so mixed
                            // signs can give a different total than the plain sum.
                            dTotalAmt = Math.abs(dTotalAmt + qty*prodPrice);
                        }
                    }

                    // Unlike sales, no bDoItem check here; a credit note with no items relies on
                    // iUpdate left over from the last insert.
                    if(iUpdate > 0) {
                        double dTotalPayment=dTotalAmt - 0;
                        if(dTotalPayment<=0){
                            dTotalPayment=0;
                        }
                        //Vat
                        double dVat = (dTotalPayment * taxRate/100)/((taxRate+100)/100);
                        //Amt
                        double dNewTotalAmt = dTotalPayment - dVat;
                        ContentValues headervalue = new ContentValues();
                        headervalue.put("s_ref_number", strHeadInternal);
                        headervalue.put("s_ref_type", "SCN");
                        headervalue.put("s_hasret", "Y");


                        headervalue.put("s_scn_head_gperson_code", "0000000000000");
                        headervalue.put("s_scn_head_gperson_name", "สด");
                        headervalue.put("s_scn_head_gperson_taxid", "");
                        headervalue.put("s_scn_head_gperson_branch", "");
                        headervalue.put("s_scn_head_gperson_branch_name", "");
                        headervalue.put("s_scn_head_gperson_qrcode", "");
                        //Get Suffix
                        String[] strArr = strHeadInternal.split("/");
                        String strTemp = strArr[1];
                        String inumber = strTemp.substring(0,strTemp.indexOf("-"));
                        headervalue.put("xsact_suffix", strXSactSuffix);
                        headervalue.put("s_book", "@"+strXSactBook);
                        headervalue.put("s_scn_head_running", inumber);
                        headervalue.put("scn_head_get_running",inumber);
                        headervalue.put("s_scn_head_vat_rate", String.format("%.2f", taxRate));
                        headervalue.put("s_scn_head_vat_type", MyUtil.mapVatCode(taxRate,"อยู่ในระบบภาษีมูลค่าเพิ่ม",ctx));

                        headervalue.put("s_scn_head_currency", _Global.getXSactBookCurrencyCode());
                        headervalue.put("s_scn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        headervalue.put("s_scn_head_total_earned_amt", String.format("%.2f", dNewTotalAmt));
                        headervalue.put("s_scn_head_vat_amt", String.format("%.2f", dVat));
                        headervalue.put("s_scn_head_total_paid_amt", String.format("%.2f", dTotalAmt));
                        String payment="Cash";
                        headervalue.put("s_scn_head_payment_type", payment);
                        headervalue.put("s_scn_head_payment_cash", String.format("%.2f", dTotalPayment));
                        headervalue.put("s_scn_head_change_amt", "0.00");
                        headervalue.put("scn_head_month", month);
                        headervalue.put("scn_head_year", year);
                        headervalue.put("my_scn_new_or_view", "V");
                        headervalue.put("s_addchgdelcancel", "");
                        headervalue.put("s_scn_head_inumber", strHeadInternal);
                        headervalue.put("s_code_inumber", strHeadInternal);
                        headervalue.put("s_orgcode", _Global.getOrgCode());
                        headervalue.put("s_company", _Global.getCompanyCode());
                        headervalue.put("s_cuacc", _Global.getUserEmail());

                        headervalue.put("s_activity_name", this.getClass().getSimpleName());


                        headervalue.put("s_docdate", docDate);
                        headervalue.put("scn_head_date_report",docDate.substring(0,10));
                        headervalue.put("s_receive_by", _Global.getUserEmail());
                        headervalue.put("s_scn_head_disc_amt", String.format("%.2f", 0.00));

                        // The credit-note amount is the same positive total written to paid
                        // amount.
                        headervalue.put("s_scn_head_credit_note", String.format("%.2f", dTotalAmt));
                        headervalue.put("s_scn_head_is_return_prod","1");
                        headervalue.put("s_scn_head_is_convert_to_deposit","0");

                        headervalue.put("s_scn_head_is_bill","1");
                        headervalue.put("s_scn_head_cash_or_credit","1");

                        ContentValues paymentvalue = new ContentValues();

                        paymentvalue.put("my_scn_new_or_view", "V");
                        paymentvalue.put("s_scn_payment_type", payment);

                        paymentvalue.put("s_scn_payment_amt", dTotalPayment);
                        paymentvalue.put("s_head_gid",sGid);
                        paymentvalue.put("s_cuacc", _Global.getUserEmail());
                        paymentvalue.put("s_orgcode", _Global.getOrgCode());
                        paymentvalue.put("s_company", _Global.getCompanyCode());
                        dbscn.AddPaymentsInDb(strHeadInternal,paymentvalue);
                        headervalue.put("s_gid",sGid);
                        headervalue.put("import_doc_name",sDocName);
                        headervalue.put("import_doc_number",sDocNum);
                        headervalue.put("import_doc_time",sDocTime);
                        headervalue.put("import_order_number","");
                        if((iUpdate = (int)dbscn.InsertPosHeadServic(strHeadInternal, headervalue)) <= 0){
                            return "error insert head";
                        }
                        iScnNum +=1;
                        // The returned amount adds to the running expense total for the whole
                        // import, next to dTotalAmtAllDoc for sales.
                        dTotalExpenseAllDoc+=dTotalAmt;
                        SharedPreferences sharedPref = getSharedPreferences("DocRuning",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("UseSCNRuning", true);
                        editor.commit();
                        // The pause between credit notes is the configurable iDelayPerInv, while
                        // sales use a fixed second.
                        Thread.sleep(iDelayPerInv);
                    }

                }
                return "Success";

            }catch (InterruptedException ex){
                ex.printStackTrace();
                return "error insert head"+ex.getMessage();
            }

        }
    }



}
