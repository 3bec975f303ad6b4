/*
 * Talks to HTTPS web services for a point-of-sale app. It uploads a record built from
 * ContentValues to two upload servers, fetches an image by path, and runs download requests whose
 * accepted replies trigger a follow-up POST to a DC address. Every address passes through
 * serverUrl, which can replace the host from a JVM property or the default preferences while
 * keeping the port and path. Payloads are JSON built from the "Token" preferences, the ticket
 * table, _Global and the caller's values, and replies are parsed into Bundles by resultFromWs or
 * resultFromWsDefault. Most requests first install HttpsTrustManager as the process-wide TLS
 * factory, while postData sets its own TLS context and host check on the connection.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state between calls beyond the Context given at construction, so every request builds a
 * fresh payload and a fresh connection.
 */
public class SendDataToWs extends Object {
    /**
     * Primary and secondary upload endpoints; sendToWs posts to both, and serverUrl may replace
     * their host while keeping port 8080 and the path.
     */
    final String URL_UPLOAD ="https://ws1.example:8080/upload/";
    final String URL_UPLOAD2 ="https://ws2.example:8080/upload/";
    /**
     * Base for image requests; getImageRequest appends the Base64 form of the requested path to
     * it.
     */
    final String URL_IMAGE ="https://ws1.example:8092/api/downloadimage/";

    /**
     * Tag for every Log.d call in this class.
     */
    final String TAG ="MyFirebaseMsgService";
    /**
     * Sent as MethodName in both download headers.
     */
    final String WS_DOWNLOAD_DATA="WS_GET_DOWNLOAD_DATA";
    final String URL_DOWNLOAD_DEFAULT ="https://ws1.example:8081/Download";
    final String URL_DOWNLOAD_DEFAULT2 ="https://ws2.example:8081/Download";

    /**
     * Sentinel that postData returns when no TLS context can be built; getDefaultDownload(String)
     * compares the reply text against it so it can stop before parsing.
     */
    final String ERROR_SSL="ssl null";


    /**
     * Key names, not values, used in the JSON payloads below; the upload payload and the download
     * headers share several of them.
     */
    final String ACCESS_KEY="AccessKey";
    final String APP_NAME="AppName";
    final String APP_VERSION="AppVersion";
    final String CLIENT_INFO="CLIENT_INFO";
    final String ENC_TOKEN="ENC_TOKEN";
    final String MethodVersion="MethodVersion";
    final String TicketId="TicketId";
    final String APP_DATA= "app_data";
    final String APP_INSTALLER="app_installer";
    final String APP_LAST_UPDATE="app_last_update";
    final String DEVICE_SIGNATURE="device_signature";
    final String COMPANY="s_company";
    final String PART_NUM="s_part_num";
    final String TOTAL_PART="s_total_part";
    final String TABLE_TYPE="s_table_type";
    final String CREATE_TIMESTAMP="s_create_timestamp";
    final String TX_TYPE="tx_type";
    final String TX_TIME_STAMP="s_tx_timestamp";
    final String MSG_VER ="s_msg_ver";
    final String TX_TIME_NANO="s_tx_nanotime";
    final String PARAM="param";
    /**
     * Supplies the shared preferences and the database helpers that every payload builder and
     * getWaitDownload depend on.
     */
    Context ctx;
    SendDataToWs(Context ctx){
        this.ctx=ctx;
    }

    // G.CURRENT_SERVER (a JVM property, else the app's setting) replaces the host of every service URL
    private URL serverUrl(String sUrl) throws MalformedURLException {
        URL url = new URL(sUrl);
        String sHost = System.getProperty(G.CURRENT_SERVER, PreferenceManager.getDefaultSharedPreferences(ctx).getString(G.CURRENT_SERVER, ""));
        // Only the host changes: for the primary upload address with a configured host "myhost",
        // the protocol, port 8080 and path "/upload/" are kept and only ws1.example becomes
        // myhost. An empty setting keeps the address as written, and a JVM property takes
        // precedence over the preference.
        return sHost.isEmpty() ? url : new URL(url.getProtocol(), sHost, url.getPort(), url.getFile());
    }

    /*
    the result of the ws is in the bundle: iResult=0 success, -1 error
     */


    /**
     * this call genDataForUpload in the class and pass the result to WS
     **/
    public Bundle sendToWs(ContentValues cvValues){
        // This empty Bundle is replaced by the first call's result.
        Bundle bResult=new Bundle();

        bResult=  sendPostRequest(cvValues,URL_UPLOAD);


        if(bResult.getInt("iResult")==0) {
            // also send to the second server, keeping the first result
            sendPostRequest(cvValues,URL_UPLOAD2);
        }else{
            // On failure the second server's result becomes the answer. On success the second
            // call's outcome is ignored, so the caller sees 0 even if the second server fails.
            bResult = sendPostRequest(cvValues,URL_UPLOAD2);
        }

        return bResult;
    }




    /**
     * Posts the upload payload to one endpoint. iResult starts at -1 and becomes 0 only after the
     * whole response has been drained without an exception, and sResult stays empty in every case.
     */
    private Bundle sendPostRequest(ContentValues cvValues ,String sURL){
        Bundle bResult=new Bundle();
        bResult.putInt("iResult",-1);
        bResult.putString("sResult","");

        // The payload is built per endpoint, so the two servers in sendToWs get different tx_id
        // values and possibly different timestamps.
        String sData= genDataForUpload(cvValues);

        try{
            URL url = serverUrl(sURL);
            // https with the platform certificate and host name checks
            HttpsTrustManager.allowAllSSL();

            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            BufferedOutputStream os = new BufferedOutputStream(connection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(sData);
            writer.flush();
            writer.close();
            os.close();

            connection.connect();

            // getInputStream throws IOException for HTTP error statuses of 400 and above, so such
            // replies land in the catch and leave iResult at -1.
            BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // the response is read but not used
            while (r.readLine() != null) {
            }

            try{
                r.close();
            }catch (Exception ex){

            }

            bResult.putInt("iResult",0);

        }
        catch( Exception e ){
            // Any failure (bad address, TLS, network or HTTP error) is only logged; the caller
            // learns of it through iResult -1.
            Log.d(TAG, e.toString());
        }

        return bResult;
    }


    /**
     * Builds a TLS context with the default key managers, trust managers and random source, which
     * is what the three nulls select. It returns null if TLS is unavailable or init fails, and
     * postData turns that into ERROR_SSL.
     */
    public SSLContext getSSLContext(){
        SSLContext sc = null;
        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, null, null);
            sc = instance;

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }


    public String getImageRequest(String sPath){
        String sImage="";
        String sPathEncode="";


        // getBytes uses the platform default charset.
        byte[] byte_pic= sPath.getBytes();
        sPathEncode= Base64.encodeToString(byte_pic, Base64.DEFAULT);

        // Base64.DEFAULT wraps long output with line feeds and ends it with one; for example, "ab"
        // encodes to "YWI=" plus a newline. Removing every "\n" keeps the path segment on one
        // line.
        sPathEncode=sPathEncode.replace("\n","");


        // Any exception in the request or the read is swallowed by the outer catch, and a reply
        // without an "image" field is caught below, so both cases return "".
        try{
            URL url = serverUrl(URL_IMAGE+sPathEncode);

            HttpsTrustManager.allowAllSSL();

            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
            connection.setRequestMethod("GET");

            // Joining lines without separators is harmless for JSON, where raw line breaks can
            // only be whitespace between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null){
                sb.append(line);
            }

            reader.close();

            String sResult=sb.toString();

            try {
                JSONObject obj = new JSONObject(sResult);
                sImage = obj.getString("image");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch( Exception e ){

        }




        return sImage;
    }


    /**
     * Builds the header for the one-time-link download. Hwid and Token come from the "Token"
     * preferences (each "" if absent), the ticket from dbTicket, and user data from _Global. A
     * fresh random AccessKey and the current time go into each call, so headers differ between
     * calls.
     */
    private JSONObject genHeader(){
        JSONObject jsonHeader;
        new dbCookies(ctx);

        String sAccessKey= UUID.randomUUID().toString();
        long lMilTimeStamp= System.currentTimeMillis();


        SharedPreferences prefs = ctx.getSharedPreferences("Token", Context.MODE_PRIVATE);
        String sHwid = prefs.getString("Hwid", "");
        String sEnc_Token = prefs.getString("Token", "");

        dbTicket db=  new dbTicket(ctx);
        ContentValues cvTicket=db.getTicket();

        jsonHeader= new JSONObject();
        try {
            jsonHeader.put("Hwid", sHwid);

            jsonHeader.put("MethodName", WS_DOWNLOAD_DATA);
            jsonHeader.put("Token",  sEnc_Token);
            // "Token" and ENC_TOKEN carry the same stored token under two keys.
            jsonHeader.put("s_cuacc", _Global.getUserEmail());
            jsonHeader.put("s_orgcode",_Global.getOrgCode());
            jsonHeader.put("package_name", _Global.getPackageName());
            jsonHeader.put(ACCESS_KEY,sAccessKey);
            jsonHeader.put(APP_NAME,"Retail");
            jsonHeader.put(ENC_TOKEN,sEnc_Token);
            jsonHeader.put("Email",_Global.getUserEmail());
            jsonHeader.put(APP_DATA,"{}");
            jsonHeader.put(TicketId,cvTicket.getAsString("s_ticket_download"));
            jsonHeader.put(TX_TIME_STAMP,_Global.CurrentDbDate(0,0,0));
            // The value is milliseconds since the epoch.
            jsonHeader.put(TX_TIME_NANO,lMilTimeStamp);
            jsonHeader.put(MSG_VER,"msg_v1");
            jsonHeader.put(DEVICE_SIGNATURE,"");
            // PARAM receives the header serialized as it stands at this point, so it holds a
            // string copy of every key above, without PARAM itself.
            jsonHeader.put(PARAM,jsonHeader.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }




        return jsonHeader;
    }


    /*WS for the onetime link table:
    1,.send the urlAddress
    2,after return success call SendDC and resetTables
    * */
    public Bundle getWaitDownload(){


        // Built once and posted unchanged both to each row's address and to the DC address.
        String sParam=genHeader().toString();

        Bundle bResult=new Bundle();
        // Across the download methods, iResult 0 means accepted, 8 means nothing accepted or
        // nothing to send, and -1 means an exception on the last attempted request.
        bResult.putInt("iResult",8);

        //send WS then if success then call SendDC web server
        dbOneTimeLink dbOne=new dbOneTimeLink(ctx);
        // The Bundle ends with the result of the last processed row, because each reply replaces
        // it.
        Cursor cur=dbOne.getReqAllLimit();
        if(cur!=null) {
            int iRows = cur.getCount();
            // On an empty cursor iRows is 0, so the loop body never runs.
            cur.moveToFirst();
            for (int i = 0; i < iRows; i++) {

                String sId = cur.getString(cur.getColumnIndex("_id"));
                String sDCUrl =cur.getString(cur.getColumnIndex("target_dc_url_address"));
                // These values are read but unused; only sId, sDCUrl and the three address parts
                // below are used.
                cur.getString(cur.getColumnIndex("target_dc_hostname"));
                String sUrl =cur.getString(cur.getColumnIndex("target_url_address"));
                String sWSFolder =cur.getString(cur.getColumnIndex("target_ws_download_folder"));
                String sWSParam =cur.getString(cur.getColumnIndex("target_ws_download_params"));
                cur.getString(cur.getColumnIndex("s_common_tabname"));
                cur.getString(cur.getColumnIndex("s_quest_num"));


                // The three columns are concatenated as stored, with no separator added, so the
                // stored values must carry any slashes or "?". serverUrl may still replace the
                // host.
                String sUrlAdress=sUrl+sWSFolder+sWSParam;


                try {

                    URL url = serverUrl(sUrlAdress);

                    // https with the platform certificate and host name checks

                    HttpsTrustManager.allowAllSSL();

                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    BufferedOutputStream os = new BufferedOutputStream(connection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(sParam);
                    writer.flush();
                    writer.close();

                    BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sbTotal = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        sbTotal.append(line);
                    }
                    r.close();

                    String sResult = sbTotal.toString();
                    // resultFromWs returns a Bundle without ResultCode when the reply is not JSON
                    // or lacks that field. getString then returns null, and the check below throws
                    // NullPointerException, which the catch turns into -1.
                    bResult = resultFromWs(sResult);

                    Log.d(TAG, sResult.toString());

                    if (bResult.getString("ResultCode").equalsIgnoreCase("1")) {

                        // A failed DC call is only logged inside SendDC and does not change the
                        // result.
                        SendDC(sDCUrl,sParam);

                        // Rows are reset after any reply that has a ResultCode, accepted or not. A
                        // row whose request threw is not reset.
                        dbOne.resetTables(sId);

                        if(bResult.getString("reject")==null){
                            bResult.putInt("iResult",0);
                        }else{
                            bResult.putInt("iResult",8);
                        }
                        // Processing stops at the first accepted row; rows after it are left in
                        // the table, and the cursor is still closed below.
                        break;

                    } else {
                        // A code other than "1" resets this row, marks 8, and moves on to the next
                        // row.
                        dbOne.resetTables(sId);
                        bResult.putInt("iResult", 8);
                    }


                } catch (Exception e) {
                    // An exception marks -1, but the loop continues, so a later row's reply can
                    // overwrite it.
                    bResult.putInt("iResult", -1);
                    Log.d(TAG, e.toString());
                }
            cur.moveToNext();
            }//for
            cur.close();

            // The global flag is cleared only when there were no pending rows; it is left
            // unchanged when rows existed, even if all were rejected.
            if(iRows==0){
                _Global.boolHasDownloadOneTime=false;
            }

        }//if(cur!=null)

        // Runs whether or not the cursor was null.
        dbOne.close();


        return bResult;
    }


    /**
     * Posts the given header to a DC address. The reply is drained and dropped, and every failure
     * is only logged, so callers cannot tell whether the request arrived.
     */
    private void SendDC(String sUrlAddress,String sParam){
        try{
            URL url = serverUrl(sUrlAddress);
            HttpsTrustManager.allowAllSSL();

           HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(sParam);
            writer.flush();
            writer.close();


            BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // the response is read but not used
            while (r.readLine() != null) {
            }
            r.close();


        }
        catch( Exception e ){
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Builds the upload JSON from cvCommon plus the stored credentials. Each call generates a new
     * random tx_id, and every timestamp field uses the same sTimeStamp value.
     */
    public String genDataForUpload(ContentValues cvCommon ){
        JSONObject jsonDataForUpload;
        String sHwid;
        String sToken;

        // Same "Token" preferences as the download headers; missing values become "".
        SharedPreferences prefs = ctx.getSharedPreferences("Token", Context.MODE_PRIVATE);
        sHwid = prefs.getString("Hwid", "");
        sToken = prefs.getString("Token", "");


        String sTimeStamp=_Global.CurrentDbDate(0,0,0);

        UUID sTx_Id = UUID.randomUUID();

        jsonDataForUpload= new JSONObject();
        try {
            jsonDataForUpload.put("Hwid", sHwid);
            jsonDataForUpload.put("TOKEN", sToken);

            jsonDataForUpload.put("msg_action", "upload_small_data");
            jsonDataForUpload.put("package_name", "com.solverex.eshop");
            // getAsString returns null for a missing key, and Android's JSONObject.put with a null
            // value removes the key, so absent inputs are left out of the payload.
            jsonDataForUpload.put("s_book",cvCommon.getAsString("s_book"));
            jsonDataForUpload.put("s_common_tabname",cvCommon.getAsString("s_common_tabname"));

            jsonDataForUpload.put("s_cuacc",cvCommon.getAsString("s_cuacc"));
            jsonDataForUpload.put("s_orgcode",cvCommon.getAsString("s_orgcode"));

            jsonDataForUpload.put("s_gid",cvCommon.getAsString("s_gid"));
            jsonDataForUpload.put("s_source_contact_id",cvCommon.getAsString("s_source_contact_id"));
            jsonDataForUpload.put("s_dest_contact_id",cvCommon.getAsString("s_dest_contact_id"));
            jsonDataForUpload.put("s_dest_orgcode",cvCommon.getAsString("s_dest_orgcode"));
            jsonDataForUpload.put("s_dest_package_name",cvCommon.getAsString("s_dest_package_name"));
            jsonDataForUpload.put("s_source_orgcode",cvCommon.getAsString("s_source_orgcode"));
            jsonDataForUpload.put("s_source_package_name",cvCommon.getAsString("s_source_package_name"));


            jsonDataForUpload.put("tx_id",sTx_Id.toString());
            jsonDataForUpload.put("s_tx_timestamp",sTimeStamp);
            jsonDataForUpload.put("tx_type","upload");


            jsonDataForUpload.put(ACCESS_KEY,"AAAAAAAA");
            jsonDataForUpload.put(APP_NAME,"com.solverex.eshop");
            jsonDataForUpload.put(APP_VERSION,"111");
            jsonDataForUpload.put(CLIENT_INFO,"");
            jsonDataForUpload.put(ENC_TOKEN,sToken);
            jsonDataForUpload.put(MethodVersion,"1");
            jsonDataForUpload.put(TicketId,"BBBBBB");



            jsonDataForUpload.put("s_save_timestamp_upd_edit",cvCommon.getAsString("s_save_timestamp_upd_edit"));
            // The plain field goes into its own object, which is stored in app_data as a JSON
            // string, so the receiver has to parse it a second time.
            JSONObject tableForJson = new JSONObject();

            try {
                tableForJson.put("_plain_app_upload_field",cvCommon.getAsString("_plain_app_upload_field"));

            } catch (JSONException e) {
                e.printStackTrace();
            }



            jsonDataForUpload.put(APP_DATA,tableForJson.toString());

            jsonDataForUpload.put(APP_INSTALLER,"com.android.xxx");
            jsonDataForUpload.put(APP_LAST_UPDATE,sTimeStamp);

            jsonDataForUpload.put(DEVICE_SIGNATURE,"");
            jsonDataForUpload.put(COMPANY,"@01");
            jsonDataForUpload.put(PART_NUM,"0");
            jsonDataForUpload.put(TOTAL_PART,"1");
            jsonDataForUpload.put(TABLE_TYPE,cvCommon.getAsString("s_table_type"));
            jsonDataForUpload.put(CREATE_TIMESTAMP,sTimeStamp);

            jsonDataForUpload.put(MSG_VER ,"msg_ver1");


            jsonDataForUpload.put("s_cuacc",cvCommon.getAsString("s_cuacc"));
            jsonDataForUpload.put("s_orgcode",cvCommon.getAsString("s_orgcode"));

            jsonDataForUpload.put("tx_type","download");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // If a put throws, the catch keeps whatever was added before it, and that partial JSON is
        // still returned.
        return jsonDataForUpload.toString();

    }


    /*
     this function parses the result from WS into a bundle:
     ResultCode, s_common_tabname, s_quest_num and _plain_app_upload_field
     */
    private Bundle resultFromWs(String sResult){
        Bundle bRes=new Bundle();
        String sResultValue="";

        try {
            // If the reply is not JSON or has no ResultCode, the catch below returns the Bundle
            // empty, without s_common_tabname or s_quest_num.
            JSONObject jObj = new JSONObject(sResult);
            String sCode = jObj.getString("ResultCode");
            bRes.putString("ResultCode",sCode);

            //must check
            JSONObject jObjHeader= new JSONObject();
            try {
               // Result_tx_header holds JSON as a string, so it is parsed again. If it is absent
               // or malformed, the empty object makes the lookups below fall back to "".
               String sJsonData = jObj.getString("Result_tx_header");
                jObjHeader = new JSONObject(sJsonData);
            } catch (JSONException e) {
            }

            String sCommon="";
            String sQuest="";
            try {
                sCommon = jObjHeader.getString("s_common_tabname");
                // s_quest_num is taken from the header only when s_common_tabname is there
                try {
                    sQuest = jObjHeader.getString("s_quest_num");
                } catch (JSONException e) {
                }
            } catch (JSONException e) {
            }
            bRes.putString("s_common_tabname",sCommon);

            // For example, if the header lacks s_common_tabname but the top level has s_quest_num
            // "7", the result is "7". If the header has both fields, the header's value wins.
            if(sQuest.isEmpty()){
                try {
                    sQuest=jObj.getString("s_quest_num");
                } catch (JSONException e) {
                }
            }

            bRes.putString("s_quest_num",sQuest);



        } catch (JSONException e) {
            e.printStackTrace();
            return bRes;
        }

        //for plain data
        try {
            // Parsing json object response
            // response will be a json object

            sResultValue = new JSONObject(sResult).getString("ResultValue");

            // ResultValue is a string holding a JSON array, and each element is parsed from its
            // string form. Every element writes the same key, so with three elements the third
            // one's field is kept, and a parse error partway through keeps the value already put.
            JSONArray jArray = new JSONArray(sResultValue);


            for (int i = 0; i < jArray.length(); i++) {

                JSONObject obj = new JSONObject(jArray.getString(i));

                String sPlainData=obj.getString("_plain_app_upload_field");

                bRes.putString("_plain_app_upload_field",sPlainData);
            }

        } catch (JSONException e) {
        }

        return bRes;
    }


    /*
    download from the default WS
    return Bundle to the caller
     */
    public Bundle getDefaultDownload(){


        // Posts to one fixed address instead of table rows, and takes the DC address from the
        // reply's header instead of from the local table.
        String sParam=genDefaultHeader().toString();

        Bundle bResult=new Bundle();
        bResult.putInt("iResult",8);

        //send WS then if success then call SendDC web server
        String sUrlAdress="https://ws1.example:8081/Download";



        try {

            URL url = serverUrl(sUrlAdress);

            // https with the platform certificate and host name checks

            HttpsTrustManager.allowAllSSL();

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(sParam);
            writer.flush();
            writer.close();

            BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sbTotal = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                sbTotal.append(line);
            }
            r.close();

            String sResult=sbTotal.toString();
            // A reply without ResultCode makes the equalsIgnoreCase check below throw
            // NullPointerException, which ends as -1.
            bResult=resultFromWsDefault(sResult);

            Log.d(TAG, "Ws Default " + sResult.toString());

            if(bResult.getString("ResultCode").equalsIgnoreCase("1")){

                // The DC address comes from Result_tx_header. When it is absent, no DC call is
                // made and the result is 8.
                String sDCUrl=bResult.getString("target_dc_url_address");

                if(sDCUrl!=null){

                    SendDC(sDCUrl,sParam);

                    if(bResult.getString("reject")==null){
                        bResult.putInt("iResult",0);
                    }else{
                        bResult.putInt("iResult",8);
                    }
                }else{
                    bResult.putInt("iResult",8);
                }

            } else {
                bResult.putInt("iResult", 8);
            }


        } catch (Exception e) {
            bResult.putInt("iResult", -1);
            Log.d(TAG, e.toString());
        }


        return bResult;
    }


    /**
     * Same flow as the no-argument version, but the request goes through postData, which sets its
     * own TLS context and host check, and a missing ResultCode gives 8 instead of throwing.
     */
    public Bundle getDefaultDownload(String sUrlAdress){


        String sParam=genDefaultHeader().toString();

        Bundle bResult=new Bundle();
        bResult.putInt("iResult",8);

        //send WS then if success then call SendDC web server

        try {

            String sResult=postData(sUrlAdress,sParam);


            // ERROR_SSL means no TLS context could be built. The initial Bundle, with iResult 8,
            // is returned without any request being sent.
            if(sResult.equalsIgnoreCase(ERROR_SSL)){
                return bResult;
            }

            // postData returns "" after I/O errors. resultFromWsDefault("") fails to parse and
            // returns an empty Bundle, so sCode is null and the result is 8, not -1.
            bResult=resultFromWsDefault(sResult);

            Log.d(TAG, "Ws Default " + sResult.toString());
            String sCode=bResult.getString("ResultCode");

            if(sCode!=null){

                if(bResult.getString("ResultCode").equalsIgnoreCase("1")){

                    String sDCUrl=bResult.getString("target_dc_url_address");

                    if(sDCUrl!=null){

                        SendDC(sDCUrl,sParam);

                        if(bResult.getString("reject")==null){
                            bResult.putInt("iResult",0);
                        }else{
                            bResult.putInt("iResult",8);
                        }

                    }else{
                        bResult.putInt("iResult",8);
                    }

                } else {
                    bResult.putInt("iResult", 8);
                }
            }else{
                bResult.putInt("iResult", 8);
            }




        } catch (Exception e) {
            // Only exceptions that postData does not catch itself, such as runtime exceptions,
            // reach here.
            bResult.putInt("iResult", -1);
            Log.d(TAG, e.toString());
        }


        return bResult;
    }


    /**
     * Parses replies the same way as resultFromWs and also copies target_dc_url_address and
     * ErrorMsg from the header. Each is copied only when present, so getString on either returns
     * null otherwise.
     */
    private Bundle resultFromWsDefault(String sResult){
        Bundle bRes=new Bundle();
        String sResultValue="";

        try {
            JSONObject jObj = new JSONObject(sResult);
            String sCode = jObj.getString("ResultCode");
            bRes.putString("ResultCode",sCode);

            //must check
            JSONObject jObjHeader= new JSONObject();
            try {
                String sJsonData = jObj.getString("Result_tx_header");
                jObjHeader = new JSONObject(sJsonData);
            } catch (JSONException e) {
            }

            String sCommon="";
            String sQuest="";
            try {
                sCommon = jObjHeader.getString("s_common_tabname");
                // s_quest_num is taken from the header only when s_common_tabname is there
                try {
                    sQuest = jObjHeader.getString("s_quest_num");
                } catch (JSONException e) {
                }
            } catch (JSONException e) {
            }

            try {
                // Read from the parsed header object only, never from the top level of the reply.
                bRes.putString("target_dc_url_address",jObjHeader.getString("target_dc_url_address"));
            } catch (JSONException e) {
            }

            try {
                bRes.putString("ErrorMsg",jObjHeader.getString("ErrorMsg"));
            } catch (JSONException e) {
            }

            bRes.putString("s_common_tabname",sCommon);

            if(sQuest.isEmpty()){
                try {
                    sQuest=jObj.getString("s_quest_num");
                } catch (JSONException e) {
                }
            }

            bRes.putString("s_quest_num",sQuest);



        } catch (JSONException e) {
            e.printStackTrace();
            return bRes;
        }

        //for plain data
        try {
            // Parsing json object response
            // response will be a json object

            sResultValue = new JSONObject(sResult).getString("ResultValue");

            JSONArray jArray = new JSONArray(sResultValue);


            for (int i = 0; i < jArray.length(); i++) {

                JSONObject obj = new JSONObject(jArray.getString(i));

                String sPlainData=obj.getString("_plain_app_upload_field");

                bRes.putString("_plain_app_upload_field",sPlainData);
            }

        } catch (JSONException e) {
        }

        return bRes;
    }


    /**
     * Posts JSON to sUrl after serverUrl's host replacement and returns the body with its line
     * breaks removed. It returns ERROR_SSL without sending anything when no TLS context exists,
     * and "" after any IOException, including HTTP error statuses.
     */
    public String postData(String sUrl, String sJsonParam){
        BufferedOutputStream os=null;
        BufferedWriter writer=null;
        String sResult="";

        try {
            // Set up HttpsURLConnection
            final URL url = serverUrl(sUrl);
            final String sHost=url.getHost();


            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();


            // Accepts a host only if it is exactly the host of the final address and the
            // platform's default verifier also passes it.
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier hv =
                            HttpsURLConnection.getDefaultHostnameVerifier();
                    return sHost.equals(hostname) && hv.verify(hostname, session);
                }
            };


            SSLContext sc = null;

            sc = getSSLContext();

            if(sc==null){
                sResult=ERROR_SSL;
                return sResult;
            }


                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setHostnameVerifier(hostnameVerifier);
                // The setSSLSocketFactory call that follows replaces this one, so the connection
                // uses the context from getSSLContext.
                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                urlConnection.setSSLSocketFactory(sc.getSocketFactory());

                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);

                // Write content to the POST request URL
                os = new BufferedOutputStream(urlConnection.getOutputStream());
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(sJsonParam);
                    writer.flush();
                    writer.close();

            // Reading the input stream completes the POST; HTTP error statuses throw here and end
            // as "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null){
                sb.append(line);
            }
            reader.close();
            sResult=sb.toString();


        }catch(MalformedURLException ex) {
            ex.printStackTrace();
        }catch(UnsupportedEncodingException ex){
            ex.printStackTrace();
        }catch(ProtocolException ex){
            ex.printStackTrace();
        }catch(IOException ex){
            ex.printStackTrace();
        }




        return sResult;
    }



    /**
     * Same as genHeader except for the "TOKEN" key instead of "Token", an empty s_contact_id, a
     * different APP_NAME, and a tx_type field.
     */
    private JSONObject genDefaultHeader(){
        JSONObject jsonHeader;

        long lMilTimeStamp= System.currentTimeMillis();

        String sAccessKey= UUID.randomUUID().toString();


        SharedPreferences prefs = ctx.getSharedPreferences("Token", Context.MODE_PRIVATE);
        String sHwid = prefs.getString("Hwid", "");
        String sEnc_Token = prefs.getString("Token", "");

        dbTicket db=  new dbTicket(ctx);
        ContentValues cvTicket=db.getTicket();

        jsonHeader= new JSONObject();
        try {
            jsonHeader.put("Hwid", sHwid);

            jsonHeader.put("MethodName", WS_DOWNLOAD_DATA);
            jsonHeader.put("TOKEN",  sEnc_Token);
            jsonHeader.put("s_cuacc", _Global.getUserEmail());
            jsonHeader.put("s_orgcode",_Global.getOrgCode());

            jsonHeader.put("s_contact_id","");
            jsonHeader.put("package_name", _Global.getPackageName());
            jsonHeader.put(ACCESS_KEY,sAccessKey);
            jsonHeader.put(APP_NAME,"crystal_pos");
            jsonHeader.put(ENC_TOKEN,sEnc_Token);
            jsonHeader.put("Email",_Global.getUserEmail());
            jsonHeader.put(APP_DATA,"{}");
            jsonHeader.put(TicketId,cvTicket.getAsString("s_ticket_download"));
            jsonHeader.put(TX_TIME_STAMP,_Global.CurrentDbDate(0,0,0));
            jsonHeader.put(TX_TIME_NANO,lMilTimeStamp);
            jsonHeader.put(MSG_VER,"msg_v1");
            jsonHeader.put(DEVICE_SIGNATURE,"");
            jsonHeader.put(PARAM,jsonHeader.toString());
            // Added after PARAM was filled, so the PARAM copy lacks tx_type.
            jsonHeader.put("tx_type","download");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonHeader;
    }


    /**
     * X509TrustManager that hands every check to the platform's default trust manager, looked up
     * anew on each call from the system key store, which init selects with the null KeyStore.
     */
    public static class HttpsTrustManager implements X509TrustManager {
        private static TrustManager[] trustManagers;
        private static final X509Certificate[] _AcceptedIssuers = new
                X509Certificate[]{};
        /**
         * Returns the first X509TrustManager from the default factory. It throws
         * CertificateException when there is none or the factory fails, and that failure ends the
         * handshake.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException("Certificate not valid or trusted.", e);
            }
            throw new CertificateException("Certificate not valid or trusted.");
        }
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            platformTrustManager().checkClientTrusted(x509Certificates, s);
        }
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            platformTrustManager().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // When no platform manager can be found, this reports no accepted issuers instead
                // of throwing.
                return new X509Certificate[0];
            }
        }
        /**
         * Installs, process-wide, a TLS socket factory backed by this delegating manager as the
         * default for every HttpsURLConnection created afterwards that does not set its own
         * factory. The trustManagers array is created on first use and reused.
         */
        public static void allowAllSSL() {
            SSLContext context = null;
            if (trustManagers == null) {
                trustManagers = new TrustManager[]
                        {
                                new HttpsTrustManager()
                        };
            }
            try {
                context = SSLContext.getInstance("TLS");
                // The null key managers select the default ones from the installed providers.
                context.init(null, trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    context != null ? context.getSocketFactory() : null);
        }
    }

}
