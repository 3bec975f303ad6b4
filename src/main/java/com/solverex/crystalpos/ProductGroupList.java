/*
 * Lists product group codes from dbGroupProd and lets the user add new ones. LoadItemFromDB
 * rebuilds the list and a fresh adapter on each call, including after onClickAdd inserts a group
 * whose code is also used as its name. When the screen is opened with the addParam extra set to
 * true, tapping a row sends the code in a Bundle through a Message to a static handler and then
 * closes the screen. That handler is ServiceActivity2's when the service extra is true and
 * ProductActivity's otherwise.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductGroupList extends AppCompatActivity {

    ArrayList<modelUnit> mXSactHeadList;

    View loadMoreView;
    int intStartOffset = 0;
    int intLimit = 4;
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;

    boolean refreahPage=false;
    boolean delEvent=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_prod_group_list);
        setTitle("กลุ่มสินค้า");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        LoadItemFromDB();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads every row into a new list, then attaches a new adapter and click listener. Both the
     * model's code and its description come from s_group_produt_code.
     */
    private void LoadItemFromDB() {

        mXSactHeadList = new ArrayList<>();

        dbGroupProd dbG = new dbGroupProd(this);

        Cursor c = dbG.getGroupProduct();

        int count = 0;

        if (c != null) {
            count = c.getCount();

            c.moveToFirst();
        }

        // With no rows, only boolGetDataFromCloud is set and an empty list is shown.
        if (count==0) {
            boolGetDataFromCloud = true;
        }else{
            for (int i = 0; i < count; i++) {
                intStartOffset = intStartOffset + 1;

                String sCode = c.getString(c.getColumnIndex("s_group_produt_code"));

                modelUnit m = new modelUnit(sCode, sCode);

                mXSactHeadList.add(m);

                c.moveToNext();
            }
        }

        UnitAdapter unitAdapter = new UnitAdapter(ProductGroupList.this, mXSactHeadList);

        ListView listView = (ListView) findViewById(R.id.listViewService);
        listView.setAdapter(unitAdapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                // The listener reads the list field at tap time. Each reload replaces that field
                // together with the adapter built from it, so positions match the rows shown.
                String sCode = mXSactHeadList.get(position).getUnitCode();

                mXSactHeadList.get(position).getUnitCode();

                Intent itCall = getIntent();

                // Without addParam, a tap does nothing.
                if (itCall.getBooleanExtra("addParam", false)) {

                    Bundle bundle = new Bundle();
                    bundle.putString("s_group_produt_code", sCode);
                    Message msg = new Message();
                    msg.obj = bundle;

                    // Which handler receives the code depends on the service extra.
                    if (getIntent().getBooleanExtra("service", false)) {
                        ServiceActivity2.mHandlerProdGroup.sendMessage(msg);
                    } else {
                        ProductActivity.mHandlerProdGroup.sendMessage(msg);
                    }

                    finish();

                }

            }
        });

        c.close();

        dbG.close();
    }

    /** A group typed on this screen is stored in group_product and listed with the others. */
    public void onClickAdd(View v) {
        EditText editGroup = (EditText) findViewById(R.id.editGroup);
        String sCode = editGroup.getText().toString().trim();
        // Input that is blank or only whitespace is ignored because of the trim.
        if (sCode.isEmpty()) return;
        ContentValues cv = new ContentValues();
        cv.put("s_group_produt_code", sCode);
        cv.put("s_group_produt_name", sCode);
        dbGroupProd dbG = new dbGroupProd(this);
        dbG.InsertGroupProd(sCode, cv);
        dbG.close();
        // The field is cleared and the whole list is reloaded so the new group appears.
        editGroup.setText("");
        LoadItemFromDB();
    }

    /**
     * Holds the list it is given without copying it, and shows each entry as its code with a blank
     * description.
     */
    public class UnitAdapter extends BaseAdapter {

        Context context;
        List<modelUnit> modelUnitM;


        public UnitAdapter(Context context, List<modelUnit> modelUnitM) {
            this.context = context;
            this.modelUnitM = modelUnitM;
        }

        @Override
        public int getCount() {
            return modelUnitM.size();
        }

        @Override
        public Object getItem(int position) {
            return modelUnitM.get(position);
        }

        @Override
        public long getItemId(int position) {
            return modelUnitM.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);



            // A recycled row view is reused; a new one is inflated only when none is passed in.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.lv_service_list, null);

            }

            modelUnit unit = modelUnitM.get(position);
            // The holder is rebuilt on every call and its views are looked up again; it is not
            // stored on the row view.
            ViewHolder holder = null;
            holder = new ViewHolder();

            holder.tCode = (TextView) convertView.findViewById(R.id.textCode);
            holder.tDes = (TextView) convertView.findViewById(R.id.textDescription);

            holder.tCode.setText(unit.getUnitCode());

            holder.tDes.setText("");

            return convertView;
        }

        private class ViewHolder {
            TextView tCode, tDes;
        }

    }


}
