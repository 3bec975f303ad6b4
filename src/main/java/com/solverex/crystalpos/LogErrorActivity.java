package com.solverex.crystalpos;

import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class LogErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_log_error);

        // Makes sure the log folder on external storage exists; nothing is written to it here.
        String mapath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/CSG_DATA/log";
        File fNewDir=new File(mapath);
        if (!fNewDir.exists()) {
            //create directory
            fNewDir.mkdirs();
        }

        try {
            // "logcat -d" dumps the current log buffer and exits, so the read loop below ends.
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(

                    new InputStreamReader(process.getInputStream()));
            StringBuilder log=new StringBuilder();
            String line ="";
            while ((line = bufferedReader.readLine()) != null) {
                // readLine removes line breaks and none are added back, so the log is shown as one
                // run of text.
                log.append(line);
            }

            EditText editLog = (EditText) findViewById(R.id.editLog);

            editLog.setText(log.toString());
        } catch (Exception e) {

            e.printStackTrace();
            return;
        }

    }
}
