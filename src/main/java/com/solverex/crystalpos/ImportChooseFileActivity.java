/*
 * Lets the user browse folders under external storage and pick an .xls file, returning that file's
 * absolute path in the result extra path with RESULT_OK. sThisPath holds the current folder
 * relative to the storage root. getFileFromPath rebuilds both the breadcrumb row and the folder
 * listing from it, and each click on a breadcrumb or folder changes sThisPath and calls
 * getFileFromPath again.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class ImportChooseFileActivity extends AppCompatActivity {

    Context ctx;
    private final int READ_REQUEST_CODE = 42;
    /**
     * Current folder relative to external storage: / is the root, and each folder entered adds
     * /name.
     */
    String sThisPath = "/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_import_choose_file);
        ctx = this;
        setTitle("เลือก File");

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

        // The first listing shows the storage root, because sThisPath starts as /.
        getFileFromPath();

    }

    private void getFileFromPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        final LinearLayout llHor = (LinearLayout) findViewById(R.id.llHor);
        LayoutInflater acctInflater = ImportChooseFileActivity.this.getLayoutInflater();

        // Splitting on / leaves an empty first element for the leading slash, which the loop below
        // skips; for /Download/sub the result is an empty string, then Download, then sub.
        final String[] readPath = sThisPath.split("/");
        llHor.removeAllViews();
        final LinearLayout llTextHome = (LinearLayout) acctInflater.inflate(R.layout.lv_text_path, llHor, false);
        final TextView txtPathHome = (TextView) llTextHome.findViewById(R.id.txtPath);
        txtPathHome.setText("Home >");
        txtPathHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home returns to the storage root.
                sThisPath = "/";
                getFileFromPath();
            }
        });
        llHor.addView(llTextHome);
        if (readPath.length > 0) {
            for (int i=0; i<readPath.length; i++) {
                if (!readPath[i].isEmpty()) {
                    final LinearLayout llText = (LinearLayout) acctInflater.inflate(R.layout.lv_text_path, llHor, false);
                    final TextView txtPath = (TextView) llText.findViewById(R.id.txtPath);
                    txtPath.setText(readPath[i] + ">");
                    final int finalI = i;
                    txtPath.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilds the path from the segments up to and including the clicked
                            // one; clicking Download> while in /Download/sub gives /Download.
                            sThisPath = "";
                            for (int j = 0; j <= finalI; j++) {
                                if (!readPath[j].isEmpty()) {
                                    sThisPath += "/" + readPath[j];
                                }
                            }
                            getFileFromPath();
                        }
                    });
                    llHor.addView(llText);
                }
            }
        }
        final LinearLayout llVer = (LinearLayout) findViewById(R.id.llVer);
        // The folder listed is the storage root joined with sThisPath.
        File readFile = new File(path + sThisPath);

        File[] fList= readFile.listFiles();
        llVer.removeAllViews();
        // The folder may be unreadable
        if (fList == null) {
            return;
        }
        // Only folders and files whose names end in .xls, in any letter case, get a row; all other
        // entries are left out.
        for ( File file : fList) {
            final String sFileName = file.getName();
            if (file.isDirectory()) {
                final LinearLayout llFile = (LinearLayout) acctInflater.inflate(R.layout.lv_import_dir, llHor, false);
                final TextView txtPath = (TextView) llFile.findViewById(R.id.txtPath);
                final ImageView imgPath = (ImageView) llFile.findViewById(R.id.imgPath);
                txtPath.setText(sFileName);
                View.OnClickListener myClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entering a folder appends its name to the current path.
                        sThisPath += "/" + file.getName();
                        getFileFromPath();
                    }
                };
                imgPath.setOnClickListener(myClick);
                llFile.setOnClickListener(myClick);
                txtPath.setOnClickListener(myClick);
                llVer.addView(llFile);
            } else if (sFileName.toLowerCase().endsWith(".xls")) {
                final LinearLayout llFile = (LinearLayout) acctInflater.inflate(R.layout.lv_import_file, llHor, false);
                final TextView txtPath = (TextView) llFile.findViewById(R.id.txtPath);
                final ImageView imgPath = (ImageView) llFile.findViewById(R.id.imgPath);
                txtPath.setText(sFileName);
                View.OnClickListener myClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen file's full path is sent back to the caller, and the activity
                        // closes.
                        sThisPath += "/" + sFileName;
                        Intent intent = new Intent();
                        intent.putExtra("path", path + sThisPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };
                imgPath.setOnClickListener(myClick);
                llFile.setOnClickListener(myClick);
                txtPath.setOnClickListener(myClick);
                llVer.addView(llFile);
            }
        }
    }
}
