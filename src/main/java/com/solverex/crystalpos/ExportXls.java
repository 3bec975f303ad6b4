/*
 * Lets the user pick a data set from a spinner and exports its rows in the background to
 * spreadsheet files on external storage. The spinner listener keeps sSelectDB and sText in step
 * with the chosen entry. The export button passes sSelectDB to ExportTask, which builds the
 * matching data class by reflection, empties its output folder and writes the cursor rows into
 * numbered .xls files of at most I_LIMIT rows each. A progress dialog follows the row count and
 * then shows the outcome before it closes itself.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExportXls extends AppCompatActivity {
    ProgressDialog dialog;
    int iCurrentSelection=0;
    /**
     * These defaults match index 0 of the spinner arrays, so an export made before any change of
     * selection uses the first entry.
     */
    String sSelectDB="dbProduct",sText = "สินค้า";
    String FILE_TYPE = ".xls" ;
    /**
     * Rows per output file; ExportTask splits the cursor into files of this many rows.
     */
    final int I_LIMIT = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_text_export);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        setSpinner2();
    }

    private void setSpinner2() {
        final Spinner s = (Spinner) findViewById(R.id.spDB);
        // sAdapterVal holds the class names passed to newObject, and sAdapterNew holds the labels
        // shown in the spinner. Both are indexed by spinner position, so they must keep the same
        // length and order.
        final String[] sAdapterVal={"dbProduct","dbPartner","dbCompany","dbPOS","dbBUY",
                "dbExpenses","dbAdjust"};
        final String[] sAdapterNew={"สินค้า","Contact/ลูกค้า/ผู้จำหน่าย","Company","ขาย",
                "ซื้อ","ค่าใช้จ่าย","สต๊อกยกมา"};
        ArrayAdapter<String> sa = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, sAdapterNew);
        s.setAdapter(sa);
        iCurrentSelection =s.getSelectedItemPosition();
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The fields are rewritten only when the position differs from the last one seen,
                // so the first callback for the starting position keeps the index-0 defaults.
                if(iCurrentSelection !=position){
                    sSelectDB= sAdapterVal[position];
                    sText = sAdapterNew[position];
                }
                iCurrentSelection =position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    public void onClickExportXls(View view){
        xlsFormDb(sSelectDB,"");
    }

    public void xlsFormDb(String table, String orgCode){
        new ExportTask().execute(table,orgCode);
    }

    /**
     * Builds the application package name plus "." plus klass, so "dbProduct" becomes that package
     * followed by ".dbProduct", and calls its constructor that takes a Context, passing this
     * activity. Any reflective failure is printed and gives null, which the caller must check.
     */
    private Object newObject(String klass){
        try {
            return Class.forName(getPackageName()+"."+klass).getConstructor(Context.class).newInstance(this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Runs the export off the main thread. pro counts rows across all files, so it ends at the
     * cursor count that is used as the dialog maximum.
     */
    private class ExportTask extends AsyncTask<String, Integer, String> {
        private final ProgressDialog dialog = new ProgressDialog(ExportXls.this);
        int pro = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // set progress dialog
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage("Export "+sText);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... args) {
            String table = args[0];
            String orgCode = args[1];
            dbKlass db =(dbKlass)newObject(table);
            if(db==null) return "ok";
            String folPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/CSG_DATA/backup/xls";
            //check folder
            String filePath = db.strCommonTableName;
            // The files go into a folder named after the data class's strCommonTableName, under
            // CSG_DATA/backup/xls on external storage.
            File path= new File(folPath+"/"+filePath);
            boolean isCreateSuccess;
            if (!path.exists()) {
                isCreateSuccess = path.mkdirs();
            }else isCreateSuccess = true;
            // If the folder neither existed nor could be created, nothing is written and the task
            // reports failure.
            if(!isCreateSuccess) return "false";
            if (path.isDirectory()) {
                // Existing entries are deleted first so that files from an earlier, larger export
                // do not stay beside the new numbered set. File.delete does not remove a subfolder
                // that is not empty.
                String[] children = path.list();
                for (int i = 0; i < children.length; i++) {
                    new File(path, children[i]).delete();
                }
            }
            //data adapter
            try {
                // GenJDataForExport runs before the cursor query, and both sit inside the try, so
                // any exception they throw becomes "false".
                db.GenJDataForExport();
                Cursor c = db.getDataFromOrgCode(orgCode);
                // A null cursor skips writing and falls through to "ok".
                if (c != null) {
                    try {
                    int count = c.getCount();
                    if (count>0) {
                        int iFor;
                        dialog.setMax(count);
                        dialog.setProgress(0);
                        c.moveToFirst();
                        // The number of files is the row count divided by I_LIMIT, rounded up. 45
                        // rows give 45 / 20 = 2, and because 2.25 > 2 this becomes 3. 40 rows give
                        // exactly 2.
                        iFor = count / I_LIMIT;
                        if ((count / (double)I_LIMIT) > iFor) iFor++;
                        for (int i = 0; i < iFor; i++) {
                            int iMax=I_LIMIT;
                            // Only the last file takes the remainder. With 45 rows it gets 45 - 2
                            // * 20 = 5 rows; with 40 rows the last file gets a full 20.
                            if(i>=iFor-1) iMax = count - i * I_LIMIT;
                            //create file xls
                            String sName = filePath+"-"+String.format("%03d",(i+1));
                            File file = new File(path, sName + FILE_TYPE);

                            WorkbookSettings wbSettings = new WorkbookSettings();
                            wbSettings.setLocale(new Locale("en", "EN"));

                            // Create a new workbook and sheet
                            WritableWorkbook w1 = Workbook.createWorkbook(file, wbSettings);
                            try {
                            // The sheet name and the four header columns are the same for every
                            // data class, so each class's cursor must provide these four column
                            // names.
                            WritableSheet sheet1 = w1.createSheet("ProductList", 0);

                            // Create title
                            sheet1.addCell(new Label(0, 0, "s_cuacc"));
                            sheet1.addCell(new Label(1, 0, "s_orgcode"));
                            sheet1.addCell(new Label(2, 0, "s_common_tabname"));
                            sheet1.addCell(new Label(3, 0, "_plain_app_upload_field"));

                            // The cursor was moved to its first row only once and moves one row
                            // per pass, so each file continues where the previous one stopped;
                            // data goes below header row 0.
                            for (int j = 0; j < iMax; j++) {
                                pro++;
                                publishProgress(pro);
                                String s_cuacc,
                                        s_orgcode,
                                        s_common_tabname,
                                        _plain_app_upload_field;
                                s_cuacc = c.getString(c.getColumnIndex("s_cuacc"));
                                s_orgcode = c.getString(c.getColumnIndex("s_orgcode"));
                                s_common_tabname = c.getString(c.getColumnIndex("s_common_tabname"));
                                _plain_app_upload_field = c.getString(c.getColumnIndex("_plain_app_upload_field"));

                                sheet1.addCell(new Label(0, j + 1, s_cuacc));
                                sheet1.addCell(new Label(1, j + 1, s_orgcode));
                                sheet1.addCell(new Label(2, j + 1, s_common_tabname));
                                sheet1.addCell(new Label(3, j + 1, _plain_app_upload_field));
                                c.moveToNext();
                            }
                            w1.write();
                            } finally {
                                w1.close();
                            }
                        }
                    } else return "false";
                    } finally {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
            return  "ok";
        }
        @Override
        protected void onProgressUpdate(Integer... pro) {
            dialog.setProgress(pro[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            // Only "ok" counts as success; any "false", whether from a failure or an empty result,
            // shows "No data". The dialog then stays up for one second on a Handler created on the
            // main thread, where onPostExecute runs.
            if(result.equalsIgnoreCase("ok"))
                dialog.setMessage("Export success");
            else dialog.setMessage("No data");
            // update finish after 1s
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);
        }
    }
}
