package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportPOSFromExelActivity extends AppCompatActivity {

    String sFullPath;
    Context ctx;
    ContentValues cvQty;
    ContentValues cvPrice;
    ContentValues cvScnQty;
    ContentValues cvScnPrice;
    int iDocNum;
    int iTotalRow;
    int iLastRow;
    String sDocName;
    String sDocTime;
    String sStartTime;
    String sStartDoc;
    String sEndDoc;


    double dTotalAmtAllDoc = 0.0d;
    double dTotalExpenseAllDoc = 0.0d;


private class ImportThreadSme extends AsyncTask<String, Integer, String> {
    private final ProgressDialog dialog = new ProgressDialog(ctx);

    int iMax = 0;
    int iTimeOut = 60;
    int iReqCount = 0;

    // Builds groups of up to 15 scanned items, adding products that are not in the database yet.
    private ArrayList <ArrayList <modelImportPOS>> checkScn(String sp){
        int count = 0;
        int sq = 1;
        ArrayList <ArrayList <modelImportPOS>> modelImportPOSGroup = new ArrayList <>();
        ArrayList <modelImportPOS> modelImportPOSArrayList = new ArrayList <>();

        DecimalFormat formatter = new DecimalFormat("*0###0");
        String code = "";
        double price = 0.0d;
        double qty = 0.0d;
        boolean meProd = false;
        String codeInit = "";
        if (sp.equalsIgnoreCase("lazada")) {
            codeInit = "lazada";
        }else if (sp.equalsIgnoreCase("shopee")) {
            codeInit = "shopee";
        }

        for (String s : cvScnQty.keySet()) {
            // The current group is closed before adding the 16th item, so every group except the
            // last holds exactly 15 items.
            if (count >= 15) {
                modelImportPOSGroup.add(modelImportPOSArrayList);
                modelImportPOSArrayList = new ArrayList <>();
                count = 0;
            }
            // Keys are either a plain product name or "name######code######..." with at least
            // three parts; only the second form carries its own product code.
            String [] splitText = s.split("######");

            meProd = false;
            dbProduct dbProduct = new dbProduct(ctx);
            if (splitText.length > 2){
                code = splitText[1];
                price = cvScnPrice.getAsDouble(s);
                qty = cvScnQty.getAsDouble(s);
                // From here on s holds only the name part, so the model and any new product use
                // the name, not the full key. Price and quantity must be read before this, while s
                // is still the map key.
                s = splitText[0];
                if (dbProduct.CheckCode(code)) {
                    meProd = true;
                }

            } else {
                price = cvScnPrice.getAsDouble(s);
                qty = cvScnQty.getAsDouble(s);
                // A key without an embedded code is matched to an existing product by its name, so
                // rows with the same name all map to one product.
                code = dbProduct.getCodeByName(s);

                // same name must be one prod
                if (!code.isEmpty()) {
                    meProd = true;
                }
            }


            // Generated codes are codeInit followed by sq formatted with the padded pattern, and
            // codeInit is empty unless sp is lazada or shopee (any case).
            String tempCode = codeInit + formatter.format(sq);

            if (code.isEmpty()) {
                code = tempCode;
                // Skips past generated codes that already exist. For an existing product (meProd)
                // the loop stops at once and keeps the first candidate.
                while (dbProduct.CheckCode(code)) {
                    if (meProd) {
                        break;
                    }
                    sq++;
                    code = codeInit + formatter.format(sq);

                }
            }

            if (!meProd) {
                // Only rows with no matching product reach here. A new product is created with the
                // row price as both prices, and sq moves on so the next new row does not reuse
                // this code.
                dbProduct.AddProdWithImageList2("", code, s, "sku", "sku", "sku", price, price, 0, new String[]{null, null, null}, "sku", "1", "1", "", "", 0d, "1", "", "", 0d, "0", "0", "");
                sq++;
                try {
                    // Waits one second after each insert, so importing n new products adds about n
                    // seconds to the run.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            modelImportPOS modelImportPOS = new modelImportPOS();
            modelImportPOS.setsProdName(s);
            modelImportPOS.setsProdPrice(price);
            modelImportPOS.setsProdQty(qty);
            modelImportPOS.setsProdCode(code);
            modelImportPOSArrayList.add(modelImportPOS);
            count++;
        }

        // The last, partly filled group is kept. An empty cvScnQty gives an empty list of groups.
        if (count > 0) {
            modelImportPOSGroup.add(modelImportPOSArrayList);
        }

        return modelImportPOSGroup;
    }

    @Override
    protected void onProgressUpdate(Integer ... values) {
        // Progress is shown only once a maximum has been set. While iMax is 0, updates are
        // ignored.
        if(iMax > 0) {
            dialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String Result) {

        // The chosen path is cleared whatever the result, so the same file has to be picked again
        // before another import.
        sFullPath = "";
        this.dialog.dismiss();
        dbLogImport dbLogImport = new dbLogImport(ctx);
        String iDocNum = String.valueOf(ImportPOSFromExelActivity.this.iDocNum);
        String iLastRow = String.valueOf(ImportPOSFromExelActivity.this.iLastRow);
        String iTotalRow = String.valueOf(ImportPOSFromExelActivity.this.iTotalRow);
        ContentValues cv = new ContentValues();
        cv.put("import_doc_name", sDocName);
        cv.put("import_doc_number", iDocNum);
        cv.put("import_doc_time", sDocTime);
        cv.put("import_doc_last_row", iLastRow);
        cv.put("import_doc_total_row", iTotalRow);
        cv.put("import_exp_number", iTotalRow);
        cv.put("import_start_time", sStartTime);

        cv.put("import_total_expense", String.format("%.2f", dTotalExpenseAllDoc));
        cv.put("import_total_price", String.format("%.2f", dTotalAmtAllDoc));
        cv.put("import_start_doc", sStartDoc);
        cv.put("import_end_doc", sEndDoc);
        // Any result other than "Success" (in any case) is logged as a failure.
        if (Result.equalsIgnoreCase("Success")) {
            cv.put("import_doc_status", "success");            
        } else {
            cv.put("import_doc_status", "fail");            
        }
        // A log row is written only when at least one row was counted. An import with no rows
        // shows the dialog but leaves no log.
        if(ImportPOSFromExelActivity.this.iTotalRow > 0) {
            dbLogImport.insertLog(cv);            
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        builder.setTitle("Result");
        builder.setMessage(Result).setPositiveButton("ตกลง", listener);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        sFullPath = "";
        TextView txtPath1 = (TextView) findViewById(R.id.txtChoosePath);
        txtPath1.setText(sFullPath);
        txtPath1.setVisibility(View.GONE);
    }

    /**
     * Asks the account provider for this user's products, then polls for the reply and saves it to
     * the product table. It calls itself again on failure.
     */
    private void requestProduct() {
        iReqCount++;
        Bundle result = null;
        String quest_uuid = _Global.getGID("request");
        JSONObject s_get_my_product_obj = new JSONObject();
        try {
            s_get_my_product_obj.put("s_cuacc", _Global.getUserEmail());
            s_get_my_product_obj.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String s_get_my_product_str = s_get_my_product_obj.toString();

        String strKey = CsgProviderHelper.getSecureKey();

        Bundle bundle = new Bundle();
        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bundle.putString("s_quest_num", quest_uuid);
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_get_my_product");
        bundle.putString("s_get_my_product", s_get_my_product_str);

        Uri uri;
        boolean bSuccessRequest = false;

        // The provider is reached through a content URI whose last segment is the same as the
        // method name passed to call.
        _gb.afterSignin = false;
        String auth = "com.solverex.csgaccount.contentprovider";
        String method = "REQ_LOOKUP_LITE_CALL";

        uri = Uri.parse("content://" + auth + "/" + method);


        try {
            // A null bundle means the request was not accepted, so no polling is done and this
            // attempt counts as failed.
            result = getContentResolver().call(uri, method, strKey, bundle);
            if (result == null) {
                Log.d("table download", "Request product fail");
                bSuccessRequest = false;
            } else {

                long initialTime = System.currentTimeMillis();
                long secondTime = System.currentTimeMillis();

                // poll the provider for the requested product data until the timeout
                while ((secondTime - initialTime) < iTimeOut * 1000) {
                    secondTime = System.currentTimeMillis();

                    Bundle args = new Bundle();
                    args.putString("s_quest_num", quest_uuid);
                    auth = "com.solverex.csgaccount.contentprovider";
                    method = "GET_DOWNLOADING_DATA";

                    uri = Uri.parse("content://" + auth + "/" + method);

                    Bundle resultReq = null;

                    resultReq = ctx.getContentResolver().call(uri, method, "", args);
                    if (resultReq == null) {
                        continue;
                    } else if (resultReq.getInt("iResult") == 0) {
                        String ja_list_data = resultReq.getString("ja_list_data");
                        if (ja_list_data == null) {
                            continue;
                        }
                        if (ja_list_data.equalsIgnoreCase("[]")) {
                            continue;
                        }
                        try {
                            JSONArray jaListData = new JSONArray(ja_list_data);
                            // The first element is read before the length check, so an empty array
                            // would throw JSONException here and polling would go on.
                            JSONObject contentJA = jaListData.getJSONObject(0);

                            if (jaListData.length() > 0) {
                                // The nested upload field is parsed and stored back as a string in
                                // the same bundle, and that bundle is then saved to the database.
                                JSONObject _plain_app_upload_field = new JSONObject(contentJA.get("_plain_app_upload_field").toString());
                                resultReq.putString("_plain_app_upload_field", _plain_app_upload_field.toString());
                                dbProduct dbProduct = new dbProduct(ctx);
                                dbProduct.MyServiceSaveToDb(resultReq);
                                dbProduct.close();

                                bSuccessRequest = true;
                                break;
                            } else {
                                break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    secondTime = System.currentTimeMillis();
                    Thread.sleep(1000);

                }
            }
        } catch (Exception e) {
            bSuccessRequest = false;
        }

        // iReqCount grows on every call, so there are at most four attempts in total. The listed
        // account never retries.
        if (!bSuccessRequest && iReqCount < 4 && !_Global.getUserEmail().equalsIgnoreCase("excluded.account@mail.example")) {
            requestProduct();
        } else {
            // After success or the last attempt, waits a further ten seconds before returning.
            for (int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Builds groups of up to 15 imported items, adding products that are not in the database yet.
    private ArrayList <ArrayList <modelImportPOS>> checkProdFromMyDB(String sp) {

        int count = 0;
        int sq = 1;
        ArrayList <ArrayList <modelImportPOS>> modelImportPOSGroup = new ArrayList <>();
        ArrayList <modelImportPOS> modelImportPOSArrayList = new ArrayList <>();

        DecimalFormat formatter = new DecimalFormat("*0###0");
        String code = "";
        double price = 0.0d;
        double qty = 0.0d;
        boolean meProd = false;
        String codeInit = "";
        if (sp.equalsIgnoreCase("lazada")) {
            codeInit = "lazada";
        }else if (sp.equalsIgnoreCase("shopee")){
            codeInit = "shopee";
        }

        for (String s : cvQty.keySet()) {
            if (count >= 15) {
                modelImportPOSGroup.add(modelImportPOSArrayList);
                modelImportPOSArrayList = new ArrayList <>();
                count = 0;
            }
            String [] splitText = s.split("######");

            meProd = false;
            dbProduct dbProduct = new dbProduct(ctx);
            // A key with at least three "######" parts carries its own code. Price and quantity
            // are read with the full key before s is cut down to the name.
            if (splitText.length > 2){
                code = splitText[1];
                price = cvPrice.getAsDouble(s);
                qty = cvQty.getAsDouble(s);
                s = splitText[0];
                if (dbProduct.CheckCode(code)) {
                    meProd = true;
                }

            } else {
                price = cvPrice.getAsDouble(s);
                qty = cvQty.getAsDouble(s);
                code = dbProduct.getCodeByName(s);

                // same name must be one prod
                if (!code.isEmpty()) {
                    meProd = true;
                }
            }


            String tempCode = codeInit + formatter.format(sq);

            // The product has no code yet. A fresh one is generated, moving sq forward past codes
            // that already exist unless the product exists (meProd).
            if (code.isEmpty()) {
                code = tempCode;
                while (dbProduct.CheckCode(code)) {
                    if (meProd) {
                        break;
                    }
                    sq++;
                    code = codeInit + formatter.format(sq);

                }
            }

            // Creates the missing product, then moves sq on and waits one second, as in checkScn.
            if (!meProd) {
                dbProduct.AddProdWithImageList2("", code, s, "sku", "sku", "sku", price, price, 0, new String[]{null, null, null}, "sku", "1", "1", "", "", 0d, "1", "", "", 0d, "0", "0", "");
                sq++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            modelImportPOS modelImportPOS = new modelImportPOS();
            modelImportPOS.setsProdName(s);
            modelImportPOS.setsProdPrice(price);
            modelImportPOS.setsProdQty(qty);
            modelImportPOS.setsProdCode(code);
            modelImportPOSArrayList.add(modelImportPOS);
            count++;
        }

        if (count > 0) {
            modelImportPOSGroup.add(modelImportPOSArrayList);
        }

        return modelImportPOSGroup;

    }

}
}
