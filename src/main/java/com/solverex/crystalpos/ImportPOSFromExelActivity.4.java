package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

public class ImportPOSFromExelActivity extends AppCompatActivity  {
    Context ctx;
    EditText edtNumberSec;

    // Auto Generate Service
    String sLazadaSvCode;
    String sLazadaSvName;


    String sDocName;
    String sDocTime ;
    int iDocNum ;
    int iLastRow;
    int iTotalRow;
    String sFullPath;
    String sStartTime;
    double dTotalAmtAllDoc;
    double dTotalExpenseAllDoc;
    double dShiping;
    int iDelayPerInv;
    boolean isPayment;

    /**
     * This is the first import stage. It checks the sheet's header row against the marketplace
     * format and copies the rows into the temp table, then returns "ok" or an error message for
     * onPostExecute to show.
     */
    private class CheckFileImport extends AsyncTask<String, Integer, String> {
        private final ProgressDialog dialog2 = new ProgressDialog(ctx);
        int iMax=0;
        String sDstFile = "";
        TextView txtView;

        ContentValues cvKeyCheck;
        ContentValues cvKeyShoopee;
        ContentValues cvKeyLazada;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog2.setTitle("กรุณารอ และ อย่าปิดโปรแกรม");
            dialog2.setMessage("กำลัง import ขั้นแรก");
            dialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog2.setCancelable(false);
            dialog2.setMax(100);
            dialog2.show();
        }
        @Override
        protected String doInBackground(String... fileParams) {

            String sFileName = fileParams[0];
            dTotalAmtAllDoc = 0;
            dTotalExpenseAllDoc = 0;
            dShiping = 0;

            String sMPName="";


            String sFormate = fileParams[2];
            // The format name is compared ignoring case. Any value other than lazada or shopee is
            // rejected before any file is opened.
            if(sFormate.equalsIgnoreCase("lazada")) {
                sMPName = "lazada";

            }
            else if(sFormate.equalsIgnoreCase("shopee")) {
                sMPName = "shopee";

            }
            else{
                return "Unknow File";
            }



            // cvKeyCheck begins from the default indexes and is then overwritten with the columns
            // actually found in row 0 of the sheet.
            cvKeyCheck = setDefaultIndex();


            cvKeyShoopee = loadHeadKey("shopee");
            cvKeyLazada= loadHeadKey("lazada");




            String sCell;
            String sOrderNo;
            String sDate;


            String sExpense;

            String sCode;
            String sDetail;
            String sType;
            String sUserName;
            String sPPS="1";


            //Setup Date Format
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


            Sheet sheet;


                try{
                dbLogImport dbas= new dbLogImport(ctx);
                iDocNum = 0;
                iMax = 0;
                iLastRow =0;
                iTotalRow = 0;

                // A non-empty sFullPath always replaces the file name passed as fileParams[0].
                if(sFullPath.isEmpty()==false) {
                    sFileName = sFullPath;
                }


                //Exel
                File Exels = new File(sFileName);

                // A missing file skips the reading and goes straight to the final wait
                if (Exels.exists() == true) {


                sStartTime = _Global.CurrentDbDate(0,0,0);



                sDocName = Exels.getName();

                // The file's last-modified time is recorded as sDocTime in the form
                // yyyy-MM-dd:HH:mm:ss.
                Date lastModDate = new Date(Exels.lastModified());
//Format Date For Insert in DB
                SimpleDateFormat dateFormatcountry = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.US);
                sDocTime = dateFormatcountry.format(lastModDate);




                try{
                Workbook workbook = Workbook.getWorkbook(Exels);
                sheet = workbook.getSheet(0);


                int iRow = sheet.getRows();
                iTotalRow = iRow;

                iMax = iRow;
                dialog2.setMax(iRow);

                // Only row 0 is read here. Each header text is mapped to an index key through the
                // Shopee and Lazada header tables.
                for (int x = 0; x < sheet.getColumns(); x++) {

                    sCell = sheet.getCell(x, 0).getContents();

                    String sTypeLZ ="";
                    String sTypeSH ="";
                    //Map the header text to its column index
                    sTypeSH = cvKeyShoopee.getAsString(sCell);
                    sTypeLZ = cvKeyLazada.getAsString(sCell);

                    // When a header text is mapped by both tables, the Lazada put runs second and
                    // wins. A repeated header keeps the last column it appears in.
                    if(sTypeSH!=null) cvKeyCheck.put(sTypeSH,x);
                    if(sTypeLZ!=null) cvKeyCheck.put(sTypeLZ,x);
                }



                //Check For Formate
                boolean ChkFm = checkFormate(sMPName,cvKeyCheck);


                if((ChkFm == false) && sMPName.equalsIgnoreCase("shopee") ){
                    return "Formate ไม่ตรงกับ Shopee";
                }
                else if((ChkFm == false) && sMPName.equalsIgnoreCase("lazada") ){
                    return "Formate ไม่ตรงกับ Lazada ";

                }





                //Load Index Of Header Title on EXEl
                int iOrderNo = cvKeyCheck.getAsInteger("import_temp_order_no");
                int iDetail = cvKeyCheck.getAsInteger("import_temp_detail");
                int iDate = cvKeyCheck.getAsInteger("import_temp_date");
                int iAmt = cvKeyCheck.getAsInteger("import_temp_amt");
                int iUserName = cvKeyCheck.getAsInteger("import_temp_user_name");
                int iCode = cvKeyCheck.getAsInteger("import_temp_code");
                int iType = cvKeyCheck.getAsInteger("import_temp_type");
                int iQty = cvKeyCheck.getAsInteger("import_temp_qty");


                // The temp table is cleared only once the format check passes, so a rejected file
                // leaves the earlier temp rows in place.
                dbas.resetTempData();

                //Row 0 holds the headers, data starts at row 1

                for (int iR = 1; iR < iRow; iR++) {

                    // This is a direct call on the background thread, not publishProgress, so
                    // setProgress runs off the UI thread.
                    onProgressUpdate(iR);
                    Log.e("exel", String.valueOf(iR));


                    if(sMPName.equalsIgnoreCase("lazada")){


                        Cell cDate = sheet.getCell(iDate, iR);
                        Cell cOrderNo = sheet.getCell(iOrderNo, iR);
                        Cell cAmt =sheet.getCell(iAmt, iR);
                        Cell cDetail = sheet.getCell(iDetail, iR);
                        Cell cType = sheet.getCell(iType, iR);
                        Cell cCode = sheet.getCell(iCode, iR);



                        sExpense = cAmt.getContents();
                        //Numeric amounts are stored as absolute values with two decimals
                        if (cAmt.getType() == CellType.NUMBER) {
                            NumberCell nAmt  = (NumberCell)cAmt;
                            double dAmt = Math.abs(nAmt.getValue());
                            // String.format without a Locale uses the device's default locale, so
                            // the decimal separator can vary.
                            sExpense = String.format("%.2f", dAmt);
                        }

                        // Only a DATE cell is reformatted to yyyy-MM-dd. Any other cell type keeps
                        // its raw text.
                        if(cDate.getType() == CellType.DATE) {
                            DateCell dmDate  = (DateCell)cDate;
                            try{
                                sDate = sdf.format(dmDate.getDate() );
                            }catch (Exception e){
                                return "Can not convert date "+String.valueOf(iR);
                            }

                        }
                        else{
                            sDate  = cDate.getContents();
                        }


                        sOrderNo = cOrderNo.getContents();
                        sDetail = cDetail.getContents();
                        sType= cType.getContents();
                        // Lazada rows carry no user name. Shopee rows carry no type.
                        sUserName = "";
                        sCode = cCode.getContents();
                        sPPS = "1";



                    }
                    else if(sMPName.equalsIgnoreCase("shopee")){

                        Cell cDate = sheet.getCell(iDate, iR);
                        Cell cOrderNo = sheet.getCell(iOrderNo, iR);
                        Cell cUserName =sheet.getCell(iUserName, iR);
                        Cell cAmt = sheet.getCell(iAmt, iR);
                        Cell cDetail = sheet.getCell(iDetail, iR);

                        Cell cCode = sheet.getCell(iCode, iR);


                        Cell cQty = sheet.getCell(iQty, iR);




                        sExpense = cAmt.getContents();
                        sCode = cCode.getContents();
                        sDetail = cDetail.getContents();



                        if(cDate.getType() == CellType.DATE) {
                            DateCell dmDate  = (DateCell)cDate;
                            try{
                                sDate = sdf.format(dmDate.getDate() );
                            }catch (Exception e){
                                return "Can not convert date "+String.valueOf(iR);
                            }


                        }
                        else{
                            sDate = cDate.getContents();

                        }

                        sOrderNo = cOrderNo.getContents();
                        sUserName = cUserName.getContents();

                        sType= "";
                        // For Shopee the quantity comes from the sheet. Lazada rows always store
                        // "1".
                        sPPS = cQty.getContents();
                        // Thousands separators are removed, so "1,200" becomes "1200".
                        sPPS = sPPS.replace(",","");







                    }
                    else{
                        sDate = "";
                        sOrderNo = "";
                        sDetail = "";
                        sExpense = "";
                        sCode = "";
                        sType = "";
                        sUserName = "";
                        sPPS = "1";
                    }

                    //A blank date stops the import
                    if(sDate.isEmpty()){
                        return "Can not convert date "+String.valueOf(iR);
                    }




                    ContentValues cvTemp = new ContentValues();
                    cvTemp.put("import_temp_date",sDate);
                    cvTemp.put("import_temp_order_no",sOrderNo);
                    cvTemp.put("import_temp_detail",sDetail);
                    cvTemp.put("import_temp_amt",sExpense);
                    cvTemp.put("import_temp_code",sCode);
                    cvTemp.put("import_temp_type",sType);
                    cvTemp.put("import_temp_user_name",sUserName);
                    cvTemp.put("import_temp_qty",sPPS);


                    long iTempDBOK =  dbas.insertTempData(cvTemp);
                    // A non-positive row id is treated as a failed insert, and the import stops at
                    // that row.
                    if(iTempDBOK <=0){
                        return "Error import Temp data row "+String.valueOf(iR);

                    }

                    // Unless isPayment is true, the loop stops after the row with index 7 has been
                    // inserted, so at most seven data rows (1 to 7) reach the temp table.
                    if(isPayment != true && iR > 6) break;




                }

                }catch (Exception ex){
                    // Any exception while opening the workbook or reading rows ends up here with
                    // the same date message, even when the failure is not about dates.
                    return "Can not convert date ";
                }

                }



                }
                catch (Exception ex){
                    // Setup errors also go straight to the final wait
                }



            // Wait before reporting success
            for(int pg=0;pg<10;pg++){

                try {
                    Thread.sleep(1000);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Until the row count is known, iMax is 0 and progress updates are ignored.
            if(iMax > 0){
                dialog2.setProgress(progress[0]);
            }
        }


        @Override
        protected void onPostExecute(String result) {
            dialog2.dismiss();

            // Only an exact "ok", ignoring case, moves on to the second stage. Any other result
            // string is shown to the user as the error.
            if(result.equalsIgnoreCase("ok")){
                AlertDialog.Builder dlgbd = new AlertDialog.Builder(ctx);
                // Add the buttons
                DialogInterface.OnClickListener dlgcl = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // sDstFile is never assigned in this task and stays "", so the next
                            // run falls back to fileParams[0] because of the isEmpty check.
                            sFullPath = sDstFile;

                            String sMpName = "shopee";

                            if(((RadioButton)findViewById(R.id.rdLazada)).isChecked() ){
                                sMpName = "lazada";


                                //Generate the Lazada service
                                dbProduct dbms = new dbProduct(ctx);
                                // This is called before the import task starts, so the Lazada
                                // service exists before stage two begins.
                                dbms.genServiceLazada(sLazadaSvCode,sLazadaSvName);
                            }

                            // The rdOver radio button decides which import task runs. Both receive
                            // the path and the marketplace name.
                            if(((RadioButton)findViewById(R.id.rdOver)).isChecked()){
                                new ImportThreadOverSme().execute(new String[]{sFullPath,sMpName});
                            }
                            else{
                                new ImportThreadSme().execute(new String[]{sFullPath,sMpName});
                            }

                       }
                    }
                };


                dlgbd.setTitle("แจ้งเตือน");
                dlgbd.setMessage("เสร็จสินการ import ขั้นแรก ระบบจะดำเนินการตรวจสอบข้อมูลและทยอยดำเนินการ import ขั้นสุดท้ายต่อไป").setPositiveButton("ตกลง", dlgcl);
                // Create the AlertDialog
                AlertDialog dlg = dlgbd.create();
                dlg.setCanceledOnTouchOutside(false);

                dlg.show();
                 }
            else{
                AlertDialog.Builder dlgbd = new AlertDialog.Builder(ctx);
                // Add the buttons
                DialogInterface.OnClickListener dlgcl = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        }
                    }
                };


                dlgbd.setTitle("แจ้งเตือน");
                dlgbd.setMessage("Import ขั้นแรกไม่สำเร็จ กรุณาลองใหม่ "+result).setPositiveButton("ตกลง", dlgcl);
                // Create the AlertDialog
                AlertDialog dlg = dlgbd.create();
                dlg.setCanceledOnTouchOutside(false);

                dlg.show();
            }

        }

    }

    /**
     * This is the second import stage for the rdOver option. It takes the path and the marketplace
     * name, and uses a delay per invoice taken from edtNumberSec.
     */
    private class ImportThreadOverSme extends AsyncTask<String, Integer, String> {


        private final ProgressDialog dialog = new ProgressDialog(ctx);
        int iMax=0;

        int iTimeOut = 60;
        int iReqCount = 0;

        ContentValues cvKeyShoopee;
        ContentValues cvKeyLazada;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Delay per invoice in milliseconds
            iDelayPerInv = 2000;
            String slInv = edtNumberSec.getText().toString().trim();
            if(!slInv.isEmpty()){
                // Integer.valueOf throws on text that is not a number. It is called directly on
                // the edit text, with no handling around it.
                iDelayPerInv = Integer.valueOf(slInv) * 1000;

                // Zero or negative seconds fall back to the default of 2000 ms. For example, "3"
                // gives 3000 ms.
                if(iDelayPerInv <=  0)
                    iDelayPerInv = 2000;
            }



            dialog.setTitle("กรุณารอ และ อย่าปิดโปรแกรม");
            dialog.setMessage("กำลัง import ขั้นสุดท้าย");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.show();

        }
    }
    

}
