/*
 * Lets a user edit the branch list of one customer, whose code and name arrive as intent extras.
 * Edits are staged in a temporary table first. Adding or changing a branch writes a temp row, and
 * deleting a saved branch marks it in temp. After each change the visible table is rebuilt from
 * saved rows overlaid by temp rows. The done action writes the temp rows onto the saved branches
 * and resets temp, while clear discards temp. Refresh queues a request and polls a content
 * provider on the main thread until branch data arrives or a timeout passes, and label texts come
 * from a per-language translation table.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBranchActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; the menu setup, the cloud request and the polling runnable
     * use it to reach the database helpers and the content resolver.
     */
    Context ctx;
    /**
     * Default label texts keyed by view id name; setCvTextDefault must fill it before
     * getTranslateFromDb reads it, which is the order onCreate uses.
     */
    ContentValues cvText;
    /**
     * Customer code that scopes every branch query, temp insert, duplicate check and save in this
     * screen.
     */
    String sCusCode = "";
    String sCusName = "";
    int iDefaultRow = 30;
    /**
     * Time in milliseconds of the last refresh request; starting at zero lets the first refresh
     * through at once, because the elapsed time is then far above 10000.
     */
    long lStartTimeReq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_customer_branch);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.setTitle("เพิ่มสาขา");

        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // defaults of both fields.
        sCusCode = getIntent().getStringExtra("s_gperson_code");
        sCusName = getIntent().getStringExtra("s_partner_name");

        TextView txtCusCode = (TextView) findViewById(R.id.txtCusCode);
        TextView txtCusName = (TextView) findViewById(R.id.txtCusName);

        txtCusCode.setText(sCusCode);
        txtCusName.setText(sCusName);

        ctx = this;

        TextView edtSearch = (TextView)findViewById(R.id.edtSearch);
        // Every edit of the search text rebuilds the whole table, so both branch queries run again
        // on each keystroke.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getBranchCode();
            }
        });

        // The table is built first, then cvText is filled, and only then can getTranslateFromDb
        // pass cvText values to genView.
        getBranchCode();
        setCvTextDefault();
        getTranslateFromDb();
    }

    /**
     * Rebuilds the table in two passes: saved branches from getAllBranch, each overlaid by its
     * temp row when one exists, then the rows from getAllBranchTemp. Both queries take the trimmed
     * search text and the same "50" argument. iRow numbers rows across both passes and skips rows
     * hidden as deleted, so the shown numbers stay consecutive.
     */
    public void getBranchCode(){
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tbLayout = (TableLayout) findViewById(R.id.tbLayout);
        // The method runs after every change, so old rows must go first or they would appear
        // twice.
        tbLayout.removeAllViews();

        int iRow = 0;
        dbPartnerBranch dbPartnerBranch = new dbPartnerBranch(this);

        TextView edtSearch = (TextView)findViewById(R.id.edtSearch);
        String sSearch = edtSearch.getText().toString().trim();

        Cursor cur = dbPartnerBranch.getAllBranch(sCusCode,sSearch,"50");
        if(cur != null) {
            int iCount = cur.getCount();
            if(iCount > 0)
            {
                cur.moveToFirst();
                for (int i = 0; i < iCount; i++)
                {
                    String sBranchCode = "";
                    String sBranchName = "";
                    String sRowID = "";
                    TextView txtNo,edtBranchCode, edtBranchName, txtRowID;
                    TableRow row;
                    ImageView imgDel;


                    // Saved values are read first and may be replaced by the temp row below.
                    sBranchCode = cur.getString(cur.getColumnIndex("s_partner_branch_item_code"));
                    sBranchName = cur.getString(cur.getColumnIndex("s_partner_branch_item_name"));
                    sRowID = cur.getString(cur.getColumnIndex("_id"));

                    row = (TableRow)inflater.inflate(R.layout.tablerow_customer_branch, tbLayout, false);

                    txtNo = (TextView)row.findViewById(R.id.txtNo);
                    edtBranchCode = (TextView)row.findViewById(R.id.edtBranchCode);
                    edtBranchName = (TextView)row.findViewById(R.id.edtBranchName);
                    txtRowID = (TextView)row.findViewById(R.id.txtRowID);
                    TextView txtTempRowID = (TextView)row.findViewById(R.id.txtTempRowID);
                    txtTempRowID.setText("");

                    //=== check temp
                    String sAddChgDelCancel = "";

                    // A temp row keyed by this saved _id holds an unsaved edit; its code, name and
                    // action replace the saved values and the row is highlighted so pending
                    // changes stand out.
                    Cursor curItem = dbPartnerBranch.getAllBranchTempByID(sRowID);
                    if (curItem != null)
                    {
                        int icntItem = curItem.getCount();
                        if(icntItem > 0) {
                            curItem.moveToFirst();
                            sBranchCode = curItem.getString(curItem.getColumnIndex("s_partner_branch_item_code"));
                            sBranchName = curItem.getString(curItem.getColumnIndex("s_partner_branch_item_name"));

                            sAddChgDelCancel = curItem.getString(curItem.getColumnIndex("s_addchgdelcancel"));
                            row.setBackgroundColor(Color.parseColor("#fffdce"));
                        }

                        curItem.close();

                        // A temp row without an action value counts as an edit, and the null check
                        // keeps equalsIgnoreCase from failing.
                        if(sAddChgDelCancel == null){
                            sAddChgDelCancel = "";
                        }

                        // A branch marked for deletion is left out until saved. The cursor must
                        // still advance before continue, or the next pass would read the same row
                        // again; iRow is not increased, so numbering stays gap-free.
                        if(sAddChgDelCancel.equalsIgnoreCase("delete")){
                            cur.moveToNext();
                            continue;
                        }
                    }

                    // Anonymous listeners can only capture final locals, so the per-row values are
                    // copied here.
                    final String sFinalBranchCode = sBranchCode;
                    final String sFinalBranchName = sBranchName;
                    final String sRowID1 = sRowID;

                    edtBranchCode.setText(sFinalBranchCode);
                    edtBranchName.setText(sFinalBranchName);
                    txtRowID.setText(sRowID1);

                    // Tapping the code loads this branch into the activity's editor fields, with
                    // the saved id set and the temp id cleared, so the next update is staged
                    // against the saved branch.
                    edtBranchCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView edtCode = (TextView) findViewById(R.id.edtCode);
                            TextView edtName = (TextView) findViewById(R.id.edtName);
                            TextView txtRowID = (TextView) findViewById(R.id.txtRowID);
                            TextView txtTempRowID = (TextView) findViewById(R.id.txtTempRowID);

                            edtCode.setText(sFinalBranchCode);
                            edtName.setText(sFinalBranchName);
                            txtRowID.setText(sRowID1);
                            txtTempRowID.setText("");
                        }
                    });

                    imgDel = (ImageView) row.findViewById(R.id.imgDel);
                    imgDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // false marks a saved branch: deleteItemByID records a delete mark in
                            // temp instead of removing anything.
                            deleteItemByID(sRowID1, false);
                        }
                    });

                    iRow += 1;

                    txtNo.setText(String.valueOf(iRow));
                    tbLayout.addView(row);
                    cur.moveToNext();
                }
            }
            cur.close();
        }

        // Second pass: every row from the temp query is highlighted, and its id goes into
        // txtTempRowID while txtRowID stays empty.
        cur = dbPartnerBranch.getAllBranchTemp(sCusCode,sSearch,"50");
        if(cur != null)
        {
            int iCount = cur.getCount();
            if(iCount > 0) {
                cur.moveToFirst();
                for(int i=0 ; i<iCount ; i++){
                    String sBranchCode = "";
                    String sBranchName = "";
                    String sRowID = "";
                    TextView txtNo,edtBranchCode, edtBranchName, txtRowID, txtTempRowID;
                    TableRow row;
                    ImageView imgDel;

                    sBranchCode = cur.getString(cur.getColumnIndex("s_partner_branch_item_code"));
                    sBranchName = cur.getString(cur.getColumnIndex("s_partner_branch_item_name"));
                    sRowID = cur.getString(cur.getColumnIndex("_id"));

                    row =(TableRow) inflater.inflate(R.layout.tablerow_customer_branch, tbLayout, false);
                    row.setBackgroundColor(Color.parseColor("#fffdce"));

                    txtNo = (TextView) row.findViewById(R.id.txtNo);
                    edtBranchCode = (TextView) row.findViewById(R.id.edtBranchCode);
                    edtBranchName = (TextView) row.findViewById(R.id.edtBranchName);
                    txtRowID = (TextView) row.findViewById(R.id.txtRowID);
                    txtTempRowID = (TextView) row.findViewById(R.id.txtTempRowID);

                    edtBranchCode.setText(sBranchCode);
                    edtBranchName.setText(sBranchName);
                    txtRowID.setText("");
                    txtTempRowID.setText(sRowID);

                    final String sTempRowID = sRowID;
                    final String sFinalBranchCode = sBranchCode;
                    final String sFinalBranchName = sBranchName;

                    // Tapping loads this temp entry with only the temp id set, so a following
                    // update targets that temp row and not a saved branch.
                    edtBranchCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView edtCode = (TextView) findViewById(R.id.edtCode);
                            TextView edtName = (TextView) findViewById(R.id.edtName);
                            TextView txtRowID = (TextView) findViewById(R.id.txtRowID);
                            TextView txtTempRowID = (TextView) findViewById(R.id.txtTempRowID);

                            edtCode.setText(sFinalBranchCode);
                            edtName.setText(sFinalBranchName);
                            txtRowID.setText("");
                            txtTempRowID.setText(sTempRowID);
                        }
                    });

                    imgDel = (ImageView) row.findViewById(R.id.imgDel);
                    imgDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // true sends the temp id, so the staged row itself is removed.
                            deleteItemByID(sTempRowID, true);
                        }
                    });

                    iRow +=1;

                    txtNo.setText(String.valueOf(iRow));
                    tbLayout.addView(row);
                    cur.moveToNext();
                }
            }
            cur.close();
        }
    }

    /**
     * Appends one numbered row with a blank code and name and no click listeners.
     */
    private void genEmptyRow(int i, TableLayout tbLayout) {
        LayoutInflater inflater = getLayoutInflater();
        TableRow row;
        TextView txtNo, edtBranchCode, edtBranchName;

        row = (TableRow)inflater.inflate(R.layout.tablerow_customer_branch, tbLayout, false);
        txtNo = (TextView)row.findViewById(R.id.txtNo);
        edtBranchCode = (TextView)row.findViewById(R.id.edtBranchCode);
        edtBranchName = (TextView)row.findViewById(R.id.edtBranchName);

        txtNo.setText(String.valueOf(i));
        edtBranchCode.setText("");
        edtBranchName.setText("");

        tbLayout.addView(row);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_company, menu);

        // Refresh is shown for every user.
        menu.findItem(R.id.refresh).setVisible(true);

        //======= access  by login role
        dbCookies mainDb = new dbCookies(ctx);
        String sRole = mainDb.getString("s_user_role_role","");

        // The done action, the only menu path to SaveTransaction, is visible only when IsAccess
        // accepts the stored role against the listed role; other users can stage edits but get no
        // save action.
        MenuItem boxQ = menu.findItem(R.id.action_done);
        if(mainDb.IsAccess(sRole,new String[]{"Sale manager"})) {
            boxQ.setVisible(true);
        }else {
            boxQ.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // The up arrow behaves like the back button.
        if (id ==  android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        if (id == R.id.action_done) {
            SaveTransaction();
            return true;
        }

        if (id == R.id.action_clear) {
            ClearAllTemp();
            return true;
        }

        // Requests are throttled to one per 10 seconds. Example: a press 3400 ms after the last
        // request gives 3400/1000 = 3 by integer division, so the toast reads "Wait for request 7
        // sec". This branch has no return of its own and falls through to the super call.
        if (id == R.id.refresh) {
            if(System.currentTimeMillis() - lStartTimeReq > 10000){ //10sec
                lStartTimeReq = System.currentTimeMillis();

                loadPartnerBranchFromCloud();

                Toast.makeText(this, "Request partner branch", Toast.LENGTH_LONG).show();
            }else {
                String sMsg = "Wait for request " + String.valueOf((int) (10 -((System.currentTimeMillis() - lStartTimeReq) /1000 )) )+ " sec";
                Toast.makeText(this, sMsg, Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lock that keeps a second request and poll loop from starting while one runs; each return
     * path of the request and of the poll runnable sets it back to false.
     */
    boolean reqLiteCallPartnerBranch = false;
    private void loadPartnerBranchFromCloud()
    {
        if(reqLiteCallPartnerBranch ){
            return;
        }
        reqLiteCallPartnerBranch = true;


        // Request id from getGID; it is stored with the queued request and later sent as
        // s_quest_num to fetch that request's result.
        String strQuest = _Global.getGID("request");

        ContentValues cvReq = new ContentValues();
        cvReq.put("s_function", "s_get_partner_branch_head");
        cvReq.put("s_cuacc", _Global.getUserEmail());
        cvReq.put("s_orgcode", _Global.getOrgCode());

        dbRequest dbReq = new dbRequest(ctx);

        // Earlier queued requests for the same function are removed before the new one is queued.
        dbReq.deleteByFunction("s_get_partner_branch_head");

        Bundle bdReq = dbReq.ReqData(strQuest, cvReq);
        dbReq.close();
        // A non-zero sResult means the request was not queued, so the lock is released and no
        // polling starts.
        if (bdReq.getInt("sResult") != 0) {
            reqLiteCallPartnerBranch = false;
            return;
        }

        // Start of the poll window, used for the timeout check in the runnable.
        final long lStartTimeLoop = System.currentTimeMillis();

        // The handler uses the main looper, so the runnable, its provider call and the
        // getBranchCode rebuild all run on the UI thread, where touching the views is allowed.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (reqLiteCallPartnerBranch == false) {
                    return;
                }

                String mAuth = CsgProviderHelper.getSecureKey();
                Bundle params = new Bundle();

                params.putString("s_quest_num", strQuest);
                params.putString("s_cuacc", _Global.getUserEmail());
                params.putString("s_orgcode", _Global.getOrgCode());

                String uri = "content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA";
                Uri contentUri = Uri.parse(uri);
                // Asks the provider for data downloaded for this request id, passing the key from
                // getSecureKey as the call argument.
                Bundle result = ctx.getContentResolver().call(contentUri, "GET_DOWNLOADING_DATA", mAuth, params);

                //=== timeout leave unlock to next round
                if (result == null) {
                    reqLiteCallPartnerBranch = false;
                    return;
                }

                // iResult zero means the provider has answered, so this round stops here whatever
                // the data turns out to be.
                if (result.getInt("iResult") == 0) {
                    String ja_list_data = result.getString("ja_list_data");
                    if (ja_list_data == null) {
                        reqLiteCallPartnerBranch = false;
                        return;
                    }
                    if (ja_list_data.equalsIgnoreCase("[]")) { //ยังไม่มี data
                        reqLiteCallPartnerBranch = false;
                        return;
                    }

                    try {
                        JSONArray ja = new JSONArray(ja_list_data);

                        // Only the first array element is used: its _plain_app_upload_field value
                        // is parsed, re-serialised into a Bundle, stored through
                        // MyServiceSaveToDb, and then the table is rebuilt to show it.
                        JSONObject jo = ja.getJSONObject(0);
                        if (ja.length() > 0) {
                            JSONObject jField = new JSONObject(jo.get("_plain_app_upload_field").toString());
                            Bundle saveBundle = new Bundle();
                            saveBundle.putString("_plain_app_upload_field", jField.toString());

                            dbPartnerBranch dbPartnerBranch = new dbPartnerBranch(ctx);
                            dbPartnerBranch.MyServiceSaveToDb(saveBundle);
                            dbPartnerBranch.close();

                            getBranchCode();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    reqLiteCallPartnerBranch = false;
                } else {
                    // Any other iResult sets the global download and send flags, then retries once
                    // a second until intGCM_Timeout seconds have passed; with a 30-second timeout
                    // that allows about 30 rounds.
                    _Global.boolHasDownload = true;
                    _Global.boolSendCompleted = true;
                    if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                        handler.postDelayed(this, 1000);
                    } else {
                        reqLiteCallPartnerBranch = false;
                    }
                }
            }

        });
    }

    /**
     * iResult holds the outcome of the last write, and the loop stops at the first write returning
     * zero or less. Example: three temp rows with the second failing leaves iResult at zero, so
     * temp is kept and the toast is shown. Rows with an empty code are skipped without changing
     * iResult, and no temp rows at all also leave it at zero. The screen closes in both outcomes.
     */
    private void SaveTransaction(){
        int iResult = 0;

        dbPartnerBranch dbPartnerBranch = new dbPartnerBranch(this);

        Cursor curTemp = dbPartnerBranch.getAllBranchTempForSave(sCusCode);
        if(curTemp != null){
            int iCount = curTemp.getCount();
            if(iCount > 0) {
                curTemp.moveToFirst();
                for(int i=0 ; i<iCount ; i++){
                    ContentValues cv = new ContentValues();
                    // Copies the whole cursor row into cv so that each column can be read by name.
                    DatabaseUtils.cursorRowToContentValues(curTemp, cv);

                    String sRowIDHead = cv.getAsString("s_partner_branch_item_row_id");
                    String sBranchCode = cv.getAsString("s_partner_branch_item_code");
                    String sBranchName = cv.getAsString("s_partner_branch_item_name");
                    String sAddChgDelCancel = cv.getAsString("s_addchgdelcancel");

                    //remove field
                    cv.remove("s_partner_branch_item_row_id");
                    cv.remove("s_addchgdelcancel");
                    cv.remove("_id");

                    // Missing values become empty strings so the comparison below and the write
                    // calls get non-null text.
                    if(sRowIDHead == null) {sRowIDHead = "";}
                    if(sAddChgDelCancel == null) {sAddChgDelCancel = "";}

                    // A row marked for deletion removes the saved branch by the saved row id it
                    // carries.
                    if(sAddChgDelCancel.equalsIgnoreCase("delete")){
                        iResult = dbPartnerBranch.deleteBranchByID(sRowIDHead);
                    }else {
                        if(sBranchCode.isEmpty()){
                            curTemp.moveToNext();
                            continue;
                        }

                        // Other rows are written with this customer's code and name through
                        // resendCustomer, together with the saved row id, which stays empty for an
                        // entry that has no saved row.
                        ContentValues cvHead = new ContentValues();
                        cvHead.put("s_gperson_code",sCusCode);
                        cvHead.put("s_partner_name",sCusName);
                        cvHead.put("s_partner_branch_item_code",sBranchCode);
                        cvHead.put("s_partner_branch_item_name",sBranchName);

                        iResult = dbPartnerBranch.resendCustomer(sCusCode, sRowIDHead, cvHead);
                    }

                    if(iResult > 0) {
                        curTemp.moveToNext();
                    }else {
                        break;
                    }
                }
            }
            curTemp.close();
        }

        // Temp rows are reset for this customer only when the last write succeeded.
        if(iResult > 0){
            //======= reset
            dbPartnerBranch.resetTempByCode(sCusCode);
            finish();
        }else {
            Toast.makeText(this, "ไม่มีการเปลี่ยนแปลง", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Its signature fits a layout onClick handler. After validation it stages the editor values in
     * temp through insertBranchTemp, passing both the saved and the temp id; both are empty for a
     * fresh entry because the fields are cleared after each staging.
     */
    public void onClickUpdateTemp(View view) {
        if(ValidateCode()) {
            TextView edtCode = (TextView) findViewById(R.id.edtCode);
            TextView edtName = (TextView) findViewById(R.id.edtName);
            TextView txtRowID = (TextView) findViewById(R.id.txtRowID);
            TextView txtTempRowID = (TextView) findViewById(R.id.txtTempRowID);

            String sCode = edtCode.getText().toString().trim();
            String sName = edtName.getText().toString().trim();
            String sRowID = txtRowID.getText().toString().trim();
            String sTempRowID = txtTempRowID.getText().toString().trim();

            dbPartnerBranch dbPartnerBranch = new dbPartnerBranch(this);
            ContentValues cv = new ContentValues();
            cv.put("s_gperson_code", sCusCode);
            cv.put("s_partner_branch_item_code", sCode);
            cv.put("s_partner_branch_item_name", sName);
            cv.put("s_partner_branch_item_row_id", sRowID);
            dbPartnerBranch.insertBranchTemp(sRowID, sTempRowID, cv);

            // Clearing both ids matters: otherwise the next entry would again be staged against
            // the branch edited just now.
            edtCode.setText("");
            edtName.setText("");
            txtRowID.setText("");
            txtTempRowID.setText("");

            getBranchCode();
        }
    }

    /**
     * Unlike the reset after saving, resetTemp gets no customer code. Setting the search text to
     * empty also fires the search watcher, so the table is rebuilt once there and once more by the
     * explicit call.
     */
    private void ClearAllTemp(){
        dbPartnerBranch dbPartnerBranch = new dbPartnerBranch(this);
        dbPartnerBranch.resetTemp();

        TextView edtSearch = (TextView)findViewById(R.id.edtSearch);
        edtSearch.setText("");

        getBranchCode();
    }

    /**
     * A saved branch is only marked in temp, which hides it until SaveTransaction deletes it. A
     * temp row is removed outright. The table is rebuilt after either change.
     */
    private void  deleteItemByID(String sRowID, boolean inTemp){

        dbPartnerBranch dbPartnerBranch = new dbPartnerBranch(this);

        if(!inTemp){
            dbPartnerBranch.markDeleteByID(sRowID, sCusCode);
        }else {
            dbPartnerBranch.deleteTempByID(sRowID);
        }

        dbPartnerBranch.close();

        getBranchCode();
    }

    /**
     * Checks in order: empty code, empty name, then a duplicate code. The first failure shows a
     * toast, focuses the field concerned and returns false. checkHasCode receives both ids along
     * with the code and customer.
     */
    private boolean ValidateCode() {
        dbPartnerBranch dbPartnerBranch = new dbPartnerBranch(this);

        TextView edtCode = (TextView) findViewById(R.id.edtCode);
        TextView edtName = (TextView) findViewById(R.id.edtName);
        TextView txtRowID = (TextView) findViewById(R.id.txtRowID);
        TextView txtTempRowID = (TextView) findViewById(R.id.txtTempRowID);

        String sCode = edtCode.getText().toString().trim();
        String sName = edtName.getText().toString().trim();
        String sRowID = txtRowID.getText().toString().trim();
        String sTempRowID = txtTempRowID.getText().toString().trim();

        if(sCode.isEmpty()){
            Toast.makeText(this, "กรุณาใส่รหัสสาขา", Toast.LENGTH_LONG).show();
            edtCode.requestFocus();
            return false;
        }

        if(sName.isEmpty()){
            Toast.makeText(this, "กรุณาใส่ชื่อสาขา", Toast.LENGTH_LONG).show();
            edtName.requestFocus();
            return false;
        }

        boolean bResult = dbPartnerBranch.checkHasCode(sCusCode, sCode, sRowID, sTempRowID);
        if(bResult){
            Toast.makeText(this, "รหัสซ้ำ", Toast.LENGTH_LONG).show();
            edtCode.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Fallback texts keyed by view id name; genView receives the value for each translated view,
     * or null when no default exists for that name.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();

        cvText.put("passcode","รหัส:");
    }

    /**
     * Loads the translation rows for this activity and the user's language. When there are none,
     * or fewer than 8, the entries are generated and empty texts added, then the rows are read
     * again. Each row's r_id is resolved to a view id by name, and getIdentifier returns 0 for
     * names with no such id, so those rows are skipped. Example: 5 rows found triggers
     * regeneration before any text is applied.
     */
    private void getTranslateFromDb() {
        final String sActivity = "CUSTOMER_BRANCH_ACTIVITY";

        int icntItem = 0,iTxtNodeId = 0;
        Cursor curItem = null;
        String sRID = "",sType = "",sText;

        dbUserProfile mydb = new dbUserProfile(this);
        final String sLang = mydb.getMyLanguage();

        //================
        dbTranslate db =new dbTranslate(this);
        curItem = db.getAllItemFromActivity(sActivity, sLang);
        if(curItem != null) {
            curItem.moveToFirst();
            icntItem = curItem.getCount();
            if(icntItem > 0) {
                // Below 8 rows the stored set counts as incomplete and is generated again before
                // use.
                if(icntItem < 8) {
                    db.genTextFromCustomerBranch(null);                                       //gen รายการข้อความ
                    db.genEmptyTextCustomerBranch(sLang);   //gen ข้อความว่าง

                    //reload text
                    curItem.close();
                    curItem = db.getAllItemFromActivity(sActivity, sLang);
                    // If the reload yields no cursor, the helper is closed and no text is applied.
                    if(curItem == null) {
                        db.close();
                        return;
                    }
                    curItem.moveToFirst();
                    icntItem = curItem.getCount();
                }

                for(int i=0 ; i<icntItem ; i++) {
                    //get R Text
                    sRID = curItem.getString(curItem.getColumnIndex("s_translate_item_r_id"));
                    sText = curItem.getString(curItem.getColumnIndex("s_translate_item_text"));
                    sType = curItem.getString(curItem.getColumnIndex("s_translate_item_type"));
                    iTxtNodeId = getResources().getIdentifier(sRID, "id", getPackageName());
                    if(iTxtNodeId > 0) {
                        db.genView(this, getWindow().getDecorView(), iTxtNodeId, sText, sType, sRID, sLang, sActivity, cvText.getAsString(sRID));
                    }
                    curItem.moveToNext();
                }
            }else {
                db.genTextFromCustomerBranch(null);                                       //gen รายการข้อความ
                db.genEmptyTextCustomerBranch(sLang);   //gen ข้อความว่าง

                //reload text
                curItem.close();
                curItem = db.getAllItemFromActivity(sActivity, sLang);
                if(curItem != null) {
                    curItem.moveToFirst();
                    icntItem = curItem.getCount();
                    for (int i = 0; i < icntItem; i++) {
                        //get R Text
                        sRID = curItem.getString(curItem.getColumnIndex("s_translate_item_r_id"));
                        sText = curItem.getString(curItem.getColumnIndex("s_translate_item_text"));
                        sType = curItem.getString(curItem.getColumnIndex("s_translate_item_type"));
                        iTxtNodeId = getResources().getIdentifier(sRID, "id", getPackageName());
                        if(iTxtNodeId > 0) {
                            db.genView(this, getWindow().getDecorView(), iTxtNodeId, sText, sType, sRID, sLang, sActivity, cvText.getAsString(sRID));
                        }
                        curItem.moveToNext();
                    }
                }
            }
            // The cursor may come from the first query or from a reload; either way it is closed
            // here once.
            if(curItem != null) {curItem.close();}
        }
        db.close();
    }

}
