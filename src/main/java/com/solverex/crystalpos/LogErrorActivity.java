/*
 * Shows the device log in a text field: it makes sure the CSG_DATA/log folder exists on external
 * storage, runs "logcat -d" and reads its whole output into the editLog view. On any exception the
 * stack trace is printed and the field is not filled; the reader and process are released in every
 * case.
 */
package com.solverex.crystalpos;

import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_log_error);

        String mapath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/CSG_DATA/log";
        File fNewDir=new File(mapath);
        if (!fNewDir.exists()) {
            //create directory
            fNewDir.mkdirs();
        }

        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // The -d option makes logcat print the current buffer and exit, so readLine reaches
            // end of stream and the loop ends.
            process = Runtime.getRuntime().exec("logcat -d");
            bufferedReader = new BufferedReader(

                    new InputStreamReader(process.getInputStream()));
            StringBuilder log=new StringBuilder();
            String line ="";
            while ((line = bufferedReader.readLine()) != null) {
                // readLine removes line breaks, so one is added back after each line.
                log.append(line).append('\n');
            }

            EditText editLog = (EditText) findViewById(R.id.editLog);

            editLog.setText(log.toString());
        } catch (Exception e) {

            e.printStackTrace();
            return;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            // Destroying the process in finally frees it even when reading fails.
            if (process != null) {
                process.destroy();
            }
        }

    }
}
