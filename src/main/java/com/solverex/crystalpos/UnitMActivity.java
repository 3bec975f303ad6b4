/*
 * Lets the user enter a unit code and name and save them through dbUnitM. Edits to either field
 * are passed to dbUnitM as they are typed. The done action validates both fields, then saves and
 * closes the screen. Saving rebuilds the static list aCustomListViewValues from the database. It
 * then sends an empty Message to the unit handlers of POS1Activity and ProductActivity when they
 * exist, and finally blanks both fields.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class UnitMActivity extends AppCompatActivity {



    /**
     * Static and shared with other screens. SaveTransaction replaces it with a new adapter over
     * aCustomListViewValues on every save.
     */
    public static UnitMAdapter adapter;
    /**
     * Static, so the rebuilt unit list outlives this activity.
     */
    public static ArrayList<modelUnitMeasure> aCustomListViewValues = new ArrayList<modelUnitMeasure>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_unitm);




        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // Attaches the listeners that pass each edit of the name and code fields to dbUnitM.
        CheckUM();
        CheckCodeUM();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_product, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        if ( id == android.R.id.home){
            onBackPressed();
            return true;
        }


        if ( id == R.id.action_done){

            // The screen closes only when both fields are filled. On failure the user stays to
            // correct the highlighted field.
            if(CheckValidEditText()){
                SaveTransaction();
                finish();
            }

            return true;
        }
        if ( id == R.id.action_clear){
            // Blanks both fields without saving.
            ClearAllItem();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    //*************************************** CHECK INSTANCE ******************************************
    private void CheckUM(){
        final dbUnitM dbUM = new dbUnitM(getApplication());

        final EditText editTextUm = (EditText) findViewById(R.id.editUnitmName);

        // Fires on every change, including the setText("") in ResetItem, so CheckNameUm also
        // receives the empty string after a save or clear.
        editTextUm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String Name =  editTextUm.getText().toString();
                dbUM.CheckNameUm(Name);
            }
        });
    }
    private void  CheckCodeUM(){
        final dbUnitM dbUM = new dbUnitM(getApplication());

        final EditText editTextUm = (EditText) findViewById(R.id.editUnitmCode);

        // Same as CheckUM, but passes the code field's text to CheckCodeUm.
        editTextUm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String Name =  editTextUm.getText().toString();
                dbUM.CheckCodeUm(Name);
            }
        });
    }

    /**
     * The code is checked before the name. The first empty field shows its message, takes focus
     * and returns false, so onOptionsItemSelected neither saves nor finishes.
     */
    private boolean CheckValidEditText(){
        EditText editTExtCode = (EditText) findViewById(R.id.editUnitmCode );
        EditText editTExtName = (EditText) findViewById(R.id.editUnitmName);



        String strRefCode = editTExtCode.getText().toString();
        String strRefName   = editTExtName.getText().toString();


        if(strRefCode.isEmpty()){

            Toast.makeText(this,R.string.insert_code, Toast.LENGTH_LONG).show();
            editTExtCode.requestFocus();



            return false;
        }

        if(strRefName.isEmpty()){


            Toast.makeText(this,R.string.insert_name,Toast.LENGTH_LONG).show();
            editTExtName.requestFocus();
            return false;
        }


        return true;
    }

    //*************************************** SAVE ******************************************
    private void SaveTransaction(){

        dbUnitM dbUMadd = new dbUnitM(UnitMActivity.this);



        EditText EeditCode = (EditText) findViewById(R.id.editUnitmCode);
        EditText editName =  (EditText) findViewById(R.id.editUnitmName);

        String strcode =EeditCode.getText().toString();
        String strName = editName.getText().toString();

        // The typed values are stored exactly as entered, untrimmed.
        dbUMadd.AddUnitMtoDB(strcode,strName);

        // The adapter wraps the static list, so clear() empties that same list before it is
        // refilled. Repeated saves therefore do not pile up duplicate entries.
        adapter = new UnitMAdapter(UnitMActivity.this, R.id.spinUM_Purch ,aCustomListViewValues);
        adapter.clear();

       Cursor  pXScursor = dbUMadd.getUmHead();
        int intCountUm = 0 ;

        if(pXScursor != null){
            intCountUm = pXScursor.getCount();
            pXScursor.moveToFirst();

        }

        // When the table is empty the list stays cleared and no change notification is sent.
        if (intCountUm > 0) {

            for (int i = 0; i < intCountUm; i++) {
                //ADD UNIT TO LIST
                String StrUMname = pXScursor.getString(pXScursor.getColumnIndex("s_unitm_name"));
                String StrUMcode = pXScursor.getString(pXScursor.getColumnIndex("s_unitm_code"));


                modelUnitMeasure sCustomListViewValuess = new modelUnitMeasure();

                sCustomListViewValuess.setName(StrUMname);
                sCustomListViewValuess.setBarcode(StrUMcode);
                // Every unit loaded here is marked selectable, so UnitMAdapter shows each as
                // enabled.
                sCustomListViewValuess.setSelectable(true);

                aCustomListViewValues.add(sCustomListViewValuess);

                pXScursor.moveToNext();
            }
            adapter.notifyDataSetChanged();
        }

        if (pXScursor != null) {
            pXScursor.close();
        }



//-------------------------------------------------- Notify screens that list units ------------------------------------------------------------------------------------


        if (com.solverex.crystalpos.POS1Activity.mHandlerUnit !=null) {
            // Only screens whose handler is currently non-null get an empty message, a bare signal
            // that the unit list changed.
            Message message = new Message();
            com.solverex.crystalpos.POS1Activity.mHandlerUnit.sendMessage(message);

        }

        if (ProductActivity.mHandlerUnitProduct !=null) {
            Message message = new Message();
            ProductActivity.mHandlerUnitProduct.sendMessage(message);

        }


        // Runs after saving, and triggers the text watchers with empty strings.
        ResetItem();

}



    private void ClearAllItem() {

        ResetItem();
    }

    private void ResetItem(){
        EditText editCode = (EditText) findViewById(R.id.editUnitmCode);
        EditText editName = (EditText) findViewById(R.id.editUnitmName);

        editCode.setText("");
        editName.setText("");
    }
}
