package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportPOSFromExelActivity extends AppCompatActivity {
    Context ctx;
    EditText edtNumberSec;
    String sFullPath, sStartTime, sDocName, sDocTime;
    int iDelayPerInv,iDocNum, iLastRow, iTotalRow;
    double dTotalAmtAllDoc,dTotalExpenseAllDoc , dShiping;
    ContentValues cvPrice, cvQty, cvExpence ;
    /**
     * MyBackground import task that runs the checks on a POS export workbook. It uses the activity's
     * ctx, edtNumberSec and sFullPath, and stores its running totals and the cvPrice, cvQty and
     * cvExpence maps in activity fields.
     */
    private class ImportThreadCheckOrderJump extends AsyncTask<String, Integer, String> {
        private final ProgressDialog dialog = new ProgressDialog(ctx);
        /**
         * iTimeOut is counted in seconds, so each wait for the product download lasts up to 60
         * seconds. iReqCount counts the calls to requestProduct across the task, and that count
         * stops the retries.
         */
        int iMax = 0,iTimeOut = 60, iReqCount=0;
        ContentValues cvKeyShoopee, cvKeyLazada;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The delay defaults to 2000 ms. A value typed into edtNumberSec is read as seconds
            // and multiplied by 1000, so "3" gives 3000 ms. Zero or a negative number falls back
            // to 2000 ms. A value that is not a number makes Integer.valueOf throw on the UI
            // thread.
            iDelayPerInv = 2000;
            String sNumSlepp = edtNumberSec.getText().toString().trim();
            if(!sNumSlepp.isEmpty()){
                iDelayPerInv = (Integer.valueOf(sNumSlepp)*1000);
                if(iDelayPerInv<=0){
                    iDelayPerInv = 2000;
                }
            }
        /*
        * #<<.First step show a progress bar, in order to let user know that is processing data*
        * */
            dialog.setTitle("กรุณารอ และ อย่าปิดโปรแกรม");
            dialog.setMessage("กำลัง import ขั้นสุดท้าย");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.show();
        }
        /*
        * #<<. Second step process the data*
        * */
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the path to use when sFullPath is empty, and params[1] is the platform
            // name.
            String sResult="error", sValue=params[0];
            cvPrice = new ContentValues();
            cvQty = new ContentValues();
            cvExpence = new ContentValues();
            dTotalAmtAllDoc = 0;
            dTotalExpenseAllDoc = 0;
            dShiping = 0.0;
            // Each platform has its own column layout. Shopee reads the order number from column 0
            // (iColKey) and column 4 (iCol), and has no type column. Lazada reads the key from
            // column 11 and the type from column 1. Only the names lazada and shopee are accepted,
            // in any letter case.
            int iCol=0, iColKey =0, iColType=-1;
            String sPlatformName = params[1];
            if(sPlatformName.equalsIgnoreCase("lazada")){
                sPlatformName="lazada";
                iColKey=11;
                iColType=1;
            }else if (sPlatformName.equalsIgnoreCase("shopee")){
                iCol=4;
                sPlatformName="shopee";
            }else {
                return "Unknow File";
            }
            // Both header templates are loaded so that a workbook can be matched against either
            // platform, whichever one was chosen.
            cvKeyShoopee = loadHeadKey("shopee");
            cvKeyLazada = loadHeadKey("lazada");
            try{
                iDocNum=0;
                iMax = 0;
                iLastRow = 0;
                iTotalRow = 0;
                if(!sFullPath.isEmpty()){
                    sValue =sFullPath;
                }
                File exelFile= new File(sValue);
                if(exelFile.exists()) {
                    // The product list is downloaded before the workbook is opened. Because
                    // requestProduct can retry and then sleeps for 10 seconds, this call alone can
                    // block for several minutes.
                    requestProduct();
                    Workbook workbook;
                    sStartTime = _Global.CurrentDbDate(0, 0, 0);
                    sDocName = exelFile.getName();
                    Date date = new Date(exelFile.lastModified());
                    // sDocTime is the file's last-modified time in a form such as
                    // 2024-01-05:13:07:09, with a colon between the date and the time.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.US);
                    sDocTime = format.format(date);
                    try {
                        workbook = Workbook.getWorkbook(exelFile);
                        Sheet sheet = workbook.getSheet(0);
                        int row = sheet.getRows();
                        iTotalRow=row;
                        iMax = iTotalRow;
                        // The bar's maximum is set to the sheet's row count, which includes the
                        // header row. Progress therefore tops out at row - 1.
                        dialog.setMax(iMax);
                        JSONArray jArrayTotl = new JSONArray();
                        ContentValues cvTotal = new ContentValues();
                        // Each platform flag starts at 1 and drops to 0 when a row-0 cell differs,
                        // ignoring case, from that platform's stored header for the same column
                        // index. Columns with no stored header are not checked. If a template is
                        // empty, its flag stays 1 and that platform counts as matched.
                        int checkS=1, checkL = 1;
                        for (int col = 0; col < sheet.getColumns(); col++) {
                            Cell cell = sheet.getCell(col, 0);
                            String sOldLZ = cvKeyShoopee.getAsString(String.valueOf(col));
                            String sOldLZADA = cvKeyLazada.getAsString(String.valueOf(col));
                            if(sOldLZ!=null) {
                                if (!cell.getContents().equalsIgnoreCase(sOldLZ)) {
                                    checkS=0;
                                }
                            }
                            if(sOldLZADA!=null) {
                                if (!cell.getContents().equalsIgnoreCase(sOldLZADA)) {
                                    checkL=0;
                                }
                            }
                        }
                        // If neither template matches, the file is rejected. If a template matches
                        // but the chosen platform is a different one, the file is also rejected.
                        // When both match, the chosen platform has to be both names at once, so
                        // the file always ends up rejected.
                        if(checkL==0&&checkS==0){
                            return "Unknow formate";
                        } else {
                            if(checkS!=0){
                                if(!sPlatformName.equalsIgnoreCase("shopee")){
                                    return "Formate ไม่ตรงกับ Shopee";
                                }
                            }
                            if(checkL!=0){
                                if (!sPlatformName.equalsIgnoreCase("lazada")){
                                    return "Formate ไม่ตรงกับ Lazada ";
                                }
                            }
                        }
                        // Row 0 is the header, so data starts at row 1.
                        for (int rowFind = 1; rowFind < row; rowFind++) {
                            // This call runs on the worker thread rather than through
                            // publishProgress, so the ProgressDialog is updated off the UI thread.
                            onProgressUpdate(rowFind);
                            Log.e("exel", String.valueOf(rowFind));
                            Cell cellFindOrder = sheet.getCell(iCol, rowFind);
                            String sOrderNo = sheet.getCell(iColKey, rowFind).getContents().toString().trim();
                            String sOldData = cellFindOrder.getContents();
                            // For Shopee, iColType is -1, which is passed to getCell as a column
                            // index.
                            String sType = sheet.getCell(iColType, rowFind).getContents();
                            {
                                // An order number may repeat only as a charge/credit line right after it, or as a Lazada fee line
                                if (cvTotal.getAsString(sOrderNo) != null) {
                                    // cvTotal maps each order key to the last row where it
                                    // appeared. Row 5 may repeat the key from row 4 when its type
                                    // is Item Charges or Other Credit. A Lazada Fees line may
                                    // repeat a key on any row. Any other repeat stops the import.
                                    // Row numbers in the message are counted from 1, so data row 5
                                    // is reported as row 6.
                                    if (cvTotal.getAsInteger(sOrderNo) == (rowFind-1)
                                            && (sType.equalsIgnoreCase("Orders-Item Charges")||sType.equalsIgnoreCase("Orders-Other Credit"))) {
                                        Log.e("","");
                                    }
                                    else if(!sType.equalsIgnoreCase("Orders-Lazada Fees")){
                                        return "Dup "+sOrderNo+" row "+String.valueOf(rowFind+1);
                                    }
                                }
                                // The key is always written again, so a later repeat is compared
                                // with the most recent row that had that key.
                                cvTotal.put(sOrderNo, rowFind);
                            }
                        }
                    }catch (BiffException b){ b.printStackTrace();return b.getMessage(); } catch (Exception e) { e.printStackTrace(); return e.getMessage();}
                    // Success only means the header matched and no duplicate keys were found. No
                    // rows are imported here.
                    sResult="success";
                }
                else{
                    sResult="ไม่พบเอกสาร";
                }
            }catch (Exception e){
                e.printStackTrace();
                return "error insert head"+e.getMessage();
            }
            return sResult;
        }
        // Adds the Lazada expense of the date in the key to that day's expense record
        private String saveExpense(String sPlatformName, String sOrderNo){
            if(sPlatformName.equalsIgnoreCase("lazada")){
                String[] sozDate = sOrderNo.split(" ");
                String sExpDate = "";
                if(sozDate.length>2)
                    sExpDate = sozDate[2]+"-"+sozDate[1]+"-"+sozDate[0];
                if(sExpDate.length()>=10) {
                    sExpDate = (_Global.toDbDateFormat(sExpDate.substring(0,10), 2, null)).substring(0,10);
                }else{
                    return "Expense Date fail";
                }
                dbExpenses dbe = new dbExpenses(ctx);
                double totalAmtOld=0.0;
                String sOldDocName = "";
                Cursor csExpense = dbe.getExpenseOld(sExpDate);
                if (csExpense!=null){
                    if(csExpense.getCount()>0){
                        csExpense.moveToFirst();
                        sOldDocName = csExpense.getString(csExpense.getColumnIndex("import_doc_name"));
                        if(sOldDocName==null){
                            sOldDocName="";
                        }
                        // The old total is carried forward only when this file's name is not
                        // already listed in the stored import_doc_name. Importing the same file
                        // again therefore replaces that day's amount instead of adding it twice.
                        // An empty stored name is always found by indexOf, so when the stored name
                        // is empty the old total is never added.
                        if(sDocName.indexOf(sOldDocName)==-1){
                            totalAmtOld = csExpense.getDouble(csExpense.getColumnIndex("s_expenses_total_amt"));
                        }
                    }
                    csExpense.close();
                }


                // The current file name is appended to the comma-separated list only if it is not
                // already there.
                if(sDocName.indexOf(sOldDocName)==-1) {
                    if (sOldDocName.isEmpty()) {
                        sOldDocName = sDocName;
                    } else {
                        sOldDocName = sOldDocName+","+sDocName;
                    }
                }
               if(cvExpence.size()>0) {
                   ContentValues cvEx = new ContentValues();
                   // The amount is stored as a positive number whatever its sign in cvExpence. If
                   // the key is not in the map, getAsDouble returns null and the unboxing throws.
                   double dExpense = Math.abs(cvExpence.getAsDouble(sOrderNo));
                   cvEx.put("s_barcode", "8859375903759");
                   cvEx.put("s_expenses_name", "ค่าใช้จ่ายอื่น");
                   cvEx.put("s_expenses_vat_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_expenses_before_vat_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_expenses_vat_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_expenses_wht_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_expenses_vat_rate", String.format("%.2f", 0.0));
                   cvEx.put("s_wht_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_wht_rate", String.format("%.2f", 0.0));
                   // The stored day total is this file's amount plus the amount carried forward
                   // from other files.
                   cvEx.put("s_expenses_total_amt",  String.format("%.2f", (dExpense+totalAmtOld)));
                   cvEx.put("import_doc_name", sOldDocName);
                   cvEx.remove("Row_Number");

                   // A zero amount skips both the item write and the head write, and the method
                   // still reports "Success".
                   if(dExpense>0){
                       long lAddExpense = dbe.AddItemsInDb(sExpDate, cvEx);
                       if(lAddExpense<=0){
                           return "Expense item fail";
                       }
                       else if(lAddExpense>0){
                           cvEx = new ContentValues();
                           // The expense date is used as the reference number, the document code
                           // and the document date, so each day has one expense head.
                           String sOrgNo = sExpDate;
                           cvEx.put("s_ref_number", sOrgNo);
                           cvEx.put("s_code_inumber", sOrgNo);
                           cvEx.put("s_orgcode", _Global.getOrgCode());
                           cvEx.put("s_company", _Global.getCompanyCode());
                           cvEx.put("s_cuacc", _Global.getUserEmail());
                           cvEx.put("s_activity_name", this.getClass().getSimpleName());
                           cvEx.put("s_docdate", sOrgNo);

                           cvEx.put("import_doc_name", sOldDocName);
                           cvEx.put("import_doc_number", "0");
                           cvEx.put("import_doc_time", sDocTime);
                           int iUpHead = (int)dbe.InsertExpenseHeadService(sOrgNo, cvEx);
                           if (iUpHead <= 0) {
                               return "Expense head fail";
                           }
                           // Only amounts that were written to the database count toward the total
                           // for all documents.
                           dTotalExpenseAllDoc= dTotalExpenseAllDoc+dExpense;
                       }
                   }
               }
            }
            return  "Success";
        }
        /*
        * #>>.Show progre when process data
        * */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Updates are ignored until the sheet size is known and iMax has been set.
            if(iMax>0) {
                dialog.setProgress(progress[0]);
            }
        }
        /*
        * Show result after do import data from exel
           */
        @Override
        protected void onPostExecute(String result) {
            // The chosen path is cleared so that the next import starts from a new file choice or
            // from params[0].
            sFullPath = "";
            this.dialog.dismiss();
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            };
            dlgAlert.setTitle("Result");
            dlgAlert.setMessage(result).setPositiveButton("ตกลง",listener);
            AlertDialog alert = dlgAlert.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            sFullPath="";
            TextView txtPath = (TextView) findViewById(R.id.txtChoosePath);
            txtPath.setText(sFullPath);
            txtPath.setVisibility(View.GONE);
        }
        /* Asks the account app's provider for the user's products, waits for the download
        * and saves it; tries up to four times in all */
        private void requestProduct(){
            // The counter counts attempts from the first call, so the first call plus three
            // recursive retries makes four attempts in total.
            iReqCount++;
            Bundle bdQty= new Bundle();
            String sQT = _Global.getGID("request");
            JSONObject joQty= new JSONObject();
            try {
                joQty.put("s_cuacc", _Global.getUserEmail());
                joQty.put("s_orgcode", _Global.getOrgCode());

            }catch (JSONException e){}
            String sAppData = joQty.toString();
            String sSecKey = CsgProviderHelper.getSecureKey();
            bdQty.putString("package_name", _Global.getPackageName());

            bdQty.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            bdQty.putString("s_quest_num",sQT);
            bdQty.putString("s_priority","000");
            bdQty.putString("s_cuacc", _Global.getUserEmail());
            bdQty.putString("s_orgcode",_Global.getOrgCode());
            bdQty.putString("s_function","s_get_my_product");
            bdQty.putString("s_get_my_product",sAppData);
            _gb.afterSignin=false;

            // Starts the request through the account app's content provider, with the secure key
            // passed as the call argument. The reply is then polled by sQT, the request number.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_CALL");
            boolean bAida = false;
            try {
                Bundle bdCXOD = getContentResolver().call(uri,"REQ_LOOKUP_LITE_CALL",sSecKey,bdQty);
                if(bdCXOD!=null){
                    long lStartTime = System.currentTimeMillis();
                    long lEndTime = System.currentTimeMillis();
                    // Polls with no sleep between calls for up to iTimeOut seconds. The loop ends
                    // early only when a non-empty list has been saved.
                    while ((lEndTime - lStartTime) < (iTimeOut*1000)) {
                        Bundle bdWhileWait = new Bundle();
                        bdWhileWait.putString("s_quest_num",sQT);
                        Uri uriDown = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        Bundle bdDownLoad = ctx.getContentResolver().call(uriDown, "GET_DOWNLOADING_DATA", "", bdWhileWait);
                        if(bdDownLoad!=null){
                            if(bdDownLoad.getInt("iResult")==0){
                                String sPermission = bdDownLoad.getString("ja_list_data");
                                if(sPermission!=null){
                                    if(!sPermission.equalsIgnoreCase("[]")){
                                        try {
                                            JSONArray jArrary = new JSONArray(sPermission);
                                            // Only the first element of the array is used. Reading
                                            // element 0 before the length check means an empty
                                            // array throws JSONException, which is caught, and the
                                            // poll continues.
                                            JSONObject object = jArrary.getJSONObject(0);
                                            if(jArrary.length()>0){
                                                JSONObject jo= new JSONObject(object.get("_plain_app_upload_field").toString());
                                                sPermission = jo.toString();
                                                bdDownLoad.putString("_plain_app_upload_field",sPermission);
                                                dbProduct dbProSave= new dbProduct(ctx);
                                                dbProSave.MyServiceSaveToDb(bdDownLoad);
                                                dbProSave.close();
                                                bAida=true;
                                                break;

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                        }
                        lEndTime = System.currentTimeMillis();
                    }
                }else{
                    Log.d("table download","Request product fail");
                }
            }catch (Exception e){
            }

            boolean isTableNeedUpdate = bAida;
            // A failed attempt retries by calling itself, up to four attempts. The 10-second pause
            // happens once, after a success or after the last attempt.
            if(!isTableNeedUpdate&&iReqCount<4)
            {
                requestProduct();
            }else {
                int i = 0;
                while (i<10){
                    i++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Makes sure every imported item exists as a product, adding missing ones under new codes,
        // and returns the items in batches of 15
        private ArrayList<ArrayList<modelImportPOS>> checkProdFromMyDB(String sPlatformName){
            ArrayList<ArrayList<modelImportPOS>> arrLoop = new ArrayList<>();
            ArrayList<modelImportPOS> sArrPost = new ArrayList<>();
            // The pattern fills new product numbers to at least five digits. With the shop name
            // prefix, number 1 becomes something like "lazada00001".
            DecimalFormat df = new DecimalFormat("*0###0");
            if(sPlatformName.equalsIgnoreCase("lazada")){
                sPlatformName = "lazada";
            }else if(sPlatformName.equalsIgnoreCase("shopee")){
                sPlatformName = "shopee";
            }else {
                sPlatformName="";
            }
            int iRun=0, iAddPush=1;
            // Keys that hold the "######" separator with more than two parts are
            // name######barcode######…. Other keys are looked up by product name alone. cvPrice
            // must have an entry for every key in cvQty, or the unboxing throws.
            for (String sKey : cvQty.keySet()) {
                String[] sKeyBarcode = sKey.split("######");
                dbProduct dbPro = new dbProduct(ctx);
                boolean bHasPro = false;
                String sTemProName="";
                String sBarCode;
                double dTemProPrice=0.0, dTemProQty=0.0;
                if(sKeyBarcode.length>2){
                    sBarCode = sKeyBarcode[1];dTemProPrice = cvPrice.getAsDouble(sKey);
                    dTemProQty = cvQty.getAsDouble(sKey);
                    bHasPro = dbPro.CheckCode(sBarCode);
                    sTemProName = sKeyBarcode[0];
                }else {
                    sTemProName = sKey;
                    dTemProPrice = cvPrice.getAsDouble(sKey);
                    dTemProQty= cvQty.getAsDouble(sKey);

                    sBarCode = dbPro.getCodeByName(sKey);
                    if(!sBarCode.isEmpty()){
                        bHasPro=true;
                    }
                }

                // A new code is made only when no barcode was found. The counter is raised past
                // codes already taken, so it is never reused within this run.
                String sNewCode = sPlatformName+df.format(iAddPush);
                if(sBarCode.isEmpty()) {

                    sBarCode = sNewCode;
                    // When the product exists, bHasPro stops the search loop at once, and the
                    // first generated code is kept.
                    while (dbPro.CheckCode(sBarCode) && !bHasPro) {
                        iAddPush++;
                        sBarCode = sPlatformName+df.format(iAddPush);
                    }
                }
                if(!bHasPro){
                    // Products that are missing are added with their imported price as both
                    // prices. After each insert the thread sleeps for one second.
                    dbPro.AddProdWithImageList2("",sBarCode,sTemProName, "sku", "sku", "sku", dTemProPrice, dTemProPrice, 0, new String[]{null, null, null}, "sku", "1", "1","","", 0.0, "1","","",0.0,"0","0","");
                    iAddPush++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                modelImportPOS exq= new modelImportPOS();
                exq.setsProdName(sTemProName);
                exq.setsProdPrice(dTemProPrice);
                exq.setsProdQty(dTemProQty);
                exq.setsProdCode(sBarCode);
                sArrPost.add(exq);
                iRun++;
                // Items are grouped in batches of 15. Any smaller remainder is added as the last
                // batch, and an empty cvQty gives an empty list.
                if(iRun>=(15)){
                    arrLoop.add(sArrPost);
                    sArrPost= new ArrayList<>();
                    iRun=0;
                }
            }
            if(iRun>0){
                arrLoop.add(sArrPost);
            }
            return arrLoop;
        }
    }



}
