/*
 * Shows the deposit records of one customer as a list, with one row per deposit and that deposit's
 * items as multi-line text. onCreate sets up the action bar and layout, applies stored translated
 * texts to views, then binds iXSactAdapter to mXSactHeadList and fills it from the local deposit
 * database. GetDataFromLocalStorage reads the head rows for the customer code passed in the
 * launching Intent and queries the item rows for each head. Each head becomes one modelViewDeposit
 * with formatted amounts, added through the adapter, which writes into the same list
 * findXSactByNumber searches. Menu and button handlers start other activities.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class POSViewDepositActivity extends AppCompatActivity {

    /**
     * The adapter is built over mXSactHeadList itself, so rows added through mDataAdapter.add land
     * in this list, and getView and findXSactByNumber read that same list.
     */
    iXSactAdapter mDataAdapter = null;
    ArrayList<modelViewDeposit> mXSactHeadList;
    int intStartOffset=0,intLimit=4;
    int intStartOffset1=0,intLimit1=4;
    boolean boolGetDataFromCloud=false;
    View loadMoreView;
    boolean boolLoadingInProgress=false;
    /**
     * Default texts keyed by view resource name, passed to genView as a fallback for each
     * translated row; setCvTextDefault fills only the txtHeader key.
     */
    ContentValues cvText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        // The layout must be set before getTranslateFromDb, which looks up views by id under the
        // window's decor view.
        setContentView(R.layout.activity_pos_view_deposit);

        final ActionBar toolbar = getSupportActionBar();
        toolbar.setDisplayShowTitleEnabled(true);
        toolbar.setHomeButtonEnabled(true);
        toolbar.setDisplayHomeAsUpEnabled(true);

        //move text to app translate
        setCvTextDefault();
        // setCvTextDefault has to run first because this call reads cvText for every translation
        // row it applies.
        getTranslateFromDb();

        setTitle("รายการมัดจำ");

        // custom ListFooter
        LayoutInflater inflater     = (LayoutInflater) getSystemService(POSViewDepositActivity.LAYOUT_INFLATER_SERVICE);
        loadMoreView                = inflater.inflate(R.layout.ll_load_more, null, false);

        final ListView listView = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter; older Android versions accept addFooterView only
        // before an adapter is set.
        listView.addFooterView(loadMoreView);

        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList    = new ArrayList<modelViewDeposit>();
        mDataAdapter      = new iXSactAdapter(this, R.layout.lv_pos_view_dep_list, mXSactHeadList);
        listView.setAdapter(mDataAdapter);

        listView.setTextFilterEnabled(true);

        // Runs after the adapter is bound, so the rows it adds appear once it calls
        // notifyDataSetChanged.
        GetDataFromLocalStorage();

    }

    /**
     * Creates a fresh ContentValues on each call, so any earlier defaults are dropped.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtHeader","รายการรับเงิน");

    }


    /**
     * Reads the user's language, loads that language's translation rows for the LIST_INV_ACTIVITY
     * key, and applies each row to the view whose id resource name matches the row's
     * s_translate_item_r_id. When the query returns no rows, the rows are generated for that
     * language and queried again.
     */
    private void getTranslateFromDb(){
        //get current language
        dbUserProfile dbu = new dbUserProfile(this);
        String current_lang = dbu.getMyLanguage();

        dbTranslate dbTs = new dbTranslate(this);
        Cursor cTs = dbTs.getAllItemFromActivity("LIST_INV_ACTIVITY",current_lang);
        if(cTs!=null) {
            cTs.moveToFirst();
            int i_size = cTs.getCount();
            if(i_size>0) {
                if (i_size < 1) {
                    //create empty data
                    dbTs.genTextFromListInv(null);
                    dbTs.genEmptyTextListInv(current_lang);

                    //get all data again
                    cTs = dbTs.getAllItemFromActivity("LIST_INV_ACTIVITY",current_lang);
                    cTs.moveToFirst();
                    i_size = cTs.getCount();
                }

                for (int i = 0; i < i_size; i++) {
                    String re, tag, txt;
                    re = cTs.getString(cTs.getColumnIndex("s_translate_item_r_id"));
                    txt = cTs.getString(cTs.getColumnIndex("s_translate_item_text"));
                    tag = cTs.getString(cTs.getColumnIndex("s_translate_item_type"));

                    //find id from r - 'id'
                    //getResource().getIdentify need context not use getApplicationContext
                    int IdView = this.getResources().getIdentifier(re, "id", this.getPackageName());
                    // getIdentifier returns 0 when no id resource has that name, so rows naming no
                    // view in this app are skipped.
                    if (IdView > 0) {
                        // For any name other than txtHeader, cvText.getAsString returns null, so
                        // genView then gets no default text.
                        dbTs.genView(this, this.getWindow().getDecorView(), IdView, txt, tag, re, current_lang,"LIST_INV_ACTIVITY",cvText.getAsString(re));

                    }
                    cTs.moveToNext();
                }
            }else{
                // No rows exist for this language yet, so the texts are generated first, then read
                // back by a second query.
                dbTs.genTextFromListInv(null);
                dbTs.genEmptyTextListInv(current_lang);

                // The first cursor must be closed here because the next line replaces the only
                // reference to it.
                cTs.close();
                cTs = dbTs.getAllItemFromActivity("LIST_INV_ACTIVITY",current_lang);
                if(cTs!=null) {
                    cTs.moveToFirst();
                    i_size = cTs.getCount();

                    for (int i = 0; i < i_size; i++) {
                        String re, tag, txt;
                        re = cTs.getString(cTs.getColumnIndex("s_translate_item_r_id"));
                        txt = cTs.getString(cTs.getColumnIndex("s_translate_item_text"));
                        tag = cTs.getString(cTs.getColumnIndex("s_translate_item_type"));

                        //find id from r - 'id'
                        //getResource().getIdentify need context not use getApplicationContext
                        int IdView = this.getResources().getIdentifier(re, "id", this.getPackageName());
                        if (IdView > 0) {
                            dbTs.genView(this, this.getWindow().getDecorView(), IdView, txt, tag, re, current_lang,"LIST_INV_ACTIVITY",cvText.getAsString(re));
                        }
                        cTs.moveToNext();
                    }
                }
            }

            // The cursor is closed only when the first query returned a cursor.
            cTs.close();
        }
        // The translation helper is closed whether or not any cursor came back.
        dbTs.close();
    }

    /**
     * Binds modelViewDeposit items to rows of the lv_pos_view_dep_list layout, reading directly
     * from the list it was built with.
     */
    private class iXSactAdapter extends ArrayAdapter<modelViewDeposit> {

        private ArrayList<modelViewDeposit> pXSactHeadList=null;
        Context ctx;
        int layoutResourceId;

        public iXSactAdapter(Context context, int resource, ArrayList<modelViewDeposit> objects) {
            super(context, resource, objects);
            ctx=context;
            pXSactHeadList        = objects;
            layoutResourceId      = resource;
        }

        @Override
        public void add(modelViewDeposit object) {
            // Appends straight to the shared list without calling super.add, so ArrayAdapter sends
            // no change notice; callers must call notifyDataSetChanged after adding.
            Log.v("AddView",object.getXSactNumber());
            pXSactHeadList.add(object);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){

            Log.v("ConvertView", String.valueOf(position));
            View row = convertView;
            HeadViewHolder holder;

            // Child views are looked up once per inflated row and kept in the tag; a recycled row
            // reuses its holder, and every field is overwritten below, so nothing from the old
            // item shows.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();
                holder.txtDate              =  (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber       =  (TextView) row.findViewById(R.id.textTransNumber1);
                holder.txtCusName           =  (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt               =  (TextView) row.findViewById(R.id.txtTotal);
                holder.txtBalance           =  (TextView) row.findViewById(R.id.txtBalance);
                holder.txtCurrency          =  (TextView) row.findViewById(R.id.textCurrency);
                holder.txtCurrency1         =  (TextView) row.findViewById(R.id.textCurrency1);
                holder.ItemDetial           =  (TextView) row.findViewById(R.id.ItemDetial);
                row.setTag(holder);
            } else {
                holder = (HeadViewHolder) row.getTag();
            }

            // position indexes the shared list directly, so it must match the count ArrayAdapter
            // reports for that same list.
            modelViewDeposit items            = pXSactHeadList.get(position);

            holder.txtDate.setText(items.getDate());
            holder.txtTransNumber.setText(items.getXSactNumber());
            holder.txtAmt.setText(items.getsDepositTotal());
            holder.txtBalance.setText(items.getsDepositBalance());
            holder.txtCurrency.setText(items.getCurrency());
            // Both currency fields show the same value, one beside the total and one beside the
            // balance.
            holder.txtCurrency1.setText(items.getCurrency());
            holder.ItemDetial.setText(items.getsItemDetail());

            return row;
        }

        private class HeadViewHolder {
            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;
            TextView txtBalance;
            TextView txtCurrency;
            TextView txtCurrency1;
            TextView ItemDetial;
        }
    }

    public void onClickReport1(View view){
        startActivity(new Intent(this, PosPaperViewActivity2.class));
    }
    public void onClickReport2(View view){
        startActivity(new Intent(this, PosItemsViewActivity.class));
    }

    /**
     * Loads every deposit head for the CustomerCode extra and shows CustomerName in txtCusName.
     * Each head's paid total and balance are formatted with CsgProviderHelper.Format(1, ...), and
     * its item rows are joined into one detail string. The result is added to the list through the
     * adapter, with one notify call at the end.
     */
    private void GetDataFromLocalStorage(){
        String strCusCode       = this.getIntent().getStringExtra("CustomerCode");
        String strCusName       = this.getIntent().getStringExtra("CustomerName");
        // Without a CustomerCode extra the method returns before showing the name, and the list
        // stays empty with no toast.
        if(strCusCode==null){
            return;
        }

        TextView txtCusName = (TextView)findViewById(R.id.txtCusName);
        txtCusName.setText(strCusName);

        dbDeposit d = new dbDeposit(this);
        Cursor cHead = d.getHeadDepositByContact(strCusCode);
        if(cHead!=null){
            int i_size = cHead.getCount();
            if(i_size>0) {
                cHead.moveToFirst();
                for (int i = 0; i < i_size; i++) {

                    double cusBalance       = cHead.getDouble(cHead.getColumnIndex("s_deposit_head_balance"));
                    double cusTotal         = cHead.getDouble(cHead.getColumnIndex("s_deposit_head_deposit_total_paid_amt"));
                    String strHeadID        = cHead.getString(cHead.getColumnIndex("s_deposit_head_inumber"));
                    String strDate          = cHead.getString(cHead.getColumnIndex("s_docdate"));

                    // The stored s_docdate text goes through _Global.toInputDateFormat with both
                    // extra arguments null before it is shown.
                    strDate                 = _Global.toInputDateFormat(strDate,null,null);

                    String strXSactNumber   = cHead.getString(cHead.getColumnIndex("s_code_inumber"));
                    cHead.getString(cHead.getColumnIndex("s_deposit_head_gperson_name"));
                    String strDepTotal      = CsgProviderHelper.Format(1,cusTotal);
                    String strDepBalance    = CsgProviderHelper.Format(1,cusBalance);
                    String strCurrency      = cHead.getString(cHead.getColumnIndex("s_deposit_head_currency"));

                    // Items are matched to their head by s_deposit_head_inumber, so each head
                    // costs one extra query.
                    Cursor cItem            = d.getItemDepositByHeadID(strHeadID);
                    String strItemName      = "";
                    if(cItem!=null){
                        int i_size1         = cItem.getCount();
                        if(i_size1>0){

                            cItem.moveToFirst();
                            for(int c=0;c<i_size1;c++){
                                String strItemBarcode   = cItem.getString(cItem.getColumnIndex("s_deposit_item_barcode"));
                                String strItemCode      = cItem.getString(cItem.getColumnIndex("s_deposit_item_code"));
                                String strItemCdName    = cItem.getString(cItem.getColumnIndex("s_deposit_item_name"));
                                cItem.getString(cItem.getColumnIndex("s_gprod_type"));
                                String strItemUnit      = cItem.getString(cItem.getColumnIndex("s_unitm_name"));
                                cItem.getString(cItem.getColumnIndex("s_deposit_item_qty"));
                                cItem.getString(cItem.getColumnIndex("s_deposit_item_price"));

                                double item_qyt         = cItem.getDouble(cItem.getColumnIndex("s_deposit_item_qty"));
                                double item_price       = cItem.getDouble(cItem.getColumnIndex("s_deposit_item_price"));

                                //show barcode, fall back to item code
                                if (null == strItemBarcode) {
                                    strItemBarcode = "";
                                }
                                if (strItemBarcode.isEmpty()) {
                                    // Example: a null barcode becomes "", and the empty check then
                                    // puts the item code in its place; a non-empty barcode is
                                    // kept.
                                    strItemBarcode = strItemCode;

                                }

                                // Each item adds one line ending in a newline, made of code, name,
                                // formatted quantity, unit, formatted price and currency; a head
                                // with two items gives two lines and a trailing newline, and a
                                // head with no items gives "".
                                strItemName = strItemName + strItemBarcode + " " + strItemCdName
                                        + " จำนวน " + CsgProviderHelper.Format(1, item_qyt) + " " + strItemUnit+" ราคา "+CsgProviderHelper.Format(1, item_price)+" "+strCurrency+"\n";


                                cItem.moveToNext();
                            }

                        }
                        cItem.close();
                    }


                    //move to object
                    modelViewDeposit mVD = new modelViewDeposit();
                    mVD.setDate(strDate);
                    mVD.setXSactNumber(strXSactNumber);
                    mVD.setsDepositTotal(strDepTotal);
                    mVD.setCurrency(strCurrency);
                    mVD.setsItemDetail(strItemName);
                    mVD.setsDepositBalance(strDepBalance);

                    mDataAdapter.add(mVD);
                    cHead.moveToNext();
                }
            }else{
                // The toast shows only when the customer has no deposit heads;
                // notifyDataSetChanged and close still run below.
                Toast.makeText(this,"ไม่มีรายการมัดจำ", Toast.LENGTH_LONG).show();
            }
            // Needed because the adapter's add override does not notify the list view.
            mDataAdapter.notifyDataSetChanged();
            cHead.close();
        }
        d.close();
    }


    //find deposit by transaction number
    modelViewDeposit findXSactByNumber(String pXSactNumberCode){

        boolean  boolResult=false;
        int intIdx;
        //find number that matches
        if(mXSactHeadList.isEmpty()){
            return  null;
        }
        // Compares case-insensitively and stops at the first match, so if numbers repeat, the
        // earliest row wins; null is returned when none match.
        for(intIdx=0;intIdx<mXSactHeadList.size();intIdx++){
            modelViewDeposit j = mXSactHeadList.get(intIdx);
            if(j.getXSactNumber().equalsIgnoreCase(pXSactNumberCode)){
                boolResult=true;
                break;
            }
        }

        if(boolResult){
            return mXSactHeadList.get(intIdx);
        }else{
            return null;
        }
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

        }else if(id==android.R.id.home){
            // Up navigation acts like the back button rather than opening a parent activity.
            super.onBackPressed();
            return true;
        }
        else if(id==R.id.action_add) {
            Intent in_ = new Intent(this, SaleCreditNoteActivity.class);
            startActivity(in_);
            // This activity is finished after starting SaleCreditNoteActivity, so back from there
            // does not return to this list.
            this.finish();
            return true;

        }

        // Unhandled items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void SignIn(){
        Intent intent = new Intent(this,SignInActivity.class);
        startActivity(intent);
    }
    private void SignUp(){
        Intent intent = new Intent(this,SignUpActivity.class);
        startActivity(intent);
    }
    private void SignOut(){
        CsgProviderHelper cph = new CsgProviderHelper();
        // Signs out through the helper first, then opens MainActivity.
        cph.SignOut(this);
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }

    private void About(){
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void RefreshMenu(){
        Intent intent = new Intent(this,PosItemsViewActivity.class);
        startActivity(intent);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this class adds no menu items of its own.
        return true;
    }

}
