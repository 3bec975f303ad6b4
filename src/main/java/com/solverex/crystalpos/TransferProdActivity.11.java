/*
 * Loads the organisation's user roles and the reserved-sale list for the current transfer items
 * through a content provider, then keeps the results in local databases and shows them in the
 * screen. Each request is sent once, and then a Runnable on the main looper polls the provider
 * every second until data arrives, the provider stops answering, or the `_Global.intGCM_Timeout`
 * window runs out. `RequestListCuacc` fills `dbUserRole` and then calls `alertChooseSale`.
 * `RequestSaleFromServer` fills `dbStockSale` and then calls `ReloadAllSaleLot`, which can itself
 * call `RequestSaleFromServer` when no rows are saved. The shared `reqLitecall` flag marks a
 * request in flight, and every path that finishes a request must set it back to false.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferProdActivity extends AppCompatActivity {
    /**
     * Static context used by `RequestSaleFromServer` for `dbRequest`, `dbStockSale` and the
     * content resolver, and by the error helper. It must hold a usable Context before those run.
     */
    static Context ctx;

    /**
     * `reqLitecall` is true from the start of a request until one of its finishing branches clears
     * it. While it is true, `RequestListCuacc` refuses to start and the sale poll keeps going.
     * `isSuccess` becomes true once a sale poll reports ready data.
     */
    boolean reqLitecall=false,isSuccess=false;
    ProgressDialog mProgressDialog;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    ProgressBar gProdProgressBar;
    TextView txtErrorMsg,txtCountDown;
    /**
     * Returns true once the first provider call has been made, before the poll ends; the poll's
     * outcome reaches the user only through the views. Returns false when there is no secure key,
     * when a request is already running, or when the first call throws. `isBegin` is only passed
     * on to `alertChooseSale`.
     */
    private boolean RequestListCuacc(final boolean isBegin){
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        String securekey = CsgProviderHelper.getSecureKey();
        // An empty key ends the method before any view changes or the busy flag is set.
        if(securekey.isEmpty()) return false;
        Bundle bundle = new Bundle();

        // The same quest number is sent with the request and with every poll, so the provider can
        // match the downloaded data to this request.
        final String strQuestForCuacc = _Global.getGID("request");
        // The busy check comes after the key check, so a second tap during a download shows a
        // toast and changes nothing.
        if(reqLitecall){
            Toast.makeText(this,"กำลัง Download",Toast.LENGTH_LONG).show();
            return false;
        }
        reqLitecall = true;
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the full timeout in seconds and is lowered by each poll tick.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bundle.putString("s_quest_num", strQuestForCuacc);
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_get_user_in_org");
        Uri uli = Uri.parse("content://accounts.provider.example/" + "REQ_LOOKUP_LITE_CALL");
        try{
            // This is a synchronous provider call. A null Bundle ends the request with the "(n)"
            // error suffix and clears the flag so the refresh can be tried again.
            Bundle result = getContentResolver().call(uli, "REQ_LOOKUP_LITE_CALL", securekey, bundle);
            if(result == null){
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            }else {
                // The start time is taken once, outside the Runnable, so every later tick measures
                // against the same moment.
                final long lStartTimeLoop = System.currentTimeMillis();
                // A main-looper Handler lets the Runnable touch views directly and repost itself
                // without extra threads.
                final Handler h = new Handler(Looper.getMainLooper());
                // Poll the provider every second until the data arrives or the timeout passes
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        String securekey = CsgProviderHelper.getSecureKey();
                        bundle.putString("s_quest_num", strQuestForCuacc);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());
                        Uri ulr = Uri.parse("content://accounts.provider.example/" + "GET_DOWNLOADING_DATA");
                        Bundle result = getContentResolver().call(ulr, "GET_DOWNLOADING_DATA", securekey, bundle);

                        // The "(rn)" suffix marks a null answer during polling, as opposed to
                        // "(n)" for the first call and "(a)" for missing list data.
                        if(result == null){
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        }else{
                            // An `iResult` of 0 means the data is ready. Any other value means
                            // keep waiting until the timeout.
                            if (result.getInt("iResult") == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String strResult =  result.getString("ja_list_data");
                                if (strResult != null){
                                    // Only the exact text "[]" counts as an empty answer here. Any
                                    // other text goes to JSON parsing.
                                    if(strResult.equals("[]")){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        reqLitecall = false;
                                    }else{
                                        // `oStore` counts role rows. It stays 0 if parsing throws
                                        // or the expected field holds no entries, and that leads
                                        // to the not-found branch below.
                                        int oStore = 0;
                                        try {
                                            JSONArray list = new JSONArray(strResult);
                                            JSONObject jObj = list.getJSONObject(0);
                                            if(list.length() > 0){
                                                // Only the first list element's
                                                // `_plain_app_upload_field` object is read, and
                                                // within it only its first key, whatever that key is
                                                // called.
                                                JSONObject SaleHead = (JSONObject) jObj.get("_plain_app_upload_field");
                                                Iterator keysField = SaleHead.keys();
                                                if(keysField.hasNext()) {
                                                    String currentDynamicKeyField = (String)keysField.next();

                                                    JSONArray aa = (JSONArray) SaleHead.get(currentDynamicKeyField);
                                                    oStore = aa.length();
                                                    dbUserRole sqRole = new dbUserRole(getApplicationContext());

                                                    if(oStore > 0){
                                                        // The role tables are reset only when at least one
                                                        // row arrived, so an empty array leaves the stored
                                                        // roles untouched.
                                                        sqRole.resetTables();
                                                        ContentValues cvItem = new ContentValues();
                                                        for(int j=0;j< oStore; j++){
                                                            cvItem = new ContentValues();
                                                            // Each array entry is a string turned into
                                                            // ContentValues. Its server field names are then
                                                            // copied into the local role column names, and the
                                                            // row is stored keyed by its `s_cuacc` value.
                                                            ContentValues cvServ = new CsgProviderHelper().toContentValues(aa.getString(j));
                                                            cvItem.put("s_user_role_cuacc", cvServ.getAsString("s_cuacc"));
                                                            cvItem.put("s_user_role_role", cvServ.getAsString("s_role"));
                                                            cvItem.put("s_user_role_status", cvServ.getAsString("s_status"));
                                                            cvItem.put("s_isteam", cvServ.getAsString("s_isteam"));
                                                            cvItem.put("s_access_signin", cvServ.getAsString("s_access_signin"));
                                                            sqRole.UpdateRole(cvServ.getAsString("s_cuacc"), cvItem);
                                                        }
                                                    }
                                                    sqRole.close();

                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Zero rows covers an empty array, a missing key and a
                                        // parse failure alike. All of them show "not found" and
                                        // free the busy flag.
                                        if(oStore == 0){
                                            gProdProgressBar.setVisibility(View.GONE);
                                            txtCountDown.setVisibility(View.GONE);
                                            llRequestGProduct.setVisibility(View.VISIBLE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                            reqLitecall = false;
                                        }else{
                                            // The flag is cleared before `alertChooseSale` runs,
                                            // so a new request can be started from whatever that
                                            // method shows.
                                            reqLitecall = false;
                                            llRequestGProduct.setVisibility(View.GONE);
                                            alertChooseSale(isBegin);
                                        }
                                    }
                                }else{
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                }
                            } else {
                                // The check compares elapsed milliseconds with the timeout in
                                // seconds times 1000. For example, a 30 s timeout allows polling
                                // while fewer than 30000 ms have passed.
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    // The long division truncates the elapsed time to whole
                                    // seconds. With a 30 s timeout and 12400 ms gone, 12400/1000 =
                                    // 12, so 30 - 12 = 18 is shown.
                                    int vrand=(int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    txtCountDown.setText(String.valueOf(vrand).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    // Reposting the same Runnable one second later is what makes
                                    // the loop. No repost happens on any other branch, so every
                                    // other branch ends polling.
                                    h.postDelayed(this, 1000);
                                }else{
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // Each timeout lengthens the next wait by `intGCM_UP` while it
                                    // is below the maximum. With 30, a step of 10 and a maximum of
                                    // 60, it grows to 40, 50, 60 and then stays. A step that does
                                    // not divide evenly can pass the maximum once, for example 55
                                    // becomes 65.
                                    if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            }
            return true;
        }catch(Exception e){
            // Only exceptions from the first call land here. The poll Runnable runs later, outside
            // this try block.
            AppHelper.errWaitCsgaccount(ctx,this,e.getMessage());
            return false;
        }
    }

    /**
     * Sends the current transfer items' codes and barcodes as one reserved-sale request through
     * `dbRequest`. It then polls the provider under a progress dialog, saves the answer to
     * `dbStockSale` and redraws the list.
     */
    private void RequestSaleFromServer(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Sale");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // Back presses cannot close the dialog. Only Cancel can, and because Cancel clears
        // `reqLitecall`, the next poll tick returns at its first check and the loop stops.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reqLitecall = false;
                    mProgressDialog.dismiss();
                }
            });
        String strProdCode = "";
        JSONObject rObj;
        JSONArray aRObj = new JSONArray();
        dbTransfer sqTransf = new dbTransfer(this);
        Cursor pi = sqTransf.getPOSItems();
        if(pi != null){
            int icount = pi.getCount();
            pi.moveToFirst();
            // With zero transfer items the method returns before the dialog is shown or the busy
            // flag is set.
            if(icount > 0) {
                // Each cursor row becomes one object with `s_gprod_code` and `s_gprod_barcode`,
                // appended to the array that is sent as `s_ja_prod_list`.
                for (int i = 0; i < icount; i++) {
                    strProdCode = pi.getString(pi.getColumnIndex("s_transfer_item_code"));
                    String strProdBarcode = pi.getString(pi.getColumnIndex("s_transfer_item_barcode"));
                    rObj = new JSONObject();
                    try {
                        rObj.put("s_gprod_code", strProdCode);
                        rObj.put("s_gprod_barcode", strProdBarcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    aRObj.put(rObj);
                    pi.moveToNext();
                }
                pi.close();
            }else return;
        }


        // `sProdCode` holds the code of the last cursor row only, and it is the code later passed
        // to `ReloadAllSaleLot`. If the cursor was null, it stays empty and an empty array is
        // sent.
        final String sProdCode = strProdCode;
        mProgressDialog.show();
        reqLitecall = true;
        final String strQuest = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_function", "s_get_reserv_sale_list");
        cv.put("s_ja_prod_list", aRObj.toString());
        cv.put("s_report_source", "backenderp");
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        dbRequest sqReq = new dbRequest(ctx);
        // Any queued request for the same function is deleted before the new one is stored, so
        // only the latest request remains.
        sqReq.deleteByFunction("s_get_reserv_sale_list");
        Bundle rs = sqReq.ReqData(strQuest, cv);
        sqReq.close();

        // A non-zero `iResult` from queuing closes the dialog at once and never starts polling.
        if (rs.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler h = new Handler(Looper.getMainLooper());
            try{
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // This flag check at the top of every tick is how Cancel ends the loop.
                        if (!reqLitecall) return;
                        Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", strQuest);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());

                        Uri ulr = Uri.parse("content://accounts.provider.example/" + "GET_DOWNLOADING_DATA");
                        Bundle result = ctx.getContentResolver().call(ulr, "GET_DOWNLOADING_DATA", "", bundle);
                        if(result == null){
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }else{
                            if (result.getInt("iResult") == 0) {
                                isSuccess = true;
                                String strResult =  result.getString("ja_list_data");
                                // A ready answer with no list or with "[]" closes the dialog and
                                // stops polling without saving or redrawing.
                                if (strResult == null){
                                    reqLitecall = false;
                                    mProgressDialog.dismiss();
                                    return;
                                }
                                if(strResult.equalsIgnoreCase("[]")){
                                    reqLitecall = false;
                                    mProgressDialog.dismiss();
                                    return;
                                }
                                try {
                                    JSONArray list = new JSONArray(strResult);
                                    JSONObject jObj = list.getJSONObject(0);
                                    if(list.length() > 0){
                                        // The upload field is turned back into JSON text and
                                        // written into the result Bundle under the same key, so
                                        // `MyServiceSaveToDb` receives it as a string.
                                        String ReServedSaleRPT = jObj.get("_plain_app_upload_field").toString();
                                        JSONObject jObjRPT = new JSONObject(ReServedSaleRPT);
                                        result.putString("_plain_app_upload_field", jObjRPT.toString());
                                        dbStockSale sqReserv = new dbStockSale(ctx);
                                        sqReserv.MyServiceSaveToDb(result);
                                        sqReserv.close();
                                        // The list is redrawn from the newly saved rows, keyed by
                                        // the last transfer item's code.
                                        ReloadAllSaleLot(sProdCode);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mProgressDialog.setMessage("เสร็จสิ้น...");
                                _Global.boolHasDownload = true;
                                // A Handler built without a looper binds to the current thread,
                                // which is the main thread here. The "done" message therefore
                                // stays up for one second before the dialog closes.
                                new Handler().postDelayed(new Runnable(){
                                    @Override
                                    public void run(){
                                        mProgressDialog.dismiss();
                                    }
                                }, 1000);
                                reqLitecall = false;

                            }else{
                                // Both global flags are set on every not-ready tick, not only when
                                // waiting ends.
                                _Global.boolHasDownload = true;
                                _Global.boolSendCompleted = true;
                                if (result.getInt("iResult") != -3) {
                                    String us = result.getString("sResult");
                                    if ((us != null ) && (!us.isEmpty())) {
                                        us.replace("-1", "").replace("lost pw call fail", "").equalsIgnoreCase("Waiting");
                                    }
                                }
                                // The same remaining-seconds arithmetic as in `RequestListCuacc`
                                // is used here. Unlike there, running out of time does not
                                // lengthen `intGCM_Timeout`.
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    int vrand=(int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    String strTxtConfirm ="";
                                    dbRequest sqRequest = new dbRequest(ctx);
                                    // `getDataConfirm` picks which waiting message is shown, and
                                    // the remaining seconds are appended to it.
                                    if(sqRequest.getDataConfirm(strQuest))
                                        strTxtConfirm = "ร้องขอแล้วรอสักครู่...";
                                    else
                                        strTxtConfirm ="กำลังร้องขอรอสักครู่...";
                                    mProgressDialog.setMessage(strTxtConfirm + String.valueOf(vrand));
                                    h.postDelayed(this, 1000);
                                }else{
                                    mProgressDialog.dismiss();
                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            }catch (Exception e){
                AppHelper.errWaitCsgaccount(ctx, this,e.getMessage());
            }
        }else{
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }
    /**
     * Redraws the sale rows in `llReserv` in one of two modes chosen by
     * `_Global.boolPageViewOnly`. `rlitemSale` stays visible unless rows are found.
     */
    private void ReloadAllSaleLot(String sItemCode){
        LinearLayout llItemTop = (LinearLayout) findViewById(R.id.llReserv);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout rlitemSale = (RelativeLayout) findViewById(R.id.rlitemSale);
        rlitemSale.setVisibility(View.VISIBLE);
        // Old rows are removed first, so repeated reloads do not stack duplicates.
        llItemTop.removeAllViews();
        // In view-only mode, the saved transfer sales come from `dbTransfer` and `sItemCode` is
        // not used. With no rows, `RequestSaleFromServer` is called, and it calls this method
        // again after saving.
        if(_Global.boolPageViewOnly){
            dbTransfer sqReserv = new dbTransfer(this);
            Cursor ri = sqReserv.getSaleTransferView();
            if(ri != null){
                int iRows = ri.getCount();
                if(iRows > 0){
                    rlitemSale.setVisibility(View.GONE);
                    ri.moveToFirst();
                    double dSaleQty = 0;

                    EditText editTranNo = (EditText) findViewById(R.id.editTranNo);

                    for(int i=0;i<iRows;i++) {
                        String sSaleCuacc = ri.getString(ri.getColumnIndex("s_transfer_sale_cuacc"));
                        // `dSaleQty` is overwritten on each row, so `editTranNo` ends up showing
                        // the last row's quantity, passed through `CsgProviderHelper.Format` with
                        // 2.
                        dSaleQty = ri.getDouble(ri.getColumnIndex("s_transfer_sale_qty"));
                        RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.ll_sale_transfer_item, llItemTop, false);

                        TextView txtCuacc = (TextView) child.findViewById(R.id.txtCuacc);

                        TextView txtNo = (TextView) child.findViewById(R.id.txtNo);

                        // Row numbers are 1-based and followed by ". ", so the first row reads "1.
                        // ".
                        txtNo.setText(String.valueOf(i+1)+". ");
                        TextView txtQty = (TextView) child.findViewById(R.id.txtQty);
                        ImageView imgDeleteRow = (ImageView) child.findViewById(R.id.imgDeleteRow);

                        txtCuacc.setText(sSaleCuacc);

                        // In view-only mode, the quantity and delete icon are hidden on every row.
                        txtQty.setVisibility(View.GONE);
                        imgDeleteRow.setVisibility(View.GONE);
                        llItemTop.addView(child);

                        ri.moveToNext();
                    }
                    editTranNo.setText(CsgProviderHelper.Format(2,dSaleQty));
                }else
                    RequestSaleFromServer();
                ri.close();
            }
        }else {
            dbStockSale sqReserv = new dbStockSale(this);
            // In edit mode, the header cursor only gates the drawing. Its rows are never read, and
            // the item cursor for the same code supplies the content.
            Cursor ri = sqReserv.getHeadNotUseByCode(sItemCode);
            if(ri != null) {
                int iRows = ri.getCount();
                if(iRows > 0) {
                    rlitemSale.setVisibility(View.GONE);
                    ri.moveToFirst();

                    Cursor ip = sqReserv.getItemByCode(sItemCode);
                    if (ip != null) {
                        int iRowIp = ip.getCount();
                        if (iRowIp > 0) {
                            ip.moveToFirst();
                            for (int q = 0; q < iRowIp; q++) {
                                // Each item row shows the sale account, PO quantity, PO list and
                                // `s_ja_whlot` value as the stored strings, without parsing.
                                String sSaleCuacc = ip.getString(ip.getColumnIndex("s_sale_cuacc"));
                                String sPOQty = ip.getString(ip.getColumnIndex("s_po_qty"));
                                String sPOList = ip.getString(ip.getColumnIndex("s_po_list"));
                                String sJaWh = ip.getString(ip.getColumnIndex("s_ja_whlot"));
                                RelativeLayout rlChild = (RelativeLayout) inflater.inflate(R.layout.ll_sale_transfer_checkbox_item, llItemTop, false);
                                TextView txtCuacc = (TextView) rlChild.findViewById(R.id.txtCuacc);
                                TextView txtNo = (TextView) rlChild.findViewById(R.id.txtNo);
                                txtNo.setText(String.valueOf(q + 1) + ". ");
                                TextView txtQty = (TextView) rlChild.findViewById(R.id.txtQty);
                                ImageView imgDeleteRow = (ImageView) rlChild.findViewById(R.id.imgDeleteRow);
                                imgDeleteRow.setVisibility(View.GONE);

                                txtCuacc.setText(sSaleCuacc);
                                txtQty.setVisibility(View.GONE);
                                imgDeleteRow.setVisibility(View.GONE);

                                TextView txtPOQty = (TextView) rlChild.findViewById(R.id.txtPOQty);
                                TextView txtPOList = (TextView) rlChild.findViewById(R.id.txtPOList);
                                TextView txtJaWh = (TextView) rlChild.findViewById(R.id.txtJaWh);

                                txtPOQty.setText(sPOQty);
                                txtPOList.setText(sPOList);
                                txtJaWh.setText(sJaWh);

                                llItemTop.addView(rlChild);

                                ip.moveToNext();

                            }
                        }
                    ip.close();
                    }
                }
                ri.close();
            }
        }
    }
    private void setCamera(){}
    private void setMoney(){

    }
    public void showTotal(){

    }
    public void ClickCustomerDetail(View view){

    }
    /**
     * The filter's constructor builds a pattern that allows up to `digitsBeforeZero - 1` digits,
     * optionally followed by a dot and up to `digitsAfterZero - 1` digits. An empty text and a
     * lone dot also match. For example, (5, 2) gives `[0-9]{0,4}+((\.[0-9]{0,1})?)||(\.)?`. Either
     * argument equal to 0 makes a `{0,-1}` range, which `Pattern.compile` rejects.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The field's text before the edit (`dest`) is tested, not the incoming `source`. A
            // mismatch returns "" and drops the typed characters, while null keeps the input
            // unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }
}
