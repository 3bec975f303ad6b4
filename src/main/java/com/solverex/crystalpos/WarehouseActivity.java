/*
 * Edits one warehouse/branch record in five text fields. When the launching intent carries an
 * "_id" extra, getDataFromID fills the fields from that row. Otherwise the form starts blank. The
 * done action runs validate and then saveTransaction, which writes the trimmed fields through
 * dbWarehouse.insertData. It then returns the launching intent with RESULT_OK, so the caller can
 * reload the saved row by its "_id".
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

// FF การจัดการคลังสิญค้า
public class WarehouseActivity extends AppCompatActivity {

    Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_warehouse_branch);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Enables the Up arrow, which onOptionsItemSelected handles as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("คลังสินค้า");

        ctx = this;
 
        // The "_id" extra is present only when an existing row is opened from the list; a new
        // record has none and keeps empty fields.
        String strId = getIntent().getStringExtra("_id");
        if (strId != null)
            getDataFromID(strId);

    }

    /**
     * Reads the row through getByID and copies five named columns into the matching fields; a null
     * or empty cursor leaves the fields as they are, and the cursor and helper are closed in
     * either case.
     */
    private void getDataFromID(String strId) {
        EditText editCode = (EditText) findViewById(R.id.editCode);
        EditText editName = (EditText) findViewById(R.id.editName);
        EditText editCity = (EditText) findViewById(R.id.editCity);
        EditText editDistrict = (EditText) findViewById(R.id.editDistrict);
        EditText editAddress = (EditText) findViewById(R.id.editAddress);

        dbWarehouse dbw = new dbWarehouse(this);
        Cursor c = dbw.getByID(strId);
        if (c != null) {
            //:: Retrieve Data from Cursor
            if (c.getCount() > 0) {
                // A new cursor sits before the first row, so it must be moved before any
                // getString; only the first row is used.
                c.moveToFirst();
                String sCode = c.getString(c.getColumnIndex("s_warehouse_branch_code"));
                String sName = c.getString(c.getColumnIndex("s_warehouse_branch_name"));
                String sCity = c.getString(c.getColumnIndex("s_warehouse_branch_city"));
                String sDistrict = c.getString(c.getColumnIndex("s_warehouse_branch_district"));
                String sAddress = c.getString(c.getColumnIndex("s_warehouse_branch_address"));
                editCode.setText(sCode);
                editName.setText(sName);
                editCity.setText(sCity);
                editDistrict.setText(sDistrict);
                editAddress.setText(sAddress);
            }
            c.close();
        }
        dbw.close();
    }

    /**
     * Puts each trimmed field under its column name and passes the launching "_id" (null for a new
     * record) with the code to insertData; a positive return is treated as success.
     */
    private void saveTransaction() {

        EditText editCode = (EditText) findViewById(R.id.editCode);
        EditText editName = (EditText) findViewById(R.id.editName);
        EditText editCity = (EditText) findViewById(R.id.editCity);
        EditText editDistrict = (EditText) findViewById(R.id.editDistrict);
        EditText editAddress = (EditText) findViewById(R.id.editAddress);

        // Trimming here matches the trimming in validate, so the duplicate check and the save see
        // the same code text.
        String sCode = editCode.getText().toString().trim();
        String sName = editName.getText().toString().trim();
        String sCity = editCity.getText().toString().trim();
        String sDistrict = editDistrict.getText().toString().trim();
        String sAddress = editAddress.getText().toString().trim();

        ContentValues cv = new ContentValues();
        cv.put("s_warehouse_branch_code", sCode);
        cv.put("s_warehouse_branch_name", sName);
        cv.put("s_warehouse_branch_city", sCity);
        cv.put("s_warehouse_branch_district", sDistrict);
        cv.put("s_warehouse_branch_address", sAddress);

        dbWarehouse dbw = new dbWarehouse(this);
        String _id = getIntent().getStringExtra("_id");
        long row = dbw.insertData(_id, sCode, cv);
        if (row > 0) {
            // For a new record the returned row number becomes the "_id" extra, e.g. a return of 7
            // stores "7", which the list's onActivityResult then uses to fetch the row.
            if (_id == null)
                getIntent().putExtra("_id", String.valueOf(row));
            // The launching intent itself is the result data, so it carries the "_id" back to the
            // caller.
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            // On failure the screen stays open with the entered text kept.
            Toast.makeText(this, "Save fail.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Checks in order: empty code, empty name, duplicate code; the first failure focuses its
     * field, shows a toast and returns false.
     */
    private boolean validate() {
        String _id = getIntent().getStringExtra("_id");
        EditText editCode = (EditText) findViewById(R.id.editCode);
        EditText editName = (EditText) findViewById(R.id.editName);
        String sCode = editCode.getText().toString().trim();
        String sName = editName.getText().toString().trim();
        // A new record has no "_id", so "0" is passed and checkDupCode always receives a non-null
        // id.
        _id = (_id == null ? "0" : _id);
        dbWarehouse dbw = new dbWarehouse(this);
        if (sCode.isEmpty()) {
            editCode.requestFocus();
            Toast.makeText(this, "กรุณากรอกรหัสคลัง/สาขา", Toast.LENGTH_LONG).show();
            return false;
        }
        if (sName.isEmpty()) {
            editName.requestFocus();
            Toast.makeText(this, "กรุณากรอกชื่อคลัง/สาขา", Toast.LENGTH_LONG).show();
            return false;
        }

        // A true result is treated as a code clash and blocks the save.
        if (dbw.checkDupCode(_id, sCode)) {
            editCode.requestFocus();
            Toast.makeText(this, "รหัสซ้ำ", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);
        // The product menu is reused with its clear action hidden.
        MenuItem miClear = menu.findItem(R.id.action_clear);
        miClear.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if(id == R.id.action_done){
            // Nothing is saved unless all checks in validate pass.
            if (validate()) {
                saveTransaction();
                finish();
            }
            return true;
        }

        if (id == R.id.refresh)
            return true;

        if (id == android.R.id.home) {
            // Up acts as Back without setting a result, so the caller gets RESULT_CANCELED and
            // does not reload a row.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
