/*
 * Shows one editable row per account for its team and shop codes, taken from a local table, and
 * saves the edits back or reloads them from a cloud request. onCreate fills the default label
 * texts in cvText, applies translated labels and then builds the table through getDataFromDB. The
 * done action runs saveTransaction, which deletes the stored rows and rewrites them from the
 * table. The refresh action and onClickReqAgain run requestFromCloud, which files a request and
 * then polls a content provider once a second on the main thread until data arrives, the time runs
 * out or reqLitecall is cleared. When data arrives it is saved and the table is rebuilt.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigShopActivity extends AppCompatActivity {

    /**
     * Holds the activity itself, so the anonymous dialog listener and the polling Runnable can use
     * it as a Context.
     */
    Context     ctx;
    /**
     * Default label texts keyed by view resource-id name; each translation pass hands the matching
     * value to genView, so it must be filled before any translation runs.
     */
    ContentValues           cvText;
    ProgressDialog          mProgressDialog;
    /**
     * True only while a cloud request is being polled. The cancel button, onDestroy and every
     * ending branch of the poll clear it, and the Runnable returns at once when it is false, which
     * is what stops further polling.
     */
    boolean                 reqLitecall                 = false                   ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_config_shop);
        ctx         = this                              ;

        setTitle("ตั้งค่า Shop");
        ActionBar myActBar = getSupportActionBar();
        myActBar.setDisplayShowTitleEnabled(true)   ;                   // hide or show title when new activity display
        myActBar.setHomeButtonEnabled(true)         ;
        myActBar.setDisplayHomeAsUpEnabled(true)    ;                   // <- back button

        // Must come before the translation pass, because getTranslateFromDb reads cvText and would
        // throw a NullPointerException on a null cvText.
        setCvTextDefault()                          ;
        // Translates the views of the whole window before the table rows exist; the header row is
        // inflated later, so getDataFromDB translates it separately.
        getTranslateFromDb()                        ;
        getDataFromDB()                             ;

    }



    /**
     * Rebuilds the table from scratch, because removeAllViews runs first, so it can be called
     * again after a cloud refresh. With N stored rows it adds a header row plus N item rows
     * numbered 1 to N. With zero rows it adds a single default row numbered 1 and no header. If
     * the cursor is null, the table stays empty and the hint keeps its current visibility.
     */
    private void getDataFromDB(){
        TableLayout         tl_set         = findViewById(R.id.tlInvItems);
        LayoutInflater layoutInflater   = getLayoutInflater();
        tl_set.removeAllViews();

        RelativeLayout rl_itemHint = findViewById(R.id.rlitemHint);
        dbConfigShop mdbConf        = new dbConfigShop(this)    ;
        Cursor curs                 = mdbConf.getAllItem()      ;
        if (curs!=null){
            int iRow = curs.getCount()                          ;
            if (iRow > 0) {
                rl_itemHint.setVisibility(View.GONE);
                // The loop reads the current row before it advances, so the cursor has to start on
                // the first row.
                curs.moveToFirst();
                TableRow    tableRow    ;
                tableRow =  (TableRow) layoutInflater.inflate(R.layout.tablerow_set_shop_header, tl_set, false)   ;
                tl_set.addView(tableRow);
                // Passes only the new header row as the search root, so only labels inside it are
                // set here.
                getTranslateFromDb(tableRow)                                                                      ;

                int rowNum = 0;
                for (int i=0;i<iRow;i++){

                    rowNum++;
                    genItem(curs, tl_set, rowNum+"")                                   ;
                    curs.moveToNext()                                           ;

                }
            } else {
                rl_itemHint.setVisibility(View.GONE);
                genItemDefault(tl_set, "1");
            }
            curs.close();
        }
        // Closed even when the cursor was null, because the helper is opened on every call.
        mdbConf.close();
    }

    /**
     * Reads whichever row the cursor is positioned on; the caller moves it. The team field shows
     * the team-code column, not a branch column.
     */
    private void genItem(Cursor cursor, TableLayout tl, String rowNo){

        LayoutInflater layoutInflater   = getLayoutInflater()                                           ;
        TableRow    tableRow_item      = (TableRow) layoutInflater.inflate(R.layout.tablerow_set_shop_item, tl, false);

        String s_cuacc            = cursor.getString(cursor.getColumnIndex("s_shop_item_cuacc"))         ;
        String s_branch_code      = cursor.getString(cursor.getColumnIndex("s_shop_item_team_code"))     ;
        String s_shop_code        = cursor.getString(cursor.getColumnIndex("s_shop_item_shop_code"))     ;

        String signinStr = cursor.getString(cursor.getColumnIndex("s_access_signin"));
        // A null access value counts as "1", so rows without the column set stay editable; only
        // "0" locks both code fields.
        String signin = (signinStr!=null)?signinStr:"1";

        EditText editTeam     = tableRow_item.findViewById(R.id.editTeam);
        EditText editShop     = tableRow_item.findViewById(R.id.editShop);

        if(signin.equalsIgnoreCase("0")){
            editTeam.setEnabled(false);
            editShop.setEnabled(false);
        }

        TextView    txtNo       = (TextView)tableRow_item.findViewById(R.id.txtNo)                     ;
        txtNo.setText(rowNo);

        TextView txtCu = (TextView) tableRow_item.findViewById(R.id.txtCuacc);
        txtCu.setText(s_cuacc);

        editTeam.setText(s_branch_code)                                                  ;
        editShop.setText(s_shop_code)                                                  ;

        tl.addView(tableRow_item);

    }

    /**
     * Builds a placeholder row for the current user's email with both codes set to 00000. Both
     * fields stay enabled, so the user can replace the codes before saving.
     */
    private void genItemDefault(TableLayout tl, String rowNo){

        LayoutInflater layoutInflater   = getLayoutInflater()                                           ;
        TableRow    tableRow_item      = (TableRow) layoutInflater.inflate(R.layout.tablerow_set_shop_item, tl, false);

        String s_cuacc            = _Global.getUserEmail()         ;
        String s_branch_code      = "00000"      ;
        String s_shop_code        = "00000"      ;

        TextView    txtNo       = (TextView)tableRow_item.findViewById(R.id.txtNo)                     ;
        txtNo.setText(rowNo);

        TextView txtCu = (TextView) tableRow_item.findViewById(R.id.txtCuacc);
        txtCu.setText(s_cuacc);

        TextView editTeam     = (TextView)tableRow_item.findViewById(R.id.editTeam);
        TextView editShop     = (TextView)tableRow_item.findViewById(R.id.editShop);
        editTeam.setText(s_branch_code)                                                  ;
        editShop.setText(s_shop_code)                                                  ;

        tl.addView(tableRow_item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);

        // Shows the refresh item, which starts requestFromCloud.
        MenuItem mRefresh= menu.findItem(R.id.action_refresh);
        mRefresh.setVisible(true);
        return true;
    }

    /**
     * Settings and clear are consumed without doing anything. The activity closes after done only
     * when the save returns a positive result; on a failed save it stays open and shows no
     * message.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId()   ;

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true                     ;
        }
        if (id == android.R.id.home) {                  // <-- on click back button
            onBackPressed()                 ;

            return true                     ;
        }
        if (id == R.id.action_done) {
            long lResult = saveTransaction()            ;
            if (lResult>0){
                Toast.makeText(this,"บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
                finish()                                ;
            }
            return true                                 ;
        }
        if (id == R.id.action_clear) {
            return true                                 ;
        }
        if (id == R.id.action_refresh) {
            requestFromCloud();

            return true                                 ;
        }

        return super.onOptionsItemSelected(item)        ;
    }

    /**
     * Deletes the organisation's stored rows first, then inserts one row per table child that
     * contains a txtCuacc view; children without it are skipped. Inserting stops at the first
     * result of 0 or less, and the deleted rows are not restored. For example, with three rows and
     * a second insert returning -1, the first row stays saved, the third is never written and -1
     * is returned. With no item rows the result stays 0, so the caller does not finish.
     */
    private long saveTransaction(){
        long lResult = 0                                                    ;
        dbConfigShop mdbConf    = new dbConfigShop(this)                    ;
        TableLayout tl          = (TableLayout)findViewById(R.id.tlInvItems);
        int iRow         = tl.getChildCount()                                              ;
        // Taken once, so every row written in one save gets the same timestamp.
        long lNow           = System.currentTimeMillis()                                ;
        mdbConf.deleteItemByOrg();
        for (int i=0;i<iRow;i++){
            TableRow    tableRow   = (TableRow) tl.getChildAt(i)                       ;
            TextView txtCuacc = (TextView) tableRow.findViewById(R.id.txtCuacc);

            if (txtCuacc!=null){
                EditText editTeam = (EditText)tableRow.findViewById(R.id.editTeam);
                EditText editShop = (EditText)tableRow.findViewById(R.id.editShop);

                String s_cuacc    = txtCuacc.getText().toString().trim()                      ;
                String s_team   = ""+editTeam.getText()             ;
                String s_shop   = ""+editShop.getText() ;

                ContentValues cv = new ContentValues()                                  ;
                cv.put("s_shop_item_cuacc",  s_cuacc    );
                cv.put("s_shop_item_team_code",  s_team );
                // The team text is stored in both the team and branch columns.
                cv.put("s_shop_item_branch_code",  s_team );
                cv.put("s_shop_item_shop_code",  s_shop );

                cv.put("s_cuacc", _Global.getUserEmail())        ;
                cv.put("s_orgcode", _Global.getOrgCode())        ;
                cv.put("s_save_milisec", lNow)        ;
                lResult = mdbConf.insertItem(cv)         ;
                if (lResult<=0){
                    break;
                }
            }

        }
        // The organisation-level record is written only when all the row inserts succeeded, and
        // its result becomes the return value.
        if (lResult>0){
            ContentValues cv = new ContentValues()                                  ;
            cv.put("s_cuacc", _Global.getUserEmail())       ;
            cv.put("s_orgcode", _Global.getOrgCode())       ;

            lResult = mdbConf.insertData(_Global.getOrgCode(), cv)         ;
        }

        mdbConf.close();
        return lResult                                      ;
    }


    /**
     * Shows a blocking progress dialog whose only way out is its Cancel button, files an
     * s_get_shop request and, if filing returns 0, starts the polling loop. Any other filing
     * result closes the dialog right away.
     */
    private void requestFromCloud() {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reqLitecall = false;
                        mProgressDialog.dismiss();
                    }

                });
        mProgressDialog.show();
        // Set before the Runnable is posted, so its first run sees true and goes on.
        reqLitecall = true;

        final String strQuest = _Global.getGID("request");
        ContentValues cvData = new ContentValues();
        cvData.put("s_function", "s_get_shop");
        cvData.put("s_cuacc", _Global.getUserEmail());
        cvData.put("s_orgcode", _Global.getOrgCode());
        cvData.put("s_role_access", _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_MOVEMENT, true));

        dbRequest mdbReq = new dbRequest(ctx);
        // Earlier s_get_shop requests are removed before the new one is filed.
        mdbReq.deleteByFunction("s_get_shop");
        Bundle bReqResp = mdbReq.ReqData(strQuest, cvData);
        mdbReq.close();
        if (bReqResp.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            // The main looper is used, so each poll runs on the UI thread and can update the
            // dialog and rebuild the table directly.
            final Handler handler2 = new Handler(Looper.getMainLooper());
            // The first check runs as soon as possible; the Runnable reschedules itself only from
            // the branch that is not a success.
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    if (reqLitecall == false) return;

                    Bundle bXml = new Bundle();
                    bXml.putString("s_quest_num", strQuest);
                    bXml.putString("s_cuacc", _Global.getUserEmail());
                    bXml.putString("s_orgcode", _Global.getOrgCode());

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    // Asks the content provider for the data downloaded for this request number; a
                    // null reply ends the poll with the table unchanged.
                    Bundle data_req = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", bXml);

                    if (data_req == null) {

                        mProgressDialog.dismiss();
                        reqLitecall = false;

                    } else if (data_req.getInt("iResult") == 0) {//success

                        String listDataGet = data_req.getString("ja_list_data");
                        if (listDataGet == null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                        } else {
                            // A null or "[]" list means nothing to save, so the poll ends and the
                            // table is left as it is.
                            if (listDataGet.equalsIgnoreCase("[]")) {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                            } else {
                                try {
                                    JSONArray userArray = new JSONArray(listDataGet);
                                    JSONObject userObject = userArray.getJSONObject(0);

                                    int len = userArray.length();
                                    if (len > 0) {

                                        // The nested upload field of the first element is parsed
                                        // and put back into the reply as a JSON string before the
                                        // whole bundle is handed to MyServiceSaveToDb.
                                        JSONObject mExtra = new JSONObject(userObject.get("_plain_app_upload_field").toString());
                                        data_req.putString("_plain_app_upload_field", mExtra.toString());

                                        dbConfigShop mdbConfigShop = new dbConfigShop(ctx);

                                        mdbConfigShop.MyServiceSaveToDb(data_req);
                                        mdbConfigShop.close();

                                        // Reloads the table from the local table the save just
                                        // wrote.
                                        getDataFromDB();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure shows the failure toast, but the dialog is
                                    // still dismissed below.
                                    Toast.makeText(ctx, "บันทึกไม่สำเร็จ", Toast.LENGTH_LONG).show();
                                }

                                mProgressDialog.dismiss();
                                reqLitecall = false;
                            }
                        }
                    } else {
                        // Every reply that is neither a success nor null sets these two global
                        // flags, whether or not polling goes on.
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;
                        // A result of -3 skips the message handling; the remaining-time check
                        // below still runs.
                        if(data_req.getInt("iResult")!=-3){
                            String sR = data_req.getString("sResult");
                            if (sR != null) {
                                if (!sR.isEmpty()) {
                                    sR = sR.replace("-1", "");
                                    sR = sR.replace("lost pw call fail", "");
                                    // the result of this check is not used
                                    sR.equalsIgnoreCase("Waiting");
                                }
                            }
                        }
                        // keep polling until the timeout is reached
                        if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                            // Seconds left, using integer division of the elapsed time. For
                            // example, with a timeout of 30 and 12,400 ms gone, 12400 / 1000 = 12,
                            // so the dialog shows 18.
                            int iSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            dbRequest mdbReq = new dbRequest(ctx);
                            // The waiting text depends on whether the request has been confirmed
                            // in the request table.
                            boolean itExist = mdbReq.getDataConfirm(strQuest);
                            mdbReq.close();
                            String msgwaiting = (itExist) ? "ร้องขอแล้วรอสักครู่..." : "กำลังร้องขอรอสักครู่...";
                            mProgressDialog.setMessage(msgwaiting + String.valueOf(iSec));
                            // Reposts the same Runnable, so the start time and request number
                            // carry over to the next check one second later.
                            handler2.postDelayed(this, 1 * 1000);
                        } else {

                            // The timeout has passed without data, so the dialog closes and the
                            // table is left unchanged.
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }
                    }
                }
            });
        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * Takes a View so it can be bound as a click handler; it starts the same request as the
     * refresh menu item.
     */
    public void onClickReqAgain(View v) {

        requestFromCloud();

    }

    /**
     * Clearing the flag makes any poll already queued on the handler return without touching the
     * dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        reqLitecall         = false                 ;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The keys are resource-id names; genView gets the value for the id it is handling.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtHeader","รายการตั้งค่า shop");
    }

    /**
     * Loads the translation rows for this screen in the user's language and applies them to views
     * found from the window's decor view. If there are no rows, or fewer than 4, the screen's text
     * list is regenerated and queried again before the rows are applied. Each row's id name is
     * resolved to a resource id and handed to genView with the cvText default.
     */
    private void getTranslateFromDb(){

        String defaultLanguage  = new dbUserProfile(this).getMyLanguage()      ;
        dbTranslate mdb         = new dbTranslate(this);

        Cursor cItems           = mdb.getAllItemFromActivity("CONFIG_SHOP_ACTIVITY", defaultLanguage)         ;
        if (cItems!=null){
            cItems.moveToFirst()        ;
            int iRow = cItems.getCount();
            if (iRow>0){

                // Fewer than 4 rows is treated as an incomplete set. For example, 2 rows trigger
                // the regeneration and the new count drives the loop.
                if (iRow<4){
                    cItems.close();
                    mdb.genTextFromListconfigshop(null);
                    mdb.genEmptyTextListconfigshop(defaultLanguage);
                    cItems = mdb.getAllItemFromActivity("CONFIG_SHOP_ACTIVITY", defaultLanguage);
                    cItems.moveToFirst();
                    iRow = cItems.getCount();
                }
                //== found item
                for (int i=0;i<iRow;i++){

                    String r_id_item    = cItems.getString(cItems.getColumnIndex("s_translate_item_r_id"))         ;
                    String str_value    = cItems.getString(cItems.getColumnIndex("s_translate_item_text"))         ;
                    String item_type    = cItems.getString(cItems.getColumnIndex("s_translate_item_type"))        ;
                    // getIdentifier returns 0 for a name with no matching id, so such rows are
                    // skipped by the check below.
                    int item_id         = getResources().getIdentifier(r_id_item,"id", this.getPackageName())                                                  ;


                    if(item_id>0){
                        mdb.genView(this,this.getWindow().getDecorView(),item_id,str_value,item_type,r_id_item,defaultLanguage,"CONFIG_SHOP_ACTIVITY",cvText.getAsString(r_id_item));
                    }

                    cItems.moveToNext();

                }

            }else{// not found item
                cItems.close();
                mdb.genTextFromListconfigshop(null);
                mdb.genEmptyTextListconfigshop(defaultLanguage);
                cItems = mdb.getAllItemFromActivity("CONFIG_SHOP_ACTIVITY", defaultLanguage);
                if (cItems!=null){
                    cItems.moveToFirst();
                    iRow = cItems.getCount();


                    for (int i=0;i<iRow;i++){

                        String r_id_item    = cItems.getString(cItems.getColumnIndex("s_translate_item_r_id"))         ;
                        String str_value    = cItems.getString(cItems.getColumnIndex("s_translate_item_text"))         ;
                        String item_type    = cItems.getString(cItems.getColumnIndex("s_translate_item_type"))        ;
                        int item_id         = getResources().getIdentifier(r_id_item,"id", this.getPackageName())                                                  ;


                        if(item_id>0){
                            mdb.genView(this,this.getWindow().getDecorView(),item_id,str_value,item_type,r_id_item,defaultLanguage,"CONFIG_SHOP_ACTIVITY",cvText.getAsString(r_id_item));
                        }

                        cItems.moveToNext();

                    }
                }
            }
            // Closes whichever cursor is current, including the one opened by a re-query.
            cItems.close()  ;

        }
        mdb.close()     ;
    }

    /**
     * Same as the version without arguments, but it searches only under the given view, so it can
     * label a row that was inflated after the first pass.
     */
    private void getTranslateFromDb(View v){

        String defaultLanguage  = new dbUserProfile(this).getMyLanguage()      ;
        dbTranslate mdb         = new dbTranslate(this);

        Cursor cItems           = mdb.getAllItemFromActivity("CONFIG_SHOP_ACTIVITY", defaultLanguage)         ;
        if (cItems!=null){
            cItems.moveToFirst()        ;
            int iRow = cItems.getCount();
            if (iRow>0){

                // Uses the same under-4 rule, so a call here can regenerate the list just like the
                // first pass.
                if (iRow<4){
                    cItems.close();
                    mdb.genTextFromListconfigshop(null);
                    mdb.genEmptyTextListconfigshop(defaultLanguage);
                    cItems = mdb.getAllItemFromActivity("CONFIG_SHOP_ACTIVITY", defaultLanguage);
                    cItems.moveToFirst();
                    iRow = cItems.getCount();
                }
                //== found item
                for (int i=0;i<iRow;i++){

                    String r_id_item    = cItems.getString(cItems.getColumnIndex("s_translate_item_r_id"))         ;
                    String str_value    = cItems.getString(cItems.getColumnIndex("s_translate_item_text"))         ;
                    String item_type    = cItems.getString(cItems.getColumnIndex("s_translate_item_type"))        ;
                    int item_id         = getResources().getIdentifier(r_id_item,"id", this.getPackageName())                                                  ;


                    if(item_id>0){
                        // Uses v rather than the decor view, so views outside v are not changed.
                        mdb.genView(this,v,item_id,str_value,item_type,r_id_item,defaultLanguage,"CONFIG_SHOP_ACTIVITY",cvText.getAsString(r_id_item));
                    }

                    cItems.moveToNext();

                }

            }else{// not found item
                // Handles an empty result the same way as the first pass: it regenerates the list,
                // queries again and applies the rows it gets.
                cItems.close();
                mdb.genTextFromListconfigshop(null);
                mdb.genEmptyTextListconfigshop(defaultLanguage);
                cItems = mdb.getAllItemFromActivity("CONFIG_SHOP_ACTIVITY", defaultLanguage);
                if (cItems!=null){
                    cItems.moveToFirst();
                    iRow = cItems.getCount();


                    for (int i=0;i<iRow;i++){

                        String r_id_item    = cItems.getString(cItems.getColumnIndex("s_translate_item_r_id"))         ;
                        String str_value    = cItems.getString(cItems.getColumnIndex("s_translate_item_text"))         ;
                        String item_type    = cItems.getString(cItems.getColumnIndex("s_translate_item_type"))        ;
                        int item_id         = getResources().getIdentifier(r_id_item,"id", this.getPackageName())                                                  ;


                        if(item_id>0){
                            mdb.genView(this,v,item_id,str_value,item_type,r_id_item,defaultLanguage,"CONFIG_SHOP_ACTIVITY",cvText.getAsString(r_id_item));
                        }

                        cItems.moveToNext();

                    }
                }
            }
            // Closes the cursor that is current, including the one opened by a re-query.
            cItems.close()  ;

        }
        mdb.close()     ;
    }

}
