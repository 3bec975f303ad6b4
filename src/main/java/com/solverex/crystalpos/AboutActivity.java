package com.solverex.crystalpos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity  {
    /**
     * Static, so it survives leaving and reopening this screen for as long as the process lives;
     * only a correct hidden-menu password sets it, and nothing here resets it.
     */
    static boolean isLogin = false;
    private static int RESULT_LOAD_IMG = 1;
    TextView txtOutput;
    TextView txtOSVersion;
    Context ctx;
    Activity mctx;

    TextView txtCopyrights;
    ImageView imgCompanyLogo;

    public ArrayList<modelCompany> aCustomListViewValues = new ArrayList<modelCompany>();
    CompanyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(AboutActivity.this);
        setContentView(R.layout.activity_about);

        // onClickChangeLanguage stores 0 for Thai and 1 for English. A missing key reads as 0, so
        // the first launch uses activity_about, and any nonzero value picks the English layout.
        SharedPreferences sharedPreferences = getSharedPreferences("LanguageChange", MODE_PRIVATE);
        int mode = sharedPreferences.getInt("switchLanguage", 0);
        if (mode == 0){
            setContentView(R.layout.activity_about);
        } else {
            setContentView(R.layout.activity_about_en);
        }

        // Two fields hold this activity because inside the dialog listener in onCallBtnClick, this
        // refers to the listener, so the permission check and request there use these fields
        // instead.
        ctx = this;
        mctx = this;

        txtOSVersion = (TextView) findViewById(R.id.txtInfo_os_version);
        txtOSVersion.setText(android.os.Build.VERSION.RELEASE);
        txtCopyrights = (TextView) findViewById(R.id.textCopyrights);
        String textCopyRights0 = txtCopyrights.getText().toString();
        textCopyRights0 = textCopyRights0+"("+new _Global().CurrentInputDate(0,true)+")";
        txtCopyrights.setText(textCopyRights0);

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        // Shows the installed version as name plus code, e.g. versionName 1.2 with versionCode 12
        // gives "1.2 (code 12)"; if the package lookup fails the label keeps its layout text.
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            int code = info.versionCode;
            TextView textPackageVersionView = findViewById(R.id.textPackageVersionName);
            textPackageVersionView.setText(version +" (code "+ String.valueOf(code).trim() +")");
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Only for this package name are the header and two detail lines replaced with fixed text,
        // and this overrides the layout's text whichever language was chosen.
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")) {
            TextView txtHeadDetail = (TextView) findViewById(R.id.headDetail);
            TextView itemDetail1 = (TextView) findViewById(R.id.itemDetail1);
            TextView itemDetail2 = (TextView) findViewById(R.id.itemDetail2);

            String data = "About e-Accounting";
            txtHeadDetail.setText(data);

            data = "โปรแกรม e-Accounting for SMEs รองรับธุรกิจซื้อมาขายไปและบริการ ซึ่งทำงานตั้งแต่ต้นน้ำถึงปลายน้ำแบบครบวงจร ทั้งการเก็บข้อมูลซื้อขายและ\nค่าใช้จ่าย ได้รายงานเพื่อช่วยการบริหารกิจการได้รวดเร็ว ดูรายงานบริหารได้บนมือถือ ผู้ใช้งานไม่ต้องรู้บัญชี แต่ได้งบการเงินที่ถูกต้องตามมาตรฐานเพื่อนำส่งในรูปแบบ DBD e-Filing ได้สะดวก ทำงานแบบ hybrid จึงไม่ต้องต่ออินเตอร์เน็ตตลอดเวลา และด้วยหลักการทำงานแบบ messaging ให้ SMEs เป็นเจ้าของข้อมูลของตัวเอง";
            itemDetail1.setText(data);

            data = "**สมัครเข้าโครงการ e-Accounting for SMEs ของกรมพัฒนาธุรกิจการค้า เพื่อรับสิทธิ์ใช้ฟรี 2 User ไม่จำกัดอายุ";
            itemDetail2.setText(data);
        }
    }

    /**
     * Asks the account provider app to verify the phone: the secure key is passed as the call
     * argument, and the extras carry the package name, a timestamp, a new request id and priority
     * 000. Without a key nothing is sent; the returned Bundle is not read and any exception from
     * the call, such as no provider being installed, is dropped, so the caller gets no feedback.
     */
    public void VerifyPhone(){
        String secureKey = CsgProviderHelper.getSecureKey();
        if (secureKey.isEmpty()) return;

        Bundle savedInstanceState = new Bundle();
        String gid = _Global.getGID("request");
        savedInstanceState.putString("package_name", _Global.getPackageName());
        savedInstanceState.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        savedInstanceState.putString("s_quest_num", gid);
        savedInstanceState.putString("s_priority", "000");
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "VERIFIED_PHONE");

        try {
            Bundle result = getContentResolver().call(uri, "VERIFIED_PHONE", secureKey, savedInstanceState);
        } catch (Exception e){}
    }

    /**
     * Same request shape as VerifyPhone but for the PHONE_ACTIVATE method, plus a
     * PhoneActivateMsg1 text in the extras; the result and any exception are likewise ignored.
     */
    public void CallOtp(){
        String secureKey = CsgProviderHelper.getSecureKey();
        if (secureKey.isEmpty()) return;

        Bundle savedInstanceState = new Bundle();
        String gid = _Global.getGID("request");
        savedInstanceState.putString("package_name", _Global.getPackageName());
        savedInstanceState.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        savedInstanceState.putString("s_quest_num", gid);
        savedInstanceState.putString("s_priority", "000");
        savedInstanceState.putString("PhoneActivateMsg1", "เบอร์มือถือของคุณ");
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "PHONE_ACTIVATE");

        try {
            Bundle result = getContentResolver().call(uri, "PHONE_ACTIVATE", secureKey, savedInstanceState);
        } catch (Exception e){}
    }

    public void onClickCopyRight(View view) {
    }

    public void onClickCSGLogo(View view) {
        hiddenMenu();
    }

    /**
     * With isLogin already true the hidden menu opens at once; otherwise a password dialog is
     * shown and the menu opens only after a match.
     */
    private void hiddenMenu(){
        if (isLogin) {
            Intent actv = new Intent(getApplicationContext(), Hidden_menu.class);
            startActivity(actv);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Password");
            final EditText input = new EditText(this);
            input.requestFocus();
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setView(input);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String m_Text = input.getText().toString();
                    // Compared ignoring case. A match sets the static isLogin so later taps skip
                    // the dialog, while a wrong entry just closes the dialog with no message.
                    if (m_Text.equalsIgnoreCase("<HIDDEN_MENU_PASSWORD>")) {
                        isLogin = true;
                        Intent actv = new Intent(getApplicationContext(), Hidden_menu.class);
                        startActivity(actv);
                    } else dialog.cancel();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
    }

    public void onClickCredit(View view) {
        Intent actv = new Intent(getApplicationContext(), CreditActivity.class);
        startActivity(actv);
    }

    /**
     * Toggles the shared _Global.intBootUpTimer between 0 and 10: any positive value becomes 0,
     * and 0 or a negative value becomes 10; the toast shows the new value.
     */
    public void onClickAppName(View view) {
        if (_Global.intBootUpTimer > 0) {
            _Global.intBootUpTimer = 0;
        } else {
            _Global.intBootUpTimer = 10;
        }
        Toast.makeText(AboutActivity.this, String.valueOf(_Global.intBootUpTimer), Toast.LENGTH_LONG).show();
    }

    /**
     * Sends a random test request to the cloud. Each draw of r is uniform over 0..9, so tables 0
     * to 5 each have a 1-in-10 chance and sale_quotation0001 takes 6..9, a 4-in-10 chance.
     */
    public void onClick1(View view) {
        int r = (int) (Math.random() * 10);
        String table;
        switch(r) {
            case 0:
                table = "customer";
                break;
            case 1:
                table = "person_entity";
                break;
            case 2:
                table = "product";
                break;
            case 3:
                table = "g_product";
                break;
            case 4:
                table = "point_of_sale0001";
                break;
            case 5:
                table = "sale_order0001";
                break;
            default:
                table = "sale_quotation0001";
                break;
        }

        // Priorities 000 through 777 each get a 1-in-10 chance, and 888 takes r 5..9, a 5-in-10
        // chance.
        r = (int) (Math.random() * 10);
        String priority;
        switch(r) {
            case 0:
                priority = "000";
                break;
            case 1:
                priority = "222";
                break;
            case 2:
                priority = "555";
                break;
            case 3:
                priority = "666";
                break;
            case 4:
                priority = "777";
                break;
            default:
                priority = "888";
                break;
        }

        // This one draw sets both gid and isHow: r 5 or 6 gives a fresh gid with isHow true, r 4
        // an empty gid with isHow true, r 7 to 9 a gid with isHow false, and 0 to 3 an empty gid
        // with isHow false.
        r = (int) (Math.random() * 10);
        String gid;
        if (r >= 5) gid = _Global.getGID("request");
        else gid = "";

        boolean isHow = r > 3 && r < 7;

        // A request id separate from gid and always generated; the "*", "" and 30 arguments are
        // the same on every call.
        String requestGid = _Global.getGID("request");

        CsgProviderHelper.RequestFromCloud(getApplicationContext(),requestGid,gid,priority,table,"*","",30,isHow);

        // Only the chosen table is reported; the priority and flags are not shown.
        Toast.makeText(AboutActivity.this, table, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home acts as a back press, while the about and refresh items are consumed with no
            // action.
            case android.R.id.home:
                super.onBackPressed();
                return true;

            case R.id.action_about:
                // about menu pressed
                return true;

            case R.id.action_sign_in:
                SignIn();
                return true;

            case R.id.action_sign_up:
                SignUp();
                return true;

            case R.id.action_sign_out:
                SignOut();
                return true;

            case R.id.action_refresh_menu:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void RefreshMenu() {
    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Signs out through a new CsgProviderHelper and then opens MainActivity; finish is not called,
     * so this activity stays on the back stack.
     */
    private void SignOut() {
        CsgProviderHelper p = new CsgProviderHelper();
        p.SignOut(AboutActivity.this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Turns a JSON array of objects into one ContentValues per object, with every value read as
     * text through getString. Parsing stops at the first object with no keys, so later entries are
     * dropped: [{"a":1},{},{"b":2}] yields one row holding a="1". On a JSONException the rows
     * built so far are returned, so text that is not a JSON array gives an empty list.
     */
    private ArrayList<ContentValues> toContentValues(String json) {
        final ArrayList<ContentValues> templist = new ArrayList<ContentValues>();
        try {
            JSONArray jsonarray = new JSONArray(json);
            if (jsonarray.length() > 0) {
                for (int centuryIndex = 0; centuryIndex < jsonarray.length(); centuryIndex++) {
                    ContentValues values = new ContentValues();
                    JSONObject centuryObject = (JSONObject)jsonarray.get(centuryIndex);
                    Iterator<String> centuryKeysIterator = centuryObject.keys();

                    while (centuryKeysIterator.hasNext()) {
                        String key = centuryKeysIterator.next();
                        String value = centuryObject.getString(key);
                        values.put(key, value);
                    }
                    if (values.size() > 0) templist.add(values);
                    else break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return templist;
    }

    /**
     * Inserts the rows one by one into the given table of the cloud report database. A row whose
     * insert id is zero or less shows a "Not Complete" toast, but the loop goes on, so each failed
     * row shows its own toast.
     */
    private void SaveDBReport(String table, ArrayList<ContentValues> listContentValue) {
        dbCloudReport DB = new dbCloudReport(this);
        for (int i = 0; i < listContentValue.size(); i++) {
            long insertId = DB.insertDataReport(table, listContentValue.get(i));
            if (insertId <= 0) {
                Toast.makeText(AboutActivity.this, "Not Complete", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a two-page PDF, each page 300 by 600 points: page 1 has a red circle with the given
     * text beside it, and page 2 has a large blue circle. It is written to mypdf/test-2.pdf under
     * the external storage root. The folder is created when absent and any earlier file is
     * overwritten. A write error is logged and shown in a toast.
     */
    private void createPdf(String sometext){
        // create a new document
        PdfDocument document = new PdfDocument();
        // create a page description
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300, 600, 1).create();

        // start a page
        PdfDocument.Page page = document.startPage(pageInfo);

        // draw something on the page
        android.graphics.Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawCircle(50, 50, 30, paint);
        paint.setColor(Color.BLACK);
        // The text baseline sits at y 50, the circle's centre height, and starts at x 80, exactly
        // the right edge of the circle (centre 50 plus radius 30).
        canvas.drawText(sometext, 80, 50, paint);
        // finish the page
        document.finishPage(page);

        PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(300, 600, 2).create();
        PdfDocument.Page page2 = document.startPage(pageInfo2);
        android.graphics.Canvas canvas2 = page2.getCanvas();
        Paint paint2 = new Paint();
        paint2.setColor(Color.BLUE);
        canvas2.drawCircle(100, 100, 100, paint2);
        document.finishPage(page2);
        // write the document content
        String directory_path = Environment.getExternalStorageDirectory().getPath() + "/mypdf/";
        File file = new File(directory_path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String targetPdf = directory_path+"test-2.pdf";
        File filePath = new File(targetPdf);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            document.writeTo(out);
            Toast.makeText(this, "Done", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.e("main", "error "+e.toString());
            Toast.makeText(this, "Something wrong: " + e.toString(),  Toast.LENGTH_LONG).show();
        }
        // close the document
        document.close();
    }

    /**
     * Asks before calling; the dialog has only a positive button, so declining means tapping
     * outside it or pressing back.
     */
    public void onCallBtnClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(
                "คุณต้องการติดต่อเจ้าหน้าที่หรือไม่?");
        builder.setPositiveButton(
                "ติดต่อ",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Before API 23 CALL_PHONE is granted at install time, so the call goes
                        // straight through. From 23 on, a missing runtime grant makes a permission
                        // request with code 9 instead of a call, and the user must tap again after
                        // granting.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            phoneCall();
                        } else {
                            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                phoneCall();
                            } else {
                                final String[] PERMISSIONS_STORAGE = {Manifest.permission.CALL_PHONE};
                                //Asking request Permissions
                                ActivityCompat.requestPermissions(mctx, PERMISSIONS_STORAGE, 9);
                            }
                        }
                    }
                });
        builder.show();
    }

    @SuppressLint("MissingPermission")
    private void phoneCall(){
        // The grant is checked again because this path is also reached on old API levels;
        // ACTION_CALL dials at once without the dialer's own confirmation, and the SuppressLint
        // covers this checked path.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
            phoneIntent.setData(Uri.parse("tel:0000000000"));
            startActivity(phoneIntent);
        } else {
            Toast.makeText(this, "You don't assign permission.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * commit writes the preference synchronously, so the restarted activity's onCreate reads the
     * new value; finish followed by starting the same intent rebuilds the screen in the chosen
     * layout. Ids other than the two language views do nothing.
     */
    public void onClickChangeLanguage(View view){
        switch (view.getId()){
            case R.id.THLanguage:
                SharedPreferences.Editor editor1 = getSharedPreferences("LanguageChange", MODE_PRIVATE).edit();
                editor1.putInt("switchLanguage", 0);
                editor1.commit();
                Intent intent1 = getIntent();
                finish();
                startActivity(intent1);
                break;
            case R.id.ENLanguage:
                SharedPreferences.Editor editor2 = getSharedPreferences("LanguageChange", MODE_PRIVATE).edit();
                editor2.putInt("switchLanguage", 1);
                editor2.commit();
                Intent intent2 = getIntent();
                finish();
                startActivity(intent2);
                break;
        }
    }

}
