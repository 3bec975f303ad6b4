/*
 * Lets the user maintain up to four named option items per group for the current business type,
 * each with a colour status, stored through dbOption. onCreate reads the business type from
 * dbCompany, seeds default option data if none exists, then fills llOption with one inflated row
 * per cursor row. The rdEdit and rdSelect radios flip the shared isSelect flag and rebuild the
 * list, switching between editable rows with tappable colour swatches and read-only radio rows. In
 * edit mode the done menu item runs SaveTransaction, which reads each row back from its views,
 * writes every group, then writes the header and closes the screen.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class NoodleOptionActivity extends AppCompatActivity {
    /**
     * Assigned in onCreateOptionsMenu and shown or hidden by the mode radios, so saving is only
     * offered while editable rows are on screen.
     */
    MenuItem mDone;
    Context ctx;
    /**
     * Read once in onCreate and passed as the key to every dbOption query and write in this class.
     */
    String sBussinessType="";
    /**
     * False means edit mode. loadItemFromDb checks it to choose between loadItemEdit and
     * loadItemSelect for every row.
     */
    boolean isSelect=false;

    /**
     * These strings are stored in the status columns and used as ImageView tags. Each one selects
     * one of the drawables rd1 to rd5, and their order defines the tap cycle in setChangeColorImg.
     */
    final String COLOR_1="1";
    final String COLOR_2="2";
    final String COLOR_3="3";
    final String COLOR_4="4";
    final String COLOR_5="5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_option);

        setTitle("\u0e2a\u0e48\u0e27\u0e19\u0e1b\u0e23\u0e30\u0e01\u0e2d\u0e1a");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx=this;

        dbCompany db = new dbCompany(this);
        sBussinessType = db.getBusinessType();

        // Seeding has to run before loading, so the first cursor for a new business type already
        // has rows. The mode listeners are wired after the list exists.
        checkDataConfig();
        loadItemFromDb();
        setRdMode();

    }

    private void setRdMode(){
        RadioButton rdEdit = (RadioButton) findViewById(R.id.rdEdit);
        RadioButton rdSelect = (RadioButton) findViewById(R.id.rdSelect);

        rdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the mode that is already active does nothing. A rebuild reloads from
                // the database and would discard text typed into the EditTexts but not yet saved.
                if(isSelect){
                    // mDone is only non-null once the options menu has been created.
                    mDone.setVisible(true);
                    isSelect = false;
                    checkDataConfig();
                    loadItemFromDb();
                }
            }
        });

        rdSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSelect){
                    mDone.setVisible(false);
                    isSelect = true;
                    checkDataConfig();
                    loadItemFromDb();
                }
            }
        });
    }

    private void loadItemFromDb(){
        LinearLayout llOption = (LinearLayout) findViewById(R.id.llOption);
        // The container is cleared first, so switching modes replaces the rows instead of
        // appending a second copy.
        llOption.removeAllViews();

        dbOption db = new dbOption(this);
        Cursor cs = db.getAllDataType(sBussinessType);
        if(cs != null){
            int size = cs.getCount();
            cs.moveToFirst();
            // The number shown for a row is its cursor position plus one, so the third row shows
            // "3". In edit mode that same string becomes the txtNo tag, which SaveTransaction uses
            // as the group code.
            for(int i=0; i < size; i++){
                String name1 = cs.getString(cs.getColumnIndex("s_option_item_name1"));
                String name2 = cs.getString(cs.getColumnIndex("s_option_item_name2"));
                String name3 = cs.getString(cs.getColumnIndex("s_option_item_name3"));
                String name4 = cs.getString(cs.getColumnIndex("s_option_item_name4"));

                String status1 = cs.getString(cs.getColumnIndex("s_option_item_status1"));
                String status2 = cs.getString(cs.getColumnIndex("s_option_item_status2"));
                String status3 = cs.getString(cs.getColumnIndex("s_option_item_status3"));
                String status4 = cs.getString(cs.getColumnIndex("s_option_item_status4"));

                // A null status falls back to the colour matching its column. For example, status1
                // becomes "1" and status4 becomes "4", so a row that was never saved shows four
                // different colours.
                if(status1 ==null)status1 = COLOR_1;
                if(status2 ==null)status2 = COLOR_2;
                if(status3 ==null)status3 = COLOR_3;
                if(status4 ==null)status4 = COLOR_4;

                String[] strs = new String[4];
                strs[0] = status1;
                strs[1] = status2;
                strs[2] = status3;
                strs[3] = status4;

                if(isSelect){
                    loadItemSelect(llOption, String.valueOf(i+1),name1,name2,name3,name4);
                }else{
                    loadItemEdit(llOption, String.valueOf(i+1),name1,name2,name3,name4,strs);
                }

                cs.moveToNext();
            }
            cs.close();
        }
        db.close();

    }

    private void loadItemEdit(LinearLayout llOption, String no,String name1,String name2,String name3,String name4,String[] strs){
        // The row is inflated without a parent and is only attached at the end, through
        // llOption.addView.
        RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.rl_option_item, null, false);

        EditText edt1 = (EditText) rl.findViewById(R.id.edt1);
        EditText edt2 = (EditText) rl.findViewById(R.id.edt2);
        EditText edt3 = (EditText) rl.findViewById(R.id.edt3);
        EditText edt4 = (EditText) rl.findViewById(R.id.edt4);

        TextView txtNo = (TextView) rl.findViewById(R.id.txtNo);

        ImageView imgColor1 = (ImageView) rl.findViewById(R.id.imgColor1);
        ImageView imgColor2 = (ImageView) rl.findViewById(R.id.imgColor2);
        ImageView imgColor3 = (ImageView) rl.findViewById(R.id.imgColor3);
        ImageView imgColor4 = (ImageView) rl.findViewById(R.id.imgColor4);

        setColorImg(imgColor1, strs[0]);
        setColorImg(imgColor2, strs[1]);
        setColorImg(imgColor3, strs[2]);
        setColorImg(imgColor4, strs[3]);

        txtNo.setText(no);
        // The row number is also kept as a tag, because SaveTransaction reads the group code from
        // the tag and not from the displayed text.
        txtNo.setTag(no);

        edt1.setText(name1);
        edt2.setText(name2);
        edt3.setText(name3);
        edt4.setText(name4);

        llOption.addView(rl);

    }


    /**
     * Maps a stored status string to its drawable and writes the matching constant back as the
     * tag. Null, empty or unknown values such as "7" fall back to colour 1, so the tag always
     * holds one of the five constants. The click listener set here lets each tap advance the
     * colour.
     */
    private void setColorImg(ImageView img, String str){

        if(str == null)str="";

        if(str.equalsIgnoreCase(COLOR_1)){
            img.setImageDrawable(getDrawable(R.drawable.rd1));
            img.setTag(COLOR_1);
        }else if(str.equalsIgnoreCase(COLOR_2)){
            img.setImageDrawable(getDrawable(R.drawable.rd2));
            img.setTag(COLOR_2);
        }else if(str.equalsIgnoreCase(COLOR_3)){
            img.setImageDrawable(getDrawable(R.drawable.rd3));
            img.setTag(COLOR_3);
        }else if(str.equalsIgnoreCase(COLOR_4)){
            img.setImageDrawable(getDrawable(R.drawable.rd4));
            img.setTag(COLOR_4);
        }else if(str.equalsIgnoreCase(COLOR_5)){
            img.setImageDrawable(getDrawable(R.drawable.rd5));
            img.setTag(COLOR_5);
        }else{
            //default color
            img.setImageDrawable(getDrawable(R.drawable.rd1));
            img.setTag(COLOR_1);
        }

        // The listener captures this img, so each swatch cycles only its own colour.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChangeColorImg(img);
            }
        });

    }

    // cycles the color tag 1 -> 2 -> 3 -> 4 -> 5 -> 1
    private void setChangeColorImg(ImageView img){
        // The tag is always set by setColorImg before the listener is attached, so exactly one
        // branch matches. For example, tag "5" switches back to rd1 with tag "1".
        String colortag = img.getTag().toString();
        if(colortag.equalsIgnoreCase(COLOR_1)){
            img.setImageDrawable(getDrawable(R.drawable.rd2));
            img.setTag(COLOR_2);
        }else if(colortag.equalsIgnoreCase(COLOR_2)){
            img.setImageDrawable(getDrawable(R.drawable.rd3));
            img.setTag(COLOR_3);
        }else if(colortag.equalsIgnoreCase(COLOR_3)){
            img.setImageDrawable(getDrawable(R.drawable.rd4));
            img.setTag(COLOR_4);
        }else if(colortag.equalsIgnoreCase(COLOR_4)){
            img.setImageDrawable(getDrawable(R.drawable.rd5));
            img.setTag(COLOR_5);
        }else if(colortag.equalsIgnoreCase(COLOR_5)){
            img.setImageDrawable(getDrawable(R.drawable.rd1));
            img.setTag(COLOR_1);
        }
    }

    /**
     * Builds a read-only row of up to four radios. Each blank name hides its radio. If all four
     * names are empty, the row is never added, so row "3" can be missing while "4" is still shown.
     */
    private void loadItemSelect(LinearLayout llOption, String no,String name1,String name2,String name3,String name4){

        RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.rl_option_item_select, null, false);

        TextView txtNo = (TextView) rl.findViewById(R.id.txtNo);
        txtNo.setText(no);

        RadioButton rd1 = (RadioButton) rl.findViewById(R.id.rd1);
        RadioButton rd2 = (RadioButton) rl.findViewById(R.id.rd2);
        RadioButton rd3 = (RadioButton) rl.findViewById(R.id.rd3);
        RadioButton rd4 = (RadioButton) rl.findViewById(R.id.rd4);

        if(!name1.isEmpty() || !name2.isEmpty() || !name3.isEmpty() || !name4.isEmpty()){
            if(!name1.isEmpty()){
                rd1.setText(name1);
            }else{
                rd1.setVisibility(View.GONE);
            }

            if(!name2.isEmpty()){
                rd2.setText(name2);
            }else{
                rd2.setVisibility(View.GONE);
            }

            if(!name3.isEmpty()){
                rd3.setText(name3);
            }else{
                rd3.setVisibility(View.GONE);
            }

            if(!name4.isEmpty()){
                rd4.setText(name4);
            }else{
                rd4.setVisibility(View.GONE);
            }

            ImageView imgClear = (ImageView) rl.findViewById(R.id.imgClear);

            // Unchecking only changes the views; selection state is not stored anywhere by this
            // class.
            imgClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rd1.setChecked(false);
                    rd2.setChecked(false);
                    rd3.setChecked(false);
                    rd4.setChecked(false);
                }
            });


            llOption.addView(rl);
        }

    }

    /**
     * Generates default data only when the business type has none. Because it runs before every
     * reload, the list is rebuilt from seeded data rather than an empty table.
     */
    private void checkDataConfig(){
        dbOption db = new dbOption(this);
        if(!db.hasData(sBussinessType)){
            db.genDefualtData(sBussinessType, 20, 4);
        }
        db.close();
    }

    /**
     * Builds a table layout instead of the list: the header row first, then one separate query per
     * group index from 0 to 19. Null cursors are skipped, and each group's number is shown as its
     * index plus one.
     */
    private void getDataConfig(){

        TableLayout tbItem = (TableLayout) findViewById(R.id.tbItem);
        loadHead(tbItem);

        dbOption db = new dbOption(this);
        for(int i=0;i < 20;i++){
            Cursor cs = db.getAllDataTypeAndGroup(sBussinessType, String.valueOf(i));

            if(cs == null){
                continue;
            }

            if(isSelect){
                loadItemRadio(cs, tbItem);
            }else{
                loadItemEdit(cs, tbItem,  String.valueOf(i+1));
            }

            cs.close();
        }
        db.close();

    }

    private void loadHead(TableLayout tbItem){
        // Clearing the table before adding the header keeps repeated builds from stacking old
        // rows.
        tbItem.removeAllViews();

        TableRow r = (TableRow) getLayoutInflater().inflate(R.layout.tablerow_option_head, tbItem, false);
        tbItem.addView(r);
    }

    private void setEditText(EditText edt, String name,String code){
        edt.setTag(code);
        edt.setText(name);
    }

    private void setRadioText(RadioButton rd, String name){
        rd.setText(name);
    }


    /**
     * Fills one table row from a single group's cursor, storing each item's code as the EditText
     * tag. An empty cursor adds no row at all.
     */
    private void loadItemEdit(Cursor cs,TableLayout tbItem, String no){//EditText

        LayoutInflater inflater = getLayoutInflater();

        int size = cs.getCount();
        if(size > 0){
            cs.moveToFirst();
            TableRow r = (TableRow) inflater.inflate(R.layout.tablerow_option_item_edit, tbItem, false);
            TextView txtNo = (TextView) r.findViewById(R.id.txtNo);
            txtNo.setText(no);

            final EditText edt1 = (EditText) r.findViewById(R.id.edtOP1);
            final EditText edt2 = (EditText) r.findViewById(R.id.edtOP2);
            final EditText edt3 = (EditText) r.findViewById(R.id.edtOP3);
            final EditText edt4 = (EditText) r.findViewById(R.id.edtOP4);

            for(int i=0; i < size; i++){

                String name = cs.getString(cs.getColumnIndex("s_option_item_name"));
                String code = cs.getString(cs.getColumnIndex("s_option_item_code"));

                if(i == 0){
                    setEditText(edt1,name, code);
                }else if(i == 2){
                    setEditText(edt2,name, code);
                }else if(i == 3){
                    setEditText(edt3,name, code);
                }else if(i == 4){
                    setEditText(edt4,name, code);
                }

                cs.moveToNext();
            }

            ImageView imgClear = (ImageView) r.findViewById(R.id.imgClear);
            // The clear button only empties the four fields on screen. Nothing reaches the
            // database until a save reads them.
            imgClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edt1.setText("");
                    edt2.setText("");
                    edt3.setText("");
                    edt4.setText("");
                }
            });

            tbItem.addView(r);
        }


    }

    /**
     * Radio counterpart of the table edit row. It sets only item names, because no codes are
     * needed for selection.
     */
    private void loadItemRadio(Cursor cs,TableLayout tbItem){//RadioButton

        LayoutInflater inflater = getLayoutInflater();

        int size = cs.getCount();
        if(size > 0){
            cs.moveToFirst();
            TableRow r = (TableRow) inflater.inflate(R.layout.tablerow_option_item_edit, tbItem, false);

            final RadioButton rd1 = (RadioButton) r.findViewById(R.id.rd1);
            final RadioButton rd2 = (RadioButton) r.findViewById(R.id.rd2);
            final RadioButton rd3 = (RadioButton) r.findViewById(R.id.rd3);
            final RadioButton rd4 = (RadioButton) r.findViewById(R.id.rd4);

            for(int i=0; i < size; i++){

                String name = cs.getString(cs.getColumnIndex("s_option_item_name"));

                if(i == 0){
                    setRadioText(rd1,name);
                }else if(i == 2){
                    setRadioText(rd2,name);
                }else if(i == 3){
                    setRadioText(rd3,name);
                }else if(i == 4){
                    setRadioText(rd4,name);
                }

                cs.moveToNext();
            }

            ImageView imgClear = (ImageView) r.findViewById(R.id.imgClear);
            imgClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rd1.setChecked(false);
                    rd2.setChecked(false);
                    rd3.setChecked(false);
                    rd4.setChecked(false);
                }
            });

            tbItem.addView(r);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared product menu is reused here. Its clear action is hidden, and its done action
        // becomes the save trigger.
        getMenuInflater().inflate(R.menu.menu_product, menu);

        mDone = menu.findItem(R.id.action_done);
        MenuItem mClear = menu.findItem(R.id.action_clear);
        mClear.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings and clear are consumed without any action, so they never reach the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            // The up arrow behaves exactly like the back button.
            onBackPressed();
            return true;
        }else if (id == R.id.action_done) {
            SaveTransaction();
            return true;
        }else if (id == R.id.action_clear) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks llOption's children in display order and writes one group per row. The first failed
     * insert shows a long toast and stops the loop, while rows already written stay in the
     * database. Each child is cast to RelativeLayout, matching what loadItemEdit adds.
     */
    private void SaveTransaction(){
        dbOption dbOp = new dbOption(this);

        LinearLayout llOption = (LinearLayout) findViewById(R.id.llOption);
        long result = 0;

        for(int i=0;i < llOption.getChildCount();i++){

            RelativeLayout rl = (RelativeLayout) llOption.getChildAt(i);

            EditText edt1 = (EditText) rl.findViewById(R.id.edt1);
            EditText edt2 = (EditText) rl.findViewById(R.id.edt2);
            EditText edt3 = (EditText) rl.findViewById(R.id.edt3);
            EditText edt4 = (EditText) rl.findViewById(R.id.edt4);

            TextView txtNo = (TextView) rl.findViewById(R.id.txtNo);

            // The group code comes from the tag set in loadItemEdit, for example "1" for the first
            // row.
            String code = txtNo.getTag().toString().trim();
            String sValue1 = edt1.getText().toString().trim();
            String sValue2 = edt2.getText().toString().trim();
            String sValue3 = edt3.getText().toString().trim();
            String sValue4 = edt4.getText().toString().trim();

            ImageView imgColor1 = (ImageView) rl.findViewById(R.id.imgColor1);
            ImageView imgColor2 = (ImageView) rl.findViewById(R.id.imgColor2);
            ImageView imgColor3 = (ImageView) rl.findViewById(R.id.imgColor3);
            ImageView imgColor4 = (ImageView) rl.findViewById(R.id.imgColor4);
            // setColorImg always sets these tags for edit rows, so each value is one of the five
            // colour constants.
            String sStatus1 = imgColor1.getTag().toString();
            String sStatus2 = imgColor2.getTag().toString();
            String sStatus3 = imgColor3.getTag().toString();
            String sStatus4 = imgColor4.getTag().toString();

            ContentValues values=new ContentValues();
            values.put("s_option_item_name1",sValue1);
            values.put("s_option_item_name2",sValue2);
            values.put("s_option_item_name3",sValue3);
            values.put("s_option_item_name4",sValue4);

            values.put("s_option_item_status1",sStatus1);
            values.put("s_option_item_status2",sStatus2);
            values.put("s_option_item_status3",sStatus3);
            values.put("s_option_item_status4",sStatus4);

            // Any result of zero or less is treated as a failed write for that row.
            result=dbOp.insertGroupItem(sBussinessType, code, values);
            if(result<=0){
                Toast.makeText(this, "\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08", Toast.LENGTH_LONG).show();
                break;
            }
        }

        // The header is written only after every row succeeded. If llOption has no children,
        // result stays 0, so nothing is saved and no message is shown.
        if(result > 0){

            // The header is written only after all row writes succeed. The activity finishes only
            // if the header write also returns a positive result.
            long r = dbOp.insertHeader(sBussinessType);
            dbOp.close();

            if(r <= 0){
                Toast.makeText(this, "\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08", Toast.LENGTH_LONG).show();
            }
            else{
                NoodleOptionActivity.this.finish();
            }

        }
        else{
            // This branch covers a failed row or an empty list, and it still closes the helper
            // opened at the start.
            dbOp.close();
        }


    }
}
