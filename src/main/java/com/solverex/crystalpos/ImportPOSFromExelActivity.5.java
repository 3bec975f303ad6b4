package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that imports marketplace sales rows from a staged import table and saves them as POS
 * transactions, one transaction per order number.
 */
public class ImportPOSFromExelActivity extends AppCompatActivity {
    Context ctx;

    ContentValues cvPrice, cvQty, cvExpence;
    ContentValues cvScnPrice,cvScnQty;
    double dTotalAmtAllDoc, dTotalExpenseAllDoc,dShiping ;
    int iDocNum ,iLastRow,iTotalRow;
    String sStartTime;

   double dAllTotal;

    /**
     * Reads the staged import rows, groups them by order number and saves each order.
     */
    private class ImportThreadOverSme extends AsyncTask<String, Integer,String> {
        private final ProgressDialog dialog = new ProgressDialog(ctx);
        ContentValues cvKeyLazada;
        ContentValues cvKeyShoopee;
        int iMax=0;


          /**
           * Channel comes from params[1] and selects the row rules: "lazada" rows are filtered by
           * transaction type, while any other channel treats every row as a sale line.
           */
          @Override
        protected String doInBackground(String... params) {
            String sReturn = "success";
            String sChannel = params[0];


            cvPrice = new ContentValues();
            cvQty = new ContentValues();
            cvExpence = new ContentValues();

            dTotalAmtAllDoc = 0;
            dTotalExpenseAllDoc = 0;
            dShiping = 0.00;

            sChannel = params[1];

            String sCell;
            double dQty = 0;

            double dAmt = 0;



             cvKeyShoopee = loadHeadKey("shopee");
            cvKeyLazada = loadHeadKey("lazada");


            try {

                iDocNum = 0;

                iMax = 0;

                iLastRow = 0;
                iTotalRow = 0;
                   Cursor c = new dbLogImport(ctx).getAllTempData();
                if(c != null) {
                    requestProduct();
                    sStartTime = _Global.CurrentDbDate(0, 0, 0);
                    int countRow = c.getCount();
                    if(countRow > 0)
                    {
                        c.moveToFirst();
                        iTotalRow = countRow;
                        iMax = countRow;
                        dialog.setMax(iMax);

                        String sTranNo ="";
                        String sSaleDate = "";
                        String sCode = "";

                        JSONArray jArr = new JSONArray();
                        // Rows are grouped by watching for a change of order number, so the staged
                        // rows must arrive with each order's rows next to each other. An order
                        // split across the cursor would be saved as two transactions.
                        for (int i = 0; i < countRow; i++) {
                            onProgressUpdate(i);
                            Log.e("exel",String.valueOf(i));
                            c.getString(c.getColumnIndex("import_temp_detail"));

                            String sOrderNo = c.getString(c.getColumnIndex("import_temp_order_no"));
                            String sType = c.getString(c.getColumnIndex("import_temp_type"));
                            String sDate = c.getString(c.getColumnIndex("import_temp_date"));
                            // Rows with no date are skipped. Every early continue must call
                            // moveToNext first, or the same row would be read again on the next
                            // pass.
                            if(sDate.isEmpty())
                            {
                                c.moveToNext();
                                continue;
                            }
                            // Keeps only the first 10 characters, so a timestamp is reduced to its
                            // date part.
                            if(sDate.length() >10)  sDate = sDate.substring(0,10);
                            // A new order number flushes the previous order before this row is
                            // added. The sale date used for an order is the date of its first row.
                            if(! sOrderNo.equalsIgnoreCase(sTranNo))
                            {
                                if(! sTranNo.isEmpty())
                                {
                                    // Processing stops at the first order that fails to save. The
                                    // cursor is closed and that order's message is returned.
                                    sReturn =savetransaction(sChannel,sSaleDate,jArr.toString(),sTranNo);
                                    if(! sReturn.equalsIgnoreCase("success"))
                                    {
                                        c.close();
                                        return sReturn;
                                    }

                                    // Records the row index where the next order begins.
                                    iLastRow = i;
                                    cvPrice = new ContentValues();
                                    cvQty = new ContentValues();
                                    cvScnPrice= new ContentValues();
                                    cvScnQty= new ContentValues();
                                    dShiping  = 0.00;
                                }
                                sSaleDate = sDate;
                                sTranNo = sOrderNo;
                            }

                            boolean bCharge=false,bCredit=false,bCancel=false;
                            // For Lazada, item charges are sales lines, "Other Credit" is added to
                            // shipping, and refunds or claims are treated as cancelled lines. Fee
                            // rows and any other type are ignored.
                            if(sChannel.equalsIgnoreCase("lazada"))
                            {
                                if(sType.equalsIgnoreCase("Orders-Item Charges")){
                                    bCharge = true;
                                }
                                else if(sType.equalsIgnoreCase("Orders-Lazada Fees"))
                                {
                                    c.moveToNext();
                                    continue;
                                }
                                else if(sType.equalsIgnoreCase("Orders-Other Credit"))
                                {
                                    bCredit = true;
                                }
                                else if(sType.equalsIgnoreCase("Refunds-Item Charges") ||  sType.equalsIgnoreCase("Refunds-Claims"))
                                {
                                    bCancel = true;
                                }
                                else
                                {
                                    c.moveToNext();
                                    continue;
                                }
                            }


                            sCell = c.getString(c.getColumnIndex("import_temp_code"));
                            if(sCell != null) {

                                // Only the first space-separated token is kept as the product
                                // code. For example, "A100 Red XL" gives "A100". A null code cell
                                // keeps the code from the previous row.
                                String[] sOut = sCell.trim().split(" ");

                                if (sOut.length > 0) {
                                    sCode = sOut[0].trim();
                                } else {
                                    // close cursor
                                    c.close();
                                    return "Code is empty row =" + i;
                                }
                            }
                            sCell = c.getString(c.getColumnIndex("import_temp_user_name"));

                            // Any non-empty user name is appended to the JSON list that is passed
                            // with the order when it is saved.
                            if (sCell != null && ! sCell.isEmpty())
                            {

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("lazada",sCell);
                                jArr.put(jsonObject);
                            }


                            String sDetail = c.getString(c.getColumnIndex("import_temp_detail"));
                            if (sDetail == null)
                            {
                                 // close cursor
                                c.close();
                                return "Name is empty row =" + i;
                            }
                            dQty = c.getDouble(c.getColumnIndex("import_temp_qty"));

                            sCell = c.getString(c.getColumnIndex("import_temp_amt"));


                            if(sCell == null){
                                // close cursor
                                c.close();
                                return "Amt is empty row =" + i;
                            }
                            // Thousands separators are removed before parsing, so "1,250.00"
                            // becomes 1250.0. Text that is not a number throws and ends the import
                            // through the catch block.
                            dAmt = Double.valueOf(sCell.replace(",", "").trim());
                            // Refund amounts are stored as positive values. They are kept apart
                            // from sales in the cvScn maps.
                            if(bCancel)
                            {
                                dAmt = Math.abs(dAmt);
                            }

                            dAllTotal += (dQty* dAmt);

                            if(sChannel.equalsIgnoreCase("lazada"))
                            {
                                if(bCharge)
                                {
                                    // Rows with the same detail, code and price (formatted to 4
                                    // decimals) are merged into one line and their quantities are
                                    // summed. For example, "Shirt######A1######120.5000" with qty
                                    // 1 and then qty 2 gives qty 3 at price 120.5.
                                    String sHashKey = sDetail + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                    double dTempQty = 0;
                                    if (cvQty.getAsString(sHashKey) != null)
                                    {
                                        dTempQty =cvQty.getAsDouble(sHashKey);
                                    }
                                    cvPrice.put(sHashKey, dAmt);
                                    dTempQty += dQty;
                                    cvQty.put(sHashKey, dTempQty);
                                }
                                else if(bCredit)
                                {
                                    dShiping += dAmt;
                                }
                                else if(bCancel)
                                {


                                    String sHashKey = sDetail + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                    double dTempQty = 0;
                                    if (cvScnQty.getAsString(sHashKey) != null) {
                                        dTempQty = cvScnQty.getAsDouble(sHashKey);
                                    }

                                    cvScnPrice.put(sHashKey, dAmt);
                                    dTempQty += dQty;
                                    cvScnQty.put(sHashKey, dTempQty);

                                }
                            }
                            else
                            {
                                String sHashKey = sDetail + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                double dTempQty = 0;
                                if (cvQty.getAsString(sHashKey) != null) {
                                    dTempQty = cvQty.getAsDouble(sHashKey);
                                }

                                cvPrice.put(sHashKey, dAmt);

                                dTempQty += dQty;
                                cvQty.put(sHashKey, dTempQty);
                            }
                            c.moveToNext();

                        }

                        // The last order has no following order number to trigger its save, so it
                        // is flushed here after the loop.
                        if((cvPrice.size() > 0) || (cvScnPrice.size() > 0 )) {
                            sReturn =savetransaction(sChannel,sSaleDate,jArr.toString(),sTranNo);
                            if(! sReturn.equalsIgnoreCase("success"))
                            {
                                c.close();
                                return sReturn;
                            }

                            cvPrice = new ContentValues();
                            cvQty = new ContentValues();
                            cvScnPrice= new ContentValues();
                            cvScnQty= new ContentValues();

                            iLastRow = countRow;

                        }

                    }
                    c.close();

                }
                else
                {
                    sReturn = "ไม่พบเอกสาร";
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a parse or JSON error, is returned as a message rather
                // than thrown, so the caller only ever receives a string result.
                return "error insert head" + e.getMessage();
            }


            return sReturn;
        }
    }
}
