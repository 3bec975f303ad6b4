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
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportPOSFromExelActivity extends AppCompatActivity {
    Context ctx;
    String sFullPath;
    int iDocNum;
    int iLastRow;
    int iTotalRow;
    String sDocName;
    String sDocTime;
    String sStartTime;
    double dTotalAmtAllDoc;
    double dTotalExpenseAllDoc;
    ContentValues cvPrice;
    ContentValues cvQty;
    ContentValues cvExpence;
    String sStartDoc;
    String sEndDoc;

    //for Lazada
    ContentValues cvScnPrice;
    ContentValues cvScnQty;
    double dShiping;

    double dAllTotal;

    int iDelayPerInv;

    private class ImportThreadOverSme extends AsyncTask<String, Integer, String> {
        private final ProgressDialog dialog = new ProgressDialog(ctx);
        int iMax = 0;
        int iTimeOut = 60;
        int iReqCount = 0;

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (iMax > 0) {
                dialog.setProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            // Clears the chosen file path so the same file is not imported again by accident.
            sFullPath = "";
            this.dialog.dismiss();

            dbLogImport log = new dbLogImport(ctx);
            String sDocNum = String.valueOf(iDocNum);
            String slastRow = String.valueOf(iLastRow);
            String sTotalRow = String.valueOf(iTotalRow);

            ContentValues cv = new ContentValues();
            cv.put("import_doc_name", sDocName);
            cv.put("import_doc_number", sDocNum);
            cv.put("import_doc_time", sDocTime);
            cv.put("import_doc_last_row", slastRow);
            cv.put("import_doc_total_row", sTotalRow);
            cv.put("import_exp_number", sTotalRow);
            cv.put("import_start_time", sStartTime);
            cv.put("import_total_expense", String.format("%.2f", dTotalExpenseAllDoc));
            cv.put("import_total_price", String.format("%.2f", dTotalAmtAllDoc));
            cv.put("import_start_doc", sStartDoc);
            cv.put("import_end_doc", sEndDoc);
            // Anything but "Success" (case ignored), including error text from doInBackground, is
            // logged as a failure.
            if (result.equalsIgnoreCase("Success")) {
                cv.put("import_doc_status", "success");
            } else {
                cv.put("import_doc_status", "fail");
            }
            // A log entry is written only when the temp table had rows, whether the import
            // succeeded or failed.
            if (iTotalRow > 0) {
                log.insertLog(cv);
            }
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            b.setTitle("Result");
            b.setMessage(result).setPositiveButton("ตกลง", dialogClickListener);
            AlertDialog dialog = b.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            //clear path
            sFullPath = "";
            TextView txtChoosePath = findViewById(R.id.txtChoosePath);
            txtChoosePath.setText(sFullPath);
            txtChoosePath.setVisibility(View.GONE);
        }

        private void requestProduct() {
            boolean bFound = false;

            iReqCount++;

            Bundle params = new Bundle();
            String rNum = _Global.getGID("request");
            JSONObject jsnRequest = new JSONObject();
            try {
                jsnRequest.put("s_cuacc", _Global.getUserEmail());
                jsnRequest.put("s_orgcode", _Global.getOrgCode());
            } catch (JSONException e) {
            }
            String sValue = jsnRequest.toString();

            String sValueEncrypt = sValue;
            String sKey = CsgProviderHelper.getSecureKey();

            params.putString("package_name", _Global.getPackageName());
            params.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            params.putString("s_quest_num", rNum);
            params.putString("s_priority", "000");
            params.putString("s_cuacc", _Global.getUserEmail());
            params.putString("s_orgcode", _Global.getOrgCode());
            params.putString("s_function", "s_get_my_product");
            params.putString("s_get_my_product", sValueEncrypt);
            _gb.afterSignin = false;
            Bundle bundle;
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                bundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, params);

                if (bundle == null) {
                    //no service
                    Log.d("table download", "Request product fail");
                } else {
                    long timeStart;
                    long timeCurrent;
                    timeStart = System.currentTimeMillis();
                    timeCurrent = System.currentTimeMillis();

                    // Polls about once a second until data arrives or iTimeOut seconds (60 by
                    // default) have passed since the first poll.
                    while ((timeCurrent - timeStart) < (iTimeOut * 1000)) {
                        Bundle bundleGetData = new Bundle();
                        bundleGetData.putString("s_quest_num", rNum);
                        bundleGetData.putString("s_cuacc", _Global.getUserEmail());
                        bundleGetData.putString("s_orgcode", _Global.getOrgCode());
                        Uri uriGetData = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        // Uses the request number rNum from the first call, so only the answer to
                        // this request is collected.
                        bundle = ctx.getContentResolver().call(uriGetData, "GET_DOWNLOADING_DATA", "", bundleGetData);
                        if (bundle == null) {
                            //no data yet
                        } else {
                            if (bundle.getInt("iResult") == 0) {
                                String sJson = bundle.getString("ja_list_data");
                                if (sJson == null || sJson.equalsIgnoreCase("[]")) {
                                    //no data yet

                                } else {
                                    JSONArray ja;

                                    String Jdesc = "";
                                    try {
                                        ja = new JSONArray(sJson);
                                        // The first array element is read before the length check,
                                        // so an empty array throws JSONException and polling goes
                                        // on.
                                        JSONObject jTmp = ja.getJSONObject(0);
                                        Jdesc = jTmp.get("_plain_app_upload_field").toString();
                                        if (ja.length() > 0) {
                                            JSONObject jTmpDocDetail = new JSONObject(Jdesc);
                                            Jdesc = jTmpDocDetail.toString();

                                            // Replaces the raw upload field with its re-serialized
                                            // JSON before the bundle is saved to the local product
                                            // table.
                                            bundle.putString("_plain_app_upload_field", Jdesc);
                                            dbProduct dbPosMain = new dbProduct(ctx);
                                            dbPosMain.MyServiceSaveToDb(bundle);
                                            dbPosMain.close();

                                            //have data
                                            bFound = true;
                                            break;

                                        } else {
                                            break;
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else {
                                //no data yet
                            }

                        }
                        timeCurrent = System.currentTimeMillis();
                        Thread.sleep(1000L);

                    }
                }
            } catch (Exception e) {
                // Any failure in the provider calls, including an interrupted sleep, counts as
                // "not found" and leads to a retry while attempts remain.
                bFound = false;
            }
            // retry up to 4 requests; otherwise (also after success) pause before returning
            if (!bFound && iReqCount < 4) {
                // Retries recursively, so the product request is sent at most 4 times in all; each
                // attempt can poll for up to iTimeOut seconds.
                requestProduct();
            } else {
                // This 10-second pause runs after success and after the last failed retry alike,
                // so every call of requestProduct ends with it.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Resolves each aggregated sales line to a product code, creating missing products, and
         * returns the lines in groups of 15.
         */
        private ArrayList<ArrayList<modelImportPOS>> checkProdFromMyDB(String sMode) {
            int iCntGroup = 0;
            boolean bFound = false;
            ArrayList<ArrayList<modelImportPOS>> lsAllPm = new ArrayList<ArrayList<modelImportPOS>>();
            ArrayList<modelImportPOS> lsPm = new ArrayList<modelImportPOS>();
            DecimalFormat formatter = new DecimalFormat("*0###0");
            String sAutoPreCode = "";
            int iSeq = 1;

            if (sMode.equalsIgnoreCase("lazada")) {
                sAutoPreCode = "lazada";
            } else if (sMode.equalsIgnoreCase("shopee")) {
                sAutoPreCode = "shopee";
            }

            for (String key : cvQty.keySet()) {
                // Keys built during import have the form name######code######price, so three parts
                // means a code is present; any other key is treated as a bare product name.
                String[] sTmpArray = key.split("######");
                dbProduct dbProdTmp = new dbProduct(ctx);
                String sName;
                double dQty;
                double dPrice;
                String sCode;
                if (sTmpArray.length > 2) {
                    sCode = sTmpArray[1];
                    sName = sTmpArray[0];
                    dPrice = cvPrice.getAsDouble(key);
                    dQty = cvQty.getAsDouble(key);
                    bFound = dbProdTmp.CheckCode(sCode);
                } else {
                    dPrice = cvPrice.getAsDouble(key);
                    dQty = cvQty.getAsDouble(key);
                    sName = key;
                    sCode = dbProdTmp.getCodeByName(sName);
                    if (!sCode.isEmpty()) {
                        bFound = true;
                    } else {
                        bFound = false;
                    }

                }

                // The pattern pads the sequence with '0', so the number is prefixed with the mode,
                // e.g. "lazada" followed by the padded iSeq.
                String sNewCode = sAutoPreCode + formatter.format(iSeq);

                if (sCode.isEmpty()) {
                    sCode = sNewCode;
                    // Moves iSeq forward until the generated code is unused; when the product was
                    // found by name, the loop body does not run.
                    while (dbProdTmp.CheckCode(sCode) && !bFound) {
                        iSeq = iSeq + 1;
                        sNewCode = sAutoPreCode + formatter.format(iSeq);
                        sCode = sNewCode;
                    }
                }
                // Products not in the local table are created with the row's price as both prices;
                // iSeq moves on so the next new product gets a fresh code.
                if (!bFound) {
                    dbProdTmp.AddProdWithImageList2("", sCode, sName, "sku", "sku", "sku", dPrice, dPrice, 0, new String[]{null, null, null}, "sku", "1", "1", "", "", 0.0, "1", "", "", 0.0, "0", "0", "");
                    iSeq = iSeq + 1;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                modelImportPOS pmTmp = new modelImportPOS();
                pmTmp.setsProdName(sName);
                pmTmp.setsProdPrice(dPrice);
                pmTmp.setsProdQty(dQty);
                pmTmp.setsProdCode(sCode);
                lsPm.add(pmTmp);
                iCntGroup++;
                // Results are split into groups of at most 15 items; e.g. 32 keys give groups of
                // 15, 15 and 2.
                if (iCntGroup >= 15) {
                    lsAllPm.add(lsPm);
                    lsPm = new ArrayList<modelImportPOS>();
                    iCntGroup = 0;
                }
            }
            // The last partial group is kept; with no keys the result is an empty outer list.
            if (iCntGroup > 0) {
                lsAllPm.add(lsPm);
            }

            return lsAllPm;
        }

        /**
         * Same as checkProdFromMyDB, but reads the refund maps cvScnQty and cvScnPrice instead of
         * the sales maps.
         */
        private ArrayList<ArrayList<modelImportPOS>> checkScn(String sMode) {
            int iCntGroup = 0;
            boolean bFound = false;
            ArrayList<ArrayList<modelImportPOS>> lsAllPm = new ArrayList<ArrayList<modelImportPOS>>();
            ArrayList<modelImportPOS> lsPm = new ArrayList<modelImportPOS>();
            DecimalFormat formatter = new DecimalFormat("*0###0");
            String sAutoPreCode = "";
            int iSeq = 1;

            if (sMode.equalsIgnoreCase("lazada")) {
                sAutoPreCode = "lazada";
            } else if (sMode.equalsIgnoreCase("shopee")) {
                sAutoPreCode = "shopee";
            }

            for (String key : cvScnQty.keySet()) {
                String[] sTmpArray = key.split("######");
                dbProduct dbProdTmp = new dbProduct(ctx);
                String sName;
                double dQty;
                double dPrice;
                String sCode;
                if (sTmpArray.length > 2) {
                    sCode = sTmpArray[1];
                    sName = sTmpArray[0];
                    dPrice = cvScnPrice.getAsDouble(key);
                    dQty = cvScnQty.getAsDouble(key);
                    bFound = dbProdTmp.CheckCode(sCode);
                } else {
                    dPrice = cvScnPrice.getAsDouble(key);
                    dQty = cvScnQty.getAsDouble(key);
                    sName = key;
                    sCode = dbProdTmp.getCodeByName(sName);
                    if (!sCode.isEmpty()) {
                        bFound = true;
                    } else {
                        bFound = false;
                    }

                }

                String sNewCode = sAutoPreCode + formatter.format(iSeq);

                if (sCode.isEmpty()) {
                    sCode = sNewCode;
                    while (dbProdTmp.CheckCode(sCode) && !bFound) {
                        iSeq = iSeq + 1;
                        sNewCode = sAutoPreCode + formatter.format(iSeq);
                        sCode = sNewCode;
                    }
                }
                if (!bFound) {
                    dbProdTmp.AddProdWithImageList2("", sCode, sName, "sku", "sku", "sku", dPrice, dPrice, 0, new String[]{null, null, null}, "sku", "1", "1", "", "", 0.0, "1", "", "", 0.0, "0", "0", "");
                    iSeq = iSeq + 1;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                modelImportPOS pmTmp = new modelImportPOS();
                pmTmp.setsProdName(sName);
                pmTmp.setsProdPrice(dPrice);
                pmTmp.setsProdQty(dQty);
                pmTmp.setsProdCode(sCode);
                lsPm.add(pmTmp);
                iCntGroup++;
                if (iCntGroup >= 15) {
                    lsAllPm.add(lsPm);
                    lsPm = new ArrayList<modelImportPOS>();
                    iCntGroup = 0;
                }
            }
            if (iCntGroup > 0) {
                lsAllPm.add(lsPm);
            }

            return lsAllPm;
        }
    }

    private class ImportThreadSme extends AsyncTask<String, Integer, String> {
        private final ProgressDialog dialog = new ProgressDialog(ctx);
        int iMax = 0;
        int iTimeOut = 60;
        int iReqCount = 0;

        ContentValues cvKeyLazada;
        ContentValues cvKeyShoopee;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets a pause of 1000 ms per invoice.
            iDelayPerInv = 1000;

            dialog.setTitle("กรุณารอ และ อย่าปิดโปรแกรม");
            dialog.setMessage("กำลัง import ขั้นสุดท้าย");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.show();
        }

        /**
         * str[0] is the mode and str[1] is the platform; both must be given or an
         * ArrayIndexOutOfBoundsException is thrown.
         */
        @Override
        protected String doInBackground(String... str) {
            String sMode = str[0];

            cvPrice = new ContentValues();
            cvQty = new ContentValues();
            cvExpence = new ContentValues();
            // Running totals and maps are reset at the start of each run; dAllTotal is not reset
            // here and keeps adding across runs.
            dTotalAmtAllDoc = 0;
            dTotalExpenseAllDoc = 0;
            dShiping = 0;
            String sPlatform = str[1];
            cvKeyShoopee = loadHeadKey("shopee");
            cvKeyLazada = loadHeadKey("lazada");

            try {
                iDocNum = 0;
                iMax = 0;
                dbLogImport dbLog = new dbLogImport(ctx);
                iLastRow = 0;
                iTotalRow = 0;
                Cursor cTempData = dbLog.getAllTempData();
                String result = "success";
                if (cTempData != null) {
                    // Product data is pulled from the account provider before the rows are matched
                    // against local products.
                    requestProduct();
                    sStartTime = _Global.CurrentDbDate(0, 0, 0);
                    String sCode = "";
                    String[] arrCode = null;
                    double dQty = 0;
                    int iRowCount = cTempData.getCount();
                    if (iRowCount > 0) {
                        cTempData.moveToFirst();
                        iTotalRow = iRowCount;
                        iMax = iRowCount;
                        dialog.setMax(iRowCount);
                        String sDocDateV = "";
                        JSONArray jaUser = new JSONArray();
                        // Rows must come ordered by date: a document is saved each time the date
                        // changes, so rows out of order give more than one document per day.
                        for (int i = 0; i < iRowCount; i++) {
                            onProgressUpdate(i);
                            Log.e("exel", String.valueOf(i));
                            cTempData.getString(cTempData.getColumnIndex("import_temp_order_no"));
                            boolean bChkRow = false;
                            boolean bChkRowSCN = false;
                            boolean bChkRowShipping = false;
                            // For Lazada only item charges, other credits (shipping) and refund
                            // rows are used; fee rows and unknown types are skipped.
                            if (sPlatform.equalsIgnoreCase("lazada")) {
                                String sLazType = cTempData.getString(cTempData.getColumnIndex("import_temp_type"));
                                if (sLazType.equalsIgnoreCase("Orders-Item Charges")) {
                                    bChkRow = true;
                                } else if (sLazType.equalsIgnoreCase("Orders-Lazada Fees")) {
                                    cTempData.moveToNext();
                                    continue;
                                } else if (sLazType.equalsIgnoreCase("Orders-Other Credit")) {
                                    bChkRowShipping = true;
                                } else if (sLazType.equalsIgnoreCase("Refunds-Item Charges")) {
                                    bChkRowSCN = true;
                                } else if (sLazType.equalsIgnoreCase("Refunds-Claims")) {
                                    bChkRowSCN = true;
                                } else {
                                    cTempData.moveToNext();
                                    continue;
                                }

                            }
                            sCode = cTempData.getString(cTempData.getColumnIndex("import_temp_code"));
                            if (sCode == null) {
                                result = "Prod is empty row =" + i;
                                cTempData.close();
                                return result;
                            }
                            // Only the first space-separated token of the code field is used as
                            // the product code.
                            arrCode = sCode.trim().split(" ");
                            if (arrCode.length > 0) {
                                sCode = arrCode[0].trim();
                            } else {
                                result = "Code is empty row =" + i;
                                cTempData.close();
                                return result;
                            }
                            String sDate = cTempData.getString(cTempData.getColumnIndex("import_temp_date"));
                            // The date is cut to its first 10 characters, so rows are grouped by
                            // day, not by time.
                            if (!sDate.isEmpty()) {
                                if (sDate.length() > 10) {
                                    sDate = sDate.substring(0, 10);
                                }
                            } else {
                                //no date skip this
                                cTempData.moveToNext();
                                continue;
                            }

                            // When the day changes, the lines gathered for the previous day are
                            // saved as one document before the new day starts.
                            if (!sDate.equalsIgnoreCase(sDocDateV)) {
                                if (sDocDateV.isEmpty()) {
                                    sDocDateV = sDate;
                                } else {
                                    result = savetransaction(sPlatform, sDocDateV, jaUser.toString());

                                    if (result.equalsIgnoreCase("success")) {
                                        // iLastRow records the index of the first row not yet
                                        // saved, for the import log.
                                        iLastRow = i;
                                        cvPrice = new ContentValues();
                                        cvQty = new ContentValues();
                                        cvScnPrice = new ContentValues();
                                        cvScnQty = new ContentValues();
                                        sDocDateV = sDate;
                                        dShiping = 0;
                                    } else {
                                        cTempData.close();
                                        return result;
                                    }

                                }
                            }

                            String sCusName = cTempData.getString(cTempData.getColumnIndex("import_temp_user_name"));
                            if (sCusName != null && !sCusName.isEmpty()) {
                                JSONObject jTmp = new JSONObject();
                                // Every customer name is stored under the key "lazada", whatever
                                // the platform, and jaUser is never cleared between documents.
                                jTmp.put("lazada", String.valueOf(sCusName));
                                jaUser.put(jTmp);
                            }

                            String sName = cTempData.getString(cTempData.getColumnIndex("import_temp_detail"));
                            if (sName == null) {
                                result = "Name is empty row =" + i;
                                cTempData.close();
                                return result;
                            }
                            Double dCntQTY = cTempData.getDouble(cTempData.getColumnIndex("import_temp_qty"));
                            dQty = dCntQTY;
                            String sAmt = cTempData.getString(cTempData.getColumnIndex("import_temp_amt"));
                            if (sAmt == null) {
                                result = "Amt is empty row =" + i;
                                cTempData.close();
                                return result;
                            }
                            double dAmt = Double.valueOf(sAmt.replace(",", "").trim());
                            // Refund and claim amounts are turned positive, so refunds are kept as
                            // positive quantities at positive prices in their own maps.
                            if (bChkRowSCN) {
                                dAmt = Math.abs(dAmt);
                            }
                            dAllTotal = dAllTotal + (dQty * dAmt);


                            if (sPlatform.equalsIgnoreCase("lazada")) {
                                if (bChkRow) {

                                    // Lines are merged by name, code and price at 4 decimals, so
                                    // one product sold at two prices gives two lines; quantities
                                    // of equal keys add up.
                                    String sKey = sName + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                    Double dOldQty = 0.0;
                                    if (cvQty.getAsString(sKey) != null) {
                                        dOldQty = Double.valueOf(cvQty.getAsDouble(sKey));
                                    }
                                    cvPrice.put(sKey, dAmt);
                                    cvQty.put(sKey, (dCntQTY + dOldQty));

                                } else if (bChkRowShipping) {
                                    // Shipping credits for the day are summed into one amount
                                    // instead of becoming product lines.
                                    dShiping = dShiping + dAmt;
                                } else if (bChkRowSCN) {
                                    String sKey = sName + "######" + sCode + "######" + String.format("%.4f", dAmt);
                                    Double dOldQty = 0.0;
                                    if (cvScnQty.getAsString(sKey) != null) {
                                        dOldQty = Double.valueOf(cvScnQty.getAsDouble(sKey));
                                    }
                                    cvScnPrice.put(sKey, dAmt);
                                    cvScnQty.put(sKey, (dCntQTY + dOldQty));

                                }


                            } else {
                                String sKey = sName + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                Double dOldQty = 0.0;
                                if (cvQty.getAsString(sKey) != null) {
                                    dOldQty = Double.valueOf(cvQty.getAsDouble(sKey));
                                }
                                cvPrice.put(sKey, dAmt);
                                cvQty.put(sKey, (dCntQTY + dOldQty));

                            }

                            cTempData.moveToNext();
                        }

                        // Saves the last day's lines, which the date-change check inside the loop
                        // never reaches.
                        if (cvPrice.size() > 0 || cvScnPrice.size() > 0) {
                            result = savetransaction(sPlatform, sDocDateV, jaUser.toString());
                            if (result.equalsIgnoreCase("success")) {
                                cvPrice = new ContentValues();
                                cvQty = new ContentValues();
                                cvScnPrice = new ContentValues();
                                cvScnQty = new ContentValues();
                                // iLastRow is set to the full row count only after the last
                                // document is saved.
                                iLastRow = iRowCount;
                            } else {
                                cTempData.close();
                                return result;
                            }
                        }

                    }

                    cTempData.close();
                    return result;
                } else {
                    return "ไม่พบเอกสาร";
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a number that cannot be parsed in the amount column, ends
                // the import with this message.
                return "error insert head" + e.getMessage();
            }
        }
    }

}
