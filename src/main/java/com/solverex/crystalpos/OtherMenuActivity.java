/*
 * Acts as a secondary menu screen whose public methods taking a View are click handlers, most of
 * which start another activity with an explicit intent. Eight shop-floor handlers first check
 * access. Each reads the stored user role through dbCookies and tests it against an access key,
 * and also admits the user when the global user email equals one of two fixed addresses; otherwise
 * it shows a message dialog and returns. The Drive handler offers three choices: write a small
 * text file to external storage and share it to the Drive app through a FileProvider URI, open a
 * separate activity, or cancel. The action bar shows an up arrow, which onOptionsItemSelected
 * turns into back navigation.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class OtherMenuActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so anything it does with this activity happens before the
        // layout is inflated.
        CsgProviderHelper.getDefaultUser(OtherMenuActivity.this);

        setContentView(R.layout.rl_store_menu);
        // Enabling the title and home-as-up shows an arrow whose presses arrive in
        // onOptionsItemSelected as android.R.id.home.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * test map
     */
    public void onClickMap(View v){
        // Starts the screen with no extras, so it gets nothing from this menu; the same holds for
        // the next two handlers.
        Intent intent = new Intent(OtherMenuActivity.this, MapTestActivity.class);
        startActivity(intent);
    }
    public void onClickEncAndDec(View v){
        Intent intent = new Intent(OtherMenuActivity.this, EncAndDecTest.class);
        startActivity(intent);
    }
    public void onClickImageMark(View v){
        Intent intent = new Intent(OtherMenuActivity.this, TestImageMarkActivity.class);
        startActivity(intent);
    }

    public void onClickGoogleDrive(View v){

        /**
         * ทำการ list ว่าจะเลือกวิธีการอะไร
         */
        final CharSequence[] items = {"ใช้ Google drive App","ใช้ Google drive Api","ยกเลิก"};

        // The three labels double as the keys in the click listener, which compares the chosen
        // label, not its index. Changing a label here without changing the matching comparison
        // below would make that option do nothing when picked.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("ใช้ Google drive App")) {
                    // The target directory is CSG_DATA/pdf under the root of shared external
                    // storage; the file written there is plain text despite the directory name.
                    String PDF_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";

                    File Dir = new File(PDF_DIRECTORY);
                    /**
                     * สร้าง Folder
                     */
                    boolean mkdir = true;
                    // mkdir starts as true so an existing folder counts as success. It is false
                    // only when mkdirs() fails, and then nothing is written or shared and the
                    // failure is shown.
                    if (!Dir.exists()) {
                        mkdir = Dir.mkdirs();
                    }

                    if (mkdir) {
                        try {
                            /**
                             * สร้าง File
                             */
                            File file = new File(PDF_DIRECTORY, "test.txt" );
                            // createNewFile returns false when test.txt already exists, and that
                            // result is ignored. The FileOutputStream opened next truncates the
                            // file, so each run replaces the earlier content rather than adding to
                            // it.
                            file.createNewFile();
                            FileOutputStream out = new FileOutputStream(file);
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out);
                            outputStreamWriter.append("Hello DataJson");
                            // Closing the writer flushes its encoded characters into out and
                            // closes out too, so the file holds its full text only after this
                            // call.
                            outputStreamWriter.close();

                            out.flush();
                            out.close();

                            /**
                             *  Call App ที่จะ ส่ง file ไป
                             */
                            if (file.exists()) {

                                // The authority must equal the one a FileProvider is declared with
                                // in the manifest, and that provider's paths must cover the pdf
                                // directory; otherwise getUriForFile throws instead of returning a
                                // content URI.
                                Uri uri = FileProvider.getUriForFile(OtherMenuActivity.this, "com.solverex.crystalpos.provider", file);

                                // setPackage sends the share only to the named app. If that app is
                                // not installed, startActivity finds no target and throws
                                // ActivityNotFoundException, which the last catch below reports.
                                Intent intent = ShareCompat.IntentBuilder.from(OtherMenuActivity.this)
                                        .setText("Share Document")
                                        .setType("application/txt")
                                        .setStream(uri).getIntent()
                                        .setPackage("com.google.android.apps.docs");

                                startActivity(intent);
                            }

                        } catch (FileNotFoundException e) {
                            // FileNotFoundException has to be caught before IOException because it
                            // is a subclass; in the reverse order this catch would be unreachable
                            // and the code would not compile. Both branches print the trace and
                            // show the same save-failure toast.
                            e.printStackTrace();
                            Toast.makeText(OtherMenuActivity.this, "บันทึกไฟล์ไม่สำเร็จ", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(OtherMenuActivity.this, "บันทึกไฟล์ไม่สำเร็จ", Toast.LENGTH_LONG).show();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(OtherMenuActivity.this, "ไม่พบ Google drive App", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Reached only when mkdirs failed; the user sees the same message as for a
                        // failed write.
                        Toast.makeText(OtherMenuActivity.this, "บันทึกไฟล์ไม่สำเร็จ", Toast.LENGTH_LONG).show();
                    }

                } else if (items[item].toString().equalsIgnoreCase("ใช้ Google drive Api")) {
                    // This option only opens another screen and writes nothing to storage.
                    Intent intent = new Intent(getApplicationContext(), TestGoogleDriveActivity.class);
                    startActivity(intent);
                } else if (items[item].toString().equalsIgnoreCase("ยกเลิก")) {
                    // Choosing any item in a setItems list already closes the dialog, so this
                    // dismiss only makes the cancel choice explicit.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path returns true, so each menu item counts as handled and the superclass is never
        // consulted. action_settings does nothing, and the home arrow goes back as if the back key
        // were pressed.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }else if (id == android.R.id.home) {
            onBackPressed(); // add this line to return from activity
        }
        return true;
    }

    public void onClickMyProfile(View v){
        // This and the other handlers without a role gate only start the named activity; none of
        // them reads dbCookies.
        Intent intent = new Intent(OtherMenuActivity.this, CreateMyProfileActivity.class);
        startActivity(intent);
    }

    public void onClickQS(View v){
        Intent intent = new Intent(OtherMenuActivity.this, QSActivity.class);
        startActivity(intent);
    }
    public void onClickQSList(View v){
        Intent intent = new Intent(OtherMenuActivity.this, QSListActivity.class);
        startActivity(intent);
    }
    public void onClickSO(View v){
        // Opens the same list screen as onClickQSList and onClickSOList; the only difference is
        // the string extra with key and value QS.
        Intent intent = new Intent(OtherMenuActivity.this, QSListActivity.class);
        intent.putExtra("QS","QS");
        startActivity(intent);
    }
    public void onClickSOList(View v){
        Intent intent = new Intent(OtherMenuActivity.this, QSListActivity.class);
        startActivity(intent);
    }
    /**
     * coupon
     */
    public void onClickCoupon(View v){
        Intent intent = new Intent(OtherMenuActivity.this, CouponActivity.class);
        startActivity(intent);
    }
    /**
     * export xls
     */
    public void onClickExport(View v){
        Intent intent = new Intent(OtherMenuActivity.this, ExportXls.class);
        startActivity(intent);
    }

    /**
     * topup
     */
    public void onClickTopup(View v){
        Intent intent = new Intent(OtherMenuActivity.this, TopupActivity.class);
        startActivity(intent);
    }

    public void onClickReceive(View v){
        Intent intent = new Intent(OtherMenuActivity.this, TopupReceiveActivity.class);
        startActivity(intent);
    }

    public void onClickWalletIn(View v){
        Intent intent = new Intent(OtherMenuActivity.this, WalletINActivity.class);
        startActivity(intent);
    }
    public void onClickWalletOut(View v){
        Intent intent = new Intent(OtherMenuActivity.this, WalletOutActivity.class);
        startActivity(intent);
    }

    public void onClickMaterial(View v){

        // Access gate, used in the same form by all eight shop-floor handlers. The role stored
        // under s_user_role_role, or an empty string when none is stored, is checked with IsAccess
        // against this screen's key. The user passes when that check is true or when the global
        // user email equals either fixed address, ignoring case. Example: a role without the key
        // and some other email make all three negations true, so the dialog is shown and the
        // method returns before startActivity.
        dbCookies dbck = new dbCookies(OtherMenuActivity.this);

        String s_role = dbck.getString("s_user_role_role","");
        boolean isAccess = dbck.IsAccess(s_role,_gb.ACCESS_MATERIAL_OUT_MAIN);
        if(!isAccess && !_Global.getUserEmail().equalsIgnoreCase("staff.admin@mail.example")
                     && !_Global.getUserEmail().equalsIgnoreCase("demo.user@mail.example")
                ) {
            // The listener is empty because the button only has to close the dialog, which an
            // AlertDialog does by itself after a button press.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(OtherMenuActivity.this);
            // The message embeds what getAccessRole returns for the same key that was checked, so
            // the role named always matches the rule applied.
            builder.setMessage("เมนูนี้เข้าได้เฉพาะ role "+_gb.getAccessRole(_gb.ACCESS_MATERIAL_OUT_MAIN)+" เท่านั้น")
                    .setPositiveButton("ตกลง", dialogClickListener).show();
            return;


        }

        // Reached only when the gate passes.
        Intent intent = new Intent(OtherMenuActivity.this, ShopFloor_MaterialOut.class);
        startActivity(intent);

    }

    public void onClickReportMaterial(View v){

        dbCookies dbck = new dbCookies(OtherMenuActivity.this);

        String s_role = dbck.getString("s_user_role_role","");
        // Same gate as onClickMaterial, but with ACCESS_MATERIAL_OUT_LIST, so access to the list
        // screen is decided separately from the main one.
        boolean isAccess = dbck.IsAccess(s_role,_gb.ACCESS_MATERIAL_OUT_LIST);
        if(!isAccess && !_Global.getUserEmail().equalsIgnoreCase("staff.admin@mail.example")
                     && !_Global.getUserEmail().equalsIgnoreCase("demo.user@mail.example")
                ) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(OtherMenuActivity.this);
            // The message names the list key's role so it matches the check above.
            builder.setMessage("เมนูนี้เข้าได้เฉพาะ role "+_gb.getAccessRole(_gb.ACCESS_MATERIAL_OUT_LIST)+" เท่านั้น")
                    .setPositiveButton("ตกลง", dialogClickListener).show();
            return;


        }

        Intent intent = new Intent(OtherMenuActivity.this, ShopFloor_MaterialOutList.class);
        startActivity(intent);

    }

    public void onClickReceiptBroke(View v){
        dbCookies dbck = new dbCookies(OtherMenuActivity.this);

        String s_role = dbck.getString("s_user_role_role","");
        // Gate keyed by ACCESS_BROKEN_MAIN; on refusal nothing below the dialog runs.
        boolean isAccess = dbck.IsAccess(s_role,_gb.ACCESS_BROKEN_MAIN);
        if(!isAccess && !_Global.getUserEmail().equalsIgnoreCase("staff.admin@mail.example")
                     && !_Global.getUserEmail().equalsIgnoreCase("demo.user@mail.example")
                ) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(OtherMenuActivity.this);
            builder.setMessage("เมนูนี้เข้าได้เฉพาะ role "+_gb.getAccessRole(_gb.ACCESS_BROKEN_MAIN)+" เท่านั้น")
                    .setPositiveButton("ตกลง", dialogClickListener).show();
            return;


        }
        // Reached only when the ACCESS_BROKEN_MAIN gate passes.
        Intent intent = new Intent(OtherMenuActivity.this, ShopFloor_BrokenIn.class);
        startActivity(intent);

    }
    public void onClickReceiptBrokeList(View v){

        dbCookies dbck = new dbCookies(OtherMenuActivity.this);

        String s_role = dbck.getString("s_user_role_role","");
        // Gate keyed by ACCESS_BROKEN_LIST, checked separately from the main screen's key.
        boolean isAccess = dbck.IsAccess(s_role,_gb.ACCESS_BROKEN_LIST);
        if(!isAccess && !_Global.getUserEmail().equalsIgnoreCase("staff.admin@mail.example")
                     && !_Global.getUserEmail().equalsIgnoreCase("demo.user@mail.example")
                ) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(OtherMenuActivity.this);
            builder.setMessage("เมนูนี้เข้าได้เฉพาะ role "+_gb.getAccessRole(_gb.ACCESS_BROKEN_LIST)+" เท่านั้น")
                    .setPositiveButton("ตกลง", dialogClickListener).show();
            return;


        }

        Intent intent = new Intent(OtherMenuActivity.this, ShopFloor_BrokenInList.class);
        startActivity(intent);

    }
    public void onClickInstant(View v){

        dbCookies dbck = new dbCookies(OtherMenuActivity.this);

        String s_role = dbck.getString("s_user_role_role","");
        // Gate keyed by ACCESS_INSTANT_MAIN; the two fixed email addresses bypass it here as in
        // every gated handler.
        boolean isAccess = dbck.IsAccess(s_role,_gb.ACCESS_INSTANT_MAIN);
        if(!isAccess && !_Global.getUserEmail().equalsIgnoreCase("staff.admin@mail.example")
                     && !_Global.getUserEmail().equalsIgnoreCase("demo.user@mail.example")
                ) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(OtherMenuActivity.this);
            builder.setMessage("เมนูนี้เข้าได้เฉพาะ role "+_gb.getAccessRole(_gb.ACCESS_INSTANT_MAIN)+" เท่านั้น")
                    .setPositiveButton("ตกลง", dialogClickListener).show();
            return;


        }
        Intent intent = new Intent(OtherMenuActivity.this, ShopFloor_Instant.class);
        startActivity(intent);

    }
    public void onClickReportInstant(View v){

        dbCookies dbck = new dbCookies(OtherMenuActivity.this);

        String s_role = dbck.getString("s_user_role_role","");
        // Gate keyed by ACCESS_INSTANT_LIST; the role message below uses the same key.
        boolean isAccess = dbck.IsAccess(s_role,_gb.ACCESS_INSTANT_LIST);
        if(!isAccess && !_Global.getUserEmail().equalsIgnoreCase("staff.admin@mail.example")
                     && !_Global.getUserEmail().equalsIgnoreCase("demo.user@mail.example")
                ) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(OtherMenuActivity.this);
            builder.setMessage("เมนูนี้เข้าได้เฉพาะ role "+_gb.getAccessRole(_gb.ACCESS_INSTANT_LIST)+" เท่านั้น")
                    .setPositiveButton("ตกลง", dialogClickListener).show();
            return;


        }


        // Reached only when the ACCESS_INSTANT_LIST gate passes.
        Intent intent = new Intent(OtherMenuActivity.this, ShopFloor_InstantList.class);
        startActivity(intent);

    }


    public void onClickHalfInstant(View v){


        dbCookies dbck = new dbCookies(OtherMenuActivity.this);

        String s_role = dbck.getString("s_user_role_role","");
        // Gate keyed by ACCESS_HALF_INSTANT_MAIN, following the same order: read role, test key,
        // test emails, refuse with dialog.
        boolean isAccess = dbck.IsAccess(s_role,_gb.ACCESS_HALF_INSTANT_MAIN);
        if(!isAccess && !_Global.getUserEmail().equalsIgnoreCase("staff.admin@mail.example")
                     && !_Global.getUserEmail().equalsIgnoreCase("demo.user@mail.example")
                ) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(OtherMenuActivity.this);
            builder.setMessage("เมนูนี้เข้าได้เฉพาะ role "+_gb.getAccessRole(_gb.ACCESS_HALF_INSTANT_MAIN)+" เท่านั้น")
                    .setPositiveButton("ตกลง", dialogClickListener).show();
            return;


        }
        // Reached only when the ACCESS_HALF_INSTANT_MAIN gate passes.
        Intent intent = new Intent(OtherMenuActivity.this, ShopFloor_HaftInstant.class);
        startActivity(intent);

    }
    public void onClickReportHalfInstant(View v){

        dbCookies dbck = new dbCookies(OtherMenuActivity.this);

        String s_role = dbck.getString("s_user_role_role","");
        // Gate keyed by ACCESS_HALF_INSTANT_LIST, the last of the eight gated handlers.
        boolean isAccess = dbck.IsAccess(s_role,_gb.ACCESS_HALF_INSTANT_LIST);
        if(!isAccess && !_Global.getUserEmail().equalsIgnoreCase("staff.admin@mail.example")
                     && !_Global.getUserEmail().equalsIgnoreCase("demo.user@mail.example")
                ) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(OtherMenuActivity.this);
            builder.setMessage("เมนูนี้เข้าได้เฉพาะ role "+_gb.getAccessRole(_gb.ACCESS_HALF_INSTANT_LIST)+" เท่านั้น")
                    .setPositiveButton("ตกลง", dialogClickListener).show();
            return;


        }

        Intent intent = new Intent(OtherMenuActivity.this, ShopFloor_HaftInstantList.class);
        startActivity(intent);

    }

    public void onClickProSale(View v){

    }
    public void onClickProCure(View v){

    }
    public void onClickDO(View v){
        // The delivery-order handlers have no role gate, unlike the shop-floor ones above, so any
        // user who reaches this menu can open them.
        Intent intent = new Intent(OtherMenuActivity.this, DeliveryOrderMActivity.class);
        startActivity(intent);
    }

    public void onClickReportDO(View v){
        // Opens the delivery-order list with no extras, so the list screen starts in its default
        // state.
        Intent intent = new Intent(OtherMenuActivity.this, DeliveryOrderMListActivity.class);
        startActivity(intent);
    }


}
