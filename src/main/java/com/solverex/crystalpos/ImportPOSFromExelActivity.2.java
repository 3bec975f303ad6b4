package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportPOSFromExelActivity extends AppCompatActivity {

    ArrayList<modelFileXls> arrFile;
    String sFullPath;
    Context ctx;


    /**
     * Asks the server for the last document number for this prefix and suffix, then applies it to
     * the running numbers. Nothing is sent when the secure key is empty.
     */
    public void requestData(String sPrefix, final String sXsAct) {


        String sApp = CsgProviderHelper.getSecureKey();

        if (sApp.isEmpty())
            return;

        JSONObject jBody = new JSONObject();
        try {

            jBody.put("s_cuacc", _Global.getUserEmail());
            jBody.put("s_orgcode", _Global.getOrgCode());

        } catch (JSONException e) {
        }

        String sBody = jBody.toString();

        Bundle bun = new Bundle();
        _Global.getGID("request");

        bun.putString("s_prefix", sPrefix);
        bun.putString("xsact_suffix", sXsAct);

        bun.putString("s_function", "s_get_last_doc_number_v2");

        bun.putString("s_get_last_doc_number", sBody);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, bun, "รอค้นเลขที่เอกสาร", 15);
        final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        // Poll the request result on the main thread until it completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checks every 300 ms on the main thread. Polling stops on completion or on any
                // error, but the screen closes only when the error is marked to close.
                if (rr.isComplete) {
                    JSONObject x = rr.jResult;
                    rr.setRunning(x, getApplicationContext());
                    ResetXSactRunning();
                } else {
                    if (rr.isError()) {
                        if (rr.isClose()) {

                            ImportPOSFromExelActivity.this.finish();
                        }
                    } else
                        handler.postDelayed(this, 300);
                }

            }

        });


    }

    public void onClickPOSHistory(View view) {
        Intent intent = new Intent(this, ImportHistoryPOSListActivity.class);
        startActivity(intent);
    }

    public void onClickHistory(View view) {
        Intent intent = new Intent(this, ImportXlsHistoryListActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds arrFile from scratch on every call, so results from an earlier search never carry
     * over. Download is searched first, then CSG_DATA/xls.
     */
    private void genAndChooseFile() {
        String sExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String sPath = "";
        arrFile = new ArrayList<>();
        File dir;
        sPath = sExternalPath + "Download/";
        dir = new File(sPath);
        if (dir.exists())
            getListFiles(dir, sPath);

        sPath = sExternalPath + "CSG_DATA/xls/";
        dir = new File(sPath);
        if (dir.exists())
            getListFiles(dir, sPath);
        if (arrFile.size() > 0) {
            alertListFile();
        } else {
            String str = "lazada";
            RadioButton rs = (RadioButton) findViewById(R.id.rdLazada);
            if (!rs.isChecked())
                str = "shopee";
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(ctx, ImportChooseFileActivity.class);
                            // Request code 42 is the one the picker result must be matched
                            // against.
                            startActivityForResult(intent, 42);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("Result");
            // sPath here is always the last folder tried (CSG_DATA/xls), whether or not Download
            // existed.
            builder.setMessage("ไม่พบ file " + str + " ที่ " + sPath + " จะค้นหาที่ folder อื่นหรือไม่")
                    .setPositiveButton("ใช่", dialogClickListener)
                    .setNegativeButton("ไม่", dialogClickListener).show();
        }
    }

    private void alertListFile() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_file_xls, null);
        builder.setView(dialogLayout);
        builder.setTitle("กรุณาเลือกไฟล์");

        LinearLayout llItem = (LinearLayout) dialogLayout.findViewById(R.id.llItem);
        int iCount = arrFile.size();
        for (int i = 0; i < iCount; i++) {
            final modelFileXls md = arrFile.get(i);
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.lv_xls_list, llItem, false);
            final CheckBox ckXls = (CheckBox) ll.findViewById(R.id.ckXls);
            ckXls.setText(md.getsName() + " " + md.getsSize());
            ckXls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout ll;
                    // Clears every box before ticking this one, so the checkboxes act as a single
                    // choice. sFullPath always holds the last ticked file.
                    for (int i = 0; i < llItem.getChildCount(); i++) {
                        ll = (LinearLayout) llItem.getChildAt(i);
                        CheckBox ck = (CheckBox) ll.findViewById(R.id.ckXls);
                        ck.setChecked(false);
                    }
                    ckXls.setChecked(true);
                    // Paths from genAndChooseFile already end with "/", so plain concatenation
                    // gives a valid path.
                    sFullPath = md.getsPath() + md.getsName();

                }
            });
            llItem.addView(ll);
        }

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView txt = (TextView) findViewById(R.id.txtChoosePath);
                // If Yes is pressed without ticking anything, this shows whatever sFullPath
                // already held.
                txt.setText(sFullPath);
                txt.setVisibility(View.VISIBLE);
                dialog.cancel();
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sFullPath = "";
                TextView txt = (TextView) findViewById(R.id.txtChoosePath);
                txt.setText(sFullPath);
                txt.setVisibility(View.GONE);
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        // Touching outside cannot dismiss the dialog, so sFullPath is settled only by Yes, which
        // keeps it, or No, which clears it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Scans only the direct children of the folder, not subfolders. A name is kept when it ends in
     * ".xls" and contains the marketplace word chosen by the radio button, in any letter case. For
     * example, "Shopee_Orders.XLS" matches when Shopee is selected.
     */
    private void getListFiles(File root, String path) {
        File[] listFile = root.listFiles();
        // listFiles returns null when the folder cannot be read, so that case adds nothing.
        if (listFile == null)
            return;
        String sFilter = ".xls";
        String name, sType, sUcName, size;
        modelFileXls md;
        for (File file : listFile) {
            if (!file.isDirectory()) {
                name = file.getName();
                sUcName = name.toLowerCase();
                // Whole kilobytes, so files under 1 KB report 0.
                size = sizeOfFile((int) (file.length() / 1024));
                if (sUcName.endsWith(sFilter)) {
                    boolean isLazada = ((RadioButton) findViewById(R.id.rdLazada)).isChecked();
                    sType = "lazada";
                    if (!isLazada)
                        sType = "shopee";
                    if (sUcName.indexOf(sType) != -1) {
                        md = new modelFileXls();
                        md.setsPath(path);
                        md.setsName(name);
                        md.setsSize(size);
                        arrFile.add(md);
                    }
                }
            }
        }
    }

    /**
     * The value is in kilobytes and is shown as MB only when strictly above 1024 KB. For example,
     * 1024 gives "1024 KB" and 2048 gives "2 MB". The "0" pattern rounds, so 1536 (1.5) prints as
     * "2 MB".
     */
    public String sizeOfFile(int value) {
        double sizeInM = (double) value / 1024;
        DecimalFormat df = new DecimalFormat("0");
        return sizeInM > 1 ? df.format(sizeInM).concat(" MB")
                : df.format(value).concat(" KB");
    }

    private void copyFileToTemp(File file) {
        String name = file.getName();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/CSG_DATA/xls/";
        // The copy source is the chosen sFullPath, not the path of file. Only file's name is used
        // for the destination in CSG_DATA/xls.
        String sFrom = sFullPath;
        String sTo = path + name;
        String str = "lazada";
        RadioButton rs = (RadioButton) findViewById(R.id.rdLazada);
        if (!rs.isChecked())
            str = "shopee";
        // The marketplace is read from the radio button at this moment, so it must match the one
        // used when the file was chosen.
        new CheckFileImport().execute(sFrom, sTo, str);

    }


    /**
     * Every column index starts at -1, one entry per import_temp column.
     */
    private ContentValues setDefaultIndex() {
        ContentValues values = new ContentValues();
        int iIndex = -1;

        values.put("import_temp_date", iIndex);
        values.put("import_temp_order_no", iIndex);
        values.put("import_temp_detail", iIndex);
        values.put("import_temp_amt", iIndex);
        values.put("import_temp_code", iIndex);
        values.put("import_temp_type", iIndex);
        values.put("import_temp_user_name", iIndex);
        values.put("import_temp_qty", iIndex);
        return values;
    }

    /**
     * Normalises a date cell to yyyy-MM-dd. Null or anything shorter than 10 characters gives "",
     * and only the first 10 characters are ever parsed.
     */
    private String CheckFormateDate(String sDate) {
        if (sDate != null && sDate.length() >= 10) {
            Date now = new Date();  // get current date
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int iYear = calendar.get(Calendar.YEAR);

            sDate = sDate.substring(0, 10);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String sDateWant = "";
            int i;
            // Replace Thai month abbreviations with two-digit month numbers
            String[] monthName = {"ม.ค.", "ก.พ.", "มี.ค.", "เม.ย.", "พ.ค.",
                    "มิ.ย.", "ก.ค.", "ส.ค.", "ก.ย.", "ต.ค.", "พ.ย.", "ธ.ค."};
            for (i = 0; i < 12; i++) {
                sDate = sDate.replace(monthName[i], String.format("%02d", (i + 1)));
            }
            // Accept the first format whose parsed year is within two years of now
            String[] monthName2 = {"yyyy-MM-dd", "d-MM-yy", "dd-MM-yyyy", "dd-MMMM-yyyy", "dd-MMMM-yy", "dd-MM-yy"};
            for (i = 0; i < 6; i++) {
                String dateFormat = monthName2[i];
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

                try {
                    Date date = sdf.parse(sDate);
                    Calendar calendarCheck = Calendar.getInstance();
                    calendarCheck.setTime(date);
                    int iYear2 = calendarCheck.get(Calendar.YEAR);
                    // Some patterns parse the wrong text without throwing, so the year check is
                    // what rejects them. Take "05-03-24": "yyyy-MM-dd" reads the year as 5, which
                    // is outside the window, so it moves on. "d-MM-yy" then gives 5 March 2024,
                    // and the result is "2024-03-05". If no pattern lands within two years of
                    // today, the result is "".
                    if (!(iYear - 2 <= iYear2 && iYear2 <= iYear + 2))
                        continue;
                    sDateWant = simpleDateFormat.format(date);
                    break;
                } catch (ParseException ex) {
                    // A parse failure on the last pattern ends the loop with whatever was found,
                    // which is always "" at this point.
                    if (i == 5)
                        return sDateWant;
                }
            }
            return sDateWant;
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added shows an empty options menu.
        return true;
    }

}
