/*
 * Collects a new delivery service's code, name, description and price. On Done it validates the
 * form, inserts the row through dbDelivery and returns RESULT_OK. Validation and saving each read
 * the four EditTexts afresh, and Done runs CheckValidEditText before SaveTransaction.
 * DeliveryActivity takes RESULT_OK as its cue to reload its list from the database.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class DeliveryAddActivity extends AppCompatActivity {

    private String FROM_ACTIVITY = "";
    String sBarcode = "";
    private final int ADD_DELI = 10;
    ArrayList<ContentValues> listsDelivery = new ArrayList<ContentValues>();
    ArrayList<ContentValues> getListsDelivery = new ArrayList<ContentValues>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get Default User
        CsgProviderHelper.getDefaultUser(DeliveryAddActivity.this);

        //set layout
        setContentView(R.layout.activity_delivery_add);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);
        MenuItem mi_clear = menu.findItem(R.id.action_clear);
        mi_clear.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }else if(id == R.id.action_done){

            // If validation fails, the screen stays open with a toast. The result is set only
            // after the insert.
            if(CheckValidEditText() == true){
                SaveTransaction();
                setResult(RESULT_OK, getIntent());
                finish();
            }
            return true;
        } else if (id == R.id.action_add) {
            Intent it = new Intent(getApplicationContext(), DeliveryAddActivity.class);
            startActivityForResult(it, ADD_DELI);
        }



        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false and shows a long toast for the first failing check, in this order: empty code,
     * empty name, empty description, empty price, code already in dbDelivery, name already in
     * dbDelivery. Every check uses trimmed text, so a field of spaces counts as empty. Because the
     * else-if chain stops at the first message, the database lookups run only when all four fields
     * are filled.
     */
    private boolean CheckValidEditText(){

        EditText editCode 	= (EditText) findViewById(R.id.editCode);
        EditText editName 	= (EditText) findViewById(R.id.editName);
        EditText editDescription 	= (EditText) findViewById(R.id.editDescription);
        EditText editPrice 	= (EditText) findViewById(R.id.editPrice);

        String	code 	= editCode.getText().toString();
        String	name 	= editName.getText().toString();
        String	description 	= editDescription.getText().toString();
        String	price 	= editPrice.getText().toString();

        dbDelivery db = new dbDelivery(this);
        String	errMsg 	= "";
        // Only the first empty field is reported; filling it and pressing Done again shows the
        // next one.
        if (code.trim().isEmpty()){
            errMsg 	= "กรณากรอกรหัสบริการ";
        } else if (name.trim().isEmpty()){
            errMsg 	= "กรณากรอกชื่อบริการ";
        }else if (description.trim().isEmpty()){
            errMsg 	= "กรณากรอกรายละเอียด";
        }else if (price.trim().isEmpty()){
            errMsg 	= "กรณากรอกราคา";
        }else if (db.hasDeli(code.trim(), "deli_code")){
            errMsg 	= "รหัาบริการซ้ำ";
        }else if (db.hasDeli(name.trim(), "deli_name")){
            errMsg 	= "ชื่อบริการซ้ำ";
        }
        // The helper is closed on every path before the result is decided.
        db.close();
        if (!errMsg.isEmpty()){
            Context context = getApplicationContext();
            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;

    }
    /**
     * Builds a row from the trimmed fields, the same values the duplicate checks tested, and hands
     * it to dbDelivery.InsertData. The price is stored as the entered text and is not parsed.
     */
    private void SaveTransaction() {

        EditText editCode 	= (EditText) findViewById(R.id.editCode);
        EditText editName 	= (EditText) findViewById(R.id.editName);
        EditText editDescription 	= (EditText) findViewById(R.id.editDescription);
        EditText editPrice 	= (EditText) findViewById(R.id.editPrice);

        String	code 	= editCode.getText().toString();
        String	name 	= editName.getText().toString();
        String	description 	= editDescription.getText().toString();
        String	price 	= editPrice.getText().toString();

        ContentValues cv = new ContentValues();
			cv.put("deli_code", code.trim());
			cv.put("deli_name", name.trim());
			cv.put("deli_description", description.trim());
			cv.put("deli_price", price.trim());
        //INSERT 2 TABLE
        dbDelivery db = new dbDelivery(this);
        db.InsertData(code,cv);
        db.close();

    }
}
