/*
 * Add/edit form for one delivery-channel record. When started with an "_id" extra it loads that
 * row into the form; without one it creates a new row. The Done menu item first validates the code
 * (non-empty and not a duplicate), then saves through insertData. On success the activity finishes
 * with RESULT_OK and returns its intent, which now carries the row id.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class How2DeliveryActivity extends AppCompatActivity {

    Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(How2DeliveryActivity.this);


        setContentView(R.layout.activity_how2delivery);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("ช่องทางส่งของ");

        ctx = this;

        // With no "_id" extra, the form stays at its layout defaults and a save creates a new
        // record.
        String _id = getIntent().getStringExtra("_id");
        if (_id != null) {
            getDataFromID(_id);
        }

    }

    private void getDataFromID(String sID){

        CheckBox chSale  = (CheckBox)findViewById(R.id.checkBoxforSale);
        CheckBox chBuy   = (CheckBox)findViewById(R.id.checkBoxforBuy);
        EditText etCode  = (EditText)findViewById(R.id.editCode);
        EditText etPrice = (EditText)findViewById(R.id.editPrice);
        EditText etPPU   = (EditText)findViewById(R.id.editPricePerUnit);

        String sca, sna, sfs, sfb;
        double dpe, dup;

        dbHow2Delivery db = new dbHow2Delivery(this);
        Cursor c = db.getByID(sID);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                sca = c.getString(c.getColumnIndex("s_how2delivery_code"));
                sna = c.getString(c.getColumnIndex("s_how2delivery_name"));
                sfs = c.getString(c.getColumnIndex("s_how2delivery_for_sale"));
                sfb = c.getString(c.getColumnIndex("s_how2delivery_for_buy"));
                dpe = c.getDouble(c.getColumnIndex("s_how2delivery_price"));
                dup = c.getDouble(c.getColumnIndex("s_how2delivery_price_per_unit"));

                // Boxes are only ever unchecked here, when the stored flag is "0"; any other value
                // leaves the layout's default state.
                if(sfs.equalsIgnoreCase("0"))
                    chSale.setChecked(false);
                if(sfb.equalsIgnoreCase("0"))
                    chBuy.setChecked(false);

                etCode.setText(sca);
                etPrice.setText(CsgProviderHelper.Format(1, dpe));
                etPPU.setText(CsgProviderHelper.Format(1, dup));
            }
            c.close();
        }
        db.close();
    }

    /**
     * Turns the form into a row, then saves through insertData with the possibly null _id. A
     * result above 0 counts as success.
     */
    private void saveTransaction(){

        CheckBox chSale  = (CheckBox)findViewById(R.id.checkBoxforSale);
        CheckBox chBuy   = (CheckBox)findViewById(R.id.checkBoxforBuy);
        EditText etCode  = (EditText)findViewById(R.id.editCode);
        EditText etPrice = (EditText)findViewById(R.id.editPrice);
        EditText etPPU   = (EditText)findViewById(R.id.editPricePerUnit);

        String sfs = "1";
        String sfb = "1";
        if(!chSale.isChecked()){
            sfs = "0";
        }
        if(!chBuy.isChecked()){
            sfb = "0";
        }

        String sca = etCode.getText().toString().trim();
        // No separate name field is read from the form, so the code is stored as the name as well.
        String sna = sca;
        // Commas are stripped before parsing. For example, "1,250.5" becomes "1250.5", parses to
        // 1250.5, and is stored as "1250.50" by the %.2f format below.
        String sdp = etPrice.getText().toString().replaceAll(",","").trim();
        String sdpp = etPPU.getText().toString().replaceAll(",","").trim();

        double dpe=0, dup=0;

        try {
            // If the text cannot be parsed (for example, an empty field), ParseException is caught
            // and the price stays 0.
            dpe = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sdp).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dup = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sdpp).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long mRowID = 0;
        ContentValues cvContent = new ContentValues();
        cvContent.put("s_how2delivery_code", sca);
        cvContent.put("s_how2delivery_name", sna);
        cvContent.put("s_how2delivery_for_buy", sfb);
        cvContent.put("s_how2delivery_for_sale", sfs);
        cvContent.put("s_how2delivery_price", String.format ("%.2f", dpe));
        cvContent.put("s_how2delivery_price_per_unit", String.format ("%.2f", dup));

        dbHow2Delivery db = new dbHow2Delivery(this);

        String _id = getIntent().getStringExtra("_id");
        mRowID = db.insertData(_id, sca, cvContent);
        if (mRowID > 0) {
            // For a new row, the new id is put into the returned intent so the caller knows which
            // record was created.
            if (_id == null)
                getIntent().putExtra("_id", String.valueOf(mRowID));
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else {
            Toast.makeText(How2DeliveryActivity.this, "Save fail.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Rejects an empty code and a code that checkDupCode reports as taken, focusing the code field
     * and showing a toast in either case. A new record has no id, so "0" is passed to the
     * duplicate check in place of null.
     */
    private boolean validate() {

        String _id = getIntent().getStringExtra("_id");
        EditText etCode  = (EditText)findViewById(R.id.editCode);
        String sca = etCode.getText().toString().trim();

        if (_id == null) {
            _id = "0";
        }
        dbHow2Delivery db = new dbHow2Delivery(this);

        if (sca.isEmpty()) {
            etCode.requestFocus();
            Toast.makeText(How2DeliveryActivity.this, "กรุณากรอกช่องทางจัดส่ง", Toast.LENGTH_LONG).show();
            return false;
        }
        if(db.checkDupCode(_id, sca)){
            etCode.requestFocus();
            Toast.makeText(How2DeliveryActivity.this, "ช่องทางจัดส่งซ้ำ", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);

        // The shared product menu is reused here, with the clear item hidden.
        menu.findItem(R.id.action_clear).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == R.id.action_done){
            // Saves only if validation passes; either way the item counts as handled.
            if (validate()) {
                saveTransaction();
            }
            return true;
        }
        else if (id == R.id.refresh) {
            return true;
        }
        else if (id == android.R.id.home) {
            // The Up arrow acts like the back button and leaves without saving.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
