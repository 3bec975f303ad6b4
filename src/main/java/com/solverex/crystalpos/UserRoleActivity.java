/*
 * Manages staff roles for the current organisation in three modes chosen by radio buttons:
 * per-user roles, per-organisation roles, and fixed-size teams. Each mode first renders what is
 * already in the local role tables. It then asks the account content provider for fresh data: a
 * REQ_LOOKUP_LITE_CALL request is sent, and a main-looper runnable polls GET_DOWNLOADING_DATA
 * until the result arrives or the timeout ends. The result is written to the local tables and the
 * list is rebuilt. Several fields are shared across these steps: reqLitecall allows one request at
 * a time, iPollGen stops stale pollers, isOnline gates edits, and isOrg/isTeam pick the mode. Team
 * members are picked in another activity, returned through onActivityResult, and written straight
 * to the role table.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRoleActivity extends AppCompatActivity {

    /**
     * Assigned anew for every row that reloadItem builds, so after a load it holds the adapter of
     * the last row only.
     */
    MyAdapter myAdapter;
    /**
     * Refreshed by the org branch of MyAdapter's checkbox listener after it rewrites an org role
     * string.
     */
    MyAdapter myAdapterOrg;
    /**
     * Set to this in onCreate so anonymous listeners and pollers can start activities, open
     * databases and build dialogs.
     */
    Context ctx;
    int iSpnSelectedItem = 0;
    /**
     * Pending user-role edits, one ContentValues per user keyed by s_user_role_cuacc, and indexed
     * by row number in MyAdapter. SaveTask receives it as params[0]. Each successful remote load
     * replaces it with an empty list.
     */
    ArrayList<ContentValues> lvCv = new ArrayList<ContentValues>();
    /**
     * Pending org-role edits keyed by s_org_role_org; SaveTask receives it as params[1] and saves
     * only entries flagged org_role_change = "1".
     */
    ArrayList<ContentValues> lvCvOrg = new ArrayList<ContentValues>();
    /**
     * Edits are allowed only while this is true (see CheckValidEditText). It is set when a remote
     * load returns iResult 0, or when the last sync is less than 10 minutes old. Starting a
     * request or pressing refresh clears it.
     */
    boolean isOnline =false;

    // Request list
    String strQuestForCuacc;
    /**
     * These status views are looked up again on every request, because reloadResume and
     * onRadioClicked replace the layout. LoadItemFromCloud points the same fields at the
     * team-layout views instead.
     */
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    /**
     * Default display texts keyed by view resource name. getTranslateFromDb passes them to genView
     * as the fallback for each translated view.
     */
    ContentValues cvText;


    /**
     * Mode flags. They choose which list reloads after a remote load, which request refresh sends,
     * and which pending list MyAdapter edits. Dispatch checks isTeam before isOrg.
     */
    boolean isOrg = false;
    boolean isTeam = false;
    final int REFRESH_ROLE_ITEM = 22;

    /**
     * True while a request or poll is running. The Request* methods and onClickPayment refuse to
     * start while it is set, every terminal path of a poller clears it, and the payment poller
     * stops as soon as it is false.
     */
    boolean reqLitecall = false;
    /**
     * Generation counter. Each Request* poller captures its value at start and returns on its next
     * tick if the value has changed, so only the newest poll keeps running. Only
     * onClickRequesListCuacc increments it.
     */
    int iPollGen = 0;
    /**
     * Maximum members per team. The add buttons compare these against the team table's row count,
     * which includes the owner row. onCreate raises some of them for listed users, and
     * loadConfigFromDB replaces them when a config row exists.
     */
    int iTeamSale=1;
    int iTeamProduction=1;
    int iTeamBackup=1;
    int iTeamAccRobot=1;
    int iTeamConsult=3;
    int iTeamPOS=1;
    int iTeamApprove = 1;
    int iTeamSaleAdmin =5;


    /**
     * Request codes for UserNoRoleActivity. onActivityResult maps each one to the team table to
     * append to and the role string to store.
     */
    final int TEAMSALE_RESULT =1;
    final int TEAMPRODUCTION_RESULT =2;
    final int TEAMBACKUP_RESULT=3;
    final int TEAMCONSULT_RESULT =4;
    final int TEAMACC_ROBOT_RESULT=5;
    final int TEAMPOS_RESULT=6;
    final int TEAM_APPROVE=7;
    final int TEAM_SALE_ADMIN=8;

    /**
     * Fixes portrait orientation, enables the up button and sets a Thai title. For a user whose
     * email matches any entry of _gb.listSPUSer (ignoring case), it raises the team caps to 2, and
     * the approve cap to 5. It then loads translated texts. The list itself is built later in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_userrole);

        // set portrait only
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true); // show back button

        ctx = this;
        setTitle("มอบหมายตำแหน่ง");
        // The loop breaks at the first matching entry. The consult and sale-admin caps are not
        // changed here.
        for(String test:_gb.listSPUSer){
            if(_Global.getUserEmail().equalsIgnoreCase(test)){
                iTeamSale=2;
                iTeamProduction=2;
                iTeamBackup=2;
                iTeamAccRobot=2;
                iTeamPOS=2;
                iTeamApprove=5;
                break;
            }
        }

        // Must run before getTranslateFromDb, which reads cvText for fallback texts and would
        // otherwise hit a null cvText.
        setCvTextDefault();
        getTranslateFromDb();


    }

    /**
     * Throttles the user list download to once per 10 minutes. It reads the last sync time (in
     * milliseconds) from the cookie store, parses the current DB timestamp with an ISO-like
     * pattern, and subtracts 600 seconds. A new request starts only when the last sync is older
     * than that. Example: a stored 0 (never synced) is always older, so the list is requested and
     * the current time is stored.
     */
    public void SyncRoleAutoCuacc(){
        dbCookies cookies = new dbCookies(this);
        long last_update_time = cookies.getNumber("role_last_time_sync_role", 0L);
        String dsTime = _Global.CurrentDbDate(0,0,0);
        String dsformat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        SimpleDateFormat formatter = new SimpleDateFormat(dsformat);
        try{
            Date date = formatter.parse(dsTime);
            final Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            long current_date_time = cal.getTime().getTime();
            cal.add(Calendar.SECOND,-(600)); // minus 10 minutes
            long check_time = cal.getTime().getTime();
            // The timestamp is stored whatever RequestListCuacc returns. A request refused because
            // one is already running therefore still counts as a sync for the next 10 minutes.
            if(last_update_time < check_time){
                RequestListCuacc();
                cookies.setNumber("role_last_time_sync_role", current_date_time);
            }else{
                // A recent sync counts as fresh enough, so editing is allowed without a round
                // trip.
                isOnline = true;
            }
        }catch(ParseException e){
            // On a parse failure nothing is requested and isOnline keeps its previous value.
            e.printStackTrace();
        }
        // The cookie store is closed on both the success and the parse-failure path.
        cookies.close();
    }
    /**
     * Same 10-minute throttle as SyncRoleAutoCuacc. It uses its own cookie key, so the user list
     * and the org list sync on separate schedules.
     */
    public void SyncRoleAutoOrg(){
        dbCookies cookies = new dbCookies(this);
        long last_update_time = cookies.getNumber("role_last_time_sync_org", 0L);
        String dsTime = _Global.CurrentDbDate(0,0,0);
        String dsformat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        SimpleDateFormat formatter = new SimpleDateFormat(dsformat);
        try{
            Date date = formatter.parse(dsTime);
            final Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            long current_date_time = cal.getTime().getTime();
            cal.add(Calendar.SECOND,-(600)); // minus 10 minutes
            long check_time = cal.getTime().getTime();
            if(last_update_time < check_time){
                RequestListOrg();
                cookies.setNumber("role_last_time_sync_org", current_date_time);
            }else{
                isOnline =true;
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
        cookies.close();
    }

    /**
     * Rebuilds the whole mode view on every resume, so the lists show the local tables as they are
     * after returning from any launched activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadResume();
    }

    /**
     * Of the shared menu layout, only refresh is visible. Done, add and settings are hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_product_metro2, menu);
        menu.findItem(R.id.action_done).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(true);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(false);
        return true;
    }
    /**
     * Applies three gates in order, each showing a toast or dialog and returning false. The device
     * must use automatic time, a sync must have succeeded (isOnline), and the table must have at
     * least one child view.
     */
    private boolean CheckValidEditText() {
        if(!ValidateAutomaticTime.checkAutomaticTime(this)){
            return false;
        }
        if(!isOnline) {
            Toast.makeText(getApplicationContext(), "Sync Role Please...", Toast.LENGTH_SHORT).show();
            return false;
        }
        TableLayout tlItem = (TableLayout) findViewById(R.id.tlInvItems);

        if (tlItem.getChildCount() == 0) {
            Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Up goes back. Done saves only after CheckValidEditText passes. Refresh goes through
     * onClickRequesListCuacc, which cancels any running poll and chooses the request that matches
     * the current mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_done) {
            if (CheckValidEditText()) {
                SaveTransaction();
            }
            return true;
        } else if (id == R.id.refresh) {
            onClickRequesListCuacc(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Packs both pending lists into one array for SaveTask, which saves them off the main thread
     * and then finishes this activity.
     */
    private void SaveTransaction(){
        SaveTask asyncTask = new SaveTask();
        ArrayList<ContentValues>[] params = new ArrayList[2];
        params[0] = lvCv;
        params[1] = lvCvOrg;
        asyncTask.execute(params);
    }


    /**
     * Marks the user radio as checked, shows the request status bar, and leaves the table holding
     * only the header row at index 0. reloadItem depends on this order, because it inserts owner
     * rows at index 1, directly under the header.
     */
    private void reloadHeader() {
        // Make header checkbox
        RadioButton rdBillType = (RadioButton) findViewById(R.id.rdUser);
        rdBillType.setChecked(true);

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        llRequestGProduct.setVisibility(View.VISIBLE);

        TableLayout tlItem = (TableLayout) findViewById(R.id.tlInvItems);
        LayoutInflater inflater = getLayoutInflater();
        tlItem.removeAllViews();
        TableRow itemList = (TableRow) inflater.inflate(R.layout.tablerow_user_role_header, tlItem, false);
        tlItem.addView(itemList);
    }

    /**
     * Builds one table row per local role record, using either the active-only or the full query
     * depending on showAll. Each row shows a counter, the nickname or account, the role lines, a
     * sign-in checkbox and an edit button. isFromResume is not read here.
     */
    private void reloadItem(boolean isFromResume, boolean showAll) {
        //get table layout
        TableLayout tlItem = (TableLayout) findViewById(R.id.tlInvItems);
        LayoutInflater inflater = getLayoutInflater();
        dbUserRole db = new dbUserRole(this);


        Cursor cursor;
        if(!showAll) {
            cursor = db.getUserListIsActive("s_user_role_cuacc");
        } else {
            cursor = db.getUserList("s_user_role_cuacc");
        }
        int iCursorRecords = 0;
        // Add items to table
        String[] listRole =  {"administrator","accountant","Accounting manager","Sale manager","auditor","treasurer","Purchasing manager","Account receivable","Account payable","CEO","CFO","COO","Factory manager","Warehouse manager"};
        String[] listStatus = {"active","inactive","pending"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, listStatus);

        // A null cursor leaves the count at 0, so the empty hint is shown and no rows are built.
        if (cursor != null) {
            cursor.moveToFirst();
            iCursorRecords = cursor.getCount();
        }
        if (iCursorRecords > 0) {
            int iCursorRowCount = 0;
            int iSelectedRow =0;
            while (iCursorRowCount < iCursorRecords) {
                iCursorRowCount++;
                String strCounter = String.valueOf(iCursorRowCount);
                TableRow itemList = (TableRow) inflater.inflate(R.layout.tablerow_user_role_item, tlItem, false);
                // The tag is the row's 1-based position at inflate time, not its final position
                // when it is inserted under the header.
                itemList.setTag(Integer.toString(tlItem.getChildCount()+1));
                // Fill item detail in row
                TextView textCounter = (TextView) itemList.findViewById(R.id.txtNo);
                TextView textCuacc = (TextView) itemList.findViewById(R.id.txtCuacc);
                ImageView imageEditItem = (ImageView) itemList.findViewById(R.id.btnEdit);
                LinearLayout linearLayout = (LinearLayout) itemList.findViewById(R.id.llItem);
                final String strCuacc = cursor.getString(cursor.getColumnIndex("s_user_role_cuacc"));
                String strRole = cursor.getString(cursor.getColumnIndex("s_user_role_role"));
                String strStatus = cursor.getString(cursor.getColumnIndex("s_user_role_status"));
                String strSyncStatus = cursor.getString(cursor.getColumnIndex("s_user_role_server_status"));
                String strNickname = cursor.getString(cursor.getColumnIndex("s_user_nickname"));
                // Roles are normalised before display. The string is lower-cased, "normal" becomes
                // "operator", and then "accounting firm" and "operator" are removed together with
                // an adjacent comma. Example: "Owner,Normal" becomes "owner,operator" and then
                // "owner".
                strRole = strRole.toLowerCase();
                strRole = strRole.replace("normal","operator");
                String[] sTemp  = {"accounting firm","operator"};
                for(String text:sTemp) {
                    strRole = strRole.replace(text + ",", "");
                    strRole = strRole.replace("," + text, "");
                    strRole = strRole.replace(text, "");
                }
                final CheckBox ckAccess =  itemList.findViewById(R.id.ckAccess);
                // A missing sign-in flag is treated as "1", so users without the column are shown
                // as allowed.
                String sAccessSignIn = cursor.getString(cursor.getColumnIndex("s_access_signin"));
                if(sAccessSignIn==null){
                    sAccessSignIn="1";
                }
                boolean isCheckBox = sAccessSignIn.equalsIgnoreCase("1");
                ckAccess.setChecked(isCheckBox);
                final ArrayList<String> listPosition = new ArrayList<>();
                String[] aNewRole = strRole.split(",");
                boolean statusMainBox = false;
                // Any row holding Owner is marked as the main row. If its sign-in box is already
                // checked, the box is locked, so the owner's own sign-in cannot be revoked from
                // this screen.
                for(int index=0;index<aNewRole.length;index++){
                    if(aNewRole[index].equalsIgnoreCase("Owner")){
                        if(isCheckBox){
                            ckAccess.setEnabled(false);
                        }
                        statusMainBox = true;
                    }
                    listPosition.add(aNewRole[index]);
                }
                // Ask before changing the sign-in permission
                ckAccess.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // The box has already flipped when the click arrives. isCheck is the new
                        // state the user is asking for, and the dialog text is chosen from it.
                        final CheckBox cb = (CheckBox)v;
                        final boolean isCheck = cb.isChecked();
                        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog,int which){
                                String isStatus = "0";
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Yes writes "1" for a checked box and "0" otherwise. The
                                        // change is written through PleaseUploadToCloud,
                                        // UpdateRole and AfterSaveTransaction, with no online
                                        // check.
                                        if(isCheck){
                                            isStatus = "1";
                                        }
                                        dbUserRole db = new dbUserRole(ctx);
                                        ContentValues cv= new ContentValues();
                                        cv.put("s_access_signin",isStatus);
                                        ContentValues cvToCloud = db.PleaseUploadToCloud(cv);
                                        db.UpdateRole(strCuacc,cvToCloud);
                                        db.AfterSaveTransaction();
                                        db.close();
                                        dialog.dismiss();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // No puts the checkbox back to its state before the click.
                                        ckAccess.setChecked(!isCheck);
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        };
                        String txtPopUp = "อนุญาติให้ "+strCuacc+" เข้าใช้งานได้";
                        String text = !isCheck?"ไม่อนุญาติให้ "+strCuacc+" เข้าใช้งานได้":txtPopUp;
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.alert_dialog_warning,null);
                        AlertWarningDialog warningDialog= new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY",view);
                        warningDialog.setsDetail1(text);
                        warningDialog.setShowImage(false);
                        warningDialog.setTextFromDb();
                        warningDialog.setPositiveButton(android.R.string.yes,dialogClickListener).setNegativeButton(android.R.string.no,dialogClickListener).show();
                    }
                });
                dataAdapter.getPosition(strStatus);
                textCounter.setText(strCounter);
                textCounter.setTag(Integer.toString(tlItem.getChildCount()+1));
                textCuacc.setText(strCuacc);
                // A null nickname becomes empty, and a non-empty nickname replaces the account
                // shown in the row.
                strNickname = strNickname==null?"":strNickname;
                if(!strNickname.isEmpty()){
                    textCuacc.setText(strNickname);
                }
                // Position 0 is a title box holding the whole role string. It is followed by one
                // box for each fixed role name in listRole, marked selected when the row's roles
                // contain that name ignoring case. Example: "accountant,cfo" selects the
                // "accountant" and "CFO" boxes.
                ArrayList<modelRoleBox> listState = new ArrayList<>();
                String[] arrayString = strRole.split(",");
                modelRoleBox titleBox = new modelRoleBox();
                titleBox.setTitle(strRole);
                titleBox.setSelected(false);
                listState.add(titleBox);
                for(int t=0;t<listRole.length;t++) {
                    modelRoleBox box = new modelRoleBox();
                    box.setTitle(listRole[t]);
                    String strX = listRole[t];
                    boolean isX = false;
                    for(int index=0;index<arrayString.length;index++){
                        if(arrayString[index].equalsIgnoreCase(strX)){
                            isX = true;
                            break;
                        }
                    }
                    box.setSelected(isX);
                    listState.add(box);
                }
                // Roles are sorted alphabetically and shown one per line with a leading dash. An
                // empty role string still splits into one empty element, so it shows a single "-".
                Collections.sort(listPosition);
                int size = listPosition.size();
                for(int i2=0;i2<size;i2++) {
                    String position = listPosition.get(i2);
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ll_linear_text_role, tlItem, false);
                    TextView textView = (TextView) layout.findViewById(R.id.txtRoleName);
                    textView.setText("-"+position);
                    linearLayout.addView(layout);
                }

                // iSelectedRow counts rows in cursor order, starting at 0. The adapter uses it to
                // index lvCv.
                myAdapter = new MyAdapter(this,0, listState,iSelectedRow,strCuacc);

                final String strCuaccEdit = strCuacc;
                imageEditItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Editing opens UserRole2Activity only after the sync and validation gates
                        // pass.
                        if (CheckValidEditText()) {
                            Intent mIntent = new Intent(ctx, UserRole2Activity.class);
                            mIntent.putExtra("s_user_role_cuacc", strCuaccEdit);
                            mIntent.putExtra("CheckService", true);
                            startActivity(mIntent);
                        }
                    }
                });
                // Owner row goes right below the header
                if(statusMainBox){
                    // Index 1 is directly below the header. When there are several owner rows, the
                    // one inserted last ends up on top.
                    tlItem.addView(itemList,1);
                }else{
                    tlItem.addView(itemList);
                }
                iSelectedRow++;
                cursor.moveToNext();
            }
            // The empty-list hint is hidden only when at least one record was read.
            RelativeLayout rlHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlHint.setVisibility(View.GONE);
        } else {
            RelativeLayout rlHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlHint.setVisibility(View.VISIBLE);
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
    }

    /**
     * Add to ContentValues list.
     * @param strCuacc
     * @param strData
     * @param isRole : isRole, else is Status
     */
    private void addListCv(String strCuacc, String strData, boolean isRole) {
        // Upserts an edit into lvCv keyed by account. An existing entry is changed only when its
        // stored value differs or is null (cmpStringNull), and is then flagged with
        // user_role_change = "1". A new entry gets the value without that flag. If duplicates
        // exist, each matching entry is updated.
        int size = lvCv.size();

        boolean hasCuacc = false;

        for(int i=0; i<size; i++) {
            ContentValues cv = lvCv.get(i);
            if(cv.getAsString("s_user_role_cuacc").equals(strCuacc)) {
                String holdValue;
                hasCuacc = true;
                if(isRole) {
                    // Check if role is not change from db.
                    holdValue = cv.getAsString("s_user_role_role");
                    if (this.cmpStringNull(holdValue, strData)) {
                        cv.put("s_user_role_role", strData);
                        cv.put("user_role_change", "1");
                        lvCv.set(i, cv);
                    }
                } else {
                    // Check if role is not change from db.
                    holdValue = cv.getAsString("s_user_role_status");
                    if(this.cmpStringNull(holdValue,strData)) {
                        cv.put("s_user_role_status", strData);
                        cv.put("user_role_change", "1");
                        lvCv.set(i, cv);
                        Log.d("user_role",holdValue + " ||| "+ strData);
                        Log.d("user_role","status change");
                    }
                }
            }
        }
        if(!hasCuacc) {
            // Not found in list, create new
            ContentValues cv = new ContentValues();
            cv.put("s_user_role_cuacc", strCuacc);
            if(isRole) {
                cv.put("s_user_role_role", strData);
            } else {
                cv.put("s_user_role_status", strData);
            }
            lvCv.add(cv);
        }
    }

    /**
     * Check that no other row already uses the role.
     * @param i
     * @param strRole
     * @return
     */
    private boolean hasRoleInList(int i, String strRole) {
        // Returns false when any row other than i already holds strRole as a case-sensitive
        // substring. Example: selecting "auditor" while another entry holds "auditor,treasurer" is
        // refused with a toast. An empty list always returns true.
        int size = lvCv.size();

        for(int index=0; index <size; index++) {
            if(index!=i) {
                // not check current row, skip!
                ContentValues cv = lvCv.get(index);
                String holdValue = cv.getAsString("s_user_role_role");
                if(holdValue.indexOf(strRole)!=-1) {
                    // Found role in list.
                    Toast.makeText(this, "Role ถูกใช้งานแล้ว", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when the values differ or str1 is null. For example, (null, "x") and ("a",
     * null) both give true, and ("active", "active") gives false. Callers use true as "changed".
     */
    private boolean cmpStringNull(String str1, String str2) {
        if(str1==null) {
            // str1 is null
            return true;
        } else if(str1==str2 || str1.equals(str2)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the in-flight flag and bumps iPollGen, so any running poller stops on its next tick
     * and a new request is accepted. After 400 ms it sends the request for the current mode,
     * checking isTeam first, then isOrg, then users.
     */
    public void onClickRequesListCuacc(View v){
        isOnline =false;
        reqLitecall = false;
        iPollGen++;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                if(isTeam){
                    RequestMaxTeam();
                }else if(isOrg){
                    RequestListOrg();
                }else{
                    RequestListCuacc();
                }
            }
        },400);


    }


    /**
     * Requests the org role list from the server function s_get_org_role, then polls for the
     * answer. On success the local org table is cleared and refilled, and the org list is redrawn
     * if org mode is still active. Returns true once a request was accepted and polling was
     * scheduled. Returns false on an empty key, a request already in flight, or a provider
     * exception.
     */
    private boolean RequestListOrg(){

        // isOnline stays false until the poller sees iResult 0, so edits are blocked during the
        // download.
        isOnline =false;
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String sKey = CsgProviderHelper.getSecureKey();
        // An empty secure key returns before the in-flight flag is set, so it blocks no later
        // request.
        if (sKey.isEmpty()) return false;

        Bundle bundle = new Bundle();
        // A new request id goes into strQuestForCuacc, which the poller reads on each tick. It is
        // set before the in-flight check, so even a refused call replaces the id that a running
        // poller sends.
        strQuestForCuacc = _Global.getGID("request");

        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }else{
            reqLitecall = true;
        }


        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the current global timeout, which grows after each timed-out
        // request.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching");

        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        bundle.putString("package_name",_Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        bundle.putString("s_quest_num",strQuestForCuacc);
        bundle.putString("s_priority","000");
        bundle.putString("s_cuacc",_Global.getUserEmail());
        bundle.putString("s_orgcode",_Global.getOrgCode());
        bundle.putString("s_function","s_get_org_role");

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // The secure key goes in as the call argument and the request details go in the
            // bundle. A null reply means the provider gave no answer, shown as server error "(n)".
            final Bundle rtnUser = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bundle);
            if (rtnUser == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {
                // The poller runs on the main looper, so it can update views directly. The first
                // tick is queued right away and later ticks are re-posted every second.
                final Handler handler= new Handler(Looper.getMainLooper());
                final long lStartTimeLoop = System.currentTimeMillis();
                // The generation is captured now, so a later refresh that bumps iPollGen stops
                // this loop.
                final int iGen = iPollGen;
                // Poll for the result until it arrives or times out
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iGen != iPollGen) return;

                        String sKey = CsgProviderHelper.getSecureKey();

                        // Request Data
                        Bundle bundle = new Bundle();
                        // Each tick asks for the data of the same request id with the current user
                        // and org.
                        bundle.putString("s_quest_num", strQuestForCuacc);
                        bundle.putString("s_cuacc",_Global.getUserEmail());
                        bundle.putString("s_orgcode",_Global.getOrgCode());

                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"GET_DOWNLOADING_DATA");
                        Bundle rtnUser = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, bundle);

                        if( rtnUser == null) {

                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;

                        } else {

                            // iResult 0 means the answer is ready. Any other value means the
                            // server is still working, and the poll is retried.
                            int iResult = rtnUser.getInt("iResult");

                            if ( iResult == 0 ) {

                                isOnline = true;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                // Insert ajUserInform to Sqlite
                                String sJArray1 = rtnUser.getString(("ja_list_data"));
                                if( sJArray1 == null ) {
                                    // not result from this action
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // A literal empty array means the server answered with no rows.
                                if (sJArray1.equals("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }

                                int iUserInformCount = 0;
                                try {
                                    // The payload is the first array element's
                                    // _plain_app_upload_field object. Its first key, whatever its
                                    // name, holds the array of records.
                                    JSONArray jsonArray1 = new JSONArray(sJArray1);
                                    JSONObject jsonData = jsonArray1.getJSONObject(0);
                                    if ( jsonArray1.length() > 0 ) {

                                        JSONObject ajUserInform =  (JSONObject) jsonData.get("_plain_app_upload_field");
                                        Iterator<String> iterator = ajUserInform.keys();
                                        if ( iterator.hasNext() ) {
                                            String sJUserInf = iterator.next();
                                            JSONArray jUserInfo = (JSONArray) ajUserInform.get(sJUserInf);

                                            iUserInformCount = jUserInfo.length();
                                            dbUserRole uRole = new dbUserRole(getApplicationContext());

                                            if ( iUserInformCount > 0 ) {
                                                // The local org table is cleared only when at least
                                                // one record arrived, so an empty answer keeps the
                                                // old data.
                                                uRole.resetTablesOrg();
                                                for ( int K = 0; K < iUserInformCount; K++) {
                                                    ContentValues cvToSqlite = new ContentValues();
                                                    cvToSqlite = new ContentValues();
                                                    ContentValues cvQuestData = new CsgProviderHelper().toContentValues(jUserInfo.getString(K));
                                                    // Records that parse to no values are skipped. The
                                                    // others are mapped to local columns and stored
                                                    // under their target org code.
                                                    if( cvQuestData.size() > 0 ) {
                                                        cvToSqlite.put("s_org_role_org", cvQuestData.getAsString("s_target_orgcode"));
                                                        cvToSqlite.put("s_org_role_role", cvQuestData.getAsString("s_role"));
                                                        cvToSqlite.put("s_org_role_status", cvQuestData.getAsString("s_status"));

                                                        // insert into table
                                                        uRole.UpdateOrgRole(cvQuestData.getAsString("s_target_orgcode"), cvQuestData.getAsString("s_orgcode"), cvToSqlite);
                                                    }
                                                }
                                            }

                                            uRole.close();
                                        }
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // A zero count also covers a JSON error thrown before the count
                                // was read, and reports not found.
                                if (iUserInformCount == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }
                                reqLitecall = false;

                                lvCv= new ArrayList<ContentValues>();
                                // Redraws only if the user is still in org mode, since the mode
                                // may have changed while polling.
                                if(isOrg && !isTeam){
                                    reloadHeaderOrg();
                                    reloadItemOrg(true);
                                }
                            } else if ( iResult != 0 ) {

                                // Re-polls each second until intGCM_Timeout seconds have passed.
                                // Example: with a timeout of 30 and 12.4 s elapsed, the countdown
                                // shows 30 − 12 = 18.
                                if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                    int iCounter = _Global.intGCM_Timeout;
                                    iCounter -= ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    txtCountDown.setText(String.valueOf(iCounter).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);
                                } else {

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                    // After a timeout the shared timeout grows by intGCM_UP, while
                                    // below the maximum, so the next request waits longer.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;

                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            }
            return true;
        } catch (Exception ex) {
            // Any exception from the provider call is reported, and the method returns false. The
            // in-flight flag is cleared so the user can retry.
            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            reqLitecall = false;
            return false;
        }
    }


    /**
     * Same flow as RequestListOrg, but for the user list (s_get_user_in_org). Records are merged
     * into the local role table with UpdateRoleNotChange and the table is not cleared first. The
     * team flag and the sign-in flag are copied along with role and status.
     */
    private boolean RequestListCuacc(){

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String sKey = CsgProviderHelper.getSecureKey();
        // An empty key returns false before reqLitecall is set.
        if (sKey.isEmpty()) return false;

        Bundle bundle = new Bundle();
        strQuestForCuacc = _Global.getGID("request");

        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }else{
            reqLitecall = true;
        }


        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching");

        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        bundle.putString("package_name",_Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        bundle.putString("s_quest_num",strQuestForCuacc);
        bundle.putString("s_priority","000");
        bundle.putString("s_cuacc",_Global.getUserEmail());
        bundle.putString("s_orgcode",_Global.getOrgCode());
        // The function name is the only field in this request that differs from the org and team
        // requests.
        bundle.putString("s_function","s_get_user_in_org");

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            final Bundle rtnUser = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bundle);
            if (rtnUser == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {
                final Handler handler= new Handler(Looper.getMainLooper());
                final long lStartTimeLoop = System.currentTimeMillis();
                // Captured so that onClickRequesListCuacc can stop this loop by bumping iPollGen.
                final int iGen = iPollGen;
                // Poll for the result until it arrives or times out
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iGen != iPollGen) return;

                        String sKey = CsgProviderHelper.getSecureKey();

                        // Request Data
                        Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", strQuestForCuacc);
                        bundle.putString("s_cuacc",_Global.getUserEmail());
                        bundle.putString("s_orgcode",_Global.getOrgCode());

                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"GET_DOWNLOADING_DATA");
                        Bundle rtnUser = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, bundle);

                        if( rtnUser == null) {

                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;

                        } else {

                            int iResult = rtnUser.getInt("iResult");

                            if ( iResult == 0 ) {

                                isOnline = true;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                // Insert ajUserInform to Sqlite
                                String sJArray1 = rtnUser.getString(("ja_list_data"));
                                if( sJArray1 == null ) {
                                    // not result from this action
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                if (sJArray1.equals("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }

                                int iUserInformCount = 0;
                                try {
                                    JSONArray jsonArray1 = new JSONArray(sJArray1);
                                    JSONObject jsonData = jsonArray1.getJSONObject(0);
                                    // The records array is found under the first key of
                                    // _plain_app_upload_field, whatever that key is called.
                                    if ( jsonArray1.length() > 0 ) {

                                        JSONObject ajUserInform =  (JSONObject) jsonData.get("_plain_app_upload_field");
                                        Iterator<String> iterator = ajUserInform.keys();
                                        if ( iterator.hasNext() ) {
                                            String sJUserInf = iterator.next();
                                            JSONArray jUserInfo = (JSONArray) ajUserInform.get(sJUserInf);

                                            iUserInformCount = jUserInfo.length();
                                            dbUserRole uRole = new dbUserRole(getApplicationContext());

                                            if ( iUserInformCount > 0 ) {
                                                // Every record is written, including ones with
                                                // missing fields; getAsString then yields null for
                                                // those columns.
                                                for ( int K = 0; K < iUserInformCount; K++) {
                                                    ContentValues cvToSqlite = new ContentValues();
                                                    cvToSqlite = new ContentValues();
                                                    ContentValues cvQuestData = new CsgProviderHelper().toContentValues(jUserInfo.getString(K));
                                                    cvToSqlite.put("s_user_role_cuacc", cvQuestData.getAsString("s_cuacc"));
                                                    cvToSqlite.put("s_user_role_role", cvQuestData.getAsString("s_role"));
                                                    cvToSqlite.put("s_user_role_status", cvQuestData.getAsString("s_status"));
                                                    cvToSqlite.put("s_isteam", cvQuestData.getAsString("s_isteam"));
                                                    cvToSqlite.put("s_access_signin",cvQuestData.getAsString("s_access_signin"));

                                                    // insert into table
                                                    uRole.UpdateRoleNotChange(cvQuestData.getAsString("s_cuacc"), cvToSqlite);
                                                }
                                            }

                                            uRole.close();
                                        }
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Zero records, or a JSON error before the count was read, ends
                                // with not found and no redraw.
                                if (iUserInformCount == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }
                                reqLitecall = false;

                                lvCv= new ArrayList<ContentValues>();
                                // The user list is redrawn only in user mode, keeping the current
                                // show-all choice.
                                if(!isOrg &&!isTeam) {
                                    CheckBox ckAll = (CheckBox) findViewById(R.id.ckShowAll);
                                    boolean isShowAll = ckAll.isChecked();
                                    reloadHeader();
                                    reloadItem(true, isShowAll);
                                }
                            } else if ( iResult != 0 ) {

                                // Same 1-second retry and countdown as the org poller, bounded by
                                // intGCM_Timeout seconds.
                                if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                    int iCounter = _Global.intGCM_Timeout;
                                    iCounter -= ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    txtCountDown.setText(String.valueOf(iCounter).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);
                                } else {

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;

                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            }
            return true;
        } catch (Exception ex) {
            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            reqLitecall = false;
            return false;
        }
    }

    /**
     * Arrays.asList is backed by the given array, so sorting the list also reorders st itself.
     */
    private String[] sortAscending(String st[]) {  //method for sorting the elements
        List<String> stList = Arrays.asList(st);
        Collections.sort(stList);
        return (String[]) stList.toArray();
    }

    /**
     * Replaces the loadLayout view with the layout for the current mode, at the same position in
     * its parent. It then draws from local data, and outside team mode it may start a throttled
     * sync. Team mode first shows the in-memory caps, then loads stored caps and members.
     */
    private void reloadResume() {
        View viewInfo = findViewById(R.id.loadLayout);
        ViewGroup parent = (ViewGroup) viewInfo.getParent();
        int index = parent.indexOfChild(viewInfo);
        parent.removeView(viewInfo);
        if(isTeam) {
            viewInfo = getLayoutInflater().inflate(R.layout.activity_team_role, parent, false);
            parent.addView(viewInfo, index);
            TextView txtNumSale = (TextView) findViewById(R.id.txtNumSale);
            TextView txtNumProduction = (TextView) findViewById(R.id.txtNumProduction);
            TextView txtNumBackup = (TextView) findViewById(R.id.txtNumBackup);
            TextView txtNumACCRobot = (TextView) findViewById(R.id.txtNumACCRobot);
            TextView txtNumPOS = (TextView) findViewById(R.id.txtNumPOS);
            TextView txtNumApprove = (TextView) findViewById(R.id.txtNumApprove);
            txtNumSale.setText(String.valueOf(iTeamSale));
            txtNumProduction.setText(String.valueOf(iTeamProduction));
            txtNumBackup.setText(String.valueOf(iTeamBackup));
            txtNumACCRobot.setText(String.valueOf(iTeamAccRobot));
            txtNumPOS.setText(String.valueOf(iTeamPOS));
            txtNumApprove.setText(String.valueOf(iTeamApprove));
            loadConfigFromDB();
            loadDataFromDB();
        } else {
            viewInfo = getLayoutInflater().inflate(R.layout.activity_user_role_main, parent, false);
            parent.addView(viewInfo, index);
            // User mode reads the show-all checkbox so the query matches what the user chose.
            if(!isOrg) {
                CheckBox ckAll = (CheckBox) findViewById(R.id.ckShowAll);
                boolean isShowAll = ckAll.isChecked();
                reloadHeader();
                reloadItem(false, isShowAll);
                SyncRoleAutoCuacc();
            } else {
                reloadHeaderOrg();
                reloadItemOrg(false);
                SyncRoleAutoOrg();
            }
        }
    }

    // class
    public class MyAdapter extends ArrayAdapter<modelRoleBox> {
        /**
         * The same list object the activity built. Position 0 is the title row and the rest are
         * role boxes, and click handlers update it in place.
         */
        private ArrayList<modelRoleBox> listState;
        private Context mContext;
        /**
         * Self reference, so the anonymous click listeners can call notifyDataSetChanged on this
         * adapter.
         */
        private MyAdapter myAdapter;
        private boolean isFromView = false;
        /**
         * Index into lvCv or lvCvOrg of the entry this adapter edits.
         */
        private int iRow = 0;
        /**
         * The account this row belongs to. Compared with the signed-in email to decide whether its
         * checkboxes may be changed.
         */
        private String sCuacc = "";

        public MyAdapter(Context context, int textViewResourceId,
                         List<modelRoleBox> list,int row,String cuacc) {
            super(context, textViewResourceId, list);
            this.mContext = context;
            this.listState = (ArrayList<modelRoleBox>) list;
            this.myAdapter = this;
            this.iRow = row;
            this.sCuacc = cuacc;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Both the closed and the dropdown views use this, reusing a convertView through its
         * ViewHolder tag. Every bind sets a fresh click listener that captures the position, so
         * recycled views act on their new item.
         */
        public View getCustomView(final int position, View convertView,ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater layoutInflator = LayoutInflater.from(mContext);
                convertView = layoutInflator.inflate(R.layout.spinner_row_item_box, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.text);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTextView.setText(listState.get(position).getTitle());
            holder.mCheckBox.setChecked(listState.get(position).isSelected());

            // First row is the title row, without a checkbox
            if(position==0){
                // The title row shows the role string only: its checkbox is hidden and forced
                // unchecked.
                holder.mCheckBox.setChecked(false);
                holder.mCheckBox.setVisibility(View.GONE);
                holder.mTextView.setTextColor(Color.BLACK);
            }else{
                holder.mCheckBox.setVisibility(View.VISIBLE);
            }
            holder.mCheckBox.setTag(position);
            listState.get(0).getTitle();
            dbCookies cookies= new dbCookies(ctx);
            // On the user's own row, checkboxes are enabled only when the role stored in cookies
            // includes Owner, so non-owners cannot change their own roles.
            if(sCuacc.equalsIgnoreCase(_Global.getUserEmail())){
                dbCookies dbCookies = new dbCookies(ctx);
                String sPosition = dbCookies.getString("s_user_role_role","");
                if (dbCookies.IsThisPosition(sPosition, "Owner")) {
                    holder.mCheckBox.setEnabled(true);
                }else {
                    holder.mCheckBox.setEnabled(false);
                }
            }
            if(isOrg){
                final ViewHolder finalHolder = holder;
                holder.mCheckBox.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        final CheckBox cb = (CheckBox)v;
                        boolean selected = cb.isChecked();
                        // Org mode edits lvCvOrg at iRow and the s_org_role_role column. The steps
                        // match the user branch below.
                        ContentValues cv = lvCvOrg.get(iRow);
                        String strRole = cv.getAsString("s_org_role_role");
                        strRole = getRoleString(strRole);
                        String positionSelected = listState.get(position).getTitle();
                        // A role already held in another entry is refused and the box is unchecked
                        // again.
                        if(hasRoleInList(iRow, positionSelected)) {
                            modelRoleBox newValue = listState.get(position);
                            newValue.setSelected(selected);
                            if(selected) {
                                // Selecting appends the title to the current roles, or sets it
                                // alone when they are empty.
                                if(!strRole.trim().isEmpty()) {
                                    positionSelected = strRole +","+ positionSelected;
                                }
                            } else {
                                String tmpRole = strRole;
                                // multiRole
                                String[] tmpRoles = strRole.split(",");
                                // With several roles, the first exact match is blanked and the
                                // rest are joined again. With one role, the box is re-checked, so
                                // the last role cannot be removed.
                                if (tmpRoles.length > 1) {
                                    for (int index = 0; index < tmpRoles.length; index++) {
                                        if (tmpRoles[index].equals(positionSelected)) {
                                            tmpRoles[index] = "";
                                            break;
                                        }
                                    }
                                } else {
                                    // can not deselect role.
                                    finalHolder.mCheckBox.setChecked(true);
                                    newValue.setSelected(true);
                                }
                                tmpRole = "";
                                int count = 0;
                                for (int index2 = 0; index2 < tmpRoles.length; index2++) {
                                    if (!tmpRoles[index2].isEmpty()) {
                                        if (count == 0) {
                                            tmpRole += tmpRoles[index2];
                                            count++;
                                        } else {
                                            tmpRole += "," + tmpRoles[index2];
                                        }
                                    }
                                }
                                positionSelected = tmpRole;
                            }
                            // Only a real change is stored. The entry is flagged, the title row is
                            // updated and the list is refreshed.
                            if(!positionSelected.equals(strRole)) {
                                cv.put("s_org_role_role", positionSelected);
                                cv.put("org_role_change","1");
                                listState.get(0).setTitle(positionSelected);
                                myAdapterOrg.notifyDataSetChanged();
                                lvCvOrg.set(iRow,cv);
                            }
                        } else {
                            cb.setChecked(false);
                        }
                    }
                });
            }else {
                final ViewHolder finalHolder = holder;
                //checkBox check
                holder.mCheckBox.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v) {
                        final CheckBox cb = (CheckBox)v;
                        boolean selected = cb.isChecked();
                        // Reads the pending entry for this row. A null role becomes empty, so the
                        // split and trim below always work on a string.
                        ContentValues cv = lvCv.get(iRow);
                        String strRole = cv.getAsString("s_user_role_role");
                        strRole = getRoleString(strRole);
                        String positionSelected = listState.get(position).getTitle();
                        // hasRoleInList shows its own toast. On refusal the box just goes back to
                        // unchecked.
                        if(hasRoleInList(iRow, positionSelected)) {
                            modelRoleBox newValue = listState.get(position);
                            newValue.setSelected(selected);
                            // Example: "accountant" plus selecting "CFO" gives "accountant,CFO".
                            // The title keeps the capitalisation used in listRole.
                            if(selected) {
                                if(!strRole.trim().isEmpty()) {
                                    positionSelected = strRole +","+ positionSelected;
                                }
                            } else {
                                String tmpRole = strRole;
                                // multiRole
                                String[] tmpRoles = strRole.split(",");
                                // Example: removing "auditor" from "accountant,auditor" gives
                                // ["accountant",""], which joins back to "accountant". Matching is
                                // case-sensitive.
                                if (tmpRoles.length > 1) {
                                    for (int index = 0; index < tmpRoles.length; index++) {
                                        if (tmpRoles[index].equals(positionSelected)) {
                                            tmpRoles[index] = "";
                                            break;
                                        }
                                    }
                                } else {
                                    // can not deselect role.
                                    finalHolder.mCheckBox.setChecked(true);
                                    newValue.setSelected(true);
                                }
                                // Empty pieces are skipped so no stray commas remain. A single
                                // role that could not be removed rebuilds to the same string and
                                // is not written.
                                tmpRole = "";
                                int count = 0;
                                for (int index2 = 0; index2 < tmpRoles.length; index2++) {
                                    if (!tmpRoles[index2].isEmpty()) {
                                        if (count == 0) {
                                            tmpRole += tmpRoles[index2];
                                            count++;
                                        } else {
                                            tmpRole += "," + tmpRoles[index2];
                                        }
                                    }
                                }
                                positionSelected = tmpRole;
                            }
                            // The entry is put back at iRow with user_role_change = "1", so
                            // SaveTask will upload it.
                            if(!positionSelected.equals(strRole)) {
                                cv.put("s_user_role_role", positionSelected);
                                cv.put("user_role_change","1");
                                listState.get(0).setTitle(positionSelected);
                                myAdapter.notifyDataSetChanged();
                                lvCv.set(iRow,cv);
                            }
                        } else {
                            cb.setChecked(false);
                        }
                    }
                });
            }
            // Replaces any change listener on a recycled checkbox with one that does nothing.
            // Edits happen only through the click listener.
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            return convertView;
        }
        /**
         * Cached row views, so each bind skips the findViewById lookups.
         */
        private class ViewHolder {
            private TextView mTextView;
            private CheckBox mCheckBox;
        }


    }
    /**
     * Saves the pending edits on a background thread behind a Saving dialog, then closes the
     * activity. params[0] is the user list and params[1] the org list.
     */
    private class SaveTask extends AsyncTask<ArrayList<ContentValues> , Integer, String> {
        private final ProgressDialog dialog = new ProgressDialog(UserRoleActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Saving...");
            this.dialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<ContentValues>... params) {
            // Only user entries flagged user_role_change = "1" are queued for upload and written
            // locally, one at a time.
            ArrayList<ContentValues> listValue = params[0];
            int size = listValue.size();

            dbUserRole uRole = new dbUserRole(getApplicationContext());
            for(int index=0; index<size; index++){
                ContentValues cvUserRole = listValue.get(index);
                if(cvUserRole.getAsString("user_role_change").equals("1")) {
                    String strCuacc = cvUserRole.getAsString("s_user_role_cuacc");
                    ContentValues cvToCloud = uRole.PleaseUploadToCloud(cvUserRole);
                    uRole.UpdateRole(strCuacc, cvToCloud);
                    uRole.AfterSaveTransaction();
                    Log.d("user_role","insert");
                    try{
                        // Each saved entry is followed by a 500 ms pause, so n changed users take
                        // at least n × 0.5 s.
                        Thread.sleep(500);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
            uRole.close();
            // Org role
            listValue = params[1];
            if(listValue!=null){
                size = listValue.size();
                dbRecruit recruit = new dbRecruit(getApplicationContext());
                for(int i=0;i<size;i++){
                    ContentValues cv  = listValue.get(i);
                    if(cv.getAsString("org_role_change").equals("1")){
                        String s_org_role_org = cv.getAsString("s_org_role_org");
                        String strStatus =cv.getAsString("s_org_role_status");
                        // Save Status
                        ContentValues cvToRecruit = new ContentValues();
                        // Org statuses map one-to-one onto recruit statuses for reject, active,
                        // inactive, hold and block. Example: "hold" writes s_recruit_status
                        // "hold", while "pending" writes nothing but still pauses 500 ms.
                        cvToRecruit.put("s_recruit_msg","");
                        boolean isKnownStatus = false;
                        if(strStatus.equals("reject")){
                            cvToRecruit.put("s_recruit_status","reject");
                            isKnownStatus = true;
                        }else if(strStatus.equals("active")){
                            cvToRecruit.put("s_recruit_status","active");
                            isKnownStatus = true;
                        }else if(strStatus.equals("inactive")){
                            cvToRecruit.put("s_recruit_status","inactive");
                            isKnownStatus = true;
                        }
                        else if(strStatus.equals("hold")){
                            cvToRecruit.put("s_recruit_status","hold");
                            isKnownStatus = true;
                        }else if(strStatus.equals("block")){
                            cvToRecruit.put("s_recruit_status","block");
                            isKnownStatus = true;
                        }
                        if(isKnownStatus) {
                            // For a known status, the org role row and the recruit record are both
                            // written, each keyed by the org code.
                            ContentValues cv_to_cloud = recruit.PleaseUploadToCloud(cvToRecruit);
                            uRole.UpdateOrgRole(s_org_role_org,_Global.getOrgCode(), cv);
                            recruit.InsertRecruit(s_org_role_org, cv_to_cloud);
                            recruit.AfterSaveTransaction();
                        }
                        try {
                            Thread.sleep(500);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
                uRole.close();
            }
            return "result";
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
        @Override
        protected void onPostExecute(String finalResult) {
            // The activity closes when saving ends, so the user does not return to the edited
            // list.
            this.dialog.dismiss();
            finish();
        }
    }


    /**
     * Clears the table and inserts the org header as row 0 before reloadItemOrg appends rows.
     */
    private void reloadHeaderOrg(){
        TableLayout tlItem = (TableLayout) findViewById(R.id.tlInvItems);
        LayoutInflater inflater = getLayoutInflater();
        tlItem.removeAllViews();
        TableRow itemList = (TableRow) inflater.inflate(R.layout.tablerow_org_role_header2, tlItem, false);
        tlItem.addView(itemList);
    }

    /**
     * Adds one row per local org role record, showing the org code and its status. The edit button
     * opens UserRole3Activity after the validation gates.
     */
    private void reloadItemOrg(boolean isFromResume) {
        //get table layout
        TableLayout tlItem = (TableLayout) findViewById(R.id.tlInvItems);
        LayoutInflater inflater = getLayoutInflater();
        dbUserRole db = new dbUserRole(this);
        Cursor cursor = db.getORGList();
        int iCursorRecords = 0;
        // Add items to table
        String[] list1 = new String[1];
        list1[0] ="Accounting firm";
        String[] listStatus = {"active","inactive","reject","hold","block"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, listStatus);

        if (cursor != null) {
            cursor.moveToFirst();
            iCursorRecords = cursor.getCount();
        }
        if (iCursorRecords > 0) {
            int iCursorRowCount = 0;
            while (iCursorRowCount < iCursorRecords) {
                iCursorRowCount++;
                String strCounter = String.valueOf(iCursorRowCount);
                TableRow itemList = (TableRow) inflater.inflate(R.layout.tablerow_org_role_item, tlItem, false);
                itemList.setTag(Integer.toString(tlItem.getChildCount()+1));
                // Fill item detail in row
                TextView textCounter = (TextView) itemList.findViewById(R.id.txtNo);
                TextView textCuacc = (TextView) itemList.findViewById(R.id.txtCuacc);
                TextView textStatus = itemList.findViewById(R.id.txtStatus);
                ImageView imageEditItem = (ImageView) itemList.findViewById(R.id.btnEdit);
                textCounter.setText(strCounter);
                final String strCuacc = cursor.getString(cursor.getColumnIndex("s_org_role_org"));
                String strRole = cursor.getString(cursor.getColumnIndex("s_org_role_role"));
                String strStatus = cursor.getString(cursor.getColumnIndex("s_org_role_status"));
                textStatus.setText(strStatus);
                textCuacc.setText(strCuacc);
                // The role is lower-cased but not shown in this row.
                strRole = strRole.toLowerCase();
                imageEditItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckValidEditText()) {
                            Intent mIntent = new Intent(ctx, UserRole3Activity.class);
                            // The org code is sent under the s_user_role_cuacc extra key, the same
                            // key the user edit screen uses.
                            mIntent.putExtra("s_user_role_cuacc", strCuacc);
                            mIntent.putExtra("CheckService", true);
                            startActivity(mIntent);
                        }
                    }
                });
                tlItem.addView(itemList);
                cursor.moveToNext();
            }
            // The hint is hidden when there are records and shown when the org table is empty.
            RelativeLayout rlHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlHint.setVisibility(View.GONE);
        } else {
            RelativeLayout rlHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlHint.setVisibility(View.VISIBLE);
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
    }

    /**
     * Add to ContentValues list.
     * @param strCuacc
     * @param strData
     * @param isRole : isRole, else is Status
     */
    private void addListCvOrg(String strCuacc, String strData, boolean isRole) {
        // Same upsert as addListCv, for org entries keyed by s_org_role_org. A status change also
        // has to pass hasActiveInAccFirm, so a second active accounting firm is refused.
        int size = lvCvOrg.size();

        boolean hasCuacc = false;

        for(int i=0; i<size; i++) {
            ContentValues cv = lvCvOrg.get(i);
            if(cv.getAsString("s_org_role_org").equals(strCuacc)) {
                String holdValue;
                hasCuacc = true;
                if(isRole) {
                    // Check if role is not change from db.
                    holdValue = cv.getAsString("s_org_role_role");
                    if (this.cmpStringNull(holdValue, strData)) {
                        cv.put("s_org_role_role", strData);
                        cv.put("org_role_change", "1");
                        lvCvOrg.set(i, cv);
                    }
                } else {
                    // Check if role is not change from db.
                    holdValue = cv.getAsString("s_org_role_status");
                    if(this.cmpStringNull(holdValue,strData) && hasActiveInAccFirm(i, cv.getAsString("s_org_role_role"), strData)) {
                        cv.put("s_org_role_status", strData);
                        cv.put("org_role_change", "1");
                        lvCvOrg.set(i, cv);
                    }
                }
            }
        }
        if(!hasCuacc) {
            // Not found in list, create new
            ContentValues cv = new ContentValues();
            cv.put("s_org_role_org", strCuacc);
            if(isRole) {
                cv.put("s_org_role_role", strData);
            } else {
                cv.put("s_org_role_status", strData);
            }
            lvCvOrg.add(cv);
        }
    }

    /**
     * Only one accounting firm may be active: returns false when another row
     * already has an active accounting firm role.
     */

    private boolean hasActiveInAccFirm(int index, String role, String status) {
        // The check applies only when the new status is "active" and the role contains "accounting
        // firm". Example: making firm B active while entry A holds "accounting firm" and is active
        // shows a toast and returns false.
        if(status.equals("active")) {
            if(role.indexOf("accounting firm")!=-1) {
                // role is Account Firm
                int size = lvCvOrg.size();
                for(int i=0; i<size; i++) {
                    if(i!=index) {
                        ContentValues cv = lvCvOrg.get(i);
                        String newRole = cv.getAsString("s_org_role_role");
                        if(newRole.indexOf("accounting firm")!=-1) {
                            String newStatus = cv.getAsString("s_org_role_status");
                            if(newStatus.equals("active")) {
                                // Same role, same status
                                Toast.makeText(this, "Accounting firm has only one ", Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    ///////// For Team Performance //////
    public void onClickTeam(View v){
        // Opens the team role activity; this screen is rebuilt on resume.
        startActivity(new Intent(ctx,UserTeamRoleActivity.class));
    }
    /**
     * Rebuilds the eight team tables from the local role table. Each table is cleared; then the
     * owner, if any, is added to all of them, and each team member is added to the table whose
     * name matches its role exactly, ignoring case. A team's hint is shown only when its table is
     * empty.
     */
    private void loadDataFromDB(){
        RelativeLayout rlSale = (RelativeLayout) findViewById(R.id.rlitemHintSale);
        RelativeLayout rlProduction = (RelativeLayout) findViewById(R.id.rlitemHintProduction);
        RelativeLayout rlBackup = (RelativeLayout) findViewById(R.id.rlitemHintBackup);
        RelativeLayout rlConsult = (RelativeLayout) findViewById(R.id.rlitemHintConsult);
        RelativeLayout rlACCROBOT = (RelativeLayout) findViewById(R.id.rlitemHintACCRobot);
        RelativeLayout rlPOS = (RelativeLayout) findViewById(R.id.rlitemHintPOS);
        RelativeLayout rlApprove= (RelativeLayout) findViewById(R.id.rlitemHintApprove);

        TableLayout tlTeamSale = (TableLayout) findViewById(R.id.tlTeamSale);
        TableLayout tlTeamProduction = (TableLayout) findViewById(R.id.tlTeamProduction);
        TableLayout tlTeamBackup = (TableLayout) findViewById(R.id.tlTeamBackup);
        TableLayout tlTeamConsult = (TableLayout) findViewById(R.id.tlTeamConsult);
        TableLayout tlTeamACCRobot= (TableLayout) findViewById(R.id.tlTeamACCRobot);
        TableLayout tlTeamPOS = (TableLayout) findViewById(R.id.tlTeamPOS);
        TableLayout tlTeamApprove = (TableLayout) findViewById(R.id.tlTeamApprove);
        TableLayout tlTeamSaleAdmin = (TableLayout) findViewById(R.id.tlTeamSaleAdmin);

        // Clear Data
        tlTeamSale.removeAllViews();
        // Clearing first keeps repeated calls, such as the one after a delete, from showing
        // duplicate rows.
        tlTeamProduction.removeAllViews();
        tlTeamBackup.removeAllViews();
        tlTeamConsult.removeAllViews();
        tlTeamACCRobot.removeAllViews();
        tlTeamPOS.removeAllViews();
        tlTeamApprove.removeAllViews();

        RelativeLayout rlSaleAdmin= (RelativeLayout) findViewById(R.id.rlitemHintSaleAdmin);
        tlTeamSaleAdmin.removeAllViews();

        boolean isTeamSale=false;boolean isTeamProduction=false;boolean isTeamBackUp=false;boolean isTeamConsult=false;boolean isTeamACCRobot=false;boolean isTeamPOS=false;boolean isTeamApprove=false;
        dbUserRole db = new dbUserRole(this);
        // Add Owner
        Cursor cursorOwner = db.getOwner();
        // With an owner present, all seven hinted teams count as non-empty. The first owner row is
        // the one used.
        if(cursorOwner!=null){
            if( cursorOwner.getCount()>0){
                isTeamSale=true; isTeamProduction=true;  isTeamBackUp=true; isTeamConsult=true;isTeamACCRobot=true;isTeamPOS=true;isTeamApprove=true;
                cursorOwner.moveToFirst();
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursorOwner,cv);
                addTableOwner(tlTeamSale,cv);
                addTableOwner(tlTeamProduction,cv);
                addTableOwner(tlTeamBackup,cv);
                addTableOwner(tlTeamACCRobot,cv);
                addTableOwner(tlTeamConsult,cv);
                addTableOwner(tlTeamPOS,cv);
                addTableOwner(tlTeamApprove,cv);
                addTableOwner(tlTeamSaleAdmin,cv);
            }
            cursorOwner.close();
        }
        // Add Team by search position
        Cursor cursorTeam = db.getTeamList(null);
        // A role must equal one team name exactly, ignoring case; combined or other role strings
        // are skipped. Sale admin members have no hint flag.
        if(cursorTeam!=null){
            int iCount = cursorTeam.getCount();
            if(iCount>0){
                cursorTeam.moveToFirst();
                for(int i=0;i<iCount;i++){
                    String position = cursorTeam.getString(cursorTeam.getColumnIndex("s_user_role_role"));
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorTeam,cv);
                    if(position.equalsIgnoreCase("team sale")){
                        addTableRow(tlTeamSale,cv);
                        isTeamSale = true;
                    }else if(position.equalsIgnoreCase("team production")){
                        addTableRow(tlTeamProduction,cv);
                        isTeamProduction=true;
                    }else if(position.equalsIgnoreCase("team backup")){
                        addTableRow(tlTeamBackup,cv);
                        isTeamBackUp=true;
                    }else if(position.equalsIgnoreCase("team accounting consult")){
                        addTableRow(tlTeamConsult,cv);
                        isTeamConsult=true;
                    }else if(position.equalsIgnoreCase("team accounting robot")){
                        addTableRow(tlTeamACCRobot,cv);
                        isTeamACCRobot=true;
                    }
                    else if(position.equalsIgnoreCase("team pos")){
                        addTableRow(tlTeamPOS,cv);
                        isTeamPOS=true;
                    }
                    else if(position.equalsIgnoreCase("team approve")){
                        addTableRow(tlTeamApprove,cv);
                        isTeamApprove=true;
                    }else if(position.equalsIgnoreCase("team sale admin")){
                        addTableRow(tlTeamSaleAdmin,cv);
                    }
                    cursorTeam.moveToNext();
                }
            }
            cursorTeam.close();
        }
        db.close();
        // All hints are shown first and then hidden for teams that have rows, so a hint never
        // stays hidden after its last member is removed.
        rlSale.setVisibility(View.VISIBLE);rlProduction.setVisibility(View.VISIBLE);rlBackup.setVisibility(View.VISIBLE);rlACCROBOT.setVisibility(View.VISIBLE);rlConsult.setVisibility(View.VISIBLE);rlPOS.setVisibility(View.VISIBLE);rlApprove.setVisibility(View.VISIBLE);
        if(isTeamSale){rlSale.setVisibility(View.GONE);}
        if(isTeamProduction){rlProduction.setVisibility(View.GONE);}
        if(isTeamBackUp){rlBackup.setVisibility(View.GONE);}
        if(isTeamACCRobot){rlACCROBOT.setVisibility(View.GONE);}
        if(isTeamConsult){rlConsult.setVisibility(View.GONE);}
        if(isTeamPOS){rlPOS.setVisibility(View.GONE);}
        if(isTeamApprove){ rlApprove.setVisibility(View.GONE);}

        boolean isAccFirm = false;
        // For org codes in _UserTest.listOrgTGS, or for one specific package, the approve section
        // is hidden and the sale-admin section is shown.
        for(String test :_UserTest.listOrgTGS){
            if(_Global.getOrgCode().equalsIgnoreCase(test)){
                isAccFirm = true;
                break;
            }
        }
        if(isAccFirm||_Global.getPackageName().equalsIgnoreCase("com.solverex.sopp")){
            LinearLayout llApprove = (LinearLayout) findViewById(R.id.llApprove);
            LinearLayout llSaleAdmin = (LinearLayout) findViewById(R.id.llSaleAdmin);
            llApprove.setVisibility(View.GONE);
            llSaleAdmin.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Adds a row for the owner with the delete button hidden, so the owner cannot be removed from
     * a team. It is numbered from its 1-based position.
     */
    private void addTableOwner(TableLayout table,ContentValues root){
        LayoutInflater inflater = getLayoutInflater();
        TableRow rowItem = (TableRow) inflater.inflate(R.layout.tablerow_team_role_item, table, false);
        // The tag holds the 1-based position, which AddItemNumber shows as "n.".
        rowItem.setTag(Integer.toString(table.getChildCount() + 1));
        final int num = table.getChildCount();
        TextView txtCuacc = (TextView) rowItem.findViewById(R.id.txtCuacc);
        // Owner can not be removed from a team
        ImageView btDeleteItem = (ImageView) rowItem.findViewById(R.id.imageDeleteItem);
        btDeleteItem.setVisibility(View.GONE);

        // Fill in data
        String strCuacc = root.getAsString("s_user_role_cuacc");
        txtCuacc.setText(strCuacc);
        // Add item No.
        AddItemNumber(rowItem);
        table.addView(rowItem);
    }
    /**
     * Adds a removable member row. The delete listener reads the row's tag when clicked, so it
     * uses the current number after any renumbering.
     */
    private void addTableRow(final TableLayout table, ContentValues root){
        LayoutInflater inflater = getLayoutInflater();
        final TableRow rowItem = (TableRow) inflater.inflate(R.layout.tablerow_team_role_item, table, false);
        rowItem.setTag(Integer.toString(table.getChildCount() + 1));
        final int num = table.getChildCount();
        TextView txtCuacc = (TextView) rowItem.findViewById(R.id.txtCuacc);
        ImageView btDeleteItem = (ImageView) rowItem.findViewById(R.id.imageDeleteItem);
        btDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int iCntTbRow = Integer.valueOf(rowItem.getTag().toString());
                deleteItem(table,iCntTbRow);
            }
        });

        // Fill in data
        String strCuacc = root.getAsString("s_user_role_cuacc");
        txtCuacc.setText(strCuacc);
        // Add item No.
        AddItemNumber(rowItem);
        table.addView(rowItem);
    }
    /**
     * Removes the member at 1-based position num, so child num−1. It clears the member's role and
     * sets s_isteam to "0", writing the change locally and for upload. The remaining rows are
     * renumbered 1..n, and then loadDataFromDB rebuilds every table from the database.
     */
    private void deleteItem(TableLayout table,int num){
        LayoutInflater inflater2 = getLayoutInflater();
        View view =table.getChildAt(num-1);
        TextView txtCuacc =(TextView) view.findViewById(R.id.txtCuacc);
        dbUserRole db= new dbUserRole(this);
        String sCuacc = txtCuacc.getText().toString();
        ContentValues cv = new ContentValues();
        cv.put("s_user_role_cuacc",sCuacc);
        cv.put("s_user_role_role","");
        cv.put("s_isteam","0");
        ContentValues cvToCloud = db.PleaseUploadToCloud(cv);
        db.UpdateRole(sCuacc,cvToCloud);
        db.AfterSaveTransaction();
        db.close();
        if (view instanceof TableRow) {
            table.removeView((TableRow) view);
            for (int i = 0; i < table.getChildCount(); i++) {
                // Example: deleting row 2 of 3 leaves the old row 3 at index 1, which is retagged
                // 2 and shown as "2.".
                TableRow child = (TableRow) table.getChildAt(i);
                // Set new tag
                child.setTag(i + 1);
                AddItemNumber(child);
            }
        }
        loadDataFromDB();
    }

    /**
     * Shows the view's tag followed by a dot in textItemNum; a tag of 3 gives "3.".
     */
    public void AddItemNumber(View nextChild) {
        String strCounter = nextChild.getTag().toString();
        TextView textCounter = (TextView) nextChild.findViewById(R.id.textItemNum);
        textCounter.setText(strCounter + ".");
    }
    /**
     * Loads the first stored team-cap row into the in-memory caps and their labels. With no stored
     * row, three specific org codes get a sale cap of 18. A null cursor leaves the caps unchanged.
     */
    private void loadConfigFromDB(){
        dbUserRole db= new dbUserRole(this);
        Cursor cursor = db.getConfig();
        if(cursor!=null){
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                iTeamSale = cursor.getInt(cursor.getColumnIndex("team_sale_number"));
                iTeamProduction = cursor.getInt(cursor.getColumnIndex("team_production_number"));
                iTeamBackup = cursor.getInt(cursor.getColumnIndex("team_backup_number"));
                iTeamAccRobot = cursor.getInt(cursor.getColumnIndex("team_acc_robot_number"));
                iTeamConsult = cursor.getInt(cursor.getColumnIndex("team_acc_consult_number"));
                iTeamPOS = cursor.getInt(cursor.getColumnIndex("team_pos_number"));
                iTeamApprove = cursor.getInt(cursor.getColumnIndex("team_approve_number"));
                //Set Text
                TextView txtNumSale = (TextView) findViewById(R.id.txtNumSale);
                TextView txtNumProduction = (TextView) findViewById(R.id.txtNumProduction);
                TextView txtNumBackup = (TextView) findViewById(R.id.txtNumBackup);
                TextView txtNumACCRobot = (TextView) findViewById(R.id.txtNumACCRobot);
                TextView txtNumConsult = (TextView) findViewById(R.id.txtNumConsult);
                TextView txtNumPOS = (TextView) findViewById(R.id.txtNumPOS);
                TextView txtNumApprove = (TextView) findViewById(R.id.txtNumApprove);
                txtNumSale.setText(String.valueOf(iTeamSale));
                txtNumProduction.setText(String.valueOf(iTeamProduction));
                txtNumBackup.setText(String.valueOf(iTeamBackup));
                txtNumACCRobot.setText(String.valueOf(iTeamAccRobot));
                txtNumConsult.setText(String.valueOf(iTeamConsult));
                txtNumPOS.setText(String.valueOf(iTeamPOS));
                txtNumApprove.setText(String.valueOf(iTeamApprove));
                iTeamSaleAdmin = cursor.getInt(cursor.getColumnIndex("team_sale_admin_number"));
                TextView txtNumSaleAdmin = (TextView) findViewById(R.id.txtNumSaleAdmin);
                txtNumSaleAdmin.setText(String.valueOf(iTeamSaleAdmin));
            }else{
                if(_Global.getOrgCode().equalsIgnoreCase("@org_a")||_Global.getOrgCode().equalsIgnoreCase("@org_b")||_Global.getOrgCode().equalsIgnoreCase("@org_c")) {
                    iTeamSale = 18;
                    TextView txtNumSale = (TextView) findViewById(R.id.txtNumSale);
                    txtNumSale.setText(String.valueOf(iTeamSale));
                }
            }
            cursor.close();
        }
        db.close();
    }
    /**
     * For one specific package this only shows a warning whose button does nothing. Otherwise it
     * opens the member picker while the table has fewer rows than iTeamSale. The owner row counts
     * toward the limit: with a cap of 1 and an owner present, rows_count 1 is not below 1, so
     * adding is refused with a toast.
     */
    public void onClickAddTeamSale(View v){
        if( _Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")){
            String txtPopUp = "ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น";
            String text = txtPopUp;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            };
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_dialog_warning,null);
            AlertWarningDialog warningDialog= new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY",view);
            warningDialog.setsDetail1(text);
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", dialogClickListener).show();

        }else{
            TableLayout tlTeamSale = (TableLayout) findViewById(R.id.tlTeamSale);
            int rows_count = tlTeamSale.getChildCount();
            if(rows_count<iTeamSale){
                Intent mIntent = new Intent(ctx,UserNoRoleActivity.class);
                startActivityForResult(mIntent,TEAMSALE_RESULT);
            }else{
                String text = "สามารถเพิ่มสมาชิกได้ไม่เกิน "+String.valueOf(iTeamSale)+" ตำแหน่งเท่านั้น";
                Toast.makeText(this,text,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same cap check as team sale, using the production table, iTeamProduction and
     * TEAMPRODUCTION_RESULT.
     */
    public void onClickAddTeamProduction(View v){
        if( _Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")){
            String txtPopUp = "ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น";
            String text = txtPopUp;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            };
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_dialog_warning,null);
            AlertWarningDialog warningDialog= new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY",view);
            warningDialog.setsDetail1(text);
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", dialogClickListener).show();

        }else{
            TableLayout tlTeam = findViewById(R.id.tlTeamProduction);
            int rows_count = tlTeam.getChildCount();
            if(rows_count<iTeamProduction){
                Intent mIntent = new Intent(ctx,UserNoRoleActivity.class);
                startActivityForResult(mIntent,TEAMPRODUCTION_RESULT);
            }else{
                String text = "สามารถเพิ่มสมาชิกได้ไม่เกิน "+String.valueOf(iTeamProduction)+" ตำแหน่งเท่านั้น";
                Toast.makeText(this,text,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same cap check, using the backup table, iTeamBackup and TEAMBACKUP_RESULT.
     */
    public void onClickAddTeamBackup(View v){
        if( _Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")){
            String txtPopUp = "ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น";
            String text = txtPopUp;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            };
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_dialog_warning,null);
            AlertWarningDialog warningDialog= new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY",view);
            warningDialog.setsDetail1(text);
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", dialogClickListener).show();

        }else{
            TableLayout tlTeam = findViewById(R.id.tlTeamBackup);
            int rows_count = tlTeam.getChildCount();
            if(rows_count<iTeamBackup){
                Intent mIntent = new Intent(ctx,UserNoRoleActivity.class);
                startActivityForResult(mIntent,TEAMBACKUP_RESULT);
            }else{
                String text = "สามารถเพิ่มสมาชิกได้ไม่เกิน "+String.valueOf(iTeamBackup)+" ตำแหน่งเท่านั้น";
                Toast.makeText(this,text,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Handles the member picked for a team, for RESULT_OK only. The account is appended to the
     * matching table, the team's hint is hidden, and the role is stored with s_isteam and
     * s_access_signin set to "1". The stored role strings are the same ones loadDataFromDB
     * matches, so after a reload the member appears in the same table.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode==RESULT_OK){
            // Error Hint
            RelativeLayout rlTeamSale = (RelativeLayout) findViewById(R.id.rlitemHintSale);
            RelativeLayout rlTeamProduction = (RelativeLayout) findViewById(R.id.rlitemHintProduction);
            RelativeLayout rlTeamBackup = (RelativeLayout) findViewById(R.id.rlitemHintBackup);
            RelativeLayout rlTeamConsult = (RelativeLayout) findViewById(R.id.rlitemHintConsult);
            RelativeLayout rlACCRobot= (RelativeLayout) findViewById(R.id.rlitemHintACCRobot);
            RelativeLayout rlPOS= (RelativeLayout) findViewById(R.id.rlitemHintPOS);
            TableLayout tlTeamSale = (TableLayout) findViewById(R.id.tlTeamSale);
            TableLayout tlTeamProduction = (TableLayout) findViewById(R.id.tlTeamProduction);
            TableLayout tlTeamBackup = (TableLayout) findViewById(R.id.tlTeamBackup);
            TableLayout tlTeamConsult = (TableLayout) findViewById(R.id.tlTeamConsult);
            TableLayout tlTeamACCROBOT = (TableLayout) findViewById(R.id.tlTeamACCRobot);
            TableLayout tlTeamPOS= (TableLayout) findViewById(R.id.tlTeamPOS);
            // All branches share the same ContentValues holding only the picked account;
            // addTableRow needs nothing else.
            String strCuacc = data.getStringExtra("s_user_role_cuacc");
            ContentValues cv = new ContentValues();
            cv.put("s_user_role_cuacc",strCuacc);
            if(requestCode ==TEAMSALE_RESULT){
                addTableRow(tlTeamSale,cv);
                rlTeamSale.setVisibility(View.GONE);
                dbUserRole db = new dbUserRole(this);
                ContentValues cvToDb = new ContentValues();
                cvToDb.put("s_user_role_cuacc",strCuacc);
                cvToDb.put("s_user_role_role","team sale");
                cvToDb.put("s_isteam","1");
                cvToDb.put("s_access_signin","1");
                ContentValues cvToCloud = db.PleaseUploadToCloud(cvToDb);
                db.UpdateRole(strCuacc,cvToCloud);
                db.AfterSaveTransaction();
                db.close();
            }else if(requestCode ==TEAMPRODUCTION_RESULT){
                addTableRow(tlTeamProduction,cv);
                rlTeamProduction.setVisibility(View.GONE);
                dbUserRole db = new dbUserRole(this);
                ContentValues cvToDb = new ContentValues();
                cvToDb.put("s_user_role_cuacc",strCuacc);
                cvToDb.put("s_user_role_role","team production");
                cvToDb.put("s_isteam","1");
                cvToDb.put("s_access_signin","1");
                ContentValues cvToCloud = db.PleaseUploadToCloud(cvToDb);
                db.UpdateRole(strCuacc,cvToCloud);
                db.AfterSaveTransaction();
                db.close();
            }else if(requestCode ==TEAMBACKUP_RESULT){
                addTableRow(tlTeamBackup,cv);
                rlTeamBackup.setVisibility(View.GONE);
                dbUserRole db = new dbUserRole(this);
                ContentValues cvToDb = new ContentValues();
                cvToDb.put("s_user_role_cuacc",strCuacc);
                cvToDb.put("s_user_role_role","team backup");
                cvToDb.put("s_isteam","1");
                cvToDb.put("s_access_signin","1");
                ContentValues cvToCloud = db.PleaseUploadToCloud(cvToDb);
                db.UpdateRole(strCuacc,cvToCloud);
                db.AfterSaveTransaction();
                db.close();
            }else if(requestCode ==TEAMCONSULT_RESULT){
                addTableRow(tlTeamConsult,cv);
                rlTeamConsult.setVisibility(View.GONE);
                dbUserRole db = new dbUserRole(this);
                ContentValues cvToDb = new ContentValues();
                cvToDb.put("s_user_role_cuacc",strCuacc);
                cvToDb.put("s_user_role_role","team accounting consult");
                cvToDb.put("s_isteam","1");
                cvToDb.put("s_access_signin","1");
                ContentValues cvToCloud = db.PleaseUploadToCloud(cvToDb);
                db.UpdateRole(strCuacc,cvToCloud);
                db.AfterSaveTransaction();
                db.close();
            }
            else if(requestCode ==TEAMACC_ROBOT_RESULT){
                addTableRow(tlTeamACCROBOT,cv);
                rlACCRobot.setVisibility(View.GONE);
                dbUserRole db = new dbUserRole(this);
                ContentValues cvToDb = new ContentValues();
                cvToDb.put("s_user_role_cuacc",strCuacc);
                cvToDb.put("s_user_role_role","team accounting robot");
                cvToDb.put("s_isteam","1");
                cvToDb.put("s_access_signin","1");
                ContentValues cvToCloud = db.PleaseUploadToCloud(cvToDb);
                db.UpdateRole(strCuacc,cvToCloud);
                db.AfterSaveTransaction();
                db.close();
            }
            else if(requestCode ==TEAMPOS_RESULT){
                addTableRow(tlTeamPOS,cv);
                rlPOS.setVisibility(View.GONE);
                dbUserRole db = new dbUserRole(this);
                ContentValues cvToDb = new ContentValues();
                cvToDb.put("s_user_role_cuacc",strCuacc);
                cvToDb.put("s_user_role_role","team pos");
                cvToDb.put("s_isteam","1");
                cvToDb.put("s_access_signin","1");
                ContentValues cvToCloud = db.PleaseUploadToCloud(cvToDb);
                db.UpdateRole(strCuacc,cvToCloud);
                db.AfterSaveTransaction();
                db.close();
            }else if(requestCode ==TEAM_APPROVE){
                TableLayout tlTeamApprove = (TableLayout) findViewById(R.id.tlTeamApprove);
                RelativeLayout rlApprove = (RelativeLayout) findViewById(R.id.rlitemHintApprove);
                addTableRow(tlTeamApprove,cv);
                rlApprove.setVisibility(View.GONE);
                dbUserRole db = new dbUserRole(this);
                ContentValues cvToDb = new ContentValues();
                cvToDb.put("s_user_role_cuacc",strCuacc);
                cvToDb.put("s_user_role_role","team approve");
                cvToDb.put("s_isteam","1");
                cvToDb.put("s_access_signin","1");
                ContentValues cvToCloud = db.PleaseUploadToCloud(cvToDb);
                db.UpdateRole(strCuacc,cvToCloud);
                db.AfterSaveTransaction();
                db.close();
            }else if(requestCode==TEAM_SALE_ADMIN){
                TableLayout tlTeamSaleAdmin = (TableLayout) findViewById(R.id.tlTeamSaleAdmin);
                RelativeLayout rlSaleAdmin = (RelativeLayout) findViewById(R.id.rlitemHintSaleAdmin);
                addTableRow(tlTeamSaleAdmin,cv);
                rlSaleAdmin.setVisibility(View.GONE);
                dbUserRole db = new dbUserRole(this);
                ContentValues cvToDb = new ContentValues();
                cvToDb.put("s_user_role_cuacc",strCuacc);
                cvToDb.put("s_user_role_role","team sale admin");
                cvToDb.put("s_isteam","1");
                cvToDb.put("s_access_signin","1");
                ContentValues cvToCloud = db.PleaseUploadToCloud(cvToDb);
                db.UpdateRole(strCuacc,cvToCloud);
                db.AfterSaveTransaction();
                db.close();
            }
        }
    }
    /**
     * Opens the sign-up tutorial for adding a new staff account.
     */
    public void onClickAddStaff(View v){
        startActivity(new Intent(ctx,TutorialSignUpActivity.class));
    }
    /**
     * Same cap check, using the consult table, iTeamConsult (3 by default) and TEAMCONSULT_RESULT.
     */
    public  void onClickAddTeamConsult(View v){
        if( _Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")){
            String txtPopUp = "ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น";
            String text = txtPopUp;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            };
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_dialog_warning,null);
            AlertWarningDialog warningDialog= new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY",view);
            warningDialog.setsDetail1(text);
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", dialogClickListener).show();

        }else{
            TableLayout tlTeam = findViewById(R.id.tlTeamConsult);
            int rows_count = tlTeam.getChildCount();
            if(rows_count<iTeamConsult){
                Intent mIntent = new Intent(ctx,UserNoRoleActivity.class);
                startActivityForResult(mIntent,TEAMCONSULT_RESULT);
            }else{
                String text = "สามารถเพิ่มสมาชิกได้ไม่เกิน "+String.valueOf(iTeamConsult) +" ตำแหน่งเท่านั้น";
                Toast.makeText(this,text,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same cap check, using the accounting-robot table, iTeamAccRobot and TEAMACC_ROBOT_RESULT.
     */
    public void onClickAddTeamAccRobot(View v){
        if( _Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")){
            String txtPopUp = "ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น";
            String text = txtPopUp;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            };
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_dialog_warning,null);
            AlertWarningDialog warningDialog= new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY",view);
            warningDialog.setsDetail1(text);
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", dialogClickListener).show();

        }else{
            TableLayout tlTeam = findViewById(R.id.tlTeamACCRobot);
            int rows_count = tlTeam.getChildCount();
            if(rows_count<iTeamAccRobot){
                Intent mIntent = new Intent(ctx,UserNoRoleActivity.class);
                startActivityForResult(mIntent,TEAMACC_ROBOT_RESULT);
            }else{
                String text = "สามารถเพิ่มสมาชิกได้ไม่เกิน "+String.valueOf(iTeamAccRobot) +" ตำแหน่งเท่านั้น";
                Toast.makeText(this,text,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same cap check, using the POS table, iTeamPOS and TEAMPOS_RESULT.
     */
    public  void onClickAddTeamPOS(View v){
        if( _Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")){
            String txtPopUp = "ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น";
            String text = txtPopUp;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            };
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_dialog_warning,null);
            AlertWarningDialog warningDialog= new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY",view);
            warningDialog.setsDetail1(text);
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", dialogClickListener).show();

        }else{
            TableLayout tlTeam = findViewById(R.id.tlTeamPOS);
            int rows_count = tlTeam.getChildCount();
            if(rows_count<iTeamPOS){
                Intent mIntent = new Intent(ctx,UserNoRoleActivity.class);
                startActivityForResult(mIntent,TEAMPOS_RESULT);
            }else{
                String text = "สามารถเพิ่มสมาชิกได้ไม่เกิน "+String.valueOf(iTeamPOS) +" ตำแหน่งเท่านั้น";
                Toast.makeText(this,text,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same cap check, using the approve table, iTeamApprove and TEAM_APPROVE.
     */
    public  void onClickAddTeamApprove(View v){
        if( _Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")){
            String txtPopUp = "ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น";
            String text = txtPopUp;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            };
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_dialog_warning,null);
            AlertWarningDialog warningDialog= new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY",view);
            warningDialog.setsDetail1(text);
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", dialogClickListener).show();

        }else{
            TableLayout tlTeam = findViewById(R.id.tlTeamApprove);
            int rows_count = tlTeam.getChildCount();
            if(rows_count<iTeamApprove){
                Intent mIntent = new Intent(ctx,UserNoRoleActivity.class);
                startActivityForResult(mIntent,TEAM_APPROVE);
            }else{
                String text = "สามารถเพิ่มสมาชิกได้ไม่เกิน "+String.valueOf(iTeamApprove) +" ตำแหน่งเท่านั้น";
                Toast.makeText(this,text,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same cap check, using the sale-admin table, iTeamSaleAdmin (5 by default) and
     * TEAM_SALE_ADMIN.
     */
    public void onClickAddTeamSaleAdmin(View v){
        if( _Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")){
            String txtPopUp = "ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น";
            String text = txtPopUp;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            };
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_dialog_warning,null);
            AlertWarningDialog warningDialog= new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY",view);
            warningDialog.setsDetail1(text);
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", dialogClickListener).show();

        }else{
            TableLayout tlTeam = findViewById(R.id.tlTeamSaleAdmin);
            int rows_count = tlTeam.getChildCount();
            if(rows_count<iTeamSaleAdmin){
                Intent mIntent = new Intent(ctx,UserNoRoleActivity.class);
                startActivityForResult(mIntent,TEAM_SALE_ADMIN);
            }else{
                String text = "สามารถเพิ่มสมาชิกได้ไม่เกิน "+String.valueOf(iTeamSaleAdmin) +" ตำแหน่งเท่านั้น";
                Toast.makeText(this,text,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Request code for the QR screen; its value differs from every team request code.
     */
    int QR_PAYMENT = 16;
    /**
     * Amount charged; formatted with "%.2f", so 1.0 is sent as "1.00".
     */
    double dPayment = 1.00;
    String sQrTrype ="";
    /**
     * Id of the current payment request, checked by the poller through getDataConfirm.
     */
    String sq ="";

    /**
     * Runs only for a fixed set of user emails and org codes; everyone else gets a toast. It
     * records the team type from the clicked QR view, and a null view keeps the previous type. It
     * then stores a payment row under a new request id and starts polling for the QR code.
     */
    public void onClickPayment(View view){
        if(_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example")||_Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")||_Global.getUserEmail().equalsIgnoreCase("tester3@mail.example")||
                _Global.getOrgCode().equalsIgnoreCase("@demo")||_Global.getOrgCode().equalsIgnoreCase("@org_d")) {
            if (view != null) {
                if (view.getId() == R.id.qrTeamSale) {
                    sQrTrype = "team sale";
                } else if (view.getId() == R.id.qrTeamBackup) {
                    sQrTrype = "team backup";
                } else if (view.getId() == R.id.qrTeamACCRobot) {
                    sQrTrype = "team accounting robot";
                } else if (view.getId() == R.id.qrTeamConsult) {
                    sQrTrype = "team accounting consult";
                } else if (view.getId() == R.id.qrTeamProduction) {
                    sQrTrype = "team production";
                } else if (view.getId() == R.id.qrTeamPOS) {
                    sQrTrype = "team pos";
                } else if (view.getId() == R.id.qrTeamApprove) {
                    sQrTrype = "team approve";
                }
                else if (view.getId() == R.id.qrTeamSaleAdmin) {
                    sQrTrype = "team sale admin";
                }
            }
            // Shares reqLitecall with the role requests, so a payment cannot start while a list
            // download is running.
            if (reqLitecall) {
                Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
                return;
            }

            if (!AppHelper.getUpCsgAccount(ctx, this)) return;
            // The flag is set before polling; LoadItemFromCloud's poller stops as soon as it is
            // cleared.
            reqLitecall = true;



            dbCsgsysPayment db = new dbCsgsysPayment(this);

            String strCsgsysPaymentID = _Global.getGID("request");

            ContentValues cv = new ContentValues();
            cv.put("s_teminal_id","12340000");
            cv.put("s_total_price",String.format("%.2f", dPayment));
            db.InsertData(strCsgsysPaymentID, cv);
            LoadItemFromCloud(strCsgsysPaymentID);
            // sq is set after LoadItemFromCloud returns, but the first poll tick is only posted to
            // the main looper. It therefore runs after this method has finished, and reads the new
            // id.
            sq = strCsgsysPaymentID;
        }else{
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Polls GET_DOWNLOADING_DATA every 300 ms, for up to 30 seconds, for the payment request
     * sQuest. Status "1" opens the QR screen, "-1" shows nothing, and any other status shows
     * err_msg. Status is shown in the team layout's own request views.
     */
    private boolean LoadItemFromCloud(final String sQuest){
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestTeam);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnectTeam);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshTeam);
        txtCountDown = (TextView) findViewById(R.id.textCountDownTeam);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsgTeam);

        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");

        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);


        // The catch covers only creating the handler and posting to it; exceptions inside a later
        // tick are not caught here.
        try {
            final Handler handler= new Handler(Looper.getMainLooper());
            final long lStartTimeLoop = System.currentTimeMillis();

            // Poll for the payment QR code for up to 30 seconds
            handler.post(new Runnable() {
                // Unlike the role pollers, this one stops on reqLitecall rather than a generation
                // number.
                @Override
                public void run() {
                    if (!reqLitecall) return;

                    // Request
                    String sKey = CsgProviderHelper.getSecureKey();

                    // Request Data
                    Bundle bundle = new Bundle();
                    bundle.putString("s_quest_num", sQuest);
                    bundle.putString("s_cuacc",_Global.getUserEmail());
                    bundle.putString("s_orgcode",_Global.getOrgCode());


                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle rtnUser = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, bundle);

                    // Check Result
                    if (rtnUser == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else {
                        int iResult = rtnUser.getInt("iResult");

                        if (iResult == 0) {

                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            String sJArray1 = rtnUser.getString(("ja_list_data"));
                            RelativeLayout rlPP = (RelativeLayout) findViewById(R.id.rlLinkPP);
                            if( sJArray1 == null ) {
                                // not result from this action
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                reqLitecall = false;
                                return;
                            }
                            if (sJArray1.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            }


                            try {
                                JSONArray jsonArray1 = new JSONArray(sJArray1);
                                if ( jsonArray1.length() > 0 ) {

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);



                                    JSONObject data = jsonArray1.getJSONObject(0);
                                    String status   = data.getString("status");
                                    String err_msg  = data.getString("err_msg");
                                    // Status "1" hands the QR payload, transaction id, request id
                                    // and price to GenQrcodeActivity, which returns under
                                    // QR_PAYMENT.
                                    if (status.equalsIgnoreCase("1")) {
                                        String qrCode   = data.getString("qrCode");
                                        String transactionId    = data.getString("transactionId");
                                        Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", transactionId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", qrCode);
                                        intent.putExtra("q_price", dPayment);

                                        startActivityForResult(intent, QR_PAYMENT);
                                    } else if (!status.equalsIgnoreCase("-1")) {
                                        txtErrorMsg.setText(err_msg);
                                    }
                                }

                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The flag is cleared after any answered result, including JSON
                            // errors, so a new payment can start.
                            reqLitecall = false;
                        } else if (iResult != 0) {

                            String sErrMsg = rtnUser.getString("s_err_msg");
                            // A non-empty server message replaces the status text on every retry.
                            if( sErrMsg != null && !sErrMsg.isEmpty()) {
                                sErrMsg = rtnUser.getString("s_err_msg");
                                Log.d("error_msg",rtnUser.getString("s_err_msg"));
                                txtErrorMsg.setText(sErrMsg);
                            }


                            // A fixed 30-second window that does not depend on intGCM_Timeout.
                            // Example: with 12.5 s elapsed, the countdown shows 30 − 12 = 18.
                            if (System.currentTimeMillis() - lStartTimeLoop < 30000L) {
                                int iCounter = (int) (30L - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                                txtCountDown.setText(String.valueOf(iCounter).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                dbCsgsysPayment db= new dbCsgsysPayment(ctx);
                                // The waiting text depends on whether the local payment row for sq
                                // is already confirmed.
                                if( db.getDataConfirm(sq)){
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                }else{
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }
                                // return a little delay
                                handler.postDelayed(this, 300);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                // Timing out here also raises the shared timeout used by the role
                                // requests.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                    _Global.intGCM_Timeout += _Global.intGCM_UP;

                                reqLitecall = false;
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            return false;
        }

        return true;

    }

    /**
     * Passing null keeps the team type recorded by the last QR click.
     */
    public  void onClickPaymentAgain(View view){
        onClickPayment(null);
    }

    /**
     * Requests the stored team caps from s_get_team_number_list and polls like the other requests.
     * Each record is written to the local config table, and the caps and team tables are reloaded
     * if team mode is still active.
     */
    private boolean RequestMaxTeam(){
        isOnline =false;
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String sKey = CsgProviderHelper.getSecureKey();
        if (sKey.isEmpty()) return false;

        Bundle bundle = new Bundle();
        strQuestForCuacc = _Global.getGID("request");

        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }else{
            reqLitecall = true;
        }


        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching");

        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        bundle.putString("package_name",_Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        bundle.putString("s_quest_num",strQuestForCuacc);
        bundle.putString("s_priority","000");
        bundle.putString("s_cuacc",_Global.getUserEmail());
        bundle.putString("s_orgcode",_Global.getOrgCode());
        bundle.putString("s_function","s_get_team_number_list");

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            final Bundle rtnUser = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bundle);
            if (rtnUser == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {
                final Handler handler= new Handler(Looper.getMainLooper());
                final long lStartTimeLoop = System.currentTimeMillis();
                // Captured so that a refresh bumping iPollGen stops this loop.
                final int iGen = iPollGen;
                // Poll for the result until it arrives or times out
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iGen != iPollGen) return;

                        String sKey = CsgProviderHelper.getSecureKey();

                        // Request Data
                        Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", strQuestForCuacc);
                        bundle.putString("s_cuacc",_Global.getUserEmail());
                        bundle.putString("s_orgcode",_Global.getOrgCode());

                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"GET_DOWNLOADING_DATA");
                        Bundle rtnUser = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, bundle);

                        if( rtnUser == null) {

                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;

                        } else {

                            int iResult = rtnUser.getInt("iResult");

                            if ( iResult == 0 ) {

                                isOnline =true;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String sJArray1 = rtnUser.getString(("ja_list_data"));
                                if( sJArray1 == null ) {
                                    // not result from this action
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                if (sJArray1.equals("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }

                                int iUserInformCount = 0;
                                try {
                                    JSONArray jsonArray1 = new JSONArray(sJArray1);
                                    JSONObject jsonData = jsonArray1.getJSONObject(0);
                                    if ( jsonArray1.length() > 0 ) {

                                        JSONObject ajUserInform =  (JSONObject) jsonData.get("_plain_app_upload_field");
                                        Iterator<String> iterator = ajUserInform.keys();
                                        // The object must have at least one key, but the records
                                        // are always read from the team_number_tb key.
                                        if ( iterator.hasNext() ) {
                                            String sJUserInf1 = ajUserInform.getString("team_number_tb");
                                            JSONArray jUserInfo = new JSONArray(sJUserInf1);

                                            iUserInformCount = jUserInfo.length();


                                            if ( iUserInformCount > 0 ) {
                                                try {
                                                    // Each element's team_number string is parsed into
                                                    // content values and written with UpdateConfig. A
                                                    // JSON error stops the rest of the loop.
                                                    for ( int K = 0; K < iUserInformCount; K++) {
                                                        JSONObject jsonObject = jUserInfo.getJSONObject(K);
                                                        dbUserRole uRole = new dbUserRole(ctx);

                                                        ContentValues cvToSqlite = new ContentValues();
                                                        cvToSqlite = new ContentValues();
                                                        ContentValues cvQuestData = new CsgProviderHelper().toContentValues(jsonObject.getString("team_number"));
                                                        cvToSqlite.put("s_cuacc", cvQuestData.getAsString("s_cuacc"));
                                                        cvToSqlite.put("s_orgcode", cvQuestData.getAsString("s_orgcode"));
                                                        cvToSqlite.put("team_sale_number", cvQuestData.getAsString("team_sale_number"));
                                                        cvToSqlite.put("team_production_number", cvQuestData.getAsString("team_production_number"));
                                                        cvToSqlite.put("team_backup_number", cvQuestData.getAsString("team_backup_number"));
                                                        cvToSqlite.put("team_acc_robot_number", cvQuestData.getAsString("team_acc_robot_number"));
                                                        cvToSqlite.put("team_acc_consult_number", cvQuestData.getAsString("team_acc_consult_number"));
                                                        cvToSqlite.put("team_sale_number", cvQuestData.getAsString("team_sale_number"));
                                                        cvToSqlite.put("team_pos_number", cvQuestData.getAsString("team_pos_number"));
                                                        cvToSqlite.put("team_approve_number", cvQuestData.getAsString("team_approve_number"));
                                                        cvToSqlite.put("team_sale_admin_number", cvQuestData.getAsString("team_sale_admin_number"));
                                                        uRole.UpdateConfig(cvToSqlite);
                                                        uRole.close();
                                                    }
                                                }catch (JSONException e){
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Zero records ends with not found and the stored caps stay as
                                // they were.
                                if (iUserInformCount == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }
                                reqLitecall = false;

                                lvCv= new ArrayList<ContentValues>();
                                // Stored caps are loaded before members, so the labels and limits
                                // are current when the tables are rebuilt.
                                if(isTeam) {
                                    loadConfigFromDB();
                                    loadDataFromDB();
                                }
                            } else if ( iResult != 0 ) {

                                // Same 1-second retry bounded by intGCM_Timeout seconds as the
                                // other role pollers.
                                if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                    int iCounter = _Global.intGCM_Timeout;
                                    iCounter -= ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    txtCountDown.setText(String.valueOf(iCounter).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);
                                } else {

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;

                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            }
            return true;
        } catch (Exception ex) {
            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            reqLitecall = false;
            return false;
        }
    }

    /**
     * Re-runs the user-mode radio handler, so the list is rebuilt with the show-all checkbox's
     * current state.
     */
    public void onClickShowAll(View v){
        RadioButton rdUser = (RadioButton) findViewById(R.id.rdUser);
        onRadioClicked(rdUser);
    }

    /**
     * Fallback text for the view named AddEmp, used when no translation is stored.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("AddEmp","+ เพิ่มพนักงาน");
    }

    /**
     * Applies stored translations to this screen's views in the user's language. Fewer than 5 rows
     * triggers a regeneration and a reload, and zero rows triggers generation first. Each row's
     * resource name is resolved to a view id; names without a matching id give 0 and are skipped.
     * Example: a row named AddEmp resolves to that view, and cvText supplies its fallback text.
     */
    private void getTranslateFromDb() {

        dbUserProfile profile = new dbUserProfile(this);
        String mLang = profile.getMyLanguage();
        profile.close();

        dbTranslate translate = new dbTranslate(this);

        Cursor cursor = translate.getAllItemFromActivity("USER_ROLE_ACTIVITY", mLang);
        if ( cursor != null ) {
            cursor.moveToFirst();
            int iCount = cursor.getCount();
            if( iCount > 0) {
                // A partial set, fewer than 5 rows, is regenerated and re-read, so the loop uses
                // the refreshed count.
                if( iCount < 5 ) {

                    translate.genTextFromUserrole(null);
                    translate.genEmptyTextUserrole(mLang);

                    cursor.close();
                    cursor = translate.getAllItemFromActivity("USER_ROLE_ACTIVITY", mLang);
                    cursor.moveToFirst();
                    iCount = cursor.getCount();

                }

                for (int i = 0; i < iCount; i++) {

                    String atName = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String atItemText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String atItemType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    // get id
                    int resId = getResources().getIdentifier(atName, "id", getPackageName());

                    // Only names that resolve to an id in this package are applied; other rows are
                    // skipped.
                    if( resId > 0) {
                        // get view name.
                        translate.genView(this, this.getWindow().getDecorView(), resId, atItemText,
                                atItemType, atName, mLang, "USER_ROLE_ACTIVITY", cvText.getAsString(atName));
                    }
                    cursor.moveToNext();
                }

            } else {

                // Generate text to db
                translate.genTextFromUserrole(null);
                // After generating texts the cursor is queried again, and it is null-checked
                // before use.
                translate.genEmptyTextUserrole(mLang);

                cursor.close();
                cursor = translate.getAllItemFromActivity("USER_ROLE_ACTIVITY", mLang);

                if ( cursor != null ) {
                    cursor.moveToFirst();
                    iCount = cursor.getCount();

                    for (int i = 0; i < iCount; i++) {

                        String atName = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String atItemText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String atItemType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                        // get id
                        int resId = getResources().getIdentifier(atName, "id", getPackageName());

                        if( resId > 0) {

                            // get view name.
                            translate.genView(this, this.getWindow().getDecorView(), resId, atItemText,
                                    atItemType, atName, mLang, "USER_ROLE_ACTIVITY", cvText.getAsString(atName));
                        }
                        cursor.moveToNext();
                    }
                }
            }

            // Both branches reach this close, so the cursor used last is released here.
            cursor.close();
        }
        translate.close();
    }

    /**
     * Turns a null role into an empty string, so the split and trim in the checkbox handlers
     * always work on a string.
     */
    private String getRoleString(String strRole) {
        if(strRole != null) {
            return strRole;
        }
        return "";
    }

    private void syncPermissionNumber(){}

    /**
     * Swaps the loadLayout area for the layout of the chosen mode and redraws it. Org and user
     * modes also start a throttled sync. The show-all checkbox is hidden and shown again only in
     * user mode. Team mode sets only isTeam; reloadResume and onClickRequesListCuacc check isTeam
     * before isOrg.
     */
    public void onRadioClicked(View v) {
        // Is the button now checked?
        boolean checked = ((RadioButton) v).isChecked();

        View viewInfo = findViewById(R.id.loadLayout);
        ViewGroup parent = (ViewGroup) viewInfo.getParent();
        int index = parent.indexOfChild(viewInfo);
        parent.removeView(viewInfo);

        CheckBox ckAll = (CheckBox) findViewById(R.id.ckShowAll);
        ckAll.setVisibility(View.GONE);

        // Check which radio button was clicked
        int id = v.getId();
        // Org mode redraws from local data first; SyncRoleAutoOrg then downloads again only if the
        // last org sync is over 10 minutes old.
        if (id == R.id.rdOrg) {
            if (checked) {
                viewInfo = getLayoutInflater().inflate(R.layout.activity_user_role_main, parent, false);
                parent.addView(viewInfo, index);
                isOrg =true;
                isTeam=false;
                reloadHeaderOrg();
                reloadItemOrg(false);
                SyncRoleAutoOrg();
            }
        } else if (id == R.id.rdTeam) {
            // Team mode shows the in-memory caps first; loadConfigFromDB then overrides them with
            // stored values when a config row exists.
            if(checked) {
                viewInfo = getLayoutInflater().inflate(R.layout.activity_team_role, parent, false);
                parent.addView(viewInfo, index);
                isTeam=true;
                TextView txtNumSale = (TextView) findViewById(R.id.txtNumSale);
                TextView txtNumProduction = (TextView) findViewById(R.id.txtNumProduction);
                TextView txtNumBackup = (TextView) findViewById(R.id.txtNumBackup);
                TextView txtNumACCRobot = (TextView) findViewById(R.id.txtNumACCRobot);
                TextView txtNumPOS = (TextView) findViewById(R.id.txtNumPOS);
                TextView txtNumApprove = (TextView) findViewById(R.id.txtNumApprove);
                txtNumSale.setText(String.valueOf(iTeamSale));
                txtNumProduction.setText(String.valueOf(iTeamProduction));
                txtNumBackup.setText(String.valueOf(iTeamBackup));
                txtNumACCRobot.setText(String.valueOf(iTeamAccRobot));
                txtNumPOS.setText(String.valueOf(iTeamPOS));
                txtNumApprove.setText(String.valueOf((iTeamApprove)));
                loadConfigFromDB();
                loadDataFromDB();
            }
        } else if (id == R.id.rdUser && checked) {
            viewInfo = getLayoutInflater().inflate(R.layout.activity_user_role_main, parent, false);
            parent.addView(viewInfo, index);
            isOrg =false;
            isTeam=false;
            boolean isShowAll = ckAll.isChecked();
            ckAll.setVisibility(View.VISIBLE);
            reloadHeader();
            reloadItem(false,isShowAll);
            SyncRoleAutoCuacc();
        }
    }

}
